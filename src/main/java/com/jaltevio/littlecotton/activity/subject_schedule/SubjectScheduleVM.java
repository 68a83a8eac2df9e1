/*
 * Holds the screen's schedule list as LiveData and turns a subject ID into a request for the
 * model. The request combines the current circle, read from preferences, with the subject ID. The
 * model's callback clears the loading flag and, on success, publishes the response's items to
 * listLD for the activity to observe.
 */
package com.jaltevio.littlecotton.activity.subject_schedule;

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

public class SubjectScheduleVM extends BaseViewModel implements SubjectScheduleModel.OnListener{
    private SubjectScheduleModel model;

    private MutableLiveData<List<SubjectScheduleResponse.ClassSubjectChildAlbumsItem>> listLD = new MutableLiveData<>();

    public MutableLiveData<List<SubjectScheduleResponse.ClassSubjectChildAlbumsItem>> getListLD(){
        return listLD;
    }
    public SubjectScheduleVM(Application application) {
        super(application);
        model = new SubjectScheduleModel(this);
    }

    public void getSubjectScheduleList(String subjectID){
        JSONObject params = new JSONObject();
        // The current circle is read from the "xmh" preferences. If nothing is stored, no request
        // is sent and loading is not shown.
        SPUtils spUtils = SPUtils.getInstance("xmh");
        String circleJson = spUtils.getString("xmh_circle");
        if(ObjectUtils.isEmpty(circleJson)) return;
        loading.setValue(true);
        CircleResponse.Circle currentCircle = GsonUtils.fromJson(circleJson, CircleResponse.Circle.class);

        // The stored JSON is parsed as a CircleResponse.Circle, and its circle ID is sent as
        // classID, giving params such as {"classID": circleID, "subjectID": subjectID}.
        params.put("classID",currentCircle.getCircleID());
        params.put("subjectID",subjectID);

        model.getSubjectScheduleList(params);
    }

    @Override
    public void getSubjectScheduleList(int what, SubjectScheduleResponse response, ApiException e) {
        // Loading is cleared for every outcome, but only what 1 changes the list, so after an
        // error the previous list stays shown.
        loading.setValue(false);
        switch (what){
            case 1:{
                // The published value is the response's item list itself, which the activity's
                // observer hands straight to the adapter.
                listLD.setValue(response.getClassSubjectChildAlbums().getItems());
            }
                break;
        }
    }
}
