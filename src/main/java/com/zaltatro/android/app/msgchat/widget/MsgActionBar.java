package com.zaltatro.android.app.msgchat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of actions shown over a long-pressed chat message (copy, resend). Each action is a
 * view with the action's id; a click hands that view to the listener set with
 * setOnActionClickListener and then runs the dismiss action, if any.
 */
public class MsgActionBar extends LinearLayout {

    private OnClickListener actionClickListener;
    private Runnable dismissAction;

    private final OnClickListener innerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionClickListener != null) {
                actionClickListener.onClick(v);
            }
            if (dismissAction != null) {
                dismissAction.run();
            }
        }
    };

    public MsgActionBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(dp(4));
        setBackground(background);
    }

    /** Adds an action with the given view id and label at the end of the row. */
    public void addAction(int id, CharSequence label) {
        TextView action = new TextView(getContext());
        action.setId(id);
        action.setText(label);
        action.setTextColor(Color.WHITE);
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        action.setGravity(Gravity.CENTER);
        int horizontal = dp(14);
        int vertical = dp(8);
        action.setPadding(horizontal, vertical, horizontal, vertical);
        action.setOnClickListener(innerClickListener);
        addView(action, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public int getActionCount() {
        return getChildCount();
    }

    public void setOnActionClickListener(OnClickListener listener) {
        this.actionClickListener = listener;
    }

    /** Run after every action click, e.g. to close the window holding the bar. */
    public void setDismissAction(Runnable dismissAction) {
        this.dismissAction = dismissAction;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
