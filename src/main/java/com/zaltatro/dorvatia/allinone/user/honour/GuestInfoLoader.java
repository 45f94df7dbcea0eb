/*
 * Loads another user's profile, or the signed-in user's own, for an Activity and reports every
 * result to a Handler as numbered messages. The constructor decides whether the target is
 * addressed by user id or kugou id and whether it is the signed-in user. loadGuestInfo fetches the
 * base record, and handleGuestInfo then starts many independent requests whose replies arrive in
 * no fixed order. Several of those replies change the same GuestUserInfo object and post it again
 * with message 3, so the receiver sees the profile fill in over time. The loading, infoLoaded,
 * followState, followChecked and followButtonShown fields link the base load to the follow-state
 * reply.
 */
package com.zaltatro.dorvatia.allinone.user.honour;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.entity.GetDynamicsLikeStatusEntity;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicsLikeStatusProtocol;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoWithRepreSongEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.utils.HandlerUtils;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.KugouCallback;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.OthersLabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.user.entity.MedalEntity;
import com.zaltatro.dorvatia.allinone.user.request.MedalListRequest;
import com.zaltatro.dorvatia.allinone.user.protocol.FollowSettingOtherApi;
import com.zaltatro.dorvatia.allinone.user.protocol.FollowSettingRequest;
import com.zaltatro.dorvatia.allinone.user.protocol.KugouUserInfoApi;
import com.zaltatro.dorvatia.allinone.user.protocol.UserVisitRequest;
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingEntity;
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingOtherEntity;
import com.zaltatro.dorvatia.allinone.user.entity.KugouUserInfoEntity;
import com.zaltatro.dorvatia.allinone.user.entity.UserMedalEntity;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.SceneController;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.GuestUserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastInfo;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GoldStarEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SimpleVipInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.VipSellShopEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.GoldenAnchorProtocol;
import com.zaltatro.dorvatia.modul.information.entity.BlueEnterpriseInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CompanyApproveHelper;
import com.zaltatro.dorvatia.allinone.watch.vipshop.api.VipShopApi;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.api.SpecialFollowApi;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.b.UserStatusHelper;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.c.UserStatusApi;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.information.songsheet.InformationLabelApi;

import java.util.List;

import org.json.JSONObject;

/**
 * Each instance serves one target user. Many callbacks check that the Activity is still alive
 * before they change fields or post messages.
 */
public class GuestInfoLoader {
    private Activity activity;
    /**
     * Replaced in the constructor. After that it is true only when a user is logged in and the
     * given id matches that user's id of the same kind.
     */
    private boolean isSelf = true;
    private boolean useUserId;
    /**
     * Only one of userId and kugouId comes from the constructor for another user. handleGuestInfo
     * overwrites both with the ids from the server.
     */
    private long userId;
    private long kugouId;
    /**
     * Blocks a second loadGuestInfo while one is running. Every end of the base request clears it,
     * except the 1111002 case, which hands off to loadKugouInfo, and that method clears it.
     */
    private boolean loading;
    /**
     * Set only after a non-null base record is handled. The follow-state reply uses it so that it
     * fires the follow-button event only once the profile is on screen.
     */
    private boolean infoLoaded;
    private Handler handler;
    /**
     * Holds the last count that succeeded. A failed room-count request posts this value again,
     * which is 0 until the first success.
     */
    private int liveRoomCount;

    /**
     * Changed by the follow-state reply and by setFollowState. showGuestInfo and loadFollowState
     * read it before firing the follow-button event.
     */
    private Boolean followState = false;
    /**
     * Set just before the follow-button statistics event and never cleared here, so the event
     * fires at most once per loader.
     */
    private boolean followButtonShown = false;
    /**
     * True only after a follow-state reply succeeds. loadFollowState resets it each time it sends
     * a request for another user.
     */
    private boolean followChecked = false;

    /**
     * Becomes true after the first non-null like-status reply, and loadLikeStatus does nothing
     * after that.
     */
    private boolean likeChecked = false;


    public GuestInfoLoader(Activity activity, Handler handler, boolean useUserId, long id) {
        this.useUserId = useUserId;
        this.activity = activity;
        this.handler = handler;
        if (useUserId) {
            this.userId = id;
            // isSelf needs a login. A logged-out viewer always counts as a visitor, even when the
            // id would match.
            isSelf = GlobalUser.isLogin() && GlobalUser.getUserId() == id;
        } else {
            kugouId = id;
            isSelf = GlobalUser.isLogin() && GlobalUser.getKugouId() == id;
        }
        // For the signed-in user both ids are filled in from GlobalUser right away. Example:
        // useUserId=true and id equal to the signed-in user id gives isSelf=true, and kugouId is
        // set before any request.
        if (isSelf) {
            userId = GlobalUser.getUserId();
            kugouId = GlobalUser.getKugouId();
        }
    }


    private Activity getActivity() {
        return activity;
    }

    public void reportUserVisit() {
        // Visits to one's own profile are never reported.
        if (isSelf) return;

        UserVisitRequest userVisitRequest = new UserVisitRequest();
        // Sends whichever id the loader was built with, and the useUserId flag tells the request
        // which kind it is.
        long id = useUserId ? userId : kugouId;
        String appId = String.valueOf(UserSourceHelper.getSource());
        userVisitRequest.report(useUserId, id, appId, null);
    }

    public static void reportVisitById(long kugouId) {
        // Unlike reportUserVisit, this static form needs a logged-in user, and it always sends a
        // kugou id.
        if (GlobalUser.isLogin() && kugouId != GlobalUser.getKugouId()) {
            new UserVisitRequest().report(false, kugouId, String.valueOf(UserSourceHelper.getSource()), null);
        }
    }

    public void loadGuestInfo(boolean showLoading) {
        // Returns without a request if a load is running or the id in use is zero or negative.
        // Example: useUserId=false and kugouId=0 returns before loading is set.
        if (loading) return;
        if (useUserId && userId <= 0) return;
        if (!useUserId && kugouId <= 0) return;
        loading = true;
        // Cleared so that a follow-state reply arriving during the reload does not treat the
        // earlier profile as shown.
        infoLoaded = false;

        ObjectCallback<GuestUserInfo> cb = new ObjectCallback<GuestUserInfo>() {
            @Override
            public void onSuccess(GuestUserInfo list) {
                handleGuestInfo(list);
            }

            @Override
            public void onNetworkError() {
                // After the Activity is gone the reply is dropped and loading stays true, which is
                // harmless because the screen is being torn down.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                loading = false;
                String errorMsg = getActivity().getString(R.string.network_error);
                // A network failure posts message 2 with the localized network-error text. Other
                // failures use messages 1 or 23.
                HandlerUtils.sendMessageWithObject(handler, 2, errorMsg);
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Code 10010 is passed to the UI as message 23 with the server's own message text.
                if (code == 10010) {
                    loading = false;
                    HandlerUtils.sendMessageWithObject(handler, 23, msg);
                } else if (code == 1111002 && kugouId > 0) {
                    loadKugouInfo();
                } else {
                    loading = false;
                    if (fromCache)
                        loadGuestInfo(false);
                    else
                        HandlerUtils.sendMessageWithObject(handler, 1, "加载失败");
                }
            }

            void handleGuestInfo(GuestUserInfo guestUserInfo) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                loading = false;
                if (guestUserInfo != null) {
                    GuestInfoLoader.this.handleGuestInfo(guestUserInfo);
                } else {
                    // A successful reply with no body is reported with the same message 1 as a
                    // general failure.
                    HandlerUtils.sendMessageWithObject(handler, 1, "加载失败");
                }
            }
        };
        GuestUserInfoProtocol protocol = new GuestUserInfoProtocol(getActivity());
        // The id sent matches useUserId. The showLoading flag is passed on to the protocol without
        // change.
        protocol.requestUserInfo(useUserId, showLoading, useUserId ? userId : kugouId, cb);
    }

    public void handleGuestInfo(GuestUserInfo guestUserInfo) {
        // A null record is ignored, and no message is posted.
        if (guestUserInfo != null) {
            infoLoaded = true;
            // The ids from the server replace the ones given to the constructor, so every request
            // below uses the ids the server resolved.
            kugouId = guestUserInfo.getKugouId();
            userId = guestUserInfo.getUserId();

            SingerInfoEntity singerInfoEntity = guestUserInfo.getSingerInfo();
            // A singer is detected only by a positive singerId. For a singer, showGuestInfo waits
            // until the singer-detail request finishes.
            boolean isSinger = singerInfoEntity != null && singerInfoEntity.singerId > 0;
            if (isSinger) {
                loadSingerInfo(guestUserInfo);
            } else {
                showGuestInfo(guestUserInfo);
            }
            // These requests all start now without waiting for each other. Those that change
            // guestUserInfo each post it again with message 3 when they reply.
            loadMedalTag(guestUserInfo);
            loadLightMedals(guestUserInfo);
            loadBlueEnterprise(guestUserInfo);
            loadWeekVip(guestUserInfo);
            loadLikeStatus(guestUserInfo.getKugouId());
            loadLabels();
            // The room count is requested only when the user has a room. The check is repeated
            // inside loadRoomCount.
            if (guestUserInfo.getRoomId() > 0) {
                loadRoomCount(guestUserInfo);
            }
            // Uses the kugouId field that was just overwritten, and passes the room id even when
            // it is 0.
            loadLiveForecast(kugouId, guestUserInfo.getRoomId());
            // The second argument tells loadUserStatus whether this is a live-room profile, which
            // decides the statistics value "1" or "2".
            loadUserStatus(guestUserInfo.getKugouId(), guestUserInfo.getRoomId() > 0);
            if (guestUserInfo.getRoomId() > 0) {
                loadVipSellShop(guestUserInfo.getKugouId());
            }
            loadGoldStar(kugouId);
            // Message 4 is posted at once, before any of the requests above reply.
            HandlerUtils.sendMessageWithObject(handler, 4, guestUserInfo);
        }
    }

    public void loadKugouInfo() {
        // Fallback for code 1111002. It builds a GuestUserInfo that has only the kugou id, logo,
        // nickname, follow count and fans count.
        KugouUserInfoApi.getKugouUserInfo(kugouId, new KugouCallback<KugouUserInfoEntity>() {
            @Override
            public void handleData(KugouUserInfoEntity entity) {
                // A null entity is handled as a network error, so the user gets message 1 and
                // loading is cleared.
                if (entity == null) {
                    onNetworkError();
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                loading = false;
                GuestUserInfo guestUserInfo = new GuestUserInfo();
                guestUserInfo.setKugouId(kugouId);
                guestUserInfo.setUserLogo(entity.t_pic);
                guestUserInfo.setNickName(entity.t_nickname);
                guestUserInfo.setFollowCount(entity.follows);
                guestUserInfo.setFansCount(entity.fans);
                // Sends the partial record through the same handling as a full one, so all the
                // secondary requests still run for this user.
                handleGuestInfo(guestUserInfo);
            }

            @Override
            public void onNetworkError() {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                loading = false;
                HandlerUtils.sendMessageWithObject(handler, 1, "加载失败");
            }

            @Override
            public void onFail(Integer code, String msg) {
                // Every failure code goes to the same path as a network error.
                onNetworkError();
            }
        });
    }

    /**
     * 加载用户当前状态
     */
    public void loadUserStatus(long kugouId, final boolean inLiveProfile) {
        UserStatusApi.fetchOtherStatus(kugouId, new ObjectCallback<UserStatusEntity>() {
            @Override
            public void onSuccess(UserStatusEntity entity) {
                if (isActivityInvalid())
                    return;
                // A reply for a different user is dropped. A null entity passes this check and is
                // posted as message 20 with a null object.
                if (entity != null && entity.getKugouId() != kugouId) {
                    //数据不正确
                    return;
                }
                // The statistics event is sent only when status clicks are allowed and the entity
                // says it can be shown. The last value is "1" inside a live profile and "2"
                // otherwise.
                if (UserStatusHelper.canClick() && entity != null && entity.isUserStatusCanShow(false)) {
                    StatisticsEvents.onEvent(getActivity(), "fx_profile_state_show",
                            UserStatusHelper.getVisibilityCode(false),
                            UserStatusHelper.getStatusCode(false, entity),
                            inLiveProfile ? "1" : "2");
                }
                HandlerUtils.sendMessageWithObject(handler, 20, entity);
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    public void loadVipSellShop(long kugouId) {
        // When this switch is false, no request is sent.
        if (!FAConstant.isDefaultFalseB()) {
            return;
        }

        VipShopApi.getVipSellShop(kugouId, getActivity().getClass(), new ResponseCallback<VipSellShopEntity>() {

            @Override
            public void onSuccess(VipSellShopEntity entity) {
                if (isActivityInvalid())
                    return;
                // Message 18 carries no object. It is posted only when the entity's show flag is
                // set.
                if (entity != null && entity.show) {
                    HandlerUtils.sendMessage(handler, 18);
                }
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * 加载用户是否有点赞
     */
    public void loadLikeStatus(final long kugouId) {
        // Once a non-null reply has arrived, later calls send no request. Failures leave
        // likeChecked false, so a later call tries again.
        if (likeChecked) return;
        DynamicsLikeStatusProtocol.queryLikeStatus(kugouId, new ResponseCallback<GetDynamicsLikeStatusEntity>() {

            @Override
            public void onSuccess(GetDynamicsLikeStatusEntity getDynamicsLikeStatusEntity) {
                if (isActivityInvalid())
                    return;
                if (getDynamicsLikeStatusEntity != null) {
                    likeChecked = true;
                    // Only a value of exactly 1 posts message 16, and that message carries the
                    // requested kugou id. Any other value only marks the check as done.
                    if (getDynamicsLikeStatusEntity.value == 1) {
                        HandlerUtils.sendMessageWithObject(handler, 16, kugouId);
                    }
                }
            }

            @Override
            public void onFail(Integer code, String msg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * 加载标签
     */
    public void loadLabels() {
        // The signed-in user's labels come from a separate endpoint that takes no id. Another
        // user's labels are looked up by kugou id.
        if (isSelf) {
            loadLabelList();
        } else {
            loadOthersLabels(kugouId);
        }
    }

    /**
     * 本人标签
     */
    public void loadLabelList() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        InformationLabelApi.requestLabels(getActivity().getClass(), new ResponseCallback<List<LabelEntity>>() {

            @Override
            public void onSuccess(List<LabelEntity> labelEntityList) {
                if (isActivityInvalid())
                    return;
                // The list is posted as message 14 as received, even if it is null or empty.
                HandlerUtils.sendMessageWithObject(handler, 14, labelEntityList);
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * 他人标签
     */
    private void loadOthersLabels(final long kugouId) {
        // Returns without a request when the id is unknown, for example when the kugou id is still
        // 0.
        if (kugouId <= 0) return;
        InformationLabelApi.getOthersLabels(getActivity().getClass(), kugouId, new ResponseCallback<OthersLabelEntity>() {

            @Override
            public void onSuccess(OthersLabelEntity entity) {
                if (isActivityInvalid())
                    return;
                // A null reply posts nothing, unlike the own-label path.
                if (entity != null) {
                    HandlerUtils.sendMessageWithObject(handler, 15, entity);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * 蓝v接口
     */
    private void loadBlueEnterprise(final GuestUserInfo guestUserInfo) {
        // Returns when there is no record, since the reply needs an object to write to.
        if (guestUserInfo == null) return;

        CompanyApproveHelper helper = new CompanyApproveHelper();
        helper.fetchCompanyApproveInfo(guestUserInfo.getKugouId(), new ObjectCallback<BlueEnterpriseInfo>() {
            @Override
            public void onSuccess(BlueEnterpriseInfo info) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (info != null) {
                    guestUserInfo.setBrandName(info.getBandName());
                    // The enterprise tag is shown only for status 1. Every non-null reply
                    // overwrites the brand name and the flag, then posts the record again.
                    guestUserInfo.setShowBlueEnterpriseTag(info.getStatus() == 1);
                    dispatchInfo(guestUserInfo);
                }
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void loadLiveForecast(long kugouId, int roomId) {
        // Passes the Activity class, or null if there is no Activity. The success path posts
        // message 12 without an Activity check, even when the forecast is null.
        LiveForecastRequest.getForecast(kugouId, roomId, getActivity() != null ? getActivity().getClass() : null, new ResponseCallback<LiveForecastInfo>() {
            @Override
            public void onSuccess(LiveForecastInfo liveForecastInfo) {
                HandlerUtils.sendMessageWithObject(handler, 12, liveForecastInfo);
            }

            @Override
            public void onFail(Integer code, String msg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void loadMedalTag(GuestUserInfo guestUserInfo) {
        if (guestUserInfo == null) return;
        // Sends both ids together with the app id and device id. The fixed source value "1" is
        // sent as it is.
        HttpClientFactory.newLongClient()
                .url("https://service.example/userservice/userspace/getMedalList")
                .configKey(HttpRequestType.MEDAL_LIST)
                .param("source", "1")
                .param("userId", String.valueOf(guestUserInfo.getUserId()))
                .param("kugouId", String.valueOf(guestUserInfo.getKugouId()))
                .param("appid", String.valueOf(AppFacade.getAppId()))
                .param("deviceId", AppFacade.getDeviceId())
                .execute(new ListCallback<UserMedalEntity>() {
                    @Override
                    public void onDataParsed(List<UserMedalEntity> entities) {
                        if (isActivityInvalid())
                            return;
                        // The master tag is true if any medal has medalId 1. Example: medals with
                        // ids 5, 1 and 7 set it to true at the second medal, and the loop stops
                        // there. A null or empty list sets it to false.
                        if (entities != null && !entities.isEmpty()) {
                            boolean isSvMaster = false;
                            for (UserMedalEntity tmp : entities) {
                                if (tmp.medalId == 1) {
                                    isSvMaster = true;
                                    break;
                                }
                            }
                            if (isSvMaster) {
                                guestUserInfo.setShowSvMasterTag(true);
                            } else {
                                guestUserInfo.setShowSvMasterTag(false);
                            }
                        } else {
                            guestUserInfo.setShowSvMasterTag(false);
                        }
                        dispatchInfo(guestUserInfo);
                    }

                    // A failure code sets the tag to false and posts the record again. A network
                    // error changes nothing and posts nothing.
                    @Override
                    public void onFail(Integer integer, String s) {
                        if (isActivityInvalid())
                            return;
                        guestUserInfo.setShowSvMasterTag(false);
                        dispatchInfo(guestUserInfo);
                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    /**
     * Used by many callbacks in place of repeating the null and isFinishing checks.
     */
    private boolean isActivityInvalid() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Message 3 is the shared channel that several secondary requests use to post the changed
     * GuestUserInfo again.
     */
    private void dispatchInfo(GuestUserInfo guestUserInfo) {
        HandlerUtils.sendMessageWithObject(handler, 3, guestUserInfo);
    }

    private void loadWeekVip(GuestUserInfo guestUserInfo) {
        // Uses the encoding client. The config key pairs the platform key with the one used for
        // the display setting.
        HttpClientFactory.newEncodeLongClient()
                .configKey(new FxConfigKey("api.fx.platform_vip.week_vip_info_simple", "show.userinfo.vipinfo.simple"))
                .url("https://service.example/platform_vip/weekvip/vipInfoSimple")
                .param("kugouId", guestUserInfo.getKugouId())
                .execute(new ObjectCallback<SimpleVipInfo>() {
                    @Override
                    public void onSuccess(SimpleVipInfo simpleVipInfo) {
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        if (simpleVipInfo != null) {
                            // Only a non-null reply sets the level and posts the record again.
                            // Failures send nothing.
                            guestUserInfo.setWeekVipLevel(simpleVipInfo.level);
                            dispatchInfo(guestUserInfo);
                        }
                    }

                    @Override
                    public void onFail(Integer integer, String s) {

                    }

                    @Override
                    public void onNetworkError() {
                        // A network error goes to the empty onFail, so neither kind of failure
                        // posts anything.
                        onFail(0, "");
                    }
                });
    }

    private void loadLightMedals(GuestUserInfo guestUserInfo) {
        MedalListRequest request = new MedalListRequest(getActivity());
        request.getMedalList(guestUserInfo.getUserId(), new ResponseCallback<MedalContainerEntity>() {
            @Override
            public void onSuccess(MedalContainerEntity medalContainerEntity) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Adds up the lit medals from the star list and the user list.
                int lightCount = 0;
                if (medalContainerEntity != null) {
                    lightCount += countLight(medalContainerEntity.starMedalList);
                    lightCount += countLight(medalContainerEntity.userMedalList);
                }
                // When both lists are null or empty, the count becomes -1, which separates "no
                // medals" from "no lit medals". Example: star list with 3 medals, 2 of them lit,
                // and an empty user list gives 2. Both lists empty gives -1. A null container
                // keeps 0.
                if (medalContainerEntity != null && (medalContainerEntity.userMedalList == null || medalContainerEntity.userMedalList.size() <= 0)
                        && (medalContainerEntity.starMedalList == null || medalContainerEntity.starMedalList.size() <= 0))
                    lightCount = -1;
                guestUserInfo.setLightMedalCount(lightCount);
                sendInfo();
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // A failure reports 0 lit medals, not -1.
                guestUserInfo.setLightMedalCount(0);
                sendInfo();
            }

            @Override
            public void onNetworkError() {
                // A network error goes to onFail with a code of its own, so it also sets the count
                // to 0.
                onFail(100000, null);
            }

            private int countLight(List<MedalEntity> entities) {
                int number = 0;
                if (entities != null && !entities.isEmpty()) {
                    // Counts entries with medallight 1 and skips null entries. The loop runs
                    // backwards, which does not change the count.
                    for (int i = entities.size() - 1; i >= 0; i--) {
                        if (entities.get(i) != null && entities.get(i).medallight == 1) {
                            number += 1;
                        }
                    }
                }
                return number;
            }

            //通知一次更新
            private void sendInfo() {
                // Posts with message 3, the same as dispatchInfo, from inside the anonymous
                // callback.
                HandlerUtils.sendMessageWithObject(handler, 3, guestUserInfo);
            }
        });

    }

    private void notifyLoadComplete() {
        // Message 24 carries no object. showGuestInfo posts it after message 3.
        HandlerUtils.sendMessageWithObject(handler, 24, null);
    }

    private void showGuestInfo(GuestUserInfo guestUserInfo) {
        // Posts the follow reset and starts the follow-state and follow-settings requests before
        // the profile is posted.
        loadFollowState(true);
        loadFollowSettings();
        HandlerUtils.sendMessageWithObject(handler, 3, guestUserInfo);

        // loadFollowState has just reset followChecked for another logged-in user, so this branch
        // fires only if that reply has already run. Otherwise the follow-state reply fires the
        // event itself, because infoLoaded is already true.
        if (!isSelf && !followButtonShown && followChecked && !followState) {
            // 已经获取到关注信息并且没有关注
            followButtonShown = true;
            StatisticsEvents.onEvent(activity, "fx3_userinfomation_page_follow_btn_show",
                    userId + "#" + kugouId);
        }
        notifyLoadComplete();
    }

    private void loadSingerInfo(final GuestUserInfo guestInfo) {
        // Adds singer details to the record before it is shown. Every reply with a live Activity
        // still ends in showGuestInfo, so a failure only drops the extra details.
        SceneController req = new SceneController(getActivity());
        req.fetchSingerInfo(guestInfo.getUserId(), guestInfo.getKugouId(),
                new ObjectCallback<SingerInfoWithRepreSongEntity>() {

                    @Override
                    public void onSuccess(SingerInfoWithRepreSongEntity repreSongEntity) {
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        if (repreSongEntity == null) {
                            showGuestInfo(guestInfo);
                            return;
                        }
                        // Keeps the singer info already in the record and creates an empty one
                        // only if there is none.
                        SingerInfoEntity entity = guestInfo.getSingerInfo();
                        if (entity == null) {
                            entity = new SingerInfoEntity();
                        }
                        // The verify message and intro are replaced only by non-empty text. The
                        // representative song is always replaced, even by null, and the avatar
                        // becomes "" when there is no author image.
                        if (!TextUtils.isEmpty(repreSongEntity.authInfo))
                            entity.verifyMsg = repreSongEntity.authInfo;
                        if (!TextUtils.isEmpty(repreSongEntity.intro))
                            entity.intro = repreSongEntity.intro;
                        entity.repreSong = repreSongEntity.repreSong;
                        entity.sizable_avatar = repreSongEntity.authorImage != null ? repreSongEntity.authorImage.sizable_avatar : "";
                        guestInfo.setSingerInfo(entity);
                        showGuestInfo(guestInfo);
                    }

                    @Override
                    public void onNetworkError() {
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        showGuestInfo(guestInfo);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        showGuestInfo(guestInfo);
                    }
                });
    }

    public void loadFollowState(boolean forceUpdate) {
        // When forced, message 5 is posted first with a state of 0 and false, so the UI shows "not
        // followed" until the real reply arrives.
        if (forceUpdate)
            HandlerUtils.sendMessageWithArgs(handler, 5, 0, 0, false);

        // The follow state is requested only for another user while logged in. Otherwise no
        // request is sent and followChecked keeps its old value.
        if (GlobalUser.isLogin() && !isSelf) {
            followChecked = false;
            new SpecialFollowApi().getFollowState(kugouId, new ResponseCallback<FollowEntity>() {

                @Override
                public void onSuccess(FollowEntity followEntity) {
                    // A null reply is ignored and followChecked stays false, so showGuestInfo will
                    // not fire the event.
                    if (followEntity == null)
                        return;
                    followState = followEntity.isFollow == 1 ? true : false;
                    // Message 5 carries the server's state code as arg2 and the followed flag as
                    // its object.
                    HandlerUtils.sendMessageWithArgs(handler, 5, 0, followEntity.state, followState);
                    followChecked = true;
                    if (infoLoaded && !followButtonShown && !followState) {
                        // 已经获取到关注信息并且没有关注
                        followButtonShown = true;
                        StatisticsEvents.onEvent(activity, "fx3_userinfomation_page_follow_btn_show",
                                userId + "#" + kugouId);
                    }
                    // For a user who is not followed, the profile button message 11 may be posted,
                    // depending on ChannelStatHelper.
                    if (!followState) {
                        showProfileButton(false);
                    }
                }

                @Override
                public void onFail(Integer integer, String s) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        }
    }


    public void setFollowState(boolean isFollowed) {
        // Changes only the local flag and posts nothing. It affects the next follow-button check
        // in showGuestInfo.
        followState = isFollowed;
    }


    /**
     * Dorvatia and Kugou app hosts use the other-user settings API. Other hosts post code 10 for
     * the follow list and 13 for the fans list, and stay silent on failure.
     */
    public void loadFollowSettings() {
        boolean flag;
        // Only the app type decides which settings API is used. The kugou id is passed either way.
        if (AppRuntime.isDorvatiaApp() || AppRuntime.isKugouApp()) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            FollowSettingOtherApi.getFollowSetting(kugouId,
                    new ResponseCallback<FollowSettingOtherEntity>() {

                        @Override
                        public void onSuccess(FollowSettingOtherEntity followSettingOtherEntity) {
                            if (isActivityInvalid())
                                return;
                            if (followSettingOtherEntity != null) {
                                // Message 19 carries the whole settings entity.
                                HandlerUtils.sendMessageWithObject(handler, 19, followSettingOtherEntity);
                            }
                        }

                        @Override
                        public void onFail(Integer integer, String s) {
                            // Every failure code goes to the same fallback as a network error.
                            onNetworkError();
                        }

                        @Override
                        public void onNetworkError() {
                            // The fallback sends home, follow and fans all set to 1 through
                            // onSuccess. Example: a timeout still posts message 19 with every flag
                            // equal to 1.
                            FollowSettingOtherEntity entity = new FollowSettingOtherEntity();
                            entity.home = 1;
                            entity.follow = 1;
                            entity.fans = 1;
                            onSuccess(entity);
                        }
                    });

        } else {
            FollowSettingRequest followSettingRequest = new FollowSettingRequest(getActivity());
            followSettingRequest.getFollowSetting(kugouId, new ResponseCallback<FollowSettingEntity>() {
                @Override
                public void onSuccess(FollowSettingEntity followSettingEntity) {
                    if (isActivityInvalid())
                        return;
                    if (followSettingEntity != null) {
                        boolean showFollowList = followSettingEntity.isShowFollowList == 1;
                        boolean showFansList = followSettingEntity.isShowFansList == 1;
                        HandlerUtils.sendMessageWithObject(handler, 10, showFollowList);
                        HandlerUtils.sendMessageWithObject(handler, 13, showFansList);
                    }
                }

                @Override
                public void onFail(Integer code, String msg) {

                }

                @Override
                public void onNetworkError() {

                }
            });
        }
    }

    public void loadRoomCount(UserProfile userProfile) {
        // Checks the room id again, so it returns without a request when the profile is null or
        // has no room.
        if (userProfile == null || userProfile.getRoomId() <= 0) return;
        IntimacyRequester.getLiveRoomCount(userProfile.getKugouId(), new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                if (getActivity().isFinishing()) return;
                if (jSONObject == null) {
                    // A null JSON body goes to onFail, which posts the count held before.
                    onFail(-1, "");
                    return;
                }
                // optInt gives 0 when there is no "count" key. That 0 is stored and posted as
                // message 7.
                liveRoomCount = jSONObject.optInt("count");
                HandlerUtils.sendMessageWithObject(handler, 7, liveRoomCount);
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (getActivity().isFinishing()) return;
                // Failures post the last stored count as message 7, so the UI always gets a value.
                HandlerUtils.sendMessageWithObject(handler, 7, liveRoomCount);
            }

            @Override
            public void onNetworkError() {
                if (getActivity().isFinishing()) return;
                HandlerUtils.sendMessageWithObject(handler, 7, liveRoomCount);
            }
        });
    }

    private void showProfileButton(boolean firstUse) {
        // Posts message 11 only when ChannelStatHelper allows the button for the current room id.
        // Here firstUse is always false.
        if (ChannelStatHelper.shouldShow("profilepg_btn", LiveRoomInOneStaticCache.getRoomId(), firstUse)) {
            HandlerUtils.sendMessage(handler, 11);
        }
    }

    public void loadGoldStar(long kugouId) {
        // Uses the NetResponse-based callback type, which differs from the ResponseCallback used
        // elsewhere in this class.
        GoldenAnchorProtocol.INSTANCE.queryGoldStar(kugouId, 2, new com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<GoldStarEntity>() {
            @Override
            public void onSuccess(NetResponse<GoldStarEntity> netResponse) {
                if (isActivityInvalid())
                    return;

                // Posts message 21 with the status only when the response, its body and its data
                // are all present. Failures post nothing.
                if (netResponse != null && netResponse.body != null && netResponse.body.data != null) {
                    boolean status = netResponse.body.data.status;
                    HandlerUtils.sendMessageWithObject(handler, 21, status);
                }
            }

            @Override
            public void onFailure(NetResponse<GoldStarEntity> netResponse) {
                // do nothing
            }
        });
    }
}
