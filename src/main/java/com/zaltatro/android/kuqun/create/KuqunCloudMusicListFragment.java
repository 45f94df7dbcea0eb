/*
 * Shows the songs of one cloud playlist, chosen by the play_list_id argument, and lets the user
 * play them and pick them into the shared KuqunCreateManager selection, one at a time or all at
 * once. Slow work (loading the playlist, privilege checks, playback and the add-songs request)
 * runs in handleWorkerMessage on a handler bound to the work looper. Each result returns as a
 * uiHandler message that handleUiMessage handles on the main looper. The handlers and the playback
 * listener hold the fragment only through weak references. onViewCreated must run before
 * onActivityCreated, which creates the handlers and queues the first load. The manager's create
 * type decides between a single pick with a request dialog, a batch submit over the network, or a
 * batch add through KuqunSongAdder.
 */
package com.zaltatro.android.kuqun.create;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGPlaylistMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.MessageDispatcher;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.ResultCallback;
import com.zaltatro.android.kuqun.create.a.MusicItemAdapter;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.event.BooleanFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunSongAddedEvent;
import com.zaltatro.android.kuqun.main.search.SongSearchHelper;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.PrivilegeCallbacks;
import com.zaltatro.android.kuqun.reward.SongRequestDialog;
import com.zaltatro.android.kuqun.songlist.KuqunSongListManager;
import com.zaltatro.android.kuqun.songlist.KuqunSongAdder;
import com.zaltatro.android.kuqun.songlist.protocol.SongAddProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.playlist.PlaylistMusicLoader;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

/**
 * 云歌单选歌页面
 */
@PageInfoAnnotation(id = 322142448)
public class KuqunCloudMusicListFragment extends DelegateFragment implements AdapterView.OnItemClickListener, ResultCallback,
        PrivilegeCallbacks.PlayCallback {

    /**
     * Bound to the looper from getWorkLooper() and created in onActivityCreated, so it is null
     * until then; the retry button and every click path that posts to it rely on that order.
     */
    private WorkHandler workHandler;
    /**
     * Bound to the main looper, so everything handleUiMessage does with views runs on the UI
     * thread no matter which thread sent the message.
     */
    private UiHandler uiHandler;

    /**
     * Shared selection state from KuqunCreateManager.getInstance(), set in onViewCreated; other
     * code in the file also calls getInstance() directly and works on the same selection and the
     * same songMap.
     */
    KuqunCreateManager selectManager = null;

    private MusicItemAdapter adapter;

    private ListView listView;

    protected View loadingView;

    protected View emptyView;

    protected View networkErrorView;

    private Button confirmButton;

    private Button addSongsButton;

    private TextView addedCountView;

    /**
     * Read from the fragment arguments; Bundle.getInt returns 0 when "play_list_id" is missing,
     * and that value is passed straight to the playlist loader.
     */
    private int playListId;
    private String playListName;

    private TextView selectAllView;

    /**
     * True after a select-all pass has finished; it switches the select-all label between
     * selecting and clearing and picks which branch selectAllListener runs.
     */
    private boolean allSelected;

    /**
     * Hash of the song whose play request is being set up, written in handlePrivilegeResult;
     * UI_REFRESH_MUSICAL_VALUE dismisses the progress dialog only when the playback callback
     * reports this same hash.
     */
    private String pendingHash = "";

    /**
     * Handle returned by KuqunSongAdder.addSongs for create type 3, kept so onDestroy can
     * unsubscribe it when the page closes before the add finishes.
     */
    private Subscription subscription;

    /**
     * Row view of the last song sent for verification, or of the first added row that was visible
     * after select-all; MessageDispatcher.attachCallback is later called on it once the song
     * really joins the selection.
     */
    private View pendingItemView = null;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout params from the XML root are not
        // applied against a container.
        return layoutInflater.inflate(KuqunResources.LayoutRes.fragment_cloud_music_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both arguments are read before initViews and initTitleBar because the title uses
        // playListName and the first load uses playListId.
        playListId = getArguments().getInt("play_list_id");
        playListName = getArguments().getString("play_list_name");

        // initBottomBar reads the create type from selectManager, so the manager must be assigned
        // before that call.
        selectManager = KuqunCreateManager.getInstance();

        initViews();
        initTitleBar();
        initBottomBar();
    }

    private void initTitleBar() {

        // The title delegate has to be enabled and the delegates initialised before
        // getTitleDelegate() returns something to configure.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setLeftVisible(false);
        // The title view may be absent, so styling is guarded; the 60 dp left and 85 dp right
        // padding leave room for the bar's side controls while the title is bold 17 dip text.
        if (getTitleDelegate().getTitleView() != null) {
            getTitleDelegate().getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            getTitleDelegate().getTitleView()
                    .setPadding(SystemUtils.dpToPx(60.0F), 0, SystemUtils.dpToPx(85.0F), 0);
            getTitleDelegate().getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
        }
        getTitleDelegate().setTitle(playListName);

        // A double tap on the title bar jumps the list back to its first row.
        getTitleDelegate().setTapListener(new TitleBarDelegate.OnTapListener() {
            @Override
            public void onDoubleTap(View v) {
                scrollToTop();
            }
        });
    }

    public void scrollToTop() {
        // setSelection is skipped when the list is null or empty, so a tap before the first load
        // does nothing.
        if (this.listView != null && this.listView.getCount() > 0) {
            this.listView.setSelection(0);
        }
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so posting
     * KuqunCreatePlaceholder from any selection change safely refreshes the bottom bar count here.
     */
    public void onEventMainThread(KuqunCreatePlaceholder holder) {
        refreshAddedCount();
    }

    /**
     * A BooleanFlagEvent with its flag set closes this page; the batch submit posts one with true
     * after a successful add.
     */
    public void onEvent(BooleanFlagEvent booleanFlagEvent) {
        if (booleanFlagEvent == null) {
            return;
        }

        if (booleanFlagEvent.isFlag()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes a batch add that may still be running, so its result does not arrive at a
        // destroyed fragment.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The listener is added only in onFragmentResume, and a finished play status may already
        // have removed it, so this removal covers whatever is still registered.
        PlaybackServiceUtil.removeListener(playbackCallback);
        EventBus.getDefault().unregister(this);
        SongSearchHelper.dismissDialogs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view may be built again, so the title delegate is checked before the handlers start
        // posting work that touches the page.
        prepareDelegates();

        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(Looper.getMainLooper(), this);
        // Removing any queued load before sending message 2 (MSG_LOAD_PLAYLIST_SONGS) keeps one
        // playlist load in flight, even if the activity is created again.
        workHandler.removeMessages(2);
        workHandler.sendEmptyMessage(2);

        // Registration for events goes through BusRegistry.register2 with the host class loader,
        // while onDestroy unregisters the fragment from the default EventBus.
        BusRegistry.register2(getHostContext().getClassLoader(), KuqunCloudMusicListFragment.class.getName(), this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The playback listener is attached only when the service is connected; the count is
        // refreshed on every resume because the selection may have changed on another page, such
        // as KuqunSongSelectedFragment.
        if (PlaybackServiceUtil.isServiceConnected()) {
            PlaybackServiceUtil.addListener(playbackCallback);
        }
        refreshAddedCount();
    }

    private void initViews() {
        // The empty view's text and image are set once here; later code only toggles the empty
        // view's visibility.
        initEmptyView();
        selectAllView = (TextView) findViewById(KuqunResources.IdRes.select_all);
        // Select-all stays hidden until showSongList finds a non-empty list in a create type other
        // than 1.
        selectAllView.setVisibility(View.GONE);
        selectAllView.setOnClickListener(selectAllListener);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);


        // The adapter gets playClickListener for its play buttons, which read the row position
        // from each view's Integer tag.
        adapter = new MusicItemAdapter(getHostContext(), playClickListener);
        listView.setAdapter(adapter);

        loadingView = findViewById(KuqunResources.IdRes.loading_view);
        emptyView = findViewById(KuqunResources.IdRes.empty_view);
        networkErrorView = findViewById(KuqunResources.IdRes.network_error_view);

        View refreshBtn = findViewById(KuqunResources.IdRes.retry_button);
        // Retry shows the loading view and queues a fresh playlist load, first dropping any
        // pending one so repeated taps start a single load.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                workHandler.removeMessages(WorkHandler.MSG_LOAD_PLAYLIST_SONGS);
                workHandler.sendEmptyMessage(WorkHandler.MSG_LOAD_PLAYLIST_SONGS);
            }
        });
    }

    private void initEmptyView() {
        TextView emptyText = (TextView) findViewById(KuqunResources.IdRes.empty_text);
        ImageView emptyImage = (ImageView) findViewById(KuqunResources.IdRes.empty_image);
        emptyText.setSingleLine(false);
        emptyText.setText("当前歌单为空\n请尝试搜索歌曲");
        // A failed image decode with OutOfMemoryError is logged and ignored, leaving the empty
        // text shown without its icon.
        try {
            emptyImage.setImageResource(KuqunResources.DrawableRes.empty_icon);
        } catch (OutOfMemoryError e) {
            KgLog.ignoreThrowable(e);
        }
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void initBottomBar() {
        View isMultiSelect = findViewById(KuqunResources.IdRes.bottom_divider);
        RelativeLayout bottomBar = (RelativeLayout) findViewById(KuqunResources.IdRes.bottom_bar);
        // Create type 1 is a single pick that goes straight to a request dialog, so the bottom bar
        // and its divider are hidden; the buttons are still looked up because refreshAddedCount
        // uses them.
        if (selectManager.getCreateType() == 1) {
            bottomBar.setVisibility(View.GONE);
            isMultiSelect.setVisibility(View.GONE);
        }
        confirmButton = (Button) bottomBar.findViewById(KuqunResources.IdRes.confirm_button);
        addSongsButton = (Button) bottomBar.findViewById(KuqunResources.IdRes.add_songs_button);
        addedCountView = (TextView) bottomBar.findViewById(KuqunResources.IdRes.added_count);

        int dp15 = SystemUtils.dpToPx(15.0F);
        addSongsButton.setTextColor(getResources().getColor(KuqunResources.ColorIds.normal_text));
        // Both buttons get 15 dp rounded backgrounds: a flat fill for add-songs and a
        // left-to-right gradient for confirm, each colour parsed from a hex string with a colour
        // resource given as the alternative.
        addSongsButton.setBackground(DrawableUtil.createRoundDrawable(ColorUtils2.parseColorOr("#F5F7FA", KuqunResources.ColorIds.highlight_text), (float) dp15));
        confirmButton.setBackground(DrawableUtil.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, ColorUtils2.parseColorOr("#FF91C0", KuqunResources.ColorIds.highlight_text), ColorUtils2.parseColorOr("#FF5A9F", KuqunResources.ColorIds.highlight_text), (float) dp15));
        confirmButton.setTextColor(getResources().getColor(KuqunResources.ColorIds.highlight_text));
        addedCountView.setTextColor(getResources().getColor(KuqunResources.ColorIds.normal_text));
        confirmButton.setOnClickListener(clickListener);
        addedCountView.setOnClickListener(clickListener);
        // In create types 2 and 3 both buttons read "完成" (done), since confirm submits or adds the
        // selection directly.
        if (selectManager.getCreateType() == 2 ||
                selectManager.getCreateType() == 3) {
            confirmButton.setText("完成");
            addSongsButton.setText("完成");
        }
    }


    public void refreshAddedCount() {
        // The count comes from the shared manager, so songs picked on other pages show here too;
        // for example 3 gives "已添加 3 首" with the confirm button shown and add-songs hidden.
        int addedCount = KuqunCreateManager.getInstance().getSongCount();
        if (addedCount > 0) {
            addSongsButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            // The count label is enabled only when songs exist, which matches clickListener
            // opening the selected-songs page only when hasSelectedSongs is true.
            addedCountView.setEnabled(true);
            addedCountView.setText("已添加 " + addedCount + " 首");
            addedCountView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
            // mutate() gives this drawable its own state, so the colour filter tints only this
            // arrow and not other users of the same resource.
            Drawable drawable = getResources().getDrawable(KuqunResources.DrawableRes.arrow_icon).mutate();
            drawable.setColorFilter(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT), PorterDuff.Mode.SRC_IN);
            addedCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            addSongsButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            addedCountView.setText("已添加 0 首");
            // At zero the label is disabled and the arrow is tinted with the normal text colour
            // instead of the skin headline colour used when songs are selected.
            addedCountView.setEnabled(false);
            int textColor = getResources().getColor(KuqunResources.ColorIds.normal_text);
            addedCountView.setTextColor(textColor);
            Drawable drawable = getResources().getDrawable(KuqunResources.DrawableRes.arrow_icon).mutate();
            drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            addedCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        // The adapter is redrawn because rows show whether each song is already in the selection.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static handler on the work looper; it holds the fragment weakly and drops messages once the
     * fragment is collected, so queued work does not keep the page alive.
     */
    private static class WorkHandler extends Handler {

        private WeakReference<KuqunCloudMusicListFragment> fragmentWeakReference = null;

        public WorkHandler(Looper looper, KuqunCloudMusicListFragment fragment) {
            super(looper);
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        /**
         * Message codes handled by handleWorkerMessage; the values only have to differ from each
         * other within this handler.
         */
        public static final int MSG_LOAD_PLAYLIST_SONGS = 2;
        public static final int MSG_DO_PLAY = 12;
        public static final int MSG_DO_VERIFY = 16;
        public static final int MSG_DO_SELECT = 7;
        public static final int MSG_REQUEST_SONG = 13;

        @Override
        public void handleMessage(Message msg) {
            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().handleWorkerMessage(msg);
            }
        }
    }

    /** Makes sure the page's title delegate is set up before the handlers start (the view may be made again). */
    private void prepareDelegates() {
        if (getTitleDelegate() == null) {
            initTitleBar();
        }
    }

    /** The list was loaded (on the worker thread): the bottom bar's added count is shown again on the UI thread. */
    private void notifyDataLoaded() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    refreshAddedCount();
                }
            }
        });
    }

    private void loadPlaylistSongs() {
        List<KGPlaylistMusic> list = PlaylistMusicLoader
                .loadPlaylistMusics(playListId, getSourcePath());
        PlaylistMusicLoader.prepareMusics(list);
        ArrayList<KGMusicForUI> songList = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            KGMusicForUI kgMusicForUI = new KGMusicForUI(list.get(i)
                    .getKgMusic());
            kgMusicForUI.setCloudFileId(list.get(i).getFileId());
            kgMusicForUI.setIsLocal(list.get(i).getIsLocal());
            kgMusicForUI.setFileAddTime(list.get(i).getFileAddTime());
            kgMusicForUI
                    .setFileOrderWeight(list.get(i).getFileOrderWeight());

            songList.add(kgMusicForUI);
        }
        if (songList.size() > 0) {
            uiHandler.obtainMessage(UiHandler.UI_LOAD_SONGS_SUCCESSED, songList).sendToTarget();
        } else if (songList.size() == 0) {
            uiHandler.sendEmptyMessage(UiHandler.UI_LOAD_SONGS_EMPTY);
        } else {
            uiHandler.sendEmptyMessage(UiHandler.UI_LOAD_SONGS_FAILED);
        }
    }

    private boolean hasSelectedSongs() {
        // Null-safe check that the manager's songMap holds at least one song; both confirm and the
        // added-count label do nothing without one.
        return selectManager != null && selectManager.songMap != null && selectManager.songMap.size() > 0;
    }

    // 点击事件的监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == KuqunResources.IdRes.confirm_button) {
                // With nothing selected a confirm tap is ignored; type 2 needs the network and
                // sends the request on the worker thread, while type 3 hands the whole manager to
                // KuqunSongAdder.
                if (hasSelectedSongs()) {
                    if (selectManager.getCreateType() == 2) {
                        // Without a network connection the tap returns quietly, before any
                        // progress dialog is shown.
                        if (!NetMusicNetworkChecker.isNetworkAvailable(getHostContext())) {
                            return;
                        }
                        showProgressDialog();
                        workHandler.sendEmptyMessage(WorkHandler.MSG_REQUEST_SONG);
                    } else if (selectManager.getCreateType() == 3) {
                        subscription = KuqunSongAdder.addSongs(KuqunCloudMusicListFragment.this, selectManager);
                    }
                }
            } else if (id == KuqunResources.IdRes.added_count) {
                if (hasSelectedSongs()) {
                    startFragment(KuqunSongSelectedFragment.class, null);
                }
            }
        }

    };

    private View.OnClickListener selectAllListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Selecting all shows a progress dialog that stays until the worker's verification
            // result reaches UI_REFRESH_ADAPTER_AND_SELECT_ALL or UI_REQUEST_EXCEPTION.
            if (!allSelected) {
                showProgressDialog();
                ArrayList<KGMusicForUI> dataSource = adapter.getDataList();
                ArrayList<KGMusicForUI> toSelect = new ArrayList<>();

                // 跳过已添加、已校验和超过 10 分钟的歌曲，最多 200 首
                for (KGMusicForUI kgMusicForUI : dataSource) {
                    // The limit is 600000 ms, so a song of exactly ten minutes is included and one
                    // of 600001 ms is skipped; with 250 eligible songs only the first 200 in list
                    // order are sent.
                    if (!KuqunCreateManager.getInstance().containsSong(kgMusicForUI.getHashValue()) &&
                            !KuqunCreateManager.getInstance().isChecked(kgMusicForUI.getHashValue()) &&
                            kgMusicForUI.getDuration() <= 600000L) {
                        toSelect.add(kgMusicForUI);
                        if (toSelect.size() >= 200) {
                            break;
                        }
                    }
                }

                // A pending verification is replaced rather than queued, so repeated taps check
                // only the latest batch.
                workHandler.removeMessages(WorkHandler.MSG_DO_VERIFY);
                workHandler.obtainMessage(WorkHandler.MSG_DO_VERIFY, toSelect).sendToTarget();

            } else {
                // Clearing removes from the selection only songs shown in this list, so songs
                // picked from other sources remain selected.
                selectAllView.setText("全选");
                allSelected = false;
                ArrayList<KGMusicForUI> dataSource = adapter.getDataList();
                for (KGMusicForUI kgMusicForUI : dataSource) {
                    if (KuqunCreateManager.getInstance().containsSong(kgMusicForUI.getHashValue())) {
                        KuqunCreateManager.getInstance().removeSong(kgMusicForUI.getHashValue());
                    }
                }
                // The placeholder event makes onEventMainThread refresh the count and redraw the
                // rows.
                EventBus.getDefault().post(new KuqunCreatePlaceholder());
            }

        }
    };

    /**
     * Main-looper counterpart of WorkHandler, holding the fragment weakly and passing each message
     * to handleUiMessage.
     */
    private static class UiHandler extends Handler {

        private WeakReference<KuqunCloudMusicListFragment> fragmentWeakReference = null;

        public UiHandler(Looper looper, KuqunCloudMusicListFragment fragment) {
            super(looper);
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        /**
         * Message codes handled by handleUiMessage; they live on a different handler from the work
         * codes, so a shared value such as 2 would not clash.
         */
        public static final int UI_REFRESH_ADAPTER = 8;
        public static final int UI_LOAD_SONGS_SUCCESSED = 3;
        public static final int UI_LOAD_SONGS_EMPTY = 4;
        public static final int UI_LOAD_SONGS_FAILED = 5;

        public static final int UI_REFRESH_ADAPTER_AND_SELECT_ALL = 17;

        public static final int UI_REFRESH_MUSICAL_VALUE = 6;
        public static final int UI_REQUEST_EXCEPTION = 10;

        public static final int UI_DISABLED_TO_SELECT = 9;
        public static final int UI_DISABLED_TO_PLAY = 11;
        public static final int UI_ACCROSS_WHEEL_FEE_CHANGE = 14;
        public static final int UI_ON_RESULT = 18;

        public static final int UI_SHOW_PROGRESS_DIALOG = 15;

        public static final int UI_HANDLE_FEE_STATE = 19;

        @Override
        public void handleMessage(Message msg) {
            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().handleUiMessage(msg);
            }
        }
    }

    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The row's position comes from the view's Integer tag and is checked against the
            // adapter count before use; a missing or out-of-range tag ignores the tap.
            if (view != null && view.getTag() instanceof Integer) {
                int position = (int) view.getTag();
                int count = adapter.getCount();
                if (position >= 0 && position < count) {
                    KGMusic kguser = (KGMusic) adapter.getItem(position);
                    if (kguser == null) {
                        return;
                    }
                    // Any play request still queued is dropped, so fast taps on several songs lead
                    // to one play attempt for the last song.
                    workHandler.removeMessages(WorkHandler.MSG_DO_PLAY);
                    workHandler.obtainMessage(WorkHandler.MSG_DO_PLAY, kguser)
                            .sendToTarget();
                }
            }
        }
    };

    private void showEmptyState() {
        selectAllView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The select-all control is shown only for create types other than 1 and only when the list is
     * non-empty.
     */
    private void showSongList(ArrayList<KGMusicForUI> kgMusicForUIs) {

        if (KuqunCreateManager.getInstance().getCreateType() == 1) {
            selectAllView.setVisibility(View.GONE);
        } else {
            if (kgMusicForUIs == null || kgMusicForUIs.size() == 0) {
                selectAllView.setVisibility(View.GONE);
            } else {
                selectAllView.setVisibility(View.VISIBLE);
            }
        }

        // A null or empty list shows the empty view; UI_LOAD_SONGS_FAILED uses this by passing
        // null.
        if (kgMusicForUIs != null && kgMusicForUIs.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            adapter.setData(kgMusicForUIs);

        } else {
            listView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main looper for every uiHandler message; msg.arg1, arg2 and obj carry different
     * things for each code, as set by the matching sender on the worker side or in the playback
     * callback.
     */
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case UiHandler.UI_REFRESH_ADAPTER_AND_SELECT_ALL:
                // Select-all ends here: the dialog closes and the label flips to "取消全选" (clear
                // all) even when the verified batch was empty and msg.obj is null.
                dismissProgressDialog();
                selectAllView.setText("取消全选");
                allSelected = true;
                ArrayList<KGMusicForUI> dataSource = adapter.getDataList();
                int size = dataSource.size();
                // verifiedMap maps song hash to a privilege code from buildPrivilegeMap; only
                // songs with an entry are updated, and each code picks how the selection state is
                // changed.
                if (msg.obj != null && msg.obj instanceof HashMap) {
                    HashMap<String, Integer> verifiedMap = (HashMap<String, Integer>) msg.obj;
                    for (int i = 0; i < size; i++) {
                        KGMusicForUI kgMusicForUI = dataSource.get(i);
                        if (verifiedMap.containsKey(kgMusicForUI.getHashValue())) {
                            final int privilegeCode = verifiedMap.get(kgMusicForUI.getHashValue());
                            final KGMusicForUI music = kgMusicForUI;
                            // Codes 1 and 4 call setChecked with false, code 3 stores a helper
                            // with setPrivilege, codes 2 and 7 do so only through the fee
                            // callbacks, and codes 5 and 6 change nothing.
                            if (privilegeCode == 1) {
                                KuqunCreateManager.getInstance().setChecked(kgMusicForUI.getHashValue(), false);
                            } else if (privilegeCode == 2 || privilegeCode == 7) {
                                // For codes 2 and 7 the fee result is dispatched with the create
                                // type; the callbacks record the privilege and the song's mix id,
                                // which later decides whether the batch submit sends statistics.
                                KuqunVipMusicHelper.dispatchFeeResult(new KuqunVipMusicHelper.BaseFeeResultHandler() {
                                    @Override
                                    public void onSelfBoughtWhenLocked() {
                                        KuqunVipMusicHelper vipMusicHelper = new KuqunVipMusicHelper(music);
                                        vipMusicHelper.setResultCode(privilegeCode);
                                        selectManager.setPrivilege(music.getHashValue(), true, vipMusicHelper);
                                        selectManager.addMixId(String.valueOf(music.getMixId()));
                                    }

                                    @Override
                                    public void onSelfBoughtWhenDJ() {
                                        KuqunVipMusicHelper vipMusicHelper = new KuqunVipMusicHelper(music);
                                        vipMusicHelper.setResultCode(privilegeCode);
                                        selectManager.setPrivilege(music.getHashValue(), true, vipMusicHelper);
                                        selectManager.addMixId(String.valueOf(music.getMixId()));
                                    }

                                }, selectManager.getCreateType(), privilegeCode);
                            } else if (privilegeCode == 5 || privilegeCode == 6) {

                            } else if (privilegeCode == 3) {
                                KuqunVipMusicHelper vipMusicHelper = new KuqunVipMusicHelper(kgMusicForUI);
                                vipMusicHelper.setResultCode(privilegeCode);
                                KuqunCreateManager.getInstance().setPrivilege(kgMusicForUI.getHashValue(), true,
                                        vipMusicHelper);
                            } else if (privilegeCode == 4) {
                                KuqunCreateManager.getInstance().setChecked(kgMusicForUI.getHashValue(), false);
                            }
                        }
                    }
                }
                // Songs are added only if isChecked is true, they are not in the selection yet and
                // KuqunSongListManager does not hold their hash; the loop stops when isFull
                // reports the selection full.
                KGMusicForUI scrollFlag = null;
                for (int i = 0; i < size; i++) {
                    KGMusicForUI kgMusicForUI = dataSource.get(i);
                    if (KuqunCreateManager.getInstance().isChecked(kgMusicForUI.getHashValue()) &&
                            !KuqunCreateManager.getInstance().containsSong(kgMusicForUI.getHashValue()) &&
                            !KuqunSongListManager.getInstance().containsHash(kgMusicForUI.getHashValue())) {
                        if (KuqunCreateManager.getInstance().tryAddSong(getHostContext(), KGSong.fromKGMusic(kgMusicForUI))) {
                            // The first added song lying inside the visible rows is remembered;
                            // with the first visible position 10 and 8 child views, indexes 10 to
                            // 17 qualify.
                            if (scrollFlag == null && i >= listView.getFirstVisiblePosition() &&
                                    i < listView.getFirstVisiblePosition() + listView.getChildCount()) {
                                scrollFlag = kgMusicForUI;
                            }

                            if (KuqunCreateManager.getInstance().isFull()) {
                                break;
                            }
                        }
                    }
                }

                // success stays true only if every song in the list ended up in the selection; if
                // 48 of 50 are selected, the toast about filtered songs is shown.
                boolean success = true;
                int flagPos = -1;
                for (int i = 0; i < size; i++) {
                    if (scrollFlag != null && dataSource.get(i).getSid() == scrollFlag.getSid()) {
                        flagPos = i;
                    }
                    if (success && !KuqunCreateManager.getInstance().containsSong(dataSource.get(i).getHashValue())) {
                        success = false;
                    }
                }
                // The remembered row is looked up through getChildAt(flagPos minus the first
                // visible position), since child views are indexed from the first visible row and
                // not from the list start.
                if (scrollFlag != null && flagPos >= listView.getFirstVisiblePosition() &&
                        flagPos < listView.getFirstVisiblePosition() + listView.getChildCount()) {
                    pendingItemView = listView.getChildAt(flagPos - listView.getFirstVisiblePosition());
                    if (pendingItemView != null) {
                        MessageDispatcher.attachCallback(getHostActivity(), pendingItemView, null);
                    }
                }
                if (!success) {
                    showToast("选择完毕，自动为您过滤了添加失败的歌曲");
                }

                // 全选后要更新底部bottomBar
                EventBus.getDefault().post(new KuqunCreatePlaceholder());
                adapter.notifyDataSetChanged();
                break;
            // UI_LOAD_SONGS_SUCCESSED carries the list built on the worker thread in
            // loadPlaylistSongs.
            case UiHandler.UI_LOAD_SONGS_SUCCESSED:
                showSongList((ArrayList<KGMusicForUI>) msg.obj);
                break;
            case UiHandler.UI_LOAD_SONGS_EMPTY:
                showEmptyState();
                break;
            case UiHandler.UI_LOAD_SONGS_FAILED:
                showSongList(null);
                break;

            case UiHandler.UI_REFRESH_MUSICAL_VALUE:
                String hash = (String) msg.obj;
                // A null or empty hash skips the dialog check, but the adapter is still redrawn so
                // play-state icons update.
                if (hash != null && !TextUtils.isEmpty(hash)) {
                    if (hash.equals(pendingHash)) {
                        dismissProgressDialog();
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            case UiHandler.UI_REFRESH_ADAPTER:
                if (KgLog.isLogEnabled()) {
                    KgLog.logErrorWithTag("KuqunCloudMusicListFragment", "UI_REFRESH_ADAPTER");
                }
                // msg.obj is the song that passed verification; tryAddSong reports whether it was
                // taken into the selection.
                KGMusicForUI kgMusicForUI = (KGMusicForUI) msg.obj;
                boolean handledSelect = false;
                if (KuqunCreateManager.getInstance().tryAddSong(getHostContext(), KGSong.fromKGMusic(kgMusicForUI))) {
                    handledSelect = true;
                }
                //单选
                if (selectManager.getCreateType() == 1) {
                    // If nothing was added, the dialog is dismissed and no request is shown.
                    if (!ListUtils.isNotEmpty(selectManager.songMap)) {
                        dismissProgressDialog();
                        return;
                    }
                    Bundle data = new Bundle();
                    KGSong kgSong = null;
                    // 只取第一首已选歌曲
                    Iterator<String> iterator = selectManager.songMap.keySet().iterator();
                    if (iterator.hasNext()) {
                        kgSong = selectManager.songMap.get(iterator.next());
                    }
                    if (kgSong != null) {
                        data.putInt("grouid", selectManager.getListId());
                        data.putLong("memid", selectManager.getPlaylistId());
                        data.putParcelable("kgsong", kgSong);
                        data.putInt("from_where", 10);
                        data.putInt("role", selectManager.getChatType());
                        data.putInt("show_fee_toast", msg.arg1);
                        new SongRequestDialog(this, getHostContext(), data);
                    }
                    // The map is cleared after the dialog is built, so the next single pick starts
                    // from an empty selection.
                    selectManager.songMap.clear();
                    return;
                } else {
                    //show toast, add item
                    dismissProgressDialog();

                    // In multi-select the row that started the verification is passed to
                    // MessageDispatcher.attachCallback and the count is refreshed, but only when
                    // tryAddSong took the song.
                    if (handledSelect && pendingItemView != null) {
                        MessageDispatcher.attachCallback(getHostActivity(), pendingItemView, null);

                        // 更新bottomBar
                        EventBus.getDefault().post(new KuqunCreatePlaceholder());
                    }

                    // arg1 equal to 1 comes only from the fee callbacks in MSG_DO_SELECT; the song
                    // is then also passed to addSong and a toast about member-only songs is shown.
                    if (handledSelect && msg.arg1 == 1) {
                        AppContext.showToast("已选择会员专属歌曲");
                        KuqunCreateManager.getInstance().addSong(KGSong.fromKGMusic(kgMusicForUI));
                    }
                }
                break;
            case UiHandler.UI_REQUEST_EXCEPTION:
                dismissProgressDialog();
                showToast("网络异常，请稍后重试");
                break;
            // arg1 is the reason and arg2 tells whether the attempt came from playback (1) or from
            // selecting; reason 1 also redraws the rows because the song was marked by
            // setChecked(hash, false) before sending.
            case UiHandler.UI_DISABLED_TO_SELECT:
                dismissProgressDialog();

                int reason = msg.arg1;
                int fromSong = msg.arg2;
                if (reason == 1) {
                    showToast(KuqunUtilsCommon.getUnsupportedSongMessage(getHostContext()));
                    adapter.notifyDataSetChanged();
                } else if (reason == 2) {
                    String msgToast = "该歌曲收费，暂无法选择";
                    if (fromSong == 1) {
                        msgToast = "该歌曲收费，暂无法试听";
                    }
                    showToast(msgToast);
                } else if (reason == 3) {
                    // Reason 3 shows the owner-only tip only when the attempt did not come from
                    // playback.
                    if (fromSong != 1) {
                        showToast(KuqunUtilsCommon.replaceKuqunName(getString(KuqunResources.StringRes.owner_only_tip)));
                    }
                } else if (reason == 4) {
                    showToast("该歌曲收费，需要群主是vip才可以添加");
                }
                break;
            case UiHandler.UI_DISABLED_TO_PLAY:
                dismissProgressDialog();

                // arg1 equal to 1 adds a toast; MSG_DO_SELECT sends 0, so in that path only the
                // flag update and redraw happen.
                if (msg.arg1 == 1) {
                    showToast("暂不能播放歌曲，请尝试搜索播放");
                }

                // When the hash comes as obj, setChecked(hash, false) is applied on the main
                // thread before the rows are redrawn.
                if (msg.obj != null && msg.obj instanceof String) {
                    KuqunCreateManager.getInstance().setChecked((String) msg.obj, false);
                }
                adapter.notifyDataSetChanged();
                break;
            case UiHandler.UI_SHOW_PROGRESS_DIALOG:
                showProgressDialog();
                break;
            // Result of the type 2 batch submit from MSG_REQUEST_SONG; obj is the KuqunNetResult
            // and arg1 is 1 when the manager held mix ids.
            case UiHandler.UI_ACCROSS_WHEEL_FEE_CHANGE:
                dismissProgressDialog();
                if (msg.obj == null) {
                    return;
                }
                KuqunNetResult netResult = (KuqunNetResult) msg.obj;

                // On status 1, and when mix ids were recorded, one statistics event is sent per
                // mix id, tagged with the add type and whether the user is live as host or
                // listener.
                if (netResult.status == 1) {
                    if (msg.arg1 == 1) {
                        boolean isLiving = KuQunGroupMembersManager.getInstance().isHost() ? PlaybackServiceUtil.isLivingAsHost() :
                                PlaybackServiceUtil.isLivingAsListener();
                        // The mix ids are copied into a new list before the loop, so the loop does
                        // not iterate the manager's own collection.
                        List<String> list = new ArrayList<>(KuqunCreateManager.getInstance().getMixIds());
                        if (list.size() > 0) {
                            for (String id : list) {
                                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent14805).setAddType(selectManager.getCreateType() == 2 ? "添加曲库" : "添加打碟")
                                        .setLiveState(isLiving ? "直播中" : "非直播中").setMixId(id));
                            }
                        }
                    }
                    ToastUtils.showMessage(getActivity(), "添加成功");
                    // After success the selection map is cleared, KuqunSongAddedEvent is posted,
                    // and BooleanFlagEvent(true) makes onEvent close this page.
                    if (selectManager != null && ListUtils.isNotEmpty(selectManager.songMap)) {
                        selectManager.songMap.clear();
                    }

                    EventBus.getDefault().post(new KuqunSongAddedEvent());
                    EventBus.getDefault().post(new BooleanFlagEvent(true));
                } else {
                    // Error code 6 with a non-empty server message shows that message; any other
                    // failure shows the generic retry toast.
                    if (netResult.errcode == 6 && !TextUtils.isEmpty(netResult.error)) {
                        ToastUtils.showMessage(getActivity(), netResult.error);
                    } else {
                        ToastUtils.showMessage(getActivity(), "添加失败，请重新发送");
                    }
                }
                break;
            case UiHandler.UI_ON_RESULT:
                showToast(KuqunResources.StringRes.operation_result_tip);
                break;
            // arg1 carries a fee or login state that KuqunUtilsCommon.showErrorToast turns into a
            // toast; MSG_DO_PLAY sends 2 when the instant check returns 0.
            case UiHandler.UI_HANDLE_FEE_STATE:
                dismissProgressDialog();
                int feeState = msg.arg1;
                KuqunUtilsCommon.showErrorToast(getHostContext(), feeState);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final KGMusicForUI musicForUI = adapter.getItem(position);
        if (KgLog.isLogEnabled()) {
            KgLog.logErrorWithTag("KuqunCloudMusicListFragment", "onItemClick isFromGolderRewardTask= " + selectManager.isReadOnly());
        }

        // In read-only mode the tap opens the reward request dialog and the selection is never
        // touched.
        if (selectManager.isReadOnly()) {
            startRewardSelect(musicForUI);
            return;
        }
        String hash = musicForUI.getHashValue();
        // Tapping a song that is already selected removes it, so a row tap toggles the selection.
        if (KuqunCreateManager.getInstance().containsSong(hash)) {
            KuqunCreateManager.getInstance().removeSong(hash);
            EventBus.getDefault().post(new KuqunCreatePlaceholder());
        } else if (!KuqunUtils.isDurationAllowed(getHostContext(), musicForUI.getDuration())) {
            BiTraceSender.sendBiEvent(StatisticsKeys.DURATION_EXCEEDED);
        } else if (KuqunCreateManager.getInstance().getCreateType() == 2 &&
                KuqunCreateManager.getInstance().getTotalCount() >= 200) {
            MessageDialog dialog = new MessageDialog(getHostContext());
            dialog.setMessage("当前歌曲列表已达上限,暂不能选择该歌曲。");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleVisible(false);
            dialog.setButtonMode(1);
            dialog.setPositiveHint("我知道了");
            dialog.setDismissOnClick(true);
            dialog.show();
        } else if (selectManager.needsConfirm()) {
            showToast(getResources().getString(KuqunResources.StringRes.select_limit_tip));
        } else if (KuqunCreateManager.getInstance().isChecked(hash)) {
            KuqunCreateManager manager = KuqunCreateManager.getInstance();
            boolean handledSelect = KuqunCreateManager.getInstance().tryAddSong(getHostContext(), KGSong.fromKGMusic(musicForUI));
            if (manager.getCreateType() == 1) {
                if (!ListUtils.isNotEmpty(manager.songMap)) {
                    return;
                }
                Bundle data = new Bundle();
                KGSong kgSong = null;
                // 只取第一首已选歌曲
                Iterator<String> iterator = manager.songMap.keySet().iterator();
                if (iterator.hasNext()) {
                    kgSong = manager.songMap.get(iterator.next());
                }
                if (kgSong != null) {
                    data.putInt("grouid", manager.getListId());
                    data.putLong("memid", manager.getPlaylistId());
                    data.putParcelable("kgsong", kgSong);
                    data.putInt("role", manager.getChatType());
                    new SongRequestDialog(this, getHostContext(), data);
                }
                // As in UI_REFRESH_ADAPTER, the single-pick path clears the map after the dialog
                // so only one song is requested at a time.
                manager.songMap.clear();
            } else {
                MessageDispatcher.attachCallback(getHostActivity(), view, null);
                if (handledSelect) {
                    EventBus.getDefault().post(new KuqunCreatePlaceholder());
                }
            }
        } else {
            // Unchecked songs need the network: one for which isUnchecked is true opens a search
            // by track and artist name, any other is verified on the worker thread.
            if (!NetMusicNetworkChecker.isNetworkAvailable(getHostContext())) {
                return;
            }
            if (KuqunCreateManager.getInstance().isUnchecked(musicForUI.getHashValue())) {
                SongSearchHelper.startSearch(KuqunCloudMusicListFragment.this,
                        musicForUI.getTrackName() + " " + musicForUI.getArtistName(), musicForUI);
            } else {
                // The row is stored so UI_REFRESH_ADAPTER can call
                // MessageDispatcher.attachCallback on it after the worker accepts the song.
                pendingItemView = view;
                showProgressDialog();
                workHandler.obtainMessage(WorkHandler.MSG_DO_SELECT, musicForUI).sendToTarget();
            }
        }
    }

    /**
     * Playback listener passed to PlaybackServiceUtil; it holds the fragment weakly and turns
     * service callbacks into UI_REFRESH_MUSICAL_VALUE messages carrying the song hash.
     */
    private static class PlaybackCallback extends PlayerListenerStub {
        private WeakReference<KuqunCloudMusicListFragment> weakReference;

        public PlaybackCallback(KuqunCloudMusicListFragment fragment) {
            super(1);
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayStateChanged(final String hash, final boolean isStopped) throws RemoteException {
            KuqunCloudMusicListFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            if (isStopped) {
                // Removing a pending refresh before sending keeps a burst of state changes down to
                // one queued redraw.
                fragment.uiHandler.removeMessages(UiHandler.UI_REFRESH_MUSICAL_VALUE);
                fragment.uiHandler.obtainMessage(UiHandler.UI_REFRESH_MUSICAL_VALUE, hash)
                        .sendToTarget();
            }
        }

        @Override
        public void onPlayStatusUpdated(final String hash, final int type, final boolean result, final int why)
                throws RemoteException {
            KuqunCloudMusicListFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            // Only a successful status update triggers the refresh; unless the type is 5, the
            // listener then removes itself, so later updates reach it only after the next resume
            // adds it again.
            if (result) {
                fragment.uiHandler.removeMessages(UiHandler.UI_REFRESH_MUSICAL_VALUE);
                fragment.uiHandler.obtainMessage(UiHandler.UI_REFRESH_MUSICAL_VALUE, hash)
                        .sendToTarget();
                if (type != 5) {
                    PlaybackServiceUtil.removeListener(fragment.playbackCallback);
                }
            }
        }
    }


    /**
     * 金币打赏任务中直接选歌
     */
    private void startRewardSelect(KGMusicForUI music) {
        // The dialog arguments add the reward read-only and finished flags from the manager to the
        // usual list, playlist and role values.
        KGSong kgSong = KGSong.fromKGMusic(music);
        if (kgSong != null) {
            Bundle data = new Bundle();
            data.putInt("grouid", selectManager.getListId());
            data.putLong("memid", selectManager.getPlaylistId());
            data.putParcelable("kgsong", kgSong);
            data.putInt("role", selectManager.getChatType());
            data.putBoolean("from_h5_golder_reward", selectManager.isReadOnly());
            data.putBoolean("from_h5_golder_reward_full_page", selectManager.isFinished());
            new SongRequestDialog(this, getHostContext(), data);
        } else if (KgLog.isLogEnabled()) {
            KgLog.logErrorWithTag("KuqunCloudMusicListFragment", "selectSOngForGolderReward kgSong is not Available");
        }
    }

    @Override
    public void onResult(Object result) {
        // Both ResultCallback outcomes go through uiHandler so their toasts are shown on the main
        // looper.
        uiHandler.sendEmptyMessage(UiHandler.UI_ON_RESULT);
    }

    @Override
    public void onError(Object type) {
        uiHandler.sendEmptyMessage(KuqunCloudMusicListFragment.UiHandler.UI_REQUEST_EXCEPTION);
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public PlayerListenerStub getPlayer() {
        // Returns the same listener instance that onFragmentResume registers and onDestroy
        // removes.
        return playbackCallback;
    }

    @Override
    public void onPlayCancelled() {
        // Clears the progress dialog that MSG_DO_PLAY showed when a play attempt is cancelled.
        dismissProgressDialog();
    }

    private void handlePrivilegeResult(final KGMusic song, final KuqunVipMusicHelper vipMusicHelper) {
        // A song without a usable hash or a missing helper is ignored, which leaves any progress
        // dialog from MSG_DO_PLAY open.
        if (song == null || song.getHashValue() == null || TextUtils.isEmpty(song.getHashValue())) {
            return;
        }
        if (vipMusicHelper == null) {
            return;
        }

        // pendingHash is set before the play is handled, so the status callback for that song can
        // dismiss the progress dialog.
        pendingHash = song.getHashValue();
        // Any exception while handling the result is logged and swallowed, so the worker thread
        // keeps serving messages.
        try {
            vipMusicHelper.handleResultForPlay(this, vipMusicHelper.getResultCode(),
                    getHostContext());
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    private static HashMap<String, Integer> buildPrivilegeMap(ArrayList<KGMusicForUI> kgSongList) {
        // The map goes from song hash to privilege code and may be null, which MSG_DO_VERIFY
        // treats as a request failure.
        return KuqunVipMusicHelper.checkKGMusicCanUpload(kgSongList);
    }

    /**
     * Created with the fragment itself, so the listener exists before onFragmentResume first tries
     * to register it.
     */
    private PlaybackCallback playbackCallback = new PlaybackCallback(this);

    /**
     * Runs on the work looper; every outcome is passed back through uiHandler messages except the
     * search start, the manager updates and the direct playback calls.
     */
    public void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case WorkHandler.MSG_LOAD_PLAYLIST_SONGS:
                // The list message is queued before the count refresh is posted, and both go to
                // the main looper in that order, so the rows are set before the bottom bar
                // updates.
                loadPlaylistSongs();
                notifyDataLoaded();
                break;
            case WorkHandler.MSG_DO_PLAY:
                KGMusic kguser = (KGMusic) msg.obj;
                if (kguser != null) {
                    boolean isCurrent = PlaybackServiceUtil.isCurrentSong(kguser.getHashValue());
                    // For the song already loaded in the player the tap toggles: pause if playing,
                    // otherwise resume after the network and login check.
                    if (isCurrent) {
                        if (PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                        } else {
                            if (KuqunUtilsCommon.checkNetworkAndLogin(getHostContext(), uiHandler, UiHandler.UI_HANDLE_FEE_STATE)) {
                                PlaybackServiceUtil.play();
                                if (selectManager.getCreateType() == 1) {
                                    BiTraceSender.sendBiEvent(StatisticsKeys.CLICK_PLAY_SONG);
                                }
                            }
                        }
                    } else {
                        // A new song is played only after checkNetworkAndLogin passes; it receives
                        // uiHandler and UI_HANDLE_FEE_STATE for its own reporting.
                        if (KuqunUtilsCommon.checkNetworkAndLogin(getHostContext(), uiHandler, UiHandler.UI_HANDLE_FEE_STATE)) {
                            if (selectManager.getCreateType() == 1) {
                                BiTraceSender.sendBiEvent(StatisticsKeys.CLICK_PLAY_SONG);
                            }

                            // The progress dialog is shown through a UI message because this code
                            // runs on the worker thread.
                            uiHandler.removeMessages(UiHandler.UI_SHOW_PROGRESS_DIALOG);
                            uiHandler.sendEmptyMessage(UiHandler.UI_SHOW_PROGRESS_DIALOG);

                            // A song that already passed the check reuses the helper stored by
                            // setPrivilege; otherwise checkSongInstantly(false) runs a new check.
                            if (KuqunCreateManager.getInstance().isChecked(kguser.getHashValue())) {
                                handlePrivilegeResult(kguser, KuqunCreateManager.getInstance().getPrivilege(kguser.getHashValue()));
                            } else {
                                KuqunVipMusicHelper musicHelper = new KuqunVipMusicHelper(kguser);
                                musicHelper.checkSongInstantly(false);
                                int resultCode = musicHelper.getResultCode();
                                // Result 0 reports fee state 2 through UI_HANDLE_FEE_STATE, result
                                // 1 applies setChecked(hash, false) and reports reason 1, and any
                                // other result goes on to handlePrivilegeResult.
                                if (resultCode == 0) {
                                    uiHandler.removeMessages(UiHandler.UI_HANDLE_FEE_STATE);
                                    uiHandler.obtainMessage(UiHandler.UI_HANDLE_FEE_STATE, 2, 0, kguser.getHashValue()).sendToTarget();
                                } else if (resultCode == 1) {
                                    selectManager.setChecked(kguser.getHashValue(), false);
                                    uiHandler.removeMessages(UiHandler.UI_DISABLED_TO_SELECT);
                                    uiHandler.obtainMessage(UiHandler.UI_DISABLED_TO_SELECT, 1, 0)
                                            .sendToTarget();
                                } else {
                                    handlePrivilegeResult(kguser, musicHelper);
                                }
                            }
                        }
                    }
                }
                break;
            case WorkHandler.MSG_REQUEST_SONG:
                Message msg2Ui = uiHandler.obtainMessage();
                msg2Ui.what = UiHandler.UI_ACCROSS_WHEEL_FEE_CHANGE;

                // The submit needs non-negative list and playlist ids and a non-empty selection;
                // each failed check sends a freshly built KuqunNetResult so the UI side still
                // closes the dialog and runs its result branch.
                if (selectManager != null && selectManager.getListId() >= 0 && selectManager.getPlaylistId() >= 0) {

                } else {
                    msg2Ui.obj = new KuqunNetResult();
                    msg2Ui.sendToTarget();
                    return;
                }

                long mem_id = selectManager.getPlaylistId();
                int group_id = selectManager.getListId();
                if (mem_id < 0 || group_id < 0) {
                    msg2Ui.obj = new KuqunNetResult();
                    msg2Ui.sendToTarget();
                    return;
                }
                if (!ListUtils.isNotEmpty(selectManager.songMap)) {
                    msg2Ui.obj = new KuqunNetResult();
                    msg2Ui.sendToTarget();
                    return;
                }

                SongAddProtocol songAddProtocol = new SongAddProtocol();
                ArrayList<KGSong> songList = new ArrayList<KGSong>();
                KGSong kgSong = null;
                // Songs are collected in the key order of songMap, and the request is made on this
                // worker thread.
                for (String id : selectManager.songMap.keySet()) {
                    kgSong = selectManager.songMap.get(id);
                    songList.add(kgSong);
                }

                KuqunNetResult addResult = songAddProtocol.addSongs(group_id, mem_id, songList, false);
                msg2Ui.obj = addResult;
                // arg1 tells the UI side whether the manager holds mix ids, which decides whether
                // the per-song statistics are sent after success.
                int showFeeTitle = selectManager.hasMixIds() ? 1 : 0;
                msg2Ui.arg1 = showFeeTitle;
                msg2Ui.sendToTarget();
                break;
            case WorkHandler.MSG_DO_SELECT:
                // Any obj that is not a KGMusicForUI is ignored; the progress dialog shown by
                // onItemClick then remains.
                if (msg.obj == null || !(msg.obj instanceof KGMusicForUI)) {
                    break;
                }
                final KGMusicForUI music = (KGMusicForUI) msg.obj;
                KuqunVipMusicHelper musicHelper = new KuqunVipMusicHelper(music);
                // checkSongInstantly(true) runs the privilege check; the result code picks the
                // branch below.
                musicHelper.checkSongInstantly(true);
                int result = musicHelper.getResultCode();
                final KuqunVipMusicHelper helper = musicHelper;
                if (result == 1) {
                    selectManager.setChecked(music.getHashValue(), false);
                    uiHandler.removeMessages(UiHandler.UI_DISABLED_TO_SELECT);
                    uiHandler.obtainMessage(UiHandler.UI_DISABLED_TO_SELECT, 1, 0).sendToTarget();
                } else if (result == 2 || result == 7) {
                    if (!KuqunVipMusicHelper.dispatchFeeResult(new KuqunVipMusicHelper.BaseFeeResultHandler() {
                        @Override
                        public void onSelfBoughtWhenLocked() {
                            uiHandler.obtainMessage(UiHandler.UI_REFRESH_ADAPTER, 1, 0, music).sendToTarget();
                            selectManager.setPrivilege(music.getHashValue(), true, helper);
                        }

                        @Override
                        public void onSelfBoughtWhenDJ() {
                            uiHandler.obtainMessage(UiHandler.UI_REFRESH_ADAPTER, 1, 0, music).sendToTarget();
                            selectManager.setPrivilege(music.getHashValue(), true, helper);
                        }
                    }, selectManager.getCreateType(), result)) {
                        dismissProgressDialog();
                    }
                } else if (result == 5 || result == 6) {
                    uiHandler.removeMessages(UiHandler.UI_DISABLED_TO_SELECT);
                    uiHandler.obtainMessage(UiHandler.UI_DISABLED_TO_SELECT, 3, 0).sendToTarget();
                } else if (result == 3) {
                    uiHandler.obtainMessage(UiHandler.UI_REFRESH_ADAPTER, music).sendToTarget();
                    selectManager.setPrivilege(music.getHashValue(), true, musicHelper);
                } else if (result == 4) {
                    SongSearchHelper.startSearch(KuqunCloudMusicListFragment.this, music.getTrackName() + " " + music.getArtistName(), music);
                    uiHandler.removeMessages(UiHandler.UI_DISABLED_TO_PLAY);
                    uiHandler.obtainMessage(UiHandler.UI_DISABLED_TO_PLAY, 0, 0, music.getHashValue()).sendToTarget();
                } else {
                    uiHandler.removeMessages(UiHandler.UI_REQUEST_EXCEPTION);
                    uiHandler.sendEmptyMessage(UiHandler.UI_REQUEST_EXCEPTION);
                }
                break;
            case WorkHandler.MSG_DO_VERIFY:
                if (msg.obj == null || !(msg.obj instanceof ArrayList)) {
                    break;
                }
                ArrayList<KGMusicForUI> kgSongList = (ArrayList<KGMusicForUI>) msg.obj;
                // An empty batch skips the request but still sends the select-all result with no
                // map, so the label flips and songs whose check already passed are still added.
                if (kgSongList.size() == 0) {
                    uiHandler.removeMessages(UiHandler.UI_REFRESH_ADAPTER_AND_SELECT_ALL);
                    uiHandler.sendEmptyMessage(UiHandler.UI_REFRESH_ADAPTER_AND_SELECT_ALL);
                    break;
                }
                // A null map means the privilege request failed; the UI then shows the network
                // error toast and closes the progress dialog.
                final HashMap<String, Integer> verifiedMap = buildPrivilegeMap(kgSongList);
                if (verifiedMap != null) {
                    uiHandler.removeMessages(UiHandler.UI_REFRESH_ADAPTER_AND_SELECT_ALL);
                    uiHandler.obtainMessage(UiHandler.UI_REFRESH_ADAPTER_AND_SELECT_ALL, verifiedMap).sendToTarget();
                } else {
                    uiHandler.removeMessages(UiHandler.UI_REQUEST_EXCEPTION);
                    uiHandler.sendEmptyMessage(UiHandler.UI_REQUEST_EXCEPTION);
                }
                break;
            default:
                break;
        }
    }

}
