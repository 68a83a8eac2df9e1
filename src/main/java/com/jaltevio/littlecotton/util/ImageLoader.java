package com.jaltevio.littlecotton.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads into an ImageView. Type 1 is an avatar and is cropped to a circle.
 */
public class ImageLoader {

    private static final int TYPE_AVATAR = 1;

    public static void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageView(Context context, String url, ImageView imageView, int type) {
        if (type == TYPE_AVATAR) {
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
        } else {
            loadImageView(context, url, imageView);
        }
    }
}
