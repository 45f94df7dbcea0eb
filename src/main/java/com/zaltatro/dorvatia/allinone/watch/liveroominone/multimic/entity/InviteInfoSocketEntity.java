package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An invitation to join the room's multi-mic: who invites (kugou id, nickname, avatar), which
 * multi-mic session, and how many seconds the viewer has to answer.
 */
public class InviteInfoSocketEntity implements BaseEntity {
    public long kid;
    public String nick;
    public String userLogo;
    public long multiId;
    public int countdown;
}
