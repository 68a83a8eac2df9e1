package com.jaltevio.littlecotton.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * Reads the default preferences store (the update download path "download.path" lives there).
 */
public class SPUtil {

    public static String getString(String key, String defValue) {
        return SPUtils.getInstance().getString(key, defValue);
    }
}
