/*
 * Loads and shows the gift-wall ranking for one target user. The constructor binds the views, then
 * loadRank fetches the whole ranking on an IO thread and handles it on the main thread. A
 * non-empty list fills the adapter, the fixed header row is bound from the separate user_detail
 * entry through a standalone holder, and a view event is sent; an empty list shows the empty
 * state, and failures show the error view. There is no paging and no in-flight guard, so every
 * retry or refresh starts a new request, and release cancels all of them.
 */
package com.zaltatro.android.kuqun.giftwall.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.giftwall.GiftWallApi;
import com.zaltatro.android.kuqun.giftwall.GiftWallShowable;
import com.zaltatro.android.kuqun.giftwall.adapter.GiftRankAdapter;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallRankResult;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * @Description: 礼物弹窗排行榜实现
 */
public class GiftWallRankPresenter implements View.OnClickListener {
    private SubscriptionManager requestManager;

    private Context context;
    private long targetUserId;
    private GiftWallShowable host;

    private View mineLayout;
    private View mineHintView;
    /**
     * A holder created outside any list and pointed at the fixed header row's views, so the
     * adapter's row binding can render that header.
     */
    private GiftRankAdapter.RankViewHolder mineHolder;
    private KuqunCommonPageView pageView;
    private KuqunRecyclerView recyclerView;
    private GiftRankAdapter rankAdapter;

    public GiftWallRankPresenter(Context context, GiftWallShowable host, View view, long targetUserId) {
        this.context = context;
        this. host = host;
        this.targetUserId = targetUserId;
        requestManager = SubscriptionManager.create();
        bindViews(view);
        loadRank();
    }

    public void release() {
        requestManager.unsubscribeAll();
    }

    /** Loads the ranking again (a new state of the wall, such as a gift just lit). */
    public void refresh() {
        loadRank();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == KuqunResources.IdRes.page_retry || id == KuqunResources.IdRes.page_empty) {// 重试按钮、空列表
            loadRank();
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(KuqunResources.IdRes.gift_wall_list);
        pageView = view.findViewById(KuqunResources.IdRes.gift_wall_page_view);
        mineLayout = view.findViewById(KuqunResources.IdRes.rank_mine_layout);

        // Looked up inside mineLayout rather than the root view, so these ids resolve to the
        // header row's own views.
        mineHintView = mineLayout.findViewById(KuqunResources.IdRes.rank_mine_background);
        mineHolder = new GiftRankAdapter.RankViewHolder(context);
        mineHolder.rankIcon = mineLayout.findViewById(KuqunResources.IdRes.rank_item_icon);
        mineHolder.rankText = mineLayout.findViewById(KuqunResources.IdRes.rank_item_number);
        mineHolder.avatar = mineLayout.findViewById(KuqunResources.IdRes.rank_item_avatar);
        mineHolder.nickname = mineLayout.findViewById(KuqunResources.IdRes.rank_item_nickname);
        mineHolder.lightNumText = mineLayout.findViewById(KuqunResources.IdRes.rank_item_light_num);
        mineHolder.countText = mineLayout.findViewById(KuqunResources.IdRes.rank_item_count);

        // 排行榜列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        rankAdapter = new GiftRankAdapter(context, host.isOpaque());
        recyclerView.setAdapter(rankAdapter);
        pageView.setRetryListener(this);

        // In the opaque theme the page texts are white, the page view is dark, and the header gets
        // the theme background.
        if (host.isOpaque()) {
            pageView.setLoadingTextColor(Color.WHITE);
            pageView.setFailureViewColor(Color.WHITE);
            pageView.setTextColor(Color.WHITE);
            pageView.applyDarkStyle();

            animateMineHeader();
        }
        // The header row is highlighted only in the opaque theme.
        mineHolder.setHighlighted(host.isOpaque());
    }

    /**
     * Fills the header background with the current theme's gradient end color; it is public so the
     * owner can apply it again, and it does nothing outside the opaque theme.
     */
    public void animateMineHeader() {
        if (host.isOpaque()) {
            LevelStyleHelper.setBackgroundSolid(mineHintView, KuQunThemeColors.getGradientEndColor(), 0.0F);
        }
    }

    /**
     * The non-content states hide both the header row and the list; every loadRank call starts in
     * one of them.
     */
    private void showLoadingState() {
        LevelStyleHelper.hideViews(mineLayout, recyclerView);
        pageView.showLoading();
    }

    private void showNetError() {
        LevelStyleHelper.hideViews(mineLayout, recyclerView);
        pageView.showFailure();
    }

    private void showEmptyState() {
        LevelStyleHelper.hideViews(mineLayout, recyclerView);
        pageView.showEmptyWithImage();
    }

    private void showContentState() {
        LevelStyleHelper.hideViews(pageView);

        LevelStyleHelper.showViews(mineLayout, recyclerView);
    }

    private boolean isHostGone() {
        return host == null || !host.isDialogShowing();
    }

    private void loadRank() {
        // Offline always shows the error view, because each load replaces the whole ranking and
        // there is no partial list to keep.
        if (!NetworkUtils.checkNetworkWithToast(context)) {
            showNetError();

            return;
        }
        // Every call, refresh included, switches to the loading view until a response arrives.
        showLoadingState();

        Subscription subscription = GiftWallApi.getGiftRanking(targetUserId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<GiftWallRankResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Shows a toast and the error view.
                    if (isHostGone())
                        return;

                    ToastUtils.showToast(context, "网络异常，请稍后再试");
                    showNetError();
                }

                @Override
                public void onNext(GiftWallRankResult result) {
                    // After the dialog closes, the result is dropped without any view changes.
                    if (isHostGone())
                        return;

                    if (result == null) {
                        // A null result goes through onError, so it gets both the toast and the
                        // error view.
                        onError(null);
                    } else if (result.isNetSucceed()) {
                        // Success with a null or empty list counts as empty, and no view event is
                        // sent.
                        if (ListUtils.isNotEmpty(result.data.rankList)) {
                            // setNewData replaces the previous ranking, so a refresh does not
                            // append duplicates.
                            rankAdapter.setNewData(result.data.rankList);
                            rankAdapter.notifyDataSetChanged();
                            showContentState();

                            final GiftWallRankResult.GiftWallUserInfo mineInfo = result.data.mineInfo;
                            if (mineInfo != null) {
                                // Bound after showContentState has made the header visible, so a
                                // missing entry can hide it again; the entry's own rank field is
                                // passed in separately.
                                mineHolder.bind(mineInfo.rank, mineInfo);
                            } else {
                                mineLayout.setVisibility(View.GONE);
                            }

                            //用户事件统计
                            IndexedEvent event = new IndexedEvent(KuqunStatEvents.statEvent18051);
                            if (host.isOpaque()) {
                                int groupId = GroupStatusManager.getInstance().getGroupId();
                                event.setSource("直播间").setGroupId(String.valueOf(groupId));
                            } else {
                                event.setSource("个人主页");
                            }
                            BiTraceSender.sendBiEvent(event);
                        } else {
                            showEmptyState();
                        }
                    } else {
                        // Without a message a toast and the error view are shown; with one, the
                        // error view appears without the message text.
                        if (TextUtils.isEmpty(result.error)) {
                            onError(null);
                        } else {
                            showNetError();
                        }
                    }
                }
            });
        // Registered so that release cancels it; starting a new load does not cancel the previous
        // request.
        requestManager.add(subscription);
    }
}
