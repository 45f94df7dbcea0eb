/*
 * Holds a message's extension data: a timestamp, raw businessExt bytes, image urls in MsgData, and
 * one parsed payload object. getExtBusinessData, getChatExtInfo and getCustomExtInfo all return
 * that same stored payload.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息扩展信息
 */

public class MsgExtInfo implements BaseEntity {
    /** 已废弃 */
    @Deprecated
    public int msgType;
    @Deprecated
    public int chatType;
    public long timeStamp;
    public byte[] businessExt = null;
    private MsgFollowInfo extBusinessData = null;
    public MsgData msgData;

    public void setExtBusinessData(MsgFollowInfo extBusinessData) {
        this.extBusinessData = extBusinessData;
    }

    public MsgFollowInfo getExtBusinessData() {
        return extBusinessData;
    }

    /**
     * Ignores the chatType argument, so the result always equals getExtBusinessData().
     */
    public MsgFollowInfo getChatExtInfo(int chatType) {
        return extBusinessData;
    }


    /***
     * 自定义消息扩展体，类型不符时返回null
     */
    public <T> T getCustomExtInfo(Class<T> clazz) {
        // isInstance is checked before the unchecked cast, so the cast cannot fail. When a payload
        // is set, a null clazz throws.
        if (extBusinessData != null && clazz.isInstance(extBusinessData)) {
            return (T) extBusinessData;
        } else {
            return null;
        }
    }

    public static class MsgData implements BaseEntity {
        public List<String> urls = new ArrayList<String>();

        @Override
        public String toString() {
            return "MsgData{" +
                    "urls=" + urls +
                    '}';
        }
    }

    /**
     * Appends businessExt as an array reference rather than its bytes, and leaves the payload
     * object out.
     */
    @Override
    public String toString() {
        return "MsgExtInfo{" +
                "msgType=" + msgType +
                ", chatType=" + chatType +
                ", timeStamp=" + timeStamp +
                ", businessExt=" + businessExt +
                ", msgData=" + msgData +
                '}';
    }
}
