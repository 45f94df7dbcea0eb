package com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 查询pk机制启动的结果
 */
public class KuqunGroupBattleLaunchEntity implements BaseEntity {

    private int status;
    private String error;
    private int errcode;
    private BattleLaunchData data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public BattleLaunchData getData() {
        return data;
    }

    public void setData(BattleLaunchData data) {
        this.data = data;
    }

    public static class BattleLaunchData implements BaseEntity {

        private int roomid;
        private int status;
        @SerializedName("launch_created")
        private int launchCreated;
        private String gameid;
        @SerializedName("pk_created")
        private int pkCreated;
        @SerializedName("pk_endtime")
        private int pkEndTime;
        @SerializedName("ph_endtime")
        private int punishmentEndTime;
        @SerializedName("launch_uid")
        private long launchUid;
        @SerializedName("pk_uid")
        private long pkUid;
        @SerializedName("js_status")
        private int jsStatus;
        @SerializedName("js_starttime")
        private int jsStartTime;
        @SerializedName("js_endtime")
        private int jsEndTime;

        public int getRoomid() {
            return roomid;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLaunchCreated() {
            return launchCreated;
        }

        public void setLaunchCreated(int launchCreated) {
            this.launchCreated = launchCreated;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public int getPkCreated() {
            return pkCreated;
        }

        public void setPkCreated(int pkCreated) {
            this.pkCreated = pkCreated;
        }

        public int getPkEndtime() {
            return pkEndTime;
        }

        public void setPkEndtime(int pkEndTime) {
            this.pkEndTime = pkEndTime;
        }

        public int getPunishmentEndtime() {
            return punishmentEndTime;
        }

        public void setPunishmentEndtime(int punishmentEndTime) {
            this.punishmentEndTime = punishmentEndTime;
        }

        public long getLaunchUid() {
            return launchUid;
        }

        public void setLaunchUid(long launchUid) {
            this.launchUid = launchUid;
        }

        public long getPkUid() {
            return pkUid;
        }

        public void setPkUid(long pkUid) {
            this.pkUid = pkUid;
        }

        public int getJsStatus() {
            return jsStatus;
        }

        public void setJsStatus(int jsStatus) {
            this.jsStatus = jsStatus;
        }

        public int getJsStarttime() {
            return jsStartTime;
        }

        public void setJsStarttime(int jsStartTime) {
            this.jsStartTime = jsStartTime;
        }

        public int getJsEndtime() {
            return jsEndTime;
        }

        public void setJsEndtime(int jsEndTime) {
            this.jsEndTime = jsEndTime;
        }

    }
}
