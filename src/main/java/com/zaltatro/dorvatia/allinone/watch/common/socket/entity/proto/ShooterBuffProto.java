/*
 * Holds one critical buff notice as a protobuf-nano message and converts it to and from the
 * protobuf wire format. parseFrom builds a message, whose constructor clears it to defaults, and
 * hands the bytes to mergeFrom, which loops over tags until the input ends. writeTo and
 * computeSerializedSize walk the same fields in the same order under the same conditions. The two
 * nested messages, the prize entries and the rise-up progress, travel as length-delimited fields
 * and follow the same pattern of clear, write, size and merge.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the shooter game's critical buff notice (cmd 302316): who hit, for
 * which anchor and game, the prizes won and the rise-up progress.
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public final class ShooterBuffProto extends MessageNano {

    public long userId;
    public String userName;
    public long starId;
    public String starName;
    public int roomId;
    public int total;
    public String gameName;
    /**
     * clear leaves the shared zero-length array from emptyArray rather than null, though writeTo,
     * computeSerializedSize and mergeFrom also accept null; entries keep the order they arrived
     * in.
     */
    public ShooterPrizeBody[] prizeList;
    /**
     * Null means absent, and writeTo then omits field 9; a present body with all values zero still
     * costs two bytes (tag 74 and length 0), so the two cases stay distinct on the wire.
     */
    public RiseUpBody riseUpInfo;

    public ShooterBuffProto() {
        clear();
    }

    public ShooterBuffProto clear() {
        this.userId = 0L;
        this.userName = "";
        this.starId = 0L;
        this.starName = "";
        this.roomId = 0;
        this.total = 0;
        this.gameName = "";
        this.prizeList = ShooterPrizeBody.emptyArray();
        this.riseUpInfo = null;
        // -1 tells the base class that the serialized size has not been computed yet.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A zero id is skipped and reads back as the same 0; userId 300 costs three bytes: tag 8,
        // then the varint 0xAC 0x02.
        if (this.userId != 0) {
            output.writeInt64(1, this.userId);
        }
        // A null string is skipped just like an empty one, so after a round trip it reads back as
        // "", never null.
        if (this.userName != null && !this.userName.equals("")) {
            output.writeString(2, this.userName);
        }
        if (this.starId != 0) {
            output.writeInt64(3, this.starId);
        }
        if (this.starName != null && !this.starName.equals("")) {
            output.writeString(4, this.starName);
        }
        // writeInt32 sign-extends a negative value to a ten-byte varint, so roomId -1 costs 11
        // bytes with its tag.
        if (this.roomId != 0) {
            output.writeInt32(5, this.roomId);
        }
        if (this.total != 0) {
            output.writeInt32(6, this.total);
        }
        if (this.gameName != null && !this.gameName.equals("")) {
            output.writeString(7, this.gameName);
        }
        // Each non-null entry becomes its own field-8 record (tag, length, body), and null entries
        // are dropped; a list [a, null, b] reads back as two prizes.
        if (this.prizeList != null) {
            for (ShooterPrizeBody element : this.prizeList) {
                if (element != null) output.writeMessage(8, element);
            }
        }
        if (this.riseUpInfo != null) {
            output.writeMessage(9, this.riseUpInfo);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must match writeTo condition for condition: toByteArray sizes its buffer from this
        // value, and a parent uses it as this message's length prefix, so any mismatch corrupts
        // the bytes that follow.
        int size = super.computeSerializedSize();
        if (this.userId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.userId);
        }
        if (this.userName != null && !this.userName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.userName);
        }
        if (this.starId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.starId);
        }
        if (this.starName != null && !this.starName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.starName);
        }
        if (this.roomId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.roomId);
        }
        if (this.total != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.total);
        }
        if (this.gameName != null && !this.gameName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.gameName);
        }
        if (this.prizeList != null) {
            for (ShooterPrizeBody element : this.prizeList) {
                if (element != null) size += CodedOutputByteBufferNano.computeMessageSize(8, element);
            }
        }
        if (this.riseUpInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, this.riseUpInfo);
        }
        return size;
    }

    @Override
    public ShooterBuffProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint, 18
            // is field 2 length-delimited (2*8+2), 66 is field 8 and 74 is field 9. readTag
            // returns 0 at the end of input.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.userId = input.readInt64();
                    break;
                case 18:
                    this.userName = input.readString();
                    break;
                case 24:
                    this.starId = input.readInt64();
                    break;
                case 34:
                    this.starName = input.readString();
                    break;
                case 40:
                    this.roomId = input.readInt32();
                    break;
                case 48:
                    this.total = input.readInt32();
                    break;
                case 58:
                    this.gameName = input.readString();
                    break;
                // Each record appends one prize by copying into an array one slot longer, so
                // entries keep wire order, and merging into a message that already has prizes adds
                // to them rather than replacing them.
                case 66: {
                    ShooterPrizeBody value = new ShooterPrizeBody();
                    input.readMessage(value);
                    // A null list, which only a caller can set, is treated as empty here.
                    int length = this.prizeList == null ? 0 : this.prizeList.length;
                    ShooterPrizeBody[] grown = new ShooterPrizeBody[length + 1];
                    if (length > 0) {
                        System.arraycopy(this.prizeList, 0, grown, 0, length);
                    }
                    grown[length] = value;
                    this.prizeList = grown;
                    break;
                }
                case 74:
                    // A second field-9 record merges into the existing body rather than replacing
                    // it, so only the values it carries overwrite the earlier ones.
                    if (this.riseUpInfo == null) {
                        this.riseUpInfo = new RiseUpBody();
                    }
                    input.readMessage(this.riseUpInfo);
                    break;
                default:
                    // An unknown field number is skipped together with its value;
                    // parseUnknownField returns false on an end-group tag, and parsing then stops
                    // with the fields read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static ShooterBuffProto parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Fields missing from data stay at the defaults set by the constructor's clear; malformed
        // bytes raise InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new ShooterBuffProto(), data);
    }

    /**
     * One prize of the critical hit: its name, image and count.
     */
    public static final class ShooterPrizeBody extends MessageNano {

        public String prizeName;
        public String prizeImage;
        public int prizeNum;

        public ShooterPrizeBody() {
            clear();
        }

        public ShooterPrizeBody clear() {
            this.prizeName = "";
            this.prizeImage = "";
            this.prizeNum = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * One zero-length array serves every caller; since it has no slots, no caller can change
         * it.
         */
        private static volatile ShooterPrizeBody[] _emptyArray;

        public static ShooterPrizeBody[] emptyArray() {
            // Double-checked lazy initialization: the array is built under the library's shared
            // lock, and the volatile field makes it visible to threads that skip the lock.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShooterPrizeBody[0];
                    }
                }
            }
            return _emptyArray;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.prizeName != null && !this.prizeName.equals("")) {
                output.writeString(1, this.prizeName);
            }
            if (this.prizeImage != null && !this.prizeImage.equals("")) {
                output.writeString(2, this.prizeImage);
            }
            // A count of 0 is not written, so a prize with count 0 reads back exactly like one
            // that has no count.
            if (this.prizeNum != 0) {
                output.writeInt32(3, this.prizeNum);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.prizeName != null && !this.prizeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.prizeName);
            }
            if (this.prizeImage != null && !this.prizeImage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.prizeImage);
            }
            if (this.prizeNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.prizeNum);
            }
            return size;
        }

        @Override
        public ShooterPrizeBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 is field 1 length-delimited (1*8+2), 18 is field 2, and 24 is field 3 as
                    // a varint (3*8+0); a repeated field overwrites the earlier value.
                    case 10:
                        this.prizeName = input.readString();
                        break;
                    case 18:
                        this.prizeImage = input.readString();
                        break;
                    case 24:
                        this.prizeNum = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ShooterPrizeBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShooterPrizeBody(), data);
        }
    }

    /**
     * The rise-up progress: level, target and current value.
     */
    public static final class RiseUpBody extends MessageNano {

        public int level;
        public int target;
        public int current;

        public RiseUpBody() {
            clear();
        }

        public RiseUpBody clear() {
            this.level = 0;
            this.target = 0;
            this.current = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Only non-zero values go out: level 0, target 100, current 40 writes four bytes (tag
            // 16, 100, tag 24, 40), because 100 and 40 each fit in a one-byte varint.
            if (this.level != 0) {
                output.writeInt32(1, this.level);
            }
            if (this.target != 0) {
                output.writeInt32(2, this.target);
            }
            if (this.current != 0) {
                output.writeInt32(3, this.current);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.level != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.level);
            }
            if (this.target != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.target);
            }
            if (this.current != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.current);
            }
            return size;
        }

        @Override
        public RiseUpBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8, 16 and 24 are fields 1, 2 and 3 as varints; tag 0 means the nested body's
                    // bytes are used up.
                    case 8:
                        this.level = input.readInt32();
                        break;
                    case 16:
                        this.target = input.readInt32();
                        break;
                    case 24:
                        this.current = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static RiseUpBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RiseUpBody(), data);
        }
    }
}
