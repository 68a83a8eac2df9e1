/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method returns an RxJava
 * Observable that runs the call when subscribed. Nearly every method POSTs a fastjson JSONObject
 * as the request body and maps the JSON reply onto a per-screen response class. publishDynamic
 * posts a Publish entity instead, and downloadFile is a streamed GET. verifyCode, verifyBindVCode
 * and wxLogin wrap their body in Retrofit's Response, so callers also see the HTTP status and
 * headers; the other methods yield only the parsed body.
 */
package com.jaltevio.littlecotton.net;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.activity.circle_message.CircleMessageResponse;
import com.jaltevio.littlecotton.activity.class_schedule.ClassScheduleResponse;
import com.jaltevio.littlecotton.activity.group_details.ChildrenResponse;
import com.jaltevio.littlecotton.activity.group_details.GroupClassResponse;
import com.jaltevio.littlecotton.activity.group_details.ResourceResponse;
import com.jaltevio.littlecotton.activity.group_details.SubjectResponse;
import com.jaltevio.littlecotton.activity.group_details.UpdateGroupResponse;
import com.jaltevio.littlecotton.activity.home.UploadedResponse;
import com.jaltevio.littlecotton.activity.preview.PretreatmentResponse;
import com.jaltevio.littlecotton.activity.relatives.RelativesResponse;
import com.jaltevio.littlecotton.activity.subject_schedule.SubjectScheduleResponse;
import com.jaltevio.littlecotton.activity.vcode.UserResponse;
import com.jaltevio.littlecotton.entity.Auth;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.fragment.album.GroupResponse;
import com.jaltevio.littlecotton.fragment.circle.CircleDynamicResponse;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.fragment.family.FamilyResponse;
import com.jaltevio.littlecotton.fragment.message.MessageResponse;
import com.jaltevio.littlecotton.fragment.mine.YearResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 获取手机验证码
     **/
    @POST("/api/user/login/sendvalidatecode")
    Observable<ApiResponse> getVCode(@Body JSONObject jsonObject);

    /**
     * 校验手机验证码
     **/
    @POST("/api/user/login/verify")
    Observable<Response<ApiResponse>> verifyCode(@Body JSONObject jsonObject);

    /**
     * 获取手机验证码-绑定手机用
     **/
    @POST("/api/user/bind/sendvalidatecode")
    Observable<ApiResponse> getBindVCode(@Body JSONObject jsonObject);

    /**
     * 校验手机验证码-绑定手机用
     **/
    @POST("/api/user/verify")
    Observable<Response<ApiResponse>> verifyBindVCode(@Body JSONObject jsonObject);

    /**
     * 微信登录
     **/
    @POST("/api/user/login")
    Observable<Response<UserResponse>> wxLogin(@Body JSONObject jsonObject);

    /**
     * 获取用户信息
     **/
    @POST("/api/user/get")
    Observable<UserResponse> getUser(@Body JSONObject jsonObject);

    /**
     * 获取家庭列表
     **/
    @POST("/api/family/list")
    Observable<FamilyResponse> getFamilyList(@Body JSONObject jsonObject);

    /**
     * 获取班级列表
     **/
    @POST("/api/class/group/list")
    Observable<GroupResponse> getGroupList(@Body JSONObject jsonObject);

    /**
     * 获取班级班级相册
     **/
    @POST("/api/class/group/get")
    Observable<GroupClassResponse> getGroupClass(@Body JSONObject jsonObject);

    /**
     * 获取家庭相册
     **/
    @POST("/api/family/album")
    Observable<ResourceResponse> getFamilyAlbum(@Body JSONObject jsonObject);

    /**
     * 获取非课堂图片资源
     **/
    @POST("/api/class/group/other/list")
    Observable<ResourceResponse> getGroupOtherList(@Body JSONObject jsonObject);

    /**
     ** 获取待分配资源
     **/
     @POST("/api/class/group/waiting/list")
    Observable<ResourceResponse> getWaitingOtherList(@Body JSONObject jsonObject);

    /**
     * 获取非课堂视频资源
     **/
    @POST("/api/class/group/video/list")
    Observable<ResourceResponse> getGroupVideoList(@Body JSONObject jsonObject);

    /**
     * 获取资源
     **/
    @POST("/api/class/group/resource/list")
    Observable<ResourceResponse> getResourceList(@Body JSONObject jsonObject);

    /**
     * 获取全身照、头像照
     **/
    @POST("/api/class/child/list")
    Observable<ChildrenResponse> getChildrenList(@Body JSONObject jsonObject);

    /**
     * 底部学科列表
     **/
    @POST("/api/subject/list")
    Observable<SubjectResponse> getSubjectList(@Body JSONObject jsonObject);

    /**
     * 修改资源学科
     **/
    @POST("/api/resourceSubject/change")
    Observable<ApiResponse> changeResourceSubject(@Body JSONObject jsonObject);

    /**
     * 获取H5页面
     **/
    @POST("/api/h5/page/get")
    Observable<H5Page> getH5Page(@Body JSONObject jsonObject);

    /**
     * 资源分享
     **/
    @POST("/api/resourceShare/put")
    Observable<H5Page> resourcesShare(@Body JSONObject jsonObject);

    /**
     * 修改班级
     **/
    @POST("/api/class/group/update")
    Observable<UpdateGroupResponse> updateGroup(@Body JSONObject jsonObject);

    /**
     * 获取家庭
     **/
    @POST("/api/family/get")
    Observable<RelativesResponse> getFamily(@Body JSONObject jsonObject);

    /**
     * 群列表
     **/
    @POST("/api/circle/list")
    Observable<CircleResponse> getCircleList(@Body JSONObject jsonObject);

    /**
     * 获取班级学科资源
     **/
    @POST("/api/class/subject/resource")
    Observable<ResourceResponse> getClassResourceList(@Body JSONObject jsonObject);

    /**
     * 主页群动态列表
     **/
    @POST("/api/circle/dynamic/list")
    Observable<CircleDynamicResponse> getHomeDynamicList(@Body JSONObject jsonObject);

    /**
     * 群消息列表
     **/
    @POST("/api/message/list")
    Observable<CircleMessageResponse> getMessageList(@Body JSONObject jsonObject);

    /**
     * 评论列表
     **/
    @POST("/api/message/getMessageContentNew")
    Observable<MessageResponse> getMessageContentNew(@Body JSONObject jsonObject);

    /**
     * 删除评论
     **/
    @POST("/api/interaction/deleteInteraction")
    Observable<ApiResponse> deleteComment(@Body JSONObject jsonObject);

    /**
     * 发布互动
     **/
    @POST("/api/interaction/publish")
    Observable<ApiResponse> publishInteraction(@Body JSONObject jsonObject);

    /**
     * 修改子女头像
     **/
    @POST("/api/family/child/avatar/set")
    Observable<ApiResponse> setChildAvatar(@Body JSONObject jsonObject);

    /**
     * 上传认证
     **/
    @POST("/api/resource/upload/auth")
    Observable<Auth> authUpload(@Body JSONObject jsonObject);

    /**
     * 删除资源
     **/
    @POST("/api/resource/delete")
    Observable<ApiResponse> deleteResource(@Body JSONObject jsonObject);

    /**
     * 获取版本更新
     **/
    @POST("/api/application/version/check")
    Observable<ApiResponse> getAppSversion(@Body JSONObject jsonObject);

    /**
     * 移动人脸
     **/
    @POST("/api/group/face/move")
    Observable<ApiResponse> faceMove(@Body JSONObject jsonObject);

    /**
     * 获取可移动人脸
     **/
    @POST("/api/group/canmoveface")
    Observable<ResourceResponse> getCanMoveFaceList(@Body JSONObject jsonObject);

    /**
     * 发动态
     **/
    @POST("/api/circle/dynamic/publish")
    Observable<ApiResponse> publishDynamic(@Body Publish publish);

    /**
     * 删除动态
     **/
    @POST("/api/circle/dynamic/delete")
    Observable<ApiResponse> deleteDynamic(@Body JSONObject jsonObject);

    /**
     * 心跳
     **/
    @POST("/api/hearbeat")
    Observable<ApiResponse> hearBeat(@Body JSONObject jsonObject);

    /**
     * 获取学科课程表
     **/
    @POST("/api/diy/album/getclasssubjectchildalbum")
    Observable<SubjectScheduleResponse> getSubjectScheduleList(@Body JSONObject jsonObject);
    /**
     * 上传前预处理
     **/
    @POST("/api/event/pretreatment")
    Observable<PretreatmentResponse> eventPretreatment(@Body JSONObject jsonObject);
    /**
     * 获取班级课程表
     **/
    @POST("/api/diy/album/getclassalbummakingschedule")
    Observable<ClassScheduleResponse> getClassScheduleList(@Body JSONObject jsonObject);
    /**
     * 获取学年学期
     **/
    @POST("/api/upgrade/getHistorySemester")
    Observable<YearResponse> getyear(@Body JSONObject jsonObject);
    /**
     * 获取已上传资源标识
     **/
    @POST("/api/user/getIdentifiers")
    Observable<UploadedResponse> getUploadedResource(@Body JSONObject jsonObject);
    /**
     * 下载文件
     **/
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
