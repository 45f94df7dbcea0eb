/*
 * Keeps the local animation config for two groups of gift resources (group index 0 and 1), merges
 * it with config text fetched online, queues downloads of missing animations, and answers whether
 * a gift's animation can be played. Each group is held in memory in the groups list and is also
 * written to a file under the base directory, named by the MD5 of the group's config name. The
 * usual path is: getGroupPosition or getGroupIdOf gives the position to request, applyGroup merges
 * the returned text and saves it, refreshGroupResources builds the pending list, and downloadNext
 * works through that list one item at a time from the downloader callbacks. When
 * KuqunUtils.isAnimServiceEnabled() is true, most lookups, inserts and deletes go to the gift
 * download adapter instead of the local groups. The groups list is guarded by queueLock, and the
 * pending lists and per-group downloading flags are guarded by listLock.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftResourceConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftTypeUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.apm.auto.TimingTracerBase;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton reached through getInstance; it extends GiftResourceManager, which
 * provides loadedItems, basePath and the queued and loaded checks used below.
 */
public class GiftResourceManager2 extends GiftResourceManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GiftResourceManager2 instance;
    /**
     * Guards creating, growing and writing the groups list, including the file write in saveGroup.
     */
    private static final byte[] queueLock = new byte[0];

    /**
     * Slot i holds group i. A slot stays null until it is read from its file. The field is
     * volatile because the query methods read it without taking queueLock.
     */
    private volatile ArrayList<GiftBatch> groups;
    /**
     * Order matters: refreshGroupResources keeps the first id in this list at the head of the
     * pending queue.
     */
    private final List<Integer> priorityGiftIds = new ArrayList<>();
    /**
     * One in-flight flag per group index (0 and 1). startDownloadQueue skips group indices outside
     * this array.
     */
    private boolean[] downloading = new boolean[]{false, false};
    /**
     * Guards loadedItems and the downloading flags, so that reordering, taking the head item and
     * starting a chain do not interleave.
     */
    private static final byte[] listLock = new byte[0];
    /**
     * Maps "url-resId" to the timing-trace token. It is synchronized because traces are started
     * and finished from download callbacks.
     */
    private Map<String, String> perfTokens = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Held apart from the groups list. ensureDefaultGroup fills it from the file of group index 1.
     */
    private volatile GiftBatch defaultGroup;
    /**
     * Adapter animation path, cached once it is non-empty.
     */
    private String cachedDir;
    /**
     * 0 means no box gift is set. isBoxGift requires a positive id.
     */
    private volatile int boxGiftId = 0;

    public GiftResourceManager2() {
        // Priority ids are read once, at construction, so later changes to the config are not
        // picked up by this instance.
        loadPriorityIds();
    }

    public static GiftResourceManager2 getInstance() {
        // First check without the lock for speed, second check inside it so only one instance is
        // ever created.
        if (instance == null) {
            synchronized (GiftResourceManager2.class) {
                if (instance == null) {
                    instance = new GiftResourceManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Parses a comma-separated id list from the cached app config and falls back to the built-in
     * list when the key is empty. Items that are not plain digit runs are skipped, so "248, 249,x"
     * yields only 248, because " 249" has a leading space.
     */
    private void loadPriorityIds() {
        String config = AppConfig.loadCacheFile().getString(KuqunConfigKeys.priorityAnimGiftIds);
        if (TextUtils.isEmpty(config)) {
            config = "248,249,250,253,60017";
        }
        String[] items = config.split(",");
        // String.split drops trailing empty strings, so a config made only of commas, such as ",",
        // gives an empty array and nothing is added.
        if (items.length == 0) {
            return;
        }
        for (String item : items) {
            if (TextUtils.isEmpty(item) || !item.matches("[0-9]+")) {
                continue;
            }
            priorityGiftIds.add(Integer.parseInt(item));
        }
    }

    /**
     * Puts the group into its slot and persists it. The list is padded with nulls up to groupIndex
     * so that set() is valid: for an empty list and groupIndex 1 it becomes [null, group]. The
     * memory update and the file write both happen under queueLock, so they stay in step. A null
     * group changes nothing.
     */
    private void saveGroup(GiftBatch group, int groupIndex) {
        synchronized (queueLock) {
            if (group == null) {
                return;
            }
            if (hasNoGroups()) {
                groups = new ArrayList<>();
                for (int i = 0; i <= groupIndex; i++) {
                    groups.add(null);
                }
                groups.set(groupIndex, group);
            } else {
                int count = groups.size();
                if (groupIndex >= count) {
                    for (int i = count; i <= groupIndex; i++) {
                        groups.add(null);
                    }
                }
                groups.set(groupIndex, group);
            }
            // getConfigFileName returns "" for indices other than 0 and 1, so such groups share
            // the file named by the hash of the empty name.
            String path = getBaseDir() + "/" + Md5Encoder.encode(getConfigFileName(groupIndex));
            String content = GiftFileUtils.serialize(group);
            GiftFileUtils.writeFile(content, path);
        }
    }

    /**
     * Reads without a lock. Callers treat a null result, or a group with no gifts, as "no local
     * config".
     */
    private GiftBatch readGroup(int groupIndex) {
        String path = getBaseDir() + "/" + Md5Encoder.encode(getConfigFileName(groupIndex));
        String content = GiftFileUtils.readFile(path);
        return GiftFileUtils.parseGroup(content);
    }

    /**
     * Lazily loads defaultGroup from the file of group index 1. If nothing can be parsed, it uses
     * an empty GiftBatch, so getDefaultGroup returns non-null after this call.
     */
    void ensureDefaultGroup() {
        if (defaultGroup != null) {
            return;
        }
        GiftBatch group = readGroup(1);
        defaultGroup = (group == null) ? new GiftBatch() : group;
    }

    void resetDefaultGroup() {
        defaultGroup = new GiftBatch();
    }

    GiftBatch getDefaultGroup() {
        return defaultGroup;
    }

    /**
     * Only acts when there are no groups. Slot 0 is left null and is read later by ensureGroup;
     * slot 1 is read from its file now, so the lookups that use groups.get(1) have data.
     */
    void initGroups() {
        synchronized (queueLock) {
            if (hasNoGroups()) {
                groups = new ArrayList<>();
                groups.add(null);
                groups.add(readGroup(1));
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Releases the adapter's animations for this platform before the base class applies the
        // new state.
        AdapterManager.getFactory().getGiftDownloadAdapter().releaseAnim(GiftResDownloadManager.getPlatformId());
        super.setEnabled(enabled);
    }

    @Override
    protected boolean checkConfig(GiftResourceConfig config) {
        // Accepts a config only when it is non-null and its animType is one that GiftTypeUtils
        // supports.
        return config != null && GiftTypeUtils.isSupportedType(config.animType);
    }

    @Override
    public void onDownloadResult(DownloadResItem item, boolean success, String position, int statusCode, String detail) {
        // Every result, success or not, is reported to BI, closes its APM trace and is added to
        // the queued set of group 1. insertDownload then skips that id through containsQueued.
        reportLoadResult(success, detail);
        finishApmTrace(item, success, position, statusCode);
        addQueued(1, item);
    }

    @Override
    protected void onCleanup() {
        // Restarts the group 1 chain only when no download is in flight and pending items remain,
        // so a second chain is never started alongside a running one.
        synchronized (listLock) {
            if (!downloading[1] && ListUtils.isNotEmpty(getLoadedItems(1))) {
                if (KgLog.debugEnabled) {
                    KgLog.logDebugWithTag("GiftResourceManager", "tryContinueDownload 配置礼物资源继续下载");
                }
                downloadNext(1);
            }
        }
    }

    @Override
    protected void onPrepare() {
        // Clears only the group 1 flag, which lets a following onCleanup start that group's chain
        // again.
        downloading[1] = false;
    }

    public String getBaseDir() {
        // Resolved once, on first use, and reused afterwards for every path built from the base
        // directory.
        if (TextUtils.isEmpty(basePath)) {
            basePath = KuqunUtilsCommon.getLiveAnimPath();
        }
        return basePath;
    }

    @Override
    public String getResourcePath(DownloadResItem item) {
        return getBaseDir();
    }

    @Override
    public void prepareResource(DownloadResItem item) {
        // Copies the downloaded item's directory, animation type and mp4 config into the matching
        // entry of group item.resStatus (the group index stamped on items by mergeGroup and
        // refreshGroupResources), then saves that group. If the file has no gifts, it falls back
        // to the in-memory group. The group is saved even when no id matched.
        GiftBatch group = readGroup(item.resStatus);
        if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
            group = ensureGroup(item.resStatus);
        }
        if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
            return;
        }
        for (DownloadResItem gift : group.gifts) {
            if (gift.resId != item.resId) {
                continue;
            }
            gift.animDirPath = item.animDirPath;
            gift.animationType = item.animationType;
            gift.mp4Config = item.mp4Config;
            break;
        }
        saveGroup(group, item.resStatus);
    }

    public void deleteResource(DownloadResItem item) {
        if (item == null) {
            return;
        }
        // With the animation service on, deletion is delegated to the adapter and the local groups
        // are left untouched.
        if (KuqunUtils.isAnimServiceEnabled()) {
            AdapterManager.getFactory().getGiftDownloadAdapter().deleteAnim(item.resId, GiftResDownloadManager.getPlatformId());
            return;
        }
        if (hasNoGroups()) {
            return;
        }
        GiftBatch group = groups.get(item.resStatus);
        if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
            return;
        }
        for (DownloadResItem gift : group.gifts) {
            if (gift.resId == item.resId) {
                if (!TextUtils.isEmpty(gift.animDirPath)) {
                    // animDirPath is appended directly to the base directory, so it is stored with
                    // its own leading separator.
                    GiftFileUtils.deleteFile(new File(getBaseDir() + gift.animDirPath));
                }
                // The entry is kept but reset to "no resource" (path null, type -1, no mp4
                // config), so later readiness checks treat it as missing.
                gift.animDirPath = null;
                gift.animationType = -1;
                gift.mp4Config = null;
                saveGroup(group, gift.resStatus);
                break;
            }
        }
    }

    public String getCacheDir() {
        // With the animation service on, the adapter's path is returned and cached; otherwise the
        // local base directory is returned.
        if (KuqunUtils.isAnimServiceEnabled()) {
            if (TextUtils.isEmpty(cachedDir)) {
                cachedDir = AdapterManager.getFactory().getGiftDownloadAdapter().getAnimPath();
            }
            return cachedDir;
        } else {
            return getBaseDir();
        }
    }

    void clearGroup(int groupIndex) {
        // Empties the pending download list of the group under listLock. A running download is not
        // cancelled.
        synchronized (listLock) {
            List<DownloadResItem> loaded = getLoadedItems(groupIndex);
            if (!ListUtils.isNotEmpty(loaded)) {
                return;
            }
            loaded.clear();
        }
    }

    /**
     * Returns the stored position only when the last full load of the group is under a week old
     * and every required entry has its files ready; any other case returns 0, which asks for a
     * full reload. For example, a full load 700000 seconds ago gives 0 without reading the group.
     */
    long getGroupPosition(int groupIndex) {
        long position = groupIndex == 0
                ? KuqunPreference.getLoadAllBigGiftResourceTime()
                : KuqunPreference.getLoadAllConfigGiftResourceTime();
        // Older than one week: force a full reload
        if (SystemUtils.getCurrentTimeSeconds() - position > 604800L) {
            return 0;
        }
        GiftBatch group = ensureGroup(groupIndex);
        if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
            return 0;
        }
        for (DownloadResItem item : group.gifts) {
            if (groupIndex == 0) {
                // Group 0 entries that group 1 replaces (see existsInBackupGroup) are not required
                // locally; their play flag is cleared instead.
                if (existsInBackupGroup(item, groupIndex)) {
                    item.clearPlayFlag();
                } else {
                    // A single group 0 entry without ready files forces the whole group to reload.
                    if (!item.isResourceReady(getBaseDir())) {
                        return 0;
                    }
                    item.clearDownloadFlag();
                }
            } else if (groupIndex == 1) {
                // Group 1 entries must all be ready on disk too, or the position falls back to 0.
                if (!item.isResourceReady(getBaseDir())) {
                    return 0;
                }
                item.clearDownloadFlag();
            }
        }
        return group.position;
    }

    void applyGroup(String content, long position, int groupIndex) {
        // Merges the online text into the group, then rebuilds that group's pending list and
        // starts downloads. prepareGiftResource does the merge without the download step.
        if (groupIndex == 0) {
            applyDefaultGroup(content, position);
        } else if (groupIndex == 1) {
            applyAnimGroup(content, position);
        }
        refreshGroupResources(groupIndex);
    }

    public void setBoxGiftId(int giftId) {
        boxGiftId = giftId;
    }

    public boolean isBoxGift(int giftId) {
        // A stored id of 0 never matches, even when giftId is also 0.
        return boxGiftId > 0 && boxGiftId == giftId;
    }

    /**
     * Moves resId to the head of the group 1 pending list so it is the next item downloaded.
     * Nothing happens when the entry is already usable, when the id is not in group 1, when it is
     * already in the queued set, or when there is no pending list. With the animation service on,
     * the adapter does the insert.
     */
    public void insertDownload(int resId, boolean isBoxGift, boolean forceDownloadIfNotExist) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                    "GiftResourceManager",
                    "insertDownload 检查是否插入下载队列 resId = " + resId + ", isBoxGift = " + isBoxGift + " forceDownloadIfNotExist=" + forceDownloadIfNotExist
            );
        }
        if (KuqunUtils.isAnimServiceEnabled()) {
            AdapterManager.getFactory().getGiftDownloadAdapter().insertDownload(
                    resId, forceDownloadIfNotExist, GiftResDownloadManager.getPlatformId()
            );
        } else {
            // Ensures slot 1 exists before groups.get(1) is called.
            if (hasNoGroups() || 1 >= groups.size()) {
                return;
            }
            GiftBatch group = groups.get(1);
            if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("GiftResourceManager", "insertDownload 配置文件无数据");
                }
                return;
            }
            boolean isFound = false;
            for (DownloadResItem gift : group.gifts) {
                if (gift.resId != resId) {
                    continue;
                }
                isFound = true;
                // Usable means the entry has a directory or an mp4 config, and it is a zip
                // animation or has an mp4 config. The method returns as soon as a usable entry
                // with this id is found.
                if ((gift.hasAnimDir() || gift.hasMp4Config()) && (gift.isZipAnimation() || gift.hasMp4Config())) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("GiftResourceManager", "insertDownload 资源可用，不需要插队下载");
                    }
                    return;
                }
            }
            if (!isFound) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("GiftResourceManager", "insertDownload 未在资源列表找到，判断为普通礼物");
                }
                return;
            }
            if (containsQueued(1, resId)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("GiftResourceManager", "insertDownload 资源已经下载失败");
                }
                return;
            }
            synchronized (listLock) {
                List<DownloadResItem> loaded = getLoadedItems(1);
                if (!ListUtils.isNotEmpty(loaded)) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("GiftResourceManager", "insertDownload 没有准备要下载的资源");
                    }
                    return;
                }
                // The position is found through DownloadResItem.equals, using a probe built from
                // the id alone.
                int index = loaded.indexOf(new DownloadResItem(resId));
                if (index >= 0) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("GiftResourceManager", "insertDownload 插入下载前位置 index = " + index);
                    }
                    // remove returns the entry, which is reinserted at index 0: with [A, B, C] and
                    // C requested, the list becomes [C, A, B].
                    loaded.add(0, loaded.remove(index));
                }
            }
        }
    }

    /**
     * A position of 0 means a full load: a non-empty online list is merged, an empty or unparsable
     * one wipes all local group 0 files, and in both cases the full-load time read by
     * getGroupPosition is recorded. A non-zero position is incremental, so an empty result leaves
     * the local group as it is.
     */
    private void applyDefaultGroup(String text, long position) {
        GiftBatch online = GiftFileUtils.parseGroup(text);
        if (position == 0) {
            if (online != null && ListUtils.isNotEmpty(online.gifts)) {
                mergeGroup(online, 0, position);
            } else {
                clearAllLocal(0);
            }
            KuqunPreference.setLoadAllBigGiftResourceTime(SystemUtils.getCurrentTimeSeconds());
        } else if (online != null && ListUtils.isNotEmpty(online.gifts)) {
            mergeGroup(online, 0, position);
        }
    }

    /**
     * Same rules as applyDefaultGroup for group 1, but it records the config full-load time
     * instead.
     */
    private void applyAnimGroup(String text, long position) {
        GiftBatch online = GiftFileUtils.parseGroup(text);
        if (position == 0) {
            if (online != null && ListUtils.isNotEmpty(online.gifts)) {
                mergeGroup(online, 1, position);
            } else {
                clearAllLocal(1);
            }
            KuqunPreference.setLoadAllConfigGiftResourceTime(SystemUtils.getCurrentTimeSeconds());
        } else if (online != null && ListUtils.isNotEmpty(online.gifts)) {
            mergeGroup(online, 1, position);
        }
    }

    /**
     * Builds the new group in a map keyed by resId. On a full load, local entries missing from the
     * online list lose their files and are dropped, and group 0 entries replaced by group 1 lose
     * their files. Each online entry then replaces the local one unless the local entry is ready
     * and its version is not older. The saved list follows HashMap order, not the online order.
     */
    private void mergeGroup(GiftBatch online, int groupIndex, long position) {
        Map<Integer, DownloadResItem> merged = new HashMap<>();
        GiftBatch local = ensureGroup(groupIndex);
        if (local != null && ListUtils.isNotEmpty(local.gifts)) {
            for (DownloadResItem gift : local.gifts) {
                if (position == 0) {
                    boolean found = false;
                    for (DownloadResItem remote : online.gifts) {
                        if (gift.resId == remote.resId) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        if (gift.hasAnimDir()) {
                            GiftFileUtils.deleteFile(new File(getBaseDir() + gift.animDirPath));
                            if (KgLog.debugEnabled) {
                                KgLog.logDebugWithTag(
                                        "GiftResourceManager",
                                        "compareLocalAndOnlineConfig 非在线资源删除 : "
                                                + gift.resName
                                                + ", "
                                                + gift.resId
                                );
                            }
                        }
                        // Skipping the put drops this entry from the saved group.
                        continue;
                    }
                    if (existsInBackupGroup(gift, groupIndex) && gift.hasAnimDir()) {
                        GiftFileUtils.deleteFile(new File(getBaseDir() + gift.animDirPath));
                        // The entry is kept in group 0 but without a directory, since group 1
                        // provides its animation.
                        gift.animDirPath = "";
                        if (KgLog.debugEnabled) {
                            KgLog.logDebugWithTag(
                                    "GiftResourceManager",
                                    "compareLocalAndOnlineConfig 资源替换删除 : "
                                            + gift.resName
                                            + ", "
                                            + gift.resId
                            );
                        }
                    }
                }
                // Every kept entry is stamped with its group index. Group 0 entries are also
                // forced to resType 1, which isBoxType accepts for downloading.
                gift.resStatus = groupIndex;
                if (groupIndex == 0) {
                    gift.resType = 1;
                }
                merged.put(gift.resId, gift);
            }
            for (DownloadResItem remote : online.gifts) {
                if (merged.containsKey(remote.resId)) {
                    DownloadResItem local2 = merged.get(remote.resId);
                    // Keep the local entry when it is ready and not older than the online one
                    if (local2.isResourceReady(getBaseDir()) && local2.resVersion >= remote.resVersion) {
                        continue;
                    }
                    // For example, a ready local version 3 against online version 4: the old
                    // directory is deleted here and the online entry takes its place in the map.
                    if (local2.hasAnimDir()) {
                        GiftFileUtils.deleteFile(new File(getBaseDir() + local2.animDirPath));
                        if (KgLog.debugEnabled) {
                            KgLog.logDebugWithTag("GiftResourceManager", "compareLocalAndOnlineConfig 礼物资源升级 : " + remote.resName);
                        }
                    }
                }
                remote.resStatus = groupIndex;
                if (groupIndex == 0) {
                    remote.resType = 1;
                }
                merged.put(remote.resId, remote);
            }
        } else {
            for (DownloadResItem remote : online.gifts) {
                remote.resStatus = groupIndex;
                if (groupIndex == 0) {
                    remote.resType = 1;
                }
                merged.put(remote.resId, remote);
            }
        }
        // The merged group takes the online position, which getGroupPosition later returns.
        GiftBatch group = new GiftBatch();
        group.position = online.position;
        group.gifts = new ArrayList<>();
        group.gifts.addAll(merged.values());
        saveGroup(group, groupIndex);
    }

    /**
     * Deletes the files of every local entry that has a directory, then saves an empty list (not
     * null), so the file stays present but holds no gifts.
     */
    private void clearAllLocal(int groupIndex) {
        GiftBatch local = ensureGroup(groupIndex);
        if (local == null || !ListUtils.isNotEmpty(local.gifts)) {
            return;
        }
        for (DownloadResItem gift : local.gifts) {
            if (gift == null || !gift.hasAnimDir()) {
                continue;
            }
            GiftFileUtils.deleteFile(new File(getBaseDir() + gift.animDirPath));
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("GiftResourceManager", "removeAllLocalRes 无网络资源删除 : " + gift.resName);
            }
        }
        GiftBatch empty = new GiftBatch();
        empty.gifts = new ArrayList<>();
        saveGroup(empty, groupIndex);
    }

    /**
     * Rebuilds the group's pending list from entries that are not ready, have resType 1 or 2, and
     * are not replaced by group 1. It queues copies carrying the id, URL, version, path, type and
     * group index, then starts any idle chains. When nothing is pending, the previous list is left
     * in place.
     */
    private void refreshGroupResources(int groupIndex) {
        GiftBatch group = ensureGroup(groupIndex);
        if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
            return;
        }
        List<DownloadResItem> pending = new ArrayList<>();
        for (DownloadResItem gift : group.gifts) {
            if (gift.isReady() || !isBoxType(gift.resType) || existsInBackupGroup(gift, groupIndex)) {
                continue;
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("GiftResourceManager", "updateRes 动画资源下载 " + gift.resName);
            }
            DownloadResItem item = new DownloadResItem(gift.resId);
            item.resName = gift.resName;
            item.resUrl = gift.resUrl;
            item.resVersion = gift.resVersion;
            item.animDirPath = gift.animDirPath;
            item.animationType = gift.animationType;
            item.resStatus = groupIndex;
            item.resType = gift.resType;
            // Priority gifts go to the front; the first configured priority id stays at the head
            if (gift.resType == 1 && priorityGiftIds.contains(gift.resId)) {
                int priority = priorityGiftIds.get(0);
                if (gift.resId != priority && pending.size() != 0) {
                    if (pending.get(0).resId == priority) {
                        pending.add(1, item);
                    } else {
                        pending.add(0, item);
                    }
                } else {
                    pending.add(0, item);
                }
            } else {
                pending.add(item);
            }
        }
        if (!ListUtils.isNotEmpty(pending)) {
            return;
        }
        synchronized (listLock) {
            // The new list replaces any list still pending for this group.
            loadedItems.put(groupIndex, pending);
        }
        startDownloadQueue();
    }

    /**
     * Takes the head of the group's pending list and hands it to ResourceDownloader as a one-item
     * batch. The listener callbacks then start the next item, so the items of a group download one
     * after another. It runs when KuqunUtils allows downloading now, or when shouldDownloadNow
     * does.
     */
    private void downloadNext(final int groupIndex) {
        synchronized (listLock) {
            if (!ListUtils.isNotEmpty(getLoadedItems(groupIndex))) {
                return;
            }
            if (!KuqunUtils.canDownloadNow() && !shouldDownloadNow(groupIndex)) {
                return;
            }
            List<DownloadResItem> batch = new ArrayList<>();
            // The head is removed while listLock is held, so insertDownload cannot reorder the
            // list between the check and the removal.
            batch.add(getLoadedItems(groupIndex).remove(0));
            ResourceDownloader.getInstance().downloadGifts(batch, new DownloadListener2() {

                @Override
                public void onDownloadStart(DownloadResItem item) {
                    // Marking the group busy stops startDownloadQueue and onCleanup from starting
                    // a second chain.
                    GiftResourceManager2.this.downloading[groupIndex] = true;
                    GiftResourceManager2.this.startApmTrace(item);
                }

                @Override
                public void onDownloadSuccess(DownloadResItem item, String path, boolean success) {
                    GiftResourceManager2.this.downloading[groupIndex] = false;
                    // The next download starts before this item's zip is handled, so the queue
                    // keeps moving even if handling fails.
                    GiftResourceManager2.this.downloadNext(groupIndex);
                    GiftResourceManager2.this.removeQueued(groupIndex, item);
                    try {
                        // Exceptions from unpacking are logged and swallowed, so they do not
                        // escape into the downloader's callback.
                        GiftResourceManager2.this.onZipDownloaded(item, path, success);
                    } catch (Exception e) {
                        KgLog.ignoreThrowable(e);
                    }
                }

                @Override
                public void onDownloadStatus(DownloadResItem item, boolean success, long pos) {
                    // When success is true, the status is recorded as a failed load with pos as
                    // its code, and the item joins the queued set. Status 115 is re-checked
                    // against storage: with no mounted external storage or not enough space it
                    // becomes 1015. Codes -2 and 1015 stop the chain; everything else moves on to
                    // the next item.
                    int diskState = 0;
                    if (success) {
                        if (pos == 115) {
                            boolean hasSpace = SystemUtils.isExternalStorageMounted()
                                    && SystemUtils.hasEnoughStorage(20);
                            if (!hasSpace) {
                                diskState = 1;
                            }
                            if (diskState != 0) {
                                pos = 1015;
                            }
                        }
                        GiftResourceManager2.this.reportLoadResult(false, String.valueOf(pos));
                        GiftResourceManager2.this.finishApmTrace(item, false, "01", pos);
                        GiftResourceManager2.this.addQueued(groupIndex, item);
                        // The flag is cleared without calling downloadNext, so the chain resumes
                        // only through onCleanup or startDownloadQueue.
                        if (pos == -2 || diskState != 0) {
                            GiftResourceManager2.this.downloading[groupIndex] = false;
                            if (KgLog.isLogEnabled() && pos == -2) {
                                AppContext.showToast("下载服务不可用");
                                KgLog.logDebugWithTag("GiftResourceManager", "下载服务不可用");
                            }
                            return;
                        }
                    }
                    GiftResourceManager2.this.downloading[groupIndex] = false;
                    GiftResourceManager2.this.downloadNext(groupIndex);
                }
            });
        }
    }

    /**
     * Wi-Fi always allows downloading once the network adapter's context is ready. On other
     * networks, downloading needs isSecure() and a priority gift at the head of the pending list.
     */
    private boolean shouldDownloadNow(int groupIndex) {
        if (!AdapterManager.getFactory().getNetworkAdapter().isContextReady(AppContext.getContext())) {
            return false;
        }
        if ("wifi".equals(SystemUtils.getNetworkType(AppContext.getContext()))) {
            return true;
        }
        if (!AdapterManager.getFactory().getNetworkAdapter().isSecure()) {
            return false;
        }
        List<DownloadResItem> loaded = getLoadedItems(groupIndex);
        if (!ListUtils.isNotEmpty(loaded)) {
            return false;
        }
        return priorityGiftIds.contains(loaded.get(0).resId);
    }

    /**
     * Reports whether a group 0 entry is replaced by group 1. This holds only for group 0, only
     * when the cached config switch equals 1, and only when an entry with the same positive id
     * exists in group 1.
     */
    private boolean existsInBackupGroup(DownloadResItem item, int groupIndex) {
        if (groupIndex != 0) {
            return false;
        }
        int backupEnabled = AppConfig.loadCacheFile().getIntOrDefault(
                KuqunConfigKeys.configGiftReplaceEnabled,
                0
        );
        boolean backupOn = backupEnabled == 1;
        if (!backupOn) {
            return false;
        }
        GiftBatch order = ensureGroup(1);
        if (order == null || !ListUtils.isNotEmpty(order.gifts)) {
            return false;
        }
        for (DownloadResItem orderItem : order.gifts) {
            if (orderItem == null || orderItem.resId <= 0) {
                continue;
            }
            if (orderItem.resId == item.resId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the group at groupIndex, padding the list with nulls and reading the group's file
     * when the slot is missing, null or has no gifts. For example, with groups [null, g1], a call
     * for 0 reads file 0 into slot 0. A slot whose group has no gifts is re-read on every call,
     * and the result may still be null.
     */
    private GiftBatch ensureGroup(int groupIndex) {
        synchronized (queueLock) {
            if (hasNoGroups()) {
                groups = new ArrayList<>();
                for (int i = 0; i <= groupIndex; i++) {
                    groups.add(null);
                }
                groups.set(groupIndex, readGroup(groupIndex));
            } else {
                int count = groups.size();
                if (groupIndex >= count) {
                    for (int i = count; i <= groupIndex; i++) {
                        groups.add(null);
                    }
                    groups.set(groupIndex, readGroup(groupIndex));
                } else {
                    GiftBatch group = groups.get(groupIndex);
                    if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
                        groups.set(groupIndex, readGroup(groupIndex));
                    }
                }
            }
            return groups.get(groupIndex);
        }
    }

    public boolean hasPlayableAnim(GiftMessage message) {
        // Only GiftAnimManager types 1 and 2 can report a playable animation; every other type
        // returns false.
        int type = GiftAnimManager.getInstance().getGiftAnimType(message);
        if (type == 1 || type == 2) {
            if (KuqunUtils.isAnimServiceEnabled()) {
                // Both paths look up resource id 1: the adapter item with id 1, or the group 1
                // entry with resId 1 that has a directory.
                return hasPlayableItem(1);
            }
            if (hasNoGroups() || 1 >= groups.size()) {
                return false;
            }
            GiftBatch group = groups.get(1);
            if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
                return false;
            }
            for (DownloadResItem gift : group.gifts) {
                if (gift.resId == 1 && !TextUtils.isEmpty(gift.animDirPath)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Resolves the fallback animation for the level and, if it is present, sets the message's rank
     * number to it. Otherwise it retries one level lower: a fallback at depth 3 whose files are
     * missing tries depth 2, then depth 1, and then returns false.
     */
    public boolean tryFallbackAnim(GiftMessage message, int level) {
        GiftAnimManager.AnimFallback fallback = GiftAnimManager.getInstance().resolveFallback(message, level);
        if (fallback == null) {
            return false;
        }
        if (KuqunUtils.isAnimServiceEnabled()) {
            boolean has = isFallbackAvailable(message, fallback);
            if (has) {
                return true;
            }
            if (fallback.depth > 1) {
                return tryFallbackAnim(message, fallback.depth - 1);
            }
            return false;
        }
        if (fallback == null || hasNoGroups() || 1 >= groups.size()) {
            return false;
        }
        GiftBatch group = groups.get(1);
        if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
            return false;
        }
        boolean hasResource = false;
        for (DownloadResItem gift : group.gifts) {
            if (fallback.resId == gift.resId) {
                if (!TextUtils.isEmpty(gift.animDirPath)) {
                    message.setRankNumber(gift.resId);
                    return true;
                }
                if (fallback.depth > 1) {
                    return tryFallbackAnim(message, fallback.depth - 1);
                }
                // Reached only at depth 1 or below, so this marks that the id exists but has no
                // files, and stops the descent.
                hasResource = true;
            }
        }
        // The id is not in group 1 at all, so the next lower level is tried.
        if (fallback.depth > 1 && !hasResource) {
            return tryFallbackAnim(message, fallback.depth - 1);
        }
        return false;
    }

    /**
     * True when the level animation of the rank the combo price reached can play; the message's
     * rank number is then set to it.
     */
    public boolean saveGroup(GiftMessage message, GiftAnimManager.PriceResult result) {
        if (message == null || result == null) {
            return false;
        }
        return isFallbackAvailable(message, GiftAnimManager.getInstance().resolveFallback(message, result.rank));
    }

    /**
     * On success, both paths set the message's rank number to the fallback's resource id before
     * returning true. The adapter path also requires the item to be downloaded and playable.
     */
    public boolean isFallbackAvailable(GiftMessage message, GiftAnimManager.AnimFallback fallback) {
        if (fallback == null) {
            return false;
        }
        if (KuqunUtils.isAnimServiceEnabled()) {
            boolean has = hasPlayableItem(fallback.resId);
            if (has) {
                message.setRankNumber(fallback.resId);
                return true;
            }
            return false;
        } else {
            if (fallback == null || hasNoGroups() || 1 >= groups.size()) {
                return false;
            }
            GiftBatch group = groups.get(1);
            if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
                return false;
            }
            for (DownloadResItem gift : group.gifts) {
                if (fallback.resId == gift.resId && !TextUtils.isEmpty(gift.animDirPath)) {
                    message.setRankNumber(gift.resId);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The gift price serves as the resource id of the gift effect. With no local groups and the
     * animation service off, a failure is reported, the config is asked to reload, and null is
     * returned. Flags 2 turns on stat reporting but not BI events. An mp4 resource is refused when
     * the device cannot play mp4.
     */
    public DownloadResItem getPlayableResource(GiftPlayItem item) {
        if (item == null || item.getGiftPrice() <= 0) {
            return null;
        }
        if (hasNoGroups() && !KuqunUtils.isAnimServiceEnabled()) {
            reportAnimStat(true, item, true, 1, 1020);
            notifyGroupsChanged();
            return null;
        }
        DownloadResItem resource = getResource(item, true, 2);
        if (resource != null && resource.hasMp4Config() && !KuqunUtils.canPlayMp4()) {
            return null;
        }
        return resource;
    }

    public DownloadResItem getPlayableCountResource(GiftPlayItem item) {
        // Looks up the count animation; a null or non-positive max count gives null.
        if (item == null || item.getMaxCount() <= 0) {
            return null;
        }
        if (hasNoGroups() && !KuqunUtils.isAnimServiceEnabled()) {
            // With no local groups, the reload and report happen only for items whose gift price
            // is 0.
            if (item.getGiftPrice() == 0) {
                if (isEligibleForDownload(item)) {
                    reportAnimStat(true, item, false, 19, 1020);
                }
                notifyGroupsChanged();
            }
            return null;
        }
        int count = item.getMaxCount();
        // The count animation is skipped while GiftAnimManager reports that count as busy.
        if (GiftAnimManager.getInstance().isAnimBusy(count)) {
            return null;
        }
        // Flags 3 turns on both stat reports and BI events. The lookup id is the display count,
        // while the guard above checks the max count.
        DownloadResItem resItem = getResource(item, false, 3);
        if (resItem == null) {
            return null;
        }
        if (resItem.hasMp4Config()) {
            if (KuqunUtils.canPlayMp4()) {
                return resItem;
            }
            reportEvent(item.getGiftName(), "展示失败_配置为不能播放动画");
            return null;
        }
        // An svga resource can only come from the adapter path of getResource, because the local
        // path accepts only zip or mp4 entries.
        if (resItem.hasSvgaConfig()) {
            if (KuqunUtils.canPlaySvga()) {
                return resItem;
            }
            reportEvent(item.getGiftName(), "展示失败_配置为不能播放动画");
        }
        return null;
    }

    public DownloadResItem getResource(GiftPlayItem item, boolean isGiftEffect) {
        return getResource(item, isGiftEffect, 0);
    }

    /**
     * Flag bit 2 turns on APM stat reports and bit 1 turns on BI events. The id is the gift price
     * for effects, or the display count otherwise. giftType starts as 1 for effects and 19 for
     * counts, and for count lookups with stats on it is refined from the found entry. The adapter
     * path accepts downloaded, playable zip, mp4 or svga items; the local path accepts only zip or
     * mp4 entries of group 1.
     */
    public DownloadResItem getResource(GiftPlayItem item, boolean isGiftEffect, int flags) {
        if (item == null) {
            return null;
        }
        boolean checkCanPlay = (flags & 2) > 0;
        boolean verboseLog = (flags & 1) > 0;
        int giftType = isGiftEffect
                ? 1
                : 19;
        int resId = isGiftEffect
                ? item.getGiftPrice()
                : item.getDisplayCount();
        if (KuqunUtils.isAnimServiceEnabled()) {
            if (!containsItem(resId)) {
                return null;
            }
            AnimationDownloadItem entry = getAnimationItem(resId);
            if (entry != null && entry.hasDownload) {
                DownloadResItem animItem = DownloadResItem.fromAnimationItem(entry);
                if (checkCanPlay && !isGiftEffect) {
                    giftType = animItem.animationType;
                }
                boolean playable = entry.isCanPlay
                        && (animItem.isZipAnimation() || animItem.hasMp4Config() || animItem.isSvgaType());
                if (!playable) {
                    if (verboseLog) {
                        reportEvent(item.getGiftName(), "展示失败_不支持的动画类型");
                    }
                    reportAnimStat(
                            checkCanPlay,
                            item,
                            isGiftEffect,
                            giftType,
                            animItem.animationType < 1 ? 1026 : 1024
                    );
                    return null;
                }
                return animItem;
            }
            reportAnimFailure(checkCanPlay, item, isGiftEffect, giftType);
            if (verboseLog) {
                reportEvent(item.getGiftName(), "展示失败_配置文件无动画路径或下载失败");
            }
            return null;
        }
        if (hasNoGroups() || 1 >= groups.size()) {
            return null;
        }
        GiftBatch group = groups.get(1);
        if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
            // The missing-config stat is sent only for gift effects or for items that
            // isEligibleForDownload accepts, but the reload is requested in every case.
            if (isEligibleForDownload(item) || isGiftEffect) {
                reportAnimStat(checkCanPlay, item, isGiftEffect, giftType, 1020);
            }
            notifyGroupsChanged();
            return null;
        }
        for (DownloadResItem candidate : group.gifts) {
            if (candidate.resId != resId) {
                continue;
            }
            if (checkCanPlay && !isGiftEffect) {
                // resType 1 maps to type 1 and resType 3 to type 18. Any other resType keeps 19,
                // which reportAnimStat maps to category 2.
                if (candidate.resType == 1) {
                    giftType = 1;
                } else if (candidate.resType == 3) {
                    giftType = 18;
                }
            }
            boolean foundResource = candidate.hasAnimDir() || candidate.hasMp4Config();
            if (!foundResource) {
                if (verboseLog) {
                    reportEvent(item.getGiftName(), "展示失败_配置文件无动画路径或下载失败");
                }
                reportAnimFailure(checkCanPlay, item, isGiftEffect, giftType);
                return null;
            }
            // The first entry with a matching id decides the result; any later duplicate is never
            // examined.
            if (candidate.isZipAnimation() || candidate.hasMp4Config()) {
                return candidate;
            }
            if (verboseLog) {
                reportEvent(item.getGiftName(), "展示失败_不支持的动画类型");
            }
            reportAnimStat(checkCanPlay, item, isGiftEffect, giftType, 1024);
            return null;
        }
        return null;
    }

    /**
     * The adapter path returns an item only when it is downloaded and has a directory. The local
     * path returns the first group 1 entry with the id, whether or not its files are ready. Ids of
     * 0 or below give null on the local path only.
     */
    public DownloadResItem getReadyResource(int resId) {
        if (KuqunUtils.isAnimServiceEnabled()) {
            AnimationDownloadItem item = getAnimationItem(resId);
            if (item != null && item.hasDownload) {
                if (TextUtils.isEmpty(item.animDirPath)) {
                    return null;
                } else {
                    return DownloadResItem.fromAnimationItem(item);
                }
            }
        } else {
            if (resId <= 0 || hasNoGroups() || 1 >= groups.size()) {
                return null;
            }
            GiftBatch group = groups.get(1);
            if (group != null && ListUtils.isNotEmpty(group.gifts)) {
                for (DownloadResItem item : group.gifts) {
                    if (item.resId == resId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Answers whether the id has no config entry. With the service on, this means the id is absent
     * from the adapter list. Locally, it is true only when group 1 has entries and none has this
     * id; with no groups at all it is false.
     */
    public boolean isResourceMissing(int resId) {
        if (KuqunUtils.isAnimServiceEnabled()) {
            return !containsItem(resId);
        }
        if (hasNoGroups()) {
            return false;
        }
        return isNotInGroup(resId, 1);
    }

    private boolean isNotInGroup(int resId, int groupIndex) {
        // A null group or one with no gifts counts as "not missing", so the method returns false.
        GiftBatch group = groups.get(groupIndex);
        if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
            return false;
        }
        for (DownloadResItem gift : group.gifts) {
            if (gift.resId == resId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the URL and id with a dash: "a.zip" and 7 give "a.zip-7".
     */
    private String buildApmKey(String url, int resId) {
        return url + "-" + resId;
    }

    /**
     * Starts a timing trace for any item with a URL and keeps its token under the URL-id key until
     * finishApmTrace closes it.
     */
    public void startApmTrace(DownloadResItem item) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.resUrl)) {
            return;
        }
        String key = buildApmKey(item.resUrl, item.resId);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String token = TimingTracerBase.getDefault().startTrace("111170");
        TimingTracerBase.getDefault().addAttribute(token, "para2", String.valueOf(item.resId));
        perfTokens.put(key, token);
    }

    /**
     * Closes the trace for resType 1 or 2 items only. Removing the token first means the same
     * trace is never stopped twice. On failure the position and fail code are also attached.
     */
    public void finishApmTrace(DownloadResItem item, boolean success, String state, long failCode) {
        if (item == null) {
            return;
        }
        if (!isBoxType(item.resType)) {
            return;
        }
        String key = buildApmKey(item.resUrl, item.resId);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!perfTokens.containsKey(key)) {
            return;
        }
        String token = perfTokens.remove(key);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        TimingTracerBase.getDefault().addAttribute(token, "state", success ? "1" : "0");
        TimingTracerBase.getDefault().addAttribute(token, "para", String.valueOf(item.resType));
        if (!success) {
            TimingTracerBase.getDefault().addAttribute(token, "te", "E4");
            TimingTracerBase.getDefault().addAttribute(token, "position", state);
            TimingTracerBase.getDefault().addAttribute(token, "fs", String.valueOf(failCode));
        }
        TimingTracerBase.getDefault().stopTrace(token);
    }

    private void reportLoadResult(boolean success, String detail) {
        // BI event for each download result; the detail carries the position or status code passed
        // in.
        BiTraceSender.sendBiEvent(
                new IndexedEvent(KuqunStatEvents.statEvent13070)
                        .setResult(success ? "加载成功" : "加载失败")
                        .setDetail(detail)
        );
    }

    /**
     * The first argument goes out as the event detail; callers pass the gift name there.
     */
    public static void reportEvent(String test1, String msg) {
        BiTraceSender.sendBiEvent(
                new IndexedEvent(KuqunStatEvents.statEvent13063)
                        .setResult(msg)
                        .setDetail(test1)
        );
    }

    /**
     * True when the groups list is null or empty.
     */
    private boolean hasNoGroups() {
        return !ListUtils.isNotEmpty(groups);
    }

    /**
     * Asks the download manager to load the config again, which refills the groups through the
     * apply path.
     */
    private void notifyGroupsChanged() {
        GiftResDownloadManager.getInstance().loadConfig();
    }

    /**
     * The average price is the ratio divided by the count, with a count of 0 rejected first to
     * avoid dividing by zero. For example, a ratio of 100 over 4 gives 25, which is at least 20,
     * so the item qualifies only when GiftAnimManager reports animation type 0.
     */
    private boolean isEligibleForDownload(GiftPlayItem item) {
        GiftMessage message = item.getModel();
        if (message == null) {
            return false;
        }
        if (message.getNums() == 0) {
            return false;
        }
        float avgPrice = message.getRatio() / message.getNums();
        if (avgPrice >= 20) {
            return GiftAnimManager.getInstance().getGiftAnimType(message) == 0;
        } else {
            return false;
        }
    }

    /**
     * Picks the failure code before reporting. With the service on, the code depends on whether
     * the adapter has the animation ready. Locally, an id that is neither loaded nor queued gets
     * 1021, a queued one 1023, and a loaded one 1022. Count requests use the max count as the id.
     */
    private void reportAnimFailure(boolean verbose, GiftPlayItem item, boolean isGiftEffect, int type) {
        if (!verbose) {
            return;
        }
        int resId = isGiftEffect ? item.getGiftPrice() : item.getMaxCount();
        int errorCode;
        if (KuqunUtils.isAnimServiceEnabled()) {
            if (!AdapterManager.getFactory().getGiftDownloadAdapter().isAnimReady(resId, GiftResDownloadManager.getPlatformId())) {
                errorCode = 1023;
            } else {
                errorCode = 1022;
            }
        } else {
            if (!containsLoaded(1, resId)) {
                if (containsQueued(1, resId)) {
                    errorCode = 1023;
                } else {
                    errorCode = 1021;
                }
            } else {
                errorCode = 1022;
            }
        }
        reportAnimStat(true, item, isGiftEffect, type, errorCode);
    }

    private void reportAnimStat(boolean verbose, GiftPlayItem item, boolean isGiftEffect, int type, int exception) {
        if (!verbose) {
            return;
        }
        int animType;
        // Maps the gift type to a stat category: 1 gives 1, 19 gives 2, and anything else, such as
        // 18, gives 3.
        if (type == 1) {
            animType = 1;
        } else if (type == 19) {
            animType = 2;
        } else {
            animType = 3;
        }
        BaseApmTracer.getDefault().startTrace("111171");
        BaseApmTracer.getDefault().addAttribute("111171", "para", String.valueOf(animType));
        BaseApmTracer.getDefault().addAttribute("111171", "para1", (isGiftEffect ? "2" : "1"));
        int id = isGiftEffect ? item.getGiftPrice() : item.getMaxCount();
        BaseApmTracer.getDefault().addAttribute("111171", "para2", String.valueOf(id));
        BaseApmTracer.getDefault().addAttribute("111171", "state_1", "1");
        BaseApmTracer.getDefault().addAttribute("111171", "te", "E4");
        BaseApmTracer.getDefault().addAttribute("111171", "position", "01");
        BaseApmTracer.getDefault().addAttribute("111171", "fs", String.valueOf(exception));
        BaseApmTracer.getDefault().addAttribute("111171", "state", "0");
        BaseApmTracer.getDefault().stopTrace("111171");
    }

    private AnimationDownloadItem getAnimationItem(int giftId) {
        return AdapterManager.getFactory().getGiftDownloadAdapter().getAnimItem(
                giftId,
                GiftResDownloadManager.getPlatformId()
        );
    }

    /**
     * Scans the adapter's list for this platform and returns the first item whose giftId matches.
     * Ids of 0 or below, an empty list, or no match all give null.
     */
    public AnimationDownloadItem findAnimationItem(int resId) {
        if (resId <= 0) {
            return null;
        }
        List<AnimationDownloadItem> list = AdapterManager.getFactory().getGiftDownloadAdapter().getAnimList(
                GiftResDownloadManager.getPlatformId()
        );
        if (!ListUtils.isNotEmpty(list)) {
            return null;
        }
        for (AnimationDownloadItem item : list) {
            if (item.giftId != resId) {
                continue;
            }
            return item;
        }
        return null;
    }

    private boolean hasPlayableItem(int giftId) {
        AnimationDownloadItem item = getAnimationItem(giftId);
        // Playable means the adapter item exists, is downloaded and is marked as playable.
        return item != null && item.hasDownload && item.isCanPlay;
    }

    private boolean containsItem(int resId) {
        return findAnimationItem(resId) != null;
    }

    /**
     * Collects the ids among the gift, the box and, when blink is enabled, each rank item with a
     * positive score, whose resources are configured but not ready. The returned list holds each
     * id at most once.
     */
    public List<Integer> getPendingResourceIds(GiftMessage message) {
        CopyOnWriteArrayList<Integer> ids = new CopyOnWriteArrayList<>();
        if (message == null) {
            return ids;
        }
        if (message.getGiftId() > 0) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftResourceManager", "检查礼物id:" + message.getGiftId());
            }
            addIfMissing(ids, message.getGiftId());
        }
        if (message.getBoxId() > 0) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftResourceManager", "检查宝箱id:" + message.getBoxId());
            }
            addIfMissing(ids, message.getBoxId());
        }
        if (message.isBlinkEnabled()) {
            List<GiftMessage.GiftRankItem> items = message.getRankItems();
            if (ListUtils.isNotEmpty(items)) {
                for (GiftMessage.GiftRankItem item : items) {
                    if (item.rankScore <= 0) {
                        continue;
                    }
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("GiftResourceManager", "检查宝箱礼物id:" + item.rankScore);
                    }
                    addIfMissing(ids, item.rankScore);
                }
            }
        }
        return ids;
    }

    private void addIfMissing(CopyOnWriteArrayList<Integer> ids, int resId) {
        if (ids == null) {
            return;
        }
        // An id already in the list is removed when it is now ready; an id not in the list is
        // added only when it is missing, so repeated ids do not duplicate.
        boolean missing = !isGiftReady(resId);
        if (ids.contains(resId)) {
            if (missing) {
                return;
            }
            ids.remove(Integer.valueOf(resId));
        } else {
            if (missing) {
                ids.add(resId);
            }
        }
    }

    /**
     * Ids with no config entry count as ready, so callers never wait for them. A configured id is
     * ready only when its adapter item is downloaded with a directory, or when its group 1 entry
     * reports isReady(). With no local groups, every id counts as ready.
     */
    private boolean isGiftReady(int resId) {
        if (KuqunUtils.isAnimServiceEnabled()) {
            AnimationDownloadItem item = findAnimationItem(resId);
            if (item == null) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("GiftResourceManager", "没有配置 id:" + resId);
                }
                return true;
            }
            AnimationDownloadItem local = getAnimationItem(resId);
            if (local == null || !local.hasDownload || TextUtils.isEmpty(local.animDirPath)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("GiftResourceManager", "有配置: 没有资源 id:" + resId);
                }
                return false;
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftResourceManager", "有配置: 有资源 id:" + resId);
            }
            return true;
        }
        if (hasNoGroups() || 1 >= groups.size()) {
            return true;
        }
        GiftBatch group = groups.get(1);
        if (group == null || !ListUtils.isNotEmpty(group.gifts)) {
            return true;
        }
        for (DownloadResItem item : group.gifts) {
            if (item.resId == resId) {
                boolean ready = item.isReady();
                if (ready) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("GiftResourceManager", "有配置: 有资源 id:" + resId);
                    }
                } else {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("GiftResourceManager", "有配置: 没有资源 id:" + resId);
                    }
                }
                return ready;
            }
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("GiftResourceManager", "没有配置 id:" + resId);
        }
        return true;
    }

    private String getConfigFileName(int groupIndex) {
        // Group 0 uses "config.txt" and group 1 "config1.txt"; any other index gets "".
        if (groupIndex == 0) {
            return "config.txt";
        }
        if (groupIndex == 1) {
            return "config1.txt";
        }
        return "";
    }

    /**
     * Starts the download chain of every group that has pending items and no download in flight.
     */
    private void startDownloadQueue() {
        synchronized (listLock) {
            for (int i = 0; i < loadedItems.size(); i++) {
                int groupIndex = loadedItems.keyAt(i);
                // Keys outside 0..1 are skipped, because there is no downloading flag for them.
                if (groupIndex >= 0 && groupIndex < downloading.length && !downloading[groupIndex]) {
                    downloadNext(groupIndex);
                }
            }
        }
    }

    /**
     * Position of the local config of the group, which the config request sends; 0 when there is
     * no local config, which asks for a full load.
     */
    public long getGroupIdOf(int groupIndex) {
        GiftBatch group = ensureGroup(groupIndex);
        // A group that cannot be read at all also gives 0.
        return group != null ? group.position : 0;
    }

    /**
     * Reads the local config of the group from its file before the config is requested.
     */
    public void requestGroup(int groupIndex) {
        ensureGroup(groupIndex);
    }

    /**
     * Applies the config text the request returned for the group: group 0 is the default group,
     * group 1 the animation group.
     */
    public void prepareGiftResource(String text, long position, int groupIndex) {
        // Unlike applyGroup, this only merges and saves; it does not rebuild the pending list or
        // start downloads.
        if (groupIndex == 0) {
            applyDefaultGroup(text, position);
        } else if (groupIndex == 1) {
            applyAnimGroup(text, position);
        }
    }

    /** Resource ids played since they were downloaded, so that a cleanup can tell them apart. */
    private final java.util.Set<Integer> usedResIds = Collections.synchronizedSet(new java.util.HashSet<Integer>());

    /** Marks the resource as used once its animation has been played. */
    public void markResUsed(int resId) {
        usedResIds.add(resId);
    }

    public void onResPlayed(int resId) {
        // Same effect as markResUsed.
        markResUsed(resId);
    }

    private boolean isBoxType(int type) {
        // resTypes 1 and 2 are the only ones queued by refreshGroupResources and the only ones
        // whose traces finishApmTrace closes.
        return type == 1
                || type == 2;
    }
}
