/*
 * Shows the launch screen, asks the server for the latest app version, and then either moves on or
 * shows an update popup. SplashVM answers through two LiveData: the time one means there is no
 * version record or the request failed, and the list one carries the record. Each route, including
 * the popup's dismissal, picks the next screen from the stored login flag and whether
 * com.tencent.mm is installed, then finishes this activity. Tapping update binds DownloadService
 * through conn, whose progress callback updates the popup's label and unbinds when the download
 * completes.
 */
package com.jaltevio.littlecotton.activity.splash;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.tel_login.TelLoginActivity;
import com.jaltevio.littlecotton.activity.wx_login.WxLoginActivity;
import com.jaltevio.littlecotton.base.AgentVMActivity;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.service.DownloadService;
import com.jaltevio.littlecotton.util.LogUtil;
import com.jaltevio.littlecotton.util.SPUtil;
import com.jaltevio.littlecotton.view.PopupUpdateView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.File;

public class SplashActivity extends AgentVMActivity<SplashVM> {
    private DownloadService downloadService;
    private BroadcastReceiver broadcastReceiver;
    /**
     * True while conn is bound; it guards the unbind on completion so that unbindService runs only
     * once.
     */
    private boolean isBindService;
    private Context context;
    private String appVersionName;
    private PopupUpdateView popupUpdateView;
    private boolean showUpload;
    private boolean timeDone;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not read: any result for request code 1001 calls installApp, so
        // downloadService must already be set by onServiceConnected.
        if (requestCode == 1001) {
            downloadService.installApp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        appVersionName = AppUtils.getAppVersionName();
        //请求版本更新接口
        vm.getAppSversion(appVersionName);
        timeDone = false;

        //去掉已选标签
        SPUtils.getInstance("xmh").put("xmh_has_choosed", GsonUtils.toJson(null));
    }

    @Override
    protected void subscribe() {
        super.subscribe();
        // A failed request or a reply with no version record lands here, so launch is never held
        // up by the update check.
        vm.getTimeLiveData().observe(this, aBoolean -> {
            timeDone = true;
            // Routing order: the stored login flag wins, then an installed com.tencent.mm selects
            // WxLoginActivity, and TelLoginActivity is the fallback; the list observer and
            // onDismiss repeat the same choice.
            if (SPUtils.getInstance("xmh").getBoolean("xmh_is_login", false)) {
                ActivityUtils.startActivity(new Intent(this, HomeActivity.class));
            } else if (AppUtils.isAppInstalled("com.tencent.mm")) {
                ActivityUtils.startActivity(new Intent(this, WxLoginActivity.class));
            } else {
                ActivityUtils.startActivity(new Intent(this, TelLoginActivity.class));
            }
            // Finishing removes the splash, so pressing back on the next screen does not return
            // here.
            finish();
        });
        vm.getListLD().observe(this,list->{
            // SplashVM always posts a one-element list, so index 0 is the server's record.
            ApiResponse.AppVersion appVersion = list.get(0);

            String checkVersion = SPUtils.getInstance("xmh").getString("CheckVersion");
            // The popup is skipped only when the record is compatible and its versionID is not
            // newer; e.g. server 1.2.0 vs local 1.2 compares as 0 and launch continues, while 1.3
            // vs 1.2.9 gives 1 and shows the popup. An incompatible record always shows it.
            if(appVersion.getCompatible() && (compareVersion(appVersion.getVersionID(), appVersionName) != 1)){
                if (SPUtils.getInstance("xmh").getBoolean("xmh_is_login", false)) {
                    ActivityUtils.startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                } else if (AppUtils.isAppInstalled("com.tencent.mm")) {
                    ActivityUtils.startActivity(new Intent(SplashActivity.this, WxLoginActivity.class));
                } else {
                    ActivityUtils.startActivity(new Intent(SplashActivity.this, TelLoginActivity.class));
                }
                finish();
            } else {
                SPUtils.getInstance("xmh").put("CheckVersion", appVersion.getVersionID());
                popupUpdateView = new PopupUpdateView(this);
                popupUpdateView.setData(appVersion);
                popupUpdateView.setOnClick(()->{
                    // Both listeners are cleared first, so a second tap cannot bind the service
                    // again during the download.
                    popupUpdateView.closeIv.setOnClickListener(null);
                    popupUpdateView.updateTv.setOnClickListener(null);
                    bindService(appVersion.getUrl());//开启下载服务
                });
                // Back presses and outside touches cannot close the popup, and onBackPressed
                // returning true consumes back.
                new XPopup.Builder(SplashActivity.this)
                        .hasShadowBg(true)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(new SimpleCallback() {
                            @Override
                            public void onCreated() {

                            }

                            @Override
                            public void beforeShow() {
                                Log.e("tag", "beforeShow，在每次show之前都会执行，可以用来进行多次的数据更新。");
                            }

                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onDismiss() {
                                if (SPUtils.getInstance("xmh").getBoolean("xmh_is_login", false)) {
                                    ActivityUtils.startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                } else if (AppUtils.isAppInstalled("com.tencent.mm")) {
                                    ActivityUtils.startActivity(new Intent(SplashActivity.this, WxLoginActivity.class));
                                } else {
                                    ActivityUtils.startActivity(new Intent(SplashActivity.this, TelLoginActivity.class));
                                }
                                finish();
                            }

                            @Override
                            public boolean onBackPressed() {
                                return true;
                            }
                        })
                        .asCustom(popupUpdateView)
                        .show();
            }

        });
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast ties this connection to DownloadService's binder; the downloadService set
            // here is the one onRequestPermissionsResult later uses.
            DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
            downloadService = downloadBinder.getService();
            downloadService.setTargetActivity(SplashActivity.this);//设置download回调监听
            downloadService.setOnProgressListener(new DownloadService.OnProgressListener() {    //设置下载进度监听
                @Override
                public void onProgress(float progress) {
                    LogUtil.i(TAG, "下载进度：" + progress);
                    // The isBindService check keeps a repeated completion value from unbinding
                    // twice.
                    if (progress == 2 && isBindService) { //比较特殊，progress==2我们定义为下载完成
                        unbindService(conn);
                        isBindService = false;
                        LogUtil.i(TAG, "下载完成！");
                    } else {
                        // Any other value is treated as a 0–1 fraction; e.g. 0.456 becomes
                        // (int)45.6 = 45, shown as 下载中45%.
                        popupUpdateView.updateTv.setText("下载中" +(int)(progress*100)+"%");
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public void bindService(String downloadURL) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("download_url", downloadURL);
        // BIND_AUTO_CREATE starts the service if it is not running, and the returned flag tells
        // whether the binding started.
        isBindService = bindService(intent, conn, BIND_AUTO_CREATE);
    }

    //如果之前下载过老的APk文件，删除它
    private void removeOldApk() {
        File oldApkFile = new File(SPUtil.getString("download.path", ""));
        LogUtil.i(TAG, "老APK的存储路径 =" + SPUtil.getString("download.path", ""));
        // Only an existing regular file at download.path is deleted; a missing path or a directory
        // is left alone.
        if (oldApkFile.exists() && oldApkFile.isFile()) {
            oldApkFile.delete();
            LogUtil.i(TAG, "存储器内存在老APK，进行删除操作");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check matters because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
    
    /**
     * Returns 1, 0 or -1 when version1 is newer than, equal to or older than version2. Segments
     * are split on dots or underscores and compared as numbers, so 1.10 is newer than 1.9. A
     * segment that is not a number makes Long.parseLong throw NumberFormatException.
     */
    public int compareVersion(String version1, String version2) {		
		if (version1.equals(version2)) {
			return 0;
		}
		
		String[] arrAll1 = version1.split("[._]");
        String[] arrAll2 = version2.split("[._]");
        int idx = 0;
        int minLength = Math.min(arrAll1.length, arrAll2.length);//取最小长度值
        // diff keeps the last difference; the loop stops at the first unequal segment with diff
        // nonzero, or after all common segments with diff 0.
        long diff = 0;
         
        //逐位比较共有的部分
        while (idx < minLength
                && (diff = Long.parseLong(arrAll1[idx]) - Long.parseLong(arrAll2[idx])) == 0) {
            ++idx;
        }
        
        // When the common segments are equal, only a nonzero extra segment decides; e.g. 1_2 vs
        // 1.2.1 leaves idx 2, and version2's extra 1 returns -1, while 1.2.0 vs 1.2 returns 0.
        if (diff == 0) {
            //如果位数不一致，比较多余位数,多一位就算大
            for (int i = idx; i < arrAll1.length; i++) {   
                if (Long.parseLong(arrAll1[i]) > 0)
                {
                	return 1;
                }
            }
             
            for (int i = idx; i < arrAll2.length; i++)
            {
                if (Long.parseLong(arrAll2[i]) > 0)
                {
                	return -1;
                }
            }
            return 0;
        } else {
            // The sign of the first differing segment decides; e.g. 2.0 vs 1.9 gives diff 1, so
            // the method returns 1.
            return diff > 0 ? 1 : -1;
        }
    }

}
