/*
 * Watches the live host's voice and device state, reports silence and other behaviours, and passes
 * room activity to a RoomPoolHelper. It is a process-wide singleton, and all of its timing runs
 * through a Handler on the main looper. Message 4 repeats the silence upload while nobody speaks,
 * and message 5 sends a voice-status report every minute. Message 6 closes a behaviour slice 120 s
 * after it opens, and message 7 re-checks the room monitor. startMonitoring starts these loops.
 * release() removes every pending message and drops the instance, so the next getInstance() reads
 * the configuration again.
 */
package com.zaltatro.android.kuqun.kuqunchat.roompool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.CodeTextEvent;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 监听主播的静音行为，持续静音时上报服务器并提示警告或停播
 */
public class VoiceNullHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance().
     */
    private static volatile VoiceNullHelper instance;
    /**
     * The default timings, in milliseconds. loadConfig may override them.
     */
    private int pingIntervalMs = 5000;
    private RoomPoolHelper liveMonitor; //直播监听
    private int warningTimeMs = 300000; //收到警告
    private int stopTimeMs = 900000; //强制下麦或者停播
    private int notifyIntervalMs = 60000; //通知上报间隔
    private boolean speaking = false; //是否正在讲话
    /**
     * One cached behaviour per mode from 1 to 4, stored at index mode - 1.
     */
    private LiveBehavior[] cachedBehaviors = new LiveBehavior[4];
    /**
     * The handler holds the helper only weakly, so a queued message does not keep a discarded
     * helper alive.
     */
    private final MessageHandler handler = new MessageHandler(this);

    private VoiceNullHelper() {
        loadConfig();
    }

    public static VoiceNullHelper getInstance() {
        if (instance == null) {
            synchronized (VoiceNullHelper.class) {
                if (instance == null) {
                    instance = new VoiceNullHelper();
                }
            }
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static void release() {
        VoiceNullHelper helper = instance;
        if (helper != null) {
            // Passing null removes all pending messages of every kind, which ends each
            // self-rescheduling loop.
            helper.handler.removeCallbacksAndMessages(null);
            helper.setMonitorActive(false);
        }
        instance = null;
    }

    private void loadConfig() {
        String str = AppConfig.loadCacheFile().getString(KuqunConfigKeys.VOICE_NULL_TIME_CONFIG);
        // The notify interval is configured in seconds, with a default of 60. The floor is 30 000
        // ms, so a configured 10 becomes 10 000 and is then raised to 30 000.
        int time = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.VOICE_NULL_NOTIFY_SERVER_TIME, notifyIntervalMs / 1000);
        notifyIntervalMs = time * 1000;
        if (notifyIntervalMs < 30000) {
            notifyIntervalMs = 30000;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("VoiceNullHelper", "initParamTime---config:" + str + " notifyServerTime：" + notifyIntervalMs);
        }
        // The time config is "ping,warning,stop" in seconds. With fewer than three parts it is
        // ignored entirely. A value that is not positive keeps the default. A value that is not a
        // number throws, which keeps the fields parsed before it and leaves the rest unchanged.
        // For example, "3,120,600" gives 3 000, 120 000 and 600 000. The floors (ping at least 1
        // s, warning and stop at least 30 s) apply afterwards.
        if (!TextUtils.isEmpty(str)) {
            String[] array = str.split(",");
            if (array.length >= 3) {
                try {
                    pingIntervalMs = Integer.valueOf(array[0]) > 0 ? Integer.valueOf(array[0]) * 1000 : pingIntervalMs;
                    warningTimeMs = Integer.valueOf(array[1]) > 0 ? Integer.valueOf(array[1]) * 1000 : warningTimeMs;
                    stopTimeMs = Integer.valueOf(array[2]) > 0 ? Integer.valueOf(array[2]) * 1000 : stopTimeMs;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pingIntervalMs < 1000) {
                    pingIntervalMs = 1000;
                }
                if (warningTimeMs < 30000) {
                    warningTimeMs = 30000;
                }
                if (stopTimeMs < 30000) {
                    stopTimeMs = 30000;
                }
            }
        }
    }

    /**
     * True only while the singleton exists and the user is the live host.
     */
    public static boolean isLiveActive() {
        return instance != null && GroupStatusManager.getInstance().isLiveHost();
    }

    /**
     * For the live host, if nobody is speaking, the first silence upload is scheduled and the
     * mode-4 silence behaviour is opened. Then the monitor is created once, enabled, and its first
     * check is queued. scheduleNextCheck runs in every case.
     */
    public void startMonitoring() {
        if (isLiveActive()) {
            if (!speaking) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("VoiceNullHelper", "init---warningTime:" + warningTimeMs / 1000);
                }
                handler.sendEmptyMessageDelayed(4, notifyIntervalMs);
                reportSpeechBehavior(true);
            }
            if (liveMonitor == null) {
                liveMonitor = new RoomPoolHelper(notifyIntervalMs);
            }
            liveMonitor.setEnabled(true);
            handler.sendEmptyMessageDelayed(7, notifyIntervalMs);
        }
        scheduleNextCheck();
    }

    public void scheduleNextCheck() {
        // Starts the minute-by-minute voice-status loop. It also opens the mode-1 behaviour when
        // the stream volume is 0 and the mode-3 behaviour when playback is stopped.
        handler.sendEmptyMessageDelayed(5, 60000);
        int volume = SystemUtils.getStreamVolume2(AppContext.getContext());
        if (volume == 0) {
            reportOnlineBehavior(true);
        }
        if (!PlaybackServiceUtil.isPlaying()) {
            reportPlaybackBehavior(true);
        }
    }

    public void updateMemberVolume(KuQunMember member, int volume) {
        // The user's own volume is not passed on. Other members' volumes go to the monitor, if one
        // exists.
        if (member != null && member.getMember_id() != UserInfoHelper.getUserId()) {
            if (liveMonitor != null) {
                liveMonitor.updateUserOnlineVoice(member.getMember_id(), volume);
            }
        }
    }

    public void onVoiceLevelUpdate(int level) {
        // Every level is passed to the monitor. Past that point, only a change between silent and
        // speaking matters.
        boolean isVoicing = level > 0;
        if (liveMonitor != null) {
            liveMonitor.onVoiceCheck(isVoicing);
        }
        if ((level > 0) == speaking) {
            return;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("VoiceNullHelper", "VoiceNullHelper onVoiceLeveUpdate---是否有人在说话:" + level);
        }
        // Speaking cancels the pending silence upload. Going silent schedules a new one, which
        // then repeats on its own. Silence opens the mode-4 behaviour and speech closes it.
        if (level > 0) {
            speaking = true;
            handler.removeMessages(4);
        } else {
            speaking = false;
            handler.sendEmptyMessageDelayed(4, notifyIntervalMs);
        }

        reportSpeechBehavior(!speaking);
    }

    public void reportOnlineBehavior(boolean start) {
        checkLiveBehavior(start, 1);
    }

    public void reportMicBehavior(boolean start) {
        checkLiveBehavior(start, 2);
    }

    public void reportPlaybackBehavior(boolean start) {
        checkLiveBehavior(start, 3);
    }

    private void reportSpeechBehavior(boolean start) {
        checkLiveBehavior(start, 4);
    }

    private void checkLiveBehavior(boolean start, int mode) {
        if (!isReportable()) {
            return;
        }
        LiveBehavior behavior = getBehavior(mode);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("VoiceNullHelper", "checkLiveBehavior start = " + start + ", mode = " + mode + ", startTime = " + behavior.getStartTime());
        }
        // hasdata is true when this behaviour was opened and its 120 s send is still pending. That
        // pending message is removed either way.
        boolean hasdata = handler.hasMessages(6, behavior);
        if (hasdata) {
            handler.removeMessages(6, behavior);
        }
        // Mode 3 is settled even when start is true, so a behaviour that is still open is closed
        // before it is stamped again.
        if (mode == 3) {
            settleBehavior(hasdata, behavior);
        }
        // Starting stamps the current time and sends the slice after 120 s. Stopping settles it.
        // For example, silence at t followed by speech at t+50 finds hasdata true and lets
        // isTimedOut decide whether to send.
        if (start) {
            behavior.setStartTime(SystemUtils.getCurrentTimeSeconds());
            Message message = handler.obtainMessage(WHAT_MONITOR_BEHAVIOR_SEND, behavior);
            handler.sendMessageDelayed(message, 120000);
        } else {
            settleBehavior(hasdata, behavior);
        }
    }

    private void settleBehavior(boolean hasdata, LiveBehavior behavior) {
        // A final record is sent only when a send was pending and the behaviour reports
        // isTimedOut. Otherwise the start time is simply cleared.
        if (hasdata && behavior.isTimedOut()) {
            sendBehavior(behavior, true);
        } else {
            behavior.setStartTime(0);
        }
    }

    private void sendBehavior(LiveBehavior behavior, boolean force) {
        // Nothing is reported when reporting is disabled, when the behaviour is null, or when its
        // mode is outside 1..4.
        if (!KuQunGroupMembersManager.getInstance().isReportEnabled()) {
            return;
        }
        if (behavior == null)
            return;
        if (behavior.getMode() < 1 || behavior.getMode() > 4) {
            return;
        }
        long now = SystemUtils.getCurrentTimeSeconds();
        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent20049).setType(behavior.getModeText()).setRoomId(KuqunUtils.getCurrentRoomId()).setStartTime(String.valueOf(behavior.getStartTime())).setEndTime(String.valueOf(now)));
        // A forced send closes the behaviour with start 0. A timer send restarts it at now and
        // re-arms another 120 s through checkLiveBehavior, so an ongoing behaviour is reported in
        // 120 s slices until it stops.
        behavior.setStartTime(force ? 0 : now);
        cachedBehaviors[behavior.getMode() - 1] = behavior;
        if (force) {
            return;
        }
        checkLiveBehavior(true, behavior.getMode());
    }

    private void reportVoiceStatus() {
        if (!isReportable()) {
            return;
        }
        String text = "";
        String mode = "";
        int volume = SystemUtils.getStreamVolume2(AppContext.getContext());
        int volumeMax = SystemUtils.getMaxStreamVolume(AppContext.getContext());
        boolean isPlaying = PlaybackServiceUtil.isPlaying();
        // A volume of 0, stopped playback, or both is tagged "可能声卡" with a detail such as
        // "音量为0且暂停播放". Otherwise the tag is "非声卡" with an empty detail.
        if (volume == 0 || !isPlaying) {
            StringBuilder builder = new StringBuilder();
            if (volume == 0) {
                builder.append("音量为0");
            }
            if (!isPlaying) {
                if (volume == 0) {
                    builder.append("且");
                }
                builder.append("暂停播放");
            }
            text = builder.toString();
            mode = "可能声卡";
        } else {
            mode = "非声卡";
        }
        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent20050).setType(mode).setDetail(text).setRoomId(KuqunUtils.getCurrentRoomId()));
        // The report reschedules itself. When the state is not reportable, it returns early
        // without rescheduling, and the loop ends.
        handler.sendEmptyMessageDelayed(5, 60000);
    }

    private boolean isReportable() {
        // A live mode of 0, or disabled reporting, stops every behaviour and status report.
        if (GroupStatusManager.getInstance().getLiveMode() == 0) {
            return false;
        }
        if (!KuQunGroupMembersManager.getInstance().isReportEnabled()) {
            return false;
        }
        return true;
    }

    private LiveBehavior getBehavior(int mode) {
        // Created lazily. A mode outside 1..4 throws ArrayIndexOutOfBoundsException.
        if (cachedBehaviors[mode - 1] == null) {
            cachedBehaviors[mode - 1] = new LiveBehavior(mode);
        }
        return cachedBehaviors[mode - 1];
    }

    /**
     * Mic member count from the last updateMicMembers call.
     */
    private int lastMicCount;

    /**
     * Hands the change of the number of members on the mic to the room monitor.
     */
    public void updateMicMembers(List<KuQunMember> micMembers) {
        // A null list counts as 0 members. The monitor receives the previous count and the new
        // one.
        int count = micMembers == null ? 0 : micMembers.size();
        if (liveMonitor != null) {
            liveMonitor.updateLinkTime(lastMicCount, count);
        }
        lastMicCount = count;
    }

    /**
     * The number of members on the mic went from before to after (a member went on or off the mic).
     */
    public void onMicCountChanged(int before, int after) {
        if (liveMonitor != null) {
            liveMonitor.updateLinkTime(before, after);
        }
        lastMicCount = after;
    }

    /**
     * Like the other forwarders, this drops the call until startMonitoring has created a monitor.
     */
    public void forwardSoundLevel(int level, int stage) {
        if (liveMonitor != null) {
            liveMonitor.updateLinkTime(level, stage);
        }
    }

    public void forwardSpeakingLevel(int level) {
        if (liveMonitor != null) {
            liveMonitor.onLiveModeChange(level);
        }
    }

    public <T extends MsgEntity> void forwardMessages(List<T> entities) {
        if (liveMonitor != null) {
            liveMonitor.countMessages(entities);
        }
    }

    /**
     * The handler's message codes. Codes 2 and 3 post the warning and stop texts.
     */
    private static final int WHAT_KUQUN_MEMBER = 1;
    private static final int WHAT_VOICE_WARNING = 2;
    private static final int WHAT_VOICE_STOP = 3;
    private static final int WHAT_VOICE_NULL_UPLOAD = 4;
    private static final int WHAT_VOICE_STATUS = 5;
    private static final int WHAT_MONITOR_BEHAVIOR_SEND = 6;
    private static final int WHAT_MONITOR_LISTENER_CHECK = 7;

    /**
     * A member who left the room (action 0) is dropped from the room monitor's online speakers.
     */
    public void onMemberUpdate(KuQunMember member, int enterAction) {
        // Only a leave (action 0) is handled, and it reports that member's volume as 0.
        if (member != null && enterAction == 0 && liveMonitor != null) {
            liveMonitor.updateUserOnlineVoice(member.getMember_id(), 0);
        }
    }

    public static class MessageHandler extends Handler {
        private WeakReference<VoiceNullHelper> owner;

        public MessageHandler(VoiceNullHelper helper) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            VoiceNullHelper helper = owner.get();
            // Once the helper has been garbage-collected, its messages are discarded.
            if (helper == null) {
                return;
            }
            switch (message.what) {
                case WHAT_KUQUN_MEMBER:
                    //通知成员变化
                    helper.onMemberUpdate((KuQunMember) message.obj, message.arg1);
                    break;
                case WHAT_VOICE_WARNING:
                    //通知将要停止直播
                    helper.notifyWarning();
                    break;
                case WHAT_VOICE_STOP:
                    //通知强制停止直播
                    helper.notifyStopLive();
                    break;
                case WHAT_VOICE_NULL_UPLOAD:
                    //上报静音
                    helper.uploadSilence();
                    break;
                case WHAT_VOICE_STATUS:
                    helper.reportVoiceStatus();
                    break;
                case WHAT_MONITOR_BEHAVIOR_SEND:
                    // The instanceof check skips a message 6 that carries no behaviour.
                    if (message.obj instanceof LiveBehavior) {
                        helper.sendBehavior((LiveBehavior) message.obj, false);
                    }
                    break;
                case WHAT_MONITOR_LISTENER_CHECK:
                    helper.checkMonitorState();
                    break;
            }
        }
    }

    private void uploadSilence() {
        int roomId = GroupStatusManager.getInstance().getGroupId();
        // Only a positive group id is uploaded, and the result is only logged. The loop
        // reschedules itself either way until speech removes message 4, or until release() clears
        // the queue.
        if (roomId > 0) {
            StatsReporter.reportStatsByRoom(roomId).subscribeOn(Schedulers.io()).map(new Func1<KuqunNetResult, KuqunNetResult>() {
                @Override
                public KuqunNetResult call(KuqunNetResult result) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("VoiceNullHelper", "上报空播:" + KuqunNetResult.isNetSuceed(result));
                    }
                    return result;
                }
            }).subscribe();
        }
        handler.sendEmptyMessageDelayed(4, notifyIntervalMs);
    }

    private void notifyStopLive() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("VoiceNullHelper", "VoiceNullHelper stopLive---15分:15");
        }
        if (!isLiveActive()) {
            return;
        }
        // The stop time is formatted as whole minutes from 60 s upward, truncating: 900 000 ms
        // gives "15分钟" and 90 000 ms gives "1分钟". Shorter times are given in seconds, so 30 000 ms
        // gives "30秒". The text is posted with code 2.
        String time = null;
        if (stopTimeMs >= 60000) {
            int minute = stopTimeMs / 1000 / 60;
            time = minute + "分钟";
        } else {
            int second = stopTimeMs / 1000;
            time = second + "秒";
        }
        EventBus.getDefault().post(new CodeTextEvent(2, time));
    }

    private void notifyWarning() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("VoiceNullHelper", "VoiceNullHelper showWarinning---5分:5");
        }
        if (!isLiveActive()) {
            return;
        }
        // Uses the same formatting as the stop notice, applied to warningTimeMs and posted with
        // code 1.
        String time = null;
        if (warningTimeMs >= 60000) {
            int minute = warningTimeMs / 1000 / 60;
            time = minute + "分钟";
        } else {
            int second = warningTimeMs / 1000;
            time = second + "秒";
        }
        EventBus.getDefault().post(new CodeTextEvent(1, time));
    }

    private void checkMonitorState() {
        if (liveMonitor == null) {
            return;
        }
        // The monitor checks the room pool over the notify interval. A true result keeps the check
        // loop running, and false ends it.
        boolean hasOnlineMember = liveMonitor.checkRoomPool((long) notifyIntervalMs);
        setMonitorActive(hasOnlineMember);
    }

    private void setMonitorActive(boolean active) {
        if (handler != null && liveMonitor != null) {
            // The pending check is removed first so that at most one is ever queued. The monitor
            // is reset, and the next check is scheduled only while active.
            handler.removeMessages(WHAT_MONITOR_LISTENER_CHECK);
            liveMonitor.resetState(active);
            if (active) {
                handler.sendEmptyMessageDelayed(WHAT_MONITOR_LISTENER_CHECK, notifyIntervalMs);
            }
        }
    }
}
