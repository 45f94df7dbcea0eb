/*
 * Shows a paged list of bean records, built in code as a RecyclerView with a gray state text laid
 * over it. The first page is requested once the view exists. Later pages are requested when
 * scrolling stops at the last loaded row while fewer rows are held than the server's total. Each
 * answer passes through load, which fills the shared records list (page 1 replaces it, later pages
 * append), stores page and total, and refreshes the adapter and the state text. The loading flag
 * lets only one request run at a time, and subclasses supply requestPage.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.BeanRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A star-bean record list (the record screen's tab): pages of records, loaded when shown and again
 * when the list is scrolled to its end while more remain. The subclass names the request.
 */
public abstract class BeanRecordListFragment extends BaseFragment {

    /**
     * Rows per request: with 45 records in total, pages 1 and 2 bring 20 each and page 3 brings
     * the last 5.
     */
    protected static final int PAGE_SIZE = 20;

    /**
     * Rows shown by the adapter, in arrival order; the scroll listener, the retry click and load
     * all read it, and only a page-1 answer clears it.
     */
    private final List<BeanRecordEntity> records = new ArrayList<>();
    private RecordAdapter adapter;
    private TextView stateView;
    /**
     * Last page that answered; the next scroll asks for page + 1.
     */
    private int page;
    /**
     * Record count from the server's last answer; paging stops once records.size() reaches it.
     */
    private int total;
    /**
     * True from the start of a request until its success or failure callback, so scroll and click
     * triggers cannot stack requests.
     */
    private boolean loading;

    /** Requests one page (1-based); the answer is the page's "list" and the "total" of records. */
    protected abstract void requestPage(int page, int pageSize, NetworkCallbacks.CountListCallback<BeanRecordEntity> callback);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        list.setLayoutManager(layoutManager);
        adapter = new RecordAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // More rows are fetched only when scrolling has stopped, rows remain on the server
                // and the last loaded row is visible. With 20 rows, total 45 and last visible
                // position 19, page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && records.size() < total
                        && layoutManager.findLastVisibleItemPosition() >= records.size() - 1) {
                    load(page + 1);
                }
            }
        });
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the list, so it is drawn over it; showState hides it with GONE once rows
        // exist.
        stateView = new TextView(inflater.getContext());
        stateView.setTextColor(Color.GRAY);
        stateView.setGravity(Gravity.CENTER);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry works only from the empty-list state; once rows are shown, the list is
                // paged by scrolling instead.
                if (records.isEmpty()) {
                    load(1);
                }
            }
        });
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so adapter and stateView exist by the time the answer arrives.
        load(1);
    }

    private void load(final int requestPage) {
        // If a request is already running, a second scroll or click is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        // The loading text replaces only an empty list; while later pages load, the existing rows
        // stay visible.
        if (records.isEmpty()) {
            showState("加载中");
        }
        requestPage(requestPage, PAGE_SIZE, new NetworkCallbacks.CountListCallback<BeanRecordEntity>("total", "list") {
            @Override
            public void onCountedPageLoaded(int count, List<BeanRecordEntity> list) {
                // Reset before the host check so that a later load is not blocked even if this
                // answer is discarded.
                loading = false;
                if (isHostInvalid()) {
                    return;
                }
                // Page 1 replaces the rows, so a retry or reload does not duplicate them; other
                // pages append.
                if (requestPage == 1) {
                    records.clear();
                }
                if (list != null) {
                    records.addAll(list);
                }
                // page and total change only on success, so after a failed page 2 the next scroll
                // asks for page 2 again.
                page = requestPage;
                total = count;
                adapter.notifyDataSetChanged();
                // Null hides the state view; an empty result shows the no-records text instead.
                showState(records.isEmpty() ? "暂无记录" : null);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                onLoadFailed(TextUtils.isEmpty(errorMessage) ? "加载失败，点击重试" : errorMessage);
            }

            @Override
            public void onNetworkError() {
                onLoadFailed("当前没有网络,请检查网络设置");
            }
        });
    }

    /**
     * Shared by onFail and onNetworkError: it clears the loading flag and shows the message only
     * when no rows are on screen, so a failed later page leaves the list as it was.
     */
    private void onLoadFailed(String message) {
        loading = false;
        if (isHostInvalid()) {
            return;
        }
        if (records.isEmpty()) {
            showState(message);
        }
    }

    private void showState(String text) {
        // Guards calls made before onCreateView has built the view.
        if (stateView == null) {
            return;
        }
        stateView.setText(text);
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            holder.bind(records.get(position));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /**
     * Row built in code: a left column with title and time that takes the remaining width, and an
     * end-aligned right column with amount and status.
     */
    private static class RecordHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView timeView;
        private final TextView amountView;
        private final TextView statusView;

        RecordHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = DisplayUtils.dip2px(parent.getContext(), 15f);
            // Vertical padding is half the 15dp side padding, rounded down by integer division.
            row.setPadding(padding, padding / 2, padding, padding / 2);
            LinearLayout left = new LinearLayout(parent.getContext());
            left.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 gives this column all the width the right column leaves.
            row.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            LinearLayout right = new LinearLayout(parent.getContext());
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            row.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = addText(left, 14f, Color.parseColor("#FF333333"));
            timeView = addText(left, 12f, Color.GRAY);
            amountView = addText(right, 14f, Color.parseColor("#FF333333"));
            statusView = addText(right, 12f, Color.GRAY);
        }

        private static TextView addText(LinearLayout parent, float size, int color) {
            TextView text = new TextView(parent.getContext());
            text.setTextSize(size);
            text.setTextColor(color);
            parent.addView(text);
            return text;
        }

        void bind(BeanRecordEntity record) {
            titleView.setText(record.title);
            // addTime is read as seconds and scaled to milliseconds; the long literal keeps the
            // product in long arithmetic, and a time of zero or below shows empty text.
            timeView.setText(record.addTime > 0 ? TimeUtils.formatDateTime(record.addTime * 1000L) : "");
            amountView.setText(record.amount);
            statusView.setText(record.statusDesc);
        }
    }
}
