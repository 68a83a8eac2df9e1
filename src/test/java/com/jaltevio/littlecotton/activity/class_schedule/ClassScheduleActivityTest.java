package com.jaltevio.littlecotton.activity.class_schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.subject_schedule.SubjectScheduleActivity;

import org.junit.Test;

public class ClassScheduleActivityTest extends AppTest {

    private static View item(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void subjectProgressOpensSubjectSchedule() {
        login("13800000001");
        SPUtils.getInstance("xmh").put("xmh_circle", "{\"circleID\":\"c1\",\"name\":\"大一班\"}");
        ClassScheduleActivity a = launch(ClassScheduleActivity.class);
        assertEquals("班级进度", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, a.recyclerView.getAdapter().getItemCount());
        View row = item(a.recyclerView, 1);
        assertEquals("班级合影", ((TextView) row.findViewById(R.id.schedule_themetv)).getText().toString());
        assertEquals(R.drawable.icon_095, shadowOf(((ImageView) row.findViewById(R.id.schedule_leftiv)).getDrawable()).getCreatedFromResId());
        row.performClick();
        idle();
        Intent next = nextStarted(a);
        assertEquals(SubjectScheduleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("班级合影/sb2", next.getStringExtra("subjectName") + "/" + next.getStringExtra("subjectID"));
    }
}
