/*
 * Attaches MicLinkDelegate's button to a RelativeLayout and checks that it is one hidden child
 * aligned to the parent's left. It then checks that release takes it off again.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mini program page attaches the link-mic button (link_mic_layout) to its content layout; the
 * button stays hidden until the star info loads.
 */
@RunWith(RobolectricTestRunner.class)
public class MicLinkDelegateTest {

    @Test
    public void attachToLayoutAddsHiddenLinkMicButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout content = new RelativeLayout(activity);
        // The lambda answers every lookup with null; attaching and releasing the button go through
        // without using it here.
        MicLinkDelegate delegate = new MicLinkDelegate(activity, "app", name -> null);

        delegate.attachToLayout(content, true);

        assertEquals(1, content.getChildCount());
        View button = content.getChildAt(0);
        assertNotNull(button.findViewById(R.id.link_mic_btn));
        assertEquals(View.GONE, button.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        // getRules holds RelativeLayout.TRUE (-1) at ALIGN_PARENT_LEFT when that rule is set.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);

        delegate.release();
        // release removes the child it added, leaving the layout empty.
        assertEquals(0, content.getChildCount());
    }
}
