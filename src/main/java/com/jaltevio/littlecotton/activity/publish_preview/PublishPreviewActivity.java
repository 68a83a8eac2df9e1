/*
 * Shows a full-screen preview of the PublishBean list passed in the extra "intent_path_list". If
 * the first item has type 2, it plays that item as a video in jzView and hides the image list.
 * Otherwise it shows every item as a horizontally paging image and starts at "intentPOSITION".
 * onDestroy releases all players.
 */
package com.jaltevio.littlecotton.activity.publish_preview;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaltevio.littlecotton.AppApplication;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.fragment.circle.PublishBean;
import com.jaltevio.littlecotton.jz.JZMediaIjk;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.jaltevio.littlecotton.util.PagerSnapHelperX;
import com.jaltevio.littlecotton.view.photoview.PhotoRecyclerView;

import java.util.List;

public class PublishPreviewActivity extends AgentVMActivity<BaseViewModel> {
    @BindView(R.id.recyclerViewChild)
    PhotoRecyclerView childRecyclerView;
    @BindView(R.id.jzView)
    JzvdGz jzView;
    @BindView(R.id.player)
    FrameLayout player;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    private List<PublishBean> itemList;

    @Override
    public int getLayoutId() {
        return R.layout.item_media;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The list must be non-null and non-empty, because itemList.get(0) is read right after.
        itemList = getIntent().getParcelableArrayListExtra("intent_path_list");
        int position = getIntent().getIntExtra("intentPOSITION", 0);
        btnBack.setVisibility(View.VISIBLE);
        // Only the first item's type picks the mode. In video mode only that item plays, and the
        // start position is ignored.
        if (itemList.get(0).getType() == 2) {
            player.setVisibility(View.VISIBLE);
            childRecyclerView.setVisibility(View.GONE);
            jzView.setMediaInterface(JZMediaIjk.class);
            jzView.setTime(true);
            String url = "";
            // If the URL contains "http", the separate video URL is routed through the app's
            // proxy. Otherwise getUrl is played as is.
            if (itemList.get(0).getUrl().contains("http")) {
                url = itemList.get(0).getVedioUrl();
                url = AppApplication.getProxy(this).getProxyUrl(url);
                jzView.setUp(url, "");
            } else {
                url = itemList.get(0).getUrl();
                jzView.setUp(url, "");
            }
            jzView.startVideo();
        } else {
            player.setVisibility(View.GONE);
            childRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            childRecyclerView.setLayoutManager(layoutManager);
            // Clears any existing fling listener so the snap helper attached next can install its
            // own, giving one page per swipe.
            childRecyclerView.setOnFlingListener(null);
            new PagerSnapHelperX().attachToRecyclerView(childRecyclerView);

            ImagePreviewAdapter previewAdapter = new ImagePreviewAdapter(itemList, this);
            // bindToRecyclerView attaches the adapter to the list.
            previewAdapter.bindToRecyclerView(childRecyclerView);
            // Scrolls to the tapped item. The default 0 opens at the first image.
            childRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The video started in initViews stops with the screen.
        Jzvd.releaseAllVideos();
    }
}
