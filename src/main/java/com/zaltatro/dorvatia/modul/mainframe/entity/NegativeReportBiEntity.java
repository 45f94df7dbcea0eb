package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report context of a negative feedback on a room of the home list, exposed like
 * SvNegativeReportBiEntity: the category id as P1 and a JSON string of the room, follow state
 * and viewer as P2.
 */
public class NegativeReportBiEntity implements BaseEntity {
    private final int roomId;
    private final int cid;
    private final boolean followed;

    public NegativeReportBiEntity(int roomId, int cid, boolean followed) {
        this.roomId = roomId;
        this.cid = cid;
        this.followed = followed;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getCid() {
        return cid;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String getP1() {
        return String.valueOf(cid);
    }

    public String getP2() {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", String.valueOf(roomId));
            json.put("isfollow", followed ? "1" : "0");
            json.put("viewerid", String.valueOf(GlobalUser.getUserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
