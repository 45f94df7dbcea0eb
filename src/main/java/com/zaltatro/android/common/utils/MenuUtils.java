package com.zaltatro.android.common.utils;

import android.content.Context;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Builds option menus that are filled by code and shown in the app's own dialogs.
 */
public class MenuUtils {

    /**
     * A new empty menu for context; null when there is no context.
     */
    public static Menu createMenu(Context context) {
        if (context == null) {
            return null;
        }
        return new MenuBuilder(context);
    }
}
