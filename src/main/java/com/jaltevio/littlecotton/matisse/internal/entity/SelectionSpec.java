/*
 * Holds the picker's options in one process-wide shared instance, created lazily through a holder
 * class and filled with defaults by reset. Callers set the public fields on that instance before
 * opening the picker, and the picker screen and grid read them back. getCleanInstance restores
 * every default on the shared object itself, so anyone still holding a reference sees the reset
 * values. onlyImages and onlyVideos scan mimeTypeSet to tell whether the chosen types are all of
 * one kind.
 */
package com.jaltevio.littlecotton.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.jaltevio.littlecotton.matisse.MimeType;
import com.jaltevio.littlecotton.matisse.engine.GlideEngineX;
import com.jaltevio.littlecotton.matisse.engine.ImageEngine;
import com.jaltevio.littlecotton.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The options of the picker being opened. Filters and the engine are not Parcelable, so the
 * builder writes them here and the picker screen reads them.
 */
public final class SelectionSpec {

    /** Kinds a selection may hold: images, videos, or both. */
    public static final int COLLECTION_IMAGE = 0x01;
    /**
     * Bit flags tested with &: image is 1, video is 2, and mixed is 3, which passes both tests.
     */
    public static final int COLLECTION_VIDEO = 0x01 << 1;
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;

    public Set<MimeType> mimeTypeSet;
    public boolean showSingleMediaType;
    public int collectionType;
    public boolean countable;
    public int maxSelectable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public List<Filter> filters;
    public int spanCount;
    public int orientation;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public boolean originalable;
    public boolean paiheluEnable;
    public List<Item> defaultItems;

    /**
     * Private so the holder's INSTANCE is the only object; its fields start at the reset defaults.
     */
    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        SelectionSpec selectionSpec = getInstance();
        selectionSpec.reset();
        return selectionSpec;
    }

    /**
     * Defaults allow one item of any MIME type, three columns and half-size thumbnails, with fresh
     * empty filter and default-item lists.
     */
    private void reset() {
        mimeTypeSet = MimeType.ofAll();
        showSingleMediaType = false;
        collectionType = COLLECTION_MIXED;
        countable = false;
        maxSelectable = 1;
        maxImageSelectable = 0;
        maxVideoSelectable = 0;
        filters = new ArrayList<>();
        spanCount = 3;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        thumbnailScale = 0.5f;
        imageEngine = new GlideEngineX();
        originalable = false;
        paiheluEnable = false;
        defaultItems = new ArrayList<>();
    }

    /**
     * True when every chosen type is an image type.
     */
    public boolean onlyImages() {
        // An empty set never enters this loop, so onlyImages and onlyVideos both return true for
        // it.
        for (MimeType type : mimeTypeSet) {
            if (!MimeType.isImage(type.toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every chosen type is a video type.
     */
    public boolean onlyVideos() {
        for (MimeType type : mimeTypeSet) {
            if (!MimeType.isVideo(type.toString())) {
                return false;
            }
        }
        return true;
    }

    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }
}
