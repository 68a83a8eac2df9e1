/*
 * Runs the splash screen's version check: it builds the request body, hands it to UpdateModel,
 * and, as that model's listener, turns the reply into one of two LiveData updates. A version
 * record goes to listLD as a one-element list, while a missing record or a failed request goes to
 * timeLiveData, which the activity takes as its cue to move on. The shared loading flag is raised
 * for the request and lowered on either reply.
 */
package com.jaltevio.littlecotton.activity.splash;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class SplashVM extends BaseViewModel implements UpdateModel.OnListener {

    private MutableLiveData<List<ApiResponse.AppVersion>> listLD = new MutableLiveData<>();
    private MutableLiveData<Boolean> timeLiveData = new MutableLiveData<>();
    private UpdateModel model = new UpdateModel(this);

    public SplashVM(Application application) {
        super(application);

    }

    public MutableLiveData<List<ApiResponse.AppVersion>> getListLD() {
        return listLD;
    }

    public MutableLiveData<Boolean> getTimeLiveData() {
        return timeLiveData;
    }

    public void getAppSversion(String appVersionName) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", "YOUR_APP_ID");
        jsonObject.put("clientType", "3");
        jsonObject.put("versionID", appVersionName);
        model.getAppSversion(jsonObject);
    }

    @Override
    public void getAppSversion(int success, ApiResponse response, ApiException e) {
        loading.setValue(false);
        // Only the success path sets 1, and response is read only then; on 0 it is null.
        if (success == 1) {
            List<ApiResponse.AppVersion> list = new ArrayList<>();

            if (response.getAppVersion() == null){
                timeLiveData.setValue(true);
            }else {
                list.add(response.getAppVersion());
                listLD.setValue(list);
            }
        } else {
            timeLiveData.setValue(true);
        }
    }


}
