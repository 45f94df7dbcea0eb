/*
 * Runs a batch of video upload sessions through a task bus. For each session a cover is made, then
 * the cover and the video are uploaded, and progress and the combined outcome are posted to one
 * listener on the main thread. onSessionsUpdated accepts a batch only while no batch is running;
 * it stores the sessions, creates the task factory once, and runs this object on the thread pool.
 * run clears earlier state, reports onStart, then builds, prepares and starts a fresh TaskBus.
 * Task finish events record which sessions passed each step, and on bus finish checkFinish splits
 * sessions into succeeded and failed, reports onComplete and frees the running flag.
 */
package com.zaltatro.upload.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.videoupload.VideoUploadCallback;
import com.zaltatro.dorvatia.videoupload.VideoUploadProgressListener;
import com.zaltatro.dorvatia.videoupload.VideoUploadSession;
import com.zaltatro.task.Task;
import com.zaltatro.task.TaskBus;
import com.zaltatro.task.TaskBusListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implement flow; make Cover before uploading item.
 */
public class VideoUploadTask implements VideoUploadCallback, VideoUploadProgressListener, Runnable {
    /**
     * Created on the first accepted batch and reused; updateSessions refreshes it for each later
     * batch.
     */
    private VideoUploadTaskCreator taskFactory;
    /**
     * Replaced on every run; resetState releases the previous bus before a new one is built.
     */
    private TaskBus taskBus;
    private VideoUploadProgressListener listener; //进度回调
    /**
     * Only grows within a run and is reset to 0 by resetState.
     */
    private float totalProgress; //当前总进度
    private List<VideoUploadSession> sessions; //总任务列表
    private List<String> coverMadeIds = new ArrayList<>(); //制作封面成功的session集合
    private List<String> coverUploadedIds = new ArrayList<>(); //封面上传成功的session集合
    private List<String> videoUploadedIds = new ArrayList<>(); //视频上传成功的session集合
    /**
     * Holds the latest reported progress per sessionId; a new report replaces the old one, and
     * sessions that have not reported add nothing to the sum.
     */
    private HashMap<String, Float> progressMap = new HashMap<>(); //进度哈希表
    /**
     * Set only by the bus finish callback; until then calcTotalProgress caps the value at 99.
     */
    private boolean busFinished; //是否执行完毕
    /**
     * Lets only one batch run at a time; set in onSessionsUpdated and cleared by checkFinish and
     * cancel.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Bound to the main Looper, so every listener callback runs on the main thread.
     */
    private Handler mainHandler;


    public VideoUploadTask(VideoUploadProgressListener listener) {
        this.listener = listener;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 计算总进度
     */
    private void calcTotalProgress() {
        if (sessions == null) {
            return;
        }
        //当前投稿总个数
        int size = sessions.size();
        float totalAdded = 0;
        Collection<Float> values = progressMap.values();
        for (float value : values) {
            totalAdded += value;
        }
        // Averages over the full session count, which includes null entries and sessions that have
        // not reported. For example, 4 sessions reporting 100, 50, 50 and nothing give 200 / 4 =
        // 50.
        float progress = totalAdded / size;
        AppLog.debug("VideoUploadTask", "VideoUploadTask: calTotalProgress: size="
                + size + " ,totalProgress=" + progress);
        // Drops any value not above the last reported one, so the listener never sees progress go
        // down or repeat.
        if (progress <= totalProgress) {
            return;
        }
        // For example, if every session reports 100 before the bus finishes, 99 is reported, so
        // 100 can show only once busFinished is set.
        if (progress >= 100 && !busFinished) {
            progress = 99;
        }
        //更新进度
        totalProgress = progress;
        onProgress(totalProgress);
    }


    @Override
    public void run() {
        // Must come first: it releases the previous bus and clears the id lists, so results from
        // an earlier batch cannot leak into this batch's checkFinish.
        resetState();
        onStart();
        startTaskBus();
        startBus();
    }

    private void resetState() {
        totalProgress = 0;
        busFinished = false;
        progressMap.clear();
        coverMadeIds.clear();
        coverUploadedIds.clear();
        videoUploadedIds.clear();
        //取消主线程callback
        mainHandler.removeCallbacksAndMessages(null);
        if (taskBus != null) {
            taskBus.release();
            taskBus = null;
        }
    }

    private void startTaskBus() {
        taskBus = new TaskBus("VideoUploadTaskBus");
        // Tasks are added before prepare, and the listener is attached before startBus starts the
        // bus.
        scheduleTasks(taskBus);
        taskBus.prepare();

        taskBus.setListener(new TaskBusListener() {
            @Override
            public void onTaskBusStart() {
                AppLog.debug("VideoUploadTask",
                        "VideoUploadTask: onTaskBusStart: ");
            }

            @Override
            public void onTaskBusFinish() {
                AppLog.debug("VideoUploadTask",
                        "VideoUploadTask: onTaskBusFinish: ");
                // The flag is set before checkFinish reports the result and clears running.
                busFinished = true;
                checkFinish();
            }

            @Override
            public void onTaskStart(Task task) {
                if (task == null) {
                    AppLog.debug("VideoUploadTask",
                            "VideoUploadTask: onTaskStart: task is Null");
                    return;
                }
                if (!(task instanceof VideoUploadTaskCreator.BaseVideoTask)) {
                    return;
                }
                VideoUploadTaskCreator.BaseVideoTask task1 =
                        (VideoUploadTaskCreator.BaseVideoTask) task;
                String name = task1.getName();
                String sessionId = task1.getSessionId();
                AppLog.debug("VideoUploadTask",
                        "VideoUploadTask: onTaskStart: taskName=" + name
                                + " ,sessionId=" + sessionId);
            }

            @Override
            public void onTaskFinish(Task task, boolean isSucceed) {
                if (task == null) {
                    AppLog.debug("VideoUploadTask",
                            "VideoUploadTask: onTaskFinish: task is Null");
                    return;
                }
                if (!(task instanceof VideoUploadTaskCreator.BaseVideoTask)) {
                    return;
                }
                VideoUploadTaskCreator.BaseVideoTask task1 =
                        (VideoUploadTaskCreator.BaseVideoTask) task;
                String name = task1.getName();
                String sessionId = task1.getSessionId();
                AppLog.debug("VideoUploadTask",
                        "VideoUploadTask: onTaskFinish: taskName="
                                + name + " ,sessionId=" + sessionId + " ,"
                                + "isSucceed" + isSucceed);
                if (TextUtils.isEmpty(name)) {
                    AppLog.debug("VideoUploadTask",
                            "VideoUploadTask: onTaskFinish: 出现异常，taskName为空");
                    return;
                }
                if (TextUtils.isEmpty(sessionId)) {
                    AppLog.debug("VideoUploadTask",
                            "VideoUploadTask: onTaskFinish: 出现异常，sessionId为空");
                    return;
                }
                // A failed task is not recorded, so its session lacks that step and lands in the
                // failed list in checkFinish.
                if (!isSucceed) {
                    return;
                }
                // These names must match the ones scheduleTasks passes to createTask; any other
                // name is ignored.
                if (name.equals("MakeCoverTask")) {
                    coverMadeIds.add(sessionId);
                } else if (name.equals("UploadVideoCoverTask")) {
                    coverUploadedIds.add(sessionId);
                } else if (name.equals("UploadVideoTask")) {
                    videoUploadedIds.add(sessionId);
                }
            }

            @Override
            public void onTaskProgress(Task task, int progress) {
            }
        });
    }

    /**
     * 判断当前是否所有session的任务都成功完成
     */
    private void checkFinish() {
        if (sessions == null) {
            return;
        }
        //上传成功集合
        List<VideoUploadSession> successList = new ArrayList<>();
        List<VideoUploadSession> failedList = new ArrayList<>();
        for (VideoUploadSession session : sessions) {
            if (session == null) {
                continue;
            }
            boolean madeCover = coverMadeIds.contains(session.getSessionId());
            boolean uploadCover = coverUploadedIds.contains(session.getSessionId());
            boolean uploadVideo = videoUploadedIds.contains(session.getSessionId());
            // A session succeeds only when all three of its steps were recorded. For example, a
            // made and uploaded cover with a failed video upload puts it in failedList. Null
            // sessions appear in neither list.
            if (madeCover && uploadCover && uploadVideo) {
                successList.add(session);
            } else {
                failedList.add(session);
            }
        }
        //走完流程
        onComplete(successList, failedList);
        AppLog.debug("VideoUploadTask",
                "VideoUploadTask: checkFinish: 上传成功个数："
                        + successList.size() + " ,上传失败个数："
                        + failedList.size());
        // Cleared only after onComplete has been posted, so a new batch cannot start until this
        // one has reported.
        running.set(false);
    }

    private void scheduleTasks(TaskBus bus) {
        if (bus == null) {
            return;
        }
        if (sessions == null) {
            return;
        }
        // All cover-making tasks are added first with the value 4, then each session's cover
        // upload and video upload with the value 2. A created task that is not a BaseVideoTask is
        // still added but carries no sessionId, so onTaskFinish skips it.
        for (VideoUploadSession session : sessions) {
            if (session == null) {
                continue;
            }
            Task task1 = taskFactory.createTask("MakeCoverTask");
            if (task1 instanceof VideoUploadTaskCreator.BaseVideoTask) {
                ((VideoUploadTaskCreator.BaseVideoTask) task1).setSessionId(session.getSessionId());
            }
            bus.addTask(task1, 4);
        }
        for (VideoUploadSession session : sessions) {
            if (session == null) {
                continue;
            }
            Task task2 = taskFactory.createTask("UploadVideoCoverTask");
            if (task2 instanceof VideoUploadTaskCreator.BaseVideoTask) {
                ((VideoUploadTaskCreator.BaseVideoTask) task2).setSessionId(session.getSessionId());
            }
            Task task3 = taskFactory.createTask("UploadVideoTask");
            if (task3 instanceof VideoUploadTaskCreator.BaseVideoTask) {
                ((VideoUploadTaskCreator.BaseVideoTask) task3).setSessionId(session.getSessionId());
            }
            bus.addTask(task2, 2);
            bus.addTask(task3, 2);
        }
    }

    private void startBus() {
        if (taskBus == null) {
            return;
        }
        taskBus.start();
    }


    /**
     * 取消所有的任务
     */
    public void cancel() {
        resetState();
        // Clearing running here lets onSessionsUpdated accept a new batch at once; this path posts
        // no onComplete for the canceled batch.
        running.set(false);
    }

    @Override
    public void onCleared() {
        cancel();
        // listener is nulled after cancel; each posted Runnable reads listener again when it runs
        // and skips the call once it is null.
        listener = null;
    }

    @Override
    public void onSessionsUpdated(List<VideoUploadSession> sessions) {
        // getAndSet claims the flag atomically, so of two overlapping calls only the first
        // proceeds; a later batch is dropped, not queued.
        if (running.getAndSet(true)) {
            AppLog.debug("VideoUploadTask",
                    "VideoUploadTask: start: 已有上传任务正在执行，不处理新请求");
            return;
        }
        this.sessions = sessions;
        if (taskFactory == null) {
            // Created once; its progress callback writes into this object's progressMap, which
            // resetState clears for each run.
            taskFactory = new VideoUploadTaskCreator(new ProgressListener() {
                @Override
                public void onSessionProgress(String sessionId, float progress) {
                    AppLog.debug("VideoUploadTask",
                            "VideoUploadTask: onProgress: sessionId=" + sessionId + " ,progress=" + progress);
                    progressMap.put(sessionId, progress);
                    calcTotalProgress();
                }
            });
        }
        taskFactory.updateSessions(sessions);
        // run executes on a pool thread, while task and progress callbacks come from whatever
        // threads TaskBus and the factory use; the listener hears about them only through
        // mainHandler.
        ThreadPool.getInstance().execute(this);
    }

    @Override
    public void onStart() {
        AppLog.debug("VideoUploadTask",
                "VideoUploadTask: onStart: ");
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoUploadProgressListener current = listener;
                if (current != null) {
                    current.onStart();
                }
            }
        });
    }

    @Override
    public void onProgress(final float progress) {
        AppLog.debug("VideoUploadTask",
                "VideoUploadTask: onProgress: ");
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoUploadProgressListener current = listener;
                if (current != null) {
                    current.onProgress(progress);
                }
            }
        });
    }

    @Override
    public void onComplete(final List<VideoUploadSession> succeed,
                           final List<VideoUploadSession> failed) {
        AppLog.debug("VideoUploadTask",
                "VideoUploadTask: onFinish: ");
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoUploadProgressListener current = listener;
                if (current != null) {
                    current.onComplete(succeed, failed);
                }
            }
        });
    }

    /**
     * Per-session progress sink given to VideoUploadTaskCreator; each value goes into progressMap
     * and is averaged by calcTotalProgress.
     */
    public interface ProgressListener {
        void onSessionProgress(String sessionId, float progress);

    }

}
