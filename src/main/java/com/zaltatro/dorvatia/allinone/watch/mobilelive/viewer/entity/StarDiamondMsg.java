package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Star-diamond (vip) notices: the monthly king, and privileges about to lapse with the coins needed to keep them.
 */
public class StarDiamondMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int msgType;
        public int popupType;
        public String nickName = "";
        public String lostDate = "";
        public String coin = "";
        public int starvipLevel;
    }
}
