/*
 * Builds one paged contact list tab (friend, follow or fans) and reacts to taps on its rows.
 * getView lazily inflates the layout and wires a ContractListView page loader, a ContractAdapter
 * and a RecyclerView. The loader picks the ContractApi call by tabType and appends each page to
 * the shared contracts list that the adapter shows. Reaching the last item requests the next page
 * and toggles the adapter's compact mode. Taps either notify the OnContractClickListener or open a
 * room or profile. release clears the activity, after which isActivityGone makes the click
 * handlers do nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.activityfinish.DelayedActivityFinisher;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ContractAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ContractEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ContractListEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ChatContractSubView implements ContractAdapter.ContractListener {
    public interface OnContractClickListener {
        void onContractSelected(ContractEntity entity);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TAB_TYPE {
        int FRIEND = 0,
                FOLLOW = 1,
                FANS = 2;
    }

    private final int tabType;
    /**
     * Accumulates every loaded page; it is cleared only when a first page arrives and is handed
     * whole to the adapter after each non-empty page.
     */
    private List<ContractEntity> contracts = new ArrayList<>();
    private ContractAdapter contractAdapter;
    private OnContractClickListener listener;
    private View pendantView;
    private ContractListView contractListView;
    private RecyclerView recyclerView;
    private int itemMode;
    /**
     * Selects the empty-state drawable and is reported as "1" or "2" in click statistics.
     */
    private boolean fansMode;
    private Activity activity;

    public ChatContractSubView(Activity activity, int tabType, OnContractClickListener listener, boolean isFansMode, int mode) {
        this.activity = activity;
        this.tabType = tabType;
        this.listener = listener;
        this.fansMode = isFansMode;
        this.itemMode = mode;
    }

    private class ContractListView extends ListPageBase {
        public ContractListView(Activity context) {
            super(context, 20, 1);
        }

        @Override
        protected void requestPage(final PageRequest request) {
            NetworkCallbacks.ObjectCallback listener = new NetworkCallbacks.ObjectCallback<ContractListEntity>() {
                @Override
                public void onSuccess(ContractListEntity result) {
                    onData(result);
                }

                // Drops results that arrive after the list is destroyed, and treats a null result
                // or null ffList as a failure with code 200001.
                public void onData(ContractListEntity result) {
                    if (ContractListView.this.isDestroyed()) {
                        return;
                    }

                    if (result == null || result.ffList == null) {
                        onFail(200001, "数据异常");
                        return;
                    }
                    // A first page replaces all accumulated rows, so a refresh does not duplicate
                    // entries.
                    if (request.isFirstPage()) {
                        contracts.clear();
                    }
                    List<ContractEntity> entities = result.ffList;

                    // An empty later page leaves the adapter untouched, but onLoadSuccess still
                    // receives a size of 0.
                    if (!entities.isEmpty() || request.isFirstPage()) {
                        contracts.addAll(entities);
                        contractAdapter.setData(contracts);
                    }

                    // Passes the number of rows in this page, not the running total; with pages of
                    // 20, 20 and 7 the last call reports 7.
                    ContractListView.this.onLoadSuccess(entities.size(), false, getLastUpdateTime());
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    if (ContractListView.this.isDestroyed()) {
                        return;
                    }
                    ContractListView.this.onLoadFail(false, errorCode, errorMsg);
                }

                @Override
                public void onNetworkError() {
                    ContractListView.this.onLoadNetworkError();
                }
            };
            // Any tabType other than FOLLOW or FANS, including FRIEND, loads the friend list.
            if (tabType == TAB_TYPE.FOLLOW) {
                ContractApi.getFollowList(getHostClass(), request.getPage(), request.getPageSize(), listener);
            } else if (tabType == TAB_TYPE.FANS) {
                ContractApi.getFansList(getHostClass(), request.getPage(), request.getPageSize(), listener);
            } else {
                ContractApi.getFriendList(getHostClass(), request.getPage(), request.getPageSize(), listener);
            }
        }

        /**
         * Returns the ContractListView class, or null before contractListView is assigned, and
         * passes it as the first ContractApi argument.
         */
        private Class getHostClass() {
            return contractListView != null ? contractListView.getClass() : null;
        }

        @Override
        protected boolean isDataEmpty() {
            // Reports not empty while the adapter is still null, which is the case before initView
            // creates it.
            return contractAdapter != null && contractAdapter.isEmpty();
        }
    }

    public void initView() {
        // Inflated with a null parent, so the root is not attached here; getView hands it to the
        // caller to place.
        pendantView = LayoutInflater.from(activity).inflate(ResourceIds.layout.cg_chat_fragment_contract_lay, null);

        contractListView = new ContractListView(activity);
        contractListView.bindView(pendantView);
        // Pull-to-refresh is off; reloading goes through showLoading, which calls refresh(true).
        contractListView.setRefreshEnabled(false);

        // In fans mode the empty-state image and background are both set to resource 0; otherwise
        // both use the same drawable from FAImMainSdkWrapper.
        contractListView.getEmptyStateHelper().setEmptyImageRes(fansMode ? 0 : FAImMainSdkWrapper.getInstance().getSongRecommendNoDataDrawable());
        contractListView.getEmptyStateHelper().setEmptyBackgroundRes(fansMode ? 0 : FAImMainSdkWrapper.getInstance().getSongRecommendNoDataDrawable());
        String msg = "";
        switch (tabType) {
            case TAB_TYPE.FRIEND:
                msg = "暂无好友";
                break;
            case TAB_TYPE.FOLLOW:
                msg = "暂无关注";
                break;
            case TAB_TYPE.FANS:
                msg = "暂无粉丝";
                break;
            default:
        }
        contractListView.getEmptyStateHelper().setEmptyText(msg);

        // The loader's content view must be a RecyclerView, or this cast throws.
        recyclerView = (RecyclerView) contractListView.getContentView();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        contractAdapter = new ContractAdapter(activity, itemMode, this, tabType);
        recyclerView.setAdapter(contractAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging and compact toggling are both skipped until at least one row is loaded.
                if (contracts.isEmpty()) {
                    return;
                }
                int itemCount = linearLayoutManager.getItemCount();
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Load the next page once the last item becomes visible
                if (itemCount > 1 && contractListView.hasMore() && lastPosition >= itemCount - 1) {
                    contractListView.loadNextPage(true);
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        contractAdapter.setCompact(true);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        contractAdapter.setCompact(false);
                        break;
                    default:
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onItemClick(ContractEntity entity) {
        if (isActivityGone()) {
            return;
        }
        // A null entity or a missing listener does nothing, and no statistics event is recorded
        // either; the event labels every tab other than FOLLOW, FRIEND included, as fans_msg.
        if (entity != null) {
            if (listener != null) {
                StatisticsEvents.onEvent(activity, "fx_message_msg_click",
                        tabType == TAB_TYPE.FOLLOW ? "follow_msg" : "fans_msg",
                        fansMode ? "1" : "2");
                listener.onContractSelected(entity);
            }
        }
    }

    @Override
    public void onAvatarClick(ContractEntity entity) {
        if (isActivityGone()) {
            return;
        }
        if (entity == null) {
            return;
        }

        // Avatar statistics are sent only for the FOLLOW and FANS tabs; FRIEND taps record
        // nothing.
        if (tabType == TAB_TYPE.FOLLOW) {
            StatisticsEvents.onEvent(activity, "fx_message_profile_photo_all_click", "2", fansMode ? "1" : "2", "1");
        } else if (tabType == TAB_TYPE.FANS) {
            StatisticsEvents.onEvent(activity, "fx_message_profile_photo_all_click", "3", fansMode ? "1" : "2", "1");
        }
        // Set before a destination is chosen, so it is set whichever branch runs.
        UserSourceHelper.setUserSourceFlag(true);
        // Destinations are tried in order: the party room when partyRoomId and partyStatus are
        // both positive, then the ys chat when ysStatus and ysKugouId are both positive, else the
        // user profile. For example, partyRoomId 5 with partyStatus 0 falls through to the later
        // checks.
        if (entity.partyRoomId > 0 && entity.partyStatus > 0) {
            FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(LiveRoomEntityFactory.create(entity.kugouId,
                            entity.partyRoomId,
                            tabType == TAB_TYPE.FOLLOW ? 7 : 8, entity.nickName))
                    .setRefer(2295)
                    .setFAKeySource(Source.FX_IM_MSG_CENTER_ENTER)
                    .setIsPartyRoom(true)
                    .enter(activity);

        } else if (entity.ysStatus > 0 && entity.ysKugouId > 0) {
            CoreProvider.getProvider().getYsRoomHost().openKuqunChatFragmentByKgId(activity, entity.ysKugouId, 31, "", "158", null, true, false, new DelayedActivityFinisher(activity, 150L));
        } else {
            AppFacade.showKugouUserInfo(activity, entity.kugouId, 2, 0);
        }
    }

    public void release() {
        // Nulling the activity makes isActivityGone true, so the click handlers stop after release
        // even if the view is still on screen.
        activity = null;
        if (contractListView != null) {
            contractListView.release();
        }
    }

    public void onResume() {

    }

    /**
     * Delegates to showLoading, which does nothing before initView creates the loader.
     */
    public void onRefresh() {
        showLoading();
    }

    public void showLoading() {
        if (contractListView != null) {
            contractListView.refresh(true);
        }
    }

    public View getView() {
        if (pendantView == null) {
            initView();
        }
        return pendantView;
    }

    public boolean isActivityGone() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
        // isFinishing alone.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
