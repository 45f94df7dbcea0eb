/*
 * Models a room's song-request state: the song list tab config, the song now being sung with its
 * singing seats, a points count and the room's mic seats. Gson fills the fields through their
 * SerializedName keys. changeInfo instead patches the current song in place from a raw JSONObject,
 * using its own key names.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间点歌信息
 */
public class YsKtvRoomSingInfo implements BaseEntity {
    /**
     * 点歌歌单配置
     */
    public YsKtvSongListConfig tabConfig;


    /**
     * This is filled from the JSON key "songInfo", and changeInfo creates it when it is still
     * null.
     */
    @SerializedName("songInfo")
    public SongInfo karaokeSongInfo;

    public int pointNumbers;


    @SerializedName("roomMicList")
    public List<RoomMic> mics;


    public static class RoomMic implements BaseEntity {
        public long kugouId;
        public String userLogo;
        public String userName;
        public int location;

        public int micStatus;
    }

    public static class SongInfo implements BaseEntity {
        @SerializedName("singMicList")
        public List<SingMic> singMics;
        public String karaokeSongId;
        public long songId;
        public String songName;
        public String singerName;
        @SerializedName("hashKey")
        public String songHash;
        /**
         * 伴奏hash
         */
        public String accompanyHash = "";
        public String songCover;

        public int status;

        /**
         * 开始演唱
         */
        public long startTime;

        public long playTime;

        /**
         * 结束演唱
         */
        public long endTime;

        /**
         * 演唱类型
         */
        public String singingTypes;

        public int score;
        public int avgScore;



        public static class SingMic implements BaseEntity {
            /**
             * The user id here is a String, while RoomMic stores its user id as a long.
             */
            public String kugouId;
            public String userLogo;
            public String userName;
            /**
             * 唱歌麦位
             */
            public int location;

            /**
             * 打分值
             */
            public int vote;
        }

        /**
         * Returns the value read from "hashKey", not accompanyHash.
         */
        public String getHash(){
            return songHash;
        }
    }

    /**
     * Mutates and returns the same object, and both arguments must be non-null. Only
     * karaokeSongInfo is touched, so tabConfig, pointNumbers and mics keep their values.
     */
    public static YsKtvRoomSingInfo changeInfo(YsKtvRoomSingInfo ysKtvRoomSingInfo, JSONObject info){
        if(ysKtvRoomSingInfo.karaokeSongInfo==null){
            ysKtvRoomSingInfo.karaokeSongInfo = new SongInfo();
        }
        JSONArray singMicArray = info.optJSONArray("singMicList");
        // The seat list is replaced only when "singMicList" is an array. If the key is missing the
        // old list stays, and entries that are not objects are skipped.
        if(singMicArray!=null){
            List<SongInfo.SingMic> singMicList = new ArrayList<>();
            for(int i=0;i<singMicArray.length();i++){
                JSONObject micObject = singMicArray.optJSONObject(i);
                if(micObject!=null){
                    SongInfo.SingMic singMic = new SongInfo.SingMic();
                    singMic.kugouId = micObject.optString("kugouId");
                    singMic.userLogo = micObject.optString("userLogo");
                    singMic.userName = micObject.optString("userName");
                    singMic.location = micObject.optInt("location");
                    singMic.vote = micObject.optInt("vote");
                    singMicList.add(singMic);
                }
            }
            ysKtvRoomSingInfo.karaokeSongInfo.singMics = singMicList;
        }
        // Every other field is overwritten unconditionally. A missing string key gives an empty
        // string and a missing number gives 0, so a partial payload clears the values it does not
        // carry.
        ysKtvRoomSingInfo.karaokeSongInfo.singingTypes = info.optString("singingTypes");
        ysKtvRoomSingInfo.karaokeSongInfo.songName = info.optString("songName");
        ysKtvRoomSingInfo.karaokeSongInfo.songHash = info.optString("hashKey");
        ysKtvRoomSingInfo.karaokeSongInfo.accompanyHash = info.optString("accompanyHash");
        ysKtvRoomSingInfo.karaokeSongInfo.karaokeSongId = info.optString("karaokeSongId");
        ysKtvRoomSingInfo.karaokeSongInfo.songId = info.optLong("songId");
        ysKtvRoomSingInfo.karaokeSongInfo.singerName = info.optString("singerName");
        // The cover comes from "albumURL", a different key from the Gson field name songCover.
        ysKtvRoomSingInfo.karaokeSongInfo.songCover = info.optString("albumURL");
        ysKtvRoomSingInfo.karaokeSongInfo.status = info.optInt("status");
        ysKtvRoomSingInfo.karaokeSongInfo.startTime = info.optLong("startTime");
        ysKtvRoomSingInfo.karaokeSongInfo.playTime = info.optLong("playTime");
        ysKtvRoomSingInfo.karaokeSongInfo.endTime = info.optLong("endTime");
        ysKtvRoomSingInfo.karaokeSongInfo.score = info.optInt("score");
        ysKtvRoomSingInfo.karaokeSongInfo.avgScore = info.optInt("avgScore");
        return ysKtvRoomSingInfo;
    }
}
