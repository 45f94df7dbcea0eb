package com.zaltatro.shortvideo.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.zaltatro.dorvatia.allinone.common.base.FxLog;
import com.zaltatro.dorvatia.allinone.common.constant.PathConstant;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.io.FileIoUtils;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.shortvideo.upload.InitUploadResponse;
import com.zaltatro.dorvatia.shortvideo.upload.WebpFrame;
import com.zaltatro.dorvatia.webp.WebPFactory;
import com.zaltatro.dorvatia.webp.WebPMuxHelper;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.base.api.VideoUnionApi;
import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.VideoMultiSnapshot;
import com.zaltatro.shortvideo.upload.listener.UploadProgressListener;
import com.zaltatro.shortvideoapp.common.comment.VideoCommentUtil;
import com.zaltatro.shortvideoapp.module.video.union.VideoUnionBuilder;
import com.zaltatro.task.BaseTask;
import com.zaltatro.task.TaskCreator;
import com.zaltatro.task.TaskResult;
import com.zaltatro.upload.model.BaseUpload;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Builds the tasks of one upload for a RecordSession. The costar tasks run only when
 * session.isMultiShowMode() is true, and MakeWebpImgTask runs only when it is false, so the two
 * groups never both run for one session. Progress states follow one pattern: 0x8000 | step means
 * done (0x8012 = 32786, 0x8013 = 32787, 0x8010 = 32784), 0x4000 | step means failed (0x4012 =
 * 16402, 0x4013 = 16403), and the bare step carries a progress percent (16, 19).
 */
public class SVUploadTaskCreator implements TaskCreator {
    /**
     * Counts extra attempts, not total ones: the loop in MakeWebpImgTask.run uses i <=
     * maxRetryCount, so the value 1 allows two tries. It is static, so every creator shares it.
     */
    private static int maxRetryCount = 1;
    private String tag = "SVUploadTaskCreator";
    private final RecordSession session;
    private UploadProgressListener progressListener;

    public interface UploadCallback {

        void onSuccess(BaseUpload baseUpload);

        void onFailed(BaseUpload baseUpload, boolean networkError, String msg, int errorCode);

    }

    /**
     *    生成合演封面
     */
    public class CostarCoverTask extends BaseTask {
        private CostarCoverTask() {
            super("MakeCostarVideoCoverTask");
        }

        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        @Override
        public boolean run() {
            // This runs again when the task has not succeeded yet or when the cover file is gone,
            // so a deleted cover gets rebuilt even after an earlier success.
            if (!isSuccess() || !FileIoUtils.isFileExist(session.getCostarVideoCover())) {
                boolean success = makeCostarCover(session.getVideoCostarPath(), session.getCostarVideoCover());
                if (success) {
                    reportCoverError(new Exception("生成合演封面失败"), session.getCostarVideoCover());
                    setErrorInfo(2000000, 0, session.isMultiShowMode() ?
                            8204 :
                            8202, 3);
                }
                return success;
            }
            return isSuccess();
        }
    }

    /**
     * 上传合演上传的单独文件
     */
    public class UploadCostarFileTask extends BaseTask {
        private UploadCostarFileTask() {
            super("UploadCostarFileTask");
        }

        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        @Override
        public boolean run() {
            // A rerun after an earlier success skips the upload only while the stored costar URL
            // is still present. If the URL is empty, the file is uploaded again.
            if (isSuccess() && !TextUtils.isEmpty(session.getCostarFileUrl())) {
                progressListener.onStateChanged(32786, 100, null);
                return true;
            } else {
                return uploadCostarFile(session);
            }
        }


        /**
         * 上传合演上传的单独的文件
         *
         * @param session session
         * @return 是否成功
         */
        private boolean uploadCostarFile(RecordSession session) {
            String videoCostarPath = session.getVideoCostarPath();
            String md5 = computeFileMd5(videoCostarPath, "mp4");
            // Without an MD5 no auth or init request is made. The task fails here with error code
            // 880002 under state 0x4004.
            if (md5 == null) {
                setErrorInfo(1000000, 0, 8305, 3);
                FxLog.error("UploadCostarFileTask", "uploadCostarFile getMd5ByFile exception");
                progressListener.onTaskError(Integer.valueOf(8305), 3);

                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onStateChanged(16388,
                        0, bundle);
                reportUploadFailure("上传合演录制的单独文件", 16388,
                        "uploadCostarFile getMd5ByFile exception");
                return false;
            }
            //授权
            TaskResult<String> authResult = requestAuth(md5, 1);
            if (!authResult.isSuccess()) {
                FxLog.error("UploadCostarFileTask", "uploadCostarFile auth failed");
                setErrorInfo(3000000, authResult.getErrorCode()
                        , 8305, 3);
                progressListener.onTaskError(Integer.valueOf(8305), 3);

                return false;
            }

            String authorization = authResult.getData();
            //初始化
            TaskResult<InitUploadResponse> initResult = requestInitUpload(authorization, md5);
            if (!initResult.isSuccess()) {
                FxLog.error("UploadCostarFileTask", "uploadCostarFile init failed");
                setErrorInfo(4000000, initResult.getErrorCode()
                        , 8305, 3);
                progressListener.onTaskError(Integer.valueOf(8305), 3);
                return false;
            }
            InitUploadResponse initUploadResponse = initResult.getData();

            // The upload is skipped only when init returned a non-empty xbssfilename and
            // canSkipUpload() allows it. That name then becomes the costar file URL. Otherwise the
            // mp4 is uploaded with step 18, and on success it reports 0x8000 | 18 = 32786.
            if (TextUtils.isEmpty(initUploadResponse.getData().getXbssfilename()) || !canSkipUpload()) {
                //上传合演的mp4文件
                BaseUpload upload = createUpload(session.getVideoCostarPath(), md5, authorization
                        , 18, initUploadResponse, new UploadCallback() {
                            @Override
                            public void onFailed(BaseUpload baseUpload, boolean networkError, String msg,
                                                 int errorCode) {
                                // Once the task is interrupted, results from the upload are
                                // dropped, so a cancelled run reports neither an error nor
                                // progress.
                                if (interrupter.isInterrupted()) {
                                    return;
                                }
                                setErrorInfo(5000000, errorCode, 8308, 2);
                                Bundle data = createSessionBundle();
                                data.putInt("errorCode", errorCode);
                                progressListener.onStateChanged(16402,
                                        0, data);

                                progressListener.onTaskError("8308" + errorCode, 2);

                                reportUploadFailure("上传文件失败", baseUpload.step, msg);
                            }

                            @Override
                            public void onSuccess(BaseUpload baseUpload) {
                                if (interrupter.isInterrupted()) {
                                    return;
                                }
                                progressListener.onStateChanged(32786,
                                        100, null);
                            }
                        });//合演的mp4

                // The failed state is built as 0x4000 | upload.step, which ties the failure to the
                // step the upload was on.
                if (hasUploadFailed()) {
                    Bundle data = createSessionBundle();
                    data.putInt("errorCode", -1);
                    progressListener.onStateChanged(0x4000 | upload.step,
                            0, data);
                    FxLog.debug("UploadCostarFileTask", "uploadRecordFile upload failed");
                    return false;
                }
                // An upload that did not fail but returned an empty link still fails the task, and
                // no URL is stored.
                if (!TextUtils.isEmpty(upload.link)) {
                    // The |= makes the retry flag sticky: once any upload needed a network retry,
                    // the session keeps that mark.
                    session.isNetRetry |= upload.isNetRetry;
                    session.setCostarFileUrl(upload.link);
                } else {
                    return false;
                }
            } else {
                session.setCostarFileUrl(initUploadResponse.getData().getXbssfilename());
                progressListener.onStateChanged(32774,
                        100, null);
            }

            return true;
        }
    }

    /**
     * 合演合成
     */
    public class MergeCostarVideoTask extends BaseTask {
        private MergeCostarVideoTask() {
            super("MergeCostarVideo");
        }

        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                progressListener.onStateChanged(32787, 100, null);
                return true;
            } else {
                return mergeCostarVideo();
            }
        }

        @Override
        public void stop() {
            super.stop();
            FxLog.debug("==TaskLog==", "MergeEffectTask  release");
        }

        /**
         * 合演录制,合演的合成
         *
         * @return 是否成功
         */
        private boolean mergeCostarVideo() {
            FxLog.debug("MergeCostarVideo", "mergeCostarVideo...");
            // executeUnion is followed by await, so each of onSuccess, onFail and onCancel must
            // call countDown. If one of them does not, this thread blocks for good.
            CountDownLatch latch = new CountDownLatch(1);
            try {
                // The merge combines all multi-show segments into getConvertPath(). That path is
                // the same one MakeWebpImgTask later takes its snapshots from.
                VideoUnionApi mixApi = new VideoUnionBuilder().setSegments(session.getMultiShowAllSegments())
                        .setOutputPath(session.getConvertPath()).setCallback(new IProcessCallback() {
                            @Override
                            public void onProgress(int percent) {
                                if (FxLog.DEBUG) {
                                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo onInfo onProgress" + percent);
                                }
                                if (progressListener != null) {
                                    progressListener.onStateChanged(19
                                            , percent, null);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (FxLog.DEBUG) {
                                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo complate");
                                }
                                if (progressListener != null) {
                                    progressListener.onStateChanged(32787,
                                            100, null);
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onFail() {
                                if (FxLog.DEBUG) {
                                    FxLog.error("MergeCostarVideo", "mergeCostarVideo onError called with: onFail");
                                }
                                if (progressListener != null) {
                                    progressListener.onTaskError("8102", 3);
                                    reportUploadFailure("合演合成失败"
                                            , 881000
                                            , "onFail");
                                    Bundle createSessionBundle = createSessionBundle();
                                    createSessionBundle.putInt("errorCode", 881000);
                                    progressListener.onStateChanged(16403
                                            , 0, createSessionBundle);
                                }
                                setErrorInfo(2000000, 0,
                                        8102, 3);
                                latch.countDown();
                            }

                            @Override
                            public void onCancel() {
                                if (FxLog.DEBUG) {
                                    FxLog.error("MergeCostarVideo", "mergeCostarVideo onError called with: onCancel");
                                }
                                latch.countDown();
                            }
                        }).build();
                mixApi.setCommnet(VideoCommentUtil.buildComment(session.getOrigin(), session.getCameraFacing()));
                mixApi.executeUnion();

                if (FxLog.DEBUG) {
                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo getConvertPath: " + session.getConvertPath());
                }
                if (FxLog.DEBUG) {
                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo isAccompanyMode: " + session
                            .isAccompanyMode());
                }

                if (FxLog.DEBUG) {
                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo await");
                }
                latch.await();
            } catch (Exception e) {
                setErrorInfo(8000000, 0, 8102, 3);
                if (FxLog.DEBUG) {
                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo exception");
                }
                progressListener.onTaskError(Integer.valueOf(8102), 3);
                e.printStackTrace();

                reportUploadFailure("合演合成失败"
                        , 881000
                        , Arrays.toString(e.getStackTrace()));
                Bundle createSessionBundle = createSessionBundle();
                createSessionBundle.putInt("errorCode", 881000);
                progressListener.onStateChanged(16403
                        , 0, createSessionBundle);
                latch.countDown();
                return false;
            }
            return true;
        }

    }

    /**
     * 生成动图
     */
    public class MakeWebpImgTask extends BaseTask {
        @Override
        public boolean isEnabled() {
            return !session.isMultiShowMode();
        }

        /**
         * Both the video frames and the cover layer are scaled with this same value before
         * overlay.
         */
        private int targetSize = 270;

        private MakeWebpImgTask() {
            super("MakeWebpImgTask");
        }

        @Override
        public boolean run() {
            // The step counts as done when it already succeeded, or when there is no cover layer
            // file and mCoverStartTime <= 0. In both cases the listener still gets the done state
            // and the expected webp path.
            if (isSuccess() || (!FileUtils.exists(session.mCoverLayerPath) && session.mCoverStartTime <= 0)) {
                Bundle data = createSessionBundle();
                data.putString("webpImgLocalPath", session.getVideoWebpCover());
                progressListener.onStateChanged(32784,
                        100, data);
                return true;
            } else {
                boolean result = false;
                for (int i = 0; i <= maxRetryCount; i++) {
                    result = makeWebpImg(session);
                    if (result) {
                        break;
                    }
                }

                if (!result) {
                    FileUtils.deleteFile(session.getVideoWebpCover());
                }
                // This returns true even when every attempt failed. A failed animated cover never
                // stops the chain; only the partial output file is removed.
                return true;
            }
        }

        /**
         * 生成动图
         *
         * @param session session
         * @return 是否成功
         */
        private boolean makeWebpImg(RecordSession session) {
            FxLog.error("MakeWebpImgTask", "makeWebpImg...");
            long mCoverStartTime = session.mCoverStartTime;
            // Moves the start 50 back and clamps it at 0. With a start of 1000 the base becomes
            // 950, and the frames fall at 950*1000 + 50000 = 1000000 up to 1200000, so the first
            // frame lands on the original start. A start below 50 clamps to 0, and the frames then
            // begin at 50000.
            mCoverStartTime -= 50;
            if (mCoverStartTime < 0) {
                mCoverStartTime = 0;
            }
            List<WebpFrame> webpFrames = new ArrayList<>();
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 50000L, "+100+0+0+0-b"));
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 100000L, "+100+0+0+0-b"));
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 150000L, "+100+0+0+0-b"));
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 200000L, "+100+0+0+0-b"));
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 250000L, "+100+0+0+0-b"));
            try {
                Bundle extData = createSessionBundle();
                extData.putString("webpImgLocalPath", session.getVideoWebpCover());
                progressListener.onStateChanged(16,
                        20, extData);

                boolean errorReport = false;

                Bitmap vcoverBitmap = null;
                // The cover layer is decoded and scaled once, then laid over every frame. A
                // missing or undecodable layer leaves the frames without an overlay; it is not an
                // error.
                if (FileUtils.exists(session.mCoverLayerPath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(session.mCoverLayerPath);
                    if (bitmap != null) {
                        vcoverBitmap = BitmapUtils.scale(bitmap, targetSize);
                    }
                }

                //生成图片
                String path = PathConstant.SV_CACHE_PATH + "image";
                // The snapshot directory is created before VideoMultiSnapshot writes into it,
                // because a missing directory would leave no images to decode.
                File imgFile = new File(path);
                if (!imgFile.exists()) {
                    imgFile.mkdirs();
                }

                VideoMultiSnapshot videoMultiSnapshot = new VideoMultiSnapshot(session.getConvertPath(), path);
                videoMultiSnapshot.setParams((int) mCoverStartTime, 283, 50);
                videoMultiSnapshot.execute(false);

                // The first frame that cannot be decoded, scaled, overlaid or written stops the
                // loop. One bad frame fails the whole image, and PublishReason records which index
                // failed.
                for (int i = 0; i < webpFrames.size(); i++) {
                    WebpFrame webpFrame = webpFrames.get(i);
                    // Snapshot i is read from SV_CACHE_PATH + "image" + (i + 1) + ".jpeg", so the
                    // five frames map to files numbered 1 to 5.
                    Bitmap bitmap = videoMultiSnapshot.decodeFile(PathConstant.SV_CACHE_PATH + "image" + (i + 1) + ".jpeg");

                    if (bitmap != null) {
                        Bitmap newSrcBitmap = BitmapUtils.scale(bitmap, targetSize);
                        if (newSrcBitmap == null) {
                            errorReport = true;
                            PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] i=" + i + "; newSrcBitmap==null");
                            break;
                        }

                        if (vcoverBitmap != null) {
                            newSrcBitmap = BitmapUtils.overlay(newSrcBitmap, vcoverBitmap);
                        }

                        if (newSrcBitmap == null) {
                            errorReport = true;
                            PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] i=" + i + "; newBitmap==null");
                            break;
                        }
                        byte[] newBytes = WebPFactory.nativeEncodeBitmap(newSrcBitmap, 70);
                        String fileName = PathConstant.SV_CACHE_PATH +  "img" + (i+1) + ".webp";
                        FileIoUtils.writeBytes(newBytes, fileName);
                        // Success is checked by whether the file exists, not by the result of
                        // writeBytes. Only a file that is present gets its path attached to the
                        // frame.
                        if (FileIoUtils.isFileExist(fileName)) {
                            webpFrame.setPath(fileName);
                        } else {
                            errorReport = true;
                            PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] i=" + i + "; 生成.webp fileName=" + fileName + "文件不存在");
                            break;
                        }
                    } else {
                        errorReport = true;
                        PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] i=" + i + "; bitmap==null");
                        break;
                    }
                }

                if (errorReport) {
                    setErrorInfo(2000000, 0,
                            8203, 3);
                    progressListener.onTaskError(Integer.valueOf(8203), 3);
                    FxLog.error("MakeWebpImgTask", "image conver to webp image exception");
                    reportUploadFailure("生成动图", 880001
                            , "image conver to webp image exception");
                    // After a failure the listener still gets the done state, but with null data,
                    // so no webp path is announced.
                    progressListener.onStateChanged(32784,
                            100, null);
                    return false;
                } else {
                    Bundle data = createSessionBundle();
                    data.putString("webpImgLocalPath", session.getVideoWebpCover());
                    progressListener.onStateChanged(16,
                            80, data);
                    //合成
                    String fileName = session.getVideoWebpCover();
                    //删除已经存在的文件
                    File file = new File(fileName);
                    // Any old output is removed first, so a file left from an earlier attempt
                    // cannot pass for the new one.
                    if (file.exists()) {
                        file.delete();
                    }
                    // The nine frames play 0,1,2,3,4,3,2,1,0, so the animation runs forward and
                    // then back. Every frame path is set here, because any frame without a file
                    // sets errorReport and breaks out before this branch.
                    WebPMuxHelper.nativeWebpMux(new String[]{
                            "-frame", webpFrames.get(0).getPath(), webpFrames.get(0).getOption(),
                            "-frame", webpFrames.get(1).getPath(), webpFrames.get(1).getOption(),
                            "-frame", webpFrames.get(2).getPath(), webpFrames.get(2).getOption(),
                            "-frame", webpFrames.get(3).getPath(), webpFrames.get(3).getOption(),
                            "-frame", webpFrames.get(4).getPath(), webpFrames.get(4).getOption(),
                            "-frame", webpFrames.get(3).getPath(), webpFrames.get(3).getOption(),
                            "-frame", webpFrames.get(2).getPath(), webpFrames.get(2).getOption(),
                            "-frame", webpFrames.get(1).getPath(), webpFrames.get(1).getOption(),
                            "-frame", webpFrames.get(0).getPath(), webpFrames.get(0).getOption(),
                            "-o", fileName
                    });

                    Log.d("MakeWebpImgTask", "makeWebpImg sucesss  " + fileName);
                    Bundle createSessionBundle = createSessionBundle();
                    createSessionBundle
                            .putString("webpImgLocalPath",
                                    session.getVideoWebpCover());
                    progressListener.onStateChanged(32784,
                            100, createSessionBundle);
                }
            } catch (Exception e) {

                setErrorInfo(8000000, 0, 8203, 3);
                e.printStackTrace();
                PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] 触发异常 e=" + e.getMessage());
                progressListener.onTaskError(Integer.valueOf(8203), 3);
                FxLog.error("MakeWebpImgTask", "makeWebpImg exception");
                reportUploadFailure("生成动图", 880001
                        , Arrays.toString(e.getStackTrace()));
                return false;
            }
            return true;
        }
    }

}
