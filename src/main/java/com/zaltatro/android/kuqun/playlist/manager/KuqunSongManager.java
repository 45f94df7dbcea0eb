/*
 * Keeps a cached copy of the kuqun play queue and its favourite states for the playlist screens,
 * and reports changes over EventBus. One lazily created instance owns a HandlerThread, and its
 * SongHandler runs all queue work there: message 1 re-registers the player listener and refreshes,
 * message 2 refreshes with an optional clear, and message 3 applies a song-deletion broadcast. In
 * DJ mode the state is the array fetched from the playback service. Otherwise it is two
 * synchronized lists: queueWrappers holds songs from the current one onward and favWrappers holds
 * songs already moved out from in front of it. setPlaylistInfo must be called before player
 * callbacks arrive, because that call registers the listener, and release stops the thread and
 * unregisters the broadcast receiver.
 */
package com.zaltatro.android.kuqun.playlist.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.player.PlayerCallbackStub;
import com.zaltatro.android.kuqun.playlist.bean.FavStateChangedEvent;
import com.zaltatro.android.kuqun.playlist.bean.QueueUpdateEvent;
import com.zaltatro.android.kuqun.songlist.PlaylistUtils;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.FavStateHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KuqunSongManager {

    /**
     * Created by getInstance and set back to null by release, so a later getInstance builds a
     * fresh manager with a new thread.
     */
    private static KuqunSongManager instance;

    /**
     * Written by updateDjQueue on the worker thread and read through isDjMode() from any thread.
     */
    private boolean isDjMode;
    /**
     * Set only in DJ mode, from getKuqunPlayQueue, and null otherwise, so the fav handlers skip
     * the array outside DJ mode.
     */
    private KGMusicFavWrapper[] wrapperArray;
    /**
     * Fetched from the playback service on each update; the previous value is compared with the
     * new one to detect a song change.
     */
    private KGMusicFavWrapper currentWrapper;

    private List<KGMusicFavWrapper> queueWrappers = Collections.synchronizedList(new ArrayList<KGMusicFavWrapper>());

    private List<KGMusicFavWrapper> favWrappers = Collections.synchronizedList(new ArrayList<KGMusicFavWrapper>());

    /**
     * 最后一首歌曲的 hash 值
     */
    private String lastHashValue = null;

    /**
     * Zero-length array used only as a monitor. It is static, so every instance shares it;
     * clearQueues and updateQukuQueue lock on it.
     */
    private final static byte[] queueLock = new byte[0];

    private final HandlerThread handlerThread;
    private SongHandler handler;
    private PlayerCallbackStub playerListener;
    private CloudMusicReceiver cloudReceiver;

    /**
     * Fallback group id for the DJ-mode check when GroupStatusManager.getInstance() returns null.
     */
    private int playlistId;
    private String playlistName;

    /**
     * The thread is started before its looper is handed to the handler. The receiver listens for
     * fav success and fav deletion, but the player listener is not registered until message 1
     * runs.
     */
    public KuqunSongManager() {
        handlerThread = new HandlerThread("KuqunSongManager");
        handlerThread.start();
        handler = new SongHandler(handlerThread.getLooper(), this);
        playerListener = new QueuePlayerListener();
        cloudReceiver = new CloudMusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fxapp.android.intent.action.cloudmusic.success");
        filter.addAction("com.zaltatro.android.fxapp.cloud_music_delete_success");
        BroadcastUtil.registerReceiver(cloudReceiver, filter);
    }

    /**
     * Double-checked locking on the class object, so concurrent first calls create a single
     * manager.
     */
    public static KuqunSongManager getInstance() {
        if (instance == null) {
            synchronized (KuqunSongManager.class) {
                if (instance == null) {
                    instance = new KuqunSongManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the caller's thread and clears only the current song and both lists; wrapperArray
     * and isDjMode stay as they are.
     */
    public static void resetCurrent() {
        if (instance != null) {
            instance.currentWrapper = null;
            instance.clearQueues();
        }
    }

    /**
     * Order matters: the callback is removed first so no new update is queued, then pending
     * messages are dropped before the thread quits, and last the receiver is unregistered and the
     * singleton cleared.
     */
    public static void release() {
        if (instance != null) {
            PlaybackServiceUtil.unregisterCallback(instance.playerListener);
            // A null token removes every pending message and callback, whatever its what code.
            instance.handler.removeCallbacksAndMessages(null);
            instance.handlerThread.quit();
            if (instance.cloudReceiver != null) {
                BroadcastUtil.unregisterReceiver(instance.cloudReceiver);
                instance.cloudReceiver = null;
            }
            instance = null;
        }
    }

    class QueuePlayerListener extends PlayerCallbackStub {
        public QueuePlayerListener() {
            super(2);
        }

        /**
         * Every kuqun change, whatever its queueId, schedules a non-clearing update on the
         * worker thread.
         */
        @Override
        public void onKuqunChanged(final int queueId) {
            requestUpdate(false);
        }
    }

    // 收藏状态变化广播
    private class CloudMusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A fav success is applied directly on the receiving thread. The tag is compared with
            // song hashes, and the flag defaults to true when the extra is absent.
            if ("fxapp.android.intent.action.cloudmusic.success".equals(action)) {
                String tag = intent.getStringExtra("fxapp.android.intent.action.cloudmusic.success.tag");
                boolean flag = intent.getBooleanExtra("fxapp.android.intent.action.cloudmusic.success.flag", true);
                handleMusicFav(tag, flag);
            } else if ("com.zaltatro.android.fxapp.cloud_music_delete_success".equals(action)) {
                // A deletion is sent to the worker as message 3 with the whole intent as obj, so
                // the playlist lookup runs off the receiving thread.
                if (handler != null) {
                    Message message = handler.obtainMessage(3);
                    message.obj = intent;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Clears isFav on every cached wrapper whose hash is in delSongHash, checking both the DJ
     * array and the two lists. If no wrapper matched, fav state is recomputed through
     * FavStateHelper for whichever set the current mode uses. A null or empty delSongHash does
     * nothing and posts no event.
     */
    private void deleteFavSongs(String[] delSongHash) {
        if (delSongHash != null && delSongHash.length > 0) {
            boolean result = false;
            KGMusicFavWrapper[] wrappers = getWrapperArray();
            if (wrappers != null && wrappers.length >= 1) {
                for (KGMusicFavWrapper wrapper : wrappers) {
                    // The non-short-circuit |= keeps checking every wrapper even after one has
                    // matched.
                    result |= unfavIfMatch(wrapper, delSongHash);
                }
            } else {
                if (KgLog.isDebugEnabled) {
                    KgLog.logDebugWithTag(TAG, "deleteFavSongs --- wrapperList:空");
                }
            }

            // The combined list is new, but it holds the same wrapper objects, so clearing isFav
            // here changes the cached wrappers.
            List<KGMusicFavWrapper> allWrappers = getAllWrappers();
            if (ListUtils.isNotEmpty(allWrappers)) {
                for (KGMusicFavWrapper wrapper : allWrappers) {
                    result |= unfavIfMatch(wrapper, delSongHash);
                }
            }

            if (!result) {
                if (isDjMode) {
                    FavStateHelper.updateFavState(wrappers);
                } else {
                    FavStateHelper.updateFavStateList(allWrappers);
                }
            }
            EventBus.getDefault().post(new FavStateChangedEvent());
        }
    }

    /**
     * Sets isFav to flag on every wrapper whose hash equals tag, in both the DJ array and the
     * lists. A FavStateChangedEvent is posted only when the array is non-empty, so list-only
     * updates post no event. An empty tag is ignored.
     */
    private void handleMusicFav(String tag, boolean flag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        KGMusicFavWrapper[] wrappers = getWrapperArray();
        if (wrappers != null && wrappers.length >= 1) {
            for (KGMusicFavWrapper wrapper : wrappers) {
                if (wrapper != null && !TextUtils.isEmpty(wrapper.getHashValue()) && wrapper.getHashValue().equals(tag)) {
                    wrapper.isFav = flag;
                }
            }
            EventBus.getDefault().post(new FavStateChangedEvent());
        } else {
            if (KgLog.isDebugEnabled) {
                KgLog.logDebugWithTag(TAG, "handleMusicFav --- wrapperList:空");
            }
        }

        List<KGMusicFavWrapper> wrapperByReqList = getAllWrappers();
        if (ListUtils.isNotEmpty(wrapperByReqList)) {
            for (KGMusicFavWrapper wrapper : wrapperByReqList) {
                if (wrapper != null && !TextUtils.isEmpty(wrapper.getHashValue()) && wrapper.getHashValue().equals(tag)) {
                    wrapper.isFav = flag;
                }
            }
        }
    }

    /**
     * Returns true when the wrapper's hash equals any entry in delSongHash, clearing its isFav.
     * Wrappers with a null wrapper, null kgMusic or null hash never match, and duplicate hashes
     * only set the same flag again.
     */
    private boolean unfavIfMatch(KGMusicFavWrapper wrapper, String[] delSongHash) {
        if (wrapper == null || wrapper.kgMusic == null || wrapper.getHashValue() == null) {
            return false;
        }
        boolean result = false;
        for (String hash : delSongHash) {
            if (wrapper.getHashValue().equals(hash)) {
                wrapper.isFav = false;
                result = true;
            }
        }
        return result;
    }

    /**
     * Static and holding the manager weakly, so queued messages do not keep a released manager
     * alive; a message that runs after the manager is collected is dropped.
     */
    private static class SongHandler extends Handler {

        private final WeakReference<KuqunSongManager> ownerRef;

        public SongHandler(Looper looper, KuqunSongManager owner) {
            super(looper);
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunSongManager owner = ownerRef.get();
            if (owner == null) return;
            // 1 comes from setPlaylistInfo, 2 from requestUpdate with arg1 1 meaning clear, and 3
            // from the deletion broadcast.
            switch (msg.what) {
                case 1:
                    owner.rebindPlayer();
                    break;
                case 2:
                    owner.updateDjQueue(msg.arg1 == 1);
                    break;
                case 3:
                    if (msg.obj == null || !(msg.obj instanceof Intent)) {
                        return;
                    }
                    Intent intent = (Intent) msg.obj;
                    // The playlist id defaults to 0 when the extra is missing. Songs are only
                    // un-faved when the id matches the current playlist, and any exception from
                    // that lookup is logged only when debug logging is on.
                    long playlistId = intent.getLongExtra("playlistId", 0L);
                    String[] delSongHash = intent.getStringArrayExtra("delSongHash");
                    try {
                        if (playlistId == PlaylistUtils.getCurrentPlaylist().getId()) {
                            owner.deleteFavSongs(delSongHash);
                        }
                    } catch (Exception e) {
                        if (KgLog.isDebugEnabled) {
                            KgLog.logThrowable("alicelog", e);
                        }
                    }
                    break;
            }
        }
    }

    private static final String TAG = "KuqunSongManager";

    /**
     * 绑定播放器
     */
    private void rebindPlayer() {
        PlaybackServiceUtil.unregisterCallback(playerListener);
        PlaybackServiceUtil.registerCallback(playerListener);
        updateDjQueue(false);
    }

    /**
     * 更新 djMode 的状态和 queue 中的数据
     *
     * @param clearQukuQueue 是否要清除播放队列
     */
    private void updateDjQueue(boolean clearQukuQueue) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "updateDJstateAndQueueData --- isKuqunDJMode = " + isDjMode + ", clearQukuQueue = " + clearQukuQueue);
        }
        // The old mode and the old current song must be captured before they are overwritten,
        // because the branch below compares them with the new values.
        boolean isPreviousDjMode = isDjMode;
        KGMusicFavWrapper oldWrapper = currentWrapper;

        GroupStatusManager manager = GroupStatusManager.getInstance();
        // The group id comes from GroupStatusManager when it exists, otherwise from the playlistId
        // stored by setPlaylistInfo.
        isDjMode = PlaybackServiceUtil
                .isKuqunDjMode(manager != null ? manager.getGroupId() : playlistId);
        currentWrapper = PlaybackServiceUtil.getCurrentFav();

        // The full rebuild runs in DJ mode, on a mode switch, when there was no previous song, or
        // when the song changed. Example: not DJ before or after, same song, clearQukuQueue false
        // goes to the else branch, which posts QueueUpdateEvent(false) and keeps the lists.
        if (isDjMode || (isPreviousDjMode != isDjMode || oldWrapper == null || !oldWrapper.isSameMusic(currentWrapper))) {
            if (isDjMode) {
                KGMusicFavWrapper[] kugouPlayList = PlaybackServiceUtil.getKuqunPlayQueue();
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "updateDJstateAndQueueData --- kuqunPlayQueue:" + Arrays.toString(kugouPlayList));
                }
                FavStateHelper.updateFavState(kugouPlayList);
                // In DJ mode the array replaces the list view, so the lists are emptied and
                // lastHashValue is reset.
                this.wrapperArray = kugouPlayList;
                // 清空酷群播放队列内容
                clearQueues();
            } else {
                // Leaving the DJ array null outside DJ mode makes getWrapperArray() callers fall
                // back to the lists.
                wrapperArray = null;
                if (clearQukuQueue) {
                    clearQueues();
                } else {
                    updateQukuQueue(isPreviousDjMode);
                }
            }
            // This branch posts true whether or not anything was cleared.
            EventBus.getDefault().post(new QueueUpdateEvent(true));
        } else {
            if (clearQukuQueue) {
                clearQueues();
            }
            EventBus.getDefault().post(new QueueUpdateEvent(clearQukuQueue));
        }
    }

    /**
     * Only called outside DJ mode. If the mode just switched, or there is no current song, the
     * lists are left as they are. Otherwise, under queueLock, an empty queue is cleared, songs in
     * front of the current one are moved to favWrappers, and an index of -1 (current song not in
     * the queue) clears both lists.
     */
    private void updateQukuQueue(boolean isPreviousDjMode) {
        if (isPreviousDjMode != isDjMode) {
            return;
        }

        if (currentWrapper == null) {
            return;
        }

        synchronized (queueLock) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, "updateQukuPlayQueue --- isKuqunDJMode = " + isDjMode + ", mCurrentWrapper = " + currentWrapper.kgMusic.getDisplayName());
            }
            if (ListUtils.isNotEmpty(queueWrappers)) {
                int index = moveQueueBeforeCurrent(queueWrappers);
                if (index < 0) {
                    clearQueues();
                }
            } else {
                clearQueues();
            }
        }
    }

    /**
     * 将 songs 列表中 currentWrapper 之前的歌曲移至 favWrappers
     *
     * @param songs 歌曲列表
     * @return currentWrapper 在 songs 列表中的位置
     */
    private int moveQueueBeforeCurrent(List<KGMusicFavWrapper> songs) {
        // Reads the field once, so a concurrent update cannot swap the song in the middle of the
        // scan.
        KGMusicFavWrapper current = currentWrapper;
        if (current == null || TextUtils.isEmpty(current.getHashValue())) {
            // An empty hash returns 0, which callers treat as found at the head, so nothing moves
            // and nothing is cleared.
            return 0;
        }
        int size = songs.size();
        List<KGMusicFavWrapper> favToRemoved = new ArrayList<>();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (current.isSameMusic(songs.get(i))) {
                index = i;
                break;
            }
        }

        // 0 means the current song already leads and nothing moves; -1 means it is absent and the
        // list is left untouched. Example: [A,B,C] with current C returns 2, moves A and B into
        // favWrappers, and leaves [C].
        if (index <= 0) {
            return index;
        }

        for (int i = 0; i < index; i++) {
            favToRemoved.add(songs.get(i));
        }
        // removeAll drops every element equal to a collected one, not only the first index
        // positions.
        songs.removeAll(favToRemoved);
        // Moved songs are appended after any already in favWrappers, keeping their queue order.
        favWrappers.addAll(favToRemoved);
        return index;
    }

    // ************************************ 公有方法 ************************************* //

    public boolean isDjMode() {
        return isDjMode;
    }

    public KGMusicFavWrapper[] getWrapperArray() {
        return wrapperArray;
    }

    public KGMusicFavWrapper getCurrentWrapper() {
        return currentWrapper;
    }

    public String getLastHashValue() {
        return lastHashValue;
    }

    /**
     * Returns null when the queue is empty.
     */
    public String getQueueFirstHash() {
        return ListUtils.isNotEmpty(queueWrappers) ? queueWrappers.get(0).getHashValue() : null;
    }

    public String getFavFirstHash() {
        return ListUtils.isNotEmpty(favWrappers) ? favWrappers.get(0).getHashValue() : null;
    }

    /**
     * A null or empty list adds nothing. With the flag set, songs in front of the current song are
     * first removed from the caller's own list and moved into favWrappers; if the current song is
     * absent, the whole list is appended.
     */
    public void addToQueue(List<KGMusicFavWrapper> wrappers, boolean moveQueueBeforeCurrent) {
        if (!ListUtils.isNotEmpty(wrappers)) {
            return;
        }
        if (moveQueueBeforeCurrent) {
            moveQueueBeforeCurrent(wrappers);
        }
        queueWrappers.addAll(wrappers);
    }

    /**
     * Keeps the hash of the last wrapper; a null or empty list leaves the previous value.
     */
    public void updateLastHash(List<KGMusicFavWrapper> wrappers) {
        if (!ListUtils.isNotEmpty(wrappers)) {
            return;
        }
        lastHashValue = wrappers.get(wrappers.size() - 1).getHashValue();
    }

    /**
     * Returns a new list with the queue first and favWrappers after it, so callers can iterate it
     * without holding any lock.
     */
    public List<KGMusicFavWrapper> getAllWrappers() {
        List<KGMusicFavWrapper> allWrappers = new ArrayList<>();
        allWrappers.addAll(queueWrappers);
        allWrappers.addAll(favWrappers);
        return allWrappers;
    }

    /**
     * Also resets lastHashValue, so anything paging by it starts over.
     */
    public void clearQueues() {
        synchronized (queueLock) {
            queueWrappers.clear();
            favWrappers.clear();
            lastHashValue = null;
        }
    }

    /**
     * The fields are stored before message 1 is sent, so the worker's rebind reads the new
     * playlistId; this call is what registers the player listener.
     */
    public void setPlaylistInfo(int playlistId, String playlistName) {
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        handler.sendEmptyMessage(1);
    }

    /**
     * The clear flag travels as arg1 (1 or 0) and becomes the argument of updateDjQueue on the
     * worker thread.
     */
    public void requestUpdate(boolean clearQueue) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 2;
            message.arg1 = clearQueue ? 1 : 0;
            handler.sendMessage(message);
        }
    }
}
