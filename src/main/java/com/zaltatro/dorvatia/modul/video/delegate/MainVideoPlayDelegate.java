/*
 * Drives one full-screen short video on a fragment page. It binds the cover and player views and
 * starts, pauses, seeks and retries playback on the VideoPlayManager from getInstance(), mirroring
 * its state to the host through numbered messages. Host lifecycle calls (visibility, resume, stop,
 * destroy) start or halt play, while player callbacks move it on: a render callback reports the
 * view once and ends first-frame timing, a failure callback schedules retries, and a size callback
 * counts another play and restarts it. A self-reposting task broadcasts position and duration each
 * second while playing. Accumulated watch time goes to statistics when the video is hidden or
 * stopped, and first-frame time or failure goes to APM metrics.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.VideoCacheHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsProtocol;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ProgramPlayHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper;
import com.zaltatro.dorvatia.allinone.watch.mv.widget.DynamicsFullPlayerView;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.flags.CachedFlags;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.action.VideoActionParams;
import com.zaltatro.dorvatia.modul.video.player.VideoPlayManager;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.dorvatia.shortvideo.utils.QualityUtils;
import com.zaltatro.dorvatia.shortvideo.utils.UrlSource;
import com.zaltatro.dorvatia.shortvideo.utils.ValueWay;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every control path checks isPlayerInvalid, which compares the player's bound view with this
 * delegate's playerView, so the delegate does not act on playback bound to another view.
 */
public class MainVideoPlayDelegate extends BaseVideoDelegate implements PlayerEvents.OnVideoSizeListener, PlayerEvents.OnBufferListener, PlayerEvents.OnProgressListener, PlayerEvents.OnInfoListener, PlayerEvents.OnSeekListener, PlayerEvents.OnStopListener {
    private DynamicsFullPlayerView playerView;
    private ImageView coverView;
    /**
     * Taken from getInstance() rather than created here, so its listeners and bound view can be
     * changed by other callers between calls.
     */
    private VideoPlayManager player = VideoPlayManager.getInstance();
    /**
     * Counts retries scheduled for the current entity; reset only in initVideoState, and
     * scheduleRetry gives up once it reaches 5.
     */
    private int retryTimes;
    private boolean isHorizontal;
    /**
     * Last seek target in milliseconds, which onSeekComplete reports instead of asking the player
     * for its position.
     */
    private int seekedPosition;
    /**
     * Number of changed URLs taken from opusInfo in the current useOpusUrl mode; when it reaches
     * getRetryPlayCount(), useOpusUrl turns false and this resets to 0.
     */
    private int urlRetryCount = 0;
    private boolean useOpusUrl = true;
    /**
     * Both values are -1 when the URL type is unknown, and both are passed through QualityUtils
     * into the statistics and APM parameters.
     */
    private int videoWay = -1;
    private int urlSource = -1;
    private OpusInfo opusInfo;
    private String videoUrl = "";
    /**
     * True until startPlay runs and again after togglePlayback pauses; the progress task and the
     * player callbacks stop early while it is set.
     */
    private boolean isStopped = true;
    /**
     * Guards the first-frame APM sample so that end, failure and cancel each act only while a
     * sample is open.
     */
    private boolean isFirstFrameTiming = false;
    /**
     * Delay after startFirstFrameTiming before firstFrameTimeoutTask records a failure, unless a
     * render callback ends the timing first.
     */
    private int timeoutMs = 5000;
    private boolean isCached = false;
    private boolean useCached = false;
    private TextView debugView;
    private String videoId;
    /**
     * Set by the failure callback and cleared by the render, size and seek callbacks; getVideoUrl
     * only picks a new URL while it is true.
     */
    private boolean hasError;
    private Runnable firstFrameTimeoutTask = new Runnable() {
        @Override
        public void run() {
            reportPlayFailure();
        }
    };
    /**
     * The checks run when the task fires, not when it is posted, because during the delay play may
     * have started or the page may have lost focus; a null fragment counts as focused.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {

            if (!player.isPrepared() && !player.isPlaying() && !player.isPausing() &&
                    (fragment == null || fragment.isFocused())) {
                startPlay();
            } else {
                AppLog.debug("MainVideoPlayDelegate", "isPrepared or isPlaying  or isPausing or not visible, cancel the retry");
            }
        }
    };
    /**
     * Reposts itself every 1000 ms until the host or player is invalid or isStopped is set; times
     * are whole seconds by integer division, e.g. 65400 ms gives 65.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isHostInvalid() || isPlayerInvalid() || isStopped) {
                return;
            }

            int playPosition = (int) (player.getPlayPositionMs() / 1000);
            int playDuration = (int) (player.getPlayDurationMs() / 1000);

            broadcastMessage(Delegate.createMessageWithArgs(2, playPosition, playDuration));

            ThreadUtils.postDelayed(this, 1000L);
        }
    };
    /**
     * Shared by reportPlayOnce and reportPlayBack so that only one view report is in flight at a
     * time.
     */
    private boolean isReporting;
    private boolean reportSuccess;
    /**
     * Watch time in milliseconds summed over play stretches; playCount starts at 1 and both are
     * reset after reportPlayDuration sends them.
     */
    private long totalPlayDuration = 0;
    private long playCount = 1;
    /**
     * Used only to log elapsed time in the render and seek callbacks; playStartTime marks the
     * start of the current play stretch and is 0 when none is open.
     */
    long startPlayTime = 0;
    private long playStartTime = 0;
    /**
     * Value 1 selects play source 82 and is_collection 1 in the duration report; any other value
     * gives 81 and 2.
     */
    private int fromType;
    private boolean enterLiveRoom = false;//是否点击进入了直播间

    public MainVideoPlayDelegate(BaseVideoPlayFragment fragment, Handler.Callback messageListener, int fromType) {
        super(fragment, messageListener);
        this.fromType = fromType;
    }

    /**
     * initVideoState runs before refreshCover because the cover layout depends on isHorizontal,
     * and addCache queues a preload of the URL that initVideoState just set.
     */
    @Override
    public void bindEntity(VideoEntity entity) {
        super.bindEntity(entity);
        initVideoState();
        refreshCover();
        addCache(videoUrl);
    }

    /**
     * With quality enabled the URL is not replaced here; the new opusInfo and a reset rotation are
     * stored, and getVideoUrl picks a URL from them on the next failed start.
     */
    public void updateVideoInfo(VideoEntity entity, OpusInfo opusInfo) {
        if (entity == null || entity.video == null) {
            return;
        }
        if (QualityUtils.INSTANCE.isQualityEnabled()) {
            this.opusInfo = opusInfo;
            this.useOpusUrl = true;
            this.urlRetryCount = 0;
        } else {
            videoUrl = entity.video.videoUrl;
            videoId = entity.video.shortVideoId;
        }
    }

    /**
     * An empty new URL is never a change; a non-empty one is a change when the old URL is empty,
     * otherwise only when the strings differ, e.g. "a" against "" gives true and "" against "a"
     * gives false.
     */
    private boolean isUrlChanged(String newUrl) {
        boolean isChanged = true;
        boolean isNewUrlEmpty = StringUtils2.isEmpty((CharSequence) newUrl);
        boolean isOldUrlEmpty = StringUtils2.isEmpty((CharSequence) videoUrl);
        if (!isNewUrlEmpty && !isOldUrlEmpty) {
            isChanged = !newUrl.equals(videoUrl);
        } else if (isNewUrlEmpty) {
            isChanged = false;
        }

        return isChanged;
    }

    /**
     * Returns null, meaning keep the current URL, unless the last play failed, the network is up
     * and opusInfo is present; a URL equal to the current one also yields null.
     */
    private String getVideoUrl() {
        if (AppLog.isLoggable()) {
            AppLog.verboseFormat("test_sv", "getVideoUrl mIsOnError: %b", hasError);
        }

        if (!hasError) {
            if (AppLog.isLoggable()) {
                AppLog.debug("test_sv", "getVideoUrl ret 1");
            }
            return null;
        }
        if (!AppFacade.isNetworkConnected()) {
            if (AppLog.isLoggable()) {
                AppLog.debug("test_sv", "getVideoUrl ret 2");
            }
            return null;
        }

        if (opusInfo != null) {
            // The cached quality way is keyed by this instance's hashCode, which onDestroy
            // removes.
            int cachedWay = QualityUtils.INSTANCE.getCachedQualityWay(String.valueOf(hashCode()));
            String url = opusInfo.getPlayerLinkForImproveSv(urlRetryCount, useOpusUrl, cachedWay);

            if (isUrlChanged(url)) {
                // With getRetryPlayCount() of 2, the first changed URL sets the count to 1 and the
                // second to 2, which switches useOpusUrl to false and resets the count, so the
                // next request asks opusInfo with useOpusUrl off.
                urlRetryCount += 1;
                videoWay = cachedWay;
                urlSource = opusInfo.getUrlSourceForSvImprove(url);
                int maxRetryCount = opusInfo.getRetryPlayCount();
                if (urlRetryCount >= maxRetryCount) {
                    useOpusUrl = false;
                    urlRetryCount = 0;
                }
                if (AppLog.isLoggable()) {
                    AppLog.verboseFormat("test_sv", "getVideoUrl url: %s", url);
                }
                return url;
            }
        }
        return null;
    }

    /**
     * Maps videoUrlType 1, 2 and 3 to a ValueWay; any other type or a null video gives -1.
     */
    private int getVideoWayValue(VideoEntity.Video video) {
        ValueWay way = null;
        if (video != null) {
            int urlType = video.videoUrlType;
            if (urlType == 1) {
                way = ValueWay.BlinkFirst;
            } else if (urlType == 2) {
                way = ValueWay.OriFirst;
            } else if (urlType == 3) {
                way = ValueWay.H265First;
            }
        }

        return (way != null) ? way.getWay() : -1;
    }

    /**
     * Same type mapping as getVideoWayValue, but to a UrlSource value, with -1 for unknown types.
     */
    private int getUrlSourceValue(VideoEntity.Video video) {
        UrlSource src = null;
        if (video != null) {
            int urlType = video.videoUrlType;
            if (urlType == 1) {
                src = UrlSource.Blink;
            } else if (urlType == 2) {
                src = UrlSource.Ori;
            } else if (urlType == 3) {
                src = UrlSource.H265;
            }
        }

        return (src != null) ? src.getSrc() : -1;
    }

    /**
     * Resets per-entity state; landscape applies only to playback-type entities whose video is
     * horizontal, and other entities fall back to portrait.
     */
    private void initVideoState() {
        if (videoEntity != null && videoEntity.video != null) {
            retryTimes = 0;
            reportSuccess = false;
            isHorizontal = false;
            if (videoEntity.isPlayBackType() && videoEntity.video.isHorizontalScreen()) {
                isHorizontal = true;
                if (playerView != null) {
                    playerView.setLandscape(true);
                }
            }

            videoUrl = videoEntity.video.videoUrl;
            videoId = videoEntity.video.shortVideoId;

            videoWay = getVideoWayValue(videoEntity.video);
            urlSource = getUrlSourceValue(videoEntity.video);

            if (AppLog.isLoggable()) {
                AppLog.verboseFormat("test_sv", "init set, url: %s", videoUrl);
            }

            // The cache setting is read once per entity; onVideoSize uses it to mark the video as
            // cached outside quality mode.
            useCached = VideoCacheHelper.getInstance().isUseCache();

            AppLog.debug("MainVideoPlayDelegate", "isUseCached: " + useCached);
        }

    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /** True when the player is prepared for this delegate's video (bound to its view). */
    public boolean isPrepared() {
        return player != null && player.isPrepared() && !isPlayerInvalid();
    }

    /** Resumes a paused video in place; a video that is not paused is left as it is. */
    public void resume() {
        if (player != null && player.isPausing() && !isPlayerInvalid()) {
            togglePlayback();
        }
    }

    public long getPlayPosition() {
        return player != null ? player.getPlayPositionMs() : 0;
    }

    /**
     * Called before each start or resume so that the manager's error, completion, first-frame,
     * prepared, seek and info callbacks point at this delegate.
     */
    private void bindPlayerListeners() {
        this.player.setOnErrorListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnFirstFrameRenderListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setOnSeekCompletionListener(this::onSeekComplete);
        this.player.setOnInfoListener(this);
    }

    /**
     * Until this runs playerView is null, and the view helpers return early for a null view.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.playerView = view.findViewById(R.id.fa_mv_play_playerview);
        this.coverView = view.findViewById(R.id.fa_dynamics_full_iv_video_cover);
        this.debugView = view.findViewById(R.id.fa_video_tab_debug_tv);
    }

    /**
     * Hides the video so the cover shows until a frame renders and showVideoView is called.
     */
    private void refreshCover() {
        if (videoEntity == null || videoEntity.video == null) {
            return;
        }
        String coverUrl = videoEntity.video.imgUrl;
        updateCoverLayout();
        ImageLoader.with(this.getHostActivity()).buildRequest(coverUrl)
                .placeholder(R.color.fa_transparent)
                .into(coverView);
        hideVideoView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * When shown, the preload for this URL is cancelled before playing; first-frame timing starts
     * here only when play() returned false, otherwise it starts in onVideoSize.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);

        if (isVisibleToUser) {
            removeCache(videoUrl);
            if (!startPlay()) {
                startFirstFrameTiming();
            }

        } else {
            // Pausing first closes the open play stretch, so reportPlayDuration sends the time
            // including it.
            sendMessage(createMessage(1));
            this.setPaused(true);
            this.player.stopPlay();
            this.player.clearPlayUrl();
            hideVideoView();
            reportPlayDuration();
            cancelFirstFrameTiming();
            ThreadUtils.removeCallbacks(retryTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unlike hiding, this pauses without stopping the player or clearing its URL, so onResume can
     * call startPlay again.
     */
    @Override
    public void onStop() {
        super.onStop();
        sendMessage(createMessage(1));
        this.setPaused(true);
        reportPlayDuration();
        cancelFirstFrameTiming();
        ThreadUtils.removeCallbacks(retryTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        removeCache(videoUrl);
        if (!startPlay()) {
            startFirstFrameTiming();
        }
    }

    /**
     * With playerView null, isPlayerInvalid compares the player's binding with null from here on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.playerView = null;
        ThreadUtils.removeCallbacks(retryTask);

        removeCache(videoUrl);

        if (CachedFlags.isCachedFlagTwo()) {
            VideoCacheHelper.getInstance().clearCache(videoUrl);
        }

        QualityUtils.INSTANCE.removeCachedQualityWay(String.valueOf(hashCode()));
    }

    /**
     * Preload tasks are queued and cancelled only when isCachedFlagTwo() is set.
     */
    private void addCache(String url) {
        if (CachedFlags.isCachedFlagTwo()) {
            VideoCacheHelper.getInstance().addCacheTask(url);
        }
    }

    private void removeCache(String url) {
        if (CachedFlags.isCachedFlagTwo()) {
            VideoCacheHelper.getInstance().removeCacheTask(url);
        }
    }

    /**
     * Returns whatever player.play() returns; the view, scale, progress and stretch start are
     * updated only when it returns true.
     */
    public boolean startPlay() {
        AppLog.debug("MainVideoPlayDelegate", "startPlay , " + this);
        // A null URL becomes empty and the id is dropped so the calls below never get null.
        if (videoUrl == null) {
            videoUrl = "";
            videoId = null;
        }

        if (QualityUtils.INSTANCE.isQualityEnabled()) {
            String url = getVideoUrl();
            if (!StringUtils2.isEmpty((CharSequence) url)) {
                videoUrl = url;
                videoId = opusInfo != null ? opusInfo.id : null;
            }
            // In quality mode the cache state is read again on each start because the URL may have
            // changed; outside it, isCached stays true once set.
            isCached = VideoCacheHelper.getInstance().isCached(videoUrl);
        } else {
            if (!isCached) {
                isCached = VideoCacheHelper.getInstance().isCached(videoUrl);
            }
        }

        startPlayTime = System.currentTimeMillis();
        AppLog.debug("MainVideoPlayDelegate", "isCached: " + isCached);
        AppLog.debug("MainVideoPlayDelegate", "startPlay: " + videoUrl);

        // Cleared before play() so that callbacks arriving during the call are not ignored.
        isStopped = false;
        boolean ret = false;
        bindPlayerListeners();
        if (this.player.play(this.videoUrl, this.playerView)) {
            ret = true;
            broadcastMessage(createMessage(1));
            sendMessage(createMessage(1));
            showVideoView();
            this.applyVideoScale();
            startProgressReport();
            playStartTime = System.currentTimeMillis();
        }

        return ret;
    }

    /**
     * Clears the error flag and reports the view even while stopped; only then does a stopped
     * delegate return, so the view report does not depend on the play state.
     */
    @Override
    public void onProgress(int what) {
        hasError = false;
        AppLog.debug("MainVideoPlayDelegate", "onRender : " + (System.currentTimeMillis() - startPlayTime));

        reportPlayOnce();
        if (isStopped) {
            return;
        }

        endFirstFrameTiming();

        showVideoView();
        broadcastMessage(createMessage(1));
        sendMessage(createMessage(1));
        startProgressReport();
        // Opens a new play stretch; earlier stretches were closed by the pause and failure paths.
        playStartTime = System.currentTimeMillis();
    }

    /**
     * Handled as a failed play: hasError lets the next startPlay rotate the URL, and nothing is
     * done unless the player is idle, neither playing, pausing nor prepared.
     */
    @Override
    public void onBuffer(PlayerCallbacks source, int percent, int trackType) {
        hasError = true;
        AppLog.debug("MainVideoPlayDelegate", "onError , " + this);
        if (!player.isPlaying() && !player.isPausing() && !player.isPrepared()) {

            // Closes the open play stretch so the time played before the failure is still counted.
            if (playStartTime > 0) {
                totalPlayDuration += (System.currentTimeMillis() - playStartTime);
            }
            playStartTime = 0;

            if (AppFacade.isNetworkConnected()) {
                AppLog.debug("MainVideoPlayDelegate", "onError , what ： " + percent + " , extra = " + trackType + " , mRetryTimes = " + retryTimes);
                // Codes 20, 21 and 11, or the first failure, retry at once; e.g. a second failure
                // with code 5 sends message 2 and retries after 3000 ms. Without network it sends
                // message 3 and does not retry.
                if (percent == 20 || percent == 21 || percent == 11 || retryTimes < 1) {
                    scheduleRetry(0);
                } else {
                    sendMessage(createMessage(2));
                    scheduleRetry(3000L);
                }
            } else {
                sendMessage(createMessage(3));
            }

        } else {
            AppLog.debug("MainVideoPlayDelegate", "onError return");
        }
    }

    /**
     * Removing before posting keeps one pending retry; with retryTimes at 0 to 4 a retry is
     * posted, and the sixth call records the failure and sends message 3 instead.
     */
    private void scheduleRetry(long delayMs) {
        if (this.retryTimes < 5) {
            this.retryTimes += 1;
            ThreadUtils.removeCallbacks(retryTask);
            ThreadUtils.postDelayed(retryTask, delayMs);
        } else {
            reportPlayFailure();
            sendMessage(createMessage(3));
        }
    }

    /**
     * On this callback the delegate counts another play, closes the current stretch and starts
     * over through startPlay, which opens a new stretch if play() succeeds.
     */
    @Override
    public void onVideoSize(PlayerCallbacks source) {
        hasError = false;
        if (!isPlayerInvalid() && !isStopped) {
            // Outside quality mode the cache flag becomes true when the entity's cache setting is
            // on, and it is never cleared here.
            if (QualityUtils.INSTANCE.isQualityEnabled()) {
                isCached = VideoCacheHelper.getInstance().isCached(videoUrl);
            } else {
                if (!isCached && useCached) {
                    isCached = true;
                }
            }

            startFirstFrameTiming();
            playCount += 1;
            if (playStartTime > 0) {
                totalPlayDuration += (System.currentTimeMillis() - playStartTime);
            }
            stopProgressReport();
            startPlay();
            broadcastMessage(createMessage(0));
            // The id message is sent only when the entity has a non-empty short video id.
            if (videoEntity != null && videoEntity.video != null && !TextUtils.isEmpty(videoEntity.video.shortVideoId)) {
                sendMessage(createObjectMessage(23, videoEntity.video.shortVideoId));
            }
        }
    }

    /**
     * Starts playback, stops ProgramPlayHelper's play and binds the player, ignoring the callback
     * when the view is not bound or play was stopped.
     */
    @Override
    public void onSeek(PlayerCallbacks source, int oldPos, int newPos) {
        hasError = false;
        if (isPlayerInvalid()) {
            return;
        }

        if (isStopped) {
            return;
        }

        AppLog.debug("MainVideoPlayDelegate", "onPrepared : " + (System.currentTimeMillis() - startPlayTime));

        this.player.startPlay();
        ProgramPlayHelper.getInstance().stopPlay();
        this.player.bindPlayer();
        this.applyVideoScale();

        updateDebugText();
    }

    /** Shows the video while it plays, else its cover. */
    public void refreshState() {
        if (isPlaying()) {
            showVideoView();
        } else {
            hideVideoView();
        }
    }

    /**
     * Alpha is used instead of visibility so the player view keeps its layout while the cover lies
     * on top.
     */
    private void showVideoView() {
        if (playerView == null) {
            return;
        }

        playerView.setAlpha(1.0f);
        coverView.setVisibility(View.GONE);
    }

    private void hideVideoView() {
        if (playerView == null) {
            return;
        }

        playerView.setAlpha(0.0f);
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Landscape videos get scale mode 1 with the player's current video size; all others use mode
     * 2 without a size.
     */
    private void applyVideoScale() {
        if (playerView == null) {
            return;
        }

        int videoWidth = this.player.getVideoWidth();
        int videoHeight = this.player.getVideoHeight();
        if (isHorizontal) {
            this.playerView.setScaleMode(1);
            this.playerView.setVideoSize((float) videoWidth, (float) videoHeight);
        } else {
            this.playerView.setScaleMode(2);
        }
    }

    /**
     * Landscape covers span the screen width with wrapped height; other covers are sized from the
     * parent, falling back to screen width and height when the parent is not laid out.
     */
    private void updateCoverLayout() {
        if (coverView == null) {
            return;
        }

        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        if (isHorizontal) {
            lp.width = DisplayUtils.getScreenWidth(this.getHostContext());
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            coverView.setAdjustViewBounds(true);
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            int w, h;
            if (coverView.getParent() instanceof ViewGroup) {
                w = ((ViewGroup) coverView.getParent()).getWidth();
                h = ((ViewGroup) coverView.getParent()).getHeight();
            } else {
                w = 0;
                h = 0;
            }

            if (w <= 0) {
                w = DisplayUtils.getScreenWidth(this.getHostContext());
            }

            if (h <= 0) {
                h = DisplayUtils.getScreenHeight(this.getHostActivity());
            }

            // Areas wider than 3:4 get a 9:16 cover at full height, e.g. 1600x1000 gives ratio
            // 1.6, height 1000 and width 562; 1200x1600 gives exactly 0.75 and fills the parent.
            if (((float) w / (float) h) > 0.75f) {
                lp.height = h;
                lp.width = (int) (((float) h * 9.0f) / 16.0f);
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            coverView.setLayoutParams(lp);
            coverView.setAdjustViewBounds(false);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Reports the position from seekedPosition, and progress ticks resume only after a one-second
     * delay.
     */
    public void onSeekComplete() {
        if (isPlayerInvalid()) {
            return;
        }

        int playPosition = seekedPosition / 1000;

        broadcastMessage(createMessageWithArgs(2, playPosition, (int) (player.getPlayDurationMs() / 1000)));
        sendMessage(createObjectMessage(37, playPosition));
        ThreadUtils.postDelayed(progressTask, 1000L);
    }

    /**
     * Playing pauses through player.pause() and marks the delegate stopped; paused resumes with
     * listeners re-bound; otherwise message 2 is sent and play restarts only once playCount is at
     * least 5.
     */
    public void togglePlayback() {
        if (player.isPlaying()) {
            isStopped = true;
            this.setPaused(false);
        } else if (player.isPausing()) {//暂停
            isStopped = false;
            bindPlayerListeners();
            player.startPlay();
            broadcastMessage(createMessage(1));
            sendMessage(createMessage(1));
            showVideoView();
            startProgressReport();
            playStartTime = System.currentTimeMillis();
        } else {
            //播放停止
            sendMessage(createMessage(2));
            if (playCount >= 5) {
                startPlay();
            }
        }
    }

    /**
     * True whenever the player is bound to another view, or to none, including after onDestroy
     * nulls playerView.
     */
    private boolean isPlayerInvalid() {
        return !player.isBoundTo(playerView);
    }

    /**
     * Removing before posting keeps a single progress chain running even when start is called
     * repeatedly.
     */
    private void startProgressReport() {
        ThreadUtils.removeCallbacks(progressTask);
        ThreadUtils.post(progressTask);
    }

    private void stopProgressReport() {
        ThreadUtils.removeCallbacks(progressTask);
    }

    /**
     * Ratios outside 0 to 1 are ignored; e.g. 0.25 of 200000 ms seeks to 50000 ms and broadcasts
     * 50 of 200 seconds, and progress ticks stop until onSeekComplete restarts them.
     */
    public void seekToProgress(float progressRatio) {
        if (isPlayerInvalid()) {
            return;
        }

        if (progressRatio >= 0 && progressRatio <= 1) {
            long playDuration = player.getPlayDurationMs();
            seekedPosition = (int) (progressRatio * playDuration);

            this.player.seekTo(seekedPosition);
            int playPosition = seekedPosition / 1000;

            int playDurationValue = (int) (playDuration / 1000);
            broadcastMessage(createMessageWithArgs(2, playPosition, playDurationValue));
            sendMessage(createObjectMessage(37, playPosition));
            stopProgressReport();

            AppLog.debug("MainVideoPlayDelegate", "progress:" + progressRatio + ",mSeekedPosition = " + seekedPosition + "  , duration = " + playDuration + " , playPosition = " + playPosition + " ,playDuration= " + playDurationValue);
        }
    }

    /**
     * True calls pauseWithView with this delegate's view, false calls plain pause(); either way
     * the open stretch is added to the total and the progress task stops.
     */
    public void setPaused(boolean isManual) {
        if (isManual) {
            player.pauseWithView(playerView);
        } else {
            player.pause();
        }

        if (playStartTime > 0) {
            totalPlayDuration += (System.currentTimeMillis() - playStartTime);
        }

        playStartTime = 0;
        stopProgressReport();
        broadcastMessage(createMessage(0));
    }

    /**
     * Sends nothing while no time has accumulated; the suffix is source, milliseconds and count,
     * e.g. "81,42000,2", and the counters reset only after a send.
     */
    private void reportPlayDuration() {

        if (videoEntity == null || totalPlayDuration == 0 || videoEntity.video == null) {
            return;
        }

        String videoId = videoEntity.video.shortVideoId;
        String suffix = getPlaySource() + "," + totalPlayDuration + "," + playCount;
        // The live-room flag is consumed here, so each flag set by setEnterLiveRoom goes into one
        // report at most.
        String liveFlag = QualityUtils.INSTANCE.booleanToFlag(enterLiveRoom);
        enterLiveRoom = false;

        // Entities with a replacement id are reported with an empty video id.
        if (videoEntity.hasReplaceId()) {
            videoId = "";
        }

        String effectParams = VideoReporter.buildDynamicsParams(videoEntity)
                .put("video_id", videoId)
                .put("video_type", videoEntity.video.videoType)
                .put("video_scheme", QualityUtils.INSTANCE.qualityWayToCode(videoWay))
                .put("video_format", QualityUtils.INSTANCE.urlSourceToParam(urlSource))
                .put("enter_liveroom", liveFlag)
                .put("duration_size", videoEntity.video.duration)
                .put("is_collection", (fromType != 1) ? 2 : 1)
                .toEscapedJson();

        StatisticsEvents.onEvent(getContext().getApplicationContext(),
                "fx3_short_video_list_play_duration2", videoId, suffix, effectParams);

        playCount = 1;
        totalPlayDuration = 0;
    }

    /**
     * @return 播放来源
     */
    private int getPlaySource() {
        int from = fromType;
        if (from != 1) {
            return 81;
        } else {
            return 82;
        }

    }

    /**
     * A no-op unless timing is open; it ends the APM sample and cancels the timeout so it cannot
     * also record a failure.
     */
    private void endFirstFrameTiming() {
        if (!isFirstFrameTiming) {
            return;
        }

        isFirstFrameTiming = false;
        ThreadUtils.removeCallbacks(firstFrameTimeoutTask);
        if (ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.isRunning()) {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.end();
        }
    }

    /**
     * Runs from the timeout and from scheduleRetry but acts only while timing is open, so one
     * timing window yields one failure at most; the timing sample is dropped first.
     */
    private void reportPlayFailure() {
        if (!isFirstFrameTiming) {
            return;
        }
        isFirstFrameTiming = false;
        ThreadUtils.removeCallbacks(firstFrameTimeoutTask);
        if (ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.isRunning()) {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.remove();
        }

        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.startRate(false);
        // The error code distinguishes an empty URL from any other failure.
        if (TextUtils.isEmpty(videoUrl)) {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addError("E5", "01", 1001);
        } else {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addError(
                    "E1",
                    "01",
                    9999
            );
        }

        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("offline1", QualityUtils.INSTANCE.qualityWayToCode(videoWay));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("offline2", QualityUtils.INSTANCE.urlSourceToParam(urlSource));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("offline3", QualityUtils.INSTANCE.urlSourceToCode(urlSource));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("offline4", QualityUtils.INSTANCE.nullToEmpty(videoId));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("interfaceurl", videoUrl == null ? "" : videoUrl);
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.end();
    }

    /**
     * The para value records whether the URL was cached at start, and the same quality, source and
     * URL parameters as the failure report are attached.
     */
    private void startFirstFrameTiming() {
        isFirstFrameTiming = true;
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.startTimeConsuming();
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("para", isCached ? "1" : "0");

        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("para1", "1");

        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("offline1", QualityUtils.INSTANCE.qualityWayToCode(videoWay));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("offline2", QualityUtils.INSTANCE.urlSourceToParam(urlSource));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("offline3", QualityUtils.INSTANCE.urlSourceToCode(urlSource));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("offline4", QualityUtils.INSTANCE.nullToEmpty(videoId));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("interfaceurl", videoUrl == null ? "" : videoUrl);
        ThreadUtils.postDelayed(firstFrameTimeoutTask, timeoutMs);
    }

    /**
     * Drops the open sample without recording a failure; used when the video is hidden or the page
     * stops.
     */
    private void cancelFirstFrameTiming() {
        ThreadUtils.removeCallbacks(firstFrameTimeoutTask);
        isFirstFrameTiming = false;
        if (ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.isRunning()) {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.remove();
        }
    }

    /**
     * Playback-type entities are handled entirely by reportPlayBack; others are reported once per
     * entity, because reportSuccess is reset only in initVideoState and a failed request leaves it
     * false so the next render tries again.
     */
    private void reportPlayOnce() {
        if (reportPlayBack()) {
            return;
        }

        if (isReporting || reportSuccess) {
            return;
        }

        if (videoEntity == null || videoEntity.starInfo == null || videoEntity.video == null) {
            return;
        }

        //开始上报已看
        AppLog.debug("MainVideoPlayDelegate","reportPlay 开始上报已看");
        isReporting = true;
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/videoservice/offline_content/hot_video/browse/report")
                .setConfigKey(HttpRequestType.HOT_VIDEO_BROWSE_REPORT)
                .addParam("starKugouId", videoEntity.starInfo.kugouId)
                .addParam("shortVideoId", videoEntity.video.shortVideoId)
                .build()
                .execute(new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        isReporting = false;
                        reportSuccess = true;
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        isReporting = false;
                        reportSuccess = false;
                    }

                    @Override
                    public void onNetworkError() {
                        isReporting = false;
                        reportSuccess = false;
                    }
                });
    }

    /**
     * Returns true for every playback-type entity, even when a report is already in flight, so
     * reportPlayOnce skips its own request; an exception is printed and yields false.
     */
    private boolean reportPlayBack() {
        try {
            if (videoEntity != null && videoEntity.video != null && videoEntity.starInfo != null && videoEntity.isPlayBackType()) {
                if (isReporting) {
                    return true;
                }

                isReporting = true;

                VideoActionParams params = VideoActionParams.fromEntity(videoEntity);
                DynamicsProtocol.reportPlay(params.getUserId(), params.getDynamicId(),
                        1, new NetworkCallbacks.BaseStringCallback() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // isReporting is cleared in onFinish, so a new report may start
                                // after success, failure or network error alike.
                                isReporting = false;
                            }

                            @Override
                            public void onFail(Integer errCode, String errMsg) {

                            }

                            @Override
                            public void onNetworkError() {

                            }

                            @Override
                            public void onSuccess(String result) {

                            }
                        });

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The cover is sized again from the parent and screen, and the player view is asked to lay out
     * again, in a task posted through ThreadUtils.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.debug("MainVideoPlayDelegate", "onConfigurationChanged, newWidth : " + newConfig.screenWidthDp + " , newHight: " + newConfig.screenHeightDp);
        if (newConfig != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    updateCoverLayout();
                    if (playerView != null) {
                        playerView.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * The source and URL are shown only when logging and quality mode are both on; otherwise the
     * view is hidden.
     */
    private void updateDebugText() {
        if (AppLog.isLoggable() && QualityUtils.INSTANCE.isQualityEnabled()) {
            if (debugView != null) {
                debugView.setText(QualityUtils.INSTANCE.urlSourceToParam(urlSource) + (videoUrl != null ? videoUrl : ""));
                debugView.setVisibility(View.VISIBLE);
            }
        } else {
            if (debugView != null) {
                debugView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Read and cleared by the next reportPlayDuration.
     */
    public void setEnterLiveRoom(boolean b) {
        enterLiveRoom = b;
    }


    /**
     * Returns -1 when the URL type was unknown.
     */
    public int getUrlWay() {
        return videoWay;
    }

    public int getUrlSource() {
        return urlSource;
    }

    /**
     * 解析歌词同步数据
     */
    private void parseSyncMessage(Message msg) {
        // The payload is UTF-8 JSON; with a "type" key only type 1 is handled, taking its "data"
        // object, while without that key the whole object is parsed, and both send message 32.
        // Invalid JSON is printed and dropped.
        if (msg == null || msg.obj == null) {
            return;
        }

        try {
            String sync = new String((byte[]) msg.obj, Charset.forName("UTF-8"));
            if (AppLog.isLoggable()) {
                AppLog.debug("MainVideoPlayDelegate", "视频tab歌词报文=>" + sync);
            }
            JSONObject json = new JSONObject(sync);
            boolean isNewStructure = json.has("type");
            if (isNewStructure) {
                int type = json.optInt("type");
                if (type == 1) { //PC歌词是新的结构
                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        if (AppLog.isLoggable()) {
                            AppLogger.log("stream", "PlayerInfoParser", "Lyric sync info of PC is empty.");
                            AppLog.error("MainVideoPlayDelegate", "Lyric sync info of PC is empty.");
                        }
                    } else {
                        sendMessage(createObjectMessage(32, LyricSyncHelper.parse(data)));
                    }
                }
            } else {
                sendMessage(createObjectMessage(32, LyricSyncHelper.parse(json)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * What codes 0 and 1 become messages 30 and 31, code 9 goes to the lyric parser, and other
     * codes are only logged.
     */
    @Override
    public void onInfo2(PlayerCallbacks source, int what, int extra, Object obj) {
        if (AppLog.isLoggable()) {
            AppLog.debug("MainVideoPlayDelegate", "onInfo() what:" + what + " extra:" + extra);
        }
        switch (what) {
            case 0:
                sendMessage(createMessage(30));
                break;
            case 1:
                sendMessage(createMessage(31));
                break;
            case 9:
                //歌词同步
                Message msg = new Message();
                msg.arg1 = what;
                msg.arg2 = extra;
                msg.obj = obj;
                parseSyncMessage(msg);
                break;
        }

    }
}
