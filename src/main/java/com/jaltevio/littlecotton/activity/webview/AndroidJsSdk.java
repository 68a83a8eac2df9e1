/*
 * Exposes native share actions to JavaScript in a WebView. Each bridge call asks the server for an
 * H5Page by type, downloads that page's image, and shares the page to a WeChat chat with the image
 * as its thumbnail. Both bridge methods follow the same path: the getH5Page response goes to
 * download on the IO scheduler, which then calls share to build and send the SDK request. The
 * activity reference is held until destory clears it, and share needs it to create the SDK API.
 */
package com.jaltevio.littlecotton.activity.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.net.ApiService;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.BitmapUtil;
import com.jaltevio.littlecotton.util.ConvertHelper;
import com.jaltevio.littlecotton.util.GsonUtils;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class AndroidJsSdk implements IAndroidJsSdk {

    private Activity mActivity;
    /**
     * Static, so one API service is created when the class loads and is shared by every instance.
     */
    protected static ApiService apiService = RetrofitManager.getApiService();
    private IWXAPI api;

    public AndroidJsSdk(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Called from page script with type order; errors are ignored, so the page gets no feedback on
     * failure.
     */
    @JavascriptInterface
    @Override
    public void order() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "order");
        apiService.getH5Page(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String data) {
                        H5Page h5Page = GsonUtils.parserJsonToObject(data, H5Page.class);
                        download(h5Page);
                    }

                    @Override
                    public void error(ApiException exception) {

                    }
                }));
    }

    /**
     * Same flow as order, differing only in the type sent, which selects a different H5Page.
     */
    @JavascriptInterface
    @Override
    public void shareInviteOrder() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "shareInviteOrder");
        apiService.getH5Page(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String data) {
                        H5Page h5Page = GsonUtils.parserJsonToObject(data, H5Page.class);
                        download(h5Page);
                    }

                    @Override
                    public void error(ApiException exception) {

                    }
                }));
    }

    /**
     * Decodes the downloaded image and hands the bitmap straight to share inside doOnNext, so
     * decoding and sharing run on an IO thread. The final observer has empty callbacks and only
     * starts the subscription.
     */
    private void download(H5Page h5Page) {
        RetrofitManager.getApiService().downloadFile(h5Page.getImageUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(responseBody -> {
                    Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
                    share(h5Page, bitmap);
                })
                .doOnError(t -> {
                    ToastUtil.showToastCenter("下载失败");
                    Log.e("**-**", "accept on error: " + h5Page.getImageUrl(), t);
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

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Wraps the page URL, title and description in a webpage message sent to the session scene, a
     * single chat.
     */
    private void share(H5Page h5Page, Bitmap bitmap) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = h5Page.getPageUrl();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = h5Page.getTitle();
        msg.description = h5Page.getDescription();
        // A sample size of 4 shrinks each side to about a quarter, e.g. 800x600 becomes 200x150,
        // and true recycles the source bitmap.
        Bitmap thumb = ImageUtils.compressBySampleSize(bitmap, 4, true);
        msg.thumbData = BitmapUtil.compressByQuality(thumb, 30000L, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ConvertHelper.buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.userOpenId = "YOUR_WECHAT_APP_ID";

        // A new API handle is created and registered on every share, replacing the previous one in
        // the api field.
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }

    /**
     * Drops the activity reference so the bridge does not keep the host alive after it closes.
     */
    public void destory() {
        mActivity = null;
    }
}
