/*
 * Runs the local user's seat in a party room. It gets a mic token, lays out one play view per seat
 * in a square container, starts the mic SDK and handles its callbacks for joining the channel,
 * pushing the local stream, playing and mixing remote streams, and sound levels. locationHolders
 * maps seat number to holder, userIdToLocation maps user id strings to seats, and streamInfos
 * keeps each user's stream so layouts can be rebuilt and remixed. bindView must run before
 * tryJoinParty, which leads to requestMicToken, realStartParty and initMicSdk. onInitSuccess joins
 * the channel and onJoinChannelSuccess starts publishing. Seat and volume state is reposted as a
 * cloned PartyLocationEvent, and stopParty releases the SDK and resets the shared flags.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAThridStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.VideoDataCallback;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.mic.monitor.MicStatusRegistry;
import com.zaltatro.dorvatia.allinone.common.utils.AlertDialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity.LocationListBean;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyLocationEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyLogger;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrGiftRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrKickEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrSeatChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLocationJsonBuilder;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicTokenCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PreRequestCallback;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.RealNameChecker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.mic.LiveMicApi;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.MicSdkLog;
import com.zaltatro.dorvatia.mic.MicStatus;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zaltatro.dorvatia.mic.param.VideoEncodeConfig;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PrVideoDelegate extends PrMediaAgent {

    /**
     * Background color last read from the room cache or the default resource.
     * refreshBackgroundColor compares the newly resolved color against it to skip repainting when
     * nothing changed, and onViewReset sets it back to zero.
     */
    private int bgColor;
    /**
     * Square container with one child per seat. realStartParty and refreshOnLocationChange compare
     * its child count with the size of the seat list to decide whether every play view must be
     * rebuilt.
     */
    private ViewGroup playContainer;
    /**
     * GL surface inside the self holder's layout. It is handed to PrRenderAgent, so local camera
     * frames, or the user logo in audio mode, are drawn there.
     */
    private GLSurfaceView selfSurface;
    /**
     * Current seat list. realStartParty and onLocationUpdate set it and resetStatus clears it.
     * findLocationOfUser, isLowestSeatSelf, the volume handlers, postStarStateMessage and
     * broadcastLocationEntity all read it.
     */
    private MicLocationInfoEntity micLocationInfo;
    /**
     * Maps a user id, as a decimal string, to a seat number. rebindPlayViewInfo fills it for every
     * listed seat and playNewStreams fills it for each played stream. getHolderByUserId and
     * refreshOnLocationChange resolve holders through it, so an entry here is what makes a user
     * count as known.
     */
    private HashMap<String, Integer> userIdToLocation = new HashMap();
    /**
     * Maps a seat number to its view holder. The local user's seat maps to the shared selfHolder
     * instance, while every other seat gets its own inflated item. updateLocationHolders swaps
     * values between keys when users move.
     */
    private HashMap<Integer, PlayViewHolder> locationHolders = new HashMap();
    /**
     * Maps a user id string to that user's stream, remote or local. The streams are kept so they
     * can be stopped and restarted when views are rebuilt and so mix rectangles can be recomputed
     * when seats move.
     */
    private HashMap<String, MicStreamInfo> streamInfos = new HashMap();
    /**
     * Ids of remote users whose stream reported a positive video size. broadcastLocationEntity
     * keeps their video status at 1 only if they are in this set. Play failure or removal of the
     * user takes the id out.
     */
    private HashSet<String> videoUserIds = new HashSet();
    private LiveMicController micController;
    private PartyRoomDelegate partyRoomDelegate;
    private PrRenderAgent renderAgent;
    private FAThridStreamPusherManager streamPusher;
    /**
     * Set by onInitError and cleared by onInitSuccess and resetStatus.
     */
    private boolean initFailed;
    /**
     * Counts token-error retries in onInitError. onInitSuccess and resetStatus set it back to
     * zero.
     */
    private int initRetryCount;
    /**
     * Mix identifier, "FX_" followed by the room id. initMicSdk builds it, and every mix start,
     * update and delete call passes it.
     */
    private String mixId;
    /**
     * Count of consecutive mix errors. Mix success, an SDK change, init success and resetStatus
     * set it back to zero.
     */
    private int mixErrorCount;
    /**
     * True when the local user holds the lowest occupied seat, or when no seat is occupied (see
     * isLowestSeatSelf). Only then does this client send seat-state media messages and throttled
     * server reports.
     */
    private boolean shouldPostStarState;
    private PlayViewHolder selfHolder;
    /**
     * Set by realStartParty and cleared by resetStatus. Most entry points, stopParty among them,
     * do nothing unless it is true.
     */
    private boolean partyStarted;
    /**
     * True while remote playback is muted because audio focus was lost or a player event arrived.
     * While it is set, muteLocalUser refuses changes. markStarted, cancelSilent and the silent
     * events clear it.
     */
    private boolean silenced;
    /**
     * Blocks overlapping token requests. It is set just before the network call and cleared in
     * onFinish or resetStatus. A cached token never sets it.
     */
    private boolean requestingToken;
    private UserHelper userHelper;
    /**
     * elapsedRealtime of the last server state report. throttledPostStarMessage compares against
     * it to send at most one report per second. resetStatus zeroes it.
     */
    private long lastPostTime;
    /**
     * Lets the permission and real-name prompt run only once for this delegate. It is never set
     * back to true in this class, so later tryJoinParty calls that still lack permissions do
     * nothing.
     */
    private boolean canRequestPermission = true;
    /**
     * Render mode: 0 is audio with the user logo, 1 is camera video. tryJoinParty sets it from the
     * seat's video status, PrRenderAgent receives it, and changeVideoMode switches it.
     */
    private int renderMode;
    /**
     * Last mute state sent through muteLocalUser. It lets repeated identical calls be skipped, and
     * while it is true onLocalSoundLevelUpdate ignores local levels.
     */
    private boolean localMuted;
    /**
     * True only after onInitSuccess. muteLocalUser and the seat-event handler do nothing until it
     * is set.
     */
    private boolean sdkInitialized;
    /**
     * Side length in pixels of the square container. Seat rects are fractions of it, so a rect
     * whose left is 0.5 on a 1080-pixel width gives a 540-pixel left margin.
     */
    int contentWidth;
    /**
     * Encoder width last applied to the render agent by applyVideoEncodeSize. It is zero until
     * video mode grows the image.
     */
    int curWidth;
    int curHeight;
    /**
     * SDK role passed to init and to joinChannel. Nothing in this class changes it from 1.
     */
    int role = 1;
    /**
     * Bound to the looper of the thread that constructs the delegate. It only schedules and
     * cancels reportRateTask.
     */
    private Handler handler = new Handler();
    /**
     * State for the join-rate report, reset by requestMicToken. reportedRate makes the report
     * one-shot per attempt, uiType becomes 2 after an SDK change, spType becomes 2 after the first
     * failure sample, and sChannel holds the last channel. microAction is 1 in video party mode
     * and 2 otherwise, producer and spErr hold the last stream id and failing stage, and the two
     * ok flags record pusher and mixer success.
     */
    private volatile boolean reportedRate = false;
    private volatile int uiType = 1;
    private volatile int spType = 1;
    private volatile String sChannel = "-1";
    private volatile int microAction = 0;
    private volatile int producer = -1;
    private volatile int spErr = 0;
    private volatile boolean isPusherOk = false;
    private volatile boolean isMixerOk = false;
    // Reports the join-mic outcome 30 seconds after a token request starts.
    private Runnable reportRateTask = new Runnable() {
        @Override
        public void run() {
            PrVideoDelegate.this.reportJoinRate();
        }
    };

    /**
     * contentWidth is 360 dp in fixed-width mode and the full screen width otherwise. The
     * UserHelper started here is released in destroy.
     */
    public PrVideoDelegate(Activity context, LiveRoomHost host) {
        super(context, host);
        this.contentWidth = PartyRoomConfig.isFixedWidthMode() ? DisplayUtils.dpToPx(this.getHostContext(), 360.0F) : DisplayUtils.getScreenWidth(context);
        this.partyRoomDelegate = AdapterRegistry.getInstance().getPartyRoomHelper();
        this.userHelper = new UserHelper(context);
        this.userHelper.init();
    }

    /**
     * Sends one join-mic rate sample per token attempt, 30 seconds after the attempt starts.
     * Success means the mixer succeeded in video party mode and the pusher succeeded otherwise. A
     * failure also carries the last failure type and stage. Nothing is sent if the party is not
     * running or a sample was already sent.
     */
    private void reportJoinRate() {
        if (this.partyStarted && !this.reportedRate) {
            boolean isOk;
            if (this.isVideoPartyMode()) {
                isOk = this.isMixerOk;
            } else {
                isOk = this.isPusherOk;
            }

            ApmDataEnum.APM_PARTY_JOIN_MIC_RATE.startRate(isOk);
            ApmDataEnum.APM_PARTY_JOIN_MIC_RATE.addParams("streamid", String.valueOf(this.producer));
            ApmDataEnum.APM_PARTY_JOIN_MIC_RATE.addParams("room_id", LiveRoomInOneStaticCache.getRoomIdString());
            ApmDataEnum.APM_PARTY_JOIN_MIC_RATE.addParams("ad_ind", String.valueOf(this.microAction));
            ApmDataEnum.APM_PARTY_JOIN_MIC_RATE.addParams("state_1", String.valueOf(this.uiType));
            ApmDataEnum.APM_PARTY_JOIN_MIC_RATE.addParams("sty", this.sChannel);
            if (!isOk) {
                ApmDataEnum.APM_PARTY_JOIN_MIC_RATE.addParams("state_2", String.valueOf(this.spType));
                ApmDataEnum.APM_PARTY_JOIN_MIC_RATE.addParams("para", String.valueOf(this.spErr));
            }

            ApmDataEnum.APM_PARTY_JOIN_MIC_RATE.end();
            this.reportedRate = true;
        }

    }

    /**
     * Sends an SDK success sample only when the flag that matters for the mode is set.
     * onLocalPushSuccess calls it outside video party mode and onMixStreamSuccess calls it inside,
     * so each mode reports the step that decides its success. It also records the stream id for
     * the later rate report.
     */
    private void reportMicSdkSuccess(int producerId) {
        boolean isSuccess;
        if (this.isVideoPartyMode()) {
            isSuccess = this.isMixerOk;
        } else {
            isSuccess = this.isPusherOk;
        }

        if (isSuccess) {
            this.producer = producerId;
            ApmDataEnum.APM_PARTY_MIC_SDK_RATE.startRate(true);
            ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("streamid", String.valueOf(producerId));
            ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("room_id", LiveRoomInOneStaticCache.getRoomIdString());
            ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("ad_ind", String.valueOf(this.microAction));
            ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("state_1", String.valueOf(this.uiType));
            ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("sty", this.sChannel);
            ApmDataEnum.APM_PARTY_MIC_SDK_RATE.end();
        }

    }

    /**
     * Sends an SDK failure sample. Callers pass stage 1 for init, 2 for channel join, 3 for push
     * and 4 for mixing. spErr keeps the stage for the later rate report. spType switches to 2 only
     * after this sample is sent, so the first failure in an attempt reports 1 and later ones
     * report 2.
     */
    private void reportMicSdkStatus(int producerId, int stage, int errCode, int subErrCode) {
        this.producer = producerId;
        this.spErr = stage;
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.startRate(false);
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("streamid", String.valueOf(producerId));
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("room_id", LiveRoomInOneStaticCache.getRoomIdString());
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("ad_ind", String.valueOf(this.microAction));
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("state_1", String.valueOf(this.uiType));
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("sty", this.sChannel);
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("state_2", String.valueOf(this.spType));
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("para", String.valueOf(stage));
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("para1", String.valueOf(errCode));
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.addParams("para2", String.valueOf(subErrCode));
        ApmDataEnum.APM_PARTY_MIC_SDK_RATE.end();
        this.spType = 2;
    }

    /**
     * Applies a seat list update, but only while a party runs with a pusher, a self holder and an
     * initialized SDK. The event's list drives the re-layout, while the cached list from
     * PartyRoomHelper2 becomes micLocationInfo.
     */
    public void onEventMainThread(PrMicLocationInfoEvent event) {
        if (!this.isActivityUnavailable()) {
            if (this.partyStarted) {
                if (this.streamPusher != null && this.selfHolder != null) {
                    if (this.sdkInitialized) {
                        // The re-layout compares the event's list with the old micLocationInfo and
                        // userIdToLocation, so it must run before onLocationUpdate replaces that
                        // list.
                        this.refreshOnLocationChange(event);
                        this.onLocationUpdate(PartyRoomHelper2.getMicLocationInfo());
                        LocationListBean selfLocationInfo = this.selfHolder.getLocation();
                        // Only a seated local user, one with a positive id, syncs the mute state.
                        // A video status of 1 is lowered to 0 unless the push succeeded and camera
                        // mode is on, so the broadcast below does not claim video this client is
                        // not sending.
                        if (selfLocationInfo != null && selfLocationInfo.getKugouId() > 0L) {
                            this.muteLocalUser(selfLocationInfo.isMute());
                            if (selfLocationInfo.getVideoStatus() == 1) {
                                selfLocationInfo.setVideoStatus(this.isPusherOk && this.isVideoRenderMode() ? 1 : 0);
                            }
                        }

                        if (this.shouldPostStarState) {
                            this.postStarStateMessage();
                        }

                        this.broadcastLocationEntity();
                    }
                }
            }
        }
    }

    /**
     * Chooses between a full rebuild and moving holders in place. Nothing happens unless the
     * feature flag or a video-only or live mic type allows it and the local user is on mic. A
     * different seat count stops the listed users' streams, rebuilds every view, then restarts
     * play and updates the mix. With the same count, any moved user or changed seat rect triggers
     * a holder swap and new layout params instead.
     */
    private void refreshOnLocationChange(PrMicLocationInfoEvent event) {
        if (event != null && event.micInfo != null && event.micInfo.getLocationList() != null && this.micLocationInfo != null && this.micLocationInfo.getLocationList() != null) {
            if (this.renderAgent != null) {
                if (!FAConstant.isPrRefreshUiMixStreamEnabled() && !LiveRoomInOneStaticCache.isMicTypeVideoOnly() && !LiveRoomInOneStaticCache.isMicTypeLive()) {
                    AppLog.debug("refreshViewAndMixStreamIfNeed", "!FAConstant.enablePrRefreshUIMixStreamLocationChange()");
                } else if (!PartyRoomHelper2.isOnMic()) {
                    AppLog.debug("refreshViewAndMixStreamIfNeed", "!PartyRoomStaticCache.isMicRole()");
                } else {
                    MicLocationInfoEntity currentMicInfo = event.micInfo;
                    List<LocationListBean> newLocations = currentMicInfo.getLocationList();
                    int newCount = newLocations.size();
                    if (this.playContainer.getChildCount() != newCount) {
                        // Rendering is paused around the view rebuild and resumed before streams
                        // are started again on the new holders' surfaces.
                        this.renderAgent.pause();
                        this.stopPlayStreams(newLocations);
                        this.initPlayViews(currentMicInfo);
                        this.rebindPlayViewInfo(currentMicInfo);
                        this.renderAgent.resume();
                        this.startPlayStreams(newLocations);
                        this.updateMixUsers(newLocations);
                    } else {
                        boolean locationChanged = false;
                        Iterator iterator = newLocations.iterator();

                        while (iterator.hasNext()) {
                            LocationListBean bean = (LocationListBean) iterator.next();
                            Integer curLocation;
                            // A seat counts as unchanged when it is empty, its user has no
                            // remembered seat, or the remembered seat matches. Such a seat still
                            // counts as changed if its holder exists and that holder's stored rect
                            // differs from the current layout rect. Example: user 7 remembered at
                            // seat 2 but now listed at seat 3 sets locationChanged and stops the
                            // scan.
                            if (bean.getUserId() <= 0L || (curLocation = this.userIdToLocation.get(String.valueOf(bean.getUserId()))) == null || curLocation == bean.getLocation()) {
                                int location = bean.getLocation();
                                RectF rect = this.getLocationRect(location);
                                PlayViewHolder holder = this.locationHolders.get(location);
                                if (holder == null || holder.isSameRect(rect)) {
                                    continue;
                                }
                            }

                            locationChanged = true;
                            break;
                        }

                        if (locationChanged) {
                            this.renderAgent.pause();
                            // Holders are swapped first, so the layout params and bindings that
                            // follow land on the holder whose surface already plays that user's
                            // stream, and play does not need restarting.
                            this.updateLocationHolders(currentMicInfo);
                            this.resetPlayViewLayoutParams();
                            this.rebindPlayViewInfo(currentMicInfo);
                            this.renderAgent.resume();
                            this.updateMixUsers(newLocations);
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds mix rectangles for each seated user with a known stream and sends them under mixId,
     * in video party mode only. Rectangle values are layout fractions from MicLayoutHelper, not
     * pixels. Users without a stored stream or a layout rect are left out.
     */
    private void updateMixUsers(List<LocationListBean> newLocationList) {
        if (this.isVideoPartyMode() && newLocationList != null && this.micController != null) {
            ArrayList<MixUserInfo> list = new ArrayList();
            Iterator iterator = newLocationList.iterator();

            while (iterator.hasNext()) {
                LocationListBean bean = (LocationListBean) iterator.next();
                if (bean != null && bean.getUserId() > 0L) {
                    MicStreamInfo streamInfo = this.streamInfos.get(String.valueOf(bean.getUserId()));
                    if (streamInfo != null) {
                        RectF rectF = this.getLocationRect(bean.getLocation());
                        if (rectF != null) {
                            list.add(new MixUserInfo(streamInfo, rectF.left, rectF.top, rectF.right, rectF.bottom));
                        }
                    }

                    MixUserInfo[] infos = new MixUserInfo[list.size()];
                    list.toArray(infos);
                    for (int index = 0; index < infos.length; ++index) {
                        MixUserInfo userInfo = infos[index];
                        AppLog.debug("refreshViewAndMixStreamIfNeed", "userInfo userName:" + userInfo.streamInfo.userName + ",userInfo left:" + userInfo.left + ",userInfo right:" + userInfo.right + ",userInfo top:" + userInfo.top + ",userInfo bottom:" + userInfo.bottom);
                    }

                    this.micController.updateMixUser(infos, this.mixId);
                }
            }
        }
    }

    /**
     * Starts each listed user's stored stream on the surface of the holder now at that user's
     * seat. Seats with no holder or no stored stream are skipped.
     */
    private void startPlayStreams(List<LocationListBean> newLocationList) {
        if (newLocationList != null && this.micController != null) {
            Iterator iterator = newLocationList.iterator();

            while (iterator.hasNext()) {
                LocationListBean bean = (LocationListBean) iterator.next();
                if (bean != null) {
                    PlayViewHolder holder = this.locationHolders.get(bean.getLocation());
                    MicStreamInfo streamInfo = this.streamInfos.get(String.valueOf(bean.getUserId()));
                    if (streamInfo != null && holder != null) {
                        this.micController.startPlayStream(holder.surface, streamInfo);
                    }
                }
            }

        }
    }

    /**
     * Stops the stored stream of each user in the given list before their views are rebuilt. The
     * streamInfos entries stay, so startPlayStreams can reuse them afterwards.
     */
    private void stopPlayStreams(List<LocationListBean> newLocationList) {
        if (newLocationList != null && this.micController != null) {
            Iterator iterator = newLocationList.iterator();

            while (iterator.hasNext()) {
                LocationListBean bean = (LocationListBean) iterator.next();
                if (bean != null) {
                    MicStreamInfo streamInfo = this.streamInfos.get(String.valueOf(bean.getUserId()));
                    if (streamInfo != null) {
                        this.micController.stopPlayStream(streamInfo);
                    }
                }
            }

        }
    }

    /**
     * Turns a seat number into a layout index, then into that index's fractional rectangle.
     * Callers multiply by contentWidth to get pixels.
     */
    private RectF getLocationRect(int location) {
        int micIdx = MicLayoutHelper.instance.getMicIndex(location);
        return MicLayoutHelper.instance.getRect(micIdx);
    }

    /**
     * For each holder bound to a seated user, looks up that user's seat in the new list. If the
     * user moved, the holder goes under the new seat key and the holder previously there goes
     * under the old key, so the surface playing a user follows them. The loop variable userId
     * holds the map's seat key.
     */
    private void updateLocationHolders(MicLocationInfoEntity micInfoEntity) {
        if (micInfoEntity != null && micInfoEntity.getLocationList() != null) {
            if (!this.locationHolders.isEmpty()) {
                Iterator iterator = this.locationHolders.entrySet().iterator();

                while (true) {
                    while (true) {
                        Integer userId;
                        PlayViewHolder holder;
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            Map.Entry<Integer, PlayViewHolder> entry = (Map.Entry) iterator.next();
                            userId = entry.getKey();
                            holder = entry.getValue();
                        } while (userId == null);

                        if (holder != null && holder.getLocation() != null && holder.getLocation().getUserId() > 0L) {
                            long holderUserId = holder.getLocation().getUserId();
                            Iterator beanIterator = micInfoEntity.getLocationList().iterator();

                            while (beanIterator.hasNext()) {
                                LocationListBean bean = (LocationListBean) beanIterator.next();
                                // The user moved to another seat: swap the holders of both seats.
                                if (bean != null && bean.getUserId() == holderUserId && bean.getLocation() != userId) {
                                    AppLog.verboseFormat("refreshViewAndMixStreamIfNeed", "麦位变更 -> old_location = %s, new_location = %s", new Object[]{userId, bean.getLocation()});
                                    PlayViewHolder oldHolder = this.locationHolders.get(bean.getLocation());
                                    this.locationHolders.put(bean.getLocation(), holder);
                                    this.locationHolders.put(userId, oldHolder);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pauses rendering when the app goes to the background and resumes it on return. This handler
     * does not touch the mic controller.
     */
    public void onEventMainThread(ForegroundEvent event) {
        if (event != null) {
            PartyLogger.log("PrVideoDelegate", event.isBackground ? "应用切换到后台了" : "应用切换到前台了");
            if (event.isBackground) {
                if (this.renderAgent != null) {
                    this.renderAgent.pause();
                }
            } else if (this.renderAgent != null) {
                this.renderAgent.resume();
            }
        }

    }

    /**
     * Stops a running party when the room view resets and zeroes bgColor.
     */
    @Override
    public void onViewReset() {
        super.onViewReset();
        if (this.partyStarted) {
            PartyLogger.log("PrVideoDelegate", "onViewReset stopParty");
            this.stopParty();
        }

        this.bgColor = 0;
    }

    /**
     * Tears down in this order: stop the party, which releases the SDK and schedules view removal;
     * release the render agent; empty the holder maps; cancel a pending rate report; release the
     * headset helper.
     */
    @Override
    public void destroy() {
        super.destroy();
        AppLog.debug("PrVideoDelegate", "onDestroy");
        PartyLogger.log("PrVideoDelegate", "onDestroy");
        if (this.partyStarted) {
            this.stopParty();
        }

        if (this.renderAgent != null) {
            this.renderAgent.release();
        }

        this.locationHolders.clear();
        this.userIdToLocation.clear();
        this.handler.removeCallbacks(this.reportRateTask);
        if (this.userHelper != null) {
            this.userHelper.release();
        }

    }

    /**
     * Must run before tryJoinParty. setupViews creates the container, self holder and render agent
     * that realStartParty needs.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.setupViews(view);
    }

    /**
     * When the host starts again, rendering resumes. If playback was silenced, a host message is
     * sent and cancelSilent restores volume and the seat's mute state.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        if (this.renderAgent != null) {
            this.renderAgent.resume();
        }

        if (this.silenced) {
            this.sendMessage(this.createMessage(20517));
            this.cancelSilent();
        }

    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    /**
     * Entry point for going on mic. Video needs both record-audio and camera permission, audio
     * needs only record-audio, and renderMode is set from the seat's video status before any
     * check. Example: a seat with video status 1 sets renderMode to 1 and asks for the camera as
     * well. With permissions already granted the token is requested at once. Otherwise
     * RealNameChecker runs once, using the camera variant for video, and requests the token only
     * on pass.
     */
    public void tryJoinParty() {
        if (!this.isActivityUnavailable()) {
            if (!this.partyStarted) {
                LocationListBean bean = PartyRoomHelper2.getMyLocation();
                final boolean openVideo = bean != null && bean.getVideoStatus() == 1;
                String[] permissions = openVideo ? new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"} : new String[]{"android.permission.RECORD_AUDIO"};
                this.renderMode = openVideo ? 1 : 0;
                AppLog.verboseFormat("PrVideoDelegate", "tryJoinParty, openVideo = %s", new Object[]{openVideo});
                if (PermissionHelper.hasPermissions(this.getHostContext(), permissions)) {
                    this.requestMicToken();
                } else if (this.canRequestPermission) {
                    this.canRequestPermission = false;
                    RealNameChecker.Callback callback = new RealNameChecker.Callback() {
                        @Override
                        public void onPass() {
                            if (!PrVideoDelegate.this.isActivityUnavailable()) {
                                PrVideoDelegate.this.requestMicToken();
                            }

                        }

                        @Override
                        public void onFail() {
                        }
                    };
                    if (openVideo) {
                        RealNameChecker.checkWithCamera(this.getHostActivity(), callback);
                    } else {
                        RealNameChecker.check(this.getHostActivity(), callback);
                    }

                }
            }
        }
    }

    /**
     * Each accepted call resets the report state and restarts the 30-second report timer. It then
     * starts the party from a cached token if one exists, and asks the server otherwise. Calls
     * made while a request is outstanding are dropped, and onFinish clears the flag.
     */
    private void requestMicToken() {
        AppLog.verboseFormat("PrVideoDelegate", "getMicToken, isRequesting = %s", new Object[]{this.requestingToken});
        if (!this.requestingToken) {
            if (this.handler != null) {
                this.reportedRate = false;
                this.uiType = 1;
                this.spType = 1;
                this.sChannel = "-1";
                this.microAction = this.isVideoPartyMode() ? 1 : 2;
                this.producer = -1;
                this.spErr = 0;
                this.isMixerOk = false;
                this.isPusherOk = false;
                this.handler.removeCallbacks(this.reportRateTask);
                this.handler.postDelayed(this.reportRateTask, 30000L);
            }

            // A cached token skips the network and never sets requestingToken. The party starts
            // synchronously with the current seat list.
            MicTokenEntity token = MicTokenCache.getInstance().getCachedToken(LiveRoomInOneStaticCache.getRoomId());
            if (token != null) {
                PartyLogger.log("PrVideoDelegate", "getMicToken 命中缓存");
                this.realStartParty(PartyRoomHelper2.getMicLocationInfo(), token);
            } else {
                this.requestingToken = true;
                int partyRoomId = LiveRoomInOneStaticCache.getRoomId();
                // A null token on success is ignored and the party stays unstarted. The seat list
                // is read again at callback time rather than before the request.
                PartyProtocolFactory.getProtocol().requestMicToken(partyRoomId, new ObjectCallback<MicTokenEntity>() {
                    @Override
                    public void onSuccess(MicTokenEntity micTokenEntity) {
                        if (!PrVideoDelegate.this.isActivityUnavailable()) {
                            if (micTokenEntity != null) {
                                MicLocationInfoEntity locationInfo = PartyRoomHelper2.getMicLocationInfo();
                                PrVideoDelegate.this.realStartParty(locationInfo, micTokenEntity);
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (!PrVideoDelegate.this.isActivityUnavailable()) {
                            if (!TextUtils.isEmpty(errorMessage)) {
                                FxToast.show(PrVideoDelegate.this.getHostContext(), errorMessage, 1);
                            }

                            if (errorCode != null) {
                                PartyLogger.log("PrVideoDelegate", String.format(Locale.CHINA, "getMicToken error, errorCode(%d), errorMessage(%S)", errorCode, errorMessage));
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        PrVideoDelegate.this.requestingToken = false;
                    }

                    // A network error goes through onFail with a local code and message, so the
                    // user gets the same toast path as a server failure.
                    @Override
                    public void onNetworkError() {
                        this.onFail(600001, "当前没有网络,请检查网络设置");
                    }
                }, this.getHostActivity().getClass());
            }
        }
    }

    /**
     * Needs the local user to hold a seat numbered above 0 and the render agent to exist, and
     * returns without starting otherwise. Views are rebuilt only when the child count differs from
     * the seat count. They are then rebound and shown, the render agent gets the local seat and
     * render mode, and the SDK is initialized last, once views and holders are in place.
     */
    private void realStartParty(MicLocationInfoEntity locationInfo, MicTokenEntity token) {
        AppLog.debug("PrVideoDelegate", "realStartParty");
        if (locationInfo != null && token != null) {
            LocationListBean hostInfo = this.findHostLocation(locationInfo);
            if (hostInfo != null && hostInfo.getLocation() > 0) {
                if (this.renderAgent == null) {
                    return;
                }

                this.micLocationInfo = locationInfo;
                this.partyStarted = true;
                PartyRoomHelper2.setPartyOpened(true);
                if (this.playContainer.getChildCount() != locationInfo.getLocationList().size()) {
                    this.initPlayViews(locationInfo);
                }

                this.rebindPlayViewInfo(locationInfo);
                this.showPlayContainer();
                this.shouldPostStarState = this.isLowestSeatSelf();
                if (this.renderAgent != null) {
                    AppLog.verboseFormat("PrVideoDelegate", "realStartParty, mRenderMode = %s", new Object[]{this.renderMode});
                    this.renderAgent.setMicLocation(hostInfo);
                    this.renderAgent.changeRenderMode(this.renderMode);
                }

                this.initMicSdk(token);
            } else {
                AppLog.debug("PrVideoDelegate", "host location valid");
            }
        }
    }

    /**
     * Returns the first seat whose user id equals the logged-in user's id. It returns null when
     * there is no list or no such seat. realStartParty and onLocalSoundLevelUpdate use it to find
     * the local user's seat.
     */
    private LocationListBean findHostLocation(MicLocationInfoEntity locationInfo) {
        if (locationInfo != null && locationInfo.getLocationList() != null) {
            Iterator iterator = locationInfo.getLocationList().iterator();

            LocationListBean bean;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                bean = (LocationListBean) iterator.next();
            } while (bean == null || bean.getUserId() != GlobalUser.getUserId());

            return bean;
        } else {
            return null;
        }
    }

    /**
     * Zeroes every seat's volume after a broadcast, so the next broadcast carries only levels
     * reported since this one.
     */
    private void clearVolumes() {
        if (this.micLocationInfo != null && this.micLocationInfo.getLocationList() != null) {
            Iterator iterator = this.micLocationInfo.getLocationList().iterator();

            while (iterator.hasNext()) {
                LocationListBean bean = (LocationListBean) iterator.next();
                if (bean != null) {
                    bean.setmVolume(0.0F);
                }
            }

        }
    }

    /**
     * Cancels the rate report, releases the SDK and render pipeline, resets the flags, clears the
     * pushed flag and the published stream id, and empties the maps. Views are removed one second
     * later. The maps are cleared at once, while the views stay on screen until that delayed
     * removal.
     */
    public void stopParty() {
        if (this.partyStarted) {
            this.handler.removeCallbacks(this.reportRateTask);
            PartyLogger.log("PrVideoDelegate", "stopParty");
            this.releaseMicRecorder();
            this.resetStatus();
            PartyRoomHelper2.setPartyOpened(false);
            PartyRoomHelper2.setStreamPushed(false);
            LiveRoomInOneStaticCache.setLocalStreamId(null);
            this.locationHolders.clear();
            this.userIdToLocation.clear();
            this.videoUserIds.clear();
            this.delayRemoveViews();
            this.streamInfos.clear();
        }
    }

    /**
     * Returns the flags to their pre-party values. It leaves the holder maps, the report fields
     * and canRequestPermission alone: stopParty clears the maps itself, while stopAndReset and
     * changeVideoMode keep them.
     */
    private void resetStatus() {
        AppLog.debug("PrVideoDelegate", "resetStatus");
        this.partyStarted = false;
        this.requestingToken = false;
        this.micLocationInfo = null;
        this.streamPusher = null;
        this.mixErrorCount = 0;
        this.initRetryCount = 0;
        this.initFailed = false;
        this.shouldPostStarState = false;
        this.renderMode = 0;
        this.silenced = false;
        this.lastPostTime = 0L;
        this.localMuted = false;
        this.sdkInitialized = false;
    }

    /**
     * Stops pusher playback, then stops publishing and reporting on the controller, releases it,
     * and detaches this callback and the audio hook. It then stops the render agent and removes
     * its frame listener, and drops registry status 14, which holders set in reportVideoStatus.
     * The controller reference itself is kept.
     */
    private void releaseMicRecorder() {
        AppLog.debug("PrVideoDelegate", "releaseMicRecorder");
        if (this.streamPusher != null) {
            this.streamPusher.stopPlay();
        }

        if (this.micController != null) {
            PartyLogger.log("PrVideoDelegate", "micController release");
            this.micController.stopPublishing();
            this.micController.stopReport(false);
            this.micController.release();
            this.micController.setMicCallback(null);
            this.micController.setAudioPrep(false, null);
        }

        if (this.renderAgent != null) {
            this.renderAgent.stop();
            this.renderAgent.setVideoDataListener((VideoDataCallback) null);
        }

        MicStatusRegistry.getInstance().removeStatus(14);
    }

    /**
     * Empties and hides the container after one second.
     */
    private void delayRemoveViews() {
        if (this.playContainer != null) {
            this.playContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrVideoDelegate.this.playContainer.removeAllViews();
                    PrVideoDelegate.this.playContainer.setVisibility(View.GONE);
                }
            }, 1000L);
        }

    }

    /**
     * Rebuilds every seat view. It clears both maps and the container, then per seat creates a
     * holder (reusing selfHolder for the local user), sizes it from the seat rect and adds it.
     * Example: a rect spanning 0.0 to 0.5 horizontally on a 1080-pixel contentWidth gives a
     * 540-pixel-wide view with no left margin. Heights also scale by contentWidth because the
     * container is square.
     */
    private void initPlayViews(MicLocationInfoEntity locationInfo) {
        if (locationInfo != null && locationInfo.getLocationList() != null) {
            this.locationHolders.clear();
            this.userIdToLocation.clear();
            this.playContainer.removeAllViews();
            List<LocationListBean> locationListBeans = locationInfo.getLocationList();
            this.bgColor = this.getPartyBackgroundColor();
            Iterator iterator = locationListBeans.iterator();

            while (iterator.hasNext()) {
                LocationListBean listBean = (LocationListBean) iterator.next();
                if (listBean != null) {
                    long userId = listBean.getUserId();
                    PlayViewHolder holder = this.createPlayHolder(userId);
                    if (holder != null) {
                        holder.setCoverColor(this.bgColor);
                        int location_id = listBean.getLocation();
                        this.locationHolders.put(location_id, holder);
                        // selfHolder's container can still be attached from an earlier build.
                        // Android's addView throws if the child already has a parent, so it is
                        // detached first.
                        if (holder.container.getParent() != null && holder.container.getParent() instanceof ViewGroup) {
                            ((ViewGroup) holder.container.getParent()).removeView(holder.container);
                        }

                        RectF selfRect = this.getLocationRect(location_id);
                        int curWidth = (int) ((selfRect.right - selfRect.left) * (float) this.contentWidth);
                        int curHeight = (int) ((selfRect.bottom - selfRect.top) * (float) this.contentWidth);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(curWidth, curHeight);
                        params.leftMargin = (int) (selfRect.left * (float) this.contentWidth);
                        params.topMargin = (int) (selfRect.top * (float) this.contentWidth);
                        holder.container.setLayoutParams(params);
                        holder.rect = selfRect;
                        this.playContainer.addView(holder.container);
                        AppLog.verboseFormat("PrVideoDelegate", "initPlayViewAndData, location = %s, userid = %s", new Object[]{location_id, userId});
                    }
                }
            }

        }
    }

    /**
     * Re-applies pixel size and margins to each holder from its seat key after holders were
     * swapped, and stores the new rect. Margins are rounded by adding 0.5 before truncating. This
     * method edits the item's root view params and casts them to MarginLayoutParams.
     */
    private void resetPlayViewLayoutParams() {
        if (!this.locationHolders.isEmpty()) {
            Iterator iterator = this.locationHolders.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, PlayViewHolder> entry = (Map.Entry) iterator.next();
                Integer location = entry.getKey();
                PlayViewHolder holder = entry.getValue();
                if (location != null && holder != null && holder.view != null) {
                    RectF rectF = this.getLocationRect(location);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.view.getLayoutParams();
                    params.width = (int) ((rectF.right - rectF.left) * (float) this.contentWidth);
                    params.height = (int) ((rectF.bottom - rectF.top) * (float) this.contentWidth);
                    params.leftMargin = (int) ((float) this.contentWidth * rectF.left + 0.5F);
                    params.topMargin = (int) ((float) this.contentWidth * rectF.top + 0.5F);
                    holder.view.setLayoutParams(params);
                    holder.rect = rectF;
                    AppLog.verboseFormat("PrVideoDelegate", "resetPlayViwLayoutParams, location = %s, leftMargin = %s, topMargin = %s", new Object[]{location, params.leftMargin, params.topMargin});
                }
            }

            if (this.playContainer != null) {
                this.playContainer.invalidate();
            }

        }
    }

    /**
     * Empty seats (id 0 or less) and other users get a freshly inflated item. Only the local
     * user's seat reuses selfHolder, whose surface is the render agent's GL surface.
     */
    private PlayViewHolder createPlayHolder(long userId) {
        if (userId > 0L && GlobalUser.getUserId() == userId) {
            return this.selfHolder;
        } else {
            View view = LayoutInflater.from(this.getHostContext()).inflate(ResourceIds.layout.party_play_item, (ViewGroup) null, false);
            return new PlayViewHolder(view, false, this.getPartyBackgroundColor());
        }
    }

    /**
     * The self surface starts paused, showing the default party color, until the render agent
     * reports a preview size. A host message is then sent.
     */
    private void showPlayContainer() {
        this.playContainer.setVisibility(View.VISIBLE);
        if (this.selfHolder != null) {
            this.selfHolder.pauseSurface();
        }

        this.sendMessage(this.createMessage(204101));
    }

    /**
     * Order matters: the self holder must exist before initRenderAgent passes its GL surface to
     * PrRenderAgent.
     */
    private void setupViews(View view) {
        this.bindContainer(view);
        this.createSelfHolder();
        this.initRenderAgent();
    }

    /**
     * The self layout's play surface is used twice: as a GLSurfaceView for the render agent and as
     * a SurfaceView inside the holder.
     */
    private void createSelfHolder() {
        View selfView = LayoutInflater.from(this.getHostContext()).inflate(ResourceIds.layout.party_self_play_item, (ViewGroup) null, false);
        this.selfHolder = new PlayViewHolder(selfView, true, this.getPartyBackgroundColor());
        this.selfSurface = (GLSurfaceView) selfView.findViewById(ResourceIds.id.party_play_surface);
        this.bgColor = this.getPartyBackgroundColor();
        this.selfHolder.setCoverColor(this.bgColor);
    }

    /**
     * The container is a contentWidth square centered horizontally (-1 is
     * RelativeLayout.TRUE). Its top margin depends on whether the room is a live mic room.
     */
    private void bindContainer(View dView) {
        this.playContainer = (ViewGroup) dView.findViewById(ResourceIds.id.party_video_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.playContainer.getLayoutParams();
        params.height = this.contentWidth;
        params.width = this.contentWidth;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        if (LiveRoomInOneStaticCache.isMicTypeLive()) {
            params.topMargin = LiveRoomInOneStaticCache.getRoomTopOffset() + DisplayUtils.dpToPx(this.getHostContext(), 10.0F) + DisplayUtils.getStatusBarHeight(this.getHostContext());
        } else {
            params.topMargin = (int) this.getHostActivity().getResources().getDimension(ResourceIds.dimen.party_video_top_margin) + DisplayUtils.getStatusBarHeight(this.getHostContext());
        }

        this.bgColor = this.getPartyBackgroundColor();
        this.playContainer.setBackgroundColor(this.bgColor);
    }

    /**
     * Creates the render agent in audio mode on the self surface. Its listener covers three cases.
     * Camera result 2 shows a dialog that closes the activity. A positive preview size reveals the
     * self surface and, in video mode, rebroadcasts seats after 500 ms so the now-visible video
     * status is posted. Start reapplies the encoder size.
     */
    private void initRenderAgent() {
        this.renderMode = 0;
        this.renderAgent = new PrRenderAgent(this.getHostContext(), this.selfSurface, this.renderMode);
        this.renderAgent.setRenderListener(new PrRenderAgent.RenderListener() {
            @Override
            public void onCameraOpen(int result, int errorCode, int errorMsg) {
                if (result == 2) {
                    PrVideoDelegate.this.showExitDialog();
                }

            }

            @Override
            public void onSizeChanged(int width, int height) {
                AppLog.verboseFormat("PrVideoDelegate", "onPreview, width = %s, height = %s", new Object[]{width, height});
                if (width > 0 && height > 0 && PrVideoDelegate.this.selfHolder != null) {
                    PrVideoDelegate.this.selfHolder.resumeSurface();
                    if (PrVideoDelegate.this.isVideoRenderMode()) {
                        PrVideoDelegate.this.selfHolder.surface.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PrVideoDelegate.this.broadcastLocationEntity();
                            }
                        }, 500L);
                    }
                }

            }

            @Override
            public void onStart() {
                PrVideoDelegate.this.applyVideoEncodeSize();
            }
        });
    }

    /**
     * Only the confirm path acts, by finishing the host activity. Cancel does nothing.
     */
    public void showExitDialog() {
        String msg = this.getHostContext().getString(ResourceIds.string.party_camera_open_failed);
        DialogHelper.showDialog(this.getHostActivity(), msg, "确定", null, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                PrVideoDelegate.this.getHostActivity().finish();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });
    }

    /**
     * Prefixes each debug line with the current thread's name.
     */
    private void logInfo(String log) {
        AppLog.debug("PrVideoDelegate", Thread.currentThread().getName() + ":" + log);
    }

    /**
     * Wires the SDK before init. The audio hook passes each recorded buffer through the pusher and
     * returns null when there is none, video prep is enabled, and this delegate becomes the
     * callback. The init parameters combine app identity, room and user ids, the token's channel,
     * key and expiry, and a mic type chosen from the room flags. Results come back through
     * onInitSuccess or onInitError.
     */
    private void initMicSdk(MicTokenEntity token) {
        this.streamPusher = (FAThridStreamPusherManager) this.getPusherManager(1);
        this.micController = LiveMicController.getInstance();
        this.micController.setAudioPrep(true, new LiveMicApi.AudioPrepCallback() {
            @Override
            public byte[] onRecordAudioData(byte[] audio, int bitsPerSample, int sampleRate) {
                return PrVideoDelegate.this.streamPusher != null ? PrVideoDelegate.this.streamPusher.writeZegoRecordData(audio, audio.length, bitsPerSample, sampleRate) : null;
            }
        });
        this.micController.setVideoPrep(true);
        this.micController.setMicCallback(this);
        this.mixId = "FX_" + LiveRoomInOneStaticCache.getRoomId();
        SdkInitParam param = new SdkInitParam();
        param.std_plat = AppFacade.getLiveSourceId();
        param.std_imei = AppFacade.getMidText();
        param.std_kid = GlobalUser.getKugouId();
        param.std_rid = LiveRoomInOneStaticCache.getRoomId();
        param.android_id = AppFacade.getAndroidId();
        param.channel = AppFacade.getChannelId();
        param.version = AppFacade.getVersionCode();
        param.appid = AppFacade.getAppId();
        param.channelId = token.channelId;
        param.role = this.role;
        param.videoAppId = MicLocationJsonBuilder.MIC_JSON_VERSION;
        param.accessToken = token.accessKey;
        param.et = token.expireTime;
        param.layout = 1;
        // Video-only takes precedence, then live, split by whether the room is a sub room;
        // anything else gets the remaining type.
        param.micType = LiveRoomInOneStaticCache.isMicTypeVideoOnly() ? 31 : (LiveRoomInOneStaticCache.isMicTypeLive() ? (LiveRoomInOneStaticCache.isMicTypeSub() ? 33 : 32) : 14);
        param.codec = 1;
        param.multiple_16 = true;
        param.useSdkChangeCheck = false;
        param.enableMixStreamHeart = false;
        param.useSEI = true;
        param.mixRetryCount = 3;
        // This assignment overrides the earlier useSEI = true, so the config flag decides.
        param.useSEI = FAConstant.isMobileLiveUseSei();
        param.enableSmallStream = FAConstant.isMicEnableSmallStream();
        param.isOpenNetworkJitter = FAConstant.isMicOpenNetworkJitter();
        if (FAConstant.isPartyRoomVoipEnabled()) {
            param.speakerMode = true;
        }

        AppLog.debug("PrVideoDelegate", "init sdk role:" + this.role);
        this.micController.init(DorvatiaRouter.getApplication(), param, new PreRequestCallback(this.partyRoomDelegate));
        if (this.streamPusher != null) {
            this.streamPusher.setRecordByZego(44100, 2, FAConstant.getMobileLivePkEarback());
        }

    }

    /**
     * A token timeout or token error evicts the cached token and, while the user is on mic,
     * requests a new one. The post-increment test passes when the count was 0 or 1, so the first
     * two token failures retry and the third does not. Rendering resumes either way, and every
     * failure is reported as stage 1.
     */
    @Override
    public void onInitError(int micApiType, int sdkError, int errorCode) {
        this.logInfo(String.format(Locale.CHINA, "Init error, Error(%d), Code(%d)", sdkError, errorCode));
        this.renderAgent.resume();
        PartyLogger.log("PrVideoDelegate", String.format(Locale.CHINA, "Init error, Error(%d), Code(%d)", sdkError, errorCode));
        if (sdkError == MicStatus.InitError.initConfig_AppTokenTimeout || sdkError == MicStatus.InitError.initConfig_AppTokenError) {
            MicTokenCache.getInstance().removeToken(LiveRoomInOneStaticCache.getRoomId());
            if (this.initRetryCount++ <= 1 && PartyRoomHelper2.isOnMic()) {
                this.requestMicToken();
            }
        }

        this.initFailed = true;
        this.reportMicSdkStatus(LiveMicController.getSidForSdkType(micApiType), 1, sdkError, errorCode);
    }

    /**
     * Clears failure state, sizes the encoder for video, routes rendered frames into the SDK,
     * starts rendering (drawing the user logo in audio mode) and joins the channel. The mute state
     * is applied only at the end, because muteLocalUser does nothing before sdkInitialized is set.
     */
    @Override
    public void onInitSuccess(int micApiType) {
        AppLog.debug("PrVideoDelegate", "InitSuccess.");
        PartyLogger.log("PrVideoDelegate", "InitSuccess");
        this.sdkInitialized = true;
        this.initFailed = false;
        this.isPusherOk = false;
        this.isMixerOk = false;
        this.mixErrorCount = 0;
        this.initRetryCount = 0;
        if (this.renderAgent != null) {
            if (this.micController != null) {
                this.applyVideoEncodeSize();
            }

            AppLog.debug("PrVideoDelegate", "curWidth:" + this.curWidth + " curHeight:" + this.curHeight);
            this.renderAgent.setVideoDataListener(new VideoDataCallback() {
                @Override
                public void out(float[] matrix, int textureID) {
                    // Each GL texture frame is wrapped with its transform matrix, the render
                    // agent's current size, a timestamp and the calling thread's EGL context, then
                    // handed to the SDK. Frames are dropped while micController is null.
                    if (PrVideoDelegate.this.micController != null) {
                        VideoData videoData = new VideoData();
                        videoData.transform = matrix;
                        videoData.dataType = 1;
                        videoData.textureID = textureID;
                        videoData.timeStamp = SystemClock.elapsedRealtime();
                        videoData.width = PrVideoDelegate.this.renderAgent.width;
                        videoData.height = PrVideoDelegate.this.renderAgent.height;
                        videoData.eglContext = EGL14.eglGetCurrentContext();
                        PrVideoDelegate.this.micController.sendVideoFrame(videoData);
                    }
                }
            });
            if (this.renderMode == 0) {
                this.renderAgent.loadUserLogo();
            }

            this.renderAgent.start();
            if (this.micController != null) {
                this.micController.joinChannel(this.role);
                PartyLogger.log("PrVideoDelegate", "joinChannel");
            }

            this.showMuteTipIfNeeded();
        }

    }

    /**
     * Video mode only. When the SDK encoder is wider than the current render width, the render
     * image grows to the encoder size. A narrower encoder size is never applied. Example: an
     * encoder of 720×1280 with a render width of 540 resizes the image to 720×1280.
     */
    private void applyVideoEncodeSize() {
        if (this.micController != null) {
            if (this.renderAgent != null) {
                if (this.renderMode != 1) {
                    return;
                }

                VideoEncodeConfig videoEncodeConfig = this.micController.getVideoEncodeConfig();
                if (videoEncodeConfig != null && videoEncodeConfig.width > this.renderAgent.width) {
                    this.curWidth = videoEncodeConfig.width;
                    this.curHeight = videoEncodeConfig.height;
                    this.renderAgent.updateImageSize(this.curWidth, this.curHeight);
                }

            }
        }
    }

    /**
     * Sends the seat's mute flag to the SDK after init and shows a toast when the seat is muted.
     */
    private void showMuteTipIfNeeded() {
        if (this.selfHolder != null) {
            if (this.selfHolder.getLocation() != null) {
                LocationListBean selfBean = this.selfHolder.getLocation();
                this.muteLocalUser(selfBean.isMute());
                if (selfBean.isMute()) {
                    FxToast.show(this.getHostContext(), "当前闭麦，可点击画面图标或右侧列表开麦", 1);
                }
            }
        }
    }

    /**
     * Marks the rate report as coming after an SDK change and restarts the mix error count.
     */
    @Override
    public void onSdkChanged(int state) {
        this.uiType = 2;
        this.mixErrorCount = 0;
        this.logInfo("Sdk changed.");
    }

    /**
     * A disconnect shows a toast and releases the SDK and flags, without clearing the maps or
     * removing views. A connect failure asks the user to go back on mic or leave. Other states are
     * only logged.
     */
    @Override
    public void onConnectionStateChanged(int micApiType, int state, int errorCode) {
        this.logInfo(String.format("onConnectionStateChanged, micApiType = %s, error = %s, code = %s", micApiType, state, errorCode));
        PartyLogger.log("PrVideoDelegate", String.format("onConnectionStateChanged, micApiType = %s, error = %s, code = %s", micApiType, state, errorCode));
        if (state == MicStatus.ConnectionState.State_DisConnect) {
            FxToast.show(this.getHostActivity(), "连接中断", 1);
            this.stopAndReset();
        } else if (state == MicStatus.ConnectionState.State_ConnectFail) {
            this.showForceOfflineDialog(state, errorCode);
        }

    }

    private void stopAndReset() {
        this.releaseMicRecorder();
        this.resetStatus();
    }

    /**
     * Rejoining fully stops the party, refreshes gifts and calls tryJoinParty after one second.
     * Both delayed tasks are posted to playContainer with the same delay, so the view removal
     * posted by stopParty runs first. Leaving sets the audience role and finishes the activity.
     */
    private void showForceOfflineDialog(int state, int errorCode) {
        AlertDialogHelper.showAlertDialog(this.getHostContext(), "强制下麦提醒", "你的账号在其他设备登录，已被强制下麦，请检查账号安全，及时修改密码。", "重新上麦", "退出房间", false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                PartyLogger.log("PrVideoDelegate", "KickOut stopParty");
                dialog.dismiss();
                PrVideoDelegate.this.stopParty();
                FxEventBus.getInstance().post(new PrGiftRefreshEvent());
                if (PrVideoDelegate.this.playContainer != null) {
                    PrVideoDelegate.this.playContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PrVideoDelegate.this.tryJoinParty();
                        }
                    }, 1000L);
                }

            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                PartyRoomHelper2.setMicRole(MicRoleEnum.MIC_AUDIENCE.value());
                PrVideoDelegate.this.getHostActivity().finish();
            }
        });
    }

    /**
     * Reported as stage 2. The channel is kept for the later join-rate report.
     */
    @Override
    public void onJoinChannelError(int micApiType, String channel, int error, int errorCode) {
        this.logInfo(String.format(Locale.CHINA, "Join channel error, Error(%d), Code(%d)", error, errorCode));
        this.reportMicSdkStatus(LiveMicController.getSidForSdkType(micApiType), 2, error, errorCode);
        this.sChannel = channel;
        PartyLogger.log("PrVideoDelegate", String.format(Locale.CHINA, "Join channel error, Error(%d), Code(%d)", error, errorCode));
    }

    /**
     * Publishing starts only once the channel is joined. The push result comes back through
     * onLocalPushSuccess or onLocalPushFailed.
     */
    @Override
    public void onJoinChannelSuccess(int micApiType, String channel) {
        this.sChannel = channel;
        if (this.micController != null) {
            this.micController.startPublishing();
        }

        this.logInfo("Join channel success, channelId: " + channel);
        PartyLogger.log("PrVideoDelegate", "Join channel success, channelId: " + channel);
    }

    /**
     * If every added user already resolves to a holder, play starts at once. Otherwise the seat
     * list is fetched again and applied with onLocationUpdate before playing. If the fetch fails,
     * or returns a nonzero ret, these streams are not played.
     */
    @Override
    public void onUserAdded(int micApiType, final MicStreamInfo[] streamInfos) {
        boolean userAllInitialized = this.allUsersKnown(streamInfos);
        if (userAllInitialized) {
            AppLog.verboseFormat("PrVideoDelegate", "User added, complete = %s", new Object[]{userAllInitialized});
            this.playNewStreams(streamInfos);
        } else {
            PartyProtocolFactory.getProtocol().requestMicLocation(LiveRoomStateHelper.getRealRoomId(), new ResponseCallback<PhpRetEntity<MicLocationInfoEntity>>() {
                @Override
                public void onSuccess(NetResponse<PhpRetEntity<MicLocationInfoEntity>> response) {
                    if (!PrVideoDelegate.this.isActivityUnavailable() && response != null && response.body != null && response.body.ret == 0) {
                        AppLog.debug("PrVideoDelegate", "User added, getMicLocation success");
                        MicLocationInfoEntity locationInfo = response.body.data;
                        PrVideoDelegate.this.onLocationUpdate(locationInfo);
                        PrVideoDelegate.this.playNewStreams(streamInfos);
                    }
                }

                @Override
                public void onFailure(NetResponse<PhpRetEntity<MicLocationInfoEntity>> response) {
                    AppLog.debug("PrVideoDelegate", "User added, getMicLocation fail");
                }
            });
        }

    }

    /**
     * Repaints the background on a kick event, but only when the room allows background refresh.
     */
    public void onEventMainThread(PrKickEvent event) {
        if (!this.isActivityUnavailable()) {
            if (LiveRoomInOneStaticCache.isBgRefreshOn() && this.playContainer != null) {
                this.refreshBackgroundColor();
            }

        }
    }

    /**
     * Repaints the container and every holder's cover only when the resolved color differs from
     * the current one.
     */
    private void refreshBackgroundColor() {
        int old = this.bgColor;
        this.bgColor = this.getPartyBackgroundColor();
        if (old != this.bgColor) {
            if (this.playContainer != null) {
                this.playContainer.setBackgroundColor(this.bgColor);
            }

            if (this.locationHolders != null && this.locationHolders.size() > 0) {
                Iterator iterator = this.locationHolders.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<Integer, PlayViewHolder> entry = (Map.Entry) iterator.next();
                    PlayViewHolder holder = entry.getValue();
                    if (holder != null) {
                        holder.setCoverColor(this.bgColor);
                    }
                }
            }

        }
    }

    /**
     * Parses the room's color string. An empty or unparsable value falls back to the default party
     * color; Color.parseColor throws for bad input, and the catch handles it.
     */
    private int getPartyBackgroundColor() {
        int bgColor2;
        if (!TextUtils.isEmpty(LiveRoomInOneStaticCache.getBgColorString())) {
            String color = LiveRoomInOneStaticCache.getBgColorString();

            try {
                bgColor2 = Color.parseColor(color);
            } catch (Exception exception) {
                bgColor2 = this.getHostResources().getColor(ResourceIds.color.party_default_bg);
            }
        } else {
            bgColor2 = this.getHostResources().getColor(ResourceIds.color.party_default_bg);
        }

        return bgColor2;
    }

    /**
     * Returns true for a null or empty array, and null entries are ignored. A user counts as known
     * once userIdToLocation maps them to a seat that has a holder.
     */
    private boolean allUsersKnown(MicStreamInfo[] streamInfo) {
        if (streamInfo != null) {
            for (MicStreamInfo info : streamInfo) {
                if (info != null && this.getHolderByUserId(info.userID) == null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Plays each added stream on the holder of the user's seat and records the user's seat and
     * stream. A stream whose user has no seat in micLocationInfo is skipped; later streams in the
     * same array are still played and the mix update is still sent.
     */
    private void playNewStreams(MicStreamInfo[] streamInfo) {
        if (this.micController != null) {
            if (streamInfo != null) {
                List<MixUserInfo> mixUsers = new ArrayList();

                for (MicStreamInfo info : streamInfo) {
                    if (info != null) {
                        String userId = info.userID;
                        this.logInfo("start PlayStream info id：" + userId);
                        int location = this.findLocationOfUser(userId);
                        // findLocationOfUser returns 0 when the user is not found, and any seat
                        // number below 1 is treated as no seat.
                        if (location <= 0) {
                            continue;
                        }

                        PlayViewHolder holder = this.locationHolders.get(location);
                        if (holder != null) {
                            holder.showHolder();
                            this.micController.startPlayStream(holder.surface, info);
                            RectF rectF = this.getLocationRect(location);
                            if (rectF != null) {
                                mixUsers.add(new MixUserInfo(info, rectF.left, rectF.top, rectF.right, rectF.bottom));
                            }

                            this.userIdToLocation.put(userId, location);
                            this.streamInfos.put(userId, info);
                        } else {
                            this.logInfo("viewHolder not found：" + info.userID);
                        }
                    }
                }

                // The mix update sent here carries only the users played in this call.
                if (this.isVideoPartyMode()) {
                    MixUserInfo[] userInfos = new MixUserInfo[mixUsers.size()];
                    mixUsers.toArray(userInfos);
                    this.micController.updateMixUser(userInfos, this.mixId);
                }

            }
        }
    }

    /**
     * Mic type 1 selects video party mode. In that mode mix success decides the reports; otherwise
     * push success does.
     */
    private boolean isVideoPartyMode() {
        return PartyRoomHelper2.getMicType() == 1;
    }

    /**
     * Scans micLocationInfo for a seat whose id, as a decimal string, equals userId. It returns 0
     * when there is no match or no list, and seats with an id of 0 or less never match. Example:
     * "1005" matches a seat whose user id is 1005.
     */
    private int findLocationOfUser(String userId) {
        if (this.micLocationInfo != null && this.micLocationInfo.getLocationList() != null) {
            Iterator iterator = this.micLocationInfo.getLocationList().iterator();

            LocationListBean listBean;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return 0;
                    }

                    listBean = (LocationListBean) iterator.next();
                } while (listBean == null);
            } while (listBean.getUserId() <= 0L || !TextUtils.equals(String.valueOf(listBean.getUserId()), userId));

            return listBean.getLocation();
        } else {
            return 0;
        }
    }

    /**
     * Resolves through the remembered seat, not the current list. An empty id, an unknown user or
     * a seat below 1 gives null.
     */
    private PlayViewHolder getHolderByUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Integer location = this.userIdToLocation.get(userId);
            if (location != null && location > 0) {
                return this.locationHolders.get(location);
            }
        }

        return null;
    }

    /**
     * Replaces the seat list and rebinds the holders. Views are not rebuilt here, so a changed
     * seat count leaves the existing views in place.
     */
    private void onLocationUpdate(MicLocationInfoEntity micLocationInfo) {
        if (micLocationInfo != null) {
            this.micLocationInfo = micLocationInfo;
            this.rebindPlayViewInfo(micLocationInfo);
            this.shouldPostStarState = this.isLowestSeatSelf();
        }
    }

    /**
     * Binds each holder to its seat bean, which also publishes the seat's video status, and
     * remembers every listed user's seat. Seats sharing one id string, such as empty seats with
     * the same id, overwrite each other, so the last one in the list wins.
     */
    private void rebindPlayViewInfo(MicLocationInfoEntity micLocationInfo) {
        AppLog.debug("PrVideoDelegate", "reBindPlayViewInfo");
        if (micLocationInfo != null && micLocationInfo.getLocationList() != null) {
            Iterator iterator = micLocationInfo.getLocationList().iterator();

            while (iterator.hasNext()) {
                LocationListBean listBean = (LocationListBean) iterator.next();
                if (listBean != null) {
                    int location = listBean.getLocation();
                    PlayViewHolder holder = this.locationHolders.get(location);
                    if (holder != null) {
                        holder.bindLocation(listBean);
                    }

                    this.userIdToLocation.put(String.valueOf(listBean.getUserId()), listBean.getLocation());
                }
            }

        }
    }

    /**
     * Finds the occupied seat (kugou id above 0) with the lowest seat number and checks whether it
     * belongs to the local user. No list, or no occupied seat, gives true. Example: seats 3 (self)
     * and 5 occupied gives true; seats 1 (someone else) and 3 (self) gives false.
     */
    private boolean isLowestSeatSelf() {
        LocationListBean lowest = null;
        if (this.micLocationInfo != null && this.micLocationInfo.getLocationList() != null) {
            Iterator iterator = this.micLocationInfo.getLocationList().iterator();

            while (true) {
                LocationListBean location;
                do {
                    if (!iterator.hasNext()) {
                        if (lowest != null && lowest.getKugouId() != GlobalUser.getKugouId()) {
                            return false;
                        }

                        return true;
                    }

                    location = (LocationListBean) iterator.next();
                } while (location == null);

                if (location.getKugouId() > 0L && (lowest == null || lowest.getLocation() > location.getLocation())) {
                    lowest = location;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * For each removed stream, drops the user's video mark. If the user has a holder, it is
     * hidden, play stops, the holder is unbound and the user's seat and stream are forgotten. In
     * video party mode, deleteStream is sent with the mix entries collected so far. Users without
     * a holder are only unmarked.
     */
    @Override
    public void onUserDeleted(int micApiType, MicStreamInfo[] streamInfo) {
        this.logInfo("User deleted.");
        if (this.micController != null) {
            if (streamInfo != null) {
                List<MixUserInfo> mixUserInfo = new ArrayList();

                for (MicStreamInfo info : streamInfo) {
                    if (info != null) {
                        String userId = info.userID;
                        this.logInfo("stop PlayStream info id：" + userId);
                        if (!TextUtils.isEmpty(userId)) {
                            this.videoUserIds.remove(userId);
                        }

                        PlayViewHolder holder = this.getHolderByUserId(userId);
                        if (holder != null) {
                            holder.hideHolder();
                            this.micController.stopPlayStream(info);
                            RectF rectF = this.getLocationRect(holder.getLocationId());
                            if (rectF != null) {
                                mixUserInfo.add(new MixUserInfo(info, rectF.left, rectF.top, rectF.right, rectF.bottom));
                            }

                            holder.bindLocation((LocationListBean) null);
                            this.userIdToLocation.remove(info.userID);
                            this.streamInfos.remove(info.userID);
                        }

                        if (this.isVideoPartyMode()) {
                            MixUserInfo[] userInfos = new MixUserInfo[mixUserInfo.size()];
                            mixUserInfo.toArray(userInfos);
                            this.micController.deleteStream(userInfos, this.mixId);
                        }
                    }
                }

            }
        }
    }

    /**
     * Marks the stream as pushed, publishes its id and starts SDK reporting. In video party mode
     * outside a sub room, it starts the mix with the local seat's rect and stores the local
     * stream. It then sets pusher success, posts a seat change with 1 and, outside video party
     * mode, sends the success sample.
     */
    @Override
    public void onLocalPushSuccess(int micApiType, MicStreamInfo localStreamInfo) {
        this.logInfo("Local stream push success.");
        PartyLogger.log("PrVideoDelegate", "Local stream push success.");
        PartyRoomHelper2.setStreamPushed(true);
        if (localStreamInfo != null) {
            LiveRoomInOneStaticCache.setLocalStreamId(localStreamInfo.streamID);
        }

        if (this.micController != null) {
            this.micController.startReport();
            if (this.isVideoPartyMode() && !LiveRoomInOneStaticCache.isMicTypeSub()) {
                String userId = String.valueOf(GlobalUser.getUserId());
                PlayViewHolder holder = this.getHolderByUserId(userId);
                if (holder != null) {
                    RectF rectF = this.getLocationRect(holder.getLocationId());
                    if (rectF != null) {
                        MixUserInfo localUser = new MixUserInfo(localStreamInfo, rectF.left, rectF.top, rectF.right, rectF.bottom);
                        this.micController.startMixStream(localUser, this.mixId);
                        this.streamInfos.put(userId, localStreamInfo);
                    }
                }
            }
        }

        this.isPusherOk = true;
        FxEventBus.getInstance().post(new PrSeatChangeEvent(1));
        if (!this.isVideoPartyMode()) {
            this.reportMicSdkSuccess(LiveMicController.getSidForSdkType(micApiType));
        }

    }

    /**
     * Reported as stage 3. The pushed flag and published stream id are cleared, and a seat change
     * with 0 is posted.
     */
    @Override
    public void onLocalPushFailed(int micApiType, int error, int errorCode, MicStreamInfo localStreamInfo) {
        this.logInfo(String.format(Locale.CHINA, "Local stream push failed, Error(%d), Code(%d)", error, errorCode));
        PartyLogger.log("PrVideoDelegate", String.format(Locale.CHINA, "Local stream push failed, Error(%d), Code(%d)", error, errorCode));
        this.reportMicSdkStatus(LiveMicController.getSidForSdkType(micApiType), 3, error, errorCode);
        this.isPusherOk = false;
        FxEventBus.getInstance().post(new PrSeatChangeEvent(0));
        PartyRoomHelper2.setStreamPushed(false);
        LiveRoomInOneStaticCache.setLocalStreamId(null);
    }

    /**
     * Ignores levels below 7, a null stream, and any level while locally muted. Otherwise it
     * stores the volume on the local user's seat, sends the state message and throttled report if
     * this client holds the lowest seat, and rebroadcasts. The broadcast then zeroes all volumes
     * again.
     */
    @Override
    public void onLocalSoundLevelUpdate(int micApiType, MicStreamInfo streamInfo, float volume) {
        if (!this.isActivityUnavailable()) {
            if (streamInfo == null) {
                return;
            }

            if (volume < 7.0F) {
                return;
            }

            PartyLogger.log("PrVideoDelegate", String.format("onLocalSoundLevelUpdate, isMuted = %s", this.localMuted));
            if (this.localMuted) {
                return;
            }

            Sentry.instance().record("player", "PrVideoDelegate", "userid:" + streamInfo.userID + " vloume:" + volume);
            LocationListBean micInfo = this.findHostLocation(this.micLocationInfo);
            if (micInfo != null) {
                micInfo.setmVolume(volume);
            }

            if (this.shouldPostStarState) {
                this.postStarStateMessage();
                this.throttledPostStarMessage();
            }

            this.broadcastLocationEntity();
        }

    }

    @Override
    public void onPlaySuccess(int micApiType, MicStreamInfo localStreamInfo) {
        if (localStreamInfo != null) {
            this.logInfo(String.format(Locale.CHINA, "Stream(%s) play success", localStreamInfo.streamID));
        }
    }

    /**
     * Shows the default party color on the failed user's surface and unmarks their video, so later
     * broadcasts report that seat's video as off.
     */
    @Override
    public void onPlayFailed(int micApiType, MicStreamInfo localStreamInfo, int error, int errorCode) {
        if (localStreamInfo != null) {
            this.logInfo(String.format(Locale.CHINA, "Stream(%s) play failed, Error(%d), Code(%d)", localStreamInfo.streamID, error, errorCode));
            PartyLogger.log("PrVideoDelegate", String.format(Locale.CHINA, "Stream(%s) play failed, Error(%d), Code(%d)", localStreamInfo.streamID, error, errorCode));
            PlayViewHolder holder = this.getHolderByUserId(localStreamInfo.userID);
            if (holder != null) {
                holder.pauseSurface();
            }

            if (!TextUtils.isEmpty(localStreamInfo.userID)) {
                this.videoUserIds.remove(localStreamInfo.userID);
            }
        }

    }

    @Override
    public void onFirstFrameRendered(int micApiType, MicStreamInfo remoteStreamInfo, int width, int height) {
        if (remoteStreamInfo != null) {
            this.logInfo(String.format(Locale.CHINA, "Stream(%s) first frame rendered, width(%d), height(%d)", remoteStreamInfo.streamID, width, height));
        }
    }

    /**
     * A positive size marks the user as sending video and reveals their surface two seconds later.
     */
    @Override
    public void onPlayVideoSize(int micApiType, MicStreamInfo remoteStreamInfo, int width, int height) {
        if (width > 0 && height > 0) {
            if (remoteStreamInfo != null) {
                this.logInfo(String.format(Locale.CHINA, "Stream(%s) play size(%d, %d)", remoteStreamInfo.streamID, width, height));
                this.resumeAfterDelay(this.getHolderByUserId(remoteStreamInfo.userID));
                if (!TextUtils.isEmpty(remoteStreamInfo.userID)) {
                    this.videoUserIds.add(remoteStreamInfo.userID);
                }
            }
        }
    }

    @Override
    public void onPlayQualityUpdate(int micApiType, MicStreamInfo streamInfo, PlayStreamQuality streamQuality) {
        AppLog.debug("PrVideoDelegate", "onPlayQualityUpdate:" + streamQuality.audioBreakRate + "," + streamQuality.videoBreakRate);
    }

    /**
     * holder is null when the user has no remembered seat. The null check runs only when the task
     * fires, two seconds after posting.
     */
    private void resumeAfterDelay(final PlayViewHolder holder) {
        this.playContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (holder != null) {
                    holder.resumeSurface();
                }

            }
        }, 2000L);
    }

    /**
     * Both arrays must have the same length, or the update is ignored. Levels above 7 are stored
     * on the matching user's seat. If any level was stored, seats are rebroadcast, and the
     * lowest-seat owner also sends the state message and throttled report. Example: levels [3.0,
     * 12.5] update only the second user.
     */
    @Override
    public void onPlaySoundLevelUpdate(int micApiType, MicStreamInfo[] streamInfo, float[] volume) {
        int count = streamInfo.length;
        if (count == volume.length) {
            boolean postStarStateMsg = false;

            for (int i = 0; i < count; ++i) {
                if (volume[i] > 7.0F) {
                    PartyLogger.log("PrVideoDelegate", String.format(Locale.CHINA, "Stream(%s) floats(%s)", JsonUtils.toJson(streamInfo), Arrays.toString(volume)));
                    if (!(volume[i] < 7.0F)) {
                        String userId = streamInfo[i].userID;
                        if (!TextUtils.isEmpty(userId) && this.userIdToLocation.containsKey(userId)) {
                            Integer location = this.userIdToLocation.get(userId);
                            if (location != null && location > 0) {
                                PlayViewHolder holder = this.locationHolders.get(location);
                                if (holder != null && holder.getLocation() != null) {
                                    holder.getLocation().setmVolume(volume[i]);
                                    postStarStateMsg = true;
                                }
                            }
                        }
                    }
                }
            }

            if (this.shouldPostStarState && postStarStateMsg) {
                this.postStarStateMessage();
                this.throttledPostStarMessage();
            }

            if (postStarStateMsg) {
                this.broadcastLocationEntity();
            }

        }
    }

    /**
     * Only the third and later consecutive errors are reported as stage 4. Errors one and two are
     * just logged, and a mix success starts the count again.
     */
    @Override
    public void onMixStreamError(int micApiType, String micUrl, int error, int errorCode) {
        this.logInfo(String.format(Locale.CHINA, "Mix stream error, Url(%s), Error(%d), Code(%d)", micUrl, error, errorCode));
        ++this.mixErrorCount;
        if (this.mixErrorCount >= 3) {
            this.reportMicSdkStatus(LiveMicController.getSidForSdkType(micApiType), 4, error, errorCode);
        }

        AppLog.debug("PostLocaionSync", "onMixStreamError");
        PartyLogger.log("PrVideoDelegate", String.format(Locale.CHINA, "Mix stream error, Url(%s), Error(%d), Code(%d)", micUrl, error, errorCode));
    }

    /**
     * Sets the mixer flag the rate report reads and, in video party mode, sends the success
     * sample.
     */
    @Override
    public void onMixStreamSuccess(int micApiType, String micUrl) {
        this.logInfo(String.format(Locale.CHINA, "Mix stream success, url(%s)", micUrl));
        PartyLogger.log("PrVideoDelegate", String.format(Locale.CHINA, "Mix stream success, url(%s)", micUrl));
        this.mixErrorCount = 0;
        this.isMixerOk = true;
        if (this.isVideoPartyMode()) {
            this.reportMicSdkSuccess(LiveMicController.getSidForSdkType(micApiType));
        }

    }

    @Override
    public void onMediaInfo(int apiType, MicStreamInfo streamInfo, byte[] info, long length) {
        super.onMediaInfo(apiType, streamInfo, info, length);
        AppLog.debug("PrVideoDelegate", "onMediaInfo");
    }

    /**
     * Does nothing before init finishes, while playback is silenced, or when the state is
     * unchanged. Otherwise it updates the SDK, the pusher's music routing and localMuted, in that
     * order.
     */
    private void muteLocalUser(boolean enable) {
        if (!this.sdkInitialized) {
            PartyLogger.log("PrVideoDelegate", "muteLocalUser fail, init not success");
        } else {
            AppLog.verboseFormat("PrVideoDelegate", "muteLocalUser, enable = %s", new Object[]{enable});
            if (this.silenced) {
                PartyLogger.log("PrVideoDelegate", "muteLocalUser mIsSilent");
            } else {
                if (this.micController != null) {
                    if (this.localMuted == enable) {
                        PartyLogger.log("PrVideoDelegate", String.format("muteLocalUser mIsMuted = %s", this.localMuted));
                        return;
                    }

                    this.micController.muteLocalUser(enable);
                    this.applyMusicInside(enable);
                    this.localMuted = enable;
                }

            }
        }
    }

    /**
     * With the VoIP flag on, the pusher always gets true regardless of mute. Otherwise it mirrors
     * the mute flag.
     */
    private void applyMusicInside(boolean bInside) {
        if (this.streamPusher != null) {
            if (FAConstant.isPartyRoomVoipEnabled()) {
                this.streamPusher.writeMusicInside(true);
            } else {
                PartyLogger.log("PrVideoDelegate", String.format("writeMusicInside bInside = %s", bInside));
                this.streamPusher.writeMusicInside(bInside);
            }

        }
    }

    /**
     * Sends the seat state over the SDK media channel as a JSON object with type 29 in video-only
     * rooms and 24 otherwise, and the seat JSON as data. Any exception while building or sending
     * is printed and swallowed.
     */
    private void postStarStateMessage() {
        if (this.micController != null) {
            try {
                JSONObject root = new JSONObject();
                root.put("type", LiveRoomInOneStaticCache.isMicTypeVideoOnly() ? 29 : 24);
                JSONObject dataObj = new JSONObject();
                dataObj.put("os", 3);
                JSONObject dataBuilder = MicLocationJsonBuilder.buildMicLocationJson(this.micLocationInfo);
                root.put("data", dataBuilder);
                if (dataBuilder != null) {
                    PartyLogger.log("PrVideoDelegate", String.format("postStarStateMessage, msg(%s)", dataBuilder.toString()));
                }

                // Packet: 4-byte big-endian length (payload + marker), a 0x3D marker byte, then the JSON bytes.
                byte[] arr = root.toString().getBytes(Charset.forName("UTF-8"));
                // Example: a 100-byte JSON payload gives length 101, header bytes 0, 0, 0, 101,
                // then the marker, for 105 bytes in total.
                int length = arr.length + 1;
                byte[] msg = new byte[length + 4];
                msg[0] = (byte) (length >> 24 & 255);
                msg[1] = (byte) (length >> 16 & 255);
                msg[2] = (byte) (length >> 8 & 255);
                msg[3] = (byte) (length & 255);
                msg[4] = 61;
                System.arraycopy(arr, 0, msg, 5, arr.length);
                this.micController.sendMediaMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Switching mode restarts the whole SDK session: release, reset, then a new token request in
     * the new mode. When switching to audio, seats are broadcast first with video off. resetStatus
     * zeroes renderMode, so it is set again before the request.
     */
    public void changeVideoMode(int mode) {
        PartyLogger.log("PrVideoDelegate", String.format("changeVideoMode, mode = %s", mode));
        if (this.partyStarted) {
            if (this.renderMode != mode) {
                if (mode == 0) {
                    this.renderMode = mode;
                    this.broadcastLocationEntity();
                }

                this.releaseMicRecorder();
                this.resetStatus();
                this.renderMode = mode;
                this.requestMicToken();
            }
        }
    }

    /**
     * Silences only when the party is running and the host is stopped. stopped is inherited from
     * PrMediaAgent.
     */
    public void onAudioLossFocus() {
        AppLog.debug("PrVideoDelegate", "onAudioLossFocus");
        if (this.partyStarted) {
            if (this.stopped) {
                PartyLogger.log("PrVideoDelegate", "onAudioLossFocus stopParty");
                this.silenceParty();
            }
        }
    }

    /**
     * Mutes all playback and the local mic without touching localMuted, so cancelSilent can
     * restore from the seat's own mute flag.
     */
    private void silenceParty() {
        if (this.partyStarted) {
            if (!this.silenced) {
                if (this.micController != null) {
                    PartyLogger.log("PrVideoDelegate", "setSilent");
                    this.micController.setAllPlayVolume(0);
                    this.micController.muteLocalUser(true);
                    this.silenced = true;
                }

            }
        }
    }

    /**
     * Restores full playback volume and sends the seat's mute state straight to the SDK and
     * pusher, bypassing muteLocalUser's duplicate check. localMuted is not updated here.
     */
    private void cancelSilent() {
        if (this.partyStarted) {
            if (this.silenced) {
                if (this.micController != null) {
                    PartyLogger.log("PrVideoDelegate", "cancelSilent");
                    this.micController.setAllPlayVolume(100);
                    if (this.selfHolder != null) {
                        if (this.selfHolder.getLocation() != null) {
                            boolean isMuted = this.selfHolder.getLocation().isMute();
                            this.micController.muteLocalUser(isMuted);
                            this.applyMusicInside(isMuted);
                        }
                    }

                    this.silenced = false;
                }

            }
        }
    }

    public void onAudioGetFocus() {
        AppLog.debug("PrVideoDelegate", "onAudioGetFocus");
        PartyLogger.log("PrVideoDelegate", "onAudioGetFocus");
        this.cancelSilent();
    }

    public void onAudioFocusChanged(boolean focus) {
        if (focus) {
            this.onAudioGetFocus();
        } else {
            this.onAudioLossFocus();
        }

    }

    /**
     * State 1 only logs. Any other state lifts silencing of playback without changing the local
     * mic.
     */
    public void onEventMainThread(RoomSilentEvent event) {
        if (event != null && !this.isActivityUnavailable()) {
            if (this.micController != null) {
                if (event.state == 1) {
                    this.logInfo("PkVideoDelegate: onEventMainThread: 静音");
                } else {
                    this.logInfo("PkVideoDelegate: onEventMainThread: 解除静音");
                    if (this.silenced) {
                        this.micController.setAllPlayVolume(100);
                        this.silenced = false;
                    }
                }

            }
        }
    }

    /**
     * State 5 silences playback but not the local mic, state 6 restores it, and other states are
     * ignored.
     */
    public void onEventMainThread(PlayerSilentEvent event) {
        if (event != null && !this.isActivityUnavailable()) {
            if (this.micController != null) {
                if (event.state == 5) {
                    this.logInfo("PkVideoDelegate: onEventMainThread: 静音");
                    if (!this.silenced) {
                        this.micController.setAllPlayVolume(0);
                        this.silenced = true;
                    }
                } else if (event.state == 6) {
                    this.logInfo("PkVideoDelegate: onEventMainThread: 解除静音");
                    if (this.silenced) {
                        this.micController.setAllPlayVolume(100);
                        this.silenced = false;
                    }
                }

            }
        }
    }

    /**
     * Sends 1 for a connected headset and 0 otherwise to the pusher's headset mode.
     */
    public void onEventMainThread(UserHelper.HeadsetEvent event) {
        if (event != null) {
            AppLog.debug("PrVideoDelegate", event.connected ? "连接上耳机了" : "没有连接耳机");
            if (this.streamPusher != null) {
                this.streamPusher.setHeadsetMode(event.connected ? 1 : 0);
            }
        }

    }

    /**
     * Posts clone() results of the seat list and of each bean, with video status corrected. The
     * local seat shows video only in video mode with an unpaused self surface. Other seats keep 1
     * only if their stream has reported a size. Afterwards the volumes on micLocationInfo's own
     * beans are zeroed.
     */
    private void broadcastLocationEntity() {
        if (this.micLocationInfo != null) {
            if (this.selfHolder != null) {
                MicLocationInfoEntity cpyEntity = (MicLocationInfoEntity) this.micLocationInfo.clone();
                ArrayList<LocationListBean> newLocationList = new ArrayList();

                Iterator iterator = cpyEntity.getLocationList().iterator();

                while (iterator.hasNext()) {
                    LocationListBean listBean = (LocationListBean) iterator.next();
                    if (listBean != null) {
                        LocationListBean newListBean = (LocationListBean) listBean.clone();
                        long userId = newListBean.getUserId();
                        if (userId > 0L && userId == GlobalUser.getUserId()) {
                            if (this.isVideoRenderMode()) {
                                newListBean.setVideoStatus(!this.selfHolder.paused ? 1 : 0);
                            } else {
                                newListBean.setVideoStatus(0);
                            }

                            AppLog.verboseFormat("party-dev", "cloneItem videostatus = %s", new Object[]{newListBean.getVideoStatus()});
                        } else if (newListBean.getVideoStatus() == 1) {
                            newListBean.setVideoStatus(this.videoUserIds.contains(String.valueOf(userId)) ? 1 : 0);
                        }

                        newLocationList.add(newListBean);
                    }
                }

                cpyEntity.setLocationList(newLocationList);
                FxEventBus.getInstance().post(new PartyLocationEvent(cpyEntity));
                this.clearVolumes();
            }
        }
    }

    private boolean isVideoRenderMode() {
        return this.renderMode == 1;
    }

    /**
     * Reports the seat JSON to the server at most once per 1000 ms of elapsedRealtime. Example:
     * calls at t, t+400 and t+1100 ms send only the first and the third.
     */
    private void throttledPostStarMessage() {
        if (!this.isActivityUnavailable()) {
            long curTimeMillis = SystemClock.elapsedRealtime();
            if (curTimeMillis - this.lastPostTime >= 1000L) {
                this.lastPostTime = curTimeMillis;
                JSONObject dataBuilder = MicLocationJsonBuilder.buildMicLocationJson(this.micLocationInfo);
                if (dataBuilder != null) {
                    int roomId = LiveRoomInOneStaticCache.getRoomId();
                    PartyProtocolFactory.getProtocol().reportMicState(roomId, dataBuilder.toString(), null, this.getHostActivity().getClass());
                }

            }
        }
    }

    @Override
    public void onServerMixInit() {
    }

    @Override
    public void onPeerToPeerLatency(int latency, int micApiType) {
    }

    @Override
    public void onServerMixStreamSuccess(int state, long appid, int micApiType, int remoteStreamInfo) {
    }

    @Override
    public void onServerMixStreamError(int reason, long appid, int micApiType, int errorMsg) {
    }

    @Override
    public void onServerMixStreamSocketStatus(int state, long appid, int micApiType, int arg0) {
    }

    @Override
    public void onKuGouMixStreamEvent(int apiType, KuGouMixStreamEvent.KGMixBaseParam param) {
    }

    @Override
    public void onHeartbeatCallback(String micUrl, int timestamp, int quality, int quality2, byte[] streamID) {
    }

    @Override
    public void onConnectOtherRoomStatus(int errorCode, int micApiType) {
    }

    @Override
    public void onAccSyncFinish(int audioPlayCount) {
    }

    static {
        // Routes SDK log output into the app logger once, when the class loads. Warnings are
        // logged at error level.
        MicSdkLog.setLogCallback(new MicSdkLog.LogCallbackInterface() {
            @Override
            public void i(String TAG, String content) {
                Logger.info("player", TAG, content);
            }

            @Override
            public void e(String TAG, String content) {
                Logger.error("player", TAG, content);
            }

            @Override
            public void w(String TAG, String content) {
                Logger.error("player", TAG, content);
            }
        });
    }

    /**
     * View bundle for one seat. paused is true while the surface shows the default color instead
     * of video. rect is the fractional layout rect last applied, which isSameRect compares.
     */
    static class PlayViewHolder {
        boolean self;
        SurfaceView surface;
        View view;
        View coverView;
        int bgColor;
        TextView nameView;
        ViewGroup container;
        RectF rect;
        LocationListBean location;
        boolean paused;

        /**
         * Each surface is placed in the media-overlay z-order, and the cover starts invisible.
         */
        public PlayViewHolder(View itemView, boolean isSelf, int bgColor) {
            this.view = itemView;
            this.self = isSelf;
            this.bgColor = bgColor;
            this.surface = (SurfaceView) itemView.findViewById(ResourceIds.id.party_play_surface);
            this.coverView = itemView.findViewById(ResourceIds.id.party_play_cover);
            this.container = (ViewGroup) itemView.findViewById(ResourceIds.id.party_play_container);
            this.nameView = (TextView) itemView.findViewById(ResourceIds.id.party_play_name);
            this.surface.setZOrderMediaOverlay(true);
            this.coverView.setVisibility(View.INVISIBLE);
        }

        /**
         * Publishes the seat's video status to the registry before storing the bean. Binding null
         * only clears the reference.
         */
        public void bindLocation(LocationListBean location) {
            this.reportVideoStatus(location);
            this.location = location;
        }

        public LocationListBean getLocation() {
            return this.location;
        }

        public int getLocationId() {
            return this.location != null ? this.location.getLocation() : 0;
        }

        /**
         * The registry entry 14 for the user becomes 3 when video status is 0, and 2 otherwise.
         */
        private void reportVideoStatus(LocationListBean location) {
            if (location != null) {
                MicStatusRegistry.getInstance().setStatus(14, String.valueOf(location.getUserId()), location.getVideoStatus() == 0 ? 3 : 2);
            }

        }

        public void resumeSurface() {
            this.paused = false;
            this.setSurfaceTransparent(true);
        }

        public void pauseSurface() {
            this.paused = true;
            this.setSurfaceTransparent(false);
        }

        public void hideHolder() {
            if (this.container != null) {
                this.container.setVisibility(View.GONE);
            }

            if (this.surface != null) {
                this.surface.setVisibility(View.GONE);
            }

        }

        public void showHolder() {
            if (this.container != null) {
                this.container.setVisibility(View.VISIBLE);
            }

            if (this.surface != null) {
                this.surface.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Transparent lets the video behind show through. Otherwise the surface is filled with the
         * default party color, not the room color.
         */
        public void setSurfaceTransparent(boolean transparent) {
            AppLog.verboseFormat("PrVideoDelegate", "setSurfaceViewTransparent, transparent = %s", new Object[]{transparent});
            if (this.surface != null) {
                if (transparent) {
                    this.surface.setBackgroundColor(0);
                } else {
                    int bgInt = this.surface.getContext().getResources().getColor(ResourceIds.color.party_default_bg);
                    this.surface.setBackgroundColor(bgInt);
                }
            }

        }

        public void setCoverColor(int bgColor) {
            this.bgColor = bgColor;
            if (this.coverView != null) {
                this.coverView.setBackgroundColor(bgColor);
            }

        }

        /**
         * A holder with no rect yet counts as matching, so refreshOnLocationChange does not treat
         * holders that were never laid out as moved.
         */
        public boolean isSameRect(RectF otherRect) {
            if (this.rect == null) {
                return true;
            } else {
                return this.rect.equals(otherRect);
            }
        }
    }
}
