/*
 * Checks ColorUtils2's alpha helpers and its colour parsing with a fallback.
 */
package com.zaltatro.common.skinpro.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtils2Test {

    @Test
    public void aFractionOrAScaleSetsOnlyTheAlpha() {
        int red = Color.argb(200, 255, 0, 0);
        // withAlphaFraction sets alpha to 0.5 of 255, 127.5 cut to 127, while scaleAlpha halves
        // the colour's own alpha of 200 to 100; red, green and blue stay.
        assertEquals(Color.argb(127, 255, 0, 0), ColorUtils2.withAlphaFraction(red, 0.5f));
        assertEquals(Color.argb(100, 255, 0, 0), ColorUtils2.scaleAlpha(red, 0.5f));
    }

    @Test
    public void aMalformedColorGivesTheDefault() {
        assertEquals(Color.RED, ColorUtils2.parseColorOr("#FF0000", Color.BLUE));
        assertEquals(Color.BLUE, ColorUtils2.parseColorOr("red-ish", Color.BLUE));
        assertEquals(Color.BLUE, ColorUtils2.parseColorOr(null, Color.BLUE));
    }
}
