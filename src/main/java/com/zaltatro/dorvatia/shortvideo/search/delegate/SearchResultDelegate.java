/*
 * Puts a RecyclerView into the tab's view at bindView, and showTip fills it with the first page of
 * results for a keyword. Each reply is checked against the latest keyword, so replies to an older
 * search are dropped. A tap on a search row or a recommended row builds a Bundle and starts
 * SVPlayerActivity with a copy of that row's list. setMuted hides the list and stops taps from
 * opening the player. destroy drops the callback and the adapter, so later replies and calls do
 * nothing.
 */
package com.zaltatro.dorvatia.shortvideo.search.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.livebase.ui.PlayerControl;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoItemEntity;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;
import com.zaltatro.dorvatia.shortvideo.search.adapter.SearchResultAdapter;
import com.zaltatro.dorvatia.shortvideo.search.entity.SvSearchVideoResult;
import com.zaltatro.dorvatia.shortvideo.search.protocol.SearchVideoProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The video tab of the search page: searches the short videos of a keyword (showTip gets the
 * keyword, the search type and the request id) and lists them in the tab's view; a tapped video
 * plays in the short video player with the results. The listener hears each result shown or
 * tapped (type, keyword, position) and the number of videos found.
 */
public class SearchResultDelegate implements PlayerControl, SearchResultAdapter.ItemClickListener {

    /**
     * Page size of the single page that showTip asks for; no later page is loaded here.
     */
    private static final int PAGE_SIZE = 30;

    private final Activity activity;
    private final int from;
    private final int pageId;
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private PlayerCallback callback;
    private String keyword;
    private String requestId;
    /**
     * Set by setMuted; while it is true, openPlayer returns without starting the player.
     */
    private boolean muted;

    public SearchResultDelegate(Activity activity, int from, int pageId) {
        this.activity = activity;
        this.from = from;
        this.pageId = pageId;
    }

    @Override
    public void bindView(View view) {
        // The list can only be added to a ViewGroup; otherwise adapter stays null and every
        // showTip returns at once.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SearchResultAdapter(this);
        recyclerView.setAdapter(adapter);
        ((ViewGroup) view).addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setListener(PlayerCallback callback) {
        this.callback = callback;
    }

    /** Searches the keyword (msg); code is the search type, title the search's request id. */
    @Override
    public void showTip(final String msg, int code, String title) {
        // Before bindView or after destroy the adapter is null, so no request is sent.
        if (adapter == null || activity == null || activity.isFinishing()) {
            return;
        }
        // keyword is the latest search; the reply handlers below compare their own msg with it.
        this.keyword = msg;
        this.requestId = title;
        new SearchVideoProtocol(activity).request(msg, 1, PAGE_SIZE, new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // Drops a reply that is out of date: searching "cat" and then "dog" sets keyword
                // to "dog", so the "cat" reply fails the equals test. After reset (keyword null)
                // or destroy (adapter null) every reply is dropped too.
                if (adapter == null || msg == null || !msg.equals(keyword)) {
                    return;
                }
                SvSearchVideoResult result = (SvSearchVideoResult) entity;
                // A missing result or list becomes an empty list, so the adapter clears its rows
                // instead of getting null.
                List<ShortVideoItemEntity> list = result != null && result.list != null ? result.list : new ArrayList<ShortVideoItemEntity>();
                adapter.setSearchResult(msg, list);
                if (callback != null) {
                    // count is the total found for the keyword, not the size of this page;
                    // onResult with position 0 reports the results as shown.
                    callback.onProgress(result != null ? result.count : 0);
                    callback.onResult("video", msg, 0);
                }
            }

            @Override
            public void onFail(Integer code, String errorMsg) {
                // The same stale-reply test as onSuccess; a failed search for the current keyword
                // empties the list.
                if (adapter != null && msg != null && msg.equals(keyword)) {
                    adapter.setSearchResult(msg, new ArrayList<ShortVideoItemEntity>());
                }
            }

            @Override
            public void onNetworkError() {
                // A network error is handled like a failure with no code or message.
                onFail(null, null);
            }
        });
    }

    @Override
    public void showPanel() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.scrollToPosition(0);
        }
    }

    /** A muted tab (another tab is shown) hides its list. */
    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (recyclerView != null) {
            // INVISIBLE keeps the list's place in the layout while another tab is shown.
            recyclerView.setVisibility(muted ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** On pause: the list stops scrolling; its results stay for the page's return. */
    @Override
    public void release() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    @Override
    public void destroy() {
        // Clearing the callback first means a reply still in flight reports nothing; the null
        // adapter then makes it return before touching the list.
        callback = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
    }

    @Override
    public void reset() {
        // With keyword null, any reply still in flight fails the equals test and is dropped.
        keyword = null;
        requestId = null;
        if (adapter != null) {
            adapter.setSearchResult("", new ArrayList<ShortVideoItemEntity>());
        }
    }

    @Override
    public void onSearchItemClick(ShortVideoItemEntity item, int dataPosition) {
        if (callback != null) {
            callback.onResult("video", keyword, dataPosition);
        }
        // The tap is reported with its data position before the player opens on the search list.
        openPlayer(adapter != null ? adapter.getSearchList() : null, dataPosition);
    }

    @Override
    public void onRecommendItemClick(ShortVideoItemEntity item) {
        List<ShortVideoItemEntity> list = adapter != null ? adapter.getRecommendList() : null;
        // indexOf gives -1 when the item is not in the list; openPlayer raises that to position 0.
        openPlayer(list, list != null ? list.indexOf(item) : 0);
    }

    private void openPlayer(List<ShortVideoItemEntity> list, int position) {
        if (list == null || list.isEmpty() || muted) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("key.from", from);
        bundle.putInt("key.position", Math.max(0, position));
        bundle.putInt("key.page.id", pageId);
        bundle.putString("key.search.request.id", requestId);
        // The player gets its own ArrayList copy of the rows, not the adapter's list.
        SVPlayerActivity.start(activity, bundle, new ArrayList<>(list));
    }
}
