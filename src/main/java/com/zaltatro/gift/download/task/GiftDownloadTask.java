/*
 * Downloads one gift animation archive and blocks the calling thread until an asynchronous
 * download agent reports the outcome. run() first passes the gates in checkCanDownload, and
 * succeeds at once if the unpacked directory or the temporary zip already exists. Otherwise
 * runAsCDN either asks GiftDomainManager for a domain list, which arrives through afterCheckQPS,
 * or passes the default list straight to afterCheckQPS, then waits on this object's monitor while
 * running is true. Every listener outcome ends in notifyFinish, which records the result code,
 * clears running and wakes run() so it can call afterDownload. A backup item and platform pair can
 * be stored and later swapped in with switchPlatformInfo.
 */
package com.zaltatro.gift.download.task;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.task.AnimationDownloadPriority;
import com.zaltatro.gift.AnimationDownloadTaskQueue;
import com.zaltatro.gift.GiftDomainManager;
import com.zaltatro.gift.GiftDownloadConfig;
import com.zaltatro.gift.GiftDownloadController;
import com.zaltatro.gift.agent.IGiftDownloadAgent;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;
import com.zaltatro.gift.utils.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 礼物下载具体任务
 */
public class GiftDownloadTask extends BaseGiftDownloadTask {

    /**
     * Item currently being downloaded; updateAnimItem and switchPlatformInfo replace it, so
     * listener callbacks log whichever item is current at that moment.
     */
    private AnimationDownloadItem giftDownItem;
    /**
     * Backup item and platform; callbacks receive platform id -1 while the backup platform is
     * null.
     */
    private AnimationDownloadItem backitem;
    private GiftDownloadPlatformInfo backDownloadPlatformInfo;
    private AnimationDownloadTaskCallBack callBack;
    /**
     * Domains delivered by afterCheckQPS; getCurrentDomain rotates through them by retry count,
     * falling back to the platform defaults when this is null or empty.
     */
    private List<String> mSupportDomainList;
    private String mFileName;
    private String mDestPath;
    private int id;
    /**
     * Incremented on each agent error and reset by notifyFinish; with maxRetryTime 3 a download
     * gets the first attempt plus three retries before it fails.
     */
    private int currentRetryTime;
    private int maxRetryTime = 3;
    private GiftDownloadPlatformInfo giftDownloadPlatformInfo;
    /**
     * Which gate in checkCanDownload refused (1 to 4), or -1 when all passed; it only appears in
     * report text.
     */
    private int errorStep = -1;
    /**
     * Result codes set in this class: 0 success, 1 stopped, 2 error, 3 abandoned after the domain
     * query.
     */
    private int downloadRet;
    private int downloadErrorCode;
    /**
     * Set only on the fresh-download branch, so cache hits pass the value left from an earlier run
     * (0 on first use).
     */
    private long downloadStartTime;
    private boolean mNeedQPSFromConfig;

    @Override
    public void setSuffixDownloadUrl(String suffixDownloadUrl) {
        // Stores the suffix as giftUrl, which getCurrentUrl later rewrites for each chosen domain.
        giftDownItem.giftUrl = suffixDownloadUrl;
    }

    /**
     * startDown fires once the gates pass, then hasDown if the unpacked directory exists and
     * afterDownload otherwise; exception fires if run throws, and a refused gate fires none of
     * them.
     */
    public interface AnimationDownloadTaskCallBack {

        void startDown(AnimationDownloadItem giftDownItem, int platformId, AnimationDownloadItem backitem, int backPlatformId);

        void afterDownload(AnimationDownloadItem giftDownItem, int downloadRet, int errorCode, long downloadStartTime, boolean isCDN, boolean isDelay, int platformId, AnimationDownloadItem backitem, int backPlatformId, long immediatelyAddTime, String reportKey);

        void hasDown(AnimationDownloadItem giftDownItem, int platformId, AnimationDownloadItem backitem, int backPlatformId);

        void exception(AnimationDownloadItem giftDownItem, int platformId, AnimationDownloadItem backitem, int backPlatformId);
    }

    /**
     * Each constructed task takes the current value as its id and increments it; the id only tags
     * debug log lines.
     */
    private static int ID_SEED = 1;

    public GiftDownloadTask(AnimationDownloadItem giftDownItem, boolean needQPS, AnimationDownloadTaskCallBack callBack, GiftDownloadPlatformInfo mGiftDownloadPlatformInfo) {
        this.giftDownItem = giftDownItem;
        this.callBack = callBack;
        finish = false;
        running = false;
        // Since canP2P starts false, run marks the task as a CDN task.
        canP2P = false;
        tryCdnIfP2PFail = false;
        id = ID_SEED;
        mNeedQPSFromConfig = needQPS;
        this.giftDownloadPlatformInfo = mGiftDownloadPlatformInfo;
        createTime = System.currentTimeMillis();
        ID_SEED++;
    }

    @Override
    public void run() {
        try {
            // A refused task produces no callback, only an optional report naming the failing
            // step.
            if (!checkCanDownload()) {
                // Reports are sent only when a report key is set and ImmediatelyAddTime is
                // positive; the same guard recurs throughout.
                if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                    GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask run checkCanDownload errorStep" + errorStep, System.currentTimeMillis() + "");
                }
                return;
            }

            mFileName = giftDownItem.parseFileName();
            mDestPath = giftDownItem.getTmpZipAbsPath();
            giftDownItem.animDirPath = File.separator + mFileName;
            giftDownItem.isLoading = true;
            isCdnTask = (!canP2P);
            Logger.debug("TestAnimDownload", "AnimationDownloadTask run mFileName:" + mFileName + "  mDestPath:" + mDestPath + "   mCurrentDomain:" + getCurrentDomain() + "   isCdnTask:" + isCdnTask + ", seqNo=" + giftDownItem.seqNo);

            callBack.startDown(giftDownItem, giftDownloadPlatformInfo.platformId, backitem, backDownloadPlatformInfo == null ? -1 : backDownloadPlatformInfo.platformId);

            // An already unpacked animation counts as success and ends with hasDown instead of
            // afterDownload.
            if (FileUtil.isFileExist(giftDownItem.getAnimDirAbsolutePath())) {//若动画资源已经存在，则不再下载
                giftDownItem.hasDownload = true;//表示动画资源已经下载
                giftDownItem.downloadTime = System.currentTimeMillis();
                downloadRet = 0;//成功
                downloadErrorCode = 0;
                updateInnerState(downloadRet);
                if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                    GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask run hasDown ", System.currentTimeMillis() + "");
                }
                callBack.hasDown(giftDownItem, giftDownloadPlatformInfo.platformId, backitem, backDownloadPlatformInfo == null ? -1 : backDownloadPlatformInfo.platformId);
                return;
            }

            // An empty temp path is treated as a failed download (ret 2, code 15) but still flows
            // on to afterDownload.
            if (TextUtils.isEmpty(mDestPath)) {
                Logger.debug("TestAnimDownload", "AnimationDownloadTask run mDestPath is empty");
                downloadRet = 2;
                downloadErrorCode = 15;//destPath 为空，视为下载发生异常
                updateInnerState(downloadRet);
                AnimationDownloadTaskQueue.MyDebugLog(id + " onError " + Thread.currentThread().getName()
                        + " => null path, giftName=" + giftDownItem.giftName + ", url="
                        + giftDownItem.giftUrl);

                if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                    GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask run mDestPath is null ", System.currentTimeMillis() + "");
                }
            } else if (FileUtil.isFileExist(mDestPath)) {
                Logger.debug("TestAnimDownload", "AnimationDownloadTask run mDestPath is exist");
                downloadRet = 0;
                downloadErrorCode = 0;//取缓存
                updateInnerState(downloadRet);
                AnimationDownloadTaskQueue.MyDebugLog(id + " found cache, afterDownload "
                        + Thread.currentThread().getName() + " => giftName=" + giftDownItem.giftName
                        + ", url=" + giftDownItem.giftUrl + ", cachePath=" + mDestPath);

                if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                    GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask run mDestPath file exist ", System.currentTimeMillis() + "");
                }
            } else {
                //首次下载
                downloadStartTime = SystemClock.elapsedRealtime();
                // Returns only after notifyFinish has cleared running, so the result fields are
                // final when afterDownload reads them.
                runAsCDN();
                AnimationDownloadTaskQueue.MyDebugLog(id + " afterDownload " + Thread.currentThread().getName()
                        + " => giftName=" + giftDownItem.giftName + ", url=" + giftDownItem.giftUrl);
            }

            boolean isDelay = true;
            // Only Immediately priority counts as not delayed.
            if (getPriority().ordinal() == AnimationDownloadPriority.Immediately.ordinal()) {
                isDelay = false;
            }

            callBack.afterDownload(giftDownItem, downloadRet, downloadErrorCode, downloadStartTime, isCdnTask, isDelay,
                    giftDownloadPlatformInfo.platformId, backitem, backDownloadPlatformInfo == null ? -1 : backDownloadPlatformInfo.platformId, ImmediatelyAddTime, reportKey);
        } catch (Exception e) {
            // The exception callback still reads giftDownloadPlatformInfo, so a null platform here
            // would throw out of run().
            if (callBack != null) {
                callBack.exception(giftDownItem, giftDownloadPlatformInfo.platformId, backitem, backDownloadPlatformInfo == null ? -1 : backDownloadPlatformInfo.platformId);
            }
            AnimationDownloadTaskQueue.MyDebugLog(id + " found cache, afterDownload " + e.getMessage());
        }

    }

    /**
     * 检查是否能下载
     */
    private synchronized boolean checkCanDownload() {
        // Synchronized on the same monitor as notifyFinish, and sets running under that lock, so a
        // second concurrent call returns false at step 1.
        errorStep = -1;
        // 正在下载或已经下载完成的动画不需要下载
        if (running || finish) {
            Logger.debug("TestAnimDownload", "AnimationDownloadTask checkCanDownload false 1");
            errorStep = 1;
            return false;
        }

        // Platform permission and the unzip-error limit are checked only for priorities whose
        // ordinal is at most DEFAULT; the disk-space check below applies to every priority.
        if (getPriority().ordinal() <= AnimationDownloadPriority.DEFAULT.ordinal()) {
            //当前平台不允许下载
            if (!GiftDownloadController.getInstance().checkCanDown(giftDownloadPlatformInfo.platformId)) {
                Logger.debug("TestAnimDownload", "AnimationDownloadTask checkCanDownload false 2");
                errorStep = 2;
                return false;
            }
            //解压错误太多
            if (giftDownItem.unZipErrorCount >= 3) {
                Logger.debug("TestAnimDownload", "AnimationDownloadTask checkCanDownload false 4");
                errorStep = 3;
                return false;
            }
        }
        //磁盘空间不够
        if (!GiftDownloadController.getInstance().hasEnoughDiskSpace(giftDownItem, getPriority(), getPlatFormId())) {
            Logger.debug("TestAnimDownload", "AnimationDownloadTask checkCanDownload false 3");
            errorStep = 4;
            return false;
        }

        Logger.debug("TestAnimDownload", "AnimationDownloadTask checkCanDownload true");
        running = true;
        return true;
    }

    /**
     * 获取当前下载的url
     * ,根据下载的域名进行替换相应位置的url
     */
    private String getCurrentUrl() {
        // Also stores the rewritten URL on the item; afterCheckQPS may call this twice for one
        // attempt, and both calls give the same result.
        String resUrl = GiftDownloadConfig.getInstance().fixGiftResUrl(giftDownItem.giftUrl, getCurrentDomain());
        giftDownItem.downloadUrl = resUrl;
        return resUrl;
    }

    private int getPlatFormId() {
        // Falls back to platform 1 when no platform info is set.
        return getPlatformInfo() != null ? getPlatformInfo().platformId : 1;
    }

    /**
     * <p>
     *     获取下载地址的域名，按重试次数轮换下载域名
     * </p>
     */
    private String getCurrentDomain() {
        String resultDomain = null;
        if (mSupportDomainList != null && !mSupportDomainList.isEmpty()) {
            // Example: with two domains and currentRetryTime 3, index 3 % 2 = 1 picks the second
            // domain; if both lists are empty the result is null.
            int tempId = currentRetryTime % mSupportDomainList.size();
            resultDomain = mSupportDomainList.get(tempId);
        } else {
            List<String> defaultDomainList = GiftDomainManager.getInstance().getDefaultDomain(getPlatFormId());
            if (defaultDomainList != null && !defaultDomainList.isEmpty()) {
                int index = currentRetryTime % defaultDomainList.size();
                resultDomain = defaultDomainList.get(index);
            }
        }

        return resultDomain;
    }

    private void runAsCDN() {
        Logger.debug("TestAnimDownload", "AnimationDownloadTask runAsCDN giftId:" + giftDownItem.giftId);

        boolean needQPS = false;
        // QPS is queried only when both the per-run flag (set by the executor) and the constructor
        // flag are true.
        if (getNeedQPS() && mNeedQPSFromConfig) {
            needQPS = true;
        }
        if (needQPS) {
            if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask needQPS ??? ", System.currentTimeMillis() + "");
            }
            AnimationDownloadTaskQueue.MyDebugLog(id + " needQPS " + Thread.currentThread().getName() + " => giftName=" + giftDownItem.giftName + ", url=" + giftDownItem.giftUrl);
            // 通过QPS获取可用的域名
            GiftDomainManager.getInstance().queryQPS(this);
        } else {
            // 本次下载直接使用默认域名
            afterCheckQPS(false, GiftDomainManager.getInstance().getDefaultDomainList(getPlatFormId()));
        }

        // 等待下载结束
        synchronized (this) {
            // The loop guards against spurious wakeups, and an interrupt is swallowed so waiting
            // resumes; if the download finished synchronously, running is already false and no
            // wait happens.
            while (running) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public void afterCheckQPS(boolean tryNext, List<String> domainList) {
        Logger.debug("TestAnimDownload", "AnimationDownloadTask afterCheckQPS giftId:" + giftDownItem.giftId + "  abandon:" + tryNext);

        AnimationDownloadTaskQueue.MyDebugLog(id + " afterCheckQPS(" + tryNext + ")" + Thread.currentThread().getName() + " => giftName=" + giftDownItem.giftName + ", url=" + giftDownItem.giftUrl);
        mSupportDomainList = domainList;
        // Cleared so a rerun of this task does not query again unless the executor sets the flag
        // anew.
        setNeedQPS(false);

        if (tryNext) {
            isCdnTask = false;
            // Giving up after the domain query ends the run with result 3 and error code 3 without
            // contacting the agent.
            notifyFinish(3, 3); //放弃下载
        } else {
            if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask downLoadAsCDN start " + getCurrentUrl(), System.currentTimeMillis() + "");
            }
            downLoadAsCDN(getCurrentUrl());
        }
    }

    @Override
    public AnimationDownloadItem getItem() {
        return giftDownItem;
    }

    @Override
    public GiftDownloadPlatformInfo getPlatformInfo() {
        return giftDownloadPlatformInfo;
    }

    @Override
    public void updateAnimItem(AnimationDownloadItem giftDownItem) {
        this.giftDownItem = giftDownItem;
    }

    @Override
    public boolean hasOherNeedDown() {
        return backDownloadPlatformInfo != null && backitem != null;
    }

    @Override
    public void setBackGiftDownloadInfo(AnimationDownloadItem item, GiftDownloadPlatformInfo mGiftDownloadPlatformInfo) {
        this.backDownloadPlatformInfo = mGiftDownloadPlatformInfo;
        this.backitem = item;
    }

    /**
     * 将备用的下载信息赋值给现在要运行的实体，并清空备用信息
     */
    @Override
    public void switchPlatformInfo() {
        giftDownloadPlatformInfo = backDownloadPlatformInfo;
        backDownloadPlatformInfo = null;
        giftDownItem = backitem;
        backitem = null;
    }

    private void downLoadAsCDN(final String resUrl) {
        Logger.debug("TestAnimDownload", "AnimationDownloadTask downLoadAsCDN giftId:" + giftDownItem.giftId + "  order:" + giftDownItem.order + "  resUrl:" + resUrl + "  mDestPath:" + mDestPath);

        // The record key combines URL and gift id; its level is passed on as the error code for
        // stopped or failed downloads.
        LogRecord record = new LogRecord(resUrl, mFileName, mDestPath, resUrl + "_" + giftDownItem.giftId, "zip", false, false, 0)
                .setCode(giftDownItem.giftId) // 业务 ID
                .setExtra(giftDownItem);

        AnimationDownloadTaskQueue.MyDebugLog(id + " runAsCDN " + Thread.currentThread().getName() + " => giftName=" + giftDownItem.giftName + ", path=" + mDestPath + ", url=" + giftDownItem.giftUrl);
        IGiftDownloadAgent mDownloadAgent = GiftDownloadController.getInstance().getDownloadAgent();
        if (mDownloadAgent == null) {
            if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask downLoadAsCDN downloadAgent == null return ", System.currentTimeMillis() + "");
            }
            // Without an agent the run fails immediately with result 2, releasing the wait in
            // runAsCDN.
            notifyFinish(2, record.getLevel());
            return;
        }
        mDownloadAgent.download(record, new IGiftDownloadAgent.DownloadListener() {

            @Override
            public void onStart(LogRecord record) {
                Logger.debug("TestAnimDownload", "AnimationDownloadTask downLoadAsCDN giftId:" + giftDownItem.giftId + "  resUrl:" + resUrl + "  onStart!");

                if (record.extra != null) {
                    ((AnimationDownloadItem) record.extra).isLoading = true;
                }
                if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                    GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask downLoadAsCDN onStart ", System.currentTimeMillis() + "");
                }

                // Stamps the record with elapsed-realtime at the moment the agent reports its
                // start.
                record.timestamp = SystemClock.elapsedRealtime();
            }

            @Override
            public void onProgress(LogRecord record, long totalSize, long loadedSize) {
            }

            @Override
            public void onComplete(LogRecord record) {
                Logger.debug("TestAnimDownload", "AnimationDownloadTask downLoadAsCDN giftId:" + giftDownItem.giftId + "  resUrl:" + resUrl + "  onComplete!");
                Logger.debug("TestAnimDownload", "AnimationDownloadTask downLoadAsCDN onComplete path:" + record.tag + "   isExist:" + new File(record.tag).exists());

                AnimationDownloadTaskQueue.MyDebugLog(id + " onComplete " + Thread.currentThread().getName() + " => giftName=" + giftDownItem.giftName + ", url=" + giftDownItem.giftUrl);
                if (record.extra != null) {
                    ((AnimationDownloadItem) record.extra).isLoading = false;
                }

                if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                    GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask downLoadAsCDN onComplete ", System.currentTimeMillis() + "");
                }

                isCdnTask = true;
                notifyFinish(0, 0);
            }

            @Override
            public void onStop(LogRecord record) {
                Logger.debug("TestAnimDownload", "AnimationDownloadTask downLoadAsCDN giftId:" + giftDownItem.giftId + "  resUrl:" + resUrl + "  onStop!");

                AnimationDownloadTaskQueue.MyDebugLog(id + " onStop " + Thread.currentThread().getName() + " => giftName=" + giftDownItem.giftName + ", url=" + giftDownItem.giftUrl);
                if (record.extra != null) {
                    ((AnimationDownloadItem) record.extra).isLoading = false;
                }
                if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                    GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask downLoadAsCDN onStop ", System.currentTimeMillis() + "");
                }
                isCdnTask = true;
                notifyFinish(1, record.getLevel());
            }

            @Override
            public void onError(LogRecord record) {
                Logger.debug("TestAnimDownload", "AnimationDownloadTask downLoadAsCDN giftId:" + giftDownItem.giftId + "  resUrl:" + resUrl + "  onError!");
                AnimationDownloadTaskQueue.MyDebugLog(id + " onError " + Thread.currentThread().getName() + " => giftName=" + giftDownItem.giftName + ", url=" + giftDownItem.giftUrl);
                if (!TextUtils.isEmpty(reportKey) && ImmediatelyAddTime > 0) {
                    GiftDownloadController.getInstance().report(reportKey, giftDownItem.giftId + ":GiftDownloadTask downLoadAsCDN onError ", System.currentTimeMillis() + "");
                }
                // 未超过重试次数时换下一个域名重试
                currentRetryTime++;
                if (currentRetryTime <= maxRetryTime) {
                    downLoadAsCDN(getCurrentUrl());
                } else {
                    if (record.extra != null) {
                        ((AnimationDownloadItem) record.extra).isLoading = false;
                    }
                    isCdnTask = true;
                    notifyFinish(2, record.getLevel());
                }
            }
        });
    }

    /**
     * Resets the retry count so a rerun starts from the first domain, and notifyAll releases the
     * thread waiting in runAsCDN.
     */
    private void notifyFinish(int ret, int errorCode) {
        downloadRet = ret;
        synchronized (this) {
            currentRetryTime = 0;
            downloadErrorCode = errorCode;
            updateInnerState(ret);
            notifyAll();
        }
    }

    /**
     * finish is set only on success, so a failed task passes the running/finish gate again on a
     * later run.
     */
    private void updateInnerState(int ret) {
        if (ret == 0) {
            finish = true;
        } else {
            finish = false;
        }
        running = false;
    }

}
