/*
 * Tests the per-subject progress list a teacher sees for one class, with each child shown beside a
 * count of missing media and an upload action. Tapping upload for a named child stores the subject
 * and child in shared preferences and opens the publish screen. For an unnamed child it shows a
 * hint popup and starts nothing. A second test checks that a user with no stored class is not left
 * with a running spinner.
 */
package com.jaltevio.littlecotton.activity.subject_schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;

import org.junit.Test;

public class SubjectScheduleActivityTest extends AppTest {

    @Test
    public void childrenMissingMediaAndUpload() {
        loginTeacherInCircleC1();
        SubjectScheduleActivity a = launch(SubjectScheduleActivity.class, intentFor(SubjectScheduleActivity.class).putExtra("subjectName", "我的自画像").putExtra("subjectID", "sb1"));
        assertEquals("我的自画像", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        // The class has four children; row 0 shows the first child's name with a missing count of
        // 1.
        assertEquals(4, a.recyclerView.getAdapter().getItemCount());
        View row = scrollToItem(a.recyclerView, 0);
        assertEquals("小明 1", ((TextView) row.findViewById(R.id.child_name_tv)).getText() + " "
                + ((TextView) row.findViewById(R.id.missing_num_tv)).getText());

        // Row 3 is the unnamed child, so its upload tap only shows the naming hint.
        click(scrollToItem(a.recyclerView, 3).findViewById(R.id.schedule_uploadtv));
        assertEquals("该宝宝还尚未命名，请先去给Ta命名", ((TextView) popup(a).findViewById(R.id.tvHint)).getText().toString());
        assertEquals(null, nextStarted(a));

        click(row.findViewById(R.id.schedule_uploadtv));
        assertEquals(PublishActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The publish screen's context travels through the littlecotton preferences: subject ID
        // and name come from the intent, group ID and name from the tapped row.
        SharedPreferences sp = a.getSharedPreferences("littlecotton", Activity.MODE_PRIVATE);
        assertEquals("sb1 我的自画像 ch1 小明", sp.getString("subjectId", "") + " " + sp.getString("subjectName", "") + " "
                + sp.getString("groupId", "") + " " + sp.getString("groupName", ""));
    }

    @Test
    public void noStoredClassShowsNoEndlessSpinner() {
        login("13800000001");
        SubjectScheduleActivity a = launch(SubjectScheduleActivity.class,
                intentFor(SubjectScheduleActivity.class).putExtra("subjectName", "我的自画像").putExtra("subjectID", "sb1"));
        // Only the topmost child of the content view is inspected; it may exist but must not be a
        // visible progress bar.
        ViewGroup content = a.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        assertFalse(last instanceof ProgressBar && last.getVisibility() == View.VISIBLE);
    }
}
