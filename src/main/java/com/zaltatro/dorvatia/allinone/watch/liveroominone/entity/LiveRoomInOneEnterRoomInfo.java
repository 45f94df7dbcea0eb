/*
 * Holds the data returned on entering a live room. A top-level record carries room-level flags and
 * two alternative room payloads, NormalRoomInfo and MobileLiveRoomInfo, each with host identity,
 * room id and display fields. NormalRoomInfo also nests an OfficialMesg and a list of
 * RoomBroadCast entries. The inner classes are non-static, so code that constructs one directly
 * needs an enclosing LiveRoomInOneEnterRoomInfo instance. The methods are plain accessors over
 * public fields, so callers may use either the getters or the fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;

import java.util.List;

public class LiveRoomInOneEnterRoomInfo implements BaseEntity {
    /**
     * Payload for a mobile live room; getStarFxId exposes fxId under a different name, so
     * searching for "fxId" alone misses callers that read the host id through the getter.
     */
    public class MobileLiveRoomInfo implements BaseEntity {
        public int censored;
        public String imgPath;
        public long kugouId;
        public int roomId;
        public long beginTime;
        public long fxId;
        public String nickName;
        public String userLogo;
        public String title;
        public String location;
        public int width;
        public int length;
        public long roomPopularity;
        /**
         * The explicit 0 matches Java's int default; singerId has no getter and is read or written
         * directly.
         */
        public int singerId = 0;
        public int isHot;

        public long getBeginTime() {
            return beginTime;
        }

        public long getKugouId() {
            return this.kugouId;
        }

        public long getStarFxId() {
            return this.fxId;
        }

        public int getRoomId() {
            return this.roomId;
        }

        public String getNickName() {
            return this.nickName;
        }

        public String getUserLogo() {
            return this.userLogo;
        }

        public String getTitle() {
            return this.title;
        }

        public String getLocation() {
            return this.location;
        }

        public long getRoomPopularity() {
            return this.roomPopularity;
        }

        public String getImgPath() {
            return this.imgPath;
        }

        public int getCensored() {
            return this.censored;
        }

        /**
         * censored is the only field here with a setter, letting callers overwrite it after the
         * object is filled; every other field is changed by direct assignment.
         */
        public void setCensored(int censored) {
            this.censored = censored;
        }
    }

    /**
     * Official message attached to a normal room; the constructor turns the string fields content,
     * appLink, appCllectionTitle and showRoomTypes into "" so they read as empty instead of null
     * until something assigns them.
     */
    public class OfficialMesg implements BaseEntity {

        public int appLinkType;
        public int appRoomId;
        public String appLink;
        public int appTopicNums;
        public int appCllectionId;
        public String appCllectionTitle;
        public long kugouId;
        public int appRoomType;
        public String showRoomTypes;
        public int specialCllectionId;

        public OfficialMesg() {
            // content is declared further down, which is legal: it has no initializer, so this
            // constructor assignment is what gives it "" instead of null.
            content = "";
            appLinkType = 0;
            appLink = "";
            appCllectionId = 0;
            appCllectionTitle = "";
            kugouId = 0;
            appRoomType = 0;
            // appRoomId, appTopicNums and specialCllectionId are not set here and stay at the int
            // default 0.
            showRoomTypes = "";
        }

        public String content;
    }

    /**
     * Payload for a normal room; most fields have getters, but roomBroadCast, specialType,
     * signType and liveTypeStatus are read only through the public fields.
     */
    public class NormalRoomInfo implements BaseEntity {
        public int type;
        public String url;
        public String imgPath;
        public int limitType;
        public int limitValue;
        public String privateMesg;
        public String publicMesg;
        public int fansCount;
        public String nickName;
        public int starLevel;
        public long userId;
        public String userLogo;
        public long totalStarNum;
        public String switchJsonStr;
        public long kugouId;
        public int roomId;

        /**
         * officialMesg and roomBroadCast hold null until assigned, so readers must check before
         * use.
         */
        public OfficialMesg officialMesg;
        public List<RoomBroadCast> roomBroadCast;

        public int specialType;//1:电音星推官 其他...
        public SingerInfoEntity singerInfo;//实体填充

        public int signType;//签约主播标识 0未签约 1已签约
        public int liveTypeStatus;//判断是否是直播 0非直播 1直播。 电台直播 录播都认为是直播(1)，其他认为是非直播(0)

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getLimitType() {
            return limitType;
        }

        public int getLimitValue() {
            return limitValue;
        }

        public String getPrivateMesg() {
            return privateMesg;
        }

        public String getPublicMesg() {
            return publicMesg;
        }

        public int getFansCount() {
            return fansCount;
        }

        public String getNickName() {
            return nickName;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public long getTotalStarNum() {
            return totalStarNum;
        }

        public String getSwitchJsonStr() {
            return switchJsonStr;
        }

        public long getKugouId() {
            return kugouId;
        }

        public int getRoomId() {
            return roomId;
        }

        public OfficialMesg getOfficialMesg() {
            return officialMesg;
        }

        public SingerInfoEntity getSingerInfo() {
            return singerInfo;
        }
    }


    /**
     * One broadcast line in a normal room; text starts as "" and delay as 0 until assigned.
     */
    public class RoomBroadCast implements BaseEntity {
        public String text;
        public int delay;

        public RoomBroadCast() {
            text = "";
        }
    }

    /**
     * Room-level flags shared by both payload kinds; which of normalRoomInfo or mobileLiveRoomInfo
     * is filled is not enforced by this class.
     */
    public int type;
    public List<Integer> roomTag;

    /**
     * 0表示不是在小窗口播放的直播间
     * 1表示当前小窗口播放
     * 2表示暂停到恢复队列中
     */
    public int transientStatus;

    public NormalRoomInfo normalRoomInfo;
    public MobileLiveRoomInfo mobileLiveRoomInfo;
    public int roomType; // 1 为星聊房间

    public int liveType;
    public long times;
    /** Stream type of the room; 1 is the special stream of a Kugou live room. */
    public int streamType;

    /**
     * Returns the mobile payload as stored, which is null until assigned.
     */
    public MobileLiveRoomInfo getMobileLiveRoomInfo() {
        return mobileLiveRoomInfo;
    }

    /**
     * Returns the normal payload as stored, which is null until assigned.
     */
    public NormalRoomInfo getNormalRoomInfo() {
        return normalRoomInfo;
    }

    public void resetSingerId() {

    }
}
