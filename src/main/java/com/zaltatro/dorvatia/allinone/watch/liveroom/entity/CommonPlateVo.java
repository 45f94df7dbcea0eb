package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The common (ceremony) plate a chat sender wears, read from the message's ext "commonPlate":
 * plate id (0 for none) and its title. kugouId is filled on the client with the sender's id so a
 * click on the plate knows whose it is.
 */
public class CommonPlateVo implements BaseEntity {
    public int id;
    public String showTitle = "";
    public String kugouId = "";
}
