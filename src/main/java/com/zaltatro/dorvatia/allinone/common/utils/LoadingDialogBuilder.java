/*
 * Collects dialog options through chainable setters, many of which are second names for the same
 * field (setText, setShowIcon, setDimBehind and others). build() turns them into one of three
 * dialogs: a CommonLoadingDialog when a title is set, a ProgressDialog spinner when progress is
 * shown, or else a plain AlertDialog holding only the message. build() then applies the cancel
 * rules, the dismiss listener and the window look, and shows the dialog only when auto show is on.
 * show() calls build() and shows the result if it is not already showing. Both routes show only
 * through showIfAlive.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;

import com.zaltatro.dorvatia.allinone.redloading.ui.CommonLoadingDialog;

/**
 * Builds the loading dialog (a spinner with an optional message). build() and create() return
 * it without showing it unless auto show (or show on create) is set; show() shows it. The id
 * given with the context names the page the dialog waits for, for the logs.
 */
public class LoadingDialogBuilder {

    private final Context context;
    /**
     * Passed on only to CommonLoadingDialog; the other two dialog kinds ignore it.
     */
    private int pageId;
    private CharSequence message;
    private CharSequence title;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    private boolean transparent;
    private boolean dimEnabled = true;
    private boolean autoShow;
    private boolean showProgress = true;
    private boolean showMessage = true;
    private boolean indeterminate = true;
    private boolean lightBackground;
    private DialogInterface.OnDismissListener onDismissListener;

    public LoadingDialogBuilder(Context context, int pageId) {
        this.context = context;
        this.pageId = pageId;
    }

    public LoadingDialogBuilder setPageId(int pageId) {
        this.pageId = pageId;
        return this;
    }

    public int getPageId() {
        return pageId;
    }

    public LoadingDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public LoadingDialogBuilder setMessage(int resId) {
        // Without a context the message is cleared rather than looked up.
        this.message = context != null ? context.getText(resId) : null;
        return this;
    }

    /**
     * The title of a loading dialog that shows its progress under the title: build() then makes a
     * CommonLoadingDialog (its progress view takes the progress text).
     */
    public LoadingDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public LoadingDialogBuilder setText(CharSequence message) {
        return setMessage(message);
    }

    public LoadingDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoadingDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public LoadingDialogBuilder setOutsideCancelable(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    /** A transparent window: only the spinner shows. */
    public LoadingDialogBuilder setTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public LoadingDialogBuilder setDimEnabled(boolean dim) {
        this.dimEnabled = dim;
        return this;
    }

    public LoadingDialogBuilder setDimBackground(boolean dim) {
        return setDimEnabled(dim);
    }

    public LoadingDialogBuilder setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
        return this;
    }

    public LoadingDialogBuilder setShowOnCreate(boolean show) {
        return setAutoShow(show);
    }

    /** Without the spinner only the message shows. */
    public LoadingDialogBuilder setShowProgress(boolean show) {
        this.showProgress = show;
        return this;
    }

    public LoadingDialogBuilder setShowIcon(boolean show) {
        return setShowProgress(show);
    }

    public LoadingDialogBuilder setShowTips(boolean show) {
        this.showMessage = show;
        return this;
    }

    public LoadingDialogBuilder setShowMessage(boolean show) {
        return setShowTips(show);
    }

    public LoadingDialogBuilder setShowOnBuild(boolean show) {
        return setAutoShow(show);
    }

    public LoadingDialogBuilder setDimBehind(boolean dim) {
        return setDimEnabled(dim);
    }

    /** A blocking dialog cannot be cancelled by the user. */
    public LoadingDialogBuilder setBlocking(boolean blocking) {
        this.cancelable = !blocking;
        // Dialog.setCanceledOnTouchOutside(true) makes the dialog cancelable again, so a blocking
        // dialog must also drop the touch-outside flag.
        if (blocking) {
            this.canceledOnTouchOutside = false;
        }
        return this;
    }

    public LoadingDialogBuilder setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        return this;
    }

    public LoadingDialogBuilder setIsLightBg(boolean light) {
        this.lightBackground = light;
        return this;
    }

    public Dialog showDialog() {
        return show();
    }

    public LoadingDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    @SuppressWarnings("deprecation")
    public Dialog build() {
        // The light or dark device-default dialog theme, used for all three dialog kinds.
        int theme = lightBackground ? android.R.style.Theme_DeviceDefault_Light_Dialog
                : android.R.style.Theme_DeviceDefault_Dialog;
        Dialog dialog;
        // With setShowTips(false) the message is hidden by passing null text, whatever was set.
        CharSequence text = showMessage ? message : null;
        // A title takes precedence: the message, the spinner and indeterminate settings are not
        // used for this kind.
        if (title != null) {
            CommonLoadingDialog loading = new CommonLoadingDialog(context, theme);
            loading.setPageId(pageId);
            loading.setMessage(title);
            dialog = loading;
        } else if (showProgress) {
            ProgressDialog progress = new ProgressDialog(context, theme);
            progress.setIndeterminate(indeterminate);
            // An empty message is not set, leaving only the spinner.
            if (!TextUtils.isEmpty(text)) {
                progress.setMessage(text);
            }
            dialog = progress;
        } else {
            // Without a title or spinner, the message goes into an AlertDialog; null text is
            // passed as it is.
            dialog = new android.app.AlertDialog.Builder(context, theme).setMessage(text).create();
        }
        // The order matters: if canceledOnTouchOutside is true, the second call makes the dialog
        // cancelable even after setCancelable(false).
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        // The window may be null, hence the check. Transparency only clears its background, and
        // turning dim off sets the dim amount to 0.
        Window window = dialog.getWindow();
        if (window != null) {
            if (transparent) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (!dimEnabled) {
                window.setDimAmount(0f);
            }
        }
        // With auto show, build() shows the dialog itself, so create() shows it too.
        if (autoShow) {
            showIfAlive(dialog);
        }
        return dialog;
    }

    public Dialog create() {
        return build();
    }

    public Dialog show() {
        Dialog dialog = build();
        // build() may already have shown the dialog under auto show, and this check keeps it from
        // being shown a second time.
        if (!dialog.isShowing()) {
            showIfAlive(dialog);
        }
        return dialog;
    }

    private void showIfAlive(Dialog dialog) {
        // A context that is not an activity always shows the dialog; an activity context is
        // skipped when DisplayUtils reports it finishing.
        if (!(context instanceof Activity) || !DisplayUtils.isActivityFinishing((Activity) context)) {
            dialog.show();
        }
    }
}
