package com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.animationrender.service.faelv.bean.FAELVConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fainteract.bean.InteractConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.gift.GiftDownloadConfig;
import com.zaltatro.gift.GiftDownloadController;
import com.zaltatro.gift.agent.IGiftDownloadAgent;
import com.zaltatro.gift.entity.FrameConfigModel;

import java.io.File;

/**
 * 一个礼物动画资源（服务端列表中的一项，本地按业务保存为 JSON）：下载地址、资源编码、版本、
 * 下载与解压状态，以及解压后解析出的各类动画配置。
 */
public class AnimationDownloadItem {
    public int giftId;
    public String giftName;
    /** 资源 zip 的地址，可能只是路径部分，下载时再拼上域名 */
    public String giftUrl;
    /** 本次下载实际使用的完整地址 */
    public String downloadUrl;
    /** 资源编码：zip 文件名（不含 .zip） */
    public String resCode;
    public int giftVersion;
    public int giftLevel;
    /** 下载顺序，越小越先下载 */
    public int order;
    /** 缓存序号 */
    public int seqNo;
    public long zipSize;
    /** 解压后目录占用的字节数 */
    public long dirSize;
    public boolean usep2p;
    public int businessId;
    /** 动画类型，-1 表示还未解析 */
    public int animationType = -1;
    /** 解压目录，相对于业务的资源根目录，以分隔符开头 */
    public String animDirPath;
    public boolean isInTmpDir;
    public boolean hasDownload;
    public long downloadTime;
    public boolean isCanPlay;
    public boolean isDiscarded;
    public int unZipErrorCount;
    public boolean notEnoughEventDeleteOther;
    public transient volatile boolean isLoading;

    public SVGAConfigModel svgaConfigModel;
    public MP4ConfigModel mp4ConfigModel;
    public FAELVConfigModel faelvConfigModel;
    public FrameConfigModel frameConfigModel;
    public InteractConfigModel interactConfigModel;

    /**
     * The zip file name of giftUrl without its folder and the ".zip" suffix, e.g.
     * "/a/b/res_12.zip" gives "res_12"; an empty url gives "".
     */
    public String parseFileName() {
        if (TextUtils.isEmpty(giftUrl)) {
            return "";
        }
        String name = giftUrl;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        if (name.endsWith(".zip")) {
            name = name.substring(0, name.length() - ".zip".length());
        }
        return name;
    }

    public String getAnimDirPath() {
        return animDirPath;
    }

    /**
     * The unzipped folder under the resource root of the item's business; null while the item
     * has no folder.
     */
    public String getAnimDirAbsolutePath() {
        if (TextUtils.isEmpty(animDirPath)) {
            return null;
        }
        String root = GiftDownloadController.getInstance().getAnimResPath(businessId);
        if (TextUtils.isEmpty(root)) {
            root = GiftDownloadConfig.getInstance().animResRootPath;
        }
        if (TextUtils.isEmpty(root)) {
            return null;
        }
        return root + animDirPath;
    }

    /**
     * The folder the item had under the shared resource root before resources were kept per
     * business; null while the item has no folder.
     */
    public String getOldAbsPath() {
        String root = GiftDownloadConfig.getInstance().animResRootPath;
        if (TextUtils.isEmpty(animDirPath) || TextUtils.isEmpty(root)) {
            return null;
        }
        return root + animDirPath;
    }

    /**
     * Where the zip is downloaded before it is unzipped: the download agent's temporary folder,
     * or the configured temporary root, plus the file name; null without a folder or file name.
     */
    public String getTmpZipAbsPath() {
        String fileName = parseFileName();
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String folder = null;
        IGiftDownloadAgent agent = GiftDownloadController.getInstance().getDownloadAgent();
        if (agent != null) {
            folder = agent.getBigGiftTmpZipFolder();
        }
        if (TextUtils.isEmpty(folder)) {
            folder = GiftDownloadConfig.getInstance().animResTmpRootPath;
        }
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        if (!folder.endsWith(File.separator)) {
            folder = folder + File.separator;
        }
        return folder + fileName + ".zip";
    }

    @Override
    public String toString() {
        return "AnimationDownloadItem{giftId=" + giftId + ", giftName='" + giftName + '\''
                + ", giftUrl='" + giftUrl + '\'' + ", resCode='" + resCode + '\''
                + ", giftVersion=" + giftVersion + ", animationType=" + animationType
                + ", animDirPath='" + animDirPath + '\'' + ", hasDownload=" + hasDownload
                + ", businessId=" + businessId + '}';
    }
}
