/*
 * Issues the album screen's five network requests and reports each result to the single listener
 * given at construction. Every method sends the caller's JSON body through the inherited
 * apiService, composes it with CommonTransformer and subscribes a BaseObserver. The observer's
 * success callback parses the JSON string with GsonUtils into the matching response type. Results
 * come back through OnListener with code 1, the parsed object and a null exception, or with code
 * 0, a null object and the ApiException. Nothing here queues or cancels requests, so overlapping
 * calls report in whatever order they finish.
 */
package com.jaltevio.littlecotton.fragment.album;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ChildrenResponse;
import com.jaltevio.littlecotton.activity.group_details.UpdateGroupResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class AlbumModel extends BaseModel {

    /**
     * Receives every callback for as long as this model lives; AlbumVM passes itself here.
     */
    private OnListener listener;

    AlbumModel(OnListener listener) {
        this.listener = listener;
    }

    /**
     * The request body is built by the caller; AlbumVM puts only classID in it.
     */
    void getGroupList(JSONObject jsonObject) {
        apiService.getGroupList(jsonObject).compose(new CommonTransformer<>()).subscribe(new BaseObserver(new OnBaseCallback() {
            @Override
            public void success(String json) {
                GroupResponse groupResponse = GsonUtils.parserJsonToObject(json, GroupResponse.class);
                listener.getGroupListListener(1, groupResponse, null);
            }

            @Override
            public void error(ApiException e) {
                listener.getGroupListListener(0, null, e);
            }
        }));
    }

    void getChildrenList(JSONObject jsonObject) {
        apiService.getChildrenList(jsonObject).compose(new CommonTransformer<>()).subscribe(new BaseObserver(new OnBaseCallback() {
            @Override
            public void success(String json) {
                ChildrenResponse childrenResponse = GsonUtils.parserJsonToObject(json, ChildrenResponse.class);
                listener.getChildrenListListener(1, childrenResponse, null);
            }

            @Override
            public void error(ApiException e) {
                listener.getChildrenListListener(0, null, e);
            }
        }));
    }

    /**
     * The parsed UpdateGroupResponse is handed on as an ApiResponse, because updateGroupListener
     * declares that wider type; a listener that needs its own fields has to cast.
     */
    void updateGroup(JSONObject jsonObject) {
        apiService.updateGroup(jsonObject).compose(new CommonTransformer<>()).subscribe(new BaseObserver(new OnBaseCallback() {
            @Override
            public void success(String json) {
                UpdateGroupResponse updateGroupResponse = GsonUtils.parserJsonToObject(json, UpdateGroupResponse.class);
                listener.updateGroupListener(1, updateGroupResponse, null);
            }

            @Override
            public void error(ApiException e) {
                listener.updateGroupListener(0, null, e);
            }
        }));
    }



    void getH5Page(JSONObject jsonObject) {
        apiService.getH5Page(jsonObject).compose(new CommonTransformer<>()).subscribe(new BaseObserver(new OnBaseCallback() {
            @Override
            public void success(String json) {
                H5Page h5Page = GsonUtils.parserJsonToObject(json, H5Page.class);
                listener.getH5PageListener(1, h5Page, null);
            }

            @Override
            public void error(ApiException e) {
                listener.getH5PageListener(0, null, e);
            }
        }));
    }

    /**
     * The body may be empty when the caller has no school or school year to send.
     */
    void getCircleList(JSONObject jsonObject) {
        apiService.getCircleList(jsonObject).compose(new CommonTransformer<>()).subscribe(new BaseObserver(new OnBaseCallback() {
            @Override
            public void success(String json) {
                CircleResponse circleResponse = GsonUtils.parserJsonToObject(json, CircleResponse.class);
                listener.getCircleListListener(1, circleResponse, null);
            }

            @Override
            public void error(ApiException e) {
                listener.getCircleListListener(0, null, e);
            }
        }));
    }

    /**
     * Contract for every method: code 1 means the response is set and e is null, and code 0 means
     * the response is null and e is set. Implementations should check code before touching either
     * argument.
     */
    interface OnListener {
        void getGroupListListener(int code, GroupResponse response, ApiException e);

        void getChildrenListListener(int code, ChildrenResponse response, ApiException e);

        void updateGroupListener(int code, ApiResponse apiResponse, ApiException e);

        void getH5PageListener(int code, H5Page h5Page, ApiException e);

        void getCircleListListener(int code, CircleResponse response, ApiException e);
    }
}
