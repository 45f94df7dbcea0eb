/*
 * Starts and stops animated WebP cover drawables in a RecyclerView's visible rows, with subclasses
 * supplying the list, the visible range and each row's drawables. scheduleStart and
 * scheduleMultiStart store the desired state in a volatile flag and post a runnable through
 * ThreadUtils, first removing any pending copy, so only the latest request within the delay runs.
 * The runnable walks the visible positions and starts or stops each WebP drawable to match the
 * flag; the single path uses getCoverDrawable, and the multi path pairs getCoverDrawables with
 * getCoverIds. Both paths do nothing when FAConstant's switch is off, and start requests are
 * ignored while FALiveFloatManager reports a floating window as active.
 */
package com.zaltatro.dorvatia.allinone.watch.playdelay;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;

/**
 * 用于管理几种不同webp列表的播放管理器
 */
public abstract class WebpCoverManager {

    public interface TAG {
        String SV_WEBP = "sv_webp_cover";
    }

    /**
     * 为true时不处理列表中的webp
     */
    public abstract boolean isDisabled();

    public abstract RecyclerView getRecyclerView();

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public abstract Drawable getCoverDrawable(RecyclerView.ViewHolder holder);

    public abstract int getPosition(RecyclerView.ViewHolder holder);

    /**
     * Both defaults return null, so the multi path skips every row unless a subclass overrides
     * both methods with arrays of equal length.
     */
    public Drawable[] getCoverDrawables(RecyclerView.ViewHolder holder) {
        return null;
    }

    public int[] getCoverIds(RecyclerView.ViewHolder holder) {
        return null;
    }

    /**
     * Written by scheduleStart and read later when scrollRunnable runs; volatile so the runnable
     * sees the latest value.
     */
    private volatile boolean playing = false;
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            RecyclerView mRecyclerView = WebpCoverManager.this.getRecyclerView();
            // Checked at run time rather than at scheduling time, so a manager that becomes
            // disabled during the delay does nothing.
            if (isDisabled() || mRecyclerView == null) {
                return;
            }
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            // A negative last means no visible row; a negative first is clamped, e.g. first -1 and
            // last 3 walk positions 0 to 3.
            if (last < 0) {
                return;
            }
            if (first < 0) {
                first = 0;
            }
            if (first > last) {
                return;
            }
            for (; first <= last; first++) {
                try {
                    // The holder can be null for a position with no laid-out view; each row's
                    // exception is caught so the remaining rows are still handled.
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(first);
                    Drawable drawable = getCoverDrawable(holder);
                    if (drawable != null && drawable instanceof WebpDrawable) {
                        WebpDrawable webpDrawable = (WebpDrawable) drawable;
                        // Only drawables not already in the desired state are touched, so repeated
                        // calls neither restart running animations nor log again.
                        if (playing) {
                            if (!webpDrawable.isRunning()) {
                                webpDrawable.start();
                                AppLog.debug(TAG.SV_WEBP, "startWepb:" + getPosition(holder));
                            }
                        } else {
                            if (webpDrawable.isRunning()) {
                                webpDrawable.stop();
                                AppLog.debug(TAG.SV_WEBP, "stopWepb:" + getPosition(holder));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 通知需要开始播放的View
     *
     * @param scrolling true开始播放，false停止播放
     * @param delayMillis
     */
    public void scheduleStart(boolean scrolling, long delayMillis) {
        // Cancels any pending run and posts a new one, so two calls within the delay leave only
        // the second. A start while the floating window is active returns before touching the flag
        // or the pending run, so an earlier stop still goes ahead.
        if (!FAConstant.isWebpCoverGifPlayEnabled()) {
            return;
        }
        if (scrolling) {
            if (FALiveFloatManager.getInstance().isFloatingActive()) {
                return;
            }
        }
        this.playing = scrolling;
        ThreadUtils.removeCallbacks(scrollRunnable);
        ThreadUtils.postDelayed(scrollRunnable, delayMillis);
    }

    //停止播放0到position的view
    public void stopWebpUpTo(int position) {
        if (!FAConstant.isWebpCoverGifPlayEnabled()) {
            return;
        }
        RecyclerView mRecyclerView = this.getRecyclerView();
        if (isDisabled() || mRecyclerView == null || position <= 0) {
            return;
        }
        for (int i = 0; i < position; i++) {
            try {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(i);
                Drawable drawable = this.getCoverDrawable(holder);
                if (drawable != null && drawable instanceof WebpDrawable) {
                    WebpDrawable webpDrawable = (WebpDrawable) drawable;
                    webpDrawable.stop();
                    AppLog.debug(TAG.SV_WEBP, "stopWepb:" + getPosition(holder));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Same role as playing, but for multiRunnable and scheduleMultiStart.
     */
    private volatile boolean playingMulti = false;
    Runnable multiRunnable = new Runnable() {
        @Override
        public void run() {
            RecyclerView mRecyclerView = WebpCoverManager.this.getRecyclerView();
            if (isDisabled() || mRecyclerView == null) {
                return;
            }
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            if (last < 0) {
                return;
            }
            if (first < 0) {
                first = 0;
            }
            if (first > last) {
                return;
            }
            for (; first <= last; first++) {
                try {
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(first);
                    int[] ids = getCoverIds(holder);
                    Drawable[] drawables = getCoverDrawables(holder);
                    // ids[i] labels drawables[i], so rows with a missing or empty array, or
                    // lengths that differ, are skipped rather than risk a wrong index.
                    if (drawables == null || drawables.length <= 0 || ids == null || drawables.length != ids.length) {
                        continue;
                    }
                    for (int i = 0, count = drawables.length; i < count; i++) {
                        Drawable drawable = drawables[i];
                        if (drawable == null || !(drawable instanceof WebpDrawable)) {
                            continue;
                        }
                        WebpDrawable webpDrawable = (WebpDrawable) drawable;
                        if (playingMulti) {
                            if (!webpDrawable.isRunning()) {
                                webpDrawable.start();
                                AppLog.debug(TAG.SV_WEBP, "startWepb:" + ids[i]);
                            }
                        } else {
                            if (webpDrawable.isRunning()) {
                                webpDrawable.stop();
                                AppLog.debug(TAG.SV_WEBP, "stopWepb:" + ids[i]);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 开始播放多控件view
     *
     * @param scrolling true开始播放，false停止播放
     * @param delayMillis
     */
    public void scheduleMultiStart(boolean scrolling, long delayMillis) {
        // Same rules as scheduleStart: latest request wins, and starts are refused while the
        // floating window is active.
        if (!FAConstant.isWebpCoverGifPlayEnabled()) {
            return;
        }
        if (scrolling) {
            if (FALiveFloatManager.getInstance().isFloatingActive()) {
                return;
            }
        }
        this.playingMulti = scrolling;
        ThreadUtils.removeCallbacks(multiRunnable);
        ThreadUtils.postDelayed(multiRunnable, delayMillis);
    }

    //停止0到position相关view
    public void stopMultiUpTo(int position) {
        if (!FAConstant.isWebpCoverGifPlayEnabled()) {
            return;
        }
        RecyclerView mRecyclerView = this.getRecyclerView();
        if (isDisabled() || mRecyclerView == null || position <= 0) {
            return;
        }

        // Same range and early exit as stopWebpUpTo, applied to every WebP drawable of each row.
        for (int i = 0; i < position; i++) {
            try {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(i);
                int[] ids = this.getCoverIds(holder);
                Drawable[] drawables = this.getCoverDrawables(holder);
                if (drawables == null || drawables.length <= 0 || ids == null || drawables.length != ids.length) {
                    continue;
                }
                for (int j = 0, count = drawables.length; j < count; j++) {
                    Drawable drawable = drawables[j];
                    if (drawable == null || !(drawable instanceof WebpDrawable)) {
                        continue;
                    }
                    WebpDrawable webpDrawable = (WebpDrawable) drawable;
                    webpDrawable.stop();
                    AppLog.debug(TAG.SV_WEBP, "stopWepb:" + ids[j]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    //webp加载成功，将其停止播放
    public static void onWebpLoaded(int position, Drawable resource) {
        // A freshly loaded WebP is stopped at once, so covers stay still until a schedule call
        // starts them; the log records its size, dimensions and frame count.
        try {
            if (resource != null && resource instanceof WebpDrawable) {
                WebpDrawable webpDrawable = (WebpDrawable) resource;
                webpDrawable.stop();
                AppLog.debug(TAG.SV_WEBP, "loadedwebp:" + position + " size:" + webpDrawable.getSize() + " width:" + webpDrawable.getIntrinsicWidth() + " height:" + webpDrawable.getIntrinsicHeight() + " frameCount:" + webpDrawable.getFrameCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopWebp(Drawable drawable) {
        try {
            if (drawable != null && drawable instanceof WebpDrawable) {
                ((WebpDrawable) drawable).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tagId of 0 or less leaves the view's tags alone; Glide's clear cancels any load for the
     * view and releases its resource.
     */
    public static void recycleWebp(int position, int tagId, ImageView coverView) {
        if (coverView == null) {
            return;
        }
        try {
            if (tagId > 0) {
                coverView.setTag(tagId, null);
            }
            Glide.with(coverView.getContext()).clear(coverView);
            AppLog.debug(TAG.SV_WEBP, "recycleWebp:" + position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
