/*
 * Click listener that is also told the view, its tag and the resulting on state.
 */
package com.zaltatro.android.common.widget;

import android.view.View;

public interface ToggleClickListener extends View.OnClickListener {
	void onToggle(View v, Object tag, boolean on);
}
