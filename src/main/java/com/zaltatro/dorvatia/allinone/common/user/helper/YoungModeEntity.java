package com.zaltatro.dorvatia.allinone.common.user.helper;

import org.json.JSONObject;

/** The parent (young) mode state that the server answers for the signed-in user. */
public class YoungModeEntity {
    /** 1 while parent mode is on for the user. */
    public int status;
    /** 1 when dynamic content is limited in parent mode. */
    public int dynamicFlag;
    /** 1 when the parent mode popup is to be shown. */
    public int showPopup;
    /** Seconds before the popup is shown. */
    public int popupDelay;
    /** Daily watch limit in minutes; 0 or less means none. */
    public int watchLimit;
    /** Minutes watched today. */
    public int watchedTime;
    /** Rest time, hours of the day from restStart (inclusive) to restEnd (exclusive). */
    public int restStart;
    public int restEnd;

    public static YoungModeEntity parse(JSONObject json) {
        YoungModeEntity entity = new YoungModeEntity();
        if (json == null) {
            return entity;
        }
        entity.status = json.optInt("status");
        entity.dynamicFlag = json.optInt("dynamicFlag");
        entity.showPopup = json.optInt("showPopup");
        entity.popupDelay = json.optInt("popupDelay");
        entity.watchLimit = json.optInt("watchLimit");
        entity.watchedTime = json.optInt("watchedTime");
        entity.restStart = json.optInt("restStart");
        entity.restEnd = json.optInt("restEnd");
        return entity;
    }
}
