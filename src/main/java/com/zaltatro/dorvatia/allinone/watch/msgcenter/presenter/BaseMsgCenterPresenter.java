/*
 * Shared logic for message-list pages: construction registers with MsgCenterRepository, list
 * updates arrive in onListUpdated, each entry gets its cached per-user status, and the subclass's
 * render shows the result. Status arrives either by batch request through loadStatus and
 * onStatusLoaded or pushed through onPairUpdated and onCountUpdated. All of it lands in one static
 * statusMap keyed by the target id as a string, shared by every presenter instance. The
 * private-chat entry, fetched into the static privateChatMsg, is counted here and placed in the
 * list by subclasses. detachView unregisters and nulls the view, and callbacks check for a null
 * view before using it.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.MsgCenterContract;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgCenterEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgCenterStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.Private1V1ChatMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgCenterRepository;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgListener;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息列表基类
 */
public abstract class BaseMsgCenterPresenter implements MsgCenterContract.MsgCenterPresenter, ContractApi.StatusCallback, MsgListener {

    /**
     * Static, so one fetched entry serves every presenter; while it is non-null it also blocks
     * further fetches.
     */
    protected static Private1V1ChatMsgEntity privateChatMsg;
    protected MsgCenterContract.MsgCenterView view;
    protected int unreadCount = 0;
    private static Map<String, MsgCenterStatusEntity> statusMap = new HashMap<>();
    /**
     * Users already sent to the status API; only the presence of a key is checked.
     */
    private Map<String, Long> lastRequestTimes = new HashMap<>();

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 200 ms after each non-empty list update, replacing any pending post, so a burst of
     * updates ends in one refreshList.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.refreshList();
            }
        }
    };

    public BaseMsgCenterPresenter(MsgCenterContract.MsgCenterView view) {
        this.view = view;
        MsgCenterRepository.getInstance().init();
        MsgCenterRepository.getInstance().registerCallback(this);
    }

    @Override
    public void detachView() {
        MsgCenterRepository.getInstance().unregisterCallback(this);
        view = null;
        handler.removeCallbacks(refreshRunnable);
        reset();
    }

    @Override
    public void attachView() {
        MsgCenterRepository.getInstance().refreshUnreadCount(getType());
        // Requests the unread count for this page's getType(), which each subclass maps from the
        // page type.
        fetchGrayRule();
    }

    /**
     * Runs only with the private-room feature on, a logged-in user, page type 1 or 2, and nothing
     * cached. A response with show false, or a failure, clears the cache; a network error leaves
     * it as it was. The result does not re-render by itself.
     */
    private void fetchGrayRule() {
        if (FAConstant.isPrivateRoomEnabled() && GlobalUser.isLoggedIn()
                && isChatAvailable() && privateChatMsg == null) {
            HttpClientFactory.newDefaultClient()
                    .url("https://api.service.example/platform/multiparty/videoPartyService/voiceTool/getVoiceToolGrayRule")
                    .param("kugouId", GlobalUser.getKugouId())
                    .configKey(new FxConfigKey("api.fx.privateRoom.getGrayRule"))
                    .execute(new NetworkCallbacks.ResponseCallback<Private1V1ChatMsgEntity>() {
                        public void handleResult(Private1V1ChatMsgEntity o) {
                            if (o != null && o.show) {
                                privateChatMsg = o;
                            } else {
                                privateChatMsg = null;
                            }
                        }
                        @Override
                        public void onSuccess(Private1V1ChatMsgEntity o) {
                            handleResult(o);
                        }
                        @Override
                        public void onFail(Integer integer, String s) {
                            privateChatMsg = null;
                        }
                        @Override
                        public void onNetworkError() {

                        }
                    });
        }
    }

    protected boolean isChatAvailable() {
        // Page types 1 and 2 are where the private-chat entry may be counted and shown.
        return view != null && (view.getPageType() == 1 || view.getPageType() == 2);
    }

    @Override
    public long getLastTime() {
        return view != null ? view.getLastMsgTime() : 0;
    }

    @Override
    public final void onListUpdated(List<BaseMsgCenterItem> list) {
        if (view == null) {
            return;
        }

        // List length plus one when the private-chat entry will show, so 5 items give 6; later
        // passed to view.getCurrentList.
        unreadCount = !CollectionUtils.isEmpty(list) ? list.size() : 0;
        if (isChatAvailable() && privateChatMsg != null) {
            if (privateChatMsg.show) {
                unreadCount++;
            }
        }
        // Status is applied and rendered even for an empty list; only the delayed refresh needs
        // items.
        applyStatus(list);
        if (!CollectionUtils.isEmpty(list)) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 200);
        }
    }


    /**
     * Copies cached status onto entity-type-1 MsgCenterEntity items, then drops status and request
     * times for ids absent from this list, so those users are requested again if they return.
     * Pruning needs both the list and the cache to be non-empty; render runs regardless.
     */
    public void applyStatus(List<BaseMsgCenterItem> msgCenterEntities) {
        if (!CollectionUtils.isEmpty(msgCenterEntities) && !CollectionUtils.isEmpty(statusMap)) {
            Set<String> current = new HashSet<>();

            for (BaseMsgCenterItem item : msgCenterEntities) {
                // Only these items carry a status; ids of other entity types are not kept, so
                // their cache entries are pruned.
                if (item.getEntityType() == 1 && item instanceof MsgCenterEntity) {
                    MsgCenterEntity entity = (MsgCenterEntity) item;
                    String targetId = String.valueOf(item.getTargetId());
                    if (statusMap.containsKey(targetId)) {
                        entity.msgCenterStatus = statusMap.get(targetId);
                    }
                    current.add(targetId);
                }
            }

            Iterator<Map.Entry<String, MsgCenterStatusEntity>> iterator = statusMap.entrySet().iterator();

            // 遍历所有键值对并根据条件删除
            while (iterator.hasNext()) {
                Map.Entry<String, MsgCenterStatusEntity> entry = iterator.next();
                String key = entry.getKey();
                // 在这里判断是否需要删除
                if (!current.contains(key)) {
                    iterator.remove();
                    if (lastRequestTimes.containsKey(key)) {
                        lastRequestTimes.remove(key);
                    }
                }
            }
        }
        render(msgCenterEntities);
    }

    @Override
    public void clear() {
        // Does nothing while detached; otherwise it also empties the shared status cache.
        if (view != null) {
            view.clearList();
            reset();
            statusMap.clear();
        }
    }

    /**
     * Only a new target or a changed intimacy re-applies status to the view's current list.
     */
    @Override
    public void onPairUpdated(long targetId, long intimacy) {
        boolean needRefresh = false;
        if (!statusMap.containsKey(String.valueOf(targetId))) {
            MsgCenterStatusEntity entity = new MsgCenterStatusEntity();
            entity.intimacy = intimacy;
            statusMap.put(String.valueOf(targetId), entity);
            needRefresh = true;
        }
        MsgCenterStatusEntity entity = statusMap.get(String.valueOf(targetId));
        if (intimacy != entity.intimacy) {
            entity.intimacy = intimacy;
            needRefresh = true;
        }
        if (needRefresh && view != null) {
            applyStatus(view.getCurrentList(unreadCount));
        }
    }

    @Override
    public void onCountUpdated(long targetId, int msgTag) {
        boolean needRefresh = false;
        // Tags 3 and 4 map to fansType 1 and all others to 0; again only a new or changed value
        // re-renders.
        int fansType = msgTag == 3 || msgTag == 4 ? 1 : 0;
        if (!statusMap.containsKey(String.valueOf(targetId))) {
            MsgCenterStatusEntity entity = new MsgCenterStatusEntity();
            entity.fansType = fansType;
            statusMap.put(String.valueOf(targetId), entity);
            needRefresh = true;
        }
        MsgCenterStatusEntity entity = statusMap.get(String.valueOf(targetId));
        if (fansType != entity.fansType) {
            entity.fansType = fansType;
            needRefresh = true;
        }
        if (needRefresh && view != null) {
            applyStatus(view.getCurrentList(unreadCount));
        }
    }

    @Override
    public void refresh() {
        if (view != null) {
            view.refresh();
        }
    }

    /**
     * Clearing the request times means the next loadStatus asks again for every user.
     */
    public void reset() {
        unreadCount = 0;
        clearRequestTimes();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void clearRequestTimes() {
        lastRequestTimes.clear();
    }

    /**
     * Sends only users not yet recorded and records each one; if all were recorded, requestStatus
     * still gets an empty list.
     */
    @Override
    public void loadStatus(List<String> users) {
        if (CollectionUtils.isEmpty(users)) {
            return;
        }
        List<String> requestUsers = new ArrayList<>();
        for (String user : users) {
            if (!lastRequestTimes.containsKey(user)) {
                requestUsers.add(user);
                long now = SystemClock.elapsedRealtime();
                lastRequestTimes.put(user, now);
            }
        }
        ContractApi.requestStatus(requestUsers, this);
    }

    /**
     * Merges the results over older cache entries, then re-applies status to the view's current
     * list; an empty result or a detached view changes nothing.
     */
    @Override
    public void onStatusLoaded(List<String> requestUsers, Map<String, MsgCenterStatusEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            if (view == null) {
                return;
            }
            for (Map.Entry<String, MsgCenterStatusEntity> pair : list.entrySet()) {
                String targetId = pair.getKey();
                MsgCenterStatusEntity entity = pair.getValue();
                AppLog.debug("BaseMsgCenterPresenter", pair.toString());
                statusMap.put(targetId, entity);
                AppLog.debug("BaseMsgCenterPresenter", pair.toString());
            }
            if (view == null) {
                return;
            }
            applyStatus(view.getCurrentList(unreadCount));

        }
    }

    /**
     * Called by applyStatus on every pass, including for empty lists.
     */
    abstract void render(List<BaseMsgCenterItem> list);


    /**
     * Empties the cache shared by all presenter instances.
     */
    public static void clearStatusCache() {
        statusMap.clear();
    }
}
