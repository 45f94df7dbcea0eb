package com.zaltatro.dorvatia.shortvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.dorvatia.R;

/**
 * A list whose rows carry a swipe menu (the child R.id.fx_id_list_swipe_item of each row). The
 * adapter shows the menu on the selected row and hides it on the others.
 */
public class SwipeListView extends ListView {
    private int swipeMenuWidth;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Reveals the swipe menu of the given row and remembers its width. */
    public void showSwipeMenu(View row) {
        View menu = row == null ? null : row.findViewById(R.id.fx_id_list_swipe_item);
        if (menu == null) {
            return;
        }
        menu.setVisibility(View.VISIBLE);
        int width = menu.getWidth();
        if (width <= 0) {
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = menu.getMeasuredWidth();
        }
        swipeMenuWidth = width;
    }

    public void hideSwipeMenu(View row) {
        View menu = row == null ? null : row.findViewById(R.id.fx_id_list_swipe_item);
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    /** Width of the last menu shown; 0 until a menu has been shown. */
    public int getSwipeMenuWidth() {
        return swipeMenuWidth;
    }

    /**
     * Scrolls so that the row at the given list position (headers included) is in view. The list
     * type names the tab whose row was selected; every tab scrolls the same way.
     */
    public void scrollToItem(int position, int listType) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        smoothScrollToPosition(position);
    }
}
