/*
 * Sends the subject schedule request through apiService and reports the outcome to the OnListener
 * given at construction. A successful body is parsed with Gson into a SubjectScheduleResponse and
 * reported with what = 1 and a null exception. A failure is reported with what = 0, a null
 * response and the ApiException.
 */
package com.jaltevio.littlecotton.activity.subject_schedule;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class SubjectScheduleModel extends BaseModel
{
    interface OnListener{
        void getSubjectScheduleList(int what, SubjectScheduleResponse response, ApiException e);
    }

    private OnListener listener;

    /**
     * The listener must not be null, because both callbacks call it without checking.
     */
    SubjectScheduleModel(OnListener listener) {
        this.listener = listener;
    }

    void getSubjectScheduleList(JSONObject params) {
        apiService.getSubjectScheduleList(params).compose(new CommonTransformer<>()).subscribe(new BaseObserver(new OnBaseCallback() {
            @Override
            public void success(String json) {

                SubjectScheduleResponse response = GsonUtils.parserJsonToObject(json, SubjectScheduleResponse.class);
                listener.getSubjectScheduleList(1, response, null);
            }

            @Override
            public void error(ApiException e) {
                listener.getSubjectScheduleList(0, null, e);
            }
        }));
    }
}
