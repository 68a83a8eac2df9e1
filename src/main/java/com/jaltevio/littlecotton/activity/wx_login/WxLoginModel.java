package com.jaltevio.littlecotton.activity.wx_login;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.vcode.UserResponse;
import com.jaltevio.littlecotton.base.BaseModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * Sends the WeChat auth code to the server and reports the "Token" header with the user.
 */
public class WxLoginModel extends BaseModel {

    /**
     * Status 1 with the token and response set, or 0 with both null; on 0 the Throwable is set
     * only when the request itself failed.
     */
    interface OnListener {
        void wxLoginListener(int status, String token, UserResponse response, Throwable e);
    }

    private OnListener listener;

    WxLoginModel(OnListener listener) {
        this.listener = listener;
    }

    /**
     * Subscribes with a plain Observer, as VCodeModel does, so the raw Response with its headers
     * reaches onNext.
     */
    void wxLogin(JSONObject jsonObject) {
        apiService.wxLogin(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<UserResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<UserResponse> value) {
                        String token = value.headers().get("Token");
                        if (token != null && value.body() != null) {
                            listener.wxLoginListener(1, token, value.body(), null);
                        } else {
                            listener.wxLoginListener(0, null, null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.wxLoginListener(0, null, null, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
