/*
 * Runs video and photo publishing through one app-wide uploader instance. Video sessions wait in a
 * queue. startUpload2 takes the head and runs an UploadTask on a single-thread executor. The
 * shared uploadCallback turns each step report into a weighted total percentage and a state
 * Bundle, then calls the attached UploadView and the registered listeners. A step of 0 finishes
 * the session: the task is stopped, and then either the next multi-video session is enqueued or
 * the cached session is cleared. Photo lists are uploaded through DynamicPhotoListUploader and
 * then published, reporting to the same controller. Both start paths return early while the shared
 * uploading flag is set.
 */
package com.zaltatro.shortvideo.upload;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.api.BeanFanApi;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.dynamic.PhotoPublishRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshDynamicsEvent;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.facedynamic.manager.FaceDynamicPhotoManager;
import com.zaltatro.dorvatia.facedynamic.manager.PublishDataEntity;
import com.zaltatro.dorvatia.liveapi.upload.IVideoUploader;
import com.zaltatro.dorvatia.modul.dynamics.apm.ApmRecorder;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicPhotoListUploadListener;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicPhotoListUploader;
import com.zaltatro.shortvideo.common.executor.ThreadExecutor;
import com.zaltatro.shortvideo.controller.MultiVideoPublishQueueManager;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.controller.UploadView;
import com.zaltatro.shortvideo.entity.HighlightVideoHelper;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.upload.callback.UploadCallback;
import com.zaltatro.shortvideo.upload.callback.UploadListener;
import com.zaltatro.shortvideo.utils.TestFlag;
import com.zaltatro.task.Task;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds all upload state in one instance, so every caller of getInstance shares the controller,
 * session, progress and APM recorders.
 */
public class VideoUploader implements IVideoUploader {
    private UploadView controller;
    /**
     * Lower-byte step keys summed by getTotalProgress. The field is null until the first read,
     * when the four default steps are installed, and stopUpload sets it back to null.
     */
    private List<Integer> progressSteps;
    private UploadTask uploadTask;
    /**
     * Sum of stepWeights over progressSteps, recomputed by setProgressSteps; the default steps
     * give 10 + 5 + 1 + 40 = 56.
     */
    private float totalWeight = 0;
    private final String stepKey = "step";
    private final String progressKey = "progress";
    /**
     * Progress per step key, already scaled by that step's weight; for example, step 2 at 50%
     * holds 20.
     */
    private SparseIntArray stepProgress = new SparseIntArray();
    /**
     * Read again at each startUpload2 from the opus_publish_task_report config, and true only when
     * that value is 1. When false, per-task start and finish timing is skipped.
     */
    private boolean reportEnabled = true;

    /**
     * Set only by startPhotoUpload2; together with the uploading flag it tells a photo upload from
     * a video upload.
     */
    private boolean photoUploading = false;
    /**
     * Photo percentage sent to the controller: 0 to 95 while files upload, and 100 once publishing
     * succeeds.
     */
    private int photoProgress = 0;

    /**
     * The parameters of the last photo upload are kept here so that retryPhotoUpload can resend
     * them; resetPhotoState clears most of them.
     */
    private PhotoEntity photo;
    private List<PhotoEntity> photos;
    private String photoTitle;
    private String photoDesc;
    private PublishDataEntity publishData;
    private String photoTag;
    private String photoExtra;
    private boolean photoFlag;
    private ApmRecorder photoApmRecorder;

    /**
     * Recorder for the video publish time and success rate; initApm restarts it and the callback
     * reports success or error to it.
     */
    private ApmRecorder apmRecorder = new ApmRecorder(
        ApmDataEnum.APM_UPLOAD_VIDEO_DYNAMIC_TIME,
            ApmDataEnum.APM_UPLOAD_VIDEO_DYNAMIC_RATE);
    private Set<UploadListener> listeners = new HashSet<>();
    // Progress weight of each task, keyed by the lower byte of the step code
    private SparseIntArray stepWeights = new SparseIntArray() {
        {
            // Weights are relative. Only keys listed in progressSteps count toward the total, and
            // a key missing here reads as 0 from get().
            put(2, 40);
            put(21, 10);
            put(22, 25);
            put(23, 15);
            put(1, 12);
            put(16, 10);
            put(6, 10);
            put(7, 5);
            put(8, 1);
            put(19, 45);
            put(18, 30);
            put(33, 15);
            put(24, 5);
            put(25, 10);
            put(32, 1);
        }
    };


    /**
     * Accumulated Bundle sent with every progress notification: step, progress, the Failed flag,
     * task data and the share and highlight extras. It is cleared when a new session starts.
     */
    private Bundle uploadState = new Bundle();

    /**
     * Session being uploaded. It is set to null while photos upload, so the session-based checks
     * below read false during that time.
     */
    private RecordSession session;
    private Future uploadFuture;
    /**
     * Receives progress and APM events from UploadTask. The same instance serves every session, so
     * its flags are reset through initApm, initTaskApm and onRetry.
     */
    private UploadCallback uploadCallback = new UploadCallback() {
        // Set when a timed task finishes unsuccessfully; it stops further per-task timing until
        // initTaskApm or onRetry runs.
        boolean taskFailed;
        // First failed task since the last reset; reportApmError reports it and clears it.
        private Task lastErrorTask;
        // Lets onApmError count only one error per attempt. initApm and onRetry reset it, and it
        // is also set when task 17 finishes.
        private boolean errorReported = false;
        // elapsedRealtime at each task's start, keyed by task id.
        private ConcurrentHashMap<Integer, Long> startTimes = new ConcurrentHashMap<>();
        boolean apmDisabled = false;
        @Override
        public boolean isStatusEnabled() {
            // True when bit 0x8000 is set or both bits 0x2 and 0x4 are set; for example, 0x8025
            // and 6 pass, but 2 does not.
            int step = uploadState.getInt(stepKey);
            AppLog.debug(TAG,"current status enable ? :"+((step&0x8000) == 32768)
                    +",step = "+step);
            return (step&0x8000) == 32768
                    || (step&6) == 6;
        }

        @Override
        public void setLastErrorTask(Task lastErrorTask) {
            // Keeps only the first failed task. Later ones are ignored until initApm or
            // reportApmError clears the field.
            if (lastErrorTask != null && this.lastErrorTask == null) {
                this.lastErrorTask = lastErrorTask;
            }
        }

        @Override
        public synchronized void onProgress(int step, int subProgress, Bundle data) {
            // The step's progress must be stored before the total is computed, or this report
            // would be left out of the total.
            onTaskProgress(step, subProgress);
            int totalProgress = VideoUploader.this.getTotalProgress();
            AppLog.debug(TAG, "upload real progress= " + totalProgress);
            uploadState.putInt(stepKey, step);
            uploadState.putInt(progressKey, totalProgress);
            // The Failed flag is only ever set to true here; it goes back to false when the next
            // session starts.
            if (uploadTask != null && uploadTask.getTaskBus() != null) {
                if (uploadTask.getTaskBus().isFailed()) {
                    uploadState.putBoolean("Failed", true);
                }
            }
            if (data != null) {
                // Task data is merged over the existing keys, so values from earlier steps stay
                // unless they are overwritten.
                uploadState.putAll(data);
            }
            // Multi-video uploads read the head of the publish queue; otherwise the cached session of
            // SessionManager is used.
            com.zaltatro.shortvideo.entity.RecordSession currentSession = null;
            // The mode check uses this uploader's own session field, while the title data comes
            // from the session chosen here.
            if (session != null && session.isMultiVideoPublishMode()) {
                currentSession = MultiVideoPublishQueueManager.peek();
            } else {
                currentSession = SessionManager.getInstance().loadCachedSession(false);
            }
            if (currentSession != null) {
                // Step 0 is completion: the publish count and APM success are recorded and the
                // share summary is built. For example, title "Hi" with topic "Cats" gives
                // "Hi#Cats#", and an empty title gives "#Cats#".
                if (step == 0) {
                    onPublishCount(currentSession.mPubCnt);
                    onApmSuccess(currentSession.isNetRetry);
                    String suffix = currentSession.getTopicInfo() == null ? null : currentSession.getTopicInfo().getTitle();
                    String title = "";
                    if (!TextUtils.isEmpty(currentSession.getVideoTitle())) {
                        title = currentSession.getVideoTitle();
                    }
                    if (!TextUtils.isEmpty(suffix)) {
                        title += "#" + suffix + "#";
                    }
                    uploadState.putString("share_summary", title);
                }
                // This flag is only set here, never cleared here; uploadState.clear at the next
                // session removes it.
                if (currentSession.isHighlightVideoMode()) {
                    uploadState.putBoolean("is_highlight_video", true);
                }
            }

            notifyViewListeners(step, totalProgress, uploadState);
        }

        @Override
        public synchronized void initTaskApm() {
            // Called through prepareCallback before each session's task is submitted, so task
            // timings from the previous session are dropped.
            if (apmDisabled) return;
            AppLog.debug("TASK_APM ", " initApm ");
            taskFailed = false;
            if (startTimes != null) {
                startTimes.clear();
            }
        }

        @Override
        public synchronized void initApm() {
            // Starts a new measured attempt: resets the error state and restarts the video
            // recorder with an empty status code. Called from insertSession and onEnterEditPage.
            if (apmDisabled) return;
            AppLog.debug("TASK_APM ", " initApm ");
            errorReported = false;
            lastErrorTask = null;
            if (apmRecorder != null) {
                apmRecorder.setStatusCode("");
                apmRecorder.start();
            }
        }

        @Override
        public synchronized <T> void onApmError(T t, int code) {
            if (apmDisabled) return;
            // Only the first error after a reset counts. It increments the session's publish
            // count, and once the count exceeds 5 (for example on the sixth counted error)
            // TestFlag.value is set to 0. errorReported is set even when nothing was counted.
            if (!errorReported) {
                if (uploadTask != null) {
                    AppLog.debug("TASK_APM ", " onApmError ");
                    if (session != null) {
                        session.mPubCnt++;
                        if (session.mPubCnt > 5) {
                            TestFlag.value = 0;
                        }
                    }
                }
            }
            errorReported = true;
        }

        public synchronized void onApmSuccess(boolean isNetWorkRetry) {
            if (apmDisabled) return;
            AppLog.debug("TASK_APM ", " onApmSuccess ");
            if (apmRecorder != null) {
                // Excellent-video sessions are reported under tag "6", and the previous tag is put
                // back afterwards so later reports keep it.
                if (HighlightVideoHelper.isExcellentVideoSession(session)) {
                    String old = apmRecorder.getTag();
                    apmRecorder.setTag("6");
                    apmRecorder.onSuccess();
                    apmRecorder.setTag(old);
                }  else {
                    apmRecorder.onSuccess();
                }
            }
        }

        @Override
        public synchronized void onTaskStartApm(Task task) {
            if (apmDisabled) return;
            // Timing is recorded only while no task has failed in this attempt and reporting is
            // enabled.
            if (task != null && startTimes != null && !taskFailed && reportEnabled) {
                int taskId = task.getTaskId();
                AppLog.debug("TASK_APM ", " onTaskStartApm " + task.getName() + ", taskId =" + taskId);
                startTimes.put(taskId, SystemClock.elapsedRealtime());
            }
        }

        @Override
        public synchronized void onTaskFinishApm(Task task) {
            if (apmDisabled) return;
            if (task != null && startTimes != null && !taskFailed && reportEnabled) {
                // Successful tasks costing under 10 return here, which also skips the task-17
                // check below.
                if (task.isSuccess() && task.getCostTime() < 10) {
                    return;
                }
                int taskId = task.getTaskId();
                Long startTime = startTimes.get(taskId);
                // A failed task with a recorded start sets taskFailed, which halts further timing
                // until a reset.
                if (startTime != null && startTime > 0) {
                    if (!task.isSuccess()) {
                        taskFailed = true;
                    }
                    if (apmDisabled) {
                        FxToast.show(ApplicationController.getContext(), "err taskId = " + taskId);
                    }
                    AppLog.debug("TASK_APM ", " onTaskFinishApm " + task.getName() + ", taskId =" + taskId + " isSuccess = " + task.isSuccess() + "startTime " + startTime);

                }
                // When task 17 finishes, the error counts as already reported, so a later
                // onApmError in the same attempt does not increment the count.
                if (taskId == 17) {
                    errorReported = true;
                }
            }
        }

        @Override
        public void reportApmError() {
            // Maps the task's error type to a label: 0→E1, 2→E3, 3→E4, 4→E5, 5→E6, and any other
            // value, such as 1, stays E2. The status code is the task's APM error code, and the
            // key is the task id and name joined by "#".
            if (lastErrorTask != null && apmRecorder != null) {
                int errorCode = lastErrorTask.getErrorMsg();
                int errMsgCode = lastErrorTask.getApmErrCode();
                String statusCode = "" + errMsgCode;
                String error_key = lastErrorTask.getTaskId() + "#" + lastErrorTask.getName();
                String errorExt = lastErrorTask.getErrorExt();
                String errorType = "E2";
                switch (lastErrorTask.getErrorType()) {
                    case 0:
                        errorType = "E1";
                        break;
                    case 2:
                        errorType = "E3";
                        break;
                    case 3:
                        errorType = "E4";
                        break;
                    case 4:
                        errorType = "E5";
                        break;
                    case 5:
                        errorType = "E6";
                        break;
                }
                apmRecorder.setStatusCode(statusCode);
                apmRecorder.setRealtime(lastErrorTask.getRealtime1());
                // The same tag swap as in onApmSuccess, so excellent-video errors are also filed
                // under tag "6".
                if (HighlightVideoHelper.isExcellentVideoSession(session)) {
                    String old = apmRecorder.getTag();
                    apmRecorder.setTag("6");
                    apmRecorder.onError(errorType, "01", errorCode, error_key, errorExt);
                    apmRecorder.setTag(old);
                } else {
                    apmRecorder.onError(errorType, "01", errorCode, error_key, errorExt);
                }

            }
            // Cleared even when nothing was reported, so setLastErrorTask can capture the next
            // failure.
            lastErrorTask = null;
        }

        @Override
        public synchronized void onRetry(int retryCount) {
            // A retry counts as a fresh attempt: error counting and task timing are enabled again,
            // but the recorder is not restarted.
            if (apmDisabled) return;
            AppLog.debug("TASK_APM ", " onRetry count= " + retryCount);
            errorReported = false;
            taskFailed = false;
        }

        public synchronized void onPublishCount(int code) {
            if (apmDisabled) return;
        }


    };

    /**
     * Returns a new list on each call. Keys 6, 7, 8 and 2 have weights 10, 5, 1 and 40, so step 2
     * alone can supply 40 of the 56 weight units.
     */
    public List<Integer> getDefaultSteps() {
        List<Integer> steps = new ArrayList<>();
        steps.add(6);
        steps.add(7);
        steps.add(8);
        steps.add(2);
        return steps;
    }

    private static final String TAG = "VideoUploader";

    /**
     * INSTANCE is created when getInstance first touches this holder, and JVM class initialization
     * ensures that happens once.
     */
    private static class InstanceHolder {
        private final static VideoUploader INSTANCE = new VideoUploader();
    }

    public static VideoUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Pending video sessions. Adds and removals are synchronized on the list itself, and the head
     * is taken first.
     */
    private List<RecordSession> sessionQueue;
    /**
     * Busy flag shared by the video and photo uploads.
     */
    private AtomicBoolean uploading;
    /**
     * A single worker thread, so submitted UploadTasks run one after another.
     */
    private ExecutorService executor;

    private VideoUploader() {
        AppLog.debug(TAG, "init VideoUploader on " + Thread.currentThread().getName());
        sessionQueue = new ArrayList<>();
        uploading = new AtomicBoolean(false);
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Binds a view to the running upload: the view is shown, the task bus is paused, the stored
     * step and total are replayed (step 2 if none is stored yet), and the cover thumbnail is sent.
     * The field is set first because the later calls read it. Any exception is only printed.
     */
    public final void attachController(UploadView controller) {
        try {
            this.controller = controller;
            controller.showProgress();
            pauseTask();
            notifyController(controller);
            uploadCover();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replays the current photo progress under step 32805, the same code the photo upload listener
     * uses for progress, with the first photo attached.
     */
    public final void attachPhotoController(UploadView controller) {
        try {
            this.controller = controller;
            controller.showProgress();
            Bundle data = new Bundle();
            data.putParcelable("img_photo_entity", photo);
            this.controller.onUploadStep(32805, photoProgress, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyController(UploadView controller) {
        int step = uploadState.getInt(stepKey, 2);
        controller.onUploadStep(step, this.getTotalProgress(), this.uploadState);
    }

    /**
     * Loads the thumbnail on ThreadExecutor.ASYNC. Nothing is sent when there is no controller or
     * session, or when the cover file is missing. The runnable reads controller and session when
     * it runs, not at the call.
     */
    public void uploadCover(){
            ThreadExecutor.ASYNC.execute(new Runnable() {
                @Override
                public void run() {
                    if (controller != null && session != null) {
                        if (!FileUtils.exists(session.getVideoCover())) {
                            return;
                        }
                        Bundle data = new Bundle();
                        Bitmap bm = ImageUtils.loadFileThumbnail(session.getVideoCover());
                        data.putParcelable("session", session);
                        String videoCover = session.getVideoCover();
                        data.putString("gifLocalPath", videoCover);
                        data.putParcelable("thum_bitmap", bm);
                        controller.onUploadStep(32771, getTotalProgress(), data);
                    }
                }
            });
    }

    /**
     * Hides and unregisters the view before dropping it; later progress then goes only to the
     * listeners.
     */
    public synchronized void detachController() {
        if (controller != null) {
            controller.hideProgress();
            controller.unregister();
            controller = null;
        }
    }

    public UploadView getController() {
        return controller;
    }

    /**
     * Step 0 means done, any step with bit 0x4000 means an error, and other steps report progress.
     * On step 0, onSessionFinished runs inside the listener loop. After the loop it runs only when
     * no controller is attached, so with a controller and no listeners, step 0 only reaches the
     * view.
     */
    private void notifyViewListeners(int step, int subProgress, Bundle data) {
        AppLog.log(" updateUploaderView" + " step=" + step + "  subProgress" + subProgress + " data=" + data);
        for (UploadListener listener : listeners) {
            if (step == 0) {
                listener.onComplete();
                onSessionFinished(session);
            } else if ((step & 0x4000) == 16384) {
                // errorCode defaults to Integer.MIN_VALUE when the state carries none. The busy
                // flag is then cleared so that a new upload can start.
                listener.onError(data.getInt("errorCode", Integer.MIN_VALUE));
                getInstance().onUploadCompleted();
            } else {
                listener.onProgress(subProgress);
            }
        }
        if(controller!=null) {
            controller.onUploadStep(step, subProgress, data);
        }else if(step==0){
            onSessionFinished(session);
        }
    }

    /**
     * stopUpload runs first so the busy flag is clear before the next multi-video session is
     * enqueued; otherwise startUpload2 would return at its isUploading check. A single video
     * clears the cached session and marks the upload completed.
     */
    private void onSessionFinished(RecordSession currentSession) {
        stopUpload();
        if (currentSession != null && currentSession.isMultiVideoPublishMode()) {
            RecordSession nextSession = MultiVideoPublishQueueManager.dequeueNext();
            if (nextSession == null) {
                MultiVideoPublishQueueManager.clear();
            } else {
                enqueueSession(nextSession);
            }
        } else {
            SessionManager.getInstance().clearAll();
            VideoUploader.getInstance().onUploadCompleted();
        }
    }

    private void startNextUpload() {
        startUpload2(false);
    }

    /**
     * Appends the session and starts it as a pre-upload. If an upload is already running, the
     * session waits until a later start call picks it up.
     */
    public void enqueueSession(RecordSession session) {
        synchronized (sessionQueue) {
            sessionQueue.add(session);
        }
        startUpload2(true);
    }

    /**
     * With isFront true, the session is next in line. The APM attempt is restarted first, and the
     * start is not a pre-upload.
     */
    final public void insertSession(RecordSession session, boolean isFront) {
        synchronized (sessionQueue) {
            if (isFront) {
                sessionQueue.add(0, session);
            } else {
                sessionQueue.add(session);
            }
        }
        resetCallback();
        startNextUpload();
    }

    public void loadPhotoThumb(PhotoEntity photo, ImageView imgView) {
        int px = DisplayUtils.dip2px(ApplicationController.getContext(), 70.0F);
        if (FaceDynamicPhotoManager.INSTANCE.isValidFacePhoto(photo)) {
            String url = photo.getUri();
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.with2(ApplicationController.getContext()).load(url).resize(px, px).into(imgView);
            }
        } else {
            String url = "file://" + photo.getUri();
            ImageLoader.with2(ApplicationController.getContext()).load(url).resize(px, px).into(imgView);
        }
    }

    public boolean isPhotoUploading() {
        return photoUploading;
    }

    /**
     * Restarts from 0 with the saved parameters but passes no APM recorder, so the retry reports
     * no APM results. startPhotoUpload2 returns at once while isUploading is true. The controller
     * then receives the current photo step again.
     */
    public void retryPhotoUpload() {
        if (photos != null && photos.size() > 0) {
            photoProgress = 0;
            startPhotoUpload2(photos, photoTitle, photoDesc, publishData, photoTag, photoFlag, photoExtra, null);
            attachPhotoController(controller);
        }
    }

    /**
     * Returns while any upload is running, and does nothing for a null or empty list. Otherwise it
     * clears the video session, marks the shared flag busy and saves the arguments for retries,
     * then uploads the files. Completion of the upload leads into publishPhoto.
     */
    public void startPhotoUpload2(List<PhotoEntity> photoList, final String title, String desc, PublishDataEntity publishData, String tag, Boolean activity, String hashTagIds, ApmRecorder apmRecorder) {
        PublishReason.setReason("[VideoUploader#startPhotoUpload()]开始上传图片");
        if (isUploading()) {
            return;
        }

        if (photoList != null && photoList.size() > 0) {
            session = null;
            AppLog.debug(TAG, "startPhotoUpload");
            uploading.getAndSet(true);
            photoUploading = true;
            photo = photoList.get(0);
            photos = photoList;

            photoTitle = title;
            photoDesc = desc;
            this.publishData = publishData;
            photoTag = tag;
            photoFlag = activity;
            photoApmRecorder = apmRecorder;
            photoExtra = hashTagIds;
            photoProgress = 0;
            DynamicPhotoListUploader uploader = new DynamicPhotoListUploader(ApplicationController.getContext());
            PublishDataEntity finalPublishData = publishData;
            uploader.upload(photoList, new DynamicPhotoListUploadListener() {

                @Override
                public void onItemUploadPathEmpty() {
                    PublishReason.setReason("[UploadPhotoTask$DynamicPhotoListUploadListener#onItemUploadPathEmpty] errorType=E2;statusCode=200002");
                    if (photoApmRecorder != null) {
                        photoApmRecorder.onFail("E2", "02", 200002);
                    }
                }

                @Override
                public void onUploadComplete(String photoIds, String photoUrls) {
                    AppLog.debug(TAG, "uploadPhoto" + " --- onUploadComplete");
                    // All files are uploaded: progress holds at 95, and the remaining 5 is given
                    // only after publishing succeeds.
                    photoProgress = 95;
                    if (controller != null) {
                        controller.onUploadStep(32805, photoProgress, null);
                    }
                    publishPhoto(photoIds, photoUrls, title, desc, finalPublishData, tag, hashTagIds);
                }

                @Override
                public void onUploadItemSuccess(int index, int totalCount) {
                    AppLog.debug(TAG, "onUploadItemSuccess"
                            + " --- progress: " + index
                            + " , totalCount" + totalCount);
                    // Integer arithmetic; with 3 photos, items 0, 1 and 2 give 31, 63 and 95.
                    photoProgress = 95 * (index + 1) / totalCount;
                    if (controller != null) {
                        controller.onUploadStep(32805, photoProgress, null);
                    }
                }


                @Override
                public void onUploadFail(Integer errorCode, String errorType) {
                    AppLog.debug(TAG, "uploadPhoto"
                            + " --- onUploadFail " + ", errorCode = " + errorCode + " , errorType : " + errorType);
                    PublishReason.saveReason("[UploadPhotoTask$DynamicPhotoListUploadListener#onUploadFail] errorType=" + errorType + ";errorCode=" + errorCode + ";isNetworkAvailable=" + NetworkUtils.isNetworkAvailable());
                    if (controller != null) {
                        // 16421 carries bit 0x4000 but goes straight to the controller, so the
                        // listeners are not notified.
                        controller.onUploadStep(16421, photoProgress, null);
                    }
                    if (photoApmRecorder == null) {
                        return;
                    }
                    // Without network, the failure is reported as E1 with 600001 instead of the
                    // given type and code.
                    if (NetworkUtils.isNetworkAvailable()) {
                        photoApmRecorder.onFail(errorType, "02", errorCode);
                    } else {
                        photoApmRecorder.onFail("E1", "02", 600001);
                    }
                }

            }, activity);

        }

    }

    /**
     * Publishes the uploaded ids and urls, using the AI generator ids from publishData as the task
     * id, or null when there is no publishData. Step 38 is sent to the controller before the
     * request goes out.
     */
    private void publishPhoto(String photoIds, final String photoUrls, String title, String desc, final PublishDataEntity publishData, String tag, final String extra) {
        AppLog.debug(TAG, "publish");
        if (controller != null) {
            controller.onUploadStep(38, photoProgress, null);
        }
        String taskid = null;
        if (publishData != null) {
            taskid = publishData.getAiGeneratorIds();
        }
        PhotoPublishRequest request = new PhotoPublishRequest(ApplicationController.getContext());
        request.setEnabled(true);
        request.publish(photoIds, title, tag, desc, extra, photoUrls, taskid, new BeanFanApi.PublishCallback() {

            @Override
            public void onSuccess(String temp, long id) {
                AppLog.debug(TAG, " publish onSucesss");
                Bundle data = new Bundle();
                data.putBoolean("is_photo", true);
                // On success the controller gets 32806 and then 0 with is_photo set. These go
                // directly to the controller, so this method neither runs onSessionFinished nor
                // clears the busy flag.
                photoProgress = 100;
                if (controller != null) {
                    controller.onUploadStep(32806, photoProgress, null);
                    controller.onUploadStep(0, photoProgress, data);
                }
                // The extra statistics event is sent only when extra, the hashtag ids, is
                // non-empty.
                if (!TextUtils.isEmpty(extra)) {
                    DynamicsStatistics.onEventAt(ApplicationController.getContext());
                }
                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_dynamics_publish_success");
                if (photoApmRecorder != null) {
                    photoApmRecorder.onSuccess();
                }
                // Face data and publish sizes are reported only when publishData was given; the
                // face manager is reset either way.
                if (publishData != null) {
                    FaceDynamicPhotoManager.INSTANCE.saveFaceData(publishData.getFaceDynamicReportData());
                    FaceDynamicPhotoManager.INSTANCE.reportPublishClick(ApplicationController.getContext(), publishData.getFileSize(), publishData.getAiFileSize());
                }
                FaceDynamicPhotoManager.INSTANCE.reset();
                RefreshDynamicsEvent event = new RefreshDynamicsEvent();
                EventBus.getDefault().post(event);
            }


            @Override
            public void onFailure(int errorCode, String errorMsg) {
                AppLog.debug(TAG, " publish onFailure : " + errorMsg);
                Bundle data = new Bundle();
                // The error code and message are added only when a message is present; otherwise
                // an empty bundle goes out.
                if (!StringUtils2.isEmpty((CharSequence) errorMsg)) {
                    data.putInt("publis_photo_error_code", errorCode);
                    data.putString("publis_photo_error_msg", errorMsg);
                }

                if (controller != null) {
                    controller.onUploadStep(16422, photoProgress, data);
                }

                if (photoApmRecorder == null) {
                    return;
                }
                photoApmRecorder.onFail(getErrorType(), "03", errorCode);
            }

            @Override
            public void onNetworkError() {
                AppLog.debug(TAG, " publish onFailure : newwork error");
                if (controller != null) {
                    controller.onUploadStep(16422, photoProgress, null);
                }
                if (photoApmRecorder == null) {
                    return;
                }

                // Both cases are typed E1: 100000 when the network reports as available, 600001
                // when it does not.
                if (NetworkUtils.isNetworkAvailable()) {
                    photoApmRecorder.onFail("E1", "03", 100000);
                } else {
                    photoApmRecorder.onFail("E1", "03", 600001);
                }

            }
        });
    }

    /**
     * Takes the next queued session and submits its task. It returns at once if busy or if the
     * queue is empty. compareAndSet then claims the busy flag, so two callers that both pass the
     * first check cannot both start. An existing UploadTask is reset and reused, and its previous
     * future cancelled. isPreUpload only reaches a newly built task.
     */
    public void startUpload2(boolean isPreUpload) {
        PublishReason.setReason("[VideoUploader#startUpload(" + isPreUpload + ")]开始上传视频");
        reportEnabled = FAConstant.getIntConfig(FAConstantKey.opus_publish_task_report) == 1;
        if (isUploading() || sessionQueue == null || sessionQueue.isEmpty()) {
            if ((sessionQueue == null || sessionQueue.isEmpty())) {
                PublishReason.setReason("[VideoUploader#startUpload(" + isPreUpload + ")]上传视频信息会话队列为空");
            }
            return;
        }
        uploadState.putBoolean("Failed", false);
        AppLog.debug(TAG, "startUpload");
        if (!uploading.compareAndSet(false, true)) {
            return;
        }
        try {
            synchronized (sessionQueue) {
                session = sessionQueue.remove(0);
            }
            if (session != null) {
                // The state, step progress and task timings are reset, so values from the previous
                // session do not mix into this one.
                uploadState.clear();
                stepProgress.clear();
                prepareCallback();
                if (uploadTask == null) {
                    uploadTask = new UploadTask(uploadCallback, session, isPreUpload);
                } else {
                    uploadTask.reset();
                    uploadTask.setCallback(uploadCallback);
                    if (uploadFuture != null) {
                        AppLog.debug(TAG, "  startUpload cancel pre =" + uploadFuture.cancel(true));
                    }
                }
                // The single-thread executor runs this task after any earlier task that is still
                // running.
                uploadFuture = executor.submit(uploadTask);
            } else {
                // A null head releases the flag and moves on to the next queued session.
                uploading.getAndSet(false);
                if (sessionQueue != null && !sessionQueue.isEmpty()) {
                    startNextUpload();
                }
            }
        } catch (Exception e) {
            // On any exception the flag is released and the next queued session is tried; the
            // failed session is already removed from the queue.
            e.printStackTrace();
            PublishReason.setReason("[VideoUploader#startUpload(" + isPreUpload + ")]触发异常重试上传 e=" + e.getMessage());
            uploading.getAndSet(false);
            if (sessionQueue != null && !sessionQueue.isEmpty()) {
                startNextUpload();
            }
        }
    }

    /** A multi-video publish is edited again: its publish is measured from the edit page on. */
    public void onEnterEditPage() {
        resetCallback();
    }

    public void resetCallback() {
        if (uploadCallback != null) {
            uploadCallback.initApm();
        }
    }

    public void prepareCallback() {
        if (uploadCallback != null) {
            uploadCallback.initTaskApm();
        }
    }

    public void setApmTag(String tag) {
        if (apmRecorder != null) {
            apmRecorder.setTag(tag);
        }
    }

    /**
     * Logs the remaining queue size along with the busy state.
     */
    final public boolean isUploading() {
        AppLog.debug(TAG, "uploader is uploading ? " + uploading.get()
                + ". remaining task:" + sessionQueue.size());
        return uploading.get();
    }


    public boolean isPhotoUploadRunning() {
        return isUploading() && photoUploading;
    }

    /**
     * Also true while photos upload. Otherwise it is true only for a session in progress that is
     * not in multi-video mode.
     */
    public boolean isVideoUploading() {
        if (isPhotoUploadRunning()) {
            return true;
        }
        return isUploading() && session != null && !session.isMultiVideoPublishMode();
    }

    public boolean isMultiVideoUploading() {
        return isUploading() && session != null && session.isMultiVideoPublishMode();
    }

    /**
     * Leaves photoExtra, photoFlag and photoUploading unchanged; stopUpload clears photoUploading
     * itself.
     */
    public void resetPhotoState() {
        photo = null;
        photoProgress = 0;
        photos = null;
        photoApmRecorder = null;
        photoTitle = "";
        photoDesc = "";
        publishData = null;
        photoTag = "";
    }

    /**
     * Clears both busy flags and leaves the queue and the task untouched.
     */
    final public void onUploadCompleted() {
        photoUploading = false;
        AppLog.debug(TAG, "uploadCompleted");
        uploading.getAndSet(false);
    }

    @Override
    final public boolean stopUpload() {
        if (stepProgress != null) {
            stepProgress.clear();
        }
        progressSteps = null;
        resetPhotoState();
        photoUploading = false;
        uploading.getAndSet(false);
        cancelTask();
        if (uploadFuture != null && !uploadFuture.isCancelled()) {
            boolean cancelled = uploadFuture.cancel(true);
            AppLog.debug(TAG, "stop current future." + cancelled);
            return cancelled;
        }
        clearSessionQueue();
        return true;
    }

    public void clearSessionQueue() {
        if (sessionQueue != null) {
            sessionQueue.clear();
        }
    }

    /**
     * With the task set to null, the next startUpload2 builds a new UploadTask rather than
     * resetting this one.
     */
    public final void cancelTask() {
        if (uploadTask != null) {
            uploadTask.recycle();
        }
        uploadTask = null;
    }

    public void pauseTask() {
        if (uploadTask != null && uploadTask.getTaskBus() != null) {
            uploadTask.getTaskBus().pause();
        }
    }

    /**
     * Rounds the weighted value; for example, 12.6 is stored as 13.
     */
    public void putStepProgress(int step, float subProgress) {
        stepProgress.put(step, Math.round(subProgress));
    }

    /**
     * Each stored weighted value is divided by totalWeight and scaled to 100, and the compound +=
     * truncates to int after every step. With the defaults, step 2 at 50% stores 20, giving
     * 20/56×100 = 35.7, which is returned as 35.
     */
    public int getTotalProgress() {
        if (progressSteps == null) {
            setProgressSteps(getDefaultSteps());
        }
        int totalProgress = 0;
        for (int key : progressSteps) {
            totalProgress += stepProgress.get(key) / totalWeight * 100;
        }
        return totalProgress;
    }

    /**
     * Keys missing from stepWeights add 0 to the total weight.
     */
    public void setProgressSteps(List<Integer> progressSteps) {
        this.progressSteps = progressSteps;
        totalWeight = 0;
        for (int key : progressSteps) {
            totalWeight += stepWeights.get(key);
        }
    }

    /**
     * Finds the first weight key matching the step's lower byte, caps subProgress at 100 and
     * stores weight × subProgress / 100; for example, step 2 at 150 stores 40. Steps whose lower
     * byte has no weight are ignored.
     */
    private synchronized void onTaskProgress(int step, int subProgress) {
        for (int i = 0; i < stepWeights.size(); i ++) {
            int key = stepWeights.keyAt(i);
            if (matchesStep(step, key)) {
                AppLog.debug(TAG, "chq:onTaskProgress step =" + step + " subProgress= " + subProgress + " key =" + key);
                if(subProgress > 100) {
                    subProgress = 100;
                }
                putStepProgress(key, stepWeights.get(key) * 0.01f * subProgress);
                break;
            }
        }
    }

    public boolean isControllerRunning() {
        return controller != null && controller.isUploading();
    }

    public boolean isCoverUpload() {
        return session != null && session.isVideoCoverMode();
    }

    /**
     * False when there is no task or task bus; otherwise the task bus decides.
     */
    public boolean isTaskWaiting() {
        if (uploadTask != null && uploadTask.getTaskBus() != null) {
            return uploadTask.getTaskBus().isWaiting();
        }
        return false;
    }

    public boolean isTaskFailed() {
        if (uploadTask != null && uploadTask.getTaskBus() != null) {
            return uploadTask.getTaskBus().isFailed();
        }
        return false;
    }

    // The lower byte of a step code identifies the task
    private boolean matchesStep(int step, int key) {
        // For example, 0x8002 (32770) matches key 2; the flag bits above the lower byte are
        // ignored.
        return ((step&0x000000ff) == key);
    }

}
