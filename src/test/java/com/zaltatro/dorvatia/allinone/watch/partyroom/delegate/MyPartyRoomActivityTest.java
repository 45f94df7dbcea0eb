/*
 * Starts the party room edit activity with room id 3003, has the fake server answer the room info
 * call, and checks two things: the request carried that id, and the room's name and the save label
 * reached the form. The server is installed and the image engine set before the test; both are
 * undone afterwards in reverse order.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;

/**
 * The party room's edit page (route 414501698), as the room's cover warning opens it with the
 * room's id: it loads that room and fills the form to save changes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPartyRoomActivityTest {

    /**
     * Each test instance gets its own server, which setUp installs and tearDown uninstalls, so the
     * sent list holds only that test's requests.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    @Test
    public void theRoomNamedIsLoadedIntoTheFormToSave() throws Exception {
        // Code 0 with the room's name and notice, an empty cover and no mic persons; roomName is
        // what the name input must end up showing.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"roomId\":3003,\"roomName\":\"night talk\","
                + "\"roomNotice\":\"be nice\",\"roomCover\":\"\",\"mcPersonList\":[]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPartyRoomActivity.class)
                .putExtra("key_room_id", 3003);

        Activity page = Robolectric.buildActivity(MyPartyRoomActivity.class, intent).setup().get();
        server.settle();

        Request info = null;
        // A later match overwrites an earlier one, so if the info call is sent more than once, the
        // last request is the one whose query is checked.
        for (Request request : server.sent) {
            if (request.url().encodedPath().endsWith("/room/getPartyRoomInfo")) {
                info = request;
            }
        }
        assertTrue(String.valueOf(server.sent), info != null);
        assertEquals("3003", info.url().queryParameter("roomId"));
        assertEquals("night talk", ((FXInputEditText) page.findViewById(R.id.room_name_input)).getInputText());
        assertEquals("保存设置", ((TextView) page.findViewById(R.id.submit_button)).getText().toString());
    }
}
