// Stand-in for Alibaba AMS's common.util.StringUtil, written for this app.
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    /** true for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
