/*
 * Holds animation settings in a single enum instance: storage roots for downloaded animation
 * resources, SVGA and MP4 file names, completion of relative gift resource URLs, and a
 * device-based choice of SVGA quality. The root paths are computed once while INSTANCE
 * initializes, using FileUtil and AnimationDownloadManager's context, so a context still missing
 * then leaves the tmp root empty. Both quality getters keep their first answer in nullable fields
 * and return it on every later call.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.FileUtil;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StorageUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;

import java.io.File;

/**
 * 动画配置
 */
public enum GifConfig {
    INSTANCE;

    private static String BSS_TAG = "/bss/mfx";
    private final String ANIM_TMP_ROOT_DIR_NAME = "animTmp";


    public final String CONFIG_NAME = "config.txt";

    public final String ANIM_DOWNLOAD_URL_ROOTPATH = "http://p3.img.example";

    public String animResRootPath = getAnimResRootPath();

    /**
     * 动画资源临时目录
     */
    public String animResTmpRootPath = getAnimResTmpRootPath();
    /**
     * Field initializers run in declaration order, so animResRootPath is already set here; an
     * empty root is fetched again with no slash added, and a non-empty one gets a trailing "/".
     */
    public String zipTmpPath = TextUtils.isEmpty(animResRootPath) ? getAnimResRootPath() : animResRootPath + "/";

    public String HEAD_PORTRAIT = "headPortrait";
    
    /**
     *  这个值用来抉择是否低质量模式播放的操作
     */
    private final long SVGA_LOW_QUALITY_MEMORY_THRESHOLD = 128; //128M

    private Boolean mUseLowQuality;
    private Integer mLowQualityLevel;

    private String getAnimResRootPath() {
        return FileUtil.getAnimResRootPath();
    }

    private String getAnimResTmpRootPath() {
        Context context = AnimationDownloadManager.getInstance().getContext();
        if (context == null)
            return "";

        try {
            // The directory is named by the MD5 of the tmp dir name, not the name itself; a null
            // directory or any exception yields an empty path.
            File file = StorageUtils.getDiskFileDir(context, MD5Utils.getMd5(ANIM_TMP_ROOT_DIR_NAME));
            if (file == null)
                return "";
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getAnimDirPath(String animName) {
        // The result starts with File.separator, so it can be appended directly to a root path.
        return File.separator + MD5Utils.getMd5(animName);
    }

    public String changeResName(String resStringId) {
        return MD5Utils.getMd5(resStringId);
    }

    /**
     * 将相对的资源地址补全为完整地址
     */
    public String fixGiftResUrl(String resUrl, String rootPath) {

        if (TextUtils.isEmpty(resUrl))
            return "";
        // Any root that is empty or not http/https, including a local file path, is replaced by
        // the default download root.
        if (TextUtils.isEmpty(rootPath) || !(rootPath.startsWith("http://") || rootPath.startsWith("https://"))) {
            rootPath = ANIM_DOWNLOAD_URL_ROOTPATH;
        }

        // Absolute http, https and file URLs are returned unchanged and rootPath is not used for
        // them.
        if (resUrl.startsWith("https://") || resUrl.startsWith("http://") || resUrl.startsWith("file://")) {

        } else {
            if (rootPath.endsWith("/")) {
                rootPath = rootPath.substring(0, rootPath.length() - 1);
            }

            if (!resUrl.startsWith("/")) {
                resUrl = "/" + resUrl;
            }
            resUrl = rootPath + resUrl;
        }

        return resUrl;
    }

    /**
     * 头像根目录
     */
    public File getHeadPortraitDir() {
        // Resolved on each call, unlike the tmp root; returns null while AnimationDownloadManager
        // has no context.
        Context context = AnimationDownloadManager.getInstance().getContext();
        if (context == null)
            return null;
        return StorageUtils.getDiskCacheDir(context, MD5Utils.getMd5(HEAD_PORTRAIT));
    }

    /**
     * SVGA 各资源文件名
     */
    public final String SVGA_FIRST_BG_FILE_NAME = "data.svga";
    public final String SVGA_LOOP_BG_FILE_NAME = "carromData.svga";
    public final String SVGA_GIFT_OBJ_FILE_NAME = "carrom.svga";

    public final String SVGA_FIRST_BG_LOW_FILE_NAME = "data_low.svga";
    public final String SVGA_LOOP_BG_LOW_FILE_NAME = "carromData_low.svga";
    public final String SVGA_GIFT_OBJ_LOW_FILE_NAME = "carrom_low.svga";
    public final String MP4_BG_FILE_NAME = "data.mp4";


    /**
     * 是否以低质量模式播放SVGA（结果会被缓存）
     */
    public boolean useLowQualityForSVGA() {
        if (mUseLowQuality != null) {
            return mUseLowQuality.booleanValue();
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return mUseLowQuality = true;
        }

        Context context = AnimationDownloadManager.getInstance().getContext();
        if (context == null) {
            // A missing context or ActivityManager is cached as false, so later calls keep
            // returning false even once a context exists.
            mUseLowQuality = false;
            return mUseLowQuality;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            mUseLowQuality = false;
            return mUseLowQuality;
        }

        long memory = manager.getMemoryClass();
        if (memory <= SVGA_LOW_QUALITY_MEMORY_THRESHOLD) {
            mUseLowQuality = true;
        } else {
            mUseLowQuality = false;
        }
        return mUseLowQuality;
    }

    /**
     * SVGA 低质量级别（结果会被缓存）
     *
     * @return 0 为普通，数值越大质量越低
     */
    public int lowQualityLevelForSvga() {
        if (mLowQualityLevel != null) {
            return mLowQualityLevel.intValue();
        }
        // Below KitKat gives 2 and KitKat gives 1; newer devices get 1 at a memory class of 128 or
        // less, else 0. This is above 0 exactly when useLowQualityForSVGA is true, but each method
        // fills its own cache.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mLowQualityLevel = 2;
            return mLowQualityLevel;
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            mLowQualityLevel = 1;
            return mLowQualityLevel;
        }
        Context context = AnimationDownloadManager.getInstance().getContext();
        if (context == null) {
            mLowQualityLevel = 0;
            return mLowQualityLevel;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            mLowQualityLevel = 0;
            return mLowQualityLevel;
        }

        long memory = manager.getMemoryClass();
        if (memory <= SVGA_LOW_QUALITY_MEMORY_THRESHOLD) {
            mLowQualityLevel = 1;
        } else {
            mLowQualityLevel = 0;
        }
        return mLowQualityLevel;
    }
}
