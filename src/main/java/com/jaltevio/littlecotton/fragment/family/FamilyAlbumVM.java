/*
 * Holds the family album screen's state in LiveData and acts as the listener of its own
 * FamilyAlbumModel. Public request methods build a JSON body, and the matching callback publishes
 * the result. Album pages go both into a flat list in listLD and into per-day groups in
 * familyResourceListLD, sorted newest first; when clear is true they replace earlier pages instead
 * of being appended. The paging cursor goes out through getLastID and comes back through
 * setLastID. Three requests set the shared loading flag, and their callbacks clear it on success
 * and failure alike.
 */
package com.jaltevio.littlecotton.fragment.family;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ResourceResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Auth;
import com.jaltevio.littlecotton.entity.Family;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FamilyAlbumVM extends BaseViewModel implements FamilyAlbumModel.OnListener {
    /**
     * Resources grouped by the date part of their upload time, newest day first, rebuilt on each
     * page by convertData.
     */
    public MutableLiveData<List<FamilyBean>> familyResourceListLD = new MutableLiveData<>();
    /**
     * Flat list of every loaded resource in the order the pages arrived.
     */
    public MutableLiveData<List<Resource>> listLD = new MutableLiveData<>();
    public MutableLiveData<List<Family>> familyListLD = new MutableLiveData<>();
    /**
     * Read by convertData: when true, the loaded resources are dropped before the new page is
     * added. This class only reads it.
     */
    public MutableLiveData<Boolean> clear = new MutableLiveData<>();
    /**
     * Set to true after a successful avatar change so observers can refresh.
     */
    public MutableLiveData<Boolean> updateAvatar = new MutableLiveData<>();
    public MutableLiveData<Auth> authLD = new MutableLiveData<>();
    public MutableLiveData<H5Page> h5LD = new MutableLiveData<>();
    private FamilyAlbumModel model;

    public FamilyAlbumVM(@NonNull Application application) {
        super(application);
        // Passing this makes the view model receive every model callback through OnListener.
        model = new FamilyAlbumModel(this);
    }

    /**
     * 获取家庭列表
     */
    public void getFamilyList() {
        loading.setValue(true);
        // The family list request takes no parameters, so an empty object is sent.
        JSONObject jsonObject = new JSONObject();
        model.getFamilyList(jsonObject);
    }

    /**
     * 刷新授权
     */
    public void authUpload() {
        // The current circle is read as JSON from the "xmh" preferences under "xmh_circle" and
        // must have been stored earlier, because its circleID is required.
        String circleJson = SPUtils.getInstance("xmh").getString("xmh_circle");
        CircleResponse.Circle circle = GsonUtils.fromJson(circleJson, CircleResponse.Circle.class);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("circleID", circle.getCircleID());
        jsonObject.put("format", "png");
        model.authUpload(jsonObject);
    }

    /**
     * 获取相册资源列表
     *
     * @param familyID
     * @param childId
     */
    public void getFamilyAlbum(String familyID, String childId) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("familyID", familyID);
        jsonObject.put("childID", childId);
        // lastID is the cursor saved from the previous page in getFamilyAlbumListener, and size is
        // fixed at 10000 per request.
        jsonObject.put("lastID", getLastID());
        jsonObject.put("size", 10000);
        model.getFamilyAlbum(jsonObject);
    }

    /**
     * 设置儿童头像
     *
     * @param childID
     * @param avatar
     */
    public void setChildAvatar(String childID, String avatar) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("childID", childID);
        jsonObject.put("avatar", avatar);
        model.setChildAvatar(jsonObject);
    }

    public void getH5Page(String familyId, String roleId) {
        JSONObject jsonObject = new JSONObject();
        // Asks for the page of type invite for this family and role; the result arrives in h5LD.
        jsonObject.put("type", "invite");
        jsonObject.put("familyId", familyId);
        jsonObject.put("roleId", roleId);
        model.getH5Page(jsonObject);
    }

    @Override
    public void getFamilyAlbumListener(int type, ResourceResponse response, ApiException e) {
        loading.setValue(false);
        // On failure only the loading flag is reset, and both resource lists keep their earlier
        // contents.
        if (type == 1) {
            // The cursor is saved before merging, so the next getFamilyAlbum call continues after
            // this page.
            setLastID(response.getLastID());
            convertData(response.getResources());
        }
    }


    public MutableLiveData<List<Resource>> getListLD() {
        return listLD;
    }

    @Override
    public void authUploadListener(int type, Auth auth, ApiException e) {
        if (type == 1) {
            // Kept in memory only: the secret is not written to the preferences.
            authLD.setValue(auth);
        }
    }

    @Override
    public void getFamilyListListener(int type, FamilyResponse response, ApiException e) {
        loading.setValue(false);
        if (type == 1) {
            // The first family is shared through DataHolder under "family" (none while the user
            // belongs to no family yet), before the list observer shares the family it shows.
            if (!response.getFamilies().isEmpty()) {
                DataHolder.getInstance().setData("family", response.getFamilies().get(0));
            }
            // Published even when the list is empty.
            familyListLD.setValue(response.getFamilies());
        }
    }

    @Override
    public void setChildAvatarListener(int type, ApiResponse response, ApiException e) {
        loading.setValue(false);
        if (type == 1) {
            ToastUtil.showToastCenter("头像设置成功");
            updateAvatar.setValue(true);
        } else {
            // Failure is only logged, and a null message is replaced by an empty string.
            Log.d("**-**", e.getMessage() == null ? "" : e.getMessage());
        }

    }

    @Override
    public void getH5PageListener(int type, H5Page response, ApiException e) {
        if (type == 1) {
            h5LD.setValue(response);
        }
    }

    /**
     * Merges one page into both lists. Example: groups already hold day B, and a page brings two
     * resources from day A and one from day B. The day A pair becomes a new group, the third
     * resource joins the existing day B group, and the groups are then sorted with the later day
     * first.
     */
    private void convertData(List<Resource> resources) {
        // The current lists are taken from the LiveData and changed in place, then set again so
        // observers are notified.
        List<FamilyBean> familyResourceList = this.familyResourceListLD.getValue();
        List<Resource> resourceList = listLD.getValue();
        if (familyResourceList == null) {
            familyResourceList = new ArrayList<>();
        }
        if (resourceList == null) {
            resourceList = new ArrayList<>();
        }
        if (clear.getValue() != null && clear.getValue()) {
            familyResourceList.clear();
        }
        if (clear.getValue() != null && clear.getValue()) {
            resourceList.clear();
        }
        // The flat list is published before grouping, keeping the page order.
        resourceList.addAll(resources);
        listLD.setValue(resourceList);
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i) == null) continue;
            // The first ten characters of the upload time, its yyyy-MM-dd part, are the grouping
            // key, so upload times must be at least ten characters long.
            String time = resources.get(i).getUploadTime().substring(0, 10);
            int index = -1;
            // Keys are unique because a group is created only when none matches, so at most one
            // index is found.
            for (int j = 0; j < familyResourceList.size(); j++) {
                if (time.equals(familyResourceList.get(j).getTime())) {
                    index = j;
                }
            }
            if (index < 0) {
                FamilyBean familyBean = new FamilyBean();
                familyBean.setTime(resources.get(i).getUploadTime().substring(0, 10));
                List<Resource> rl = new ArrayList<>();
                rl.add(resources.get(i));
                familyBean.setResources(rl);
                familyResourceList.add(familyBean);
            } else {
                familyResourceList.get(index).getResources().add(resources.get(i));
            }
        }

        // 按日期倒序排列
        Collections.sort(familyResourceList, new Comparator<FamilyBean>() {
            // Parses the group keys back into dates so that they compare in calendar order.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            @Override
            public int compare(FamilyBean o1, FamilyBean o2) {
                String time1 = o1.getTime();
                String time2 = o2.getTime();
                try {
                    // The arguments are swapped to give descending order. For o1 on day 5 and o2
                    // on day 3, date1 is day 3 and date2 is day 5. compareTo is negative, so day 5
                    // sorts first.
                    Date date1 = format.parse(time2);
                    Date date2 = format.parse(time1);
                    return date1.compareTo(date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A key that fails to parse counts as equal, and the stable sort keeps such pairs
                // in their current order.
                return 0;
            }
        });
        familyResourceListLD.setValue(familyResourceList);
    }
}
