/*
 * Adds the common identity fields (platform, device, user, room, channel, version, app id and the
 * sign type) to request JSON or parameter maps. The fillStandardParams pair always adds std_bid,
 * adds the rest only for URLs that needsStandardParams matches, and leaves out the identity fields
 * when uploadErrLog is true. The put* methods skip the URL check: putStandardParams and
 * putStandardParamsWithRid keep existing values through putIfAbsent, while putAllStandardParams
 * and putStandardParamsMap overwrite them.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import java.util.Map;

import org.json.JSONObject;

/**
 * 为请求体中添加公共字段
 *
 */
public class StandardParams {
    /**
     * 为请求添加公共字段
     *
     * @param url   请求url
     * @param json  请求内容
     */
    public static JSONObject fillStandardParams(String url, boolean uploadErrLog, JSONObject json) {
        try {
            //std_bid
            if (json.opt("std_bid") == null) {
                // std_bid is added for any URL, including empty or unmatched ones, and only if the
                // key is absent.
                json.putOpt("std_bid", AppConfig.getZeroValue());
            }

            // Every field below is added only if the caller has not already set it, so values
            // supplied by the caller win.
            if (needsStandardParams(url)) {
                // std_plat
                if (json.opt("std_plat") == null) {
                    json.putOpt("std_plat", AppFacade.getLiveSourceId());
                }
                // For error-log uploads the device and user fields are skipped, but channel,
                // version, appid and std_nplat are still added.
                if (!uploadErrLog) {
                    if (json.opt("ssad") == null) {
                        json.putOpt("ssad", AppFacade.getMidText());
                    }
                    if (json.opt("std_dev") == null) {
                        json.putOpt("std_dev", AppFacade.getFxDeviceId());
                    }
                    if (json.opt("std_kid") == null) {
                        long kid = GlobalUser.getKugouId();
                        // When the user id is zero or negative, std_kid is left out rather than
                        // sent as 0; std_rid follows the same rule below.
                        if (kid > 0) {
                            json.putOpt("std_kid", kid);
                        }
                    }
                    if (json.opt("std_rid") == null) {
                        long rid = LiveRoomInOneStaticCache.getRoomId3();
                        if (rid > 0) {
                            json.putOpt("std_rid", rid);
                        }
                    }
                    if (json.opt("std_anid") == null) {
                        json.putOpt("std_anid", AppFacade.getAndroidId());
                    }

                    if (FAConstant.isDeviceFingerprintEnabled()) {
                        if (json.opt("dfid") == null) {
                            String dfid = AppFacade.getDeviceFingerprint();
                            if (TextUtils.isEmpty(dfid)) {
                                // An empty fingerprint is replaced by "-" so that the dfid field
                                // is still present.
                                dfid = "-";
                            }
                            json.putOpt("dfid", dfid);
                        }
                    }
                }
                if (json.opt("channel") == null) {
                    json.putOpt("channel", String.valueOf(AppFacade.getChannelId()));
                }
                if (json.opt("version") == null) {
                    json.putOpt("version", AppFacade.getVersionCode());
                }
                if (json.opt("appid") == null) {
                    json.putOpt("appid", AppFacade.getAppId());
                }
                if (json.opt("std_nplat") == null) {
                    json.putOpt("std_nplat", AppFacade.getSignType());
                }
            }
        } catch (Exception e) {
            // If a put throws, filling stops there, the fields already added stay in place, and
            // the same object is returned.
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 为请求添加公共字段
     *
     * @param url    请求url
     * @param params 请求参数
     */
    public static Map<String, Object> fillStandardParams(String url, boolean uploadErrLog, Map<String, Object> params) {
        try {
            //std_bid
            if (params.get("std_bid") == null) {
                params.put("std_bid", AppConfig.getZeroValue());
            }

            if (needsStandardParams(url)) {
                // std_plat
                if (params.get("std_plat") == null) {
                    // Unlike the JSON form, this map form stores std_plat, std_kid, std_rid and
                    // version as strings.
                    params.put("std_plat", String.valueOf(AppFacade.getLiveSourceId()));
                }
                if (!uploadErrLog) {
                    if (params.get("ssad") == null) {
                        params.put("ssad", AppFacade.getMidText());
                    }
                    if (params.get("std_dev") == null) {
                        params.put("std_dev", AppFacade.getFxDeviceId());
                    }
                    if (params.get("std_kid") == null) {
                        // Example: an id of 12345 is stored as "12345", and an id of 0 adds
                        // nothing.
                        long kid = GlobalUser.getKugouId();
                        if (kid > 0) {
                            params.put("std_kid", String.valueOf(kid));
                        }
                    }
                    if (params.get("std_rid") == null) {
                        long rid = LiveRoomInOneStaticCache.getRoomId3();
                        if (rid > 0) {
                            params.put("std_rid", String.valueOf(rid));
                        }
                    }
                    if (params.get("std_anid") == null) {
                        params.put("std_anid", AppFacade.getAndroidId());
                    }

                    if (FAConstant.isDeviceFingerprintEnabled()) {
                        if (params.get("dfid") == null) {
                            String dfid = AppFacade.getDeviceFingerprint();
                            if (TextUtils.isEmpty(dfid)) {
                                dfid = "-";
                            }
                            params.put("dfid", dfid);
                        }
                    }
                }
                if (params.get("channel") == null) {
                    params.put("channel", String.valueOf(AppFacade.getChannelId()));
                }
                if (params.get("version") == null) {
                    params.put("version", String.valueOf(AppFacade.getVersionCode()));
                }
                if (params.get("appid") == null) {
                    params.put("appid", AppFacade.getAppId());
                }
                if (params.get("std_nplat") == null) {
                    params.put("std_nplat", AppFacade.getSignType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    public static boolean needsStandardParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String id : FAConstant.getBizIdHosts()) {
            if (!TextUtils.isEmpty(id) && url.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This overwrites existing values and does not check the URL. It writes std_kid even when the
     * id is not positive, and it adds no std_rid or dfid.
     */
    public static JSONObject putAllStandardParams(JSONObject json) {
        try {
            json.putOpt("std_kid", GlobalUser.getKugouId());
            json.putOpt("std_plat", AppFacade.getLiveSourceId());
            json.putOpt("version", AppFacade.getVersionCode());
            json.putOpt("std_dev", AppFacade.getFxDeviceId());
            json.putOpt("std_anid", AppFacade.getAndroidId());
            json.putOpt("ssad", AppFacade.getMidText());
            json.putOpt("channel", String.valueOf(AppFacade.getChannelId()));
            json.putOpt("appid", AppFacade.getAppId());
            json.putOpt("std_nplat", AppFacade.getSignType());
            //std_bid
            json.putOpt("std_bid", AppConfig.getZeroValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject putStandardParams(JSONObject json) {
        if (json != null) {
            putIfAbsent(json, "std_plat", AppFacade.getLiveSourceId());
            putIfAbsent(json, "ssad", AppFacade.getMidText());
            putIfAbsent(json, "std_dev", AppFacade.getFxDeviceId());
            // A null value makes putOpt add nothing, so std_kid, and std_rid on the next line, are
            // left out when they are not positive.
            putIfAbsent(json, "std_kid", GlobalUser.getKugouId() > 0 ? GlobalUser.getKugouId() : null);
            putIfAbsent(json, "std_rid", LiveRoomInOneStaticCache.getRoomId3() > 0 ? LiveRoomInOneStaticCache.getRoomId3() : null);
            putIfAbsent(json, "std_anid", AppFacade.getAndroidId());
            putIfAbsent(json, "channel", String.valueOf(AppFacade.getChannelId()));
            putIfAbsent(json, "version", AppFacade.getVersionCode());
            putIfAbsent(json, "appid", AppFacade.getAppId());
            putIfAbsent(json, "std_nplat", AppFacade.getSignType());
            putIfAbsent(json, "std_bid", AppConfig.getZeroValue());
        }
        return json;
    }

    /**
     * 与 {@link #putStandardParams} 相同，但 std_rid 取传入的 rid，非正数时写入 "0"。
     */
    public static JSONObject putStandardParamsWithRid(JSONObject json, long rid) {
        if (json != null) {
            putIfAbsent(json, "std_plat", AppFacade.getLiveSourceId());
            putIfAbsent(json, "ssad", AppFacade.getMidText());
            putIfAbsent(json, "std_dev", AppFacade.getFxDeviceId());
            putIfAbsent(json, "std_kid", GlobalUser.getKugouId() > 0 ? GlobalUser.getKugouId() : null);
            // Here std_rid is always written if absent, as a string: rid 42 gives "42", and 0 or a
            // negative rid gives "0".
            putIfAbsent(json, "std_rid", rid > 0 ? String.valueOf(rid) : "0");
            putIfAbsent(json, "std_anid", AppFacade.getAndroidId());
            putIfAbsent(json, "channel", String.valueOf(AppFacade.getChannelId()));
            putIfAbsent(json, "version", AppFacade.getVersionCode());
            putIfAbsent(json, "appid", AppFacade.getAppId());
            putIfAbsent(json, "std_nplat", AppFacade.getSignType());
            putIfAbsent(json, "std_bid", AppConfig.getZeroValue());
        }
        return json;
    }

    /**
     * 将公共字段直接写入 Map（覆盖已有值）；std_kid、std_rid 非正数时写入 null。
     */
    public static Map<String, Object> putStandardParamsMap(Map<String, Object> params) {
        if (params != null) {
            // Every put replaces the caller's value, and version is stored unconverted here,
            // unlike in fillStandardParams.
            params.put("std_plat", AppFacade.getLiveSourceId());
            params.put("ssad", AppFacade.getMidText());
            params.put("std_dev", AppFacade.getFxDeviceId());
            params.put("std_kid", GlobalUser.getKugouId() > 0 ? GlobalUser.getKugouId() : null);
            params.put("std_rid", LiveRoomInOneStaticCache.getRoomId3() > 0 ? LiveRoomInOneStaticCache.getRoomId3() : null);
            params.put("std_anid", AppFacade.getAndroidId());
            params.put("channel", String.valueOf(AppFacade.getChannelId()));
            params.put("version", AppFacade.getVersionCode());
            params.put("appid", AppFacade.getAppId());
            params.put("std_nplat", AppFacade.getSignType());
            params.put("std_bid", AppConfig.getZeroValue());
        }
        return params;
    }

    private static JSONObject putIfAbsent(JSONObject json, String key, Object value) {
        try {
            // opt returns null only for a missing key, so a key holding JSONObject.NULL counts as
            // present and is kept.
            if (json != null && json.opt(key) == null) {
                json.putOpt(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
