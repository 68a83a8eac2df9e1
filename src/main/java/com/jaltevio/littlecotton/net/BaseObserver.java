/*
 * Adapts RxJava network results to a two-method callback. Each emitted item is turned back into a
 * JSON string and handed to success. Each error goes through a dispatch on its server code, which
 * shows toasts, forces re-login or raises an app-update popup. Every branch except the update one
 * then calls error. The update popup binds the download service and writes progress onto the
 * popup's button, and a static flag in BaseActivity stops a second popup from opening.
 */
package com.jaltevio.littlecotton.net;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.jaltevio.littlecotton.activity.tel_login.TelLoginActivity;
import com.jaltevio.littlecotton.base.BaseActivity;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.service.DownloadService;
import com.jaltevio.littlecotton.util.GsonUtils;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.PopupUpdateView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseObserver<T> implements Observer<T> {

    /**
     * Receives every result; it must be non-null, since onNext and onCommonError call it without a
     * check.
     */
    private OnBaseCallback onBaseCallback;

    public BaseObserver(OnBaseCallback onBaseCallback) {
        this.onBaseCallback = onBaseCallback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object t) {

        // The item is turned back into JSON text, so callers parse the string into their own type;
        // the typed value itself is not passed on.
        String json = GsonUtils.toJsonString(t);
        onBaseCallback.success(json);

    }

    @Override
    public void onError(Throwable e) {
        // The cast requires upstream code to have mapped every failure into ApiException before it
        // arrives here.
        onCommonError((ApiException) e);
    }

    @Override
    public void onComplete() {

    }

    public void onCommonError(ApiException ex) {

        // Codes are checked in order, and any code not matched falls to the final branch, which
        // toasts the server message.
        if (ex.getCode() == 1001) { //接口认证失败
            ToastUtil.showToastCenter("接口认证失败");
            onBaseCallback.error(ex);
        } else if (ex.getCode() == 401) { //token失效
            // Wipes every entry in the preferences file named xmh, then opens the phone login
            // screen.
            SPUtils.getInstance("xmh").clear();
            ActivityUtils.startActivity(TelLoginActivity.class);
            onBaseCallback.error(ex);
        } else if (ex.getCode() == 1003) {
            ToastUtil.showToastCenter(ex.getMessage());
            onBaseCallback.error(ex);
        } else if (ex.getCode() == 1004) {
            ToastUtil.showToastCenter("获取微信Token失败");
            onBaseCallback.error(ex);
        } else if (ex.getCode() == 503) {
            // The 503 branch never calls onBaseCallback.error. Once the flag is set below, later
            // 503 errors return here with no popup and no toast.
            if (BaseActivity.isHasPop()) {
                return;
            }
            ApiResponse.AppVersion appVersion = ex.getVersion();
            PopupUpdateView popupUpdateView = new PopupUpdateView(BaseActivity.getCurrentActivity());
            popupUpdateView.setData(appVersion);
            // As on the splash: both listeners are removed, then the download service is bound and
            // its progress shown on the button; with no target activity it opens the installer.
            popupUpdateView.setOnClick(() -> {
                popupUpdateView.closeIv.setOnClickListener(null);
                popupUpdateView.updateTv.setOnClickListener(null);
                // The activity is looked up again at click time, so the bind uses whichever
                // activity is current then, not necessarily the one the popup was built on.
                Activity activity = BaseActivity.getCurrentActivity();
                Intent intent = new Intent(activity, DownloadService.class);
                intent.putExtra("download_url", appVersion.getUrl());
                activity.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        ((DownloadService.DownloadBinder) service).getService().setOnProgressListener(progress -> {
                            // A value of 2 marks completion; any other value is treated as a
                            // fraction, so 0.375 gives (int) 37.5 = 37, shown as 下载中37%.
                            if (progress == 2) { //下载完成
                                // Inside the lambda, this refers to the enclosing
                                // ServiceConnection, so the connection that was bound is the one
                                // unbound.
                                activity.unbindService(this);
                            } else {
                                popupUpdateView.updateTv.setText("下载中" + (int) (progress * 100) + "%");
                            }
                        });
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                }, Context.BIND_AUTO_CREATE);
            });
            // Neither the back key nor a tap outside closes this popup.
            new XPopup.Builder(BaseActivity.getCurrentActivity())
                    .hasShadowBg(true)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onCreated() {

                        }

                        @Override
                        public void beforeShow() {
                            Log.e("tag", "beforeShow，在每次show之前都会执行，可以用来进行多次的数据更新。");
                        }

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public boolean onBackPressed() {
                            // Returning true also consumes the back key in the callback.
                            return true;
                        }
                    })//自定义Popup
                    .asCustom(popupUpdateView)
                    .show();
            // Set after show and not reset in this class, so it stays true until other code clears
            // it.
            BaseActivity.setHasPop(true);
        } else if (ex.getCode() == 3001 || ex.getCode() == 3002) { //不弹提示，只回调错误
            // These codes are silent: the caller gets the error with no toast.
            onBaseCallback.error(ex);
        } else {
            ToastUtil.showToastCenter(ex.getMessage());
            onBaseCallback.error(ex);
        }
    }

}
