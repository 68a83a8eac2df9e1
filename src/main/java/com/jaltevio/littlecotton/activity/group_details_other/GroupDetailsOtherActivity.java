/*
 * Shows one circle's resources of a chosen kind in a three-column grid, pages them through the
 * view model, and lets the user move selected photos into another group. The circle comes from
 * stored JSON preferences and the kind from the launching intent, and both feed every list
 * request. Each list result either replaces or extends the adapter, depending on the clear flag
 * that refresh, load-more and the 300 event set. Moving runs as a loop: a group pick starts
 * move(), each pretreatment or face-move result calls move() again, and the loop ends when the
 * adapter's selection is empty.
 */
package com.jaltevio.littlecotton.activity.group_details_other;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.preview.PreviewActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.GridSpacingItemDecoration;
import com.jaltevio.littlecotton.view.PopupFailMove;
import com.jaltevio.littlecotton.view.PopupHintView;
import com.jaltevio.littlecotton.view.PopupMoveFacesView;
import com.jaltevio.littlecotton.view.PopupMoveGroupView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDetailsOtherActivity extends AgentVMActivity<GroupDetailsOtherVM> {
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.descriptionTv)
    TextView descriptionTv;
    @BindView(R.id.tvMore)
    TextView tvMore;
    @BindView(R.id.bottom_fl)
    LinearLayout bottom_fl;

    private GroupDetailsOtherAdapter adapter;
    /**
     * Selected circle parsed in initViews. It stays null if no circle is stored, and every list
     * request reads its ID.
     */
    private CircleResponse.Circle circle;
    private int selectPosition = 0;
    //确认是否刷新
    private boolean clear = true;
    /**
     * Listing kind taken from the intent extra. Types 0 and 1 are plain lists, types 2 and 3 also
     * offer the photo-move toggle, and the model maps the value to an endpoint.
     */
    private int type = 0;
    /**
     * Whether move mode is on. tvMore toggles it, and the move loop resets it when it finishes.
     */
    private boolean moving = false;
    /**
     * Target group picked in the group popup. It is reused for every resource in one move run and
     * supplies the failure popup's image and name.
     */
    private Group group;
    /**
     * Face of the resource currently being moved. It is kept so the failure popup's confirm can
     * call faceMove with it, and faceUrl is shown in that popup.
     */
    private String faceID;
    private String faceUrl;
    /**
     * Resource being processed by move(). The next move() call removes it from the selection
     * first, which is what advances the loop.
     */
    private Resource resource;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_details_other;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the 300 event reaches onMessageEvent
        // only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        //先获取本地选择的圈子
        String json = SPUtils.getInstance("xmh").getString("xmh_circle");
        // Without a stored circle the method returns before the adapter, the listeners or the
        // first load are set up.
        if (ObjectUtils.isEmpty(json)) {
            return;
        }
        circle = GsonUtils.fromJson(json, CircleResponse.Circle.class);
        type = getIntent().getIntExtra("intent_GROUP_TYPE", 0);
        adapter = new GroupDetailsOtherAdapter();
        // Types 2 and 3 reveal tvMore as the move toggle. Only type 3 shows the description line
        // that list results fill in.
        if (type == 0) {
            setTvTitle("视频");
            descriptionTv.setVisibility(View.GONE);
        } else if (type == 1) {
            setTvTitle("其他");
            descriptionTv.setVisibility(View.GONE);
        } else if (type == 2) {
            setTvTitle("移动至该分组的照片");
            descriptionTv.setVisibility(View.GONE);
            tvMore.setText("照片移动");
            tvMore.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            setTvTitle("系统正在识别的照片");
            descriptionTv.setVisibility(View.VISIBLE);
            tvMore.setText("照片移动");
            tvMore.setVisibility(View.VISIBLE);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Three columns with 2dp gaps, matching the span count of the layout manager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ConvertUtils.dp2px(2f), ConvertUtils.dp2px(2f), false));
        adapter.bindToRecyclerView(recyclerView);
        refresh.setOnLoadMoreListener(refreshLayout -> {
            // Append mode. Unlike in refresh(), the view model's lastID is not reset here.
            clear = false;
            vm.getResourceList(circle.getCircleID(), type);
        });
        refresh.setOnRefreshListener(refreshLayout -> {
            refresh();
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            //预览照片或视频
            Intent intent = new Intent(this, PreviewActivity.class);
            // The full current list goes through the DataHolder singleton instead of the intent.
            // The preview also gets the tapped position, lastID, type and circle ID.
            DataHolder.getInstance().setData("intent_RESOURCE_LIST", this.adapter.getData());
            intent.putExtra("position", position);
            intent.putExtra("ratio", position);
            intent.putExtra("resourceType", "otherDetail");
            intent.putExtra("lastID", vm.getLastID());
            intent.putExtra("otherType", type);
            intent.putExtra("circleID", circle.getCircleID());
            ActivityUtils.startActivity(intent);
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the low-resolution badge is registered for child clicks in the adapter, so
                // only it opens this hint.
                if (view.getId() == R.id.flLowXY) {
                    PopupHintView popupHintView = new PopupHintView(GroupDetailsOtherActivity.this);
                    popupHintView.setHint("图片的尺寸过小，印刷成册后照片清晰度会严重不足，为保证印刷质量，该照片将不被放入相册");
                    new XPopup.Builder(GroupDetailsOtherActivity.this).asCustom(popupHintView).show();
                }
            }
        });
        //开始加载
        vm.getResourceList(circle.getCircleID(), type);

        tvMore.setOnClickListener(v -> {
            // Entering and leaving move mode both call setClearing, which empties the selection
            // and rebinds the cells so the select icons appear or hide.
            moving = !moving;
            if (moving) {
                tvMore.setText("取消移动");
                bottom_fl.setVisibility(View.VISIBLE);
                adapter.setClearing(true);
            } else {
                tvMore.setText("照片移动");
                bottom_fl.setVisibility(View.GONE);
                adapter.setClearing(false);
            }
        });

        // The bottom bar is visible only in move mode. Tapping it fetches groups, and the result
        // opens the group popup in subscribe().
        bottom_fl.setOnClickListener(v -> {
            showGroups();
        });
    }

    /**
     * 获取分组列表
     */
    private void showGroups() {
        // At least one resource must be selected. The circle is re-read from preferences here
        // instead of using the field.
        if (adapter.getSelectedResources().size() > 0) {
            CircleResponse.Circle circle = GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_circle"), CircleResponse.Circle.class);
            vm.getGroupList(circle.getCircleID());
        } else {
            ToastUtil.showToastCenter("请选择要移动的照片或视频");
        }
    }

    /**
     * Processes the selection one resource at a time. It drops the resource handled last, takes
     * the new first element and resolves a face: a chooser for several faces, the single face for
     * one, otherwise the resource's own face ID. Each path sends eventPretreatment, whose observer
     * either calls move() again or opens the failure popup, and that popup's confirm leads back
     * here through faceMove. With the selection empty it shows a completion toast, leaves move
     * mode and reloads.
     */
    private void move() {
        if (resource != null) {
            // Example: with selection [A, B], the first call takes A, the next removes A and takes
            // B, and the third removes B and finishes.
            adapter.getSelectedResources().remove(resource);
        }
        if (adapter.getSelectedResources().size() > 0) {
            resource = adapter.getSelectedResources().get(0);
            if (resource.getFaces() != null && resource.getFaces().size() > 1) {
                //如果有多张人像，就选择
                PopupMoveFacesView popupFacesView = new PopupMoveFacesView(this);
                popupFacesView.setData(resource.getFaces());
                popupFacesView.setOnItemClick(face -> {
                    if (face != null) {
                        faceID = face.getFaceID();
                        faceUrl = face.getFaceUrl();
                        String json = SPUtils.getInstance("xmh").getString("xmh_circle");
                        if (ObjectUtils.isEmpty(json)) {
                            return;
                        }
                        CircleResponse.Circle circle = GsonUtils.fromJson(json, CircleResponse.Circle.class);
                        vm.eventPretreatment(circle.getCircleID(), faceID, group);
                    } else {
                        ToastUtil.showToastCenter("请选择其中一张人脸");
                    }
                });

                // Back presses and outside taps do not dismiss the face chooser.
                new XPopup.Builder(this)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(popupFacesView)
                        .show();
            } else if (resource.getFaces() != null && resource.getFaces().size() == 1) {
                faceID = resource.getFaces().get(0).getFaceID();
                faceUrl = resource.getFaces().get(0).getFaceUrl();
                String json = SPUtils.getInstance("xmh").getString("xmh_circle");
                if (ObjectUtils.isEmpty(json)) {
                    return;
                }
                CircleResponse.Circle circle = GsonUtils.fromJson(json, CircleResponse.Circle.class);
                vm.eventPretreatment(circle.getCircleID(), faceID, group);
            } else {
                // With no faces list, the move falls back to the face ID and URL stored on the
                // resource itself.
                faceID = resource.getFaceID();
                faceUrl = resource.getFaceUrl();
                String json = SPUtils.getInstance("xmh").getString("xmh_circle");
                if (ObjectUtils.isEmpty(json)) {
                    return;
                }
                CircleResponse.Circle circle = GsonUtils.fromJson(json, CircleResponse.Circle.class);
                vm.eventPretreatment(circle.getCircleID(), faceID, group);
            }
        } else {
            ToastUtil.showToastCenter("移动完成");
            moving = false;
            tvMore.setText("照片移动");
            bottom_fl.setVisibility(View.GONE);
            adapter.setClearing(false);
            // Reloads from the first page with lastID cleared and load-more re-enabled.
            refresh();
        }
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.resourceLD.observe(this, resources -> {
            // Both finish calls get a 500 ms delay and run on every result, so whichever gesture
            // started the load is ended.
            refresh.finishLoadMore(500);
            refresh.finishRefresh(500);
            if (vm.des != null) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(vm.des);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                // Colors the first two characters of the description red.
                ssb.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descriptionTv.setText(ssb);
            }
            if (clear) {
                // The empty view is chosen only when the list is replaced. Appended pages never
                // switch it.
                adapter.setNewData(resources);
                if (resources.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                adapter.addData(resources);
            }
            // An empty page turns load-more off until refresh() or the 300 event turn it back on.
            if (resources.isEmpty()) {
                refresh.setEnableLoadMore(false);
            }
        });
        // Each group-list result opens a new bottom popup. Picking a non-null group stores it and
        // starts the move loop.
        vm.groupListLD.observe(this, groups -> {
            PopupMoveGroupView popupView = new PopupMoveGroupView(this);
            popupView.setData(groups);
            popupView.setOnItemClick(group -> {
                if (group != null) {
                    this.group = group;
                    move();
                }
            });
            new XPopup.Builder(GroupDetailsOtherActivity.this)
                    .popupAnimation(PopupAnimation.TranslateFromBottom)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .asCustom(popupView)
                    .show();
        });

        vm.pretreatment.observe(this, pretreatmentResponse -> {
            // A prompt shows the server's description with the face and target group, and only the
            // popup's confirm sends faceMove. Without a prompt, move() advances straight to the
            // next selected resource.
            if (pretreatmentResponse.getPrompt()) {//代表有提示
                PopupFailMove popupFailMove = new PopupFailMove(this);
                popupFailMove.setData(pretreatmentResponse.getDescription(), faceUrl, group.getImageUrl(), group.getGroupName());
                popupFailMove.setOnItemClick(() -> {
                    String json = SPUtils.getInstance("xmh").getString("xmh_circle");
                    if (ObjectUtils.isEmpty(json)) {
                        return;
                    }
                    CircleResponse.Circle circle = GsonUtils.fromJson(json, CircleResponse.Circle.class);
                    vm.faceMove(circle.getCircleID(), faceID, group);
                });
                new XPopup.Builder(GroupDetailsOtherActivity.this)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .hasShadowBg(false)
                        .enableDrag(false)
                        .asCustom(popupFailMove)
                        .show();
            } else {
                move();
            }
        });

        vm.faceMove.observe(this, apiResponse -> {
            // Each faceMove result continues the loop with the next selected resource.
            move();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Event type 300 triggers the same full reload as refresh().
        if (event.getType() == 300) {
            clear = true;
            vm.setLastID("");
            refresh.setEnableLoadMore(true);
            vm.getResourceList(circle.getCircleID(), type);
        }
    }

    /**
     * Full reload: replace mode, lastID cleared, and load-more re-enabled, since an earlier empty
     * page may have turned it off.
     */
    private void refresh() {
        clear = true;
        vm.setLastID("");
        refresh.setEnableLoadMore(true);
        vm.getResourceList(circle.getCircleID(), type);
    }
}
