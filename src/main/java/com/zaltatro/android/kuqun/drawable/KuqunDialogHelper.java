/*
 * Shows three modal message dialogs for the kuqun screens. The two information dialogs share one
 * lazily built MessageDialog, so calling either one while it is up only swaps the text. The
 * discard-changes dialog has its own instance, which is dropped after either button so the next
 * call rebuilds it. Each helper object keeps its own dialogs, so callers must reuse the same
 * helper or they get separate copies.
 */
package com.zaltatro.android.kuqun.drawable;

import android.content.Context;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;

public class KuqunDialogHelper {

    /**
     * Built on first use with that call's context and kept afterwards; later calls use their own
     * context only to look up strings.
     */
    private MessageDialog dialog;

    private MessageDialog discardDialog = null;

    public void showFormattedMessage(Context context, String message) {
        if (dialog == null) {
            dialog = createDialog(context, message);
        }
        String text = String.format(context.getResources().getString(KuqunResources.StringRes.kuqun_dialog_message_format), message);
        dialog.setMessage(text);
        // Skips show() when the dialog is already visible, so repeated calls just refresh the
        // text.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showIllegalNicknameDialog(Context context, String message) {
        if (dialog == null) {
            dialog = createDialog(context, message);
        }
        String text = "您的用户昵称包含违规词汇，请检查修改！";
        dialog.setMessage(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private static MessageDialog createDialog(Context context, String message) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(context.getResources().getString(KuqunResources.StringRes.kuqun_dialog_title));
        dialog.setMessageCenter(true);
        // Neither outside taps nor the back key close this dialog; only the negative button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setNegativeText(context.getResources().getString(KuqunResources.StringRes.kuqun_dialog_button));
        dialog.setButtonMode(1);
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onNegativeClick() {
                // Dismisses without clearing the field, so the next show call reuses this same
                // instance.
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onOptionClick(DialogItem dialogItem) {
            }
        });
        return dialog;
    }

    public void showDiscardDialog(final DelegateFragment fragment) {
        // The listener below captures this call's fragment. Both buttons therefore set the field
        // back to null, so the next call builds a dialog tied to its own fragment.
        if (discardDialog == null) {
            discardDialog = new MessageDialog(fragment.getHostContext());
            discardDialog.setCanceledOnTouchOutside(false);
            discardDialog.setTitleVisible(true);
            discardDialog.setTitle("提示");
            discardDialog.setMessage("内容已更改，是否放弃修改");
            discardDialog.setPositiveText("取消");
            discardDialog.setNegativeText("放弃");
            DialogActionListener actionListener = new DialogActionListener() {
                @Override
                public void onNegativeClick() {
                    if (discardDialog != null) {
                        discardDialog.dismiss();
                        discardDialog = null;
                    }
                    // Closes the calling fragment after the dialog is gone; this runs even if the
                    // field was already null.
                    fragment.finish();
                }

                @Override
                public void onPositiveClick() {
                    if (discardDialog != null) {
                        discardDialog.dismiss();
                        discardDialog = null;
                    }
                }

                @Override
                public void onOptionClick(DialogItem dialogItem) {
                }
            };
            discardDialog.setActionListener(actionListener);
        }
        discardDialog.show();
    }

}
