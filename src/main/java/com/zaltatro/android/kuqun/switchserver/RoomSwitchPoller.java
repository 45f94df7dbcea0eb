/*
 * Polls the switch setting while a chat room is open and reacts to each result. startPolling makes
 * one request, then either leaves the room or starts a single-thread scheduler that repeats the
 * request at a fixed rate. Each success is posted to the UI thread. There checkSwitchState
 * compares the cached setting with the last seen cut type, poll interval and Zego switch. A
 * changed interval replaces the scheduler. release stops the scheduler and keeps schedulePolling
 * from starting a new one until startPolling runs again.
 */
package com.zaltatro.android.kuqun.switchserver;

import android.app.Activity;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.utils.KgLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 直播间切服定时器
 */
public class RoomSwitchPoller {

    private KuQunChatFragment chatFragment;
    /**
     * Guards scheduler replacement against release, since these calls come from the UI thread and
     * from request callbacks.
     */
    private final Object lock = new byte[0];
    private ScheduledExecutorService scheduler;
    /**
     * Set by release and cleared by startPolling. It is volatile and is also checked under the
     * lock in schedulePolling.
     */
    private volatile boolean released;
    /**
     * Starting at -1 makes the first check see a change unless the cut type is itself -1, so
     * checkUpgradeDialog runs on the first result.
     */
    private int lastCutType = -1;
    /**
     * Starting at false means the first check that finds Zego enabled calls onZegoSwitchOn.
     */
    private boolean lastZegoEnabled = false;
    private long pollIntervalSeconds;

    public RoomSwitchPoller(KuQunChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    public void startPolling() {
        released = false;
        SwitchServerUtils.requestSetting(new Runnable() {
            @Override
            public void run() {
                // 优先检查切没切服，如果停服直接退出了直播间，没必要再去开启轮询
                if (checkSwitchState(false)) {
                    return;
                }
                long pollTimes = SwitchServerUtils.getPollTimes();
                // Values from 0 to 30 are raised to 30 s, so 10 becomes 30. Negative values stay
                // negative and skip polling. The default Integer.MAX_VALUE is used as it is.
                if (pollTimes >= 0 && pollTimes <= 30) {
                    pollTimes = 30;
                }
                if (pollTimes > 0) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunRoomSwitchServerHelper", "切服接口首次请求后，开启轮询");
                    }
                    pollIntervalSeconds = pollTimes;
                    schedulePolling(pollTimes);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // 请求失败时，按30秒开启轮询
                pollIntervalSeconds = 30;
                schedulePolling(pollIntervalSeconds);
            }
        });
    }

    /**
     * Each call shuts down the previous scheduler with shutdown, which lets a running tick finish.
     * It then starts a new scheduler whose first tick comes after one full interval. Nothing is
     * scheduled after release.
     */
    private void schedulePolling(long intervalSeconds) {
        synchronized (lock) {
            if (released) {
                return;
            }
            if (scheduler != null) {
                scheduler.shutdown();
            }
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    SwitchServerUtils.requestSetting(new Runnable() {
                                @Override
                                public void run() {
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logDebugWithTag("KuqunRoomSwitchServerHelper", "切服接口轮询中，接口成功--当前轮询时间:" + pollIntervalSeconds);
                                    }
                                    // This success callback runs on the scheduler thread. The
                                    // state check touches the fragment and shows dialogs, so it is
                                    // posted to the UI.
                                    chatFragment.postOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkSwitchState(true);
                                        }
                                    });
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logDebugWithTag("KuqunRoomSwitchServerHelper", "切服接口轮询中，接口失败");
                                    }
                                }
                            }
                    );
                }
            }, intervalSeconds, intervalSeconds, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns true when the room must be left, that is for cut type 2 or a stopped service, and
     * then skips the other checks. Otherwise it runs the cut-type, interval and Zego checks in
     * that order and returns false. startPolling passes false because it sets the interval itself.
     */
    private boolean checkSwitchState(boolean checkPollInterval) {
        // 切服或停服时退出直播间
        if (SwitchServerUtils.isCutTwo() || SwitchServerUtils.isServiceStopped()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunRoomSwitchServerHelper", "碰到停服，要退出直播间");
            }
            // Leaving the room and showing the stop dialog happen after 1000 ms. If the fragment
            // has no view, nothing is posted, yet true is still returned, so polling is not
            // started.
            if (chatFragment.getView() != null) {
                chatFragment.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatFragment.exitRoom();
                        showStopDialog(chatFragment.getActivity(), "系统正在升级中，暂时帮你退出直播间");
                    }
                }, 1000);
            }
            return true;
        }

        // 切服状态变化时，检查是否需要弹窗
        int newCutType = SwitchServerUtils.getCutType();
        // Dialogs are considered only when the cut type changes, so an unchanged cut type between
        // polls shows nothing again.
        boolean handleCutType = lastCutType != newCutType;
        lastCutType = newCutType;
        if (handleCutType) {
            SwitchServerUtils.checkUpgradeDialog(chatFragment.getHostContext());
        }

        // 检查轮询间隔有没有变化
        if (checkPollInterval) {
            long pollTimes = SwitchServerUtils.getPollTimes();
            // Only positive old and new values are compared. For example, an old interval of 60
            // and a new value of 10 differ, so 10 is raised to 30 and polling is rescheduled at 30
            // s.
            if (pollTimes > 0 && this.pollIntervalSeconds > 0 && pollTimes != this.pollIntervalSeconds) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunRoomSwitchServerHelper", "轮询时间发生变化:" + pollTimes + " old：" + this.pollIntervalSeconds);
                }
                if (pollTimes <= 30) {
                    pollTimes = 30;
                }
                this.pollIntervalSeconds = pollTimes;
                schedulePolling(this.pollIntervalSeconds);
            }
        }

        // zego开关打开时通知直播间
        handleZegoChange();
        return false;
    }

    private void handleZegoChange() {
        boolean newZegoEnabled = SwitchServerUtils.isZegoEnabled();
        boolean handleZegoChange = lastZegoEnabled != newZegoEnabled;
        lastZegoEnabled = newZegoEnabled;
        // Only a change from off to on notifies the room. Turning Zego off just updates the stored
        // value.
        if (handleZegoChange && newZegoEnabled) {
            chatFragment.onZegoSwitchOn();
        }
    }

    /**
     * shutdownNow also interrupts a tick that is running. A later startPolling clears released and
     * can poll again.
     */
    public void release() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunRoomSwitchServerHelper", "release");
        }
        synchronized (lock) {
            released = true;
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
        }
    }

    /**
     * 停服弹窗
     */
    private static void showStopDialog(Activity activity, String message) {
        // Shows an untitled dialog with the centred message and a fixed positive button label.
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleVisible(false);
        messageDialog.setMessage(message);
        messageDialog.setMessageCentered(true);
        messageDialog.setPositiveText("我知道了");
        messageDialog.setButtonMode(1);
        messageDialog.show();
    }
}
