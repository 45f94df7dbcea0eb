package com.zaltatro.allinone.watch.dynamic.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.dynamic.DynamicItemView;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * The video box of one dynamics feed row. The adapter sizes it and gives it the url; the list's
 * ListScrollDelegate starts and stops it while the list scrolls. The picture is drawn on a
 * TextureView put behind the cover and the buttons of the layout; the cover is hidden while the
 * video plays.
 */
public class AutoPlayVideoLayout extends FrameLayout implements DynamicItemView, TextureView.SurfaceTextureListener {

    private static final String TAG = "AutoPlayVideoLayout";

    private TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private DynamicsDetailEntity.DynamicsItem item;
    private String videoUrl;
    private boolean horizontal = true;
    private int horizontalWidth;
    private int horizontalHeight;
    private int verticalWidth;
    private int verticalHeight;
    private int ratioWidth;
    private int ratioHeight;
    private boolean muted = true;
    private boolean prepared;
    /**
     * Set by play() and cleared by pause()/stop(): the video starts as soon as the player is
     * prepared and the surface exists.
     */
    private boolean playWanted;

    public AutoPlayVideoLayout(Context context) {
        super(context);
    }

    public AutoPlayVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the TextureView under the children inflated from the layout. Called once by the
     * adapter after inflating.
     */
    public void init() {
        if (this.textureView != null) {
            return;
        }
        this.textureView = new TextureView(getContext());
        this.textureView.setSurfaceTextureListener(this);
        addView(this.textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        updateMuteButtons();
    }

    @Override
    public void bindItem(DynamicsDetailEntity.DynamicsItem item) {
        this.item = item;
    }

    public DynamicsDetailEntity.DynamicsItem getItem() {
        return this.item;
    }

    /**
     * Stops and drops the player and shows the cover again, so the row can be bound anew.
     */
    @Override
    public void reset() {
        stop();
        this.videoUrl = null;
        this.item = null;
    }

    @Override
    public void setHorizontalWidth(int width) {
        this.horizontalWidth = width;
    }

    @Override
    public void setHorizontalHeight(int height) {
        this.horizontalHeight = height;
    }

    @Override
    public void setVerticalWidth(int width) {
        this.verticalWidth = width;
    }

    @Override
    public void setVerticalHeight(int height) {
        this.verticalHeight = height;
    }

    /**
     * A new url stops what plays now; the same url keeps it.
     */
    @Override
    public void setVideoUrl(String url) {
        if (!TextUtils.equals(this.videoUrl, url)) {
            stop();
        }
        this.videoUrl = url;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    @Override
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        layoutTexture();
    }

    @Override
    public void setVideoRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        layoutTexture();
    }

    /**
     * A row without a video is not a snap target: snapping is there to bring a video to the
     * play position.
     */
    @Override
    public boolean isSnapDisabled() {
        return TextUtils.isEmpty(this.videoUrl);
    }

    public boolean isPlaying() {
        return this.player != null && this.prepared && this.player.isPlaying();
    }

    /**
     * Starts (or resumes) the video of this box; nothing without a url.
     */
    public void play() {
        if (TextUtils.isEmpty(this.videoUrl)) {
            return;
        }
        this.playWanted = true;
        if (this.player == null) {
            openPlayer();
        } else if (this.prepared && this.surface != null && !this.player.isPlaying()) {
            this.player.start();
            setCoverVisible(false);
        }
    }

    /**
     * Pauses and keeps the position, so play() goes on from there.
     */
    public void pause() {
        this.playWanted = false;
        if (this.player != null && this.prepared && this.player.isPlaying()) {
            this.player.pause();
        }
    }

    /**
     * Releases the player and shows the cover.
     */
    public void stop() {
        this.playWanted = false;
        this.prepared = false;
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (IllegalStateException e) {
                AppLog.debug(TAG, "stop: " + e.getMessage());
            }
            this.player.release();
            this.player = null;
        }
        setCoverVisible(true);
    }

    public void setMute(boolean mute) {
        this.muted = mute;
        if (this.player != null) {
            float volume = mute ? 0f : 1f;
            this.player.setVolume(volume, volume);
        }
        updateMuteButtons();
    }

    public boolean isMute() {
        return this.muted;
    }

    /**
     * The played part of the video, 0 to 1; 0 before the player is prepared.
     */
    public float getPlayProgress() {
        if (this.player == null || !this.prepared) {
            return 0f;
        }
        int duration = this.player.getDuration();
        if (duration <= 0) {
            return 0f;
        }
        return this.player.getCurrentPosition() * 1.0f / duration;
    }

    private void openPlayer() {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        this.player = mediaPlayer;
        this.prepared = false;
        try {
            mediaPlayer.setDataSource(this.videoUrl);
        } catch (Exception e) {
            AppLog.debug(TAG, "setDataSource: " + e.getMessage());
            stop();
            return;
        }
        mediaPlayer.setLooping(true);
        float volume = this.muted ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
        if (this.surface != null) {
            mediaPlayer.setSurface(this.surface);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != AutoPlayVideoLayout.this.player) {
                    return;
                }
                AutoPlayVideoLayout.this.prepared = true;
                if (AutoPlayVideoLayout.this.playWanted && AutoPlayVideoLayout.this.surface != null) {
                    mp.start();
                    setCoverVisible(false);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppLog.debug(TAG, "onError: " + what + "," + extra);
                if (mp == AutoPlayVideoLayout.this.player) {
                    stop();
                }
                return true;
            }
        });
        mediaPlayer.prepareAsync();
    }

    /**
     * Fits the picture into the box of the current orientation, keeping the video ratio.
     */
    private void layoutTexture() {
        if (this.textureView == null || this.ratioWidth <= 0 || this.ratioHeight <= 0) {
            return;
        }
        int boxWidth = this.horizontal ? this.horizontalWidth : this.verticalWidth;
        int boxHeight = this.horizontal ? this.horizontalHeight : this.verticalHeight;
        if (boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        int width = boxWidth;
        int height = (int) (boxWidth * 1.0f * this.ratioHeight / this.ratioWidth);
        if (height > boxHeight) {
            height = boxHeight;
            width = (int) (boxHeight * 1.0f * this.ratioWidth / this.ratioHeight);
        }
        LayoutParams params = (LayoutParams) this.textureView.getLayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        this.textureView.setLayoutParams(params);
    }

    private void setCoverVisible(boolean visible) {
        View cover = findViewById(R.id.video_cover);
        if (cover != null) {
            cover.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The mute button shows while sound is on, the unmute button while muted.
     */
    private void updateMuteButtons() {
        View muteButton = findViewById(R.id.video_mute_button);
        if (muteButton != null) {
            muteButton.setVisibility(this.muted ? View.GONE : View.VISIBLE);
        }
        View unmuteButton = findViewById(R.id.video_unmute_button);
        if (unmuteButton != null) {
            unmuteButton.setVisibility(this.muted ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surface = new Surface(surfaceTexture);
        if (this.player != null) {
            this.player.setSurface(this.surface);
            if (this.prepared && this.playWanted) {
                this.player.start();
                setCoverVisible(false);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Without a surface the picture cannot go on: the row left the window.
        stop();
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
