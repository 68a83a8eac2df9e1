/*
 * Tests the verification-code screen. The server's code logs in and reaches home, a wrong code
 * toasts and stays, and the resend control is locked for a 60 s countdown. Login state is checked
 * in the xmh store: token, user JSON and login flag. The last test reads the view model's seconds
 * LiveData to check that destroying the screen stops the countdown.
 */
package com.jaltevio.littlecotton.activity.vcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.tel_login.TelLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VCodeActivityTest extends AppTest {

    @Test
    public void codeFromTheServerLogsIn() {
        TelLoginActivity login = launch(TelLoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000002");
        ((CheckBox) login.findViewById(R.id.cbProtocol)).setChecked(true);
        click(login.findViewById(R.id.btnGetVCode));
        VCodeActivity vcode = launch(VCodeActivity.class, nextStarted(login));
        assertEquals("13800000002", vcode.tvPhoneNum.getText().toString());
        String code = server.lastCode("13800000002");
        // The wrong code keeps the real length but swaps the first digit, '1' if it was '0' and
        // '0' otherwise, so it can never match.
        typeVerificationCode(vcode, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        assertEquals("验证码错误或失效", lastToast());
        assertNull(nextStarted(vcode));
        typeVerificationCode(vcode, code);
        assertEquals(HomeActivity.class.getName(), nextStarted(vcode).getComponent().getClassName());
        // Success must leave a non-empty token, the user JSON with this mobile, and the logged-in
        // flag.
        SPUtils store = SPUtils.getInstance("xmh");
        assertNotEquals("", store.getString("xmh_token"));
        assertTrue(store.getString("xmh_user").contains("\"mobile\":\"13800000002\""));
        assertTrue(store.getBoolean("xmh_is_login"));
    }

    @Test
    public void resendWaitsSixtySeconds() {
        VCodeActivity vcode = launch(VCodeActivity.class, intentFor(VCodeActivity.class).putExtra("intent_phone_num", "13800000001"));
        assertFalse(vcode.tvRetry.isEnabled());
        // The countdown starts on launch, so the first value shown is 59 s.
        assertEquals("重新获取(59s)", vcode.tvRetry.getText().toString());
        // After 60 s of fake clock the countdown is over and the label loses its seconds suffix.
        idleFor(60_000);
        assertTrue(vcode.tvRetry.isEnabled());
        assertEquals("重新获取", vcode.tvRetry.getText().toString());
        // Two partly typed digits must be cleared by the resend.
        typeVerificationCode(vcode, "12");
        click(vcode.tvRetry);
        assertEquals("", vcode.vView.getEditContent());
        // The reissued code has four characters.
        assertEquals(4, server.lastCode("13800000001").length());
        // VCodeVM toasts through blankj's ToastUtils.
        assertEquals("验证码发送成功", lastToast());
        assertFalse(vcode.tvRetry.isEnabled());
        assertEquals("重新获取(59s)", vcode.tvRetry.getText().toString());
    }

    @Test
    public void leavingTheScreenStopsTheCountdown() {
        ActivityController<VCodeActivity> screen = Robolectric.buildActivity(VCodeActivity.class,
                intentFor(VCodeActivity.class).putExtra("intent_phone_num", "13800000001")).setup();
        // The LiveData is taken while the screen is alive and stays readable after destroy.
        MutableLiveData<Integer> secondsLeft = new ViewModelProvider(screen.get()).get(VCodeVM.class).getTimeLD();
        idleFor(1000);
        screen.pause().stop().destroy();
        // The value read right after destroy must equal the value 5 s later; a timer still running
        // would have lowered it.
        int left = secondsLeft.getValue();
        idleFor(5000);
        assertEquals(left, (int) secondsLeft.getValue());
    }
}
