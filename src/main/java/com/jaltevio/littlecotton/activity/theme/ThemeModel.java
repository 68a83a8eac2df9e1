/*
 * Requests the subject list for a class id through the shared API service and passes the outcome
 * to a single listener. On success it passes code 1 with the parsed SubjectResponse; on failure it
 * passes code 0 with the exception.
 */
package com.jaltevio.littlecotton.activity.theme;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.SubjectResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

//主题Model
public class ThemeModel extends BaseModel {
    /**
     * The view model that owns this model, fixed at construction.
     */
    private OnListener listener;

    interface OnListener {
        void getSubjectListListener(int code, SubjectResponse response, ApiException e);
    }

    ThemeModel(OnListener listener) {
        this.listener = listener;
    }

    //获取主题列表
    void getSubjectList(JSONObject param) {
        apiService.getSubjectList(param)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String s) {
                        // The raw string is parsed into SubjectResponse here, so the listener
                        // never handles JSON.
                        SubjectResponse response = GsonUtils.parserJsonToObject(s, SubjectResponse.class);
                        listener.getSubjectListListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getSubjectListListener(0, null, e);
                    }
                }));
    }

}
