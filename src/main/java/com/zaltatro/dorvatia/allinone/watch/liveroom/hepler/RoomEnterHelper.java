/*
 * Gets a user into a live room or a related page. enterRoom with a key asks the server for a room:
 * the encounter key sends the current filter settings through a logged-in or guest protocol, and
 * the random key asks for a random room. Any other key is looked up as it is. Each reply is
 * checked for a positive room id and passed to RoomEnterCallback. The bundle helpers launch the
 * home activity with an action, and openShortVideoPage hands a JSON of song and topic fields to
 * the short-video scheme. The other enterRoom variants build one FALiveRoomRouter through
 * buildRouter and enter it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.encounter.EncounterRoomProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.encounter.GuestEncounterRoomProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RandomLiveRoomProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RoomIdByKeyProtocol;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.FilterParamsProvider;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import org.json.JSONObject;

import java.util.Map;

public class RoomEnterHelper {

    /**
     * Asynchronous: the result reaches callback from the network callbacks. key must not be null,
     * since it is compared with equals before any request.
     */
    public static void enterRoom(Context context, String key, RoomEnterCallback callback) {
        // With no callback there is nowhere to report the room, so no request is made.
        if (callback == null) {
            return;
        }
        if (key.equals("encounter_enter_room")) {
            FilterParams filterParams = FilterParamsProvider.getFilterParams();
            // Each of these stays null unless the current filter params provide it, so the request
            // carries only the settings in use.
            Integer faceId = null;
            String templatePath = null;
            Double skinLevel = null;
            Double faceLevel = null;
            Integer sex = null;
            if (!TextUtils.isEmpty(filterParams.getKey())) {
                // A non-empty filter key must be a decimal integer string for Integer.valueOf.
                faceId = Integer.valueOf(filterParams.getKey());
            }
            if (!TextUtils.isEmpty(filterParams.getPath())) {
                templatePath = filterParams.getPath();
            }
            if (-99999.0F != filterParams.setSmoothness(-99999.0F)) {
                skinLevel = (double) filterParams.getSmoothness();
            }
            if (-99999.0F != filterParams.setIntensity(-99999.0F)) {
                faceLevel = (double) filterParams.getIntensity();
            }
            // Logged-in users go through EncounterRoomProtocol with their sex, which stays null
            // when no user info is found. Guests use GuestEncounterRoomProtocol and never send a
            // sex.
            if (GlobalUser.isLoggedIn()) {
                UserInfoWrapper info = GlobalUser.getUserInfo();
                if (info != null) {
                    sex = info.getSex();
                }
                new EncounterRoomProtocol(context)
                        .request(faceId, templatePath, skinLevel,
                                faceLevel, sex,
                                new NetworkCallbacks.JsonObjectCallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        // Here roomId is read as a string and parsed; an empty
                                        // string, "0" or a negative number falls through to
                                        // onFail.
                                        String id = jsonObject.optString("roomId");
                                        if (!TextUtils.isEmpty(id)) {
                                            int liveId = Integer.parseInt(id);
                                            if (liveId > 0) {
                                                callback.onEnter(liveId);
                                                return;
                                            }
                                        }
                                        // errCode is null because the failure comes from this
                                        // check, not from a server error code.
                                        callback.onFail(null, "数据有误");
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        callback.onNetworkError();
                                    }

                                    @Override
                                    public void onFail(Integer errCode, String errMsg) {
                                        callback.onFail(errCode, errMsg);
                                    }
                                });
            } else {
                // Same reply handling as the logged-in branch.
                new GuestEncounterRoomProtocol(context)
                        .request(faceId, templatePath, skinLevel,
                                faceLevel, null,
                                new NetworkCallbacks.JsonObjectCallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        String id = jsonObject.optString("roomId");
                                        if (!TextUtils.isEmpty(id)) {
                                            int liveId = Integer.parseInt(id);
                                            if (liveId > 0) {
                                                callback.onEnter(liveId);
                                                return;
                                            }
                                        }
                                        callback.onFail(null, "数据有误");
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        callback.onNetworkError();
                                    }

                                    @Override
                                    public void onFail(Integer errCode, String errMsg) {
                                        callback.onFail(errCode, errMsg);
                                    }
                                });
            }
        } else if (key.equals("action_open_random_liveroom")) {
            // The random reply is the only one that reports stream type and live mode, through
            // onRandomEnter.
            new RandomLiveRoomProtocol(context).request(null, 1, null, new NetworkCallbacks.JsonObjectCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // optInt returns 0 for a missing or non-numeric roomId, so the check below
                    // sends those to onFail too.
                    int liveId = jsonObject.optInt("roomId");
                    if (liveId <= 0) {
                        callback.onFail(null, "数据有误");
                        return;
                    }
                    // Both default to 0 when absent and are passed on as videoType and isMsgModel.
                    int streamType = jsonObject.optInt("streamType");
                    int liveMode = jsonObject.optInt("liveMode");
                    callback.onRandomEnter(liveId, streamType, liveMode);
                }

                @Override
                public void onNetworkError() {
                    callback.onNetworkError();
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                    callback.onFail(errCode, errMsg);
                }
            });
        } else {
            // Any other key is sent unchanged to look up its room id; only onEnter, never
            // onRandomEnter, follows.
            new RoomIdByKeyProtocol(context).request(key, new NetworkCallbacks.JsonObjectCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    int liveId = jsonObject.optInt("roomId");
                    if (liveId <= 0) {
                        callback.onFail(null, "数据有误");
                        return;
                    }
                    callback.onEnter(liveId);
                }

                @Override
                public void onNetworkError() {
                    callback.onNetworkError();
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                    callback.onFail(errCode, errMsg);
                }
            });
        }
    }

    /**
     * Opens the home page with bundle as its extras; the home page carries out the bundle's
     * "extra_action" (a page, a dialog or a room to open). A null bundle just brings up the home
     * page.
     */
    public static void enterRoomByBundle(Activity activity, Bundle bundle) {
        // A null activity leaves nothing to start from, so the call does nothing.
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            // The activity is named by a string, so this class needs no reference to its type.
            intent.setClassName(activity, "com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity");
            // With CLEAR_TOP, if the activity is already in the task, the activities above it are
            // closed. The intent then goes to it or to a new instance, depending on its launch
            // mode.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (bundle != null) {
                intent.setAction("com.zaltatro.dorvatia.ACTION_HOME_PAGE");
                intent.putExtra("extra_datas", bundle);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the MV mvId through the home page (its "action_open_mv"). */
    public static void openMvRoom(Activity activity, String mvId) {
        // mvId is stored as a string under KEY_MVID beside the action name; enterMvLiveRoom
        // differs only in the action.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_MVID", mvId);
        bundle.putString("extra_action", "action_open_mv");
        enterRoomByBundle(activity, bundle);
    }

    /** Opens the MV mvId with its live room shown, through the home page ("action_open_mv_live"). */
    public static void enterMvLiveRoom(Activity activity, String mvId) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_MVID", mvId);
        bundle.putString("extra_action", "action_open_mv_live");
        enterRoomByBundle(activity, bundle);
    }

    /**
     * Opens the short-video app with the song and topic of a "toShortVideo" link; each given value
     * goes into the scheme's query under the link's own parameter name, params as it came.
     */
    public static void openShortVideoPage(Activity activity, String songName, String songHash, String songId,
                                          String topicName, String topicId, String params) {
        // Empty or null arguments are left out, so the scheme sees only the keys that have values.
        JSONObject extras = new JSONObject();
        try {
            putIfNotEmpty(extras, "songName", songName);
            putIfNotEmpty(extras, "songHash", songHash);
            putIfNotEmpty(extras, "songId", songId);
            putIfNotEmpty(extras, "topicName", topicName);
            putIfNotEmpty(extras, "topicId", topicId);
            putIfNotEmpty(extras, "params", params);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // extras is passed even when every argument was empty, as an empty JSON object.
        com.zaltatro.dorvatia.core.common.base.ApplicationController.openShortVideoScheme(activity, extras);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike; for example, a null topicId adds no key.
     */
    private static void putIfNotEmpty(JSONObject json, String key, String value) throws org.json.JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /**
     * Enters the room roomId from outside (a push or a link): msgId and pushType name the push,
     * outReferer and source the entry.
     */
    public static void enterRoom(Context context, String roomId, int streamType, int liveMode, String msgId,
                                 String pushType, int outReferer, Source source) {
        // Passes noShowPk false, so the PK icon is shown, with no sound effect and no extra
        // params.
        buildRouter(roomId, streamType, liveMode, msgId, pushType, outReferer, source, false, null, null).enter(context);
    }

    /**
     * As enterRoom; noShowPk hides the PK icon, soundEffect is the sound effect to start with and
     * each entry of args goes into the room's start parameters.
     */
    public static void enterRoomWithParams(Context context, String roomId, int streamType, int liveMode, String msgId,
                                           String pushType, int outReferer, Source source, boolean noShowPk,
                                           String soundEffect, Map<String, Object> args) {
        buildRouter(roomId, streamType, liveMode, msgId, pushType, outReferer, source, noShowPk, soundEffect, args).enter(context);
    }

    /**
     * As enterRoomWithParams, for a song: fxId, songName, songUuid and songHash name the song
     * (fxId 0 for none), isPlaybackRoom plays it back; songSource and sourceFrom are the user and
     * the guide the entry came from, officialRecommendId the recommendation (0 for none).
     */
    public static void enterRoomWithSong(Context context, String roomId, int streamType, int liveMode, String msgId,
                                         String pushType, int outReferer, Source source, long fxId, String songName,
                                         String songUuid, String songHash, long songSource, String sourceFrom,
                                         int officialRecommendId, boolean noShowPk, String soundEffect,
                                         boolean isPlaybackRoom, Map<String, Object> args) {
        FALiveRoomRouter router = buildRouter(roomId, streamType, liveMode, msgId, pushType, outReferer, source,
                noShowPk, soundEffect, args);
        // Playback is set only for a positive fxId with a non-empty songUuid; the last three
        // arguments are always passed as zero.
        if (fxId > 0 && !TextUtils.isEmpty(songUuid)) {
            router.setIsPlayBack(isPlaybackRoom, fxId, songName, songUuid, songHash, 0, 0, 0L);
        }
        // The guide source is set on every call, even when songSource is 0 or sourceFrom is null.
        router.setKugouGuide(songSource, sourceFrom);
        if (officialRecommendId > 0) {
            // Zero or a negative id sets no recommendation.
            router.setOfficialRecommendId(officialRecommendId);
        }
        router.enter(context);
    }

    private static FALiveRoomRouter buildRouter(String roomId, int streamType, int liveMode, String msgId,
                                                String pushType, int outReferer, Source source, boolean noShowPk,
                                                String soundEffect, Map<String, Object> args) {
        // The list entity gets roomId parsed to a long by NumberFormatUtils, while the router also
        // keeps the raw string. The entity's other fields are fixed empty strings and zeros.
        FALiveRoomRouter router = FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(LiveRoomEntityFactory.create(NumberFormatUtils.parseLong(roomId), "", streamType, liveMode, 0, ""))
                .setRoomId(roomId)
                .setRefer(outReferer);
        // The entry's own source goes first, so a push id sets the push source only when none is
        // given.
        if (source != null) {
            router.setFAKeySource(source);
        }
        // Called on every path, even when msgId and pushType are null.
        router.setNotificationIdAndType(msgId, pushType);
        // Inverted flag: noShowPk true turns the PK icon off.
        router.setHasPKIcon(!noShowPk);
        // An empty or null sound effect is not set.
        if (!TextUtils.isEmpty(soundEffect)) {
            router.setSoundEffect(soundEffect);
        }
        // A null map adds nothing; otherwise each entry becomes one router param, in the map's
        // iteration order.
        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                router.setParam(entry.getKey(), entry.getValue());
            }
        }
        return router;
    }

    /**
     * Each reply handler in enterRoom calls exactly one of these. onRandomEnter is used only for
     * the random key, and onEnter for every other key.
     */
    public interface RoomEnterCallback {

        void onNetworkError();

        void onFail(Integer errCode, String errMsg);

        void onEnter(int liveId);

        void onRandomEnter(int liveId, int videoType, int isMsgModel);

    }

}
