/*
 * Parses one channel's JSON into its ID and room streams, stamping each room and the channel with
 * an absolute expiry of currTime plus the payload's "age" in seconds. Instances come only from
 * fromJson, since the constructor is private, and isExpired later compares the wall clock against
 * that stamp.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道下的流信息
 */
public class ChannelStreams {

    /**
     * 频道ID
     */
    private int channelId;

    /**
     * 频道过期时间戳
     */
    private long expireTime;

    /**
     * 该频道下的房间流
     */
    private List<RoomInfo> roomStreams = new ArrayList<>(2);

    private ChannelStreams(){}


    public static ChannelStreams fromJson(JSONObject jsonObject, long currTime){
        if(jsonObject != null){
            ChannelStreams streams = new ChannelStreams();
            streams.channelId = jsonObject.optInt("channelId");
            JSONArray jsonArray = jsonObject.optJSONArray("roomStreams");
            // A missing "age" reads as 0, so the expiry equals currTime and the streams count as
            // expired at once.
            long age = jsonObject.optInt("age");
            if(jsonArray != null && jsonArray.length() > 0){
                for(int i = 0, len = jsonArray.length();i < len; i++){
                    RoomInfo roomInfo = RoomInfo.fromJson(jsonArray.optJSONObject(i));
                    if(roomInfo != null) {
                        // Negative ages are clamped to 0 here, but only once a room parses.
                        // Example: age 30 with currTime 1000 gives an expiry of 31000.
                        if(age <= 0){
                            age = 0;
                        }
                        roomInfo.setExpireTime(currTime + age * 1000);
                        streams.roomStreams.add(roomInfo);
                    }
                }
            }
            // With no parsed rooms the clamp never ran, so a negative age leaves the channel
            // expiry before currTime.
            streams.expireTime = currTime + age * 1000;
            return streams;
        }

        return null;
    }

    public int getChannelId() {
        return channelId;
    }

    public List<RoomInfo> getRoomStreams() {
        return roomStreams;
    }


    /**
     * 是否过期
     */
    public boolean isExpired(){
        return System.currentTimeMillis() >= expireTime;
    }
}
