/*
 * Maps the GiftDownloadHost contract onto the AnimationDownloadManager singleton, passing each
 * call through with the platform id that groups animation resources by type. A platform is
 * registered with its info and filter through initPlatform. After that, requestResource,
 * releaseAnim and the lookup methods act on that platform's items. Listeners added here receive
 * the manager's download events until they are removed. The only value not taken from the manager
 * is the animation root path, which is read from GifConfig.
 */
package com.zaltatro.yusheng.allinone.adapter;

import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.GifConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;
import com.zaltatro.yusheng.allinone.adapter.contract.GiftDownloadHost;

import java.util.List;

public class GiftDownloadAdapter implements GiftDownloadHost {
    @Override
    public void initPlatform(int platformId, GiftDownloadPlatformInfo platformInfo, GiftDownloadFilter filter) {
        AnimationDownloadManager.getInstance().registerPlatform(platformId, platformInfo, filter);
    }

    @Override
    public void setCheckingEnabled(boolean enabled) {
        // This is a single switch on the manager and is not tied to any platform id.
        AnimationDownloadManager.getInstance().setCanDownload(enabled);
    }

    @Override
    public void requestResource(int platformId) {
        // Asks the manager to pre-download resources for this platform id.
        AnimationDownloadManager.getInstance().preDownloadOfType(platformId);
    }

    @Override
    public void releaseAnim(int platformId) {
        AnimationDownloadManager.getInstance().stopDownloadsOfType(platformId);
    }

    /**
     * Same check as insertDownload without asking for a download.
     */
    @Override
    public boolean isAnimReady(int resId, int platformId) {
        return AnimationDownloadManager.getInstance().hasResourceOfType(resId, false, platformId);
    }

    @Override
    public boolean insertDownload(int resId, boolean forceDownloadIfNotExist, int platformId) {
        // Returns the manager's existence check for resId under platformId and forwards the
        // caller's flag unchanged.
        return AnimationDownloadManager.getInstance().hasResourceOfType(resId, forceDownloadIfNotExist, platformId);
    }

    @Override
    public boolean isDownloading(int resId, int platformId) {
        return AnimationDownloadManager.getInstance().isDownloading(resId, platformId);
    }

    @Override
    public AnimationDownloadItem getAnimItem(int resId, int platformId) {
        return AnimationDownloadManager.getInstance().getDownloadItemByType(resId, platformId);
    }

    @Override
    public List<AnimationDownloadItem> getAnimList(int platformId) {
        return AnimationDownloadManager.getInstance().getDownloadItemListOfType(platformId);
    }

    @Override
    public void deleteAnim(long resId, int platformId) {
        // Takes a long id, unlike the int ids of the other lookups, and forwards it as is.
        AnimationDownloadManager.getInstance().removeResourceOfType(resId, platformId);
    }

    @Override
    public String getAnimPath() {
        // Read straight from the GifConfig singleton field, so it returns whatever that field
        // holds at call time.
        return GifConfig.INSTANCE.animResRootPath;
    }

    @Override
    public void addListener(IAnimationDownloadListener listener) {
        AnimationDownloadManager.getInstance().addDownloadListener(listener);
    }

    @Override
    public void removeListener(IAnimationDownloadListener listener) {
        AnimationDownloadManager.getInstance().removeDownloadListener(listener);
    }
}
