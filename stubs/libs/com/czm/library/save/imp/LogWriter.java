// Stand-in for CrashLog's LogWriter (com.czm.library.save.imp), written for this app: writes the line to logcat.
package com.czm.library.save.imp;

import android.util.Log;

public class LogWriter {

    public static void writeLog(String tag, String content) {
        Log.i(tag, String.valueOf(content));
    }
}
