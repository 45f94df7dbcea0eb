/*
 * Periodically checks whether text messages pulled into the local message store for the current
 * group also appear in the chat fragment's displayed list, and reports the missing count and ids
 * as an APM trace. A second timer sends a live-stats heartbeat. startApm and startHeartbeat each
 * read the interval config once, clear the deleted-message list and recreate their single-thread
 * scheduler; stop shuts both schedulers down. lastServerMsgId is the baseline shared between
 * setLastServerId and each sampling pass, so a pass checks only messages newer than that baseline.
 * addDeletedMsg supplies ids that must not be counted as lost.
 */
package com.zaltatro.android.kuqun.kuqunchat.apm;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.roompool.StatsReporter;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 酷群文字消息丢失数据上报
 */
public class KuqunMsgApmHelper {

    private final KuQunChatFragment fragment;
    /**
     * Baseline for the next sampling pass. setLastServerId sets it from the last shown message.
     * While it is 0 or negative, the first pass sets it from the newest local message. Each pass
     * that finds new messages advances it to the newest id checked.
     */
    private long lastServerMsgId = 0; //最新消息id
    /**
     * Reset to 0 by stop and scheduleHeartbeat; divided by 60 to give the whole minutes sent with
     * each heartbeat.
     */
    private int elapsedSeconds;//心跳累计秒数
    private ScheduledExecutorService apmExecutor;
    private ScheduledExecutorService heartbeatExecutor;
    private int apmInterval;//apm上报间隔(s)
    /**
     * apmLock guards replacing and shutting down apmExecutor, and heartbeatLock does the same for
     * heartbeatExecutor.
     */
    private final byte[] apmLock = new byte[0];
    private final byte[] heartbeatLock = new byte[0];
    /**
     * A synchronized list, because the sampling task reads it on its own executor thread.
     */
    private List<Long> deletedMsgIds = Collections.synchronizedList(new ArrayList<Long>(5));
    /**
     * Set once initParams has run, so later start calls keep the first intervals read.
     */
    private boolean paramsInitialized;
    private int heartbeatInterval;

    public KuqunMsgApmHelper(KuQunChatFragment fragment) {
        this.fragment = fragment;
    }

    public void startApm() {
        initParams();
        // Both start methods clear this list, so calling startHeartbeat after startApm also drops
        // deletions recorded in between.
        deletedMsgIds.clear();
        scheduleApm();
    }

    public void startHeartbeat() {
        initParams();
        deletedMsgIds.clear();
        scheduleHeartbeat();
    }

    private void initParams() {
        if (paramsInitialized)
            return;
        // The defaults of 60 s and 300 s stay when the config value is absent, unparsable or not
        // exactly two comma-separated parts. If only the second part fails to parse, the first has
        // already been applied.
        heartbeatInterval = 60;
        apmInterval = 300;
        try {
            //config 格式：访问心跳接口的时间间隔(s),apm上报时间间隔(s)
            String configValue = AppConfig.loadCacheFile().getString(KuqunConfigKeys.MSG_APM_PARAMS);
            // A config of "45,600" yields a 45 s heartbeat and a 600 s apm interval; a value with
            // one or three parts is ignored.
            String[] params = configValue.split(",");
            if (params.length == 2) {
                heartbeatInterval = Integer.valueOf(params[0]);
                apmInterval = Integer.valueOf(params[1]);
            }
        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
        }

        // Only lower bounds are enforced: "10,60" ends up as 30 s and 120 s.
        if (heartbeatInterval < 30)
            heartbeatInterval = 30;
        if (apmInterval < 120)
            apmInterval = 120;
        paramsInitialized = true;
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("KuqunMsgApmHelper", "initParam --- 访问心跳接口间隔:" + heartbeatInterval
                    + " apm上报间隔:" + apmInterval);
    }

    /**
     * shutdownNow interrupts a running sampling task, which then returns from its 10 s sleep
     * without reporting. The executors stay non-null and are replaced by the next schedule call.
     */
    public synchronized void stop() {
        elapsedSeconds = 0;
        synchronized (heartbeatLock) {
            if (heartbeatExecutor != null) {
                heartbeatExecutor.shutdownNow();
            }
        }
        synchronized (apmLock) {
            if (apmExecutor != null) {
                apmExecutor.shutdownNow();
            }
        }
    }

    private synchronized void scheduleApm() {
        synchronized (apmLock) {
            if (apmExecutor != null) {
                // shutdown, rather than shutdownNow, lets a pass already running on the old
                // executor finish, but schedules no further passes on it.
                apmExecutor.shutdown();
            }
            apmExecutor = Executors.newScheduledThreadPool(1);
            // The first pass runs one full apmInterval after scheduling, then every apmInterval
            // seconds. The single thread means passes never overlap.
            apmExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Only sampled while the page is on screen and more than 5 members are online.
                    if (!fragment.isDialogShowing())
                        return;
                    if (KuQunGroupMembersManager.getInstance().getActiveMembers().size() <= 5) {
                        if (KgLog.isLogEnabled())
                            KgLog.logDebugWithTag("KuqunMsgApmHelper", "run --- 在线人数小于5时不统计");
                        return;
                    }
                    // The group id and the local message snapshot are captured before the wait.
                    // After 10 s the page and group are checked again, and the pass is dropped if
                    // the user left or switched groups, so the snapshot is never compared with
                    // another group's display.
                    final int loadGroupId = GroupStatusManager.getInstance().getGroupId();
                    final MsgListEntity localMsgList = MsgCenterApi.getLocalMsgs(MsgHelper.getKuqunTag(loadGroupId), false);
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }
                    if (fragment == null || !fragment.isDialogShowing())
                        return;
                    if (GroupStatusManager.getInstance().getGroupId() != loadGroupId)
                        return;
                    List<KuqunMsgEntityForUI> shownMsgs = fragment.getMessages();
                    // The comparison reads a fixed copy instead of the fragment's live list.
                    ArrayList<KuqunMsgEntityForUI> shownMsgToSort = ListUtils.isNotEmpty(shownMsgs) ? (new ArrayList<>(shownMsgs)) : new ArrayList<>();
                    traceLostMessages(localMsgList, shownMsgToSort);

                }
            }, apmInterval, apmInterval, TimeUnit.SECONDS);
        }
    }

    /**
     * Takes the msgid of the list's final element as the baseline; an empty list leaves the
     * previous baseline unchanged.
     */
    public void setLastServerId(List<KuqunMsgEntityForUI> shownMsgToSort) {
        if (ListUtils.isNotEmpty(shownMsgToSort)) {
            lastServerMsgId = shownMsgToSort.get(shownMsgToSort.size() - 1).msgid;
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("KuqunMsgApmHelper", "setLastServerId --- 最后一条消息:" + shownMsgToSort.get(shownMsgToSort.size() - 1));
        }
    }

    public void addDeletedMsg(long kuqunMsgIdDelete) {
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("KuqunMsgApmHelper", "addDeletedMsg --- 删除了消息:" + kuqunMsgIdDelete);
        // Ids of 0 or below and duplicates are ignored, which keeps the list short for the
        // contains checks during comparison.
        if (!deletedMsgIds.contains(kuqunMsgIdDelete) && kuqunMsgIdDelete > 0)
            deletedMsgIds.add(kuqunMsgIdDelete);
    }

    /**
     * Works in three steps. It collects remote messages newer than the baseline, gathers ids from
     * the end of the shown list, then reports the remote ids found in neither the shown ids nor
     * the deleted ids.
     */
    private void traceLostMessages(MsgListEntity msgList, List<KuqunMsgEntityForUI> shownMsgToSort) {
        StringBuilder missedIds = new StringBuilder();
        ArrayList<Long> remoteMsgIds = new ArrayList<>(20);
        HashMap<Long, MsgEntity> remoteMsgs = new HashMap<>(20);
        if (msgList != null && ListUtils.isNotEmpty(msgList.list)) {
            boolean hasNewMsg = false;
            List<MsgEntity> msgs = msgList.list;
            com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListSorter.sort(msgs);
            if (ListUtils.isNotEmpty(msgs)) {
                // After sorting, index 0 is treated as the newest. The loop takes the first
                // positive id as the new baseline and stops on reaching the old one. Example:
                // baseline 100 and sorted ids 105, 104, 103, 100, 99 give a new baseline of 105
                // and check 105, 104 and 103, keeping only those of type 201. If the old baseline
                // is absent, every message is checked.
                long lastId = lastServerMsgId;
                // With no baseline, the first pass only records one and reports nothing, so
                // history loaded before sampling is never counted as lost.
                if (lastId <= 0) {
                    lastServerMsgId = msgs.get(0).msgid;
                    if (KgLog.isLogEnabled())
                        KgLog.logWarn("KuqunMsgApmHelper", "traceApm --- 由于上次未设置最后一条消息，更新最后一条消息，并不再向下执行:" + lastServerMsgId);
                    return;
                }
                for (MsgEntity msg :
                        msgs) {
                    long msgid = msg.msgid;
                    if (msgid <= 0)
                        continue;
                    if (msgid == lastId)
                        break;
                    if (!hasNewMsg) {
                        lastServerMsgId = msgid;
                        hasNewMsg = true;
                    }
                    if (msg.msgtype == 201) {
                        remoteMsgIds.add(msgid);
                        remoteMsgs.put(msgid, msg);
                    }
                }
            }
        }

        int remoteCount = remoteMsgIds.size();

        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("KuqunMsgApmHelper", "traceApm --- 最新消息:" + remoteCount +
                    "个，最新消息id:" + lastServerMsgId);
        // With no new messages of type 201 there is nothing to compare and no trace is sent.
        if (remoteCount == 0)
            return;
        ArrayList<Long> shownMsgIds = new ArrayList<>();
        if (shownMsgToSort.size() > 0) {
            int duplicatedParts = 0;
            // Walks the shown list from its end. Once a shown id matches any remote id, every
            // later shown id also counts toward duplicatedParts. The walk stops when that count
            // exceeds remoteCount + 30 or more than 200 ids are collected. Example: with 3 remote
            // ids, at most 34 items are counted from the first match on.
            for (int j = shownMsgToSort.size() - 1; j >= 0; j--) {
                long ml = shownMsgToSort.get(j).msgid;
                if (ml <= 0)
                    continue;
                shownMsgIds.add(ml);
                //计算出现重复消息的长度
                if (duplicatedParts > 0 || (duplicatedParts == 0 && remoteMsgIds.contains(ml))) {
                    duplicatedParts++;
                    // The number of shown items passed from the end before the first match; it is
                    // only logged.
                    int skipped = shownMsgToSort.size() - 1 - j;
                    if (KgLog.isLogEnabled() && duplicatedParts == 1) {
                        KgLog.logDebugWithTag("KuqunMsgApmHelper", "traceApm --- 数过了:" + skipped + "个，开始出现重复");
                    }
                }
                if (duplicatedParts > remoteCount + 30 || shownMsgIds.size() > 200)
                    break;
            }
        }
        if (deletedMsgIds.size() > 0)//避免删除的消息被上报
            shownMsgIds.addAll(deletedMsgIds);
        // Example: remote ids 105, 104 and 103 with only 104 shown give lostCount 2 and missedIds
        // "105,103" once the trailing comma is removed.
        int lostCount = 0;
        for (long remoteId : remoteMsgIds) {
            if (!shownMsgIds.contains(remoteId)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("KuqunMsgApmHelper", "traceApm --- 没找到消息:" + remoteMsgs.get(remoteId));
                }
                missedIds.append(remoteId).append(",");
                lostCount++;
            }
        }
        if (missedIds.length() > 0)
            missedIds.delete(missedIds.length() - 1, missedIds.length());
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("KuqunMsgApmHelper", "traceApm --- 丢消息个数" + lostCount + "\n拉取数据:" + remoteMsgIds + "\n界面数据" + shownMsgIds);
        }
        // When every new message is missing from the display, the whole message-center cache is
        // cleared on a background thread.
        if (remoteCount == lostCount)
            reloadMessages();

        // A trace is sent on every pass with at least one new remote message, even when lostCount
        // is 0; para is added only when something is missing.
        BaseApmTracer.getDefault().startTrace("111187");
        BaseApmTracer.getDefault().addAttribute("111187", "buf_cnt", String.valueOf(lostCount));
        if (missedIds.length() > 0)
            BaseApmTracer.getDefault().addAttribute("111187", "para", missedIds.toString());
        int state1 = UserInfoHelper.getUserState();
        // A user state of 0 is reported as 1.
        if (state1 == 0)
            state1 = 1;
        BaseApmTracer.getDefault().addAttribute("111187", "para1", String.valueOf(remoteCount));//获取到的最新消息条数
        BaseApmTracer.getDefault().addAttribute("111187", "state_1", String.valueOf(state1));
        // The group id is read again at report time.
        BaseApmTracer.getDefault().addAttribute("111187", "para2", String.valueOf(GroupStatusManager.getInstance().getGroupId()));
        BaseApmTracer.getDefault().stopTrace("111187");
    }

    private void reloadMessages() {
        // Runs clearAllCache through BackgroundExecutor rather than on the sampling thread.
        BackgroundExecutor.getInstance().execute(() -> MsgCenterApi.clearAllCache());
    }


    private void scheduleHeartbeat() {
        synchronized (heartbeatLock) {
            // Restarting resets the minute count to 0.
            elapsedSeconds = 0;
            if (heartbeatExecutor != null) {
                heartbeatExecutor.shutdown();
            }
            heartbeatExecutor = Executors.newScheduledThreadPool(1);
            // Each tick, the first one a full interval after scheduling, adds heartbeatInterval
            // and sends whole minutes. With a 45 s interval, the ticks at 45, 90, 135 and 180 s
            // send 0, 1, 2 and 3.
            heartbeatExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    elapsedSeconds += heartbeatInterval;
                    final int minutes = elapsedSeconds / 60;
                    StatsReporter.reportLiveStats(GroupStatusManager.getInstance().getGroupId(), minutes)
                            .subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            KgLog.logThrowable("torahlog",e);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((KuqunNetResult) o);
                        }

                        public void handleResult(KuqunNetResult kuqunNetResult) {
                            if (KgLog.isLogEnabled())
                                KgLog.logDebugWithTag("KuqunMsgApmHelper", "onNext --- 心跳接口:" + KuqunNetResult.isNetSuceed(kuqunNetResult));
                        }
                    });
                }
            }, heartbeatInterval, heartbeatInterval, TimeUnit.SECONDS);
        }
    }
}
