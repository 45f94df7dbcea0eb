package com.zaltatro.dorvatia.modul.me.helper;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * Caps the length of an input field: text beyond the cap is cut off and the user is told the cap.
 */
public class InputLimitHelper {

    private InputLimitHelper() {
    }

    public static void limitLength(final Context context, EditText editText, final int maxLength) {
        if (editText == null) {
            return;
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                // LengthFilter returns null when the input fits; anything else was cut.
                if (result != null && context != null) {
                    FxToast.showToast(context, "最多输入" + maxLength + "个字", 0);
                }
                return result;
            }
        }});
    }
}
