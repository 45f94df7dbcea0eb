/*
 * Keeps a saved JSON list of downloadable resources of types 1, 2 and 3, merges it with the
 * server's list, and downloads queued items one at a time per type group. fetchConfigAsync works
 * on an io thread: it loads the saved list, then either requests an update through
 * ResUpdateRequest and merges it, or only rechecks local files. Each of these paths ends in
 * checkLocalResources, which saves the list, rebuilds soundItems from the type 2 entries and
 * queues items that need a download. Queued items live in the inherited loadedItems map. onCleanup
 * starts the head of a queue, and each download callback clears its flag and calls onCleanup
 * again, which chains the downloads. Type 2 downloads start from onCleanup only while
 * prefetchEnabled is set.
 */
package com.zaltatro.android.kuqun.kuqunchat.giftcombo;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.event.SoundResReadyEvent;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftResourceConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftBatch;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.ResourceDownloader;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.framework.common.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Single shared instance, obtained through getFileCheckTask.
 */
public class FuncResourceManager extends GiftResourceManager {
    /**
     * Volatile so the double-checked creation in getFileCheckTask publishes a fully built object.
     */
    private volatile static FuncResourceManager instance;
    /**
     * Guards onCleanup, downloadResType and addDownloadingRecord, so checking a flag and starting
     * a download happen as one step.
     */
    private static final byte[] LOCK = new byte[0];

    private volatile boolean loading = false;
    private volatile boolean prefetchEnabled = false;
    /**
     * Index 0 is shared by types 1 and 3, and index 1 is for type 2; setDownloadingFlag maps a
     * type to its index.
     */
    private volatile boolean[] downloadingFlags = new boolean[]{false/*类型1和3是否下载中*/, false/*声控道具是否下载中*/};
    /**
     * In-memory copy of the last saved list; saveConfig replaces it, and getResById and
     * getMaxResVersion read it.
     */
    private volatile GiftBatch resConfig; // 资源列表
    /**
     * Synchronized because it is rebuilt on the io thread while getSoundItems hands it to other
     * callers.
     */
    private List<SoundResItem> soundItems = Collections.synchronizedList(new ArrayList<SoundResItem>()); // 可使用的声控道具

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static FuncResourceManager getFileCheckTask() {
        if (instance == null) {
            synchronized (FuncResourceManager.class) {
                if (instance == null) {
                    instance = new FuncResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both the network and KuqunUtils.isDownloadAvailable must allow it; fetchConfigAsync and
     * downloadResources use this as their gate.
     */
    public boolean canDownloadNow() {
        return NetworkUtils.isNetworkAvailableWithContext(AppContext.getContext()) && KuqunUtils.isDownloadAvailable();
    }

    @Override
    protected void onPrepare() {
        // Clears both download flags so a new round can start downloads.
        downloadingFlags[0] = false;
        downloadingFlags[1] = false;
    }

    @Override
    protected void onCleanup() {
        // Type 1 has priority over type 3, and type 3 is tried only when its queue has items and
        // animation downloads are enabled; type 2 runs on its own flag in parallel.
        synchronized (LOCK) {
            //类型1和类型3共用一个下载标志，同一时间只下载一个
            if (!downloadingFlags[0]) {
                if (ListUtils.isNotEmpty(getLoadedItems(1))) {
                    downloadResType(1);
                } else if (ListUtils.isNotEmpty(getLoadedItems(3)) && KuqunUtils.isAnimResDownloadEnabled()) {
                    downloadResType(3);
                }
            }
            if (prefetchEnabled) {
                if (!downloadingFlags[1] && ListUtils.isNotEmpty(getLoadedItems(2))) {
                    downloadResType(2);
                }
            }
        }
    }

    public void downloadResources(List<DownloadResItem> loadedItems) {
        // Nothing is queued when the list is empty or downloads are not allowed now.
        if (ListUtils.isNotEmpty(loadedItems) && canDownloadNow()) {
            for (DownloadResItem loadedItem : loadedItems) {
                // Only items that report needsDownload and are of type 1, 2 or 3 go into the queue
                // for their type.
                if (loadedItem.needsDownload() && isDownloadableType(loadedItem.resType)) {
                    DownloadResItem downloadItem = new DownloadResItem(loadedItem.resId);
                    downloadItem.resName = loadedItem.resName;
                    downloadItem.resUrl = loadedItem.resUrl;
                    downloadItem.resVersion = loadedItem.resVersion;
                    downloadItem.resType = loadedItem.resType;
                    downloadItem.animDirPath = loadedItem.animDirPath;
                    //向下载列表中添加
                    addDownloadingRecord(loadedItem);
                }
            }
            start();
        }
    }

    private boolean isDownloadableType(int type) {
        return type == 2 || type == 1 || type == 3;
    }

    /**
     * Starts only the head of the type's queue; the callbacks remove it from the queue and call
     * onCleanup, so the next head follows.
     */
    private void downloadResType(final int resType) {
        synchronized (LOCK) {
            List<DownloadResItem> loadedItems = getLoadedItems(resType);
            if (!ListUtils.isNotEmpty(loadedItems)) {
                return;
            }
            List<DownloadResItem> downloadList = new ArrayList<>();
            //这里默认只下载第一个资源
            downloadList.add(loadedItems.get(0));
            ResourceDownloader.getInstance().downloadGifts(downloadList, new DownloadListener2() {
                @Override
                public void onDownloadStart(DownloadResItem downloadItem) {
                    //设置下载标志
                    setDownloadingFlag(resType, true);
                }

                @Override
                public void onDownloadSuccess(DownloadResItem downloadItem, String fileName, boolean needToDownloadOther) {
                    onZipDownloaded(downloadItem, fileName, needToDownloadOther);
                    //清除下载标志
                    removeDownloadingRecord(downloadItem, true);
                    setDownloadingFlag(resType, false);
                    onCleanup();
                }

                @Override
                public void onDownloadStatus(DownloadResItem downloadItem, boolean isError, long errorCode) {
                    //清除下载记录
                    removeDownloadingRecord(downloadItem, false);

                    if (isError) {
                        boolean isStopFlow = false;

                        // With error code 115 the chain stops if external storage is not mounted,
                        // and for type 3 also when hasEnoughStorage(5) is false.
                        if (errorCode == 115L) {
                            //判断SDCARD状态是否ok
                            isStopFlow = !SystemUtils.isExternalStorageMounted();

                            //类型3的资源在可用存储空间不足时不再尝试下载
                            if (!isStopFlow && resType == 3) {
                                isStopFlow = !SystemUtils
                                        .hasEnoughStorage(5);
                            }
                        }

                        // Error -2 or a stop condition clears the flag without calling onCleanup,
                        // so the remaining queued items wait for the next onCleanup call.
                        if (errorCode == -2L
                                || isStopFlow) {
                            //强行停止
                            setDownloadingFlag(resType, false);
                            return;
                        }
                    }

                    //清除下载标志
                    setDownloadingFlag(resType, false);
                    onCleanup();

                }
            });
        }
    }

    /**
     * Types other than 1, 2 and 3 change no flag.
     */
    private void setDownloadingFlag(final int resType, boolean isDownloading) {
        switch (resType) {
            case 1:
            case 3: {
                downloadingFlags[0] = isDownloading;
                break;
            }
            case 2: {
                downloadingFlags[1] = isDownloading;
                break;
            }
        }
    }

    private void ensureConfigLoaded() {
        // Read from disk only once; later saves keep the field current.
        if (resConfig == null) {
            resConfig = loadLocalConfig();
        }
    }

    private GiftBatch parseConfig(String json) {
        // Returns null only for empty input; after a JSON error the partly filled batch is still
        // returned.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GiftBatch config = new GiftBatch();
        try {
            JSONObject object = new JSONObject(json);
            // The list's own res_version is kept in position.
            config.position = object.optInt("res_version");
            JSONArray ids = object.optJSONArray("forbidden");
            // 屏蔽id
            if (ids != null && ids.length() > 0) {
                config.giftIds = new ArrayList<>();
                for (int i = 0; i < ids.length(); i++) {
                    config.giftIds.add(ids.optInt(i));
                }
            }
            JSONArray jsonArray = object.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                config.gifts = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    // If entry j is not an object, getJSONObject throws, and the batch keeps only
                    // entries 0 to j-1.
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    DownloadResItem item = new DownloadResItem(jsonObject.optInt("identify"));
                    item.operateId = jsonObject.optInt("id");
                    item.resName = jsonObject.optString("name");
                    item.resVersion = jsonObject.optInt("res_version");
                    item.resUrl = jsonObject.optString("url");
                    item.resType = jsonObject.optInt("classify");
                    item.animDirPath = jsonObject.optString("animDirPath");
                    item.source = 2;
                    String mp4Path = jsonObject.optString("mp4Path");
                    // The mp4 fields are read only when mp4Path is set; animationType defaults to
                    // -1, and the "duration" key fills fileSize.
                    if (!TextUtils.isEmpty(mp4Path)) {
                        item.mp4Config = new MP4ConfigModel();
                        item.mp4Config.path = mp4Path;
                        item.animationType = jsonObject.optInt("animationType", -1);
                        item.fileSize = jsonObject.optLong("duration");
                    }
                    config.gifts.add(item);
                }
            }
            return config;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return config;
    }

    /**
     * Mirrors parseConfig, except that the forbidden ids are not written, so a reloaded list has
     * no giftIds; a null config gives "".
     */
    private String toConfigJson(GiftBatch config) {
        String res = "";
        if (config == null) {
            return res;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("res_version", config.position);
            JSONArray array = new JSONArray();
            if (ListUtils.isNotEmpty(config.gifts)) {
                for (DownloadResItem item : config.gifts) {
                    JSONObject object1 = new JSONObject();
                    object1.put("identify", item.resId);
                    object1.put("id", item.operateId);
                    object1.put("name", item.resName);
                    object1.put("res_version", item.resVersion);
                    object1.put("url", item.resUrl);
                    object1.put("classify", item.resType);
                    object1.put("animDirPath", item.animDirPath);
                    if (item.mp4Config != null) {
                        object1.put("animationType", item.animationType);
                        object1.put("mp4Path", item.mp4Config.path);
                        object1.put("duration", item.fileSize);
                    }
                    array.put(object1);
                }
            }
            object.put("list", array);
            res = object.toString();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return res;
    }

    /**
     * Returns the list's version only when every item is ready on disk, and 0 otherwise. For
     * example, with A ready and B missing, A's download flag is cleared and 0 is sent to the
     * server.
     */
    private int getMaxResVersion() {
        if (resConfig != null && ListUtils.isNotEmpty(resConfig.gifts)) {
            for (DownloadResItem item : resConfig.gifts) {
                // 资源都准备好了才升级版本，否则返回0
                if (item.isResourceReady(getResourcePath(item))) {
                    item.clearDownloadFlag();
                } else {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logInfoDual("FuncResourceManager", "getResMaxVerson 资源路径为空 : " + item.resName);
                    }
                    return 0;
                }
            }
            return resConfig.position;
        }
        return 0;
    }

    public void fetchConfigAsync(final boolean reset) {
        // Skipped while a fetch is running or any download flag is set with items queued.
        if (loading) {
            return;
        }
        if (hasDownloadingTask()) {
            return;
        }
        // Set before scheduling so a second call made before the io work starts is also skipped.
        loading = true;
        // Runs the body on an io thread, away from the caller.
        rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                ensureConfigLoaded();
                if (canDownloadNow()) {
                    requestConfig(reset);
                } else {
                    checkLocalResources(resConfig, false);
                }
                loading = false;
                return null;
            }
        }).subscribe();
    }

    private void requestConfig(boolean reset) {
        ResUpdateRequest request = new ResUpdateRequest();
        EmotionResult result = request.requestResUpdate(getMaxResVersion(), reset);
        // Merges only when status is 1 and the body is not empty; otherwise it just rechecks the
        // current list.
        if (result.status == 1 && !TextUtils.isEmpty(result.resultStr)) {
            mergeConfig(result.resultStr);
        } else {
            checkLocalResources(resConfig, true);
        }
    }

    private void mergeConfig(String json) {
        GiftBatch newConfig = parseConfig(json);
        if (newConfig != null && ListUtils.isNotEmpty(newConfig.giftIds)) {
            removeForbiddenItems(newConfig.giftIds);
        }

        // Every old item starts in the map, so items missing from the server list are kept, and
        // the result follows HashMap order rather than server order.
        if (newConfig != null && ListUtils.isNotEmpty(newConfig.gifts)) {
            Map<Integer, DownloadResItem> items = new HashMap<>();
            GiftBatch oldConfig = loadLocalConfig();
            if (oldConfig != null && ListUtils.isNotEmpty(oldConfig.gifts)) {
                for (DownloadResItem item : oldConfig.gifts) {
                    items.put(item.resId, item);
                }
                for (DownloadResItem item : newConfig.gifts) {
                    if (items.containsKey(item.resId)) {
                        DownloadResItem oldItem = items.get(item.resId);
                        // 合并时：如果本地存在，服务端的版本比较新，则以服务端为主
                        // 如果本地存在，服务端的版本比较旧，则以本地已下载的为准
                        if (oldItem.isResourceReady(getResourcePath(oldItem)) && oldItem.resVersion >= item.resVersion) {
                            // 清除下载标记
                            oldItem.clearDownloadFlag();
                        } else {
                            if (oldItem.hasAnimDir()) {
                                GiftFileUtils.deleteFile(new File(getResourcePath(oldItem) + oldItem.animDirPath));
                            }
                            // 否则是以新配置为主
                            items.put(item.resId, item);
                        }
                    } else {
                        items.put(item.resId, item);
                    }
                }
            } else {
                for (DownloadResItem item : newConfig.gifts) {
                    items.put(item.resId, item);
                }
            }
            // 设置最新值
            GiftBatch latestConfig = new GiftBatch();
            // The merged list takes the server's version and forbidden ids.
            latestConfig.position = newConfig.position;
            latestConfig.gifts = new ArrayList<>();
            latestConfig.gifts.addAll(items.values());
            if (newConfig.giftIds != null) {
                latestConfig.giftIds = new ArrayList<>();
                latestConfig.giftIds.addAll(newConfig.giftIds);
            }
            // Saving, refreshing soundItems and queuing downloads all happen inside
            // checkLocalResources.
            checkLocalResources(latestConfig, true);
        } else {
            checkLocalResources(resConfig, true);
        }
    }

    private GiftBatch loadLocalConfig() {
        // The file is named by the MD5 of "config.txt" in the resource dir, the same path that
        // saveConfig writes.
        String cache = GiftFileUtils.readFile(getResDir() + "/" + Md5Encoder.encode("config.txt"));
        return parseConfig(cache);
    }

    private void removeForbiddenItems(List<Integer> giftIds) {
        if (resConfig != null && ListUtils.isNotEmpty(resConfig.gifts)) {
            Iterator<DownloadResItem> iterator = resConfig.gifts.iterator();
            while (iterator.hasNext()) {
                DownloadResItem item = iterator.next();
                // Matches on operateId (the "id" key), not resId; the list is saved even when
                // nothing matched.
                if (giftIds.contains(item.operateId)) {
                    iterator.remove();
                    if (item.hasAnimDir()) {
                        GiftFileUtils.deleteFile(new File(getResourcePath(item) + item.animDirPath));
                    }
                }
            }
            saveConfig(resConfig);
        }
    }

    private void saveConfig(GiftBatch config) {
        // A null config leaves both the field and the file unchanged.
        if (config == null) {
            return;
        }
        resConfig = config;
        String str = toConfigJson(config);
        GiftFileUtils.writeFile(str, getResDir() + "/" + Md5Encoder.encode("config.txt"));
    }

    /**
     * 判断本地资源是否存在，刷新可用的声控道具并保存配置
     */
    private void checkLocalResources(GiftBatch config, boolean needToSort) {
        // Type 2 items stay usable only with a valid sound config and both files on disk;
        // otherwise, like unready type 3 items, their animDirPath is blanked before saving, and
        // type 1 items are not checked.
        if (config != null && ListUtils.isNotEmpty(config.gifts)) {
            List<SoundResItem> existingItems = new ArrayList<>();
            for (DownloadResItem item : config.gifts) {
                if (item.resType == 2) {
                    GiftResourceConfig resConfig = getValidSoundConfig(item);
                    if (resConfig != null) {
                        existingItems.add(createSoundResItem(item, resConfig));
                    } else {
                        item.animDirPath = "";
                    }
                }
                else if (item.resType == 3) {
                    if (!item.isResourceReady(getResourcePath(item))) {
                        item.animDirPath = "";
                    }
                }

                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("FuncResourceManager", "checkLocalResExist item = " + item.toString());
                }
            }

            saveConfig(config);

            if (ListUtils.isNotEmpty(soundItems)) {
                // soundItems is cleared and refilled as two separate steps, so a reader in between
                // can see it empty.
                soundItems.clear();
            }
            soundItems.addAll(existingItems);

            // 检查是否需要下载
            if (resConfig != null) {
                downloadResources(resConfig.gifts);
            }
        }
    }

    private GiftComboInfo loadSoundConfig(DownloadResItem item) {
        // Null when the item is null or has no animDirPath; the file is config.txt (safe-named)
        // inside the item's anim dir.
        if (item == null) {
            return null;
        }
        String basePath = getResourcePath(item);
        if (TextUtils.isEmpty(basePath) || TextUtils.isEmpty(item.animDirPath)) {
            return null;
        }
        String path = basePath + item.animDirPath;
        String configPath = path + File.separator + GiftFileUtils.toSafeName("config.txt");
        String configStr = GiftFileUtils.readFile(configPath);
        return GiftFileUtils.parseConfig(configStr);
    }


    private GiftResourceConfig getValidSoundConfig(DownloadResItem item) {
        GiftResourceConfig config = loadSoundConfig(item);
        // Valid only when isValid holds and the first entries of files and configFiles both exist
        // on disk.
        if (config != null && config.isValid()) {
            String basePath = getResourcePath(item) + item.animDirPath;
            String imagePath = basePath + File.separator + GiftFileUtils.toSafeName(config.files.get(0));
            String soundPath = basePath + File.separator + GiftFileUtils.toSafeName(config.configFiles.get(0));
            if (GiftFileUtils.fileExists(imagePath) && GiftFileUtils.fileExists(soundPath)) {
                return config;
            }
        }
        return null;
    }

    private void addDownloadingRecord(DownloadResItem item) {
        if (item == null) {
            return;
        }
        // A missing queue list is created in the inherited map; contains keeps the same item from
        // being queued twice.
        synchronized (LOCK) {
            List<DownloadResItem> items = getLoadedItems(item.resType);
            if (items == null) {
                items = new ArrayList<>();
                loadedItems.put(item.resType, items);
            }
            if (!items.contains(item)) {
                items.add(item);
            }
        }
    }

    private void removeDownloadingRecord(DownloadResItem item, boolean last) {
        if (item == null) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("FuncResourceManager", "removeDownloadingRecord item = " + item.resName + ", resType = " + item.resType);
        }
        // This removal is done without LOCK.
        List<DownloadResItem> items = getLoadedItems(item.resType);
        if (ListUtils.isNotEmpty(items)) {
            items.remove(item);
        }
        notifyItemReady(item, last);
    }

    private void notifyItemReady(DownloadResItem item, boolean last) {
        // Only type 2 items affect soundItems or the event.
        if (item == null || item.resType != 2) {
            return;
        }
        // 将获得的资源放入集合，提供给其它地方引用
        if (last) {
            GiftResourceConfig config = getValidSoundConfig(item);
            if (config != null) {
                soundItems.add(createSoundResItem(item, config));
            }
        }
        // The event is posted once soundItems is non-empty and the type 2 queue is empty, that is,
        // after the last queued sound item is handled.
        if (hasUnreadySounds()) {
            EventBus.getDefault().post(new SoundResReadyEvent());
        }
    }

    private SoundResItem createSoundResItem(DownloadResItem item, GiftResourceConfig config) {
        // Builds the image and sound paths the same way getValidSoundConfig checks them.
        String basePath = getResourcePath(item) + item.animDirPath;
        SoundResItem soundResItem = new SoundResItem(item.resId);
        soundResItem.imagePath = basePath + File.separator + GiftFileUtils.toSafeName(config.files.get(0));
        soundResItem.soundPath = basePath + File.separator + GiftFileUtils.toSafeName(config.configFiles.get(0));
        soundResItem.resName = item.resName;
        soundResItem.resType = item.resType;
        soundResItem.resUrl = item.resUrl;
        soundResItem.animDirPath = item.animDirPath;
        soundResItem.resVersion = item.resVersion;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("FuncResourceManager", "createSoundResItem soundResItem = " + soundResItem.toString());
        }
        return soundResItem;
    }

    public boolean hasUnreadySounds() {
        // True when sound items are available and no type 2 item is still queued.
        return ListUtils.isNotEmpty(soundItems) && !ListUtils.isNotEmpty(getLoadedItems(2));
    }

    public void setPreloadEnabled(boolean enabled) {
        this.prefetchEnabled = enabled;
        // Turning preload on while type 2 items wait starts them at once.
        if (enabled && ListUtils.isNotEmpty(getLoadedItems(2))) {
            onCleanup();
        }
    }

    public DownloadResItem getResById(int id) {
        // Ids of 0 or less, or a list not yet loaded, give null; otherwise the list is scanned.
        if (id > 0 && resConfig != null) {
            if (ListUtils.isNotEmpty(resConfig.gifts)) {
                for (DownloadResItem item : resConfig.gifts) {
                    if (item != null && item.resId == id) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public DownloadResItem getAnimResById(int id) {
        DownloadResItem sourceItem = getResById(id);
        // Only type 3 entries with an mp4 config are returned.
        if (sourceItem != null && sourceItem.resType == 3) {
            if (!sourceItem.hasMp4Config()) {
                return null;
            }
            return sourceItem;
        }
        return null;
    }

    public GiftComboInfo getConfigIfReady(int id) {
        // Loads the config only when containsLoaded(1, id) is false, and goes through the shared
        // instance.
        if (!getFileCheckTask().containsLoaded(1, id)) {
            return getFileCheckTask().loadResConfigById(id);
        }
        return null;
    }


    public GiftComboInfo loadResConfigById(int id) {
        DownloadResItem sourceItem = getResById(id);
        GiftComboInfo config = loadSoundConfig(sourceItem);
        if (config == null) {
            return null;
        }
        // Only these ids are accepted; each needs a non-empty first dir, a first count above 0,
        // and checkFrames to pass.
        if (id == 1 || id == 2 || id == 3 || id == 4 || id == 5 || id == 6 || id == 7
                || id == 8 || id == 9 || id == 316) {
            List<String> dirs = config.dirs;
            List<Integer> counts = config.counts;
            if (ListUtils.isNotEmpty(dirs) && ListUtils.isNotEmpty(counts)) {
                if (!TextUtils.isEmpty(dirs.get(0)) && counts.get(0) > 0) {
                    // The base path written into the config ends with a separator, so the dirs can
                    // be appended directly.
                    config.basePath = getResourcePath(sourceItem) + sourceItem.animDirPath + File.separator;
                    String targetDir = config.basePath + dirs.get(0);
                    if (GiftFileUtils.checkFrames(counts.get(0), targetDir)) {
                        return config;
                    }
                }
            }
        }
        return null;
    }

    public boolean hasDownloadingTask() {
        // An empty queue map reports no task even if a flag is still set.
        if (loadedItems.size() == 0) {
            return false;
        }
        return downloadingFlags[0] || downloadingFlags[1];
    }

    public String getResDir() {
        // The inherited basePath is filled lazily on first use.
        if (TextUtils.isEmpty(basePath)) {
            this.basePath = KuqunUtilsCommon.getLiveAnimPathOne();
        }
        return basePath;
    }

    @Override
    public String getResourcePath(DownloadResItem item) {
        if (item == null) {
            return getResDir();
        }

        // For example, a resource dir D and type 3 give "D/3".
        return getResDir() + "/" + item.resType;
    }

    @Override
    public void prepareResource(DownloadResItem item) {
        // Works on a fresh copy from disk, copies the anim fields onto the entry with the same
        // resId, then saves, which also replaces resConfig; the list is saved even when no entry
        // matches.
        GiftBatch config = loadLocalConfig();
        if (config != null && ListUtils.isNotEmpty(config.gifts)) {
            for (DownloadResItem oldItem : config.gifts) {
                if (oldItem.resId == item.resId) {
                    oldItem.animDirPath = item.animDirPath;
                    oldItem.animationType = item.animationType;
                    oldItem.mp4Config = item.mp4Config;
                    oldItem.fileSize = item.fileSize;
                    break;
                }
            }
            saveConfig(config);
        }
    }

    public void clearLocalResource(DownloadResItem item) {
        if (item == null) {
            return;
        }
        // Does nothing unless animDirPath is set; it deletes the dir, resets the fields and saves
        // them through prepareResource.
        if (!TextUtils.isEmpty(item.animDirPath)) {
            if (item.hasAnimDir()) {
                GiftFileUtils.deleteFile(new File(getResourcePath(item) + item.animDirPath));
            }
            item.animDirPath = null;
            item.animationType = -1;
            item.mp4Config = null;
            item.fileSize = 0;
            prepareResource(item);
        }
    }

    // ************************* 声控道具相关 *****************************
    public List<SoundResItem> getSoundItems() {
        // Returns the live synchronized list; callers that iterate it must synchronize on it.
        return soundItems;
    }

    public boolean hasSoundItems() {
        // True if items are usable now or type 2 items are still queued.
        return ListUtils.isNotEmpty(soundItems) || ListUtils.isNotEmpty(getLoadedItems(2));
    }

}
