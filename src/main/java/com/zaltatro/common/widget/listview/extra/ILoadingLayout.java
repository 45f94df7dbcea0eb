package com.zaltatro.common.widget.listview.extra;

/**
 * The texts of the pull-to-refresh header or footer.
 */
public interface ILoadingLayout {

    /** Text under the label, e.g. when the list was last updated. */
    void setLastUpdatedLabel(CharSequence label);

    /** Text of every state: pulling, release to refresh and refreshing. */
    void setLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
