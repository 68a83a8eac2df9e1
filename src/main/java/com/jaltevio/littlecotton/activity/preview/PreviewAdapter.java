/*
 * Binds Resource items into a RecyclerView page. Items with type 1 show a zoomable picture; all
 * others show a video player. For a picture, convert loads the HD thumbnail with Glide. When the
 * item carries a face boundary and stored dimensions, it redraws the picture onto a bitmap with
 * two rings around the face; otherwise it shows the drawable as loaded. Taps on either view are
 * passed to the ChildItemClick set through setChildItemClick, along with the holder's adapter
 * position. dip2px sizes the ring strokes.
 */
package com.jaltevio.littlecotton.activity.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.jaltevio.littlecotton.AppApplication;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.jz.JZMediaIjk;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.jaltevio.littlecotton.util.ScreenUtils;
import com.jaltevio.littlecotton.view.CircleView;
import com.jaltevio.littlecotton.view.MediaRelativeLayout;
import com.jaltevio.littlecotton.view.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PreviewAdapter extends BaseQuickAdapter<Resource, BaseViewHolder> {

  /**
   * Stays null until setChildItemClick is called. Taps are ignored while it is null.
   */
  private ChildItemClick childItemClick;

  private Context context;

  public Boolean scaled;

  private CircleView circleView;

  public PreviewAdapter(Context context) {
    this(context, null);
  }

  public PreviewAdapter(Context context, List<Resource> data) {
    super(R.layout.item_preview, data);
    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder helper, Resource item) {
    scaled = false;
    // Only type 1 takes the picture branch; every other value, including null-free numbers like 0
    // or 2, plays as video.
    if (
      item.getType() == 1
    ) {
      // The flag passed to setGone means visible: the picture layout is shown and the player
      // hidden. The video branch does the reverse.
      helper.setGone(R.id.layoutImage, true);
      helper.setGone(R.id.player, false);
      MediaRelativeLayout layout = helper.getView(R.id.layoutImage);
      PhotoView image = helper.getView(R.id.bannerImage);
      // The placeholder is set at once, so a recycled holder does not keep showing the previous
      // item's picture while the new load runs.
      image.setImageResource(R.drawable.imagert);
      // The load this holder started for an earlier item is cancelled, so it cannot paint that
      // item's picture over this one.
      Glide.with(helper.itemView.getContext()).clear((Target<?>) image.getTag(R.id.bannerImage));

      // The target Glide returns is stored as a tag under this id. The next bind of this holder
      // reads it back and clears it.
      image.setTag(R.id.bannerImage, Glide
          .with(helper.itemView.getContext())
          .load(item.getThumbnailHDUrl())
          .placeholder(R.drawable.imagert)
          .fitCenter()
          .into(
              new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(
                    Drawable resource,
                    Transition<? super Drawable> transition
                ) {
                  // If any face or size field is missing, no outline is drawn and the drawable is
                  // shown as decoded.
                  if (
                      item.getFaceBoundaryHeight() == null ||
                      item.getFaceBoundaryLeft() == null ||
                      item.getFaceBoundaryTop() == null ||
                      item.getFaceBoundaryWidth() == null ||
                      item.getWidth() == null ||
                      item.getHeight() == null
                  ) {
                    image.setImageDrawable(resource);
                    return;
                  }
                  float targetWidth = (float) item.getWidth();
                  float targetHeight = (float) item.getHeight();
                  boolean storedIsHorizontal =
                      item.getWidth() >= item.getHeight();
                  boolean resourceIsHorizontal =
                      resource.getIntrinsicWidth() >=
                      resource.getIntrinsicHeight();
                  // The stored size can be in the other orientation from the decoded picture. For
                  // example, stored 4000x3000 against a 1500x2000 drawable gives
                  // storedIsHorizontal true and resourceIsHorizontal false, so the values swap to
                  // targetWidth 3000 and targetHeight 4000.
                  if (storedIsHorizontal != resourceIsHorizontal) {
                    targetHeight = (float) item.getWidth();
                    targetWidth = (float) item.getHeight();
                  }
                  float faceTop = (float) item.getFaceBoundaryTop();
                  float faceLeft = (float) item.getFaceBoundaryLeft();
                  float faceWidth = (float) item.getFaceBoundaryWidth();
                  float faceHeight = (float) item.getFaceBoundaryHeight();
                  float screenWidth = ScreenUtils.getScreenSize(context)[0];
                  float screenHeight = ScreenUtils.getScreenSize(context)[1];
                  // The radius is half the face box's diagonal, the square root of w²/4 + h²/4. A
                  // 300x400 box gives sqrt(22500 + 40000) = 250.
                  float faceR =
                      (float) Math.sqrt(
                          (faceWidth * (faceWidth / 2) / 2) +
                          (faceHeight * (faceHeight / 2) / 2)
                      );

                  // Maps face coordinates from the stored size into drawable pixels. In the
                  // 1500-wide drawable against targetWidth 3000 example, scaleRate is 0.5, so a
                  // face centre at x = 1200 lands at x = 600.
                  float scaleRate = resource.getIntrinsicWidth() / targetWidth;
                  float rate;
                  // rate is the factor that fits the drawable to the screen along its limiting
                  // side. Dividing the dp stroke width by rate keeps the ring about 4dp and 2dp
                  // thick once the bitmap is scaled down. For example, a 1500-wide drawable on a
                  // 1080-wide screen gives rate 0.72 and a stroke of about 5.56dp in bitmap
                  // pixels.
                  if (targetWidth / screenWidth > targetHeight / screenHeight) {
                    rate = screenWidth / resource.getIntrinsicWidth();
                  } else {
                    rate = screenHeight / resource.getIntrinsicHeight();
                  }

                  // Drawables that are not opaque keep an alpha channel with ARGB_8888; opaque
                  // ones use the smaller RGB_565.
                  Bitmap res =
                    Bitmap.createBitmap(
                    resource.getIntrinsicWidth(),
                    resource.getIntrinsicHeight(),
                    resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
                  );

                  Canvas canvas = new Canvas(res);
                  // Without bounds the drawable would draw nothing or at the wrong size. Setting
                  // them to the intrinsic size makes it fill the new bitmap exactly.
                  resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                  resource.draw(canvas);

                  // Outline the face area with two concentric strokes
                  Paint paint = new Paint();
                  paint.setAntiAlias(true);
                  paint.setStyle(Paint.Style.STROKE);
                  // The wide white ring is drawn first and the narrower orange ring over it at the
                  // same centre and radius, 1.25 times the half-diagonal. The white shows as an
                  // edge on both sides of the orange.
                  paint.setColor(0xccffffff);
                  paint.setStrokeWidth(dip2px(context, 4 / rate));
                  canvas.drawCircle((faceLeft + faceWidth / 2) * scaleRate ,
                      (faceTop + faceHeight / 2) * scaleRate,
                      faceR * scaleRate * 1.25f,
                      paint);
                  paint.setColor(0xccf18b1a);
                  paint.setStrokeWidth(dip2px(context, 2 / rate));
                  canvas.drawCircle((faceLeft + faceWidth / 2) * scaleRate ,
                      (faceTop + faceHeight / 2) * scaleRate,
                      faceR * scaleRate * 1.25f,
                      paint);
                  image.setImageBitmap(res);
                }
              }));
      // The position is read when the tap happens rather than at bind time, so it follows later
      // moves of the item. It can be RecyclerView.NO_POSITION (-1) if the item has been removed.
      image.setOnClickListener(
          v -> {
            if (childItemClick != null) {
              childItemClick.onChildItemClick(helper.getAdapterPosition());
            }
          }
      );
    } else {
      helper.setGone(R.id.layoutImage, false);
      helper.setGone(R.id.player, true);
      JzvdGz player = helper.getView(R.id.jzView);
      player.setMediaInterface(JZMediaIjk.class);
      player.setTime(true);
      // The video URL passes through the application's proxy before it reaches the player.
      player.setUp(AppApplication.getProxy(context).getProxyUrl(item.getUrl()), "");
      // This is a static call on Jzvd, so it sets the display type for the class, not just for
      // this player.
      Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
      Glide.with(context).load(item.getThumbnailUrl()).centerInside().into(player.thumbImageView);
      // Playback starts as soon as a video page is bound, with no tap needed.
      player.startVideo();
      player.setOnClickListener(
          v -> {
            if (childItemClick != null) {
              childItemClick.onChildItemClick(helper.getAdapterPosition());
            }
          }
      );
    }
  }

  public void setChildItemClick(ChildItemClick click) {
    childItemClick = click;
  }

  /**
   * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 4dp at
   * density 2.75 gives 11.0 + 0.5, which truncates to 11.
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  public interface ChildItemClick {
    void onChildItemClick(int position);
  }
}
