package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An icon shown beside a chat sender (a badge or level picture). A click on the view goes to the listener set with {@link #setOnIconClickListener}.
 */
public class ChatIconView extends ImageView {
    public interface OnIconClickListener {
        void onIconClicked(View view);
    }

    private OnIconClickListener listener;

    public ChatIconView(Context context) {
        this(context, null);
    }

    public ChatIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClicked(v);
                }
            }
        });
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.listener = listener;
    }
}
