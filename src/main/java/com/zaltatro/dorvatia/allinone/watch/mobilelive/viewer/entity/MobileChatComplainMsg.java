package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * Notice under a flagged chat line of the viewer's own, with a link to complain about the flag.
 */
public class MobileChatComplainMsg extends MobileSocketEntity {
    public long seq;
    public String chatMsg = "";
    public String msg = "";
    public String url = "";
}
