/*
 * Shows the user's recent visitors in a list built in code: a RecyclerView with a full-size state
 * TextView laid over it. Pages of visitors come from one GET request, are appended to the visitors
 * list, and reach the adapter as a fresh copy. The next page is requested when scrolling settles
 * on the last row and the server said there is more. The fields visitors, page, hasNext and
 * loading are shared by the scroll listener, the retry tap and the network callbacks. The state
 * view is shown for the loading, empty and error states only while no rows are loaded.
 */
package com.zaltatro.dorvatia.modul.msgcenter.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.RecentVisitorMsgHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.msgcenter.adapter.RecentVisitorAdapter;
import com.zaltatro.dorvatia.modul.msgcenter.entity.RecentVisitorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近访客: who visited the user's profile lately, newest first, page after page as the list is
 * scrolled to its end (the adapter ends the list with a note at 300). Opening the page clears the
 * visitors' red point; a tap on a visitor opens the visitor's profile.
 * key_recent_visitor_jump_source names the entry the page was opened from.
 */
@PageInfoAnnotation(id = 473472438)
public class RecentVisitorListActivity extends BaseUIActivity {

    private static final String URL = "https://api.service.example/userspace/getRecentVisitorList";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("RECENT_VISITOR_LIST");
    /**
     * Sent as pageSize. Whether more pages follow is decided by the server's hasNext flag, not by
     * counting rows against this size.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Holds every loaded row in order. The adapter never holds this list itself, only the copy
     * made in onPageLoaded.
     */
    private final List<RecentVisitorEntity> visitors = new ArrayList<>();
    private RecentVisitorAdapter adapter;
    private TextView stateView;
    private int jumpSource;
    /**
     * The last page that loaded successfully. It is 0 before the first success, so a
     * scroll-triggered load(page + 1) then asks for page 1.
     */
    private int page;
    private boolean hasNext = true;
    /**
     * True from the start of a request until one of its callbacks runs. load returns early while
     * it is set, so scroll events and retry taps cannot stack requests.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setTitle("最近访客");
        // Without an intent or the extra, 0 is sent as source.
        jumpSource = getIntent() != null ? getIntent().getIntExtra("key_recent_visitor_jump_source", 0) : 0;

        FrameLayout root = new FrameLayout(this);
        RecyclerView list = new RecyclerView(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new RecentVisitorAdapter();
        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecentVisitorEntity visitor = adapter.getItem(position);
                // A row with no item, or without a positive kugouId, opens nothing.
                if (visitor != null && visitor.kugouId > 0) {
                    ApplicationController.showUserInfo(RecentVisitorListActivity.this, visitor.kugouId);
                }
            }
        });
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with 20 visitors, the last visible position 19 is at least 19, so
                // load(page + 1) runs. When the list is empty, size - 1 is -1, which the layout
                // manager's no-position value of -1 also meets.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasNext
                        && layoutManager.findLastVisibleItemPosition() >= visitors.size() - 1) {
                    load(page + 1);
                }
            }
        });
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateView = new TextView(this);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only retries while nothing is listed. With rows present, the state view is
                // hidden anyway.
                if (visitors.isEmpty()) {
                    load(1);
                }
            }
        });
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // The red point is cleared on opening, before and regardless of the load result.
        RecentVisitorMsgHelper.getInstance().clearRedPoint();
        load(1);
    }

    private void load(final int requestPage) {
        if (loading) {
            return;
        }
        loading = true;
        // Only an empty list shows the loading text. Later pages load without any indicator.
        if (visitors.isEmpty()) {
            showState("加载中");
        }
        HttpClientFactory.newDefaultClient().url(URL)
                .configKey(CONFIG_KEY)
                .param("kugouId", GlobalUser.getKugouId())
                .param("page", requestPage)
                .param("pageSize", PAGE_SIZE)
                .param("source", jumpSource)
                .referenceKey(getClass())
                .get()
                .execute(new NetworkCallbacks.HasNextListCallback<RecentVisitorEntity>("hasNext", "list") {
                    @Override
                    public void onPageLoaded(boolean next, List<RecentVisitorEntity> list) {
                        // The flag is cleared before the finishing check, so it never stays set
                        // after a reply.
                        loading = false;
                        if (isFinishing()) {
                            return;
                        }
                        // Page 1 replaces the rows, so a first load or a retry never duplicates
                        // them. Later pages append. page and hasNext change only on success, so
                        // after a failed page n the next idle scroll asks for page n again.
                        if (requestPage == 1) {
                            visitors.clear();
                        }
                        if (list != null) {
                            visitors.addAll(list);
                        }
                        page = requestPage;
                        hasNext = next;
                        adapter.setData(new ArrayList<>(visitors));
                        // Passing null hides the state view once rows exist.
                        showState(visitors.isEmpty() ? "暂无访客" : null);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // The server's message is shown when it has one; otherwise the default
                        // retry text is shown.
                        onLoadFailed(TextUtils.isEmpty(errorMessage) ? "加载失败，点击重试" : errorMessage);
                    }

                    @Override
                    public void onNetworkError() {
                        onLoadFailed("当前没有网络,请检查网络设置");
                    }
                });
    }

    private void onLoadFailed(String message) {
        loading = false;
        // A failure after rows are shown leaves the list untouched and shows no message.
        if (!isFinishing() && visitors.isEmpty()) {
            showState(message);
        }
    }

    /**
     * Any non-null text shows over the whole list, and null hides the view.
     */
    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
