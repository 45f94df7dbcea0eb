/*
 * Presenter for a group's song queue screen: it loads the play list page by page, edits the queue
 * through the song edit protocol, starts paid playback, refreshes favourite marks and adds songs
 * to the local favourites table. Most operations do their network or database work on the io
 * scheduler, return to the main thread to report to the SongQueueView, and put their Subscription
 * into the inherited subscriptions collection. The loading, atEnd and requestId fields are written
 * by loadPlaylist's background step and read on the main thread. The lazily created
 * SongOperateQueue is shared by refreshSongs and loadSongPair, which touch it only while holding
 * the presenter's monitor.
 */
package com.zaltatro.android.kuqun.playlist.presenter;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.player.bean.PlayerProfile;
import com.zaltatro.android.kuqun.player.bean.SongQueue;
import com.zaltatro.android.kuqun.player.protocol.SonglistProtocol;
import com.zaltatro.android.kuqun.playlist.FavoriteMusicMarker;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.playlist.view.SongQueueView;
import com.zaltatro.android.kuqun.songlist.SongOperateQueue;
import com.zaltatro.android.kuqun.songlist.protocol.SongEditProtocol;
import com.zaltatro.common.musicfees.MusicFeesCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.utils.FavStateHelper;
import com.zaltatro.common.utils.FavoriteUtils;
import com.zaltatro.common.utils.PlaylistProvider;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.database.PlaylistDbHelper;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlaylistPresenter extends BasePlaylistPresenter implements IQueuePresenter {

    /**
     * Scratch queue used only to serialize an edit request to JSON; created on first use by
     * getSongList and emptied again as each request is built.
     */
    private SongOperateQueue songList;
    /**
     * Set true when a load starts and false only when a load that was not superseded reaches the
     * main thread.
     */
    private boolean loading = false;
    /**
     * True when the last page held fewer than 20 songs, or when songs were cut because a known
     * anchor song appeared in the page.
     */
    private boolean atEnd = false;

    /**
     * Id of the newest loadPlaylist call, taken from the server clock; an older background step
     * compares its own id with this to find out it was overtaken.
     */
    private long requestId;

    private SongQueueView view;

    public PlaylistPresenter(final SongQueueView view, final DelegateFragment f) {
        super(view, f);
        this.view = view;
    }

    /**
     * Not synchronized by itself; callers in this class call it inside synchronized
     * (PlaylistPresenter.this).
     */
    private SongOperateQueue getSongList() {
        if (songList == null) {
            songList = new SongOperateQueue(null);
        }
        return songList;
    }

    @Override
    public void loadPlaylist(final int groupId, final int listMode, final boolean refresh) {
        loading = true;
        requestId = SystemUtils.getServerTimeMillis();

        Subscription subscription = rx.Observable.just(requestId)
                .observeOn(Schedulers.io())
                .map(new rx.functions.Func1<Long, SongListState>() {
                    public SongListState call(final Long id) {
                        final SonglistProtocol protocol = new SonglistProtocol();
                        final SongListState state = new SongListState();
                        String lastHashValue = null;
                        if (!refresh) {
                            lastHashValue = KuqunSongManager.getInstance().getLastHashValue();
                        }
                        // An empty stored hash becomes null, so an empty string and a missing
                        // value both mean "first page" below.
                        lastHashValue = (TextUtils.isEmpty(lastHashValue) ? null : lastHashValue);
                        state.result = protocol.getSonglistForUI(groupId, 0, lastHashValue, null, listMode);

                        // a newer request has started meanwhile
                        if (requestId != id) {
                            return state;
                        }

                        state.loaded = true;
                        // The songs flag records whether this is a first page load, that is,
                        // whether no anchor hash was sent.
                        state.songs = TextUtils.isEmpty(lastHashValue);
                        if (state.songs) {
                            atEnd = false;
                        }

                        // An invalid result (null, mode other than 0, or no songs) skips all queue
                        // updates, but loaded is already true so the view still hears about it.
                        if (!state.isResultValid()) {
                            return state;
                        }

                        if (state.songs) {
                            if (state.result.songList.get(0) != null) {
                                final KGMusicFavWrapper firstSong = state.result.songList.get(0);
                                final KGMusicFavWrapper infoFirst = KuqunSongManager.getInstance().getCurrentWrapper();
                                // If the server's first song is not the one KuqunSongManager holds
                                // as current, the page is requested again anchored on the current
                                // song's hash, so the list starts from what is playing.
                                if (infoFirst != null && !firstSong.isSameMusic(infoFirst)) {
                                    // first song differs from the current one: fetch again starting from it
                                    state.result = protocol.getSonglistForUI(groupId, 0, infoFirst.getHashValue(), null, listMode);

                                    if (!state.isResultValid()) {
                                        return state;
                                    }
                                }
                            }
                            // Twenty is taken as the page size: a first page of 20 songs leaves
                            // atEnd false, while 15 songs sets it true. The check runs after the
                            // possible second fetch.
                            atEnd = (state.result.songList.size() < 20);
                            // A first page replaces the queue, so the old queues are cleared
                            // before addToQueue below is called with the first page flag.
                            KuqunSongManager.getInstance().clearQueues();
                        } else {
                            atEnd = (state.result.songList.size() < 20);
                        }

                        // Drops the anchor song itself from a following page; on a first page
                        // lastHashValue is null and this does nothing.
                        state.removeSong(lastHashValue);
                        // Cuts the page at the first song already held as the favourites head, and
                        // at the queue head on the next line, so songs the queue already has are
                        // not appended again.
                        state.removeSongsFrom(KuqunSongManager.getInstance().getFavFirstHash());
                        state.removeSongsFrom(KuqunSongManager.getInstance().getQueueFirstHash());

                        // The group id is read again after updateLastHash and updateFavState because
                        // the user may switch groups while this io work runs. Songs are added to
                        // the queue only if the same group is still active.
                        int groupID = GroupStatusManager.getInstance().getGroupId();
                        // A groupId of 0 or less means no group is active, and then nothing is
                        // written to the manager.
                        if (groupID > 0 && groupID == groupId) {
                            KuqunSongManager.getInstance().updateLastHash(state.result.songList);
                            state.removeForbiddenSongs();
                            FavStateHelper.updateFavStateList(state.result.songList);
                            groupID = GroupStatusManager.getInstance().getGroupId();
                            if (groupID > 0 && groupID == groupId) {
                                // The group is checked a second time because updateFavStateList
                                // runs between the two checks.
                                KuqunSongManager.getInstance().addToQueue(state.result.songList, state.songs);
                            }
                        }
                        return state;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<SongListState>() {
                    public void call(final SongListState state) {
                        // Results from superseded requests arrive here with loaded false and are
                        // ignored.
                        if (!state.loaded) {
                            return;
                        }
                        loading = false;

                        if (view != null && !view.hasSongs()) {
                            // A null or inactive result is reported as a null list. An active
                            // result in mode 0 sends every wrapper in the manager. Any other mode
                            // reports nothing.
                            if (state.result == null || !state.result.isActive()) {
                                view.onSongListLoaded(null, state.songs);
                            } else if (state.result.mode == 0) {
                                view.onSongListLoaded(KuqunSongManager.getInstance().getAllWrappers(), state.songs);
                            }
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    @Override
    public void refreshSongs(final int groupId, final KGMusicFavWrapper song) {
        Subscription subscription = rx.Observable.just("")
                .observeOn(Schedulers.io())
                .map(new rx.functions.Func1<String, FetchResult>() {
                    public FetchResult call(final String cmd) {
                        final String json;
                        // The shared SongOperateQueue is cleared, filled, serialized and cleared
                        // again in one block, so loadSongPair cannot mix its entry into this
                        // request.
                        synchronized (PlaylistPresenter.this) {
                            getSongList().clearSongs();
                            if (song != null && song.kgMusic != null && !TextUtils.isEmpty(song.kgMusic.getHashValue())) {
                                final PlayerProfile profile = new PlayerProfile();
                                profile.userId = 0;
                                // The song's hash travels in the profile's nickname field with
                                // userId 0. A null song or one without a hash leaves the queue
                                // empty.
                                profile.nickname = song.kgMusic.getHashValue();
                                getSongList().addSong(profile);
                            }
                            json = getSongList().toJson();
                            // Songs and song ids are both cleared after serializing, so the next
                            // request starts from an empty queue.
                            getSongList().clearSongs();
                            getSongList().clearSongIds();
                        }

                        final FetchResult result = new FetchResult();
                        // With no JSON the result keeps songs null, and the main thread step
                        // reports failure with no player data.
                        if (TextUtils.isEmpty(json)) {
                            return result;
                        }
                        result.songs = new SongEditProtocol().editSongList(json, groupId, UserInfoHelper.getUserId(), true);

                        if (result.songs.status == 1
                                && result.songs.switchState == 1) {
                            final SonglistProtocol protocol = new SonglistProtocol();
                            final SongQueue playerData = new SongQueue();
                            // success becomes true only when the follow-up list fetch returns an
                            // active list in mode 1.
                            result.success = false;

                            // The later steps run only when checkPlayState, given the reply's
                            // message id, tag and add time, returns true.
                            final boolean playing = PlaybackServiceUtil.checkPlayState(result.songs.msgId, result.songs.msgTag, result.songs.addTime);
                            if (playing) {
                                // During remote playback the user id and the reply's current song
                                // id are also sent as JSON to the playback service.
                                if (PlaybackServiceUtil.isRemotePlayback()) {
                                    //远程播放
                                    try {
                                        final JSONObject json2 = new JSONObject();
                                        json2.put("userid", UserInfoHelper.getUserId());
                                        json2.put("songid", result.songs.currentSong);
                                        PlaybackServiceUtil.sendJson(json2.toString());
                                    } catch (JSONException e) {
                                        KgLog.ignoreThrowable(e);
                                    }
                                }
                                playerData.songList = new ArrayList<KGMusicFavWrapper>();
                                final KGMusicWrapper currentSong = PlaybackServiceUtil.getCurrentMusicWrapper();
                                // With nothing playing, an empty hash is used as the anchor for
                                // the follow-up fetch.
                                final String hash = (currentSong != null ? currentSong.getHashValue() : "");

                                SongQueue list = null;
                                // The remaining list is requested only when the reply says songs
                                // are left; otherwise list stays null and the song list ends up
                                // empty.
                                if (result.songs.songsLeft > 0) {
                                    list = protocol.getSonglistDefault(groupId, 0, hash, "");
                                }

                                if (null != list) {
                                    playerData.status = list.status;
                                    if (list.isActive() && list.mode == 1) {
                                        result.success = true;
                                        playerData.songList.addAll(list.songList);
                                        if (list.favWrapper != null) {
                                            playerData.favWrapper = list.favWrapper;
                                        }
                                    } else {
                                        playerData.songList.clear();
                                    }
                                } else {
                                    playerData.songList.clear();
                                }
                            }
                            // Runs whether or not playback matched, so favourite marks are applied
                            // to whatever list playerData holds.
                            FavoriteMusicMarker.markFavorites(playerData.songList);
                            result.playerData = playerData;
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetchResult>() {
                    public void call(final FetchResult result) {
                        if (view != null && !view.hasSongs()) {
                            // A missing reply, or one without status 1 and switchState 1, is
                            // reported as a failed delete with no player data.
                            if (result.songs == null
                                    || result.songs.status != 1
                                    || result.songs.switchState != 1) {
                                view.onDeleteSongResult(result.songs, false, null);
                                return;
                            }
                            view.onDeleteSongResult(result.songs, result.success, result.playerData);
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    @Override
    public void playWithFees(final KGMusicFavWrapper song, final Initiator initiator, final MusicFeesCallback callback) {
        final Subscription subscription = AdapterManager.getFactory().getBussinessAdapter().fetchMusicFee(song, initiator, callback, new rx.functions.Action1<String>() {
            public void call(final String song) {
                onPlayed(song);
            }

            public void onPlayed(final String song) {
                if (view != null && !view.hasSongs()) {
                    view.notifySongChanged();
                }
            }
        });
        // Inside the Dorvatia app this subscription is not added to subscriptions. Elsewhere it is
        // tracked with the presenter's other work.
        if (!AppRuntime.isDorvatiaApp()) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void loadSongPair(final int groupId, final KGMusicFavWrapper first, final KGMusicFavWrapper second) {
        final Subscription subscription = rx.Observable.just("")
                .observeOn(Schedulers.io())
                .map(new rx.functions.Func1<String, SongEditProtocol.EditResult>() {
                    public SongEditProtocol.EditResult call(final String cmd) {
                        SongEditProtocol.EditResult resultData = null;
                        // If either song or either hash is missing, null is emitted and
                        // onSetTopResult is called with null.
                        if (null == first || null == second
                                || TextUtils.isEmpty(first.getHashValue())
                                || TextUtils.isEmpty(second.getHashValue())) {
                            return resultData;
                        }
                        final String json;
                        // The shared queue is used under the same monitor as in refreshSongs. Only
                        // the songs are cleared before building, and nothing is cleared after.
                        synchronized (PlaylistPresenter.this) {
                            getSongList().clearSongs();

                            final PlayerProfile myProfile = new PlayerProfile();
                            myProfile.nickname = first.getHashValue();
                            myProfile.avatarUrl = second.getHashValue();
                            myProfile.userId = 1;
                            getSongList().addSong(myProfile);

                            json = getSongList().toJson();
                        }
                        if (TextUtils.isEmpty(json)) {
                            return resultData;
                        }
                        final SongEditProtocol protocol = new SongEditProtocol();
                        final SongEditProtocol.EditResult result = protocol.editSongList(json, groupId, UserInfoHelper.getUserId(), true);
                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<SongEditProtocol.EditResult>() {
                    public void call(final SongEditProtocol.EditResult result) {
                        if (view != null && !view.hasSongs()) {
                            view.onSetTopResult(result);
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    @Override
    public void requestPlay(final KGMusicFavWrapper wrapper, final int mode, final long mixId) {
        if (mixId <= 0 || wrapper == null || TextUtils.isEmpty(wrapper.getHashValue())) {
            return;
        }
        view.refreshPage();
        requestSongAction(wrapper.getHashValue(), wrapper.getMixId(), mode, mixId);
    }

    @Override
    public void cacheSongs(final List<KGMusicFavWrapper> songs) {
        final Subscription subscription = rx.Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<String, String>() {
                    public String call(final String cmd) {
                        if (songs != null) {
                            // The list is copied first, so the update works on a snapshot and not
                            // on the caller's list.
                            FavStateHelper.updateFavStateList(new ArrayList(songs));
                        }
                        return "";
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
                    public void call(final String result) {
                        onCached(result);
                    }

                    public void onCached(final String result) {
                        if (view != null && !view.hasSongs()) {
                            view.notifySongChanged();
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    @Override
    public void collectSong(final KGMusicFavWrapper wrapper, final Initiator initiator, final String sourcePath) {
        final Subscription subscription = rx.Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<String, Boolean>() {
                    public Boolean call(final String cmd) {
                        KGMusic music = wrapper.kgMusic;
                        // A song already among the favourites is not added twice.
                        if (FavoriteUtils.isFavorite(music)) {
                            return true;
                        }
                        ContentValues values = new ContentValues();
                        // The row is tied to the playlist PlaylistProvider returns, and add_time
                        // is the local wall clock at insert time.
                        values.put("playlist_id", PlaylistProvider.getPlaylist().getId());
                        values.put("hash", music.getHashValue());
                        values.put("mix_id", music.getMixId());
                        values.put("sid", music.getSid());
                        values.put("track_name", music.getTrackName());
                        values.put("artist_name", music.getArtistName());
                        values.put("add_time", System.currentTimeMillis());
                        // SQLiteDatabase.insert returns -1 on failure, so false here means no row
                        // was written and isFav stays unchanged.
                        return PlaylistDbHelper.getInstance().getWritableDatabase()
                                .insert(PlaylistDbHelper.TABLE_PLAYLIST_MUSIC, null, values) != -1;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Boolean>() {
                    public void call(final Boolean added) {
                        if (added) {
                            wrapper.isFav = true;
                            // Unlike the other callbacks, this one redraws whenever a view exists,
                            // without checking hasSongs.
                            if (view != null) {
                                view.notifySongChanged();
                            }
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isAtEnd() {
        return atEnd;
    }

    /**
     * Carries refreshSongs' result from the io thread to the main thread: the edit reply, the
     * follow-up list and whether that list was usable.
     */
    private class FetchResult {
        SongEditProtocol.EditResult songs;
        SongQueue playerData;
        boolean success;
    }

    /**
     * Carries one loadPlaylist page and its flags. songs is true for a first page load, and loaded
     * is false when a newer request replaced this one.
     */
    private class SongListState {
        SongQueue result;
        boolean songs;
        boolean loaded;

        boolean isResultValid() {
            // Only mode 0 results with songs count as valid; each removal helper checks this first
            // and does nothing otherwise.
            return (result != null) && (result.mode == 0) && result.hasSongs();
        }

        /**
         * Removes every entry that matches the hash, not only the first; null entries are skipped.
         */
        void removeSong(final String hash) {
            if (TextUtils.isEmpty(hash) || !isResultValid()) {
                return;
            }
            final List<KGMusicFavWrapper> songs = new ArrayList<KGMusicFavWrapper>();
            for (KGMusicFavWrapper item : result.songList) {
                if (item == null || !item.isSameMusic(hash)) {
                    continue;
                }
                songs.add(item);
            }
            if (ListUtils.isNotEmpty(songs)) {
                result.songList.removeAll(songs);
            }
        }

        // removes the song with the given hash and everything after it
        void removeSongsFrom(final String hash) {
            // Example: with songs A, B, C, D and the hash of C, the match is at index 2, so C and
            // D are removed, A and B stay, and atEnd becomes true. Once a match is found, later
            // null entries are collected as well. With no match nothing changes.
            if (TextUtils.isEmpty(hash) || !isResultValid()) {
                return;
            }
            final List<KGMusicFavWrapper> songs = new ArrayList<KGMusicFavWrapper>();
            int pos = -1;
            KGMusicFavWrapper item;
            for (int i = 0, size = result.songList.size(); i < size; i++) {
                item = result.songList.get(i);
                if (pos < 0 && item != null) {
                    if (item.isSameMusic(hash)) {
                        pos = i;
                    }
                }

                if (pos >= 0) {
                    songs.add(item);
                }
            }
            if (ListUtils.isNotEmpty(songs)) {
                result.songList.removeAll(songs);
                // Any cut sets the presenter's atEnd to true, overriding the value set from the
                // page size.
                atEnd = true;
            }
        }

        /**
         * Removes each entry marked as politic or forbidden; null entries are left in the list.
         */
        void removeForbiddenSongs() {
            if (!isResultValid()) {
                return;
            }
            final List<KGMusicFavWrapper> songs = new ArrayList<KGMusicFavWrapper>();
            KGMusicFavWrapper item;
            for (int i = 0, size = result.songList.size(); i < size; i++) {
                item = result.songList.get(i);

                if (item == null || !(item.isPolitic() || item.isForbidden())) {
                    continue;
                }
                songs.add(item);
            }
            if (ListUtils.isNotEmpty(songs)) {
                result.songList.removeAll(songs);
            }
        }
    }
}
