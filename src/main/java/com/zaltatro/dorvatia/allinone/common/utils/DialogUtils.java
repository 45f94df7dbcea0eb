/*
 * Builds Android dialogs around two cores. build assembles an AlertDialog from an optional title,
 * message, view and two button labels, and show checks canShow before building and showing it, so
 * every call through show returns null for a null context or a finishing activity and otherwise
 * returns the dialog already on screen. createCustomDialog makes a titleless Dialog holding only a
 * given view and sizes its window. Its id-based overload wires buttons found inside that view, and
 * the show wrappers, the bottom variants and the offset variant build on it. The many public
 * overloads differ only in the labels and cancel flags they fix before forwarding.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The app's common dialogs: a message with one or two buttons, a dialog around a given view,
 * and a loading dialog. A button closes the dialog and then tells the listener; an empty button
 * text leaves that button out. Nothing is shown for a finishing activity.
 */
public class DialogUtils {

    /** Told which button closed a dialog. */
    public interface DialogClickListener {
        /**
         * Called by build's positive button after the dialog is dismissed. createCustomDialog's
         * okId view calls it without dismissing, so a listener used there must close the dialog
         * itself.
         */
        void onOKClick(DialogInterface dialog);

        /** The dialog is already closed; a listener that needs nothing more keeps this. */
        default void onCancelClick(DialogInterface dialog) {
        }
    }

    /**
     * Adds nothing to DialogClickListener; showConfirm declares this type, and any method taking a
     * DialogClickListener accepts it too.
     */
    public interface DialogCallback extends DialogClickListener {
    }

    /**
     * Likewise adds nothing to DialogClickListener and can be passed wherever one is expected.
     */
    public interface OnDialogClickListener extends DialogClickListener {
    }

    /**
     * True for any non-null context that is not an Activity; an Activity passes only while
     * DisplayUtils.isActivityFinishing reports false. Each show path checks it first and returns
     * null rather than opening a dialog on a closing screen.
     */
    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !DisplayUtils.isActivityFinishing((Activity) context);
    }

    /**
     * Assembles the AlertDialog without showing it; the title and message are set only when
     * non-empty. Button texts follow three cases: null omits the button, an empty text gets a
     * fixed default label, and any other text is used as given. Nothing here checks the context,
     * so the create methods that call it directly need a usable one.
     */
    static AlertDialog build(Context context, CharSequence title, CharSequence message, View content,
                                     CharSequence okText, CharSequence cancelText, boolean cancelable,
                                     boolean canceledOnTouchOutside, final DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (content != null) {
            builder.setView(content);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // An empty button text (not null) is the plain label: callers pass "" for a confirm/cancel pair.
        if (okText != null && okText.length() == 0) {
            // Example: okText "" with cancelText null gives a single button with the default
            // label, while okText null with cancelText "" gives only a negative button.
            okText = "确定";
        }
        if (cancelText != null && cancelText.length() == 0) {
            cancelText = "取消";
        }
        // Tested again after the replacement, so only a null text is still empty here, and it
        // leaves the positive button out.
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissed before the listener runs, so onOKClick always receives an already
                    // closed dialog; DialogUtils2's showDialog replaces this handler when OK must
                    // keep the dialog open.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOKClick(dialog);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Same order for the negative button: dismiss first, then onCancelClick, which
                    // by default does nothing.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClick(dialog);
                    }
                }
            });
        }
        // cancelable governs the back key; no cancel listener is set here, so closing by back or
        // by an outside touch reaches neither listener method.
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        // Applied to the created dialog because AlertDialog.Builder has no outside-touch option.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * The single path for shown message dialogs: null when canShow refuses, otherwise build's
     * dialog, already shown.
     */
    static Dialog show(Context context, CharSequence title, CharSequence message, View content,
                               CharSequence okText, CharSequence cancelText, boolean cancelable,
                               boolean canceledOnTouchOutside, DialogClickListener listener) {
        if (!canShow(context)) {
            return null;
        }
        AlertDialog dialog = build(context, title, message, content, okText, cancelText, cancelable,
                canceledOnTouchOutside, listener);
        dialog.show();
        return dialog;
    }

    // ---- one button ----

    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, DialogClickListener listener) {
        // One button: cancelText null drops the negative button; back closes the dialog, an
        // outside touch does not.
        return show(context, title, message, null, okText, null, true, false, listener);
    }

    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, boolean cancelable, DialogClickListener listener) {
        return show(context, title, message, null, okText, null, cancelable, false, listener);
    }

    /**
     * Same dialog as the showConfirmDialog that takes a cancelable flag.
     */
    public static Dialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence okText, boolean cancelable, DialogClickListener listener) {
        return show(context, title, message, null, okText, null, cancelable, false, listener);
    }

    public static Dialog showSingleButtonDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence okText, DialogClickListener listener) {
        return show(context, title, message, null, okText, null, true, false, listener);
    }

    /**
     * The only one-button form here that lets the caller choose whether an outside touch closes
     * it.
     */
    public static Dialog showSingleButtonDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence okText, boolean cancelable,
                                                boolean canceledOnTouchOutside, DialogClickListener listener) {
        return show(context, title, message, null, okText, null, cancelable, canceledOnTouchOutside, listener);
    }

    public static Dialog showMessageDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, DialogClickListener listener) {
        return show(context, title, message, null, okText, null, true, false, listener);
    }

    /** A titled text with one button labelled as the system's OK. */
    public static Dialog showTipDialog(Context context, CharSequence title, CharSequence message,
                                       DialogClickListener listener) {
        // A null context yields a null label, but canShow then refuses that null context, so the
        // call returns null. Unlike the other one-button forms here, an outside touch closes this
        // one.
        return show(context, title, message, null, context != null ? context.getText(android.R.string.ok) : null,
                null, true, true, listener);
    }

    // ---- two buttons ----

    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, CharSequence cancelText, DialogClickListener listener) {
        // Two buttons with fixed flags: back closes the dialog, an outside touch does not. A null
        // text drops its button, and "" gets the default label.
        return show(context, title, message, null, okText, cancelText, true, false, listener);
    }

    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, CharSequence cancelText, boolean cancelable,
                                           boolean canceledOnTouchOutside, DialogClickListener listener) {
        return show(context, title, message, null, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    public static Dialog showDialog(Context context, CharSequence title, CharSequence message,
                                    CharSequence okText, CharSequence cancelText, DialogClickListener listener) {
        return show(context, title, message, null, okText, cancelText, true, false, listener);
    }

    public static Dialog showDialog(Context context, CharSequence title, CharSequence message,
                                    CharSequence okText, CharSequence cancelText, boolean cancelable,
                                    DialogClickListener listener) {
        return show(context, title, message, null, okText, cancelText, cancelable, false, listener);
    }

    public static Dialog showDialog(Context context, CharSequence title, CharSequence message,
                                    CharSequence okText, CharSequence cancelText, boolean cancelable,
                                    boolean canceledOnTouchOutside, DialogClickListener listener) {
        return show(context, title, message, null, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    /**
     * Identical to the two-button showDialog; only the listener's declared type differs.
     */
    public static Dialog showConfirm(Context context, CharSequence title, CharSequence message,
                                     CharSequence okText, CharSequence cancelText, DialogCallback callback) {
        return show(context, title, message, null, okText, cancelText, true, false, callback);
    }

    public static Dialog showCustomDialog(Context context, View content, CharSequence okText,
                                          CharSequence cancelText, DialogClickListener listener) {
        // No title or message: the dialog shows the view plus whichever buttons have texts.
        return show(context, null, null, content, okText, cancelText, true, false, listener);
    }

    /** The view under a title and message, with two buttons; whether back and a touch outside close it. */
    public static Dialog showViewDialog(Context context, View content, CharSequence title, CharSequence message,
                                        CharSequence okText, CharSequence cancelText, boolean cancelable,
                                        boolean canceledOnTouchOutside, DialogClickListener listener) {
        return show(context, title, message, content, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    public static Dialog showCustomDialog(Context context, CharSequence title, CharSequence message,
                                          CharSequence okText, CharSequence cancelText, DialogClickListener listener) {
        return show(context, title, message, null, okText, cancelText, true, false, listener);
    }

    /** Built and returned, not shown. */
    public static Dialog createConfirmDialog(Context context, CharSequence title, CharSequence message,
                                             CharSequence okText, CharSequence cancelText, boolean cancelable,
                                             DialogClickListener listener) {
        // Skips canShow, so the context is not checked here; the caller decides when to show the
        // dialog.
        return build(context, title, message, null, okText, cancelText, cancelable, false, listener);
    }

    public static Dialog createConfirmDialog(Context context, CharSequence message, CharSequence okText,
                                             CharSequence cancelText, DialogClickListener listener) {
        // The titleless form of the above, closable by back but not by an outside touch.
        return build(context, null, message, null, okText, cancelText, true, false, listener);
    }

    // ---- a dialog around a view ----

    /**
     * A dialog showing only the view, width and height as in ViewGroup.LayoutParams, placed by
     * gravity, in the given theme. Built and returned, not shown.
     */
    public static Dialog createCustomDialog(Context context, View content, int width, int height, int gravity,
                                            boolean cancelable, boolean canceledOnTouchOutside, int themeResId) {
        // themeResId 0 leaves the choice to Dialog, which then uses the context's default dialog
        // theme.
        Dialog dialog = new Dialog(context, themeResId);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view that already has a parent cannot be added to another, so it is detached first;
        // this lets one view be reused for a new dialog. content must not be null, since getParent
        // is called on it.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Size and gravity are set on the window, not the view: width and height take pixels or
        // the LayoutParams constants MATCH_PARENT and WRAP_CONTENT, and gravity places the window
        // on screen.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.gravity = gravity;
            window.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * A centred dialog showing only the view, width and height in pixels (0 wraps the content):
     * a tap on the view's okId button calls onOKClick, on its cancelId button or a cancel (back)
     * onCancelClick; without a listener both buttons close it. Built and returned, not shown.
     */
    public static Dialog createCustomDialog(Context context, View content, int okId, int cancelId, int width,
                                            int height, final DialogClickListener listener) {
        // 0 maps to WRAP_CONTENT, so width 0 with height 600 gives a window as wide as its content
        // and 600 px tall. The dialog is centred, closable by back but not by an outside touch, in
        // the default theme.
        final Dialog dialog = createCustomDialog(context, content,
                width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height,
                android.view.Gravity.CENTER, true, false, 0);
        // An id of 0 skips the lookup, and an id not found in the view leaves that button unwired.
        View ok = okId == 0 ? null : content.findViewById(okId);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the OK view does not dismiss the dialog, unlike build's
                    // buttons; the listener decides when to close it.
                    if (listener != null) {
                        listener.onOKClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        View cancel = cancelId == 0 ? null : content.findViewById(cancelId);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likewise the cancel view only calls onCancelClick, so a listener that keeps
                    // the empty default leaves the dialog open on that tap.
                    if (listener != null) {
                        listener.onCancelClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        // A back-key cancel also closes the dialog, so onCancelClick comes both from the cancel
        // view, with the dialog still open, and from back, with the dialog closing.
        if (listener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    listener.onCancelClick(d);
                }
            });
        }
        return dialog;
    }

    /** As createCustomDialog with okId and cancelId, shown; null while the context can't show one. */
    public static Dialog showCustomDialog(Context context, View content, int okId, int cancelId, int width,
                                          int height, DialogClickListener listener) {
        // content is checked here because createCustomDialog reads its parent and looks up ids in
        // it without a null test.
        if (!canShow(context) || content == null) {
            return null;
        }
        Dialog dialog = createCustomDialog(context, content, okId, cancelId, width, height, listener);
        dialog.show();
        return dialog;
    }

    /** As above, sized to the view's content. */
    public static Dialog showCustomDialog(Context context, View content, int okId, int cancelId,
                                          DialogClickListener listener) {
        // Passes 0 for both sizes, which createCustomDialog turns into WRAP_CONTENT.
        return showCustomDialog(context, content, okId, cancelId, 0, 0, listener);
    }

    /**
     * As showCustomDialog sized to the view's content, moved from the centre by xOffset and
     * yOffset pixels (a negative yOffset moves it up).
     */
    public static Dialog showDialog(Context context, View content, int okId, int cancelId, int xOffset,
                                    int yOffset, DialogClickListener listener) {
        Dialog dialog = showCustomDialog(context, content, okId, cancelId, listener);
        // dialog is null when showCustomDialog refused, and it is then returned unchanged.
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // With the centred gravity these act as offsets from the centre, so yOffset -100
            // raises the dialog by 100 px. The window is already shown, so setAttributes updates
            // it in place.
            lp.x = xOffset;
            lp.y = yOffset;
            window.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * Lets the content's own background show: the window gets a transparent background.
     */
    public static void applyWindowStyle(Window window, Context context) {
        // Does nothing when either argument is null.
        if (window == null || context == null) {
            return;
        }
        // A transparent ColorDrawable replaces the theme's window background, leaving only the
        // view's own background visible.
        window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public static Dialog createBottomDialog(Context context, View content, int width, int height, int gravity,
                                            boolean cancelable, boolean canceledOnTouchOutside, int themeResId) {
        // Same as createCustomDialog; the caller's gravity, for example Gravity.BOTTOM, sets the
        // placement.
        return createCustomDialog(context, content, width, height, gravity, cancelable, canceledOnTouchOutside, themeResId);
    }

    public static Dialog showBottomDialog(Context context, View content, int width, int height, int gravity,
                                          boolean cancelable, boolean canceledOnTouchOutside, int themeResId) {
        // Unlike createBottomDialog, this refuses a null context or a finishing activity and
        // returns null.
        if (!canShow(context)) {
            return null;
        }
        Dialog dialog = createCustomDialog(context, content, width, height, gravity, cancelable,
                canceledOnTouchOutside, themeResId);
        dialog.show();
        return dialog;
    }

    // ---- loading ----

    @SuppressWarnings("deprecation")
    public static Dialog showLoadingDialog(Context context, boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        // ProgressDialog is deprecated, hence the suppression. It is indeterminate and has no
        // message set, so it shows only the spinner.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        // An outside touch never closes it; only back can, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
