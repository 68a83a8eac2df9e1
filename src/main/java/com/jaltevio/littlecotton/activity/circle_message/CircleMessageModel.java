/*
 * Sends the message-list request through the shared API service and hands the outcome to its
 * listener, the view model, on a single callback. A reply body is parsed into
 * CircleMessageResponse and passed with code 1. A failure passes code 0, a null response and the
 * ApiException.
 */
package com.jaltevio.littlecotton.activity.circle_message;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class CircleMessageModel extends BaseModel {
    private OnListener listener;

    CircleMessageModel(OnListener listener) {
        this.listener = listener;
    }

    void getMessageList(JSONObject body) {
        apiService.getMessageList(body)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String t) {
                        CircleMessageResponse response = GsonUtils.parserJsonToObject(t, CircleMessageResponse.class);
                        listener.getMessageListListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getMessageListListener(0, null, e);
                    }
                }));
    }

    interface OnListener {

        /**
         * Code is 1 with a parsed response and null e, or 0 with a null response and the error.
         */
        void getMessageListListener(int code, CircleMessageResponse response, ApiException e);
    }
}
