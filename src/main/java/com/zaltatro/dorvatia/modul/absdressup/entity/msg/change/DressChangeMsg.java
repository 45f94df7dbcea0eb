/*
 * DressChangeMsg is a protobuf-nano message of five strings: two user ids, the dress list string
 * of each user, and a resource key. parse fills it through mergeFrom. writeTo and
 * computeSerializedSize skip the same empty or null fields, so the size the library computes
 * matches the bytes it writes.
 */
package com.zaltatro.dorvatia.modul.absdressup.entity.msg.change;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * 装扮变更消息（300115）：一次变更中两位用户各自装扮的最新版本，以及需要刷新的装扮资源key。
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * callers read them, and a field at its default value is not written.
 */
public final class DressChangeMsg extends MessageNano {

    /**
     * firstUserId pairs with firstDressList, and secondUserId pairs with secondDressList. On the
     * wire the two pairs take fields 1 and 2 and fields 3 and 4.
     */
    public String firstUserId;
    /** 第一位用户装扮的最新版本 */
    public String firstDressList;
    public String secondUserId;
    /** 第二位用户装扮的最新版本 */
    public String secondDressList;
    public String resourceKey;

    public DressChangeMsg() {
        clear();
    }

    /**
     * Restores all five fields to empty strings and returns this, so one instance can be cleared
     * and merged again.
     */
    public DressChangeMsg clear() {
        this.firstUserId = "";
        this.firstDressList = "";
        this.secondUserId = "";
        this.secondDressList = "";
        this.resourceKey = "";
        // -1 makes the next size query compute the size again instead of reusing one from before
        // the fields changed.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.firstUserId != null && !this.firstUserId.equals("")) {
            output.writeString(1, this.firstUserId);
        }
        if (this.firstDressList != null && !this.firstDressList.equals("")) {
            output.writeString(2, this.firstDressList);
        }
        if (this.secondUserId != null && !this.secondUserId.equals("")) {
            output.writeString(3, this.secondUserId);
        }
        if (this.secondDressList != null && !this.secondDressList.equals("")) {
            output.writeString(4, this.secondDressList);
        }
        // resourceKey is written last, as field 5, and an empty key is simply absent from the
        // bytes.
        if (this.resourceKey != null && !this.resourceKey.equals("")) {
            output.writeString(5, this.resourceKey);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each check here mirrors one in writeTo, and if they differ, the buffer sized from this
        // method will not fit what writeTo writes.
        if (this.firstUserId != null && !this.firstUserId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.firstUserId);
        }
        if (this.firstDressList != null && !this.firstDressList.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.firstDressList);
        }
        if (this.secondUserId != null && !this.secondUserId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.secondUserId);
        }
        if (this.secondDressList != null && !this.secondDressList.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.secondDressList);
        }
        if (this.resourceKey != null && !this.resourceKey.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.resourceKey);
        }
        return size;
    }

    @Override
    public DressChangeMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag of 0 means the input is used up and the message is complete.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // A tag is the field number times 8 plus wire type 2: fields 1 to 5 give 10, 18,
                // 26, 34 and 42.
                case 10:
                    // If a field appears twice, the last value wins, since each read overwrites
                    // the string.
                    this.firstUserId = input.readString();
                    break;
                case 18:
                    this.firstDressList = input.readString();
                    break;
                case 26:
                    this.secondUserId = input.readString();
                    break;
                case 34:
                    this.secondDressList = input.readString();
                    break;
                case 42:
                    this.resourceKey = input.readString();
                    break;
                default:
                    // Fields this class does not know are skipped instead of failing the parse, so
                    // a sender's extra fields are tolerated.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Returns a new message, and bytes it cannot decode raise InvalidProtocolBufferNanoException.
     */
    public static DressChangeMsg parse(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DressChangeMsg(), data);
    }
}
