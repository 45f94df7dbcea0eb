/*
 * Shows and hides a menu card's left and right menu views as a pager scrolls. Position 0 maps to
 * the left view and 2 to the right; any other position has no view.
 */
package com.zaltatro.page.framework.delegate;

import android.view.View;

import com.zaltatro.common.base.MenuCard;

public class MenuCardHelper {

    /**
     * Gates onPageScrolled and showMenuItem; getMenuView ignores it.
     */
    private boolean enabled = true;

    public View getMenuView(MenuCard menuCard, int position) {
        if (menuCard == null) {
            return null;
        }
        if (position == 0) {
            return menuCard.getLeftMenuView();
        } else if (position == 2) {
            return menuCard.getRightMenuView();
        } else {
            return null;
        }
    }

    public void onPageScrolled(MenuCard menuCard, int position, float offset, int offsetPixels) {
        if (!enabled) {
            return;
        }
        if (menuCard == null) {
            return;
        }
        View leftView = getMenuView(menuCard, 0);
        View rightView = getMenuView(menuCard, 2);
        boolean hasLeft = leftView != null;
        boolean hasRight = rightView != null;
        // Offsets within 0.02 of zero count as settled and hide both views. Otherwise only the
        // side scrolled toward is shown, and the other side is left as it was. Example: -0.01
        // hides both views, while -0.3 shows the left view and leaves the right one unchanged.
        // Each setVisibility call is skipped when the view is already in the target state.
        if (offset > -0.02f && offset < 0.02f) {
            if (hasLeft && leftView.getVisibility() != View.GONE) {
                leftView.setVisibility(View.GONE);
            }
            if (hasRight && rightView.getVisibility() != View.GONE) {
                rightView.setVisibility(View.GONE);
            }
        } else if (offset < 0) {
            if (hasLeft && leftView.getVisibility() != View.VISIBLE) {
                leftView.setVisibility(View.VISIBLE);
            }
        } else if (offset > 0) {
            if (hasRight && rightView.getVisibility() != View.VISIBLE) {
                rightView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showMenuItem(MenuCard menuCard, int position, int index) {
        if (!enabled) {
            return;
        }
        if (menuCard == null) {
            return;
        }
        // Index 1 or any other value shows nothing.
        if (index == 0 || index == 2) {
            View leftView = getMenuView(menuCard, index);
            if (leftView != null && leftView.getVisibility() != View.VISIBLE) {
                leftView.setVisibility(View.VISIBLE);
            }
        }
    }

}
