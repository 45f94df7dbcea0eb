package com.zaltatro.dorvatia.allinone.watch.blacklist;

/**
 * What BlacklistDelegate tells its page: the list changed after a removal, and whether the list
 * can be edited now (false while it is empty).
 */
public interface BlacklistChangeListener {
    void onBlacklistChanged();

    void onEditStateChanged(boolean editable);
}
