/*
 * Returns an EditText's trimmed text, giving an empty string for a null view, null text or blank
 * text.
 */
package com.zaltatro.common.utils;

import android.widget.EditText;

public class EditTextUtils {

    /**
     * 获取去除了首尾空字符和空格的字符串
     */
    public static String getTrimmedText(EditText editText) {
        if (editText == null || editText.getText() == null || editText.getText().toString().trim().equals("")) {
            return "";
        } else {
            return editText.getText().toString().trim();
        }
    }
}
