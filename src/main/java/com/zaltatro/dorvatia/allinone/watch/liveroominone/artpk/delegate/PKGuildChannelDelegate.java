/*
 * Registers the room socket for the guild PK result and MVP commands while the room mode is PK and
 * the guild PK config is on. Matching messages are parsed with Gson and forwarded to the room as
 * message 997. onRoomModeChanged remembers the room id it registered for, so entering PK in
 * another room swaps the registration, and any other mode drops it. destroy unregisters as well.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkMvpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkResultMsg;

/**
 * The clan (guild) PK's socket channel into the room: while the room is in a PK, the guild PK
 * result (90006) and the MVP notice (301503, type 30) go to the room's chat (message 997).
 */
public class PKGuildChannelDelegate extends ResettableMediaDelegate implements SocketMessageListener {

    private static final int CMD_GUILD_PK_RESULT = 90006;
    private static final int CMD_GUILD_PK_MVP = 301503;

    private final boolean isAnchorRoom;
    private final Gson gson = new Gson();
    /**
     * Room id the listener is registered under. Zero means not registered, which is what
     * unregister checks.
     */
    private long registeredRoomId;

    public PKGuildChannelDelegate(Activity activity, LiveRoomHost host, boolean isAnchorRoom) {
        super(activity, host);
        this.isAnchorRoom = isAnchorRoom;
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        if (mode == LiveRoomMode.PK && FAConstant.isGuildPkEnabled()) {
            long roomId = LiveRoomInOneStaticCache.getRoomId();
            // Staying in PK in the same room keeps the one registration instead of adding a
            // second. A new room id first drops the old one.
            if (registeredRoomId != roomId) {
                unregister();
                SocketManager.register(roomId, true, this, CMD_GUILD_PK_RESULT, CMD_GUILD_PK_MVP);
                registeredRoomId = roomId;
            }
        } else {
            // Leaving PK, or the config being off, removes the registration. This does nothing
            // when none is held.
            unregister();
        }
    }

    private void unregister() {
        if (registeredRoomId != 0) {
            // Unregisters with the stored id, not the current room id, so the listener is removed
            // from the room it was added to.
            SocketManager.unregister(registeredRoomId, this, CMD_GUILD_PK_RESULT, CMD_GUILD_PK_MVP);
            registeredRoomId = 0;
        }
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        // Messages that arrive after the host is gone are dropped.
        if (message == null || isHostInvalid()) {
            return;
        }
        if (message.cmd == CMD_GUILD_PK_RESULT) {
            GuildPkResultMsg msg = gson.fromJson(message.content, GuildPkResultMsg.class);
            // A null parse result is skipped and nothing is forwarded.
            if (msg != null) {
                forwardMessage(createMessageWithObject(997, msg));
            }
        } else if (message.cmd == CMD_GUILD_PK_MVP) {
            GuildPkMvpMsg msg = gson.fromJson(message.content, GuildPkMvpMsg.class);
            // MVP messages are forwarded only when their content is present and its type is 30.
            // Others under that command are ignored.
            if (msg != null && msg.content != null && msg.content.type == 30) {
                forwardMessage(createMessageWithObject(997, msg));
            }
        }
    }

    @Override
    public void destroy() {
        // Unregistering before the base teardown keeps the socket from calling a destroyed
        // listener.
        unregister();
        super.destroy();
    }
}
