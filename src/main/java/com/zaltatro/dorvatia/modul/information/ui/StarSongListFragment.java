/*
 * Shows a paged list of songs for the kugouId passed in the arguments. Play, collect and album
 * actions are routed back here from SongListAdapter. The inner SongListLoader fetches pages of 20
 * from StarSongListProtocol into the songs list that the adapter also holds, and a loading flag
 * stops overlapping requests. Loads start when the view is created, when the list end is reached,
 * and after user-status or blacklist events. With the new-user block feature on, the first load
 * waits for a relation check, and a blocked relation hides the list behind a tip. Playing a song
 * posts a room-silence event, which is undone when playback stops or the fragment is destroyed.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.view.BlackListTipsLayout;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.FxSong;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.report.helper.PlayReporter;
import com.zaltatro.dorvatia.allinone.watch.report.helper.ReportHelper;
import com.zaltatro.dorvatia.allinone.watch.report.helper.ReportSongParams;
import com.zaltatro.dorvatia.allinone.watch.user.UserInfoStaticsUtil;
import com.zaltatro.dorvatia.common.helper.SongDownloadHelper;
import com.zaltatro.dorvatia.common.helper.star.StarInfo;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.me.StarSongListProtocol;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.album.entity.AlbumDetailEntity;
import com.zaltatro.dorvatia.modul.information.adapter.SongItemHolder;
import com.zaltatro.dorvatia.modul.me.entity.MySongListEntity;
import com.zaltatro.dorvatia.modul.me.ui.SongListAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongCollectManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 117717593)
public class StarSongListFragment extends BaseFragment implements SongItemHolder.PlayStateListener,
        SongListAdapter.AlbumListener, SongListAdapter.CollectListener, SongListAdapter.PlayListener {
    public static String TAG = "StarSongListFragment";

    /**
     * The keys written here are the ones readArguments reads back, so both places must change
     * together.
     */
    public static Bundle newArguments(long kugouId, long userId, int roomId,
                                      String nickname, String logo, boolean isFromLiveRoom) {
        Bundle arguments = new Bundle();
        arguments.putLong("KEY_KUGOU_ID", kugouId);
        arguments.putLong("KEY_USER_ID", userId);
        arguments.putInt("KEY_ROOM_ID", roomId);
        arguments.putString("KEY_NICKNAME", nickname);
        arguments.putString("KEY_LOGO", logo);
        arguments.putBoolean("KEY_IS_FROM_LIVEROOM", isFromLiveRoom);
        return arguments;
    }

    private SongListLoader pager;
    private SongListAdapter songAdapter;
    private List<FxSong> songs = new ArrayList<>();
    private boolean loading;
    private RecyclerView recyclerView;
    /**
     * -1 marks a missing argument. A kugouId of 0 or less stops both the relation check and every
     * page request.
     */
    private int roomId = -1;
    private long userId = -1;
    private long kugouId = -1;
    private String nickname = "";
    private String logoUrl = "";
    private boolean silenced = false; // 是否已经静音请求
    private AlbumHelper albumHelper; // 专辑工具类
    private PlayReporter reportTimer; // 播放时间过半上报的定时工具
    private SongCollectManager songSheetManager = SongCollectManager.getInstance();
    private boolean fromLiveRoom;
    private boolean isBlacklisted = false;//是否被黑名单，默认是关闭
    /**
     * Set only from RelationHelper.isBlockedByOther in checkBlacklist. A BlackStateEvent leaves it
     * unchanged.
     */
    private boolean isBlockingMe = false;
    private BlackListTipsLayout blackListTips;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        Bundle extras = getArguments();
        if (extras != null) {
            roomId = extras.getInt("KEY_ROOM_ID", -1);
            userId = extras.getLong("KEY_USER_ID", -1);
            kugouId = extras.getLong("KEY_KUGOU_ID", -1);
            // Bundle.getString with no default returns null for a missing key, which replaces the
            // initial empty string.
            nickname = extras.getString("KEY_NICKNAME");
            logoUrl = extras.getString("KEY_LOGO");
            fromLiveRoom = extras.getBoolean("KEY_IS_FROM_LIVEROOM", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.star_song_list_fragment, null);
        // initHeader must run first, because it creates the pager that is read a few lines below
        // for the RecyclerView.
        initHeader(view);
        albumHelper = new AlbumHelper(getActivity());
        // The adapter gets the same songs list that SongListLoader clears and fills, so
        // notifyDataSetChanged after a load shows the new rows.
        songAdapter = new SongListAdapter(getActivity(), songs, 3, fromLiveRoom);
        songAdapter.setPlayListener(this);
        songAdapter.setCollectListener(this);
        songAdapter.setKugouId(kugouId);
        songAdapter.setStarInfo(new StarInfo(kugouId, userId, roomId, nickname, logoUrl), fromLiveRoom);
        songAdapter.setAlbumListener(this);
        songAdapter.setPlayStateListener(this);
        recyclerView = ((RecyclerView) pager.getListView());
        FixLinearLayoutManager lm = new FixLinearLayoutManager(getActivity());
        lm.setDebugTag("StarSongListFragment");
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(songAdapter);

        // With the feature on, the first load is left to checkBlacklist. Otherwise the list loads
        // at once.
        if (FAConstant.isNewUserBlockEnabled()) {
            //blacklist
            blackListTips = (BlackListTipsLayout) view.findViewById(ResourceIds.ViewIds.black_list_tips);

            if (NightModeManager.getInstance().isNightMode() && fromLiveRoom) {
                blackListTips.setBackgroundResource(ResourceIds.ResourceConfig.night_background);
                blackListTips.setTextColorRes(ResourceIds.ResourceConfig.white);
            } else {
                blackListTips.setBackgroundResource(ResourceIds.ResourceConfig.white);
                blackListTips.setTextColorRes(ResourceIds.ResourceConfig.text_primary);
            }

            // The flags are fields, so a recreated view starts from the last known relation. On
            // the first creation both are false, which shows the list and hides the tip.
            if (recyclerView != null) {
                recyclerView.setVisibility(isBlacklisted || isBlockingMe ? View.GONE : View.VISIBLE);
            }
            if (blackListTips != null) {
                blackListTips.setVisibility(isBlacklisted || isBlockingMe ? View.VISIBLE : View.GONE);
                // The tip shows the blacklist type whenever the viewer's own block is set.
                // Otherwise it shows the blocked type.
                blackListTips.setTipsType(isBlacklisted ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
            }
            //检测是否在叭黑名单中
            checkBlacklist();
        } else {
            pager.refresh(true);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // The next page is asked for once the last item is visible. For example, with
                    // 20 rows a last visible position of 19 meets 19 >= 19. Scroll callbacks can
                    // repeat this call many times, and requestPage ignores calls while loading is
                    // true.
                    if (lastVisibleItem >= totalItemCount - 1) {
                        if (pager.hasMore()) {
                            pager.loadNextPage(true);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        return view;
    }

    private void checkBlacklist() {
        // Without a valid id neither the relation nor the list is requested, so the page stays
        // unloaded.
        if (kugouId <= 0) return;
        BlacklistRequest.getBlackRelation(kugouId, new ObjectCallback<NewRelationEntity>() {
            @Override
            public void onSuccess(NewRelationEntity result) {
                onRelationLoaded(result);
            }

            public void onRelationLoaded(NewRelationEntity entity) {
                // Returns early when isHostInvalid reports true, so the views and pager of a
                // finished page are not touched.
                if (StarSongListFragment.this.isHostInvalid()) return;
                isBlacklisted = RelationHelper.getInstance().isBlocked(entity);
                isBlockingMe = RelationHelper.getInstance().isBlockedByOther(entity);
                if (isBlacklisted || isBlockingMe) {
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    if (blackListTips != null) {
                        blackListTips.setVisibility(View.VISIBLE);
                        blackListTips.setTipsType(isBlacklisted ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
                    }
                } else {
                    // The list is loaded only when neither block flag is set. Otherwise only the
                    // tip is shown.
                    if (pager != null) {
                        pager.refresh(true);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // On a failed or unreachable relation check the list still loads, and the flags
                // keep their earlier values.
                if (StarSongListFragment.this.isHostInvalid()) return;
                if (pager != null) {
                    pager.refresh(true);
                }
            }

            @Override
            public void onNetworkError() {
                if (StarSongListFragment.this.isHostInvalid()) return;
                if (pager != null) {
                    pager.refresh(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared MusicPlayerManager is released when this page goes away.
        MusicPlayerManager.getInstance().release();
        if (reportTimer != null) {
            reportTimer.release();
        }
        if (albumHelper != null) {
            albumHelper.destroy();
        }
        // Lifts the room silence if a played song never reported a stop, so the room is not left
        // muted.
        if (silenced) {
            EventBus.getDefault().post(new RoomSilentEvent(0, false));
            silenced = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback stops when the tab is hidden, unless background play is on.
        if (!isVisibleToUser && !MusicPlayerManager.getInstance().isBackgroundPlay()) {
            MusicPlayerManager.getInstance().stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!MusicPlayerManager.getInstance().isBackgroundPlay()) {
            MusicPlayerManager.getInstance().stop();
        }
    }

    /**
     * 播放歌曲回调
     *
     * @param song 要播放的歌曲
     */
    @Override
    public void onSongPlay(final FxSong song) {
        // Clicks on a null song, or after the fragment is no longer alive, are ignored.
        if (song != null && isAlive) {
            if (fromLiveRoom) {
                StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_room_dynamicspg_click", "8", StatisticsEvents.getRoomParam());
            }
            UserInfoStaticsUtil.onSongClick();
            reportSongPlay(song);

            // In this mode the confirm dialog offers a download, and reportSongPlay skips its
            // half-time report.
            if (FAConstant.isGuideKgAppPlay()) {
                DialogUtils3.showConfirmDialog(getActivity(), null, getActivity().getResources().getString(ResourceIds.StringIds.play_song_confirm), "允许", "取消", true, true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_user_information_music_tab_song_play_click.getKey());
                        downloadSong(song);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }

            // The room is silenced on every accepted click, whether or not the dialog was shown.
            silenced = true;
            EventBus.getDefault().post(new RoomSilentEvent(1, false));
        }
    }

    @Override
    public void onPlayStopped() {
        // The flag makes sure the un-silence event is posted once for each silence.
        if (silenced) {
            // 取消静音
            EventBus.getDefault().post(new RoomSilentEvent(0, false));
            silenced = false;
        }
        // The no-argument report runs on every stop, even when nothing was silenced.
        ReportHelper.report();
    }


    /**
     * 统计点歌播放量
     */
    private void reportSongPlay(FxSong song) {
        if (song != null && isAlive) {
            ReportSongParams entity = new ReportSongParams();
            entity.songName = song.songName;
            entity.hashValue = song.hashValue;
            entity.source = song.source;
            entity.kugouId = kugouId;
            entity.singerName = song.singerName;
            // The page label is fixed, so every play from this list is reported under the same
            // page.
            entity.page = "anchorProfileMore";
            entity.userKugouId = LiveRoomStateHelper.getRoomStarUserId();
            entity.roomType = LiveRoomStateHelper.getRealRoomId();
            entity.mediaLength = song.mediaLength;

            // 播放开始立即上报
            ReportHelper.report(entity);

            // A second report is scheduled only for player type 0 outside guide mode. The delay is
            // half the duration using integer division, so 240000 gives 120000 and 5 gives 2.
            if (MusicPlayerManager.getInstance().getPlayerType() == 0 && !FAConstant.isGuideKgAppPlay()) {
                // One PlayReporter is created lazily, reused for later plays, and released in
                // onDestroy.
                if (reportTimer == null) {
                    reportTimer = new PlayReporter(getActivity());
                }
                int total = MusicPlayerManager.getInstance().getDuration();
                // 延迟一半的时间再上报一次
                reportTimer.report(entity, total / 2);
            }
        }
    }

    /**
     * 下载歌曲
     */
    private void downloadSong(FxSong song) {
        if (song != null && !TextUtils.isEmpty(song.hashValue)) {
            // A missing singer name is replaced by a fixed label, and the title is built as
            // "singer - song".
            SongDownloadHelper.download(getActivity(), song.hashValue, song.albumId, (TextUtils.isEmpty(song.singerName) ? "未知歌手" : song.singerName) + " - " + song.songName);
        }
    }

    /**
     * 查看专辑
     */
    @Override
    public void onAlbumDetail(AlbumDetailEntity albumEntity) {
        if (!isAlive) {
            return;
        }
        AlbumHelper.AlbumData album = AlbumHelper.AlbumData.from(albumEntity);
        if (albumHelper != null) {
            albumHelper.openWithIds(album, roomId, userId);
        }
    }

    /**
     * 收藏/取消收藏歌曲回调
     *
     * @param song 要收藏的歌曲
     */
    @Override
    public void onSongCollect(FxSong song) {
        // A logged-out user is sent to login and nothing is collected.
        if (!SessionState.isLoggedIn()) {
            DorvatiaRouter.startLogin(getContext());
            return;
        }
        // A song without a positive mixSongId cannot be collected, so a toast explains this
        // instead.
        if (song == null || song.mixSongId <= 0) {
            FxToast.show(getContext(), getContext().getString(ResourceIds.StringIds.song_collect_unavailable), 0, 1);
            return;
        }
        if (fromLiveRoom) {
            StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_room_dynamicspg_click", "9", StatisticsEvents.getRoomParam());
        }
        // A collect value of 0 means the song is not collected, so the click toggles the state.
        // The result comes back through CloudMusicEvent.
        if (song.collect == 0) {
            songSheetManager.collect(song);
        } else {
            songSheetManager.cancelCollect(song);
        }
    }

    /**
     * Only successful results change the list. Songs are matched by hashValue.
     */
    public void onEventMainThread(CloudMusicEvent event) {
        if (event.success) {
            updateCollectState(event.hashValue, event.collect);
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        // Any user status change reloads the list from the first page.
        if (isHostInvalid()) return;
        pager.refresh(true);
    }

    /**
     * 更新歌曲收藏状态
     *
     * @param hashValue 要更新的歌曲
     * @param isCollect 收藏状态
     */
    public void updateCollectState(String hashValue, boolean isCollect) {
        if (songs != null && !TextUtils.isEmpty(hashValue)) {
            for (FxSong song : songs) {
                // Every song with the same hash is updated, so duplicates stay in step. The whole
                // list is then redrawn.
                if (hashValue.equals(song.hashValue)) {
                    song.collect = isCollect ? 1 : 0;
                }
            }
            songAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(BlackStateEvent event) {
        if (isHostInvalid()) return;
        if (event == null || !FAConstant.isNewUserBlockEnabled()) return;

        // Events are ignored when the page's kugouId equals SessionState.getUserId().
        if (kugouId == SessionState.getUserId()) {
            return;
        }
        // Only the blacklist flag comes from the event; isBlockingMe keeps the value from
        // checkBlacklist, and the tip type follows the blacklist flag.
        isBlacklisted = event.blacklisted;

        if (recyclerView != null) {
            recyclerView.setVisibility(isBlacklisted || isBlockingMe ? View.GONE : View.VISIBLE);
        }
        if (blackListTips != null) {
            blackListTips.setVisibility(isBlacklisted || isBlockingMe ? View.VISIBLE : View.GONE);
            blackListTips.setTipsType(isBlacklisted ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
        }
        // Once both flags are clear, for example after the viewer lifts the blacklist, the list
        // reloads from the first page.
        if (!isBlacklisted && !isBlockingMe) {
            if (pager != null) {
                pager.refresh(true);
            }
        }
    }

    /**
     * Creates the pager and binds it to the layout. The content view and the list view share one
     * id.
     */
    private void initHeader(View root) {
        pager = new SongListLoader(getActivity());
        pager.setContentViewId(ResourceIds.ViewIds.song_list);
        pager.setListViewId(ResourceIds.ViewIds.song_list);
        pager.attachView(root);

        // Inside a live room the state icons are cleared with 0, a custom empty text is set and
        // pull-to-refresh is turned off. Otherwise two header views are centred vertically.
        if (fromLiveRoom) {
            pager.getStateView().setEmptyIcon(0);
            pager.getStateView().setErrorIcon(0);
            pager.getStateView().setNetworkErrorIcon(0);
            pager.getStateView().setLoadingIcon(0);
            pager.getStateView().setEmptyText(DorvatiaRouter.getAppContext().getText(ResourceIds.StringIds.star_song_list_empty));
            pager.setPullRefreshEnabled(false);
        } else {
            View tabSongView = root.findViewById(ResourceIds.ViewIds.tab_song);
            if (tabSongView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) tabSongView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            View summaryView = root.findViewById(ResourceIds.ViewIds.summary);
            if (summaryView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) summaryView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
        }
    }


    private class SongListLoader extends ListPageBase {

        public SongListLoader(Activity activity) {
            // 20 is the page size that request.getPageSize() later passes to the protocol.
            super(activity, 20);
        }

        @Override
        protected boolean isDataEmpty() {
            // Emptiness is judged from the songs list that the adapter shows.
            return songs.isEmpty();
        }

        @Override
        protected void requestPage(final PageRequest request) {
            // Returns before loading is set, so an invalid id never leaves the flag stuck.
            if (kugouId <= 0) {
                return;
            }

            // Drops a request while another one is still pending. Every callback that passes the
            // host check clears the flag again.
            if (loading) {
                return;
            }

            loading = true;

            (new StarSongListProtocol(pager.getActivity())).request(kugouId, request.getPage(), request.getPageSize(), false, new EntityCallback<MySongListEntity>() {
                @Override
                public void onSuccess(MySongListEntity result) {
                    handleSongList(result);
                }

                public void handleSongList(MySongListEntity entity) {
                    if (SongListLoader.this.isHostInvalid()) {
                        return;
                    }
                    int total = 0;
                    // A null or empty response keeps the current rows and reports a total of 0.
                    if (entity != null && entity.list != null && !entity.list.isEmpty()) {
                        total = entity.total;
                        // A refresh clears the old rows and stops playback before the first page
                        // is added.
                        if (request.isRefresh()) {
                            songs.clear();
                            MusicPlayerManager.getInstance().stop();
                        }

                        for (FxSong song : entity.list) {
                            // contains relies on FxSong equality, so songs repeated across page
                            // boundaries are added only once.
                            if (!songs.contains(song)) {
                                songs.add(song);
                            }
                        }

                        // 展示星曲
                        songAdapter.notifyDataSetChanged();
                    }

                    SongListLoader.this.onLoadSuccess(total, false, System.currentTimeMillis());
                    // The flag is cleared only after onLoadSuccess, so a load started from inside
                    // that call is still turned away.
                    loading = false;
                }

                @Override
                public void onNetworkError() {
                    if (SongListLoader.this.isHostInvalid()) {
                        return;
                    }
                    loading = false;
                    SongListLoader.this.showNetworkError();
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (SongListLoader.this.isHostInvalid()) {
                        return;
                    }
                    loading = false;
                    SongListLoader.this.onLoadFail(false, errorCode, errorMessage);
                }

            });
        }
    }
}
