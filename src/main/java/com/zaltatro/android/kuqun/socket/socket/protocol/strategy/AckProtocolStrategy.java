/*
 * Applies the ack-based socket protocol to a stream of packets. onSend stamps requests with the
 * current offset and the protocol type. onResponse unwraps either a JSON text envelope or a
 * protobuf PbMessage, gunzipping and decoding its JSON or protobuf body. It sends an AckRequest
 * when the server asks for one, drops message ids already seen within 20000 of packet time, and
 * passes the unwrapped packet on. lastSeqId ties these steps together: it is loaded from
 * KuqunPreference on first send, raised by acks, and written back on disconnect.
 */
package com.zaltatro.android.kuqun.socket.socket.protocol.strategy;

import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.socket.socket.GzipUtils;
import com.zaltatro.android.kuqun.socket.socket.liveroom.request.AckRequest;
import com.zaltatro.android.kuqun.socket.socket.liveroom.request.AppIdAware;
import com.zaltatro.android.kuqun.socket.socket.liveroom.request.SeqAware;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketProto;
import com.zaltatro.android.kuqun.socket.socket.proto.message.ErrorResponse;
import com.zaltatro.android.kuqun.socket.socket.proto.message.PbMessage;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.fasocket.manager.SocketChannelManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandler;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandlerAdapter;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.AppIdRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.session.SocketSession;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.util.FxLog;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class AckProtocolStrategy extends ChannelHandlerAdapter {
    /**
     * The app id this handler was built for; ChannelResolver passes 2 or 6.
     */
    private int protocolType;
    /**
     * -1 means no offset yet. currentSeqId loads the persisted offset into it on first use.
     */
    private long lastSeqId = -1;
    /**
     * Recently seen message ids, matched by key alone through DedupEntry.equals, so lookups ignore
     * the expiry; entries leave only through purgeExpired.
     */
    private Set<DedupEntry> seenKeys = new HashSet(100);

    /**
     * AckRequests queued by sendAck and held until onSent sees them go out; filled and drained
     * only when isApmEnabled returns true.
     */
    private Queue<AckRequest> pendingAcks = new ConcurrentLinkedQueue<AckRequest>();
    /**
     * Packet time of the last purge; because it starts at 0, the first purge runs once a packet
     * time reaches 5000.
     */
    private long lastCleanupTime;

    public AckProtocolStrategy(int protocolType) {
        this.protocolType = protocolType;
    }

    @Override
    public void onSend(ChannelHandler.ChannelType type, SocketSession session, SocketRequest request) {
        if (request instanceof SeqAware) {
            ((SeqAware) request).setOffset(this.currentSeqId());
        }

        // A request implementing both interfaces gets only setProtocolType, because the
        // AppIdRequest branch sits behind an else.
        if (request instanceof AppIdAware) {
            ((AppIdAware) request).setProtocolType(this.protocolType);
        } else if (request instanceof AppIdRequest) {
            ((AppIdRequest) request).setAppId(this.protocolType);
        }

        super.onSend(type, session, request);
    }

    @Override
    public void onSent(ChannelHandler.ChannelType type, SocketSession session, SocketRequest request) {
        if (request instanceof AckRequest && isApmEnabled()) {
            AckRequest ackRequest = (AckRequest) request;
            // Only acks queued by sendAck are reported here, and each is reported once because it
            // is removed from the queue.
            if (pendingAcks.contains(ackRequest)) {
                pendingAcks.remove(ackRequest);
                reportApmEvent(ackRequest.getMsgId(), 4, true);
            }
        }

        super.onSent(type, session, request);
    }

    @Override
    public void onResponse(ChannelHandler.ChannelType type, SocketSession session, SocketPacket response) {
        SocketPacket result = response;
        // Text packets carry a JSON envelope: its ack, rpt, msgId and offset fields drive acking
        // and dedup, and its content object is what gets passed on.
        if (response instanceof TextSocketPacket) {
            String content = ((TextSocketPacket) response).getText();

            try {
                JSONObject jsonObject = new JSONObject(content);

                int ack = jsonObject.optInt("ack");
                int rpt = jsonObject.optInt("rpt");
                String msgId = jsonObject.optString("msgId");
                String offset = jsonObject.optString("offset");
                // getJSONObject throws when content is missing or not an object, so the catch
                // below drops such an envelope and no ack is sent.
                JSONObject jsonContent = jsonObject.getJSONObject("content");
                int roomId = jsonContent.optInt("roomid");
                if (ack == 1) {
                    JSONObject contentObject = jsonContent.optJSONObject("content");
                    long kugouId = JsonUtils2.optLong(contentObject, "receiverkgid");
                    long receiverKugouId = JsonUtils2.optLong(contentObject, "receiverkugouid");
                    sendAck(session, offset, roomId, msgId, rpt, kugouId, receiverKugouId);
                }

                // The ack above is sent before this check, so a repeated message is acknowledged
                // again but not passed on.
                if (isDuplicate(msgId, response.getTime())) {
                    return;
                }

                // The packet passed on wraps only the inner content object, not the envelope, so
                // later handlers see the content fields at top level.
                JsonSocketPacket rootResponse = new JsonSocketPacket(jsonContent.toString(), response.getTime());
                rootResponse.setJson(jsonContent);
                result = rootResponse;
            } catch (JSONException e) {
                FxLog.e("AckProtocolStrategy", "onResponse is error, it will filter this response, exception is:" + e);
                FxLog.e("AckProtocolStrategy", "OnResponse, fail to parse JSON: " + e);
                return;
            }
        } else if (response instanceof SocketResponse) {
            try {
                int cmd = ((SocketResponse) response).getCmd();
                // Protobuf packets wrap a PbMessage: its codec selects the body format, and a
                // compress value of 1 marks a gzipped body.
                PbMessage message = PbMessage.parseFrom(((SocketResponse) response).getBody());

                FxLog.d("zsg-AckProtocolStrategy", "receive protob: cmd = " + cmd);

                int ack = message.ack;
                int rpt = message.rpt;
                String msgId = message.msgId;
                String offset = message.offset;

                int transType = message.codec;
                boolean gzipped = message.compress == 1;
                byte[] content = message.content;

                // A missing body is dropped before any ack is sent.
                if (content == null) {
                    FxLog.e("AckProtocolStrategy", "OnResponse, content is null: " + (content == null));
                    return;
                }

                if (gzipped) {
                    content = GzipUtils.gunzip(content);
                }

                long kugouId = 0;
                long receiverKugouId = 0;
                int roomId = 0;

                // Codec 0 carries a JSON body, codec 1 a protobuf body
                if (transType == 0) {
                    String jsonContent = new String(content, "utf-8");
                    JSONObject jsonObject = new JSONObject(jsonContent);
                    roomId = jsonObject.optInt("roomid");
                    kugouId = jsonObject.optLong("receiverkugouid");
                    receiverKugouId = jsonObject.optLong("receiverkugouid");
                    JsonSocketPacket jsonResponse = new JsonSocketPacket(jsonContent, response.getTime());
                    jsonResponse.setJson(jsonObject);
                    result = jsonResponse;
                } else if (transType == 1) {
                    // Bodies for command 901 decode as ErrorResponse and bodies for all other
                    // commands as PacketMessage. Either one becomes the SocketResponse's content,
                    // so the same packet object is passed on rather than a new one.
                    if (cmd != 901) {
                        SocketProto.PacketMessage kugouMessage = SocketProto.PacketMessage.parseFrom(content);
                        if (kugouMessage == null) {
                            FxLog.e("AckProtocolStrategy", "OnResponse, kugouContent is null");
                            return;
                        }

                        roomId = kugouMessage.roomId;
                        kugouId = kugouMessage.receiverKugouId;
                        receiverKugouId = kugouMessage.receiverKugouId;
                        response.setTime(response.getTime());
                        ((SocketResponse) response).setContent(kugouMessage);
                    } else {
                        ErrorResponse errorResponse = ErrorResponse.parseFrom(content);
                        if (errorResponse == null) {
                            FxLog.e("AckProtocolStrategy", "OnResponse, errorResponse is null");
                            return;
                        }

                        response.setTime(response.getTime());
                        ((SocketResponse) response).setContent(errorResponse);
                    }
                } else {
                    FxLog.e("AckProtocolStrategy", "OnResponse, invalid codec: " + transType);
                    return;
                }

                // Unlike the text path, the ack here is sent only after the body has decoded, so a
                // packet with an unknown codec or a body that fails to decode is dropped without
                // an ack.
                if (ack == 1) {
                    sendAck(session, offset, roomId, msgId, rpt, kugouId, receiverKugouId);
                }

                if (isDuplicate(msgId, response.getTime())) {
                    return;
                }
            } catch (Throwable e) {
                FxLog.e("AckProtocolStrategy", "PBResponse onResponse is error, it will filter this response, exception is:" + e);
                FxLog.e("AckProtocolStrategy", "OnResponse, fail to parse PB: " + e);
                return;
            }
        }

        super.onResponse(type, session, result);
    }

    /**
     * Raises lastSeqId to the packet's offset when the offset is higher, then acks with lastSeqId
     * rather than the packet's own offset. Example: with lastSeqId 512, a packet at offset 490 is
     * acked with 512, and a later offset 530 raises it to 530. If no request has been sent yet,
     * lastSeqId is still -1 and the first offset replaces it without the stored value being
     * loaded. Long.valueOf throws NumberFormatException for a non-numeric offset, so in that case
     * no ack is built or sent.
     */
    private void sendAck(SocketSession session, String offset, int roomId, String msgId, int rpt, long kugouId, long receiverKugouId) {
        long seqId = Long.valueOf(offset);
        if (seqId > lastSeqId) {
            lastSeqId = seqId;
        }

        AckRequest ack = new AckRequest(roomId, lastSeqId, msgId, rpt);
        if (isApmEnabled()) {
            try {
                // The ack is queued for APM only when YSFacade.refresh() returns a positive value
                // equal to either receiver id.
                if (YSFacade.refresh() > 0
                        && (kugouId == YSFacade.refresh() || receiverKugouId == YSFacade.refresh())) {
                    pendingAcks.add(ack);
                    this.reportApmEvent(msgId, 3, true);
                }
            } catch (Exception e) {
                Logger.log("AckProtocolStrategy", "report apply apm error:" + e);
            }
        }
        // The ack is sent on the socket that delivered the message, addressed by the session's
        // socket id.
        SocketChannelManager.getInstance().send(session.getSocketId(), ack);
    }

    @Override
    public void onDisconnected(ChannelHandler.ChannelType type, SocketSession session, int code) {
        // The offset is persisted before the disconnect is passed on. If currentSeqId ran but no
        // ack followed, the loaded offset is stored again.
        this.reportLastSeq();
        onFlush();
        super.onDisconnected(type, session, code);
    }

    /**
     * Receives the message id as offset and the packet time as expire. A new id is stored to
     * expire 20000 after that time. A repeat is reported without its expiry being refreshed, so
     * the window counts from the first sighting. Example: an id first seen at 1000 expires at
     * 21000; a repeat at 15000 is dropped, and the id is accepted again only after a purge runs at
     * a time past 21000.
     */
    private boolean isDuplicate(String offset, long expire) {
        boolean exist = seenKeys.contains(new DedupEntry(offset, expire));
        if (!exist) {
            markSeen(offset, expire);
        }
        purgeExpired(expire);

        return exist;
    }

    private void reportLastSeq() {
        // -1 means no offset was ever loaded or acked, so nothing is written and the stored value
        // stays as it was.
        if (lastSeqId == -1) return;
        KuqunPreference.setSocketOffset(lastSeqId);
    }

    /**
     * On a fresh instance the first call returns the persisted offset and stores it in lastSeqId.
     * Later calls return lastSeqId, which rises only as acks are sent. Example: with 500 stored,
     * requests get seq 500 until an ack for offset 512 makes it 512.
     */
    private long currentSeqId() {
        long seqId = lastSeqId;
        if (seqId == -1) {
            seqId = KuqunPreference.getSocketOffset();
            lastSeqId = seqId;
        }
        return seqId;
    }

    private void markSeen(String offset, long currentTime) {
        seenKeys.add(new DedupEntry(offset, currentTime + 20000));
    }

    private void purgeExpired(long currentTime) {
        // Purges run at most once per 5000 of packet time; in between, expired entries stay in the
        // set and still count as duplicates.
        if (this.lastCleanupTime + 5000 > currentTime) {
            return;
        }

        Iterator<DedupEntry> iterator = this.seenKeys.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().expireTime < currentTime) {
                iterator.remove();
            }
        }

        this.lastCleanupTime = currentTime;
    }

    private void onFlush() {
    }

    private void reportApmEvent(String msgId, int cmd, boolean success) {
    }

    private static boolean isApmEnabled() {
        return false;
    }

    /**
     * Equality and hash use only key, so a probe built with any expiry finds the stored entry, and
     * the set holds at most one entry per key.
     */
    private static class DedupEntry {
        private String key;
        private long expireTime;

        public DedupEntry(String key, long expireTime) {
            this.key = key;
            this.expireTime = expireTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || this.getClass() != o.getClass()) {
                return false;
            }

            DedupEntry that = (DedupEntry) o;

            return this.key != null ? this.key.equals(that.key) : that.key == null;
        }

        @Override
        public int hashCode() {
            return this.key != null ? this.key.hashCode() : 0;
        }
    }
}
