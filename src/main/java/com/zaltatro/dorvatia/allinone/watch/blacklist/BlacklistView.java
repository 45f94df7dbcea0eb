package com.zaltatro.dorvatia.allinone.watch.blacklist;

/**
 * The page that shows a BlacklistDelegate list: a removal ends its edit mode, and its top-right
 * edit button is shown only while the list can be edited.
 */
public interface BlacklistView extends BlacklistChangeListener {
    void resetEditState();

    void setTopRightVisible(boolean visible);

    @Override
    default void onBlacklistChanged() {
        resetEditState();
    }

    @Override
    default void onEditStateChanged(boolean editable) {
        setTopRightVisible(editable);
    }
}
