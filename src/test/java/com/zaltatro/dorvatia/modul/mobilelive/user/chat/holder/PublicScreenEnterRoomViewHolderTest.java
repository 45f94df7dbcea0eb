/*
 * Inflates the real entry row layout under an activity, binds an EnterRoomMsg for an ordinary user
 * through PublicScreenEnterRoomViewHolder, and checks that the decoration view is hidden. TestHost
 * is installed first because the page reads its host through it.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.PublicScreenEnterRoomEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An entry row of the star's public screen: the decoration behind the bubble is for star
 * diamonds, welcome-bar users and bean fans only.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicScreenEnterRoomViewHolderTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void anOrdinaryUserWithExtInfoEntersWithoutTheDecoration() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing a parent with attachToRoot false gives the row layout params from that parent
        // without adding it there.
        View row = LayoutInflater.from(activity)
                .inflate(R.layout.fa_mobile_live_enter_room_item, new FrameLayout(activity), false);
        PublicScreenEnterRoomViewHolder holder = new PublicScreenEnterRoomViewHolder(row, null);
        EnterRoomMsg msg = new EnterRoomMsg();
        msg.content = new EnterRoomMsg.Content();
        msg.content.userid = 42;
        msg.content.nickname = "Ann";
        msg.content.richlevel = 5;
        // An ExtInfo built from an empty JSON object is present but carries none of the star
        // diamond, welcome-bar or bean-fan marks that bring the decoration.
        msg.extObject = new ExtInfo(new JSONObject());
        holder.bind(new PublicScreenEnterRoomEntity(msg));
        View decoration = row.findViewById(R.id.fa_enter_room_item_bg_decorate1);
        assertEquals(View.GONE, decoration.getVisibility());
    }
}
