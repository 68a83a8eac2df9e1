/*
 * Shows Resource items in item_album_resource rows, with a clearing mode that puts a selector on
 * each row. Tapping a selector adds the item to selectedResources or removes it, then fires
 * OnItemClick so the host can react to the change. setClearing switches the mode, empties the
 * selection and redraws every row. Type 99 items show a fixed drawable with no overlays, type 1
 * items show an image thumbnail, and all other types show a video thumbnail with its duration.
 */
package com.jaltevio.littlecotton.activity.group_details;

import android.widget.ImageView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.util.DateUtil;
import com.jaltevio.littlecotton.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsAdapter extends BaseQuickAdapter<Resource, BaseViewHolder> {

  /**
   * Shows the selector on each row and hides used_iv while true.
   */
  private boolean isClearing = false;
  /**
   * Membership is tested with Resource.equals. An item is only added when it is not already
   * present, so taps never create duplicates.
   */
  private List<Resource> selectedResources = new ArrayList<>();


  public GroupDetailsAdapter() {
    this(null);
  }

  public GroupDetailsAdapter(List<Resource> data) {
    super(R.layout.item_album_resource, data);
  }

  /**
   * Every mode switch empties the selection and notifies the callback, so the host sees the reset
   * before all rows are redrawn.
   */
  public void setClearing(boolean clearing) {
    this.isClearing = clearing;
    selectedResources.clear();
    if (onItemClick != null) onItemClick.click();
    notifyDataSetChanged();
  }

  public List<Resource> getSelectedResources() {
    return selectedResources;
  }

  public void setSelectedResources(List<Resource> selectedResources) {
    // Keeps the caller's list object itself, so later toggles change that list.
    this.selectedResources = selectedResources;
  }

  @Override
  protected void convert(BaseViewHolder helper, Resource item) {
    // In BaseViewHolder, setGone(id, true) shows a view and false hides it. A null getAvailable
    // counts as false, which hides used_iv.
    if (item.getAvailable() != null && item.getAvailable()) {
      helper.setGone(R.id.used_iv, true);
    } else {
      helper.setGone(R.id.used_iv, false);
    }

    helper.setGone(R.id.select_iv, isClearing);
    // A recycled row shows the selection of the item it now holds.
    helper.setImageResource(R.id.select_iv, selectedResources.contains(item) ? R.drawable.icon0001b : R.drawable.icon0001a);
    helper.setGone(R.id.mask_view, selectedResources.contains(item));
    // Type 99 overrides everything set above: all overlays are hidden, including select_iv, so
    // such rows cannot be selected.
    if (item.getType() == 99) {
      helper.setImageResource(R.id.img, R.drawable.icon088);
      helper.setGone(R.id.used_iv, false);
      helper.setGone(R.id.flVideo, false);
      helper.setGone(R.id.flLowXY, false);
      helper.setGone(R.id.select_iv, false);
      helper.setGone(R.id.mask_view, false);
    } else if (item.getType() == 1) {
      helper.setGone(R.id.flVideo, false);
      ImageLoader.loadImageView(helper.itemView.getContext(), item.getThumbnailUrl(), (ImageView) helper.getView(R.id.img));

      if (item.getWidth() != null && item.getHeight() != null) {
        // flLowXY shows only when the pixel count is at most 1,000,000. For example, 800×600 =
        // 480,000 shows it, while 1920×1080 = 2,073,600 hides it. A missing dimension also shows
        // it.
        if (item.getWidth() * item.getHeight() > 1000000) {
          helper.setGone(R.id.flLowXY, false);
        } else {
          helper.setGone(R.id.flLowXY, true);
        }
      }else {
        helper.setGone(R.id.flLowXY, true);
      }
    } else {
      helper.setGone(R.id.flVideo, true);
      helper.setGone(R.id.flLowXY, false);
      // Any type other than 99 or 1 takes this branch: the video frame is shown and the duration
      // is formatted by DateUtil.formatTimeS.
      helper.setText(R.id.tvDur, DateUtil.formatTimeS(item.getDuration()));
      ImageLoader.loadImageView(helper.itemView.getContext(), item.getThumbnailUrl(), (ImageView) helper.getView(R.id.img));
    }
    // Taps on flLowXY are reported through the base adapter's item-child click listener, not
    // through OnItemClick.
    helper.addOnClickListener(R.id.flLowXY);
    // Runs after the type branches, so clearing mode hides used_iv for every type.
    if (isClearing) {
      helper.setGone(R.id.used_iv, false);
    }

    // A new listener is set on every bind, capturing this row's item, so a recycled row never
    // toggles the item it showed before.
    helper.getView(R.id.select_iv).setOnClickListener(view -> {
      ImageView select = helper.getView(R.id.select_iv);
      if (selectedResources.contains(item)) {
        selectedResources.remove(item);
        select.setImageResource(R.drawable.icon0001a);
        helper.setGone(R.id.mask_view,false);
      } else {
        selectedResources.add(item);
        select.setImageResource(R.drawable.icon0001b);
        helper.setGone(R.id.mask_view,true);
      }

      if (onItemClick != null) onItemClick.click();

    });
  }

  /**
   * Single host callback; it stays null until setOnItemClick is called, hence the null checks.
   */
  private OnItemClick onItemClick;

  public interface OnItemClick {
    void click();
  }

  public void setOnItemClick(OnItemClick onItemClick) {
    this.onItemClick = onItemClick;
  }
}
