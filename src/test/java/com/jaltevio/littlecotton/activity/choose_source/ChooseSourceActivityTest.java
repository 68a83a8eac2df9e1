/*
 * Follows a parent's photo post from start to end. Photos and a video are put in MediaStore, the
 * photo button of ChooseSourceActivity opens the media picker, the picked photos reach
 * PublishActivity, and publishing adds an entry to PublishHelpUtil's queue. Each screen learns
 * what to do from the intent the previous one started, so the test reads that intent with
 * nextStarted and launches it itself. The first publish tap, made with no child chosen, must be
 * refused with a hint before the second one goes through.
 */
package com.jaltevio.littlecotton.activity.choose_source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;
import com.jaltevio.littlecotton.entity.Publish;
import com.jaltevio.littlecotton.matisse.ui.MatisseActivity;
import com.jaltevio.littlecotton.util.DataHolder;
import com.jaltevio.littlecotton.util.PublishHelpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class ChooseSourceActivityTest extends AppTest {

    @Test
    public void parentPublishesPhotosForAChildAndSyncsToTheClass() throws Exception {
        login("13800000002");
        // The feed stored the parent's current class; the family is not cached yet.
        SPUtils.getInstance("xmh").put("xmh_circle", server.data().getJSONArray("circles").getJSONObject(0).toJSONString());
        DataHolder.getInstance().setData("family", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The three rows get increasing DATE_ADDED values in this order, so the video is the
        // newest, and each row's bytes are copied from stubs/server/media.
        insertMedia("photo1.jpg", "image/jpeg", 1);
        insertMedia("photo2.jpg", "image/jpeg", 1);
        insertMedia("clip.mp4", "video/mp4", 3);

        ChooseSourceActivity source = launch(ChooseSourceActivity.class);
        click(source.findViewById(R.id.btnPhoto));
        // Positions 0 and 1 are in the picker's photo-only grid: the video is not listed, as the
        // count of 2 on the next line shows.
        MatisseActivity picker = pickMedia(source, 0, 1);
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rvMatisse)).getAdapter().getItemCount()); // photos only
        // The picker's result went back to ChooseSourceActivity, which started PublishActivity
        // with the chosen paths and is finishing itself.
        Intent form = nextStarted(source);
        assertEquals(PublishActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("intent_m_type", 0));
        assertTrue(source.isFinishing());
        // The paths in the order the picker handed them over; index 1 is checked at the end to be
        // the copy of photo1.
        List<String> paths = form.getStringArrayListExtra("intent_RESOURCE_LIST");

        PublishActivity a = launch(PublishActivity.class, form);
        assertEquals("发布家园动态", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView media = a.findViewById(R.id.recyclerView);
        assertEquals(3, media.getAdapter().getItemCount()); // the "add" tile and both photos
        RecyclerView children = a.findViewById(R.id.recyclerViewChild);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutChild).getVisibility());
        // No child is chosen in the children list yet, so this tap must show only the hint popup
        // and queue nothing.
        click(a.findViewById(R.id.btnPublish));
        TextView hint = popup(a).findViewById(R.id.tvHint);
        assertEquals("请选择宝宝", hint.getText().toString());

        // Row 1 of the children list; the queued Publish carries ch2, so that is the child this
        // row stands for.
        click(laidOutItem(children, 1).findViewById(R.id.text));
        // Turning tbTeacher on is what makes getSync2Class() read TRUE below.
        click(a.findViewById(R.id.tbTeacher));
        ((TextView) a.findViewById(R.id.etTitle)).setText("我们的周末");
        click(a.findViewById(R.id.btnPublish));
        // startServer empties this queue before each test, so a size of 1 means exactly one
        // publish.
        List<Publish> queue = PublishHelpUtil.getInstance().getPublishWrapperList();
        assertEquals(1, queue.size());
        Publish p = queue.get(0);
        // c1 is the id of the first entry in the server's circles list, the one stored as the
        // current class at the start.
        assertEquals("c1", p.getCircleID());
        assertEquals("ch2", p.getChildID());
        assertEquals(Boolean.TRUE, p.getSync2Class());
        assertEquals("我们的周末", p.getTitle());
        assertEquals(1, p.getType());
        assertEquals(2, p.getPublishBeanList().size());
        // The beans keep the order of the picked paths, so bean 1 holds the second path.
        assertEquals(paths.get(1), p.getPublishBeanList().get(1).getUrl());
        assertTrue(paths.get(1).matches(".*photo1[^/]*"));
        // The upload reads each photo's size.
        assertEquals(Files.size(Paths.get("stubs/server/media/photo1.jpg")), (long) p.getPublishBeanList().get(1).getSize());
        assertTrue(a.isFinishing());
    }
}
