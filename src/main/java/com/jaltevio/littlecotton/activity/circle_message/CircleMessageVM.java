/*
 * Requests message pages for the activity, keeping the paging cursor lastID between calls and
 * publishing each page on listLD. loading is set around every request.
 */
package com.jaltevio.littlecotton.activity.circle_message;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class CircleMessageVM extends BaseViewModel implements CircleMessageModel.OnListener {

    private MutableLiveData<List<CircleMessageResponse.Message>> listLD = new MutableLiveData<>();
    /**
     * Empty for the first page, then replaced by the lastID of each successful reply, so each call
     * asks for the page after the last one loaded.
     */
    private String lastID = "";
    private CircleMessageModel model;

    public CircleMessageVM(Application application) {
        super(application);
        model = new CircleMessageModel(this);
    }

    public MutableLiveData<List<CircleMessageResponse.Message>> getListLD() {
        return listLD;
    }

    public void getMessageList(String circleType) {
        loading.setValue(true);
        JSONObject body = new JSONObject();
        body.put("messageID", "");
        body.put("lastID", lastID);
        body.put("size", 20);
        body.put("messageType", circleType);
        model.getMessageList(body);
    }

    @Override
    public void getMessageListListener(int code, CircleMessageResponse response, ApiException e) {
        loading.setValue(false);
        if (code == 1) {
            lastID = response.getLastID();
            listLD.setValue(response.getMessageList());
        } else {
            // A failure keeps lastID, so the next load-more asks for the same page again; nothing
            // is published on listLD.
            ToastUtils.showShort(e.getMessage());
        }
    }
}
