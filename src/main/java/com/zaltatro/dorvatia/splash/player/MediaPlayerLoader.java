/*
 * Wraps one MediaPlayer for splash video playback and tracks three states: whether a source is
 * set, whether preparation has finished, and whether playback was asked for early. loadSource sets
 * and prepares the source, either synchronously or asynchronously. play starts at once, or before
 * preparation ends it sets a flag that the prepared callback acts on. The constructor routes the
 * player's prepared, error, completion and rendering-start callbacks to an optional
 * PlayerListenerAdapter. setDisplay attaches a surface and starts a prepared player, captureFrame
 * grabs the current frame as a scaled bitmap, and release frees the player, after which the
 * null-guarded methods do nothing.
 */
package com.zaltatro.dorvatia.splash.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.io.IOException;

public class MediaPlayerLoader implements com.zaltatro.dorvatia.splash.player.MediaLoader {

    private final String tag = "MediaPlayerLoader";

    // 媒体播放器
    private MediaPlayer mediaPlayer;
    // 监听
    private PlayerListenerAdapter listener;
    // 标识是否准备完
    private boolean prepared = false;
    // 标识准备好之后是否立即播放
    private boolean playWhenReady = false;
    /**
     * Path or URL last passed to loadSource. captureFrame opens it again with
     * MediaMetadataRetriever, so with no source set the retriever call fails and captureFrame
     * returns null.
     */
    private String dataSource;
    // 标记数据源相关状态
    private boolean dataSourceSet = false;

    public MediaPlayerLoader() {
        this.mediaPlayer = new MediaPlayer();
        // 准备
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AppLog.debug(tag, "onPrepared() called with: mp = [" + mp + "]");
                // The listener hears onPrepared before prepared is set and before any deferred
                // start, so it sees the player ready but not yet playing.
                if (listener != null) {
                    listener.onPrepared(mp);
                }
                prepared = true;
                // play() sets playWhenReady when it is called too early. Nothing clears it, so
                // once it is set, every later preparation of a new source also starts playback.
                if (playWhenReady) {
                    if (mediaPlayer != null)
                        mediaPlayer.start();
                }

            }
        });


        // 错误回调，无监听时视为已处理
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppLog.debug(tag, "onError() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
                if (listener != null) {
                    return listener.onError(mp, what, extra);
                }
                // Without a listener the error counts as handled. Under MediaPlayer's contract, a
                // true return keeps the completion callback from firing.
                return true;
            }
        });


        // 播放完毕
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AppLog.debug(tag, "onCompletion() called with: mp = [" + mp + "]");
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });


        // 开始渲染后回调
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the rendering-start event reaches the listener; every other info code
                // returns false, meaning unhandled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (listener != null) {
                        return listener.onInfo(mp, what, extra);
                    }
                }

                return false;
            }
        });
    }

    public void setListener(PlayerListenerAdapter playerListenerAdapter) {
        this.listener = playerListenerAdapter;
    }

    public void pause(boolean paused) {
        // Pauses only while playing; when idle or already paused this does nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Builds a bitmap of the frame at the player's current position, scaled to the given size. The
     * position is mapped onto the retriever's own duration and converted to microseconds: at 2000
     * ms with both durations 10000 ms, frameTime is 2000 * 10000 * 1000 / 10000 = 2,000,000 µs.
     * Any exception, including a zero player duration in the division, yields null, and the
     * finally block releases the retriever.
     */
    public Bitmap captureFrame(int widthView, int heightView) {
        Bitmap videoThumbnail = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(dataSource);
            // 得到时间单位为毫秒（ms）
            int millis = mediaPlayer.getDuration();
            AppLog.debug(tag, "-----millis----" + millis);

            //当前进度:pro
            int pro = mediaPlayer.getCurrentPosition();
            AppLog.debug(tag, "-----pro----" + pro);

            // 按照当进行视频比例换算微妙
            long frameTime = pro * Long.parseLong(mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000 / millis;

            AppLog.debug(tag, "---------" + frameTime);

            videoThumbnail = mediaMetadataRetriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST);
            if (videoThumbnail != null) {
                // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled copy exists,
                // so only the returned bitmap stays usable.
                videoThumbnail = ThumbnailUtils.extractThumbnail(videoThumbnail, widthView, heightView,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }

        } catch (Exception e) {
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ex) {
            }
        }
        return videoThumbnail;
    }

    /**
     * Returns early when the same non-empty source is already set. Otherwise a player that already
     * has a source is reset first, because MediaPlayer accepts setDataSource only in its idle
     * state. dataSourceSet turns true only after prepare or prepareAsync returns without throwing.
     * Must not be called after release, since mediaPlayer is used here without a null check.
     */
    public void loadSource(String dataSource, boolean async) throws IOException {
        // 如果数据源已经设置
        if (dataSourceSet) {
            if (!TextUtils.isEmpty(this.dataSource) && this.dataSource.equals(dataSource)) {
                return;
            }
        }

        // 已有数据源时先重置播放器
        if (dataSourceSet) {
            this.mediaPlayer.reset();
            // Resetting drops the prepared state, so a play() after this waits for the new
            // onPrepared.
            prepared = false;
            dataSourceSet = false;
        }

        // 标记数据源
        this.dataSource = dataSource;
        // 尝试缓冲并预加载视频播放
        this.mediaPlayer.setDataSource(dataSource);
        // 是否异步加载
        if (async) {
            this.mediaPlayer.prepareAsync();
        } else {
            this.mediaPlayer.prepare();
        }

        // 数据源设置成功
        dataSourceSet = true;
    }


    /**
     * Attaches the surface. If the player is already prepared, it seeks to its own current
     * position (closest sync frame on API 26 and later) and starts, so playback runs even without
     * an earlier play() call. Any exception is reported to the listener as onError with what and
     * extra both 0.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        AppLog.debug(tag, "showIn() called with: surfaceHolder = [" + surfaceHolder + "]");
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(surfaceHolder);
                if (prepared) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo(currentPosition, MediaPlayer.SEEK_CLOSEST_SYNC);
                    } else {
                        mediaPlayer.seekTo(currentPosition);
                    }
                    mediaPlayer.start();
                }
            }
        } catch (Exception e) {
            if (listener != null)
                listener.onError(mediaPlayer, 0, 0);
        }
    }

    /**
     * Clears the callbacks, frees the native player and drops the listener. Afterwards every
     * method that checks mediaPlayer for null does nothing.
     */
    public void release() {
        AppLog.debug(tag, "release() called");
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.release();
        }
        mediaPlayer = null;
        listener = null;
    }

    public void play() {
        // Before preparation finishes this only records the request; the prepared callback then
        // starts playback.
        if (prepared) {
            if (mediaPlayer != null)
                mediaPlayer.start();
        } else {
            playWhenReady = true;
        }
    }

    public void setVolume(float volume) {
        // The same level goes to the left and right channels; VideoPlayView passes 0 to mute.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
