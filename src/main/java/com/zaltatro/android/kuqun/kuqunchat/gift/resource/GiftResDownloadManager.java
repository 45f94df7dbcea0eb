/*
 * Coordinates gift animation resource downloads for the kuqun chat through a shared download
 * adapter, and is used as a lazily created singleton. checkResource takes one of two paths. When
 * gifts are enabled, it registers platform 3 with the adapter once, together with a filter and a
 * listener, and asks the adapter to fetch. Otherwise it loads groups on an IO thread and requests
 * one big gift through GiftResourceManager2. The filter moves MP4 resources out of the default
 * group's directory, and the listener turns adapter results into reports to GiftResourceManager2.
 * The volatile checking flag and lastCheckTime stop checks from overlapping or repeating within 10
 * s.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.common.utils.DelFile;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.download.GiftDownloadMoveResCallback;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.io.File;
import java.util.List;

import rx.schedulers.Schedulers;

public class GiftResDownloadManager {

    private static volatile GiftResDownloadManager instance;

    /**
     * Only index 1 is read or written here. It blocks the fallback request path while a big gift
     * is being prepared, and also after downloads were found unavailable; false lets the next
     * check request again.
     */
    private boolean[] checkingFlags = {false, false};
    /**
     * True while a check is running, so overlapping checkResource calls return at once.
     */
    private volatile boolean checking = false;
    private volatile boolean pending = false;
    /**
     * SystemClock.elapsedRealtime() in ms when a request last started. A value of 0 means no
     * request has started yet, which skips both the 10 s and the 60 s throttle.
     */
    private volatile long lastCheckTime = 0L;
    /**
     * Set before initPlatform does its work, so the adapter is given the platform info and filter
     * at most once per process.
     */
    private volatile boolean platformInitialized = false;
    private volatile boolean listenerRegistered = false;

    /**
     * Passed to the adapter in initPlatform. The adapter calls back into it to migrate old files,
     * to decide per item whether to transfer or pre-download, and to check the network.
     */
    private GiftDownloadFilter downloadFilter = new GiftDownloadFilter() {

        // Moves already downloaded MP4 resources from the old default directory to the new download directory
        @Override
        public boolean moveOldRes(List<AnimationDownloadItem> items, String key, GiftDownloadMoveResCallback callback) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftResDownloadManager", "moveOldRes 目标路径 = " + key);
            }
            // A null or empty list moves nothing and reports false.
            if (!ListUtils.isNotEmpty(items)) {
                return false;
            }
            // The source of old files is the default group's gift list, stored under
            // GiftResourceManager2's base directory.
            GiftBatch defaultGroup = GiftResourceManager2.getInstance().getDefaultGroup();
            if (defaultGroup != null && ListUtils.isNotEmpty(defaultGroup.gifts)) {
                boolean rename = false;
                String defaultGiftBaseDir = GiftResourceManager2.getInstance().getBaseDir();
                List<DownloadResItem> oldResItems = defaultGroup.gifts;
                for (AnimationDownloadItem item : items) {
                    if (item != null && !TextUtils.isEmpty(item.getAnimDirAbsolutePath())) {
                        for (DownloadResItem oldRes : oldResItems) {
                            // Old and new entries are paired by giftId == resId. Entries with no
                            // animDirPath cannot be located on disk, so they are skipped.
                            if (oldRes != null && !TextUtils.isEmpty(oldRes.animDirPath) && item.giftId == oldRes.resId) {
                                // Joined by plain concatenation with no separator added, so
                                // animDirPath is taken as relative to the base directory.
                                String oldAnimPath = defaultGiftBaseDir + oldRes.animDirPath;
                                if (!oldRes.isMp4Type()) {
                                    // A non-MP4 match ends the scan of old entries for this item
                                    // only; the outer loop goes on to the next item.
                                    break;
                                }
                                String itemAnimDirAbsolutePath = item.getAnimDirAbsolutePath();
                                // Moving happens only when it cannot overwrite anything: the new
                                // directory must be absent and the old one present.
                                if (!FileUtils.exists(itemAnimDirAbsolutePath) && FileUtils.exists(oldAnimPath)) {
                                    // Checks that the old download is the same package. For
                                    // example, resCode "abc" needs an old resUrl ending in
                                    // "abc.zip"; any other URL counts as a mismatch and nothing is
                                    // moved.
                                    if (!TextUtils.isEmpty(item.resCode) && !TextUtils.isEmpty(oldRes.resUrl) && oldRes.resUrl.endsWith(item.resCode + ".zip")) {
                                        if (KgLog.isLogEnabled()) {
                                            KgLog.logDebugWithTag("GiftResDownloadManager", "moveOldRes item = " + item.giftId + ", " + item.giftName + ", " + itemAnimDirAbsolutePath);
                                        }
                                        moveDirectory(oldAnimPath, itemAnimDirAbsolutePath);
                                        if (callback != null) {
                                            // Set only when a callback exists, just before it is
                                            // notified. 19 is the same animType value that
                                            // Mp4DownloadProcessor accepts.
                                            item.animationType = 19;
                                            callback.moveSuccess(item, GiftResDownloadManager.getPlatformId(), oldRes.mp4Config, oldAnimPath);
                                        }
                                        rename = true;
                                    } else {
                                        if (KgLog.isLogEnabled()) {
                                            KgLog.logDebugWithTag("GiftResDownloadManager", "moveOldRes 资源不一致 ： " + item.giftId + ", " + item.giftName);
                                        }
                                        break;
                                    }
                                } else {
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logDebugWithTag("GiftResDownloadManager", "moveOldRes 目标路径有文件或源路径无文件 ： " + item.giftId + ", " + item.giftName + ", " + oldAnimPath);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // After at least one move, the whole old base directory is deleted and the default
                // group reset. Old entries that were not moved are discarded along with it.
                if (rename) {
                    GiftFileUtils.deleteFile(new File(defaultGiftBaseDir));
                    GiftResourceManager2.getInstance().resetDefaultGroup();
                }
                return rename;
            }
            return false;
        }

        @Override
        public boolean isTransferInService(AnimationDownloadItem item) {
            // A null item is reported as a transfer in service, so the adapter does not handle it
            // as a normal item.
            if (item == null) {
                return true;
            }
            return GiftResourceManager2.getInstance().isBoxGift(item.giftId);
        }

        @Override
        public boolean isNetWorkCanDownload() {
            return GiftResourceManager2.getInstance().isAvailable();
        }

        @Override
        public int compatible(int oldExtra) {
            // Ignores oldExtra and always answers 0.
            return 0;
        }

        @Override
        public boolean isDownloadOnDemand() {
            return true;
        }

        @Override
        public boolean isNeedPreDownload(AnimationDownloadItem item) {
            // Every non-null item is pre-downloaded.
            return item != null;
        }
    };

    /**
     * Registered once in registerListener. Each callback ignores events whose businessId differs
     * from getPlatformId(), because the adapter is shared with other platforms.
     */
    private IAnimationDownloadListener downloadListener = new IAnimationDownloadListener() {

        @Override
        public void startDown(AnimationDownloadItem item, int businessId) {
            if (item == null || businessId != getPlatformId()) {
                return;
            }
            // Starts the performance trace that onDownloadResult later ends for the same resource.
            GiftResourceManager2.getInstance().startApmTrace(DownloadResItem.fromTypedItem(item));
        }

        @Override
        public void complete(AnimationDownloadItem item, int downloadCode, int businessId) {
            String message;
            int errorCode;
            if (item == null || businessId != getPlatformId()) {
                return;
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftResDownloadManager", "complete businessId = " + businessId + ", result = " + downloadCode + ", item = " + item.toString());
            }
            // Only code 0 counts as success, and errorCode is still filled in for it. For example,
            // code 0 reports success with message "", computeMode "02" and errorCode 1020.
            boolean success = downloadCode == 0;
            DownloadResItem resItem = DownloadResItem.fromTypedItem(item);
            if (success) {
                message = "";
            } else {
                message = "下载失败";
            }
            // Code 1 switches computeMode to "01" with error 1021. Codes 2 and 3 both map to 1003
            // with different messages, code 4 maps to 1005, and any other value maps to 1020.
            String computeMode = "02";
            if (downloadCode == 1) {
                computeMode = "01";
                errorCode = 1021;
            } else if (downloadCode == 2) {
                errorCode = 1003;
                message = "解压资源包失败";
            } else if (downloadCode == 3) {
                errorCode = 1003;
                message = "配置文件读取失败";
            } else if (downloadCode == 4) {
                errorCode = 1005;
                message = "资源解析失败";
            } else {
                errorCode = 1020;
            }
            GiftResourceManager2.getInstance().onDownloadResult(resItem, success, computeMode, errorCode, message);
        }
    };

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static GiftResDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GiftResDownloadManager.class) {
                if (instance == null) {
                    instance = new GiftResDownloadManager();
                }
            }
        }
        return instance;
    }

    public void checkResource() {
        if (checking) {
            return;
        }
        // Throttles requests to one per 10 s. For example, a last check at 5000 ms rejects a call
        // at 12000 ms (7000 < 10000) but accepts one at 15000 ms.
        if (lastCheckTime > 0 && (SystemClock.elapsedRealtime() - lastCheckTime) < 10000) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftResDownloadManager", "checkGiftResource 距离上次请求小于10s");
            }
            return;
        }
        if (KuqunUtils.isGiftEnabled()) {
            // When downloads are unavailable, this returns before checking is set or lastCheckTime
            // is stamped, so the next call tries again with no delay.
            if (!KuqunUtils.isDownloadAvailable()) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("GiftResDownloadManager", "checkGiftResource 当前不可下载资源");
                }
                return;
            }
            Logger.setDebugEnabled(KgLog.isLogEnabled());
            // The order matters: the platform must be registered and the listener attached before
            // requestResource, so the results of this request reach downloadListener.
            checking = true;
            lastCheckTime = SystemClock.elapsedRealtime();
            initPlatform();
            registerListener();
            GiftResourceManager2.getInstance().setEnabled(true);
            GiftResourceManager2.getInstance().ensureDefaultGroup();
            AdapterManager.getFactory().getGiftDownloadAdapter().setCheckingEnabled(true);
            AdapterManager.getFactory().getGiftDownloadAdapter().requestResource(getPlatformId());
            // Cleared right after the adapter call returns, so this path blocks only calls made
            // during its own synchronous run.
            checking = false;
        } else if (!checking && !checkingFlags[1]) {
            checking = true;
            // The work runs on an RxJava IO thread. subscribe() has no error handler, so checking
            // is reset only when runCheck finishes normally.
            rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new rx.functions.Func1() {
                @Override
                public Object call(Object obj) {
                    return runCheck(obj);
                }

                public String runCheck(Object obj) {
                    // Groups are loaded before any request, so requestResource and the filter see
                    // the current group data.
                    GiftResourceManager2.getInstance().initGroups();
                    if (KuqunUtils.isDownloadAvailable()) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            // Stamped only when the network is up, so failed attempts do not start
                            // the 10 s throttle.
                            lastCheckTime = SystemClock.elapsedRealtime();
                            GiftResourceManager2.getInstance().setEnabled(true);
                            requestResource();
                        } else {
                            // No network: the block is cleared and the manager disabled, so a
                            // later check can retry.
                            checkingFlags[1] = false;
                            GiftResourceManager2.getInstance().setEnabled(false);
                        }
                    } else {
                        // Downloads unavailable: the flag is set and no request is made. Within
                        // this class only requestResource and the no-network branch clear it, and
                        // neither can run while it is set, so later fallback checks are skipped.
                        checkingFlags[1] = true;
                    }
                    checking = false;
                    return null;
                }
            }).subscribe();
        }
    }

    public void recheckResource() {
        // Allows a full check only 60 s after the last one. For example, a last check at 10000 ms
        // lets a call at 70000 ms through but skips one at 50000 ms.
        if (lastCheckTime <= 0 || (SystemClock.elapsedRealtime() - lastCheckTime) >= 60000) {
            checkResource();
        }
    }

    /**
     * Reloads the gift resource config when a play finds no gift groups: a resource check under
     * recheckResource's 60 s limit, which loads the groups again.
     */
    public void loadConfig() {
        recheckResource();
    }

    private void requestResource() {
        if (checkingFlags[1]) {
            return;
        }
        // Set before the request, so a concurrent fallback check cannot issue a second one.
        checkingFlags[1] = true;
        GiftResourceManager2.getInstance().requestGroup(1);
        BigGiftRequest.GiftInfo giftInfo = new BigGiftRequest().loadGiftInfo(1);
        // Only a width of 1 leads to preparing the resource, and the flag stays set while it is
        // prepared. Any other result clears the flag so a later check can request again.
        if (giftInfo.width == 1) {
            GiftResourceManager2.getInstance().prepareGiftResource(giftInfo.url, giftInfo.giftId, 1);
        } else {
            checkingFlags[1] = false;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("GiftResDownloadManager", "checkGiftResource result = " + giftInfo.width + ", " + giftInfo.url + ", " + giftInfo.giftId);
        }
    }

    /**
     * A fixed id used both when registering with the adapter and when filtering listener events.
     */
    public static int getPlatformId() {
        return 3;
    }

    private void initPlatform() {
        if (platformInitialized) {
            return;
        }
        platformInitialized = true;
        GiftDownloadPlatformInfo platformInfo = new GiftDownloadPlatformInfo();
        platformInfo.platformId = getPlatformId();
        platformInfo.mainapplyToken = "YOUR_MAIN_APPLY_TOKEN";
        platformInfo.mainbusinessId = "YOUR_MAIN_BUSINESS_ID";
        platformInfo.backapplyToken = "YOUR_BACK_APPLY_TOKEN";
        platformInfo.backbusinessId = "YOUR_BACK_BUSINESS_ID";
        // Caps the adapter's download directory at the size KuqunUtils reports.
        platformInfo.maxDirSize = KuqunUtils.getMaxDirSize();
        AdapterManager.getFactory().getGiftDownloadAdapter().initPlatform(getPlatformId(), platformInfo, downloadFilter);
    }

    private void registerListener() {
        if (listenerRegistered) {
            return;
        }
        listenerRegistered = true;
        AdapterManager.getFactory().getGiftDownloadAdapter().addListener(downloadListener);
    }

    /**
     * Moves recursively, child by child, and then moves fromPath itself. For example, with /a
     * holding x.mp4 and sub/y, it moves /a/x.mp4 to /b/x.mp4, recurses into /a/sub, and then calls
     * moveFile("/a", "/b").
     */
    public static void moveDirectory(String fromPath, String toPath) {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            return;
        }
        File sourceFile = new DelFile(fromPath);
        if (!sourceFile.exists()) {
            return;
        }
        if (sourceFile.isDirectory()) {
            String[] names = sourceFile.list();
            // An empty directory returns here without the final moveFile, so the empty directory
            // itself is not moved.
            if (!ListUtils.isNotEmpty(names)) {
                return;
            }
            for (String name : names) {
                String sourceChildPath = fromPath + "/" + name;
                String targetChildPath = toPath + "/" + name;
                if (new DelFile(sourceChildPath).isDirectory()) {
                    moveDirectory(sourceChildPath, targetChildPath);
                } else {
                    FileUtils.moveFile(sourceChildPath, targetChildPath);
                }
            }
        }
        FileUtils.moveFile(fromPath, toPath);
    }
}
