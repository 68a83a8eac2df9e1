/*
 * UI tests for GroupDetailsOtherActivity, each launched with a group-type extra after a teacher
 * login. The first test checks each type's title and list size, load-more paging and the
 * recognising-count banner. The second selects photos in move mode and moves their faces into a
 * group through the group popup and a confirm dialog. Moves are proven against the stub server's
 * stored faces, read back through groupOfFace, not only against the screen.
 */
package com.jaltevio.littlecotton.activity.group_details_other;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;

import org.junit.Test;

public class GroupDetailsOtherActivityTest extends AppTest {

    private GroupDetailsOtherActivity a;

    /**
     * Each call logs in again and assigns a new activity to a, so one test can reopen the screen
     * with another type partway through.
     */
    private void open(int type) {
        loginTeacherInCircleC1();
        a = launch(GroupDetailsOtherActivity.class, intentFor(GroupDetailsOtherActivity.class).putExtra("intent_GROUP_TYPE", type));
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Walks every face of every resource in the stub server's data and returns the _group of the
     * first face whose faceID matches, or null when none does. Because it reads the server store
     * directly, a move shows here as soon as its request has been handled.
     */
    private static String groupOfFace(String faceID) {
        for (Object r : server.data().getJSONArray("resources")) {
            for (Object f : ((JSONObject) r).getJSONArray("faces")) {
                if (faceID.equals(((JSONObject) f).getString("faceID"))) return ((JSONObject) f).getString("_group");
            }
        }
        return null;
    }

    @Test
    public void listsWithPaging() {
        open(0);
        assertEquals("视频", title());
        assertEquals(10, a.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, scrollToItem(a.recyclerView, 0).findViewById(R.id.flVideo).getVisibility());

        open(2);
        assertEquals("移动至该分组的照片 照片移动", title() + " " + a.tvMore.getText());
        assertEquals(20, a.recyclerView.getAdapter().getItemCount());
        // Type 2 shows 20 items at first. One load-more adds the last item (21), and a second
        // finds nothing more, so load-more is switched off.
        a.refresh.autoLoadMore();
        idleFor(500);
        assertEquals(21, a.recyclerView.getAdapter().getItemCount());
        a.refresh.autoLoadMore();
        idleFor(500);
        assertEquals(false, a.refresh.isEnableLoadMore());

        open(3);
        assertEquals("系统正在识别的照片", title());
        assertEquals(4, a.recyclerView.getAdapter().getItemCount());
        Spanned des = (Spanned) a.descriptionTv.getText();
        assertEquals("还有4张照片正在识别中，请稍后查看", des.toString());
        // The first ForegroundColorSpan ends at index 2, just before the count digit in the
        // description.
        assertEquals(2, des.getSpanEnd(des.getSpans(0, des.length(), ForegroundColorSpan.class)[0]));
    }

    @Test
    public void moveFacesToAGroup() {
        open(2);
        click(a.tvMore);
        // In move mode with nothing ticked, the bottom bar only shows a toast.
        click(a.bottom_fl);
        assertEquals("请选择要移动的照片或视频", lastToast());
        click(scrollToItem(a.recyclerView, 0).findViewById(R.id.select_iv)); // r59: one face, in g5
        click(scrollToItem(a.recyclerView, 5).findViewById(R.id.select_iv)); // r44: faces in g5 and g1
        click(a.bottom_fl);
        RecyclerView groups = popup(a).findViewById(R.id.recyclerView);
        assertEquals(5, groups.getAdapter().getItemCount());
        click(popup(a).findViewById(R.id.btnConfirm)); // the first group, g1 (小明), is preselected
        assertEquals("g1", groupOfFace("f59-0"));

        // r44 already has a face in g1, so moving it there raises a confirm dialog, and f44-0
        // stays in g5 until sure_tv is pressed.
        click(scrollToItem(popup(a).findViewById(R.id.recyclerView), 0));
        click(popup(a).findViewById(R.id.sureTV));
        assertEquals("这张照片里已有小明，确定要继续移动吗？", ((TextView) popup(a).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("g5", groupOfFace("f44-0"));
        click(popup(a).findViewById(R.id.sure_tv));
        assertEquals("g1", groupOfFace("f44-0"));
        assertEquals("移动完成", lastToast());
        assertEquals(View.GONE, a.bottom_fl.getVisibility());
        // After the move the list is reloaded, and it holds one item fewer than the 20 it started
        // with.
        assertEquals(19, a.recyclerView.getAdapter().getItemCount());
        // No cell is left ticked.
        for (int i = 0; i < a.recyclerView.getChildCount(); i++) {
            assertEquals(View.GONE, a.recyclerView.getChildAt(i).findViewById(R.id.mask_view).getVisibility());
        }
        // One tap on tvMore puts the screen back into move mode, which shows that the completed
        // move left it.
        click(a.tvMore);
        assertEquals("取消移动", a.tvMore.getText().toString());
    }
}
