/*
 * Binds a StarChatDelegate to the studio layout inflated into a BaseActivity, as the studio binds
 * it. The test then feeds socket messages straight into onSocketMessage, lets two seconds of
 * looper time pass so that posted work runs, and counts the rows in the chat recycler. The
 * delegate is kept in a field so tearDown can destroy it after the server is done.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The star's chat in the live studio, bound as the studio page binds it (onViewCreated on the
 * studio's layout): a public chat message of the star's room arrives by the socket and is shown as
 * a row of the chat list; a message of another room and a secret one are not.
 */
@RunWith(RobolectricTestRunner.class)
public class StarChatDelegateTest {

    private final FakeServer server = new FakeServer();
    /**
     * Stays null until the test builds it, so tearDown destroys it only when it exists.
     */
    private StarChatDelegate chat;

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        if (chat != null) {
            chat.destroy();
        }
        server.uninstall();
    }

    /**
     * Builds a message with cmd 501 in both the field and the body, with roomid as a string and
     * issecrect set to 0 or 1 as the server spells it.
     */
    private void receive(long roomId, int secret, String text) {
        SocketMessage msg = new SocketMessage();
        msg.cmd = 501;
        msg.body = "{\"cmd\":501,\"roomid\":\"" + roomId + "\",\"content\":{\"chatmsg\":\"" + text
                + "\",\"senderid\":5,\"senderkugouid\":6,\"sendername\":\"fan\",\"receiverid\":0,\"issecrect\":" + secret + "}}";
        chat.onSocketMessage(msg);
        // Two seconds of virtual time pass, so any delayed or posted work for the message runs
        // before the caller counts rows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void aPublicMessageOfTheRoomBecomesAChatRow() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.fx_double_stream_studio_activity, null);
        activity.setContentView(root);
        chat = new StarChatDelegate(activity, null);
        // Binding to the studio's root view lets the delegate find the chat recycler inside that
        // layout.
        chat.onViewCreated(root);
        RecyclerView list = root.findViewById(R.id.fa_id_mobile_live_chat_recycler_view);
        // The room is whatever the static cache holds, so messages sent with this id count as the
        // star's own room.
        long room = MobileLiveStaticCache.getRoomId();

        receive(room, 0, "hello star");
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the list makes it create view holders; without this,
        // findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        assertTrue(row.getText().toString().contains("hello star"));

        // room + 1 is another room, and the message after it is secret, so neither adds a row and
        // the count stays at 1.
        receive(room + 1, 0, "elsewhere");
        receive(room, 1, "secret");
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
