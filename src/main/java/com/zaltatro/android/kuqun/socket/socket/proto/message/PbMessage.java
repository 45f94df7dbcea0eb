package com.zaltatro.android.kuqun.socket.socket.proto.message;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The envelope of a binary room message: whether it wants an ack, the report flag, the message id
 * and offset the ack carries back, how the content is encoded (codec 0 JSON, 1 protobuf) and
 * whether it is gzipped (compress 1).
 * No schema of this message is in the code, so the plainest protobuf encoding is assumed: the
 * fields are numbered 1..7 in the order they are listed here.
 */
public final class PbMessage extends MessageNano {
    public int ack;
    public int rpt;
    public String msgId = "";
    public String offset = "";
    public int codec;
    public int compress;
    public byte[] content = WireFormatNano.EMPTY_BYTES;

    @Override
    public PbMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.ack = input.readInt32();
                    break;
                case 16:
                    this.rpt = input.readInt32();
                    break;
                case 26:
                    this.msgId = input.readString();
                    break;
                case 34:
                    this.offset = input.readString();
                    break;
                case 40:
                    this.codec = input.readInt32();
                    break;
                case 48:
                    this.compress = input.readInt32();
                    break;
                case 58:
                    this.content = input.readBytes();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static PbMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PbMessage(), data);
    }
}
