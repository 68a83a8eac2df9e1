/*
 * Wraps five server calls for the family screen. Each method sends its JSON body through the
 * inherited apiService, applies CommonTransformer, and subscribes with a BaseObserver whose
 * callback parses the result string into a typed object. Every outcome goes to the single
 * OnListener given at construction, by one convention: type 1 with the parsed object and a null
 * exception on success, type 0 with a null object and the ApiException on failure. Callers must
 * therefore check type before touching the payload.
 */
package com.jaltevio.littlecotton.fragment.family;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.group_details.ResourceResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.Auth;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class FamilyAlbumModel extends BaseModel {
    /**
     * Receives every result, and must be non-null, because every callback calls it directly
     * without a check.
     */
    private OnListener listener;

    FamilyAlbumModel(OnListener listener) {
        this.listener = listener;
    }

    /**
     * In each method the payload is passed only when type is 1, and the exception only when type
     * is 0.
     */
    interface OnListener {
        //获取家庭列表
        void getFamilyListListener(int type, FamilyResponse response, ApiException e);

        //获取家庭相册
        void getFamilyAlbumListener(int type, ResourceResponse response, ApiException e);

        //设置头像
        void setChildAvatarListener(int type, ApiResponse response, ApiException e);

        //获取授权信息
        void authUploadListener(int type, Auth auth, ApiException e);

        /**
         * Delivers the page description requested by getH5Page.
         */
        void getH5PageListener(int type, H5Page response, ApiException e);
    }

    /**
     * The request JSON is sent as given, so any paging fields such as lastID must already be in
     * it.
     */
    void getFamilyAlbum(JSONObject jsonObject) {
        apiService.getFamilyAlbum(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        // The observer hands over the body as a string, and the typed object is
                        // built here, only on the success path.
                        ResourceResponse response = GsonUtils.parserJsonToObject(result, ResourceResponse.class);
                        listener.getFamilyAlbumListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        // On failure the listener gets no payload, only the exception, with type
                        // 0.
                        listener.getFamilyAlbumListener(0, null, e);
                    }
                }));
    }

    void getFamilyList(JSONObject jsonObject) {
        apiService.getFamilyList(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        // The whole family list arrives in one response object and is passed on
                        // unchanged.
                        FamilyResponse response = GsonUtils.parserJsonToObject(result, FamilyResponse.class);
                        listener.getFamilyListListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getFamilyListListener(0, null, e);
                    }
                }));
    }

    void setChildAvatar(JSONObject jsonObject) {
        apiService.setChildAvatar(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        // The reply is parsed into the generic ApiResponse envelope, since no
                        // specific data is expected back.
                        ApiResponse response = GsonUtils.parserJsonToObject(result, ApiResponse.class);
                        listener.setChildAvatarListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.setChildAvatarListener(0, null, e);
                    }
                }));
    }

    void authUpload(JSONObject jsonObject) {
        apiService.authUpload(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        // The parsed authorization is handed over as is; this class keeps no copy
                        // of it.
                        Auth auth = GsonUtils.parserJsonToObject(result, Auth.class);
                        listener.authUploadListener(1, auth, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.authUploadListener(0, null, e);
                    }
                }));
    }

    void getH5Page(JSONObject jsonObject) {
        apiService.getH5Page(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        // The page description is parsed here and forwarded with type 1.
                        H5Page response = GsonUtils.parserJsonToObject(result, H5Page.class);
                        listener.getH5PageListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getH5PageListener(0, null, e);
                    }
                }));
    }
}
