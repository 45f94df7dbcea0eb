/*
 * Checks MPExternalDialogActivity against Card, an ExternalDialogView that records what the page
 * hands it. The card is registered in FampManager's process-wide registry under KEY. The page is
 * then built from an intent naming that key, the program's params and an appId. Finally,
 * FampManager's reply messenger is sent messages as they would come from the mini program's
 * process.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.external.ExternalDialogView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The host page of a mini program's custom dialog: the view registered under the key the program
 * names is shown with the program's params, and the program's close messages end it.
 */
@RunWith(RobolectricTestRunner.class)
public class MPExternalDialogActivityTest {

    private static final String KEY = "abaseTestCard";

    /**
     * Each callback keeps its argument. release counts its calls, so a second release shows as 2.
     */
    private static class Card implements ExternalDialogView {
        ViewGroup view;
        String appId;
        Serializable params;
        Dialog dialog;
        int released;

        @Override
        public ViewGroup createView(Activity activity) {
            view = new FrameLayout(activity);
            return view;
        }

        @Override
        public void setParams(String appId, Serializable params) {
            this.appId = appId;
            this.params = params;
        }

        @Override
        public void attachDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void release() {
            released++;
        }
    }

    /**
     * The registry lives in the FampManager singleton and outlasts the test; leaving KEY
     * registered would hand this card to a later test's page.
     */
    @After
    public void tearDown() {
        FampManager.getInstance().getExternalViewRegistry().unregister(KEY);
    }

    @Test
    public void theRegisteredViewIsShownWithTheProgramsParamsAndACloseMessageEndsThePage() throws Exception {
        // Makes host lookups from the page answer with the test's Application.
        TestHost.install();
        Card card = new Card();
        FampManager.getInstance().getExternalViewRegistry().register(KEY, card);
        HashMap<String, String> user = new HashMap<>();
        user.put("nickName", "Ann");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPExternalDialogActivity.class)
                .putExtra("externalDialogViewFlag", KEY)
                .putExtra("externalDialogViewParams", user)
                .putExtra("appId", "mp1");

        MPExternalDialogActivity page = Robolectric.buildActivity(MPExternalDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(page.isFinishing());
        assertTrue(dialog.isShowing());
        assertSame(dialog, card.dialog);
        // The card's view has the dialog's decor view as its root, so the page placed it inside
        // this dialog's window.
        assertSame(dialog.getWindow().getDecorView(), card.view.getRootView());
        assertEquals("mp1", card.appId);
        assertEquals(user, card.params);

        // A message of no meaning to the dialog leaves it open; code 8 (from the program's process) closes it.
        FampManager.getInstance().getIpcChannel().getReplyMessenger().send(Message.obtain(null, 2));
        // A Messenger send is delivered through the main looper, and idling runs it before the
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        FampManager.getInstance().getIpcChannel().getReplyMessenger().send(Message.obtain(null, 8));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(card.released > 0);
        // Finishing is checked after advancing the main looper 300 ms, which runs anything the
        // close scheduled within that time.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());

        // A key nothing answers to: the page closes at once.
        Intent unknown = new Intent(intent).putExtra("externalDialogViewFlag", "abaseNoSuchView");
        // A copy of the first intent with only the key changed, so the appId and params match and
        // the unknown key alone ends the page.
        assertTrue(Robolectric.buildActivity(MPExternalDialogActivity.class, unknown).setup().get().isFinishing());
    }
}
