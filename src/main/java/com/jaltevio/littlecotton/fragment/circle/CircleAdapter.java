/*
 * Binds feed posts (Dynamic) into rows that show either a paging image banner (type 1) or a video
 * player with a blurred cover (any other type). Each row also gets a subject or source label,
 * avatars, a name, a time, text, action buttons gated by a permission string, the like state, and
 * liker and comment lists built from the post's interactions. The constructor reads the current
 * user once from SharedPreferences, and every bind uses that user for the "my" avatar. Taps on
 * banner pages and comments go to one ChildItemClick listener, tagged with a type and the row
 * position. Taps on the action buttons are registered as the base adapter's child clicks.
 */
package com.jaltevio.littlecotton.fragment.circle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.AppApplication;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.Interaction;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.jz.JZMediaIjk;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.jaltevio.littlecotton.util.ImageLoader;
import com.jaltevio.littlecotton.view.ChildRecyclerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class CircleAdapter extends BaseQuickAdapter<Dynamic, BaseViewHolder> {

    private Context context;
    /**
     * Replaced on every multi-image bind, so this holds only the BannerAdapter created most
     * recently.
     */
    private BannerAdapter adapter;
    /**
     * Read once at construction and dereferenced on every bind, so a user must already be stored
     * under "xmh_user" when the adapter is created.
     */
    private User user;

    public CircleAdapter(Context context) {
        this(context, null);
    }

    public CircleAdapter(Context context, List<Dynamic> data) {
        super(R.layout.item_circle, data);
        this.context = context;

        SPUtils spUtils = SPUtils.getInstance("xmh");
        String userJson = spUtils.getString("xmh_user");
        this.user = GsonUtils.fromJson(userJson, User.class);

    }


    @Override
    protected void convert(BaseViewHolder helper, Dynamic item) {
        // A post with no resources stops here and gets none of the bindings below, so its recycled
        // views keep whatever they last showed. getResources() must not return null.
        if (item.getResources().size() == 0) {
            return;
        }
        // Only type 1 takes the image path; every other type is treated as video.
        if (item.getType() == 1) {
            // 多图模式
            helper.setGone(R.id.recyclerViewChild, true);
            helper.setGone(R.id.player, false);
            helper.setGone(R.id.coverIV, false);
            ChildRecyclerView rvChild = helper.getView(R.id.recyclerViewChild);
            // Each bind builds a fresh BannerAdapter from this post's own resources and ratio, so
            // a recycled row never shows an earlier post's images.
            adapter = new BannerAdapter(item.getResources(), context, item.getRatio());
            adapter.setPreLoadNumber(5);
            LinearLayoutManager manager = new LinearLayoutManager(helper.itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvChild.setLayoutManager(manager);
            // PagerSnapHelper.attachToRecyclerView throws IllegalStateException if the
            // RecyclerView already has an OnFlingListener. Recycled rows may carry a snap helper
            // from an earlier bind, so the listener is cleared first.
            rvChild.setOnFlingListener(null);
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(rvChild);
            // Binding through the adapter also sets it as rvChild's adapter; the layout manager
            // must already be set when this runs.
            adapter.bindToRecyclerView(rvChild);
            adapter.setOnItemClickListener((adapter, view, position) -> {
                if (childItemClick != null) {
                    // Type 0 marks a banner image. The row position is read when the tap happens,
                    // not when the row was bound, so it stays correct after the list shifts.
                    childItemClick.onChildItemClick(0, helper.getAdapterPosition(), position);
                }
            });
        } else {
            // 视频模式
            helper.setGone(R.id.recyclerViewChild, false);
            helper.setGone(R.id.coverIV, true);
            helper.setGone(R.id.player, true);
            ImageView coverIV = helper.getView(R.id.coverIV);
            // The first resource's HD thumbnail, blurred with radius 25 and sampling 3, fills the
            // cover view behind the player.
            Glide.with(context)
                    .load(item.getResources().get(0).getThumbnailHDUrl())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                    .into(coverIV);
            JzvdGz jzView = helper.getView(R.id.jzView);
            // The cast assumes jzView's parent is a FrameLayout. The same params object is then
            // given to both jzView and coverIV, so both get the same size.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) jzView.getLayoutParams();
            lp.width = ScreenUtils.getScreenWidth();
            // The size rule matches the banner's: screen width by width times ratio. A width of
            // 1080 with ratio 0.5625 gives a height of 607.
            lp.height = (int) (ScreenUtils.getScreenWidth() * item.getRatio());

            jzView.setLayoutParams(lp);
            coverIV.setLayoutParams(lp);
            // The resource's duration is multiplied by 1000 before it reaches the player; for
            // example 15 becomes 15000.
            jzView.setDuration(item.getResources().get(0).getDuration() * 1000);
            jzView.setMediaInterface(JZMediaIjk.class);
            // The player gets the URL returned by the application's proxy for the first resource
            // rather than the raw URL, with an empty title.
            jzView.setUp(AppApplication.getProxy(context).getProxyUrl(item.getResources().get(0).getUrl()), "");
            jzView.setNeedDisplayType(true);
            jzView.setRatio(item.getRatio());
            // This setting is static on Jzvd, so it applies to every player instance, not only
            // this row's.
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
            // The player's thumbnail uses the regular thumbnail URL, not the HD one, scaled with
            // fitCenter to fit inside the view.
            Glide.with(context)
                    .load(item.getResources().get(0).getThumbnailUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .fitCenter()
                    .into(jzView.thumbImageView);
        }
        // 主题或来源
        if (ObjectUtils.isEmpty(item.getSubject()) || ObjectUtils.isEmpty(item.getSubject().getName())) {
            // 自由发布
            if (ObjectUtils.isNotEmpty(item.getFromFamily())) {
                // A free post with no subject shows "来自 " and the family name, or an empty label
                // when there is none; the label then turns grey and the subject flag is hidden.
                helper.setText(R.id.tvFrom, "来自 " + item.getFromFamily());
            } else {
                helper.setText(R.id.tvFrom, "");
            }
            helper.setTextColor(R.id.tvFrom, Color.parseColor("#A8B0C6"));
            helper.setGone(R.id.imgSubFlag, false);
        } else {
            // 主题发布
            helper.setText(R.id.tvFrom, item.getSubject().getName());
            // A subject post shows the subject name in dark text with the flag visible; the color
            // is set on every bind so recycled rows do not keep the other state.
            helper.setTextColor(R.id.tvFrom, Color.parseColor("#202020"));
            helper.setGone(R.id.imgSubFlag, true);
        }

        // 头像、时间、名称、内容
        if (item.getChildAvatar() == null) {
            // 家长
            ImageLoader.loadImageView(helper.itemView.getContext(), item.getPublisher().getAvatar(),
                    helper.getView(R.id.imgHead), 1);
        } else {
            // 宝贝
            ImageLoader.loadImageView(helper.itemView.getContext(), item.getChildAvatar(),
                    helper.getView(R.id.imgHead), 1);
        }
        // The current user's avatar from the constructor goes into imgMyHead on every row, whoever
        // published the post.
        ImageLoader.loadImageView(helper.itemView.getContext(), user.getAvatar(),
                helper.getView(R.id.imgMyHead), 1);
        helper.setText(R.id.tvName, item.getPublisher().getName());
        helper.setText(R.id.tvTime, item.getReleaseTime());
        ExpandableTextView tvContent = helper.getView(R.id.tvContent);
        // An empty title hides the text view entirely instead of showing an empty block.
        if (!ObjectUtils.isEmpty(item.getTitle())) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setContent(item.getTitle());
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // 入口
        String[] p = item.getPermission().split("");
        // p[0] to p[3] control like, comment, share and edit in that order. An element equal to
        // "1" shows the entry and anything else hides it. Fewer than four elements throws
        // ArrayIndexOutOfBoundsException.
        helper.setGone(R.id.llLike, p[0].equals("1"));
        helper.setGone(R.id.llComment, p[1].equals("1"));
        helper.setGone(R.id.llShare, p[2].equals("1"));
        helper.setGone(R.id.llEdit, p[3].equals("1"));
        // 点赞
        if (item.getPraise()) {
            // 已经点赞
            helper.setImageResource(R.id.imgLike, R.drawable.icon008b);
        } else {
            helper.setImageResource(R.id.imgLike, R.drawable.icon008);
        }
        // With no interactions the whole block is hidden and the two init methods are skipped, so
        // recycled comment and like views inside it are not rebuilt.
        if (ObjectUtils.isEmpty(item.getInteractions())) {
            helper.setGone(R.id.llInteractions, false);
        } else {
            // 显示了点赞的人
            helper.setGone(R.id.llInteractions, true);
            initLike(helper, item);
            initComment(helper, item);
        }

        // 设置点赞、评论、分享、编辑按钮
        helper.addOnClickListener(R.id.llComment, R.id.llLike, R.id.llShare, R.id.llEdit, R.id.flResource);
    }

    /**
     * Keeps only type 3 interactions as comments and shows them in a new CommentAdapter. The
     * comment list is hidden when there are none.
     */
    private void initComment(BaseViewHolder helper, Dynamic item) {
        List<Interaction> list = item.getInteractions();
        RecyclerView recyclerViewComment = helper.getView(R.id.recyclerViewComment);
        recyclerViewComment.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext()));
        List<Interaction> temp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 3) {
                temp.add(list.get(i));
            }
        }
        CommentAdapter commentAdapter = new CommentAdapter(temp);
        recyclerViewComment.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (childItemClick != null) {
                // Type 1 marks a comment; childPosition indexes the filtered comment list, not the
                // full interaction list.
                childItemClick.onChildItemClick(1, helper.getAdapterPosition(), position);
            }
        });
        helper.setGone(R.id.recyclerViewComment, !temp.isEmpty());
    }

    /**
     * Joins the interactor names of type 1 interactions with "、", skipping any whose interactor is
     * null. The trailing separator is then cut off, so names A and B build "A、B、" and show "A、B".
     * The like row is hidden when no name is collected.
     */
    private void initLike(BaseViewHolder helper, Dynamic item) {
        List<Interaction> list = item.getInteractions();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 1) {
                if (list.get(i).getInteractor() != null) {
                    sb.append(list.get(i).getInteractor().getName()).append("、");
                }
            }
        }
        String likeStr = "";
        if (sb.length() > 0) {
            likeStr = sb.substring(0, sb.length() - 1);
        }
        helper.setGone(R.id.llLikeAll, !likeStr.isEmpty());
        helper.setText(R.id.tvLikePeople, likeStr);
    }

    /**
     * There is only one listener; while it is null, banner and comment taps do nothing.
     */
    private ChildItemClick childItemClick;

    public void setChildItemClick(ChildItemClick childItemClick) {
        this.childItemClick = childItemClick;
    }

    public interface ChildItemClick {
        /**
         * type is 0 for a banner image and 1 for a comment. fatherPosition is the feed row, and
         * childPosition is the index inside that child list.
         */
        void onChildItemClick(int type, int fatherPosition, int childPosition);
    }

    private class MyPreloadModelProvider implements ListPreloader.PreloadModelProvider<String> {

        @NonNull
        @Override
        public List<String> getPreloadItems(int position) {

            List<String> strings = new ArrayList<>();

            if (position < adapter.getData().size()) {
                for (int i = position; i < position + 6 && i < adapter.getData().size(); i++) {
                    strings.add(adapter.getData().get(i).getThumbnailHDUrl());
                }
            }

            return strings;
        }

        @Nullable
        @Override
        public RequestBuilder<Drawable> getPreloadRequestBuilder(@NonNull String item) {
            return Glide.with(mContext).load(item)
                    .priority(Priority.LOW)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .skipMemoryCache(true);
        }
    }
}
