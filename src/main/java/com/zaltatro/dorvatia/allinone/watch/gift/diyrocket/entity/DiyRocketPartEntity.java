package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One part of a DIY rocket gift. type says which part: 2 wing, 3 body (goodsId names the
 * resource), 4 name text, 5 picture url, 6 wing colour (goodsValue holds the value).
 */
public class DiyRocketPartEntity implements BaseEntity {
    public int type;
    public String goodsId = "";
    public String goodsValue = "";
}
