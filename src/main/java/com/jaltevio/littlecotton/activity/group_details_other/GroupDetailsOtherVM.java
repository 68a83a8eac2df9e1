/*
 * Builds request parameters for a face-grouping screen's resource, group and face-move calls,
 * hands them to GroupDetailsOtherModel, and receives the results through its OnListener callbacks.
 * Each request method sets loading to true before calling the model, and each callback sets it
 * back to false. On success the callback publishes the payload on one of the LiveData fields for
 * the screen to observe. Callbacks use type 1 for success; any other value comes with an
 * ApiException, which three of the four callbacks show as a short toast.
 */
package com.jaltevio.littlecotton.activity.group_details_other;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ResourceResponse;
import com.jaltevio.littlecotton.activity.preview.PretreatmentResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.album.GroupResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class GroupDetailsOtherVM extends BaseViewModel implements GroupDetailsOtherModel.OnListener {
    public MutableLiveData<Group> groupLD = new MutableLiveData<>();
    public MutableLiveData<List<Group>> groupListLD = new MutableLiveData<>();
    public MutableLiveData<List<Resource>> resourceLD = new MutableLiveData<>();
    public MutableLiveData<List<Child>> childrenLD = new MutableLiveData<>();
    public MutableLiveData<Boolean> updateLD = new MutableLiveData<>();
    private GroupDetailsOtherModel model;
    /**
     * Description text from the latest successful resource-list response.
     */
    public String des;
    public MutableLiveData<PretreatmentResponse> pretreatment = new MutableLiveData<>();
    public MutableLiveData<ApiResponse> faceMove = new MutableLiveData<>();

    public GroupDetailsOtherVM(Application application) {
        super(application);
        model=new GroupDetailsOtherModel(this);
    }

    /**
     * Type 2 sends the id as circleID and any other type sends it as classID. The page size is 20,
     * with getLastID() as the paging cursor, and the success callback overwrites lastID from each
     * response.
     */
    public void getResourceList(String id,int type){
        loading.setValue(true);
        JSONObject param=new JSONObject();
        if(type==2){
            param.put("circleID",id);
        }else{
            param.put("classID",id);
        }
        param.put("lastID",getLastID());
        param.put("size",20);
        model.getResourceList(param, type);
    }
    /**
     * Requests the class's groups with event MOVE_FACE; the result arrives in getGroupListListener
     * and is published on groupListLD.
     */
    public void getGroupList(String classID){
        loading.setValue(true);
        JSONObject param=new JSONObject();
        param.put("classID",classID);
        param.put("event","MOVE_FACE");
        model.getGroupList(param);
    }
    /**
     * This sends the same ids as faceMove, plus event MOVE_FACE, and reports through pretreatment
     * instead of faceMove.
     */
    public void eventPretreatment(String circleID,String fromFaceID,Group toGroup){
        loading.setValue(true);
        JSONObject param=new JSONObject();
        param.put("circleID",circleID);
        param.put("fromFaceID",fromFaceID);
        param.put("toGroupID",toGroup.getGroupId());
        param.put("toGroupFaceID",toGroup.getFaceId());
        param.put("event","MOVE_FACE");
        model.eventPretreatment(param);
    }
    /**
     * Moves face fromFaceID within circleID onto toGroup, which is identified by both its group id
     * and its face id, so toGroup must not be null.
     */
    public void faceMove(String circleID,String fromFaceID,Group toGroup){
        loading.setValue(true);
        JSONObject param=new JSONObject();
        param.put("circleID",circleID);
        param.put("fromFaceID",fromFaceID);
        param.put("toGroupID",toGroup.getGroupId());
        param.put("toGroupFaceID",toGroup.getFaceId());
        model.faceMove(param);
    }
    @Override
    public void getResourceListListener(int type, ResourceResponse response, ApiException exception) {
        loading.setValue(false);
        if (type == 1) {
            lastID=response.getLastID();
            des=response.getDescription();
            resourceLD.setValue(response.getResources());
        }
    }

    @Override
    public void eventPretreatmentListener(int type, PretreatmentResponse response, ApiException exception) {
        loading.setValue(false);
        if (type == 1) {
            pretreatment.setValue(response);
        }else {
            ToastUtils.showShort(exception.getMessage());
        }
    }

    @Override
    public void faceMoveListener(int type, ApiResponse response, ApiException exception) {
        loading.setValue(false);
        if (type == 1) {
            faceMove.setValue(response);
        }else {
            ToastUtils.showShort(exception.getMessage());
        }
    }

    @Override
    public void getGroupListListener(int type, GroupResponse response, ApiException exception) {
        loading.setValue(false);
        if (type == 1) {
            groupListLD.setValue(response.getGroups());
        }else {
            ToastUtils.showShort(exception.getMessage());
        }
    }
}
