package com.zaltatro.android.common.widget.infiniteloopvp;

/**
 * Told when a page of the looping pager is tapped, with the page's position in the real data.
 */
public interface LoopPageClickListener {

    void onPageClick(int position);
}
