/*
 * Data holder for a cached splash, filled through setters and passed around as a Parcelable whose
 * constructor reads fields in the order writeToParcel writes them. It maps the ISplashImageEntity
 * contract onto its fields: the image URL equals the image path, show time is videoPlayTime, and a
 * nonzero jumpType makes it clickable. Level, trigger type and recommend infos are fixed. Click
 * hands navigation to SplashHelper.handleSplashJump, and show sends reportMessage through
 * SplashHelper.reportShowMessage. Show, click and skip each post a StatisticsEvents event with the
 * quote-escaped recomJson and the room id.
 */
package com.zaltatro.dorvatia.splash.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

import java.util.List;

/**
 * 实时闪屏实体类
 */

public class RealTimeSplashEntity implements BaseEntity, ISplashImageEntity {
    /**
     * 开屏时间戳
     */
    private long timestamp = 0;

    /**
     * 开屏id
     */
    private long splashId = 0;

    /**
     * 跳转类型，0 为不可跳转
     */
    private int jumpType = 0;
    /**
     * 开屏标题
     */
    private String title = "";
    /**
     * 开屏图片地址
     */
    private String imagePath = "";
    /**
     * 跳转url
     */
    private String jumpUrl = "";
    /**
     * 开屏开始时间
     */
    private long startTime = 0;
    /**
     * 开屏结束时间
     */
    private long endTime = 0;
    /**
     * 上报字段
     */
    private String reportMessage = "";

    /**
     * 推荐系统 自定义字段
     */
    private String recomJson = "";

    /**
     * 是否是默认闪屏
     */
    private int isDefault = 0;

    /**
     * 图片路径
     */
    private String localFilePath = "";

    /**
     * 视频播放时间
     */
    private long videoPlayTime = 0;

    /**
     * 视频地址
     */
    private String videoPath = "";

    /**
     * 视频广告已下载到本地的路径
     */
    private String localVideoFilePath = "";

    /**
     * No setter exists; it is 0 unless restored from a parcel, and events send it as text, so "0"
     * in that case.
     */
    private long roomId;

    public long getRoomId() {
        return roomId;
    }

    private String crossBandText = "";//擦边字

    private int floatSpace = 0;//浮层间距

    private int triggerType;

    public String getRecomJson() {
        // Escapes on every call without caching, so the field keeps its raw quotes; for example
        // {"k":"v"} is returned as {\"k\":\"v\"}. A null or empty value is returned as is.
        if (!TextUtils.isEmpty(recomJson)) {
            return recomJson.replace("\"", "\\\"");
        }
        return recomJson;
    }

    public void setRecomJson(String recomJson) {
        this.recomJson = recomJson;
    }

    @Override
    public boolean isDefault() {
        // Only the stored value 1 counts as default; 0, 2 or any other number does not.
        return isDefault == 1;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String getLocalFilePath() {
        return localFilePath;
    }

    @Override
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public long getVideoPlayTime() {
        return videoPlayTime;
    }

    public void setVideoPlayTime(long duration) {
        this.videoPlayTime = duration;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public String getLocalVideoFilePath() {
        return localVideoFilePath;
    }

    @Override
    public void setLocalVideoFilePath(String localVideoFilePath) {
        this.localVideoFilePath = localVideoFilePath;
    }

    @Override
    public String getCrossBandText() {
        return crossBandText;
    }

    public void setCrossBandText(String crossBandText) {
        this.crossBandText = crossBandText;
    }

    @Override
    public int getFloatSpace() {
        // Negative values are clamped to 0 and written back into the field, so a parcel written
        // after this call holds 0.
        if (floatSpace < 0) {
            floatSpace = 0;
        }
        return floatSpace;
    }

    public void setFloatSpace(int floatSpace) {
        this.floatSpace = floatSpace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format read by the Parcel constructor, so both must change
        // together, down to the trailing roomId, recomJson, crossBandText, floatSpace and
        // triggerType.
        dest.writeLong(timestamp);
        dest.writeLong(splashId);
        dest.writeInt(jumpType);
        dest.writeString(title);
        dest.writeString(imagePath);
        dest.writeString(jumpUrl);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(reportMessage);
        dest.writeInt(isDefault);
        dest.writeString(localFilePath);
        dest.writeLong(videoPlayTime);
        dest.writeString(videoPath);
        dest.writeString(localVideoFilePath);
        dest.writeLong(roomId);
        dest.writeString(recomJson);
        dest.writeString(crossBandText);
        dest.writeInt(floatSpace);
        dest.writeInt(triggerType);
    }

    public String getReportMessage() {
        return reportMessage;
    }

    public void setReportMessage(String reportMessage) {
        this.reportMessage = reportMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getSplashId() {
        return splashId;
    }

    public void setSplashId(long splashId) {
        this.splashId = splashId;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String getImageURL() {
        return getImagePath();
    }

    @Override
    public long getShowTime() {
        // videoPlayTime is returned with no unit conversion.
        return getVideoPlayTime();
    }

    @Override
    public boolean isClickable() {
        // 0 means no jump; any other value, negatives included, makes the splash clickable.
        return (getJumpType() != 0);
    }

    @Override
    public void handleSplashClickEvent(Context context) {
        // Navigation runs before the click event is posted.
        SplashHelper.handleSplashJump(context, this);
        StatisticsEvents.onEvent(context, "fx_mobile_splash_click", this.getRecomJson(), getSplashId() + "", getRoomId() + "");

    }


    @Override
    public void onSplashViewShow(Context context) {
        // The show report goes out before the statistics event.
        SplashHelper.reportShowMessage(getReportMessage());
        StatisticsEvents.onEvent(context, "fx_mobile_splash_show", this.getRecomJson(), getSplashId() + "", getRoomId() + "");
    }

    @Override
    public void onSplashSkip(Context context) {
        StatisticsEvents.onEvent(context, "fx_mobile_splash_skip", this.getRecomJson(), getSplashId() + "", getRoomId() + "");
    }

    /**
     * 对象序列化创建对象
     */
    public static final Parcelable.Creator<RealTimeSplashEntity> CREATOR = new Parcelable.Creator<RealTimeSplashEntity>() {
        @Override
        public RealTimeSplashEntity createFromParcel(Parcel source) {
            return new RealTimeSplashEntity(source);
        }

        @Override
        public RealTimeSplashEntity[] newArray(int size) {
            return new RealTimeSplashEntity[size];
        }
    };

    /**
     * 反序列化取值
     */
    protected RealTimeSplashEntity(Parcel source) {
        timestamp = source.readLong();
        splashId = source.readLong();
        jumpType = source.readInt();
        title = source.readString();
        imagePath = source.readString();
        jumpUrl = source.readString();
        startTime = source.readLong();
        endTime = source.readLong();
        reportMessage = source.readString();
        isDefault = source.readInt();
        localFilePath = source.readString();
        videoPlayTime = source.readLong();
        videoPath = source.readString();
        localVideoFilePath = source.readString();
        roomId = source.readLong();
        recomJson = source.readString();
        crossBandText = source.readString();
        floatSpace = source.readInt();
        triggerType = source.readInt();
    }

    @Override
    public List<FxRecommendInfo> getFxRecommendInfos() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public int getLevel() {
        // The same fixed level for every instance.
        return 9999;
    }

    @Override
    public int getTriggerType() {
        // Always 0; the stored triggerType is not consulted.
        return 0;
    }
}
