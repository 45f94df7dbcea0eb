package com.zaltatro.dorvatia.allinone.watch.gift.diycar;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.modul.absdressup.entity.DiyCarPartEntity;

import java.util.List;

/**
 * A DIY car order pushed by the room socket (cmd 300127): the order id, the make id and the parts
 * the sender chose.
 */
public class DiyCarGiftSocketMsg extends MobileSocketEntity {

    public DiyGiftContentSocket content;

    public static class DiyGiftContentSocket implements BaseEntity {
        public String orderId = "";
        public String makeId = "";
        public List<DiyCarPartEntity> partsList;
    }
}
