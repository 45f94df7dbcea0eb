/*
 * Loads the list of replay videos for a live room and hands it to the player through event-bus
 * posts and forwarded delegate messages. play() reads the mode fields that the setters filled in
 * (room playback info, highlight, title, game, game time machine, song-limited, or the default
 * paged request) and starts one request. Each callback turns its result into PlaybackEntity items
 * and posts a PlaybackListEvent with the start index and position. All paths share initialLoad: it
 * stays true until the first list is posted, and while it is true, failures are reported through
 * reportError. The setters must run before play(), and release() stops further fetch scheduling.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.log.LogKeyValue;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.media.MediaKeyUtils;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.PlaybackInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.RoomPlayBackHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.DanceVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.HighLightEntity;
import com.zaltatro.dorvatia.allinone.watch.floating.PlayBackBean;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PlaybackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PlaybackInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SongLimitedVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.TitlePlaybackInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.JsonMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GetPlaybackSuccessEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.PlaybackListEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GameTimeMachineHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PlayBackStatisCollect;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.api.GameLiveHistoryApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.api.TimeMachineSongApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TimeMachineApmReporter;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerManagerEvent;
import com.zaltatro.dorvatia.media.mobilelive.HighLightRoomHelper;
import com.zaltatro.dorvatia.media.mobilelive.HighLightRoomLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one replay session's request parameters and fetch state. The entry points are play(), the
 * setters and the two onEventMainThread handlers. Results leave the delegate only through
 * EventBus2 posts and forwardMessage.
 */
public class PlaybackDelegate extends ResettableMediaDelegate {
    private long roomId;
    private long anchorId;
    private String playbackId;
    private String sessionId;
    private String sourceTag;
    private int sourceType;
    /**
     * Index of the entry to start from. Given by the caller, and on the first default-path load it
     * can be recomputed from the server's playPosition.
     */
    private int playIndex;
    /**
     * Offset into the start entry. It is recomputed together with playIndex and passed in every
     * PlaybackListEvent.
     */
    private long playPositionMs;
    /**
     * True until a callback posts its first non-empty list. While true, failures are reported and
     * the APM reporter stays enabled on the next play() call.
     */
    private boolean initialLoad;
    /**
     * Delay returned by the server for the next default-path fetch. Zero means no further fetch is
     * scheduled; every error path and every non-polling success resets it to 0.
     */
    private int fetchTimeout;
    /**
     * Set only by release(). Once set, play() does nothing beyond its cache writes, and no fetch
     * or failure message is forwarded.
     */
    private boolean released;
    private boolean isLive;
    /**
     * Entries received so far. The default path appends to it after dropping duplicates, while the
     * title, game and song-limited paths clear it and store their single entry.
     */
    private List<PlaybackEntity> playbackEntities;
    /**
     * Paging cursor sent with each default-path request. It is only overwritten by a non-empty
     * value from the server, so an empty reply keeps the previous cursor.
     */
    private String nextFetchId;
    /**
     * Counts consecutive default-path replies that had no video list. Polling stops once it
     * reaches 5, and any reply with a list resets it to 0.
     */
    private int emptyFetchCount;
    /**
     * Lets onEventMainThread(LogKeyValue) show its toast at most once per delegate.
     */
    private boolean showToastOnce;
    private boolean highLightMode;
    private int contentType;
    private String danceVideoId;
    private boolean titlePlayback;
    private boolean gameMode;
    private int gameTimeType;
    private String gameVideoId;
    private long starKugouId;
    /**
     * Gift and upgrade-effect JSON objects from the title playback reply, queued until
     * flushPendingGifts sends them for the matching room.
     */
    private List<JsonObject> pendingGifts;
    /**
     * When true, a PlayerManagerEvent of type 1003 triggers flushPendingGifts.
     */
    private boolean playOnPlayerEvent;
    /**
     * When set and its playBackType is 1, play() takes the highlight path before any other mode
     * check.
     */
    private RoomPlayBackInfo roomPlayBackInfo;
    /**
     * Kept as a field so that every song-limited request shares one callback instance.
     */
    NetworkCallbacks.ObjectCallback<SongLimitedVideoEntity> songLimitedCallback;
    /**
     * Shared by requestGamePlayback and startGameTimeMachine, so both game paths handle results
     * the same way.
     */
    NetworkCallbacks.ObjectCallback<PlaybackEntity> gameTimeCallback;

    /**
     * Stores the room, anchor, replay ids and the requested start point. The mode fields keep
     * their defaults (game off, gameTimeType -1) until the setters change them.
     */
    public PlaybackDelegate(Activity hostActivity, LiveRoomHost host, long roomId, long anchorId, String playbackId, String sessionId, String sourceTag, int sourceType, int playIndex, long playPositionMs) {
        super(hostActivity, host);
        this.initialLoad = true;
        this.emptyFetchCount = 0;
        this.showToastOnce = true;
        this.gameMode = false;
        this.gameTimeType = -1;
        this.gameVideoId = "";
        // Starts empty. Title playback adds to it, and flushPendingGifts drains it.
        this.pendingGifts = new ArrayList(0);
        this.songLimitedCallback = new NetworkCallbacks.ObjectCallback<SongLimitedVideoEntity>() {
            @Override
            public void onSuccess(SongLimitedVideoEntity entity) {
                this.handleSuccess(entity);
            }

            public void handleSuccess(SongLimitedVideoEntity entity) {
                // Ignores replies that arrive after the host activity is no longer usable, so no
                // state changes and no events are posted.
                if (!PlaybackDelegate.this.isActivityUnavailable()) {
                    if (entity != null) {
                        AppLog.debug("PlaybackDelegate", "SongLimitedTimeMachine protocol success");
                        // Keeps the raw reply in the static cache before it is converted into a
                        // single PlaybackEntity.
                        LiveRoomInOneStaticCache.songLimitedVideo = entity;
                        PlaybackEntity convertSongLimitedEntity = PlaybackDelegate.this.convertSongLimitedVideo(entity);
                        List<PlaybackEntity> entities = new ArrayList(0);
                        entities.add(convertSongLimitedEntity);
                        if (PlaybackDelegate.this.playbackEntities == null) {
                            PlaybackDelegate.this.playbackEntities = new ArrayList();
                        }

                        if (!entities.isEmpty()) {
                            // Song-limited playback is marked live, so isLive() reports true for
                            // this path.
                            PlaybackDelegate.this.isLive = true;
                            LiveRoomInOneStaticCache.setAnchorId(PlaybackDelegate.this.anchorId);
                            // Replaces, rather than appends to, the held entries, because this
                            // path always carries exactly one video.
                            PlaybackDelegate.this.playbackEntities.clear();
                            PlaybackDelegate.this.playbackEntities.addAll(entities);
                            // initialLoad is read before it is cleared, so listeners can tell
                            // whether this is the first list, and playIndex and playPositionMs are
                            // passed unchanged.
                            EventBus2.getDefault().post(new PlaybackListEvent(entities, PlaybackDelegate.this.initialLoad, PlaybackDelegate.this.playIndex, PlaybackDelegate.this.playPositionMs));
                            PlaybackDelegate.this.initialLoad = false;
                        }

                        // A successful reply ends polling: the empty counter and fetchTimeout both
                        // return to 0.
                        PlaybackDelegate.this.emptyFetchCount = 0;
                        PlaybackDelegate.this.fetchTimeout = 0;

                        if (PlaybackDelegate.this.initialLoad) {
                            PlaybackDelegate.this.reportError("E2", 200002, PlaybackDelegate.this.playbackId);
                        }
                    }

                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("PlaybackDelegate", "SongLimitedTimeMachine protocol fail");
                if (!PlaybackDelegate.this.isActivityUnavailable()) {
                    if (PlaybackDelegate.this.initialLoad) {
                        // Only the first load reports, using the callback's own error type and the
                        // server's code; later failures are only logged.
                        PlaybackDelegate.this.reportError(this.getErrorType(), errorCode, PlaybackDelegate.this.playbackId);
                    }

                    GameTimeMachineHelper.logEvent("gameTimeMachinecallback->onFail");
                }
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("PlaybackDelegate", "SongLimitedTimeMachine protocol onNetworkError");
                // A network error goes through onFail with a fixed code, so it is handled like any
                // other failure.
                this.onFail(600001, "当前没有网络,请检查网络设置");
            }
        };
        this.gameTimeCallback = new NetworkCallbacks.ObjectCallback<PlaybackEntity>() {
            @Override
            public void onSuccess(PlaybackEntity entity) {
                this.handleSuccess(entity);
            }

            public void handleSuccess(PlaybackEntity entity) {
                // Drops the reply when the activity is gone, before any logging or state change.
                if (PlaybackDelegate.this.isActivityUnavailable()) {
                    return;
                }
                GameTimeMachineHelper.logEvent("gameTimeMachineCallback->onSuccess");
                if (entity != null) {
                    List<PlaybackEntity> entities = new ArrayList(0);
                    entities.add(entity);
                    if (PlaybackDelegate.this.playbackEntities == null) {
                        PlaybackDelegate.this.playbackEntities = new ArrayList();
                    }
                    if (!entities.isEmpty()) {
                        LiveRoomInOneStaticCache.setAnchorId(PlaybackDelegate.this.anchorId);
                        PlaybackDelegate.this.playbackEntities.clear();
                        PlaybackDelegate.this.playbackEntities.addAll(entities);
                        EventBus2.getDefault().post(new PlaybackListEvent(entities, PlaybackDelegate.this.initialLoad, PlaybackDelegate.this.playIndex, PlaybackDelegate.this.playPositionMs));
                        PlaybackDelegate.this.initialLoad = false;
                        // After posting the list, reports the played video id through
                        // fetchVideoInfo and starts replay statistics.
                        PlaybackDelegate.this.fetchVideoInfo(entity.videoId);
                        GameTimeMachineHelper.logEvent("gameTimeMachineCallback->onSuccess->play");
                        // The statistics type is 2 when gameTimeType is 1 and 1 for every other
                        // type.
                        PlayBackStatisCollect.getInstance().startReplay(PlaybackDelegate.this.gameTimeType == 1 ? 2 : 1);
                    }

                    PlaybackDelegate.this.emptyFetchCount = 0;
                    PlaybackDelegate.this.fetchTimeout = 0;
                }

                // Reached with initialLoad still true only when the reply was null, which counts
                // as an empty-data failure on the first load.
                if (PlaybackDelegate.this.initialLoad) {
                    PlaybackDelegate.this.reportError("E2", 200002, PlaybackDelegate.this.playbackId);
                }

            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (PlaybackDelegate.this.isActivityUnavailable()) {
                    return;
                }
                if (PlaybackDelegate.this.initialLoad) {
                    // As with the other paths, failures after the first successful load are logged
                    // but not reported.
                    PlaybackDelegate.this.reportError(this.getErrorType(), errorCode, PlaybackDelegate.this.playbackId);
                }
                GameTimeMachineHelper.logEvent("gameTimeMachinecallback->onFail");
            }

            @Override
            public void onNetworkError() {
                this.onFail(600001, "当前没有网络,请检查网络设置");
            }
        };
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.playbackId = playbackId;
        this.sessionId = sessionId;
        this.sourceTag = sourceTag;
        this.sourceType = sourceType;
        this.playIndex = playIndex;
        this.playPositionMs = playPositionMs;
    }

    /**
     * Starts one fetch for the current mode; fetchSource is passed through only on the default
     * path. The caller calls it again when message 1116 asks for the next poll, since the default
     * path then sends nextFetchId.
     */
    public void play(Context context, int fetchSource) {
        // These cache writes happen even after release, so the cache always reflects this
        // delegate's ids.
        LiveRoomInOneStaticCache.setPlaybackId(this.playbackId);
        LiveRoomInOneStaticCache.setSessionId(this.sessionId);
        if (!this.released) {
            // APM reporting is enabled only while the first load has not yet succeeded.
            TimeMachineApmReporter.setEnabled(this.initialLoad);
            boolean offlineFallback;
            if (this.roomPlayBackInfo != null) {
                int playBackType = this.roomPlayBackInfo.playBackType;
                // Stores the play type mapped from playBackType. Every branch below sets its own
                // play type, so for types other than 1 only the video id written next stays in the
                // cache.
                LiveRoomInOneStaticCache.setPlayType(RoomPlayBackHelper.getPlayBackCode(playBackType));
                LiveRoomInOneStaticCache.setPlaybackId(this.roomPlayBackInfo.videoId);
                // Type 1 takes the highlight path, and nothing else in play() runs.
                if (playBackType == 1) {
                    this.requestHighLight(context);
                    return;
                }
            }

            if (this.highLightMode) {
                // A positive contentType selects play type 6 and also adds a type parameter in
                // requestDanceVideo; zero or negative selects 2.
                if (this.contentType > 0) {
                    LiveRoomInOneStaticCache.setPlayType(6);
                } else {
                    LiveRoomInOneStaticCache.setPlayType(2);
                }
                this.requestDanceVideo(context);
            } else if (this.titlePlayback) {
                LiveRoomInOneStaticCache.setPlayType(3);
                this.requestTitlePlayback();
            } else {
                offlineFallback = false;
                // Game mode requests the game video, unless gameTimeType is 1 and that feature is
                // switched off. In that case offlineFallback is set and control falls through to
                // the checks below.
                if (this.gameMode) {
                    LiveRoomInOneStaticCache.setPlayType(4);
                    if (this.gameTimeType == 1 && !FAConstant.isGameTimeMachineEnabled()) {
                        offlineFallback = true;
                    } else {
                        this.requestGamePlayback();
                        return;
                    }
                }

                // An active game time machine takes over next, reusing the shared
                // gameTimeCallback.
                if (GameTimeMachineHelper.isActive()) {
                    LiveRoomInOneStaticCache.setPlayType(7);
                    this.startGameTimeMachine();
                } else {
                    boolean voiceEnabled = LiveRoomInOneStaticCache.voiceEnabled;
                    // With voice enabled and the feature flag on, the song-limited path is used;
                    // otherwise the default paged request runs.
                    if (voiceEnabled) {
                        boolean enableCopyRightTimeMachineFlag = FAConstant.liveRoomPlayNoCopyrightSongVideo();
                        if (enableCopyRightTimeMachineFlag) {
                            LiveRoomInOneStaticCache.setPlayType(8);
                            this.requestSongLimitedPlayback();
                            return;
                        }
                    }

                    // The default path. It is also the fallback for voice rooms whose flag is off
                    // and for game-type-1 rooms whose feature is disabled.
                    LiveRoomInOneStaticCache.setPlayType(5);
                    // When set, a failed request only resets the fetch state and is not reported
                    final boolean silentOnFailure = voiceEnabled || offlineFallback;
                    (new PlaybackInfoProtocol(this.getActivity7())).requestPlaybackInfo(context, this.roomId, this.anchorId, this.playbackId, this.sessionId, this.sourceTag, this.sourceType, this.nextFetchId, fetchSource, new NetworkCallbacks.ObjectCallback<PlaybackInfo>() {
                        @Override
                        public void onSuccess(PlaybackInfo info) {
                            this.handleSuccess(info);
                        }

                        public void handleSuccess(PlaybackInfo playbackInfo) {
                            if (PlaybackDelegate.this.isActivityUnavailable()) {
                                return;
                            }

                            if (playbackInfo != null) {
                                // Only liveStatus 1 counts as live, and each reply overwrites the
                                // previous value.
                                PlaybackDelegate.this.isLive = playbackInfo.liveStatus == 1;
                                List<PlaybackEntity> entities = playbackInfo.video;
                                if (!TextUtils.isEmpty(playbackInfo.nextFetchId)) {
                                    PlaybackDelegate.this.nextFetchId = playbackInfo.nextFetchId;
                                }

                                if (entities != null && !entities.isEmpty()) {
                                    boolean isPortrait = LiveRoomInOneStaticCache.isPortraitMode();
                                    // Filtering runs before duplicates are removed, so entries the
                                    // current orientation cannot play are never stored.
                                    PlaybackDelegate.this.filterByOrientation(entities, isPortrait);
                                    if (PlaybackDelegate.this.playbackEntities == null) {
                                        PlaybackDelegate.this.playbackEntities = new ArrayList();
                                    }

                                    // Drops entries equal to ones already held, so a poll that
                                    // returns only known videos posts nothing but still resets
                                    // emptyFetchCount below.
                                    entities.removeAll(PlaybackDelegate.this.playbackEntities);
                                    if (!entities.isEmpty()) {
                                        int playPosition = playbackInfo.playPosition;
                                        // The server position is used only on the first load, when
                                        // the caller gave neither an index nor an offset. For
                                        // example, durations 30000, 40000 and 50000 with
                                        // playPosition 45000 skip the first entry (45000 ≥ 30000,
                                        // leaving 15000), stop at the second, and give index 1 at
                                        // offset 15000.
                                        if (PlaybackDelegate.this.initialLoad && PlaybackDelegate.this.playIndex <= 0 && PlaybackDelegate.this.playPositionMs <= 0L && playPosition > 0) {
                                            int currentIndex = 0;
                                            Iterator i = entities.iterator();
                                            while (i.hasNext()) {
                                                PlaybackEntity entity = (PlaybackEntity) i.next();
                                                int duration = entity.getDuration(isPortrait);
                                                if (playPosition < duration) {
                                                    break;
                                                }
                                                currentIndex++;
                                                playPosition -= duration;
                                            }

                                            // If the position is at or past the total length (for
                                            // example, 130000 against 120000), the loop runs off
                                            // the end, and playback starts at the last entry from
                                            // offset 0.
                                            if (currentIndex < entities.size()) {
                                                PlaybackDelegate.this.playIndex = currentIndex;
                                                PlaybackDelegate.this.playPositionMs = (long) playPosition;
                                            } else {
                                                PlaybackDelegate.this.playIndex = entities.size() - 1;
                                                PlaybackDelegate.this.playPositionMs = 0L;
                                            }
                                        }

                                        LiveRoomInOneStaticCache.setAnchorId(PlaybackDelegate.this.anchorId);
                                        if (HighLightRoomLog.isDebug()) {
                                            HighLightRoomLog.INSTANCE.printPlaybackList("time machine", entities);
                                        }

                                        PlaybackDelegate.this.playbackEntities.addAll(entities);
                                        EventBus2.getDefault().post(new PlaybackListEvent(entities, PlaybackDelegate.this.initialLoad, PlaybackDelegate.this.playIndex, PlaybackDelegate.this.playPositionMs));
                                        // Only the default path posts GetPlaybackSuccessEvent,
                                        // after the list event and before initialLoad is cleared.
                                        PlaybackDelegate.this.postPlaybackSuccess(entities);
                                        PlaybackDelegate.this.initialLoad = false;
                                    }

                                    PlaybackDelegate.this.emptyFetchCount = 0;
                                } else {
                                    // An empty list on the first load is reported as a failure,
                                    // and the method returns without scheduling another poll.
                                    if (PlaybackDelegate.this.initialLoad) {
                                        PlaybackDelegate.this.reportError("E2", 200002, PlaybackDelegate.this.playbackId);
                                        return;
                                    }
                                    // Later empty replies only count toward the limit of 5 checked
                                    // below.
                                    PlaybackDelegate.this.emptyFetchCount++;
                                }

                                int nextFetchTimeout = playbackInfo.nextFetchTimeout;
                                // Polls again only if the server gave a positive timeout, fewer
                                // than 5 replies in a row were empty, and the delegate is not
                                // released. Message 1116 tells the host to fetch again after
                                // getFetchTimeout().
                                if (nextFetchTimeout > 0 && PlaybackDelegate.this.emptyFetchCount < 5 && !PlaybackDelegate.this.released) {
                                    PlaybackDelegate.this.fetchTimeout = nextFetchTimeout;
                                    PlaybackDelegate.this.forwardMessage(Delegate.createMessage(1116));
                                    return;
                                }

                                // Polling stops here. If nothing was ever posted, the first load
                                // is reported with code 200000.
                                PlaybackDelegate.this.fetchTimeout = 0;
                                if (PlaybackDelegate.this.initialLoad) {
                                    PlaybackDelegate.this.reportError("E2", 200000, PlaybackDelegate.this.playbackId);
                                }
                            } else if (PlaybackDelegate.this.initialLoad) {
                                PlaybackDelegate.this.reportError("E2", 200002, PlaybackDelegate.this.playbackId);
                            }

                        }

                        @Override
                        public void onNetworkError() {
                            // Only the first load reacts. Voice and offline-fallback sessions just
                            // signal failure without an APM report; later failures leave
                            // fetchTimeout as it was and schedule nothing.
                            if (PlaybackDelegate.this.initialLoad) {
                                if (silentOnFailure) {
                                    PlaybackDelegate.this.onLoadFailed();
                                } else {
                                    PlaybackDelegate.this.reportError("E1", 600001, PlaybackDelegate.this.playbackId);
                                }
                            }

                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMessage) {
                            if (PlaybackDelegate.this.initialLoad) {
                                if (silentOnFailure) {
                                    PlaybackDelegate.this.onLoadFailed();
                                } else {
                                    PlaybackDelegate.this.reportError("E1", 600001, PlaybackDelegate.this.playbackId);
                                }
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Requests one highlight video for the video id and business id in roomPlayBackInfo, and posts
     * it as a one-entry list.
     */
    private void requestHighLight(Context context) {
        if (roomPlayBackInfo == null) {
            AppLog.error("tm_PlaybackDelegate", "requestHighLightVideo: mRoomPlayBackInfo should not be empty");
        } else {
            // roomId is sent as a string while bizId is sent as an int; the device id comes from
            // AppFacade.
            HashMap<String, Object> param = new HashMap<>();
            param.put("roomId", String.valueOf(this.roomId));
            String videoId = roomPlayBackInfo.videoId;
            param.put("videoId", videoId);
            int businessId = roomPlayBackInfo.businessId;
            param.put("bizId", businessId);
            param.put("kfd", AppFacade.getAndroidId());
            HighLightRoomLog.logInfo("requestHighLightVideo" + param.toString());
            HttpClientFactory.newDefaultClient().newProtocolClient().setConfigKey(HttpRequestType.TIME_MACHINE_HIGHLIGHT).setUrl("https://api1.service.example/fx/timemachine/highlight/video/info").setParams(param).execute(new NetworkCallbacks.ObjectCallback<HighLightEntity>() {
                @Override
                public void onSuccess(HighLightEntity entity) {
                    this.handleSuccess(entity);
                }

                public void handleSuccess(HighLightEntity data) {
                    if (PlaybackDelegate.this.isActivityUnavailable()) {
                        return;
                    }
                    // A null reply is turned into the empty-data failure code through this
                    // callback's onFail.
                    if (data == null) {
                        this.onFail(200002, "数据异常");
                        return;
                    }
                    HighLightRoomLog.logInfo("精彩片段时光机请求成功: requestHighLightVideo " + data);
                    // The reply is given the request's video id, room id and business id before
                    // conversion, so the converted entity carries them.
                    data.setVideoId(videoId);
                    data.setRoomId(PlaybackDelegate.this.roomId);
                    data.setBizId(businessId);
                    PlaybackEntity playbackEntity = HighLightRoomHelper.toPlaybackEntity(data);
                    // The helper may return null, in which case nothing is posted and the check
                    // below reports failure if this was the first load.
                    if (playbackEntity != null) {
                        PlaybackDelegate.this.isLive = true;
                        LiveRoomInOneStaticCache.setAnchorId(PlaybackDelegate.this.anchorId);
                        List<PlaybackEntity> entities = new ArrayList();
                        entities.add(playbackEntity);

                        PlaybackListEvent event = new PlaybackListEvent(entities, PlaybackDelegate.this.initialLoad, PlaybackDelegate.this.playIndex, PlaybackDelegate.this.playPositionMs);
                        // Only this path attaches roomPlayBackInfo to the event; playbackEntities
                        // is left untouched here.
                        event.roomPlayBackInfo = PlaybackDelegate.this.roomPlayBackInfo;
                        EventBus2.getDefault().post(event);
                        if (HighLightRoomLog.isDebug()) {
                            HighLightRoomLog.INSTANCE.printPlaybackList("hightLight", entities);
                        }

                        PlaybackDelegate.this.initialLoad = false;
                    }

                    if (PlaybackDelegate.this.initialLoad) {
                        // Errors on this path are keyed by the highlight video id instead of
                        // playbackId.
                        PlaybackDelegate.this.reportError("E2", 200002, String.valueOf(videoId));
                    }

                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    AppLog.info("tm_PlaybackDelegate", "精彩片段时光机请求失败: errorCode is " + errorCode + "errorMessage is " + errorMessage);
                    if (PlaybackDelegate.this.isActivityUnavailable()) {
                        return;
                    }
                    if (PlaybackDelegate.this.initialLoad) {
                        PlaybackDelegate.this.reportError(this.getErrorType(), errorCode, String.valueOf(videoId));
                    }

                }

                @Override
                public void onNetworkError() {
                    AppLog.info("tm_PlaybackDelegate", "精彩片段时光机请求失败 onNetworkError");
                    this.onFail(600001, "当前没有网络,请检查网络设置");
                }
            });
        }
    }

    /**
     * Fetches one dance or room video. The endpoint and config key depend on whether danceVideoId
     * is set.
     */
    private void requestDanceVideo(Context context) {
        HashMap<String, Object> param = new HashMap<>();
        if (this.contentType > 0) {
            param.put("type", this.contentType);
        }

        param.put("roomId", String.valueOf(this.roomId));
        param.put("deviceId", AppFacade.getAndroidId());
        FxConfigKey fxConfigKey = HttpRequestType.TIME_MACHINE_ROOM_VIDEO;

        String url;
        // A non-empty danceVideoId switches to the hot-dynamic endpoint and adds the video id and
        // the star id to the parameters.
        if (!TextUtils.isEmpty(this.danceVideoId)) {
            fxConfigKey = HttpRequestType.TIME_MACHINE_HOT_DYNAMIC_VIDEO;
            param.put("videoId", this.danceVideoId);
            param.put("kugouId", this.starKugouId);
            url = "https://api.service.example/fxservice/offline_content/hot_dynamic/queryVideo";
        } else {
            url = "https://api2.service.example/fx/timemachine/web/video/music/room/video";
        }

        HttpClientFactory.newLongClient().setUrl(url).setConfigKey(fxConfigKey).setParams(param).execute(new NetworkCallbacks.ObjectCallback<DanceVideoEntity>() {
            @Override
            public void onSuccess(DanceVideoEntity entity) {
                this.handleSuccess(entity);
            }

            public void handleSuccess(DanceVideoEntity data) {
                if (PlaybackDelegate.this.isActivityUnavailable()) {
                    return;
                }
                if (data == null) {
                    this.onFail(200002, "数据异常");
                    return;
                }
                // The conversion never returns null, so any non-null reply is posted as a
                // one-entry list.
                PlaybackEntity playbackEntity = PlaybackDelegate.this.convertDanceVideo(data);
                if (playbackEntity != null) {
                    PlaybackDelegate.this.isLive = true;
                    LiveRoomInOneStaticCache.setAnchorId(PlaybackDelegate.this.anchorId);
                    List<PlaybackEntity> entities = new ArrayList();
                    entities.add(playbackEntity);
                    EventBus2.getDefault().post(new PlaybackListEvent(entities, PlaybackDelegate.this.initialLoad, PlaybackDelegate.this.playIndex, PlaybackDelegate.this.playPositionMs));
                    PlaybackDelegate.this.initialLoad = false;
                }
                if (PlaybackDelegate.this.initialLoad) {
                    // Errors on this path are keyed by contentType as a string instead of a replay
                    // id.
                    PlaybackDelegate.this.reportError("E2", 200002, String.valueOf(PlaybackDelegate.this.contentType));
                }

            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (PlaybackDelegate.this.isActivityUnavailable()) {
                    return;
                }
                if (PlaybackDelegate.this.initialLoad) {
                    PlaybackDelegate.this.reportError(this.getErrorType(), errorCode, String.valueOf(PlaybackDelegate.this.contentType));
                }

            }

            @Override
            public void onNetworkError() {
                this.onFail(600001, "当前没有网络,请检查网络设置");
            }
        });
    }

    /**
     * Requests the title replay for this room, star and replay id, plus the user's pid from
     * GlobalUser.
     */
    private void requestTitlePlayback() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("roomId", String.valueOf(this.roomId));
        param.put("starKugouId", this.starKugouId);
        param.put("playbackId", this.playbackId);
        param.put("pid", GlobalUser.getPid());
        HttpClientFactory.newLongClient().setUrl("https://api1.service.example/fx/timemachine/web/video/titile/playback/info").setConfigKey(HttpRequestType.TIME_MACHINE_TITLE_PLAYBACK).setParams(param).execute(new NetworkCallbacks.ObjectCallback<TitlePlaybackInfoEntity>() {
            @Override
            public void onSuccess(TitlePlaybackInfoEntity entity) {
                this.handleSuccess(entity);
            }

            public void handleSuccess(TitlePlaybackInfoEntity data) {
                if (PlaybackDelegate.this.isActivityUnavailable()) {
                    return;
                }
                // Without a video the reply counts as empty, and the check below reports failure
                // on the first load.
                if (data != null && data.video != null) {
                    // Gift and upgrade-effect objects are queued here and sent later by
                    // flushPendingGifts, not when the reply arrives.
                    if (data.gift != null) {
                        PlaybackDelegate.this.pendingGifts.add(data.gift);
                    }

                    if (data.upgradeEffect != null) {
                        PlaybackDelegate.this.pendingGifts.add(data.upgradeEffect);
                    }

                    List<PlaybackEntity> entities = new ArrayList(0);
                    entities.add(data.video);
                    boolean isPortrait = LiveRoomInOneStaticCache.isPortraitMode();
                    // Filtering can remove the only entry, for example a video without a
                    // horizontal url in landscape, leaving initialLoad true so the failure is
                    // reported below.
                    PlaybackDelegate.this.filterByOrientation(entities, isPortrait);
                    if (PlaybackDelegate.this.playbackEntities == null) {
                        PlaybackDelegate.this.playbackEntities = new ArrayList();
                    }

                    if (!entities.isEmpty()) {
                        LiveRoomInOneStaticCache.setAnchorId(PlaybackDelegate.this.anchorId);
                        PlaybackDelegate.this.playbackEntities.clear();
                        PlaybackDelegate.this.playbackEntities.addAll(entities);
                        EventBus2.getDefault().post(new PlaybackListEvent(entities, PlaybackDelegate.this.initialLoad, PlaybackDelegate.this.playIndex, PlaybackDelegate.this.playPositionMs));
                        PlaybackDelegate.this.initialLoad = false;
                    }

                    PlaybackDelegate.this.emptyFetchCount = 0;
                    PlaybackDelegate.this.fetchTimeout = 0;
                }

                if (PlaybackDelegate.this.initialLoad) {
                    PlaybackDelegate.this.reportError("E2", 200002, PlaybackDelegate.this.playbackId);
                }

            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (PlaybackDelegate.this.isActivityUnavailable()) {
                    return;
                }
                if (PlaybackDelegate.this.initialLoad) {
                    // Code 10000510 still stops loading through message 1113, but skips the APM
                    // report.
                    boolean showToast = errorCode != 10000510;
                    PlaybackDelegate.this.reportErrorWithToast(this.getErrorType(), errorCode, PlaybackDelegate.this.playbackId, showToast);
                }
            }

            @Override
            public void onNetworkError() {
                this.onFail(600001, "当前没有网络,请检查网络设置");
            }
        });
    }

    /**
     * Requests the song-limited video for playbackId. The room id comes from the static cache
     * rather than this.roomId, and results arrive in songLimitedCallback.
     */
    private void requestSongLimitedPlayback() {
        LiveRoomInOneStaticCache.setPlaybackId(this.playbackId);
        LiveRoomInOneStaticCache.setSessionId(this.sessionId);
        AppLog.debug("PlaybackDelegate", "SongLimitedTimeMachine playUuid= " + this.playbackId);
        (new TimeMachineSongApi()).requestPlaySongInfo(this.playbackId, LiveRoomInOneStaticCache.getRoomId3(), this.starKugouId, 1, this.songLimitedCallback);
    }

    /**
     * gameTimeType 1 sends filter value 1 and every other type sends 0. The cached playback id
     * becomes gameVideoId for this path.
     */
    private void requestGamePlayback() {
        int filterByUrl = this.gameTimeType == 1 ? 1 : 0;
        LiveRoomInOneStaticCache.setPlaybackId(this.gameVideoId);
        LiveRoomInOneStaticCache.setSessionId(this.sessionId);
        AppLog.debug("PlaybackDelegate", "mGameTimeType = " + this.gameTimeType + " , mGameVideoId= " + this.gameVideoId + " , filter : " + filterByUrl);
        (new GameLiveHistoryApi()).queryVideoInfo(this.gameTimeType, this.gameVideoId, filterByUrl, this.gameTimeCallback);
    }

    /**
     * Hands the shared callback to GameTimeMachineHelper, which decides when and how often it is
     * called.
     */
    private void startGameTimeMachine() {
        GameTimeMachineHelper.start(this.gameTimeCallback);
    }

    /**
     * Sends the played video id to reportGameTimeMachine and ignores any reply.
     */
    private void fetchVideoInfo(String videoId) {
        (new GameLiveHistoryApi()).reportGameTimeMachine(videoId);
    }

    /**
     * Reports a failure with the APM report allowed.
     */
    private void reportError(String type, Integer errorCode, String playbackId) {
        this.reportErrorWithToast(type, errorCode, playbackId, true);
    }

    /**
     * Ends loading: zeroes fetchTimeout and forwards message 1113 unless released. The APM report
     * is sent only while initialLoad is true and showToast is set; no toast is shown here.
     */
    private void reportErrorWithToast(String type, Integer errorCode, String playbackId, boolean showToast) {
        this.fetchTimeout = 0;
        if (!this.released) {
            this.forwardMessage(createMessage(1113));
        }

        if (this.initialLoad && showToast) {
            TimeMachineApmReporter.reportError(type, "01", errorCode, playbackId);
        }

    }

    /**
     * Same as reportErrorWithToast but without any APM report, used when silentOnFailure holds.
     */
    private void onLoadFailed() {
        this.fetchTimeout = 0;
        if (!this.released) {
            this.forwardMessage(createMessage(1113));
        }

    }

    @Override
    public void onDestroy2() {
    }

    /**
     * Zero means no poll is pending, and a positive value is the server's delay that comes with
     * message 1116.
     */
    public int getFetchTimeout() {
        return this.fetchTimeout;
    }

    public String getPlaybackId() {
        return this.playbackId;
    }

    /**
     * Only sets the flag. Requests already in flight still run their callbacks, but they can no
     * longer forward messages or schedule polls.
     */
    public void release() {
        this.released = true;
    }

    public boolean isReleased() {
        return this.released;
    }

    public boolean isLive() {
        return this.isLive;
    }

    /**
     * True once any path has posted a non-empty list.
     */
    public boolean isInitialLoadDone() {
        return !this.initialLoad;
    }

    public boolean isHighLightMode() {
        return this.highLightMode;
    }

    /**
     * Read by play() on each call, so it must be set before play() to take effect.
     */
    public void setHighLightParams(boolean highLightMode, int contentType, String danceVideoId) {
        this.highLightMode = highLightMode;
        this.contentType = contentType;
        this.danceVideoId = danceVideoId;
    }

    /**
     * Tells the floating window that the replay was loaded: which replay, the entries, and the entry
     * and position (ms) it plays from.
     */
    private void postPlaybackSuccess(List<PlaybackEntity> entities) {
        PlayBackBean playback = new PlayBackBean();
        playback.playUuid = this.playbackId == null ? "" : this.playbackId;
        playback.playIndex = this.playIndex;
        playback.playSeek = this.playPositionMs;
        EventBus2.getDefault().post(new GetPlaybackSuccessEvent(playback, entities, this.playIndex, this.playPositionMs));
    }

    /**
     * Maps both orientations into one PlaybackEntity and turns durations into milliseconds by
     * multiplying by 1000 (15 becomes 15000). A null source or a missing orientation leaves those
     * fields at their defaults.
     */
    private PlaybackEntity convertDanceVideo(DanceVideoEntity source) {
        PlaybackEntity entity = new PlaybackEntity();
        if (source != null) {
            DanceVideoEntity.VideoItem videoH = source.videoH;
            DanceVideoEntity.VideoItem videoV = source.videoV;
            if (videoH != null) {
                entity.horizontalDuration = videoH.duration * 1000;
                entity.horizontalFileUrl = videoH.playUrl;
            }

            if (videoV != null) {
                entity.verticalDuration = videoV.duration * 1000;
                entity.verticalFileUrl = videoV.playUrl;
            }

            // The id is a hash of the whole reply serialized to JSON, because the reply carries no
            // id of its own.
            entity.videoId = HashUtils.hash(JsonUtils2.toJson(source));
        }

        return entity;
    }

    /**
     * Same mapping as convertDanceVideo for the flat song-limited reply: durations ×1000, and the
     * id is a hash of the JSON.
     */
    private PlaybackEntity convertSongLimitedVideo(SongLimitedVideoEntity source) {
        PlaybackEntity entity = new PlaybackEntity();
        if (source != null) {
            if (source != null) {
                entity.horizontalDuration = source.horizontalDuration * 1000;
                entity.horizontalFileUrl = source.horizontalVideoUrl;
                entity.verticalDuration = source.verticalDuration * 1000;
                entity.verticalFileUrl = source.verticalVideoUrl;
            }
            entity.videoId = HashUtils.hash(JsonUtils2.toJson(source));
        }

        return entity;
    }

    /**
     * Read by play() first, so it must be set before play() to take effect.
     */
    public void setRoomPlayBackInfo(RoomPlayBackInfo roomPlayBackInfo) {
        this.roomPlayBackInfo = roomPlayBackInfo;
    }


    /**
     * Filters the list in place by the url available for the current orientation. Null entries are
     * never removed. An empty or null list is left as it is.
     */
    private void filterByOrientation(List<PlaybackEntity> entities, boolean isPortrait) {
        if (entities != null && !entities.isEmpty()) {
            // Portrait example: [A{v:"x"}, B{h:"y"}] has a vertical url, so B is removed; with
            // [B{h:"y"}, C{h:""}] none do, so C is removed for lacking a horizontal url.
            if (isPortrait) {
                boolean hasVerticalFileUrl = false;
                for (PlaybackEntity entity : entities) {
                    if (entity != null && !TextUtils.isEmpty(entity.verticalFileUrl)) {
                        hasVerticalFileUrl = true;
                        break;
                    }
                }

                // Keep the vertical videos if there are any, else the horizontal ones
                Iterator<PlaybackEntity> it = entities.iterator();
                while (it.hasNext()) {
                    PlaybackEntity entity = it.next();
                    if (hasVerticalFileUrl) {
                        if (entity != null && TextUtils.isEmpty(entity.verticalFileUrl)) {
                            it.remove();
                        }
                        continue;
                    }
                    if (entity != null && TextUtils.isEmpty(entity.horizontalFileUrl)) {
                        it.remove();
                    }
                }
                return;
            }

            // The first entity carrying any url decides whether horizontal videos are used
            boolean hasHorizontalFileUrl = false;
            // Example: [A{h:"",v:"x"}, B{h:"y",v:"z"}] stops at A, which has only a vertical url,
            // so vertical videos are kept.
            for (PlaybackEntity entity : entities) {
                if (entity == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(entity.horizontalFileUrl)) {
                    hasHorizontalFileUrl = true;
                    break;
                }
                if (!TextUtils.isEmpty(entity.verticalFileUrl)) {
                    break;
                }
            }

            Iterator<PlaybackEntity> it = entities.iterator();
            while (it.hasNext()) {
                PlaybackEntity entity = it.next();
                if (hasHorizontalFileUrl) {
                    if (entity != null && TextUtils.isEmpty(entity.horizontalFileUrl)) {
                        it.remove();
                    }
                    continue;
                }
                // In vertical mode, entries without a vertical url are removed.
                if (entity != null && TextUtils.isEmpty(entity.verticalFileUrl)) {
                    it.remove();
                    continue;
                }
                if (entity != null) {
                    // Entries that are kept have their horizontal url blanked, so in the example
                    // both A and B keep only their vertical url.
                    entity.horizontalFileUrl = "";
                }
            }
        }
    }

    /**
     * Matches a player log event against the held entries by the media key of their url for the
     * current orientation. If the matching entry's value is 115, the error toast is shown once.
     */
    public void onEventMainThread(LogKeyValue e) {
        if (!this.isActivityUnavailable()) {
            if (e != null) {
                if (this.playbackEntities != null) {
                    // After the toast has been shown once, all later events are ignored.
                    if (!this.showToastOnce) {
                        return;
                    }

                    Iterator<PlaybackEntity> iterator = this.playbackEntities.iterator();

                    while (iterator.hasNext()) {
                        PlaybackEntity entity = iterator.next();
                        if (entity != null && e.key.equals(MediaKeyUtils.toKey(entity.getFileUrl(LiveRoomInOneStaticCache.isPortraitMode())))) {
                            if (e.value == 115) {
                                FxToast.show(this.getActivity7(), this.getActivity7().getString(AppResources.StringIds.playback_error_tip));
                                this.showToastOnce = false;
                            }
                            // Stops at the first matching entry whatever its value, so only one
                            // entry per event is checked.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Flushes queued gifts only during title playback with player events enabled, when the
     * delegate is not released and the event type is 1003. The event's data is used as the room
     * id.
     */
    public void onEventMainThread(PlayerManagerEvent eve) {
        if (!this.isActivityUnavailable()) {
            if (eve != null && !this.released && this.titlePlayback && LiveRoomInOneStaticCache.isPlayerEventEnabled()) {
                if (eve != null && eve.eventType == 1003 && this.playOnPlayerEvent) {
                    this.flushPendingGifts(eve.data);
                }

            }
        }
    }

    /**
     * Sends the queued gifts only if title playback is active, the list is not empty, the gift
     * feature flag is on and the given room id equals this room. In every other case the gifts
     * stay queued.
     */
    public void flushPendingGifts(long roomId) {
        if (!this.isActivityUnavailable()) {
            if (!this.released && this.titlePlayback) {
                if (!CollectionUtils.isEmpty(this.pendingGifts)) {
                    if (FAConstant.isLiveTitleTimemachineGiftEnabled()) {
                        if (roomId == this.roomId) {
                            // Copies the queue, because the background task reads the copy while
                            // the original is cleared right after it is scheduled.
                            final List<JsonObject> gifts = new ArrayList(0);
                            gifts.addAll(this.pendingGifts);
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (gifts != null) {
                                        for (int i = 0; i < gifts.size(); ++i) {
                                            JsonObject gift = gifts.get(i);
                                            if (gift != null) {
                                                // Each non-null gift becomes a JsonMessageEvent for
                                                // this room, in the order it was queued.
                                                EventBus2.getDefault().post(new JsonMessageEvent(PlaybackDelegate.this.roomId, gift));
                                            }
                                        }
                                    }

                                }
                            };
                            ThreadUtils.runInBackground(runnable);
                            this.pendingGifts.clear();
                        }
                    }
                }
            }
        }
    }

    /**
     * Read by play() and the gift methods, so it must be set before play().
     */
    public void setTitlePlayback(boolean titlePlayback) {
        this.titlePlayback = titlePlayback;
    }

    public boolean isTitlePlayback() {
        return this.titlePlayback;
    }

    /**
     * Read by play(). With gameMode on, gameTimeType 1 depends on the feature flag, and any other
     * type goes straight to requestGamePlayback.
     */
    public void setGameParams(boolean gameMode, int gameTimeType, String gameVideoId) {
        this.gameMode = gameMode;
        this.gameTimeType = gameTimeType;
        this.gameVideoId = gameVideoId;
    }

    public void setStarKugouId(long starKugouId) {
        this.starKugouId = starKugouId;
    }

    /**
     * Controls only whether PlayerManagerEvent 1003 flushes the pending gifts.
     */
    public void setPlayOnPlayerEvent(boolean playOnPlayerEvent) {
        this.playOnPlayerEvent = playOnPlayerEvent;
    }
}
