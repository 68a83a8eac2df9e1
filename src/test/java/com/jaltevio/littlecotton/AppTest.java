package com.jaltevio.littlecotton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.util.PublishHelpUtil;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

/**
 * Base of the app's tests: the API server stand-in runs in-process on a free port (one per JVM,
 * reset before each test), the app points at it through "littlecotton.api.url", Rx runs
 * synchronously, and the "xmh" store and the publish queue start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.reset();
        System.setProperty("littlecotton.api.url", server.url());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        SPUtils.getInstance("xmh").clear();
        SPUtils.getInstance().clear();
        while (!PublishHelpUtil.getInstance().getPublishWrapperList().isEmpty()) {
            PublishHelpUtil.getInstance().removePublishWrapper(0);
        }
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Logs the user with this mobile (or id) in as VCodeActivity does: token, user, login flag. */
    protected void login(String mobileOrId) {
        SPUtils.getInstance("xmh").put("xmh_token", server.login(mobileOrId));
        com.alibaba.fastjson.JSONObject user = server.data().getJSONArray("users").stream()
                .map(o -> (com.alibaba.fastjson.JSONObject) o)
                .filter(u -> mobileOrId.equals(u.getString("mobile")) || mobileOrId.equals(u.getString("id")))
                .findFirst().get();
        SPUtils.getInstance("xmh").put("xmh_user", GsonUtils.toJson(GsonUtils.fromJson(user.toJSONString(),
                com.jaltevio.littlecotton.entity.User.class)));
        SPUtils.getInstance("xmh").put("xmh_is_login", true);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
