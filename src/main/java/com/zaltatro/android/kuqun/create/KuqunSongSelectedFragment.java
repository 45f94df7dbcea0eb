/*
 * Shows the songs held in the shared KuqunCreateManager's songMap as a list and lets the user play
 * them, pick some in an edit mode, drag them into a new order and delete them. Clicks and list
 * callbacks run on the main thread and update the SongHashList of picked hashes, which the adapter
 * also holds. Playback and id cleanup are posted as messages 1 to 3 to WorkHandler on the work
 * looper, and player callbacks reach UiHandler, which closes the progress dialog and redraws the
 * list. Leaving edit mode writes the adapter's order back into songMap and drops the ids of songs
 * no longer listed. onActivityCreated must run before any click so the handlers, adapter and
 * manager exist, and onDestroyView unregisters the player listener and clears both handler queues.
 */
package com.zaltatro.android.kuqun.create;

import android.graphics.Typeface;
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.create.a.SongListAdapter;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.PrivilegeCallbacks;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class KuqunSongSelectedFragment extends DelegateFragment implements PrivilegeCallbacks.PlayCallback {

    /**
     * Hashes of the songs picked in edit mode. The same instance is passed to the adapter through
     * setSelectedSongs, so the rows show the picks after notifyDataSetChanged.
     */
    private SongHashList selectedSongs = new SongHashList();
    private DragSortListView listView;
    private TextView doneButton, editButton, normalCountText, headerCountText, selectedCountText;
    private CheckBox selectAllCheckBox;
    private RelativeLayout selectAllBar, deleteBar;
    /**
     * Singleton from KuqunCreateManager.getInstance(), set in onActivityCreated. Its songMap is
     * keyed by song hash and is the list this screen shows and edits.
     */
    private KuqunCreateManager selectedSongManager;
    /**
     * Hash of the song most recently asked to play; only status updates for this hash trigger
     * closing the progress dialog.
     */
    private String pendingHash = "";
    private SongListAdapter songAdapter;
    /**
     * While true, tapping a row toggles its pick instead of doing nothing, and drag reordering is
     * on.
     */
    private boolean editMode = false;
    /**
     * Chooses an action by the clicked view's id: enter edit mode, toggle select-all, leave edit
     * mode, or delete the picked songs.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.kuqun_header_edit_button) {
                setEditMode(true);

            } else if (i == R.id.kuqun_selected_song_select_all) {
                // With no songs there is nothing to pick, so the checkbox is forced back off and
                // the count label is left alone.
                if (selectedSongManager.songMap == null || selectedSongManager.songMap.size() <= 0) {
                    selectAllCheckBox.setChecked(false);
                } else {
                    // Equal counts are taken to mean everything is picked, so this click clears
                    // the picks. For example, with 3 songs and 3 picks the picks are cleared, and
                    // with 2 picks all 3 map keys are picked.
                    if (selectedSongs.getCount() == selectedSongManager.songMap.size()) {
                        selectedSongs.clear();
                        selectAllCheckBox.setChecked(false);
                    } else {
                        // Copies the keys into a new list so the picks are not the map's live key
                        // set.
                        Set<String> s = selectedSongManager.songMap.keySet();
                        ArrayList<String> list = new ArrayList<String>();
                        list.addAll(s);
                        selectedSongs.setHashValues(list);
                        selectAllCheckBox.setChecked(true);
                    }
                    selectedCountText.setText("已选 " + String.valueOf(selectedSongs.getCount()) + " 首");
                    songAdapter.notifyDataSetChanged();
                }

            } else if (i == R.id.kuqun_header_done_button) {
                setEditMode(false);

            } else if (i == R.id.kuqun_selected_song_delete_bar) {
                // Deleting with nothing picked, or with an empty songMap, does nothing.
                if (selectedSongs.getCount() > 0) {
                    if (selectedSongManager.songMap != null && selectedSongManager.songMap.size() > 0) {
                        final ArrayList<String> removeIds = new ArrayList<String>();
                        StringBuilder hashBuilder = new StringBuilder();
                        int count = 0;
                        // Only picked hashes still present in songMap are counted and removed.
                        // Each one also stops playback if it is the playing song and is removed
                        // from the manager's buckets.
                        for (int i1 = 0; i1 < selectedSongs.getCount(); i1++) {
                            String hash = selectedSongs.getHashValue(i1);
                            if (hash != null && selectedSongManager.songMap.containsKey(hash)) {
                                selectedSongManager.songMap.remove(hash);
                                removeIds.add(hash);
                                if (PlaybackServiceUtil.isPlayingHash(hash)) {
                                    PlaybackServiceUtil.stopPlayback();
                                }
                                selectedSongManager.removeFromBuckets(hash);
                                // Builds a comma-joined hash string with a trailing comma, for
                                // example "h1,h2,", which is sent as the statistics extra.
                                hashBuilder.append(hash);
                                hashBuilder.append(",");
                                count++;
                            }
                        }
                        // 清除掉已选歌曲
                        selectedSongs.clear();
                        // The picks are cleared above, so the label reads 0 and the select-all box
                        // is unchecked.
                        selectAllCheckBox.setChecked(false);
                        selectedCountText.setText("已选 " + String.valueOf(selectedSongs.getCount()) + " 首");
                        // The list is rebuilt from the updated map. When no songs remain, the list
                        // view is hidden instead.
                        if (selectedSongManager.songMap != null && selectedSongManager.songMap.size() > 0) {
                            songAdapter.setData(selectedSongManager.getSongList());
                            songAdapter.notifyDataSetChanged();
                        } else {
                            songAdapter.clearData();
                            songAdapter.notifyDataSetChanged();
                            listView.setVisibility(View.GONE);
                        }

                        if (ListUtils.isNotEmpty(removeIds)) {
                            // Clearing the id pool for the removed hashes runs as message 2 on the
                            // work looper. An earlier pending message 2 is dropped so only this
                            // batch is sent.
                            workHandler.removeMessages(2);
                            workHandler.obtainMessage(2, removeIds).sendToTarget();
                        }
                        // Tells other listeners on the default EventBus that the chosen songs have
                        // changed.
                        EventBus.getDefault().post(new KuqunCreatePlaceholder());

                        // Reports how many songs were deleted, with their hashes as the extra.
                        BiTraceSender.sendBiEvent(new IndexedEvent(getActivity(), StatisticsKeys.DELETE_SELECTED_SONGS, String.valueOf(count)).setExtra(hashBuilder.toString()));
                    }
                }
            }
        }
    };

    /**
     * Runs on the work looper and handles play (1), removal of deleted ids (2) and removal of ids
     * for songs dropped when leaving edit mode (3).
     */
    private WorkHandler workHandler;
    /**
     * Bound to the thread that creates it in onActivityCreated. Message 1 refreshes after a player
     * update and message 2 closes the progress dialog.
     */
    private UiHandler uiHandler;
    /**
     * Row callbacks from the adapter. onPlay queues playback, and onItemRemove toggles the row's
     * pick rather than removing the song.
     */
    private final SongListAdapter.OnSongActionListener adapterItemListener = new SongListAdapter.OnSongActionListener() {

        @Override
        public void onPlay(int position) {
            if (songAdapter == null) {
                return;
            }

            final int count = songAdapter.getCount();
            if (position < 0 || position >= count) {
                return;
            }

            KGSong song = songAdapter.getItem(position);
            if (song == null) {
                return;
            }

            // Only the latest play request stays queued, so quick repeated taps start just the
            // last song.
            workHandler.removeMessages(1);
            workHandler.obtainMessage(1, song).sendToTarget();
        }

        @Override
        public void onItemRemove(int position) {

            if (songAdapter == null) {
                return;
            }
            // 判断当前位置是否在合法范围内
            final int count = songAdapter.getCount();
            if (position < 0 || position >= count) {
                return;
            }

            final KGSong kgSong = songAdapter.getItem(position);
            if (kgSong == null) {
                return;
            }
            // Toggle: any picked entries equal to this song's hash are taken out of the list that
            // getHashValues returns, with i stepped back after each removal so the next entry is
            // not skipped. If none matched, the song is added.
            boolean hasSameSong = false;
            if (selectedSongs == null) {
                selectedSongs = new SongHashList();
            }

            if (selectedSongs.getCount() == 0) {
                selectedSongs.addSong(kgSong);
            } else {
                for (int i = 0; i < selectedSongs.getCount(); i++) {
                    if ((selectedSongs.getHashValues().get(i)).equals(kgSong.getHashValue())) {
                        selectedSongs.getHashValues().remove(i);
                        i--;
                        hasSameSong = true;
                    }
                }
                if (!hasSameSong) {
                    selectedSongs.addSong(kgSong);
                }
            }
            // The select-all box follows the picks. It is checked only when the pick count equals
            // the number of songs in songMap.
            if (selectedSongs.getCount() == selectedSongManager.songMap.size()) {
                selectAllCheckBox.setChecked(true);
            } else {
                selectAllCheckBox.setChecked(false);
            }

            selectedCountText.setText("已选 " + String.valueOf(selectedSongs.getCount()) + " 首");
            songAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Moves a dragged row within the adapter only. songMap takes the new order when edit mode is
     * left.
     */
    private final DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (KgLog.isDebug) {
                KgLog.logDebugWithTag("KuqunSongSelectedFragment",
                        new StringBuilder("onDropListener : drop : from = ").append(from).append(
                                ", to = ").append(to).toString());
            }
            if (songAdapter == null) {
                return;
            }
            if (from == to) {
                return;
            }
            // Moving down inserts a copy at to + 1 and then removes the original, which shifts it
            // back to to. For example, dragging A from 0 to 2 in A B C D gives A B C A D and then
            // B C A D.
            if (from < to) {
                songAdapter.insertAt(to + 1, songAdapter.getItem(from));
                songAdapter.removeAt(from);
            } else {
                // Moving up inserts at to first, which pushes the original one place down, so it
                // is removed at from + 1. For example, dragging D from 3 to 1 gives A D B C D and
                // then A D B C.
                songAdapter.insertAt(to, songAdapter.getItem(from));
                songAdapter.removeAt(from + 1);
            }
            songAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Only logs drag start and stop in debug builds.
     */
    private final DragSortListView.DragActionListener dragListener = new DragSortListView.DragActionListener() {

        @Override
        public void onDragStop() {
            if (KgLog.isDebug) {
                KgLog.logDebugWithTag("KuqunSongSelectedFragment", "onDragActionListener : stop");
            }
        }

        @Override
        public void onDragStart(int position) {
            if (KgLog.isDebug) {
                KgLog.logDebugWithTag("KuqunSongSelectedFragment", "onDragActionListener : star");
            }
        }
    };

    /**
     * One listener instance is used for both adding and removing it at the playback service, and
     * it is also handed out by getPlayer.
     */
    private final PlayerListenerStub playStateCallback = new PlayStateCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_song_selected_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looks up the views once. The click listeners are attached later, in onActivityCreated.
        listView = (DragSortListView) findViewById(android.R.id.list);
        normalCountText = (TextView) findViewById(R.id.kuqun_normal_header_count_text);
        headerCountText = (TextView) findViewById(R.id.kuqun_header_count_text);
        editButton = (TextView) findViewById(R.id.kuqun_header_edit_button);
        selectAllBar = (RelativeLayout) findViewById(R.id.kuqun_selected_song_select_all);
        selectAllCheckBox = (CheckBox) findViewById(R.id.kuqun_selected_song_select_all_checkbox);
        selectedCountText = (TextView) findViewById(R.id.kuqun_header_selected_count_text);
        doneButton = (TextView) findViewById(R.id.kuqun_header_done_button);
        deleteBar = (RelativeLayout) findViewById(R.id.kuqun_selected_song_delete_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();

        // The handlers and the adapter are created before any listener is attached, because the
        // listeners use them.
        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);
        songAdapter = new SongListAdapter(getHostContext(), adapterItemListener, false);
        listView.setAdapter(songAdapter);
        editButton.setOnClickListener(actionClickListener);
        selectAllBar.setOnClickListener(actionClickListener);
        doneButton.setOnClickListener(actionClickListener);
        deleteBar.setOnClickListener(actionClickListener);
        // A short tap changes a pick only in edit mode. Outside it, taps do nothing here, and
        // playback goes through the adapter's onPlay.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    adapterItemListener.onItemRemove(position);
                }
            }
        });
        // A long press always picks the row, entering edit mode first if needed. Unlike a tap it
        // only adds and never removes a pick. Returning true consumes the press.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    selectSongAt(position);
                } else {
                    setEditMode(true);
                    selectSongAt(position);
                }
                return true;
            }
        });

        listView.setDropListener(dropListener);
        listView.setDragActionListener(dragListener);

        // 更新已选歌曲列表
        selectedSongManager = KuqunCreateManager.getInstance();
        // The header count labels and rows are filled only when the map has songs. Otherwise both
        // labels show zero and the adapter stays empty.
        if (selectedSongManager.songMap != null && selectedSongManager.songMap.size() > 0) {
            String countText = "共" + selectedSongManager.songMap.size() + "首";
            normalCountText.setText(countText);
            headerCountText.setText(countText);
            songAdapter.setData(selectedSongManager.getSongList());
            songAdapter.notifyDataSetChanged();
        } else {
            normalCountText.setText("共0首");
            headerCountText.setText("共0首");
        }
        // Gives the adapter the same pick list this fragment changes, so its rows stay in step.
        songAdapter.setSelectedSongs(selectedSongs);

        // The player listener is registered only when the playback service is available.
        if (PlaybackServiceUtil.isServiceAvailable()) {
            PlaybackServiceUtil.addListener(playStateCallback);
        }
    }

    /**
     * Add-only pick used by long press. An out-of-range position or a null item is ignored, and a
     * song already picked is not added twice.
     */
    private void selectSongAt(int position) {
        if (songAdapter == null) {
            return;
        }

        final int count = songAdapter.getCount();
        if (position < 0 || position >= count) {
            return;
        }

        final KGSong kgSong = songAdapter.getItem(position);
        if (kgSong == null) {
            return;
        }
        boolean hasSameSong = false;
        if (selectedSongs == null) {
            selectedSongs = new SongHashList();
        }

        if (selectedSongs.getCount() == 0) {
            selectedSongs.addSong(kgSong);
        } else {
            for (int i = 0; i < selectedSongs.getCount(); i++) {
                if (selectedSongs.getHashValues().get(i).equals(kgSong.getHashValue())) {
                    hasSameSong = true;
                    break;
                }
            }
            if (!hasSameSong) {
                selectedSongs.addSong(kgSong);
            }
        }

        selectedCountText.setText("已选 " + String.valueOf(selectedSongs.getCount()) + " 首");
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlaybackServiceUtil.removeListener(playStateCallback);
        // Drops queued play and removal messages and pending UI updates so none of them runs after
        // the view is gone.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (listView != null) {
            listView.setDropListener(null);
            listView.setDragActionListener(null);
            listView.setOnItemClickListener(null);
            listView.setOnItemLongClickListener(null);
        }
    }

    private void setupToolbar() {
        // The title delegate must be enabled and initialised before any getTitleDelegate call
        // below.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setLeftVisible(false);
        getTitleDelegate().setMoreVisible(false);
        getTitleDelegate().setTitle("已选歌曲");
        if (getTitleDelegate() != null && getTitleDelegate().getTitleView() != null) {
            getTitleDelegate().getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            getTitleDelegate().getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        getTitleDelegate().setTapListener(new TitleBarDelegate.OnTapListener() {
            @Override
            public void onDoubleTap(View v) {
                // Double-tapping the title bar scrolls back to the first row when the list has any.
                if (listView != null && listView.getCount() > 0) {
                    listView.setSelection(0);
                }
            }
        });
    }

    /**
     * Switches the header and bottom bars between normal and edit layouts and turns dragging and
     * select mode on or off to match.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            normalCountText.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);

            selectAllBar.setVisibility(View.VISIBLE);
            selectedCountText.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            deleteBar.setVisibility(View.VISIBLE);
            // Entering edit mode keeps any earlier picks and shows their count.
            selectedCountText.setText("已选 " + String.valueOf(selectedSongs.getCount()) + " 首");
            listView.setDragEnabled(true);
            songAdapter.setSelectMode(true);
            songAdapter.notifyDataSetChanged();
        } else {
            normalCountText.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);

            selectAllBar.setVisibility(View.GONE);
            selectedCountText.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            deleteBar.setVisibility(View.GONE);
            songAdapter.setSelectMode(false);
            listView.setDragEnabled(false);
            // 获取缓存的ID
            LinkedHashMap<String, KGSong> m = new LinkedHashMap<String, KGSong>();
            // Keeps the old entries in m so that those missing from the adapter can be found
            // afterwards. songMap is then emptied and refilled.
            if (selectedSongManager.songMap.size() > 0) {
                m.putAll(selectedSongManager.songMap);
                selectedSongManager.songMap.clear();
            }
            // Refills songMap in the adapter's current order, which saves any drag reordering.
            // Each hash found is taken out of m, so m ends up holding only the songs no longer
            // listed. For example, songMap {a, b, c} and adapter [c, a] give songMap {c, a} and m
            // {b}.
            ArrayList<KGSong> songs = songAdapter.getDataList();
            if (songs != null && songs.size() > 0) {
                for (KGSong song : songs) {
                    if (song != null) {
                        String hash = song.getHashValue();
                        // Songs without a hash are left out of the rebuilt map.
                        if (hash != null && !TextUtils.isEmpty(hash)) {
                            selectedSongManager.songMap.put(hash, song);
                            if (m.containsKey(hash)) {
                                m.remove(hash);
                            }
                        }
                    }
                }
                // Removal of the leftover songs' ids is posted as message 3 to the work looper,
                // and an earlier pending message 3 is replaced.
                if (ListUtils.isNotEmptyMap(m)) {
                    workHandler.removeMessages(3);
                    workHandler.obtainMessage(3, m).sendToTarget();
                }
            } else {
                // 清除id池
                selectedSongManager.idNameMap.clear();
            }
            // The count label uses the rebuilt map. An empty result hides the list view.
            if (selectedSongManager.songMap != null && selectedSongManager.songMap.size() > 0) {
                normalCountText.setText("共 " + String.valueOf(selectedSongManager.songMap.size()) + " 首");
                songAdapter.setData(selectedSongManager.getSongList());
                songAdapter.notifyDataSetChanged();
            } else {
                normalCountText.setText("共 0 首");
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A missing or empty hash stops playback instead of starting anything. The privilege result is
     * handled only outside the Dorvatia app.
     */
    private void playMusic(KGMusic music) {
        if (music == null || music.getHashValue() == null || TextUtils.isEmpty(music.getHashValue())) {
            PlaybackServiceUtil.stopPlayback();
            return;
        }
        // The helper is given this fragment as its play callback, so getPlayer and onPlayCancelled
        // below are reached through it.
        KuqunVipMusicHelper helper = new KuqunVipMusicHelper(music);
        helper.setSkipFreeCheck(false);
        if (!AppRuntime.isDorvatiaApp()) {
            helper.handleResultForPlay(this, helper.getResultCode(), getHostContext());
        }
    }

    @Override
    public PlayerListenerStub getPlayer() {
        // Hands the privilege flow the same listener this fragment registers.
        return playStateCallback;
    }

    @Override
    public void onPlayCancelled() {
        // A cancelled privilege check closes the progress dialog that a play request can leave
        // open.
        dismissProgressDialog();
    }

    @Override
    public boolean isSwipeEnabled() {
        // This screen turns off swipe, slide and the playing bar.
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive.
     */
    private static class WorkHandler extends Handler {

        private final WeakReference<KuqunSongSelectedFragment> fragmentRef;

        public WorkHandler(Looper looper, KuqunSongSelectedFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<KuqunSongSelectedFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Message 1 carries a KGSong, message 2 a list of hashes, and message 3 a map from
            // hash to song.
            final KuqunSongSelectedFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                    // 点击歌曲：切换播放/暂停，或开始播放新歌曲
                    KGSong playSong = (KGSong) msg.obj;
                    if (playSong != null) {
                        // A tap on the current song toggles it: playing pauses, and paused resumes
                        // only if the network check passes.
                        if (PlaybackServiceUtil.isPlayingHash(playSong.getHashValue())) {
                            if (PlaybackServiceUtil.isPlaying()) {
                                PlaybackServiceUtil.pause();
                            } else {
                                if (NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                                    PlaybackServiceUtil.play();
                                }
                            }
                        } else {
                            // A different song plays only when the network check passes. A queued
                            // dialog close is replaced, pendingHash is set so the later status
                            // update can close the dialog, and then playMusic runs.
                            if (NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                                fragment.uiHandler.removeMessages(2);
                                fragment.uiHandler.sendEmptyMessage(2);
                                fragment.pendingHash = playSong.getHashValue();
                                fragment.playMusic(playSong.toMusic());
                            }
                        }
                    }

                    break;
                case 2:
                    // Clears the id pool entries for hashes deleted from the list.
                    ArrayList<String> ids = (ArrayList<String>) msg.obj;
                    fragment.selectedSongManager.removeIdsByValues(ids);
                    break;
                case 3:
                    // 获取移除的ID
                    LinkedHashMap<String, KGSong> remove = (LinkedHashMap<String, KGSong>) msg.obj;
                    if (ListUtils.isNotEmptyMap(remove)) {
                        // 保存要移除的id
                        ArrayList<String> removeId = new ArrayList<String>();
                        for (Map.Entry<String, KGSong> entry : remove.entrySet()) {
                            if (entry != null) {
                                String key = entry.getKey();
                                if (key != null && !TextUtils.isEmpty(key)) {
                                    removeId.add(key);
                                }
                            }
                        }
                        // 移除该移除的ID
                        fragment.selectedSongManager.removeIdsByValues(removeId);
                    }
                    break;
            }
        }

    }

    /**
     * Player callback that forwards updates for the song being played to UiHandler. It holds the
     * fragment weakly and ignores calls once the fragment is gone.
     */
    private static class PlayStateCallback extends PlayerListenerStub {

        private WeakReference<KuqunSongSelectedFragment> fragmentRef;

        public PlayStateCallback(KuqunSongSelectedFragment fragment) {
            super(1);
            fragmentRef = new WeakReference<KuqunSongSelectedFragment>(fragment);
        }

        @Override
        public void onPlayStatusUpdated(String hash, int status,
                                        boolean isPlaySong, int percent) throws RemoteException {
            KuqunSongSelectedFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (KgLog.isDebug) {
                KgLog.e("jdoe", new StringBuilder("isPlaySong = ").append(
                        isPlaySong).append(", status = ").append(status).toString());
            }
            // Only updates with isPlaySong set are forwarded, with the status as arg1 and the hash
            // as obj. Queued updates are replaced by the newest one.
            if (isPlaySong) {
                fragment.uiHandler.removeMessages(1);
                Message message = fragment.uiHandler.obtainMessage(1, status, 0, hash);
                message.sendToTarget();

                // Any status other than 5 unregisters this listener, so later updates no longer
                // reach this screen until it is added again.
                if (status != 5) {
                    PlaybackServiceUtil.removeListener(fragment.playStateCallback);
                }
            }
        }

        @Override
        public void onPlayStateChanged(String hash, boolean isPlaySong) throws RemoteException {
            KuqunSongSelectedFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (KgLog.isDebug) {
                KgLog.e("jdoe", new StringBuilder("isPlaySong = ").append(
                        isPlaySong).toString());
            }
            // State changes are forwarded as message 1 with arg1 left at 0, and they never
            // unregister the listener.
            if (isPlaySong) {
                fragment.uiHandler.removeMessages(1);
                Message message1 = fragment.uiHandler.obtainMessage(1, hash);
                message1.sendToTarget();
            }
        }
    }

    /**
     * Handles player updates and dialog closing on the thread it was created on.
     */
    private class UiHandler extends Handler {

        private final WeakReference<KuqunSongSelectedFragment> fragmentRef;

        /**
         * The no-argument Handler constructor binds this handler to the looper of the calling
         * thread.
         */
        public UiHandler(KuqunSongSelectedFragment fragment) {
            fragmentRef = new WeakReference<KuqunSongSelectedFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final KuqunSongSelectedFragment fragment = fragmentRef.get();
            // Messages are ignored while the fragment is gone or not processing.
            if (fragment == null || !fragment.isProcessing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    String hash = (String) msg.obj;
                    // Only an update for the hash last requested here closes the progress dialog,
                    // while the list is redrawn for any hash.
                    if (hash != null && !TextUtils.isEmpty(hash) && hash.equals(fragment.pendingHash)) {
                        fragment.dismissProgressDialog();
                    }
                    if (songAdapter != null) {
                        songAdapter.notifyDataSetChanged();
                    }
                    // A status of 4 passed from onPlayStatusUpdated runs the network check, which
                    // may show a toast.
                    if (msg.arg1 == 4) {
                        NetworkUtils.checkNetworkWithToast(getHostContext());
                    }
                    break;
                case 2:
                    // Closes the progress dialog unconditionally. WorkHandler sends this before
                    // starting a new song.
                    dismissProgressDialog();
                    break;
            }
        }
    }

}
