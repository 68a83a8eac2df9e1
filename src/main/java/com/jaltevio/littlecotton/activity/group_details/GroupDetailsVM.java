/*
 * Builds JSON request bodies for the group details screen, hands them to GroupDetailsModel and
 * publishes each reply on a LiveData. The model calls back into this object as its OnListener.
 * Every request except the H5 and share calls sets loading to true first, and the matching
 * listener clears it on either outcome. Most failures are dropped; only updateGroup codes 3001 and
 * 3002 reach the error LiveData. getResourceList pages through results with the lastID cursor
 * inherited from BaseViewModel.
 */
package com.jaltevio.littlecotton.activity.group_details;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsVM extends BaseViewModel implements GroupDetailsModel.OnListener {
  public MutableLiveData<Group> groupLD = new MutableLiveData<>();

  public MutableLiveData<List<Resource>> resourceLD = new MutableLiveData<>();
  public MutableLiveData<List<Child>> childrenLD = new MutableLiveData<>();
  public MutableLiveData<Boolean> updateLD = new MutableLiveData<>();
  /**
   * Set only by updateGroupListener; no other failure is published here.
   */
  public MutableLiveData<ApiException> error = new MutableLiveData<>();

  private GroupDetailsModel model;
  public MutableLiveData<H5Page> h5LD = new MutableLiveData<>();


  public GroupDetailsVM(Application application) {
    super(application);
    // The model keeps this object as its listener, so replies land in the methods below.
    model = new GroupDetailsModel(this);
  }

  public void getGroupClass(String classId, String groupId) {
    loading.setValue(true);
    JSONObject object = new JSONObject();
    object.put("classID", classId);
    object.put("groupId", groupId);
    model.getGroupClass(object);
  }

  public void getResourceList(String groupId, String classID, String subjectID) {
    loading.setValue(true);
    JSONObject object = new JSONObject();
    object.put("groupID", groupId);
    object.put("classID", classID);
    object.put("subjectID", subjectID);
    // Asks for pages of 20 items after the lastID cursor, which the previous page's reply updates.
    object.put("size",20);
    object.put("lastID", getLastID());
    model.getResourceList(object);
  }

  public void getChildrenList(String classID) {
    loading.setValue(true);
    JSONObject object = new JSONObject();
    object.put("classID", classID);
    model.getChildrenList(object);
  }

  public void updateGroup(String classID, String groupId, String childID, String groupCoverFaceId, String childName, Boolean isIgnoreAlreadyGroup) {
    loading.setValue(true);
    JSONObject object = new JSONObject();
    object.put("classID", classID);
    object.put("groupID", groupId);
    object.put("childID", childID);
    object.put("groupCoverFaceId", groupCoverFaceId);
    object.put("childName", childName);
    object.put("isIgnoreAlreadyGroup", isIgnoreAlreadyGroup);
    model.updateGroup(object);
  }
  public void getH5Page(String circleId, String childID) {
    // Unlike the other requests, this sets no loading flag, and its listener clears none.
    JSONObject object = new JSONObject();
    object.put("type", "electronicFile");
    object.put("circleId", circleId);
    object.put("childID", childID);
    model.getH5Page(object);
  }

  public void resourcesShare(String groupId,List<Resource> resources) {
    // Collects the resource IDs; null or empty input leaves an empty list and omits resourceType.
    List idlist = new ArrayList();
    if(resources != null && resources.size()>0){
      for(int i=0; i<resources.size(); i++){
        idlist.add(resources.get(i).getId());
      }
    }
    JSONObject object = new JSONObject();
    object.put("groupId",groupId);
    object.put("resources",idlist);
    if(resources != null && resources.size()>0){
      // resourceType is taken from the first resource only. For example, sharing items of types 1
      // and 2 sends resourceType 1.
      object.put("resourceType",resources.get(0).getType());
    }
    object.put("isDefault",true);

    // The share fields are nested under "resourceShare" in the body that is sent.
    JSONObject body = new JSONObject();
    body.put("resourceShare",object);
    model.resourcesShare(body);
  }




  @Override
  public void getGroupClassListener(int what, GroupClassResponse groupClassResponse, ApiException e) {
    // loading clears on success and failure alike; a failure publishes nothing else.
    loading.setValue(false);
    if (what == 1) {
      groupLD.setValue(groupClassResponse.getGroup());
    }
  }

  @Override
  public void getResourceListListener(int what, ResourceResponse resourceResponse, ApiException e) {
    loading.setValue(false);
    if (what == 1) {
      // lastID is updated before setValue, because setValue notifies active observers at once. An
      // observer that asks for the next page then already sends the new cursor.
      lastID = resourceResponse.getLastID();
      resourceLD.setValue(resourceResponse.getResources());
    }
  }

  @Override
  public void getChildrenListListener(int what, ChildrenResponse childrenResponse, ApiException e) {
    loading.setValue(false);
    if (what == 1) {
      childrenLD.setValue(childrenResponse.getChildren());
    }
  }

  @Override
  public void updateGroupListener(int what, ApiResponse apiResponse, ApiException e) {
    loading.setValue(false);
    if (what == 1) {
      updateLD.setValue(true);
    } else if (e.getCode() == 3001 || e.getCode() == 3002) {
      error.setValue(e);
      updateLD.setValue(false);
    }
  }

  @Override
  public void getH5PageListener(int what, H5Page h5Page, ApiException e) {
    // Failures are ignored, and loading is not touched, matching the request methods that never
    // set it.
    if (what == 1) {
      h5LD.setValue(h5Page);
    }
  }


}
