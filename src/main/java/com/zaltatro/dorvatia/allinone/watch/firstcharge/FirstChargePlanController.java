/*
 * Coordinates a first-charge prompt with two countdowns, as a process-wide singleton. Once its
 * threshold of running time has passed, the first timer posts a FirstChargeCodeHolder with code 1
 * on EventBus2, and the kan timer posts one with code 4. Every step is gated by isPlanEnabled and
 * by per-timer end flags; isPlanEnabled combines a plan status kept through SpUtils with a config
 * switch read once. queryCheckPlan asks the server for the status, reports it to a callback and
 * then stores it. A status other than 1 or 2, or a call to onPlanEvent, ends the timers. Callers
 * schedule a timer to start or resume counting, and stop it to bank the time run so far.
 */
package com.zaltatro.dorvatia.allinone.watch.firstcharge;

import android.app.Application;
import android.net.Uri;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.data.FirstChargeCodeHolder;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.entity.FirstChargeCheckEntity;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.request.FirstChargeCheckRequest;

/**
 * 首充方案控制
 */

public class FirstChargePlanController {
    private final String TAG = "FirstChargePlanController";
    /**
     * Preference key for planStatus; renaming it makes any stored status unreadable, so the
     * default 2 applies again.
     */
    private final String STATUS_KEY = "fx_first_charge_plan_status_key";
    /**
     * firstTimer leads to code 1 and kanTimer to code 4 in sendQueryEvent.
     */
    private FirstChargeTimer firstTimer = new FirstChargeTimer();
    private FirstChargeTimer kanTimer = new FirstChargeTimer();
    /**
     * Each flag is true once its timer is ended. Nothing in this class sets either flag back to
     * false, so an ended timer stays ended for the life of the process.
     */
    private boolean firstTimerFlag;
    private boolean kanTimerFlag;
    /**
     * 0 turns the plan off in isPlanEnabled; 1 and 2 keep the timers running; any other value ends
     * both timers.
     */
    private int planStatus;
    /**
     * -1 means not yet read. The config interval is fetched on the first schedule call and reused
     * afterwards; kanDelayMs works the same way.
     */
    private long firstDelayMs = -1;
    private boolean switchLoaded;
    private boolean switchEnabled;
    private long kanDelayMs = -1;
    /**
     * Where the user last went toward a charge (the source codes of buildPlanUrl: 2 follow,
     * 3 gift, else room); 0 until set.
     */
    private int entrance;

    /**
     * The JVM initializes the holder class on the first call, so the controller and its stored
     * status load lazily, once.
     */
    public static FirstChargePlanController getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder {
        static final FirstChargePlanController INSTANCE = new FirstChargePlanController();
    }

    private FirstChargePlanController() {
        // Set before the read so that, if loading throws, the plan still starts with status 2.
        planStatus = 2;
        try {
            planStatus = loadPlanStatus();
            // A stored status other than 1 or 2 ends both timers right at start-up.
            if (!isStatusSet()) {
                disableAllTimers();
            }
            if (firstTimer == null) {
                firstTimer = new FirstChargeTimer();
            }
            firstTimer.setTag("FirstTimer");
            if (kanTimer == null) {
                kanTimer = new FirstChargeTimer();
            }
            kanTimer.setTag("KanTimer");
        } catch (Exception e) {
        }
    }

    public boolean isPlanEnabled() {
        // Off when the status is 0 or in dorvatia mode; otherwise the config switch decides.
        if (planStatus != 0 && !CoreProvider.isDorvatiaMode()) {
            return readSwitchEnabled();
        }
        return false;
    }

    public boolean isPlanFinished() {
        // Finished only when both timers are ended; while one is still open, sendQueryEvent passes
        // this check and then filters by code.
        return firstTimerFlag && kanTimerFlag;
    }

    private boolean readSwitchEnabled() {
        // Read once per process; later changes to the config switch are not seen.
        if (!switchLoaded) {
            switchEnabled = FAConstant.isLiveRoomFirstChargePlanEnabled();
            switchLoaded = true;
        }
        return switchEnabled;
    }

    private int loadPlanStatus() {
        Application application = DorvatiaRouter.getApplication();
        if (application != null) {
            // A missing key gives the default 2, and a stored value that is not an Integer also
            // falls back to 2.
            Object o = SpUtils.get(application, STATUS_KEY, 2);
            if (o instanceof Integer) {
                return (int) o;
            }
        }
        return 2;
    }

    private boolean isStatusSet() {
        return planStatus == 1 || planStatus == 2;
    }

    private void disableAllTimers() {
        setFirstTimerFlag(true);
        setKanTimerFlag(true);
        stopFirstTimer();
        stopKanTimer();
    }

    /**
     * The status is kept in memory even when no Application is available, but then it is not
     * stored and is lost on restart. Moving back to 1 or 2 does not restart timers that were
     * already ended.
     */
    public void setPlanStatus(int status) {
        planStatus = status;
        Application application = DorvatiaRouter.getApplication();
        if (application != null) {
            SpUtils.put(application, STATUS_KEY, status);
        }
        if (!isStatusSet()) {
            disableAllTimers();
        }
    }

    /**
     * Status 1 ends only the first timer; any other value, such as 3, ends both.
     */
    public void onPlanEvent(int status) {
        if (status == 1) {
            //不再上报首次方案事件
            setFirstTimerFlag(true);
            //暂停首次进入上报定时
            stopFirstTimer();
        } else {
            disableAllTimers();
        }
    }

    private void setFirstTimerFlag(boolean isEnd) {
        // Also marks the timer paused, so its later postAfter calls return at once.
        firstTimerFlag = isEnd;
        if (firstTimer != null) {
            firstTimer.setPaused(firstTimerFlag);
        }
    }

    private void setKanTimerFlag(boolean isEnd) {
        kanTimerFlag = isEnd;
        if (kanTimer != null) {
            kanTimer.setPaused(kanTimerFlag);
        }
    }

    public void scheduleFirstQuery() {
        // The schedule is skipped, in order, for an ended timer, a disabled plan or a missing
        // timer.
        if (firstTimerFlag) {
            return;
        }
        if (!isPlanEnabled()) {
            return;
        }
        if (firstTimer == null) {
            return;
        }
        if (firstDelayMs < 0) {
            firstDelayMs = FAConstant.getLiveRoomFirstChargeEnterInterval();
        }
        // postAfter runs the action 300 ms later if the threshold has already run out, and
        // otherwise after the remaining time; a 10000 ms threshold with 4000 ms banked waits 6000
        // ms.
        firstTimer.setThresholdMs(firstDelayMs);
        firstTimer.postAfter(new Runnable() {
            @Override
            public void run() {
                sendQueryEvent(1);
            }
        }, 300L);
    }

    public void stopFirstTimer() {
        if (firstTimer != null) {
            firstTimer.pause();
        }
    }

    public void scheduleKanQuery() {
        if (kanTimerFlag) {
            return;
        }
        if (!isPlanEnabled()) {
            return;
        }
        if (kanTimer == null) {
            return;
        }
        if (kanDelayMs < 0) {
            kanDelayMs = FAConstant.getLiveRoomFirstChargeKanInterval();
        }
        kanTimer.setThresholdMs(kanDelayMs);
        kanTimer.postAfter(new Runnable() {
            @Override
            public void run() {
                // Code 4 is checked against kanTimerFlag in sendQueryEvent.
                sendQueryEvent(4);
            }
        }, 300L);
    }

    public void stopKanTimer() {
        if (kanTimer != null) {
            kanTimer.pause();
        }
    }

    /**
     * 发送弹首充弹框事件
     */
    public void sendQueryEvent(int code) {
        try {
            //校验方案开启、用户已登录、首充方案未结束
            if (!isPlanEnabled() || !GlobalUser.isLogin() || isPlanFinished()) {
                return;
            }
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "+++++queryEvent-> " + code);
            }
            // Code 1 is tied to the first timer; every other code, such as 4, is tied to the kan
            // timer.
            if (code == 1 && firstTimerFlag) {
                return;
            }
            if (code != 1 && kanTimerFlag) {
                return;
            }
            //发送首充事件
            EventBus2.getDefault().post(new FirstChargeCodeHolder(code));
        } catch (Exception e) {
        }
    }

    /**
     * 拉取首充方案
     */
    public void queryCheckPlan(FirstChargeCallback callback) {
        // A null callback returns before any request is sent.
        if (callback == null) {
            return;
        }
        if (!isPlanEnabled()) {
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "+++++queryCheckFirstChargePlan-> 无首充方案");
            }
            try {
                callback.onResult(false);
            } catch (Exception e) {
            }
            return;
        }

        new FirstChargeCheckRequest().request(new com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback<FirstChargeCheckEntity>() {
            @Override
            public void onSuccess(FirstChargeCheckEntity data) {
                // A null body is handled as a failure, so the callback gets false and the stored
                // status stays as it was.
                if (data == null) {
                    onFail(-1, "");
                    return;
                }
                try {
                    if (callback != null) {
                        // The callback runs before setPlanStatus, so isPlanEnabled called inside
                        // it still reflects the old status.
                        callback.onResult(data.status == 1);
                    }
                    if (AppLog.isLoggable() && data.status != 1) {
                        AppLog.debug(TAG, "+++++queryCheckFirstChargePlan-> 查询结果无首充方案");
                    }
                    // Storing 0 turns the plan off for later calls; a value other than 1 or 2 also
                    // ends both timers.
                    setPlanStatus(data.status);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                try {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetworkError() {
                try {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public int getEntrance() {
        return entrance;
    }

    /**
     * 构建打开首充链接(拼接参数)
     */
    public String buildPlanUrl(String urlString, int source, int code) {
        // appendQueryParameter keeps any existing query and encodes the values; for example,
        // source 3 and code 4 add planid=4&source=gift plus the user's fxid and kgid. If parsing
        // or building throws, the input comes back unchanged.
        try {
            Uri uri = Uri.parse(urlString);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("planid", String.valueOf(code));
            builder.appendQueryParameter("source", source == 2 ? "follow" : (source == 3
                    ? "gift" : "room"));
            builder.appendQueryParameter("fxid", String.valueOf(GlobalUser.getDorvatiaId()));
            builder.appendQueryParameter("kgid", String.valueOf(GlobalUser.getKugouId()));
            return builder.build().toString();
        } catch (Exception e) {
        }
        return urlString;
    }
}
