package com.jaltevio.littlecotton.activity.choose_source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.Robolectric;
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
        insertMedia("photo1.jpg", "image/jpeg", 1);
        insertMedia("photo2.jpg", "image/jpeg", 1);
        insertMedia("clip.mp4", "video/mp4", 3);

        ChooseSourceActivity source = launch(ChooseSourceActivity.class);
        click(source.findViewById(R.id.btnPhoto));
        Intent started = nextStarted(source);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started).setup().get();
        idle();
        RecyclerView grid = picker.findViewById(R.id.rvMatisse);
        assertEquals(2, grid.getAdapter().getItemCount()); // photos only
        click(row(grid, 0));
        click(row(grid, 1));
        click(picker.findViewById(R.id.btnMatisseConfirm));
        shadowOf(source).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        Intent form = nextStarted(source);
        assertEquals(PublishActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("intent_m_type", 0));
        assertTrue(source.isFinishing());
        List<String> paths = form.getStringArrayListExtra("intent_RESOURCE_LIST");

        PublishActivity a = launch(PublishActivity.class, form);
        assertEquals("发布家园动态", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView media = a.findViewById(R.id.recyclerView);
        assertEquals(3, media.getAdapter().getItemCount()); // the "add" tile and both photos
        RecyclerView children = a.findViewById(R.id.recyclerViewChild);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutChild).getVisibility());
        click(a.findViewById(R.id.btnPublish));
        ViewGroup content = a.findViewById(android.R.id.content);
        TextView hint = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.tvHint);
        assertEquals("请选择宝宝", hint.getText().toString());

        click(row(children, 1).findViewById(R.id.text));
        click(a.findViewById(R.id.tbTeacher));
        ((TextView) a.findViewById(R.id.etTitle)).setText("我们的周末");
        click(a.findViewById(R.id.btnPublish));
        List<Publish> queue = PublishHelpUtil.getInstance().getPublishWrapperList();
        assertEquals(1, queue.size());
        Publish p = queue.get(0);
        assertEquals("c1", p.getCircleID());
        assertEquals("ch2", p.getChildID());
        assertEquals(Boolean.TRUE, p.getSync2Class());
        assertEquals("我们的周末", p.getTitle());
        assertEquals(1, p.getType());
        assertEquals(2, p.getPublishBeanList().size());
        assertEquals(paths.get(1), p.getPublishBeanList().get(1).getUrl());
        assertTrue(paths.get(1).matches(".*photo1[^/]*"));
        // The upload reads each photo's size.
        assertEquals(Files.size(Paths.get("stubs/server/media/photo1.jpg")), (long) p.getPublishBeanList().get(1).getSize());
        assertTrue(a.isFinishing());
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static View row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
