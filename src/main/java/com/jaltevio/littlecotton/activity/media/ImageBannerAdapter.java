/*
 * Binds each Resource to one banner page, loading its HD thumbnail with Glide into a PhotoView and
 * showing an "n/total" counter. Taps on the image go to a listener set through setBannerItemClick,
 * which receives the adapter position read at the moment of the tap.
 */
package com.jaltevio.littlecotton.activity.media;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.view.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageBannerAdapter extends BaseQuickAdapter<Resource, BaseViewHolder> {
    /**
     * A weak reference, so the adapter does not keep the activity from being garbage collected.
     */
    private WeakReference<MediaActivity> reference;
    private BannerItemClick bannerItemClick;
    private Set<Integer> preloadSet = new HashSet<>();

    public ImageBannerAdapter(List<Resource> data, Context context) {
        super(R.layout.item_media_banner, data);
        // The cast means the Context passed in must be a MediaActivity, or construction throws
        // ClassCastException.
        reference = new WeakReference<>((MediaActivity) context);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        RecyclerView mRecyclerView = getRecyclerView();
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        //滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Resource item) {
        PhotoView ivThumb = helper.getView(R.id.bannerImage);
        // DiskCacheStrategy.DATA keeps the fetched source data on disk, and the placeholder shows
        // until the load finishes.
        Glide.with(mContext).load(item.getThumbnailHDUrl()).placeholder(R.drawable.imagert).diskCacheStrategy(DiskCacheStrategy.DATA).fitCenter().into(ivThumb);
        // The counter is one-based: position 0 in a 5-item list reads "1/5".
        helper.setText(R.id.tvImageNum, String.format("%s/%s", helper.getAdapterPosition() + 1, getData().size()));
        ivThumb.setOnClickListener(v -> {
            if (bannerItemClick != null) {
                // The position is read when the tap happens, not when the page was bound, so it
                // follows items that moved since binding.
                bannerItemClick.onBannerItemClick(helper.getAdapterPosition());
            }
        });
    }

    /**
     * While no listener is set, image taps do nothing.
     */
    public void setBannerItemClick(BannerItemClick bannerItemClick) {
        this.bannerItemClick = bannerItemClick;
    }

    public interface BannerItemClick {
        void onBannerItemClick(int position);
    }
}
