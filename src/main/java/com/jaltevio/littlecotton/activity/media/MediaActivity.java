/*
 * Shows a vertically paged feed of Dynamic items that starts at the item the caller chose, and
 * lets the user save or share the one on screen. The first list and the circle come from
 * DataHolder, and later pages come from MediaVM through getListLD, where the clear flag chooses
 * between replacing and appending. Each time a page settles or MediaAdapter reports a child
 * scroll, a set of current-item fields is rewritten. btnClick, download and share then read those
 * fields instead of the adapter. Sharing downloads the HD thumbnail and sends it to WeChat: as an
 * image for type-1 items, or, for other types, as a webpage link after an H5Page has been fetched
 * and its observer has called download.
 */
package com.jaltevio.littlecotton.activity.media;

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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.base.BetterRecyclerView;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.util.BitmapUtil;
import com.jaltevio.littlecotton.util.ConvertHelper;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.FileUtil;
import com.jaltevio.littlecotton.util.PagerSnapHelperX;
import com.jaltevio.littlecotton.util.PermissionUtils;
import com.jaltevio.littlecotton.util.RxTimer;
import com.jaltevio.littlecotton.util.StatusBarUtils;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.PopupMediaInfo;
import com.jaltevio.littlecotton.view.PopupShare;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

public class MediaActivity extends AgentVMActivity<MediaVM> implements MediaAdapter.ChildItemClick, MediaAdapter.ChildItemScroll {
    /**
     * Request code sent with the storage permission request in btnClick.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 10002;
    private String storagePermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    @BindView(R.id.recyclerView)
    BetterRecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.flDownload)
    FrameLayout flDownload;
    @BindView(R.id.btnInfo)
    ImageView btnInfo;
    @BindView(R.id.flShare)
    FrameLayout flShare;
    private MediaAdapter adapter;
    private RxTimer rxTimer;
    /**
     * When true, the next list from getListLD replaces the adapter data; when false it is
     * appended. refresh() sets it to true and the load-more listener sets it to false.
     */
    private boolean clear = true;
    /**
     * These describe the item on screen. initViews, the idle-scroll listener and onChildItemScroll
     * write them, and download, share and getH5Page read them. dynamicType is "1" for type 1 and
     * "2" for any other type.
     */
    private String dynamicType, dynamicId, resourceId, dynamicCircle;
    private CircleResponse.Circle circle;
    private String thumbUrl;
    private Resource resource;
    /**
     * Start index taken from the intent's "position" extra; it is only set in initViews and is not
     * changed by later scrolling.
     */
    private int position = 0;
    private int oldPosition = -1;
    /**
     * URL of the full resource, fetched by download() only when shareMode is negative.
     */
    private String downloadUrl = "";
    private Set<Integer> preloadSet = new HashSet<>();
    /**
     * -1 means save to storage, 1 means share to a friend session and 2 means share to the
     * timeline. It decides which URL download() fetches and what it does with the bytes.
     */
    private int shareMode = -1;
    private IWXAPI api;
    /**
     * Filled in by the h5LD observer; the webpage branch of share() reads it.
     */
    private H5Page h5Page;//H5分享对象

    @Override
    public int getLayoutId() {
        return R.layout.activity_media;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Creates the WeChat API handle and registers the app; share() sends every request through
        // this handle.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        StatusBarUtils.setDarkMode(this);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        position = getIntent().getIntExtra("position", 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MediaAdapter(this);
        adapter.setChildItemClick(this);
        adapter.setChildItemScroll(this);
        // Binding gives the adapter its RecyclerView, which the getViewByPosition lookups for
        // autoplay depend on.
        adapter.bindToRecyclerView(recyclerView);
        PagerSnapHelperX pagerSnapHelper = new PagerSnapHelperX();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        // The "dynamics" entry must exist and hold an item at position, because list.get runs
        // before preloadImage's null check.
        List<Dynamic> list = (List<Dynamic>) DataHolder.getInstance().getData("dynamics");
        circle = (CircleResponse.Circle) DataHolder.getInstance().getData("circle");
        // Seeds the VM's lastID from the intent; refresh() sets it back to an empty string before
        // reloading.
        vm.setLastID(getIntent().getStringExtra("lastID"));
        // Both branches take resource 0 and differ only in dynamicType, so a dynamic with an empty
        // resource list throws here.
        Dynamic dynamic = list.get(position);
        dynamicId = dynamic.getId();
        if (dynamic.getType() == 1) {
            resource = dynamic.getResources().get(0);
            resourceId = dynamic.getResources().get(0).getId();
            downloadUrl = dynamic.getResources().get(0).getUrl();
            thumbUrl = dynamic.getResources().get(0).getThumbnailHDUrl();
            dynamicType = "1";
            dynamicCircle = dynamic.getCircleID();
        } else {
            resource = dynamic.getResources().get(0);
            resourceId = dynamic.getResources().get(0).getId();
            downloadUrl = dynamic.getResources().get(0).getUrl();
            thumbUrl = dynamic.getResources().get(0).getThumbnailHDUrl();
            dynamicType = "2";
            dynamicCircle = dynamic.getCircleID();
        }
        // Fills the adapter with the DataHolder list and jumps to the start position.
        preloadImage(list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the page at the first visible position becomes current: a
                // type-2 page starts its video, and the current-item fields are rewritten.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A global player in the prepared state is reset before the new page's video
                    // starts.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PREPARED) {
                        Jzvd.CURRENT_JZVD.reset();
                    }
                    // This local hides the position field, so the field keeps the intent's start
                    // index; starting at 3 and swiping to 4 leaves the field at 3.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    // childIndex 0 selects the page's first resource.
                    onChildItemScroll(position, 0);
                    Dynamic dynamic = adapter.getData().get(position);
                    if (dynamic != null) {
                        if (dynamic.getType() == 2) {
                            // getViewByPosition gives null when that page's view is not laid out,
                            // and then autoplay is skipped.
                            JzvdGz jzvdGz = (JzvdGz) adapter.getViewByPosition(position, R.id.jzView);
                            if (jzvdGz != null) {
                                jzvdGz.startVideo();
                            }
                        }
                    }
                    if (dynamic == null) return;
                    dynamicId = dynamic.getId();
                    // This repeats the assignment from resource 0, so after settling, the fields
                    // always point at the page's first resource.
                    if (dynamic.getType() == 1) {
                        resource = dynamic.getResources().get(0);
                        resourceId = dynamic.getResources().get(0).getId();
                        downloadUrl = dynamic.getResources().get(0).getUrl();
                        thumbUrl = dynamic.getResources().get(0).getThumbnailHDUrl();
                        dynamicType = "1";
                        dynamicCircle = dynamic.getCircleID();
                    } else {
                        resource = dynamic.getResources().get(0);
                        resourceId = dynamic.getResources().get(0).getId();
                        downloadUrl = dynamic.getResources().get(0).getUrl();
                        thumbUrl = dynamic.getResources().get(0).getThumbnailHDUrl();
                        dynamicType = "2";
                        dynamicCircle = dynamic.getCircleID();
                    }
                }
            }
        });
        // Pull-to-refresh replaces the list, while load-more appends to it because clear is set to
        // false first.
        refresh.setOnRefreshListener(refreshLayout -> refresh());
        refresh.setOnLoadMoreListener(refreshLayout -> {
            clear = false;
            vm.getHomeDynamicList(circle);
        });
    }

    /**
     * Load-more is enabled again here because subscribe() turns it off after an empty page.
     */
    public void refresh() {
        clear = true;
        vm.setLastID("");
        refresh.setEnableLoadMore(true);
        vm.getHomeDynamicList(circle);
    }

    @OnClick({R.id.btnInfo, R.id.flDownload, R.id.flShare})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.flDownload:
                shareMode = -1;
                // When the permission is missing, download() runs later from
                // onRequestPermissionsResult once it is granted.
                if (PermissionUtils.checkPermission(this, storagePermission)) {
                    download();
                } else {
                    PermissionUtils.requestPermission(this, storagePermission, PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.btnInfo:
                PopupMediaInfo popupMediaInfo = new PopupMediaInfo(this);
                // The info popup shows the current resource as the scroll fields last set it.
                popupMediaInfo.setData(resource);
                new XPopup.Builder(this).hasShadowBg(false).asCustom(popupMediaInfo).show();
                break;
            case R.id.flShare:
                PopupShare popupShare = new PopupShare(this);
                // "friend" selects mode 1 and any other type selects mode 2. A type-1 item goes
                // straight to download(), which then shares the image; other types request an H5
                // page first, and its observer calls download().
                popupShare.setOnItemClick(type -> {
                    if (type.equals("friend")) {
                        shareMode = 1;
                    } else {
                        shareMode = 2;
                    }
                    if (dynamicType.equals("1")) {
                        download();
                    } else {
                        vm.getH5Page(dynamicId, resourceId, dynamicType, dynamicCircle);
                    }
                });
                new XPopup.Builder(this).popupAnimation(PopupAnimation.TranslateFromBottom).hasShadowBg(false).enableDrag(false).asCustom(popupShare).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every granted entry calls download(), and every denied one shows a toast; with the
        // single permission requested here, that is at most one download.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                ToastUtil.showToastCenter("请开启权限");
            } else {
                download();
            }
        }
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // The page is stored before download() runs, because share() reads h5Page for non-image
        // items.
        vm.h5LD.observe(this, h5Page -> {
            this.h5Page = h5Page;
            download();
        });
        vm.getListLD().observe(this, list -> {
            // Both indicators are finished whichever one started the request, with a 500 ms delay.
            refresh.finishLoadMore(500);
            refresh.finishRefresh(500);
            if (clear) {
                adapter.setNewData(list);
                if (list.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new timer is made on each replacing load, and onDestroy cancels only the
                    // latest one.
                    rxTimer = new RxTimer();
                    // After 500 ms, if the first item is a type-2 video, its player is started; a
                    // null view skips this.
                    rxTimer.timer(500, number -> {
                        Dynamic dynamic = list.get(0);
                        if (dynamic != null) {
                            if (dynamic.getType() == 2) {
                                JzvdGz jzvdGz = (JzvdGz) adapter.getViewByPosition(0, R.id.jzView);
                                if (jzvdGz != null) {
                                    jzvdGz.startVideo();
                                }
                            }
                        }
                    });
                }
            } else {
                adapter.addData(list);
            }
            // An empty result turns load-more off until refresh() turns it back on.
            if (list.isEmpty()) {
                refresh.setEnableLoadMore(false);
            }
        });
    }

    @Override
    public void onChildItemClick(int position, int childIndex) {
        // Each control toggles on its own. The three stay in step only while they share one
        // visibility, which hideInfoDownloadAndShare() keeps by hiding all three.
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
    }

    @Override
    public void onChildItemScroll(int parentIndex, int childIndex) {
        // The null check covers an index that has no item in the adapter.
        Dynamic dynamic = adapter.getItem(parentIndex);
        if (dynamic == null) return;
        dynamicId = dynamic.getId();
        // For type 1, childIndex selects the resource when it is in range. With 3 resources, index
        // 2 picks the third, and index 3 leaves every field unchanged.
        if (dynamic.getType() == 1) {
            if (dynamic.getResources() != null) {
                if (dynamic.getResources().size() > childIndex) {
                    resource = dynamic.getResources().get(childIndex);
                    resourceId = dynamic.getResources().get(childIndex).getId();
                    downloadUrl = dynamic.getResources().get(childIndex).getUrl();
                    thumbUrl = dynamic.getResources().get(childIndex).getThumbnailHDUrl();
                    dynamicType = "1";
                    dynamicCircle = dynamic.getCircleID();
                }
            }
        } else {
            // For other types the first resource is used whatever childIndex is, provided the list
            // is not empty.
            if (dynamic.getResources() != null && dynamic.getResources().size() > 0) {
                resource = dynamic.getResources().get(0);
                resourceId = dynamic.getResources().get(0).getId();
                downloadUrl = dynamic.getResources().get(0).getUrl();
                thumbUrl = dynamic.getResources().get(0).getThumbnailHDUrl();
                dynamicType = "2";
                dynamicCircle = dynamic.getCircleID();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * Hides all three controls together, so the separate toggles in onChildItemClick start again
     * from one shared state.
     */
    public void hideInfoDownloadAndShare() {
        this.btnInfo.setVisibility(View.GONE);
        this.flDownload.setVisibility(View.GONE);
        this.flShare.setVisibility(View.GONE);
    }

    private void download() {
        String url;
        // Saving fetches the full resource, and sharing fetches only the HD thumbnail.
        if (shareMode < 0) {
            url = downloadUrl;
        } else {
            url = thumbUrl;
        }
        // The loading flag is cleared on the UI thread in each doOnNext branch, or in onError.
        vm.getLoading().setValue(true);
        // Because of observeOn(io), doOnNext runs on an IO thread, so the file write and the
        // bitmap decode stay off the main thread, and UI updates are posted with runOnUiThread.
        RetrofitManager.getApiService().downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody it) {
                        if (shareMode < 0) {
                            String suffix;
                            if (dynamicType.equals("1")) {
                                // 文件的后缀名
                                suffix = ".jpg";
                            } else {
                                suffix = ".mp4";
                            }
                            // The file goes to the external storage root under /xmh/, named by the
                            // current millisecond plus the suffix, such as <millis>.mp4.
                            File file = new File(Environment.getExternalStorageDirectory() + "/xmh/" + System.currentTimeMillis() + suffix);
                            // 将文件输出到SD卡中
                            boolean success = FileIOUtils.writeFileFromIS(file, it.byteStream());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vm.getLoading().setValue(false);
                                    if (success) {
                                        ToastUtil.showToastCenter("下载成功");
                                        FileUtil.notifySystemToScan(file);
                                    } else {
                                        ToastUtil.showToastCenter("下载失败");
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vm.getLoading().setValue(false);
                                }
                            });
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, which
                            // halves the bitmap's memory.
                            opts.inPreferredConfig = Bitmap.Config.RGB_565;
                            // share() may draw the play logo straight onto this bitmap.
                            opts.inMutable = true;
                            // decodeStream returns null for bytes it cannot decode; the body is
                            // closed only after decoding.
                            Bitmap bitmap = BitmapFactory.decodeStream(it.byteStream(), null, opts);
                            it.close();
                            // share() runs on this IO thread, not on the main thread.
                            share(bitmap);
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable it) {
                        ToastUtil.showToastCenter("下载失败");
                        Log.e("**-**", "accept on error: " + downloadUrl, it);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError runs on the main thread and clears the loading flag; onNext is
                        // empty because doOnNext has already handled the body.
                        vm.getLoading().setValue(false);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                    }
                });
    }

    private void preloadImage(List<Dynamic> list) {
        // With a null list the adapter stays empty and no scroll happens.
        if (list == null) return;
        adapter.setNewData(list);
        // Jumps to the tapped item without animating.
        recyclerView.scrollToPosition(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxTimer != null) {
            rxTimer.cancel();
        }
        Jzvd.releaseAllVideos();
    }

    private void share(Bitmap bitmap) {
        // Type "1" is sent as an image. It is first saved as a JPEG into the download cache, named
        // by the current millisecond; if saving fails, the bitmap itself goes into WXImageObject.
        if (dynamicType.equals("1")) {
            WXImageObject imgObj = null;
            String imgFile = PathUtils.getDownloadCachePath() + "/" + System.currentTimeMillis();
            if (ImageUtils.save(bitmap, imgFile, Bitmap.CompressFormat.JPEG)) {
                imgObj = new WXImageObject();
                imgObj.imagePath = imgFile;
            } else {
                imgObj = new WXImageObject(bitmap);
            }

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            //   设置缩略图
            Bitmap thumbBmp = ImageUtils.compressBySampleSize(bitmap, 4, true);
            msg.thumbData = BitmapUtil.compressByQuality(thumbBmp, 30000L, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Builds the transaction tag from "img"; the webpage branch uses "webpage".
            req.transaction = ConvertHelper.buildTransaction("img");
            req.message = msg;
            //此api可以发送好友和朋友圈
            if (shareMode == 1) {//好友
                // When shareMode is neither 1 nor 2, scene keeps the SDK default.
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (shareMode == 2) {//朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            req.userOpenId = "YOUR_WECHAT_APP_ID";
            //调用api接口发送数据到微信
            api.sendReq(req);
        } else {
            // h5Page must already be set, which happens through the h5LD observer before
            // download() leads here.
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = h5Page.getPageUrl();
            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            mediaMessage.title = h5Page.getTitle();
            mediaMessage.description = h5Page.getDescription();
            // A 200 px square is requested. If either side of the source is 200 or less, the
            // decoded bitmap comes back unchanged and the logo is drawn on it directly. A
            // thumbnail that did not decode leaves the page without one.
            Bitmap thumb = centerSquareScaleBitmap(bitmap, 200);
            if (thumb != null) {
                Drawable logo = getResources().getDrawable(R.drawable.icon004);
                //设置缩略图
                Canvas canvas = new Canvas(thumb);
                // In the 200 px square these bounds draw a 100x100 logo centred with a 50 px
                // margin on every side.
                logo.setBounds(50, 50, 150, 150); // 数字可以自己调整
                logo.draw(canvas); //Logo
                mediaMessage.setThumbImage(thumb);
            }
            //发送请求
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            request.transaction = ConvertHelper.buildTransaction("webpage");
            request.message = mediaMessage;
            //此api可以发送好友和朋友圈
            if (shareMode == 1) {//好友
                request.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (shareMode == 2) {//朋友圈
                request.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            request.userOpenId = "YOUR_WECHAT_APP_ID";
            api.sendReq(request);
        }
    }

    /**
     * Scales the bitmap so its shorter side equals edgeLength, then crops the centre square. It
     * returns null for a null bitmap, a non-positive edge, or a failed bitmap call, and returns
     * the input itself when either side is no larger than edgeLength.
     */
    public Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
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
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                // The intermediate scaled copy is recycled after the crop; the source bitmap is
                // left as it is.
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }
}
