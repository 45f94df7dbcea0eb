package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.zaltatro.dorvatia.allinone.common.socket.common.request.BaseSocketRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reports whether a gift message that asked for a report (rpt) was shown, and why not (reason),
 * as cmd CMD_GIFT_SHOW_REPORT. The protobuf body holds the fields numbered from 1 in the order of
 * the JSON form (cmd, rpt, gid, shown, reason); a field at its default value is not written.
 */
public class GiftShowReportRequest extends BaseSocketRequest {
    /** No cmd of the room socket table uses this value. */
    public static final int CMD_GIFT_SHOW_REPORT = 410002;

    private final int rpt;
    private final String gid;
    private final boolean shown;
    private final int reason;

    public GiftShowReportRequest(int rpt, String gid, boolean shown, int reason) {
        this.rpt = rpt;
        this.gid = gid == null ? "" : gid;
        this.shown = shown;
        this.reason = reason;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", CMD_GIFT_SHOW_REPORT);
            json.put("rpt", rpt);
            json.put("gid", gid);
            json.put("shown", shown ? 1 : 0);
            json.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected byte[] toProtoBytes() {
        int size = CodedOutputByteBufferNano.computeInt32Size(1, CMD_GIFT_SHOW_REPORT);
        if (rpt != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, rpt);
        }
        if (!gid.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(3, gid);
        }
        if (shown) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, 1);
        }
        if (reason != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, reason);
        }
        byte[] bytes = new byte[size];
        CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(bytes);
        try {
            output.writeInt32(1, CMD_GIFT_SHOW_REPORT);
            if (rpt != 0) {
                output.writeInt32(2, rpt);
            }
            if (!gid.isEmpty()) {
                output.writeString(3, gid);
            }
            if (shown) {
                output.writeInt32(4, 1);
            }
            if (reason != 0) {
                output.writeInt32(5, reason);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    protected int getCmd() {
        return CMD_GIFT_SHOW_REPORT;
    }
}
