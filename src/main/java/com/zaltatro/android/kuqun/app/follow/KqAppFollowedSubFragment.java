package com.zaltatro.android.kuqun.app.follow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextManager;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.SlideController;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 835426893)
public class KqAppFollowedSubFragment extends BaseFragment {

    private View loadingView;
    private View emptyView;
    private ImageView retryIcon;
    private TextView retryText;
    private View errorView;
    private PullToRefreshListView listView;
    private FollowListAdapter adapter;
    private boolean created;
    private boolean dataReceived = false;
    private String traceParam;
    private boolean resumed;
    private List<FollowEntity2> pendingList;
    private int followType;
    private View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.followed_sub_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
    }

    private void readArguments() {
        Bundle args = getArguments();
        followType = args.getInt("params_type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoadingView();
        created = true;
        if (dataReceived) {
            setData(pendingList, traceParam);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumed = true;
        KgLog.logDebugWithTag("follow_page", "KqAppFollowedSubFragment onFragmentResume");
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        resumed = false;
        KgLog.logDebugWithTag("follow_page", "KqAppFollowedSubFragment onFragmentPause");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setAdapterVisible(!isVisibleToUser);
    }

    private void setAdapterVisible(boolean visible) {
        if (followType != FollowListPresenter.INDEX_ROOM) {
            return;
        }
        if (adapter != null && listView != null) {
            adapter.updateWidgetsVisibility(listView.getRefreshableView(), visible);
        }
    }

    public void setData(List<FollowEntity2> data, String trace) {
        dataReceived = true;
        if (created && listView != null) {
            stopRefreshing();
        }
        if (data != null) {
            traceParam = trace;
            if (created) {
                adapter.setEntities(data);
                KqAppFollowedListFragment parent =
                        (KqAppFollowedListFragment) getParentFragment();
                if (data.size() == 0) {
                    boolean reqError = (parent != null && parent.isTabReady(
                            followType));
                    if (NetworkUtils.isNetworkConnected(getActivity()) &&
                            !reqError) {
                        showErrorView();
                    } else {
                        showEmptyView();
                        AppContext.setTag("");
                    }
                } else {
                    showListView();
                    adapter.notifyDataSetChanged();
                    updateFooterCount(adapter.getTotalCount());
                }
                if (parent != null) {
                    reportExposure(parent.getCurrentTab());
                }
            } else {
                pendingList = data;
            }
        } else {
            if (created) {
                showEmptyView();
            }
            traceParam = "";
        }
    }

    private void initViews(View root) {
        loadingView = root.findViewById(KuqunResources.IdRes.loading_layout);
        emptyView = root.findViewById(KuqunResources.IdRes.empty_layout);
        retryIcon = (ImageView) emptyView.findViewById(KuqunResources.IdRes.retry_icon);
        errorView = root.findViewById(KuqunResources.IdRes.error_layout);
        listView = (PullToRefreshListView) root.findViewById(KuqunResources.IdRes.followed_list);
        adapter = new FollowListAdapter(listView.getContext(), followType == FollowListPresenter.INDEX_ROOM);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        initFooter(root.getContext());

        listView.setAdapter(adapter);
        retryText = (TextView) errorView.findViewById(KuqunResources.IdRes.retry_text);
        retryText.setTextColor(getResources()
                .getColor(KuqunResources.ColorIds.retry_text_color));
        retryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.checkNetworkWithToast(getActivity())) {
                    showLoadingView();
                    ((KqAppFollowedListFragment) getParentFragment())
                            .reloadData();
                }
            }

        });
        retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.checkNetworkWithToast(getActivity())) {
                    showLoadingView();
                    ((KqAppFollowedListFragment) getParentFragment())
                        .reloadData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (adapter != null && adapter.getEntities() != null) {
                    FollowEntity2 entity = adapter.getEntity(position);
                    if (entity == null || entity.getUserInfo() == null) {
                        return;
                    }
                    UserInfo userInfo = entity.getUserInfo();
                    DelegateFragment parentFragment =
                            (DelegateFragment) getParentFragment();
                    if (entity.getFollowState() > 0) {
                        List<FollowEntity2> liveList = adapter.getLiveEntities();
                        List<ChildBean> beans = new ArrayList<ChildBean>();
                        if (liveList != null && liveList.size() > 0) {
                            for (FollowEntity2 live : liveList) {
                                ChildBean bean = FollowDataStore.toChildBean(live);
                                beans.add(bean);
                            }
                        }
                        SlideNextManager.getInstance().initWithChildList(beans,
                                entity.getFollowState());
                        KuqunNavigationUtils.openRoomWithSource(parentFragment,
                                entity.getFollowState(), entity.getLiveMode(),
                                parentFragment.getSourcePath() + "");
                    } else {
                        if (parentFragment != null) {
                            KuQunNavigator.openUserCenter(parentFragment, userInfo.getUserId());
                        }
                    }
                    reportClick(entity);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.checkNetworkWithToast(getActivity())) {
                    if (refreshView != null) {
                        refreshView.onRefreshComplete();
                    }
                    return;
                }
                // 这里直接调用父Fragment侧的下拉刷新方法
                KqAppFollowedListFragment parent =
                        (KqAppFollowedListFragment) getParentFragment();
                parent.reloadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listView.getHeaderLayout().findViewById(KuqunResources.IdRes.header_content)
                .setBackgroundColor(getResources().
                        getColor(KuqunResources.ColorIds.header_background));
        // The list takes horizontal drags itself, so the host's slide gesture is off on this page.
        SlideController slideController = getSlideController();
        if (slideController != null) {
            slideController.setSlideEnabled(getContainerFragment(), false);
        }
    }

    private void stopRefreshing() {
        if (listView != null) {
            listView.onRefreshComplete();
            CommonLoadingView loading = (CommonLoadingView) listView.getHeaderLayout()
                    .findViewById(KuqunResources.IdRes.header_loading);
            if (loading != null && loading.getLoadingAnimation() != null) {
                loading.getLoadingAnimation().stop();
            }
        }
    }

    public void cancelRefreshIfActive() {
        if (listView != null && listView.isRefreshing()) {
            stopRefreshing();
        }
    }

    public void clearList() {
        if (adapter != null) {
            if (adapter.getEntities() != null && adapter.getEntities().size() > 0) {
                adapter.getEntities().clear();
                adapter.notifyDataSetChanged();
            }
            showLoadingView();
        }
        traceParam = "";
    }

    private void showLoadingView() {
        loadingView.setVisibility(android.view.View.VISIBLE);
        emptyView.setVisibility(android.view.View.GONE);
        errorView.setVisibility(android.view.View.GONE);
        listView.setVisibility(android.view.View.GONE);
    }

    private void showEmptyView() {
        loadingView.setVisibility(android.view.View.GONE);
        emptyView.setVisibility(android.view.View.VISIBLE);
        errorView.setVisibility(android.view.View.GONE);
        listView.setVisibility(android.view.View.GONE);
    }

    private void showErrorView() {
        loadingView.setVisibility(android.view.View.GONE);
        emptyView.setVisibility(android.view.View.GONE);
        errorView.setVisibility(android.view.View.VISIBLE);
        listView.setVisibility(android.view.View.GONE);
    }

    private void showListView() {
        loadingView.setVisibility(android.view.View.GONE);
        emptyView.setVisibility(android.view.View.GONE);
        errorView.setVisibility(android.view.View.GONE);
        listView.setVisibility(android.view.View.VISIBLE);
    }

    private void initFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.followed_list_footer, null);
        ListView listView = this.listView.getRefreshableView();
        listView.addFooterView(footerView,null,false);
    }

    private void updateFooterCount(int count) {
        if (footerView != null) {
            TextView footerText = (TextView) footerView.findViewById(KuqunResources.IdRes.footer_text);
            String txt = String.format("", count);
            footerText.setText(txt);
        }
    }

    private void reportClick(FollowEntity2 entity) {
        if (entity == null || entity.getUserInfo() == null) {
            return;
        }
        String firstMenu = (followType == FollowListPresenter.INDEX_ROOM)
                ? "" : (followType == FollowListPresenter.INDEX_ALL)
                ? "" : "";
        String secondMenu = "";
        String thirdMenu = "";
        if (entity.getFollowState() > 0) {
            int mode = entity.getLiveMode();
            if (mode == 1 || mode == 2) {
                secondMenu = "";
            } else if (mode == 3) {
                int level = entity.getRoomLevel();
                secondMenu = (level == 1) ?
                        "" : "";
            }
            thirdMenu = entity.getRemark();
        } else {
            secondMenu = "无群跳转个人空间";
            thirdMenu = "";
        }
        IndexedEvent event = new IndexedEvent(StatisticsKeys.FOLLOW_ITEM_CLICK).
                setFirstParam(firstMenu).setSecondParam(secondMenu).setThirdParam(thirdMenu);
        if (!TextUtils.isEmpty(traceParam)) {
            event.setFourthParam(traceParam);
        }
        BiTraceSender.sendBiEvent(event);
    }

    private boolean canReport(int tab) {
        if (!resumed || !created) {
            return false;
        }
        // tab is the parent's 1-based tab: 1 is the anchors page (type 2), 2 the normal users (3).
        if (tab != followType - 1) {
            return false;
        } else if (!dataReceived) {
            return false;
        } else {
            return errorView.getVisibility() == View.VISIBLE
                    || listView.getVisibility() == View.VISIBLE;
        }
    }

    public void reportExposure(int tab) {
        // 只有类型2和3的列表才上报曝光
        if (followType < FollowListPresenter.INDEX_ROOM ||
                followType > FollowListPresenter.INDEX_ALL) {
            return;
        }
        if (!canReport(tab)) {
            return;
        }
        String menu = (followType == FollowListPresenter.INDEX_ROOM) ?
                "" : "";
        IndexedEvent event = new IndexedEvent(
                StatisticsKeys.FOLLOW_TAB_EXPOSURE).setFirstParam(menu);
        if (!TextUtils.isEmpty(traceParam)) {
            event.setSecondParam(traceParam);
        }
        BiTraceSender.sendBiEvent(event);
    }

    /**
     * A tap on this page's tab: back to the top with the header refreshing, and the parent page
     * loads the lists again, as a pull-down does.
     */
    public void refresh() {
        if (listView == null || listView.isRefreshing()) {
            return;
        }
        if (!NetworkUtils.checkNetworkWithToast(getActivity())) {
            return;
        }
        scrollToTop();
        listView.setRefreshing();
        KqAppFollowedListFragment parent = (KqAppFollowedListFragment) getParentFragment();
        if (parent != null) {
            parent.reloadData();
        }
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
