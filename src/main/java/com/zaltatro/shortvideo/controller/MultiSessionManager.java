/*
 * Keeps the one recording session of multi-video publish mode in a singleton and autosaves it as
 * JSON into the "cached_multi_session" preferences, keyed by the user id plus "session".
 * obtainSession creates a fresh session for the listed source codes, or when the held one reports
 * expiry, and otherwise returns the held one, which may be null. startAutoSave posts a repeating
 * main-thread task that calls saveCurrent every ten seconds; stopAutoSave saves once more and
 * drops every pending message. clearSession deletes the cached entry, drops the session and sets
 * the cleared flag, which makes saveCurrent do nothing until obtainSession runs again.
 */
package com.zaltatro.shortvideo.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.route.module.shortvideo.ISessionManager;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.shortvideo.entity.RecordSession;

public class MultiSessionManager implements ISessionManager {
    /**
     * Prints only non-empty messages, to standard output, with a fixed prefix.
     */
    public static void log(String message) {
        if (!TextUtils.isEmpty(message)) {
            System.out.println("MultiSessionManager->" + message);
        }
    }

    /**
     * 当前的session
     */
    private RecordSession session;
    /**
     * 主线程Handler
     */
    private static volatile Handler handler = new Handler(Looper.getMainLooper());


    /**
     * preferences缓存session信息
     */
    private SharedPreferences preferences;
    /**
     * 自动保存任务是否保存中
     */
    private volatile boolean polling = false;

    /**
     * 定时保存任务
     */
    private Runnable saveTask = new Runnable() {
        // Runs on the main thread. Removing itself before reposting keeps a single pending copy,
        // so two startAutoSave calls in a row do not start two ten-second chains.
        @Override
        public void run() {
            saveCurrent();
            // polling is read after the save, so a stopAutoSave made during the wait ends the
            // chain at the next run.
            if (polling) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, SAVE_INTERVAL);
            }
        }
    };

    /**
     * 单例构造方法
     */
    private MultiSessionManager() {

    }

    /**
     * 单例实例
     */
    private static volatile MultiSessionManager instance;
    //每10秒保存一次
    private static final int SAVE_INTERVAL = 1000 * 10;


    /**
     * Double-checked lazy creation; the volatile field lets other threads see the fully built
     * instance.
     */
    public static MultiSessionManager getInstance() {
        if (instance == null) {
            synchronized (MultiSessionManager.class) {
                if (instance == null) {
                    instance = new MultiSessionManager();
                }
            }
        }

        return instance;
    }


    /**
     * session是否被清理
     */
    private volatile boolean cleared = false;

    /**
     * Synchronized like saveCurrent, so a save cannot run while the session is being cleared. With
     * no session held, only the cleared flag changes.
     */
    public final synchronized void clearSession(boolean clearAll) {
        if (this.session != null) {
            try {
                // A serialization failure is only printed, so logging never stops the clear.
                log("释放session->isClearAll:" + clearAll + "mSession:" + JsonUtils2.toJson(session));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //清理缓存
            getPreferences();
            clearCache();

            if (clearAll) {
                // Only the clearAll path asks the session to delete its own caches; both paths
                // drop the reference.
                session.clearCaches();
                this.session = null;
            } else {
                this.session = null;
            }
        }


        // Stays set until obtainSession resets it, so a queued autosave cannot write the deleted
        // entry back.
        cleared = true;
    }

    @Override
    public void releaseSession() {
        clearSession(false);
    }

    /** The session for the given source, as RouteManager's sessionRoute hands out the single one. */
    public RecordSession getSession(int source) {
        return obtainSession(source);
    }

    /** The page edits the session again: it is saved periodically. */
    public void resume() {
        startAutoSave();
    }

    /** The page stops: the session is saved once more and periodic saving ends. */
    public void stop() {
        stopAutoSave();
    }

    /** Lets the session go; clearAll also deletes its caches. */
    public void release(boolean clearAll) {
        clearSession(clearAll);
    }

    /** Throws the session away with its caches. */
    public void discard() {
        clearSession(true);
    }


    @Override
    public boolean isFromDraft() {
        return false;
    }

    @Override
    public void setLaunching(boolean b) {

    }


    @Override
    public final void startAutoSave() {
        // The post has no delay, so the first save happens on the next main-loop pass, and the
        // task then repeats every SAVE_INTERVAL (10000 ms, ten seconds).
        polling = true;
        handler.post(saveTask);
    }

    @Override
    public void saveToDraft(boolean b, ISessionManager.DraftSaveListener listener) {

    }

    @Override
    public final void stopAutoSave() {
        polling = false;

        // The final save comes before the callbacks are removed. removeCallbacksAndMessages(null)
        // clears every pending message on this class's handler, including a queued saveTask.
        saveCurrent();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * @return 返回录制实体
     */
    @Override
    public RecordSession obtainSession(int msource) {
        // Each listed source code forces a new session in multi-video publish mode. Other codes
        // keep the held session unless it reports expiry, so with no session held, null is
        // returned.
        if (msource == 10
                || msource == 9
                || msource == 8
                || msource == 2
                || msource == 1
                || (this.session != null && this.session.isExpired())) {

            getPreferences();

            this.session = new RecordSession();
            this.session.setMultiVideoPublishMode(true);
        }
        // Re-arms saving after an earlier clearSession.
        cleared = false;
        try {
            log("加载session->source:" + msource + " mSession:" + JsonUtils2.toJson(this.session));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.session;
    }


    /**
     * 清除缓存中的session
     */
    private void clearCache() {
        log("清空session缓存");
        SharedPreferences preferences = getPreferences();
        // The key is the user id followed by "session"; for example, user 42 gives "42session".
        // commit writes synchronously, so the entry is gone before clearSession goes on.
        String key = SessionState.getUserId() + "session";
        preferences.edit().remove(key).commit();
    }

    /**
     * 将session保存到preferences中
     */
    private void saveSession(RecordSession session) {
        if (session == null) {
            return;
        }
        SharedPreferences preferences = getPreferences();
        String key = SessionState.getUserId() + "session";
        // apply writes in the background, so the main-thread autosave does not wait on disk.
        preferences.edit().putString(key, JsonUtils2.toJson(session, JsonUtils2.serializeConfig())).apply();
    }

    /**
     * 保存当前session到缓存
     */
    private synchronized void saveCurrent() {
        // Set by clearSession and reset by obtainSession; it keeps a released session from being
        // cached again.
        if (cleared) {
            return;
        }
        getPreferences();
        if (session != null) {
            saveSession(session);

        }
    }


    private SharedPreferences getPreferences() {
        if (preferences == null) {
            synchronized (MultiSessionManager.class) {
                // Opened once from the application context; later calls return the stored field.
                preferences = ApplicationController.getContext().getSharedPreferences("cached_multi_session", Context.MODE_PRIVATE);
            }
        }
        return preferences;
    }

}
