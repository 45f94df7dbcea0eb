package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketPartEntity;
import com.zaltatro.dorvatia.modul.absdressup.download.GiftConfigDownloader;

import java.io.File;
import java.util.List;

/**
 * The DIY rocket making dialog: which parts of a made rocket this device can show, where the
 * package files lie and the full url of a gift picture.
 */
public class DiyRocketMainDialogDelegate {
    /** Part types, as DiyRocketPartEntity.type. */
    public static final int PART_TYPE_WING = 2;
    public static final int PART_TYPE_BODY = 3;

    /** Whether the DIY rocket may be made and played on this device (config switch, version, level). */
    public static boolean isSupported(Context context) {
        return FAConstant.isDiyGiftEnabled();
    }

    /**
     * True when the downloaded rocket package holds the wing and body every wing/body part names;
     * the text, picture and colour parts need no resource.
     */
    public static boolean canApplyRocketParts(List<DiyRocketPartEntity> partList) {
        if (partList == null || partList.isEmpty()) {
            return false;
        }
        DiyGiftEngine engine = DiyGiftEngine.getInstance();
        for (DiyRocketPartEntity part : partList) {
            if (part == null) {
                continue;
            }
            if (part.type == PART_TYPE_WING && !engine.hasRocketWing(part.goodsId)) {
                return false;
            }
            if (part.type == PART_TYPE_BODY && !engine.hasRocketBody(part.goodsId)) {
                return false;
            }
        }
        return true;
    }

    /** The path of a file of the downloaded rocket package, or null while it is not downloaded. */
    public static String resolvePath(String path) {
        GiftConfigDownloader downloader = GiftConfigDownloader.getInstance();
        if (TextUtils.isEmpty(path) || !downloader.isDownloaded()) {
            return null;
        }
        return downloader.getZipDir().getAbsolutePath() + File.separator + path;
    }

    /** The full url of a gift picture the server gave as a path. */
    public static String buildImageUrl(String url) {
        return ImageUrlUtils.getFullUrl(url);
    }
}
