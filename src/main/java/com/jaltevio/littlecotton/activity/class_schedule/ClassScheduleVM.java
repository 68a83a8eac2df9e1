/*
 * Loads the progress rows of the class saved in shared preferences and publishes them on listLD
 * for the activity. The class comes from the JSON stored under "xmh_circle" in the "xmh" store,
 * parsed as CircleResponse.Circle. Its circle ID is sent as classID.
 */
package com.jaltevio.littlecotton.activity.class_schedule;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

public class ClassScheduleVM extends BaseViewModel implements ClassScheduleModel.OnListener {

    private MutableLiveData<List<ClassScheduleResponse.ClassSchedule>> listLD = new MutableLiveData<>();
    private ClassScheduleModel model;

    public ClassScheduleVM(Application application) {
        super(application);
        model = new ClassScheduleModel(this);
    }

    public MutableLiveData<List<ClassScheduleResponse.ClassSchedule>> getListLD() {
        return listLD;
    }

    public void getClassScheduleList() {
        loading.setValue(true);
        JSONObject body = new JSONObject();
        SPUtils spUtils = SPUtils.getInstance("xmh");
        String circleData = spUtils.getString("xmh_circle");
        // With no saved circle, no request is made. loading is cleared here because no reply will
        // arrive to clear it, and listLD is never set.
        if (ObjectUtils.isEmpty(circleData)) {
            loading.setValue(false);
            return;
        }
        CircleResponse.Circle circle = GsonUtils.fromJson(circleData, CircleResponse.Circle.class);
        String classID = circle.getCircleID();
        body.put("classID", classID);
        model.getClassScheduleList(body);
    }

    @Override
    public void getClassScheduleList(int code, ClassScheduleResponse response, ApiException e) {
        // Only success publishes. A failure just clears loading with no message shown, and the
        // list keeps what it had.
        loading.setValue(false);
        if (code == 1) {
            listLD.setValue(response.getClassSubjectsMakingSchedule().getItems());
        }
    }
}
