/*
 * Static view helpers: resizing through existing layout params, turning off RecyclerView change
 * animations, and a recursive test of whether anything under a touch point can scroll
 * horizontally.
 */
package com.zaltatro.common.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class ViewUtils2 {

    public static void setSize(View view, int w, int h) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view without layout params, such as one not yet added to a parent, is left untouched.
        if (layoutParams != null) {
            layoutParams.width = w;
            layoutParams.height = h;
            view.setLayoutParams(layoutParams);
        }
    }


    public static void disableChangeAnimations(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Only SimpleItemAnimator offers this switch. Any other animator, or none, is left as it
        // is.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }


    /**
     * Whether a child under the point (x, y) can scroll horizontally by dx,
     * or, when checkV is set, the view itself.
     */
    public static boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int scrollX = view.getScrollX();
            final int scrollY = view.getScrollY();
            final int count = viewGroup.getChildCount();

            // Children are walked from last to first, so the last-added child, which is drawn on
            // top, is asked first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = viewGroup.getChildAt(i);
                // The point is moved into the child's coordinates. x of 100 with scrollX 0 over a
                // child whose left is 40 becomes 60.
                if (x + scrollX >= child.getLeft()
                        && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop()
                        && y + scrollY < child.getBottom()
                        && canScroll(
                        child,
                        true,
                        dx,
                        x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        // The view itself counts only when checkV is true, and children are always checked with
        // true. The sign of dx is flipped, so dx of 10 asks whether the view can scroll in the
        // negative direction.
        return checkV && ViewCompat.canScrollHorizontally(view, -dx);
    }
}
