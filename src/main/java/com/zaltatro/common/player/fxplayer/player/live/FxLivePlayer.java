package com.zaltatro.common.player.fxplayer.player.live;

// Stand-in: the native live player engine is not rebuilt. This class decodes and draws nothing;
// it keeps the stream, render surface, filters and settings, and reports prepared (event 2) for a
// stream it is given and an open error for an empty one through the listener, so its callers run.

import android.view.Surface;

import com.zaltatro.common.player.fxplayer.hardware.HWGLRenderExtractFilter;
import com.zaltatro.common.player.fxplayer.player.FxPlayer;

import java.util.ArrayList;
import java.util.List;

public class FxLivePlayer extends FxPlayer {

    private static final int EVENT_PREPARED = 2;
    private static final int ERROR_OPEN = 1;

    private static volatile int sLogLevel;

    private LiveParam mParam;
    private Surface mSurface;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private final List<HWGLRenderExtractFilter> mFilters = new ArrayList<>();
    private boolean mMute;
    private boolean mPlaying;
    private int mCdnBlockFlag;
    private int[] mSpeedParams;
    private boolean mSpeedEnabled;
    private boolean mReleased;

    public FxLivePlayer() {
        super();
    }

    /** The lowest level of the native log lines passed to FxLivePlayerJNI's log callback. */
    public static void setLogCallback(int level) {
        sLogLevel = level;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public void setDataSource(LiveParam param) {
        synchronized (this) {
            if (mReleased) {
                return;
            }
            mPlaying = false;
            mParam = param;
        }
        if (param == null || param.path == null || param.path.length() == 0) {
            postError(ERROR_OPEN, 0);
            return;
        }
        postEvent(EVENT_PREPARED, 0);
    }

    public synchronized void startPlay() {
        if (!mReleased && mParam != null) {
            mPlaying = true;
        }
    }

    public synchronized void stopPlay() {
        mPlaying = false;
    }

    public synchronized boolean isPlaying() {
        return mPlaying;
    }

    /** Binds the surface to draw on; false when it is missing or no longer valid. */
    public synchronized boolean initNewRender(Surface surface, int width, int height) {
        if (mReleased || surface == null || !surface.isValid()) {
            return false;
        }
        mSurface = surface;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        return true;
    }

    public synchronized void releaseNewRender() {
        mSurface = null;
        mSurfaceWidth = 0;
        mSurfaceHeight = 0;
    }

    public synchronized void addExtractFilter(HWGLRenderExtractFilter filter) {
        if (filter != null && !mFilters.contains(filter)) {
            mFilters.add(filter);
        }
    }

    public synchronized void removeExtractFilter(HWGLRenderExtractFilter filter) {
        mFilters.remove(filter);
    }

    public synchronized void setMute(boolean mute) {
        mMute = mute;
    }

    /** Speeds up or slows down the play-out to catch up with the stream; nothing is played here. */
    public synchronized void setPlaySpeedParam(int minCache, int maxCache, int speedUpCache, int slowDownCache, boolean enable) {
        mSpeedParams = new int[]{minCache, maxCache, speedUpCache, slowDownCache};
        mSpeedEnabled = enable;
    }

    public synchronized void setCDNBlockFlag(int flag) {
        mCdnBlockFlag = flag;
    }

    /** The width of the decoded video: 0, as nothing is decoded. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public synchronized void release() {
        mReleased = true;
        mPlaying = false;
        mParam = null;
        mSurface = null;
        mFilters.clear();
        setFxPlayerListener(null);
    }
}
