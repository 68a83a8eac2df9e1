package com.jaltevio.littlecotton.activity.wx_login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.splash.SplashActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WxLoginActivityTest extends AppTest {

    @Test
    public void withWeChatTheStartAsksWeChatForAuth() throws Exception {
        installWeChat();
        SplashActivity splash = launch(SplashActivity.class);
        Intent next = nextStarted(splash);
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        WxLoginActivity login = launch(WxLoginActivity.class, next);
        login.findViewById(R.id.btnWxLogin).performClick();
        idle();
        Intent toWx = nextStarted(login);
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWx.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("xmh_wx_login", toWx.getStringExtra("_wxapi_sendauth_req_state"));
    }

    /** Makes WeChat look installed (its package with its signing certificate), so the SDK sends requests to it. */
    private static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }
}
