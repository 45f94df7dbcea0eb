package com.zaltatro.dorvatia.allinone.watch.livehall.data;

import android.app.Activity;

import com.zaltatro.dorvatia.modul.livehall.helper.FollowTabPreLoader;

/**
 * Preloads the live hall at app start: the first page of the follow list (or, logged out, of the
 * recommendations) that the follow tab then shows at once (FollowTabPreLoader).
 */
public class LiveHallPreloader {

    /** Told once the preload has been asked for. */
    public interface Callback {
        void onPreloadStarted();
    }

    private static final LiveHallPreloader INSTANCE = new LiveHallPreloader();

    public static LiveHallPreloader get(Activity activity) {
        return INSTANCE;
    }

    private LiveHallPreloader() {
    }

    public void preload() {
        FollowTabPreLoader.getInstance().requestFollowFirstPage();
    }

    public void preload(Callback callback) {
        preload();
        if (callback != null) {
            callback.onPreloadStarted();
        }
    }
}
