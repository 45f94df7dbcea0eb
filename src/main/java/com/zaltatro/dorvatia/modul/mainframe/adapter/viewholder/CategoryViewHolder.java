package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;

/**
 * A card of the home / category room lists. The list hands it new room info and focus changes
 * while it is on screen; a card overrides the steps it reacts to.
 */
public interface CategoryViewHolder {

    /** The room info of a visible card was refreshed in place. */
    default void bindBaseInfo(CategoryBaseInfo info) {
        onInfoChanged(info);
    }

    default void onInfoChanged(CategoryBaseInfo info) {
        onInfoUpdated(info);
    }

    /** Called with the changed info; a card that shows live values rebinds them here. */
    default void onInfoUpdated(CategoryBaseInfo info) {
    }

    /** The card got or lost the focus of the list (the one that plays). */
    default void setFocus(boolean focus) {
        onVisibleChanged(focus);
    }

    default void onVisibleChanged(boolean visible) {
    }

    /** Lays the card out again, e.g. after the list mode changed. */
    default void refresh() {
    }

    /** The card leaves the list for good. */
    default void onRelease() {
    }
}
