package com.zaltatro.dorvatia.modul.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.push.PushPermissionHelper;
import com.zaltatro.dorvatia.allinone.watch.push.protocol.PushNotifyProtocol;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.utils.NotificationUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveStarFollowListEntity;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoSortList;
import com.zaltatro.dorvatia.core.protocol.follow.StarFollowListProtocol;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.follow.FollowBiReportHelper;
import com.zaltatro.dorvatia.modul.myfollow.helper.OfflineNoticeHelper;
import com.zaltatro.dorvatia.modul.setting.adapter.StarFollowAdapter;
import com.zaltatro.dorvatia.modul.setting.event.BooleanEvent;
import com.zaltatro.dorvatia.modul.setting.entity.StarPushStateEntity;
import com.zaltatro.dorvatia.modul.setting.entity.StarSubscribeEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;

@PageInfoAnnotation(id = 281608117)
public class StarLivePushSettingActivity extends BaseUIActivity implements StarFollowAdapter.OnStarFollowListener {
    private View rootView;
    private Switch pushSwitch;
    private RecyclerView recyclerView;
    private StarFollowAdapter followAdapter;
    private FollowListController followListController;
    private boolean loadingInProgress = false;
    private boolean hasMorePages = false;
    private boolean animationEnabled = true;
    private boolean childSwitchEnabled = false;
    private boolean pendingOpenPush = false;
    private int currentPage = 1;
    private int pageSize = 30;
    private int pendingSwitchPosition = -1;
    private ArrayList<CategoryAnchorInfo> anchorList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fa_star_live_push_setting_layout);
        setTopBarVisible(true);
        initViews();
        initFollowList();
        refreshFollowList();
    }

    private void initViews() {
        rootView = findView(R.id.fa_root_vieww);
        pushSwitch = (Switch) findViewById(R.id.fa_star_open_live_push_checkbox);
        try {
            childSwitchEnabled = getIntent().getBooleanExtra("child_switch_enable", false);
        } catch (Exception e) {
        }
        pushSwitch.setChecked(childSwitchEnabled);
        findViewById(R.id.fa_star_open_live_push_checkbox_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childSwitchEnabled) {
                    showCloseConfirm();
                } else if (!isPushPermissionGranted()) {
                    // 系统推送权限未开启时先请求权限，回到页面后再切换
                    PushPermissionHelper.requestPushPermission(StarLivePushSettingActivity.this);
                    pendingOpenPush = true;
                } else {
                    loadUserId();
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.fa_recyclerview);
        followAdapter = new StarFollowAdapter(this);
        followAdapter.setSubscribeMode(childSwitchEnabled, pendingSwitchPosition);
        final FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(asBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(followAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                if (anchorList.isEmpty()) {
                    return;
                }
                if (i == RecyclerView.SCROLL_STATE_IDLE) {
                    followAdapter.setShowSubscribe(false);
                    setDiamondAnimation(true);
                } else if (i == RecyclerView.SCROLL_STATE_DRAGGING || i == RecyclerView.SCROLL_STATE_SETTLING) {
                    followAdapter.setShowSubscribe(true);
                    setDiamondAnimation(false);
                }
                try {
                    if (layoutManager != null && followListController != null) {
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        if (!loadingInProgress && hasMorePages && totalItemCount >= 1 && lastVisibleItem >= totalItemCount - 1) {
                            currentPage++;
                            followListController.loadNextPage(true);

                        }
                    }
                } catch (Exception unused) {
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i2, int i3) {
                super.onScrolled(recyclerView, i2, i3);
            }
        });
        followAdapter.setItemListener(this);
    }

    private void initFollowList() {
        followListController = new FollowListController(asBaseActivity());
        followListController.getEmptyHelper().setEmptyText(getString(R.string.fx_list_aboutme_follow_empty_tips));
        followListController.setRefreshViewId(R.id.fa_common_pulltorefresh_layout);
        followListController.setListViewId(R.id.fa_common_pulltorefresh_layout);
        followListController.attachView(rootView);
        followListController.setRefreshEnabled(false);
    }


    private void refreshFollowList() {
        if (followListController != null) {
            followListController.refresh(true);
        }
    }

    private void loadUserId() {
        int status = childSwitchEnabled ? 0 : 1;
        PushNotifyProtocol.toggleLiveReminder(SessionState.getUserId(), status, new NetworkCallbacks.ResponseCallback<StarPushStateEntity>() {
            @Override
            public void onSuccess(StarPushStateEntity starPushStateEntity) {
                if (isImmersive()) {
                    return;
                }
                // 开播提醒通知
                childSwitchEnabled = !childSwitchEnabled;
                pushSwitch.setChecked(childSwitchEnabled);
                if (followAdapter != null) {
                    followAdapter.setSubscribeMode(childSwitchEnabled, pendingSwitchPosition);
                }
                EventBus2.getInstance().post(new BooleanEvent(childSwitchEnabled));
                pendingSwitchPosition = -1;
            }

            @Override
            public void onFail(Integer num, String str) {
                if (isImmersive()) {
                    return;
                }
                pendingSwitchPosition = -1;
                FxToast.show((Context) asBaseActivity(), (CharSequence) (TextUtils.isEmpty(str) ? "" : str));
            }

            @Override
            public void onNetworkError() {
                if (isImmersive()) {
                    return;
                }
                pendingSwitchPosition = -1;
                FxToast.show((Context) asBaseActivity(), (CharSequence) (getResources().getString(R.string.fa_no_network_tip_toast)));
            }
        });
    }

    public void enterFollowedRoom(CategoryAnchorInfo anchorInfo) {
        if (anchorInfo == null || asBaseActivity() == null) {
            return;
        }
        OfflineNoticeHelper.reportOfflineNotice(anchorInfo);
        if (anchorInfo.isPartyRoom()) {
            enterPartyRoom(anchorInfo);
            StatisticsEvents.onEvent(asBaseActivity(), "fx2_my_follow_liveroom_click");
            FollowBiReportHelper.reportTabClick(2, true, anchorInfo);
        } else if (anchorInfo.isOffLine() && anchorInfo.getRoomId() <= 0) {
            LiveBaseManager.getInstance().showUserInfo(asBaseActivity(), anchorInfo.getUserId());
            FollowBiReportHelper.reportTabClick(2, false, anchorInfo);
        } else if (OfflineNoticeHelper.showAnchorProfile(this, anchorInfo) || LiveBaseManager.getInstance().shouldShowUserInfoWhenOffline(this, anchorInfo.getKugouId(), anchorInfo.isCommonOfflineRoom())) {
            FollowBiReportHelper.reportTabClick(2, false, anchorInfo);
        } else {
            MobileLiveRoomListEntity roomListEntity = new MobileLiveRoomListEntity();
            roomListEntity.setRequestProtocol(createRoomListProtocol());
            roomListEntity.setLiveRoomLists(LiveRoomEntityFactory2.buildLiveRoomList(this.anchorList, true, anchorInfo.getRoomId()));
            roomListEntity.setCurrentPositionRoom(anchorInfo.getRoomId());
            roomListEntity.setCurrentPage(currentPage);
            roomListEntity.setPageSize(pageSize);
            roomListEntity.setHasNextPage(this.hasMorePages);
            FALiveRoomRouter.obtain().setLiveRoomListEntity(roomListEntity).setFAKeySource(Source.FX_APP_ME_FOLLOW).setIsOfficialChannelRoom(anchorInfo.isChannelRoom()).setRefer(2103).enter(this);
            StatisticsEvents.onEvent(asBaseActivity(), "fx2_my_follow_liveroom_click");
            FollowBiReportHelper.reportTabClick(2, true, anchorInfo);
        }
    }

    private void enterPartyRoom(CategoryAnchorInfo anchorInfo) {
        boolean isPartyRoom = anchorInfo.isPartyRoom();
        MobileLiveRoomListEntity roomListEntity = LiveRoomEntityFactory.createRoomListEntity(isPartyRoom ? anchorInfo.partyRoom.getRoomId() : anchorInfo.getRoomId(), "", 2, 0, 0, "");
        roomListEntity.setEntryType(11);
        FALiveRoomRouter.obtain().setFAKeySource(Source.FX_APP_ME_FOLLOW).setRefer(2103).setIsPartyRoom(isPartyRoom).setLiveRoomListEntity(roomListEntity).enter(asBaseActivity());
    }


    public void setDiamondAnimation(boolean needAnimation) {
        if (this.animationEnabled != needAnimation && recyclerView != null) {
            this.animationEnabled = needAnimation;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                FaStarDiamondKingView diamondKingView = (FaStarDiamondKingView) recyclerView.getChildAt(i).findViewById(R.id.fa_rank_detail_base_stardiamond_king);
                if (needAnimation) {
                    if (diamondKingView != null && diamondKingView.getVisibility() == View.VISIBLE) {
                        RichLevelUtils.startAnimation(diamondKingView.animator);
                    }
                } else if (diamondKingView != null && diamondKingView.getVisibility() == View.VISIBLE) {
                    RichLevelUtils.stopAnimation(diamondKingView.animator);
                }
            }
        }
    }

    private MediaRequest createRoomListProtocol() {
        StarFollowListProtocol protocol = new StarFollowListProtocol(LiveBaseManager.getInstance().getApplication());
        protocol.setUserId(SessionState.getUserId());
        return protocol;
    }

    @Override
    public void onAnchorClick(CategoryAnchorInfo info) {
        enterFollowedRoom(info);
    }

    @Override
    public void onPositionClick(int position) {
        pendingSwitchPosition = position;
        if (!isPushPermissionGranted()) {
            // 系统推送权限未开启时先请求权限，回到页面后再切换
            PushPermissionHelper.requestPushPermission(this);
            pendingOpenPush = true;
            return;
        }
        if (!childSwitchEnabled) {
            loadUserId();
        }
    }


    private class FollowListController extends ListPageBase {
        public int pageIndex = 0;
        public int pageCount = 0;

        public FollowListController(Activity activity) {
            super(activity, StarLivePushSettingActivity.this.pageSize);
        }

        @Override
        protected void onLoadStart() {
            super.onLoadStart();
        }

        @Override
        protected void onRefresh() {
            super.onRefresh();
        }

        @Override
        protected boolean isDataEmpty() {
            return followAdapter.isEmpty();
        }

        @Override
        protected void requestPage(final ListPageBase.PageRequest request) {
            loadingInProgress = true;
            new StarFollowListProtocol(this.activity, false, 5).loadFollowListByKugouId(SessionState.getUserId(), request.getPage(), request.getPageSize(), new NetworkCallbacks.ObjectCallback<FollowInfoSortList>() {
                @Override
                public void onSuccess(FollowInfoSortList followInfoSortList) {
                    if (FollowListController.this.isHostInvalid()) {
                        return;
                    }
                    if (request.isRefresh()) {
                        anchorList.clear();
                    }
                    if (followInfoSortList.list != null && followInfoSortList.list.size() > 0) {
                        StarLivePushSettingActivity.this.requestSubscribeStatus(request.isRefresh(), followInfoSortList);
                        anchorList.addAll(followInfoSortList.list);
                        if (anchorList.size() < followInfoSortList.total) {
                            hasMorePages = true;
                        } else {
                            hasMorePages = false;
                        }
                    } else {
                        hasMorePages = false;
                    }
                    followAdapter.setAnchors(anchorList);
                    FollowListController.this.onLoadSuccess(followInfoSortList.list != null ? followInfoSortList.list.size() : 0, isFromCache(), getLastUpdateTime());
                    loadingInProgress = false;
                }

                @Override
                public void onNetworkError() {
                    if (FollowListController.this.isHostInvalid()) {
                        return;
                    }
                    FollowListController.this.onLoadNetworkError();
                    loadingInProgress = false;
                }

                @Override
                public void onFail(Integer num, String str) {
                    if (FollowListController.this.isHostInvalid()) {
                        return;
                    }
                    FollowListController.this.onLoadFail(isFromCache(), num, str);
                    loadingInProgress = false;
                }
            });
        }
    }

    private void requestSubscribeStatus(final boolean loadMore, LiveStarFollowListEntity followInfoList) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < followInfoList.list.size(); i++) {
            if (followInfoList.list.get(i).getKugouId() > 0) {
                buffer.append(followInfoList.list.get(i).getKugouId());
                if (i < followInfoList.list.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        PushNotifyProtocol.querySubscribeStates(buffer.toString(), "", new NetworkCallbacks.ResponseCallback<ArrayList<StarSubscribeEntity>>() {
            @Override
            public void onSuccess(ArrayList<StarSubscribeEntity> info) {
                if (isImmersive()) {
                    return;
                }
                if (followAdapter != null) {
                    followAdapter.setSubscribes(loadMore, info);
                }
            }

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        setDiamondAnimation(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDiamondAnimation(true);
        syncPushState();
    }

    private boolean isPushPermissionGranted() {
        return NotificationUtil.from(asBaseActivity()).areNotificationsEnabled();
    }

    private void showCloseConfirm() {
        DialogUtils2.showConfirmDialog(StarLivePushSettingActivity.this, null, "确定关闭所有主播的开播提醒吗?", "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.cancel();
                loadUserId();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });
    }

    private void syncPushState() {
        if (!NotificationUtil.from(this).areNotificationsEnabled()) {
            childSwitchEnabled = false;
            if (pushSwitch != null) {
                pushSwitch.setChecked(false);
            }
            if (followAdapter != null) {
                pendingSwitchPosition = -1;
                followAdapter.setSubscribeMode(childSwitchEnabled, pendingSwitchPosition);
            }
        } else if (pendingOpenPush) {
            if (followAdapter != null) {
                followAdapter.setSubscribeMode(true, pendingSwitchPosition);
                pendingSwitchPosition = -1;
            }
            loadUserId();
            pendingOpenPush = false;
        }
    }
}
