/*
 * Holds one singer result from a search: id, name, image and a total count. The name and image
 * getters return empty strings instead of null.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class YsKtvSearchSingerInfo implements BaseEntity {
    private int singerid;
    private String singername;
    private String img;
    /**
     * Stored exactly as given and left at 0 if never set; nothing here checks it against any list
     * size.
     */
    private int totalCount;

    public int getSingerid() {
        return singerid;
    }

    public void setSingerid(int singerid) {
        this.singerid = singerid;
    }

    public String getSingername() {
        return singername == null ? "" : singername;
    }

    public void setSingername(String singername) {
        this.singername = singername;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
