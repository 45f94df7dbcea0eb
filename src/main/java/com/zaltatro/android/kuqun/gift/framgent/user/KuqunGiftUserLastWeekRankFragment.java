/*
 * Shows last week's member gift rank, reusing the member-rank fragment with its own layout, a
 * fixed top-three header and no search or pull-to-refresh. The title bar's collect button is
 * tinted and, after a network check, opens a rules web page. Loading checks the network and then
 * asks the inherited presenter to fetch the rank. The inherited bindRankList handles the result
 * and calls bindTopThree, which here fills the header built in initHeader. Member clicks report a
 * statistics event labelled with this page's name.
 */
package com.zaltatro.android.kuqun.gift.framgent.user;

import android.os.Bundle;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.contribution.adapter.TopsAdapter;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.gift.widget.MemberRankAdapter;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 494014912)
public class KuqunGiftUserLastWeekRankFragment extends KuqunGiftUserRankFragment implements TitleBarDelegate.OnCollectClickListener {

    private View divider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutIds.kuqun_gift_user_last_week_rank_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitle("上轮周榜");
        // 上轮周榜去掉搜索
        getTitleDelegate().setSearchVisible(false);
        // This fragment handles the collect button itself, through onCollectClick.
        getTitleDelegate().setCollectListener(this);
        // The collect button's colour filter comes from the title_icon_color resource.
        tintCollectButton();
    }


    @Override
    protected void initHeader() {
        // A vertical header: the member top-three block, then a 0.5 dp line in the skin's LINE
        // colour.
        LinearLayout headerContainer = new LinearLayout(getHostContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // 添加top3容器
        topView = new MemberRankAdapter(getHostContext(), memberClickListener, KuqunResources.LayoutIds.kuqun_gift_user_rank_top_three);
        headerContainer.addView(topView.getContainer());

        divider = new View(getHostContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(0.5f));

        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(SkinManager2.getInstance().getColor(YSSkinColorType.LINE));
        // 添加分隔线
        headerContainer.addView(divider);


        // Added as a non-selectable header, which shifts list positions by one in onItemSelected.
        listView.addHeaderView(headerContainer, null, false);
    }
    @Override
    public boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    public void initAdapter() {
        // Created with 0, where the parent's adapter is created with 1.
        adapter = new TopsAdapter(getHostContext(), 0);
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        onLoadStart();
        // Offline, showError(1) runs and nothing is fetched. This replaces the parent's loadData
        // entirely, so loadTopMembers is not requested from here.
        if (!NetworkUtils.checkNetworkWithToast(this.getHostContext())) {
            this.showError(1);
            return;
        }

        requestFirstPage();
    }

    public void requestFirstPage() {
        presenter.fetchRank(false);
    }

    @Override
    public void loadRank(int page, boolean local) {
        // The page number is dropped; only local reaches the presenter.
        presenter.loadCachedOrFetch(local);
    }

    @Override
    protected List<Member> bindTopThree(List<Member> list) {
        // A null or empty list comes back unchanged and the header is left as it was.
        if(!ListUtils.isNotEmpty(list)) {
            return list;
        }
        int size = list.size();
        int end = 3;
        // topView is not created lazily here, so initHeader must have run. For example, with 4
        // members, 3 go to the header with 10 dp spacing and 1 is returned for the rows.
        topView.setItems(list.subList(0, Math.min(end, size)), SystemUtils.dpToPx(10.0f));
        setHeaderBottomVisible(true);
        return size > end ? list.subList(end, size) : new ArrayList<Member>();
    }

    @Override
    protected void setHeaderBottomVisible(boolean visible) {
        // divider is built next to topView in initHeader, so a non-null topView implies the
        // divider exists.
        if (topView != null) {
            topView.getContainer().setVisibility(visible ? View.VISIBLE : View.GONE);
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void bindRankList(Object response, int page) {
        super.bindRankList(response, page);
    }


    @Override
    public boolean tryShowLoading(boolean showing, int type) {
        // Refuses only a request to show loading while offline, after the toast; hiding always
        // proceeds.
        if (!showing || NetworkUtils.checkNetworkWithToast(getHostContext())) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void reportRankStatistics() {
        // Replaces the parent's day or week label with this page's fixed label.
        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13134).setStringVar1("上轮周榜"));
    }


    @Override
    public void onCollectClick(View v) {
        // Offline, only the toast appears. Otherwise the rules page opens with an empty title.
        if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
            return;
        }
        KuqunNavigationUtils.openWebPageWithTitle("", "https://rules.example/rich_reward_rule.html");
    }

    private void tintCollectButton() {
        getTitleDelegate().getCollectButton().setColorFilter(getResources().getColor(KuqunResources.ColorIds.title_icon_color));
    }

    @Override
    public String getPagePath() {
        return "/电台/酷群/礼物榜/上轮周榜";
    }
}
