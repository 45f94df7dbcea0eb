/*
 * Carries a game invite's fields and converts them to and from protobuf bytes with the nano
 * runtime. The constructor calls clear(), so every field starts at its default. parseFrom passes
 * the bytes to mergeFrom on a fresh instance, which stores each recognised field and skips the
 * rest. writeTo and computeSerializedSize check the same conditions in the same field order, so
 * the size the runtime caches before writing equals the output length.
 */
package com.zaltatro.dorvatia.push.message.proto.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a mini-program game invite (message types 21 and 24): the invite (id as decimal
 * text), the sender, the game and room, the invite and game status and the match.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parser reads them, and a field at its default value is not written.
 */
public final class InviteMsgExt extends MessageNano {

    /**
     * Field 1, tag 10. As with every string here, a null or empty id is not written at all, so a
     * receiver reads it as "".
     */
    public String inviteId;
    public String senderNickname;
    public String senderOpenId;
    public String logo;
    public String title;
    public String subTitle;
    public String appId;
    /**
     * Int32 varint under field 8. A value of 0 is never sent, so it is indistinguishable from a
     * missing mode.
     */
    public int appMode;
    public long roomId;
    /**
     * status and gameStatus are separate int32 fields, 10 and 11. The code gives their numbers no
     * meaning, and 0 in either is lost as absent on a round trip.
     */
    public int status;
    public int gameStatus;
    public String callbackInfo;
    public String gameStatusText;
    /**
     * Int64 varint under field 14, tag 112.
     */
    public long matchId;

    public InviteMsgExt() {
        clear();
    }

    /**
     * Resets every field and sets cachedSize to -1, so a size computed before the reset is not
     * reused.
     */
    public InviteMsgExt clear() {
        this.inviteId = "";
        this.senderNickname = "";
        this.senderOpenId = "";
        this.logo = "";
        this.title = "";
        this.subTitle = "";
        this.appId = "";
        this.appMode = 0;
        this.roomId = 0L;
        this.status = 0;
        this.gameStatus = 0;
        this.callbackInfo = "";
        this.gameStatusText = "";
        this.matchId = 0L;
        this.cachedSize = -1;
        return this;
    }

    /**
     * Emits the present fields in ascending field number. For appMode = 2 it writes tag byte 64
     * and then value byte 2.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.inviteId != null && !this.inviteId.equals("")) {
            output.writeString(1, this.inviteId);
        }
        if (this.senderNickname != null && !this.senderNickname.equals("")) {
            output.writeString(2, this.senderNickname);
        }
        if (this.senderOpenId != null && !this.senderOpenId.equals("")) {
            output.writeString(3, this.senderOpenId);
        }
        if (this.logo != null && !this.logo.equals("")) {
            output.writeString(4, this.logo);
        }
        if (this.title != null && !this.title.equals("")) {
            output.writeString(5, this.title);
        }
        if (this.subTitle != null && !this.subTitle.equals("")) {
            output.writeString(6, this.subTitle);
        }
        if (this.appId != null && !this.appId.equals("")) {
            output.writeString(7, this.appId);
        }
        if (this.appMode != 0) {
            output.writeInt32(8, this.appMode);
        }
        if (this.roomId != 0) {
            output.writeInt64(9, this.roomId);
        }
        if (this.status != 0) {
            output.writeInt32(10, this.status);
        }
        if (this.gameStatus != 0) {
            output.writeInt32(11, this.gameStatus);
        }
        if (this.callbackInfo != null && !this.callbackInfo.equals("")) {
            output.writeString(12, this.callbackInfo);
        }
        if (this.gameStatusText != null && !this.gameStatusText.equals("")) {
            output.writeString(13, this.gameStatusText);
        }
        if (this.matchId != 0) {
            output.writeInt64(14, this.matchId);
        }
        // Runs after this message's own fields, so anything the base class emits comes last.
        super.writeTo(output);
    }

    /**
     * Uses the same test per field as writeTo; the two must change together or the cached size
     * will differ from the bytes written. For roomId = 300 it adds 3: one tag byte plus two varint
     * bytes, because 300 needs nine bits.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.inviteId != null && !this.inviteId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.inviteId);
        }
        if (this.senderNickname != null && !this.senderNickname.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.senderNickname);
        }
        if (this.senderOpenId != null && !this.senderOpenId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.senderOpenId);
        }
        if (this.logo != null && !this.logo.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.logo);
        }
        if (this.title != null && !this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.title);
        }
        if (this.subTitle != null && !this.subTitle.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.subTitle);
        }
        if (this.appId != null && !this.appId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.appId);
        }
        if (this.appMode != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.appMode);
        }
        if (this.roomId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(9, this.roomId);
        }
        if (this.status != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(10, this.status);
        }
        if (this.gameStatus != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(11, this.gameStatus);
        }
        if (this.callbackInfo != null && !this.callbackInfo.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(12, this.callbackInfo);
        }
        if (this.gameStatusText != null && !this.gameStatusText.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, this.gameStatusText);
        }
        if (this.matchId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(14, this.matchId);
        }
        return size;
    }

    /**
     * Loops over tags and overwrites each recognised field, so a repeated field keeps its last
     * value. Fields not in the input keep whatever the instance already held.
     */
    @Override
    public InviteMsgExt mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at the end of the input, which ends the message.
                case 0:
                    return this;
                case 10:
                    this.inviteId = input.readString();
                    break;
                case 18:
                    this.senderNickname = input.readString();
                    break;
                case 26:
                    this.senderOpenId = input.readString();
                    break;
                case 34:
                    this.logo = input.readString();
                    break;
                case 42:
                    this.title = input.readString();
                    break;
                case 50:
                    this.subTitle = input.readString();
                    break;
                case 58:
                    this.appId = input.readString();
                    break;
                // Field 8 as a varint: 8 << 3 = 64. The other numeric tags follow the same rule,
                // for example 14 << 3 = 112 for matchId.
                case 64:
                    this.appMode = input.readInt32();
                    break;
                case 72:
                    this.roomId = input.readInt64();
                    break;
                case 80:
                    this.status = input.readInt32();
                    break;
                case 88:
                    this.gameStatus = input.readInt32();
                    break;
                // Field 12 as length-delimited: 12 << 3 | 2 = 98.
                case 98:
                    this.callbackInfo = input.readString();
                    break;
                case 106:
                    this.gameStatusText = input.readString();
                    break;
                case 112:
                    this.matchId = input.readInt64();
                    break;
                // Skips unknown fields and drops their bytes. A false return from
                // parseUnknownField, which comes on an end-group tag, ends the message.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Builds a fresh instance, so any field not in data keeps its default. Malformed bytes raise
     * InvalidProtocolBufferNanoException.
     */
    public static InviteMsgExt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new InviteMsgExt(), data);
    }
}
