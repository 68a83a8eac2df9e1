/*
 * Uploads the media items of one publish, in order, to OSS object storage and reports progress,
 * speed and the final result to the rest of the app over EventBus. Each intent carries a Publish;
 * onHandleIntent reads stored credentials, builds the client and calls uploadOne, which skips
 * items already on the server, drops missing or undecodable files, prepares the next file and
 * hands it to beginUpload. Images may be scaled or rotated into a temporary JPEG first, and videos
 * are re-encoded by ffmpeg, whose subscriber callbacks resume the upload. Each successful put
 * advances upLoadIndex and calls uploadOne again, so the chain runs through asynchronous callbacks
 * sharing the service's fields, not through a loop. A type 1001 event stops the chain.
 */
package com.jaltevio.littlecotton.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.entity.Auth;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.OssCallback;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.fragment.circle.PublishBean;
import com.jaltevio.littlecotton.util.PublishHelpUtil;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.czm.library.save.imp.LogWriter;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onHandleIntent only starts the first step; every later step is started from an OSS or ffmpeg
 * callback.
 */
public class UploadService extends IntentService {

    public UploadService() {
        super("UploadService");
    }

    /**
     * The publish being uploaded; its state and resource list are updated and it is attached to
     * the done or failed event.
     */
    private Publish publish;

    private OSS oss;
    private Auth auth;
    private User user;

    /**
     * Resources of the items finished so far, in item order, including those skipped as already
     * uploaded; the speed estimate sums the sizes stored here.
     */
    private List<Resource> resourceList;
    /**
     * Items of the publish; entries are removed while uploading when a file is missing or
     * undecodable, which shifts later items down to the current index.
     */
    private List<PublishBean> itemList;
    /**
     * The current put, kept so a 1001 event can cancel it and so onFailure can tell a cancel from
     * a real failure.
     */
    private OSSAsyncTask task;
    private String userID;
    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;

    /**
     * Publish type; 2 selects the video path, any other value the image path.
     */
    private int mediaType;
    private int duration;
    private int height;
    private int width;
    private String shootingTime;
    private String attributes;

    /**
     * Index into itemList of the item now being uploaded; it equals itemList.size() once every
     * item is done.
     */
    private int upLoadIndex;
    private long startTime;
    private long endTime;
    private boolean stop = false;


    /**
     * beginDate is the time of the first progress callback of this publish and anchors the average
     * speed; lastDate is when a progress event was last posted and throttles further posts.
     */
    private Date beginDate;
    private Date lastDate;

    @Override
    public void onCreate() {
        super.onCreate();
        // The list is created once here and cleared for each intent in onHandleIntent.
        resourceList = new ArrayList<>();
        userID = "";
        upLoadIndex = 0;
        mediaType = 0;
        shootingTime = "";
        EventBus.getDefault().register(this);


    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // These fields are reset for each intent, so the index, the retry, the speed average and the
        // resource list cover only this publish.
        stop = false;
        upLoadIndex = 0;
        failPublishBean = null;
        resourceList.clear();
        beginDate = null;
        lastDate = null;
        // The Publish extra must be present; without it the next line throws.
        publish = intent.getParcelableExtra("intent_publish");
        itemList = publish.getPublishBeanList();
        mediaType = publish.getType();
        // State 0 is set at the start, 1 when every item is done and 2 when the publish fails.
        publish.setState(0);

        if (itemList == null || itemList.size() == 0) {
            return;
        }

        // Credentials and user are read as JSON from the "xmh" preferences; only the auth string
        // is checked for emptiness before both are parsed.
        String authjson = SPUtils.getInstance("xmh").getString("xmh_auth");
        String userjson = SPUtils.getInstance("xmh").getString("xmh_user");

        if (ObjectUtils.isEmpty(authjson))  return;

        auth = GsonUtils.fromJson(authjson, Auth.class);
        user = GsonUtils.fromJson(userjson, User.class);

        // Each request's content is signed on the device with the stored access key id and secret
        // through OSSUtils.sign.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return OSSUtils.sign(auth.getAccessKeyId(), auth.getSecretAccessKey(), content);
            }
        };
        oss = new OSSClient(getApplicationContext(), auth.getEndpoint(), credentialProvider);


        userID = user.getId();

        //通知首页开始上传
        MessageEvent messageEvent = new MessageEvent();
        // upLoadIndex was just reset to 0, so this start event carries percent 0.
        messageEvent.setPercent(upLoadIndex / itemList.size());
        messageEvent.setType(0);
        EventBus.getDefault().post(messageEvent);

        LogWriter.writeLog("上传", "开启上传服务");
        //开始上传
        uploadOne();
    }

    /**
     * A type 1001 event cancels the current OSS put and any running ffmpeg command. Setting stop
     * makes the next uploadOne call end the run. It reaches the service from onCreate to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == 1001) {
            if (task != null) {
                task.cancel();
            }
            RxFFmpegInvoke.getInstance().exit();

            stop = true;
            // Calling onDestroy directly unregisters the service from EventBus at once, before
            // stopSelf takes effect.
            onDestroy();
            stopSelf();
        }
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        // Any exception from File, such as one raised for a null path, counts as not existing.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 上传一条
     */
    private void uploadOne() {
        // The chain ends without a result event when HomeActivity is no longer in the activity
        // stack or a stop was requested; both are checked before every item.
        boolean activityExistsInStack = ActivityUtils.isActivityExistsInStack(HomeActivity.class);
        Log.d("**-**", "onCreate: " + activityExistsInStack);
        if (!activityExistsInStack || stop) {
            onDestroy();
            stopSelf();
            return;
        }
        // Reached after the last item succeeds. Type and state are 1 for done, but 2 when the
        // index is 0, which happens only when every item was removed as missing or undecodable:
        // three missing files leave an empty list, index 0 and a failed publish.
        if (upLoadIndex == itemList.size()) {
            //通知首页发布

            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setType(upLoadIndex == 0 ? 2 : 1);
            publish.setPublishBeanList(itemList);
            publish.setResources(resourceList);
            publish.setState(upLoadIndex == 0 ? 2 : 1);
            messageEvent.setPublish(publish);
            EventBus.getDefault().post(messageEvent);
            LogWriter.writeLog("上传", "此动态文件上传完毕，发布" + itemList.toString());
            return;
        }

        // Items already on the server with a resource id are not sent again; each gets a Resource
        // holding only its id so resourceList stays in item order. If items 0 and 1 were uploaded
        // in an earlier run, the index jumps to 2 and two id-only resources are added.
        while (upLoadIndex < itemList.size() && itemList.get(upLoadIndex).isServer() && !TextUtils.isEmpty(itemList.get(upLoadIndex).getResourceID())) {
            LogWriter.writeLog("上传", "资源已上传，跳过" + itemList.get(upLoadIndex).toString());
            ++upLoadIndex;
            Resource resource = new Resource();
            resource.setId(itemList.get(upLoadIndex - 1).getResourceID());
            resourceList.add(resource);

        }
        // The completion check is repeated because the skip loop may have consumed the rest of the
        // list; this branch writes no log line.
        if (upLoadIndex == itemList.size()) {
            //通知首页发布

            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setType(upLoadIndex == 0 ? 2 : 1);
            publish.setPublishBeanList(itemList);
            publish.setResources(resourceList);
            publish.setState(upLoadIndex == 0 ? 2 : 1);
            messageEvent.setPublish(publish);
            EventBus.getDefault().post(messageEvent);
            return;
        }
        LogWriter.writeLog("上传", "开始上传第" + upLoadIndex + "条资源");
        PublishBean publishBean = itemList.get(upLoadIndex);

        Log.e("上传", "开始第" + (upLoadIndex + 1) + "条资源上传任务");
        String filePath = publishBean.getUrl();
        // A missing file is removed rather than skipped, so the next item slides into the same
        // index and uploadOne runs again without advancing it.
        if (!fileIsExists(filePath)) {
            //文件error
            LogWriter.writeLog("上传", "第" + upLoadIndex + "条资源不存在，跳过");
            itemList.remove(publishBean);
            uploadOne();
            return;
        }

        // Duration arrives in milliseconds and becomes whole seconds, 4500 giving 4. These
        // metadata fields are not cleared between items, so an item with an empty value keeps the
        // previous item's value.
        if (ObjectUtils.isNotEmpty(publishBean.getDuration())) {
            duration = Integer.valueOf(publishBean.getDuration()) / 1000;
        }
        if (ObjectUtils.isNotEmpty(publishBean.getHeight())) {
            height = Integer.valueOf(publishBean.getHeight());
        }
        if (ObjectUtils.isNotEmpty(publishBean.getWidth())) {
            width = Integer.valueOf(publishBean.getWidth());
        }
        if (ObjectUtils.isNotEmpty(publishBean.getShootingTime())) {
            // The millisecond timestamp is formatted in GMT, so 0 gives "1970-01-01 00:00:00".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            shootingTime = TimeUtils.millis2String(Long.valueOf(publishBean.getShootingTime()), sdf);
        }

        // The object key is resource/, the user id, a slash, 32 hex characters and the local
        // file's extension.
        String filePreName = UUID.randomUUID().toString().replaceAll("-", "");
        String fileName = "resource/" + user.getId() + "/" + filePreName + getFormatName(filePath);

        if (mediaType == 2) {
            LogWriter.writeLog("上传", "资源为视频");
            // Compression is skipped for videos with no known duration and for paths containing a
            // space, since the ffmpeg command is split on spaces and such a path would break into
            // several arguments.
            if (duration <= 0 || filePath.contains(" ")) {
                LogWriter.writeLog("上传", "视频损坏，上传原文件");
                beginUpload(fileName, filePath, publishBean);
                return;
            }
            LogWriter.writeLog("上传", "开始压缩视频");
            // The compressed upload gets its own key with the xmhcompress marker; the temporary
            // output file also carries the marker, which onSuccess uses to delete it.
            String compressedName = "resource/" + user.getId() + "/" + filePreName + "xmhcompress" + getFormatName(filePath);
            String compressedStorage = UUID.randomUUID().toString().replaceAll("-", "");
            // These are kept in fields because the upload continues from the ffmpeg subscriber's
            // callbacks, so they are set before the command starts.
            compressingName = compressedName;
            compressingPublishBean = publishBean;
            runFFmpegRxJava(filePath, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + compressedStorage + "xmhcompress.mp4");

        } else {

            // The size is reduced to megabytes and only files above 20 take the compress path,
            // which rotates only when it scales; smaller images go through reviewPicRotate.
            LogWriter.writeLog("上传", "资源为图片，开始处理旋转角度");
            //处理图片的旋转角度
            if (publishBean.getSize() / 1024 / 1024 > 20) {
                LogWriter.writeLog("上传", "图片大于20M，开始压缩");
                String compressPath = compress(filePath);
                beginUpload(fileName, compressPath, publishBean);
            } else {
                LogWriter.writeLog("上传", "资源为图片，开始处理旋转角度");
                // reviewPicRotate returns the original path when no rotation is needed, a new
                // temporary JPEG when it is, and null when the image cannot be decoded.
                String path = reviewPicRotate(filePath);
                if (path == null) {
                    // An image that cannot be decoded is removed like a missing file.
                    itemList.remove(publishBean);
                    uploadOne();
                    return;
                }
                beginUpload(fileName, path, publishBean);
            }
        }
    }


    private void recordStartTime() {
        startTime = System.nanoTime();
    }

    //视频压缩
    private void runFFmpegRxJava(String inPath, String outPath) {
        // Re-encodes to H.264 at 1000 kbit/s with the superfast preset and CRF 26; -y lets ffmpeg
        // overwrite an existing output file.
        String str = "ffmpeg -y -i " + inPath + " -c:v libx264 -b:v 1000k -bufsize 1000k -preset superfast -crf 26 " + outPath;
        LogWriter.writeLog("上传", "开始执行压缩命令");
        // Arguments come from splitting on single spaces, which is why uploadOne keeps paths with
        // spaces away from this method.
        String[] commands = str.split(" ");
        // The subscriber carries both paths, so its callbacks can upload the output on success or
        // the input on error or cancel.
        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(this, inPath, outPath);
        recordStartTime();

        try {
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(commands)
                    .subscribe(myRxFFmpegSubscriber);
        } catch (Throwable e) {
            // A throw while starting the command is only logged here.
            LogWriter.writeLog("上传-ffm压缩失败", e.getMessage());
        }
    }


    /**
     * Continues the chain after ffmpeg with the key and item saved in compressingName and
     * compressingPublishBean; the path passed in is either the compressed output or the original
     * input.
     */
    public void beginUploadCompressedVideo(String outPath) {
        beginUpload(compressingName, outPath, compressingPublishBean);
    }

    private String compressingName;
    private PublishBean compressingPublishBean;

    /**
     * The item that has already failed once; onFailure compares it by reference to allow one retry
     * per item, and onHandleIntent resets it for each intent.
     */
    private PublishBean failPublishBean;

    /**
     * 上传单个文件
     */
    private void beginUpload(String fileName, String filePath, PublishBean publishBean) {
        LogWriter.writeLog("上传", "资源处理完毕，开始上传");
        // Uploads the file at filePath to the bucket named in the stored auth under the given key.
        // The callback parameters ask the storage service to call the app server after the put and
        // to return that server's reply, which onSuccess parses for the new resource id.
        PutObjectRequest put = new PutObjectRequest(auth.getBucket(), fileName, filePath);
        HashMap<String, String> params = new HashMap<>();
        params.put("callbackUrl", "http://upload.example:12345/api/resource/callback");

        params.put("callbackHost", "oss-cn-beijing.aliyuncs.com");
        params.put("callbackBodyType", "application/json");
        // In both bodies the ${...} parts are callback variables the storage service fills in.
        // Videos send width, height and duration from the item's fields, while images send the
        // service's own image width and height; attributes are always empty.
        if (mediaType == 2) {
            params.put("callbackBody", "{\"resource\":{\"uploader\":\"" + userID + "\",\"bucket\":${bucket},\"name\":\"" + fileName + "\",\"type\":\"" + mediaType + "" +
                    "\",\"uri\":${object},\"etag\":${etag},\"size\":${size},\"mimeType\":${mimeType},\"height\":" + height + ",\"width\":" + width
                    + ",\"format\":${imageInfo.format},\"shootingTime\":\"" + shootingTime + "\",\"duration\":\"" + duration + "\",\"attributes\":\"" + "" + "\"}}");
        } else {
            params.put("callbackBody", "{\"resource\":{\"uploader\":\"" + userID + "\",\"bucket\":${bucket},\"name\":\"" + fileName + "\",\"type\":\"" + mediaType + "" +
                    "\",\"uri\":${object},\"etag\":${etag},\"size\":${size},\"mimeType\":${mimeType},\"height\":0${imageInfo.height},\"width\":0${imageInfo.width}"
                    + ",\"format\":${imageInfo.format},\"shootingTime\":\"" + shootingTime + "\",\"duration\":\"" + duration + "\",\"attributes\":\"" + "" + "\"}}");
        }

        Log.d("**-**", "uploadOne: " + GsonUtils.toJson(params));

        put.setCallbackParam(params);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Share of the current item in the whole publish: with 4 items and half the
                // current file sent, 0.5 × 100 / 4 = 12.5, cut to 12.
                int progress = (int) (currentSize / (float) totalSize * 100 / itemList.size());

                MessageEvent messageEvent = new MessageEvent();

                // Adds the finished items: at index 1 of 4 that gives 25 + 12 = 37 percent.
                messageEvent.setPercent(upLoadIndex * 100 / itemList.size() + progress);
                messageEvent.setType(0);


                // The first callback of the publish starts the speed clock and posts once with
                // speed 0.
                if (beginDate == null) {

                    beginDate = new Date();
                    lastDate = new Date();
                    messageEvent.setNetSpeed(0f);
                    EventBus.getDefault().post(messageEvent);
                } else {
                    Date now = new Date();
                    float spendTime = (now.getTime() - beginDate.getTime());
                    // Only resources with a size count, so items skipped as already uploaded add
                    // nothing. The speed is an average over the whole publish in megabytes per
                    // second: 3 MB sent in 2000 ms gives 1.5.
                    Long finishedSize = 0L;
                    for (Resource resource : resourceList) {
                        if (resource.getSize() != null) {
                            finishedSize += resource.getSize();
                        }
                    }
                    Long size = finishedSize + currentSize;
                    float speed= size / 1024f / 1024f / (spendTime / 1000);

                    Log.d("netspped==", speed+"-size:"+size);

                    messageEvent.setNetSpeed(speed);

                    // Later events are posted at most about every 500 ms; those in between are
                    // dropped.
                    if (now.getTime() - lastDate.getTime() > 500) {
                        lastDate = now;
                        EventBus.getDefault().post(messageEvent);
                    }

                }


            }
        });

        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogWriter.writeLog("上传", "上传成功回调:" + result.getServerCallbackReturnBody());
                // The body is the app server's reply relayed by the storage service; a reply with
                // no id fails the whole publish at once, without the retry that onFailure gives.
                OssCallback ossCallback = GsonUtils.fromJson(result.getServerCallbackReturnBody(), OssCallback.class);

                if (ossCallback.getId() == null || ossCallback.getId().isEmpty()) {
                    Log.e("上传", "上传失败");

                    MessageEvent messageEvent = new MessageEvent();
                    publish.setPublishBeanList(itemList);
                    publish.setResources(resourceList);
                    publish.setState(2);
                    messageEvent.setPublish(publish);
                    messageEvent.setType(2);

                    EventBus.getDefault().post(messageEvent);


                    return;
                }

                Log.e("上传", "上传成功");
                // The resource keeps the item's size for the speed sum and its local id.
                Resource resource = new Resource();
                resource.setId(ossCallback.getId());
                resource.setSize(publishBean.getSize());
                resource.setLocalIdentifier(publishBean.getLocalId());
                resourceList.add(resource);

                // Marking the item as on the server with its id lets the skip loop in uploadOne
                // pass over it if this publish is uploaded again.
                publishBean.setServer(true);
                publishBean.setResourceID(ossCallback.getId());

                itemList.set(upLoadIndex, publishBean);
                // The helper's stored copy of this publish, matched by uuid, is replaced with the
                // updated one. If the helper holds no publishes the method returns here, so the
                // index is not advanced and no further item is started.
                List<Publish> publishs = PublishHelpUtil.getInstance().getPublishWrapperList();
                if (ObjectUtils.isEmpty(publishs)) return;

                for (int i = 0; i < publishs.size(); i++) {
                    Publish data = publishs.get(i);
                    if (data.getUuid().equals(publish.getUuid())) {
                        PublishHelpUtil.getInstance().setPublishWrapper(publish, i);
                        break;
                    }
                }

                // The index is advanced before uploadOne starts the next asynchronous put. The
                // percent below therefore counts finished items: 2 of 4 gives 50. It is posted
                // first, so after the last item the done event comes after it.
                upLoadIndex++;

                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setPercent(upLoadIndex * 100 / itemList.size());
                messageEvent.setType(0);
                EventBus.getDefault().post(messageEvent);
                uploadOne();
                //删除压缩生成的文件

                if (filePath.contains("xmhcompress")) {
                    // Temporary files from compress, reviewPicRotate and the video path all carry
                    // this marker; the file is deleted after the next item has been started.
                    delete(filePath);
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A put cancelled by a 1001 event ends quietly, with no retry and no failure
                // event.
                if (task.isCanceled()) return;
                // Each item gets one retry. The first failure remembers the item and calls
                // uploadOne again, which reuses the same upLoadIndex. A second failure of the same
                // item, with or without a localId, reports the whole publish as failed, with type
                // 2 and state 2.
                if (failPublishBean == publishBean) {
                    //通知首页
                    MessageEvent messageEvent = new MessageEvent();
                    publish.setPublishBeanList(itemList);
                    publish.setResources(resourceList);
                    publish.setState(2);
                    messageEvent.setPublish(publish);
                    messageEvent.setType(2);

                    EventBus.getDefault().post(messageEvent);
                    LogWriter.writeLog("上传", "上传失败回调:" + (clientExcepion != null ? clientExcepion.getMessage() : "")
                            + (serviceException != null ? serviceException.getRawMessage() : ""));

                    Log.e("上传", "上传失败");
                    if (clientExcepion != null) {
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        Log.e("**-**", serviceException.getErrorCode());
                        Log.e("**-**", serviceException.getRequestId());
                        Log.e("**-**", serviceException.getHostId());
                        Log.e("**-**", serviceException.getRawMessage());
                    }
                } else {
                    // uploadOne reads the same index again, so the item is prepared again, with a
                    // new key, and put again.
                    failPublishBean = publishBean;
                    uploadOne();
                }


            }
        });
    }

    /**
     * Returns the text after the last dot, with the dot, so "clip.v2.mp4" gives ".mp4"; a name
     * with no dot gives "".
     */
    public static String getFormatName(String fileName) {
        String str = fileName.trim();
        String[] strs = str.split("\\.");
        if (strs.length >= 2) {
            return "." + strs[strs.length - 1];
        } else {
            return "";
        }

    }

    /**
     * Returns the duration metadata in milliseconds; 0 when the source cannot be read or has no
     * duration, since parsing a null value throws and lands in the catch.
     */
    public static int getLocalVideoDuration(String filePath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return Integer.parseInt(metadata);

        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the raw date metadata, which can be null when absent, or "" when reading the source
     * fails.
     */
    public static String getMetadataDate(String filePath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            retriever.release();
            return metadata;

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Same as getMetadataDate but for any metadata key.
     */
    public static String getStringMetadata(String filePath, int key) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String metadata = retriever.extractMetadata(key);
            retriever.release();
            return metadata;

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Integer form of getStringMetadata: 0 when the value is missing, not numeric or the source
     * fails.
     */
    public static int getIngMetadata(String filePath, int key) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String metadata = retriever.extractMetadata(key);
            retriever.release();
            return Integer.parseInt(metadata);

        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    //utc时间转本地时间
    public static String utcToLocal(String utcTime) {
        // Both formats use the default locale's date-time style, so the input must be written in
        // that style; it is read as UTC, written in the device's time zone, and "" is returned
        // when parsing fails.
        DateFormat utcFormater = SimpleDateFormat.getDateTimeInstance();
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormater.parse(utcTime);
            DateFormat localFormater = SimpleDateFormat.getDateTimeInstance();
            localFormater.setTimeZone(TimeZone.getDefault());
            return localFormater.format(gpsUTCDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 压缩图片
    public String compress(String imagePath) {
        // The full image is decoded before any scaling.
        String targetPath = "";
        Bitmap bm = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
        int pictureWidth = bm.getWidth();
        int pictureHeigh = bm.getHeight();
        Boolean chenge = false;
        int maxL = 3000;
        // Only the shorter side is limited to 3000 pixels, keeping the aspect ratio: 4000 × 6000
        // becomes 3000 × 4500. Square images and those whose shorter side is at most 3000 come
        // back unchanged, with no rotation applied.
        if (bm.getWidth() < bm.getHeight()) {
            // 竖图
            if (bm.getWidth() > maxL) {
                pictureHeigh = (int) (((float) bm.getHeight() / (float) bm.getWidth()) * maxL);
                pictureWidth = maxL;
                chenge = true;
            }
        } else if (bm.getHeight() < bm.getWidth()) {
            // 横图
            if (bm.getHeight() > maxL) {
                pictureWidth = (int) (((float) bm.getWidth() / (float) bm.getHeight()) * maxL);
                pictureHeigh = maxL;
                chenge = true;
            }
        }


        if (chenge) {
            // 压缩后bitmap
            LogWriter.writeLog("上传", "将图片长边定位3000，开始缩放");
            Bitmap backDrawable = Bitmap.createBitmap(pictureWidth, pictureHeigh, Bitmap.Config
                    .ARGB_8888);
            Canvas canvas = new Canvas(backDrawable);
            RectF dst = new RectF(0, 0, pictureWidth, pictureHeigh);
            canvas.drawBitmap(bm, null, dst, null);

            // Rotation by the EXIF angle happens only here, on the scaled copy.
            int degree = getPicRotate(imagePath);
            if (degree != 0) {
                //图片需要翻转
                Matrix matrix = new Matrix();
                int w = backDrawable.getWidth();
                int h = backDrawable.getHeight();
                matrix.setRotate(degree);
                backDrawable = Bitmap.createBitmap(backDrawable, 0, 0, w, h, matrix, true);
            }
            LogWriter.writeLog("上传", "将图片原有的exif写入图片");
            FileOutputStream b = null;
            try {
                String compressedStorage = UUID.randomUUID().toString().replaceAll("-", "");
                targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                        + compressedStorage + "xmhcompress.jpg";
                // The copy is written as JPEG quality 98 to a temporary path with the xmhcompress
                // marker, then the original EXIF is copied onto it.
                b = new FileOutputStream(new File(targetPath));
                // 将位图压缩(PNG,JPG)指向文件输出流
                if (backDrawable.compress(Bitmap.CompressFormat.JPEG, 98, b)) {
                    b.flush();
                    b.close();
                }
                try {
                    saveExif(imagePath, targetPath);
                } catch (Exception ee) {
                }
            } catch (FileNotFoundException e) {
                // On a write failure the original path is returned, so the original file is
                // uploaded.
                e.printStackTrace();
                targetPath = imagePath;
            } catch (IOException e) {
                e.printStackTrace();
                targetPath = imagePath;
            }
        } else {
            targetPath = imagePath;
        }
        return targetPath;
    }

    public static String reviewPicRotate(String imagePath) {
        //旋转图片 动作
        String targetPath = "";
        // decodeFile gives null for an unreadable image, so the getWidth call throws inside the
        // try and the method shows a toast and returns null.
        Bitmap bm = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
        try {
            bm.getWidth();
        } catch (Exception e) {
            ToastUtil.showToastCenter("此图片已损坏");
            return null;//已损坏的图片
        }
        Log.e("bitmapsize", bm.getByteCount() + "");

        // Any nonzero EXIF angle produces a rotated copy written as JPEG quality 97 to a temporary
        // path with the xmhcompress marker; on a write failure the original path is used instead.
        int dregree = getPicRotate(imagePath);
        if (dregree != 0) {
            // 旋转图片 动作
            LogWriter.writeLog("上传", "图片有角度，开始旋转");
            Matrix matrix = new Matrix();
            int width = bm.getWidth();
            int height = bm.getHeight();
            matrix.setRotate(dregree);
            // 创建新的图片
            Bitmap backDrawable = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            Log.e("bitmapsize", backDrawable.getByteCount() + "");
            FileOutputStream b = null;
            try {
                String compressedStorage = UUID.randomUUID().toString().replaceAll("-", "");
                targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                        + compressedStorage + "xmhcompress.jpg";
                b = new FileOutputStream(targetPath);
                // 将位图压缩(PNG,JPG)指向文件输出流
                if (backDrawable.compress(Bitmap.CompressFormat.JPEG, 97, b))
                {
                    b.flush();
                    b.close();
                }
                try {
                    saveExif(imagePath, targetPath);//保存exif
                } catch (Exception ee) {
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                targetPath = imagePath;
            } catch (IOException e) {
                e.printStackTrace();
                targetPath = imagePath;
            }
        } else {
            LogWriter.writeLog("上传", "图片没有角度，不需要旋转");
            targetPath = imagePath;
        }
        return targetPath;
    }

    /**
     * 保存旧的Exif
     */
    public static void saveExif(String oldPath, String newPath) throws Exception {
        // newPath must already be a written image that ExifInterface can read and save, so callers
        // run this after the JPEG is on disk.
        ExifInterface oldExif = new ExifInterface(oldPath);
        ExifInterface newExif = new ExifInterface(newPath);
        Class<?> cl = ExifInterface.class;
        // Walks every public ExifInterface field named TAG..., whose static values are tag names,
        // and copies each tag present in the old file. Tags containing "Orientation" are left out,
        // so viewers do not turn the already rotated pixels again.
        Field[] flds = cl.getFields();
        for (int i = 0; i < flds.length; i += 1) {
            String fieldName = flds[i].getName();
            if (!TextUtils.isEmpty(fieldName) && fieldName.startsWith("TAG")) {
                String propertyName = flds[i].get(cl).toString();
                if (propertyName.contains("Orientation")) continue;
                String attribute = oldExif.getAttribute(propertyName);
                if (attribute != null) newExif.setAttribute(propertyName, attribute);
            }
        }
        newExif.saveAttributes();
    }

    /**
     * 获取图片的旋转角度
     */
    public static int getPicRotate(String path) {
        int dregree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; normal, mirrored and transposed
            // orientations, a missing tag and a read failure all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    dregree = 90;

                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    dregree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    dregree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dregree;
    }

    /**
     * An inner class, so its callbacks call the service's beginUploadCompressedVideo directly and
     * rely on the fields set in uploadOne.
     */
    public class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
        private WeakReference<UploadService> mWeakReference;

        private String inPath;
        private String outPath;

        public MyRxFFmpegSubscriber(UploadService uploadService, String inPath, String outPath) {
            mWeakReference = new WeakReference<>(uploadService);
            this.inPath = inPath;
            this.outPath = outPath;
        }

        @Override
        public void onFinish() {
            // On success the compressed output is uploaded.
            beginUploadCompressedVideo(outPath);
            LogWriter.writeLog("上传", "视频压缩结束");
            Log.e("compress", "结束");
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            Log.e("compress", progress + "");
            MessageEvent messageEvent = new MessageEvent();
            // Percent stays 0 while compressing; only the compress percent moves.
            messageEvent.setPercent(0);
            messageEvent.setCompressPercent(progress);
            messageEvent.setType(0);
            EventBus.getDefault().post(messageEvent);
        }

        @Override
        public void onCancel() {
            // After a cancel, as after an error, the original input is uploaded under the
            // compressed key.
            beginUploadCompressedVideo(inPath);
            LogWriter.writeLog("上传", "视频压缩取消");
            Log.d("compress", "取消");

        }

        @Override
        public void onError(String message) {
            beginUploadCompressedVideo(inPath);
            LogWriter.writeLog("上传", "视频压缩失败：" + message);
            Log.d("compress", "失败：" + message);
        }
    }

    /**
     * Deletes a file or, recursively, a directory; returns false when nothing exists at the path.
     */
    private boolean delete(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteSingleFile(filePath);
            } else {
                return deleteDirectory(filePath);
            }
        }

    }

    private boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean deleteDirectory(String filePath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Stops at the first child that cannot be deleted and then keeps the directory, so true
        // comes back only when the whole tree is gone.
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteSingleFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
            // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        if (!flag) {
            return false;
        }

        // 删除当前目录
        if (dirFile.delete()) {
            LogWriter.writeLog("上传", "Copy_Delete.deleteDirectory: 删除目录" + filePath + "成功！");
            Log.d("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + filePath + "成功！");
            return true;
        } else {
            return false;
        }
    }

}
