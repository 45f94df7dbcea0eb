package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A local chat notice about connect-mic: the topic of the connection that just began, or the star
 * switching connect-mic on or off.
 */
public class ConnectMicMsg extends MobileSocketEntity {
    /** The topic of the connection that just began. */
    public static final int TYPE_TOPIC = 3;
    /** The star switched connect-mic off. */
    public static final int TYPE_CLOSED = 4;
    /** The star switched connect-mic on. */
    public static final int TYPE_OPENED = 5;

    public String topic = "";
    public int type;

    public ConnectMicMsg(int type) {
        this.type = type;
    }

    public ConnectMicMsg(String topic, int type) {
        this.topic = topic == null ? "" : topic;
        this.type = type;
    }

    public String getMessageContent() {
        switch (type) {
            case TYPE_TOPIC:
                return "连麦话题：" + topic;
            case TYPE_CLOSED:
                return "主播已关闭连麦";
            case TYPE_OPENED:
                return "主播已开启连麦，快来申请连麦吧";
            default:
                return topic;
        }
    }
}
