/*
 * Fetches an upload auth when the view model is created and loads a circle's resource list on
 * request. On creation it reads the saved circle from the "xmh" preferences and asks the model for
 * an auth. getResourceList sends circle and subject IDs to the model. The model answers through
 * the two listener callbacks, where what == 1 marks success; they save the auth back to the same
 * preferences, or publish resources through resourceLD and record lastID.
 */
package com.jaltevio.littlecotton.activity.group_details_school;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ResourceResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Auth;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

public class GroupDetailSchoolVM extends BaseViewModel implements GroupDetailSchoolModel.OnListener {

    public MutableLiveData<List<Resource>> resourceLD = new MutableLiveData<>();

    private GroupDetailSchoolModel model = new GroupDetailSchoolModel(this);

    public GroupDetailSchoolVM(Application application) {
        super(application);
    }

    @Override
    public void onVMCreate(LifecycleOwner owner) {
        super.onVMCreate(owner);
        // Requires a circle to have been saved as JSON under xmh_circle before this view model is
        // created, since its ID is read right away.
        CircleResponse.Circle circle = GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_circle"), CircleResponse.Circle.class);
        JSONObject params = new JSONObject();
        params.put("circleID", circle.getCircleID());
        params.put("format", "png");
        model.authUpload(params);
    }

    public void getResourceList(String circleID, String subjectID) {
        // Paired with the reset in getResourceListListener.
        loading.setValue(true);
        JSONObject params = new JSONObject();
        params.put("circleID", circleID);
        params.put("subjectID", subjectID);
        model.getResourceList(params);
    }

    @Override
    public void getResourceListListener(int what, ResourceResponse response, ApiException e) {
        // Cleared before checking what, so the loading state also ends when the request fails.
        loading.setValue(false);
        if (what == 1) {
            // lastID is a BaseViewModel field; it and resourceLD are updated only on success, so a
            // failure leaves the earlier list in place.
            lastID = response.getLastID();
            resourceLD.setValue(response.getResources());
        }
    }

    @Override
    public void authUploadListener(int what, Auth auth, ApiException e) {
        if (what == 1) {
            // Nothing is written when what isn't 1, so any auth saved earlier under xmh_auth
            // stays.
            SPUtils.getInstance("xmh").put("xmh_auth", GsonUtils.toJson(auth));
        }
    }
}
