package com.zaltatro.dorvatia.allinone.watch.mv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;

/**
 * The MV page's player view: the MvPlayManager it is given renders into it. Screen mode 2 fills
 * the view (portrait MVs); mode 1 fits the video with its aspect ratio kept.
 */
public class MvPlayerView extends DynamicsFullPlayerView {

    public MvPlayerView(Context context) {
        super(context);
    }

    public MvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MvPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Binds the player that renders here; null unbinds the current one. */
    public void setPlayer(MvPlayManager player) {
        bindPlayManager(player);
    }

    /** Lets the bound player render into this view's surface. */
    public void init() {
        attach();
    }

    public void setScreenMode(int mode) {
        setScaleMode(mode);
    }
}
