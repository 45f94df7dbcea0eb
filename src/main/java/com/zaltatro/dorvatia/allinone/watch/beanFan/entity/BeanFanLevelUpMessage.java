package com.zaltatro.dorvatia.allinone.watch.beanFan.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A fan's intimacy level went up: the chat shows the fan's name, plate and new level.
 */
public class BeanFanLevelUpMessage extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String nickName = "";
        public String plateName = "";
        public int level;
    }
}
