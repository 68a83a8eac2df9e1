/*
 * Checks the family-members screen against the stub server's family f1: which relatives are shown
 * as present, which get an invite control, and how invites reach WeChat. The test logs in,
 * launches the screen with the family ID and cover image, inspects the views, then records WeChat
 * requests while tapping two invite controls.
 */
package com.jaltevio.littlecotton.activity.relatives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaltevio.littlecotton.AppTest;
import com.jaltevio.littlecotton.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.List;

import org.junit.Test;

public class RelativesActivityTest extends AppTest {

    @Test
    public void showsTheMembersAndInvitesTheMissingOnes() throws Exception {
        login("13800000002");
        RelativesActivity a = launch(RelativesActivity.class, intentFor(RelativesActivity.class)
                .putExtra("familyID", "f1").putExtra("familyIV", server.url() + "media/photo1.jpg"));
        // The mother slot is filled, so it shows her label and ignores taps; the father slot is
        // empty, so it reads as an invite and accepts taps.
        assertEquals("妈妈", a.tvMM.getText().toString());
        assertFalse(a.tvMM.isClickable());
        assertEquals("邀请爸爸", a.tvBB.getText().toString());
        assertTrue(a.tvBB.isClickable());
        // The list holds one extra relative, the grandmother, and her row keeps its invite control
        // visible.
        assertEquals(1, a.recyclerView.getAdapter().getItemCount());
        View grandma = a.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("奶奶", ((TextView) grandma.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, grandma.findViewById(R.id.tvInvite).getVisibility());

        // Recording starts before the clicks, so both requests land in click order: index 0 for
        // the father, index 1 for the grandmother.
        List<SendMessageToWX.Req> sent = recordWeChatRequests(a);
        click(a.tvBB);
        click(grandma.findViewById(R.id.tvInvite));
        assertEquals(2, sent.size());
        // Each invite URL carries the family ID from the intent plus a role code: r2 for the
        // father and r3 for the grandmother.
        assertEquals(server.url() + "h5/invite?family=f1&role=r2", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals(server.url() + "h5/invite?family=f1&role=r3", ((WXWebpageObject) sent.get(1).message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        // The thumbnail must be non-empty and at most 30000 bytes.
        byte[] thumb = sent.get(0).message.thumbData;
        assertTrue(thumb.length > 0 && thumb.length <= 30000);
    }
}
