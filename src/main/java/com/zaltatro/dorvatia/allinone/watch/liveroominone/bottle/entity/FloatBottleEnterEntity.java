package com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A user came to the room by the drift bottle. The public chat shows content; the star's tip shows
 * privateContent with the user's name and the bottle text put into it, beside the user's picture
 * and rich level.
 */
public class FloatBottleEnterEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String content = "";
        public String privateContent = "";
        public String name = "";
        public String btContent = "";
        public String pic = "";
        public int richLevel;
    }
}
