/*
 * Tests the web screen's JS bridge, opened on the order page as a logged-in user. The order and
 * shareInviteOrder calls fetch the page's image and share the page to WeChat, while a missing
 * image ends in a download-failed toast. Expected values come from the stub server's h5 data for
 * each type.
 */
package com.jaltevio.littlecotton.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewWebViewActivityTest extends AppTest {

    @Test
    public void jsBridgeSharesTheOrderPagesToWeChat() throws Exception {
        installWeChat();
        IAndroidJsSdk bridge = openPage();
        bridge.order();
        // Idling lets the image download and share finish before the started intent is read.
        idle();
        assertShared("order", "photo3.png");
        bridge.shareInviteOrder();
        idle();
        assertShared("shareInviteOrder", "photo1.jpg");
    }

    @Test
    public void missingShareImageToastsDownloadFailed() {
        // Pointing the order image at a file the stub lacks makes the download fail.
        server.data().getJSONObject("h5").getJSONObject("order").put("imageUrl", server.url() + "media/none.png");
        openPage().order();
        idle();
        assertEquals("下载失败", lastToast());
    }

    /** The logged-in teacher on the order page. */
    private IAndroidJsSdk openPage() {
        login("13800000001");
        return openOrderPage();
    }

    /** What reached WeChat: the page of this type, with a quarter-size thumb of its image. */
    private static void assertShared(String type, String image) {
        JSONObject page = server.data().getJSONObject("h5").getJSONObject(type);
        // Each check takes the next started activity off the queue, so shares must be asserted in
        // the order they were made.
        Bundle req = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras();
        assertEquals(page.getString("pageUrl"), req.getString("_wxwebpageobject_webpageUrl"));
        assertEquals(page.getString("title"), req.getString("_wxobject_title"));
        assertEquals(page.getString("description"), req.getString("_wxobject_description"));
        byte[] thumb = req.getByteArray("_wxobject_thumbdata");
        assertTrue(thumb.length <= 30000);
        // The thumb width must be a quarter of the source width: a 400 px image gives 100 px.
        assertEquals(BitmapFactory.decodeFile("stubs/server/media/" + image).getWidth() / 4,
                BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }
}
