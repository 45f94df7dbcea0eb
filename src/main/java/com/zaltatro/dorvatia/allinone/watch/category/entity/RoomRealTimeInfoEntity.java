/*
 * Holds live data about a room, mainly its list of bottom-left icons, each with a business name
 * and image URLs. hasIcon scans that list for a business name, and getRedStateEntity calls it once
 * for each of five names to fill a ListRedStateEntity with 0/1 flags. getIcons, getRealTimeIcons
 * and getBusinessList each build a new list from the same icons. Every reader checks for a null or
 * empty list and skips null entries.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间实时信息
 */
public class RoomRealTimeInfoEntity extends BaseRealTimeInfoEntity implements BaseEntity {
    /**
     * Set to an empty list by the constructor, but it is public and may be replaced with null,
     * which each reader checks for.
     */
    public List<LeftBottomIconsEntity> leftBottomIcons;
    public LiveTitleEntity liveTitle;
    public List<LiveTitleEntityII> liveTitles;
    /**
     * isNowPk reads only this field, while getRedStateEntity takes its pk flag from the icon list
     * instead.
     */
    public int pk;

    public RoomRealTimeInfoEntity() {
        leftBottomIcons = new ArrayList<>();
    }

    public boolean isNowPk() {
        return pk == 1;
    }

    /**
     * 判断图标中是否包含指定业务
     *
     * @param name 业务名
     */
    public boolean hasIcon(String name) {
        // Makes a straight pass over the list, ignoring case when matching business, so "PK"
        // matches an icon with business "pk". A null or empty name, or an empty list, gives false.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (leftBottomIcons == null || leftBottomIcons.size() <= 0) {
            return false;
        }
        boolean result = false;
        LeftBottomIconsEntity iconInfo;
        for (int i = 0; i < leftBottomIcons.size(); i++) {
            iconInfo = leftBottomIcons.get(i);
            if (iconInfo == null) {
                continue;
            }
            if (name.equalsIgnoreCase(iconInfo.business)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获取实时的小图标
     */
    public List<String> getRealTimeIcons() {
        // For each icon it takes miniUrl first and falls back to url. An icon with neither adds
        // nothing, so the result can be shorter than the icon list.
        List<String> urlList = new ArrayList<>();
        if (CollectionUtils.isEmpty(leftBottomIcons)) {
            return urlList;
        }
        for (int i = 0; i < leftBottomIcons.size(); i++) {
            LeftBottomIconsEntity entity = leftBottomIcons.get(i);
            if (entity != null) {
                if (!TextUtils.isEmpty(entity.miniUrl)) {
                    urlList.add(entity.miniUrl);
                } else if (!TextUtils.isEmpty(entity.url)) {
                    urlList.add(entity.url);
                }
            }
        }
        return urlList;
    }

    /**
     * 获取图标地址
     */
    public List<String> getIcons() {
        // Unlike getRealTimeIcons, this reads only url and ignores miniUrl.
        List<String> urlList = new ArrayList<>();
        if (leftBottomIcons != null && leftBottomIcons.size() > 0) {
            LeftBottomIconsEntity entity;
            for (int i = 0; i < leftBottomIcons.size(); i++) {
                entity = leftBottomIcons.get(i);
                if (entity == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(entity.url)) {
                    urlList.add(entity.url);
                }
            }
        }
        return urlList;
    }

    /**
     * 获取实时数据
     */
    public ListRedStateEntity getRedStateEntity() {
        // Runs five separate hasIcon scans, one for each flag; kugouId is inherited from the
        // superclass.
        ListRedStateEntity entity = new ListRedStateEntity();
        entity.setIcons(getIcons());
        entity.setKugouId(kugouId);
        entity.setPk(hasIcon("pk") ? 1 : 0);
        entity.setRed(hasIcon("red") ? 1 : 0);
        entity.setLuckycoin(hasIcon("luckycoin") ? 1 : 0);
        entity.setDanceStatus(hasIcon("danceStatus") ? 1 : 0);
        entity.setLottery(hasIcon("lottery") ? 1 : 0);
        return entity;
    }

    /**
     * 获取业务List
     */
    public List<String> getBusinessList() {
        // Keeps the list order and any repeated business names, and skips empty names.
        ArrayList<String> businessList = new ArrayList<String>();
        if (leftBottomIcons != null && leftBottomIcons.size() > 0) {
            LeftBottomIconsEntity entity;
            for (int i = 0; i < leftBottomIcons.size(); i++) {
                entity = leftBottomIcons.get(i);
                if (entity == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(entity.business)) {
                    businessList.add(entity.business);
                }
            }
        }
        return businessList;
    }

    /**
     * 获取标题对象
     */
    public LiveTitleEntityII getLiveTitleEntity(int position) {
        if (CollectionUtils.isEmpty(liveTitles)) {
            return null;
        }
        // Only positions 0 to size-1 are valid. For example, with 3 titles, position 3 or -1 gives
        // null.
        if (position < 0 || position > liveTitles.size() - 1) {
            return null;
        }
        return liveTitles.get(position);
    }
}
