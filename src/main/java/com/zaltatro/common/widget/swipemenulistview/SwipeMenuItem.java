/*
 * Plain settings holder for one menu button; the list reads it when it builds the row's button
 * views.
 */
package com.zaltatro.common.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title (size in sp, colour), background and width in
 * pixels.
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private int titleSize;
    /**
     * The colour is used as given, so the default of 0 is fully transparent text.
     */
    private int titleColor;
    private Drawable background;
    /**
     * Width in pixels. The default 0 gives a zero-width button that adds nothing to the menu
     * width; if every item is 0, the row cannot be swiped.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
