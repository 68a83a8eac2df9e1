package com.jaltevio.littlecotton.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jaltevio.littlecotton.matisse.engine.ImageEngine;
import com.jaltevio.littlecotton.matisse.filter.Filter;
import com.jaltevio.littlecotton.matisse.internal.entity.Item;
import com.jaltevio.littlecotton.matisse.internal.entity.SelectionSpec;
import com.jaltevio.littlecotton.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Collects the picker options. Every option returns this creator; {@link #forResult(int)} opens
 * the picker.
 */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final SelectionSpec mSelectionSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mSelectionSpec = SelectionSpec.getCleanInstance();
        mSelectionSpec.mimeTypeSet = mimeTypes;
    }

    /**
     * When the chosen types are only images or only videos, the grid lists only that kind.
     * Otherwise the grid lists images and videos and other types can't be ticked.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        mSelectionSpec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /**
     * The kinds the selection may hold: 1 images, 2 videos, 3 either.
     */
    public SelectionCreator collectionType(int collectionType) {
        mSelectionSpec.collectionType = collectionType;
        return this;
    }

    /**
     * Ticked items show their selection number instead of a check mark.
     */
    public SelectionCreator countable(boolean countable) {
        mSelectionSpec.countable = countable;
        return this;
    }

    /**
     * The most items that can be selected in all.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        mSelectionSpec.maxSelectable = maxSelectable;
        mSelectionSpec.maxImageSelectable = 0;
        mSelectionSpec.maxVideoSelectable = 0;
        return this;
    }

    /**
     * The most images and the most videos that can be selected. Replaces maxSelectable.
     */
    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        mSelectionSpec.maxSelectable = -1;
        mSelectionSpec.maxImageSelectable = maxImageSelectable;
        mSelectionSpec.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    /**
     * A rule every item must pass when it is ticked.
     */
    public SelectionCreator addFilter(Filter filter) {
        mSelectionSpec.filters.add(filter);
        return this;
    }

    /**
     * Grid columns.
     */
    public SelectionCreator spanCount(int spanCount) {
        mSelectionSpec.spanCount = spanCount;
        return this;
    }

    /**
     * Screen orientation of the picker, an {@code ActivityInfo.SCREEN_ORIENTATION_*} value.
     */
    public SelectionCreator restrictOrientation(int orientation) {
        mSelectionSpec.orientation = orientation;
        return this;
    }

    /**
     * Thumbnail size as a fraction of the grid cell, in (0, 1].
     */
    public SelectionCreator thumbnailScale(float scale) {
        mSelectionSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSelectionSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * Shows the "original" switch; its state is returned in
     * {@link MatisseActivity#EXTRA_RESULT_ORIGINAL_ENABLE}.
     */
    public SelectionCreator originalEnable(boolean enable) {
        mSelectionSpec.originalable = enable;
        return this;
    }

    /**
     * Puts a tile first in the grid that takes a photo or records a video with the camera and
     * selects it.
     */
    public SelectionCreator paiheluEnable(boolean enable) {
        mSelectionSpec.paiheluEnable = enable;
        return this;
    }

    /**
     * Items that start selected, in this order.
     */
    public SelectionCreator defaultItem(ArrayList<Item> items) {
        mSelectionSpec.defaultItems = new ArrayList<>(items);
        return this;
    }

    /**
     * Opens the picker. The result comes back to the activity or fragment given to
     * {@link Matisse#from} with this request code.
     */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, MatisseActivity.class);

        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
