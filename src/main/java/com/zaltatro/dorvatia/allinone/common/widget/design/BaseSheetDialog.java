package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A bottom sheet dialog of the design widgets: when useOptimizedClose says so, it can be dragged
 * down to close (see DesignDialog); otherwise it closes only by back, outside touch or code.
 */
public class BaseSheetDialog extends DesignDialog {

    /** The view that scrolls inside the sheet: a drag pulls the sheet down only while it is at its top. */
    private View scrollableView;

    public BaseSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Whether the sheet closes with a downward drag. */
    public boolean useOptimizedClose() {
        return false;
    }

    public void setScrollableView(View view) {
        this.scrollableView = view;
    }

    /**
     * Collapsing puts the sheet back at rest and its scrollable view at the top; expanding leaves
     * both where the user left them.
     */
    public void setExpanded(boolean expanded) {
        if (!expanded) {
            if (getWindow() != null) {
                View content = getWindow().getDecorView().findViewById(android.R.id.content);
                if (content != null) {
                    content.setTranslationY(0);
                }
            }
            scrollToTop(scrollableView);
        }
    }

    @Override
    protected void onStart() {
        setDragEnabled(useOptimizedClose());
        super.onStart();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getDragHelper() != null && scrollableView != null) {
            getDragHelper().setDragAllowed(!canScrollUp(scrollableView));
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Whether the view, or a view inside it (e.g. the list in a pull-to-refresh layout), can scroll up. */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void scrollToTop(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(0);
        } else if (view.canScrollVertically(-1)) {
            view.scrollTo(view.getScrollX(), 0);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrollToTop(group.getChildAt(i));
            }
        }
    }
}
