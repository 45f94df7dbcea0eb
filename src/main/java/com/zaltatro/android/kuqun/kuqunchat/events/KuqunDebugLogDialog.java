/*
 * Debug dialog listing log strings from KuqunDebugManager in a RecyclerView. The list is seeded
 * with a copy of the manager's events when built. While showing, the dialog is the manager's
 * observer and appends each new event itself, trimming its own copy to 50 rows. Showing it also
 * starts a group membership check whose result arrives as another event. Auto-scroll to the newest
 * row turns on only after the user reaches the last row, and off after scrolling back up.
 */
package com.zaltatro.android.kuqun.kuqunchat.events;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;

public class KuqunDebugLogDialog extends BaseVolumeKeyDialog
        implements View.OnClickListener, EventObserver<String> {
    private final DelegateFragment fragment;
    private RecyclerView recyclerView;
    private DebugEventAdapter adapter;
    private SubscriptionManager dismissHelper;
    private boolean autoScroll;

    public KuqunDebugLogDialog(DelegateFragment fragment) {
        super(fragment.getHostContext(), KuqunResources.StyleRes.dialog_theme);
        this.setCanceledOnTouchOutside(true);
        this.fragment = fragment;
        initViews();
        dismissHelper = SubscriptionManager.create();
        // Detaching on dismiss stops the manager from calling a closed dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KuqunDebugManager.getInstance().setListener(null);
            }
        });
        // Registration waits for show, and onEventAdded ignores events while not showing anyway.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                KuqunDebugManager.getInstance().setListener(KuqunDebugLogDialog.this);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.kuqun_debug_event_dialog;
    }

    private void initViews() {
        recyclerView = findViewById(KuqunResources.IdRes.debug_event_list);
        findViewById(KuqunResources.IdRes.debug_dialog_close).setOnClickListener(this);
        adapter = new DebugEventAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A copy, so the adapter's trimming does not change the manager's list.
        adapter.setNewData(new ArrayList<>(KuqunDebugManager.getInstance().getEvents()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible position from the previous scroll-state change, used to tell an upward
            // scroll from a downward one.
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int tempVisibleItem = getLastVisibleItemPosition(false);
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("torahlog", "onScrollStateChanged --- tempVisibleItem:" + tempVisibleItem + " lastVisibleItemPosition" + lastVisibleItemPosition);
                }
                // E.g. last visible was 40 and now 35: the user scrolled up, so new events stop
                // pulling the list down.
                if (tempVisibleItem < lastVisibleItemPosition) {
                    autoScroll = false;
                }
                // Reaching the last row, e.g. position 49 of 50 items, turns auto-scroll back on.
                if (tempVisibleItem == recyclerView.getAdapter().getItemCount() - 1) {
                    autoScroll = true;
                }
                lastVisibleItemPosition = tempVisibleItem;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Returns -2 without an adapter. A completely visible lookup that yields 0 or less falls back
     * to the last partly visible position, and any layout manager other than LinearLayoutManager
     * throws.
     */
    public int getLastVisibleItemPosition(boolean completelyVisible) {
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();

        if (adapter == null) {
            return -2;
        }

        RecyclerView.LayoutManager layManager = this.recyclerView.getLayoutManager();

        if (layManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layManager;
            int lastItemPosition = -2;
            if (completelyVisible) {
                lastItemPosition = linearManager.findLastCompletelyVisibleItemPosition();
            }
            if (lastItemPosition <= 0) {
                lastItemPosition = linearManager.findLastVisibleItemPosition();
            }
            return lastItemPosition;
        }

        throw new RuntimeException("Unsupported LayoutManager：" + layManager);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissHelper.release();
    }

    @Override
    public void show() {
        super.show();
        // The membership check runs on every show; its result appears as a new event while this
        // dialog observes.
        KuqunDebugManager.getInstance().checkIsInGroup();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == KuqunResources.IdRes.debug_dialog_close) {
            dismiss();
        }
    }

    @Override
    public void onEventAdded(int pos, String event) {
        if (!this.isShowing()) {
            return;
        }
        // pos is ignored; the event goes into the adapter's own list.
        adapter.getData().add(event);
        int index = adapter.getData().size() - 1;
        // A full refresh is used if the index is negative.
        if (index > -1) {
            adapter.notifyItemInserted(index);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Scrolls to the new last row only with auto-scroll on and at least two rows.
        if (autoScroll && adapter.getItemCount() > 1) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        // Caps the list at 50 rows, matching the manager's limit, by dropping the oldest after
        // inserting.
        if (adapter.getData().size() > 50) {
            adapter.getData().remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * The dialog trims its own list, so manager removals need no action.
     */
    @Override
    public void onEventRemoved(int pos) {
    }

    /**
     * Renders each event string into one text row.
     */
    private static class DebugEventAdapter
            extends BaseQuickAdapter<String, BaseViewHolder> {

        public DebugEventAdapter() {
            super(KuqunResources.LayoutRes.kuqun_debug_event_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            ((TextView) holder.getView(KuqunResources.IdRes.debug_event_text))
                    .setText(item);
        }
    }
}
