/*
 * A FrameLayout that holds one status TextView, built and attached during construction so
 * statusView is set before any other method runs. The text is 10sp with a 2dp gap to its compound
 * drawables, and when the view leaves the window any animation in the left drawable is stopped.
 * StatusType collects the int codes for the kinds of status.
 */
package com.zaltatro.dorvatia.allinone.watch.information.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FaLiveStatusView extends FrameLayout {
    private TextView statusView;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {
        public static final int DEFAULT = 0;
        public static final int LIVE = 1;
        public static final int PARTY = 2;
        public static final int VIDEO_PARTY = 4;
        public static final int YUSHENG_LIVE = 3;
    }

    public FaLiveStatusView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FaLiveStatusView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    private void initView() {
        TextView createStatusTextView = createStatusTextView();
        addView(createStatusTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.statusView = createStatusTextView;
    }

    private TextView createStatusTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        // dip2px turns 2dp into pixels for the device's density, so the gap between icon and text
        // has the same physical size on any screen.
        textView.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext(), 2.0f));
        return textView;
    }

    private void stopAnimation() {
        // Index 0 of getCompoundDrawables is the left drawable; it is null when none has been set,
        // and then nothing is stopped.
        AnimationDrawable animationDrawable = (AnimationDrawable) this.statusView.getCompoundDrawables()[0];
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the frame animation from running on after the view has left the
        // screen.
        stopAnimation();
    }
}
