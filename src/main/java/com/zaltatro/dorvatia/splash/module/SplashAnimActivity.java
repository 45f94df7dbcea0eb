/*
 * Shows the splash ad once SplashManager has a result, and closes itself by a single exit,
 * endSplash. onCreate either shows the result at once or registers readyCallback and arms endTask
 * as a timeout. showResult decodes the image, tries the cached video, wires the click and re-arms
 * endTask for the ad's show time. The handler, endTask and the ended flag are shared by every
 * path, so whichever of timeout, show time, video error, click or back comes first ends the
 * activity once.
 */
package com.zaltatro.dorvatia.splash.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;
import com.zaltatro.dorvatia.splash.entity.SplashHolder;
import com.zaltatro.dorvatia.splash.player.PlayerListenerAdapter;
import com.zaltatro.dorvatia.splash.ui.Fx3SplashView;
import com.zaltatro.dorvatia.splash.ui.SplashManager;

import java.io.File;

/**
 * The ad splash in its own activity, which MainFrameActivity opens for result 8465 when the
 * splash switch asks for it. It waits for SplashManager's result, shows the ad's image or video
 * for the ad's show time and finishes. A click on a clickable ad finishes with result 1 and the
 * entity under "result_splash_entity", for MainFrameActivity to handle; any other end gives 0.
 */
@PageInfoAnnotation(id = 654917846)
public class SplashAnimActivity extends BaseActivity {
    /**
     * The result code the caller checks for a click; the clicked entity travels in the extra named
     * by KEY_RESULT_ENTITY.
     */
    public static final int RESULT_SPLASH_CLICK = 1;
    public static final String KEY_RESULT_ENTITY = "result_splash_entity";
    /**
     * Used when the entity's show time is zero or negative.
     */
    private static final long DEFAULT_SHOW_TIME = 3000L;

    /**
     * Bound to the main looper so endTask always runs on the UI thread, where finish and the view
     * calls belong.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Fx3SplashView splashView;
    /**
     * Set only in endSplash; once true, showResult and endSplash return at once.
     */
    private boolean ended;

    /**
     * One runnable serves as wait timeout, show-time end and video-error end; each poster removes
     * it first, so at most one is pending.
     */
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            endSplash(RESULT_CANCELED, null);
        }
    };

    private final SplashManager.ReadyCallback readyCallback = new SplashManager.ReadyCallback() {
        @Override
        public void onReady() {
            // Unregisters itself before showing, so a later ready notice cannot show the splash
            // twice.
            SplashManager.getInstance().removeListener(this);
            showResult();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        splashView = new Fx3SplashView(this);
        setContentView(splashView);
        // Reset before either path, so the view is visible and empty when showResult fills it.
        splashView.prepare();
        // Already finished: show at once, with no timeout armed.
        if (SplashManager.getInstance().isFinished()) {
            showResult();
        } else {
            SplashManager.getInstance().addListener(readyCallback);
            // The result is waited for as long as the main frame would wait, plus 300 ms.
            handler.postDelayed(endTask, RemoteConfig.getSplashWaitingTime() + 300L);
        }
    }

    private void showResult() {
        // Guards against a ready notice that arrives after the timeout already ended the activity.
        if (ended || isFinishing()) {
            return;
        }
        SplashHolder holder = SplashManager.getInstance().getResult();
        final ISplashImageEntity entity = holder != null ? holder.entity : null;
        if (entity == null) {
            endSplash(RESULT_CANCELED, null);
            return;
        }
        Bitmap bitmap = null;
        String localFilePath = entity.getLocalFilePath();
        if (!TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists()) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            try {
                // Decoded at about screen size to bound memory; any failure just leaves bitmap
                // null so the video alone can still carry the splash.
                bitmap = BitmapUtils.decodeSampled(localFilePath, metrics.widthPixels, metrics.heightPixels);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        boolean videoStarted = splashView.playVideo(entity, new PlayerListenerAdapter() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // A video error swaps the pending end for one 300 ms away, closing the splash soon
                // instead of after the full show time.
                handler.removeCallbacks(endTask);
                handler.postDelayed(endTask, 300L);
                return true;
            }
        }) != null;
        // Nothing to show, so the activity ends as cancelled.
        if (bitmap == null && !videoStarted) {
            endSplash(RESULT_CANCELED, null);
            return;
        }
        splashView.bindEntity(entity);
        splashView.setOnSplashClickListener(new Fx3SplashView.OnSplashClickListener() {
            @Override
            public void onSplashClick(View view, ISplashImageEntity clicked) {
                // A click on a non-clickable entity is ignored and the splash keeps running.
                if (clicked != null && clicked.isClickable()) {
                    Intent data = new Intent();
                    // The entity must implement Parcelable for this cast to succeed.
                    data.putExtra(KEY_RESULT_ENTITY, (Parcelable) clicked);
                    endSplash(RESULT_SPLASH_CLICK, data);
                }
            }
        });
        // With fromLaunch true the view is shown at full alpha with no fade; a null bitmap leaves
        // the image empty behind the video.
        splashView.showImage(bitmap, true);
        SplashManager.getInstance().setShown(true);
        entity.onSplashViewShow(this);
        handler.removeCallbacks(endTask);
        // Replaces the wait timeout with the show time: getShowTime 5000 gives 5000 ms, 0 gives
        // 3000 ms.
        handler.postDelayed(endTask, entity.getShowTime() > 0L ? entity.getShowTime() : DEFAULT_SHOW_TIME);
    }

    /**
     * The single exit; the ended flag makes it run once even if the timer, a click and back all
     * fire.
     */
    private void endSplash(int resultCode, Intent data) {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacks(endTask);
        SplashManager.getInstance().removeListener(readyCallback);
        setResult(resultCode, data);
        finish();
        // Called after finish so the closing activity has no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back ends the splash with the cancelled result instead of the default back handling.
        endSplash(RESULT_CANCELED, null);
    }

    @Override
    public void onDestroy() {
        // Covers a destroy that did not pass through endSplash, so endTask and the listener do not
        // outlive the activity.
        handler.removeCallbacks(endTask);
        SplashManager.getInstance().removeListener(readyCallback);
        super.onDestroy();
    }
}
