/*
 * Drives the paged gift-wall grid for one member. The constructor reads the member id, name and
 * avatar from the bundle, binds the views and starts loading page 1. Each loadPage call fetches
 * the current page on an IO thread and handles it on the main thread, where bindResult replaces or
 * appends gifts, fills the lit-count and rank header on the first page, and advances the page
 * counter. Scrolling to the end of the grid loads the next page while fewer rows are shown than
 * the total that page 1 reported. The loading flag allows only one request at a time, and release
 * cancels the pending requests.
 */
package com.zaltatro.android.kuqun.giftwall.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.giftwall.GiftWallApi;
import com.zaltatro.android.kuqun.giftwall.GiftWallView;
import com.zaltatro.android.kuqun.giftwall.adapter.GiftWallAdapter;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult.GiftWallInfo;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult.LightInfo;
import com.zaltatro.android.kuqun.giftwall.dialog.GiftDetailDialog;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.recharge.widget.GridSpacingDecoration;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * @Description: 礼物列表 tab
 */
public class GiftWallPresenter implements View.OnClickListener {
    private GridLayoutManager layoutManager;
    private SubscriptionManager requestManager;

    private GiftWallView host;
    private DelegateFragment fragment;

    private KuqunCommonPageView pageView;
    private KuqunRecyclerView recyclerView;
    private GiftWallAdapter adapter;
    private GiftDetailDialog lightDialog;
    private TextView nicknameView;
    private TextView lightCountView;
    private TextView rankView;
    private ImageView avatarView;
    private View footerView;

    /**
     * This is whose wall is shown; when it equals the signed-in user's id, the wall is the
     * viewer's own and notifyGiftClick passes no gift actions to the host.
     */
    private long memberId;
    /**
     * Holds the next page to request, starting at 1; it advances only after a non-empty page is
     * bound, so while it is 1 the full-screen loading, error and empty states apply.
     */
    private int page = 1;
    /**
     * Set from the first page's summary only; if that summary was absent it stays 0, and the
     * scroll listener then never loads more.
     */
    private int totalCount;
    /**
     * True while a request is in flight; loadPage drops calls made meanwhile, so scroll stops and
     * retry taps cannot request the same page twice.
     */
    private boolean loading;

    /**
     * @param bundle    用户信息参数
     */
    public GiftWallPresenter(DelegateFragment fragment, GiftWallView host, View view, Bundle bundle) {
        this.fragment = fragment;
        this. host = host;
        // Read before bindViews, because the adapter and the item-click path compare memberId with
        // the signed-in user.
        this.memberId = bundle.getLong("memid");
        requestManager = SubscriptionManager.create();
        bindViews(view);
        bindArguments(bundle);
        loadPage();
    }

    public void release() {
        requestManager.unsubscribeAll();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == KuqunResources.IdRes.gift_wall_close) {
            host.closeDialog();
        } else if (id == KuqunResources.IdRes.gift_wall_rank) {
            //跳转榜单
            if (!NetworkUtils.checkNetworkWithToast(fragment.getHostActivity())) {
                return;
            }
            host.openSummaryDialog();
        } else if (id == KuqunResources.IdRes.page_retry || id == KuqunResources.IdRes.page_empty) {// 重试按钮、空列表
            // Retry and empty taps call loadPage again with the current page, which is still 1
            // whenever those states are on screen.
            loadPage();
        }
    }

    public void refresh() {
        // Only the opaque theme reapplies backgrounds; lightDialog is the most recently opened
        // detail dialog, if there is one.
        if (host.isOpaque()) {
            adapter.refreshBackground();
            if (lightDialog != null) {
                lightDialog.applyBackground();
            }
        }
    }

    private void bindViews(View view) {
        // 用户信息
        avatarView = view.findViewById(KuqunResources.IdRes.gift_wall_avatar);
        nicknameView = view.findViewById(KuqunResources.IdRes.gift_wall_nickname);
        lightCountView = view.findViewById(KuqunResources.IdRes.gift_wall_light_count);
        rankView = view.findViewById(KuqunResources.IdRes.gift_wall_rank);

        // 礼物列表
        recyclerView = view.findViewById(KuqunResources.IdRes.gift_wall_list);
        pageView = view.findViewById(KuqunResources.IdRes.gift_wall_page_view);
        layoutManager = new GridLayoutManager(fragment.getHostActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // 列表间距
        final boolean opaque = host.isOpaque();
        // The width left after three 100dp cells is split into four equal gaps, two at the edges
        // and two between columns; for example, a 1080px screen at 3x density gives (1080 - 900) /
        // 4 = 45px.
        int space = (SystemUtils.getScreenWidth((Context) fragment.getHostActivity()) - SystemUtils.dpToPx(100.0F) * 3) / 4;
        GridSpacingDecoration.SpacingConfig config = new GridSpacingDecoration.SpacingConfig(3,
                space, 0, space, 0, SystemUtils.dpToPx(10.0F), space);
        GridSpacingDecoration decoration = new GridSpacingDecoration(config);
        recyclerView.addItemDecoration(decoration);

        adapter = new GiftWallAdapter(fragment.getHostActivity(), opaque, memberId == UserInfoHelper.getUserId());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // The listener's adapter parameter is not used; the item is read from this
                // presenter's adapter at the clicked position.
                GiftWallInfo info = GiftWallPresenter.this.adapter.getData().get(position);
                if (info != null) {
                    // A lit gift opens a detail dialog after a network check, and a gift click in
                    // that dialog is forwarded as lit; an unlit gift is forwarded as unlit at
                    // once.
                    if (info.isLight()) {
                        //打开点亮详情弹窗
                        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostActivity())) {
                            return;
                        }
                        lightDialog = new GiftDetailDialog(fragment, opaque, memberId, info);
                        lightDialog.setListener(new GiftDetailDialog.GiftActionListener() {
                            @Override
                            public void onGiftClick(GiftWallInfo info) {
                                notifyGiftClick(info, true);
                            }
                        });
                        lightDialog.show();
                    } else {
                        notifyGiftClick(info, false);
                    }
                }
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当不滚动时
                    //判断是否滚动到底部
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalCount = layoutManager.getItemCount();
                    int childCount = layoutManager.getChildCount();

                    // The end counts as reached when children are laid out and the last visible
                    // position is the final adapter row; these counts come from the adapter and so
                    // include its footer row.
                    if (childCount > 0 && lastVisibleItem >= (totalCount - 1) && totalCount >= childCount) {
                        //读取更多
                        if (totalCount < GiftWallPresenter.this.totalCount) {
                            // The spinner is shown before the request starts; onError and the
                            // usual onNext path hide it again.
                            setFooterVisible(true);
                            loadPage();
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.addFooterView(createFooterView());
        pageView.setRetryListener(this);
        rankView.setOnClickListener(this);

        // 在线判断显示主题
        if (opaque) {
            nicknameView.setTextColor(Color.WHITE);
            lightCountView.setTextColor(getColor2(KuqunResources.ColorIds.gift_wall_light_count_dark));
            rankView.setTextColor(Color.WHITE);
            pageView.setLoadingTextColor(Color.WHITE);
            pageView.setFailureViewColor(Color.WHITE);
            pageView.setTextColor(Color.WHITE);
            pageView.applyDarkStyle();
        } else {
            ImageView close = view.findViewById(KuqunResources.IdRes.gift_wall_close);
            close.setOnClickListener(this);
            close.setVisibility(View.VISIBLE);
            close.setImageResource(KuqunResources.DrawableRes.gift_wall_close_icon);
            close.setColorFilter(getColor2(KuqunResources.ColorIds.gift_wall_close_tint), PorterDuff.Mode.SRC_IN);
            nicknameView.setTextColor(getColor2(KuqunResources.ColorIds.gift_wall_nickname_text));
            lightCountView.setTextColor(getColor2(KuqunResources.ColorIds.gift_wall_light_count_text));
            if (AppRuntime.isDorvatiaApp()) {
                rankView.setTextColor(getColor2(KuqunResources.ColorIds.gift_wall_rank_text_dorvatia));
            } else {
                rankView.setTextColor(getColor2(KuqunResources.ColorIds.gift_wall_rank_text));
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            params.leftMargin = 0;
            avatarView.setLayoutParams(params);
        }
    }

    private void bindArguments(Bundle arguments) {
        setNickname(arguments.getString("nickname"));
        // The header name and avatar come from the bundle, so they appear before any response;
        // page 1 may then replace the name with the server's nickname.
        KuqunUtils.loadImage(avatarView, arguments.getString("user_head_url"), Integer.valueOf(KuqunResources.DimenRes.gift_wall_avatar_size));
    }

    private View createFooterView() {
        View footer = LayoutInflater.from(fragment.getHostActivity()).inflate(KuqunResources.LayoutRes.gift_wall_list_footer, null);
        footerView = footer.findViewById(KuqunResources.IdRes.footer_loading_layout);
        CommonLoadingView loading = footer.findViewById(KuqunResources.IdRes.footer_loading_view);
        loading.setLoadingText(fragment.getResources().getString(KuqunResources.StringRes.gift_wall_loading_more));

        if (host.isOpaque()) {
            TextView textView = footer.findViewById(KuqunResources.IdRes.footer_loading_text);
            textView.setTextColor(Color.WHITE);
        }
        setFooterVisible(false);

        return footer;
    }

    private void setFooterVisible(boolean visible) {
        if (footerView != null) {
            // INVISIBLE, rather than GONE, keeps the footer row's height, so the end of the list
            // does not shift when the spinner toggles.
            footerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setNickname(String nickname) {
        // An empty name leaves the current text, so a missing server nickname does not erase the
        // one taken from the bundle.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameView.setText(fragment.getResources().getString(KuqunResources.StringRes.gift_wall_nickname_format, nickname));
        }
    }

    /**
     * The three non-content states hide the count, rank and grid and let the page view show
     * loading, failure or empty; they are only used while page is 1.
     */
    private void showLoadingState() {
        LevelStyleHelper.hideViews(lightCountView, rankView, recyclerView);

        pageView.showLoading();
    }

    private void showNetError() {
        LevelStyleHelper.hideViews(lightCountView, rankView, recyclerView);

        pageView.showFailure();
    }

    private void showEmptyState() {
        LevelStyleHelper.hideViews(lightCountView, rankView, recyclerView);

        pageView.showEmptyWithImage();
    }

    private void showContentState() {
        LevelStyleHelper.hideViews(pageView);

        LevelStyleHelper.showViews(lightCountView, rankView, recyclerView);
    }

    private boolean isHostGone() {
        // True when there is no host or its dialog is closed; the response handlers then leave the
        // views untouched.
        return host == null || !host.isDialogShowing();
    }

    private int getColor2(int colorId) {
        return fragment.getResources().getColor(colorId);
    }

    private void loadPage() {
        if (loading)
            return;

        // When offline, the check shows a toast itself; on page 1 the error view also appears,
        // while later pages keep the list already shown.
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostActivity())) {
            if (isFirstPage()) {
                showNetError();
            }

            return;
        }
        if (isFirstPage()) {
            showLoadingState();
        }
        loading = true;

        // Requests the current page value; only bindResult increases page, so a failed page is
        // requested again on the next attempt.
        Subscription subscription = GiftWallApi.getGiftDetail(memberId, page)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<GiftWallResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    loading = false;
                    if (isHostGone()) {
                        return;
                    }

                    // A failure on page 1 swaps in the error view with retry; a later page keeps
                    // the list and shows only a fixed network-error toast.
                    if (isFirstPage()) {
                        showNetError();
                    } else {
                        ToastUtils.showToast(fragment.getHostActivity(), "网络异常，请稍后再试");
                    }
                    setFooterVisible(false);
                }

                @Override
                public void onNext(GiftWallResult result) {
                    if (isHostGone()) {
                        loading = false;
                        return;
                    }

                    // Null results, and failures without error text, fall back to onError and its
                    // generic handling; a server error text appears as a toast on later pages,
                    // while page 1 shows the error view instead.
                    if (result == null) {
                        onError(null);
                    } else if (result.isNetSucceed()) {
                        bindResult(result);
                    } else {
                        if (TextUtils.isEmpty(result.error)) {
                            onError(null);
                        } else {
                            if (isFirstPage()) {
                                showNetError();
                            } else {
                                ToastUtils.showToast(fragment.getHostActivity(), result.error);
                            }
                        }
                    }
                    // Runs after every branch above, including the onError fallbacks, so the
                    // footer is hidden and loading is cleared either way.
                    setFooterVisible(false);
                    loading = false;
                }
            });
        requestManager.add(subscription);
    }

    private void bindResult(GiftWallResult result) {
        // An empty or null gift list binds nothing and leaves page unchanged; on page 1 it shows
        // the empty state, and on later pages only the footer is hidden.
        if (ListUtils.isNotEmpty(result.data.giftList)) {
            if (isFirstPage()) {
                // Page 1 replaces the grid contents, so a retry does not duplicate rows; later
                // pages are appended.
                adapter.setNewData(result.data.giftList);
            } else {
                adapter.addData(result.data.giftList);
            }
            adapter.notifyDataSetChanged();

            if (isFirstPage()) {
                LightInfo lightInfo = result.data.lightInfo;
                if (lightInfo != null) {
                    totalCount = lightInfo.total;

                    setNickname(lightInfo.nickname);
                    // Clamps the lit count to the total before display, so 12 lit of 10 shows as
                    // 10/10; the clamped value is also written back into the result.
                    lightInfo.lightedNum = Math.min(lightInfo.lightedNum, lightInfo.total);
                    lightCountView.setText(fragment.getResources().getString(KuqunResources.StringRes.gift_wall_light_count_format,
                            lightInfo.lightedNum, lightInfo.total));

                    // A rank of 0 or less means the user has no rank, and a fixed string resource
                    // is shown instead of a number.
                    if (lightInfo.rank > 0) {
                        rankView.setText(fragment.getResources().getString(KuqunResources.StringRes.gift_wall_rank_format, lightInfo.rank));
                    } else {
                        rankView.setText(KuqunResources.StringRes.gift_wall_no_rank);
                    }
                    LevelStyleHelper.showViews(lightCountView, rankView);
                } else {
                    LevelStyleHelper.hideViews(lightCountView, rankView);
                }
                showContentState();

                //用户事件统计
                IndexedEvent event = new IndexedEvent(KuqunStatEvents.statEvent18052);
                if (host.isOpaque()) {
                    int groupId = GroupStatusManager.getInstance().getGroupId();
                    event.setSource("直播间").setGroupId(String.valueOf(groupId));
                } else {
                    event.setSource("个人主页");
                }
                BiTraceSender.sendBiEvent(event);
            }
            // Once the shown rows, footer included, reach the total, the footer gets a 40dp
            // minimum height, so a list with no further pages ends on that fixed space.
            if (totalCount <= adapter.getItemCount()) {
                footerView.setMinimumHeight(SystemUtils.dpToPx(40.0F));
            }
            page++;
        } else {
            if (isFirstPage()) {
                showEmptyState();
            }
        }
    }

    private boolean isFirstPage() {
        return page == 1;
    }

    /**
     * isNasaGift is true when the click came from the lit-gift detail dialog; a null item or the
     * viewer's own wall stops here, so only other users' walls pass actions to the host.
     */
    private void notifyGiftClick(GiftWallInfo info, boolean isNasaGift) {
        if (info == null)
            return;

        if (memberId == UserInfoHelper.getUserId())
            return;

        host.onGiftAction(info, isNasaGift);
    }
}
