package com.zaltatro.yusheng.allinone.provider.delegate;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.GiftDownloadHost;

import java.util.List;

public class GiftDownloadDelegate implements GiftDownloadHost {

    /**
     * Called afresh for every method. A listener added with addListener can only be removed if
     * createGiftDownloadAdapter() returns the same object each time; the same goes for
     * setAutoDownload and any download state.
     */
    private GiftDownloadHost getAdapter(){
        return AdapterDelegateProvider.instance.getDelegate().createGiftDownloadAdapter();
    }

    @Override
    public void startDownload(int giftId, GiftDownloadPlatformInfo platformInfo, GiftDownloadFilter filter) {
        getAdapter().startDownload(giftId, platformInfo, filter);
    }

    @Override
    public AnimationDownloadItem getDownloadItem(int giftId, int giftPlayerType) {
        return getAdapter().getDownloadItem(giftId,giftPlayerType);
    }

    @Override
    public boolean checkGiftReady(int giftId, boolean midYs, int giftPlayerType) {
        return getAdapter().checkGiftReady(giftId,midYs,giftPlayerType);
    }

    @Override
    public boolean isDownloading(int giftId, int giftPlayerType) {
        return getAdapter().isDownloading(giftId,giftPlayerType);
    }

    @Override
    public void cancelDownload(int giftId) {
        getAdapter().cancelDownload(giftId);
    }

    @Override
    public void deleteGift(int giftId) {
        getAdapter().deleteGift(giftId);
    }

    @Override
    public void updateProgress(long giftId, int progress) {
        // giftId is a long here, while every other method takes an int.
        getAdapter().updateProgress(giftId,progress);
    }

    @Override
    public void addListener(IAnimationDownloadListener listener) {
        getAdapter().addListener(listener);
    }

    @Override
    public void removeListener(IAnimationDownloadListener listener) {
        getAdapter().removeListener(listener);
    }

    @Override
    public void setAutoDownload(boolean enable) {
        getAdapter().setAutoDownload(enable);
    }

    @Override
    public String getDownloadDir() {
        return getAdapter().getDownloadDir();
    }

    @Override
    public List<AnimationDownloadItem> listDownloads(int giftPlayerType) {
        return getAdapter().listDownloads(giftPlayerType);
    }
}
