/*
 * Decides whether an anchor reward tip appears on the group chat screen, and when. Reward events
 * arrive on the main thread through the event bus and are added to the delegate's queue. The
 * delegate later takes one entry and passes it back through onRewardTip, which shows the tip only
 * if the current user is the room's anchor and the fragment reports isDialogShowing. If the screen
 * is blocked, the tip is deferred until a state event or resumeDeferred. Chat refreshes are passed
 * on to restyle a visible tip, and reset or destroy cancel pending work and hide the tip.
 */
package com.zaltatro.android.kuqun.golderreward.tips;

import com.zaltatro.android.kuqun.event.KuqunStateEvent;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.golderreward.bean.RewardAnchorHorTipsEntity;
import com.zaltatro.android.kuqun.golderreward.model.RewardAnchorTipsHolder;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ChatRefreshListener;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberDialog;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 奖励提示
 */
public class GolderRewardTipController implements ChatRefreshListener {
    private KuQunChatFragment fragment;
    private MemberDialog dialog;

    /**
     * Set when a tip arrives and cleared only by reset; isCurrentUserStar also requires it.
     */
    private volatile boolean hasPendingTip = false;
    private RewardAnchorHorTipsEntity currentEntity;
    /**
     * deferredShow marks a tip held back because the screen was blocked. shouldRefresh makes the
     * next KuqunStateEvent retry it. showFollowTipDialog and reset clear both flags.
     */
    private volatile boolean deferredShow = false;
    private volatile boolean shouldRefresh = false;
    private Subscription subscription;
    private KuqunGloderRewardTipDelegate tipDelegate;

    /**
     * Adds itself to the fragment with addResumeListener and registers with BusRegistry for
     * events. It then builds the delegate right away so reward events can be queued. A failed
     * registration is only printed.
     */
    public GolderRewardTipController(KuQunChatFragment frgmt) {
        fragment = frgmt;
        frgmt.addResumeListener(this);

        try {
            BusRegistry.registerSticky2(getClass().getClassLoader(), GolderRewardTipController.class.getName(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ensureDelegate();
    }

    /**
     * Builds the delegate lazily from the fragment's current view. It is called again before
     * showing, in case the delegate was not created yet.
     */
    public void ensureDelegate() {
        if (tipDelegate == null) {
            tipDelegate = new KuqunGloderRewardTipDelegate(fragment, fragment.getView(), this);
        }
    }

    /**
     * Called from the delegate's dispatchMsg with the entry it has just removed from its queue. A
     * true result means the tip was shown or deferred; false means it was dropped.
     */
    public boolean onRewardTip(RewardAnchorHorTipsEntity entity) {
        hasPendingTip = true;
        currentEntity = entity;
        return tryShowFollowTip();
    }

    /**
     * Clears every pending flag and hides a visible tip. The cancelled Subscription stays in the
     * field but cannot fire again.
     */
    public void reset() {
        dialog = null;
        if (subscription != null) subscription.unsubscribe();
        hideDelegateTip();
        hasPendingTip = false;
        deferredShow = false;
        shouldRefresh = false;
    }

    /**
     * Acts only when an earlier attempt was deferred. showFollowTipDialog checks the blocking
     * conditions again, so the tip may stay deferred.
     */
    public void resumeDeferred() {
        if (deferredShow) {
            showFollowTipDialog();
        }
    }

    /**
     * Chat refresh callback. It restyles a visible tip so the button and avatar colours follow the
     * current theme.
     */
    @Override
    public void onRefresh() {
        if (tipDelegate != null && tipDelegate.isShowing()) {
            tipDelegate.layoutButtons();
        }
    }

    /**
     * Compares the room's anchor id with the logged-in user id, and also requires hasPendingTip.
     */
    private boolean isCurrentUserStar() {
        return GroupStatusManager.getInstance().getAnchorId() == UserInfoHelper.getUserId() && hasPendingTip;
    }

    private boolean tryShowFollowTip() {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("mhs", "mhsainm : addFollowTipDelay");
        }

        RewardAnchorHorTipsEntity.StarInfoEntity msg = null;

        // 当前用户是主播才显示
        if (isCurrentUserStar()) {
            if (currentEntity != null && currentEntity.starInfo != null) {
                msg = currentEntity.starInfo;
            }
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("mhs", "mhsainm : showFollowTipDialog, msg = " + msg);
        }

        // Example: the user is the anchor and starInfo is present. If the screen is blocked
        // (anchor offline or fragment covered), both flags are set and the method still returns
        // true; otherwise the tip is shown at once. For any other user msg is null and the result
        // is false.
        if (msg != null && fragment.isDialogShowing()) {
            if (isDialogBlocked()) {
                deferredShow = true;
                shouldRefresh = true;
            } else {
                showFollowTipDialog();
            }

            return true;
        }

        return false;
    }

    private void showFollowTipDialog() {
        // Checks the conditions again because it can run later, from resumeDeferred or the delayed
        // timer, when the screen state may have changed.
        if (fragment == null || !fragment.isDialogShowing() || isDialogBlocked()) {
            return;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("mhs", "mhsainm : showFollowTipDialog， mCurrentRewardAnchorHorTipsEntity = " + currentEntity);
        }

        // The flags are cleared before the channel check, so a tip skipped while YSChannelManager
        // reports an active channel is dropped rather than deferred.
        deferredShow = false;
        shouldRefresh = false;

        if (currentEntity != null && !YSChannelManager.instance.isChannelActive()) {
            ensureDelegate();
            tipDelegate.showTip();
        }
    }

    /**
     * Puts the reward into the delegate's queue; the event is ignored if no delegate exists.
     */
    public void onEventMainThread(RewardAnchorTipsHolder event) {
        if (event == null) return;

        if (tipDelegate != null) {
            tipDelegate.enqueueReward(event);
        }
    }

    /**
     * Blocked while the anchor is offline or the fragment is covered.
     */
    private boolean isDialogBlocked() {
        return !fragment.isAnchorOnline || fragment.isCovered;
    }

    /**
     * Any room state event retries a deferred tip after a one-second delay on the main thread, and
     * errors in the chain are ignored. Each call overwrites subscription, so reset can cancel only
     * the latest one.
     */
    public void onEventMainThread(KuqunStateEvent event) {
        if (shouldRefresh) {
            subscription =
                    Observable.just("").
                            delay(1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    showFollowTipDialog();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    KgLog.ignoreThrowable(throwable);
                                }
                            });
        }
    }

    public void hideDelegateTip() {
        if (tipDelegate != null && tipDelegate.isShowing()) {
            tipDelegate.hideTip();
        }
    }

    /**
     * Resets all state and then unregisters this object from the default EventBus.
     */
    public void destroy() {
        reset();
        EventBus.getDefault().unregister(this);
    }
}
