/*
 * Holds a jump target as three strings and converts it to and from the protobuf wire format
 * through the nano runtime; MsgInfo nests it as its field 5. writeTo and computeSerializedSize
 * check the same non-null, non-empty condition for each string, in field order 1 to 3. mergeFrom
 * reads until the end of its input and keeps the last value seen per field. When GoToInfo is
 * nested, that input is only the length-delimited span MsgInfo hands it.
 */
package com.zaltatro.dorvatia.push.message.proto.msgext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Jump target of a card message: page, command and its parameter.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parsers read them, and a field at its default value is not written.
 */
public final class GoToInfo extends MessageNano {

    public String goToPage;
    public String goToCmd;
    public String cmdParam;

    public GoToInfo() {
        clear();
    }

    public GoToInfo clear() {
        this.goToPage = "";
        this.goToCmd = "";
        this.cmdParam = "";
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // An instance whose three strings are all "" writes zero bytes here, yet when nested in
        // MsgInfo it still appears as an empty field 5.
        if (this.goToPage != null && !this.goToPage.equals("")) {
            output.writeString(1, this.goToPage);
        }
        if (this.goToCmd != null && !this.goToCmd.equals("")) {
            output.writeString(2, this.goToCmd);
        }
        if (this.cmdParam != null && !this.cmdParam.equals("")) {
            output.writeString(3, this.cmdParam);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Strings are sized in UTF-8 bytes, not chars: computeStringSize(1, "home") is 1 + 1 + 4 =
        // 6, and each "é" counts as two bytes.
        int size = super.computeSerializedSize();
        if (this.goToPage != null && !this.goToPage.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.goToPage);
        }
        if (this.goToCmd != null && !this.goToCmd.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.goToCmd);
        }
        if (this.cmdParam != null && !this.cmdParam.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.cmdParam);
        }
        return size;
    }

    @Override
    public GoToInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // 10, 18 and 26 are fields 1, 2 and 3 with wire type 2 (number * 8 + 2).
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.goToPage = input.readString();
                    break;
                case 18:
                    this.goToCmd = input.readString();
                    break;
                case 26:
                    this.cmdParam = input.readString();
                    break;
                default:
                    // Unknown fields are skipped without being kept; an end-group tag stops the
                    // parse.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static GoToInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Fields missing from data keep the "" that clear gave them.
        return MessageNano.mergeFrom(new GoToInfo(), data);
    }
}
