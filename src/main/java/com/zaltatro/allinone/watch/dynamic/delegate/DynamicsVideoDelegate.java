/*
 * Plays the video of one dynamics feed card. Binding an item picks a playback URL, lays out the
 * cover image and shows it. Visibility and lifecycle callbacks then start, pause or release
 * playback through the shared DynamicsPlayManager instance. Short-video items get an ordered list
 * of candidate URLs, and buffering callbacks schedule up to five retries that step through it.
 * While playing, a one-second task posts position messages, play time builds up in playDuration
 * for a statistics event, and a delayed task reports a play count; first-frame timing goes to APM
 * entries with a timeout. bindView must run before bindItem, because loadCover calls showCover,
 * which uses both views.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.allinone.watch.dynamic.helper.DynamicsPlayManager;
import com.zaltatro.allinone.watch.dynamic.helper.VideoCacheHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsProtocol;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsVideoFragment;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ProgramPlayHelper;
import com.zaltatro.dorvatia.allinone.watch.mv.widget.DynamicsFullPlayerView;
import com.zaltatro.dorvatia.flags.CachedFlags;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.shortvideo.player.support.HevcSupport;
import com.zaltatro.dorvatia.shortvideo.utils.QualityUtils;
import com.zaltatro.dorvatia.shortvideo.utils.UrlSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态视频Delegate
 * 播放视频Delegate
 */
public class DynamicsVideoDelegate extends BigCardDelegate implements PlayerEvents.OnVideoSizeListener, PlayerEvents.OnBufferListener, PlayerEvents.OnProgressListener, PlayerEvents.OnSeekListener, PlayerEvents.OnStopListener {

    /**
     * 播放管理器
     */
    private DynamicsPlayManager playManager = DynamicsPlayManager.getInstance();
    /**
     * Set by bindItem. getStatisticsType maps it to a statistics code, and the value 22 also sends
     * an extra topic event in reportPlayDuration.
     */
    private int sourceType = 0;

    /**
     * Found in bindView. The play manager plays into this view, and isPlayerUnbound checks whether
     * the manager is still attached to it.
     */
    private DynamicsFullPlayerView playerView;
    /**
     * True when the item's contentType is 3. Such items take their URL from urlList, and every
     * buffering retry for them is scheduled with no delay.
     */
    private boolean shortVideoMode = false;
    private ImageView coverView;
    long playStartTime;
    /**
     * Starts true. startPlay sets it false and pausePlay sets it true; the progress task and the
     * player callbacks return early while it is true.
     */
    private boolean paused = true;

    /**
     * Set by startFirstFrameTiming. finishFirstFrameTiming and failFirstFrameTiming both return at
     * once unless it is set, so only the first of them to run records anything for a timing.
     */
    private boolean firstFrameTiming = false;
    /**
     * Delay in milliseconds before firstFrameTimeoutTask records a first-frame failure.
     */
    private int firstFrameTimeoutMs = 5000;
    /**
     * This class never sets it back to false. Once true, startPlay stops asking VideoCacheHelper,
     * and the value goes into the "para" APM parameter.
     */
    private boolean isCached = false;
    /**
     * Posted by startFirstFrameTiming. If it runs before finishFirstFrameTiming removes it, the
     * timing is dropped and a failure rate entry is recorded.
     */
    private Runnable firstFrameTimeoutTask = new Runnable() {
        @Override
        public void run() {
            failFirstFrameTiming();
        }
    };
    /**
     * Posted by schedulePlayReport. pausePlay, onBuffer and onDestroy remove it, so it only fires
     * while playback keeps running.
     */
    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            reportPlayNum2();
        }
    };
    private boolean playNumReported;
    /**
     * 播放进度定时器
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Stops the tick chain for good when the activity is gone, the manager no longer plays
            // into playerView, or playback is paused. restartProgressTimer or onStop must post it
            // again.
            if (isActivityUnavailable() || isPlayerUnbound() || paused) {
                return;
            }
            // Whole seconds by integer division. For example, 65300 ms played of 180000 ms sends
            // message 2 with 65 and 180.
            int position = (int) (playManager.getPlayPositionMs() / 1000L);
            int duration = (int) (playManager.getPlayDurationMs() / 1000L);
            DynamicsVideoDelegate.this.sendMessage(Delegate.createMessageWithArgs(2, position, duration));
            ThreadUtils.postDelayed(this, 1000L);
        }
    };

    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // scheduleRetry has already raised retryCount, so the first retry uses index 1.
            // getUrlByIndex wraps, so with three URLs the fourth retry uses index 4 % 3 = 1. Items
            // that are not short videos retry the same videoUrl.
            if (shortVideoMode) {
                videoUrl = getUrlAt(retryCount);
                cacheIndex = indexOfUrl(videoUrl);
                if (dynamicsItem != null && dynamicsItem.shortVideoEntity != null) {
                    shortVideoId = dynamicsItem.shortVideoEntity.id;
                } else {
                    shortVideoId = null;
                }
            }
            startPlay();
        }
    };
    /**
     * Read from VideoCacheHelper in prepareVideoState. onVideoSize uses it to mark isCached as
     * true.
     */
    private boolean useCache = false;

    private String videoUrl;
    /**
     * 横屏动态使用横屏布局
     */
    private boolean horizontalLayout;
    /**
     * Last seek target in milliseconds, set by seekToFraction. onStop reports this value rather
     * than asking the manager for its position.
     */
    private int playPosition;
    /**
     * Reset to 0 when an item is prepared and raised once for each scheduled retry. scheduleRetry
     * stops retrying once it reaches 5.
     */
    private int retryCount;


    /**
     * Candidate URLs in the order they are tried. Only buildUrlList fills it, and only for
     * short-video items.
     */
    public List<String> urlList = new ArrayList<>();
    /**
     * Quality way read in buildUrlList, -1 until then. It is only passed on as an APM parameter.
     */
    private int cacheType = -1;
    /**
     * Holds the UrlSource code of the current URL as found in urlSourceMap, not a position in
     * urlList. It is -1 when the URL is unknown.
     */
    private int cacheIndex = -1;
    private String shortVideoId;
    /**
     * URL to UrlSource code. It is filled only when quality selection is enabled; otherwise it
     * stays empty and lookups give -1.
     */
    private Map<String, Integer> urlSourceMap = new HashMap<>();
    /**
     * Milliseconds played, summed over segments. A segment opens at playStartMs and is closed by
     * pausePlay, onBuffer or onVideoSize.
     */
    private long playDuration = 0;
    /**
     * Starts at 1 and rises on each onVideoSize. It is reported with playDuration and reset to 1
     * after each report.
     */
    private long playCount = 1;
    /**
     * Start of the running play segment. The value 0 means no segment is open, so closing one adds
     * nothing.
     */
    private long playStartMs = 0;

    /**
     * When check(false) returns true, startPlay returns false without touching the player.
     */
    private DynamicsVideoFragment.VisibilityCheck interceptor;

    public DynamicsVideoDelegate(Activity activity, Handler.Callback callback, DynamicsVideoFragment.VisibilityCheck interceptor) {
        super(activity, callback);
        this.interceptor = interceptor;
    }

    /**
     * Returns the UrlSource code recorded for the URL. An empty URL or one not in the map gives
     * -1, for example every URL when quality selection is off.
     */
    private int indexOfUrl(String url) {
        if (!TextUtils.isEmpty(url) && urlSourceMap != null) {
            Integer integer = urlSourceMap.get(url);
            if (integer != null)
                return integer;
        }
        return -1;
    }

    /**
     * Index 0 or below rebuilds the list before reading it, so the first play after each binding
     * uses the current quality way. Retries with higher indexes reuse the list as built.
     */
    private String getUrlAt(int at) {
        if (at <= 0)
            buildUrlList();
        return getUrlByIndex(at);
    }

    /**
     * Fills urlList in try order for short videos. Quality way 1 tries ori, link, b_link; way 2
     * tries link, b_link, ori; any other way tries H265 first if the device can play HEVC, then
     * ori, link, b_link. With quality off the order is b_link, ori, link, then H265. Empty links
     * are skipped. A URL that appears under two fields is added twice, and the map keeps the last
     * code: under way 1, if link equals ori_size_link, the map holds the Link code.
     */
    private void buildUrlList() {
        if (dynamicsItem == null || !dynamicsItem.isShortVideo())
            return;
        if (urlList == null)
            urlList = new ArrayList<>();
        urlList.clear();
        if (urlSourceMap == null)
            urlSourceMap = new HashMap<>();
        urlSourceMap.clear();
        boolean qualityEnabled = QualityUtils.INSTANCE.isQualityEnabled();
        if (qualityEnabled) {
            String h265Link = dynamicsItem.shortVideoEntity.get_h265_link();
            String ori_size_link = dynamicsItem.shortVideoEntity.ori_size_link;
            String link = dynamicsItem.shortVideoEntity.link;
            String b_link = dynamicsItem.shortVideoEntity.b_link;
            // The quality way is looked up under this instance's hashCode, and onDestroy removes
            // it under the same key.
            int cachedQualityWay = cacheType = QualityUtils.INSTANCE.getCachedQualityWay(String.valueOf(hashCode()));
            switch (cachedQualityWay) {
                case 1:
                    if (!TextUtils.isEmpty(ori_size_link)) {
                        urlList.add(ori_size_link);
                        urlSourceMap.put(ori_size_link, UrlSource.Ori.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add ori: %s", new Object[]{ori_size_link});
                    }
                    if (!TextUtils.isEmpty(link)) {
                        urlList.add(link);
                        urlSourceMap.put(link, UrlSource.Link.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add link: %s", new Object[]{link});
                    }
                    if (!TextUtils.isEmpty(b_link)) {
                        urlList.add(b_link);
                        urlSourceMap.put(b_link, UrlSource.Blink.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add blink: %s", new Object[]{b_link});
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(link)) {
                        urlList.add(link);
                        urlSourceMap.put(link, UrlSource.Link.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add link: %s", new Object[]{link});
                    }
                    if (!TextUtils.isEmpty(b_link)) {
                        urlList.add(b_link);
                        urlSourceMap.put(b_link, UrlSource.Blink.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add blink: %s", new Object[]{b_link});
                    }
                    if (!TextUtils.isEmpty(ori_size_link)) {
                        urlList.add(ori_size_link);
                        urlSourceMap.put(ori_size_link, UrlSource.Ori.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add ori: %s", new Object[]{ori_size_link});
                    }
                    break;
                default:
                    if (!TextUtils.isEmpty(h265Link) && HevcSupport.isHevcPlayable()) {
                        urlList.add(h265Link);
                        urlSourceMap.put(h265Link, UrlSource.H265.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add h265: %s", new Object[]{h265Link});
                    }
                    if (!TextUtils.isEmpty(ori_size_link)) {
                        urlList.add(ori_size_link);
                        urlSourceMap.put(ori_size_link, UrlSource.Ori.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add ori: %s", new Object[]{ori_size_link});
                    }
                    if (!TextUtils.isEmpty(link)) {
                        urlList.add(link);
                        urlSourceMap.put(link, UrlSource.Link.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add link: %s", new Object[]{link});
                    }
                    if (!TextUtils.isEmpty(b_link)) {
                        urlList.add(b_link);
                        urlSourceMap.put(b_link, UrlSource.Blink.getSrc());
                        if (AppLog.isLoggable())
                            AppLog.verboseFormat("test_sv", "dynamic add blink: %s", new Object[]{b_link});
                    }
                    break;
            }
        } else {
            // This branch records no source codes, so cacheIndex becomes -1 for every URL.
            if (!TextUtils.isEmpty(dynamicsItem.shortVideoEntity.b_link))
                urlList.add(dynamicsItem.shortVideoEntity.b_link);
            if (!TextUtils.isEmpty(dynamicsItem.shortVideoEntity.ori_size_link))
                urlList.add(dynamicsItem.shortVideoEntity.ori_size_link);
            if (!TextUtils.isEmpty(dynamicsItem.shortVideoEntity.link))
                urlList.add(dynamicsItem.shortVideoEntity.link);
            String h265Link = dynamicsItem.shortVideoEntity.get_h265_link();
            if (!TextUtils.isEmpty(h265Link) && HevcSupport.isHevcPlayable())
                urlList.add(h265Link);
        }
    }

    /**
     * Items that are not short videos get an empty string. An empty list falls back to the
     * entity's getLink(). A negative index becomes 0 and a large one wraps, so with three URLs
     * index 5 gives urlList.get(2).
     */
    private String getUrlByIndex(int at) {
        if (dynamicsItem == null || !dynamicsItem.isShortVideo()) {
            return "";
        }
        if (urlList == null || urlList.isEmpty()) {
            return dynamicsItem.shortVideoEntity.getLink();
        }
        int count = urlList.size();
        if (at < 0)
            at = 0;
        if (at >= count)
            at = at % count;
        return urlList.get(at);
    }

    /**
     * Per-item counters are reset before the URL is chosen. prepareCache runs last because it uses
     * the videoUrl that prepareVideoState has just set.
     */
    public void bindItem(DynamicsDetailEntity.DynamicsItem item, int type) {
        super.setDynamicsItem(item);
        sourceType = type;
        playDuration = 0;
        playCount = 1;
        playStartMs = 0;
        playNumReported = false;
        prepareVideoState();
        loadCover();
        prepareCache(videoUrl);
    }

    /**
     * Chooses the URL by content type. Type 3 uses the first URL in the list. Type 5 prefers the
     * horizontal URL and takes the horizontal layout only when that URL is present, falling back
     * to the vertical one. Type 10 uses the time machine video. Excellent and highlight videos use
     * their URL, with the horizontal layout when layout is 1. Any other type leaves videoUrl null,
     * and startPlay turns that into an empty string.
     */
    private void prepareVideoState() {
        if (dynamicsItem == null)
            return;
        retryCount = 0;
        shortVideoMode = dynamicsItem.contentType == 3;
        horizontalLayout = false;
        String playUrl = null;
        if (shortVideoMode) {
            playUrl = getUrlAt(0);
            cacheIndex = indexOfUrl(playUrl);
            if (dynamicsItem != null && dynamicsItem.shortVideoEntity != null) {
                shortVideoId = dynamicsItem.shortVideoEntity.id;
            } else {
                shortVideoId = null;
            }
        } else if (dynamicsItem.contentType == 5 && dynamicsItem.highDetail != null) {
            playUrl = dynamicsItem.highDetail.horizontalVideoUrl;
            if (TextUtils.isEmpty(playUrl)) {
                playUrl = dynamicsItem.highDetail.verticalVideoUrl;
            } else {
                horizontalLayout = true;
            }
        } else if (dynamicsItem.contentType == 10 && dynamicsItem.timeMachineVideo != null) {
            //time machine item
            playUrl = dynamicsItem.timeMachineVideo.videoUrl;
            horizontalLayout = dynamicsItem.timeMachineVideo.isHorizontalLayout();
        } else if (dynamicsItem.isExcellentVideo()) {
            //精品 type
            horizontalLayout = dynamicsItem.excellentVideo.layout == 1;
            playUrl = dynamicsItem.excellentVideo.videoUrl;
        } else if (dynamicsItem.isHighLightScenseVideo()) {
            //高光时刻 type
            horizontalLayout = dynamicsItem.highlightVideo.layout == 1;
            playUrl = dynamicsItem.highlightVideo.videoUrl;
        }
        videoUrl = playUrl;
        useCache = VideoCacheHelper.getInstance().isUseCache();
        // Only switches the view to horizontal. A vertical item does not change the view's current
        // setting here.
        if (horizontalLayout) {
            if (playerView != null) {
                playerView.setHorizontal(true);
            }
        }
        AppLog.debug("DynamicsVideo", "isUseCached: " + useCache);
    }

    /**
     * 注册播放管理器监听
     */
    private void registerListeners() {
        // Runs on every startPlay, so this delegate is registered on the shared manager at the
        // moment it starts playing.
        playManager.setOnErrorListener(this);
        playManager.setOnCompletionListener(this);
        playManager.setOnFirstFrameRenderListener(this);
        playManager.setOnPreparedListener(this);
        playManager.setOnSeekCompletionListener(this);
    }

    @Override
    public void bindView(View view) {
        // Both views are looked up by id. playerView is cast to DynamicsFullPlayerView.
        super.bindView(view);
        playerView = (DynamicsFullPlayerView) view.findViewById(R.id.dynamics_full_player_view);
        coverView = (ImageView) view.findViewById(R.id.dynamics_cover_image);
    }

    /**
     * Only video items get a cover. A short video uses its formatted list_cover, replaced by the
     * gif when one is present. Type 5 uses the horizontal image and falls back to the vertical
     * one. Other video types pass a null URL, so the view only gets the placeholder color. The
     * view is laid out before the image request.
     */
    private void loadCover() {
        if (dynamicsItem == null || !dynamicsItem.isVideo()) {
            return;
        }
        String coverUrl = null;
        if (dynamicsItem.contentType == 3 && dynamicsItem.shortVideoEntity != null) {
            coverUrl = ImageUrlUtils.formatUrl(dynamicsItem.shortVideoEntity.list_cover);
            if (!TextUtils.isEmpty(dynamicsItem.shortVideoEntity.gif)) {
                coverUrl = dynamicsItem.shortVideoEntity.gif;
            }
        } else if (dynamicsItem.contentType == 5 && dynamicsItem.highDetail != null) {
            coverUrl = dynamicsItem.highDetail.horizontalImageUrl;
            if (TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(dynamicsItem.highDetail.verticalImageUrl))
                coverUrl = dynamicsItem.highDetail.verticalImageUrl;
        }

        layoutCover();
        ImageLoader.with2(getActivity7()).buildRequest(coverUrl).placeholder(R.color.dynamics_cover_placeholder).into(coverView);
        showCover();
    }

    /**
     * Horizontal items fill the screen width with wrapped height. Vertical items measure the
     * parent, or the screen when the parent has no size yet. If width divided by height is above
     * 3/4, the cover keeps the full height with a 9:16 width: a 1080x1200 parent gives 0.9, so the
     * width is 1200*9/16 = 675. Narrower ratios fill the parent with center crop.
     */
    private void layoutCover() {
        if (coverView == null) {
            return;
        }
        ViewGroup.LayoutParams params = coverView.getLayoutParams();

        if (horizontalLayout) {
            int width = DisplayUtils.getScreenWidth(getContext2());
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            coverView.setAdjustViewBounds(true);
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            int width = 0, height = 0;
            if (coverView.getParent() instanceof ViewGroup) {
                width = ((ViewGroup) coverView.getParent()).getWidth();
                height = ((ViewGroup) coverView.getParent()).getHeight();
            }
            if (width <= 0)
                width = DisplayUtils.getScreenWidth(getContext2());
            if (height <= 0)
                height = DisplayUtils.getScreenHeight(getActivity7());
            float wh = width * 1F / height;
            if (wh > (3F / 4F)) {
                params.height = height;
                params.width = (int) (height * 9F / 16F);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            coverView.setLayoutParams(params);

            coverView.setAdjustViewBounds(false);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // When shown, caching and playback start. First-frame timing starts here only if startPlay
        // returns false; after a successful start, onVideoSize starts it. When hidden, the player
        // is released and reset and the cover is shown again.
        super.onVisibilityChanged(visible);
        if (visible) {
            startCache(videoUrl);
            if (!startPlay()) {
                startFirstFrameTiming();
            }
        } else {
            pausePlay(true);
            playManager.reset();
            showCover();
            // Runs after pausePlay, which adds the open segment to playDuration, so the last
            // stretch of play is included in the report.
            reportPlayDuration();
            stopFirstFrameTiming();
            ThreadUtils.removeCallbacks(retryTask);
        }
    }

    @Override
    public void activate() {
        super.activate();
        // Registers the shared manager with ProgramPlayHelper while active; deactivate removes it.
        ProgramPlayHelper.getInstance().addPlayer(playManager);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        ProgramPlayHelper.getInstance().removePlayer(playManager);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlay(true);
        reportPlayDuration();
        stopFirstFrameTiming();
        ThreadUtils.removeCallbacks(retryTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        startCache(videoUrl);
        if (!startPlay()) {
            startFirstFrameTiming();
        }
    }

    /**
     * Removes the pending play count report, releases the cache when the flag is on, and removes
     * the cached quality way under this instance's hashCode.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadUtils.removeCallbacks(reportTask);
        startCache(videoUrl);
        if (CachedFlags.isCachedFlagTwo()) {
            VideoCacheHelper.getInstance().releaseCache(videoUrl);
        }
        QualityUtils.INSTANCE.removeCachedQualityWay(String.valueOf(hashCode()));
    }

    /**
     * Does nothing unless CachedFlags.isCachedFlagTwo() is true; startCache below has the same
     * gate.
     */
    private void prepareCache(String url) {
        if (CachedFlags.isCachedFlagTwo()) {
            VideoCacheHelper.getInstance().prepareCache(url);
        }
    }

    private void startCache(String url) {
        if (CachedFlags.isCachedFlagTwo()) {
            VideoCacheHelper.getInstance().startCache(url);
        }
    }

    /**
     * Returns false when the interceptor vetoes the start or the manager refuses to play. On
     * success it sends message 1 through sendMessage and notifyMessage, shows the player, sets the
     * display mode, restarts the progress ticks, opens a new duration segment and schedules the
     * play count report. Either way ProgramPlayHelper refreshes its state.
     */
    public boolean startPlay() {
        if (interceptor != null && interceptor.check(false))
            return false;
        // A null URL becomes empty and clears shortVideoId, so the APM entries get an empty
        // interfaceurl and offline4.
        if (videoUrl == null) {
            videoUrl = "";
            shortVideoId = null;
        }
        if (!isCached)
            isCached = VideoCacheHelper.getInstance().isCached(videoUrl);
        playStartTime = System.currentTimeMillis();
        AppLog.debug("DynamicsVideo", "isCached: " + isCached);
        AppLog.debug("DynamicsVideo", "startPlay: " + videoUrl);
        paused = false;
        registerListeners();
        boolean play = playManager.play(videoUrl, playerView);
        if (play) {
            playManager.cancelSilentMode();
            ProgramPlayHelper.getInstance().refreshState();
            sendMessage(createMessage(1));
            notifyMessage(createMessage(1));
            showPlayer();
            updateVideoSize();
            restartProgressTimer();
            playStartMs = System.currentTimeMillis();
            schedulePlayReport();
        } else {
            ProgramPlayHelper.getInstance().refreshState();
        }
        return play;
    }

    /**
     * The player is hidden through alpha rather than visibility, so it keeps its layout while the
     * cover is shown.
     */
    private void showPlayer() {
        playerView.setAlpha(1f);
        coverView.setVisibility(View.GONE);
    }

    private void showCover() {
        playerView.setAlpha(0f);
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * 根据横竖屏布局设置播放视图的显示模式
     */
    private void updateVideoSize() {
        // Horizontal items use display mode 1 with the video's width and height from the manager.
        // All others use mode 2, which needs no size.
        int videoWidth = playManager.getVideoWidth();
        int videoHeight = playManager.getVideoHeight();
        if (horizontalLayout) {
            playerView.setDisplayMode(1);
            playerView.setVideoSize((float) videoWidth, (float) videoHeight);
        } else {
            playerView.setDisplayMode(2);
        }
    }

    @Override
    public void onStop() {
        if (isPlayerUnbound()) {
            return;
        }
        sendMessage(createMessageWithArgs(2,
                playPosition / 1000, (int) (playManager.getPlayDurationMs() / 1000L)));
        ThreadUtils.postDelayed(progressTask, 1000L);
    }

    /**
     * A playing video is paused without releasing the view. A pausing or stopped video is started
     * again; in any other state nothing happens.
     */
    public void togglePlay() {
        if (playManager.isPlaying()) {
            pausePlay(false);
        } else if (playManager.isPausing() || playManager.isStop()) {
            startPlay();
        }
    }

    public boolean isPlaying() {
        return playManager.isPlaying();
    }

    private boolean isPlayerUnbound() {
        return !playManager.isAttached(playerView);
    }

    /**
     * The negated range test also rejects NaN. For example, 0.25 of 200000 ms seeks to 50000 and
     * sends 50 and 200. Progress ticks stop until onStop or a render callback posts them again.
     */
    public void seekToFraction(float fraction) {
        if (isPlayerUnbound()) {
            return;
        }
        if (!(fraction >= 0 && fraction <= 1f)) {
            return;
        }
        long duration = playManager.getPlayDurationMs();
        playPosition = (int) (fraction * duration);
        playManager.seekTo(playPosition);
        sendMessage(createMessageWithArgs(2,
                playPosition / 1000, (int) (duration / 1000L)));
        cancelProgressTimer();
    }

    /**
     * The flag picks between releasing the player from the view and a plain pause; callers show
     * the cover themselves. The open segment is added to playDuration, the play count report is
     * removed, and message 0 is sent.
     */
    public void pausePlay(boolean showCover) {
        paused = true;
        if (showCover) {
            playManager.release(playerView);
        } else {
            playManager.pause();
        }
        if (playStartMs > 0)
            playDuration += (System.currentTimeMillis() - playStartMs);
        playStartMs = 0;
        ThreadUtils.removeCallbacks(reportTask);
        sendMessage(createMessage(0));
        cancelProgressTimer();
    }

    /**
     * Time machine items use their own report. Otherwise only short videos with nonzero
     * playDuration are reported. The duration field is "type,ms,count": sourceType 1 with 12000 ms
     * and playCount 2 gives "66,12000,2". Both counters are reset after sending, so the next
     * report starts from zero.
     */
    private void reportPlayDuration() {
        if (dynamicsItem != null && dynamicsItem.isTimeMachine()) {
            //当前item为时光机类型的item
            reportTimeMachineDuration();
            return;
        }
        if (dynamicsItem == null || !dynamicsItem.isShortVideo() || playDuration == 0) {
            return;
        }
        String videoId = dynamicsItem.shortVideoEntity.id;
        String duration = getStatisticsType() + "," + playDuration + "," + playCount;
        String extra = ParamBuilder.create()
                .put("dynamics_id", dynamicsItem.id)
                .put("kugou_id", dynamicsItem.shortVideoEntity.kugou_id)
                .put("dynamics_type", dynamicsItem.contentType)
                .toEscapedJson();
        StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_list_play_duration2", videoId, duration, extra);
        if (sourceType == 22) {
            String salgId = dynamicsItem == null || dynamicsItem.shortVideoEntity == null ? videoId : dynamicsItem.shortVideoEntity.id;
            StatisticsEvents.onEvent(getContext2(), "fx_topic_gather_video_play", salgId, String.valueOf(playDuration));
        }
        playCount = 1;
        playDuration = 0;
    }

    /**
     * Same format as reportPlayDuration, but it takes the id from the time machine video, uses the
     * item's kugouId and adds video_type.
     */
    private void reportTimeMachineDuration() {
        if (dynamicsItem == null || !dynamicsItem.isTimeMachine() || playDuration == 0) {
            return;
        }
        DynamicsDetailEntity.TimeMachineVideo timeMachineVideo = dynamicsItem.timeMachineVideo;
        String videoId = timeMachineVideo.videoId;
        String duration = getStatisticsType() + "," + playDuration + "," + playCount;
        String extra = ParamBuilder.create()
                .put("dynamics_id", dynamicsItem.id)
                .put("kugou_id", dynamicsItem.kugouId)
                .put("dynamics_type", dynamicsItem.contentType)
                .put("video_type", timeMachineVideo.videoType)
                .toEscapedJson();
        StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_list_play_duration2", videoId, duration, extra);
        playCount = 1;
        playDuration = 0;
    }

    /**
     * Maps sourceType to a statistics code for the duration string; any value not listed gives 0.
     */
    private int getStatisticsType() {
        switch (sourceType) {
            case 1:
                return 66;
            case 2:
                return 67;
            case 3:
                return 69;
            case 4:
            case 5:
                return 68;
            case 6:
                return 70;
            case 7:
                return 73;
            case 8:
                return 71;
            case 9:
            case 14:
                return 74;
            case 10:
            case 11:
            case 13:
                return 76;
            case 12:
            case 22:
                return 65;
            case 21:
                return 83;
        }
        return 0;
    }

    /**
     * Ends the first-frame timing on success and removes the timeout task.
     */
    private void finishFirstFrameTiming() {
        if (!firstFrameTiming) {
            return;
        }
        firstFrameTiming = false;
        ThreadUtils.removeCallbacks(firstFrameTimeoutTask);
        if (ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.isRunning()) {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.end();
        }
    }

    /**
     * Drops the running timing and records a failure rate entry. The error code depends on whether
     * videoUrl is empty, and the params describe the URL that was being tried.
     */
    private void failFirstFrameTiming() {
        if (!firstFrameTiming) {
            return;
        }
        firstFrameTiming = false;

        ThreadUtils.removeCallbacks(firstFrameTimeoutTask);
        if (ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.isRunning()) {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.remove();
        }
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.startRate(false);
        if (TextUtils.isEmpty(videoUrl)) {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addError("E5", "01", 1001);
        } else {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addError("E1", "01", 9999);
        }
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("offline1",
                QualityUtils.INSTANCE.qualityWayToCode(cacheType));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("offline2",
                QualityUtils.INSTANCE.urlSourceToParam(cacheIndex));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("offline3",
                QualityUtils.INSTANCE.urlSourceToCode(cacheIndex));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("offline4",
                QualityUtils.INSTANCE.nullToEmpty(shortVideoId));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.addParams("interfaceurl", videoUrl == null ? "" : videoUrl);
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FAIL_RATE.end();
    }

    /**
     * Records whether the video was cached and which URL source is in use, then posts the timeout.
     * The entry is timed until a render callback ends it or the timeout marks it failed.
     */
    private void startFirstFrameTiming() {
        firstFrameTiming = true;
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.startTimeConsuming();
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("para", isCached ? "1" : "0");
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("para1", "0");
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("offline1",
                QualityUtils.INSTANCE.qualityWayToCode(cacheType));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("offline2",
                QualityUtils.INSTANCE.urlSourceToParam(cacheIndex));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("offline3",
                QualityUtils.INSTANCE.urlSourceToCode(cacheIndex));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("offline4",
                QualityUtils.INSTANCE.nullToEmpty(shortVideoId));
        ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.addParams("interfaceurl", videoUrl == null ? "" : videoUrl);
        ThreadUtils.postDelayed(firstFrameTimeoutTask, firstFrameTimeoutMs);
    }

    /**
     * Drops the timing without recording a failure. It is used when playback is paused or hidden
     * on purpose.
     */
    private void stopFirstFrameTiming() {
        ThreadUtils.removeCallbacks(firstFrameTimeoutTask);
        firstFrameTiming = false;
        if (ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.isRunning()) {
            ApmDataEnum.APM_DYNAMIC_FULL_SCREEN_VIDEO_FIRST_FRAME_TIME.remove();
        }
    }

    /**
     * Removing before posting keeps at most one chain of ticks running.
     */
    private void restartProgressTimer() {
        ThreadUtils.removeCallbacks(progressTask);
        ThreadUtils.post(progressTask);
    }

    public MvPlayManager getPlayManager() {
        return playManager;
    }

    private void cancelProgressTimer() {
        ThreadUtils.removeCallbacks(progressTask);
    }

    /**
     * Only content types 5, 13 and 11 are counted, and only once per bound item, since
     * playNumReported is cleared only in bindItem. The delay is the remainder of 5000 ms of play. For example, after
     * 3200 ms played it fires in 1800 ms, and past 5000 ms it fires immediately.
     */
    private void schedulePlayReport() {
        if ((dynamicsItem.contentType == 5 || dynamicsItem.contentType == 13
                || dynamicsItem.contentType == 11) && !playNumReported) {
            ThreadUtils.removeCallbacks(reportTask);
            long delay = 5000 - playDuration;
            ThreadUtils.postDelayed(reportTask, delay <= 0 ? 0 : delay);
        }
    }

    /**
     * Sets playNumReported even when the content type does not qualify, so schedulePlayReport
     * posts nothing more for this item. The request's result is ignored.
     */
    private void reportPlayNum2() {
        AppLog.debug("DynamicsVideo", "reportPlayNum(),mPlayduration : " + playDuration);
        if (dynamicsItem == null) {
            return;
        }
        playNumReported = true;
        if (dynamicsItem.contentType == 5 || dynamicsItem.contentType == 13
                || dynamicsItem.contentType == 11) {
            String id = dynamicsItem.id;
            DynamicsProtocol.reportPlayNum(dynamicsItem.kugouId, id, 0, new NetworkCallbacks.BaseStringCallback() {
                @Override
                public void onFail(Integer code, String errorMessage) {
                }

                @Override
                public void onNetworkError() {
                }

                @Override
                public void onSuccess(String message) {
                }
            });
        }
    }

    @Override
    public void onBuffer(PlayerCallbacks callbacks, int what, int extra) {
        if (playStartMs > 0)
            playDuration += (System.currentTimeMillis() - playStartMs);
        playStartMs = 0;
        ThreadUtils.removeCallbacks(reportTask);
        if (AppFacade.isNetworkConnected()) {
            notifyMessage(createMessage(2));
            if (what == 20
                    || what == 21
                    || shortVideoMode) {
                scheduleRetry(0);
            } else {
                scheduleRetry(3000);
            }
        } else {
            notifyMessage(createMessage(3));
        }
    }

    /**
     * Allows five retries. Calls one to five raise retryCount to 1 through 5; the next call
     * records a first-frame failure and notifies message 3 instead.
     */
    private void scheduleRetry(long time) {
        if (retryCount < 5) {
            retryCount++;
            ThreadUtils.removeCallbacks(retryTask);
            ThreadUtils.postDelayed(retryTask, time);
        } else {
            failFirstFrameTiming();
            notifyMessage(createMessage(3));
        }
    }

    @Override
    public void onVideoSize(PlayerCallbacks callbacks) {
        if (isPlayerUnbound() || paused) {
            return;
        }
        if (!isCached && useCache) {
            isCached = true;
        }
        startFirstFrameTiming();
        playCount++;
        // playStartMs is zeroed here, and startPlay resets it to now on success.
        if (playStartMs > 0)
            playDuration += (System.currentTimeMillis() - playStartMs);
        playStartMs = 0;
        cancelProgressTimer();
        startPlay();
        sendMessage(createMessage(0));
    }

    @Override
    public void onSeek(PlayerCallbacks callbacks, int what, int extra) {
        if (isPlayerUnbound() || paused) {
            return;
        }
        AppLog.debug("DynamicsVideo", "onPrepared : " + (System.currentTimeMillis() - playStartTime));
        playManager.startPlay();
        playManager.afterStartPlay();
        updateVideoSize();
    }

    @Override
    public void onProgress(int time) {
        AppLog.debug("DynamicsVideo", "onRender : " + (System.currentTimeMillis() - playStartTime));
        if (paused) {
            return;
        }
        finishFirstFrameTiming();
        showPlayer();
        sendMessage(createMessage(1));
        restartProgressTimer();
        notifyMessage(createMessage(1));
        playStartMs = System.currentTimeMillis();
        schedulePlayReport();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        AppLog.debug("DynamicsVideo", "onConfigurationChanged, newWidth : " + newConfig.screenWidthDp
                + " , newHight: " + newConfig.screenHeightDp);
        if (newConfig != null) {
            // Posted rather than run inline, so layoutCover measures the parent or screen again
            // and the player view is asked to lay out afterwards.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    layoutCover();
                    if (playerView != null)
                        playerView.requestLayout();
                }
            });
        }
    }
}
