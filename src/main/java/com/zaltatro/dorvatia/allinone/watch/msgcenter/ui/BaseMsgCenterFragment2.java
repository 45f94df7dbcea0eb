/*
 * Base for message centre list delegates. The constructor gets its presenter from the abstract
 * createPresenter, and initView, run on attach or bind, finds the recycler view, builds a
 * MessageAdapter and wires its taps. The presenter drives the view through showList, showEmpty,
 * refreshList and clearList; showList then asks the presenter for the statuses of the listed
 * users. The isResumed flag, set by onShow and cleared by onHide and their aliases, gates taps.
 * Every UserStatusEvent runs the login or logout hook by the current login state and reloads the
 * data.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.MsgCenterContract;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.MsgCenterContract.MsgCenterPresenter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the message centre lists: holds the list view and its adapter, hands the presenter's
 * lists to the adapter and forwards taps to the subclass and to the host page.
 */
public abstract class BaseMsgCenterFragment2 extends Delegate implements MsgCenterContract.MsgCenterView {

    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY = 2;

    protected final MsgCenterHost host;
    protected MsgCenterPresenter presenter;
    protected RecyclerView recyclerView;
    protected MessageAdapter adapter;
    protected boolean isResumed;
    protected int state;
    protected Boolean hideHint = false;

    public BaseMsgCenterFragment2(Activity activity, MsgCenterHost host) {
        super(activity);
        this.host = host;
        // createPresenter runs while a subclass constructor is still in its super call, before
        // that subclass's field initialisers have run, so it must not depend on subclass fields.
        setPresenter(createPresenter());
    }

    public abstract MsgCenterPresenter createPresenter();

    public void setPresenter(MsgCenterPresenter presenter) {
        this.presenter = presenter;
    }

    public abstract boolean isAvailable();

    public abstract void onLoginSuccess();

    public abstract void onLogout();

    public abstract void onItemClick(BaseMsgCenterItem item);

    public abstract void onItemLongClick(BaseMsgCenterItem item);

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // attachView and bindView both call initView, so each call builds a new adapter and the
        // earlier items are dropped until the next showList.
        initView(view);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        initView(view);
    }

    public void initView(View parent) {
        recyclerView = parent.findViewById(R.id.recycler_view);
        adapter = new MessageAdapter(getContext(), recyclerView, 1);
        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BaseMsgCenterItem item = getItemAt(position);
                // Taps are dropped while the list is not shown; long presses are not gated this
                // way.
                if (item == null || isInteractionBlocked()) {
                    return;
                }
                // The subclass handles the tap before the host does.
                BaseMsgCenterFragment2.this.onItemClick(item);
                if (host != null) {
                    host.onItemClick(item);
                }
            }
        });
        adapter.setLongClickListener(new MessageAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                BaseMsgCenterItem item = getItemAt(position);
                if (item == null) {
                    return false;
                }
                BaseMsgCenterFragment2.this.onItemLongClick(item);
                // Returning true consumes the long press.
                return true;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private BaseMsgCenterItem getItemAt(int position) {
        // Guards against a position that no longer exists, such as a tap delivered after the list
        // was replaced by a shorter one.
        if (adapter == null || adapter.getItems() == null || position < 0 || position >= adapter.getItems().size()) {
            return null;
        }
        return adapter.getItems().get(position);
    }

    /**
     * The id of the user the list was opened for, from the activity's "target_kugouid" extra.
     */
    public long getTargetId() {
        if (activity == null || activity.getIntent() == null) {
            return 0;
        }
        // 0 when the intent has no such extra.
        return activity.getIntent().getLongExtra("target_kugouid", 0L);
    }

    public int getJumpSource() {
        return host != null ? host.getJumpSource() : 0;
    }

    public int getSourceType() {
        // With a null host getJumpSource is also 0, so this returns host.getSourceType() or 0.
        return host != null ? host.getSourceType() : getJumpSource();
    }

    /**
     * Taps are ignored while the list is not shown.
     */
    public boolean isInteractionBlocked() {
        return !isResumed;
    }

    public void switchState(int newState) {
        state = newState;
        if (recyclerView != null) {
            // Any state other than STATE_CONTENT, STATE_EMPTY included, hides the list.
            recyclerView.setVisibility(newState == STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Whether the list page shows its hint line; subclasses with a hint read it in initView.
     */
    public void setHideHint(Boolean hideHint) {
        this.hideHint = hideHint;
    }

    /**
     * Flips day and night mode and redraws the rows in the new colours.
     */
    public void switchNightMode() {
        // The mode is held by NightModeManager and shared, so flipping it here changes it for
        // everything that reads the manager.
        NightModeManager.getInstance().setNightMode(!NightModeManager.getInstance().isNightMode());
        refreshList();
    }

    public void loadData() {
        if (presenter != null) {
            // The presenter is attached again on every load, including refresh, requestData and
            // each user status event.
            presenter.attachView();
        }
        markInitDataed();
    }

    public void requestData() {
        loadData();
    }

    /**
     * Clears the unread marks of all conversations, as the "clear unread" menu item does.
     */
    public void cleanUnread() {
        // Nothing here touches the adapter; it only posts a RefreshEvent on EventBus2.
        EventBus2.getInstance().post(new RefreshEvent());
    }

    /**
     * Forgets which users' statuses were requested, so they are fetched again on the next list.
     */
    public void reset() {
        if (presenter != null) {
            presenter.clearRequestTimes();
        }
    }

    public void onShow() {
        // Each show redraws the rows, so changes made while hidden, such as a night mode flip,
        // appear.
        isResumed = true;
        refreshList();
    }

    public void onHide() {
        isResumed = false;
    }

    public void onVisible() {
        onShow();
    }

    public void onInvisible() {
        onHide();
    }

    public void onPageHidden() {
        onHide();
    }

    public void setTabSelected(boolean selected) {
        if (selected) {
            onShow();
        } else {
            onHide();
        }
    }

    public void onStart() {
        markStarted();
    }

    public void onStop() {
        markStopped();
    }

    @Override
    public void destroy() {
        // The presenter is detached before the base teardown.
        if (presenter != null) {
            presenter.detachView();
        }
        super.destroy();
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        // The event's code is not read; any status event picks a hook from the current login state
        // and then reloads.
        if (GlobalUser.isLogin()) {
            onLoginSuccess();
        } else {
            onLogout();
        }
        loadData();
    }

    @Override
    public int getPageType() {
        return getJumpSource();
    }

    /**
     * Time of the oldest item shown, so the next page starts below it.
     */
    @Override
    public long getLastMsgTime() {
        // Returns the smallest timestamp among the shown items. For stamps 300, 100, 200, last
        // becomes 300, then 100, and stays 100, so 100 is returned.
        List<BaseMsgCenterItem> items = adapter != null ? adapter.getItems() : null;
        if (items == null || items.isEmpty()) {
            return 0;
        }
        long last = 0;
        for (BaseMsgCenterItem item : items) {
            if (item != null && (last == 0 || item.getTimeStamp() < last)) {
                last = item.getTimeStamp();
            }
        }
        return last;
    }

    @Override
    public boolean isClosed() {
        return isDetached() || isActivityUnavailable();
    }

    @Override
    public List<BaseMsgCenterItem> getCurrentList(int count) {
        List<BaseMsgCenterItem> result = new ArrayList<>();
        List<BaseMsgCenterItem> items = adapter != null ? adapter.getItems() : null;
        if (items != null) {
            // A count larger than the list returns all items; the result is a new list, so callers
            // can change it without touching the adapter.
            result.addAll(items.subList(0, Math.min(count, items.size())));
        }
        return result;
    }

    @Override
    public void showList(List<BaseMsgCenterItem> list) {
        if (adapter == null) {
            return;
        }
        // The list is copied, so later changes to the presenter's list do not reach the adapter.
        adapter.setItems(new ArrayList<>(list));
        adapter.notifyDataSetChanged();
        switchState(STATE_CONTENT);
        List<String> users = new ArrayList<>();
        for (BaseMsgCenterItem item : list) {
            // Only items of entity type 1 are collected, as target ids in string form; the status
            // request is made even when none are collected.
            if (item != null && item.getEntityType() == 1) {
                users.add(String.valueOf(item.getTargetId()));
            }
        }
        if (presenter != null) {
            presenter.loadStatus(users);
        }
    }

    @Override
    public void showEmpty() {
        // The adapter is emptied before the list is hidden, so it holds no stale rows when shown
        // again.
        clearList();
        switchState(STATE_EMPTY);
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearList() {
        if (adapter != null) {
            adapter.setItems(new ArrayList<BaseMsgCenterItem>());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        loadData();
    }
}
