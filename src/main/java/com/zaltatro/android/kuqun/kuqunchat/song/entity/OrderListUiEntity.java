/*
 * Holds one row of the song-order list as a UI type tag plus an untyped payload. The typed getters
 * read that payload through getDataCastSafe, which returns null when the payload is null, the
 * class is null, or the payload is of another type. A row therefore yields its order info or its
 * rank list only when the stored object matches.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 订歌列表UI具体数据实体
 */

public class OrderListUiEntity implements BaseEntity {
    private String uiType = ""; //UI类型
    private Object data = new Object();   //数据

    public <T> T getDataCastSafe(Class<T> clz) {
        Object object = this.data;
        if (object == null || clz == null || !clz.isInstance(object)) {
            return null;
        }
        return clz.cast(this.data);
    }

    //获取订歌UI的数据实体
    public YsOrderInfoEntity getOrderInfoEntity() {
        return getDataCastSafe(YsOrderInfoEntity.class);
    }

    public List getCityRankData() {
        // This checks against the raw List type, so any List implementation passes, whatever its
        // elements are.
        return getDataCastSafe(List.class);
    }

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OrderListUiEntity{" +
                "uiType='" + uiType + '\'' +
                ", data=" + data +
                '}';
    }
}
