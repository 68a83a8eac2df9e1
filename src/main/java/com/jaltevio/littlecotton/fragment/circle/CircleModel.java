/*
 * Sends the circle screen's five network requests and reports each outcome to the single
 * OnListener given at construction, which CircleVM implements. Every method follows the same path.
 * It takes the call from the inherited apiService, applies CommonTransformer, and subscribes a
 * BaseObserver. That observer's success callback receives the body as a String, parses it with
 * GsonUtils into the expected type and passes it on. Results go out as 1 with the parsed object
 * and a null exception, or as 0 with a null object and the ApiException.
 */
package com.jaltevio.littlecotton.fragment.circle;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class CircleModel extends BaseModel {
    /**
     * Receives every callback. The constructor sets it once and nothing replaces it.
     */
    private OnListener listener;

    CircleModel(OnListener listener) {
        this.listener = listener;
    }

    /**
     * There is one callback per request method, so a listener can tell which request finished
     * without keeping extra state.
     */
    interface OnListener {
        void getCircleListListener(int result, CircleResponse response, ApiException exception);

        void getHomeDynamicListListener(int result, CircleDynamicResponse response, ApiException exception);

        void publishInteractionListener(int result, ApiResponse response, ApiException exception);

        void publishDynamicListener(int result, ApiResponse response, ApiException exception);

        void getH5PageListener(int result, H5Page page, ApiException exception);
    }

    void getCircleList(JSONObject object) {
        // The JSON object goes to the API unchanged; CircleVM decides which keys it holds.
        apiService.getCircleList(object).compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String s) {
                        // The raw body is parsed into CircleResponse before the listener sees it,
                        // so the listener never receives the String.
                        CircleResponse response = GsonUtils.parserJsonToObject(s, CircleResponse.class);
                        listener.getCircleListListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getCircleListListener(0, null, e);
                    }
                }));
    }

    void getHomeDynamicList(JSONObject object) {
        apiService.getHomeDynamicList(object).compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String s) {
                        CircleDynamicResponse response = GsonUtils.parserJsonToObject(s, CircleDynamicResponse.class);
                        listener.getHomeDynamicListListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getHomeDynamicListListener(0, null, e);
                    }
                }));

    }

    void publishInteraction(JSONObject object) {
        apiService.publishInteraction(object).compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String s) {
                        // Only the generic ApiResponse is parsed here, because the listener in
                        // CircleVM uses just the result flag and no payload.
                        ApiResponse response = GsonUtils.parserJsonToObject(s, ApiResponse.class);
                        listener.publishInteractionListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.publishInteractionListener(0, null, e);
                    }
                }));
    }

    void publishDynamic(Publish publish) {
        // Unlike the other requests, the Publish entity goes to the API directly instead of being
        // wrapped in a JSONObject.
        apiService.publishDynamic(publish).compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String s) {
                        ApiResponse response = GsonUtils.parserJsonToObject(s, ApiResponse.class);
                        listener.publishDynamicListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.publishDynamicListener(0, null, e);
                    }
                }));
    }

    void getH5Page(JSONObject object) {
        apiService.getH5Page(object).compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String s) {
                        // The parsed H5Page goes to the listener, which publishes it only when
                        // result is 1.
                        H5Page page = GsonUtils.parserJsonToObject(s, H5Page.class);
                        listener.getH5PageListener(1, page, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getH5PageListener(0, null, e);
                    }
                }));
    }
}
