/*
 * Drives the anchor-PK feature of a group chat page: a play area view, several dialogs and a
 * countdown, all fed by a presenter. The fragment builds it with its root view, and the
 * constructor creates a LinkAnchorPKPresenter. The presenter calls back through the
 * PKDataCallbacks methods, which turn results into view changes. Clicks from the play area and
 * dialogs arrive through PkDialogCallback and AnchorPKDelegate and are checked, then passed on to
 * the presenter. Shared PK data lives in the PKManager singleton and is read on every tick and
 * callback, while the controller itself keeps only rejectMask, linkStatus and initPending. reset
 * and onDestroy tear down the timer, the dialogs and PKManager state.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ChatRefreshListener;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.dialog.SwitchModeDialogUtil;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.SingingStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKMember;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKRoundInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKTask;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.AnchorPKDelegate;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.KuqunAnchorPKDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.KuqunInviteAnchorPkDialogDelegate;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.LinkApplyDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PKRankDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PKTypeChooseDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PkDialogCallback;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.LinkAnchorType;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKFinishAnimView;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKPlayAreaView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatBgRelativeLayout;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberBoolEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessManager;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.sing.view.SingStatusRenderer;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.miniprogram.MiniProgramManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Implements four callback interfaces at once, so the presenter, the play area view and the
 * dialogs all call back into this one object, and every callback shares the fields below.
 */
public class AnchorPkController implements ChatRefreshListener, PKCallbacks.PKDataCallbacks, PkDialogCallback, AnchorPKDelegate {
    /**
     * Passive-side PK dialog, created lazily by refreshAnchorDialog (admins only) or by
     * showAnchorPkDialog (no role check), and set back to null by reset and onDestroy.
     */
    private KuqunAnchorPKDialog anchorPkDialog;
    /**
     * PK主动方设置弹窗
     */
    private LinkApplyDialog pkSettingsDialog;
    private KuQunChatFragment chatFragment;
    private PKCallbacks.PKViewCallbacks pkPresenter;
    private CountDownTimer countDownTimer;
    private View rootView;
    private KuqunChatBgRelativeLayout bgLayout;
    private FrameLayout playAreaContainer;
    private KuqunAnchorPKPlayAreaView playArea;
    private PKRankDialog rankDialog;
    private KuqunInviteAnchorPkDialogDelegate inviteDelegate;
    private PKTypeChooseDialog pkMenuDialog;
    /**
     * Makes loadInitialState ask the presenter for the initial mode once per reset cycle; reset
     * sets it back to true.
     */
    private boolean initPending = true;

    /**
     * 处理动画
     */
    private KuqunAnchorPKFinishAnimView finishAnimView;
    /**
     * Shift register of link-request outcomes: a rejection (tips 3) shifts left and sets bit 0,
     * while a tips 2 start from mode 2 shifts left with a 0. Both low bits set means the last two
     * recorded outcomes were rejections, e.g. 0 -> 1 -> 3, which blocks further requests. Hiding
     * the play area clears it to 0.
     */
    private int rejectMask = 0;
    /**
     * Link state reported by the play area through setLinkStatus; 0 counts as idle for
     * isPlayAreaIdle, and the value is set back to 0 whenever the play area is detached.
     */
    private int linkStatus = 0;

    public AnchorPkController(KuQunChatFragment chatFragment, View rootView) {
        this.chatFragment = chatFragment;
        this.rootView = rootView;
        // The presenter keeps this controller as its data callback, so presenter results come back
        // through onDataLoaded, onMemberStatusChanged and the other overrides.
        this.pkPresenter = new LinkAnchorPKPresenter(chatFragment.getHostActivity(), this);
        // Registers for the fragment's resume callbacks, which land in onRefresh and restart the
        // play area animations.
        this.chatFragment.addResumeListener(this);
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        bgLayout = rootView.findViewById(R.id.fg__kuqun_chat_bg);
        playAreaContainer = rootView.findViewById(R.id.fg_live_room_link_anchor_play_area);
    }

    /**
     * The play area is built once and kept after it is detached, so a later attach reuses the same
     * view; onVisibilityChanged(false) calls its reset before that happens.
     */
    private void ensurePlayArea() {
        if (playArea == null) {
            playArea = new KuqunAnchorPKPlayAreaView(rootView.getContext());
            playArea.setDialogListener(this);
        }
    }

    /**
     * 获取【主播PK-主动方设置弹窗】
     *
     * @return 群主/管理员返回弹窗对象，普通成员返回空
     */
    private LinkApplyDialog getPkSettingsDialog() {
        // Only admins get a dialog. For other members this returns null on every call, so every
        // caller null-checks it. Once created, the dialog is kept even if the role changes later.
        if (pkSettingsDialog == null && KuQunGroupMembersManager.getInstance().isAdminRole()) {
            pkSettingsDialog = new LinkApplyDialog(rootView.getContext(), this);
        }
        return pkSettingsDialog;
    }


    /**
     * 刷新【主播PK-被动方弹窗】，仅群主/管理员
     */
    private void refreshAnchorDialog() {
        // Non-admins never get this dialog, so the later anchorPkDialog null checks simply skip
        // for them.
        if (KuQunGroupMembersManager.getInstance().isAdminRole()) {
            if (anchorPkDialog == null) {
                anchorPkDialog = new KuqunAnchorPKDialog(chatFragment.getHostActivity(), this);
            }
            anchorPkDialog.refreshState();
        }
    }

    private void startCountdown() {
        // Cancels any running timer first, so repeated calls leave a single timer ticking.
        cancelCountdown();
        long millisUntilFinished = PKManager.getInstance().getRemainingMillis();


        if (millisUntilFinished > 0) {
            // The title is set at once so it does not wait for the first tick. formatTime gets
            // whole seconds, e.g. 65400 ms gives 65.
            showPkTitle(KuqunUtils.formatTime(millisUntilFinished / 1000));
            // Ticks every 200 ms across the whole remaining PK time; each tick drives the title,
            // the current task and both seat countdowns.
            countDownTimer = new CountDownTimer(millisUntilFinished, 200) {

                @Override
                public void onTick(final long millisUntilFinished) {
                    final String time = KuqunUtils.formatTime(millisUntilFinished / 1000);
                    // The view updates are posted through the fragment's runOnUiThread so they run
                    // on the UI thread.
                    chatFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPkTitle(time);
                            refreshPkInfo(millisUntilFinished);
                            refreshCountdowns();
                        }
                    });

                }

                @Override
                public void onFinish() {
                    // At the end the presenter is asked to show its tips; views are not touched
                    // here.
                    pkPresenter.onShowTips();
                }
            };
            countDownTimer.start();
            // Avatar requests start only when a timer actually starts; with no remaining time
            // nothing is preloaded.
            preloadAvatars();
        } else {
            showPkTitle("主播PK");
        }

    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Only updates the title while PKManager reports matching. Otherwise it cancels the timer, so
     * the countdown stops itself on the next tick after matching ends. refreshPkInfo and
     * refreshCountdowns still run for that one tick.
     */
    private void showPkTitle(String text) {
        if (PKManager.isMatching()) {
            if (playArea != null) {
                playArea.setTitle(text);
            }
        } else {//已经不是匹配中状态了，停掉倒计时
            cancelCountdown();
        }
    }

    private void refreshPkInfo(long millisUntilFinished) {
        // Looks up the task whose window covers the current remaining time. The view is rebound
        // only when that task changes, not on every 200 ms tick, while the task's own countdown is
        // pushed on every tick.
        PKTask task = PKManager.getInstance().findTaskAt(millisUntilFinished);
        if (task != null) {
            if (!PKManager.getInstance().isCurrentTask(task)) {
                playArea.setPkInfo(task);
                PKManager.getInstance().setCurrentTask(task);
            }
            playArea.setCountdown(PKManager.getInstance().getCurrentTaskRemaining(millisUntilFinished));
        } else {
            // When no task covers this moment, the task panel is cleared once and the current task
            // is stored as null.
            if (!PKManager.getInstance().isCurrentTask(task)) {
                playArea.setPkInfo((PKTask) null);
                PKManager.getInstance().setCurrentTask(null);
            }
        }
    }

    private void refreshCountdowns() {
        // One timestamp is shared by both sides so their countdowns are computed against the same
        // instant.
        long duration = SystemClock.elapsedRealtime();
        updateSideCountdown(true, duration);
        updateSideCountdown(false, duration);
    }

    /**
     * 刷新该方的连麦倒计时
     *
     * @param isSelf   是否是自己这一方
     * @param duration 当前时间（elapsedRealtime）
     */
    private void updateSideCountdown(boolean isSelf, long duration) {
        // The remaining link time is stored together with the elapsedRealtime of its last update,
        // kept in the duration field. Each tick subtracts only the time since then, e.g. remain
        // 30000, stamp 1000000, now 1000200 gives 29800. Writing both values back rebases the next
        // tick; if only one were written, elapsed time would be subtracted twice.
        LinkAnchorInfo linkAnchorInfo = PKManager.getInstance().getMemberDetail(isSelf);
        if (linkAnchorInfo != null) {
            // A countdownTime of 0 means this side has no link open, so its seat is left as it is.
            if (linkAnchorInfo.getCountdownTime() == 0) {//没有开启连麦，不需要刷新倒计时。
                return;
            }
            long leaveTime = linkAnchorInfo.getRemainTime() - (duration - linkAnchorInfo.getDuration());
            // When time runs out the seat is hidden and then rebound from getMemberList, if that
            // returns an entry.
            if (leaveTime <= 0) {
                playArea.hideSeatView(isSelf);
                linkAnchorInfo = PKManager.getInstance().getMemberList(isSelf);
                if (null != linkAnchorInfo) {
                     playArea.setSeatInfo(isSelf, linkAnchorInfo);
                }
            } else {
                playArea.updateSeatUid(isSelf, leaveTime);
                linkAnchorInfo.setRemainTime(leaveTime);
                linkAnchorInfo.setDuration(duration);
            }


        } else {
            // No detail for this side means no seat to show.
            playArea.hideSeatView(isSelf);
        }
    }


    /**
     * Starts a load request for each task image URL, skipping null tasks and empty URLs, ahead of
     * setPkInfo swapping tasks in during the countdown.
     */
    private void preloadAvatars() {
        List<PKTask> tasks = PKManager.getInstance().getTasks();
        if (!(ListUtils.isNotEmpty(tasks))) {
            return;
        }
        for (PKTask task : tasks) {
            if (task != null && !TextUtils.isEmpty(task.getImageUrl())) {
                ImageLoader.with2(chatFragment.getHostActivity()).buildRequest(task.getImageUrl()).start();
            }
        }
    }

    /**
     * 判断场景是否允许展示PK对战区域
     */
    private boolean canShowPlayArea() {
        // All three must hold: the page is visible, it is not covered, and the play area is
        // attached with linkStatus 0.
        return chatFragment.isPageVisible() && !chatFragment.isCovered && isPlayAreaIdle();
    }

    private void updatePlayAreaState(int state, boolean isAnchorPosition) {
        if (playArea != null) {
            // The animation flag is true only when the caller asks for the anchor position and
            // canShowPlayArea passes at that moment.
            playArea.setSeatAnimations(state, isAnchorPosition && canShowPlayArea());
        }
    }

    private boolean canRetryLink() {
        // False once both low bits of rejectMask are set, e.g. mask 3 or 7; mask 2 still allows a
        // retry.
        return (rejectMask & 3) != 3;
    }

    /**
     * Order matters. initPending is set first so the next loadInitialState asks again.
     * onVisibilityChanged(false) detaches the play area and clears rejectMask and PKManager state.
     * The anchor dialog is refreshed and then dropped. The settings dialog is only dismissed and
     * kept, unlike onDestroy. The menu dialog's listener is cleared before it is released.
     */
    public void reset() {
        initPending = true;
        if (pkPresenter != null) {
            pkPresenter.onDismiss();
        }
        PKManager.reset();
        onVisibilityChanged(false);
        cancelCountdown();
        if (anchorPkDialog != null) {
            anchorPkDialog.refreshState();
            anchorPkDialog.dismiss();
            anchorPkDialog = null;
        }
        if (pkSettingsDialog != null) {
            pkSettingsDialog.dismiss();
        }
        if (pkMenuDialog != null) {
            pkMenuDialog.setListener(null);
            pkMenuDialog.dismiss();
            pkMenuDialog.unregisterBus();
            pkMenuDialog = null;
        }
        if (playArea != null) {
            playArea.hideSingStatus();
        }
    }

    public boolean isPlayAreaIdle() {
        return isPlayAreaAdded() && linkStatus == 0;
    }

    public boolean isPlayAreaAdded() {
        // Attachment is judged by the container's child index, not by visibility, so a GONE but
        // still attached play area counts as added.
        return playArea != null && playAreaContainer != null && playAreaContainer.indexOfChild(playArea) != -1;
    }

    /**
     * Has an effect only while attached; it also resets the seat animations to match the new
     * visibility.
     */
    public void setPlayAreaVisible(boolean show) {
        if (playArea != null) {
            if (isPlayAreaAdded()) {
                playArea.setVisibility(show ? View.VISIBLE : View.GONE);
                updateSeatState(show);
            }
        }
    }

    public boolean isPlayAreaVisible() {
        return isPlayAreaAdded() && playArea != null && playArea.getVisibility() == View.VISIBLE;
    }

    /**
     * Safe to call repeatedly; only the first call after construction or reset reaches the
     * presenter, with mode 0.
     */
    public void loadInitialState() {
        if (initPending) {
            initPending = false;
            pkPresenter.onModeChanged(0);
        }
    }

    public void notifyPkEnded() {
        pkPresenter.onPkEnded();
    }

    public void notifyPkStarted() {
        pkPresenter.onPkStarted();
    }

    /**
     * On stage uses state 1, or 3 when PKManager is in special mode, with the anchor-position
     * flag; off stage uses state 3 with animations off.
     */
    public void updateSeatState(boolean onStage) {
        if (playArea != null) {
            if (onStage) {
                updatePlayAreaState((PKManager.isSpecialMode()) ? 3 : 1, true);
            } else {
                updatePlayAreaState(3, false);
            }
        }
    }

    /**
     * Ignored unless a PK is running and the play area is attached. The anchor's uid selects
     * animation 1 and any other uid selects 2.
     */
    public void playSeatAnimation(long uid, boolean isHost) {
        if (PKManager.isInPk() && isPlayAreaAdded()) {
            if (uid == GroupStatusManager.getInstance().getAnchorId()) {
                playArea.setAnimationPlaying(1, isHost);
            } else {
                playArea.setAnimationPlaying(2, isHost);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (isPlayAreaAdded()) {
            playArea.startAnimations();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            ensurePlayArea();
            if (playAreaContainer != null && playAreaContainer.indexOfChild(playArea) == -1) {
                LevelStyleHelper.beginTransition(playAreaContainer, (Transition) null);
                // Index 0 puts it first in the FrameLayout, so it is drawn beneath the container's
                // other children. The layout params set right after give a top margin from
                // resources and a bottom margin from LevelStyleHelper.
                playAreaContainer.addView(playArea, 0);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = chatFragment.getResources().getDimensionPixelSize(R.dimen.kuqun_link_anchor_pk_play_area_top_margin);
                lp.bottomMargin = LevelStyleHelper.getBottomMargin();
                playArea.setLayoutParams(lp);
                chatFragment.updateLinkLiveState(true);
                updateSeatState(true);
            }
            onRefresh();
        } else {
            if (isPlayAreaAdded()) {
                // Clearing the link status here means the next attach starts idle.
                linkStatus = 0;
                playAreaContainer.removeView(playArea);
                chatFragment.updateLinkLiveState(false);
                updateSeatState(false);
                playArea.reset();
                // The rank dialog belongs to the PK on screen, so it is closed along with the play
                // area.
                if (rankDialog != null && rankDialog.isShowing()) {
                    rankDialog.dismiss();
                }
            }
            rejectMask = 0;
            PKManager.clearState();
        }
    }

    @Override
    public void onDataLoaded() {
        onVisibilityChanged(true);
        playArea.refreshPkView(0);
        playArea.updateApplyText(canRetryLink());
        if (anchorPkDialog != null) anchorPkDialog.dismiss();
        refreshAnchorDialog();
        notifyPkEvent(false);
        startCountdown();
        // Reports a fixed event code to the presenter's reporter, but only while matching.
        if (PKManager.isMatching()) LinkAnchorPKPresenter.reportEvent("111172");
        chatFragment.setAnchorPkShowing(true);
        PKMessageParser.reset();
    }

    @Override
    public void onMemberStatusChanged(int status, boolean withTips) {
        cancelCountdown();
        if (!PKManager.isSpecialMode()) {
            updatePlayAreaState(2, false);
        }
        refreshAnchorDialog();
        if (getPkSettingsDialog() != null) {
            getPkSettingsDialog().dismiss();
        }
        if (playArea != null) {
            playArea.refreshPkView(status);
            playArea.updateApplyText(canRetryLink());
            // Position 0 refreshes the score bar and both sides' contribution ranks.
            onCountdownUpdated(0);
            if(chatFragment.isAnchorOnline){
                // The finish animation view is built once, added to the background layout only if
                // it is not already a child, and then reused; hideFinishAnim removes it again.
                if (finishAnimView == null) {
                    finishAnimView = new KuqunAnchorPKFinishAnimView(chatFragment.getHostActivity());
                    finishAnimView.setResultListener(this);
                }
                if (bgLayout.indexOfChild(finishAnimView) == -1) {
                    bgLayout.addView(finishAnimView);
                }
                finishAnimView.playResult(status);
            }
            // 10s后若仍处于该状态则退出PK流
            if (withTips) {
                // The check runs when the delay ends, not now, so the play area is hidden only if
                // the fragment is still alive and PKManager still reports playing after 10 s.
                playArea.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (chatFragment != null && chatFragment.isAlive() && PKManager.isPlaying()) {
                            onVisibilityChanged(false);
                        }
                    }
                }, 10000L);
            }
        }
        chatFragment.releaseBottomPanel();
        PKMessageParser.reset();
    }

    @Override
    public void onFinishPk(boolean force) {
        if (chatFragment != null) {
            chatFragment.resetBottomPanel();
        }
        onVisibilityChanged(false);
        PKManager.getInstance().setState(1);
        refreshAnchorDialog();
        if (anchorPkDialog != null) {
            if (force) anchorPkDialog.show();
            notifyPkEvent(!anchorPkDialog.isShowing());
        }
    }

    @Override
    public void onStateUpdated(int state) {
        refreshAnchorDialog();
        notifyPkEvent(false);
        switch (state) {
            case 2:
                onVisibilityChanged(false);
                break;
        }
    }

    @Override
    public void onRoundInfoReceived(PKRoundInfo roundInfo) {
        if (anchorPkDialog != null) anchorPkDialog.showPkData(roundInfo);
        if (pkMenuDialog != null) pkMenuDialog.setGradeInfo(roundInfo);
    }

    @Override
    public void onStartPk() {
        onDataLoaded();
    }

    @Override
    public void onNotifyText(int code, String msg, String action) {
        if (code == 2000) {
            KuqunUtils.showToast("无法进行这项操作");
        } else if (code == 2001) {
            KuqunUtils.showToast("正在PK中");
        } else if (code == 2002) {
            KuqunUtils.showToast("正在匹配中");
        } else if (code == 2003) {
            KuqunUtils.showToast("主动认输次数超出上限");
        } else if (code == 6 && !TextUtils.isEmpty(msg)) {
            KuqunUtils.showToast(msg);
        } else {
            KuqunUtils.showToast(action);
        }
    }

    @Override
    public void onCountdownUpdated(int position) {
        List<PKMember> members = PKManager.getInstance().getMembers();
        if ((ListUtils.isNotEmpty(members))) {
            int scores1 = (members.get(0) != null) ? members.get(0).getScore() : 0;
            int scores2 = (members.size() >= 2 && members.get(1) != null) ? members.get(1).getScore() : 0;
            if (playArea != null) {
                playArea.setProgress(scores1, scores2);
                if (position <= 0) {
                    PKMember member1 = PKManager.getInstance().getSelfMember();
                    PKMember member2 = PKManager.getInstance().getOpponentMember();

                    playArea.setContributeRanks(true, member1 != null ? member1.getContributeRanks() : null);
                    playArea.setContributeRanks(false, member2 != null ? member2.getContributeRanks() : null);
                } else if (position == GroupStatusManager.getInstance().getGroupId()) {
                    PKMember member1 = PKManager.getInstance().getSelfMember();
                    playArea.setContributeRanks(true, member1 != null ? member1.getContributeRanks() : null);
                } else if (position == PKManager.getInstance().getOpponentId()) {
                    PKMember member2 = PKManager.getInstance().getOpponentMember();
                    playArea.setContributeRanks(false, member2 != null ? member2.getContributeRanks() : null);
                }
            }
        }
    }

    @Override
    public void onResultChanged(boolean receiveResult, int tips) {
        boolean isAdmin = KuQunGroupMembersManager.getInstance().isAdminRole();
        if (tips == 1) {
            PKManager.getInstance().setMode(receiveResult ? 2 : 3);
            if (isAdmin && !receiveResult) {
                if (getPkSettingsDialog() != null) {
                    getPkSettingsDialog().show();
                }
            }
        } else if (tips == 2) {
            // The previous mode is read before it is overwritten with 4, because it decides below
            // whether the reject history shifts.
            int status = PKManager.getInstance().getMode();
            PKManager.getInstance().setMode(4);
            if (!receiveResult) {
                KuqunUtils.showToast("已开始主播连麦");
                if (isAdmin) {
                    if (status == 2) {
                        // Shifting in a 0 pushes an older rejection out, e.g. 1 becomes 2, which
                        // keeps canRetryLink true after one more rejection.
                        rejectMask <<= 1;
                    }
                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14688);
                }
            }
        } else if (tips == 3 || tips == 4 || tips == 5) {
            if (!receiveResult && isAdmin) {
                // 邀请方对方拒绝本方连麦
                if (tips == 3) {
                    KuqunUtils.showToast("对方拒绝了连麦");
                    // Shift, then set bit 0: two rejections in a row take the mask from 0 to 1 to
                    // 3 and block further link requests.
                    rejectMask <<= 1;
                    rejectMask |= 1;
                }
            }
            PKManager.getInstance().setMode(1);
        }
        if (playArea == null) return;
        playArea.updateApplyText(canRetryLink());
        if (isAdmin && getPkSettingsDialog() != null) {
            getPkSettingsDialog().updateView();
        }
        if (!receiveResult) {
            // Without a received result the seats go to state 2, with the anchor flag following
            // special mode.
            updatePlayAreaState(2, PKManager.isSpecialMode());
        }
    }

    @Override
    public void onRankListReceived(List<PKContributeResult.Rank> ranks) {
        chatFragment.hideSoftInput();
        if ((ListUtils.isNotEmpty(ranks))) {
            rankDialog = new PKRankDialog(chatFragment, ranks);
            rankDialog.show();
        }
    }

    /**
     * Only works while attached, and returns whether it did. Admins get linkStatus & 1, keeping
     * bit 0; others get linkStatus | 2, setting bit 1. For example, linkStatus 1 gives 1 for an
     * admin and 3 for others.
     */
    public boolean restorePlayArea(boolean isAdmin) {
        if (isPlayAreaAdded()) {
            playArea.setVisibility(View.VISIBLE);
            if (isAdmin) {
                playArea.setPkState(linkStatus & 1, true);
            } else {
                playArea.setPkState(linkStatus | 2, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRoleChanged(boolean isSelf) {
        if (playArea == null) return;
        playArea.setSeatInfo(isSelf, PKManager.getInstance().getMemberDetail(isSelf));
    }

    public void onKuqunMessage(KuqunMsgEntityForUI entity) {
        // Emotion messages are dropped while no play area has been created.
        if (playArea == null) return;
        playArea.setEmotion(entity);
    }

    public void onAiSoundSync(KuqunAiSoundChangeSyncEntity entity) {
        if (playArea == null) return;
        playArea.setAiSound(entity);
    }

    @Override
    public void onLinkToggle(boolean show) {
        // canStartPk may show its own toast or switch dialog; on refusal nothing reaches the
        // presenter.
        if (!canStartPk()) {
            return;
        }
        pkPresenter.onVisibilityToggled(show);
        // The stat event is sent only when opening, not when closing.
        if (show) BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14690);
    }

    /**
     * 是否可以启动PK
     *
     * @return true： ok
     */
    public boolean canStartPk() {
        if (HeartBeatManager.instance.isGroupAdminRole()) {
            SwitchModeDialogUtil.INSTANCE.createLinkLiveDialog(chatFragment, "是否关闭当前玩法，关闭后将恢复到单人模式，可重新开启PK", () -> chatFragment.getLinkLiveDelegate());
            return false;
        }
        if (SwitchModeDialogUtil.INSTANCE.showAcrossBattleSwitchDialog(chatFragment, "是否关闭当前玩法，关闭后将恢复到单人模式，可重新开启PK", true)) {
            return false;
        }
        if (!(GroupStatusManager.getInstance().isPageFour()) && !(GroupStatusManager.getInstance().isLiveMode3())
                && !(GroupStatusManager.getInstance().canEnterGame() && KuQunGroupMembersManager.getInstance().getVoiceMemberCount() > 1)
                && !GuessManager.getInstance().isRunning()
                && PkManager.getInstance().isEnabled()
                && !GroupStatusManager.getInstance().hasCategory()
                && MiniProgramManager.INSTANCE.isInactive()) {
            if (!chatFragment.fullScreen) {
                KuqunUtils.showToast("当前未直播，不能发起主播PK");
                return false;
            }
            if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostActivity())) {
                return false;
            }

            return true;
        }
        if (GroupStatusManager.getInstance().isSpecialCategoryF()) {
            KuqunUtils.showToast(chatFragment.getResources().getString(R.string.kuqun_link_anchor_pk_limit_tips1));
        } else if (GroupStatusManager.getInstance().isPageFour()) {
            KuqunUtils.showToast(chatFragment.getResources().getString(R.string.kuqun_link_anchor_pk_limit_tips5));
        } else if (GroupStatusManager.getInstance().canEnterGame() && KuQunGroupMembersManager.getInstance().getVoiceMemberCount() > 1) {
            KuqunUtils.showToast("连麦中不能开启PK");
        } else if (GroupBattleUtils.isBattleOn()) {
            SwitchModeDialogUtil.INSTANCE.showSwitchDialog(chatFragment, "是否关闭当前玩法，关闭后将恢复到单人模式，可重新开启PK", true);
        } else if (GroupStatusManager.getInstance().isLiveMode3()) {
            SwitchModeDialogUtil.INSTANCE.createSingleModeDialog(chatFragment, "是否关闭当前玩法，关闭后将恢复到单人模式，可重新开启PK");
        }
        return false;
    }

    @Override
    public void onLinkRequest() {
        if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostActivity())) {
            return;
        }
        pkPresenter.onStateChanged(1);
    }

    @Override
    public void onPkMenuClick() {
        int currentState = PKManager.getInstance().getState();
        boolean isAdmin = KuQunGroupMembersManager.getInstance().isAdminRole();
        if (!isAdmin) return;
        if (currentState < 2) return;
        int mode = PKManager.getInstance().getMode();
        if (mode == 1) {
            onLinkAction(1);
        } else if (mode == 2 || mode == 3 || mode == 4) {
            if (getPkSettingsDialog() != null) getPkSettingsDialog().show();
        }
    }

    @Override
    public void onLinkAction(final int action) {
        int currentState = PKManager.getInstance().getState();
        boolean isAdmin = KuQunGroupMembersManager.getInstance().isAdminRole();
        if (!isAdmin) return;
        if (currentState < 2) return;
        if (action == 1) {
            int rejectBit = rejectMask & 3;
            if (rejectBit == 3) {
                KuqunUtils.showToast("你的连麦申请被多次拒绝，本轮PK无法申请连麦");
                return;
            }
            //判断当前是直播
            if (!chatFragment.fullScreen) {
                KuqunUtils.showToast("当前未直播，不能连麦");
                return;
            }
            if (!KuqunUtils.isLinkSupported() || TextUtils.isEmpty(PKManager.getInstance().getMemberText(GroupStatusManager.getInstance().getGroupId()))) {
                KuqunUtils.showToast("当前暂不支持连麦");
                return;
            }
        } else if (action == 2) {
            //判断当前是直播
            if (!chatFragment.fullScreen) {
                KuqunUtils.showToast("当前未直播，不能连麦");
                return;
            }
            if (!KuqunUtils.isLinkSupported() || TextUtils.isEmpty(PKManager.getInstance().getMemberText(GroupStatusManager.getInstance().getGroupId()))) {
                KuqunUtils.showToast("当前暂不支持连麦");
                return;
            }
        } else if (action == 4) {
            // For action 4 the method returns right after showing the dialog. The network check
            // and the presenter call happen only on a positive click, judged when the user
            // confirms.
            chatFragment.getDialogManager().showConfirmDialog("确定结束连麦？", "确认", "取消", new DialogActionListener() {
                @Override
                public void onOptionClick(DialogItem dialogItem) {

                }

                @Override
                public void onPositiveClick() {
                    if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostActivity())) {
                        return;
                    }
                    pkPresenter.onTimeUpdated(action);
                }

                @Override
                public void onNegativeClick() {

                }
            });
            return;
        }
        if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostActivity())) {
            return;
        }
        pkPresenter.onTimeUpdated(action);
    }


    @Override
    public void onLinkCancel() {
        pkPresenter.onRefresh();
    }

    @Override
    public void showProfile(boolean isSelf) {
        if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getActivity())) {
            return;
        }
        if (isSelf) {
            KuQunMember member = KuQunGroupMembersManager.getInstance().getSelfMember();
            if (member != null) {
                KuqunUtils.showMemberCard(chatFragment, member, false, chatFragment);
            }
        } else {
            PKMember member = PKManager.getInstance().getOpponentMember();
            if (member != null) {
                KuQunMember kuQunMember = KuQunMemberHelper.getMember(member.getMemberId());
                if (kuQunMember == null) {
                    kuQunMember = new KuQunMember(member.getMemberId());
                    kuQunMember.setImg(member.getAvatarUrl());
                    kuQunMember.setNick_name(member.getName());
                }
                MemberOpDialogHelper helper = new MemberOpDialogHelper(chatFragment);
                helper.setMember(kuQunMember);
                helper.setFragment(chatFragment);
                helper.showHeadDialogAtMode(member.getGroupId(), true);
            }
        }
    }

    @Override
    public void onInviteClicked(boolean isSelf) {
        if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getActivity())) {
            return;
        }
        if (KuqunUtils.isBlocked(chatFragment.getHostActivity())) {
            return;
        }
        PKMember member;
        if (isSelf) {
            member = PKManager.getInstance().getSelfMember();
        } else {
            member = PKManager.getInstance().getOpponentMember();
        }
        if (member != null && member.canInvite()
                && !TextUtils.isEmpty(PKManager.getInstance().getBannerText())) {
            chatFragment.showLoading();
            pkPresenter.onMemberTextChanged(member.getGroupId(), PKManager.getInstance().getBannerText());

            IndexedEvent invitePlayEvent = new IndexedEvent(KuqunStatEvents.statEvent16243);
            boolean isAdmin = KuQunGroupMembersManager.getInstance().isAdminRole();
            BiTraceSender.sendBiEvent(invitePlayEvent.setSource(isAdmin ? "主播" : "听众"));
        }
    }

    @Override
    public void notifyPkEvent(boolean available) {
        EventBus.getDefault().post(new LinkAnchorType(2));
    }

    @Override
    public void onPKDialogDismiss(boolean available) {
        notifyPkEvent(available);
    }

    /** The same PK page of the group as the PK menu's second entry opens. */
    @Override
    public void onGroupEntryClick(int groupId) {
        // Only positive ids open the page, with the id added as the roomid query parameter.
        if (groupId > 0) {
            KuqunNavigationUtils.openWebPageWithTitle("", "https://h5.example/ether/30b8ee5dd8c3.html?roomid=" + groupId);
        }
    }

    @Override
    public void onPKActionClick(boolean cancel) {
        if (cancel) {
            onLinkCancel();
        } else {
            onLinkRequest();
        }
    }

    @Override
    public void onLinkClick() {
        onLinkStart();
    }

    @Override
    public void onMatchTimeout() {
        onLinkCancel();
    }

    @Override
    public void onLinkStart() {
        if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostActivity())) {
            return;
        }
        pkPresenter.onStateChanged(2);
        BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14689);
    }

    @Override
    public void sendPkGift(int giftId) {
        if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostActivity())) {
            return;
        }
        if (KuqunUtils.isBlocked(chatFragment.getHostActivity())) {
            return;
        }
        if (giftId > 0) {
            KuqunNavigationUtils.openPkPage(giftId);
        }
    }

    @Override
    public void hideFinishAnim() {
        if (finishAnimView != null && bgLayout.indexOfChild(finishAnimView) != -1) {
            bgLayout.removeView(finishAnimView);
        }
    }

    @Override
    public void onMemberClick() {
        final KuQunMember selfMember = KuQunGroupMembersManager.getInstance().getSelfMember();
        if (selfMember != null) {
            EventBus.getDefault().post(new MemberBoolEvent(selfMember,true));
        }
    }

    @Override
    public void setLinkStatus(int currentStatus) {
        this.linkStatus = currentStatus;
        if (currentStatus == 0)
            chatFragment.dismissInputPanel();
    }

    public void onMsgReceived(MsgEntity msgEntity) {
        if (pkPresenter != null) {
            pkPresenter.onMessageReceived(msgEntity);
        }
    }

    /**
     * Unlike reset, this nulls the settings dialog and releases the invite delegate, but it does
     * not detach the play area or set initPending again.
     */
    public void onDestroy() {
        if (pkPresenter != null) {
            pkPresenter.onDismiss();
        }
        if (anchorPkDialog != null) {
            anchorPkDialog.dismiss();
            anchorPkDialog = null;
        }
        if (pkSettingsDialog != null) {
            pkSettingsDialog.dismiss();
            pkSettingsDialog = null;
        }
        cancelCountdown();
        PKManager.reset();
        if (pkMenuDialog != null) {
            pkMenuDialog.setListener(null);
            pkMenuDialog.unregisterBus();
            pkMenuDialog.dismiss();
            pkMenuDialog = null;
        }
        if (inviteDelegate != null) {
            inviteDelegate.release();
        }
        PKMessageParser.reset();
        if (playArea != null) {
            playArea.hideSingStatus();
        }
    }

    /**
     * Held in a field so showPkMenu can attach the same listener each time; reset and onDestroy
     * clear it from the dialog.
     */
    private PKTypeChooseDialog.PKTypeListener pkMenuListener = new PKTypeChooseDialog.PKTypeListener() {

        @Override
        public void onGroupBattle() {
            if (!PKMessageParser.canInvite())
                return;

            showAnchorPkDialog();
            if (pkMenuDialog != null && pkMenuDialog.isShowing()) {
                pkMenuDialog.dismiss();

            }
        }

        /**
         * 邀请主播PK
         */
        @Override
        public void onPkBattle() {
            if (PKManager.isMatching()) {
                KuqunUtils.showToast("当前正在PK中，暂不可发起其他PK");
                return;
            }
            if (!PKMessageParser.canInvite())
                return;

            if (!canStartPk()) {
                if (pkMenuDialog != null && pkMenuDialog.isShowing()) {
                    pkMenuDialog.dismiss();

                }
                return;
            }

            if (chatFragment==null||!chatFragment.isAlive()) {
                return;
            }
            if (inviteDelegate != null) {
                inviteDelegate.release();
            }
            inviteDelegate = new KuqunInviteAnchorPkDialogDelegate(chatFragment,rootView,1);
            inviteDelegate.show();

        }

        @Override
        public void onCancel2() {
            if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostActivity())) {
                return;
            }
            if (KuqunUtils.isBlocked(chatFragment.getHostActivity())) {
                return;
            }
            // 跳转H5页面
            int groupId = GroupStatusManager.getInstance().getGroupId();
            if (groupId > 0){

                String url = "https://h5.example/ether/30b8ee5dd8c3.html?roomid="+ groupId;
                KuqunNavigationUtils.openWebPageWithTitle("", url);
            }

        }
    };

    /**
     * Refuses while a mini program is active. State 2, or state 3 with a mode other than 1, goes
     * to the settings dialog, which non-admins lack, so nothing shows for them. Otherwise the
     * anchor dialog is shown, after a refresh and presenter call for states 0 and 3, e.g. state 3
     * with mode 1 refreshes and shows.
     */
    private void showAnchorPkDialog() {
        if (!MiniProgramManager.INSTANCE.isInactive()) {
            chatFragment.showToast(R.string.kuqun_link_anchor_pk_not_support_tips);
            return;
        }
        if (anchorPkDialog == null) {
            anchorPkDialog = new KuqunAnchorPKDialog(chatFragment.getHostActivity(), this);
        }
        if (chatFragment.isAlive()) {
            int currentStatus = PKManager.getInstance().getState();
            int mode = PKManager.getInstance().getMode();
            if (currentStatus == 2 || (currentStatus == 3 && mode != 1)) {
                if (getPkSettingsDialog() != null) {
                    getPkSettingsDialog().show();
                    getPkSettingsDialog().updateView();
                }
            } else {
                if (currentStatus == 0 || currentStatus == 3) {
                    anchorPkDialog.refreshState();
                    pkPresenter.onOpponentToggled(true);

                    BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent14685);
                }
                anchorPkDialog.show();
            }
        }
    }

    /**
     * Seat updates apply only while a PK runs and the play area exists.
     */
    public void onBattleInfoUpdated(long uid, String img, String text) {
        if (playArea != null && PKManager.isInPk()) {
            playArea.updateSeatInfo(uid, img, text);
        }
    }

    public void clearBattleInfo() {
        if (playArea != null && PKManager.isInPk()) {
            playArea.loadHeadWear();
        }
    }

    /**
     * Reuses one menu dialog. Its listener is cleared and then set again, and the presenter is
     * told the opponent view is off before the dialog shows.
     */
    public void showPkMenu() {
        if (pkMenuDialog != null) {
            pkMenuDialog.setListener(null);
        }
        if (pkMenuDialog == null) {
            pkMenuDialog = new PKTypeChooseDialog(chatFragment.getHostActivity(), 1);
        }
        pkMenuDialog.setListener(pkMenuListener);
        if (pkPresenter != null) pkPresenter.onOpponentToggled(false);
        pkMenuDialog.show();
    }

    public void onSingingStatus(SingingStatusEntity data) {
        if (playArea != null) {
            // The singing flag is judged for the anchor's id against the incoming status data.
            playArea.showSingStatus(SingStatusRenderer.INSTANCE.isSinging(GroupStatusManager.getInstance().getAnchorId(), data));
        }
    }

    public void hideSingingStatus() {
        if (playArea != null) {
            playArea.showSingStatus(false);
        }
    }

}
