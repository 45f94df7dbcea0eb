/*
 * Shows the cash records as a paged RecyclerView list, using an inner ListPageBase loader. Each
 * page is requested through CashHistoryPageRequest when activityId is 1, and through
 * CashHistoryRequest otherwise. Results are filtered by CashConductUtil and put into the records
 * list, which the adapter shows. Scrolling to the last item loads the next page while the loader
 * reports more. A detail tap on a type-3 record opens a routed page, but only in the app that
 * CoreProvider.isKugouApp detects.
 */
package com.zaltatro.dorvatia.taskcenter2cash.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskItemHolder;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener.TaskProgress;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.util.TaskCenterDialogUtils;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.taskcenter2cash.CashConductUtil;
import com.zaltatro.dorvatia.taskcenter2cash.adapter.CashRecordAdapter;
import com.zaltatro.dorvatia.taskcenter2cash.entity.CashHistoryListEntity;
import com.zaltatro.dorvatia.taskcenter2cash.protocol.CashHistoryPageRequest;
import com.zaltatro.dorvatia.taskcenter2cash.protocol.CashHistoryRequest;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 235499353)
public class TaskRealCashRecordActivity extends BaseUIActivity implements CashRecordAdapter.CashRecordItemListener {
    private CashRecordLoader loader;
    private CashRecordAdapter adapter;
    /**
     * The list the adapter is built from. appendRecords changes it in place and then notifies the
     * adapter, and the loader's isDataEmpty checks it.
     */
    private final List<CashHistoryListEntity.CashHistoryEntity> records = new ArrayList<>();
    /**
     * Taken from the KEY_ACTIVITY_ID extra and left at 0 when it is absent. It decides which
     * request class requestPage uses and is passed on by onDetailClick.
     */
    private int activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_task_real_cash_recode_activity);
        TaskCenterDialogUtils.setupTopBar(this, getTopBar());
        setTopBarVisible(true);
        setTitle(R.string.fx_task_real_cash_activity_title);
        // Extras are read before setupList, so activityId is set before the list is built and the
        // first refresh starts.
        readIntentExtras();
        setupList();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            activityId = intent.getIntExtra("KEY_ACTIVITY_ID", 0);
        }
    }

    private void setupList() {
        loader = new CashRecordLoader(asBaseActivity());
        loader.setEmptyViewId(R.id.fx_no_data_layout_id);
        // The empty state and the error state use the same layout id.
        loader.setErrorViewId(R.id.fx_no_data_layout_id);
        loader.setLoadMoreEnabled(true);
        loader.setContentViewId(R.id.fx_content_layout_id);
        // The id passed here is the same as this class's PageInfoAnnotation id.
        loader.attach(getContentLayout(), 235499353);
        adapter = new CashRecordAdapter(records);
        RecyclerView rv = (RecyclerView) loader.getListView();
        // Sets 15dp on the sides and 10dp at the top, with no bottom padding. Turning clipping off
        // lets items scroll through the padding instead of being cut off at it.
        rv.setClipToPadding(false);
        final int sideSpacing = DisplayUtils.dip2px(TaskRealCashRecordActivity.this, 15f);
        final int verticalSpacing = DisplayUtils.dip2px(TaskRealCashRecordActivity.this, 10f);
        rv.setPadding(sideSpacing, verticalSpacing, sideSpacing, 0);
        rv.setLayoutManager(new LinearLayoutManager(TaskRealCashRecordActivity.this));
        rv.setAdapter(adapter);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 设置每个item之间的间隔
                outRect.bottom = verticalSpacing;
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll-state change. With 20 items and the last visible position
                // at 19, 19 >= 20 - 1 holds and the next page is requested. The loader null check
                // stops this after onDestroy.
                if (loader != null && loader.hasMore()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
                        loader.loadNextPage(true);
                    }
                }
            }
        });
        // The first page is requested with refresh, and the item listener is set on the adapter
        // right after.
        loader.refresh(true);
        adapter.setItemListener(this);
    }

    @Override
    public void onItemClick(int position, CashHistoryListEntity.CashHistoryEntity entity) {
    }

    @Override
    public void onDetailClick(int position, CashHistoryListEntity.CashHistoryEntity entity) {
        if (entity == null) {
            return;
        }
        // Only records of type 3 in the app detected by isKugouApp open the detail page. All other
        // detail taps do nothing.
        if (entity.getType() == 3) {
            if (CoreProvider.isKugouApp()) {
                TaskItemHolder taskDialog = AdapterRegistry.getInstance().createTaskDialog(this, (TaskProgress) null);
                if (taskDialog != null) {
                    Bundle extraData = new Bundle();
                    // The strings returned by the holder's getTitle, getSubtitle and getIcon are
                    // used as Bundle keys for the record id, a true flag and activityId. onBind
                    // runs after the route is started.
                    extraData.putLong(taskDialog.getTitle(), entity.getRecordId());
                    extraData.putBoolean(taskDialog.getSubtitle(), true);
                    extraData.putInt(taskDialog.getIcon(), activityId);
                    FARouterManager.getInstance().startActivity(this, 534797767, extraData);
                    taskDialog.onBind();
                }
            }
        }
    }

    private void appendRecords(List<CashHistoryListEntity.CashHistoryEntity> records, boolean isFirstPage) {
        // The first page replaces all records, and later pages are added to the end.
        if (isFirstPage) {
            this.records.clear();
        }
        this.records.addAll(records);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            // The loader is released and set to null, so the scroll listener's null check skips
            // any further page loads.
            loader.release();
            loader = null;
        }
    }

    private class CashRecordLoader extends ListPageBase {
        public CashRecordLoader(Activity activity) {
            super(activity);
        }

        @Override
        protected boolean isDataEmpty() {
            return records.isEmpty();
        }

        @Override
        protected void requestPage(final PageRequest request) {
            NetworkCallbacks.ResponseCallback listener = new NetworkCallbacks.ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((CashHistoryListEntity) data);
                }

                public void handleSuccess(CashHistoryListEntity data) {
                    if (isHostInvalid()) {
                        return;
                    }
                    if (data != null) {
                        List<CashHistoryListEntity.CashHistoryEntity> list = data.getList();
                        // An empty later page does not touch the list. An empty first page still
                        // goes through appendRecords, which clears the old records.
                        if (!list.isEmpty() || request.isFirstPage()) {
                            List<CashHistoryListEntity.CashHistoryEntity> filtered = new ArrayList<>();
                            for (CashHistoryListEntity.CashHistoryEntity entity : list) {
                                if (CashConductUtil.isSupportedConduct(entity.getConduct())) {
                                    filtered.add(entity);
                                }
                            }
                            appendRecords(filtered, request.isFirstPage());
                        }
                    }
                    // With getHasNextPage equal to 1 and a page size of 20, 20 is passed on. Any
                    // other flag, or null data, passes 0.
                    int nextPage = (data != null && data.getHasNextPage() == 1 ? request.getPageSize() : 0);
                    onLoadSuccess(nextPage, false, System.currentTimeMillis());
                }

                @Override
                public void onFail(Integer errorCode, String reason) {
                    if (isHostInvalid()) {
                        return;
                    }
                    onLoadFail(false, errorCode, reason);
                }

                @Override
                public void onNetworkError() {
                    if (isHostInvalid()) {
                        return;
                    }
                    onLoadNetworkError();
                }
            };
            // An activityId of 1 sends the page number together with the activity id. Any other
            // value sends only the page number.
            if (activityId == 1) {
                CashHistoryPageRequest requestWrapper = new CashHistoryPageRequest();
                requestWrapper.request(request.getPage(), activityId, listener);
            } else {
                CashHistoryRequest requestWrapper = new CashHistoryRequest();
                requestWrapper.request(request.getPage(), listener);
            }
        }
    }
}
