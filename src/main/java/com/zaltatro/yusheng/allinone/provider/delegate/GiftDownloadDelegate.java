/*
 * Gift-animation download host that forwards each call, with its arguments unchanged, to an
 * adapter fetched anew from AdapterDelegateProvider on every call. It holds no state of its own,
 * so platform setup, queued downloads, readiness and the animation list all come from whatever
 * adapter the factory returns at that moment.
 */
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
     * setCheckingEnabled and any download state.
     */
    private GiftDownloadHost getAdapter(){
        return AdapterDelegateProvider.instance.getDelegate().createGiftDownloadAdapter();
    }

    @Override
    public void initPlatform(int platformId, GiftDownloadPlatformInfo platformInfo, GiftDownloadFilter filter) {
        getAdapter().initPlatform(platformId, platformInfo, filter);
    }

    @Override
    public void setCheckingEnabled(boolean enabled) {
        getAdapter().setCheckingEnabled(enabled);
    }

    @Override
    public void requestResource(int platformId) {
        // requestResource and releaseAnim are forwarded as they are; any pairing between them is
        // kept by the adapter.
        getAdapter().requestResource(platformId);
    }

    @Override
    public void releaseAnim(int platformId) {
        getAdapter().releaseAnim(platformId);
    }

    @Override
    public boolean isAnimReady(int resId, int platformId) {
        return getAdapter().isAnimReady(resId, platformId);
    }

    @Override
    public boolean insertDownload(int resId, boolean forceDownloadIfNotExist, int platformId) {
        // The force flag and the boolean result belong to the adapter; this class adds no check or
        // retry.
        return getAdapter().insertDownload(resId, forceDownloadIfNotExist, platformId);
    }

    @Override
    public boolean isDownloading(int resId, int platformId) {
        return getAdapter().isDownloading(resId, platformId);
    }

    @Override
    public AnimationDownloadItem getAnimItem(int resId, int platformId) {
        return getAdapter().getAnimItem(resId, platformId);
    }

    @Override
    public List<AnimationDownloadItem> getAnimList(int platformId) {
        // The list is returned as the adapter gives it, with no copy made here.
        return getAdapter().getAnimList(platformId);
    }

    @Override
    public void deleteAnim(long resId, int platformId) {
        // Takes resId as a long while the other methods take an int; the value is passed on
        // unchanged.
        getAdapter().deleteAnim(resId, platformId);
    }

    @Override
    public String getAnimPath() {
        return getAdapter().getAnimPath();
    }

    @Override
    public void addListener(IAnimationDownloadListener listener) {
        getAdapter().addListener(listener);
    }

    @Override
    public void removeListener(IAnimationDownloadListener listener) {
        getAdapter().removeListener(listener);
    }
}
