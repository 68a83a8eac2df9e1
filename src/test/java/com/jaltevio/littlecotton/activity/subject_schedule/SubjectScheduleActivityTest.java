package com.jaltevio.littlecotton.activity.subject_schedule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.publish.PublishActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SubjectScheduleActivityTest extends AppTest {

    private static View item(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void childrenMissingMediaAndUpload() {
        login("13800000001");
        SPUtils.getInstance("xmh").put("xmh_circle", "{\"circleID\":\"c1\",\"name\":\"大一班\"}");
        SubjectScheduleActivity a = launch(SubjectScheduleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SubjectScheduleActivity.class).putExtra("subjectName", "我的自画像").putExtra("subjectID", "sb1"));
        assertEquals("我的自画像", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(4, a.recyclerView.getAdapter().getItemCount());
        View row = item(a.recyclerView, 0);
        assertEquals("小明 1", ((TextView) row.findViewById(R.id.child_name_tv)).getText() + " "
                + ((TextView) row.findViewById(R.id.missing_num_tv)).getText());

        item(a.recyclerView, 3).findViewById(R.id.schedule_uploadtv).performClick();
        idle();
        ViewGroup content = a.findViewById(android.R.id.content);
        assertEquals("该宝宝还尚未命名，请先去给Ta命名",
                ((TextView) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.tvHint)).getText().toString());
        assertEquals(null, nextStarted(a));

        row.findViewById(R.id.schedule_uploadtv).performClick();
        idle();
        assertEquals(PublishActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        SharedPreferences sp = a.getSharedPreferences("littlecotton", Activity.MODE_PRIVATE);
        assertEquals("sb1 我的自画像 ch1 小明", sp.getString("subjectId", "") + " " + sp.getString("subjectName", "") + " "
                + sp.getString("groupId", "") + " " + sp.getString("groupName", ""));
    }
}
