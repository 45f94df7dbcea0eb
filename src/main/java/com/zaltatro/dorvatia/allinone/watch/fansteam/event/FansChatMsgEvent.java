/*
 * An immutable request: both fields are final and are set only in the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 请公屏展示一条粉丝团引导消息：type为消息类型，升级提示和提示（类型4、5）带下发的提示内容。
 */
public class FansChatMsgEvent implements BaseMarker {
    public final int type;
    public final TipInfo tipInfo;

    public FansChatMsgEvent(int type, TipInfo tipInfo) {
        this.type = type;
        // tipInfo is stored exactly as given, with no null check, so a receiver of a type without
        // a pushed tip must tolerate null.
        this.tipInfo = tipInfo;
    }

    /** 下发的提示：文案模板、礼物、模板中的图片和点击方式 */
    public static class TipInfo implements BaseEntity {
        public String template;
        /**
         * The gift id is a long here, whereas FansChatMsg holds it as an int.
         */
        public long giftId;
        public String[] images;
        public int clickType;
    }
}
