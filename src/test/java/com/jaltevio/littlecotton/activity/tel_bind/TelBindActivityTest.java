/*
 * Follows a WeChat sign-in whose account has no phone number. The reply leads to the bind screen,
 * which requests a code and hands over to the code screen; entering the correct code there reaches
 * home. The test then checks that the number was saved on the stub server's third user and in the
 * local xmh user record.
 */
package com.jaltevio.littlecotton.activity.tel_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.vcode.VCodeActivity;
import com.jaltevio.littlecotton.wxapi.WXEntryActivity;

import org.junit.Test;

public class TelBindActivityTest extends AppTest {

    @Test
    public void weChatUserWithoutPhoneBindsOneAndGetsHome() {
        WXEntryActivity entry = weChatSignInReply("wx-unbound");
        TelBindActivity bind = launch(TelBindActivity.class, nextStarted(entry));
        bind.etPhone.setText("13900000003");
        click(bind.btnGetVCode);
        assertEquals("验证码发送成功", lastToast());
        Intent next = nextStarted(bind);
        assertEquals(VCodeActivity.class.getName(), next.getComponent().getClassName());
        // intent_wx_code must be 1 on this binding path.
        assertEquals(1, next.getIntExtra("intent_wx_code", 0));
        VCodeActivity vcode = launch(VCodeActivity.class, next);
        // The code the stub issued for this number is read back, so the typed code is the correct
        // one.
        typeVerificationCode(vcode, server.lastCode("13900000003"));
        assertEquals(HomeActivity.class.getName(), nextStarted(vcode).getComponent().getClassName());
        // The third user record on the stub server must now hold the bound number.
        assertEquals("13900000003", server.data().getJSONArray("users").getJSONObject(2).getString("mobile"));
        assertTrue(SPUtils.getInstance("xmh").getString("xmh_user").contains("\"mobile\":\"13900000003\""));
    }
}
