/*
 * Runs the verification-code network calls for VCodeVM and reports each outcome through
 * OnListener, with status 1 for success and 0 for failure. Send-code requests and the user lookup
 * go through CommonTransformer and BaseObserver, which hand back a JSON string parsed with
 * GsonUtils. The two verify calls subscribe on the io scheduler, observe on the main thread, and
 * take the login token from the response's "Token" header rather than the body. Each request has a
 * plain and a bind variant chosen by the caller, and both report to the same callback.
 */
package com.jaltevio.littlecotton.activity.vcode;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class VCodeModel extends BaseModel {

    /**
     * Status 1 comes with a parsed response or token and a null error; status 0 comes with a null
     * payload, and for verifyCodeListener its error can also be null when the server answered
     * without a token.
     */
    interface OnListener{
        void getVCodeListener(int status, ApiResponse response, ApiException e);
        void verifyCodeListener(int status, String token, Throwable e);
        void getUserListener(int status, UserResponse response, ApiException e);
    }

    /**
     * Set once in the constructor and shared by every request below.
     */
    private OnListener listener;

    VCodeModel(OnListener listener){
        this.listener = listener;
    }

    void getVCode(JSONObject jsonObject){
        apiService.getVCode(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String data) {
                        ApiResponse response = GsonUtils.parserJsonToObject(data, ApiResponse.class);
                        listener.getVCodeListener(1,response,null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getVCodeListener(0,null,e);
                    }
                }));
    }

    /**
     * Same flow as getVCode against the bind endpoint; results arrive through the same
     * getVCodeListener, so the listener cannot tell the two apart.
     */
    void getVCodeBind(JSONObject jsonObject){
        apiService.getBindVCode(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String data) {
                        ApiResponse response = GsonUtils.parserJsonToObject(data, ApiResponse.class);
                        listener.getVCodeListener(1,response,null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getVCodeListener(0,null,e);
                    }
                }));
    }

    void verifyCode(JSONObject jsonObject) {
        apiService.verifyCode(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response value) {
                        // A response lacking the header is reported as status 0 with no error,
                        // which VCodeVM shows as a wrong or expired code.
                        String token = value.headers().get("Token");
                        if(token!=null){
                            listener.verifyCodeListener(1,token,null);
                        }else{
                            listener.verifyCodeListener(0,null,null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures carry the Throwable, which lets the listener tell them
                        // apart from a missing token.
                        listener.verifyCodeListener(0,null, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same as verifyCode but against the bind endpoint, reporting through verifyCodeListener.
     */
    void verifyBindVCode(JSONObject jsonObject) {
        apiService.verifyBindVCode(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response value) {
                        String token = value.headers().get("Token");
                        if(token!=null){
                            listener.verifyCodeListener(1,token,null);
                        }else{
                            listener.verifyCodeListener(0,null,null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.verifyCodeListener(0,null, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called by VCodeVM once a token is stored; the parsed UserResponse goes to getUserListener
     * with status 1.
     */
    void getUser(JSONObject jsonObject){
        apiService.getUser(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String data) {
                        UserResponse response = GsonUtils.parserJsonToObject(data, UserResponse.class);
                        listener.getUserListener(1,response,null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getUserListener(0,null,e);
                    }
                }));
    }
}
