/*
 * Lets a user pick several photos or one video and passes the file paths to PublishActivity. A
 * button click stores chooseType and calls checkAndPick. If storage permission is held,
 * checkAndPick opens the picker at once. Otherwise it asks for the permission, and
 * onRequestPermissionsResult resumes the same path on a grant, so chooseType must be set before
 * the request. The picker answers with request code 1001, but onActivityResult reads the selection
 * from DataHolder rather than from the result Intent. It turns the selection into paths and closes
 * this screen once PublishActivity has started.
 */
package com.jaltevio.littlecotton.activity.choose_source;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.matisse.Matisse;
import com.jaltevio.littlecotton.matisse.MimeType;
import com.jaltevio.littlecotton.matisse.engine.GlideEngineX;
import com.jaltevio.littlecotton.matisse.internal.entity.Item;
import com.jaltevio.littlecotton.matisse.internal.utils.PathUtils;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.GifSizeFilter;
import com.jaltevio.littlecotton.util.PermissionUtils;
import com.jaltevio.littlecotton.util.ToastUtil;

import java.util.ArrayList;

/**
 * Publish source chooser of the centre tab for non-teachers: photos (many) or one video from the
 * media picker, then PublishActivity with the picked file paths ("intent_RESOURCE_LIST") and their
 * type ("intent_m_type": 1 image, 2 video).
 */
public class ChooseSourceActivity extends AgentVMActivity<BaseViewModel> {

    /**
     * Tags this activity's permission request so that onRequestPermissionsResult can ignore
     * replies to any other request code.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 10001;
    private String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    // 1 photos, 2 video: the picker to open once the permission is granted.
    private int chooseType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_source;
    }

    /**
     * Each button is told apart by its view id; photo and video share checkAndPick and differ only
     * in the chooseType set first.
     */
    @OnClick({R.id.btnPhoto, R.id.btnVideo, R.id.btnCancel})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btnPhoto:
                chooseType = 1;
                checkAndPick();
                break;
            case R.id.btnVideo:
                chooseType = 2;
                checkAndPick();
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }

    /**
     * When the permission is missing, the picker opens later from onRequestPermissionsResult,
     * which reads the chooseType stored before this call.
     */
    private void checkAndPick() {
        if (PermissionUtils.checkPermission(this, storagePermission)) {
            getMedia();
        } else {
            PermissionUtils.requestPermission(this, storagePermission, PERMISSION_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Photos: up to 999 images; video: a single one. Results come back with request code 1001.
     */
    private void getMedia() {
        // Any chooseType other than 1 falls through to the video picker.
        if (chooseType == 1) {
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectablePerMediaType(999, 1)
                    .addFilter(new GifSizeFilter(320, 320, 5242880))
                    .spanCount(4)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngineX())
                    .originalEnable(true)
                    .forResult(1001);
        } else {
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1)
                    .spanCount(4)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngineX())
                    .originalEnable(true)
                    .forResult(1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replies to other requests are left to the superclass call above.
        if (requestCode != PERMISSION_WRITE_EXTERNAL_STORAGE) {
            return;
        }
        // There is one result per requested permission, and only one is requested here. A grant
        // opens the picker once, and a denial only shows a centred toast. An empty result array,
        // as when the request is interrupted, does nothing.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                ToastUtil.showToastCenter("请开启权限");
            } else {
                getMedia();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker hands its selection over through DataHolder under "publishResource"; it is
        // cleared after reading so it is not used twice.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Intent intent = (Intent) DataHolder.getInstance().getData("publishResource");
            // With no stored selection there is nothing to publish, and the chooser stays open.
            if (intent == null) {
                return;
            }
            DataHolder.getInstance().setData("publishResource", null);
            ArrayList<Item> items = Matisse.obtainItemResult(intent);
            if (items == null || items.isEmpty()) {
                return;
            }
            // A selection holds images or one video, so the first item decides the type.
            int type = items.get(0).isVideo() ? 2 : 1;
            ArrayList<String> paths = new ArrayList<>();
            for (Item item : items) {
                // Content URIs are resolved to file paths, and items whose path cannot be resolved
                // are dropped: three picked photos with one unresolved give a list of two.
                String path = PathUtils.getPath(this, item.getContentUri());
                if (path != null) {
                    paths.add(path);
                }
            }
            // If no path resolved, PublishActivity is not opened and the chooser stays.
            if (paths.isEmpty()) {
                return;
            }
            Intent publish = new Intent(this, PublishActivity.class);
            publish.putStringArrayListExtra("intent_RESOURCE_LIST", paths);
            publish.putExtra("intent_m_type", type);
            startActivity(publish);
            // Finishing after the start means Back from PublishActivity does not return to this
            // chooser.
            finish();
        }
    }
}
