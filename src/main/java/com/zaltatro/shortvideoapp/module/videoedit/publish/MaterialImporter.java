/*
 * Helpers that bring a single video material into the edit page. downloadFile uses a temp
 * directory named from the login time and hands a LogRecord to LogManager unless the target file
 * already exists. Both import entry points check publish permission, then start editing at once if
 * the recorder is initialised, or defer the start through a recorder callback. Each edit start
 * merges a one-item material list into the session's root folder and, on success, launches the
 * edit page with its own extras flag. probeMaterial fills times and dimensions from Ffprobe.
 */
package com.zaltatro.shortvideoapp.module.videoedit.publish;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.route.module.shortvideo.IClippingVideoUtil;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecorderEntranceHelper;
import com.zaltatro.shortvideo.common.base.EditPageLauncher;
import com.zaltatro.shortvideo.common.utils.VideoImportUtil;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.Ffprobe;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.MediaInfo;
import com.zaltatro.shortvideo.song.entity.ClipResult;
import com.zaltatro.shortvideo.utils.ShortVideoPermissionHelper;
import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;

import java.io.File;
import java.util.ArrayList;

/**
 * 素材导入工具类
 *
 */
public class MaterialImporter {

    /**
     * 判断当前数量是否已达到最小值
     */
    public static boolean hasEnoughStorage() {
        // Compares LogManager's current count with its minimum value and is true once the count
        // reaches or passes it; for example, count 5 with minimum 5 gives true.
        return LogManager.getInstance().getCount() >= LogManager.getInstance().getMinValue();
    }

    /**
     * 获取临时目录，未登录时返回 null
     */
    public static File getTempDir() {
        File file = null;
        if (SessionState.isLoggedIn()) {
            long timestamp = SessionState.getLoginTime();
            // The folder is keyed by login time, appended directly to the configured prefix, so
            // each login gets its own folder.
            String path = RemoteConfig.SHORT_VIDEO_COVER_DIR + timestamp;
            file = new File(path);
            // A plain file at this path is deleted first so that mkdirs can create the directory
            // there.
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * 在临时目录下生成目标路径；文件已存在时直接回调，否则提交任务
     */
    public static String downloadFile(String url, String fileName, String taskId, DownloadManager.DownloadListener2 callback, boolean async) {
        File tempDir = getTempDir();
        // Without a temp dir, meaning the user is not logged in, this returns an empty string and
        // never invokes the callback.
        if (tempDir == null) return "";

        String destPath = tempDir.getAbsolutePath() + File.separator + fileName;
        // The format is the text after the last dot of the URL's last path segment; a segment with
        // no dot or ending in one yields an empty format, which falls back to mp4. Example:
        // ".../clip.mov" gives "mov".
        String lastSegment = Uri.parse(url).getLastPathSegment();
        int idx = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
        String format = "";
        if (idx >= 0 && idx < lastSegment.length() - 1) {
            format = lastSegment.substring(idx + 1);
        }

        File destFile = new File(destPath);
        // The record key joins url, fileName and taskId with underscores; for example, url u, name
        // a.mp4 and task 7 give u_a.mp4_7.
        LogRecord record = new LogRecord(url, fileName, destPath, url + "_" + fileName + "_" + taskId,
                TextUtils.isEmpty(format) ? "mp4" : format, false, false, 0);

        // An existing target counts as done: the callback gets onTaskSuccess synchronously and
        // LogManager is not called, so repeated calls with the same fileName reuse the file.
        if (destFile.exists()) {
            if (callback != null) {
                callback.onTaskSuccess(record);
            }
        } else if (async) {
            LogManager.getInstance().logAsync(record, callback);
        } else {
            LogManager.getInstance().log(record, callback);
        }

        // The path is returned at once, before any queued task finishes, so the file may not exist
        // yet.
        return destPath;
    }

    /**
     * 使用短视频ID开始编辑
     */
    public static void importWithShortVideoId(final Activity activity,
                                              final ImportMaterial material,
                                              final String shortVideoId,
                                              final ImportCallback callback) {
        // Without permission this returns silently, and the callback gets neither onSuccess nor
        // onFail.
        if (!ShortVideoPermissionHelper.checkPublishPermission(activity)) {
            return;
        }
        // If the recorder is not initialised yet, the edit start is queued on a recorder callback
        // and runs when that fires, so this method may return before anything happens.
        if (WebIPCUtil.isRecorderInit()) {
            startEditWithShortVideoId(activity, material, shortVideoId, callback);
        } else {
            WebIPCUtil.addRecorderCallback(new RecorderEntranceHelper.RecorderEntranceCallback() {
                @Override
                public void onCallback() {
                    startEditWithShortVideoId(activity, material, shortVideoId, callback);
                }
            });
        }
    }

    /**
     * 使用会话开始编辑
     */
    public static void importWithSession(final Activity activity,
                                         final ImportMaterial material,
                                         final RecordSession recordSession,
                                         final ImportCallback callback) {
        // A null session is checked here as non-multi-video mode, but startHighlightEdit then
        // returns early on it without calling the callback.
        boolean hasPermission = ShortVideoPermissionHelper.checkPublishPermissionForMode(activity,
                recordSession != null && recordSession.isMultiVideoPublishMode());
        if (!hasPermission) {
            return;
        }
        if (WebIPCUtil.isRecorderInit()) {
            startHighlightEdit(activity, material, recordSession, callback);
        } else {
            WebIPCUtil.addRecorderCallback(new RecorderEntranceHelper.RecorderEntranceCallback() {
                @Override
                public void onCallback() {
                    startHighlightEdit(activity, material, recordSession, callback);
                }
            });
        }
    }

    /**
     * Obtains a new session from SessionManager, sets its material source and short video id, and
     * merges the material into that session's root folder before the edit page opens.
     */
    public static void startEditWithShortVideoId(final Context context,
                                                 final ImportMaterial material,
                                                 final String shortVideoId,
                                                 final ImportCallback callback) {
        final ArrayList<ImportMaterial> materials = new ArrayList<>();
        if (material == null) {
            return;
        }
        materials.add(material);
        final RecordSession recordSession = SessionManager.getInstance().obtainSession(10);
        recordSession.setMaterialSource(2);
        recordSession.setShortVideoId(shortVideoId);
        // The merge receives the one-item list with count 1 and a fixed string, and both success
        // and failure arrive through the ClippingCallback.
        VideoImportUtil.mergeVideos(context, recordSession.getRootFolder(), materials, 1, "\u52a0\u8f7d\u7d20\u6750", new IClippingVideoUtil.ClippingCallback() {
            @Override
            public void onClipSuccess(ClipResult result) {
                recordSession.videoEditSource = 1;
                Bundle extras = new Bundle();
                extras.putBoolean("extra_type_video_cover", true);
                // The same materials list given to the merge is passed to the edit page, with
                // extra_type_video_cover marking this entry path.
                EditPageLauncher.launch(context, recordSession, materials, null, 1, null, extras);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onClipFail() {
                // On failure a fixed toast is shown and onFail follows; no edit page is launched.
                FxToast.show(context, "\u5408\u6210\u5931\u8d25");
                if (callback != null) {
                    callback.onFail();
                }
            }
        }, false);
    }

    /**
     * Uses the caller's session as-is instead of obtaining a new one, and differs from
     * startEditWithShortVideoId in its extras.
     */
    public static void startHighlightEdit(final Context context,
                                          final ImportMaterial material,
                                          final RecordSession recordSession,
                                          final ImportCallback callback) {
        final ArrayList<ImportMaterial> materials = new ArrayList<>();
        if (material == null || recordSession == null) {
            return;
        }
        materials.add(material);
        VideoImportUtil.mergeVideos(context, recordSession.getRootFolder(), materials, 1, "\u52a0\u8f7d\u7d20\u6750", new IClippingVideoUtil.ClippingCallback() {
            @Override
            public void onClipSuccess(ClipResult result) {
                recordSession.videoEditSource = 1;
                Bundle extras = new Bundle();
                extras.putBoolean("extra_type_highlight_video", true);
                // Carries the session's multi-video publish mode to the edit page, the same mode
                // importWithSession used for the permission check.
                extras.putBoolean("extra_is_multi_upload_mode", recordSession.isMultiVideoPublishMode());
                EditPageLauncher.launch(context, recordSession, materials, null, 1, null, extras);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onClipFail() {
                FxToast.show(context, "\u5408\u6210\u5931\u8d25");
                if (callback != null) {
                    callback.onFail();
                }
            }
        }, false);
    }

    /**
     * 提取素材信息
     */
    public static ImportMaterial probeMaterial(String path) {
        ImportMaterial material = new ImportMaterial();
        material.path = path;
        MediaInfo mediaInfo = Ffprobe.getMediaInfo(material.path);
        // When probing fails the material carries only path, and its times and size keep
        // their defaults.
        if (mediaInfo == null) {
            return material;
        }

        // Prefers the video stream duration scaled by 1000 and falls back to the overall duration
        // when that is zero or negative; for example, video_duration 0 with duration 8.2 gives
        // 8200.
        long duration = (long) (mediaInfo.video_duration * 1000.0);
        if (duration <= 0) {
            duration = (long) (mediaInfo.duration * 1000.0);
        }
        material.startTime = 0;
        material.endTime = duration;
        material.duration = duration;
        material.sourceDuration = duration;

        // 旋转 90/270 度时宽高互换
        if (material.width == 0 || mediaInfo.v_rotate != 0) {
            if (mediaInfo.v_rotate == 90 || mediaInfo.v_rotate == 270) {
                material.width = mediaInfo.height;
                material.height = mediaInfo.width;
            } else {
                material.width = mediaInfo.width;
                material.height = mediaInfo.height;
            }
        }

        return material;
    }

    /**
     * 导入回调
     */
    public interface ImportCallback {
        /**
         * Called after a successful merge, once the edit page launch has been issued.
         */
        void onSuccess();
        /**
         * Called only when the merge fails; the early returns for permission, null material or
         * null session call neither method.
         */
        void onFail();
    }
}
