/*
 * Sends the home screen's network requests and hands each outcome to the single OnListener given
 * at construction. Every request goes through apiService, passes through CommonTransformer and is
 * subscribed with a BaseObserver. On success that observer parses the raw result string into a
 * response type; on error it forwards the ApiException. Callbacks report 1 with the parsed
 * response and a null exception on success, or 0 with a null response and the exception on
 * failure. After a successful publish it also updates the stored current circle and posts EventBus
 * messages.
 */
package com.jaltevio.littlecotton.activity.home;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.vcode.UserResponse;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.fragment.message.MessageResponse;
import com.jaltevio.littlecotton.fragment.mine.YearResponse;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receiver of every result; it is set once in the constructor and never replaced.
 */
public class HomeModel extends BaseModel {
    private OnListener listener;

    /**
     * The first int argument is a status flag, 1 on success and 0 on error, so implementations
     * must check it before touching the response, which is null on error.
     */
    interface OnListener {
        void getVCodeListener(int i, ApiResponse apiResponse, ApiException e);

        void verifyCodeListener(int i, ApiResponse apiResponse, ApiException e);

        void publishDynamicListener(int i, ApiResponse apiResponse, ApiException e);

        void getMessageContentNewListener(int i, MessageResponse apiResponse, ApiException e);

        void getUploadedResourceListener(int i, UploadedResponse apiResponse, ApiException e);

        void getCircleListListener(int i, CircleResponse apiResponse, ApiException e);

        void getUserListener(int i, UserResponse apiResponse, ApiException e);

        void getyearListener(int type, YearResponse response, ApiException e);
    }

    HomeModel(OnListener listener) {
        this.listener = listener;
    }

    /**
     * The result is read only as a generic ApiResponse, and the listener gets flag 1 or 0 as
     * described for OnListener.
     */
    void getVCode(JSONObject jsonObject) {
        // 获取验证码
        apiService.getVCode(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        ApiResponse response = GsonUtils.parserJsonToObject(result, ApiResponse.class);
                        listener.getVCodeListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getVCodeListener(0, null, e);
                    }
                }));
    }

    /**
     * Same pattern as getVCode, with the outcome sent to verifyCodeListener.
     */
    void verifyCode(JSONObject jsonObject) {
        // 验证登录
        apiService.verifyCode(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        ApiResponse response = GsonUtils.parserJsonToObject(result, ApiResponse.class);
                        listener.verifyCodeListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.verifyCodeListener(0, null, e);
                    }
                }));
    }

    /**
     * The Publish object is sent as the request body and is read again in the success callback for
     * its circle ID.
     */
    void publishDynamic(Publish publish) {
        // 发布动态
        apiService.publishDynamic(publish)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        ApiResponse response = GsonUtils.parserJsonToObject(result, ApiResponse.class);
                        // The listener is notified first; the circle updates and events below
                        // follow in the same callback.
                        listener.publishDynamicListener(1, response, null);
                        // Reads the currently selected circle, stored as JSON under xmh_circle in
                        // the xmh preferences.
                        CircleResponse.Circle circle = com.blankj.utilcode.util.GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_circle"), CircleResponse.Circle.class);
                        // When the post went to a circle other than the selected one, the stored
                        // selection is switched to that circle.
                        if (!circle.getCircleID().equals(publish.getCircleID())) {
                            // The list searched is the one HomeVM stores under xmh_circle_list
                            // after a successful circle-list request.
                            List<CircleResponse.Circle> circles = com.blankj.utilcode.util.GsonUtils.fromJson(SPUtils.getInstance("xmh").getString("xmh_circle_list"), new TypeToken<List<CircleResponse.Circle>>() {
                            }.getType());
                            for (CircleResponse.Circle c : circles) {
                                // The first circle with a matching ID becomes the selection, and
                                // the break stops the search, so at most one type-200 event is
                                // posted. If none matches, the selection stays unchanged and no
                                // 200 event goes out.
                                if (c.getCircleID().equals(publish.getCircleID())) {
                                    SPUtils.getInstance("xmh").put("xmh_circle", GsonUtils.toJsonString(c));
                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent.setType(200);
                                    EventBus.getDefault().post(messageEvent);
                                    break;
                                }
                            }
                        }
                        // Type 202 is posted after every successful publish, whether or not the
                        // selected circle changed.
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(202);
                        EventBus.getDefault().post(messageEvent);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.publishDynamicListener(0, null, e);
                    }
                }));
    }

    /**
     * Parsed into MessageResponse; the heartbeat below also reports its failures through this same
     * listener method.
     */
    void getMessageContentNew(JSONObject jsonObject) {
        // 获取消息
        apiService.getMessageContentNew(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        MessageResponse response = GsonUtils.parserJsonToObject(result, MessageResponse.class);
                        listener.getMessageContentNewListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getMessageContentNewListener(0, null, e);
                    }
                }));
    }

    /**
     * Keep-alive request with an empty body; a success is ignored.
     */
    void hearBeat() {
        apiService.hearBeat(new JSONObject())
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void error(ApiException e) {
                        // Failures go to getMessageContentNewListener with flag 0, so the
                        // heartbeat shares that callback's error path.
                        listener.getMessageContentNewListener(0, null, e);

                    }
                }));
    }

    /**
     * The request body is passed through unchanged; HomeVM sends an empty object.
     */
    void getUser(JSONObject jsonObject) {
        // 获取用户信息
        apiService.getUser(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        UserResponse response = GsonUtils.parserJsonToObject(result, UserResponse.class);
                        listener.getUserListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getUserListener(0, null, e);
                    }
                }));
    }

    /**
     * Parsed as UploadedResponse, whose localIdentifiers list is passed on to the listener.
     */
    void getUploadedResource(JSONObject jsonObject) {
        // 获取上传资源标识符
        apiService.getUploadedResource(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        UploadedResponse response = GsonUtils.parserJsonToObject(result, UploadedResponse.class);
                        listener.getUploadedResourceListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getUploadedResourceListener(0, null, e);
                    }
                }));
    }

    /**
     * Both the request body and the raw result are written to the error log under the tag year
     * before parsing.
     */
    void getyear(JSONObject object) {
        Log.e("year", object.toJSONString());
        apiService.getyear(object)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        Log.e("year", result);

                        YearResponse response = GsonUtils.parserJsonToObject(result,YearResponse.class);
                        listener.getyearListener(1,response,null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getyearListener(0,null,e);
                    }
                }));
    }

    /**
     * Parsed into CircleResponse; HomeVM stores the circles it contains, and publishDynamic later
     * reads them.
     */
    void getCircleList(JSONObject jsonObject) {
        // 获取圈列表
        apiService.getCircleList(jsonObject)
                .compose(new CommonTransformer<>())
                .subscribe(new BaseObserver(new OnBaseCallback() {
                    @Override
                    public void success(String result) {
                        CircleResponse response = GsonUtils.parserJsonToObject(result, CircleResponse.class);
                        listener.getCircleListListener(1, response, null);
                    }

                    @Override
                    public void error(ApiException e) {
                        listener.getCircleListListener(0, null, e);
                    }
                }));
    }
}
