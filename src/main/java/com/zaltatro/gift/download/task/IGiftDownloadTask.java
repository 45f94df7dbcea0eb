package com.zaltatro.gift.download.task;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.task.AnimationDownloadPriority;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;

import java.util.List;

/**
 * The download of one gift resource, queued by priority, then sequence, then creation time. It
 * can ask for the download domains (QPS) first, fall back from P2P to CDN, and switch from the
 * main to the backup platform.
 */
public interface IGiftDownloadTask extends Runnable, Comparable<IGiftDownloadTask> {

    void setPriority(AnimationDownloadPriority priority);

    AnimationDownloadPriority getPriority();

    void setSequence(int sequence);

    int getSequence();

    long getCreateTime();

    /** Marks the task to be downloaded at once; key names it in the reports. */
    void setIsImmediatelyDown(String key);

    void setCdnPending(boolean cdnPending);

    boolean isCdnPending();

    boolean isFinish();

    /** Makes a finished task runnable again. */
    void resetFinish();

    boolean isRunning();

    void useP2P(boolean canP2P, boolean tryCdnIfP2PFail);

    boolean useP2P();

    void setNeedQPS(boolean needQPS);

    boolean getNeedQPS();

    /** Path appended to the download domain to form the url. */
    void setSuffixDownloadUrl(String suffixDownloadUrl);

    /** The domains came back; the download goes on with them (tryNext: after a failed one). */
    void afterCheckQPS(boolean tryNext, List<String> domainList);

    AnimationDownloadItem getItem();

    GiftDownloadPlatformInfo getPlatformInfo();

    void updateAnimItem(AnimationDownloadItem item);

    /** Whether another platform still waits for the same resource. */
    boolean hasOherNeedDown();

    /** The item and platform to download for once this download is over. */
    void setBackGiftDownloadInfo(AnimationDownloadItem item, GiftDownloadPlatformInfo platformInfo);

    /** Goes on with the item and platform set by setBackGiftDownloadInfo. */
    void switchPlatformInfo();
}
