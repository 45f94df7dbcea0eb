/*
 * Checks the share panel that PartyRoomDelegateImpl.enterRoom shows. The fans invite row is hidden
 * for the audience mic role and shown for the role value one above it. Across two entries the
 * panel is added to the DelegateManager once. A tap on share to message by a logged-out user
 * starts a login activity while the panel stays up. The panel reads static state, namely the
 * helper's mic role and ConfigHelper's config, so setUp saves or sets both and tearDown puts them
 * back.
 */
package com.zaltatro.dorvatia.allinone.provider.partyroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The party room's share panel (PartyRoomAllDelegate's "open party" message hands the room to the
 * party room helper, which makes the share panel through the live base and shows it).
 */
@RunWith(RobolectricTestRunner.class)
public class PartyShareDialogTest {

    /**
     * Mic role found before the test, restored in tearDown because the helper keeps it statically.
     */
    private int role;

    /**
     * Replaces ConfigHelper's private static config field by reflection; passing null in tearDown
     * clears what setUp put there.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        role = PartyRoomHelper2.getMicRole();
        // Turns the fans invite option on, so that within the test only the mic role decides
        // whether the invite row shows.
        setConfig(new JSONObject().put("fx_is_party_invite_fans_enabled", 1));
    }

    @After
    public void tearDown() throws Exception {
        PartyRoomHelper2.setMicRole(role);
        setConfig(null);
    }

    @Test
    public void theSharePanelOffersFansInvitesOnlyToMicUsersAndSendsAGuestToLogin() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        DelegateManager delegates = new DelegateManager();
        PartyRoomHelper2.setMicRole(MicRoleEnum.MIC_AUDIENCE.value());
        PartyRoomDelegateImpl party = new PartyRoomDelegateImpl();
        party.enterRoom(room, null, delegates);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        // One registered delegate means the panel joined the room's delegate list.
        assertEquals(1, delegates.getDelegates().size());
        assertEquals(View.GONE, panel.findViewById(R.id.fa_pr_invite_fans).getVisibility());

        // The role value just above audience is enough to make the invite row show on the next
        // entry.
        PartyRoomHelper2.setMicRole(MicRoleEnum.MIC_AUDIENCE.value() + 1);
        party.enterRoom(room, null, delegates);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.fa_pr_invite_fans).getVisibility());
        // The panel is made once for the room.
        assertEquals(1, delegates.getDelegates().size());

        // Logged out: sharing to a message sends the user to login and the panel stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.fa_pr_share_to_msg).performClick();
        ShadowLooper.idleMainLooper();
        // The login intent is read from the application's shadow rather than the room activity's,
        // and its class is matched only by the name suffix.
        Intent login = Shadows.shadowOf(room.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(login), login.getComponent().getClassName().endsWith("LoginActivity"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
