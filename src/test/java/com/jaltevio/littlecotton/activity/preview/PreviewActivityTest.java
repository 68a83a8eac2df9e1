/*
 * Tests PreviewActivity as opened from each screen that starts it: group detail, the other-lists
 * screen, a subject album and the family album fragment. The starter helpers log in and store the
 * current class in SPUtils. tap() clicks a grid item, launches the activity that click started,
 * and checks that the preview's current page is the tapped resource. Tests then read pages through
 * PreviewAdapter and tap the page to show its controls. They check face rings, paging, video
 * playback, the control rules, download, info, moving faces, deletion, refusals and WeChat
 * sharing. Many of them first edit the server's JSON records.
 */
package com.jaltevio.littlecotton.activity.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.group_details.GroupDetailsActivity;
import com.jaltevio.littlecotton.activity.group_details_other.GroupDetailsOtherActivity;
import com.jaltevio.littlecotton.activity.group_details_school.GroupDetailSchoolActivity;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.fragment.family.FamilyAlbumFragment;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.jz.JzvdGz;
import com.jaltevio.littlecotton.view.PopupFailMove;
import com.jaltevio.littlecotton.view.PopupMoveFacesView;
import com.jaltevio.littlecotton.view.PopupMoveGroupView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

public class PreviewActivityTest extends AppTest {

    @Before
    public void videosPlay() {
        // Runs before every test, so any video page sees a 60-second duration and is still playing
        // when the waits check it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    // ------------------------------------------------------------ starters

    private void teacherIn(String circle) {
        login("13800000001");
        // Stores the whole circle record as JSON under xmh_circle in the xmh preferences, marking
        // it as the teacher's current class.
        SPUtils.getInstance("xmh").put("xmh_circle", storedRecord("circles", "circleID", circle).toJSONString());
    }

    private static JSONObject stored(String id) {
        // Returns the live record from the server's resources array. Tests change it in place to
        // alter what later requests return.
        return storedRecord("resources", "id", id);
    }

    /** Photos without faces in subject sb4 of class c2, which has none. */
    private static void seed(String... ids) {
        for (String id : ids) {
            // Appends to the live resources array, so any album launched afterwards lists the
            // seeded photos.
            server.data().getJSONArray("resources").add(new JSONObject().fluentPut("id", id).fluentPut("type", 1)
                    .fluentPut("url", server.url() + "media/photo1.jpg").fluentPut("faces", new JSONArray())
                    .fluentPut("_class", "c2").fluentPut("_subject", "sb4"));
        }
    }

    /** Group detail of child ch1 (group g1, all subjects). */
    private GroupDetailsActivity groupDetail() {
        teacherIn("c1");
        // The group and child ids travel as intent extras; the screen is launched directly rather
        // than from a list.
        return launch(GroupDetailsActivity.class, intentFor(GroupDetailsActivity.class)
                .putExtra("intent_group_id", "g1").putExtra("intent_child_id", "ch1"));
    }

    /** The class's video (0), other (1) or "moved to this group" (2) list. */
    private GroupDetailsOtherActivity otherList(int type) {
        teacherIn("c1");
        // The type extra picks the list: 0, 1 or 2, as the doc above gives.
        return launch(GroupDetailsOtherActivity.class, intentFor(GroupDetailsOtherActivity.class).putExtra("intent_GROUP_TYPE", type));
    }

    private GroupDetailSchoolActivity subjectAlbum(String circle, String subjectId, String subjectName) {
        teacherIn(circle);
        return launch(GroupDetailSchoolActivity.class, intentFor(GroupDetailSchoolActivity.class)
                .putExtra("intent_subject_id", subjectId).putExtra("intent_subject_name", subjectName));
    }

    /** The newest day of ch1's family album (parent u2), the fragment in a bare host. */
    private RecyclerView familyDay() {
        login("13800000002");
        AppCompatActivity host = launch(AppCompatActivity.class);
        // commitNow attaches the fragment synchronously; idle then lets its data load before the
        // rows are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FamilyAlbumFragment.newInstance("")).commitNow();
        idle();
        RecyclerView days = host.findViewById(R.id.recyclerView);
        // The day row's inner grid uses the same id as the outer list, so the lookup starts from
        // row 0's itemView rather than the activity.
        return days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
    }

    private static Resource item(RecyclerView grid, int pos) {
        // Every starter's grid is a BaseQuickAdapter of Resource, which makes this unchecked cast
        // hold.
        return ((BaseQuickAdapter<Resource, ?>) grid.getAdapter()).getItem(pos);
    }

    /** Taps item pos of a starter's grid, opens the preview it starts and checks it shows that item. */
    private static PreviewActivity tap(RecyclerView grid, int pos) {
        click(grid.findViewHolderForAdapterPosition(pos).itemView);
        // getNextStartedActivity removes the intent it returns, so each tap is matched by one read
        // here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
        PreviewActivity p = launch(PreviewActivity.class, started);
        // Comparing ids proves the preview opened at the tapped index. For example, tapping
        // position 2 must give current page 2, not 0.
        assertEquals(item(grid, pos).getId(), page(p).getId());
        return p;
    }

    private static RecyclerView grid(Activity starter) {
        return starter.findViewById(R.id.recyclerView);
    }

    private static PreviewActivity tap(Activity starter, int pos) {
        return tap(grid(starter), pos);
    }

    /** The popup of this type shown over the activity. */
    private static <T extends View> T popup(Activity a, Class<T> type) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Scans the content children from last to first, so the most recently added popup of the
        // type wins. It throws AssertionError when there is none.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void tapRow(View popup, int pos) {
        click(((RecyclerView) popup.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(pos).itemView);
    }

    // ------------------------------------------------------------ the preview

    private static int current(PreviewActivity p) {
        // The first visible position is taken as the page on screen; later helpers all index
        // through it.
        return ((LinearLayoutManager) p.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static Resource page(PreviewActivity p) {
        return ((PreviewAdapter) p.recyclerView.getAdapter()).getItem(current(p));
    }

    private static List<Resource> pages(PreviewActivity p) {
        return ((PreviewAdapter) p.recyclerView.getAdapter()).getData();
    }

    private static View pageView(PreviewActivity p, int id) {
        // Every page uses the same view ids, so lookups must start from the current page's holder.
        return p.recyclerView.findViewHolderForAdapterPosition(current(p)).itemView.findViewById(id);
    }

    /** Taps the photo or video on screen. */
    private static void tapPage(PreviewActivity p) {
        View photo = pageView(p, R.id.bannerImage);
        // On a video page the photo view is not shown, so the tap goes to the player instead.
        click(photo.isShown() ? photo : pageView(p, R.id.jzView));
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** Shares the page on screen to WeChat through this target of the share popup; the one request WeChat got. */
    private static SendMessageToWX.Req shareTo(PreviewActivity p, int target) throws Exception {
        // Recording starts before anything is tapped. tapPage brings up the controls, flShare
        // opens the share popup, and the target inside it sends exactly one request.
        List<SendMessageToWX.Req> sent = recordWeChatRequests(p);
        tapPage(p);
        click(p.flShare);
        click(p.findViewById(target));
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    // ------------------------------------------------------------ jobs

    /** Keeps the rings (stroked circles) drawn: "x y radius colour". */
    @Implements(Canvas.class)
    public static class RingCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so a test can read it without a shadow instance. It therefore has to be cleared
         * at the start of each test that uses it. The copy-on-write list lets waitUntil read it
         * while draws add to it.
         */
        static final List<String> rings = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void drawCircle(float cx, float cy, float radius, Paint paint) {
            // super keeps normal drawing, and only stroked circles are recorded. Positions print
            // with one decimal, the radius with two, and the colour as hex, so a colour of
            // 0xccffffff prints as ccffffff.
            super.drawCircle(cx, cy, radius, paint);
            if (paint.getStyle() == Paint.Style.STROKE) {
                rings.add(String.format(Locale.ROOT, "%.1f %.1f %.2f %x", cx, cy, radius, paint.getColor()));
            }
        }
    }

    @Test
    @Config(shadows = RingCanvas.class)
    public void groupDetailOpensAtTheTappedPhotoWithItsFaceRinged() throws Exception {
        // The list is static and keeps entries from earlier tests unless cleared here.
        RingCanvas.rings.clear();
        // r55 (page 1) and r45 (page 3, its face without a box) share a picture not shown yet.
        stored("r55").put("thumbnailHDUrl", server.url() + "media/photo1.jpg?new");
        stored("r45").put("thumbnailHDUrl", server.url() + "media/photo1.jpg?new");
        // r45 keeps its faces but loses their boxes, so nothing is ringed for it.
        stored("r45").getJSONArray("faces").forEach(face -> ((JSONObject) face).remove("_box"));
        // Grid position 2 opens the preview on its page 2.
        PreviewActivity p = tap(groupDetail(), 2);
        assertEquals(2, current(p));
        // The stand-in's face box (left 10, top 8, 20x20 in the 64-px photo): a white ring, then an orange one.
        assertTrue(waitUntil(() -> RingCanvas.rings.size() == 2));
        assertEquals(Arrays.asList("20.0 18.0 17.68 ccffffff", "20.0 18.0 17.68 ccf18b1a"), RingCanvas.rings);

        // Paging fast rebinds a holder to r55 and then to r45 before r55's picture came: it shows r45, unringed.
        RingCanvas.rings.clear();
        RecyclerView.ViewHolder holder = p.recyclerView.findViewHolderForAdapterPosition(2);
        // Calling bindViewHolder directly rebinds the same holder twice without any layout pass in
        // between.
        p.recyclerView.getAdapter().bindViewHolder(holder, 1);
        p.recyclerView.getAdapter().bindViewHolder(holder, 3);
        ImageView image = holder.itemView.findViewById(R.id.bannerImage);
        // photo1.jpg is 64 px wide, the placeholder 48.
        assertTrue(waitUntil(() -> image.getDrawable().getIntrinsicWidth() == 64));
        idle();
        assertEquals(Arrays.asList(), RingCanvas.rings);
    }

    @Test
    public void opensEmptyWithoutAHandedOverList() {
        teacherIn("c1");
        // Launched with no intent extras, so there is no list to show.
        assertTrue(pages(launch(PreviewActivity.class)).isEmpty());
    }

    @Test
    public void otherListPagesOnFromItsLastID() {
        GroupDetailsOtherActivity list = otherList(2);
        // Type 2 starts with 20 items, pages 0 to 19.
        assertEquals(20, grid(list).getAdapter().getItemCount());
        PreviewActivity p = tap(list, 1);

        // Reaching the last page makes the preview fetch what follows the list's lastID, which
        // here adds one page.
        swipeTo(p.recyclerView, 19);
        // The 21st photo of the class with a face in an unnamed group, after the list's lastID.
        assertEquals(21, pages(p).size());
        assertEquals("r3", pages(p).get(20).getId());
    }

    @Test
    public void videoPagesPlay() throws Exception {
        GroupDetailsOtherActivity list = otherList(0);
        PreviewActivity p = tap(list, 0);
        // The page's player view, cast to JzvdGz for its media interface and data source.
        JzvdGz first = (JzvdGz) pageView(p, R.id.jzView);
        // The player container is visible only on video pages.
        assertTrue(pageView(p, R.id.player).isShown());
        // Playback starts on its own; the wait covers the time the player needs to prepare.
        assertTrue(waitUntil(() -> Jzvd.CURRENT_JZVD == first && first.mediaInterface.isPlaying()));
        // The player must be loaded with the page's own URL.
        assertEquals(page(p).getUrl(), first.jzDataSource.getCurrentUrl().toString());

        // After the swipe the second page's player must take over as current and play.
        swipeTo(p.recyclerView, 1);
        JzvdGz second = (JzvdGz) pageView(p, R.id.jzView);
        assertTrue(waitUntil(() -> Jzvd.CURRENT_JZVD == second && second.mediaInterface.isPlaying()));
    }

    @Test
    public void tapTogglesTheControlsByTheRules() {
        // The class group photo subject: delete allowed, photos of at least 2000x1500.
        stored("r49").fluentPut("width", 2400).put("height", 1600);
        // 2400x1600 meets the 2000x1500 minimum, while 2400x1400 misses it by 100 px in height, so
        // only r46 gets flLowXY. r46 also has a face, so flMove shows.
        stored("r46").fluentPut("width", 2400).put("height", 1400);
        // Position 3 of this album is r49, as the next line confirms.
        PreviewActivity p = tap(subjectAlbum("c1", "sb2", "班级合影"), 3);
        assertEquals("r49", page(p).getId());
        tapPage(p);
        assertTrue(shown(p.flDelete) && shown(p.flDownload) && shown(p.flShare) && shown(p.btnInfo));
        // No face to move, large enough.
        assertFalse(shown(p.flMove) || shown(p.flLowXY));

        // The next page is r46; its controls follow from the previous tap without another one.
        swipeTo(p.recyclerView, current(p) + 1);
        assertEquals("r46", page(p).getId());
        assertTrue(shown(p.flMove) && shown(p.flLowXY) && shown(p.flDelete));
        // The low-size button explains the rule in the tvHint popup.
        click(p.flLowXY);
        assertTrue(((TextView) p.findViewById(R.id.tvHint)).getText().toString().startsWith("图片的尺寸过小"));

        tapPage(p);
        // A second tap hides every control, including the rule-driven ones.
        assertFalse(shown(p.flDelete) || shown(p.flMove) || shown(p.flLowXY) || shown(p.flDownload) || shown(p.flShare) || shown(p.btnInfo));
    }

    @Test
    public void downloadSavesToStorageAndScans() {
        // The first photo of the newest family day, opened for the parent account.
        PreviewActivity p = tap(familyDay(), 0);
        tapPage(p);
        click(p.flDownload);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 10002 carries the grant by hand, as Robolectric does not answer permission
        // requests.
        p.onRequestPermissionsResult(10002, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("下载成功", lastToast());
        // The saved file is handed to the media scanner once. Its folder, extension and byte
        // length must match the page's resource.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "xmh"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        assertEquals((long) page(p).getSize(), saved.length());
    }

    @Test
    public void infoSheet() {
        PreviewActivity p = tap(familyDay(), 0);
        tapPage(p);
        click(p.btnInfo);
        Resource r = page(p);
        // tvFrom shows the uploader's display name. The other fields echo the resource, and
        // tvLength is width x height / size with a B suffix.
        assertEquals("小明妈妈", ((TextView) p.findViewById(R.id.tvFrom)).getText().toString());
        assertEquals(r.getUploadTime(), ((TextView) p.findViewById(R.id.tvUploadTime)).getText().toString());
        assertEquals(r.getShootingTime(), ((TextView) p.findViewById(R.id.tvDoneTime)).getText().toString());
        assertEquals(r.getWidth() + "x" + r.getHeight() + "/" + r.getSize() + "B", ((TextView) p.findViewById(R.id.tvLength)).getText().toString());
    }

    @Test
    public void moveAFaceToAnotherGroupAfterThePrompt() {
        GroupDetailsActivity detail = groupDetail();
        // r60 shows ch1 (group g1) and ch2 (group g2).
        PreviewActivity p = tap(detail, 0);
        // r60 has two faces before the move.
        assertEquals(2, page(p).getFaces().size());
        tapPage(p);
        // The delete control stays hidden on this screen.
        assertFalse(shown(p.flDelete));
        click(p.flMove);
        PopupMoveFacesView faces = popup(p, PopupMoveFacesView.class);
        // Row 0 of the faces popup picks ch1's face, and row 1 of the groups popup picks g2.
        tapRow(faces, 0);
        click(faces.findViewById(R.id.sureTV));
        PopupMoveGroupView groups = popup(p, PopupMoveGroupView.class);
        tapRow(groups, 1);
        click(groups.findViewById(R.id.btnConfirm));
        // Moving ch1's face into ch2's group, which the photo is already in, asks first.
        PopupFailMove prompt = popup(p, PopupFailMove.class);
        assertEquals("这张照片里已有小红，确定要继续移动吗？", ((TextView) prompt.findViewById(R.id.title_tv)).getText().toString());
        // Confirming the prompt runs the move.
        click(prompt.findViewById(R.id.sure_tv));

        assertEquals("移动成功", lastToast());
        // The moved face leaves this page, and the server's face 0 for r60 now belongs to g2.
        assertEquals(1, page(p).getFaces().size());
        assertEquals("g2", stored("r60").getJSONArray("faces").getJSONObject(0).getString("_group"));
        // Event 300: the group's list reloads without the photo.
        assertEquals(13, grid(detail).getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesThePageAndClosesWhenEmpty() {
        // Two faceless photos in c2's subject sb4, so the album starts with the add tile and these
        // two.
        seed("r901", "r902");
        GroupDetailSchoolActivity album = subjectAlbum("c2", "sb4", "户外活动");
        // Grid position 1 is one of the two seeded photos. r901 is left after the delete, so the
        // tapped one is r902.
        PreviewActivity p = tap(album, 1);
        tapPage(p);
        click(p.flDelete);
        assertEquals("删除成功", lastToast());
        assertEquals(1, pages(p).size());
        assertEquals("r901", page(p).getId());
        // With one page left the preview stays open.
        assertFalse(p.isFinishing());
        // Event 300: the album reloads (the add tile and r901).
        assertEquals(2, grid(album).getAdapter().getItemCount());

        // Deleting the last page finishes the preview, and the album falls back to the add tile
        // alone.
        click(p.flDelete);
        assertTrue(p.isFinishing());
        assertEquals(1, grid(album).getAdapter().getItemCount());
        // Both seeded ids are gone from the server's resources.
        assertTrue(server.data().getJSONArray("resources").stream().noneMatch(r -> ((JSONObject) r).getString("id").startsWith("r90")));
    }

    @Test
    public void refusalsLeaveThePagesAsTheyWere() {
        seed("r901");
        // Points r901 at a file the server does not have, so a later download fails.
        stored("r901").put("url", server.url() + "media/r901.jpg");
        GroupDetailSchoolActivity album = subjectAlbum("c2", "sb4", "户外活动");
        PreviewActivity p = tap(album, 1);
        tapPage(p);
        // Deleted elsewhere meanwhile: the stand-in refuses; the page stays and nothing reloads.
        server.data().getJSONArray("resources").remove(stored("r901"));
        click(p.flDelete);
        // The refusal's message is shown as a toast, here naming the missing id.
        assertEquals("找不到r901", lastToast());
        assertEquals(1, pages(p).size());
        assertFalse(p.isFinishing());
        // The album still holds the add tile and r901, showing no reload was triggered.
        assertEquals(2, grid(album).getAdapter().getItemCount());

        click(p.flDownload);
        // A denial only toasts; the grant that follows starts the download.
        p.onRequestPermissionsResult(10002, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("请开启权限", lastToast());
        // Its file is gone from the stand-in as well: the download fails and the spinner goes away.
        p.onRequestPermissionsResult(10002, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("下载失败", lastToast());
        assertEquals(View.GONE, popup(p, ProgressBar.class).getVisibility());
        // No file reached the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void sharePhotoToWeChat() throws Exception {
        // Type 1 is the other list, whose first item is a photo.
        PreviewActivity p = tap(otherList(1), 0);
        SendMessageToWX.Req req = shareTo(p, R.id.friendll);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The page's HD picture, saved in the download cache (the test's cache folder) and passed by path, with a thumbnail WeChat accepts.
        File shared = new File(((WXImageObject) req.message.mediaObject).imagePath);
        // The shared picture is written to the app cache folder and passed to WeChat by path.
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir(), shared.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(shared.getPath());
        // The file decodes to the page's full width and height, not to a thumbnail size.
        assertEquals(page(p).getWidth() + "x" + page(p).getHeight(), picture.getWidth() + "x" + picture.getHeight());
        // The thumbnail is non-empty and at most 30000 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 30000);
    }

    @Test
    public void shareVideoPageToWeChat() throws Exception {
        PreviewActivity p = tap(otherList(0), 0);
        SendMessageToWX.Req req = shareTo(p, R.id.circlell);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        WXWebpageObject web = (WXWebpageObject) req.message.mediaObject;
        // For a page opened from this list the link's dynamic parameter is empty. circle is c1
        // because teacherIn stored c1 as the current class.
        assertEquals(server.url() + "h5/share?dynamic=&resource=" + page(p).getId() + "&circle=c1", web.webpageUrl);
        assertEquals("快来看看宝宝的精彩瞬间", req.message.title);
        assertNotNull(req.message.thumbData);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareVideoPageWhoseThumbnailDoesNotDecode() throws Exception {
        // The videos' HD thumbnail is the clip itself, which no image decoder reads.
        server.data().getJSONArray("resources").stream().map(r -> (JSONObject) r).filter(r -> r.getIntValue("type") == 2)
                .forEach(r -> r.put("thumbnailHDUrl", server.url() + "media/clip.mp4"));
        PreviewActivity p = tap(otherList(0), 0);
        SendMessageToWX.Req req = shareTo(p, R.id.friendll);
        assertEquals(server.url() + "h5/share?dynamic=&resource=" + page(p).getId() + "&circle=c1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The link is still sent, but with no thumbnail data at all.
        assertNull(req.message.thumbData);
    }
}
