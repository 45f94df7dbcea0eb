package com.zaltatro.android.kuqun.songlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGPlaylistMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.menu.MenuItemClickListener;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.create.KuqunSelectSongMainFragment;
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.SongListRefreshEvent;
import com.zaltatro.android.kuqun.player.PlayerCallbackStub;
import com.zaltatro.android.kuqun.player.bean.PlayerProfile;
import com.zaltatro.android.kuqun.player.bean.SongQueue;
import com.zaltatro.android.kuqun.songlist.adapter.SongListAdapter;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.android.kuqun.songlist.protocol.MusicLibraryProtocol;
import com.zaltatro.android.kuqun.songlist.protocol.SongEditProtocol;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.common.skinpro.widget.SkinCustomCheckbox;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 947776976)
public class KuQunSonglistFragment extends DelegateFragment {

    private RelativeLayout contentLayout;
    private LinearLayout loadingLayout, errorLayout;
    private RelativeLayout normalBar, editBar;
    private View.OnClickListener clickListener;
    private LinearLayout  editEntry;
    private TextView countText;
    private TextView selectedCountText, cancelText;
    private DragSortListView songListView;
    private View footerView;
    private SongListAdapter adapter;
    private UiHandler uiHandler;
    private WorkerHandler workerHandler;
    private boolean editing;
    private View actionBar;
    private View deleteView, extraView;

    //get from args
    private int groupId;
    private long memberId;
    private int role;
    private MessageDialog tipDialog;

    private PlayerCallbackStub playbackCallback;

    private SongOperateQueue selectionManager;
    private View selectAllView;
    private SkinCustomCheckbox selectAllCheckbox;
    private boolean selfUpdating;
    private CloudMusicReceiver cloudReceiver;
    private MessageDialog refreshDialog;
    private MsgReceiveCallback msgListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(KuqunResources.LayoutRes.cE, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        // 标题栏
        initTitleBar();
        getTitleDelegate().setTitle("");

        clickListener = new ClickListener(this);
        workerHandler = new WorkerHandler(this, this.getWorkLooper());
        bindViews(view);
        uiHandler = new UiHandler(this);

        if (KuqunUtils.isNetworkAvailable(this.getHostContext())) {
            showLoading();
            workerHandler.sendEmptyMessage(1);
        } else {
            showError();
        }
        //broadcast
        cloudReceiver = new CloudMusicReceiver(this);

        //player
        this.playbackCallback = new WeakPlayerListener(this);
        if (groupId > 0) {
            PlaybackServiceUtil.registerCallback(playbackCallback);
        }

        getTitleDelegate().setBackListener(new TitleBarDelegate.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                if (KuqunUtilsCommon.isKuqunTypeSupported(KuQunSonglistFragment.this.role)) {
                    KuQunSonglistFragment.this.finish();
                } else {
                    if (adapter.isEditMode() && selectionManager.hasSongs()) {
                        final MessageDialog dialog = new MessageDialog(getHostContext());
                        dialog.setMessage("曲库已变更，是否放弃修改并返回上一页？");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setTitleVisible(false);
                        dialog.setNegativeText("");
                        dialog.setPositiveText("");
                        dialog.setOnDialogClickListener(new DialogActionListener() {
                            @Override
                            public void onPositiveClick() {
                                //保存
                                if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                                    return;
                                }
                                selectionManager.clearSongIds();
                                setEditMode(false);
                                workerHandler.sendEmptyMessage(2);
                            }

                            @Override
                            public void onNegativeClick() {
                                //放弃
                                setEditMode(false);
                                selectionManager.clearSongIds();
                                selectionManager.clearSongs();
                                dialog.dismiss();
                                KuQunSonglistFragment.this.finish();
                            }

                            @Override
                            public void onOptionClick(DialogItem dialogItem) {

                            }
                        });
                        dialog.show();
                    } else {
                        KuQunSonglistFragment.this.finish();
                    }
                }
            }
        });

        msgListener = new MsgListener(this);
        MsgCenterApi.addLocalMsg(MsgHelper.getGroupTag(groupId), msgListener);
    }

    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setSubTitleVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setSubTitle("");
        getTitleDelegate().getSubTitleView().setTextColor(getResources().getColor(KuqunResources.ColorIds.K));
        getTitleDelegate().getSubTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(KuqunResources.DimenRes.aZ));
        getTitleDelegate().getSubTitleView().setBackgroundResource(KuqunResources.DrawableRes.c);
        getTitleDelegate().setSubTitleListener(new TitleBarDelegate.OnSubTitleActionListener() {
            @Override
            public void onSubTitleAction(View view) {
                if (KuqunSongListManager.getInstance().getSongCount() >= 200) {
                    final MessageDialog dialog = new MessageDialog(getHostContext());
                    dialog.setMessage("曲库歌曲数量已达上限，暂不能添加");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTitleVisible(false);
                    dialog.setButtonCount(1);
                    dialog.setPositiveText("");
                    dialog.setAutoDismiss(true);
                    dialog.show();
                    return;
                }

                if (!KuqunUtils.isNetworkAvailable(getHostContext())) {
                    return;
                }

                Bundle extras = new Bundle();
                extras.putInt("grouid", groupId);
                extras.putLong("memid", memberId);
                extras.putBoolean("isfromsonglist", true);
                startFragment(KuqunSelectSongMainFragment.class, extras);
                BiTraceSender.sendBiEvent(new IndexedEvent(KuQunSonglistFragment.this.getHostContext(), StatisticsKeys.SONGLIST_ADD_SONG));
            }
        });
    }

    private void readArguments() {

        if (getArguments() == null) {
            return;
        }

        /**
         * 成员
         */
        Bundle args = getArguments();
        memberId = args.getLong("memid", -1);

        /**
         * 群编号
         */
        groupId = args.getInt("grouid", -1);

        /**
         * 群成员角色
         */
        role = args.getInt("role", 0);
    }

    //绑定控件
    private void bindViews(View view) {
        //加载状态
        loadingLayout = (LinearLayout) view.findViewById(KuqunResources.IdRes.TW);

        //错误状态
        errorLayout = (LinearLayout) view.findViewById(KuqunResources.IdRes.UH);

        //内容
        contentLayout = (RelativeLayout) view.findViewById(KuqunResources.IdRes.DQ);

        errorLayout.findViewById(KuqunResources.IdRes.j).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                if (KuqunUtils.isNetworkAvailable(getHostContext())) {
                    workerHandler.removeMessages(1);
                    workerHandler.sendEmptyMessage(1);
                } else {
                    showError();
                }
            }
        });
        //浏览
        normalBar = (RelativeLayout) view.findViewById(KuqunResources.IdRes.DV);
        countText = (TextView) normalBar.findViewById(KuqunResources.IdRes.QE);
        editEntry = (LinearLayout) normalBar.findViewById(KuqunResources.IdRes.jt);
        editEntry.setOnClickListener(clickListener);

        //编辑
        editBar = (RelativeLayout) view.findViewById(KuqunResources.IdRes.DU);
        selectAllView = view.findViewById(KuqunResources.IdRes.DY);
        selectAllView.setOnClickListener(clickListener);
        selectAllCheckbox = (SkinCustomCheckbox) editBar.findViewById(KuqunResources.IdRes.qE);
        selectedCountText = (TextView) editBar.findViewById(KuqunResources.IdRes.Qs);
        cancelText = (TextView) editBar.findViewById(KuqunResources.IdRes.jq);
        cancelText.setOnClickListener(clickListener);

        //列表
        songListView = (DragSortListView) view.findViewById(KuqunResources.IdRes.EK);
        songListView.setFastScrollEnabled(false);
        songListView.setHeaderDividersEnabled(false);
        songListView.setFooterDividersEnabled(false);
        footerView = LayoutInflater.from(getHostContext()).inflate(KuqunResources.LayoutRes.fO, null);
        songListView.addFooterView(footerView, null, false);

        SelectionListener listener = new SelectionListener(this);
        selectionManager = new SongOperateQueue(listener);

        MenuListener menuListener = new MenuListener(this);
        adapter = new SongListAdapter(this, menuListener, role);
        adapter.setCallback(selectionManager);
        adapter.setData(Collections.<KGMusicFavWrapper>emptyList());
        songListView.setAdapter(adapter);


        //拖拽监听
        DropListener dropListener = new DropListener(this);
        songListView.setDropListener(dropListener);

        DragListener dragListener = new DragListener(this);
        songListView.setDragListener(dragListener);


        songListView.setFooterDividersEnabled(true);
        songListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (KuQunSonglistFragment.this.editing) {
                    if (!selectionManager.containsSongId(position)) {
                        selectionManager.addSongId(position);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    setEditMode(true);
                    selectionManager.addSongId(position);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });


        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (adapter == null || !ListUtils.isNotEmpty(adapter.getData())) {
                    return;
                }

                KGMusicFavWrapper item = adapter.getItem(position);

                if (item == null) {
                    return;
                }

                if (KuQunRoles.isOrdinaryMember(role)) {
                    if (!editing) {
                        return;
                    }
                }

                if (adapter.isEditMode()) {
                    if (selectionManager.containsSongId(position)) {
                        selectionManager.removeSongId(position);
                    } else {
                        selectionManager.addSongId(position);
                    }
                    adapter.notifyDataSetChanged();

                } else {

                    //播放
                    if (KuqunUtils.canSwitchSong() && canPlaySong(role, groupId, item)) {
                        if (!KuqunUtils.isNetworkAvailable(getHostContext())) {
                            return;
                        }
                        KGMusic music = adapter.getData().get(position).kgMusic;
                        if (music == null || TextUtils.isEmpty(music.getHashValue())) {
                            return;
                        }
                        //歌曲相同
                        if (PlaybackServiceUtil.isPlaying()) {
                            KGMusic kgMusic = PlaybackServiceUtil.getCurrentMusic();
                            if (kgMusic != null) {
                                final String guid = kgMusic.getHashValue();
                                if (!TextUtils.isEmpty(guid) && guid.equals(music.getHashValue())) {
                                    return;
                                }
                            }
                        }

                        prepareForPlay();
                        PlaybackServiceUtil.playSong(groupId, music.getHashValue(), playbackCallback);
                    }
                }
            }
        });

        //编辑操作
        actionBar = view.findViewById(KuqunResources.IdRes.DZ);
        deleteView = view.findViewById(KuqunResources.IdRes.k);
        deleteView.setOnClickListener(clickListener);
        extraView = view.findViewById(KuqunResources.IdRes.i);
        extraView.setOnClickListener(clickListener);

        actionBar.setVisibility(View.GONE);
        extraView.setVisibility(View.GONE);

        if (KuQunRoles.isOrdinaryMember(role)) {
            editEntry.setVisibility(View.VISIBLE);
            getTitleDelegate().setSubTitleVisible(false);
            adapter.notifyDataSetChanged();
            songListView.setDragEnabled(false);
            deleteView.setVisibility(View.GONE);
        } else {
            editEntry.setVisibility(View.VISIBLE);
            getTitleDelegate().setSubTitleVisible(true);
            adapter.notifyDataSetChanged();
            songListView.setDragEnabled(true);
            deleteView.setVisibility(View.VISIBLE);
        }

    }

    private void showLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.INVISIBLE);
        if (KuQunRoles.isOrdinaryMember(role)) {
            getTitleDelegate().setSubTitleVisible(false);
        } else {
            getTitleDelegate().setSubTitleVisible(true);
        }
    }

    private void showError() {
        contentLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        if (KuQunRoles.isOrdinaryMember(role)) {
            getTitleDelegate().setSubTitleVisible(false);
        } else {
            getTitleDelegate().setSubTitleVisible(true);
        }
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (KuQunRoles.isOrdinaryMember(role)) {
            getTitleDelegate().setSubTitleVisible(false);
        } else {
            if (!adapter.isEditMode()) {
                getTitleDelegate().setSubTitleVisible(true);
            } else {
                getTitleDelegate().setSubTitleVisible(false);
            }
        }
    }

    public void onEvent(SongListRefreshEvent event) {
        if (event == null) {
            return;
        }

        reloadSongs();
    }

    //刷新角色
    public void onEventMainThread(TimedValue value) {
        if (value == null) {
            return;
        }

        if (adapter != null) {
            role = value.sequence;
            adapter.setListType(value.sequence);
            adapter.notifyDataSetChanged();
        }
        updateRoleState(role);
    }

    private void updateRoleState(int role) {
        if (!editing) {
            if (!KuQunRoles.isOrdinaryMember(role)) {
                getTitleDelegate().setSubTitleVisible(true);
            } else {
                getTitleDelegate().setSubTitleVisible(false);
            }
        }
        if (KuQunRoles.isOrdinaryMember(role)) {
            songListView.setDragEnabled(false);
            deleteView.setVisibility(View.GONE);
        } else {
            songListView.setDragEnabled(true);
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    private void reloadSongs(){
        showLoading();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        if (workerHandler != null) {
            workerHandler.removeMessages(1);
            workerHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    private void setEditMode(boolean editMode) {

        this.editing = editMode;

        if (editMode) {
            editBar.setVisibility(View.VISIBLE);
            normalBar.setVisibility(View.GONE);
            actionBar.setVisibility(View.VISIBLE);
            getTitleDelegate().setSubTitleVisible(false);
            songListView.removeFooterView(footerView);
            BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), StatisticsKeys.SONGLIST_EDIT));
        } else {
            editBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.GONE);
            selectAllCheckbox.setChecked(false);
            if (!KuQunRoles.isOrdinaryMember(role)) {
                getTitleDelegate().setSubTitleVisible(true);
            }
            songListView.addFooterView(footerView, null, false);
            BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), StatisticsKeys.SONGLIST_EDIT_DONE));
        }


        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }


    /**
     * 更新歌曲数目
     */
    private void updateCount() {
        countText.setText(adapter.getCount() + "");
    }


    /**
     * 设置歌曲列表
     *
     * @param list
     */
    public void setSongs(ArrayList<KGMusicFavWrapper> list) {
        if (adapter != null && ListUtils.isNotEmpty(list)) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }


    public void onPlaylistLoaded(SongQueue songQueue) {
        if (songQueue != null && songQueue.isActive()) {
            showContent();
            countText.setText(songQueue.count + "");
            if (ListUtils.isNotEmpty(songQueue.songList)) {
                setSongs(songQueue.songList);
            }
            updateCount();
        } else {
            //show error
            showError();
        }
    }


    public static class WeakPlayerListener extends PlayerCallbackStub {

        private WeakReference<KuQunSonglistFragment> fragmentRef;

        public WeakPlayerListener(KuQunSonglistFragment fragment) {
            super(1);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onKuqunChanged(final int id) {
            final KuQunSonglistFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.refreshIfPlaying();
                    }
                });
            }
        }

        @Override
        public void onKuqunError(final int errorId) {
            final KuQunSonglistFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.refreshIfPlaying();
                    }
                });
            }
        }
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showMessage(getActivity(), msg);
        }
    }


    private void removeSelectedSongs() {
        final ArrayList<Integer> songIds = this.selectionManager.getSongIds();

        ArrayList<KGMusicFavWrapper> songs = new ArrayList<>();
        int cnt = songIds.size();
        for (int i = 0; i < cnt; i++) {
            int position = songIds.get(i);
            KGMusicFavWrapper wrapper = adapter.getItem(position);
            if (wrapper == null || wrapper.kgMusic == null || TextUtils.isEmpty(wrapper.kgMusic.getHashValue())) {
                continue;
            }
            KGMusic music = wrapper.kgMusic;
            if (music == null || TextUtils.isEmpty(music.getHashValue())) {
                continue;
            }
            PlayerProfile entity = new PlayerProfile();
            // 0 为删除操作
            entity.userId = 0;
            entity.nickname = music.getHashValue();
            if (selectionManager.addSong(entity)) {
                songs.add(wrapper);
            } else {
                break;
            }
        }

        for (KGMusicFavWrapper wrapper : songs) {
            adapter.remove(wrapper);
        }

        adapter.notifyDataSetChanged();
        selectionManager.clearSongIds();
    }

    private void prepareForPlay() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!isProgressDialogShowing()) {
                showProgressDialog(true);
            }
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isProgressDialogShowing()) {
                        showProgressDialog(true);
                    }
                }
            });
        }
    }

    private void refreshIfPlaying() {
        if (isProgressDialogShowing()) {
            dismissProgressDialog();
        }
    }

    /**
     * 保存修改
     */
    void saveEditedSongs() {
        if (!KuqunUtils.isNetworkAvailable(this.getHostContext())) {
            return;
        }
        selectionManager.clearSongIds();
        setEditMode(false);
        workerHandler.sendEmptyMessage(2);

        BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), StatisticsKeys.SONGLIST_EDIT_DONE));
    }

    public void handleClick(View view) {
        int i = view.getId();
        if (i == KuqunResources.IdRes.jt) {
            setEditMode(true);
        } else if (i == KuqunResources.IdRes.jq) {
            saveEditedSongs();
        } else if (i == KuqunResources.IdRes.k) {
            // 删除
            if (selectionManager != null && ListUtils.isNotEmpty(selectionManager.getSongIds())) {
                if (!KuqunUtils.isNetworkAvailable(this.getHostContext())) {
                    return;
                }
                //全部删除，弹窗，最小保留一条
                if (adapter.getCount() == selectionManager.getSongIdCount()) {
                    String msg = "无法删除这首歌曲，至少需要保留一首歌曲哦！";
                    if (adapter.getCount() != 1) {
                        msg = "无法删除全部歌曲，至少需要保留一首歌曲哦！";
                    }
                    showTipDialog(msg);
                } else {
                    showConfirmDialog("确认将所选歌曲从列表中移除吗？", new DialogActionListener() {
                        @Override
                        public void onPositiveClick() {
                            showProgressDialog();

                            setEditMode(false);
                            removeSelectedSongs();
                            updateCount();

                            workerHandler.obtainMessage(2, 1, 0).sendToTarget();
                        }

                        @Override
                        public void onNegativeClick() {
                            selectAllCheckbox.setChecked(false);
                            selectionManager.clearSongIds();
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onOptionClick(DialogItem dialogItem) {

                        }
                    });
                }
            }

        } else if (i == KuqunResources.IdRes.DY) {
            if (adapter != null && selectionManager != null) {
                if (selectAllCheckbox.isChecked()) {
                    selectionManager.clearSongIds();
                    selectAllCheckbox.setChecked(false);
                } else {
                    selectionManager.clearSongIds();
                    selectionManager.addSongIds(adapter.getAllPositions());
                    selectAllCheckbox.setChecked(true);
                }
                adapter.notifyDataSetChanged();
            }
            BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), StatisticsKeys.SONGLIST_EDIT));
        }
    }

    private void showConfirmDialog(String msg, DialogActionListener callback) {
        MessageDialog dialog = new MessageDialog(getHostContext());
        dialog.setTitle("");
        dialog.setMessage(msg);
        dialog.setAutoDismiss(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setButtonCount(2);
        dialog.setNegativeText("");
        dialog.setPositiveText("");
        dialog.setOnDialogClickListener(callback);
        dialog.show();
    }

    /**
     * 位置之间的交换
     *
     * @param from
     * @param to
     */
    public void onSongMoved(int from, int to) {
        if (!ListUtils.isNotEmpty(adapter.getData())) {
            return;
        }

        int count = adapter.getData().size();
        if (from < 0 || to < 0 || count <= from || count <= to) {
            return;
        }
        if (from != to) {
            KGMusicFavWrapper currentHolder = null, targetHolder = null;
            if (from < to) {
                currentHolder = adapter.getItem(from);
                targetHolder = adapter.getItem(to);
                adapter.insert(to + 1, currentHolder);
                adapter.removeAt(from);
            } else {
                currentHolder = adapter.getItem(from);
                if (to >= 1) {
                    targetHolder = adapter.getItem(to - 1);
                } else {
                    targetHolder = adapter.getItem(adapter.getCount() - 1);
                }
                adapter.insert(to, currentHolder);
                adapter.removeAt(from + 1);
            }
            if (currentHolder == null || targetHolder == null) {
                return;
            }
            KGMusic from1 = currentHolder.kgMusic;
            KGMusic to2 = targetHolder.kgMusic;
            if (from1 == null || to2 == null) {
                return;
            }
            if (!TextUtils.isEmpty(from1.getHashValue()) && !TextUtils.isEmpty(to2.getHashValue())) {
                PlayerProfile profile = new PlayerProfile();
                // 1 为移动操作
                profile.userId = 1;
                profile.nickname = from1.getHashValue();
                profile.avatarUrl = to2.getHashValue();
                selectionManager.addSong(profile);
            }
        }

        adapter.notifyDataSetChanged();
    }

    //编辑模式下返回键退出编辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter.isEditMode()) {
                setEditMode(false);
                selectionManager.clearSongIds();
                selectionManager.clearSongs();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fxapp.android.intent.action.cloudmusic.success");
        BroadcastUtil.registerReceiver(cloudReceiver, filter);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        BroadcastUtil.unregisterReceiver(cloudReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setEditMode(false);
    }

    @Override
    public void onDestroyView() {
        KuqunSongListManager.getInstance().clear();
        super.onDestroyView();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (songListView != null) {
            songListView.setOnItemClickListener(null);
            songListView.setOnItemLongClickListener(null);
            songListView.setDragListener(null);
            songListView.setDropListener(null);
        }
        if (adapter != null) {
            adapter.release();
        }
        PlaybackServiceUtil.unregisterCallback(playbackCallback);
        MsgCenterApi.removeLocalMsg(MsgHelper.getGroupTag(groupId), msgListener);
    }


    private final static class WorkerHandler extends Handler {

        private WeakReference<KuQunSonglistFragment> fragmentRef;

        public WorkerHandler(KuQunSonglistFragment songlistFragment, Looper looper) {
            super(looper);
            this.fragmentRef = new WeakReference<>(songlistFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KuQunSonglistFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    //加载歌单列表
                    if (fragment.groupId < 0) {
                        return;
                    }
                    MusicLibraryProtocol protocol = new MusicLibraryProtocol();
                    SongQueue songQueue = protocol.fetchMusicLibrary(fragment.groupId, null);
                    KuqunSongListManager.getInstance().clear();

                    if (songQueue != null && songQueue.isActive()) {
                        if (ListUtils.isNotEmpty(songQueue.songList)) {
                            for (KGMusicFavWrapper wrapper : songQueue.songList) {
                                if (wrapper == null || wrapper.kgMusic == null || TextUtils.isEmpty(wrapper.kgMusic.getHashValue())) {
                                    continue;
                                }

                                KuqunSongListManager.getInstance().add(wrapper.kgMusic.getHashValue());
                            }
                            markFavorites(songQueue.songList);
                        }
                    }
                    Message message2 = fragment.uiHandler.obtainMessage();
                    message2.what = 1;
                    message2.obj = songQueue;
                    fragment.waitForViewReady();
                    message2.sendToTarget();

                    break;
                case 2:
                    if (fragment.groupId < 0) {
                        return;
                    }
                    if (fragment.memberId < 0) {
                        return;
                    }
                    if (fragment.selectionManager == null || TextUtils.isEmpty(fragment.selectionManager.toJson())) {
                        return;
                    }

                    fragment.selfUpdating = true;
                    //编辑
                    Log.e("", "editEntitiesToJsonString = " + fragment.selectionManager.toJson());

                    SongEditProtocol editProtocol = new SongEditProtocol();
                    SongEditProtocol.EditResult editResult = editProtocol.editSongList(fragment.selectionManager.toJson(), fragment.groupId, fragment.memberId, false);
                    Log.e("", "" + (editResult.status == 1));
                    if (editResult.status == 1) {

                        Message message = fragment.uiHandler.obtainMessage();
                        message.obj = "";
                        message.what = 2;
                        fragment.waitForViewReady();
                        KuqunSongListManager.getInstance().clear();
                        for (KGMusicFavWrapper wrapper : fragment.adapter.getData()) {
                            if (wrapper == null || wrapper.kgMusic == null || TextUtils.isEmpty(wrapper.kgMusic.getHashValue())) {
                                continue;
                            }

                            KuqunSongListManager.getInstance().add(wrapper.kgMusic.getHashValue());
                        }

                        //播放
                        if (editResult.switchState == 1) {
                            message.obj = "删除成功，稍后为您更新播放进度";
                            if (PlaybackServiceUtil.applySongListChange(editResult.msgId, editResult.msgTag, editResult.addTime)) {
                                if (PlaybackServiceUtil.isKuqunMode() && PlaybackServiceUtil.isPlaying()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("userid", YSFacade.refresh());
                                        jsonObject.put("songid", editResult.currentSong);
                                        PlaybackServiceUtil.sendPassThroughMessage(jsonObject.toString());
                                    } catch (JSONException e) {
                                        KgLog.ignoreThrowable(e);
                                    }
                                } else {
                                    fragment.selfUpdating = false;
                                }


                                if (fragment.workerHandler != null) {
                                    fragment.workerHandler.removeMessages(1);
                                    fragment.workerHandler.sendEmptyMessage(1);
                                }
                            }
                        } else {
                            if (msg.arg1 == 1) {
                                //删除成功
                                message.obj = "";
                            }
                            PlaybackServiceUtil.applySongListChange(editResult.msgId, editResult.msgTag, editResult.addTime);
                            fragment.selfUpdating = false;
                        }

                        message.sendToTarget();

                    } else {
                        fragment.selfUpdating = false;

                        if (editResult.errorMessage != null) {
                            editResult.errorMessage = editResult.errorMessage.trim();
                        }
                        if (TextUtils.isEmpty(editResult.errorMessage)) {
                            if (editResult.errorCode == 2040) {
                                editResult.errorMessage = "抱歉，你没有当前操作的权限，请退出重试";
                            } else {
                                editResult.errorMessage = "";
                            }
                        }

                        if (!TextUtils.isEmpty(editResult.errorMessage)) {
                            KuqunUtils.showToast(editResult.errorMessage);
                        }
                    }
                    fragment.selectionManager.clearSongs();
                    fragment.uiHandler.sendEmptyMessage(6);
                    fragment.uiHandler.sendEmptyMessage(5);
                    break;
                default:
                    break;
            }
        }

        private void markFavorites(final ArrayList<KGMusicFavWrapper> list) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("", "");
            }
            long start = System.currentTimeMillis();

            if (!ListUtils.isNotEmpty(list)) {
                return;
            }
            //列表
            Playlist playlist = PlaylistUtils.getCurrentPlaylist();
            if (playlist == null) {
                return;
            }

            List<KGPlaylistMusic> array = PlaylistMusicDao.getPlaylistMusics(playlist.getId(), true, "");

            if (!ListUtils.isNotEmpty(array)) {
                return;
            }
            int size = array.size();

            Log.e("", "" + size);

            for (KGMusicFavWrapper wrapper : list) {
                if (wrapper == null || wrapper.kgMusic == null || TextUtils.isEmpty(wrapper.kgMusic.getHashValue())) {
                    continue;
                }
                for (int i = 0; i < size; i++) {
                    KGPlaylistMusic music = array.get(i);
                    if (music == null || TextUtils.isEmpty(music.getHash())) {
                        continue;
                    }
                    if (KGMusic.isMusicWithSameHash(wrapper.kgMusic, music.getKgMusic())) {
                        wrapper.isFav = true;
                        break;
                    }
                }
            }

            long cost = System.currentTimeMillis() - start;

            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("", "cost =" + cost);
            }
        }
    }

    private final static class UiHandler extends Handler {

        private WeakReference<KuQunSonglistFragment> fragmentRef;

        public UiHandler(KuQunSonglistFragment songlistFragment) {
            this.fragmentRef = new WeakReference<KuQunSonglistFragment>(songlistFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            KuQunSonglistFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            if (msg.what == 1) {
                if (msg.obj != null && msg.obj instanceof SongQueue) {
                    fragment.onPlaylistLoaded((SongQueue) msg.obj);
                } else {
                    //show error
                    fragment.showError();
                }
            } else if (msg.what == 2) {
                if (msg.obj != null) {
                    fragment.showToast((String) msg.obj);
                }
            } else if (msg.what == 5) {
                fragment.refreshIfPlaying();
            } else if (msg.what == 6) {
                fragment.selectionManager.clearSongIds();
            }
        }
    }

    private static class SelectionListener implements SongOperateQueue.OperateListener {
        private WeakReference<KuQunSonglistFragment> fragment;

        public SelectionListener(KuQunSonglistFragment fragment) {
            this.fragment = new WeakReference<KuQunSonglistFragment>(fragment);
        }

        @Override
        public void onChanged() {
            KuQunSonglistFragment songlistFragment = fragment.get();
            if (songlistFragment != null && songlistFragment.isAlive()) {
                songlistFragment.updateSelectionState();
            }
        }

        @Override
        public void onLimitReached() {
            KuQunSonglistFragment songlistFragment = fragment.get();
            if (songlistFragment != null && songlistFragment.isAlive()) {
                songlistFragment.showLimitDialog();
            }
        }
    }

    public void updateSelectionState() {

        selectedCountText.setText(selectionManager.getSongIds().size() + "");

        if (selectionManager.getSongIds().size() == adapter.getCount()) {
            selectAllCheckbox.setChecked(true);
        } else {
            selectAllCheckbox.setChecked(false);
        }
    }

    public void showLimitDialog() {
        ConfirmDialog dlg = new ConfirmDialog(getActivity());
        dlg.setMessage("操作次数已达上限，按确认键提交，按取消键取消操作");
        dlg.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                setEditMode(false);
                selectionManager.clearSongIds();
                selectionManager.clearSongs();
            }
        });
        dlg.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEditedSongs();
            }
        });

        dlg.show();
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    private static class ClickListener implements View.OnClickListener {

        private WeakReference<KuQunSonglistFragment> fragment;

        public ClickListener(KuQunSonglistFragment fragment) {
            this.fragment = new WeakReference<KuQunSonglistFragment>(fragment);
        }

        @Override
        public void onClick(View view) {
            KuQunSonglistFragment songlistFragment = fragment.get();
            if (songlistFragment != null && songlistFragment.isAlive()) {
                songlistFragment.handleClick(view);
            }
        }
    }


    private void showTipDialog(String msg) {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = new MessageDialog(getHostContext());
        tipDialog.setTitle("");
        tipDialog.setMessage(msg);
        tipDialog.setPositiveText("");
        tipDialog.setButtonCount(1);
        tipDialog.show();
    }

    public void onMenuItemClick(MenuItem item, int position, View view) {
        if (item.getItemId() == KuqunResources.IdRes.Uw) {
            if (selectionManager == null || adapter == null || !ListUtils.isNotEmpty(adapter.getData())) {
                return;
            }

            if (!KuqunUtils.isNetworkAvailable(this.getHostContext())) {
                return;
            }
            if (adapter.getCount() == 1) {
                showTipDialog("无法删除这首歌。曲库内至少需要保留一首歌曲哦！");
            } else {
                showConfirmDialog("确认将歌曲从列表中移除吗？", new DialogActionListener() {
                    @Override
                    public void onPositiveClick() {
                        showProgressDialog();
                        selectionManager.clearSongIds();
                        selectionManager.clearSongs();
                        selectionManager.addSongId(adapter.getSelectedPosition());
                        removeSelectedSongs();
                        updateCount();

                        adapter.setSelectedPosition(-1);
                        workerHandler.obtainMessage(2, 1, 0).sendToTarget();
                    }

                    @Override
                    public void onNegativeClick() {
                        selectionManager.clearSongIds();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onOptionClick(DialogItem dialogItem) {

                    }
                });
            }
            BiTraceSender.sendBiEvent(new IndexedEvent(getHostContext(), StatisticsKeys.SONGLIST_MENU_DELETE, ""));
        }
    }

    private static class MenuListener implements MenuItemClickListener {

        private WeakReference<KuQunSonglistFragment> fragment;

        public MenuListener(KuQunSonglistFragment fragment) {
            this.fragment = new WeakReference<KuQunSonglistFragment>(fragment);
        }

        @Override
        public void onMenuItemClick(MenuItem item, int position, View previousView) {
            KuQunSonglistFragment songlistFragment = fragment.get();
            if (songlistFragment != null && songlistFragment.isAlive()) {
                songlistFragment.onMenuItemClick(item, position, previousView);
            }
        }
    }

    private static class DragListener implements DragSortListView.DragListener {

        private WeakReference<KuQunSonglistFragment> fragment;

        public DragListener(KuQunSonglistFragment fragment) {
            this.fragment = new WeakReference<KuQunSonglistFragment>(fragment);
        }

        @Override
        public void drag(int from, int to) {
            KuQunSonglistFragment songlistFragment = fragment.get();
            if (songlistFragment != null && songlistFragment.isAlive()) {
                songlistFragment.swapSelection(from, to);
            }
        }
    }

    private static class DropListener implements DragSortListView.DropListener {

        private WeakReference<KuQunSonglistFragment> fragment;

        public DropListener(KuQunSonglistFragment fragment) {
            this.fragment = new WeakReference<KuQunSonglistFragment>(fragment);
        }

        @Override
        public void drop(int from, int to) {
            KuQunSonglistFragment songlistFragment = fragment.get();
            if (songlistFragment != null && songlistFragment.isAlive()) {
                songlistFragment.onSongMoved(from, to);
            }
        }
    }

    /**
     * 交换选中
     * @param from
     * @param to
     */
    public void swapSelection(int from, int to) {
        if (!adapter.isEditMode()) {
            return;
        }
        if (selectionManager.containsSongId(from) && !selectionManager.containsSongId(to)) {
            selectionManager.removeSongId(from);
            selectionManager.addSongId(to);
        } else if (!selectionManager.containsSongId(from) && selectionManager.containsSongId(to)) {
            selectionManager.removeSongId(to);
            selectionManager.addSongId(from);
        }
    }

    public static boolean canPlaySong(int role, int groupId, KGMusicFavWrapper wrapper) {

        //直播中
        if (KuQunRoles.isRestrictedDuringLive(role) && PlaybackServiceUtil.isAnchorLive()) {
            KuqunUtils.showToast("主播直播中，暂不能切歌");
            return false;
        }
        if (PlaybackServiceUtil.isSwitchSongBlocked(groupId)) {
            KuqunUtils.showToast("当前暂不能切歌");
            return false;
        }
        //版权
        if (wrapper.isForbidden()) {
            KuqunUtils.showToast("歌曲无版权，暂不能切歌");
            return false;
        }

        if (wrapper.isPolitic()) {
            KuqunUtils.showToast("该歌曲暂不能播放");
            return false;
        }

        return true;
    }

    private static class MsgListener extends MsgReceiveCallback {

        private WeakReference<KuQunSonglistFragment> fragmentRef;

        public MsgListener(KuQunSonglistFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int onMessagesReceived(final MsgEntity[] entitys, boolean needAck, int messageType) {
            final KuQunSonglistFragment fragment = this.fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return 0;
            }
            Log.e("", "" + (entitys == null ? "null" : entitys.length));
            //需要刷新
            if (fragment.workerHandler != null && ListUtils.isNotEmpty(entitys)) {
                boolean needRefresh = false;

                for (KuqunMsgEntityForUI msgEntityForUI : KuqunMsgEntityForUI.changeMsgEntitys(Arrays.asList(entitys))) {
                    if (msgEntityForUI == null) {
                        continue;
                    }
                    Log.d("", msgEntityForUI.toString());
                    if (msgEntityForUI.msgtype == 102 || msgEntityForUI.msgtype == 103 || msgEntityForUI.msgtype == 104) {
                        //自己触发的不再提醒
                        if (msgEntityForUI.getUserid() != YSFacade.refresh() && msgEntityForUI.mode == 0) {
                            needRefresh = true;
                        }
                    } else if (msgEntityForUI.msgtype == 131) {
                        if (!fragment.selfUpdating && msgEntityForUI.mode == 0) {
                            needRefresh = true;
                        }
                        fragment.selfUpdating = false;
                    }
                }

                if (!needRefresh) {
                    return 1;
                }

                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.refreshDialog == null) {
                            fragment.refreshDialog = new MessageDialog(fragment.getHostContext());
                            fragment.refreshDialog.setMessage("当前歌曲列表有更新,将为你刷新。");
                            fragment.refreshDialog.setCanceledOnTouchOutside(false);
                            fragment.refreshDialog.setTitleVisible(false);
                            fragment.refreshDialog.setButtonCount(1);
                            fragment.refreshDialog.setPositiveText("");
                            fragment.refreshDialog.setOnDialogClickListener(new DialogActionListener() {
                                @Override
                                public void onPositiveClick() {
                                    //退出编辑
                                    if (fragment.adapter != null && fragment.adapter.isEditMode()) {
                                        fragment.setEditMode(false);
                                        fragment.selectionManager.clearSongIds();
                                        fragment.selectionManager.clearSongs();
                                    }
                                    fragment.reloadSongs();
                                }

                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onOptionClick(DialogItem dialogItem) {

                                }
                            });
                            fragment.refreshDialog.setAutoDismiss(true);
                        }
                        if (!fragment.refreshDialog.isShowing()) {
                            fragment.refreshDialog.show();
                        }
                    }
                });
            }

            if (FragmentNavigator.getCurrentFragment() instanceof KuQunSonglistFragment) {
                return 3;
            }

            return 1;
        }
    }

    private static class CloudMusicReceiver extends BroadcastReceiver {

        private final WeakReference<KuQunSonglistFragment> fragmentRef;

        public CloudMusicReceiver(KuQunSonglistFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final KuQunSonglistFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            if (!"fxapp.android.intent.action.cloudmusic.success".equals(intent.getAction())) {
                return;
            }

            final String tag = intent.getStringExtra("fxapp.android.intent.action.cloudmusic.success.tag");
            boolean isSuccess = intent.getBooleanExtra("fxapp.android.intent.action.cloudmusic.success.flag", true);
            if (TextUtils.isEmpty(tag)) {
                return;
            }

            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("", "tag = " + tag);
            }

            if (isSuccess) {
                int position = -1;

                try {
                    position = Integer.valueOf(tag);
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }

                if (position < 0 || position >= fragment.adapter.getCount()) {
                    return;
                }
                KGMusicFavWrapper data = fragment.adapter.getItem(position);
                if (data == null) {
                    return;
                }

                fragment.adapter.getItem(position).isFav = true;
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
