/*
 * Host-side panel that lists the pending requests to join the mic, with agree, reject and
 * clear-all actions. The inner ApplyListLoader drives paging: its requestPage calls loadApplyList,
 * which queries the party protocol and merges each page into the adapter. Agree, reject and clear
 * call the protocol and then update micApplyCount and the list locally instead of refetching.
 * Every callback first checks whether the activity is finishing or was dropped by release().
 * setListType and refresh start a fresh first-page load, and release should be the last call made.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.MicApplyAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicApplyListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomTracker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 派对房上麦申请列表界面.
 */
public class PartyMicApplyPanel {
    /**
     * Set to null by release; every callback checks it through isActivityGone before touching
     * views or showing a toast.
     */
    private Activity activity;
    private View rootView;
    private TextView emptyView;
    private TextView countText;
    private RecyclerView recyclerView;
    private ApplyListLoader loader;
    private MicApplyAdapter adapter;

    /**
     * Sent with every protocol call. It is changed only through setListType, which also reloads
     * the list.
     */
    private int listType;
    /**
     * Used as the scene id when querying the list and as the source id when handling or clearing
     * requests.
     */
    private int sourceId;

    /**
     * Server total from the last page load, then adjusted locally after each action; updateCount
     * shows it.
     */
    private int micApplyCount;
    private OnApplyActionListener listener;

    public PartyMicApplyPanel(Activity activity, int listType, int sourceId) {
        this.activity = activity;
        this.sourceId = sourceId;
        // Inflated with no parent; the caller attaches it through getRootView.
        this.rootView = activity.getLayoutInflater().inflate(R.layout.fx_party_room_mic_apply_panel, null);
        initViews();
    }

    private void initViews() {
        //清空按钮
        emptyView = (TextView) rootView.findViewById(R.id.pr_mic_apply_empty_tv);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The throttle drops taps within 500 ms of each other, so a fast double tap does
                // not stack two confirm dialogs.
                if (ClickThrottle.tryAcquire500ms()) {
                    DialogUtils3.showConfirmDialog(activity, null, "确认清空当前队列吗？", "确认", "取消"
                            , new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                    // The queue is cleared only after the user confirms; cancel
                                    // does nothing.
                                    clearQueue();

                                    StatisticsEvents.onEvent(activity, "fx_party_host_mic_requests_clear_click", LiveRoomInOneStaticCache.getRoomIdString());
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                }
                            });
                }
            }
        });

        countText = (TextView) rootView.findViewById(R.id.pr_mic_apply_count_tv);

        loader = new ApplyListLoader(activity);
        // The loader attaches to the panel layout and supplies the state view and content view, so
        // the RecyclerView comes from the loader rather than from findViewById.
        loader.attachView(rootView);
        loader.getStateView().setEmptyHint("还没有人申请上麦哦");

        recyclerView = (RecyclerView) loader.getContentView();
        adapter = new MicApplyAdapter(activity);
        adapter.setOperationEnabled(true);
        // A single-column vertical grid, so the requests display as a plain list.
        final FixGridLayoutManager layoutManager = new FixGridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        layoutManager.setLogTag("PartyMicApplyTab");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnActionListener(new MicApplyAdapter.OnItemActionListener() {
            @Override
            public void onAgree(MicApplyListEntity.ApplyItem item) {
                agreeApply(item);
            }

            @Override
            public void onReject(MicApplyListEntity.ApplyItem item) {
                rejectApply(item);
            }

            @Override
            public void onDismiss(MicApplyListEntity.ApplyItem item) {
                // A dismiss is only passed on to the outer listener; nothing is removed from the
                // list here.
                super.onDismiss(item);
                if (listener != null) {
                    listener.onApplyDismissed(item);
                }
            }
        });

        //加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (adapter == null || CollectionUtils.isEmpty(adapter.getItems())) {
                    return;
                }

                final int totalCount = layoutManager.getItemCount();
                final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Loads the next page when the last item is in view, there is more than one item,
                // and the loader allows it. For example, with 20 items and last visible position
                // 19, the next page is requested.
                if (totalCount > 1 && loader.canLoadMore() && lastVisibleItemPosition >= totalCount - 1) {
                    loader.loadNextPage(true);
                }
            }
        });
    }

    /**
     * 拒绝申请
     */
    private void rejectApply(final MicApplyListEntity.ApplyItem item) {
        if (item == null) {
            return;
        }

        // State 2 is reject and 1 is agree, matching the toast chosen in sendMicApply.
        sendMicApply(item, listType, sourceId, 2);
    }

    /**
     * 同意申请
     */
    private void agreeApply(final MicApplyListEntity.ApplyItem item) {
        if (item == null) {
            return;
        }

        // Agreeing is refused while the stream is not pushed. The failure is tracked and shown in
        // a toast, and no request is sent.
        if (!PartyRoomHelper2.isStreamPushed()) {
            PartyRoomTracker.trackEvent("mic-apply", "推流未成功，同意上麦失败");
            FxToast.showToast(activity, "操作失败，稍后再试", 1);
            return;
        }

        sendMicApply(item, listType, sourceId, 1);
    }

    public View getRootView() {
        return rootView;
    }

    public void setListType(int listType) {
        this.listType = listType;
        if (loader != null) {
            // resetAndLoad(false) also turns off load-more until the loader's onRefresh turns it
            // back on.
            loader.resetAndLoad(false);
        }
    }

    public void setListener(OnApplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clears the items and drops the listener and activity, so later network callbacks return
        // early. micApplyCount is reset as well.
        if (adapter != null) {
            adapter.clearItems();
        }
        listener = null;
        activity = null;
        micApplyCount = 0;
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        if (loader != null) {
            loader.resetAndLoad(false);
        }
    }

    /**
     * On success, the handled item is removed locally; the list is reloaded only when it has
     * become empty, so the next page can come in.
     */
    private void sendMicApply(final MicApplyListEntity.ApplyItem item, int listType, int sourceId, final int state) {
        PartyProtocolFactory.getProtocol().handleMicApply(listType, item.kugouId, sourceId, state,
                new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (isActivityGone()) {
                            return;
                        }

                        // For example, a count of 5 shows as 4 after one request is handled.
                        micApplyCount--;
                        updateCount();
                        if (adapter != null) {
                            adapter.getItems().remove(item);
                            adapter.notifyDataSetChanged();
                        }
                        if (loader != null && loader.isDataEmpty()) {
                            loader.resetAndLoad(false);
                        }

                        FxToast.showToast(activity, state == 2 ? "已拒绝申请" : "已同意上麦", 1);
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (isActivityGone()) {
                            return;
                        }

                        if (!TextUtils.isEmpty(errMsg)) {
                            FxToast.showToast(activity, errMsg, 1);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error goes through onFail with a fixed code and message, so it
                        // is shown as a toast like any other failure.
                        onFail(100000, "当前没有网络,请检查网络设置");
                    }
                }, getActivityClass());
    }

    /**
     * 清空申请队列
     */
    public void clearQueue() {
        // On success, the list and count are emptied locally with no refetch, and the loader's
        // state view is reset.
        PartyProtocolFactory.getProtocol().clearApplyQueue(listType, sourceId, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (isActivityGone()) {
                    return;
                }

                micApplyCount = 0;
                updateCount();
                // A refresh with an empty list clears all items and hides the clear button.
                updateList(true, Collections.<MicApplyListEntity.ApplyItem>emptyList());
                if (loader != null) {
                    loader.getStateView().reset();
                }

                FxToast.showToast(activity, "已清空队列", 1);
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (isActivityGone()) {
                    return;
                }

                // A failure without a server message still gets a default text.
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "清空麦序失败";
                }
                FxToast.showToast(activity, errMsg, 1);
            }

            @Override
            public void onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置");
            }
        }, getActivityClass());
    }

    /**
     * Called only from the loader's requestPage, which passes sourceId as sceneId.
     */
    private void loadApplyList(int sceneId, final boolean isRefresh, int startPage, int pageSize) {
        if (isActivityGone()) {
            return;
        }

        PartyProtocolFactory.getProtocol().queryApplyList(listType, sceneId, startPage, pageSize,
                new ObjectCallback<MicApplyListEntity>() {
                    @Override
                    public void onSuccess(MicApplyListEntity data) {
                        handleEntity(data);
                    }

                    public void handleEntity(MicApplyListEntity entity) {
                        if (isActivityGone()) {
                            return;
                        }

                        // A null body is routed through onFail with code 200001, so the loader
                        // shows a load failure.
                        if (entity == null) {
                            onFail(200001, "数据异常");
                            return;
                        }

                        // Uses the server's total count, not the size of this page.
                        micApplyCount = entity.totalCount;

                        int loadCount = entity.applyList != null ? entity.applyList.size() : 0;
                        updateCount();
                        updateList(isRefresh, entity.applyList);
                        // Reports the number of items in this page to the loader.
                        loader.onLoadSuccess(loadCount, false, System.currentTimeMillis());
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (isActivityGone()) {
                            return;
                        }
                        // Load failures are not shown as a toast here; the loader's onLoadFail
                        // gets the code and message.
                        loader.onLoadFail(false, errCode, errMsg);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityGone()) {
                            return;
                        }
                        loader.showNetworkError();
                    }
                }, getActivityClass());
    }

    private void updateCount() {
        if (countText != null) {
            // For example, a count of 3 shows as "3人".
            countText.setText(micApplyCount + "人");
        }
    }

    private void updateList(boolean isRefresh, List<MicApplyListEntity.ApplyItem> data) {
        if (adapter == null) {
            return;
        }

        // A refresh replaces the whole list. A later page is appended after its duplicates have
        // been dropped.
        if (isRefresh) {
            adapter.getItems().clear();
        } else {
            // Removes the duplicates from the response list itself, in place.
            removeDuplicates(adapter.getItems(), data);
        }

        if (data != null) {
            adapter.getItems().addAll(data);
        }
        adapter.notifyDataSetChanged();
        // The clear button shows only while there is at least one request.
        emptyView.setVisibility(adapter.getItems().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Removes from newItems every item whose id field equals that of an item already in current,
     * checking each new item against the whole current list. Null items never match, so they are
     * kept, and nothing is done when either list is empty.
     */
    private void removeDuplicates(List<MicApplyListEntity.ApplyItem> current, List<MicApplyListEntity.ApplyItem> newItems) {
        if (CollectionUtils.isEmpty(current) || CollectionUtils.isEmpty(newItems)) {
            return;
        }

        for (Iterator<MicApplyListEntity.ApplyItem> newItemIterator = newItems.iterator(); newItemIterator.hasNext(); ) {
            MicApplyListEntity.ApplyItem newItem = newItemIterator.next();
            for (MicApplyListEntity.ApplyItem currentItem : current) {
                if (newItem != null && currentItem != null && newItem.kugouId == currentItem.kugouId) {
                    newItemIterator.remove();
                    break;
                }
            }
        }
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    private Class<? extends Activity> getActivityClass() {
        return activity != null ? activity.getClass() : null;
    }

    /**
     * Inner pager that reads the outer adapter, listType and sourceId. loadEnabled decides whether
     * load-more calls go through.
     */
    private class ApplyListLoader extends ListPageBase{
        private boolean loadEnabled = true;

        public ApplyListLoader(Activity activity) {
            super(activity);
        }

        @Override
        protected boolean isDataEmpty() {
            // With no adapter, the list counts as empty.
            return adapter == null || adapter.getItems().isEmpty();
        }

        @Override
        protected void requestPage(PageRequest request) {
            loadApplyList(sourceId, request.isRefresh(), request.getPage(), request.getPageSize());
        }

        @Override
        protected void onRefresh() {
            loadEnabled = true;
            super.onRefresh();
        }

        /**
         * forMore sets whether later load-more calls pass; the load itself always starts with
         * true.
         */
        public void resetAndLoad(boolean forMore) {
            loadEnabled = forMore;
            startLoad(true);
        }

        @Override
        protected void onLoadMore() {
            // Load-more is skipped while a reset has turned it off.
            if (loadEnabled) {
                super.onLoadMore();
            }
        }
    }

    /**
     * Tells the owner when the host dismisses a request from the list.
     */
    public interface OnApplyActionListener {
        void onApplyDismissed(MicApplyListEntity.ApplyItem item);
    }
}
