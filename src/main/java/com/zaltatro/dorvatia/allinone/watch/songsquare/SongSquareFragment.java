package com.zaltatro.dorvatia.allinone.watch.songsquare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.SpaceItemDecoration;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.event.ChooseSongRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.SongSquareTabModel;
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.RewardApi;
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.SongSquareCallbacks;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

@PageInfoAnnotation(id = 991519862)
public class SongSquareFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LinearLayout contentLayout;
    private boolean refreshing;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private FACommonLoadingView loadingView;
    private SuperSwipeRefreshLayout refreshLayout;
    private FACommonLoadingView refreshLoadingView;
    private SoftReference<View> viewCache;
    private boolean atTop;
    private SongSquareAdapter adapter;
    private int tabId;
    private View rootView = null;
    private boolean viewReady = false;
    private boolean fromTab = false;
    private SongSquareTabModel.SongSquareTabItemModel tabItemModel = null;
    private boolean showEventSuppressed = false;
    private boolean dataReady = false;

    public boolean isAtTop() {
        return this.atTop;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.fromTab = getArguments().getBoolean("from_tab", false);
            this.tabId = getArguments().getInt("tab_id", 1);
        }
    }

    public SongSquareTabModel.SongSquareTabItemModel getTabItemModel() {
        return this.tabItemModel;
    }

    public void setTabItemModel(SongSquareTabModel.SongSquareTabItemModel songSquareTabItemModel) {
        this.tabItemModel = songSquareTabItemModel;
    }

    public int getTabId() {
        return this.tabId;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;
        SoftReference<View> softReference = this.viewCache;
        if (softReference != null) {
            view = softReference.get();
        } else {
            view = null;
        }
        this.rootView = view;
        // Reuse the cached view if it is still alive, detaching it from its old parent
        if (view == null) {
            this.rootView = layoutInflater.inflate(ResourceIds.LayoutRes.fragment_song_square, viewGroup, false);
            this.viewCache = new SoftReference<>(this.rootView);
            initViews();
        } else {
            final ViewGroup viewGroup2 = (ViewGroup) view.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(view);
            }
        }
        return this.rootView;
    }

    private void initViews() {
        this.contentLayout = (LinearLayout) this.rootView.findViewById(ResourceIds.IdRes.song_square_content);
        this.loadingLayout = (LinearLayout) this.rootView.findViewById(ResourceIds.IdRes.song_square_loading_layout);
        FACommonLoadingView fACommonLoadingView = (FACommonLoadingView) this.rootView.findViewById(ResourceIds.IdRes.song_square_loading_view);
        this.loadingView = fACommonLoadingView;
        fACommonLoadingView.setAutoHide(false);
        LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(ResourceIds.IdRes.song_square_empty_layout);
        this.emptyLayout = linearLayout;
        linearLayout.setOnClickListener(this);
        this.emptyText = (TextView) this.rootView.findViewById(ResourceIds.IdRes.song_square_empty_text);
        this.emptyImage = (ImageView) this.rootView.findViewById(ResourceIds.IdRes.song_square_empty_image);
        initRefreshLayout(this.rootView);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(ResourceIds.IdRes.song_square_list);
        FixLinearLayoutManager fixLinearLayoutManager = new FixLinearLayoutManager(getHostContext());
        fixLinearLayoutManager.setDebugTag("SongSquareIndexActivity");
        this.recyclerView.setLayoutManager(fixLinearLayoutManager);
        SongSquareAdapter songSquareAdapter = new SongSquareAdapter(getHostContext(), this.fromTab ? 1 : 2, this.tabId);
        this.adapter = songSquareAdapter;
        this.recyclerView.setAdapter(songSquareAdapter);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dipToPx(getHostContext(), 10.0f), DisplayUtils.dipToPx(getHostContext(), 13.0f), true));
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                if (i != RecyclerView.SCROLL_STATE_IDLE) {
                    if (i == RecyclerView.SCROLL_STATE_DRAGGING || i == RecyclerView.SCROLL_STATE_SETTLING) {
                        SongSquareFragment.this.adapter.setScrolling(true);
                        return;
                    }
                    return;
                }
                SongSquareFragment.this.adapter.setScrolling(false);
                if (SongSquareFragment.this.tabId == 1) {
                    SongSquareStatistics.onEvent("x_reward_square_hmpg_glide");
                } else if (SongSquareFragment.this.tabId == 2) {
                    SongSquareStatistics.onEvent("fx_reward_square_singtab_glide");
                } else if (SongSquareFragment.this.tabId == 3) {
                    SongSquareStatistics.onEvent("fx_reward_square_dancetab_glide");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                if (!recyclerView.canScrollVertically(-1)) {
                    AppLog.debug("SongSquare", "top");
                    SongSquareFragment.this.atTop = true;
                } else if (!recyclerView.canScrollVertically(1)) {
                    AppLog.debug("SongSquare", "bottom");
                    SongSquareFragment.this.atTop = false;
                } else {
                    // Scrolling up near the top of the list asks for a data set update
                    if (((LinearLayoutManager) SongSquareFragment.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition() <= 4 && i2 < 0) {
                        AppLog.warn("SongSquare", "can update data set");
                        EventBus2.getDefault().post(new ChooseSongRefreshEvent(SongSquareFragment.this.tabId));
                    }
                    SongSquareFragment.this.atTop = false;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (!this.fromTab) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.loadingView.show();
            this.emptyLayout.setVisibility(View.GONE);
            loadData();
        }
    }

    private void initRefreshLayout(View view) {
        SuperSwipeRefreshLayout superSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(ResourceIds.IdRes.song_square_refresh_layout);
        this.refreshLayout = superSwipeRefreshLayout;
        superSwipeRefreshLayout.setRefreshOffset(0);
        this.refreshLayout.setHeaderView(createRefreshHeader());
        this.refreshLayout.setRefreshEnabled(true);
        this.refreshLayout.setOnRefreshListener(new SuperSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SongSquareFragment.this.refreshing = true;
                SongSquareFragment.this.refreshLoadingView.show();
                SongSquareFragment.this.loadData();
            }

            @Override
            public void onPullDistance(int i) {
                if (i <= 0) {
                    SongSquareFragment.this.refreshLoadingView.hide();
                }
            }

            @Override
            public void onPullEnabled(boolean z) {
                SongSquareFragment.this.refreshLoadingView.hide();
            }
        });
    }

    private void loadData() {
        SongSquareCallbacks.ResultCallback<List<RewardModel>> listCallback = new SongSquareCallbacks.ResultCallback<List<RewardModel>>() {
            @Override
            public void onSuccess(List<RewardModel> list) {
                if (SongSquareFragment.this.isHostInvalid()) {
                    return;
                }
                if (list != null && !list.isEmpty()) {
                    for (RewardModel rewardModel : list) {
                        SongSquareFragment.this.moveActiveAnchorToFront(rewardModel);
                    }
                    SongSquareFragment.this.adapter.addRewards(list);
                    if (SongSquareFragment.this.loadingLayout.getVisibility() == View.VISIBLE) {
                        SongSquareFragment.this.loadingLayout.setVisibility(View.GONE);
                        SongSquareFragment.this.loadingView.hide();
                    }
                    if (SongSquareFragment.this.emptyLayout.getVisibility() == View.VISIBLE) {
                        SongSquareFragment.this.emptyLayout.setVisibility(View.GONE);
                    }
                    if (SongSquareFragment.this.refreshing) {
                        SongSquareFragment.this.refreshing = false;
                        SongSquareFragment.this.refreshLayout.setRefreshing(false);
                        SongSquareFragment.this.refreshLoadingView.hide();
                    }
                } else if (SongSquareFragment.this.adapter == null || SongSquareFragment.this.adapter.getItemCount() == 0) {
                    SongSquareFragment.this.showEmpty();
                } else {
                    if (SongSquareFragment.this.refreshLayout != null) {
                        SongSquareFragment.this.refreshLayout.setRefreshing(false);
                    }
                    if (SongSquareFragment.this.refreshLoadingView != null) {
                        SongSquareFragment.this.refreshLoadingView.hide();
                    }
                }
            }

            @Override
            public void onFail(Integer i, String str) {
                if (SongSquareFragment.this.isHostInvalid()) {
                    return;
                }
                AppLog.error("SongSquare", i + " #list# " + str);
                SongSquareFragment.this.showError();
            }
        };
        new RewardApi(getHostContext()).loadRewards(this.tabId, listCallback);
    }

    private void showEmpty() {
        SuperSwipeRefreshLayout superSwipeRefreshLayout = this.refreshLayout;
        if (superSwipeRefreshLayout != null) {
            superSwipeRefreshLayout.setRefreshing(false);
        }
        FACommonLoadingView fACommonLoadingView = this.refreshLoadingView;
        if (fACommonLoadingView != null) {
            fACommonLoadingView.hide();
        }
        if (this.loadingLayout.getVisibility() == View.VISIBLE) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
            this.loadingView.hide();
            this.emptyImage.setImageResource(ResourceIds.DrawableRes.song_square_empty_icon);
            this.emptyText.setText("还没有人进行悬赏唷，快来悬赏吧");
        }
    }

    private void showError() {
        SuperSwipeRefreshLayout superSwipeRefreshLayout = this.refreshLayout;
        if (superSwipeRefreshLayout != null) {
            superSwipeRefreshLayout.setRefreshing(false);
        }
        FACommonLoadingView fACommonLoadingView = this.refreshLoadingView;
        if (fACommonLoadingView != null) {
            fACommonLoadingView.hide();
        }
        if (this.loadingLayout.getVisibility() == View.VISIBLE) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
            this.loadingView.hide();
            this.emptyImage.setImageResource(ResourceIds.DrawableRes.song_square_error_icon);
            this.emptyText.setText("");
        }
        if (this.adapter.getItemCount() > 0) {
            this.emptyLayout.setVisibility(View.GONE);
        }
    }

    public void insertRewardsAtTop(List<RewardModel> list) {
        this.adapter.addRewardsAtTop(list);
        this.recyclerView.smoothScrollToPosition(0);
    }

    public void updateReward(RewardModel rewardModel, boolean z) {
        moveActiveAnchorToFront(rewardModel);
        if (rewardModel.status == 4) {
            this.adapter.removeReward(rewardModel);
            if (this.adapter.getItemCount() == 0) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.loadingLayout.setVisibility(View.GONE);
                this.loadingView.hide();
                this.emptyImage.setImageResource(ResourceIds.DrawableRes.song_square_empty_icon);
                this.emptyText.setText("还没有人进行悬赏唷，快来悬赏吧");
                return;
            }
            return;
        }
        if (z) {
            if (this.loadingLayout.getVisibility() == View.VISIBLE) {
                this.loadingLayout.setVisibility(View.GONE);
                this.loadingView.hide();
            }
            if (this.emptyLayout.getVisibility() == View.VISIBLE) {
                this.emptyLayout.setVisibility(View.GONE);
            }
            this.adapter.addReward(rewardModel);
            return;
        }
        if (this.loadingLayout.getVisibility() == View.VISIBLE) {
            this.loadingLayout.setVisibility(View.GONE);
            this.loadingView.hide();
        }
        if (this.emptyLayout.getVisibility() == View.VISIBLE) {
            this.emptyLayout.setVisibility(View.GONE);
        }
        if (this.atTop) {
            this.adapter.addReward(rewardModel);
            this.recyclerView.scrollToPosition(0);
        }
    }

    // Moves the first anchor with status 1 to the front of the list
    private void moveActiveAnchorToFront(RewardModel rewardModel) {
        RewardModel.Anchor anchor;
        List<RewardModel.Anchor> stars = rewardModel.getStars();
        if (stars != null) {
            Iterator<RewardModel.Anchor> it = stars.iterator();
            while (true) {
                if (it.hasNext()) {
                    RewardModel.Anchor next = it.next();
                    if (next.status == 1) {
                        anchor = next;
                        break;
                    }
                } else {
                    anchor = null;
                    break;
                }
            }
            if (anchor != null) {
                stars.remove(anchor);
                stars.add(0, anchor);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.IdRes.song_square_empty_layout) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.loadingView.show();
            this.emptyLayout.setVisibility(View.GONE);
            loadData();
        }
    }

    public void refresh() {
        final SuperSwipeRefreshLayout superSwipeRefreshLayout = this.refreshLayout;
        if (superSwipeRefreshLayout == null || superSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        this.refreshLayout.setRefreshing(true);
        this.refreshing = true;
        loadData();
        this.recyclerView.scrollToPosition(0);
    }

    private View createRefreshHeader() {
        View inflate = View.inflate(getActivity(), ResourceIds.LayoutRes.song_square_refresh_header, null);
        FACommonLoadingView fACommonLoadingView = (FACommonLoadingView) inflate.findViewById(ResourceIds.IdRes.refresh_header_loading_view);
        this.refreshLoadingView = fACommonLoadingView;
        fACommonLoadingView.setStyle(2);
        this.refreshLoadingView.setRetryListener(getRetryListener());
        return inflate;
    }

    /** A tap on the refresh header's loading view loads the list again. */
    private View.OnClickListener getRetryListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongSquareFragment.this.refresh();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.showEventSuppressed && this.tabId == 1) {
            SongSquareStatistics.onEvent("fx_reward_square_hmpg_show", String.valueOf(1));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
