package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.os.SystemClock;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.event.RefCountClearedEvent;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.golderreward.tips.GoldRewardTipsManager;
import com.zaltatro.android.kuqun.golderreward.tips.RewardTipHandler;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.ChatRefreshListener;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.RoomOwnerMessage;
import com.zaltatro.android.kuqun.kuqunchat.PendingRefCounter;
import com.zaltatro.android.kuqun.kuqunchat.dialog.ActionClickListener;
import com.zaltatro.android.kuqun.kuqunchat.dialog.GiftRankEntryDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunMemberProfileDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.UserEvent;
import com.zaltatro.android.kuqun.kuqunchat.follow.KuqunFollowTipDelegate;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager.OfficialChannelChecker;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加关注.
 */
public class FollowTipHelper implements ChatRefreshListener {

    private rx.Subscription startSubscription;
    private rx.Subscription retrySubscription;
    private KuQunChatFragment chatFragment;
    public KuqunFollowTipDelegate followTipDelegate;
    /**
     * 关注opt开关
     */
    private Boolean useDelegateFlag;

    public FollowTipHelper(KuQunChatFragment fragment) {
        this.chatFragment = fragment;
        this.chatFragment.addResumeListener(this);
        try {
            BusRegistry.registerSticky2(getClass().getClassLoader(), FollowTipHelper.class.getName(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private volatile long lastShowTime = 0;

    private volatile boolean delayFired = false;
    private volatile boolean ready = false;
    private volatile boolean pendingFollow = false;
    private volatile boolean pendingRetry = false;

    public void scheduleFollowTip(int delaySeconds) {
        if (delayFired) {
            return;
        }
        delayFired = true;
        if (delaySeconds > 0) {
            lastShowTime = SystemClock.elapsedRealtime();
            startTipTimer(KuqunUtils.getFollowTipDelaySeconds());
            ready = true;
        }
    }

    public void reset() {
        if (inviteDialog != null) {
            inviteDialog = null;
        }
        if (startSubscription != null) {
            startSubscription.unsubscribe();
        }
        if (retrySubscription != null) {
            retrySubscription.unsubscribe();
        }
        dismissTip();
        delayFired = false;
        ready = false;
        pendingFollow = false;
        pendingRetry = false;
        GoldRewardTipsManager.getInstance().removeAnimDelegate(followTipDelegate);
    }

    public void resumeIfPending() {
        if (pendingFollow) {
            showTipOrDialog();
        }
    }

    public boolean canShowTip() {
        return SystemClock.elapsedRealtime() - lastShowTime >= 2 * 60 * 1000
                && !GroupStatusManager.getInstance().isInRoom()
                && GroupStatusManager.getInstance().getAnchorId() != UserInfoHelper.getUserId()
                && ready
                ;
    }

    @Override
    public void onRefresh() {
        if (useDelegate()) {
            if (followTipDelegate != null && followTipDelegate.isShowing()) {
                followTipDelegate.applyTheme();
            }
        } else if (followTipDialog != null && followTipDialog.isShowing()) {
            followTipDialog.updateColors();
        }
    }

    private boolean useDelegate() {
        if (useDelegateFlag == null) {
            useDelegateFlag = KuqunUtils.getFollowTipStyle() == 1;
        }
        return useDelegateFlag != Boolean.FALSE;
    }

    private boolean shouldShowFollowTip() {
        return !GroupStatusManager.getInstance().isInRoom()
                && GroupStatusManager.getInstance().getGroupInfo().isOwnerOnline()
                && (
                GroupStatusManager.getInstance().isLiveMode2() ||
                        GroupStatusManager.getInstance().isLiveMode3() ||
                        GroupStatusManager.getInstance().isLiveMode1()
        )
                && GroupStatusManager.getInstance().getAnchorId() != UserInfoHelper.getUserId()
                && ready
                ;
    }

    private MemberDialog inviteDialog;

    public boolean showInviteDialog() {
        if (chatFragment != null && chatFragment.isAlive()) {
            KuQunMember owner = KuQunGroupMembersManager.getInstance().getHostMember();
            if (owner != null) {
                final long ownerId = owner.getMember_id();
                if (inviteDialog == null) {
                    inviteDialog = new KuqunMemberProfileDialog(chatFragment, new ActionClickListener.ActionListener() {
                        @Override
                        public void onFirstAction() {
                            if (inviteDialog != null && inviteDialog.isShowing()) {
                                inviteDialog.dismiss();
                            }
                            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15328).setSource("触发关注引导"));
                            chatFragment.setLeaveFlag(false);
                            chatFragment.leaveRoom();
                        }

                        @Override
                        public void onThirdAction() {
                            if (inviteDialog != null && inviteDialog.isShowing()) {
                                inviteDialog.dismiss();
                            }
                            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.FOLLOW_GUIDE_THIRD_ACTION).setSource("触发关注引导"));
                            chatFragment.setLeaveFlag(true);
                            chatFragment.leaveRoom();
                        }

                        @Override
                        public void onSecondAction() {
                            if (KuqunUtils.isBlocked(chatFragment.getHostContext())) {
                                return;
                            }

                            if (!NetworkUtils.isNetworkAvailableWithContext(chatFragment.getHostContext())) {
                                AppContext.showToast("");
                                if (inviteDialog != null && inviteDialog.isShowing()) {
                                    inviteDialog.dismiss();
                                }
                                chatFragment.setLeaveFlag(false);
                                chatFragment.leaveRoom();
                                return;
                            }


                            BiTraceSender.sendBiEvent(new IndexedEvent(chatFragment.getHostContext(), KuqunStatEvents.statEvent13866)
                                    .setSource(chatFragment.getResources().getString(KuqunResources.StringRes.follow_guide_source)));
                            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15329).setSource("触发关注引导"));

                            chatFragment.showProgressDialog();
                            chatFragment.followMember(ownerId, 2);
                        }


                    });
                }
                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent15326).setSource("触发关注引导"));
                inviteDialog.showMember(owner, KuQunThemeColors.getBackgroundColor(chatFragment.getHostContext()));
                return true;
            }
        }
        return false;
    }

    private void startTipTimer(int seconds) {
        startSubscription = rx.Observable
                .just("")
                .delay(seconds, TimeUnit.SECONDS)
                .map(new rx.functions.Func1<String, RoomOwnerMessage>() {
                    @Override
                    public RoomOwnerMessage call(String s) {
                        RoomOwnerMessage roomOwnerMessage = null;
                        if (shouldShowFollowTip()) {
                            KuQunMember owner = KuQunGroupMembersManager.getInstance().getHostMember();
                            if (owner != null) {
                                roomOwnerMessage = new RoomOwnerMessage();
                                roomOwnerMessage.setOwnerId(owner.getMember_id());
                                roomOwnerMessage.setImgUrl(owner.getImg());
                            }
                        }
                        return roomOwnerMessage;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<RoomOwnerMessage>() {
                    @Override
                    public void call(RoomOwnerMessage roomOwnerMessage) {
                        if (roomOwnerMessage != null && chatFragment.isAlive()) {
                            if (isTipSuppressed()) {
                                pendingFollow = true;
                            } else if (!PendingRefCounter.getInstance().isIdle()) {
                                pendingRetry = true;
                            } else {
                                showTipOrDialog();
                            }
                        }
                    }
                }, new ErrorLoggingAction());
    }

    private void showTipOrDialog() {
        if (chatFragment == null || !chatFragment.isAlive()) {
            return;
        }
        if (isTipSuppressed()) {
            return;
        }
        if (!PendingRefCounter.getInstance().isIdle()) {
            return;
        }
        pendingFollow = false;
        pendingRetry = false;

        KuQunMember owner = KuQunGroupMembersManager.getInstance().getHostMember();
        if (owner == null || OfficialChannelChecker.isInOfficialChannel()) {
            return;
        } else {
            if (useDelegate()) {
                if (followTipDelegate == null) {
                    followTipDelegate = new KuqunFollowTipDelegate(chatFragment, chatFragment.getView());
                }
                GoldRewardTipsManager.getInstance().addAnimDelegate(new WeakReference<RewardTipHandler>(followTipDelegate));
                GoldRewardTipsManager.getInstance().scheduleDispatch();
            } else {
                if (followTipDialog == null) {
                    followTipDialog = new GiftRankEntryDialog(chatFragment);
                }
                followTipDialog.setData(owner.getMember_id(), owner.getImg());
                followTipDialog.show();
            }
        }
    }

    private boolean isTipSuppressed() {
        return !chatFragment.isAnchorOnline || chatFragment.isCovered;
    }

    public void onEventMainThread(UserEvent event) {
        if (event == null) {
            return;
        }
        if (event.count == 2 && event.id == GroupStatusManager.getInstance().getAnchorId()) {
            if (inviteDialog != null && inviteDialog.isShowing()) {
                inviteDialog.dismiss();
            }
            chatFragment.dismissProgressDialog();
            if (!event.flag) {
                AppContext.showToast("");
            }
            chatFragment.setLeaveFlag(false);
            chatFragment.leaveRoom();
        } else if (event.count == 1 && event.id == GroupStatusManager.getInstance().getAnchorId()) {
            if (event.flag) {
                dismissTip();
            }
        } else if (event.count == 4) {
            dismissTip();
        }
    }

    public void onEventMainThread(RefCountClearedEvent event) {
        if (pendingRetry) {
            retrySubscription = rx.Observable.just("")
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<String>() {
                        @Override
                        public void call(String s) {
                            showTipOrDialog();
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            KgLog.ignoreThrowable(throwable);
                        }
                    });
        }
    }

    private GiftRankEntryDialog followTipDialog;

    public void dismissTip() {
        if (useDelegate()) {
            if (followTipDelegate != null && followTipDelegate.isShowing()) {
                followTipDelegate.hide();
            }
        } else if (followTipDialog != null && followTipDialog.isShowing()) {
            followTipDialog.dismiss();
        }
    }

    public void release() {
        reset();
        EventBus.getDefault().unregister(this);
    }

}
