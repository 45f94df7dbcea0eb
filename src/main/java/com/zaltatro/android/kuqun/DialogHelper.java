/*
 * Builds and shows a MessageDialog for a fragment or an activity, and returns it so the caller can
 * keep or dismiss it. The three fragment variants build nothing and return null when the fragment
 * is null or its isDialogShowing check is false; the activity variant checks only for null.
 * Fragment dialogs register a lifecycle observer that dismisses the dialog when the fragment
 * reports state 7. Every variant sets the title, turns on auto-dismiss and
 * cancel-on-touch-outside, picks a button mode, then calls show.
 */
package com.zaltatro.android.kuqun;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent;
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;

public class DialogHelper {
    /**
     * Shows a two-button message dialog whose body text is the url argument. The listener is
     * handed to the dialog unchanged.
     */
    public static MessageDialog showDialog(final BaseFragment fragment, String url, String negativeText, String positiveText, DialogActionListener listener) {
        if (fragment == null || !fragment.isDialogShowing()) {
            return null;
        }
        final MessageDialog dialog = new MessageDialog(fragment.getActivity());
        dialog.setTitleVisible(false);
        dialog.setAutoDismiss(true);
        dialog.setCanceledOnTouchOutside(true);
        // The title is hidden first, then setButtonMode sets the button
        // layout to 2.
        dialog.setButtonMode(2);
        dialog.setMessage(url);
        dialog.setPositiveText(positiveText);
        dialog.setNegativeText(negativeText);
        dialog.setActionListener(listener);
        // The observer captures the final dialog local, and each call adds a new observer. It
        // ignores the event argument and reacts only to state 7.
        fragment.addLifeCycleObserver(new KGLifeCycleObserver() {
            @Override
            public void onStateChanged(KGLifeCycleEvent event, int state) {
                if (state == 7) {
                    dialog.dismiss();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Follows the same steps as showDialog, for a DelegateFragment: text becomes the message,
     * shown with negative and positive buttons in mode 2.
     */
    public static MessageDialog showFragmentDialog(final DelegateFragment fragment, String text, String negativeText, String positiveText, DialogActionListener listener) {
        if (fragment == null || !fragment.isDialogShowing()) {
            return null;
        }
        final MessageDialog messageDialog = new MessageDialog(fragment.getActivity());
        messageDialog.setTitleVisible(false);
        messageDialog.setAutoDismiss(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setButtonMode(2);
        messageDialog.setMessage(text);
        messageDialog.setPositiveText(positiveText);
        messageDialog.setNegativeText(negativeText);
        messageDialog.setActionListener(listener);
        fragment.addLifeCycleObserver(new KGLifeCycleObserver() {
            @Override
            public void onStateChanged(KGLifeCycleEvent event, int state) {
                if (state == 7) {
                    messageDialog.dismiss();
                }
            }
        });
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
        return messageDialog;
    }

    /**
     * Passes a null title, so showTitledDialog hides the title line. A DelegateFragment is
     * accepted where a BaseFragment is expected.
     */
    public static MessageDialog showFragmentTitledDialog(DelegateFragment fragment, String message, String buttonText, DialogActionListener listener) {
        return showTitledDialog(fragment, null, message, buttonText, listener);
    }

    /**
     * Builds a single-button dialog in mode 1. The only label set is buttonText, and it goes on
     * the negative button.
     */
    public static MessageDialog showTitledDialog(final BaseFragment fragment, String title, String message, String buttonText, DialogActionListener actionListener) {

        if (fragment == null || !fragment.isDialogShowing()) {
            return null;
        }

        final MessageDialog messageDialog = new MessageDialog(fragment.getActivity());
        // An empty or null title hides the title; otherwise
        // the title shows and is set.
        if (TextUtils.isEmpty(title)) {
            messageDialog.setTitleVisible(false);
        } else {
            messageDialog.setTitleVisible(true);
            messageDialog.setTitle(title);
        }
        messageDialog.setAutoDismiss(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setButtonMode(1);
        messageDialog.setMessage(message);
        messageDialog.setNegativeText(buttonText);
        messageDialog.setActionListener(actionListener);
        fragment.addLifeCycleObserver(new KGLifeCycleObserver() {
            @Override
            public void onStateChanged(KGLifeCycleEvent event, int state) {
                if (state == 7) {
                    messageDialog.dismiss();
                }
            }
        });
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
        return messageDialog;
    }

    /**
     * Activity variant that adds no lifecycle observer, so nothing here dismisses the dialog when
     * the activity changes state. The caller holds the returned dialog for that.
     */
    public static MessageDialog showActivityDialog(final AbsFrameworkActivity activity, String text, String title, DialogActionListener listener) {

        if (activity == null) {
            return null;
        }

        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleVisible(false);
        dialog.setAutoDismiss(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(1);
        dialog.setMessage(text);
        // The title argument becomes the single button's label, while the dialog's title line
        // stays hidden.
        dialog.setNegativeText(title);
        dialog.setActionListener(listener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

}
