/*
 * Checks that ChatDelegate, attached to a RecyclerView, keeps a top entity at position 0 when the
 * chat is already full. After 200 blank messages are displayed, addTopEntity is expected to leave
 * the item count at 200 with row 0 of the top entity's type. So the top entity takes a slot within
 * the full list rather than growing it.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatDelegateTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void aTopEntityStaysAtTheTopOfAFullChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with a null second argument and the mobile room type; attachView gives the
        // delegate the list whose adapter is read below.
        ChatDelegate chat = new ChatDelegate(activity, null, LiveRoomType.MOBILE, false);
        RecyclerView list = new RecyclerView(activity);
        chat.attachView(list);
        // The chat already holds its 200 messages.
        List<MobileSocketEntity> messages = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            messages.add(new MobileSocketEntity());
        }
        // Plain MobileSocketEntity instances are enough: only the count matters here, and the
        // count stays at 200 after the top entity is added.
        chat.displayMessages(messages, false, 0);
        MobileFollowMsg top = new MobileFollowMsg();
        chat.addTopEntity(top);
        // Idles the main looper before reading the adapter, so any work the delegate posted there
        // has run.
        ShadowLooper.idleMainLooper();

        ViewerMessageAdapter adapter = (ViewerMessageAdapter) list.getAdapter();
        assertEquals(200, adapter.getItemCount());
        // Row 0's view type must be the type the adapter assigns to the top entity itself.
        assertEquals(adapter.getMsgType(top), adapter.getItemViewType(0));
        chat.destroy();
    }
}
