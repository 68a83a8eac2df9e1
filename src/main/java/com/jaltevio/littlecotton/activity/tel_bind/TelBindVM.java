/*
 * Turns a phone number into a verification code request and reports the outcome through the base
 * class's loading and intent LiveData.
 */
package com.jaltevio.littlecotton.activity.tel_bind;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.util.ToastUtil;

public class TelBindVM extends BaseViewModel implements TelBindModel.OnListener {

    private TelBindModel model;
    public TelBindVM(Application application) {
        super(application);
        model = new TelBindModel(this);
    }

    public void getVCode(String phone){
        // Loading is set before the request and cleared in the callback for both outcomes.
        loading.setValue(true);
        JSONObject params = new JSONObject();
        params.put("mobile", phone);

        model.getVCode(params);
    }

    @Override
    public void getVCodeListener(int what, ApiResponse apiResponse, ApiException e) {
        loading.setValue(false);
        switch (what){
            case 1:{
                ToastUtil.showToastCenter("验证码发送成功");
                // Setting intent is what moves TelBindActivity to the code screen; on what 0
                // nothing is posted, so the user stays on this screen.
                intent.setValue(true);
            }
            break;
        }
    }
}
