/*
 * Holds the single editing session of the short-video flow and moves it between a preferences
 * cache, the draft store and the edit screen. obtainSession, setSession2 and replaceSession
 * install a session and reset the save flags. A repeating main-thread task then calls saveDraft
 * every ten seconds, writing JSON under the user id plus "session". tryResumeSession and
 * saveDraftWith read that entry back and check it with isValid. They either delete it as a draft
 * or pass it on through dispatchSession, the unfinished-work dialog, the EntryConfig callbacks and
 * checkAndLaunch. The edit screen then starts once, guarded by the static launching flag.
 */
package com.zaltatro.shortvideo.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.route.RouteRegistry;
import com.zaltatro.common.route.module.shortvideo.ISessionManager;
import com.zaltatro.common.route.module.shortvideo.ShortVideoRouteModule;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecorderEntranceHelper;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.shortvideo.common.base.ActivityLauncher;
import com.zaltatro.shortvideo.common.state.NetworkStateManager;
import com.zaltatro.shortvideo.common.utils.DialogUtils;
import com.zaltatro.shortvideo.draft.entity.DraftSession;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.draft.helper.VideoDraftHelper;
import com.zaltatro.shortvideo.entity.HighlightVideoHelper;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.record.RecordFileSegment;
import com.zaltatro.shortvideo.utils.ShortVideoPermissionHelper;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.svmontage.SMLvSession;

import java.util.ArrayList;
import java.util.List;

public class SessionManager implements ISessionManager {

    /**
     * 当前的session
     */
    private RecordSession session;
    /**
     * 主线程Handler
     */
    private static volatile Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 草稿对象
     */
    private VideoDraft draft;
    /**
     * short_record_session的preferences
     */
    private SharedPreferences recordPrefs;
    /**
     * preferences缓存session信息
     */
    private SharedPreferences cachePrefs;
    /**
     * 自动保存任务是否保存中
     */
    private volatile boolean autoSaving = false;

    /**
     * 定时保存任务
     */
    private Runnable autoSaveTask = new Runnable() {
        // Runs on the main thread and reposts itself every SAVE_INTERVAL while autoSaving is set.
        // Removing itself first keeps a single pending copy when startAutoSave was called more
        // than once.
        @Override
        public void run() {
            // When saving is disabled, the task neither saves nor reposts, so the chain ends here.
            if (saveDisabled) {
                return;
            }
            saveDraft();
            if (autoSaving) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, SAVE_INTERVAL);
            }
        }
    };

    /**
     * 编辑未完成的弹框
     */
    private Dialog unfinishedDialog;
    /**
     * 单例构造方法
     */
    private SessionManager() {

    }

    /**
     * 单例实例
     */
    private static volatile SessionManager instance;

    /**
     * 是否已经保存
     */
    private volatile boolean draftSaved = false;
    /**
     * 是否来自草稿缓存
     */
    private boolean fromDraft = false;
    //每10秒保存一次
    private static final int SAVE_INTERVAL = 1000 * 10;

    /**
     * 下次是否禁用保存到草稿箱/缓存
     */
    private volatile boolean saveDisabled = false;
    /**
     * Static guard read by startEditActivity. It is set when a launch begins and cleared only
     * through setLaunching or onErrorHandled.
     */
    public static boolean launching = false;

    /**
     * Double-checked lazy creation; the volatile field makes the built instance visible to other
     * threads.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }

        return instance;
    }

    private Dialog loadingDialog;
    /**
     * session来源、入口
     */
    private int source;

    /**
     * Removes the cached JSON entry. A session that came from a draft and is released without
     * clearAll is only dropped, so its draft survives. Otherwise the session's caches are deleted.
     * When an in-memory draft exists, session and draft become null only when the deletion
     * callback arrives, so the session stays non-null until then.
     */
    public final synchronized void clearSession(boolean clearAll) {
        if (this.session != null) {
            AppLog.debug("SessionManager", "clear all cache.");
            //清除sharedPreferences缓存
            getPrefs();
            clearPrefsCache();

            if (fromDraft && !clearAll) {
                this.session = null;
            } else {
                this.session.clearCaches();
                if (this.draft != null) {
                    AppLog.debug("SessionManager", "draft not null.");
                    VideoDraftHelper.getInstance().deleteDraft(this.draft, new ISessionManager.DraftCallback() {
                        @Override
                        public void onDeleted(boolean needToast, VideoDraft entity) {
                            super.onDeleted(needToast, entity);
                            SessionManager.this.session = null;
                            SessionManager.this.draft = null;
                        }
                    });
                } else {
                    this.session = null;
                }
            }
        }


        // Set even when no session was held; saveDraft returns early until a session is installed
        // again.
        draftSaved = true;
    }


    /**
     * 移除原始拍摄文件
     */
    public void removeOriginVideo() {
        // Acts only on sessions that HighlightVideoHelper reports as excellent-video sessions.
        if (session != null && HighlightVideoHelper.isExcellentVideoSession(session)) {
            session.removeOriginVideo();
        }
    }

    /**
     * 清理全部草稿和session
     */
    public void clearAll() {
        // Deletes caches and any draft through clearSession, then forgets the publishing info as
        // well.
        clearSession(true);
        sessionInfo = null;
    }

    /** Info of the session being published; null when publishing was given up. */
    private ShortVideoRouteModule.SessionInfo sessionInfo;

    public void setSessionInfo(ShortVideoRouteModule.SessionInfo info) {
        sessionInfo = info;
    }

    /**
     * The user answered an upload error (retry or login): a launch held back meanwhile may start
     * again, and the loading dialog closes.
     */
    public void onErrorHandled() {
        launching = false;
        hideLoading();
    }

    @Override
    public void releaseSession() {
        clearSession(false);
    }

    @Override
    public void setLaunching(boolean l) {
        launching = l;
    }

    @Override
    public final void startAutoSave() {
        // While saving is disabled, autosave is not started and autoSaving stays false.
        if (saveDisabled) {
            return;
        }
        autoSaving = true;
        handler.post(autoSaveTask);
    }

    @Override
    public final void stopAutoSave() {
        // Clears the flag before the final save, so a task already running does not repost.
        // removeCallbacksAndMessages(null) then drops every pending message on the shared handler.
        autoSaving = false;

        saveDraft();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * @return 返回录制实体
     */
    @Override
    public RecordSession obtainSession(int msource) {
        // The source is stored for every call, even when the held session is kept.
        source = msource;
        AppLog.debug("SessionManager", "msource " + msource);
        // Each listed source code, or an expired held session, gives a new session with no draft
        // and all save flags reset. Other codes keep the held session, which may be null, and only
        // re-enable saving.
        if (msource == 10
                || msource == 9
                || msource == 8
                || msource == 2
                || msource == 1
                || (this.session != null && this.session.isExpired())) {

            AppLog.debug("SessionManager", "msource inner " + msource);
            if (this.session != null) {
                AppLog.debug("SessionManager", "session expired: " + this.session.isExpired());
                this.session = null;
            }


            getPrefs();


            this.session = new RecordSession();
            this.draft = null;
            fromDraft = false;
            saveDisabled = false;
            draftSaved = false;
        } else {
            draftSaved = false;
        }
        return this.session;
    }

    /**
     * 获取当前录制Session
     *
     * @return 返回录制实体
     */
    public RecordSession getSession() {
        // Reading also removes the cached entry, so a second call returns null until saveDraft
        // writes again.
        return loadCachedSession(true);
    }

    public RecordSession loadCachedSession(boolean removeSPcache) {
        // Without a login, nothing is read and the cache is left in place.
        if (WebIPCUtil.isLogin()) {
            RecordSession s = loadSession(SessionState.getUserId());
            AppLog.debug("SessionManager", "clear sp cache.");
            //获取后清理缓存
            if (removeSPcache) {
                clearPrefsCache();
            }
            return s;
        }
        return null;


    }

    /**
     * Installs a session that came from a draft, for the resume path. The cached entry is removed
     * first, so an older autosave cannot be resumed later, and saving is re-enabled.
     */
    public void setSession2(RecordSession session) {
        getPrefs();
        AppLog.debug("SessionManager", "clear sp cache.");
        //清空缓存
        clearPrefsCache();
        this.session = session;
        this.draft = null;
        this.fromDraft = true;
        draftSaved = false;
        saveDisabled = false;
    }

    /**
     * 清除缓存中的session
     */
    private void clearPrefsCache() {
        getPrefs();
        // The key is the user id followed by "session"; for example, user 42 gives "42session".
        // commit removes it synchronously.
        String key = SessionState.getUserId() + "session";

        cachePrefs.edit().remove(key).commit();
    }

    /**
     * 将session保存到缓存中
     */
    private void saveToPrefs(RecordSession session) {
        getPrefs();
        String key = SessionState.getUserId() + "session";
        // apply writes in the background, keeping the main-thread autosave from waiting on disk.
        cachePrefs.edit().putString(key, JsonUtils2.toJson(session, JsonUtils2.serializeConfig())).apply();
    }


    /**
     * 替换当前的session
     */
    public RecordSession replaceSession(RecordSession session) {
        // A null argument leaves the current session, flags and cache untouched.
        if (session == null) {
            return null;
        }
        if (this.session != null) {
            this.session = null;
        }

        getPrefs();

        AppLog.debug("SessionManager", "clear sp cache.");
        //清除缓存
        clearPrefsCache();
        this.session = session;
        this.draft = null;
        draftSaved = false;
        fromDraft = true;
        saveDisabled = false;
        return this.session;
    }


    /**
     * Merges into the held session through its update method, or adopts the argument when none is
     * held. Neither flags nor cache change.
     */
    public final void updateSession(RecordSession session) {
        if (this.session != null) {
            this.session.update(session);
        } else {
            this.session = session;
        }
    }

    public boolean isSessionEmpty() {
        return session == null;
    }


    @Override
    public boolean isFromDraft() {
        return fromDraft;
    }

    /**
     * 保存当前session到草稿箱
     */
    private synchronized void saveDraft() {
        // draftSaved is set after an explicit draft save, a clear or a publish; the check stops
        // autosave from writing the session back after those.
        if (draftSaved) {
            return;
        }
        AppLog.debug("SessionManager", "saving draft.");
        getPrefs();
        if (session == null) {
            return;
        }

        // Sessions in video cover mode are never cached or drafted.
        if (session.isVideoCoverMode()) {
            return;
        }
        saveToPrefs(session);

        // The in-memory draft is created once per installed session and only refreshed afterwards.
        // Its cover is taken only at creation.
        if (this.draft == null) {
            this.draft = new VideoDraft();
            this.draft.setSession(session);
            this.draft.setUserId(SessionState.getLoginTime());
            this.draft.setCoverPath(session.getVideoCover());
        } else {
            this.draft.setSession(session);
        }
        //来自草稿时同步保存草稿
        if (fromDraft) {
            VideoDraftHelper.getInstance().saveDraft(this.draft, false, null);
        }
    }


    public void saveToDraft(ISessionManager.DraftSaveListener listener) {
        // The one-argument form always asks VideoDraftHelper to open its task.
        saveToDraft(true, listener);
    }

    @Override
    public void saveToDraft(boolean openTask, ISessionManager.DraftSaveListener listener) {
        // With no session held, nothing is saved and the listener is never called.
        if (this.session != null) {
            AppLog.debug("SessionManager", "clear sp cache.");
            getPrefs();
            clearPrefsCache();
            // Set before the asynchronous save, so autosave stops writing to the cache while the
            // draft is stored.
            draftSaved = true;

            if (this.draft == null) {
                this.draft = new VideoDraft();
                this.draft.setSession(this.session);
                this.draft.setUserId(SessionState.getLoginTime());
                this.draft.setCoverPath(this.session.getVideoCover());
            } else {
                this.draft.setSession(this.session);
                this.draft.setUserId(SessionState.getLoginTime());
                this.draft.setCoverPath(this.session.getVideoCover());
            }
            VideoDraftHelper.getInstance().saveDraft(this.draft, openTask, new ISessionManager.DraftCallback() {
                @Override
                public void onSaved(boolean success, VideoDraft entity) {
                    // The listener hears the result before the manager drops the session on
                    // success. On failure the session and flags stay as they were.
                    if (listener != null) {
                        listener.onSaved(success, entity);
                    }
                    if (success) {
                        SessionManager.this.session = null;
                        SessionManager.this.fromDraft = true;
                    }
                }
            });
        }
    }


    /**
     * 从缓存中加载session
     */
    public RecordSession loadSession(long kugou_id) {
        // Returns null when no entry exists under the given id or the JSON cannot be parsed; a
        // parse failure is only printed.
        RecordSession session = null;
        getPrefs();
        String key = kugou_id + "session";
        String encoded = cachePrefs.getString(key, null);
        if (encoded != null) {
            try {
                session = JsonUtils2.fromJson(encoded, RecordSession.class, JsonUtils2.deserializeConfig());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return session;
    }

    /**
     * Both preference files are opened together, so each use of cachePrefs calls this first.
     * recordPrefs being non-null marks that both are set.
     */
    private SharedPreferences getPrefs() {
        if (recordPrefs == null) {
            synchronized (SessionManager.class) {
                recordPrefs = ApplicationController.getContext().getSharedPreferences("short_record_session", Context.MODE_PRIVATE);
                cachePrefs = ApplicationController.getContext().getSharedPreferences("cached_session", Context.MODE_PRIVATE);
            }
        }
        return recordPrefs;
    }

    /**
     * 恢复上次session
     */
    public boolean tryResumeSession(Activity act, DialogUtils.DialogCallback listener) {
        // Goes through getSession, so the cached entry is removed whether the session is resumed
        // or not.
        RecordSession session = SessionManager.getInstance().getSession();
        if (session == null) {
            return false;
        }

        boolean valid = isValid(session);

        // A session that fails isValid or reports expiry is deleted through a draft built from it,
        // and false is returned.
        if (!valid || session.isExpired()) {
            VideoDraft draft = new VideoDraft();
            draft.setSession(session);
            draft.setUserId(SessionState.getLoginTime());
            VideoDraftHelper.getInstance().deleteDraft(draft, null);
        } else {
            // Returns true once the session is dispatched, even when dispatchSession stops at the
            // network check without showing the dialog.
            dispatchSession(act, session, true, listener);
            return true;
        }
        return false;
    }

    public boolean saveDraftWith(SessionReadyCallback callback) {
        // Same check as tryResumeSession, but a usable session goes to the callback instead of the
        // dialog. A null callback still returns true.
        RecordSession session = SessionManager.getInstance().getSession();
        if (session == null) {
            return false;
        }

        boolean valid = isValid(session);

        if (!valid || session.isExpired()) {
            VideoDraft draft = new VideoDraft();
            draft.setSession(session);
            draft.setUserId(SessionState.getLoginTime());
            VideoDraftHelper.getInstance().deleteDraft(draft, null);
        } else {
            if (callback != null) {
                callback.onSessionReady(session);
            }
            return true;
        }
        return false;
    }

    public void openSession(Activity act, RecordSession session) {
        // Marks the session with edit source 2 and skips the unfinished-work dialog.
        session.videoEditSource = 2;

        dispatchSession(act, session, false, null);
    }

    private void dispatchSession(Activity act, RecordSession session, boolean showAlmostFinished, DialogUtils.DialogCallback listener) {
        // Null or expired sessions are ignored without any feedback.
        if (session == null || session.isExpired()) return;
        if (showAlmostFinished) {
            // The dialog is not shown while the network is restricted or unavailable.
            if (NetworkStateManager.getInstance().isRestricted() || NetworkStateManager.getInstance().isUnavailable()) {
                return;
            }
            showCrushDialog(act, session, listener);

        } else {
            routeSession(act, session, showAlmostFinished);
        }
    }

    public boolean isValid(DraftSession draft) {
        if (draft == null) return false;

        // The rules depend on the origin and mode of the session, checked in this order. Draft
        // types other than RecordSession and SMLvSession are invalid.
        if (draft instanceof RecordSession) {
            RecordSession session = (RecordSession) draft;
            if (session.getOrigin() == 1) {
                // Origin 1 needs at least one file segment.
                if ((session.getFileSegments() == null || session.getFileSegments().isEmpty())) {
                    return false;
                }

                for (RecordFileSegment seg : session.getFileSegments()) {
                    // Segments with an empty path are skipped; any named file that is gone makes
                    // the session invalid.
                    if (!TextUtils.isEmpty(seg.path) && !FileUtils.fileExists(seg.path)) {
                        return false;
                    }
                }

                // Source 4 also needs an existing merged file.
                if (session.getSrc() == 4) {
                    if (TextUtils.isEmpty(session.getMergePath()) || !FileUtils.fileExists(session.getMergePath()))
                        return false;
                }

                return true;
            }

            if (session.isBeatTemplate()) {
                if (session.getBeatEntity() == null ||
                        session.getBeatEntity().res == null) {
                    return false;
                }
                String beatsId = session.getBeatEntity().res.resId;
                // A beat template needs beat resources, and resource ids "1" and "2" are refused.
                return !"1".equals(beatsId) && !"2".equals(beatsId);
            } else if (session.isBeatMode()) {
                if (session.getBeatEntity() == null || session.getBeatEntity().mEditPlayParamList == null) {
                    return false;
                }

                // Beat mode needs every play parameter file to pass the integrity check; one
                // failure rejects the whole session.
                for (VideoEditPlayParam param : session.getBeatEntity().mEditPlayParamList) {
                    if (!com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.checkIntegrity(param.path)) {
                        return false;
                    }
                }
                return true;
            } else if (session.isUploadMode()) {
                if (session.getBeatEntity() == null || session.getBeatEntity().mEditPlayParamList == null) {
                    return false;
                }
                // 高光视频不恢复
                if (session.isHighlightVideoMode()) {
                    return false;
                }
                // Upload mode keeps only the play parameters whose files pass the check, so
                // isValid changes the session in place. For example, with three parameters and one
                // missing file, the list shrinks to two and true is returned; with none left, the
                // result is false.
                List<VideoEditPlayParam> checkParam = new ArrayList<>();
                for (VideoEditPlayParam param : session.getBeatEntity().mEditPlayParamList) {
                    if (com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.checkIntegrity(param.path)) {
                        checkParam.add(param);
                    }
                }
                session.getBeatEntity().mEditPlayParamList.clear();
                session.getBeatEntity().mEditPlayParamList.addAll(checkParam);
                return !ListUtils.isEmpty(checkParam);
            }


            // Any other RecordSession counts as valid without checks.
            return true;
        } else if (draft instanceof SMLvSession) {
            return true;
        }

        return false;
    }

    private void routeSession(Activity act, RecordSession session, boolean showAlmostFinished) {
        // Both branches behave the same and differ only in the log text. With EntryConfig
        // authorized and initialized, the session launches at once; otherwise a loading dialog
        // shows while checkSessionAuth completes the setup.
        if (session.getOrigin() == 2) {
            AppLog.debug("SessionManager", "session upload");
            if ((EntryConfig.getInstance().isAuthorized() && EntryConfig.getInstance().isInitialized())) {
                AppLog.debug("SessionManager", "session init&auth");
                checkAndLaunch(act, session, showAlmostFinished);
            } else {
                showLoading(act);
                checkSessionAuth(act, session, showAlmostFinished);
            }
        } else {
            AppLog.debug("SessionManager", "session record");
            if ((EntryConfig.getInstance().isAuthorized() && EntryConfig.getInstance().isInitialized())) {
                AppLog.debug("SessionManager", "session init&auth");
                checkAndLaunch(act, session, showAlmostFinished);
            } else {
                showLoading(act);
                checkSessionAuth(act, session, showAlmostFinished);
            }
        }
    }

    /**
     * Runs whichever of initialize and authorize is missing, in the order needed, and ends in
     * checkAndLaunch, which also hides the loading dialog. The innermost callbacks launch without
     * checking the state again.
     */
    private void checkSessionAuth(Activity activity, RecordSession session, boolean showAlmostFinished) {
        //检查初始化和授权
        AppLog.debug("IUploadView", "session check");
        if ((EntryConfig.getInstance().isAuthorized() && EntryConfig.getInstance().isInitialized())) {
            AppLog.debug("IUploadView", "session init&auth");
            checkAndLaunch(activity, session, showAlmostFinished);
            return;
        }

        if (!EntryConfig.getInstance().isInitialized()) {
            AppLog.debug("IUploadView", "session init");
            EntryConfig.getInstance().initialize(activity, new RecorderEntranceHelper.RecorderEntranceCallback() {
                @Override
                public void onCallback() {
                    if ((EntryConfig.getInstance().isAuthorized())) {
                        AppLog.debug("IUploadView", "session auth");
                        checkAndLaunch(activity, session, showAlmostFinished);
                    } else {
                        EntryConfig.getInstance().authorize(activity,
                                new RecorderEntranceHelper.RecorderEntranceCallback() {
                                    @Override
                                    public void onCallback() {
                                        AppLog.debug("IUploadView", "session auth");
                                        checkAndLaunch(activity, session, showAlmostFinished);
                                    }
                                });
                    }
                }
            });
        } else if (!(EntryConfig.getInstance().isAuthorized())) {
            AppLog.debug("IUploadView", "session auth");
            EntryConfig.getInstance().authorize(activity,
                    new RecorderEntranceHelper.RecorderEntranceCallback() {
                        @Override
                        public void onCallback() {
                            if ((EntryConfig.getInstance().isInitialized())) {
                                AppLog.debug("IUploadView", "session init");
                                checkAndLaunch(activity, session, showAlmostFinished);
                            } else {
                                EntryConfig.getInstance().initialize(activity,
                                        new RecorderEntranceHelper.RecorderEntranceCallback() {
                                            @Override
                                            public void onCallback() {
                                                AppLog.debug("IUploadView", "session init");
                                                checkAndLaunch(activity, session,
                                                        showAlmostFinished);
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * The arguments are not read. The cache entry is removed and the session dropped, and
     * draftSaved stops autosave from caching it again.
     */
    public void onDraftPublished(boolean success, VideoDraft entity) {

        getPrefs();
        clearPrefsCache();
        session = null;
        draftSaved = true;
    }


    /**
     * Called when a draft save requested through WebIPCUtil.saveDraftAsync completes.
     */
    public interface SessionSaveCallback {
        void onComplete(boolean success);
    }

    /**
     * Receives a resumable session from saveDraftWith.
     */
    public interface SessionReadyCallback {
        void onSessionReady(RecordSession session);
    }

    /**
     * Only drops the reference after the dialog has been dismissed, so showCrushDialog may show a
     * new one.
     */
    private void hideLoadingCrushDialog() {
        unfinishedDialog = null;
    }

    /**
     * Always builds a new draft from the session, apart from the manager's own draft and flags,
     * and saves it without opening the helper's task.
     */
    public static void saveSessionDraft(RecordSession session, ISessionManager.DraftCallback
            callback) {
        VideoDraft draft = new VideoDraft();
        draft.setSession(session);
        draft.setUserId(SessionState.getLoginTime());
        draft.setCoverPath(session.getVideoCover());
        VideoDraftHelper.getInstance().saveDraft(draft, false, callback);
    }

    public static void showCrushDialog(final Activity activity, final RecordSession session, final DialogUtils.DialogCallback listener) {
        // A dialog that is already showing blocks a second one, so repeated resume attempts do not
        // stack dialogs.
        if (getInstance().unfinishedDialog != null && getInstance().unfinishedDialog.isShowing()) {
            return;
        }
        AppLog.info("RCVHelper SessionManager showCrushDialog");
        getInstance().unfinishedDialog = DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.fx_sv_unfinished_title), activity.getResources().getString(R.string.fx_sv_go_on_edit), activity.getResources()
                .getString(R.string.fx_sv_cancel), false, new DialogUtils.DialogCallback() {
            @Override
            public void onPositiveClick(final DialogInterface dialog) {
                if (listener != null) {
                    listener.onPositiveClick(dialog);
                }
                // After the positive click has been passed to the caller's listener, the session
                // is saved as a draft. Only when that save completes does ActivityLauncher start,
                // the dialog close and the statistics event get recorded.
                WebIPCUtil.saveDraftAsync(session, new SessionSaveCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        ActivityLauncher.launch(activity);

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        StatisticsEvents.onEvent(ApplicationController.getContext(), FAStatisticsKey.fx_496_savedraft.getKey(), "3");

                    }
                });
            }

            @Override
            public void onNegativeClick(final DialogInterface dialog) {
                // The negative click saves the draft, records the event and then saves again. The
                // dialog closes, and the caller's negative handler runs, only after the second
                // save completes.
                WebIPCUtil.saveDraftAsync(session, new SessionSaveCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        StatisticsEvents.onEvent(ApplicationController.getContext(), FAStatisticsKey.fx_496_savedraft.getKey(), "3");
                        if (listener == null) {
                            WebIPCUtil.saveDraftAsync(session, new SessionSaveCallback() {
                                @Override
                                public void onComplete(boolean success) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            WebIPCUtil.saveDraftAsync(session, new SessionSaveCallback() {
                                @Override
                                public void onComplete(boolean success) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (listener != null) {
                                        listener.onNegativeClick(dialog);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
        // Clearing the field on dismiss lets the guard at the top of this method allow the next
        // dialog.
        getInstance().unfinishedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getInstance().hideLoadingCrushDialog();
            }
        });
    }

    private void checkAndLaunch(Activity activity, RecordSession session, boolean showAlmostFinished) {
        // The loading dialog closes whether or not a launch follows.
        hideLoading();

        // checkPublishPermission is consulted only for upload mode; beat mode launches without it,
        // and any other mode does nothing.
        if ((session.isUploadMode() && ShortVideoPermissionHelper.checkPublishPermission(activity)) || session.isBeatMode()) {
            // The dialog path installs the session with setSession2 and closes the unfinished-work
            // dialog. The direct path installs it with replaceSession; both mark the session as
            // coming from a draft.
            if (showAlmostFinished) {
                getInstance().setSession2(session);
                if (unfinishedDialog != null && unfinishedDialog.isShowing()) {
                    unfinishedDialog.dismiss();
                }
            } else {
                getInstance().replaceSession(session);
            }
            startEditActivity(activity, session);
        }
    }

    public void launchEditor(Activity activity, RecordSession session) {
        // Null sessions are ignored. Otherwise the session is marked with edit source 2, installed
        // and launched without the dialog or the EntryConfig checks.
        if (session == null) return;
        session.videoEditSource = 2;
        getInstance().replaceSession(session);
        startEditActivity(activity, session);
    }

    private void startEditActivity(Activity activity, RecordSession session) {
        // The flag is set before the mode check, so a second call is refused until setLaunching or
        // onErrorHandled clears it.
        if (launching) return;
        launching = true;
        if (session.isBeatMode() || session.isUploadMode()) {
            // A null beat entity throws here and the exception is caught, so the launch still goes
            // ahead.
            try {
                if (session.getBeatEntity().audio != null) {
                    session.getBeatEntity().audio.mTypeBeats = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When no activity is registered under the route, nothing starts.
            Class<?> editActivityClass = findActivityClass("VideoEditActivity");
            if (editActivityClass != null) {
                Intent intent = new Intent(activity, editActivityClass);
                intent.putExtra("key_src", 4);
                activity.startActivities(new Intent[]{intent});
            }
        }
    }

    /** The activity class registered for the route (ShortVideoRoute), or null. */
    private static Class<?> findActivityClass(String route) {
        // Resolves the registered class name by reflection and returns null when the route is
        // unknown or the class cannot be loaded.
        String className = RouteRegistry.getActivityClassName(route);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void showLoading(Activity activity) {
        // Skipped for a finishing activity; the dialog is created on first use or for a new
        // activity, and reshown otherwise.
        if (activity == null || activity.isFinishing()) return;
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
            loadingDialog = DialogUtils.showLoadingDialog(activity, true);
            loadingDialog.setOwnerActivity(activity);
        } else {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Only a dialog that is showing is dismissed; the instance is kept for showLoading to
        // reuse.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
