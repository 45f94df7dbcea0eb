package com.zaltatro.android.kuqun.socket.socket.proto.message;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The error reply of the room socket (cmd 901): error type and code, the sequence and report flag
 * of the request it answers, the room gid (socks id) to use from now on and a JSON detail.
 * No schema of this message is in the code, so the plainest protobuf encoding is assumed: the
 * fields are numbered 1..6 in the order they are listed here.
 */
public final class ErrorResponse extends MessageNano {
    public int type;
    public int code;
    public long seq;
    public int rpt;
    public String gid = "";
    public String json = "";

    @Override
    public ErrorResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.type = input.readInt32();
                    break;
                case 16:
                    this.code = input.readInt32();
                    break;
                case 24:
                    this.seq = input.readInt64();
                    break;
                case 32:
                    this.rpt = input.readInt32();
                    break;
                case 42:
                    this.gid = input.readString();
                    break;
                case 50:
                    this.json = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static ErrorResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ErrorResponse(), data);
    }
}
