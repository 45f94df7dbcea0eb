package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The plate of the sender shown in a chat line of the room. A click on the view goes to the listener set with {@link #setPlateClickListener}.
 */
public class PlateView extends TextView {
    public interface PlateClickListener {
        void onClicked(View view);
    }

    private PlateClickListener listener;

    public PlateView(Context context) {
        this(context, null);
    }

    public PlateView(Context context, AttributeSet attrs) {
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

    public void setPlateClickListener(PlateClickListener listener) {
        this.listener = listener;
    }
}
