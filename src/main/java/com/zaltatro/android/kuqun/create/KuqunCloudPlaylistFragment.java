package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.create.a.SongListAdapter;
import com.zaltatro.android.kuqun.create.protocol.KuqunSongRecommendLoader;
import com.zaltatro.android.kuqun.create.protocol.RecommendSongResult;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.main.search.SongSearchHelper;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.reward.SongRequestDialog;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@PageInfoAnnotation(id = 417843563)
public class KuqunCloudPlaylistFragment extends KuqunSearchResultFragmentBase implements AdapterView.OnItemClickListener,
        SongListAdapter.OnSongActionListener {
    private SongListAdapter adapter;
    private ListView listView;
    private ArrayList<KGSong> songList = new ArrayList<>();
    private WorkHandler workHandler;
    private UiHandler uiHandler;
    private View loadingView;
    private View emptyView;
    private View clickedView = null;
    boolean loadRequested = false;
    private static final int MSG_LOAD_LOCAL_SONGS = 1;
    private static final int MSG_REFRESH = 2;
    private static final int MSG_CHECK_SONG = 3;

    private static final int MSG_LOADED_LOCAL_SONG = 1;
    private static final int MSG_UNPLAYABLE_SONG_ERROR = 4;
    private static final int MSG_TIMEOUT_ERROR = 5;
    private static final int MSG_DOWNLOAD_SONG = 6;
    private static final int MSG_SELECT_COMPLETE = 7;
    private static final int MSG_SHOW_SEARCH_FAILED = 8;

    private int selectedPosition = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);
        loadingView = findViewById(KuqunResources.IdRes.kuqun_cloud_playlist_loading);
        emptyView = findViewById(KuqunResources.IdRes.kuqun_cloud_playlist_empty);
        listView = (ListView) findViewById(KuqunResources.IdRes.kuqun_cloud_playlist_list);
        adapter = new SongListAdapter(getHostContext(), this, true);
        adapter.setShowVipBadge(true);
        adapter.setData(songList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadPlaylist();
        PlayerCommander.registerCallback(playbackCallback);
        BusRegistry.register2(getHostContext().getClassLoader(), KuqunCloudPlaylistFragment.class.getName(), this);
    }

    private void loadPlaylist() {
        showLoadingView();
        workHandler.removeMessages(MSG_LOAD_LOCAL_SONGS);
        workHandler.sendEmptyMessage(MSG_LOAD_LOCAL_SONGS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        final KGSong entry = adapter.getItem(position);
        selectedPosition = position;
        entry.getFileId();
        String currentPlayHash = entry.getHashValue();
        if (KuqunCreateManager.getInstance().isReadOnly()) {
            selectSongForGolderReward(entry);
            return;
        }
        if (KuqunCreateManager.getInstance().songMap.containsKey(currentPlayHash)) {
            KuqunCreateManager.getInstance().removeSong(currentPlayHash);
            EventBus.getDefault().post(new KuqunCreatePlaceholder());
            return;
        }
        if (!KuqunUtils.isDurationAllowed(getHostContext(), entry.getDuration())) {
            return;
        }
        if (KuqunCreateManager.getInstance().getCreateType() == 2
                && KuqunCreateManager.getInstance().getTotalCount() >= 200) {
            MessageDialog dialog = new MessageDialog(getHostContext());
            dialog.setMessage("当前歌曲列表已达上限,暂不能选择该歌曲。");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleVisible(false);
            dialog.setButtonMode(1);
            dialog.setNegativeText("");
            dialog.setDismissOnClick(true);
            dialog.show();
            return;
        }

        if (KuqunCreateManager.getInstance().isFull() && KuQunRoles.isAdminRole(KuqunCreateManager.getInstance().getChatType())) {
            showToast(getResources().getString(KuqunResources.StringRes.kuqun_song_add_limit_tip));
            return;
        }
        if (KuqunCreateManager.getInstance().isChecked(currentPlayHash)) {
            KuqunCreateManager manager = KuqunCreateManager.getInstance();
            KuqunCreateManager.getInstance().tryAddSong(getHostContext(), entry);
            if (manager.getCreateType() == 1 && ListUtils.isNotEmpty(manager.songMap)) {
                Bundle bundle = new Bundle();
                Iterator<String> iterator = manager.songMap.keySet().iterator();
                KGSong kgsong = null;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    kgsong = manager.songMap.get(key);
                    break;
                }
                if (kgsong != null) {
                    bundle.putInt("grouid", manager.getListId());
                    bundle.putLong("memid", manager.getPlaylistId());
                    bundle.putParcelable("kgsong", kgsong);
                    bundle.putInt("role", manager.getChatType());
                    new SongRequestDialog(this, getHostContext(), bundle);
                }
                manager.songMap.clear();
            }
        } else if (NetworkUtils.checkNetworkWithToast(getHostContext())) {
            if (KuqunCreateManager.getInstance().isUnchecked(entry.getHashValue())) {
                SongSearchHelper.startSearch(this, entry.getTrackName() + "" + entry.getArtistName(), entry);
            } else {
                clickedView = view;
                showProgressDialog();
                workHandler.obtainMessage(MSG_CHECK_SONG, entry).sendToTarget();
            }
        }
    }

    /**
     * 检验歌曲能否播放
     */
    private void checkSongPrivilege(final KGSong entry, final boolean isCloudSong) {
        final KuqunVipMusicHelper helper = new KuqunVipMusicHelper(entry);
        helper.checkSongInstantly(true);
        final int stateCode = helper.getResultCode();
        final KuqunCreateManager manager = KuqunCreateManager.getInstance();
        if (stateCode == 1) {
            if (entry != null) {
                entry.isSupport = 1;
            }
            manager.setChecked(entry.getHashValue(), false);
            uiHandler.removeMessages(MSG_UNPLAYABLE_SONG_ERROR);
            uiHandler.obtainMessage(MSG_UNPLAYABLE_SONG_ERROR, 1, 0).sendToTarget();
        } else if (stateCode == 2 || stateCode == 7) {
            boolean handled = KuqunVipMusicHelper.dispatchFeeResult(new KuqunVipMusicHelper.BaseFeeResultHandler() {
                @Override
                public void onSelfBoughtWhenLocked() {
                    uiHandler.obtainMessage(MSG_DOWNLOAD_SONG, 1, 0, entry).sendToTarget();
                    manager.setPrivilege(entry.getHashValue(), true, helper);
                }

                @Override
                public void onSelfBoughtWhenDJ() {
                    uiHandler.obtainMessage(MSG_DOWNLOAD_SONG, 1, 0, entry).sendToTarget();
                    manager.setPrivilege(entry.getHashValue(), true, helper);
                }
            }, manager.getCreateType(), stateCode);
            if (!handled) {
                dismissProgressDialog();
            }
        } else if (stateCode == 5 || stateCode == 6) {
            if (entry != null) {
                entry.isSupport = 1;
            }
            uiHandler.removeMessages(MSG_UNPLAYABLE_SONG_ERROR);
            uiHandler.obtainMessage(MSG_UNPLAYABLE_SONG_ERROR, 3, 0).sendToTarget();
        } else if (stateCode == 3) {
            manager.setPrivilege(entry.getHashValue(), true, helper);
            Message message1 = uiHandler.obtainMessage(MSG_DOWNLOAD_SONG, entry);
            uiHandler.removeMessages(MSG_DOWNLOAD_SONG);
            uiHandler.sendMessage(message1);
        } else if (stateCode == 4) {
            SongSearchHelper.startSearch(this, entry.getTrackName() + "" + entry.getArtistName(), entry);
            uiHandler.removeMessages(MSG_SHOW_SEARCH_FAILED);
            uiHandler.obtainMessage(MSG_SHOW_SEARCH_FAILED, 0, 0, entry.getHashValue()).sendToTarget();
        } else {
            uiHandler.removeMessages(MSG_TIMEOUT_ERROR);
            uiHandler.sendEmptyMessage(MSG_TIMEOUT_ERROR);

        }
    }


    @Override
    public int getPageType() {
        return KuqunSelectSongMainFragment.TAB_INDEX_RECOMMEND;
    }

    @Override
    public ListView getListView() {
        return listView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_cloud_playlist_fragment, container, false);
    }

    private void showOnlyView(View view) {
        ClickUtils.setViewVisible(loadingView, loadingView == view);
        ClickUtils.setViewVisible(emptyView, emptyView == view);
        ClickUtils.setViewVisible(listView, listView == view);
    }

    private void showLoadingView() {
        showOnlyView(loadingView);
    }

    private void updateEmptyState(List<KGSong> songList) {
        if (CollectionUtils.isEmpty(songList)) {
            showOnlyView(emptyView);
        } else {
            showOnlyView(listView);
        }
    }


    public void onEventMainThread(KuqunCreatePlaceholder placeholder) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private PlayerListenerStub playbackCallback = new ServiceCallback(this);

    @Override
    public void onPlay(int position) {
    }

    @Override
    public void onItemRemove(int position) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlayerCommander.unregisterCallback(playbackCallback);
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        BusRegistry.unregister2(this);
        SongSearchHelper.dismissDialogs();
    }

    private static class ServiceCallback extends PlayerListenerStub {
        private WeakReference<KuqunCloudPlaylistFragment> fragmentRef;

        public ServiceCallback(KuqunCloudPlaylistFragment fragment) {
            super(1);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayStateChanged(String hash, boolean isLocal) throws RemoteException {
            KuqunCloudPlaylistFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (isLocal) {
                fragment.uiHandler.removeMessages(MSG_REFRESH);
                fragment.uiHandler.sendEmptyMessage(MSG_REFRESH);
            }
        }

        @Override
        public void onPlayStatusUpdated(String hash, int playState, boolean isLocal, int msg) throws RemoteException {
            KuqunCloudPlaylistFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (isLocal) {
                fragment.uiHandler.removeMessages(MSG_REFRESH);
                fragment.uiHandler.sendEmptyMessage(MSG_REFRESH);
                if (playState != 5) {
                    PlayerCommander.unregisterCallback(fragment.playbackCallback);
                }
            }
        }
    };

    private static class UiHandler extends Handler {
        private final WeakReference<KuqunCloudPlaylistFragment> fragmentRef;

        public UiHandler(KuqunCloudPlaylistFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunCloudPlaylistFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            if (msg.what != MSG_DOWNLOAD_SONG) {
                fragment.dismissProgressDialog();
            }
            switch (msg.what) {
                case MSG_LOADED_LOCAL_SONG:
                    ArrayList<KGSong> arrayList = null;
                    Object obj = msg.obj;
                    if (obj instanceof RecommendSongResult) {
                        RecommendSongResult result = (RecommendSongResult) msg.obj;
                        arrayList = result.getSongs();
                        fragment.adapter.setData(arrayList);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.updateEmptyState(arrayList);
                    break;
                case MSG_REFRESH:
                    fragment.adapter.notifyDataSetChanged();
                    break;
                case MSG_UNPLAYABLE_SONG_ERROR:
                    int context = msg.arg1;
                    if (context == 1) {
                        fragment.showToast(KuqunUtilsCommon.getUnsupportedSongMessage(fragment.getHostContext()));
                    } else if (context == 2) {
                        fragment.showToast("");
                    } else if (context == 3) {
                        fragment.showToast(KuqunUtilsCommon.replaceKuqunName(fragment
                                .getString(KuqunResources.StringRes.kuqun_song_no_privilege_tip)));
                    }
                    fragment.adapter.notifyDataSetChanged();
                    break;
                case MSG_TIMEOUT_ERROR:
                    fragment.showToast("网络不佳，请重试");
                    break;
                case MSG_SELECT_COMPLETE:
                    fragment.onSelectFinished();
                    break;
                case MSG_SHOW_SEARCH_FAILED:
                    fragment.showToast("暂不能直接添加，请尝试搜索添加");
                    BiTraceSender.sendBiEvent(StatisticsKeys.SEARCH_ADD_HINT);
                    break;
                case MSG_DOWNLOAD_SONG:
                    KGSong entry = (KGSong) msg.obj;
                    if (entry != null) {
                        final KuqunCreateManager manager = KuqunCreateManager.getInstance();
                        manager.addSongWithPosition(fragment.getHostContext(), entry, fragment.getPageType());
                        if (manager.getCreateType() == 1) {
                            if (ListUtils.isNotEmpty(manager.songMap)) {
                                Bundle bundle = new Bundle();
                                Iterator<String> iterator = manager.songMap.keySet().iterator();
                                KGSong kgsong = null;
                                if (iterator.hasNext()) {
                                    String key = iterator.next();
                                    kgsong = manager.songMap.get(key);
                                }
                                if (kgsong != null) {
                                    bundle.putInt("grouid", manager.getListId());
                                    bundle.putLong("memid", manager.getPlaylistId());
                                    bundle.putParcelable("kgsong", kgsong);
                                    bundle.putInt("from_where", 9);
                                    bundle.putInt("role", manager.getChatType());
                                    bundle.putInt("show_fee_toast", msg.arg1);
                                    new SongRequestDialog(fragment,
                                            fragment.getHostContext(), bundle);
                                }
                                manager.songMap.clear();
                            } else {
                                fragment.dismissProgressDialog();
                            }
                        } else {
                            fragment.dismissProgressDialog();
                        }
                    } else {
                        fragment.dismissProgressDialog();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private static class WorkHandler extends Handler {

        private final WeakReference<KuqunCloudPlaylistFragment> fragmentRef;

        public WorkHandler(Looper looper, KuqunCloudPlaylistFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunCloudPlaylistFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case MSG_LOAD_LOCAL_SONGS:
                    KuqunCreateManager manager = KuqunCreateManager.getInstance();

                    KuqunSongRecommendLoader loader = new KuqunSongRecommendLoader(fragment.getHostContext(), fragment.getSourcePath());
                    RecommendSongResult result = loader.loadSongs(manager.tagEntities);

                    fragment.uiHandler.removeMessages(MSG_LOADED_LOCAL_SONG);
                    Message obtain = Message.obtain(fragment.uiHandler, MSG_LOADED_LOCAL_SONG, result);
                    fragment.uiHandler.sendMessage(obtain);
                    break;
                case MSG_CHECK_SONG:
                    fragment.checkSongPrivilege((KGSong) msg.obj, false);
                    break;
            }

        }
    };

    private void selectSongForGolderReward(KGSong entry) {
        if (entry != null) {
            final KuqunCreateManager manager = KuqunCreateManager.getInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("grouid", manager.getListId());
            bundle.putLong("memid", manager.getPlaylistId());
            bundle.putParcelable("kgsong", entry);
            bundle.putInt("role", manager.getChatType());
            bundle.putBoolean("from_h5_golder_reward", manager.isReadOnly());
            bundle.putBoolean("from_h5_golder_reward_full_page", manager.isFinished());
            new SongRequestDialog(this, getHostContext(), bundle);
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("KuqunCloudPlaylistFragment", "selectSOngForGolderReward kgSong is not Available");
            }
        }
    }
}
