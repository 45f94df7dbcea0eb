/*
 * Copies text to the system clipboard with a toast naming the copied text, and hands the
 * clipboard's first text item back to a callback under a policy taken from FAConstant. Failures
 * while reading become an empty string. Depending on the policy, the callback runs at once or only
 * when an activity flow finishes.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.flow.ActivityFlowHandler;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

public final class ClipboardUtil {
    public static void copyToClipboard(final Context context, final String s) {
        // Honeycomb and later use ClipData with a null label; older releases fall back to the
        // legacy text-only clipboard manager.
        if (DeviceUtils.isHoneycombOrAbove()) {
            ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(null, s));
        } else {
            ((android.text.ClipboardManager) context.getSystemService("clipboard")).setText(s);
        }
        // The toast is skipped for null or empty text, though the clipboard is still overwritten.
        if (!TextUtils.isEmpty(s)) {
            FxToast.show(context, String.format("已复制【%s】到剪切板", s), 0);
        }
    }

    /** Another name of copyToClipboard. */
    public static void copy(Context context, String text) {
        copyToClipboard(context, text);
    }

    public static void readClipboard(final Activity activity, final ClipCallback clipCallback) {
        // A null callback returns before either the policy or the clipboard is read.
        if (clipCallback == null) {
            return;
        }
        final int readClipboardPolicy = FAConstant.getReadClipboardPolicy();
        // Policy 0 reads silently, and 1 reads and shows a toast saying the latest clipboard entry
        // was read. Policy 2 reads only after the media helper's flow succeeds and reports "" on
        // failure. Any other value never calls the callback.
        if (readClipboardPolicy == 0) {
            clipCallback.onResult(getClipboardText(activity));
        } else if (1 == readClipboardPolicy) {
            clipCallback.onResult(getClipboardText(activity));
            FxToast.show(activity, "已读取您最近一次剪切板信息", 0, 0);
        } else if (2 == readClipboardPolicy) {
            CoreProvider.getProvider().getMediaHelper().startFlow(activity, new ActivityFlowHandler.FlowListener() {
                @Override
                public void onSuccess() {
                    final String clipboardText = getClipboardText(activity);
                    clipCallback.onResult(clipboardText);
                }

                @Override
                public void onFailure() {
                    clipCallback.onResult("");
                }
            });
        }
    }

    private static String getClipboardText(final Context context) {
        String string = "";
        try {
            final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            if (clipboardManager == null) {
                return "";
            }
            final ClipData primaryClip = clipboardManager.getPrimaryClip();
            final ClipDescription description = primaryClip.getDescription();
            // Only the first item is read, and only when its description lists plain text or HTML;
            // a null getText() leaves the result empty.
            if (primaryClip != null && primaryClip.getItemCount() > 0 && description != null && (description.hasMimeType("text/plain") || description.hasMimeType("text/html"))) {
                final CharSequence text = primaryClip.getItemAt(0).getText();
                if (text != null) {
                    string = text.toString();
                }
            }
        } catch (final Exception ex) {
            return "";
        }
        return string;
    }

    public interface ClipCallback {
        void onResult(final String text);
    }
}
