package com.zaltatro.dorvatia.modul.ranking.ui;

import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;

/**
 * A page of the ranking screen. It is focused while its tab is selected, the ranking activity is
 * visible and the page itself is shown; each change of focus calls onFragmentResume or
 * onFragmentPause and then onTabFocusChange once.
 */
public abstract class RankTabFragment extends BaseTabFragment {

    /** Whether the page is focused now. */
    protected boolean tabFocused;

    /** Whether the ranking activity is visible, as last told by setTabState. */
    private boolean hostVisible = true;

    /**
     * Called by the ranking activity for each of its pages when the current tab or its own
     * visibility changes.
     */
    public void setTabState(boolean selected, boolean visible) {
        hostVisible = visible;
        setTabSelected(selected);
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        updateFocus();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        updateFocus();
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        updateFocus();
    }

    private void updateFocus() {
        boolean focused = tabSelected && hostVisible && isFragmentVisible();
        if (focused == tabFocused) {
            return;
        }
        tabFocused = focused;
        if (focused) {
            onFragmentResume();
        } else {
            onFragmentPause();
        }
        onTabFocusChange(focused);
    }

    /** The page has gained focus. */
    public void onFragmentResume() {
    }

    /** The page has lost focus. */
    public void onFragmentPause() {
    }

    /** Focus of the page changed; focused is its new state. */
    public void onTabFocusChange(boolean focused) {
    }
}
