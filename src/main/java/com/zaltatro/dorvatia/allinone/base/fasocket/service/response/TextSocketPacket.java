/*
 * Holds the text of one received text frame along with its arrival time; JsonSocketPacket adds a
 * parsed object on top, and heartbeat matching compares this text.
 */
package com.zaltatro.dorvatia.allinone.base.fasocket.service.response;

/**
 * A text frame.
 */
public class TextSocketPacket extends SocketPacket {
    private final String text;

    public TextSocketPacket(String text, long time) {
        super(time);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "TextSocketPacket{" + text + "}";
    }
}
