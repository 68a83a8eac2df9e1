/*
 * Checks start-up on a device with WeChat installed. The splash must hand off to the WeChat login
 * screen, and that screen's login button must send an auth request into WeChat's package with a
 * user-info scope and a fixed state.
 */
package com.jaltevio.littlecotton.activity.wx_login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.splash.SplashActivity;

import org.junit.Test;

public class WxLoginActivityTest extends AppTest {

    @Test
    public void withWeChatTheStartAsksWeChatForAuth() throws Exception {
        installWeChat();
        SplashActivity splash = launch(SplashActivity.class);
        Intent next = nextStarted(splash);
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        // Relaunching with the splash's own intent gives the login screen whatever extras the
        // splash set.
        WxLoginActivity login = launch(WxLoginActivity.class, next);
        click(login.findViewById(R.id.btnWxLogin));
        Intent toWx = nextStarted(login);
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWx.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("xmh_wx_login", toWx.getStringExtra("_wxapi_sendauth_req_state"));
    }
}
