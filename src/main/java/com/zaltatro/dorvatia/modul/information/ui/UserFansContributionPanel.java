/*
 * Shows one user's contribution ranking in a pull-to-refresh list. The constructor configures
 * ContributionListHelper and reads the target user id from the host activity. createView builds
 * the list, attaches the helper, wires up item clicks and scroll handling, then starts the first
 * refresh. refresh() asks the helper to reload; the helper's requestData calls
 * StarlightApi.loadRank, whose callback fills the adapter and reports success or failure back to
 * the helper. While the list scrolls, ranks are highlighted and the diamond animations on visible
 * rows are paused; they resume when scrolling stops.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.information.rank.RankListAdapter;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.starlight.api.StarlightApi;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.util.List;

/**
 * 贡献榜
 */
public class UserFansContributionPanel {
    private View rootView;
    private Activity activity;
    private RankListAdapter contributionAdapter;
    private RecyclerView recyclerView;
    private ContributionListHelper listHelper;
    private long targetUserId;
    private boolean diamondVisible = true;

    public UserFansContributionPanel(Activity activity) {
        init(activity);
    }

    private void init(Activity activity) {
        this.activity = activity;
        listHelper = new ContributionListHelper(this.activity);
        listHelper.setRefreshEnabled(true);
        listHelper.setPullToRefreshViewId(ResourceIds.ViewIds.refresh_layout);
        listHelper.setListViewId(ResourceIds.ViewIds.contribution_recycler_view);
        listHelper.getEmptyHelper().setEmptyText(activity.getResources().getText(ResourceIds.StringIds.contribution_empty_text));

        // The host must be a UserFansContributionActivity; any other activity makes this cast
        // throw a ClassCastException.
        targetUserId = ((UserFansContributionActivity) activity).getTargetUserId();
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(ResourceIds.LayoutIds.user_fans_contribution_layout, container, false);
        recyclerView = rootView.findViewById(ResourceIds.ViewIds.contribution_recycler_view);
        // A grid with span count 1 lays the items out as a single vertical column.
        final FixGridLayoutManager contributionLm = new FixGridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        contributionLm.setTag("UserFansContributopnDelegate");
        recyclerView.setLayoutManager(contributionLm);

        //加载控件
        listHelper.attachView(rootView, 951166762);

        contributionAdapter = new RankListAdapter(this.activity, 0, true);
        contributionAdapter.setOnItemClickListener(new RankListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RankVOListItemEntity entity) {
                // ClickThrottle drops rapid repeat taps, so only one user card opens per burst.
                if (ClickThrottle.tryAcquire()) {
                    showUserInfo2(entity);
                }
            }
        });
        recyclerView.setAdapter(contributionAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle turns the highlight off and resumes the animations; dragging and settling
                // do the reverse. Other states change nothing.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        contributionAdapter.setHighlightRank(false);
                        updateDiamondVisibility(true);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        contributionAdapter.setHighlightRank(true);
                        updateDiamondVisibility(false);
                        break;
                }
            }
        });
        refresh(true);
        return rootView;
    }

    public void showUserInfo2(RankVOListItemEntity entity) {
        LiveBaseManager.getInstance().showUserInfo(activity, entity.userId);
    }

    public void refresh(boolean showLoading) {
        // Before createView runs, recyclerView is null; the refresh still goes to the helper, just
        // without scrolling to the top.
        if (recyclerView != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
        listHelper.refresh(showLoading);
    }

    public class ContributionListHelper extends DelayedPanelBase {
        public ContributionListHelper(Activity activity) {
            super(activity, true, true);
        }

        @Override
        protected boolean isDataEmpty() {
            // Before createView the adapter is null, so the data counts as empty.
            if (contributionAdapter == null) {
                return true;
            } else {
                return contributionAdapter.isEmpty();
            }
        }

        @Override
        protected void requestData(boolean showLoading) {
            final StarlightApi.RankCallback callBack = new StarlightApi.RankCallback() {
                @Override
                public void onSuccess(int page, int total, List<RankVOListItemEntity> result) {
                    // A null result keeps the previous entries, yet the load is still reported as
                    // a success.
                    if (result != null) {
                        contributionAdapter.setEntities(result);
                        contributionAdapter.notifyDataSetChanged();
                    }
                    listHelper.onLoadSuccess(false, System.currentTimeMillis());
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // With the network up, the server error code and message go to the helper;
                    // without it, the helper shows its network error instead.
                    if (NetworkUtils.isNetworkAvailable()) {
                        listHelper.onLoadFail(false, Integer.valueOf(errorCode), msg);
                    } else {
                        listHelper.showNetworkError();
                        listHelper.showNetworkError();
                    }
                }
            };
            // The page id matches the one passed to attachView in createView.
            listHelper.setPageId(951166762);
            // Requests the ranking for targetUserId, passing 1 as the second argument.
            StarlightApi.loadRank(getActivity(), 1, targetUserId, callBack);
        }
    }

    /**
     * 刷新可见范围里的钻石等级
     */
    public void updateDiamondVisibility(boolean visible) {
        // The flag makes repeated calls with the same state do nothing. It starts true, so the
        // first idle event resumes nothing. A null list returns before the flag changes.
        if (diamondVisible == visible) return;
        if (recyclerView == null) return;
        diamondVisible = visible;
        // Only rows currently attached to the RecyclerView are visited; detached or recycled rows
        // keep their animation state.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            FaStarDiamondKingView rlDiamondking = recyclerView.getChildAt(i).findViewById(ResourceIds.ViewIds.diamond_king_view);
            if (visible) {
                // Hidden or missing diamond views are skipped in both branches.
                if (rlDiamondking != null && rlDiamondking.getVisibility() == View.VISIBLE) {
                    RichLevelUtils.resumeAnimation(rlDiamondking.kingAnimView);
                }
            } else {
                if (rlDiamondking != null && rlDiamondking.getVisibility() == View.VISIBLE) {
                    RichLevelUtils.pauseAnimation(rlDiamondking.kingAnimView);
                }
            }
        }
    }
}
