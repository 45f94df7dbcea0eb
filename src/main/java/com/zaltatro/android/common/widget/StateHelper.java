/*
 * Declares an empty abstract nested class, SlotHolder, and a reset method with no body.
 */
package com.zaltatro.android.common.widget;

public class StateHelper {
	public abstract static class SlotHolder {

	}

	public void reset() {
	}
}
