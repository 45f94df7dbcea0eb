/*
 * Checks that DelegateGroup passes dispatchResume2 and dispatchPause2 to an added BigCardDelegate,
 * whose isActive is true after resume and false after pause.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host page of the big cards resumed and paused. */
@RunWith(RobolectricTestRunner.class)
public class DelegateGroupTest {

    @Test
    public void resumeActivatesTheBigCardsAndPauseDeactivatesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An anonymous subclass with no overrides, so the delegate's own activation code runs.
        BigCardDelegate card = new BigCardDelegate(activity, null) {
        };
        DelegateGroup group = new DelegateGroup();
        group.addDelegate(card);

        group.dispatchResume2();
        assertTrue(card.isActive());

        group.dispatchPause2();
        assertFalse(card.isActive());
    }
}
