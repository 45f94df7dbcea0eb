/*
 * Checks LengthLimitInputFilter's budget, in which a wide character costs two units and a narrow
 * one costs one, and its optional pattern. insert appends the whole source at the end of dest, as
 * typing does.
 */
package com.zaltatro.android.kuqun.authlive;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LengthLimitInputFilterTest {

    private static String insert(LengthLimitInputFilter filter, String source, String dest) {
        return filter.filter(source, 0, source.length(), new SpannableString(dest), dest.length(), dest.length()).toString();
    }

    @Test
    public void wideCharactersWeighTwoAndWhatGoesOverTheLimitIsDropped() {
        // The limit is 10. Dest "ab中" costs 4 and leaves 6, so three of four wide characters fit
        // and six narrow ones fit exactly, while a field full of five wide characters accepts
        // nothing.
        LengthLimitInputFilter filter = new LengthLimitInputFilter(10);
        assertEquals("中中中", insert(filter, "中中中中", "ab中"));
        assertEquals("abcdef", insert(filter, "abcdef", "ab中"));
        assertEquals("", insert(filter, "a", "中中中中中"));
    }

    @Test
    public void typingOverASelectionInAFullFieldIsKept() {
        LengthLimitInputFilter filter = new LengthLimitInputFilter(10);
        // Replacing the last of ten narrow characters (9 to 10) frees one unit, so the one new
        // character fits.
        assertEquals("x", filter.filter("x", 0, 1, new SpannableString("abcdefghij"), 9, 10).toString());
    }

    @Test
    public void aPatternRejectsAnInsertionWithoutAMatch() {
        LengthLimitInputFilter filter = new LengthLimitInputFilter(10);
        filter.setPattern("[0-9]");
        // "ab" has no digit and is rejected whole; "a1" has one and is kept whole, its non-digit
        // included.
        assertEquals("", insert(filter, "ab", ""));
        assertEquals("a1", insert(filter, "a1", ""));
    }
}
