/*
 * Base list adapter for looping pagers: with more than one item it reports Integer.MAX_VALUE pages
 * and maps each page position onto the items by modulo, while zero or one item is shown as is.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;

public abstract class LoopPagerAdapter<T> extends BaseListAdapter<T> {
    /**
     * Example: 4 items, position 10 gives index 2.
     */
    public int getRealPosition(int position) {
        if (this.items.size() == 0) {
            return 0;
        }
        return position % this.items.size();
    }

    public T getRealItem(int position) {
        if (this.items != null && getRealPosition(position) < this.items.size()) {
            return this.items.get(getRealPosition(position));
        }
        return null;
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        // More than one item: report a huge count so the pages loop endlessly.
        if (this.items.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return this.items.size();
    }
}
