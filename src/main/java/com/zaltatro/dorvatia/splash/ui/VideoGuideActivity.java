/*
 * Plays a full-screen guide video and then hands over to the main frame. Every exit goes through
 * finishGuide, which clears the guide flag in SpUtils, sets result 301 and calls the overridden
 * finish. finish always launches MainFrameLauncher with proceedToMain. That flag stays true when
 * the video completes or the end image is tapped, and is set false on skip, playback error or a
 * setup exception. Once the player is prepared, the video is scaled to fill the screen, started,
 * and timed for a play-time statistic.
 */
package com.zaltatro.dorvatia.splash.ui;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameLauncher;

@PageInfoAnnotation(id = 743187055)
public class VideoGuideActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    private GuideVideoView videoView;
    private View skipView;
    private ImageView finishBgView;
    private ImageView placeHolderView;
    private long playStartTime;

    /**
     * Writes false under the guide key, so the stored flag becomes false whichever way the guide
     * ends.
     */
    private void resetGuideFlag() {
        SpUtils.put(getApplicationContext(), "version_544_video_guide", false);
    }

    /**
     * Passed to MainFrameLauncher on finish. It defaults to true, and only the skip, error and
     * setup-failure paths clear it.
     */
    private boolean proceedToMain = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenSafeHelper.getInstance().apply(this);
        super.onCreate(savedInstanceState);
        try {
            // Window setup runs before setContentView because requestWindowFeature must be called
            // before content is added. Failures here are only logged, and the layout still loads.
            setupWindow();
            hideSystemUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.fx_video_guide_activity);
        bindViews();
    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // ORs the fullscreen and hide-navigation flags into the current ones, so flags already
            // set are kept. Sticky immersive mode means a swipe reveals the bars only for a
            // moment.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishBgView != null) {
            finishBgView.setImageResource(0);
        }
    }

    @Override
    public boolean handleCustomKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.handleCustomKeyDown(keyCode, event);
        }
        return true;
    }

    private void bindViews() {
        skipView = findViewById(R.id.fx_skip_tv);
        skipView.setOnClickListener(this);
        videoView = (GuideVideoView) findViewById(R.id.fx_video_view);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // If configuring the video view throws, the guide ends at once without proceeding to the
        // main frame. The remaining views are not bound in that case, which is why onDestroy
        // null-checks finishBgView.
        try {
            videoView.setZOrderMediaOverlay(false);
            videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.setVideoPath("");
        } catch (Exception e) {
            e.printStackTrace();
            String videoPath = "";
            LogUtil.debug(TAG, "guideVideo exist exception, " + videoPath);
            proceedToMain = false;
            finishGuide();
            return;
        }
        finishBgView = (ImageView) findViewById(R.id.fx_finish_bg_iv);
        finishBgView.setOnClickListener(this);
        placeHolderView = (ImageView) findViewById(R.id.fx_place_holder);
    }

    private String TAG = "VideoGuideActivity";

    /**
     * The flag reset and the result are set before finish, which then launches the main frame.
     */
    private void finishGuide() {
        resetGuideFlag();
        setResult(301);
        finish();
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fx_skip_tv) { //跳过引导
            proceedToMain = false;
            reportPlayTime();
            finishGuide();
        } else if (id == R.id.fx_finish_bg_iv) {
            finishGuide();
        }
    }

    @Override
    public void finish() {
        super.finish();
        MainFrameLauncher.launch(this, false, proceedToMain);
    }

    private void onPlaybackFinished() {
        LogUtil.debug(TAG, "makeSomeButtonGone");
        onGuideHook();
        finishGuide();
    }

    public void onGuideHook() {
    }

    /**
     * Reports 0 when playback never started, because playStartTime is set only in onPrepared. It
     * is called on skip and on completion, but not on error.
     */
    private void reportPlayTime() {
        long localPlayTime = playStartTime > 0 ? DisplayUtils.getCurrentTime() - playStartTime : 0;
        StatisticsEvents.onEvent(this, "video_guide_play_time", "" + localPlayTime);
        LogUtil.debug(TAG, "video play time = " + localPlayTime);
    }

    /**
     * Scales the video to cover the whole screen while keeping its aspect ratio, then centers it
     * so the overflow is cropped. Example, 1080x1080 video on a 1080x2340 screen: width is not
     * smaller but height is, so height becomes 2340 and width becomes 1080*2340/1080 = 2340. The
     * 1260 px overflow gives widthDiff 630, which shifts the view 630 px left. Example, 720x720
     * video on a 1080x1920 screen: the first branch scales to 1080 wide, finds the height of 1080
     * is under 1920, and rescales by height to 1920x1920.
     */
    private void adjustVideoLayout(MediaPlayer mediaPlayer, VideoView videoView) {
        if (mediaPlayer == null || videoView == null) {
            return;
        }
        final int videoWidth = mediaPlayer.getVideoWidth();
        final int videoHeight = mediaPlayer.getVideoHeight();
        final int screenWidth = DisplayUtils.getScreenWidth(this);
        final int screenHeight = DisplayUtils.getScreenHeight(this);

        int adjustedWidth  ;
        int adjustedHeight  ;
        if (videoWidth < screenWidth) {
            adjustedWidth = screenWidth;
            int i = (int) (1.0f * screenWidth / videoWidth * videoHeight);
            if ( i < screenHeight) {
                adjustedHeight = screenHeight;
                adjustedWidth = (int) (videoWidth * (1.0f * screenHeight / videoHeight));
            } else {
                adjustedHeight = i;
            }
        } else if (videoHeight < screenHeight) {
            adjustedHeight = screenHeight;
            int i = (int) (videoWidth * (1.0f * screenHeight / videoHeight));
            if (i < screenWidth) {
                adjustedHeight = (int) (screenHeight * (1.0f * screenWidth / i));
                adjustedWidth = screenWidth;
            } else {
                adjustedWidth = i;
            }
        } else {
            // When the video is at least as large as the screen both ways, the larger of the two
            // ratios shrinks it just enough to still cover the screen. For example, 2160x3840 on
            // 1080x1920 gives a scale of 0.5 and a size of 1080x1920.
            float scale = Math.max(1.0f * screenWidth / videoWidth, 1.0f * screenHeight / videoHeight);
            adjustedWidth = (int) (videoWidth * scale);
            adjustedHeight = (int) (videoHeight * scale);
        }

        int widthDiff = (adjustedWidth - screenWidth) / 2;
        int heightDiff = (adjustedHeight - screenHeight) / 2;
        setViewSize(videoView, adjustedWidth, adjustedHeight, widthDiff, heightDiff);
        // The end image gets the same size and offset so that it lines up with the video.
        setViewSize(finishBgView, adjustedWidth, adjustedHeight, widthDiff, heightDiff);
    }

    private void setViewSize(View childView, int width, int height, int translationX, int translationY) {
        if (childView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = childView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        childView.setLayoutParams(lp);
        // Only a positive overflow is applied, as a negative translation that puts the view's
        // center on the screen's center; a zero diff leaves any earlier translation unchanged.
        if (translationX > 0) {
            childView.setTranslationX(-translationX);
        }
        if (translationY > 0) {
            childView.setTranslationY(-translationY);
        }
    }

    private void setVideoInfoListener(MediaPlayer mediaPlayer, GuideVideoView videoView) {
        if (mediaPlayer != null && videoView != null) {
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                return onVideoInfo(mp, what, extra);
            });
        }
    }

    /**
     * Hides the placeholder when the first video frame renders, so the placeholder covers the view
     * until then. It returns true for every info code.
     */
    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (placeHolderView != null) {
                placeHolderView.setVisibility(View.GONE); //隐藏占位图
            }
        }
        return true;
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LogUtil.debug(TAG, "onPrepared");
        if (videoView != null) {
            LogUtil.debug(TAG, "onPrepared: mGuideVideoView.start()");
            // 防止视频拉伸
            adjustVideoLayout(mediaPlayer, videoView);
            // The info listener is set before start so the first-frame event that hides the
            // placeholder is not missed; playStartTime is taken right after start.
            setVideoInfoListener(mediaPlayer, videoView);
            videoView.requestFocus();
            videoView.start();
            playStartTime = DisplayUtils.getCurrentTime();
            LogUtil.debug(TAG, "video start time = " + playStartTime);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil.debug(TAG, "onCompletion");
        reportPlayTime();
        onPlaybackFinished();
    }

    /**
     * Returning true marks the error as handled, so onCompletion is not called afterwards. The
     * guide then ends without reporting play time and without proceeding to the main frame.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        LogUtil.debug(TAG, "onError");
        proceedToMain = false;
        finishGuide();
        return true;
    }
}
