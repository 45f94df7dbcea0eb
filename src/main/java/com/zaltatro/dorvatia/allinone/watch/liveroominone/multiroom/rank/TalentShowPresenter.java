package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.rank;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowPacket;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TsPacketData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.VoteEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.event.RoomStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget.TalentShowPanel;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget.TlsRankContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget.TlsStartAnimContainer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;

public class TalentShowPresenter extends SharedComponentMediaDelegate implements PkDetectorListener {
    private boolean active = false;
    private ViewGroup container;
    private MicStarDialogHelper mediaDelegate;
    private TalentShowPanel panel;
    private TlsRankContainerLayout rankLayout;
    private boolean showFlag;
    private TalentRankController voteListener;

    public TalentShowPresenter(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost, boolean z) {
        super(activity, delegateManager, liveRoomHost);
        this.showFlag = z;
        this.active = false;
        this.mediaDelegate = new MicStarDialogHelper(getHostActivity(), liveRoomHost, z);
        addDelegate(this.mediaDelegate);
    }

    public void attachViews(View view, TlsStartAnimContainer tlsStartAnimContainer, TlsRankContainerLayout tlsRankContainerLayout) {
        super.bindView(view);
        if (view instanceof ViewGroup) {
            this.container = (ViewGroup) view;
            this.rankLayout = tlsRankContainerLayout;
            this.panel = new TalentShowPanel(this.activity, this.container, this.showFlag, this.media);
            this.panel.setStartAnimContainer(tlsStartAnimContainer);
            this.panel.setHost(this.mediaDelegate);
        }
        this.active = true;
        PkDetectorHelper.register(TalentShowPresenter.class.getName(), this);
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public void detachView() {
        super.detachView();
        this.active = false;
    }

    public void onEventMainThread(RoomStateEvent roomStateEvent) {
        if (this.view == null || roomStateEvent == null || isActivityUnavailable() || !LiveRoomStateHelper.isTalentShowActive() || this.panel == null) {
            return;
        }
        this.panel.setSelectedState(roomStateEvent.enabled);
    }

    public void onEventMainThread(TalentShowPacket talentShowPacket) {
        if (this.view == null || talentShowPacket == null || isActivityUnavailable() || !LiveRoomStateHelper.isTalentShowActive()) {
            return;
        }
        TsPacketData data = talentShowPacket.getData();
        if (data == null) {
            return;
        }
        if (data.getR() == LiveRoomStateHelper.getRealRoomId() && this.panel != null) {
            this.panel.updateMicStates(data.getMute());
        }
        if (data.getVolInfos() == null || data.getVolInfos().size() <= 0) {
            return;
        }
        TsPacketData.TsMicVolumeData tsMicVolumeData = data.getVolInfos().get(0);
        TalentShowPanel talentShowPanel = this.panel;
        if (talentShowPanel != null) {
            talentShowPanel.onMicVolume(tsMicVolumeData);
        }
    }

    public void onEventMainThread(FollowChangeEvent followChangeEvent) {
        if (isActivityUnavailable() || followChangeEvent == null || !LiveRoomStateHelper.isTalentShowActive()) {
            return;
        }
        int i = followChangeEvent.action;
        long j = followChangeEvent.kugouId;
        if (this.panel == null || j <= 0) {
            return;
        }
        this.panel.onFollowChanged(i == 1, j);
    }

    public void onEventMainThread(LayoutEvent layoutEvent) {
        if (this.panel != null && LiveRoomStateHelper.isTalentShowActive()) {
            this.panel.updateTopMargin();
        }
    }

    @Override
    public void onReset() {
        resetPanels();
        this.active = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        this.active = false;
        TalentShowPanel talentShowPanel = this.panel;
        if (talentShowPanel != null) {
            talentShowPanel.applyLayout();
        }
    }

    public void handleVoteMessage(String str) {
        VoteEntity voteEntity = MicStarDetailHelper.parseContent(str, VoteEntity.class);
        if (voteEntity == null) {
            return;
        }
        if (this.panel != null) {
            this.panel.onVote(voteEntity);
        }
        if (this.voteListener == null) {
            return;
        }
        this.voteListener.onVoteUpdate(voteEntity);
    }

    public void updateStage(TalentShowSocketEntity talentShowSocketEntity) {
        if (this.view == null) {
            return;
        }
        if (talentShowSocketEntity.isAlreadyOver()) {
            resetPanels();
        } else {
            dispatchStatus(talentShowSocketEntity);
        }
    }

    public void updateCountdown(TalentShowSocketEntity talentShowSocketEntity) {
        if (this.panel != null) {
            this.panel.updateMicTickets(talentShowSocketEntity);
        }
    }

    public void resetPanels() {
        if (this.panel != null) {
            this.panel.applyLayout();
        }
        if (this.mediaDelegate != null) {
            this.mediaDelegate.dismiss();
        }
        if (this.voteListener != null) {
            this.voteListener.onClear();
        }
    }

    public void refreshRankPanel() {
        if (this.panel != null) {
            this.panel.stopStartAnim();
        }
    }

    private void dispatchStatus(TalentShowSocketEntity talentShowSocketEntity) {
        int c;
        TalentShowPanel talentShowPanel = this.panel;
        if (talentShowPanel == null) {
            return;
        }
        talentShowPanel.updateTickets(talentShowSocketEntity);
        String type = talentShowSocketEntity.type;
        switch (type) {
            case "CLOSE_VOTE":
                c = 4;
                break;
            case "START_LINK_MIC":
                c = 1;
                break;
            case "ONGOING":
                c = 2;
                break;
            case "MVP":
                c = 5;
                break;
            case "READY":
                c = 0;
                break;
            case "WILL_NEXT":
                c = 3;
                break;
            default:
                c = -1;
                break;
        }
        if (c == 0 || c == 1) {
            this.panel.onTalentShowStart(talentShowSocketEntity);
        } else if (c == 2) {
            this.panel.onWaitingUpdate(talentShowSocketEntity);
        } else if (c == 3) {
            this.panel.onVoteUpdate(talentShowSocketEntity);
        } else if (c == 4) {
            if (this.voteListener != null) {
                this.voteListener.onSocketUpdate(talentShowSocketEntity);
            }
            this.panel.onEndUpdate(talentShowSocketEntity);
        } else if (c == 5) {
            if (this.voteListener != null) {
                this.voteListener.onClear();
            }
            this.panel.onMvpShow(talentShowSocketEntity, getHostActivity().getClass());
        }
        this.panel.onMultiIdUpdate(talentShowSocketEntity);
    }

    @Override
    public void onFakeClick(float f, float f2) {
        if (this.panel == null || LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.TALENT_SHOW) {
            return;
        }
        this.panel.onTapped(f, f2);
    }

    @Override
    public boolean onFakeClickIntercept(float f, float f2) {
        if (this.panel != null && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TALENT_SHOW) {
            this.panel.isTapOnTop(f, f2);
            return false;
        }
        return false;
    }
}
