package com.zaltatro.common.widget;

import android.content.Context;

/**
 * The menu popup of a title bar: rows are added with addItem and shown under the menu button.
 */
public class MenuPopupWindow extends MenuPopup {

    public MenuPopupWindow(Context context, ItemClickListener itemClickListener) {
        super(context, itemClickListener);
    }
}
