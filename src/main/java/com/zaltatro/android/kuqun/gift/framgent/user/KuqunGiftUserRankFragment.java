/*
 * Shows members ranked by gifts for a day or week and a region. The current user's own entry is
 * pulled out into a separate panel. setLoading creates the FansRankPresenter once and copies the
 * province into it; loadData, onRefresh and loadRank then request data, and bindRankList takes the
 * response. Binding removes the user's own member into the my-rank panel and puts up to three
 * leaders into the header through bindTopThree. The TopsAdapter rows get the rest. The panel hides
 * on load start, error and empty state, and slides on scroll while an own entry exists. Picking a
 * city in the province view changes provinceCode and reloads.
 */
package com.zaltatro.android.kuqun.gift.framgent.user;

import android.content.Context;
import com.zaltatro.android.kuqun.KuQunNavigator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.contribution.adapter.TopsAdapter;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.gift.fansrank.FansRankPresenter;
import com.zaltatro.android.kuqun.gift.framgent.framework.KuqunGiftRankSubFragment;
import com.zaltatro.android.kuqun.gift.widget.MemberRankAdapter;
import com.zaltatro.android.kuqun.gift.widget.ProvinceView;
import com.zaltatro.android.kuqun.gift.widget.RankAdapter;
import com.zaltatro.android.kuqun.ktvgift.protocol.ProtocolHolder;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.normal.view.rank.FilterTabView;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BitmapDrawableUtil;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 922944279)
public class KuqunGiftUserRankFragment extends KuqunGiftRankSubFragment {
    protected TopsAdapter adapter;
    protected MemberRankAdapter topView;
    protected FansRankPresenter presenter;
    /**
     * Used by the top-three header. Offline it stops after the toast. Otherwise it opens the user
     * centre only for a positive id, but reports statistics for any Member.
     */
    protected RankAdapter.OnRankItemClickListener memberClickListener = new RankAdapter.OnRankItemClickListener() {
        @Override
        public void onItemClick(Object obj) {
            if (obj != null && obj instanceof Member) {
                if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                    return;
                }
                Member data = (Member) obj;
                if (data.getMember_id() > 0) {
                    KuQunNavigator.openUserCenter(KuqunGiftUserRankFragment.this, data.getMember_id());
                }
                reportRankStatistics();
            }
        }
    };

    private TopsAdapter.ViewHolder topHolder;
    /**
     * Set by each bind that updates the list: true only if that list held the user's own entry.
     * The scroll actions do nothing while it is false.
     */
    private boolean hasTopMember;

    /**
     * The my-rank panel and its clickable background, looked up in initTopViews.
     */
    protected View topPanel;
    protected View topBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutIds.kuqun_gift_user_rank_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTopViews();
    }

    @Override
    public void setLoading(boolean loadRegion) {
        // The presenter is built once. The rank id and provinceName are copied in only when loadRegion
        // is true.
        if (presenter == null) {
            presenter = new FansRankPresenter(this, true);
        }

        if (loadRegion) {
            presenter.setRankId(provinceCode);
            presenter.setRegion(provinceName);
        }
    }

    @Override
    public void initAdapter() {
        adapter = new TopsAdapter(getHostContext(), 1);
        listView.setAdapter(adapter);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void resetState() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {
        // Types 0 and 1 request a rank, and type 1 also requests the top members. Any other type
        // requests nothing here.
        if (rankType == 0 || rankType == 1) {
            presenter.loadRank(rankType, false);
        }

        if (rankType == 1) {
            presenter.loadTopMembers();
        }
    }

    @Override
    public void onRefresh() {
        // An unchanged rank id means no reload. provinceCode must not be null here.
        if (provinceCode.equals(presenter.getRankId())) {
            return;
        }

        // Old responses are cleared before the new id and provinceName are set.
        presenter.clearResponse(-1);
        presenter.setRankId(provinceCode);
        presenter.setRegion(provinceName);

        // The presenter already holds the new id, so a retry with the same provinceCode returns early at
        // the check above.
        if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
            this.showError(rankType);
            return;
        }

        presenter.loadRank(rankType, false);
    }

    @Override
    public void loadRank(int page, boolean local) {
        presenter.refreshRank(page, local);
    }

    @Override
    public void clearRank(int page) {
        presenter.clearResponse(page);
    }

    @Override
    public void bindRankList(Object response, int page) {

        // The response must be a FansRankResponse whose members list is an ArrayList, or the casts
        // throw; extractMyRank then removes from that same list.
        FansRankResponse rankResponse = (FansRankResponse) response;
        FansRankResponse.MembersWrapper data = rankResponse.getData();
        ArrayList<Member> list = (ArrayList<Member>) data.getMembers();

        // Only the page equal to rankType updates the UI. An empty list leaves everything as it
        // was.
        if (ListUtils.isNotEmpty(list) && page == rankType) {
            // The own entry is removed before the split, so it shows only in the panel. For
            // example, with 20 members and the user at index 5, 19 remain: 3 go to the header and
            // 16 to the rows.
            final Member mine = extractMyRank(list);
            topPanel.setVisibility(mine == null ? View.GONE : View.VISIBLE);
            hasTopMember = mine != null;
            pullToRefresh.onRefreshComplete();
            if (mine != null) {
                // The holder is built on first use and reused for every later bind of the panel.
                if (topHolder == null) {
                    topHolder = new TopsAdapter.ViewHolder(topPanel);
                }
                adapter.bindView(mine, topHolder, 1, true, -1);
                // Each bind installs a new listener that captures this bind's own member.
                topBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                            return;
                        }
                        if (mine.getMember_id() > 0) {
                            KuQunNavigator.openUserCenter(KuqunGiftUserRankFragment.this, mine.getMember_id());
                        }
                    }
                });
            }



            adapter.setData(bindTopThree((List<Member>) list));
            adapter.notifyDataSetChanged();

            if (headerView != null) {
                headerView.setTitleVisible(true);
                // A negative remains value leaves the countdown as it was. Zero or more shows it.
                if (rankResponse.getRemains() >= 0) {
                    headerView.setCountDownVisible(true);
                    headerView.setCountDown(rankResponse.getRemains());
                }
            }

        }
    }

    @Override
    public void onEmptyShown(int page) {
        emptyText.setText(getString(KuqunResources.StringIds.kuqun_gift_user_rank_empty));
        if (topPanel != null) {
            topPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStart() {
        // onLoadStart, showError and onEmptyShown each hide the my-rank panel; only bindRankList
        // shows it again.
        super.onLoadStart();
        if (topPanel != null) {
            topPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(int type) {
        super.showError(type);
        if (topPanel != null) {
            topPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Header rows are subtracted first. For example, with one header, a tap at position 4
        // reads adapter item 3; taps on the header become negative and are ignored.
        int headerCount = listView.getHeaderViewsCount();
        position -= headerCount;
        if (position >= 0 && position < adapter.getCount()) {
            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                return;
            }
            Member member = (Member) adapter.getItem(position);
            if (member != null && member.getMember_id() > 0) {
                KuQunNavigator.openUserCenter(KuqunGiftUserRankFragment.this, member.getMember_id());

            }
            // Reported for every valid row tapped while online, even when the member id is not
            // positive.
            reportRankStatistics();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }


    @Override
    public void showTopMembers(ArrayList<String> top) {
        if (filterTabView == null) {
            // Built once and reused; each call rebinds the images and adjusts the top margins of
            // the empty and error views.
            filterTabView = new FilterTabView(this, 3, false);
        }
        if (headerView != null) {
            headerView.setTopView(filterTabView);
        }
        filterTabView.bindImages(top);
        adjustTopMargins(new View[]{emptyView, errorView});
    }


    // 从列表中取出自己的排名
    private Member extractMyRank(ArrayList<Member> rankList) {
        // Finds the first member flagged isMine. It returns that member after removing it from
        // rankList, or returns null and leaves the list intact.
        int index = -1;
        for (int i = 0; i < rankList.size(); i++) {
            Member member = rankList.get(i);
            if (member.isMine()) {
                index = i;
                break;
            }
        }
        return index != -1 ? rankList.remove(index) : null;
    }

    @Override
    protected void onHeaderCreated() {
        loadCities(new ProtocolHolder.Callback2<ArrayList<CityEntity.CityBase>>() {
            @Override
            public void onResult(ArrayList<CityEntity.CityBase> cities) {

                // A null or empty city list leaves the province view unconfigured.
                if (cities == null || cities.size() == 0) {
                    return;
                }

                provinceView = (ProvinceView) findViewById(KuqunResources.ViewIds.province_view);
                provinceView.setCities(cities);
                provinceView.filterCities(provinceName);
                provinceView.setOnProvinceSelectListener(new ProvinceView.OnProvinceSelectListener() {
                    @Override
                    public void onCitySelected(CityEntity.CityBase city) {
                        // Skips a null city, a missing code or name, and picking the province
                        // already shown.
                        if (city == null || TextUtils.isEmpty(city.getAdcode()) || TextUtils.isEmpty(city.getName())
                                || city.getAdcode().equals(provinceCode)) {
                            return;
                        }
                        // provinceCode changes before onPageRefresh, so it differs from the presenter's
                        // id and a reload happens.
                        provinceCode = city.getAdcode();
                        if (headerView != null) {
                            headerView.setTitle(city.getName());
                        }
                        setProvinceCode(provinceCode);
                        setProvinceName(city.getName());
                        onRefresh();
                        toggleProvince(false);
                    }

                    @Override
                    public void onDismiss() {
                        toggleProvince(false);
                    }
                });
                // Starts hidden until toggled.
                provinceView.setVisibility(View.GONE);
            }
        });
    }

    private void initTopViews() {
        topPanel = findViewById(KuqunResources.ViewIds.my_rank_panel);
        topBackground = findViewById(KuqunResources.ViewIds.my_rank_background);
        initBackground();
    }

    private void initBackground() {
        WindowManager windowManager = (WindowManager) getHostContext().getSystemService(Context.WINDOW_SERVICE);
        // height is the default display's height in pixels and drives the scale; screenHeight is
        // only logged.
        int height = windowManager.getDefaultDisplay().getHeight();
        int screenHeight = SystemUtils.getDisplaySize(getActivity())[1];

        if (KgLog.isDebugOpen) {
            KgLog.logInfoDual("gift_rank", "height = " + height + ", screenHeight = " + screenHeight);
        }

        // p is 60 dp as a fraction of the display height. For example, 180 px over 1920 px gives
        // 0.09375.
        float p = (float) SystemUtils.dpToPx(getHostContext(), 60.0f) / (float) height;

        if (KgLog.isDebugOpen) {
            KgLog.logInfoDual("gift_rank", "p = " + p);
        }

        Drawable drawable = getHostContext().getResources().getDrawable(KuqunResources.DrawableIds.my_rank_background);
        Bitmap bmp = BitmapDrawableUtil.toBitmap(drawable);

        if (KgLog.isDebugOpen) {
            KgLog.logInfoDual("gift_rank", "bmp = " + bmp);
        }

        // scaledHeight is 0 when there is no bitmap or when height times p truncates to 0, and
        // then the bitmap is used unscaled.
        int scaledHeight = bmp != null ? (int) (bmp.getHeight() * p) : 0;

        if (scaledHeight != 0) {
            bmp = BitmapDrawableUtil.scaleBitmap(bmp, p, 1.0f, 1.0f);
        }

        if (bmp != null) {
            topBackground.setBackgroundDrawable(new BitmapDrawable(bmp));
        }
    }

    @Override
    protected void onScrollUpAction() {
        if (!hasTopMember) {
            return;
        }

        // Slides in only when hidden, so repeated scroll events do not restart the animation.
        if (topPanel.getVisibility() == View.GONE) {
            topPanel.setVisibility(View.VISIBLE);
            topPanel.startAnimation(GiftAnimations.slideAnimation(true, 300L));
        }
    }

    @Override
    protected void onScrollDownAction() {
        if (!hasTopMember) {
            return;
        }
        if (topPanel.getVisibility() == View.VISIBLE) {
            // The slide-out animation starts before the panel is set to GONE.
            topPanel.startAnimation(GiftAnimations.slideAnimation(false, 300L));
            topPanel.setVisibility(View.GONE);
        }
    }

    protected void reportRankStatistics() {
        // Rank type 0 reports the day label; every other type reports the week label.
        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13134).setStringVar1(rankType == 0 ? "日榜" : "周榜"));
    }
    /**
     * A null or empty list is returned unchanged. Otherwise the first three members go to topView
     * and the rest are returned as a subList view.
     */
    protected List<Member> bindTopThree(List<Member> list) {
        if(!ListUtils.isNotEmpty(list)) {
            return list;
        }
        // Created on first bind and attached as headerView's bottom view when headerView exists.
        if (topView == null) {
            topView = new MemberRankAdapter(getHostContext(), memberClickListener, KuqunResources.LayoutIds.kuqun_gift_user_rank_top_three);
        }
        if (headerView != null) {
            headerView.setBottomView(topView);
        }
        int size = list.size();
        int end = 3;
        // For example, with 2 members, both go to topView with 0 spacing and an empty list is
        // returned, so the rows stay empty.
        topView.setItems(list.subList(0, Math.min(end, size)), 0);
        setHeaderBottomVisible(true);
        return size > end ? list.subList(end, size) : new ArrayList<Member>();
    }
}
