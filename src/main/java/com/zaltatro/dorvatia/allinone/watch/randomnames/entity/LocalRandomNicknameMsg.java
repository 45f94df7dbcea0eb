package com.zaltatro.dorvatia.allinone.watch.randomnames.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A chat line made locally, not received from the socket: the greeting row that shows the
 * viewer's own random nickname and avatar.
 */
public class LocalRandomNicknameMsg extends MobileSocketEntity {
    public String nickname = "";
    public String logoUrl = "";
}
