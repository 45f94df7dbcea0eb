/*
 * Base for the room socket requests. Subclasses supply a command number and two body builders.
 * getBody builds one body the first time it is asked for, chosen by protocolType, and stores it.
 * getByteBuffer turns that body into bytes once and caches them. Byte bodies are wrapped in a
 * PbMessage envelope inside a PBMessage frame carrying the command and flag. Other bodies are sent
 * as their string text. setProtocolType has to run before the first getBody call, because a stored
 * body or buffer is never rebuilt.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.request;

import com.zaltatro.android.kuqun.socket.socket.proto.PbProto;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.codec.DefaultCodec;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.codec.SecondaryCodec;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.entity.PBMessage;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.BaseSocketRequest;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public abstract class AppIdAware extends BaseSocketRequest<Object> {
    /**
     * The default of 2 selects the JSON body. Values 5 and 6 select protobuf, and 6 also switches
     * the framing to SecondaryCodec.
     */
    protected int protocolType = 2;
    private ByteBuffer cachedBuffer;

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    protected abstract int getCmd();

    protected int getFlag() {
        return 1;
    }

    public String getCharset() {
        return "UTF-8";
    }

    protected abstract JSONObject buildJsonBody();

    protected abstract byte[] buildProtoBody();

    @Override
    public ByteBuffer getByteBuffer() {
        // Any byte[] body takes the envelope path, even an empty one. The framed buffer is then
        // returned on every later call.
        if (cachedBuffer == null && getBody() != null) {
            Object inputBody = getBody();
            if (inputBody instanceof byte[]) {
                PbProto.PbMessage message = new PbProto.PbMessage();
                message.status = 0;
                message.code = 0;
                message.extra = "";
                message.tag = "";
                message.type = 1;
                message.option = 0;
                message.body = (byte[]) inputBody;
                PBMessage messageBody = new PBMessage(getCmd(), PbProto.PbMessage.toByteArray(message));
                messageBody.setFlag(getFlag());
                messageBody.setCodec(protocolType == 6 ? new SecondaryCodec() : new DefaultCodec());
                cachedBuffer = messageBody.toByteBuffer();
                return cachedBuffer;
            }
            try {
                // JSON bodies become the UTF-8 bytes of their string form. If encoding throws,
                // null is returned and nothing is cached, so the next call tries again.
                cachedBuffer = ByteBuffer.wrap(inputBody.toString().getBytes(getCharset()));
            } catch (Throwable e) {
                return null;
            }
        }
        return cachedBuffer;
    }

    @Override
    public Object getBody() {
        if (super.getBody() == null) {
            // protocol types 5 and 6 send protobuf, all others JSON
            setBody(protocolType == 5 || protocolType == 6
                    ? buildProtoBody() : buildJsonBody());
        }
        return super.getBody();
    }
}
