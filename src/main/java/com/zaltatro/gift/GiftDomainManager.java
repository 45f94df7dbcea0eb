/*
 * Runs the choice of download domains for gift download tasks one task at a time. Tasks wait in a
 * shared list, and each background run takes the head task. The run either applies for traffic
 * tokens through the net agent or goes straight to the default domains, then hands the chosen
 * domain list back to the task. The head stays in the list while its request is in flight;
 * notifyAfterQPS removes it, calls the task back and schedules the next run, so tasks finish in
 * queue order. Per-business main domains and stub domain lists come from setDomain and
 * setStubDomainList and are read when results are chosen.
 */
package com.zaltatro.gift;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.gift.agent.IGfitNetAgent;
import com.zaltatro.gift.download.task.IGiftDownloadTask;
import com.zaltatro.gift.entity.AnimationQPSEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftDomainManager implements Runnable {

    private static final String TAG = "GiftDomainManager";

    /**
     * Holder class, so the single instance is built on the first getInstance call, and class
     * initialization guarantees only one construction.
     */
    private static class SINGLETON {
        private static final GiftDomainManager INSTANT = new GiftDomainManager();
    }

    /**
     * Last-resort domain, used when no per-business domain is known, when the token response is an
     * empty array, or when it cannot be parsed.
     */
    private String mDomain;
    /**
     * Main domain per business id, keyed by the int platform id, set through setDomain.
     */
    private HashMap<Integer, String> mDomains;

    /**
     * Stub domain lists per business id; each list is stored as passed in, so later changes by the
     * caller show through here.
     */
    private HashMap<Integer, List<String>> mStubDomainLists;

    /**
     * Waiting tasks in arrival order, also used as the lock for every access to itself; the head
     * is the task currently being processed.
     */
    private List<IGiftDownloadTask> mNeedQPSTaskList;

    public static GiftDomainManager getInstance() {
        return SINGLETON.INSTANT;
    }

    private GiftDomainManager() {
        mDomain = "https://gift.cdn.example";
        mDomains = new HashMap<Integer, String>();
        mStubDomainLists = new HashMap<Integer, List<String>>();
        mNeedQPSTaskList = new ArrayList<IGiftDownloadTask>();
    }

    public void queryQPS(IGiftDownloadTask task) {
        boolean isEntered = false;
        synchronized (mNeedQPSTaskList) {
            // indexOf compares with equals, so a task already waiting or in progress is not queued
            // twice.
            int index = mNeedQPSTaskList.indexOf(task);
            if (index > -1) {
                return;
            }
            mNeedQPSTaskList.add(task);
            // Checked inside the lock so two callers cannot both see size 1 and start two run
            // chains.
            isEntered = mNeedQPSTaskList.size() == 1;
        }
        // Only the first queued task starts processing; the rest follow from notifyAfterQPS
        if (isEntered) {
            AnimationDownloadTaskQueue.MyDebugLog("GiftDomainManager " + Thread.currentThread().getName() + " => triggerRunQPS");
            TaskExecutor.execute(this);
        }
    }

    @Override
    public void run() {
        // Peeks without removing: the head leaves the list only in notifyAfterQPS, which keeps
        // queryQPS from starting a second chain meanwhile.
        IGiftDownloadTask task = null;
        synchronized (mNeedQPSTaskList) {
            if (mNeedQPSTaskList.size() > 0) {
                task = mNeedQPSTaskList.get(0);
            }
        }
        if (task != null) {
            if (task.getNeedQPS()) {
                // Business id falls back to 1 when the task has no platform info.
                int pid = 1;
                if (task.getPlatformInfo() != null) {
                    pid = task.getPlatformInfo().platformId;
                }
                requestQps(task, pid);
            } else {
                AnimationDownloadTaskQueue.MyDebugLog("GiftDomainManager " + Thread.currentThread().getName() + " => run() 已被标识为不进行qps限制，立刻让其下载");
                int pid = 1;
                if (task.getPlatformInfo() != null) {
                    pid = task.getPlatformInfo().platformId;
                }
                // Tasks marked as not needing the limit get the default domains at once, with
                // needFall false.
                notifyAfterQPS(false, getDefaultDomainList(pid));
            }
        }
    }

    private void requestQps(IGiftDownloadTask currentTask, int businessId) {
        // Even with nothing to send, the task must get a result; returning without notifyAfterQPS
        // would leave the head in the list and stall every later task.
        if (currentTask == null || currentTask.getItem() == null || currentTask.getPlatformInfo() == null) {
            notifyAfterQPS(false, getDefaultDomainList(businessId));
            return;
        }
        Logger.debug("TestAnimDownload", "GiftDomainManager requestQps giftId:" + (currentTask.getItem() == null ? "null" : currentTask.getItem().giftId));
        IGfitNetAgent netAgent = GiftDownloadController.getInstance().getGfitNetAgent();
        if (netAgent == null) {
            notifyAfterQPS(false, getDefaultDomainList(businessId));
            return;
        }
        try {
            // Request body is a two-element array: the main business entry with its token, then
            // the backup entry with its token and a rate of 100.
            JSONArray array = new JSONArray();
            JSONObject mainObject = new JSONObject();
            mainObject.put("applyToken", currentTask.getPlatformInfo().mainapplyToken);
            mainObject.put("businessId", currentTask.getPlatformInfo().mainbusinessId);
            array.put(mainObject);
            JSONObject stubObject = new JSONObject();
            stubObject.put("applyToken", currentTask.getPlatformInfo().backapplyToken);
            stubObject.put("rate", "100");
            stubObject.put("businessId", currentTask.getPlatformInfo().backbusinessId);
            array.put(stubObject);
            netAgent.request("https://api.example/traffic/token/apply/patch", false, null, array.toString(),
                    "application/json;charset=utf-8", new IGfitNetAgent.IGfitNetAgentCallBack() {
                        @Override
                        public void onSuccess(String resultStr) {

                            Logger.debug("TestAnimDownload", "GiftDomainManager requestQps giftId:" + (currentTask.getItem() == null ? "null" : currentTask.getItem().giftId) + "  result:" + resultStr);

                            List<String> downloadDomains = new ArrayList<String>();
                            try {
                                JSONArray jsonArray = new JSONArray(resultStr);
                                List<AnimationQPSEntity> qpsEntityList = new ArrayList<AnimationQPSEntity>();
                                // Each response element gives allowed and businessId; through
                                // optBoolean and optString a missing key yields false or an empty
                                // string.
                                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                    JSONObject onlineJsonObject = jsonArray.getJSONObject(i);
                                    AnimationQPSEntity entity = new AnimationQPSEntity();
                                    entity.allowed = onlineJsonObject.optBoolean("allowed");
                                    entity.businessId = onlineJsonObject.optString("businessId");
                                    qpsEntityList.add(entity);
                                }
                                Logger.debug("TestAnimDownload", "GiftDomainManager requestQps qpsEntityList:" + qpsEntityList);
                                if (qpsEntityList.isEmpty()) {
                                    Logger.debug("TestAnimDownload", "GiftDomainManager requestQps qpsEntityList is empty, add host domain:" + mDomain);
                                    downloadDomains.add(mDomain);
                                } else {
                                    for (AnimationQPSEntity entity : qpsEntityList) {
                                        if (entity == null) {
                                            continue;
                                        }
                                        if (entity.allowed) {
                                            // Response ids are matched against the platform's main
                                            // and backup ids, but domains are looked up by the int
                                            // businessId key. Example: main allowed and backup not
                                            // gives only the main domain for that key, or nothing
                                            // if setDomain never stored one.
                                            if (currentTask.getPlatformInfo().mainbusinessId.equals(entity.businessId)) {
                                                Logger.debug("TestAnimDownload", "GiftDomainManager requestQps is allowed host domain, add host domain:" + mDomain);
                                                if (mDomains != null && mDomains.get(businessId) != null) {
                                                    downloadDomains.add(mDomains.get(businessId));
                                                }
                                            } else if (currentTask.getPlatformInfo().backbusinessId.equals(entity.businessId)) {
                                                if (mStubDomainLists != null && mStubDomainLists.get(businessId) != null && !mStubDomainLists.get(businessId).isEmpty()) {
                                                    Logger.debug("TestAnimDownload", "GiftDomainManager requestQps is allowed stub domain, add stub domains:" + mStubDomainLists.get(businessId));
                                                    downloadDomains.addAll(mStubDomainLists.get(businessId));
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.debug("TestAnimDownload", "GiftDomainManager requestQps exception:" + Log.getStackTraceString(e));
                                downloadDomains.add(mDomain);
                            }
                            // needFall is true only when no allowed entry produced a domain, for
                            // example both disallowed; the list passed on is then empty.
                            notifyAfterQPS(downloadDomains.isEmpty(), downloadDomains);
                        }

                        @Override
                        public void onFail(int errCode, String got, String fail) {
                            // A failed request still reports the default domains so the queue
                            // keeps moving.
                            processFail();
                        }

                        private void processFail() {
                            notifyAfterQPS(false, getDefaultDomainList(businessId));
                        }
                    });
        } catch (Exception e) {

        }
    }

    private void notifyAfterQPS(boolean needFall, List<String> downloadDomains) {
        boolean doneAllQPS = false;
        IGiftDownloadTask task = null;
        int leftSize = 0;
        synchronized (mNeedQPSTaskList) {
            if (mNeedQPSTaskList.size() > 0) {
                // Removes the head, which is the task whose run produced this result.
                task = mNeedQPSTaskList.remove(0);
            }
            leftSize = mNeedQPSTaskList.size();
            doneAllQPS = leftSize == 0;
        }
        AnimationDownloadTaskQueue.MyDebugLog("GiftDomainManager " + Thread.currentThread().getName() + " => notifyAfterQPS doneAllQPS=" + doneAllQPS + ", leftSize=" + leftSize);
        // Called outside the lock so other threads can queue tasks while this task handles its
        // result.
        if (task != null) {
            task.afterCheckQPS(needFall, downloadDomains);
        }
        // Another run is scheduled only while tasks remain; once the list empties the chain stops
        // until the next queryQPS starts it again.
        if (!doneAllQPS) {
            TaskExecutor.execute(this);
        }
    }

    public void setDomain(String domain, int businessId) {
        // Null or empty domains are ignored, keeping any earlier value for that business id.
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        mDomains.put(businessId, domain);
    }

    public void setStubDomainList(List<String> domain, int businessId) {
        // A null list is ignored; an empty one is stored but then adds nothing to results.
        if (domain != null) {
            mStubDomainLists.put(businessId, domain);
        }
    }

    /**
     * Returns the same list that getDefaultDomain builds.
     */
    public List<String> getDefaultDomainList(int businessId) {
        List<String> list = getDefaultDomain(businessId);
        return list;
    }

    /**
     * Builds a new list on each call, main domain first, then stub domains: main a with stubs [b,
     * c] gives [a, b, c]; with neither set, only the last-resort domain.
     */
    public List<String> getDefaultDomain(int businessId) {
        List<String> list = new ArrayList<String>();

        if (mDomains != null) {
            String domain = mDomains.get(businessId);
            if (!TextUtils.isEmpty(domain)) {
                list.add(domain);
            }
        }
        if (mStubDomainLists != null) {
            List<String> domains = mStubDomainLists.get(businessId);
            if (domains != null && domains.size() > 0) {
                list.addAll(domains);
            }
        }
        if (list.size() == 0) {
            list.add(mDomain);
        }
        return list;
    }
}
