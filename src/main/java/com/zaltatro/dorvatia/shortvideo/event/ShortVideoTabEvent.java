package com.zaltatro.dorvatia.shortvideo.event;

/**
 * Asks the short video page to show the tab at this index.
 */
public class ShortVideoTabEvent {
    public final int tabIndex;

    public ShortVideoTabEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
