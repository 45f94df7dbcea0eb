package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A tag shown in a chat line (a plate or mark of the sender). A click on the view goes to the listener set with {@link #setOnTagClickListener}.
 */
public class ChatTagView extends TextView {
    public interface OnTagClickListener {
        void onClicked(View view);
    }

    private OnTagClickListener listener;

    public ChatTagView(Context context) {
        this(context, null);
    }

    public ChatTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(v);
                }
            }
        });
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }
}
