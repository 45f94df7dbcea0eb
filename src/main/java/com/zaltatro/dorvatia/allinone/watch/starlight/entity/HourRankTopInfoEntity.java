package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;

/**
 * The star's top place on an hour board, for the banner of the live room: the area (region) the
 * place is held in, or the board of the whole country.
 */
public class HourRankTopInfoEntity implements BaseEntity, ViewerMarker {

    /** The area of the board: its id (0 when none) and the nick name of the fan who helped most. */
    public static class Area implements BaseEntity {
        private int areaId;
        private String fansNickName = "";

        public int getAreaId() {
            return areaId;
        }

        public String getFansNickName() {
            return fansNickName;
        }
    }

    /** The board of the whole country: the nick name of the fan who helped most (empty when none). */
    public static class Country implements BaseEntity {
        private String fansNickName = "";

        public String getFansNickName() {
            return fansNickName;
        }
    }

    private Area area;

    public Area getArea() {
        return area;
    }

    private Country country;

    public Country getCountry() {
        return country;
    }
}
