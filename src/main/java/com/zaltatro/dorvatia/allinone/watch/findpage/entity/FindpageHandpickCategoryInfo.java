/*
 * Holds one handpicked entry of the find page: a streamer or room card with display strings, image
 * paths and integer flags, filled in from outside through fields or setters. Most members return a
 * field as it is. The rest turn integer codes into booleans: only the exact value 1 counts as true
 * for the is/has flags, and status and liveStatus decide the live and voice checks. toUmsMap packs
 * the signed-in user's ids and this entry's streamer, room, follow and live-type values into a
 * string map.
 */
package com.zaltatro.dorvatia.allinone.watch.findpage.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindpageHandpickCategoryInfo extends CategoryBaseInfo {
    public List<FAMusicTagEntity> tags;
    public List<FAMusicTagEntity> voiceLiveTag;
    private String activityImg;
    private String activityPic = "";
    private int baiduCode;
    public int cId;
    private String cityName;
    private String cornerImg;
    private String imgPath;
    private int isHasSubscribe;
    private int isHifi;
    private int isOfficialSinger;
    private int isOriginal;
    private int isPk;
    private int isVip;
    public String label;
    private String labelName;
    private long lastLiveTime;
    public int liveCast;
    private String liveCornerImg;
    public int liveRecent;
    private int liveStatus;
    private String liveTitle;
    private int liveType;
    private String nickName;
    private String photoPath;
    private int recommendType;
    public int roomCast;
    private SingerExtEntity singerExt;
    private String starIcon;
    private int starLevel;
    private int status;
    private String title;
    private long userId;
    private int viewerNum;
    /**
     * The status values are tested as literals: isOffLine tests 0, isLivingPc tests 1 and
     * isLivingMobile tests 2. Changing these constants alone changes none of those checks.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LIVING_PC = 1;
    public static final int STATUS_LIVING_MOBILE = 2;
    public static final int STATUS_INVALIDATION = -1;
    public static final int RECOMMAND_TYPE_CLAN = 1;
    public static final int STREAMTYPE_ORDINARY_DEFINITION = 0;
    public static final int STREAMTYPE_HIGH_DEFINITION = 1;
    public static final int STREAMTYPE_SUPER_DEFINITION = 2;
    /**
     * Starts at 2 (STREAMTYPE_SUPER_DEFINITION), and liveMode starts at 0
     * (LIVEMODE_SINGLE_SCREEN), so an entry whose streamType and liveMode are never set reports
     * isAllowFullScreen as true.
     */
    private int streamType = 2;
    public static final int LIVEMODE_SINGLE_SCREEN = 0;
    public static final int LIVEMODE_LEFTRIGHT_SCREEN = 1;
    public static final int LIVEMODE_BIGSMALL_SCREEN = 2;
    private int liveMode = 0;
    public String repreSong = "";
    public String liveTheme = "";

    @Override
    public boolean canShowNewLabel() {
        // True only when tags is non-null and holds at least one element; null and empty both mean
        // no label.
        return this.tags != null && this.tags.size() > 0;
    }

    public boolean canShowNewLabelString() {
        // True when label is neither null nor zero-length.
        return !TextUtils.isEmpty(this.label);
    }

    public String getLiveTheme() {
        return this.liveTheme;
    }

    public void setLiveTheme(String str) {
        this.liveTheme = str;
    }

    public String getCornerImg() {
        return this.cornerImg;
    }

    public void setCornerImg(String str) {
        this.cornerImg = str;
    }

    public int getIsPk() {
        return this.isPk;
    }

    public void setIsPk(int i) {
        this.isPk = i;
    }

    public String getActivityPic() {
        return this.activityPic;
    }

    public void setActivityPic(String str) {
        this.activityPic = str;
    }

    public int getBaiduCode() {
        return this.baiduCode;
    }

    public int getIsHifi() {
        return this.isHifi;
    }

    public boolean isOriginal() {
        // Only exactly 1 counts; 0 or any other value, such as 2, gives false. The same rule holds
        // for isVip, hasSubscribe and isOfficialSinger.
        return this.isOriginal == 1;
    }

    public int getStarLevel() {
        return this.starLevel;
    }

    public boolean isOffLine() {
        // Both branches compare status with 0, so the result is true only for STATUS_NONE;
        // STATUS_INVALIDATION (-1), 1 and 2 all give false.
        return this.status == -1 ? this.status == 0 : this.status == 0;
    }

    public void setStatus(int i) {
        this.status = i;
    }

    public boolean isLivingMobile() {
        return this.status == 2;
    }

    public boolean isLivingPc() {
        return this.status == 1;
    }

    public int getViewerNum() {
        return this.viewerNum;
    }

    public long getLastLiveTime() {
        return this.lastLiveTime;
    }

    public long getUserId() {
        return this.userId;
    }

    public String getActivityImg() {
        return this.activityImg;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public String getLabelName() {
        return this.labelName;
    }

    public String getLiveTitle() {
        return this.liveTitle;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getStarIcon() {
        return this.starIcon;
    }

    public long getKugouId() {
        // kugouId, songName and roomId are not declared in this class, so they are fields
        // inherited from CategoryBaseInfo.
        return this.kugouId;
    }

    @Override
    public String getSongName() {
        return this.songName;
    }

    @Override
    public void setSongName(String str) {
        this.songName = str;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public int getLiveMode() {
        return this.liveMode;
    }

    public int getIsVip() {
        return this.isVip;
    }

    public void setIsVip(int i) {
        this.isVip = i;
    }

    public boolean isVip() {
        return this.isVip == 1;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isAllowFullScreen() {
        // True only for streamType 2 with liveMode 0; for example, streamType 1, or a liveMode of
        // 1 or 2, gives false.
        return this.streamType == 2 && this.liveMode == 0;
    }

    public String getTitle() {
        return this.title;
    }

    public String getLiveCornerImg() {
        return this.liveCornerImg;
    }

    public void setLiveCornerImg(String str) {
        this.liveCornerImg = str;
    }

    public boolean hasSubscribe() {
        return this.isHasSubscribe == 1;
    }

    public String getPhotoPath() {
        return this.photoPath;
    }

    public boolean isOfficialSinger() {
        return this.isOfficialSinger == 1;
    }

    public SingerExtEntity getSingerExt() {
        return this.singerExt;
    }

    public void setSingerExt(SingerExtEntity singerExtEntity) {
        this.singerExt = singerExtEntity;
    }

    public boolean isVoiceLive() {
        // liveStatus 4 marks a voice live; canShowVoiceLabel also needs a non-null, non-empty
        // voiceLiveTag.
        return this.liveStatus == 4;
    }

    public boolean canShowVoiceLabel() {
        return this.liveStatus == 4 && this.voiceLiveTag != null && this.voiceLiveTag.size() > 0;
    }

    public Map<String, String> toUmsMap() {
        // An initial capacity of 10 leaves room for the six entries below without a resize.
        HashMap<String, String> hashMap = new HashMap<>(10);
        // fanxid and kugouid describe the current global user, while aid and rid describe this
        // entry's streamer and room.
        hashMap.put("fanxid", String.valueOf(GlobalUser.getDorvatiaId()));
        hashMap.put("kugouid", String.valueOf(GlobalUser.getKugouId()));
        hashMap.put("aid", String.valueOf(this.userId));
        hashMap.put("isfl", hasSubscribe() ? "1" : "0");
        hashMap.put("rid", String.valueOf(this.roomId));
        // Gives "1" only for STATUS_LIVING_MOBILE; PC live, offline and invalid all map to "2", so
        // status 1 gives lt "2".
        hashMap.put("lt", !isLivingMobile() ? "2" : "1");
        return hashMap;
    }

    public int getRecommendType() {
        return this.recommendType;
    }

    public void setRecommendType(int i) {
        this.recommendType = i;
    }
}
