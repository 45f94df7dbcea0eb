/*
 * Shows a group's song queue in a ListView, in one of two modes chosen in loadData from
 * KuqunSongManager: a paged normal list fetched through a lazily created PlaylistPresenter, or a
 * DJ request list taken straight from the manager. Row buttons (delete, play, pin) and row taps go
 * to the presenter or the playback service. The presenter answers through the SongQueueView
 * callbacks, which update the adapter and then call refreshView. updateHeader recomputes the title
 * and which header controls show from the mode, the role and canAddSong. bindView must run before
 * loadData, since it creates the adapter and views that loadData and the callbacks use.
 */
package com.zaltatro.android.kuqun.playlist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.Flags;
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.player.bean.SongQueue;
import com.zaltatro.android.kuqun.playlist.adapter.PlaylistMusicAdapter;
import com.zaltatro.android.kuqun.playlist.bean.FavStateChangedEvent;
import com.zaltatro.android.kuqun.playlist.bean.PlaylistState;
import com.zaltatro.android.kuqun.playlist.bean.QueueUpdateEvent;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.playlist.presenter.IQueuePresenter;
import com.zaltatro.android.kuqun.playlist.presenter.PlaylistPresenter;
import com.zaltatro.android.kuqun.songlist.KuQunSonglistFragment;
import com.zaltatro.android.kuqun.songlist.protocol.SongEditProtocol;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.util.ArrayList;
import java.util.List;

public class QueueLayout extends KuqunSongLayout implements SongQueueView {

    /**
     * 0 before loadData runs, 1 for the normal paged list, 2 for DJ mode; only the value 1 counts
     * as normal mode.
     */
    private int mode;

    /**
     * Only the progress bar inside the inflated footer, so hiding it leaves the footer row itself
     * in the list.
     */
    private View footerView; // 底部刷新更多footer

    protected PlaylistMusicAdapter adapter;

    private IQueuePresenter presenter;

    /**
     * Set by onStateChanged and by the Flags event; it only sets the alpha of the "点歌" action text
     * in updateHeader.
     */
    private boolean canAddSong; // 该用户是否能点歌

    /**
     * Used only as the denominator in the DJ-mode header count, for example "(3/10)".
     */
    private final int maxSize = 10;

    private TextView playingTitleView;
    private TextView memberButton;
    private TextView addSongButton;
    private KuqunTransTextView actionText;
    private View divider;
    private KuqunCommonPageView emptyView;

    public QueueLayout(Context context) {
        super(context);
    }

    public QueueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QueueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.kuqun_playlist_layout, null);
    }

    @Override
    public void bindView(Context context, View view) {
        // Looks up the header, list and empty views; every later handler assumes these lookups
        // succeeded.
        playingTitleView = (TextView) view.findViewById(R.id.kuqun_playlist_title);
        memberButton = (TextView) view.findViewById(R.id.kuqun_playlist_member);
        addSongButton = (TextView) view.findViewById(R.id.kuqun_playlist_add);
        actionText = (KuqunTransTextView) view.findViewById(R.id.kuqun_playlist_action);
        divider = view.findViewById(R.id.kuqun_playlist_divider);
        emptyView = (KuqunCommonPageView) view.findViewById(R.id.kuqun_recent_play_list_empty_view);
        listView = (ListView) view.findViewById(android.R.id.list);
        // The adapter starts with the currently playing song info and routes row button clicks
        // back to this layout's onClick.
        adapter = new PlaylistMusicAdapter(getContext(), PlaybackServiceUtil.getPlayingSongInfo(), player, this);
        // The selected position holds a group id here, as set by onPositionChanged.
        adapter.setGroupId(getSelectedPosition());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        actionText.applyStyleColor(R.color.kuqun_playlist_title_color);
        memberButton.setOnClickListener(this);
        addSongButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
        emptyView.setRetryListener(this);
        emptyView.setFailureViewColor(Color.WHITE);
        emptyView.setTextColor(Color.WHITE);
        emptyView.setLoadingTextColor(Color.WHITE);
        // The empty view starts in loading state until loadData or a presenter callback replaces
        // it.
        emptyView.showLoading();
        emptyView.setEmptyText("空空如也");

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("QueueLayout",
                            "onScroll --- firstVisibleItem = " + firstVisibleItem + ", visibleItemCount = " +
                                    visibleItemCount + ", totalItemCount = " + totalItemCount);
                }
                // 判断是否拉动到最后一个item
                if (isNormalMode() && (firstVisibleItem + visibleItemCount > totalItemCount - 2)) {
                    // Ensures the presenter exists before the null check below.
                    getPresenter();
                    // 判断是否在刷新，或者是否已经完成总的数据加载
                    if (null != presenter && !presenter.isLoading() && !presenter.isAtEnd() && NetMusicNetworkChecker
                            .isNetworkAvailable(getContext())) {
                        // The footer spinner stays up until refreshView or a null, non-error
                        // onSongListLoaded hides it.
                        setFooterVisible(true);
                        // Requests 20 more songs; false marks this as a follow-up page, unlike the
                        // first-page request in loadData.
                        presenter.loadPlaylist(getSourceType(), 20, false);
                    }
                }
            }
        });

        // 底部刷新更多footer
        View temp = LayoutInflater.from(this.context).inflate(R.layout.kuqun_more_loading_btn, null);
        footerView = temp.findViewById(R.id.loadMorePbar);
        TextView moreTextView = (TextView) temp.findViewById(R.id.loadMoreTextView);
        moreTextView.setTextColor(Color.WHITE);
        setFooterVisible(false);
        // The guard keeps a repeated bindView from stacking a second footer; false makes the
        // footer row unselectable.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(temp, null, false);
        }
    }

    @Override
    public void onPositionChanged(int groupId) {
        // Stores the group id in the selected position, which the role checks and
        // adapter.setGroupId read later.
        setSelectedPosition(groupId);
        if (adapter != null) {
            adapter.setGroupId(groupId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the list when the adapter has any rows and the empty image otherwise, then hides the
     * load-more spinner.
     */
    public void refreshView() {
        updateHeader();
        if (adapter != null && adapter.getCount() > 0) { // 有歌曲
            listView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        } else {
            listView.setVisibility(GONE);
            emptyView.showEmptyWithImage();
        }

        setFooterVisible(false);
        requestLayout();
    }

    @Override
    public void loadData() {
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("QueueLayout",
                    "initSongData --- isKuqunDJMode = " + KuqunSongManager.getInstance().isDjMode());

        // DJ mode shows the manager's wrapper array at once and never pages, so the scroll
        // listener and onSongListLoaded ignore it.
        if (KuqunSongManager.getInstance().isDjMode()) {
            mode = 2;
            setSongArray(KuqunSongManager.getInstance().getWrapperArray(), 0);
        } else {
            mode = 1;
            // In normal mode, songs already cached in the manager are shown without a network
            // request.
            List<KGMusicFavWrapper> lists = KuqunSongManager.getInstance().getAllWrappers();
            if (ListUtils.isNotEmpty(lists)) {
                setSongList(lists, 0);
            } else {
                if (adapter != null) {
                    // With nothing cached, the old rows are cleared, the loading view is shown and
                    // the first page of 20 is requested; true marks it as the first request.
                    adapter.clearData();
                }
                setSongList((List<KGMusicFavWrapper>) null, 0);
                emptyView.showLoadingView();
                getPresenter().loadPlaylist(getSourceType(), 20, true);
            }
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        // A successful cloud-music broadcast carries the song hash in the tag extra and the new
        // favourite flag; a missing flag counts as favourited.
        if ("fxapp.android.intent.action.cloudmusic.success".equals(intent.getAction())) {
            updateFavState(intent.getStringExtra("fxapp.android.intent.action.cloudmusic.success.tag"),
                    intent.getBooleanExtra("fxapp.android.intent.action.cloudmusic.success.flag", true));
        }
    }

    @Override
    public void addSelectedToPlaylist() {
        // Passes the adapter's whole data list to the presenter's cache and does nothing when that
        // list is empty.
        ArrayList<KGMusicFavWrapper> favs = adapter.getDataList();
        if (!ListUtils.isNotEmpty(favs)) return;
        getPresenter().cacheSongs(favs);
    }

    @Override
    public void onStateChanged(boolean canAddSong) {
        this.canAddSong = canAddSong;
    }

    @Override
    public void onSongListLoaded(List<KGMusicFavWrapper> data, boolean isError) {
        // Results are dropped outside normal mode, since DJ mode never requests pages.
        if (!isNormalMode()) {
            return;
        }

        if (data == null) {
            // A null list with an error shows the failure view. A null list without an error means
            // there is nothing more to load, so only the spinner is hidden.
            if (isError) {
                emptyView.showFailure();
            } else {
                // 刚刚加载到全部数据
                setFooterVisible(false);
            }
        } else {
            // Replaces the adapter data with the list given and resets the selected row to 0.
            setSongList(data, 0);
        }
    }

    @Override
    public void onDeleteSongResult(SongEditProtocol.EditResult editResult, boolean success, SongQueue songQueue) {
        // Closes the dialog opened in deleteSong, before the adapter check so it closes even after
        // destroy.
        delegate.dismissProgressDialog();
        if (adapter == null) return;
        // Status 1 is success. The rows are replaced from songQueue only when success is also
        // true; otherwise just the toast is shown.
        if (editResult != null && editResult.status == 1) {// 成功
            if (success) {
                adapter.setData(songQueue.songList);
                adapter.notifyDataSetChanged();
            }
            ToastUtils.showMessage(context, "删除成功");
        } else {
            // Error code 6 with a non-empty message shows that message; any other failure shows a
            // generic text.
            if (editResult != null && editResult.errorCode == 6 && !TextUtils.isEmpty(editResult.errorMessage)) {
                ToastUtils.showMessage(context, editResult.errorMessage);
            } else {
                ToastUtils.showMessage(context, "删除失败");
            }
        }

        refreshView();
    }

    @Override
    public void onSetTopResult(SongEditProtocol.EditResult editResult) {
        // Closes the dialog opened in pinSong; the status and error-code handling matches
        // onDeleteSongResult, but toasts go through the delegate.
        delegate.dismissProgressDialog();
        if (editResult != null && editResult.status == 1) {// 成功
            delegate.showToast("置顶成功");
        } else {
            if (editResult != null && editResult.errorCode == 6 && !TextUtils.isEmpty(editResult.errorMessage)) {
                delegate.showToast(editResult.errorMessage);
            } else {
                delegate.showToast("暂无法置顶，请重试");
            }
        }
    }

    @Override
    public void notifySongChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Blocks a second click on the same view within 500 ms.
        ClickUtils.preventDoubleClick(v, 500L);

        // Statistics are sent before the action runs, including for clicks that a later check
        // rejects.
        reportClick(v.getId());

        if (v.getId() == R.id.kuqun_playlist_action) {
            Object tag = v.getTag();
            // The tag comes from updateHeader: 2 when the action text reads "点歌", 1 when it reads
            // "添加歌曲".
            if (tag != null && tag instanceof Integer) {
                int state = (Integer) tag;
                if (state == 2) {
                    postSongEvent();
                } else if (state == 1) {// 选歌
                    BiTraceSender.sendBiEvent(
                            new IndexedEvent(getContext(), StatisticsKeys.SELECT_SONG_BUTTON, "选歌打碟按钮"));
                    KuqunNavigationUtils.openSelectSongForDj(delegate, getSourceType(), getSelectedPosition());
                }
            }
        }
        // Row buttons carry their row position as an Integer tag, which the row handlers use to
        // index into the adapter.
        if (v.getId() == R.id.kuqun_playlist_item_btn_delete) {
            deleteSong((Integer) v.getTag());
        } else if (v.getId() == R.id.kuqun_playlist_item_btn_play) {
            playSong((Integer) v.getTag());
        } else if (v.getId() == R.id.kuqun_playlist_item_btn_top) {
            pinSong((Integer) v.getTag());
        } else if (v.getId() == R.id.kuqun_playlist_member) {// 成员设置
            KuQunRoles role = KuQunGroupMembersManager.getInstance().getRoleInfo();
            KunQunChatGroupInfo chatGroupInfo = GroupStatusManager.getInstance().getGroupInfo();
            KuqunNavigationUtils.openMemberSettings(delegate, chatGroupInfo, role);
        } else if (v.getId() == R.id.kuqun_playlist_add) {// 添加歌曲
            // Without a network the add button does nothing and shows no message.
            if (!NetMusicNetworkChecker.isNetworkAvailable(delegate.getHostActivity())) {
                return;
            }
            KuqunNavigationUtils.openSelectSongForDj(delegate, getSourceType(), getSelectedPosition());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is never acted on. The checks that follow run in order and any failing one ends
        // the tap silently: manager role, operation allowed, playability (normal mode only), then
        // network.
        if (adapter != null && ListUtils.isNotEmpty(adapter.getDataList()) && position != 0) {
            // 判断角色
            if (!KuQunRoles.isManager(getSelectedPosition())) return;

            // Only owners and admins are counted; the return above has already stopped everyone
            // else.
            if (KuQunRoles.isOwner(getSelectedPosition()))
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.SWITCH_SONG_OWNER)
                        .setEventName("打碟队列-点歌名切歌-群主").setSourceType(String.valueOf(getSourceType())));
            else if (KuQunRoles.isAdmin(getSelectedPosition()))
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.SWITCH_SONG_ADMIN)
                        .setEventName("打碟队列-点歌名切歌-管理员").setSourceType(String.valueOf(getSourceType())));
            if (!KuqunUtils.isOperationAllowed()) return;

            KGMusicFavWrapper wrapper = adapter.getItem(position);

            if (isNormalMode() && !KuQunSonglistFragment.canPlaySong(getSelectedPosition(), getSourceType(), wrapper))
                return;

            if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) return;

            if (isNormalMode()) {
                // 点击的当前播放歌曲则忽略
                if (TextUtils.isEmpty(wrapper.getHashValue())) return;
                KGMusic music = PlaybackServiceUtil.getCurPlayMusic();
                if (music != null) {
                    String curHash = music.getHashValue();
                    if (!TextUtils.isEmpty(curHash)) {
                        // Tapping the song that is already playing does not restart it.
                        if (curHash.equals(wrapper.getHashValue())) return;
                    }
                }
                PlaybackServiceUtil.playByHash(getSourceType(), wrapper.getHashValue(), null);
            } else {
                // In DJ mode the presenter requests the play with the source type and source id.
                getPresenter().requestPlay(wrapper, getSourceType(), getSourceId());
            }
        }
    }

    @Override
    protected void postSongEvent() {
        // Adds the "我要点歌" statistic on top of whatever the base class posts.
        super.postSongEvent();
        BiTraceSender
                .sendBiEvent(new IndexedEvent(StatisticsKeys.WANT_SONG).setEventName("我要点歌"));
    }

    private IQueuePresenter getPresenter() {
        if (presenter == null) {
            // Created on first use, so the presenter exists only once a load or row action needs
            // it.
            presenter = new PlaylistPresenter(this, delegate);
        }
        return presenter;
    }

    private boolean isNormalMode() {
        return mode == 1;
    }

    /**
     * Checks the role against the group id stored in the selected position.
     */
    private boolean isGroupAdmin() {
        return KuQunRoles.isManager(getSelectedPosition());
    }

    /**
     * The member button, add button and divider always show opposite to the action text.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            LevelStyleHelper.showViews(new View[]{memberButton, addSongButton, divider});
            actionText.setVisibility(GONE);
        } else {
            LevelStyleHelper.hideViews(new View[]{memberButton, addSongButton, divider});
            actionText.setVisibility(VISIBLE);
        }
    }

    private void updateHeader() {
        if (isNormalMode()) {
            playingTitleView.setText("正在播放：主播所选曲库");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("正在播放：点歌列表 (");
            // Counts the adapter rows, so with 3 queued songs the title ends in "(3/10)".
            sb.append(adapter != null ? adapter.getCount() : 0);
            sb.append("/");
            sb.append(maxSize);
            sb.append(")");
            playingTitleView.setText(sb);
        }

        // 三个区域显示逻辑
        if (!isGroupAdmin() && !YSChannelManager.instance.isSelfGroupStatusEnabled()) {
            setControlsVisible(false);
            actionText.setText("点歌");
            actionText.setTag(2);
            actionText.setAlphaActive(canAddSong);
        } else {
            if (isNormalMode()) {
                if (isGroupAdmin()) {
                    setControlsVisible(true);
                } else { // 群成员
                    View[] views = {memberButton, actionText, divider};
                    LevelStyleHelper.hideViews(views);

                    addSongButton.setVisibility(VISIBLE);
                }
            } else {
                // In DJ mode, those who pass the check above get an enabled "添加歌曲" action tagged
                // 1, which opens song selection.
                setControlsVisible(false);
                actionText.setAlphaActive(true);
                actionText.setEnabled(true);
                actionText.setText("添加歌曲");
                actionText.setTag(1);
            }
        }
    }

    private void setFooterVisible(boolean visible) {
        if (footerView != null)
            footerView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setSongArray(KGMusicFavWrapper[] data, int position) {
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("QueueLayout", "setData --- data:" + (data != null ? data.length : null));
        if (adapter != null) {
            // Simple mode follows the current mode, so the adapter's row layout changes whenever
            // loadData switches modes.
            adapter.setSimpleMode(isNormalMode());
            adapter.setData(data);
            // Resets the selection to the given position; pinSong later reads it as the current
            // song.
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
        refreshView();
    }

    private void setSongList(List<KGMusicFavWrapper> dataList, int position) {
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("QueueLayout", "setDataList --- data:" + (dataList != null ? dataList.size() : null));
        if (adapter != null) {
            adapter.setSimpleMode(isNormalMode());
            adapter.setData(dataList);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
        refreshView();
    }

    private void deleteSong(int position) {
        // Both checks return before the dialog opens, so a rejected delete shows nothing.
        if (!KuqunUtils.isOperationAllowed()) return;

        // 判断网络状态
        if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) return;

        BiTraceSender
                .sendBiEvent(new IndexedEvent(StatisticsKeys.DELETE_DAJI_SONG).setEventName("删除打碟歌曲"));

        // onDeleteSongResult closes this dialog once the presenter reports back.
        delegate.showProgressDialog(); // 显示对话框
        getPresenter().refreshSongs(getSourceType(), adapter.getItem(position));
    }

    /**
     * The play button's handler favourites the row through the presenter. While isDorvatiaApp is
     * true, it only shows a toast.
     */
    private void playSong(int position) {
        if (AppRuntime.isDorvatiaApp()) {
            KuqunFacade.showToast((Activity) null, (CharSequence) "暂不支持该功能");
            return;
        }

        if (adapter != null && ListUtils.isNotEmpty(adapter.getDataList())) {
            // 判断网络状态
            if (!NetMusicNetworkChecker.isNetworkAvailable(getContext())) {
                return;
            }

            // Out-of-range positions are ignored, as are wrappers without a music object.
            if (position >= 0 && position < adapter.getCount()) {
                KGMusicFavWrapper wrapper = adapter.getItem(position);

                if (wrapper != null && wrapper.kgMusic != null) {
                    getPresenter().collectSong(wrapper, Initiator.create(delegate.getPagePath()),
                            delegate.getSourcePath());
                }
            }
        }
    }

    private void pinSong(int position) {
        if (!NetMusicNetworkChecker.isNetworkAvailable(delegate.getHostActivity())) return;

        int srcType = getSourceType();
        // A source type of zero or below stops the pin before the dialog opens.
        if (srcType <= 0) return;

        delegate.showProgressDialog();
        // The presenter gets the tapped row and the row at the adapter's selected position;
        // onSetTopResult closes the dialog.
        KGMusicFavWrapper oldSong = adapter.getItem(position);
        KGMusicFavWrapper curSong = adapter.getItem(adapter.getSelectedPosition());
        getPresenter().loadSongPair(srcType, oldSong, curSong);
    }

    // 刷新本地列表收藏状态
    private void updateFavState(String fileHash, boolean isFavorite) {
        // Every wrapper whose hash equals fileHash gets the new flag, so duplicates of one song
        // all change together.
        if (TextUtils.isEmpty(fileHash) || (adapter == null)) return;
        KGMusicFavWrapper[] list = adapter.getItems();
        if (list == null || list.length < 1) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("kuqunlog HistoryLayout", "distributeBroadIntent --- wrapperList:空");
            }
            return;
        }

        for (KGMusicFavWrapper wrapper : list) {
            if (wrapper != null && wrapper.kgMusic != null && wrapper.getHashValue().equals(fileHash)) {
                wrapper.isFav = isFavorite;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Only redraws; the favourite flags themselves are changed elsewhere.
     */
    public void onEventMainThread(FavStateChangedEvent event) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(IntFlagEvent event) {
        if (event == null) {
            return;
        }

        // Type 3 re-applies the title color to the action text and redraws the rows; other types
        // are ignored.
        if (event.type == 3) {
            actionText.applyStyleColor(R.color.kuqun_playlist_title_color);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(TimedValue value) {
        // Copies the playback service's current play state into the adapter on every TimedValue
        // event.
        adapter.setPlayState(PlaybackServiceUtil.getPlayState());
    }

    public void onEventMainThread(Flags falgs) {
        // Either a visible flag or enabled group status allows song requests; the header is
        // rebuilt 100 ms later, not right away.
        canAddSong = falgs.visible || YSChannelManager.instance.isGroupStatusEnabled();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateHeader();
            }
        }, 100L);
    }

    public void onEventMainThread(QueueUpdateEvent event) {
        if (event == null) return;
        // Only a clear-queue update reloads; loadData then chooses the mode again and refills the
        // list.
        if (event.clearQueue) {
            loadData();
        }
    }

    public void onEventMainThread(PlaylistState event) {
        // Skipped in DJ mode; otherwise the event's playlist name and clear-queue flag are passed
        // to updateFavState as the hash and the favourite flag.
        if (event == null || event.isDjModeFlag()) return;
        updateFavState(event.getPlaylistName(), event.isClearQueue());
    }

    @Override
    public void destroy() {
        // Detaches this layout from its views and adapter, then drops the adapter so the handlers
        // that check for a null adapter stop doing work.
        memberButton.setOnClickListener(null);
        addSongButton.setOnClickListener(null);
        actionText.setOnClickListener(null);
        emptyView.setOnClickListener(null);

        adapter.setClickListener((View.OnClickListener) null);
        adapter = null;

        // The presenter is unsubscribed only if it was ever created, and before the base class
        // tears down.
        if (presenter != null) {
            presenter.unsubscribe();
        }

        super.destroy();
    }

    private void reportClick(int id) {
        // The source type goes with each event as a string.
        String actionTag = String.valueOf(getSourceType());
        if (id == R.id.kuqun_playlist_action) {// 我要点歌/添加歌曲按钮
            // Owner and admin get separate statistics keys; other roles send nothing, except for
            // the play button, whose favourite statistic is sent for every role.
            if (KuQunRoles.isOwner(getSelectedPosition()))
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.ADD_SONG_OWNER)
                        .setEventName("打碟队列-右上角加歌-群主").setSourceType(actionTag));
            else if (KuQunRoles.isAdmin(getSelectedPosition()))
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.ADD_SONG_ADMIN)
                        .setEventName("打碟队列-右上角加歌-管理员").setSourceType(actionTag));
        } else if (id == R.id.kuqun_playlist_item_btn_delete) {// 删除
            if (KuQunRoles.isOwner(getSelectedPosition()))
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.DELETE_OWNER)
                        .setEventName("打碟队列-删除-群主").setSourceType(actionTag));
            else if (KuQunRoles.isAdmin(getSelectedPosition()))
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.DELETE_ADMIN)
                        .setEventName("打碟队列-删除-管理员").setSourceType(actionTag));
        } else if (id == R.id.kuqun_playlist_item_btn_play) {// 收藏
            BiTraceSender.sendBiEvent(
                    new IndexedEvent(StatisticsKeys.FAVORITE).setEventName("打碟队列-收藏").setSourceType(actionTag));
        } else if (id == R.id.kuqun_playlist_item_btn_top) {// 置顶
            if (KuQunRoles.isOwner(getSelectedPosition()))
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.PIN_OWNER)
                        .setEventName("打碟队列-置顶-群主").setSourceType(actionTag));
            else if (KuQunRoles.isAdmin(getSelectedPosition()))
                BiTraceSender.sendBiEvent(new IndexedEvent(StatisticsKeys.PIN_ADMIN)
                        .setEventName("打碟队列-置顶-管理员").setSourceType(actionTag));
        }
    }
}
