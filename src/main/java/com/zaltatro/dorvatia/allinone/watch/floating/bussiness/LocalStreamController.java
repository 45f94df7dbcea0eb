package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.player.PlayerManager;
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;
import com.zaltatro.dorvatia.allinone.watch.playermanager.SinglePlayerManager;

/**
 * The floating window shows what the app's own (mv) player plays: the window does not pull a
 * stream itself. It keeps whether it shows the player and reads the time played from it.
 */
public class LocalStreamController extends FloatStreamController {

    private boolean showing;

    public LocalStreamController(FloatingContext floatingContext) {
        super(floatingContext);
    }

    private PlayerManager getPlayer() {
        Context context = getContext();
        return context != null ? SinglePlayerManager.INSTANCE.getMvPlayerManager(context) : null;
    }

    @Override
    protected void startStream() {
        showing = true;
        if (playerView != null) {
            playerView.attach();
        }
    }

    @Override
    protected void stopStream() {
        showing = false;
        if (playerView != null) {
            playerView.detach();
        }
    }

    @Override
    public boolean isPlaying() {
        return showing;
    }

    @Override
    public boolean isBuffering() {
        PlayerManager player = getPlayer();
        return showing && (player == null || player.getVideoWidth() <= 0);
    }

    @Override
    public boolean isLiveStream() {
        return false;
    }

    @Override
    public int getStreamEntity() {
        return streamType;
    }

    @Override
    public long getPlayPosition() {
        PlayerManager player = getPlayer();
        return player != null ? player.getPlayDurationMs() : super.getPlayPosition();
    }

    /** The app's player keeps playing on its own when the window enters the room. */
    @Override
    public void prepareSeamless() {
        showing = false;
    }
}
