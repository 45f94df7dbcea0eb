/*
 * Checks dp-to-pixel conversion on a screen fixed at xxhdpi.
 */
package com.zaltatro.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class DisplayUtilsTest {

    @Test
    public void dpSizesBecomeThePixelsOfTheScreenDensityRoundedToNearest() {
        Context context = RuntimeEnvironment.getApplication();
        // At xxhdpi a dp is 3 px: 10 gives 30, 1.5 gives 4.5 rounded up to 5, 0.2 gives 0.6
        // rounded up to 1, and 0.1 gives 0.3 rounded down to 0.
        assertEquals(30, DisplayUtils.dpToPx(context, 10f));
        assertEquals(5, DisplayUtils.dpToPx(context, 1.5f));
        assertEquals(1, DisplayUtils.dpToPx(context, 0.2f));
        assertEquals(0, DisplayUtils.dpToPx(context, 0.1f));
    }
}
