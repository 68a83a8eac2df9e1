/*
 * Sends the verification-code request through the shared API service and reports the outcome to a
 * single listener. On success it passes code 1 with the parsed response; on failure it passes code
 * 0 with the exception.
 */
package com.jaltevio.littlecotton.activity.tel_login;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

//手机登录Model
public class TelLoginModel extends BaseModel {
    /**
     * The view model that owns this model, set once in the constructor.
     */
    private OnListener listener;

    interface OnListener {
        void getVCodeListener(int code, ApiResponse response, ApiException e);
    }

    TelLoginModel(OnListener listener) {
        this.listener = listener;
    }


    //获取验证码
    void getVCode(JSONObject param) {
        apiService.getVCode(param)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String s) {
                        // The raw string from the callback is parsed here into the generic
                        // response type, and the listener receives it whatever its content.
                        ApiResponse response = GsonUtils.parserJsonToObject(s, ApiResponse.class);
                        listener.getVCodeListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getVCodeListener(0, null, e);
                    }
                }));
    }

}
