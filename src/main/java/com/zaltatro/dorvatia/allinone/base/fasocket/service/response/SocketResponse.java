package com.zaltatro.dorvatia.allinone.base.fasocket.service.response;

/**
 * A binary (protobuf) frame: its cmd, result code and raw body, and the content the protocol
 * layer decoded from the body (set by the decoder, read by the processors).
 */
public class SocketResponse extends SocketPacket {
    private final int cmd;
    private final int code;
    private final byte[] body;
    private Object content;
    private String fxReqNo;

    public SocketResponse(int cmd, int code, byte[] body, long time) {
        super(time);
        this.cmd = cmd;
        this.code = code;
        this.body = body;
    }

    public int getCmd() {
        return cmd;
    }

    /** The cmd, under the name some callers use. */
    public int getCommand() {
        return cmd;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    /** The number of the request this frame answers (a sent gift's), when the decoder found one. */
    public String getFxReqNo() {
        return fxReqNo;
    }

    public void setFxReqNo(String fxReqNo) {
        this.fxReqNo = fxReqNo;
    }

    @Override
    public String toString() {
        return "SocketResponse{cmd=" + cmd + ", code=" + code + ", content=" + content + "}";
    }
}
