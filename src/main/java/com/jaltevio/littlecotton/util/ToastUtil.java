package com.jaltevio.littlecotton.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts in the middle of the screen. Callers on other threads (the IntentService worker,
 * Schedulers.io) are handed over to the main looper, since a Toast needs a Looper.
 */
public class ToastUtil {

    public static void showToastCenter(String msg) {
        // Toast.show() throws for a text toast without text.
        if (TextUtils.isEmpty(msg)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
        }
    }

    private static void show(String msg) {
        Toast toast = Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
