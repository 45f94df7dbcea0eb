package com.zaltatro.dorvatia.allinone.watch.game.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A game message that arrived in the stream: its command and the message as JSON text.
 */
public class GameMsgEvent implements BaseMarker {
    public int cmd;
    public String msg;
}
