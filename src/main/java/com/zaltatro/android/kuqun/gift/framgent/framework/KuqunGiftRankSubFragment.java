/*
 * Base fragment for one gift rank page shown in a pull-to-refresh list. On view creation it reads
 * the province and rank type from its arguments, then builds the list header, footer and
 * listeners. It holds back the first load until a pending flag and a visibility flag are both set.
 * The GiftRankView callbacks switch between the loading, error, empty and list states, but only
 * when the reported rank type matches the current one. Scroll direction is passed through a
 * handler to overridable hooks, and login broadcasts, retry taps and pulls reload the current
 * rank. It also builds a province list from a cached or fetched city payload, loaded on an io
 * thread and delivered on the main thread.
 */
package com.zaltatro.android.kuqun.gift.framgent.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.app.storage.cache.disk.CacheManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.gift.listener.GiftRankView;
import com.zaltatro.android.kuqun.gift.widget.GiftRankHeaderView;
import com.zaltatro.android.kuqun.gift.widget.ProvinceView;
import com.zaltatro.android.kuqun.gift.widget.ScrollDirectionListener;
import com.zaltatro.android.kuqun.ktvgift.protocol.ProtocolHolder;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.discovery.fetch.CityFetcher;
import com.zaltatro.android.kuqun.main.discovery.parser.CityParser;
import com.zaltatro.android.kuqun.main.normal.view.rank.FilterTabView;
import com.zaltatro.common.broadcast.LocalBroadcast;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.common.util.ListUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class KuqunGiftRankSubFragment extends DelegateFragment implements GiftRankView {

    protected PullToRefreshListView             pullToRefresh;
    protected ListView                  listView;
    private   View              loadingView;
    protected View              errorView;
    protected View              emptyView;
    protected TextView          emptyText;

    protected GiftRankHeaderView  headerView;
    protected ProvinceView        provinceView;
    protected FilterTabView       filterTabView;
    protected View                bottomView;
    protected View                extraView;

    private   RetryClickListener        retryListener;
    private   LoginReceiver      loginReceiver;

    /**
     * Current tab. Only tryShowLoading changes it, and showRankList, showEmpty and showError
     * ignore results reported for any other value.
     */
    protected int                        rankType;
    /**
     * Set once from the arguments. It chooses the header style and is the rank type passed to
     * showError when there is no network at the first load.
     */
    protected int                        initRankType;

    /**
     * Stays "0" with an empty name if the fragment has no arguments; with arguments the name
     * defaults to "全国" instead.
     */
    protected String             provinceCode = "0";
    protected String             provinceName = "";

    /**
     * Message 1 means the list scrolled up and message 2 means it scrolled down; handleMessage
     * turns them into the two scroll hooks.
     */
    public  RankHandler          handler;

    private Space footerSpace;

    private ScrollDirectionListener scrollListener;
    /**
     * tryLoad starts the first load only while both pendingLoad and visible are true, and it
     * clears both when it does.
     */
    private boolean pendingLoad = false;
    private boolean visible = false;
    private SubscriptionManager subscriptionManager;

    /**
     * The order of steps matters: the arguments must be read before initHeader, because the header
     * style depends on initRankType. initViews must run first so listView exists, and the header
     * and footer are added before initListeners calls initAdapter. Then a load is marked pending
     * and tryLoad starts it only if onVisible has already run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscriptionManager = SubscriptionManager.getInstance();
        if (getArguments() != null) {
            provinceCode = getArguments().getString("kuqun_province_adcode", "0");
            provinceName = getArguments().getString("kuqun_province_name", "全国");
            rankType = initRankType = getArguments().getInt("sub_rank_type", 0);
        }

        initViews();
        initHeader();
        initFooter();
        initListeners();

        pendingLoad = true;
        setLoading(true);

        tryLoad();
    }

    protected void initViews() {
        pullToRefresh = (PullToRefreshListView)findViewById(KuqunResources.IdRes.rank_list_view);
        listView = pullToRefresh.getRefreshableView();
        loadingView = findViewById(KuqunResources.IdRes.loading_view);
        errorView = findViewById(KuqunResources.IdRes.error_view);
        emptyView = findViewById(KuqunResources.IdRes.empty_view);
        emptyText = (TextView)emptyView.findViewById(KuqunResources.IdRes.empty_text);

        // One listener serves both the error view and the empty view; it tells them apart by view
        // id.
        retryListener = new RetryClickListener(this);

        errorView.setOnClickListener(retryListener);
        emptyView.setOnClickListener(retryListener);

        handler = new RankHandler(this);

        scrollListener = new ScrollDirectionListener() {
            @Override
            protected void onScrollUp() {
                // Any queued message for the opposite direction is removed first, so a quick
                // change of direction does not fire both hooks in a stale order.
                handler.removeMessages(2);
                handler.sendEmptyMessage(1);
            }

            @Override
            protected void onScrollDown() {
                handler.removeMessages(1);
                handler.sendEmptyMessage(2);
            }
        };

        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Both hooks are empty by default. Subclasses override them, and they run from RankHandler on
     * the thread that created the handler.
     */
    protected void onScrollUpAction() {
    }

    protected void onScrollDownAction() {

    }

    protected void initHeader() {
        headerView = new GiftRankHeaderView(getHostContext());

        // Type 2 gets countdown 2 with no title and no toggle listener, and onHeaderCreated is not
        // called. Type 0 maps to countdown 1 and type 1 to countdown 0. Any other type only gets
        // the header added.
        if (initRankType == 2) {
            headerView.setCountDown(2);
            headerView.setTitleVisible(false);
        } else if (initRankType == 0 || initRankType == 1) {
            headerView.setCountDown(initRankType == 0 ? 1 : 0);
            headerView.setTitleVisible(true);

            onHeaderCreated();

            headerView.setToggleListener(new GiftRankHeaderView.ToggleListener() {
                @Override
                public void onToggle(boolean expanded) {
                    toggleProvince(expanded);
                }
            });
        }

        // The header is added as not selectable, but it still counts as a list position, so
        // positions given to onItemSelected include it.
        listView.addHeaderView(headerView, null, false);
        headerView.setDividerVisible(false);
    }

    protected void onHeaderCreated(){

    }

    private void initListeners() {
        initAdapter();
        listView.setOnItemClickListener(new ItemClickListener(this));
        pullToRefresh.setOnRefreshListener(new RefreshListener(this));
    }


    /**
     * Wraps a Space in a FrameLayout so its height can be changed later. The null check keeps the
     * footer from being added twice, and the Space starts hidden.
     */
    private void initFooter() {
        if (footerSpace == null){
            FrameLayout footerLayout = new FrameLayout(getHostContext());
            footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            footerSpace = new Space(getHostContext());
            footerSpace.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            footerLayout.addView(footerSpace);
            listView.addFooterView(footerLayout);
            footerSpace.setVisibility(View.GONE);
        }
    }

    private void updateFooterSpace() {
            // Hides the space first so the visibility check below measures the rows without any
            // old padding.
            footerSpace.setVisibility(View.GONE);

            // Posted to run after layout, so the visible positions and child bottoms reflect the
            // new data.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    final BaseAdapter adapter = getAdapter();
                    if (adapter == null || listView == null) return;

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    // True when the last adapter row is on screen; headers count toward positions.
                    // For example, with 5 rows and 1 header the last row is position 5, so this
                    // needs getLastVisiblePosition() to be at least 5.
                    final boolean isFillScreen = listView.getLastVisiblePosition() >= (adapter.getCount() + listView.getHeaderViewsCount() - 1);
                    // Together with isFillScreen, this means every row is on screen from the top.
                    // That is also why the position from getLastVisiblePosition can be used as a
                    // child index on the next line.
                    boolean isCanScroll = listView.getFirstVisiblePosition() == 0;

                    if (isFillScreen && isCanScroll) {
                        View lastPositionView = listView.getChildAt(listView.getLastVisiblePosition());
                        int height = calculateFooterSpace(lastPositionView);

                        if (height > 0) {
                            if (KgLog.isLogEnabled()){
                                KgLog.logDebugWithTag("rankdev-scroll", "检测到出现屏幕刚好无法滚动的情况 footerSpaceHeight = " + height);
                            }
                            params.height = height;
                            footerSpace.setVisibility(View.VISIBLE);
                        } else {
                            params.height = 0;
                            footerSpace.setVisibility(View.GONE);
                        }
                    } else {
                        params.height = 0;
                        footerSpace.setVisibility(View.GONE);
                    }
                    footerSpace.setLayoutParams(params);
                }
            });
    }

    /**
     * @param lastPositionView 滚动到最低最后一个的view
     * @return 需要添加的底部空间
     */
    private int calculateFooterSpace(View lastPositionView) {
        // Returns 0 unless bottomView exists and is not GONE and a last row view was found.
        if (bottomView == null || bottomView.getVisibility() == View.GONE || lastPositionView == null)
            return 0;

        int touchSlop = ViewConfiguration.get(getHostContext()).getScaledTouchSlop();
        int bottomViewHalfSize = SystemUtils.dpToPx(65.0F);

        int bottom = lastPositionView.getBottom();
        int listViewHeight = listView.getHeight();

        int footerSpaceHeight;

        //认为滚动到最后屏幕的正好的位置
            if (bottom <= listViewHeight + bottomViewHalfSize && bottom >= listViewHeight - bottomViewHalfSize) {
            // The last row's bottom lies within 65dp of the list's bottom edge. The padding fills
            // the rest of the list height plus three touch slops so the list can scroll. For
            // example, with a height of 1000, a bottom of 950 and a slop of 24, the result is 50 +
            // 72 = 122. With a bottom of 1100 the result would be −28, which is clamped to 0.
            footerSpaceHeight = Math.max(listViewHeight - bottom + touchSlop * 3, 0);
        } else {
            footerSpaceHeight = 0;
        }

        return footerSpaceHeight;
    }

    protected void toggleProvince(boolean expanded) {
        if (provinceView == null) return;

        if (expanded) {
            // The cast needs provinceView to sit in a FrameLayout. The top margin places the panel
            // just below the header.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)provinceView.getLayoutParams();
            if (null != headerView) {
                layoutParams.topMargin = headerView.getHeaderHeight();
            }
            provinceView.setLayoutParams(layoutParams);
            provinceView.setVisibility(View.VISIBLE);

            if(pullToRefresh != null){
                // Pull-to-refresh is turned off while the province panel is open and turned back
                // on when it closes.
                pullToRefresh.setPullEnabled(false);
            }
        } else {
            provinceView.setVisibility(View.GONE);
            if(headerView != null){
                // Collapsing also resets the header's expanded state, so the header and the panel
                // stay in step when the panel is closed from code.
                headerView.setExpanded(false);
            }
            if(pullToRefresh != null){
                pullToRefresh.setPullEnabled(true);
            }
        }
    }

    protected void registerLoginReceiver() {
        // The receiver is registered once, at the first real load; onDestroyView unregisters it
        // and nulls the field, so the next view can register again.
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zaltatro.android.fxapp.user_login_success");
            intentFilter.addAction("com.zaltatro.android.fxapp.user_logout");

            LocalBroadcast.register(loginReceiver, intentFilter);
        }
    }

    protected void tryLoad(){
        // Both flags are cleared here, and pendingLoad is only set in onViewCreated, so this body
        // runs at most once per view creation.
        if (pendingLoad && visible){
            registerLoginReceiver();

            pendingLoad = false;
            visible = false;

            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                // Without a network the error view appears only if initRankType still equals the
                // current rankType.
                showError(initRankType);
            } else {
                loadData();
            }

        }
    }

    public void onVisible() {
        visible = true;
        // Passes true while the first load is still pending, and false once it has started.
        setLoading(pendingLoad);
        tryLoad();
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver, queued handler messages and subscriptions are released in turn, so no
        // reload or scroll hook runs against a destroyed view.
        if (loginReceiver != null) {
            LocalBroadcast.unregister(loginReceiver);
            loginReceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (subscriptionManager != null){
            subscriptionManager.release();
        }
    }

    @Override
    public void showRankList(Object data, int rankType) {
        // Data is bound even for a rank type that is not current; only the visible state switch
        // below depends on a match.
        bindRankList(data, rankType);

        if (rankType == this.rankType) {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            // The pull mode is turned back on only here, after data is shown, and only if
            // isPullRefreshEnabled allows it.
            pullToRefresh.setMode(isPullRefreshEnabled() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);

            updateFooterSpace();
        }
    }

    @Override
    public void onLoadStart() {
        pullToRefresh.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Pull is disabled for the whole load, so a pull cannot start a second request.
        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        setHeaderBottomVisible(false);
        resetState();
    }

    @Override
    public void showEmpty(int rankType) {
        if (rankType == this.rankType) {
            pullToRefresh.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Ends any refresh in progress before disabling pull, so the refresh indicator does
            // not stay on screen.
            pullToRefresh.onRefreshComplete();
            pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
            setHeaderBottomVisible(false);
            resetState();

            // Pushes the empty view below the header's height so the header does not cover it.
            adjustTopMargins(emptyView);
        }

        // Called for every rank type, including ones that are not current, unlike the state switch
        // above.
        onEmptyShown(rankType);
    }

    @Override
    public void showError(int rankType) {
        if (rankType == this.rankType) {
            pullToRefresh.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            pullToRefresh.onRefreshComplete();
            pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
            setHeaderBottomVisible(false);
            resetState();

            adjustTopMargins(errorView);
        }
    }

    @Override
    public boolean tryShowLoading(boolean isEmpty, int rankType) {
        // Always records the requested type as current and returns true; isEmpty is not used.
        this.rankType = rankType;
        return true;
    }

    @Override
    public int getCurrentTab() {
        return rankType;
    }

    /**
     * Pages that must not be pulled to refresh return false; the list then stays without a pull
     * mode after data is shown.
     */
    public boolean isPullRefreshEnabled() {
        return true;
    }

    protected void setHeaderBottomVisible(boolean visible){
        if(null != headerView){
            headerView.setBottomVisible(visible);
        }
    }

    /**
     * Only VISIBLE views are moved, and each must have FrameLayout params. Without a header
     * nothing changes.
     */
    protected void adjustTopMargins(View... views) {
        if (headerView != null) {
            int headerHeight = headerView.getHeaderHeight();
            for (View view:views) {
                if (view.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
                    params.topMargin = headerHeight;
                    view.setLayoutParams(params);
                }
            }
        }
    }

    public abstract void initAdapter();

    public abstract BaseAdapter getAdapter();

    public abstract void resetState();

    public abstract void loadData();

    public abstract void onRefresh();

    public abstract void loadRank(int rankType, boolean silence);

    public abstract void bindRankList(Object data, int rankType);

    public abstract void setLoading(boolean silence);

    public abstract void clearRank(int rankType);

    public abstract void onEmptyShown(int rankType);

    public abstract void onItemSelected(int position);

    protected static class RankHandler extends Handler {

        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public RankHandler(KuqunGiftRankSubFragment fragment) {
            // A weak reference lets a queued message be dropped if the fragment has been
            // collected, instead of keeping it alive.
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KuqunGiftRankSubFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                    if (fragment != null) {
                        fragment.onScrollUpAction();
                    }
                    break;
                case 2:
                    if (fragment != null) {
                        fragment.onScrollDownAction();
                    }
                    break;
            }
        }
    }

    private static class LoginReceiver extends BroadcastReceiver {

        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public LoginReceiver(KuqunGiftRankSubFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final KuqunGiftRankSubFragment fragment = fragmentRef.get();
            // Skips the work when the fragment is collected or no longer alive.
            if (fragment == null || !fragment.isAlive()) return;

            String action = intent.getAction();
            if ("com.zaltatro.android.fxapp.user_login_success".equals(action) ||
                    "com.zaltatro.android.fxapp.user_logout".equals(action)) {
                if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) return;
                // After a login or logout, clearRank gets −1 rather than a tab, then the current
                // tab is reloaded with the loading state shown. With no network nothing is
                // cleared.
                fragment.clearRank(-1);
                fragment.loadRank(fragment.rankType, false);
            }
        }
    }

    private static class RetryClickListener implements View.OnClickListener {

        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public RetryClickListener(KuqunGiftRankSubFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            final KuqunGiftRankSubFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) return;

            int id = v.getId();

            // Only taps on the error or empty view retry. The current rank is cleared and
            // reloaded, unless the network check fails.
            if (id == KuqunResources.IdRes.error_view || id == KuqunResources.IdRes.empty_view) {
                if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) return;
                //清除当前榜单
                fragment.clearRank(fragment.rankType);
                //加载榜单
                fragment.loadRank(fragment.rankType, false);
            }
        }
    }

    private static class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public RefreshListener(KuqunGiftRankSubFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            final KuqunGiftRankSubFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) return;

            // The pull label is reset on every pull, before the network check, so it shows even
            // when the refresh ends at once.
            fragment.pullToRefresh.getLoadingLayoutProxy(true, false).setLabel(fragment.getString(KuqunResources.StringRes.pull_refresh_label));

            if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                // The refresh must be completed here, because no load will complete it.
                fragment.pullToRefresh.onRefreshComplete();
                return;
            }
            // A pull reloads silently, unlike a retry or a login reload.
            fragment.loadRank(fragment.rankType, true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    }

    private static class ItemClickListener implements AdapterView.OnItemClickListener {

        private WeakReference<KuqunGiftRankSubFragment> fragmentRef;

        public ItemClickListener(KuqunGiftRankSubFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final KuqunGiftRankSubFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) return;

            // Passes the raw list position, which counts the header row.
            fragment.onItemSelected(position);
        }
    }

    public void loadCities(final ProtocolHolder.Callback2<ArrayList<CityEntity.CityBase>> callback) {
        // just("") only starts the chain on an io thread. An error from loading is logged and
        // turned into null, so the callback receives null.
        Subscription subscribe = rx.Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(object -> loadCityEntity(object))
                .onErrorReturn(throwable -> {
                    new ErrorLoggingAction().call(throwable);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cityEntity -> dispatchCities(callback, cityEntity), new ErrorLoggingAction());

        // The manager holds the subscription until onDestroyView releases it.
        subscriptionManager.add(subscribe);
    }

    private void dispatchCities(ProtocolHolder.Callback2<ArrayList<CityEntity.CityBase>> callback, CityEntity result) {
        if (callback != null) {
            // Any missing result, hasMore being true, or empty hot or full city lists sends null
            // instead of a list.
            if (result == null ||
                    result.hasMore ||
                    result.hotCities == null || result.hotCities.size() == 0 ||
                    result.cities == null || result.cities.size() == 0) {
                callback.onResult(null);
            } else {
                callback.onResult(buildCityList(result));
            }
        }
    }

    private CityEntity loadCityEntity(Object object) {
        CityEntity entity;
        String key = "kuqun_city_cache";
        // Cached bytes are parsed when present; otherwise the cities are fetched. Nothing here
        // writes the cache.
        byte[] data = CacheManager.getInstance(getHostContext()).readBytes(key);
        if (data != null){ //缓存过
            entity = new CityParser().parse(data);
        } else {
            entity = new CityFetcher(getHostContext()).fetchCities();
        }
        return entity;
    }

    private ArrayList<CityEntity.CityBase> buildCityList(CityEntity result) {
        ArrayList<CityEntity.CityBase> items = new ArrayList<>();
        if (result != null && ListUtils.isNotEmpty(result.cities)) {
            for (CityEntity.CityItem cityItem: result.cities) {
                // Skips entries whose adcode is "0" or empty, or whose name is empty.
                if ("0".equals(cityItem.getAdcode()) || TextUtils.isEmpty(cityItem.getAdcode()) || TextUtils.isEmpty(cityItem.getName()))
                    continue;

                CityEntity.CityBase province = new CityEntity.CityBase();
                // Keeps the first two digits and pads with zeros, so "440300" becomes "440000". An
                // adcode shorter than two characters throws here, and duplicates are kept.
                province.setAdcode(cityItem.getAdcode().substring(0 , 2) + "0000");
                province.setName(cityItem.getName());
                items.add(province);
            }

            // The "000000" whole-country entry is put first only if at least one city was kept;
            // otherwise an empty list is returned, not null.
            if (ListUtils.isNotEmpty(items)) {
                final CityEntity.CityBase city = new CityEntity.CityBase();
                city.setAdcode("000000");
                city.setName("全国");
                items.add(0, city);
            }
        }

        return items;
    }
}
