/*
 * Caps text by weighted length instead of char count, and can also reject inserted text that has
 * no match for a regex. The filter weighs the existing text outside the replaced range, refuses
 * the insertion if that already reaches the limit, and otherwise keeps the longest prefix of the
 * inserted text, by whole code points, that fits.
 */
package com.zaltatro.android.kuqun.authlive;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class LengthLimitInputFilter implements InputFilter {

    /**
     * A field whose kept text weighs this much or more accepts no insertion.
     */
    private int maxLength;
    private Pattern pattern;

    public LengthLimitInputFilter(int length) {
        this.maxLength = length;
    }

    /**
     * Once set, any inserted text with no match anywhere for this regex is replaced by nothing.
     */
    public void setPattern(String patternStr) {
        pattern = Pattern.compile(patternStr);
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        if (pattern != null && !pattern.matcher(source.toString()).find()) {
            return "";
        }

        // ASCII code points count as 1, all others as 2
        int destLength = dest.length();
        int shownLength = 0;
        // Weighs dest, skipping any range destStart..destEnd that the insertion replaces.
        for (int i = 0, len = dest.toString().codePointCount(0, destLength); i < len; i++) {
            int offset = dest.toString().offsetByCodePoints(0, i);
            if (offset >= destStart && offset < destEnd) {
                continue;
            }
            int codepoint = dest.toString().codePointAt(offset);
            if (codepoint < 128) {
                shownLength = shownLength + 1;
            } else {
                shownLength = shownLength + 2;
            }
        }
        if (shownLength >= maxLength) {
            return "";
        }
        int sourceLength = source.length();
        int sourceCodePointCount = source.toString().codePointCount(0, sourceLength);
        int index = 0;
        // Example with maxLength 10 and dest weighing 4: three non-ASCII code points then "x"
        // bring the total to 6, 8, 10, then 11, and the loop stops at index 4; the step back to 3
        // keeps only the three non-ASCII code points.
        while (shownLength <= maxLength && index < sourceCodePointCount) {
            int codepoint = source.toString().codePointAt(source.toString().offsetByCodePoints(0, index));
            shownLength += codepoint < 128 ? 1 : 2;
            index++;
        }
        if (shownLength > maxLength) {
            // drop the code point that went over the limit
            index--;
            source = source.subSequence(0, source.toString().offsetByCodePoints(0, index));
        }
        return source;
    }
}
