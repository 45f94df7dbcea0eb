/*
 * Carries guide-login popup data: an id, an image, a popup URL and a public gift list.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.util.List;

public class GuideLoginInfoEntity implements BaseEntity {

    private int aid;
    private String image;
    private String popupUrl;
    public List<GuideGiftEntity> gift;

    public String getPopupUrl() {
        return popupUrl;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    /**
     * Never returns null; a missing image becomes an empty string.
     */
    public String getImage() {
        return image == null ? "" : image;
    }

    /**
     * Only the first gift is checked: it must exist and have an id above 0, and the FAConstant
     * flag must also be on. An empty or null list gives false.
     */
    public boolean shouldShowGuideLoginNew() {
        return (gift != null && gift.size() > 0 && gift.get(0) != null && gift.get(0).id > 0) && FAConstant.isGuideLoginRewardNew();
    }

    public static class GuideGiftEntity implements BaseEntity {
        public int id;//礼物ID
        public String name;//礼物名称
        public String image;//礼物图片
        public int number;//礼物数量
        public long validity;//礼物时效
        public int type;//礼物类型
    }
}
