/*
 * Opens DynamicsFragment in a FragmentActivity with the arguments of the main screen's follow tab
 * and kugouid 0, then checks that the view R.id.bYD is visible. TestHost.install runs before each
 * test.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The main screen's dynamics tab (the follow list) opened signed out. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsListPageDelegateTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void theFollowTabSignedOutOpensAndShowsTheLoginPrompt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicsFragment fragment = new DynamicsFragment();
        Bundle b = new Bundle();
        b.putBoolean("is_host", false);
        b.putLong("kugouid", 0L);
        b.putInt("page_id", 307683367);
        b.putBoolean("is_from_main", true);
        b.putInt("type", 1);
        fragment.setArguments(b);
        // commitNow adds the fragment at once, and idling the main looper then runs any posted
        // work, so the check sees the view after the fragment's queued tasks.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.bYD).getVisibility());
    }
}
