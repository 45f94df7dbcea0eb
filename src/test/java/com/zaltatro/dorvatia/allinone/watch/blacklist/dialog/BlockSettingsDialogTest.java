/*
 * Opens BlockSettingsDialog for user 88 against a fake server whose relation answer says the
 * viewer has blocked that user, then checks the two row taps. A tap on the block row sends
 * batchClearBlack, turns both switches off, posts one BlackStateEvent with blacklisted false and
 * shows a toast. A tap on the mute row sends nothing, leaves its switch on and shows a refusal
 * toast. A listener registered on EventBus2 hears the block events. The click throttle's last time
 * is zeroed in setUp and tearDown so the taps are not swallowed.
 */
package com.zaltatro.dorvatia.allinone.watch.blacklist.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CompoundButton;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * The block panel of a user's page (BlockSettingsDialog, as UserInfoTopDelegate2 opens it): it shows
 * the block relation with the user; a tap on the block row of a blocked user lifts the block; the
 * entry ban cannot be lifted alone while the block stands.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockSettingsDialogTest {

    /** Hears the block state changes, as the blacklist pages do. */
    public static class BlockStates {
        /**
         * Blacklisted flags in the order the events arrive.
         */
        final List<Boolean> states = new ArrayList<>();

        /**
         * Keeps only the blacklisted flag of each event.
         */
        public void onEventMainThread(BlackStateEvent event) {
            states.add(event.blacklisted);
        }
    }

    private final FakeServer server = new FakeServer();
    private final BlockStates blockStates = new BlockStates();
    /**
     * The dialog shown by setUp, read back as Robolectric's latest dialog.
     */
    private Dialog panel;

    @Before
    public void setUp() throws Exception {
        server.install();
        // With the last click time at 0, a tap one second into the test passes the throttle.
        ClickThrottle.setLastClickTime(0);
        EventBus2.getInstance().register(blockStates);
        // The user blocked 88 (a2b 1): both switches show on.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"a2b\":1,\"b2a\":0}}";
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // show asks the relation first; the panel is read after settle, so its switches already
        // reflect the answer.
        new BlockSettingsDialog(page, null).show(88L);
        settle();
        panel = ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() throws Exception {
        EventBus2.getInstance().unregister(blockStates);
        ClickThrottle.setLastClickTime(0);
        server.uninstall();
    }

    /**
     * Two server settles let a request sent from within the first answer be answered too. The
     * looper run then applies the resulting main-thread updates.
     */
    private void settle() throws Exception {
        server.settle();
        server.settle();
        ShadowLooper.idleMainLooper();
    }

    private CompoundButton blockSwitch() {
        // Ids are looked up through AppResources' id table.
        return panel.findViewById(AppResources.ResourceIds.IdRes.block_switch);
    }

    private CompoundButton muteSwitch() {
        return panel.findViewById(AppResources.ResourceIds.IdRes.mute_switch);
    }

    @Test
    public void aTapOnTheBlockRowOfABlockedUserLiftsTheBlock() throws Exception {
        // The first recorded request, sent by show, asked for the relation.
        assertTrue(server.sent.get(0).url().encodedPath().endsWith("/user/getBlackRelation"));
        assertTrue(blockSwitch().isChecked());
        assertTrue(muteSwitch().isChecked());

        // A tap is taken a second after the last (the panel's click throttle).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        panel.findViewById(AppResources.ResourceIds.IdRes.block_row).performClick();
        settle();

        // The last request is the unblock; the earlier entries hold the relation query.
        Request unblock = server.sent.get(server.sent.size() - 1);
        assertTrue(unblock.url().encodedPath().endsWith("/user/batchClearBlack"));
        assertFalse(blockSwitch().isChecked());
        assertFalse(muteSwitch().isChecked());
        assertEquals(1, blockStates.states.size());
        // Exactly one event, with blacklisted false.
        assertEquals(Boolean.FALSE, blockStates.states.get(0));
        assertEquals("成功解除拉黑", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEntryBanCannotBeLiftedAloneWhileTheBlockStands() throws Exception {
        // Request count before the tap; the same count afterwards means the mute row sent nothing.
        int sent = server.sent.size();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        panel.findViewById(AppResources.ResourceIds.IdRes.mute_row).performClick();
        settle();

        assertEquals(sent, server.sent.size());
        assertTrue(muteSwitch().isChecked());
        assertEquals("你已拉黑对方，无法单独关闭该项", ShadowToast.getTextOfLatestToast());
    }
}
