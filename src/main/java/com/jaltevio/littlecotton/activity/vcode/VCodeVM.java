/*
 * Holds the verification screen's state: a once-per-second countdown published on timeLD, and the
 * request flow that sends and checks codes through VCodeModel. A successful check stores the token
 * in the "xmh" preferences and then fetches the user; storing the user and the login flag fires
 * intent, which the activity observes to move on. The countdown starts as soon as the view model
 * is created and is cancelled in onCleared.
 */
package com.jaltevio.littlecotton.activity.vcode;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.util.RxTimer;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

public class VCodeVM extends BaseViewModel implements VCodeModel.OnListener {

    private RxTimer rxTimer;
    private MutableLiveData<Integer> timeLD = new MutableLiveData<>();
    private VCodeModel model = new VCodeModel(this);

    public VCodeVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onVMCreate(LifecycleOwner owner) {
        super.onVMCreate(owner);
        timerStart();
    }

    /**
     * Tick n gives 60 - n, and positive results are published minus one, so ticks 0, 1 and 59
     * publish 59, 58 and 0, and later ticks publish nothing.
     */
    public void timerStart(){
        //开始计时，每秒操作
        // One timer, so a restart replaces the running countdown.
        if (rxTimer == null) {
            rxTimer = new RxTimer();
        }
        rxTimer.interval(0L,1000L,number -> {
            long futureTime = 60L;
            long time = futureTime - number;
            if(time>0){
                timeLD.setValue((int)(time-1));
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        rxTimer.cancel();
    }

    public MutableLiveData<Integer> getTimeLD(){
        return timeLD;
    }

    /**
     * wxCode 0 picks the plain endpoint and any other value the bind endpoint; loading is cleared
     * again in getVCodeListener.
     */
    public void getVCode(String phoneNum, int wxCode){
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile",phoneNum);
        if(wxCode == 0){
            model.getVCode(jsonObject);
        }else{
            model.getVCodeBind(jsonObject);
        }
    }

    /**
     * The same wxCode rule picks between verifyCode and verifyBindVCode; loading is cleared in
     * verifyCodeListener.
     */
    public void verifyCode(String phoneNum, String code, int wxCode){
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile",phoneNum);
        jsonObject.put("validateCode",code);
        jsonObject.put("clientType",3);
        if(wxCode == 0){
            model.verifyCode(jsonObject);
        }else{
            model.verifyBindVCode(jsonObject);
        }
    }

    @Override
    public void getVCodeListener(int status, ApiResponse response, ApiException e) {
        loading.setValue(false);
        if (status == 1) {
            //成功
            ToastUtils.showShort("验证码发送成功");
        }
    }

    @Override
    public void verifyCodeListener(int status, String token, Throwable e) {
        loading.setValue(false);
        if (status == 1) {
            SPUtils.getInstance("xmh").put("xmh_token",token);
            model.getUser(new JSONObject());
        }else{
            // A failure that carries an error shows no toast here; only a response without a token
            // shows the code-error message.
            if(e == null){
                ToastUtil.showToastCenter("验证码错误或失效");
            }
        }
    }

    @Override
    public void getUserListener(int status, UserResponse response, ApiException e) {
        // loading was already cleared in verifyCodeListener before getUser ran, so it is not
        // touched here.
        if (status == 1) {
            SPUtils.getInstance("xmh").put("xmh_user", GsonUtils.toJson(response.getUser()));
            SPUtils.getInstance("xmh").put("xmh_is_login",true);
            intent.setValue(true);
        }
    }
}
