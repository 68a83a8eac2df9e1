/*
 * Checks the message tab of the home screen. After logging in and switching to tab 1, it reads
 * each laid-out row of the category list as "title count;" and asserts the unread badges. It then
 * taps the second row and follows the started intent into CircleMessageActivity. After pausing and
 * resuming home, it asserts that row's badge is gone while the others are unchanged.
 */
package com.jaltevio.littlecotton.fragment.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.circle_message.CircleMessageActivity;
import com.jaltevio.littlecotton.activity.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessageFragmentTest extends AppTest {

    /**
     * A badge that is not VISIBLE reads as "-", so a hidden count can't leak stale text into the
     * row string.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    private static String rows(RecyclerView list) {
        // Lays the list out first: without a layout pass the RecyclerView has no attached
        // children, getChildCount is 0 and the result would be "".
        layOut(list, 800, 1200);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(text(list.getChildAt(i), R.id.tvMessageTitle)).append(' ')
                    .append(text(list.getChildAt(i), R.id.tvUnReadNum)).append(';');
        }
        return out.toString();
    }

    @Test
    public void categoriesShowUnreadCountsAndOpenTheirMessages() {
        login("13800000001");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Lets home's startup work run before the tab switch, so the category list already holds
        // its data.
        idleFor(600);
        tapHomeTab(home, 1);
        MessageFragment messages = fragmentOf(home, MessageFragment.class);
        // The first category shows no badge ("-"); the other two show 1 each.
        assertEquals("班级圈动态 -;互动消息 1;系统消息 1;", rows(messages.recyclerView));

        // Child 1 is the second row, the interaction category, which is why the extra checked
        // below is "interaction".
        click(messages.recyclerView.getChildAt(1));
        Intent open = nextStarted(home);
        assertEquals(CircleMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("interaction", open.getStringExtra("intent_circle_type"));

        // Reading the list marks it read; back on the tab the count is gone.
        launch(CircleMessageActivity.class, open);
        // The pause/resume cycle runs home's resume path again; the assertion below depends on it
        // to show counts refreshed after the list was read.
        controller.pause().resume();
        idle();
        assertEquals("班级圈动态 -;互动消息 -;系统消息 1;", rows(messages.recyclerView));
    }
}
