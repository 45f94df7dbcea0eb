/*
 * Keeps each business's list of big-gift animation downloads in step with a server list, and
 * tracks the disk use and last-used time of those resources. requestConfig works out the device
 * profile and whether H.265 decodes. requestBigGiftVersion then queries the server from the main
 * thread. On success a background task dedupes the response and merges it into the local list,
 * deleting resources that were delisted, replaced or expired, and then notifies the callback.
 * Local lists, disk-usage records and used-time records sit in concurrent maps keyed by business
 * id, load lazily from files, and are saved through debounced main-thread Handler messages that
 * finish on TaskExecutor. Decode failures queue items whose URL is later swapped for the H.264
 * server entry.
 */
package com.zaltatro.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.faelv.bean.FAELVConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fainteract.bean.InteractConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.CodecChecker;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FileNameUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.watch.gift.core.apm.ApmParam;
import com.zaltatro.dorvatia.allinone.watch.gift.core.apm.ApmReporter;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.agent.IGfitNetAgent;
import com.zaltatro.gift.agent.IGiftLogicAgent;
import com.zaltatro.gift.entity.DownloadList;
import com.zaltatro.gift.entity.FrameConfigModel;
import com.zaltatro.gift.entity.GiftDownLoadUsedList;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;
import com.zaltatro.gift.utils.FileUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 管理大礼物资源的增减
 *
 **/
public class BigGiftConfigManager implements Handler.Callback {

    private static final String TAG = "BigGiftConfigManager";
    /**
     * Sentinel stored in the used-time map to mean "drop this entry on the next save".
     * updateLastUsedTime writes it only over a name that is already tracked, so it never creates
     * entries.
     */
    private static final long TIME_REMOVE = -1;
    /**
     * Sentinel meaning the resource has outlived its cache time. isExpiredResource returns true
     * only when the stored value equals this.
     */
    private static final long TIME_EXPIRED = 0L;

    private Context mContext;
    private IBigGiftConfigManagerCallBack mCallBack;
    /**
     * Set by runProfileChecker. It picks codec 2 (true) or codec 1 (false) for the initial list
     * request, and stays false when the profile level is neither 1 nor 2.
     */
    private boolean mSupportH256Codec = false;
    /**
     * Device profile array from MemoryUtils.getProfiles. Only index 5 is read here, as the profile
     * level sent to the server and used to choose the H.265 probe size. queryProfile exposes it
     * and returns -1 before it is set.
     */
    private int[] mProfiles;
    /**
     * Items whose local MP4 failed to decode and that wait for a server URL replacement. Every
     * access synchronizes on this list, because it is filled from callers and drained from network
     * callbacks.
     */
    private List<AnimationDownloadItem> mErrorItemList;
    /**
     * Bound to the main looper with this object as callback. It serializes the request dedupe
     * fields and carries the debounced save messages.
     */
    private Handler mUIHandler;
    /**
     * Last value given to requestConfig. It is shared by all businesses and reused when
     * processErrorItem issues a retry request.
     */
    private long maxVersion;
    private volatile boolean isRequestingProtocol = false;

    /**
     * Message type codes. A message's what is (type << 8) + businessId and handleMessage splits it
     * with >> 8 and & 0xff, so business ids must stay within 0 to 255 or they spill into the type
     * bits. Example: type 2 for business 3 gives 515.
     */
    private static final int WHAT_SAVE_LOCAL_USED = 1;
    private static final int WHAT_UPDATE_LAST_USED_TIME = 2;


    /**
     * All per-business maps, including fields declared further down, are created here, so every
     * method relies on construction having finished. The handler takes the main looper explicitly,
     * so the object can be built on any thread.
     */
    public BigGiftConfigManager(
            IBigGiftConfigManagerCallBack callBack
    ) {
        this.mCallBack = callBack;
        mErrorItemList = new ArrayList<>();
        mUIHandler = new Handler(Looper.getMainLooper(), this);

        mLocalDownloadLists = new ConcurrentHashMap<>();
        mLocalUsedDownloadLists = new ConcurrentHashMap<>();

        mUsedTimeRecordLock = new ConcurrentHashMap<>();
        mMemoryUsedTimeRecord = new ConcurrentHashMap<>();

        hasRequestProtocols = new ConcurrentHashMap<>();
        isRequestingProtocols = new ConcurrentHashMap<>();
    }

    /**
     * Marks the business as requesting before the asynchronous chain starts. The flag is cleared
     * on failure, when an agent is missing, or after the background merge. mContext and maxVersion
     * are instance-wide, so a call for another business overwrites the values a pending retry will
     * use.
     */
    public void requestConfig(Context context, long maxVersion, final int businessId) {
        MyDebug("start()");
        isRequestingProtocols.put(businessId, true);

        mContext = context;
        this.maxVersion = maxVersion;
        // Profile detection and codec probing run synchronously on the caller's thread, and only
        // then is the request posted.
        runProfileChecker(businessId);
    }

    /**
     * hasRequestProtocols turns true after a non-empty successful response and false after a
     * failure. isRequestingProtocols is true from requestConfig until the request ends. Both are
     * read through accessors that treat an absent key as false.
     */
    private volatile ConcurrentHashMap<Integer, Boolean> hasRequestProtocols;
    private volatile ConcurrentHashMap<Integer, Boolean> isRequestingProtocols;

    /**
     * 检测机型profile，判断是否支持H265后请求线上大礼物列表
     */
    private void runProfileChecker(final int businessId) {
        // Classifies the device from memory, clock, core and screen thresholds, probes H.265
        // support for the matching resolution, starts APM timing, and then requests the list with
        // codec 2 when H.265 works and codec 1 otherwise.
        Logger.debug("TestAnimDownload", "BigGiftConfigManager runProfileChecker");
        try {
            // If detection throws anything, the six-element fallback below sets level 2, which
            // selects the mid-resolution H.265 probe.
            mProfiles = MemoryUtils.getProfiles(mContext,
                    GiftDownloadConfig.sProfileLowMem,
                    GiftDownloadConfig.sProfileAdvMem,
                    GiftDownloadConfig.sProfileLowHz,
                    GiftDownloadConfig.sProfileAdvHz,
                    GiftDownloadConfig.sProfileLowCore,
                    GiftDownloadConfig.sProfileAdvCore,
                    GiftDownloadConfig.sProfileLowWidth,
                    GiftDownloadConfig.sProfileLowHeight,
                    GiftDownloadConfig.sProfileMidWidth,
                    GiftDownloadConfig.sProfileMidHeight,
                    GiftDownloadConfig.sProfileAdvWidth,
                    GiftDownloadConfig.sProfileAdvHeight);
        } catch (Throwable e) {
            Logger.error("TestAnimDownload", "检测机型profile异常", e);
            mProfiles = new int[]{-1, -1, -1, -1, -1, 2};
        }

        //        获取profile，判断是否支持H265
        if (mProfiles[5] == 1) {
            // Level 1 probes at the advanced resolution and level 2 at the mid resolution. Any
            // other level skips probing and keeps the previous flag value.
            mSupportH256Codec = CodecChecker.getInstance().isH265Supported(GiftDownloadConfig.sProfileAdvWidth, GiftDownloadConfig.sProfileAdvHeight);
        } else if (mProfiles[5] == 2) {
            mSupportH256Codec = CodecChecker.getInstance().isH265Supported(GiftDownloadConfig.sProfileMidWidth, GiftDownloadConfig.sProfileMidHeight);
        }
        // The callback check only gates starting the APM timer. The request below is issued either
        // way.
        if (mCallBack != null) {
            onBigGiftVersionMergerGetProfile();
        }
        //        支持H265时请求codec 2，否则请求codec 1
        requestBigGiftVersion(mContext, maxVersion, mProfiles[5], mSupportH256Codec ? 2 : 1, true, businessId);
    }

    /**
     * Dedupe key of the in-flight request. Codec 0 means idle, and only the codec is reset
     * afterwards. A later call for the same business still passes, because 0 never equals a real
     * codec of 1 or 2.
     */
    private int bigGiftVersionRequestingCodec = 0;
    private int bigGiftVersionRequestingBusinessId = 0;

    /**
     * 请求大礼物版本数据
     */
    private void requestBigGiftVersion(final Context context, final long maxVersion, final int profile, final int codec, final boolean needMergeLocal, final int businessId) {
        // Sends one list query for a business and codec. When needMergeLocal is true the response
        // is merged into the local list and the shared request flags and APM records are updated.
        // When it is false the call is a retry for decode errors, and the response only refreshes
        // the cached per-codec map and may resolve queued error items.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("TestAnimDownload", "BigGiftConfigManager requestBigGiftVersion codec:" + codec);
                // Calls with the same codec and business are dropped while a request is in flight. The check
                // and set run on the main thread through the post above. The flag is reset in both
                // callbacks, on success right after the background merge is scheduled rather than
                // after it finishes.
                if (bigGiftVersionRequestingCodec == codec && bigGiftVersionRequestingBusinessId == businessId) { //相同参数防重复请求
                    return;
                }
                bigGiftVersionRequestingCodec = codec;
                bigGiftVersionRequestingBusinessId = businessId;
                // Both agents are fetched on every run. If either is missing the request is
                // abandoned, the dedupe codec is cleared, and the requesting flag is cleared only
                // for initial requests.
                IGfitNetAgent gfitNetAgent = GiftDownloadController.getInstance().getGfitNetAgent();
                IGiftLogicAgent giftLogicAgent = GiftDownloadController.getInstance().getGiftLogicAgent();
                if (gfitNetAgent == null ||  giftLogicAgent == null){
                    bigGiftVersionRequestingCodec = 0;
                    if (needMergeLocal) {
                        isRequestingProtocols.put(businessId, false);
                    }
                    return;
                }
                // Any exception from the agent getters ends filling at that point, and the request
                // goes out with whatever keys were added before it.
                HashMap<String, Object> checkParams = new HashMap<>();
                try {
                    checkParams.put("bizId", businessId);
                    checkParams.put("kugouId", giftLogicAgent.getKugouId());
                    checkParams.put("profile", profile);
                    checkParams.put("codec", codec);
                    checkParams.put("giftVersion", maxVersion);
                    checkParams.put("channel", giftLogicAgent.getChannel());
                } catch (Exception e) {
                }
                MyDebug("requestBigGiftVersion()  profile=" + profile + ", codec=" + codec + ", needMergeLocal=" + needMergeLocal);
                String url = giftLogicAgent.getDownListUrl();
                // An empty configured URL falls back to the built-in default endpoint.
                gfitNetAgent.request(TextUtils.isEmpty(url) ? "https://gift-config.example/platform_biggift_service/biggift/query/list" : url, true, checkParams,
                        "", "", new IGfitNetAgent.IGfitNetAgentCallBack() {
                            @Override
                            public void onSuccess(final String codecString) {
                                // APM timing and the "has requested" flag are updated only for
                                // initial requests, and only when a callback is registered.
                                MyDebug("onBigGiftVersionSuccess() codec=" + codecString);
                                if (needMergeLocal && mCallBack != null) {
                                    onBigGiftVersionSuccess(codecString, businessId);
                                }
                                // Parsing, merging, file deletion and saving run off the main
                                // thread on TaskExecutor, so mergeLocalAnimationList and the
                                // completion callback run on an executor thread.
                                TaskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Returns null when the body cannot be turned into a
                                            // list with items. mergeLocalAnimationList then only
                                            // signals completion and leaves the local list as it
                                            // was.
                                            LatestOnlineAnimationStuff latestOnlineAnimationStuff =
                                                    mergeLatestAnimationList(businessId, codecString, codec);
                                            if (needMergeLocal) {
                                                mergeLocalAnimationList(latestOnlineAnimationStuff, businessId);
                                            } else {
                                                // Only a codec 1 retry drains the error queue here.
                                                // A codec 2 retry just caches the H.265 map.
                                                if (codec == 1) {
                                                    // 本地资源损坏，且重新获取的服务器H264资源

                                                    processErrorItem(true, businessId);
                                                }
                                            }
                                        } catch (Error e) {
                                            // Only Error subclasses are caught and reported, with
                                            // the message and the current time in milliseconds.
                                            GiftDownloadController.getInstance().report2("mergeLocalAnimationList", e.getMessage(), "" + System.currentTimeMillis());
                                        }
                                        // Runs for both initial and retry requests once the
                                        // background work completes.
                                        isRequestingProtocols.put(businessId, false);
                                    }
                                });
                                bigGiftVersionRequestingCodec = 0;
                            }

                            @Override
                            public void onFail(int recode, String msg, String path) {
                                // On failure of a codec 1 retry, processErrorItem(false) falls
                                // back to the cached H.265 map, or requests codec 2 when that map
                                // is missing.
                                MyDebug("onFail(" + recode + "," + msg + ")");
                                if (needMergeLocal && mCallBack != null) {
                                    onBigGiftVersionFail(path, recode, businessId);
                                }
                                if (!needMergeLocal && codec == 1) {
                                    // 本地资源损坏，且重新获取的服务器H264资源失败

                                    processErrorItem(false, businessId);
                                }
                                bigGiftVersionRequestingCodec = 0;
                            }
                        });
            }
        });
    }

    /**
     * Starts the APM timer once the profile is known. onBigGiftVersionSuccess stops it, so it
     * measures from profile detection to a non-empty successful response.
     */
    private void onBigGiftVersionMergerGetProfile() {
        ApmReporter a = GiftDownloadController.getInstance().getApmAgent();
        if (a != null) {
            a.startTiming();
        }
    }

    /**
     * Clears both request flags for the business and records the failure rate with the failing
     * path and the result code.
     */
    private void onBigGiftVersionFail(String path, Integer result, final int businessId) {
        hasRequestProtocols.put(businessId, false);
        isRequestingProtocols.put(businessId, false);

        ApmReporter a = GiftDownloadController.getInstance().getApmAgent();
        if (a != null) {
            a.recordRate(path, "01", result, new ApmParam[0]);
        }
    }

    private void onBigGiftVersionNetworkError(final int businessId) {
        hasRequestProtocols.put(businessId, false);
        isRequestingProtocols.put(businessId, false);

        ApmReporter a = GiftDownloadController.getInstance().getApmAgent();
        if (a != null) {
            a.recordRate("E6", "01", 600001, new ApmParam[0]);
        }
    }

    /**
     * An empty body leaves hasRequestProtocols unchanged and leaves the APM timer running.
     */
    private void onBigGiftVersionSuccess(String data, final int businessId) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        hasRequestProtocols.put(businessId, true);

        ApmReporter a = GiftDownloadController.getInstance().getApmAgent();
        if (a != null) {
            a.finishTiming(new ApmParam[0]);
        }
    }

    /**
     * Result of parsing one response: giftId-to-item map, raw parsed list and deduped list. The
     * map and the deduped list hold the same item objects as the raw list, so changes to one item
     * show in all three.
     */
    private class LatestOnlineAnimationStuff {
        SparseArray<AnimationDownloadItem> latestOnlineMap;
        DownloadList tmpOnlineDownloadList;
        DownloadList latestOnlineDownloadList;

        LatestOnlineAnimationStuff(SparseArray<AnimationDownloadItem> onlineMap, DownloadList tmpOnlineDownloadList, DownloadList onlineDownloadList) {
            this.latestOnlineMap = onlineMap;
            this.tmpOnlineDownloadList = tmpOnlineDownloadList;
            this.latestOnlineDownloadList = onlineDownloadList;
        }
    }

    /**
     * Last deduped map for each codec. Written on the executor thread by mergeLatestAnimationList
     * and read by processErrorItem. A null value makes processErrorItem fetch that codec first.
     */
    private SparseArray<AnimationDownloadItem> mLatestOnlineMapOfH264;
    private SparseArray<AnimationDownloadItem> mLatestOnlineMapOfH265;

    /**
     * 解析线上列表，过滤无效地址，相同giftId只保留版本较大的一项，并按codec缓存结果
     */
    private LatestOnlineAnimationStuff mergeLatestAnimationList(final int businessId, String data, int codec) {
        // Filters the parsed list to usable zip URLs, tags each item with the business, fills in
        // missing resCode, keeps the highest giftVersion per giftId, and caches the resulting map
        // under codec 1 or "other".
        DownloadList tmpOnlineDownloadList = (DownloadList) JsonUtils.fromJson(data, (Type) DownloadList.class);
        // The size check of 20 only logs a warning. Short lists are still processed below.
        if (tmpOnlineDownloadList == null || tmpOnlineDownloadList.bigGiftList == null || tmpOnlineDownloadList.bigGiftList.size() <= 20) { //解析tmpOnlineDownloadList应该比20多。
            int size = (tmpOnlineDownloadList == null || tmpOnlineDownloadList.bigGiftList == null) ? 0 : tmpOnlineDownloadList.bigGiftList.size();
            Logger.warn("gift", "BigGiftVersion", "BigGiftVersion result error, current size is:" + size);
        }
        if (tmpOnlineDownloadList != null && tmpOnlineDownloadList.bigGiftList != null) {
            SparseArray<AnimationDownloadItem> latestOnlineMap = new SparseArray<>();
            DownloadList latestOnlineDownloadList = new DownloadList();
            latestOnlineDownloadList.bigGiftList = new ArrayList<>();
            latestOnlineDownloadList.maxVersion = tmpOnlineDownloadList.maxVersion;
            latestOnlineDownloadList.domain = tmpOnlineDownloadList.domain;
            latestOnlineDownloadList.domainBackupList = tmpOnlineDownloadList.domainBackupList;
            latestOnlineDownloadList.cacheSeqNo = tmpOnlineDownloadList.cacheSeqNo;
            latestOnlineDownloadList.coreCacheSeqNo = tmpOnlineDownloadList.coreCacheSeqNo;
            for (AnimationDownloadItem item : tmpOnlineDownloadList.bigGiftList) {
                // Only URLs that are non-empty, end in ".zip" and contain a "/" are kept. Every
                // other item is dropped without a log.
                if (TextUtils.isEmpty(item.giftUrl) || !item.giftUrl.endsWith(".zip") || !item.giftUrl.contains("/")) {
                    continue;
                }
                item.businessId = businessId;
                if (TextUtils.isEmpty(item.resCode)) {
                    // resCode falls back to the value the item derives from its own URL through
                    // parseFileName.
                    item.resCode = item.parseFileName();
                }
                //相同giftId保留版本比较大的
                int index = -1;
                // Example: giftId 7 arrives first as version 3 and is appended at index k. A later
                // version 5 replaces it at index k, keeping its position. If version 5 came first,
                // version 3 is skipped. With equal versions the later item wins, because only a
                // strictly greater stored version skips.
                AnimationDownloadItem duplicateItem = latestOnlineMap.get(item.giftId);
                if (duplicateItem != null) {
                    if (duplicateItem.giftVersion > item.giftVersion) {
                        continue;
                    }
                    index = latestOnlineDownloadList.bigGiftList.indexOf(duplicateItem);
                }
                if (index != -1) {
                    latestOnlineDownloadList.bigGiftList.set(index, item);
                } else {
                    latestOnlineDownloadList.bigGiftList.add(item);
                }
                latestOnlineMap.put(item.giftId, item);
            }
            // Any codec other than 1 is stored as the H.265 map.
            if (codec == 1) {
                mLatestOnlineMapOfH264 = latestOnlineMap;
            } else {
                mLatestOnlineMapOfH265 = latestOnlineMap;
            }
            return new LatestOnlineAnimationStuff(latestOnlineMap, tmpOnlineDownloadList, latestOnlineDownloadList);
        }
        return null;
    }

    /**
     * Reconciles the cached local list with the deduped server list. It removes and deletes local
     * items no longer online, refreshes kept items, and adds or replaces items whose server
     * version is newer. It then sorts by order, deletes resources past the cache sequence or
     * expired unless a kept item shares their resCode or they are preload gifts, persists the
     * result, and fires the completion callback.
     */
    private void mergeLocalAnimationList(LatestOnlineAnimationStuff stuff, final int businessId) {
        // Also covers a failed parse. The callback still fires, so waiting callers are released.
        if (stuff == null || stuff.tmpOnlineDownloadList == null || stuff.latestOnlineDownloadList == null) {
            if (mCallBack != null) {
                MyDebug("onBigGiftConfigUpdateComplete()");
                mCallBack.onBigGiftConfigUpdateComplete(businessId);
            }
            return;
        }
        Logger.debug("TestAnimDownload", "BigGiftConfigManager mergeLocalAnimationList");
        MyDebug("============ begin mergeLocalAnimationList()==========");
        DownloadList mergeDownloadList = new DownloadList();
        //获取在本地列表中下架的list
        List<AnimationDownloadItem> discardedList = new ArrayList<>();
        // giftId-to-item map of local items that are still listed online. It decides below whether
        // a server item updates an existing entry or is new.
        SparseArray<AnimationDownloadItem> localMap = new SparseArray<>();
        // This is the cached instance, so the removals and field updates below change the
        // in-memory list before anything is saved.
        DownloadList localDownloadList = getLocalDownLoadList(businessId);
        mergeDownloadList.maxVersion = stuff.latestOnlineDownloadList.maxVersion;
        mergeDownloadList.domain = stuff.latestOnlineDownloadList.domain;
        mergeDownloadList.domainBackupList = stuff.latestOnlineDownloadList.domainBackupList;
        mergeDownloadList.cacheSeqNo = stuff.latestOnlineDownloadList.cacheSeqNo;
        mergeDownloadList.coreCacheSeqNo = stuff.latestOnlineDownloadList.coreCacheSeqNo;
        mergeDownloadList.bigGiftList = stuff.latestOnlineDownloadList.bigGiftList;
        /**
         * 遍历本地列表中记录
         */
        if (localDownloadList != null && localDownloadList.bigGiftList != null) {
            // In this branch the merged list becomes the local list itself after pruning. Server
            // items are then added into or replace entries in that same list.
            Logger.debug("TestAnimDownload", " mergeLocalAnimationList 本地有的 localMap localDownloadList.bigGiftList:" + localDownloadList.bigGiftList.toString());
            /**
             * 1.收集给定列表中没有的本地动效
             */
            for (int i = localDownloadList.bigGiftList.size() - 1; i > -1; i--) {
                // The index walks backwards because items are removed from the list during the
                // walk. A forward index would skip the element after each removal.
                AnimationDownloadItem localDownloadItem = localDownloadList.bigGiftList.get(i);
                AnimationDownloadItem mapItem = stuff.latestOnlineMap.get(localDownloadItem.giftId);
                if (mapItem == null) {
                    MyDebug("下架礼物 giftId=" + localDownloadItem.giftId + ", url=" + localDownloadItem.giftUrl);
                    discardedList.add(localDownloadItem);
                    localDownloadList.bigGiftList.remove(localDownloadItem);
                } else {
                    // Refreshes hasDownload, dirSize, downloadTime and config paths from disk
                    // before the item is compared with the server.
                    fixHasDownloadField(localDownloadItem, businessId);
                    //业务1再检查旧路径下是否已下载
                    if (!localDownloadItem.hasDownload && businessId == 1) {
                        // For business 1 only, a missing resource is looked for again at the
                        // legacy path. Finding it sets downloadTime if unset, and not finding it
                        // resets downloadTime to 0.
                        localDownloadItem.hasDownload = FileUtil.isFileExist(localDownloadItem.getOldAbsPath());
                        if (localDownloadItem.hasDownload && localDownloadItem.downloadTime == 0L) {
                            localDownloadItem.downloadTime = System.currentTimeMillis();
                        } else if (!localDownloadItem.hasDownload) {
                            localDownloadItem.downloadTime = 0;
                        }
                    }
                    localMap.put(localDownloadItem.giftId, localDownloadItem);
                }
            }
            /**
             * 处理下架的动效
             * 1.动效
             * 2.资源
             */
            Logger.debug("TestAnimDownload", " mergeLocalAnimationList 本地有的 localMap giftId:" + localMap.toString());
            // Each delisted item is flagged, its resources are deleted, and its used-time entry is
            // marked for removal if one exists.
            for (AnimationDownloadItem discardItem : discardedList) {
                Logger.debug("TestAnimDownload", "BigGiftConfigManager mergeLocalAnimationList 删除下架礼物 giftId:" + discardItem.giftId);
                discardItem.isDiscarded = true;
                GiftDownloadController.getInstance().deleteAllResourceByItem(discardItem, false, businessId);
                updateLastUsedTime(businessId, discardItem.resCode, TIME_REMOVE);
            }
            mergeDownloadList.bigGiftList = localDownloadList.bigGiftList;
        } else {
            //本地没有列表，从空列表开始
            mergeDownloadList.bigGiftList = new ArrayList<>();
        }

        /**
         * 2.收集服务器列表新增或更新的动效
         */
        int globalOrder = 0;
        // Preload gifts get order 0. Every other gift gets 1, 2, 3 and so on in server order.
        // Example: server list [A preload, B, C preload, D] gives orders 0, 1, 0, 2, so A and C
        // sort first.
        for (AnimationDownloadItem serverItem : stuff.latestOnlineDownloadList.bigGiftList) {
            int order;
            if (GiftDownloadController.getInstance().isPreLoadIds(businessId, serverItem.giftId)) {
                order = 0;
            } else {
                globalOrder++;
                order = globalOrder;
            }
            serverItem.order = order;
            serverItem.businessId = businessId;
            // usep2p is forced false for every server item. It is copied to the matching local
            // item, so the zip deletion below runs for every existing local item.
            serverItem.usep2p = false;
            Logger.debug("TestAnimDownload", "BigGiftConfigManager mergeLocalAnimationList set useP2p:");
            AnimationDownloadItem localItem = localMap.get(serverItem.giftId);
            if (localItem != null) {
                // These fields follow the server even when the version is unchanged. The local
                // item keeps its download state and config models.
                localItem.order = serverItem.order;
                localItem.seqNo = serverItem.seqNo;
                localItem.giftLevel = serverItem.giftLevel;
                localItem.zipSize = serverItem.zipSize;
                localItem.usep2p = serverItem.usep2p;
                localItem.notEnoughEventDeleteOther = false;
                if (!localItem.usep2p) {
                    Logger.debug("TestAnimDownload", "BigGiftConfigManager mergeLocalAnimationList 清空不再做种的zip giftId:" + localItem.giftId);
                    GiftDownloadController.getInstance().deleteItemZip(localItem, false, businessId);
                }
                // Server version is newer. A downloaded item whose URL is unchanged stays as it
                // is. A downloaded item with a different or null URL loses its resources and is
                // replaced. A never-downloaded item is replaced without deletion. The replacement
                // keeps the old item's list position.
                if (localItem.giftVersion < serverItem.giftVersion) { //1.礼物更新了
                    int index = mergeDownloadList.bigGiftList.indexOf(localItem);
                    if (localItem.hasDownload) {//3.动画已经下载了
                        if (localItem.giftUrl == null || serverItem.giftUrl == null || !localItem.giftUrl.equals(serverItem.giftUrl)) { //1.旧版本动画已下载，动画需要更新
                            MyDebug("更新资源 giftId=" + serverItem.giftId + ", oldV=" + localItem.giftVersion + ", newV=" + serverItem.giftVersion + ", newUrl=" + serverItem.giftUrl);
                            Logger.debug("TestAnimDownload", "BigGiftConfigManager mergeLocalAnimationList 更新资源先删除所有资源 giftId:" + localItem.giftId);
                            localItem.isDiscarded = true;
                            GiftDownloadController.getInstance().deleteAllResourceByItem(localItem, false, businessId);
                        } else { //2.新旧版本动画不需要更新
                            continue;
                        }
                    }
                    if (index != -1) {
                        Logger.debug("TestAnimDownload", "BigGiftConfigManager mergeLocalAnimationList 替换旧资源 giftId:" + localItem.giftId);
                        mergeDownloadList.bigGiftList.set(index, serverItem);
                    } else {
                        MyDebug("添加资源 giftId=" + serverItem.giftId + ", newV=" + serverItem.giftVersion + ", newUrl=" + serverItem.giftUrl);
                        Logger.debug("TestAnimDownload", "BigGiftConfigManager mergeLocalAnimationList 添加新资源 giftId:" + serverItem.giftId);
                        mergeDownloadList.bigGiftList.add(serverItem);
                    }
                } else {//2.礼物不需要更新
                    continue;
                }
            } else {//0.新礼物
                MyDebug("添加资源 giftId=" + serverItem.giftId + ", newV=" + serverItem.giftVersion + ", newUrl=" + serverItem.giftUrl);
                Logger.debug("TestAnimDownload", "BigGiftConfigManager mergeLocalAnimationList 添加新资源 giftId:" + serverItem.giftId);
                // New gifts are appended. Their position is fixed by the sort below.
                mergeDownloadList.bigGiftList.add(serverItem);
            }
            // Reached only when a server item was added to or replaced in the merged list.
            localMap.put(serverItem.giftId, serverItem);
        }
        List<AnimationDownloadItem> sortList;
        //3.根据礼物优先级order排序
        if (mergeDownloadList.bigGiftList instanceof CopyOnWriteArrayList) {
            // The copy-on-write list is copied into an ArrayList before sorting, because its
            // iterators do not support element replacement.
            sortList = new ArrayList<>(mergeDownloadList.bigGiftList);
        } else {
            sortList = mergeDownloadList.bigGiftList;
        }
        // Ascending by order. Collections.sort is stable, so items with equal order keep their
        // current relative position. Null entries compare as equal.
        Collections.sort(sortList, new Comparator<AnimationDownloadItem>() {
            @Override
            public int compare(AnimationDownloadItem o1, AnimationDownloadItem o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                if (o1.order == o2.order) {
                    return 0;
                }
                return o1.order < o2.order ? -1 : 1;
            }
        });
        // Wrapping in a fresh copy-on-write list means the merged list no longer shares the cached
        // local list object. The cache takes the new object at setLocalDownloadList below.
        mergeDownloadList.bigGiftList = new CopyOnWriteArrayList<>(sortList);
        /**
         * 4.收集管理剩余下架资源
         */
        syncLocalUsedTimeList(businessId);
        // Ensures the used-time file has been merged into memory once before any expiry checks
        // run.
        Map<String, AnimationDownloadItem> fxpAnimPathList = new HashMap<>();
        List<AnimationDownloadItem> expiredList = new ArrayList<>();
        for (AnimationDownloadItem item : mergeDownloadList.bigGiftList) {
            /**
             * 序号不大于缓存序号且未过期的资源保留；其余资源若不与保留的资源共享且不是预加载礼物，则删除。
             */
            if (item.seqNo > mergeDownloadList.cacheSeqNo || isExpiredResource(businessId, item)) {
                expiredList.add(item);
            } else {
                fxpAnimPathList.put(item.resCode, item);
            }
        }
        for (AnimationDownloadItem item : expiredList) {
            if (fxpAnimPathList.get(item.resCode) == null && !GiftDownloadController.getInstance().isPreLoadIds(businessId, item.giftId)) {
                // Expired items stay in the merged list after their resources are deleted.
                GiftDownloadController.getInstance().deleteAllResourceByItem(item, false, businessId);
            }
        }
        // Saved before the callback, so the completion handler sees the merged list through
        // getLocalDownLoadList.
        setLocalDownloadList(mergeDownloadList, businessId);
        MyDebug("-------------- end mergeLocalAnimationList()--------------");
        if (mCallBack != null) {
            MyDebug("onBigGiftConfigUpdateComplete()");
            mCallBack.onBigGiftConfigUpdateComplete(businessId);
        }
    }

    /**
     * Rebuilds an item's download state from disk. hasDownload follows whether the animation
     * directory exists, and dirSize is measured. A missing directory drops the disk-usage record
     * and zeroes downloadTime. Stored config paths are rewritten to the current directory, and an
     * unknown animation type is filled in from other businesses' lists.
     */
    public void fixHasDownloadField(AnimationDownloadItem localDownloadItem, int businessId) {
        // An item without an animation directory path is left untouched.
        if (localDownloadItem == null || TextUtils.isEmpty(localDownloadItem.getAnimDirAbsolutePath())) {
            return;
        }
        String dirPath = localDownloadItem.getAnimDirAbsolutePath();
        localDownloadItem.hasDownload = FileUtil.isFileExist(dirPath);
        localDownloadItem.dirSize = FileUtil.getSize(new File(dirPath));
        if (!localDownloadItem.hasDownload) {
            deleteLocalUsedList(localDownloadItem.resCode, localDownloadItem.dirSize, businessId);
        }
        if (localDownloadItem.hasDownload) {
            if (localDownloadItem.downloadTime == 0) {
                localDownloadItem.downloadTime = System.currentTimeMillis();
            }
            // 配置中的旧目录路径替换为当前资源目录
            String tempDirPath = GiftDownloadConfig.getInstance().animResRootPath + localDownloadItem.getAnimDirPath();
            // tempDirPath is the resource root plus the item's relative directory. Each config
            // model whose recorded path no longer exists is serialized to JSON and has that prefix
            // replaced with the current absolute directory. replaceAll treats tempDirPath as a
            // regular expression, so characters such as '.' match any character.
            if (localDownloadItem.svgaConfigModel != null && !FileUtil.isFileExist(localDownloadItem.svgaConfigModel.dirPath))
            {
                String json = JsonUtils.toJson(localDownloadItem.svgaConfigModel);
                json = json.replaceAll(tempDirPath, dirPath);
                localDownloadItem.svgaConfigModel = JsonUtils.fromJson(json, SVGAConfigModel.class);
            }
            if (localDownloadItem.mp4ConfigModel != null && !FileUtil.isFileExist(localDownloadItem.mp4ConfigModel.path))
            {
                String json = JsonUtils.toJson(localDownloadItem.mp4ConfigModel);
                json = json.replaceAll(tempDirPath, dirPath);
                localDownloadItem.mp4ConfigModel = JsonUtils.fromJson(json, MP4ConfigModel.class);
            }
            if (localDownloadItem.faelvConfigModel != null && !FileUtil.isFileExist(localDownloadItem.faelvConfigModel.path))
            {
                String json = JsonUtils.toJson(localDownloadItem.faelvConfigModel);
                json = json.replaceAll(tempDirPath, dirPath);
                localDownloadItem.faelvConfigModel = JsonUtils.fromJson(json, FAELVConfigModel.class);
            }
            // The frame config has no existence check. It is rewritten unless its JSON already
            // contains the current directory.
            if (localDownloadItem.frameConfigModel != null) {
                String json = JsonUtils.toJson(localDownloadItem.frameConfigModel);
                if (!json.contains(dirPath)) {
                    json = json.replaceAll(tempDirPath, dirPath);
                    localDownloadItem.frameConfigModel = JsonUtils.fromJson(json, FrameConfigModel.class);
                }
            }
            if (localDownloadItem.interactConfigModel != null && !FileUtil.isFileExist(localDownloadItem.interactConfigModel.dirPath))
            {
                String json = JsonUtils.toJson(localDownloadItem.interactConfigModel);
                json = json.replaceAll(tempDirPath, dirPath);
                localDownloadItem.interactConfigModel = JsonUtils.fromJson(json, InteractConfigModel.class);
            }
        } else {
            localDownloadItem.downloadTime = 0;
        }
        //        从各业务的本地列表中查找动画类型
        if (localDownloadItem.hasDownload && localDownloadItem.animationType == -1) {
            // animationType -1 means the type is still unknown. Businesses 1, 2 and 3 are searched
            // in that order, and the first match wins. Each lookup may load that business's list
            // from disk.
            DownloadList otherDownloadList = getLocalDownLoadList(1);
            DownloadList partyMap = getLocalDownLoadList(3);
            DownloadList fansMap = getLocalDownLoadList(2);
            if (otherDownloadList != null && findGiftAndSetConfig(otherDownloadList.bigGiftList, localDownloadItem)) {
                return;
            }
            if (fansMap != null && findGiftAndSetConfig(fansMap.bigGiftList, localDownloadItem)) {
                return;
            }
            if (partyMap != null && findGiftAndSetConfig(partyMap.bigGiftList, localDownloadItem)) {
                return;
            }
        }
    }

    /**
     * Copies type and config models from the first item in the list that has the same resCode and
     * a known type. Items that share the resCode but still have type -1 are skipped.
     */
    private boolean findGiftAndSetConfig(List<AnimationDownloadItem> bigGiftList, AnimationDownloadItem localDownloadItem) {
        if (bigGiftList == null || localDownloadItem == null) {
            return false;
        }
        for (AnimationDownloadItem item : bigGiftList) {
            if (TextUtils.equals(item.resCode, localDownloadItem.resCode)) {
                if (item.animationType != -1) {
                    localDownloadItem.animationType = item.animationType;
                    localDownloadItem.svgaConfigModel = item.svgaConfigModel;
                    localDownloadItem.mp4ConfigModel = item.mp4ConfigModel;
                    localDownloadItem.interactConfigModel = item.interactConfigModel;
                    localDownloadItem.frameConfigModel = item.frameConfigModel;
                    return true;
                }
            }
        }
        return false;
    }

    public int queryProfile(int index) {
        if (mProfiles == null) {
            return -1;
        }
        // Returns -1 before runProfileChecker has run or for an index past the end. A negative
        // index is not guarded and throws.
        if (index >= mProfiles.length) {
            return -1;
        }
        return mProfiles[index];
    }


    /**
     * 本地资源解码出错，记录该资源并改用H264线上资源地址
     *
     * @param animationId
     */
    public void onMP4ResourceDecodeError(int animationId, final int businessId) {
        MyDebug("onMP4ResourceDecodeError animationId=" + animationId);
        AnimationDownloadItem item = findAnimationDownloadItemInLocalListByGiftId(animationId, businessId);
        if (item != null && item.hasDownload) {
            // Several decode errors may queue up before a retry response arrives. All of them are
            // drained together in processErrorItem.
            synchronized (mErrorItemList) {
                mErrorItemList.add(item);
            }
            processErrorItem(true, businessId);
        }
    }

    /**
     * @param use264Res true则使用H264处理，否则使用H265
     */
    private void processErrorItem(boolean use264Res, final int businessId) {
        // With the chosen codec's map cached, every queued item switches to that map's URL.
        // Without it, a retry request is sent for that codec with needMergeLocal false, and its
        // callbacks re-enter this method.
        Logger.debug("TestAnimDownload", "BigGiftConfigManager processErrorItem use264Res:" + use264Res);
        SparseArray<AnimationDownloadItem> map = use264Res ? mLatestOnlineMapOfH264 : mLatestOnlineMapOfH265;
        if (map == null) {
            // Profile 0 is sent when detection never ran.
            int profile = mProfiles != null ? mProfiles[5] : 0;
            requestBigGiftVersion(mContext, maxVersion, profile, use264Res ? 1 : 2, false, businessId);
        } else {
            // The queue is cleared even for items with no server entry, so they are not retried.
            synchronized (mErrorItemList) {
                for (AnimationDownloadItem item : mErrorItemList) {
                    doChangeGiftUrlWithLatestAnimationItem(item, map, businessId);
                }
                mErrorItemList.clear();
            }
        }
    }

    /**
     * Swaps the item's URL only when the server map has the same giftId. Otherwise the item stays
     * as it is.
     */
    private void doChangeGiftUrlWithLatestAnimationItem(AnimationDownloadItem localAnim, SparseArray<AnimationDownloadItem> map, final int businessId) {
        if (map == null || localAnim == null) {
            return;
        }
        AnimationDownloadItem serverAnim = map.get(localAnim.giftId);
        if (serverAnim != null) {
            Logger.debug("TestAnimDownload", "BigGiftConfigManager doChangeGiftUrlWithLatestAnimationItem giftId:" + localAnim.giftId + "  from " + localAnim.giftUrl + ", to " + serverAnim.giftUrl);
            MyDebug("doChangeGiftUrlWithLatestAnimationItem giftId=" + localAnim.giftId + "\n" +
                    "\t\tfrom " + localAnim.giftUrl + ", to " + serverAnim.giftUrl);
            removeResourceByDownloadItem(localAnim, serverAnim.giftUrl, false, businessId);
        }
    }

    /**
     * Prefixes the thread name, because this class runs on the main thread, executor threads and
     * caller threads.
     */
    private static void MyDebug(String msg) {
        Logger.debug("BigGiftConfigManager", Thread.currentThread().getName() + "--->" + msg);
    }

    /**
     * ==========================================
     * *
     * * 操控本地动画下载列表相关代码
     * *
     * ==========================================
     */

    /**
     * 各业务的本地下载列表缓存
     */
    private volatile ConcurrentHashMap<Integer, DownloadList> mLocalDownloadLists;

    /**
     * Returns the cached list for a business, loading it on first use. It reads from the business
     * directory, then the resource root, and for business 1 from the legacy root "config.txt",
     * which is converted and then cleared. Only a non-null result is cached, so a missing file is
     * read again on the next call. The returned object is shared and mutated by callers.
     */
    public DownloadList getLocalDownLoadList(final int businessId) {
        try {
            if (mLocalDownloadLists.get(businessId) == null) {
                String path = GiftDownloadController.getInstance().getAnimResPath(businessId);
                String pathSuffix = path + "/" + FileNameUtils.toStorageFileName(businessId + "config.txt");
                if (!FileUtil.isFileExist(pathSuffix)) {
                    path = GiftDownloadConfig.getInstance().animResRootPath + "/" + FileNameUtils.toStorageFileName(businessId + "config.txt");
                } else {
                    path = pathSuffix;
                }
                DownloadList localDownloadList = null;
                // Legacy path: each item's directory and resCode are rebuilt from its URL file
                // name, and its size, download flag and time are taken from disk.
                if (businessId == 1) {
                    // 兼容根目录下旧的配置文件，读取后删除
                    if (!FileUtil.isFileExist(path)) {
                        path = GiftDownloadConfig.getInstance().animResRootPath + "/" + FileNameUtils.toStorageFileName("config.txt");
                        String localString = FileUtils.readFile(path);
                        localDownloadList = (DownloadList) JsonUtils.fromJson(localString, (Type) DownloadList.class);

                        if (localDownloadList != null && localDownloadList.bigGiftList != null) {
                            for (AnimationDownloadItem item : localDownloadList.bigGiftList) {
                                item.animDirPath = File.separator + item.parseFileName();
                                item.resCode = item.parseFileName();
                                String dirPath = item.getAnimDirAbsolutePath();
                                File dirFile = new File(dirPath);
                                item.dirSize = FileUtil.getSize(dirFile);
                                item.hasDownload = dirFile.exists();
                                if (item.hasDownload && item.downloadTime == 0L) {
                                    item.downloadTime = System.currentTimeMillis();
                                } else if (!item.hasDownload) {
                                    item.downloadTime = 0L;
                                }
                            }
                        }

                        // The legacy file is cleared only in this branch, after it has been
                        // parsed.
                        String oldPath = GiftDownloadConfig.getInstance().animResRootPath + "/" + FileNameUtils.toStorageFileName("config.txt");
                        File oldDirFile = new File(oldPath);
                        FileUtil.clearDir(oldDirFile);
                    } else {
                        String localString = FileUtils.readFile(path);
                        localDownloadList = (DownloadList) JsonUtils.fromJson(localString, (Type) DownloadList.class);
                    }
                } else {
                    String localString = FileUtils.readFile(path);
                    localDownloadList = (DownloadList) JsonUtils.fromJson(localString, (Type) DownloadList.class);
                }
                // A list whose first element is not an AnimationDownloadItem is discarded. A
                // non-empty list is copied into a copy-on-write list so it can be read while other
                // threads change it. An empty list is kept as parsed.
                if (localDownloadList != null && localDownloadList.bigGiftList != null && localDownloadList.bigGiftList.size() > 0) {
                    if (!(localDownloadList.bigGiftList.get(0) instanceof AnimationDownloadItem)) {
                        localDownloadList = null;
                    } else {
                        List<AnimationDownloadItem> tempList = localDownloadList.bigGiftList;
                        localDownloadList.bigGiftList = new CopyOnWriteArrayList<>(tempList);
                    }
                }
                if (localDownloadList != null) {
                    if (localDownloadList.bigGiftList != null && !localDownloadList.bigGiftList.isEmpty()) {
                        for (AnimationDownloadItem item : localDownloadList.bigGiftList) {
                            // Stamps the business id so later operations on these items target
                            // this business.
                            item.businessId = businessId;
                        }
                    }
                    mLocalDownloadLists.put(businessId, localDownloadList);
                }
            }
            return mLocalDownloadLists.get(businessId);
        } catch (Exception e) {
            dealExcetion(e);
            Logger.warn(TAG, "getLocalDownLoadList error:" + e.getMessage());
        }
        return null;
    }

    /**
     * The cache is updated before the file write. A failed write leaves the in-memory list current
     * and the file stale. The write happens on the calling thread.
     */
    public void setLocalDownloadList(DownloadList paramsMap, final int businessId) {
        if (paramsMap == null) {
            return;
        }
        String path = GiftDownloadController.getInstance().getAnimResPath(businessId);
        try {
            mLocalDownloadLists.put(businessId, paramsMap);
            String msgSend = JsonUtils.toJson(paramsMap);
            FileUtils.writeFile(msgSend, path + "/" + FileNameUtils.toStorageFileName(businessId + "config.txt"));
        } catch (Exception e) {
            dealExcetion(e);
        }
        int length = paramsMap.bigGiftList.size();
        Logger.debug("TestAnimDownload", "setLocalDownloadList bussinessId = " + businessId + ",length=" + length + "==>" + path + "/" + FileNameUtils.toStorageFileName(businessId + "config.txt"));
    }

    /**
     * ==========================================
     * *
     * * 操控本地资源磁盘使用记录相关代码
     * *
     * ==========================================
     */

    /**
     * 增加磁盘的使用记录
     *
     * @param resCode 资源标识
     * @param size    使用大小，单位Byte
     */
    public void addLocalUsedList(String resCode, long size, final int businessId) {
        // Adds a usage record if an equal one is not present and adds its size to totalSize.
        // Repeated changes within 1.5 s collapse into one file save.
        try {
            final GiftDownLoadUsedList localUsedList = getLocalUsedList(businessId);
            GiftDownLoadUsedList.GiftDownLoadUsedEntity usedEntity = new GiftDownLoadUsedList.GiftDownLoadUsedEntity(resCode, size);
            boolean change = false;
            if (localUsedList != null) {
                if (localUsedList.usedGift == null) {
                    localUsedList.usedGift = new CopyOnWriteArraySet<>();
                }
                if (!localUsedList.usedGift.contains(usedEntity)) {
                    localUsedList.usedGift.add(usedEntity);
                    localUsedList.totalSize += usedEntity.size;
                    change = true;
                }
            }
            if (change && mUIHandler != null) {
                // Example: business 3 gives (1 << 8) + 3 = 259. Removing pending messages with the
                // same what restarts the delay, so only the last state is written.
                int what = (WHAT_SAVE_LOCAL_USED << 8) + businessId;
                mUIHandler.removeMessages(what);
                Message msg = Message.obtain();
                msg.what = what;
                mUIHandler.sendMessageDelayed(msg, 1500);//只存最后一次磁盘使用情况。
            }
        } catch (Exception e) {
            dealExcetion(e);
        }
    }

    /**
     * Recomputes the total from the individual records and writes it back to totalSize, replacing
     * any running total. When the record set is null, the stored totalSize is returned unchanged.
     */
    public long getCurrentBussDirTotalSize(final int businessId) {
        long totalSize = 0;
        GiftDownLoadUsedList localUsedList = getLocalUsedList(businessId);
        if (localUsedList != null) {
            if (localUsedList.usedGift != null) {
                for (GiftDownLoadUsedList.GiftDownLoadUsedEntity usedEntity : localUsedList.usedGift) {
                    totalSize += usedEntity.size;
                }
                localUsedList.totalSize = totalSize;
            }
            totalSize = localUsedList.totalSize;
        }
        return totalSize;
    }

    /**
     * 删除磁盘的使用记录
     *
     * @param resCode 资源标识
     * @param size    使用大小，单位Byte
     */
    public void deleteLocalUsedList(String resCode, long size, final int businessId) {
        // Removes an equal usage record and subtracts the size passed in from totalSize. It uses
        // the same what code as addLocalUsedList, so a delete replaces any pending add save and
        // schedules it 1 s out.
        try {
            final GiftDownLoadUsedList localUsedList = getLocalUsedList(businessId);
            boolean change = false;
            GiftDownLoadUsedList.GiftDownLoadUsedEntity tobeDeletedUsedEntity;
            tobeDeletedUsedEntity = new GiftDownLoadUsedList.GiftDownLoadUsedEntity(resCode, size);
            if (localUsedList != null && localUsedList.usedGift != null && localUsedList.usedGift.contains(tobeDeletedUsedEntity)) {
                localUsedList.usedGift.remove(tobeDeletedUsedEntity);
                localUsedList.totalSize -= tobeDeletedUsedEntity.size;
                change = true;
            }
            if (change && mUIHandler != null) {
                int what = (WHAT_SAVE_LOCAL_USED << 8) + businessId;
                mUIHandler.removeMessages(what);
                Message msg = Message.obtain();
                msg.what = what;
                mUIHandler.sendMessageDelayed(msg, 1000);//只存最后一次磁盘使用情况。
            }
        } catch (Exception e) {
            dealExcetion(e);
        }

    }

    /**
     * 各业务的资源磁盘使用信息
     */
    private volatile ConcurrentHashMap<Integer, GiftDownLoadUsedList> mLocalUsedDownloadLists;

    /**
     * Returns the cached usage record for a business, loading it from the business directory or
     * else the resource root. A missing or unparsable file yields a new empty record, which is
     * cached too, so the result is null only when an exception is swallowed.
     */
    public GiftDownLoadUsedList getLocalUsedList(final int businessId) {
        try {
            GiftDownLoadUsedList localUsedDownloadList = mLocalUsedDownloadLists.get(businessId);
            if (localUsedDownloadList == null) {
                String path = GiftDownloadController.getInstance().getAnimResPath(businessId) + File.separator + FileNameUtils.toStorageFileName(businessId + "gift_used.txt");
                if (!FileUtil.isFileExist(path)) {
                    path = GiftDownloadConfig.getInstance().animResRootPath + "/" + FileNameUtils.toStorageFileName(businessId + "gift_used.txt");
                }
                if (FileUtil.isFileExist(path)) {
                    String localString = FileUtils.readFile(path);
                    localUsedDownloadList = (GiftDownLoadUsedList) JsonUtils.fromJson(localString, (Type) GiftDownLoadUsedList.class);
                }
                if (localUsedDownloadList != null) {
                    mLocalUsedDownloadLists.put(businessId, localUsedDownloadList);
                    if (localUsedDownloadList.usedGift != null && localUsedDownloadList.usedGift.size() > 0) {
                        // The set is copied into a copy-on-write set so iterations elsewhere do
                        // not fail while records are added or removed.
                        localUsedDownloadList.usedGift = new CopyOnWriteArraySet<>(localUsedDownloadList.usedGift);
                    } else {
                        localUsedDownloadList.usedGift = new CopyOnWriteArraySet<>();
                    }
                } else {
                    localUsedDownloadList = new GiftDownLoadUsedList();
                    if (localUsedDownloadList.usedGift == null) {
                        localUsedDownloadList.usedGift = new CopyOnWriteArraySet<>();
                    }
                    mLocalUsedDownloadLists.put(businessId, localUsedDownloadList);
                }
            }
            return localUsedDownloadList;
        } catch (Exception e) {
            dealExcetion(e);
        }
        return null;
    }


    public void saveLocalUsedList(final int businessId) {
        // The class-wide lock serializes these writes across every instance and business. Writes
        // always go to the business directory, even when the data was loaded from the root
        // fallback.
        synchronized (BigGiftConfigManager.class) {
            if (mLocalUsedDownloadLists.get(businessId) == null) {
                return;
            }
            try {
                String msgSend = JsonUtils.toJson(mLocalUsedDownloadLists.get(businessId));
                Logger.debug("TestAnimDownload", "saveLocalUsedList length = " + FileNameUtils.toStorageFileName(businessId + "gift_used.txt") + "/n" + msgSend);
                String path = GiftDownloadController.getInstance().getAnimResPath(businessId);
                FileUtils.writeFile(msgSend, path + "/" + FileNameUtils.toStorageFileName(businessId + "gift_used.txt"));
            } catch (Exception e) {
                dealExcetion(e);
            }
        }
    }

    /**
     * 资源是否被其他业务使用
     */
    public boolean isOtherUsed(AnimationDownloadItem item, int businessId, boolean needLoad) {
        // Reports whether any other business's cached usage records contain the item's resCode.
        // needLoad first loads the records of businesses 1, 3 and 2, so businesses never loaded
        // otherwise are not consulted.
        boolean isUsed = false;
        if (item != null && mLocalUsedDownloadLists != null) {
            if (needLoad) {
                getLocalUsedList(1);
                getLocalUsedList(3);
                getLocalUsedList(2);
            }
            Iterator<Map.Entry<Integer, GiftDownLoadUsedList>> iterator = mLocalUsedDownloadLists.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, GiftDownLoadUsedList> entry = iterator.next();
                // The Integer key is unboxed, so this is a numeric comparison.
                if (entry.getKey() != businessId) {
                    GiftDownLoadUsedList usedList = mLocalUsedDownloadLists.get(entry.getKey());
                    if (usedList != null && usedList.usedGift != null) {
                        for (GiftDownLoadUsedList.GiftDownLoadUsedEntity usedEntity : usedList.usedGift) {
                            if (TextUtils.equals(item.resCode, usedEntity.resCode)) {
                                isUsed = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isUsed;
    }

    /**
     * Decodes the message type and business id from what and runs the matching file save on
     * TaskExecutor, off the main thread. Example: what 514 gives type 2 and business 2, which
     * saves the used-time list. Returning false still lets the Handler's own handleMessage run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        final int what = msg.what >> 8, businessId = msg.what & 0xff;
        TaskExecutor.submit(4, new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case WHAT_SAVE_LOCAL_USED:
                        saveLocalUsedList(businessId);
                        break;

                    case WHAT_UPDATE_LAST_USED_TIME:
                        saveLastUsedTimeList(businessId);
                        break;
                }
            }
        });

        return false;
    }

    /**
     * 当下载状态变更，调用
     */
    public void updateDownloadItem(AnimationDownloadItem downloadItem, final int businessId) {
        // Copies download-state fields onto the local item with the same giftId and rewrites the
        // whole list file. The file is rewritten even when no item matches. URL, version and
        // resCode are not copied.
        DownloadList localDownloadList = getLocalDownLoadList(businessId);
        if (localDownloadList == null) {
            return;
        }
        for (AnimationDownloadItem item : localDownloadList.bigGiftList) {
            if (item.giftId != downloadItem.giftId) {
                continue;
            }
            item.animDirPath = downloadItem.animDirPath;
            item.isInTmpDir = downloadItem.isInTmpDir;
            item.animationType = downloadItem.animationType;
            item.hasDownload = downloadItem.hasDownload;
            item.isCanPlay = downloadItem.isCanPlay;
            item.svgaConfigModel = downloadItem.svgaConfigModel;
            item.mp4ConfigModel = downloadItem.mp4ConfigModel;
            item.interactConfigModel = downloadItem.interactConfigModel;
            item.faelvConfigModel = downloadItem.faelvConfigModel;
            item.frameConfigModel = downloadItem.frameConfigModel;
            item.giftLevel = downloadItem.giftLevel;
            item.zipSize = downloadItem.zipSize;
            item.usep2p = downloadItem.usep2p;
            item.order = downloadItem.order;
            item.unZipErrorCount = downloadItem.unZipErrorCount;
            item.notEnoughEventDeleteOther = downloadItem.notEnoughEventDeleteOther;
            item.isDiscarded = downloadItem.isDiscarded;
            item.seqNo = downloadItem.seqNo;
            item.businessId = downloadItem.businessId;
            item.downloadTime = downloadItem.downloadTime;
            break;
        }
        setLocalDownloadList(localDownloadList, businessId);
    }

    /**
     * 根据礼物ID查找礼物
     */
    public AnimationDownloadItem findAnimationDownloadItemInLocalListByGiftId(int giftId, final int businessId) {
        // Linear search of the cached list that returns the first item with this giftId, or null.
        DownloadList localDownloadList = getLocalDownLoadList(businessId);
        if (localDownloadList == null || localDownloadList.bigGiftList == null || localDownloadList.bigGiftList.size() <= 0) {
            return null;
        }
        for (AnimationDownloadItem item : localDownloadList.bigGiftList) {
            if (item.giftId == giftId) {
                return item;
            }
        }
        return null;
    }

    /**
     * 根据礼物ID删除本地资源极其动效。
     */
    public void removeResourceByAnimationId(long animationId, final int businessId) {
        // Deletes with the resource flag set to true and keeps the item's URL.
        removeAndChangeResourceByAnimationId(animationId, null, true, businessId);
    }

    /**
     * The id is narrowed to int to match giftId.
     */
    private void removeAndChangeResourceByAnimationId(long animationId, String changeUrl, boolean deleteResource, final int businessId) {
        AnimationDownloadItem downloadItem = findAnimationDownloadItemInLocalListByGiftId((int) animationId, businessId);
        removeResourceByDownloadItem(downloadItem, changeUrl, deleteResource, businessId);
    }

    /**
     * Deletes the item's resources. When a new URL is given, the item switches to it and its unzip
     * error count resets, so the new archive gets a fresh set of attempts. The whole local list is
     * then persisted.
     */
    private void removeResourceByDownloadItem(AnimationDownloadItem downloadItem, String changeUrl, boolean deleteResource, final int businessId) {
        if (downloadItem != null) {
            GiftDownloadController.getInstance().deleteAllResourceByItem(downloadItem, deleteResource, businessId);
            if (changeUrl != null) {
                downloadItem.giftUrl = changeUrl;
                downloadItem.unZipErrorCount = 0;
            }
            setLocalDownloadList(getLocalDownLoadList(businessId), businessId);
        }
    }

    public boolean isHasRequestProtocol(final int businessId) {
        Boolean result = hasRequestProtocols.get(businessId);
        return result != null ? result : false;
    }

    public boolean isRequestingProtocol(final int businessId) {
        Boolean result = isRequestingProtocols.get(businessId);
        return result != null ? result : false;
    }

    /**
     * Called from mergeLocalAnimationList, which runs on an executor thread after a successful
     * response, so implementations must not assume the main thread.
     */
    public interface IBigGiftConfigManagerCallBack {
        void onBigGiftConfigUpdateComplete(int businessId);
    }

    /**
     * Businesses whose used-time file has been merged into memory. An entry is set only after a
     * read attempt finishes without an exception.
     */
    private ConcurrentHashMap<Integer, Boolean> mLocalUsedTimeListSynced = new ConcurrentHashMap<Integer, Boolean>() {
    };

    /**
     * Stores a time or sentinel for a resource and schedules a save 500 ms later. Any call with a
     * non-empty name reschedules the save, even when nothing changed.
     */
    public void updateLastUsedTime(final int businessId, String resName, long currentTime) {
        if (TextUtils.isEmpty(resName)) {
            return;
        }

        Map<String, Long> usedTimeMap = getMemoryUsedTimeList(businessId);
        // TIME_REMOVE is stored only over an existing entry, so removing an untracked name adds
        // nothing.
        if (currentTime != TIME_REMOVE || usedTimeMap.containsKey(resName)) {
            usedTimeMap.put(resName, currentTime);
        }

        sendUpdateLastUsedTimeMsg(businessId);
    }

    /**
     * Decides whether a resource has outlived its cache time. Items at or below the list's
     * coreCacheSeqNo never expire and their used-time entry is marked for removal. Otherwise the
     * last used time falls back to downloadTime, and once the gap reaches the platform cacheTime
     * the entry is marked TIME_EXPIRED and stays expired until overwritten.
     */
    public boolean isExpiredResource(int businessId, AnimationDownloadItem item) {
        Map<String, Long> usedTimeMap = getMemoryUsedTimeList(businessId);
        DownloadList downloadList = getLocalDownLoadList(businessId);

        // 当前序号小于等于核心序号，永不过期
        if (downloadList != null && item.seqNo <= downloadList.coreCacheSeqNo) {
            updateLastUsedTime(businessId, item.resCode, TIME_REMOVE);
            return false;
        }

        if (usedTimeMap != null) {
            Long lastUsedTime = usedTimeMap.get(item.resCode);
            // With no recorded time and a downloadTime of 0, the item is not treated as expired.
            if (lastUsedTime == null && item.downloadTime != 0) {
                lastUsedTime = item.downloadTime;
            }
            GiftDownloadPlatformInfo info = GiftDownloadController.getInstance().getCurrentUserPlatform(businessId);
            long cacheTime = info != null ? info.cacheTime : Long.MAX_VALUE;
            // A missing platform info gives Long.MAX_VALUE, so nothing expires. Example: last use
            // at 1,000,000 ms, now 1,600,000 ms and cacheTime 500,000 ms gives a gap of 600,000,
            // which is at least 500,000, so the entry is marked expired.
            if (lastUsedTime != null && TIME_REMOVE != lastUsedTime && TIME_EXPIRED != lastUsedTime && (System.currentTimeMillis() - lastUsedTime) >= cacheTime) {
                lastUsedTime = TIME_EXPIRED;
                updateLastUsedTime(businessId, item.resCode, lastUsedTime); // 记录为已过期
            }
            return lastUsedTime != null && lastUsedTime == TIME_EXPIRED;
        }

        return false;
    }

    /**
     * Debounces used-time saves per business. Each call restarts a 500 ms delay, so a burst of
     * updates produces a single write.
     */
    private void sendUpdateLastUsedTimeMsg(int businessId) {
        int what = (WHAT_UPDATE_LAST_USED_TIME << 8) + businessId;
        mUIHandler.removeMessages(what);
        Message msg = Message.obtain();
        msg.what = what;
        mUIHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * One lock object per business, shared by saves and syncs of the used-time list.
     */
    private ConcurrentHashMap<Integer, Object> mUsedTimeRecordLock;
    /**
     * Under the business lock, merges the file first so entries never loaded are not overwritten,
     * then drops TIME_REMOVE entries and writes the map. TIME_EXPIRED entries are kept in the
     * file. The nested sync takes the same lock again, which Java's reentrant monitors allow.
     */
    private void saveLastUsedTimeList(int businessId) {
        mUsedTimeRecordLock.putIfAbsent(businessId, new Object());
        Object lockObject = mUsedTimeRecordLock.get(businessId);
        Objects.requireNonNull(lockObject);
        synchronized (lockObject) {
            syncLocalUsedTimeList(businessId);

            ConcurrentHashMap<String, Long> memoryMap = getMemoryUsedTimeList(businessId);

            // Drop entries marked as removed
            for (Map.Entry<String, Long> memoryEntry : memoryMap.entrySet()) {
                // Removing during iteration is allowed because ConcurrentHashMap iterators are
                // weakly consistent.
                final Long lastUsedTime = memoryEntry.getValue();
                if (lastUsedTime != null && TIME_REMOVE == lastUsedTime) {
                    memoryMap.remove(memoryEntry.getKey());
                }
            }

            String msgSend = JsonUtils.toJson(memoryMap);
            Log.d("fhrfvj", "Write used-time list to file: " + msgSend);
            String path = GiftDownloadController.getInstance().getAnimResPath(businessId);
            FileUtils.writeFile(msgSend, path + File.separator + FileNameUtils.toStorageFileName(businessId + "gift_used_time"));
        }
    }

    private ConcurrentHashMap<Integer, ConcurrentHashMap<String, Long>> mMemoryUsedTimeRecord;
    /**
     * Creates the business's map on first use, so callers always get a non-null map.
     */
    private ConcurrentHashMap<String, Long> getMemoryUsedTimeList(final int businessId) {
        mMemoryUsedTimeRecord.putIfAbsent(businessId, new ConcurrentHashMap<String, Long>());
        return mMemoryUsedTimeRecord.get(businessId);
    }

    /**
     * Merges the used-time file into memory at most once per business. Entries already in memory
     * win over the file because of putIfAbsent. If reading throws, the business is not marked, and
     * the merge is tried again on the next call.
     */
    @SuppressWarnings("unchecked")
    private void syncLocalUsedTimeList(final int businessId) {
        mUsedTimeRecordLock.putIfAbsent(businessId, new Object());
        Object lockObject = mUsedTimeRecordLock.get(businessId);
        Objects.requireNonNull(lockObject);
        synchronized (lockObject) {
            Boolean synced = mLocalUsedTimeListSynced.get(businessId);
            if (synced != null && synced) {
                // Sync need be invoked only once
                return;
            }

            try {
                String path = GiftDownloadController.getInstance().getAnimResPath(businessId)
                        + File.separator + FileNameUtils.toStorageFileName(businessId + "gift_used_time");
                String usedTimeListString = FileUtils.readFile(path);
                // A missing or empty file is expected to give a null map. The business is still
                // marked synced, so it is not read again.
                Map<String, Long> localMap = (Map<String, Long>) JsonUtils.parseJson(usedTimeListString, new TypeToken<HashMap<String, Long>>(){}.getType());
                if (localMap != null) {
                    Log.d("fhrfvj", "Local-used-time list: " + localMap);
                    // Merge used-time list
                    ConcurrentHashMap<String, Long> memoryUsedTimeMap = getMemoryUsedTimeList(businessId);
                    for (Map.Entry<String, Long> mapItem : localMap.entrySet()) {
                        memoryUsedTimeMap.putIfAbsent(mapItem.getKey(), mapItem.getValue());
                    }
                }

                mLocalUsedTimeListSynced.put(businessId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dealExcetion(Exception e) {
        // In debug builds the exception is rethrown wrapped, so the catch blocks that call this
        // propagate the failure. Otherwise only the message is logged.
        if (Logger.isDebug()) {
            throw new RuntimeException(e);
        } else {
            Logger.debug("TestAnimDownload", e.getMessage());
        }
    }
}
