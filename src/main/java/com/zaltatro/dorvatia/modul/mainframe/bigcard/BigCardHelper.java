package com.zaltatro.dorvatia.modul.mainframe.bigcard;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeTabPage;

/**
 * Tells the cards of a home list page whether they may show themselves live. The cards on screen
 * are active only while the page is visible to the user, no pull-to-refresh is under way and the
 * list has come to rest; every change of these states (and every data refresh) hands the visible
 * range to the adapter again.
 */
public class BigCardHelper {
    private HomeTabPage host;
    private HomeListAdapter adapter;
    private boolean visible;
    private boolean pulling;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private boolean rangeChanged;

    public BigCardHelper(HomeTabPage host) {
        this.host = host;
    }

    public void onVisibilityChanged(boolean visible, HomeListAdapter adapter) {
        this.visible = visible;
        this.adapter = adapter;
        notifyVisibleCards();
    }

    public void onPullStarted() {
        pulling = true;
        notifyVisibleCards();
    }

    public void onPullFinished() {
        pulling = false;
        notifyVisibleCards();
    }

    public void onScrollStateChanged(int newState) {
        int oldState = scrollState;
        scrollState = newState;
        // Cards are stopped when the list starts moving and handed the new range when it rests.
        if (oldState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyVisibleCards();
        }
    }

    public void onScrolled(int dx, int dy) {
        if (dx != 0 || dy != 0) {
            rangeChanged = true;
        }
        // A scroll made by the code (no drag or fling) ends at rest, so the new range is handed
        // over at once.
        if (rangeChanged && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyVisibleCards();
        }
    }

    /** The list data was reloaded (time in ms); the cards on screen are handed the range afresh. */
    public void onDataRefreshed(long time) {
        notifyVisibleCards();
    }

    public void release() {
        if (adapter != null && host != null) {
            visible = false;
            notifyVisibleCards();
        }
        adapter = null;
        host = null;
    }

    private boolean isActive() {
        return visible && !pulling && scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    private void notifyVisibleCards() {
        if (host == null || adapter == null) {
            return;
        }
        RecyclerView recyclerView = host.getRecyclerView();
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first < 0 || last < first) {
            return;
        }
        rangeChanged = false;
        adapter.notifyHolderRange(isActive(), first, last);
    }
}
