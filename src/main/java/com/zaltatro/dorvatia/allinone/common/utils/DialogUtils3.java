package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The name part of the app reaches DialogUtils by: the same confirm, tip, custom and
 * two-button dialogs, with the same listeners (DialogUtils.DialogClickListener, DialogCallback).
 * It adds dialogs around a caller's view set up by a Builder.
 */
public class DialogUtils3 extends DialogUtils {

    /**
     * Place and size of a view dialog: offsets x and y, width and height in pixels (0 wraps the
     * content), whether a touch outside closes it, and its gravity.
     */
    public static class SizeParams {
        final int x;
        final int y;
        final int width;
        final int height;
        final boolean canceledOnTouchOutside;
        final int gravity;

        public SizeParams(int x, int y, int width, int height, boolean canceledOnTouchOutside, int gravity) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            this.gravity = gravity;
        }
    }

    /**
     * Set-up of a view dialog: the id of the confirm button inside the view, whether back closes
     * the dialog, and its size.
     */
    public static class Builder {
        int buttonId;
        boolean cancelable = true;
        SizeParams sizeParams;

        public Builder setButtonId(int buttonId) {
            this.buttonId = buttonId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setSizeParams(SizeParams sizeParams) {
            this.sizeParams = sizeParams;
            return this;
        }
    }

    /** A titled tip with one button (showConfirmDialog). */
    public static Dialog showTipsDialog(android.content.Context context, String title, String message, String okText,
                                        DialogClickListener listener) {
        return showConfirmDialog(context, title, message, okText, listener);
    }

    /**
     * Tells a user without VIP that the emoticon tapped is for VIP members only; the confirm
     * button opens the VIP mall.
     */
    public static Dialog showEmoticonVipDialog(final android.content.Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        return showDialog(context, null, "该表情为VIP专属，开通VIP即可使用", "开通VIP", "取消",
                new DialogClickListener() {
                    @Override
                    public void onOKClick(android.content.DialogInterface dialog) {
                        dialog.dismiss();
                        com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.showH5VipMall(context);
                    }
                });
    }

    /** Another name of showEmoticonVipDialog. */
    public static Dialog showVipDialog(Activity activity) {
        return showEmoticonVipDialog(activity);
    }

    /** A message without title and two buttons (showDialog). */
    public static Dialog showTwoButtonDialog(Activity activity, String message, String okText, String cancelText,
                                             DialogClickListener listener) {
        return showDialog(activity, null, message, okText, cancelText, listener);
    }

    /** A titled message and two buttons; whether back and a touch outside close it. */
    public static Dialog showTwoButtonDialog(Activity activity, String title, String message, String okText,
                                             String cancelText, boolean cancelable, boolean canceledOnTouchOutside,
                                             DialogClickListener listener) {
        return showDialog(activity, title, message, okText, cancelText, cancelable, canceledOnTouchOutside, listener);
    }

    /** A titled message and one button; whether back closes it. */
    public static Dialog showOneButtonDialog(android.content.Context context, CharSequence title, CharSequence message,
                                             CharSequence okText, boolean cancelable, DialogClickListener listener) {
        return showConfirmDialog(context, title, message, okText, cancelable, listener);
    }

    /** A titled tip with the given button text (showConfirmDialog). */
    public static Dialog showTipDialog(android.content.Context context, CharSequence title, CharSequence message,
                                       CharSequence okText, DialogClickListener listener) {
        return showConfirmDialog(context, title, message, okText, listener);
    }

    /** As showTipDialog with the button text; whether back closes it. */
    public static Dialog showTipDialog(android.content.Context context, CharSequence title, CharSequence message,
                                       CharSequence okText, boolean cancelable, DialogClickListener listener) {
        return showConfirmDialog(context, title, message, okText, cancelable, listener);
    }

    /** As showTipDialog with the button text; whether back and a touch outside close it. */
    public static Dialog showTipDialog(android.content.Context context, CharSequence title, CharSequence message,
                                       CharSequence okText, boolean cancelable, boolean canceledOnTouchOutside,
                                       DialogClickListener listener) {
        return showSingleButtonDialog(context, title, message, okText, cancelable, canceledOnTouchOutside, listener);
    }

    /**
     * Fits a shown dialog's window to the screen after the screen size changed (a fold or unfold):
     * a width wider than the screen now is cut to the screen width.
     */
    public static void adaptWindow(Window window, android.content.Context context) {
        if (window == null || context == null) {
            return;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp.width > screenWidth) {
            lp.width = screenWidth;
        }
        window.setAttributes(lp);
    }

    /**
     * A dialog around the caller's view: a tap on the view with okButtonId calls onOKClick, one on
     * the view with cancelButtonId (and back) onCancelClick. Built, shown and returned (a caller
     * keeps it and shows it again with show()).
     */
    public static Dialog createConfirmDialog(android.content.Context context, View content, int okButtonId,
                                             int cancelButtonId, final DialogClickListener listener) {
        final Dialog dialog = createCustomDialog(context, content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER, true, false, 0);
        View okButton = content.findViewById(okButtonId);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOKClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        View cancelButton = content.findViewById(cancelButtonId);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancelClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        if (listener != null) {
            dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface d) {
                    listener.onCancelClick(d);
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * Shows the view as a dialog set up by the builder; a tap on its confirm button calls
     * onOKClick, a cancel (back or outside) onCancelClick. Null while the activity is finishing.
     */
    public static Dialog show(Activity activity, View content, Builder builder, final DialogClickListener listener) {
        if (activity == null || activity.isFinishing() || content == null) {
            return null;
        }
        Builder options = builder == null ? new Builder() : builder;
        SizeParams size = options.sizeParams;
        int width = size == null || size.width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : size.width;
        int height = size == null || size.height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : size.height;
        int gravity = size == null ? android.view.Gravity.CENTER : size.gravity;
        boolean outside = size != null && size.canceledOnTouchOutside;
        final Dialog dialog = createCustomDialog(activity, content, width, height, gravity, options.cancelable, outside, 0);
        if (size != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.x = size.x;
                lp.y = size.y;
                window.setAttributes(lp);
            }
        }
        if (options.buttonId != 0) {
            View button = content.findViewById(options.buttonId);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOKClick(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
        if (listener != null) {
            dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface d) {
                    listener.onCancelClick(d);
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * Asks before a quick gift is sent: the count and the star coins it costs, with a "don't ask
     * again" box. On confirm the gift event is posted (EventBus2) and, with the box ticked, false
     * is stored under spKey so later sends skip this dialog; then the listener's onOKClick runs.
     * Cancel only calls the listener's onCancelClick. Null while the activity can't show it.
     */
    public static Dialog showFastGiftDialog(Activity activity, final com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarGiftEvent event,
                                            final String spKey, final DialogClickListener listener) {
        if (activity == null || activity.isFinishing() || event == null) {
            return null;
        }
        final android.content.Context appContext = activity.getApplicationContext();
        android.widget.LinearLayout content = new android.widget.LinearLayout(activity);
        content.setOrientation(android.widget.LinearLayout.VERTICAL);
        android.widget.TextView message = new android.widget.TextView(activity);
        String giftName = event.giftList != null ? event.giftList.name : null;
        long price = event.gift != null ? event.gift.price * event.count : 0;
        message.setText("确定赠送" + event.count + "个" + (android.text.TextUtils.isEmpty(giftName) ? "礼物" : giftName)
                + (price > 0 ? "（" + price + "星币）" : "") + "？");
        content.addView(message);
        final android.widget.CheckBox noMoreAsk = new android.widget.CheckBox(activity);
        noMoreAsk.setText("下次不再提示");
        content.addView(noMoreAsk);
        return showCustomDialog(activity, content, "赠送", "取消", new DialogClickListener() {
            @Override
            public void onOKClick(android.content.DialogInterface dialog) {
                if (noMoreAsk.isChecked() && spKey != null) {
                    SpUtils.put(appContext, spKey, Boolean.FALSE);
                }
                com.zaltatro.dorvatia.allinone.common.viewer.EventBus2.getInstance().post(event);
                if (listener != null) {
                    listener.onOKClick(dialog);
                }
            }

            @Override
            public void onCancelClick(android.content.DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelClick(dialog);
                }
            }
        });
    }
}
