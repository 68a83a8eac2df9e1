/*
 * Tests PublishActivity, the form that composes a post. teacher() logs in, caches the chosen
 * classes in the xmh preferences and grants storage. insertMedia and pickMedia supply device media
 * to the first pick. Tests fill class, theme, title and child through the form's popups and lists,
 * press publish, and read the Publish that PublishHelpUtil queued via queued(). They also cover
 * the theme screen's result, PublishPreviewActivity, validation hints, editing an existing post
 * held in DataHolder, the discard prompt and a one-time group preset in shared preferences.
 */
package com.jaltevio.littlecotton.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.publish_preview.PublishPreviewActivity;
import com.jaltevio.littlecotton.activity.theme.ThemeActivity;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.fragment.circle.PublishBean;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.jaltevio.littlecotton.net.RetrofitManager;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.PublishHelpUtil;

import cn.jzvd.JZMediaInterface;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PublishActivityTest extends AppTest {

    @Test
    public void teacherPublishesPhotosWithClassThemeAndChild() throws Exception {
        teacher("c1", "c2");
        insertMedia("photo1.jpg", "image/jpeg", 1);
        insertMedia("photo2.jpg", "image/jpeg", 1);
        PublishActivity a = launch(PublishActivity.class);
        // The form body stays hidden until media is picked.
        assertEquals(View.GONE, a.llRoot.getVisibility());
        pickMedia(a, 0, 1);
        assertEquals(View.VISIBLE, a.llRoot.getVisibility());
        // Two classes and none preselected: the class chooser pops up after the pick.
        assertEquals("请选择班级", a.tvClass.getText().toString());
        // Row 0 of the class chooser popup selects the first class.
        click(laidOutItem(popup(a).findViewById(R.id.recyclerView), 0));
        assertEquals("大一班", a.tvClass.getText().toString());

        a.etTitle.setText("hello");
        click(a.choosetheme_tv);
        assertEquals(View.VISIBLE, a.theme_layout.getVisibility());
        assertEquals(2, a.theme_recycler.getAdapter().getItemCount()); // the default theme is left out
        click(laidOutItem(a.theme_recycler, 0));
        // The chosen theme's description goes before the typed title, separated by one space.
        assertEquals("画一画自己的样子 hello", a.etTitle.getText().toString());
        assertEquals("#我的自画像", a.choosedtheme_tv.getText().toString());

        click(a.cChildLayout);
        View sheet = popup(a);
        // Row 1 of the child sheet, applied by btnConfirm.
        click(laidOutItem(sheet.findViewById(R.id.recyclerView), 1));
        click(sheet.findViewById(R.id.btnConfirm));
        assertEquals("小红", a.tvChild.getText().toString());

        // The subscriber is registered only around the publish click, so the list holds just the
        // events publishing posted: one of type 4.
        Events events = new Events();
        EventBus.getDefault().register(events);
        click(a.btnPublish);
        EventBus.getDefault().unregister(events);
        assertEquals(Arrays.asList(4), events.types);
        assertTrue(a.isFinishing());
        Publish p = queued();
        // Operation type 1 with an empty id marks a new post; the state starts at -1.
        assertEquals(1, p.getOperationType());
        assertEquals("", p.getId());
        assertEquals("c1", p.getCircleID());
        assertEquals("sb1", p.getSubjectID());
        assertEquals("ch2", p.getChildID());
        assertEquals("画一画自己的样子 hello", p.getTitle());
        assertEquals(1, p.getType());
        assertEquals(-1, p.getState());
        // The regex requires photo2's URL to come before photo1's in the queued beans.
        assertTrue(urls(p.getPublishBeanList()).matches(".*photo2[^,]*,.*photo1[^,]*"));
        // The post's size is the sum of both files' byte sizes.
        assertEquals(Files.size(Paths.get("stubs/server/media/photo1.jpg")) + Files.size(Paths.get("stubs/server/media/photo2.jpg")),
                (long) p.getSize());
    }

    @Test
    public void themeRulesAndClassChangeClearTheTheme() throws Exception {
        teacher("c1", "c2");
        insertMedia("photo1.jpg", "image/jpeg", 1);
        PublishActivity a = launch(PublishActivity.class);
        pickMedia(a, 0);
        click(laidOutItem(popup(a).findViewById(R.id.recyclerView), 0));
        a.etTitle.setText("hi");
        click(a.choosetheme_tv);
        click(laidOutItem(a.theme_recycler, 0));
        click(a.choosetheme_tv);
        click(laidOutItem(a.theme_recycler, 1));
        // The first theme's description is replaced, not stacked.
        assertEquals("全班一起拍照  hi", a.etTitle.getText().toString());
        click(a.findViewById(R.id.cleartheme_iv));
        // Clearing the theme removes its description text but leaves the spaces around it.
        assertEquals("  hi", a.etTitle.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.choosedtheme_layout).getVisibility());

        click(a.choosetheme_tv);
        click(laidOutItem(a.theme_recycler, 0));
        // Another class: its own themes, and the old theme leaves title and tag.
        click(a.cClassLayout);
        click(laidOutItem(popup(a).findViewById(R.id.recyclerView), 1));
        assertEquals("大二班", a.tvClass.getText().toString());
        // Changing class drops the theme again, which leaves three spaces before the title.
        assertEquals("   hi", a.etTitle.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.choosedtheme_layout).getVisibility());
        assertEquals("#手工制作", ((TextView) laidOutItem(a.theme_recycler, 0).findViewById(R.id.text)).getText().toString());
        click(a.btnPublish);
        assertEquals("c2", queued().getCircleID());
        // No theme is selected for the new class, so the subject id is null.
        assertNull(queued().getSubjectID());
    }

    @Test
    public void themeScreenSetsTheTheme() throws Exception {
        teacher("c1");
        insertMedia("photo1.jpg", "image/jpeg", 1);
        PublishActivity a = launch(PublishActivity.class);
        pickMedia(a, 0);
        assertEquals("大一班", a.tvClass.getText().toString()); // the only class is preselected
        click(a.cThemeLayout);
        // The theme screen is launched from the intent the form started, and its result is fed
        // back by hand.
        Intent started = nextStarted(a);
        ThemeActivity theme = launch(ThemeActivity.class, started);
        RecyclerView list = theme.findViewById(R.id.recyclerView);
        // The theme screen lists three themes, one more than the form's theme list.
        assertEquals(3, list.getAdapter().getItemCount());
        click(laidOutItem(list, 1));
        click(theme.findViewById(R.id.btnPublish));
        // Robolectric does not return results between activities, so the theme screen's result
        // code and intent are passed to receiveResult.
        shadowOf(a).receiveResult(started, shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent());
        idle();
        assertEquals("班级合影", a.tvTheme.getText().toString());
        click(a.btnPublish);
        assertEquals("sb2", queued().getSubjectID());
    }

    @Test
    public void removeOnePhotoAndSwipeThePreview() throws Exception {
        teacher("c1");
        insertMedia("photo1.jpg", "image/jpeg", 1);
        insertMedia("photo2.jpg", "image/jpeg", 1);
        insertMedia("photo3.png", "image/png", 1);
        PublishActivity a = launch(PublishActivity.class);
        pickMedia(a, 0, 1, 2);
        assertEquals(4, a.recyclerView.getAdapter().getItemCount()); // the "add" tile and three photos
        // Deletes the tile at position 2; the add tile and two photos remain.
        click(laidOutItem(a.recyclerView, 2).findViewById(R.id.btnDel));
        assertEquals(3, a.recyclerView.getAdapter().getItemCount());

        click(laidOutItem(a.recyclerView, 2).findViewById(R.id.bannerImage));
        Intent intent = nextStarted(a);
        // Adapter position 2 arrives as intentPOSITION 1, one less, because the add tile holds
        // slot 0.
        assertEquals(1, intent.getIntExtra("intentPOSITION", -1));
        ArrayList<PublishBean> shown = intent.getParcelableArrayListExtra("intent_path_list");
        // photo3 before photo1 shows photo2 was the one removed.
        assertTrue(urls(shown).matches(".*photo3[^,]*,.*photo1[^,]*"));
        PublishPreviewActivity preview = launch(PublishPreviewActivity.class, intent);
        // The player stays hidden for photos.
        assertEquals(View.GONE, preview.findViewById(R.id.player).getVisibility());
        RecyclerView pager = preview.findViewById(R.id.recyclerViewChild);
        // The preview opens at index 1 of two, so the counter reads 2/2.
        assertEquals("2/2", page(pager));
        // Scrolling back one full width moves to the first page.
        pager.scrollBy(-pager.getWidth(), 0);
        idle();
        assertEquals("1/2", page(pager));

        click(a.btnPublish);
        // Only the two remaining photos are queued.
        assertEquals(2, queued().getPublishBeanList().size());
    }

    @Test
    public void videoIsPickedAndPlaysInThePreview() throws Exception {
        teacher("c1");
        insertMedia("clip.mp4", "video/mp4", 3);
        insertMedia("photo1.jpg", "image/jpeg", 1);
        PublishActivity a = launch(PublishActivity.class);
        pickMedia(a, 1);
        assertEquals(1, a.recyclerView.getAdapter().getItemCount()); // no "add" tile for a video
        assertEquals(View.VISIBLE, laidOutItem(a.recyclerView, 0).findViewById(R.id.clVideo).getVisibility());

        click(laidOutItem(a.recyclerView, 0).findViewById(R.id.bannerImage));
        // Set before the preview is built, so its player sees a 5000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // An ActivityController keeps the lifecycle in the test's hands, so the preview can be
        // paused, stopped and destroyed below.
        ActivityController<PublishPreviewActivity> screen =
                Robolectric.buildActivity(PublishPreviewActivity.class, nextStarted(a)).setup();
        PublishPreviewActivity preview = screen.get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.player).getVisibility());
        JzvdGz player = preview.findViewById(R.id.jzView);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().matches(".*/clip[^/]*"));
        assertTrue(waitUntil(() -> player.mediaInterface != null && player.mediaInterface.isPlaying()));
        // Leaving the preview stops the video.
        JZMediaInterface media = player.mediaInterface;
        // The media interface is captured first because the player may drop it while closing.
        screen.pause().stop().destroy();
        assertTrue(waitUntil(() -> !media.isPlaying()));

        click(a.btnPublish);
        // A video post has type 2, and so does its bean.
        assertEquals(2, queued().getType());
        assertEquals(2, (int) queued().getPublishBeanList().get(0).getType());
    }

    @Test
    public void missingClassOrMediaIsHinted() throws Exception {
        teacher("c1", "c2");
        insertMedia("photo1.jpg", "image/jpeg", 1);
        PublishActivity a = launch(PublishActivity.class);
        pickMedia(a, 0);
        click(a.btnPublish);
        // Publishing without a class shows a hint and queues nothing.
        assertEquals("请选择班级", hint(a));
        click(a.cThemeLayout);
        assertEquals("请先选择班级", hint(a));
        click(a.cChildLayout);
        assertEquals("请先选择班级", hint(a));
        // Neither the theme nor the child layout opened a screen without a class.
        assertNull(nextStarted(a));

        click(a.cClassLayout);
        click(laidOutItem(popup(a).findViewById(R.id.recyclerView), 0));
        // Deletes the only photo, at position 1 behind the add tile.
        click(laidOutItem(a.recyclerView, 1).findViewById(R.id.btnDel));
        click(a.btnPublish);
        assertEquals("动态内容需包含照片或视频", hint(a));
        // The failed publish leaves the queue empty and the form open.
        assertTrue(PublishHelpUtil.getInstance().getPublishWrapperList().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void editingAPostSavesItWithOperationType2() {
        login("13800000002");
        // Clears the family entry so only the post being edited is handed over.
        DataHolder.getInstance().setData("family", null);
        JSONObject body = new JSONObject();
        body.put("circleID", "c1");
        body.put("size", "10");
        // Fetches a real post from the server: circle c1, with the size passed as the string 10,
        // taking the first returned post.
        Dynamic dynamic = RetrofitManager.getApiService().getHomeDynamicList(body).blockingFirst().getDynamics().get(0);
        DataHolder.getInstance().setData("intent_DYNAMIC", dynamic);
        PublishActivity a = launch(PublishActivity.class);
        // Editing opens with the post's media, so no picker is started.
        assertNull(nextStarted(a));
        assertEquals("编辑家园动态", a.tvTitle.getText().toString());
        assertEquals("保存", a.btnPublish.getText().toString());
        assertEquals("周末去公园玩啦", a.etTitle.getText().toString());
        assertEquals(3, a.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.btnDel.getVisibility());

        a.etTitle.setText("周末去公园");
        // Taps the first entry of recyclerViewChild before saving.
        click(laidOutItem(a.recyclerViewChild, 0).findViewById(R.id.text));
        click(a.btnPublish);
        Publish p = queued();
        assertEquals(2, p.getOperationType());
        assertEquals("d101", p.getId());
        assertEquals("c1", p.getCircleID());
        assertEquals("ch1", p.getChildID());
        assertEquals("周末去公园", p.getTitle());
        // The saved beans keep their resource ids in the post's order.
        assertEquals("r201,r202", p.getPublishBeanList().stream().map(PublishBean::getResourceID).collect(Collectors.joining(",")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void discardingAsksFirst() throws Exception {
        teacher("c1");
        insertMedia("photo1.jpg", "image/jpeg", 1);
        // Leaving the first pick with nothing chosen closes the form without asking.
        PublishActivity first = launch(PublishActivity.class);
        // A cancelled first pick with no data closes the form.
        shadowOf(first).receiveResult(nextStarted(first), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(first.isFinishing());

        PublishActivity a = launch(PublishActivity.class);
        pickMedia(a, 0);
        // With media picked, cancel asks for confirmation first.
        click(a.findViewById(R.id.btnCancel));
        assertFalse(a.isFinishing());
        View confirm = popup(a);
        assertEquals("内容未发布，确定放弃并返回？", ((TextView) confirm.findViewById(R.id.tvHint)).getText().toString());
        click(confirm.findViewById(R.id.tvConfirm));
        assertTrue(a.isFinishing());
        // Confirming leaves nothing queued.
        assertTrue(PublishHelpUtil.getInstance().getPublishWrapperList().isEmpty());
    }

    @Test
    public void presetFromGroupFillsTheForm() throws Exception {
        teacher("c1", "c2");
        // commit writes the preset synchronously, so the form reads it at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("littlecotton", 0).edit()
                .putString("subjectId", "sb1").putString("subjectName", "我的自画像")
                .putString("subjectDes", "画一画自己的样子").putString("groupId", "ch1")
                .putString("groupName", "小明").putString("groupImage", "").commit();
        insertMedia("photo1.jpg", "image/jpeg", 1);
        PublishActivity a = launch(PublishActivity.class);
        pickMedia(a, 0);
        // Only the form itself sits in the content view, so no class chooser popped up.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount()); // no class chooser
        assertEquals("画一画自己的样子", a.etTitle.getText().toString());
        assertEquals("#我的自画像", a.choosedtheme_tv.getText().toString());
        assertEquals("我的自画像", a.tvTheme.getText().toString());
        assertEquals("小明", a.tvChild.getText().toString());
        // The preset fixes the class, so the class row is hidden.
        assertEquals(View.GONE, a.cClassLayout.getVisibility());
        click(a.btnPublish);
        Publish p = queued();
        assertEquals("c1", p.getCircleID());
        assertEquals("sb1", p.getSubjectID());
        assertEquals("ch1", p.getChildID());
        // The preset is used once.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("littlecotton", 0).getString("groupId", ""));
    }

    /**
     * EventBus subscriber that records the type of every MessageEvent while registered; the class
     * and method are public so EventBus can call them.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            types.add(event.getType());
        }
    }

    /** A teacher whose feed cached these classes and stored the first as the current one. */
    private void teacher(String... circles) {
        login("13800000001");
        List<String> ids = Arrays.asList(circles);
        // Filters the server's circles in server order, not argument order, so json.get(0) is the
        // first matching circle in the data. It throws if no id matches.
        List<String> json = server.data().getJSONArray("circles").stream().map(c -> (JSONObject) c)
                .filter(c -> ids.contains(c.getString("circleID"))).map(c -> c.toJSONString()).collect(Collectors.toList());
        SPUtils.getInstance("xmh").put("xmh_circle_list", "[" + String.join(",", json) + "]");
        SPUtils.getInstance("xmh").put("xmh_circle", json.get(0));
        // Granting storage up front keeps the pick from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Publish queued() {
        // The first queued Publish. It throws IndexOutOfBoundsException when nothing was queued.
        return PublishHelpUtil.getInstance().getPublishWrapperList().get(0);
    }

    private static String urls(List<PublishBean> beans) {
        // Joins the URLs with commas, so the tests' regexes can check their order.
        return beans.stream().map(PublishBean::getUrl).collect(Collectors.joining(","));
    }

    private static String hint(Activity a) {
        // Reads tvHint of the newest popup, where the form shows its validation hints.
        return ((TextView) popup(a).findViewById(R.id.tvHint)).getText().toString();
    }

    private static String page(RecyclerView pager) {
        // The counter is read from the fully visible page, so a half-scrolled pager does not
        // count.
        int shown = ((LinearLayoutManager) pager.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        return ((TextView) laidOutItem(pager, shown).findViewById(R.id.tvImageNum)).getText().toString();
    }
}
