/*
 * Opens AudienceListDialog for a room against a fake server and checks the request parameter along
 * with what the dialog shows. The listener does nothing, because the test only looks at the
 * dialog's own views.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomInviteGuestInfo;
import com.zaltatro.dorvatia.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The KTV room's audience list dialog (the host's invite list): opened for a room it asks for the
 * room's audience and shows the list with the answer's member total.
 */
@RunWith(RobolectricTestRunner.class)
public class AudienceListDialogTest {

    /**
     * Installed before each test and uninstalled after it, so the answer set here applies only to
     * this test's requests.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void openingShowsTheRoomsAudience() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both listener methods are left empty because no close or guest click happens in this
        // test.
        AudienceListDialog dialog = new AudienceListDialog(activity, new AudienceListDialog.AudienceListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onGuestClick(YsKtvRoomInviteGuestInfo.InviteMember member) {
            }
        });
        // The answer lists two members but reports memberTotal 5, so the count text can only show
        // 5 if it comes from the total and not from the list size.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"memberTotal\":5,\"memberList\":["
                + "{\"member_id\":1,\"name\":\"a\"},{\"member_id\":2,\"name\":\"b\"}]}}";

        // The second argument, "k7", is expected as the karaokeId query parameter of the first
        // request sent.
        dialog.open(31, "k7", 9L);
        // The asserts below count on the answer having been delivered to the dialog once settle
        // returns.
        server.settle();

        assertEquals("k7", server.sent.get(0).url().queryParameter("karaokeId"));
        View root = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(KuqunResources.IdRes.audience_list_container).getVisibility());
        // "5" matches memberTotal and not the two listed members.
        assertEquals("5", ((TextView) root.findViewById(KuqunResources.IdRes.invite_count_text)).getText().toString());
    }
}
