package com.jaltevio.littlecotton.util;

import android.media.MediaScannerConnection;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class FileUtil {

    /**
     * Has the media scanner index a saved file, so the gallery shows it.
     */
    public static void notifySystemToScan(File file) {
        MediaScannerConnection.scanFile(Utils.getApp(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
