package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class QuerySVipPacketEntity implements BaseEntity {
    /**
     * packetId		long 		红包id
     packetType	int			红包类型 1-普通红包 2-随机红包
     picture		String 		贴图id
     desc		String 		描述
     coldTime	long 		"冷却时间(Timestamp)
     注意: 如果coldTime比系统当前时间大的时候,才说明红包被领完了，否则没有。"
     * */


    public long packetId,coldTime;
    public int packetType;
    /**
     * No defaults: picture and desc are null when absent, and the numbers are 0.
     */
    public String picture,desc;

}
