/*
 * Holds one int index, set once through the constructor.
 */
package com.zaltatro.android.common.widget;

public class IndexHolder {
	private int index;

	public IndexHolder(int index) {
		this.index = index;
	}
}
