/*
 * Replies to a WeChat sign-in with a known code and checks that the entry activity starts
 * HomeActivity. It also checks that the stored user JSON holds the matching mobile and that the
 * login flag is set.
 */
package com.jaltevio.littlecotton.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.activity.home.HomeActivity;

import org.junit.Test;

public class WXEntryActivityTest extends AppTest {

    @Test
    public void weChatAuthReplyLogsIn() {
        WXEntryActivity entry = weChatSignInReply("wx-parent");
        assertEquals(HomeActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
        assertTrue(SPUtils.getInstance("xmh").getString("xmh_user").contains("\"mobile\":\"13800000002\""));
        assertTrue(SPUtils.getInstance("xmh").getBoolean("xmh_is_login"));
    }
}
