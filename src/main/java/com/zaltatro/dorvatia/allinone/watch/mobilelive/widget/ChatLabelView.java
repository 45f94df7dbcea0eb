package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A short text label shown beside a chat sender (a title or nameplate). A click on the view goes to the listener set with {@link #setOnLabelClickListener}.
 */
public class ChatLabelView extends TextView {
    public interface OnLabelClickListener {
        void onLabelClicked(View view);
    }

    private OnLabelClickListener listener;

    public ChatLabelView(Context context) {
        this(context, null);
    }

    public ChatLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLabelClicked(v);
                }
            }
        });
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }
}
