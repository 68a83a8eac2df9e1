package com.jaltevio.littlecotton.activity.tel_login;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.util.ToastUtil;

/**
 * Holds the login screen's button state and runs the code request, turning the result into
 * LiveData updates that the activity observes.
 */
public class TelLoginVM extends BaseViewModel implements TelLoginModel.OnListener {
    private TelLoginModel model;

    public TelLoginVM(Application application) {
        super(application);
        model = new TelLoginModel(this);
    }

    private MutableLiveData<Boolean> canClickLD = new MutableLiveData<>();

    public MutableLiveData<Boolean> getCanClickLD() {
        return canClickLD;
    }

    public void canClick(boolean isPhoneMatch, boolean isProChecked) {
        // True only when both inputs are true. For example, a 10-character number with the box
        // ticked gives false.
        canClickLD.setValue(isPhoneMatch && isProChecked);
    }

    //手机号码，获取验证码
    public void getVCode(String phoneNum) {
        // Loading is shown before the request and cleared in the listener for either outcome.
        loading.setValue(true);
        JSONObject param = new JSONObject();
        param.put("mobile", phoneNum);
        model.getVCode(param);
    }


    @Override
    public void getVCodeListener(int code, ApiResponse response, ApiException e) {
        loading.setValue(false);
        // On failure only the loading flag changes; the button state and the intent LiveData stay
        // as they were.
        if (code == 1) {
            ToastUtil.showToastCenter("验证码发送成功");
            intent.setValue(true);
        }
    }
}
