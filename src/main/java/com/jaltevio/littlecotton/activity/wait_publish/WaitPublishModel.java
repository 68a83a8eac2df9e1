/*
 * Requests the subject list for a circle through the shared API service and reports the outcome to
 * an OnListener: result 1 with the parsed SubjectResponse on success, or 0 with the ApiException
 * on failure.
 */
package com.jaltevio.littlecotton.activity.wait_publish;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.SubjectResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class WaitPublishModel extends BaseModel {

    /**
     * Receives every request outcome; it is set once in the constructor.
     */
    private OnListener listener;

    WaitPublishModel(OnListener listener) {
        this.listener = listener;
    }

    void getSubjectList(JSONObject jsonObject) {
        apiService.getSubjectList(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String data) {
                        // The raw data string is parsed here, so the listener gets a typed
                        // response rather than JSON.
                        SubjectResponse response = GsonUtils.parserJsonToObject(data, SubjectResponse.class);
                        listener.getSubjectListListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException exception) {
                        // The response is null on this path, so listeners must check the result
                        // code before reading it.
                        listener.getSubjectListListener(0, null, exception);
                    }
                }));
    }

    interface OnListener {
        void getSubjectListListener(int result, SubjectResponse response, ApiException exception);
    }
}
