package com.zaltatro.shortvideo.template;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.song.helper.AudioDownloadHelper;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

/**
 * Downloads the audio of a template through the song {@link DownloadManager} and reports the
 * progress and the result to a {@link TemplateCallback}. Audio of type 1 is downloaded by its
 * hash, other audio by its file url. The template's resource package is fetched by the caller
 * once the result is 1.
 */
public class TemplateDownloader {
    /** onResult status: the audio is downloaded and set on the template. */
    public static final int STATUS_SUCCESS = 1;
    /** onResult action: the step that ended, downloading the template's audio. */
    public static final int ACTION_AUDIO = 1;

    private DownloadManager downloadManager;
    private DownloadManager2.DownloadListener listener;
    private String pendingKey;
    private boolean cancelable = true;

    /** Whether release also stops an audio download that is still running. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void download(Context context, final BeatEntity template, final TemplateCallback callback) {
        final AudioEntity audio = template == null ? null : template.audio;
        if (audio == null) {
            callback.onResult(template, STATUS_SUCCESS, ACTION_AUDIO);
            return;
        }
        downloadManager = DownloadManager.getInstance(context);
        final String key = audio.audio_type == 1 ? audio.hash : Md5Encoder.encode(audio.filename);
        DownloadItem item = downloadManager.getDownloadItem(key);
        if (item != null && item.getStatus() == 1 && AudioDownloadHelper.isFileValid(item.getPath())) {
            audio.path = item.getPath();
            callback.onProgress(100);
            callback.onResult(template, STATUS_SUCCESS, ACTION_AUDIO);
            return;
        }
        release();
        pendingKey = key;
        listener = new DownloadManager2.DownloadListener() {
            @Override
            public void onDownloadSuccess(DownloadItem item) {
                if (item == null || !TextUtils.equals(item.getHash(), key)) {
                    return;
                }
                switch (item.getStatus()) {
                    case 1:
                        audio.path = item.getPath();
                        callback.onProgress(100);
                        finish();
                        callback.onResult(template, STATUS_SUCCESS, ACTION_AUDIO);
                        break;
                    case 3:
                    case 4:
                        finish();
                        callback.onResult(template, item.getStatus(), ACTION_AUDIO);
                        break;
                    default:
                        if (item.getSize() > 0) {
                            callback.onProgress((int) (item.getProgress() * 100L / item.getSize()));
                        }
                        break;
                }
            }

            @Override
            public void onDownloadFail(String hash) {
            }
        };
        downloadManager.addListener(listener);
        if (audio.audio_type == 1) {
            downloadManager.downloadAudio(audio.hash, audio.author_name, audio.audio_name, audio.audio_id, false, 0);
        } else {
            downloadManager.downloadFile(audio.filename, CacheDirUtils.getCacheDir(context).getAbsolutePath(), 0);
        }
    }

    /** Tells the user why a download ended with the given status; message replaces the default text. */
    public void notifyError(Context context, int status, int action, String message) {
        if (context == null || status == STATUS_SUCCESS) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            FxToast.show(context, message);
        } else if (action == ACTION_AUDIO) {
            FxToast.show(context, "音乐下载失败，请重试");
        } else {
            FxToast.show(context, "模板下载失败，请重试");
        }
    }

    /** Stops listening; a cancelable downloader also stops the audio download that is running. */
    public void release() {
        if (cancelable && downloadManager != null && pendingKey != null) {
            downloadManager.stopDownload(pendingKey);
        }
        finish();
    }

    private void finish() {
        if (downloadManager != null && listener != null) {
            downloadManager.removeListener(listener);
        }
        listener = null;
        pendingKey = null;
    }
}
