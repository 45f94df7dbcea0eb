package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardCustomMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A guard row of the viewer's chat, reused by the list for one guard message after another: it
 * shows what the message it is bound to says, with the join button where that message has one.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardMsgViewHolderTest {

    @After
    public void tearDown() {
        LiveRoomInOneStaticCache.setRoomSpecialFlag(false);
    }

    @Test
    public void aRowReusedForARankMessageWithoutNamesDropsTheEarlierLineAndAnInviteAfterItShowsItsJoinButton() {
        // a special-mode room: the invite reads the same fixed line whatever the room info
        LiveRoomInOneStaticCache.setPcMobileSFlag3(false);
        LiveRoomInOneStaticCache.setRoomSpecialFlag(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuardMsgViewHolder holder = GuardMsgViewHolder.create(new FrameLayout(activity));
        View join = holder.itemView.findViewById(R.id.guard_msg_action);
        GuardCustomMsg invite = new GuardCustomMsg();
        invite.noticeMsg = "喜欢Ta，就加入豆粉陪伴Ta成长～";
        holder.bindCustomMsg(invite, false);
        assertEquals("喜欢主播，就加入Ta的豆粉团吧~", holder.messageText.getText().toString());
        assertEquals(View.VISIBLE, join.getVisibility());

        GuardRankMsg rank = new GuardRankMsg();
        rank.content = new GuardRankMsg.Content();
        rank.content.days = 30;
        holder.bindRankMsg(rank, false);
        assertEquals("", holder.messageText.getText().toString());
        assertEquals(View.GONE, join.getVisibility());

        holder.bindCustomMsg(invite, false);
        assertEquals("喜欢主播，就加入Ta的豆粉团吧~", holder.messageText.getText().toString());
        assertEquals(View.VISIBLE, join.getVisibility());
    }
}
