package com.jaltevio.littlecotton;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.danikula.videocache.HttpProxyCacheServer;

/**
 * The app's Application: sets up the utility library the code relies on (SPUtils, ToastUtils,
 * ActivityUtils ... need the application) and holds the shared video cache proxy.
 */
public class AppApplication extends Application {

    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }

    /**
     * The one video cache proxy of the app; players load getProxy(ctx).getProxyUrl(url).
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        AppApplication app = (AppApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
