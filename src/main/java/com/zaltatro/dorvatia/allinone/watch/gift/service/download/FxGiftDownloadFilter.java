package com.zaltatro.dorvatia.allinone.watch.gift.service.download;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.download.GiftDownloadMoveResCallback;
import com.zaltatro.gift.utils.FileUtil;

import java.io.File;
import java.util.List;

/**
 * The download rules of the live room platform (1): resources are fetched in advance on wifi and
 * only when needed on a mobile network; resources an older version unpacked under the shared root
 * are moved into the platform's folder.
 */
public class FxGiftDownloadFilter implements GiftDownloadFilter {

    private static final String TAG = "FxGiftDownloadFilter";

    private Context getContext() {
        return AnimationDownloadManager.getInstance().getContext();
    }

    @Override
    public boolean moveOldRes(List<AnimationDownloadItem> items, String key, GiftDownloadMoveResCallback callback) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        boolean moved = false;
        for (AnimationDownloadItem item : items) {
            if (item == null) {
                continue;
            }
            String oldPath = item.getOldAbsPath();
            String newPath = item.getAnimDirAbsolutePath();
            // Only a resource that exists in the old place and not yet in the new one is moved.
            if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath) || oldPath.equals(newPath)
                    || !FileUtil.isFileExist(oldPath) || FileUtil.isFileExist(newPath)) {
                continue;
            }
            File target = new File(newPath);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (new File(oldPath).renameTo(target)) {
                Logger.debug(TAG, "moveOldRes giftId=" + item.giftId + " " + oldPath + " -> " + newPath);
                moved = true;
                if (callback != null) {
                    callback.moveSuccess(item, item.businessId, item.mp4ConfigModel, oldPath);
                }
            }
        }
        return moved;
    }

    /** Items of no resource (none given, or taken off the list) are left to the service. */
    @Override
    public boolean isTransferInService(AnimationDownloadItem item) {
        return item == null || item.isDiscarded;
    }

    @Override
    public boolean isNetWorkCanDownload() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    /** Old lists stored the same flags. */
    @Override
    public int compatible(int oldExtra) {
        return oldExtra;
    }

    /** On a network other than wifi, resources are fetched only when a gift needs them. */
    @Override
    public boolean isDownloadOnDemand() {
        return NetworkUtils.getNetworkType(getContext()) != NetworkUtils.TYPE_WIFI;
    }

    @Override
    public boolean isNeedPreDownload(AnimationDownloadItem item) {
        return item != null && !item.hasDownload && item.unZipErrorCount < 3;
    }
}
