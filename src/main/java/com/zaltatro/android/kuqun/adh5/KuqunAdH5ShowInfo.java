/*
 * Keeps per-URL, per-user records of how often and when each ad H5 item was shown, and uses them
 * to decide whether an item may show again. addAdShowInfo finds or creates a KuqunAdUrlInfo by URL
 * and then a KuqunAdUidInfo by user id. setShowCount then stamps the server time on that user
 * record. checkAdH5CanShow walks the same path: a URL or user with no record is always allowed.
 * Otherwise type 1 items are limited by count, interval end time and a minimum gap in hours, and
 * other types by the gap alone. refreshShowInfo and removeShowInfo prune URL records that no
 * longer apply.
 */
package com.zaltatro.android.kuqun.adh5;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.adh5.KuqunAdH5Result.KuqunAdH5Item;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置信息类
 */
public class KuqunAdH5ShowInfo implements BaseEntity {

    //用户展示次数和时间信息
    private List<KuqunAdUrlInfo> urlinfos;

    public List<KuqunAdUrlInfo> getUidInfos() {
        return urlinfos;
    }

    public void setUidInfos(List<KuqunAdUrlInfo> uidInfos) {
        this.urlinfos = uidInfos;
    }

    /**
     * adH5Item must not be null, since its URL and type are read at once. KuqunAdUrlInfo equality
     * uses only the URL, so the new object is just a lookup key when the URL is already recorded,
     * and its type is kept only for a new entry. A new URL starts with one user record at count 1.
     */
    public void addAdShowInfo(long uid, KuqunAdH5Item adH5Item, boolean addCount) {
        if (urlinfos == null) {
            urlinfos = new ArrayList<>();
        }
        KuqunAdUrlInfo urlInfo = new KuqunAdUrlInfo(adH5Item.getUrl(), adH5Item.getType());
        if (urlinfos.contains(urlInfo)) {
            for (KuqunAdUrlInfo targetInfo : urlinfos) {
                if (!urlInfo.equals(targetInfo)) {
                    continue;
                }
                targetInfo.updateUidInfos(uid, adH5Item, addCount);
                return;
            }
        } else {
            KuqunAdUidInfo uidInfo = new KuqunAdUidInfo(uid);
            uidInfo.setShowCount(1, adH5Item, addCount);
            urlInfo.addUidInfo(uidInfo);
            urlinfos.add(urlInfo);
        }
    }

    /**
     * Returns false at once when there are no records. Otherwise it drops records whose URL is not
     * in urlList and returns whether anything was removed. A null or empty urlList clears every
     * record. Example: records for a and b with list [b, c] leaves only b and returns true.
     */
    public boolean refreshShowInfo(List<String> urlList) {
        if (!ListUtils.isNotEmpty(urlinfos)) {
            return false;
        }
        boolean updated = false;
        if (ListUtils.isNotEmpty(urlList)) {
            List<KuqunAdUrlInfo> removeList = new ArrayList<>();
            for (KuqunAdUrlInfo urlInfo : urlinfos) {
                if (!urlList.contains(urlInfo.getUrl())) {
                    removeList.add(urlInfo);
                }
            }
            if (removeList.size() > 0) {
                urlinfos.removeAll(removeList);
                updated = true;
            }
        } else {
            urlinfos.clear();
            updated = true;
        }

        return updated;
    }

    /**
     * The key built here has type 0, but remove still finds the record because equals compares
     * URLs only.
     */
    public void removeShowInfo(String url) {
        if (!ListUtils.isNotEmpty(urlinfos)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KuqunAdUrlInfo urlInfo = new KuqunAdUrlInfo(url);
        urlinfos.remove(urlInfo);
    }

    /**
     * An item with no URL is never shown. Records with an empty URL are skipped, and only the
     * first record whose URL matches decides.
     */
    public boolean checkAdH5CanShow(KuqunAdH5Item adH5Item, long uid) {
        if (adH5Item == null || TextUtils.isEmpty(adH5Item.getUrl())) {
            return false;
        }
        if (!ListUtils.isNotEmpty(urlinfos)) {
            return true;
        }
        for (int i = 0; i < urlinfos.size(); i++) {
            KuqunAdUrlInfo urlInfo = urlinfos.get(i);
            if (urlInfo == null || TextUtils.isEmpty(urlInfo.getUrl())) {
                continue;
            }
            if (!urlInfo.getUrl().equals(adH5Item.getUrl())) {
                continue;
            }
            return urlInfo.checkAdH5CanShow(adH5Item, uid);
        }

        return true;
    }

    /**
     * equals and hashCode both dereference url and compare nothing else. That is what lets the
     * list lookups in the outer class use bare URL keys.
     */
    public static class KuqunAdUrlInfo implements BaseEntity {
        //当前弹窗展示次数与时间信息
        private String url;
        private List<KuqunAdUidInfo> uidinfos;
        private int type;

        public KuqunAdUrlInfo(String url) {
            this.url = url;
        }

        public KuqunAdUrlInfo(String url, int type) {
            this.url = url;
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<KuqunAdUidInfo> getUidInfos() {
            return uidinfos;
        }

        public void setUidInfos(List<KuqunAdUidInfo> uidInfos) {
            this.uidinfos = uidInfos;
        }

        /**
         * Adds one to the matching user's count, or adds the user at count 1. Because equality is
         * by uid only, the new object serves as a lookup key.
         */
        public void updateUidInfos(long uid, KuqunAdH5Item adH5Item, boolean addCount) {
            if (uidinfos == null) {
                uidinfos = new ArrayList<>();
            }
            KuqunAdUidInfo uidInfo = new KuqunAdUidInfo(uid);
            if (uidinfos.contains(uidInfo)) {
                for (KuqunAdUidInfo targetInfo : uidinfos) {
                    if (!uidInfo.equals(targetInfo)) {
                        continue;
                    }
                    targetInfo.setShowCount(targetInfo.getShowCount() + 1, adH5Item, addCount);
                    return;
                }
            } else {
                uidInfo.setShowCount(1, adH5Item, addCount);
                uidinfos.add(uidInfo);
            }
        }

        public void addUidInfo(KuqunAdUidInfo uidInfo) {
            if (uidinfos == null) {
                uidinfos = new ArrayList<>();
            }
            uidinfos.add(uidInfo);
        }

        public boolean checkAdH5CanShow(KuqunAdH5Item adH5Item, long uid) {
            if (!ListUtils.isNotEmpty(uidinfos)) {
                return true;
            }
            for (int i = 0; i < uidinfos.size(); i++) {
                KuqunAdUidInfo uidInfo = uidinfos.get(i);
                if (uidInfo == null || uidInfo.getUid() != uid) {
                    continue;
                }
                // Times are in server seconds and limitTime is in hours, hence the factor of 3600.
                long currentTime = KuqunAdH5Manager2.getInstance().getServerTimeSeconds();
                // For type 1, a passed interval end time resets the count to 0 in place and allows
                // the show. A count of 0 leaves showtime and intervalEndTime unchanged. Otherwise
                // the show is refused while the gap since the last show is under limitTime hours,
                // or once the count reaches the item's count. Example: limitTime 2 and a last show
                // 3600 s ago gives 3600 < 7200, so refused.
                if (adH5Item.getType() == 1) {
                    if (uidInfo.getIntervalEndTime() < currentTime) {
                        //已过期，重置计数
                        uidInfo.setShowCount(0, adH5Item, true);
                        return true;
                    }

                    if ((currentTime - uidInfo.getShowTime()) < adH5Item.getLimitTime() * 3600
                            || uidInfo.getShowCount() >= adH5Item.getCount()) {
                        return false;
                    }

                    return true;
                } else {
                    // Other types check only the gap since the last show.
                    if ((currentTime - uidInfo.getShowTime()) < adH5Item.getLimitTime() * 3600) {
                        return false;
                    }

                    return true;
                }
            }

            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            KuqunAdUrlInfo that = (KuqunAdUrlInfo) o;

            return url.equals(that.url);
        }

        @Override
        public int hashCode() {
            return url.hashCode();
        }
    }

    /**
     * Equality and hash use only uid. showtime is in server seconds, and intervalEndTime is copied
     * from the item at the first show.
     */
    public static class KuqunAdUidInfo implements BaseEntity {
        private long uid;
        private long showtime;
        private int showcount;
        private long intervalEndTime;

        public KuqunAdUidInfo(long uid) {
            this.uid = uid;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public long getShowTime() {
            return showtime;
        }

        public void setShowTime(long showTime) {
            this.showtime = showTime;
        }

        public int getShowCount() {
            return showcount;
        }

        /**
         * A count of 0 or less only stores the count. A positive count stamps showtime with the
         * server time, and a count of exactly 1 copies the item's interval end time. When
         * from2Display is false the count jumps to the item's count, so type 1 checks refuse until
         * the interval ends. Example: item count 3 and a call with (1, item, false) stores 3.
         */
        public void setShowCount(int showCount, KuqunAdH5Item adH5Item, boolean from2Display) {
            this.showcount = showCount;
            if (showCount > 0) {
                showtime = KuqunAdH5Manager2.getInstance().getServerTimeSeconds();
                if (this.showcount == 1) {
                    intervalEndTime = adH5Item.getIntervalEndTime();
                }
                if (!from2Display) {
                    this.showcount = adH5Item.getCount();
                }
            }
        }

        public long getIntervalEndTime() {
            return intervalEndTime;
        }

        public void setIntervalEndTime(long intervalEndTimes) {
            this.intervalEndTime = intervalEndTimes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            KuqunAdUidInfo that = (KuqunAdUidInfo) o;

            return uid == that.uid;
        }

        @Override
        public int hashCode() {
            // Folds the long uid into an int, which matches the uid-only equals.
            return (int) (uid ^ (uid >>> 32));
        }
    }
}
