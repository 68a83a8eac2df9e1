/*
 * When the view model is created, it loads the subject list for the stored circle and publishes it
 * through subjectListLD. The circle comes from a JSON string saved in shared preferences, and its
 * id is sent as classID. Loading is switched on at the start and switched off when no circle is
 * stored or when the request answers.
 */
package com.jaltevio.littlecotton.activity.theme;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.SubjectResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

public class ThemeVM extends BaseViewModel implements ThemeModel.OnListener {
    private ThemeModel model;

    public ThemeVM(Application application) {
        super(application);
        model = new ThemeModel(this);
    }

    @Override
    public void onVMCreate(LifecycleOwner owner) {
        super.onVMCreate(owner);
        loading.setValue(true);
        //获取主题
        String circleJson = SPUtils.getInstance("xmh").getString("xmh_circle");
        // With no stored circle, no request is made and the list stays empty.
        if (ObjectUtils.isEmpty(circleJson)) {
            loading.setValue(false);
            return;
        }
        CircleResponse.Circle circle = GsonUtils.fromJson(circleJson, CircleResponse.Circle.class);
        JSONObject param = new JSONObject();
        param.put("classID", circle.getCircleID());
        model.getSubjectList(param);
    }

    /**
     * Public LiveData that ThemeActivity observes directly.
     */
    public MutableLiveData<List<Subject>> subjectListLD = new MutableLiveData<>();

    @Override
    public void getSubjectListListener(int code, SubjectResponse response, ApiException e) {
        loading.setValue(false);
        if (code == 1) {
            // An empty or missing list is not posted, so the screen keeps whatever rows it already
            // had.
            if (ObjectUtils.isEmpty(response.getSubjects())) return;
            subjectListLD.setValue(response.getSubjects());
        }
    }
}
