/*
 * Opens FansCallRecordDialog over a bare activity against a FakeServer with a canned answer, then
 * reads the request sent and the dialog's views. setUp signs in a user and sets the image engine,
 * and tearDown resets both along with the server hook, since SessionState and ImageLoader are set
 * through static calls. server.settle must run after show so the answer arrives before the list
 * and total are read.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The fans call records (opened from the room's call red packet dialog): showing it asks for
 * this month's calls of the signed-in user and lists them under their total.
 */
@RunWith(RobolectricTestRunner.class)
public class FansCallRecordDialogTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        server.uninstall();
    }

    @Test
    public void showingTheRecordsListsThisMonthsCalls() throws Exception {
        // Both totalNum and the list give 2 here, so the checks below cannot tell which of them
        // feeds the total text.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"totalNum\":2,\"list\":["
                + "{\"coin\":100,\"userNickName\":\"a\",\"receiveRedPacketNum\":3,\"responseNum\":10,\"redPacketId\":1},"
                + "{\"coin\":200,\"userNickName\":\"b\",\"receiveRedPacketNum\":1,\"responseNum\":5,\"redPacketId\":2}]}}";
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();

        new FansCallRecordDialog(room, null).show();
        server.settle();

        // The dialog's fetch is the first request the server sees, and it must carry type=0 in its
        // query.
        assertEquals("0", server.sent.get(0).url().queryParameter("type"));
        // getLatestDialog returns the dialog just shown, since the test opens no other dialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(AppResources.ResourceIds.IdRes.record_list);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView total = dialog.findViewById(AppResources.ResourceIds.IdRes.call_record_total);
        assertEquals("共召集 2 次", total.getText().toString());
    }
}
