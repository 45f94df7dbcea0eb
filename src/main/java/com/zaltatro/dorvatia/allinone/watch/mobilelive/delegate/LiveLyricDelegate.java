package com.zaltatro.dorvatia.allinone.watch.mobilelive.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.adapter.overlay.drawable.MaxWidthDrawable;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PendantManager;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.KrcProtocolProxy;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.color.ColorUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.LyricDraggableLayout;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.aisong.a.AiSongDetailApi;
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AISongDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicStateEvent;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.SongCollectEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChangeRoomTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.LyricChorusPartInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusCountdownEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusSwitchEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PKChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingSongInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TextPairEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.MakeMusicListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.MakeMusicResult;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.listener.LiveRoomListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkBoolParam;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.chorus.ChorusLyricSingleIconDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.delegate.anim.FloatingLyricAnim;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.lyric.LyricCacheManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.LyricChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.LyricHideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.LyricShowEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CircleProgressBar;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MusicalNotesAnimView;
import com.zaltatro.dorvatia.allinone.watch.song.event.SingSongEnterEvent;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongListTracker;
import com.zaltatro.dorvatia.allinone.watch.song.ui.SongCollectController;
import com.zaltatro.dorvatia.allinone.watch.song.ui.SongMenuView;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.mobilelive.viewer.event.StateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData2;
import com.zaltatro.framework.lyric.SingleRowLyricView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class LiveLyricDelegate extends BaseLyricDelegate implements View.OnClickListener, LiveRoomModeListener,
        IndexCallback, LiveRoomListener, ChorusLyricSingleIconDelegate.ChorusPartChangeListener {

    private static boolean cleanupDone;
    private RelativeLayout lyricRoot;
    private TextView collectButton;
    private RelativeLayout pendingHideLayout;
    private MarqueeTextView songTitle;
    private KrcProtocolProxy krcProxy;
    private ImageView tipIcon;
    private RelativeLayout tipScanLayout;
    private FloatingLyricAnim floatingLyricAnim;
    private FrameLayout artPkLayout;
    private ImageView singerAvatarView;
    private LyricChorusPartInfo chorusPartInfo;
    private ImageView collectIcon;
    private SingleRowLyricView singleRowLyric;
    private RelativeLayout lyricContainer;
    private View lyricContent;
    private RelativeLayout goldenTipBody;
    private FrameLayout goldenScanFrame;
    private TextView rankTextView;
    private LinearLayout rankInfoLayout;
    private boolean lastGoldenMelody = false;
    private long goldenRankValue = 0L;
    /** 黄金曲谱 */
    private boolean goldenMelodyActive = false;
    private volatile long goldenMelodyNum;
    private LinearLayout goldenStartLayout;
    private LinearLayout goldenResultLayout;
    private LinearLayout goldenTipLayout;
    private TextView hourRankValueText;
    private LinearLayout rankSettleLayout;
    private ImageView goldenBtnTwo;
    private ImageView goldenBtnOne;
    private String goldenSongId = "";
    private MusicalNotesAnimView musicalNotesView;
    private TextView goldenCountText;
    private LinearLayout openRankBtn;
    private CountDownTimer progressTimer;
    private String lastSongHash;
    private String lastDisplayedHash;
    private SongActionListener songActionListener;
    private CircleProgressBar circleProgress;
    private String pendingSongId = "";
    private int rankNumber = 0;
    private String rankSongName = "";
    private long lyricPositionMs = 0L;
    private long requestStartTime;
    private long cacheLoadDuration;
    private boolean songMenuShown;
    private boolean hasTopPanel;
    private boolean hasBottomPanel;
    private LyricController lyricEngine = LyricController.getInstance();
    private int topPanelHeight = DisplayUtils.dip2px(activity, 44.0F);
    private int bottomPanelHeight;
    private LyricDraggableLayout lyricLayout;
    private ImageView scanLight;
    private boolean lyricSyncing;
    private boolean lyricEnabled;
    private boolean lyricPaused;
    private boolean lyricVisible = false;
    private boolean lyricRequested;
    private Point savedPosition;
    private SingSongInfo currentSong;
    private boolean viewReady;
    private AnimatorSet titlePulseSet;
    private long lastTickTime;//上一次渲染的系统时间
    private String lyricFilePath;   //  歌词文件的路径
    private boolean lyricLoaded;    // 歌词文件是否已载入
    private AnimatorSet goldenTipAnimSet;
    private boolean autoShowLyric = true;
    private LinearLayout timerLayout;
    private AnimatorSet goldenTipHideSet;
    private AnimatorSet goldenTipAutoHideSet;
    private AnimatorSet goldenAnimSet;
    private ObjectAnimator collapseAnimator;
    private CountDownTimer fadeTimer;

    private final Runnable lyricTicker = new Runnable() {
        @Override
        public void run() {
            if (currentSong != null && lyricPositionMs <= currentSong.songLength) {
                if (lastTickTime > 0L) {
                    long dis = System.currentTimeMillis() - lastTickTime;
                    if (dis > 0L) {
                        lyricPositionMs += dis;
                    }
                }
                updateLyricHighlight();
                refreshLyricProgress();
                scheduleLyricTick(200L);

                final ChorusInfoEntity entity = LiveRoomInOneStaticCache.getChorusInfo();
                if (musicalNotesHelper != null && singleRowLyric != null && entity != null
                        && LiveRoomInOneStaticCache.isChorusOn()) {
                    musicalNotesHelper.updateLyricByTime(lyricPositionMs);
                }
            } else {
                setMuted(false);
            }
        }
    };

    private Runnable lyricSyncReset = new Runnable() {
        @Override
        public void run() {
            lyricSyncing = false;
        }
    };

    private Runnable lyricRefresh = new Runnable() {
        @Override
        public void run() {
            showLyricPanel();
        }
    };

    private Runnable rankHider = new Runnable() {
        @Override
        public void run() {
            if (rankSettleLayout != null) {
                rankSettleLayout.setVisibility(View.GONE);
            }
        }
    };

    private Runnable rankPoller = new Runnable() {
        @Override
        public void run() {
            requestGoldenMelodyInfo();
        }
    };

    private Runnable resultPoller = new Runnable() {
        @Override
        public void run() {
            requestGoldenMelodyResult();
        }
    };

    private Handler uiHandler = new Handler();
    private SongMenuView songListPanel;
    private SongCollectController collectController;
    private ChorusLyricSingleIconDelegate musicalNotesHelper;
    private int lyricAdjust;
    private int offsetTop;
    private int offsetBottom;

    public LiveLyricDelegate(Activity activity, LiveRoomType liveRoomType, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
        if (liveRoomType == LiveRoomType.MOBILE) {
            bottomPanelHeight = DisplayUtils.dip2px(this.activity, 30.0F);
        } else {
            bottomPanelHeight = DisplayUtils.dip2px(this.activity, 40.0F);
        }
        songActionListener = new SongActionListener(this);
        musicalNotesHelper = new ChorusLyricSingleIconDelegate(activity, false, viewerHelper);
        musicalNotesHelper.setListener(this);
        collectController = new SongCollectController(activity, viewerHelper);
        collectController.setListener(songActionListener);
        songListPanel = new SongMenuView(activity, viewerHelper);
    }

    private static class SongActionListener
            implements SongCollectController.CollectStateListener, SongCollectController.CollectResultListener {

        private WeakReference<LiveLyricDelegate> owner;

        public SongActionListener(LiveLyricDelegate owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onCollectStateChanged(String songHash, boolean isCollected) {
            if (owner == null) return;
            LiveLyricDelegate delegate = owner.get();
            if (delegate == null || delegate.isActivityUnavailable()) return;

            if (delegate.currentSong != null && delegate.currentSong.collectEntity != null &&
                    !TextUtils.isEmpty(delegate.currentSong.collectEntity.songHash) &&
                    delegate.currentSong.collectEntity.songHash.equals(songHash)) {
                delegate.currentSong.collected = isCollected;
                delegate.updateCollectIcon(isCollected);
            }
        }

        @Override
        public void onCollectResult(String songHash, SongCollectEntity entity) {
            if (owner == null) return;
            LiveLyricDelegate delegate = owner.get();
            if (delegate == null || delegate.isActivityUnavailable() || entity == null) return;

            if (delegate.currentSong != null && !TextUtils.isEmpty(delegate.currentSong.songHash) &&
                    delegate.currentSong.songHash.equals(songHash)) {
                delegate.currentSong.collectEntity = entity;
            }
        }
    }

    private static class KrcDownloadCallback implements IFAKrcProtocol.KrcCallback {
        private WeakReference<LiveLyricDelegate> owner;
        private SingSongInfo song;
        private int adjust;

        public KrcDownloadCallback(LiveLyricDelegate owner, SingSongInfo song, int adjust) {
            this.owner = new WeakReference<>(owner);
            this.song = song;
            this.adjust = adjust;
        }

        @Override
        public void onSuccess(byte[] lyrics, IFAKrcProtocol.ContentType contentType,
                              String krcId, int jsonAdjust) {
            if (owner == null) return;
            LiveLyricDelegate d = owner.get();
            if (d == null || d.isActivityUnavailable()) return;

            if (d.currentSong == null || song == null) return;

            File dir = d.getLyricDir(d.getActivity());
            File lyricFile = resolveLyricFile(dir, song.songHash + contentType.getSuffix());
            if (lyricFile == null) return;
            String tempFile = lyricFile.getAbsolutePath();

            File lyricFileTemp = new File(tempFile + ".temp");
            if (lyricFileTemp.exists()) {
                lyricFileTemp.delete();
            }
            if (FileUtils.writeBytes(lyricFileTemp.getAbsolutePath(), lyrics)) {
                lyricFileTemp.renameTo(lyricFile);
                LyricCacheManager.saveLyricAdjust(tempFile, jsonAdjust);

                d.lyricFilePath = tempFile;

                if (adjust != Integer.MIN_VALUE) {
                    d.lyricAdjust = adjust;
                } else {
                    d.lyricAdjust = jsonAdjust;
                }

                d.cacheLoadDuration = System.currentTimeMillis() - d.requestStartTime;
                if (song.from == 3) {
                    d.lyricPositionMs = d.cacheLoadDuration + 11000L + song.position * 64L;
                }

                if (d.alive) {
                    d.requestChorusPart(krcId);

                    if (d.musicalNotesHelper != null && d.currentSong != null) {
                        d.musicalNotesHelper.loadChorusLyricData(krcId, d.currentSong.songHash);
                    }
                }
            } else {
                lyricFileTemp.delete();
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (owner == null) return;
            LiveLyricDelegate d = owner.get();
            if (d != null) {
                d.isActivityUnavailable();
            }
        }
    }

    private void requestGoldenMelodyInfo() {
        if (!FAConstant.isGoldSongRankEnabled()) {
            return;
        }
        final long roomId = LiveRoomStateHelper.getRoomId();
        SongRankApi.INSTANCE.loadCheckInRank(String.valueOf(roomId), new ObjectCallback<MakeMusicListInfo>() {

            @Override
            public void onSuccess(MakeMusicListInfo entity) {
                if (roomId != LiveRoomStateHelper.getRoomId() || isActivityUnavailable() || entity == null) {
                    return;
                } else {
                    goldenMelodyActive = entity.getState() == 1L;
                    goldenRankValue = entity.getAb();
                    goldenMelodyNum = entity.getNum();
                    goldenSongId = entity.getSongId();

                    if (!TextUtils.isEmpty(goldenSongId)) {
                        pendingSongId = goldenSongId;
                    }

                    if (goldenMelodyActive) {
                        LiveRoomInOneStaticCache.setSongName(entity.getSongName());
                    } else {
                        LiveRoomInOneStaticCache.setSongName(null);
                    }

                    bindLyricViews();

                    onStatusChanged(entity.getSentenceNum(), entity.getSentenceLevel());

                    if (uiHandler != null) {
                        uiHandler.removeCallbacks(rankPoller);
                        if (goldenMelodyActive) {
                            uiHandler.postDelayed(rankPoller, 30000L);
                        }
                    }
                }
            }

            @Override
            public void onFail(Integer code, String message) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void requestGoldenMelodyResult() {
        if (!FAConstant.isGoldSongRankEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(pendingSongId)) {
            return;
        }
        final long roomId = LiveRoomStateHelper.getRoomId();
        SongRankApi.INSTANCE.querySong(String.valueOf(roomId), pendingSongId, new ObjectCallback<MakeMusicResult>() {

            @Override
            public void onSuccess(MakeMusicResult entity) {
                if (roomId != LiveRoomStateHelper.getRoomId() || isActivityUnavailable() || entity == null) {
                    return;
                } else {
                    if (entity.getState() == 2L) {
                        onValueChanged(entity.getSettleRank(), entity.getSettleNum());
                    }
                }
            }

            @Override
            public void onFail(Integer code, String message) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void reportGoldenMelodyStart() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getContext());
            return;
        }

        if (TextUtils.isEmpty(goldenSongId)) {
            return;
        }
        SongRankApi.INSTANCE.likeSong(LiveRoomStateHelper.getRoomId(), goldenSongId, new StringCallback() {

            @Override
            public void onFail(Integer code, String message) {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(String json) {

            }
        });
    }

    public void onEventMainThread(CloudMusicStateEvent event) {
        if (isActivityUnavailable()) {
            return;
        }

        if (event == null || TextUtils.isEmpty(event.songHash) || currentSong == null) {
            return;
        }

        if (currentSong.collectEntity != null && event.songHash.equals(currentSong.collectEntity.songHash)) {
            updateCollectIcon(event.isCollected);
        } else if (event.songHash.equals(currentSong.songHash)) {
            updateCollectIcon(event.isCollected);
        }
    }

    public void onEventMainThread(CloudMusicEvent event) {
        if (isActivityUnavailable()) {
            return;
        }

        if (event == null || TextUtils.isEmpty(event.songHash) || currentSong == null) {
            return;
        }

        boolean isCollectResponse = false;
        if (currentSong.collectEntity != null && !TextUtils.isEmpty(currentSong.collectEntity.songHash) &&
                currentSong.collectEntity.songHash.equalsIgnoreCase(event.songHash)) {
            isCollectResponse = true;
        } else if (event.songId > 0 && event.songId == currentSong.songId) {
            isCollectResponse = true;
        } else if (!TextUtils.isEmpty(currentSong.songHash) &&
                currentSong.songHash.equalsIgnoreCase(event.songHash)) {
            isCollectResponse = true;
        }
        if (!isCollectResponse) {
            // 不是当前歌曲
            return;
        }
        String msg = "";
        if (event.isSuccess) {
            if (event.isCollected) {
                updateCollectIcon(true);
                currentSong.collected = true;
            } else {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    msg = "网络似乎不太好哦";
                }
            }
        } else {
            if (event.isCollected) {
                updateCollectIcon(false);
                currentSong.collected = false;
            } else {
                updateCollectIcon(true);
            }
        }

        if (DorvatiaRouter.getTopActivity() == this.getActivity() && !TextUtils.equals(AppConfig.getZeroValue(), "1")) {
            FxToast.show(DorvatiaRouter.getApplication(), msg);
        }
    }

    private void updateCollectIcon(boolean isCollected) {
        if (collectIcon != null && !TextUtils.equals(AppConfig.getZeroValue(), "1")) {
            collectIcon.setImageResource(isCollected ? ResourceIds.DrawableRes.ic_song_collected
                    : ResourceIds.DrawableRes.ic_song_uncollected);
        }
    }

    private void refreshSongCollectState() {
        if (songActionListener != null && currentSong != null && !TextUtils.isEmpty(currentSong.songHash) && collectController != null) {
            collectController.resolveCollect(currentSong, true, songActionListener);
        }
    }

    public void showLyricPanel() {
        if (!viewReady) return;
        boolean show = FAConstant.isOrderSongEntranceEnabled() && LiveRoomInOneStaticCache.getCurrentChorus() == null;
        onCountChanged(show ? View.VISIBLE : View.GONE);

        singleRowLyric.setVisibility(View.VISIBLE);
        updateChorusEntrance();
    }

    private void updateChorusEntrance() {
        if (!viewReady) return;

        if (lyricRoot != null) {
            lyricRoot.setOnClickListener(null);
        }

        if ((singleRowLyric != null && singleRowLyric.getVisibility() == View.VISIBLE) &&
                (ChorusHelper.isChorusOrderEnabled(getContext()) && LiveRoomInOneStaticCache.chorusOrderFlag
                        || FAConstant.isOrderSongEntranceEnabled()) &&
                LiveRoomInOneStaticCache.getCurrentChorus() == null) {
            onCountChanged(View.VISIBLE);

            ChorusStatistics.reportEvent(getContext(), "fx_Chorus_order_User_Entrance_show");

            if (lyricRoot != null) {
                lyricRoot.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onCountChanged(int visibility) {
        if (!viewReady) return;

        if (collectButton != null) {
            collectButton.setVisibility(goldenMelodyActive ? View.GONE : visibility);
            if (TextUtils.isEmpty(FAConstant.getOrderSongIconUrl())) {
                showDefaultTimeIcon();
            } else {
                ImageLoader.with(getContext()).load(FAConstant.getOrderSongIconUrl()).setCallback(new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (isActivityUnavailable() || bitmap.getHeight() == 0) {
                            return;
                        }

                        int targetHeight = DisplayUtils.dip2px(LiveLyricDelegate.this.getContext(), 13.0f);
                        float scaleFactor = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                        final Drawable resizedDrawable = new BitmapDrawable(LiveLyricDelegate.this.getResources(), bitmap);
                        resizedDrawable.setBounds(0, 0, (int) (scaleFactor * targetHeight), targetHeight);
                        setCompoundIcon(resizedDrawable);
                    }

                    @Override
                    public void onError(boolean canRetry) {
                        super.onError(canRetry);
                        showDefaultTimeIcon();
                    }
                }).start();
            }
            collectButton.setText(FAConstant.getOrderSongText());
        }
    }

    private void showDefaultTimeIcon() {
        int size = DisplayUtils.dip2px(getContext(), 13.0f);
        Drawable drawable = ContextCompat.getDrawable(getContext(), ResourceIds.DrawableRes.ic_order_song);
        drawable.setBounds(0, 0, size, size);
        setCompoundIcon(drawable);
    }

    private void setCompoundIcon(Drawable icon) {
        if (collectButton != null) {
            collectButton.setCompoundDrawables(icon, null, null, null);
        }
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);

        lyricLayout = (LyricDraggableLayout) view.findViewById(ResourceIds.IdRes.lyric_draggable_layout);

        lyricContent = view.findViewById(ResourceIds.IdRes.lyric_content);

        enableLyricSync();

        if (songListPanel != null) {
            songListPanel.bindView(rootView);
        }

        View goldenRootView = view.findViewById(ResourceIds.IdRes.golden_float_container);
        floatingLyricAnim = new FloatingLyricAnim((ViewGroup) goldenRootView);
    }

    @Override
    public void onRefresh() {
        if (LiveRoomInOneStaticCache.isLyricBlocked()) return;

        super.onRefresh();
    }

    @Override
    public void onResume() {
        if (LiveRoomInOneStaticCache.isLyricBlocked()) return;

        super.onResume();
    }

    @Override
    public void destroy() {
        if (getContentView() == null) {
            return;
        }
        release();

        if (uiHandler != null) {
            uiHandler.removeCallbacks(lyricRefresh);
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        resetGoldenMelodyAnim();

        if (floatingLyricAnim != null) {
            floatingLyricAnim.cancel();
            floatingLyricAnim.release();
        }

        cancelPendingTasks();

        if (krcProxy != null) {
            krcProxy.cancel();
        }

        if (musicalNotesHelper != null) {
            musicalNotesHelper.destroy();
        }

        if (collectController != null) {
            collectController.destroy();
        }
        if (songListPanel != null) {
            songListPanel.destroy();
        }

        songMenuShown = false;
        super.destroy();
    }

    @Override
    public void onRoomReset() {
        offsetTop = 0;
        offsetBottom = 0;
        if (viewReady) {
            applyLyricTopMargin(LiveRoomInOneStaticCache.getLyricBaseTop() + DisplayUtils.dip2px(getContext(), 5.0f));

            lyricLayout.smoothMoveTo(0, 0);
            lyricLayout.resetDragState();
            lyricLayout.requestLayout();

            collectIcon.setVisibility(View.GONE);
        }

        if (lyricContainer != null) {
            lyricContainer.setVisibility(View.GONE);
        }

        if (lyricLayout != null) {
            lyricLayout.setVisibility(View.GONE);
        }

        if (lyricRoot != null) {
            lyricRoot.setVisibility(View.GONE);
        }

        LiveRoomInOneStaticCache.chorusOrderFlag = false;

        if (collectController != null) {
            collectController.destroy();
        }
        if (songListPanel != null) {
            songListPanel.onRoomReset();
        }

        resetGoldenMelodyAnim();
        if (floatingLyricAnim != null) {
            floatingLyricAnim.cancel();
            floatingLyricAnim.release();
        }

        cancelPendingTasks();

        songMenuShown = false;
        rankNumber = 0;
        rankSongName = "";
        goldenSongId = "";
        pendingSongId = "";
    }

    @Override
    public void markStarted() {
        super.markStarted();

        syncLyricPosition(true);
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    private void scheduleLyricTick(long delay) {
        uiHandler.removeCallbacks(lyricTicker);
        lastTickTime = System.currentTimeMillis();
        uiHandler.postDelayed(lyricTicker, delay);
    }

    @Override
    protected View getContentView() {
        return lyricLayout;
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        if (!alive) {
            return;
        }

        if (info == null) {
            AppLog.debug("Pitch_Live_Cycle", "onNetworkChange info == null");
            setMuted(false);
        } else {
            if (info.isAvailable()) {
                AppLog.debug("Pitch_Live_Cycle", "onNetworkChange isAvailable = true");

            } else {
                AppLog.debug("Pitch_Live_Cycle", "onNetworkChange isAvailable = false");
                setMuted(false);
            }
        }
    }

    @Override
    public void setChorusEnabled(boolean lyricVisible) {
        autoShowLyric = lyricVisible;
    }

    private void refreshLyricProgress() {
        syncLyricPosition(false);
    }

    private void syncLyricPosition(boolean resume) {
        if (!viewReady) {
            return;
        }

        if (stopped) {
            return;
        }

        if (!lyricLoaded) return;

        LyricController engine = lyricEngine;
        if (engine == null) {
            return;
        }

        if (resume) {
            engine.resume();
        }

        long time = lyricPositionMs;
        if (FAConstant.isLyricAdjustEnabled()) {
            time += lyricAdjust;
        }
        lyricEngine.seekTo(time);
        lyricEngine.refresh();
    }

    public void enableLyricSync() {
        lyricEnabled = true;
    }

    @Override
    public void release() {
        lyricEnabled = false;
        setMuted(false);
        lyricEngine = null;
    }

    /** The listener's other name for the star's lyric sync: handled as handleLyricSync. */
    @Override
    public void setUserListener(LyricSyncHelper.SyncEntity entity) {
        handleLyricSync(entity);
    }

    @Override
    public void handleLyricSync(LyricSyncHelper.SyncEntity e) {
        if (!lyricEnabled) {
            return;
        }
        if (AppLog.isLoggable()) {
            AppLog.debug("SongLyricHelper", "handleLyricSync " + e);
        }
        lyricSyncing = true;
        switch (e.status) {
            case 0:
            case 1:
                SingSongInfo song = SingSongInfo.fromSyncEntity(e);
                if (lyricLoaded && currentSong != null &&
                        (currentSong.songHash.equalsIgnoreCase(e.hash) && currentSong.songName.equals(e.songName))) {
                    song.collected = currentSong.collected;
                    song.collectEntity = currentSong.collectEntity;

                    currentSong = song;
                    lyricPositionMs = song.position;

                    LiveRoomInOneStaticCache.setSongName(currentSong.songName);
                    LiveRoomInOneStaticCache.setSongHash(currentSong.songHash);

                    scheduleLyricTick(0L);

                    if (!lyricVisible && autoShowLyric) {
                        showLyric();
                    }
                    FxEventBus.getInstance().post(new LyricChangeEvent(e));
                } else {
                    LiveRoomInOneStaticCache.setLyricSyncActive(false);
                    LiveRoomInOneStaticCache.setPitchSyncActive(false);

                    if (currentSong == null || (!currentSong.songHash.equalsIgnoreCase(e.hash) && !currentSong.songName.equals(e.songName))) {
                        TextPairEvent pair = new TextPairEvent(song.songName, song.singerName);
                        FxEventBus.getInstance().post(pair);
                    }

                    startLyric(song);

                    if (viewReady && song.songHash != null && !song.songHash.equalsIgnoreCase(lastDisplayedHash)) {
                        uiHandler.post(lyricRefresh);
                    }
                    BiStatistics.onEvent(this.getActivity().getApplicationContext(), FAStatisticsKey.fx_liveroom_show_lyric.getKey());
                }
                break;
            case 2:
                AppLog.debug("Pitch_Live_Cycle", "handleLyricSync LyricSyncHelper.STATUS_PAUSE");
                onReset();
                onDismiss();
                break;
            case 3:
                AppLog.debug("Pitch_Live_Cycle", "handleLyricSync LyricSyncHelper.STATUS_STOP");
                setMuted(false);
                LiveRoomInOneStaticCache.setLyricSyncActive(false);
                LiveRoomInOneStaticCache.setPitchSyncActive(false);
                break;
        }
        uiHandler.removeCallbacks(lyricSyncReset);
        uiHandler.postDelayed(lyricSyncReset, 20000L);
    }

    @Override
    public void onTitleChanged(String jsonSong) {
        if (!lyricEnabled) {
            return;
        }

        if (lyricSyncing) return;

        final SingSongInfo song = parseSongJson(jsonSong);
        if (song == null) return;

        if (song.shouldHideLyric()) {
            setMuted(false);
            return;
        }

        if (lyricLoaded && currentSong != null &&
                (song.songHash.equalsIgnoreCase(currentSong.songHash) && song.songName.equals(currentSong.songName))) {

            song.collected = currentSong.collected;
            song.collectEntity = currentSong.collectEntity;

            currentSong = song;
            lyricPositionMs = song.position;

            LiveRoomInOneStaticCache.setSongName(currentSong.songName);
            LiveRoomInOneStaticCache.setSongHash(currentSong.songHash);

            scheduleLyricTick(0L);

            if (!lyricVisible && autoShowLyric) {
                showLyric();
            }
        } else {
            startLyric(song);
            FxEventBus.getInstance().post(new TextPairEvent(song.songName, song.singerName));
            if (hasTopPanel || hasBottomPanel) {
                adjustLyricPosition();
            }
        }
    }

    public void startLyric(SingSongInfo song) {
        lyricPaused = false;
        setMuted(true);

        if (currentSong != null && !TextUtils.isEmpty(currentSong.songHash) &&
                song != null && currentSong.songHash.equals(song.songHash)) {
            song.collected = currentSong.collected;
            song.collectEntity = currentSong.collectEntity;
        }

        currentSong = song;
        lyricPositionMs = song.position;
        LiveRoomInOneStaticCache.setSongName(currentSong.songName);
        LiveRoomInOneStaticCache.setSongHash(currentSong.songHash);

        if (song == null || song.from == 2) {
            AppLog.debug("SongLyricHelper", "replayLyric, but is 繁星伴奏, back.");
            return;
        }

        if (song.source == 5) {
            if (loadCachedLrc(song.songHash)) {
                bindLyricViews();
            } else {
                downloadLyricFile(song);
            }
        } else {
            requestStartTime = System.currentTimeMillis();

            if (loadCachedLyric(song.songHash)) {
                cacheLoadDuration = System.currentTimeMillis() - requestStartTime;
                if (song.from == 3) {
                    lyricPositionMs = cacheLoadDuration + 11000L + song.position * 64L;
                }

                lyricAdjust = LyricCacheManager.getLyricAdjustValue(lyricFilePath);
                if (AppLog.isLoggable()) {
                    AppLog.debug("SongLyricHelper", "startLyric lyricFileCached mAdjust = " + lyricAdjust);
                }

                if (alive) {
                    requestChorusPart("");

                    if (musicalNotesHelper != null && currentSong != null) {
                        musicalNotesHelper.loadChorusLyricData("", currentSong.songHash);
                    }
                }
            } else {
                fetchLyric(song);
            }
        }
    }

    private void downloadLyricFile(final SingSongInfo song) {
        AiSongDetailApi.INSTANCE.fetchAiSongDetail(song.aiSongId, new ObjectCallback<AISongDetailEntity>() {
            @Override
            public void onSuccess(AISongDetailEntity entity) {
                if (isActivityUnavailable()) return;
                if (entity != null && !TextUtils.isEmpty(entity.getLyricsUrl())) {
                    HttpClientFactory.getInstance().url(entity.getLyricsUrl()).asBytes().enqueue(new ResponseCallback<byte[]>() {
                        @Override
                        public void onSuccess(NetResponse<byte[]> response) {
                            if (isActivityUnavailable()) return;
                            String fileName = song.songHash + IFAKrcProtocol.ContentType.lrc.getSuffix();
                            File dir = getLyricDir(getActivity());
                            File lyricFile = resolveLyricFile(dir, fileName);
                            if (lyricFile == null) return;
                            String filePath = lyricFile.getAbsolutePath();
                            File tempFile = new File(filePath + ".temp");
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            if (FileUtils.writeBytes(tempFile.getAbsolutePath(), response.data)) {
                                tempFile.renameTo(lyricFile);
                                lyricFilePath = filePath;
                                lyricAdjust = 0;
                            } else {
                                tempFile.delete();
                            }
                        }

                        @Override
                        public void onFailure(NetResponse<byte[]> response) {
                        }
                    });
                }
            }

            @Override
            public void onFail(Integer code, String message) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void fetchLyric(final SingSongInfo song) {
        String displayTitle;
        if (!TextUtils.isEmpty(song.singerName)) {
            displayTitle = String.format("", song.singerName, song.songName);
        } else {
            displayTitle = song.songName;
        }

        krcProxy = new KrcProtocolProxy();

        if (LiveRoomInOneStaticCache.isChorusOn()) {
            final String title = displayTitle;
            ChorusRequestApi.requestSongInfo(getContext(), song.songHash, song.songName, song.singerName,
                    new ObjectCallback<ChorusSongInfoEntity>() {

                        @Override
                        public void onSuccess(ChorusSongInfoEntity entity) {
                            if (entity != null) {
                                requestKrcForSong(title, song, entity.getKrcId(), entity.getAdjust());
                            }
                        }

                        @Override
                        public void onFail(Integer code, String message) {

                        }

                        @Override
                        public void onNetworkError() {

                        }
                    });
        } else {
            requestKrcForSong(displayTitle, song, "", Integer.MIN_VALUE);
        }
    }

    private void requestKrcForSong(String displayTitle, SingSongInfo song, String krcId, int adjust) {
        if (FAConstant.isKrcFullRequestEnabled()) {
            krcProxy.requestKrcFull(song.source, displayTitle, song.songLength, song.songHash, krcId, song.krcParam,
                    new KrcDownloadCallback(this, song, adjust));
        } else {
            krcProxy.requestKrcWithExtra(displayTitle, song.songLength, song.songHash, krcId, new KrcDownloadCallback(this, song, adjust));
        }
    }

    private File getLyricDir(Context context) {
        File dir = CacheDirUtils.getCacheDir(context, "");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    private static File resolveLyricFile(File dir, String fileName) {
        try {
            File file = new File(dir, fileName);
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            if (target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            AppLog.debug("SongLyricHelper", Log.getStackTraceString(e));
        }
        return null;
    }

    private boolean loadCachedLyric(String songHash) {
        boolean isLyricFileSaved;
        if (!FAConstant.isLyricCacheEnabled()) {
            return false;
        }

        File dir = getLyricDir(activity);
        File[] lyricFiles = new File[]{
                resolveLyricFile(dir, songHash + IFAKrcProtocol.ContentType.krc.getSuffix()),
                resolveLyricFile(dir, songHash + IFAKrcProtocol.ContentType.lrc.getSuffix())
        };

        lyricFilePath = null;
        isLyricFileSaved = false;
        for (File lyricFile : lyricFiles) {
            if (lyricFile != null && lyricFile.exists()) {
                if (lyricFile.length() <= 0) {
                    lyricFile.delete();
                } else {
                    if (LyricCacheManager.hasLyricAdjust(lyricFile.getAbsolutePath())) {
                        lyricFilePath = lyricFile.getAbsolutePath();
                        isLyricFileSaved = true;
                        break;
                    }
                }
            }
        }

        if (!cleanupDone) {
            cleanupDone = true;
            cleanLyricCache();
        }
        return isLyricFileSaved;
    }

    private boolean loadCachedLrc(String songHash) {
        boolean isLyricFileSaved;
        try {
            File lyricFile = resolveLyricFile(getLyricDir(activity), songHash + IFAKrcProtocol.ContentType.lrc.getSuffix());
            isLyricFileSaved = lyricFile != null && lyricFile.exists();
            if (isLyricFileSaved) {
                lyricFilePath = lyricFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLyricFileSaved = false;
        }
        if (!cleanupDone) {
            cleanupDone = true;
            cleanLyricCache();
        }
        return isLyricFileSaved;
    }

    private void cleanLyricCache() {
        File[] files = getLyricDir(activity).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(IFAKrcProtocol.ContentType.krc.getSuffix())
                        || filename.endsWith(IFAKrcProtocol.ContentType.lrc.getSuffix());
            }
        });
        if (files == null) {
            return;
        }
        long mCacheSize = 0L;
        for(File file : files) {
            if(file == null || !file.isFile())continue;
            mCacheSize += file.length();
        }
        final int CACHE_SIZE = 5 * 1024 * 1024; // 5 MB
        final String curFilePath = lyricFilePath;
        if(mCacheSize > CACHE_SIZE) {
            for(File file : files) {
                if(file.isFile() && !file.getAbsolutePath().equals(curFilePath)){
                    LyricCacheManager.clearLyricAdjust(file.getAbsolutePath());
                    file.delete();
                }
            }
        }
    }

    private void requestChorusPart(final String krcId) {
        final PKChorusInfoEntity entity = LiveRoomStateHelper.getPkChorusInfo(false);
        if (entity == null || entity.status != 4 ||
                (!TextUtils.isEmpty(krcId) && !krcId.equals(entity.krcId))) {
            bindLyricViews();
            return;
        }

        ChorusRequestApi.requestKrcSegmentInfo(getContext(), entity.krcId,
                new ResultCallback<LyricChorusPartInfo>() {
                    @Override
                    public void onSuccess(LyricChorusPartInfo data) {
                        if (currentSong == null || isActivityUnavailable()) return;

                        data.krcId = krcId;
                        chorusPartInfo = data;
                        bindLyricViews();
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (currentSong == null || isActivityUnavailable()) return;

                        bindLyricViews();
                    }

                    @Override
                    public void onNetworkError() {
                        if (currentSong == null || isActivityUnavailable()) return;

                        bindLyricViews();
                    }
                });
    }

    private void bindLyricViews() {
        if (lyricEngine == null) {
            return;
        }
        if (!viewReady && !autoShowLyric) {
            return;
        }
        initLyricViews();
        showLyricPanel();
        if (FileUtils.isFileExist(lyricFilePath)) {
            LyricData2 lyricData;
            try {
                lyricData = lyricEngine.loadLyric(lyricFilePath);
            } catch (Throwable e) {
                AppLog.debug("SongLyricHelper", Log.getStackTraceString(e));
                lyricData = null;
            }
            if (lyricData != null && lyricData.lyricData != null) {
                singleRowLyric.setLyricData(lyricData.lyricData);
                AppLog.debug("SongLyricHelper", "start play loop ...");
                scheduleLyricTick(0L);
            }
            lyricLoaded = true;
            updateSongTitle(currentSong == null ? "" : currentSong.songName);
            if (autoShowLyric) {
                showLyric();
            } else {
                onDismiss();
            }
        }
    }

    private void updateSongTitle(String songName) {
        if (songTitle == null) {
            return;
        }
        if (!TextUtils.isEmpty(songName)) {
            if (!songName.equalsIgnoreCase(songTitle.getText().toString())) {
                songTitle.setText(songName);
                songTitle.setMarqueeEnabled(true);
                songTitle.setMarqueeRepeatLimit(1);
            }
            if (autoShowLyric) {
                songTitle.setVisibility(View.VISIBLE);
                if (!LiveRoomInOneStaticCache.isCollectHiddenRoom() && !LiveRoomInOneStaticCache.isCollectHiddenMode()
                        && FAConstant.isSongCollectEnabled() && !TextUtils.equals(AppConfig.getZeroValue(), "1")) {
                    StatisticsEvents.onEvent(getContext(), "fx_collect_button_room_show", currentSong != null ? currentSong.songHash : "");
                    collectIcon.setVisibility(View.VISIBLE);
                    updateCollectIcon(false);

                    refreshSongCollectState();
                }
            }
        } else {
            songTitle.setText("");
            collectIcon.setVisibility(View.GONE);

            songTitle.setVisibility(View.GONE);
        }
    }

    private SingSongInfo parseSongJson(String jsonSong) {
        if (TextUtils.isEmpty(jsonSong)) {
            return null;
        }

        try {
            SingSongInfo song = new SingSongInfo();
            JSONObject songJson = new JSONObject(jsonSong);
            JSONObject content = songJson.optJSONObject("content");
            JSONObject data = content.optJSONObject("data");

            song.songName = data.optString("songName");
            song.singerName = data.optString("singerName");
            song.songHash = data.optString("songHash");
            song.songLength = JsonUtils.optLong(data, "songLength");
            song.position = JsonUtils.optLong(data, "position");
            song.from = data.optInt("from");

            return song;
        } catch (Exception e) {
        }

        return null;
    }

    private void initLyricViews() {
        if (view == null) {
            return;
        }
        if (lyricEngine == null) {
            return;
        }
        if (!viewReady || lastGoldenMelody != goldenMelodyActive) {
            lyricLayout = (LyricDraggableLayout) this.view.findViewById(ResourceIds.IdRes.lyric_draggable_layout);
            lyricContainer = (RelativeLayout) this.view.findViewById(ResourceIds.IdRes.lyric_container);
            if (LiveRoomInOneStaticCache.isLyricHidden()) {
                lyricContainer.setVisibility(View.GONE);
            }
            if (autoShowLyric) {
                showLyric();
            } else {
                onDismiss();
            }
            if (lyricRoot != null && lastGoldenMelody != goldenMelodyActive) {
                if (goldenMelodyActive) {
                    pendingHideLayout = lyricRoot;
                } else {
                    resetGoldenMelodyAnim();
                    lyricRoot.setVisibility(View.GONE);
                }
            }
            ViewStub goldenLyricStub = (ViewStub) this.view.findViewById(goldenMelodyActive
                    ? ResourceIds.IdRes.golden_lyric_stub : ResourceIds.IdRes.lyric_stub);
            if (goldenLyricStub == null) {
                lyricRoot = (RelativeLayout) this.view.findViewById(goldenMelodyActive
                        ? ResourceIds.IdRes.golden_lyric_root : ResourceIds.IdRes.lyric_root);
            } else {
                View goldenLayout = goldenLyricStub.inflate();
                lyricRoot = (RelativeLayout) goldenLayout;
            }
            lyricRoot.setAlpha(1f);
            lyricRoot.setVisibility(View.VISIBLE);
            ViewStub rankInfoStub = (ViewStub) this.view.findViewById(ResourceIds.IdRes.rank_info_stub);
            if (rankInfoStub == null) {
                rankInfoLayout = (LinearLayout) this.view.findViewById(ResourceIds.IdRes.rank_info_layout);
            } else {
                View rankInfoView = rankInfoStub.inflate();
                rankInfoLayout = (LinearLayout) rankInfoView;
            }
            RelativeLayout.LayoutParams rankInfoLp = (RelativeLayout.LayoutParams) rankInfoLayout.getLayoutParams();
            rankInfoLp.addRule(RelativeLayout.BELOW, lyricRoot.getId());
            rankInfoLp.topMargin = DisplayUtils.dip2px(getContext(), 7.0F);
            rankInfoLp.leftMargin = DisplayUtils.dip2px(getContext(), 10.0F);
            rankInfoLayout.setLayoutParams(rankInfoLp);
            rankInfoLayout.setVisibility(View.VISIBLE);
            rankTextView = (TextView) rankInfoLayout.findViewById(ResourceIds.IdRes.rank_text);
            onStatusChanged(rankNumber, rankSongName);
            rankSettleLayout = (LinearLayout) rankInfoLayout.findViewById(ResourceIds.IdRes.rank_settle_layout);
            rankSettleLayout.setOnClickListener(this);
            rankSettleLayout.setVisibility(View.GONE);
            hourRankTitleText = (TextView) rankInfoLayout.findViewById(ResourceIds.IdRes.hour_rank_title);
            hourRankValueText = (TextView) rankInfoLayout.findViewById(ResourceIds.IdRes.hour_rank_value);
            View lyricBgView = this.view.findViewById(ResourceIds.IdRes.lyric_root);
            if (lyricBgView != null && FoldableChecker.isFoldSupported()) {
                lyricBgView.setBackground(new MaxWidthDrawable(lyricBgView.getResources().getDrawable(ResourceIds.DrawableRes.lyric_bg),
                        DisplayUtils.dip2px(lyricBgView.getContext(), 235.0f)));
            }
            singleRowLyric = (SingleRowLyricView) this.lyricRoot.findViewById(ResourceIds.IdRes.single_row_lyric);
            collectIcon = (ImageView) this.lyricRoot.findViewById(ResourceIds.IdRes.collect_icon);
            songTitle = (MarqueeTextView) this.lyricRoot.findViewById(ResourceIds.IdRes.song_title);
            applyLyricTopMargin(LiveRoomInOneStaticCache.getLyricBaseTop() + DisplayUtils.dip2px(getContext(), 5.0f));
            if (!AppRuntime.isLiteApp()) {
                this.lyricRoot.findViewById(ResourceIds.IdRes.collect_icon).setOnClickListener(this);
            }
            singleRowLyric.setTextSize(DisplayUtils.dip2px(this.activity, 14.0F));
            int playPrefcolor = this.activity.getResources().getColor(ResourceIds.ColorIds.lyric_highlight);
            int playNextColor = this.activity.getResources().getColor(ResourceIds.ColorIds.lyric_secondary);
            singleRowLyric.setHighlightColor(playPrefcolor);
            singleRowLyric.setBackgroundColor(playNextColor);
            singleRowLyric.setTouchEnabled(false);
            singleRowLyric.setCentered(true);
            singleRowLyric.setTextAlpha(1.0f);
            singleRowLyric.setFadeEnabled(true);
            this.lyricEngine.addLyricView(singleRowLyric);
            artPkLayout = (FrameLayout) this.lyricRoot.findViewById(ResourceIds.IdRes.art_pk_layout);
            singerAvatarView = (ImageView) this.lyricRoot.findViewById(ResourceIds.IdRes.singer_avatar);
            if (songListPanel != null) {
                songListPanel.bindTipView(this.lyricRoot);
            }
            collectButton = (TextView) this.lyricRoot.findViewById(ResourceIds.IdRes.order_song_button);
            collectButton.setOnClickListener(this);
            if (ViewerFeatureSwitch.isZoomAllowed()) {
                collectButton.setBackgroundResource(ResourceIds.DrawableRes.order_song_button_bg);
            }
            if (goldenMelodyActive) {
                goldenCountText = (TextView) this.lyricRoot.findViewById(ResourceIds.IdRes.golden_count_text);
                goldenCountText.setText(NumberFormatUtils.formatCount(goldenMelodyNum));
                openRankBtn = (LinearLayout) this.lyricRoot.findViewById(ResourceIds.IdRes.open_rank_button);
                openRankBtn.setOnClickListener(this);
                musicalNotesView = (MusicalNotesAnimView) this.lyricRoot.findViewById(ResourceIds.IdRes.musical_notes_view);
                musicalNotesView.setOnNoteListener(new MusicalNotesAnimView.OnNoteListener() {
                    @Override
                    public void onNote(int num) {
                        pulseText(goldenCountText);
                    }
                });
                goldenTipLayout = (LinearLayout) this.lyricRoot.findViewById(ResourceIds.IdRes.golden_tip_layout);
                goldenTipLayout.setVisibility(View.GONE);
                tipScanLayout = (RelativeLayout) this.lyricRoot.findViewById(ResourceIds.IdRes.tip_scan_layout);
                tipScanLayout.setVisibility(View.GONE);
                tipIcon = (ImageView) this.lyricRoot.findViewById(ResourceIds.IdRes.tip_icon);
                Drawable tipIconDrawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_golden_melody_tip");
                if (tipIconDrawable != null) {
                    tipIcon.setImageDrawable(tipIconDrawable);
                }
                scanLight = (ImageView) this.lyricRoot.findViewById(ResourceIds.IdRes.scan_light);
                Drawable scanLightDrawable = SkinResourceManager.getInstance(getContext()).getDrawable("fa_golden_melody_scan_light");
                if (scanLightDrawable != null) {
                    scanLight.setImageDrawable(scanLightDrawable);
                }
                goldenTipBody = (RelativeLayout) this.lyricRoot.findViewById(ResourceIds.IdRes.golden_tip_body);
                goldenTipBody.setVisibility(View.INVISIBLE);
                goldenScanFrame = (FrameLayout) this.lyricRoot.findViewById(ResourceIds.IdRes.golden_scan_frame);
                goldenScanFrame.setVisibility(View.INVISIBLE);
                goldenResultLayout = (LinearLayout) this.lyricRoot.findViewById(ResourceIds.IdRes.golden_result_layout);
                goldenStartLayout = (LinearLayout) this.lyricRoot.findViewById(ResourceIds.IdRes.golden_start_layout);
                if (goldenRankValue == 0L) {
                    goldenBtnOne = (ImageView) this.lyricRoot.findViewById(ResourceIds.IdRes.like_button_start);
                    goldenBtnTwo = (ImageView) this.lyricRoot.findViewById(ResourceIds.IdRes.gift_button_start);
                    timerLayout = (LinearLayout) this.lyricRoot.findViewById(ResourceIds.IdRes.like_timer_layout);
                    timerLayout.setPivotX(timerLayout.getWidth());
                    goldenStartLayout.setVisibility(View.VISIBLE);
                    goldenResultLayout.setVisibility(View.GONE);
                    SongRankStatistics.INSTANCE.onLyricShow("2");
                } else {
                    goldenBtnOne = (ImageView) this.lyricRoot.findViewById(ResourceIds.IdRes.like_button_result);
                    goldenBtnTwo = (ImageView) this.lyricRoot.findViewById(ResourceIds.IdRes.gift_button_result);
                    circleProgress = (CircleProgressBar) this.lyricRoot.findViewById(ResourceIds.IdRes.like_progress_bar);
                    circleProgress.setMax(360);
                    circleProgress.setTotalAngle(360);
                    circleProgress.setProgress(0);
                    goldenStartLayout.setVisibility(View.GONE);
                    goldenResultLayout.setVisibility(View.VISIBLE);
                    SongRankStatistics.INSTANCE.onLyricShow("1");
                }
                goldenBtnOne.setOnClickListener(this);
                goldenBtnTwo.setOnClickListener(this);
                if (lyricVisible) {
                    playGoldenMelodyTip();
                }
            }
            lastGoldenMelody = goldenMelodyActive;
            if (musicalNotesHelper != null) {
                musicalNotesHelper.bindView(this.lyricRoot);
            }
            onCountChanged(FAConstant.isOrderSongEntranceEnabled() && LiveRoomInOneStaticCache.getCurrentChorus() == null
                    ? View.VISIBLE : View.GONE);

            viewReady = true;
        }
    }

    private TextView hourRankTitleText;

    private void playGoldenMelodyTip() {
        if (!goldenMelodyActive) {
            return;
        }
        if (tipIcon == null || scanLight == null || tipScanLayout == null || goldenTipBody == null || goldenScanFrame == null) {
            return;
        }
        final Drawable tipIconDrawable = tipIcon.getDrawable();
        final Drawable scanLightDrawable = scanLight.getDrawable();
        if (tipIconDrawable == null || scanLightDrawable == null) {//图片未加载，直接显示
            goldenTipBody.setVisibility(View.VISIBLE);
            goldenScanFrame.setVisibility(View.VISIBLE);
            if (pendingHideLayout != null) {
                pendingHideLayout.setVisibility(View.GONE);
                pendingHideLayout.setAlpha(1f);
                pendingHideLayout = null;
            }
            return;
        }
        if (goldenAnimSet != null && goldenAnimSet.isRunning()) {//已在播放动画，跳过
            return;
        }
        if (goldenTipAnimSet == null) {//第一次才创建
            ObjectAnimator animatorIconX = ObjectAnimator.ofFloat(tipIcon, View.SCALE_X, 0, 1.1f, 1f).setDuration(300);
            ObjectAnimator animatorIconY = ObjectAnimator.ofFloat(tipIcon, View.SCALE_Y, 0, 1.1f, 1f).setDuration(300);
            AnimatorSet scaleAnim = new AnimatorSet();
            scaleAnim.playTogether(animatorIconX, animatorIconY);
            scaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (tipScanLayout != null) {
                        tipScanLayout.setVisibility(View.VISIBLE);
                    }
                    if (scanLight != null) {
                        scanLight.setVisibility(View.INVISIBLE);
                    }
                }
            });
            ObjectAnimator animatorScanX = ObjectAnimator.ofFloat(scanLight, View.TRANSLATION_X, 0, (tipIconDrawable.getIntrinsicWidth() - scanLightDrawable.getIntrinsicWidth())).setDuration(1000);
            animatorScanX.setRepeatCount(1);
            AnimatorSet scanLightAnim = new AnimatorSet();
            scanLightAnim.play(animatorScanX);
            scanLightAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (scanLight != null) {
                        scanLight.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (scanLight != null) {
                        scanLight.setVisibility(View.INVISIBLE);
                        scanLight.setTranslationX(0);
                    }
                }
            });
            ObjectAnimator animatorZoomoutScaleX = ObjectAnimator.ofFloat(tipIcon, View.SCALE_X, 1f, 0.6f).setDuration(300);
            ObjectAnimator animatorZoomoutScaleY = ObjectAnimator.ofFloat(tipIcon, View.SCALE_Y, 1f, 0.6f).setDuration(300);
            ObjectAnimator animatorZoomoutAlpha = ObjectAnimator.ofFloat(tipIcon, View.ALPHA, 1f, 0.6f).setDuration(300);
            AnimatorSet zoomoutAnim = new AnimatorSet();
            zoomoutAnim.playTogether(animatorZoomoutScaleX, animatorZoomoutScaleY, animatorZoomoutAlpha);
            int moveLeftDis = -DisplayUtils.dip2px(getContext(), 42.0f);
            int moveUpDis = -DisplayUtils.dip2px(getContext(), 45.0f);
            ObjectAnimator animatorZoomoutX = ObjectAnimator.ofFloat(tipIcon, View.TRANSLATION_X, 0, moveLeftDis).setDuration(300);
            animatorZoomoutX.setInterpolator(new LinearInterpolator());
            ObjectAnimator animatorZoomoutY = ObjectAnimator.ofFloat(tipIcon, View.TRANSLATION_Y, 0, moveUpDis).setDuration(300);
            animatorZoomoutY.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet moveAnim = new AnimatorSet();
            moveAnim.setStartDelay(200);
            moveAnim.playTogether(animatorZoomoutX, animatorZoomoutY);
            moveAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (tipScanLayout != null) {
                        tipScanLayout.setVisibility(View.GONE);
                    }
                    if (tipIcon != null) {
                        tipIcon.setTranslationX(0);
                        tipIcon.setTranslationY(0);
                        tipIcon.setAlpha(1f);
                    }
                }
            });
            ObjectAnimator animatorLeftFadein = ObjectAnimator.ofFloat(goldenTipBody, View.ALPHA, 0, 1f).setDuration(100);
            ObjectAnimator animatorRightFadein = ObjectAnimator.ofFloat(goldenScanFrame, View.ALPHA, 0, 1f).setDuration(100);
            AnimatorSet fadeinAnim = new AnimatorSet();
            fadeinAnim.setStartDelay(400);
            fadeinAnim.playTogether(animatorLeftFadein, animatorRightFadein);
            AnimatorSet tipOutAnim = new AnimatorSet();
            tipOutAnim.playTogether(zoomoutAnim, moveAnim, fadeinAnim);
            tipOutAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (goldenTipBody != null) {
                        goldenTipBody.setAlpha(0f);
                        goldenTipBody.setVisibility(View.VISIBLE);
                    }
                    if (goldenScanFrame != null) {
                        goldenScanFrame.setAlpha(0f);
                        goldenScanFrame.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (SpUtils.get(getContext(), "SP_SHOWED_GOLDEN_MELODY_TIP", false) == Boolean.TRUE) {
                        return;
                    }
                    if (goldenTipLayout != null && goldenTipLayout.getVisibility() != View.VISIBLE) {
                        goldenTipLayout.setVisibility(View.VISIBLE);
                        SpUtils.put(getContext(), "SP_SHOWED_GOLDEN_MELODY_TIP", true);
                    }
                }
            });
            goldenTipAnimSet = new AnimatorSet();
            goldenTipAnimSet.playSequentially(scaleAnim, scanLightAnim, tipOutAnim);
        }
        if (goldenTipLayout != null && goldenTipAutoHideSet == null) {
            ObjectAnimator tipFadeOutAnim = ObjectAnimator.ofFloat(goldenTipLayout, View.ALPHA, 1f, 0).setDuration(100);
            tipFadeOutAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (goldenTipLayout != null) {
                        goldenTipLayout.setVisibility(View.GONE);
                    }
                }
            });
            goldenTipAutoHideSet = new AnimatorSet();
            goldenTipAutoHideSet.play(tipFadeOutAnim).after(3000 + 10000);
        }
        tipScanLayout.setVisibility(View.VISIBLE);
        scanLight.setVisibility(View.INVISIBLE);
        goldenAnimSet = new AnimatorSet();
        goldenAnimSet.play(goldenTipAnimSet);
        if (pendingHideLayout != null) {
            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(pendingHideLayout, View.ALPHA, 1, 0).setDuration(100);
            hideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (pendingHideLayout != null) {
                        pendingHideLayout.setVisibility(View.GONE);
                        pendingHideLayout.setAlpha(1f);
                        pendingHideLayout = null;
                    }
                }
            });
            goldenTipHideSet = new AnimatorSet();
            goldenTipHideSet.play(hideAnim).after(3000);
            goldenAnimSet.play(goldenTipHideSet);
        }
        if (goldenTipAutoHideSet != null) {
            goldenAnimSet.play(goldenTipAutoHideSet);
        }
        goldenAnimSet.start();
    }

    private void pulseText(final TextView goldenPendantText) {
        if (goldenPendantText == null) {
            return;
        }
        if (titlePulseSet == null) {
            ObjectAnimator goldenPendantAnimExpandX = ObjectAnimator.ofFloat(goldenPendantText, View.SCALE_X, 1f, 2f).setDuration(500);
            goldenPendantAnimExpandX.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator goldenPendantAnimExpandY = ObjectAnimator.ofFloat(goldenPendantText, View.SCALE_Y, 1f, 2f).setDuration(500);
            goldenPendantAnimExpandY.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet goldenPendantAnimExpandSet = new AnimatorSet();
            goldenPendantAnimExpandSet.playTogether(goldenPendantAnimExpandX, goldenPendantAnimExpandY);
            goldenPendantAnimExpandSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    goldenPendantText.setText(NumberFormatUtils.formatCount(goldenMelodyNum));
                }
            });
            ObjectAnimator goldenPendantAnimShrinkX = ObjectAnimator.ofFloat(goldenPendantText, View.SCALE_X, 2f, 1f).setDuration(500);
            goldenPendantAnimShrinkX.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator goldenPendantAnimShrinkY = ObjectAnimator.ofFloat(goldenPendantText, View.SCALE_Y, 2f, 1f).setDuration(500);
            goldenPendantAnimShrinkY.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet goldenPendantAnimShrinkSet = new AnimatorSet();
            goldenPendantAnimShrinkSet.setStartDelay(500);
            goldenPendantAnimShrinkSet.playTogether(goldenPendantAnimShrinkX, goldenPendantAnimShrinkY);
            titlePulseSet = new AnimatorSet();
            titlePulseSet.playSequentially(goldenPendantAnimExpandSet, goldenPendantAnimShrinkSet);
            titlePulseSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    goldenPendantText.setText(NumberFormatUtils.formatCount(goldenMelodyNum));
                }
            });
        }
        if (!titlePulseSet.isRunning()) {
            titlePulseSet.start();
        }
    }

    private void resetGoldenMelodyAnim() {
        if (musicalNotesView != null) {
            musicalNotesView.stop();
        }
        if (titlePulseSet != null && titlePulseSet.isRunning()) {
            titlePulseSet.removeAllListeners();
            titlePulseSet.cancel();
            titlePulseSet.end();
        }
        if (goldenAnimSet != null && goldenAnimSet.isRunning()) {
            goldenAnimSet.removeAllListeners();
            goldenAnimSet.cancel();
            goldenAnimSet.end();
            if (scanLight != null) {
                scanLight.setVisibility(View.INVISIBLE);
                scanLight.setTranslationX(0);
            }
            if (tipScanLayout != null) {
                tipScanLayout.setVisibility(View.GONE);
            }
            if (tipIcon != null) {
                tipIcon.setTranslationX(0);
                tipIcon.setTranslationY(0);
                tipIcon.setAlpha(1f);
            }
            if (pendingHideLayout != null) {
                pendingHideLayout.setVisibility(View.GONE);
                pendingHideLayout.setAlpha(1f);
                pendingHideLayout = null;
            }
            if (goldenTipLayout != null) {
                goldenTipLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onReset() {
        if (!lyricPaused && currentSong != null) {
            lyricPaused = true;
            uiHandler.removeCallbacks(lyricTicker);
        }
    }

    @Override
    public void setMuted(boolean keepSync) {
        lyricPaused = false;
        uiHandler.removeCallbacks(lyricTicker);
        uiHandler.removeCallbacks(lyricSyncReset);
        if (currentSong != null) {
            lastSongHash = currentSong.songHash;
        }
        currentSong = null;
        LiveRoomInOneStaticCache.setSongName(null);
        LiveRoomInOneStaticCache.setSongHash(null);
        onDismiss();
        if (lyricEngine != null) {
            lyricEngine.release();
            lyricLoaded = false;
        }
        if (!keepSync) {
            lyricSyncing = false;
        }
    }

    @Override
    public void onDismiss() {
        lyricRequested = false;
        if (viewReady && lyricVisible) {
            lyricVisible = false;
            LiveRoomInOneStaticCache.setLyricShowing(false);
            FxEventBus.getInstance().post(new LyricHideEvent());
            FxEventBus.getInstance().post(new LyricChangeEvent(null));
            this.view.post(new Runnable() {
                @Override
                public void run() {
                    lyricContainer.setVisibility(View.GONE);
                    refreshLyricVisibility();
                }
            });
            AppLog.debug("Pitch_Live_Cycle", "hideLyric");
        }
    }

    public void showLyric() {
        if (ChorusHelper.getChorusActive()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isLyricHiddenByPk()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isLyricHiddenByMode()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isMobileGameRoom() && !FAConstant.isGameLyricEnabled()) {
            AppLog.debug("jordan-lyric", "mobile game  showLyric : return");
            return;
        }
        if (LiveRoomInOneStaticCache.isLyricBlocked()) return;
        lyricRequested = true;
        if (!PendantManager.getInstance().isLyricShow() || LiveRoomInOneStaticCache.isLyricUnsupportedRoom()) {
            AppLog.debug("", "LiveRoomLyricDelegate: showLyric: return");
            return;
        }
        if (!viewReady || lyricVisible || LiveRoomInOneStaticCache.isHorizontalScreen()) {
            AppLog.debug("jordan-lyric", "horizontalscreen  showLyric : return");
            return;
        }
        StatisticsEvents.onEvent(getContext(), "fx_liveroom_lyric_show");
        lyricVisible = true;
        LiveRoomInOneStaticCache.setLyricShowing(true);
        FxEventBus.getInstance().post(new LyricShowEvent());
        this.view.post(new Runnable() {
            @Override
            public void run() {
                sendMessage(Delegate.createMessage(5210));

                lyricContainer.setVisibility(View.VISIBLE);
                scheduleLyricTick(LiveRoomInOneStaticCache.getLyricDelayMs());

                if (songListPanel != null) {
                    songListPanel.setRootVisibility(View.GONE);

                    setSongListVisible(false);

                    songListPanel.applyMargins(LiveRoomInOneStaticCache.getEntryTopOffset() + DisplayUtils.dip2px(getContext(), 5.0f));
                    if (lyricLayout != null) lyricLayout.releaseAnchor();
                }
                refreshLyricVisibility();

                if (hasTopPanel || hasBottomPanel) {
                    lyricLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            adjustLyricPosition();
                        }
                    });
                }
                playGoldenMelodyTip();
            }
        });
    }

    private void updateLyricHighlight() {
        LyricChorusPartInfo partInfo = chorusPartInfo;
        if (partInfo == null) {
            resetHighlightColor();
            return;
        }
        List<LyricChorusPartInfo.Tags> tags = partInfo.tags;
        if (tags == null || tags.isEmpty()) {
            resetHighlightColor();
            return;
        }
        PKChorusInfoEntity entity = LiveRoomStateHelper.getPkChorusInfo(false);
        if (entity == null || entity.status != 4) {
            resetHighlightColor();
            return;
        }
        ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(false);
        if (artPkInfo == null) {
            resetHighlightColor();
            return;
        }
        long position = lyricPositionMs;
        for (LyricChorusPartInfo.Tags tag : tags) {
            if (position < tag.start || position >= tag.end) {
                continue;
            }
            int tag0 = tag.getTag0();
            if (tag0 == 1) {
                showSingerBadge(artPkInfo, entity.firstSingKugouId);
            } else if (tag0 == 2) {
                showSingerBadge(artPkInfo, entity.secondSingKugouId);
            } else {
                resetHighlightColor();
            }
            break;
        }
    }

    private void resetHighlightColor() {
        if (singleRowLyric != null && artPkLayout != null) {
            artPkLayout.setVisibility(View.GONE);
            singleRowLyric.setTextAlpha(1.0F);
            singleRowLyric.setHighlightColor(activity.getResources().getColor(ResourceIds.ColorIds.lyric_highlight));
        }
    }

    private void showSingerBadge(ArtPkInfo artPkInfo, long highlightKugouId) {
        if (singleRowLyric == null || artPkLayout == null) {
            return;
        }
        long otherKugouId = artPkInfo.isMaster == 1 ? artPkInfo.competitorKugouId : artPkInfo.masterKugouId;
        String logo;
        int color;
        int badgeRes;
        if (LiveRoomStateHelper.getRoomId() == highlightKugouId) {
            logo = LiveRoomStateHelper.getStarLogo();
            if (artPkInfo.isMaster == 1) {
                color = ColorUtils.parseColor("", -16776961);
                badgeRes = ResourceIds.DrawableRes.art_pk_badge_master;
            } else {
                color = ColorUtils.parseColor("", -16776961);
                badgeRes = ResourceIds.DrawableRes.art_pk_badge_competitor;
            }
        } else {
            if (otherKugouId != highlightKugouId) {
                resetHighlightColor();
                return;
            }
            if (artPkInfo.isMaster == 1) {
                logo = artPkInfo.competitorUserLogo;
                color = ColorUtils.parseColor("", -16776961);
                badgeRes = ResourceIds.DrawableRes.art_pk_badge_competitor;
            } else {
                logo = artPkInfo.masterUserLogo;
                color = ColorUtils.parseColor("", -16776961);
                badgeRes = ResourceIds.DrawableRes.art_pk_badge_master;
            }
        }
        ImageLoader.with(getContext())
                .load(ImageUrlHelper.buildUrl(ImageUrlUtils.getFullUrl(getContext(), logo), ""))
                .asCircle()
                .placeholder(ResourceIds.DrawableRes.default_avatar)
                .border(DisplayUtils.dip2px(getContext(), 2.0F), getResources().getColor(ResourceIds.ColorIds.avatar_border))
                .into(singerAvatarView);
        artPkLayout.setBackgroundResource(badgeRes);
        artPkLayout.setVisibility(View.VISIBLE);
        singleRowLyric.setHighlightColor(color);
    }

    private void adjustLyricPosition() {
        if (isActivityUnavailable() || lyricLayout == null || lyricContainer == null) {
            return;
        }
        if (lyricContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        if (savedPosition != null &&
                (lyricLayout.getCurrentPosition().y != savedPosition.y || lyricLayout.getCurrentPosition().x != savedPosition.x)) {
            // 位置已变化，不处理
        } else if (savedPosition != null) {
            lyricLayout.smoothMoveTo(savedPosition.x, savedPosition.y);
            lyricLayout.requestLayout();
        } else {
            if (!hasTopPanel && !hasBottomPanel) {
                // 没有面板影响
                return;
            }

            int newMinDragY = 0;
            if (hasTopPanel) {
                newMinDragY += topPanelHeight;
            }
            if (hasBottomPanel) {
                newMinDragY += bottomPanelHeight;
            }
            int currentY = lyricLayout.getCurrentPosition().y;
            if (currentY < newMinDragY) {//当前点低于允许的最小值
                lyricLayout.smoothMoveTo(lyricLayout.getCurrentPosition().x, newMinDragY);
                lyricLayout.requestLayout();
            }
        }
    }

    /**
     * 是否有面板影响
     */
    @Override
    public void setPlaying(boolean isPlaying) {
        if (isPlaying == hasBottomPanel) {//和上次的一样，不需要重复适配
            return;
        }
        if (isPlaying) {
            hasBottomPanel = true;
        } else {
            hasBottomPanel = false;
        }
        if (isActivityUnavailable() || lyricLayout == null || lyricContainer == null) {
            return;
        }
        if (lyricContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        int moveToDisWhenPlaying = 0;
        if (isPlaying) {
            if (hasTopPanel) {
                if (lyricLayout.getCurrentPosition().y != topPanelHeight) {
                    savedPosition = lyricLayout.getCurrentPosition();
                } else if (lyricLayout.getCurrentPosition().y < bottomPanelHeight + topPanelHeight) {
                    lyricLayout.smoothMoveTo(lyricLayout.getCurrentPosition().x, bottomPanelHeight + topPanelHeight);
                    lyricLayout.requestLayout();
                } else {
                    savedPosition = lyricLayout.getCurrentPosition();
                }
            } else {
                if (lyricLayout.getCurrentPosition().y < bottomPanelHeight) {
                    savedPosition = lyricLayout.getCurrentPosition();
                    lyricLayout.smoothMoveTo(lyricLayout.getCurrentPosition().x, bottomPanelHeight);
                    lyricLayout.requestLayout();
                } else {
                    savedPosition = lyricLayout.getCurrentPosition();
                }
            }
        } else {
            if (hasTopPanel) {
                if (lyricLayout.getCurrentPosition().y == bottomPanelHeight + topPanelHeight) {
                    lyricLayout.smoothMoveTo(lyricLayout.getCurrentPosition().x, moveToDisWhenPlaying + topPanelHeight);
                    lyricLayout.requestLayout();
                } else {
                    savedPosition = lyricLayout.getCurrentPosition();
                }
            } else {
                if (lyricLayout.getCurrentPosition().y == bottomPanelHeight) {//恢复保存位置
                    if (savedPosition != null) {
                        lyricLayout.smoothMoveTo(savedPosition.x, savedPosition.y);
                    } else {
                        lyricLayout.smoothMoveTo(0, 0);
                    }
                    lyricLayout.requestLayout();
                } else {
                    savedPosition = lyricLayout.getCurrentPosition();
                }
            }
        }
    }

    @Override
    public void setPanelVisible(boolean autoShow) {
        autoShowLyric = autoShow;
        if (autoShow && currentSong != null) {
            showLyric();
        } else {
            onDismiss();
        }
    }

    @Override
    public void onIndexChanged2(int currentIndex) {
        if (currentIndex == 1) {
            applyLyricTopMargin(LiveRoomInOneStaticCache.getLyricBaseTop() + DisplayUtils.dip2px(getContext(), 5.0f));
            if (songListPanel != null) {
                songListPanel.applyMargins(LiveRoomInOneStaticCache.getLyricBaseTop() + DisplayUtils.dip2px(getContext(), 5.0f));
            }
            if (lyricLayout != null) {
                lyricLayout.smoothMoveTo(0, offsetTop + offsetBottom);
                lyricLayout.requestLayout();
            }
        } else {
            if (lyricLayout != null) {
                applyLyricTopMargin(DisplayUtils.dip2px(getContext(), 15.0f));
            }
            if (songListPanel != null) {
                songListPanel.applyMargins(DisplayUtils.dip2px(getContext(), 15.0f));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.collect_icon) {
            if ((AppRuntime.isLiteApp() || AppRuntime.isEmbeddedApp())
                    && !FAConstant.isSongCollectEnabled()) return;
            StatisticsEvents.onEvent(getContext(), "fx_collect_button_room_click", currentSong != null ? currentSong.songHash : "");
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(getContext());
                return;
            }
            SingSongInfo song = currentSong;
            if (song == null || TextUtils.isEmpty(song.songHash) || collectController == null) {
                return;
            }

            collectController.toggleCollect(song, id);

            return;
        } else if (id == ResourceIds.IdRes.order_song_button || id == ResourceIds.IdRes.lyric_root) {
            if (!ClickThrottle.tryAcquire()) {
                return;
            }

            if (LiveRoomInOneStaticCache.songMenuFlag && FAConstant.isSongMenuEnabled()) {
                if (songListPanel != null) {
                    songListPanel.openSongMenu();
                }
            } else if (ChorusHelper.isChorusOrderEnabled(getContext()) && LiveRoomInOneStaticCache.chorusOrderFlag
                    || FAConstant.isOrderSongEntranceEnabled()) {
                ChorusStatistics.reportEvent(v.getContext(), "fx_Chorus_order_User_Entrance_click");
                if (getLiveRoom() != null) {
                    getLiveRoom().handleMessage(Delegate.createMessage(9211));
                }
                SongListTracker.INSTANCE.reportLongClick(v.getContext(), "1");
            }
        } else if (id == ResourceIds.IdRes.gift_button_result) {
            GiftSendEvent giftSendEvent = new GiftSendEvent();
            FxEventBus.getInstance().post(giftSendEvent);
            SongRankStatistics.INSTANCE.onGiftButtonClick("1");
        } else if (id == ResourceIds.IdRes.gift_button_start) {
            GiftSendEvent giftSendEvent = new GiftSendEvent();
            FxEventBus.getInstance().post(giftSendEvent);
            SongRankStatistics.INSTANCE.onGiftButtonClick("2");
        } else if (id == ResourceIds.IdRes.like_button_result) {
            reportGoldenMelodyStart();
            showProgressTimer();
            SongRankStatistics.INSTANCE.onLikeButtonClick("1");
        } else if (id == ResourceIds.IdRes.like_button_start) {
            reportGoldenMelodyStart();
            showTimerLayout();
            SongRankStatistics.INSTANCE.onLikeButtonClick("2");
        } else if (id == ResourceIds.IdRes.open_rank_button) {
            sendMessage(createMessageWithObject(5001, 2));
        } else if (id == ResourceIds.IdRes.rank_settle_layout) {
            sendMessage(createMessageWithObject(5001, 2));
            SongRankStatistics.INSTANCE.onResultClick();
        }
    }

    private void playCoinAnim(int count) {
        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
        if (goldenCountText != null) {
            if (floatingLyricAnim != null) {
                floatingLyricAnim.bindTextView(goldenCountText);
                if (floatingLyricAnim != null) {
                    floatingLyricAnim.playAt(DisplayUtils.getScreenWidth(getContext()) * 3.0F / 4.0F, DisplayUtils.getScreenHeight(getContext()) / 2.0F, count);
                }
                fadeTimer = new CountDownTimer(1500, 150) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (floatingLyricAnim != null) {
                            floatingLyricAnim.playAt(DisplayUtils.getScreenWidth(getContext()) * 3.0F / 4.0F, DisplayUtils.getScreenHeight(getContext()) / 2.0F, 0);
                        }
                    }

                    @Override
                    public void onFinish() {
                        pulseText(goldenCountText);
                    }
                }.start();
            }
        }
    }

    private void showProgressTimer() {
        if (circleProgress.getProgress() != 0) return;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        circleProgress.setVisibility(View.VISIBLE);
        circleProgress.setProgress(360);
        progressTimer = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                circleProgress.setProgress((int) (millisUntilFinished * 1.0f / 10000 * 360));
            }

            @Override
            public void onFinish() {
                circleProgress.setProgress(0);
                circleProgress.setVisibility(View.GONE);
            }
        }.start();
    }

    private void showTimerLayout() {
        if (timerLayout == null) {
            return;
        }
        timerLayout.setVisibility(View.VISIBLE);
        if (collapseAnimator == null) {
            collapseAnimator = ObjectAnimator.ofFloat(timerLayout, View.SCALE_X, 1f, 0f).setDuration(10000);
            collapseAnimator.setInterpolator(new LinearInterpolator());
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    timerLayout.setVisibility(View.GONE);
                }
            });
        }
        if (!collapseAnimator.isRunning()) {
            collapseAnimator.start();
        }
    }

    private void cancelPendingTasks() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }
    }

    public void onEventMainThread(ChangeRoomTypeEvent event) {
        if (LiveRoomInOneStaticCache.isLyricUnsupportedRoom() && lyricContainer != null) {
            lyricContainer.setVisibility(View.GONE);
            refreshLyricVisibility();
        }
    }

    @Override
    public String getSongName() {
        return currentSong == null ? "" : currentSong.songName;
    }

    @Override
    public void onArtPkModeChanged(boolean isArtPkMode) {
        if (isArtPkMode) {
            onDismiss();
            setSongListShown(false);
        } else {
            if (FAConstant.isLyricResumeAfterArtPk()) {
                showLyric();
            }
        }
    }

    @Override
    public void onPartLoaded(LyricChorusPartInfo result) {
        bindLyricViews();
    }

    @Override
    public void onUserStateChanged(long type, boolean result) {
        if (goldenMelodyActive && !result) {
            uiHandler.removeCallbacks(rankPoller);
            uiHandler.postDelayed(rankPoller, 30 * 1000);
        } else {
            if (uiHandler != null) {
                uiHandler.removeCallbacks(rankPoller);
                uiHandler.postDelayed(rankPoller, type);
            }
        }
    }

    public void onEventMainThread(ToggleEvent event) {
        if (event == null) return;
        if (event.enabled) {
            if (lyricRequested) {
                showLyric();
            }
        } else {
            onDismiss();
        }
    }

    public void onEventMainThread(ChorusCountdownEvent event) {
        if (isActivityUnavailable()) {
            return;
        }

        if (event != null && LiveRoomInOneStaticCache.getCurrentRoomId() == event.getRoomId()) {
            updateChorusEntrance();
        }
    }

    public void onEventMainThread(SingSongEnterEvent event) {
        if (isActivityUnavailable()) {
            return;
        }

        if (event == null || event.getStarKugouId() <= 0) {
            return;
        }
        if (event.getStarKugouId() == LiveRoomInOneStaticCache.getStarKugouId()) {
            if (event.isOnlySingSongEnter() && event.isShowing() && !lyricVisible) {
                if (songListPanel != null) {
                    sendMessage(createMessage(5210));

                    songListPanel.setRootVisibility(View.VISIBLE);

                    songListPanel.setEntryVisibility(View.GONE);

                    setSongListVisible(true);

                    if (lyricLayout != null) {
                        lyricLayout.setAnchorView(songListPanel.getEntryView());
                    }
                    refreshLyricVisibility();
                }
            } else {
                setSongListShown(event.isShowing());
            }
        }
    }

    private void setSongListVisible(boolean show) {
        if (lyricContent != null && lyricContent.getLayoutParams() != null) {
            lyricContent.getLayoutParams().width = show ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private void setSongListShown(boolean isShown) {
        if (songListPanel != null) {
            if (isShown && FAConstant.isSongMenuEnabled()) {
                if (ChorusHelper.getChorusActive()) {
                    return;
                }

                if (LiveRoomInOneStaticCache.isHorizontalScreen()) { // 横屏
                    AppLog.debug("jordan-lyric", "horizontalscreen  showLyric : return");
                    return;
                }

                onCountChanged(View.GONE);

                if (!songMenuShown) {
                    songMenuShown = true;
                    SongListTracker.INSTANCE.reportEntryShow(getContext());
                }

                if (lyricVisible) { // 歌词已显示的
                    if (lyricLayout != null) {
                        lyricLayout.releaseAnchor();
                    }
                    songListPanel.setRootVisibility(View.GONE);
                    setSongListVisible(false);
                    if (!goldenMelodyActive) {
                        songListPanel.setEntryVisibility(View.VISIBLE);
                    }
                } else {
                    if (lyricLayout != null) {
                        lyricLayout.setAnchorView(songListPanel.getEntryView());
                    }
                    sendMessage(createMessage(5210));
                    songListPanel.setRootVisibility(View.VISIBLE);
                    setSongListVisible(true);
                    if (!goldenMelodyActive) {
                        songListPanel.setEntryVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (lyricLayout != null) {
                    lyricLayout.releaseAnchor();
                }
                songListPanel.setRootVisibility(View.GONE);
                setSongListVisible(false);
                songListPanel.setEntryVisibility(View.GONE);

                updateChorusEntrance();
            }
            refreshLyricVisibility();
        }
    }

    private void refreshLyricVisibility() {
        if (lyricLayout != null) {
            if (isSongListShowing() || isLyricContainerVisible()) {
                lyricLayout.setVisibility(View.VISIBLE);
            } else {
                lyricLayout.setVisibility(View.GONE);
            }
        }
    }

    private boolean isSongListShowing() {
        return songListPanel != null ? songListPanel.isRootVisible() : false;
    }

    private boolean isLyricContainerVisible() {
        return lyricContainer != null && lyricContainer.getVisibility() == View.VISIBLE;
    }

    public void onEventMainThread(ChorusSwitchEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event != null && event.enabled) {
            onDismiss();
        }
        setSongListShown(false);
    }

    public void onEventMainThread(MusicPkBoolParam param) {
        if (isActivityUnavailable()) {
            return;
        }
        if (param != null && param.flag) {
            onDismiss();
        }
    }

    public void onEventMainThread(StateEvent event) {
        if (event == null || isActivityUnavailable()) {
            return;
        }
        if (event.isDefaultState()) {
            onIndexChanged(event.getValue());
        } else {
            onCountChanged(event.getValue());
        }
    }

    public void onEventMainThread(SelectionEvent event) {
        applyLyricTopMargin(LiveRoomInOneStaticCache.getLyricBaseTop() + DisplayUtils.dip2px(getContext(), 5.0f));
        if (songListPanel != null) {
            songListPanel.applyMargins(LiveRoomInOneStaticCache.getLyricBaseTop() + DisplayUtils.dip2px(getContext(), 5.0f));
        }
    }

    private void applyLyricTopMargin(int marginTop) {
        if (lyricRoot == null) {
            return;
        }

        if (ViewerFeatureSwitch.isZoomAllowed()) {
            marginTop = DisplayUtils.dip2px(getContext(), 5.0F);
        }
        ((ViewGroup.MarginLayoutParams) lyricRoot.getLayoutParams()).topMargin = marginTop;
        ((ViewGroup.MarginLayoutParams) lyricRoot.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getContext(), 10.0F);
        ((ViewGroup.MarginLayoutParams) lyricRoot.getLayoutParams()).rightMargin = DisplayUtils.dip2px(getContext(), 60.0F);
    }

    @Override
    public void onStateChanged(int minDragY) {
        offsetTop = minDragY;

        if (lyricLayout != null) {
            lyricLayout.setTopOffset(minDragY);
        }

        if (songListPanel != null) {
            songListPanel.setMinTop(offsetTop + offsetBottom);
        }
        if (lyricLayout != null && !lyricLayout.isDragged()) {
            lyricLayout.smoothMoveTo(lyricLayout.getLeft(), offsetTop + offsetBottom);
        }
    }

    @Override
    public void onIndexChanged(int marginBottom) {
        offsetBottom = marginBottom;

        if (lyricLayout != null) {
            lyricLayout.setMinDragY(marginBottom);
        }

        if (songListPanel != null) {
            songListPanel.setMinTop(this.offsetTop + this.offsetBottom);
        }
        if (lyricLayout != null && !lyricLayout.isDraggedDown()) {
            Point point = lyricLayout.getCurrentPosition();
            lyricLayout.smoothMoveTo(Math.max(point.x, lyricLayout.getLeft()), Math.max(point.y, this.offsetTop + this.offsetBottom));
        }
    }

    @Override
    public void onPkChorusInfo(PKChorusInfoEntity entity) {
        if (entity == null) return;

        if (entity.status == 4) {
            if (chorusPartInfo != null && chorusPartInfo.krcId.equals(entity.krcId)) {
                return;
            }

            if (lyricLoaded) {
                requestChorusPart("");
            }
        } else {
            chorusPartInfo = null;
            resetHighlightColor();
        }
    }

    @Override
    public void requestLyricState() {
        if (musicalNotesHelper != null && currentSong != null) {
            musicalNotesHelper.refreshChorusLyric(lyricLoaded, currentSong.songHash);
        }
    }

    @Override
    public void onChorusUpdate(long num, int pitchType, long userId, int phase) {
        if (!goldenMelodyActive) {
            return;
        }
        goldenMelodyNum = num;
        if (phase == 0) {
            if (musicalNotesView != null) {
                musicalNotesView.play(num, pitchType, phase);
            }
        }
        if (phase == 1) {
            playCoinAnim(pitchType);
        }
    }

    public void onEventMainThread(FlagEvent event) {
        if (lyricContainer == null) {
            return;
        }
        if (event.getFlag() && LiveRoomInOneStaticCache.isLyricHidden()) {
            lyricContainer.setVisibility(View.GONE);
        } else {
            lyricContainer.setVisibility(View.VISIBLE);
        }
        refreshLyricVisibility();
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        if (isActivityUnavailable()) {
            return;
        }
        adjustForRoomMode(mode);
    }

    private void adjustForRoomMode(LiveRoomMode mode) {
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            return;
        }
        if (mode == LiveRoomMode.MULTI_MIC || mode == LiveRoomMode.TALENT_SHOW) {
            if (lyricLayout != null) {
                Point point = lyricLayout.getCurrentPosition();
                int minY = DisplayUtils.dip2px(activity, 20.0F);
                if (point != null && point.y < minY) {
                    lyricLayout.smoothMoveTo(0, DisplayUtils.dip2px(activity, 20.0F) - point.y);
                    lyricLayout.requestLayout();
                }
            }
        }
        if (mode == LiveRoomMode.MULTI_MIC || mode == LiveRoomMode.TALENT_SHOW) {
            if (songListPanel != null) {
                songListPanel.setMinTop(DisplayUtils.dip2px(activity, 5.0F));
            }
        }
    }

    @Override
    public void onValueChanged(int rank, long plate) {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(resultPoller);
            uiHandler.postDelayed(rankHider, 5000L);
        }
        if (hourRankTitleText != null) {
            hourRankTitleText.setText(
                    SpannableTextBuilder.create("金曲小时榜：")
                            .append(String.valueOf(rank))
                            .color(ColorUtils.getColor(ResourceIds.ColorIds.lyric_secondary))
                            .append("")
                            .build());
        }
        if (hourRankValueText != null) {
            hourRankValueText.setText(SpannableTextBuilder.create("")
                    .append(String.valueOf(plate))
                    .color(ColorUtils.getColor(ResourceIds.ColorIds.lyric_secondary))
                    .append("")
                    .build());
        }
        if (rankSettleLayout != null && rankSettleLayout.getVisibility() != View.VISIBLE) {
            rankSettleLayout.setVisibility(View.VISIBLE);
            SongRankStatistics.INSTANCE.onResultShow();
        }
    }

    @Override
    public void onStatusChanged(int likeNum, String songName) {
        if (goldenMelodyActive || likeNum <= 0) {
            if (rankTextView != null) {
                rankTextView.setVisibility(View.GONE);
            }
        } else {
            rankNumber = likeNum;
            rankSongName = songName;
            if (rankTextView != null) {
                rankTextView.setText(SpannableTextBuilder.create("")
                        .append(String.valueOf(likeNum))
                        .color(ColorUtils.parseColor("", -256))
                        .append("" + rankSongName + "，即可参与金曲榜")
                        .build());
                rankTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUserIdChanged(long delay) {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(resultPoller);
            uiHandler.postDelayed(resultPoller, delay);
        }
    }
}
