package com.zaltatro.dorvatia.allinone.watch.mobilelive.singer;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * The singer's introduction shown in the chat: name, avatar, introduction, representative song
 * and the singer badge data.
 */
public class SingerIntroMsg extends MobileSocketEntity {
    public boolean isSinger;
    public String mSingerName = "";
    public String sizable_avatar = "";
    public String intro = "";
    /** The singer's representative song. */
    public String repreSong = "";
    public SingerExtEntity singerExt;
}
