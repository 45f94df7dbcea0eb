package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.graphics.Point;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PendantManager;
import com.zaltatro.dorvatia.allinone.common.network.http.KrcProtocolProxy;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.LyricDraggableLayout;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicStateEvent;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.SongCollectEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GuideSendGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RealPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChangeRoomTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChatOpenEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.pitch.PitchView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.LyricChorusPartInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.StatusCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusHideLyricEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PKChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingSongInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TextPairEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.listener.LiveRoomListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkBoolParam;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.chorus.ChorusLyricSingleIconDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.LyricHideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.LyricShowEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.song.ui.SongCollectController;
import com.zaltatro.dorvatia.mobilelive.viewer.event.StateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData2;
import com.zaltatro.framework.lyric.SingleRowLyricView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 歌词交互逻辑层
 */
@Deprecated
public class MobileLyricDelegate extends BaseLyricDelegate implements View.OnClickListener, StatusCallback, IndexCallback,
        LiveRoomListener, ChorusLyricSingleIconDelegate.ChorusPartChangeListener {
    private LyricDraggableLayout lyricLayout;
    private RelativeLayout bottomLayout;
    private FrameLayout lyricFrame;
    private SingleRowLyricView lyricView;
    private ImageView coverImage;
    private ImageView collectIcon;
    private MarqueeTextView songNameView;
    private TextView gradeView;
    private View pitchPlaceholder;
    private View chorusEntrance;
    private View chorusEntranceIcon;
    private TextView chorusEntranceText;
    private RelativeLayout lyricContainer;
    private int scrollOffset;
    private int extraOffset;
    private long lastLoopTime;
    private long loadStartTime;
    private long loadDuration;
    private Runnable loopRunnable;
    private Runnable lyricTimeoutRunnable;
    private Runnable updateLyricRunnable;
    private Runnable delayedTask;
    private Handler uiHandler;
    private boolean lyricLoaded;
    private boolean paused;
    private boolean running;
    private boolean showRequested;
    private boolean lyricAllowed;
    private boolean lyricShown;
    private boolean lyricSynced;
    private boolean viewCreated;
    private boolean supportsSinging;
    private String currentSongHash;
    private int topOffset;
    private int bottomOffset;
    private boolean topOverlayShown;
    private boolean bottomOverlayShown;
    private Point savedPosition;
    private PitchView pitchView;
    private RelativeLayout pitchContainer;
    private static boolean cleanupDone;
    private KrcProtocolProxy krcProxy;
    private LyricChorusPartInfo chorusPartInfo;
    private ChorusLyricSingleIconDelegate lyricSender;
    private SongCollectController songCollectDelegate;
    private CollectListener collectListener;
    private LevelAnimTask levelAnimator;
    private PitchController pitchController;
    private LyricController lyricParser;
    private String cachedLyricPath;
    private long playPosition;
    private SingSongInfo currentSong;
    private String lastSongHash;

    @Override
    public void onResult(boolean isSupportSing, String songHash, int failType) {
        AppLog.debug("Pitch_Live_Cycle", "onSupportGrade supportGrade = " + isSupportSing + " old supportGrade = " + this.supportsSinging
                + " songHash = " + songHash + " old songHash = " + this.currentSongHash);
        if (this.supportsSinging != isSupportSing || this.currentSongHash == null || !this.currentSongHash.equalsIgnoreCase(songHash)) {
            if (failType == 1) {
                BiStatistics.onEvent(getActivity().getApplicationContext(), FAStatisticsKey.fx_liveroom_real_song_fail_by_network.getKey());
            } else if (failType == 2) {
                BiStatistics.onEvent(getActivity().getApplicationContext(), FAStatisticsKey.fx_liveroom_real_song_fail_by_pickup.getKey());
            } else if (failType == 3) {
                BiStatistics.onEvent(getActivity().getApplicationContext(), FAStatisticsKey.fx_liveroom_real_song_fail_by_version.getKey());
            }
            this.currentSongHash = songHash;
            this.supportsSinging = isSupportSing;
            this.uiHandler.removeCallbacks(this.updateLyricRunnable);
            this.uiHandler.post(this.updateLyricRunnable);
            if (this.supportsSinging) {
                BiStatistics.onEvent(getActivity().getApplicationContext(), FAStatisticsKey.fx_liveroom_show_real_song.getKey());
            }
        }
    }

    public void onEventMainThread(ChatOpenEvent event) {
        if (this.supportsSinging && this.uiHandler != null) {
            this.uiHandler.postDelayed(this.delayedTask, 600L);
        }
    }

    @Override
    public String getSongName() {
        return this.currentSong == null ? "" : this.currentSong.songName;
    }

    @Override
    public void onStateChanged(int state) {
        this.scrollOffset = state;
        this.lyricLayout.setTopOffset(this.scrollOffset);
        if (this.lyricLayout != null && !this.lyricLayout.isDragged()) {
            this.lyricLayout.smoothMoveTo(this.lyricLayout.getLeft(), this.scrollOffset + this.extraOffset);
        }
    }

    @Override
    public void onIndexChanged(int index) {
        this.extraOffset = index;
        this.lyricLayout.setMinDragY(index);
        if (this.lyricLayout != null && !this.lyricLayout.isDraggedDown()) {
            this.lyricLayout.smoothMoveTo(this.lyricLayout.getLeft(), this.scrollOffset + this.extraOffset);
        }
    }

    @Override
    public void onStatusChanged(int index, String second) {

    }

    @Override
    public void onValueChanged(int index, long second) {

    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        if (!this.alive)
            return;
        if (info == null) {
            AppLog.debug("Pitch_Live_Cycle", "onNetworkChange info == null");
            setMuted(false);
            this.pitchController.pausePitch();
        } else if (info.isAvailable()) {
            AppLog.debug("Pitch_Live_Cycle", "onNetworkChange isAvailable = true");
            this.pitchController.resumePitch();
        } else {
            AppLog.debug("Pitch_Live_Cycle", "onNetworkChange isAvailable = false");
            setMuted(false);
            this.pitchController.pausePitch();
        }
    }

    @Override
    public void onUserIdChanged(long former) {
    }

    @Override
    public void onUserStateChanged(long userId, boolean isOnline) {
    }

    @Override
    public void onChorusUpdate(long first, int second, long third, int fourth) {
    }

    @Override
    public void onIndexChanged2(int mode) {
        if (mode == 1) {
            setLyricTopMargin(LiveRoomInOneStaticCache.getTopBarHeight() + DisplayUtils.dip2px(getContext(), 5.0f));
            if (this.lyricLayout != null) {
                this.lyricLayout.smoothMoveTo(0, this.scrollOffset + this.extraOffset);
                this.lyricLayout.requestLayout();
            }
        } else if (this.lyricLayout != null) {
            setLyricTopMargin(DisplayUtils.dip2px(getContext(), 15.0f));
        }
    }

    public void markRunning() {
        this.running = true;
    }

    @Override
    public void release() {
        this.running = false;
        setMuted(false);
        this.lyricParser = null;
    }

    protected MobileLyricDelegate() {
        super(null, null);
        this.lyricParser = LyricController.getInstance();
        this.pitchController = new PitchController();
    }

    @Override
    protected View getContentView() {
        return this.lyricLayout;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        markRunning();
    }

    public void handleRealPitch(RealPitchEntity entity) {
        if (this.running && entity != null) {
            this.pitchController.handleRealPitch(entity);
            handleRealSongAnim(entity.getScoreGrade());
            return;
        }
        AppLog.debug("Pitch_Live_Cycle", "handleRealPitch mRunning= " + this.running + " entity= " + entity);
    }

    public void refreshLyricLayout() {
        if (this.viewCreated) {
            onCountChanged(8);
            this.lyricView.setVisibility(View.VISIBLE);
            if (this.supportsSinging) {
                this.pitchView.setVisibility(View.VISIBLE);
                this.pitchContainer.setVisibility(View.VISIBLE);
                this.pitchPlaceholder.setVisibility(View.GONE);
                this.lyricContainer.setBackgroundResource(R.drawable.mx);
                this.lyricContainer.getLayoutParams().height = DisplayUtils.dip2px(getActivity(), 45.0f);
                this.lyricContainer.getLayoutParams().width = DisplayUtils.dip2px(getActivity(), 116.5f);
                this.lyricContainer.setPadding(0, 0, 0, 0);
            } else {
                this.pitchView.setVisibility(View.GONE);
                this.pitchContainer.setVisibility(View.GONE);
                this.pitchPlaceholder.setVisibility(View.VISIBLE);
                this.lyricContainer.setBackgroundResource(R.drawable.zG);
                this.lyricContainer.getLayoutParams().height = DisplayUtils.dip2px(getActivity(), 22.0f);
                this.lyricContainer.getLayoutParams().width = DisplayUtils.dip2px(getActivity(), 125.5f);
                this.lyricContainer.setPadding(0, 0, DisplayUtils.dip2px(getActivity(), 9.0f), 0);
            }
            showChorusEntrance();
        }
    }

    private void showChorusEntrance() {
        if (this.viewCreated && this.lyricView != null && this.lyricView.getVisibility() == View.VISIBLE && ChorusHelper.canShowChorusMenu(getContext()) && LiveRoomInOneStaticCache.isChorusOrderActive()) {
            this.lyricContainer.setBackgroundResource(R.color.it);
            onCountChanged(0);
            ChorusStatistics.reportEvent(getContext(), "fx_Chorus_order_User_Entrance_show");
        }
    }

    @Override
    public void onCountChanged(int visibility) {
        if (this.viewCreated) {
            this.chorusEntranceIcon.setVisibility(visibility);
            this.chorusEntrance.setVisibility(visibility);
            this.chorusEntranceText.setText("");
            if (ChorusHelper.getChorusState(LiveRoomInOneStaticCache.getRoomId()))
                this.chorusEntranceText.setText("");
        }
    }

    public void handleRealSongAnim(String level) {
        if (this.viewCreated && !StringUtils.isEmpty((CharSequence) level) && !"UNKNOWN".equals(level)) {
            AppLog.debug("Pitch_Live_Cycle", "handleRealSongAnim level = " + level);
            this.levelAnimator.setLevel(level);
            this.uiHandler.post(this.levelAnimator);
        }
    }

    @Override
    public void onDestroy() {
        if (getLiveRoom() == null) {
            return;
        }
        if (getLiveRoom().getGradeHelper() != null) {
            getLiveRoom().getGradeHelper().reset();
        }
        release();
        AppLog.debug("Pitch_Live_Cycle", "lyric onDestroy mIsSupportSing = " + this.supportsSinging);
        if (this.supportsSinging) {
            this.pitchController.stopPitch();
        }
        this.pitchController.onDestroy();
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacks(this.updateLyricRunnable);
            this.uiHandler.removeCallbacks(this.delayedTask);
        }
        if (this.krcProxy != null) {
            this.krcProxy.cancel();
        }
        if (this.lyricSender != null) {
            this.lyricSender.destroy();
        }
        if (this.songCollectDelegate != null) {
            this.songCollectDelegate.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRoomReset() {
        this.scrollOffset = 0;
        this.extraOffset = 0;
        if (this.viewCreated) {
            setLyricTopMargin(LiveRoomInOneStaticCache.getTopBarHeight() + DisplayUtils.dip2px(getContext(), 5.0f));
            this.supportsSinging = false;
            this.lyricLayout.smoothMoveTo(0, 0);
            this.lyricLayout.resetDragState();
            this.lyricLayout.requestLayout();
            resetDraggableView(this.view);
            this.collectIcon.setVisibility(View.GONE);
        }
        if (this.bottomLayout != null) {
            this.bottomLayout.setVisibility(View.VISIBLE);
        }
        LiveRoomInOneStaticCache.setChorusOrderActive(false);
        if (this.songCollectDelegate != null)
            this.songCollectDelegate.onReset();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        seekLyric(true);
        AppLog.debug("Pitch_Live_Cycle", "lyric onResume mIsSupportSing = " + this.supportsSinging);
        if (this.supportsSinging) {
            this.pitchController.resumePitch();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        AppLog.debug("Pitch_Live_Cycle", "lyric onPause mIsSupportSing = " + this.supportsSinging);
        if (this.supportsSinging)
            this.pitchController.pausePitch();
    }

    private void scheduleLyricTick(long delay) {
        this.uiHandler.removeCallbacks(this.loopRunnable);
        this.lastLoopTime = System.currentTimeMillis();
        this.uiHandler.postDelayed(this.loopRunnable, delay);
    }

    private void seekLyric(boolean isResume) {
        if (!this.viewCreated)
            return;
        if (!this.stopped && this.lyricLoaded) {
            if (this.lyricParser == null)
                return;
            if (isResume)
                this.lyricParser.reset();
            this.lyricParser.seekTo(this.playPosition);
            this.lyricParser.refresh();
        }
    }

    /** The listener's other name for the star's lyric sync: handled as handleLyricSync. */
    @Override
    public void setUserListener(LyricSyncHelper.SyncEntity entity) {
        handleLyricSync(entity);
    }

    @Override
    public void handleLyricSync(LyricSyncHelper.SyncEntity syncInfo) {
        if (!this.running)
            return;
        this.lyricSynced = true;
        int status = syncInfo.status;
        if (status != 0 && status != 1) {
            if (status == 2) {
                AppLog.debug("Pitch_Live_Cycle", "handleLyricSync LyricSyncHelper.STATUS_PAUSE");
                pausePitch();
                onReset();
                onDismiss();
            } else if (status == 3) {
                AppLog.debug("Pitch_Live_Cycle", "handleLyricSync LyricSyncHelper.STATUS_STOP");
                pausePitch();
                setMuted(false);
                LiveRoomInOneStaticCache.setRealSongShown(false);
                LiveRoomInOneStaticCache.setGiftGuideShown(false);
            }
        } else {
            SingSongInfo newSongInfo = SingSongInfo.fromSyncInfo(syncInfo);
            if ((this.lyricLoaded) && (this.currentSong != null) && (this.currentSong.songHash.equalsIgnoreCase(syncInfo.hash) || this.currentSong.songName.equals(syncInfo.songName))) {
                newSongInfo.isCollected = this.currentSong.isCollected;
                newSongInfo.collectEntity = this.currentSong.collectEntity;

                this.currentSong = newSongInfo;
                this.playPosition = newSongInfo.position;
                LiveRoomInOneStaticCache.setSongName(this.currentSong.songName);
                LiveRoomInOneStaticCache.setSongHash(this.currentSong.songHash);

                scheduleLyricTick(0L);
                if ((!this.lyricShown) && (this.lyricAllowed))
                    showLyric();
            } else {
                LiveRoomInOneStaticCache.setRealSongShown(false);
                LiveRoomInOneStaticCache.setGiftGuideShown(false);
                this.pitchController.onSongChanged(syncInfo.hash);
                if ((this.currentSong == null) || (!this.currentSong.songHash.equalsIgnoreCase(syncInfo.hash)) && (!this.currentSong.songName.equals(syncInfo.songName)))
                    FxEventBus.getDefault().post(new TextPairEvent(newSongInfo.songName, newSongInfo.singerName));
                replayLyric(newSongInfo);
                if (this.viewCreated) {
                    if ((this.lastSongHash == null) || (!this.lastSongHash.equalsIgnoreCase(syncInfo.hash)))
                        getLiveRoom().getGradeHelper().reset();
                    if ((newSongInfo.songHash != null) && (!newSongInfo.songHash.equalsIgnoreCase(this.currentSongHash))) {
                        this.supportsSinging = false;
                        this.uiHandler.post(this.updateLyricRunnable);
                    }
                    this.levelAnimator.resetLastLevel();
                }
                BiStatistics.onEvent(getActivity().getApplicationContext(), FAStatisticsKey.fx_liveroom_show_lyric.getKey());
            }
        }

        this.uiHandler.removeCallbacks(this.lyricTimeoutRunnable);
        this.uiHandler.postDelayed(this.lyricTimeoutRunnable, 20000L);
    }

    private void pausePitch() {
        if (this.supportsSinging)
            this.pitchController.pausePitch();
    }

    @Override
    public void onTitleChanged(String json) {
        if (!this.running)
            return;
        if (this.lyricSynced)
            return;
        SingSongInfo newSongInfo = parseSongInfo(json);
        if (newSongInfo == null) {
            return;
        }
        if (newSongInfo.isInvalid()) {
            setMuted(false);
            return;
        }
        if ((this.lyricLoaded) && (this.currentSong != null) && (newSongInfo.songHash.equalsIgnoreCase(this.currentSong.songHash) || newSongInfo.songName.equals(this.currentSong.songName))) {
            newSongInfo.isCollected = this.currentSong.isCollected;
            newSongInfo.collectEntity = this.currentSong.collectEntity;
            this.currentSong = newSongInfo;
            this.playPosition = newSongInfo.position;
            LiveRoomInOneStaticCache.setSongName(this.currentSong.songName);
            LiveRoomInOneStaticCache.setSongHash(this.currentSong.songHash);

            scheduleLyricTick(0L);
            if ((!this.lyricShown) && (this.lyricAllowed))
                showLyric();
        } else {
            replayLyric(newSongInfo);
            FxEventBus.getDefault().post(new TextPairEvent(newSongInfo.songName, newSongInfo.singerName));
            if (this.topOverlayShown || this.bottomOverlayShown)
                adjustLyricPosition();
        }
    }

    private void requestKrcLyric(final SingSongInfo song) {
        String refreshInfo;
        if (!TextUtils.isEmpty(song.singerName))
            refreshInfo = String.format("", song.singerName, song.songName);
        else
            refreshInfo = song.songName;
        this.krcProxy = new KrcProtocolProxy();
        if (LiveRoomInOneStaticCache.isChorusMode()) {
            final String krcRequestInfo = refreshInfo;
            ChorusRequestApi.requestSongInfo(getContext(), song.songHash, song.songName, song.singerName, new ObjectCallback<ChorusSongInfoEntity>() {
                @Override
                public void onSuccess(ChorusSongInfoEntity entity) {
                    if (entity != null)
                        MobileLyricDelegate.this.downloadKrc(krcRequestInfo, song, entity.getKrcId());
                }

                @Override
                public void onFail(Integer statusCode, String errorMessage) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        } else {
            downloadKrc(refreshInfo, song, "");
        }
    }

    private void downloadKrc(String refreshInfo, final SingSongInfo song, String krcId) {
        this.krcProxy.requestKrcWithExtra(refreshInfo, song.songLength, song.songHash, krcId, new IFAKrcProtocol.KrcCallback() {
            @Override
            public void onSuccess(byte[] data, IFAKrcProtocol.ContentType contentType, String resultKrcId, int resultCode) {
                if (currentSong != null && song != null && !isActivityUnavailable()) {
                    File lyricDir = getLyricDir(getActivity());
                    File lyricFile = new File(lyricDir, song.songHash + contentType.getSuffix());
                    if (!isInsideDir(lyricDir, lyricFile)) {
                        return;
                    }
                    String lyricPath = lyricFile.getAbsolutePath();
                    File tempFile = new File(lyricPath + ".temp");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }

                    if (FileUtils.writeBytes(tempFile.getAbsolutePath(), data)) {
                        tempFile.renameTo(lyricFile);
                        cachedLyricPath = lyricPath;
                        loadDuration = System.currentTimeMillis() - loadStartTime;
                        if (song.from == 3) {
                            playPosition = loadDuration + 11000L + song.position * 64L;
                        }

                        if (alive) {
                            loadPkChorusPart(resultKrcId);
                            if (lyricSender != null && currentSong != null) {
                                lyricSender.loadChorusLyricData(resultKrcId, currentSong.songHash);
                            }
                        }
                    } else {
                        tempFile.delete();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    private File getLyricDir(Context context) {
        File cacheDir = CacheDirUtils.getCacheDir(context, "");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean hasCachedLyric(String hash) {
        File lyricDir = this.getLyricDir(this.activity);
        File[] files = new File[]{new File(lyricDir, hash + IFAKrcProtocol.ContentType.krc.getSuffix()), new File(lyricDir, hash + IFAKrcProtocol.ContentType.lrc.getSuffix())};

        this.cachedLyricPath = null;
        boolean found = false;

        for (int i = 0; i < 2; ++i) {
            File file = files[i];
            if (!isInsideDir(lyricDir, file)) {
                continue;
            }
            if (file.exists()) {
                if (file.length() > 0L) {
                    this.cachedLyricPath = file.getAbsolutePath();
                    found = true;
                    break;
                }

                file.delete();
            }
        }

        if (!cleanupDone) {
            cleanupDone = true;
            this.cleanupLyricCache();
        }

        return found;
    }

    private void cleanupLyricCache() {
        File[] files = this.getLyricDir(this.activity).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(IFAKrcProtocol.ContentType.krc.getSuffix()) || name.endsWith(IFAKrcProtocol.ContentType.lrc.getSuffix());
            }
        });
        if (files != null) {
            long totalSize = 0L;

            for (File file : files) {
                if (file != null && file.isFile()) {
                    totalSize += file.length();
                }
            }

            String keepPath = this.cachedLyricPath;
            // Clear the cache once it exceeds 5 MB, keeping the lyric in use
            if (totalSize > 5242880L) {
                for (File file : files) {
                    if (file.isFile() && !file.getAbsolutePath().equals(keepPath)) {
                        file.delete();
                    }
                }
            }
        }
    }

    private void loadPkChorusPart(final String krcId) {
        PKChorusInfoEntity pkState = LiveRoomStateHelper.getPkChorusInfo(false);
        if (pkState != null && pkState.status == 4 && (TextUtils.isEmpty(krcId) || krcId.equals(pkState.krcId))) {
            ChorusRequestApi.requestKrcSegmentInfo(getContext(), pkState.krcId, new ResponseCallback<LyricChorusPartInfo>() {
                @Override
                public void onSuccess(LyricChorusPartInfo chorusPart) {
                    if (MobileLyricDelegate.this.currentSong != null && !MobileLyricDelegate.this.isActivityUnavailable()) {
                        chorusPart.krcId = krcId;
                        MobileLyricDelegate.this.chorusPartInfo = chorusPart;
                        MobileLyricDelegate.this.loadAndStartLyric();
                    }
                }

                @Override
                public void onFail(Integer statusCode, String errorMessage) {
                    if (MobileLyricDelegate.this.currentSong != null && !MobileLyricDelegate.this.isActivityUnavailable()) {
                        MobileLyricDelegate.this.loadAndStartLyric();
                    }
                }

                @Override
                public void onNetworkError() {
                    if (MobileLyricDelegate.this.currentSong != null && !MobileLyricDelegate.this.isActivityUnavailable()) {
                        MobileLyricDelegate.this.loadAndStartLyric();
                    }
                }
            });
        } else {
            this.loadAndStartLyric();
        }

    }

    private void loadAndStartLyric() {
        if ((this.lyricParser == null) || ((!this.viewCreated) && (!this.lyricAllowed))) {
            return;
        }
        initLyricViews();
        refreshLyricLayout();
        if (FileUtils.fileExists(this.cachedLyricPath)) {
            LyricData2 lyricData = null;
            try {
                lyricData = this.lyricParser.loadLyric(this.cachedLyricPath);
            } catch (Throwable e) {
                AppLog.debug("SongLyricHelper", Log.getStackTraceString(e));
            }
            if ((lyricData != null) && (lyricData.lyricData != null)) {
                this.lyricView.setLyricData(lyricData.lyricData);
                AppLog.debug("SongLyricHelper", "start play loop ...");
                scheduleLyricTick(0L);
            }
            this.lyricLoaded = true;
            updateSongName(this.currentSong == null ? "" : this.currentSong.songName);
            if (this.lyricAllowed) {
                showLyric();
            } else {
                onDismiss();
            }
        }
    }

    private SingSongInfo parseSongInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            SingSongInfo songInfo = new SingSongInfo();
            JSONObject jData = new JSONObject(json).optJSONObject("content").optJSONObject("data");
            songInfo.songName = jData.optString("songName");
            songInfo.singerName = jData.optString("singerName");
            songInfo.songHash = jData.optString("songHash");
            songInfo.songLength = JsonUtils.getLong(jData, "songLength");
            songInfo.position = JsonUtils.getLong(jData, "position");
            songInfo.from = jData.optInt("from");
            return songInfo;
        } catch (Exception e) {
        }
        return null;
    }

    private void initLyricViews() {
        if ((this.view == null) || (this.lyricParser == null) || (this.viewCreated)) {
            return;
        }
        initDraggableView(this.view);
        this.viewCreated = true;
        this.lyricLayout = this.view.findViewById(R.id.aUw);
        this.bottomLayout = this.view.findViewById(R.id.TI);
        if (LiveRoomInOneStaticCache.shouldHideBottomLayout()) {
            this.bottomLayout.setVisibility(View.INVISIBLE);
        }
        if (this.lyricAllowed)
            showLyric();
        else
            onDismiss();
        ViewStub pitchStub = this.view.findViewById(R.id.beY);
        View pitchInflatedView = pitchStub == null ? this.view.findViewById(R.id.ayF) : pitchStub.inflate();
        pitchInflatedView.setVisibility(View.VISIBLE);
        this.pitchView = pitchInflatedView.findViewById(R.id.aBb);
        this.pitchController.bindPitchView(this.pitchView);
        this.lyricView = pitchInflatedView.findViewById(R.id.ayH);
        this.collectIcon = pitchInflatedView.findViewById(R.id.buk);
        this.songNameView = pitchInflatedView.findViewById(R.id.buO);
        this.gradeView = pitchInflatedView.findViewById(R.id.akj);
        this.pitchContainer = pitchInflatedView.findViewById(R.id.beX);
        this.lyricContainer = pitchInflatedView.findViewById(R.id.TO);

        if (!LiveRoomInOneStaticCache.isLyricMarginFixed()) {
            setLyricTopMargin(LiveRoomInOneStaticCache.getTopBarHeight() + DisplayUtils.dip2px(getContext(), 5.0f));
        }
        this.pitchPlaceholder = pitchInflatedView.findViewById(R.id.aki);
        if (!AppRuntime.isKuwoApp()) {
            pitchInflatedView.findViewById(R.id.bye).setOnClickListener(this);
            pitchInflatedView.findViewById(R.id.buk).setOnClickListener(this);
        }
        this.lyricView.setTextSize(DisplayUtils.dip2px(this.activity, 14.0f));
        int color = this.activity.getResources().getColor(R.color.gg);
        int backgroundColor = this.activity.getResources().getColor(R.color.iw);
        this.lyricView.setTextColor(color);
        this.lyricView.setBackgroundColor(backgroundColor);
        this.lyricView.setFadeEnabled(false);
        this.lyricView.setCentered(true);
        this.lyricView.setTextScale(1.0F);

        this.lyricParser.addLyricView(this.lyricView);

        this.lyricFrame = pitchInflatedView.findViewById(R.id.ayC);
        this.coverImage = pitchInflatedView.findViewById(R.id.ayB);
        this.chorusEntrance = pitchInflatedView.findViewById(R.id.nR);
        this.chorusEntranceText = pitchInflatedView.findViewById(R.id.nT);
        this.chorusEntranceIcon = pitchInflatedView.findViewById(R.id.nS);
        this.chorusEntrance.setOnClickListener(this);
        if (this.lyricSender != null) {
            this.lyricSender.bindView(pitchInflatedView);
        }
        pitchInflatedView.setOnClickListener(this);
        onCountChanged(8);
    }

    @Override
    public void onRefresh() {
        if (!LiveRoomInOneStaticCache.isLyricDisabled()) {
            super.onRefresh();
        }
    }

    @Override
    public void onResume() {
        if (!LiveRoomInOneStaticCache.isLyricDisabled()) {
            super.onResume();
        }
    }

    private void updateSongName(String songName) {
        if (this.songNameView == null)
            return;
        if (!TextUtils.isEmpty(songName)) {
            this.songNameView.setText(songName);
            this.songNameView.setMarqueeEnabled(true);
            if (this.lyricAllowed) {
                this.songNameView.setVisibility(View.VISIBLE);
                if ((!LiveRoomInOneStaticCache.isCollectHiddenMode()) && (!LiveRoomInOneStaticCache.isCollectHiddenRoom()) && (FAConstant.isRoomSongLikeOn()) && (!TextUtils.equals(AppConfig.getZeroValue(), "1"))) {
                    StatisticsEvents.onEvent(getContext(), "fx_collect_button_room_show", this.currentSong != null ? this.currentSong.songHash : "");

                    this.collectIcon.setVisibility(View.VISIBLE);
                    updateCollectIcon(false);
                    refreshSongCollect();
                }
            }
        } else {
            this.songNameView.setMarqueeEnabled(false);
            this.songNameView.setText("");
            this.collectIcon.setVisibility(View.GONE);
            this.songNameView.setVisibility(View.GONE);
        }
    }

    private void updateCollectIcon(boolean isCollected) {
        if ((this.collectIcon != null) && (!TextUtils.equals(AppConfig.getZeroValue(), "1"))) {
            this.collectIcon.setImageResource(isCollected ? R.drawable.jJ : R.drawable.jI);
        }
    }

    private void setSongLine(String songLine) {
        if (!TextUtils.isEmpty(songLine)) {
            if (this.supportsSinging && this.gradeView != null) {
                this.gradeView.setText(songLine);
                return;
            }
        }
    }

    public void replayLyric(SingSongInfo songInfo) {
        this.paused = false;
        setMuted(true);
        if ((this.currentSong != null) && (!TextUtils.isEmpty(this.currentSong.songHash)) && (songInfo != null) && (this.currentSong.songHash.equals(songInfo.songHash))) {
            songInfo.isCollected = this.currentSong.isCollected;
            songInfo.collectEntity = this.currentSong.collectEntity;
        }
        this.currentSong = songInfo;
        this.playPosition = songInfo.position;
        LiveRoomInOneStaticCache.setSongName(this.currentSong.songName);
        LiveRoomInOneStaticCache.setSongHash(this.currentSong.songHash);
        if ((songInfo != null) && (songInfo.from != 2)) {
            this.loadStartTime = System.currentTimeMillis();
            if (hasCachedLyric(songInfo.songHash)) {
                this.loadDuration = System.currentTimeMillis() - this.loadStartTime;
                if (songInfo.from == 3)
                    this.playPosition = this.loadDuration + 11000L + songInfo.position * 64L;
                if (this.alive) {
                    loadPkChorusPart("");
                    if ((this.lyricSender != null) && (this.currentSong != null))
                        this.lyricSender.loadChorusLyricData("", this.currentSong.songHash);
                }
            } else {
                requestKrcLyric(songInfo);
            }
        } else {
            AppLog.debug("SongLyricHelper", "replayLyric, but is \u7e41\u661f\u4f34\u594f, back.");
        }
    }

    @Override
    public void setMuted(boolean mute) {
        this.paused = false;
        this.uiHandler.removeCallbacks(this.loopRunnable);
        this.uiHandler.removeCallbacks(this.lyricTimeoutRunnable);
        if (this.currentSong != null)
            this.lastSongHash = this.currentSong.songHash;
        this.currentSong = null;
        LiveRoomInOneStaticCache.setSongName(null);
        LiveRoomInOneStaticCache.setSongHash(null);

        onDismiss();
        if (this.lyricParser != null) {
            this.lyricParser.clear();
            this.lyricLoaded = false;
        }
        if (!mute)
            this.lyricSynced = false;
    }

    @Override
    public void onReset() {
        if (this.paused)
            return;
        if (this.currentSong == null)
            return;
        this.paused = true;
        this.uiHandler.removeCallbacks(this.loopRunnable);
    }

    @Override
    public void onDismiss() {
        this.showRequested = false;
        if ((!this.viewCreated) || (!this.lyricShown)) {
            return;
        }
        this.lyricShown = false;
        LiveRoomInOneStaticCache.setLyricShowing(false);
        FxEventBus.getDefault().post(new LyricHideEvent());
        this.view.post(new Runnable() {
            @Override
            public void run() {
                MobileLyricDelegate.this.lyricLayout.setVisibility(View.GONE);
            }
        });
        AppLog.debug("Pitch_Live_Cycle", "hideLyric");
        if (this.supportsSinging)
            this.pitchController.pausePitch();
    }

    public void showLyric() {
        if (ChorusHelper.getChorusActive()) {
            return;
        }
        if ((LiveRoomInOneStaticCache.isMobileGameRoom()) && (!FAConstant.isMobileGameLyricOn())) {
            AppLog.debug("levin-lyric", "mobile game  showLyric : return");
            return;
        }
        if (LiveRoomInOneStaticCache.isLyricDisabled()) {
            return;
        }
        this.showRequested = true;
        if (!PendantManager.getInstance().isLyricShow() || LiveRoomInOneStaticCache.isLyricHidden()) {
            AppLog.debug("", "MobileSongLyricDelegate: showLyric: return");
            return;
        }
        if ((!this.viewCreated) || (this.lyricShown) || (LiveRoomInOneStaticCache.isHorizontalScreen())) {
            AppLog.debug("levin-lyric", "horizontalscreen  showLyric : return");
            return;
        }
        StatisticsEvents.onEvent(getContext(), "fx_liveroom_lyric_show");
        this.lyricShown = true;
        LiveRoomInOneStaticCache.setLyricShowing(true);
        FxEventBus.getDefault().post(new LyricShowEvent());
        this.view.post(new Runnable() {
            @Override
            public void run() {
                MobileLyricDelegate.this.sendMessage(Delegate.createMessage(5210));
                MobileLyricDelegate.this.lyricLayout.setVisibility(View.VISIBLE);
                AppLog.debug("Pitch_Live_Cycle", "show pitch by showLyric mIsSupportSing = " + MobileLyricDelegate.this.supportsSinging);
                if (MobileLyricDelegate.this.supportsSinging) {

                    MobileLyricDelegate.this.pitchController.showPitch();
                    MobileLyricDelegate.this.pitchController.resumePitch();
                }
                if ((MobileLyricDelegate.this.topOverlayShown) || (MobileLyricDelegate.this.bottomOverlayShown))
                    MobileLyricDelegate.this.lyricLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            MobileLyricDelegate.this.adjustLyricPosition();
                        }
                    });
            }
        });
    }

    private void resetLyricView() {
        if ((this.lyricView != null) && (this.lyricFrame != null)) {
            this.lyricFrame.setVisibility(View.GONE);
            this.lyricView.setTextScale(1.0F);
            this.lyricView.setTextColor(this.activity.getResources().getColor(R.color.gg));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.lyricView.getLayoutParams();
            if (lp.leftMargin != 0) {
                lp.leftMargin = 0;
                this.lyricView.setLayoutParams(lp);
            }
        }
    }

    /**
     * The lyric views are made: the lyric starts where the layout puts it, with no position that
     * the viewer dragged it to kept from before.
     */
    private void initDraggableView(View root) {
        this.savedPosition = null;
        if (root instanceof LyricDraggableLayout) {
            ((LyricDraggableLayout) root).resetDragState();
        }
    }

    /**
     * The room was reset: the dragged-to position and the overlays (top bar, playing bar) that
     * pushed the lyric down belong to the room before.
     */
    private void resetDraggableView(View root) {
        this.savedPosition = null;
        this.topOverlayShown = false;
        this.bottomOverlayShown = false;
        if (root instanceof LyricDraggableLayout) {
            ((LyricDraggableLayout) root).resetDragState();
        }
    }

    private void adjustLyricPosition() {
        if ((isActivityUnavailable()) || (this.view == null) || (this.view.getVisibility() != View.VISIBLE)) {
            return;
        }
        LyricDraggableLayout lyricLayout = (LyricDraggableLayout) this.view;
        if ((this.savedPosition != null) && ((lyricLayout.getPosition().y != this.savedPosition.y) || (lyricLayout.getPosition().x != this.savedPosition.x))) {
            return;
        }
        if (this.savedPosition != null) {
            lyricLayout.smoothMoveTo(this.savedPosition.x, this.savedPosition.y);
            lyricLayout.requestLayout();
            return;
        }
        if (!this.topOverlayShown && !this.bottomOverlayShown)
            return;
        int maxY = 0;
        if (this.topOverlayShown) {
            maxY += this.topOffset;
        }
        if (this.bottomOverlayShown) {
            maxY += this.bottomOffset;
        }
        if (((LyricDraggableLayout) this.view).getPosition().y < maxY) {
            lyricLayout.smoothMoveTo(lyricLayout.getPosition().x, maxY);
            lyricLayout.requestLayout();
        }
    }

    @Override
    public void setPlaying(boolean isShow) {
        if (isShow == this.bottomOverlayShown)
            return;
        if (isShow)
            this.bottomOverlayShown = true;
        else {
            this.bottomOverlayShown = false;
        }
        if ((isActivityUnavailable()) || (this.view == null) || (this.view.getVisibility() != View.VISIBLE))
            return;
        LyricDraggableLayout dragView = (LyricDraggableLayout) this.view;
        if (isShow) {
            if (this.topOverlayShown) {
                if (dragView.getPosition().y != this.topOffset) {
                    this.savedPosition = dragView.getPosition();
                } else if (((LyricDraggableLayout) this.view).getPosition().y < this.bottomOffset + this.topOffset) {
                    dragView.smoothMoveTo(dragView.getPosition().x, this.bottomOffset + this.topOffset);
                    dragView.requestLayout();
                } else {
                    this.savedPosition = dragView.getPosition();
                }
            } else if (((LyricDraggableLayout) this.view).getPosition().y < this.bottomOffset) {
                this.savedPosition = dragView.getPosition();
                dragView.smoothMoveTo(dragView.getPosition().x, this.bottomOffset);
                dragView.requestLayout();
            } else {
                this.savedPosition = dragView.getPosition();
            }
        } else if (this.topOverlayShown) {
            if (dragView.getPosition().y == this.bottomOffset + this.topOffset) {
                dragView.smoothMoveTo(dragView.getPosition().x, this.topOffset);
                dragView.requestLayout();
            } else {
                this.savedPosition = dragView.getPosition();
            }
        } else if (dragView.getPosition().y == this.bottomOffset) {
            if (this.savedPosition != null) {
                dragView.smoothMoveTo(this.savedPosition.x, this.savedPosition.y);
            } else {
                dragView.smoothMoveTo(0, 0);
            }
            dragView.requestLayout();
        } else {
            this.savedPosition = dragView.getPosition();
        }
    }

    @Override
    public void setChorusEnabled(boolean isShown) {
        this.lyricAllowed = isShown;
    }

    @Override
    public void setPanelVisible(boolean isVisible) {
        this.lyricAllowed = isVisible;
        if ((isVisible) && (this.currentSong != null)) {
            showLyric();
        } else
            onDismiss();
    }

    private void setLyricTopMargin(int margin) {
        if (this.lyricContainer != null) {
            ((ViewGroup.MarginLayoutParams) this.lyricContainer.getLayoutParams()).topMargin = margin;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if ((viewId == R.id.bye) || (viewId == R.id.buk)) {
            if ((AppRuntime.isKuwoApp() || AppRuntime.isJuxingApp()) && (!FAConstant.isRoomSongLikeOn())) {
                return;
            }
            StatisticsEvents.onEvent(getContext(), "fx_collect_button_room_click", this.currentSong != null ? this.currentSong.songHash : "");
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(getContext());
            } else {
                SingSongInfo song = this.currentSong;
                if ((song != null) && (!TextUtils.isEmpty(song.songHash))) {
                    if (this.songCollectDelegate != null) {
                        this.songCollectDelegate.toggleFavorite(song, viewId);
                    }
                }
            }
        } else if ((viewId == R.id.nR) || (viewId == R.id.ayF)) {
            if (!ClickThrottle.canClick()) {
                return;
            }
            if ((ChorusHelper.canShowChorusMenu(getContext())) && (LiveRoomInOneStaticCache.isChorusOrderActive())) {
                ChorusStatistics.reportEvent(v.getContext(), "fx_Chorus_order_User_Entrance_click");
                if (getLiveRoom() != null)
                    getLiveRoom().handleMessage(Delegate.createMessage(9211));
            }
        }
    }

    private class LevelAnimTask implements Runnable {
        private String lastLevel;
        private String pendingLevel;

        public void setLevel(String level) {
            this.pendingLevel = level;
        }

        public void resetLastLevel() {
            this.lastLevel = "";
        }

        @Override
        public void run() {
            String pendingLevel = this.pendingLevel;
            String lastLevel = this.lastLevel;
            if (MobileLyricDelegate.this.supportsSinging && !LiveRoomInOneStaticCache.isGradeHidden()) {
                if (MobileLyricDelegate.this.getLiveRoom() == null) {
                    return;
                }
                MobileLyricDelegate.this.getLiveRoom().getGradeHelper().showGrade(pendingLevel);
                MobileLyricDelegate.this.setSongLine(pendingLevel);

                if (MobileLyricDelegate.this.getLiveRoom().getGradeHelper().getMode() == 2 && isGuideLevel(pendingLevel, lastLevel)) {
                    LiveRoomInOneStaticCache.setGiftGuideShown(true);
                    String nickName = LiveRoomInOneStaticCache.getStarNickName();
                    BatchRecommendHelper.showGuide(99995, new GuideSendGiftEntity(pendingLevel, nickName), LiveRoomInOneStaticCache.getRoomId());
                }
                this.lastLevel = pendingLevel;
            }
        }

        private boolean isGuideLevel(String pendingLevel, String lastLevel) {
            if (TextUtils.isEmpty(pendingLevel)) {
                return false;
            }
            return "SSS".equals(pendingLevel) && !lastLevel.equals("SSS");
        }
    }

    private static class CollectListener implements SongCollectController.CollectStateListener, SongCollectController.CollectResultListener {
        private WeakReference<MobileLyricDelegate> outerRef;

        @Override
        public void onCollectResult(String songHash, SongCollectEntity entity) {
            if (this.outerRef == null) {
                return;
            }
            MobileLyricDelegate outer = this.outerRef.get();
            if (outer == null) {
                return;
            }
            if (outer.isActivityUnavailable()) {
                return;
            }
            if (entity == null) {
                return;
            }
            if ((outer.currentSong == null) || (TextUtils.isEmpty(outer.currentSong.songHash))) {
                return;
            }
            if (outer.currentSong.songHash.equals(songHash)) {
                outer.currentSong.collectEntity = entity;
            }
        }

        @Override
        public void onCollectStateChanged(String songHash, boolean isCollected) {
            if (this.outerRef == null) {
                return;
            }
            MobileLyricDelegate outer = this.outerRef.get();
            if (outer == null)
                return;
            if (outer.isActivityUnavailable()) {
                return;
            }
            if ((outer.currentSong == null) || (outer.currentSong.collectEntity == null) || (TextUtils.isEmpty(outer.currentSong.collectEntity.songHash))) {
                return;
            }
            if (outer.currentSong.collectEntity.songHash.equals(songHash)) {
                outer.currentSong.isCollected = isCollected;
                outer.updateCollectIcon(isCollected);
            }
        }
    }

    private void refreshSongCollect() {
        if ((this.collectListener != null) && (this.currentSong != null) && (!TextUtils.isEmpty(this.currentSong.songHash)) && (this.songCollectDelegate != null)) {
            this.songCollectDelegate.resolveCollect(this.currentSong, true, this.collectListener);
        }
    }

    public void onEventMainThread(ChangeRoomTypeEvent e) {
        if (LiveRoomInOneStaticCache.isLyricHidden()) {
            if (this.lyricLayout != null)
                this.lyricLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPartLoaded(LyricChorusPartInfo pkChorusPartInfo) {
        loadAndStartLyric();
    }

    @Override
    public void onArtPkModeChanged(boolean isToHide) {
        if (isToHide)
            onDismiss();
        else
            showLyric();
    }

    @Override
    public void onPkChorusInfo(PKChorusInfoEntity pk) {
        if (pk == null) {
            return;
        }
        if (pk.status == 4) {
            if ((this.chorusPartInfo != null) && (this.chorusPartInfo.krcId.equals(pk.krcId)))
                return;
            if (this.lyricLoaded)
                loadPkChorusPart("");
        } else {
            this.chorusPartInfo = null;
            resetLyricView();
        }
    }

    @Override
    public void requestLyricState() {
        if ((this.lyricSender != null) && (this.currentSong != null))
            this.lyricSender.refreshChorusLyric(this.lyricLoaded, this.currentSong.songHash);
    }

    @Override
    public Delegate getDelegate() {
        return null;
    }

    public void onEventMainThread(ToggleEvent event) {
        if (event == null) {
            AppLog.debug("", "PcLyricDelegate: onEventMainThread: ShowLyricSettingEvent return");
            return;
        }
        if (event.enabled) {
            if (this.showRequested) {
                showLyric();
            }
        } else
            onDismiss();
    }

    public void onEventMainThread(ChorusStateEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if ((event != null) && (LiveRoomInOneStaticCache.getRoomId() == event.getCount()) && (LiveRoomInOneStaticCache.isChorusOrderActive())) {
            showChorusEntrance();
        }
    }

    public void onEventMainThread(ChorusHideLyricEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if ((event != null) && (event.enabled))
            onDismiss();
    }

    public void onEventMainThread(MusicPkBoolParam param) {
        if (isActivityUnavailable()) {
            return;
        }
        if ((param != null) && (param.flag))
            onDismiss();
    }

    public void onEventMainThread(CloudMusicStateEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if ((event == null) || (TextUtils.isEmpty(event.songHash)))
            return;
        if (this.currentSong == null)
            return;
        if ((this.currentSong.collectEntity != null) && (event.songHash.equals(this.currentSong.collectEntity.songHash)))
            updateCollectIcon(event.collected);
        else if (event.songHash.equals(this.currentSong.songHash))
            updateCollectIcon(event.collected);
    }

    public void onEventMainThread(CloudMusicEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if ((event == null) || (TextUtils.isEmpty(event.songHash)))
            return;
        if (this.currentSong == null)
            return;
        boolean isCurrentSong = (((this.currentSong.collectEntity != null) && (!TextUtils.isEmpty(this.currentSong.collectEntity.songHash)) && (this.currentSong.collectEntity.songHash.equalsIgnoreCase(event.songHash))) || ((event.songId > 0L) && (event.songId == this.currentSong.songId)) || ((!TextUtils.isEmpty(this.currentSong.songHash)) && (this.currentSong.songHash.equalsIgnoreCase(event.songHash))));

        if (!isCurrentSong)
            return;
        String msg = "";
        if (event.isCollect) {
            if (event.success) {
                updateCollectIcon(true);
                this.currentSong.isCollected = true;
            } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
                msg = "网络似乎不太好哦";
            }
        } else if (event.success) {
            updateCollectIcon(false);
            this.currentSong.isCollected = false;
        } else {
            updateCollectIcon(true);
        }
        if ((DorvatiaRouter.getTopActivity() != getActivity()) || (TextUtils.equals(AppConfig.getZeroValue(), "1")))
            return;
        FxToast.show(DorvatiaRouter.getApplication(), msg);
    }

    public void onEventMainThread(StateEvent event) {
        if ((event != null) && (this.lyricLayout != null)) {
            if (event.isDefaultState())
                onIndexChanged(event.getValue());
            else
                onCountChanged(event.getValue());
        }
    }

    public void onEventMainThread(SelectionEvent event) {
        setLyricTopMargin(LiveRoomInOneStaticCache.getTopBarHeight() + DisplayUtils.dip2px(getContext(), 5.0f));
    }

    public void onEventMainThread(FlagEvent event) {
        if (this.bottomLayout == null) {
            return;
        }
        if ((event.getFlag()) && (LiveRoomInOneStaticCache.shouldHideBottomLayout()))
            this.bottomLayout.setVisibility(View.INVISIBLE);
        else
            this.bottomLayout.setVisibility(View.VISIBLE);
    }
}
