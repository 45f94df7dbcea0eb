package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A virtual user entering the room (cmd 1611). It carries what an enter message (cmd 201) carries,
 * and the chat shows it as one.
 */
public class VirtualUserEnterRoomMsg extends MobileSocketEntity {
    public EnterRoomMsg.Content content;
    public EnterRoomMsg.SInfo sinfo;
    public int isFromExternal;

    /** The enter message (cmd 201) of this virtual user, its ext decoded as a parsed 201's is. */
    public EnterRoomMsg getEntromMsgFromVirtual() {
        EnterRoomMsg msg = new EnterRoomMsg();
        msg.cmd = 201;
        msg.roomid = roomid;
        msg.senderid = senderid;
        msg.receiverid = receiverid;
        msg.senderkugouid = senderkugouid;
        msg.receiverkugouid = receiverkugouid;
        msg.ext = ext;
        msg.time = time;
        msg.content = content;
        msg.sinfo = sinfo;
        msg.isFromExternal = isFromExternal;
        msg.extObject = ExtInfo.fromUrlEncoded(ext);
        return msg;
    }
}
