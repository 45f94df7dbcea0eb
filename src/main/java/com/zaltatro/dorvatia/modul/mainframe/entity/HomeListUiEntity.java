package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;

/**
 * One item of the home list as the adapter shows it: its ui type (for example "offlineStar"),
 * the group it belongs to and its data (a room, a rank list, an offline-star entrance, ...).
 */
public class HomeListUiEntity implements BaseEntity {
    private final String uiType;
    private final int group;
    private Object data;

    public HomeListUiEntity(String uiType, int group, Object data) {
        this.uiType = uiType;
        this.group = group;
        this.data = data;
    }

    public String getUiType() {
        return uiType;
    }

    public int getGroup() {
        return group;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** The data as the given type, or null when it is of another type. */
    public <T> T getDataCastSafe(Class<T> type) {
        return type.isInstance(data) ? type.cast(data) : null;
    }

    /** The room this item shows, or null when it shows something else. */
    public HomeRoom getRoomData() {
        return getDataCastSafe(HomeRoom.class);
    }
}
