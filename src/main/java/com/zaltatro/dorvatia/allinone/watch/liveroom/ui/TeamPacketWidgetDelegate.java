package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamApi;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.bossteam.call.BossEventReporter;
import com.zaltatro.dorvatia.allinone.watch.bossteam.call.FansTeamPackageEvent;
import com.zaltatro.dorvatia.allinone.watch.bossteam.call.TeamCallDetailShowHelper;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamPacketListEntity;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.TeamRedPacketListProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.PopupMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamPacketWidgetDelegate extends SharedComponentMediaDelegate implements SocketMessageListener {
    private List<RightTopPendantDelegate.PendantNode<FansTeamPackageEntity>> pendantNodes = new ArrayList();
    private boolean hasShownPendant = false;
    private boolean isMobileLive;

    public TeamPacketWidgetDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost, boolean isMobileLive) {
        super(activity, delegateManager, liveRoomHost);
        this.isMobileLive = isMobileLive;
    }

    @Override
    public void onTimeTick(long roomId) {
        SocketManager.registerListener(roomId, true, this, new int[0]);
    }

    private RightTopPendantDelegate.PendantNode<FansTeamPackageEntity> buildPendantNode(FansTeamPackageEntity entity) {
        long countDownTime = entity.getEndTime() - entity.getCurrentTime();
        StringBuffer tmp = new StringBuffer();
        String countDownText = RightTopPendantDelegate.formatCountdown(countDownTime, tmp);
        RightTopPendantDelegate.PendantNode<FansTeamPackageEntity> node = RightTopPendantDelegate.createPendant(entity.toString(), countDownTime, countDownText, 5);
        node.payload = entity;
        node.updateByCommon = true;
        node.lastTime = countDownTime;
        node.expireTime = SystemClock.elapsedRealtime() + countDownTime;
        node.removeAfterMillis = 0L;
        node.hideAfterMillis = 0L;
        AppLog.debug("TeamPacketWidgetDelegate", "buildPendantNode countDownTime" + countDownTime);
        return node;
    }

    public void loadTeamPackets() {
        if (isActivityUnavailable() || getHostContext() == null) {
            return;
        }
        boolean show = LiveRoomStateHelper.isTeamPacketDisabled() || LiveRoomStateHelper.isTeamPacketRestricted() || LiveRoomInOneStaticCache.isTeamPacketBlocked();
        if (show) {
            return;
        }
        TeamRedPacketListProtocol protocol = new TeamRedPacketListProtocol(getHostContext());
        long roomId = this.isMobileLive ? NumberFormatUtils.parseLong(MobileLiveStaticCache.getRoomIdString()) : LiveRoomInOneStaticCache.getCurrentRoomId();
        protocol.listRedPacket((int) roomId, new ObjectCallback<TeamPacketListEntity>() {
            @Override
            public void onFail(Integer status, String errMsg) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(TeamPacketListEntity entity) {
                if (TeamPacketWidgetDelegate.this.isActivityUnavailable() || entity == null || entity.isEmpty()) {
                    return;
                }
                if (TeamPacketWidgetDelegate.this.pendantNodes.isEmpty()) {
                    TeamPacketWidgetDelegate.this.addPendants(entity);
                    return;
                }
                PendantObservable.getInstance().removeAllPendants(TeamPacketWidgetDelegate.this.pendantNodes);
                TeamPacketWidgetDelegate.this.pendantNodes.clear();
                TeamPacketWidgetDelegate.this.addPendants(entity);
            }
        });
        handleIntentPacket();
        loadBossTeamInfo();
    }

    private void handleIntentPacket() {
        if (this.isMobileLive) {
            return;
        }
        Intent intent = getHostActivity().getIntent();
        int referer = 0;
        if (intent.hasExtra("KEY_FROM_OUT_REFERER")) {
            referer = intent.getIntExtra("KEY_FROM_OUT_REFERER", 0);
        }
        FansTeamPackageEntity packageEntity = null;
        if (intent.hasExtra("key_fans_team_packet") && (intent.getParcelableExtra("key_fans_team_packet") instanceof FansTeamPackageEntity)) {
            packageEntity = (FansTeamPackageEntity) intent.getParcelableExtra("key_fans_team_packet");
        }
        if (referer == 2447 && packageEntity != null) {
            sendMessage(createMessageWithObject(300921, packageEntity));
            postPacketEvent(packageEntity);
        }
    }

    public void onEventMainThread(FansTeamPackageEvent event) {
        if (event == null || event.entity == null || LiveRoomInOneStaticCache.isFansPacketEventIgnored() || this.isMobileLive) {
            return;
        }
        if (event.entity.getRoomId() == LiveRoomInOneStaticCache.getCurrentRoomId()) {
            sendMessage(createMessageWithObject(300921, event.entity));
            postPacketEvent(event.entity);
        }
    }

    private void postPacketEvent(final FansTeamPackageEntity entity) {
        if (this.hasShownPendant) {
            return;
        }
        this.hasShownPendant = true;
        if (entity == null || !GlobalUser.isLoggedIn()) {
            return;
        }
        if (!FAConstant.isTeamPacketPopupEnabled()) {
            return;
        }
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                long currentMillSec = System.currentTimeMillis();
                // skip packets older than two hours
                if (currentMillSec - entity.getCurrentTime() > 7200000) {
                    return;
                }
                String sb2 = TextUtils.isEmpty(entity.getFansGroupName()) ? "" : entity.getFansGroupName() + "";
                PopupMessageEvent popupMessageEvent = new PopupMessageEvent(GlobalUser.getNickName(), GlobalUser.getRichLevel(), sb2);
                TeamPacketWidgetDelegate.this.sendMessage(Delegate.createMessageWithObject(20, popupMessageEvent));
            }
        }, 600L);
    }

    private void loadBossTeamInfo() {
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        long roomId = this.isMobileLive ? NumberFormatUtils.parseLong(MobileLiveStaticCache.getRoomIdString()) : LiveRoomInOneStaticCache.getCurrentRoomId();
        TeamCallDetailShowHelper.setRoomId((int) roomId);
        BossTeamApi.request(new EntityCallback<BossTeamInfoEntity>() {
            @Override
            public void onFail(Integer status, String errMsg) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(BossTeamInfoEntity entity) {
                if (TeamPacketWidgetDelegate.this.isActivityUnavailable()) {
                    return;
                }
                BossTeamHelper.setBossTeamInfo(entity);
                if (BossTeamHelper.isInBossTeam() && !LiveRoomInOneStaticCache.isBossCallBlocked()) {
                    long roomId2 = TeamPacketWidgetDelegate.this.isMobileLive ? NumberFormatUtils.parseLong(MobileLiveStaticCache.getRoomIdString()) : LiveRoomInOneStaticCache.getCurrentRoomId();
                    BossEventReporter reporter = new BossEventReporter(TeamPacketWidgetDelegate.this.getHostContext());
                    reporter.reportEvent(1, (int) roomId2, null);
                }
            }
        });
    }

    private void addPendants(TeamPacketListEntity packetListEntity) {
        for (int i = 0; i < packetListEntity.redPacketList.size(); i++) {
            if (packetListEntity.redPacketList.get(i) != null && !hasPendant(packetListEntity.redPacketList.get(i))) {
                RightTopPendantDelegate.PendantNode<FansTeamPackageEntity> node = buildPendantNode(packetListEntity.redPacketList.get(i));
                this.pendantNodes.add(node);
                PendantObservable.getInstance().addPendant(node);
                StatisticsEvents.onEvent(getHostContext(), "fx_liveroom_callpendant_show", String.valueOf(LiveRoomStateHelper.getRoomId()));
            }
        }
    }

    private boolean hasPendant(FansTeamPackageEntity teamPackageEntity) {
        if (teamPackageEntity == null) {
            return false;
        }
        List<RightTopPendantDelegate.PendantNode<FansTeamPackageEntity>> list = this.pendantNodes;
        if (list != null && !list.isEmpty()) {
            for (RightTopPendantDelegate.PendantNode<FansTeamPackageEntity> pendantNode : this.pendantNodes) {
                if (pendantNode != null && pendantNode.payload != null && pendantNode.payload.getRedPacketId() == teamPackageEntity.getRedPacketId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onSocketMessage(SocketMessage event) {
        if (event == null) {
            return;
        }
        boolean show = LiveRoomStateHelper.isTeamPacketDisabled() || LiveRoomStateHelper.isTeamPacketRestricted() || LiveRoomInOneStaticCache.isTeamPacketBlocked();
        if (show) {
            return;
        }
        int cmd = event.cmd;
        try {
            if (cmd == 303008) {
                AppLog.debug("TeamPacketWidgetDelegate", "event.content=" + event.content);
                JSONObject jSONObject = new JSONObject(event.content);
                String content = jSONObject.optString("content");
                if (content == null) {
                    return;
                }
                FansTeamPackageEntity entity = new Gson().fromJson(content, FansTeamPackageEntity.class);
                if (entity == null) {
                    return;
                }
                if (!hasPendant(entity)) {
                    RightTopPendantDelegate.PendantNode<FansTeamPackageEntity> node = buildPendantNode(entity);
                    this.pendantNodes.add(node);
                    PendantObservable.getInstance().addPendant(node);
                    StatisticsEvents.onEvent(getHostContext(), "fx_liveroom_callpendant_show", String.valueOf(LiveRoomStateHelper.getRoomId()));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onReset() {
        if (!this.pendantNodes.isEmpty()) {
            PendantObservable.getInstance().removeAllPendants(this.pendantNodes);
            this.pendantNodes.clear();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        this.hasShownPendant = false;
    }
}
