package com.zaltatro.common.widget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import com.zaltatro.android.kuqun.KuqunResources;

/**
 * One row of a MenuPopup, made from a menu item. The item's intent may carry a red badge: the
 * extra EXTRA_RED_DOT (boolean) shows a dot, EXTRA_RED_TEXT (String) a label.
 */
public class MenuItemData {

    public static final String EXTRA_RED_DOT = "menu_item_red_dot";
    public static final String EXTRA_RED_TEXT = "menu_item_red_text";

    private final MenuItem menuItem;

    public MenuItemData(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    /** The row layout: a plain menu row. */
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.menu_item;
    }

    public CharSequence getTitle() {
        return menuItem != null ? menuItem.getTitle() : null;
    }

    public Drawable getIcon() {
        return menuItem != null ? menuItem.getIcon() : null;
    }

    public Intent getIntent() {
        return menuItem != null ? menuItem.getIntent() : null;
    }

    public boolean getRedDotState() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra(EXTRA_RED_DOT, false);
    }

    public String getRedDotText() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra(EXTRA_RED_TEXT) : null;
    }
}
