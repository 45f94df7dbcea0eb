package com.zaltatro.dorvatia.allinone.watch.miniprogram.socket;

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.invite.MPCastleInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Socket push (cmd 303423) of the castle PK mini program; content is the invite.
 */
public class MPCastleInviteMessage extends MobileSocketEntity {
    public MPCastleInviteEntity content;
}
