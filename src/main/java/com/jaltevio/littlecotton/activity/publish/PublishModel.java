/*
 * Sends the server requests behind the publish screen and reports each result to one OnListener.
 * Every method follows the same path: it calls its apiService request, applies CommonTransformer,
 * and subscribes with a BaseObserver. On success, the JSON string is parsed with GsonUtils into
 * the method's response class and passed to the matching listener method with type 1. On error,
 * that listener method gets type 0, null data and the ApiException. Each call returns right after
 * subscribing, and its result arrives later through the listener.
 */
package com.jaltevio.littlecotton.activity.publish;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ChildrenResponse;
import com.jaltevio.littlecotton.activity.group_details.SubjectResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.Auth;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.fragment.family.FamilyResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class PublishModel extends BaseModel {

    /**
     * In every callback, type 1 comes with error null and type 0 comes with data null, so
     * implementers can branch on type alone.
     */
    interface OnListener {

        public void authUploadListener(int type, Auth data, ApiException error);

        public void publishDynamicListener(int type, ApiResponse data, ApiException error);

        public void getSubjectListListener(int type, SubjectResponse data, ApiException error);

        public void deleteDynamicListener(int type, ApiResponse data, ApiException error);

        void getFamilyListListener(int type, FamilyResponse data, ApiException error);

        void getChildrenListListener(int type, ChildrenResponse data, ApiException error);
    }


    /**
     * Used without a null check in each callback, so it must be non-null when any response
     * arrives.
     */
    private OnListener listener;

    PublishModel(OnListener listener) {
        this.listener = listener;
    }


    /**
     * Sends the JSONObject unchanged and delivers the parsed Auth to authUploadListener.
     */
    void authUpload(JSONObject object) {
        apiService.authUpload(object)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        Auth data = GsonUtils.parserJsonToObject(json, Auth.class);
                        listener.authUploadListener(1, data, null);
                    }

                    @Override
                    public void error(ApiException error) {
                        listener.authUploadListener(0, null, error);
                    }
                }));
    }

    /**
     * The only request that takes an entity rather than a JSONObject.
     */
    void publishDynamic(Publish data) {
        apiService.publishDynamic(data)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        // This local data shadows the Publish parameter of the same name, so only
                        // the parsed response reaches the listener.
                        ApiResponse data = GsonUtils.parserJsonToObject(json, ApiResponse.class);
                        listener.publishDynamicListener(1, data, null);
                    }

                    @Override
                    public void error(ApiException error) {
                        listener.publishDynamicListener(0, null, error);
                    }
                }));
    }

    /**
     * Reports the parsed SubjectResponse to getSubjectListListener.
     */
    void getSubjectList(JSONObject object) {
        apiService.getSubjectList(object)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        SubjectResponse data = GsonUtils.parserJsonToObject(json, SubjectResponse.class);
                        listener.getSubjectListListener(1, data, null);
                    }

                    @Override
                    public void error(ApiException error) {
                        listener.getSubjectListListener(0, null, error);
                    }
                }));
    }

    /**
     * Reports the generic ApiResponse to deleteDynamicListener. The response carries no request
     * key, so the listener cannot tell overlapping delete calls apart.
     */
    void deleteDynamic(JSONObject params) {
        apiService.deleteDynamic(params)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        ApiResponse data = GsonUtils.parserJsonToObject(json, ApiResponse.class);
                        listener.deleteDynamicListener(1, data, null);
                    }

                    @Override
                    public void error(ApiException error) {
                        listener.deleteDynamicListener(0, null, error);
                    }
                }));
    }

    /**
     * Reports the parsed FamilyResponse to getFamilyListListener.
     */
    void getFamilyList(JSONObject params) {
        apiService.getFamilyList(params)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        FamilyResponse data = GsonUtils.parserJsonToObject(json, FamilyResponse.class);
                        listener.getFamilyListListener(1, data, null);
                    }

                    @Override
                    public void error(ApiException error) {
                        listener.getFamilyListListener(0, null, error);
                    }
                }));
    }

    /**
     * Reports the parsed ChildrenResponse to getChildrenListListener, following the same type 1
     * and type 0 rule as the other methods.
     */
    void getChildrenList(JSONObject params) {
        apiService.getChildrenList(params)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        ChildrenResponse data = GsonUtils.parserJsonToObject(json, ChildrenResponse.class);
                        listener.getChildrenListListener(1, data, null);
                    }

                    @Override
                    public void error(ApiException error) {
                        listener.getChildrenListListener(0, null, error);
                    }
                }));
    }
}
