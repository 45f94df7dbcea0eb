package com.zaltatro.dorvatia.allinone.watch.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The location the server derives from the caller's IP address: the address itself, its city
 * code, city and province ("provice" as the server spells it).
 */
public class GetIpInfo implements BaseEntity {
    public String ip;
    public String gdCode;
    public String city;
    public String provice;

    @Override
    public String toString() {
        return "GetIpInfo{ip='" + ip + "', gdCode='" + gdCode + "', city='" + city + "', provice='" + provice + "'}";
    }
}
