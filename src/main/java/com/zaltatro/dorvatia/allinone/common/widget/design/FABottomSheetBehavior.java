package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.view.View;
import android.view.ViewGroup;

/**
 * How a FABottomSheetDialog's sheet behaves: the height it peeks at when it opens, and the view whose
 * scrolling decides whether a downward drag scrolls that view or pulls the sheet down.
 */
public class FABottomSheetBehavior {

    private final FABottomSheetDialog dialog;
    private int peekHeight;
    private View scrollingView;

    FABottomSheetBehavior(FABottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    /** The sheet shows this many pixels high (0: as high as its content). */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        dialog.applySheetHeight();
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    /** The sheet's current content: its scrolling decides drags from now on. */
    public void setContentView(View contentView) {
        bindScrollingView(contentView);
    }

    /** A drag pulls the sheet down only while this view is scrolled to its top. */
    public void bindScrollingView(View view) {
        scrollingView = view;
    }

    int sheetHeight() {
        return peekHeight > 0 ? peekHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    boolean canDragSheet() {
        return scrollingView == null || !scrollingView.canScrollVertically(-1);
    }
}
