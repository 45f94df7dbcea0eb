/*
 * Shows the list of system messages. A loading view is shown first, then replaced by the list, a
 * tap-to-retry panel or a no-messages panel. onCreate builds a one-column list, starts the load
 * through MessageHelper, clears the message red point and attaches a scroll listener. Each load
 * callback does nothing when isImmersive() returns true. On success the messages are sorted oldest
 * first and the list jumps to the newest one. The scroll listener records an exposure statistic
 * for visible messages of types 56, 57 and 58. It does this once on the first onScrolled callback
 * and again each time scrolling comes to rest.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.SimpleWebDialogDelegate;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.modul.me.adapter.SystemMsgAdapter;
import com.zaltatro.dorvatia.modul.me.entity.MessageContentModel;
import com.zaltatro.dorvatia.modul.me.helper.MessageHelper;
import com.zaltatro.dorvatia.reddot.RedPointManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The same number is passed to loadingView.setPageId in onCreate.
 */
@PageInfoAnnotation(id = 318683669)
public class SystemMsgActivity extends BaseUIActivity {

    /**
     * Reused for every item check in reportVisibleItems, so no Rect is allocated for each item.
     */
    private Rect visibleRect = new Rect();

    private RecyclerView recyclerView;
    private SystemMsgAdapter adapter;

    private FACommonLoadingView loadingView;

    private ViewGroup emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;

    private SimpleWebDialogDelegate browserHelper;
    /**
     * True until the first onScrolled callback. RecyclerView also sends onScrolled with dx and dy
     * of 0 after a layout changes the visible range, so the first report can happen without a user
     * scroll.
     */
    private boolean pendingScrollCheck = true;

    private GridLayoutManager layoutManager;


    /**
     * 0: content shown, 1: load failed, 2: no messages.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface DataStatus {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.systemMsgActivity);
        setTopBarVisible(true);

        recyclerView = (RecyclerView) findView(ResourceIds.ViewIds.recyclerView);

        // A span count of 1 gives a plain single-column list.
        layoutManager = new GridLayoutManager(asBaseActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SystemMsgAdapter(asBaseActivity());
        recyclerView.setAdapter(adapter);

        loadingView = (FACommonLoadingView) findView(ResourceIds.ViewIds.loadingView);
        loadingView.showLoading();
        loadingView.setPageId(318683669);

        emptyView = (ViewGroup) findViewById(ResourceIds.ViewIds.emptyContainer);
        emptyIcon = (ImageView) findViewById(ResourceIds.ViewIds.emptyIcon);
        emptyText = (TextView) findViewById(ResourceIds.ViewIds.emptyText);

        loadMessages();

        // The red point is cleared as soon as the page opens, whatever the load later returns.
        RedPointManager.getInstance().clearMessagePoint();

        browserHelper = new SimpleWebDialogDelegate(this);
        setupScrollListener();
    }

    private void loadMessages() {
        MessageHelper.getInstance().loadMessages(asBaseActivity(), true, SystemMsgActivity.class, new MessageHelper.MessageLoadCallback() {
            @Override
            public void onSuccess(List<MessageContentModel> messages, boolean hasMore, long maxId) {
                if (isImmersive()) {
                    return;
                }
                // A null list and an empty list both lead to the no-messages panel.
                if (messages == null || messages.isEmpty()) {
                    showState(2);
                } else {
                    // Oldest first, so the newest message ends up at the bottom
                    Collections.sort(messages, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            MessageContentModel msg1 = (MessageContentModel) o1;
                            MessageContentModel msg2 = (MessageContentModel) o2;
                            if (msg1.getTime() > msg2.getTime()) {
                                return 1;
                            } else if (msg1.getTime() == msg2.getTime()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();
                    // The list is non-empty here, so the last index is at least 0; with 3 messages
                    // it scrolls to position 2.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    showState(0);
                }
                // Only the success callback calls release; the two error callbacks do not.
                MessageHelper.getInstance().release();
            }

            @Override
            public void onNetworkError() {
                if (isImmersive()) {
                    return;
                }
                // A network error and a server failure both lead to the same retry panel.
                showState(1);
            }

            @Override
            public void onFail(boolean hasMore, Integer errorCode, String errorMsg) {
                if (isImmersive()) {
                    return;
                }
                showState(1);
            }
        });
    }

    private void showState(@DataStatus int state) {
        // The loading view is hidden for every state.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // There is no default branch, so any other value changes only the loading view.
        switch (state) {
            case 0:
                // content loaded
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // load failed, tap to retry
                emptyView.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(ResourceIds.TabIconRes.loadFailedIcon);
                emptyText.setText(ResourceIds.StringIds.loadFailedTip);
                // Tapping the panel starts loadMessages again, and its callback then sets the
                // state anew.
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMessages();
                    }
                });
                break;
            case 2:
                // no messages
                emptyView.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(ResourceIds.TabIconRes.noMessageIcon);
                emptyText.setText("暂无消息");
                // Removes the retry listener that state 1 may have set, so tapping the empty panel
                // does nothing.
                emptyView.setOnClickListener(null);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The web dialog delegate is destroyed before the activity's own teardown.
        if (browserHelper != null) {
            browserHelper.destroy();
        }
        super.onDestroy();
    }

    private void setupScrollListener() {
        if (recyclerView == null) {
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reporting again each time scrolling stops means a message that stays on screen
                // is counted again after every scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pendingScrollCheck) {
                    pendingScrollCheck = false;
                    reportVisibleItems();
                }
            }
        });
    }

    /**
     * Reports an exposure event for each visible message of type 56, 57 or 58.
     */
    private void reportVisibleItems() {
        if (layoutManager == null || adapter == null) {
            return;
        }

        // Both calls return RecyclerView.NO_POSITION (-1) when no item fits fully, for example
        // when one item is taller than the list. The code below then falls back to the partly
        // visible range.
        int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();

        if (firstVisible < 0) {
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            lastVisible = layoutManager.findLastVisibleItemPosition();
        }

        // Stops here when the list has no items, since both lookups then return -1.
        if (firstVisible < 0 || firstVisible > lastVisible) {
            return;
        }

        for (int i = firstVisible; i <= lastVisible; i++) {
            // getMessage may return null for a position, and such positions are skipped.
            MessageContentModel message = adapter.getMessage(i);
            if (message == null) {
                continue;
            }

            int type = message.getType();
            if (type != 56 && type != 57 && type != 58) {
                continue;
            }

            // Returns null for a position that the layout manager has not laid out.
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView == null) {
                continue;
            }
            // getLocalVisibleRect returns false when no part of the view shows inside its parent.
            boolean visible = itemView.getLocalVisibleRect(visibleRect);
            if (visible && itemView.getHeight() > 0 && (itemView.getBottom() - itemView.getTop() >= itemView.getHeight())) {
                // Sends the message type as text and the message body, using an empty string when
                // the body is null.
                StatisticsEvents.onEvent(this, "fx_blpk_aggregate_page_wj_push_show",
                        String.valueOf(message.getType()), message.getMsg() == null ? "" : message.getMsg());
            }
        }
    }

}
