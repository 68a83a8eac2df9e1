package com.jaltevio.littlecotton.activity.preview;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ResourceResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.fragment.album.GroupResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

/**
 * Runs the preview screen's network requests and reports each result to a single OnListener. Every
 * method sends a JSONObject body through apiService and applies CommonTransformer. It then
 * subscribes a BaseObserver whose success callback parses the data string with GsonUtils into the
 * matching response type and calls the listener with flag 1. On error it calls the listener with
 * flag 0, null data and the ApiException. Results arrive only through listener callbacks, since
 * the methods return nothing.
 */
public class PreviewModel extends BaseModel {

  /**
   * Set once by the constructor. Both callbacks of every request call it without a null check, so
   * it must be non-null.
   */
  private OnListener listener;

  PreviewModel(OnListener listener) {
    this.listener = listener;
  }

  void getH5Page(JSONObject object) {
    apiService
      .getH5Page(object)
      .compose(new CommonTransformer<>())
      .subscribe(new BaseObserver(new OnBaseCallback() {
        @Override
        public void success(String data) {
          H5Page h5Page = GsonUtils.parserJsonToObject(data, H5Page.class);
          // Flag 1 signals success. The parsed H5Page is passed on as is, even if parsing produced
          // null.
          listener.getH5PageListener(1, h5Page, null);
        }

        @Override
        public void error(ApiException ex) {
          listener.getH5PageListener(0, null, ex);
        }
      }));
  }

  void getGroupList(JSONObject object) {
    apiService
      .getGroupList(object)
      .compose(new CommonTransformer<>())
      .subscribe(new BaseObserver(new OnBaseCallback() {
        @Override
        public void success(String data) {
          GroupResponse resp = GsonUtils.parserJsonToObject(data, GroupResponse.class);
          // A parsed GroupResponse is passed on with flag 1. On error, the listener receives flag
          // 0, a null response and the exception.
          listener.getGroupListListener(1, resp, null);
        }

        @Override
        public void error(ApiException ex) {
          listener.getGroupListListener(0, null, ex);
        }
      }));
  }

  void eventPretreatment(JSONObject object) {
    apiService
      .eventPretreatment(object)
      .compose(new CommonTransformer<>())
      .subscribe(new BaseObserver(new OnBaseCallback() {
        @Override
        public void success(String data) {
          PretreatmentResponse resp = GsonUtils.parserJsonToObject(data, PretreatmentResponse.class);
          listener.eventPretreatmentListener(1, resp, null);
        }

        @Override
        public void error(ApiException ex) {
          listener.eventPretreatmentListener(0, null, ex);
        }
      }));
  }

  void faceMove(JSONObject object) {
    apiService
        .faceMove(object)
        .compose(new CommonTransformer<>())
        .subscribe(new BaseObserver(new OnBaseCallback() {
          @Override
          public void success(String data) {
            ApiResponse resp = GsonUtils.parserJsonToObject(data, ApiResponse.class);
            // The face-move result is parsed as a plain ApiResponse, the same type delete reports.
            listener.faceMoveListener(1, resp, null);
          }

          @Override
          public void error(ApiException ex) {
            listener.faceMoveListener(0, null, ex);
          }
      }));
  }

  void getFamilyAlbum(JSONObject object) {
    apiService
      .getFamilyAlbum(object)
      .compose(new CommonTransformer<>())
      .subscribe(new BaseObserver(new OnBaseCallback() {
        @Override
        public void success(String data) {
          ResourceResponse resp = GsonUtils.parserJsonToObject(data, ResourceResponse.class);
          // This shares getResourcesListener with both getResourceList overloads. The receiver
          // cannot tell which request a response came from, and must avoid running these requests
          // in parallel if that matters.
          listener.getResourcesListener(1, resp, null);
        }

        @Override
        public void error(ApiException ex) {
          listener.getResourcesListener(0, null, ex);
        }
      }));
  }

  void getResourceList(JSONObject object) {
    apiService
      .getResourceList(object)
      .compose(new CommonTransformer<>())
      .subscribe(new BaseObserver(new OnBaseCallback() {
        @Override
        public void success(String data) {
          ResourceResponse resp = GsonUtils.parserJsonToObject(data, ResourceResponse.class);
          listener.getResourcesListener(1, resp, null);
        }

        @Override
        public void error(ApiException ex) {
          listener.getResourcesListener(0, null, ex);
        }
      }));
  }

  /**
   * type chooses the endpoint: 0 is the group video list, 1 the group other list and 2 the
   * can-move-face list. Any other value, for example 5 or -1, falls through to the waiting-other
   * list. The response handling is the same for all four.
   */
  void getResourceList(JSONObject object, int type) {
    (type == 0 ? apiService.getGroupVideoList(object)
        : type == 1 ? apiService.getGroupOtherList(object)
        : type == 2 ? apiService.getCanMoveFaceList(object)
        : apiService.getWaitingOtherList(object))
        .compose(new CommonTransformer<>())
        .subscribe(new BaseObserver(new OnBaseCallback() {
              @Override
              public void success(String data) {
                ResourceResponse resp = GsonUtils.parserJsonToObject(data, ResourceResponse.class);
                listener.getResourcesListener(1, resp, null);
              }

              @Override
              public void error(ApiException ex) {
                listener.getResourcesListener(0, null, ex);
              }
            }));
  }

  void delete(JSONObject object) {
    apiService
      .deleteResource(object)
      .compose(new CommonTransformer<>())
      .subscribe(new BaseObserver(new OnBaseCallback() {

        @Override
        public void success(String data) {
          ApiResponse resp = GsonUtils.parserJsonToObject(data, ApiResponse.class);
          // A successful delete reports the parsed ApiResponse. Whether the server actually
          // removed anything is left to the receiver to check.
          listener.deleteResourceListener(1, resp, null);
        }

        @Override
        public void error(ApiException ex) {
          listener.deleteResourceListener(0, null, ex);
        }
      }));
  }

  /**
   * Each method receives either flag 1 with the parsed object and a null exception, or flag 0 with
   * a null object and the exception.
   */
  interface OnListener {
    void getH5PageListener(int flag, H5Page h5Page, ApiException ex);
    void getGroupListListener(int flag, GroupResponse groupResponse, ApiException ex);
    void eventPretreatmentListener(int flag, PretreatmentResponse resp, ApiException ex);
    void faceMoveListener(int flag, ApiResponse resp, ApiException ex);
    void getResourcesListener(int flag, ResourceResponse resp, ApiException ex);
    void deleteResourceListener(int flag, ApiResponse resp, ApiException ex);
  }
}
