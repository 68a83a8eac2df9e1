/*
 * Checks that the two entries on the waiting screen, wait1 and wait2, each start
 * GroupDetailsOtherActivity, with group type 2 and 3 respectively.
 */
package com.jaltevio.littlecotton.activity.group_waiting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.activity.group_details_other.GroupDetailsOtherActivity;

import org.junit.Test;

public class GroupWaitingActivityTest extends AppTest {

    @Test
    public void opensMovableAndRecognisingLists() {
        GroupWaitingActivity a = launch(GroupWaitingActivity.class);
        assertEquals("其他宝宝", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        for (int i = 0; i < 2; i++) {
            click(a.findViewById(i == 0 ? R.id.wait1 : R.id.wait2));
            Intent next = nextStarted(a);
            assertEquals(GroupDetailsOtherActivity.class.getName(), next.getComponent().getClassName());
            // The type is 2 + i, so wait1 gives 2 and wait2 gives 3.
            assertEquals(2 + i, next.getIntExtra("intent_GROUP_TYPE", -1));
        }
    }
}
