package com.zaltatro.dorvatia.allinone.common.module.mobilelive;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * The singer profile of a star who is a certified singer: singerId is 0 for a star who is none.
 */
public class SingerInfoEntity implements BaseEntity {
    public long singerId;
    public String singerName = "";
    /** Avatar URL; may hold a "{size}" placeholder. */
    public String avatar = "";
    public String sizable_avatar = "";
    public String intro = "";
    /** The certification text shown under the name. */
    public String verifyMsg = "";
    public String repreSong = "";
    public long fansCount;
    public SingerExtEntity singerExt;

    public String getVerifyMsg() {
        return verifyMsg;
    }

    /** The star is a (virtual) singer: the share dialogs test singerId > 0 the same way. */
    public boolean isVSinger() {
        return singerId > 0;
    }
}
