/*
 * Sends two JSON requests through the shared apiService and reports each outcome to a single
 * OnListener. Each call runs the request through CommonTransformer, then a BaseObserver whose
 * callback either parses the returned JSON into the expected type or passes on the ApiException.
 * The listener always gets a type code: 1 with the parsed object and a null error, or 0 with a
 * null object and the error.
 */
package com.jaltevio.littlecotton.activity.media;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.fragment.circle.CircleDynamicResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class MediaModel extends BaseModel {

    private OnListener listener;

    /**
     * The listener is fixed here and used by every callback, so it must be ready to receive
     * results before any request is made.
     */
    MediaModel(OnListener listener) {
        this.listener = listener;
    }

    /**
     * Results are not matched to their requests; two overlapping calls each report to
     * getH5PageListener in whatever order they finish.
     */
    void getH5Page(JSONObject jsonBody) {
        apiService.getH5Page(jsonBody)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver<>(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        H5Page h5Page = GsonUtils.parserJsonToObject(json, H5Page.class);
                        listener.getH5PageListener(1, h5Page, null);
                    }

                    @Override
                    public void error(ApiException error) {
                        listener.getH5PageListener(0, null, error);
                    }
                }));
    }

    void getHomeDynamicList(JSONObject body){
        apiService.getHomeDynamicList(body)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver<>(new OnBaseCallback() {
                    @Override
                    public void success(String json) {
                        CircleDynamicResponse response = GsonUtils.parserJsonToObject(json, CircleDynamicResponse.class);
                        listener.getHomeDynamicListListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException error) {
                        listener.getHomeDynamicListListener(0, null, error);
                    }
                }));
    }

    /**
     * MediaVM implements this interface and passes itself in.
     */
    interface OnListener {

        void getH5PageListener(int type, H5Page h5Page, ApiException e);

        void getHomeDynamicListListener(int type, CircleDynamicResponse response, ApiException e);

    }
}
