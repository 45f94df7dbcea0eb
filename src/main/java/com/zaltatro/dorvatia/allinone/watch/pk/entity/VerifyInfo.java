package com.zaltatro.dorvatia.allinone.watch.pk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * Verification of a star as sent with the star: its two verification statuses (1 verified) and
 * its singer details.
 */
public class VerifyInfo implements BaseEntity {
    public int kugou_v_status;
    public int tme_v_status;
    private SingerExtEntity singerExt;

    /** An official singer is verified by either status. */
    public boolean isOfficialSinger() {
        return kugou_v_status == 1 || tme_v_status == 1;
    }

    public SingerExtEntity getSingerExt() {
        return singerExt;
    }
}
