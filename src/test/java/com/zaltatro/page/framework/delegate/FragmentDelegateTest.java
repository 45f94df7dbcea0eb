/*
 * Starts two pages in a row through a KGFragmentActivity's FragmentDelegate. The first page writes
 * a draft into its saved state. The test then checks that the delegate keeps no saved state under
 * the first page's class name.
 */
package com.zaltatro.page.framework.delegate;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.zaltatro.page.PageManager;
import com.zaltatro.page.fragment.FrameworkFragmentBase;
import com.zaltatro.page.framework.KGFragmentActivity;
import com.zaltatro.yusheng.allinone.adapter.ErrorReporterAdapterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentDelegateTest {

    /**
     * Minimal concrete subclasses, so Robolectric can build the activity and the delegate can key
     * saved state by a real page class.
     */
    public static class PagesActivity extends KGFragmentActivity {
    }

    public static class FormPage extends FrameworkFragmentBase {
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Adds a value to the saved state, so any state that was kept would not be null.
            outState.putString("draft", "typed text");
        }
    }

    public static class NextPage extends FrameworkFragmentBase {
    }

    @Test
    public void aPageStartedAsNotRestorableKeepsNoStateForTheNextOfItsClass() {
        // The page framework's host, as the app's start sets it (AdapterDelegateProvider).
        if (PageManager.getInstance().getHost() == null) {
            PageManager.getInstance().setHost(new ErrorReporterAdapterImpl());
        }
        PagesActivity activity = Robolectric.buildActivity(PagesActivity.class).setup().get();
        FragmentDelegate delegate = activity.getFragmentDelegate();

        // Both pages start with null arguments and every flag false; idling the main looper after
        // each start lets the queued fragment work run before the next step.
        delegate.startFragment(new FormPage(), null, null, false, false, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        delegate.startFragment(new NextPage(), null, null, false, false, false, false);
        shadowOf(Looper.getMainLooper()).idle();

        // Saved state is looked up by the page class's full name; null means FormPage's draft was
        // not kept for the next page of its class.
        assertNull(delegate.getSavedState(FormPage.class.getName()));
    }
}
