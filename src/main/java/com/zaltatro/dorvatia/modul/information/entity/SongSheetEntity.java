package com.zaltatro.dorvatia.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One song sheet of a user's music page. def 1 and 2 are the default sheets (cover badge), 100 the
 * AI song sheet; createTime is in seconds. visible means "visible only to the owner".
 */
public class SongSheetEntity implements BaseEntity {

    private String globalCollectionId;
    private String name;
    private String pic;
    private int imageType;
    private int playNum;
    private int def;
    private long createTime;
    private boolean excellent;
    private boolean live;
    private boolean auto;
    private boolean visible;
    private String operateDesc;

    public String getGlobalCollectionId() {
        return globalCollectionId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getImageType() {
        return imageType;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getDef() {
        return def;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isExcellent() {
        return excellent;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getOperateDesc() {
        return operateDesc;
    }
}
