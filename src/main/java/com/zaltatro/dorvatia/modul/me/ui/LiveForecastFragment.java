/*
 * Shows the current user's live-broadcast forecasts as a paged list and lets the user cancel a
 * forecast, share it or open its booking page. The int passed to the constructor (pageType)
 * selects which list the server returns, the text of the empty state, and whether the add-forecast
 * footer can ever show. ForecastPageLoader fetches each page and writes it into the adapter's own
 * data list, so the fragment and the loader share that list as their single copy of the rows. A
 * successful cancel posts a ValueHolder on EventBus2, and onEventMainThread reloads any instance
 * whose pageType equals the posted value.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.CountHasNextListCallback;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastRequest;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.ValueHolder;
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.me.adapter.LiveForecastAdapter;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.List;

import org.json.JSONObject;

@PageInfoAnnotation(id = 434036901)
public class LiveForecastFragment
        extends BaseFragment
        implements View.OnClickListener, LiveForecastAdapter.OnForecastActionListener
{
    /**
     * Server list selector sent with every page request, derived once from pageType: 0 maps to 0
     * and any other value maps to 1.
     */
    private final int loadType;
    private LiveForecastAdapter adapter;
    private ListPageBase pageHelper;
    private Dialog loadingDialog;
    private WebDialog shareDialog;
    private LinearLayout footerLayout;
    /**
     * When true, the footer stays hidden whatever the list holds; the adapter gets the same flag.
     */
    private boolean filterEnabled = false;

    /**
     * 0 and 1 are the values this class branches on; any other value behaves like 1 for loading
     * and like 0 for the footer.
     */
    private final int pageType;

    /**
     * Needs onViewCreated to have run first, because adapter and footerLayout are assigned there.
     */
    public void setFilterEnabled(final boolean enabled) {
        filterEnabled = enabled;
        adapter.setFilterEnabled(enabled);
        updateFooterVisibility();
    }

    /**
     * Footer shows only when pageType is not 1, filtering is off and the list has rows; for
     * example, pageType 0 with three rows shows it, and pageType 1 never does.
     */
    private void updateFooterVisibility() {
        if (pageType == 1 || filterEnabled) {
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(!isListEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Treats a missing adapter or data list as empty, so it can be called before the view is
     * built.
     */
    private boolean isListEmpty() {
        return adapter == null || adapter.getDataList() == null || adapter.getDataList().isEmpty();
    }

    /**
     * For example, new LiveForecastFragment(1) gives pageType 1 and loadType 1, while the no-arg
     * constructor gives 0 and 0.
     */
    public LiveForecastFragment(final int pageType) {
        this.pageType = pageType;
        this.loadType = pageType == 0 ? 0 : 1;
    }

    public LiveForecastFragment() {
        this(0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated without a parent, so root layout params from the XML are not
        // applied against the container.
        return inflater.inflate(ResourceIds.Layouts.fx_live_forecast_fragment, null);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        footerLayout = ((LinearLayout)view.findViewById(ResourceIds.ViewIds.fx_forecast_add_layout));
        footerLayout.setOnClickListener(this);
        final LinearLayout emptyView = view.findViewById(ResourceIds.ViewIds.fx_forecast_empty_add_layout);
        emptyView.setOnClickListener(this);

        final RecyclerView recyclerView = (RecyclerView)view.findViewById(ResourceIds.ViewIds.fx_forecast_recycler_view);
        final FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets pageType too, so rows can differ between the two list kinds; this
        // fragment receives its cancel, share and view callbacks.
        adapter = new LiveForecastAdapter(this.getActivity(), pageType);
        adapter.setOnForecastActionListener(this);
        recyclerView.setAdapter(adapter);

        (this.pageHelper = new ForecastPageLoader(this.getActivity())).setRefreshLayoutId(ResourceIds.ViewIds.fx_forecast_refresh_layout);
        pageHelper.setLoadMoreEnabled(true);
        // The id passed here is the same number as this class's PageInfoAnnotation id.
        this.pageHelper.attachView(view, 434036901);
        // Empty and error states share one container view, so the loader switches its content
        // rather than using two views.
        this.pageHelper.setEmptyViewId(ResourceIds.ViewIds.fx_forecast_state_container);
        this.pageHelper.setErrorViewId(ResourceIds.ViewIds.fx_forecast_state_container);
        // Color 0 gives the loader's container (the page root) a fully transparent background.
        view.setBackgroundColor(0);
        // First load runs here; the false flag is also used by onEventMainThread, while a cancel
        // that empties the list passes true.
        this.pageHelper.refresh(false);

        // Load the next page once the last item becomes visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                if (LiveForecastFragment.this.pageHelper != null) {
                    final int itemCount = layoutManager.getItemCount();
                    final int lastVisible = layoutManager.findLastVisibleItemPosition();
                    // The itemCount guard matters: with no rows lastVisible is -1, and -1 >= -1
                    // would otherwise fire loadMore. With 10 rows, loadMore runs once row 9 is
                    // visible and the server reported more pages.
                    if (LiveForecastFragment.this.pageHelper.hasMore() && itemCount >= 1 && lastVisible >= itemCount - 1) {
                        LiveForecastFragment.this.pageHelper.loadMore(true);
                    }
                }
            }
        });
        // Only pageType 0 shows the add entry inside the empty state; other types keep its space
        // but hide it.
        if (pageType == 0) {
            this.pageHelper.getEmptyHelper().setEmptyText("未设置直播预告");
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            this.pageHelper.getEmptyHelper().setEmptyText("暂无历史预告");
            emptyView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * One loading dialog is built lazily and reused; it cannot be dismissed by the user, so every
     * request path must call hideLoading.
     */
    private void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialogBuilder(this.getContext(), 0).setCancelable(false).setCanceledOnTouchOutside(false).build();
        }
        this.loadingDialog.show();
    }

    private void hideLoading() {
        // The isShowing check makes repeated hides harmless.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == ResourceIds.ViewIds.fx_forecast_add_layout || id == ResourceIds.ViewIds.fx_forecast_empty_add_layout) {
            // Both the footer and the empty-state add entry open the same routed page.
            FARouterManager.getInstance().startActivity(mActivity, 434036900);
        }
    }

    @Override
    public void onCancelForecast(final int position, final LiveForecastListEntity.LiveForecastEntity entity) {
        // Ignores callbacks whose position no longer fits the current list.
        if (position < 0 || position >= this.adapter.getDataList().size()) {
            return;
        }
        // Confirmation is asked only when someone has already booked; the statistics event tags a
        // confirmed cancel with "1" and a direct cancel with "2".
        if (entity.totalAppointNum > 0) {
            DialogUtils2.showConfirmDialog(mActivity, null, "当日已有用户预约  \n确定撤销预告吗？", "确定", "取消", true, true, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(final DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Dismissing before the request means the loading dialog is the only dialog
                    // left showing.
                    LiveForecastFragment.this.cancelAppointment(position, entity);
                    StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "fx_yugao_canclewin_click",
                            String.valueOf(GlobalUser.getUserId()),
                            entity.appointId, "1");
                }

                @Override
                public void onCancelClick(final DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        else {
            cancelAppointment(position, entity);
            StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "fx_yugao_canclewin_click",
                    String.valueOf(GlobalUser.getUserId()),
                    entity.appointId, "2");
        }
    }

    @Override
    public void onShareForecast(int position, LiveForecastListEntity.LiveForecastEntity entity) {
        // A single WebDialog is created on first share and reused for later shares; onDestroy
        // releases it.
        if (this.shareDialog == null) {
            this.shareDialog = new WebDialog(this.mActivity, false, true);
        }
        final String url = CallbackStarApi.buildBookLiveShareUrl(entity.appointId);
        WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(url, false);
        // The display field is set after parsing, so it takes the value 1 whatever the parsed URL
        // requests.
        webDialogParams.display = 1;
        this.shareDialog.setParams(webDialogParams);
        this.shareDialog.loadUrl(url);
        StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "fx_yugao_sharebtn_click",
                String.valueOf(GlobalUser.getUserId()),
                entity.appointId, "1");
    }

    @Override
    public void onViewAppointments(int position, LiveForecastListEntity.LiveForecastEntity entity) {
        // Rows with no bookings do nothing when tapped, so the booking page opens only when there
        // is something to list.
        if (entity != null && entity.totalAppointNum > 0) {
            CallbackStarApi.showBookLivePage(mActivity, GlobalUser.getUserId(), 0L, entity.appointId, 7, entity.dataType);
        }
    }

    private void cancelAppointment(final int position, final LiveForecastListEntity.LiveForecastEntity entity) {
        this.showLoading();
        // On success the row is removed at the position captured when the cancel was started.
        LiveForecastRequest.saveForecastWithId(0L, "", 2, entity.appointId, new JsonObjectCallback() {
            @Override
            public void onSuccess(final JSONObject data) {
                LiveForecastFragment.this.hideLoading();
                FxToast.showWithDuration(LiveBaseManager.getInstance().getApplication(), "撤销预告成功", 1);
                LiveForecastFragment.this.adapter.getDataList().remove(position);
                LiveForecastFragment.this.adapter.notifyItemRemoved(position);
                // Rebinds every row after the removed one, so each shifted row gets its new
                // position.
                LiveForecastFragment.this.adapter.notifyItemRangeChanged(position, LiveForecastFragment.this.adapter.getDataList().size());
                if (LiveForecastFragment.this.adapter.getDataList().size() == 0) {
                    // When the last row is gone the loader refreshes, so it can switch to its
                    // empty state.
                    LiveForecastFragment.this.pageHelper.refresh(true);
                }
                final ValueHolder valueHolder = new ValueHolder();
                valueHolder.value = 1;
                // Value 1 matches pageType 1, so instances of that type receiving the event in
                // onEventMainThread reload their list.
                EventBus2.getDefault().post(valueHolder);
            }

            @Override
            public void onFail(final Integer statusCode, final String errorMessage) {
                LiveForecastFragment.this.hideLoading();
                // The server message is shown when present; otherwise a generic network message is
                // shown.
                if (!TextUtils.isEmpty((CharSequence)errorMessage)) {
                    FxToast.show((Context) LiveForecastFragment.this.mActivity, (CharSequence) errorMessage, 0, 1);
                } else {
                    FxToast.show((Context) LiveForecastFragment.this.mActivity, "网络出错啦~", 0, 1);
                }
            }

            @Override
            public void onNetworkError() {
                LiveForecastFragment.this.hideLoading();
                FxToast.show((Context) LiveForecastFragment.this.mActivity, "请检查您的网络", 0, 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.shareDialog != null) {
            this.shareDialog.release();
        }
    }

    /**
     * Reloads only when the posted value equals this instance's pageType; a pageType 0 instance
     * ignores the value 1 posted after a cancel.
     */
    public void onEventMainThread(final ValueHolder item) {
        if (item.value == pageType) {
            this.pageHelper.refresh(false);
        }
    }

    /**
     * Paging helper for this fragment; it reads and writes the outer adapter's data list directly.
     */
    public class ForecastPageLoader extends ListPageBase {
        /**
         * Last server answer on whether another page exists; it starts false and is replaced on
         * each non-null response.
         */
        private boolean hasMore = false;

        public ForecastPageLoader(final Activity activity) {
            super(activity);
        }

        @Override
        public boolean isHostAlive() {
            return !isHostDestroyed();
        }

        @Override
        protected boolean isDataEmpty() {
            // Updating the footer here keeps it in step with every emptiness check the base class
            // makes after a load.
            updateFooterVisibility();
            return isListEmpty();
        }

        @Override
        public boolean hasMore() {
            return hasMore;
        }

        @Override
        protected void onRefresh() {
            super.onRefresh();
        }

        @Override
        protected void requestPage(final ListPageBase.PageRequest b) {
            // Skips the network call once the fragment is destroyed; each callback checks again,
            // because the host may die while the request is in flight.
            if (isHostDestroyed()) {
                return;
            }
            LiveForecastRequest.getForecastList(b.getPage(), GlobalUser.getUserId(), loadType,
                    new CountHasNextListCallback<LiveForecastListEntity.LiveForecastEntity>() {
                        @Override
                        public void onPageLoaded(final boolean hasNext, final List<LiveForecastListEntity.LiveForecastEntity> list) {
                            if (ForecastPageLoader.this.isHostDestroyed()) {
                                return;
                            }
                            // A null list returns without calling onLoadSuccess or onLoadFail, and
                            // hasMore keeps its previous value.
                            if (list == null) {
                                return;
                            }
                            ForecastPageLoader.this.hasMore = hasNext;
                            // A refresh replaces every row, while a load-more appends; for
                            // example, 10 rows plus a 10-row page gives 20.
                            if (b.isRefresh()) {
                                LiveForecastFragment.this.adapter.getDataList().clear();
                                LiveForecastFragment.this.adapter.getDataList().addAll(list);
                            }
                            else {
                                LiveForecastFragment.this.adapter.getDataList().addAll(list);
                            }
                            LiveForecastFragment.this.adapter.notifyDataSetChanged();
                            // The base class gets the size of this page, not the total, along with
                            // cache status and update time.
                            ForecastPageLoader.this.onLoadSuccess(list.size(), this.isFromCache(), this.getLastUpdateTime());
                        }

                        @Override
                        public void onFail(final Integer integer, final String s) {
                            if (ForecastPageLoader.this.isHostDestroyed()) {
                                return;
                            }
                            ForecastPageLoader.this.onLoadFail(this.isFromCache(), integer, s);
                        }

                        @Override
                        public void onNetworkError() {
                            if (ForecastPageLoader.this.isHostDestroyed()) {
                                return;
                            }
                            // Network errors go to showNetworkError instead of onLoadFail.
                            ForecastPageLoader.this.showNetworkError();
                        }
                    });
        }
    }
}
