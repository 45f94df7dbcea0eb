/*
 * Shows the previous round's hot rank of groups as a list under a top-three header, built on the
 * base group-rank fragment. When the view is created, the fragment registers on the event bus and
 * fixes the rank type to 2. It also sets the title bar without search, and onDestroyView
 * unregisters it. Loading checks the network, then asks the presenter for page 1 with 10 items;
 * setLoading creates that presenter, and the requests need it to exist first. extractTopItems
 * moves up to three leading items into the header and returns the rest for the list. A CodeEvent
 * resets the live, mode and play state of matching groups in the list.
 */
package com.zaltatro.android.kuqun.gift.framgent.kuqun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.gift.fansrank.GiftRankPresenter;
import com.zaltatro.android.kuqun.gift.adapter.GiftListAdapter;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.android.kuqun.gift.widget.GiftRankAdapter;
import com.zaltatro.android.kuqun.kuqunchat.event.CodeEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 上轮热榜
 */
@PageInfoAnnotation(id = 292764766)
public class KuqunGiftLastHourRankFragment
        extends KuqunGiftBaseKuqunRankFragment {


    private View divider;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutIds.kuqun_gift_last_hour_rank_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so CodeEvent callbacks arrive only while
        // the view exists.
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        // These are set before initTitleBar and initData run, so anything those read already holds
        // tab 2. rankType is kept equal to initRankType.
        initRankType = 2;
        rankType = initRankType;
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitle("上轮热榜");
        // 上轮热榜去掉搜索
        getTitleDelegate().setSearchVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusRegistry.unregister2(this);
    }

    @Override
    protected void initHeader() {
        // The header stacks the top-three block over a 0.5 dp line tinted with the skin's LINE
        // colour.
        LinearLayout headerContainer = new LinearLayout(getHostContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // 添加top3容器
        topThreeView = new GiftRankAdapter(getHostContext(), itemClickListener, KuqunResources.LayoutIds.kuqun_gift_rank_top_three);
        headerContainer.addView(topThreeView.getContainer());

        divider = new View(getHostContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(0.5f));

        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(SkinManager2.getInstance().getColor(YSSkinColorType.LINE));
        // 添加分隔线
        headerContainer.addView(divider);


        // The false argument makes the header non-selectable. Like any ListView header, it also
        // shifts row positions by one.
        listView.addHeaderView(headerContainer, null, false);
    }

    @Override
    public void loadData() {
        onLoadStart();
        // Offline, the check shows a toast and showError(2) runs instead of a request.
        if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
            showError(2);
            return;
        }

        requestFirstPage();
    }

    @Override
    public void setLoading(boolean loadRegion) {
        // The presenter is created once and then reused. loadRegion has no effect here.
        if (dataManager == null) {
            dataManager = new GiftRankPresenter(this, true);
        }
    }

    @Override
    public void initAdapter() {
        giftAdapter = new GiftListAdapter(getHostContext(), false);
        listView.setAdapter(giftAdapter);
    }

    @Override
    public void resetState() {
        giftAdapter.clear();
        giftAdapter.notifyDataSetChanged();
    }

    public void requestFirstPage() {
        dataManager.loadRankOf(1, 10, false);
    }

    @Override
    public void bindRankList(Object response, int page) {
        super.bindRankList(response, page);
    }

    @Override
    public void loadRank(int page, boolean local) {
        // The page argument is not used: this refresh asks for page 1 with 10 items, passing only
        // local through.
        dataManager.refreshRankAt(1, 10, local);
    }

    @Override
    public void clearRank(int page) {
        dataManager.clearRank(page);
    }

    /**
     * Left empty, and pull-to-refresh is turned off below.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isPullRefreshEnabled() {
        return false;
    }

    public boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    public void onEmptyShown(int page) {
        emptyText.setText(getString(KuqunResources.StringIds.kuqun_gift_rank_empty));
    }

    @Override
    public boolean tryShowLoading(boolean showing, int type) {
        // Returns false only when showing is requested and the network check fails, which also
        // shows a toast. Hiding is never refused.
        if (!showing || NetworkUtils.checkNetworkWithToast(getHostContext())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected List<GiftInfo> extractTopItems(List<GiftInfo> list) {
        // A null or empty list is returned as is, and the header keeps its previous state.
        if (!ListUtils.isNotEmpty(list)) {
            return list;
        }

        int size = list.size();
        int end = 3;
        // For example, with 5 items, indexes 0 to 2 go to the header and 3 to 4 are returned. With
        // 2 items, both go to the header and an empty list is returned. Both results are subList
        // views over the list passed in.
        topThreeView.setItems(list.subList(0, Math.min(end, size)), SystemUtils.dpToPx(10.0f));

        setHeaderBottomVisible(true);

        return size > end ? list.subList(end, size) : new ArrayList<GiftInfo>();
    }

    @Override
    protected void setHeaderBottomVisible(boolean visible) {
        // In initHeader, divider is created right after topThreeView, so both exist once that
        // method has run.
        if (topThreeView != null) {
            topThreeView.getContainer().setVisibility(visible ? View.VISIBLE : View.GONE);
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    public void onEventMainThread(CodeEvent event) {
        if (giftAdapter == null)
            return;

        // Only the list is copied; the loop edits the same GiftInfo references that getItems
        // returned. For example, if two rows share the event's groupId, both get 0 for liveStatus,
        // liveMode and playMode.
        ArrayList<GiftInfo> items = new ArrayList<>(giftAdapter.getItems());

        for (GiftInfo gift : items) {
            if (gift.groupId == event.value) {
                gift.liveStatus = 0;
                gift.liveMode = 0;
                gift.playMode = 0;
            }
        }
        giftAdapter.notifyDataSetChanged();
    }
}
