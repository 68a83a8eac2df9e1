/*
 * Shows a snapping, pageable list of photos and videos handed over through DataHolder and the
 * intent, and lets the user share, save, inspect, move a face from, or delete the page on screen.
 * The current page is held in shared fields (position, resource, resourceId, downloadUrl,
 * thumbUrl, dynamicType). The tap handler, the scroll listener and btnClick refresh these fields
 * before acting, and the PreviewVM observers read them when results come back. Saving and sharing
 * both go through download(): saving writes the file to external storage, while sharing decodes a
 * thumbnail and hands it to share(), which builds a WeChat SDK request; a video share first
 * fetches an H5 page from the view model. Moving a face runs as a chain of group list,
 * pretreatment, an optional forced move, then removal of the face or page and a type 300
 * MessageEvent.
 */
package com.jaltevio.littlecotton.activity.preview;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.util.BitmapUtil;
import com.jaltevio.littlecotton.util.ConvertHelper;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.FileUtil;
import com.jaltevio.littlecotton.util.PermissionUtils;
import com.jaltevio.littlecotton.util.RxTimer;
import com.jaltevio.littlecotton.util.StatusBarUtils;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.CircleView;
import com.jaltevio.littlecotton.view.PopupFailMove;
import com.jaltevio.littlecotton.view.PopupHintView;
import com.jaltevio.littlecotton.view.PopupMediaInfo;
import com.jaltevio.littlecotton.view.PopupMoveFacesView;
import com.jaltevio.littlecotton.view.PopupMoveGroupView;
import com.jaltevio.littlecotton.view.PopupShare;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class PreviewActivity extends AgentVMActivity<PreviewVM> {

    @BindView(R.id.flShare)
    FrameLayout flShare;
    @BindView(R.id.flDownload)
    FrameLayout flDownload;
    @BindView(R.id.flMove)
    FrameLayout flMove;
    @BindView(R.id.flLowXY)
    FrameLayout flLowXY;
    @BindView(R.id.flDelete)
    FrameLayout flDelete;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    private PreviewAdapter adapter;

    private LinearLayoutManager layoutManager;
    /**
     * Id of the current page's item; the share path passes it to vm.getH5Page for non-image items.
     */
    private String resourceId;
    private String storagePermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 10002;
    /**
     * Full media URL of the current item, used only when saving (shareMode < 0); sharing uses
     * thumbUrl instead.
     */
    private String downloadUrl = "";
    /**
     * Index of the page that a later delete or move result removes from the adapter; btnClick and
     * the scroll listener both write it, so it has to match the page on screen before vm.delete or
     * vm.getGroupList is called.
     */
    private int position = 0;
    /**
     * true makes the list observer replace the adapter data (refresh), false makes it append (load
     * more).
     */
    private boolean clear = true;
    /**
     * Only "familyAlbum", "groupDetail" and "otherDetail" pull extra ids from the intent and add
     * keys to the list query; any other value sends just "type".
     */
    private String resourceType = "";
    private String groupId;
    private String circleID;
    private String subjectId;
    private String childId;
    private String familyId;
    private Resource resource;
    /**
     * Read once from the intent; the delete button is only ever made visible when this is true.
     */
    private boolean allowDelete = false;
    /**
     * With otherDetail, 2 sends circleID under the key "circleID" and any other value sends it
     * under "classID".
     */
    private int otherType;
    /**
     * -1 means save to storage, 1 means send to a chat (WXSceneSession), 2 means post to the
     * timeline (WXSceneTimeline); download() branches on the sign, share() on 1 or 2.
     */
    private int shareMode = -1;
    private IWXAPI api;
    /**
     * "1" for items whose type is 1, "2" for every other type; it picks the file suffix, the share
     * route and the message kind.
     */
    private String dynamicType;
    /**
     * Set by the h5LD observer just before it calls download(); share() reads title, description
     * and URL from it for non-image items.
     */
    private H5Page h5Page;
    @BindView(R.id.collect)
    ImageView collectIV;
    @BindView(R.id.btnInfo)
    ImageView btnInfo;
    private String thumbUrl;
    /**
     * The face chosen for a move; faceID goes to the view model, faceUrl is only shown in the
     * failure popup.
     */
    private String faceID, faceUrl;
    /**
     * Target group picked in the group popup; the pretreatment observer reads it for the popup
     * images and for the forced move.
     */
    private Group group;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        StatusBarUtils.setDarkMode(this);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Default 1000 selects the area rule in the tap handler; any other value selects the fixed
        // 2000 by 1500 rule there.
        minXY = getIntent().getIntExtra("minXY", 1000);
        allowDelete = getIntent().getBooleanExtra("allowDelete", false);

        // The API object is created and registered here, before share() can call api.sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Page to open first; it is scrolled to below, after the list is loaded.
        position = getIntent().getIntExtra("position", 0);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PreviewAdapter(this);
        adapter.bindToRecyclerView(recyclerView);
        // A tap on a page toggles the toolbar: each button that is visible is hidden, otherwise it
        // is shown if its own condition holds, and the shared current-item fields are set from the
        // tapped item.
        adapter.setChildItemClick((itemPosition) -> { // 子view被点击
            resourceId = adapter.getItem(itemPosition).getId();
            downloadUrl = adapter.getItem(itemPosition).getUrl();

            resource = adapter.getItem(itemPosition);

            //被点击时显示或隐藏底部按钮
            if (flDelete.getVisibility() == View.VISIBLE) {
                flDelete.setVisibility(View.GONE);
            } else if (allowDelete) {
                flDelete.setVisibility(View.VISIBLE);
            }
            if (flMove.getVisibility() == View.VISIBLE) {
                flMove.setVisibility(View.GONE);
            } else if (adapter.getItem(itemPosition).getAllowMoveFace() != null
                    && (adapter.getItem(itemPosition).getAllowMoveFace()
                    && adapter.getItem(itemPosition).getFaces() != null
                    && adapter.getItem(itemPosition).getFaces().size() > 0
                    || !StringUtil.isEmpty(adapter.getItem(itemPosition).getFaceID()))) {
                flMove.setVisibility(View.VISIBLE);
            }
            if (flLowXY.getVisibility() == View.VISIBLE) {
                flLowXY.setVisibility(View.GONE);
            } else if (resource.getType() == 1) {
                if (resource.getWidth() != null && resource.getHeight() != null) {
                    // XX is the longer edge and YY the shorter, so a portrait 800x1200 and a
                    // landscape 1200x800 are judged the same.
                    int XX = resource.getWidth() >= resource.getHeight() ? resource.getWidth() : resource.getHeight();
                    int YY = resource.getWidth() < resource.getHeight() ? resource.getWidth() : resource.getHeight();

                    if (minXY == 1000) {
                        // Area rule: 1200x800 gives 960000, below 1000*1000 = 1000000, so the
                        // warning shows; 1280x800 gives 1024000 and it stays hidden.
                        if (XX * YY < minXY * minXY) {
                            flLowXY.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE, unlike GONE, keeps the button's layout space; the next
                            // tap sees it as not VISIBLE and runs the check again.
                            flLowXY.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Fixed rule: 2400x1600 passes and hides the warning, 1920x1080 fails
                        // because 1080 is below 1500.
                        if (XX >= 2000 && YY >= 1500) {
                            flLowXY.setVisibility(View.INVISIBLE);
                        } else {
                            flLowXY.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Download, share and info have no condition, so they simply flip between VISIBLE and
            // GONE on each tap.
            if (flDownload.getVisibility() == View.VISIBLE) {
                flDownload.setVisibility(View.GONE);
            } else {
                flDownload.setVisibility(View.VISIBLE);
            }
            if (flShare.getVisibility() == View.VISIBLE) {
                flShare.setVisibility(View.GONE);
            } else {
                flShare.setVisibility(View.VISIBLE);
            }

            if (btnInfo.getVisibility() == View.VISIBLE) {
                btnInfo.setVisibility(View.GONE);
            } else {
                btnInfo.setVisibility(View.VISIBLE);
            }

            if (collectIV.getVisibility() == View.VISIBLE) {
                collectIV.setVisibility(View.GONE);
            } else if (adapter.getItem(itemPosition).getAvailable() != null && adapter.getItem(itemPosition).getAvailable()) {
                collectIV.setVisibility(View.VISIBLE);
            }

            // thumbUrl comes from the HD thumbnail either way; only dynamicType depends on the
            // type.
            if (resource.getType() == 1) {
                dynamicType = "1";
                thumbUrl = adapter.getItem(itemPosition).getThumbnailHDUrl();
            } else {
                thumbUrl = adapter.getItem(itemPosition).getThumbnailHDUrl();
                dynamicType = "2";
            }
        });

        // Makes each fling settle on a single page, which the idle-state handler below then reads
        // back as the first visible item.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        List<Resource> list = new ArrayList<>();
        // A missing list leaves the pager empty instead of failing; the stored value is cast
        // unchecked to a Resource list.
        if (DataHolder.getInstance().getData("intent_RESOURCE_LIST") != null) {
            list.addAll((List<Resource>) DataHolder.getInstance().getData("intent_RESOURCE_LIST"));
        }

        resourceType = getIntent().getStringExtra("resourceType");
        // Replaced with "" so the equals checks here and in the query builders never run on null.
        if (resourceType == null) {
            resourceType = "";
        }

        // The view model receives lastID from the intent; refresh() later resets it to "", while
        // load more leaves it as it is.
        vm.setLastID(getIntent().getStringExtra("lastID"));
        if (resourceType.equals("familyAlbum")) {
            childId = getIntent().getStringExtra("childId");
            familyId = getIntent().getStringExtra("familyId");
        } else if (resourceType.equals("groupDetail")) {
            groupId = getIntent().getStringExtra("groupId");
            circleID = getIntent().getStringExtra("circleID");
            subjectId = getIntent().getStringExtra("subjectId");
        } else if (resourceType.equals("otherDetail")) {
            circleID = getIntent().getStringExtra("circleID");
            otherType = getIntent().getIntExtra("otherType", 0);
        }

        // Only the first entry is checked: if its id is null it is removed before the list reaches
        // the adapter.
        if (!list.isEmpty() && list.get(0).getId() == null) {
            list.remove(0);
        }
        adapter.setNewData(list);

        recyclerView.scrollToPosition(position);
        // Posted so it runs after the scroll above has laid out the row; before that
        // getViewByPosition finds no view and the video would not start.
        recyclerView.post(() -> {
            Resource resource = adapter.getItem(position);
            if (resource != null) {
                if (resource.getType() == 2) {
                    // Only type 2 items have a player view to start; images need nothing here.
                    JzvdGz viewByPosition = (JzvdGz) adapter.getViewByPosition(position, R.id.jzView);
                    if (viewByPosition != null) {
                        viewByPosition.startVideo();
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // This runs once per settled page rather than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only a player still in STATE_PREPARED is reset when a page settles; players
                    // in any other state are left alone here.
                    if (Jzvd.CURRENT_JZVD != null
                            && Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PREPARED) {
                        Jzvd.CURRENT_JZVD.reset();
                    }
                    int position = layoutManager.findFirstVisibleItemPosition();
                    // The local position shadows the field, so the field is written explicitly
                    // through PreviewActivity.this for the delete and move observers.
                    PreviewActivity.this.position = position;
                    Resource item = adapter.getItem(position);
                    // If the index has no item (for example an empty list), the shared fields keep
                    // their old values.
                    if (item == null) {
                        return;
                    }
                    resourceId = item.getId();
                    downloadUrl = item.getUrl();

                    if (item.getType() == 1) {
                        dynamicType = "1";
                        thumbUrl = item.getThumbnailHDUrl();
                    } else {
                        thumbUrl = item.getThumbnailHDUrl();
                        dynamicType = "2";
                    }

                    if (item != null) {
                        if (item.getType() == 2) {
                            JzvdGz viewByPosition = (JzvdGz) adapter.getViewByPosition(position, R.id.jzView);
                            if (viewByPosition != null) {
                                viewByPosition.startVideo();
                            }
                        }
                    }

                    resource = item;

                    //按钮显示或隐藏
                    if (btnInfo == null) {
                        return;
                    }
                    // btnInfo's visibility stands for whether the toolbar is showing: when it is
                    // GONE the conditional buttons are forced GONE so a swipe never reveals them,
                    // otherwise each is recomputed for the new item.
                    if (btnInfo.getVisibility() == View.GONE) {
                        collectIV.setVisibility(View.GONE);
                        flMove.setVisibility(View.GONE);
                        flLowXY.setVisibility(View.GONE);
                        flDelete.setVisibility(View.GONE);
                    } else {
                        if (item.getAvailable() != null && item.getAvailable()) {
                            collectIV.setVisibility(View.VISIBLE);
                        } else {
                            collectIV.setVisibility(View.GONE);
                        }

                        // Same move rule as the tap handler: a non-null allowMoveFace plus either
                        // faces with allowMoveFace true or a non-empty faceID.
                        if (item.getAllowMoveFace() != null
                                && (item.getAllowMoveFace()
                                && item.getFaces() != null
                                && item.getFaces().size() > 0
                                || !StringUtil.isEmpty(item.getFaceID()))) {
                            flMove.setVisibility(View.VISIBLE);
                        } else {
                            flMove.setVisibility(View.GONE);
                        }

                        if (item.getType() == 1) {
                            // Here the area rule applies for any minXY: with minXY 1000, a
                            // 1200x800 image gives 960000 < 1000000 and shows the warning; other
                            // types, or missing sizes, hide it.
                            if (item.getWidth() != null && item.getHeight() != null && item.getWidth() * item.getHeight() < minXY * minXY) {
                                flLowXY.setVisibility(View.VISIBLE);
                            } else {
                                flLowXY.setVisibility(View.GONE);
                            }
                        } else {
                            flLowXY.setVisibility(View.GONE);
                        }

                        if (allowDelete) {
                            flDelete.setVisibility(View.VISIBLE);
                        } else {
                            flDelete.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Pull-to-refresh reloads from the start through refresh().
        refresh.setOnRefreshListener(refreshLayout -> refresh());
        refresh.setOnLoadMoreListener(refreshLayout -> {
            // Append mode: the list observer adds the next page after the current data, and lastID
            // is not reset here.
            clear = false;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", resourceType);
            if (resourceType.equals("familyAlbum")) {
                jsonObject.put("childID", childId);
                jsonObject.put("familyID", familyId);
            } else if (resourceType.equals("groupDetail")) {
                jsonObject.put("groupID", groupId);
                jsonObject.put("classID", circleID);
                jsonObject.put("subjectID", subjectId);
            } else if (resourceType.equals("otherDetail")) {
                if (otherType == 2) {
                    jsonObject.put("circleID", circleID);
                } else {
                    jsonObject.put("classID", circleID);
                }
                jsonObject.put("otherType", otherType);
            }
            // The query keys mirror refresh(); only the clear flag and lastID handling differ
            // between the two paths.
            vm.getResourceList(jsonObject);
        });
    }

    /**
     * Reloads from the first page: clear makes the observer replace the data, the empty lastID
     * restarts paging, and load more is re-enabled in case an earlier empty page turned it off.
     */
    public void refresh() {
        clear = true;

        vm.setLastID("");
        refresh.setEnableLoadMore(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", resourceType);
        if (resourceType.equals("familyAlbum")) {
            jsonObject.put("childID", childId);
            jsonObject.put("familyID", familyId);
        } else if (resourceType.equals("groupDetail")) {
            jsonObject.put("groupID", groupId);
            jsonObject.put("classID", circleID);
            jsonObject.put("subjectID", subjectId);
        } else if (resourceType.equals("otherDetail")) {
            if (otherType == 2) {
                jsonObject.put("circleID", circleID);
            } else {
                jsonObject.put("classID", circleID);
            }
            jsonObject.put("otherType", otherType);
        }
        vm.getResourceList(jsonObject);
    }

    /**
     * Single handler for all toolbar buttons; it first re-reads the item on screen so the action
     * targets that page rather than whatever the fields last held.
     */
    @OnClick({R.id.flShare, R.id.flDownload, R.id.btnInfo, R.id.flMove, R.id.flLowXY, R.id.flDelete})
    public void btnClick(View view) {
        int id = view.getId();
        // This also updates the field that the delete and move observers later use to remove the
        // page.
        position = layoutManager.findLastVisibleItemPosition();

        resource = adapter.getItem(position);
        // With no item at that index the click does nothing.
        if (resource == null) {
            return;
        }
        resourceId = resource.getId();
        downloadUrl = resource.getUrl();

        if (resource.getType() == 1) {
            dynamicType = "1";
            thumbUrl = resource.getThumbnailHDUrl();
        } else {
            thumbUrl = resource.getThumbnailHDUrl();
            dynamicType = "2";
        }

        switch (id) {
            case R.id.flShare:
                PopupShare popupShare = new PopupShare(this);
                popupShare.setOnItemClick((type) -> {
                    // "friend" sends to a chat (1); any other choice posts to the timeline (2).
                    if (type.equals("friend")) {
                        shareMode = 1;
                    } else {
                        shareMode = 2;
                    }
                    // Images go straight to download() with the thumbnail; other items first
                    // request an H5 page, and the h5LD observer then calls download().
                    if (dynamicType.equals("1")) {
                        download();
                    } else {
                        vm.getH5Page("", resourceId, dynamicType);
                    }
                });
                new XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .hasShadowBg(false)
                        .enableDrag(false)
                        .asCustom(popupShare)
                        .show();
                break;
            case R.id.flDownload:
                // -1 switches download() into save mode, which writes downloadUrl to storage.
                shareMode = -1;
                //检查权限
                if (PermissionUtils.checkPermission(PreviewActivity.this, storagePermission)) {
                    //执行下载操作
                    download();
                } else {
                    PermissionUtils.requestPermission(PreviewActivity.this, storagePermission, PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.btnInfo:
                PopupMediaInfo popupMediaInfo = new PopupMediaInfo(this);
                popupMediaInfo.setData(resource);
                new XPopup.Builder(this)
                        .hasShadowBg(false) // 去掉半透明背景
                        .asCustom(popupMediaInfo)
                        .show();
                break;
            case R.id.flMove:
                    // The circle is stored as JSON in the "xmh" preferences under "xmh_circle";
                    // without it the move is silently skipped.
                    String circleStr = SPUtils.getInstance("xmh")
                            .getString("xmh_circle");
                    if (ObjectUtils.isEmpty(circleStr)) {
                        return;
                    }
                    // With several faces the user picks one in a popup; it cannot be closed by
                    // back or an outside tap, so a choice or the popup's own controls end it.
                    if (resource.getFaces() != null && resource.getFaces().size() > 1) {
                        PopupMoveFacesView popupMoveFacesView = new PopupMoveFacesView(this);
                        popupMoveFacesView.setData(resource.getFaces());
                        popupMoveFacesView.setOnItemClick((faces) -> {
                            // A null choice only shows a toast asking for one face; no request is
                            // sent.
                            if (faces == null) {
                                ToastUtil.showToastCenter("请选择其中一张人脸");
                            } else {
                                faceID = faces.getFaceID();
                                faceUrl = faces.getFaceUrl();
                                CircleResponse.Circle circle = GsonUtils.fromJson(circleStr, CircleResponse.Circle.class);
                                // The group list returned for the circle arrives in the groupLD
                                // observer, which continues the move.
                                vm.getGroupList(circle.getCircleID());
                            }
                        });
                        new XPopup.Builder(this)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .asCustom(popupMoveFacesView)
                                .show();
                    } else if (resource.getFaces() != null && resource.getFaces().size() == 1) {
                        faceID = resource.getFaces().get(0).getFaceID();
                        faceUrl = resource.getFaces().get(0).getFaceUrl();

                        CircleResponse.Circle circle = GsonUtils.fromJson(circleStr, CircleResponse.Circle.class);
                        vm.getGroupList(circle.getCircleID());
                    } else {
                        // Without a face list, the item's own faceID and faceUrl are moved.
                        faceID = resource.getFaceID();
                        faceUrl = resource.getFaceUrl();

                        CircleResponse.Circle circle = GsonUtils.fromJson(circleStr, CircleResponse.Circle.class);
                        vm.getGroupList(circle.getCircleID());
                    }
                break;
            case R.id.flLowXY:
                // Informs the user that an undersized photo will be left out of the printed album.
                PopupHintView popupHintView = new PopupHintView(this);
                popupHintView.setHint("图片的尺寸过小，印刷成册后照片清晰度会严重不足，为保证印刷质量，该照片将不被放入相册");
                new XPopup.Builder(this)
                        .asCustom(popupHintView)
                        .show();
                break;
            case R.id.flDelete:
                String circleStr0 = SPUtils.getInstance("xmh")
                        .getString("xmh_circle");
                if (ObjectUtils.isEmpty(circleStr0)) {
                    return;
                }
                // Deletion needs the stored circle; the result arrives in resourceDelete, which
                // removes the page at position.
                CircleResponse.Circle circle0 = GsonUtils.fromJson(circleStr0, CircleResponse.Circle.class);
                vm.delete(circle0.getCircleID(), resource.getId());
                break;
        }
    }

    /**
     * Lower bound used by the low resolution checks; initViews overwrites it from the intent.
     */
    private int minXY = 1000;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted entry calls download(); the request here asks for one permission, so a
        // grant triggers one download. A denial only shows a toast asking the user to enable the
        // permission.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.shouldShowRequestPermissionRationale(PreviewActivity.this, permissions[i]);
                ToastUtils.showShort("请开启权限");
            } else {
                //执行下载操作
                download();
            }
        }
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.h5LD.observe(this, (hp) -> {
            // The page must be stored before download(), because share() reads h5Page for
            // non-image items.
            h5Page = hp;
            download();
        });
        vm.groupLD.observe(this, (groups) -> {
            //弹出组
            PopupMoveGroupView popupMoveGroupView = new PopupMoveGroupView(PreviewActivity.this);
            popupMoveGroupView.setData(groups);
            popupMoveGroupView.setOnItemClick((item) -> {
                if (item == null) {
                    return;
                }
                // Saved for the pretreatment observer, which needs the group's image and name and
                // may force the move into it.
                group = item;
                String circleStr = SPUtils.getInstance("xmh")
                        .getString("xmh_circle");
                if (ObjectUtils.isEmpty(circleStr)) {
                    return;
                }
                CircleResponse.Circle circle = GsonUtils.fromJson(circleStr, CircleResponse.Circle.class);
                // The move is first sent for pretreatment. The outcome arrives in pretreatment.
                vm.eventPretreatment(circle.getCircleID(), faceID, item);
            });
            new XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.TranslateFromBottom)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .asCustom(popupMoveGroupView)
                    .show();
        });
        vm.pretreatment.observe(this, (response) -> {
            // A true prompt means the move was not done: a popup shows the reason with the face
            // and the target group, and confirming sends a forced move that reports to faceMove.
            if (response.getPrompt()) {
                PopupFailMove popupFailMove = new PopupFailMove(this);
                // Relies on group having been set by the group picker above.
                popupFailMove.setData(response.getDescription(), faceUrl, group.getImageUrl(), group.getGroupName());
                popupFailMove.setOnItemClick(() -> { //强制性移动
                    String circleStr = SPUtils.getInstance("xmh")
                            .getString("xmh_circle");
                    if (ObjectUtils.isEmpty(circleStr)) {
                        return;
                    }
                    CircleResponse.Circle circle = GsonUtils.fromJson(circleStr, CircleResponse.Circle.class);
                    vm.faceMove(circle.getCircleID(), faceID, group);
                });
                new XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .hasShadowBg(false)
                        .enableDrag(false)
                        .asCustom(popupFailMove)
                        .show();
            } else { //移动成功。
                ToastUtil.showToastCenter("移动成功");

                // If the item has a face list of any size other than one, only the moved face is
                // removed and the page stays; with exactly one face, or no list at all, the whole
                // page at position is removed. Example: three faces, moving one leaves two on the
                // page.
                if (resource.getFaces() != null && resource.getFaces().size() != 1) {
                    for (int i = 0; i < resource.getFaces().size(); i++) {
                        if (resource.getFaces().get(i).getFaceID().equals(faceID)) {
                            resource.getFaces().remove(i);
                            break;
                        }
                    }
                } else {
                    // Removal is skipped when position is past the end of the data.
                    if (adapter.getData().size() > position) {
                        adapter.getData().remove(position);
                    }
                }

                // A full refresh is used because either a page or just a face list may have
                // changed.
                adapter.notifyDataSetChanged();

                // The screen closes once the last page has been removed.
                if (adapter.getData().size() == 0) {
                    finish();
                }

                // Type 300 is posted after every successful move or delete, for subscribers
                // elsewhere to act on.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setType(300);
                EventBus.getDefault().post(messageEvent);
            }
        });
        // Forced move succeeded: same update as a direct success, except that the page at position
        // is removed without a bounds check.
        vm.faceMove.observe(this, (t) -> {
            ToastUtil.showToastCenter("移动成功");

            if (resource.getFaces() != null && resource.getFaces().size() != 1) {
                for (int i = 0; i < resource.getFaces().size(); i++) {
                    if (resource.getFaces().get(i).getFaceID().equals(faceID)) {
                        resource.getFaces().remove(i);
                        break;
                    }
                }
            } else {
                adapter.getData().remove(position);
            }

            adapter.notifyDataSetChanged();

            if (adapter.getData().size() == 0) {
                finish();
            }

            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setType(300);
            EventBus.getDefault().post(messageEvent);
        });
        // Deletion always removes the whole page at position, then closes the screen when none are
        // left.
        vm.resourceDelete.observe(this, (t) -> {
            ToastUtil.showToastCenter("删除成功");

            adapter.getData().remove(position);

            adapter.notifyDataSetChanged();

            if (adapter.getData().size() == 0) {
                finish();
            }

            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setType(300);
            EventBus.getDefault().post(messageEvent);
        });
        vm.getListLD().observe(this, (resourceList) -> {
            // Both indicators are stopped after 500 ms whichever action triggered the load.
            refresh.finishLoadMore(500);
            refresh.finishRefresh(500);

            // clear is set by refresh() (true) or load more (false) before the request, so the
            // observer knows whether to replace or append.
            if (clear) {
                adapter.setNewData(resourceList);
                // An empty first page hides the pager entirely.
                if (resourceList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);

                    // Waits 500 ms so the first row is laid out before its player is looked up;
                    // only a type 2 first item is started.
                    RxTimer rxTimer = new RxTimer();
                    rxTimer.timer(500L, (number) -> {
                        Resource resource = resourceList.get(0);
                        if (resource != null) {
                            if (resource.getType() == 2) {
                                JzvdGz viewByPosition = (JzvdGz) adapter.getViewByPosition(0, R.id.jzView);
                                if (viewByPosition != null) {
                                    viewByPosition.startVideo();
                                }
                            }
                        }
                    });
                }
            } else {
                adapter.addData(resourceList);
            }

            // An empty page ends paging: load more stays disabled until refresh() enables it
            // again.
            if (resourceList.isEmpty()) {
                refresh.setEnableLoadMore(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the back press was handled by the player and the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * Hides the info, download and share buttons together.
     */
    public void hideInfoDownloadAndShare() {
        btnInfo.setVisibility(View.GONE);
        flDownload.setVisibility(View.GONE);
        flShare.setVisibility(View.GONE);
    }

    /**
     * Runs the request on the io scheduler. In save mode (shareMode < 0) it writes downloadUrl
     * to the xmh folder on external storage and asks for a media scan. In share mode it decodes
     * thumbUrl into a bitmap and passes it to share(). shareMode and dynamicType must be set
     * before this is called.
     */
    private void download() {
        String dUrl;
        // Save mode fetches the full media from downloadUrl; share mode fetches only thumbUrl.
        if (shareMode < 0) { //保存到本地
            dUrl = downloadUrl;
        } else {
            dUrl = thumbUrl;
        }

        // The loading flag is cleared on each exit path: in doOnNext for success and in onError
        // for failure.
        vm.getLoading().setValue(true);
        RetrofitManager
                .getApiService()
                .downloadFile(dUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext((responseBody) -> {
                    if (shareMode < 0) {
                        String suffix = ".jpg";
                        // dynamicType "1" saves as .jpg; every other type saves as .mp4.
                        if (!dynamicType.equals("1")) {
                            suffix = ".mp4";
                        }
                        // The name is the current time in milliseconds, so two saves get different
                        // files unless they land in the same millisecond.
                        File file = new File(Environment.getExternalStorageDirectory() + "/xmh/" + System.currentTimeMillis() + suffix);
                        boolean writeFileFromIS = FileIOUtils.writeFileFromIS(file, responseBody.byteStream());
                        if (writeFileFromIS) {
                            ToastUtil.showToastCenter("下载成功");
                            FileUtil.notifySystemToScan(file);
                        } else {
                            ToastUtil.showToastCenter("下载失败");
                        }
                        // Posted to the UI thread because this block runs on the io scheduler.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vm.getLoading().setValue(false);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vm.getLoading().setValue(false);
                            }
                        });

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; inMutable
                        // lets share() draw the icon straight onto a thumbnail that
                        // centerSquareScaleBitmap returns unchanged.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inMutable = true;
                        Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream(), null, options);
                        // The body is closed after decoding; the decoded bitmap may be null if the
                        // data is not an image.
                        responseBody.close();
                        share(bitmap);
                    }
                })
                .doOnError((throwable) -> {
                    // Failure shows a toast and logs; the loading flag is cleared later in onError
                    // on the main thread.
                    ToastUtils.showShort("下载失败");
                    Log.e("**-**", "accept on error: " + downloadUrl, throwable);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        vm.getLoading().setValue(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds and sends a WeChat request: images are sent as an image message, other items as a
     * webpage built from h5Page, with the scene taken from shareMode.
     */
    private void share(Bitmap bitmap) {
        if (dynamicType.equals("1")) {
            // Saved under the download cache path with a timestamp name; if saving fails, the
            // bitmap itself is placed in the image object instead.
            String path = PathUtils.getDownloadCachePath() + "/" + System.currentTimeMillis();
            WXImageObject imageObj;
            if (ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG)) {
                imageObj = new WXImageObject();
                imageObj.imagePath = path;
            } else {
                imageObj = new WXImageObject(bitmap);
            }
            WXMediaMessage msg= new WXMediaMessage();
            msg.mediaObject = imageObj;
            //设置缩略图
            Bitmap thumbBmp = ImageUtils.compressBySampleSize(bitmap, 4, true);
            // The reduced bitmap is turned into the message's thumbnail bytes by BitmapUtil, with
            // 30000 passed as its limit.
            msg.thumbData = BitmapUtil.compressByQuality(thumbBmp, 30000L, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ConvertHelper.buildTransaction("img");
            req.message = msg;
            // Any shareMode other than 1 or 2 leaves the scene at the SDK request's default.
            if (shareMode == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (shareMode == 2) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            req.userOpenId = "YOUR_WECHAT_APP_ID";
            api.sendReq(req);
        } else {
            WXWebpageObject webpageObj = new WXWebpageObject();
            // Requires h5Page to be set by the h5LD observer; the title and description come from
            // the same page.
            webpageObj.webpageUrl = h5Page.getPageUrl();

            WXMediaMessage msg = new WXMediaMessage(webpageObj);
            msg.title = h5Page.getTitle();
            msg.description = h5Page.getDescription();

            // The webpage thumbnail is the centred 200x200 square. The icon is drawn at 50..150,
            // which is the middle 100x100 of that square. If an edge of the thumbnail is 200 or
            // less, the original bitmap comes back unchanged and the icon lands at the same pixel
            // coordinates on it. A thumbnail that did not decode leaves the page without one.
            bitmap = centerSquareScaleBitmap(bitmap, 200);

            if (bitmap != null) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon004);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(50, 50, 150, 150);
                drawable.draw(canvas);

                msg.setThumbImage(bitmap);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ConvertHelper.buildTransaction("webpage");
            req.message = msg;
            if (shareMode == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (shareMode == 2) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            req.userOpenId = "YOUR_WECHAT_APP_ID";

            api.sendReq(req);
        }
    }

    /**
     * Returns a length by length square cut from the centre of src after scaling its shorter edge
     * to length; null for a null src, a non-positive length, or a failed scale or crop.
     */
    public Bitmap centerSquareScaleBitmap(Bitmap src, int length) {
        if (null == src || length <= 0) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();

        // 宽或高不超过目标边长时直接返回原图
        if (width <= length || height <= length) {
            // Example: 150x900 with length 200 comes back unscaled because its width is not above
            // 200.
            return src;
        }

        // Scaling keeps the aspect ratio with integer maths. Example: 800x600 and length 200 give
        // longerEdge 200*800/600 = 266, so the bitmap is scaled to 266x200 and cropped from x
        // (266-200)/2 = 33, y 0.
        int longerEdge = length * Math.max(width, height) / Math.min(width, height);
        int scaledWidth = width > height ? longerEdge : length;
        int scaledHeight = width > height ? length : longerEdge;
        Bitmap scaledBitmap;

        try {
            // A failure to scale, such as running out of memory, yields null instead of a partial
            // result.
            scaledBitmap = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
        } catch (Exception e) {
            return null;
        }

        // 从图中截取正中间的正方形部分。
        int xTopLeft = (scaledWidth - length) / 2;
        int yTopLeft = (scaledHeight - length) / 2;

        try {
            Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, length, length);
            // Only the intermediate scaled copy is recycled; src is left untouched for the caller.
            scaledBitmap.recycle();
            return croppedBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    class MyThread extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (recyclerView == null) return;
                int position = layoutManager.findFirstVisibleItemPosition();
                Resource resource = adapter.getData().get(position);
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
                if (resource.getFaceBoundaryHeight() == null ||
                        resource.getFaceBoundaryLeft() == null ||
                        resource.getFaceBoundaryTop() == null ||
                        resource.getFaceBoundaryWidth() == null ||
                        resource.getWidth() == null ||
                        resource.getHeight() == null) {
                    continue;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CircleView viewById = vh.itemView.findViewById(R.id.circleView);
                        if (viewById.getVisibility() == View.GONE) {
                            if (!adapter.scaled)
                                viewById.setVisibility(View.VISIBLE);
                        } else {
                            viewById.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }
    }
}
