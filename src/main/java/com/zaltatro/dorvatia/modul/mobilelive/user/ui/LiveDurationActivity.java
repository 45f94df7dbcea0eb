/*
 * Shows a paged list of live duration records in one of two modes chosen by the "isPC" intent
 * extra: 1 loads through PcLiveDurationProtocol, any other value through LiveDurationProtocol. The
 * inner PagedLoader, a ListPageBase with page size 20, receives page requests, calls the matching
 * protocol, and feeds results to the adapter with setData for the first page and appendData for
 * later pages. A scroll listener asks for the next page once the last item is visible. The loading
 * flag is shared by all requests and drops any new request while one is still in flight.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.duration.LiveDurationProtocol;
import com.zaltatro.dorvatia.core.protocol.duration.PcLiveDurationProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.LiveDurationAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LiveDurationEntity;

import java.util.List;

/**
 * The same page id is passed to attachView and to setPageId on every request.
 */
@PageInfoAnnotation(id = 712574954)
public class LiveDurationActivity extends BaseUIActivity {
    private PagedLoader pager;
    private LiveDurationAdapter adapter;
    private LiveDurationProtocol timeProtocol;
    private PcLiveDurationProtocol pcProtocol;
    /**
     * Set just before a protocol call and cleared in every callback; while true, requestPage
     * returns without loading.
     */
    private boolean loading;
    int isPc = 0;// 0为直播时长，1为PC时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is built, because the adapter and updateForMode both take
        // the mode.
        readIntent(getIntent());
        setContentView(R.layout.fx_live_duration_activity);
        setTopBarVisible(true);
        adapter = new LiveDurationAdapter(this, isPc == 1);
        pager = new PagedLoader(this);
        pager.setErrorViewId(R.id.fa_common_load_failure_view);
        pager.setPullToRefreshEnabled(true);
        pager.setPullToRefreshViewId(R.id.fa_common_pulltorefresh_layout);
        pager.setRefreshLayoutId(R.id.fa_common_pulltorefresh_layout);

        pager.setListViewId(R.id.fx_live_duration_list);
        pager.attachView(findViewById(android.R.id.content), 712574954);
        // Cached pages are kept for 60 * 1000 ms, that is one minute.
        pager.setCacheDuration(60 * 1000);
        pager.getEmptyView().setEmptyText(getString(R.string.fx_live_duration_history_empty_tip));

        final RecyclerView view = (RecyclerView) pager.getListView();
        final FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this, 1, false);
        layoutManager.setDebugTag("LiveDurationActivity");
        view.setLayoutManager(layoutManager);
        view.setItemAnimator(null);
        view.setAdapter(adapter);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A count of 1 is what isDataEmpty treats as empty, so paging is only triggered
                // once real records are present.
                if (layoutManager != null && adapter.getItemCount() > 1) {
                    final int count = layoutManager.getItemCount();
                    final int position = layoutManager.findLastVisibleItemPosition();
                    // With 21 items, reaching last visible position 20 calls loadMore, provided
                    // the loader reports more pages.
                    if (count > 1 && pager.hasMore() && position >= count - 1) {
                        pager.loadMore(true);
                    }
                }
            }
        });
        // Title and labels are set before the first load starts.
        updateForMode(isPc);
        pager.startLoad(true);
    }

    /**
     * Chooses the title and label strings for the mode; the tips and divider views are visible
     * only in PC mode.
     */
    private void updateForMode(int mode) {
        final boolean pcMode = mode == 1;
        setTitle(getString(pcMode ? R.string.fx_live_duration_title_pc : R.string.fx_live_duration_title));
        final String label = getString(pcMode ? R.string.fx_live_duration_label_pc : R.string.fx_live_duration_label);
        ((TextView) findViewById(R.id.fx_duration_label)).setText(label);
        findViewById(R.id.fx_live_title_tips).setVisibility(pcMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.fx_live_title_dev).setVisibility(pcMode ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.fx_duration_label)).setText(label);
        findViewById(R.id.fx_live_title_tips).setVisibility(pcMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.fx_live_title_dev).setVisibility(pcMode ? View.VISIBLE : View.GONE);
    }

    private void readIntent(Intent data) {
        if (data != null) {
            // A missing extra leaves the mode at 0.
            isPc = data.getIntExtra("isPC", 0);
        }
    }

    private class PagedLoader extends ListPageBase {

        public PagedLoader(Activity activity) {
            // Each requested page holds 20 records.
            super(activity, 20);
        }

        @Override
        protected void requestPage(final ListPageBase.PageRequest request) {
            if (loading) {
                return;
            }
            setPageId(712574954);
            if (isPc == 1) {
                if (pcProtocol == null) {
                    pcProtocol = new PcLiveDurationProtocol(LiveDurationActivity.this);
                }
                loading = true;
                // The PC protocol gets only the page and size; the regular one also receives a
                // cache flag.
                pcProtocol.request(request.getPage(), request.getPageSize(), new PcLiveDurationProtocol.Callback() {

                    @Override
                    public void onSuccess(int totalCount, List<LiveDurationEntity> records) {
                        loading = false;
                        LiveDurationActivity.this.findView(R.id.fx_duration_error_layout).setVisibility(View.GONE);
                        // A null result counts as a failure with code 0 on the first page so an
                        // error state appears; for later pages it is ignored.
                        if (records == null) {
                            if (request.isFirstPage()) {
                                PagedLoader.this.onLoadFail(false, Integer.valueOf(0), null);
                            }
                            return;
                        }

                        if (request.isFirstPage()) {
                            LiveDurationActivity.this.adapter.setData(records, totalCount);
                        } else {
                            LiveDurationActivity.this.adapter.appendData(records, totalCount);
                        }
                        // PC results are always reported as fresh, using the current time as their
                        // update time.
                        PagedLoader.this.onLoadSuccess(records.size(), false, System.currentTimeMillis());
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        loading = false;
                        PagedLoader.this.onLoadFail(false, Integer.valueOf(errCode), errorMsg);
                        LiveDurationActivity.this.findView(R.id.fx_duration_error_layout).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNetworkError() {
                        loading = false;
                        PagedLoader.this.showNetworkError();
                        LiveDurationActivity.this.findView(R.id.fx_duration_error_layout).setVisibility(View.VISIBLE);
                    }
                });
            } else
                {
                if (timeProtocol == null) {
                    timeProtocol = new LiveDurationProtocol(LiveDurationActivity.this);
                }
                loading = true;
                // Sends 1 when the loader has cached data and 0 otherwise; "totalTime" and
                // "timeList" are the names the callback is built with.
                timeProtocol.request(request.hasCache() ? 1 : 0, request.getPage(), request.getPageSize(), new NetworkCallbacks.CountListCallback<LiveDurationEntity>("totalTime", "timeList") {
                    @Override
                    public void onNetworkError() {
                        loading = false;
                        PagedLoader.this.showNetworkError();
                        LiveDurationActivity.this.findView(R.id.fx_duration_error_layout).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        loading = false;
                        PagedLoader.this.onLoadFail(isFromCache(), errorCode, message);
                        LiveDurationActivity.this.findView(R.id.fx_duration_error_layout).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCountedPageLoaded(int totalCount, List<LiveDurationEntity> records) {
                        loading = false;
                        // Once the activity is gone no views are touched, but loading has already
                        // been cleared so a later request is not blocked.
                        if (isActivityGone()) {
                            return;
                        }
                        PagedLoader.this.onLoadFinished();
                        LiveDurationActivity.this.findView(R.id.fx_duration_error_layout).setVisibility(View.GONE);
                        if (records == null) {
                            if (request.isFirstPage()) {
                                PagedLoader.this.onLoadFail(isFromCache(), Integer.valueOf(0), null);
                            }
                            return;
                        }

                        if (request.isFirstPage()) {
                            LiveDurationActivity.this.adapter.setData(records, totalCount);
                        } else {
                            LiveDurationActivity.this.adapter.appendData(records, totalCount);
                        }
                        // Passes the callback's cache state and update time, so a cached page is
                        // reported as cached.
                        PagedLoader.this.onLoadSuccess(records.size(), isFromCache(), getLastUpdateTime());

                    }

                    // True when the loader has no activity or the activity is finishing.
                    private boolean isActivityGone() {
                        return PagedLoader.this.getActivity() == null || PagedLoader.this.getActivity().isFinishing();
                    }
                });
            }
        }

        @Override
        protected boolean isDataEmpty() {
            // One item counts as empty, matching the "more than 1" check in the scroll listener.
            return LiveDurationActivity.this.adapter.getItemCount() == 1;
        }

        @Override
        protected void onCleanup() {
            super.onCleanup();
        }

    }
}
