package com.zaltatro.allinone.watch.dynamic;

/**
 * Refresh hooks that the main frame, its tabs and their pagers send to the page now in front.
 * A page overrides only the hooks it answers; the others leave it as it is.
 */
public interface DynamicCallback {

    /** The main frame asks its current page to reload its dynamic content. */
    default void refreshDynamic() {
    }

    /** The current tab of a pager is asked to reload. */
    default void refreshCurrentTab() {
    }

    /** The page has become the focused one of its pager. */
    default void onPageFocus() {
    }

    /** A refresh was requested for the visible page. */
    default void onRefreshRequest() {
    }

    /** The bottom tab of the page was tapped twice. */
    default void onDoubleClickRefresh() {
    }

    /** The visible tab is refreshed. */
    default void refresh() {
    }
}
