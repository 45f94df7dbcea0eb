package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user wants to hear (or ordered) a song of the star; hasOrder is set once the viewer ordered it
 * too.
 */
public class WannaListenMsg extends MobileSocketEntity {
    public WannaListenContent content;
    public MobileChatMsg.SInfo sinfo;
    public boolean hasOrder;

    public static class WannaListenContent implements BaseEntity {
        public String orderId = "";
        public String nickName = "";
        public int richLevel;
        public int contributeLevel;
        public String songName = "";
    }
}
