/*
 * Tests for the school subject album, opened for subject sb2 after a teacher login. One test taps
 * a photo and checks the PreviewActivity intent and the list handed over through DataHolder. The
 * other picks a local photo from the add tile, checks the queued Publish, and drives the upload
 * banner by posting MessageEvents. post sends an event and then idles the main looper, so the
 * activity's subscriber has updated the views before the next assertion.
 */
package com.jaltevio.littlecotton.activity.group_details_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.preview.PreviewActivity;
import com.jaltevio.littlecotton.entity.MessageEvent;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.PublishHelpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GroupDetailSchoolActivityTest extends AppTest {

    private GroupDetailSchoolActivity a;

    private void open() {
        loginTeacherInCircleC1();
        a = launch(GroupDetailSchoolActivity.class, intentFor(GroupDetailSchoolActivity.class)
                .putExtra("intent_subject_id", "sb2").putExtra("intent_subject_name", "班级合影"));
    }

    private static void post(int type, int percent, float speed) {
        MessageEvent e = new MessageEvent();
        e.setType(type);
        e.setPercent(percent);
        // Compress percent is fixed at 30, which is the figure the state text shows while percent
        // is still 0.
        e.setCompressPercent(30);
        e.setNetSpeed(speed);
        EventBus.getDefault().post(e);
        idle();
    }

    @Test
    public void subjectAlbumOpensPreview() {
        open();
        assertEquals("班级合影", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        // Opening the screen stores upload credentials under xmh_auth, and the test only checks
        // that they contain an accessKeyId.
        assertTrue(SPUtils.getInstance("xmh").getString("xmh_auth").contains("accessKeyId"));
        assertEquals(19, a.recyclerView.getAdapter().getItemCount());
        // Position 0 is the add tile, so tapping adapter position 2 opens preview at position 1,
        // with a list of 18 that excludes that tile from the 19 items.
        click(scrollToItem(a.recyclerView, 2));
        Intent preview = nextStarted(a);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1 true 2000", preview.getIntExtra("position", -9) + " " + preview.getBooleanExtra("allowDelete", false)
                + " " + preview.getIntExtra("minXY", 0));
        assertEquals(18, ((List<?>) DataHolder.getInstance().getData("intent_RESOURCE_LIST")).size());
    }

    @Test
    public void addTileQueuesUploadAndShowsItsProgress() throws Exception {
        // The granted storage permission and the single inserted photo give pickMedia something to
        // choose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        insertMedia("photo1.jpg", "image/jpeg", 1);
        open();
        click(scrollToItem(a.recyclerView, 0));
        pickMedia(a, 0);
        Publish p = PublishHelpUtil.getInstance().getPublishWrapperList().get(0);
        // The queued post takes circle c1 and subject sb2 from the screen and holds one item; its
        // size is 241, the byte size of photo1.jpg.
        assertEquals("c1 sb2 1 1 -1 1 241", p.getCircleID() + " " + p.getSubjectID() + " " + p.getType() + " " + p.getOperationType()
                + " " + p.getState() + " " + p.getPublishBeanList().size() + " " + p.getSize());

        View banner = a.findViewById(R.id.llPublishState);
        TextView state = a.findViewById(R.id.tvState);
        // At percent 0 the text shows the compress progress (30%). From 45 on it shows the upload
        // percent and the speed to two decimals, so 1.234 becomes 1.23.
        post(0, 0, 0);
        assertEquals("资源处理中30%", state.getText().toString());
        post(0, 45, 1.234f);
        assertEquals(View.VISIBLE + " 发布中45%  1.23MBps", banner.getVisibility() + " " + state.getText());
        post(2, 0, 0);
        assertEquals("发布失败", state.getText().toString());
        // Removing r1 on the server before the success event makes the reload observable, as the
        // list goes from 19 to 18 items.
        server.data().getJSONArray("resources").removeIf(r -> "r1".equals(((JSONObject) r).getString("id")));
        post(202, 0, 0);
        assertEquals("发布成功", state.getText().toString());
        assertEquals(18, a.recyclerView.getAdapter().getItemCount());
        // The banner hides on its own within three seconds of success.
        idleFor(3000);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
