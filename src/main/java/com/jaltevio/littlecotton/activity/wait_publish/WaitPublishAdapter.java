/*
 * Renders each waiting Publish as a card: an image pager or a video player that starts on bind,
 * the author, the subject name and the title, with delete and retry wired as child clicks. The
 * author on every card is the user read from "xmh" preferences when the adapter is built, not a
 * field of the item. Subject names come from the list given to setSubject, and replacing it
 * redraws all cards. The media height ratio comes from the items' sizes and is capped at 1.
 */
package com.jaltevio.littlecotton.activity.wait_publish;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.jaltevio.littlecotton.AppApplication;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.fragment.circle.BannerAdapter;
import com.jaltevio.littlecotton.fragment.circle.PublishBean;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class WaitPublishAdapter extends BaseQuickAdapter<Publish, BaseViewHolder> {

    private Context context;
    /**
     * Starts empty so convert can run before subjects load.
     */
    private List<Subject> subjectList = new ArrayList<>();
    private User user;

    public WaitPublishAdapter(Context context) {
        this(context,null);
    }

    public WaitPublishAdapter(Context context,List<Publish> data) {
        super(R.layout.item_wait_publish, data);
        this.context = context;
        // Read once at construction, so cards keep this user even if the preferences change later.
        user = GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_user"), User.class);
    }

    public void setSubject(List<Subject> subjectList){
        this.subjectList = subjectList;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Publish item) {
        // Items without media bind nothing.
        if(item.getPublishBeanList()==null||item.getPublishBeanList().size()==0){
            return;
        }
        List<Resource> imgs = new ArrayList<>();
        // ratio keeps the largest height/width: a 600 wide by 300 high entry gives 0.5 and a 200
        // by 400 entry 2.0, which the cap below lowers to 1; any entry missing a size also ends at
        // 1.
        float ratio = 0;
        for (int i = 0; i < item.getPublishBeanList().size(); i++) {
            PublishBean publishBean = item.getPublishBeanList().get(i);
            if(publishBean.getWidth() == null||publishBean.getHeight() == null){
                ratio = 1;
            }else{
                float temp = Float.valueOf(publishBean.getHeight()) / Float.valueOf(publishBean.getWidth());
                if(temp>ratio){
                    ratio = temp;
                }
            }
            Resource resource = new Resource();
            resource.setUrl(publishBean.getUrl());
            // The source URL serves as both the full image and the HD thumbnail.
            resource.setThumbnailHDUrl(publishBean.getUrl());
            imgs.add(resource);
        }
        if(ratio>1){
            ratio = 1;
        }
        // Type 1 shows the image pager; any other type shows the player, built from the first
        // media entry.
        if(item.getType() == 1){
            helper.setGone(R.id.recyclerViewChild, true);
            helper.setGone(R.id.player, false);

            ChildRecyclerView recyclerViewChild = helper.getView(R.id.recyclerViewChild);
            BannerAdapter bannerAdapter = new BannerAdapter(imgs, context, ratio);
            bannerAdapter.setPreLoadNumber(3);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(helper.itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewChild.setLayoutManager(linearLayoutManager);
            // Clearing the old fling listener lets PagerSnapHelper attach to a recycled child
            // list, since attachToRecyclerView throws when a different fling listener is already
            // set.
            recyclerViewChild.setOnFlingListener(null);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerViewChild);
            bannerAdapter.bindToRecyclerView(recyclerViewChild);
        }else{
            helper.setGone(R.id.recyclerViewChild, false);
            helper.setGone(R.id.player, true);

            JzvdGz jzView = helper.getView(R.id.jzView);
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) jzView.getLayoutParams();
            videoParams.width = (ScreenUtils.getScreenWidth());
            // Height follows the ratio, e.g. a 1080-pixel-wide screen and ratio 0.5 give 540.
            videoParams.height = (int) ((ScreenUtils.getScreenWidth()) * ratio);
            jzView.setLayoutParams(videoParams);
            // An empty duration becomes 0; otherwise the string is parsed as an integer.
            jzView.setDuration(TextUtils.isEmpty(item.getPublishBeanList().get(0).getDuration()) ? 0 : Integer.valueOf(item.getPublishBeanList().get(0).getDuration()));
            jzView.setMediaInterface(JZMediaIjk.class);
            // A url containing "http" plays the entry's vedioUrl through the proxy URL from
            // AppApplication.getProxy; otherwise the url field is played directly.
            if (item.getPublishBeanList().get(0).getUrl().contains("http")) {
                String vedioUrl = item.getPublishBeanList().get(0).getVedioUrl();
                jzView.setUp(AppApplication.getProxy(mContext).getProxyUrl(vedioUrl), "");
            } else {
                jzView.setUp(item.getPublishBeanList().get(0).getUrl(), "");
            }
            jzView.startVideo();
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
            // The thumbnail is loaded from the entry's url field, center-cropped.
            Glide.with(context).load(item.getPublishBeanList().get(0).getUrl()).centerCrop().into(jzView.thumbImageView);
        }

        if(item.getSubjectID()!=null){
            helper.setGone(R.id.imgSubFlag, true);
        }else{
            helper.setGone(R.id.imgSubFlag, false);
        }
        // tvFrom shows the name of the loaded subject the id matches, and is empty otherwise.
        helper.setText(R.id.tvFrom, "");
        // If several subjects share the id, the last match's name is shown.
        for (int i = 0; i < subjectList.size(); i++) {
            if(item.getSubjectID()!=null){
                if(item.getSubjectID().equals(subjectList.get(i).getId())){
                    helper.setText(R.id.tvFrom,subjectList.get(i).getName());
                }
            }
        }
        helper.setTextColor(R.id.tvFrom, Color.parseColor("#202020"));

        helper.setText(R.id.tvName,user.getNickName());
        ImageLoader.loadImageView(helper.itemView.getContext(), user.getAvatar(), helper.getView(R.id.imgHead),1);

        ExpandableTextView tvContent = helper.getView(R.id.tvContent);
        // An empty title hides the text; a card reused for an item with a title is made visible
        // again.
        if(ObjectUtils.isEmpty(item.getTitle())){
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setContent(item.getTitle());
        }

        // Registers imgDel and tvRetry so WaitPublishActivity.onItemChildClick receives their
        // taps.
        helper.addOnClickListener(R.id.imgDel,R.id.tvRetry);
    }
}
