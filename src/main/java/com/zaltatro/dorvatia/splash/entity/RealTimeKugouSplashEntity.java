/*
 * Models one splash entry whose fields carry snake_case names. A single material URL serves as the
 * image or the video, depending on material_type, and redirect decides whether the splash is
 * clickable. On click, SplashHelper.handleRedirect receives the parameters decoded from
 * unified_url. Show, click and skip each post a StatisticsEvents event with the quote-escaped
 * report text and, for Live redirects, a room id from the decoded map. Show and click also report
 * to the ad system under a lazily created request id, and show records the view in
 * SplashRecordCache.
 */
package com.zaltatro.dorvatia.splash.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;
import com.zaltatro.dorvatia.splash.helper.SplashRecordCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RealTimeKugouSplashEntity implements ISplashImageEntity {

    /**
     * Known values of redirect; the four navigable ones make isClickable true, while ShowOnly and
     * any unknown value make it false.
     */
    public static final String REDIRECT_ShowOnly = "ShowOnly";
    public static final String REDIRECT_Live = "Live";
    public static final String REDIRECT_TopicPage = "TopicPage";
    public static final String REDIRECT_ShortVideoPage = "ShortVideoPage";
    public static final String REDIRECT_H5 = "H5";


    /**
     * Values of material_type that decide whether material_url comes back from getImageURL or from
     * getVideoPath; any other value makes both return an empty string.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private int id;

    /**
     * 闪屏标题
     */
    public String title;

    /**
     * 视频或图片URL
     */
    private String material_url;

    /**
     * 素材类型
     */
    private int material_type;

    private int level;

    private int trigger_type;

    private String type;

    private String from;

    /**
     * 广告报文
     */
    private String fx_recommend_bi;

    /**
     * 跳转类型
     */
    private String redirect;

    /**
     * 统一跳转地址
     */
    private String unified_url;

    /**
     * 开始时间
     */
    private int start_time;

    /**
     * 结束时间
     */
    private int end_time;

    /**
     * 播放时长（秒）
     */
    private long duration;

    /**
     * 擦边字
     */
    private String cross_band_text;

    /**
     * 浮层间距
     */
    private int float_space;

    /**
     * 类别，为 0 时是默认闪屏
     */
    private int caterory;


    /**
     * 图片已下载到本地的路径
     */
    private String localFilePath = "";

    /**
     * 视频广告已下载到本地的路径
     */
    private String localVideoFilePath = "";

    /**
     * Cache for getRecomJson; null means not computed yet, and empty means it was computed from
     * empty report text.
     */
    private String fx_recommend_bi_json_string;
    /**
     * Filled from unified_url by getJumpJsonMap or restored from a parcel; being final it is only
     * populated, never replaced.
     */
    private final Map<String, Object> jumpJsonMap = new HashMap<>();


    private String requestId = "";
    /**
     * Defaults to an immutable empty list, so callers must not add to the returned value.
     */
    private List<FxRecommendInfo> fx_recommend_info = Collections.emptyList();

    public String getTitle() {
        return title;
    }

    @Override
    public long getSplashId() {
        return id;
    }

    public RealTimeKugouSplashEntity() {
    }

    @Override
    public boolean isClickable() {
        boolean result;
        String redirect = this.redirect;
        // The emptiness check comes first because a switch on a null String throws
        // NullPointerException; for example "H5" gives true, while "ShowOnly" or "" gives false.
        if (!TextUtils.isEmpty(redirect)) {
            switch (redirect) {
                case REDIRECT_ShowOnly:
                    result = false;
                    break;
                case REDIRECT_Live:
                case REDIRECT_TopicPage:
                case REDIRECT_ShortVideoPage:
                case REDIRECT_H5:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public String getLocalFilePath() {
        return localFilePath;
    }

    @Override
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    @Override
    public String getCrossBandText() {
        return cross_band_text;
    }

    @Override
    public int getFloatSpace() {
        return float_space;
    }

    @Override
    public String getImagePath() {
        return getImageURL();
    }

    @Override
    public boolean isDefault() {
        // Category 0 marks the default splash; every other value, negatives included, does not.
        return caterory == 0;
    }

    @Override
    public long getStartTime() {
        // start_time and end_time are stored as int and only widened to long; no unit conversion
        // happens.
        return start_time;
    }

    @Override
    public long getEndTime() {
        return end_time;
    }

    @Override
    public String getLocalVideoFilePath() {
        return localVideoFilePath;
    }

    @Override
    public String getVideoPath() {
        return (material_type == TYPE_VIDEO) ? material_url : "";
    }

    @Override
    public void setLocalVideoFilePath(String localVideoFilePath) {
        this.localVideoFilePath = localVideoFilePath;
    }

    @Override
    public String getImageURL() {
        return (material_type == TYPE_IMAGE) ? material_url : "";
    }

    @Override
    public long getShowTime() {
        // duration is in seconds, so 5 becomes 5000 milliseconds.
        return duration * 1000;
    }

    public String getReportMessage() {
        return fx_recommend_bi;
    }

    @Override
    public String getJumpUrl() {
        return unified_url;
    }

    protected RealTimeKugouSplashEntity(Parcel in) {
        // Reads must match writeToParcel exactly in order and type; a new field has to be added at
        // the same position in both.
        id = in.readInt();
        title = in.readString();
        material_url = in.readString();
        material_type = in.readInt();
        level = in.readInt();
        trigger_type = in.readInt();
        type = in.readString();
        from = in.readString();
        fx_recommend_bi = in.readString();
        redirect = in.readString();
        unified_url = in.readString();
        start_time = in.readInt();
        end_time = in.readInt();
        duration = in.readLong();
        cross_band_text = in.readString();
        float_space = in.readInt();
        caterory = in.readInt();
        localFilePath = in.readString();
        localVideoFilePath = in.readString();
        // readMap adds entries to the existing final map, so getJumpJsonMap returns the restored
        // entries without decoding again, unless the map was empty.
        in.readMap(jumpJsonMap, getClass().getClassLoader());
        requestId = in.readString();
    }

    @Override
    public void onSplashViewShow(Context context) {
        // Order is ad-system exposure report, then the per-id show record in SplashRecordCache,
        // then the statistics event.
        SplashHelper.reportAdSysEvent("expose", new AdSysEntity((int) getSplashId(), getRequestId(), fx_recommend_bi));
        SplashRecordCache.INSTANCE.recordShow(getSplashId());
        StatisticsEvents.onEvent(context, "fx_mobile_splash_show", getRecomJson(), getSplashId() + "", getRoomId());
    }

    @Override
    public void onSplashSkip(Context context) {
        StatisticsEvents.onEvent(context, "fx_mobile_splash_skip", getRecomJson(), getSplashId() + "", getRoomId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(material_url);
        dest.writeInt(material_type);
        dest.writeInt(level);
        dest.writeInt(trigger_type);
        dest.writeString(type);
        dest.writeString(from);
        dest.writeString(fx_recommend_bi);
        dest.writeString(redirect);
        dest.writeString(unified_url);
        dest.writeInt(start_time);
        dest.writeInt(end_time);
        dest.writeLong(duration);
        dest.writeString(cross_band_text);
        dest.writeInt(float_space);
        dest.writeInt(caterory);
        dest.writeString(localFilePath);
        dest.writeString(localVideoFilePath);
        dest.writeMap(jumpJsonMap);
        dest.writeString(requestId);
    }

    @Override
    public int getTriggerType() {
        // Always 0, regardless of the stored trigger_type.
        return 0;
    }

    @Override
    public List<FxRecommendInfo> getFxRecommendInfos() {
        return fx_recommend_info;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RealTimeKugouSplashEntity> CREATOR = new Parcelable.Creator<RealTimeKugouSplashEntity>() {
        @Override
        public RealTimeKugouSplashEntity createFromParcel(Parcel in) {
            return new RealTimeKugouSplashEntity(in);
        }

        @Override
        public RealTimeKugouSplashEntity[] newArray(int size) {
            return new RealTimeKugouSplashEntity[size];
        }
    };

    private String getRoomId() {
        // Only Live redirects carry a room id, taken from the "id" key of the decoded map;
        // String.valueOf turns a missing key into the text "null".
        if (TextUtils.equals(REDIRECT_Live, redirect)) {
            return String.valueOf(getJumpJsonMap().get("id"));
        } else {
            return "";
        }
    }

    public Map<String, Object> getJumpJsonMap() {
        // Decodes unified_url with StringCodec, turns the bytes into a String in the platform
        // default charset, parses it as a JSON object and copies each top-level key with its
        // value. A failure is printed and leaves whatever entries were already copied. The isEmpty
        // check means a failed or empty result is attempted again on the next call.
        if (jumpJsonMap.isEmpty()) {
            try {
                String decode = new String(StringCodec.decode(getJumpUrl()));
                JSONObject jsonObject = new JSONObject(decode);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String nextKey = keys.next();
                    jumpJsonMap.put(nextKey, jsonObject.opt(nextKey));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jumpJsonMap;
    }

    @Override
    public void handleSplashClickEvent(Context context) {
        // Navigation runs before both reports; the click report reuses the request id from the
        // exposure report when one was already created.
        SplashHelper.handleRedirect(context, redirect, getJumpJsonMap(), getSplashId());
        StatisticsEvents.onEvent(context, "fx_mobile_splash_click", getRecomJson(), getSplashId() + "", getRoomId());
        SplashHelper.reportAdSysEvent("click", new AdSysEntity((int) getSplashId(), getRequestId(), fx_recommend_bi));

    }


    private String getRecomJson() {
        // Escapes each double quote with a backslash and keeps the result; for example {"a":1}
        // becomes {\"a\":1}. Null or empty report text caches an empty string.
        if (fx_recommend_bi_json_string == null) {
            fx_recommend_bi_json_string = "";
            if (!TextUtils.isEmpty(fx_recommend_bi)) {
                fx_recommend_bi_json_string = fx_recommend_bi.replace("\"", "\\\"");
            }
        }
        return fx_recommend_bi_json_string;
    }

    public String getRequestId() {
        // Created on first use and then kept, so exposure and click reports from one object share
        // an id; a parceled id survives recreation.
        if (TextUtils.isEmpty(requestId)) {
            requestId = AdSysEntity.generateRequestId();
        }
        return requestId;
    }

}
