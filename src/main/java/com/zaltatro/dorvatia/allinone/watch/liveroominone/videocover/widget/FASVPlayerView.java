package com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.watch.playermanager.VideoView;

/**
 * The surface a short video of the offline room plays in, as its item layout declares it.
 */
public class FASVPlayerView extends VideoView {

    public FASVPlayerView(Context context) {
        super(context);
    }

    public FASVPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FASVPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
