/*
 * Sends each group-details request through apiService, applies CommonTransformer to it, and
 * subscribes a BaseObserver. On success, the JSON string is parsed with GsonUtils and passed to
 * the single OnListener with what = 1. On failure, the listener gets what = 0 and the
 * ApiException. The calls are independent and asynchronous, so results may arrive in any order.
 * resourcesShare and changeResourceSubject report through getH5PageListener with an H5Page, just
 * as getH5Page does, so the listener cannot tell those three replies apart.
 */
package com.jaltevio.littlecotton.activity.group_details;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class GroupDetailsModel extends BaseModel {
  /**
   * Fixed at construction and called without a null check, so a null listener fails on the first
   * reply.
   */
  private OnListener listener;

  GroupDetailsModel(OnListener listener) {
    this.listener = listener;
  }

  void getGroupClass(JSONObject object) {
    // The given object is sent as the request body unchanged.
    apiService.getGroupClass(object)
        .compose(new CommonTransformer<>())
        .subscribe(new BaseObserver(new OnBaseCallback() {
          @Override
          public void success(String response) {
            GroupClassResponse groupClassResponse = GsonUtils.parserJsonToObject(response, GroupClassResponse.class);
            listener.getGroupClassListener(1, groupClassResponse, null);
          }

          @Override
          public void error(ApiException e) {
            listener.getGroupClassListener(0, null, e);
          }
        }));
  }

  void getResourceList(JSONObject object) {
    apiService.getResourceList(object)
        .compose(new CommonTransformer<>())
        .subscribe(new BaseObserver(new OnBaseCallback() {
          @Override
          public void success(String response) {
            ResourceResponse resourceResponse = GsonUtils.parserJsonToObject(response, ResourceResponse.class);
            listener.getResourceListListener(1, resourceResponse, null);
          }

          @Override
          public void error(ApiException e) {
            listener.getResourceListListener(0, null, e);
          }
        }));
  }

  void getChildrenList(JSONObject object) {
    apiService.getChildrenList(object)
        .compose(new CommonTransformer<>())
        .subscribe(new BaseObserver(new OnBaseCallback() {
          @Override
          public void success(String response) {
            ChildrenResponse childrenResponse = GsonUtils.parserJsonToObject(response, ChildrenResponse.class);
            listener.getChildrenListListener(1, childrenResponse, null);
          }

          @Override
          public void error(ApiException e) {
            listener.getChildrenListListener(0, null, e);
          }
        }));
  }

  void updateGroup(JSONObject object) {
    apiService.updateGroup(object)
        .compose(new CommonTransformer<>())
        .subscribe(new BaseObserver(new OnBaseCallback() {
          @Override
          public void success(String response) {
            // Passing UpdateGroupResponse where the interface expects ApiResponse means it must be
            // an ApiResponse subtype.
            UpdateGroupResponse updateGroupResponse = GsonUtils.parserJsonToObject(response, UpdateGroupResponse.class);
            listener.updateGroupListener(1, updateGroupResponse, null);
          }

          @Override
          public void error(ApiException e) {
            listener.updateGroupListener(0, null, e);
          }
        }));
  }

  void getH5Page(JSONObject object) {
    apiService.getH5Page(object)
        .compose(new CommonTransformer<>())
        .subscribe(new BaseObserver(new OnBaseCallback() {
          @Override
          public void success(String response) {
            H5Page h5Page = GsonUtils.parserJsonToObject(response, H5Page.class);
            listener.getH5PageListener(1, h5Page, null);
          }

          @Override
          public void error(ApiException e) {
            listener.getH5PageListener(0, null, e);
          }
        }));
  }

  void resourcesShare(JSONObject object) {
    apiService.resourcesShare(object)
        .compose(new CommonTransformer<>())
        .subscribe(new BaseObserver(new OnBaseCallback() {
          @Override
          public void success(String response) {
            // Parsed as H5Page and reported as an H5 page result, just as in getH5Page.
            H5Page h5Page = GsonUtils.parserJsonToObject(response, H5Page.class);
            listener.getH5PageListener(1, h5Page, null);
          }

          @Override
          public void error(ApiException e) {
            listener.getH5PageListener(0, null, e);
          }
        }));
  }

  void changeResourceSubject(JSONObject object) {
    apiService.changeResourceSubject(object)
        .compose(new CommonTransformer<>())
        .subscribe(new BaseObserver(new OnBaseCallback() {
          @Override
          public void success(String response) {
            // Also parsed as H5Page and reported through getH5PageListener.
            H5Page h5Page = GsonUtils.parserJsonToObject(response, H5Page.class);
            listener.getH5PageListener(1, h5Page, null);
          }

          @Override
          public void error(ApiException e) {
            listener.getH5PageListener(0, null, e);
          }
        }));
  }

  /**
   * In every method, what is 1 with a result and null exception, or 0 with a null result and the
   * exception.
   */
  interface OnListener {
    void getGroupClassListener(int what, GroupClassResponse groupClassResponse, ApiException e);

    void getResourceListListener(int what, ResourceResponse resourceResponse, ApiException e);

    void getChildrenListListener(int what, ChildrenResponse childrenResponse, ApiException e);

    void updateGroupListener(int what, ApiResponse apiResponse, ApiException e);

    void getH5PageListener(int what, H5Page h5Page, ApiException e);
  }
}
