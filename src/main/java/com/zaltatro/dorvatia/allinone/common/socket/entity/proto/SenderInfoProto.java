/*
 * Encodes and decodes the sender info block with the protobuf-nano runtime as nine int and string
 * fields numbered 1 to 9. clear() sets the defaults and marks the size stale. writeTo and
 * computeSerializedSize skip the same default values, so the size the runtime caches matches the
 * bytes written. mergeFrom reads tags until the input ends. parseFrom starts from a fresh object,
 * while calling mergeFrom on a used one keeps every field the input lacks.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the sender's star-diamond info that room socket messages carry.
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order the code reads them, and a field
 * at its default value (0, "" or empty) is not written.
 */
public interface SenderInfoProto {

    /**
     * The sender's star-diamond vip level and type, card data, nickname effect and look.
     */
    final class SenderInfoBody extends MessageNano {

        /**
         * Callers set these fields directly; an int at 0 or a String that is empty or null counts
         * as absent and is not written.
         */
        public int svipl;
        public int svip;
        public int ck;
        public String skname;
        public int bt;
        public String logo;
        public int sex;
        public String ckid;
        public String ckimg;

        public SenderInfoBody() {
            // Defaults come from clear(), so a new message and a cleared, reused one start the
            // same.
            clear();
        }

        public SenderInfoBody clear() {
            this.svipl = 0;
            this.svip = 0;
            this.ck = 0;
            this.skname = "";
            this.bt = 0;
            this.logo = "";
            this.sex = 0;
            this.ckid = "";
            this.ckimg = "";
            // -1 marks the serialized size as not yet computed, so the runtime recounts it after
            // the fields change; the old count no longer matches once the fields are reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each check here has to match its twin in computeSerializedSize; if they differed, an
            // envelope that writes this message with a length prefix would write a length that
            // disagrees with the bytes that follow.
            if (this.svipl != 0) {
                output.writeInt32(1, this.svipl);
            }
            if (this.svip != 0) {
                output.writeInt32(2, this.svip);
            }
            if (this.ck != 0) {
                output.writeInt32(3, this.ck);
            }
            // A null string is skipped just like "", so null never reaches writeString.
            if (this.skname != null && !this.skname.equals("")) {
                output.writeString(4, this.skname);
            }
            if (this.bt != 0) {
                output.writeInt32(5, this.bt);
            }
            if (this.logo != null && !this.logo.equals("")) {
                output.writeString(6, this.logo);
            }
            if (this.sex != 0) {
                output.writeInt32(7, this.sex);
            }
            if (this.ckid != null && !this.ckid.equals("")) {
                output.writeString(8, this.ckid);
            }
            if (this.ckimg != null && !this.ckimg.equals("")) {
                output.writeString(9, this.ckimg);
            }
            // Lets the base class write whatever it adds after the known fields.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds each present field's tag and value bytes to the base count: svipl = 5 adds 2
            // bytes (a one-byte tag and a one-byte varint), and skname = "ab" adds 4 (tag, length,
            // two characters).
            int size = super.computeSerializedSize();
            if (this.svipl != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.svipl);
            }
            if (this.svip != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.svip);
            }
            if (this.ck != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.ck);
            }
            if (this.skname != null && !this.skname.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.skname);
            }
            if (this.bt != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.bt);
            }
            if (this.logo != null && !this.logo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.logo);
            }
            if (this.sex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.sex);
            }
            if (this.ckid != null && !this.ckid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.ckid);
            }
            if (this.ckimg != null && !this.ckimg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.ckimg);
            }
            return size;
        }

        @Override
        public SenderInfoBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Each tag is the field number shifted left three bits plus the wire type: 8 is
                // field 1 as a varint (1 << 3 | 0) and 34 is field 4 as length-delimited (4 << 3 |
                // 2); readTag returns 0 at the end of input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // A field that appears twice in the input keeps the last value read.
                        this.svipl = input.readInt32();
                        break;
                    case 16:
                        this.svip = input.readInt32();
                        break;
                    case 24:
                        this.ck = input.readInt32();
                        break;
                    case 34:
                        this.skname = input.readString();
                        break;
                    case 40:
                        this.bt = input.readInt32();
                        break;
                    case 50:
                        this.logo = input.readString();
                        break;
                    case 56:
                        this.sex = input.readInt32();
                        break;
                    case 66:
                        this.ckid = input.readString();
                        break;
                    case 74:
                        this.ckimg = input.readString();
                        break;
                    default:
                        // Fields outside 1 to 9 are skipped rather than failing the parse;
                        // parseUnknownField returns false on an end-group tag, which stops reading
                        // and keeps what was read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static SenderInfoBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException when the bytes are not a well-formed
            // message, instead of returning a partial one.
            return MessageNano.mergeFrom(new SenderInfoBody(), data);
        }
    }
}
