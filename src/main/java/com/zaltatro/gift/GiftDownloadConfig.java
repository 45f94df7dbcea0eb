/*
 * Holds gift download settings in one lazily created shared instance: file names, a default
 * resource root, concurrency counts, QPS and P2P switches, directory size fields, and device
 * profile thresholds kept as mutable statics. fixGiftResUrl turns relative resource paths into
 * absolute URLs, and changeResName hands name conversion to NameUtils.
 */
package com.zaltatro.gift;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.NameUtils;

public class GiftDownloadConfig {

    /**
     * 估算解压缩所需空间的系数
     */
    public static final double UNZIP_SIZE_ESTIMATE_RATIO = 1.5;

    /**
     * These are instance fields, not static ones, so they are read through getInstance().
     */
    public final String CONFIG_NAME = "config.txt";
    public final String GIFT_USED_NAME = "gift_used.txt";
    public final String GIFT_USED_TIME_NAME = "gift_used_time";
    private final String ANIM_TMP_ROOT_DIR_NAME = "animTmp";
    /**
     * Fallback root used by fixGiftResUrl when the given root is empty or does not start with http
     * or https.
     */
    public final String ANIM_DOWNLOAD_URL_ROOTPATH = "http://p3.cdn.example";
    public String animResRootPath;
    public String animResTmpRootPath;
    public int mConcurrenceCDNDownloadNums = 1;
    public int mConcurrenceP2PDownloadNums = 1;
    public boolean mNeedQPSFromConfig = true;
    public boolean mCanP2PDownload = false;

    public boolean canYoungLoad;

    /**
     * Gift animation downloads are restricted on this install; a whitelisted install may download
     * even then. Both answer false until something sets them.
     */
    private boolean restricted;
    private boolean whitelisted;

    public long mTempUserMaxDirSize;
    public long mTmpAnimDirSize;
    public boolean isFx;
    public boolean isKg;

    public static int fx_gift_p2p_max_count = 15;
    public static int sProfileLowCore = 8;
    public static int sProfileLowHz = 1400;
    public static int sProfileLowHeight = 854;
    public static int sProfileLowWidth = 960;
    public static int sProfileLowMem = 2500;
    public static int sProfileAdvCore = 8;
    public static int sProfileAdvHz = 2000;
    public static int sProfileAdvHeight = 1920;
    public static int sProfileAdvWidth = 2160;
    public static int sProfileAdvMem = 3500;
    public static int sProfileMidHeight = 1280;
    public static int sProfileMidWidth = 1440;

    private static class GiftDownloadConfigHolder {
        /**
         * Created when getInstance first loads the holder class.
         */
        private static GiftDownloadConfig INSTANCE = new GiftDownloadConfig();
    }

    private GiftDownloadConfig() {

    }

    /**
     * An empty url gives an empty string, and urls already starting with an http, https or file
     * scheme come back unchanged. Otherwise one slash joins root and path: a root ending in a
     * slash with "anim/a.zip" gives the root minus that slash followed by "/anim/a.zip", and
     * "/anim/a.zip" gives the same result.
     */
    public String fixGiftResUrl(String url, String rootUrl) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (TextUtils.isEmpty(rootUrl) || (!rootUrl.startsWith("http://") && !rootUrl.startsWith("https://"))) {
            rootUrl = ANIM_DOWNLOAD_URL_ROOTPATH;
        }
        if (!url.startsWith("https://") && !url.startsWith("http://") && !url.startsWith("file://")) {
            if (rootUrl.endsWith("/")) {
                rootUrl = rootUrl.substring(0, rootUrl.length() - 1);
            }
            if (!url.startsWith("/")) {
                url = "/" + url;
            }
            return rootUrl + url;
        }
        return url;
    }

    public String changeResName(String getName) {
        return NameUtils.convertName(getName);
    }

    public static GiftDownloadConfig getInstance() {
        return GiftDownloadConfigHolder.INSTANCE;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isWhitelisted() {
        return whitelisted;
    }

}
