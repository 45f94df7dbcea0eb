/*
 * Holds the process-wide state for H5 activity ads: which entry points are active, which ad type
 * should show next, and the ads on offer for each display type. handleAdResult rebuilds types 1, 2
 * and 4 from a fetched list. AdH5MsgHandler adds pushed type-3 ads from the message center and
 * announces them with AdH5Event. findAdItem picks an ad for a type, and isItemShowable checks its
 * time window against a server clock estimated from the last fetch, plus per-user limits from the
 * local show info. recordAdShow writes each show or click back to that store, and entryLabel
 * reaching 0 resets the state.
 */
package com.zaltatro.android.kuqun.adh5;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.pendant.KuqunWebDialog;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5活动公告
 *
 */
public class KuqunAdH5Manager2 {

    /**
     * AdH5MsgHandler reads this field directly; the handler is only created by registerMsgHandler,
     * an instance method, so the field is set by then.
     */
    private static volatile KuqunAdH5Manager2 instance;
    /**
     * Serves as the lock for the writes to adItemsByType in clearAdItems, addAdItem and
     * removeAdItem.
     */
    private static final byte[] instanceLock = new byte[0];
    private KuqunWebDialog webDialog;
    private int currentShowType;
    private int nextShowType;
    /**
     * Timestamp from the last result, compared directly with item end times; getServerTimeSeconds
     * treats it as seconds.
     */
    private long serverTime;
    private boolean showValid;
    /**
     * Read only by isH5Enabled, and only when bit 4 of entryLabel is set.
     */
    private boolean h5EntryEnabled;
    private boolean showH5Back = false;
    // 入口标志位，按位组合
    private int entryLabel = 0;
    private int displayState;
    private AdH5MsgHandler msgHandler;
    /**
     * Ads keyed by display type 1, 2, 3 or 4. Type 3 holds pushed ads and survives handleAdResult,
     * which clears only 1, 2 and 4.
     */
    private final SparseArray<List<KuqunAdH5Result.KuqunAdH5Item>> adItemsByType = new SparseArray<>();
    /**
     * Server time in milliseconds when the last result arrived; starts at 0.
     */
    private long lastFetchTime;
    private volatile KuqunAdH5ShowInfo showInfo;

    public static KuqunAdH5Manager2 getInstance() {
        if (instance == null) {
            synchronized (KuqunAdH5Manager2.class) {
                if (instance == null) {
                    instance = new KuqunAdH5Manager2();
                }
            }
        }

        return instance;
    }

    /**
     * 更新入口标志位
     *
     * @param isEnter true: 加入 type 标志位，false: 与 type 取交集，结果为 0 时重置状态
     */
    public void updateEntryLabel(final boolean isEnter, final int type) {
        // Example: from 0, entering with type 2 gives 2; bit 1 is clear and 2 & 6 is non-zero, so
        // the next show type becomes 1. Any label with bit 1 gives 4, because bit 1 is tested
        // first.
        if (isEnter) {
            entryLabel |= type;
            if ((entryLabel & 1) > 0) {
                setNextShowType(4);
            } else if ((entryLabel & 6) > 0) {
                setNextShowType(1);
            }
        } else {
            // Leaving keeps only the bits also set in type: from 3, type 2 leaves 2 and nothing is
            // reset, while type 0 always gives 0 and resets everything below.
            entryLabel &= type;
            if (entryLabel == 0) {
                setShowValid(false);
                unregisterMsgHandler();
                // When the H5 back entry is on, pushed type-3 ads are kept and only types 1, 2 and
                // 4 are dropped.
                clearAdItems(!showH5Back);
                setCurrentShowType(0);
                setNextShowType(0);
                setH5EntryEnabled(false);
            }
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("h5_ad_debug", "setEntryLabel isEnter = " + isEnter + ", entryLabel = " + entryLabel);
        }
    }

    /**
     * 设置H5入口开关<br>
     *
     * @param enable 是否开启
     */
    public void setH5EntryEnabled(final boolean enable) {
        h5EntryEnabled = enable;
    }

    /**
     * 判断H5入口是否生效<br>
     *
     * @return true：生效，false：失效
     */
    public boolean isH5Enabled() {
        // Example: a label of 2 or 3 is enabled outright, 4 or 6 depends on h5EntryEnabled, and 0
        // is never enabled.
        if (entryLabel > 0) {
            if ((entryLabel & 4) == 4) {
                return h5EntryEnabled;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断入口是否有效，距上次拉取超过10分钟则失效
     *
     * @return true: 有效
     */
    public boolean isShowValid() {

        // Expiry is one-way: once more than 600000 ms have passed since lastFetchTime, the flag
        // drops to false and stays false until setShowValid(true).
        if (showValid) {
            showValid = SystemUtils.getServerTimeMillis() - lastFetchTime <= 10 * 60 * 1000;
        }

        return showValid;
    }

    /**
     * 设置是否展示入口<br>
     *
     * @param showValid 是否展示入口
     */
    public void setShowValid(final boolean showValid) {
        this.showValid = showValid;
    }

    public void setShowH5Back(final boolean showH5Back) {
        this.showH5Back = showH5Back;
        // Turning it on points the next show at type 2; turning it off leaves nextShowType
        // unchanged.
        if (showH5Back) {
            setNextShowType(2);
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("h5_ad_debug", "setShowH5Back isShowH5Back = " + this.showH5Back);
        }
    }

    public void setDisplayState(final int displayState) {
        this.displayState = displayState;
    }

    public void registerMsgHandler() {
        // The handler is created once and reused, so unregisterMsgHandler removes the same object
        // that was added.
        if (msgHandler == null) {
            msgHandler = new AdH5MsgHandler();
        }
        MsgCenterApi.addLocalMsg("TAG_ALL", msgHandler);
    }

    private void unregisterMsgHandler() {
        if (msgHandler != null) {
            MsgCenterApi.removeLocalMsg("TAG_ALL", msgHandler);
        }
    }

    /**
     * 当前显示类型<br>
     *
     * @param currentShowType currentShowType
     */
    public void setCurrentShowType(final int currentShowType) {
        this.currentShowType = currentShowType;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("h5_ad_debug", "setCurrentShowType currentShowType = " + this.currentShowType);
        }
    }

    /**
     * 下一次显示的类型<br>
     *
     * @return nextShowType
     */
    public int getNextShowType() {
        return nextShowType;
    }

    /**
     * 下一次显示的类型<br>
     *
     * @param nextShowType nextShowType
     */
    public void setNextShowType(final int nextShowType) {
        this.nextShowType = nextShowType;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("h5_ad_debug", "setNextShowType nextShowType = " + this.nextShowType);
        }
    }

    /**
     * 当前显示类型是否有效，currentShowType > 0 有效
     *
     * @return 是否有效
     */
    public boolean hasShowType() {
        return currentShowType > 0;
    }

    private void clearAdItems(boolean clearAll) {
        synchronized (instanceLock) {
            if (clearAll) {
                adItemsByType.clear();
            } else {
                adItemsByType.remove(1);
                adItemsByType.remove(2);
                adItemsByType.remove(4);
            }
        }
    }

    /**
     * 处理接口返回的数据
     *
     * @param result 返回的结果集
     */
    public void handleAdResult(KuqunAdH5Result result) {
        // Types 1, 2 and 4 are cleared even for a null result; serverTime and lastFetchTime then
        // keep their old values.
        clearAdItems(false);
        if (result == null) {
            return;
        }

        serverTime = result.getTimestamp();
        // isShowValid and getServerTimeSeconds measure elapsed time from this moment.
        lastFetchTime = SystemUtils.getServerTimeMillis();

        if (!ListUtils.isNotEmpty(result.getData())) {
            return;
        }
        List<String> urlList = new ArrayList<>();
        for (KuqunAdH5Result.KuqunAdH5Item item : result.getData()) {
            if (item == null) {
                continue;
            }
            if (TextUtils.isEmpty(item.getUrl())) {
                continue;
            }
            // Ads already ended at the response time are dropped. Ads not yet started are kept and
            // are filtered later by isItemShowable.
            if (item.getEndTime() <= serverTime) {
                continue;
            }
            // action is a bit set: an action of 5 puts the ad in lists 1 and 4, and its URL enters
            // urlList only once.
            if ((item.getAction() & 1) == 1) {
                addItemAndUrl(1, item, urlList);
            }
            if ((item.getAction() & 2) == 2) {
                addItemAndUrl(2, item, urlList);
            }
            if ((item.getAction() & 4) == 4) {
                addItemAndUrl(4, item, urlList);
            }
        }

        // Show info is reloaded from local storage on every result, then refreshed with the URLs
        // still on offer.
        loadShowInfo();
        persistShowInfo(urlList);
    }

    private void addItemAndUrl(int action, KuqunAdH5Result.KuqunAdH5Item item, List<String> urlList) {
        addAdItem(action, item);
        if (!urlList.contains(item.getUrl())) {
            urlList.add(item.getUrl());
        }
    }

    /**
     * 根据显示类型添加指定的广告位
     *
     * @param type 显示类型
     * @param item 广告位我信息
     */
    private void addAdItem(final int type, final KuqunAdH5Result.KuqunAdH5Item item) {
        synchronized (instanceLock) {
            if (adItemsByType.get(type) == null) {
                adItemsByType.put(type, new ArrayList<KuqunAdH5Result.KuqunAdH5Item>());
            }
            // An item of type 1 with no count left is rejected, though the list for this type has
            // already been created above.
            if (item.getType() == 1 && item.getCount() <= 0) {
                return;
            }

            List<KuqunAdH5Result.KuqunAdH5Item> items = adItemsByType.get(type);
            // Except for type 3, an ad whose URL is already in the list is not added again; pushed
            // type-3 ads may repeat.
            if (type != 3 && ListUtils.isNotEmpty(items)) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) == null) {
                        continue;
                    }
                    if (items.get(i).getUrl().equals(item.getUrl())) {
                        return;
                    }
                }
            }
            // The list holds a clone made for this type, not the item that was passed in.
            items.add(item.cloneItem(type));
        }
    }

    /**
     * 删除指定的活动
     *
     * @param item 广告位了信息
     */
    public void removeAdItem(final KuqunAdH5Result.KuqunAdH5Item item) {
        if (item == null) {
            return;
        }
        synchronized (instanceLock) {
            // The list is looked up by the item's action, and the entry is removed with
            // List.remove, which matches by equals.
            if (ListUtils.isNotEmpty(adItemsByType.get(item.getAction()))) {
                adItemsByType.get(item.getAction()).remove(item);
            }
        }
    }

    /**
     * 查找指定类型的广告位
     *
     * @param action 广告位的行为
     * @param url    上一次的活动地址，非空时从该地址的下一项开始查找
     * @return 广告位信息
     */
    public KuqunAdH5Result.KuqunAdH5Item findAdItem(final int action, String url) {
        // Works on a copy, so removeAdItem can change the stored list while this loop runs.
        List<KuqunAdH5Result.KuqunAdH5Item> items = new ArrayList<>();

        if (adItemsByType.get(action) != null) {
            items.addAll(adItemsByType.get(action));
        }

        if (!ListUtils.isNotEmpty(items)) {
            return null;
        }

        int size = items.size();
        for (int i = 0; i < size; i++) {
            KuqunAdH5Result.KuqunAdH5Item item = items.get(i);
            if (item == null) {
                continue;
            }
            if (TextUtils.isEmpty(item.getUrl())) {
                continue;
            }

            // Pushed ads (action 3) skip the time check. One for any room (roomId 0), or for the
            // room the user is in, is returned; one for another room is removed from the store.
            if (item.getAction() == 3) {
                if (item.getRoomId() == 0
                        || (GroupStatusManager.getInstance().isInRoom()
                        && GroupStatusManager.getInstance().getTeamId() == item.getRoomId())) {
                    return item;
                }
                removeAdItem(item);
            } else {
                // Example: with [A, B, C] and url set to B's URL, A is skipped, B clears url, and
                // C is the first item checked. If no item has that URL, null is returned, and the
                // search never wraps back to A.
                if (TextUtils.isEmpty(url)) {
                    if (isItemShowable(item)) {
                        return item;
                    }
                } else {
                    if (item.getUrl().equals(url)) {
                        // 从下一项开始查找可展示的广告位
                        url = "";
                    }
                }
            }
        }

        return null;
    }

    /**
     * 获取当前服务器的时间，单位：秒
     *
     * @return 当前服务器的时间，单位：秒
     */
    public long getServerTimeSeconds() {
        // Example: serverTime 1000, fetched at T and read at T + 5500 ms, gives 1005. Before any
        // fetch both values are 0, so the formula also gives the current server seconds.
        if (serverTime < 0 || lastFetchTime < 0) {
            return SystemUtils.getServerTimeMillis() / 1000;
        }

        return serverTime + (SystemUtils.getServerTimeMillis() - lastFetchTime) / 1000;
    }

    public boolean isItemShowable(KuqunAdH5Result.KuqunAdH5Item item) {
        if (item == null) {
            return false;
        }

        if (TextUtils.isEmpty(item.getUrl())) {
            return false;
        }

        long serverTimeSeconds = getServerTimeSeconds();
        // The window is half-open: an ad is showable from its start second up to, but not
        // including, its end second.
        if (serverTimeSeconds < item.getStartTime() || serverTimeSeconds >= item.getEndTime()) {
            return false;
        }

        // Per-user limits apply only when the local show info holds entries for users.
        if (showInfo != null && ListUtils.isNotEmpty(showInfo.getUidInfos())) {
            return showInfo.checkAdH5CanShow(item, UserInfoHelper.getUserId());
        }

        return true;
    }

    private void loadShowInfo() {
        showInfo = KuqunAdH5Manager.loadLocalShowInfo();
    }

    private void persistShowInfo(List<String> urlList) {
        if (showInfo == null) {
            return;
        }
        // Saved only when refreshShowInfo reports a change.
        if (showInfo.refreshShowInfo(urlList)) {
            KuqunAdH5Manager.saveLocalShowInfo(showInfo);
        }
    }

    public void recordAdShow(long uid, KuqunAdH5Result.KuqunAdH5Item item, boolean isClicked) {
        if (item == null) {
            return;
        }

        if (showInfo == null) {
            loadShowInfo();
        }

        showInfo.addAdShowInfo(uid, item, isClicked);
        KuqunAdH5Manager.saveLocalShowInfo(showInfo);
    }

    public KuqunWebDialog getWebDialog() {
        return webDialog;
    }

    public void setWebDialog(KuqunWebDialog webDialog) {
        this.webDialog = webDialog;
    }

    /**
     * Turns message-center pushes into type-3 ads. A message passes only with tag kgrpusermsgtag,
     * message type 2001, a JSON body with cmd 1 and a non-empty url, and, when roomid is non-zero,
     * only while the user is in that room.
     */
    public static class AdH5MsgHandler extends MsgReceiveCallback {

        @Override
        public int onReceiveMsgs(MsgEntity[] msgEntities, boolean isRealtime, int from) {
            // Returns 0 when there are no messages or H5 is disabled, and 1 once the batch has
            // been read, whether or not any ad was added.
            if (!ListUtils.isNotEmpty(msgEntities) || !instance.isH5Enabled()) {
                return 0;
            }
            for (final MsgEntity entity : msgEntities) {
                if (!entity.tag.equals("kgrpusermsgtag")) {
                    continue;
                }
                if (entity.msgtype != 2001) {
                    continue;
                }
                if (TextUtils.isEmpty(entity.message)) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(entity.message);
                    if (json.optInt("cmd") != 1) {
                        continue;
                    }
                    int roomId = json.optInt("roomid");
                    String url = json.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    if (roomId != 0) {
                        if (!GroupStatusManager.getInstance().isInRoom()) {
                            continue;
                        }
                        if (roomId != GroupStatusManager.getInstance().getTeamId()) {
                            continue;
                        }
                    }

                    KuqunAdH5Result.KuqunAdH5Item item = new KuqunAdH5Result.KuqunAdH5Item();
                    item.setType(0);
                    item.setAction(3);
                    item.setUrl(url);
                    instance.addAdItem(3, item);
                    // The event is posted even when the same URL is already stored, since type 3
                    // skips the URL check in addAdItem.
                    AdH5Event.post(3, item.getUrl());
                } catch (JSONException e) {
                    // A body that is not valid JSON is skipped, and the rest of the batch is still
                    // read.
                    KgLog.ignoreThrowable(e);
                }
            }

            return 1;
        }
    }
}
