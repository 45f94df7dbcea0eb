/*
 * Wraps a bound player service behind static calls. bindService binds to SongPlayerService through
 * PlaybackConnection; when the binder arrives, the service field is set and the actions queued in
 * bindActions and pendingActions run. Most wrappers first call isServiceBound, which starts a bind
 * and returns false when no service is held, so the call is skipped and a default is returned;
 * remote failures are caught and logged. The service field, the lock monitor and the two action
 * lists are shared static state, and wherever lock and pendingActions are both held, lock is taken
 * first.
 */
package com.zaltatro.framework.service.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.player.KuqunInfo;
import com.zaltatro.android.kuqun.player.PlayerCallbackStub;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SdkLogUtil;
import com.zaltatro.dorvatia.yusheng.player.IPlayerService;
import com.zaltatro.dorvatia.yusheng.player.SongPlayerService;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.record.OnKGRecordListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackServiceUtil {
    /**
     * The body is empty, so the type, callback and key are dropped; registerCallback and
     * registerCallbackWithKey do reach the service.
     */
    public static void bindCallback(int type, PlayerCallbackStub callback, String key) {
    }

    /**
     * Binder proxy set in PlaybackConnection.onServiceConnected and set back to null on disconnect
     * or by clear(); null means unbound, which isServiceBound treats as the signal to bind again.
     */
    protected static IPlayerService service;
    private static boolean bound;
    /**
     * Created on the first bind and reused afterwards, so every bind request shares one
     * ServiceConnection.
     */
    private static PlaybackConnection connection;
    private static Intent intent;
    /**
     * Empty array used only as a monitor. It is held while binding, while the binder is stored and
     * queued actions run, and by runWhenBound around pendingActions.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Actions run on every connection. Those that finish without throwing stay in the list and run
     * again on the next connect; those that throw are removed.
     */
    private static final List<Runnable> bindActions = Collections.synchronizedList(new ArrayList());
    /**
     * One-shot actions waiting for a connection. runWhenBound adds them, and the connection
     * callback runs and then clears them.
     */
    private static final List<Runnable> pendingActions = Collections.synchronizedList(new ArrayList());
    /**
     * Called by PlaybackConnection while it still holds lock and right after service is set, so
     * the actions run here see a non-null service.
     */
    private static ServiceListener connectionListener = new ServiceListener() {
        public void onServiceConnected() {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("zegostart PlaybackServiceUtil", "onServiceConnected --- :" + PlaybackServiceUtil.bindActions.size() + " " + PlaybackServiceUtil.pendingActions.size() + " " + Looper.myLooper());
            List failedActions;
            // Holding the list's monitor keeps other threads from changing bindActions during the
            // loop.
            synchronized (PlaybackServiceUtil.bindActions) {
                if (PlaybackServiceUtil.bindActions.size() > 0) {
                    failedActions = new ArrayList();
                    // A runnable that throws is logged and collected, so one failure does not stop
                    // the rest; a null entry only produces a warning log.
                    for (Runnable runnable : PlaybackServiceUtil.bindActions) {
                        if (runnable != null) {
                            try {
                                runnable.run();
                                continue;
                            } catch (Throwable e) {
                                KgLog.logThrowable("torahlog", e);
                                failedActions.add(runnable);
                            }
                            continue;
                        }
                        if (KgLog.isLogEnabled())
                            KgLog.logWarn("zegostart", "onServiceConnected --- bindSucEachAction:" + runnable);
                    }
                    // Only the failed actions are removed. For example, with three actions where
                    // the second throws, the first and third stay and run again on the next
                    // connection.
                    if (failedActions.size() > 0)
                        PlaybackServiceUtil.bindActions.removeAll(failedActions);
                }
            }

            synchronized (PlaybackServiceUtil.pendingActions) {
                if (PlaybackServiceUtil.pendingActions.size() > 0) {
                    // Looping over a copy lets a runnable call runWhenBound on this same thread,
                    // which adds to and removes from pendingActions, without disturbing the loop;
                    // the monitors are reentrant.
                    ArrayList pendingCopy = new ArrayList(PlaybackServiceUtil.pendingActions);
                    for (Object item : pendingCopy) {
                        Runnable runnable = (Runnable) item;
                        if (runnable != null) {
                            try {
                                runnable.run();
                            } catch (Throwable throwable) {
                                KgLog.logThrowable("torahlog", throwable);
                            }
                        }

                    }
                    // The list is cleared even when some actions threw, so a failed pending action
                    // is not retried. Entries that runWhenBound added and ran during the loop have
                    // already removed themselves.
                    PlaybackServiceUtil.pendingActions.clear();
                }
                return;
            }
        }
    };

    /**
     * Returns true when a service is held. Otherwise it starts a bind with the application context
     * and returns false, so the caller skips its service call; that request is lost, not queued.
     */
    private static boolean isServiceBound() {
        if (service != null) {
            return true;
        }
        if (KgLog.debugEnabled)
            KgLog.logInfoDual("PlaybackServiceUtil", "checkServiceBinded canRebind = ");
        bindService(AppContext.getContext());
        return false;
    }

    /**
     * Queues the runnable first, then runs and dequeues it at once if a service is held. When
     * unbound, isServiceBound starts a bind and the runnable waits in pendingActions until the
     * connection callback runs it. Holding lock across the check keeps that callback, which also
     * needs lock, from running in between. If the runnable throws when run here, the exception
     * reaches the caller and the entry stays queued for the next connection.
     */
    public static void runWhenBound(Runnable runnable) {
        synchronized (lock) {
        synchronized (pendingActions) {
            pendingActions.add(runnable);
            if (isServiceBound()) {
                runnable.run();
                pendingActions.remove(runnable);
            }
        }
        }
    }

    /**
     * Returns true at once when a service is held. Otherwise every call issues a new bind request,
     * even while an earlier one is still pending, and returns whether SdkLogUtil.bindService
     * accepted it. Holding lock keeps this from overlapping PlaybackConnection storing the binder.
     */
    public static boolean bindService(Context context) {
        synchronized (lock) {
            if (service != null) {
                return true;
            }
            if (KgLog.debugEnabled) {
                KgLog.logInfoDual("PlaybackServiceUtil", "bindToService");
            }
            if (connection == null) {
                connection = new PlaybackConnection();
            }
            intent = new Intent(context, SongPlayerService.class);
            bound = SdkLogUtil.bindService(context, SongPlayerService.class, connection, 1);
            return bound;
        }
    }

    /**
     * While unbound, the stop is dropped and a bind is started; a remote exception is logged, not
     * thrown.
     */
    public static void stop() {
        if (isServiceBound())
            try {
                getService().stop();
            } catch (Exception remoteException) {
                logError(remoteException);
            }
    }

    /**
     * Dropped while unbound, in the same way as stop.
     */
    public static void play() {
        if (isServiceBound()) {
            try {
                getService().play();
            } catch (Exception remoteException) {
                logError(remoteException);
            }
        }
    }

    public static void pause() {
        if (isServiceBound()) {
            try {
                getService().pause();
            } catch (Exception remoteException) {
                logError(remoteException);
            }
        }
    }

    /**
     * Failures are passed to ignoreThrowable rather than logError.
     */
    public static void refreshState() {
        if (isServiceBound()) {
            try {
                getService().refreshState();
            } catch (Exception exception) {
                KgLog.ignoreThrowable(exception);
            }
        }
    }

    /**
     * Returns false when unbound or when the remote call fails, so false can mean unknown as well
     * as not playing.
     */
    public static boolean isPlaying() {
        if (isServiceBound()) {
            try {
                return getService().isPlaying();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * True only when query 16 returns exactly 1; another value, no service or an exception gives
     * false.
     */
    public static boolean isState16() {
        boolean bool = false;
        if (isServiceBound()) {
            try {
                if (getService().queryInt(16, (String) null) == 1)
                    bool = true;
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Returns the service's isRunning result; false when unbound or on failure.
     */
    public static boolean isRunningFlag() {
        if (isServiceBound()) {
            try {
                boolean bool = getService().isRunning();
                return bool;
            } catch (Exception remoteException) {
                logError(remoteException);
            }
        }
        return false;
    }

    /**
     * Delegates to isStartedFlag with true; the answer comes from the service's isStarted.
     */
    public static boolean isStarted() {
        return isStartedFlag(true);
    }


    public static boolean isStartedFlag(boolean flag) {
        if (isServiceBound()) {
            try {
                boolean bool = getService().isStarted();
                return bool;
            } catch (Exception remoteException) {
                logError(remoteException);
            }
        }
        return false;
    }

    /**
     * Returns -1 when unbound, and queryPosition also returns -1 when the remote call fails.
     */
    public static long getCurrentPosition() {
        if (isServiceBound()) {
            return queryPosition(true);
        }
        return -1L;
    }

    /**
     * Returns the position as the service reports it; -1 when unbound or on failure.
     */
    public static long queryPosition(boolean flag) {
        if (isServiceBound()) {
            try {
                long l = getService().getCurrentPosition();
                return l;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return -1L;
    }


    /**
     * Returns the field without binding. Callers that skip isServiceBound, such as setState, get
     * null when unbound.
     */
    public static IPlayerService getService() {
        return service;
    }

    /**
     * Declared synchronized, so concurrent playNext calls run one at a time on the class monitor,
     * which the other wrappers do not take.
     */
    public static synchronized void playNext() {
        if (isServiceBound())
            try {
                getService().playNext();
            } catch (Exception remoteException) {
                logError(remoteException);
            }
    }

    /**
     * The mode is forwarded unchanged; dropped while unbound.
     */
    public static void setMode(int mode) {
        if (isServiceBound()) {
            try {
                getService().setMode(mode);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Returns false when unbound or when the call fails.
     */
    public static boolean isRepeat() {
        if (isServiceBound())
            try {
                boolean bool = getService().isRepeat();
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        return false;
    }

    /**
     * Returns false when unbound or when the call fails.
     */
    public static boolean isShuffle() {
        if (isServiceBound())
            try {
                boolean bool = getService().isShuffle();
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        return false;
    }

    /**
     * Returns 0 when unbound or on failure, which isQueueReady reads as an empty queue.
     */
    public static int getQueueSize() {
        if (isServiceBound())
            try {
                int i = getService().getQueueSize();
                return i;
            } catch (Exception exception) {
                logError(exception);
            }
        return 0;
    }

    /**
     * Skips isServiceBound, so it never starts a bind. With no service, the call throws
     * NullPointerException, which the catch logs.
     */
    public static void setState(int state, boolean flag) {
        try {
            getService().setState(state, flag);
            return;
        } catch (Exception exception) {
            logError(exception);
        }
    }

    /**
     * The index goes to the service unchanged, with no range check here.
     */
    public static void setCurrentIndex(int index) {
        if (isServiceBound())
            try {
                getService().setCurrentIndex(index);
            } catch (Exception exception) {
                logError(exception);
            }
    }

    /**
     * The service judges the index; false also when unbound or failing.
     */
    public static boolean isIndexValid(int index) {
        if (isServiceBound()) {
            try {
                boolean bool = getService().isIndexValid(index);
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Dropped while unbound; failures are logged.
     */
    public static void setBoolFlag(boolean flag) {
        if (isServiceBound())
            try {
                getService().setBoolFlag(flag);
            } catch (Exception exception) {
                logError(exception);
            }
    }

    /**
     * Returns false when unbound or failing.
     */
    public static boolean isTrackLoaded() {
        if (isServiceBound()) {
            try {
                boolean bool = getService().isTrackLoaded();
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * True only when query 17 returns exactly 1; otherwise false, including when unbound.
     */
    public static boolean isState17() {
        if (isServiceBound()) {
            try {
                boolean bool = true;
                if (getService().queryInt(17, "") != 1)
                    bool = false;
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Packs volume and playerType into a Bundle under those key names and sends it with code 21.
     * The Bundle is built only when a service is held.
     */
    public static void setVolume(float volume, int playerType) {
        if (isServiceBound()) {
            Bundle bundle = new Bundle();
            bundle.putFloat("volume", volume);
            bundle.putInt("playerType", playerType);
            try {
                getService().applyBundle(21, bundle);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Returns false when unbound or on failure.
     */
    public static boolean isMuted() {
        if (isServiceBound()) {
            try {
                boolean bool = getService().isMuted();
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Returns 0 when unbound or on failure.
     */
    public static int getVolumeLevel() {
        if (isServiceBound())
            try {
                int i = getService().getVolumeLevel();
                return i;
            } catch (Exception exception) {
                logError(exception);
            }
        return 0;
    }

    /**
     * A registration made while unbound is dropped, not queued. To register once bound, the call
     * can be passed to runWhenBound.
     */
    public static void registerCallback(PlayerCallbackStub callback) {
        if (isServiceBound()) {
            try {
                getService().registerCallback(callback);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Dropped while unbound, like registerCallback.
     */
    public static void unregisterCallback(PlayerCallbackStub callback) {
        if (isServiceBound()) {
            try {
                getService().unregisterCallback(callback);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Forwarded unchanged; dropped while unbound.
     */
    public static void setSource(String source) {
        if (isServiceBound()) {
            try {
                getService().setSource(source);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Forwarded unchanged; dropped while unbound.
     */
    public static void clearSource(String source) {
        if (isServiceBound()) {
            try {
                getService().clearSource(source);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Forwarded unchanged; dropped while unbound.
     */
    public static void setSessionId(int sessionId) {
        if (isServiceBound()) {
            try {
                getService().setSessionId(sessionId);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Forwarded unchanged; dropped while unbound.
     */
    public static void setPaused(boolean paused) {
        if (isServiceBound()) {
            try {
                getService().setPaused(paused);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Failures are passed to ignoreThrowable, not logged as errors.
     */
    public static void setEnabled(boolean enabled) {
        if (isServiceBound()) {
            try {
                getService().setEnabled(enabled);
            } catch (Exception exception) {
                KgLog.ignoreThrowable(exception);
            }
        }
    }

    /**
     * Returns null, not an empty array, when unbound or failing, so callers must check for null.
     */
    public static KGMusicWrapper[] getPlaylist() {
        if (isServiceBound()) {
            try {
                KGMusicWrapper[] wrappers = getService().getPlaylist();
                return wrappers;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return null;
    }

    /**
     * Backs getKuqunPlayQueue, getQueueWrappers and getFavWrappers; null when unbound or on
     * failure.
     */
    public static KGMusicFavWrapper[] getFavList() {
        if (isServiceBound()) {
            try {
                KGMusicFavWrapper[] fav = getService().getFavList();
                return fav;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return null;
    }

    /**
     * Always throws RuntimeException, so nothing is registered; setKuqunRecordListener forwards a
     * listener to the service.
     */
    public static void setRecordListener(OnKGRecordListener listener) {
        throw new RuntimeException("fxapp暂不实现，因为业务无入口");
    }

    /**
     * The bundle is sent under the caller's type; failures go to ignoreThrowable.
     */
    public static void sendBundle(int type, Bundle bundle) {
        if (isServiceBound()) {
            try {
                getService().sendBundle(type, bundle);
            } catch (Exception exception) {
                KgLog.ignoreThrowable(exception);
            }
        }
    }

    /**
     * The body is empty; service and the action lists are left as they are.
     */
    public static void reset() {

    }

    public static void notifyWrapper(KGMusicWrapper wrapper, PlayerListenerStub playerListener) {

    }

    public static void setListener(String k, PlayerListenerStub playerListener) {

    }

    /**
     * The body is empty. The actual disconnect is handled in
     * PlaybackConnection.onServiceDisconnected, which sets service to null.
     */
    public static void onDisconnect() {
    }

    public static void setMarker(String k, long flag) {

    }

    /**
     * Always returns false, whatever key, flag or time is passed.
     */
    public static boolean checkPending(String k, String pendingFlag, long flag) {
        return false;
    }

    public static boolean isUnsupported() {
        return false;
    }

    public static void setIdle(boolean b) {

    }

    public static boolean isBusy() {
        return false;
    }

    public static void flush() {

    }

    public static void sync() {

    }

    /**
     * Always false, even with a service held; isServiceConnected reads the real connection state.
     */
    public static boolean isAlive() {
        return false;
    }

    /**
     * Always false, unlike isServiceReady, which checks the connection and binds.
     */
    public static boolean isReady() {
        return false;
    }

    public static boolean isPending() {
        return false;
    }

    public static boolean isWaiting() {
        return false;
    }

    /**
     * Both ints are forwarded in order; dropped while unbound.
     */
    public static void setIntPair(int a, int b){
        if (isServiceBound()) {
            try {
                getService().setIntPair(a, b);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void setLimit(int i){

    }

    /**
     * When not in kuqun mode, posts a background task that turns on setEnabled(true). If the
     * service was unbound, isKuqunMode starts a bind and reports false, so the task is posted
     * anyway. Should the service still be null when the task runs, the call throws and the catch
     * logs it. Each isKuqunMode call here is a separate remote query, including the one in the
     * debug log.
     */
    public static void enterKuqunModeIfNeeded() {
        if (KgLog.debugEnabled) {
            KgLog.logErrorWithTag("yabin", "PlaybackServiceUtil-->run,iskuqunMode()=" + isKuqunMode());
        }
        if (!isKuqunMode()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    try {
                        getService().setEnabled(true);
                    } catch (Exception exception) {
                        logError(exception);
                    }
                }
            });
        }
    }

    /**
     * False when unbound, on failure, or when the service reports no kuqun mode; the unbound case
     * also starts a bind.
     */
    public static boolean isKuqunMode() {
        if (isServiceBound()) {
            try {
                boolean bool = getService().isKuqunMode();
                return bool;
            } catch (Exception exception) {
                KgLog.ignoreThrowable(exception);
            }
        }
        return false;
    }

    /** Whether the player is in kuqun mode playing the music of group groupId. */
    public static boolean isKuqunDjMode(int groupId) {
        // getCurrentGroupId is asked only when isKuqunMode returns true. For example, mode on with
        // group 42 and groupId 42 gives true, and group 42 with groupId 7 gives false.
        return isKuqunMode() && getCurrentGroupId() == groupId;
    }

    /**
     * Forwarded unchanged; dropped while unbound.
     */
    public static void setChannel(int i){
        if (isServiceBound()) {
            try {
                getService().setChannel(i);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Info, stub and source key are forwarded unchanged. While unbound, the call is dropped and
     * the stub is never handed to the service.
     */
    public static void playKuqun(KuqunInfo info, PlayerCallbackStub stub, String sourceKey) {
        if (isServiceBound()) {
            try {
                getService().playKuqun(info, stub, sourceKey);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void refresh() {
    }

    /**
     * Writes a debug line through android.util.Log only when KgLog.debugEnabled is set, then
     * forwards.
     */
    public static void pauseKuqun() {
        if (KgLog.debugEnabled) {
            Log.d("UseTimeManager", "pauseKuqun() 2");
        }
        if (isServiceBound()) {
            try {
                getService().pauseKuqun();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Same effect as stop(), including the bind started when unbound.
     */
    public static void stopPlayback() {
        stop();
    }

    public static void pausePlayback() {
        pause();
    }

    /**
     * Whether a service is connected now; unlike isServiceAvailable this starts no bind.
     */
    public static boolean isServiceConnected() {
        return getService() != null;
    }

    /**
     * Whether a service is connected; when none is, a bind is started and false returned.
     */
    public static boolean isServiceAvailable() {
        return isServiceBound();
    }

    /**
     * Behaves like isServiceAvailable: false and a bind started when no service is held.
     */
    public static boolean isServiceReady() {
        return isServiceBound();
    }

    /**
     * Binds with the application context and returns nothing; isServiceConnected later shows
     * whether the connection arrived.
     */
    public static void connectService() {
        bindService(AppContext.getContext());
    }

    /**
     * isPlaying is asked only when isKuqunMode returns true, so unbound gives false after one bind
     * attempt.
     */
    public static boolean isKuqunPlaying() {
        return isKuqunMode() && isPlaying();
    }

    public static KGMusicWrapper getCurrentWrapper() {
        return getCurrentMusicWrapper();
    }

    public static KGMusic getCurPlayMusic() {
        return getCurrentMusic();
    }

    /**
     * A null from getCurrentMusic, which includes the unbound case, gives false.
     */
    public static boolean hasCurrentSong() {
        return getCurrentMusic() != null;
    }

    /**
     * Whether the loaded song has this hash (case-insensitive); false for an empty hash or no song.
     */
    public static boolean isCurrentSong(String hash) {
        if (hash == null || hash.length() == 0) {
            return false;
        }
        KGMusic music = getCurrentMusic();
        // For example, hash "ab12" matches a loaded song whose hash is "AB12"; a song whose hash
        // is null gives false because equalsIgnoreCase(null) is false.
        return music != null && hash.equalsIgnoreCase(music.getHashValue());
    }

    public static boolean isPlayingHash(String hash) {
        // Both parts are separate remote queries; isPlaying runs only when the hash matches.
        return isCurrentSong(hash) && isPlaying();
    }

    public static boolean isPlayingSong(String hash) {
        return isPlayingHash(hash);
    }

    /**
     * True only when a song is loaded and the service reports playing.
     */
    public static boolean isPlayingSong() {
        return hasCurrentSong() && isPlaying();
    }

    /** The kuqun play queue, as the service lists it. */
    public static KGMusicFavWrapper[] getKuqunPlayQueue() {
        return getFavList();
    }

    /**
     * Same result as getFavList, null included.
     */
    public static KGMusicFavWrapper[] getQueueWrappers() {
        return getFavList();
    }

    public static KGMusicFavWrapper[] getFavWrappers() {
        return getFavList();
    }

    /**
     * Same result as isLive; isLiving and isInLive below also return it.
     */
    public static boolean isLiveMode() {
        return isLive();
    }

    public static boolean isLiving() {
        return isLive();
    }

    public static boolean isInLive() {
        return isLive();
    }

    /**
     * isPlaying is asked only when isLive returns true.
     */
    public static boolean isLivePlaying() {
        return isLive() && isPlaying();
    }

    public static boolean isPlayingLive() {
        return isLivePlaying();
    }

    /** Whether the play queue holds songs. */
    public static boolean isQueueReady() {
        return getQueueSize() > 0;
    }

    /**
     * Returns isStarted, not isPlaying.
     */
    public static boolean isPlaybackActive() {
        return isStarted();
    }

    /** Puts the player into kuqun mode before a kuqun is entered. */
    public static void beforeEnterKuqun() {
        enterKuqunModeIfNeeded();
    }

    /**
     * Drops the connected service, for when its connection is torn down; the next call binds anew.
     */
    public static void clear() {
        service = null;
    }

    /**
     * Every logError call writes under the "torahlog" tag, the same tag the queued-action loops
     * use.
     */
    private static void logError(Throwable throwable) {
        KgLog.logThrowable("torahlog", throwable);
    }

    /**
     * The service judges the item; false when unbound or failing.
     */
    public static boolean hasItem(int i){
        if (isServiceBound()) {
            try {
                boolean bool = getService().hasItem(i);
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Always false, without asking the service.
     */
    public static boolean isFull() {
        return false;
    }

    /**
     * Returns 0 both for index 0 and when unbound or failing.
     */
    public static int getIndex(){
        if (isServiceBound()) {
            try {
                int i = getService().getIndex();
                return i;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return 0;
    }

    /**
     * Constant -1, not read from the service; getIndex does ask it.
     */
    public static int getLastIndex() {
        return -1;
    }

    /**
     * Returns null when unbound or on failure; getCurrentWrapper returns the same.
     */
    public static KGMusicWrapper getCurrentMusicWrapper(){
        if (isServiceBound()) {
            try {
                KGMusicWrapper musicWrapper = getService().getCurrentMusicWrapper();
                return musicWrapper;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return null;
    }

    public static boolean isActive() {
        return false;
    }

    public static boolean hasNext() {
        return false;
    }

    public static void clearCache() {
    }

    /**
     * Source for hasCurrentSong, isCurrentSong and getCurPlayMusic; null when unbound or on
     * failure.
     */
    public static KGMusic getCurrentMusic(){
        if (isServiceBound()) {
            try {
                KGMusic music = getService().getCurrentMusic();
                return music;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return null;
    }

    /**
     * Returns null when unbound or on failure.
     */
    public static KGMusicFavWrapper getCurrentFav(){
        if (isServiceBound()) {
            try {
                KGMusicFavWrapper fav = getService().getCurrentFav();
                return fav;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return null;
    }

    /**
     * Always null; getCurrentKuqunId asks the service for an int id.
     */
    public static String getKuqunId() {
        return null;
    }

    /**
     * Forwarded unchanged; dropped while unbound.
     */
    public static void setFavIndex(int index){
        if (isServiceBound()) {
            try {
                getService().setFavIndex(index);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Forwarded unchanged; dropped while unbound.
     */
    public static void setSourceKey(String k){
        if (isServiceBound()) {
            try {
                getService().setSourceKey(k);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Always false for any key.
     */
    public static boolean containsKey(String k) {
        return false;
    }

    /**
     * Overload that passes a type with the callback; dropped while unbound.
     */
    public static void registerCallback(int i, PlayerCallbackStub callback ){
        if (isServiceBound()) {
            try {
                getService().registerCallback(i, callback);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Type, key and callback are forwarded in that order; dropped while unbound.
     */
    public static void registerCallbackWithKey(int i, String k, PlayerCallbackStub callback){
        if (isServiceBound()) {
            try {
                getService().registerCallbackWithKey(i, k, callback);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Returns false when unbound or on failure.
     */
    public static boolean isLoaded(){
        if (isServiceBound()) {
            try {
                boolean bool = getService().isLoaded();
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Returns false when unbound or on failure.
     */
    public static boolean isPrepared(){
        if (isServiceBound()) {
            try {
                boolean bool = getService().isPrepared();
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static void setAutoPlay(boolean b){
        return;
    }

    /**
     * Returns false when unbound or failing; exceptions go to ignoreThrowable.
     */
    public static boolean addKuqun(KuqunInfo kuqunInfo){
        if (isServiceBound()) {
            try {
                boolean bool = getService().addKuqun(kuqunInfo);
                return bool;
            } catch (Exception exception) {
                KgLog.ignoreThrowable(exception);
            }
        }
        return false;
    }

    /**
     * Backs isLiveMode, isLiving, isInLive and isLivePlaying; each call is one remote query.
     */
    public static boolean isLive(){
        if (isServiceBound()) {
            try {
                boolean bool = getService().isLive();
                return bool;
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static void releaseResources() {
    }

    public static void setFlags(boolean a, boolean b){
        return;
    }

    /**
     * Failures go to ignoreThrowable; dropped while unbound.
     */
    public static void setIndexPair(int index, int channel){
        if (isServiceBound()) {
            try {
                getService().setIndexPair(index, channel);
            } catch (Exception exception) {
                KgLog.ignoreThrowable(exception);
            }
        }
    }

    /**
     * Returns without registering anything; removePlayStateListener does reach the service.
     */
    public static void addListener(PlayerListenerStub playerListener) {
        return;
    }

    /**
     * Always false; isServiceConnected reads the service field.
     */
    public static boolean isConnected() {
        return false;
    }

    public static void removeListener(PlayerListenerStub playerListener ){
        return;
    }

    public static void dispose() {
        return;
    }

    public static void setName(String s) {
        return;
    }

    public static void handleBundle(Bundle bundle){
        return;
    }

    /**
     * The flag and int are forwarded in order; dropped while unbound.
     */
    public static void setRepeatMode(boolean a, int b){
        if (isServiceBound()) {
            try {
                getService().setRepeatMode(a, b);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void resetState(){
        return;
    }

    /**
     * 删除队列中指定下标的歌曲
     */
    public static void removeAt(final int position) {
        // Skips isServiceBound, so no bind is started. When unbound, the NullPointerException is
        // printed through printStackTrace rather than logError.
        try {
            getService().removeAt(position);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 清空播放队列
     */
    public static void clearQueue() {
        // Same handling as removeAt: no bind check or bind, and failures are printed.
        try {
            getService().clearQueue();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 删除队列中指定的歌曲
     */
    public static boolean removeItem(final int position) {
        // Returns the service's answer; with no service or on failure, the exception is printed
        // and false returned.
        try {
            return getService().removeItem(position);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }


    // ---- forwarded to the playback service ----
    /** A song list edit (its message id, tag and time) is applied to the playing queue; false when it was not. */
    public static boolean applySongListChange(String msgId, String msgTag, long addTime) {
        if (isServiceBound()) {
            try {
                return getService().applySongListChange(msgId, msgTag, addTime);
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Dropped while unbound; failures are logged.
     */
    public static void cancelKuqunRecord() {
        if (isServiceBound()) {
            try {
                getService().cancelKuqunRecord();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /** Whether the queue still plays the list of that song list message. */
    public static boolean checkPlayState(String msgId, String msgTag, long addTime) {
        if (isServiceBound()) {
            try {
                return getService().checkPlayState(msgId, msgTag, addTime);
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Both arguments are forwarded unchanged; dropped while unbound.
     */
    public static void closeLive(boolean notify, int reason) {
        if (isServiceBound()) {
            try {
                getService().closeLive(notify, reason);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Dropped while unbound, so the service is not told the group was left.
     */
    public static void exitGroup(int groupId) {
        if (isServiceBound()) {
            try {
                getService().exitGroup(groupId);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /** The group whose music is playing; 0 when none. */
    public static int getCurrentGroupId() {
        if (isServiceBound()) {
            try {
                return getService().getCurrentGroupId();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return 0;
    }

    /** The kuqun whose playback runs; 0 when none. */
    public static int getCurrentKuqunId() {
        // A 0 also comes back when unbound or failing.
        if (isServiceBound()) {
            try {
                return getService().getCurrentKuqunId();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return 0;
    }

    /**
     * Returns -1 when unbound or on failure.
     */
    public static int getPlayMode() {
        if (isServiceBound()) {
            try {
                return getService().getPlayMode();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return -1;
    }

    /**
     * Returns -1 when unbound or on failure.
     */
    public static int getPlayState() {
        if (isServiceBound()) {
            try {
                return getService().getPlayState();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return -1;
    }

    /**
     * Returns 0 when unbound or on failure.
     */
    public static int getPlayingId() {
        if (isServiceBound()) {
            try {
                return getService().getPlayingId();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return 0;
    }

    /**
     * Returns null when unbound or on failure.
     */
    public static KGMusicFavWrapper[] getPlayingList() {
        if (isServiceBound()) {
            try {
                return getService().getPlayingList();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return null;
    }

    /**
     * Returns null when unbound or on failure.
     */
    public static String getPlayingPath() {
        if (isServiceBound()) {
            try {
                return getService().getPlayingPath();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return null;
    }

    /**
     * Returns null when unbound or on failure.
     */
    public static KGMusicFavWrapper[] getPlayingSongInfo() {
        if (isServiceBound()) {
            try {
                return getService().getPlayingSongInfo();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return null;
    }

    /**
     * Returns null when unbound or on failure.
     */
    public static KGMusicFavWrapper[] getQueueSongs() {
        if (isServiceBound()) {
            try {
                return getService().getQueueSongs();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return null;
    }

    /**
     * Dropped while unbound; failures are logged.
     */
    public static void handleEmptyHash() {
        if (isServiceBound()) {
            try {
                getService().handleEmptyHash();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * The status is forwarded unchanged.
     */
    public static void handleStatus(int status) {
        if (isServiceBound()) {
            try {
                getService().handleStatus(status);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Returns false when unbound or on failure, like the boolean queries that follow.
     */
    public static boolean hasTimer() {
        if (isServiceBound()) {
            try {
                return getService().hasTimer();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isAccompanyOn() {
        if (isServiceBound()) {
            try {
                return getService().isAccompanyOn();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isAnchorLive() {
        if (isServiceBound()) {
            try {
                return getService().isAnchorLive();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isAnchorLiving() {
        if (isServiceBound()) {
            try {
                return getService().isAnchorLiving();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * The service judges the timbre id passed to startAudioChange; false when unbound or failing.
     */
    public static boolean isAudioChangeSuccess(int timbreId) {
        if (isServiceBound()) {
            try {
                return getService().isAudioChangeSuccess(timbreId);
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isGroupLivePlaying() {
        if (isServiceBound()) {
            try {
                return getService().isGroupLivePlaying();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Returns false when unbound or failing, as well as when the service says no.
     */
    public static boolean isGroupPlayable(int groupId) {
        if (isServiceBound()) {
            try {
                return getService().isGroupPlayable(groupId);
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isHostLinkPlaying() {
        if (isServiceBound()) {
            try {
                return getService().isHostLinkPlaying();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isKuqunListAvailable() {
        if (isServiceBound()) {
            try {
                return getService().isKuqunListAvailable();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isKuqunLiveNeedLyric() {
        if (isServiceBound()) {
            try {
                return getService().isKuqunLiveNeedLyric();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isLinkPlaying() {
        if (isServiceBound()) {
            try {
                return getService().isLinkPlaying();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isLinkPreparing() {
        if (isServiceBound()) {
            try {
                return getService().isLinkPreparing();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isLiveRoomPlaying() {
        if (isServiceBound()) {
            try {
                return getService().isLiveRoomPlaying();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isLivingAsHost() {
        if (isServiceBound()) {
            try {
                return getService().isLivingAsHost();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isLivingAsListener() {
        if (isServiceBound()) {
            try {
                return getService().isLivingAsListener();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isMixSoundOn() {
        if (isServiceBound()) {
            try {
                return getService().isMixSoundOn();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isPlayingGroupMusic() {
        if (isServiceBound()) {
            try {
                return getService().isPlayingGroupMusic();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * The list id is forwarded unchanged; false when unbound or failing.
     */
    public static boolean isPlayingList(int listId) {
        if (isServiceBound()) {
            try {
                return getService().isPlayingList(listId);
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    public static boolean isRemotePlayback() {
        if (isServiceBound()) {
            try {
                return getService().isRemotePlayback();
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Returns false when unbound or on failure, so in that case switching is not reported as
     * blocked.
     */
    public static boolean isSwitchSongBlocked(int groupId) {
        if (isServiceBound()) {
            try {
                return getService().isSwitchSongBlocked(groupId);
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Dropped while unbound; failures are logged.
     */
    public static void pauseBackgroundPlayer() {
        if (isServiceBound()) {
            try {
                getService().pauseBackgroundPlayer();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Source, hash and callback are forwarded. While unbound, the callback is never handed over,
     * so it receives nothing.
     */
    public static void playByHash(int source, String hash, PlayerCallbackStub callback) {
        if (isServiceBound()) {
            try {
                getService().playByHash(source, hash, callback);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Dropped while unbound, and the listener is then never given to the service.
     */
    public static void playMusic(KGMusicWrapper music, PlayerListenerStub listener) {
        if (isServiceBound()) {
            try {
                getService().playMusic(music, listener);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Dropped while unbound; the listener is not registered in that case.
     */
    public static void playPath(String path, PlayerListenerStub listener) {
        if (isServiceBound()) {
            try {
                getService().playPath(path, listener);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Group id, hash and callback are forwarded in that order.
     */
    public static void playSong(int groupId, String hash, PlayerCallbackStub callback) {
        if (isServiceBound()) {
            try {
                getService().playSong(groupId, hash, callback);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void prepareNextSong() {
        if (isServiceBound()) {
            try {
                getService().prepareNextSong();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void releaseAudioFocus() {
        if (isServiceBound()) {
            try {
                getService().releaseAudioFocus();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void releaseBackgroundFocus() {
        if (isServiceBound()) {
            try {
                getService().releaseBackgroundFocus();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Both flags are forwarded in order; dropped while unbound.
     */
    public static void sendChorusFlags(boolean enabled, boolean extra) {
        if (isServiceBound()) {
            try {
                getService().sendChorusFlags(enabled, extra);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * The string is passed through unparsed.
     */
    public static void sendJson(String json) {
        if (isServiceBound()) {
            try {
                getService().sendJson(json);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void sendPassThroughMessage(String message) {
        if (isServiceBound()) {
            try {
                getService().sendPassThroughMessage(message);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * The working path for record listeners; setRecordListener throws instead.
     */
    public static void setKuqunRecordListener(OnKGRecordListener listener) {
        if (isServiceBound()) {
            try {
                getService().setKuqunRecordListener(listener);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void setPlaybackNickName(String nickName) {
        if (isServiceBound()) {
            try {
                getService().setPlaybackNickName(nickName);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void setPlaybackRole(int role) {
        if (isServiceBound()) {
            try {
                getService().setPlaybackRole(role);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void startAudioChange(int timbreId) {
        if (isServiceBound()) {
            try {
                getService().startAudioChange(timbreId);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Returns false when unbound or on failure, as well as when the service refuses.
     */
    public static boolean startKuqunPlayback(KuqunInfo info) {
        if (isServiceBound()) {
            try {
                return getService().startKuqunPlayback(info);
            } catch (Exception exception) {
                logError(exception);
            }
        }
        return false;
    }

    /**
     * Path and maximum duration are forwarded unchanged.
     */
    public static void startKuqunRecord(String path, long maxDuration) {
        if (isServiceBound()) {
            try {
                getService().startKuqunRecord(path, maxDuration);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * The bundle is forwarded as is; dropped while unbound.
     */
    public static void startSing(Bundle bundle) {
        if (isServiceBound()) {
            try {
                getService().startSing(bundle);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void stopAudioChange() {
        if (isServiceBound()) {
            try {
                getService().stopAudioChange();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void stopKuqunRecord() {
        if (isServiceBound()) {
            try {
                getService().stopKuqunRecord();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void stopSing() {
        if (isServiceBound()) {
            try {
                getService().stopSing();
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    public static void updateNotificationTitle(String title) {
        if (isServiceBound()) {
            try {
                getService().updateNotificationTitle(title);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /** Stops telling the listener of the playback state. */
    public static void removePlayStateListener(PlayerListenerStub listener) {
        // A null listener returns before any bind is attempted, so it never starts a connection.
        if (listener == null) {
            return;
        }
        if (isServiceBound()) {
            try {
                getService().removeListener(listener);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    /**
     * Receives bind results. Android delivers ServiceConnection callbacks on the main thread, so
     * the queued actions run there.
     */
    private static class PlaybackConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // Taking lock makes storing the binder and running the queued actions one step with
            // respect to bindService and runWhenBound.
            synchronized (PlaybackServiceUtil.lock) {
                // asInterface turns the raw binder into a callable proxy; a null binder leaves
                // service null and skips the queued actions.
                PlaybackServiceUtil.service = IPlayerService.Stub.asInterface(binder);
                if (KgLog.debugEnabled)
                    KgLog.logInfoDual("zegostart PlaybackServiceUtil", "onServiceConnected begin pid = " + android.os.Process.myPid() + " sService:" + PlaybackServiceUtil.service);
                if ((PlaybackServiceUtil.service != null) && (PlaybackServiceUtil.connectionListener != null))
                    PlaybackServiceUtil.connectionListener.onServiceConnected();
                return;
            }
        }

        /**
         * Sets service to null without taking lock. The next wrapper call sees null and binds
         * again, and the kept bindActions run again on that reconnect.
         */
        public void onServiceDisconnected(ComponentName componentName) {
            if (KgLog.debugEnabled)
                KgLog.logInfoDual("PlaybackServiceUtil", "onServiceDisconnected");
            PlaybackServiceUtil.service = null;
        }
    }

    /**
     * Hook called after a binder has been stored.
     */
    public static interface ServiceListener {
        public abstract void onServiceConnected();
    }
}
