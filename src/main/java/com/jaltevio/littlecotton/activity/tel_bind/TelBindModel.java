/*
 * Requests a binding verification code through apiService and reports the result to the OnListener
 * passed in. On success the body is parsed into an ApiResponse and reported with what = 1. On
 * failure, what = 0 comes with a null response and the ApiException. The view model passes itself
 * as the listener and builds the JSON params.
 */
package com.jaltevio.littlecotton.activity.tel_bind;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class TelBindModel extends BaseModel {
    interface OnListener{
        void getVCodeListener(int what, ApiResponse apiResponse, ApiException e);
    }

    private OnListener listener;

    TelBindModel(OnListener listener) {
        this.listener = listener;
    }

    void getVCode(JSONObject params){
        // Success here means a body reached the success callback; none of its fields are checked
        // before what 1 is reported.
        apiService.getBindVCode(params).compose(new CommonTransformer<>()).subscribe(new BaseObserver(new OnBaseCallback() {
            @Override
            public void success(String json) {
                ApiResponse apiResponse = GsonUtils.parserJsonToObject(json,ApiResponse.class);
                listener.getVCodeListener(1,apiResponse,null);
            }

            @Override
            public void error(ApiException e) {
                listener.getVCodeListener(0,null,e);
            }
        }));
    }
}
