package com.zaltatro.dorvatia.allinone.base.rocket.agent;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the builder of the rocket render engine, which is not rebuilt (see README, engine
 * stand-ins): it keeps what it is given, and build answers null, as the engine does when it cannot
 * start, so callers take their "build null" error path.
 */
public class RocketPlayerBuilder {

    private FARocketAssetInfo assetInfo;
    private Context context;
    private SurfaceView surfaceView;
    private int mode;
    private int frameRate;

    public RocketPlayerBuilder setAssetInfo(FARocketAssetInfo assetInfo) {
        this.assetInfo = assetInfo;
        return this;
    }

    public RocketPlayerBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public RocketPlayerBuilder setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        return this;
    }

    public RocketPlayerBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public RocketPlayerBuilder setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    /** No engine: no player is built. */
    public IFARocketPlayer build() {
        return null;
    }
}
