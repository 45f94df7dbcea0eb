package com.zaltatro.dorvatia.allinone.common.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Helpers for input fields.
 */
public class EditTextUtils {

    /** A TextWatcher whose callbacks do nothing until overridden, so a caller overrides only those it needs. */
    public static class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
