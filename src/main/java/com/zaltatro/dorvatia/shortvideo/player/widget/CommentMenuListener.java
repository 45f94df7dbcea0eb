package com.zaltatro.dorvatia.shortvideo.player.widget;

import android.view.MenuItem;
import android.view.View;

/**
 * Hears the items of a CommentPopupMenu: the item picked, the position of the comment row and the
 * row the menu was opened on.
 */
public interface CommentMenuListener {

    void onMenuItemClick(MenuItem item, int position, View anchor);
}
