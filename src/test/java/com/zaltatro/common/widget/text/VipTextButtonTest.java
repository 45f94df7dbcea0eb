/*
 * Builds a VipTextButton from code and checks that its text colour differs from the resolved bg
 * colour.
 */
package com.zaltatro.common.widget.text;

import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipTextButtonTest {

    @Before
    public void setUp() {
        // The button's sizes read the host through AppFacade.
        TestHost.install();
    }

    @Test
    public void theLabelDoesNotTakeTheBackgroundColour() {
        Context context = RuntimeEnvironment.getApplication();
        VipTextButton button = new VipTextButton(context);

        // getColor resolves the resource id to an ARGB int, so actual colours are compared, not
        // ids.
        int bg = context.getResources().getColor(KuqunResources.ColorIds.bg);
        assertNotEquals(bg, button.getCurrentTextColor());
    }
}
