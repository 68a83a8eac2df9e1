/*
 * Drives the family album that home tab 3 shows for a parent's number, against the test server's
 * records. openAlbum() logs in and opens the tab. days() and cells() read the day list straight
 * from the adapter, row() scrolls a day into view, and header() reads the member strip above it.
 * Tests edit server records or user families before opening. They then check headers, day
 * grouping, paging, family switching, previews, WeChat invites, and the avatar crop and upload.
 */
package com.jaltevio.littlecotton.fragment.family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.Request;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.preview.PreviewActivity;
import com.jaltevio.littlecotton.activity.relatives.RelativesActivity;
import com.jaltevio.littlecotton.entity.Family;
import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.util.DataHolder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

public class FamilyAlbumFragmentTest extends AppTest {

    private HomeActivity home;
    private FamilyAlbumFragment album;

    @Test
    public void albumShowsFamilyChildMembersAndDaysWithVideoCells() {
        openAlbum();
        assertEquals("小明的家", album.tvFamilyName.getText().toString());
        assertEquals("小明", album.tvChildName.getText().toString());
        assertEquals(View.GONE, album.tvCircleIcon.getVisibility());
        assertEquals(View.VISIBLE, album.imgOther.getVisibility());
        // The switch icon stays GONE while the user is in one family;
        // switchingFamilyShowsTheOtherFamily turns it on by adding f2.
        assertEquals(View.GONE, album.imgMoreFamily.getVisibility());
        // invited 妈妈 first (name hidden), then 爸爸 and 奶奶 to invite, then the relatives entry
        assertEquals(4, album.recyclerView2.getAdapter().getItemCount());
        TextView mum = header(0).findViewById(R.id.tvName);
        assertEquals(View.GONE, mum.getVisibility());
        assertEquals("爸爸", ((TextView) header(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("奶奶", ((TextView) header(2).findViewById(R.id.tvName)).getText().toString());

        // Days are headed by date in 年月日 form, e.g. 2025-04-05 shows as 2025年04月05日, and that
        // first day holds 2 items.
        assertEquals("2025年04月05日", ((TextView) row(0).findViewById(R.id.tvTime)).getText().toString());
        assertEquals(2, ((RecyclerView) row(0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        List<FamilyBean> days = days();
        int video = -1;
        // Day times must fall strictly from each day to the next, so the list is newest first with
        // one entry per date. The loop also notes the first day, from index 1 on, that holds a
        // video.
        for (int i = 1; i < days.size(); i++) {
            assertTrue(days.get(i - 1).getTime().compareTo(days.get(i).getTime()) > 0);
            if (video < 0 && days.get(i).getResources().stream().anyMatch(r -> r.getType() == 2)) {
                video = i;
            }
        }
        // Each cell of that day's grid shows the video block only for type 2, with the duration
        // given as mm:ss.
        RecyclerView grid = row(video).findViewById(R.id.recyclerView);
        List<Resource> cells = days.get(video).getResources();
        for (int c = 0; c < cells.size(); c++) {
            View cell = grid.findViewHolderForAdapterPosition(c).itemView;
            boolean isVideo = cells.get(c).getType() == 2;
            assertEquals(isVideo ? View.VISIBLE : View.GONE, cell.findViewById(R.id.clVideo).getVisibility());
            if (isVideo) {
                // the stand-in's clip lasts 1 s
                assertEquals("00:01", ((TextView) cell.findViewById(R.id.tvDur)).getText().toString());
            }
        }
    }

    @Test
    public void loadMoreAppendsTheOlderPage() {
        openAlbum();
        int days = album.recyclerView.getAdapter().getItemCount();
        int items = cells();
        // r0 is dated before every existing upload, so the older page must bring it as a new last
        // day with one item.
        server.data().getJSONArray("resources").add(JSON.parseObject("{\"id\":\"r0\",\"type\":1,"
                + "\"thumbnailUrl\":\"" + server.url() + "media/photo1.jpg\",\"uploadTime\":\"2025-01-02 08:00:00\","
                + "\"faces\":[],\"_uploader\":\"u2\",\"_family\":\"f1\",\"_child\":\"ch1\"}"));
        album.refresh.autoLoadMore();
        idle();
        idleFor(500);
        assertEquals(days + 1, album.recyclerView.getAdapter().getItemCount());
        assertEquals(items + 1, cells());
        assertEquals("2025年01月02日", ((TextView) row(days).findViewById(R.id.tvTime)).getText().toString());
        assertEquals(1, ((RecyclerView) row(days).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void switchingFamilyShowsTheOtherFamily() {
        JSONObject mum = server.data().getJSONArray("users").getJSONObject(1); // u2
        // Adding f2 to u2's families gives two, which shows the switcher and a two-entry popup.
        mum.getJSONArray("_families").add("f2");
        openAlbum();
        assertEquals(View.VISIBLE, album.imgMoreFamily.getVisibility());
        click(album.imgMoreFamily);
        RecyclerView families = popup(home).findViewById(R.id.recyclerView);
        assertEquals(2, families.getAdapter().getItemCount());
        // Entry 1 switches to 小刚的家, and the header, strip and days all follow it.
        click(families.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("小刚的家", album.tvFamilyName.getText().toString());
        assertEquals("小刚", album.tvChildName.getText().toString());
        assertEquals("妈妈", ((TextView) header(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals(3, album.recyclerView2.getAdapter().getItemCount());
        assertTrue(cells() > 0);
        assertNotEquals("2025-04-05", days().get(0).getTime()); // that day holds only 小明's uploads
    }

    @Test
    public void pullToRefreshKeepsTheShownFamilyOrFallsBackWhenItWasLeft() {
        JSONObject mum = server.data().getJSONArray("users").getJSONObject(1); // u2
        mum.getJSONArray("_families").add("f2");
        openAlbum();
        click(album.imgMoreFamily);
        click(((RecyclerView) popup(home).findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView);
        // A refresh while f2 is shown keeps f2, and it is also stored in DataHolder under family.
        album.refresh.autoRefresh();
        idleFor(1000);
        assertEquals("f2", ((Family) DataHolder.getInstance().getData("family")).getId()); // what publishing offers
        // Once u2 leaves f2, the next refresh falls back to the first family, 小明的家.
        mum.getJSONArray("_families").remove("f2");
        album.refresh.autoRefresh();
        idleFor(1000);
        assertEquals("小明的家", album.tvFamilyName.getText().toString());
    }

    @Test
    public void aParentInNoFamilyYetOpensTheTab() {
        server.data().getJSONArray("users").getJSONObject(1).getJSONArray("_families").clear();
        // replies are handed to the main thread as on a device, where what they throw ends the app
        RxAndroidPlugins.reset();
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver go to this list instead of the default handler, so the
        // test can assert that none occurred.
        RxJavaPlugins.setErrorHandler(crashes::add);
        openAlbum();
        assertEquals("[]", crashes.toString());
        assertEquals("", album.tvFamilyName.getText().toString());
    }

    @Test
    public void tappingACellOpensThePreviewAtThatItem() {
        openAlbum();
        RecyclerView grid = row(1).findViewById(R.id.recyclerView);
        // Taps item 1 of day 1. The preview gets a flat list through DataHolder, and position
        // indexes that list, not the day.
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent preview = nextStarted(home);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Resource> list = (List<Resource>) DataHolder.getInstance().getData("intent_RESOURCE_LIST");
        String tapped = days().get(1).getResources().get(1).getId();
        assertEquals(tapped, list.get(preview.getIntExtra("position", -1)).getId());
        // The extras tell the preview it pages the family album, continuing after lastID, the
        // list's last item, for family f1 and child ch1.
        assertEquals("familyAlbum", preview.getStringExtra("resourceType"));
        assertEquals(list.get(list.size() - 1).getId(), preview.getStringExtra("lastID"));
        assertEquals("f1", preview.getStringExtra("familyId"));
        assertEquals("ch1", preview.getStringExtra("childId"));
    }

    @Test
    public void invitingAMemberSharesTheInvitePageToWeChat() throws Exception {
        openAlbum();
        List<SendMessageToWX.Req> sent = recordWeChatRequests(album);
        // A header that is already a member sends nothing. Header 1, 爸爸, sends an invite for role
        // r2 to a chat.
        click(header(0)); // 妈妈 is already in
        assertTrue(sent.isEmpty());
        click(header(1));
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(server.url() + "h5/invite?family=f1&role=r2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("邀请你加入宝宝的家庭相册", req.message.title);
        // The thumbnail is the newest item's image: its file name is taken from the URL, and the
        // bytes read from the server's media folder must match exactly.
        String thumb = days().get(0).getResources().get(0).getThumbnailUrl();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media", thumb.substring(thumb.lastIndexOf('/') + 1))),
                req.message.thumbData);
    }

    @Test
    public void lastHeaderItemOpensRelatives() {
        openAlbum();
        // Header 3 is the last strip entry, after the members, and opens relatives with the family
        // id and the newest thumbnail URL.
        click(header(3));
        Intent relatives = nextStarted(home);
        assertEquals(RelativesActivity.class.getName(), relatives.getComponent().getClassName());
        assertEquals("f1", relatives.getStringExtra("familyID"));
        assertEquals(days().get(0).getResources().get(0).getThumbnailUrl(),
                relatives.getStringExtra("familyIV"));
    }

    @Test
    public void changingTheAvatarUploadsTheCropAndShowsIt() throws Exception {
        // Puts one JPEG in the media store so the picker has an item 0 to choose.
        insertMedia("photo1.jpg", "image/jpeg", 1);
        openAlbum();
        click(album.imgCircleIcon);
        // The tap first asks for storage permission. Granting it and feeding the result back with
        // 0, PERMISSION_GRANTED, lets the picker open.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        idle();
        pickMedia(home, 0);
        Intent cropping = nextStarted(home);
        // The crop screen is run from the intent the app started, and its button1 result is then
        // fed back to home as the crop's answer.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        crop.findViewById(android.R.id.button1).performClick();
        // the upload answers on the storage SDK's thread and hops to the real main thread
        RxAndroidPlugins.reset();
        shadowOf(home).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitUntil(() -> "头像设置成功".equals(lastToast()));
        assertEquals("头像设置成功", lastToast());
        String cropped = UCrop.getOutput(cropping).getPath();
        String avatar = server.data().getJSONArray("children").getJSONObject(0).getString("avatar");
        // The child's avatar URL on the server must sit under /header/ch1/, and downloading it
        // must return the cropped file's exact bytes.
        assertTrue(avatar, avatar.contains("/header/ch1/"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(cropped)), in.readAllBytes());
        }
        // Glide's last model for the avatar view is the local cropped path, not the uploaded URL.
        assertEquals(cropped, shownModel(album.imgCircleIcon));
        // the storage credentials are not kept in the preferences
        assertEquals("", SPUtils.getInstance("xmh").getString("xmh_auth"));
    }

    private void openAlbum() {
        // A parent's number, so tab 3 is the family album, not the group album that the first
        // number sees.
        login("13800000002");
        home = launch(HomeActivity.class);
        tapHomeTab(home, 3);
        album = fragmentOf(home, FamilyAlbumFragment.class);
    }

    private List<FamilyBean> days() {
        return ((FamilyAdapter) album.recyclerView.getAdapter()).getData();
    }

    private int cells() {
        return days().stream().mapToInt(d -> d.getResources().size()).sum();
    }

    private View row(int position) {
        return scrollToItem(album.recyclerView, position);
    }

    private View header(int position) {
        // Reads the holder without scrolling, so it depends on the strip having laid that position
        // out; a position off screen gives null.
        return album.recyclerView2.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What Glide was last asked to show in the view. */
    private static Object shownModel(ImageView view) throws Exception {
        // Glide keeps its request in this view tag. The private model field is read by reflection,
        // and getDeclaredField throws if the request class declares no such field.
        Request request = (Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
