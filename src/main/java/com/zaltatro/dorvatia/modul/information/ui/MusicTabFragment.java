/*
 * Shows a user's music works (songs, albums, MVs, live MVs, song sheets and radio) in one
 * RecyclerView tab and routes each click to playback, dialogs or other screens. onCreate builds
 * the adapter, MusicDataController, album helpers and all click listeners; onViewCreated binds
 * views and then either checks the blacklist relation first or calls refreshData directly.
 * refreshData asks MusicDataController to load, and its onResult/onError callbacks fill
 * MusicAdapter and switch LoadingStatusHelper between loading, empty and content states. Song
 * playback runs through the MusicPlayerManager singleton, with RoomSilentEvent posts around it,
 * while the onEventMainThread handlers react to silent mode, blacklist, refresh and collect
 * events. The needsRefresh, lastRefreshTime and loadFailed fields link the loading animation, the
 * one-minute refresh throttle and the retry click.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoCoverTask;
import com.zaltatro.dorvatia.allinone.common.network.http.ConfigKeys;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogClickListener;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.view.BlackListTipsLayout;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.main.album.AlbumSdk;
import com.zaltatro.dorvatia.allinone.sdk.main.mv.entity.LiveMvInfo;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.FxSong;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.MusicPlayerManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomDialogHost;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioEntity;
import com.zaltatro.dorvatia.allinone.watch.report.helper.PlayReporter;
import com.zaltatro.dorvatia.allinone.watch.report.helper.ReportHelper;
import com.zaltatro.dorvatia.allinone.watch.report.helper.ReportSongParams;
import com.zaltatro.dorvatia.allinone.watch.report.helper.ReportTracker;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongStatistics2;
import com.zaltatro.dorvatia.allinone.watch.user.UserInfoStaticsUtil;
import com.zaltatro.dorvatia.common.helper.DownloadHelper;
import com.zaltatro.dorvatia.common.helper.SongHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.core.modul.songsheet.pop.BubbleDialog;
import com.zaltatro.dorvatia.core.modul.songsheet.pop.BubbleLayout;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.album.entity.AlbumDetailEntity;
import com.zaltatro.dorvatia.modul.information.adapter.MusicAdapter;
import com.zaltatro.dorvatia.modul.information.music.MusicDataController;
import com.zaltatro.dorvatia.modul.information.entity.AlbumItemEntity;
import com.zaltatro.dorvatia.modul.information.entity.FxMusicItemEntity;
import com.zaltatro.dorvatia.modul.information.entity.SongSheetEntity;
import com.zaltatro.dorvatia.modul.information.event.MusicRefreshEvent;
import com.zaltatro.dorvatia.modul.me.entity.SongSourceEntity;
import com.zaltatro.dorvatia.modul.me.ui.MyWorksActivity;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongCollectManager;
import com.zaltatro.dorvatia.res.R;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.opus.ui.MvListActivity;
import com.zaltatro.dorvatia.shortvideo.opus.ui.SongSheetListActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SongHelper.Listener so album details come back through onAlbumDetail, and
 * MusicDataController.DataCallback so loads finish in onResult or onError.
 */
@PageInfoAnnotation(id = 124696438)
public class MusicTabFragment extends BaseUserInfoTabFragment implements SongHelper.Listener,
        MusicDataController.DataCallback<FxMusicItemEntity> {

    /**
     * Shared singleton that onCollectClick uses to collect or cancel collecting a song.
     */
    private SongCollectManager songSheetManager = SongCollectManager.getInstance();
    /**
     * Set by onSongPlay and cleared by onStopPlay; onPause and setTabSelected(false) only touch
     * the player while it is true.
     */
    private boolean isPlayingMusic = false;

    /**
     * Mirrors the latest RoomSilentEvent of type 6; while true, onResult leaves the current
     * playback running instead of stopping it.
     */
    boolean silentMode;

    private RecyclerView recyclerView;
    private BlackListTipsLayout blackListTips;
    /**
     * True when RelationHelper reports that this viewer has blacklisted the profile owner;
     * together with isBlockedBy it hides the list and shows the tips view.
     */
    private boolean isBlocked = false;
    /**
     * True when RelationHelper reports that the profile owner blocks this viewer. BlackStateEvent
     * never changes it, so only a fresh fetchRelation updates it.
     */
    private boolean isBlockedBy = false;
    private LoadingStatusHelper loadingHelper;
    private MusicAdapter musicAdapter;
    private MusicDataController dataPresenter;
    /**
     * Opens album details; its selection listener forwards the chosen album params to
     * albumPlayController.
     */
    private AlbumHelper albumDialog;
    private LiveRoomDialogHost albumPlayController;
    private PlayReporter playReporter;
    private boolean isSelfPage;
    private boolean needBottomPadding;
    private com.zaltatro.dorvatia.allinone.watch.playermanager.GiftController pendingTask;
    private SongHelper musicHelper;
    /**
     * Wall-clock time of the last loadData call, read by the one-minute throttle in refreshData.
     */
    private long lastRefreshTime;
    /**
     * True while a load is pending. updateLoadingView only animates while it is set, and onResult,
     * onError and setPageVisible clear it.
     */
    private boolean needsRefresh = true;
    /**
     * Set by onError when nothing is shown. It makes the more/retry click reload instead of
     * opening MyWorksActivity on the user's own page, and every refreshData call resets it.
     */
    private boolean loadFailed;
    /**
     * Records that this tab posted a RoomSilentEvent(1, false) for playback, so onDestroy posts
     * the matching RoomSilentEvent(0, false).
     */
    private boolean roomSilenced = false;
    /**
     * Limits the song sheet show statistic to one report per tab selection; setTabSelected(false)
     * resets it.
     */
    private boolean songSheetShown;

    private ScreenFoldListener screenFoldListener;
    private boolean isFoldable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both flags come from the host's arguments; without arguments needBottomPadding keeps
            // its default of false.
            isSelfPage = getArguments().getBoolean("EXTRA_IS_IN_MAIN_ME", false);
            needBottomPadding = getArguments().getBoolean("KEY_USER_INFO_TAB_BOTTOM_PADDING", false);
        } else {
            isSelfPage = false;
        }
        // Fold support is read once here; it decides the adapter's foldable mode and whether a
        // fold listener is registered below.
        isFoldable = FoldableChecker.isFoldSupported();
        albumDialog = new AlbumHelper(hostActivity);
        albumDialog.setOnAlbumSelectedListener(new AlbumHelper.OnAlbumSelectedListener() {
            @Override
            public void onAlbumSelected(AlbumSdk.AlbumParams newPage) {

                // The album params get the profile owner's ids before opening, so the dialog plays
                // that user's album.
                if (newPage != null && albumPlayController != null) {
                    UserProfile user = userInfo;
                    if (user != null) {
                        newPage.kugouId = user.getKugouId();
                        newPage.userId = user.getUserId();
                    }

                    albumPlayController.openAlbum(newPage);
                }
            }

        });
        albumPlayController = new LiveRoomDialogHost(hostActivity, false, false);

        loadingHelper = new LoadingStatusHelper(hostActivity);
        // Uses the same number as this class's PageInfoAnnotation id.
        loadingHelper.setLoadingProgress(124696438);
        // On the user's own page the empty text ends with a coloured action span; the more click
        // listener bound in initLoadingView then handles the tap.
        if (isSelfPage) {
            SpannableTextBuilder.SpannableBuilder builder = SpannableTextBuilder.create("还没有音乐作品 ");
            builder.append("更多操作").setColor(getResources().getColor(R.color.music_tab_empty_highlight)).commit();
            loadingHelper.setFirstText(builder.build());
        } else {
            loadingHelper.setFirstText("Ta还没有音乐作品哦~");
        }
        loadingHelper.setCategoryCIconRes(0);

        // The helper must exist before the adapter, which takes it in its constructor;
        // notifyUserInfoChange later feeds it the user.
        musicHelper = new SongHelper(hostActivity, this);
        musicAdapter = new MusicAdapter(musicHelper, isSelfPage);
        musicAdapter.setSilentMode(silentMode);
        musicAdapter.setFoldable(isFoldable);
        if (hostActivity != null) {
            // The same resolveColumnCount(3) call is repeated in the fold listener, so the column
            // count follows screen fold changes.
            int columnCount = com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper.resolveColumnCount(3);
            musicAdapter.setColumnCount(columnCount);
        }
        dataPresenter = new MusicDataController(hostActivity, this);

        musicAdapter.setAlbumClickListener(new MusicAdapter.AlbumClickListener() {
            @Override
            public void onAddAlbumClick(View v) {
                int reportSource = -1;
                // Own page opens MyWorksActivity; for other users the digital album list opens,
                // but only once userInfo has loaded.
                if (isSelfPage) {
                    reportSource = 3;
                    MyWorksActivity.start(getContext(), reportSource, 1);
                } else {
                    if (userInfo != null) {
                        UserProfile profile = userInfo;
                        Intent intent = DigitalAlbumActivity.createIntent(hostActivity, profile.getRoomId(), profile.getUserId(),
                                profile.getKugouId());
                        hostActivity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onAlbumClick(AlbumItemEntity albumItem) {
                // Converts the adapter item into AlbumHelper.AlbumData; showAlbumDialog then
                // decides between a local open and an id-based open.
                if (albumItem != null)
                    showAlbumDialog(AlbumHelper.AlbumData.from(albumItem));
            }
        });
        musicAdapter.setMusicClickListener(new MusicAdapter.MusicClickListener() {
            @Override
            public void onAddMusicClick(View v) {
                if (isSelfPage) {
                    MyWorksActivity.start(getContext(), 1);
                } else {
                    if (userInfo != null) {
                        UserProfile profile = userInfo;
                        Intent intent = StarSongListActivity.createIntent(hostActivity, profile.getKugouId(), profile.getUserId(), profile.getRoomId(),
                                profile.getNickName(), profile.getUserLogo());
                        hostActivity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onHelpClick(View v) {
                String url = FAConstant.getMusicHelpUrl();
                LiveBaseManager.getInstance().showBrowser(hostActivity, url, false);
            }

            @Override
            public void onSongPlay(final FxSong song) {
                // Ignores clicks after the host is gone, so no dialog or event is posted to a
                // finishing activity.
                if (song == null || isHostInvalid()) {
                    return;
                }
                isPlayingMusic = true;

                UserInfoStaticsUtil.reportSongListClick();
                reportSongPlay(song);

                // When the jump setting is on, the user confirms first and the OK button records a
                // statistic and hands the song to downloadAlbumSong.
                if (FAConstant.isJumpKugouPlayEnabled()) {
                    DialogUtils3.showConfirmDialog(hostActivity, null, hostActivity.getResources().getString(R.string.song_play_jump_tip), "允许", "取消",
                            true, true, new DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_user_information_music_tab_song_play_click.getKey());
                                    downloadAlbumSong(song);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
                // Runs whether or not the dialog was shown or accepted, so the room is muted as
                // soon as play is tapped.
                roomSilenced = true;
                EventBus.getDefault().post(new RoomSilentEvent(1, false));
            }


            @Override
            public void onStopPlay() {
                isPlayingMusic = false;
                EventBus.getDefault().post(new RoomSilentEvent(0, false));
                // Calls the argument-less ReportHelper.report when playback stops, after
                // reportSongPlay has sent the start parameters.
                ReportHelper.report();
            }

            @Override
            public void onSongComment(final FxSong song) {
                if (song == null || isHostInvalid()) {
                    return;
                }
                // Comments need a hash and a positive numeric audioId; for example an audioId of
                // "abc" parses to the fallback 0 and shows the unsupported toast.
                if (TextUtils.isEmpty(song.hashValue) || TextUtils.isEmpty(song.audioId)
                        || StringUtils2.toLong(song.audioId, 0) <= 0L) {
                    FxToast.show((Context) hostActivity, "这首歌暂不支持评论哟~");
                    return;
                }

                // After confirmation the song goes to downloadSong, which uses audioId rather than
                // albumId.
                DialogUtils3.showConfirmDialog(hostActivity, null, hostActivity.getResources().getString(R.string.song_comment_jump_tip), "允许", "取消",
                        true, true, new DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                downloadSong(song);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void onSongPlayFromList(String preSong, int playType, int position) {
                playSongFromList(preSong, playType, position);
            }
        });

        musicAdapter.setMvClickListener(new MusicAdapter.MvClickListener() {

            @Override
            public void onMvMoreClick(View v) {
                // Own page opens MyWorksActivity with 0; other users get the MV list, opened by
                // user id.
                if (isSelfPage) {
                    MyWorksActivity.start(getContext(), 0);
                } else {
                    ReportTracker.report("anchorProfileMore");
                    MvListActivity.startMvList(hostActivity, getUserId());
                }
            }

            @Override
            public void onMvClick(MvInfo mvInfo) {
                if (mvInfo == null) {
                    return;
                }
                // If LiveRoomGuard reports the room as busy, the MV player is not opened.
                if (com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard.blockIfBusy(getActivity())) {
                    return;
                }
                // Builds the playlist from the first itemType 4 entry that has an mvList; the
                // break stops after that one entry. If the clicked MV is not in it, indexOf
                // returns -1 as the start index.
                List<FxMusicItemEntity> data = musicAdapter.getItems();

                List<Long> mvIds = new ArrayList<Long>();
                if (data != null && !data.isEmpty()) {
                    for (FxMusicItemEntity entity : data) {
                        if (entity == null || entity.itemType != 4 || entity.mvList == null) {
                            continue;
                        }
                        List<MvInfo> list = entity.mvList;
                        for (MvInfo mv : list) {
                            mvIds.add(mv.mvId);
                        }
                        break;
                    }
                }
                ReportTracker.report("anchorProfile");
                // Passes 0 and the user id here, while the live MV click passes 1 and no user id.
                LiveBaseManager.getInstance().showMvPlayActivity(hostActivity, mvIds, mvIds.indexOf(mvInfo.mvId), 0, getUserId());
            }
        });

        musicAdapter.setLiveMvClickListener(new MusicAdapter.LiveMvClickListener() {

            @Override
            public void onLiveMvMoreClick(View v) {
                MvListActivity.startLiveMvList(hostActivity, getKugouId());
            }

            @Override
            public void onLiveMvClick(LiveMvInfo mv) {
                if (mv == null) {
                    return;
                }
                if (com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard.blockIfBusy(getActivity())) {
                    return;
                }
                // Same scan as onMvClick but over the first itemType 5 entry, collecting review
                // ids from liveMvList.
                List<FxMusicItemEntity> data = musicAdapter.getItems();
                List<Long> mvIds = new ArrayList<Long>();
                if (data != null && !data.isEmpty()) {
                    for (FxMusicItemEntity entity : data) {
                        if (entity == null || entity.itemType != 5 || entity.liveMvList == null) {
                            continue;
                        }
                        List<LiveMvInfo> list = entity.liveMvList;
                        for (LiveMvInfo liveMv : list) {
                            mvIds.add(liveMv.getReviewId());
                        }
                        break;
                    }
                }
                LiveBaseManager.getInstance().showMvPlayActivity(hostActivity, mvIds, mvIds.indexOf(mv.getReviewId()), 1);
            }
        });

        musicAdapter.setSongSheetClickListener(new MusicAdapter.SongSheetClickListener() {
            @Override
            public void onSongSheetMoreClick() {
                // Own page opens MyWorksActivity with 2; other users open the song sheet list and
                // log the click with their id.
                if (isSelfPage) {
                    MyWorksActivity.start(getContext(), 2);
                } else {
                    UserProfile user = userInfo;
                    if (user != null) {
                        SongSheetListActivity.start(hostActivity, user.getKugouId());
                        SongStatistics2.reportEvent("fx_personalPage_songsheetTabClickMore", String.valueOf(user.getKugouId()));
                    }

                }
            }

            @Override
            public void onSongSheetMoreBubble(View v) {
                showMoreBubble(v);
            }

            @Override
            public void onSongSheetClick(SongSheetEntity entity) {
                if (entity == null) {
                    return;
                }
                if (entity.getDef() == 100) {// AI song list page
                    // Uses the configured AI song list address, or the built-in default when the
                    // config value is empty, then appends kugouId and source=0 as query
                    // parameters. getKugouId gives 0 when no user is loaded.
                    String aiOnekeySongJumpUrl = ConfigManager.getInstance().getValue(ConfigKeys.AUDIO_STUDIO_AI_SONG_URL);
                    String jumpUrl = ImageUrlUtils.appendQueryParam(
                            ImageUrlUtils.appendQueryParam(
                                    TextUtils.isEmpty(aiOnekeySongJumpUrl) ?
                                            "https://m.music.example/cterm/virtual_brand/m/views/ai_song_list.html"
                                            : aiOnekeySongJumpUrl, "kugouId", getKugouId() + ""), "source", "0");
                    DorvatiaRouter.showBrowserPage(getActivity(), jumpUrl);
                    return;
                }
                // Sheets without a global collection id, or whose id yields an empty URL, do
                // nothing on click.
                if (!TextUtils.isEmpty(entity.getGlobalCollectionId())) {
                    String songSheetUrl = SongSheetController.getSongSheetUrl(entity.getGlobalCollectionId());
                    if (!TextUtils.isEmpty(songSheetUrl)) {
                        LiveBaseManager.getInstance().showBrowser(hostActivity, songSheetUrl);
                        if (userInfo != null) {
                            UserProfile user = userInfo;
                            SongStatistics2.reportEvent("fx_personalPage_songsheetClick", String.valueOf(user.getKugouId()), entity.getGlobalCollectionId());
                        }

                    }
                }
            }
        });

        musicAdapter.setSongCollectListener(new MusicAdapter.SongCollectListener() {
            @Override
            public void onCollectClick(FxSong song) {
                // Collecting needs a session, so a logged-out user is sent to login first.
                if (!SessionState.isLoggedIn()) {
                    LiveBaseManager.getInstance().startLogin(getContext());
                    return;
                }
                // A missing song or a mixSongId of 0 or less shows the unsupported toast.
                if (song == null || song.mixSongId <= 0) {
                    FxToast.show(getContext(), getContext().getString(R.string.song_collect_unsupported), 0, 1);
                    return;
                }
                // The song's current collect flag picks the call: 0 collects and any other value
                // cancels.
                if (song.collect == 0) {
                    songSheetManager.collect(song);
                } else {
                    songSheetManager.cancelCollect(song);
                }
            }
        });

        musicAdapter.setRadioClickListener(new MusicAdapter.RadioClickListener() {
            @Override
            public void onRadioMoreClick() {
                // Needs both the activity and the user, because the router call passes the user's
                // id in the bundle.
                if (hostActivity == null || userInfo == null){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("KEY_RADIO_KUGOU_ID", userInfo.getKugouId());
                FARouterManager.getInstance().startActivity(hostActivity, 770143937, bundle);
            }

            @Override
            public void onRadioClick(RadioEntity radio) {
                if (radio != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("PARAM_RADIO_ID", radio.radioId);
                    FARouterManager.getInstance().startActivity(getContext(), 452128379, bundle);
                }

                // The click statistic is sent even when radio is null, as long as a context
                // exists.
                if (getContext() != null) {
                    StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_profile_radio_ralbum_click.getKey());
                }

            }
        });

        musicAdapter.setEmptyClickListener(new MusicAdapter.EmptyClickListener() {
        });
        // Registers at most one fold listener and only on fold-capable devices; onDestroy
        // unregisters it. Each fold change recomputes the columns and redraws the whole list.
        if (isFoldable && screenFoldListener == null) {
            screenFoldListener = new ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    if (musicAdapter != null) {
                        if (hostActivity != null) {
                            int columnCount = com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper.resolveColumnCount(3);
                            musicAdapter.setColumnCount(columnCount);
                            musicAdapter.notifyDataSetChanged();
                        }

                    }
                }
            };
            FoldableListenerHelper.registerScreenFoldListener(getActivity(), screenFoldListener);
        }
    }

    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent cloudMusicEvent) {
        // Only events the cloud accepted update the collect state the adapter shows.
        if (cloudMusicEvent.success) {
            musicAdapter.updatePlayState(cloudMusicEvent.hashValue, cloudMusicEvent.collect);
        }
    }

    /**
     * Inflates the song sheet bubble and shows it beside the tapped view with fixed gravity and
     * offset values.
     */
    private void showMoreBubble(View anchor) {
        BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(hostActivity).inflate(
                R.layout.song_sheet_more_bubble, null);
        BubbleDialog bubbleDialog = new BubbleDialog(hostActivity)
                .setContentLayout(bubbleLayout)
                .setAnchor(anchor)
                .setGravity(5)
                .setOffsets(new int[]{2});
        bubbleDialog.show();
    }

    /**
     * Downloads by hash and audioId with the title "singer - song"; an empty singer name is
     * replaced by the fixed placeholder.
     */
    private void downloadSong(FxSong song) {
        if (song == null || hostActivity == null) {
            return;
        }
        DownloadHelper.download(hostActivity, song.hashValue, song.audioId, (TextUtils.isEmpty(song.singerName) ? "未知歌手" : song.singerName) + " - " + song.songName);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The loading animation follows visibility through updateLoadingView.
        super.setUserVisibleHint(isVisibleToUser);
        updateLoadingView(isVisibleToUser);
    }

    /**
     * Auto-start is disabled so only this method starts the animation. Once needsRefresh is false
     * the call returns, so a finished load never restarts the spinner; a stopped view is reset
     * before it starts again.
     */
    private void updateLoadingView(boolean isVisibleToUser) {
        if (loadingHelper != null) {
            FACommonLoadingView loadingView = loadingHelper.getLoadingView();
            if (loadingView != null) {
                loadingView.setAutoStart(false);
                if (!needsRefresh) {
                    return;
                }
                if (isVisibleToUser) {
                    if (loadingView.isStopped()) {
                        loadingView.reset();
                    }
                    loadingView.startAnimation();
                } else {
                    loadingView.stopAnimation();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first, because the relation and refresh callbacks write to
        // recyclerView and blackListTips.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        checkBlacklistAndRefresh();
        updateLoadingView(getUserVisibleHint());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true skips the one-minute throttle, so a selected tab reloads on every resume.
        if (tabSelected) {
            refreshData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback that this tab started; if the player no longer reports playing
        // afterwards it is also stopped.
        if (isPlayingMusic) {
            MusicPlayerManager.getInstance().pause();
            if (!MusicPlayerManager.getInstance().isPlaying()) {
                MusicPlayerManager.getInstance().stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the controller first keeps late load results from reaching onResult or onError
        // during teardown.
        if (dataPresenter != null) {
            dataPresenter.detach();
        }
        if (albumDialog != null) {
            albumDialog.destroy();
        }
        if (albumPlayController != null) {
            albumPlayController.destroy();
        }
        // Undoes the mute from onSongPlay only if this tab applied it.
        if (roomSilenced) {
            EventBus.getDefault().post(new RoomSilentEvent(0, false));
        }
        // Releases the shared player whether or not this tab started a song.
        MusicPlayerManager.getInstance().release();

        if (playReporter != null) {
            playReporter.release();
        }

        if (pendingTask != null) {
            pendingTask.release();
        }
        super.onDestroy();

        // Runs after super.onDestroy and uses getActivity to unregister the listener added in
        // onCreate, then drops the reference.
        if (screenFoldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), screenFoldListener);
            screenFoldListener = null;
        }
    }

    private void reportSongPlay(FxSong song) {
        // Skips reporting once the fragment is no longer alive.
        if (song == null || !isAlive) {
            return;
        }

        ReportSongParams params = new ReportSongParams();
        params.songName = song.songName;
        params.hashValue = song.hashValue;
        params.source = song.source;
        params.kugouId = getKugouId();
        params.page = "anchorProfile";
        params.singerName = song.singerName;
        params.mediaLength = song.mediaLength;
        ReportHelper.report(params);

        // Delayed play reporting happens only when the player's play state is 0 and the jump
        // setting is off. The reporter is created on first use, and the delay is half the current
        // position, so a position of 30000 gives 15000.
        if (MusicPlayerManager.getInstance().getPlayState() == 0
                && !FAConstant.isJumpKugouPlayEnabled()) {
            if (playReporter == null) {
                playReporter = new PlayReporter(getActivity());
            }
            int delay = MusicPlayerManager.getInstance().getCurrentPosition() / 2;
            playReporter.report(params, delay);
        }
    }

    /**
     * Like downloadSong but passes albumId, and it requires only a non-empty hash.
     */
    private void downloadAlbumSong(FxSong song) {
        if (song == null) {
            return;
        }
        if (TextUtils.isEmpty(song.hashValue)) {
            return;
        }
        DownloadHelper.download(hostActivity, song.hashValue, song.albumId, (TextUtils.isEmpty(song.singerName) ? "未知歌手" : song.singerName) + " - " + song.songName);
    }

    /**
     * Returns 0 when no profile is loaded, and callers pass that 0 on to reports and URLs.
     */
    private long getKugouId() {
        if (userInfo != null) {
            UserProfile user = userInfo;
            if (user != null) {
                return user.getKugouId();
            }
        }

        return 0;
    }

    private long getUserId() {
        if (userInfo != null) {
            UserProfile user = userInfo;
            if (user != null) {
                return user.getUserId();
            }
        }
        return 0;
    }

    /**
     * Needs a profile with a positive id and a position inside the adapter's items; for example,
     * three items and position 3 returns at once.
     */
    private void playSongFromList(final String preSong, final int playType, int position) {
        final UserProfile user = userInfo;
        if (user == null || user.getKugouId() <= 0) {
            return;
        }
        final ArrayList<FxMusicItemEntity> itemEntities = musicAdapter.getItems();
        if (com.zaltatro.dorvatia.common.helper.CollectionUtils.isEmpty(itemEntities) || itemEntities.size() <= position) {
            return;
        }
        FxMusicItemEntity itemEntity = itemEntities.get(position);
        if (itemEntity == null || itemEntity.songItem == null) {
            return;
        }
        final FxSong fxSong = itemEntity.songItem;
        com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongProtocolRequest request = new com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongProtocolRequest(hostActivity);
        // Asks the server for the song's playable source using its hash, pay type, audit status
        // and source, and the callbacks below handle the result.
        request.requestSongSource(fxSong.hashValue, fxSong.songName, fxSong.newPayType, user.getKugouId(), fxSong.auditStatus,
                fxSong.source,
                new ObjectCallback() {

                    @Override
                    public void onNetworkError() {
                        // Network errors reuse onFail with code 100000 and a no-network message,
                        // so both paths share one failure handling.
                        onFail(100000, "当前没有网络,请检查网络设置");
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (isHostInvalid()) {
                            return;
                        }
                        // The player is told the request failed before any dialog or toast, so its
                        // pending play state is cleared in every failure branch.
                        MusicPlayerManager.getInstance().onPlayFailed(preSong, playType);

                        // Code 10010 whose message contains either of the two keywords gets a
                        // confirm dialog instead of a toast; OK mutes the room and hands the song
                        // to downloadAlbumSong.
                        if (errorCode == 10010 && errorMsg != null && (errorMsg.contains("付费") || errorMsg.contains("购买"))) {
                            DialogUtils3.showConfirmDialog(hostActivity, null, "这首歌为付费歌曲，只能去酷狗音乐听哦，是否跳转酷狗音乐？", "去听歌", "取消", true, true,
                                    new DialogClickListener() {
                                        @Override
                                        public void onOKClick(DialogInterface dialog) {
                                            StatisticsEvents.onEvent(hostActivity,
                                                    FAStatisticsKey.fx_user_information_music_tab_song_play_click.getKey());
                                            EventBus.getDefault().post(new RoomSilentEvent(1, false));
                                            downloadAlbumSong(fxSong);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancelClick(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });

                            return;
                        }

                        // Any other failure shows the server message, or a fixed fallback when it
                        // is empty.
                        String msg = TextUtils.isEmpty(errorMsg) ? "试听地址获取失败" : errorMsg;
                        FxToast.showText(getActivity(), msg, 0);

                        // Code 10015 also opens the real-name dialog after the toast.
                        if (errorCode == 10015) {
                            com.zaltatro.dorvatia.allinone.watch.partyroom.helper.RealNameGuard.showRealNameDialog(getActivity());
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity data) {
                        onSongSourceLoaded((SongSourceEntity) data);
                    }

                    public void onSongSourceLoaded(SongSourceEntity data) {
                        if (isHostInvalid() || musicAdapter == null) {
                            return;
                        }
                        //防止歌曲播放的时候已经点击下一首歌
                        if (!TextUtils.isEmpty(data.playUrl) && TextUtils.equals(data.songHash, fxSong.hashValue)
                                && TextUtils.equals(MusicPlayerManager.getInstance().getCurrentHash(), data.songHash)) {
                            // Plays only when the URL is present and both the requested hash and
                            // the player's current hash match the response, so a response for a
                            // song the user already skipped is dropped. The duration is stored and
                            // the list is redrawn before playback starts.
                            fxSong.dataSource = data.playUrl;
                            fxSong.mediaLength = data.timeLength;
                            musicAdapter.notifyDataSetChanged();
                            MusicPlayerManager.getInstance().playSongUrl(data.playUrl, preSong, playType, data.fileSize);
                        } else if (TextUtils.equals(MusicPlayerManager.getInstance().getCurrentHash(), data.songHash)) {
                            if (TextUtils.isEmpty(data.playUrl)) {
                                FxToast.showText(hostActivity, hostActivity.getString(R.string.song_play_url_empty), 0);
                            } else if (data.quality == 4) {
                                FxToast.showText(hostActivity, hostActivity.getString(R.string.song_play_quality_tip), 0);
                            }
                            MusicPlayerManager.getInstance().onPlayFailed(preSong, playType);
                        }
                    }
                });
    }

    private void initViews(View v) {
        initLoadingView(v);
        recyclerView = (RecyclerView) findView(v, R.id.music_recycler_view);
        // A vertical FixLinearLayoutManager holds the mixed rows; the scroll listener below only
        // writes verbose logs.
        recyclerView.setLayoutManager(new FixLinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(musicAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AppLog.verboseFormat("MusicTabFragment", "onScrollStateChanged, new state = %s", newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AppLog.verboseFormat("MusicTabFragment", "onScrolled, dx = %d, dy = %d", dx, dy);
            }
        });

        // Bottom padding is applied only when the host asked for it in the arguments.
        if (needBottomPadding) {
            UploadVideoCoverTask.applyBottomPadding(getContext(), recyclerView);
        }
        // The tips view is bound only for other users' pages with the blacklist feature on. It
        // applies the flags already held, which can be set when the view is recreated after a
        // relation load.
        if (FAConstant.isBlacklistEnabled()) {
            if (!isSelfPage) {
                blackListTips = (BlackListTipsLayout) v.findViewById(R.id.black_list_tips);
                blackListTips.setBackgroundResource(AppResources.ColorIds.black_list_tips_bg);
                blackListTips.setTextColorRes(AppResources.ColorIds.black_list_tips_text);
                if (recyclerView != null) {
                    recyclerView.setVisibility(isBlocked || isBlockedBy ? View.GONE : View.VISIBLE);
                }
                if (blackListTips != null) {
                    blackListTips.setVisibility(isBlocked || isBlockedBy ? View.VISIBLE : View.GONE);
                    // When both flags are set, the blacklist tip type wins over the blocked type.
                    blackListTips.setTipsType(isBlocked ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
                }
            }
        }
    }

    private void initLoadingView(View parent) {
        // The same listener handles both the loading view's clicks and the more entry.
        loadingHelper.bind(parent);

        View.OnClickListener listener = moreClickListener;
        loadingHelper.setClickListener(listener);
        parent.findViewById(R.id.music_more_entry).setOnClickListener(listener);
    }

    /**
     * Without a profile the click asks the host activity to reload user info. On the user's own
     * page with no failed load it opens MyWorksActivity; otherwise it retries refreshData.
     */
    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (userInfo == null) {
                if (userInfoActivity != null) {
                    userInfoActivity.refresh();
                }
                return;
            }
            if (isSelfPage && !loadFailed) {
                MyWorksActivity.start(getContext(), 1, 1);
            } else {
                refreshData(true);
            }
        }
    };

    /**
     * On other users' pages with the blacklist feature on, the relation must be checked before
     * music loads; otherwise loading starts at once.
     */
    private void checkBlacklistAndRefresh() {
        if (FAConstant.isBlacklistEnabled() && !isSelfPage) {
            fetchRelation();
        } else {
            refreshData(true);
        }
    }

    private void fetchRelation() {
        // Without a profile id nothing is requested, so neither the relation nor the music loads
        // until a later refresh.
        if (userInfo == null || userInfo.getKugouId() <= 0) {
            AppLog.debug("MusicTabFragment", "getRelation, but userinfo == null");
            return;
        }

        ResponseCallback relationCallback = new ResponseCallback<NewRelationEntity>() {

            // Network errors and failures still load music, so an unknown relation never leaves
            // the tab empty.
            @Override
            public void onNetworkError() {
                if (isHostInvalid()) {
                    return;
                }
                refreshData(true);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostInvalid()) {
                    return;
                }
                refreshData(true);
            }

            @Override
            public void onSuccess(NewRelationEntity data) {
                onRelationLoaded(data);
            }

            public void onRelationLoaded(NewRelationEntity data) {
                if (isHostInvalid()) {
                    return;
                }
                isBlocked = com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper.getInstance().isBlacklisted(data);
                isBlockedBy = com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper.getInstance().isBlockedByOther(data);
                // A blocked relation hides the list and skips loading entirely; otherwise the
                // normal refresh runs.
                if (isBlocked || isBlockedBy) {
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    if (blackListTips != null) {
                        blackListTips.setVisibility(View.VISIBLE);
                        blackListTips.setTipsType(isBlocked ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
                    }
                } else {
                    refreshData(true);
                }
            }
        };
        com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest.getBlackRelation(userInfo.getKugouId(), relationCallback);
    }

    /**
     * loadFailed is reset first so a new attempt starts clean. With showLoading false, a call
     * within 60000 ms of the last load returns; for example, reselecting the tab 20 s later does
     * nothing, while onResume passes true and always loads.
     */
    private void refreshData(boolean showLoading) {
        loadFailed = false;
        if (userInfo == null || userInfo.getKugouId() <= 0) {
            AppLog.debug("MusicTabFragment", "tryRefreshData, but userinfo == null");
            return;
        }
        final UserProfile user = userInfo;
        if (System.currentTimeMillis() - lastRefreshTime < 1 * 60 * 1000 && !showLoading) {
            return;
        }
        // Marks a pending load so updateLoadingView may animate, and stamps the throttle time
        // before the request starts.
        needsRefresh = true;
        lastRefreshTime = System.currentTimeMillis();
        if (dataPresenter != null) {
            dataPresenter.loadData(user.getKugouId(), user.getUserId(), 1);
        }
        // The loading container is shown only when the list is empty, so existing rows stay
        // visible during a reload.
        if (loadingHelper != null && musicAdapter.isEmpty()) {
            loadingHelper.showContainer();
            if (loadingHelper.getLoadingView() != null) {
                loadingHelper.getLoadingView().startAnimation();
            }
        }
    }

    @Override
    public void notifyUserInfoChange(UserProfile userProfile) {
        // Reloads a selected tab, then passes the new profile to the adapter and, as SongInfo, to
        // SongHelper; userProfile is dereferenced without a null check.
        super.notifyUserInfoChange(userProfile);
        if (tabSelected) {
            refreshData(true);
        }
        if (musicAdapter != null) {
            musicAdapter.bindUser(userProfile);
        }
        if (musicHelper != null) {
            musicHelper.setUser(new SongHelper.SongInfo(userProfile.getKugouId(), userProfile.getUserId(), userProfile.getRoomId(),
                    userProfile.getNickName(), userProfile.getUserLogo()));
        }
    }

    @Override
    public void setPageVisible(boolean pageVisible) {
        // Clears needsRefresh so no spinner starts. With no rows, a visible page shows the loading
        // state and a hidden one shows the empty state.
        super.setPageVisible(pageVisible);
        needsRefresh = false;
        if (musicAdapter == null || musicAdapter.isEmpty()) {
            if (loadingHelper != null) {
                if (pageVisible) {
                    loadingHelper.showLoadingState();
                } else {
                    loadingHelper.showEmptyState();
                }

            }
        }

    }

    @Override
    public void setTabSelected(boolean tabSelected) {
        super.setTabSelected(tabSelected);
        // Selecting uses showLoading false, so the one-minute throttle applies. Deselecting resets
        // the song sheet statistic and pauses playback started here.
        if (tabSelected) {
            refreshData(false);
            updateLoadingView(getUserVisibleHint());
        } else {
            songSheetShown = false;
            if (isPlayingMusic) {
                MusicPlayerManager.getInstance().pause();
            }
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onDataRefresh() {
        // An external refresh reloads only while this tab is selected, bypassing the throttle.
        super.onDataRefresh();
        if (tabSelected) {
            refreshData(true);
            updateLoadingView(getUserVisibleHint());
        }
    }

    @Override
    public void onResult(List<FxMusicItemEntity> data) {
        // Cleared before the guards so the spinner stops even when the host has already gone.
        needsRefresh = false;
        if (isHostInvalid()) {
            return;
        }
        // New data stops any playing song unless silent mode is on.
        if (!silentMode) {
            MusicPlayerManager.getInstance().stop();
        }
        if (!isAlive || musicAdapter == null || loadingHelper == null) {
            return;
        }
        musicAdapter.setData(data);

        // Reports the song sheet show statistic once, for the first itemType 6 entry with at least
        // one sheet.
        if (!songSheetShown) {
            for (FxMusicItemEntity itemEntity : data) {
                if (itemEntity == null || itemEntity.itemType != 6) {
                    continue;
                }
                List<SongSheetEntity> songSheetEntities = itemEntity.mSongSheet;
                if (songSheetEntities != null && !songSheetEntities.isEmpty()) {
                    SongStatistics2.reportEvent("fx_personalPage_songsheetTabShow", String.valueOf(getKugouId()));
                    songSheetShown = true;
                    break;
                }
            }

        }

        // An empty result shows the empty category state; otherwise the loading overlay is
        // cleared.
        if (data.isEmpty()) {
            loadingHelper.showCategoryCState();
        } else {
            loadingHelper.showBlankContent();
        }
    }

    public void onEventMainThread(RoomSilentEvent event) {
        if (event == null) {
            return;
        }
        // Only type 6 events change silent mode, with state 1 meaning on; the adapter is updated
        // so rows follow it.
        if (event.type == 6) {
            silentMode = event.state == 1;
            if (musicAdapter != null) {
                musicAdapter.setSilentMode(silentMode);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Like onResult, clears needsRefresh before the guards.
        needsRefresh = false;
        if (isHostInvalid()) {
            return;
        }
        if (!isAlive || musicAdapter == null || loadingHelper == null) {
            return;
        }
        // With no rows, the server message is shown as the empty text, or the fixed "no works"
        // text when it is empty, and loadFailed makes the next more click a retry; with rows
        // already shown, the old content stays.
        if (musicAdapter.isEmpty()) {
            loadFailed = true;
            String text = TextUtils.isEmpty(msg) ? "Ta还没有音乐作品哦~" : msg;
            loadingHelper.showEmptyWith(text, 0);
        } else {
            loadingHelper.showBlankContent();
        }
    }

    private void showAlbumDialog(AlbumHelper.AlbumData data) {
        UserProfile user = userInfo;
        if (user == null) {
            return;
        }
        if (albumDialog != null && data != null) {
            // Local album data opens directly; other data needs the owner's room and user ids so
            // the helper can load it.
            if (data.local) {
                albumDialog.open(data);
            } else {
                albumDialog.openWithIds(data, user.getRoomId(), user.getUserId());
            }
        }
    }

    @Override
    public void onAlbumDetail(AlbumDetailEntity assets) {
        if (!isAlive) {
            return;
        }
        UserProfile user = userInfo;
        if (user == null) {
            return;
        }
        AlbumHelper.AlbumData holder = AlbumHelper.AlbumData.from(assets);
        if (albumDialog != null) {
            albumDialog.openWithIds(holder, user.getRoomId(), user.getUserId());
        } else {
            AppLog.error("MusicTabFragment", "AlbumDialog is showing");
        }

    }


    public void onEventMainThread(MusicRefreshEvent event) {
        if (event == null) {
            return;
        }
        // Refresh requests are ignored while the fragment is not resumed; onResume reloads a
        // selected tab anyway.
        if (!isResumed()) {
            return;
        }
        refreshData(true);
    }

    public void onEventMainThread(BlackStateEvent event) {
        // Blacklist changes matter only on other users' pages with the feature on.
        if (isHostInvalid() || event == null || !FAConstant.isBlacklistEnabled() || isSelfPage) {
            return;
        }
        // Only the viewer's own blacklist flag comes from the event; isBlockedBy keeps the value
        // from the last relation fetch.
        isBlocked = event.blacklisted;
        if (recyclerView != null) {
            recyclerView.setVisibility(isBlocked || isBlockedBy ? View.GONE : View.VISIBLE);
        }
        if (blackListTips != null) {
            blackListTips.setVisibility(isBlocked || isBlockedBy ? View.VISIBLE : View.GONE);
            blackListTips.setTipsType(isBlocked ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
        }
        // Once neither side blocks, the music loads again, bypassing the throttle.
        if (!isBlocked && !isBlockedBy) {
            refreshData(true);
        }
    }
}
