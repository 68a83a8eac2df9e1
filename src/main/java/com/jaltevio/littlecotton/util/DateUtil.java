package com.jaltevio.littlecotton.util;

import java.util.Locale;

public class DateUtil {

    /**
     * A duration in seconds as "mm:ss", e.g. 75 gives "01:15" and 3725 gives "62:05".
     */
    public static String formatTimeS(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
