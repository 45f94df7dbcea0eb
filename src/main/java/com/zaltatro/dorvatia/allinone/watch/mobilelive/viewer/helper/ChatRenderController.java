package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.bumptech.glide.Glide;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

/**
 * Pauses the chat's image loading while the chat list scrolls or the room page is stopped, and
 * resumes it when the list settles or the page starts again.
 */
public class ChatRenderController {
    private static ChatRenderController instance;

    private boolean paused;

    public static synchronized ChatRenderController getInstance() {
        if (instance == null) {
            instance = new ChatRenderController();
        }
        return instance;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (paused && AppFacade.getContext() != null) {
            Glide.with(AppFacade.getContext()).pauseRequests();
        }
    }

    public void resume() {
        if (!paused && AppFacade.getContext() != null) {
            Glide.with(AppFacade.getContext()).resumeRequests();
        }
    }

    /** The chat is gone: loading goes on and the next chat starts afresh. */
    public void release() {
        paused = false;
        resume();
        synchronized (ChatRenderController.class) {
            instance = null;
        }
    }
}
