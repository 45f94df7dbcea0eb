package com.zaltatro.android.common.widget.infiniteloopvp;

/**
 * Drives the automatic paging of a looping pager; the pager stops it while the user touches the
 * pages and lets it go on afterwards.
 */
public interface LoopScrollController {

    void setAutoScrollEnabled(boolean enabled);

    void setUserTouching(boolean touching);
}
