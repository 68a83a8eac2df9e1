package com.jaltevio.littlecotton.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * JPEG bytes of src at the highest quality that fits in maxByteSize (WeChat thumbData takes at
     * most 32 KB). When even quality 0 is larger, the quality 0 bytes are returned.
     */
    public static byte[] compressByQuality(Bitmap src, long maxByteSize, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes;
        if (baos.size() <= maxByteSize) {
            bytes = baos.toByteArray();
        } else {
            baos.reset();
            src.compress(Bitmap.CompressFormat.JPEG, 0, baos);
            bytes = baos.toByteArray();
            if (baos.size() < maxByteSize) {
                // Binary search for the highest quality whose output still fits.
                int low = 0;
                int high = 100;
                while (low < high - 1) {
                    int mid = (low + high) / 2;
                    baos.reset();
                    src.compress(Bitmap.CompressFormat.JPEG, mid, baos);
                    if (baos.size() <= maxByteSize) {
                        low = mid;
                        bytes = baos.toByteArray();
                    } else {
                        high = mid;
                    }
                }
            }
        }
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return bytes;
    }
}
