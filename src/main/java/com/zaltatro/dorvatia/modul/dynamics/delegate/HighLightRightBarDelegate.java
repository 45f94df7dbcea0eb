/*
 * Runs the right-hand action bar of a highlight video: the like, comment and download buttons and
 * their counts. A like tap changes the item at once and tells the DynamicPlayCallback.
 * DynamicLikeStatEvent later confirms that change or rolls it back. A download runs in three
 * stages. FAFileDownloadScheduler fetches the video into the cache directory, filling the bar to
 * 30. A ThreadPool worker then stamps the star's watermark bitmap onto it and adds the result to
 * the album, filling the bar from 30 to 100. Results come back through the main-looper handler as
 * SAVE_RESULT and UPDATE_PROGRESS messages, and the downloading flag gates start, cancel and the
 * exit dialog.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.download.DownloadTask;
import com.zaltatro.common.download.FAFileDownloadScheduler;
import com.zaltatro.common.player.fxplayer.hardware.HardwareSupportCheck;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.famediatool.watermark.FXWaterMarkTools;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;
import com.zaltatro.dorvatia.allinone.watch.dynamic.DynamicPlayCallback;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.modul.dynamics.ui.HighLightListPlayActivity;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;
import com.zaltatro.dorvatia.utils.CacheUtils;

import java.io.File;

/**
 * bindView must run before setItem, toggleLike or any download step, because those write to the
 * bound views without null checks.
 */
public class HighLightRightBarDelegate extends Delegate implements View.OnClickListener {

    private View containerView;
    private TextView likeCountView;
    private View commentButton;
    private TextView commentCountView;
    private ImageView likeButton;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView downloadText;

    private View downloadButton;
    /**
     * True from startDownload until success, failure, stop or cancel resets it. While true, a
     * second startDownload is refused, and cancelDownload and showDownloadTipIfNeeded act only
     * when it is set.
     */
    private boolean downloading = false;
    private ImageView badgeView;

    /**
     * SAVE_RESULT messages carry a Boolean outcome, and UPDATE_PROGRESS messages carry an Integer
     * progress value for the bar.
     */
    private static final int SAVE_RESULT = 49;
    private static final int UPDATE_PROGRESS = 50;
    /**
     * Bound to the main looper, so worker threads reach the views only by sending it messages. The
     * progress poller is also posted here.
     */
    private Handler handler;
    // polls the watermark filter; its progress fills the range from 30 to 100
    private Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            // Polling does nothing without progressCallback, so saveVideoToAlbum must create that
            // callback before the worker posts this runnable.
            if (progressCallback != null) {
                // For example, 35 of 70 filter steps gives 35 * 70 / 70 + 30 = 65, and a finished
                // filter gives exactly 100.
                int i = (int) (FXWaterMarkTools.filterQueryFilterProgressCurrent()
                        * 70L / FXWaterMarkTools.filterQueryFilterProgressAll() + 30L);
                AppLog.debug("HighLightRightBarDelegate", "the water filterQueryFilterProgressCurrent : " + FXWaterMarkTools.filterQueryFilterProgressCurrent());
                AppLog.debug("HighLightRightBarDelegate", "the water filterQueryFilterProgressAll : " + FXWaterMarkTools.filterQueryFilterProgressAll());
                AppLog.debug("HighLightRightBarDelegate", "the water progress : " + i);
                progressCallback.onProgress(i);
                // Reposting stops once 100 is reached. processWatermarkVideo also removes the
                // runnable when the filter call returns.
                if (i < 100) {
                    handler.postDelayed(progressPoller, 500L);
                }
            }
        }
    };

    /**
     * The entry shown by this bar, set through setItem. Its ids, counts and like state are changed
     * in place by the like logic.
     */
    private DynamicsDetailEntity.DynamicsItem item;
    private FAFileDownloadScheduler downloadScheduler;
    /**
     * The base name of the current download, with a timestamp suffix. It is both the scheduler's
     * task key and the .mp4 file name.
     */
    private String videoName;
    /**
     * The raw downloaded file in the cache directory. It is deleted after watermarking or on
     * cancel.
     */
    private String downloadPath;
    /**
     * The star's nickname and room id are copied from the item when the download completes, then
     * used on the worker thread to load the watermark bitmap.
     */
    private String starNickName;
    private long starRoomId;
    /**
     * The watermarked output file under SCREEN_RECORD_PATH. savedVideoPath keeps the same value
     * for reportVideoSave.
     */
    private String tempVideoPath;
    private DynamicPlayCallback actionListener;
    private String savedVideoPath;

    /**
     * The PNG of the watermark bitmap written to the cache directory. It is deleted once the
     * filter has run.
     */
    private String watermarkPath;
    private ProgressCallback progressCallback;

    public HighLightRightBarDelegate(Activity activity, DynamicPlayCallback actionListener) {
        super(activity);
        this.actionListener = actionListener;
        // Both branches first check isActivityUnavailable, so results that arrive after the
        // activity is gone leave the views untouched.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // On true the bar shows 100, the finished state and a saved report. On false the
                // bar returns to the idle download label. A toast shows either outcome.
                if (!isActivityUnavailable() && msg.what == SAVE_RESULT && (msg.obj instanceof Boolean)) {
                    FxToast.showMessage(getActivity7(), (Boolean) msg.obj ? "成功保存到相册" : "保存失败", 1);
                    if ((Boolean) msg.obj) {
                        updateProgress(100);
                        onDownloadSuccess();
                        reportVideoSave();
                    } else {
                        setDownloading(false);
                    }
                }

                // Progress from both the download and the watermark stages reaches the bar only
                // through this branch.
                if (!isActivityUnavailable() && msg.what == UPDATE_PROGRESS && (msg.obj instanceof Integer)) {
                    int i = (Integer) msg.obj;
                    updateProgress(i);
                }

            }
        };
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        bindViews(view);
    }

    /**
     * With a null view nothing is bound, and every later method that touches these fields would
     * then fail.
     */
    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        containerView = view.findViewById(ResourceIds.ViewIds.rightBarContainer);
        likeCountView = (TextView) view.findViewById(ResourceIds.ViewIds.likeCount);
        commentButton = view.findViewById(ResourceIds.ViewIds.commentButton);
        commentCountView = (TextView) view.findViewById(ResourceIds.ViewIds.commentCount);
        badgeView = (ImageView) view.findViewById(ResourceIds.ViewIds.badge);
        likeButton = (ImageView) view.findViewById(ResourceIds.ViewIds.likeButton);
        downloadButton = view.findViewById(ResourceIds.ViewIds.downloadButton);
        downloadText = (TextView) view.findViewById(ResourceIds.ViewIds.downloadText);
        progressBar = (ProgressBar) view.findViewById(ResourceIds.ViewIds.downloadProgress);
        statusText = (TextView) view.findViewById(ResourceIds.ViewIds.downloadStatus);

        likeButton.setOnClickListener(this);
        // The badge stays hidden here, and nothing else in this class shows it.
        badgeView.setVisibility(View.GONE);
        commentButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        downloadText.setText("下载");

        // Downloading is offered only outside the embedded and lite hosts, when the
        // watermark-download flag is on and HardwareSupportCheck reports AVC (H.264) support.
        if (AppRuntime.isEmbeddedHost() || !FAConstant.isGameVideoDownloadWithWatermark()
                || !HardwareSupportCheck.isSupport(MediaFormat.MIMETYPE_VIDEO_AVC, true) || AppRuntime.isLiteHost()) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // A click is dropped when ClickThrottle refuses it, so repeated taps do not start two
        // likes or downloads.
        if (!ClickThrottle.tryAcquire1000ms())
            return;
        if (v.getId() == ResourceIds.ViewIds.likeButton) {
            // A button tap passes fromGesture false, which is the only path in toggleLike that can
            // remove a like.
            toggleLike(0, 0, false);
        } else if (v.getId() == ResourceIds.ViewIds.commentButton) {
            if (actionListener != null && item != null) {
                actionListener.onCommentClick(item);
            }
        } else if (v.getId() == ResourceIds.ViewIds.downloadButton) {
            // The download starts only from onAccept, so it never begins without storage
            // permission.
            PermissionHelper.requestStoragePermission(getActivity7(), new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    startDownload();
                }
            });
        }

    }

    private void startDownload() {
        if (downloading) {
            return;
        }
        // Reads item.kugouId, so setItem must have supplied an item before a download click.
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_highlight_video_download_click.getKey(), "", String.valueOf(item.kugouId));
        // The flag is raised before the URL checks. The empty-URL branch below clears it again
        // through setDownloading(false).
        downloading = true;
        progressBar.setProgress(0);
        if (downloadScheduler == null) {
            downloadScheduler = new FAFileDownloadScheduler();
        }
        // The horizontal video URL is used first, and the vertical one only when it is empty.
        String url = item.highDetail.horizontalVideoUrl;
        if (StringUtils2.isEmpty(url)) {
            url = item.highDetail.verticalVideoUrl;
        }
        if (StringUtils2.isEmpty(url)) {
            setDownloading(false);
            return;
        }
        // For example, ".../clip01.mp4" gives "clip01", and after the suffix below it becomes
        // "clip01-" followed by the current millis.
        videoName = url.substring(url.lastIndexOf('/') + 1);
        if (!StringUtils2.isEmpty(videoName) && videoName.contains(".")) {
            videoName = videoName.substring(0, videoName.lastIndexOf('.'));
        }
        // A URL ending in '/' leaves an empty name, so the absolute value of the URL's hash code
        // is used instead.
        if (StringUtils2.isEmpty(videoName)) {
            videoName = String.valueOf(Math.abs(url.hashCode()));
        }
        // The timestamp gives each download of the same URL its own key and file, so repeated
        // saves do not collide.
        videoName = videoName + "-" + System.currentTimeMillis();
        downloadPath = getDownloadPath(videoName + ".mp4");
        // The key is the same videoName that cancelDownload passes to the scheduler.
        DownloadTask task = new DownloadTask.Builder().key(videoName).url(url).path(downloadPath).build();

        setDownloading(true);
        progressBar.setProgress(0);
        downloadScheduler.download(task, new FAFileDownloadScheduler.DownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
                AppLog.debug("HighLightRightBarDelegate", "onStart");
            }

            @Override
            public void onStop() {
                super.onStop();
                // A stop and an error both return the bar to the idle label and clear the flag,
                // which lets a new download start.
                setDownloading(false);
            }

            @Override
            public void onProgress(long downloadedSize, long sizeSum) {
                super.onProgress(downloadedSize, sizeSum);
                // the download covers the first 30 percent of the progress bar
                int i = (int) (downloadedSize * 30 / sizeSum);
                // For example, 512 of 1024 bytes gives 15.
                updateProgress(i);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                AppLog.debug("HighLightRightBarDelegate", "onComplete");
                // These are copied here, before the worker starts, because processWatermarkVideo
                // builds the watermark from them.
                starNickName = item.starInfo.nickName;
                starRoomId = item.starInfo.roomId;
                saveVideoToAlbum(downloadPath);
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                setDownloading(false);
            }
        });

    }

    /**
     * From API 24 (N) the bar animates to the new value. Older versions set it directly.
     */
    private void updateProgress(int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(i, true);
        } else {
            progressBar.setProgress(i);
        }
        AppLog.debug("HighLightRightBarDelegate", "onProgressUpdate , progress :" + i);
    }

    /**
     * Stops each stage in turn: the scheduler task by its key, the poller and the watermark
     * filter. It then deletes the temporary, downloaded and watermark files.
     */
    public void cancelDownload() {
        if (!downloading) {
            return;
        }
        if (downloadScheduler != null && !TextUtils.isEmpty(videoName))
            downloadScheduler.cancel(videoName);
        handler.removeCallbacks(progressPoller);
        FXWaterMarkTools.filterForceStopVideo();
        final boolean wasDownloading = downloading;
        // File deletion runs on a ThreadPool worker, not on the calling thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (wasDownloading) {
                    if (!StringUtils2.isEmpty(tempVideoPath))
                        FileUtils.deleteSubFiles(tempVideoPath);
                    if (!StringUtils2.isEmpty(downloadPath))
                        FileUtils.deleteSubFiles(downloadPath);
                    if (!StringUtils2.isEmpty(watermarkPath))
                        FileUtils.deleteSubFiles(watermarkPath);
                }
            }
        });
        // The UI returns to idle at once, without waiting for the deletions to finish.
        setDownloading(false);
    }

    /**
     * The callback is created once and reused. It forwards poller values to the handler as
     * UPDATE_PROGRESS messages.
     */
    private void saveVideoToAlbum(String filePath) {
        if (progressCallback == null) {
            progressCallback = new ProgressCallback() {
                @Override
                public void onProgress(int progress) {
                    if (handler != null)
                        handler.sendMessage(Delegate.createMessageWithObject(UPDATE_PROGRESS, progress));
                }
            };
        }

        // Watermarking and the album insert run on a worker thread. Only the Boolean result
        // returns to the main thread, as SAVE_RESULT.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Boolean b = processWatermarkVideo(filePath);
                if (handler != null)
                    handler.sendMessage(Delegate.createMessageWithObject(SAVE_RESULT, b));
            }
        });

    }

    /**
     * Runs on a worker thread. It returns true only when the watermark filter succeeds and
     * MediaStorageUtils returns a non-null result for the album insert.
     */
    private boolean processWatermarkVideo(String downloadPath) {
        if (TextUtils.isEmpty(downloadPath)) {
            return false;
        }
        watermarkPath = getWatermarkPath();
        // Without a usable star bitmap no watermark can be made, so the downloaded file is deleted
        // and the save fails.
        Bitmap starWaterMarkBitmap = CacheUtils.loadStarBitmap(getContext2(), starNickName, String.valueOf(starRoomId));
        if (starWaterMarkBitmap == null || starWaterMarkBitmap.isRecycled()) {
            FileUtils.deleteSubFiles(downloadPath);
            return false;
        }
        // The bitmap is written to disk as a lossless PNG, because the filter takes the watermark
        // as a file path.
        BitmapUtils.saveBitmap(starWaterMarkBitmap, watermarkPath, Bitmap.CompressFormat.PNG, 100);
        boolean b = false;

        // The output name matches the name given to addVideoToAlbum below, because that call
        // locates the file by directory and name.
        tempVideoPath = FAConstant.SCREEN_RECORD_PATH + File.separator + videoName + ".mp4";
        savedVideoPath = tempVideoPath;
        // Polling begins 500 ms later and runs alongside the filter call below. The filter's
        // return marks the end of the polled work.
        handler.postDelayed(progressPoller, 500L);
        b = FXWaterMarkTools.filterVideoWaterMark(downloadPath, watermarkPath, tempVideoPath, 20, 40);
        if (b) {
            b = MediaStorageUtils.addVideoToAlbum(getContext2(), FAConstant.SCREEN_RECORD_PATH, videoName + ".mp4",
                    FAStoragePathUtil.getVideoDir(), 0L, 0, 0, 0L, true) != null;
        }
        // Polling stops here in every outcome, before any cleanup.
        handler.removeCallbacks(progressPoller);
        if (!b) {
            // A failed run drops its output. In both outcomes the download and watermark PNG are
            // deleted below, and the bitmap is recycled.
            FileUtils.deleteSubFiles(tempVideoPath);
        }
        FileUtils.deleteSubFiles(downloadPath);
        FileUtils.deleteSubFiles(watermarkPath);
        if (starWaterMarkBitmap != null && !starWaterMarkBitmap.isRecycled()) {
            starWaterMarkBitmap.recycle();
        }
        return b;
    }

    /**
     * The callback supplies the source, scene and extra values reported with the saved path.
     * Without a callback nothing is reported.
     */
    private void reportVideoSave() {
        if (actionListener != null)
            DisplayUtils.notifyVideoSaved(activity, savedVideoPath, 0L, actionListener.getSource(), actionListener.getScene(), actionListener.getExtra());
    }

    /**
     * Returns a fixed file name in the cache directory, so each run overwrites the same PNG.
     */
    private String getWatermarkPath() {
        String cacheDir = CacheUtils.getCacheDir();
        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        // If the last '.' comes after the last '/', the cache path is treated as a file and its
        // parent is used. For example, "/c/x.tmp" gives "/c/" and the result
        // "/c/fx_water_mark.png".
        if (cacheDir.lastIndexOf("/") < cacheDir.lastIndexOf(".")) {
            cacheDirFile = new File(cacheDirFile.getParent());
        }
        String path = cacheDirFile.getPath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path + "fx_water_mark.png";
    }

    /**
     * Builds the cache path in the same way as getWatermarkPath. For example, "/c" and
     * "clip01-5.mp4" give "/c/clip01-5.mp4".
     */
    private String getDownloadPath(String str) {
        String cacheDir = CacheUtils.getCacheDir();
        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        if (cacheDir.lastIndexOf("/") < cacheDir.lastIndexOf(".")) {
            cacheDirFile = new File(cacheDirFile.getParent());
        }
        String path = cacheDirFile.getPath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path + str;
    }

    /**
     * Shows a full bar with the finished status text. Clearing the flag lets a new download start.
     */
    private void onDownloadSuccess() {
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_highlight_video_download_sucess.getKey(), "", String.valueOf(item.kugouId));
        progressBar.setProgress(100);
        downloadText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("已下载");
        downloading = false;
    }

    /**
     * The true branch shows the bar and the in-progress status. The false branch restores the
     * download label and hides both.
     */
    private void setDownloading(boolean downloading) {
        if (downloading) {
            downloadText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("下载中");
        } else {
            downloadText.setText("下载");
            downloadText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
        this.downloading = downloading;
    }

    /**
     * Must be called after bindView with a non-null item. It shows the comment count directly and
     * the like state through refreshLikeState.
     */
    public void setItem(DynamicsDetailEntity.DynamicsItem item) {
        this.item = item;
        refreshLikeState();
        commentCountView.setText(NumberFormatUtils.formatCount(item.commentCnt));
    }

    /**
     * Shrinks the button to 0.4 scale and back on both axes over 400 ms. The liked icon is set
     * only when the animation ends.
     */
    private void playLikeAnimation() {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(likeButton,
                "scaleX", 1f, 0.4f, 1f).setDuration(400);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(likeButton,
                "scaleY", 1f, 0.4f, 1f).setDuration(400);

        AnimatorSet likeButtonAnimSet = new AnimatorSet();
        likeButtonAnimSet.play(scaleXAnim).with(scaleYAnim);
        likeButtonAnimSet.start();
        likeButtonAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (likeButton != null) {
                    likeButton.setImageResource(ResourceIds.TabIconRes.likedIcon);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Checks run in order: network, then item and callback, then login. Each failure returns
     * before any state changes.
     */
    public void toggleLike(float x, float y, boolean fromGesture) {
        if (!AppFacade.isNetworkConnected()) {
            FxToast.show(getActivity7(), ResourceIds.StringIds.networkUnavailable);
            return;
        }
        if (item == null || actionListener == null) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            AppRouter.startLogin(getContext2());
            return;
        }
        // A gesture also needs the host activity to be a HighLightListPlayActivity, because it
        // draws the animation at the touch point.
        if (fromGesture) {
            ((HighLightListPlayActivity) getActivity7()).showLikeAnimation(new PointF(x, y));
            // An item that is already liked only replays the button animation; the like itself is
            // not repeated.
            if(item.isLike == 1) {
                playLikeAnimation();
            }
        }

        // The like is applied at once: the count rises by one, the icon animates, and the callback
        // is told. The server result arrives later as a DynamicLikeStatEvent.
        if (item.isLike == 0) {
            if (!TextUtils.isEmpty(item.id)) {
                item.likeCnt += 1;
                likeCountView.setText(NumberFormatUtils.formatCount(item.likeCnt));
                item.isLike = 1;
                playLikeAnimation();
                actionListener.onLikeChanged(item);
                // The last argument records the action: "1" for a like and "2" for an unlike.
                StatisticsEvents.onEvent(getContext2(), "fx_highlight_video_like_click", String.valueOf(item.kugouId), "1");
            }

        } else if (item.isLike == 1) {
            // a gesture only likes, it never takes a like back
            if (!fromGesture) {
                if (!TextUtils.isEmpty(item.id)) {
                    // The count is kept from going below zero when a like is removed.
                    if (item.likeCnt > 0) {
                        item.likeCnt -= 1;
                    }
                    likeButton.setImageResource(ResourceIds.TabIconRes.unlikedIcon);
                    likeCountView.setText(NumberFormatUtils.formatCount(item.likeCnt));
                    item.isLike = 0;
                    actionListener.onLikeChanged(item);
                    StatisticsEvents.onEvent(getContext2(), "fx_highlight_video_like_click", String.valueOf(item.kugouId), "2");
                }
            }
        }
    }

    /**
     * Only events whose dynamicId matches the shown item are applied. The views are always
     * refreshed from the item at the end.
     */
    public void onEventMainThread(DynamicLikeStatEvent event) {
        if (!TextUtils.isEmpty(event.dynamicId) && item != null && event.dynamicId.equals(item.id)) {
            // A count update replaces the local like count and does not touch the like state.
            if (event.isCountUpdate) {
                item.likeCnt = event.likeCount;
            } else if (event.success) {
                // On success the local state is flipped to match the server's state. If both
                // already say liked, a toast reports that the video was already liked.
                if (event.likeState != item.isLike) {
                    toggleLikeState();
                } else if (item.isLike == 1) {
                    likeButton.setImageResource(ResourceIds.TabIconRes.likedIcon);
                    FxToast.show(getActivity7(), ResourceIds.StringIds.alreadyLiked);
                }
            } else {
                // the request failed: roll back the optimistic change
                if (event.likeState == item.isLike) {
                    // For example, a like taken from 10 to 11 that fails with likeState 1 flips
                    // back to unliked at 10.
                    toggleLikeState();
                }
                FxToast.show((Context) getActivity7(), ResourceIds.StringIds.likeFailed);
            }
            refreshLikeState();
        }

    }

    public void onEventMainThread(CommentCountEvent event) {
        // Negative counts are ignored.
        if (!TextUtils.isEmpty(event.dynamicId) && item != null && event.dynamicId.equals(item.id) && event.commentCount >= 0) {
            item.commentCnt = event.commentCount;
            refreshCommentCount();
        }
    }

    /**
     * Flips isLike and moves likeCnt by one to match. It does not touch the views, so callers
     * refresh them afterwards.
     */
    private void toggleLikeState() {
        if (item.isLike == 1) {
            item.likeCnt -= 1;
            item.isLike = 0;
        } else {
            item.likeCnt += 1;
            item.isLike = 1;
        }
    }

    private void refreshCommentCount() {
        commentCountView.setText(NumberFormatUtils.formatCount(item.commentCnt));
    }

    private void refreshLikeState() {
        // With an empty id the views are not updated.
        if (TextUtils.isEmpty(item.id)) {
            return;
        }
        if (item != null) {
            likeButton.setImageResource(item.isLike == 1 ? ResourceIds.TabIconRes.likedIcon : ResourceIds.TabIconRes.unlikedIcon);
            likeCountView.setText(NumberFormatUtils.formatCount(item.likeCnt));
        }
    }

    /**
     * The dialog is shown at most once: the stored flag is set as soon as it appears. A true
     * return tells the caller the dialog is now open.
     */
    public boolean showDownloadTipIfNeeded() {
        int isShowDownloadTip = SpUtils.get(getActivity7(), "KEY_IS_SHOW_DOWNLOAD_TIP", 0);
        if (downloading && isShowDownloadTip == 0) {
            showCancelDownloadDialog();
            SpUtils.put(getContext2(), "KEY_IS_SHOW_DOWNLOAD_TIP", 1);
            return true;

        } else {
            return false;
        }
    }

    public void showCancelDownloadDialog() {
        // The confirm button cancels the download and finishes the activity. The other button
        // closes the dialog and lets the download continue.
        DialogUtils.showDialog(getActivity7(), "", "即将下载成功，是否要取消下载？", "取消下载", "继续下载", true, false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                cancelDownload();
                dialog.dismiss();
                getActivity7().finish();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });
    }

    /**
     * Receives progress values on the 0 to 100 scale used by the bar.
     */
    public interface ProgressCallback {
        void onProgress(int progress);
    }

}
