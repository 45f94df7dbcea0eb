/*
 * Runs the link-mic seat area of a group chat room: it picks and shows the seat view for the
 * room's live mode, lights speaking seats from sound levels, and takes a seat request through a
 * phone-binding check, an adult check and the audio permission before the link view acts on it.
 * Seat views are built lazily, and every update goes only to views that exist. Room state comes
 * from the GroupStatusManager and KuQunGroupMembersManager singletons, while this class keeps the
 * last live state, one pending request and a fetch throttle. The constructor registers on the
 * event bus; onRelease unregisters and cancels running checks.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.CreateRoomHelper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.golderreward.GolderRewardDelegate;
import com.zaltatro.android.kuqun.golderreward.RewardTaskCache;
import com.zaltatro.android.kuqun.golderreward.helper.GoldenRewardTipsHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.DjOnlineEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MultiSeatInitEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.Notice;
import com.zaltatro.android.kuqun.kuqunMembers.event.StatePair;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgBuilder;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMessage;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil;
import com.zaltatro.android.kuqun.kuqunchat.dialog.GroupBattleSettingDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunLiveSeat;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.entities.SingingStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.event.ClearEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveSeatEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.LongEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberListEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.NameEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.RefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.UserEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.UserOperateEvent;
import com.zaltatro.android.kuqun.kuqunchat.game.GameStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.TwoButtonDialog;
import com.zaltatro.android.kuqun.kuqunchat.m.HatEventMessage.HatItem;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatDispatcher;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.guide.HeartBeatAltTipsView;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.guide.HeartBeatTipsView;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.helper.check.RealNameCheckHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event.TimedEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.anim.LinkAnimController;
import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.AnswerCallback;
import com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive.DoubleLiveView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.event.LinkEvent;
import com.zaltatro.android.kuqun.kuqunchat.linklive.event.LinkMicResultEvent;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuQunMultiLiveSeatDelegate;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingLiveConfigManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingleLiveNotice;
import com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle.NewSingleLiveView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.view.LinkLiveView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.view.LinkLiveViewImpl;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunAutoLinkBean;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunDataEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunIdPair;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunTypeEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveMessage;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.kuqunchat.popwindow.KuqunShakeTipPopupWindow;
import com.zaltatro.android.kuqun.kuqunchat.roompool.VoiceNullHelper;
import com.zaltatro.android.kuqun.kuqunchat.seat.event.SeatRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.sing.view.SingStatusRenderer;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter.KuqunSlideBarAdapter;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextEvent;
import com.zaltatro.android.kuqun.kuqunchat.zego.ZegoDownloadFinishEvent;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.kuqun.main.topic.event.TopicRefreshEvent;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelView2;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelLiveStarInfo;
import com.zaltatro.android.kuqun.officialchannel.jump.GroupParams;
import com.zaltatro.android.kuqun.officialchannel.jump.GroupArgs;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.bean.RtmpInfo;
import com.zaltatro.android.kuqun.player.protocol.RtmpAddrProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.zego.ZegoKuqunUtil;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userCenter.UserRecordSnapshot;
import com.zaltatro.common.useraccount.IntHolder;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRequest;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.MicVolumeEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PartyMicEvent;
import com.zaltatro.dorvatia.modul.yusheng.micheck.YSMicChecker;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.YushengAccount;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.miniprogram.event.YSMPMicCheckEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 管理连麦的逻辑
 */
public class LinkLivePresenter implements LinkLiveCallbacks.SeatCallback {

    /**
     * Time of the last fetchLiveInfo request in milliseconds. A request less than 30 seconds after
     * it is dropped; starting at zero lets the first call through.
     */
    private long lastFetchTime;
    private LinkAnimController animController;
    private LinkLiveCallbacks.LinkLiveListener doubleLiveView;
    private MultiLiveContract.SeatView seatView;
    private LinkLiveView linkLiveView;
    private OfficialChannelView2 channelView;
    private NewSingleLiveView newSingleView;
    private View rootView;
    private LinearLayout linkLayout;
    private LinearLayout seatContainer;
    /**
     * Last state given to isSameLiveState, which only tells whether it and the new state are both
     * 4 or both not 4. It starts at 0, so the first state 4 counts as a change.
     */
    private int lastLiveState;
    private RealNameCheckHelper realNameHelper;
    /**
     * Last state accepted by onLiveStateChanged. It is stored before the early returns, so a
     * skipped transition still becomes the baseline for the next call.
     */
    private int liveState;
    /**
     * pendingType, pendingSeat and pendingFlag hold the request saved by onLinkAgreed, so that an
     * IntHolder or UserRequest event can replay it through onSeatUpdated. resetPendingRequest sets
     * the seat back to -1 and the other two to zero and false.
     */
    private int pendingType;
    private int pendingSeat;
    private boolean pendingFlag;
    /**
     * Set once a phone-binding check returns the pass value 5. From then on, both phone checks
     * skip the background account lookup for the rest of this instance.
     */
    private boolean phoneChecked;
    /**
     * While true, showLinkPanel does nothing and setLinkPaused hides the seat container, so no
     * live state change can bring the area back until the flag is cleared.
     */
    private boolean linkPaused;
    /**
     * Action stored by requestLinkSeat. It is posted through the link view once a type 6 request
     * clears all checks.
     */
    private Runnable pendingAction;
    private KuqunShakeTipPopupWindow shakeTipPopup;
    /**
     * False between disableLiveArea and enableLiveArea. While it is false, the live state handler
     * skips turning on the seat loading state.
     */
    private boolean liveAreaEnabled = true;
    /**
     * Handler on the main looper, so delayRunnable always touches seatContainer on the UI thread,
     * whichever thread schedules it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Plain flag read through isLinkWindowEnabled. The constructor turns it on for room type 2 and
     * onAutoLinkReset turns it off.
     */
    private boolean linkEnabled = false;
    /**
     * Set only when delayRunnable actually runs. scheduleDelayed clears it first, so a cancel
     * before the delay ends leaves it false.
     */
    private boolean delayReady = false;
    /**
     * Shows the seat container when the delay set by scheduleDelayed ends. setLinkAreaVisible
     * cancels it, so an explicit show or hide made in between is not overridden later.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            delayReady = true;
            seatContainer.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Makes scheduleEnterRoomMessage post its local message only once. onRelease and
     * onAutoLinkReset clear it so the message can be posted again.
     */
    private boolean enterReported = false;
    /** True while the room's ktv chorus panel is shown (set by the chorus panel). */
    private boolean chorusEnabled;
    private KuQunChatFragment chatFragment;
    private SubscriptionManager subscriptionManager;

    /**
     * The fragment is stored before initViews because the animation controller and the link view
     * built there take it. Room type 2 starts with the link window enabled. Registering on the bus
     * comes last, so handlers only run once the views built in initViews exist.
     */
    public LinkLivePresenter(KuQunChatFragment delegate, View rootView) {
        this.chatFragment = delegate;
        initViews(rootView);
        subscriptionManager = SubscriptionManager.getInstance();
        if (delegate.roomType == 2) {
            setLinkWindowEnabled(true);
        }
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    public void setAnimPlaying(boolean playing) {
        animController.setAnimPlaying(playing);
    }

    /**
     * Applies seatMode only while the room is in the seat-list mode and a seat view already
     * exists; it never creates one.
     */
    public void refreshSeatModeOne(int seatMode) {
        if (GroupStatusManager.getInstance().isSeatListMode() && hasSeatView()) {
            seatView.enterSeatMode(seatMode);
        }
    }

    /**
     * Same as refreshSeatModeOne, but gated on the alternate seat mode.
     */
    public void refreshSeatModeTwo(int seatMode) {
        if (GroupStatusManager.getInstance().isAltSeatMode() && hasSeatView()) {
            seatView.enterSeatMode(seatMode);
        }
    }

    /** The ktv chorus panel is shown: the seat rows switch to the chorus seats. */
    public void enterChorusMode() {
        // Unlike the refresh methods, this builds the seat view when it is missing, so the chorus
        // layout can appear before any seat list has arrived. It does not set chorusEnabled; that
        // flag comes through setChorusEnabled.
        ensureSeatView();
        if (hasSeatView()) {
            seatView.enterSeatMode(KuQunMultiLiveSeatDelegate.KuqunMultiLiveSeatMode.CHORUS_LAYOUT);
        }
    }

    /**
     * The ktv chorus panel is gone: the seat rows go back to the seat mode the room is in now
     * (plain multiple seats instead of the chorus seats). Nothing when chorus mode was not on.
     */
    public void exitChorusMode() {
        if (!chorusEnabled || !hasSeatView()) {
            return;
        }
        // Example: when the remembered mode is CHORUS_LAYOUT it falls back to MULTIPLE_SEATS, so
        // leaving the chorus never re-enters the chorus layout. Any other mode is reapplied as it
        // is.
        int seatMode = KuQunMultiLiveSeatDelegate.getCurrentSeatMode();
        if (seatMode == KuQunMultiLiveSeatDelegate.KuqunMultiLiveSeatMode.CHORUS_LAYOUT) {
            seatMode = KuQunMultiLiveSeatDelegate.KuqunMultiLiveSeatMode.MULTIPLE_SEATS;
        }
        seatView.enterSeatMode(seatMode);
    }

    public void setChorusEnabled(boolean enabled) {
        this.chorusEnabled = enabled;
    }

    /**
     * Puts the link back to its start: chorus mode off, no pending link request, the link button
     * reset and the seat rows reset and resumed.
     */
    public void reset() {
        chorusEnabled = false;
        // Clearing the pending request first means a late IntHolder or UserRequest event can no
        // longer replay an old seat request after the reset.
        resetPendingRequest();
        LinkLiveView linkLiveView = this.linkLiveView;
        if (linkLiveView != null) {
            linkLiveView.reset();
        }
        resetSeatView();
    }

    /**
     * Passes true only when speaking is true and the room is in the two-person link mode. Without
     * a double live view nothing happens.
     */
    private void refreshDoubleLiveSpeaking(boolean speaking) {
        if (hasDoubleLive()) {
            doubleLiveView.refreshLinkState(speaking && GroupStatusManager.getInstance().isLiveLinkTwo());
        }
    }

    /**
     * Official channel only. The seat shows speaking only when the channel's group status is
     * enabled, and it is keyed by the channel's live user id.
     */
    private void refreshChannelSpeaking(boolean speaking) {
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            OfficialChannelView2 channelView = this.channelView;
            if (channelView != null) {
                channelView.updateSeat(speaking && YSChannelManager.INSTANCE.isGroupStatusEnabled(), YSChannelManager.INSTANCE.getLiveKugouId());
            }
        }
    }

    private void setDoubleLiveSpeaking(boolean speaking, boolean isOwner) {
        if (hasDoubleLive()) {
            doubleLiveView.onLinkModeChanged(speaking, isOwner);
        }
    }

    /**
     * Unlike refreshChannelSpeaking, this does not check for an official channel; the caller in
     * the sound handler does that first.
     */
    private void updateChannelSeat(boolean speaking, long uid) {
        OfficialChannelView2 channelView = this.channelView;
        if (channelView != null) {
            channelView.updateSeat(speaking, uid);
        }
    }

    /**
     * The seat view gets mic on only when liveMode is set, the room is multi-live and
     * isLinkEnabled holds, so a hidden or covered area always reports mic off.
     */
    private void refreshSeatMicOn(boolean liveMode) {
        if (hasSeatView()) {
            seatView.setMicOn(liveMode && GroupStatusManager.getInstance().isMultiLiveMode() && isLinkEnabled());
        }
    }

    /**
     * Showing builds the double live view on demand. Hiding never builds one and only reaches a
     * view that already exists.
     */
    private void setDoubleLiveVisible(boolean visible) {
        if (visible) {
            createDoubleLive();
        }
        if (hasDoubleLive()) {
            doubleLiveView.onPlayStateChanged(visible);
        }
    }

    public void onMemberUpdated(KuQunMember member) {
        if (hasDoubleLive()) {
            doubleLiveView.onMemberJoined(member);
        }
    }

    /**
     * Pushes a changed nickname to every view that may hold the user: the double live and
     * multi-seat views whenever they exist, the new single view only in new single live, and the
     * channel view only in an official channel.
     */
    private void onNicknameChanged(String nickname, long uid) {
        if (hasDoubleLive()) {
            doubleLiveView.onInviteReceived(nickname, uid);
        }
        if (hasSeatView()) {
            seatView.setUserNickname(uid, nickname);
        }
        if (GroupStatusManager.getInstance().isNewSingleLive()) {
            NewSingleLiveView newSingleView = this.newSingleView;
            if (newSingleView != null) {
                newSingleView.updateSeatNickname(nickname, uid);
            }
        }
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            OfficialChannelView2 channelView = this.channelView;
            if (channelView != null) {
                channelView.updateSeatName(nickname, uid);
            }
        }
    }

    /**
     * Builds the double live view first, so the restore also works when the view was never
     * created.
     */
    private void restoreDoubleLink(long uid) {
        createDoubleLive();
        if (hasDoubleLive()) {
            doubleLiveView.onUserRemoved(uid);
        }
    }

    /**
     * The view object is kept after the reset, so hasDoubleLive stays true and later updates still
     * reach it.
     */
    private void releaseDoubleLive() {
        if (hasDoubleLive()) {
            doubleLiveView.onLinkReset();
        }
    }

    // 只比较新旧状态是否同为 4（或同不为 4）
    private boolean isSameLiveState(int state) {
        // Example: states 4 then 8 count as a change, while 5 then 3 do not, since only 4 is
        // compared. The new state is stored in both cases.
        boolean wasLinking = this.lastLiveState == 4;
        boolean isLinking = state == 4;
        this.lastLiveState = state;
        return wasLinking == isLinking;
    }

    /**
     * Posts a member state event only when isSameLiveState reports a crossing into or out of state
     * 4 and the user is known: 4 posts true and 5 posts false. Any other state only updates the
     * stored baseline. For example, 4, 5, 5 posts true, then false, then nothing.
     */
    private void postMemberEvent(int state, long uid) {
        if (isSameLiveState(state)) {
            return;
        }
        if (uid > 0L) {
            KuQunMember member = KuQunMemberHelper.getMember(uid);
            if (member != null) {
                if (state == 5) {
                    EventBus.getDefault().post(new MemberStateEvent(false, member));
                } else if (state == 4) {
                    EventBus.getDefault().post(new MemberStateEvent(true, member));
                }
            }
        }
    }

    /**
     * 0 when no double live view has been created.
     */
    public long getLinkedUserId() {
        if (hasDoubleLive()) {
            return doubleLiveView.getUserId();
        }
        return 0L;
    }

    /**
     * Relies on linkLiveView, which initViews always builds. The double live view, if any,
     * receives the same flag as its mic toggle.
     */
    public void setLinkViewEnabled(boolean enable) {
        linkLiveView.setButtonEnabled(enable);
        if (hasDoubleLive()) {
            doubleLiveView.onMicToggled(enable);
        }
    }

    /**
     * Fans one mic flag out to the double live, multi-seat and official channel views, each with
     * its own extra mode condition.
     */
    public void refreshAllForMic(boolean on) {
        refreshDoubleLiveSpeaking(on);
        refreshSeatMicOn(on);
        refreshChannelSpeaking(on);
    }

    public void refreshAnim(boolean play) {
        animController.refreshAnim(play);
    }

    @Override
    public boolean isLinkEnabled() {
        // All three must hold: the fragment shows the live area, the input panel is closed and the
        // seat container is visible.
        return chatFragment.isLiveAreaShown() && !chatFragment.isInputShowing()
                && seatContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isMicEnabled() {
        return chatFragment.isLiveAreaShown();
    }

    /**
     * 声音相关的监听
     *
     * @param groupId  回调所属的群
     * @param userIds  有说话的用户的id
     * @param volumes  对应的声音强度
     */
    public void onSoundLevelChanged(int groupId, long[] userIds, int[] volumes) {
        // Null or mismatched arrays are ignored entirely, because each user id is paired with the
        // volume at the same index.
        if (userIds != null && volumes != null && userIds.length == volumes.length) {
            if (KgLog.isLogEnabled()) {
                KgLog.verbose("KuqunLinkLivePresenter",
                        "zegoPlaySoundChange :" + Arrays.toString(userIds) + " : " + Arrays.toString(volumes));
            }
            int currentGroupId = GroupStatusManager.getInstance().getGroupId();
            // A group id of 0 is accepted as the current room. Any other id must be the current
            // group or the current official channel room; otherwise the callback belongs to an
            // earlier room and is dropped.
            if (groupId != 0 && groupId != currentGroupId && !OfficialChannelHelper.INSTANCE.isCurrentChannelRoom(groupId)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.error("KuqunLinkLivePresenter",
                            "zegoPlaySoundChange -上一个群的回调:" + currentGroupId + " " + groupId);
                }
                return;
            }
            for (int i = 0; i < userIds.length; i++) {
                long userid = userIds[i];
                int volume = volumes[i];
                // Stays true when the user's seat was found for the current mode. It turns false
                // for a user who is not on a seat or who is the two-person link partner, and in
                // game type 8 such users go to the across battle notifier below.
                boolean isQuickHandle = true;
                // A volume above 7 counts as speaking: 8 lights the seat, while 7 or 0 turns it
                // off.
                boolean speaking = volume > 7;
                // The owner, or the official channel's live user, drives the owner head, the
                // basic-mode animation and the owner speaking flag. The per-seat branches below
                // still run for the same id.
                if (userid == GroupStatusManager.getInstance().getOwnerId()
                        || YSChannelManager.INSTANCE.isLiveFor(userid)) {
                    setDoubleLiveSpeaking(speaking, true);
                    if (isBasicLiveMode()) {
                        animController.setAnimPlaying(speaking);
                    }
                    // The owner speaking flag is only recorded while the local user is on a mic.
                    if (KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
                        GroupStatusManager.getInstance().setOwnerSpeaking(speaking);
                    }
                    if (GroupStatusManager.getInstance().isNewSingleLive()) {
                        NewSingleLiveView newSingleView = this.newSingleView;
                        if (newSingleView != null) {
                            newSingleView.setHeadActive(speaking);
                        }
                    } else if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
                        OfficialChannelView2 channelView = this.channelView;
                        if (channelView != null && channelView.seatLayoutView != null) {
                            this.channelView.seatLayoutView.setHeadActive(speaking);
                        }
                    }
                }
                if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
                    updateChannelSeat(speaking, userid);
                    if (KuQunGroupMembersManager.getInstance().isOnMic(userid)) {
                        // Seats are found 1-based and the views index them from 0, so seat 1
                        // becomes index 0.
                        int seat = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(userid) - 1;
                        OfficialChannelView2 channelView = this.channelView;
                        if (channelView != null && channelView.seatLayoutView != null) {
                            this.channelView.seatLayoutView.setSeatSpeaking(seat, speaking);
                        }
                    } else {
                        isQuickHandle = false;
                    }
                } else if (GroupStatusManager.getInstance().isLiveLinkTwo()
                        && KuQunGroupMembersManager.getInstance().isInLink(userid)) {
                    setDoubleLiveSpeaking(speaking, false);
                    isQuickHandle = false;
                } else if (GroupStatusManager.getInstance().isNewSingleLive()) {
                    if (KuQunGroupMembersManager.getInstance().isOnMic(userid)) {
                        int seat = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(userid) - 1;
                        NewSingleLiveView newSingleView = this.newSingleView;
                        if (newSingleView != null) {
                            newSingleView.setSeatSpeaking(seat, speaking);
                        }
                    } else {
                        isQuickHandle = false;
                    }
                } else if (KuQunGroupMembersManager.getInstance().isOnMic(userid)) {
                    int seat = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(userid) - 1;
                    if (hasSeatView()) {
                        seatView.setSeatSpeaking(seat, speaking);
                    }
                } else {
                    isQuickHandle = false;
                }
                // In heart beat mode, only the user currently chosen by the heart beat manager is
                // forwarded.
                if (GroupStatusManager.getInstance().isHeartBeatMode()
                        && userid == HeartBeatManager.instance.getCurrentUserId()) {
                    HeartBeatDispatcher.instance.onSpeakingChanged(speaking);
                }
                if (!isQuickHandle && GroupStatusManager.getInstance().isGameType8()) {
                    AcrossBattleUtil.INSTANCE.notifyMicChanged(userid, speaking);
                }
                // Party rooms get a volume event only while the user is speaking, so silence
                // produces no event.
                if (GroupStatusManager.getInstance().isPartyRoom() && speaking) {
                    EventBus.getDefault().post(new MicVolumeEvent(volume, userid));
                }
                if (userid > 0L) {
                    chatFragment.onUserSpeaking(userid, speaking);
                }
                // The local user is reported through onSelfSpeaking in addition to onUserSpeaking.
                if (userid > 0L && userid == UserInfoHelper.getUserId()) {
                    chatFragment.onSelfSpeaking(speaking);
                }
            }
        }
    }

    public void hideSeatTips() {
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.hideTips();
        }
    }

    public void setRecordingState(boolean state) {
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.setRecording(state);
        }
    }

    // 设置某个麦位的说话状态
    public void setSeatSpeaking(int seat, boolean speaking) {
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.setSeatSpeaking(seat, speaking);
        }
    }

    /**
     * True when none of multi-live, two-person link, ktv game or new single live is active; only
     * then does the owner's voice drive the link animation.
     */
    private boolean isBasicLiveMode() {
        return !GroupStatusManager.getInstance().isMultiLiveMode()
                && !GroupStatusManager.getInstance().isLiveLinkTwo()
                && !GroupStatusManager.getInstance().isKtvGame()
                && !GroupStatusManager.getInstance().isNewSingleLive();
    }

    public int getLinkStatus() {
        return linkLiveView.getLinkStatus();
    }

    /**
     * @param liveState 直播状态
     * @param userId    如果是连麦，就是对面的用户id
     */
    public void onLiveStateChanged(int liveState, long userId) {
        // Storing the new state before the checks makes a repeated call with the same value a
        // no-op.
        int lastState = this.liveState;
        this.liveState = liveState;
        if (lastState == liveState) {
            return;
        }
        // A change from 5 straight to 3 is dropped without touching any view.
        if (lastState == 5 && liveState == 3) {
            return;
        }
        // In an official channel only state 9 gets through; every other state returns here.
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel() && liveState != 9) {
            return;
        }
        LinkAnimController animController = this.animController;
        boolean officialLive = false;
        // The animation container is hidden for every state that passes the checks; the cases
        // below decide the rest.
        animController.setContainerVisible(false);
        if (KgLog.isDebugEnabled()) {
            KgLog.debug("janedoe-StateChange tracelog", "updateUIForLiveStateChange:" + liveState);
        }
        switch (liveState) {
            // In multi-live mode, state 1 returns here after the container was hidden. Channel
            // visibility, layout margins and the topic refresh at the end are then skipped.
            case 1:
                if (GroupStatusManager.getInstance().isMultiLiveMode()) {
                    return;
                }
                hideNewSingleSeats(true);
                showLinkPanel();
                setSeatViewRunning(true);
                setSeatLoading(false);
                // The double live view is built and restored for the linked user before the mic
                // flags are refreshed, so refreshAllForMic reaches it.
                restoreDoubleLink(userId);
                refreshAllForMic(true);
                setAnimPlaying(false);
                // Reports the linked user as state 4 although the live state is 1, so
                // postMemberEvent posts a true member event on the first change.
                postMemberEvent(4, userId);
                break;
            // State 2 freezes and pauses the seats, which also releases the double live view, and
            // hides the double view. The mic flag is refreshed for the multi-seat view only.
            case 2:
                hideNewSingleSeats(true);
                if (liveAreaEnabled) {
                    setSeatLoading(true);
                }
                setDoubleLiveVisible(false);
                setSeatViewRunning(false);
                pauseSeatArea();
                setAnimPlaying(false);
                refreshDoubleLiveSpeaking(false);
                refreshSeatMicOn(true);
                break;
            // State 3 hides the link area, releases the double view, turns every mic flag off,
            // plays the animation and reports the partner as leaving state 4.
            case 3:
                hideLinkArea();
                releaseDoubleLive();
                hideNewSingleSeats(true);
                refreshAllForMic(false);
                setAnimPlaying(true);
                postMemberEvent(5, userId);
                break;
            // States 4 and 8 share one path: the seat view is built and frozen, shows loading
            // while the live area is enabled, and the link panel is shown.
            case 4:
            case 8:
                if (liveAreaEnabled) {
                    setSeatLoading(true);
                }
                setSeatViewRunning(false);
                hideNewSingleSeats(true);
                setDoubleLiveVisible(false);
                showLinkPanel();
                setAnimPlaying(false);
                refreshDoubleLiveSpeaking(false);
                refreshSeatMicOn(true);
                break;
            // State 5 ends a link fully: the area is hidden, the animation plays, the seats are
            // cleared and reset, and the partner is reported as leaving.
            case 5:
                hideLinkArea();
                hideNewSingleSeats(true);
                setAnimPlaying(true);
                resetSeatArea();
                postMemberEvent(5, userId);
                break;
            // State 6 also closes the seat request state through onSeatClosed(2) and leaves the
            // animation off.
            case 6:
                releaseDoubleLive();
                onSeatClosed(2);
                resetSeatArea();
                hideNewSingleSeats(true);
                hideLinkArea();
                setAnimPlaying(false);
                break;
            // State 7 clears the seat data but keeps the seat view running and not loading, and
            // plays the animation.
            case 7:
                hideNewSingleSeats(true);
                setSeatViewRunning(true);
                setSeatLoading(false);
                KuQunGroupMembersManager.getInstance().clearSeats();
                postMemberEvent(5, userId);
                setAnimPlaying(true);
                hideLinkArea();
                break;
            // State 9 tears down the other seat views and shows the official channel area.
            // ensureChannelView builds that view only in an official channel.
            case 9:
                this.animController.setAnimPlaying(false);
                this.animController.setContainerVisible(false);
                setDoubleLiveVisible(false);
                releaseDoubleLive();
                resetSeatArea();
                hideNewSingleSeats(true);
                setAnimPlaying(false);
                ensureChannelView();
                showLinkPanel();
                break;
            // State 10 clears every other view and loads the new single seats with force.
            case 10:
                this.animController.setAnimPlaying(false);
                this.animController.setContainerVisible(false);
                KuQunGroupMembersManager.getInstance().clearSeats();
                setDoubleLiveVisible(false);
                releaseDoubleLive();
                resetSeatArea();
                setAnimPlaying(false);
                loadNewSingleSeats(true);
                showLinkPanel();
                break;
            default:
                break;
        }
        // Only state 9 shows the channel view; every other state that reaches this point hides it.
        setChannelVisible(liveState == 9 ? true : officialLive);
        // A null argument makes applyLinkLayoutParams read the current params, so the top margin
        // follows the seat count just set up.
        applyLinkLayoutParams((RelativeLayout.LayoutParams) null);
        postTopicEvent(liveState);
    }

    private void postTopicEvent(int liveState) {
        EventBus.getDefault().post(new TopicRefreshEvent());
    }

    /**
     * Seat data is cleared before the view is reset, so the reset draws empty seats. The view also
     * becomes interactive and leaves the loading state.
     */
    private void resetSeatArea() {
        KuQunGroupMembersManager.getInstance().clearSeats();
        setSeatViewRunning(true);
        if (hasSeatView()) {
            seatView.resetSeats();
        }
        setSeatLoading(false);
    }

    /**
     * Hides the container, which also cancels a pending delayed show, and tells the fragment the
     * live layout is gone while keeping its current full-screen mode.
     */
    private void hideLinkArea() {
        setLinkAreaVisible(false);
        KuQunChatFragment fragment = chatFragment;
        fragment.updateLiveLayout(false, fragment.isFullScreenMode());
    }

    /**
     * Does nothing while linkPaused. Otherwise it shows the area, resets the fragment's live
     * layout, hides a PK panel that is showing and aligns the live area by liveAreaEnabled.
     */
    private void showLinkPanel() {
        if (linkPaused) {
            return;
        }
        setLinkAreaVisible(true);
        chatFragment.resetLiveLayout();
        if (chatFragment.getPkDelegate() != null && chatFragment.getPkDelegate().isPkShowing()) {
            chatFragment.getPkDelegate().setPkVisible(false);
        }
        chatFragment.alignLiveAreaTop(liveAreaEnabled);
    }

    public void setLinkAreaVisible(boolean visible) {
        // Cancelling after setting the visibility means a delay posted by scheduleDelayed cannot
        // reopen the container after this explicit call.
        seatContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        cancelDelayed();
    }

    /** Whether the seat area is shown now. */
    public boolean isLinkAreaVisible() {
        return seatContainer != null && seatContainer.getVisibility() == View.VISIBLE;
    }

    public void hideSeatContainer() {
        // Unlike setLinkAreaVisible, this leaves any pending delayed show in place.
        seatContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the list on every call from the built-in types 201 to 205, 208 and 209, plus the
     * comma-separated numbers in the LINK_DELAY_TYPES config. An entry that does not parse, such
     * as "abc" or " 210" with a space, is logged and skipped, so the config "210,abc" adds only
     * 210. A failure reading the config leaves just the built-in types.
     */
    public boolean isShowDelayType(int type) {
        List<Integer> delayTypes = new ArrayList<>();
        delayTypes.add(Integer.valueOf(201));
        delayTypes.add(Integer.valueOf(202));
        delayTypes.add(Integer.valueOf(203));
        delayTypes.add(Integer.valueOf(204));
        delayTypes.add(Integer.valueOf(205));
        delayTypes.add(Integer.valueOf(208));
        delayTypes.add(Integer.valueOf(209));
        try {
            String list = AppConfig.getInstance().getString(KuqunConfigKeys.LINK_DELAY_TYPES);
            if (!TextUtils.isEmpty(list)) {
                for (String s : list.split(",")) {
                    try {
                        delayTypes.add(Integer.valueOf(Integer.parseInt(s)));
                    } catch (Exception e) {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.info("KuqunLinkLivePresenter", "needShowDelay, e1 = " + e);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            if (KgLog.isDebugEnabled()) {
                KgLog.info("KuqunLinkLivePresenter", "needShowDelay, e2 = " + e2);
            }
        }
        if (delayTypes.contains(type)) {
            return true;
        }
        return false;
    }

    public void cancelDelayed() {
        mainHandler.removeCallbacks(delayRunnable);
    }

    /**
     * Clears delayReady and posts the runnable on the main handler, so seatContainer is shown
     * after delay milliseconds unless cancelDelayed runs first.
     */
    public void scheduleDelayed(long delay) {
        delayReady = false;
        mainHandler.postDelayed(delayRunnable, delay);
    }

    /**
     * Shows the channel view only when asked and the room is an official channel. With no channel
     * view nothing happens; it is never created here.
     */
    private void setChannelVisible(boolean visible) {
        OfficialChannelView2 channelView = this.channelView;
        if (channelView == null) {
            return;
        }
        channelView.setRootVisible(visible && YSChannelManager.OfficialChannelChecker.isOfficialChannel());
    }

    /**
     * Builds the seat view if needed, so a seat update that arrives before any live state still
     * has a view to land in.
     */
    public void updateSeatInfo(int seat, KuQunMultiLiveSeatInfo info) {
        ensureSeatView();
        if (hasSeatView()) {
            seatView.updateSeat(seat, info);
        }
    }

    public void updateSeatList(List<KuQunLiveSeat> seats, boolean loading) {
        ensureSeatView();
        if (hasSeatView()) {
            seatView.updateSeatList(seats, loading);
        }
    }

    /**
     * Only a true value creates the seat view; clearing the loading state never builds one.
     */
    public void setSeatLoading(boolean loading) {
        if (loading) {
            ensureSeatView();
        }
        if (hasSeatView()) {
            seatView.setLoading(loading);
        }
    }

    /**
     * Freezing builds the view first, so it starts non-interactive. Unfreezing only touches a view
     * that already exists.
     */
    private void setSeatViewRunning(boolean running) {
        if (!running) {
            ensureSeatView();
            MultiLiveContract.SeatView seatView = this.seatView;
            if (seatView != null) {
                seatView.setInteractive(false);
            }
        } else {
            MultiLiveContract.SeatView seatView = this.seatView;
            if (seatView != null) {
                seatView.setInteractive(true);
            }
        }
    }

    /**
     * The channel view is created once, and only in an official channel. The theme color is
     * reapplied on every call.
     */
    private void ensureChannelView() {
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            if (channelView == null) {
                channelView = new OfficialChannelView2(chatFragment, this, seatContainer);
            }
            int theme = KuQunThemeColors.getDefaultBackgroundColor(chatFragment.getHostActivity());
            channelView.setSeatStatus(theme);
        }
    }

    public void updateChannelSeats(List<KuQunLiveSeat> seats) {
        ensureChannelView();
        if (channelView.seatLayoutView != null) {
            channelView.seatLayoutView.bindSeatList(seats);
        }
    }

    /**
     * Unlike ensureChannelView, this creates the view in any mode. The theme color is reapplied
     * each time.
     */
    private void ensureNewSingleView() {
        if (newSingleView == null) {
            newSingleView = new NewSingleLiveView(chatFragment, this, seatContainer, false);
        }
        int theme = KuQunThemeColors.getDefaultBackgroundColor(chatFragment.getHostActivity());
        newSingleView.updateSeatVolume(theme);
    }

    /**
     * The force flag is passed straight to the view's loadSeatList.
     */
    private void loadNewSingleSeats(boolean force) {
        ensureNewSingleView();
        newSingleView.loadSeatList(force);
    }

    private void hideNewSingleSeats(boolean hide) {
        NewSingleLiveView newSingleView = this.newSingleView;
        if (newSingleView != null) {
            newSingleView.hideSeatList(hide);
        }
    }

    public void bindNewSingleSeats(List<KuQunLiveSeat> seats) {
        ensureNewSingleView();
        newSingleView.bindSeatList(seats);
    }

    /**
     * Refreshes the new single and channel seat lists when they exist; the multi-seat view is not
     * touched.
     */
    public void refreshSeatViews() {
        NewSingleLiveView newSingleView = this.newSingleView;
        if (newSingleView != null) {
            newSingleView.refreshSeatList();
        }
        OfficialChannelView2 channelView = this.channelView;
        if (channelView != null && channelView.seatLayoutView != null) {
            this.channelView.seatLayoutView.refreshSeatList();
        }
    }

    /**
     * Routes a seat change by priority: the channel seat layout in an official channel, then the
     * new single view in new single live, then the multi-seat view. It returns the chosen view's
     * result, or false when none applies.
     */
    public boolean dispatchSeatRequest(int groupId, long uid, int seat, int action, int status) {
        OfficialChannelView2 channelView = this.channelView;
        if (channelView != null && channelView.seatLayoutView != null && YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            return this.channelView.seatLayoutView.requestSeatChange(groupId, uid, seat, action, status);
        }
        if (newSingleView != null && GroupStatusManager.getInstance().isNewSingleLive()) {
            return newSingleView.requestSeatChange(groupId, uid, seat, action, status);
        }
        if (hasSeatView()) {
            return seatView.requestSeat(groupId, uid, seat, action, status);
        }
        return false;
    }

    /**
     * Releases the double live view and pauses the seats. resetSeatView resumes them later.
     */
    private void pauseSeatArea() {
        releaseDoubleLive();
        if (hasSeatView()) {
            seatView.pauseSeats();
        }
    }

    /**
     * Turns off the live area and hides its parts. New single seats are hidden only while a PK is
     * running, and the fragment is told the live layout is gone.
     */
    public void disableLiveArea() {
        liveAreaEnabled = false;
        setSeatLoading(false);
        setDoubleLiveVisible(false);
        refreshAllForMic(false);
        setChannelVisible(false);
        hideNewSingleSeats(PkManager.getInstance().isRunning());
        chatFragment.setPkIconVisible(false);
        KuQunChatFragment fragment = chatFragment;
        fragment.updateLiveLayout(false, fragment.isFullScreenMode());
    }

    public void enableLiveArea() {
        liveAreaEnabled = true;
        // Each part comes back only for its own mode: loading for multi-live, the double view for
        // two-person link, and the new single seats when not in multi-live.
        setSeatLoading(GroupStatusManager.getInstance().isMultiLiveMode());
        setDoubleLiveVisible(GroupStatusManager.getInstance().isLiveLinkTwo());
        setChannelVisible(true);
        if (KgLog.isDebugEnabled()) {
            KgLog.info("kuqunstart",
                    "enableShowLiveArea :isNewSingleLive" + GroupStatusManager.getInstance().isNewSingleLive());
        }
        if (!GroupStatusManager.getInstance().isMultiLiveMode() && GroupStatusManager.getInstance().isNewSingleLive()) {
            loadNewSingleSeats(false);
        }
        // Mic flags are refreshed 50 ms later on the container's queue, after the views above have
        // been rebuilt.
        seatContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkLivePresenter.this.refreshAllForMic(true);
            }
        }, 50L);
        chatFragment.setPkIconVisible(PKManager.isInPk());
        // Only the plain single live mode, none of the listed modes, adjusts the fragment layout,
        // and only when the fragment allows it. Every other mode aligns the live area to the top.
        if (!GroupStatusManager.getInstance().isMultiLiveMode() && !GroupStatusManager.getInstance().isLiveLinkTwo()
                && !GroupStatusManager.getInstance().isPartyRoom()
                && !YSChannelManager.OfficialChannelChecker.isOfficialChannel()
                && !GroupStatusManager.getInstance().isNewSingleLive()) {
            if (chatFragment.isLiveLayoutAdjustable()) {
                chatFragment.updateLiveLayout(GroupStatusManager.getInstance().isLiveAreaVisible(), true);
            }
        } else {
            chatFragment.alignLiveAreaTop(true);
        }
    }

    /**
     * Clears the animation, stops the double live view, releases the seats, cancels running
     * checks, resets the link view and both heads, drops the pending request and unregisters from
     * the bus. enterReported is cleared so the entry message can be posted again.
     */
    public void onRelease() {
        LinkAnimController animController = this.animController;
        if (animController != null) {
            animController.clearAnim();
        }
        if (hasDoubleLive()) {
            doubleLiveView.onLinkStopped();
        }
        if (hasSeatView()) {
            seatView.releaseSeats();
        }
        SubscriptionManager subscriptionManager = this.subscriptionManager;
        if (subscriptionManager != null) {
            subscriptionManager.clear();
        }
        LinkLiveView linkLiveView = this.linkLiveView;
        if (linkLiveView != null) {
            linkLiveView.reset();
        }
        NewSingleLiveView newSingleView = this.newSingleView;
        if (newSingleView != null) {
            newSingleView.resetHead();
        }
        OfficialChannelView2 channelView = this.channelView;
        if (channelView != null && channelView.seatLayoutView != null) {
            this.channelView.seatLayoutView.resetHead();
        }
        resetPendingRequest();
        BusRegistry.unregister2(this);
        hideSeatTips();
        enterReported = false;
    }

    /**
     * Both containers are looked up by id from the root view. The animation controller and the
     * link view are built at once, while every seat view waits until a mode needs it.
     */
    private void initViews(View rootView) {
        this.rootView = rootView;
        linkLayout = (LinearLayout) rootView.findViewById(KuqunResources.IdRes.kuqun_link_layout);
        seatContainer = (LinearLayout) rootView.findViewById(KuqunResources.IdRes.kuqun_seat_container);
        animController = new LinkAnimController(chatFragment.getHostActivity(), this, rootView);
        linkLiveView = new LinkLiveViewImpl(chatFragment, this, rootView);
    }

    /**
     * Does nothing without a root view or when the double live view already exists, so repeated
     * calls keep the same instance.
     */
    private void createDoubleLive() {
        if (rootView != null && !hasDoubleLive()) {
            doubleLiveView = new DoubleLiveView(chatFragment, this, rootView);
        }
    }

    /**
     * An existing seat view is kept and only its open state is queried. A new one starts in the
     * seat mode the delegate class remembers and shares the fragment's group battle helper.
     */
    private void ensureSeatView() {
        if (rootView == null) {
            return;
        }
        if (hasSeatView()) {
            seatView.isSeatOpen();
        } else {
            KuQunChatFragment fragment;
            seatView = new KuQunMultiLiveSeatDelegate(KuQunMultiLiveSeatDelegate.getCurrentSeatMode(),
                    fragment = chatFragment, seatContainer, this, fragment.groupBattleHelper);
        }
    }

    /** The group battle started (true: the seats play the battle's begin animation) or ended. */
    public void setBattleMode(boolean battling) {
        if (hasSeatView()) {
            seatView.setSpeaking(battling);
        }
    }

    /** A positive attack value of the running battle plays the seats' attack animation. */
    public void showAttackValue(int attackValue) {
        if (hasSeatView()) {
            seatView.highlightSeat(attackValue);
        }
    }

    /** Shows or drops the seats' battle (attack) animation view; the next attack makes a new one. */
    public void setBattleEffectVisible(boolean visible) {
        if (hasSeatView()) {
            seatView.setRecording(visible);
        }
    }

    public boolean hasDoubleLive() {
        return doubleLiveView != null;
    }

    private boolean hasSeatView() {
        return seatView != null;
    }

    public boolean isSeatViewActive() {
        MultiLiveContract.SeatView seatView = this.seatView;
        // Needs both a seat view and an open seat state.
        return seatView != null && seatView.isSeatOpen();
    }

    /**
     * The group battle started or ended: the seat view switches to the seat mode the room is in
     * now. True when it was not shown in that mode yet (see isSeatViewActive).
     */
    public boolean updateBattleMode() {
        return isSeatViewActive();
    }

    public void showLinkSeat(int observableType) {
        LinkLiveView linkLiveView = this.linkLiveView;
        if (linkLiveView != null) {
            linkLiveView.showLinkSeat(observableType);
        }
    }

    /**
     * Applies a seat push only for a live fragment in multi-live mode while heart beat data is not
     * loading. Seat index 0 during an across battle freezes the seat view instead. Indexes 1 to 8
     * map to view seats 0 to 7, and any other index is ignored.
     */
    public void onEventMainThread(MultiSeatInitEvent seatInfo) {
        if (!chatFragment.isAlive()) {
            return;
        }
        if (!GroupStatusManager.getInstance().isMultiLiveMode()) {
            return;
        }
        if (HeartBeatManager.instance.isLoading()) {
            return;
        }
        if (AcrossBattleManager.instance.isInBattle() && seatInfo.seatIndex == 0) {
            MultiLiveContract.SeatView seatView = this.seatView;
            if (seatView != null) {
                seatView.setInteractive(false);
            }
            return;
        }
        if (hasSeatView() && seatInfo.seatIndex > 0 && seatInfo.seatIndex <= 8) {
            this.seatView.updateSeat(seatInfo.seatIndex - 1, seatInfo.seatInfo);
        }
    }

    public void resetSeatView() {
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            // The view is reset and then resumed, which also undoes the pause from pauseSeatArea.
            seatView.reset();
            this.seatView.resumeSeats();
        }
    }

    public void onDoubleLiveResume(long uid) {
        // Skipped unless the fragment is alive and the room is in two-person link mode.
        if (!this.chatFragment.isAlive()) {
            return;
        }
        if (!GroupStatusManager.getInstance().isLiveLinkTwo()) {
            return;
        }
        if (KgLog.isDebugEnabled()) {
            KgLog.debug("janedoe-resumeLink", "触发了双人头像的补救机制:" + uid);
        }
        this.chatFragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread: the restore runs only if the double live view still
                // holds this user.
                if (LinkLivePresenter.this.getLinkedUserId() == uid) {
                    if (KgLog.isDebugEnabled()) {
                        KgLog.debug("janedoe-resumeLink", "真正进行补救双人连麦的操作:" + uid);
                    }
                    LinkLivePresenter.this.restoreDoubleLink(uid);
                }
            }
        });
    }

    /**
     * False when the container is gone; otherwise true as soon as one direct child is visible. The
     * new single and channel notices use it to decide whether the area must be built first.
     */
    public boolean hasVisibleLinkChild() {
        if (seatContainer.getVisibility() == View.GONE) {
            return false;
        }
        int count = seatContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = seatContainer.getChildAt(index);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    // 设置某人静音或解除静音
    @Override
    public void onMemberMicChanged(KuQunMember member, boolean isOn) {
        // Needs a member and the local role info, and returns quietly without network. The mute
        // flag passed on is the inverse of isOn.
        if (member != null && KuQunGroupMembersManager.getInstance().getRoleInfo() != null) {
            if (!NetworkUtils.isNetworkAvailableWithContext(chatFragment.getActivity())) {
                return;
            }
            KuQunChatFragment fragment = chatFragment;
            KuqunUtils.setMemberMute(fragment, member, !isOn, fragment);
        }
    }

    @Override
    public void onLinkAgreed(final int observableType, final int seatId, final boolean isMultiple) {
        // Without network the request is not stored and no result event is posted.
        if (!this.chatFragment.isNetworkOk()) {
            this.chatFragment.showToast("网络异常，请重试");
            return;
        }
        // Saved before the checks start, so a later IntHolder or UserRequest event can replay the
        // same request.
        pendingType = observableType;
        pendingSeat = seatId;
        pendingFlag = isMultiple;
        // Only type 1 shows a progress dialog. It is dismissed in the callback below on failure,
        // or by onSeatUpdated's callback after a pass.
        if (observableType == 1) {
            this.chatFragment.showProgressDialog();
        }
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Integer>() {
                    @Override
                    public Integer call(Object o) {
                        // Runs on an IO thread. Once phoneChecked is set or the account is already
                        // bound, the lookup is skipped and 5 is returned; otherwise the account
                        // status call decides.
                        if (!LinkLivePresenter.this.phoneChecked && !YushengAccount.isPhoneBound()) {
                            return CreateRoomHelper.getAccountStatus(LinkLivePresenter.this.chatFragment.getHostActivity());
                        }
                        if (KgLog.isDebugEnabled()) {
                            KgLog.debug("janedoe-bindPhone", "已经绑定过手机,无需网络检查状态:" + YushengAccount.isPhoneBound());
                        }
                        return 5;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Any value but 5 first posts a failed link result with code 1, before the
                        // specific handling below.
                        if (integer.intValue() != 5) {
                            EventBus.getDefault().post(new LinkMicResultEvent(false, 1));
                        }
                        if (observableType == 1 && integer.intValue() != 5) {
                            LinkLivePresenter.this.chatFragment.dismissProgressDialog();
                        }
                        // 1 and 2 show error toasts, 3 opens the bind page and 4 starts binding
                        // through the account. Only 5 continues to the adult check; any other
                        // value stops after the failure event.
                        if (integer.intValue() == 1) {
                            LinkLivePresenter.this.chatFragment.showToast("获取手机绑定信息失败");
                        } else if (integer.intValue() == 2) {
                            LinkLivePresenter.this.chatFragment.showToast("网络异常，请重试");
                        } else if (integer.intValue() == 3) {
                            KuqunNavigationUtils.openBindPhone(LinkLivePresenter.this.chatFragment, "from_link_mic_kuqun");
                        } else if (integer.intValue() == 4) {
                            YushengAccount.bindPhone(LinkLivePresenter.this.chatFragment.getActivity(), "from_link_mic_kuqun");
                        } else if (integer.intValue() == 5) {
                            LinkLivePresenter.this.phoneChecked = true;
                            LinkLivePresenter.this.onSeatUpdated(observableType, seatId, isMultiple);
                        }
                    }
                }, new ErrorLoggingAction());
        // Kept in the subscription manager so onRelease can cancel a check that is still running.
        subscriptionManager.add(subscription);
    }

    /**
     * 更新连麦位置
     *
     * @param observableType 类型
     * @param seatId         要连麦的麦位
     * @param isMultiple     是否多人
     */
    @Override
    public void onSeatUpdated(final int observableType, final int seatId, final boolean isMultiple) {
        // Second step of a link request: checks adult status and opens the ID card page when the
        // helper asks for it. It then either asks for the audio permission or posts a failed
        // result with code 2.
        RealNameCheckHelper.INSTANCE.checkAdult(1, new Function2<Boolean, Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isAdult, Boolean showDialog) {
                if (showDialog) {
                    RealNameCheckHelper.INSTANCE.openIdCardPage();
                }
                // The type 1 progress dialog from onLinkAgreed is closed here on both outcomes.
                if (observableType == 1) {
                    LinkLivePresenter.this.chatFragment.dismissProgressDialog();
                }
                if (isAdult) {
                    LinkLivePresenter.this.requestAudioPermission(observableType, seatId, isMultiple);
                } else {
                    int type = observableType;
                    // Types 1 and 2 also tell the link view that the adult check failed; other
                    // types only get the event.
                    if (type == 2 || type == 1) {
                        LinkLivePresenter.this.linkLiveView.onAdultCheckFailed();
                    }
                    EventBus.getDefault().post(new LinkMicResultEvent(false, 2));
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Third step: asks for the audio permission through the adapter. When the host activity is
     * null, finishing or destroyed, nothing is requested and no result is posted. A denial shows a
     * toast and posts a failed result with code 3.
     */
    private void requestAudioPermission(final int observableType, final int seatId, final boolean isMultiple) {
        FragmentActivity activity = this.chatFragment.getHostActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            AdapterManager.getInstance().getPermissionAdapter()
                    .requestPermission(activity, true, "01c59317-c81e-11eb-8760-38f9d358fbc1", new PermissionCallback() {
                @Override
                public void onGranted() {
                    LinkLivePresenter.this.dispatchLinkAction(observableType, seatId, isMultiple);
                }

                @Override
                public void onDenied() {
                    AppContext.showToast("请同意录音权限后再试");
                    EventBus.getDefault().post(new LinkMicResultEvent(false, 3));
                }
            });
        }
    }

    /**
     * Final step after all checks, chosen by observableType: 1 applies for the seat, 2 and 5 go to
     * handleLinkRequest, 3 cancels the link, 4 opens heart beat, 6 posts the pending action, 7
     * reports a passed mic check and 8 shows the link panel for the seat. Any other type does
     * nothing.
     */
    private void dispatchLinkAction(int observableType, int seatId, boolean isMultiple) {
        if (observableType == 1) {
            LinkLiveView linkLiveView = this.linkLiveView;
            if (linkLiveView != null) {
                linkLiveView.applyLink(seatId);
            }
        } else if (observableType != 2 && observableType != 5) {
            if (observableType == 3) {
                LinkLiveView linkLiveView = this.linkLiveView;
                if (linkLiveView != null) {
                    linkLiveView.cancelLink();
                }
            } else if (observableType == 4) {
                waitAndSwitchHeartBeat();
            } else if (observableType == 6) {
                runPendingAction();
            } else if (observableType == 8) {
                LinkLiveView linkLiveView = this.linkLiveView;
                if (linkLiveView != null) {
                    linkLiveView.showLinkPanel(observableType, seatId);
                }
            } else if (observableType == 7) {
                YSMicChecker.INSTANCE.reportCheckResult(true);
            }
        } else {
            LinkLiveView linkLiveView = this.linkLiveView;
            if (linkLiveView != null) {
                linkLiveView.handleLinkRequest(observableType, isMultiple, seatId);
            }
        }
    }

    @Override
    public void onSeatClosed(int seatIndex) {
        linkLiveView.updateLinkState(seatIndex);
    }

    /**
     * 连麦列表相关的推送回调，无法处理时重新拉取
     *
     * @param op    操作类型
     * @param hatId 请求消息id
     * @param body  消息体
     */
    public void onLinkSeatEvent(int op, long hatId, String body) {
        // Seat-list rooms with a seat view apply the push directly. Otherwise the whole live info
        // is fetched again, which fetchLiveInfo limits to once per 30 seconds.
        if (GroupStatusManager.getInstance().isSeatListMode() && hasSeatView()) {
            seatView.updateSeatUser(op, body, hatId);
        } else {
            fetchLiveInfo(1);
        }
    }

    /**
     * Same routing as onLinkSeatEvent, for the hat list.
     */
    public void onHatListUpdate(List<HatItem> hats) {
        if (GroupStatusManager.getInstance().isSeatListMode() && hasSeatView()) {
            seatView.updateGiftList(hats);
        } else {
            fetchLiveInfo(1);
        }
    }

    /**
     * Clears the pause, disables the link window, stops the animation, lets the seats react and
     * allows the entry message to be posted again.
     */
    public void onAutoLinkReset() {
        linkPaused = false;
        setLinkWindowEnabled(false);
        LinkAnimController animController = this.animController;
        if (animController != null) {
            animController.setAnimPlaying(false);
        }
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.onSeatsChanged();
        }
        enterReported = false;
    }

    public void showCountdown() {
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.showCountdown();
        }
    }

    @Override
    public void onUserLinkRequest(final long userId, KuqunAutoLinkBean body, final boolean isAutoSend, int observableType) {
        // The seat is recorded before the game check, so it stays set even when canEnterGame
        // returns true and the method stops.
        KuQunGroupMembersManager.getInstance().setMemberSeat(userId, body.liveSeat);
        GameStatusManager gameStatusManager = GameStatusManager.getInstance();
        AbsBaseActivity activity = this.chatFragment.getHostActivity();
        if (gameStatusManager.canEnterGame(activity, true)) {
            return;
        }
        Bundle acceptData = ZegoKuqunUtil.getAcceptLinkApplyData(userId, body.liveSeat, observableType);
        // The flag is true only for an automatic send with a positive type. The KuqunDataEvent
        // path passes -1, so it sends false.
        acceptData.putBoolean("oldVersionUserAutoLink", isAutoSend && observableType > 0);
        LinkLiveController.fillRoomIds(acceptData);
        // Manual accepts show a progress dialog. Automatic ones stay silent, also on failure.
        if (!isAutoSend) {
            this.chatFragment.showProgressDialog();
        }
        ManageLiveHelper.answerLink(acceptData, new AnswerCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                if (success) {
                    // Single link mode without the new single config sets live status 4 and runs
                    // state 1 for the user.
                    if (GroupStatusManager.getInstance().isLiveLinkOne()) {
                        if (!NewSingLiveConfigManager.INSTANCE.isEnabled()) {
                            GroupStatusManager.getInstance().setLiveStatus(4);
                            LinkLivePresenter.this.onLiveStateChanged(1, userId);
                        }
                    } else if (GroupStatusManager.getInstance().isMultiLiveMode()) {
                        // In multi-live the reply message holds the 1-based seat: "3" becomes
                        // index 2. An empty or non-numeric reply parses to 0 and gives -1, which
                        // skips the seat update.
                        int seatId = StringUtil.parseInt(msg, 0) - 1;
                        if (seatId >= 0) {
                            KuQunMultiLiveSeatInfo info = KuQunGroupMembersManager.getInstance().assignSeatMember(seatId, userId);
                            LinkLivePresenter.this.updateSeatInfo(seatId, info);
                        }
                    }
                    // On success, updateMemberSeat runs with uiState 0, and it dismisses the
                    // progress dialog only when the link view needs a refresh.
                    LinkLivePresenter.this.updateMemberSeat(false, userId, 0);
                    return;
                }
                // A failure always closes the dialog, but its message is shown only for manual
                // accepts.
                LinkLivePresenter.this.chatFragment.dismissProgressDialog();
                if (!isAutoSend && !TextUtils.isEmpty(msg)) {
                    ToastUtils.show(LinkLivePresenter.this.chatFragment.getHostActivity(), msg);
                }
            }
        });
    }

    public void fetchLiveInfo(final int type) {
        // Example: calls at 0 s, 20 s and 31 s run only the first and the third. The time is set
        // before the request, so a failed request also blocks the next 30 seconds.
        if (System.currentTimeMillis() - lastFetchTime < 30000L) { //降频处理
            return;
        }
        lastFetchTime = System.currentTimeMillis();
        Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, RtmpInfo>() {
            @Override
            public RtmpInfo call(String s) {
                // Pulls the room's stream info on an IO thread. Only a non-empty live info string
                // reaches analysisLiveInfo on the main thread; errors are only logged.
                return new RtmpAddrProtocol(NewSingLiveConfigManager.INSTANCE.isOptionGi())
                        .requestPull(GroupStatusManager.getInstance().getGroupId(), UserInfoHelper.getUserId(), true);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RtmpInfo>() {
            @Override
            public void onNext(RtmpInfo info) {
                if (info != null && !TextUtils.isEmpty(info.getLiveInfo())) {
                    LinkLivePresenter.this.analysisLiveInfo(info.getLiveInfo(), type);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                KgLog.logThrowable("tracelog", throwable);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void analysisLiveInfo(String data, int type) {
        if (KgLog.isDebugEnabled()) {
            KgLog.error("KuqunLinkLivePresenter",
                    "tracelog analysisLiveInfo --- 因为认为数据有误，所以拉取了接口重新获得魅力信息:" + data);
        }
        // Only type 1 in multi-live uses the parsed state. Seat loading is turned on when the
        // fragment reports multi-live ready, play mode 8 first maps the seats for the across
        // battle, and then the whole list is applied as loading.
        LinkLiveUtils.LinkLiveState state = LinkLiveUtils.parseLinkLiveState(data);
        if (state != null && type == 1 && GroupStatusManager.getInstance().isMultiLiveMode()) {
            if (chatFragment.isMultiLiveReady()) {
                setSeatLoading(true);
            }
            List<KuQunLiveSeat> seats = state.seats;
            if (state.getPlayMode() == 8) {
                AcrossBattleUtil.updateSeatUsers(seats);
            }
            updateSeatList(seats, true);
        }
    }

    public void setLinkLayoutTop(boolean top) {
        // addRule replaces the layout's earlier BELOW rule. The link layout then hangs under the
        // top anchor with the top bar margin, or under the header anchor with the margin from
        // applyLinkLayoutParams.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linkLayout.getLayoutParams();
        if (top) {
            lp.addRule(RelativeLayout.BELOW, KuqunResources.IdRes.kuqun_top_anchor);
            lp.topMargin = LevelStyleHelper.getTopBarMargin();
        } else {
            lp.addRule(RelativeLayout.BELOW, KuqunResources.IdRes.kuqun_header_anchor);
            applyLinkLayoutParams(lp);
        }
        linkLayout.setLayoutParams(lp);
    }

    public void setLinkLayoutOffset(boolean offset) {
        // An offset uses the fixed dimension resource; otherwise the seat-count margin applies.
        // Both cases sit below the header anchor.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linkLayout.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, KuqunResources.IdRes.kuqun_header_anchor);
        if (offset) {
            lp.topMargin = LevelStyleHelper.getDimension(chatFragment, KuqunResources.DimenRes.kuqun_link_top_offset);
        } else {
            applyLinkLayoutParams(lp);
        }
        linkLayout.setLayoutParams(lp);
    }

    /**
     * Picks the margin from mode and seat count: the multi-seat margin when the room is not in
     * two-person link and the seat view is missing or has more than one seat, otherwise the
     * compact one. For example, a one-seat view or any double link gets the compact margin, and an
     * eight-seat view gets the multi-seat one. A null argument reads the current params.
     */
    public void applyLinkLayoutParams(RelativeLayout.LayoutParams lp) {
        if (lp == null) {
            lp = (RelativeLayout.LayoutParams) linkLayout.getLayoutParams();
        }
        boolean isDouble = GroupStatusManager.getInstance().isLiveLinkTwo();
        MultiLiveContract.SeatView local = seatView;
        boolean singleRow = !(local == null || local.getSeatCount() > 1);
        lp.topMargin = !isDouble && !singleRow ? LevelStyleHelper.getMultiSeatMargin() : LevelStyleHelper.getCompactMargin();
        linkLayout.setLayoutParams(lp);
    }

    /** Re-applies the link layout's top margin, after a view above it (a banner) changed. */
    public void refreshLinkLayout() {
        if (linkLayout != null) {
            applyLinkLayoutParams(null);
        }
    }

    /**
     * A user already on a mic asks with type 8, which shows the link panel; other users ask with
     * type 2. The phone check runs first only when the utility requires it.
     */
    public void requestSeatByMode(int seatId) {
        int type;
        if (KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
            type = 8;
        } else {
            type = 2;
        }
        if (KuqunUtils.needBindPhoneCheck()) {
            onLinkAgreed(type, seatId, false);
        } else {
            onSeatUpdated(type, seatId, false);
        }
    }

    public void onUserEnter(UserEnterMessage msg) {
        LinkLiveView linkLiveView = this.linkLiveView;
        if (linkLiveView != null) {
            linkLiveView.onMessage(msg);
        }
    }

    public void onLinkEvent(long uid, boolean permit, String requestId) {
        LinkLiveView linkLiveView = this.linkLiveView;
        if (linkLiveView != null) {
            linkLiveView.onLinkEvent(uid, permit, requestId);
        }
    }

    public void updateAgreeState(boolean needPermit) {
        // A request that needs permission is ignored during a ktv game.
        if (needPermit && isFeatureBlocked()) {
            return;
        }
        linkLiveView.onAgreeChanged(needPermit);
    }

    public void showLinkPanelSeat(int seatId, boolean isMultiple) {
        // Multi-seat panels are not shown during a ktv game.
        if (isMultiple && isFeatureBlocked()) {
            return;
        }
        linkLiveView.showSeatPanel(seatId, isMultiple);
    }

    public void dismissLinkPanel() {
        linkLiveView.dismissPanel();
    }

    /**
     * Only a ktv game blocks the link features gated by this check.
     */
    public boolean isFeatureBlocked() {
        return GroupStatusManager.getInstance().isKtvGame();
    }

    /**
     * uiState 0 removes the user from the linkers and the seats. Any other state adds the user as
     * a multi member when update is set, or as a linker otherwise. Mic counts before and after are
     * reported only when the local user was on a mic at the start.
     */
    public void updateMemberSeat(boolean update, long uid, int uiState) {
        boolean onMic = KuQunGroupMembersManager.getInstance().isSelfOnMic();
        int seatCount = onMic ? KuQunGroupMembersManager.getInstance().getMicCount() : 0;
        boolean isMe = uid == UserInfoHelper.getUserId();
        if (uiState == 0) {
            KuQunGroupMembersManager.getInstance().removeLinker(uid);
            KuQunGroupMembersManager.getInstance().removeSeatMember(uid);
            // When the local user is removed, playBattleStream(false) is called only if the battle
            // stream is not already playing.
            if (isMe && !AcrossBattleManager.instance.isBattleStreamPlaying()) {
                AcrossBattleUtil.INSTANCE.playBattleStream(false);
            }
        } else {
            if (update) {
                KuQunGroupMembersManager.getInstance().addMultiMember(uid);
            } else {
                KuQunGroupMembersManager.getInstance().addLinker(uid);
            }
            // Adding the local user while they are not on a mic closes the seat request state and
            // forgets the applied seat.
            if (isMe && !KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
                onSeatClosed(2);
                KuQunGroupMembersManager.getInstance().setApplySeat(-1);
            }
        }
        if (onMic) {
            int seatCountChange = KuQunGroupMembersManager.getInstance().getMicCount();
            VoiceNullHelper.getInstance().onMicCountChanged(seatCount, seatCountChange);
        }
        // The refresh and the dialog dismissal are posted to the UI thread, so they run after the
        // member changes above.
        if (KuQunGroupMembersManager.getInstance().needRefreshLinkView()) {
            chatFragment.runOnUi(new Runnable() {
                @Override
                public void run() {
                    LinkLivePresenter.this.refreshLinkView();
                    LinkLivePresenter.this.chatFragment.dismissProgressDialog();
                }
            });
        }
        // A local user who is off the mic after this call gets a slide-next event, which is true
        // for a non-zero uiState.
        if (!KuQunGroupMembersManager.getInstance().isSelfOnMic() && isMe) {
            EventBus.getDefault().post(SlideNextEvent.obtain(uiState != 0));
        }
        if (uid == UserInfoHelper.getUserId()) {
            EventBus.getDefault().post(new TimedEvent(uid, uiState));
        }
        PlayerCommander.refreshState();
    }

    /**
     * Runs on the UI thread. Seats 0 to 8 with status 1, 2 or 4 go to auto-accept. Anything else
     * is logged, and only seat 9 with status 2 is answered, as a heart beat link with no result
     * callback.
     */
    public void handleAutoLink(final int status, final long userId, final KuqunAutoLinkBean body) {
        this.chatFragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (body.liveSeat <= 8 && body.liveSeat >= 0) {
                    if (status == 1 || status == 2 || status == 4) {
                        KuQunMember member = KuQunMemberHelper.getMember(userId);
                        // Multi-live accepts any of these statuses; single link accepts only
                        // status 2 from the current host.
                        if (GroupStatusManager.getInstance().isMultiLiveMode()) {
                            KuQunGroupMembersManager.getInstance().addLinkMember(member);
                            ManageLiveHelper.markAutoLinked(userId, 1);
                            LinkLivePresenter.this.onUserLinkRequest(userId, body, true, status);
                        } else if (GroupStatusManager.getInstance().isLiveLinkOne() && status == 2
                                && GroupStatusManager.getInstance().isCurrentHost(userId)) {
                            if (GroupStatusManager.getInstance().isNewSingleLive()) {
                                KuQunGroupMembersManager.getInstance().addLinkMember(member);
                            } else {
                                // With exactly one linked member already, the request becomes a
                                // permit link event and is not answered here. Otherwise the member
                                // is added and always placed on seat 1.
                                if (KuQunGroupMembersManager.getInstance().getLinkedMembers().size() == 1) {
                                    LinkLivePresenter.this.onLinkEvent(userId, true, "");
                                    return;
                                }
                                KuQunGroupMembersManager.getInstance().addLinkMember(member);
                                body.liveSeat = 1;
                                LinkLivePresenter.this.onUserLinkRequest(userId, body, true, status);
                            }
                        }
                    }
                } else {
                    if (KgLog.isDebugEnabled()) {
                        KgLog.debug("kuqunlinklog", "run --- 收到非常规座位信息:" + String.valueOf(body));
                    }
                    if (body.liveSeat == 9 && status == 2) {
                        HeartBeatManager.instance.setCurrentUserId(userId);
                        Bundle acceptData = ZegoKuqunUtil.getAcceptLinkApplyData(userId, body.liveSeat, status);
                        LinkLiveController.fillRoomIds(acceptData);
                        ManageLiveHelper.answerLink(acceptData, null);
                    }
                }
            }
        });
    }

    /**
     * op 1 is a link on/off notice for users not on a mic. Info 1 closes linking, and also closes
     * the seat request when nothing is playing; info 2 opens it. Both values are stored on the
     * fragment. op 2 passes info to the link view as its mic state.
     */
    public void onLinkSwitch(int op, int info) {
        if (op == 1) {
            if (!KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
                if (info == 1) {
                    chatFragment.showToast("主播已关闭连麦功能");
                    if (!PlayerCommander.isPlaying()) {
                        onSeatClosed(2);
                        KuQunGroupMembersManager.getInstance().setApplySeat(-1);
                    }
                } else if (info == 2) {
                    chatFragment.showToast("主播已开启连麦功能");
                }
                if (info == 1 || info == 2) {
                    chatFragment.linkSwitchState = info;
                    // A pending application is redrawn, and it is marked closed first when linking
                    // was switched off.
                    if (KuQunGroupMembersManager.getInstance().isApplyPending()) {
                        if (info == 1) {
                            KuQunGroupMembersManager.getInstance().setLinkClosed(true);
                        }
                        refreshLinkView();
                    }
                }
            }
        } else if (op == 2) {
            linkLiveView.setMicState(info);
        }
    }

    public void highlightSeat(int seatIdx) {
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.highlightSeat(seatIdx);
        }
    }

    public void setRecording(boolean recording) {
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.setRecording(recording);
        }
    }

    public void setSpeaking(boolean speaking) {
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.setSpeaking(speaking);
        }
    }

    private void refreshLinkView() {
        LinkLiveView linkLiveView = this.linkLiveView;
        if (linkLiveView != null) {
            linkLiveView.showPanel();
        }
    }

    public void onEvent(LinkEvent event) {
        LinkLiveView linkLiveView = this.linkLiveView;
        if (linkLiveView != null) {
            // Opens the link panel as type 8 for the event's seat.
            linkLiveView.showLinkPanel(8, event.seatIndex);
        }
    }

    public void onEventMainThread(NewSingleLiveNotice event) {
        if (event == null) {
            return;
        }
        // When the area has no visible child yet, state 10 (new single) or state 9 (official
        // channel) runs first to build and show it. The seat list is then loaded without force.
        if (NewSingLiveConfigManager.INSTANCE.isEnabled() && GroupStatusManager.getInstance().isNewSingleLive()) {
            if (!hasVisibleLinkChild()) {
                onLiveStateChanged(10, 0L);
            }
            ensureNewSingleView();
            newSingleView.loadSeatList(false);
            newSingleView.notifySeatChanged();
        } else if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            if (!hasVisibleLinkChild()) {
                onLiveStateChanged(9, 0L);
            }
            ensureChannelView();
            channelView.seatLayoutView.loadSeatList(false);
        }
    }

    public void onEventMainThread(NameEvent newName) {
        // Only non-empty names are applied, and always to the local user's id.
        if (newName != null && !TextUtils.isEmpty(newName.getName())) {
            onNicknameChanged(newName.getName(), UserInfoHelper.getUserId());
        }
    }

    public void onEventMainThread(MemberListEvent member) {
        // Empty or null member lists are ignored.
        if (member != null && ListUtils.isNotEmpty(member.getMembers())) {
            if (hasDoubleLive()) {
                doubleLiveView.onMembersUpdated(member.getMembers());
            }
            if (hasSeatView()) {
                seatView.updateMembers(member.getMembers());
            }
        }
    }

    public void onEventMainThread(IntFlagEvent eventFlag) {
        if (eventFlag == null) {
            return;
        }
        // Type 3 reapplies the default background color to the animation and every existing seat
        // view, choosing the multi-seat or double view by mode. Type 4 asks the link view to
        // refresh its theme. Other types are ignored.
        if (eventFlag.type == 3) {
            int theme = KuQunThemeColors.getDefaultBackgroundColor(chatFragment.getHostActivity());
            if (GroupStatusManager.getInstance().isMultiLiveMode() && hasSeatView()) {
                seatView.selectSeat(theme);
            } else if (GroupStatusManager.getInstance().isLiveLinkTwo() && hasDoubleLive()) {
                doubleLiveView.onRefresh();
            }
            NewSingleLiveView newSingleView = this.newSingleView;
            if (newSingleView != null) {
                newSingleView.updateSeatVolume(theme);
            }
            OfficialChannelView2 channelView = this.channelView;
            if (channelView != null) {
                channelView.setSeatStatus(theme);
            }
            animController.playAnim(theme);
        } else if (eventFlag.type == 4) {
            LinkLiveView linkLiveView = this.linkLiveView;
            if (linkLiveView != null) {
                linkLiveView.refreshTheme();
            }
        }
    }

    public void onEventMainThread(LongEvent event) {
        // The event id is looked up as a member and muted. An unknown id gives null, which
        // onMemberMicChanged ignores.
        onMemberMicChanged(KuQunMemberHelper.getMember(event.id), false);
    }

    public void onEventMainThread(Notice msg) {
        if (msg != null) {
            // Type 4 refreshes the member. Type 7 updates the nickname (title) and the avatar
            // (content), each only when that value is non-empty.
            if (msg.type == 4) {
                if (hasDoubleLive()) {
                    doubleLiveView.onSeatAssigned(msg.targetId);
                }
                if (hasSeatView()) {
                    seatView.showUserStatus(msg.targetId);
                }
                OfficialChannelView2 channelView = this.channelView;
                if (channelView != null) {
                    channelView.updateSeatByUser(msg.targetId);
                }
                NewSingleLiveView newSingleView = this.newSingleView;
                if (newSingleView != null) {
                    newSingleView.updateSeatMember(msg.targetId);
                }
            }
            if (msg.type == 7) {
                if (!TextUtils.isEmpty(msg.title)) {
                    if (hasDoubleLive()) {
                        doubleLiveView.onInviteReceived(msg.title, msg.targetId);
                    }
                    if (hasSeatView()) {
                        seatView.setUserNickname(msg.targetId, msg.title);
                    }
                    OfficialChannelView2 channelView = this.channelView;
                    if (channelView != null) {
                        channelView.updateSeatName(msg.title, msg.targetId);
                    }
                    NewSingleLiveView newSingleView = this.newSingleView;
                    if (newSingleView != null) {
                        newSingleView.updateSeatNickname(msg.title, msg.targetId);
                    }
                }
                if (!TextUtils.isEmpty(msg.content)) {
                    if (hasDoubleLive()) {
                        doubleLiveView.onUserIdChanged(msg.targetId);
                    }
                    if (hasSeatView()) {
                        seatView.hideUser(msg.targetId);
                    }
                    OfficialChannelView2 channelView = this.channelView;
                    if (channelView != null) {
                        channelView.updateSeatLevel(msg.targetId);
                    }
                    NewSingleLiveView newSingleView = this.newSingleView;
                    if (newSingleView != null) {
                        newSingleView.updateSeatAvatar(msg.targetId);
                    }
                }
            }
        }
    }

    public void onEventMainThread(KuqunIdPair idPair) {
        // Only for the local operator in multi-live. The type comes from the first role that
        // matches, in order: owner 1, multi member 2, host 3, channel live user 4, otherwise 0.
        if (idPair != null && idPair.getOperatorId() == UserInfoHelper.getUserId()) {
            if (!GroupStatusManager.getInstance().isMultiLiveMode()) {
                return;
            }
            KuQunMember member = KuQunMemberHelper.getMember(idPair.getTargetUserId());
            if (member != null) {
                int type = 0;
                if (idPair.getTargetUserId() == GroupStatusManager.getInstance().getOwnerId()) {
                    type = 1;
                } else if (KuQunGroupMembersManager.getInstance().isMultiMember(idPair.getTargetUserId())) {
                    type = 2;
                } else if (GroupStatusManager.getInstance().isCurrentHost(idPair.getTargetUserId())) {
                    type = 3;
                } else if (YSChannelManager.INSTANCE.isLiveFor(idPair.getTargetUserId())) {
                    type = 4;
                }
                KuQunMember authority;
                // In an official channel the authority is the channel's live star. Without one, a
                // toast is shown and no dialog opens. A star missing from the member cache is
                // built from the channel info.
                if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
                    YSChannelLiveStarInfo data = YSChannelManager.INSTANCE.getLiveStarInfo();
                    if (data == null || data.getKugouId() <= 0L) {
                        KuqunUtils.showToast("暂无主播");
                        return;
                    }
                    authority = KuQunMemberHelper.getMember(data.getKugouId());
                    if (authority == null) {
                        authority = new KuQunMember(data.getKugouId());
                        authority.setName(data.getNickName());
                        authority.setImg(data.getUserLogo());
                    }
                } else {
                    authority = KuQunMemberHelper.findAdminMember();
                }
                linkLiveView.showManageDialog(authority, KuQunMemberHelper.getMember(idPair.getOperatorId()),
                        KuQunMemberHelper.wrap(member), type);
            }
        }
    }

    public void onEventMainThread(IntHolder holder) {
        // Code 103 replays the request saved by onLinkAgreed; any other value only clears it.
        if (holder != null && holder.getValue() == 103) {
            onSeatUpdated(pendingType, pendingSeat, pendingFlag);
        }
        resetPendingRequest();
    }

    public void onEventMainThread(UserRequest userRequest) {
        // A true flag replays the saved request; otherwise it is only cleared.
        if (userRequest != null && userRequest.flag) {
            onSeatUpdated(pendingType, pendingSeat, pendingFlag);
        }
        resetPendingRequest();
    }

    public void onEventMainThread(StatePair state) {
        // Only an active pair with count 1 closes linking and redraws the link view.
        if (state != null && state.active && state.count == 1) {
            KuQunGroupMembersManager.getInstance().setLinkClosed(true);
            refreshLinkView();
        }
    }

    public void onEventMainThread(KuqunTypeEvent event) {
        if (event != null) {
            refreshLinkView();
        }
    }

    public void onEventMainThread(ManageLiveChangedEvent event) {
        if (event == null) {
            return;
        }
        chatFragment.refreshManageLive();
    }

    public void onEventMainThread(KuqunDataEvent event) {
        // Only handled while the local user is on a mic. Action 1 with status 1 auto-accepts the
        // user: in multi-live on seat 0 when the across battle allows it, and in single link on
        // seat 1 when the operator is the host and no one is linked yet.
        if (event != null && KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
            if (event.getAction() == 1) {
                if (event.getStatus() == 1) {
                    if (GroupStatusManager.getInstance().isMultiLiveMode()) {
                        if (!AcrossBattleUtil.INSTANCE.canAutoLink(false)) {
                            return;
                        }
                        onUserLinkRequest(event.getUserId(), new KuqunAutoLinkBean(0), true, -1);
                    } else if (GroupStatusManager.getInstance().isLiveLinkOne()
                            && GroupStatusManager.getInstance().isCurrentHost(event.getOperatorId())
                            && KuQunGroupMembersManager.getInstance().getLinkedMembers().size() == 0) {
                        onUserLinkRequest(event.getUserId(), new KuqunAutoLinkBean(1), true, -1);
                    }
                } else if (event.getStatus() == 0) {
                    // Status 0 ends the user's link. A user who holds a seat (index above 0) gets
                    // an apply message first, and then the link audio is stopped.
                    if (KuQunGroupMembersManager.getInstance().findSeatIndexByMember(event.getUserId()) > 0) {
                        ManageLiveMessage.postLinkApplyMessage(0, event.getOperatorId(),
                                KuQunMemberHelper.getMember(event.getUserId()));
                    }
                    ManageLiveHelper.stopLinkAudio(event.getUserId());
                }
            } else if (event.getAction() == 2 || event.getAction() == 3) {
                // Actions 2 and 3 become seat actions 1 and 2; for example, 3 gives 2. The seat
                // request is sent with the event's operator, seat and status.
                int action = event.getAction() - 1;
                dispatchSeatRequest(GroupStatusManager.getInstance().getGroupId(), event.getOperatorId(),
                        event.getSeat(), action, event.getStatus());
            }
        }
    }

    public void onEventMainThread(UserOperateEvent event) {
        int type = event.getOperateType();
        // The event's result is the seat. Type 1 with the flag set requests link type 5. Type 2
        // handles self-removal. Types 3, 4 and 17 set the mic: 3 allows it, and 4 and 17 mute it.
        if (type != 1) {
            boolean success = false;
            if (type != 2) {
                if (type == 3 || type == 4 || type == 17) {
                    if (event.getResult() <= 0) {
                        return;
                    }
                    boolean allow = event.getOperateType() == 3;
                    // A result of 9 while the local user is on a mic mutes or unmutes the local
                    // mic directly. Any other seat goes through dispatchSeatRequest with status 0
                    // to allow and 1 to mute.
                    if (event.getResult() == 9 && KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
                        PlayerCommander.setMicMuted(!allow);
                        success = true;
                    } else {
                        int status = allow ? 0 : 1;
                        success = dispatchSeatRequest(chatFragment.getGroupId(), YushengAccount.getUserId(),
                                event.getResult(), 1, status);
                    }
                    // A failure from either path is reported for the local user.
                    if (!success) {
                        chatFragment.onMicOperateFailed(YushengAccount.getUserId());
                    }
                }
            } else {
                // Only the local user's own removal is handled; a zero or foreign target is
                // ignored.
                if (event.getTargetUserId() == 0L || event.getTargetUserId() != YushengAccount.getUserId()) {
                    return;
                }
                ManageLiveHelper.startLinkSeat(0, false);
            }
        } else if (event.getFlag()) {
            requestLink(5, event.getResult());
        }
    }

    public void onEventMainThread(YSMPMicCheckEvent event) {
        // A mini program mic check goes through the same checks as type 7 and ends with
        // reportCheckResult(true).
        requestLink(7, 0);
    }

    public void onEventMainThread(PartyMicEvent event) {
        if (event == null) {
            return;
        }
        // Type 0 mutes the mic when the state is 1 and unmutes it otherwise. Other types set the
        // volume to 0 for state 1 and to 100 otherwise.
        if (event.getType() == 0) {
            PlayerCommander.setMicMuted(event.getState() == 1);
        } else {
            PlayerCommander.sendVolumeOrder(event.getState() != 1 ? 100 : 0);
        }
    }

    public void onEventMainThread(final GroupArgs args) {
        // Only in multi-live. The runnable opens the battle setting dialog and posts the group
        // params when publishing succeeds. Before it runs, a running battle, heart beat, ktv game
        // or chorus is asked to be left, checked in that order.
        if (GroupStatusManager.getInstance().isMultiLiveMode()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    final GroupParams params = new GroupParams(args.getGroupId());
                    params.setLabel(args.getLabel());
                    params.setBundle(args.getBundle());
                    GroupBattleSettingDialog dialog = new GroupBattleSettingDialog(LinkLivePresenter.this.chatFragment);
                    dialog.onPublishResult(new GroupBattleSettingDialog.OnSuccessListener() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(params);
                        }
                    });
                    // Checked again when the runnable runs, because a leave flow may have run in
                    // between. Outside multi-live the params are posted at once.
                    if (GroupStatusManager.getInstance().isMultiLiveMode()) {
                        dialog.setSkipConfirm(true);
                        dialog.showWithCurrentMode((DelegateFragment) LinkLivePresenter.this.chatFragment);
                    } else {
                        EventBus.getDefault().post(params);
                    }
                }
            };
            boolean battling = GroupBattleUtils.isBattling();
            if (battling) {
                if (this.chatFragment.isAlive() && this.chatFragment.groupBattleHelper != null) {
                    // A user not yet in the battle leaves with flag 1 and delay 10, and a joined
                    // user with 0 and 0. The branch returns even when the fragment or its helper
                    // is missing, in which case nothing runs.
                    int notJoined = !GroupBattleUtils.isJoined() ? 1 : 0;
                    int delay = notJoined == 1 ? 10 : 0;
                    this.chatFragment.groupBattleHelper.confirmLeave(delay, notJoined, runnable);
                }
                return;
            }
            // Heart beat is closed first, and the runnable runs in the success callback of that
            // close.
            if (GroupStatusManager.getInstance().isHeartBeatMode()) {
                startHeartBeat(false, runnable);
                return;
            }
            if (GroupStatusManager.getInstance().isKtvGame() && this.chatFragment.isAlive()
                    && this.chatFragment.ktvRoomPanel != null) {
                this.chatFragment.ktvRoomPanel.confirmLeave(runnable);
                return;
            }
            if (GroupStatusManager.getInstance().isChorusMode() && this.chatFragment.isAlive()
                    && this.chatFragment.ktvChorusDelegate != null) {
                this.chatFragment.ktvChorusDelegate.confirmLeave(runnable);
                return;
            }
            // Fellow rooms hand over to switchRoom with a fixed room stub; the runnable is not run
            // on this path.
            if (GroupStatusManager.getInstance().isFellowRoom() && this.chatFragment.isAlive()
                    && this.chatFragment.getSlideBarDelegate() != null) {
                this.chatFragment.getSlideBarDelegate().switchRoom(GroupStatusManager.getInstance().getRoomName(),
                        new KuqunSlideBarAdapter.SwitchableRoom() {
                    @Override
                    public KuqunNoticeBuilder getCurrentEntity() {
                        return null;
                    }

                    @Override
                    public void setCurrentEntity(KuqunNoticeBuilder entity) {
                    }

                    @Override
                    public void setSwitching(boolean on) {
                    }

                    @Override
                    public void setSwitchDone(boolean on) {
                    }

                    @Override
                    public boolean isSwitchBlocked() {
                        return false;
                    }

                    @Override
                    public int getSwitchStatus() {
                        return 0;
                    }

                    @Override
                    public boolean isCurrentRoomActive() {
                        return true;
                    }
                });
                return;
            }
            runnable.run();
        }
    }

    public void onEventMainThread(UserEvent eventData) {
        // Official channel only: a flagged user is marked muted and their seat state is set to 0.
        if (eventData != null && eventData.flag && channelView != null && YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            YSChannelManager.INSTANCE.setMemberMuted(true, eventData.id);
            channelView.updateSeatState(eventData.id, 0);
        }
    }

    public void onEventMainThread(UserRecordSnapshot snapshotData) {
        // State 1 marks the user muted with seat state 0, and any other state unmuted with seat
        // state 1. The message list is redrawn as well.
        if (channelView != null && YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            boolean on = snapshotData.getState() == 1;
            YSChannelManager.INSTANCE.setMemberMuted(on, snapshotData.getUserid());
            channelView.updateSeatState(snapshotData.getUserid(), on ? 0 : 1);
            chatFragment.msgListAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(LiveSeatEvent event) {
        LinkLiveView linkLiveView = this.linkLiveView;
        if (linkLiveView != null) {
            linkLiveView.updateLinkState(3);
        }
        // The event seat becomes the applied seat only when none is set (negative), so the first
        // application wins.
        if (KuQunGroupMembersManager.getInstance().getApplySeat() < 0) {
            KuQunGroupMembersManager.getInstance().setApplySeat(event.getLiveSeat());
        }
    }

    public void onEventMainThread(ClearEvent eventData) {
        refreshSeatMembers();
    }

    public void onEventMainThread(RefreshEvent eventData) {
        if (!eventData.getNeedRefresh()) {
            return;
        }
        // New single live refreshes only the head member; other modes redraw all multi-live seats.
        if (GroupStatusManager.getInstance().isNewSingleLive()) {
            NewSingleLiveView newSingleView = this.newSingleView;
            if (newSingleView != null) {
                newSingleView.refreshHeadMember();
            }
            return;
        }
        refreshSeatMembers();
    }

    public void onEventAsync(ZegoDownloadFinishEvent event) {
        LinkLiveView linkLiveView = this.linkLiveView;
        if (linkLiveView != null) {
            linkLiveView.onDownloadFinished(event);
        }
    }

    /**
     * Redraws every seat from the member manager. An empty seat shows the reward seat while a
     * reward task is running.
     */
    private void refreshSeatMembers() {
        if (!GroupStatusManager.getInstance().isMultiLiveMode()) {
            return;
        }
        if (seatView != null) {
            KuQunMultiLiveSeatInfo[] seatInfos = KuQunGroupMembersManager.getInstance().getSeats();
            for (int i = 0; i < seatInfos.length; i++) {
                KuQunMultiLiveSeatInfo seat = seatInfos[i];
                if (seat == null && RewardTaskCache.instance.hasRunningTask()) {
                    seat = KuQunGroupMembersManager.getInstance().getRewardSeat(i);
                }
                seatView.updateSeat(i, seat);
            }
        }
    }

    private void resetPendingRequest() {
        pendingType = 0;
        pendingFlag = false;
        pendingSeat = -1;
    }

    public void loadHeartBeat() {
        // With data in the result, the seat view shows its tips, or state 4 is run to build the
        // seat area when none exists yet.
        HeartBeatManager2.instance.fetchHeartBeatInfo(chatFragment, result -> onHeartBeatLoaded(result));
    }

    private Unit onHeartBeatLoaded(HeartBeatResult result) {
        if (result.getData() != null) {
            MultiLiveContract.SeatView seatView = this.seatView;
            if (seatView != null) {
                seatView.showTips();
            } else {
                onLiveStateChanged(4, 0L);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Type 3 with seat 9, which dispatchLinkAction turns into cancelLink after the checks.
     */
    public void requestHeartBeatLink() {
        if (KuqunUtils.needBindPhoneCheck()) {
            onLinkAgreed(3, 9, false);
        } else {
            onSeatUpdated(3, 9, false);
        }
    }

    /**
     * Generic entry point: the phone check runs first only when the utility requires it; otherwise
     * the request goes straight to the adult check.
     */
    public void requestLink(int type, int seatId) {
        if (KuqunUtils.needBindPhoneCheck()) {
            onLinkAgreed(type, seatId, false);
        } else {
            onSeatUpdated(type, seatId, false);
        }
    }

    public void setLinkPaused(boolean paused) {
        // Pausing hides the area at once. Resuming shows it again only when the room reports the
        // live area as visible.
        linkPaused = paused;
        if (paused) {
            setLinkAreaVisible(false);
        } else if (GroupStatusManager.getInstance().isLiveAreaVisible()) {
            setLinkAreaVisible(true);
        }
    }

    /**
     * Runs state 9 to show the channel area, refreshes the channel view, and posts whether the DJ
     * or the channel group status is online.
     */
    public void showOfficialChannel() {
        onLiveStateChanged(9, 0L);
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            OfficialChannelView2 channelView = this.channelView;
            if (channelView != null) {
                channelView.updateView();
            }
        }
        boolean online = GroupStatusManager.getInstance().getGroupInfo().isDJOnline()
                || YSChannelManager.INSTANCE.isGroupStatusEnabled();
        EventBus.getDefault().post(new DjOnlineEvent(online, false));
    }

    public void setChannelLiveEnabled(boolean enabled) {
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            OfficialChannelView2 channelView = this.channelView;
            if (channelView != null) {
                channelView.onChannelModeChanged(enabled);
            }
        }
    }

    /**
     * Sends a chat message to each view: the double view only in two-person link, the multi-seat
     * view whenever it exists, and the new single and channel views only in their modes.
     */
    public void onMessage(KuqunMsgEntityForUI ui) {
        boolean isDouble = GroupStatusManager.getInstance().isLiveLinkTwo();
        LinkLiveCallbacks.LinkLiveListener doubleLive = doubleLiveView;
        if (doubleLive != null && isDouble) {
            doubleLive.onMessageReceived(ui);
        }
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.showMessage(ui);
        }
        if (GroupStatusManager.getInstance().isNewSingleLive()) {
            NewSingleLiveView newSingleView = this.newSingleView;
            if (newSingleView != null) {
                newSingleView.updateEmotion(ui);
            }
        }
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            OfficialChannelView2 channelView = this.channelView;
            if (channelView != null && channelView.seatLayoutView != null) {
                this.channelView.seatLayoutView.updateEmotion(ui);
            }
        }
    }

    /**
     * Same routing as onMessage, for an AI sound change.
     */
    public void onAiSoundChanged(KuqunAiSoundChangeSyncEntity entity) {
        boolean isDouble = GroupStatusManager.getInstance().isLiveLinkTwo();
        LinkLiveCallbacks.LinkLiveListener doubleLive = doubleLiveView;
        if (doubleLive != null && isDouble) {
            doubleLive.onAiSoundChanged(entity);
        }
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.syncAiSound(entity);
        }
        if (GroupStatusManager.getInstance().isNewSingleLive()) {
            NewSingleLiveView newSingleView = this.newSingleView;
            if (newSingleView != null) {
                newSingleView.updateAiSound(entity);
            }
        }
        if (YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            OfficialChannelView2 channelView = this.channelView;
            if (channelView != null && channelView.seatLayoutView != null) {
                this.channelView.seatLayoutView.updateAiSound(entity);
            }
        }
    }

    /**
     * Type 4 with seat 9. After the checks, waitAndSwitchHeartBeat opens heart beat.
     */
    public void requestHeartBeatSeat() {
        if (KuqunUtils.needBindPhoneCheck()) {
            onLinkAgreed(4, 9, false);
        } else {
            onSeatUpdated(4, 9, false);
        }
    }

    private void waitAndSwitchHeartBeat() {
        // Queued on the link view, then moved to the UI thread before heart beat is opened.
        linkLiveView.postTask(new Runnable() {
            @Override
            public void run() {
                LinkLivePresenter.this.chatFragment.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        LinkLivePresenter.this.switchHeartBeat(true);
                    }
                });
            }
        });
    }

    public void toggleNewSingle(boolean hide) {
        NewSingleLiveView newSingleView = this.newSingleView;
        if (newSingleView != null) {
            // Hiding always works. Showing reloads with force only when the new single config is
            // enabled.
            if (hide) {
                newSingleView.hideSeatList(true);
            } else if (NewSingLiveConfigManager.INSTANCE.isEnabled()) {
                this.newSingleView.loadSeatList(true);
            }
        }
    }

    public void showHeartBeatSwitchDialog(boolean close) {
        // Only the current host or a user on a mic may switch. Closing confirms through the tips
        // view, reports "0" and switches off; opening confirms through the other tips view.
        if (!GroupStatusManager.getInstance().isCurrentHost(UserInfoHelper.getUserId())
                && !KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
            chatFragment.showToast("只有当前主持或主播才能控制心动时刻");
            return;
        }
        if (close) {
            new HeartBeatTipsView(chatFragment.getHostActivity(), new HeartBeatTipsView.BeginButtonListener() {
                @Override
                public void onBeginBtnClick() {
                    HeartBeatManager2.instance.reportStatistic(KuqunStatEvents.statEvent18321, "0");
                    LinkLivePresenter.this.switchHeartBeat(false);
                }
            }).show();
        } else {
            new HeartBeatAltTipsView(chatFragment.getHostActivity(), () -> onHeartBeatOpenConfirmed()).show();
        }
    }

    private void onHeartBeatOpenConfirmed() {
        // Reports "1", then opens at once for a user on a mic. Other users first ask for the heart
        // beat seat, which opens heart beat once all checks pass.
        HeartBeatManager2.instance.reportStatistic(KuqunStatEvents.statEvent18321, "1");
        if (KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
            switchHeartBeat(true);
        } else {
            requestHeartBeatSeat();
        }
    }

    public void switchHeartBeat(boolean open) {
        startHeartBeat(open, null);
    }

    public void startHeartBeat(boolean open, Runnable runnable) {
        // Opening sends 1 and closing sends -1. Success runs onHeartBeatSwitched; failure is
        // ignored.
        int state = open ? 1 : -1;
        HeartBeatManager2.instance.requestHeartBeatData(state, chatFragment,
                data -> onHeartBeatSwitched(open, runnable, data), () -> noop());
    }

    private Unit onHeartBeatSwitched(boolean open, Runnable runnable, HeartBeatResult.Data data) {
        // Opening applies the data and then, off the main thread, opens the mic and sends the
        // quiet flag when the local user is the heart beat user and on a mic. Closing runs the
        // given runnable first. applyHeartBeatState runs last in both cases.
        if (open) {
            HeartBeatManager2.instance.applyHeartBeatData(data, UserInfoHelper.getUserId());
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (HeartBeatManager.instance.isSelfUser() && KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
                        if (PlayerCommander.isPushing()) {
                            HeartBeatManager2.instance.openMic(LinkLivePresenter.this.chatFragment, true);
                        }
                        // Order 9 is sent only when the room has no songs, with a flag that is the
                        // inverse of the quiet state.
                        if (!GroupStatusManager.getInstance().hasSongs()) {
                            PlayerCommander.sendOrderWithFlag(9, !HeartBeatManager.instance.getState().isQuiet());
                        }
                    }
                }
            });
        } else if (runnable != null) {
            runnable.run();
        }
        applyHeartBeatState(open);
        return Unit.INSTANCE;
    }

    private static Unit noop() {
        return Unit.INSTANCE;
    }

    public void onMsgEntity(MsgEntity entity) {
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.showSystemMessage(entity);
        }
    }

    public void onEventMainThread(SeatRefreshEvent event) {
        if (event == null) {
            return;
        }
        MultiLiveContract.SeatView seatView = this.seatView;
        if (seatView != null) {
            seatView.refreshView();
        }
    }

    private void applyHeartBeatState(boolean open) {
        // Opening sets heart beat state 2 and live mode 3, and for the host also sends order 9
        // with false and link state 4. Closing stops and resets heart beat, sets live mode 2 and
        // state 0, clears all members and releases the link seats.
        if (open) {
            GroupStatusManager.getInstance().setHeartBeatState(2);
            GroupStatusManager.getInstance().setLiveMode(3, false);
            PlayerCommander.refreshState();
            if (GroupStatusManager.getInstance().isCurrentHost(UserInfoHelper.getUserId())) {
                PlayerCommander.sendOrderWithFlag(9, false);
                linkLiveView.updateLinkState(4);
            }
            EventBus.getDefault().post(new IntFlagEvent(1));
        } else {
            HeartBeatManager2.instance.stop();
            HeartBeatManager.instance.reset();
            GroupStatusManager.getInstance().setLiveMode(2, false);
            GroupStatusManager.getInstance().setHeartBeatState(0);
            KuQunGroupMembersManager.getInstance().clearAll();
            releaseLinkSeats();
            EventBus.getDefault().post(new IntFlagEvent(3, false));
        }
    }

    /**
     * 请求获取麦位
     */
    public void requestLinkSeat(int seatId, Runnable pendingAction) {
        // Stored before the checks; type 6 posts it only once they pass. It stays stored, so
        // runPendingAction posts the same action on every later call.
        this.pendingAction = pendingAction;
        if (KuqunUtils.needBindPhoneCheck()) {
            onLinkAgreed(6, seatId, false);
        } else {
            onSeatUpdated(6, seatId, false);
        }
    }

    public void runWhenReady(Runnable runnable) {
        linkLiveView.postTask(runnable);
    }

    public void runPendingAction() {
        Runnable action = pendingAction;
        if (action != null) {
            linkLiveView.postTask(action);
        }
    }

    /**
     * Ends the room's link live, back to single mode: the seats shown here are released and, unless
     * {@code keepLinking}, the link state is set to closed on the server as well.
     */
    public void stopLinkLive(boolean keepLinking) {
        releaseLinkSeats();
        if (!keepLinking) {
            ManageLiveHelper.startLinkSeat(0, false);
        }
    }

    public void releaseLinkSeats() {
        // Runs state 5 first so the views leave link mode, then notifies the anchor when the owner
        // has linked members or any link is pending. The owner sends uid 0 and other users the
        // owner's id. The linkers and mic state are cleared in every case.
        long id = 0L;
        onLiveStateChanged(5, 0L);
        // Java groups this condition as (owner and linked) or pending.
        if (chatFragment.isGroupOwner() && KuQunGroupMembersManager.getInstance().getLinkedMembers().size() > 0
                || KuQunGroupMembersManager.getInstance().hasPendingLink()) {
            long uid = !chatFragment.isGroupOwner() ? GroupStatusManager.getInstance().getOwnerId() : id;
            Bundle bundle = new Bundle();
            LinkLiveController.fillRoomIds(bundle);
            PlayerCommander.sendAnchorBundle(chatFragment.isGroupOwner(), bundle, uid);
        }
        KuQunGroupMembersManager.getInstance().clearLinkers();
        KuQunGroupMembersManager.getInstance().resetMicState();
        PlayerCommander.refreshState();
    }

    /**
     * Same chain as a link request, but it ends in the given runnables: the phone check when
     * required, then the adult check, passAction for an adult and abortAction otherwise.
     */
    public void requestLinkSeatChecked(int observableType, Runnable passAction, Runnable abortAction) {
        if (KuqunUtils.needBindPhoneCheck()) {
            checkPhoneBind(observableType, passAction, abortAction);
        } else {
            checkRealName(observableType, passAction, abortAction);
        }
    }

    public void restoreAcrossMode(boolean onlyFix) {
        AcrossBattleUtil.INSTANCE.restoreMode(onlyFix);
    }

    private void checkPhoneBind(final int observableType, final Runnable passAction, final Runnable abortAction) {
        if (observableType == 1) {
            this.chatFragment.showProgressDialog();
        }
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Integer>() {
                    @Override
                    public Integer call(Object o) {
                        if (!LinkLivePresenter.this.phoneChecked && !YushengAccount.isPhoneBound()) {
                            return CreateRoomHelper.getAccountStatus(LinkLivePresenter.this.chatFragment.getHostActivity());
                        }
                        if (KgLog.isDebugEnabled()) {
                            KgLog.debug("janedoe-bindPhone", "已经绑定过手机,无需网络检查状态:" + YushengAccount.isPhoneBound());
                        }
                        return 5;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The type 1 dialog is closed here only on failure; after a pass,
                        // checkRealName closes it.
                        if (observableType == 1 && integer.intValue() != 5) {
                            LinkLivePresenter.this.chatFragment.dismissProgressDialog();
                        }
                        if (integer.intValue() == 1) {
                            LinkLivePresenter.this.chatFragment.showToast("获取手机绑定信息失败");
                        } else if (integer.intValue() == 2) {
                            LinkLivePresenter.this.chatFragment.showToast("网络异常，请重试");
                        } else if (integer.intValue() == 3) {
                            KuqunNavigationUtils.openBindPhone(LinkLivePresenter.this.chatFragment, "from_link_mic_kuqun");
                        } else if (integer.intValue() == 4) {
                            YushengAccount.bindPhone(LinkLivePresenter.this.chatFragment.getActivity(), "from_link_mic_kuqun");
                            Runnable runnable = abortAction;
                            if (runnable != null) {
                                runnable.run();
                            }
                        } else if (integer.intValue() == 5) {
                            LinkLivePresenter.this.phoneChecked = true;
                            LinkLivePresenter.this.checkRealName(observableType, passAction, abortAction);
                        }
                    }
                });
        subscriptionManager.add(subscription);
    }

    /**
     * Unlike onSeatUpdated, this never opens the ID card page. The helper is cached on first use.
     */
    private void checkRealName(final int observableType, final Runnable passAction, final Runnable abortAction) {
        if (realNameHelper == null) {
            realNameHelper = RealNameCheckHelper.INSTANCE;
        }
        realNameHelper.checkAdult(1, new Function2<Boolean, Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isAdult, Boolean showDialog) {
                if (observableType == 1) {
                    LinkLivePresenter.this.chatFragment.dismissProgressDialog();
                }
                if (isAdult) {
                    Runnable runnable = passAction;
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    Runnable runnable = abortAction;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Resets the new single and channel seat lists; the multi-seat view is not touched.
     */
    public void resetSeatViews() {
        NewSingleLiveView newSingleView = this.newSingleView;
        if (newSingleView != null) {
            newSingleView.resetSeats();
        }
        OfficialChannelView2 channelView = this.channelView;
        if (channelView != null && channelView.seatLayoutView != null) {
            this.channelView.seatLayoutView.resetSeats();
        }
    }

    public boolean isLinkWindowEnabled() {
        return linkEnabled;
    }

    public void setLinkWindowEnabled(boolean enabled) {
        linkEnabled = enabled;
    }

    public void showGolderRewardTip() {
        // Shown only for a user on a mic with reward tips enabled, a reward available and a task
        // running. The anchor is an empty new single seat or the multi-seat view; without an
        // anchor there is no tip.
        if (!KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
            return;
        }
        if (!GoldenRewardTipsHelper.isRewardEnabled()) {
            return;
        }
        if (!GolderRewardDelegate.Companion.isRewardAvailable()) {
            return;
        }
        if (!RewardTaskCache.instance.hasRunningTask()) {
            return;
        }
        View view = null;
        if (GroupStatusManager.getInstance().isNewSingleLive()) {
            NewSingleLiveView newSingleView = this.newSingleView;
            if (newSingleView != null) {
                view = newSingleView.findEmptySeatView();
            }
        } else {
            MultiLiveContract.SeatView seatView = this.seatView;
            if (seatView != null) {
                view = seatView.getSeatView();
            }
        }
        if (view == null) {
            return;
        }
        // The popup is built once and kept until dismissShakeTip, which clears it so the next tip
        // builds a fresh one.
        if (shakeTipPopup == null) {
            (shakeTipPopup = new KuqunShakeTipPopupWindow(chatFragment.getHostActivity())).setAnimationStyle(0);
            shakeTipPopup.setEdgeMargin(SystemUtils.dp2px(8.0F));
        }
        int color = KuQunThemeColors.getBackgroundColor(chatFragment.getHostActivity());
        String content = chatFragment.getResources().getString(KuqunResources.StringRes.kuqun_golden_reward_tip);
        shakeTipPopup.show(view, 1, color, content);
        // Dismissed 5 seconds later; each call schedules its own dismissal, even if the tip was
        // shown again in between.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinkLivePresenter.this.dismissShakeTip();
            }
        }, 5000L);
    }

    public void dismissShakeTip() {
        KuqunShakeTipPopupWindow shakeTipPopup = this.shakeTipPopup;
        if (shakeTipPopup != null) {
            shakeTipPopup.hide();
            this.shakeTipPopup = null;
        }
    }

    public void onSingingStatus(final SingingStatusEntity status) {
        KuQunChatFragment fragment = this.chatFragment;
        // Skipped for a fragment that is not alive; the UI updates run on its UI thread.
        // Multi-live with songs shows the status on the seats. New single live, for a user on a
        // mic, sets the head wear flag when the owner is singing.
        if (fragment != null && fragment.isAlive()) {
            this.chatFragment.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (GroupStatusManager.getInstance().isMultiLiveMode()
                            && GroupStatusManager.getInstance().hasSongs() && LinkLivePresenter.this.seatView != null) {
                        LinkLivePresenter.this.seatView.showSingingStatus(status);
                    }
                    if (GroupStatusManager.getInstance().isNewSingleLive() && KuQunGroupMembersManager.getInstance().isSelfOnMic()
                            && LinkLivePresenter.this.newSingleView != null) {
                        LinkLivePresenter.this.newSingleView.setHeadWearFlag(
                                SingStatusRenderer.INSTANCE.isSinging(GroupStatusManager.getInstance().getOwnerId(), status));
                    }
                }
            });
        }
    }

    public void clearSingingStatus() {
        KuQunChatFragment fragment = chatFragment;
        // Clears both: the multi-seat status with null and the new single head flag.
        if (fragment != null && fragment.isAlive()) {
            chatFragment.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (GroupStatusManager.getInstance().isMultiLiveMode() && LinkLivePresenter.this.seatView != null) {
                        LinkLivePresenter.this.seatView.showSingingStatus((SingingStatusEntity) null);
                    }
                    if (GroupStatusManager.getInstance().isNewSingleLive() && LinkLivePresenter.this.newSingleView != null) {
                        LinkLivePresenter.this.newSingleView.setHeadWearFlag(false);
                    }
                }
            });
        }
    }

    public void refreshSeatView() {
        KuQunChatFragment fragment = chatFragment;
        // Stops the seat animation only for a live fragment with a seat view.
        if (fragment != null && fragment.isAlive()) {
            MultiLiveContract.SeatView seatView = this.seatView;
            if (seatView != null) {
                seatView.stopAnimation();
            }
        }
    }

    /**
     * Posts one local entry message per room, only in rooms with songs: after 20 seconds for a
     * user on a mic and 10 seconds otherwise, with the delay fixed at call time. enterReported is
     * set before posting, so later calls do nothing until it is cleared.
     */
    public void scheduleEnterRoomMessage() {
        long delay = KuQunGroupMembersManager.getInstance().isSelfOnMic() ? 20000L : 10000L;
        if (GroupStatusManager.getInstance().hasSongs() && !enterReported && chatFragment.isAlive()) {
            enterReported = true;
            if (chatFragment.isAlive()) {
                chatFragment.getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("ownerId", GroupStatusManager.getInstance().getOwnerId());
                            object.put("roomid", GroupStatusManager.getInstance().getGroupId());
                            // The same message type number is written into the JSON, passed to the
                            // builder and set on the entity.
                            object.put("msgtype", 2147483623);
                            object.put("isFellowRoom", GroupStatusManager.getInstance().isFellowRoom());
                            KuqunMsgEntityForUI msg = KuqunMsgBuilder.buildLocalMessage(
                                    GroupStatusManager.getInstance().getGroupId(), 2147483623, 0L, object.toString());
                            msg.msgtype = 2147483623;
                            msg.uid = UserInfoHelper.getUserId();
                            msg.groupId = GroupStatusManager.getInstance().getGroupId();
                            List<KuqunMsgEntityForUI> list = new ArrayList<>(1);
                            list.add(msg);
                            LinkLivePresenter.this.chatFragment.appendMessages(list);
                        } catch (Exception e) {
                            KgLog.printStackTrace(e);
                        }
                    }
                }, delay);
            }
        }
    }
}
