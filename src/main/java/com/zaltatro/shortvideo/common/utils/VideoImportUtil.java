/*
 * Prepares media the user picked for editing. Videos are cut to a selected time range, with a
 * second concat-and-cut pass when the source is shorter than that range. Images are copied, or
 * scaled when larger than the 720/1280 bounds. mergeMaterials runs these steps one material at a
 * time inside an Observable that emits combined percent progress, and mergeWithDialog runs it on
 * an io thread with results shown in a progress dialog on the main thread.
 * downloadAndApplyTemplate fetches a template and, for template-type entries, its zipped
 * resources, then passes the materials to TemplateApplier.
 */
package com.zaltatro.shortvideo.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zaltatro.common.route.module.shortvideo.IClippingVideoUtil;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.shortvideo.template.TemplateCallback;
import com.zaltatro.shortvideo.template.TemplateDownloader;
import com.zaltatro.shortvideo.common.base.PathConstants;
import com.zaltatro.shortvideo.common.base.TemplateApplier;
import com.zaltatro.shortvideo.common.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.Ffprobe;
import com.zaltatro.shortvideo.media.base.api.VideoConcatAndCutApi;
import com.zaltatro.shortvideo.media.base.api.VideoImportApi;
import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.MediaInfo;
import com.zaltatro.shortvideo.song.dialog.ProgressDialog;
import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoImportUtil {
    /**
     * Holds the most recently started import, which cancelImport cancels. Each new import
     * overwrites it.
     */
    public static VideoImportApi importApi;
    public static VideoConcatAndCutApi concatApi;
    /**
     * Directory for the intermediate clips written by importWithTranscode.
     */
    public static final String tmpMp4Dir = RemoteConfig.SHORT_VIDEO_DIR_PATH + "tmp/MP4/";
    public static final String tmpJpgPath = RemoteConfig.SHORT_VIDEO_DIR_PATH + "tmp/" + UUID.randomUUID().toString() + ".jpg";

    public static void importVideoSegment(String inPath, String outPath, final long startTime, final long endTime,
                                          final int angle, final IProcessCallback callback) {
        // The callback is used here without a null check, so callers must pass one.
        if (!FileUtils.exists(inPath)) {
            callback.onFail();
            return;
        }
        if (!FileUtils.exists(outPath)) {
            FileUtils.prepareFile(outPath);
        }

        MediaInfo info = Ffprobe.getMediaInfo(inPath);
        // startTime and endTime are in milliseconds while video_duration is compared in seconds.
        // For example, 2000 to 7000 ms gives 5.0 s. A 10 s source is imported directly, and a 3 s
        // source takes the transcode path.
        float selectDuration = (endTime - startTime) / 1000f;
        if (!(info.video_duration < selectDuration)) {
            importApi = new VideoImportApi(inPath, outPath);
            importApi.setParams((int) startTime, selectDuration, 0);
            importApi.setCallback(callback);
            importApi.execute(false);
        } else {
            importWithTranscode(inPath, outPath, startTime, endTime, selectDuration, callback);
        }
    }

    // 源视频短于所选时长时，先导入到临时文件，再拼接裁剪到目标时长
    private static void importWithTranscode(final String inPath, final String outPath, final long startTime, final long endTime,
                                     final float duration, final IProcessCallback callback) {
        // The selected range is first imported into a randomly named temporary file, and that file
        // is then stretched to the target duration by the concat-and-cut step.
        final String tmpPath = newMp4Path(tmpMp4Dir);
        if (!FileUtils.exists(tmpPath)) {
            FileUtils.prepareFile(tmpPath);
        }
        importApi = new VideoImportApi(inPath, tmpPath);
        importApi.setParams((int) startTime, (endTime - startTime) / 1000f, 0);
        importApi.setCallback(new IProcessCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess() {
                if (FileUtils.isValidFile(tmpPath)) {
                    // The caller's callback goes straight to the concat job, so the caller sees
                    // only that stage's progress and result. Progress from the first import stage
                    // is not forwarded.
                    concatApi = new VideoConcatAndCutApi(tmpPath, duration, outPath);
                    concatApi.setCallBack(callback);
                    concatApi.execute(false);
                    //删除临时文件
                    FileUtils.deleteFile(tmpPath);
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        importApi.execute(false);
    }

    public static void convertToFitResolution(String inPath, String outPath, IProcessCallback callback) {
        if (!FileUtils.exists(inPath)) {
            callback.onFail();
            return;
        }
        int[] resolution = ImageUtils.getImageSize(inPath);

        // This value is compared with 90 and 270; either one swaps width and height so the size
        // limits apply to the image as displayed.
        int realWidth = ImageUtils.getRotation(inPath);

        int width = resolution[0];
        int height = resolution[1];
        if (realWidth == 90 || realWidth == 270) {
            width = resolution[1];
            height = resolution[0];
        }
        // A zero dimension means the image size could not be read, so the conversion fails without
        // writing output.
        if (width == 0 || height == 0) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }

        boolean result = false;
        // Images narrower than 720 and no taller than 1280 are copied unchanged.
        if (width < 720 && height <= 1280) {
            result = FileUtils.copyFile(inPath, outPath);
        } else {
            if (!FileUtils.exists(outPath)) {
                FileUtils.prepareFile(outPath);
            }
            //尺寸过大时缩放到720或1280
            float ratio = height * 1.0f / width;

            // Images taller than 16:9 are scaled with 1280, and the rest with 720. For example,
            // 1080x2400 has a ratio of 2.22 and takes the 1280 branch, while 1440x1440 has a ratio
            // of 1 and takes the 720 branch.
            if (ratio > 16f / 9) {
                result = ImageUtils.scaleImage(inPath, outPath, 1280, false);
            } else {
                result = ImageUtils.scaleImage(inPath, outPath, 720, true);
            }
        }
        if (callback != null) {
            if (result) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }

    }

    public static <T extends ImportMaterial> Observable<Integer> mergeMaterials(final String outDir, final List<T> materials,
                                                                       final int type, boolean makeIntro) {

        // 总进度按需处理的素材数计算，每个素材 100，makeIntro 时额外加 100
        float sum = 0f;

        // Type 1 processes only image materials, type 2 only videos, and any other type all of
        // them. Each processed material adds 100 to the progress total, and makeIntro adds another
        // 100. No intro step runs in this method, so with makeIntro the emitted progress tops out
        // below 100: three finished materials give 300 out of 400, which is 75.
        if (type == 1) {
            if (makeIntro) {
                sum = 100f;
            }
            for (T material : materials) {
                if (material.isImageType) {
                    sum += 100f;
                }
            }
        } else if (type == 2) {
            if (makeIntro) {
                sum = 100f;
            }
            for (T material : materials) {
                if (!material.isImageType) {
                    sum += 100f;
                }
            }
        } else {
            sum = makeIntro ? materials.size() * 100 + 100 : materials.size() * 100;
        }

        final float total = sum;

        // Holds each material's latest progress from 0 to 100, keyed by materialKey. Emitted
        // progress is the sum of these values over total, times 100.
        final HashMap<String, Integer> progressMap = new HashMap<String, Integer>();

        return Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // isSleected stays true only if every processed material ends with a valid
                // mergePath and no unsubscription interrupts the loop.
                boolean isSleected = true;

                for (ImportMaterial material : materials) {
                    // Unsubscription is checked before each material, so a cancelled subscriber
                    // stops further imports but not the one already in progress.
                    if (subscriber.isUnsubscribed()) {
                        AppLog.debug("chq Unsubscribed");
                        isSleected = false;
                        break;
                    }

                    if (material.isImageType) {
                        if (type == 2) {
                            continue;
                        }
                        mergeImageMaterial(subscriber, material);
                    } else {
                        if (type == 1) {
                            continue;
                        }
                        mergeVideoMaterial(subscriber, material);
                    }
                    // This check runs as soon as the merge call returns, so mergePath must already
                    // be set by then. A material left with a null or invalid mergePath ends the
                    // loop and produces onError.
                    if (!FileUtils.isValidFile(material.mergePath)) {
                        isSleected = false;
                        break;
                    }
                }

                if (isSleected) {
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("视频合成失败"));
                }
            }

            void mergeVideoMaterial(final Subscriber<? super Integer> subscriber, final ImportMaterial material) {
                try {
                    final long startThreadTime = SystemClock.currentThreadTimeMillis();
                    final String outPath = newMp4Path(outDir);
                    // Clearing mergePath first means a failure, which the empty onFail below
                    // ignores, leaves it null and is caught by the validity check in call.
                    material.mergePath = null;
                    // The end time is derived as start plus duration, both in milliseconds.
                    importVideoSegment(material.path, outPath, material.startTime,
                            material.startTime + material.duration, material.angle, new IProcessCallback() {
                                @Override
                                public void onProgress(int progress) {
                                    progressMap.put(materialKey(material), progress);
                                    int totalProgress = 0;
                                    for (Integer value : progressMap.values()) {
                                        totalProgress += value;
                                    }
                                    // The integer sum is divided by the float total. For example,
                                    // a total of 200 with entries of 100 and 50 emits 75.
                                    int callbackProgress = (int) ((totalProgress / total) * 100);
                                    subscriber.onNext(callbackProgress);

                                }

                                @Override
                                public void onSuccess() {
                                    AppLog.debug("Import video execute : " + (SystemClock.currentThreadTimeMillis() - startThreadTime));
                                    if (FileUtils.isValidFile(outPath)) {
                                        material.mergePath = outPath;
                                        progressMap.put(materialKey(material), 100);
                                        int totalProgress = 0;
                                        for (Integer value : progressMap.values()) {
                                            totalProgress += value;
                                        }
                                        int callbackProgress = (int) ((totalProgress / total) * 100);
                                        subscriber.onNext(callbackProgress);
                                    } else {
                                        onFail();
                                    }

                                }

                                @Override
                                public void onCancel() {

                                }

                                // Failure and cancel are not reported here; they surface only
                                // through mergePath staying null.
                                @Override
                                public void onFail() {

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            void mergeImageMaterial(final Subscriber<? super Integer> subscriber, final ImportMaterial material) {
                int totalProgress;
                try {
                    // An image whose existing mergePath holds media within 100 ms of the
                    // material's duration is counted as finished and reused. For a 3000 ms
                    // duration, a probe between just over 2.9 s and 3.1 s is accepted.
                    if (FileUtils.isValidFile(material.mergePath)) {
                        MediaInfo mediaInfo = Ffprobe.getMediaInfo(material.mergePath);
                        if (mediaInfo != null) {
                            AppLog.debug("chq img time video_duration =" + mediaInfo.video_duration * 1000.0 + "  material.duration =" + material.duration);
                        }
                        if (mediaInfo != null && mediaInfo.video_duration * 1000.0 > material.duration - 100 &&
                                mediaInfo.video_duration * 1000.0 <= material.duration + 100) {
                            progressMap.put(materialKey(material), 100);
                            totalProgress = 0;
                            for (Integer value : progressMap.values()) {
                                totalProgress += value;
                            }
                            int callbackProgress = (int) ((totalProgress / total) * 100);
                            subscriber.onNext(callbackProgress);
                            return;
                        }
                    }
                    // Otherwise the image is copied or scaled into a fresh jpg under outDir.
                    final String outPath = newJpgPath(outDir);
                    material.mergePath = null;
                    convertToFitResolution(material.path, outPath, new IProcessCallback() {
                        @Override
                        public void onProgress(int progress) {
                            progressMap.put(materialKey(material), progress);
                            int totalProgress = 0;
                            for (Integer value : progressMap.values()) {
                                totalProgress += value;
                            }
                            int callbackProgress = (int) ((totalProgress / total) * 100);
                            subscriber.onNext(callbackProgress);
                        }

                        @Override
                        public void onSuccess() {
                            // Success also requires a non-empty output file; otherwise the path
                            // stays null.
                            if (FileUtils.fileLength(outPath) > 0) {
                                material.mergePath = outPath;
                                progressMap.put(materialKey(material), 100);
                                int totalProgress = 0;
                                for (Integer value : progressMap.values()) {
                                    totalProgress += value;
                                }
                                int callbackProgress = (int) ((totalProgress / total) * 100);
                                subscriber.onNext(callbackProgress);
                            } else {
                                onFail();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    public static void mergeWithDialog(Context context, final String outDir, final List<ImportMaterial> materials, final int type, String message,
                                       final IClippingVideoUtil.MergeCallback listener, final boolean makeIntro, boolean isSoftwareProcess) {
        // The dialog is shown before the work starts. Merging runs on an io thread and every
        // Observer callback runs on the main thread.
        final ProgressDialog progressDialog = showProgressDialog(context, message);
        VideoImportUtil.mergeMaterials(outDir, materials, type, makeIntro).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        listener.onMergeCompleted(progressDialog);
                        // With makeIntro the dialog stays open and is handed to the listener,
                        // which then owns dismissing it.
                        if (!makeIntro) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast appears only when there is a dialog to dismiss, but
                        // onMergeFailed is always called.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            FxToast.show(ApplicationController.getContext(), "合成失败");
                        }
                        listener.onMergeFailed();
                    }

                    @Override
                    public void onNext(Integer progress) {
                        updateProgress(progress);
                    }

                    public void updateProgress(Integer progress) {
                        progressDialog.setProgress(progress);
                    }
                });
    }


    /**
     * Only the import job is cancelled; a running concat job held in concatApi is not touched.
     */
    public static void cancelImport() {
        if (importApi != null) {
            importApi.cancel();
        }
    }

    public static void mergeVideos(Context context, final String outDir, final List<ImportMaterial> materials, final int type, String message,
                                 final IClippingVideoUtil.MergeCallback listener, final boolean makeIntro) {
        mergeWithDialog(context, outDir, materials, type, message, listener, makeIntro, false);
    }

    public static String materialKey(ImportMaterial material) {
        // Joins the path and start time. The same file at different start times gets separate
        // progress slots, while duplicate path and start pairs share one slot. For example,
        // "/a.mp4" with start 1500 gives "/a.mp41500".
        return material.path + material.startTime;
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Touching outside and pressing back are both blocked, so the dialog closes only through
        // code.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        progressDialog.setMessage(message);
        progressDialog.setProgress(0);
        progressDialog.show();
        return progressDialog;
    }

    public static void downloadAndApplyTemplate(final Context context, final RecordSession session, final ProgressDialog progressDialog, final BeatEntity beatEntity, final List<ImportMaterial> materials, final int effectType) {
        final TemplateDownloader templateDownloader = new TemplateDownloader();
        templateDownloader.setCancelable(false);
        // Download progress is mapped into the part of the dialog left above its current value.
        // For example, starting at 60 with download progress 50 gives 60 + 0.5 × 40 = 80.
        final int startProgress = progressDialog.getProgress();
        AppLog.debug("onProgressUpdate curProgress = " + startProgress);
        beatEntity.audio.enableDownloadAudioLyric = false;
        templateDownloader.download(context, beatEntity, new TemplateCallback(beatEntity) {
            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                int p = (int)(startProgress + (progress / 100f) * (100 - startProgress));
                AppLog.debug("onProgressUpdate mainProgress = " + p + "  progress " + progress);
                progressDialog.setProgress(p);
            }

            @Override
            public void onResult(final BeatEntity template, int status, int action) {
                // The dialog is dismissed on every result before any template work, so the
                // download and unzip below run without a visible progress bar.
                progressDialog.dismiss();
                if (status == 1) {
                    if (beatEntity.isTemplateType()) {
                        //模板类型
                        String digest = template.res.digest;
                        String url = template.res.url;
                        final DownloadManager downloadManager = DownloadManager.getInstance(ApplicationController.getContext());
                        DownloadItem item = downloadManager.getDownloadItem(digest);
                        // A package already downloaded with status 1 and present as a regular file
                        // is reused. It is unzipped only if the directory named by the digest,
                        // next to the package, does not exist yet.
                        if (item != null && !TextUtils.isEmpty(item.getPath()) && item.getStatus() == 1
                                && isFileValid(item.getPath())) {
                            String path = item.getPath();
                            File dir = new File(path);
                            String sub = dir.getParent()+"/"+template.res.digest+"/";
                            if (!FileUtils.exists(sub)) {
                                ZipUtils.unzip(path, sub);
                            }
                            if (FileUtils.exists(sub)) {
                                template.res.localPath = sub;
                                TemplateApplier.applyTemplate(context, session, materials, template, effectType);
                            }
                        } else {
                            // Otherwise a listener is registered before the download starts.
                            // Status 1 unzips and applies the template, and status 4 shows a retry
                            // toast. The listener removes itself in both cases and ignores any
                            // other status.
                            downloadManager.addListener(new DownloadManager.DownloadListener() {
                                @Override
                                public void onItemUpdate(DownloadItem item) {
                                    if (item == null) {
                                        return;
                                    }
                                    switch (item.getStatus()) {
                                        case 1: // 下载完成
                                            String path = item.getPath();
                                            File dir = new File(path);
                                            String sub = dir.getParent()+"/"+template.res.digest+"/";
                                            AppLog.debug("DownloadController path = " + path);
                                            ZipUtils.unzip(path, sub);
                                            template.res.localPath = sub;
                                            TemplateApplier.applyTemplate(context, session, materials, template, effectType);
                                            downloadManager.removeListener(this);
                                            break;
                                        case 4: // 下载失败
                                            FxToast.show(context, "模板下载失败，请重试");
                                            downloadManager.removeListener(this);
                                            break;
                                    }
                                }

                                @Override
                                public void onFailure(String digest) {

                                }
                            });
                            downloadManager.startDownload(url, digest, PathConstants.baseDir + "svtemplate"
                                    , 3);
                        }
                    } else {
                        TemplateApplier.applyTemplate(context, session, materials, template, effectType);
                    }
                } else {
                    templateDownloader.notifyError(context, status, action, null);
                }
                // The downloader is released right after onResult handling, even while a resource
                // download started above is still pending. That listener captures the template,
                // not the downloader.
                templateDownloader.release();
            }
        });
    }

    public static boolean isFileValid(String path) {
        // A non-empty path that is not an existing regular file is passed to delete, so an empty
        // directory at that path is removed as a side effect.
        if (TextUtils.isEmpty(path)) return false;
        File dirFile = new File(path);
        if (dirFile.exists() && dirFile.isFile()) {
            return true;
        } else {
            dirFile.delete();
            return false;
        }
    }

    public static final String newMp4Path(String recordId) {
        // The argument is used as a directory prefix and joined directly, so it must end with a
        // separator: "/x/" gives "/x/<uuid>.mp4".
        return recordId + UUID.randomUUID().toString() + ".mp4";
    }

    public static final String newJpgPath(String recordId) {
        return recordId + UUID.randomUUID().toString() + ".jpg";
    }
}
