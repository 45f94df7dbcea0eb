/*
 * Collects facts about one entry into a group chat page and sends them as statistics events once
 * enough of them are known. Two paths share the fields. setKuqunId, setUserRole and setFollowed
 * feed reportEnter, which sends ENTER_KUQUN_CHAT once all three values are present. The update
 * methods, setSource and onExitCheck feed reportEnterIfReady, which needs seven values and sends
 * event 13049 once. reset clears the values and both sent flags so that a new page entry can
 * report again.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.stat.KuqunEasyTrace;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.base.AppHelper;

public class EnterKuqunTraceHelper {

    /**
     * Null means not yet known. Each report method waits until every value it reads is non-null.
     */
    private volatile Integer kuqunId;
    private volatile Integer userRole;
    private volatile Boolean isFollowed;
    /**
     * Limits the older event to at most one send per reset.
     */
    private volatile boolean reported;
    /**
     * Limits the newer event to one send; setTraced can also change it from outside.
     */
    private volatile boolean traceSent;

    private volatile Integer liveMode;
    private volatile Boolean isDoubleLive;
    private volatile Integer playStatus;


    public void reset() {
        kuqunId = null;
        userRole = null;
        isFollowed = null;
        reported = false;
        traceSent = false;
        liveMode = null;
        isDoubleLive = null;
        playStatus = null;
        enterTime = null;
    }

    /**
     * Also fills the kuqunId that the newer path reads, but only the older event is tried here.
     */
    public void setKuqunId(int kuqunId) {
        this.kuqunId = kuqunId;
        this.reportEnter();
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
        // 角色为1时默认不关注
        if (this.userRole == 1) {
            // Role 1 sets the follow state to false at once. If a kuqun id is already set, the
            // older event can then go out without any setFollowed call.
            this.isFollowed = false;
        }
        this.reportEnter();
    }

    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
        this.reportEnter();
    }

    // 只旧版
    private void reportEnter() {
        // Reads each volatile field once, so the null check and the event use the same values.
        Integer kuqunId = this.kuqunId;
        Integer userRole = this.userRole;
        Boolean isFollowed = this.isFollowed;
        if (!reported && kuqunId != null && userRole != null && isFollowed != null) {
            IndexedEvent e = new IndexedEvent(StatisticsKeys.ENTER_KUQUN_CHAT);
            e.setPath("/酷群/进入群聊页/酷群" + kuqunId);
            e.setRole(String.valueOf(userRole));
            e.setFollowState(isFollowed ? "1" : "0");
            BiTraceSender.sendBiEvent(e);
            reported = true;
        }
    }

    /**
     * Only reset writes this here. reportEnterIfReady holds the report while waitForTime is true
     * and this is still null.
     */
    private Long enterTime;

    /**
     * 是否需要等待进入时间后再上报
     */
    private boolean waitForTime = false;

    private volatile String source;

    public void setSource(String source) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devtester", "上报埋点-进入群聊页-更新来源mSource:" + source);
        }
        this.source = source;
        reportEnterIfReady();
    }

    /**
     * Unlike setKuqunId, this tries only the newer event.
     */
    public void updateKuqunId(int kuqunId) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devtester", "上报埋点-进入群聊页-更新mKuqunID:" + kuqunId);
        }
        this.kuqunId = kuqunId;
        reportEnterIfReady();
    }

    public void updateUserRole(int userRole) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devtester", "上报埋点-进入群聊页-更新mUserRole:" + userRole);
        }
        this.userRole = userRole;
        reportEnterIfReady();
    }

    public void updateFollowed(boolean isFollowed) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devtester", "上报埋点-进入群聊页-更新关注mIsFollowed:" + isFollowed);
        }
        this.isFollowed = isFollowed;
        reportEnterIfReady();
    }

    public void updateLiveMode(int liveMode) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devtester", "上报埋点-进入群聊页-更新mLiveMode:" + liveMode);
        }
        this.liveMode = liveMode;
        reportEnterIfReady();
    }

    public void updateDoubleLive(boolean isDoubleLive) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devtester", "上报埋点-进入群聊页-更新是否双人连麦mIsDoubleLive:" + isDoubleLive);
        }
        this.isDoubleLive = isDoubleLive;
        reportEnterIfReady();
    }

    public void updatePlayStatus(int playStatus) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devtester", "上报埋点-进入群聊页-更新打碟状态mPlayStatus:" + playStatus);
        }
        this.playStatus = playStatus;
        reportEnterIfReady();
    }

    /**
     * Called when leaving the page. If the event has not gone out yet, the mode values given here
     * replace any stored ones so the event can still be sent. Nothing is sent while the source,
     * id, role or follow state is still missing.
     */
    public void onExitCheck(int liveMode, boolean isDoubleLive, int playStatus) {
        if (traceSent) {
            KgLog.logInfoDual("torahlog EnterKuqunChatTraceHelper", "上报埋点-进入群聊页- 退群检查，已经上报");
            return;
        } else {
            KgLog.logWarn("torahlog EnterKuqunChatTraceHelper", "上报埋点-进入群聊页- 退群检查，成功命中");
        }
        this.liveMode = liveMode;
        this.isDoubleLive = isDoubleLive;
        this.playStatus = playStatus;
        reportEnterIfReady();
    }

    /**
     * Synchronized so that checking and setting traceSent happen together for callers of this
     * method, which lets only one of them send.
     */
    private synchronized void reportEnterIfReady() {
        Integer kuqunId = this.kuqunId;
        Integer userRole = this.userRole;
        Boolean isFollowed = this.isFollowed;
        Integer liveMode = this.liveMode;
        Boolean isDoubleLive = this.isDoubleLive;
        Integer playStatus = this.playStatus;
        String source = this.source;

        if (!traceSent && kuqunId != null && userRole != null && isFollowed != null && liveMode != null && isDoubleLive != null && playStatus != null && source != null) {
            if (waitForTime && enterTime == null) {
                // 如果等待时间存在，但是时间还没有塞进来，不做上报
                return;
            }

            // Set before the event is built. Every later call skips the report until reset or
            // setTraced(false).
            traceSent = true;


            String type = "";

            KuqunEasyTrace e = new KuqunEasyTrace(AppContext.getContext(), KuqunStatEvents.statEvent13049);
            e.setSource(source);
            e.setLoginState(UserInfoHelper.isLoggedIn() ? "1" : "0");
            e.setKuqunId(String.valueOf(kuqunId));
            e.setUserRole(String.valueOf(userRole));
            e.setFollowState(isFollowed ? "1" : "0");
            String voice_plugin = "无插件";
            if (KuqunUtils.hasVoicePlugin()) {
                voice_plugin = "有插件";
            } else {
                voice_plugin = "无插件";
            }
            e.setPluginState(voice_plugin);
            // Mode 3 is multi-person, mode 1 is single, and mode 2 depends on isDoubleLive: mode 2
            // with false gives 单人直播. Mode 0 falls back to playStatus: 1 gives 打碟非直播, 0 gives 随机播放,
            // and any other value gives 信息获取失败. Negative modes also give 信息获取失败. A positive mode
            // other than 1 to 3 leaves type at its initial value.
            if (liveMode > 0) {
                if (liveMode == 3) {
                    type = "多人交友";
                } else if (liveMode == 2) {
                    if (isDoubleLive) {
                        type = "双人连麦";
                    } else {
                        type = "单人直播";
                    }
                } else if (liveMode == 1) {
                    type = "单人直播";
                }
            } else if (liveMode >= 0) {
                if (playStatus == 1) {
                    type = "打碟非直播";
                } else if (playStatus == 0) {
                    type = "随机播放";
                } else {
                    type = "信息获取失败";
                }
            } else {
                type = "信息获取失败";
            }

            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("devtester", "上报埋点-进入群聊页-新版source:" + source + " 酷群id:" + kuqunId + " 是否登录:" + UserInfoHelper.isLoggedIn() + " 是否关注:" + isFollowed + " 我的角色:" + userRole + " 模式:" + type);
            }
            e.setLiveType(type);
            // The session id is attached only outside the Dorvatia app.
            if (!AppRuntime.isDorvatiaApp()) {
                e.setSvarValue(AppHelper.getSessionId());
            }
            BiTraceSender.sendBiEvent(e);
        }
    }

    // 标记是否已上报
    public void setTraced(boolean set) {
        // Setting true stops the newer event from being sent. Setting false lets the next update
        // or onExitCheck send it again.
        traceSent = set;
    }

    // 获取发送状态
    public boolean isTraced() {
        return traceSent;
    }

}
