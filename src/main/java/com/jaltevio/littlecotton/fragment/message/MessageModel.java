/*
 * The request goes through apiService with CommonTransformer and BaseObserver; the success string
 * is parsed into MessageResponse by GsonUtils, and either outcome is passed to the listener given
 * at construction, which MessageVM supplies as itself.
 */
package com.jaltevio.littlecotton.fragment.message;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

/**
 * Fetches the message categories with their unread counts and hands the result to OnListener.
 */
public class MessageModel extends BaseModel {
    /**
     * Pending request callbacks reach the listener through this field.
     */
    private OnListener listener;

    MessageModel(OnListener listener) {
        this.listener = listener;
    }

    /**
     * The JSONObject is handed to apiService unchanged; MessageVM passes an empty one.
     */
    void getMessageContentNew(JSONObject jsonObject) {
        apiService.getMessageContentNew(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        MessageResponse response = GsonUtils.parserJsonToObject(result, MessageResponse.class);
                        // Code 1 comes with the parsed response; the listener reads
                        // getMessageContent() on it.
                        listener.getMessageContentNewListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getMessageContentNewListener(0, null, e);
                    }
                }));
    }

    interface OnListener {
        /**
         * 1 with the parsed response, or 0 with only the exception set.
         */
        void getMessageContentNewListener(int code, MessageResponse response, ApiException e);
    }
}
