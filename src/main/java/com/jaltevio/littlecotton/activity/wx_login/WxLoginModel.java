package com.jaltevio.littlecotton.activity.wx_login;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.vcode.UserResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

/**
 * Sends the WeChat auth code to the server and reports the "Token" header with the user. Failures
 * (e.g. 1004 for a code WeChat does not know) go through the common error routing of BaseObserver.
 */
public class WxLoginModel extends BaseModel {

    /**
     * Status 1 with the token and response set, or 0 with both null and the error.
     */
    interface OnListener {
        void wxLoginListener(int status, String token, UserResponse response, Throwable e);
    }

    private OnListener listener;

    WxLoginModel(OnListener listener) {
        this.listener = listener;
    }

    /**
     * The token is taken from the raw Response's headers; its body then goes through
     * CommonTransformer like every other reply.
     */
    void wxLogin(JSONObject jsonObject) {
        String[] token = new String[1];
        apiService.wxLogin(jsonObject)
                .map(response -> {
                    token[0] = response.headers().get("Token");
                    return response.body();
                })
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String data) {
                        UserResponse response = GsonUtils.parserJsonToObject(data, UserResponse.class);
                        listener.wxLoginListener(1, token[0], response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.wxLoginListener(0, null, null, e);
                    }
                }));
    }
}
