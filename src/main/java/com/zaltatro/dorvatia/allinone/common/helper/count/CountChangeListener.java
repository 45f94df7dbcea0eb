package com.zaltatro.dorvatia.allinone.common.helper.count;

/**
 * Hears that a list's counts changed: how many items are loaded (count) and how many there are in
 * all (totalCount). The base keeps the latest pair; subclasses pass the change on and call super.
 */
public class CountChangeListener {
    protected int count;
    protected int totalCount;

    public void onCountChanged(int count, int totalCount) {
        this.count = count;
        this.totalCount = totalCount;
    }
}
