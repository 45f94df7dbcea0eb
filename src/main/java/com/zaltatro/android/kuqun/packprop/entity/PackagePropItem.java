/*
 * Describes one prop in the package as read with Gson: ids, display text, type, count, timing
 * values, extra effect data and gift info. clone copies the item and also copies its extra and
 * gift info objects, so a clone can change those without touching the original. replaceData
 * overwrites most fields in place from another item and shares that item's extra and gift info.
 * PackPropEntryBase reads the count and name from it, and PackPropSendRecord reads its type and
 * gift info.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PackagePropItem implements BaseEntity, Cloneable {
    private int id;
    private int prop_id;
    private String icon;
    private String name;
    private int status;
    private String desc;
    private int type;
    /**
     * Gson maps the JSON key type_name to this field. Fields without the annotation use their own
     * names as keys.
     */
    @SerializedName("type_name")
    private String typeName;
    private int prop_num;
    private int starttime;
    private int expiretime;
    private int validtime;
    private int providetime;
    private ExtraBean extra;
    private GiftInfoBean gift_info;
    /**
     * replaceData leaves action, prop_id and type unchanged.
     */
    private int action;
    /**
     * Starts empty, so getGiftExt returns "" until a value is set; replaceData can still copy in a
     * null.
     */
    private String giftExt = "";

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public int getProp_id() {
        return prop_id;
    }

    public void setProp_id(int prop_id) {
        this.prop_id = prop_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public int getValidtime() {
        return validtime;
    }

    public void setValidtime(int validtime) {
        this.validtime = validtime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProp_num() {
        return prop_num;
    }

    public void setProp_num(int prop_num) {
        this.prop_num = prop_num;
    }

    public int getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public GiftInfoBean getGiftInfoBean() {
        return gift_info;
    }

    public void setGiftInfoBean(GiftInfoBean gift_info) {
        this.gift_info = gift_info;
    }

    public int getProvidetime() {
        return providetime;
    }

    public void setProvidetime(int providetime) {
        this.providetime = providetime;
    }

    public void setGiftExt(String ext) {
        this.giftExt = ext;
    }

    public String getGiftExt() {
        return giftExt;
    }

    /**
     * super.clone makes a shallow copy of every field. The two nested objects are then cloned on
     * their own, so changing fields of extra or gift_info on the copy leaves this item's objects
     * as they were. Strings stay shared because they cannot change.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PackagePropItem item = (PackagePropItem) super.clone();
        if (this.extra != null) {
            item.extra = (ExtraBean) this.extra.clone();
        }
        if (this.gift_info != null) {
            item.gift_info = (GiftInfoBean) this.gift_info.clone();
        }
        return item;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Updates this object in place, so every holder of it sees the new values. other must not be
     * null. prop_id, type and action keep their old values. extra and gift info are shared with
     * other rather than cloned, so later changes to them show in both items.
     */
    public void replaceData(PackagePropItem other) {
        setId(other.getId());
        setIcon(other.getIcon());
        setName(other.getName());
        setStatus(other.getStatus());
        setTypeName(other.getTypeName());
        setProp_num(other.getProp_num());
        setDesc(other.getDesc());
        setStarttime(other.getStarttime());
        setExpiretime(other.getExpiretime());
        setValidtime(other.getValidtime());
        setProvidetime(other.getProvidetime());
        setExtra(other.getExtra());
        setGiftInfoBean(other.getGiftInfoBean());
        setGiftExt(other.getGiftExt());
    }

    /**
     * Display extras for effect props: rgb, bubble, headwear, a background url (JSON key
     * background_url), a jump url and a background id. Its clone copies these fields shallowly.
     */
    public static class ExtraBean implements BaseEntity, Cloneable {
        public String rgb;
        public String bubble;
        public String headwear;
        @SerializedName("background_url")
        public String backgroundUrl;
        public String jump_url;
        public String background_id;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Gift details attached to a prop. PackPropSendRecord takes coins and gift_id from it.
     */
    public static class GiftInfoBean implements BaseEntity, Cloneable {
        public String name;
        public int gift_id;
        public int coins;
        public int glamour;
        public int coin_type;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * True only when coin_type is 2; every other coin type gives false.
         */
        public boolean isSingCoinGift() {
            return coin_type == 2;
        }
    }
}
