/*
 * Downloads an update APK and opens the package installer on it. A bind that carries a non-empty
 * URL starts the download unless one is already running. The response is streamed to a fixed file
 * on an io thread, while progress fractions are posted through a main-looper handler. When the
 * download succeeds, the path is saved to the default preferences, the value 2 is posted, and
 * install() either opens the installer or first asks the target activity for the install grant.
 * The downloading flag is set and cleared only on the main thread, so at most one download runs at
 * a time.
 */
package com.jaltevio.littlecotton.service;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.util.LogUtil;
import com.jaltevio.littlecotton.util.SPUtil;
import com.jaltevio.littlecotton.util.ToastUtil;
import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Bound service that downloads the update APK named by the "download_url" extra and hands it to the
 * package installer. Progress goes to the OnProgressListener on the main thread as a fraction 0..1,
 * then 2 once the file is complete. The file's path is kept as "download.path" (the store SPUtil
 * reads).
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    /**
     * Returned from every bind; clients call getService() on it to set the listener and target
     * activity.
     */
    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Progress posts from the io thread and the completion post both go through this handler, so
     * they reach the listener in the order they were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While this is null, install() skips the permission request and opens the installer directly.
     */
    private Activity targetActivity;
    private OnProgressListener onProgressListener;
    private boolean downloading;

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    /**
     * The activity that receives the install-permission result (request code 1001) and then
     * calls installApp().
     */
    public void setTargetActivity(Activity targetActivity) {
        this.targetActivity = targetActivity;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String url = intent.getStringExtra("download_url");
        // A bind during a running download, or one without a URL, only returns the binder.
        if (!downloading && !TextUtils.isEmpty(url)) {
            downloading = true;
            download(url);
        }
        return binder;
    }

    private void download(String url) {
        // Each download goes to the same name, and FileOutputStream truncates it, so the previous
        // APK is overwritten.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "littlecotton.apk");
        RetrofitManager.getApiService().downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(body -> {
                    writeFile(body, file);
                    return file.getPath();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String path) {
                        LogUtil.i(TAG, "下载完成：" + path);
                        // Saved before installing, because installApp() reads the path back from
                        // this store, including when it is called later from the activity's
                        // permission result.
                        SPUtils.getInstance().put("download.path", path);
                        // Posted like the progress values, so "done" always arrives after them.
                        handler.post(() -> {
                            downloading = false;
                            postProgress(2);
                            install();
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "下载失败：" + e);
                        // Clearing the flag lets the next bind retry; no 2 is posted, so the
                        // listener keeps the last fraction it got.
                        downloading = false;
                        ToastUtil.showToastCenter("下载失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies the body to file, posting the fraction written whenever the whole percent changes.
     */
    private void writeFile(ResponseBody body, File file) throws Exception {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // contentLength() is -1 when the length is unknown; the total > 0 check then posts no
        // fractions, and the listener only receives 2.
        long total = body.contentLength();
        long sum = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                if (total > 0) {
                    float progress = (float) sum / total;
                    // With total 1,000,000, after two 8192-byte reads sum is 16384, progress is
                    // 0.016384 and percent is 1, so roughly one post per whole percent.
                    int percent = (int) (progress * 100);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.post(() -> postProgress(progress));
                    }
                }
            }
            // Flushed inside the try so the data is written before the resources close.
            out.flush();
        }
    }

    private void postProgress(float progress) {
        // Values that arrive before a listener is set are dropped.
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress);
        }
    }

    /**
     * Android 8+ needs the "install unknown apps" grant: without it the target activity is asked
     * (request code 1001) and calls installApp() from its result; otherwise the installer opens
     * now.
     */
    private void install() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetActivity != null
                && !getPackageManager().canRequestPackageInstalls()) {
            // The activity's result handler must call installApp(); nothing here resumes the
            // install.
            ActivityCompat.requestPermissions(targetActivity,
                    new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1001);
        } else {
            installApp();
        }
    }

    /**
     * Opens the package installer on the downloaded APK.
     */
    public void installApp() {
        File apk = new File(SPUtil.getString("download.path", ""));
        // The empty default gives a File that is not a file, so a missing or unsaved path returns
        // silently.
        if (!apk.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from a Service context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.jaltevio.littlecotton.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
