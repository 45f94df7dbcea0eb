/*
 * Times the room-entry path for APM reporting. startEnterTiming and endEnterTiming bracket the
 * whole entry. recordInitDelegates opens three timers and a watchdog. stopInitDelegatesTiming and
 * stopRecordInitDelegates each close one of those timers, adding entry-source and preload tags
 * before it ends. The singleton keeps the watchdog and its params map between these calls, and
 * recordRoomLeave, the stop methods and release act on whatever is stored. The static
 * delegatesInitialized flag makes the first recordInitDelegates call tag its timers differently
 * from later ones.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.enter;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.PlayerState;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.enter.ViewPreInflater;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.allinone.watch.watchdog.WatchdogTimer;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.preloader.ClassPreLoader;
import com.zaltatro.dorvatia.preloader.PreLoadPackage;

import java.util.HashMap;

/**
 * 进场链路追踪。
 * <ul>
 *     <li>对外提供 {@link WatchdogTimer} 相关调用，沉淀为 {@link #recordInitDelegates(boolean)}
 *     与 {@link #stopRecordInitDelegates()} 这样的语义明确方法。</li>
 *     <li>集中管理 APM 参数写入逻辑。</li>
 * </ul>
 */
public class EnterRoomTracer {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * tracer to other threads.
     */
    private volatile static EnterRoomTracer instance;
    private static Object lock = new Object();
    private WatchdogTimer watchdog;
    private HashMap<String, Object> params;
    /**
     * Static and only ever set to true in this class, so only the first recordInitDelegates call
     * sees false and reports "1" or "2" instead of "0".
     */
    private static boolean delegatesInitialized = false;
    /**
     * Wall-clock start of the last recordInitDelegates call, used only for the elapsed time logged
     * by stopRecordInitDelegates.
     */
    private long initStartMillis;

    /**
     * Lazily creates one shared tracer. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static EnterRoomTracer getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EnterRoomTracer();
                }
            }
        }
        return instance;
    }

    /** 开始记录进入直播间的总耗时。 */
    public void startEnterTiming() {
        ApmDataEnum.APM_ENTER_ROOM_FROM_MAIN_TAB_LIVE_TIME.startTimeConsuming();
    }

    /** 结束进入直播间的耗时统计。 */
    public void endEnterTiming() {
        ApmDataEnum.APM_ENTER_ROOM_FROM_MAIN_TAB_LIVE_TIME.end();
    }

    public void recordInitDelegates(boolean isQuickGift) {
        // Example: a first call with isQuickGift true gives "2", a first call without it gives
        // "1", and any later call gives "0" either way.
        String para = isQuickGift ? (!delegatesInitialized ? "2" : "0") : (!delegatesInitialized ? "1" : "0");
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_TIME.startTimeConsuming();
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_TIME.addParams("para", para);
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_TIME.addParams("para1", String.valueOf(PlayerState.status));
        // The preload-class mode result is read once and reused as para2 for all three timers, and
        // also as realtime1 of the first-page timer.
        String para222 = String.valueOf(FAConstant.getPreloadClassModeResult());
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_TIME.addParams("para2", para222);
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_TIME.addParams("realtime5", ViewPreInflater.INSTANCE.getModeName());
        initStartMillis = System.currentTimeMillis();

        // This tracker entry is stopped, under the same name, at the end of
        // stopRecordInitDelegates.
        TimeTracker.INSTANCE.startTiming("APM_INIT_DELEGATE_FINISH");
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.startTimeConsuming();
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("para", para);
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("para1", String.valueOf(PlayerState.status));
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("para2", para222);
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("realtime5", ViewPreInflater.INSTANCE.getModeName());

        ApmDataEnum.APM_ENTER_ROOM_FIRST_PAGE_TIME.startTimeConsuming();
        // Unlike para above, this flag alone decides the value: "1" before the first init and "0"
        // after. The quick-gift choice moves to para1.
        ApmDataEnum.APM_ENTER_ROOM_FIRST_PAGE_TIME.addParams("para", delegatesInitialized ? "0" : "1");
        ApmDataEnum.APM_ENTER_ROOM_FIRST_PAGE_TIME.addParams("para1", isQuickGift ? "1" : "0");
        ApmDataEnum.APM_ENTER_ROOM_FIRST_PAGE_TIME.addParams("para2", para222);
        ApmDataEnum.APM_ENTER_ROOM_FIRST_PAGE_TIME.addParams("realtime1", para222);
        ApmDataEnum.APM_ENTER_ROOM_FIRST_PAGE_TIME.addParams("realtime2", String.valueOf(PlayerState.status));
        ApmDataEnum.APM_ENTER_ROOM_FIRST_PAGE_TIME.addParams("realtime5", ViewPreInflater.INSTANCE.getModeName());

        // Each call replaces any earlier watchdog and params map. The map is handed to the
        // watchdog, and later calls add an "action" code to it (5, 6 or 4) before stopping it.
        watchdog = new WatchdogTimer(8);
        params = new HashMap<>();
        params.put("hc_type", 0);
        watchdog.setType(8);
        watchdog.setExtraParams(params);
        watchdog.start();
        // Set last, so every tag written above still sees the value from before this call.
        delegatesInitialized = true;
    }

    /**
     * Closes only the INIT_DELEGATE timer, while the FINISH timer stays open for
     * stopRecordInitDelegates; both methods stop the same watchdog.
     */
    public void stopInitDelegatesTiming() {
        // params is null before any recordInitDelegates call and after release, so the action code
        // is then skipped.
        if (params != null) {
            params.put("action", 5);
        }

        Source source = LiveRoomInOneStaticCache.getEnterSource();
        if (source != null) {
            ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_TIME.addParams("state_1", source.getSource());
            // state_2 gets the second '|'-separated segment of the entry source, and is left out
            // when that segment is empty.
            String segment = extractSegment(source.getEntrySource());
            if (!TextUtils.isEmpty(segment)) {
                ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_TIME.addParams("state_2", segment);
            }
        }
        // realtime1 is "1" when the KanMain preload task has loaded, else "0".
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_TIME.addParams("realtime1", ClassPreLoader.INSTANCE.isTaskLoaded(PreLoadPackage.KanMain) ? "1" : "0");
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_TIME.end();

        if (watchdog != null) {
            watchdog.stop();
        }

    }

    /**
     * Closes the FINISH timer after adding the costs TimeTracker holds for three fragment steps
     * (realtime2 to realtime4). It then stops the watchdog and the tracker entry started in
     * recordInitDelegates.
     */
    public void stopRecordInitDelegates() {
        if (params != null) {
            params.put("action", 6);
        }

        Source source = LiveRoomInOneStaticCache.getEnterSource();
        if (source != null) {
            ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("state_1", source.getSource());
            String segment = extractSegment(source.getEntrySource());
            if (!TextUtils.isEmpty(segment)) {
                ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("state_2", segment);
            }
        }
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("realtime1", ClassPreLoader.INSTANCE.isTaskLoaded(PreLoadPackage.KanMain) ? "1" : "0");
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("realtime2", TimeTracker.INSTANCE.getCostTime("FragmentInitDelay"));
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("realtime3", TimeTracker.INSTANCE.getCostTime("CreateFragment"));
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.addParams("realtime4", TimeTracker.INSTANCE.getCostTime("FragmentInflate"));
        ApmDataEnum.APM_ENTER_ROOM_INIT_DELEGATE_FINISH_TIME.end();


        if (watchdog != null) {
            watchdog.stop();
        }
        TimeTracker.INSTANCE.stopTiming("APM_INIT_DELEGATE_FINISH");
        // Logs the milliseconds elapsed since recordInitDelegates set initStartMillis.
        Log.d("enterdebug", "stopRecordInitDelegates: " + PlayerState.status + " " + (System.currentTimeMillis() - initStartMillis));
    }


    /** 取出以 '|' 分隔的第二段内容。 */
    private String extractSegment(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        int firstIndex = source.indexOf('|');
        // With no '|' at all this searches from position 0 and returns -1, but the result is not
        // used, because the next check returns first.
        int secondIndex = source.indexOf('|', firstIndex + 1);
        if (firstIndex < 0) {
            return "";
        }
        // Without a second '|', the segment runs to the end. Examples: "a|b" gives "b", "a|b|c"
        // gives "b", and "a||c" gives "" because the separators are adjacent.
        if (secondIndex < firstIndex + 1) {
            secondIndex = source.length();
        }
        try {
            return source.substring(firstIndex + 1, secondIndex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Tags the watchdog's params with action 4 and stops it; the APM timers are not touched.
     */
    public void recordRoomLeave() {
        if (params != null) {
            params.put("action", 4);
        }
        if (watchdog != null) {
            watchdog.stop();
        }
    }

    /**
     * Clears the references without calling stop. Later action and stop calls then skip their
     * null-guarded steps until recordInitDelegates runs again.
     */
    public void release() {
        watchdog = null;
        params = null;
    }
}
