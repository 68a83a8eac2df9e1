/*
 * Shows PublishBean items as zoomable images in a RecyclerView. Glide loads each item's URL into a
 * PhotoView, and each page is labelled with its 1-based position out of the list size. Taps on an
 * image are forwarded with the adapter position to a BannerItemClick callback, which is given
 * through setBannerItemClick and may be absent.
 */
package com.jaltevio.littlecotton.activity.publish_preview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.media.ImageBannerAdapter;
import com.jaltevio.littlecotton.fragment.circle.PublishBean;
import com.jaltevio.littlecotton.view.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImagePreviewAdapter extends BaseQuickAdapter<PublishBean, BaseViewHolder> {
    private WeakReference<PublishPreviewActivity> reference;
    private Set<Integer> preloadSet = new HashSet<>();
    private ImageBannerAdapter.BannerItemClick bannerItemClick;

    public interface BannerItemClick {
        void onBannerItemClick(int position);
    }

    public ImagePreviewAdapter(List<PublishBean> data, Context context) {
        super(R.layout.item_media_banner, data);
        // The context must be a PublishPreviewActivity or the cast throws ClassCastException.
        // Holding it weakly keeps the adapter from keeping the activity alive.
        reference = new WeakReference<>((PublishPreviewActivity) context);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        RecyclerView mRecyclerView = getRecyclerView();
        // The cast requires the RecyclerView to already have a LinearLayoutManager. Otherwise it
        // throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishBean data) {
        PhotoView photoView = helper.getView(R.id.bannerImage);
        Glide.with(mContext)
                .load(data.getUrl())
                .placeholder(R.drawable.imagert)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .fitCenter()
                .into(photoView);

        // For the third of five items this shows "3/5".
        helper.setText(R.id.tvImageNum, String.format("%s/%s", helper.getAdapterPosition() + 1, getData().size()));
        photoView.setOnClickListener(v -> {
            if (bannerItemClick != null) {
                // The position is read when the tap happens, not when the item is bound, so it
                // stays correct after items shift.
                bannerItemClick.onBannerItemClick(helper.getAdapterPosition());
            }
        });
    }

    public void setBannerItemClick(ImageBannerAdapter.BannerItemClick bannerItemClick) {
        this.bannerItemClick = bannerItemClick;
    }
}
