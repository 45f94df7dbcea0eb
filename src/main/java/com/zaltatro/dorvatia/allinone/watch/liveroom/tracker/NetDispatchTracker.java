/*
 * Records when a request for a URL starts and, when its dispatch result arrives, writes one debug
 * log line and one APM sample for each retry domain attempt, then drops the pending record.
 * markRequestStart must run before reportDispatch for the same URL, or the report is skipped. The
 * pending map is shared across threads and locked on itself only for lookups and updates, so APM
 * calls run outside the lock. The class has one instance, reached through getInstance.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.tracker;

import android.os.SystemClock;

import com.zaltatro.common.network.retry.RetryDomainInfo;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.util.HashMap;
import java.util.List;

public class NetDispatchTracker {
    /**
     * Keyed by URL, so a second markRequestStart for the same URL replaces the earlier record
     * instead of adding one.
     */
    private final HashMap<String, DispatchRecord> pendingRequests = new HashMap<>();

    /**
     * Holder-class singleton: the JVM builds the instance once, on first call, with thread-safe
     * class initialization.
     */
    public static NetDispatchTracker getInstance() {
        return InstanceHolder.instance;
    }

    private NetDispatchTracker() {
    }

    public void markRequestStart(String url) {
        // Nothing is tracked for a null or empty URL, in Dorvatia mode, or when CDN score reporting
        // is off.
        if (url == null || url.isEmpty() || CoreProvider.isDorvatiaMode() || !FAConstant.isReportCdnScore()) {
            return;
        }
        synchronized (pendingRequests) {
            DispatchRecord record = new DispatchRecord(url, SystemClock.elapsedRealtime());
            // put overwrites any record already pending for this URL, so only the latest start is
            // kept.
            pendingRequests.put(url, record);
        }
    }

    /**
     * Each non-null domain is reported on its own. A domain with no error gives a time sample
     * carrying its cost time. A domain with an error gives a failure rate sample carrying the
     * error message. isSuccess is the overall result and goes into state_1 of every sample;
     * errorCode appears only in the log line.
     */
    public void reportDispatch(String url, Boolean isSuccess, List<? extends RetryDomainInfo> domainList, int errorCode) {
        if (url == null || url.isEmpty() || CoreProvider.isDorvatiaMode() || !FAConstant.isReportCdnScore()) {
            return;
        }

        // 1. 快速查找记录（线程安全）
        DispatchRecord record;
        // The lock covers only the lookup, so markRequestStart on other threads is not held up
        // while samples are built.
        synchronized (pendingRequests) {
            record = pendingRequests.get(url);
            if (record == null) {
                return; // 如果没有记录，则直接返回
            }
        }

        // Example: a last entry with schema "https" and host "h1" gives "https#h1"; a null or
        // empty list gives "".
        String lastDomainInfo = getLastDomain(domainList);

        // 2. 上报 APM 打点
        if (domainList != null && domainList.size() > 0) {
            for (RetryDomainInfo domain : domainList) {
                if (null != domain) {
                    logDispatch("cdn," +
                            "host: " + domain.getHost() +
                            ",path:" + url +
                            ",schema:" + domain.getSchema() +
                            ",is success:" + (domain.getError() == null ? "YES" : "NO") +
                            ",ack isSuccess:" + (isSuccess.booleanValue() ? "YES" : "NO") +
                            ",errorCode:" + errorCode +
                            ",lastDomainInfo:" + lastDomainInfo);

                    // Sent as state_2: 1 when the network is available, 0 otherwise.
                    int networkState = AppFacade.isNetworkAvailable() ? 1 : 0;
                    // A time sample is started for every domain. The error branch discards it with
                    // remove(), because a failed attempt is reported only as a rate sample.
                    ApmDataEnum.APM_NET_DISPATCH__TIME.startTimeConsuming(0);
                    if (domain.getError() == null) {
                        ApmDataEnum.APM_NET_DISPATCH__TIME.addParams("state_1", isSuccess.booleanValue() ? "1" : "0");
                        ApmDataEnum.APM_NET_DISPATCH__TIME.addParams("state_2", "" + networkState);
                        ApmDataEnum.APM_NET_DISPATCH__TIME.addParams("para", "" + domain.getHost());
                        ApmDataEnum.APM_NET_DISPATCH__TIME.addParams("para1", "" + url);
                        ApmDataEnum.APM_NET_DISPATCH__TIME.addParams("para2", "" + domain.getSchema());
                        // For successful attempts m_type carries the last domain string; the error
                        // branch puts the error message in the same key.
                        ApmDataEnum.APM_NET_DISPATCH__TIME.addParams("m_type", "" + lastDomainInfo);
                        ApmStatisticsProxy.getInstance().addLongData(ApmDataEnum.APM_NET_DISPATCH__TIME, domain.getCostTime());
                    } else {
                        ApmDataEnum.APM_NET_DISPATCH__TIME.remove();

                        ApmDataEnum.APM_NET_DISPATCH__RATE.startRate(false);
                        ApmDataEnum.APM_NET_DISPATCH__RATE.addParams("state_1", isSuccess.booleanValue() ? "1" : "0");
                        ApmDataEnum.APM_NET_DISPATCH__RATE.addParams("state_2", "" + networkState);
                        ApmDataEnum.APM_NET_DISPATCH__RATE.addParams("para", "" + domain.getHost());
                        ApmDataEnum.APM_NET_DISPATCH__RATE.addParams("para1", "" + url);
                        ApmDataEnum.APM_NET_DISPATCH__RATE.addParams("para2", "" + domain.getSchema());
                        ApmDataEnum.APM_NET_DISPATCH__RATE.addParams("m_type", "" + domain.getError().getMessage());
                        ApmDataEnum.APM_NET_DISPATCH__RATE.end();
                    }
                }
            }
        }

        // 3. 清理已处理的记录
        synchronized (pendingRequests) {
            // Identity check: the entry is removed only if it is still the record read in step 1.
            // If markRequestStart replaced it meanwhile, the newer record stays pending for its
            // own report.
            if (pendingRequests.get(url) == record) {
                pendingRequests.remove(url);
            }
        }
    }

    private String getLastDomain(List<? extends RetryDomainInfo> domainList) {
        if (domainList != null && domainList.size() != 0) {
            RetryDomainInfo lastDomain = domainList.get(domainList.size() - 1);
            return lastDomain.getSchema() + "#" + lastDomain.getHost();
        }
        return "";
    }

    /**
     * Every line goes out under one fixed tag with a fixed prefix, so dispatch lines can be
     * filtered together.
     */
    private static void logDispatch (String log) {
        String tag = "ApmNetDispatchRailReporter";
        Logger.debug(tag, "jdoe_disp," + log);
    }

    private static class InstanceHolder {
        private static final NetDispatchTracker instance = new NetDispatchTracker();
    }

}
