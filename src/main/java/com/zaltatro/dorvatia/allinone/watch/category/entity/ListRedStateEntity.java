package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The real-time state of a room in a list, for its cover: the star, the cover icons and whether
 * a PK, red packet, lucky coin, dance or lottery is on (1) or not (0).
 */
public class ListRedStateEntity implements BaseEntity {
    private long kugouId;
    private List<String> icons;
    private int pk;
    private int red;
    private int luckycoin;
    private int danceStatus;
    private int lottery;

    public long getKugouId() {
        return kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public List<String> getIcons() {
        return icons;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getLuckycoin() {
        return luckycoin;
    }

    public void setLuckycoin(int luckycoin) {
        this.luckycoin = luckycoin;
    }

    public int getDanceStatus() {
        return danceStatus;
    }

    public void setDanceStatus(int danceStatus) {
        this.danceStatus = danceStatus;
    }

    public int getLottery() {
        return lottery;
    }

    public void setLottery(int lottery) {
        this.lottery = lottery;
    }
}
