/*
 * Checks the message list screen for the kinds passed in "intent_circle_type". Interaction rows
 * show a name, a text, a like icon and a video length; system messages load twenty at a time; and
 * a kind with no messages shows the empty note. Messages are added straight into the server's
 * "messages" array under user u1 before the screen opens. The list is then laid out at a fixed
 * size, so that its rows can be read in order with getChildAt.
 */
package com.jaltevio.littlecotton.activity.circle_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;

import org.junit.Test;

public class CircleMessageActivityTest extends AppTest {

    /**
     * Opens the screen for one kind and lays the list out 800 by 4000, so that the rows are
     * attached and text(..) can read them by index.
     */
    private static CircleMessageActivity open(String type) {
        CircleMessageActivity activity = launch(CircleMessageActivity.class,
                intentFor(CircleMessageActivity.class).putExtra("intent_circle_type", type));
        layOut(activity.recyclerView, 800, 4000);
        return activity;
    }

    /**
     * Turns one view of a row into a string: "-" when the view is not VISIBLE, its text when it is
     * a TextView, and "shown" otherwise. This lets one assertEquals check several views of a row
     * at once.
     */
    private static String text(CircleMessageActivity activity, int row, int id) {
        View view = activity.recyclerView.getChildAt(row).findViewById(id);
        return view.getVisibility() != View.VISIBLE ? "-" : view instanceof TextView ? ((TextView) view).getText().toString() : "shown";
    }

    /** Adds a message for user u1 to the stand-in's state. */
    private static void message(String id, String kind, String type, JSONObject content) {
        // Each message is filed under user u1, takes the screen's kind as _kind, and has a fixed
        // lastTime.
        server.data().getJSONArray("messages").add(new JSONObject().fluentPut("id", id).fluentPut("_user", "u1")
                .fluentPut("_kind", kind).fluentPut("type", type).fluentPut("lastTime", "2025-04-06 10:00:00")
                .fluentPut("content", content));
    }

    @Test
    public void interactionsListLikesAndReplies() {
        // A duration of 90 seconds is shown as 01:30, that is one minute and thirty seconds, in
        // tvTimeL.
        message("m400", "interaction", "1004", new JSONObject().fluentPut("title", "小明妈妈").fluentPut("message", "赞了你的动态")
                .fluentPut("resourceType", 2).fluentPut("duration", 90));
        login("13800000001");
        CircleMessageActivity activity = open("interaction");
        assertEquals("互动消息", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Newest first: the like (a video, with its length), then the reply.
        assertEquals("小明妈妈 赞了你的动态 shown 01:30", text(activity, 0, R.id.tvName) + " " + text(activity, 0, R.id.tvMessage)
                + " " + text(activity, 0, R.id.imgLike) + " " + text(activity, 0, R.id.tvTimeL));
        assertEquals("小明妈妈 回复 王老师\n谢谢老师 - -", text(activity, 1, R.id.tvName) + " " + text(activity, 1, R.id.tvMessage)
                + " " + text(activity, 1, R.id.imgLike) + " " + text(activity, 1, R.id.simpleLayout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llType1).getVisibility());
    }

    @Test
    public void systemMessagesPageByTwentyAndAnEmptyKindSaysSo() {
        // Twenty-five are added here, and the list ends at 26 below, so the server already holds
        // one more system message for this user and the second page brings 6.
        for (int i = 1; i <= 25; i++) {
            message("m" + i, "system", "2001", new JSONObject().fluentPut("title", "系统消息").fluentPut("message", "通知" + i)
                    .fluentPut("resourceType", 1));
        }
        login("13800000001");
        CircleMessageActivity activity = open("system");
        assertEquals(20, activity.recyclerView.getAdapter().getItemCount());
        // A page that fails (here the server errs) ends the load, so the page can be asked again.
        Object messages = server.data().put("messages", "unreadable");
        activity.refresh.autoLoadMore();
        idle();
        // The failed page has ended the load, so the next autoLoadMore can ask for the same page
        // again.
        assertFalse(activity.refresh.isLoading());
        server.data().put("messages", messages);
        activity.refresh.autoLoadMore();
        idle();
        assertEquals(26, activity.recyclerView.getAdapter().getItemCount());
        // A third load, made after all 26 are shown, adds nothing and switches load-more off.
        activity.refresh.autoLoadMore();
        idle();
        assertEquals(26, activity.recyclerView.getAdapter().getItemCount());
        assertFalse(activity.refresh.isEnableLoadMore());
        // With a non-empty list the empty note is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.no_message_tv.getVisibility());

        // The server holds no "dynamic" messages for this user, so the second screen shows the
        // empty note.
        CircleMessageActivity empty = open("dynamic");
        assertEquals("班级圈动态", ((TextView) empty.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, empty.no_message_tv.getVisibility());
    }
}
