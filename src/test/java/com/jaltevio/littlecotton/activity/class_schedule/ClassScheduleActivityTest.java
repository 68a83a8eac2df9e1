/*
 * Opens the class progress screen for the teacher in circle c1 and checks its three subject rows,
 * the second row's theme text and icon, and that tapping that row starts SubjectScheduleActivity
 * with the subject's name and id.
 */
package com.jaltevio.littlecotton.activity.class_schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.subject_schedule.SubjectScheduleActivity;

import org.junit.Test;

public class ClassScheduleActivityTest extends AppTest {

    @Test
    public void subjectProgressOpensSubjectSchedule() {
        loginTeacherInCircleC1();
        ClassScheduleActivity a = launch(ClassScheduleActivity.class);
        assertEquals("班级进度", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, a.recyclerView.getAdapter().getItemCount());
        View row = scrollToItem(a.recyclerView, 1);
        assertEquals("班级合影", ((TextView) row.findViewById(R.id.schedule_themetv)).getText().toString());
        // The icon is compared by the resource it was created from, read through Robolectric's
        // drawable shadow.
        assertEquals(R.drawable.icon_095, shadowOf(((ImageView) row.findViewById(R.id.schedule_leftiv)).getDrawable()).getCreatedFromResId());
        click(row);
        Intent next = nextStarted(a);
        assertEquals(SubjectScheduleActivity.class.getName(), next.getComponent().getClassName());
        // Name and id are joined with "/" so that one assertion checks both extras.
        assertEquals("班级合影/sb2", next.getStringExtra("subjectName") + "/" + next.getStringExtra("subjectID"));
    }
}
