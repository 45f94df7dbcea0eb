/*
 * Shows one status's highlight videos as a paged grid, lets the user batch-delete or batch-publish
 * a selection, and opens play, detail and edit flows for single items. bindView builds every
 * collaborator: ListPageHelper turns refresh and scroll-triggered load-more into DynamicsProtocol
 * requests, and ProtocolCallback applies the answers to the adapter and paging state. Until
 * bindView has run, adapter, pageHelper and protocol are null, so the public methods do nothing.
 * The deleting and publishing flags block a second batch request until the callback for the first
 * one arrives. List-change events only set pendingRefresh, and markStarted turns that flag into a
 * reload.
 */
package com.zaltatro.dorvatia.modul.information.highlight;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.entity.UserHLVideoBatchPublishEntity;
import com.zaltatro.allinone.watch.dynamic.entity.UserHLVideoListEntity;
import com.zaltatro.allinone.watch.dynamic.event.UserHLVideoListChangeEvent;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsProtocol;
import com.zaltatro.allinone.watch.dynamic.widget.HighlightDetailPopup;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.UserHightLightListItem;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.information.helper.HighlightStatReporter;
import com.zaltatro.dorvatia.modul.information.helper.HighlightStatusHelper;
import com.zaltatro.dorvatia.modul.information.violation.HighLightListApi;
import com.zaltatro.dorvatia.modul.information.violation.UserHighLightAdapter;
import com.zaltatro.dorvatia.modul.me.entity.HighlightVideoDownloadParamsEntity;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.shortvideo.controller.MultiVideoPublishQueueManager;
import com.zaltatro.shortvideo.utils.ShortVideoPermissionHelper;
import com.zaltatro.shortvideoapp.module.videoedit.publish.MultiVideoPublishHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's click and action listener and carries the inner decorations and paging
 * helper, which read its adapter, protocol and status fields directly.
 */
public class HighlightListDelegate extends Delegate implements UserHighLightAdapter.ItemClickListener, UserHighLightAdapter.ItemActionListener {
    /**
     * Read only inside bindView, so a change takes effect for delegates bound afterwards, not for
     * ones already showing.
     */
    public static boolean stickyHeaderEnabled;

    /**
     * Overwritten by every successful list response and passed to updatePaging so the paging
     * helper knows whether another page exists.
     */
    private boolean hasNext = true;
    private int initialPage = 1;
    private int initialOffset = 0;

    private RecyclerView recyclerView;
    private FixGridLayoutManager layoutManager;
    private UserHighLightAdapter adapter;
    /**
     * Chooses the empty text, the decoration, the request sent to the protocol and the stat
     * reports; those reports treat 1 as published and 2 as draft.
     */
    private int status;
    private DynamicsProtocol protocol;
    private ListPageHelper pageHelper;
    /**
     * Held strongly here while the callback points back only weakly, so the callback lives as long
     * as the delegate does.
     */
    private ProtocolCallback protocolCallback;
    private Dialog loadingDialog;
    /**
     * Set before a delete request and cleared only in onDeleteSuccess or onDeleteFail; while set,
     * deleteSelected returns at once.
     */
    private boolean deleting = false;
    /**
     * Same guard for publishSelected, cleared only in onPublishSuccess or onPublishFail.
     */
    private boolean publishing = false;
    /**
     * Makes the list-show stat report fire once, on the first successful response, not on later
     * refreshes or pages.
     */
    private boolean firstLoad = true;
    /**
     * Taken from the first list response that has items and a positive kugouId; onPlayClick
     * prefers it over the session user's id.
     */
    private DynamicsDetailEntity.StarInfo starInfo;
    private NoPublishCountListener countListener;
    /**
     * The first markStarted after construction is swallowed, because bindView already issues the
     * initial refresh.
     */
    private boolean skipNextResume = true;
    /**
     * Set by list-change events and consumed by the next markStarted, so a list changed elsewhere
     * reloads only when this page starts again.
     */
    private boolean pendingRefresh = false;
    private HighlightDetailPopup detailPopup;
    /**
     * Kept only when sticky headers are on, so destroy can drop its cached header views.
     */
    private DateHeaderDecoration stickyHeaderDecoration;
    /**
     * Stays null on devices that are not foldable; unregisterFoldListener checks for that.
     */
    private FoldableHost.ScreenFoldListener foldListener;

    /**
     * Receives the unpublished count that each refresh response carries; load-more responses do
     * not call it.
     */
    public interface NoPublishCountListener {
        void onNoPublishCount(int count);
    }

    public HighlightListDelegate(Activity activity, int status) {
        super(activity);
        this.status = status;
    }

    public void setCountListener(NoPublishCountListener l) {
        this.countListener = l;
    }


    /**
     * Has no effect before bindView, because the adapter does not exist yet, so call it after
     * binding.
     */
    public void setSelectionListener(UserHighLightAdapter.SelectModeListener l) {
        if (adapter != null) {
            adapter.setSelectModeListener(l);
        }
    }

    /**
     * Builds the adapter, protocol, paging helper and grid, wires scrolling, starts the first
     * refresh, and then hooks the item listeners and the fold listener. It does nothing when
     * rootView is null.
     */
    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        if (rootView != null) {
            // Unpublished lists drop the root padding; the other statuses keep whatever padding
            // the layout set.
            if (HighlightStatusHelper.isUnpublished(status)) {
                rootView.setPadding(0, 0, 0, 0);
            }
            protocol = new DynamicsProtocol();
            adapter = new UserHighLightAdapter(getContext2(), status);
            protocolCallback = new ProtocolCallback(this);

            pageHelper = new ListPageHelper(getActivity7(), protocolCallback);
            pageHelper.setErrorViewId(R.id.fa_common_load_failure_view);
            pageHelper.setPullToRefreshEnabled(true);
            pageHelper.setPullToRefreshViewId(R.id.fa_common_pulltorefresh_layout);
            // The list id is the pull-to-refresh id, and getListView's result is cast to
            // RecyclerView, so that layout id has to resolve to the RecyclerView itself.
            pageHelper.setListViewId(R.id.fa_common_pulltorefresh_layout);
            if (HighlightStatusHelper.isUnpublished(status)) {
                pageHelper.getStateView().setEmptyText("暂无未发布的精彩回放");
            } else {
                pageHelper.getStateView().setEmptyText("暂无精彩回放\n快去开播创造精彩吧~");
            }
            pageHelper.getStateView().setEmptyImageResource(R.drawable.fa_pub_img_status_nowords);
            pageHelper.attachView(rootView, 977676876);
            recyclerView = (RecyclerView) pageHelper.getListView();

            layoutManager = new FixGridLayoutManager(activity, getSpanCount(), GridLayoutManager.VERTICAL, false);
            // View type 2 takes a whole row and every other type one cell; with 3 columns a type-2
            // item spans 3. getSpanCount is called on every lookup, so the answer follows a fold
            // change.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter != null) {
                        int type = adapter.getItemViewType(position);
                        if (type == 2) {
                            return getSpanCount();
                        }
                    }
                    return 1;
                }
            });
            // Unpublished lists get hairline dividers; the others get 4dp spacing around each
            // cell.
            if (HighlightStatusHelper.isUnpublished(status)) {
                recyclerView.addItemDecoration(new DividerItemDecoration());
            } else {
                recyclerView.addItemDecoration(new SpaceItemDecoration(getSpanCount(), DisplayUtils.dip2px(getContext2(), 4.0f), true));
            }
            // The header decoration reads group ids straight from the adapter, which is passed in
            // as its data source.
            if (stickyHeaderEnabled) {
                stickyHeaderDecoration = new DateHeaderDecoration(adapter);
                recyclerView.addItemDecoration(stickyHeaderDecoration);
            }
            recyclerView.setItemViewCacheSize(-1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Load-more is triggered only when scrolling stops, not on every scroll frame, and
            // only with network available and more than one item.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        if (totalItemCount > 1 && NetworkUtils.isNetworkAvailable(activity)) {
                            // Integer threshold: with 31 items and 3 columns, (30*2)/3 = 20, so
                            // paging starts once item 20 is the last visible; with 4 columns it is
                            // 60/4 = 15. canLoadMore stops repeated requests at the end of the
                            // list.
                            if (null != pageHelper && lastVisibleItem >= (totalItemCount - 1) * 2 / getSpanCount() && pageHelper.canLoadMore()) {
                                pageHelper.loadNextPage(true);
                            }
                        }
                    }
                }
            });

            // The first request goes out here, before the click listeners below are attached.
            pageHelper.refresh(true);
            adapter.setItemClickListener((UserHighLightAdapter.ItemClickListener) this);
            adapter.setItemActionListener((UserHighLightAdapter.ItemActionListener) this);
            // 注册可折叠屏幕状态监听
            registerFoldListener();
        }

    }

    /**
     * Large screens get 4 columns, others 3; the layout manager, span lookup, spacing decoration
     * and scroll threshold all use this value.
     */
    private int getSpanCount() {
        return DisplayUtils.isLargeScreen() ? 4 : 3;
    }

    /**
     * On foldable devices, each fold change resets the span count and then redraws every item so
     * cells re-lay into the new column count.
     */
    private void registerFoldListener() {
        if (DisplayUtils.isFoldableDevice()) {
            foldListener = new FoldableHost.ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    updateSpanCount();
                    // 刷新 Adapter 以适应新的列数
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            };
            FoldableListenerHelper.registerScreenFoldListener(getActivity7(), foldListener);
        }
    }

    /**
     * Leaves the field set, so calling it twice unregisters the same listener twice.
     */
    private void unregisterFoldListener() {
        if (foldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity7(), foldListener);
        }
    }

    private void updateSpanCount() {
        if (layoutManager != null) {
            layoutManager.setSpanCount(getSpanCount());
        }
    }

    /**
     * Clears cached header views and adapter data and removes the fold listener before the base
     * teardown.
     */
    @Override
    public void destroy() {
        if (stickyHeaderDecoration != null) {
            stickyHeaderDecoration.clearCache();
        }
        if (adapter != null) {
            adapter.clearAll();
        }
        unregisterFoldListener();
        super.destroy();
    }

    /**
     * Switches multi-select without clearing existing selections; setSelectable also clears them.
     */
    public void setEditMode(boolean editMode) {
        if (null != adapter) {
            adapter.setSelectMoreMode(editMode);
        }
    }

    /**
     * Returns the selected items, or null before bindView; getSelectedCount turns that into 0.
     */
    private List<DynamicsDetailEntity.DynamicsItem> getItems() {
        return adapter != null ? adapter.getSelectedItems() : null;
    }

    public int getSelectedCount() {
        List<DynamicsDetailEntity.DynamicsItem> list = getItems();
        return list != null ? list.size() : 0;
    }

    /**
     * Does nothing while a delete is pending, before bindView, or with an empty selection, and no
     * dialog appears in those cases. The cast picks the list-callback role of the multi-interface
     * callback.
     */
    public void deleteSelected() {
        if (deleting) {
            return;
        }
        List<DynamicsDetailEntity.DynamicsItem> list = getItems();
        if (list != null && list.size() > 0 && null != protocol && null != protocolCallback) {
            showLoadingDialog(getActivity7());
            deleting = true;
            protocol.deleteVideos(list, (DynamicsProtocol.ListCallback) protocolCallback);
        }
    }

    /**
     * Mirrors deleteSelected for publishing, guarded by the publishing flag and answered through
     * the operation-callback role.
     */
    public void publishSelected() {
        if (publishing) {
            return;
        }
        List<DynamicsDetailEntity.DynamicsItem> list = getItems();
        if (list != null && list.size() > 0 && null != protocol && null != protocolCallback) {
            showLoadingDialog(getActivity7());
            publishing = true;
            protocol.publishVideos(list, (DynamicsProtocol.OperationCallback) protocolCallback);
        }
    }

    /**
     * The first start only clears skipNextResume; each later start reloads once if an event set
     * pendingRefresh, and clears the flag first.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        if (skipNextResume) {
            skipNextResume = false;
        } else if (pendingRefresh) {
            pendingRefresh = false;
            refreshList();
        }
    }

    /**
     * Safe to call before bindView; it then does nothing.
     */
    public void refreshList() {
        if (pageHelper != null) {
            pageHelper.refresh(true);
        }
    }

    @Override
    public void onItemClick(UserHightLightListItem item) {
        // Clicks within 300ms of the previous accepted one are dropped.
        if (!ClickThrottle.tryAcquire300ms()) {
            return;
        }
        if (item != null) {
            showDetailPopup(item);
        }
    }

    /**
     * One popup is created lazily and reused; while it is showing, a click on another item is
     * ignored rather than replacing it.
     */
    private void showDetailPopup(UserHightLightListItem item) {
        if (detailPopup == null) {
            detailPopup = new HighlightDetailPopup(getActivity7(), 1);
        }
        if (!detailPopup.isShowing()) {
            detailPopup.show(item);
        }
    }

    /**
     * Handles list-change events from the event bus. Types 1 and 2 with status 2 only mark the
     * list for reload on the next start; a successful type 3 renames the matching item in place
     * and redraws at once.
     */
    public void onEventMainThread(UserHLVideoListChangeEvent e) {
        if (isActivityUnavailable()) {
            return;
        }
        if (e == null) {
            return;
        }
        // Type 2 carries a list of ids and any non-empty list counts; type 1 carries one id and
        // counts only when that item is in this list.
        if (e.getType() == 2) {
            if (e.getStatus() == 2) {
                List<String> deletedIds = e.getDynamicIds();
                if (deletedIds != null && deletedIds.size() > 0) {
                    pendingRefresh = true;
                }
            }
        } else if (e.getType() == 1) {
            if (e.getStatus() == 2) {
                String id = e.getDynamicId();
                if (!TextUtils.isEmpty(id) && adapter != null && adapter.findItemById(id) != null) {
                    pendingRefresh = true;
                }
            }
        } else if (e.getType() == 3 && e.isSuccess() && !TextUtils.isEmpty(e.getDynamicId()) && adapter != null) {
            // If the id is not in this list, the title is not changed, but the full redraw below
            // still runs.
            UserHightLightListItem item = adapter.findItemById(e.getDynamicId());
            if (item != null) {
                item.contentTitle = e.getContentTitle();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Skips a finishing activity; the dialog is built once against the delegate's own activity,
     * not the argument, and then reused.
     */
    private void showLoadingDialog(Activity activity) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // The same numeric page id is given to the builder and to the dialog, as in
            // attachView.
            loadingDialog = new LoadingDialogBuilder(this.activity, 977676876).setCancelable(false).setDimEnabled(true).build();
            if (loadingDialog instanceof LoadingDialog) {
                ((LoadingDialog) loadingDialog).setPageId(977676876);
            }
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when no dialog was ever built or it is already hidden.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Static, and holds the delegate through a WeakReference, so callbacks do not by themselves
     * keep the delegate reachable. Every callback returns early if the delegate has been collected
     * or its activity is unavailable.
     */
    public static class ProtocolCallback implements DynamicsProtocol.ListCallback, DynamicsProtocol.OperationCallback, DynamicsProtocol.PageCallback {

        private WeakReference<HighlightListDelegate> activityRef;

        public ProtocolCallback(HighlightListDelegate delegate) {
            activityRef = new WeakReference<>(delegate);
        }

        /**
         * Updates hasNext, reports the unpublished count on refresh, stamps star info onto the
         * items, feeds them to the adapter, reports the first show, and finally updates paging
         * with the page size.
         */
        @Override
        public void onListSuccess(UserHLVideoListEntity entity, boolean isRefresh) {
            if (activityRef == null || entity == null) {
                return;
            }
            HighlightListDelegate delegate = activityRef.get();
            if (delegate == null || delegate.isActivityUnavailable()) {
                return;
            }
            delegate.hasNext = (1 == entity.getHasNext());
            if (isRefresh) {
                // Only refresh responses report the count, so loading more pages does not repeat
                // it.
                notifyNoPublishCount(entity.getNoPublishCount());
            }
            if (entity.getList() != null) {
                if (null != delegate.adapter) {
                    // Star info is copied to every non-null item only when the page has items and
                    // a positive kugouId; otherwise the items and the delegate's starInfo are left
                    // as they were.
                    if (entity.getList().size() > 0 && entity.starInfo != null && entity.starInfo.kugouId > 0) {
                        delegate.starInfo = entity.starInfo;
                        for (DynamicsDetailEntity.DynamicsItem item : entity.getList()) {
                            if (item != null) {
                                item.starInfo = entity.starInfo;
                            }
                        }
                    }
                    // The refresh flag tells the adapter whether to replace or append, and status
                    // 2 is passed as an extra flag.
                    delegate.adapter.setItems(entity.getList(), isRefresh, delegate.status == 2);
                    if (isRefresh) {
                        // The selection cap comes from the refresh response's publish limit;
                        // load-more pages keep the earlier cap.
                        delegate.adapter.setMaxSelectCount(entity.getPublishLimit());
                    }
                    if (delegate.firstLoad) {
                        delegate.firstLoad = false;
                        if (delegate.status == 2) {
                            HighlightStatReporter.reportDraftListShow(delegate.getContext2(), entity.getList().size());
                        } else if (delegate.status == 1) {
                            HighlightStatReporter.reportPublishedListShow(delegate.getContext2(), entity.getList().size());
                        }
                    }
                }
            } else {
                // A null list on refresh empties the grid; a null list on load-more leaves it
                // unchanged.
                if (isRefresh) {
                    if (null != delegate.adapter) {
                        delegate.adapter.clearAll();
                        delegate.adapter.notifyDataSetChanged();
                    }
                }
            }
            if (null != delegate.pageHelper) {
                if (null != entity) {
                    // The page size passed on is 0 when the list is null, so the helper sees an
                    // empty page.
                    delegate.pageHelper.updatePaging(entity.getList() != null ? entity.getList().size() : 0, delegate.hasNext,
                            System.currentTimeMillis());
                } else {
                    delegate.pageHelper.updatePaging(0, delegate.hasNext, System.currentTimeMillis());
                }
            }
        }

        /**
         * Looked up again through the weak reference; a missing listener means the count is
         * dropped.
         */
        private void notifyNoPublishCount(int noPublishCount) {
            if (activityRef != null) {
                HighlightListDelegate delegate = activityRef.get();
                if (delegate != null && delegate.countListener != null) {
                    delegate.countListener.onNoPublishCount(noPublishCount);
                }
            }
        }

        /**
         * Handles list failures. A failed first request empties the grid before the error state is
         * shown; refresh failures show the network error view, load-more failures go to onLoadFail
         * with the code and message.
         */
        @Override
        public void onListFail(boolean isRefresh, int errCode, String errMsg, boolean isFirstRequest) {
            if (activityRef == null) {
                return;
            }
            HighlightListDelegate delegate = activityRef.get();
            if (delegate == null || delegate.isActivityUnavailable()) {
                return;
            }
            if (null != delegate.pageHelper) {
                if (isFirstRequest && null != delegate.adapter) {
                    delegate.adapter.clearAll();
                    delegate.adapter.notifyDataSetChanged();
                }
                if (isRefresh) {
                    delegate.pageHelper.onLoadNetworkError();
                } else {
                    delegate.pageHelper.onLoadFail(false, Integer.valueOf(errCode), errMsg);
                }
            }
        }

        /**
         * Handles a finished delete: clears the guard and dialog, shows a toast with the deleted
         * count, reloads the list, posts a change event with the deleted ids, and reports the
         * delete as published or draft according to status.
         */
        @Override
        public void onDeleteSuccess(List<String> list, int result) {
            if (activityRef == null) {
                return;
            }
            HighlightListDelegate delegate = activityRef.get();
            if (delegate == null || delegate.isActivityUnavailable()) {
                return;
            }
            delegate.deleting = false;
            delegate.dismissLoadingDialog();
            FxToast.show(delegate.activity, "已删除" + result + "个视频", Toast.LENGTH_SHORT, 1);
            if (delegate.pageHelper != null) {
                delegate.pageHelper.refresh(true, true);
            }
            UserHLVideoListChangeEvent event = new UserHLVideoListChangeEvent(true, result, 1, 1, list);
            EventBus2.getInstance().post(event);
            if (delegate.status == 1) {
                HighlightStatReporter.reportDelete(delegate.getContext2(), "published");
            } else if (delegate.status == 2) {
                HighlightStatReporter.reportDelete(delegate.getContext2(), "draft");
            }
        }

        /**
         * Handles a failed delete: the guard is cleared so the user can retry, and an empty server
         * message falls back to the default failure text.
         */
        @Override
        public void onDeleteFail(boolean isRefresh, int errCode, String errMsg) {
            if (activityRef == null) {
                return;
            }
            HighlightListDelegate delegate = activityRef.get();
            if (delegate == null || delegate.isActivityUnavailable()) {
                return;
            }
            delegate.deleting = false;
            delegate.dismissLoadingDialog();
            FxToast.show(delegate.activity, (CharSequence) (TextUtils.isEmpty(errMsg) ? "删除失败,请重试" : errMsg), Toast.LENGTH_SHORT, 1);
        }

        /**
         * Handles a finished publish: clears the guard and dialog, then finishes the host activity
         * before posting the change event with the result and limit count.
         */
        @Override
        public void onPublishSuccess(List<String> list, UserHLVideoBatchPublishEntity result, int limitCount) {
            if (activityRef == null) {
                return;
            }
            HighlightListDelegate delegate = activityRef.get();
            if (delegate == null || delegate.isActivityUnavailable()) {
                return;
            }
            delegate.publishing = false;
            delegate.dismissLoadingDialog();
            delegate.getActivity7().finish();
            UserHLVideoListChangeEvent event = new UserHLVideoListChangeEvent(true, result, limitCount, 1, 2, list);
            EventBus2.getInstance().post(event);
        }

        /**
         * Mirrors onDeleteFail: clears the publish guard and shows the server message or a default
         * one.
         */
        @Override
        public void onPublishFail(boolean istRefresh, int errCode, String errMsg) {
            if (activityRef == null) {
                return;
            }
            HighlightListDelegate delegate = activityRef.get();
            if (delegate == null || delegate.isActivityUnavailable()) {
                return;
            }
            delegate.publishing = false;
            delegate.dismissLoadingDialog();
            FxToast.show(delegate.activity, (CharSequence) (TextUtils.isEmpty(errMsg) ? "发布失败,请重试" : errMsg), Toast.LENGTH_SHORT, 1);
        }
    }

    /**
     * Non-static, so it reads the outer adapter, protocol and status directly; requests go to the
     * protocol, whose answers arrive at pageCallback.
     */
    public class ListPageHelper extends ListPageBase {

        private DynamicsProtocol.PageCallback pageCallback;

        public ListPageHelper(Activity activity, DynamicsProtocol.PageCallback callback) {
            super(activity);

            this.pageCallback = callback;
        }

        @Override
        public boolean canLoadMore() {
            return super.canLoadMore();
        }

        /**
         * Reports not-empty before the adapter exists.
         */
        @Override
        protected boolean isDataEmpty() {
            return adapter != null ? adapter.isEmpty() : false;
        }

        @Override
        protected void onLoadStart() {
            super.onLoadStart();
        }

        /**
         * Refresh and load-more are sent with identical arguments, so whatever tells them apart
         * travels inside the request object.
         */
        @Override
        protected void requestPage(ListPageBase.PageRequest request) {
            if (protocol != null && request != null) {
                if (request.isRefresh()) {
                    //刷新
                    protocol.requestList(status, request, pageCallback);
                } else {
                    //加载更多
                    protocol.requestList(status, request, pageCallback);
                }

            }
        }
    }

    /**
     * Unlike setEditMode, this also refreshes the adapter's mode, drops every recorded selection
     * and redraws.
     */
    public void setSelectable(boolean selectable) {
        if (adapter != null) {
            adapter.setSelectMoreMode(selectable);
            adapter.refreshSelectMode();
            adapter.clearSelection();//设置清空已记录的选择状态
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the full-screen player for the item's index within all items, the current page, this
     * list's status, and the star id taken from the list response or else the signed-in user.
     */
    @Override
    public void onPlayClick(UserHightLightListItem item) {
        if (!ClickThrottle.tryAcquire300ms()) {
            return;
        }
        // Nothing happens before bindView, because both the adapter and pageHelper are needed to
        // build the parameters.
        if (item != null && adapter != null) {
            if (pageHelper != null) {
                FullScreenActivityParams params = FullScreenActivityParams.create(18,
                        adapter.indexOfItem(item), pageHelper.getCurrentPage(), 0, 0);
                if (starInfo != null && starInfo.kugouId > 0) {
                    params.setStarKugouId(starInfo.kugouId);
                } else {
                    params.setStarKugouId(SessionState.getKugouId());
                }
                params.setStatus(status);
                DorvatiaRouter.showDynamicsFullScreen(getActivity7(), adapter.getAllItemsForPublish(), params);
            }
        }
    }

    /**
     * Uses the general click throttle, then asks for permission; editVideo runs only from
     * onAccept, so a refusal ends the flow silently.
     */
    @Override
    public void onEditClick(final UserHightLightListItem item, int position) {
        if (ClickThrottle.tryAcquire()) {
            if (isActivityUnavailable()) {
                return;
            }
            PermissionHelper.requestPermissionType1(getActivity7(), new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    super.onAccept();
                    editVideo(item);
                }
            });
        }
    }

    /**
     * Checks the item, the publish permission and the publish queue, picks the video source for
     * the item's kind, and opens the edit route with a bundle holding the ids and download
     * parameters. Each failed check shows a toast or returns.
     */
    private void editVideo(UserHightLightListItem mHightLightListItem) {
        if (isActivityUnavailable()) {
            return;
        }
        // Rejects a null item or one with none of the three video payloads before any permission
        // check.
        if (mHightLightListItem == null || (mHightLightListItem.highDetail == null
                && mHightLightListItem.excellentVideo == null && mHightLightListItem.highlightVideo == null)) {
            FxToast.showText(getActivity7(), "抱歉\n视频出错了，暂无法编辑", 1);
            return;
        }
        if (!ShortVideoPermissionHelper.checkPublishPermissionForMode(getActivity7(),
                MultiVideoPublishHelper.isMultiVideoPublishEnabled())) {
            return;
        }
        String videoUrl = "";
        String videoImgUrl = "";
        // Layout 1 is kept when a highlight's horizontal URL is used; an empty horizontal URL
        // switches to the vertical fields and layout 2.
        int layout = 1;
        int width = 0;
        int height = 0;
        if (mHightLightListItem.isHighLightVideo() && mHightLightListItem.highDetail != null) {
            videoUrl = mHightLightListItem.highDetail.horizontalVideoUrl;
            videoImgUrl = mHightLightListItem.highDetail.horizontalImageUrl;
            width = mHightLightListItem.highDetail.horizontalWidth;
            height = mHightLightListItem.highDetail.horizontalHeight;
            if (StringUtils2.isEmpty((CharSequence) videoUrl)) {
                layout = 2;
                videoUrl = mHightLightListItem.highDetail.verticalVideoUrl;
                videoImgUrl = mHightLightListItem.highDetail.verticalImageUrl;
                width = mHightLightListItem.highDetail.verticalWidth;
                height = mHightLightListItem.highDetail.verticalHeight;
            }
        } else if (mHightLightListItem.isExcellentVideo() && mHightLightListItem.excellentVideo != null) {
            // Excellent and scene videos carry their own layout value and are passed on unchanged.
            layout = mHightLightListItem.excellentVideo.layout;
            videoUrl = mHightLightListItem.excellentVideo.videoUrl;
            videoImgUrl = mHightLightListItem.excellentVideo.imageUrl;
            width = mHightLightListItem.excellentVideo.width;
            height = mHightLightListItem.excellentVideo.height;
        } else if (mHightLightListItem.isHighLightScenseVideo() && mHightLightListItem.highlightVideo != null) {
            layout = mHightLightListItem.highlightVideo.layout;
            videoUrl = mHightLightListItem.highlightVideo.videoUrl;
            videoImgUrl = mHightLightListItem.highlightVideo.imageUrl;
            width = mHightLightListItem.highlightVideo.width;
            height = mHightLightListItem.highlightVideo.height;
        }
        // Also catches an item whose type flags match none of the payloads present, which leaves
        // videoUrl as the empty default.
        if (TextUtils.isEmpty(videoUrl)) {
            FxToast.showText(getActivity7(), "抱歉\n视频出错了，暂无法编辑", 1);
            return;
        }
        // Queue checks run only in multi-publish mode: an item already queued is refused, and with
        // 2 items queued a third is refused.
        if (MultiVideoPublishHelper.isMultiVideoPublishEnabled()) {
            if (MultiVideoPublishQueueManager.containsUploadId(mHightLightListItem.id)) {
                FxToast.showText(getActivity7(), "该作品发布中~", 1);
                return;
            }
            if (MultiVideoPublishQueueManager.size() >= 2) {//已经有两个作品在排队
                FxToast.showText(getActivity7(), "最多同时发布2个作品，其他\n作品排队中，请稍后", 1);
                return;
            }
        }
        // The route receives the star and dynamic ids plus a parcelable with upload type 2, the
        // chosen URLs, size and layout.
        Bundle bundle = new Bundle();
        bundle.putLong("starKugouId", mHightLightListItem.kugouId);
        bundle.putString("dynamicId", mHightLightListItem.id);

        HighlightVideoDownloadParamsEntity highlightVideoDownloadParams = new HighlightVideoDownloadParamsEntity();
        highlightVideoDownloadParams.setHighLightVideoUploadType(2);
        highlightVideoDownloadParams.setDynamicsItem(mHightLightListItem);
        highlightVideoDownloadParams.setVideoUrl(videoUrl);
        highlightVideoDownloadParams.setVideoImgUrl(videoImgUrl);
        highlightVideoDownloadParams.setWidth(width);
        highlightVideoDownloadParams.setHeight(height);
        highlightVideoDownloadParams.setLayout(layout);
        bundle.putParcelable("key_params", highlightVideoDownloadParams);
        FARouterManager.getInstance().startActivity(getActivity7(), 391564577, bundle);
    }

    /**
     * 三列网格布局的间距设置
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gives every non-header cell the same box, full spacing left and right and half above and
         * below; with 4dp spacing, neighbouring cells end up 8dp apart side by side and 4dp apart
         * vertically.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position

            if (adapter != null && adapter.isHeaderItem(position)) {
                return;
            }

            outRect.left = spacing; // 左间距
            outRect.right = spacing; // 右间距
            outRect.top = spacing / 2; // 上间距
            outRect.bottom = spacing / 2; // 底部间距
        }
    }

    /**
     * 三列中间有竖线
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Each cell gets half the divider width on both sides, so two neighbours together leave
         * one full divider width, plus a full width below.
         */
        int dividerWidth = DisplayUtils.dip2px(activity, 0.5f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position

            if (adapter != null && adapter.isHeaderItem(position)) {
                return;
            }

            outRect.left = dividerWidth / 2; // 左间距
            outRect.right = dividerWidth / 2; // 右间距
            outRect.bottom = dividerWidth; // 底间距
        }
    }

    /**
     * Groups items by the data source's group id and reserves headerHeight above the first item of
     * each group. It draws a cached header view over the list, pinning it at the top and pushing
     * it up when the next group's header arrives. A negative group id means the item has no
     * header.
     */
    public class DateHeaderDecoration extends RecyclerView.ItemDecoration {
        private HighLightListApi dataSource;
        private Map<Long, RecyclerView.ViewHolder> headerCache;
        private int headerHeight;
        private TextPaint textPaint;
        private Paint backgroundPaint;
        private Paint.FontMetrics fontMetrics;

        public DateHeaderDecoration(HighLightListApi dataSource) {
            this.dataSource = dataSource;
            this.headerCache = new HashMap<>();
            // The gap reserved in getItemOffsets is 30dp, whatever height the header view measures
            // to.
            this.headerHeight = DisplayUtils.dip2px(getContext2(), 30.0f);
            this.backgroundPaint = new Paint();
            this.backgroundPaint.setColor(getContext2().getResources().getColor(R.color.white));
            this.textPaint = new TextPaint();
            this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTextSize(80.0f);
            this.textPaint.setColor(Color.BLACK);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.fontMetrics = new Paint.FontMetrics();
            this.textPaint.getFontMetrics(this.fontMetrics);
        }

        /**
         * Items in no group get no offset; the first item of a group gets headerHeight on top and
         * the rest get 0.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (this.dataSource == null) {
                return;
            }
            int pos = parent.getChildAdapterPosition(view);
            if (this.dataSource.getGroupIdAt(pos) < 0) {
                return;
            }
            if (pos == 0 || isGroupStart(pos)) {
                outRect.top = this.headerHeight;
            } else {
                outRect.top = 0;
            }
        }

        /**
         * Position 0 always starts a group; otherwise an item starts one when its id differs from
         * the previous position's, so ids [5,5,7] start groups at 0 and 2.
         */
        private boolean isGroupStart(int pos) {
            boolean z = false;
            if (this.dataSource == null) {
                return false;
            }
            if (pos == 0) {
                return true;
            }
            if (this.dataSource.getGroupIdAt(pos - 1) != this.dataSource.getGroupIdAt(pos)) {
                z = true;
            }
            return z;
        }

        /**
         * Headers are cached per group id: the first request creates, binds, measures and lays out
         * a view, and later calls for that group return it without rebinding until clearCache
         * runs.
         */
        private RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent, int itemPosition) {
            if (this.dataSource == null) {
                return null;
            }
            long groupId = this.dataSource.getGroupIdAt(itemPosition);
            if (this.headerCache != null && this.headerCache.containsKey(Long.valueOf(groupId))) {
                return this.headerCache.get(Long.valueOf(groupId));
            }
            RecyclerView.ViewHolder holder = this.dataSource.onCreateHeaderViewHolder(parent);
            if (holder != null) {
                View header = holder.itemView;
                this.dataSource.onBindHeaderViewHolder(holder, itemPosition);
                // Width is forced to the parent width minus horizontal padding, and height follows
                // the header's own layout params, so the header draws at its natural height.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                header.measure(ViewGroup.getChildMeasureSpec(widthSpec,
                        parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width),
                        ViewGroup.getChildMeasureSpec(heightSpec,
                        parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height));
                // Laid out at the origin; where it appears is decided by the canvas translation in
                // onDrawOver.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                if (this.headerCache != null) {
                    this.headerCache.put(Long.valueOf(groupId), holder);
                }
            }
            if (holder == null) {
                return null;
            }
            return holder;
        }

        /**
         * Walks the visible children in layout order and draws one header for the first visible
         * child of each group. preGroupId holds the previous child's group, so later children of
         * the same group draw nothing. Any exception ends the pass without drawing the rest.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            try {
                if (this.dataSource == null) {
                    return;
                }
                int itemCount = state.getItemCount();
                int childCount = parent.getChildCount();
                long preGroupId = -1;
                int width = parent.getWidth();
                int paddingRight = parent.getPaddingRight();
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(view);
                    long groupId = this.dataSource.getGroupIdAt(position);
                    if (groupId >= 0 && groupId != preGroupId) {
                        int viewBottom = view.getBottom();
                        float textY = (float) Math.max(0, view.getTop());
                        if (position + 1 < itemCount) {
                            long nextGroupId = this.dataSource.getGroupIdAt(position + 1);
                            if (nextGroupId != groupId && ((float) viewBottom) < textY) {
                            }
                        }
                        View header = getHeaderHolder(parent, position).itemView;
                        if (header != null && c != null) {
                            c.save();
                            // The offset places the header just above its item, or pinned at the
                            // top, or pushed up by the next group.
                            float transY = (float) getHeaderOffset(parent, view, header, position, i);
                            c.translate(0.0f, transY);
                            header.draw(c);
                            c.restore();
                        }
                    }
                    preGroupId = groupId;
                }
            } catch (Exception e) {
            }
        }

        /**
         * By default the header sits right above its item: child top minus header height. For the
         * first visible child, a header pushed off the top is pinned at 0, unless the next group's
         * first visible item would overlap it, in which case it slides up. With two 90px headers
         * and the next group's item at top 150, the result is 150 - 180 = -30. With that item at
         * 300 the result is 120, so the loop stops and the header is pinned at max(0, top - 90).
         */
        private int getHeaderOffset(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
            int offset = 0;
            if (!(child == null || header == null || this.dataSource == null)) {
                offset = child.getTop() - header.getHeight();
                if (layoutPos == 0) {
                    int count = parent.getChildCount();
                    long currentGroupId = this.dataSource.getGroupIdAt(adapterPos);
                    for (int i = 1; i < count; i++) {
                        // Assumes visible children are consecutive adapter positions, so child i
                        // is read as position adapterPos + i.
                        if (this.dataSource.getGroupIdAt(adapterPos + i) != currentGroupId) {
                            View next = parent.getChildAt(i);
                            if (!(next == null || getHeaderHolder(parent, adapterPos + i) == null)) {
                                int nextTop = next.getTop() - (header.getHeight() + getHeaderHolder(parent, adapterPos + i).itemView.getHeight());
                                if (nextTop < 0) {
                                    return nextTop;
                                }
                                break;
                            }
                        }
                    }
                    return Math.max(0, offset);
                }
            }
            return offset;
        }

        /**
         * Removes every cached header so the next draw re-creates and rebinds them; destroy calls
         * it.
         */
        public void clearCache() {
            if (this.headerCache != null) {
                this.headerCache.clear();
            }
        }
    }
}
