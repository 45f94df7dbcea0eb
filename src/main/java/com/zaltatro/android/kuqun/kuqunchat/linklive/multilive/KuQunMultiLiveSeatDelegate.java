/*
 * Keeps the chat room's seat area showing the one seat panel that matches the room's current seat
 * mode, and forwards seat, hat, member, animation and visibility updates to whichever panel is
 * current. switchSeatMode picks a show method for the requested mode. That show method builds its
 * panel the first time, calls removeOtherSeatViews to take the other panels out of the container,
 * adds its own panel, stores it in seatsLayout and passes it to the fragment through
 * notifyChatFragment. Nearly every other method reads the shared fields seatMode and seatsLayout,
 * and most of them do nothing while seatsLayout is null. The battle modes also own a rank dialog
 * and two overlay animations, which reset, resumeSeats and pauseSeats tear down. Seat requests go
 * through a SeatApplyHandler, and link changes go to the LinkLivePresenter.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.view.KuqunAcrossBattleLayout;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunLiveSeat;
import com.zaltatro.android.kuqun.kuqunchat.entities.SingingStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.fellow.FellowStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.KuqunLiveMultiGroupBattleLayout;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.AnimalPlayListener;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.BattleAnimalView;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.BattleBeginAnimalView;
import com.zaltatro.android.kuqun.kuqunchat.m.HatEventMessage.HatItem;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatLayout;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatPresenter;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.ChorusDelegate;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view.ChorusSeatsLayout;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PKRankDialog;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.kuqun.main.topic.model.TopicModel;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class KuQunMultiLiveSeatDelegate implements MultiLiveContract.SeatView {

    // Receives the link-side effects of seat actions: layout params on entry, seat view refreshes,
    // mic changes, closed seats, link requests and live info refetches.
    private final LinkLivePresenter linkLiveController;
    private ViewGroup seatContainer;
    // Built in the constructor around this delegate; it handles requestSeat, and resumeSeats
    // cancels any request still pending on it.
    private MultiLiveContract.SeatApplyListener seatEventHandler;

    // Panels cached by mode. In this class only the across-battle layout is stored, under
    // ACROSS_BATTLE_LAYOUT; releaseModeLayout and getAcrossBattleLayout read it back.
    private SparseArray<KuqunAbstractLiveMultiSeatLayout> layoutsByMode = new SparseArray<>();
    // Null until a show method succeeds, and reset to null when the chorus panel can't be
    // obtained, so every forwarding method checks it first.
    private KuqunAbstractLiveMultiSeatLayout seatsLayout; // 当前展示的控件
    private KuQunChatFragment chatFragment;
    private Handler mainHandler;
    // Starts at NONE (0), is written by switchSeatMode only after the show method has run, and
    // goes back to NONE in reset. removeOtherSeatViews reads it as the mode being left.
    private int seatMode; // 当前麦位模式
    /** 普通多人麦位View */
    private KuqunLiveMultipleSeatLayout multipleSeatLayout;
    /** 小组战模式View */
    private KuqunLiveMultiGroupBattleLayout groupBattleLayout;
    /** 心动模式View */
    private HeartBeatLayout heartbeatLayout;

    // May be null, and every use checks it. It is handed the current battle panel through setView
    // on each battle entry, and it supplies the rank lists for the rank dialog.
    private GroupBattleManager battleCallback;

    // Created lazily by getSeatHelper. showSystemMessage, showCountdown and clearSeatState use the
    // field directly, so they do nothing before the first heartbeat entry.
    private HeartBeatPresenter seatHelper;
    private BattleAnimalView battleAnimalView; // 对战中的动画
    private BattleBeginAnimalView battleBeginAnimalView; // 开始对战的动画

    // Holds the most recently opened rank dialog; each showRankDialog replaces it, and
    // dismissRankDialog closes it only while it is showing.
    private PKRankDialog rankDialog;

    // Plain int constants with source retention, so the annotation only lets tools check which
    // ints are passed as a seat mode; it has no runtime effect.
    @Retention(RetentionPolicy.SOURCE)
    public @interface KuqunMultiLiveSeatMode {
        /**
         * Used by reset: passing NONE as the mode to skip makes removeOtherSeatViews remove every
         * panel it manages.
         */
        int NONE = 0;
        /** 普通多人麦位 */
        int MULTIPLE_SEATS = 1;
        /** 小组战麦位 */
        int GROUP_BATTLE_SEATS = 2;
        /** 心动麦位 */
        int HEARTBEAT_SEATS = 3;

        /**
         * Cross-group battle panel, kept in layoutsByMode instead of in a dedicated field.
         */
        int ACROSS_BATTLE_LAYOUT = 4;

        int CHORUS_LAYOUT = 5; // 合唱麦位，由ChorusSeatsLayout处理

        /**
         * Shows the same panel as MULTIPLE_SEATS, and on entry it also refreshes fellow info and
         * the selected seats.
         */
        int SPECIAL_SEATS = 6; // 特殊分类
    }


    // Fields are assigned before switchSeatMode because the show methods read the container, the
    // fragment and battleCallback. forceEnter is true so the first mode is entered even when it
    // equals the default NONE.
    public KuQunMultiLiveSeatDelegate(@KuqunMultiLiveSeatMode int mode,
                                      KuQunChatFragment fragment,
                                      LinearLayout seatContainer,
                                      LinkLivePresenter linkLiveController,
                                      GroupBattleManager battleCallback) {
        this.chatFragment = fragment;
        mainHandler = new Handler(Looper.getMainLooper());
        this.linkLiveController = linkLiveController;
        seatEventHandler = new SeatApplyHandler(this);
        this.seatContainer = seatContainer;
        this.battleCallback = battleCallback;
        switchSeatMode(mode, true);
    }

    // Returns false only when the requested mode is already current, entry isn't forced and the
    // chorus retry case doesn't apply. Otherwise it shows the panel, records the mode and returns
    // true, even if no panel could be obtained.
    private boolean switchSeatMode(@KuqunMultiLiveSeatMode int mode, boolean forceEnter) {

        final int currentMode = seatMode;
        // Example: with seatMode 1 and a non-forced request for 1, the method returns false. With
        // seatMode 5 and a null seatsLayout, the chorus check lets the same request through again,
        // so the panel lookup is retried.
        if (currentMode == mode && !forceEnter && !isChorusModeBlocked(mode)) {
            return false;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("seatlogh","setMultiLiveSeatMode 进入切换 mode：" + mode);
        }
        // Marks the member manager as switching before any panel is swapped.
        KuQunGroupMembersManager.getInstance().setSeatModeSwitching(true);

        // A mode with no branch here, such as NONE, leaves the previous panel and seatsLayout as
        // they were, but seatMode is still overwritten below.
        if (mode == KuqunMultiLiveSeatMode.MULTIPLE_SEATS) {
            showMultipleSeats(mode);
        } else if (mode == KuqunMultiLiveSeatMode.GROUP_BATTLE_SEATS) {
            showGroupBattleSeats();
        } else if (mode == KuqunMultiLiveSeatMode.HEARTBEAT_SEATS) {
            showHeartbeatLayout();
        } else if (mode == KuqunMultiLiveSeatMode.ACROSS_BATTLE_LAYOUT) {
            showAcrossBattleSeats();
        } else if (mode == KuqunMultiLiveSeatMode.CHORUS_LAYOUT) {
            showChorusSeats();
        } else if (mode == KuqunMultiLiveSeatMode.SPECIAL_SEATS) {
            showMultipleSeats(mode);
        }
        // Written after the show method so that removeOtherSeatViews, called inside it, still
        // returns the mode being left.
        this.seatMode = mode;
        // Only the chorus path can leave this null. The call still reports success, but
        // visibility, the presenter and the animations are skipped.
        if (seatsLayout == null) {
            return true;
        }
        // A panel is bound to this delegate as its presenter only once, the first time it becomes
        // current.
        if (seatsLayout.getSeatPresenter() == null) {
            seatsLayout.setSeatPresenter(this);
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuQunMultiLiveSeatDelegate","setMultiLiveSeatMode -- 是否显示麦位：" + GroupStatusManager.getInstance().isLiveMode3() + " " + chatFragment.canShowKtvPanel() + " " + seatsLayout);
        }
        // The panel is visible only when the fragment can show the KTV panel and the status
        // manager reports live mode 3; in every other case it is GONE.
        seatsLayout.setVisibility(!chatFragment.canShowKtvPanel() || !GroupStatusManager.getInstance().isLiveMode3() ? View.GONE : View.VISIBLE);
        if (seatsLayout.getVisibility() == View.VISIBLE) {
            chatFragment.refreshLayout(true);
        }
        // Restarting the seat animations with the theme's default background color brings the
        // newly attached panel's visuals in line.
        selectSeat(KuQunThemeColors.getDefaultBackgroundColor(chatFragment.getHostContext()));
        // Posts a fresh TopicModel on the default bus after every successful switch.
        EventBus.getDefault().post(new TopicModel());
        return true;
    }

    /**
     * 合唱模式下尚未拿到麦位布局时，允许重复进入
     * @param mode 麦位模式
     */
    private boolean isChorusModeBlocked(int mode) {
        // True only while the chorus panel has not yet been obtained, which is exactly the state
        // showChorusSeats leaves behind when it fails.
        return seatsLayout == null && mode == KuqunMultiLiveSeatMode.CHORUS_LAYOUT;
    }

    // Creates the heartbeat presenter on first use, bound to the fragment, the seat container and
    // this delegate, and returns the same instance afterwards.
    public HeartBeatPresenter getSeatHelper() {
        if (seatHelper == null) {
            seatHelper = new HeartBeatPresenter(chatFragment, seatContainer, this);
        }
        return seatHelper;
    }

    private void showHeartbeatLayout() {
        // Unlike the other panels, the heartbeat panel fills the container in both directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (heartbeatLayout == null) {
            // The heartbeat panel is taken from the presenter once and kept, so later entries
            // reuse the same view.
            heartbeatLayout = getSeatHelper().getSeatController();
        }
        removeOtherSeatViews(KuqunMultiLiveSeatMode.HEARTBEAT_SEATS);
        // ViewGroup.addView throws if the child already has a parent, so the panel is added only
        // when the container doesn't hold it yet. The other show methods use the same guard.
        if (seatContainer.indexOfChild(heartbeatLayout) == -1) {
            seatContainer.addView(heartbeatLayout, lp);
        }
        seatsLayout = heartbeatLayout;
        // Heartbeat data is refreshed and the rank entry display reported on every entry, not only
        // on first creation.
        getSeatHelper().refresh();
        HeartBeatManager2.instance.reportRankEntryShow();
        notifyChatFragment();
    }

    private void showChorusSeats() {
        // The chorus seats panel belongs to the fragment's chorus view, so it is never added to or
        // removed from the seat container here; the method only clears out the other panels.
        ChorusDelegate chorusPanel = chatFragment.getKtvChorusPanel();
        // Null when the fragment has no chorus panel yet; in that case the method takes the
        // failure branch and leaves the other panels in place.
        ChorusSeatsLayout layout = (chorusPanel != null) ? chorusPanel.getChorusView().getSeatsLayout() : null;
        if (layout != null) {
            removeOtherSeatViews(KuqunMultiLiveSeatMode.CHORUS_LAYOUT);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("seatlog3", "初始化合唱麦位成功 " + layout);
            }
            seatsLayout = layout;
            notifyChatFragment();
        } else {
            // 重置引用，并记录失败
            seatsLayout = null;
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("seatlog3", "初始化合唱麦位当次失败" + seatsLayout);
            }
        }

    }

    // Removes every managed panel except the one for skipMode, sets the container's top padding
    // and returns seatMode as it was. Because switchSeatMode updates seatMode afterwards, that is
    // the mode being left. Example: going from GROUP_BATTLE_SEATS to MULTIPLE_SEATS returns 2.
    private int removeOtherSeatViews(@KuqunMultiLiveSeatMode int skipMode) {

        int previousMode = seatMode;

        if (skipMode != KuqunMultiLiveSeatMode.MULTIPLE_SEATS) {
            if (multipleSeatLayout != null && seatContainer.indexOfChild(multipleSeatLayout) != -1) {
                seatContainer.removeView(multipleSeatLayout);
            }
        }

        if (skipMode != KuqunMultiLiveSeatMode.GROUP_BATTLE_SEATS) {
            if (groupBattleLayout != null && seatContainer.indexOfChild(groupBattleLayout) != -1) {
                seatContainer.removeView(groupBattleLayout);
                // The group battle rank dialog is closed only when its panel is actually removed.
                dismissRankDialog();
            }
        }
        if (skipMode != KuqunMultiLiveSeatMode.HEARTBEAT_SEATS) {
            if (heartbeatLayout != null && seatContainer.indexOfChild(heartbeatLayout) != -1) {
                seatContainer.removeView(heartbeatLayout);
            }
        }

        // The across-battle panel lives in layoutsByMode, so it is released and removed through
        // the map lookup rather than through a field.
        releaseModeLayout(skipMode, KuqunMultiLiveSeatMode.ACROSS_BATTLE_LAYOUT);

        // 重置顶部间距：心动麦位5dp，其余15dp
        if (skipMode == KuqunMultiLiveSeatMode.HEARTBEAT_SEATS) {
            seatContainer.setPadding(seatContainer.getPaddingLeft(), SystemUtils.dpToPx(5f),
                    seatContainer.getPaddingRight(),
                    seatContainer.getPaddingBottom());
        } else {
            seatContainer.setPadding(seatContainer.getPaddingLeft(), SystemUtils.dpToPx(15f),
                    seatContainer.getPaddingRight(),
                    seatContainer.getPaddingBottom());
        }

        return previousMode;
    }

    // Does nothing when releaseMode is the mode being entered or is CHORUS_LAYOUT. Otherwise it
    // looks up the cached panel and, only if that panel is in the container, releases it, removes
    // it and closes the rank dialog for the battle modes.
    private void releaseModeLayout(@KuqunMultiLiveSeatMode int skipMode, @KuqunMultiLiveSeatMode int releaseMode) {
        // 相同模式，不需要释放
        if (skipMode == releaseMode) {
            return;
        }
        // 合唱麦位由ChorusSeatsLayout管理，这里不处理
        if (releaseMode == KuqunMultiLiveSeatMode.CHORUS_LAYOUT) {
            return;
        }
        // 映射表中的布局：释放缓存并移除
        KuqunAbstractLiveMultiSeatLayout layout = layoutsByMode.get(releaseMode);
        if (layout != null && seatContainer.indexOfChild(layout) != -1) {
            // The panel stays in layoutsByMode after release, so the next entry reuses the same
            // instance and adds it back.
            layout.release(); // 释放缓存资源
            seatContainer.removeView(layout);
            if (releaseMode == KuqunMultiLiveSeatMode.GROUP_BATTLE_SEATS || releaseMode == KuqunMultiLiveSeatMode.ACROSS_BATTLE_LAYOUT) {
                dismissRankDialog();
            }
        }
    }

    // The panel and its listener are created once; after that, each entry rebinds it to the battle
    // manager, adds it back and syncs the battle status.
    private void showGroupBattleSeats() {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Battle panels get 10dp side margins and wrap their height.
        lp.leftMargin = lp.rightMargin = SystemUtils.dpToPx(10f);
        if (groupBattleLayout == null) {
            (groupBattleLayout = new KuqunLiveMultiGroupBattleLayout(chatFragment.getHostContext())).setListener(new KuqunLiveMultiGroupBattleLayout.GroupBattleListener() {

                @Override
                public void onActionClick() {
                    // Clicks are ignored once the fragment is no longer alive or has no battle
                    // helper. When battles are disabled, the user sees a toast instead of the join
                    // dialog.
                    if (chatFragment.isAlive() && chatFragment.groupBattleHelper != null) {
                        if (GroupBattleUtils.isBattleEnabled()) {
                            chatFragment.groupBattleHelper.showJoinDialog();
                        } else {
                            AppContext.showToast(chatFragment.getResources().getString(KuqunResources.StringRes.battle_join_unavailable));
                        }
                    }
                }

                @Override
                public void onStatusClick() {
                    KuqunNavigationUtils.openMultiPkRule();
                }

                @Override
                public void onRankClick(boolean isRedSide) {
                    showRankDialog(isRedSide);
                }

                @Override
                public void onRankUpdate(boolean isRedSide, List<PKContributeResult.Rank> rankList) {
                    // New rank data goes only to an open dialog that shows the same side; an empty
                    // list closes the dialog instead.
                    if (rankDialog == null || !rankDialog.isShowing()) {
                        return;
                    }
                    if (rankDialog.getEnabled() != isRedSide) {
                        return;
                    }
                    if (!ListUtils.isNotEmpty(rankList)) {
                        dismissRankDialog();
                        return;
                    }
                    rankDialog.updateRanks(rankList);
                }
            });
        }
        // The manager is given the panel on every entry, not only on creation.
        if (this.battleCallback != null) {
            this.battleCallback.setView(groupBattleLayout);
        }

        removeOtherSeatViews(KuqunMultiLiveSeatMode.GROUP_BATTLE_SEATS);
        if (seatContainer.indexOfChild(groupBattleLayout) == -1) {
            seatContainer.addView(groupBattleLayout, lp);
        }
        // A running battle sets status 1, and the countdown is shown only while the battle is in
        // progress.
        if (GroupBattleUtils.isBattleRunning()) {
            groupBattleLayout.setBattleStatus(1);
            groupBattleLayout.setCountdownVisible(GroupBattleUtils.isBattleInProgress());
        }
        seatsLayout = groupBattleLayout;
        notifyChatFragment();
    }

    // Serves both MULTIPLE_SEATS and SPECIAL_SEATS. Both are placed as MULTIPLE_SEATS, so they
    // share one panel, and mode only decides the extra refresh at the end.
    private void showMultipleSeats(@KuqunMultiLiveSeatMode int mode) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (multipleSeatLayout == null) {
            multipleSeatLayout = new KuqunLiveMultipleSeatLayout(chatFragment.getHostContext());
        }
        // fromMode is the mode being left, used below to decide whether the user's hat needs
        // restoring.
        int fromMode = removeOtherSeatViews(KuqunMultiLiveSeatMode.MULTIPLE_SEATS);
        if (seatContainer.indexOfChild(multipleSeatLayout) == -1) {
            seatContainer.addView(multipleSeatLayout, lp);
        }
        seatsLayout = multipleSeatLayout;

        // 从小组战/跨群对战切回时，恢复自己麦位上的帽子
        long currentUserId = com.zaltatro.common.session.UserInfoHelper.getUserId();
        // The hat is restored only when leaving either battle panel, the user id is positive, the
        // user is found on a seat (index not -1) and a hat URL is cached. The index is passed to
        // setSeatUser as the manager returned it.
        if ((fromMode == KuqunMultiLiveSeatMode.GROUP_BATTLE_SEATS || fromMode == KuqunMultiLiveSeatMode.ACROSS_BATTLE_LAYOUT) && (currentUserId > 0) ) {

            int currentSeatPosition = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(currentUserId);
            if (currentSeatPosition != -1) {
                String tips = KuQunGroupMembersManager.getInstance().getMyHatUrl();
                if (!TextUtils.isEmpty(tips)) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("devuser","团战切回来，恢复帽子,座位号:" + currentSeatPosition + " 用户id:" + currentUserId);
                    }
                    setSeatUser(currentSeatPosition, tips, currentUserId);
                }
            }
        }


        // 特殊分类 -> 刷新麦位状态
        if (mode == KuqunMultiLiveSeatMode.SPECIAL_SEATS) {
            if (seatsLayout != null) {
                seatsLayout.updateSeatFellowInfo();
                seatsLayout.refreshSelectedSeats();
            }
        }

        notifyChatFragment();
    }

    @Override
    public void setLoading(boolean loading) {
        // Loading state and seat enabling always go to the multiple-seat panel, even when another
        // panel is current, and they are skipped until that panel exists.
        if (multipleSeatLayout != null) {
            multipleSeatLayout.setLoadingState(loading);
        }
    }

    @Override
    public void setSeatEnabled(int idx, boolean enable) {
        if (multipleSeatLayout != null) {
            multipleSeatLayout.setSeatEnabled(idx, enable);
        }
    }

    @Override
    public void clearSeats() {
        // Clears whichever panel is current; the cached seat data in the members manager is left
        // as it is.
        if (seatsLayout != null) {
            seatsLayout.clearAllSeats();
        }
    }

    private void showAcrossBattleSeats() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = SystemUtils.dpToPx(10f);
        // The across battle layout is created once and stored in layoutsByMode; the manager gets it
        // at creation and again on every entry (below).
        KuqunAcrossBattleLayout layout = getAcrossBattleLayout();
        if (layout == null) {
            layout = new KuqunAcrossBattleLayout(chatFragment.getHostContext());
            // Same listener shape as the group battle panel, except that joining depends on the
            // across-battle manager having guest speakers, and member taps open an operations
            // dialog.
            layout.setListener(new KuqunLiveMultiGroupBattleLayout.GroupBattleListener() {
                @Override
                public void onActionClick() {
                    if (chatFragment.isAlive() && chatFragment.groupBattleHelper != null) {
                        if (AcrossBattleManager.instance.getHasGuestSpeakers()) {
                            chatFragment.groupBattleHelper.showJoinDialog();
                        } else {
                            AppContext.showToast(chatFragment.getResources().getString(KuqunResources.StringRes.battle_join_unavailable));
                        }
                    }
                }

                @Override
                public void onStatusClick() {
                    String ruleUrl = "https://live.example/ether/589e822efde7.html";
                    KuqunNavigationUtils.openWebPageWithTitle("", ruleUrl);
                }

                @Override
                public void onRankClick(boolean isRedSide) {
                    showRankDialog(isRedSide);
                }

                @Override
                public void onMemberUpdate(boolean isRedSide, KuQunMember member, int seatIndex) {
                    // Only taps on the non-red side with a known member open the member operations
                    // dialog. The dialog receives the user's own seat index, whether the tapped
                    // member holds the first seat, and the tapped seat index.
                    if (isRedSide || member == null) {
                        return;
                    }
                    MemberOpDialogHelper mViewModel = new MemberOpDialogHelper(chatFragment);
                    mViewModel.setMember(member);
                    mViewModel.setFragment(chatFragment);
                    mViewModel.showHeadDialogAtModeEx(AcrossBattleManager.instance.getMySeatIndex(),
                            AcrossBattleManager.instance.isFirstSeatMember(member), seatIndex);
                }

                @Override
                public void onRankUpdate(boolean isRedSide, List<PKContributeResult.Rank> rankList) {
                    updateRankDialog(isRedSide, rankList);
                }
            });
            // Stored under its mode so that later entries, reset, getActiveGroupBattleLayout and
            // releaseModeLayout find the same instance.
            layoutsByMode.put(KuqunMultiLiveSeatMode.ACROSS_BATTLE_LAYOUT, layout);
            if (this.battleCallback != null) {
                this.battleCallback.setView(layout);
            }
        }


        // The UI style is re-derived from the group status on every entry, since the cached panel
        // may have been built under a different status.
        layout.switchUiStyle(AcrossBattleManager.instance.isGroupStatusActive());
        if (this.battleCallback != null) {
            this.battleCallback.setView(layout);
        }

        removeOtherSeatViews(KuqunMultiLiveSeatMode.ACROSS_BATTLE_LAYOUT);
        if (seatContainer.indexOfChild(layout) == -1) {
            seatContainer.addView(layout, lp);
        }
        // Seat indexes are refreshed only while the group status is active.
        if (AcrossBattleManager.instance.isGroupStatusActive()) {
            layout.refreshSeatIndexes();
        }
        // Admins get battle status 1, and their countdown follows whether a battle is active.
        if (AcrossBattleManager.instance.isGroupAdmin()) {
            layout.setBattleStatus(1);
            layout.setCountdownVisible(GroupBattleUtils.isBattleActive());
        }
        seatsLayout = layout;
        notifyChatFragment();
    }

    // Returns null until showAcrossBattleSeats has created the panel. The cast holds because only
    // a KuqunAcrossBattleLayout is ever stored under this key.
    private KuqunAcrossBattleLayout getAcrossBattleLayout() {
        KuqunAbstractLiveMultiSeatLayout layout = layoutsByMode
                .get(KuqunMultiLiveSeatMode.ACROSS_BATTLE_LAYOUT);
        if (layout == null) {
            return null;
        }
        return (KuqunAcrossBattleLayout) layout;
    }


    // Needs a battle manager and a network connection, which shows its own toast when missing,
    // plus a non-empty rank list, which otherwise shows a toast. Each call builds a new dialog and
    // records the side through setEnabled, and updateRankDialog later compares that value.
    private void showRankDialog(boolean isRedSide) {
        if (battleCallback == null) {
            return;
        }
        if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostContext())) {
            return;
        }
        List<PKContributeResult.Rank> list = battleCallback.getRankList(isRedSide);
        if (!ListUtils.isNotEmpty(list)) {
            chatFragment.showToast("暂无榜单数据");
            return;
        }
        rankDialog = new PKRankDialog(chatFragment, list);
        rankDialog.setEnabled(isRedSide);
        rankDialog.show();
    }

    private void dismissRankDialog() {
        // Closes the dialog only while it is showing; the reference is kept and overwritten by the
        // next showRankDialog.
        if ((rankDialog != null) && rankDialog.isShowing()) {
            rankDialog.dismiss();
        }
    }

    // Applies the same rules as the group battle listener: it needs an open dialog for the same
    // side, and an empty list closes the dialog.
    private void updateRankDialog(boolean isRedSide, List<PKContributeResult.Rank> rankList) {
        if (rankDialog == null || !rankDialog.isShowing()) {
            return;
        }
        if (rankDialog.getEnabled() != isRedSide) {
            return;
        }
        if (!ListUtils.isNotEmpty(rankList)) {
            dismissRankDialog();
            return;
        }
        rankDialog.updateRanks(rankList);
    }

    // --------- 各种模式的入口 方法

    @Override
    public boolean enterSeatMode(@KuqunMultiLiveSeatMode int normalSeats) {
        // Post-entry work runs only when switchSeatMode actually switched, so repeating a request
        // for the current mode leaves the seats and link layout untouched.
        boolean isOpenSuccess = switchSeatMode(normalSeats, false);
        if (isOpenSuccess) {
            // hideLoading re-renders the new panel's seats, using whether the room is in linked
            // live as the avatar flag.
            hideLoading();
            // The presenter receives null layout params after every successful entry.
            linkLiveController.applyLinkLayoutParams((RelativeLayout.LayoutParams) null);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        // Mic state and seats are reset while the current panel is still attached, before any
        // panel is removed.
        setMicOn(false);
        resetSeats();

        final int currentMode = this.seatMode;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("seatlogh","finalClearMultiViews --- 准备清理当前模式:" + currentMode);
        }
        // The battle panels also reset their battle. setRecording(false) and setSpeaking(false)
        // release and drop both battle animation views.
        if (currentMode == KuqunMultiLiveSeatMode.GROUP_BATTLE_SEATS) {
            if (getGroupBattleLayout() != null) {
                getGroupBattleLayout().resetBattle();
                setRecording(false);
                setSpeaking(false);
            }
        } else if (currentMode == KuqunMultiLiveSeatMode.ACROSS_BATTLE_LAYOUT) {
            KuqunAcrossBattleLayout layout = getAcrossBattleLayout();
            if (layout != null) {
                layout.resetBattle();
                setRecording(false);
                setSpeaking(false);
            }
        }

        // Passing NONE removes every managed panel and leaves the top padding at 15dp. seatsLayout
        // is not cleared here, so it still points at the last panel.
        removeOtherSeatViews(KuqunMultiLiveSeatMode.NONE);
        this.seatMode = KuqunMultiLiveSeatMode.NONE;
    }

    @Override
    public void hideLoading() {
        if (seatsLayout != null) {
            // The avatar flag is true only in linked live, as returned by shouldShowSeatAvatar.
            seatsLayout.refreshSeats(shouldShowSeatAvatar());
        }
    }


    @Override
    public void onSeatsChanged() {
        if (seatsLayout == null) {
            return;
        }
        List<Long> list = KuQunGroupMembersManager.getInstance().getSeatUserIds();
        if (list.size() == 0) {
            return;
        }
        long memberId = list.get(0);
        if (memberId <= 0) {
            return;
        }
        KuQunMultiLiveSeatInfo empty = new KuQunMultiLiveSeatInfo();
        empty.setLock(false).setQuiet(false);
        // The member may come back null; it is passed to updateMember unchanged together with the
        // id.
        KuQunMember member = KuQunMemberHelper.getMember(memberId);
        empty.updateMember(memberId, member);
        empty.setActive(false);
        // The cache is written before the panel renders, so later reads through getSeatInfo(0)
        // match what is shown.
        KuQunGroupMembersManager.getInstance().setSeat(0, empty);
        seatsLayout.updateSeat(0, empty);
    }

    @Override
    public void updateSeat(int idx, KuQunMultiLiveSeatInfo seatInfo) {
        if (seatsLayout != null) {
            seatsLayout.updateSeat(idx, seatInfo);
        }
    }

    @Override
    public void removeSeat(int idx) {
        if (seatsLayout != null) {
            // idx is 1-based here: the panel re-renders index idx - 1 from the cached seat info.
            // Example: idx 1 re-renders index 0.
            seatsLayout.updateSeat(idx - 1, KuQunGroupMembersManager.getInstance().getSeatInfo(idx - 1));
        }
    }

    /**
     * 运营活动麦位 -> 更新麦的信息
     *
     * @param seatList 所有的麦位信息
     * @param isViewer 是否为观众
     */
    @Override
    public void updateSeatList(List<KuQunLiveSeat> seatList, boolean isViewer) {
        // Null or empty input changes nothing. Otherwise, for each seat it builds seat info,
        // stores it at seatNum - 1 in the members manager and renders it, then hands out hats in
        // one of two ways depending on manage permission.
        if (seatList == null || seatList.size() == 0) {
            return;
        }

        // These three status flags are read once, before the loop, and stay the same for every
        // seat in it.
        boolean isLinkedLive = GroupStatusManager.getInstance().isLinkedLive();

        boolean showHatUrl = GroupStatusManager.getInstance().hasManagePermission();

        boolean isSingChange = GroupStatusManager.getInstance().isCategoryHOrI();
        for (int i = 0; i < seatList.size(); i++) {
            KuQunMultiLiveSeatInfo seatInfo = new KuQunMultiLiveSeatInfo();
            KuQunLiveSeat model = seatList.get(i);
            if (model.memberId > 0) {
                KuQunMember member = KuQunMemberHelper.getMember(model.memberId);
                // A known member only gets the new headwear; an unknown id gets a new member built
                // from the seat fields, which is then added to the member cache.
                if (member != null) { // 已经存在
                    member.setHeadWear(model.headwear);
                } else { // 不存在，则更新麦位缓存
                    member = new KuQunMember(model.memberId);
                    member.setName(model.frame);
                    member.setImg(model.img);
                    member.setHeadWear(model.headwear);
                    member.setGender(model.gender);
                    KuQunGroupMembersManager.cacheMember(member, 6);
                }
                member.setLocInfo(model.nickname);
                seatInfo.updateMember(model.memberId, member);
            }
            // For viewers during an active heartbeat, empty seats are also stored as heartbeat
            // seats, keyed by the loop index i rather than by seatNum.
            if (isViewer) {
                if (HeartBeatManager.instance.isActiveState() && (seatInfo.getMember() == null)) {
                    KuQunGroupMembersManager.getInstance().putHeartbeatSeat(i, seatInfo);
                }
            }

            // Without manage permission, in linked live, a hat whose URL starts with http (checked
            // case-insensitively) is stored for the member and drawn on that seat straight away.
            if (!showHatUrl && !TextUtils.isEmpty(model.hatUrl) && isLinkedLive && model.hatUrl.toLowerCase().startsWith("http")) {
                KuQunGroupMembersManager.getInstance().setMemberHat(model.memberId, model.hatUrl, model.staticHatUrl);
                if (seatsLayout != null) {
                    seatsLayout.updateSeatUserHat(model.seatNum - 1, model.hatUrl);
                }
            }
            // Bit 1 of status means locked and bit 0 means quiet. Example: status 3 gives locked
            // and quiet, and status 2 gives locked only.
            boolean isLock = (model.status & (1 << 1)) != 0;
            boolean isQuiet = (model.status & (1 << 0)) != 0;
            seatInfo.setLock(isLock).setQuiet(isQuiet).setGlamour(model.glamour).setJoinTime(model.joinTime);
            // seatNum is 1-based and the cache is 0-based, so seatNum 1 is stored at index 0. The
            // panel then renders from the cache, not from the local object.
            KuQunGroupMembersManager.getInstance().setSeat(model.seatNum - 1, seatInfo);
            if (seatsLayout != null) {
                seatsLayout.updateScoreDisplayAt(model.seatNum - 1, shouldShowSeatAvatar());
                seatsLayout.updateSeat(model.seatNum - 1, KuQunGroupMembersManager.getInstance().getSeatInfo(model.seatNum - 1));
            }

            // Members with a positive id are recorded as being on a seat.
            if (model.memberId > 0) {
                KuQunGroupMembersManager.getInstance().markOnSeat(model.memberId);
            }
        }

        // With manage permission, all hats are collected in a second pass into one list that
        // replaces the manager's hat items and is drawn in a single panel call. Null seats and
        // non-http URLs are skipped.
        if (showHatUrl) {
            List<HatItem> list = new ArrayList<>();
            for (int i = 0; i < seatList.size(); i++) {
                KuQunLiveSeat seatInfo = seatList.get(i);
                if (seatInfo != null && !TextUtils.isEmpty(seatInfo.hatUrl) && seatInfo.hatUrl.toLowerCase().startsWith("http")) {
                    HatItem item = new HatItem(seatInfo.seatNum, seatInfo.memberId, seatInfo.hatUrl, seatInfo.staticHatUrl);
                    list.add(item);
                }
            }
            KuQunGroupMembersManager.getInstance().setHatItems(list);
            if (seatsLayout != null) {
                seatsLayout.updateHats(list);
            }
        }

        if (isSingChange) {
            if (seatsLayout != null) {
                seatsLayout.updateSeatFellowInfo();
                seatsLayout.refreshSelectedSeats();
            }
        }
    }

    @Override
    public void updateMembers(List<KuQunMember> list) {
        // Nicknames are refreshed only for a non-empty list while the panel is actually shown;
        // every other update is dropped, not queued.
        if (seatsLayout == null) {
            return;
        }
        if (ListUtils.isNotEmpty(list)) {
            if (seatsLayout.isShown()) {
                List<Long> memberIds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    memberIds.add(list.get(i).getMember_id());
                }
                seatsLayout.updateNicksFor(memberIds);
            }
        }
    }


    @Override
    public void updateSeatUser(int idx, String avatarData, long userId) {
        // Same 1-based handling and refetch rule as setSeatUser.
        setSeatUser(idx, avatarData, userId);
    }

    @Override
    public void updateGiftList(List<HatItem> giftList) {
        if (seatsLayout == null) {
            return;
        }
        seatsLayout.updateHats(giftList);
    }

    // Draws the hat on index idx - 1. If the cache has no seat there or the seat belongs to
    // another user, live info is refetched so the cache catches up. Example: idx 3 checks cache
    // index 2.
    private void setSeatUser(int idx, String url, long userId) {
        if (seatsLayout == null) {
            return;
        }

        // 麦位号从1开始，缓存下标从0开始
        seatsLayout.updateSeatUserHat(idx - 1, url);

        KuQunMultiLiveSeatInfo info = KuQunGroupMembersManager.getInstance().getSeatInfo(idx - 1);
        if ((info == null) || (info.getMemberId() != userId)) {
            linkLiveController.fetchLiveInfo(1);
        }
    }

    private boolean shouldShowSeatAvatar() {
        return GroupStatusManager.getInstance().isLinkedLive();
    }

    @Override
    public void setInteractive(boolean interactive) {
        // Outside chorus mode the panel follows interactive. It is laid out and redrawn again only
        // when becoming interactive.
        if (seatsLayout != null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuQunMultiLiveSeatDelegate","updateLiveSeatViewVisible -- isVisible：" + interactive + " " + seatsLayout);
            }
            // 合唱模式始终显示
            if (KuqunMultiLiveSeatMode.CHORUS_LAYOUT == seatMode) {
                seatsLayout.setVisibility(View.VISIBLE);
            } else {
                seatsLayout.setVisibility(interactive ? View.VISIBLE : View.GONE);
            }
            if (interactive) {
                seatsLayout.requestLayout();
                seatsLayout.postInvalidate();
            }
        }

        // The battle animation follows interactive, but the begin animation is only ever hidden
        // here, never shown.
        if (battleAnimalView != null) {
            battleAnimalView.setVisibility(interactive ? View.VISIBLE : View.GONE);
        }

        if ((battleBeginAnimalView != null) && !interactive && (battleBeginAnimalView.getVisibility() == View.VISIBLE)) {
            battleBeginAnimalView.setVisibility(View.GONE);
        }

        // Each visibility change also schedules a fellow status refresh, which does nothing while
        // the status is up to date.
        scheduleSeatRefresh();

        if ((chatFragment != null) && (chatFragment.getChatDelegate() != null)) {
            // In the special category the chat content follows interactive and is collapsed when
            // not interactive; in other categories the content is always hidden. Becoming
            // interactive always expands the chat.
            if (GroupStatusManager.getInstance().isSpecialCategory()) {
                chatFragment.getChatDelegate().setCollapsed(!interactive);
                if (chatFragment.getChatDelegate().getContentView() != null) {
                    chatFragment.getChatDelegate()
                            .getContentView()
                            .setVisibility(interactive ? View.VISIBLE : View.GONE);
                }
            } else {
                if (chatFragment.getChatDelegate().getContentView() != null) {
                    chatFragment.getChatDelegate().getContentView().setVisibility(View.GONE);
                }
            }
            if (interactive) {
                chatFragment.getChatDelegate().setCollapsed(false);
            }
        }
    }

    @Override
    public void refreshSeat(final int idx, KuQunMultiLiveSeatInfo seatInfo) {
        // idx is 1-based, as in removeSeat. It returns early when either the fragment or the panel
        // is missing.
        if (chatFragment == null || seatsLayout == null) {
            return;
        }
        seatsLayout.updateSeat(idx - 1, seatInfo);
    }

    @Override
    public void releaseSeats() {
        if (seatsLayout != null) {
            seatsLayout.release();
        }
    }

    @Override
    public void setApplying(boolean isApplying) {
        // Applying state is shown as the fragment's progress dialog.
        if (chatFragment != null) {
            if (isApplying) {
                chatFragment.showProgressDialog();
            } else {
                chatFragment.dismissProgressDialog();
            }
        }
    }

    @Override
    public void setMicOn(boolean micOn) {
        if (seatsLayout != null) {
            seatsLayout.setMicOn(micOn);
        }
    }

    @Override
    public void setSeatLocked(int idx, boolean locked) {
        if (seatsLayout != null) {
            // Unlike refreshSeat, idx is passed to the panel unchanged.
            seatsLayout.refreshLocationAt(idx, locked);
        }
    }

    @Override
    public void selectSeat(int color) {
        // color is passed to every seat animation on the current panel.
        if (seatsLayout == null) {
            return;
        }
        seatsLayout.playAllSeatAnims(color);
    }

    @Override
    public void showUserStatus(final long userId) {
        // This and the next two updates are skipped unless the panel is currently VISIBLE.
        if (seatsLayout == null || seatsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        seatsLayout.updateMemberHeadWears(userId);
    }

    @Override
    public void setUserNickname(final long userId, String newNick) {
        if (seatsLayout == null || seatsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        seatsLayout.updateMemberNickAll(userId, newNick);
    }

    @Override
    public void hideUser(final long userId) {
        if (seatsLayout == null || seatsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        seatsLayout.updateMemberAvatars(userId);
    }

    public void scheduleSeatRefresh() {
        if (seatsLayout == null) {
            return;
        }
        boolean isUpToDate = FellowStatusManager.getInstance().isUpToDate();
        if (isUpToDate) {
            return;
        }
        seatsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // seatsLayout is read again when the task runs, since it may have been cleared
                    // during the one-second delay.
                    if (seatsLayout == null) {
                        return;
                    }
                    boolean isAudioCategory = GroupStatusManager.getInstance().isCategoryHOrI();
                    if (!isAudioCategory) {
                        FellowStatusManager.getInstance().syncVersion();
                    } else {
                        if (seatsLayout != null) {
                            seatsLayout.reportSeatCount();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 1000);
    }

    @Override
    public void resetSeats() {
        if (this.seatsLayout != null) {
            this.seatsLayout.resetAllSeats();
        }
    }

    @Override
    public void setSeatSpeaking(int seatIdx, boolean speaking) {
        if (seatsLayout != null) {
            seatsLayout.updateSeatLiveAnim(seatIdx, speaking);
        }
    }

    @Override
    public void dismissDialog() {
        dismissRankDialog();
    }

    public KuqunLiveMultiGroupBattleLayout getGroupBattleLayout() {
        return groupBattleLayout;
    }

    @Override
    public boolean isSeatOpen() {
        @KuqunMultiLiveSeatMode int seatMode = getCurrentSeatMode();
        return enterSeatMode(seatMode);
    }

    // ---------------- 以下是对战

    @Override
    public void highlightSeat(int color) {
        // Only positive colors play; zero or negative colors are ignored. A hidden animation view
        // is made visible before the color is queued.
        if (color > 0) {
            if (battleAnimalView != null && (battleAnimalView.getVisibility() != View.VISIBLE)) {
                battleAnimalView.setVisibility(View.VISIBLE);
            }
            playBattleAnimal(color);
        }
    }

    @Override
    public void setRecording(boolean recording) {
        // The animation view is released and dropped, so the next highlightSeat builds and
        // attaches a new one.
        if (battleAnimalView != null) {
            battleAnimalView.release();
            battleAnimalView.setVisibility(recording ? View.VISIBLE : View.GONE);
            battleAnimalView = null;
        }
    }

    @Override
    public void setSpeaking(boolean color) {
        // true starts the begin animation, which only plays on a battle panel. false hides,
        // releases and drops the view, if there is one.
        if (color) {
            showBattleBeginAnimal();
        } else if (battleBeginAnimalView != null) {
            battleBeginAnimalView.setVisibility(View.GONE);
            battleBeginAnimalView.release();
            battleBeginAnimalView = null;
        }
    }

    // ---------------- 以下是心动麦位展示

    @Override
    public void showTips() {
        // Only users with manage permission refresh the heartbeat data and report the rank entry.
        if (GroupStatusManager.getInstance().hasManagePermission()) {
            getSeatHelper().refresh();
            HeartBeatManager2.instance.reportRankEntryShow();
        }
    }

    @Override
    public void hideTips() {
        // 预留接口
    }

    @Override
    public void showSystemMessage(MsgEntity msg) {
        // Messages reach the heartbeat presenter only for a link anchor, and only after the
        // presenter has been created elsewhere; this path never creates it.
        if (GroupStatusManager.getInstance().isLinkAnchor()) {
            if (seatHelper != null) {
                seatHelper.showMessage(msg);
            }
        }
    }

    @Override
    public void resumeSeats() {
        // Order: the pending seat request is cancelled, both animations are released, the shared
        // heartbeat and fellow state is cleared, and the rank dialog is closed.
        this.seatEventHandler.cancelRequest();
        // 释放对战动画
        if (this.battleAnimalView != null) {
            this.battleAnimalView.release();
            this.battleAnimalView = null;
        }
        if (battleBeginAnimalView != null) {
            battleBeginAnimalView.release();
            battleBeginAnimalView = null;
        }
        this.clearSeatState();
        dismissRankDialog();
    }

    @Override
    public void pauseSeats() {
        // Stops live animations on the current panel but keeps the animation views; the shared
        // state is cleared and the dialog closed as in resumeSeats.
        if (this.seatsLayout != null) {
            this.seatsLayout.stopAllLiveAnims();
        }
        this.clearSeatState();
        dismissRankDialog();
    }

    @Override
    public void showCountdown() {
        // Forwards to the heartbeat presenter's onResumed, if it exists.
        if (this.seatHelper != null) {
            this.seatHelper.onResumed();
        }
    }


    // ---------------- 以下是 fragment逻辑转接层

    @Override
    public KuQunChatFragment getChatFragment() {
        return chatFragment;
    }

    @Override
    public boolean isDoubleLive() {
        // Answered entirely by the link-live presenter.
        return linkLiveController.hasDoubleLive();
    }


    // ------------------------ 以下是麦位请求处理

    @Override
    public boolean requestSeat(int position, long currentLoginUserId, int socketId, int isOnSeat, int status) {
        // A missing network stops the request with a toast and returns false; otherwise the
        // handler's result is returned.
        if (!NetworkUtils.checkNetworkWithToast(chatFragment.getHostContext())) {
            return false;
        }
        return seatEventHandler.requestSeat(position, currentLoginUserId, socketId, isOnSeat, status);
    }

    public void refreshLinkLive() {
        // Seat view refreshes are handled by the link-live presenter.
        linkLiveController.refreshSeatViews();
    }

    @Override
    public void setLinkMember(KuQunMember member, boolean close) {
        linkLiveController.onMemberMicChanged(member, close);
    }

    @Override
    public void onSeatClosed(int position) {
        linkLiveController.onSeatClosed(position);
    }

    @Override
    public void onSeatOpened(int position) {
        // Leaving a seat cancels the user's link (link type 3).
        linkLiveController.requestLink(3, position);
    }


    @Override
    public int getSeatCount() {
        return seatMode;
    }


    @Override
    public void startAnimation() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devtag" , "handleFellowStateChangeMsg, mSeatsLayout = " + seatsLayout);
        }
        if (seatsLayout != null) {
            seatsLayout.updateSeatFellowInfo();
        }
    }

    @Override
    public void stopAnimation() {
        if (seatsLayout != null) {
            // Re-applies the selected seat state on the current panel.
            seatsLayout.refreshSelectedSeats();
        }
    }

    @Override
    public View getSeatView() {
        // Returns whatever view the panel reports for an empty seat, or null when no panel is
        // current.
        if (seatsLayout == null) {
            return null;
        }
        return seatsLayout.findEmptySeat();
    }

    @Override
    public void showSingingStatus(SingingStatusEntity entity) {
        if (seatsLayout != null) {
            // Singing status, layout requests, emotions and AI sound sync are all forwarded to the
            // current panel and dropped when none exists.
            seatsLayout.updateSinging(entity);
        }
    }

    @Override
    public void refreshView() {
        if (seatsLayout != null) {
            seatsLayout.requestAllLocationLayouts();
        }
    }

    @Override
    public void showMessage(KuqunMsgEntityForUI messageForUI) {
        if (seatsLayout != null) {
            seatsLayout.updateEmotions(messageForUI);
        }
    }

    @Override
    public void syncAiSound(KuqunAiSoundChangeSyncEntity syncEntity) {
        if (seatsLayout != null) {
            seatsLayout.updateAiSound(syncEntity);
        }
    }

    // Picks the mode by priority: manage permission gives heartbeat, then an active group battle,
    // then active cross-group status, then chorus enabled, then the special category, and
    // MULTIPLE_SEATS otherwise. Example: a manager in a running group battle still gets
    // HEARTBEAT_SEATS.
    public static
    @KuqunMultiLiveSeatMode
    int getCurrentSeatMode() {
        @KuqunMultiLiveSeatMode int seatMode = KuqunMultiLiveSeatMode.MULTIPLE_SEATS;
        if (GroupStatusManager.getInstance().hasManagePermission()) {
            seatMode = KuqunMultiLiveSeatMode.HEARTBEAT_SEATS;
        } else if (GroupBattleUtils.isBattleOn()) {
            seatMode = KuqunMultiLiveSeatMode.GROUP_BATTLE_SEATS;
        } else if (AcrossBattleManager.instance.isGroupStatusActive()) {
            seatMode = KuqunMultiLiveSeatMode.ACROSS_BATTLE_LAYOUT;
        } else if (KtvChorusManager.getInstance().isChorusEnabled()) {
            seatMode = KuqunMultiLiveSeatMode.CHORUS_LAYOUT;
        } else if (GroupStatusManager.getInstance().isSpecialCategory()) {
            seatMode = KuqunMultiLiveSeatMode.SPECIAL_SEATS;
        }
        return seatMode;
    }

    // ---------------------------- 以下是对战逻辑

    public void playBattleAnimal(final int color) {
        // The animation view is created and attached to the fragment once. Its listener marks the
        // current battle panel as playing at the start of each animation and clears the flag at
        // each end and when the queue empties.
        if (battleAnimalView == null) {
            (battleAnimalView = new BattleAnimalView(chatFragment.getHostContext())).attachTo(chatFragment);
            battleAnimalView.setListener(new AnimalPlayListener() {
                @Override
                public void onPerAnimationStart(int color) {
                    KuqunLiveMultiGroupBattleLayout view = getActiveGroupBattleLayout();
                    if (view != null) {
                        view.setAnimalPlaying(true);
                    }
                }

                @Override
                public void onPerAnimationEnd() {
                    KuqunLiveMultiGroupBattleLayout view = getActiveGroupBattleLayout();
                    if (view != null) {
                        view.setAnimalPlaying(false);
                    }
                }

                @Override
                public void onQueueClear() {
                    KuqunLiveMultiGroupBattleLayout view = getActiveGroupBattleLayout();
                    if (view != null) {
                        view.setAnimalPlaying(false);
                    }
                }
            });
        }
        // Colors queue up, so several highlights in a row play one after another instead of
        // interrupting each other.
        battleAnimalView.enqueue(color);
    }

    public void showBattleBeginAnimal() {
        // The across-battle panel is also a KuqunLiveMultiGroupBattleLayout, so the begin
        // animation plays in both battle modes and in no other mode.
        if (seatsLayout instanceof KuqunLiveMultiGroupBattleLayout) {
            if (battleBeginAnimalView == null) {
                (battleBeginAnimalView = new BattleBeginAnimalView(chatFragment.getHostContext())).attachTo(chatFragment);
            }
            battleBeginAnimalView.setVisibility(View.VISIBLE);
            battleBeginAnimalView.start();
        }
    }

    // Returns the current panel only when it is the group battle panel or the cached across-battle
    // panel, so animation callbacks never touch other panels.
    private KuqunLiveMultiGroupBattleLayout getActiveGroupBattleLayout() {
        if (seatsLayout == groupBattleLayout) {
            return groupBattleLayout;
        }
        KuqunAcrossBattleLayout layout = getAcrossBattleLayout();
        if (seatsLayout == layout) {
            return layout;
        }
        return null;
    }

    // Hands the current panel to the fragment; every successful show method calls it after setting
    // seatsLayout.
    private void notifyChatFragment() {
        if (chatFragment != null) {
            chatFragment.setMultiSeatLayout(seatsLayout);
        }
    }

    // Releases the heartbeat presenter, if any, and resets the shared heartbeat and fellow status
    // managers, which affects every user of those singletons.
    private void clearSeatState() {
        if (seatHelper != null) {
            seatHelper.onReleased();
        }
        HeartBeatManager.instance.reset();
        HeartBeatManager.instance.clearCertificate();
        FellowStatusManager.getInstance().release();
    }
}
