/*
 * Drives the home screen. It builds request bodies from its arguments and from locally stored user
 * data, calls HomeModel, and receives every result back as HomeModel's listener. Results become
 * LiveData updates, updates to the base class's loading and intent values, toasts, and writes to
 * the xmh preferences. Creating the view model against a lifecycle owner also starts a one-second
 * countdown, exposed through getTimeLD.
 */
package com.jaltevio.littlecotton.activity.home;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.activity.vcode.UserResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.School;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.fragment.message.MessageResponse;
import com.jaltevio.littlecotton.fragment.mine.YearResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.util.PublishHelpUtil;
import com.jaltevio.littlecotton.util.RxTimer;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.List;

public class HomeVM extends BaseViewModel implements HomeModel.OnListener {
    private HomeModel model;
    /**
     * Seconds left in the countdown, posted from 59 down to 0.
     */
    private MutableLiveData<Integer> timeLD = new MutableLiveData<>();
    public MutableLiveData<Boolean> publishLD = new MutableLiveData<>();
    public MutableLiveData<List<MessageResponse.MessageContent>> messageLD = new MutableLiveData<>();
    public MutableLiveData<YearResponse> years = new MutableLiveData<>();
    /**
     * Latest circle list; a JSON copy also goes to preferences for HomeModel's publish step.
     */
    private MutableLiveData<List<CircleResponse.Circle>> circleListLD = new MutableLiveData<>();

    @Override
    public void onVMCreate(LifecycleOwner owner) {
        super.onVMCreate(owner);
        timerStart();
    }

    private RxTimer rxTimer;

    public HomeVM(Application application) {
        super(application);
        model = new HomeModel(this);
    }

    public void timerStart() {
        // One timer, so a restart replaces the running countdown.
        if (rxTimer == null) {
            rxTimer = new RxTimer();
        }
        // Ticks start at once and then come every second, with l counting 0, 1, 2 and so on. At l
        // = 0 time is 60 and 59 is posted; at l = 59 time is 1 and 0 is posted. From l = 60 on
        // nothing is posted, so the countdown ends at 0 without the timer being stopped here.
        rxTimer.interval(0, 1000, l -> {
            long time = 60 - l;
            if (time > 0) {
                timeLD.setValue((int) (time - 1));
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels the countdown; rxTimer is created in timerStart, which onVMCreate calls.
        rxTimer.cancel();
    }

    public MutableLiveData<Integer> getTimeLD() {
        return timeLD;
    }

    public void getVCode(String phone) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", phone);
        model.getVCode(jsonObject);
    }

    public void verifyCode(String phone, String code) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", phone);
        jsonObject.put("validateCode", code);
        // clientType is sent as the fixed value 3 alongside the phone and code.
        jsonObject.put("clientType", 3);
        model.verifyCode(jsonObject);
    }

    public void publishDynamic(Publish publish) {
        loading.setValue(true);
        model.publishDynamic(publish);
    }

    public void getMessage() {
        JSONObject jsonObject = new JSONObject();
        model.getMessageContentNew(jsonObject);
    }

    public void getUser() {
        JSONObject jsonObject = new JSONObject();
        model.getUser(jsonObject);
    }

    public void heartBeat() {
        model.hearBeat();
    }

    public void getUploadedResource() {
        String deviceId = SPUtils.getInstance("xmh").getString("xmh_deviceID");
        // isTrimEmpty treats null, empty and whitespace-only IDs alike, and in those cases no
        // request is sent and no listener call follows.
        if (!StringUtils.isTrimEmpty(deviceId)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceID", deviceId);
            model.getUploadedResource(jsonObject);
        }
    }


    /**
     * schoolID is added only when a school is stored; otherwise an empty body is sent. loading is
     * not raised here, but getyearListener lowers it.
     */
    public void getYears() {
        JSONObject jsonObject = new JSONObject();
        School s = UserDataManager.getSchool();
        if (s != null) {
            jsonObject.put("schoolID", s.getId());
        }
        model.getyear(jsonObject);
    }

    public void getCircleList() {
        JSONObject jsonObject = new JSONObject();
        School s = UserDataManager.getSchool();
        if (s != null) {
            jsonObject.put("schoolID", s.getId());
        }

        // Year and semester are added together, and only when a school year is stored.
        if (UserDataManager.getSchoolYear() != null) {
            jsonObject.put("school_year", UserDataManager.getSchoolYear().getSchoolYear());
            jsonObject.put("school_semester", UserDataManager.getSchoolYear().getSchoolSemester());
        }

        model.getCircleList(jsonObject);
    }

    public MutableLiveData<List<CircleResponse.Circle>> getCircleListLD() {
        return circleListLD;
    }

    @Override
    public void getyearListener(int type, YearResponse response, ApiException e) {
        loading.setValue(false);
        if (type == 1) {
            years.setValue(response);
        }
    }

    @Override
    public void getUserListener(int i, UserResponse response, ApiException apiException) {
        // On success the user is saved and the login flag is set before intent fires, so whatever
        // intent triggers can read them; on failure nothing changes.
        if (i == 1) {
            SPUtils.getInstance("xmh").put("xmh_user", GsonUtils.toJson(response.getUser()));
            SPUtils.getInstance("xmh").put("xmh_is_login", true);
            intent.setValue(true);
        }
    }

    @Override
    public void getVCodeListener(int i, ApiResponse apiResponse, ApiException apiException) {
        loading.setValue(false);
        if (i == 1) {
            ToastUtil.showToastCenter("验证码发送成功");
        }
    }

    @Override
    public void verifyCodeListener(int i, ApiResponse apiResponse, ApiException apiException) {
        loading.setValue(false);
        // Unlike getUserListener, a failure here also posts false to intent.
        if (i == 1) {
            intent.setValue(true);
        } else {
            intent.setValue(false);
        }
    }

    @Override
    public void publishDynamicListener(int i, ApiResponse apiResponse, ApiException apiException) {
        loading.setValue(false);
        // The publish draft keys are reset on both success and failure, so a failed post leaves no
        // draft behind.
        SPUtils.getInstance("xmh").put("xmh_publish", "");
        SPUtils.getInstance("xmh").put("xmh_publish_resource", "");
        SPUtils.getInstance("xmh").put("xmh_publish_bean_list", "");
        SPUtils.getInstance("xmh").put("xmh_publish_type", 0);
        SPUtils.getInstance("xmh").put("xmh_publish_length_total", "0");
        if (i == 1) {
            ToastUtil.showToastCenter("发布完成");
            publishLD.setValue(true);
        } else {
            publishLD.setValue(false);
        }
    }

    @Override
    public void getMessageContentNewListener(int i, MessageResponse apiResponse, ApiException apiException) {
        // On failure, including heartbeat failures routed here, messageLD keeps its last value.
        if (i == 1) {
            messageLD.setValue(apiResponse.getMessageContent());
        }
    }

    @Override
    public void getUploadedResourceListener(int i, UploadedResponse apiResponse, ApiException apiException) {
        if (i == 1) {
            // Hands the returned resource list to PublishHelpUtil.getInstance().
            PublishHelpUtil.getInstance().setUploadedResources(apiResponse.getLocalIdentifiers());
        }
    }

    @Override
    public void getCircleListListener(int i, CircleResponse apiResponse, ApiException apiException) {
        if (i == 1) {
            // Stored before the LiveData update, under the key that HomeModel's publishDynamic
            // reads to find a circle by ID.
            SPUtils.getInstance("xmh").put("xmh_circle_list", GsonUtils.toJson(apiResponse.getCircles()));
            circleListLD.setValue(apiResponse.getCircles());
        }
    }
}
