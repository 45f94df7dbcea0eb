/*
 * Callback interface with a single no-argument onAction method that signals an action.
 */
package com.zaltatro.android.common.widget;

public interface ActionListener {
	void onAction();
}
