package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGuideSendGiftEntity;

/**
 * The send-gift guide the viewer side raises itself when the singing star reaches a level: sent
 * as a local room message (cmd 99995), whose body is read back as MobileGuideSendGiftEntity.
 */
public class GuideSendGiftEntity extends MobileGuideSendGiftEntity {

    public GuideSendGiftEntity(String level, String starNickName) {
        this.level = level;
        this.starNickName = starNickName;
    }
}
