package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The card that holds the pages of a framework activity, with a menu container on each side
 * behind it. The side menus stay hidden until a page swipe shows them.
 */
public class MenuCard extends FrameLayout {

    private final FrameLayout leftMenu;
    private final FrameLayout rightMenu;
    private final FrameLayout content;
    private final FrameLayout pages;

    public MenuCard(Context context) {
        this(context, null);
    }

    public MenuCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftMenu = new FrameLayout(context);
        leftMenu.setId(View.generateViewId());
        leftMenu.setVisibility(GONE);
        rightMenu = new FrameLayout(context);
        rightMenu.setId(View.generateViewId());
        rightMenu.setVisibility(GONE);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        pages = new FrameLayout(context);
        pages.setId(View.generateViewId());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(leftMenu, new LayoutParams(params));
        addView(rightMenu, new LayoutParams(params));
        addView(pages, new LayoutParams(params));
        addView(content, new LayoutParams(params));
    }

    public View getLeftMenuView() {
        return leftMenu;
    }

    public View getRightMenuView() {
        return rightMenu;
    }

    /** What is shown over the pages before the first frame; the framework activity clears it then. */
    public View getContentView() {
        return content;
    }

    /** The container of the pages, which the first-frame clear of the content leaves alone. */
    public View getPagesView() {
        return pages;
    }
}
