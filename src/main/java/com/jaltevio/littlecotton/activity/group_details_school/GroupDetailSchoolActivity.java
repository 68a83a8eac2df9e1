/*
 * Shows one subject's resources within the stored circle as a three-column grid and lets the user
 * pick photos or videos to publish into it. initViews reads the circle from shared preferences and
 * the subject from the intent, then asks GroupDetailSchoolVM for the list. subscribe feeds each
 * result into the adapter, prepending an upload placeholder when uploads are allowed. Picking
 * media goes through the storage permission check, then Matisse with request code 1001, then
 * onActivityResult, which builds a Publish from each item's MediaStore row and hands it to
 * PublishHelpUtil. EventBus MessageEvents then drive the status bar and trigger refreshes.
 */
package com.jaltevio.littlecotton.activity.group_details_school;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.group_details_other.GroupDetailsOtherAdapter;
import com.jaltevio.littlecotton.activity.preview.PreviewActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.fragment.circle.PublishBean;
import com.jaltevio.littlecotton.matisse.Matisse;
import com.jaltevio.littlecotton.matisse.MimeType;
import com.jaltevio.littlecotton.matisse.engine.GlideEngineX;
import com.jaltevio.littlecotton.matisse.internal.entity.Item;
import com.jaltevio.littlecotton.matisse.internal.utils.PathUtils;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.GifSizeFilter;
import com.jaltevio.littlecotton.util.PermissionUtils;
import com.jaltevio.littlecotton.util.PublishHelpUtil;
import com.jaltevio.littlecotton.util.RxTimer;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.jaltevio.littlecotton.view.GridSpacingItemDecoration;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDetailSchoolActivity extends AgentVMActivity<GroupDetailSchoolVM> {
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.descriptionTv)
    TextView descriptionTv;
    @BindView(R.id.llPublishState)
    LinearLayout llPublishState;
    @BindView(R.id.imgState)
    ImageView imgState;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.imgNext)
    ImageView imgNext;
    private GroupDetailsOtherAdapter adapter;
    private int selectPosition = 0;
    private String subject_id;
    private String subject_name;
    private CircleResponse.Circle circle;
    private boolean clear = true;
    /**
     * When true, adapter position 0 holds the upload placeholder, so every other position is one
     * past its index in the resource list.
     */
    private Boolean showUploadBtn = true;
    private String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final static int PERMISSION_WRITE_EXTERNAL_STORAGE = 10001;
    /**
     * Stays 0 until a batch is picked, then becomes 1 for an image batch or 2 for a video batch
     * and keeps that value until the next batch.
     */
    private int mediaType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_details_other;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Uploads are hidden when there is more than one school year and the selected year's label
        // differs from the first entry's. For example, with years [A, B] and B selected,
        // showUploadBtn becomes false. A missing or empty selected label keeps uploads on.
        if (UserDataManager.getSchoolYear() != null && !TextUtils.isEmpty(UserDataManager.getSchoolYear().getLabel())) {
            if (UserDataManager.getSchoolYears().size() > 1 && !UserDataManager.getSchoolYear().getLabel().equals(UserDataManager.getSchoolYears().get(0).getLabel())) {
                showUploadBtn = false;
            }
        }
        emptyView.setVisibility(View.GONE);
        descriptionTv.setVisibility(View.GONE);
        // Without a stored circle the method stops here, so adapter stays null and no list is
        // requested.
        String circleStr = SPUtils.getInstance("xmh").getString("xmh_circle");
        if (ObjectUtils.isEmpty(circleStr)) {
            return;
        }
        circle = GsonUtils.fromJson(circleStr, CircleResponse.Circle.class);
        subject_id = getIntent().getStringExtra("intent_subject_id");
        subject_name = getIntent().getStringExtra("intent_subject_name");
        adapter = new GroupDetailsOtherAdapter();
        // Subject names containing 合影 or 合照 call setBig(true) here and later pass minXY 2000 to
        // the preview.
        if (subject_name.contains("合影") || subject_name.contains("合照")) {
            adapter.setBig(true);
        }
        setTvTitle(subject_name);
        GridLayoutManager manager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ConvertUtils.dp2px(2), ConvertUtils.dp2px(2), false));
        adapter.bindToRecyclerView(recyclerView);
        refresh.setOnRefreshListener(refreshLayout -> refresh());
        // Position 0 is the upload tile only while showUploadBtn is true; any other tap opens
        // PreviewActivity.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (position == 0 && showUploadBtn) {
                if (PermissionUtils.checkPermission(this, storagePermission)) {
                    getMedia(false);
                } else {
                    PermissionUtils.requestPermission(this, storagePermission, PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
            } else {
                // The preview gets a copy of the adapter data without the placeholder, passed
                // through DataHolder rather than the intent. The position is shifted to match, so
                // tapping position 3 with uploads shown opens index 2.
                List<Resource> resources = new ArrayList<>();
                resources.addAll(adapter.getData());
                if (showUploadBtn) {
                    resources.remove(0);
                }
                Intent intent = new Intent(GroupDetailSchoolActivity.this, PreviewActivity.class);
                DataHolder.getInstance().setData("intent_RESOURCE_LIST", resources);
                intent.putExtra("position", position - (showUploadBtn ? 1 : 0));
                intent.putExtra("ratio", position);
                intent.putExtra("allowDelete", true);
                if (subject_name.contains("合影") || subject_name.contains("合照")) {
                    intent.putExtra("minXY", 2000);
                }
                ActivityUtils.startActivity(intent);
            }
        });

        // Initial page load; refresh() repeats this after resetting the paging cursor.
        vm.getResourceList(circle.getCircleID(), subject_id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so MessageEvents reach onMessageEvent for
        // the activity's whole lifetime.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the Matisse picker for all media types with countable selection; the chosen items come
     * back through onActivityResult under request code 1001.
     */
    private void getMedia(boolean paiheluEnable) {
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(true)
                .maxSelectablePerMediaType(999, 1)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .spanCount(4)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngineX())
                .originalEnable(true)
                .paiheluEnable(paiheluEnable)
                .forResult(1001);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each grant result is handled on its own: a denied permission shows a toast and finishes
        // the activity, and a granted one opens the picker.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                ToastUtil.showToastCenter("请开启权限");
                finish();
            } else {
                //上传
                getMedia(false);
            }
        }
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // The placeholder with id add is inserted into the very list the ViewModel delivered, so
        // that list gains an entry at index 0. finishRefresh(500) ends the pull-to-refresh
        // animation after a 500 ms delay.
        vm.resourceLD.observe(this, resources -> {
            if (showUploadBtn) {
                Resource resource = new Resource();
                resource.setId("add");
                resources.add(0, resource);
            }
            adapter.setNewData(resources);
            refresh.finishRefresh(500);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1001 matches getMedia's forResult. The picked items are read from the
        // intent stored in DataHolder under publishResource, not from data. That entry is cleared
        // before parsing, so a repeated result finds null and returns without publishing the batch
        // again.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Intent intent = (Intent) DataHolder.getInstance().getData("publishResource");
            if (intent == null) return;

            DataHolder.getInstance().setData("publishResource", null);
            ArrayList<Item> items = Matisse.obtainItemResult(intent);
            // The first item decides the type for the whole batch: 2 for video, 1 otherwise. mediaType
            // must be set before readMediaInfo, which reads it.
            if (items.size() > 0) {
                if (items.get(0).isVideo()) {
                    mediaType = 2;
                } else {
                    mediaType = 1;
                }
            }
            List<PublishBean> pbList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                PathUtils.getDataColumn(this, items.get(i).getContentUri(), null, null);

                PublishBean pb = new PublishBean();
                // Each field re-runs readMediaInfo on the same content URI; the array order is
                // path, height, width, date added, duration, size.
                pb.setUrl(readMediaInfo(items.get(i).getContentUri())[0]);
                pb.setHeight(readMediaInfo(items.get(i).getContentUri())[1]);
                pb.setWidth(readMediaInfo(items.get(i).getContentUri())[2]);
                pb.setShootingTime(readMediaInfo(items.get(i).getContentUri())[3]);
                pb.setDuration(readMediaInfo(items.get(i).getContentUri())[4]);
                String size = readMediaInfo(items.get(i).getContentUri())[5];
                // A missing size stays null; otherwise the string is parsed as a long.
                pb.setSize(size == null ? null : Long.parseLong(size));
                pb.setType(mediaType);
                pb.setServer(false);
                // localPosition records the item's index within the picked batch.
                pb.setLocalPosition(i);
                pb.setLocalId(items.get(i).getId());
                pbList.add(pb);
            }

            Publish pb = new Publish();
            pb.setUuid(UUID.randomUUID().toString());
            pb.setOperationType(1);
            pb.setCircleID(circle.getCircleID());
            pb.setSubjectID(subject_id);
            pb.setType(mediaType);
            pb.setPublishBeanList(pbList);
            // Null sizes are skipped, so item sizes 100, null and 250 give a total of 350.
            Long totalSize = 0L;
            for (PublishBean bean : pbList) {
                if (bean.getSize() != null) {
                    totalSize = totalSize + bean.getSize();
                }

            }
            pb.setSize(totalSize);
            pb.setState(-1);
            // Queues the batch with PublishHelpUtil. The type 4 event posted next reaches every
            // EventBus subscriber, including this activity, whose handler has no branch for type
            // 4.
            PublishHelpUtil.getInstance().addPublishWrapper(pb);
            MessageEvent msg = new MessageEvent();
            msg.setType(4);//刷新一下显示loading
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * Returns six strings for the media row at uri: path, height, width, date added, duration and
     * size. If the query returns null or no row, every slot stays null; with several rows, the
     * last row's values win.
     */
    private String[] readMediaInfo(Uri uri) {
        String[] result = new String[6];
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        String width = "0";
        String height = "0";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // mediaType chooses between the image size columns and reading the video's metadata.
                if (mediaType != 2) {
                    height = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                    width = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                } else {
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        mediaMetadataRetriever.setDataSource(videoPath);
                    } catch (RuntimeException e) {
                    }
                    String orientation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                    // Only a rotation of exactly 90 swaps the stored dimensions, so a 1920x1080
                    // clip with rotation 90 reports width 1080 and height 1920. Any other rotation
                    // keeps the dimensions as stored.
                    if (orientation != null && orientation.equals("90")) {//竖屏
                        width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    } else {
                        width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    }
                    Log.d("orientation", orientation+"-width:"+width+"-height:"+height);
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                    }
                }
                // These columns are required; getColumnIndexOrThrow throws
                // IllegalArgumentException if the row lacks one.
                int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int dateIdx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
                int sizeIdx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                result[0] = cursor.getString(dataIdx);
                result[1] = height;
                result[2] = width;
                result[3] = cursor.getString(dateIdx);
                // Images get an empty duration string, and videos get the MediaStore duration
                // column.
                if (mediaType != 2) {
                    result[4] ="";
                } else {
                    result[4] = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

                }
                result[5] = cursor.getString(sizeIdx);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Resets the paging cursor and reloads from the first page; called by pull-to-refresh and by
     * the 202 and 300 events.
     */
    private void refresh() {
        clear = true;
        vm.setLastID("");

        refresh.setEnableLoadMore(true);
        vm.getResourceList(circle.getCircleID(), subject_id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Type 0 shows progress in the green status bar. While speed is above zero it shows the
        // upload percent and the speed in MBps to two decimals. Otherwise, while the upload
        // percent is still 0, it shows the compression percent. In any other case the text is left
        // as it was.
        if (event.getType() == 0) {
            imgState.setImageResource(R.drawable.up);
            llPublishState.setBackgroundResource(R.drawable.bg_5bb654_r50);
            llPublishState.setVisibility(View.VISIBLE);
            llPublishState.setClickable(false);
            imgNext.setVisibility(View.GONE);

            if (event.getNetSpeed() > 0) {
                tvState.setText(String.format("发布中%s%%  %.2fMBps", event.getPercent(), event.getNetSpeed()));
            } else if (event.getPercent() == 0) {
                tvState.setText(String.format("资源处理中%s%%", event.getCompressPercent()));
            }
        } else if (event.getType() == 1) {
            Log.d("**-**","onMessageEvent1: ");
        } else if (event.getType() == 2) {
            Log.d("**-**","onMessageEvent2: ");
            imgState.setImageResource(R.drawable.icond02);
            tvState.setText("发布失败");
            llPublishState.setClickable(true);
            llPublishState.setBackgroundResource(R.drawable.bg_dd3a3a_r50);
        }
        // Type 202 shows success, reloads the list at once and hides the bar after 3000 ms. The
        // null check is needed because unbinding sets llPublishState to null, and that can happen
        // before the timer fires.
        if (event.getType() == 202) {
            imgState.setImageResource(R.drawable.iconr1);
            llPublishState.setBackgroundResource(R.drawable.bg_5bb654_r50);
            llPublishState.setClickable(false);
            tvState.setText("发布成功");
            RxTimer timer = new RxTimer();
            timer.timer(3000, aLong -> {
                if (llPublishState != null) {
                    llPublishState.setVisibility(View.GONE);

                }
            });
            refresh();
        }
        // Type 300 only reloads the list.
        if (event.getType() == 300) {
            refresh();
        }

    }

}
