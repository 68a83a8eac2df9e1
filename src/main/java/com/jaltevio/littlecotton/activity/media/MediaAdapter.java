/*
 * Binds each Dynamic to one item layout that shows either a horizontal, page-snapping image banner
 * or a video player, and hides the other. Type 1 items get a fresh ImageBannerAdapter, snap helper
 * and listeners on the nested list every time the holder is bound; other items set up the player,
 * load its thumbnail and start playback. Taps and settled banner scrolls go to the ChildItemClick
 * and ChildItemScroll callbacks set by the owner, with the outer item position first and the child
 * position second.
 */
package com.jaltevio.littlecotton.activity.media;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.AppApplication;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.jz.JZMediaIjk;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MediaAdapter extends BaseQuickAdapter<Dynamic, BaseViewHolder> {

    private Context context;
    private User user;

    public MediaAdapter(Context context){
        this(context, null);
    }

    public MediaAdapter(Context context, List<Dynamic> data) {
        super(R.layout.item_media, data);
        this.context = context;
        // The stored user is read once, at construction, from the "xmh" preferences, so later
        // changes to that preference are not seen by this adapter.
        user = GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_user"), User.class);
    }

    @Override
    protected void convert(BaseViewHolder helper, Dynamic item) {
        if (item.getType() == 1) {
            // Shows the banner list and hides the player; the else branch does the reverse, so a
            // recycled holder never shows both.
            helper.setGone(R.id.recyclerViewChild, true);
            helper.setGone(R.id.player, false);
            RecyclerView recyclerView = helper.getView(R.id.recyclerViewChild);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(helper.itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // A recycled holder's list may still carry the fling listener of an earlier bind's
            // PagerSnapHelper, and attachToRecyclerView throws IllegalStateException when one is
            // already set.
            recyclerView.setOnFlingListener(null);
            // Likewise the scroll listeners of an earlier bind are dropped, or they pile up and
            // report pages from their detached layout managers.
            recyclerView.clearOnScrollListeners();

            ImageBannerAdapter adapter = new ImageBannerAdapter(item.getResources(), context);
            adapter.bindToRecyclerView(recyclerView);

            adapter.setBannerItemClick(position -> {
                if (childItemClick != null) {
                    // The outer position is read when the tap happens, not at bind time, so it
                    // stays right after items move; it can be RecyclerView.NO_POSITION if the
                    // holder has been removed.
                    childItemClick.onChildItemClick(helper.getAdapterPosition(), position);
                }
            });
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(recyclerView);

            recyclerView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //判断用户是否正在移动
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        View view = pagerSnapHelper.findSnapView(linearLayoutManager);
                        if (view != null && linearLayoutManager.getPosition(view) == 0 && recyclerView.getChildAt(0).getX() == 0 && recyclerView.canScrollHorizontally(1)) {
                            //到达第一张，停止当前RecyclerView的滑动
                            recyclerView.stopScroll();
                        }
                    }
                    // Returning false leaves the event to the RecyclerView's own touch handling,
                    // so swiping still works.
                    return false;
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The page is reported once scrolling settles.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && childItemScroll != null) {
                        // After the snap settles the first visible item is the page in view, e.g.
                        // 2 after swiping to the third image.
                        int position = linearLayoutManager.findFirstVisibleItemPosition();
                        childItemScroll.onChildItemScroll(helper.getAdapterPosition(), position);
                    }
                }
            });
        } else {
            helper.setGone(R.id.player, true);
            helper.setGone(R.id.recyclerViewChild, false);
            JzvdGz view = helper.getView(R.id.jzView);
            view.setMediaInterface(JZMediaIjk.class);
            view.setTime(true);
            // Only the first resource is played, so a video item needs at least one resource or
            // get(0) throws.
            String url = item.getResources().get(0).getUrl();
            // The player is handed the URL returned by the proxy from AppApplication rather than
            // the remote URL itself.
            view.setUp(AppApplication.getProxy(context).getProxyUrl(url), "");

            // A ratio of exactly 1.0 comes from MediaVM's cap for tall, square or unsized media;
            // both branches set the same display type, and only the other ratios show the imagert
            // placeholder while the thumbnail loads.
            if (item.getRatio() == 1.0f) {
                Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
                Glide.with(context)
                        .load(item.getResources().get(0).getThumbnailUrl())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .centerInside()
                        .into(view.thumbImageView);
            } else {
                Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
                Glide.with(context)
                        .load(item.getResources().get(0).getThumbnailUrl())
                        .placeholder(R.drawable.imagert)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .centerInside()
                        .into(view.thumbImageView);
            }
            view.startVideo();
            view.setOnClickListener( v -> {
                if (childItemClick != null) {
                    // A child position of -1 tells the listener the tap was on the video rather
                    // than on a banner page.
                    childItemClick.onChildItemClick(helper.getAdapterPosition(), -1);
                }
            });

        }
    }

    private MediaAdapter.ChildItemClick childItemClick;
    private MediaAdapter.ChildItemScroll childItemScroll;

    public void setChildItemClick(ChildItemClick childItemClick) {
        this.childItemClick = childItemClick;
    }

    public void setChildItemScroll(ChildItemScroll childItemScroll) {
        this.childItemScroll = childItemScroll;
    }

    public interface ChildItemClick {

        void onChildItemClick(int position, int childPosition);

    }

    /**
     * 子列表滑动
     */
    public interface ChildItemScroll {
        void onChildItemScroll(int position, int childPosition);
    }
}
