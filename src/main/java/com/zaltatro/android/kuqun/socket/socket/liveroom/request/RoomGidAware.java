/*
 * Builds the enter-room request. The constructor takes a snapshot of app, device and session
 * values from KuqunFacade and YSFacade. The JSON and protobuf builders add them on top of the
 * offset that SeqAware supplies. defaultVisibility picks command 201 or 2201, and getCmd and both
 * bodies follow the same choice. Values tied to sid, or to a positive userId, are filled and sent
 * only when those are present. setSoctoken, setSocsid and setOffset must be called before the
 * first getBody call, because the body is built only once.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.request;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.SocketConstants;
import com.zaltatro.android.kuqun.socket.socket.proto.EnterRoomProto;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.common.base.Lurking;
import com.zaltatro.dorvatia.util.FxLog;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomGidAware extends SeqAware {
    private long roomId;
    private int appVersionCode;
    private String kfd;
    private String ssad;
    private int appId;
    private int sdkVersion;
    private long adId;
    private int clientId;
    private String entryId;
    private String sid;
    private String token;
    private int source;
    private int deviceIdInt;
    private int referer;
    private String systemVersion;
    private long userId;
    private int subPlatId;
    private int buildNumber;
    private String soctoken;
    private String socsid;
    private long recomId;//推荐id
    private String entrySource;
    private boolean defaultVisibility;
    private int screen;

    public RoomGidAware(boolean defaultVisibility, long roomId, int serverId, String sid, int source
            , String entryId, long recomId, int socketType, String entrySource, long adId, @SocketConstants.Screen int screen) {
        this.buildNumber = KuqunFacade.getBuildNumber();
        this.defaultVisibility = defaultVisibility;
        this.recomId = recomId;
        this.roomId = roomId;
        // The serverId argument is stored as referer and sent under that key in both bodies.
        this.referer = serverId;
        this.sdkVersion = KuqunFacade.getSdkVersion();
        this.appId = KuqunFacade.getAppId();
        this.appVersionCode = KuqunFacade.getAppVersionCode();
        this.kfd = KuqunFacade.getFxDeviceId();
        this.ssad = KuqunFacade.getSignKey();
        this.adId = adId;
        this.entrySource = entrySource;
        // A socketType of 1 takes the sub-module id as clientId. Any other value takes the module
        // id.
        if (socketType == 1) {
            this.clientId = KuqunFacade.getSubModuleId();
        } else {
            this.clientId = KuqunFacade.getModuleId();
        }
        this.entryId = entryId;
        // Both bodies send kugouid and token only when userId is positive. If refresh() returns 0,
        // userId stays 0 and token stays null, so both are left out.
        if (YSFacade.refresh() != 0) {
            userId = YSFacade.refresh();
            this.token = YSFacade.getSessionToken();
        }
        // With an empty sid, the fields source, appChannel and systemVersion stay unset. Both
        // bodies then skip them, and entryid as well.
        if (!TextUtils.isEmpty(sid)) {
            this.sid = sid;
            this.source = source;
            this.deviceIdInt = KuqunFacade.getAppChannelAsInt();
            this.systemVersion = String.valueOf(Build.VERSION.SDK_INT);
        }
        this.screen = screen;
        FxLog.d("socket_test","EnterRoomSocketRequest->clientid: "+clientId+";signType="+socketType);
    }

    @Override
    protected int getCmd() {
        if (defaultVisibility) {
            return 201;
        } else {
            return 2201;
        }
    }

    @Override
    protected JSONObject buildJsonObject() {
        JSONObject object = super.buildJsonObject();
        try {
            if (defaultVisibility) {
                object.put("cmd", 201);
            } else {
                object.put("cmd", 2201);
            }
            object.put("recomid", recomId);//推荐id
            object.put("entrySource", entrySource);
            object.put("roomid", roomId);
            // The "appid" key carries appVersionCode, while "platid" carries appId.
            object.put("appid", appVersionCode);
            object.put("kfd", kfd);
            object.put("ssad", ssad);
            object.put("platid", appId);
            object.put("version", String.valueOf(sdkVersion));
            object.put("adid", adId);
            if (!TextUtils.isEmpty(sid)) {
                object.put("sid", sid);
                // source is sent only when it is positive, so 0 leaves the key out.
                if (source > 0) {
                    object.put("source", source);
                }
                object.put("appChannel", deviceIdInt);
                object.put("systemVersion", systemVersion);
                object.put("entryid", entryId);//直播间长链
            }
            if (userId > 0) {
                object.put("kugouid", userId);
                object.put("token", token);
            }
            object.put("referer", referer);
            if (subPlatId != 0) {
                object.put("subplatid", subPlatId);
            }
            object.put("clientid", clientId);
            object.put("v", buildNumber);
            // JSONObject.put with a null value removes the key. So soctoken, socsid and any other
            // null strings here are absent from the JSON until they are given values.
            object.put("soctoken", soctoken);
            object.put("socsid", socsid);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("EnterRoomSocketRequest kuqunfxsocket", "injectToJsonParam --- " +
                        "直播间长链:" + entryId + " sid:" + sid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setSoctoken(String soctoken) {
        this.soctoken = soctoken;
    }

    public void setSocsid(String socsid) {
        this.socsid = socsid;
    }

    @Override
    protected EnterRoomProto.EnterRoomMessage buildProtoMessage() {
        // Starts from SeqAware's message, which already holds the offset as text.
        EnterRoomProto.EnterRoomMessage message = super.buildProtoMessage();
        if (defaultVisibility) {
            message.cmd = 201;
        } else {
            message.cmd = 2201;
        }
        message.roomId = (int) roomId;
        message.appId = appVersionCode;
        // Protobuf string fields get "" where the value is null. In the JSON body a null value
        // drops the key instead.
        message.kfd = kfd == null ? "" : kfd;
        message.ssad = ssad;
        message.platId = appId;
        message.version = String.valueOf(sdkVersion);
        message.recomId = recomId;//推荐id
        if (!TextUtils.isEmpty(sid)) {
            message.sid = sid;
            if (source > 0) {
                message.source = source;
            }
            message.appChannel = deviceIdInt;
            message.systemVersion = systemVersion == null ? "" : systemVersion;
            message.entryId = entryId == null ? "" : entryId;//直播间长链
        }
        if (userId > 0) {
            message.kugouId = userId;
            message.token = token == null ? "" : token;
        }
        message.referer = referer;
        if (subPlatId != 0) {
            message.subPlatId = subPlatId;
        }
        message.clientId = clientId;
        // This reads the build number from KuqunFacade again, while the JSON body sends the copy
        // stored in the constructor under "v".
        message.buildNumber = KuqunFacade.getBuildNumber();
        message.soctoken = soctoken == null ? "" : soctoken;
        message.socsid = socsid == null ? "" : socsid;
        message.adId = adId;
        message.entrySource = entrySource == null ? "" : entrySource;
        message.screen = screen;
        message.kfd = kfd == null ? "" : kfd;
        message.ssad = ssad;
        message.channel = AppHelper.getChannel();
        String pAppid = AppHelper.refresh();
        // An empty or null value from AppHelper.refresh() is sent as "-".
        message.pAppId = TextUtils.isEmpty(pAppid) ? "-" : pAppid;
        message.reserved = "";
        // the signature is built from the encoded timestamp
        message.timestamp = NumberFormatUtils.encode(Lurking.currentTime());
        // sign is computed from the timestamp set just above, and expireTimestamp depends on sign.
        // These three assignments therefore have to stay in this order.
        message.sign = KuqunFacade.buildSignature(message.timestamp);
        message.expireTimestamp = NumberFormatUtils.encode(Lurking.timeOf("sign=" + message.sign));
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("EnterRoomSocketRequest kuqunfxsocket", "getPbLoginRequest --- entryid:" + message.entryId + " sid" + sid);
        }
        return message;
    }
}
