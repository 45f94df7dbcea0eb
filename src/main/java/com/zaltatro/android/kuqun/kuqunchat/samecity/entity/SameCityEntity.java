/*
 * Holds the guests who share a user's location and builds the tip, title and message strings from
 * them and sameLoc.
 */
package com.zaltatro.android.kuqun.kuqunchat.samecity.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 同城数据实体
 *
 */
public class SameCityEntity implements BaseEntity {

    public List<LocInfo> micList;
    public String sameLoc = "";

    /**
     * 同城提示文案
     *
     * @return 没有同城嘉宾时返回空串
     */
    public String getSameLocTip() {

        // Joins location numbers above 0 with the enumeration comma, so locations 2, 0 and 5 give
        // "2、5"; null entries and non-positive locations are skipped, and with none left the tip
        // is empty.
        if (micList != null && micList.size() > 0) {
            String temp = "";
            for (LocInfo element : micList) {
                if (element != null && element.location > 0) {
                    if (TextUtils.isEmpty(temp)) {
                        temp += element.location;
                    } else {
                        temp += "、" + element.location;
                    }
                }
            }
            if (!TextUtils.isEmpty(temp)) {
                return "TA和" + temp + "号嘉宾一样都来自" + sameLoc;
            }
        }

        return "";
    }

    public String getCityTitle() {
        String title = "";
        if (micList != null && micList.size() > 0) {
            // A single entry shows its location and nickname even when the location is 0 or less;
            // a null entry gives an empty title.
            if (micList.size() == 1) {
                title = micList.get(0) != null ? micList.get(0).location + "号嘉宾 " + micList.get(0).nickName : "";
            } else if (micList.size() >= 8) {
                title = "1～8号嘉宾";
            } else {
                for (LocInfo element : micList) {
                    if (element != null && element.location > 0) {
                        if (TextUtils.isEmpty(title)) {
                            title += element.location;
                        } else {
                            title += "、" + element.location;
                        }
                    }
                }
                // The suffix is added even when no location was above 0, so two entries both at 0
                // give only the suffix.
                title += "号嘉宾";
            }
        }
        return title;
    }

    public String getCityMsg() {
        return "和你一样来自" + sameLoc;
    }

    public class LocInfo implements BaseEntity {
        public String locInfo = "";
        public int location;
        public int role;
        public long kugouId;
        public String userLogo = "";
        public String nickName = "";
    }
}
