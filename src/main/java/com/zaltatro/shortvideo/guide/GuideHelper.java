/*
 * Shows at most one guide tip popup at a time, and only while GuideManager's flag is set; the
 * static tip field holds the current popup. Each show call closes the previous tip, then builds a
 * tinted text popup. Tapping it closes it and runs the listener. It also closes when its anchor
 * leaves the window, and closing it unhooks the anchor and clears the tip field.
 */
package com.zaltatro.shortvideo.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The steps of the short-video guide on the material picker: while the guide runs (GuideManager's
 * flag), a tip points at what to tap next; tapping the tip does it.
 */
public class GuideHelper {

    public interface OnGuideClickListener {
        void onClick();
    }

    private static PopupWindow tip;

    public static boolean isShowingGuide() {
        return GuideManager.isGuideShowing();
    }

    public static void setShowingGuide(boolean showing) {
        GuideManager.setGuideShowing(showing);
        // Turning the guide off also removes any tip still on screen.
        if (!showing) {
            dismiss();
        }
    }

    /** Points at the apply button: the picked materials go on to the editor. */
    public static void showApplyGuide(Activity activity, View anchor, OnGuideClickListener listener) {
        if (isShowingGuide() && anchor != null) {
            show(activity, anchor, "点这里，开始制作", Gravity.NO_GRAVITY, listener);
        }
    }

    /** Asks to pick at least minSelectable materials. */
    public static void showCheckGuide(Activity activity, int minSelectable, OnGuideClickListener listener) {
        if (isShowingGuide() && activity != null) {
            // Anchored to the whole window and centred; a minSelectable of 0 or less still reads
            // as 1.
            show(activity, activity.getWindow().getDecorView(), "选择至少" + Math.max(1, minSelectable) + "个素材",
                    Gravity.CENTER, listener);
        }
    }

    private static void show(Activity activity, final View anchor, String text, int gravity, final OnGuideClickListener listener) {
        // A null window token means the anchor is not attached to a window yet, so there is
        // nowhere to show the popup.
        if (activity == null || activity.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        // Keeps the single-tip rule by closing whatever tip is open.
        dismiss();
        TextView view = new TextView(activity);
        // Converts 10 dp to pixels: at density 2 this is 20 px at the sides and 10 px at top and
        // bottom.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setBackgroundColor(0xE6FF3C64);
        view.setTextColor(0xFFFFFFFF);
        view.setText(text);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip closes before the listener runs, so a tip the listener shows next is not
                // closed by this one.
                popup.dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        final View.OnAttachStateChangeListener detach = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                popup.dismiss();
            }
        };
        anchor.addOnAttachStateChangeListener(detach);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.removeOnAttachStateChangeListener(detach);
                // Only clears the field if it still points to this popup, so a newer tip stays
                // tracked.
                if (tip == popup) {
                    tip = null;
                }
            }
        });
        tip = popup;
        // CENTER places the tip in the middle of the window; any other gravity drops it below the
        // anchor.
        if (gravity == Gravity.CENTER) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            popup.showAsDropDown(anchor);
        }
    }

    private static void dismiss() {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
        tip = null;
    }
}
