package com.zaltatro.dorvatia.allinone.provider.minigame;

import android.app.Activity;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.watch.minigame.delegate.GameVideoListener;

/**
 * The mini game's video listener that the module factory hands a game page
 * (createMiniGameAdapter): while the game's video plays, the page's screen is kept on; when the
 * video stops (or the page's delegate goes), the screen may sleep again.
 */
public class GameVideoListenerImpl implements GameVideoListener {

    private final Activity activity;
    private H5Command playingPage;

    public GameVideoListenerImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoReady(H5Command h5Command) {
        playingPage = h5Command;
        if (activity != null && !activity.isFinishing()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onVideoStop() {
        if (playingPage == null) {
            return;
        }
        playingPage = null;
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
