/*
 * Picker filter for GIFs. It decodes only the image bounds and refuses any GIF that is narrower or
 * shorter than the minimum, or larger than the byte limit.
 */
package com.jaltevio.littlecotton.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.jaltevio.littlecotton.matisse.MimeType;
import com.jaltevio.littlecotton.matisse.filter.Filter;
import com.jaltevio.littlecotton.matisse.internal.entity.IncapableCause;
import com.jaltevio.littlecotton.matisse.internal.entity.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Refuses GIFs smaller than minWidth x minHeight px or larger than maxSize bytes.
 */
public class GifSizeFilter extends Filter {

    private int mMinWidth;
    private int mMinHeight;
    private int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items the base Filter says need no check are accepted without reading the file.
        if (!needFiltering(context, item)) {
            return null;
        }

        // Only the bounds are decoded, not the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream is = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(is, null, options);
        } catch (IOException | SecurityException e) {
            // An unreadable file has no size and is refused below.
        }

        // With a 320x320 minimum and a 5 MB limit, a 300x400 GIF is refused because its width is
        // under 320, even though its size fits.
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.getSize() > mMaxSize) {
            // The limit is shown in whole megabytes by integer division, so 5*1024*1024 bytes
            // prints 5.
            return new IncapableCause("GIF图片需大于" + mMinWidth + "x" + mMinHeight + "像素，且不超过"
                    + (mMaxSize / 1024 / 1024) + "M");
        }
        return null;
    }

}
