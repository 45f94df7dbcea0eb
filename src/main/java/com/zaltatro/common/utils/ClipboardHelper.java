package com.zaltatro.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardHelper {

    /** Copies the text under the label (the label may be null); false when it could not. */
    public static boolean copyToClipboard(Context context, String label, CharSequence text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            manager.setPrimaryClip(ClipData.newPlainText(label, text));
            return true;
        } catch (RuntimeException e) {
            KgLog.ignoreThrowable(e);
            return false;
        }
    }

    /** Copies the text and, when it worked and a toast text is given, shows that toast. */
    public static boolean copyText(Context context, String label, CharSequence text, String toast) {
        boolean copied = copyToClipboard(context, label, text);
        if (copied && !TextUtils.isEmpty(toast)) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
        return copied;
    }
}
