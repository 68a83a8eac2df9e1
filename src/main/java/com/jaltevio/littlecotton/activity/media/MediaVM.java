/*
 * Holds the media screen's state: a share page in h5LD, the current page of dynamics in listLD,
 * and the loading flag and lastID cursor from BaseViewModel. Requests go out through MediaModel,
 * which calls back into this class; pretreatment normalizes the list reply, which is published
 * half a second later as loading turns off. Each successful list reply stores its lastID, so the
 * next getHomeDynamicList call asks for the page after it.
 */
package com.jaltevio.littlecotton.activity.media;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.circle.CircleDynamicResponse;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.util.RxTimer;

import java.util.ArrayList;
import java.util.List;

public class MediaVM extends BaseViewModel implements MediaModel.OnListener {

    private MediaModel model;
    public MutableLiveData<H5Page> h5LD = new MutableLiveData<>();
    public MutableLiveData<List<Dynamic>> listLD = new MutableLiveData<>();

    public MediaVM(Application application) {
        super(application);
        model = new MediaModel(this);
    }

    public void getH5Page(String dynamicId, String resourceId, String dynamicType, String circleId) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("type", "share");
        jsonBody.put("dynamicId", dynamicId);
        jsonBody.put("circleId", circleId);
        jsonBody.put("dynamicType", dynamicType);
        jsonBody.put("resourceId", resourceId);
        model.getH5Page(jsonBody);
    }

    /**
     * A null circle returns before loading is raised, so the flag is not left stuck on.
     */
    public void getHomeDynamicList(CircleResponse.Circle circle) {
        if (circle == null) {
            return;
        }
        loading.setValue(true);
        JSONObject body = new JSONObject();
        // The "all" circle is queried by school ID instead of by circle ID.
        if (circle.getCircleID().equals("all")) {
            body.put("schoolID", circle.getSchoolID());
        } else {
            body.put("circleID", circle.getCircleID());
        }
        body.put("size", 20);
        body.put("lastID", lastID);
        body.put("roleType", circle.getType());
        model.getHomeDynamicList(body);
    }

    public MutableLiveData<List<Dynamic>> getListLD() {
        return listLD;
    }

    @Override
    public void getH5PageListener(int type, H5Page h5Page, ApiException e) {
        // Failures are dropped here, so h5LD only changes on success.
        if (type == 1) {
            h5LD.setValue(h5Page);
        }
    }

    @Override
    public void getHomeDynamicListListener(int type, CircleDynamicResponse response, ApiException e) {
        if (type == 1) {
            setLastID(response.getLastID());
            pretreatment(response);
        } else {
            // On failure only the flag is cleared; listLD and lastID keep their earlier values.
            loading.setValue(false);
        }
    }

    private void pretreatment(CircleDynamicResponse response) {
        List<Dynamic> dynamics = response.getDynamics();

        List<Dynamic> dylist = new ArrayList<>();

        for (int i = 0; i < dynamics.size(); i++) {

            Dynamic dy = dynamics.get(i);

            List<Resource> resources = dy.getResources();

            // maxRatio ends as the largest height-to-width ratio among the resources, capped at
            // 1.0. For 1080×1920 and 1920×1080 (w×h) images the ratios are 1.78 and 0.56, so the
            // maximum of 1.78 is capped to 1.0; a single 1920×1080 image gives 0.56; an empty
            // resource list leaves 0.
            float maxRatio = 0;

            List<Resource> reslist = new ArrayList<>();

            for (int j = 0; j < resources.size(); j++) {
                Resource resource = resources.get(j);
                if (resource.getWidth() != null && resource.getHeight() != null && resource.getHeight() != 0) {
                    float ratio = (float) resource.getHeight() / (float) resource.getWidth();
                    if (ratio > maxRatio) {
                        maxRatio = ratio;
                    }
                } else {
                    // A missing width or height, or a height of zero, sets 1.0, and later ratios
                    // can only raise it before the cap, so such an item always ends at 1.0. A
                    // width of zero gives an infinite ratio, which the cap also turns into 1.0.
                    maxRatio = 1.0f;
                }
                reslist.add(resource);
            }

            if (maxRatio > 1.0f) {
                maxRatio = 1.0f;
            }
            dy.setRatio(maxRatio);
            dy.setResources(reslist);
            dylist.add(dy);

        }
        RxTimer timer = new RxTimer();
        // The 500 ms delay holds back both the list and the end of loading, so the spinner stays
        // up until the data appears.
        timer.timer(500, s -> {
            loading.setValue(false);
            // The new page replaces listLD's value rather than being added to it.
            listLD.setValue(dylist);
        });
    }
}
