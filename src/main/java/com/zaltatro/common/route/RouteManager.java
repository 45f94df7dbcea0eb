package com.zaltatro.common.route;

import com.zaltatro.shortvideo.controller.FrameController;
import com.zaltatro.shortvideo.controller.MultiSessionManager;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.entity.RecordSession;

/**
 * The short-video routes the pages share. sessionRoute is the recording session of the single
 * video being made (SessionManager): the pages take it, keep it saved while they edit it, and
 * release or discard it when they close. publishRoute is the session of a multi-video publish
 * (MultiSessionManager), which a single-video edit lets go of. frameService takes the frames of a
 * video for the editor's timelines.
 */
public class RouteManager {
    private static volatile RouteManager instance;

    public final SessionRoute sessionRoute = new SessionRoute();

    public final PublishRoute publishRoute = new PublishRoute();

    public final FrameService frameService = new FrameService();

    public static RouteManager getInstance() {
        if (instance == null) {
            synchronized (RouteManager.class) {
                if (instance == null) {
                    instance = new RouteManager();
                }
            }
        }
        return instance;
    }

    /** The recording session as the pages use it. */
    public static class SessionRoute {

        /** The session for the given source (a new one for the sources that start over). */
        public RecordSession getSession(int source) {
            return SessionManager.getInstance().obtainSession(source);
        }

        /** The page edits the session again: it is saved periodically. */
        public void resume() {
            SessionManager.getInstance().startAutoSave();
        }

        /** The page stops: the session is saved once more and periodic saving ends. */
        public void stop() {
            SessionManager.getInstance().stopAutoSave();
        }

        /** Lets the session go; clearAll also deletes its caches and draft. */
        public void release(boolean clearAll) {
            SessionManager.getInstance().clearSession(clearAll);
        }

        /** Throws the session away with its caches and draft. */
        public void discard() {
            SessionManager.getInstance().clearSession(true);
        }
    }

    /** The multi-video publish session as the pages use it. */
    public static class PublishRoute {

        /** Its periodic saving ends. */
        public void reset() {
            MultiSessionManager.getInstance().stopAutoSave();
        }

        /** Lets its session go; the files stay for the uploads that still use them. */
        public void release() {
            MultiSessionManager.getInstance().releaseSession();
        }
    }

    /** The frames of videos for timelines. */
    public static class FrameService {

        /** A frame taker of the video at path; the caller starts and releases it. */
        public FrameController createFrameController(String path) {
            return new FrameController(path);
        }
    }
}
