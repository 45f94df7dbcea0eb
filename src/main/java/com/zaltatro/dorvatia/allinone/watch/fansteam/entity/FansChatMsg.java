/*
 * A chat entry whose type alone is fixed at construction. Every other field is public and is
 * filled in by whoever creates the message.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * 公屏里的粉丝团引导消息：点亮引导（类型1、3）、超爱你礼物引导（2）、升级提示（4）和提示（5）。
 * 模板、礼物和图片来自粉丝团信息或下发的提示；粉丝团信息变化时已展示的消息随之更新。
 */
public class FansChatMsg extends MobileSocketEntity {
    public int type;
    public NewFansInfo fansInfo;
    public int giftId;
    public String template;
    public String[] images;
    public int clickType;
    /** 粉丝团是否自动点亮 */
    public boolean autoLight;

    public FansChatMsg(int type) {
        this.type = type;
    }

    public void updateFansInfo(NewFansInfo fansInfo) {
        // A null argument keeps the previous fansInfo, so a shown row never loses data it already
        // holds.
        if (fansInfo != null) {
            this.fansInfo = fansInfo;
        }
    }

    public void updateAutoLight(boolean autoLight) {
        // Unlike fansInfo, autoLight is overwritten unconditionally, including with false.
        this.autoLight = autoLight;
    }
}
