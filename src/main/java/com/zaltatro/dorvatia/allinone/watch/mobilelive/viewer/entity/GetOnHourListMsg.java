package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The room's star got onto the hour list: the star's nick name, the rank reached, and the list it
 * is on (the national list when inCountry is 1, else the list of areaName).
 */
public class GetOnHourListMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String nickName;
        public int areaId;
        public String areaName;
        public int rank;
        public int inCountry;

        /** The star got onto the national list (inCountry 1) rather than an area's. */
        public boolean isInCountry() {
            return inCountry == 1;
        }

        /**
         * The area name up to the first "(", e.g. "Beijing(North)" gives "Beijing"; "" for an
         * empty name.
         */
        public String converAreaName() {
            String converedName = "";
            if (!TextUtils.isEmpty(areaName)) {
                int index = areaName.indexOf("(");
                if (index >= 0) {
                    converedName = areaName.substring(0, index);
                } else {
                    converedName = areaName;
                }
            }
            return converedName;
        }
    }
}
