/*
 * Shows the paged list of Dynamic items for the selected circle, handles likes, comments, replies,
 * edits, media viewing and WeChat sharing, and auto-plays the video of the row the list settles
 * on. CircleVM supplies data through LiveData: listLD for list pages, circleLD for the chosen
 * circle, publishInteraction for interaction results and h5LD for share pages. subscribe wires
 * those observers, and user actions send requests back through vm. The clear flag decides whether
 * the next page replaces or extends the list: refresh and circle changes set it true, load-more
 * sets it false. The chosen circle is saved under "xmh_circle" and announced as EventBus type 201,
 * which onMessageEvent also receives.
 */
package com.jaltevio.littlecotton.fragment.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.media.MediaActivity;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;
import com.jaltevio.littlecotton.base.AgentVMFragment;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.Interaction;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.util.BitmapUtil;
import com.jaltevio.littlecotton.util.ConvertHelper;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.RxTimer;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.HorizontalDividerItemDecoration;
import com.jaltevio.littlecotton.view.PopupCircleView;
import com.jaltevio.littlecotton.view.PopupCommentView;
import com.jaltevio.littlecotton.view.PopupShare;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own adapter child-click and ChildItemClick listener; both are attached in
 * finishCreateView.
 */
public class CircleFragment extends AgentVMFragment<CircleVM> implements BaseQuickAdapter.OnItemChildClickListener, CircleAdapter.ChildItemClick {

    @BindView(R.id.imgClassIcon)
    ImageView imgClassIcon;
    @BindView(R.id.tvClassName)
    TextView tvClassName;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;

    private IWXAPI api;
    private CircleAdapter adapter;
    /**
     * Set by onItemChildClick before its switch, and read later by the comment callback and by
     * share(), which returns early while it is null.
     */
    private Dynamic dynamic;

    @BindView(R.id.flCircle)
    FrameLayout flCircle;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.imgState)
    ImageView imgState;

    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.llPublishState)
    LinearLayout llPublishState;

    /**
     * Current circle, written only by the circleLD observer; it stays null until the first value
     * arrives, and onMessageEvent skips its checks until then.
     */
    private CircleResponse.Circle circle;
    private User user;

    private int type = 1;
    private int sFlag = 0;
    /**
     * True means the next listLD result replaces the adapter data; false means it is appended.
     */
    private boolean clear = true;
    /**
     * Adapter position the list last settled on; video starts or releases only when a new settle
     * position differs from it.
     */
    private int playPosition = 0;

    private HomeActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity, otherwise this cast throws ClassCastException during
        // attach.
        activity = (HomeActivity) context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_circle;
    }

    @Override
    public void finishCreateView(Bundle state) {
        super.finishCreateView(state);

        String userStr = SPUtils.getInstance("xmh").getString("xmh_user");
        // Without a saved user the method returns here, so no layout manager, adapter, first load,
        // WeChat API or EventBus registration is set up.
        if (ObjectUtils.isEmpty(userStr)) return;
        user = GsonUtils.fromJson(userStr, User.class);
        // Role type 1 gets the circle picker; every other role sees only the title.
        if (user.getRoleType() == 1) {
            flCircle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        HorizontalDividerItemDecoration horizontalDividerItemDecoration
                = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(Color.parseColor("#F5F5F5"))
                .sizeResId(R.dimen.d_10dp)
                .build();

        recyclerView.addItemDecoration(horizontalDividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        refresh.setEnableLoadMore(true);
        refresh.setOnRefreshListener(refreshLayout -> refresh());
        refresh.setOnLoadMoreListener(refreshLayout -> {
            // Load-more pages are appended because clear is false when the list arrives.
            clear = false;
            vm.getHomeDynamicListReal();
        });

        adapter = new CircleAdapter(getContext());
        adapter.setOnItemChildClickListener(this);
        adapter.setChildItemClick(this);
        // Binding the adapter to the RecyclerView is what lets getViewByPosition find row views
        // for video playback.
        adapter.bindToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.findFirstVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Playback is decided only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView == null) {
                        return;
                    }
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int childCount = layoutManager.getChildCount();
                    Log.d("**-**", "firstVisibleItemPosition: " + firstVisibleItemPosition);
                    Log.d("**-**", "lastVisibleItemPosition: " + lastVisibleItemPosition);
                    Log.d("**-**", "firstCompletelyVisibleItemPosition: " + firstCompletelyVisibleItemPosition);
                    Log.d("**-**", "lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                    Log.d("**-**", "childCount: " + childCount);
                    int pos = 0;
                    // With three or more rows visible, the last fully visible row is chosen; for
                    // example first 3 and last 6 give pos = lastCompletelyVisible. With one or two
                    // rows, the last child's top edge decides.
                    if (lastVisibleItemPosition - firstVisibleItemPosition > 1) {
                        pos = lastCompletelyVisibleItemPosition;
                    } else {
                        // Child index last - first is the last visible row; for first 4 and last 5
                        // it is child 1.
                        View view = layoutManager.getChildAt(lastVisibleItemPosition - firstVisibleItemPosition);
                        if (view != null) {
                            int[] location = new int[2];
                            view.getLocationInWindow(location);
                            Log.d("**-**", "location: " + location[1]);
                            Log.d("**-**", "recyclerView: " + recyclerView.getMeasuredHeight() / 2);
                            // Example: with a window top of 700 and a height of 1000, 700 - 213 =
                            // 487 is at most 500, so the lower row 5 is chosen; a top of 800 gives
                            // 587 and picks row 4. If no child view exists, pos stays 0.
                            if (location[1] - 213 <= recyclerView.getHeight() / 2) {
                                pos = lastVisibleItemPosition;
                            } else {
                                pos = firstVisibleItemPosition;
                            }
                        }
                    }
                    Dynamic item = adapter.getItem(pos);
                    if (item != null) {
                        // Items without resources still update playPosition below but never start
                        // or release video.
                        if (!ObjectUtils.isEmpty(item.getResources())) {
                            // 切换到新的条目时，视频自动播放，否则释放所有视频
                            if (playPosition != pos) {
                                // Only the first resource's type matters: type 2 starts that row's
                                // player, and any other type releases every playing video.
                                if (item.getResources().get(0).getType() == 2) {
                                    JzvdGz jzvdGz = (JzvdGz) adapter.getViewByPosition(pos, R.id.jzView);
                                    if (jzvdGz != null) {
                                        jzvdGz.startVideo();
                                    }
                                } else {
                                    Jzvd.releaseAllVideos();
                                }
                            }
                        }
                        playPosition = pos;
                    }
                }

            }
        });

        refresh();
        // The WeChat API must exist before shareWebPage runs, because every share request goes
        // through api.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Registration is needed for onMessageEvent to receive the 200, 201 and 203 events.
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.flCircle, R.id.btnComment})
    public void btnClick(View view) {
        if (view.getId() == R.id.flCircle) {
            PopupCircleView circleView = new PopupCircleView(getContext());
            circleView.setDataAddSchool(circle);
            // A pick stops any video and pushes the circle into circleLD, whose observer saves it
            // and reloads the list.
            circleView.setOnItemClick(item -> {
                Jzvd.releaseAllVideos();
                vm.getCircleLD().setValue(item);
                // The flag is saved as the JSON form of the string "yes". 全部班级 is never saved as
                // "xmh_circle", so picking it clears the flag (as at start) to keep it on reload.
                SPUtils.getInstance("xmh").put("xmh_has_choosed", GsonUtils.toJson("all".equals(item.getCircleID()) ? null : "yes"));
            });
            new XPopup.Builder(getContext())
                    .asCustom(circleView)
                    .show();
        }
    }

    /**
     * The "from" value goes into the arguments bundle, which Android keeps across fragment
     * recreation.
     */
    public static CircleFragment newInstance(String from) {
        CircleFragment circleFragment = new CircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        circleFragment.setArguments(bundle);
        return circleFragment;
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        vm.getListLD().observe(this, dynamics -> {
            // Both indicators are finished with a 500 ms delay, whichever of refresh or load-more
            // started the request.
            refresh.finishLoadMore(500);
            refresh.finishRefresh(500);
            if (clear) {
                adapter.setNewData(dynamics);
                if (dynamics.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // After 500 ms the first row is tried for autoplay if the first Dynamic has
                    // type 2. getViewByPosition returns null when row 0 is not laid out, and then
                    // nothing plays.
                    new RxTimer().timer(500, number -> {
                        Dynamic item = dynamics.get(0);
                        if (item != null) {
                            if (item.getType() == 2) {
                                JzvdGz jzvdGz = (JzvdGz) adapter.getViewByPosition(0, R.id.jzView);
                                if (jzvdGz != null) {
                                    jzvdGz.startVideo();
                                }
                            }
                        }
                    });
                }
            } else {
                adapter.addData(dynamics);
            }
            // An empty page turns load-more off until refresh or a circle change turns it back on.
            if (dynamics.isEmpty()) {
                refresh.setEnableLoadMore(false);
            }
        });

        vm.getCircleLD().observe(this, circle -> {
            this.circle = circle;
            Glide.with(mContext)
                    .load(circle.getAvatar())
                    .placeholder(R.drawable.iconc01)
                    .into(imgClassIcon);
            tvClassName.setText(circle.getName());
            // 全部班级 is never saved, so the last real circle stays stored for onMessageEvent and
            // later launches.
            if (!"全部班级".equals(circle.getName())) {
                SPUtils.getInstance("xmh").put("xmh_circle", GsonUtils.toJson(circle));
            }
            MessageEvent messageEvent = new MessageEvent();
            // This fragment is registered too and receives its own 201 event. onMessageEvent finds
            // the saved circle equal to this.circle, or this.circle being "all", so it does not
            // set circleLD again.
            messageEvent.setType(201); // 换了圈 重新请求
            EventBus.getDefault().post(messageEvent);
            clear = true;
            // An empty lastID restarts paging from the first page.
            vm.setLastID("");
            refresh.setEnableLoadMore(true);
            vm.getHomeDynamicListReal();
        });

        // Any like or comment result reloads the list from the start so the new interaction
        // appears.
        vm.publishInteraction.observe(this, result -> {
            refresh();
        });

        // The H5 page arrives after llShare requested it; share() pairs it with the dynamic
        // clicked then.
        vm.h5LD.observe(this, h5Page -> {
            share(h5Page);
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // The clicked item is kept in the field so the asynchronous share and comment callbacks
        // can reach it.
        dynamic = (Dynamic) adapter.getItem(position);
        if (dynamic == null) return;
        switch (id) {
            case R.id.llLike:
                PublishBean publishBean = new PublishBean();
                publishBean.setDynamicID(dynamic.getId());
                // Interaction type 1 is a like here and type 3 a comment, as in the comment branch
                // below.
                publishBean.setType(1);
                vm.publishInteraction(publishBean);
                break;
            case R.id.llComment:
                PopupCommentView popupCommentView = new PopupCommentView(getActivity());
                popupCommentView.setData("说点什么吧");
                popupCommentView.setOnItemClick(s -> {
                    if (ObjectUtils.isEmpty(s)) return;
                    PublishBean publishBean1 = new PublishBean();
                    publishBean1.setDynamicID(dynamic.getId());
                    publishBean1.setType(3);
                    publishBean1.setComment(s);
                    vm.publishInteraction(publishBean1);
                });
                new XPopup.Builder(getContext())
                        .hasShadowBg(false) // 去掉半透明背景
                        .asCustom(popupCommentView)
                        .show();
                break;
            case R.id.llShare:
                // The share popup opens only after the page comes back through h5LD.
                vm.getH5Page(dynamic.getId(), "", dynamic.getType() + "", dynamic.getCircleID());
                break;
            case R.id.llEdit:
                // The item goes to PublishActivity through DataHolder under "intent_DYNAMIC", not
                // as an Intent extra.
                DataHolder.getInstance().setData("intent_DYNAMIC", dynamic);
                Intent intent = new Intent(getActivity(), PublishActivity.class);
                ActivityUtils.startActivity(intent);
                break;
            case R.id.flResource:
                // The whole loaded list and the circle go through DataHolder, while the tapped
                // position and the current lastID paging cursor go as extras.
                DataHolder.getInstance().setData("dynamics", adapter.getData());
                DataHolder.getInstance().setData("circle", circle);
                Intent intent1 = new Intent(getActivity(), MediaActivity.class);
                intent1.putExtra("position", position);
                intent1.putExtra("lastID", vm.getLastID());
                ActivityUtils.startActivity(intent1);
                Jzvd.releaseAllVideos();
                break;

        }
    }


    @Override
    public void onChildItemClick(int type, int parentPos, int position) {
        // Type 0 opens MediaActivity at the parent row, like flResource; type 1 replies to a
        // comment.
        if (type == 0) { // 跳大图
            DataHolder.getInstance().setData("dynamics", adapter.getData());
            DataHolder.getInstance().setData("circle", circle);
            Intent intent1 = new Intent(getActivity(), MediaActivity.class);
            intent1.putExtra("position", parentPos); // 第几条说说
            intent1.putExtra("lastID", vm.getLastID());
            ActivityUtils.startActivity(intent1);
        } else if (type == 1) { // 回复
            Dynamic dynamic = adapter.getItem(parentPos);
            List<Interaction> interactions = new ArrayList<>();
            // position counts only comments (interaction type 3). For interactions [like, comment
            // A, like, comment B], position 1 picks comment B.
            for (int i = 0; i < dynamic.getInteractions().size(); i++) {
                Interaction interaction = dynamic.getInteractions().get(i);
                if (interaction.getType() == 3) {
                    interactions.add(dynamic.getInteractions().get(i));
                }
            }
            PopupCommentView popupCommentView = new PopupCommentView(getContext());
            popupCommentView.setData("回复" + interactions.get(position).getInteractor().getName());
            popupCommentView.setOnItemClick(item1 -> {
                if (ObjectUtils.isEmpty(item1)) return;
                PublishBean publishBean1 = new PublishBean();
                publishBean1.setDynamicID(adapter.getItem(parentPos).getId());
                // The reply targets the interactor of the chosen comment through BeRepliederID and
                // is still sent as interaction type 3.
                publishBean1.setBeRepliederID(interactions.get(position).getInteractor().getId());
                publishBean1.setType(3);
                publishBean1.setComment(item1);
                vm.publishInteraction(publishBean1);
            });
            new XPopup.Builder(getContext())
                    .hasShadowBg(false) // 去掉半透明背景
                    .asCustom(popupCommentView)
                    .show();
        }
    }

    /**
     * Resets the cursor and reloads with getHomeDynamicList, while load-more and circle changes
     * call getHomeDynamicListReal.
     */
    public void refresh() {
        clear = true;
        vm.setLastID("");
        refresh.setEnableLoadMore(true);
        vm.getHomeDynamicList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Type 201 adopts the saved circle unless it matches the current one or the current circle
        // is "all"; type 200 makes the same check without the "all" exception.
        if (messageEvent.getType() == 201) {
            String circlestr = SPUtils.getInstance("xmh").getString("xmh_circle");
            if (ObjectUtils.isEmpty(circlestr)) return;
            CircleResponse.Circle circle = GsonUtils.fromJson(circlestr, CircleResponse.Circle.class);
            if (this.circle != null && !this.circle.getCircleID().equals(circle.getCircleID()) && !this.circle.getCircleID().equals("all")) {
                vm.getCircleLD().setValue(circle);
            }
        }
        if (messageEvent.getType() == 200) {
            String circlestr = SPUtils.getInstance("xmh").getString("xmh_circle");
            if (ObjectUtils.isEmpty(circlestr)) return;
            CircleResponse.Circle circle = GsonUtils.fromJson(circlestr, CircleResponse.Circle.class);
            if (this.circle != null && !this.circle.getCircleID().equals(circle.getCircleID())) {
                vm.getCircleLD().setValue(circle);
            }
        }
        // Type 203 reloads without touching clear or lastID, so the result is replaced or appended
        // according to clear as last set.
        if (messageEvent.getType() == 203) {
            vm.getHomeDynamicList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment stops every video, since Jzvd players keep running otherwise.
        if (hidden) {
            Jzvd.releaseAllVideos();
        }
    }

    private void share(H5Page h5Page) {
        // No Dynamic has been clicked yet, so there is nothing to share.
        if (dynamic == null) return;
        PopupShare popupShare = new PopupShare(getContext());
        popupShare.setOnItemClick(id -> {
            // Both thumbnail branches use the first resource's thumbnail; a dynamic without
            // resources is shared with the app logo. Any type other than 1 passes "2", which gets
            // the play icon overlay.
            if (ObjectUtils.isEmpty(dynamic.getResources())) {
                shareWebPage(h5Page, BitmapFactory.decodeResource(getResources(), R.drawable.logo3e4), id);
            } else if (dynamic.getType() == 1) {
                getShareBitmap(dynamic.getResources().get(0).getThumbnailUrl(), h5Page, id, "1");
            } else {
                getShareBitmap(dynamic.getResources().get(0).getThumbnailUrl(), h5Page, id, "2");
            }
        });

        new XPopup.Builder(getContext())
                .popupAnimation(PopupAnimation.TranslateFromBottom) // 显示和隐藏的动画，从底部移入和移出
                .hasShadowBg(false) // 去掉半透明背景
                .enableDrag(false)
                .asCustom(popupShare)
                .show();
    }

    /**
     * id is the share target chosen in the popup, and type "2" asks for the play-icon overlay.
     */
    private void getShareBitmap(String url, H5Page h5Page, String id, String type) {
        // Decoding, cropping, drawing and the WeChat request all run on the io thread; the
        // subscriber logs, and tells the user when the thumbnail could not be downloaded.
        RetrofitManager.getApiService().downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(responseBody -> {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel, half the memory of the default ARGB_8888.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inMutable = true;
                    Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream(), null, options);
                    // The response body is closed right after decoding so the connection is
                    // released.
                    responseBody.close();
                    // The result is a 200 px square. The icon bounds 50..150 center a 100 px icon
                    // in it.
                    // A thumbnail that did not decode leaves the page without one.
                    bitmap = centerSquareScaleBitmap(bitmap, 200);
                    if (type.equals("2") && bitmap != null) {
                        // 视频缩略图上叠加播放图标
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon004);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(50, 50, 150, 150);
                        drawable.draw(canvas);
                    }
                    // Runs on the io thread and may pass a null bitmap, which shareWebPage sends
                    // without a thumbnail.
                    shareWebPage(h5Page, bitmap, id);

                }).doOnError(throwable -> {

                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody value) {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("download", e.toString());
                ToastUtil.showToastCenter("下载失败");
            }

            @Override
            public void onComplete() {
                Log.e("download", "下载成功");

            }
        });
    }

    /**
     * thumbData is a compressed image capped at 30000 bytes, and a null bitmap sends no thumbnail.
     * "friend" targets a chat session and "circle" the timeline, while any other id leaves scene
     * unset.
     */
    public void shareWebPage(H5Page h5Page, Bitmap bmp, String id) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = h5Page.getPageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = h5Page.getTitle();
        msg.description = h5Page.getDescription();
        msg.thumbData = bmp == null ? null : BitmapUtil.compressByQuality(bmp, 30000, true);// 将图片压缩到30k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is built from the "webpage" tag for this request.
        req.transaction = ConvertHelper.buildTransaction("webpage");
        req.message = msg;
        if (id.equals("friend")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (id.equals("circle")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        req.userOpenId = "YOUR_WECHAT_APP_ID";
        api.sendReq(req);
    }

    // 等比例缩放，以短边为基准，进行等比例缩放后，从中央截取一个正方形
    public Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        // A null bitmap or a nonpositive edge gives null, and any exception while scaling or
        // cropping also gives null.
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }
        // Example with 800x600 and edge 200: longerEdge = 200 * 800 / 600 = 266 in integer math,
        // so the scaled size is 266x200. The crop then starts at x = 33, y = 0 and is 200x200.
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        //压缩到一个最小长度是edgeLength的bitmap
        int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
        int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
        int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } catch (Exception e) {
            return null;
        }
        //从图中截取正中间的正方形部分。
        int xTopLeft = (scaledWidth - edgeLength) / 2;
        int yTopLeft = (scaledHeight - edgeLength) / 2;
        try {
            Bitmap result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
            // Only the intermediate scaled copy is recycled; the caller's bitmap is left alone.
            scaledBitmap.recycle();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Supplies Glide ListPreloader with the HD thumbnail URLs of upcoming rows, to load at low
     * priority.
     */
    private class MyPreloadModelProvider implements ListPreloader.PreloadModelProvider<String> {

        @Override
        public List<String> getPreloadItems(int position) {
            List<String> list = new ArrayList<>();
            // Returns up to six URLs from position on. With 10 items, position 7 yields items 7, 8
            // and 9, and a position past the end yields an empty list. Each item in that window
            // must have at least one resource, since get(0) is read without a check.
            if (position < adapter.getData().size()) {
                for (int i = position; i < (position + 6 < adapter.getData().size() ? position + 6 : adapter.getData().size()); i++) {
                    String url = adapter.getData().get(i).getResources().get(0).getThumbnailHDUrl();
                    list.add(url);
                }
            }
            return list;
        }

        @Override
        public RequestBuilder<Drawable> getPreloadRequestBuilder(String item) {
            // Preloads go to the disk cache as source data and skip the memory cache, so they fill
            // disk without taking memory.
            return Glide.with(mContext)
                    .load(item)
                    .priority(Priority.LOW)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .skipMemoryCache(true);
        }
    }

    private Set<Integer> preloadSet = new HashSet<>();
}
