/*
 * Adapts a MenuPopup into a tab indicator. The popup is fixed width, the item at selectedIndex
 * gets a highlight background and the others stay transparent, and a nonzero pageCount replaces
 * the anchor offset.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.widget.MenuPopup;

public class ColorTabIndicator extends MenuPopup {

    // 是否定宽
    private boolean enabled;
    // 选中index
    private int selectedIndex = -1;
    private boolean selectable = false;
    private int pageCount = 0;

    public ColorTabIndicator(Context context, ItemClickListener clickListener) {
        super(context, clickListener);
        enabled = true;

        setGravity(3);
    }

    // 是否定宽
    @Override
    public boolean isFixedWidth() {
        return enabled;
    }

    @Override
    public int getAnchorOffset() {
        // A pageCount of 0 means no override, so the MenuPopup offset is used. Any other value,
        // including a negative one, is returned as the offset.
        if (pageCount != 0) {
            return pageCount;
        } else {
            return super.getAnchorOffset();
        }
    }

    // 选中背景颜色
    @Override
    protected int getItemBackground(int position) {

        if (selectedIndex == position) {
            return KuqunResources.drawable.selected_item_bg;
        }


        return android.R.color.transparent;
    }

    // 选中index
    @Override
    protected int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected boolean isSelectable() {
        return selectable;
    }
}
