/*
 * Display size and dp-to-pixel conversion.
 */
package com.jaltevio.littlecotton.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * {width, height} of the display in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dip2px(float dpValue) {
        // The system density, not the context's; adding 0.5 rounds, e.g. 10dp at density 2.75
        // gives 27.5+0.5, which is 28.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
