package com.jaltevio.littlecotton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.PublishHelpUtil;

import androidx.core.content.FileProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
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
 * synchronously, and the "xmh" store, the publish queue, the hand-over map, EventBus (activities of
 * earlier tests stay subscribed) and FileProvider's roots (kept per test folder) start fresh.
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
        ((Map<?, ?>) field(DataHolder.class, "data").get(DataHolder.getInstance())).clear();
        field(EventBus.class, "defaultInstance").set(null, null);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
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

    /**
     * Puts a photo (mediaType 1) or video (3) on the device: a MediaStore row whose bytes are the
     * stand-in's seeded media file of that name (stubs/server/media), newest last.
     */
    protected static Uri insertMedia(String seedFile, String mime, int mediaType) throws IOException {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, seedFile);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri uri = cr.insert(mediaType == 3 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/server/media", seedFile));
        ContentValues more = new ContentValues();
        more.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        more.put(MediaStore.MediaColumns.DATE_ADDED, ++mediaAdded);
        more.put(MediaStore.MediaColumns.SIZE, bytes.length);
        cr.update(uri, more, null, null);
        try (OutputStream os = cr.openOutputStream(uri)) {
            os.write(bytes);
        }
        return uri;
    }

    private static long mediaAdded = 1_700_000_000L;
}
