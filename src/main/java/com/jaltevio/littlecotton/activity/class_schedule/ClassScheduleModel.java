/*
 * Sends the class-progress request for a body holding the class ID and reports the outcome to its
 * listener, the view model. A reply body is parsed into ClassScheduleResponse and passed with code
 * 1. A failure passes code 0, a null response and the ApiException.
 */
package com.jaltevio.littlecotton.activity.class_schedule;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class ClassScheduleModel extends BaseModel {
    private OnListener listener;

    ClassScheduleModel(OnListener listener) {
        this.listener = listener;
    }

    void getClassScheduleList(JSONObject body) {
        apiService.getClassScheduleList(body)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String t) {
                        ClassScheduleResponse response = GsonUtils.parserJsonToObject(t, ClassScheduleResponse.class);
                        listener.getClassScheduleList(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getClassScheduleList(0, null, e);
                    }
                }));
    }

    interface OnListener {
        /**
         * Code 1 comes with a parsed response and null e; code 0 comes with a null response and
         * the error.
         */
        void getClassScheduleList(int code, ClassScheduleResponse response, ApiException e);
    }
}
