/*
 * Holds a message ext as two int32 types, a nested MediaData, raw business ext bytes and a nested
 * MsgInfo, and converts it to and from the protobuf wire format through the nano runtime. The
 * nested messages are created only when their field appears during parsing and are otherwise null,
 * so readers must null-check them. This class keeps businessExt as undecoded bytes; turning them
 * into one of the business ext classes is left to the caller.
 */
package com.zaltatro.dorvatia.push.message.proto.msgext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano ext of a message-centre message (the msgExt of its JSON body): chat and message
 * type, the media urls, the business ext bytes parsed by message type and the follow/jump info.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parsers read them, and a field at its default value is not written.
 */
public final class MsgExt extends MessageNano {

    public int chatType;
    public int msgType;
    public MediaData mediaData;
    /**
     * Defaults to the library's shared empty array, not null, and a zero-length array is not
     * written.
     */
    public byte[] businessExt;
    public MsgInfo msgInfo;

    public MsgExt() {
        clear();
    }

    public MsgExt clear() {
        this.chatType = 0;
        this.msgType = 0;
        this.mediaData = null;
        this.businessExt = WireFormatNano.EMPTY_BYTES;
        this.msgInfo = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.chatType != 0) {
            output.writeInt32(1, this.chatType);
        }
        if (this.msgType != 0) {
            output.writeInt32(2, this.msgType);
        }
        // A non-null nested message is written even when it is empty, as tag 26 plus a zero
        // length, so it parses back as non-null.
        if (this.mediaData != null) {
            output.writeMessage(3, this.mediaData);
        }
        if (this.businessExt != null && this.businessExt.length > 0) {
            output.writeBytes(4, this.businessExt);
        }
        if (this.msgInfo != null) {
            output.writeMessage(5, this.msgInfo);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.chatType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.chatType);
        }
        if (this.msgType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.msgType);
        }
        if (this.mediaData != null) {
            // computeMessageSize adds the tag, the length prefix and the nested message's own
            // size, so an empty MediaData still costs 2 bytes.
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.mediaData);
        }
        if (this.businessExt != null && this.businessExt.length > 0) {
            size += CodedOutputByteBufferNano.computeBytesSize(4, this.businessExt);
        }
        if (this.msgInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.msgInfo);
        }
        return size;
    }

    @Override
    public MsgExt mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.chatType = input.readInt32();
                    break;
                case 16:
                    this.msgType = input.readInt32();
                    break;
                case 26:
                    // If field 3 appears twice, the second occurrence merges into the same
                    // MediaData instead of replacing it, so urls from both accumulate.
                    if (this.mediaData == null) {
                        this.mediaData = new MediaData();
                    }
                    input.readMessage(this.mediaData);
                    break;
                case 34:
                    // A repeated bytes field simply replaces the earlier value, so the last
                    // occurrence wins.
                    this.businessExt = input.readBytes();
                    break;
                case 42:
                    if (this.msgInfo == null) {
                        this.msgInfo = new MsgInfo();
                    }
                    input.readMessage(this.msgInfo);
                    break;
                default:
                    // Unknown fields are dropped; an end-group tag ends the parse.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static MsgExt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Throws InvalidProtocolBufferNanoException on malformed data, including malformed data
        // inside the nested fields.
        return MessageNano.mergeFrom(new MsgExt(), data);
    }
}
