package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;

/**
 * The page that hosts a message centre list. Older hosts answer under the names onItemClick,
 * getSourceType and isOtherPageActive; the stack hosts answer under onEntityUpdate, getJumpSource
 * and isHiddenOrPaused. Each pair is one question, so a host implements one name of each pair and
 * the other name hands on to it.
 */
public interface MsgCenterHost {

    /**
     * A list item was tapped.
     */
    default void onItemClick(BaseMsgCenterItem item) {
        onEntityUpdate(item);
    }

    default void onEntityUpdate(BaseMsgCenterItem item) {
        onItemClick(item);
    }

    /**
     * Where the list was opened from (1 message centre, 2 live room, -123 mine centre ...).
     */
    default int getSourceType() {
        return getJumpSource();
    }

    default int getJumpSource() {
        return getSourceType();
    }

    /**
     * True while the list is not what the user sees.
     */
    default boolean isOtherPageActive() {
        return isHiddenOrPaused();
    }

    default boolean isHiddenOrPaused() {
        return isOtherPageActive();
    }

    /**
     * A full-screen host shows no header above the list, and the other way round.
     */
    default boolean isFullScreen() {
        return !isHeaderVisible();
    }

    default boolean isHeaderVisible() {
        return !isFullScreen();
    }
}
