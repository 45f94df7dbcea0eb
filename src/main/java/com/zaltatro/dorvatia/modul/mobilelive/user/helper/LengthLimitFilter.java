/*
 * InputFilter that caps the edited text at maxLength characters; it truncates or rejects an
 * insertion that would exceed the cap, passing tip to FxToast.c when it does.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

public class LengthLimitFilter implements InputFilter {
    private final int maxLength;
    private final String tip;
    private final Activity activity;

    public LengthLimitFilter(int maxLen, String tip, Activity activity) {
        this.maxLength = maxLen;
        this.tip = tip;
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is discounted. Example: max 10, dest of 8 chars,
        // replacing 2 of them, gives keep 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            if (tip != null) {
                FxToast.c(activity, tip, 1);
            }
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // Backs off one char when the cut would split a surrogate pair; if that leaves
            // nothing, it returns empty without the tip.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            if (tip != null) {
                FxToast.c(activity, tip, 1);
            }
            return source.subSequence(start, keep);
        }
    }
}
