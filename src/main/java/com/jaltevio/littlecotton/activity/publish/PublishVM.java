/*
 * Connects the publish screen to PublishModel. Each public request method sets loading to true,
 * builds a fastjson JSONObject and passes it to the model. The model answers through the
 * OnListener callbacks below, which end loading and, when what == 1, fill the LiveData fields or
 * set finish. On creation the VM reads a cached circle from the "xmh" preferences, asks for upload
 * authorization and stores the returned Auth back there. deleteDynamic must run before its
 * callback, because the callback reads the dynamic that deleteDynamic stored.
 */
package com.jaltevio.littlecotton.activity.publish;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ChildrenResponse;
import com.jaltevio.littlecotton.activity.group_details.SubjectResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Auth;
import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.Family;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.fragment.family.FamilyResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.util.PublishHelpUtil;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishVM extends BaseViewModel implements PublishModel.OnListener {
    private PublishModel model;
    /**
     * Set by deleteDynamic and read in deleteDynamicListener to free that dynamic's uploaded
     * resources. A second delete before the first one answers overwrites it.
     */
    private Dynamic delDynamic;

    public MutableLiveData<List<Family>> familyListLD = new MutableLiveData<>();
    public MutableLiveData<List<Subject>> subjectListLD = new MutableLiveData<>();
    public MutableLiveData<List<Child>> childrenLD = new MutableLiveData<>();

    public PublishVM(Application application) {
        super(application);
        // The VM registers itself as the model's listener, so every model result comes back
        // through the *Listener methods here.
        model = new PublishModel(this);
    }

    @Override
    public void onVMCreate(LifecycleOwner owner) {
        super.onVMCreate(owner);
        // Reads circle JSON saved under "xmh_circle". If it is missing or empty, no upload
        // authorization is requested.
        String circleS = SPUtils.getInstance("xmh").getString("xmh_circle");
        if (ObjectUtils.isEmpty(circleS)) {
            return;
        }
        CircleResponse.Circle circle = GsonUtils.fromJson(circleS, CircleResponse.Circle.class);
        // Parsed data that is null or has no circle ID counts as bad data and only shows a toast.
        if (circle != null && circle.getCircleID() != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("circleID", circle.getCircleID());
            jsonObject.put("format", "png");
            // The request asks for authorization of png uploads for this circle. The answer
            // arrives in authUploadListener.
            model.authUpload(jsonObject);
        } else {
            ToastUtil.showToastCenter("班级数据错误");
        }
    }

    public void publishDynamic(Publish publish) {
        loading.setValue(true);
        model.publishDynamic(publish);
    }

    public void getSubjectList(String classID) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classID", classID);
        model.getSubjectList(jsonObject);
    }

    @Override
    public void getSubjectListListener(int what, SubjectResponse response, ApiException e) {
        loading.setValue(false);
        // Only what == 1 updates state. Any other value, with or without an ApiException, just
        // ends loading.
        if (what == 1) {
            // ObjectUtils.isEmpty is true for null or empty, so subjectListLD keeps its previous
            // value rather than receiving an empty list.
            if (ObjectUtils.isEmpty(response.getSubjects())) {
                return;
            }
            subjectListLD.setValue(response.getSubjects());
        }
    }

    public void deleteDynamic(Dynamic dynamic, String circleID) {
        delDynamic = dynamic;
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dynamicID", dynamic.getId());
        jsonObject.put("circleID", circleID);
        model.deleteDynamic(jsonObject);
    }

    public void getFamilyList() {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        // Requests the family list with an empty body.
        model.getFamilyList(jsonObject);
    }

    public void getChildrenList(String classID) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classID", classID);
        // The children request always uses event type "PD".
        jsonObject.put("eventType", "PD");
        model.getChildrenList(jsonObject);
    }

    @Override
    public void authUploadListener(int what, Auth auth, ApiException e) {
        // Saves the Auth as JSON under "xmh_auth". Loading is not touched here because onVMCreate
        // never set it.
        if (what == 1) {
            SPUtils.getInstance("xmh").put("xmh_auth", GsonUtils.toJson(auth));
        }
    }

    @Override
    public void publishDynamicListener(int what, ApiResponse response, ApiException e) {
        loading.setValue(false);
        if (what == 1) {
            ToastUtil.showToastCenter("发布完成");
            finish.setValue(true);
        }
    }

    @Override
    public void deleteDynamicListener(int what, ApiResponse response, ApiException e) {
        loading.setValue(false);
        if (what == 1) {
            // Frees the deleted dynamic's uploaded resources first. It then posts a MessageEvent
            // of type 3 on the default EventBus, so other screens can react before this one
            // finishes.
            PublishHelpUtil.getInstance().removeUploadedResources(delDynamic.getResources());
            ToastUtil.showToastCenter("删除成功");
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setType(3);
            EventBus.getDefault().post(messageEvent);
            finish.setValue(true);
        }
    }

    @Override
    public void getFamilyListListener(int what, FamilyResponse response, ApiException e) {
        loading.setValue(false);
        if (what == 1) {
            familyListLD.setValue(response.getFamilies());
        }
    }

    @Override
    public void getChildrenListListener(int what, ChildrenResponse response, ApiException e) {
        loading.setValue(false);
        if (what == 1) {
            childrenLD.setValue(response.getChildren());
        }
    }
}
