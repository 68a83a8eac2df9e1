/*
 * Drives the Mine tab of the home screen through openMine, which logs in an account, launches
 * HomeActivity and taps tab 4. Tests read the fragment's fields, open its year, school and update
 * popups and pick rows with row/pick. They then check the "xmh" preference store, the started
 * intents and the downloaded file. The home field is shared state set by openMine, so row, pick
 * and every home lookup need openMine to have run first in the same test.
 */
package com.jaltevio.littlecotton.fragment.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.home.HomeActivity;
import com.jaltevio.littlecotton.activity.tel_login.TelLoginActivity;
import com.jaltevio.littlecotton.activity.webview.NewWebViewActivity;
import com.jaltevio.littlecotton.service.DownloadService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MineFragmentTest extends AppTest {

    /**
     * Null until openMine runs; row and pick take their popup from it.
     */
    private HomeActivity home;

    /** Logs in, opens home on the feed and then the Mine tab (4), as a tap on the tab bar does. */
    private MineFragment openMine(String mobile) {
        login(mobile);
        home = launch(HomeActivity.class);
        idleFor(600);
        tapHomeTab(home, 4);
        return fragmentOf(home, MineFragment.class);
    }

    /** Row i of the last popup's list, laid out. */
    private TextView row(int i) {
        // popup(home) is the most recently shown popup. Its list is laid out so child rows exist
        // before getChildAt.
        RecyclerView list = popup(home).findViewById(R.id.recyclerView);
        layOut(list, 800, 1200);
        // i counts laid-out children, so it must be below getChildCount, or getChildAt returns
        // null and this throws.
        return list.getChildAt(i).findViewById(R.id.text);
    }

    /** Taps row i of the last popup's list. */
    private void pick(int i) {
        row(i).performClick();
        // Lets the reload that a pick starts finish before the caller asserts on stored data or
        // views.
        idleFor(600);
    }

    /**
     * Parses the stored circle list and joins each entry's circleID with spaces; for example,
     * circles c1 and c2 give "c1 c2".
     */
    private String circleIds() {
        return JSON.parseArray(SPUtils.getInstance("xmh").getString("xmh_circle_list")).stream()
                .map(c -> ((JSONObject) c).getString("circleID")).collect(Collectors.joining(" "));
    }

    @Test
    public void showsStoredUserSchoolAndYear() {
        MineFragment mine = openMine("13800000001");
        assertEquals("王老师", mine.tvName.getText().toString());
        assertEquals("13800000001", mine.tvPhoneNum.getText().toString());
        assertEquals("阳光幼儿园", mine.tvSchool.getText().toString());
        assertEquals("2024-2025学年 第二学期", mine.tvYear.getText().toString());
        assertEquals("1.0.0", mine.tvVersion.getText().toString());
        // For this account the school switcher is shown and the update marker is hidden, so
        // tapping the update row only toasts.
        assertEquals(View.VISIBLE, mine.changeSchool.getVisibility());
        assertEquals(View.GONE, mine.updateIV.getVisibility());
        click(home.findViewById(R.id.update_layout));
        assertEquals("已是最新版本", lastToast());
    }

    @Test
    public void switchingYearReloadsTheFeedForThatYear() {
        MineFragment mine = openMine("13800000001");
        View empty = home.findViewById(R.id.emptyView);
        assertEquals(View.GONE, empty.getVisibility());
        click(mine.btnChangeYear);
        assertEquals("切换学期", ((TextView) popup(home).findViewById(R.id.choos_title)).getText().toString());
        // The first row of the semester list is drawn in white before row 1 is picked.
        assertEquals(Color.WHITE, row(0).getCurrentTextColor());
        pick(1);
        // Picking row 1 stores semester "1", and the year label switches to the first semester.
        assertEquals("1", UserDataManager.getSchoolYear().getSchoolSemester());
        assertEquals("2024-2025学年 第一学期", mine.tvYear.getText().toString());
        // Event 203: the feed asked again for this year's classes (only c3) and shows its empty feed.
        assertEquals("c3", circleIds());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void switchingSchoolReloadsTheFeedForThatSchool() {
        MineFragment mine = openMine("13800000001");
        click(mine.changeSchool);
        assertEquals("切换园所", ((TextView) popup(home).findViewById(R.id.choos_title)).getText().toString());
        pick(1);
        // Picking row 1 of the school popup stores school id s2. The reloaded circle list then
        // holds only c4, so the feed shows its empty view.
        assertEquals("s2", UserDataManager.getSchool().getId());
        assertEquals("彩虹幼儿园", mine.tvSchool.getText().toString());
        assertEquals("c4", circleIds());
        assertEquals(View.VISIBLE, home.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void updateDownloadsWithProgressThenInstalls() throws Exception {
        // Raising the server's versionID to 1.0.1, above the 1.0.0 shown as the app version, makes
        // the update marker visible.
        server.data().getJSONObject("version").put("versionID", "1.0.1");
        MineFragment mine = openMine("13800000002");
        assertEquals(View.VISIBLE, mine.updateIV.getVisibility());
        click(home.findViewById(R.id.update_layout));
        TextView update = popup(home).findViewById(R.id.goupdate_tv);
        assertEquals("新版本：1.0.1", ((TextView) popup(home).findViewById(R.id.newversion_tv)).getText().toString());
        // Creates a DownloadService instance and registers its binder for that component, so the
        // popup's bindService connects to this instance.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(home, DownloadService.class), service.onBind(new Intent()));
        update.performClick();
        // The system hands the bind intent to onBind before the connection is told.
        service.onBind(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        idle();
        assertEquals("下载中100%", update.getText().toString());
        // Once the download reaches 100%, the app requests a permission with code 1001. The test
        // answers it as granted by calling onRequestPermissionsResult directly, and the install
        // intent follows.
        assertEquals(1001, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(1001, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.jaltevio.littlecotton.fileprovider", install.getData().getAuthority());
        // The file at the path stored under "download.path" must match the server's update.apk
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/update.apk")),
                Files.readAllBytes(Paths.get(SPUtils.getInstance().getString("download.path"))));
    }

    @Test
    public void aboutAndContactOpenTheServersPages() {
        openMine("13800000002");
        click(home.findViewById(R.id.btnAboutUs));
        Intent about = nextStarted(home);
        assertEquals(NewWebViewActivity.class.getName(), about.getComponent().getClassName());
        // Both pages are the server's base URL plus h5/about or h5/contact.
        assertEquals(server.url() + "h5/about", about.getStringExtra("intent_WEB_URL"));
        assertEquals("关于我们", about.getStringExtra("intent_WEB_TITLE"));
        click(home.findViewById(R.id.btncon));
        assertEquals(server.url() + "h5/contact", nextStarted(home).getStringExtra("intent_WEB_URL"));
    }

    @Test
    public void logOutClearsTheStoreAndOpensLogin() {
        openMine("13800000002");
        click(home.findViewById(R.id.btnLoginOut));
        Intent login = nextStarted(home);
        assertEquals(TelLoginActivity.class.getName(), login.getComponent().getClassName());
        // After the login screen named by the intent is launched, home is finishing; token and
        // user then read as "", and the login flag reads false.
        launch(TelLoginActivity.class, login);
        assertTrue(home.isFinishing());
        assertEquals("", SPUtils.getInstance("xmh").getString("xmh_token"));
        assertEquals("", SPUtils.getInstance("xmh").getString("xmh_user"));
        assertFalse(SPUtils.getInstance("xmh").getBoolean("xmh_is_login"));
    }
}
