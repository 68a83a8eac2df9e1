/*
 * Backs a screen with two LiveData streams: listLD holds locally stored Publish items whose state
 * is 2, and subjectListLD holds subjects fetched for the circle cached in shared preferences.
 * getSubjectList reads that circle and sends its ID through WaitPublishModel. This class is the
 * model's listener, so it publishes the returned subjects.
 */
package com.jaltevio.littlecotton.activity.wait_publish;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.SubjectResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.util.PublishHelpUtil;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class WaitPublishVM extends BaseViewModel implements WaitPublishModel.OnListener {

    public MutableLiveData<List<Publish>> listLD = new MutableLiveData<>();
    public MutableLiveData<List<Subject>> subjectListLD = new MutableLiveData<>();

    private WaitPublishModel model;

    public WaitPublishVM(Application application) {
        super(application);
        model = new WaitPublishModel(this);
    }

    public void getPublishList() {
        // Filters the helper's full list into a fresh list, so the source list is left unchanged
        // and observers receive a new instance.
        List<Publish> list = PublishHelpUtil.getInstance().getPublishWrapperList();
        List<Publish> waitList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Publish item = list.get(i);
            if (item.getState() == 2) {
                waitList.add(item);
            }
        }
        listLD.setValue(waitList);
    }

    public void getSubjectList() {
        SPUtils spUtils = SPUtils.getInstance("xmh");
        String data = spUtils.getString("xmh_circle");
        // With no cached circle, no request is sent and subjectListLD keeps its previous value.
        if (ObjectUtils.isEmpty(data)) return;
        CircleResponse.Circle circle = GsonUtils.fromJson(data, CircleResponse.Circle.class);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classID", circle.getCircleID());
        model.getSubjectList(jsonObject);
    }

    @Override
    public void getSubjectListListener(int result, SubjectResponse response, ApiException exception) {
        // Failures and empty subject lists are dropped silently, leaving the last posted subjects
        // in place.
        if (result == 1) {
            if (ObjectUtils.isEmpty(response.getSubjects())) return;
            subjectListLD.setValue(response.getSubjects());
        }
    }
}
