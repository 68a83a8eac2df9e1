/*
 * Issues the network calls for the other-resources screen and reports each outcome to the listener
 * given at construction. Every request passes through CommonTransformer and a BaseObserver. On
 * success the response string is parsed into its response type and sent with code 1. On failure
 * the listener gets code 0, a null response and the ApiException.
 */
package com.jaltevio.littlecotton.activity.group_details_other;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ResourceResponse;
import com.jaltevio.littlecotton.activity.preview.PretreatmentResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.fragment.album.GroupResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class GroupDetailsOtherModel extends BaseModel {
    /**
     * Set once in the constructor and called for every result and error.
     */
    private OnListener listener;

    GroupDetailsOtherModel(OnListener listener) {
        this.listener = listener;
    }

    /**
     * Type selects the endpoint: 0 is the video list, 1 the other list, 2 the face-movable list,
     * and any other value, including 3, the waiting list. The parsed ResourceResponse goes to
     * getResourceListListener.
     */
    void getResourceList(JSONObject object, int type) {
        //根据不同的状态来获取列表
        (type == 0 ? apiService.getGroupVideoList(object)
                : type == 1 ? apiService.getGroupOtherList(object)
                : type == 2 ? apiService.getCanMoveFaceList(object)
                : apiService.getWaitingOtherList(object))
                .compose(new CommonTransformer())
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

    /**
     * Fetches the group list and parses the result as GroupResponse.
     */
    void getGroupList(JSONObject jsonObject) {
        apiService.getGroupList(jsonObject)
                .compose(new CommonTransformer())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String response) {
                        GroupResponse groupResponse = GsonUtils.parserJsonToObject(response, GroupResponse.class);
                        listener.getGroupListListener(1, groupResponse, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getGroupListListener(0, null, e);
                    }
                }));
    }

    /**
     * Sends the pre-check for a face move. The parsed PretreatmentResponse carries the prompt flag
     * the caller inspects before faceMove.
     */
    void eventPretreatment(JSONObject object) {
        apiService.eventPretreatment(object)
                .compose(new CommonTransformer())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String response) {

                        PretreatmentResponse pretreatmentResponse = GsonUtils.parserJsonToObject(response, PretreatmentResponse.class);
                        listener.eventPretreatmentListener(1, pretreatmentResponse, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.eventPretreatmentListener(0, null, e);
                    }
                }));
    }

    /**
     * Performs the face move itself, and parses only the generic ApiResponse.
     */
    void faceMove(JSONObject object) {
        apiService.faceMove(object)
                .compose(new CommonTransformer())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String response) {

                        ApiResponse apiResponse = GsonUtils.parserJsonToObject(response, ApiResponse.class);
                        listener.faceMoveListener(1, apiResponse, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.faceMoveListener(0, null, e);
                    }
                }));
    }

    /**
     * Code 1 means success, with the parsed response and a null exception. Code 0 means failure,
     * with a null response and the exception.
     */
    interface OnListener {
        void getResourceListListener(int code, ResourceResponse response, ApiException e);

        void getGroupListListener(int code, GroupResponse response, ApiException e);

        void eventPretreatmentListener(int code, PretreatmentResponse response, ApiException e);

        void faceMoveListener(int code, ApiResponse response, ApiException e);
    }
}
