/*
 * Sends the version-check request through apiService, applies CommonTransformer and subscribes a
 * BaseObserver whose callbacks report to the listener given at construction. On success the
 * response string is parsed into ApiResponse with GsonUtils, and on error the ApiException is
 * passed on.
 */
package com.jaltevio.littlecotton.activity.splash;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class UpdateModel extends BaseModel {
    /**
     * Listeners receive either 1 with the parsed response and a null exception, or 0 with a null
     * response and the exception.
     */
    interface OnListener {
        void getAppSversion(int success, ApiResponse response, ApiException e);
    }

    private OnListener listener;

    UpdateModel(OnListener listener) {
        this.listener = listener;
    }

    void getAppSversion(JSONObject jsonObject) {
        apiService.getAppSversion(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String response) {
                        ApiResponse ret = GsonUtils.parserJsonToObject(response,ApiResponse.class);
                        listener.getAppSversion(1, ret, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getAppSversion(0, null, e);
                    }
                }));
    }
    
}
