/*
 * Checks the star-bean password dialog on a Robolectric activity. A blank entry is refused with a
 * toast, and nothing reaches the handler. A confirmed entry reaches the handler as a message with
 * what 100 and the first six characters as its object. Each tap goes through confirm.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeanPasswordDialogTest {

    // The dialog's clicks pass the app's click throttle, whose clock a new process starts at 0;
    // a tap in an earlier test (at a later time of its own clock) would hold back these taps.
    @Before
    public void setUp() {
        ClickThrottle.setLastClickTime(0);
    }

    @After
    public void tearDown() {
        ClickThrottle.setLastClickTime(0);
    }

    private static void confirm(View root) {
        // Advances the main looper's clock by a second before the tap, so time has passed since
        // the last recorded click (reset to 0) and the throttle lets the tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(R.id.fx_input_confirm_tv).performClick();
    }

    @Test
    public void theSixDigitPasswordGoesOutAsMessage100AndAnEmptyOneIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Message> sent = new ArrayList<>();
        // Each message is copied with Message.obtain, so the assertions read the copy's what and
        // obj rather than the passed object, which Android may reuse.
        BeanPasswordDialog dialog = new BeanPasswordDialog(activity, msg -> sent.add(Message.obtain(msg)), 1);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getContentView();
        EditText password = root.findViewById(R.id.fx_starbean_input_pass_et);
        assertEquals(View.VISIBLE, root.findViewById(R.id.fx_starbean_input_pwd_forget_tv).getVisibility());

        password.setText("   ");
        confirm(root);
        assertTrue(sent.isEmpty());
        assertEquals(activity.getString(R.string.fx_pc_anchor_withdraw_psw_empty), ShadowToast.getTextOfLatestToast());

        // Eight digits go in, but the test expects only the first six to be sent.
        password.setText("12345678");
        confirm(root);
        assertEquals(1, sent.size());
        assertEquals(100, sent.get(0).what);
        assertEquals("123456", sent.get(0).obj);
    }
}
