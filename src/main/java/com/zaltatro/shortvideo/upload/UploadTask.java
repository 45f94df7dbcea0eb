/*
 * Runs one short-video upload for a RecordSession as a TaskChain. On the first run,
 * buildUploadProject creates the chain, fills its project with one of three ordered task lists
 * chosen by the session's mode, builds it and attaches listeners, and startTaskBus then starts it
 * with auto-advance set from isPreUpload. After setCallback the object acts as a retry: a later
 * run reuses the existing chain after a 500 ms pause, with auto-advance off. The listeners read
 * the taskBus and callback fields when events arrive, so a callback swapped in by setCallback also
 * gets their reports. recycle releases the chain, so the next run builds a new one.
 */
package com.zaltatro.shortvideo.upload;

import android.text.TextUtils;

import com.zaltatro.task.ExecuteRecordListener;
import com.zaltatro.task.Task;
import com.zaltatro.task.TaskBusListener;
import com.zaltatro.task.TaskLogger;
import com.zaltatro.task.TaskProject;
import com.zaltatro.e.task.TaskChain;
import com.zaltatro.e.task.TaskListener;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.upload.callback.UploadCallback;

import java.util.Map;

public class UploadTask implements Runnable {
    /**
     * Null until buildUploadProject runs, and null again after recycle. While it is null, run
     * builds a new chain, stopTaskBus and reset do nothing, and startTaskBus only logs an error.
     */
    private TaskChain taskBus;
    /**
     * Set only by setCallback and never cleared here, so every later run takes the retry path
     * while a chain exists.
     */
    private boolean isReUpload;
    private boolean isPreUpload;
    private SVUploadTaskCreator taskCreator;
    private UploadCallback callback;
    private RecordSession session;

    public UploadTask(UploadCallback callback, RecordSession session, boolean isPreUpload) {
        this.callback = callback;
        this.session = session;
        this.isPreUpload = isPreUpload;
        this.taskCreator = new SVUploadTaskCreator(session, callback);
    }

    /**
     * Marks the next run as a retry and clears isPreUpload, so even a fresh build from here starts
     * with auto-advance off. The creator gets the new callback as its progress listener.
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
        this.isPreUpload = false;
        this.isReUpload = true;
        this.taskCreator.setProgressListener(callback);
    }

    /**
     * Clears the failed state of a chain already built, so the next run continues from the task
     * group that failed.
     */
    public void reset() {
        if (taskBus != null) {
            taskBus.reset();
        }
    }

    @Override
    public void run() {
        // A retry needs a chain that is already built; if none exists or it was recycled, this
        // falls through to a full build.
        if (isReUpload && taskBus!=null) {
            // 准备重新上传
            try {
                // An interruption of the pause is only logged; the restart below still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The retry restarts the same chain, with its project and listeners, instead of
            // building a new one.
            startTaskBus(false);
        } else {
            buildUploadProject();
            startTaskBus(isPreUpload);
        }
    }

    /**
     * 构建上传工程
     */
    private void buildUploadProject() {
        // If the creator were null, no chain is built and the field keeps its previous value.
        if (taskCreator == null) {
            TaskLogger.log("uploadTaskCreator not build exception");
            PublishReason.setReason("[UploadTask#buildUploadProject>>>isPre=" + isPreUpload + "; isReUpload=" + isReUpload + "]uploadTaskCreator not build exception");
            return;
        }
        // Every build makes a new chain and overwrites the field, so the listeners attached below
        // belong to this chain only.
        taskBus = new TaskChain("SVUploadTaskBus");
        TaskProject project = taskBus.createProject(taskCreator);
        // Modes are tested in this order, so a session that reports both video-cover and highlight
        // mode gets the video-cover list.
        if (session.isVideoCoverMode()) {
            // 视频封面模式
            PublishReason.setReason("[UploadTask#buildUploadProject>>>isPre=" + isPreUpload + "; isReUpload=" + isReUpload + "]\u89c6\u9891\u5c01\u9762\u6a21\u5f0f");
            project = buildVideoCoverTasks(session, project);
        } else if (session.isHighlightVideoMode()) {
            //精彩片段编辑模式
            project = buildHighlightVideoTasks(session, project);
        } else {
            // 动态视频上传
            PublishReason.setReason("[UploadTask#buildUploadProject>>>isPre=" + isPreUpload + "; isReUpload=" + isReUpload + "]\u52a8\u6001\u89c6\u9891\u4e0a\u4f20\u6a21\u5f0f");
            project = buildDynamicVideoTasks(session, project);
        }

        // The build helpers return null only when createProject did; in that case nothing is
        // built, but the listeners are still attached.
        if (project != null)
            project.build(); // 构建

        taskBus.addExecuteRecordListener(new ExecuteRecordListener() {

            @Override
            public void onGetTaskExecuteRecord(Map<String, Long> list) {
                TaskLogger.log("onGetTaskExecuteRecord = " + list);
            }

            @Override
            public void onGetProjectExecuteTime(long allTime) {
                TaskLogger.log("onGetProjectExecuteTime = " + allTime);
            }
        });
        taskBus.addTaskBusListener(new TaskBusListener() {

            @Override
            public void onTaskBusStart() {
                TaskLogger.log("onTaskBusStart  ");
            }

            @Override
            public void onTaskBusFinish() {
                TaskLogger.log("onTaskBusFinish  ");
                if (callback != null) {
                    // Asks the callback to report its apm error once the whole chain finishes.
                    callback.reportApmError();
                }
            }

            @Override
            public void onTaskStart(Task task) {
                if (task == null) return;
                TaskLogger.log("onTaskStart  " + task.getName());
                // In the pre-upload stage, a task named exactly PublishTask is interrupted as it
                // starts, so a pre-upload stops before publishing.
                if (taskBus.isPreUploadStage()) {
                    if ("PublishTask".equals(task.getName())) {//预上传阶段,发布视频任务终止
                        task.getInterrupter().interrupt();
                    }
                }
                if (callback != null) {
                    callback.onTaskStartApm(task);
                }
            }

            @Override
            public void onTaskFinish(Task task, boolean success) {
                if (task == null) {
                    TaskLogger.log("onTaskFinish = task is Null");
                    return;
                }
                TaskLogger.log("onTaskFinish = " + task.getName() + "  isSucceed = " + success);
                // Only these five tasks abort the chain when they fail. Any failure, of these or
                // of other tasks, is still stored as the callback's last error task.
                if (!success) {//以下任务失败时,停止上传任务
                    switch (task.getName()) {
                        case "MergeEffectTask":
                        case "ClippingBeatVideoTask":
                        case "MergeCanvasVideoTask":
                        case "MergeBeatVideoTask":
                        case "UploadSquareVideoCoverTask":
                            taskBus.setAborted(true);
                            break;
                    }
                    if (callback != null) {
                        callback.setLastErrorTask(task);
                    }
                }
                // Called for every non-null finished task, whether it succeeded or not.
                if (callback != null) {
                    callback.onTaskFinishApm(task);
                }
            }

            @Override
            public void onTaskProgress(Task task, int status) {

            }
        });

        // Block events are only logged.
        taskBus.addListener(new TaskListener() {
            @Override
            public void onEvent(Task task) {
                if (task == null) {
                    TaskLogger.log("onTaskBlock = task is Null");
                    return;
                }
                TaskLogger.log("onTaskBlock " + " " + task.getName());
            }
        });
    }

    /**
     * 动态视频上传
     */
    private TaskProject buildDynamicVideoTasks(RecordSession session, TaskProject project) {
        // Tasks are added in the order listed, with numeric arguments whose meaning TaskProject
        // defines. The same project is returned for the caller to build, and a null project passes
        // through unchanged.
        if (project == null) return project;
        project.addTask("MakeVideoCoverTask", 4);
        project.addTask("ClippingBeatVideoTask", 4);
        project.addTask("MergeEffectTask", 5);
        project.addTask("MergeWaterMarkTask", 2, 2);
        project.addTask("MakeNewVideoCoverTask", 2, 1);
        project.addTask("MakeCoverTask", 2, 1);
        project.addTask("MakeWebpImgTask", 2, 1);

        project.addTask("UploadVideoCoverTask", 2, 1);
        project.addTask("UploadListCoverTask", 2, 1);
        project.addTask("UploadGifWebpCoverTask", 2, 1);
        project.addTask("UploadVideoTask", 2, 6);

        project.addTask("PublishTask", 4);
        return project;
    }

    /**
     * 视频封面 编辑、上传、发布
     */
    private TaskProject buildVideoCoverTasks(RecordSession session, TaskProject project) {
        if (project == null) return project;
        project.addTask("MakeVideoCoverTask", 4);
        project.addTask("ClippingBeatVideoTask", 4);
        project.addTask("MergeEffectTask", 4);
        project.addTask("MediaClipTask", 4);
        project.addTask("MergeWaterMarkTask", 4);
        project.addTask("MakeVideoCoverClipFirstFrameTask", 4);
        project.addTask("UploadSquareVideoCoverTask", 5);

        project.addTask("MakeNewVideoCoverTask", 2, 1);
        project.addTask("MakeCoverTask", 2, 1);
        project.addTask("MakeWebpImgTask", 2, 1);
        project.addTask("UploadVideoCoverTask", 2, 1);
        project.addTask("UploadListCoverTask", 2, 1);
        project.addTask("UploadGifWebpCoverTask", 2, 1);
        project.addTask("UploadSquareVideoTask", 2, 6);

        // TextUtils.isEmpty is true for null or empty, so UploadVideoTask is added only when the
        // session has no short video id yet.
        if (session != null && TextUtils.isEmpty(session.getShortVideoId())) {
            project.addTask("UploadVideoTask", 2, 6);
        }
        // buildUploadProject calls this method only when isVideoCoverMode is true, so on that path
        // this task is always added.
        if (session != null && session.isVideoCoverMode()) {
            project.addTask("SquareVideoPublishTask", 4);
        }
        return project;
    }

    /**
     * 精彩片段编辑模式上传、发布任务
     */
    private TaskProject buildHighlightVideoTasks(RecordSession session, TaskProject project) {
        // Same order as the dynamic list, but MergeEffectTask and MergeWaterMarkTask take a single
        // 4 instead of 5 and (2, 2), and the list ends with HighlightVideoPublishTask.
        if (project == null) return project;
        project.addTask("MakeVideoCoverTask", 4);
        project.addTask("ClippingBeatVideoTask", 4);
        project.addTask("MergeEffectTask", 4);
        project.addTask("MergeWaterMarkTask", 4);
        project.addTask("MakeNewVideoCoverTask", 2, 1);
        project.addTask("MakeCoverTask", 2, 1);
        project.addTask("MakeWebpImgTask", 2, 1);

        project.addTask("UploadVideoCoverTask", 2, 1);
        project.addTask("UploadListCoverTask", 2, 1);
        project.addTask("UploadGifWebpCoverTask", 2, 1);
        project.addTask("UploadVideoTask", 2, 6);
        project.addTask("HighlightVideoPublishTask", 4);
        return project;
    }

    /**
     * Does nothing before the first build or after recycle.
     */
    public void stopTaskBus() {
        if (taskBus != null) {
            taskBus.stop();
        }
    }

    private void startTaskBus(boolean isPreUpload) {
        if (taskBus == null) {
            AppLog.error("==TaskLog==", "uploadProject not build exception");
            return;
        }
        // The flag is passed as given: the first run uses the constructor's isPreUpload, and a
        // retry always passes false.
        taskBus.setAutoAdvance(isPreUpload);
        taskBus.start();
    }

    /**
     * Returns null before the first build and after recycle.
     */
    public TaskChain getTaskBus() {
        return taskBus;
    }

    /**
     * 销毁
     */
    public void recycle() {
        TaskLogger.log(" recycle  ");
        // Releasing and then clearing the field makes the next run build a fresh chain instead of
        // retrying a released one.
        if (taskBus != null) {
            taskBus.release();
            taskBus = null;
        }
    }

}
