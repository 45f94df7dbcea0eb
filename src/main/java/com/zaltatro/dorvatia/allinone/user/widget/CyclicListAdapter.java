/*
 * Makes a list look endless to a wrapping gallery. With two or more items the count is
 * Integer.MAX_VALUE, and each position is folded back onto the real list by remainder.
 */
package com.zaltatro.dorvatia.allinone.user.widget;

import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;

public abstract class CyclicListAdapter<T> extends BaseListAdapter<T> {
	public int getRealPosition(int position) {
		if (items.size() == 0) {
			return 0;
		}
		// With 3 items, position 7 maps to 7 % 3 = 1.
		return position % items.size();
	}

	public T getRealItem(int position) {
		if (items == null || getRealPosition(position) >= items.size()) {
			return null;
		}
		return items.get(getRealPosition(position));
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		// A single item is not repeated, so it gives a count of 1 and cannot wrap.
		return items.size() > 1 ? Integer.MAX_VALUE : items.size();
	}
}
