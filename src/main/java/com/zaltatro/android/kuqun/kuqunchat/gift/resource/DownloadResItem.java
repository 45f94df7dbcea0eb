/*
 * Describes one downloadable gift animation resource and answers whether it can play.
 * animationType picks the kind: 1 is an unpacked folder, 19 is MP4, 18 is SVGA, and it stays -1
 * until set. The readiness checks combine that type with the folder name, the MP4 file path or
 * loaded SVGA data. Identity is resId alone, so a bare new DownloadResItem(id) works as a lookup
 * probe in lists.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

/**
 * 下载item
 */
public class DownloadResItem {
    public int resId;
    public int operateId;
    public int resVersion;
    public String resName;
    public String resUrl;
    public int resStatus;
    public long updateTime;
    public String animDirPath;
    public int animationType = -1;
    public int resType;
    public long fileSize;
    public int source;
    public MP4ConfigModel mp4Config;
    public SVGAConfigModel svgaConfig;
    private int flags;

    public DownloadResItem(int resId) {
        this.resId = resId;
    }

    /**
     * SVGA items never count here, even with data loaded; hasSvgaConfig or isResourceReady covers
     * them.
     */
    public boolean isReady() {
        return this.isZipAnimation() || this.hasMp4Config();
    }

    public boolean hasAnimDir() {
        return !TextUtils.isEmpty(this.animDirPath);
    }

    public boolean isZipAnimation() {
        return this.animationType == 1 && this.hasAnimDir();
    }

    public boolean hasMp4Config() {
        return this.animationType == 19 && this.mp4Config != null && !TextUtils.isEmpty(this.mp4Config.path);
    }

    public boolean hasSvgaConfig() {
        return this.animationType == 18 && this.svgaConfig != null && this.svgaConfig.data != null;
    }

    public boolean isMp4Type() {
        return this.animationType == 19;
    }

    public boolean isSvgaType() {
        return this.animationType == 18;
    }

    /**
     * downloadGifts fills animDirPath before starting each download, so an item returns false here
     * once it has been queued.
     */
    public boolean needsDownload() {
        return TextUtils.isEmpty(this.animDirPath) && !TextUtils.isEmpty(this.resUrl);
    }

    /**
     * Bit 1 of flags short-circuits to true. Otherwise an MP4 needs its file on disk, loaded SVGA
     * data is enough, and any non-MP4 type, SVGA included, passes when basePath joined directly
     * with animDirPath exists. For example, basePath "/r/" with dir "g7" checks "/r/g7".
     */
    public boolean isResourceReady(String basePath) {
        if ((this.flags & 1) > 0) {
            return true;
        }

        boolean mp4Ready = hasMp4Config() && GiftFileUtils.fileExists(this.mp4Config.path);
        boolean svgaReady = hasSvgaConfig();

        if (mp4Ready) {
            return true;
        }

        if (svgaReady) {
            return true;
        }

        return !isMp4Type() && hasAnimDir() && GiftFileUtils.fileExists(basePath + this.animDirPath);
    }

    /**
     * Keeps only bit 1 and clears every other bit, bit 2 among them.
     */
    public void clearDownloadFlag() {
        this.flags &= 1;
    }

    /**
     * Keeps only bit 2 and clears every other bit, bit 1 among them.
     */
    public void clearPlayFlag() {
        this.flags &= 2;
    }

    public boolean isFromServer() {
        return this.source == 1;
    }

    public boolean isFromLocal() {
        return this.source == 2;
    }

    /**
     * Matches on resId only, and hashCode returns resId, so two items with the same id but
     * different URLs or types are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DownloadResItem && ((DownloadResItem) obj).resId == this.resId;
    }

    @Override
    public int hashCode() {
        return this.resId;
    }

    @Override
    public String toString() {
        return "DownloadResItem{resId=" + this.resId + ", operateId="
                + this.operateId + ", resVersion=" + this.resVersion + ", resName='"
                + this.resName + '\'' + ", resUrl='" + this.resUrl + '\''
                + ", updateTime=" + this.updateTime + ", animDirPath='"
                + this.animDirPath + '\'' + ", animationType=" + this.animationType
                + "', resType = " + resType
                + ", source = " + source
                + '}';
    }

    /**
     * Marks the item as from the server (source 1) and copies name, URL, type, folder and both
     * config models; null input gives null.
     */
    public static DownloadResItem fromAnimationItem(AnimationDownloadItem item) {
        if (item == null) {
            return null;
        }

        DownloadResItem resItem = new DownloadResItem(item.giftId);
        resItem.source = 1;
        resItem.resName = item.giftName;
        resItem.resUrl = item.giftUrl;
        resItem.animationType = item.animationType;
        resItem.animDirPath = item.animDirPath;
        resItem.mp4Config = item.mp4ConfigModel;
        resItem.svgaConfig = item.svgaConfigModel;
        return resItem;
    }


    /**
     * Copies only id, URL and type, then derives resType: type 1 gives 1, MP4 gives 2, SVGA gives
     * 3, and any other type leaves 0. source stays 0, so neither isFromServer nor isFromLocal
     * holds.
     */
    public static DownloadResItem fromTypedItem(AnimationDownloadItem item) {
        if (item == null) {
            return null;
        }
        DownloadResItem resItem = new DownloadResItem(item.giftId);
        resItem.resUrl = item.giftUrl;
        resItem.animationType = item.animationType;
        if (resItem.animationType == 1) {
            resItem.resType = 1;
        } else if (resItem.isMp4Type()) {
            resItem.resType = 2;
        } else if (resItem.isSvgaType()) {
            resItem.resType = 3;
        }

        return resItem;
    }
}
