/*
 * Downloads a highlight-type video, burns a star watermark into it, saves the result to the album
 * and opens it, showing a progress panel throughout. download asks for permission; downloadItem
 * then picks a URL, builds a unique cache file name and starts a download whose callbacks post
 * messages to a main-looper SaveHandler. Download progress fills 0 to 70. When the download
 * succeeds, makeWaterMarkedVideo writes the watermark PNG, polls the watermark tool every 500 ms
 * to fill 70 to 100, and registers the output in the album. The downloading flag, the file paths
 * and the handler are shared between these steps and cancelDownload, which stops both jobs and
 * deletes the files.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.famediatool.watermark.FXWaterMarkTools;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;
import com.zaltatro.dorvatia.utils.CacheUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 视频下载委托类
 * 作用:下载视频，加水印后保存到相册
 */
public class VideoSaveDelegate extends MessageUtils {
    /**
     * getHandler creates this lazily; cancelDownload removes callbacks only if it exists.
     */
    private Handler handler;
    /**
     * Set when a download starts, set by showSavingView to match the panel's visibility, and
     * cleared by onSaveFinished. It blocks a second download and gates both cancelDownload and the
     * exit tip.
     */
    private boolean downloading = false;//是否正在下载
    private DynamicsDetailEntity.DynamicsItem item;
    private int sourceType;
    private long dynamicId;
    /* 视频下载相关 */
    private String fileName;
    private String tempVideoPath;
    private String waterMarkPath;
    private String videoSavePath;
    private View savingView;
    private ProgressBar progressBar;
    private TextView statusText;
    private String videoPath;
    /**
     * Kept only so that openSavedVideo can pass it on along with sourceType and dynamicId.
     */
    private int roomSource;
    /* Size and play length of the video, written into the album entry of the saved copy. */
    private int videoWidth;
    private int videoHeight;
    private long videoDuration;

    //定时查询加水印进度，显示进度从70到100
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Watermark progress is scaled into the last 30 points; for example, 50 of 200 gives
            // 50*30/200+70 = 77. The long casts keep the multiplication in 64 bits.
            int progress = (int) ((long) FXWaterMarkTools.filterQueryFilterProgressCurrent() * 30 /
                    (long) FXWaterMarkTools.filterQueryFilterProgressAll() + 70);
            logDebug("加水印当前进度:" + FXWaterMarkTools.filterQueryFilterProgressCurrent()
                    + " 加水印总进度:" + FXWaterMarkTools.filterQueryFilterProgressAll()
                    + " 视频加水印显示进度:" + progress);
            getHandler().sendMessage(Delegate.createMessageWithObject(50, progress));
            // Polling reschedules itself every 500 ms until it reaches 100; makeWaterMarkedVideo
            // and cancelDownload remove it earlier.
            if (progress < 100) {
                getHandler().postDelayed(progressRunnable, 500);
            }
        }
    };

    public VideoSaveDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelDownload();
    }

    /**
     * Saves the item's video, keeping the size and play length the player reported for the album
     * entry. The room source, source type and dynamic id stay those of the last download call.
     */
    public void show(DynamicsDetailEntity.DynamicsItem item, int width, int height, long duration) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.videoDuration = duration;
        download(item, roomSource, sourceType, dynamicId);
    }

    /**
     * 下载
     */
    public void download(final DynamicsDetailEntity.DynamicsItem item, int roomSource, int sourceType, long dynamicId) {
        this.roomSource = roomSource;
        this.sourceType = sourceType;
        this.dynamicId = dynamicId;
        // The work starts only in the granted callback; if permission is refused, nothing further
        // happens.
        PermissionHelper.requestPermissionType1(getActivity(), new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                downloadItem(item);
            }
        });
    }

    private void logDebug(String sg) {

    }

    private void downloadItem(DynamicsDetailEntity.DynamicsItem item) {
        // If the item or its star info is missing, or all three video kinds are missing, a toast
        // is shown and nothing is downloaded.
        if (item == null || (item.highDetail == null && item.excellentVideo == null && item.highlightVideo == null)
                || item.starInfo == null) {
            FxToast.showToast(getActivity(), "暂不支持下载", 1);
            return;
        }
        // A call made during a running download is refused with a toast and does not restart it.
        if (downloading) {
            FxToast.showToast(getActivity(), "下载中", 1);
            return;
        }
        this.item = item;
        final String nickName = item.starInfo.nickName;
        final long roomId = item.starInfo.roomId;

        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_highlight_video_download_click.getKey(), "",
                String.valueOf(item.kugouId));
        downloading = true;
        // Only one source applies. Highlight videos prefer the horizontal URL and fall back to the
        // vertical one; excellent and highlight-scene videos have a single URL. With no URL, the
        // flag is reset and the method ends without a message.
        String fileUrl = "";
        // 先尝试取横版视频，没有再拿竖版
        if (item.isHighLightVideo()) {
            fileUrl = item.highDetail.horizontalVideoUrl;
            if (StringUtils2.isEmpty(fileUrl)) {
                fileUrl = item.highDetail.verticalVideoUrl;
            }
        } else if (item.isExcellentVideo()) {
            fileUrl = item.excellentVideo.videoUrl;
        } else if (item.isHighLightScenseVideo()) {
            fileUrl = item.highlightVideo.videoUrl;
        }
        if (StringUtils2.isEmpty(fileUrl)) {
            downloading = false;
            return;
        }
        // Example: ".../clips/abc.mp4" gives "abc". A URL ending in "/" gives an empty name, which
        // is replaced by the absolute hash of the URL. A dash and the current millis are then
        // appended so repeated saves get distinct files.
        fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
        if (!StringUtils2.isEmpty(fileName) && fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        }
        if (StringUtils2.isEmpty(fileName)) {
            fileName = String.valueOf(Math.abs(fileUrl.hashCode()));
        }
        fileName = fileName + "-" + System.currentTimeMillis();
        tempVideoPath = buildFilePath(fileName + ".mp4");
        // The same fileName later keys the record that cancelDownload marks through setIntValue.
        final LogRecord downloadParams = new LogRecord(fileUrl, fileName, tempVideoPath, fileName, null, false, true);

        LogManager.getInstance().log(downloadParams, new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskStart(LogRecord downloadParams) {
                // A started task shows the saving panel through message 41 with true.
                getHandler().sendMessage(Delegate.createMessageWithObject(41, true));
            }

            @Override
            public void onProgress2(LogRecord downloadParams, long readSize, long totalSize) {//这个的进度是从0-70
                // The download maps into 0 to 70; for example, 3 MB of 6 MB gives 35.
                int progress = (int) (readSize * 70 / totalSize);
                logDebug("视频下载显示进度:" + progress);
                getHandler().sendMessage(Delegate.createMessageWithObject(48, progress));
            }

            @Override
            public void onTaskSuccess(LogRecord downloadParams) {
                // The watermark work runs here synchronously on the listener's callback thread,
                // and it reports back to the main thread only through handler messages.
                applyWaterMark(tempVideoPath, nickName, roomId);
            }

            @Override
            public void onTaskFailure(LogRecord downloadParams) {
                // Failure and cancel both send message 41 with false, which hides the panel and
                // clears downloading.
                getHandler().sendMessage(Delegate.createMessageWithObject(41, false));
            }

            @Override
            public void onTaskCancel(LogRecord downloadParams) {
                getHandler().sendMessage(Delegate.createMessageWithObject(41, false));
            }
        });
    }

    /**
     * This one switch sets both the panel and the downloading flag, so hiding the panel also ends
     * the download state.
     */
    private void showSavingView(boolean show) {
        if (show) {
            if (savingView == null) {
                initViews();
            }
            savingView.setVisibility(View.VISIBLE);
            statusText.setText("正在保存");
            progressBar.setProgress(0);
        } else {
            if (savingView != null) {
                savingView.setVisibility(View.GONE);
                statusText.setText("");
            }
        }

        downloading = show;
    }

    private void initViews() {
        // The panel is inflated from its stub the first time. After inflation the stub leaves the
        // hierarchy, so the layout id is looked up instead.
        ViewStub viewStub = view.findViewById(ResourceIds.IdRes.video_save_stub);
        if (viewStub != null) {
            savingView = viewStub.inflate();
        } else {
            savingView = view.findViewById(ResourceIds.IdRes.video_save_layout);
        }
        progressBar = savingView.findViewById(ResourceIds.IdRes.video_save_progress);
        statusText = savingView.findViewById(ResourceIds.IdRes.video_save_text);
    }

    /**
     * Does nothing until the panel has been inflated.
     */
    private void updateProgress2(int progress) {
        if (savingView == null) {
            return;
        }
        statusText.setText("正在保存 " + progress + "%");
        // The animated two-argument setProgress exists only from API 24, so older versions set the
        // value directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
        logDebug("updateProgress():" + progress);
    }

    private void applyWaterMark(final String tempVideoPath, final String nickName, final long roomId) {
        // The result is boxed so it can travel as the object of message 49.
        Boolean makeSuccess = makeWaterMarkedVideo(tempVideoPath, nickName, roomId);
        getHandler().sendMessage(Delegate.createMessageWithObject(49, makeSuccess));
    }

    public Handler getHandler() {
        if (handler == null) {
            // SaveHandler holds the delegate weakly and runs on the main looper, so messages sent
            // from download or worker threads update views on the main thread.
            handler = new SaveHandler(this);
        }
        return handler;
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // When idle there is nothing to stop or delete.
        if (!downloading) {
            return ;
        }
        if (!TextUtils.isEmpty(fileName)) {
            // Marks the download record keyed by fileName.
            LogManager.getInstance().setIntValue(fileName, 14);
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        // Any watermark job is stopped as well, whichever stage is running.
        FXWaterMarkTools.filterForceStopVideo();
        final boolean wasDownloading = downloading;
        // Deleting files runs on the thread pool so the caller does not wait on disk work.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!wasDownloading) {
                    return;
                }
                if (!StringUtils2.isEmpty(videoSavePath)) {
                    FileUtils.deleteSubFiles(videoSavePath);
                }
                if (!StringUtils2.isEmpty(tempVideoPath)) {
                    FileUtils.deleteSubFiles(tempVideoPath);
                }
                if (!StringUtils2.isEmpty(waterMarkPath)) {
                    FileUtils.deleteSubFiles(waterMarkPath);
                }
            }
        });
        // The panel is hidden and downloading is cleared on the calling thread, before the
        // deletions finish.
        showSavingView(false);
    }


    /**
     * 生成有水印的视频
     */
    private boolean makeWaterMarkedVideo(String tempVideoPath, String nickName, long roomId) {
        if (TextUtils.isEmpty(tempVideoPath)) {
            return false;
        }

        // The watermark image always goes to the same cache file name, so every save reuses that
        // file.
        waterMarkPath = getWaterMarkPath();
        Bitmap bitmap = CacheUtils.loadStarBitmap(getContext(), nickName, String.valueOf(roomId));
        // Without a star bitmap, the downloaded file is deleted and the save fails.
        if (bitmap == null || bitmap.isRecycled()) {
            logDebug("生成水印图片失败");
            FileUtils.deleteSubFiles(tempVideoPath);
            return false;
        }
        BitmapUtils.saveBitmap(bitmap, waterMarkPath, Bitmap.CompressFormat.PNG, 100);
        // The output goes to the screen-record directory under the same unique fileName, and
        // videoPath mirrors it for openSavedVideo.
        videoSavePath = FAConstant.SCREEN_RECORD_PATH + File.separator + fileName + ".mp4";
        videoPath = videoSavePath;//这个视频路径和视频保存路径 保持一致
        // Polling starts before the blocking watermark call and is removed after that call and the
        // album step.
        getHandler().postDelayed(progressRunnable, 500);
        boolean msgSucc = FXWaterMarkTools.filterVideoWaterMark(tempVideoPath, waterMarkPath,
                videoSavePath, 20, 40);
        // The album entry uses the width, height and duration given to show; a null return from
        // addVideoToAlbum counts as failure.
        if (msgSucc) {
            msgSucc = MediaStorageUtils.addVideoToAlbum(getContext(),
                    FAConstant.SCREEN_RECORD_PATH, fileName + ".mp4",
                    FAStoragePathUtil.getVideoDir(), 0L, videoWidth, videoHeight, videoDuration, true) != null;
        }
        // handler is non-null here because getHandler created it above.
        handler.removeCallbacks(progressRunnable);
        if (!TextUtils.isEmpty(tempVideoPath) && !TextUtils.isEmpty(videoSavePath)
                && !TextUtils.isEmpty(waterMarkPath)) {
            logDebug("tempVideoPath:" + tempVideoPath + " videoSavePath:" + videoSavePath +
                    " waterMarkPath:" + waterMarkPath + " 视频加水印是否成功:" + msgSucc);
        }
        // A failed run removes the partial output; the downloaded file and the watermark image are
        // removed either way.
        if (!msgSucc) {
            FileUtils.deleteSubFiles(videoSavePath);
        }
        FileUtils.deleteSubFiles(tempVideoPath);
        FileUtils.deleteSubFiles(waterMarkPath);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return msgSucc;
    }

    /**
     * 是否显示下载提示
     */
    public boolean showDownloadTipIfNeeded() {
        // The tip shows only during a download and only once, since the stored key changes from 0
        // to 1 after the first showing. A true return tells the caller the tip has taken over.
        int needTipHys = (int) SpUtils.get(getActivity(), "KEY_SHOW_VIDEO_DOWNLOAD_TIP", 0);
        if (downloading && needTipHys == 0) {
            showCancelDialog();
            SpUtils.put(getContext(), "KEY_SHOW_VIDEO_DOWNLOAD_TIP", 1);
            return true;
        }
        return false;
    }

    /**
     * 取消弹窗
     */
    public void showCancelDialog() {
        DialogUtils.showConfirmDialog(getActivity(), "", "即将下载成功，是否要取消下载？",
                "取消下载", "继续下载", true, false, new DialogUtils.DialogCallback() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        // Confirming cancels, cleans up and closes the activity; the other button
                        // leaves the download running.
                        cancelDownload();
                        dialog.dismiss();
                        getActivity().finish();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }
                });
    }

    /**
     * On success the bar shows 100%, the panel hides 500 ms later through message 41, and the
     * saved video opens; on failure the panel hides at once.
     */
    private void onSaveFinished(boolean save) {
        FxToast.showToast(getActivity(), save ? "成功保存到相册" : "保存失败", 1);
        downloading = false;
        if (save) {
            updateProgress2(100);
            getHandler().sendMessageDelayed(Delegate.createMessageWithObject(41, false), 500);
            openSavedVideo();
        } else {
            showSavingView(false);
        }
    }

    private void openSavedVideo() {
        DisplayUtils.showVideoDetail(activity, videoPath, 0L, roomSource, sourceType, dynamicId);
    }

    /**
     * 构造文件目录及文件路径
     *
     * @param fileName 文件名
     */
    public static String buildFilePath(String fileName) {
        String path = CacheUtils.getCacheDir();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // If the last path segment contains a dot it is treated as a file and its parent directory
        // is used; for example, "/cache/x/a.tmp" gives "/cache/x/". The result always ends in a
        // slash before the file name.
        File file = path.lastIndexOf("/") < path.lastIndexOf(".") ? new File(dir.getParent()) : dir;
        path = file.getPath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path + fileName;
    }

    /**
     * Uses the same directory rule as buildFilePath, with a fixed file name.
     */
    private static String getWaterMarkPath() {
        String path = CacheUtils.getCacheDir();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = path.lastIndexOf("/") < path.lastIndexOf(".") ? new File(dir.getParent()) : dir;
        path = file.getPath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path + "fx_water_mark.png";
    }

    public static class SaveHandler extends Handler {
        private WeakReference<VideoSaveDelegate> delegateRef;

        public SaveHandler(VideoSaveDelegate delegate) {
            super(Looper.getMainLooper());
            delegateRef = new WeakReference<VideoSaveDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the delegate has been collected are ignored.
            VideoSaveDelegate delegate = delegateRef.get();
            if (delegate == null) return;
            switch (msg.what) {
                case 41://保存动画显示的
                    delegate.showSavingView((Boolean) msg.obj);
                    break;
                case 48://下载进度
                case 50://加水印进度
                    delegate.updateProgress2((int) msg.obj);
                    break;
                case 49://保存结果
                    delegate.onSaveFinished((Boolean) msg.obj);
                default:
                    break;
            }
        }
    }
}
