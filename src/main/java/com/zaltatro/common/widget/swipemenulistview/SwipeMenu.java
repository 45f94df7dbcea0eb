/*
 * Holds the ordered buttons of one row's menu and the context their views are built with.
 * addMenuItem ignores null. getMenuItem returns null for an index outside the list instead of
 * throwing. getMenuItems returns the live list, so a change made through it changes the menu.
 */
package com.zaltatro.common.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when it is swiped to the left, from left to right.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        if (item != null) {
            menuItems.add(item);
        }
    }

    public void removeMenuItem(SwipeMenuItem item) {
        menuItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return index >= 0 && index < menuItems.size() ? menuItems.get(index) : null;
    }
}
