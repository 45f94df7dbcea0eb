/*
 * Keeps per-key wave wrappers for two drawing styles, LiveWaveWrapper in one map and
 * RippleWaveDrawable in another, plus a flag recording which style the last putWrapper call chose.
 * Among live wrappers, the one whose key equals the pixel size of 100dp is the main wrapper: it
 * draws its own frames, and every other live wrapper gets a frame provider that borrows frames
 * from it. Colors are changed through setWrapperColor, and release clears all wrappers and drops
 * the singleton.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

/**
 * Description: 管理波纹动画相关的Wrapper
 */
public class SurfaceViewWaveManager {
    //LiveWaveWrapper的映射关系
    private final SparseArray<LiveWaveWrapper> liveWrappers = new SparseArray<>();
    private final SparseArray<RippleWaveDrawable> waveDrawableWrappers = new SparseArray<>();
    private volatile static SurfaceViewWaveManager instance;
    /**
     * Fixed at construction from a dp-to-pixel conversion, so its value depends on screen density;
     * keys are compared against it to pick the main wrapper.
     */
    private final int mainKey;
    private LiveWaveWrapper mainWrapper;
    /**
     * Written by every putWrapper call and read by setWrapperColor to choose which map to search.
     */
    private boolean waveMode;

    private SurfaceViewWaveManager() {
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("LiveWaveAnimManager", "LiveWaveAnimManager初始化，生成多人交友时的Wrapper");
        mainKey = SystemUtils.dpToPx(100.0F);
    }

    public static SurfaceViewWaveManager getInstance() {
        if (instance == null) {
            synchronized (SurfaceViewWaveManager.class) {
                if (instance == null)
                    instance = new SurfaceViewWaveManager();
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null)
            instance.clearAll();
        instance = null;
    }

    /**
     * The flag is stored before the put, so it changes even when the key already has a wrapper.
     */
    public final void putWrapper(boolean waveMode, int key, int color, float value) {
        this.waveMode = waveMode;
        if (waveMode) {
            putWaveDrawableWrapper(key, color, value);
        } else {
            putLiveWaveWrapper(key, color, value);
        }
    }

    public final LiveWaveWrapper getLiveWaveWrapper(int standUniqueId) {
        return this.liveWrappers.get(standUniqueId);
    }

    /**
     * 生成view对应的Wrapper
     *
     * @param key   view对应的key
     * @param color 该view对应的颜色
     */
    public final void putLiveWaveWrapper(int key, int color, float value) {
        // The first put for a key wins; a later put with another color or value is ignored, so
        // recoloring goes through setWrapperColor.
        if (getLiveWaveWrapper(key) != null) {
            return;
        }
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("LiveWaveAnimManager", "putLiveWaveWrapper key = " +
                    key + ", color = " + color + ", 生成bitmap = " + (key == mainKey));
        LiveWaveWrapper wrapper = new LiveWaveWrapper(color, value, key);
        // For example, on a screen where 100dp is 300 px, key 300 becomes the main wrapper and any
        // other key gets the borrowing provider below.
        if (key == mainKey) {
            wrapper.setDrawEnabled(true);
            mainWrapper = wrapper;
        } else {
            wrapper.setFrameProvider(new LiveWaveWrapper.FrameProvider() {
                @Override
                public Bitmap getFrame(int frameNumber) {
                    // mainWrapper is read at call time, so a wrapper added before the main one
                    // gets null frames until the main wrapper exists.
                    return mainWrapper != null ? mainWrapper.getFrame(frameNumber) : null;
                }

                @Override
                public void invalidate() {
                    if (mainWrapper != null) {
                        // Invalidating any secondary wrapper rebuilds the shared frames held by
                        // the main wrapper.
                        mainWrapper.prepareFrames();
                    }
                }
            });
        }

        liveWrappers.put(key, wrapper);
    }

    public final void setWrapperColor(int key, int color) {
        if (waveMode) {
            RippleWaveDrawable wrapper = getWaveDrawableWrapper(key);
            if (wrapper != null)
                wrapper.setColor(color);
        } else {
            LiveWaveWrapper wrapper = getLiveWaveWrapper(key);
            if (wrapper != null) {
                wrapper.setColor(color);
            }
            // Secondary wrappers draw the main wrapper's frames, so the main wrapper is recolored
            // too; the last secondary key recolored decides the shared color.
            if (key != mainKey && mainWrapper != null) {
                mainWrapper.setColor(color);
            }
        }
    }

    public final RippleWaveDrawable getWaveDrawableWrapper(int standUniqueId) {
        return this.waveDrawableWrappers.get(standUniqueId);
    }

    /**
     * 生成view对应的Wrapper
     *
     * @param key   view对应的key
     * @param color 该view对应的颜色
     */
    public final void putWaveDrawableWrapper(int key, int color, float value) {
        // The same first-put-wins rule applies as for live wrappers.
        if (getWaveDrawableWrapper(key) != null) {
            return;
        }
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("LiveWaveAnimManager",
                    "putWaveDrawableWrapper key = " + key + ", color = " + color + ", 生成drawable key = " + key);
        RippleWaveDrawable wrapper = new RippleWaveDrawable(color, value, key);
        waveDrawableWrappers.put(key, wrapper);
    }

    public final WaveDrawable[] getWaveSegments(int key) {
        RippleWaveDrawable drawableWrapper = getWaveDrawableWrapper(key);
        if (drawableWrapper == null)
            return null;
        // Returns null when no drawable wrapper exists for the key.
        return drawableWrapper.getDrawable2();
    }

    /**
     * 从内存中彻底清除动画相关的所有资源
     */
    private void clearAll() {
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("LiveWaveAnimManager", "清理LiveWaveAnimManager");
        // Each live wrapper's cache is cleared before the map is emptied; drawable wrappers are
        // only removed.
        if (liveWrappers.size() > 0) {
            final int size = liveWrappers.size();
            for (int i = 0; i < size; i++) {
                int key = liveWrappers.keyAt(i);
                LiveWaveWrapper wrapper = liveWrappers.get(key);
                if (wrapper != null)
                    wrapper.clearCache();
            }
            liveWrappers.clear();
        }
        waveDrawableWrappers.clear();
    }

}
