/*
 * Builds the enter-room request for a live room in both JSON and protobuf form. The constructor
 * gathers app, device and user details once from DorvatiaRouter, AppConstants and GlobalUser.
 * socToken and socSid arrive later through their setters and are read whenever a body is built, so
 * they must be set before that to be sent. The useCmd201 flag picks command 201 or 2201 and is
 * applied the same way in buildJson, buildProto and getCmd. Both builders start from the
 * base-class body and add optional fields only when sid is non-empty, source is positive, the user
 * id is positive or subPlatId is non-zero.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.UserDataStore;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.common.request.BaseEnterRoomRequest;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.EnterRoomProto;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.SocketConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterRoomRequest extends BaseEnterRoomRequest {
    private int appChannel;
    private int appId;
    private int appVersion;
    private String kfd;
    private long kugouId;
    private boolean useCmd201;
    /**
     * Sent as v in the JSON form; the protobuf builder writes the same number as a literal instead
     * of reading this field.
     */
    private int protocolVersion = 20231001;
    private int subPlatId;
    private String socToken;
    private String socSid;
    private long recomId;
    private String recomJson;
    private long roomId;
    private int referer;
    private int platId;
    private String ssad;
    private long adId;
    private String entrySource;
    private int clientId;
    private String entryId;
    private String token;
    private String sid;
    private int source;
    private String systemVersion;
    private int screen;

    /**
     * signType 1 takes the client id from getClientIdKumao; any other value uses getRoomClientId.
     */
    public EnterRoomRequest(boolean useCmd201, long roomId, int referer, String sid, int source, String entryId, long recomId, int signType, String entrySource, long adId, @SocketConstants.Screen int screen, String recomJson) {
        this.useCmd201 = useCmd201;
        this.recomId = recomId;
        this.recomJson = recomJson;
        this.roomId = roomId;
        this.referer = referer;
        this.appVersion = DorvatiaRouter.getVersionCode();
        this.platId = AppConstants.PLAT_ID;
        this.appId = AppConstants.APP_ID;
        this.kfd = DorvatiaRouter.getFxDeviceId();
        this.ssad = DorvatiaRouter.getMid();
        this.adId = adId;
        this.entrySource = entrySource;
        if (signType == 1) {
            this.clientId = DorvatiaRouter.getClientIdKumao();
        } else {
            this.clientId = DorvatiaRouter.getRoomClientId();
        }
        this.entryId = entryId;
        // The user id and token are captured only for a logged-in user (non-zero id). Otherwise
        // the user id field stays 0, and both builders omit the id and the token.
        if (GlobalUser.getKugouId() != 0) {
            this.kugouId = GlobalUser.getKugouId();
            this.token = GlobalUser.getToken();
        }
        this.sid = sid;
        this.source = source;
        this.appChannel = DorvatiaRouter.getChannelId();
        this.systemVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.screen = screen;
        AppLog.debug("socket_test", "EnterRoomSocketRequest->clientid: " + this.clientId + ";signType=" + signType);
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = super.buildJson();
        try {
            if (this.useCmd201) {
                json.put("cmd", 201);
            } else {
                json.put("cmd", 2201);
            }
            json.put("recomid", this.recomId);
            String str = "";
            // A null recomJson is sent as an empty string in both forms.
            if (this.recomJson != null) {
                str = this.recomJson;
            }
            json.put("recomJson", str);
            json.put("entrySource", this.entrySource);
            json.put("roomid", this.roomId);
            json.put("appid", this.appId);
            json.put("kfd", this.kfd);
            json.put("ssad", this.ssad);
            json.put("platid", this.platId);
            json.put("version", String.valueOf(this.appVersion));
            json.put("adid", this.adId);
            // entryid is sent only together with a non-empty sid; without a sid neither key is
            // written, even if entryId is set.
            if (!TextUtils.isEmpty(this.sid)) {
                json.put("sid", this.sid);
                json.put("entryid", this.entryId);
            }
            if (this.source > 0) {
                json.put("source", this.source);
            }
            json.put("appChannel", this.appChannel);
            json.put("systemVersion", this.systemVersion);
            if (this.kugouId > 0) {
                json.put("kugouid", this.kugouId);
                json.put("token", this.token);
            }
            json.put("referer", this.referer);
            if (this.subPlatId != 0) {
                json.put("subplatid", this.subPlatId);
            }
            json.put("clientid", this.clientId);
            json.put("v", this.protocolVersion);
            // soctoken and socsid are null until the setters run, and putting a null value into an
            // Android JSONObject leaves the key out.
            json.put("soctoken", this.socToken);
            json.put("socsid", this.socSid);
            AppLog.debug("socket_test", "(JSON) enter room, send 201 cmd using sockSid: " + this.socSid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setSocToken(String socToken) {
        this.socToken = socToken;
    }

    public void setSocSid(String socSid) {
        this.socSid = socSid;
    }

    @Override
    protected EnterRoomProto.EnterRoomBody buildProto() {
        String str;
        EnterRoomProto.EnterRoomBody body = super.buildProto();
        if (this.useCmd201) {
            body.cmd = 201;
        } else {
            body.cmd = 2201;
        }
        // The long room id is narrowed to int, so only its low 32 bits are sent; for example,
        // 4294967297 becomes 1.
        body.roomId = (int) this.roomId;
        body.appId = this.appId;
        body.platId = this.platId;
        body.appVersion = String.valueOf(this.appVersion);
        body.recomId = this.recomId;
        if (!TextUtils.isEmpty(this.sid)) {
            body.sid = this.sid;
            if (this.entryId == null) {
                str = "";
            } else {
                str = this.entryId;
            }
            body.entryId = str;
        }
        if (this.source > 0) {
            body.source = this.source;
        }
        body.appChannel = this.appChannel;
        // Nullable strings are replaced with "" here, while kfd and ssad are assigned as they are.
        body.systemVersion = this.systemVersion == null ? "" : this.systemVersion;
        if (this.kugouId > 0) {
            body.kugouId = this.kugouId;
            body.token = this.token == null ? "" : this.token;
        }
        body.referer = this.referer;
        if (this.subPlatId != 0) {
            body.subPlatId = this.subPlatId;
        }
        body.clientId = this.clientId;
        body.protoVersion = 20231001;
        body.socToken = this.socToken == null ? "" : this.socToken;
        body.socSid = this.socSid == null ? "" : this.socSid;
        body.adId = this.adId;
        body.entrySource = this.entrySource == null ? "" : this.entrySource;
        body.screen = this.screen;
        body.kfd = this.kfd;
        body.ssad = this.ssad;
        body.q36 = DorvatiaRouter.getQ36();
        // An empty or null device fingerprint is sent as "-".
        String deviceFingerprint = AppFacade.getDeviceFingerprint();
        body.deviceFingerprint = TextUtils.isEmpty(deviceFingerprint) ? "-" : deviceFingerprint;
        body.recomJson = this.recomJson != null ? this.recomJson : "";
        // Same signing order as the chat request: nonce from the public value, then sign from the
        // nonce, then signUrl from the sign.
        body.nonce = NumberFormatUtils.parse(UserDataStore.INSTANCE.getPublicValue());
        body.sign = UserDataStore.INSTANCE.buildSign(body.nonce);
        body.signUrl = NumberFormatUtils.parse(UserDataStore.INSTANCE.decorateUrl("sign=" + body.sign));
        AppLog.debug("socket_test", "(PB) enter room, send 201 cmd using sockSid: " + this.socSid);
        return body;
    }

    @Override
    protected int getCmd() {
        if (this.useCmd201) {
            return 201;
        }
        return 2201;
    }
}
