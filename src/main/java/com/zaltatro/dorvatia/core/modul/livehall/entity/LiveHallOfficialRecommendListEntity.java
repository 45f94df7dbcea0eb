package com.zaltatro.dorvatia.core.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.entity.OfficialRecommendEntity;

import java.util.List;

/**
 * The official recommendation card of the home list: its title (unit), the recommend json for
 * statistics and the collections it shows. entityId is set on the client (not parsed) to tell
 * one loaded card from the next.
 */
public class LiveHallOfficialRecommendListEntity implements BaseEntity {
    public String unit;
    public String recomJson;
    public List<CollectionEntity> list;
    public transient String entityId;

    /**
     * One collection of the card. jumpType tells where a click goes: 0 into its rooms, 2/3/4 the
     * other targets (a web page by jumpUrl, a classify tab by jumpTabId, ...); the tag texts and
     * colour, the star pictures and the cover show on the item.
     */
    public static class CollectionEntity implements BaseEntity {
        public int cid;
        public int arId;
        public int jumpType;
        public String jumpUrl;
        public int jumpTabId;
        public String pageTitle;
        public int displayType;
        public int liveTypeFilter;
        public String recomJson;
        public String tagName;
        public String tagSubname;
        public String tagColor;
        public String coverPath;
        public List<String> starImgPathList;
        public List<OfficialRecommendEntity> rooms;
    }
}
