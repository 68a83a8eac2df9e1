/*
 * Tests the phone login screen, where digits are shown grouped 3-4-4 and the get-code button is
 * enabled only with exactly eleven digits and the agreement box checked. A tap then requests a
 * code and moves to the code screen with the raw number. The second test checks that both
 * agreement links open the web screen on their own pages.
 */
package com.jaltevio.littlecotton.activity.tel_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.vcode.VCodeActivity;
import com.jaltevio.littlecotton.activity.webview.NewWebViewActivity;

import org.junit.Test;

public class TelLoginActivityTest extends AppTest {

    @Test
    public void elevenDigitsAndAgreementGetTheCode() {
        TelLoginActivity login = launch(TelLoginActivity.class);
        // Ten digits with the box checked keep the button disabled; the eleventh digit enables it
        // and spaces the text as 138 0000 0001.
        login.etPhone.setText("1380000000");
        login.cbProtocol.setChecked(true);
        assertFalse(login.btnGetVCode.isEnabled());
        login.etPhone.append("1");
        assertEquals("138 0000 0001", login.etPhone.getText().toString());
        assertTrue(login.btnGetVCode.isEnabled());
        // A digit deleted and typed again inside the first group keeps the 3-4-4 grouping.
        login.etPhone.getText().delete(1, 2);
        // Deleting index 1 drops the '3', leaving ten digits regrouped as 180 0000 001; inserting
        // '3' at index 1 restores all eleven.
        assertEquals("180 0000 001", login.etPhone.getText().toString());
        assertFalse(login.btnGetVCode.isEnabled());
        login.etPhone.getText().insert(1, "3");
        assertEquals("138 0000 0001", login.etPhone.getText().toString());
        assertTrue(login.btnGetVCode.isEnabled());
        // Unchecking the agreement alone disables the button again.
        login.cbProtocol.setChecked(false);
        assertFalse(login.btnGetVCode.isEnabled());
        login.cbProtocol.setChecked(true);
        click(login.btnGetVCode);
        assertNotNull(server.lastCode("13800000001"));
        assertEquals("验证码发送成功", lastToast());
        Intent next = nextStarted(login);
        assertEquals(VCodeActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds the digits without the display spaces.
        assertEquals("13800000001", next.getStringExtra("intent_phone_num"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        TelLoginActivity login = launch(TelLoginActivity.class);
        int[] links = {R.id.tvUserPro, R.id.tvPriPro};
        String[] pages = {"service_agreement.html", "privacy_agreement.html"};
        // Each link opens a fresh web screen whose loaded URL must end with that page under
        // /homebox/.
        for (int i = 0; i < 2; i++) {
            click(login.findViewById(links[i]));
            Intent next = nextStarted(login);
            assertEquals(NewWebViewActivity.class.getName(), next.getComponent().getClassName());
            WebView web = launch(NewWebViewActivity.class, next).findViewById(R.id.webView);
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/homebox/" + pages[i]));
        }
    }
}
