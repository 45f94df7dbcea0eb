package com.zaltatro.dorvatia.allinone.watch.gift.service.download;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gift animation resource service: each platform (business) registers itself, its resource
 * list is fetched, the resources are downloaded by priority and unpacked, and listeners hear of
 * every download.
 */
public interface IAnimationDownloadService {

    /** Registers (again) a platform with the filter that decides about its downloads. */
    void registerPlatFormInfo(int platformId, GiftDownloadPlatformInfo platformInfo, GiftDownloadFilter filter);

    /** The config parser of each animation type, keyed by type value. */
    void registerDownloadItemConfigParse(ConcurrentHashMap<Integer, IDownloadItemProcessor> processors);

    /** Whether downloads may run at all. */
    void setCanDownload(boolean canDownload);

    /** Fetches the platform's resource list and queues the resources it wants in advance. */
    void preDownloadAnimationResourcesByCommon(int platformId);

    /** Stops the queued downloads of the platform. */
    void stopDownloadAnimationResources(int platformId);

    /**
     * Whether the animation's resource is ready; if not and ensureCanAnim is set, its download is
     * started at once.
     */
    boolean hasAnimationResource(int animationId, boolean ensureCanAnim, int platformId);

    /** As above; with checked set, the resource folder is also looked for on disk. */
    boolean hasAnimationResource(int animationId, boolean ensureCanAnim, int platformId, boolean checked);

    boolean isAnimationResourceDownloading(int animationId, int platformId);

    void removeResourceByAnimationId(long animationId, int platformId);

    /** The MP4 resource of the animation could not be decoded on this device. */
    void onMP4ResourceDecodeError(int animationId, int platformId);

    List<AnimationDownloadItem> getAnimationDownloadItemList(int platformId);

    AnimationDownloadItem getAnimationDownloadItem(int animationId, int platformId);

    /** The animation type of the animation's resource; -1 when unknown. */
    int getAnimationTypeId(int animationId, int platformId);

    /** The device profile at index; -1 before it is known. */
    int queryProfile(int index);

    void registerAnimationDownloadListener(IAnimationDownloadListener listener);

    void unregisterAnimationDownloadListener(IAnimationDownloadListener listener);
}
