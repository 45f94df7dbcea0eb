package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import java.util.List;

/**
 * A user won gifts in the shake game: the gifts (names, numbers, pictures) and what they are worth.
 */
public class MobileShakeMsg extends MobileSocketEntity {
    public long userId;
    public String sendername = "";
    public int richLevel;
    public List<String> giftname;
    public List<Integer> giftNum;
    public List<String> giftimg;
    public long worthCoin;
    public String tip = "";
    public ExtInfo extObject;
}
