/*
 * Runs the gift animation resource download service. Platforms register their info, network
 * filters and per-type config processors. A pre-download fetches each platform's list through
 * BigGiftConfigManager and queues the missing items in AnimationDownloadTaskQueue. The queue calls
 * back startDown, afterDownload, hasDown or exception. Those unpack the zip, let the processor
 * parse the config, mark and save the item, and tell every listener a result code. The global
 * canDownload flag and the per-platform stoppedPlatforms set gate all queueing. init must run
 * first, because the queue and the config manager are null until it does.
 */
package com.zaltatro.gift;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.ZipUtils;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.watch.gift.core.apm.ApmReporter;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IDownloadItemProcessor;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.task.AnimationDownloadPriority;
import com.zaltatro.gift.agent.IGfitNetAgent;
import com.zaltatro.gift.agent.IGiftBiAgent;
import com.zaltatro.gift.agent.IGiftDownloadAgent;
import com.zaltatro.gift.agent.IGiftLogicAgent;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.download.GiftDownloadMoveResCallback;
import com.zaltatro.gift.download.task.GiftDownloadTask;
import com.zaltatro.gift.entity.DownloadList;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;
import com.zaltatro.gift.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 礼物动画资源下载服务：各业务（平台）注册后拉取资源列表，按优先级排队下载、解压并解析配置，
 * 把每次下载的开始与结果告诉所有监听者。
 */
public class GiftDownloadController implements IAnimationDownloadService,
        GiftDownloadTask.AnimationDownloadTaskCallBack, BigGiftConfigManager.IBigGiftConfigManagerCallBack {

    private static final String TAG = "GiftDownloadController";

    /** Result codes told to the listeners, see IAnimationDownloadListener.complete. */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_DOWNLOAD_FAIL = 1;
    private static final int CODE_UNZIP_FAIL = 2;
    private static final int CODE_CONFIG_FAIL = 3;
    /**
     * The parse failure code: the processor threw, and the unpacked folder was deleted.
     */
    private static final int CODE_PARSE_FAIL = 4;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe without locking.
     */
    private static class Holder {
        private static final GiftDownloadController INSTANCE = new GiftDownloadController();
    }

    public static GiftDownloadController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Volatile because init and the setters write these while download threads read them without a
     * lock.
     */
    private volatile GiftDownloadAgentManager agentManager;
    /**
     * The whole map is replaced, never changed in place; readers copy it to a local so one call
     * sees one map.
     */
    private volatile Map<Integer, String> animResPaths;
    private volatile Map<Integer, List<Integer>> preloadIds;
    /**
     * Keyed by platform id; registering a platform again replaces its earlier info.
     */
    private final ConcurrentHashMap<Integer, GiftDownloadPlatformInfo> platformInfos = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, GiftDownloadFilter> filters = new ConcurrentHashMap<>();
    /**
     * Keyed by animation type; finishItem picks the processor matching item.animationType.
     */
    private final ConcurrentHashMap<Integer, IDownloadItemProcessor> processors = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the notify loops iterate a snapshot while listeners register or unregister
     * concurrently.
     */
    private final CopyOnWriteArrayList<IAnimationDownloadListener> listeners = new CopyOnWriteArrayList<>();
    /** Platforms whose queued downloads were stopped; a new pre-download lets them run again. */
    private final Set<Integer> stoppedPlatforms = ConcurrentHashMap.newKeySet();
    /** Platforms whose old resources were already moved into their own folder this run. */
    private final Set<Integer> movedPlatforms = ConcurrentHashMap.newKeySet();
    /**
     * The global switch; it is true until setCanDownload(false).
     */
    private volatile boolean canDownload = true;
    /**
     * Both stay null until init runs, and init sets them under its lock.
     */
    private AnimationDownloadTaskQueue taskQueue;
    private BigGiftConfigManager configManager;

    private GiftDownloadController() {
    }

    /**
     * Takes the agents of the builder. The queue and the list manager are made on the first call
     * and kept by later ones.
     */
    public synchronized void init(GiftDownloadAgentManager manager) {
        // The agent manager is replaced on every call, while the queue and the config manager made
        // by the first call are kept.
        this.agentManager = manager;
        if (manager != null && manager.getDownloadAgent() != null) {
            manager.getDownloadAgent().initDownloader(manager.getContext());
        }
        GiftDownloadConfig config = GiftDownloadConfig.getInstance();
        if (taskQueue == null) {
            // The concurrency is at least 1: a configured 0 or negative count becomes 1.
            taskQueue = new AnimationDownloadTaskQueue(Math.max(1, config.mConcurrenceCDNDownloadNums), config.mNeedQPSFromConfig);
            // The queue reports task progress to this object's startDown, afterDownload, hasDown
            // and exception.
            taskQueue.setCallBack(this);
        }
        if (configManager == null) {
            configManager = new BigGiftConfigManager(this);
        }
    }

    /**
     * The resource folder of each platform. The folder of platform 1 (or else the first one) also
     * becomes the shared root when none is set yet.
     */
    public void setAnimResPaths(Map<Integer, String> paths) {
        this.animResPaths = paths;
        GiftDownloadConfig config = GiftDownloadConfig.getInstance();
        // The root is only filled when empty, so later calls never change a root that is already
        // set.
        if (paths != null && !paths.isEmpty() && TextUtils.isEmpty(config.animResRootPath)) {
            String root = paths.get(1);
            if (TextUtils.isEmpty(root)) {
                // Without an entry for platform 1, the root is whichever folder the map's iterator
                // gives first.
                root = paths.values().iterator().next();
            }
            config.animResRootPath = root;
        }
    }

    public void setPreloadIds(Map<Integer, List<Integer>> ids) {
        this.preloadIds = ids;
    }

    public IGfitNetAgent getGfitNetAgent() {
        return agentManager != null ? agentManager.getGfitNetAgent() : null;
    }

    public IGiftLogicAgent getGiftLogicAgent() {
        return agentManager != null ? agentManager.getGiftLogicAgent() : null;
    }

    public ApmReporter getApmAgent() {
        return agentManager != null ? agentManager.getApmAgent() : null;
    }

    public IGiftDownloadAgent getDownloadAgent() {
        return agentManager != null ? agentManager.getDownloadAgent() : null;
    }

    private Context getContext() {
        return agentManager != null ? agentManager.getContext() : null;
    }

    /** One event for the host's statistics, under key. */
    public void report(String key, String detail, String time) {
        // Skipped without a statistics agent or with an empty key.
        IGiftBiAgent biAgent = agentManager != null ? agentManager.getGiftBiAgent() : null;
        if (biAgent != null && !TextUtils.isEmpty(key)) {
            biAgent.report(key, detail, time);
        }
    }

    /** An error of the list handling: logged and reported under key. */
    public void report2(String key, String detail, String time) {
        Logger.warn(TAG, key + ": " + detail);
        report(key, detail, time);
    }

    /** The resource folder of the platform; the shared root when the platform has none. */
    public String getAnimResPath(int businessId) {
        Map<Integer, String> paths = animResPaths;
        // A platform with no entry or an empty one falls back to the shared root, which may itself
        // be null.
        String path = paths != null ? paths.get(businessId) : null;
        if (TextUtils.isEmpty(path)) {
            path = GiftDownloadConfig.getInstance().animResRootPath;
        }
        return path;
    }

    public GiftDownloadPlatformInfo getCurrentUserPlatform(int businessId) {
        return platformInfos.get(businessId);
    }

    public boolean isPreLoadIds(int businessId, int giftId) {
        Map<Integer, List<Integer>> ids = preloadIds;
        if (ids == null) {
            return false;
        }
        List<Integer> list = ids.get(businessId);
        return list != null && list.contains(giftId);
    }

    /** Whether downloads may run for the platform now. */
    public boolean checkCanDown(int platformId) {
        // A stopped platform is refused even while the global switch is on; a platform without a
        // filter is always allowed by the network check.
        if (!canDownload || stoppedPlatforms.contains(platformId)) {
            return false;
        }
        GiftDownloadFilter filter = filters.get(platformId);
        return filter == null || filter.isNetWorkCanDownload();
    }

    /**
     * Whether the disk takes the zip and its unpacked files (estimated by UNZIP_SIZE_ESTIMATE_RATIO).
     * Downloads of default priority must also stay within the platform's maxDirSize.
     */
    public boolean hasEnoughDiskSpace(AnimationDownloadItem item, AnimationDownloadPriority priority, int platformId) {
        if (item == null) {
            return false;
        }
        // The need is the zip plus the estimated unpacked size; with a ratio of 2, a 10 MB zip
        // needs 30 MB. The cast drops any fraction.
        long need = item.zipSize + (long) (item.zipSize * GiftDownloadConfig.UNZIP_SIZE_ESTIMATE_RATIO);
        String root = getAnimResPath(platformId);
        if (!TextUtils.isEmpty(root)) {
            File dir = new File(root);
            // The folder is created so its usable space can be measured; if it still does not
            // exist, the free-space check is skipped.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.exists() && dir.getUsableSpace() < need) {
                return false;
            }
        }
        GiftDownloadPlatformInfo info = platformInfos.get(platformId);
        // The size cap applies to priorities declared up to DEFAULT. For example, with maxDirSize
        // 100 MB, 90 MB already used and 15 MB needed, the item is refused. A maxDirSize of 0
        // turns the cap off.
        if (priority != null && priority.ordinal() <= AnimationDownloadPriority.DEFAULT.ordinal()
                && info != null && info.maxDirSize > 0 && configManager != null
                && configManager.getCurrentBussDirTotalSize(platformId) + need > info.maxDirSize) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the unpacked folder and the zip of the item, so it downloads again when needed.
     * Unless force is set, a resource still used by another platform keeps its files and only
     * leaves this platform's record.
     */
    public void deleteAllResourceByItem(AnimationDownloadItem item, boolean force, int businessId) {
        if (item == null) {
            return;
        }
        BigGiftConfigManager manager = configManager;
        // force skips the shared-use check, so the files are deleted even when another platform
        // uses them.
        boolean otherUsed = !force && manager != null && manager.isOtherUsed(item, businessId, true);
        if (!otherUsed) {
            String dirPath = item.getAnimDirAbsolutePath();
            if (!TextUtils.isEmpty(dirPath)) {
                FileUtil.clearDir(new File(dirPath));
            }
            deleteItemZip(item, force, businessId);
        }
        // The platform's used-list entry is removed even when the files are kept for another
        // platform.
        if (manager != null) {
            manager.deleteLocalUsedList(item.resCode, item.dirSize, businessId);
        }
        // The item is reset so it counts as not downloaded, and its queue task goes back to
        // unfinished so it can be downloaded again.
        item.hasDownload = false;
        item.isCanPlay = false;
        item.downloadTime = 0;
        item.dirSize = 0;
        if (taskQueue != null) {
            taskQueue.resetDownloadTaskToUnfinish(item, false, platformInfos.get(businessId));
        }
    }

    /**
     * Deletes the downloaded zip of the item; unless force is set, a zip that another platform
     * still uses is kept.
     */
    public void deleteItemZip(AnimationDownloadItem item, boolean force, int businessId) {
        if (item == null) {
            return;
        }
        // Unlike deleteAllResourceByItem, this passes false as the last argument of isOtherUsed.
        if (!force && configManager != null && configManager.isOtherUsed(item, businessId, false)) {
            return;
        }
        String zipPath = item.getTmpZipAbsPath();
        if (!TextUtils.isEmpty(zipPath)) {
            FileUtil.clearDir(new File(zipPath));
        }
    }

    // ---------------------------------------------------------------- IAnimationDownloadService

    @Override
    public void registerPlatFormInfo(int platformId, GiftDownloadPlatformInfo platformInfo, GiftDownloadFilter filter) {
        // Null info is ignored, and a null filter keeps any filter registered before for the
        // platform.
        if (platformInfo == null) {
            return;
        }
        platformInfos.put(platformId, platformInfo);
        if (filter != null) {
            filters.put(platformId, filter);
        }
    }

    @Override
    public void registerDownloadItemConfigParse(ConcurrentHashMap<Integer, IDownloadItemProcessor> typeProcessors) {
        if (typeProcessors != null) {
            // The processors are merged, so a type given again replaces its earlier processor.
            processors.putAll(typeProcessors);
        }
    }

    @Override
    public void setCanDownload(boolean canDownload) {
        // The flag is kept even before init; the executors are only started or stopped once the
        // queue exists.
        this.canDownload = canDownload;
        if (taskQueue == null) {
            return;
        }
        if (canDownload) {
            taskQueue.startAllExecutor();
        } else {
            taskQueue.stopAllExecutor();
        }
    }

    /**
     * The list is fetched once per platform and run; the wanted resources are queued when it is
     * there (at once, or when onBigGiftConfigUpdateComplete comes).
     */
    @Override
    public void preDownloadAnimationResourcesByCommon(final int platformId) {
        if (configManager == null || taskQueue == null) {
            return;
        }
        // The stop mark is lifted first, so even a call that returns early below lets the platform
        // run again.
        stoppedPlatforms.remove(platformId);
        // A list request is in flight; its completion, onBigGiftConfigUpdateComplete, does the
        // queueing.
        if (configManager.isRequestingProtocol(platformId)) {
            return;
        }
        // This is the first request for the platform. It sends the local list's maxVersion, or 0
        // with no local list, and leaves queueing to the completion callback.
        if (!configManager.isHasRequestProtocol(platformId)) {
            DownloadList local = configManager.getLocalDownLoadList(platformId);
            configManager.requestConfig(getContext(), local != null ? local.maxVersion : 0, platformId);
            return;
        }
        // The list is already there; queueing runs on the task executor because it walks the whole
        // list and may move files.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                queuePreDownloads(platformId);
            }
        });
    }

    @Override
    public void onBigGiftConfigUpdateComplete(int businessId) {
        // The domain and backup domains of the fresh list are applied before any download is
        // queued.
        DownloadList list = configManager != null ? configManager.getLocalDownLoadList(businessId) : null;
        if (list != null) {
            if (!TextUtils.isEmpty(list.domain)) {
                GiftDomainManager.getInstance().setDomain(list.domain, businessId);
            }
            if (list.domainBackupList != null && !list.domainBackupList.isEmpty()) {
                GiftDomainManager.getInstance().setStubDomainList(list.domainBackupList, businessId);
            }
        }
        // A platform stopped while its request was in flight gets nothing queued.
        if (!stoppedPlatforms.contains(businessId)) {
            queuePreDownloads(businessId);
        }
    }

    /**
     * Moves resources the platform still has in an old folder, then queues every item that is not
     * there yet and that the platform's filter wants in advance.
     */
    private void queuePreDownloads(final int platformId) {
        GiftDownloadPlatformInfo info = platformInfos.get(platformId);
        // checkCanDown covers the global switch, the stop mark and the network filter at once.
        if (info == null || configManager == null || taskQueue == null || !checkCanDown(platformId)) {
            return;
        }
        DownloadList list = configManager.getLocalDownLoadList(platformId);
        if (list == null || list.bigGiftList == null || list.bigGiftList.isEmpty()) {
            return;
        }
        GiftDownloadFilter filter = filters.get(platformId);
        // Set.add is true only the first time, so old resources move at most once per platform and
        // run; a platform without a filter moves nothing.
        if (filter != null && movedPlatforms.add(platformId)) {
            List<AnimationDownloadItem> notDownloaded = new ArrayList<>();
            for (AnimationDownloadItem item : list.bigGiftList) {
                if (item != null && !item.hasDownload) {
                    notDownloaded.add(item);
                }
            }
            // moveSuccess marks each moved item as downloaded; items it marks before the loop
            // below reaches them are skipped there.
            filter.moveOldRes(notDownloaded, getAnimResPath(platformId), moveResCallback);
        }
        List<AnimationDownloadItem> toDownload = new ArrayList<>();
        for (AnimationDownloadItem item : list.bigGiftList) {
            // Null, downloaded and discarded items are never queued.
            if (item == null || item.hasDownload || item.isDiscarded) {
                continue;
            }
            if (filter != null) {
                if (filter.isTransferInService(item) || !filter.isNeedPreDownload(item)) {
                    continue;
                }
                // An on-demand filter queues only preload ids; with preload ids {1: [101]},
                // platform 1 queues gift 101 only.
                if (filter.isDownloadOnDemand() && !isPreLoadIds(platformId, item.giftId)) {
                    continue;
                }
            }
            toDownload.add(item);
        }
        // The items are added even while the global switch is off, but the executors are only
        // started when it is on.
        taskQueue.add(toDownload, info);
        if (canDownload) {
            taskQueue.startAllExecutor();
        }
    }

    private final GiftDownloadMoveResCallback moveResCallback = new GiftDownloadMoveResCallback() {
        @Override
        public void moveSuccess(AnimationDownloadItem item, int businessId, MP4ConfigModel mp4Config, String animPath) {
            if (item == null) {
                return;
            }
            String dirPath = item.getAnimDirAbsolutePath();
            if (mp4Config != null) {
                // A new config is built so the source model stays unchanged; only these four
                // fields are carried over.
                MP4ConfigModel moved = new MP4ConfigModel();
                moved.path = mp4Config.path;
                // A path under the old folder is rebased: animPath "/old", path "/old/x/a.mp4" and
                // dirPath "/new/g1" give "/new/g1/x/a.mp4". Other paths are kept as they are.
                if (moved.path != null && animPath != null && dirPath != null && moved.path.startsWith(animPath)) {
                    moved.path = dirPath + moved.path.substring(animPath.length());
                }
                moved.multiResources = mp4Config.multiResources;
                moved.rollConfig = mp4Config.rollConfig;
                moved.svgaConfigModel = mp4Config.svgaConfigModel;
                item.mp4ConfigModel = moved;
            }
            markDownloaded(item, businessId, dirPath);
        }
    };

    @Override
    public void stopDownloadAnimationResources(int platformId) {
        // The platform is marked stopped first, so checkCanDown and onBigGiftConfigUpdateComplete
        // refuse it until the next pre-download.
        stoppedPlatforms.add(platformId);
        if (taskQueue != null) {
            taskQueue.stopTaskByBussinessId(platformId);
        }
    }

    @Override
    public boolean hasAnimationResource(int animationId, boolean ensureCanAnim, int platformId) {
        return hasAnimationResource(animationId, ensureCanAnim, platformId, false);
    }

    @Override
    public boolean hasAnimationResource(int animationId, boolean ensureCanAnim, int platformId, boolean checked) {
        AnimationDownloadItem item = getAnimationDownloadItem(animationId, platformId);
        if (item == null) {
            return false;
        }
        // With checked set, the config manager may first correct the item's hasDownload flag.
        if (checked) {
            configManager.fixHasDownloadField(item, platformId);
        }
        // A ready resource gets its last-used time refreshed.
        if (item.hasDownload) {
            configManager.updateLastUsedTime(platformId, item.resCode, System.currentTimeMillis());
            return true;
        }
        // A missing resource asked for with ensureCanAnim is moved to Immediately priority, but
        // this call still returns false.
        if (ensureCanAnim && taskQueue != null) {
            GiftDownloadPlatformInfo info = platformInfos.get(platformId);
            if (info != null) {
                taskQueue.transferToDownload(item, AnimationDownloadPriority.Immediately, info, "hasAnimationResource");
            }
        }
        return false;
    }

    @Override
    public boolean isAnimationResourceDownloading(int animationId, int platformId) {
        AnimationDownloadItem item = getAnimationDownloadItem(animationId, platformId);
        return item != null && item.isLoading;
    }

    @Override
    public void removeResourceByAnimationId(long animationId, int platformId) {
        if (configManager != null) {
            configManager.removeResourceByAnimationId(animationId, platformId);
        }
    }

    @Override
    public void onMP4ResourceDecodeError(int animationId, int platformId) {
        if (configManager != null) {
            configManager.onMP4ResourceDecodeError(animationId, platformId);
        }
    }

    @Override
    public List<AnimationDownloadItem> getAnimationDownloadItemList(int platformId) {
        DownloadList list = configManager != null ? configManager.getLocalDownLoadList(platformId) : null;
        return list != null ? list.bigGiftList : null;
    }

    @Override
    public AnimationDownloadItem getAnimationDownloadItem(int animationId, int platformId) {
        return configManager != null ? configManager.findAnimationDownloadItemInLocalListByGiftId(animationId, platformId) : null;
    }

    @Override
    public int getAnimationTypeId(int animationId, int platformId) {
        AnimationDownloadItem item = getAnimationDownloadItem(animationId, platformId);
        // The type is -1 when the platform's list has no such item.
        return item != null ? item.animationType : -1;
    }

    @Override
    public int queryProfile(int index) {
        // The profile is -1 before init.
        return configManager != null ? configManager.queryProfile(index) : -1;
    }

    @Override
    public void registerAnimationDownloadListener(IAnimationDownloadListener listener) {
        // A listener already registered is not added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterAnimationDownloadListener(IAnimationDownloadListener listener) {
        listeners.remove(listener);
    }

    // ---------------------------------------------------------------- task callbacks

    @Override
    public void startDown(AnimationDownloadItem giftDownItem, int platformId, AnimationDownloadItem backitem, int backPlatformId) {
        notifyStart(giftDownItem, platformId);
        // A backup item is another platform's entry for the same resource; a platform id of -1
        // means there is none.
        if (backitem != null && backPlatformId != -1) {
            notifyStart(backitem, backPlatformId);
        }
    }

    @Override
    public void afterDownload(AnimationDownloadItem giftDownItem, int downloadRet, int errorCode, long downloadStartTime, boolean isCDN, boolean isDelay, int platformId, AnimationDownloadItem backitem, int backPlatformId, long immediatelyAddTime, String reportKey) {
        Logger.debug("TestAnimDownload", "GiftDownloadController afterDownload giftId:" + giftDownItem.giftId + " ret:" + downloadRet + " errorCode:" + errorCode + " isCDN:" + isCDN + " isDelay:" + isDelay);
        // Only downloads added as immediate with a report key are reported; cost is the
        // milliseconds since they were added.
        if (!TextUtils.isEmpty(reportKey) && immediatelyAddTime > 0) {
            report(reportKey, giftDownItem.giftId + ":afterDownload ret=" + downloadRet + " errorCode=" + errorCode
                    + " cost=" + (System.currentTimeMillis() - immediatelyAddTime), "" + System.currentTimeMillis());
        }
        String zipPath = giftDownItem.getTmpZipAbsPath();
        // A nonzero result is a failure: the main and backup items both get CODE_DOWNLOAD_FAIL,
        // and the zip is left in place.
        if (downloadRet != 0) {
            giftDownItem.isLoading = false;
            notifyComplete(giftDownItem, CODE_DOWNLOAD_FAIL, platformId);
            if (backitem != null && backPlatformId != -1) {
                notifyComplete(backitem, CODE_DOWNLOAD_FAIL, backPlatformId);
            }
            return;
        }
        // The main item is finished first, then the backup reuses the same zip, so the zip is
        // deleted only after both.
        int code = finishItem(giftDownItem, platformId, zipPath);
        notifyComplete(giftDownItem, code, platformId);
        if (backitem != null && backPlatformId != -1) {
            prepareBackItem(giftDownItem, backitem, backPlatformId);
            int backCode = finishItem(backitem, backPlatformId, zipPath);
            notifyComplete(backitem, backCode, backPlatformId);
        }
        // The zip is removed after unpacking unless the download used p2p.
        if (!TextUtils.isEmpty(zipPath) && !giftDownItem.usep2p) {
            FileUtil.clearDir(new File(zipPath));
        }
    }

    @Override
    public void hasDown(AnimationDownloadItem giftDownItem, int platformId, AnimationDownloadItem backitem, int backPlatformId) {
        // No fresh zip is passed for the main item: it succeeds only if its folder already exists,
        // or else it gets CODE_DOWNLOAD_FAIL. The backup is given the main item's temp zip path.
        int code = finishItem(giftDownItem, platformId, null);
        notifyComplete(giftDownItem, code, platformId);
        if (backitem != null && backPlatformId != -1) {
            prepareBackItem(giftDownItem, backitem, backPlatformId);
            int backCode = finishItem(backitem, backPlatformId, giftDownItem.getTmpZipAbsPath());
            notifyComplete(backitem, backCode, backPlatformId);
        }
    }

    @Override
    public void exception(AnimationDownloadItem giftDownItem, int platformId, AnimationDownloadItem backitem, int backPlatformId) {
        if (giftDownItem != null) {
            giftDownItem.isLoading = false;
        }
        // With a null main item, notifyComplete returns without telling anyone.
        notifyComplete(giftDownItem, CODE_DOWNLOAD_FAIL, platformId);
        if (backitem != null && backPlatformId != -1) {
            notifyComplete(backitem, CODE_DOWNLOAD_FAIL, backPlatformId);
        }
    }

    /** The backup item of another platform shares the resource; it gets its own folder name. */
    private void prepareBackItem(AnimationDownloadItem item, AnimationDownloadItem backitem, int backPlatformId) {
        // The backup takes its own platform id and borrows the main item's folder name only when
        // it has none.
        backitem.businessId = backPlatformId;
        if (TextUtils.isEmpty(backitem.animDirPath)) {
            backitem.animDirPath = item.animDirPath;
        }
    }

    /**
     * Unpacks the zip into the item's folder unless the folder is there already, then lets the
     * processor of the item's animation type read its config. Returns the result code (CODE_CONFIG_FAIL
     * when the item has no folder to unpack into).
     */
    private int finishItem(AnimationDownloadItem item, int platformId, String zipPath) {
        if (item == null) {
            return CODE_DOWNLOAD_FAIL;
        }
        item.isLoading = false;
        String dirPath = item.getAnimDirAbsolutePath();
        // isLoading is already cleared, so an item without a folder path stops loading and reports
        // CODE_CONFIG_FAIL.
        if (TextUtils.isEmpty(dirPath)) {
            return CODE_CONFIG_FAIL;
        }
        // An existing folder is reused without unzipping, so a stale folder is not refreshed here.
        if (!FileUtil.isFileExist(dirPath)) {
            if (TextUtils.isEmpty(zipPath) || !FileUtil.isFileExist(zipPath)) {
                return CODE_DOWNLOAD_FAIL;
            }
            try {
                ZipUtils.unzip(zipPath, dirPath);
            } catch (IOException e) {
                Logger.warn(TAG, "unzip " + zipPath + " failed: " + e.getMessage());
                // A failed unzip counts the error, deletes both the folder and the zip, and saves
                // the item so the count persists.
                item.unZipErrorCount++;
                FileUtil.clearDir(new File(dirPath));
                FileUtil.clearDir(new File(zipPath));
                saveItem(item, platformId);
                return CODE_UNZIP_FAIL;
            }
        }
        // An item of unknown type (-1) keeps its files; its type and config are taken later from
        // the list of another platform (see BigGiftConfigManager.fixHasDownloadField).
        IDownloadItemProcessor processor = item.animationType == -1 ? null : processors.get(item.animationType);
        // An item with no matching processor is marked downloaded without parsing.
        if (processor != null) {
            try {
                processor.process(item, dirPath);
            } catch (Exception e) {
                Logger.warn(TAG, "parse giftId=" + item.giftId + " failed: " + e.getMessage());
                // A parse failure deletes the folder but keeps the zip, and the item is not saved.
                FileUtil.clearDir(new File(dirPath));
                return CODE_PARSE_FAIL;
            }
        }
        markDownloaded(item, platformId, dirPath);
        return CODE_SUCCESS;
    }

    /** Records the item's resource as ready and saves the platform's list. */
    private void markDownloaded(AnimationDownloadItem item, int platformId, String dirPath) {
        item.hasDownload = true;
        item.isCanPlay = true;
        item.isInTmpDir = false;
        item.unZipErrorCount = 0;
        // The first download time is kept when an item is marked again.
        if (item.downloadTime == 0) {
            item.downloadTime = System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(dirPath)) {
            // The size is measured after unpacking; the used list and the maxDirSize check in
            // hasEnoughDiskSpace rely on it.
            item.dirSize = FileUtil.getSize(new File(dirPath));
        }
        if (configManager != null) {
            configManager.addLocalUsedList(item.resCode, item.dirSize, platformId);
        }
        saveItem(item, platformId);
    }

    private void saveItem(AnimationDownloadItem item, int platformId) {
        if (configManager != null) {
            configManager.updateDownloadItem(item, platformId);
        }
    }

    private void notifyStart(AnimationDownloadItem item, int platformId) {
        if (item == null) {
            return;
        }
        // Listeners are called on the thread that delivered the task callback.
        for (IAnimationDownloadListener listener : listeners) {
            listener.startDown(item, platformId);
        }
    }

    private void notifyComplete(AnimationDownloadItem item, int code, int platformId) {
        if (item == null) {
            return;
        }
        for (IAnimationDownloadListener listener : listeners) {
            listener.complete(item, code, platformId);
        }
    }
}
