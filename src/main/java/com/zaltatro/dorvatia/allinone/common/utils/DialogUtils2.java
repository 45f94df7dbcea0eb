/*
 * Adds more overloads of DialogUtils' message dialogs. Most public methods forward straight to
 * DialogUtils.show with no view, differing only in which title, cancel text and cancel flags they
 * fix, so they share its null return for an unusable context and its button rules. The
 * createDialog overloads build without showing, through build or createCustomDialog. A few methods
 * do more around those cores. One joins a sub-title to the message and can keep the dialog open on
 * OK or re-align the message, and one colours the title, a second message part and the OK button.
 * createClickDialog builds its own view with a tappable link line and coloured buttons, which
 * showFeedbackDialog then shows.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * More forms of DialogUtils' dialogs (it has the rest): the same message dialogs with one or two
 * buttons, with the cancel flags where the caller sets them. createDialog builds without showing.
 */
public class DialogUtils2 extends DialogUtils {

    /**
     * Two buttons with back-cancel set by the caller; an outside touch never closes the dialog.
     */
    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, false, listener);
    }

    /**
     * One button: cancelText null drops the negative button; back closes the dialog, an outside
     * touch does not.
     */
    public static Dialog showDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, true, false, listener);
    }

    public static Dialog showDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, cancelable, false, listener);
    }

    /**
     * Passes -1 as messageGravity, which leaves the message's default alignment untouched.
     */
    public static Dialog showDialog(Context context, CharSequence subTitle, CharSequence title, CharSequence message,
                                    CharSequence okText, CharSequence cancelText, boolean cancelable,
                                    boolean canceledOnTouchOutside, boolean singleButton, boolean dismissOnClick,
                                    DialogClickListener listener) {
        return showDialog(context, subTitle, title, message, okText, cancelText, cancelable, canceledOnTouchOutside,
                singleButton, dismissOnClick, -1, listener);
    }

    /**
     * A message dialog: subTitle (when set) is a line above the message; singleButton drops the
     * cancel button; with dismissOnClick false the OK button leaves the dialog open for the listener
     * to close; messageGravity (-1 for the default) places the message text.
     */
    public static Dialog showDialog(Context context, CharSequence subTitle, CharSequence title, CharSequence message,
                                    CharSequence okText, CharSequence cancelText, boolean cancelable,
                                    boolean canceledOnTouchOutside, boolean singleButton, boolean dismissOnClick,
                                    int messageGravity, final DialogClickListener listener) {
        CharSequence body = message;
        // With a sub-title the body becomes one SpannableStringBuilder: subTitle "Note" and
        // message "Saved" give "Note", a newline and "Saved". Without a message the body is the
        // sub-title alone, and without a sub-title the message is used unchanged, spans included.
        if (!TextUtils.isEmpty(subTitle)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(subTitle);
            if (!TextUtils.isEmpty(message)) {
                builder.append('\n').append(message);
            }
            body = builder;
        }
        // singleButton passes null rather than "", because an empty text would still get the
        // default cancel label in build.
        final Dialog dialog = DialogUtils.show(context, title, body, null, okText, singleButton ? null : cancelText,
                cancelable, canceledOnTouchOutside, listener);
        // Null when DialogUtils.show refused the context; none of the adjustments below can then
        // apply.
        if (dialog == null) {
            return null;
        }
        if (messageGravity != -1) {
            // Looked up after show, because the AlertDialog installs its message view only once
            // the dialog has been shown.
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setGravity(messageGravity);
            }
        }
        // Replacing the shown positive button's click handler drops build's handler, so OK neither
        // dismisses nor goes through build's callback. The listener gets onOKClick with the dialog
        // still open and must dismiss it; without a listener the button does nothing. The cancel
        // button keeps build's dismiss-then-notify order.
        if (!dismissOnClick && dialog instanceof AlertDialog) {
            View okButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            if (okButton != null) {
                okButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onOKClick(dialog);
                    }
                });
            }
        }
        return dialog;
    }

    /**
     * One button, closable by back and by an outside touch, with the caller's OK label instead of
     * the system one.
     */
    public static Dialog showTipDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, true, true, listener);
    }

    /**
     * No title; the message with up to two buttons, back-cancel set by the caller.
     */
    public static Dialog showCustomDialog(Context context, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, null, message, null, okText, cancelText, cancelable, false, listener);
    }

    public static Dialog showMessageDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, cancelable, canceledOnTouchOutside, listener);
    }

    public static Dialog showAlertDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, true, false, listener);
    }

    public static Dialog showSingleButtonDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, cancelable, false, listener);
    }

    /**
     * Same dialog as showSingleButtonDialog with a cancelable flag.
     */
    public static Dialog showOneButtonDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, cancelable, false, listener);
    }

    public static Dialog showOneButtonDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, cancelable, canceledOnTouchOutside, listener);
    }

    public static Dialog showTwoButtonDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    /**
     * An overload of the inherited show that omits its View parameter, always passing null.
     */
    public static Dialog show(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    /**
     * One button; back closes the dialog, an outside touch does not.
     */
    public static Dialog show(Context context, CharSequence title, CharSequence message, CharSequence okText, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, true, false, listener);
    }

    public static Dialog showSimpleDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, false, listener);
    }

    public static Dialog showDialogWithFlags(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    public static Dialog showConfirmDialogWithFlag(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, false, listener);
    }

    public static Dialog showMessageConfirmDialog(Context context, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, null, message, null, okText, cancelText, cancelable, false, listener);
    }

    public static Dialog showConfirmDialogEx(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    public static Dialog showCancelableDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, false, listener);
    }

    public static Dialog showDialogWithOptions(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, boolean canceledOnTouchOutside, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    /**
     * Same dialog as showConfirmDialog with cancelable, showSimpleDialog,
     * showConfirmDialogWithFlag and showCancelableDialog.
     */
    public static Dialog showConfirm(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, boolean cancelable, DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, cancelText, cancelable, false, listener);
    }

    /**
     * Built without canShow, so a finishing activity is not refused here; the caller shows the
     * dialog.
     */
    public static Dialog createDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, DialogClickListener listener) {
        return build(context, title, message, null, okText, cancelText, true, false, listener);
    }

    /**
     * One-button build; cancelText null omits the negative button.
     */
    public static Dialog createDialog(Context context, CharSequence title, CharSequence message, CharSequence okText, boolean cancelable, DialogClickListener listener) {
        return build(context, title, message, null, okText, null, cancelable, false, listener);
    }

    /** A dialog around the view, sized to its content and centred; built, not shown. */
    public static Dialog createDialog(Context context, View content) {
        // Sized to its content and centred, closable by back and by an outside touch, with theme 0
        // for the context's default dialog theme.
        return createCustomDialog(context, content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, true, 0);
    }

    /**
     * Same as createDialog(context, content).
     */
    public static Dialog createCustomDialog(Context context, View content) {
        return createDialog(context, content);
    }

    public static Dialog createDialog(Context context, View content, int width, int height, int gravity,
                                      boolean cancelable, boolean canceledOnTouchOutside, int themeResId) {
        return createCustomDialog(context, content, width, height, gravity, cancelable, canceledOnTouchOutside, themeResId);
    }

    /** As createDialog above; dimBehind false clears the dimming behind the window. */
    public static Dialog createDialog(Context context, View content, int width, int height, int gravity,
                                      boolean cancelable, boolean canceledOnTouchOutside, int themeResId, boolean dimBehind) {
        // The flag is cleared on the window before it is shown, so the screen behind stays
        // undimmed once it appears.
        Dialog dialog = createDialog(context, content, width, height, gravity, cancelable, canceledOnTouchOutside, themeResId);
        if (!dimBehind && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    public static Dialog showCustomDialog(Context context, CharSequence title, CharSequence message,
                                          CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside,
                                          DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, cancelable, canceledOnTouchOutside, listener);
    }

    public static Dialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside,
                                           DialogClickListener listener) {
        return DialogUtils.show(context, title, message, null, okText, null, cancelable, canceledOnTouchOutside, listener);
    }

    public static Dialog showDialog(Context context, CharSequence title, CharSequence message, CharSequence okText,
                                    boolean cancelable, boolean canceledOnTouchOutside, DialogClickListener listener) {
        // The unqualified show with nine arguments resolves to DialogUtils.show, since this
        // class's own show overloads take five and eight.
        return show(context, title, message, null, okText, null, cancelable, canceledOnTouchOutside, listener);
    }

    /**
     * A two-button message dialog whose message has a second part in its own colour below it; the
     * title and the OK button take the given colours.
     */
    public static Dialog showDialog(Context context, CharSequence title, CharSequence message,
                                    CharSequence subMessage, int subMessageColor, CharSequence okText,
                                    CharSequence cancelText, boolean cancelable, int titleColor, int okColor,
                                    DialogClickListener listener) {
        // The body is built even when both parts are empty; an empty builder then counts as empty
        // in build, which sets no message.
        SpannableStringBuilder body = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(message)) {
            body.append(message);
        }
        if (!TextUtils.isEmpty(subMessage)) {
            // The newline goes in only between two present parts, so a lone subMessage has no
            // leading blank line.
            if (body.length() > 0) {
                body.append('\n');
            }
            // start marks where subMessage begins. With message "Hi" and subMessage "Go", start is
            // 3 and the colour span covers 3 to 5, leaving "Hi" uncoloured.
            int start = body.length();
            body.append(subMessage);
            body.setSpan(new ForegroundColorSpan(subMessageColor), start, body.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        CharSequence coloredTitle = title;
        // The title is copied into a SpannableString so the colour is attached to the copy; an
        // empty title stays as given, and build then sets none.
        if (!TextUtils.isEmpty(title)) {
            SpannableString span = new SpannableString(title);
            span.setSpan(new ForegroundColorSpan(titleColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            coloredTitle = span;
        }
        // Nine arguments reach DialogUtils.show, which may return null.
        Dialog dialog = show(context, coloredTitle, body, null, okText, cancelText, cancelable, false, listener);
        // The positive button exists only after show; instanceof is false for a null dialog, which
        // is then returned as null.
        if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(okColor);
        }
        return dialog;
    }

    /**
     * Like createClickDialog, and shown at once; null when the context can no longer show a dialog.
     */
    public static Dialog showFeedbackDialog(Context context, CharSequence title, CharSequence message,
                                            CharSequence linkText, int linkColor, CharSequence leftText,
                                            CharSequence rightText, boolean singleButton, int leftColor, int rightColor,
                                            DialogClickListener listener, View.OnClickListener linkListener) {
        // The same test as DialogUtils' canShow, repeated inline: a null context or a finishing
        // activity returns null before anything is built.
        if (context == null || (context instanceof Activity && DisplayUtils.isActivityFinishing((Activity) context))) {
            return null;
        }
        // createClickDialog reads the context's resources, so it must run only after the null
        // check above.
        Dialog dialog = createClickDialog(context, title, message, linkText, linkColor, leftText, rightText,
                singleButton, leftColor, rightColor, listener, linkListener);
        dialog.show();
        return dialog;
    }

    /**
     * A message dialog with a tappable link line above the message (linkListener hears it) and two
     * buttons: the left one cancels, the right one confirms; with singleButton only the right one.
     * The buttons take the given colours. Built, not shown.
     */
    public static Dialog createClickDialog(Context context, CharSequence title, CharSequence message,
                                           CharSequence linkText, int linkColor, CharSequence leftText,
                                           CharSequence rightText, boolean singleButton, final int leftColor,
                                           final int rightColor, DialogClickListener listener,
                                           View.OnClickListener linkListener) {
        // 20 dp converted to pixels, with the cast dropping fractions: at density 2.0 padding is
        // 40 px, giving 40 px sides and a 20 px top.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);
        // Each line is added only when its text is non-empty, so an empty link and message leave
        // just the padded empty layout.
        if (!TextUtils.isEmpty(linkText)) {
            TextView link = new TextView(context);
            link.setText(linkText);
            link.setTextColor(linkColor);
            // linkListener is attached as given and is separate from the button listener.
            link.setOnClickListener(linkListener);
            content.addView(link);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            // The top padding separates the message from the link line above it.
            text.setPadding(0, padding / 2, 0, 0);
            content.addView(text);
        }
        // The message is passed as null here because its text already sits in the custom view.
        // rightText becomes the positive button and leftText the negative one, which singleButton
        // drops. Back and an outside touch close the dialog without reaching the listener.
        final AlertDialog dialog = build(context, title, null, content, rightText,
                singleButton ? null : leftText, true, true, listener);
        // Colours are applied in onShow because getButton returns null until the dialog is shown;
        // the listener runs on each show, so they are re-applied each time.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(rightColor);
                }
                // Null in the singleButton case, where build added no negative button.
                if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(leftColor);
                }
            }
        });
        return dialog;
    }
}
