package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A badge icon shown in a chat line of the room. A click on the view goes to the listener set with {@link #setOnBadgeClickListener}.
 */
public class RoomBadgeView extends ImageView {
    public interface OnBadgeClickListener {
        void onIconClicked(View view);
    }

    private OnBadgeClickListener listener;

    public RoomBadgeView(Context context) {
        this(context, null);
    }

    public RoomBadgeView(Context context, AttributeSet attrs) {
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

    public void setOnBadgeClickListener(OnBadgeClickListener listener) {
        this.listener = listener;
    }
}
