/*
 * Builds an anchor PK dialog in a Robolectric activity with the shared PK state set to 1,
 * refreshes it twice, then runs the main looper far past the countdown. It counts how many match
 * timeouts reach the delegate; the expected single call shows that a repeated refresh does not
 * leave a second timeout pending.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.AnchorPKDelegate;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.KuqunAnchorPKDialog;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The anchor PK dialog while matching: a 30 s countdown, then 3 s later the match timeout goes to
 * the PK controller.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunAnchorPKDialogTest {

    /**
     * Only the delegate's onMatchTimeout changes this; JUnit creates a new instance for each test
     * method, so the count starts at 0.
     */
    private int timeouts;

    @After
    public void tearDown() {
        // Resets the PKManager singleton so the state set by the test does not carry into later
        // tests in the same process.
        PKManager.reset();
    }

    @Test
    public void matchingRefreshedTwiceTimesOutOnce() {
        TestHost.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the shared PK state before the dialog is built and refreshed, so the dialog finds
        // it already in place.
        PKManager.getInstance().setState(1);
        KuqunAnchorPKDialog dialog = new KuqunAnchorPKDialog(activity, new AnchorPKDelegate() {
            @Override
            public void onPKDialogDismiss(boolean available) {
            }

            @Override
            public void onGroupEntryClick(int groupId) {
            }

            @Override
            public void onPKActionClick(boolean cancel) {
            }

            @Override
            public void onLinkClick() {
            }

            @Override
            public void onMatchTimeout() {
                timeouts++;
            }
        });

        // Two refreshes in a row: if each one started its own countdown, two timeouts would fire
        // inside the 40 s below and the count would be 2.
        dialog.refreshState();
        dialog.refreshState();
        // 40 s covers the 30 s countdown plus the 3 s delay with room to spare, so any timeout
        // still pending has run before the assertion.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);

        assertEquals(1, timeouts);
    }
}
