/*
 * Shows one song library as a list inside a song-selection screen and lets the user toggle songs
 * in the shared KuqunCreateManager selection. It fetches the library off the main thread and then
 * switches between loading, error, empty and list views. Tapping an unselected row for create type
 * 3 asks SelectSongPresenter to prepare the song, and the presenter reports back through
 * onSongPrepared, which adds the song once the privilege result allows it. A player callback and a
 * bus subscription keep the rows redrawn as playback and the selection change. They are set up in
 * onViewCreated and onActivityCreated and released in onDestroyView.
 */
package com.zaltatro.android.kuqun.songlist;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.yusheng.pr.util.LoginChecker;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.MessageDispatcher;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.create.KuqunCreateManager;
import com.zaltatro.android.kuqun.create.KuqunCreatePlaceholder;
import com.zaltatro.android.kuqun.create.KuqunSearchResultFragmentBase;
import com.zaltatro.android.kuqun.create.a.SongListAdapter;
import com.zaltatro.android.kuqun.create.song.SelectSongContract;
import com.zaltatro.android.kuqun.create.song.SelectSongData;
import com.zaltatro.android.kuqun.create.song.SelectSongPresenter;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.kuqun.player.bean.SongQueue;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.PrivilegeCallbacks;
import com.zaltatro.android.kuqun.songlist.protocol.MusicLibraryProtocol;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfoAnnotation(id = 554378453)
public class KuqunMusicLibraryFragment extends KuqunSearchResultFragmentBase
        implements SelectSongContract.View2, PrivilegeCallbacks.ActivityCallback {
    /**
     * The four state views below share one screen area; each show* method makes exactly one of
     * them visible and hides the other three.
     */
    private View loadingView;
    private View errorView;
    private View emptyView;
    private ListView listView;

    /**
     * Hash of the track last reported by onMusicChanged; refreshForHash closes the loading dialog
     * only when a play event carries this same hash.
     */
    private String currentHash = "";
    private SongListAdapter songAdapter;

    /**
     * Registered with PlayerCommander in onViewCreated and unregistered in onDestroyView, or
     * earlier from inside the callback itself; getPlayer hands out this same instance.
     */
    private PlayerListenerStub playerCallback = new VoicePlayCallback(this);

    /**
     * Shared selection state read for the list id, create type, chat type and chosen songs;
     * assigned in onActivityCreated just before loadSongs, whose precondition check reads it.
     */
    private KuqunCreateManager playlistData;
    /**
     * Replaced on each refreshForHash call, so onDestroyView unsubscribes only the latest
     * main-thread refresh.
     */
    private Subscription playSubscription;
    /**
     * The library load chain; unsubscribed in onDestroyView so its main-thread steps stop touching
     * views that are being torn down.
     */
    private Subscription loadSubscription;
    /**
     * Created in onActivityCreated with this fragment as its view; row clicks and the play button
     * go through it, and it calls back into onSongPrepared.
     */
    private SelectSongPresenter songPlayHelper;


    public KuqunMusicLibraryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(KuqunResources.LayoutRes.kuqun_music_library_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before initViews builds the adapter; refreshForHash checks songAdapter for
        // null, so an early player event does not fail.
        PlayerCommander.registerCallback(playerCallback);
        initViews();
    }

    /**
     * Player listener that holds the fragment weakly, so a registered callback does not keep a
     * destroyed fragment alive; each event returns early once the fragment has been collected.
     */
    private static class VoicePlayCallback extends PlayerListenerStub {

        private WeakReference<KuqunMusicLibraryFragment> fragmentRef;

        public VoicePlayCallback(KuqunMusicLibraryFragment fragment) {
            super(1);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayStateChanged(String hash, boolean isPlaySong) throws RemoteException {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("xinshen VoicePlayCallback", "onStart - url:" + hash);
            }
            // Only events for a played song refresh the list; refreshForHash moves the work to the
            // main thread.
            if (isPlaySong) {
                fragment.refreshForHash(hash);
            }
        }

        @Override
        public void onPlayStatusUpdated(String hash, int status, boolean isPlaySong, int isOnInfo) throws RemoteException {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("xinshen VoicePlayCallback",
                        "isPlaySong = " + isPlaySong + ", status = " + status + " url:" + hash);
            }
            // For a played song every status redraws the rows; any status other than 5 also
            // detaches this listener, so later player events stop reaching the fragment until
            // onViewCreated registers it again.
            if (isPlaySong) {
                fragment.refreshForHash(hash);
                if (status != 5) {
                    PlayerCommander.unregisterCallback(fragment.playerCallback);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched before loadSongs because the load's precondition check reads the list id from
        // it.
        playlistData = KuqunCreateManager.getInstance();
        loadSongs();
        BusRegistry.register2(getHostActivity().getClassLoader(), KuqunMusicLibraryFragment.class.getName(),
                this);

        // Created after loadSongs starts; the load itself does not use the presenter, only row
        // clicks and the play button do.
        songPlayHelper = new SelectSongPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Tear-down undoes the setup: player listener, bus, then the two Rx chains and the
        // presenter, each guarded for null because a chain or the presenter may never have been
        // created.
        PlayerCommander.unregisterCallback(playerCallback);
        EventBus.getDefault().unregister(this);
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (playSubscription != null) {
            playSubscription.unsubscribe();
        }
        if (songPlayHelper != null) {
            songPlayHelper.release();
        }
    }


    /**
     * Posted after the shared selection changes, here by onSongClicked and addSongAfterPrivilege;
     * redrawing lets the rows pick up the changed selection.
     */
    public void onEventMainThread(KuqunCreatePlaceholder createPlaceholder) {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showError() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        // These ids must exist in kuqun_music_library_fragment; the show* methods use the four
        // views without null checks.
        listView = (ListView) findViewById(android.R.id.list);
        loadingView = findViewById(KuqunResources.IdRes.loading_view);
        errorView = findViewById(KuqunResources.IdRes.error_view);
        emptyView = findViewById(KuqunResources.IdRes.empty_view);

        Button refreshBtn = (Button) findViewById(KuqunResources.IdRes.btn_refresh);
        TextView loadingText = (TextView) findViewById(KuqunResources.IdRes.loading_text);
        loadingText.setVisibility(View.GONE);
        // The refresh button reruns loadSongs, which again checks the network and the list id
        // before fetching.
        refreshBtn.setOnClickListener(new RefreshClickListener(this));

        SongAdapterListener adapterListener = new SongAdapterListener(this);
        SongItemClickListener itemClickListener = new SongItemClickListener(this);

        songAdapter = new SongListAdapter(getHostActivity(),
                adapterListener, true);
        listView.setAdapter(songAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Loads the library for playlistData's list id and drives the state views; each call starts a
     * new chain and replaces loadSubscription.
     */
    private void loadSongs() {
        // A fresh SongQueue only seeds the chain; the map step ignores it and returns the fetched
        // queue instead.
        loadSubscription = Observable.just(new SongQueue())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<SongQueue, Boolean>() {
                    @Override
                    public Boolean call(SongQueue o) {
                        /* Check preconditions */
                        if (!NetMusicNetworkChecker.isNetworkAvailable(getHostActivity())
                                || playlistData.getListId() <= 0) {
                            // No network or no positive list id: show the error view and drop the
                            // item, so no request is made and the subscriber never runs.
                            showError();
                            return false;
                        } else {
                            // Runs on the main thread because it touches views; the fetch below
                            // moves to an IO thread.
                            showLoading();
                            return true;
                        }
                    }
                })
                .observeOn(Schedulers.io())
                /* Load songs from the library */
                .map(new Func1<SongQueue, SongQueue>() {
                    @Override
                    public SongQueue call(SongQueue arg) {
                        // Blocking network call on the IO scheduler; a null result is treated as
                        // an error by the subscriber.
                        return new MusicLibraryProtocol()
                                .fetchMusicLibrary(playlistData.getListId(), null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                /* Show the loaded songs in the list */
                .subscribe(new Action1<SongQueue>() {
                    @Override
                    public void call(SongQueue songQueue) {
                        /* Check validity of loaded songs */
                        if (songQueue == null || !songQueue.isActive()) {
                            // Example: a null queue or one whose isActive() is false shows the
                            // error view; an active queue with no songs shows the empty view.
                            showError();
                        } else if (!ListUtils.isNotEmpty(songQueue.songList)) {
                            showEmpty();
                        } else {
                            // The conversion can still yield an empty list, so emptiness is
                            // checked again before the adapter is filled.
                            ArrayList<KGSong> list = KGMusicFavWrapper.toKGSongList(songQueue.songList);
                            /* Fill the songs into the adapter */
                            if (ListUtils.isNotEmpty(list)) {
                                songAdapter.setData(list);
                                songAdapter.notifyDataSetChanged();
                                showList();
                            } else {
                                showEmpty();
                            }
                        }
                    }
                }, new ErrorLoggingAction());
    }

    /**
     * Handles a row's play action: after beforeItemClick, a position inside the adapter with a
     * non-null song goes to the presenter's permission check; positions such as -1 or getCount()
     * are ignored.
     */
    private void playSongAt(int position) {
        if (songAdapter == null) {
            return;
        }
        beforeItemClick();
        int size = songAdapter.getCount();
        if (position >= 0 && position < size) {
            KGSong song = songAdapter.getItem(position);
            if (song == null)
                return;
            songPlayHelper.checkSongPermission(song, false);
        }
    }

    /**
     * Refresh button listener; holds the fragment weakly and reloads only while isProcessing()
     * returns true.
     */
    private static class RefreshClickListener implements View.OnClickListener {

        private final WeakReference<KuqunMusicLibraryFragment> fragmentRef;

        public RefreshClickListener(KuqunMusicLibraryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isProcessing()) {
                fragment.loadSongs();
            }
        }
    }

    /**
     * Routes the adapter's per-row play action to playSongAt, under the same weak-reference and
     * isProcessing guard.
     */
    private static class SongAdapterListener implements SongListAdapter.OnSongActionListener {

        private final WeakReference<KuqunMusicLibraryFragment> fragmentRef;

        public SongAdapterListener(KuqunMusicLibraryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onItemRemove(int position) {
        }

        @Override
        public void onPlay(int position) {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isProcessing()) {
                fragment.playSongAt(position);
            }
        }
    }

    /**
     * Row taps go to onSongClicked together with the tapped row view, under the same
     * weak-reference and isProcessing guard.
     */
    private static class SongItemClickListener implements AdapterView.OnItemClickListener {

        private final WeakReference<KuqunMusicLibraryFragment> fragmentRef;

        public SongItemClickListener(KuqunMusicLibraryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isProcessing()) {
                fragment.onSongClicked(view, position);
            }
        }
    }

    /**
     * Toggles a song in the shared selection. A selected hash is removed at once. An unselected
     * one must pass the duration check and, for create type 3, the role and network checks before
     * the presenter prepares it. Other create types do nothing for an unselected song.
     */
    private void onSongClicked(View songItem, int position) {
        if (songAdapter == null)
            return;
        beforeItemClick();
        int size = songAdapter.getCount();
        if (position >= 0 && position < size) {
            KGSong song = songAdapter.getItem(position);
            if (song == null)
                return;

            String hash = song.getHashValue();
            // Selection is keyed by hash, so two rows with the same hash toggle the same entry.
            if (playlistData.containsSong(hash)) {
                playlistData.removeSong(hash);
                // Posted on the default bus so that subscribed views redraw with the song removed.
                EventBus.getDefault().post(new KuqunCreatePlaceholder());
            } else {
                boolean canAdd = KuqunUtils.isDurationAllowed(getHostActivity(), song.getDuration());
                if (canAdd) {
                    int createType = playlistData.getCreateType();
                    if (createType == 3) {
                        // When the selection needs confirmation and the chat role is restricted,
                        // the user gets a toast and nothing is prepared.
                        if (playlistData.needsConfirm() && KuQunRoles.isRestrictedRole(playlistData.getChatType())) {
                            String msg = getResources().getString(KuqunResources.StringRes.kuqun_order_song_not_allowed);
                            showToast(msg);
                        } else {
                            if (NetworkUtils.checkNetworkWithToast(getHostActivity())) {
                                // The dialog opened here is closed in onSongPrepared on every
                                // result path except a fee result for which dispatchFeeResult
                                // returns true.
                                showProgressDialog();
                                if (KgLog.isDebugEnabled()) {
                                    KgLog.logDebugWithTag("torahlog KuqunMusicLibraryFragment", "selectSong - 曲库:1");
                                }
                                songPlayHelper.prepareSong(song, songItem);
                            }
                        }
                    }
                } else {
                    // When the duration check fails, the song is not prepared and this statistics
                    // event is sent.
                    BiTraceSender.sendBiEvent(StatisticsKeys.DURATION_CHECK_FAILED);
                }
            }
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public PlayerListenerStub getPlayer() {
        return playerCallback;
    }

    /** The library is the second tab of KuqunSelectSongMainFragment, after the recommend tab. */
    @Override
    public int getPageType() {
        return com.zaltatro.android.kuqun.create.KuqunSelectSongMainFragment.TAB_INDEX_RECOMMEND;
    }

    @Override
    public int getFragmentType() {
        return 0;
    }

    /**
     * observeOn moves the work to the main thread, whatever thread the player callback arrived on.
     * Example: with currentHash "abc", an event for "abc" closes the loading dialog and redraws;
     * an event for "xyz" only redraws.
     */
    private void refreshForHash(String hash) {
        playSubscription = Observable.just(hash)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String hash) {
                        if (!TextUtils.isEmpty(hash) && hash.equals(currentHash)) {
                            dismissLoading();
                        }
                        if (songAdapter != null) {
                            songAdapter.notifyDataSetChanged();
                        }
                    }
                }, new ErrorLoggingAction());
    }

    @Override
    public void onMusicChanged(KGMusicWrapper musicWrapper) {
        // A null wrapper keeps the previous hash.
        if (musicWrapper != null) {
            currentHash = musicWrapper.getHashValueV2();
        }
    }

    /* PrivilegeCallbacks.ActivityCallback */

    /** Closes the progress dialog that the permission check or a play request opened. */
    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public boolean checkPermission(boolean canPop) {
        // With canPop true, this only shows the loading dialog and returns false. Otherwise the
        // navigation-bar check shows a toast and the sign-in check mutes the audio on failure, and
        // true is returned only when both pass.
        if (canPop) {
            showProgressDialog();
            return false;
        }
        if (!NetworkUtils.isNetworkAvailableWithContext(getHostActivity())) {
            showToast(KuqunResources.StringRes.kuqun_unavailable_tip);
            return false;
        }
        if (!LoginChecker.isLoggedIn()) {
            // The mute runs once the page's views exist (at once when they already do).
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    SystemUtils.muteAudio(getHostActivity());
                }
            });
            return false;
        }
        return true;
    }


    /* SelectSongContract.View2 */

    @Override
    public void onSongPrepared(SelectSongData songData) {
        KuqunVipMusicHelper vipMusicHelper = songData.privilege;
        if (vipMusicHelper != null) {
            final int result = vipMusicHelper.getResultCode();
            // Example: code 3 closes the dialog and adds the song without the fee flag. Codes 2
            // and 7 go through dispatchFeeResult, whose bought callbacks add it with the fee flag.
            // Any other code lets the helper handle it, and for codes other than 6 the song gets
            // isSupport = 1 and the rows are redrawn.
            switch (result) {
                case 3: {
                    dismissProgressDialog();
                    addSongAfterPrivilege(songData, false);
                    break;
                }
                case 2:
                case 7: {
                    // Both bought paths (locked list or DJ mode) add the song with the fee flag.
                    if (!KuqunVipMusicHelper.dispatchFeeResult(
                            new KuqunVipMusicHelper.BaseFeeResultHandler() {
                                @Override
                                public void onSelfBoughtWhenLocked() {
                                    addSongAfterPrivilege(songData, true);
                                }
                                @Override
                                public void onSelfBoughtWhenDJ() {
                                    addSongAfterPrivilege(songData, true);
                                }
                            }, playlistData.getCreateType(), result)) {
                        // When dispatchFeeResult returns false the dialog is closed here; when it
                        // returns true the dialog is left as it is.
                        dismissProgressDialog();
                    }
                    break;
                }
                default: {
                    dismissProgressDialog();
                    vipMusicHelper.handleResultForSelect(this, result);
                    if (result != 6 &&
                            songAdapter != null && songData != null && songData.song != null) {
                        songData.song.isSupport = 1;
                        songAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        } else {
            // Without a privilege helper nothing is added; only the dialog closes.
            dismissProgressDialog();
        }
    }

    /**
     * Adds the prepared song through tryAddSong. On success it attaches the anchor view, when
     * there is one, via MessageDispatcher and posts KuqunCreatePlaceholder so lists redraw; with
     * isFeeAlert it also shows a fixed toast and calls addSong on the singleton manager. A failed
     * tryAddSong does nothing further.
     */
    private void addSongAfterPrivilege(SelectSongData songData, boolean isFeeAlert) {
        if (playlistData.tryAddSong(getHostActivity(), songData.song)) {
            if (songData.anchorView != null) {
                MessageDispatcher.attachCallback(getHostActivity(), songData.anchorView, null);
            }
            EventBus.getDefault().post(new KuqunCreatePlaceholder());
            if (isFeeAlert) {
                AppContext.showToast("已选择会员专属歌曲");
                KuqunCreateManager.getInstance().addSong(songData.song);
            }
        }
    }
}
