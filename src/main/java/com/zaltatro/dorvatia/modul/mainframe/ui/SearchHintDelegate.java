/*
 * Drives a vertically scrolling search hint. It loads suggested keywords through
 * DefaultSearchFetcher, keeps the usable ones plus a trailing entry that shows the default prompt,
 * and cycles through them every 3 seconds. A tap passes the current entry's search keyword, or in
 * scroll mode the whole list and current entry, to the SearchCallback and logs statistics.
 * MessageHandler carries two delayed messages: 1 rotates the hint, and 2 reloads the keywords
 * after refreshDelayMs, so loading repeats after each handled result. Start, stop and destroy
 * cancel or restart these messages.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.VerticalScrollTextView;
import com.zaltatro.dorvatia.modul.mainframe.event.NoopEvent;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.DefaultSearchEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.DefaultSearchInfo;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchParams;
import com.zaltatro.dorvatia2.allinone.watch.search.fetch.DefaultSearchFetcher;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.ScrollSearchHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchHintDelegate extends Delegate {
    private VerticalScrollTextView hintView;
    /**
     * Entry currently shown; rotateHint sets it and the tap handler reads it.
     */
    private DefaultSearchEntity sc;
    private String defaultText;
    /**
     * Entries rotated through; after every change the default-prompt entry sits last.
     */
    private List<DefaultSearchEntity> ec;
    /**
     * Counter that rotateHint increases by one on each step; reset to 0 when the list changes.
     */
    private int rd;
    private final Handler handler;
    private int refreshDelayMs;
    private SearchCallback listener;

    public interface SearchCallback {
        void onSearchKeyword(String keyword, String extra, String tabType);
        void onSearchParams(SearchParams params);
    }

    public SearchHintDelegate(Activity activity, SearchCallback listener) {
        super(activity);
        // A no-argument Handler is bound to the looper of the thread that constructs this
        // delegate.
        this.handler = new MessageHandler(this);
        // Refresh interval from config, at least 30s
        this.refreshDelayMs = FAConstant.getRefreshDefaultSearchTextInterval() * 1000; // convert to ms
        // Example: a configured 10 seconds gives 10000 ms and is raised to 30000, while 60 gives
        // 60000.
        if (this.refreshDelayMs < 30000) {
            this.refreshDelayMs = 30000;
        }
        this.listener = listener;
    }

    public void onEventMainThread(NoopEvent event) {
        // Each NoopEvent advances the hint by one step at once and restarts the 3-second timer.
        rotateHint();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Any other view is ignored, and then no keywords are loaded either.
        if (view == null || !(view instanceof VerticalScrollTextView)) {
            return;
        }
        hintView = (VerticalScrollTextView) view;
        hintView.setLineCount(3);
        hintView.setTextSizeSp(14);
        // The same text is shown first and later reused as the prompt entry appended to the list.
        defaultText = getActivity7().getResources().getString(R.string.fa_search_please_input_hint);
        hintView.setText(defaultText);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = null;
                String tabType = null;
                if (ec != null && ec.size() > 0 && sc != null) {
                    keyword = sc.searchKeywords;
                    tabType = sc.tabType;
                    // The prompt entry has no searchKeywords, so when it is showing, the tap uses
                    // the entry before it: with four entries and the prompt at index 3, pos
                    // becomes 2. Index 0 clamps to itself, and an entry no longer in the list
                    // gives indexOf -1, which also lands on 0.
                    if (TextUtils.isEmpty(keyword)) {
                        int pos = ec.indexOf(sc);
                        pos--;
                        pos = pos < 0 ? 0 : pos;
                        DefaultSearchEntity item = ec.get(pos % ec.size());
                        if (item != null) {
                            keyword = item.searchKeywords;
                            tabType = item.tabType;
                        }
                    }
                }
                if (listener != null) {
                    // In scroll mode the listener gets the current entry and the whole list
                    // instead of a single keyword.
                    if (ScrollSearchHelper.isScrollShowDefaultSearch()) {
                        SearchParams params = new SearchParams();
                        params.setCurrentEntity(sc);
                        params.setDefaultSearchEntityList(ec);
                        listener.onSearchParams(params);
                    } else {
                        listener.onSearchKeyword(keyword, null, tabType);
                    }
                }
                StatisticsEvents.onEvent(view.getContext(), StatisticsEvents.SEARCH_BOX_CLICK);
                if (!TextUtils.isEmpty(keyword)) {
                    StatisticsEvents.onEvent(view.getContext(),
                            FAStatisticsKey.fx_search_entry_click.getKey(), keyword);
                } else {
                    StatisticsEvents.onEvent(view.getContext(),
                            FAStatisticsKey.fx_search_entry_click.getKey());
                }
            }
        });
        // The first load starts as soon as the view is bound.
        loadKeywords();
    }

    private void loadKeywords() {
        new DefaultSearchFetcher(getActivity7()).request(new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity data) {
                handleResult((DefaultSearchInfo) data);
            }

            public void handleResult(DefaultSearchInfo result) {
                // Returning here schedules no further reload, so the reload cycle ends on an
                // unavailable activity or a null result.
                if (isActivityUnavailable() || result == null
                        || result.getKeywordsMappings() == null) {
                    return;
                }
                List<DefaultSearchEntity> validList = new ArrayList<DefaultSearchEntity>();
                for (DefaultSearchEntity entity : result.getKeywordsMappings()) {
                    // Entries whose show or search text is empty or only spaces are dropped.
                    if (entity == null
                            || TextUtils.isEmpty(entity.showKeywords)
                            || TextUtils.isEmpty(entity.showKeywords.trim())
                            || TextUtils.isEmpty(entity.searchKeywords)
                            || TextUtils.isEmpty(entity.searchKeywords.trim())) {
                        continue;
                    }
                    validList.add(entity);
                }

                boolean changed = true;
                if (ec != null) {
                    // ec holds one extra prompt entry, hence the size minus one. Example: ec [a,
                    // b, prompt] and new [a, b] match in size, and if equal() holds for both pairs
                    // nothing is reset, so the rotation keeps its place.
                    if (ec.size() - 1 == validList.size()) {
                        int count = validList.size();
                        int i = 0;
                        for (; i < count; i++) {
                            if (!ec.get(i).equal(validList.get(i))) {
                                break;
                            }
                        }
                        if (i >= count) {
                            changed = false;
                        }
                    }
                }

                // On a change the prompt entry is appended last and the counter restarts at 0. A
                // first load rotates at once; a replacement cancels the queued rotation and shows
                // the new first entry after 300 ms.
                if (changed) {
                    // 新的数据里面没有了“请输入搜索关键字”，这里把他添加进去
                    DefaultSearchEntity se = new DefaultSearchEntity();
                    se.showKeywords = defaultText;
                    validList.add(se);
                    if (ec == null) {
                        ec = validList;
                        rd = 0;
                        rotateHint();
                    } else {
                        ec = validList;
                        rd = 0;
                        handler.removeMessages(1);
                        handler.sendMessageDelayed(Message.obtain(handler, 1), 300);
                    }
                }

                // Scheduled for every handled result, whether the list changed or not.
                handler.sendMessageDelayed(Message.obtain(handler, 2), refreshDelayMs);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                // Network errors and failures retry after the same interval as a success.
                handler.sendMessageDelayed(Message.obtain(handler, 2), refreshDelayMs);
            }

            @Override
            public void onFail(Integer error_code, String error_message) {
                if (isActivityUnavailable()) {
                    return;
                }
                handler.sendMessageDelayed(Message.obtain(handler, 2), refreshDelayMs);
            }
        });
    }

    private void rotateHint() {
        if (ec == null || ec.size() == 0) {
            return;
        }
        // Example: rd 5 with three entries shows index 2 and leaves rd at 6.
        int i = (rd++) % ec.size();
        sc = ec.get(i);
        if (sc != null) {
            // Use showKeywords for rotation while keeping searchKeywords for search
            hintView.scrollToText(sc.showKeywords);
        }

        // Rotate every 3 seconds
        handler.removeMessages(1);
        // The earlier queued rotation was just removed, so only one rotation message waits at a
        // time.
        handler.sendMessageDelayed(Message.obtain(handler, 1), 3000);
    }

    @Override
    public void markStopped() {
        super.markStopped();
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    @Override
    public void markStarted() {
        // Resumes rotation 300 ms later, but only when there are entries.
        super.markStarted();
        if (handler != null && ec != null && ec.size() != 0) {
            handler.sendMessageDelayed(Message.obtain(handler, 1), 300);
        }
    }

    @Override
    public void destroy() {
        // Both message kinds are cancelled before the base destroy, so no rotation or reload runs
        // afterwards.
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        super.destroy();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * Holds the delegate weakly so queued delayed messages do not keep it reachable; once it has
     * been collected, messages do nothing.
     */
    private static class MessageHandler extends Handler {
        WeakReference<SearchHintDelegate> mRef;

        public MessageHandler(SearchHintDelegate delegate) {
            this.mRef = new WeakReference<SearchHintDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchHintDelegate delegate = this.mRef.get();
            if (delegate == null) {
                return;
            }
            // what 1 rotates the hint and what 2 reloads keywords; any other value is ignored.
            switch (msg.what) {
                case 1:
                    delegate.rotateHint();
                    break;
                case 2: // reload keywords
                    delegate.loadKeywords();
                    break;
            }
        }
    }
}
