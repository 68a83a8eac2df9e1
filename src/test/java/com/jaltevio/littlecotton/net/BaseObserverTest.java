/*
 * Exercises the app's shared handling of API errors through real view-model and activity calls
 * that the test server answers with errors. Some codes toast the server's message. Codes 3001 and
 * 3002 reach the caller's error LiveData without a toast. An expired token empties the "xmh" store
 * and opens phone login. A too-old app version shows a single update popup that then downloads and
 * installs.
 */
package com.jaltevio.littlecotton.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.group_details.GroupDetailsVM;
import com.jaltevio.littlecotton.activity.splash.SplashActivity;
import com.jaltevio.littlecotton.activity.tel_login.TelLoginActivity;
import com.jaltevio.littlecotton.activity.tel_login.TelLoginVM;
import com.jaltevio.littlecotton.activity.webview.IAndroidJsSdk;
import com.jaltevio.littlecotton.base.BaseActivity;
import com.jaltevio.littlecotton.fragment.family.FamilyAlbumVM;
import com.jaltevio.littlecotton.view.PopupUpdateView;
import com.jaltevio.littlecotton.wxapi.WXEntryActivity;


import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The global routing of API errors, provoked through app calls against the stand-in. */
public class BaseObserverTest extends AppTest {

    @Test
    public void errorCodesToastTheirMessage() {
        login("13800000002");
        // Sets the current circle to an id the server refuses for this account, so authUpload
        // fails with the authentication message.
        SPUtils.getInstance("xmh").put("xmh_circle", "{\"circleID\":\"c-not-mine\"}");
        new FamilyAlbumVM(RuntimeEnvironment.getApplication()).authUpload();
        assertEquals("接口认证失败", lastToast());
        // An unregistered number makes getVCode fail, and its message is toasted.
        new TelLoginVM(RuntimeEnvironment.getApplication()).getVCode("13900000000");
        assertEquals("该手机号未注册", lastToast());
        // An unknown WeChat code makes the token request fail; the entry activity toasts the error
        // and finishes.
        WXEntryActivity entry = weChatSignInReply("wx-unknown");
        assertEquals("获取微信Token失败", lastToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void codes3001And3002ReachTheCallerSilently() {
        login("13800000001");
        GroupDetailsVM vm = new GroupDetailsVM(RuntimeEnvironment.getApplication());
        // These group/child combinations make the server answer 3001 and then 3002. The 3002 error
        // also carries a child list, updateLD ends false and no toast is shown.
        vm.updateGroup("c1", "g3", "ch4", null, null, false);
        assertEquals(3001, vm.error.getValue().getCode());
        vm.updateGroup("c1", "g4", "ch1", null, null, false);
        assertEquals(3002, vm.error.getValue().getCode());
        assertEquals("小明", vm.error.getValue().getChilds().get(0).getName());
        assertFalse(vm.updateLD.getValue());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void expiredTokenClearsTheStoreAndOpensPhoneLogin() {
        // Writes an expired token and the login flag directly instead of calling login, so the
        // order call is rejected for its token.
        SPUtils.getInstance("xmh").put("xmh_token", "expired");
        SPUtils.getInstance("xmh").put("xmh_is_login", true);
        openOrderPage().order();
        idle();
        // getAll being empty shows that the whole store is cleared, not only the token.
        assertTrue(SPUtils.getInstance("xmh").getAll().isEmpty());
        assertEquals(TelLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooOldVersionShowsTheUpdatePopupOnce() throws Exception {
        // hasPop is static and outlives a test. It is reset here so the popup can show, and again
        // in the finally block so later tests start clear.
        BaseActivity.setHasPop(false);
        // Both the current and the minimum version are set above the app's version, so calls fail
        // as too old.
        server.data().getJSONObject("version").fluentPut("versionID", "1.1.0").put("_minVersionID", "1.1.0");
        login("13800000001");
        launch(SplashActivity.class);
        IAndroidJsSdk bridge = openOrderPage();
        // Two failing calls are made; counting PopupUpdateView children of the content view checks
        // that only one popup was added.
        bridge.order();
        bridge.shareInviteOrder();
        idle();
        Activity current = BaseActivity.getCurrentActivity();
        ViewGroup content = current.findViewById(android.R.id.content);
        int popups = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            popups += content.getChildAt(i) instanceof PopupUpdateView ? 1 : 0;
        }
        assertEquals(1, popups);
        // The popup's close icon is INVISIBLE, so it cannot be dismissed without updating.
        assertEquals(View.INVISIBLE, current.findViewById(R.id.update_close_iv).getVisibility());
        try {
            assertEquals("下载中100%", tapUpdateAndDownload(current.findViewById(R.id.goupdate_tv)));
        } finally {
            BaseActivity.setHasPop(false);
        }
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/update.apk")),
                Files.readAllBytes(Paths.get(SPUtils.getInstance().getString("download.path"))));
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }
}
