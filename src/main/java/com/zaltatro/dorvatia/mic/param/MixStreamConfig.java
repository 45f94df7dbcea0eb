/*
 * Holds the settings of a mixed output stream, such as audio and video encoding values, output
 * size and layout fields, together with the users taking part, kept in mAllUser by stream user id.
 */
package com.zaltatro.dorvatia.mic.param;

import com.zaltatro.dorvatia.mic.request.MicConfigRequest;

import java.util.HashMap;
import java.util.Map;

public class MixStreamConfig {
    public String streamName;

    /**
     * 直播流URL
     */
    public String url;
    /**
     * 应用APPID
     */
    public int appId;
    /**
     * 业务ID
     */
    public int businessId;

    /**
     * 频道ID
     */
    public String channelId;

    /**
     * 主播starID
     */
    public String starId;

    public String heartbeatConfig;

    public int audioChannels;
    public int audioSampleRate;
    public int audioBitrate;
    public int audioCodecProfile;

    public int videoBitrate;
    public int videoFramerate;
    public int videoCodecProfile;

    public int width;
    public int height;

    public String kgmImage;
    public String metadata;

    /**
     * Keyed by streamInfo.userID; updateMixUser replaces any entry under the same id rather than
     * adding a second one.
     */
    public Map<String, MixUserInfo> mAllUser = new HashMap<>();

    public boolean enableSoundLevel = false;

    /**
     * 布局类型
     */
    public String layoutType;

    /**
     * 参与人 starid
     */
    public String layoutUsers;

    public Map<String, MicConfigRequest.BackgroundImage> layoutBackgroundImages;

    /**
     * 背景Url
     */
    public String backgroundImageUrl;
    /**
     * info.streamInfo must be non-null; an info whose userID is null is not stored.
     */
    public void updateMixUser(MixUserInfo info) {
        if (info != null) {
            if (mAllUser.containsKey(info.streamInfo.userID)) {
                mAllUser.remove(info.streamInfo.userID);
            }     
            if(info.streamInfo.userID != null){
                mAllUser.put(info.streamInfo.userID, info);
            }            
        }
    }

    /**
     * An unknown id is a no-op.
     */
    public void removeUser(String userId) {

        if (mAllUser.containsKey(userId)) {
            mAllUser.remove(userId);
        }

    }

    public void removeAllUser() {
        mAllUser.clear();
    }
}
