/*
 * Binds each Resource to one album grid cell that shows a thumbnail loaded with Glide. Items of
 * type 1 hide the video overlay. Every other type shows the overlay with its duration formatted as
 * mm:ss. The grid is built for each row in FamilyAdapter, which sets its item click listener.
 */
package com.jaltevio.littlecotton.fragment.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Resource;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FamilyAlbumAdapter extends BaseQuickAdapter<Resource, BaseViewHolder> {

    public FamilyAlbumAdapter(List<Resource> data) {
        super(R.layout.item_family_album, data);
    }

    public FamilyAlbumAdapter() {
        this(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Resource item) {
        ImageView imgHead = helper.getView(R.id.imgHead);
        ConstraintLayout clVideo = helper.getView(R.id.clVideo);
        TextView tvTime = helper.getView(R.id.tvDur);
        // Both branches set the overlay's visibility because cells are recycled. Without this, a
        // video cell reused for a type 1 item would keep showing an old duration.
        if (item.getType() == 1) {
            clVideo.setVisibility(View.GONE);
            // A centre crop fills the square cell, and the placeholder shows while the image loads
            // or when the load fails.
            Glide.with(mContext).load(item.getThumbnailUrl())
                    .centerCrop()
                    .placeholder(R.drawable.imagert)
                    .into(imgHead);
        } else {
            clVideo.setVisibility(View.VISIBLE);
            // Duration is in seconds, as everywhere Resource is read, and must be non-null for these
            // items. mm:ss wraps at one hour: 95 s shows 01:35, and 3,725 s shows 02:05.
            tvTime.setText(TimeUtils.millis2String(item.getDuration() * 1000L, new SimpleDateFormat("mm:ss", Locale.getDefault())));
            // For video items the thumbnail URL is loaded into the same image view, beneath the
            // duration overlay.
            Glide.with(mContext).load(item.getThumbnailUrl())
                    .centerCrop()
                    .placeholder(R.drawable.imagert)
                    .into(imgHead);
        }
    }


    /**
     * Set through setOnBtnClick; convert does not read it, so taps are reported through the item
     * click listener that FamilyAdapter sets.
     */
    private OnBtnClick onBtnClick;

    public void setOnBtnClick(OnBtnClick onBtnClick) {
        this.onBtnClick = onBtnClick;
    }

    public interface OnBtnClick {
        void btnClick(View view, int position);
    }
}
