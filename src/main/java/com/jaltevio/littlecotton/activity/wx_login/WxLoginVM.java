package com.jaltevio.littlecotton.activity.wx_login;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.vcode.UserResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.User;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

/**
 * Logs in with a WeChat auth code. A user with a phone number is stored as VCodeVM does and
 * intent fires (home); a user without one keeps only the token and bindLD fires (bind a phone).
 */
public class WxLoginVM extends BaseViewModel implements WxLoginModel.OnListener {

    private MutableLiveData<Boolean> bindLD = new MutableLiveData<>();
    private WxLoginModel model = new WxLoginModel(this);

    public WxLoginVM(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getBindLD() {
        return bindLD;
    }

    public void wxLogin(String code) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        model.wxLogin(jsonObject);
    }

    @Override
    public void wxLoginListener(int status, String token, UserResponse response, Throwable e) {
        loading.setValue(false);
        if (status == 1) {
            // The token is stored in both cases: the bind requests that follow need it.
            SPUtils.getInstance("xmh").put("xmh_token", token);
            User user = response.getUser();
            if (user == null || TextUtils.isEmpty(user.getMobile())) {
                bindLD.setValue(true);
            } else {
                SPUtils.getInstance("xmh").put("xmh_user", GsonUtils.toJson(user));
                SPUtils.getInstance("xmh").put("xmh_is_login", true);
                intent.setValue(true);
            }
        } else {
            // BaseObserver has already shown the reason.
            finish.setValue(true);
        }
    }
}
