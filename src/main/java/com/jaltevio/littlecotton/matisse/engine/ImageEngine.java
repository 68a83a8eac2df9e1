package com.jaltevio.littlecotton.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the picker's grid thumbnails.
 */
public interface ImageEngine {

    /**
     * Loads a square thumbnail of {@code resize} px for an image or video Uri, showing
     * {@code placeholder} until it is ready.
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

}
