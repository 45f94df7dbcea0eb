/*
 * Uses AbsPressedReLayout's hook: while pressedEnabled is true, each drawable state change sets
 * the background to the pressed_trans_bg color and requests a redraw, whatever the new state is.
 */
package com.zaltatro.common.widget.pressedLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;

public class KGPressedTransRelativeLayout extends AbsPressedReLayout {
	public KGPressedTransRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public KGPressedTransRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void applyPressedState() {
		super.applyPressedState();
		setBackgroundColor(getResources().getColor(KuqunResources.ColorIds.pressed_trans_bg));
		invalidate();
	}
}
