/*
 * Drives ClipboardPermissionManager through its request page. startFlow on an undecided manager
 * opens ClipboardPermissionRequestActivity for the calling page. A button in that page's dialog
 * decides, and the listeners waiting for that page are answered. Each listener writes to one
 * shared log, so the answers and their order can be compared as a single string. Both setUp and
 * tearDown put the singleton back to state -1, so a remembered choice does not leak from one test
 * into the next.
 */
package com.zaltatro.dorvatia.allinone.provider.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.adapter.flow.ActivityFlowHandler;
import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClipboardPermissionFlowTest {

    /**
     * Log of answers, each written as a name, then ok or no, then a semicolon; two granted
     * requests a and b read "a ok;b ok;".
     */
    private final StringBuilder heard = new StringBuilder();
    private ClipboardPermissionManager manager;

    /**
     * Builds a listener that writes its name and outcome into the log, so one string records which
     * requests were answered, how, and in what order.
     */
    private ActivityFlowHandler.FlowListener listener(final String name) {
        return new ActivityFlowHandler.FlowListener() {
            @Override
            public void onSuccess() {
                heard.append(name).append(" ok;");
            }

            @Override
            public void onFailure() {
                heard.append(name).append(" no;");
            }
        };
    }

    @Before
    public void undecided() {
        // The prefs reach the app's context through the host, as after FxApplication.initLiveBase.
        TestHost.install();
        manager = ClipboardPermissionManager.getInstance();
        // The manager is a singleton; -1 makes it undecided, so each test sees the request page
        // open on its first startFlow.
        manager.setPermissionState(-1);
    }

    @After
    public void reset() {
        // Undoes any choice a test made, including a remembered always-allow, for later tests that
        // share the singleton.
        manager.setPermissionState(-1);
    }

    @Test
    public void alwaysAllowAnswersEveryWaitingRequestAndIsRememberedWithoutAskingAgain() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        manager.startFlow(caller, listener("a"));
        // A second request of the same page waits for the same dialog.
        manager.startFlow(caller, listener("b"));
        // Only one request page is started for both requests. The caller's hash code rides in the
        // intent as page_hash, which ties the dialog's answer back to that page's waiting
        // listeners.
        Intent ask = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(ClipboardPermissionRequestActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(caller.hashCode(), ask.getIntExtra("page_hash", 0));
        // The second startFlow for the same page started nothing new.
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());

        // Building the request activity from the captured intent shows its dialog, which is then
        // picked up as Robolectric's latest dialog.
        ClipboardPermissionRequestActivity page = Robolectric.buildActivity(ClipboardPermissionRequestActivity.class, ask).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.clipboard_remember_choice)).setChecked(true);
        dialog.findViewById(R.id.clipboard_allow).performClick();
        // Allow is clicked with the remember box checked. Idling the main looper lets any answer
        // posted there reach both listeners before the log is read.
        ShadowLooper.idleMainLooper();

        assertEquals("a ok;b ok;", heard.toString());
        assertTrue(page.isFinishing());
        assertTrue(manager.isAllowed());
        // 1 is the value the prefs hold after an always-allow, read back through AppPrefs.
        assertEquals(1, AppPrefs.getInstance().getClipboardPermissionState());

        // Once always allowed, a request is answered at once and no page opens.
        manager.startFlow(caller, listener("c"));
        // c is answered inside startFlow itself, since no looper run happens between the call and
        // the check.
        assertEquals("a ok;b ok;c ok;", heard.toString());
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void denyingOnceAnswersOnlyThatPageAndTheNextRequestAsksAgain() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        manager.startFlow(first, listener("a"));
        Intent ask = Shadows.shadowOf(first).getNextStartedActivity();
        manager.startFlow(other, listener("o"));
        // The second page's started intent is only consumed here. Its request must stay unanswered
        // by the deny on the first page's dialog.
        Shadows.shadowOf(other).getNextStartedActivity();

        Robolectric.buildActivity(ClipboardPermissionRequestActivity.class, ask).setup();
        // A plain deny, with the remember box untouched, answers only the page whose hash the
        // dialog carries; o is absent from the log.
        ShadowDialog.getLatestDialog().findViewById(R.id.clipboard_deny).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("a no;", heard.toString());
        // A one-time deny is not remembered as a rejection, so the next request from the first
        // page opens the request page again.
        assertFalse(manager.isRejected());
        manager.startFlow(first, listener("a2"));
        assertEquals(ClipboardPermissionRequestActivity.class.getName(),
                Shadows.shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The other page's request still waits and hears an always-reject later.
        manager.dispatchPermissionResult(other.hashCode(), 3);
        // (the pages are answered in the map's order)
        assertTrue(heard.toString(), heard.toString().equals("a no;o no;a2 no;") || heard.toString().equals("a no;a2 no;o no;"));
        // Dispatching state 3 for the other page answered every request still waiting, a2 of the
        // first page included, and left the manager rejected.
        assertTrue(manager.isRejected());
    }
}
