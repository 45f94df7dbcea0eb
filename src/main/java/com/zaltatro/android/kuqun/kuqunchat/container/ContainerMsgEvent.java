package com.zaltatro.android.kuqun.kuqunchat.container;

/**
 * Posted when a socket message for a room container arrived: the container's number and the
 * message info it carries.
 */
public class ContainerMsgEvent {
    public final long containerId;
    public final String msgInfo;

    public ContainerMsgEvent(long containerId, String msgInfo) {
        this.containerId = containerId;
        this.msgInfo = msgInfo;
    }
}
