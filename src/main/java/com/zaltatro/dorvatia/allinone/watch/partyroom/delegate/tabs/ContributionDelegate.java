package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.tabs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomContributionListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

class ContributionDelegate extends BaseDelegate {
    private final View rootView;
    private final ContributionAdapter adapter;
    private final ContributionPage page;
    private final ContributionItemView headerItem;
    public int rankType;

    public ContributionDelegate(Activity activity, int rankType, Callback2 callback2) {
        super(activity, callback2);
        this.rootView = activity.getLayoutInflater()
                .inflate(R.layout.party_room_contribution_layout, null);
        this.rankType = rankType;
        this.adapter = new ContributionAdapter(activity);
        this.adapter.setOnItemClickListener(new ContributionAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, PartyRoomContributionListEntity.PartyRoomContributionEntity entity) {
                MobileViewerEntity viewerEntity = new MobileViewerEntity();
                viewerEntity.userId = entity.memberIdSecond;
                viewerEntity.nickName = entity.name;
                viewerEntity.isHideOtherDialogs = false;
                callback2.onResult(700, viewerEntity);
                AppLog.debug("MESSAGE_SHOW_USER_CARD viewerEntity nickName:" + viewerEntity.nickName);
            }
        });
        this.page = new ContributionPage(activity);
        this.page.attachView(rootView);
        setupRecyclerView(activity, adapter);
        ViewGroup headMemberItem = rootView.findViewById(R.id.head_member_item);
        headMemberItem.setBackground(new ColorDrawable(ColorUtils2.parseColorOrDefault("", 0xFF000000)));
        headerItem = new ContributionItemView(headMemberItem);
    }

    private void setupRecyclerView(Activity activity, ContributionAdapter adapter) {
        RecyclerView recyclerView = (RecyclerView) page.getListView();
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(activity);
        layoutManager.setLogTag("PrContributionTab");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void start() {
        if (page != null) {
            page.refreshPage(false);
        }
    }

    private class ContributionPage extends ListPageBase {
        private boolean refreshed;
        private boolean hasMore;

        public ContributionPage(Activity activity) {
            super(activity, 30);
        }

        @Override
        protected boolean isDataEmpty() {
            return adapter == null || adapter.isEmpty();
        }

        public void refreshPage(boolean refresh) {
            refreshed = refresh;
            reload(true);
        }

        @Override
        protected void requestPage(PageRequest pageRequest) {
            requestContribution(pageRequest);
        }

        @Override
        protected void onLoadMore() {
            if (refreshed) {
                super.onLoadMore();
            }
        }

        @Override
        protected void onRefresh() {
            refreshed = true;
            super.onRefresh();
        }

        private void requestContribution(PageRequest pageRequest) {
            AppLog.debug("requestContributeData page:" + pageRequest);
            PartyProtocolFactory.getProtocol()
                    .getContributionList(LiveRoomInOneStaticCache.getRoomId3(), rankType, pageRequest.getPageIndex(), pageRequest.getPageSize(), new NetworkCallbacks.ObjectCallback<PartyRoomContributionListEntity>() {

                        @Override
                        public void onSuccess(PartyRoomContributionListEntity entity) {
                            if (entity != null) {
                                AppLog.debug("requestContributeData onSuccess:" + entity);
                                adapter.setItems(entity.list,entity.canShowScore());
                                headerItem.bind(entity.member, entity.canShowScore());
                                page.onLoadSuccess(entity.list.size(), false, System.currentTimeMillis());
                                hasMore = adapter.getDataCount() < entity.totalCount;
                            }
                        }

                        @Override
                        public void onFail(Integer code, String msg) {
                            AppLog.error("requestContributeData onFail");
                            page.onLoadFail(false, code, msg);
                        }

                        @Override
                        public void onNetworkError() {
                            AppLog.error("requestContributeData onNetworkError");
                            page.showNetworkError();
                        }
                    });
        }
    }

    @Override
    public View createView() {
        return rootView;
    }
}
