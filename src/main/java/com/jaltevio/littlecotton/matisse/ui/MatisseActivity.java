/*
 * Shows the device's MediaStore images and videos in a grid and lets the user pick some within the
 * limits in the shared SelectionSpec. onCreate reads the spec, restores or seeds the selection,
 * gives the adapter the same item and selection lists the activity edits, and loads media. Taps
 * come back through onMediaClick, which runs isAcceptable before adding and then refreshes the
 * grid and confirm button; confirm packs the selection into the result. Capture inserts a
 * MediaStore row, hands its Uri to the camera, and on return reloads and selects the new item,
 * keeping mCaptureUri across recreation.
 */
package com.jaltevio.littlecotton.matisse.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.matisse.MimeType;
import com.jaltevio.littlecotton.matisse.filter.Filter;
import com.jaltevio.littlecotton.matisse.internal.entity.IncapableCause;
import com.jaltevio.littlecotton.matisse.internal.entity.Item;
import com.jaltevio.littlecotton.matisse.internal.entity.SelectionSpec;
import com.jaltevio.littlecotton.matisse.internal.utils.PathUtils;
import com.jaltevio.littlecotton.util.DataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen. It lists the device's MediaStore images and videos, newest first, in a grid;
 * tapping a tile ticks or unticks it, and the confirm button returns the selection.
 * <p>
 * The result Intent carries {@link #EXTRA_RESULT_SELECTION} (content Uris),
 * {@link #EXTRA_RESULT_SELECTION_PATH} (file paths), {@link #EXTRA_RESULT_SELECTION_ITEM} (Items)
 * and {@link #EXTRA_RESULT_ORIGINAL_ENABLE}. It is returned with RESULT_OK and also stored in
 * DataHolder under "publishResource", where the callers read it.
 */
public class MatisseActivity extends AppCompatActivity implements MediaGridAdapter.OnMediaClickListener {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_SELECTION_ITEM = "extra_result_selection_item";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    /**
     * Request code that onActivityResult matches to tell a camera result from any other.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final String STATE_SELECTION = "state_selection";
    private static final String STATE_CAPTURE_URI = "state_capture_uri";

    private SelectionSpec mSpec;
    /**
     * The same list object is handed to the adapter, so loadMedia refills it in place instead of
     * replacing it.
     */
    private final List<Item> mItems = new ArrayList<>();
    /**
     * Also shared with the adapter, which reads it for check marks; assigned once in onCreate
     * before the adapter is built.
     */
    private ArrayList<Item> mSelected;
    /**
     * Row inserted for a capture in progress; non-null only between a successful camera launch and
     * its result.
     */
    private Uri mCaptureUri;

    private MediaGridAdapter mAdapter;
    private TextView mConfirm;
    private TextView mEmpty;
    private CheckBox mOriginal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mSpec = SelectionSpec.getInstance();
        super.onCreate(savedInstanceState);
        // Only a set orientation is forced; the default unspecified leaves the activity's own
        // setting.
        if (mSpec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(mSpec.orientation);
        }
        setContentView(R.layout.activity_matisse);

        if (savedInstanceState != null) {
            // After recreation the saved selection and pending capture Uri replace the defaults,
            // so a camera result can still be matched.
            mSelected = savedInstanceState.getParcelableArrayList(STATE_SELECTION);
            mCaptureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
        } else {
            // Copied so ticking and unticking never change the spec's defaultItems list.
            mSelected = new ArrayList<>(mSpec.defaultItems);
        }

        findViewById(R.id.btnMatisseBack).setOnClickListener(v -> finish());
        mConfirm = findViewById(R.id.btnMatisseConfirm);
        mConfirm.setOnClickListener(v -> confirm());
        mEmpty = findViewById(R.id.tvMatisseEmpty);
        mOriginal = findViewById(R.id.cbMatisseOriginal);
        // Shown only when originalable is set; confirm still reads its checked state either way.
        mOriginal.setVisibility(mSpec.originalable ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.rvMatisse);
        recyclerView.setLayoutManager(new GridLayoutManager(this, mSpec.spanCount));
        // The adapter gets the live lists and this activity as listener, so onMediaClick and
        // onCaptureClick arrive here.
        mAdapter = new MediaGridAdapter(this, mSpec, mItems, mSelected, this);
        recyclerView.setAdapter(mAdapter);

        // The adapter must exist before loadMedia, which notifies it.
        loadMedia();
        updateConfirm();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(STATE_SELECTION, mSelected);
        outState.putParcelable(STATE_CAPTURE_URI, mCaptureUri);
    }

    /**
     * Lists the images and videos, or only the chosen kind when showSingleMediaType is set and
     * the chosen types are all images or all videos.
     */
    private void loadMedia() {
        String selection;
        String[] args;
        // Example: with showSingleMediaType and two image types chosen, args has length 3 (the
        // image media type, then both MIME strings) and the clause reads MEDIA_TYPE=? AND
        // MIME_TYPE IN (?,?); otherwise both media types are matched with OR.
        if (mSpec.showSingleMediaType && (mSpec.onlyImages() || mSpec.onlyVideos())) {
            StringBuilder in = new StringBuilder();
            args = new String[mSpec.mimeTypeSet.size() + 1];
            args[0] = String.valueOf(mSpec.onlyImages()
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            int i = 1;
            for (MimeType type : mSpec.mimeTypeSet) {
                // One placeholder per type, comma-separated after the first, matching args from
                // index 1.
                in.append(i == 1 ? "?" : ",?");
                args[i++] = type.toString();
            }
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
                    + MediaStore.MediaColumns.MIME_TYPE + " IN (" + in + ")";
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        }

        mItems.clear();
        // Sorted newest first by date added; rows added in the same second fall back to descending
        // _ID.
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                selection, args,
                MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.MediaColumns._ID + " DESC");
        // A null cursor leaves the list empty, so the empty view shows.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    mItems.add(Item.valueOf(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMediaClick(Item item) {
        // indexOf relies on Item's equality; a found item is unticked without any checks, and only
        // additions go through isAcceptable.
        int index = mSelected.indexOf(item);
        if (index >= 0) {
            mSelected.remove(index);
        } else {
            IncapableCause cause = isAcceptable(item);
            // A rejected item leaves the selection and grid untouched; only the cause's message is
            // shown.
            if (cause != null) {
                Toast.makeText(this, cause.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(item);
        }
        // The whole grid is redrawn because the countable numbers of other tiles shift when one is
        // removed.
        mAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    /**
     * Null when the item may join the selection: its type was chosen, the collection type allows
     * it, it doesn't mix images and videos, the limit isn't reached and every filter passes.
     */
    private IncapableCause isAcceptable(Item item) {
        // Checks run in this order and the first failure is returned: MIME type, collection kind,
        // mixing, count limit, then filters.
        boolean typeChosen = false;
        for (MimeType type : mSpec.mimeTypeSet) {
            if (type.checkType(item.getMimeType())) {
                typeChosen = true;
                break;
            }
        }
        if (!typeChosen) {
            return new IncapableCause("不支持该文件类型");
        }

        // Example: collectionType 2 (video only) has image bit 0, so an image is rejected.
        if (item.isImage() && (mSpec.collectionType & SelectionSpec.COLLECTION_IMAGE) == 0) {
            return new IncapableCause("只能选择视频");
        }
        if (item.isVideo() && (mSpec.collectionType & SelectionSpec.COLLECTION_VIDEO) == 0) {
            return new IncapableCause("只能选择图片");
        }

        // Anything that is not a video counts as an image here.
        int images = 0;
        int videos = 0;
        for (Item selected : mSelected) {
            if (selected.isVideo()) {
                videos++;
            } else {
                images++;
            }
        }
        // Example: with one video selected, tapping an image gives videos 1, so it is refused; a
        // selection never holds both kinds.
        if ((item.isVideo() && images > 0) || (!item.isVideo() && videos > 0)) {
            return new IncapableCause("不能同时选择图片和视频");
        }

        // A positive maxSelectable caps the total and overrides the per-kind caps; otherwise the
        // kind's own cap applies. Example: maxSelectable 0, maxVideoSelectable 2 and two videos
        // ticked gives videos 2, at least 2, so a third is refused; a per-kind cap of 0 refuses
        // that kind outright.
        if (mSpec.maxSelectable > 0) {
            if (mSelected.size() >= mSpec.maxSelectable) {
                return new IncapableCause("最多只能选择" + mSpec.maxSelectable + "个文件");
            }
        } else if (item.isVideo()) {
            if (videos >= mSpec.maxVideoSelectable) {
                return new IncapableCause("最多只能选择" + mSpec.maxVideoSelectable + "个视频");
            }
        } else if (images >= mSpec.maxImageSelectable) {
            return new IncapableCause("最多只能选择" + mSpec.maxImageSelectable + "张图片");
        }

        // Filters run last; the first non-null cause is returned.
        for (Filter filter : mSpec.filters) {
            IncapableCause cause = filter.filter(this, item);
            if (cause != null) {
                return cause;
            }
        }
        return null;
    }

    private void updateConfirm() {
        // Disabled with nothing selected; otherwise the label gains the count, e.g. three items
        // add (3).
        mConfirm.setEnabled(!mSelected.isEmpty());
        mConfirm.setText(mSelected.isEmpty() ? "确定" : "确定(" + mSelected.size() + ")");
    }

    private void confirm() {
        if (mSelected.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : mSelected) {
            uris.add(item.getContentUri());
            // A Uri with no _data row yields a null entry, which keeps paths aligned with uris by
            // index.
            paths.add(PathUtils.getPath(this, item.getContentUri()));
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION_ITEM, new ArrayList<>(mSelected));
        result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginal.isChecked());
        // The same Intent goes to DataHolder and to setResult, so readers of either see it.
        DataHolder.getInstance().setData("publishResource", result);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The capture tile: takes a photo or records a video, asking which when both kinds were
     * chosen.
     */
    @Override
    public void onCaptureClick() {
        // onlyImages is checked first; with both kinds chosen a dialog asks, and its second entry
        // (which 1) records video.
        if (mSpec.onlyImages()) {
            capture(false);
        } else if (mSpec.onlyVideos()) {
            capture(true);
        } else {
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"拍照", "录像"}, (dialog, which) -> capture(which == 1))
                    .show();
        }
    }

    /**
     * The camera writes straight into a new MediaStore row, which is dropped again if nothing is
     * captured.
     */
    private void capture(boolean video) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        // The name comes from the current millis, e.g. IMG_<millis>.jpg or VID_<millis>.mp4.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, (video ? "VID_" : "IMG_") + now + (video ? ".mp4" : ".jpg"));
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        Uri uri = getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // If the row can't be created, the camera is not opened and nothing is shown.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the row this activity created.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
            // Set only after the launch succeeds, so onActivityResult ignores results when no
            // capture is pending.
            mCaptureUri = uri;
        } catch (ActivityNotFoundException e) {
            // Without a camera the empty row is removed so it won't show in the grid.
            getContentResolver().delete(uri, null, null);
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE || mCaptureUri == null) {
            return;
        }
        Uri uri = mCaptureUri;
        // Cleared before handling, so a second delivery of the same result does nothing.
        mCaptureUri = null;
        if (resultCode != RESULT_OK) {
            // On a cancelled or failed capture the placeholder row is deleted.
            getContentResolver().delete(uri, null, null);
            return;
        }
        // Reload first so the new item is in mItems and on the grid before it is selected.
        loadMedia();
        Item captured = null;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    captured = Item.valueOf(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        // The contains check keeps onMediaClick from unticking it; going through onMediaClick
        // applies the same limits and may only show a toast.
        if (captured != null && !mSelected.contains(captured)) {
            onMediaClick(captured);
        }
    }
}
