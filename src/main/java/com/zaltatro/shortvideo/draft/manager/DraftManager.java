package com.zaltatro.shortvideo.draft.manager;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.route.module.shortvideo.draft.DraftLoadCallback;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.shortvideo.common.executor.ThreadExecutor;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.draft.helper.VideoDraftHelper;

import java.util.List;

/**
 * Loads the draft box of the signed-in user off the main thread, one load at a time, and saves
 * drafts into it.
 */
public class DraftManager {
    private static volatile DraftManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean loading = false;
    /** Raised by release, so a load still running hands its result to nobody. */
    private volatile int generation = 0;

    private DraftManager() {
    }

    public static DraftManager getInstance() {
        if (instance == null) {
            synchronized (DraftManager.class) {
                if (instance == null) {
                    instance = new DraftManager();
                }
            }
        }
        return instance;
    }

    /**
     * Claims the next load: true when no load runs, or when force takes over a running one.
     */
    public synchronized boolean tryBeginLoad(boolean force) {
        if (loading && !force) {
            return false;
        }
        loading = true;
        return true;
    }

    /** Reads the drafts of the signed-in user in the background and hands them on the main thread. */
    public void loadDrafts(final DraftLoadCallback callback) {
        loading = true;
        final int loadGeneration = generation;
        final long userId = SessionState.getLoginTime();
        ThreadExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                final List<VideoDraft> drafts = VideoDraftHelper.getInstance().listDrafts(userId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadGeneration != generation) {
                            return;
                        }
                        loading = false;
                        if (callback != null) {
                            callback.onDraftsLoaded(drafts);
                        }
                    }
                });
            }
        });
    }

    /** Saves the draft in the background. */
    public void saveDraft(VideoDraft draft) {
        VideoDraftHelper.getInstance().saveDraft(draft, true, null);
    }

    /** Drops pending results; a load may start again afterwards. */
    public synchronized void release() {
        generation++;
        loading = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
