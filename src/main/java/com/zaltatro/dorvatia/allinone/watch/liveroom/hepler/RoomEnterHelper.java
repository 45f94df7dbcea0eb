package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.encounter.EncounterRoomProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.encounter.GuestEncounterRoomProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RandomLiveRoomProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RoomIdByKeyProtocol;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.FilterParamsProvider;

import org.json.JSONObject;

/**
 * Resolves a room id for an entry key and reports the outcome through RoomEnterCallback.
 */
public class RoomEnterHelper {

    /**
     * A null callback returns before any request is made. key must be non-null because key.equals
     * is called on it.
     */
    public static void enterRoom(Context context, String key, RoomEnterCallback callback) {
        if (callback == null) {
            return;
        }
        // There are three routes: encounter matching, a random room, and lookup by any other key.
        if (key.equals("encounter_enter_room")) {
            FilterParams filterParams = FilterParamsProvider.getFilterParams();
            Integer faceId = null;
            String templatePath = null;
            Double skinLevel = null;
            Double faceLevel = null;
            Integer sex = null;
            if (!TextUtils.isEmpty(filterParams.getKey())) {
                // The filter key must be numeric here, or Integer.valueOf throws.
                faceId = Integer.valueOf(filterParams.getKey());
            }
            if (!TextUtils.isEmpty(filterParams.getPath())) {
                templatePath = filterParams.getPath();
            }
            // A level is sent only when setSmoothness(-99999.0F) returns something other than
            // -99999.0F. Otherwise the parameter stays null.
            if (-99999.0F != filterParams.setSmoothness(-99999.0F)) {
                skinLevel = (double) filterParams.getSmoothness();
            }
            if (-99999.0F != filterParams.setIntensity(-99999.0F)) {
                faceLevel = (double) filterParams.getIntensity();
            }
            // Logged-in users go through EncounterRoomProtocol with their sex, which is null if
            // there is no user info. Guests use GuestEncounterRoomProtocol with sex always null.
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
                                        // roomId is read as a string, so a non-numeric value makes
                                        // parseInt throw. Only a positive id reaches onEnter.
                                        // Empty, zero or negative ids end in onFail with a null
                                        // code.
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
            } else {
                new GuestEncounterRoomProtocol(context)
                        .request(faceId, templatePath, skinLevel,
                                faceLevel, null,
                                new NetworkCallbacks.JsonObjectCallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        // Same rule as the logged-in branch: only a positive
                                        // numeric roomId reaches onEnter.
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
            // This is the only route that reports through onRandomEnter and passes streamType and
            // liveMode along.
            new RandomLiveRoomProtocol(context).request(null, 1, null, new NetworkCallbacks.JsonObjectCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // optInt yields 0 for a missing or non-numeric roomId, which fails here.
                    int liveId = jsonObject.optInt("roomId");
                    if (liveId <= 0) {
                        callback.onFail(null, "数据有误");
                        return;
                    }
                    // Missing streamType or liveMode arrive as 0.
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
            // Any other key is sent unchanged to the key lookup.
            new RoomIdByKeyProtocol(context).request(key, new NetworkCallbacks.JsonObjectCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // optInt yields 0 for a missing roomId, so such a response goes to onFail.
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
     * Each protocol callback above forwards to exactly one of these methods.
     */
    public interface RoomEnterCallback {

        void onNetworkError();

        void onFail(Integer errCode, String errMsg);

        void onEnter(int liveId);

        /**
         * Receives the response's streamType as videoType and liveMode as isMsgModel.
         */
        void onRandomEnter(int liveId, int videoType, int isMsgModel);

    }

}
