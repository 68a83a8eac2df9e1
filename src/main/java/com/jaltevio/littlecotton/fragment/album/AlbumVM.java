/*
 * Holds the album screen's state as LiveData and turns screen actions into AlbumModel requests,
 * acting as the model's listener itself. Each public request method builds a JSON body and calls
 * the model, and the matching callback clears the inherited loading flag where it applies and
 * publishes the result. The chosen circle is kept as JSON under xmh_circle in the xmh preferences.
 * The constructor restores it into circleLD, and getCircleList's callback reconciles it with the
 * server's fresh list and writes it back. The callbacks use setValue, so they have to arrive on
 * the main thread.
 */
package com.jaltevio.littlecotton.fragment.album;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.activity.group_details.ChildrenResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.School;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class AlbumVM extends BaseViewModel implements AlbumModel.OnListener {

    /**
     * Receives the server's groups followed by three default Group entries.
     */
    public MutableLiveData<List<Group>> groupLD = new MutableLiveData<>();
    public MutableLiveData<CircleResponse.Circle> circleLD = new MutableLiveData<>();
    public MutableLiveData<List<Child>> childrenLD = new MutableLiveData<>();
    public MutableLiveData<Boolean> updateLD = new MutableLiveData<>();
    public MutableLiveData<H5Page> h5LD = new MutableLiveData<>();
    /**
     * Set only when updateGroup fails with code 3001 or 3002.
     */
    public MutableLiveData<ApiException> error = new MutableLiveData<>();

    private AlbumModel model;

    public AlbumVM(Application application) {
        super(application);
        model = new AlbumModel(this);
        // A missing or empty stored circle leaves circleLD unset, so observers see no circle until
        // getCircleList's callback picks one.
        String circle = SPUtils.getInstance("xmh").getString("xmh_circle");
        if (ObjectUtils.isEmpty(circle)) {
            return;
        }
        CircleResponse.Circle myCircle = GsonUtils.fromJson(circle, CircleResponse.Circle.class);
        circleLD.setValue(myCircle);
    }

    /**
     * The result arrives in getGroupListListener.
     */
    public void getGroupList(String classId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classID", classId);
        model.getGroupList(jsonObject);
    }

    public void getChildrenList(String classId) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classID", classId);
        model.getChildrenList(jsonObject);
    }

    /**
     * The outcome is published as updateLD true or false, and some failures also set error.
     */
    public void updateGroup(String classId, String groupId, String childId, String groupCoverFaceId, String childName, Boolean isIgnoreAlreadyGroup) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classID", classId);
        jsonObject.put("groupID", groupId);
        jsonObject.put("childID", childId);
        jsonObject.put("groupCoverFaceId", groupCoverFaceId);
        jsonObject.put("childName", childName);
        jsonObject.put("isIgnoreAlreadyGroup", isIgnoreAlreadyGroup);
        model.updateGroup(jsonObject);
    }


    /**
     * Does nothing when no circle is stored; otherwise it requests the page of type inviteOrder.
     */
    public void getH5Page() {
        String circle = SPUtils.getInstance("xmh").getString("xmh_circle");
        if (ObjectUtils.isEmpty(circle)) {
            return;
        }
        CircleResponse.Circle myCircle = GsonUtils.fromJson(circle, CircleResponse.Circle.class);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "inviteOrder");
        model.getH5Page(jsonObject);
    }

    /**
     * schoolID and the year and semester are each added only when UserDataManager has them, so the
     * body can be empty.
     */
    public void getCircleList() {
        JSONObject jsonObject = new JSONObject();
        School school = UserDataManager.getSchool();
        if (school != null) {
            jsonObject.put("schoolID", school.getId());
        }
        if (UserDataManager.getSchoolYear() != null) {
            jsonObject.put("school_year", UserDataManager.getSchoolYear().getSchoolYear());
            jsonObject.put("school_semester", UserDataManager.getSchoolYear().getSchoolSemester());
        }
        model.getCircleList(jsonObject);
    }

    @Override
    public void getGroupListListener(int code, GroupResponse response, ApiException e) {
        loading.setValue(false);
        if (code == 1) {
            // The three default Group objects are appended to the list returned by the response,
            // so a response with 2 groups is published as 5 entries; getGroups must therefore
            // return a modifiable list.
            List<Group> groupList = response.getGroups();
            groupList.add(new Group());
            groupList.add(new Group());
            groupList.add(new Group());

            groupLD.setValue(groupList);
        }
    }

    @Override
    public void getChildrenListListener(int code, ChildrenResponse response, ApiException e) {
        loading.setValue(false);
        if (code == 1) {
            childrenLD.setValue(response.getChildren());
        }
    }

    @Override
    public void updateGroupListener(int code, ApiResponse apiResponse, ApiException e) {
        loading.setValue(false);
        if (code == 1) {
            updateLD.setValue(true);
        } else {
            // Any other failure code only clears loading and leaves updateLD and error unchanged,
            // so observers are not told.
            if (e.getCode() == 3001 || e.getCode() == 3002) {
                error.setValue(e);
                updateLD.setValue(false);
            }
        }
    }

    @Override
    public void getH5PageListener(int code, H5Page h5Page, ApiException e) {
        if (code == 1) {
            h5LD.setValue(h5Page);
        } else {
            // Failures appear as a short toast instead of being published, and h5LD keeps its
            // previous value.
            ToastUtils.showShort(e.getMessage());
        }
    }

    @Override
    public void getCircleListListener(int code, CircleResponse response, ApiException e) {
        if (code == 1) {
            // A missing or empty circle list leaves both stored values and circleLD untouched.
            if (ObjectUtils.isEmpty(response.getCircles())) {
                return;
            }
            SPUtils.getInstance("xmh").put("xmh_circle_list", GsonUtils.toJson(response.getCircles()));
            String circle = SPUtils.getInstance("xmh").getString("xmh_circle");
            CircleResponse.Circle myCircle;
            // The literal string "null", which Gson writes for a null object, is treated like an
            // empty value, and the first fresh circle is chosen.
            if (TextUtils.isEmpty(circle) || circle.equals("null")) {
                myCircle = response.getCircles().get(0);
            } else {
                myCircle = GsonUtils.fromJson(circle, CircleResponse.Circle.class);
                // The loop has no break, so with duplicate IDs the last match wins, and if nothing
                // matches the stored copy is kept unchanged. Example: a stored ID 7 with a fresh
                // list of IDs [5, 7] selects the fresh entry for 7, replacing its stale fields.
                for (CircleResponse.Circle circle1 : response.getCircles()) {
                    if (circle1.getCircleID().equals(myCircle.getCircleID())) {
                        myCircle = circle1;
                    }
                }
            }
            // Writing back even an unchanged choice refreshes the stored JSON with the server's
            // latest fields for that circle.
            SPUtils.getInstance("xmh").put("xmh_circle", GsonUtils.toJson(myCircle));
            circleLD.setValue(myCircle);
        }
    }
}
