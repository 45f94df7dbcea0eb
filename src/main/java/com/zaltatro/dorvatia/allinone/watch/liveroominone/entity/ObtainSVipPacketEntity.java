package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class ObtainSVipPacketEntity implements BaseEntity {
    /**
     * giftId 	int 	礼物Id
     giftNum	int	礼物数量
     giftName	String	礼物名称
     giftPicture	String	礼物图片地址
     tips	String	提示通知
     * */
    public int giftId,giftNum;
    /**
     * No defaults; absent strings stay null and print as "null" in toString.
     */
    public String giftName,giftPicture,tips;

    @Override
    public String toString() {
        return "ObtainSVipPacketEntity{" +
                "giftId=" + giftId +
                ", giftNum=" + giftNum +
                ", giftName='" + giftName + '\'' +
                ", giftPicture='" + giftPicture + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }
}
