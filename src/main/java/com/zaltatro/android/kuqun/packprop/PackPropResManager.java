/*
 * Keeps one shared holder for two jobs: an in-memory bitmap cache for prop images, and the current
 * user's chat-bubble id, colour and prop number. Image requests look in the cache first, then
 * decode the local file on an IO thread and deliver the result on the main thread. A missing file
 * is handed to the downloader, whose listener puts the finished bitmap into the same cache under
 * the same file URL, so a later request finds it there. Bubble state is rebuilt from a throttled
 * server fetch, and it changes when a bubble is used or cancelled.
 */
package com.zaltatro.android.kuqun.packprop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Its constructor is private, so callers obtain it only through getInstance.
 */
public class PackPropResManager {
    /**
     * 聊天中个人信息的气泡id
     */
    private String bubbleId = "";
    /**
     * 聊天中个人信息的气泡颜色
     */
    private String bubbleColor = "";
    /**
     * 聊天中个人信息的道具编号
     */
    private String propNumber = "";
    /**
     * This is volatile, so the double-checked read in getInstance never sees a half-built instance
     * from another thread.
     */
    private static volatile PackPropResManager instance;
    /**
     * Keys are file URLs and values are decoded bitmaps, with the size measured in bytes.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private KuqunPackPropResDownloader downloader;
    /**
     * This is set only in applyPropItems, from the elapsedRealtime clock. It stays 0 until the
     * first bubble list is applied.
     */
    private long lastRefreshTime = 0;

    /**
     * Callbacks on a cache hit run on the caller's thread. Callbacks after a file decode run on
     * the main thread.
     */
    public interface PackPropLoadCallback {
        void onLoadStart();

        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    public interface PackPropDownloadListener {

        void onResourceLoaded(String fileUrl, Bitmap bitmap);
    }

    /**
     * Double-checked locking, so creation happens under the class lock only on the first calls and
     * later calls skip the lock.
     */
    public static PackPropResManager getInstance() {
        if (instance == null) {
            synchronized (PackPropResManager.class) {
                if (instance == null) {
                    instance = new PackPropResManager();
                }
            }
        }
        return instance;
    }

    private PackPropResManager() {
        // The budget is an eighth of the heap limit in bytes, and sizeOf measures bitmaps in bytes
        // too. For example, a 256 MB heap gives a cache of about 32 MB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        bitmapCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return sizeOfBitmap(key, bitmap);
            }

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        // The downloader is still null inside the constructor, so this block always runs once per
        // instance.
        if (downloader == null) {
            downloader = new KuqunPackPropResDownloader();
            downloader.setListener(new PackPropDownloadListener() {
                @Override
                public void onResourceLoaded(String fileUrl, Bitmap bitmap) {
                    // The bitmap is keyed by the same file URL that loadBitmapAsync passes to
                    // downloadProp, which makes finished downloads visible to later cache lookups.
                    if (bitmapCache != null) {
                        bitmapCache.put(fileUrl, bitmap);
                    }
                }
            });
        }
    }

    /**
     * 刷新个人道具使用情况
     */
    public void refreshPropUsage() {
        // This stops refreshes that come within two minutes of the last applied list. Only a fetch
        // that reaches applyPropItems restarts the timer, so a failed fetch can be retried at
        // once.
        if (!isRefreshDue()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunPackPropResStatus", "2分钟前刷新过道具使用情况，无需太频繁");
            }
            return;
        }
        boolean enabled = UserInfoHelper.isKuqunEnabled();
        if (enabled) {
            long userId = UserInfoHelper.getUserId();
            if (userId > 0) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunPackPropResStatus", "开始拉取个人的道具使用情况");
                }
                // The type list is fetched on an IO thread, and the result is applied on the main
                // thread, where the bubble fields are written.
                PackPropApi.getPropTypeList(UserInfoHelper.getUserId(), String.valueOf(2), true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                            }

                            // Errors are dropped here, so a failed fetch leaves the bubble fields
                            // and lastRefreshTime as they were.
                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onNext(Object o) {
                                applyTypeList((PackagePropTypeListEntity) o);
                            }

                            public void applyTypeList(PackagePropTypeListEntity entity) {
                                // A null entity, a status other than 1, or null data leaves the
                                // current bubble untouched.
                                if (entity == null || entity.getStatus() != 1 || entity.getData() == null){
                                    return;
                                }
                                List<PackagePropTypeListEntity.PropTypeData> data = entity.getData();
                                if (data != null){
                                    for (PackagePropTypeListEntity.PropTypeData d: data){
                                        // Only groups of type 2 are applied. If several such
                                        // groups arrive, each one resets the bubble before
                                        // applying its own list, so the last group decides the
                                        // result.
                                        if (d != null && d.getType() == 2){
                                            applyPropItems(d.getList());
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    private boolean isRefreshDue() {
        // 0 means nothing has been applied yet. A negative value blocks refreshes for good.
        if (lastRefreshTime == 0) {
            // 首次执行，返回true
            return true;
        } else if (lastRefreshTime > 0) {
            // 非首次执行，判断是否大于2分钟
            return (SystemClock.elapsedRealtime() - lastRefreshTime) > 2 * 60 * 1000;
        } else {
            // 如果发生意外，返回false
            return false;
        }
    }

    public void applyPropItems(List<PackagePropItem> list) {
        // The timestamp is taken before the list is checked, so even an empty or null list counts
        // as a refresh.
        lastRefreshTime = SystemClock.elapsedRealtime();
        // The bubble is cleared first, so a list with no active bubble item leaves the user with
        // no bubble. When several items qualify, the last one in list order wins.
        resetBubbleState();
        if (ListUtils.isNotEmpty(list)) {
            for (PackagePropItem item : list) {
                if (item != null) {
                    applyBubble(item);
                }
            }
        }
    }

    private void resetBubbleState() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPackPropResStatus", "清空气泡状态，准备重置");
        }
        updateChatBubble("", "");
    }

    private void applyBubble(PackagePropItem item) {
        // Only type 2 items with status 1 change the bubble. Other items leave the state as it was
        // after the reset.
        if (item.getType() == 2 && item.getStatus() == 1) {
            String bubble, rgb;
            PackagePropItem.ExtraBean extra = item.getExtra();
            if (extra != null) {
                rgb = extra.rgb;
                bubble = extra.bubble;
            } else {
                // An item without extra data gets the colour "000000" and an empty bubble id.
                rgb = "000000";
                bubble = "";
            }
            updateChatBubble(bubble, rgb);
        }
    }

    /**
     * 从缓存中获取资源对应的图片，没有则返回null
     */
    public Bitmap getBitmap(String resourceName) {
        // The same cache lookup as getCachedBitmap. It never loads from disk or starts a download.
        final String fileUrl = KuqunUtils.toFileUrl(resourceName);
        return peekCache(fileUrl);
    }

    /**
     * 加载资源对应的图片，不做分辨率处理
     */
    public void loadBitmap(String resourceName, String type, PackPropLoadCallback callback) {
        final String fileUrl = KuqunUtils.toFileUrl(resourceName);
        // The decode uses no density scaling.
        loadBitmapInternal(fileUrl, type, callback, false);
    }

    /**
     * 从缓存中获取资源对应的图片，没有则返回null
     */
    public Bitmap getCachedBitmap(String resourceName) {
        final String fileUrl = KuqunUtils.toFileUrl(resourceName);
        return peekCache(fileUrl);
    }

    /**
     * 加载效果图片，按手机分辨率处理
     */
    public void loadEffectBitmap(String fileUrl, PackPropLoadCallback callback) {
        loadBitmapInternal(fileUrl, "effect", callback, true);
    }

    private Bitmap peekCache(String fileUrl) {
        // A recycled bitmap counts as a miss, but it is left in the cache.
        Bitmap bitmap = bitmapCache.get(fileUrl);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunPackPropResStatus", "直接返回了已缓存的bitmap -- fileUrl：" + fileUrl);
            }
            return bitmap;
        }

        return null;
    }

    private void loadBitmapInternal(String fileUrl, String type, PackPropLoadCallback callback, boolean isDistinguishMobileDensity) {
        // On a hit, onLoadSuccess is called synchronously on the caller's thread, before this
        // method returns.
        Bitmap bitmap = bitmapCache.get(fileUrl);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (callback != null) {
                callback.onLoadSuccess(bitmap);
            }
        } else {
            loadBitmapAsync(fileUrl, type, callback, isDistinguishMobileDensity);
        }
    }

    private void loadBitmapAsync(final String fileUrl, final String type, final PackPropLoadCallback callback, final boolean isDistinguishMobileDensity) {
        // In these cases the method returns with no callback at all, so callers cannot rely on
        // hearing a result.
        if (TextUtils.isEmpty(fileUrl) || isCached(fileUrl) || downloader == null) {
            return;
        }
        // If the downloader reports this URL as pending, onLoadStart fires here. If the file is
        // also missing, it fires a second time below.
        if (isResourceReady(type, fileUrl)) {
            if (callback != null) {
                callback.onLoadStart();
            }
        }
        String filePath = downloader.buildFilePath(type, fileUrl);
        // The path comes from the downloader for the given type. The existence check runs on the
        // calling thread.
        if (!FileUtils.exists(filePath)) {
            //资源不存在，就开始下载，并设置缓存
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunPackPropResStatus", filePath + " 当前路径图片资源不存在，需要进行下载");
            }
            if (callback != null) {
                callback.onLoadStart();
            }
            // No success callback follows from this call. The finished bitmap reaches the cache
            // only through the downloader listener, so the caller must ask again to get it.
            requestDownload(fileUrl, type);
            return;
        }
        // Decoding runs on an IO thread, while the cache write and the callbacks run on the main
        // thread.
        Observable.just(fileUrl)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String fileUrl) {
                        return decode(fileUrl);
                    }

                    public Bitmap decode(String fileUrl) {
                        // Existence is checked again here, because the file may disappear between
                        // the first check and this worker run. A missing file yields null, which
                        // is reported as onLoadFailed.
                        String filePath = downloader.buildFilePath(type, fileUrl);
                        if (!FileUtils.exists(filePath)) {
                            return null;
                        }
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("KuqunPackPropResStatus", filePath + " 文件存在，将decodeFile加载bitmap");
                        }
                        // Effect images take the density-scaling path. Resources loaded through
                        // loadBitmap decode at their stored size.
                        if (!isDistinguishMobileDensity) {
                            return KuqunUtils.decodeBitmapFile(filePath);
                        } else {
                            return loadBitmapByDensity(filePath);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    // An exception thrown while decoding skips this action and goes to
                    // ErrorLoggingAction, so the callback receives neither success nor failure.
                    @Override
                    public void call(Bitmap bitmap) {
                        onBitmapLoaded(bitmap);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            bitmapCache.put(fileUrl, bitmap);
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("KuqunPackPropResStatus", "加载道具图片资源成功：" + fileUrl);
                            }
                            if (callback != null) {
                                callback.onLoadSuccess(bitmap);
                            }
                        } else {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("KuqunPackPropResStatus", "加载道具图片资源失败：" + fileUrl);
                            }
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                }, new ErrorLoggingAction());
    }

    private void requestDownload(String fileUrl, String type) {
        // A pending download for the same type and URL is not started again. The local path is
        // built by FileUtils rather than by downloader.buildFilePath.
        if (!isResourceReady(type, fileUrl) && downloader != null) {
            String localPath = FileUtils.buildLocalPath(fileUrl);
            downloader.downloadProp(fileUrl, localPath, type);
        }
    }

    public boolean isResourceReady(String type, String fileUrl) {
        // Returns true only while the downloader reports this type and URL as pending. It returns
        // false when there is no downloader.
        return downloader != null && downloader.isPending(type, fileUrl);
    }

    private boolean isCached(String fileUrl) {
        Bitmap cached = bitmapCache.get(fileUrl);
        return cached != null && !cached.isRecycled();
    }

    /**
     * Writes the id and colour together, with no null check. resetBubbleState uses it with empty
     * strings.
     */
    public void updateChatBubble(String id, String color) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPackPropResStatus", "更新聊天我的聊天气泡: id:" + id + " color:" + color);
        }
        setBubbleId(id);
        setBubbleColor(color);
    }

    public String getBubbleColor() {
        return bubbleColor;
    }

    private void setBubbleColor(String bubbleColor) {
        this.bubbleColor = bubbleColor;
    }

    public String getPropNumber() {
        return propNumber;
    }

    /**
     * Only set from outside. Bubble resets and cancellations leave it unchanged.
     */
    public void setPropNumber(String propNumber) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPackPropResStatus", "更新聊天我的道具编号: myCurrentPropNumber:" + propNumber);
        }
        this.propNumber = propNumber;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    private void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    /**
     * Only type 2 is checked here. applyBubble still ignores items whose status is not 1.
     */
    public void useBubble(PackagePropItem item) {
        if (item == null || item.getType() != 2) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPackPropResStatus", "使用了聊天气泡:" + item.getProp_id());
        }
        applyBubble(item);
    }

    public void cancelBubble(PackagePropItem item) {
        if (item == null || item.getType() != 2) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPackPropResStatus", "取消了聊天气泡:" + item.getProp_id() + "当前无聊天气泡效果");
        }
        // The fields are cleared directly instead of through updateChatBubble, so the update log
        // line is not written.
        setBubbleId("");
        setBubbleColor("");
    }

    /**
     * 按当前屏幕密度缩放加载图片
     */
    private Bitmap loadBitmapByDensity(String filePath) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPackPropResStatus", filePath + "需要进行手机分辨率的检查加载");
        }
        // This reads the display's current densityDpi, such as 320, 420 or 480.
        int deviceDensity = AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
        // Files are treated as 480 dpi assets, so a device at exactly 480 decodes them without
        // scaling.
        if (deviceDensity == 480) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunPackPropResStatus", filePath + "当前的分辨率符合，直接加载图片");
            }
            return KuqunUtils.decodeBitmapFile(filePath);
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunPackPropResStatus", filePath + "当前的分辨率不符合，需要处理图片：" + deviceDensity);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScreenDensity = deviceDensity;
            options.inTargetDensity = deviceDensity;
            // BitmapFactory scales by inTargetDensity / inDensity. For example, a device at 320
            // dpi gives 320/480, so a 1080-pixel-wide image decodes 720 pixels wide.
            options.inDensity = 480;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            // The density-scaled decode is kept if it is a plain image without a nine-patch chunk
            // or still carries a valid nine-patch chunk. Otherwise it is decoded a second time
            // without scaling.
            if (bitmap != null && (bitmap.getNinePatchChunk() == null || isValidNinePatch(bitmap))) {
                return bitmap;
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunPackPropResStatus", filePath + "处理图片压缩压坏了");
                }
                //缩放后的图片不可用时，直接加载原图
                return KuqunUtils.decodeBitmapFile(filePath);
            }
        }
    }

    /**
     * Called only when the chunk is non-null. It asks the platform whether the bytes form a
     * nine-patch chunk.
     */
    private boolean isValidNinePatch(Bitmap bitmap) {
        byte[] chunk = bitmap.getNinePatchChunk();
        boolean result = NinePatch.isNinePatchChunk(chunk);
        return result;
    }
}
