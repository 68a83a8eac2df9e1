package com.jaltevio.littlecotton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.vcode.VCodeActivity;
import com.jaltevio.littlecotton.activity.webview.IAndroidJsSdk;
import com.jaltevio.littlecotton.activity.webview.NewWebViewActivity;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.matisse.ui.MatisseActivity;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.PublishHelpUtil;
import com.jaltevio.littlecotton.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

/**
 * Base of the app's tests: the API server stand-in runs in-process on a free port (one per JVM,
 * reset before each test), the app points at it through "littlecotton.api.url", Rx runs
 * synchronously, and the "xmh" store, the publish queue, the hand-over map, EventBus and FileProvider's
 * roots (kept per test folder) start fresh. The download cache (/cache on a device) is the test's own
 * cache folder. Screens opened with launch(..) are closed after the test, so that they leave the
 * event bus and stop their players.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    private static final List<ActivityController<?>> launched = new ArrayList<>();
    private static File deviceDownloadCache;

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
        deviceDownloadCache = Environment.getDownloadCacheDirectory();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_DOWNLOAD_CACHE", RuntimeEnvironment.getApplication().getCacheDir());
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void closeScreensAndReset() {
        try {
            for (ActivityController<?> screen : launched) {
                if (!screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
        } finally {
            launched.clear();
            ReflectionHelpers.setStaticField(Environment.class, "DIR_DOWNLOAD_CACHE", deviceDownloadCache);
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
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

    /** The record in the stand-in's live state (server.data()) whose key has this value, or null. */
    protected static com.alibaba.fastjson.JSONObject storedRecord(String list, String key, String value) {
        return server.data().getJSONArray(list).stream().map(o -> (com.alibaba.fastjson.JSONObject) o)
                .filter(r -> value.equals(r.getString(key))).findFirst().orElse(null);
    }

    /** The teacher (13800000001) logged in, with class circle c1 (大一班) stored as the chosen one. */
    protected void loginTeacherInCircleC1() {
        login("13800000001");
        SPUtils.getInstance("xmh").put("xmh_circle", "{\"circleID\":\"c1\",\"name\":\"大一班\"}");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits (in real time, up to 10 s) for what other threads do, idling the main looper meanwhile. */
    protected static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        return done.getAsBoolean();
    }

    /**
     * Taps 立即更新 with the download on a real io thread and the service really bound, as on a
     * device, waits for the download and gives the button's text then.
     */
    protected static String tapUpdateAndDownload(TextView update) throws InterruptedException {
        RxJavaPlugins.setIoSchedulerHandler(null);
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            update.performClick();
            waitUntil(() -> !SPUtils.getInstance().getString("download.path").isEmpty());
            idle();
            return update.getText().toString();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    protected static Intent intentFor(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, intentFor(type));
    }

    /** Creates, starts and resumes the screen; it is closed after the test. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    /** Clicks, then runs what the click posted (this also ends ButterKnife's click debounce). */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The popup shown last: popups are added on top of the activity's content. */
    protected static View popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The item view at this adapter position, scrolled into view. */
    protected static View scrollToItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The item view at this adapter position; a list without it yet is measured and laid out (1080 wide) first. */
    protected static View laidOutItem(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Measures and lays the list out at this size, so that its rows (getChildAt) can be read and tapped. */
    protected static void layOut(RecyclerView list, int width, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
    }

    /** Swipes the pager to this position as a snapping pager does: scrolls, then settles. */
    protected static void swipeTo(RecyclerView pager, int position) {
        pager.smoothScrollToPosition(position);
        idleFor(2000);
    }

    protected static void tapHomeTab(HomeActivity home, int tab) {
        click(((ViewGroup) home.findViewById(R.id.tabView)).getChildAt(tab));
    }

    protected static <T extends Fragment> T fragmentOf(FragmentActivity host, Class<T> type) {
        return type.cast(host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * In the media picker the host started last: ticks the tiles at these positions, confirms and
     * hands the picker's result back to the host.
     */
    protected static MatisseActivity pickMedia(Activity host, int... positions) {
        Intent started = nextStarted(host);
        Assert.assertEquals(new ComponentName(host, MatisseActivity.class), started.getComponent());
        MatisseActivity picker = launch(MatisseActivity.class, started);
        for (int position : positions) {
            click(laidOutItem(picker.findViewById(R.id.rvMatisse), position));
        }
        click(picker.findViewById(R.id.btnMatisseConfirm));
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        return picker;
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The text of the last toast; blankj's ToastUtils toasts carry it in their own view. */
    protected static String lastToast() {
        String text = ShadowToast.getTextOfLatestToast();
        Toast toast = ShadowToast.getLatestToast();
        if ((text == null || text.isEmpty()) && toast != null && toast.getView() != null) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            return message == null ? text : message.getText().toString();
        }
        return text;
    }

    /** WeChat is not installed here: the screen's IWXAPI ("api") is swapped for one that keeps what it sends. */
    protected static List<SendMessageToWX.Req> recordWeChatRequests(Object screen) throws Exception {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        Field api = field(screen.getClass(), "api");
        Object real = api.get(screen);
        api.set(screen, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq")
                        ? sent.add((SendMessageToWX.Req) args[0]) : method.invoke(real, args)));
        return sent;
    }

    /** Makes WeChat look installed (its package with its signing certificate), so the SDK sends requests to it. */
    protected static void installWeChat() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) field(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE").get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** WeChat's answer to the sign-in request, with this code, as it reaches WXEntryActivity. */
    protected static WXEntryActivity weChatSignInReply(String code) {
        WXEntryActivity entry = launch(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        entry.onResp(resp);
        idle();
        return entry;
    }

    /** The stand-in's order page in the app's web screen: its JS bridge as the page's scripts see it. */
    protected static IAndroidJsSdk openOrderPage() {
        NewWebViewActivity web = launch(NewWebViewActivity.class,
                intentFor(NewWebViewActivity.class).putExtra("intent_WEB_URL", server.url() + "h5/order"));
        return (IAndroidJsSdk) shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getJavascriptInterface("AndroidJsSdk");
    }

    /** Posts the app's MessageEvent of this type, as the app's parts tell each other of changes. */
    protected static void postEvent(int type) {
        MessageEvent event = new MessageEvent();
        event.setType(type);
        EventBus.getDefault().post(event);
    }

    /** Types the code into the verification code screen's boxes. */
    protected static void typeVerificationCode(VCodeActivity vcode, String code) {
        ((EditText) ((ViewGroup) vcode.findViewById(R.id.vView)).getChildAt(1)).setText(code);
        idle();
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
