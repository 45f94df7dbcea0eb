/*
 * Holds the basic fields of a room, filled by parseJson from a JSONObject. The image URL always
 * passes through KuqunUtilsCommon.stripLogoSuffix before it is stored.
 */
package com.zaltatro.android.kuqun.main.entity;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;

import org.json.JSONObject;

public class RoomBaseInfo {
    public int roomId;
    public int fxRoomId;
    public long captain;


    /**
     * 直播模式
     */
    public int liveMode;
    public int playStatus;
    private String name;
    private String imgUrl;

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    private String groupName;
    public int daemonCount;
    public int extraCount;
    public int playMode;
    public int audience;

    public void setImgUrl(String imgUrl) {
        // Stores the value returned by stripLogoSuffix, not the raw argument.
        this.imgUrl= KuqunUtilsCommon.stripLogoSuffix(imgUrl);
    }

    /**
     * A null data object leaves every field unchanged. Missing keys become "" for strings and 0
     * for numbers, following optString, optInt and optLong. extraCount is never set here.
     */
    public void  parseJson(JSONObject data){
        if (data != null){
            setImgUrl(data.optString("img"));
            liveMode = data.optInt("live_mode");
            name = data.optString("name");
            playStatus=data.optInt("play_status");
            roomId=data.optInt("roomid");
            fxRoomId=data.optInt("fx_roomid");
            captain=data.optLong("captain");
            playMode=data.optInt("play_mode");
            daemonCount= data.optInt("daemon_cnt");
            groupName = data.optString("group_name");
            audience=data.optInt("audience");
        }
    }
}
