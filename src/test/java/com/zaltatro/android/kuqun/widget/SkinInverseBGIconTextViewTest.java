/*
 * Checks that a clickable SkinInverseBGIconTextView with pressedAlpha 0.5 stays at alpha 1 at rest
 * and takes 0.5 while pressed.
 */
package com.zaltatro.android.kuqun.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The inverse icon text view dims to its pressed alpha only while pressed, selected or focused.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinInverseBGIconTextViewTest {

    @Test
    public void aClickableViewAtRestStaysOpaque() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pressedAlpha, "0.5").build();
        SkinInverseBGIconTextView view = new SkinInverseBGIconTextView(activity, attrs);
        view.setClickable(true);
        // Refreshes the state while nothing is pressed, selected or focused, so the alpha must
        // come out opaque.
        view.refreshDrawableState();
        assertEquals(1.0f, view.getAlpha(), 0.001f);
        // Pressing and then releasing moves the alpha to 0.5 and back to 1.
        view.setPressed(true);
        assertEquals(0.5f, view.getAlpha(), 0.001f);
        view.setPressed(false);
        assertEquals(1.0f, view.getAlpha(), 0.001f);
    }
}
