/*
 * Tests MediaActivity under Robolectric by reaching it the way a user does. The teacher account
 * logs in, the home feed loads, and the first image of feed row 1 is tapped. The intent that tap
 * started is then launched into m. Small helpers read the viewer's pages and its info popup, and
 * the tests check which post and image are current after swipes, the tap toggle of the controls,
 * the storage-permission download flow, the WeChat requests built by share, and load-more and
 * refresh paging of the list.
 */
package com.jaltevio.littlecotton.activity.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.jz.Jzvd;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MediaActivityTest extends AppTest {

    /**
     * Assigned only by open(), so every test calls open() before touching the viewer.
     */
    private MediaActivity m;

    /** The teacher's feed (全部班级); a tap on the first image of feed row 1 (post d23) opens the viewer. */
    private void open() {
        // Every media source reports a 1000 ms duration, so video pages can prepare. The video's
        // info later shows this as 00:01.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        login("13800000001");
        HomeActivity home = launch(HomeActivity.class);
        // Advances the clock so the feed has loaded before its rows are looked up.
        idleFor(1000);
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        // The nested image list of feed row 1; its holder at position 0 is that post's first
        // image.
        RecyclerView images = scrollToItem(feed, 1).findViewById(R.id.recyclerViewChild);
        click(images.findViewHolderForAdapterPosition(0).itemView);
        // nextStarted(home) hands over the intent the tap started, so the viewer opens with
        // exactly what the feed sent.
        m = launch(MediaActivity.class, nextStarted(home));
    }

    private RecyclerView.ViewHolder page(int pos) {
        // Returns null for a position that is not laid out, so callers only ask for the current
        // page or one just swiped to.
        return m.recyclerView.findViewHolderForAdapterPosition(pos);
    }

    /** The newest popup's TextView with this id. */
    private String popupText(int id) {
        return ((TextView) popup(m).findViewById(id)).getText().toString();
    }

    private String info() {
        // Opens the info popup and joins four of its fields with single spaces. Tests compare the
        // whole string or a prefix, so the field order here matters.
        click(m.btnInfo);
        return popupText(R.id.tvFrom) + " " + popupText(R.id.tvUploadTime) + " " + popupText(R.id.tvPlan) + " " + popupText(R.id.tvLength);
    }

    @Test
    public void opensAtTheTappedPostAndTheInfoFollowsTheSwipe() {
        open();
        // The viewer starts at list position 1, the same index as the tapped feed row, not at 0.
        assertEquals(1, ((LinearLayoutManager) m.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("王老师 2025-03-02 21:00:00 尺寸/大小 64x48/241B", info());
        RecyclerView images = page(1).itemView.findViewById(R.id.recyclerViewChild);
        // The counter on the first image reads 1/2 because post d23 has two images.
        assertEquals("1/2", ((TextView) images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvImageNum)).getText().toString());
        // Swiping the nested list changes which image the info describes. Only a prefix is
        // compared because the second image's size in bytes is not fixed here.
        swipeTo(images, 1);
        assertTrue(info().startsWith("王老师 2025-03-02 22:00:00 尺寸/大小 48x64/"));
        // Page 3 is a video. Reaching it must make its player the one Jzvd reports as current, and
        // the info switches from size to duration.
        swipeTo(m.recyclerView, 3);
        assertSame(page(3).itemView.findViewById(R.id.jzView), Jzvd.CURRENT_JZVD);
        assertEquals("王老师 2025-03-02 18:00:00 时长/大小 00:01/1.67KB", info());
    }

    @Test
    public void aRecycledPageFollowsOnlyItsNewPhotos() {
        open();
        // Paged one by one down to post d19 (r37, r38), shown in the view post d23 had; its second photo becomes current.
        RecyclerView.ViewHolder d23 = page(1);
        // Steps one page at a time up to page 5. The assertSame below checks that page 1's holder
        // is the one now showing page 5.
        for (int pos = 2; pos <= 5; pos++) {
            swipeTo(m.recyclerView, pos);
        }
        assertSame(d23, page(5));
        swipeTo(page(5).itemView.findViewById(R.id.recyclerViewChild), 1);
        // A prefix is enough: the time alone shows the info follows the recycled page's second
        // photo.
        assertTrue(info().startsWith("王老师 2025-03-02 14:00:00 "));
    }

    @Test
    public void tapOnTheMediaTogglesTheControls() {
        open();
        RecyclerView images = page(1).itemView.findViewById(R.id.recyclerViewChild);
        View image = images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bannerImage);
        // performClick runs the image's own listener. The first tap hides download, share and
        // info, and the second shows share again.
        image.performClick();
        assertEquals(View.GONE, m.flDownload.getVisibility());
        assertEquals(View.GONE, m.flShare.getVisibility());
        assertEquals(View.GONE, m.btnInfo.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, m.flShare.getVisibility());
    }

    @Test
    public void downloadAsksForStorageThenSavesTheFile() throws Exception {
        open();
        click(m.flDownload);
        // The first download tap only requests the storage permission; nothing is saved until a
        // result arrives.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so results are fed in by hand with code
        // 10002. A denial only toasts; the grant that follows starts the download.
        m.onRequestPermissionsResult(10002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启权限", lastToast());
        m.onRequestPermissionsResult(10002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets the download and its toast finish.
        idle();
        assertEquals("下载成功", lastToast());
        // The saved file must sit in the xmh folder of external storage, end in .jpg, and match
        // photo1.jpg byte for byte. It is deleted after the check.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "xmh").listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/photo1.jpg")), Files.readAllBytes(saved[0].toPath()));
        saved[0].delete();
    }

    @Test
    public void aFailedDownloadEndsTheSpinner() {
        // The tapped photo (r45) is gone from the stand-in's files.
        storedRecord("resources", "id", "r45").put("url", server.url() + "media/gone.jpg");
        // Granting the permission before launch lets the download tap go straight to the request
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        click(m.flDownload);
        assertEquals("下载失败", lastToast());
        // The newest popup is the progress spinner. After the failure it stays attached but is
        // hidden.
        assertTrue(popup(m) instanceof ProgressBar);
        assertEquals(View.GONE, popup(m).getVisibility());
    }

    @Test
    public void shareSendsTheImageOrTheVideoPageToWeChat() throws Exception {
        open();
        // Records every request sent to WeChat from here on: index 0 is the first share, index 1
        // the second.
        List<SendMessageToWX.Req> sent = recordWeChatRequests(m);
        click(m.flShare);
        // circlell targets the timeline scene and friendll a chat session, as the scene checks
        // below show.
        click(m.findViewById(R.id.circlell));
        SendMessageToWX.Req req = sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        // An image share must carry a non-empty thumbnail of at most 30000 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 30000);
        // On video page 3 the share sends a web page link built from the post, resource and class
        // ids instead of an image.
        swipeTo(m.recyclerView, 3);
        click(m.flShare);
        click(popup(m).findViewById(R.id.friendll));
        req = sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(server.url() + "h5/share?dynamic=d21&resource=r42&circle=c1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("快来看看宝宝的精彩瞬间", req.message.title);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void pullAndLoadMorePageTheViewer() {
        open();
        // Each load-more needs idleFor so the request and its animation settle. The first call
        // raises the count to 24, and the second finds nothing more and turns load-more off. A
        // refresh brings the list back to 20 items and turns load-more on again.
        m.refresh.autoLoadMore();
        idleFor(1500);
        assertEquals(24, m.recyclerView.getAdapter().getItemCount());
        m.refresh.autoLoadMore();
        idleFor(1500);
        assertFalse(m.refresh.isEnableLoadMore());
        m.refresh.autoRefresh();
        idleFor(1500);
        assertEquals(20, m.recyclerView.getAdapter().getItemCount());
        assertTrue(m.refresh.isEnableLoadMore());
    }
}
