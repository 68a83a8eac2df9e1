/*
 * Binds each Resource to a banner image and a position counter. The image is as wide as the screen
 * and as tall as screen width times ratio. The image is loaded from the HD thumbnail URL with
 * Glide. The constructor keeps the list, context and ratio and builds one RequestOptions object
 * that every bind reuses. convert sizes the view first and then starts the load, so Glide sees the
 * final layout size.
 */
package com.jaltevio.littlecotton.fragment.circle;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Resource;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BannerAdapter extends BaseQuickAdapter<Resource, BaseViewHolder> {

    private List<Resource> data;
    private Context context;
    // 图片的宽高比
    private float ratio;

    private RequestOptions options;

    private Set<Integer> preloadSet = new HashSet<>();

    public BannerAdapter(List<Resource> data, Context context, float ratio) {
        super(R.layout.item_circle_banner, data);
        this.data = data;
        this.context = context;
        this.ratio = ratio;

        // The same drawable covers a null model (fallback), the wait while loading (placeholder)
        // and a failed load (error), so the image slot is never blank.
        options = new RequestOptions()
                .fallback(R.drawable.imagert)
                .placeholder(R.drawable.imagert)
                .error(R.drawable.imagert);
    }


    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // The parent call attaches this adapter to the RecyclerView, which is what lets
        // getRecyclerView() return it on the next line.
        super.bindToRecyclerView(recyclerView);
        RecyclerView rv = getRecyclerView();
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Resource item) {
        // 设置宽高
        ImageView bannerImage = helper.getView(R.id.bannerImage);
        // The cast requires bannerImage to sit directly inside a ConstraintLayout; any other
        // parent throws ClassCastException here.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth();
        // Height follows the shared ratio, so every page in one banner has the same box. For
        // example, with width 1080 a ratio of 0.75 gives 810 and a ratio of 1.25 gives 1350; the
        // int cast drops any fraction.
        lp.height = (int) (ScreenUtils.getScreenWidth() * ratio);
        bannerImage.setLayoutParams(lp);
        // 设置图片
        if (ratio < 1.0f) {
            // A ratio below 1 means a box wider than tall, and the image is loaded without a crop
            // transform. DiskCacheStrategy.DATA keeps the downloaded source data on disk rather
            // than the resized result.
            Glide.with(mContext).load(item.getThumbnailHDUrl())
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(bannerImage);
        } else {
            // A box at least as tall as wide gets centerCrop, which fills it completely and trims
            // whatever overflows.
            Glide.with(mContext).load(item.getThumbnailHDUrl())
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .centerCrop()
                    .into(bannerImage);
        }

        // The adapter position is zero-based, so 1 is added; the third of five pages shows "3/5".
        // The position is read while binding, so it reflects the holder's current place in the
        // list.
        helper.setText(R.id.tvImageNum, String.format("%s/%s",
                helper.getAdapterPosition() + 1, getData().size()));
    }



    private RecyclerViewPreloader preloader;

    private RecyclerViewPreloader getRvp(List<Resource> resources) {
        if (preloader == null) {
            ListPreloader.PreloadModelProvider provider = new ListPreloader.PreloadModelProvider<Resource>() {
                @Override
                public List<Resource> getPreloadItems(int i) {
                    if (i < resources.size()) {
                        return resources.subList(i , i + 1);
                    } else {
                        return resources.subList(resources.size() - 1, resources.size());
                    }
                }

                @Override
                public RequestBuilder<?> getPreloadRequestBuilder(Resource resource) {
                    return Glide.with(context).load(resource.getThumbnailHDUrl());
                }
            };

            ViewPreloadSizeProvider viewPreloadSizeProvider = new ViewPreloadSizeProvider();
            preloader = new RecyclerViewPreloader<Resource>(Glide.with(context), provider, viewPreloadSizeProvider, 10);
        }
        return preloader;
    }
}
