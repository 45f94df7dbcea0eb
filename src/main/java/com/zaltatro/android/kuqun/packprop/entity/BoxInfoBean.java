/*
 * Holds box details for a used prop: gift and prop ids, an icon, a refund count and an
 * accumulation record whose type is nested in PackPropUseEntity. Each int and string field has a
 * getter and a setter. The accumulation has only a getter, so it stays null unless it is filled
 * some other way.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class BoxInfoBean implements BaseEntity {
    private int gift_id;
    private int prop_id;
    private String prop_icon;
    private int refund;
    private PackPropUseEntity.Accumulation accumulation;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getProp_id() {
        return prop_id;
    }

    public void setProp_id(int prop_id) {
        this.prop_id = prop_id;
    }

    public String getProp_icon() {
        return prop_icon;
    }

    public void setProp_icon(String prop_icon) {
        this.prop_icon = prop_icon;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public PackPropUseEntity.Accumulation getAccumulation() {
        return accumulation;
    }
}
