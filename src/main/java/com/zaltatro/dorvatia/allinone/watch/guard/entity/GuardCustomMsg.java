package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A guard / fan-team notice shown in the chat (socket 99997, or built locally from a guard
 * notice event). states 2 and 3 are the entries the chat shows and later clears again.
 */
public class GuardCustomMsg extends MobileSocketEntity {
    public String noticeMsg = "";
    public int states;
    public int type;
}
