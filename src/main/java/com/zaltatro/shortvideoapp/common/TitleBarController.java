/*
 * Lets a fragment set the host activity's top bar background and one right-hand TextView. That
 * view is built on first use and then reused for its text, colour and tap.
 */
package com.zaltatro.shortvideoapp.common;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * The host page's title bar as a short-video fragment sets it: its background and one action
 * text on the right with its colour and tap.
 */
public class TitleBarController {

    public interface OnActionClickListener {
        void onClick(View v);
    }

    private final BaseUIActivity activity;
    /**
     * Null until a setter needs it; actionView() creates it and puts it in the bar once, so
     * setters called in any order share one view.
     */
    private TextView actionView;

    public TitleBarController(BaseUIActivity activity) {
        this.activity = activity;
    }

    public void setBackgroundColorRes(int resId) {
        activity.setTopBarBackground(resId);
    }

    private TextView actionView() {
        if (actionView == null) {
            actionView = new TextView(activity);
            // 12 dp of side padding, converted by screen density; a density of 3 gives 36 px.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            actionView.setPadding(padding, 0, padding, 0);
            activity.setTopRightView(actionView);
        }
        return actionView;
    }

    public void setActionTextColorRes(int resId) {
        actionView().setTextColor(activity.getResources().getColor(resId));
    }

    public void setActionText(CharSequence text) {
        actionView().setText(text);
    }

    public void setOnActionClickListener(final OnActionClickListener listener) {
        // A null listener clears the tap; otherwise each click on the view is passed to the given
        // listener.
        actionView().setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
