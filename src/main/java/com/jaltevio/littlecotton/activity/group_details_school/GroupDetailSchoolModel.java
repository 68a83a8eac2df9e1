/*
 * Sends two API requests, the class resource list and an upload authorisation, and reports each
 * outcome to the OnListener given at construction. Both calls follow the same pattern: they apply
 * CommonTransformer, then on success parse the body with GsonUtils into the expected type and call
 * back with type 1. On error they call back with type 0, a null payload and the ApiException.
 */
package com.jaltevio.littlecotton.activity.group_details_school;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ResourceResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.Auth;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class GroupDetailSchoolModel extends BaseModel {
    private OnListener listener;

    /**
     * Package-private, so only classes in this package can create it; the listener must be
     * non-null because every outcome is delivered to it.
     */
    GroupDetailSchoolModel(OnListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * On success, type is 1 with a payload and a null exception; on failure, type is 0 with a null
     * payload and the exception.
     */
    interface OnListener {
        void getResourceListListener(int type, ResourceResponse response, ApiException exception);

        void authUploadListener(int type, Auth auth, ApiException exception);
    }

    void getResourceList(JSONObject param) {
        apiService.getClassResourceList(param).compose(new CommonTransformer<>()).subscribe(new BaseObserver(new OnBaseCallback() {
            @Override
            public void success(String response) {
                ResourceResponse resp = GsonUtils.parserJsonToObject(response, ResourceResponse.class);
                listener.getResourceListListener(1, resp, null);
            }

            @Override
            public void error(ApiException e) {
                listener.getResourceListListener(0, null, e);
            }
        }));
    }

    void authUpload(JSONObject param) {
        apiService.authUpload(param).compose(new CommonTransformer<>()).subscribe(new BaseObserver(new OnBaseCallback() {
            @Override
            public void success(String response) {
                Auth auth = GsonUtils.parserJsonToObject(response, Auth.class);
                listener.authUploadListener(1, auth, null);
            }

            @Override
            public void error(ApiException e) {
                listener.authUploadListener(0, null, e);
            }
        }));
    }
}
