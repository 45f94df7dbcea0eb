/*
 * Shows songs recommended from the tags held by the shared KuqunCreateManager and lets the user
 * pick them for a new group. loadSongs posts message 1 to LoadHandler on the work looper, which
 * calls KuqunSongRecommendLoader and hands the result as message 1 to ResultHandler on the main
 * thread, where handleRecommendResult picks a view state. Tapping a row either removes a song
 * already chosen or, after several checks, asks SelectSongPresenter to prepare it; onSongPrepared
 * then routes on the privilege result code, and handlePrivilegeResult adds the song.
 * PlaybackCallback relays play events as message 2 so the progress dialog closes and rows redraw;
 * both handlers are created in onActivityCreated and cleared in onDestroyView.
 */
package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.create.a.SongListAdapter;
import com.zaltatro.android.kuqun.create.protocol.KuqunSongRecommendLoader;
import com.zaltatro.android.kuqun.create.protocol.RecommendSongResult;
import com.zaltatro.android.kuqun.create.song.SelectSongContract;
import com.zaltatro.android.kuqun.create.song.SelectSongData;
import com.zaltatro.android.kuqun.create.song.SelectSongPresenter;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.PrivilegeCallbacks;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@PageInfoAnnotation(id = 731112177)
public class KuqunSelectSongByTagFragment extends KuqunSearchResultFragmentBase implements SongListAdapter.OnSongActionListener, SelectSongContract.View2, PrivilegeCallbacks.ActivityCallback {

    /**
     * Built with this fragment as its listener, so row play actions come back through onPlay.
     */
    private SongListAdapter adapter;

    private View loadingView;
    private ListView listView;
    /**
     * Shown by showNetworkError; a click on it reloads through loadSongs.
     */
    private View emptyView;

    /**
     * Shown by showEmptyState when the recommendation list comes back empty.
     */
    private View errorView;
    private TextView tipView;
    private Button retryButton;

    /**
     * Reset to an empty list at each load that passes the network check, then replaced by the
     * loaded list on success.
     */
    private ArrayList<KGSong> songs;
    /**
     * Assigned only in loadSongs after its network check passes; the row click listener and the
     * privilege handling read it.
     */
    private KuqunCreateManager songManager;

    /**
     * Runs the blocking load on the work looper so the main thread is not held while songs are
     * fetched.
     */
    private LoadHandler loadHandler;
    /**
     * Created on the main thread, so its messages are handled there and may touch views.
     */
    private ResultHandler resultHandler;

    /**
     * Created after the first loadSongs call and released in onDestroyView.
     */
    private SelectSongPresenter songAdder;

    /**
     * Hash of the current music from onMusicChanged. ResultHandler closes the progress dialog only
     * when a play event carries this hash. An empty start value keeps any event from matching
     * before the first change.
     */
    private String playingHash = "";

    /**
     * Read by LoadHandler on the work thread to post the finished result back to the main thread.
     */
    public ResultHandler getResultHandler() {
        return resultHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_select_song_by_tag_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added here and removed in onDestroyView, so play events only arrive while the view
        // exists.
        PlaybackServiceUtil.addListener(playbackCallback);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handlers must exist before loadSongs runs, because loadSongs and both retry clicks
        // send to loadHandler.
        initHandlers();
        bindRetryClicks();
        loadSongs();

        // Registers this fragment so onEventMainThread receives KuqunCreatePlaceholder posts.
        BusRegistry.register2(getHostActivity().getClassLoader(), KuqunSelectSongByTagFragment.class.getName(), this);
        songAdder = new SelectSongPresenter(this);
        songAdder.setAutoPlay(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlaybackServiceUtil.removeListener(playbackCallback);
        // Dropping queued messages on both handlers stops a late load result or play event from
        // reaching views that are gone.
        loadHandler.removeCallbacksAndMessages(null);
        resultHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (songAdder!=null)
            songAdder.release();
    }

    @Override
    public int getPageType() {
        return KuqunSelectSongMainFragment.TAB_INDEX_LOCAL;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    /**
     * The list adapter and row click listener are set here, before any data is loaded.
     */
    private void initViews() {
        listView = (ListView) findViewById(android.R.id.list);
        loadingView = findViewById(KuqunResources.IdRes.loading_view);
        emptyView = findViewById(KuqunResources.IdRes.refresh_view);
        errorView = findViewById(KuqunResources.IdRes.empty_view);
        retryButton = (Button) findViewById(KuqunResources.IdRes.retry_button);
        tipView = (TextView) findViewById(KuqunResources.IdRes.tip_text);
        adapter = new SongListAdapter(getHostActivity(), this, true);
        adapter.setShowVipBadge(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void initHandlers() {
        loadHandler = new LoadHandler(getWorkLooper(), this);
        resultHandler = new ResultHandler(this);
    }

    /**
     * Both the emptyView and the retry button rerun the whole load, including its network check.
     */
    private void bindRetryClicks() {
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });
    }

    /**
     * When offline, it only shows the network state and returns, leaving songs and songManager
     * unchanged.
     */
    private void loadSongs() {
        if (!NetMusicNetworkChecker.isNetworkAvailable(getHostActivity())) {
            showNetworkError();
            return;
        }
        songs = new ArrayList<>();
        songManager = KuqunCreateManager.getInstance();
        showLoading();
        // Removing a queued message 1 first means several quick retries leave a single pending
        // request; a load already running on the work looper still posts its own result.
        loadHandler.removeMessages(1);
        loadHandler.sendEmptyMessage(1);
    }

    /**
     * Any KuqunCreatePlaceholder post, including this fragment's own after a selection change,
     * redraws the rows so their chosen state follows the manager.
     */
    public void onEventMainThread(KuqunCreatePlaceholder event) {
        SongListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For example, status 1 with an empty list shows showEmptyState, while status 1 with a null
     * list or any other status shows the network state with its reload click.
     */
    private void handleRecommendResult(RecommendSongResult result) {
        // status 1 means the recommendation request succeeded
        if (result.getStatus() != 1) {
            showNetworkError();
        } else if (result.getSongs() == null) {
            showNetworkError();
        } else if (result.getSongs().isEmpty()) {
            showEmptyState();
        } else {
            songs = result.getSongs();
            adapter.setData(songs);
            adapter.notifyDataSetChanged();
            hideAllStates();
        }
    }

    /**
     * Each state method sets all four views, so at most one state view is visible at a time.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showNetworkError() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void hideAllStates() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Holds the fragment weakly so a message still queued on the work looper does not keep the
     * fragment alive.
     */
    private static class LoadHandler extends Handler {

        private final WeakReference<KuqunSelectSongByTagFragment> fragmentRef;

        public LoadHandler(Looper looper, KuqunSelectSongByTagFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null) {
                return;
            }
            final KuqunSelectSongByTagFragment fragment = fragmentRef.get();
            // Stops when the fragment is gone or no longer processing, so a destroyed page
            // triggers no network call.
            if (fragment == null || !fragment.isProcessing()) {
                return;
            }
            if (msg.what == 1) {
                KuqunCreateManager manager = KuqunCreateManager.getInstance();

                KuqunSongRecommendLoader loader = new KuqunSongRecommendLoader(fragment.getHostActivity(), fragment.getSourcePath());
                // Blocking call on the work looper, using the tags currently held by the shared
                // manager.
                RecommendSongResult result = loader.loadSongs(manager.tagEntities);

                // Rechecked because the fragment may have stopped while the load was running.
                if (fragment.isProcessing()) {
                    fragment.getResultHandler().obtainMessage(1, result).sendToTarget();
                }
            }
        }
    }

    /**
     * The no-looper Handler constructor binds to the looper of the creating thread, here the main
     * thread from onActivityCreated.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<KuqunSelectSongByTagFragment> fragmentRef;

        public ResultHandler(KuqunSelectSongByTagFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final KuqunSelectSongByTagFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isProcessing()) {
                return;
            }
            // Message 1 carries a load result; message 2 carries a play event from
            // PlaybackCallback, with the hash in obj and the status in arg1 (0 when it comes from
            // onPlayStateChanged).
            if (msg.what == 1) {
                if (msg.obj instanceof RecommendSongResult) {
                    RecommendSongResult result = (RecommendSongResult) msg.obj;
                    fragment.handleRecommendResult(result);
                }
            } else if (msg.what == 2) {
                String hash = (String) msg.obj;
                // The dialog closes only for the song being played, while the rows redraw for
                // every event.
                if (hash != null && !TextUtils.isEmpty(hash) && hash.equals(fragment.playingHash)) {
                    fragment.dismissProgressDialog();
                }
                fragment.onPlayStatusChanged(msg.arg1);
            }
        }
    }

    /**
     * Checks run in a fixed order: deselect, duration, count limit, lock, network; only a song
     * passing all of them is prepared.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (adapter == null) {
                return;
            }
            int count = adapter.getCount();
            if (position < 0 || position >= count) {
                return;
            }
            KGSong song = adapter.getItem(position);
            if (song == null) {
                return;
            }
            // Tapping a song already chosen removes it and starts no playback.
            if (songManager.containsSong(song.getHashValue())) {
                songManager.removeSong(song.getHashValue());
                EventBus.getDefault().post(new KuqunCreatePlaceholder());
                return;
            }
            if (!KuqunUtils.isDurationAllowed(getHostActivity(), song.getDuration())) {
                BiTraceSender.sendBiEvent(StatisticsKeys.SELECT_SONG_DURATION_INVALID);
                return;
            }
            // With create type 2, once 200 songs are chosen a blocking dialog with one button is
            // shown instead.
            if (songManager.getCreateType() == 2 && songManager.getTotalCount() >= 200) {
                MessageDialog dialog = new MessageDialog(getHostActivity());
                dialog.setMessage("当前歌曲列表已达上限,暂不能选择该歌曲。");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setAutoDismiss(false);
                dialog.setButtonMode(1);
                dialog.setPositiveText("我知道了");
                dialog.setDismissOnConfirm(true);
                dialog.show();
                return;
            }
            if (songManager.needsConfirm()) {
                showToast(getResources().getString(KuqunResources.StringRes.song_selection_locked));
                return;
            }

            // Returns without any message when the network is down.
            if (!NetMusicNetworkChecker.isNetworkAvailable(getHostActivity())) {
                return;
            }
            // Current playback stops, and the callback is registered again because
            // PlaybackCallback unregisters itself after its first status other than 5.
            PlaybackServiceUtil.stopPlayback();
            PlaybackServiceUtil.removeListener(playbackCallback);
            PlaybackServiceUtil.addListener(playbackCallback);
            songAdder.prepareSong(song, view);
        }
    };

    /**
     * Same bounds and null checks as a row click, but only runs the permission check with
     * playerLogin false and does not add the song.
     */
    @Override
    public void onPlay(int pos) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (pos < 0 || pos >= count) {
            return;
        }
        KGSong song = adapter.getItem(pos);
        if (song == null) {
            return;
        }
        PlaybackServiceUtil.removeListener(playbackCallback);
        PlaybackServiceUtil.addListener(playbackCallback);
        songAdder.checkSongPermission(song, false);
    }

    @Override
    public void onItemRemove(int position) {
    }


    /**
     * Redraws the rows so their play state follows each event.
     */
    private void onPlayStatusChanged(int status) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (status == 4) {
            NetMusicNetworkChecker.isNetworkAvailable(getHostActivity());
        }
    }

    /**
     * One shared instance, returned by getPlayer and registered with the playback service.
     */
    private PlayerListenerStub playbackCallback = new PlaybackCallback(this);

    @Override
    public PlayerListenerStub getPlayer() {
        return playbackCallback;
    }

    /**
     * A null wrapper leaves the previous hash in place.
     */
    @Override
    public void onMusicChanged(KGMusicWrapper musicWrapper) {
        if (musicWrapper != null) {
            playingHash = musicWrapper.getHashValueV2();
        }
    }

    /** Closes the progress dialog that the permission check or a play request opened. */
    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * Returns true only when playerLogin is false, the network is up and the user is logged in. A
     * true playerLogin stops playback, and when not logged in audio is muted once runWhenReady
     * runs the task.
     */
    @Override
    public boolean checkPermission(boolean playerLogin) {
        if (playerLogin) {
            PlaybackServiceUtil.stopPlayback();
            return false;
        }
        if (!NetworkUtils.isNetworkAvailableWithContext(getHostActivity())) {
            showToast(KuqunResources.StringRes.play_check_failed);
            return false;
        }
        if (!LoginChecker.isLoggedIn()) {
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

    /**
     * Holds the fragment weakly so the playback service's reference to the listener does not keep
     * the fragment alive.
     */
    private static class PlaybackCallback extends PlayerListenerStub {
        private WeakReference<KuqunSelectSongByTagFragment> fragmentRef;

        public PlaybackCallback(KuqunSelectSongByTagFragment fragment) {
            // The super argument is passed unchanged to PlayerListenerStub.
            super(1);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayStateChanged(final String hash, final boolean isPlaySong) throws RemoteException {
            KuqunSelectSongByTagFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("xinshen", "isPlaySong = " + isPlaySong);
            }
            if (isPlaySong) {
                // Only the latest play event stays queued, so quick updates do not redraw the list
                // many times.
                fragment.resultHandler.removeMessages(2);
                fragment.resultHandler.obtainMessage(2, hash).sendToTarget();
            }
        }

        @Override
        public void onPlayStatusUpdated(final String hash, final int status, final boolean isPlaySong, final int cause) throws RemoteException {
            KuqunSelectSongByTagFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("xinshen", "isPlaySong = " + isPlaySong + ", status = " + status);
            }
            if (isPlaySong) {
                fragment.resultHandler.removeMessages(2);
                // The status travels in arg1 and the hash in obj, which ResultHandler reads for
                // message 2.
                fragment.resultHandler.obtainMessage(2, status, 0, hash).sendToTarget();

                // After the first status other than 5, this listener removes itself and gets no
                // more playback updates until the next song is picked or played.
                if (status != 5) {
                    PlaybackServiceUtil.removeListener(fragment.playbackCallback);
                }
            }
        }
    }

    /**
     * Routes on the privilege result code: none or 3 closes the dialog, 2 or 7 go to the fee
     * result handler, and other codes go to the helper's select handling.
     */
    @Override
    public void onSongPrepared(final SelectSongData data) {
        KuqunVipMusicHelper privilege = data.privilege;
        if (privilege == null) {
            dismissProgressDialog();
            return;
        }
        int retCode = privilege.getResultCode();
        // Code 3 adds the song straight away without the member-song toast.
        if (retCode == 3) {
            dismissProgressDialog();
            handlePrivilegeResult(data, false);
            return;
        }
        if (retCode == 2 || retCode == 7) {
            final int type = songManager.getCreateType();
            // Both purchase callbacks add the song with the toast; the dialog is closed only when
            // dispatchFeeResult returns false.
            boolean ok = KuqunVipMusicHelper.dispatchFeeResult(new KuqunVipMusicHelper.BaseFeeResultHandler() {

                @Override
                public void onSelfBoughtWhenLocked() {
                    handlePrivilegeResult(data, true);
                }

                @Override
                public void onSelfBoughtWhenDJ() {
                    handlePrivilegeResult(data, true);
                }

            }, type, retCode);
            if (!ok) {
                dismissProgressDialog();
                return;
            }
            return;
        }
        dismissProgressDialog();
        // After the helper has handled the code, any code other than 6 marks the song as supported
        // and redraws the rows.
        privilege.handleResultForSelect(this, retCode);
        if (retCode != 6 && adapter != null) {
            if (data != null && data.song != null) {
                data.song.isSupport = 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only a song accepted by tryAddSong triggers the anchor callback, the placeholder post that
     * redraws lists, and, with showToast, the toast plus a further addSong call on the manager.
     */
    private void handlePrivilegeResult(SelectSongData data, boolean showToast) {
        boolean accepted = songManager.tryAddSong(getHostActivity(), data.song);
        if (accepted) {
            if (data.anchorView != null) {
                MessageDispatcher.attachCallback(getHostActivity(), data.anchorView, null);
            }
            EventBus.getDefault().post(new KuqunCreatePlaceholder());
            if (showToast) {
                AppContext.showToast("已选择会员专属歌曲");
                KuqunCreateManager.getInstance().addSong(data.song);
            }
        }
    }

}
