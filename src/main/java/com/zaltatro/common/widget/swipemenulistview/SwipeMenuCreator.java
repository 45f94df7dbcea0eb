package com.zaltatro.common.widget.swipemenulistview;

/**
 * Fills the swipe menu of each row the list builds.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
