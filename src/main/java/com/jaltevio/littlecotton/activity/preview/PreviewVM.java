/*
 * Holds the preview screen's state. It builds request bodies from its arguments, calls
 * PreviewModel, and, as the model's listener, publishes results into MutableLiveData. Most
 * requests set loading to true first; the matching listener sets it to false on both outcomes. On
 * failure only loading changes, and the data LiveData keep their previous values. Resource paging
 * uses the base class's lastID: each request sends the current lastID with size 20, and each
 * successful page replaces it with the response's lastID.
 */
package com.jaltevio.littlecotton.activity.preview;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ResourceResponse;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.album.GroupResponse;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PreviewVM extends BaseViewModel implements PreviewModel.OnListener {

  private PreviewModel model;
  public MutableLiveData<List<Group>> groupLD = new MutableLiveData<>();
  public MutableLiveData<H5Page> h5LD = new MutableLiveData<>();
  public MutableLiveData<PretreatmentResponse> pretreatment = new MutableLiveData<>();
  public MutableLiveData<ApiResponse> faceMove = new MutableLiveData<>();
  public MutableLiveData<ApiResponse> resourceDelete = new MutableLiveData<>();

  /**
   * Each successful page replaces the previous value rather than appending to it. Merging pages is
   * left to the observer.
   */
  public MutableLiveData<List<Resource>> listLD = new MutableLiveData<>();

  public MutableLiveData<List<Resource>> getListLD() { return listLD; }

  public PreviewVM(Application application) {
    super(application);
    model = new PreviewModel(this);
  }

  public void getH5Page(
      String dynamicId,
      String id,
      String dynamicType
  ) {
    // Reads the saved circle as JSON from the "xmh" preferences. If nothing is stored, it returns
    // without a request and h5LD is unchanged. This request sets no loading flag, and its listener
    // clears none.
    String data = SPUtils.getInstance("xmh").getString("xmh_circle");
    if (ObjectUtils.isEmpty(data)) {
      return;
    }
    CircleResponse.Circle circle = GsonUtils.fromJson(data, CircleResponse.Circle.class);
    JSONObject object = new JSONObject();
    object.put("type", "share");
    object.put("dynamicId", dynamicId);
    object.put("circleId", circle.getCircleID());
    object.put("dynamicType", dynamicType);
    object.put("resourceId", id);
    model.getH5Page(object);
  }

  public void getGroupList(
      String circleID
  ) {
    loading.setValue(true);
    JSONObject object = new JSONObject();
    object.put("classID", circleID);
    object.put("event", "MOVE_FACE");
    model.getGroupList(object);
  }

  public void eventPretreatment(
      String circleID,
      String fromFaceID,
      Group toGroup
  ) {
    loading.setValue(true);
    JSONObject object = new JSONObject();
    object.put("circleID", circleID);
    object.put("fromFaceID", fromFaceID);
    // toGroup must be non-null: both its group id and its face id go into the body.
    object.put("toGroupID", toGroup.getGroupId());
    object.put("toGroupFaceID", toGroup.getFaceId());
    // This body matches faceMove's except for the added MOVE_FACE event.
    object.put("event", "MOVE_FACE");
    model.eventPretreatment(object);
  }

  public void faceMove(
      String circleID,
      String fromFaceID,
      Group toGroup
  ) {
    loading.setValue(true);
    JSONObject object = new JSONObject();
    object.put("circleID", circleID);
    object.put("fromFaceID", fromFaceID);
    object.put("toGroupID", toGroup.getGroupId());
    object.put("toGroupFaceID", toGroup.getFaceId());
    model.faceMove(object);
  }

  public void getResourceList(JSONObject object) {
    // object must contain "type". An empty type returns before loading is set.
    if (object.get("type").equals("")) {
      return;
    }
    loading.setValue(true);
    // lastID and size are written into the caller's own object, so reusing that object overwrites
    // the previous values.
    object.put("lastID", getLastID());
    object.put("size", 20);
    // Only familyAlbum, groupDetail and otherDetail lead to a request; any other value sends
    // nothing.
    if (object.get("type").equals("familyAlbum")) {
      model.getFamilyAlbum(object);
    } else if (object.get("type").equals("groupDetail")) {
      model.getResourceList(object);
    } else if (object.get("type").equals("otherDetail")) {
      // otherType must be stored as an Integer for this cast, and it picks the endpoint in
      // PreviewModel, 0 to 2 or anything else.
      model.getResourceList(object, (int) object.get("otherType"));
    }

  }

  public void delete(String circleID, String resourceID) {
    loading.setValue(true);
    // The request takes a list of ids, so the single id is wrapped in a one-element list.
    List<String> resources = new ArrayList<>();
    resources.add(resourceID);
    JSONObject object = new JSONObject();
    object.put("circleID", circleID);
    object.put("resourceIDs", resources);
    model.delete(object);
  }

  @Override
  public void getGroupListListener(int flag, GroupResponse groupResponse, ApiException ex) {
    loading.setValue(false);
    if (flag == 1) {
      groupLD.setValue(groupResponse.getGroups());
    }
  }

  @Override
  public void getH5PageListener(int flag, H5Page h5Page, ApiException ex) {
    if (flag == 1) {
      h5LD.setValue(h5Page);
    }
  }

  @Override
  public void eventPretreatmentListener(int flag, PretreatmentResponse resp, ApiException ex) {
    loading.setValue(false);
    if (flag == 1) {
      pretreatment.setValue(resp);
    }
  }

  @Override
  public void faceMoveListener(int flag, ApiResponse resp, ApiException ex) {
    loading.setValue(false);
    if (flag == 1) {
      faceMove.setValue(resp);
    }
  }

  @Override
  public void getResourcesListener(int flag, ResourceResponse resp, ApiException ex) {
    loading.setValue(false);
    if (flag == 1) {
      // The cursor is updated before the page is published. An observer that asks for the next
      // page straight away then sends the new lastID.
      setLastID(resp.getLastID());
      listLD.setValue(resp.getResources());
    }
  }

  @Override
  public void deleteResourceListener(int flag, ApiResponse resp, ApiException ex) {
    loading.setValue(false);
    if (flag == 1) {
      resourceDelete.setValue(resp);
    }
  }
}
