/*
 * Holds the circle screen's state as LiveData for the fragment to observe: the chosen circle, the
 * list of circles, the current page of dynamics, a share H5 page and a flag for published
 * interactions. Public methods build JSON request bodies from UserDataManager's school and
 * school-year data plus the chosen circle, and hand them to CircleModel. CircleModel calls back
 * into the listener methods here, which update the LiveData and the inherited loading flag.
 * Loading the circle list picks the chosen circle, stores it and posts it to circleLD;
 * getHomeDynamicListReal then pages dynamics for that circle using lastID. MediaHelper playback
 * and EventBus registration follow the lifecycle callbacks.
 */
package com.jaltevio.littlecotton.fragment.circle;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.entity.School;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.util.RxTimer;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.video.MediaHelper;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleVM extends BaseViewModel implements CircleModel.OnListener {
    /**
     * Holds only the latest page of dynamics: each successful load replaces the value instead of
     * appending to it.
     */
    private MutableLiveData<List<Dynamic>> listLD = new MutableLiveData<>();

    private MutableLiveData<List<CircleResponse.Circle>> circleListLD = new MutableLiveData<>();
    /**
     * The circle whose dynamics are loaded. It is null until the circle list first arrives, and
     * getHomeDynamicListReal does nothing while it is null.
     */
    private MutableLiveData<CircleResponse.Circle> circleLD = new MutableLiveData<>();
    private CircleModel model;
    public MutableLiveData<H5Page> h5LD = new MutableLiveData<>();

    /**
     * Set to true after each successful interaction publish; nothing here resets it to false.
     */
    public MutableLiveData<Boolean> publishInteraction = new MutableLiveData<>();

    public CircleVM(Application application) {
        super(application);
        model = new CircleModel(this);
    }

    @Override
    public void onVMResume(LifecycleOwner owner) {
        super.onVMResume(owner);
        MediaHelper.play();
    }

    @Override
    public void onVMPause(LifecycleOwner owner) {
        super.onVMPause(owner);
        MediaHelper.pause();
    }

    @Override
    public void onVMDestroy(LifecycleOwner owner) {
        super.onVMDestroy(owner);
        MediaHelper.release();
    }

    public MutableLiveData<List<Dynamic>> getListLD() {
        return listLD;
    }


    public MutableLiveData<CircleResponse.Circle> getCircleLD() {
        return circleLD;
    }

    public MutableLiveData<List<CircleResponse.Circle>> getCircleListLD() {
        return circleListLD;
    }

    @Override
    public void onVMStart(LifecycleOwner owner) {
        super.onVMStart(owner);
        // Registration on start and unregistration on stop must stay paired, because EventBus
        // throws when the same object is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onVMStop(LifecycleOwner owner) {
        super.onVMStop(owner);
        EventBus.getDefault().unregister(this);
    }

    public void getCircleList() {
        JSONObject object = new JSONObject();
        School currentSchool = UserDataManager.getSchool();
        if (currentSchool != null) {
            object.put("schoolID", currentSchool.getId());
        }
        if (UserDataManager.getSchoolYear() != null) {
            object.put("school_year", UserDataManager.getSchoolYear().getSchoolYear());
            object.put("school_semester", UserDataManager.getSchoolYear().getSchoolSemester());
        }
        model.getCircleList(object);
    }

    /**
     * Only reloads the circle list; getHomeDynamicListReal is what requests the dynamics.
     */
    public void getHomeDynamicList() {
        getCircleList();
    }

    public void publishInteraction(PublishBean bean) {
        loading.setValue(true);
        JSONObject object = new JSONObject();
        object.put("interaction", bean);
        model.publishInteraction(object);
    }


    public void getHomeDynamicListReal() {
        if (circleLD.getValue() == null) {
            return;
        }
        loading.setValue(true);
        JSONObject object = new JSONObject();
        // For the circle with ID all, the request filters by school: the current school if one is
        // set, otherwise the school stored on that circle. Any other circle is sent by its
        // circleID only.
        if (circleLD.getValue().getCircleID().equals("all")) {
            School currentSchool = UserDataManager.getSchool();
            if (currentSchool != null) {
                object.put("schoolID", currentSchool.getId());
            } else {
                object.put("schoolID", circleLD.getValue().getSchoolID());
            }
        } else {
            object.put("circleID", circleLD.getValue().getCircleID());
        }
        if (UserDataManager.getSchoolYear() != null) {
            object.put("school_year", UserDataManager.getSchoolYear().getSchoolYear());
            object.put("school_semester", UserDataManager.getSchoolYear().getSchoolSemester());
        }
        // Pages hold ten items, and lastID is the cursor taken from the previous response.
        // publishDynamicListener clears it to an empty string before reloading after a post.
        object.put("size", "10");
        object.put("lastID", lastID);
        // roleType comes from the chosen circle; for the all circle, getCircleListListener copied
        // it from the cached user.
        object.put("roleType", circleLD.getValue().getType());
        model.getHomeDynamicList(object);
    }

    public void publishDynamic(Publish publish) {
        loading.setValue(true);
        model.publishDynamic(publish);
    }

    public void getH5Page(String dynamicId, String resourceId, String dynamicType, String circleId) {
        loading.setValue(true);
        JSONObject object = new JSONObject();
        // Asks for the share-type page of one dynamic. h5LD is updated only on success; a failure
        // just clears loading.
        object.put("type", "share");
        object.put("dynamicId", dynamicId);
        object.put("circleId", circleId);
        object.put("dynamicType", dynamicType);
        object.put("resourceId", resourceId);
        model.getH5Page(object);
    }

    @Override
    public void getH5PageListener(int result, H5Page page, ApiException exception) {
        loading.setValue(false);
        if (result == 1) {
            h5LD.setValue(page);
        }
    }

    @Override
    public void getCircleListListener(int result, CircleResponse response, ApiException exception) {
        if (result == 1) {
            // The fetched circles are cached in the xmh store before the chosen circle is worked
            // out.
            SPUtils.getInstance("xmh").put("xmh_circle_list", GsonUtils.toJson(response.getCircles()), true);
            circleListLD.setValue(response.getCircles());

            String hasChosenJson = SPUtils.getInstance("xmh").getString("xmh_has_choosed");
            String circleJson = SPUtils.getInstance("xmh").getString("xmh_circle");

            CircleResponse.Circle circle;
            // With no saved circle (unset, or the text null) and at least one fetched circle, the
            // first fetched circle is chosen. With a saved circle, it is replaced by the fetched
            // circle that has the same circleID, so its fields are fresh. If no ID matches, the
            // saved circle is kept as it is.
            if (TextUtils.isEmpty(circleJson) || circleJson.equals("null")) {
                if (response.getCircles().size() > 0) {
                    circle = response.getCircles().get(0);
                } else {
                    circle = GsonUtils.fromJson(circleJson, CircleResponse.Circle.class);
                    for (CircleResponse.Circle temp : response.getCircles()) {
                        if (temp.getCircleID().equals(circle.getCircleID())) {
                            circle = temp;
                        }
                    }
                }
            } else {
                circle = GsonUtils.fromJson(circleJson, CircleResponse.Circle.class);
                for (CircleResponse.Circle temp : response.getCircles()) {
                    if (temp.getCircleID().equals(circle.getCircleID())) {
                        circle = temp;
                    }
                }
            }
            // The chosen circle is saved back, so the next load starts from it.
            SPUtils.getInstance("xmh").put("xmh_circle", GsonUtils.toJson(circle), true);
            // Until the has-chosen flag is stored, circleLD gets a new all circle instead of the
            // saved one. That circle takes the first school of the cached user and the user's role
            // type. If no user is cached, the method returns without setting circleLD.
            if (TextUtils.isEmpty(hasChosenJson) || hasChosenJson.equals("null")) {
                CircleResponse.Circle mcircle = new CircleResponse().new Circle("all");
                mcircle.setName("全部班级");
                String json = SPUtils.getInstance("xmh").getString("xmh_user");
                if (ObjectUtils.isEmpty(json)) return;
                User user = GsonUtils.fromJson(json, User.class);
                if (user.getSchools() != null && user.getSchools().size() > 0) {
                    mcircle.setSchoolID(user.getSchools().get(0).getId());
                }
                mcircle.setType(user.getRoleType());
                circleLD.setValue(mcircle);
            } else {
                circleLD.setValue(circle);
            }
        }
    }

    @Override
    public void getHomeDynamicListListener(int result, CircleDynamicResponse response, ApiException exception) {
        if (result == 1) {
            // lastID is stored before the list is processed, so the next getHomeDynamicListReal
            // call asks for the following page.
            setLastID(response.getLastID());
            pretreatment(response);
        } else {
            // On failure only loading is cleared; listLD keeps its previous page.
            loading.setValue(false);
        }
    }

    @Override
    public void publishInteractionListener(int result, ApiResponse response, ApiException exception) {
        loading.setValue(false);
        if (result == 1) {
            publishInteraction.setValue(true);
        }
    }

    @Override
    public void publishDynamicListener(int result, ApiResponse response, ApiException exception) {
        loading.setValue(false);
        if (result == 1) {
            // lastID is cleared before reloading so that the fetch starts from the beginning and
            // includes the new post.
            setLastID("");
            getHomeDynamicListReal();
            ToastUtil.showToastCenter("发布完成");
        }
    }

    // 数据预处理
    private void pretreatment(CircleDynamicResponse response) {
        List<Dynamic> list = response.getDynamics();
        List<Dynamic> result = new ArrayList<>();
        for (int x = 0; x < list.size(); x++) {
            Dynamic data = list.get(x);
            List<Resource> resources = data.getResources();
            List<Resource> resource_temp = new ArrayList<>();
            // maxRatio is the largest height/width over a dynamic's resources, capped at 1, and
            // becomes the dynamic's ratio. Example: with resources of width 200, height 100 and
            // width 100, height 150, it reaches 1.5 and is capped to 1; a single width 200, height
            // 100 gives 0.5. A resource missing width or height, or with height 0, sets it to 1,
            // and later resources can only raise it, so the result is then 1. A dynamic with no
            // resources keeps 0.
            float maxRatio = 0.00f;
            for (int y = 0; y < resources.size(); y++) {
                Resource resource = resources.get(y);
                if (resource.getWidth() == null || resource.getHeight() == null || resource.getHeight() == 0) {
                    maxRatio = 1.0f;
                } else {
                    // A width of 0 with a nonzero height gives float infinity, which the cap below
                    // turns into 1.
                    float ratio = (float) (resource.getHeight()) / (float) (resource.getWidth());
                    if (ratio > maxRatio) {
                        maxRatio = ratio;
                    }
                }
                resource_temp.add(resource);
            }
            if (maxRatio > 1) {
                maxRatio = 1;
            }
            data.setRatio(maxRatio);
            data.setResources(resource_temp);
            result.add(data);
        }
        RxTimer timer = new RxTimer();
        // loading is cleared and the list posted together inside the timer callback, so loading
        // stays true until the list is posted.
        timer.timer(500, number -> {
            loading.setValue(false);
            listLD.setValue(result);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

    }
}
