/*
 * Holds the protobuf content of a room chat message, plus an optional nested complaint notice, and
 * converts both to and from bytes with the nano runtime. parseFrom clears a new MobileChatBody and
 * passes the bytes to mergeFrom, which reads tag by tag and hands field 16 to
 * ComplainBody.mergeFrom through readMessage. writeTo and computeSerializedSize visit the sixteen
 * fields in the same order under the same skip rules, and the nested write depends on the size the
 * second one caches. Scalars and strings use zero or empty as absent, while the nested complaint
 * uses null.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the protobuf content of a room chat message (cmds 501 and 400305).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface MobileChatProto {

    /**
     * The chat text, sender and receiver, and the complaint notice when it was flagged.
     */
    final class MobileChatBody extends MessageNano {

        /**
         * Every string field below treats null like "": neither is written and a reader gets ""
         * back.
         */
        public String chatmsg;
        public long receiverid;
        public long receiverkugouid;
        public String receivername;
        public int receiverrichlevel;
        public long senderid;
        public long senderkugouid;
        public String sendername;
        public int senderrichlevel;
        public int issecrect;
        public String mac;
        public long seq;
        public int sex;
        public int age;
        public String senderLogo;
        /**
         * The only field whose absence is null rather than a zero value, so a missing complaint
         * reads back as null while an empty one reads back as a non-null object with empty
         * strings.
         */
        public ComplainBody complain;

        public MobileChatBody() {
            clear();
        }

        /**
         * Sets complain to null instead of a fresh object, so after clear the complaint is absent
         * and writeTo sends no field 16; the -1 cachedSize forces a recount on the next size
         * query.
         */
        public MobileChatBody clear() {
            this.chatmsg = "";
            this.receiverid = 0L;
            this.receiverkugouid = 0L;
            this.receivername = "";
            this.receiverrichlevel = 0;
            this.senderid = 0L;
            this.senderkugouid = 0L;
            this.sendername = "";
            this.senderrichlevel = 0;
            this.issecrect = 0;
            this.mac = "";
            this.seq = 0L;
            this.sex = 0;
            this.age = 0;
            this.senderLogo = "";
            this.complain = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in ascending number order, matching computeSerializedSize; a
            // field at 0 or "" costs no bytes, so a body with only chatmsg "hi" encodes as tag 10,
            // length 2 and two bytes, four in all.
            if (this.chatmsg != null && !this.chatmsg.equals("")) {
                output.writeString(1, this.chatmsg);
            }
            // Ids are int64 varints, so a negative id takes ten bytes.
            if (this.receiverid != 0) {
                output.writeInt64(2, this.receiverid);
            }
            if (this.receiverkugouid != 0) {
                output.writeInt64(3, this.receiverkugouid);
            }
            if (this.receivername != null && !this.receivername.equals("")) {
                output.writeString(4, this.receivername);
            }
            if (this.receiverrichlevel != 0) {
                output.writeInt32(5, this.receiverrichlevel);
            }
            if (this.senderid != 0) {
                output.writeInt64(6, this.senderid);
            }
            if (this.senderkugouid != 0) {
                output.writeInt64(7, this.senderkugouid);
            }
            if (this.sendername != null && !this.sendername.equals("")) {
                output.writeString(8, this.sendername);
            }
            if (this.senderrichlevel != 0) {
                output.writeInt32(9, this.senderrichlevel);
            }
            if (this.issecrect != 0) {
                output.writeInt32(10, this.issecrect);
            }
            if (this.mac != null && !this.mac.equals("")) {
                output.writeString(11, this.mac);
            }
            if (this.seq != 0) {
                output.writeInt64(12, this.seq);
            }
            if (this.sex != 0) {
                output.writeInt32(13, this.sex);
            }
            if (this.age != 0) {
                output.writeInt32(14, this.age);
            }
            if (this.senderLogo != null && !this.senderLogo.equals("")) {
                output.writeString(15, this.senderLogo);
            }
            // Any non-null complaint is written, even with both strings empty, which sends a
            // zero-length field 16 so the reader still gets a non-null object.
            if (this.complain != null) {
                // writeMessage prefixes the length from the complaint's cached size, which
                // computeMessageSize below fills in; sizing the outer body first, as
                // MessageNano.toByteArray does, keeps that prefix right.
                output.writeMessage(16, this.complain);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must mirror writeTo field by field; a skip rule that differs would make the buffer
            // size or the length prefix of an enclosing message disagree with the bytes written.
            if (this.chatmsg != null && !this.chatmsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.chatmsg);
            }
            if (this.receiverid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.receiverid);
            }
            if (this.receiverkugouid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.receiverkugouid);
            }
            if (this.receivername != null && !this.receivername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.receivername);
            }
            if (this.receiverrichlevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.receiverrichlevel);
            }
            if (this.senderid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.senderid);
            }
            if (this.senderkugouid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.senderkugouid);
            }
            if (this.sendername != null && !this.sendername.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.sendername);
            }
            if (this.senderrichlevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.senderrichlevel);
            }
            if (this.issecrect != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.issecrect);
            }
            if (this.mac != null && !this.mac.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.mac);
            }
            if (this.seq != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.seq);
            }
            if (this.sex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.sex);
            }
            if (this.age != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.age);
            }
            if (this.senderLogo != null && !this.senderLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.senderLogo);
            }
            if (this.complain != null) {
                // computeMessageSize counts the tag, the length varint and the complaint's own
                // size, and caches that size in the complaint for the later write.
                size += CodedOutputByteBufferNano.computeMessageSize(16, this.complain);
            }
            return size;
        }

        @Override
        public MobileChatBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tags are the field number shifted left three bits or'd with the wire type: 10 is
                // field 1 length-delimited (1<<3|2), 122 is field 15 (15<<3|2), and 0 marks the
                // end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.chatmsg = input.readString();
                        break;
                    case 16:
                        this.receiverid = input.readInt64();
                        break;
                    case 24:
                        this.receiverkugouid = input.readInt64();
                        break;
                    case 34:
                        this.receivername = input.readString();
                        break;
                    case 40:
                        this.receiverrichlevel = input.readInt32();
                        break;
                    case 48:
                        this.senderid = input.readInt64();
                        break;
                    case 56:
                        this.senderkugouid = input.readInt64();
                        break;
                    case 66:
                        this.sendername = input.readString();
                        break;
                    case 72:
                        this.senderrichlevel = input.readInt32();
                        break;
                    case 80:
                        this.issecrect = input.readInt32();
                        break;
                    case 90:
                        this.mac = input.readString();
                        break;
                    case 96:
                        this.seq = input.readInt64();
                        break;
                    case 104:
                        this.sex = input.readInt32();
                        break;
                    case 112:
                        this.age = input.readInt32();
                        break;
                    case 122:
                        this.senderLogo = input.readString();
                        break;
                    // 130 is field 16 length-delimited (16<<3|2); as a varint it takes two bytes
                    // on the wire, though readTag returns it as one int.
                    case 130:
                        // An existing complaint is reused, so a second field 16 merges into the
                        // first: fields present in the later record overwrite, and the rest keep
                        // their earlier values.
                        if (this.complain == null) {
                            this.complain = new ComplainBody();
                        }
                        // readMessage limits the nested parse to the record's length, so the
                        // complaint sees end of input at that boundary and control returns here.
                        input.readMessage(this.complain);
                        break;
                    default:
                        // Unknown tags are skipped and not kept; an end-group tag stops the parse
                        // with the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Malformed or truncated bytes, including inside the complaint, throw
         * InvalidProtocolBufferNanoException.
         */
        public static MobileChatBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MobileChatBody(), data);
        }
    }

    /**
     * The notice shown for a flagged message and the link to complain.
     */
    final class ComplainBody extends MessageNano {

        public String msg;
        public String url;

        public ComplainBody() {
            clear();
        }

        /**
         * Both strings reset to "", so a complaint created during parsing and given no fields
         * still has non-null msg and url.
         */
        public ComplainBody clear() {
            this.msg = "";
            this.url = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Empty msg or url is skipped, so a complaint with neither writes zero bytes of its
            // own and only its tag and a 0 length appear in the outer body.
            if (this.msg != null && !this.msg.equals("")) {
                output.writeString(1, this.msg);
            }
            if (this.url != null && !this.url.equals("")) {
                output.writeString(2, this.url);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.msg != null && !this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.msg);
            }
            if (this.url != null && !this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.url);
            }
            return size;
        }

        @Override
        public ComplainBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tags 10 and 18 are fields 1 and 2 length-delimited (1<<3|2, 2<<3|2); a repeat
                // overwrites the earlier value.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.msg = input.readString();
                        break;
                    case 18:
                        this.url = input.readString();
                        break;
                    default:
                        // Unknown fields in the complaint are skipped and dropped.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a complaint on its own, outside a MobileChatBody; no outer tag or length prefix
         * is expected in the bytes.
         */
        public static ComplainBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ComplainBody(), data);
        }
    }
}
