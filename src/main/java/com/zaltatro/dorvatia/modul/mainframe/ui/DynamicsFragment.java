/*
 * Shows a two-column staggered grid of short-video feed items, either the general hot list or,
 * when a topic string is supplied, one topic's list sorted by heat or by time. The inner paging
 * loader builds a JSON request, posts it, and on success merges the page into dataList and the
 * adapter, deduplicating by id on later pages. The topic cursor advances from the last merged
 * item. Page-shown state, lifecycle callbacks and scroll state drive the exposure reports, the
 * list-duration timer, the furthest-viewed index and the autoplay delegate. The fragment reports
 * depth and duration once, in onDestroy.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.config.HotTabConfig;
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NoneNullArrayList;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatingEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.res.ResourceIds.ViewIds;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.utils.ShortVideoListStaticsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all list state in fields shared by the paging loader, the scroll listener and the item
 * decoration. isPageShown gates every report, and viewInitialized gates every reload, so a load
 * only starts once both the view exists and the page is shown.
 */
@PageInfoAnnotation(id = 184352493)
public class DynamicsFragment extends com.zaltatro.allinone.watch.dynamic.widget.BaseDynamicFragment implements DynamicCallback {
    /**
     * KEY_SV_FROM 话题短视频 = 65
     */
    private int svFrom = 64;
    /**
     * Read from KEY_FROM. When it is 1, the request carries the recommendation header and the tab
     * parameter, and the rank header entrance is skipped.
     */
    private int fromType;
    /**
     * Sent as the tab parameter only when it is not -1, which is the default when the argument is
     * missing. It is also the label for the exposure statistics event.
     */
    private int tabIndex;
    private String title;
    /**
     * A non-empty value selects the topic endpoint, the lastId/lastScore cursor, a hidden footer,
     * no item animator and the 120dp bottom gap on the last cell.
     */
    private String topicContent;
    private PagingLoader pagingLoader;
    /**
     * Loaded items in display order. Index i here matches adapter position i plus the header
     * count, which the offset helpers rely on.
     */
    List<DynamicsDetailEntity.DynamicsItem> dataList;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private com.zaltatro.dorvatia.modul.mainframe.adapter.DynamicsListAdapter adapter;
    /**
     * Ids already merged into dataList. Later pages are filtered against this set, and it is
     * cleared together with dataList on refresh.
     */
    private HashSet<String> addedIds;
    /**
     * Ids that were visible at the previous exposure check, so an item is only reported again
     * after it has left the screen.
     */
    private HashSet<String> exposedIds;
    /**
     * Set at the end of onViewCreated. It blocks reinitialisation of the reused root view and
     * blocks reloads before the loader exists.
     */
    private boolean viewInitialized;
    private boolean isPageShown;
    /**
     * Latches true on the first visible hint and never resets. setFilterType uses it to hold off
     * reloading until the user has seen the page.
     */
    private boolean hasBeenVisible;

    private ShortVideoListStaticsHelper staticsHelper;

    private com.zaltatro.dorvatia.modul.mainframe.delegate.DynamicsHeaderDelegate headerDelegate;
    private com.zaltatro.dorvatia.modul.playlist.PlaylistDelegate playlistDelegate;
    private int filterType;//0 人气 1最新
    /**
     * Sent as the topic request's type field, as read from the show_type argument.
     */
    private int showType;
    /**
     *  lastId     上一页最后一条数据的id
     *  lastScore  上一页最后一条数据的时间（最新）或热度（人气）
     */
    private String lastId;
    /**
     * With filterType 1, the request's lastScore is lastAddTime. Otherwise it is lastHeat. Both
     * come from the last item merged by the previous page.
     */
    private long lastAddTime;
    private long lastHeat;

    private View rootView;

    /**
     * Acts only when the page is shown and initialised. Otherwise the pull-to-refresh request is
     * dropped.
     */
    @Override
    public void onRefresh() {
        if(isPageShown && viewInitialized){
            scrollToTop();
            pagingLoader.loadData(true);
        }
    }

    /**
     * The new sort is always stored. The list reloads right away only if the view exists and the
     * page has been visible; otherwise the next request picks the value up.
     */
    public void setFilterType(int type){
        this.filterType = type;
        if(viewInitialized && hasBeenVisible){
            scrollToTop();
            pagingLoader.loadData(true);
        }
    }

    /**
     * Forwards scroll state and video height to the autoplay delegate. It does nothing until
     * onViewCreated has created that delegate.
     */
    public void scrollPlaylist(int scrollState, int videoHeight) {
        if (playlistDelegate != null) {
            playlistDelegate.onScroll(scrollState, videoHeight);
        }
    }

    /**
     * Adapts the shared ListPageBase paging to this fragment's endpoints. hasMore and isRequesting
     * stop duplicate or surplus requests from the scroll listener.
     */
    private class PagingLoader extends ListPageBase {
        boolean hasMore = true;
        boolean isRequesting = false;

        public PagingLoader(Activity activity, int pageSize) {
            super(activity, pageSize);
        }

        @Override
        public void loadData(boolean isReset) {
            // The topic cursor is cleared whatever isReset holds, so any request started by the
            // base call begins from the first page of the topic.
            lastId = "0";
            lastAddTime = 0;
            lastHeat = 0;
            super.loadData(isReset);
            // The loading animation is restarted only when there is nothing on screen yet, so a
            // refresh over existing items keeps them visible.
            if (isDataEmpty()) {
                updateLoadingState(true);
            }
            if (headerDelegate != null) {
                headerDelegate.refresh();
            }
            // A reset stops and clears autoplay, because the items it was playing are about to be
            // replaced.
            if (playlistDelegate != null) {
                playlistDelegate.stopPlay();
                playlistDelegate.reset();
            }
        }

        @Override
        public boolean hasMore() {
            return this.hasMore;
        }

        @Override
        protected boolean isDataEmpty() {
            return dataList.isEmpty();
        }

        @Override
        protected void requestPage(final PageRequest pageRequest) {
            String str;
            // Skips when a request is already in flight, or when this is a load-more and the
            // server said there are no more pages. A refresh always passes the hasMore check.
            if (isRequesting || !(pageRequest.isRefresh() || hasMore)) {
                return;
            }
            isRequesting = true;
            // Closes any open item popup before the list changes underneath it.
            if (adapter != null) {
                adapter.dismissPopup();
            }
            // Starts the load-time metric. endLoadTimer or reportLoadError closes it when the
            // response arrives.
            ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_TIME.startTimeConsuming();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("page", pageRequest.getPage());
                addCommonParams(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBuilder requestBuilder = HttpClientFactory.newDefaultClient();
            FxConfigKey configKey = HttpRequestType.HOT_VIDEO_LIST;
            // The header value is read inside getValue, so it reflects the recommendation switch
            // at the moment the client serialises the header.
            if (fromType == 1) {
                requestBuilder.addHeader(new Header() {
                    @Override
                    public HeaderElement[] getElements() throws ParseException {
                        return new HeaderElement[0];
                    }

                    @Override
                    public String getName() {
                        return "KG-Rec";
                    }

                    @Override
                    public String getValue() {
                        return RecommendOpenHelper.isOpen() ? "1" : "0";
                    }
                });
            }
            // Topic mode swaps the config key and URL and adds the cursor fields to the same JSON
            // object that already holds the page and common parameters.
            if (!TextUtils.isEmpty(topicContent)) {//话题详情页接口
                configKey = HttpRequestType.TOPIC_DYNAMIC_LIST;
                try {
                    // For example, filterType 1 after a page whose last item had addTime 500 sends
                    // lastScore 500. filterType 0 sends that item's heat instead.
                    long lastScore = filterType == 1 ? lastAddTime : lastHeat;
                    jsonObject.put("content", topicContent);
                    jsonObject.put("type", showType);
                    jsonObject.put("sort", filterType);
                    jsonObject.put("lastId", lastId);
                    jsonObject.put("lastScore", lastScore);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                str = "https://api1.service.example/service/offline_content/topic/dynamic/list";
            } else {//热门视频列表接口
                str = "https://api.service.example/service/offline_content/hot_video/list";
            }
            requestBuilder.url(str).params(jsonObject).configKey(configKey).post(new ResponseCallback<DynamicsDetailEntity>() {
                @Override
                public void onNetworkError() {
                    // Responses that arrive after the host is gone are ignored entirely, so no
                    // view or list is touched.
                    if (!DynamicsFragment.this.isHostAlive()) {
                        return;
                    }
                    isRequesting = false;
                    pagingLoader.onLoadNetworkError();
                    // The full-page network error shows only when nothing has loaded yet. With
                    // data on screen the loader's own error handling is all that applies.
                    if (isDataEmpty()) {
                        showNetworkError(null);
                    }
                    reportLoadError("E6", 600001);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (!DynamicsFragment.this.isHostAlive()) {
                        return;
                    }
                    isRequesting = false;
                    pagingLoader.onLoadFail(false, errorCode, errorMessage);
                    // The generic error page is suppressed when the server message is meant to be
                    // shown for this code, or when items are already listed.
                    if (!BaseStringCallback.isShowServerShortVideoErrorMessage(errorCode) && isDataEmpty()) {
                        showError();
                    }
                    reportLoadError(getErrorType(), errorCode);
                }

                @Override
                public void onSuccess(DynamicsDetailEntity entity) {
                    if (!DynamicsFragment.this.isHostAlive()) {
                        return;
                    }
                    isRequesting = false;
                    endLoadTimer();
                    if (entity != null) {
                        // hasNext must be exactly 1 to allow more pages. Any other value stops
                        // further load-more requests until a refresh.
                        hasMore = entity.hasNext == 1;
                        if (entity.list == null) {
                            entity.list = new NoneNullArrayList<>();
                        }
                        List<DynamicsDetailEntity.DynamicsItem> deltaList = new ArrayList<>();
                        // A refresh replaces everything with the new page as-is, without filtering
                        // duplicates inside it, and rebuilds addedIds from that page.
                        if (pageRequest.isRefresh()) {
                            dataList.clear();
                            addedIds.clear();
                            HotRecommendHelper.ListProcessor.getInstance().process(entity.list);
                            deltaList = entity.list;
                            dataList.addAll(entity.list);
                            for (DynamicsDetailEntity.DynamicsItem item : entity.list) {
                                addedIds.add(item.id);
                            }
                            adapter.setData(dataList);
                            // Exposure is posted so that it runs after the RecyclerView has laid
                            // out the new data. Before that, the visible positions would still
                            // describe the old list.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    reportExposure();
                                }
                            });
                            onRefreshScheduled(true, 1000);
                        } else {
                            // On later pages only unseen ids are kept. For example, with addedIds
                            // {a, b}, a page [b, c] adds only c to dataList and the adapter.
                            HotRecommendHelper.ListProcessor.getInstance().process(entity.list);
                            for (DynamicsDetailEntity.DynamicsItem item : entity.list) {
                                if (!addedIds.contains(item.id)) {
                                    deltaList.add(item);
                                    addedIds.add(item.id);
                                }
                            }
                            dataList.addAll(deltaList);
                            adapter.addData(deltaList);
                        }
                        if (!TextUtils.isEmpty(topicContent)) {
                            // The cursor moves only when something new was merged. A page made
                            // entirely of duplicates leaves lastId and the scores unchanged for
                            // the next request.
                            if (!CollectionUtils.isEmpty(deltaList)) {
                                lastId = deltaList.get(deltaList.size() - 1).id;
                                lastAddTime = deltaList.get(deltaList.size() - 1).addTime;
                                lastHeat = deltaList.get(deltaList.size() - 1).heat;
                            }
                        }
                    }
                    // When the server reports no more pages, a status of 0 is passed on. Otherwise
                    // the loader's page size (1 here) is passed, which is what the base class
                    // appears to use to decide whether paging continues.
                    int status = hasMore ? getPageSize() : 0;
                    pagingLoader.onLoadSuccess(status, false, getLastUpdateTime());
                    if (playlistDelegate != null) {
                        playlistDelegate.onDataChanged();
                    }
                }
            });
        }

        /**
         * Adds the identity, app, device and personalisation fields shared by both endpoints. A
         * JSON failure is logged and the fields added so far are kept.
         */
        private void addCommonParams(JSONObject jsonObject) {
            try {
                jsonObject.put("kugouId", GlobalUser.getKugouId());
                jsonObject.put("pid", GlobalUser.getKugouId());
                jsonObject.put("appid", DorvatiaRouter.getAppId());
                jsonObject.put("token", GlobalUser.getToken());
                jsonObject.put("platform", DorvatiaRouter.getPlatform());
                jsonObject.put("version", AppFacade.getVersionCode());
                jsonObject.put("source", 1);
                jsonObject.put("deviceId", DorvatiaRouter.getDeviceId());
                jsonObject.put("rsPlatform", 1);
                //个性化标识
                jsonObject.put("personalized", RecommendOpenHelper.isOpen() ? 1 : 0);
                if (fromType == 1) {
                    if (tabIndex != -1) {
                        jsonObject.put("tab", tabIndex);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The collections are created here rather than in onViewCreated, so they outlive a rebuilt
        // view and keep the loaded items.
        dataList = new ArrayList<>();
        addedIds = new HashSet<>();
        exposedIds = new HashSet<>();
        staticsHelper = new ShortVideoListStaticsHelper(1, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and returned again on later calls. That is why onViewCreated
        // must skip setup the second time.
        if(rootView == null){
            rootView = inflater.inflate(ResourceIds.Layouts.fragment_dynamics_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first call configures the fragment. A reused root view keeps its loader,
        // adapter and delegates.
        if (viewInitialized) {
            return;
        }
        if (getArguments() != null) {
            svFrom = getArguments().getInt("KEY_SV_FROM", 64);
            fromType = getArguments().getInt("KEY_FROM", 0);
            tabIndex = getArguments().getInt("KEY_TAB", -1);
            title = getArguments().getString("KEY_TITLE", "");
            topicContent = getArguments().getString("key_dynamic_topic_content", "");
            // getInt returns 0 when the argument is missing, so the default sort is the heat
            // order.
            filterType = getArguments().getInt("filter_type");
            showType = getArguments().getInt("show_type");
        }
        // The loader needs its views attached before getListView can return the RecyclerView used
        // below.
        pagingLoader = new PagingLoader(getActivity(), 1);
        pagingLoader.setRefreshLayoutId(ViewIds.refresh_layout);
        pagingLoader.setLoadingViewId(ViewIds.refresh_layout);
        pagingLoader.setListViewId(ViewIds.list_view);
        pagingLoader.setRefreshEnabled(true);
        pagingLoader.attachView(view.findViewById(ViewIds.root_container), 307683367);
        pagingLoader.getEmptyView().setEmptyImage(ResourceIds.TabIconRes.empty_icon);
        if (!TextUtils.isEmpty(topicContent)) {
            pagingLoader.setShowFooter(false);
        }
        recyclerView = (RecyclerView) pagingLoader.getListView();
        // The loader now exists, so the visibility hint that may have arrived earlier can finally
        // start or stop the loading animation.
        updateLoadingState(getUserVisibleHint());
        initRecyclerView();
        playlistDelegate = new com.zaltatro.dorvatia.modul.playlist.PlaylistDelegate(getContext(), 2);
        if (svFrom == 65) {
            playlistDelegate.isTopicMode = true;
        }
        // The delegate asks for candidates on demand. null is returned until an adapter exists.
        playlistDelegate.setItemProvider(new com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider() {
            @Override
            public List<PlaylistItemInfo> getPlayCandidates() {
                if(adapter == null || adapter == null){
                    return null;
                }
                return adapter.getPlayItems(recyclerView, playlistDelegate);
            }
        });
        playlistDelegate.attachToRecyclerView(recyclerView);

        viewInitialized = true;
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint changes hasBeenVisible. Later hints only update the
        // animation.
        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true;
        }
        updateLoadingState(isVisibleToUser);
    }

    private void updateLoadingState(boolean isVisibleToUser) {
        FACommonLoadingView loadingView;
        if (pagingLoader != null && (loadingView = pagingLoader.getLoadingView()) != null) {
            // Auto animation is turned off so that the animation runs only while the fragment is
            // visible.
            loadingView.setAutoAnimate(false);
            // Nothing happens when the loading view is not displayed.
            if (!pagingLoader.isLoadingShown()) {
                return;
            }
            if (isVisibleToUser) {
                // A running animation is reset before starting, so it restarts from the beginning
                // instead of continuing.
                if (loadingView.isAnimating()) {
                    loadingView.resetAnimation();
                }
                loadingView.startAnimation();
                return;
            }
            loadingView.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while shown restarts the tracking that onPause stopped: exposure, the duration
        // timer and the page-show event.
        if (isPageShown) {
            reportExposure();
            onScrollBusy();
            onShownChanged(true);
            reportPageShow();
        }
        // Playback is activated on every resume, but the delegate is also driven by setPageShown,
        // which turns it off while hidden.
        if (playlistDelegate != null) {
            playlistDelegate.setActive(true);
            playlistDelegate.resumePlay();
        }
        if (headerDelegate != null) {
            headerDelegate.markStarted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer and popup are only stopped when the page was counted as shown. This avoids
        // adding duration for a hidden page.
        if (isPageShown) {
            onShownChanged(false);
        }
        if (playlistDelegate != null) {
            playlistDelegate.setActive(false);
            playlistDelegate.pausePlay();
        }
        if (headerDelegate != null) {
            headerDelegate.markStopped();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses playback again at stop, in addition to onPause.
        if (playlistDelegate != null) {
            playlistDelegate.setActive(false);
            playlistDelegate.pausePlay();
        }
    }

    private void initRecyclerView() {
        AppLog.debug("jdoe", "isinitView:" + viewInitialized + ",initData:" + getTag() + "," + this.toString());
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to fill
        // gaps after scrolling.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        RecyclerView.ItemDecoration decoration = null;
        try {
            // getItemDecorationAt throws when there are no decorations. The exception then leaves
            // decoration null, so the spacing decoration is added exactly once.
            decoration = recyclerView.getItemDecorationAt(0);
        } catch (Exception ignored) {
        }
        if (decoration == null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Non-topic lists get bottom padding with clipping off, so the last row can scroll up into
        // the padding. Topic lists use the decoration's 120dp gap instead.
        if (!TextUtils.isEmpty(topicContent)) {
            recyclerView.setItemAnimator(null);
        } else {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getResources().getDimensionPixelOffset(ResourceIds.Dimens.list_bottom_padding));
            recyclerView.setClipToPadding(false);
        }
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created once and kept across calls.
        if (adapter == null) {
            adapter = new com.zaltatro.dorvatia.modul.mainframe.adapter.DynamicsListAdapter(getActivity());
        }
        adapter.setShowHeader(TextUtils.isEmpty(topicContent));
        //添加列表头部入口
        if (fromType != 1 && FAConstant.isShortVideoRankEntranceEnabled() && TextUtils.isEmpty(topicContent)) {
            View header = LayoutInflater.from(getContext()).inflate(ResourceIds.Layouts.dynamics_list_header, null);
            if (header != null) {
                // The top padding is 2dp when the hot song list switch is on and 10dp otherwise.
                if (FAConstant.isDynamicsHotSongListEnabled()) {
                    header.setPadding(0, DisplayUtils.dip2px(getContext(), 2.0f), 0, 0);
                } else {
                    header.setPadding(0, DisplayUtils.dip2px(getContext(), 10.0f), 0, 0);
                }
            }
            if (headerDelegate == null) {
                headerDelegate = new com.zaltatro.dorvatia.modul.mainframe.delegate.DynamicsHeaderDelegate(getActivity());
            }
            headerDelegate.bindView(header);
            adapter.addHeaderView(header, recyclerView);
        }
        adapter.setOnItemClickListener(new com.zaltatro.dorvatia.modul.mainframe.adapter.DynamicsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<DynamicsDetailEntity.DynamicsItem> dynamicsItems, DynamicsDetailEntity.DynamicsItem item, int position) {
                // Rapid repeat taps are dropped before any routing.
                if (!ClickThrottle.canClick()) {
                    return;
                }
                RoomHelper.setSourceTitle(title);
                if (svFrom == 65) {
                    DynamicEventHelper.onTopciClickEvent(String.valueOf(position + 1), item);
                }
                // Topic pages with the list switch on open the full-screen view over the whole
                // dataList, passing this loader's page, sort and type so it can continue paging.
                if (svFrom == 65 && HotTabConfig.isListEnabled()) {
                    FullScreenActivityParams params = FullScreenActivityParams.createTopicVideoTabDetail
                            (position, pagingLoader.getCurrentPage(), 0, 0, topicContent, filterType, showType);
                    DorvatiaRouter.showDynamicsFullScreen(getContext(), dataList, params);
                } else if (item.shortVideoEntity != null && !TextUtils.isEmpty(item.shortVideoEntity.id) && item.starInfo != null) {
                    // Other taps need a video with an id and its star info. The list is converted
                    // to entries for the video player, and items without video are skipped.
                    ArrayList<OpusInfo> opusInfos = toOpusInfoList(null, dynamicsItems);
                    if (opusInfos != null && opusInfos.size() > 0) {
                        int curPosition = 0;
                        // curPosition is the index within the filtered video list, not the grid
                        // position. It stays 0 when no id matches.
                        for (int i = 0; i < opusInfos.size(); i++) {
                            OpusInfo itemInfo = opusInfos.get(i);
                            if (!TextUtils.isEmpty(item.shortVideoEntity.id) && item.shortVideoEntity.id.equals(itemInfo.id)) {
                                curPosition = i;
                                break;
                            }
                        }
                        Bundle param = new Bundle();
                        param.putInt("key.from", svFrom);
                        param.putLong("key.kugou.id", item.starInfo.kugouId);
                        param.putInt("key.position", curPosition);
                        // Derived from the list size: with 65 videos, 65 / 30 gives page index 2.
                        param.putInt("key.page.index", opusInfos.size() / 30);
                        param.putBoolean("key.is.from.recommend", true);
                        param.putInt("key.from.list.source", 1);
                        LiveApi.getSvApi().startPlayActivity(getActivity(), param, opusInfos);
                    }
                }
            }

            @Override
            public void onDislikeClick(DynamicsDetailEntity.DynamicsItem item, int position) {
                // Offline taps only show a toast, so the item stays in the list.
                if (!NetworkUtils.isNetworkAvailable(DorvatiaRouter.getContext())) {
                    FxToast.show(DorvatiaRouter.getContext(), "网络连接失败，请重试");
                    return;
                }
                if (adapter != null) {
                    adapter.removeItem(position);
                }
                // The removed item is reported only when it carries a video.
                if (item != null && item.shortVideoEntity != null) {
                    //动态点击不喜欢 上报
                    HotRecommendHelper.DislikeReporter.report(DynamicsFragment.this.mActivity, item.id, item.shortVideoEntity.id, String.valueOf(item.kugouId));
                }
                onRefreshScheduled(true, 500);
            }

            @Override
            public void onAvatarClick(DynamicsDetailEntity.DynamicsItem item) {
                if (!ClickThrottle.canClick()) {
                    return;
                }
                if (item != null && item.starInfo != null) {
                    // A live status of 0 opens the user's home page. Any other value enters the
                    // live room.
                    if (item.starInfo.liveStatus == 0) {// 未开播
                        DorvatiaRouter.startUserHome((Context) mActivity, item.starInfo.userId, 1);
                    } else {// 正在直播
                        DynamicEventHelper.onHotEvent(mActivity, "fx_dynamics_content_avatar_click_enterroom", item.id, 7);
                        int refer = 1301;
                        Source faKeySource = null;
                        // Topic pages (svFrom 65) replace the default refer value and set a topic
                        // source. Other pages send no source.
                        if (svFrom == 65) {
                            refer = 2420;
                            faKeySource = Source.FX_APP_DYNAMIC_TOPIC_DETAIL;
                        }
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(item.starInfo.kugouId, item.starInfo.roomId, "", ""))
                                .setRoomId(String.valueOf(item.starInfo.roomId))
                                .setKugouId(item.starInfo.kugouId)
                                .setRefer(refer)
                                .setFAKeySource(faKeySource)
                                .enter(getActivity());
                    }
                }
            }

            @Override
            public void onPopupShow() {
                // A shown popup cancels scheduled refreshes, and dismissing it schedules one after
                // 500 ms.
                onRefreshScheduled(false, 0);
            }

            @Override
            public void onPopupDismiss() {
                onRefreshScheduled(true, 500);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Filled with one last-visible position per column. It is created on first use because
            // the span count is only known from the layout manager.
            private int[] lastPositions;

            // 取各列中的最大位置
            private int findMaxPosition(int[] positions) {
                int max = positions[0];
                for (int value : positions) {
                    if (value > max) {
                        max = value;
                    }
                }
                return max;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Preloads when the furthest visible cell is within three of the end. For example,
                // with 20 items, position 17 or later starts the next page. Adapter positions
                // include a header, so with a header the trigger fires one item sooner.
                if (pagingLoader.hasMore()) {
                    if (lastPositions == null) {
                        lastPositions = new int[layoutManager.getSpanCount()];
                    }
                    layoutManager.findLastVisibleItemPositions(lastPositions);
                    int lastVisiblePosition = findMaxPosition(lastPositions);
                    if (lastVisiblePosition >= dataList.size() - 3) {
                        pagingLoader.loadNextPage(false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure and depth are measured only when scrolling stops, so fast flings do not
                // report items that flashed past.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure();
                    recordMaxIndex();
                    onRefreshScheduled(true, 1000);
                } else {
                    onScrollBusy();
                }
                // Any drag or fling closes the popup.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    adapter.dismissPopup();
                }
            }
        });

        // Loads now only when already shown. Otherwise setPageShown starts the first load once the
        // page appears.
        if (isPageShown) {
            pagingLoader.loadData(true);
        }
    }

    /**
     * The body is empty, so the delays and reset flags passed throughout this class take no effect
     * in this class itself.
     */
    public void onRefreshScheduled(boolean isReset, long delay) {
    }

    /**
     * The body is empty. It is called when scrolling starts and on resume.
     */
    public void onScrollBusy() {
    }

    @Override
    public void setPageShown(boolean pageShowState) {
        super.setPageShown(pageShowState);
        // Repeated calls with the same state are ignored after the base call, so reports and loads
        // fire once per change.
        if (isPageShown == pageShowState) {
            return;
        }
        isPageShown = pageShowState;
        if (pageShowState) {
            reportPageShow();
            // Showing an initialised but empty page triggers the first load. A page that already
            // has items keeps them.
            if (viewInitialized && pagingLoader.isDataEmpty()) {
                pagingLoader.loadData(true);
            }
            reportExposure();
        }
        onShownChanged(pageShowState);
        if (headerDelegate != null) {
            headerDelegate.setPageShown(pageShowState);
        }
        if (playlistDelegate != null) {
            playlistDelegate.setActive(pageShowState);
            if (!pageShowState) {
                playlistDelegate.pausePlay();
            } else {
                playlistDelegate.resumePlay();
            }
        }
    }

    private void reportPageShow() {
        // The entrance value is 2 for the general list and 6 for a topic list.
        int entrance = TextUtils.isEmpty(topicContent) ? 2 : 6;
        DynamicEventHelper.onEvent(getActivity(), "fx_dynamics_pg_show", null, entrance);
    }

    private int mMaxIndex = -1;
    private long listStartTime = 0;
    private long listDurationTime = 0;

    private int[] firstVisiblePositions;
    private int[] lastVisiblePositions;
    private int[] lastCompleteVisiblePositions;

    /**
     * Assumes a non-empty array. The callers size it by span count, which is 2 here.
     */
    private int findMax(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            if (value > max)
                max = value;
        }
        return max;
    }

    private int findMin(int[] positions) {
        int min = positions[0];
        for (int value : positions) {
            if (value < min)
                min = value;
        }
        return min;
    }

    /**
     * Returns the smallest first-visible position over both columns, or -1 when there is no layout
     * manager. The layout manager itself reports -1 for an empty column.
     */
    private int firstVisiblePosition() {
        if (layoutManager == null) {
            return -1;
        }
        if (firstVisiblePositions == null) {
            firstVisiblePositions = new int[layoutManager.getSpanCount()];
        }
        layoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
        return findMin(firstVisiblePositions);
    }

    /**
     * Position 0 is left unchanged even when a header exists. With one header, 0 stays 0 while 5
     * becomes 4, so a visible header counts as the first data item.
     */
    private int removeHeaderOffset(int position) {
        return (adapter != null && adapter.hasHeader() && position > 0) ? position - adapter.getHeaderCount() : position;
    }

    /**
     * The furthest position that is even partly visible in any column. This is used as the upper
     * bound for exposure.
     */
    private int lastVisiblePosition() {
        if (layoutManager == null) {
            return -1;
        }
        if (lastVisiblePositions == null) {
            lastVisiblePositions = new int[layoutManager.getSpanCount()];
        }
        layoutManager.findLastVisibleItemPositions(lastVisiblePositions);
        return findMax(lastVisiblePositions);
    }

    /**
     * The furthest fully visible position over both columns, which is used for depth.
     */
    private int lastCompleteVisiblePosition() {
        if (layoutManager == null) {
            return -1;
        }
        if (lastCompleteVisiblePositions == null) {
            lastCompleteVisiblePositions = new int[layoutManager.getSpanCount()];
        }
        layoutManager.findLastCompletelyVisibleItemPositions(lastCompleteVisiblePositions);
        return findMax(lastCompleteVisiblePositions);
    }

    /**
     * Always subtracts the header count when there is a header. For example, position 0 becomes
     * -1, which the callers treat as nothing shown.
     */
    private int removeHeaderOffsetIfAny(int position) {
        return (adapter != null && adapter.hasHeader()) ? position - adapter.getHeaderCount() : position;
    }

    /**
     * 记录完全可见元素的最远位置
     */
    private void recordMaxIndex() {
        if (!isPageShown || dataList == null || dataList.isEmpty()) {
            return;
        }
        // mMaxIndex only grows. With a header, a fully visible position 9 becomes 8, and onDestroy
        // reports 9.
        int max = removeHeaderOffsetIfAny(lastCompleteVisiblePosition());
        if (mMaxIndex < max) {
            mMaxIndex = max;
        }
    }

    /**
     * 有曝光则上报曝光
     */
    private void reportExposure() {
        if (!isPageShown || dataList == null || dataList.isEmpty()) {
            return;
        }
        int first = removeHeaderOffset(firstVisiblePosition());
        // A first or last value below zero means nothing is laid out, so no exposure is reported.
        int last = removeHeaderOffsetIfAny(lastVisiblePosition());
        if (first < 0 || last < 0) {
            return;
        }
        // The end is clamped to the data size because the grid can show cells past dataList, such
        // as a footer.
        last = last >= dataList.size() ? dataList.size() - 1 : last;

        HashSet<String> newIds = new HashSet<>();
        for (int i = first; i <= last; i++) {
            if (i < 0 || i >= dataList.size()) {
                continue;
            }
            DynamicsDetailEntity.DynamicsItem item = dataList.get(i);
            // Items without an id are neither reported nor remembered.
            if (item.id == null || item.id.isEmpty()) {
                continue;
            }
            newIds.add(item.id);
            // Items seen at the previous check are skipped here, but they still go into newIds so
            // they stay suppressed.
            if (exposedIds.contains(item.id)) {
                continue;
            }
            RoomHelper.onEvent(getContext(), "fx_4966_discover_videoshow", item.id, item.kugouId, "");
            if (item.shortVideoEntity != null && staticsHelper != null) {
                staticsHelper.addExposeId(item.shortVideoEntity.id);
            }
        }
        // After this call, exposedIds holds only the ids visible in this check.
        exposedIds.clear();
        exposedIds.addAll(newIds);
    }

    /**
     * 可见状态发生改变
     */
    private void onShownChanged(boolean shown) {
        // Hiding cancels scheduled refreshes, closes the popup, sends the exposure statistics for
        // this tab and stops the duration timer.
        if (!shown) {
            onRefreshScheduled(false, 0);
            if (adapter != null) {
                adapter.dismissPopup();
            }
            if (staticsHelper != null) {
                staticsHelper.onEventShortVideoListExpose(tabIndex + "");
            }
            recordListDuration();
        } else {
            onRefreshScheduled(true, 500);
            // Marks when the current showing began, for recordListDuration.
            listStartTime = System.currentTimeMillis();
        }
    }

    private void recordListDuration() {
        AppLog.debug("asmith", "recordListDuration , startTime: " + listStartTime);
        // A zero start time means no showing is running, so a second hide adds nothing. For
        // example, a start at 1000 and a hide at 5000 adds 4000 ms.
        if (listStartTime > 0) {
            listDurationTime += (System.currentTimeMillis() - listStartTime);
            listStartTime = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depth is reported only for topic pages that recorded a position, as the furthest index
        // plus one.
        if (mMaxIndex >= 0 && svFrom == 65) {//上报最远浏览位置，值为mMaxIndex+1
            com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsReportHelper.reportBrowseDepth(getContext(), "2", String.valueOf(mMaxIndex + 1));
        }
        // Duration is reported only when some showing was measured.
        if (listDurationTime > 0) {
            com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsReportHelper.reportListDuration(getContext(), listDurationTime);
        }
        AppLog.debug("asmith", getTag() + "," + this.toString() + ",onDestroy , mMaxIndex : " + mMaxIndex + " , listDurationTime : " + listDurationTime);

        if (pagingLoader != null) {
            pagingLoader.release();
        }
        if (headerDelegate != null) {
            headerDelegate.destroy();
        }
        if (playlistDelegate != null) {
            playlistDelegate.release();
        }
    }

    private void endLoadTimer() {
        // Only a running timer is closed, so a response with no started metric reports nothing.
        if (ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_TIME.isRunning()) {
            // The first outcome of the fragment, whether success or error, is tagged with para 1.
            // firstReportPending is shared, so every later outcome is untagged.
            if (firstReportPending) {
                firstReportPending = false;
                ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_TIME.addParams("para", "1");
            }
            ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_TIME.end();
        }
    }

    private void reportLoadError(String errorType, Integer errorCode) {
        if (ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_TIME.isRunning()) {
            // A failure discards the load-time sample and records a failed rate sample with the
            // error type and code instead.
            ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_TIME.remove();
            ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_RATE.startRate(false);
            ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_RATE.addError(errorType, "01", errorCode);
            if (firstReportPending) {
                firstReportPending = false;
                ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_RATE.addParams("para", "1");
            }
            ApmDataEnum.APM_RECOMMEND_SHORTVIDEO_LOAD_RATE.end();
        }
    }

    private boolean firstReportPending = true;

    public void onEventMainThread(FloatingEvent event) {
        // The event is ignored while the host is invalid or the page is hidden.
        if (isHostInvalid() || !isPageShown) {
            return;
        }
        onRefreshScheduled(true, 500);
    }

    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int viewIndex = lp.getSpanIndex();
            // Zero marks that spacing has not been computed. It is set on first use to 10dp at the
            // screen edges and 3dp between columns.
            if (edgeSpacing == 0) {
                edgeSpacing = DisplayUtils.dip2px(getContext(), 10f);
                innerSpacing = DisplayUtils.dip2px(getContext(), 3f);
            }
            // The header at adapter position 0 gets edge spacing on both sides and returns early,
            // so its bottom offset is left as it is.
            if (adapter != null && adapter.hasHeader() && parent != null && parent.getChildAdapterPosition(view) == 0) {
                outRect.left = edgeSpacing;
                outRect.right = edgeSpacing;
                return;
            } else {
                // The left column gets an edge gap on its left and an inner gap on its right. The
                // right column is mirrored.
                if (viewIndex == 0) {
                    outRect.left = edgeSpacing;
                    outRect.right = innerSpacing;
                } else {
                    outRect.right = edgeSpacing;
                    outRect.left = innerSpacing;
                }
            }
            outRect.bottom = 0;
            // In topic mode the last adapter item gets a 120dp bottom gap, which stands in for the
            // padding the non-topic list uses.
            if (parent != null && !TextUtils.isEmpty(topicContent) && adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                outRect.bottom = DisplayUtils.dip2px(getHostContext(), 120f);
            }
        }
    };

    int edgeSpacing = 0, innerSpacing = 0;

    /**
     * Returns null for a null or empty list, and an empty list when no item has a video. Items
     * without a video are skipped, so indexes can differ from the source list.
     */
    private ArrayList<OpusInfo> toOpusInfoList(DynamicsDetailEntity.DynamicsItem currentEntity, ArrayList<DynamicsDetailEntity.DynamicsItem> entityList) {
        if (entityList != null && entityList.size() > 0) {
            ArrayList<OpusInfo> opusList = new ArrayList<>();
            for (DynamicsDetailEntity.DynamicsItem entity : entityList) {
                if (entity.shortVideoEntity != null) {
                    OpusInfo info = new OpusInfo();
                    // isShowComment is set only for the entry identical to currentEntity. The only
                    // call in this class passes null, so it stays unset here.
                    if (currentEntity != null && entity == currentEntity) {
                        info.isShowComment = true;
                    }
                    info.id = entity.shortVideoEntity.id;
                    info.song = entity.shortVideoEntity.song;
                    info.likes = entity.shortVideoEntity.likes;
                    // Play count and user id are cast to int to fit the player's fields.
                    info.views = (int) entity.shortVideoEntity.playCnt;
                    info.img = entity.shortVideoEntity.img;
                    info.user_id = entity.shortVideoEntity.user_id;
                    info.nick_name = entity.shortVideoEntity.nick_name;
                    info.gif = entity.shortVideoEntity.gif;
                    info.setListCover(entity.shortVideoEntity.list_cover);
                    info.gif_cover = entity.shortVideoEntity.gif_cover;
                    info.title = entity.shortVideoEntity.title;
                    info.filename = entity.shortVideoEntity.filename;
                    info.topic_id = entity.shortVideoEntity.topic_id;
                    info.topic_title = entity.shortVideoEntity.topic_title;
                    info.topic_mark = entity.shortVideoEntity.topic_mark;
                    info.kugou_id = (int) entity.shortVideoEntity.kugou_id;
                    info.fans = entity.shortVideoEntity.fans;
                    info.song_cover = entity.shortVideoEntity.song_cover;
                    info.status = entity.shortVideoEntity.status;
                    info.audio_id = entity.shortVideoEntity.audio_id;
                    info.hash = entity.shortVideoEntity.hash;
                    info.star_status = entity.shortVideoEntity.star_status;
                    info.user_audio_id = entity.shortVideoEntity.user_audio_id;
                    //跟我合演
                    info.allow_heyan = entity.shortVideoEntity.allow_heyan;
                    info.heyan_count = entity.shortVideoEntity.heyan_count;
                    info.is_heyan = entity.shortVideoEntity.is_heyan;

                    opusList.add(info);
                }
            }
            return opusList;
        }
        return null;
    }
}
