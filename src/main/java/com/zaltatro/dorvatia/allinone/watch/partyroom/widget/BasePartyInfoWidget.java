package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the mic seat widgets of a party room (audio and video seats), so the room can treat
 * every seat as one kind of view, for example to find where gift animations fly to.
 */
public abstract class BasePartyInfoWidget extends FrameLayout {

    public BasePartyInfoWidget(Context context) {
        super(context);
    }

    public BasePartyInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePartyInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePartyInfoWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
