/*
 * Shows one group's photos and videos in a three-column grid, filtered by subject tags, with a
 * selection mode for moving items to another subject or sharing them to WeChat. initViews reads
 * the stored circle and the intent extras, wires the listeners and asks the view model for the
 * group; the groupLD observer builds the tags and requests the resource list; and the resourceLD
 * observer fills or extends the adapter. refresh() resets paging and reloads the group, which
 * re-runs that chain. Sharing either fetches an H5 page or shares selected resources; a thumbnail
 * is then downloaded in download() and a webpage message is sent through shareWebPage. Mutable
 * fields such as subjectId, isAllowGroup, clear, shareResources and shareType carry state between
 * these callbacks.
 */
package com.jaltevio.littlecotton.activity.group_details;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.preview.PreviewActivity;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.ApiService;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.BitmapUtil;
import com.jaltevio.littlecotton.util.ConvertHelper;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.ImageLoader;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.FlowLayout;
import com.jaltevio.littlecotton.view.GridSpacingItemDecoration;
import com.jaltevio.littlecotton.view.PopupDuplicatView;
import com.jaltevio.littlecotton.view.PopupHintView;
import com.jaltevio.littlecotton.view.PopupMatchChildView;
import com.jaltevio.littlecotton.view.PopupMoveThemeView;
import com.jaltevio.littlecotton.view.PopupShare;
import com.jaltevio.littlecotton.view.TagAdapter;
import com.jaltevio.littlecotton.view.TagFlowLayout;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for a single group, driven by GroupDetailsVM LiveData; views are bound by ButterKnife,
 * and vm is supplied by AgentVMActivity.
 */
public class GroupDetailsActivity extends AgentVMActivity<GroupDetailsVM> {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgHead)
    ImageView imgHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    @BindView(R.id.shareAlbumiv)
    ImageView shareAlbumiv;
    @BindView(R.id.shareAlbumll)
    LinearLayout shareAlbumll;
    /**
     * Child last picked in the rename popup; it is only stored here.
     */
    private Child child;
    private GroupDetailsAdapter adapter;

    @BindView(R.id.flowLayout)
    TagFlowLayout flowLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    @BindView(R.id.clear_tv)
    TextView clear_tv;
    @BindView(R.id.bottom_fl)
    LinearLayout bottom_fl;

    @BindView(R.id.cancelClear_tv)
    TextView cancelClear_tv;

    @BindView(R.id.selected_fl)
    FrameLayout selected_fl;

    @BindView(R.id.selected_tv)
    TextView selected_tv;
    /**
     * Starts as the intent extra, then is overwritten by the group's child id each time the group
     * loads; it is used for the H5 page request and the rename popup.
     */
    private String childId;
    private String groupName;
    private String groupImage;
    /**
     * Boxed status of the group, set in the groupLD observer; the placeholder tile checks it
     * before allowing a publish.
     */
    private Integer groupStatus;

    private List<Subject> subjects;

    CircleResponse.Circle circle;
    String groupId;
    /**
     * Set from the intentCanPreview extra; it recolours the share button and gates the whole-album
     * share in btnClick.
     */
    private Boolean canPreview = false;
    @BindView(R.id.emptyView)
    View emptyView;
    private IWXAPI api;


    /**
     * Registers for EventBus so onMessageEvent receives posts; the matching unregister in
     * onDestroy stops a finished screen from still getting events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_details;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The current circle is read as JSON from the "xmh" preferences; without it the method
        // returns before any listener or load is set up, so the screen stays inert.
        String xmh_circle = SPUtils.getInstance("xmh").getString("xmh_circle");
        if (ObjectUtils.isEmpty(xmh_circle)) {
            return;
        }
        circle = GsonUtils.fromJson(xmh_circle, CircleResponse.Circle.class);
        groupId = getIntent().getStringExtra("intent_group_id");
        childId = getIntent().getStringExtra("intent_child_id");
        // canPreview only changes how the share button looks here; the click handler checks it
        // again before acting.
        canPreview = getIntent().getBooleanExtra("intentCanPreview", false);
        if (canPreview) {
            shareAlbumiv.setImageResource(R.drawable.icone4ef);
            // This cast only works while shareAlbumll's background is a GradientDrawable. It is
            // mutated first, so the shared drawable state keeps its grey for later screens.
            GradientDrawable bgShape = (GradientDrawable) shareAlbumll.getBackground().mutate();
            bgShape.setColor(Color.parseColor("#FFA200"));
        }
        adapter = new GroupDetailsAdapter();


        toolbar.setNavigationOnClickListener(v -> finish());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ConvertUtils.dp2px(2.0F), ConvertUtils.dp2px(2.0F), false));
        adapter.bindToRecyclerView(recyclerView);


        // Load-more sets clear to false so the next resourceLD delivery is appended rather than
        // replacing the list; the view model's lastID acts as the paging cursor.
        refresh.setOnLoadMoreListener(refreshLayout -> {
            clear = false;
            vm.getResourceList(groupId, circle.getCircleID(), subjectId);
        });
        // Pull-to-refresh goes through refresh(), which reloads the group as well as the first
        // resource page.
        refresh.setOnRefreshListener(refreshLayout -> {
            refresh();
        });

        // Only the low-resolution badge (flLowXY) reacts to child clicks; it shows a hint that the
        // photo is too small to print and will be left out of the album.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.flLowXY) {
                    PopupHintView popupHintView = new PopupHintView(GroupDetailsActivity.this);
                    popupHintView.setHint("图片的尺寸过小，印刷成册后照片清晰度会严重不足，为保证印刷质量，该照片将不被放入相册");
                    new XPopup.Builder(GroupDetailsActivity.this)
                            .asCustom(popupHintView)
                            .show();
                }
            }
        });
        // When the current subject allows grouping, index 0 holds the type-99 placeholder that
        // resourceLD inserts, so the tap meaning depends on isAllowGroup.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            adapter.getItem(position);
            if (isAllowGroup) {
                // The first item is the "add" placeholder when the subject allows grouping
                if (position == 0) {
                    // Statuses 0, 1 and 4 get the naming hint instead of the publish screen; any
                    // other status opens PublishActivity.
                    if (groupStatus != 0 && groupStatus != 1 && groupStatus != 4) {
                        startActivity(new Intent(this, PublishActivity.class));
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_silent);
                        //绑定内容
                        SharedPreferences sp = getSharedPreferences("littlecotton", MODE_PRIVATE);
                        // The current subject and group details go into the "littlecotton"
                        // preferences with commit(), which writes synchronously; note that childId
                        // is stored under the key groupId.
                        SharedPreferences.Editor sp_edit = sp.edit();
                        sp_edit.putString("subjectId", subjectId).putString("subjectName", subjectName).
                                putString("subjectDes", subjectDes).putString("groupId", childId).putString("groupName", groupName).putString("groupImage", groupImage);
                        sp_edit.commit();
                    } else {
                        PopupHintView popupHintView = new PopupHintView(GroupDetailsActivity.this);
                        popupHintView.setHint("该宝宝还尚未命名，请先去给Ta命名");
                        new XPopup.Builder(GroupDetailsActivity.this)
                                .asCustom(popupHintView)
                                .show();
                    }

                } else {
                    // Same preview extras as the branch below, but with the index reduced by one
                    // to discount the placeholder tile; the full adapter list is passed through
                    // DataHolder instead of the intent.
                    Intent intent2 = new Intent(this, PreviewActivity.class);
                    DataHolder.getInstance().setData("intent_RESOURCE_LIST", this.adapter.getData());
                    intent2.putExtra("position", position - 1);
                    intent2.putExtra("ratio", position - 1);
                    intent2.putExtra("resourceType", "groupDetail");
                    intent2.putExtra("lastID", vm.getLastID());
                    intent2.putExtra("groupId", groupId);
                    intent2.putExtra("circleID", circle.getCircleID());
                    intent2.putExtra("subjectId", subjectId);
                    ActivityUtils.startActivity(intent2);
                }
            } else {
                Intent intent2 = new Intent(this, PreviewActivity.class);
                DataHolder.getInstance().setData("intent_RESOURCE_LIST", this.adapter.getData());
                intent2.putExtra("position", position);
                intent2.putExtra("ratio", position);
                intent2.putExtra("resourceType", "groupDetail");
                intent2.putExtra("lastID", vm.getLastID());
                intent2.putExtra("groupId", groupId);
                intent2.putExtra("circleID", circle.getCircleID());
                intent2.putExtra("subjectId", subjectId);
                ActivityUtils.startActivity(intent2);
            }
        });
        // Starts the first load; the groupLD observer then triggers the resource request.
        vm.getGroupClass(circle.getCircleID(), groupId);

        // The adapter calls this after each selection change, so the header count stays in step
        // with getSelectedResources().
        adapter.setOnItemClick(() -> selected_tv.setText("已选择" + adapter.getSelectedResources().size() + "个"));
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * One handler for the toolbar and bottom-bar buttons; btnEdit and tvName both open the
     * child-matching popup through childrenLD.
     */
    @OnClick({R.id.btnEdit, R.id.cancelClear_tv, R.id.movell, R.id.clear_tv, R.id.shareAlbumll, R.id.tvName, R.id.sharell})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btnEdit:
            case R.id.tvName:
                vm.getChildrenList(circle.getCircleID());
                break;
            case R.id.cancelClear_tv:
                cancelClear();
                break;
            case R.id.clear_tv:
                // Entering selection mode: the status bar turns orange, the selection header and
                // bottom bar are shown, and the adapter switches to selectable tiles; cancelClear
                // undoes each step.
                Window window1 = getWindow();
                window1.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window1.setStatusBarColor(Color.parseColor("#FF8900"));
                selected_fl.setVisibility(View.VISIBLE);
                bottom_fl.setVisibility(View.VISIBLE);
                adapter.setClearing(true);
                break;
            case R.id.movell:
                // The subjects named "全部" and "家庭相册" are left out as move targets; if nothing
                // remains, no popup is shown.
                List<Subject> subjectList = new ArrayList<>();
                if (subjects != null && subjects.size() > 0) {
                    for (Subject subject : subjects) {
                        if (!subject.getName().equals("全部") && !subject.getName().equals("家庭相册")) {
                            subjectList.add(subject);
                        }
                    }
                }
                if (subjectList.size() > 0) {
                    // The filtered list is saved as JSON under xmh_theme_list before
                    // PopupMoveThemeView is created.
                    SPUtils.getInstance("xmh").put("xmh_theme_list", GsonUtils.toJson(subjectList));
                    PopupMoveThemeView popupMoveThemeView = new PopupMoveThemeView(this);
                    popupMoveThemeView.setOnItemClick(item -> {
                        ApiService apiService = RetrofitManager.getApiService();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("groupId", groupId);
                        jsonObject.put("subjectId", item.getId());
                        // The request carries the group, the target subject id, the selected
                        // resources and the circle; the loading flag is cleared on both success
                        // and error.
                        jsonObject.put("resources", adapter.getSelectedResources());
                        jsonObject.put("circleId", circle.getCircleID());
                        vm.getLoading().setValue(true);
                        apiService.changeResourceSubject(jsonObject)
                                .compose(new CommonTransformer<>())
                                .subscribe(new BaseObserver(new OnBaseCallback() {
                                    @Override
                                    public void success(String response) {
                                        vm.getLoading().setValue(false);
                                        ToastUtil.showToastCenter("移动主题成功");
                                        popupMoveThemeView.dismiss();
                                        // On success the screen leaves selection mode and reloads
                                        // from the first page, so moved items drop out of the
                                        // current subject.
                                        cancelClear();
                                        refresh();
                                    }

                                    @Override
                                    public void error(ApiException e) {
                                        vm.getLoading().setValue(false);
                                        ToastUtil.showToastCenter("移动主题失败，请重试");
                                    }
                                }));
                    });
                    new XPopup.Builder(this)
                            .asCustom(popupMoveThemeView)
                            .show();
                }
                break;
            case R.id.shareAlbumll:
                // Whole-album share: shareResources false makes download() use the H5 page's
                // image; the chosen share target is kept in shareType until the page arrives.
                if (canPreview) {
                    shareResources = false;
                    PopupShare popupShare = new PopupShare(GroupDetailsActivity.this);
                    popupShare.setOnItemClick(item -> {
                        shareType = item;
                        vm.getH5Page(circle.getCircleID(), childId);
                    });
                    new XPopup.Builder(GroupDetailsActivity.this)
                            .popupAnimation(PopupAnimation.TranslateFromBottom)
                            .hasShadowBg(false)
                            .enableDrag(false)
                            .asCustom(popupShare)
                            .show();
                }
                break;
            case R.id.sharell:
                // Type 1 counts as an image and every other type as a video. Example: two images
                // pass, one video passes, while one video plus one image, or two videos, are
                // rejected with a toast.
                if (adapter.getSelectedResources().size() > 0) {
                    List<Resource> imageList = new ArrayList<>();
                    List<Resource> videoList = new ArrayList<>();
                    for (int i = 0; i < adapter.getSelectedResources().size(); i++) {
                        Resource resource = adapter.getSelectedResources().get(i);
                        if (resource.getType() == 1) {
                            imageList.add(resource);
                        } else {
                            videoList.add(resource);
                        }
                    }
                    if (videoList.size() > 1 || (videoList.size() > 0 && imageList.size() > 0)) {
                        ToastUtil.showToastCenter("您只可选择一个视频或一组照片分享");
                        return;
                    }
                    shareResources = true;
                    // The thumbnail of the first selected item becomes the share image, and a type
                    // of 2 marks it as a video for the play-icon overlay.
                    imageUrl = adapter.getSelectedResources().get(0).getThumbnailUrl();
                    isVideo = adapter.getSelectedResources().get(0).getType() == 2;
                    PopupShare popupShare = new PopupShare(GroupDetailsActivity.this);
                    popupShare.setOnItemClick(item -> {
                        shareType = item;
                        // Selection mode is cancelled as soon as the request is sent, before any
                        // result comes back.
                        vm.resourcesShare(groupId, adapter.getSelectedResources());
                        cancelClear();
                    });
                    new XPopup.Builder(GroupDetailsActivity.this)
                            .popupAnimation(PopupAnimation.TranslateFromBottom)
                            .hasShadowBg(false)
                            .enableDrag(false)
                            .asCustom(popupShare)
                            .show();
                } else {
                    ToastUtil.showToastCenter("请选择您要分享的图片或视频");
                }
                break;
        }
    }

    /**
     * Leaves selection mode by reversing clear_tv's steps: white status bar, header and bottom bar
     * hidden, adapter selection off.
     */
    public void cancelClear() {
        Window window1 = getWindow();
        window1.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window1.setStatusBarColor(Color.parseColor("#FFFFFF"));
        selected_fl.setVisibility(View.GONE);
        bottom_fl.setVisibility(View.GONE);
        adapter.setClearing(false);
    }

    /**
     * An empty subjectId is the initial state: the first tag is selected and the resource list is
     * requested with an empty subject id.
     */
    private String subjectId = "";
    private String subjectName = "";
    private String subjectDes = "";
    private Boolean isAllowGroup = false;
    /**
     * True means the next resourceLD delivery replaces the grid (first page); false means it is
     * appended (load more).
     */
    private boolean clear = true;
    private boolean shareResources = false;
    private boolean isVideo = false;
    /**
     * Set after a successful group update so finish() reports result 102 to the caller.
     */
    private boolean update = false;
    private H5Page h5Page;
    private String imageUrl;
    private String shareType;

    @Override
    protected void subscribe() {
        super.subscribe();
        // Runs on each group load: caches the header fields and status, rebuilds the subject tags
        // and then requests the first resource page; with no subjects it returns before loading
        // any resources.
        vm.groupLD.observe(this, group -> {
            subjects = group.getSubjects();
            ImageLoader.loadImageView(this, group.getImageUrl(), imgHead, 1);
            groupImage = group.getImageUrl();
            tvName.setText(group.getGroupName());
            groupName = group.getGroupName();
            childId = group.getChildID();
            groupStatus = group.getStatus();
            if (ObjectUtils.isEmpty(group.getSubjects())) {
                return;
            }
            TagAdapter tagAdapter = new TagAdapter<Subject>(group.getSubjects()) {
                @Override
                public View getView(FlowLayout parent, int position, Subject item) {
                    CheckBox tv = (CheckBox) LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_label_show,
                            flowLayout, false);
                    // Tag text: with no needed count it shows the face count; otherwise it shows
                    // done or filled/needed. Example: needed 10 and filled 4 gives "name(4/10)",
                    // and filled 10 gives the done label.
                    if (item.getNeededMediaCount() == null || item.getNeededMediaCount() == 0) {
                        tv.setText(String.format("%s(%s)", item.getName(), item.getFaceCount()));
                    } else {
                        if (item.getFilledMediaCount() >= item.getNeededMediaCount()) {
                            tv.setText(String.format("%s(完成)", item.getName()));
                        } else
                            tv.setText(String.format("%s(%s/%s)", item.getName(), item.getFilledMediaCount(), item.getNeededMediaCount()));
                    }
                    return tv;
                }
            };
            // On the first load the first tag is selected and subjectName is set to "全部"; later
            // loads re-select the tag whose id matches subjectId.
            if (subjectName.equals("")) {
                subjectName = "全部";
                tagAdapter.setSelectedList(0);
            } else {
                for (int i = 0; i < group.getSubjects().size(); i++) {
                    if (subjectId.equals(group.getSubjects().get(i).getId())) {
                        tagAdapter.setSelectedList(i);
                    }
                }
            }
            flowLayout.setAdapter(tagAdapter);

            // Tapping a tag switches all subject fields at once and calls refresh(), which reloads
            // the group and then the list for the new subject.
            flowLayout.setOnTagClickListener((view, position, parent) -> {
                subjectId = group.getSubjects().get(position).getId();
                subjectName = group.getSubjects().get(position).getName();
                subjectDes = group.getSubjects().get(position).getDescription();
                isAllowGroup = group.getSubjects().get(position).getAllowGroup();
                refresh();
                return true;
            });
            // The cursor is reset so the request below fetches the first page.
            vm.setLastID("");
            // With no subject chosen, isAllowGroup is taken from the subject whose id is empty, if
            // one exists.
            if (subjectId.equals("")) {
                for (Subject subject : group.getSubjects()) {
                    if (subject.getId().equals("")) {
                        isAllowGroup = subject.getAllowGroup();
                    }
                }
            }
            vm.getResourceList(groupId, circle.getCircleID(), subjectId);
        });
        // Both refresh indicators are closed after 500 ms. In replace mode the placeholder is put
        // at index 0 before the empty check, so a grouping subject never shows the empty view.
        vm.resourceLD.observe(this, resources -> {
            refresh.finishLoadMore(500);
            refresh.finishRefresh(500);
            if (clear) {
                if (isAllowGroup) {
                    Resource r = new Resource();
                    r.setType(99);
                    resources.add(0, r);
                }
                adapter.setNewData(resources);
                if (resources.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else
                adapter.addData(resources);
            // An empty page turns off load-more; refresh() and onMessageEvent turn it back on.
            if (resources.isEmpty())
                refresh.setEnableLoadMore(false);
        });
        // Each delivery of the children list opens a new picker; picking a child renames and links
        // the group through updateGroup with the last flag false.
        vm.childrenLD.observe(this, children -> {

            PopupMatchChildView popupMatchChildView = new PopupMatchChildView(this);
            popupMatchChildView.setData(children, childId);
            popupMatchChildView.setOnItemClick(chosenChild -> {
                child = chosenChild;
                vm.updateGroup(circle.getCircleID(), groupId, chosenChild.getId(), "", chosenChild.getName(), false);
            });
            new XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.TranslateFromBottom)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .moveUpToKeyboard(false)
                    .asCustom(popupMatchChildView)
                    .show();
        });
        // Success marks the screen as updated and reloads. On failure, error code 3001 shows the
        // server message and 3002 opens the duplicate picker; other codes show nothing here.
        vm.updateLD.observe(this, success -> {
            if (success) {
                update = true;
                refresh();
            } else {
                if (vm.error.getValue().getCode() == 3001) {
                    PopupHintView popupHintView = new PopupHintView(GroupDetailsActivity.this);
                    popupHintView.setHint(vm.error.getValue().getMessage());
                    new XPopup.Builder(GroupDetailsActivity.this)
                            .asCustom(popupHintView)
                            .show();
                } else if (vm.error.getValue().getCode() == 3002) {
                    PopupDuplicatView popupDuplicatView = new PopupDuplicatView(GroupDetailsActivity.this);
                    popupDuplicatView.setData(
                            vm.error.getValue().getChilds(), vm.error.getValue().getMessage());
                    // A null choice only shows a toast. "merge" passes the chosen child's id and
                    // "creat" passes only its name, both with the last flag true.
                    popupDuplicatView.setOnItemClick((chosenChild, action) -> {
                        if (chosenChild != null) {
                            if (action.equals("merge")) {
                                vm.updateGroup(circle.getCircleID(), groupId, chosenChild.getId(), "", "", true);
                            } else if (action.equals("creat")) {
                                vm.updateGroup(circle.getCircleID(), groupId, "", "", chosenChild.getName(), true);
                            }
                        } else {
                            ToastUtil.showToastCenter("请选择小孩或者输入小孩姓名");
                        }
                    });
                    new XPopup.Builder(this)
                            .asCustom(popupDuplicatView)
                            .show();
                }
            }
        });
        // Each H5 page that arrives is stored and immediately starts the thumbnail download that
        // leads to the share.
        vm.h5LD.observe(this, h5Page -> {
            this.h5Page = h5Page;
            download();
        });
    }

    private void download() {
        // The image comes from the first selected resource when sharing resources, otherwise from
        // the H5 page.
        String url = shareResources ? imageUrl : h5Page.getImageUrl();
        vm.getLoading().setValue(true);
        // Download and decoding both run on the io scheduler; the loading flag is changed through
        // runOnUiThread because LiveData.setValue must run on the main thread.
        RetrofitManager.getApiService().downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(responseBody -> {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vm.getLoading().setValue(false);
                        }
                    });
                    // RGB_565 uses two bytes per pixel instead of four, which halves the decoded
                    // bitmap's memory.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inMutable = true;
                    Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream(), null, options);
                    responseBody.close();
                    // Cropped to a 200 px square; null comes back when decoding failed, in which
                    // case the message goes out without a thumbnail.
                    Bitmap thumb = centerSquareScaleBitmap(bitmap, 200);
                    if (shareResources) {
                        // A thumbnail that did not decode leaves the page without one.
                        if (isVideo && thumb != null) {
                            // Overlay the play icon on video thumbnails
                            Drawable d = getResources().getDrawable(R.drawable.icon004);
                            Canvas canvas = new Canvas(thumb);
                            // Bounds 50 to 150 on the 200 px thumbnail centre a 100 px play icon.
                            d.setBounds(50, 50, 150, 150);
                            d.draw(canvas);
                        }
                    }
                    // Sending happens inside doOnNext on the io thread; the h5Page field is used
                    // for the link, title and description in both share modes.
                    shareWebPage(h5Page, thumb, shareType);
                })
                .doOnError(e -> runOnUiThread(() -> {
                    ToastUtil.showToastCenter("下载失败");
                    vm.getLoading().setValue(false);
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    // The observer only subscribes; every result and error is handled in doOnNext
                    // and doOnError above.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody downRequestBody) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds a WeChat webpage message from the page's URL, title and description, with the bitmap
     * compressed for thumbData, and sends it with a "webpage" transaction id.
     */
    public void shareWebPage(H5Page h5Page, Bitmap bitmap, String shareType) {
        WXWebpageObject webpageObject = new WXWebpageObject();
//给出一个合法的url
        webpageObject.webpageUrl = h5Page.getPageUrl();
//创建WXMediaMessage对象
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
//设置分享的标题
        mediaMessage.title = h5Page.getTitle();
//设置分享的内容
        mediaMessage.description = h5Page.getDescription();
//设置分享的图片，需要byte类型数据
        mediaMessage.thumbData = bitmap == null ? null : BitmapUtil.compressByQuality(bitmap, 30 * 1000, true);
//创建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
//transaction唯一标识
        req.transaction = ConvertHelper.buildTransaction("webpage");
        req.message = mediaMessage;
        // "friend" sends to a chat and "circle" to the timeline; any other value leaves scene at
        // the request's default.
        if (shareType.equals("friend")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareType.equals("circle")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        req.userOpenId = "YOUR_WECHAT_APP_ID";
//发送
        api.sendReq(req);
    }

    /**
     * Full reload: replace mode, cursor reset, load-more re-enabled, then the group is fetched
     * again, and its observer requests the first resource page.
     */
    private void refresh() {
        clear = true;
        vm.setLastID("");
        refresh.setEnableLoadMore(true);
        vm.getGroupClass(circle.getCircleID(), groupId);
    }

    /**
     * Event type 300 reloads only the first page of the current subject's resources, without
     * fetching the group again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == 300) {
            clear = true;
            vm.setLastID("");
            refresh.setEnableLoadMore(true);
            vm.getResourceList(groupId, circle.getCircleID(), subjectId);
        }
    }

    /**
     * The result is set before super.finish() so it reaches the calling screen.
     */
    @Override
    public void finish() {
        if (update) {
            setResult(102);
        }
        super.finish();
    }

    /**
     * 居中缩放
     */
    public Bitmap centerSquareScaleBitmap(Bitmap source, int size) {
        // A null source or non-positive size gives null, and so does any exception while scaling
        // or cropping.
        if (null == source || size <= 0) {
            return null;
        }

        int widthOrg = source.getWidth();
        int heightOrg = source.getHeight();

        // The short edge is scaled to size and the long edge keeps the aspect ratio. Example:
        // 400x300 at 200 gives longerEdge 200*400/300 = 266, so the scaled bitmap is 266x200.
        int longerEdge = size * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
        int scaledWidth = widthOrg > heightOrg ? longerEdge : size;
        int scaledHeight = widthOrg > heightOrg ? size : longerEdge;

        Bitmap result;
        try {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
            // Offsets centre the crop: for 266x200 they are (266-200)/2 = 33 and 0, giving a
            // 200x200 square from the middle.
            int xTopLeft = (scaledWidth - size) / 2;
            int yTopLeft = (scaledHeight - size) / 2;
            result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, size, size);
            // Only the scaled intermediate is recycled; the source bitmap is left to the caller.
            scaledBitmap.recycle();
        } catch (Exception e) {
            return null;
        }
        return result;
    }
}
