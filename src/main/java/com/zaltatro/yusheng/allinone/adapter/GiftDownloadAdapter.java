package com.zaltatro.yusheng.allinone.adapter;

import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.GifConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;
import com.zaltatro.yusheng.allinone.adapter.contract.GiftDownloadHost;

import java.util.List;

/**
 * Every call is forwarded to the AnimationDownloadManager singleton. This class keeps no state of
 * its own.
 */
public class GiftDownloadAdapter implements GiftDownloadHost {
    @Override
    public void startDownload(int platId, GiftDownloadPlatformInfo platInfo, GiftDownloadFilter filter) {
        AnimationDownloadManager.getInstance().registerPlatform(platId, platInfo, filter);
    }

    @Override
    public AnimationDownloadItem getDownloadItem(int itemId, int type) {
        return AnimationDownloadManager.getInstance().getDownloadItemByType(itemId, type);
    }

    @Override
    public boolean checkGiftReady(int platId, boolean bagGift, int itemId) {
        return AnimationDownloadManager.getInstance().hasResourceOfType(platId, bagGift, itemId);
    }

    @Override
    public boolean isDownloading(int platId, int itemId) {
        return AnimationDownloadManager.getInstance().isDownloading(platId, itemId);
    }

    @Override
    public void cancelDownload(int platId) {
        AnimationDownloadManager.getInstance().stopDownloadsOfType(platId);
    }

    @Override
    public void deleteGift(int giftId) {
        AnimationDownloadManager.getInstance().preDownloadOfType(giftId);
    }

    @Override
    public void updateProgress(long progress, int giftId) {
        AnimationDownloadManager.getInstance().removeResourceOfType(progress, giftId);
    }

    /**
     * The manager keeps listeners added here until removeListener is called with the same
     * listener.
     */
    @Override
    public void addListener(IAnimationDownloadListener listener) {
        AnimationDownloadManager.getInstance().addDownloadListener(listener);
    }

    @Override
    public void removeListener(IAnimationDownloadListener listener) {
        AnimationDownloadManager.getInstance().removeDownloadListener(listener);
    }

    @Override
    public void setAutoDownload(boolean allowAutoDownload) {
        AnimationDownloadManager.getInstance().setCanDownload(allowAutoDownload);
    }

    @Override
    public String getDownloadDir() {
        // Comes from GifConfig, not from the download manager.
        return GifConfig.INSTANCE.animResRootPath;
    }

    @Override
    public List<AnimationDownloadItem> listDownloads(int platId) {
        return AnimationDownloadManager.getInstance().getDownloadItemListOfType(platId);
    }
}
