/*
 * Robolectric tests for HomeActivity: the bottom tabs per role, the centre tab's rules,
 * unread-message indicators, and the publish queue that Home hands to UploadService. queue adds a
 * Publish straight into the shared PublishHelpUtil list, and the test then posts event 4. upload
 * runs the started IntentService by hand and waits for the banner to report an outcome. Results
 * are checked in the stub server's stored dynamics and resources through dynamic, media and
 * assertPost. The localId field numbers queued files in order, which lets the expected media
 * strings name them.
 */
package com.jaltevio.littlecotton.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.choose_source.ChooseSourceActivity;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;
import com.jaltevio.littlecotton.activity.wait_publish.WaitPublishActivity;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.fragment.album.AlbumFragment;
import com.jaltevio.littlecotton.fragment.circle.CircleFragment;
import com.jaltevio.littlecotton.fragment.circle.PublishBean;
import com.jaltevio.littlecotton.fragment.family.FamilyAlbumFragment;
import com.jaltevio.littlecotton.fragment.mine.MineFragment;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.service.UploadService;
import com.jaltevio.littlecotton.util.PublishHelpUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class HomeActivityTest extends AppTest {

    /**
     * Starts at 11 and rises by one for each queued file, so within a test the first file gets 11,
     * the next 12, and so on; the expected media strings depend on this order.
     */
    private long localId = 11;

    /**
     * Logs in with the given mobile, launches a new Home and lets 500 ms of looper time pass,
     * which the feed and icon assertions rely on.
     */
    private HomeActivity home(String mobile) {
        login(mobile);
        HomeActivity home = launch(HomeActivity.class);
        idleFor(500);
        return home;
    }

    /**
     * Appends each tab's label followed by '|', so the empty centre label shows up as '||'.
     */
    private static String titles(HomeActivity home) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < home.mCustomTabView.getChildCount(); i++) {
            s.append(((TextView) home.mCustomTabView.getChildAt(i).findViewById(R.id.tvBottom)).getText()).append('|');
        }
        return s.toString();
    }

    /**
     * Returns the single non-hidden fragment in home_container, or null if there is none; it fails
     * at once if two are visible together.
     */
    private static Fragment shown(HomeActivity home) {
        Fragment visible = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.home_container && !f.isHidden()) {
                assertNull(visible);
                visible = f;
            }
        }
        return visible;
    }

    /**
     * Reads the adapter data of the recyclerView inside the fragment found in home_container; the
     * cast assumes that list uses a BaseQuickAdapter of Dynamic.
     */
    private static List<Dynamic> feed(HomeActivity home) {
        Fragment circle = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        RecyclerView list = circle.getView().findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<Dynamic, ?>) list.getAdapter()).getData();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so tab icons can be
     * compared as R.drawable ids.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsForEachRoleSwitchFragmentsWithTheFeedFirst() {
        HomeActivity home = home("13800000001");
        assertEquals("首页|消息||成长相册|我的|", titles(home));
        assertTrue(shown(home) instanceof CircleFragment);
        assertEquals(10, feed(home).size());
        // The feed fragment is kept, so returning to tab 0 must show this same instance rather
        // than a new one.
        Fragment circle = shown(home);
        tapHomeTab(home, 3);
        assertTrue(shown(home) instanceof AlbumFragment);
        tapHomeTab(home, 4);
        assertTrue(shown(home) instanceof MineFragment);
        tapHomeTab(home, 0);
        assertEquals(circle, shown(home));
        // Taken off the window and put back, the tab bar still lights the tab tapped.
        ViewGroup bar = (ViewGroup) home.mCustomTabView.getParent();
        bar.removeView(home.mCustomTabView);
        bar.addView(home.mCustomTabView);
        tapHomeTab(home, 3);
        assertEquals(R.drawable.icon012, icon(home.mCustomTabView.getChildAt(3).findViewById(R.id.imgBottom)));

        // The parent account gets its own labels and feed, and tab 3 shows FamilyAlbumFragment
        // instead of AlbumFragment.
        HomeActivity parent = home("13800000002");
        assertEquals("家园|消息||相册|我的|", titles(parent));
        assertEquals("周末去公园玩啦", feed(parent).get(0).getTitle());
        tapHomeTab(parent, 3);
        assertTrue(shown(parent) instanceof FamilyAlbumFragment);
    }

    @Test
    public void centreTabForParentOpensChooseSource() {
        HomeActivity home = home("13800000002");
        tapHomeTab(home, 2);
        assertEquals(ChooseSourceActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /** Records what EventBus posts, and the stored circle at that moment (before others react). */
    public static class Events {
        /**
         * Set only by a type 203 event and left null if none arrives while registered.
         */
        String circle;

        /**
         * Priority 1 runs this before default-priority subscribers on the bus.
         */
        @Subscribe(priority = 1)
        public void on(MessageEvent e) {
            if (e.getType() == 203) {
                circle = SPUtils.getInstance("xmh").getString("xmh_circle");
            }
        }
    }

    @Test
    public void centreTabForTeacherChecksTheSchoolYear() {
        // In the current school year a teacher's centre tab opens PublishActivity directly.
        HomeActivity home = home("13800000001");
        tapHomeTab(home, 2);
        assertEquals(PublishActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // With another school year selected, the centre tab starts nothing and shows a hint
        // dialog.
        UserDataManager.setSchoolYear(UserDataManager.getSchoolYears().get(1));
        tapHomeTab(home, 2);
        assertNull(nextStarted(home));
        assertEquals("非当前学期不可发布动态，是否切换至当前学期发布？", ((TextView) home.findViewById(R.id.tvHint)).getText().toString());
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Unregistering in finally keeps a failing click from leaving this subscriber on the
        // shared default bus.
        try {
            click(home.findViewById(R.id.tvConfirm));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals("2024-2025学年 第二学期", UserDataManager.getSchoolYear().getLabel());
        // An empty string, not null, shows that a type 203 event was posted while the stored
        // circle was empty or absent, since SPUtils returns "" for a missing key.
        assertEquals("", events.circle);

        // With _classes emptied for the first stored user, the centre tap only shows a toast.
        server.data().getJSONArray("users").getJSONObject(0).put("_classes", new JSONArray());
        tapHomeTab(home, 2);
        assertEquals("用户没有班级信息，无法发布动态", lastToast());
        assertNull(nextStarted(home));
    }

    /**
     * Scans the sent broadcasts newest first and returns the badge_count of the latest one that
     * carries it, or -1 if none was sent.
     */
    private static int badge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).hasExtra("badge_count")) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void unreadMessagesLightTheNewsTabAndBadgeTheLauncher() {
        // A fake launcher is registered both as the home activity and for the badge update action,
        // so badge broadcasts have a launcher to resolve to.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Badges";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        pm.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        HomeActivity home = home("13800000001");
        // With unread messages in the stub data, tab 1 shows notice1a and the launcher badge count
        // is 2.
        assertEquals(R.drawable.notice1a, icon(home.mCustomTabView.getChildAt(1).findViewById(R.id.imgBottom)));
        assertEquals(2, badge());

        // Once every stored message is marked read, a relaunched Home shows notice1 and sends a
        // badge count of 0.
        for (Object m : server.data().getJSONArray("messages")) {
            ((JSONObject) m).put("_read", true);
        }
        home = home("13800000001");
        assertEquals(R.drawable.notice1, icon(home.mCustomTabView.getChildAt(1).findViewById(R.id.imgBottom)));
        assertEquals(0, badge());
    }

    // ------------------------------------------------------------------ the publish queue

    /** Queues a post the way PublishActivity does (without its event 4). */
    private Publish queue(String title, int type, String... files) throws Exception {
        Publish p = new Publish();
        p.setUuid(UUID.randomUUID().toString());
        p.setId("");
        p.setOperationType(1);
        p.setCircleID("c1");
        p.setSubjectID("sb1");
        p.setChildID("ch1");
        p.setType(type);
        p.setTitle(title);
        p.setSync2Class(false);
        List<PublishBean> beans = new ArrayList<>();
        for (String name : files) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            // Copies the stub media file into the app's files dir, so the item points at a real
            // file whose length becomes its size. Files.copy throws if that name already exists
            // there.
            Files.copy(Paths.get("stubs/server/media", name), f.toPath());
            PublishBean b = new PublishBean();
            b.setUrl(f.getPath());
            b.setSize(f.length());
            b.setType(type);
            b.setWidth("64");
            b.setHeight("48");
            // Only videos (type 2) carry a duration.
            b.setDuration(type == 2 ? "1000" : null);
            b.setLocalId(localId++);
            beans.add(b);
        }
        p.setPublishBeanList(beans);
        p.setState(-1);
        // Adding to the shared list starts no service by itself; tests post event 4 afterwards,
        // and networkComingBackResumesTheQueueUntilHomeCloses asserts that nothing starts on
        // queueing alone.
        PublishHelpUtil.getInstance().addPublishWrapper(p);
        return p;
    }

    /** The upload credentials PublishActivity stores on opening ("xmh_auth"). */
    private static void auth() {
        JSONObject q = new JSONObject();
        q.put("circleID", "c1");
        // Calls the upload-auth API for circle c1, waiting on blockingFirst, and saves the
        // response as JSON under xmh_auth. The failure tests then corrupt the STS token inside
        // that saved value.
        SPUtils.getInstance("xmh").put("xmh_auth", GsonUtils.toJson(RetrofitManager.getApiService().authUpload(q).blockingFirst()));
    }

    /** Runs the UploadService Home started last; returns the banner text once the post has an outcome. */
    private static String upload(HomeActivity home) throws InterruptedException {
        // Each call consumes the next started-service intent, so two calls in a row handle two
        // separate starts.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), i.getComponent().getClassName());
        // The service is built from the captured intent, and handleIntent runs its onHandleIntent
        // on this thread.
        Robolectric.buildIntentService(UploadService.class, i).create().handleIntent();
        assertEquals(View.VISIBLE, home.llPublishState.getVisibility());
        // waitUntil polls until the state text reads 发布成功 or 发布失败; its result is not checked here,
        // so callers compare the returned text.
        waitUntil(() -> home.tvState.getText().toString().matches("发布(成功|失败)"));
        return home.tvState.getText().toString();
    }

    private static JSONObject dynamic(String title) {
        return storedRecord("dynamics", "title", title);
    }

    /**
     * Builds type:size:local for each id in the dynamic's _resources, in that list's order; for
     * example, two 241-byte photos with local ids 11 and 12 give 1:241:11 1:241:12. A missing
     * _local prints as null.
     */
    private static String media(JSONObject dynamic) {
        StringBuilder s = new StringBuilder();
        for (Object id : dynamic.getJSONArray("_resources")) {
            for (Object o : server.data().getJSONArray("resources")) {
                JSONObject r = (JSONObject) o;
                if (id.equals(r.getString("id"))) {
                    s.append(r.getIntValue("type")).append(':').append(r.getLongValue("size")).append(':').append(r.getLong("_local")).append(' ');
                }
            }
        }
        return s.toString().trim();
    }

    private static void assertPost(JSONObject d, String media) {
        // The ids must match what queue set and the teacher user u1.
        assertEquals("c1 sb1 ch1 u1", d.getString("circleID") + " " + d.getString("_subject") + " " + d.getString("_child") + " " + d.getString("_publisher"));
        assertEquals(media, media(d));
    }

    @Test
    public void queuedPostsUploadThenPublishInTurn() throws Exception {
        HomeActivity home = home("13800000001");
        SPUtils.getInstance("xmh").put("xmh_deviceID", "dev-1");
        auth();
        // Both posts are queued before event 4, so the photos get local ids 11 and 12 and the clip
        // gets 13.
        queue("两张照片", 1, "photo1.jpg", "photo2.jpg");
        queue("一段视频", 2, "clip.mp4");
        postEvent(4);

        assertEquals("发布成功", upload(home));
        assertPost(dynamic("两张照片"), "1:241:11 1:241:12");
        // A service run handles one post, so the clip is still queued after the photos succeed.
        assertEquals(1, PublishHelpUtil.getInstance().getPublishWrapperList().size());
        // The uploaded items are recorded under xmh_uploaded_resources by localIdentifier, here
        // including 12 from the second photo.
        assertTrue(SPUtils.getInstance("xmh").getString("xmh_uploaded_resources").contains("\"localIdentifier\":12"));
        idleFor(500);
        assertEquals("两张照片", feed(home).get(0).getTitle());

        // By now Home has started the service again for the remaining post, whose intent upload
        // picks up.
        idleFor(1500);
        assertEquals("发布成功", upload(home));
        // The clip is stored as type 2 with 1711 bytes and local id 13.
        assertPost(dynamic("一段视频"), "2:1711:13");
        assertTrue(PublishHelpUtil.getInstance().getPublishWrapperList().isEmpty());
        idleFor(500);
        assertEquals("一段视频", feed(home).get(0).getTitle());
        idleFor(2500);
        assertEquals(View.GONE, home.llPublishState.getVisibility());

        // The parent of the public Pictures directory is the external storage root; waitUntil
        // polls until no .mp4 file remains there.
        File external = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
        BooleanSupplier clean = () -> external.list((dir, name) -> name.endsWith(".mp4")).length == 0;
        assertTrue("compressed video left behind", waitUntil(clean));
    }

    @Test
    public void failedUploadIsRetriedOrDeletedFromWaitPublish() throws Exception {
        HomeActivity home = home("13800000001");
        auth();
        String good = SPUtils.getInstance("xmh").getString("xmh_auth");
        // Rewriting the STS. prefix to STS.expired in the saved credentials makes both queued
        // uploads fail in turn.
        SPUtils.getInstance("xmh").put("xmh_auth", good.replace("STS.", "STS.expired"));
        queue("不要了", 1, "photo3.png");
        queue("重试的照片", 1, "photo1.jpg", "photo2.jpg");
        postEvent(4);
        assertEquals("发布失败", upload(home));
        assertEquals("发布失败", upload(home));
        // After a failure the banner takes the bg_dd3a3a_r50 background.
        assertEquals(R.drawable.bg_dd3a3a_r50, shadowOf(home.llPublishState.getBackground()).getCreatedFromResId());

        // Tapping the failed banner starts WaitPublishActivity, which is then launched from the
        // captured intent.
        home.llPublishState.performClick();
        Intent open = nextStarted(home);
        assertEquals(WaitPublishActivity.class.getName(), open.getComponent().getClassName());
        WaitPublishActivity wait = launch(WaitPublishActivity.class, open);
        RecyclerView rows = wait.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Deleting the first row (不要了, queued first) removes it from both the screen and the
        // shared queue, leaving the two-photo post.
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDel));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, PublishHelpUtil.getInstance().getPublishWrapperList().size());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("我的自画像", ((TextView) row.findViewById(R.id.tvFrom)).getText().toString());
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.recyclerViewChild)).getAdapter().getItemCount());

        // The good credentials are restored before the retry, and the retried row leaves the
        // waiting list at once.
        SPUtils.getInstance("xmh").put("xmh_auth", good);
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRetry));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals("发布成功", upload(home));
        // photo3.png took local id 11, so the retried photos keep 12 and 13.
        assertPost(dynamic("重试的照片"), "1:241:12 1:241:13");
        assertTrue(PublishHelpUtil.getInstance().getPublishWrapperList().isEmpty());
    }

    @Test
    public void refusedUploadOfItemsWithoutLocalIdsFailsThenRetries() throws Exception {
        HomeActivity home = home("13800000002");
        auth();
        String good = SPUtils.getInstance("xmh").getString("xmh_auth");
        SPUtils.getInstance("xmh").put("xmh_auth", good.replace("STS.", "STS.expired"));
        // Items handed to PublishActivity by ChooseSourceActivity carry no local id.
        Publish post = queue("家长的照片", 1, "photo1.jpg", "photo2.jpg");
        // The ids are cleared after queue has added the post, so the beans in the shared queue
        // carry null local ids.
        post.getPublishBeanList().forEach(b -> b.setLocalId(null));
        postEvent(4);
        assertEquals("发布失败", upload(home));

        home.llPublishState.performClick();
        WaitPublishActivity wait = launch(WaitPublishActivity.class, nextStarted(home));
        RecyclerView rows = wait.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        SPUtils.getInstance("xmh").put("xmh_auth", good);
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRetry));
        assertEquals("发布成功", upload(home));
        // After the retry both items still reach the dynamic, even without local ids.
        assertEquals(2, dynamic("家长的照片").getJSONArray("_resources").size());
    }

    @Test
    public void oneServiceTakesQueuedPostsInTurnAndLeavesTheBusOnDestroy() throws Exception {
        home("13800000001");
        auth();
        queue("第一条", 1, "photo1.jpg");
        queue("第二条", 1, "photo2.jpg");
        postEvent(4);
        // The service is built once from the first started intent and kept, so the second post
        // runs on the same instance.
        IntentServiceController<UploadService> service = Robolectric.buildIntentService(UploadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        service.handleIntent();
        // Completion is detected by the dynamic appearing on the server rather than by the banner.
        assertTrue(waitUntil(() -> dynamic("第一条") != null));
        // The 2000 ms give Home time to start the service again for the second post; that intent
        // is read next.
        idleFor(2000);
        // The service handles the intents queued for it in turn.
        ReflectionHelpers.callInstanceMethod(service.get(), "onHandleIntent",
                ClassParameter.from(Intent.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));
        assertTrue(waitUntil(() -> dynamic("第二条") != null));
        assertPost(dynamic("第二条"), "1:241:12");
        service.destroy();
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
    }

    @Test
    public void networkComingBackResumesTheQueueUntilHomeCloses() throws Exception {
        login("13800000001");
        // Home is built through an ActivityController rather than launch, so the test can later
        // pause, stop and destroy it.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        idleFor(500);
        Publish waiting = queue("等网络", 1, "photo1.jpg");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calling onAvailable on every registered network callback simulates the network coming
        // back.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service carries the queued Publish as the intent_publish parcelable, matched
        // here by uuid.
        assertEquals(waiting.getUuid(), ((Publish) started.getParcelableExtra("intent_publish")).getUuid());
        screen.pause().stop().destroy();
        // Destroying Home removes every network callback it registered.
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }
}
