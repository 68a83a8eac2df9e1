/*
 * Tests the screen that shows one child's photos in circle c1. It covers a header of subject tags
 * with counts, a grid loaded twenty at a time, selecting items to move or share, a low-resolution
 * badge, sharing to WeChat and renaming. open(..) logs the teacher in and stores the screen in the
 * field a; its extras choose the group, the child and whether preview is allowed. WeChat sends are
 * caught with recordWeChatRequests, and what the server stored is read back from server.data().
 */
package com.jaltevio.littlecotton.activity.group_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.preview.PreviewActivity;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;
import com.jaltevio.littlecotton.util.DataHolder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.List;

import org.junit.Test;

public class GroupDetailsActivityTest extends AppTest {

    /**
     * The screen under test, set by open(..). A second open(..) in the same test replaces it, and
     * both screens are closed after the test.
     */
    private GroupDetailsActivity a;

    /**
     * Every test goes through here, so every test runs as the teacher with c1 as the current
     * circle.
     */
    private void open(String group, String child, boolean canPreview) {
        loginTeacherInCircleC1();
        a = launch(GroupDetailsActivity.class, intentFor(GroupDetailsActivity.class)
                .putExtra("intent_group_id", group).putExtra("intent_child_id", child).putExtra("intentCanPreview", canPreview));
    }

    /** n more photos of g1 (copies of r5), newest first in its lists. */
    private static void addToG1(int n) {
        // all is the server's live list, so the copies show up in its answers at once.
        JSONArray all = server.data().getJSONArray("resources");
        JSONObject r5 = storedRecord("resources", "id", "r5");
        for (int i = 0; i < n; i++) {
            // The copy is made through JSON text, so changing its id and face leaves r5 itself
            // unchanged; the ids run from r100 to r(99+n), for example r100 to r109 when n is 10.
            JSONObject r = JSON.parseObject(r5.toJSONString()).fluentPut("id", "r" + (100 + i));
            // Each copy gets its own faceID: fx0, fx1, and so on.
            r.getJSONArray("faces").getJSONObject(0).put("faceID", "fx" + i);
            all.add(r);
        }
    }

    /**
     * The text of header tag i; tag 0 holds the total count.
     */
    private String tag(int i) {
        return ((TextView) a.flowLayout.getChildAt(i)).getText().toString();
    }

    @Test
    public void headerTagsAndPagedGrid() {
        // With the 10 copies the group holds 24 photos (全部(24)), so the first page shows 20 and
        // the second page the other 4.
        addToG1(10);
        open("g1", "ch1", true);
        assertEquals("小明", a.tvName.getText().toString());
        assertEquals("全部(24)|我的自画像(5/6)|班级合影(完成)|日常生活(完成)", tag(0) + "|" + tag(1) + "|" + tag(2) + "|" + tag(3));
        assertEquals(20, a.recyclerView.getAdapter().getItemCount());
        a.refresh.autoLoadMore();
        // Half a second of looper time lets the load-more finish before the count is read.
        idleFor(500);
        assertEquals(24, a.recyclerView.getAdapter().getItemCount());
        a.refresh.autoLoadMore();
        idleFor(500);
        // A third page finds nothing more, so load-more is switched off.
        assertEquals(false, a.refresh.isEnableLoadMore());

        // Tag 1 limits the grid to one subject, which has 6 items.
        click(a.flowLayout.getChildAt(1));
        assertEquals(6, a.recyclerView.getAdapter().getItemCount());
        // Item 1 opens the preview at position 0: in a subject's grid item 0 is the add tile (see
        // addTileOpensPublishPreset), so the photos start at item 1.
        click(scrollToItem(a.recyclerView, 1));
        Intent preview = nextStarted(a);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("0 groupDetail g1 c1 sb1", preview.getIntExtra("position", -9) + " " + preview.getStringExtra("resourceType") + " "
                + preview.getStringExtra("groupId") + " " + preview.getStringExtra("circleID") + " " + preview.getStringExtra("subjectId"));
        // The list for the preview is handed over through DataHolder under "intent_RESOURCE_LIST",
        // not in the intent.
        assertEquals(6, ((List<?>) DataHolder.getInstance().getData("intent_RESOURCE_LIST")).size());
    }

    @Test
    public void lowResolutionHint() {
        open("g1", "ch1", false);
        // Item 0 has no badge and item 1 has one; tapping the badge shows a popup that explains
        // it.
        assertEquals(View.GONE, scrollToItem(a.recyclerView, 0).findViewById(R.id.flLowXY).getVisibility());
        View badge = scrollToItem(a.recyclerView, 1).findViewById(R.id.flLowXY);
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(badge);
        assertTrue(((TextView) popup(a).findViewById(R.id.tvHint)).getText().toString().startsWith("图片的尺寸过小"));
    }

    @Test
    public void addTileOpensPublishPreset() {
        // Group g4 with an empty child id: the add tile refuses with a popup and starts nothing.
        open("g4", "", false);
        click(a.flowLayout.getChildAt(1));
        click(scrollToItem(a.recyclerView, 0));
        assertEquals("该宝宝还尚未命名，请先去给Ta命名", ((TextView) popup(a).findViewById(R.id.tvHint)).getText().toString());
        assertEquals(null, nextStarted(a));

        // This open replaces a. With child ch1 the add tile opens PublishActivity.
        open("g1", "ch1", false);
        click(a.flowLayout.getChildAt(1));
        click(scrollToItem(a.recyclerView, 0));
        assertEquals(PublishActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The subject and the group the new post belongs to are handed over in the "littlecotton"
        // preferences, not as intent extras.
        SharedPreferences sp = a.getSharedPreferences("littlecotton", Activity.MODE_PRIVATE);
        assertEquals("sb1 我的自画像 画一画自己的样子 ch1 小明", sp.getString("subjectId", "") + " " + sp.getString("subjectName", "") + " "
                + sp.getString("subjectDes", "") + " " + sp.getString("groupId", "") + " " + sp.getString("groupName", ""));
    }

    @Test
    public void moveSelectedToAnotherSubject() {
        addToG1(10);
        open("g1", "ch1", false);
        // The second page is loaded first, so all 24 items are in the grid before any are
        // selected.
        a.refresh.autoLoadMore();
        idleFor(500);
        // clear_tv puts the grid into selection mode, and selected_fl, the selection bar, appears.
        click(a.findViewById(R.id.clear_tv));
        assertEquals(View.VISIBLE, a.selected_fl.getVisibility());
        click(scrollToItem(a.recyclerView, 0).findViewById(R.id.select_iv));
        click(scrollToItem(a.recyclerView, 1).findViewById(R.id.select_iv));
        assertEquals("已选择2个", a.selected_tv.getText().toString());
        // Rows recycled while scrolling show the selection of their own item (none below row 2).
        scrollToItem(a.recyclerView, 23);
        scrollToItem(a.recyclerView, 6);
        for (int i = 0; i < a.recyclerView.getChildCount(); i++) {
            assertEquals(View.GONE, a.recyclerView.getChildAt(i).findViewById(R.id.mask_view).getVisibility());
        }
        for (int pos : new int[]{23, 12, 6, 14}) { scrollToItem(a.recyclerView, pos);
        for (int i = 0; i < a.recyclerView.getChildCount(); i++) System.out.println("DBG " + pos + " " + System.identityHashCode(a.recyclerView.getChildAt(i)) + " " + a.recyclerView.getChildAdapterPosition(a.recyclerView.getChildAt(i)) + " " + a.recyclerView.getChildAt(i).findViewById(R.id.mask_view).getVisibility()); }
        // movell opens a popup listing the subjects; row 0 is chosen and then confirmed with
        // suretv.
        click(a.findViewById(R.id.movell));
        RecyclerView subjects = popup(a).findViewById(R.id.recyclerView);
        assertEquals(3, subjects.getAdapter().getItemCount());
        click(scrollToItem(subjects, 0));
        click(popup(a).findViewById(R.id.suretv));
        assertEquals("移动主题成功", lastToast());
        // After the move the selection bar hides and the grid reloads its first page of 20.
        assertEquals(View.GONE, a.selected_fl.getVisibility());
        assertEquals(20, a.recyclerView.getAdapter().getItemCount());
        assertEquals("我的自画像(完成)", tag(1));
        // r109, the last copy added by addToG1(10), is read back to check that the server stored
        // sb1 as its subject.
        assertEquals("sb1", storedRecord("resources", "id", "r109").getString("_subject"));
    }

    @Test
    public void shareSelectedToWeChat() throws Exception {
        open("g1", "ch1", false);
        List<SendMessageToWX.Req> sent = recordWeChatRequests(a);
        click(a.findViewById(R.id.clear_tv));
        click(scrollToItem(a.recyclerView, 0).findViewById(R.id.select_iv));
        click(scrollToItem(a.recyclerView, 1).findViewById(R.id.select_iv));
        // Items 0 and 1 together are refused with a toast; selecting item 0 again removes it, and
        // with item 2 added the pair is accepted.
        click(a.findViewById(R.id.sharell));
        assertEquals("您只可选择一个视频或一组照片分享", lastToast());
        click(scrollToItem(a.recyclerView, 0).findViewById(R.id.select_iv));
        click(scrollToItem(a.recyclerView, 2).findViewById(R.id.select_iv));
        click(a.findViewById(R.id.sharell));
        // friendll sends the link to a chat (WXSceneSession); circlell in shareAlbum sends it to
        // the timeline.
        click(popup(a).findViewById(R.id.friendll));
        assertEquals(View.GONE, a.selected_fl.getVisibility());
        // Sharing first records a share on the server, and its id goes into the link sent to
        // WeChat.
        JSONObject share = server.data().getJSONArray("shares").getJSONObject(0);
        // The resources are r55 then r50, the ids behind items 1 and 2.
        assertEquals("g1 [\"r55\",\"r50\"] 1", share.getString("groupId") + " " + share.getString("resources") + " " + share.getString("resourceType"));
        SendMessageToWX.Req req = sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(server.url() + "h5/resources?share=" + share.getString("id"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("宝宝的照片", req.message.title);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareAlbum() throws Exception {
        open("g1", "ch1", true);
        List<SendMessageToWX.Req> sent = recordWeChatRequests(a);
        // Sharing the album needs no selection; its link names the circle and the child as query
        // parameters.
        click(a.shareAlbumll);
        click(popup(a).findViewById(R.id.circlell));
        SendMessageToWX.Req req = sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(server.url() + "h5/album?circle=c1&child=ch1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("宝宝的成长电子档案", req.message.title);
    }

    @Test
    public void renameSetsResult102() {
        open("g4", "", false);
        click(a.findViewById(R.id.btnEdit));
        // Row 3 of the name list is picked, and confirming sets the name shown in tvName.
        click(scrollToItem(popup(a).findViewById(R.id.recyclerView), 3));
        click(popup(a).findViewById(R.id.btnConfirm));
        assertEquals("乐乐", a.tvName.getText().toString());
        // Clicks each ImageButton in the toolbar to close the screen; the result code set before
        // finishing is checked on the last line.
        for (int i = 0; i < a.toolbar.getChildCount(); i++) {
            if (a.toolbar.getChildAt(i) instanceof ImageButton) click(a.toolbar.getChildAt(i));
        }
        assertTrue(a.isFinishing());
        assertEquals(102, shadowOf(a).getResultCode());
    }
}
