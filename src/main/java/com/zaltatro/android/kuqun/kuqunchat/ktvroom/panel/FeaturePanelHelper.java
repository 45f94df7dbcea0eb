package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;

/**
 * Runs the ktv panel's actions (start singing, order, chorus) only after their checks: the user
 * must be signed in and grant the record permission. Actions that need the user on a mic first ask
 * for a mic and run once the user's own mic-up arrives; leaving the mic or a new ktv room drops the
 * waiting action.
 */
public class FeaturePanelHelper {

    private final KuQunChatFragment fragment;

    /** The action waiting for the user's own mic-up; null when none waits. */
    private Runnable pendingMicTask;

    public FeaturePanelHelper(KuQunChatFragment fragment) {
        this.fragment = fragment;
    }

    /** Runs onSignedIn when the user is signed in, otherwise onFailed (either may be null). */
    public void checkLogin(Runnable onSignedIn, Runnable onFailed) {
        if (UserInfoHelper.isLogin()) {
            if (onSignedIn != null) {
                onSignedIn.run();
            }
        } else if (onFailed != null) {
            onFailed.run();
        }
    }

    /**
     * Runs the task once the user is signed in and granted the record permission; with showTip a
     * user who is not signed in is told so.
     */
    public void checkThen(final Runnable task, final boolean showTip) {
        checkLogin(new Runnable() {
            @Override
            public void run() {
                KtvRoomUtils.requestRecordPermission(fragment, task);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (showTip) {
                    AppContext.showToast("请先登录");
                }
            }
        });
    }

    public void checkAndRun(Runnable task, boolean showTip) {
        checkThen(task, showTip);
    }

    public void checkAndRun(Runnable task) {
        checkThen(task, false);
    }

    /** The same checks for an action the room's ops started: nothing is shown when they fail. */
    public void checkOpsThen(Runnable task) {
        checkThen(task, false);
    }

    public void runWithPanel(Runnable task) {
        checkOpsThen(task);
    }

    /**
     * Runs the task at once when the user is on a mic; otherwise asks for a mic and keeps the task
     * until the user's own mic-up (onJoinMic). A later call replaces a task still waiting.
     */
    public void connectMicThen(Runnable task) {
        long self = UserInfoHelper.getUserId();
        if (KuQunGroupMembersManager.getInstance().isOnMic(self)) {
            pendingMicTask = null;
            if (task != null) {
                task.run();
            }
            return;
        }
        pendingMicTask = task;
        KtvRoomUtils.postMicRequest(fragment, self);
    }

    /** The user is up on a mic: the waiting action runs. */
    public void onJoinMic(long kugouId) {
        if (kugouId != UserInfoHelper.getUserId()) {
            return;
        }
        Runnable task = pendingMicTask;
        pendingMicTask = null;
        if (task != null) {
            task.run();
        }
    }

    /** The user left the mic: the waiting action is dropped. */
    public void onLeaveMic(long kugouId) {
        if (kugouId == UserInfoHelper.getUserId()) {
            pendingMicTask = null;
        }
    }

    /** A new ktv room starts: nothing of the old one waits. */
    public void reset() {
        pendingMicTask = null;
    }
}
