package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.List;

/**
 * A DIY rocket order pushed by the room socket (cmd 300116): the order id, the make id and the
 * parts the sender chose.
 */
public class DiyGiftSocketMsg extends MobileSocketEntity {

    public DiyGiftContentSocket content;

    public static class DiyGiftContentSocket implements BaseEntity {
        public String orderId = "";
        public String makeId = "";
        public List<DiyRocketPartEntity> partsList;
    }
}
