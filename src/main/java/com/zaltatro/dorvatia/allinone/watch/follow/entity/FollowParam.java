/*
 * Carries the options of one follow action: where it started, analytics strings, the followed user
 * and room, and toast settings. Fields start with non-null defaults (source "other", empty
 * strings, gravity 1), and only a setter given null changes that. createDefaultParam is the
 * shortcut that fills the analytics fields from FollowBiHelper at the moment it is called, so the
 * recommend json and bi_p3 reflect whatever room state is cached then.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;

/**
 * 关注Param
 */
public class FollowParam implements BaseEntity {
    /**
     * 发起添加关注的位置
     */
    private String source = "other";
    /**
     * 房间推荐模块的json
     */
    private String roomRecomJson = "";
    /**
     * 当前页的bi_p3的值 生成jsonObj类型的转义字符串
     */
    private String biP3 = "";
    /**
     * 自动关注的标记, 默认false
     */
    private boolean isAutoFollow;

    /**
     * P3 entity passed along with the request; null unless set, though createDefaultParam always
     * supplies one.
     */
    private FxFollowBiP3Entity fxFollowBiP3Entity;

    /**
     * 当前页的动态id
     */
    private String dynamicId = "";
    /**
     * 关注的用户id
     */
    private long kugouId;
    /**
     * 是否是官方频道
     */
    private boolean isOfficialRoom;
    /**
     * 被关注主播是否为开播状态
     */
    private boolean isLiving;
    /**
     * 房间号
     */
    private int roomId;
    /**
     * 是否发送kugouId
     */
    private boolean sendKugouId;
    /**
     * toast文案
     */
    private String toastText = "";
    /**
     * toast布局gravity
     */
    private int gravity = 1;


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRoomRecomJson() {
        return roomRecomJson;
    }

    public void setRoomRecomJson(String roomRecomJson) {
        this.roomRecomJson = roomRecomJson;
    }

    public String getBiP3() {
        return biP3;
    }

    public void setBiP3(String biP3) {
        this.biP3 = biP3;
    }

    public boolean isAutoFollow() {
        return isAutoFollow;
    }

    public void setAutoFollow(boolean autoFollow) {
        isAutoFollow = autoFollow;
    }

    public FxFollowBiP3Entity getFxFollowBiP3Entity() {
        return fxFollowBiP3Entity;
    }

    public void setFxFollowBiP3Entity(FxFollowBiP3Entity fxFollowBiP3Entity) {
        this.fxFollowBiP3Entity = fxFollowBiP3Entity;
    }

    public void setDynamicId(String nid) {
        this.dynamicId = nid;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public boolean isOfficialRoom() {
        return isOfficialRoom;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        this.isLiving = living;
    }

    public void setOfficialRoom(boolean officialRoom) {
        isOfficialRoom = officialRoom;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public boolean isSendKugouId() {
        return sendKugouId;
    }

    public void setSendKugouId(boolean sendKugouId) {
        this.sendKugouId = sendKugouId;
    }

    public int getToastGravity() {
        return gravity;
    }

    public void setToastGravity(int gravity) {
        this.gravity = gravity;
    }

    // True when the gravity lies outside the range 0 to 2.
    public boolean toastGravityInvalid() {
        // With the default gravity 1 this gives false; 3 or -1 give true.
        return gravity < 0 || gravity > 2;
    }

    @Override
    public String toString() {
        // Only source, the two json strings and the toast text are printed; ids, flags and gravity
        // are left out.
        return "FollowParam{" +
                "source='" + source + '\'' +
                ", roomRecomJson='" + roomRecomJson + '\'' +
                ", biP3='" + biP3 + '\'' +
                ", toastText='" + toastText + '\'' +
                '}';
    }

    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    public String getToastText() {
        return toastText;
    }

    /**
     * 创建默认参数实体
     *
     * @param source               来源
     * @param kugouId              关注的用户id
     * @param fxFollowBiP3Entity   p3类对象实体
     * @return 默认参数实体, source为空时返回null
     */
    public static FollowParam createDefaultParam(String source, long kugouId, FxFollowBiP3Entity fxFollowBiP3Entity){
        // TextUtils.isEmpty treats null and "" alike, so both give null rather than a param.
        if (TextUtils.isEmpty(source)){
            return null;
        }

        // A missing P3 entity is replaced by one built from the followed-user id, so the result
        // never holds null there.
        if (fxFollowBiP3Entity == null){
            fxFollowBiP3Entity = new FxFollowBiP3Entity(kugouId);
        }

        // Built here, so it captures the live room cache as it is at this call.
        FollowParamP3Extend followParamP3Extend = new FollowParamP3Extend();
        FollowParam followParam = new FollowParam();
        followParam.setSource(source);
        followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        followParam.setBiP3(FollowBiHelper.buildBiP3(followParamP3Extend));
        // Set to false explicitly; a caller wanting auto follow has to change it afterwards.
        followParam.setAutoFollow(false);
        // The followed-user id reaches the result only through this entity; the param's own user
        // id, room id and flags keep their defaults.
        followParam.setFxFollowBiP3Entity(fxFollowBiP3Entity);
        return followParam;
    }
}
