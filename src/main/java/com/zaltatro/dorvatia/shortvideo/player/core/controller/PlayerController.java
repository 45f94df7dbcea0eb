package com.zaltatro.dorvatia.shortvideo.player.core.controller;

import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.core.config.PlayerConfig;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.page.context.PlayerContext;
import com.zaltatro.dorvatia.shortvideo.player.view.PlayerEvent;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The player of a short-video page: one per page activity, shared by its fragments. It holds the
 * modules of the page (the VideoPlayer state first), sends the page's PlayerEvents on the
 * EventBus, shows and hides the page block and leaves the page.
 */
public class PlayerController implements PlayerHost {
    /** Event codes sent by the controller itself (obj: the blocked opus, the exit reason). */
    public static final int EVENT_SHOW_BLOCK = 401;
    public static final int EVENT_HIDE_BLOCK = 402;
    public static final int EVENT_EXIT_PAGE = 403;

    private final PlayerConfig config;
    private final PlayerContext playerContext;
    private final Map<Class<?>, Object> modules = new HashMap<>();
    private boolean blockShowing;

    public PlayerController(PlayerConfig config) {
        this.config = config;
        this.playerContext = new PlayerContext(config != null ? config.getHost() : null);
        registerModule(VideoPlayer.class, new VideoPlayerState());
    }

    public PlayerConfig getConfig() {
        return config;
    }

    @Override
    public PlayerContext getPlayerContext() {
        return playerContext;
    }

    public <T> void registerModule(Class<T> type, T module) {
        if (type == null) {
            return;
        }
        if (module == null) {
            modules.remove(type);
        } else {
            modules.put(type, module);
        }
    }

    @Override
    public <T> T getModule(Class<T> type) {
        Object module = modules.get(type);
        return type != null && type.isInstance(module) ? type.cast(module) : null;
    }

    @Override
    public <T> T getComponent(Class<T> type) {
        return getModule(type);
    }

    @Override
    public void dispatchEvent(int what) {
        dispatchEvent(new PlayerEvent(what, null));
    }

    @Override
    public void dispatchEvent(PlayerEvent event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void sendEvent(PlayerEvent event) {
        dispatchEvent(event);
    }

    /** Shows the block over the page for the opus; sent again on each call while blocked. */
    public void showBlock(boolean smooth, OpusInfo opusInfo) {
        blockShowing = true;
        PlayerEvent event = new PlayerEvent(EVENT_SHOW_BLOCK, opusInfo);
        dispatchEvent(event);
    }

    public void hideBlock() {
        if (!blockShowing) {
            return;
        }
        blockShowing = false;
        dispatchEvent(EVENT_HIDE_BLOCK);
    }

    /** Leaves the page for the reason: the event goes out, then the page activity finishes. */
    public void exitPage(int reason) {
        dispatchEvent(new PlayerEvent(EVENT_EXIT_PAGE, reason));
        playerContext.finish();
    }
}
