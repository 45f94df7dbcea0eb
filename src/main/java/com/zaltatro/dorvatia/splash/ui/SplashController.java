/*
 * Runs the splash selection as a task chain and delivers one SplashHolder through ResultCallback.
 * start() posts a timeout runnable on the main looper, then starts the chain start (0), real-time
 * request (1), media (2), fallback (3), end (100), plus an ad request (4) when
 * SplashHelper.isGdtEnabled(), hung off the start task and awaited by the end task. Tasks share
 * state through dataProvider, which reads and writes currentEntity and lazily creates currentAd,
 * while task 2 reaches task 1's entity through its own holder. One StateListener reacts to state
 * changes: it starts the APM reporter, logs a cache-hit event, reports statistics and cancels the
 * timeout, and when the end task reaches state 4 it validates the entity, picks the entity or the
 * ad, and calls back.
 */
package com.zaltatro.dorvatia.splash.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.splash.apm.ApmReporter;
import com.zaltatro.dorvatia.splash.entity.GdtSplashAd;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.entity.SplashHolder;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;
import com.zaltatro.dorvatia.splash.task.BaseSplashTask;
import com.zaltatro.dorvatia.splash.task.DataHolder;
import com.zaltatro.dorvatia.splash.task.FallbackSplashTask;
import com.zaltatro.dorvatia.splash.task.GdtSplashTask;
import com.zaltatro.dorvatia.splash.task.LocalVideoTask;
import com.zaltatro.dorvatia.splash.task.RealTimeSplashTask;
import com.zaltatro.dorvatia.splash.task.SplashImageSource;
import com.zaltatro.dorvatia.splash.task.ThreadedTask;

import java.io.File;
import java.util.HashMap;

public class SplashController {
    /**
     * Carries defaultTaskRunnable, which start() posts and which task 2 finishing with result 1,
     * or release(), removes.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registry keyed by task type; the listener, dataProvider, task 2's holder and the timeout
     * runnable all look tasks up here, so clearing it in start() or release() cuts them off from
     * older tasks.
     */
    private SparseArray<ThreadedTask> tasks = new SparseArray<>();
    private ISplashImageEntity currentEntity;
    private GdtSplashAd currentAd;
    //等待所有任务执行的超时时间,超过则执行默认闪屏任务,返回默认闪屏
    private Runnable defaultTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // Key 3 is the fallback task; the timeout starts it directly, outside the dependsOn
            // order, and does nothing once the registry has been cleared.
            ThreadedTask task = tasks.get(3);
            if (task != null) {
                AppLog.debug("TaskInfo", "defaultRunnable");
                task.start();
            }
        }
    };
    /**
     * Called with the reporting task's type and new state; only types 1, 2 and 100 have cases,
     * other types pass through the switch untouched.
     */
    private ThreadedTask.StateListener taskListener = new ThreadedTask.StateListener() {
        @Override
        public void onStateChanged(int taskType, int state) {
            // This is computed on every state change by calling getResult() on the reporting task,
            // although only task 2's case reads it.
            int result = dataProvider.getRealTimeResult(taskType);
            switch (taskType) {
                case 1:
                    // The reporter is started on task 1's state 2 and filled in later by
                    // reportStatistics() when task 2 reaches state 4.
                    if (state == 2) {
                        if (reporter != null) {
                            reporter.start();
                        }
                    }
                    if (state == 4) {
                        ThreadedTask task = tasks.get(1);
                        ISplashImageEntity entity = null;
                        if (task instanceof RealTimeSplashTask) {
                            entity = ((RealTimeSplashTask) task).getEntity();
                        }
                        if (entity != null) {
                            int srcType;
                            File file;
                            // A non-empty video path wins over the image URL: the video is looked
                            // up in the splashvideo cache with srcType 1, otherwise the image URL
                            // in the splashimage cache with srcType 0.
                            if (!TextUtils.isEmpty(entity.getVideoPath())) {
                                file = SplashHelper.getCachedFile(entity.getVideoPath(), "splashvideo");
                                srcType = 1;
                            } else {
                                file = SplashHelper.getCachedFile(entity.getImageURL(), "splashimage");
                                srcType = 0;
                            }
                            HashMap<String, String> params = new HashMap<>();
                            String eleArgs = "";
                            try {
                                params.put("srcType", String.valueOf(srcType));
                                // The map is turned into JSON and every double quote escaped with
                                // a backslash, e.g. {"srcType":"1"} becomes {\"srcType\":\"1\"};
                                // if this throws, eleArgs stays empty and the event is still sent.
                                eleArgs = JsonUtils2.toJson(params).replace("\"", "\\\"");
                            } catch (Exception e) {
                            }
                            // "1" when getCachedFile returned a file, "0" when it returned null.
                            String eleArgs2 = file == null ? "0" : "1";
                            //缓存命中
                            StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_splash_hit_cache", eleArgs2, entity.getSplashId() + "", eleArgs);
                        }
                    }
                    break;
                case 2:
                    // Statistics go out once task 2 reaches state 4; the timeout is cancelled only
                    // when task 2's result is 1, so any other result leaves it pending to start
                    // task 3.
                    if (state == 4) {
                        reportStatistics();
                        if (result == 1) {
                            mainHandler.removeCallbacks(defaultTaskRunnable);
                        }
                    }
                    break;
                case 100:
                    if (state == 4) {
                        // The entity must have a downloaded file and be inside its display window.
                        // selectAd compares the ad against the entity after this
                        // check.
                        ISplashImageEntity entity = validateEntity(currentEntity);
                        // currentAd is read directly, so when no ad task ran and dataProvider
                        // never created one it is null and selectAd returns null.
                        GdtSplashAd ad = selectAd(currentAd, entity);
                        SplashHolder holder = SplashHolder.fromEntityAndAd(entity, ad);
                        // release() nulls the callback, so a chain that finishes after release
                        // reports nothing.
                        if (callback != null) {
                            callback.onResult(holder);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Shared source for tasks 1, 3 and 4 and for the listener; all entity reads and writes go to
     * currentEntity, the same field the end step validates.
     */
    private final SplashImageSource dataProvider = new SplashImageSource() {

        @Override
        public ISplashImageEntity getData() {
            return getCurrentEntity();
        }

        public ISplashImageEntity getCurrentEntity() {
            return currentEntity;
        }

        @Override
        public GdtSplashAd getExposureReporter() {
            // Created on first request and then kept, so every caller gets the same GdtSplashAd
            // instance that selectAd later inspects.
            if (currentAd == null) {
                currentAd = new GdtSplashAd();
            }
            return currentAd;
        }

        @Override
        public int getRealTimeResult(int taskType) {
            // Returns 0 when no task of that type is registered or the task is not a
            // BaseSplashTask.
            ThreadedTask task = tasks.get(taskType);
            if (task != null && task instanceof BaseSplashTask) {
                return ((BaseSplashTask) task).getResult();
            }
            return 0;
        }

        @Override
        public void setData(ISplashImageEntity entity) {
            currentEntity = entity;
        }

        @Override
        public int getRealTimeStatus(int taskType) {
            // Returns 0 for an unregistered type, otherwise the task's own getState().
            ThreadedTask task = tasks.get(taskType);
            if (task != null) {
                return task.getState();
            }
            return 0;
        }
    };
    /**
     * Created once per controller and reused across start() calls; reportStatistics() sets its
     * status, error and timing fields before reporting.
     */
    ApmReporter reporter;
    ResultCallback callback;

    public SplashController(ResultCallback callback) {
        reporter = new ApmReporter(
                ApmDataEnum.APM_REAL_TIME_SPLASH_TIME,
                ApmDataEnum.APM_REAL_TIME_SPLASH_RATE
        );
        this.callback = callback;
    }

    /**
     * True when the end task (type 100) is in state 4, and also when no end task is registered,
     * such as before start() or after release().
     */
    public boolean isTaskDone() {
        boolean finished = true;
        if (tasks != null) {
            ThreadedTask task = tasks.get(100);
            if (task != null) {
                finished = task.getState() == 4;
            }
        }
        return finished;
    }

    /**
     * Clearing first drops tasks from any earlier run; the timeout is posted before the chain
     * starts, with the delay from RemoteConfig used as the milliseconds postDelayed expects.
     */
    public void start() {
        tasks.clear();
        long waitTime = RemoteConfig.getSplashWaitingTime();
        mainHandler.postDelayed(defaultTaskRunnable, waitTime);
        buildTaskChain().start();
    }

    private ThreadedTask buildTaskChain() {
        ThreadedTask.ImmediateTask startTask = new ThreadedTask.ImmediateTask(
                0, 1, "闪屏任务开始"
        );
        startTask.addStateListener(taskListener);
        tasks.put(startTask.getTaskType(), startTask);

        //实时接口业务
        RealTimeSplashTask task1 = new RealTimeSplashTask(
                1, "实时闪屏接口");
        task1.addStateListener(taskListener);
        task1.setSource(dataProvider);
        tasks.put(task1.getTaskType(), task1);

        //处理实时接口返回媒体
        LocalVideoTask task2 = new LocalVideoTask(
                2, "实时闪屏媒体");
        task2.addStateListener(taskListener);
        // Task 2 gets a holder that forwards to task 1's entity instead of the shared source, so
        // what it stores with setData replaces the real-time task's entity, which the cache-hit
        // event and reportStatistics() later read.
        task2.setSource(new DataHolder() {
            @Override
            public void setData(Object o) {
                setEntity((ISplashImageEntity) o);
            }

            @Override
            public Object getData() {
                return getEntity();
            }

            public ISplashImageEntity getEntity() {
                ThreadedTask task = tasks.get(1);
                if (task instanceof RealTimeSplashTask) {
                    return ((RealTimeSplashTask) task).getEntity();
                }
                return null;
            }

            public void setEntity(ISplashImageEntity entity) {
                ThreadedTask task = tasks.get(1);
                if (task instanceof RealTimeSplashTask) {
                    ((RealTimeSplashTask) task).setEntity(entity);
                }
            }
        });
        tasks.put(task2.getTaskType(), task2);

        //使用缓存闪屏兜底
        FallbackSplashTask task3 = new FallbackSplashTask(
                3, 1, "兜底闪屏");
        task3.addStateListener(taskListener);
        task3.setSource(dataProvider);
        tasks.put(task3.getTaskType(), task3);

        ThreadedTask.ImmediateTask endTask = new ThreadedTask.ImmediateTask(
                100, 1, "闪屏任务结束"
        );
        endTask.addStateListener(taskListener);
        tasks.put(endTask.getTaskType(), endTask);

        // Main order is 0, 1, 2, 3, 100, so within the chain the fallback task follows the media
        // task; only the timeout can start it earlier.
        task1.dependsOn(startTask);
        task2.dependsOn(task1);
        task3.dependsOn(task2);
        endTask.dependsOn(task3);

        //广点通任务
        if (SplashHelper.isGdtEnabled()) {
            BaseSplashTask<SplashImageSource> task4 = new GdtSplashTask(
                    4, "广点通闪屏请求");
            task4.addStateListener(taskListener);
            task4.setSource(dataProvider);
            tasks.put(task4.getTaskType(), task4);
            task4.dependsOn(startTask);
            endTask.dependsOn(task4);
        }

        return startTask;
    }

    /**
     * Removes the timeout and every other queued message on mainHandler, nulls currentEntity and
     * the callback, resets each task and detaches BaseSplashTask sources, then empties the
     * registry; reporter and currentAd are kept.
     */
    public void release() {
        mainHandler.removeCallbacks(defaultTaskRunnable);
        mainHandler.removeCallbacksAndMessages(null);
        currentEntity = null;
        callback = null;
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            ThreadedTask task = tasks.valueAt(i);
            if (task != null) {
                task.reset();
            }
            if (task instanceof BaseSplashTask) {
                ((BaseSplashTask) task).setSource((DataHolder) null);
            }
        }
        tasks.clear();
    }

    /**
     * Returns the ad only if it is ready and either there is no valid entity or its display
     * duration is at most the entity's level; e.g. duration 3 against level 5 picks the ad,
     * against level 2 returns null.
     */
    private GdtSplashAd selectAd(GdtSplashAd ad, ISplashImageEntity entity) {
        //广点通已就绪，且没有闪屏或不高于闪屏等级时展示广点通
        GdtSplashAd ret = null;
        if (ad != null && ad.isSplashReady()) {
            if (entity == null || ad.getDisplayDuration() <= entity.getLevel()) {
                AppLog.debug("TaskInfo", "compareAd 展示广点通");
                ret = ad;
            }
        }
        return ret;
    }

    /**
     * Returns null for a null entity, for one with neither a local image path nor a local video
     * path, or for one whose window excludes now; both ends are inclusive, e.g. start 100 and end
     * 200 accept a current time of 100 or 200.
     */
    private ISplashImageEntity validateEntity(ISplashImageEntity entity) {
        if (entity == null) {
            return null;
        }
        //判断资源是否下载了
        if (TextUtils.isEmpty(entity.getLocalFilePath()) &&
                TextUtils.isEmpty(entity.getLocalVideoFilePath())) {
            AppLog.debug("TaskInfo", "下载资源失败");
            return null;
        }
        //判断闪屏在不在可展示期内
        long endTime = entity.getEndTime();
        long startTime = entity.getStartTime();
        if (endTime >= DisplayUtils.getCurrentTime() && startTime <= DisplayUtils.getCurrentTime()) {
            AppLog.debug("TaskInfo", "闪屏数据期限内 IsDefault = " + entity.isDefault());
            return entity;
        } else {
            AppLog.debug("TaskInfo", "闪屏数据已过期 IsDefault = " + entity.isDefault());
            return null;
        }
    }


    /**
     * Builds one APM report from tasks 1 and 2: task 1 result 2 sets status -1 and error stage 01
     * (its message or E2), otherwise status is 1 or 0 by whether an entity came back; task 2
     * result 2 records stage 02 (its message or E3) only when task 1 had not failed.
     */
    public void reportStatistics() {
        if (tasks == null || reporter == null) {
            return;
        }
        boolean success = true;

        //处理实时接口任务结果
        ThreadedTask splashTask = tasks.get(1);
        ISplashImageEntity serverValue = null;
        if (splashTask != null) {
            boolean build = false;
            if (splashTask instanceof RealTimeSplashTask) {
                RealTimeSplashTask realTimeTask = (RealTimeSplashTask) splashTask;
                build = realTimeTask.getResult() == 2;
                success = !build;
                if (build) {
                    reporter.setStatus("-1");
                    String reason = realTimeTask.getMessage();
                    if (TextUtils.isEmpty(reason)) {
                        reason = "E2";
                    }
                    reporter.setError(reason, "01", realTimeTask.getResultCode());
                } else {
                    serverValue = realTimeTask.getEntity();
                    if (serverValue != null) {
                        reporter.setStatus("1");
                    } else {
                        reporter.setStatus("0");
                    }
                }
            }
            // Duration is end minus start; a negative value or a failed request is reported as 0,
            // e.g. start 1000 and end 1350 give 350 unless task 1's result was 2.
            long time = splashTask.getEndTime() - splashTask.getStartTime();
            //耗时为负或任务失败时上报0
            if (time < 0 || build) {
                time = 0;
            }
            reporter.setApiTime(String.valueOf(time));
        }

        //处理媒体任务结果
        splashTask = tasks.get(2);
        if (splashTask != null) {
            if (splashTask instanceof BaseSplashTask) {
                BaseSplashTask imageTask = (BaseSplashTask) splashTask;
                boolean special = imageTask.getResult() == 2;
                if (success && special) {
                    String reason = imageTask.getMessage();
                    if (TextUtils.isEmpty(reason)) {
                        reason = "E3";
                    }
                    reporter.setError(reason, "02", imageTask.getResultCode());
                }
                success = success && !special;
            }
            // success already folds in task 1's outcome, so the media time is 0 whenever either
            // task failed.
            long time = splashTask.getEndTime() - splashTask.getStartTime();
            //耗时为负或任务失败时上报0
            if (time < 0 || !success) {
                time = 0;
            }
            reporter.setMediaTime(String.valueOf(time));

        }

        boolean reportSuccess = true;
        // A returned entity with a non-empty video path is reported as success even when a task
        // failed; otherwise the combined success decides.
        if (serverValue == null || TextUtils.isEmpty(serverValue.getVideoPath())) {
            reportSuccess = success;
        }
        if (reportSuccess) {
            reporter.reportSuccess();
        } else {
            reporter.reportFailure();
        }

    }

    /**
     * Receives the holder built when the end task reaches state 4; SplashManager implements it.
     */
    interface ResultCallback {
        void onResult(SplashHolder place);
    }
}
