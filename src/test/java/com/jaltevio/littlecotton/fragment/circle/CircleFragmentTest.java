/*
 * Drives the class feed on home tab 0 against the test server's records. open() logs in and waits
 * for the first page, row() scrolls a post into view so its holder is bound, and comments() lays
 * out a post's comment list and reads every line. Tests change server records through dynamic() or
 * storedRecord() and the shared preferences before opening. They then check the feed's rows, the
 * popups it shows, the intents and WeChat requests it sends, and what it writes back. Events sent
 * through post() check how the fragment switches circle or reloads.
 */
package com.jaltevio.littlecotton.fragment.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.media.MediaActivity;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;
import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.jaltevio.littlecotton.util.DataHolder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

public class CircleFragmentTest extends AppTest {

    private HomeActivity home;
    private CircleFragment f;

    /** Home (tab 0) for this user, the first feed page delivered. */
    private void open(String mobile) {
        login(mobile);
        home = launch(HomeActivity.class);
        idleFor(1000);
        f = fragmentOf(home, CircleFragment.class);
    }

    /**
     * Scrolls first so the holder at pos exists before its views are read.
     */
    private View row(int pos) {
        return scrollToItem(f.recyclerView, pos);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> comments(View row) {
        RecyclerView c = row.findViewById(R.id.recyclerViewComment);
        // A layout pass gives the nested list holders to read; without it,
        // findViewHolderForAdapterPosition below could return null.
        layOut(c, 1000, 1000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < c.getAdapter().getItemCount(); i++) {
            // Each line is the item view's text, e.g. 王老师：宝宝真棒！ for a comment or A 回复 B：text for a
            // reply.
            out.add(((TextView) c.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return out;
    }

    /** Types into the comment popup and sends; the feed reloads. */
    private void send(String hint, String comment) {
        EditText et = home.findViewById(R.id.etComment);
        // The hint shows whom the comment answers, so it is checked before typing, e.g. 说点什么吧 for
        // a post and 回复小明妈妈 for a reply.
        assertEquals(hint, et.getHint().toString());
        et.setText(comment);
        click(home.findViewById(R.id.btnConfirm));
        idleFor(1000);
    }

    private int rows() {
        return f.recyclerView.getAdapter().getItemCount();
    }

    private void post(int type) {
        postEvent(type);
        idleFor(1000);
    }

    private static JSONObject dynamic(String id) {
        return storedRecord("dynamics", "id", id);
    }

    @Test
    public void opensOnAllClassesOfTheSchool() {
        open("13800000001");
        assertEquals(View.VISIBLE, f.flCircle.getVisibility());
        assertEquals("全部班级", f.tvClassName.getText().toString());
        assertEquals(10, rows());
        View r = row(0);
        assertEquals("小明妈妈", text(r, R.id.tvName));
        assertEquals("来自 小明的家", text(r, R.id.tvFrom));
        assertEquals("王老师", text(r, R.id.tvLikePeople));
        assertEquals("[王老师：宝宝真棒！, 小明妈妈 回复 王老师：谢谢老师]", comments(r).toString());
        assertEquals("大一班成长记录 第23期", ((CircleAdapter) f.recyclerView.getAdapter()).getItem(1).getTitle());
        // While all classes is shown, circle c1 is still what the preferences hold.
        assertTrue(SPUtils.getInstance("xmh").getString("xmh_circle").contains("\"circleID\":\"c1\""));
    }

    @Test
    public void storedChoiceReopensOnTheFreshCircleAndParentsSeeNoPicker() {
        // Both values are stored as JSON text, with the flag quoted. The stored circle's old name
        // 旧名 must give way to the server's current name.
        SPUtils.getInstance("xmh").put("xmh_has_choosed", "\"yes\"");
        SPUtils.getInstance("xmh").put("xmh_circle", "{\"circleID\":\"c1\",\"name\":\"旧名\"}");
        open("13800000002");
        assertEquals("大一班", f.tvClassName.getText().toString());
        assertEquals(View.GONE, f.flCircle.getVisibility());
        assertEquals(View.VISIBLE, f.tvTitle.getVisibility());
        assertEquals(10, rows());
        // Edit only on the parent's own post; the teacher's posts offer like, comment and share.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.llEdit).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.llEdit).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.llShare).getVisibility());
    }

    @Test
    public void pullToRefreshAndLoadMorePageByLastID() {
        open("13800000001");
        // Pages follow the last loaded id: 10, then 20, then 24. A further load adds nothing and
        // load-more is switched off.
        f.refresh.autoLoadMore();
        idleFor(1500);
        assertEquals(20, rows());
        f.refresh.autoLoadMore();
        idleFor(1500);
        assertEquals(24, rows());
        f.refresh.autoLoadMore();
        idleFor(1500);
        assertEquals(24, rows());
        assertFalse(f.refresh.isEnableLoadMore());
        // With d101, the first post, removed, a refresh starts again from the newest page. Row 0
        // is then 王老师's post and load-more is on again.
        server.data().getJSONArray("dynamics").remove(dynamic("d101"));
        f.refresh.autoRefresh();
        idleFor(1000);
        assertEquals(10, rows());
        assertEquals("王老师", text(row(0), R.id.tvName));
        assertTrue(f.refresh.isEnableLoadMore());
    }

    @Test
    public void teacherPicksACircle() {
        open("13800000001");
        // Entry 2 of the picker is 大二班, which has no posts, so the empty view replaces the list
        // and the pick is stored.
        pick(2);
        assertEquals("大二班", f.tvClassName.getText().toString());
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        assertEquals(View.GONE, f.recyclerView.getVisibility());
        assertTrue(SPUtils.getInstance("xmh").getString("xmh_circle").contains("\"circleID\":\"c2\""));
        pick(0);
        assertEquals("全部班级", f.tvClassName.getText().toString());
        assertEquals(10, rows());
        // A reload keeps the picked 全部班级.
        f.refresh.autoRefresh();
        idleFor(1000);
        assertEquals("全部班级", f.tvClassName.getText().toString());
        assertEquals(View.VISIBLE, f.recyclerView.getVisibility());
    }

    private void pick(int index) {
        click(f.flCircle);
        RecyclerView list = popup(home).findViewById(R.id.recyclerView);
        // The picker must be laid out before holders can be fetched, and it is expected to hold 4
        // entries.
        layOut(list, 1000, 1000);
        assertEquals(4, list.getAdapter().getItemCount());
        click(list.findViewHolderForAdapterPosition(index).itemView);
        idleFor(1000);
    }

    @Test
    public void likeShowsTheLikerAfterTheReload() {
        open("13800000001");
        View r = row(1);
        // Row 1 is d23, with no likes or comments yet, so the interactions block stays GONE until
        // the like.
        assertEquals(View.GONE, r.findViewById(R.id.llInteractions).getVisibility());
        click(r.findViewById(R.id.llLike));
        idleFor(1000);
        r = row(1);
        assertEquals("王老师", text(r, R.id.tvLikePeople));
        ImageView like = r.findViewById(R.id.imgLike);
        assertEquals(R.drawable.icon008b, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(1, dynamic("d23").getJSONArray("_inter").size());
    }

    @Test
    public void commentTypedInThePopupAppearsUnderThePost() {
        open("13800000001");
        click(row(1).findViewById(R.id.llComment));
        // Spaces around the text are trimmed: "  好看  " is shown as 好看.
        send("说点什么吧", "  好看  ");
        assertEquals("[王老师：好看]", comments(row(1)).toString());
    }

    @Test
    public void aCommentWithoutTextShowsItsCommenter() {
        // A type-3 interaction by u2 with no text still renders, as the commenter's name and an
        // empty remainder.
        dynamic("d23").getJSONArray("_inter").add(JSONObject.parseObject("{\"id\":\"i9\",\"type\":3,\"_interactor\":\"u2\"}"));
        open("13800000001");
        assertEquals("[小明妈妈：]", comments(row(1)).toString());
    }

    @Test
    public void replyToACommentNamesTheCommenter() {
        open("13800000001");
        RecyclerView c = row(0).findViewById(R.id.recyclerViewComment);
        // Item 1 is 小明妈妈's reply. Tapping it makes the new comment a reply to her, added as the
        // third line.
        click(c.findViewHolderForAdapterPosition(1).itemView);
        send("回复小明妈妈", "不客气");
        assertEquals("王老师 回复 小明妈妈：不客气", comments(row(0)).get(2));
    }

    @Test
    public void longPressCopiesAnyCommentAndDeletesOnlyOwn() {
        open("13800000001");
        RecyclerView c = row(0).findViewById(R.id.recyclerViewComment);
        // Item 1 is someone else's comment, so its menu holds only the copy entry. Item 0 is the
        // user's own and offers 删除 as the second entry.
        ViewGroup menu = longPress(c.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(1, menu.getChildCount());
        click(menu.getChildAt(0));
        ClipboardManager cm = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("谢谢老师", cm.getPrimaryClip().getItemAt(0).getText().toString());
        menu = longPress(c.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("删除", ((TextView) menu.getChildAt(1)).getText().toString());
        click(menu.getChildAt(1));
        assertEquals(1, c.getAdapter().getItemCount());
        assertFalse(dynamic("d101").getJSONArray("_inter").toString().contains("宝宝真棒"));
    }

    private static ViewGroup longPress(View v) {
        v.performLongClick();
        idle();
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void shareBuildsAWeChatWebPageFromTheH5Page() throws Exception {
        open("13800000001");
        // Recording is set up on the fragment before the share tap so the request is captured.
        List<SendMessageToWX.Req> sent = recordWeChatRequests(f);
        click(row(0).findViewById(R.id.llShare));
        // friendll sends to a chat, hence WXSceneSession. The page URL carries the post id, an
        // empty resource and the circle.
        click(home.findViewById(R.id.friendll));
        idle();
        SendMessageToWX.Req req = sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(server.url() + "h5/share?dynamic=d101&resource=&circle=c1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("快来看看宝宝的精彩瞬间", req.message.title);
        assertEquals("来自小棉花班级圈", req.message.description);
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 30000);
    }

    @Test
    public void aPostWithoutMediaIsSharedWithTheLogo() throws Exception {
        dynamic("d16").getJSONArray("_resources").clear();
        open("13800000001");
        List<SendMessageToWX.Req> sent = recordWeChatRequests(f);
        for (int i = 0; i < 8; i++) row(i); // scrolled down: the post gets a row view recycled from one with media
        click(row(8).findViewById(R.id.llShare));
        click(home.findViewById(R.id.friendll));
        // A post without media is still expected to send a non-empty thumbnail, not none.
        assertTrue(((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl.contains("dynamic=d16&"));
        assertTrue(sent.get(0).message.thumbData.length > 0);
    }

    /**
     * NATIVE graphics decode image bytes for real, so a video file given as the thumbnail fails to
     * decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoPostWhoseThumbnailDoesNotDecodeIsSharedWithoutOne() throws Exception {
        // d21's video thumbnail is the clip itself, which no image decoder reads.
        storedRecord("resources", "id", "r42").put("thumbnailUrl", "/media/clip.mp4");
        open("13800000001");
        List<SendMessageToWX.Req> sent = recordWeChatRequests(f);
        // Row 3 is d21, and its share goes out with no thumbnail at all rather than failing.
        click(row(3).findViewById(R.id.llShare));
        click(home.findViewById(R.id.friendll));
        idle();
        assertTrue(((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl.contains("dynamic=d21&"));
        assertNull(sent.get(0).message.thumbData);
    }

    @Test
    public void editOpensPublishWithThePost() {
        open("13800000001");
        // Row 0 is 小明妈妈's post, so this user gets no edit there; row 1, d23, is the user's own
        // post.
        assertEquals(View.GONE, row(0).findViewById(R.id.llEdit).getVisibility());
        click(row(1).findViewById(R.id.llEdit));
        assertEquals(PublishActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("d23", ((Dynamic) DataHolder.getInstance().getData("intent_DYNAMIC")).getId());
    }

    @Test
    public void tapOnAPostOpensItsMedia() {
        open("13800000001");
        // Loading the second page first means the media screen is handed all 20 posts and the
        // paging key d5, the last loaded id.
        f.refresh.autoLoadMore();
        idleFor(1500);
        click(row(3).findViewById(R.id.flResource));
        Intent i = nextStarted(home);
        assertEquals(MediaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("position", -1));
        assertEquals("d5", i.getStringExtra("lastID"));
        assertEquals(20, ((List<?>) DataHolder.getInstance().getData("dynamics")).size());
    }

    @Test
    public void videoRowPlaysWhenTheScrollSettles() {
        // Every data source reports a 1000 ms clip with no preparation delay, so the player can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        open("13800000001");
        // Row 3 holds a video. Once the scroll settles, it becomes the current player with the
        // clip's server URL. Scrolling away to row 1 leaves no player current.
        f.recyclerView.smoothScrollToPosition(3);
        idleFor(3000);
        Jzvd jz = row(3).findViewById(R.id.jzView);
        assertSame(jz, Jzvd.CURRENT_JZVD);
        assertEquals(server.url() + "media/clip.mp4", jz.jzDataSource.getCurrentUrl().toString());
        f.recyclerView.smoothScrollToPosition(1);
        idleFor(3000);
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void events200And201SwitchTheCircleAnd203Reloads() {
        open("13800000001");
        // The first 201 shows 全部班级 while c1 is stored, then 200 shows 大一班. With c2 stored, 201
        // shows 大二班 and its empty view.
        post(201);
        assertEquals("全部班级", f.tvClassName.getText().toString());
        post(200);
        assertEquals("大一班", f.tvClassName.getText().toString());
        SPUtils.getInstance("xmh").put("xmh_circle", "{\"circleID\":\"c2\",\"name\":\"大二班\",\"type\":1}");
        post(201);
        assertEquals("大二班", f.tvClassName.getText().toString());
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        // With the chosen flag removed, 203 reloads and returns to 全部班级 with ten rows.
        SPUtils.getInstance("xmh").remove("xmh_has_choosed");
        post(203);
        assertEquals("全部班级", f.tvClassName.getText().toString());
        assertEquals(10, rows());
    }
}
