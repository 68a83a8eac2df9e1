/*
 * Sends the family and invitation-page requests and reports the parsed results through OnListener.
 * Each method composes the request with CommonTransformer and subscribes a BaseObserver. On
 * success the result string is parsed by GsonUtils into the response type and passed on with code
 * 1. On error the listener gets code 0, a null response and the exception. The listener is fixed
 * at construction.
 */
package com.jaltevio.littlecotton.activity.relatives;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class RelativesModel extends BaseModel {
    private OnListener listener;

    interface OnListener {
        /**
         * result is 1 with a parsed response and a null exception on success, or 0 with a null
         * response and the exception on failure.
         */
        void getFamilyListener(int result, RelativesResponse response, ApiException e);

        void getH5PageListener(int result, H5Page response, ApiException e);
    }

    RelativesModel(OnListener listener) {
        this.listener = listener;
    }

    void getFamily(JSONObject jsonObject) {
        apiService.getFamily(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        RelativesResponse response =
                                GsonUtils.parserJsonToObject(result, RelativesResponse.class);
                        listener.getFamilyListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getFamilyListener(0, null, e);
                    }
                }));
    }

    void getH5Page(JSONObject jsonObject) {
        apiService.getH5Page(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        H5Page response =
                                GsonUtils.parserJsonToObject(result, H5Page.class);
                        listener.getH5PageListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getH5PageListener(0, null, e);
                    }
                }));
    }
}
