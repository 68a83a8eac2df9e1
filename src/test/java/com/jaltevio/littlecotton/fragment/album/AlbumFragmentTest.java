/*
 * Drives the group album on home tab 3 against the test server's records, which tests edit through
 * server.data() or group() and later read back to see what the fragment saved. open() logs in and
 * shows the tab. name(), badgeColour() and match() reach rows through scrollToItem, so each holder
 * is bound before its views are read. The cases cover the grid with its three fixed tiles, circle
 * switching, refresh, matching, merging, creating and detail results.
 */
package com.jaltevio.littlecotton.fragment.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.class_schedule.ClassScheduleActivity;
import com.jaltevio.littlecotton.activity.group_details.GroupDetailsActivity;
import com.jaltevio.littlecotton.activity.group_details_other.GroupDetailsOtherActivity;
import com.jaltevio.littlecotton.activity.group_details_school.GroupDetailSchoolActivity;
import com.jaltevio.littlecotton.activity.group_waiting.GroupWaitingActivity;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.webview.NewWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AlbumFragmentTest extends AppTest {

    private HomeActivity home;
    private AlbumFragment album;

    private void open() {
        login("13800000001");
        home = launch(HomeActivity.class);
        tapHomeTab(home, 3);
        // The fragment is fetched only after tab 3 is tapped. nextStarted is then called until it
        // yields null, so later checks see only intents that the test's own taps start.
        album = fragmentOf(home, AlbumFragment.class);
        while (nextStarted(home) != null) ;
    }

    private String name(int pos) {
        return ((TextView) scrollToItem(album.recyclerView, pos).findViewById(R.id.tvName)).getText().toString();
    }

    /** Taps a group's name, picks child `pick` (or types `typed`) in the match popup and confirms. */
    private void match(int row, int pick, String typed) {
        // The name opens the match popup, while a tap on the whole row starts details instead.
        click(scrollToItem(album.recyclerView, row).findViewById(R.id.tvName));
        View p = popup(home);
        // With typed null, pick indexes the child list; with a name, pick is ignored.
        if (typed == null) click(scrollToItem(p.findViewById(R.id.recyclerView), pick));
        else ((EditText) p.findViewById(R.id.editNameTv)).setText(typed);
        click(p.findViewById(R.id.btnConfirm));
    }

    /**
     * The cast needs a GradientDrawable background, and the colour comes back as ARGB, e.g.
     * 0xFFFF8800.
     */
    private int badgeColour(int pos) {
        return ((GradientDrawable) scrollToItem(album.recyclerView, pos).findViewById(R.id.status_ll).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Tests write into the returned record to change later replies, and expect null once the group
     * is gone, e.g. g4 after a merge.
     */
    private JSONObject group(String id) {
        return storedRecord("groups", "groupId", id);
    }

    @Test
    public void groupGridWithFixedTiles() {
        // The desc is status text, a comma, then a hex colour, so row 0's badge is then expected
        // as 0xFFFF8800 with the alpha added.
        group("g1").put("albumStatusDesc", "制作中,FF8800");
        open();
        assertEquals("大一班", album.tvCircleName.getText().toString());
        assertEquals(View.VISIBLE, album.invite_order_tv.getVisibility());
        // Eight items: five groups, then the fixed tiles at 5, 6 and 7 that are checked below.
        assertEquals(8, album.recyclerView.getAdapter().getItemCount());
        assertEquals("小明", name(0));
        assertEquals("已制作", ((TextView) scrollToItem(album.recyclerView, 2).findViewById(R.id.status_tv)).getText().toString());
        assertEquals(0xFFFF8800, badgeColour(0));
        assertEquals(0xFF5BB654, badgeColour(2));
        assertEquals("视频|其他宝宝|其他", name(5) + "|" + name(6) + "|" + name(7));

        click(scrollToItem(album.recyclerView, 0));
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, detail.requestCode);
        assertEquals(GroupDetailsActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("g1/ch1/true", detail.intent.getStringExtra("intent_group_id") + "/"
                + detail.intent.getStringExtra("intent_child_id") + "/" + detail.intent.getBooleanExtra("intentCanPreview", false));
        // Expected intent_GROUP_TYPE per tile 视频, 其他宝宝, 其他. Only the middle tile, type -1, goes to
        // GroupWaitingActivity.
        int[] types = {0, -1, 1};
        for (int i = 0; i < 3; i++) {
            click(scrollToItem(album.recyclerView, 5 + i));
            Intent next = nextStarted(home);
            assertEquals((i == 1 ? GroupWaitingActivity.class : GroupDetailsOtherActivity.class).getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("intent_GROUP_TYPE", -1));
        }
    }

    @Test
    public void pickCircle() {
        // Leaves the second circle with one subject, so school2 is expected GONE once that circle
        // is picked.
        server.data().getJSONArray("circles").getJSONObject(1).getJSONArray("subjects").remove(1);
        open();
        assertEquals(View.VISIBLE, album.school2.getVisibility());
        click(album.getView().findViewById(R.id.llCircle));
        RecyclerView circles = popup(home).findViewById(R.id.recyclerView);
        click(scrollToItem(circles, 1));
        assertEquals("大二班", album.tvCircleName.getText().toString());
        assertEquals(4, album.recyclerView.getAdapter().getItemCount());
        assertEquals("小美", name(0));
        assertEquals("户外活动", album.school1.getText().toString());
        assertEquals(View.GONE, album.school2.getVisibility());
        assertEquals(View.INVISIBLE, album.invite_order_tv.getVisibility());
    }

    @Test
    public void pullToRefresh() {
        open();
        server.data().getJSONArray("circles").getJSONObject(0).put("name", "大一班(新)");
        server.data().getJSONArray("groups").remove(group("g5"));
        album.refresh.autoRefresh();
        // Idling 500 ms lets the reload reply arrive, and the refresh must then have finished too.
        idleFor(500);
        assertEquals("大一班(新)", album.tvCircleName.getText().toString());
        assertEquals(7, album.recyclerView.getAdapter().getItemCount());
        assertEquals(false, album.refresh.isRefreshing());
    }

    @Test
    public void matchGroupToChild() {
        open();
        // Row 3 is g4, shown as 未命名 while it has no child. List entry 3 binds it to ch4, 乐乐, on
        // the server too.
        assertEquals("未命名", name(3));
        match(3, 3, null);
        assertEquals("乐乐", name(3));
        assertEquals("ch4", group("g4").getString("childID"));
    }

    @Test
    public void matchErrorsShowHintOrMergeCreate() {
        open();
        // Row 2 is already made, so the match is refused with a hint, and tvKnow closes the hint
        // before the next step.
        match(2, 3, null);
        assertEquals("小刚的相册已制作完成，不能再修改", ((TextView) popup(home).findViewById(R.id.tvHint)).getText().toString());
        click(popup(home).findViewById(R.id.tvKnow));

        // Child 0 leads to a second popup whose first entry plus sureTV merges g4 away: its record
        // goes and the grid drops from 8 to 7.
        match(3, 0, null);
        click(scrollToItem(popup(home).findViewById(R.id.recyclerView), 0));
        click(popup(home).findViewById(R.id.sureTV));
        assertEquals(null, group("g4"));
        assertEquals(7, album.recyclerView.getAdapter().getItemCount());

        // A typed name already on the server leads to creatTV, which adds another child of that
        // name, so two such children exist afterwards.
        match(3, 0, "小红");
        click(popup(home).findViewById(R.id.creatTV));
        assertEquals("小红", name(3));
        assertEquals(2, server.data().getJSONArray("children").stream().filter(c -> "小红".equals(((JSONObject) c).getString("name"))).count());
    }

    @Test
    public void mergeAfterACirclePickedBeforeTheAlbumHadOne() {
        // The tab is built by hand so the stored circle is cleared before it shows. A circle is
        // then picked first, and the later merge must still delete g4.
        login("13800000001");
        home = launch(HomeActivity.class);
        SPUtils.getInstance("xmh").remove("xmh_circle");
        tapHomeTab(home, 3);
        album = fragmentOf(home, AlbumFragment.class);
        click(album.getView().findViewById(R.id.llCircle));
        click(scrollToItem(popup(home).findViewById(R.id.recyclerView), 0));
        match(3, 0, null);
        click(scrollToItem(popup(home).findViewById(R.id.recyclerView), 0));
        click(popup(home).findViewById(R.id.sureTV));
        assertEquals(null, group("g4"));
    }

    @Test
    public void subjectShortcuts() {
        open();
        click(album.school2);
        Intent next = nextStarted(home);
        assertEquals(GroupDetailSchoolActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sb2/班级合影", next.getStringExtra("intent_subject_id") + "/" + next.getStringExtra("intent_subject_name"));
    }

    @Test
    public void classSchedule() {
        open();
        click(album.getView().findViewById(R.id.class_schedule_tv));
        assertEquals(ClassScheduleActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void inviteOrderPage() {
        open();
        click(album.invite_order_tv);
        Intent next = nextStarted(home);
        assertEquals(NewWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "h5/order/invite", next.getStringExtra("intent_WEB_URL"));
        assertEquals("邀请家长订购", next.getStringExtra("intent_WEB_TITLE"));
    }

    @Test
    public void detailResult102ReloadsGrid() {
        open();
        click(scrollToItem(album.recyclerView, 3));
        Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
        group("g4").put("childID", "ch4");
        shadowOf(home).receiveResult(detail, 101, null);
        idle();
        assertEquals("未命名", name(3));
        shadowOf(home).receiveResult(detail, 102, null);
        idle();
        assertEquals("乐乐", name(3));
    }
}
