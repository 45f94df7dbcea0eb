/*
 * Rate-limits the no-face toast. Calls from any thread are serialised, the toast itself is shown
 * on the main looper, and onHasFace rearms it. Suppose a face is lost at 0 ms: a toast shows,
 * calls up to 4999 ms are dropped, and a call at 5000 ms shows it again. If a face is seen at 2000
 * ms, the next loss shows a toast at once.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.VideoEffect.senseme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.zaltatro.dorvatia.R;

/**
 * 虚拟形象无人脸提示：渲染线程每帧都可能报告无人脸，这里只在一段无人脸开始时提示一次，
 * 之后至少隔 MIN_INTERVAL_MS 才再提示；检测到人脸后重新计。
 */
public class VirtualNoFaceToastHelper {

    private static final long MIN_INTERVAL_MS = 5000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean shownSinceFace;
    private long lastShownAt;

    public VirtualNoFaceToastHelper(Context context) {
        // Only the application context is kept, so the helper does not hold the caller's activity.
        // A null context means no toast is ever shown.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** A face is seen again: the next face loss is told at once. */
    public synchronized void onHasFace() {
        shownSinceFace = false;
    }

    public synchronized void showNoFaceTipsToast() {
        long now = SystemClock.elapsedRealtime();
        if (context == null || (shownSinceFace && now - lastShownAt < MIN_INTERVAL_MS)) {
            return;
        }
        shownSinceFace = true;
        lastShownAt = now;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.fa_virtual_no_face_tips, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
