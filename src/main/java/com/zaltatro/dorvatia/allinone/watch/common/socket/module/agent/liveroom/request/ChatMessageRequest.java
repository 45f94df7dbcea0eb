/*
 * Builds the outgoing chat message, command 501, in both JSON and protobuf form from the sender's
 * nickname and level, the receiver and the text. The constructor stamps seq with
 * SystemClock.elapsedRealtime(), and both forms send that same value, which getSeq also returns.
 * Suppose LiveRoomInOneStaticCache reports the red-packet coin entrance shown and the mic-location
 * info has other-party data. Then both builders force the secret flag to 1 and address that party
 * instead of the constructor's receiver. The protobuf form also adds a nonce, sign and signUrl
 * from UserDataStore.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.UserDataStore;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.common.request.BaseSocketRequest;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ChatSendProto;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageRequest extends BaseSocketRequest {
    protected String chatMsg;
    /**
     * Starts empty and only parseExtJson rewrites it here; an empty value yields an ext object
     * holding just isAndroid.
     */
    private String extJson = "";
    protected String nickname;
    protected String receiverId;
    protected String receiverName;
    protected int richLevel;
    protected int secret;
    protected String sessionId;
    protected long seq;

    public ChatMessageRequest() {
    }

    public ChatMessageRequest(String nickname, int richLevel, String receiverId, String receiverName, int secret, String chatMsg, String sessionId) {
        this.nickname = nickname;
        this.richLevel = richLevel;
        this.receiverId = receiverId;
        this.receiverName = receiverName;
        this.secret = secret;
        this.chatMsg = chatMsg;
        this.seq = SystemClock.elapsedRealtime();
        this.sessionId = sessionId;
    }

    public long getSeq() {
        return this.seq;
    }

    /**
     * Returns the ext object with isAndroid set to "1". A value containing '%' is URL-decoded, and
     * the decoded text is stored back into extJson first. Text that is not valid JSON makes the
     * JSONObject constructor throw, and the catch then returns null.
     */
    private JSONObject parseExtJson() {
        JSONObject jSONObject = null;
        try {
            if (TextUtils.isEmpty(this.extJson)) {
                jSONObject = new JSONObject();
            } else {
                if (this.extJson.contains("%")) {
                    this.extJson = URLDecoder.decode(this.extJson);
                }
                jSONObject = new JSONObject(this.extJson);
            }
            jSONObject.put("isAndroid", "1");
            return jSONObject;
        } catch (Exception e) {
            return jSONObject;
        }
    }

    protected JSONObject buildJsonBody() {
        JSONObject jSONObject = new JSONObject();
        try {
            // The "" + prefix turns a null nickname, receiver id, receiver name or message into
            // the text "null" rather than leaving the key out.
            jSONObject.put("cmd", 501);
            jSONObject.put("nickname", "" + this.nickname);
            jSONObject.put("richlevel", this.richLevel);
            jSONObject.put("receiverid", "" + this.receiverId);
            jSONObject.put("receivername", "" + this.receiverName);
            jSONObject.put("chatmsg", "" + this.chatMsg);
            if (LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown()) {
                MicLocationInfoEntity isBossAllSwitchEnabled = LiveRoomInOneStaticCache.getMicLocationInfo();
                if (!(isBossAllSwitchEnabled == null || isBossAllSwitchEnabled.getAnotherData() == null)) {
                    jSONObject.put("issecrect", 1);
                    jSONObject.put("receiverkugouid", isBossAllSwitchEnabled.getAnotherData().getKugouId());
                    jSONObject.put("receiveruserid", isBossAllSwitchEnabled.getAnotherData().getUserId());
                } else {
                    jSONObject.put("issecrect", this.secret);
                }
            } else {
                jSONObject.put("issecrect", this.secret);
            }
            jSONObject.put("seq", this.seq);
            jSONObject.put("v", 20231001);
            // kidSign is a hash of the current user id, computed the same way in both forms.
            jSONObject.put("kidSign", HashUtils.hash(String.valueOf(GlobalUser.getKugouId())));
            jSONObject.put("ext", parseExtJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    @Override
    protected byte[] toProtoBytes() {
        ChatSendProto.ChatSendBody body = new ChatSendProto.ChatSendBody();
        body.cmd = 501;
        if (LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown()) {
            MicLocationInfoEntity isBossAllSwitchEnabled = LiveRoomInOneStaticCache.getMicLocationInfo();
            if (!(isBossAllSwitchEnabled == null || isBossAllSwitchEnabled.getAnotherData() == null)) {
                body.isSecret = 1;
                body.receiverUserId = isBossAllSwitchEnabled.getAnotherData().getUserId();
                body.receiverKugouId = isBossAllSwitchEnabled.getAnotherData().getKugouId();
            } else {
                body.isSecret = this.secret;
                // receiverId must be empty, null or a decimal long here. Empty or null gives 0,
                // and any other text that does not parse throws NumberFormatException out of this
                // method, since it sits outside the try below.
                body.receiverUserId = !TextUtils.isEmpty(this.receiverId) ? Long.valueOf(this.receiverId).longValue() : 0L;
            }
        } else {
            body.isSecret = this.secret;
            body.receiverUserId = !TextUtils.isEmpty(this.receiverId) ? Long.valueOf(this.receiverId).longValue() : 0L;
        }
        // A null message becomes an empty string in the protobuf body, unlike the JSON form's
        // "null".
        body.chatMsg = this.chatMsg == null ? "" : this.chatMsg;
        body.seq = this.seq;
        String kidSign = HashUtils.hash(String.valueOf(GlobalUser.getKugouId()));
        body.kidSign = kidSign != null ? kidSign : "";
        body.protoVersion = 20231001;
        // The order matters: nonce comes from the public value, sign is built from the nonce, and
        // signUrl is built from the sign.
        body.nonce = NumberFormatUtils.parse(UserDataStore.INSTANCE.getPublicValue());
        body.sign = UserDataStore.INSTANCE.buildSign(body.nonce);
        body.signUrl = NumberFormatUtils.parse(UserDataStore.INSTANCE.decorateUrl("sign=" + body.sign));
        try {
            return ChatSendProto.ChatSendBody.toByteArray(body);
        } catch (Exception e) {
            // A serialisation failure is rethrown unchecked with the message text attached.
            throw new IllegalArgumentException("Unexpected msg: " + this.chatMsg, e);
        }
    }

    @Override
    protected JSONObject toJson() {
        return buildJsonBody();
    }

    public String getSessionId() {
        return this.sessionId;
    }

    @Override
    protected int getCmd() {
        return 501;
    }
}
