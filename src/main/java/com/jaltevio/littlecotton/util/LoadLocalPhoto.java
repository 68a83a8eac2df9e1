package com.jaltevio.littlecotton.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaltevio.littlecotton.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the picker Items of local files by looking their paths up in MediaStore. Paths that
 * MediaStore doesn't know are left out.
 */
public class LoadLocalPhoto {

    private Context context;
    private List<String> paths;

    public LoadLocalPhoto(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /**
     * Runs the lookup and hands the Items, in path order, to the callback.
     */
    public void setLoadFinishCallback(LoadFinishCallback callback) {
        ArrayList<Item> items = new ArrayList<>();
        for (String path : paths) {
            Item item = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
            if (item == null) {
                item = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
            }
            if (item != null) {
                items.add(item);
            }
        }
        callback.finish(items);
    }

    private Item query(Uri uri, String path) {
        Cursor cursor = context.getContentResolver().query(uri, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? Item.valueOf(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public interface LoadFinishCallback {
        void finish(ArrayList<Item> itemList);
    }
}
