/*
 * Binds Resource items into grid cells, flags photos whose pixel size is below a print threshold,
 * and keeps a selection list used while move mode is on. The activity toggles that mode with
 * setClearing and reads the live selection list to drive its move loop. Cells add and remove
 * entries through their select icon.
 */
package com.jaltevio.littlecotton.activity.group_details_other;

import android.widget.ImageView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.util.DateUtil;
import com.jaltevio.littlecotton.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsOtherAdapter extends BaseQuickAdapter<Resource, BaseViewHolder> {

    /**
     * Switches the low-resolution rule from the area test to the 2000 by 1500 side test. It is
     * false by default.
     */
    private boolean isBig = false;

    public void setBig(Boolean isBig) {
        this.isBig = isBig;
    }

    public GroupDetailsOtherAdapter() {
        this(null);
    }

    public GroupDetailsOtherAdapter(List<Resource> data) {
        super(R.layout.item_album_resource, data);
    }

    /**
     * Move mode. Only in this mode can a cell show its select icon.
     */
    private boolean isClearing = false;
    private List<Resource> selectedResources = new ArrayList<>();

    /**
     * Any mode change empties the selection and rebinds every cell, so icons and masks match.
     */
    public void setClearing(boolean clearing) {
        this.isClearing = clearing;
        selectedResources.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. The activity's move loop removes entries from it
     * directly.
     */
    public List<Resource> getSelectedResources() {
        return selectedResources;
    }

    public void setSelectedResources(List<Resource> selectedResources) {
        this.selectedResources = selectedResources;
    }

    @Override
    protected void convert(BaseViewHolder holder, Resource resource) {
        // An item with ID "add" is a placeholder with a fixed icon and no badges, mask or select
        // icon.
        if ("add".equals(resource.getId())) {
            holder.setGone(R.id.flVideo, false);
            holder.setGone(R.id.flLowXY, false);
            holder.setImageResource(R.id.img, R.drawable.icon088);
            holder.setGone(R.id.mask_view, false);
            holder.setGone(R.id.select_iv, false);
        } else {
            // Type 1 gets the size check. Any other type shows the video badge with its formatted
            // duration.
            if (resource.getType() == 1) {
                holder.setGone(R.id.flVideo, false);
                int minSize;
                if (isBig) {
                    minSize = 2000;
                } else {
                    minSize = 1000;
                }
                if (resource.getWidth() != null && resource.getHeight() != null) {
                    int big;
                    int small;
                    if (resource.getWidth() >= resource.getHeight()) {
                        big = resource.getWidth();
                    } else {
                        big = resource.getHeight();
                    }
                    if (resource.getWidth() < resource.getHeight()) {
                        small = resource.getWidth();
                    } else {
                        small = resource.getHeight();
                    }
                    if (!isBig) {
                        // The second setGone argument means visible. Area test: 1200 by 800 gives
                        // 960,000, below 1,000,000, so the badge shows, while 1000 by 1000 passes.
                        if (big * small < minSize * minSize) {
                            holder.setGone(R.id.flLowXY, true);
                        } else {
                            holder.setGone(R.id.flLowXY, false);
                        }
                    } else {
                        // Side test: 2400 by 1400 fails because the short side is under 1500,
                        // while 2000 by 1500 passes.
                        if (big >= 2000 && small >= 1500) {
                            holder.setGone(R.id.flLowXY, false);
                        } else {
                            holder.setGone(R.id.flLowXY, true);
                        }
                    }
                } else {
                    // An unknown width or height never shows the badge.
                    holder.setGone(R.id.flLowXY, false);
                }
            } else {
                holder.setGone(R.id.flLowXY, false);
                holder.setGone(R.id.flVideo, true);
                holder.setText(R.id.tvDur, DateUtil.formatTimeS(resource.getDuration()));
            }
            ImageLoader.loadImageView(holder.itemView.getContext(), resource.getThumbnailUrl(), holder.getView(R.id.img));
            // The select icon appears only in move mode, for resources that allow face moves and
            // carry at least one face.
            holder.setGone(R.id.select_iv, isClearing && resource.getAllowMoveFace() != null && resource.getAllowMoveFace() && resource.getFaces() != null && resource.getFaces().size() > 0);
            // A recycled cell shows the selection of the resource it now holds.
            holder.setImageResource(R.id.select_iv, selectedResources.contains(resource) ? R.drawable.icon0001b : R.drawable.icon0001a);
            holder.setGone(R.id.mask_view, selectedResources.contains(resource));
            // Toggling updates this cell directly without notifying the adapter. Membership uses
            // List.contains, so it follows Resource's equals.
            holder.getView(R.id.select_iv).setOnClickListener(v -> {
                ImageView selectIv = holder.getView(R.id.select_iv);
                if (selectedResources.contains(resource)) {
                    selectedResources.remove(resource);
                    selectIv.setImageResource(R.drawable.icon0001a);
                    holder.setGone(R.id.mask_view, false);
                } else {
                    selectedResources.add(resource);
                    selectIv.setImageResource(R.drawable.icon0001b);
                    holder.setGone(R.id.mask_view, true);
                }
            });
        }
        // Registers the badge for child clicks so the activity's child-click listener receives it.
        // The placeholder branch also reaches this line.
        holder.addOnClickListener(R.id.flLowXY);
    }
}
