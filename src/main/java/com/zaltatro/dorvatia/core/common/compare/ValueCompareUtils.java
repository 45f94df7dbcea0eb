package com.zaltatro.dorvatia.core.common.compare;

import android.text.TextUtils;

/**
 * Compares stored values with new ones.
 */
public class ValueCompareUtils {

    /** True when both values are equal, or both are null. */
    public static boolean isSameValue(String oldValue, String newValue) {
        return TextUtils.equals(oldValue, newValue);
    }
}
