/*
 * Drives the startup screen through its routing choices: a fresh install goes to phone login, a
 * logged-in user goes home, and a newer server version shows an update popup first. Version tests
 * change the stub server's version record before launch, so the launched screen sees it. They then
 * tap the popup's close or download control. The last test also checks the version comparison
 * directly.
 */
package com.jaltevio.littlecotton.activity.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.tel_login.TelLoginActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class SplashActivityTest extends AppTest {

    @Test
    public void freshInstallReachesPhoneLogin() {
        SplashActivity splash = launch(SplashActivity.class);
        Intent next = nextStarted(splash);
        System.out.println("Reached screen: " + next.getComponent().getShortClassName());
        assertEquals(TelLoginActivity.class.getName(), next.getComponent().getClassName());
        // Routing also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInUserReachesHome() {
        login("13800000001");
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void newerVersionShowsPopupWhoseCloseRoutesOn() {
        // Raising versionID to 1.1.0 makes the popup appear instead of routing straight on.
        server.data().getJSONObject("version").put("versionID", "1.1.0");
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals("新版本：1.1.0", ((TextView) splash.findViewById(R.id.newversion_tv)).getText().toString());
        // Expected width 216: 80% of 320 px is 256, less 40 px of padding.
        assertEquals(256 - 40, splash.findViewById(R.id.goupdate_tv).getWidth()); // 80% of 320 px, less the padding
        // Nothing has started while the popup is open; closing it resumes the same route as a
        // fresh install.
        assertNull(nextStarted(splash));
        click(splash.findViewById(R.id.update_close_iv));
        assertEquals(TelLoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateDownloadsWithProgressThenInstalls() throws Exception {
        server.data().getJSONObject("version").put("versionID", "1.1.0");
        SplashActivity splash = launch(SplashActivity.class);
        // The final progress text must read 100%.
        assertEquals("下载中100%", tapUpdateAndDownload(splash.findViewById(R.id.goupdate_tv)));
        // The saved download.path must point to a byte-for-byte copy of the stub APK.
        String apk = SPUtils.getInstance().getString("download.path");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/update.apk")), Files.readAllBytes(Paths.get(apk)));
        // A permission result with request code 1001 and empty arrays leads to the install, seen
        // as a started intent with the APK MIME type.
        splash.onRequestPermissionsResult(1001, new String[0], new int[0]);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void incompatibleVersionPopupCannotBeClosed() {
        // With _minVersionID equal to the new version, the close icon is hidden, so the popup
        // cannot be dismissed.
        server.data().getJSONObject("version").fluentPut("versionID", "1.1.0").put("_minVersionID", "1.1.0");
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.update_close_iv).getVisibility());
        // Versions are compared part by part as numbers, not as text: 1.10 beats 1.9, missing
        // parts count as zero so 1.2.0 equals 1.2, and 1.0 is below 1.0.1.
        assertEquals(1, splash.compareVersion("1.10", "1.9"));
        assertEquals(0, splash.compareVersion("1.2.0", "1.2"));
        assertEquals(-1, splash.compareVersion("1.0", "1.0.1"));
    }
}
