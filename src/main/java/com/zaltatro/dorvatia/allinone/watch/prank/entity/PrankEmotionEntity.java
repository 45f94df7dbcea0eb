/*
 * Holds one prank prop: descriptive fields, a map of resource URLs keyed by platform, and local
 * fields that PrankEmotionDownloader fills with cache paths and download and unzip status. The
 * nested annotation types list the allowed platform ints and prop-type strings. Because they use
 * SOURCE retention, they act only as lint hints and are absent at runtime.
 */
package com.zaltatro.dorvatia.allinone.watch.prank.entity;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

@Deprecated
public class PrankEmotionEntity implements BaseEntity {
    public int propsId = 0;          // 贴纸id
    public String propsName = "";
    public int propsSource = 0;
    @PropsType
    public String propsType = PropsType.none; // 贴纸类型：0 表情
    public String imageShow = "";    // url
    public int propsPrice = 0;
    public int duration = 0;         // 贴纸有效时长

    @ResPlatformType
    public HashMap<Integer, String> resMap = new HashMap<Integer, String>();
    public String resourceUrl = "";  // zip url

    /* 以下字段用于逻辑控制 */
    public String zipFilePath = "";
    public String unzipDirPath = "";
    /**
     * Set by PrankEmotionDownloader: true once the zip exists or the unpacked folder passes its
     * integrity check.
     */
    public boolean isDownLoadSuccess = false;    // 已存在 zip 文件
    public boolean isUnZipSuccess = false; //    是否已经解压成功

    @IntDef({
            ResPlatformType.all,
            ResPlatformType.ios,
            ResPlatformType.android})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResPlatformType {
        int all = 0;
        int ios = 2;
        int android = 1;
    }

    @StringDef({
            PropsType.none,
            PropsType.emotion,
            PropsType.stickers})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PropsType {
        String none = "-1";
        String emotion = "0";
        String stickers = "1";
    }

    /**
     * Sets propsType to none explicitly, the same value as the field default, so isEmptyType
     * returns true for the result.
     */
    public static PrankEmotionEntity createEmptyEntity() {
        PrankEmotionEntity emotionEntity = new PrankEmotionEntity();
        emotionEntity.propsType = PropsType.none;
        return emotionEntity;
    }

    /**
     * Compares the string contents with none, "-1". Any other value, including codes outside
     * PropsType, counts as not empty.
     */
    public boolean isEmptyType() {
        return propsType.equals(PropsType.none);
    }

    @Override
    public String toString() {
        return "PrankEmotionEntity{" +
                "name='" + propsName + '\'' +
                ", type='" + propsType + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", zipFileName='" + zipFilePath + '\'' +
                ", unzipDirName='" + unzipDirPath + '\'' +
                ", isDownLoadSuccess=" + isDownLoadSuccess +
                ", isUnZipSuccess=" + isUnZipSuccess +
                '}';
    }
}
