package com.zaltatro.android.common.menu;

import android.view.MenuItem;
import android.view.View;

/**
 * Told which item of a row's more menu was picked, for which row position, and from which view.
 */
public interface MenuItemClickListener {

    void onMenuItemClick(MenuItem item, int position, View view);
}
