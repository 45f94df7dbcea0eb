/*
 * Shows a paged list of blocked users in a RecyclerView and removes the rows the user selects in
 * manage mode. bindView builds the adapter and an inner ListPageBase helper and starts the first
 * load. The helper fetches pages through BlacklistRequest.getBlackList when
 * FAConstant.isNewUserBlockEnabled() is true and through BlacklistProtocol.fetchBlacklist
 * otherwise, merging each page into the shared adapter. A tap on the remove button goes through
 * onRemoveClicked, which may ask for confirmation first, then to one of three removal requests
 * chosen by mode and that same flag. Every successful removal drops the selected rows, leaves
 * manage mode and notifies the BlacklistChangeListener, while one lazily built loading dialog
 * spans each request.
 */
package com.zaltatro.dorvatia.allinone.watch.blacklist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.blacklist.adapter.BlackListAdapter;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.BlackItem;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.BlacklistEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistProtocol;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The views, the adapter and the page helper stay null until bindView runs, so setManageMode and
 * the button helpers check them before use; listener may also be null and is checked at each call.
 */
public class BlacklistDelegate extends Delegate {
    private int mode; // 1 全部屏蔽, 0 进房屏蔽
    private View editPanel, emptyView, bottomView;
    private TextView removeButton;
    private BlackListAdapter adapter;
    private BlacklistChangeListener listener;
    private BlacklistPageHelper pageHelper;
    /**
     * Built on the first showLoading and reused for every later request; destroy dismisses it.
     */
    private Dialog loadingDialog;

    /**
     * Only stores its arguments; no view exists until bindView is called with the content view.
     */
    public BlacklistDelegate(Activity activity, int mode, BlacklistChangeListener listener) {
        super(activity);
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void destroy() {
        super.destroy();
        // A request callback that finds the activity unavailable returns before hideLoading, so a
        // dialog still open at this point is dismissed here instead.
        hideLoading();
    }

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        initViews(contentView);
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.blacklist_empty_view);
        bottomView = view.findViewById(R.id.blacklist_bottom_view);
        adapter = new BlackListAdapter(getContext2());
        // A selection change re-evaluates the remove button; a plain row click opens the profile
        // for that item's userId through DorvatiaRouter.
        adapter.setListener(new BlackListAdapter.OnItemActionListener() {
            @Override
            public void onItemSelectChanged(BlackItem item) {
                updateRemoveButton();
            }

            @Override
            public void onItemClick(BlackItem item) {
                DorvatiaRouter.showUserInfo(activity, item.userId);
            }
        });
        pageHelper = new BlacklistPageHelper(activity);
        // The empty and loading states share one view id, while errors use their own view.
        pageHelper.setEmptyViewId(R.id.blacklist_state_view);
        pageHelper.setLoadingViewId(R.id.blacklist_state_view);
        pageHelper.setErrorViewId(R.id.blacklist_error_view);
        pageHelper.setRefreshEnabled(true);
        pageHelper.attachView(view, 528172928);

        // The RecyclerView comes from the page helper, so attachView must have run before this
        // line.
        final RecyclerView listView = pageHelper.getRecyclerView();
        final FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(getContext2(), RecyclerView.VERTICAL, false);
        layoutManager.setDebugTag("BlacklistFragment");
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // Loads the next page when a scroll state change finds the last item visible. Example: 50
        // items with last visible position 49 calls loadNextPage; with a single item or hasMore()
        // false nothing happens, and an empty adapter returns at once.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (adapter.isEmpty()) {
                    return;
                }
                int count = layoutManager.getItemCount();
                int position = layoutManager.findLastVisibleItemPosition();
                if (count > 1 && pageHelper.hasMore() && position >= count - 1) {
                    pageHelper.loadNextPage(true);
                }
            }
        });

        // Runs after the layout manager and adapter are attached, so the first page lands in a
        // list that can show it.
        pageHelper.startLoad(true);

        editPanel = view.findViewById(R.id.blacklist_edit_panel);

        removeButton = view.findViewById(R.id.blacklist_remove_button);
        // A false result from ClickThrottle.tryAcquire500ms drops the tap, so quick repeated taps
        // don't start overlapping removal requests.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                onRemoveClicked();
            }
        });
    }

    /**
     * Clears any selection before switching, so rows chosen in an earlier session can't be removed
     * later. Pull-to-refresh is turned off while managing because a refreshed page clears the
     * adapter and would discard the selection; leaving manage mode turns it back on.
     */
    public void setManageMode(boolean isManage) {
        if (adapter != null) {
            adapter.clearSelection();
            adapter.setSelectMode(isManage);
        }

        if (editPanel != null) {
            editPanel.setVisibility(isManage ? View.VISIBLE : View.GONE);
        }

        updateRemoveButton();

        if (pageHelper != null) {
            pageHelper.setRefreshEnabled(!isManage);
        }

    }

    /**
     * The button is enabled only while at least one row is selected; this runs after each
     * selection change and each mode switch.
     */
    private void updateRemoveButton() {
        if (removeButton != null && adapter != null) {
            int count = adapter.getSelectedCount();
            removeButton.setEnabled(count > 0);
        }
    }

    /**
     * In mode 0, selected rows with blackAll set are counted, and if any exist the user is asked
     * whether to clear their full block too; any other mode, or no such row, goes straight to
     * removeBlacklist. Example: selected A (blackAll, empty nickname), B (blackAll, "Bob") and C
     * (not blackAll) give blacks 2 and name "Bob", the first non-empty nickname among counted
     * rows.
     */
    private void onRemoveClicked() {
        if (adapter == null) {
            return;
        }
        final int count = adapter.getSelectedCount();
        // With nothing selected no request is sent; only a message goes to FxToast.b.
        if (count == 0) {
            FxToast.b(getContext2(), "未选中要解除的对象", 1);
            return;
        }

        if (mode != 0) {
            removeBlacklist();
            return;
        }
        int blacks = 0;
        String name = null;
        List<BlackItem> list = adapter.getItems();
        for (BlackItem item : list) {
            if (item.isSelect && item.blackAll) {
                blacks++;
                if (TextUtils.isEmpty(name)) {
                    name = item.nickname;
                }
            }
        }

        if (blacks == 0) {
            removeBlacklist();
            return;
        }
        String message = buildConfirmMessage(blacks, name);
        showConfirmDialog(message);
    }

    /**
     * Confirming sends the selected ids to removeSingle; declining still removes them, but through
     * removeBlacklist. The ids are read from the adapter when a button is pressed, not when the
     * dialog opens.
     */
    private void showConfirmDialog(String message) {
        DialogUtils2.showDialog(getContext2(),
                (CharSequence) null,
                message,
                "是",
                "否",
                true,
                true,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        removeSingle(adapter.getSelectedUserIds());
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                        removeBlacklist();
                    }
                });
    }

    /**
     * Returns null when nothing is counted or nothing is selected; with no nickname the generic
     * text is returned.
     * Example: blacks 3, name "abcdefghij" gives "abcdef..." with a count of 3; blacks 1 with 2
     * selected gives the full name; blacks 1 with 1 selected gives the generic text.
     */
    private String buildConfirmMessage(int blacks, String name) {
        // selects counts every selected row, whether or not blackAll is set.
        int selects = adapter.getSelectedCount();
        if (blacks <= 0 || selects <= 0) {
            return null;
        }

        // blacks > 1 takes precedence over selects > 1, and an empty name skips both formatted
        // texts, leaving the generic one.
        if (blacks > 1 && !TextUtils.isEmpty(name)) {
            return String.format(
                    "查询到%s（等%s个）用户也在拉黑名单中，仅解除“进房拉黑”用户还是无法进房，是否一并解除拉黑？",
                    truncateName(name), blacks
            );
        } else if (selects > 1 && !TextUtils.isEmpty(name)) {
            return String.format(
                    "查询到%s用户也在拉黑名单中，仅解除“进房拉黑”用户还是无法进房，是否一并解除拉黑？",
                    name
            );
        }
        return "查询到该用户也在拉黑名单中，仅解除“进房拉黑”用户还是无法进房，是否一并解除拉黑？";
    }

    /**
     * Keeps the first six characters and appends three dots only for names longer than six; a
     * six-character name is returned unchanged.
     */
    private String truncateName(String name) {
        if (name.length() > 6) {
            return name.substring(0, 6) + "...";
        } else {
            return name;
        }
    }

    /**
     * Mode 1 returns before showLoading because removeSingle shows the dialog itself. Other modes
     * send the mode-aware batchClearBlack when the flag is on, otherwise
     * BlacklistProtocol.removeFromBlacklist, which receives no mode.
     */
    private void removeBlacklist() {
        if (mode == 1) {
            removeSingle(adapter.getSelectedUserIds());
            return;
        }

        showLoading();
        if (FAConstant.isNewUserBlockEnabled()) {
            requestRemove(adapter.getSelectedUserIds(), adapter.getSelectedCount());
            return;
        }

        requestRemoveFallback(adapter.getSelectedUserIds(), adapter.getSelectedCount());
    }

    /**
     * count is fixed when the request is sent and only fills the success text for modes other than
     * 0; mode 0 gets a fixed text instead. Example: 3 selected rows in mode 1 give the count form
     * with 3.
     */
    private void requestRemove(String userIds, final int count) {
        BlacklistRequest.batchClearBlack(userIds, mode, new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Each callback stops here when the activity is unavailable, before touching the
                // dialog, adapter or listener.
                if (isActivityUnavailable()) {
                    return;
                }
                hideLoading();
                if (mode == 0) {
                    FxToast.b(getContext2(), "已解除进房黑名单", 1);
                } else {
                    FxToast.b(getContext2(), String.format("已将%s人移出黑名单", count), 1);
                }

                // Success drops the selected rows locally instead of reloading, switches to the
                // empty view when none remain, then leaves manage mode and tells the listener.
                if (adapter != null) {
                    adapter.removeSelectedItems();
                    if (adapter.isEmpty() && pageHelper != null) {
                        pageHelper.showEmptyView();
                    }
                }
                setManageMode(false);

                if (listener != null) {
                    listener.onBlacklistChanged();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                hideLoading();
                // A blank server message is replaced with a generic failure text.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "解除黑名单失败";
                }
                FxToast.b(getContext2(), errorMsg, 1);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                // A network error reuses the failure path with code 100000 and a no-network
                // message, so the dialog is hidden there too.
                onFail(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

    /**
     * Used when FAConstant.isNewUserBlockEnabled() is false; the success text always uses the
     * count form, and the rest of the outcome handling mirrors requestRemove.
     */
    private void requestRemoveFallback(String userIds, final int count) {
        BlacklistProtocol.removeFromBlacklist(userIds, new BlacklistProtocol.BlacklistCallback<String>() {
            @Override
            public void onResult(String data) {
                if (isActivityUnavailable()) {
                    return;
                }
                hideLoading();
                FxToast.b(getContext2(), String.format("已将%s人移出黑名单", count), 1);
                if (adapter != null) {
                    adapter.removeSelectedItems();
                    if (adapter.isEmpty() && pageHelper != null) {
                        pageHelper.showEmptyView();
                    }
                }
                setManageMode(false);

                if (listener != null) {
                    listener.onBlacklistChanged();
                }
            }

            @Override
            public void onError(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                hideLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "解除黑名单失败";
                }
                FxToast.b(getContext2(), errorMsg, 1);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                onError(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

    /**
     * Sends batchClearAllBlack without a mode. It shows the loading dialog itself because
     * removeBlacklist's mode 1 path and the confirm dialog both call it without doing so.
     */
    private void removeSingle(String userIds) {
        showLoading();
        BlacklistRequest.batchClearAllBlack(userIds, new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (isActivityUnavailable()) {
                    return;
                }
                hideLoading();
                FxToast.b(getContext2(), "已成功解除黑名单", 1);
                if (adapter != null) {
                    adapter.removeSelectedItems();
                    if (adapter.isEmpty() && pageHelper != null) {
                        pageHelper.showEmptyView();
                    }
                }
                setManageMode(false);

                if (listener != null) {
                    listener.onBlacklistChanged();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                hideLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "解除黑名单失败";
                }
                FxToast.b(getContext2(), errorMsg, 1);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                onFail(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

    /**
     * Called from the page helper's showEmptyView; shows the empty view and, with the flag on,
     * also hides the bottom view. hidePanel only hides the empty view and leaves bottomView as it
     * is.
     */
    private void showPanel() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            if (FAConstant.isNewUserBlockEnabled() && bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    private void hidePanel() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Drives paging for the outer adapter: requestPage picks the endpoint, each result is merged
     * into the adapter, and state changes are forwarded to the listener and the empty panel.
     */
    private class BlacklistPageHelper extends ListPageBase {
        /** What the last page of the mode list said about more pages; null: judged by the page size. */
        private Boolean serverHasMore;

        public BlacklistPageHelper(Activity activity) {
            super(activity, 50);
        }

        /**
         * This and isDetached run at the top of every network callback, so a result arriving after
         * the host or the helper is gone changes nothing.
         */
        private boolean isPageFinished() {
            return isHostDestroyed();
        }

        private boolean isDetached() {
            return isDestroyed();
        }

        private void onPageLoaded(int count, boolean isFromCache, long lastUpdateTime) {
            // Clearing the flag hands the hasMore decision back to ListPageBase on the protocol
            // path; the overload below stores the value computed from the server total.
            serverHasMore = null;
            onLoadSuccess(count, isFromCache, lastUpdateTime);
        }

        private void onPageLoaded(boolean hasMore, int count, boolean isFromCache, long lastUpdateTime) {
            serverHasMore = hasMore;
            onLoadSuccess(count, isFromCache, lastUpdateTime);
        }

        private void onPageError(boolean isFromCache, Integer errorCode, String errorMsg) {
            onLoadFail(isFromCache, errorCode, errorMsg);
        }

        @Override
        public boolean hasMore() {
            return serverHasMore != null ? serverHasMore : super.hasMore();
        }

        @Override
        protected void requestPage(final PageRequest request) {
            if (FAConstant.isNewUserBlockEnabled()) {
                loadPageByMode(request);
                return;
            }
            // Taken only when the flag is off; this path returns no total, so paging falls back to
            // the base class's judgment.
            BlacklistProtocol.fetchBlacklist(request.getPage(), request.getPageSize(), new BlacklistProtocol.BlacklistCallback<BlacklistEntity>() {
                @Override
                public void onResult(BlacklistEntity data) {
                    if (isPageFinished() || isDetached()) {
                        return;
                    }
                    // A null entity or list is treated as a failure with code 200001 rather than
                    // as an empty page.
                    if (data == null || data.lists == null) {
                        onError(200001, "数据异常");
                        return;
                    }
                    List<BlackItem> items = data.lists;
                    // The size is taken before excludeItems, so the count reported to
                    // onLoadSuccess is the page as received, not what survives de-duplication.
                    int pageSize = items.size();
                    // A refresh replaces every row; a later page is filtered against the rows
                    // already shown, so an entry already on screen isn't added twice.
                    if (request.isRefresh()) {
                        adapter.clear();
                    } else {
                        excludeItems(items, adapter.getItems());
                    }
                    adapter.addItems(items);

                    onPageLoaded(pageSize, false, System.currentTimeMillis());
                }

                @Override
                public void onError(Integer errorCode, String errorMsg) {
                    if (isPageFinished() || isDetached()) {
                        return;
                    }
                    onPageError(false, errorCode, errorMsg);
                }

                @Override
                public void onNetworkError() {
                    if (isPageFinished() || isDetached()) {
                        return;
                    }
                    showNetworkError();
                }
            });
        }

        @Override
        protected boolean isDataEmpty() {
            // Reports not empty while the adapter is null.
            return adapter != null && adapter.isEmpty();
        }

        @Override
        protected void showEmptyView() {
            // super runs before the guard, so the base state change always happens; the listener
            // gets false and the empty panel is shown only while the host is alive.
            super.showEmptyView();
            if (isPageFinished() || isDetached()) {
                return;
            }
            if (listener != null) {
                listener.onEditStateChanged(false);
            }
            showPanel();
        }

        @Override
        protected void onRefresh() {
            // A refresh passes true to onEditStateChanged and hides the empty panel; onRefreshEnd
            // passes false again once refreshing stops.
            super.onRefresh();
            if (isPageFinished() || isDetached()) {
                return;
            }
            if (listener != null) {
                listener.onEditStateChanged(true);
            }
            hidePanel();
        }

        @Override
        protected void onRefreshChanged(boolean refreshing) {
            // Only the change to not refreshing is handled; the start of a refresh is covered by
            // onRefresh.
            if (!refreshing) {
                onRefreshEnd();
            }
        }

        private void onRefreshEnd() {
            if (listener != null) {
                listener.onEditStateChanged(false);
            }
            hidePanel();
        }

        private void loadPageByMode(final PageRequest request) {
            BlacklistRequest.getBlackList(mode, request.getPage(), request.getPageSize(), new NetworkCallbacks.ResponseCallback<BlacklistEntity>() {
                @Override
                public void onSuccess(BlacklistEntity data) {
                    handleEntity(data);
                }

                // Shares the checks and merge steps of the protocol path, but also works out
                // hasMore from data.total for the overriding hasMore.
                public void handleEntity(BlacklistEntity data) {
                    if (isPageFinished() || isDetached()) {
                        return;
                    }
                    if (data == null || data.lists == null) {
                        // Routed to this callback's own onFail, so a bad entity ends as a page
                        // error with code 200001.
                        onFail(200001, "数据异常");
                        return;
                    }
                    List<BlackItem> items = data.lists;
                    int pageSize = items.size();
                    if (request.isRefresh()) {
                        adapter.clear();
                    } else {
                        excludeItems(items, adapter.getItems());
                    }
                    // Compares total with the items shown once this page is added. Example: total
                    // 120 and 50 shown gives true; once the shown items reach total it gives
                    // false.
                    boolean hasMore = data.total > adapter.getItems().size() + items.size();
                    adapter.addItems(items);

                    onPageLoaded(hasMore, pageSize, false, System.currentTimeMillis());
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    if (isPageFinished() || isDetached()) {
                        return;
                    }
                    onPageError(false, errorCode, errorMsg);
                }

                @Override
                public void onNetworkError() {
                    if (isPageFinished() || isDetached()) {
                        return;
                    }
                    showNetworkError();
                }
            });
        }
    }

    // Drops null entries and entries already shown in the list.
    private void excludeItems(List<BlackItem> items, List<BlackItem> exist) {
        // When either list is empty it returns without touching items, null entries included;
        // otherwise matching uses BlackItem.equals through contains, which scans exist once for
        // every incoming item.
        if (CollectionUtils.isEmpty(items) || CollectionUtils.isEmpty(exist)) {
            return;
        }
        for (Iterator<BlackItem> iterator = items.iterator(); iterator.hasNext(); ) {
            BlackItem item = iterator.next();
            if (item == null) {
                iterator.remove();
            } else if (exist.contains(item)) {
                iterator.remove();
            }
        }
    }

    private void showLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Created once with the activity and made cancelable, so the user can dismiss it while a
        // request is pending; nothing happens when the activity is missing or finishing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(activity, 0).setCancelable(true).build();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing when no dialog was built or it is already hidden, so destroy and every
        // callback can call it without checking first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
