/*
 * Resolves the dress-up data for both sides of a gift, and the part lists for DIY rocket and car
 * gifts, so that a gift animation can be drawn. Each entry point first rejects an empty order id
 * and resources that are not ready. It then tries in-memory caches: DressInfoCache for per-room
 * user dresses, OrderDressCache for per-order data and DiyGiftCache for DIY contents. Only after
 * that does it wait up to 3000 ms for data delivered through those caches, or query the server.
 * Dress replies are AvatarMessage protobuf bytes, which parseDressInfo turns into UserDressInfo
 * objects that are written back into DressInfoCache, and several failure paths are reported to
 * APM.
 */
package com.zaltatro.dorvatia.modul.absdressup;

import android.app.Activity;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ConfigKeys;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.diycar.DiyCarGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.diycar.DiyCarResourceManager;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.DiyGiftApm;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.DiyGiftCache;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyGiftSocketMsg;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.absdressup.cache.DressInfoCache;
import com.zaltatro.dorvatia.modul.absdressup.cache.DressResourceCache;
import com.zaltatro.dorvatia.modul.absdressup.cache.OrderDressCache;
import com.zaltatro.dorvatia.modul.absdressup.callback.DiyGiftCallback;
import com.zaltatro.dorvatia.modul.absdressup.core.DiyRocketResourceManager;
import com.zaltatro.dorvatia.modul.absdressup.core.DressLoadCallback;
import com.zaltatro.dorvatia.modul.absdressup.callback.DressInfoCallback;
import com.zaltatro.dorvatia.modul.absdressup.core.DressQueryHelper;
import com.zaltatro.dorvatia.modul.absdressup.core.DressResourceManager;
import com.zaltatro.dorvatia.modul.absdressup.core.ResourceLoadListener;
import com.zaltatro.dorvatia.modul.absdressup.entity.FAPBAvatarData;
import com.zaltatro.dorvatia.modul.absdressup.entity.UserDressInfo;
import com.zaltatro.dorvatia.modul.absdressup.entity.proto.DressProto.AvatarMessage;
import com.zaltatro.dorvatia.modul.absdressup.entity.proto.DressProto.AvatarMessage.AvatarExtra;
import com.zaltatro.dorvatia.modul.absdressup.entity.proto.DressProto.AvatarMessage.BoneTransform;
import com.zaltatro.dorvatia.modul.absdressup.entity.proto.DressProto.AvatarMessage.DressBody;
import com.zaltatro.dorvatia.modul.absdressup.entity.proto.DressProto.AvatarMessage.DressPart;

import java.util.ArrayList;

/**
 * The class has no fields, so all shared state lives in the singleton caches and resource managers
 * it calls. Results go out only through the passed callbacks, except for parseDressInfo and
 * buildResource, which return their values.
 */
public class DressUpGiftHelper {

    /**
     * 查询自己的装扮数据并检查装扮资源
     */
    public static void init(final DressLoadCallback callback) {
        // Own dress info is loaded first when it is absent, and resource readiness is checked only
        // after that, on both branches. This method never starts a resource load itself. It
        // reports error code 0 when the own query fails, dropping that query's own error code, and
        // error code 1 when dress info exists but DressResourceManager is not ready.
        if (DressInfoCache.getInstance().getMineDressInfo() == null) {
            DressQueryHelper.queryMine(new DressLoadCallback() {
                @Override
                public void onLoaded() {
                    // Readiness is read when the query returns, not when init is called, so
                    // resources that finish loading during the query count as ready.
                    if (DressResourceManager.getInstance().isReady()) {
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed(1);
                        }
                    }
                }

                @Override
                public void onLoadFailed(int errorCode) {
                    if (callback != null) {
                        callback.onLoadFailed(0);
                    }
                }
            });
        } else {
            // When own info is already cached, the query is skipped and the same readiness check
            // decides between onLoaded and code 1.
            if (DressResourceManager.getInstance().isReady()) {
                if (callback != null) {
                    callback.onLoaded();
                }
            } else {
                if (callback != null) {
                    callback.onLoadFailed(1);
                }
            }
        }
    }

    /**
     * 获取送礼数据
     *
     * @param roomId
     * @param msg
     * @param callback
     */
    public static void queryGiftDress(final long roomId,
                                      final GiftSendMsg msg,
                                      final DressInfoCallback callback) {
        // msg and msg.content are read before any check, so neither may be null. The sender id is
        // used here only for the APM report further down.
        final long fromKugouId = msg.content.senderkgid;
        final long kugouId = msg.content.receiverkgid;
        final String orderId = msg.content.sendResultGlobalId;
        final int giftId = msg.content.giftid;

        /*
          非法订单
         */
        if (TextUtils.isEmpty(orderId)) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        /*
          装扮资源未就绪
         */
        if (!DressResourceManager.getInstance().isReady()) {
            // isSend is true, so the APM "para" field becomes "0". The callback fails at once.
            apmResourceFail(fromKugouId, kugouId, msg.content.giftid, roomId, true);
            if (callback != null) {
                callback.onFailed();
            }
            // A load with no listener is started so that a later gift may find the resources
            // ready; this gift is not retried.
            DressResourceManager.getInstance().load((ResourceLoadListener) null);
            return;
        }

        // Ids are compared as decimal strings. For example, receiverkgid 1001 and own id 1001 give
        // "1001" and "1001", so isMine is true.
        String key = String.valueOf(kugouId);
        String mineKey = "" + GlobalUser.getKugouId();
        final boolean isMine = key.equals(mineKey);

        /*
          优先获取缓存数据
         */
        final UserDressInfo fromDressInfo = DressInfoCache.getInstance().getMineDressInfo();
        if (fromDressInfo != null) {
            // A gift from the user to themself passes the same object as both sides.
            if (isMine) {
                if (callback != null) {
                    callback.onLoaded(fromDressInfo, fromDressInfo);
                }
                return;
            }

            final UserDressInfo toDressInfo = DressInfoCache.getInstance().getDressInfo(roomId, key);
            // A cached receiver answers at once even when it is stale. When isUpToDate is false, a
            // refresh with no callback updates the cache for later gifts, so this gift may show
            // older dress data.
            if (toDressInfo != null) {
                if (callback != null) {
                    callback.onLoaded(fromDressInfo, toDressInfo);
                }
                if (!DressInfoCache.getInstance().isUpToDate(roomId, key)) {
                    DressQueryHelper.queryRoomDress(roomId, key, null, null);
                }
                return;
            }
        }

        /*
          查询缺失的数据
         */
        final String mineKey2 = mineKey;
        final String targetKey = key;
        final int giftId2 = giftId;
        final boolean isMine2 = isMine;

        // This callback runs after queryRoomDress finishes and re-reads both sides from
        // DressInfoCache. It therefore depends on that query having written its results under
        // roomId and targetKey.
        final DressLoadCallback dressupCallback = new DressLoadCallback() {

            @Override
            public void onLoaded() {
                final UserDressInfo fromDressInfo = DressInfoCache.getInstance().getMineDressInfo();
                final UserDressInfo toDressInfo = DressInfoCache.getInstance().getDressInfo(roomId, targetKey);
                if (fromDressInfo != null && toDressInfo != null) {
                    if (callback != null) {
                        callback.onLoaded(fromDressInfo, toDressInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }

                    // 请求失败
                    apmServerResponseInvalid(
                            mineKey2,
                            targetKey,
                            giftId2,
                            roomId,
                            true,
                            isMine2,
                            true,
                            -2
                    );
                }
            }

            @Override
            public void onLoadFailed(int errorCode) {
                if (callback != null) {
                    callback.onFailed();
                }
                // The query itself failed. This is the same report, with fs "2".
                apmServerResponseInvalid(
                        mineKey2,
                        targetKey,
                        giftId2,
                        roomId,
                        true,
                        isMine2,
                        false,
                        -2
                );
            }
        };

        // 如果用户自己的数据还没获取到
        if (fromDressInfo == null) {
            // Own info is missing too, so the own key is passed as the third argument next to the
            // receiver key. The else branch passes null there and asks only about the receiver.
            DressQueryHelper.queryRoomDress(roomId, key, mineKey2, dressupCallback);
        }
        // 如果用户自己的数据已经获取到 从对方的数据查起
        else {
            DressQueryHelper.queryRoomDress(roomId, key, null, dressupCallback);
        }
    }

    /**
     * 获取送礼数据
     *
     * @param roomId
     * @param msg
     * @param callback
     */
    public static void queryGiftDressByGid(final long roomId,
                                           GiftSendMsg msg,
                                           final DressInfoCallback callback) {
        // Unlike queryGiftDress, the order id here is msg.getGid(), and both sender and receiver
        // are compared with the current user as numbers.
        final long fromKugouId = msg.content.senderkgid;
        final long kugouId = msg.content.receiverkgid;
        final String orderId = msg.getGid();
        final int giftId = msg.content.giftid;

        /*
          非法订单
         */
        if (TextUtils.isEmpty(orderId)) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        /*
          装扮资源未就绪
         */
        if (!DressResourceManager.getInstance().isReady()) {
            // With isSend false, apmResourceFail sets "para" to "1" when the receiver is the
            // current user and to "2" otherwise.
            apmResourceFail(fromKugouId, kugouId, giftId, roomId, false);
            if (callback != null) {
                callback.onFailed();
            }
            DressResourceManager.getInstance().load((ResourceLoadListener) null);
            return;
        }

        // Four cases follow. In self to self, cached own info is used, falling back to the
        // receiver path. When the receiver is self, the order-based queryReceivedDress handles it.
        // When the sender is self, or both sides are other users, the code first waits for the
        // order and then reads the caches.
        final boolean isSelf = fromKugouId == GlobalUser.getKugouId();
        final boolean isMine = kugouId == GlobalUser.getKugouId();
        final String senderKey = String.valueOf(fromKugouId);
        final String receiverKey = String.valueOf(kugouId);

        // 自己送给自己
        if (isSelf && isMine) {
            final UserDressInfo fromDressInfo = DressInfoCache.getInstance().getMineDressInfo();
            if (fromDressInfo != null) {
                if (callback != null) {
                    callback.onLoaded(fromDressInfo, fromDressInfo);
                }
                return;
            }
        }

        // 收礼方是自己
        if (isMine) {
            queryReceivedDress(isSelf, orderId, roomId, senderKey, receiverKey, giftId, callback);
        } else {
            // The work waits until OrderDressCache reports the order ready, or until the 3000 ms
            // timeout in runWhenOrderReady, before reading the caches. The reads below therefore
            // see whatever has arrived by then.
            runWhenOrderReady(orderId, new Runnable() {

                @Override
                public void run() {
                    // 查看是否全部缓存有了
                    if (isSelf) {
                        // When the sender is self, own info plus a present, up-to-date receiver
                        // entry is enough. Unlike queryGiftDress, a stale receiver entry is not
                        // served here.
                        UserDressInfo fromDressInfo = DressInfoCache.getInstance().getMineDressInfo();
                        if (fromDressInfo != null
                                && DressInfoCache.getInstance().isUpToDate(roomId, receiverKey)) {
                            UserDressInfo toDressInfo = DressInfoCache.getInstance().getDressInfo(roomId, receiverKey);
                            if (toDressInfo != null) {
                                if (callback != null) {
                                    callback.onLoaded(fromDressInfo, toDressInfo);
                                }
                                return;
                            }
                        }
                    } else if (DressInfoCache.getInstance().isUpToDate(roomId, senderKey)
                            && DressInfoCache.getInstance().isUpToDate(roomId, receiverKey)) {
                        UserDressInfo fromDressInfo = DressInfoCache.getInstance().getDressInfo(roomId, senderKey);
                        UserDressInfo toDressInfo = DressInfoCache.getInstance().getDressInfo(roomId, receiverKey);
                        if (fromDressInfo != null && toDressInfo != null) {
                            if (callback != null) {
                                callback.onLoaded(fromDressInfo, toDressInfo);
                            }
                            return;
                        }
                    }

                    // 缓存不全时请求双方数据
                    queryDressAction(
                            isSelf,
                            isMine,
                            senderKey,
                            receiverKey,
                            roomId,
                            orderId,
                            DressInfoCache.getInstance().getVersion(roomId, senderKey),
                            DressInfoCache.getInstance().getVersion(roomId, receiverKey),
                            giftId,
                            false,
                            callback
                    );
                }
            });

        }
    }

    /**
     * Resolves the part list of a DIY rocket gift for orderId. An empty orderId fails. An unready
     * DiyRocketResourceManager reports, fails and starts a load with no listener. A socket message
     * that already has parts is passed on directly. Otherwise the work waits on DiyGiftCache, or
     * 3000 ms, then uses cached content or asks the server with bizId 1. callback is null-checked
     * only on the first two exits; the later paths call it directly, so it must not be null there.
     */
    public static void queryDiyRocket(final boolean isEnterFromRoomGuide,
                                      final Class<? extends Activity> loginActivityClass,
                                      final long roomId,
                                      final long kugouPid,
                                      final long sendKugouId,
                                      final DiyGiftSocketMsg.DiyGiftContentSocket socketMsg,
                                      final String makeId,
                                      final int giftId,
                                      final String orderId,
                                      final DiyGiftCallback<DiyGiftSocketMsg.DiyGiftContentSocket> callback) {
        if (TextUtils.isEmpty(orderId)) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        if (!DiyRocketResourceManager.getInstance().isReady()) {
            // The first report argument is 0 when entered from the room guide and 2 otherwise.
            DiyGiftApm.reportResourceFail(isEnterFromRoomGuide ? 0 : 2, sendKugouId, kugouPid, giftId, roomId, makeId, orderId);
            if (callback != null) {
                callback.onFailed();
            }
            DiyRocketResourceManager.getInstance().load((ResourceLoadListener) null);
            return;
        }

        // A non-empty partsList means the socket already carried the full content, so no lookup is
        // needed.
        if (socketMsg != null && socketMsg.partsList != null && socketMsg.partsList.size() > 0) {
            callback.onLoaded(socketMsg);
        } else {
            // Both the cache waiter and the timeout below use this runnable. It prefers content
            // cached under orderId and queries the server only when none is there.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (DiyGiftCache.getInstance().hasRocketContent(orderId)) {
                        DiyGiftSocketMsg.DiyGiftContentSocket socketMsg = DiyGiftCache.getInstance().getRocketContent(orderId);
                        callback.onLoaded(socketMsg);
                    } else {
                        requestRocketGoods(loginActivityClass,
                                roomId,
                                kugouPid,
                                sendKugouId,
                                makeId,
                                giftId,
                                orderId,
                                1,
                                new EntityCallback<DiyGiftSocketMsg.DiyGiftContentSocket>() {
                                    @Override
                                    public void onSuccess(DiyGiftSocketMsg.DiyGiftContentSocket responseObject) {
                                        handleResponse(responseObject);
                                    }

                                    public void handleResponse(DiyGiftSocketMsg.DiyGiftContentSocket response) {
                                        // A null response or an empty part list counts as failure.
                                        // On success, the orderId and makeId of this request are
                                        // copied onto the response before it is handed on.
                                        if (response != null && response.partsList != null && response.partsList.size() > 0) {
                                            response.orderId = orderId;
                                            response.makeId = makeId;
                                            callback.onLoaded(response);
                                        } else {
                                            callback.onFailed();

                                            // Code 0 with reason "1" marks an empty reply, while
                                            // onFail below reports the server code with reason
                                            // "2".
                                            DiyGiftApm.reportQueryFail(2, sendKugouId, kugouPid, giftId, roomId, 0, makeId, orderId, "1");
                                        }
                                    }

                                    @Override
                                    public void onFail(Integer code, String message) {
                                        callback.onFailed();
                                        DiyGiftApm.reportQueryFail(2, sendKugouId, kugouPid, giftId, roomId, code.intValue(), makeId, orderId, "2");
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        // Network errors go through onFail with a fixed code, so
                                        // they also end as a failure with reason "2".
                                        onFail(600001, "网络异常");
                                    }
                                });
                    }
                }
            };
            // The runnable is registered as a waiter for this order. The task posted next runs it
            // after 3000 ms only if removeRocketWaiter(orderId) returns true, so that return value
            // alone decides whether the timeout path does any work.
            DiyGiftCache.getInstance().waitForRocket(orderId, runnable);
            // 3秒内仍未等到数据则自行查询
            TaskExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (DiyGiftCache.getInstance().removeRocketWaiter(orderId)) {
                        runnable.run();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * The car version of queryDiyRocket, with two differences. Instead of a global readiness
     * check, DiyCarResourceManager.hasResources is checked against the actual part list, on both
     * the socket path and the server path. The server request also uses bizId 2. Missing resources
     * report, fail and call requestDownload(true), without retrying this gift.
     */
    public static void queryDiyCar(final boolean isEnterFromRoomGuide,
                                   final Class<? extends Activity> loginActivityClass,
                                   final long roomId,
                                   final long kugouPid,
                                   final long sendKugouId,
                                   final DiyCarGiftSocketMsg.DiyGiftContentSocket socketMsg,
                                   final String makeId,
                                   final int giftId,
                                   final String orderId,
                                   final DiyGiftCallback<DiyCarGiftSocketMsg.DiyGiftContentSocket> callback) {
        if (TextUtils.isEmpty(orderId)) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }


        // Resources are checked only when the socket message has parts; without parts, the check
        // happens after the content is fetched.
        if (socketMsg != null && socketMsg.partsList != null && socketMsg.partsList.size() > 0) {
            DiyCarResourceManager helper = DiyCarResourceManager.getInstance();

            if (!helper.hasResources(socketMsg.partsList)) {
                DiyGiftApm.reportCarResourceFail(isEnterFromRoomGuide ? 0 : 2, sendKugouId, kugouPid, giftId, roomId, makeId, orderId);

                if (callback != null) {
                    callback.onFailed();
                }

                helper.requestDownload(true);
            } else {
                callback.onLoaded(socketMsg);
            }
        } else {
            // This uses the same waiter-and-timeout scheme as the rocket, against the car entries
            // of DiyGiftCache.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (DiyGiftCache.getInstance().hasCarContent(orderId)) {
                        DiyCarGiftSocketMsg.DiyGiftContentSocket socketMsg = DiyGiftCache.getInstance().getCarContent(orderId);
                        // Content taken from the cache is passed on without the hasResources check
                        // that the socket and server paths apply.
                        callback.onLoaded(socketMsg);
                    } else {
                        requestRocketGoods(loginActivityClass,
                                roomId,
                                kugouPid,
                                sendKugouId,
                                makeId,
                                giftId,
                                orderId,
                                2,
                                new EntityCallback<DiyCarGiftSocketMsg.DiyGiftContentSocket>() {
                                    @Override
                                    public void onSuccess(DiyCarGiftSocketMsg.DiyGiftContentSocket responseObject) {
                                        handleResponse(responseObject);
                                    }

                                    public void handleResponse(DiyCarGiftSocketMsg.DiyGiftContentSocket response) {
                                        if (response != null && response.partsList != null && response.partsList.size() > 0) {
                                            DiyCarResourceManager helper = DiyCarResourceManager.getInstance();

                                            if (!helper.hasResources(response.partsList)) {
                                                DiyGiftApm.reportCarResourceFail(isEnterFromRoomGuide ? 0 : 2, sendKugouId, kugouPid, giftId, roomId, makeId, orderId);

                                                if (callback != null) {
                                                    callback.onFailed();
                                                }

                                                helper.requestDownload(true);
                                            } else {
                                                // The ids are copied onto the response only after
                                                // its resources are confirmed present.
                                                response.orderId = orderId;
                                                response.makeId = makeId;
                                                callback.onLoaded(response);
                                            }
                                        } else {
                                            callback.onFailed();

                                            // The reason codes match the rocket path: "1" for an
                                            // empty reply and "2" for a failed request.
                                            DiyGiftApm.reportCarQueryFail(2, sendKugouId, kugouPid, giftId, roomId, 0, makeId, orderId, "1");
                                        }
                                    }

                                    @Override
                                    public void onFail(Integer code, String message) {
                                        callback.onFailed();
                                        DiyGiftApm.reportCarQueryFail(2, sendKugouId, kugouPid, giftId, roomId, code.intValue(), makeId, orderId, "2");
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        onFail(600001, "网络异常");
                                    }
                                });
                    }
                }
            };
            DiyGiftCache.getInstance().waitForCar(orderId, runnable);
            // 3秒内仍未等到数据则自行查询
            TaskExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (DiyGiftCache.getInstance().removeCarWaiter(orderId)) {
                        runnable.run();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * Sends one request for DIY gift content, used by rocket with bizId 1 and by car with bizId 2.
     * goodsId goes out as the giftId parameter and sendKugouId as consumeKugouId. configKey names
     * a config entry next to the fixed url, and activityClass is handed to the request builder.
     * The reply, or any failure, is delivered to callback.
     */
    public static void requestRocketGoods(Class<? extends Activity> loginActivityClass,
                                          long roomId,
                                          long kugouPid,
                                          long sendKugouId,
                                          String makeId,
                                          int goodsId,
                                          String orderId,
                                          int bizId,
                                          ResponseCallback callback) {
        HttpClientFactory.create()
                .newRequest()
                .param("makeId", makeId)
                .param("orderId", orderId)
                .param("giftId", Integer.valueOf(goodsId))
                .param("consumeKugouId", Long.valueOf(sendKugouId))
                .param("bizId", Integer.valueOf(bizId))
                .activityClass(loginActivityClass)
                .configKey(ConfigKeys.DIY_ROCKET_GOODS_URL)
                .url("http://api.example/revenue/specialGift/customRocket/query/rocketGoods")
                .execute(callback);

    }

    /**
     * Runs the runnable at once when the order is ready. Otherwise it registers the runnable with
     * OrderDressCache and posts a 3000 ms task that runs it if removeOrderWaiter returns true. On
     * that timeout path, the runnable works from whatever the caches hold at that moment.
     */
    private static void runWhenOrderReady(final String orderId,
                                          final Runnable runnable) {
        if (OrderDressCache.getInstance().isOrderReady(orderId)) {
            runnable.run();
        } else {
            OrderDressCache.getInstance().waitForOrder(orderId, runnable);
            TaskExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OrderDressCache.getInstance().removeOrderWaiter(orderId)) {
                        runnable.run();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * This is the path where the receiver is self. The sender side comes from OrderDressCache by
     * orderId, and the receiver side is the own cached info. When isSelf, both sides become one
     * object, with own info preferred: own info A and order info B give (A, A), and no own info
     * gives (B, B). When the order has no dress info yet, the same resolution is deferred, and the
     * timeout switches to queryReceivedDressFallback.
     */
    private static void queryReceivedDress(final boolean isSelf,
                                           final String orderId,
                                           final long roomId,
                                           final String senderKey,
                                           final String receiverKey,
                                           final int giftId,
                                           final DressInfoCallback callback) {
        if (OrderDressCache.getInstance().hasDressInfo(orderId)) {
            UserDressInfo fromDressInfo = OrderDressCache.getInstance().getDressInfo(orderId);
            UserDressInfo toDressInfo = DressInfoCache.getInstance().getMineDressInfo();
            if (isSelf) {
                if (toDressInfo != null) {
                    fromDressInfo = toDressInfo;
                } else {
                    toDressInfo = fromDressInfo;
                }
            }
            // Either side may still be null, for example when the order entry holds no dress info
            // and own info is not cached; that ends in onFailed.
            if (fromDressInfo != null && toDressInfo != null) {
                if (callback != null) {
                    callback.onLoaded(fromDressInfo, toDressInfo);
                }
            } else {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        } else {
            // This runnable is registered through waitForDressInfo. It reads both caches when it
            // runs, not when it is built.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    UserDressInfo fromDressInfo = OrderDressCache.getInstance().getDressInfo(orderId);
                    UserDressInfo toDressInfo = DressInfoCache.getInstance().getMineDressInfo();

                    if (isSelf) {
                        if (toDressInfo != null) {
                            fromDressInfo = toDressInfo;
                        } else {
                            toDressInfo = fromDressInfo;
                        }
                    }

                    if (fromDressInfo != null && toDressInfo != null) {
                        if (callback != null) {
                            callback.onLoaded(fromDressInfo, toDressInfo);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                }
            };
            // Unlike the other waits, the timeout does not run this runnable. When
            // removeDressInfoWaiter returns true, it calls the cache-then-server fallback instead.
            OrderDressCache.getInstance().waitForDressInfo(orderId, runnable);
            // 3秒内仍未等到订单数据则改为查询
            TaskExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OrderDressCache.getInstance().removeDressInfoWaiter(orderId)) {
                        queryReceivedDressFallback(isSelf, orderId, roomId, senderKey, receiverKey, giftId, callback);
                    }
                }
            }, 3000L);
        }
    }

    /**
     * The fallback prefers cached data. For isSelf it returns own info as both sides. Otherwise it
     * needs own info plus a present, up-to-date sender entry. Any other case, including missing
     * own info, calls queryDressAction with queryTarget true, the sender's cached version and no
     * receiver version.
     */
    private static void queryReceivedDressFallback(final boolean isSelf,
                                                   final String orderId,
                                                   final long roomId,
                                                   final String senderKey,
                                                   final String receiverKey,
                                                   final int giftId,
                                                   final DressInfoCallback callback) {

        // 优先使用缓存的数据
        final UserDressInfo toDressInfo = DressInfoCache.getInstance().getMineDressInfo();
        if (toDressInfo != null) {
            // The return sits inside the callback check, so with a null callback control falls
            // through to the server query below.
            if (isSelf) {
                if (callback != null) {
                    callback.onLoaded(toDressInfo, toDressInfo);
                    return;
                }
            } else if (DressInfoCache.getInstance().isUpToDate(roomId, senderKey)) {
                final UserDressInfo fromDressInfo = DressInfoCache.getInstance().getDressInfo(roomId, senderKey);
                if (fromDressInfo != null && callback != null) {
                    callback.onLoaded(fromDressInfo, DressInfoCache.getInstance().getMineDressInfo());
                    return;
                }
            }
        }

        // 请求送礼方和自己的数据
        queryDressAction(
                isSelf,
                true,
                senderKey,
                receiverKey,
                roomId,
                orderId,
                DressInfoCache.getInstance().getVersion(roomId, senderKey),
                null,
                giftId,
                false,
                callback
        );
    }

    /**
     * Converts one DressBody from a reply into a UserDressInfo keyed by userId. A null body gives
     * null, which queryDressAction treats as a missing side and fills from the cache. Null entries
     * in parts are skipped, so three entries with one null give a list of two. Nano protobuf
     * repeated fields default to empty arrays, so a body without parts yields an empty list.
     */
    public static UserDressInfo parseDressInfo(String userId, DressBody body) {
        if (body == null) {
            return null;
        }
        UserDressInfo info = new UserDressInfo();
        info.setKugouId(userId);
        info.setSex(body.sex);

        DressPart[] dressParts = body.parts;

        ArrayList<UserDressInfo.Part> parts = new ArrayList<>();

        for (int i = 0; i < dressParts.length; i++) {
            DressPart dressPart = dressParts[i];
            if (dressPart == null) {
                continue;
            }

            UserDressInfo.Part part = new UserDressInfo.Part();
            part.setType(dressPart.type);
            part.setSubType(dressPart.subType);
            part.setId(dressPart.id);
            part.setColor(dressPart.color);

            parts.add(part);
        }

        info.setDresses(parts);

        // Avatar extras are optional. When present, they are copied field by field and the bone
        // transforms keep their order.
        AvatarExtra avatarExtra = body.avatarExtra;
        if (avatarExtra != null) {

            FAPBAvatarData data = new FAPBAvatarData();
            data.sign = avatarExtra.sign;
            data.blendshape = avatarExtra.blendshape;
            data.ext = avatarExtra.ext;

            ArrayList<FAPBAvatarData.FAPBBoneTransform> boneTransforms = new ArrayList<>();

            for (int i = 0; i < avatarExtra.boneTransforms.length; i++) {
                BoneTransform boneTransform = avatarExtra.boneTransforms[i];

                FAPBAvatarData.FAPBBoneTransform transform = new FAPBAvatarData.FAPBBoneTransform();
                transform.name = boneTransform.name;
                transform.eulerAngle = boneTransform.eulerAngle;
                transform.position = boneTransform.position;
                transform.scale = boneTransform.scale;

                boneTransforms.add(transform);
            }

            data.boneTransform = boneTransforms;
            info.setFapbAvatarData(data);
        }

        return info;
    }

    /**
     * The cache entry of a dress resource announced on the room socket.
     */
    public static DressResourceCache.Resource buildResource(String url, String version) {
        return new DressResourceCache.Resource(url, version);
    }

    /**
     * 查询装扮信息
     *
     * @param querySelf   送礼方是否为自己
     * @param queryTarget 收礼方是否为自己
     * @param mineKey     送礼方ID
     * @param targetKey   收礼方ID
     * @param roomId
     * @param orderId
     * @param oldVersion1 送礼方缓存数据的版本
     * @param oldVersion2 收礼方缓存数据的版本
     * @param giftId
     * @param stealQuery
     * @param callback
     */
    private static void queryDressAction(
            final boolean querySelf,
            final boolean queryTarget,
            final String mineKey,
            final String targetKey,
            final long roomId,
            final String orderId,
            final String oldVersion1,
            final String oldVersion2,
            final int giftId,
            final boolean stealQuery,
            final DressInfoCallback callback
    ) {
        // The request carries the order id and both cached versions. The reply's first user and
        // dress map to the sender side, and its second user and dress map to the receiver side.
        DressQueryHelper.queryAction(
                orderId,
                oldVersion1,
                oldVersion2,
                new NetCallback<byte[]>() {

                    @Override
                    public void onSuccess(NetResponse<byte[]> response) {
                        // An empty reply goes through onFailure(null), so it uses the same cache
                        // fallback and reports position -1.
                        if (response == null || response.data == null || response.data.length == 0) {
                            LogUtil.log("queryMine response null");
                            onFailure(null);
                            return;
                        }

                        // 解析数据
                        AvatarMessage avatarMessage = null;
                        try {
                            // A parse error only logs, leaving avatarMessage null, which ends in
                            // onFailure(null) below.
                            avatarMessage = AvatarMessage.parseFrom(response.data);
                        } catch (InvalidProtocolBufferNanoException e) {
                            LogUtil.log("queryAction parse error");
                            e.printStackTrace();
                        }


                        if (avatarMessage != null) {
                            DressBody dressBody1 = avatarMessage.firstDress;
                            String userId1 = avatarMessage.firstUserId;

                            DressBody dressBody2 = avatarMessage.secondDress;
                            String userId2 = avatarMessage.secondUserId;

                            UserDressInfo fromInfo = DressUpGiftHelper.parseDressInfo(userId1, dressBody1);
                            UserDressInfo toInfo = DressUpGiftHelper.parseDressInfo(userId2, dressBody2);

                            // When neither side is the current user, each parsed side is stored
                            // under roomId with the version that was sent. A side missing from the
                            // reply is read from the cache by the reply's own user id.
                            if (!querySelf && !queryTarget) {
                                if (fromInfo != null) {
                                    DressInfoCache.getInstance().putDressInfo(roomId, fromInfo, oldVersion1);
                                } else {
                                    fromInfo = DressInfoCache.getInstance().getDressInfo(roomId, userId1);
                                }

                                if (toInfo != null) {
                                    DressInfoCache.getInstance().putDressInfo(roomId, toInfo, oldVersion2);
                                } else {
                                    toInfo = DressInfoCache.getInstance().getDressInfo(roomId, userId2);
                                }
                            } else {
                                // When one side is the current user, own info comes from the
                                // cache, or else from whichever reply side has the own id. For
                                // example, with own id 1001 and firstUserId "1001", fromInfo is
                                // picked.
                                UserDressInfo mineInfo = DressInfoCache.getInstance().getMineDressInfo();

                                if (mineInfo == null) {
                                    if (fromInfo != null && !TextUtils.isEmpty(userId1)
                                            && userId1.equals("" + GlobalUser.getKugouId())) {
                                        mineInfo = fromInfo;
                                    } else if (toInfo != null && !TextUtils.isEmpty(userId2)
                                            && userId2.equals("" + GlobalUser.getKugouId())) {
                                        mineInfo = toInfo;
                                    }
                                }

                                // Without own info no pair can be formed, so the call fails at
                                // once, reporting the reply's code as position with fs "1".
                                if (mineInfo == null) {
                                    notifyFailure();
                                    DressUpGiftHelper.apmServerResponseInvalid(
                                            mineKey,
                                            targetKey,
                                            giftId,
                                            roomId,
                                            stealQuery,
                                            queryTarget,
                                            true,
                                            response.code
                                    );
                                    return;
                                }

                                // The side that is the current user takes mineInfo. The other side
                                // is stored when parsed, or else read from the cache by reply id,
                                // as in the branch above.
                                if (querySelf) {
                                    fromInfo = mineInfo;
                                } else if (fromInfo != null) {
                                    DressInfoCache.getInstance().putDressInfo(roomId, fromInfo, oldVersion1);
                                } else {
                                    fromInfo = DressInfoCache.getInstance().getDressInfo(roomId, userId1);
                                }

                                if (queryTarget) {
                                    toInfo = mineInfo;
                                } else if (toInfo != null) {
                                    DressInfoCache.getInstance().putDressInfo(roomId, toInfo, oldVersion2);
                                } else {
                                    toInfo = DressInfoCache.getInstance().getDressInfo(roomId, userId2);
                                }

                            }

                            // A side can still be null when neither the reply nor the cache has
                            // it. That case is reported with the reply's code and fs "1".
                            if (fromInfo != null && toInfo != null) {
                                notifySuccess(fromInfo, toInfo);
                            } else {
                                notifyFailure();
                                DressUpGiftHelper.apmServerResponseInvalid(
                                        mineKey,
                                        targetKey,
                                        giftId,
                                        roomId,
                                        stealQuery,
                                        queryTarget,
                                        true,
                                        response.code
                                );
                            }
                        } else {
                            LogUtil.log("queryAction parse error");
                            onFailure(null);
                        }


                    }

                    @Override
                    public void onFailure(NetResponse<byte[]> response) {
                        // The failure path reads only the caches, keyed by the caller's mineKey
                        // and targetKey rather than reply ids. A cached pair can therefore still
                        // produce onLoaded; otherwise the report uses fs "2".
                        UserDressInfo fromInfo;
                        UserDressInfo toInfo;

                        if (!querySelf && !queryTarget) {
                            fromInfo = DressInfoCache.getInstance().getDressInfo(roomId, mineKey);
                            toInfo = DressInfoCache.getInstance().getDressInfo(roomId, targetKey);
                        } else {
                            UserDressInfo mineInfo = DressInfoCache.getInstance().getMineDressInfo();

                            if (querySelf) {
                                fromInfo = mineInfo;
                            } else {
                                fromInfo = DressInfoCache.getInstance().getDressInfo(roomId, mineKey);
                            }

                            if (queryTarget) {
                                toInfo = mineInfo;
                            } else {
                                toInfo = DressInfoCache.getInstance().getDressInfo(roomId, targetKey);
                            }
                        }

                        if (fromInfo != null && toInfo != null) {
                            notifySuccess(fromInfo, toInfo);
                        } else {
                            notifyFailure();
                            DressUpGiftHelper.apmServerResponseInvalid(
                                    mineKey,
                                    targetKey,
                                    giftId,
                                    roomId,
                                    stealQuery,
                                    queryTarget,
                                    false,
                                    response != null ? response.code : -1
                            );
                        }
                    }

                    // Both notify helpers null-check callback, so queryDressAction accepts a null
                    // callback.
                    private void notifyFailure() {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    private void notifySuccess(UserDressInfo fromInfo, UserDressInfo toInfo) {
                        if (callback != null) {
                            callback.onLoaded(fromInfo, toInfo);
                        }
                    }
                }
        );
    }

    /**
     * Reports event "E1" on APM_DRESS_GIFT with position "0". fs is "2" while DressResourceManager
     * is loading and "1" otherwise. para is "0" for a send; otherwise it is "1" when kugouId is
     * the current user and "2" if not. For example, isSend false with kugouId equal to the own id
     * gives "1". The calls run in the order startRate(false), addParams, end(), as in the helper
     * below.
     */
    private static void apmResourceFail(long sendKugouId,
                                        long kugouId,
                                        int giftId,
                                        long roomId,
                                        boolean isSend) {
        LogUtil.logTag("dressApm", "apmResourceFail");

        ApmDataEnum.APM_DRESS_GIFT.startRate(false);
        ApmDataEnum.APM_DRESS_GIFT.addParams("te", "E1");
        ApmDataEnum.APM_DRESS_GIFT.addParams("position", "0");
        ApmDataEnum.APM_DRESS_GIFT.addParams("fs", DressResourceManager.getInstance().isLoading() ? "2" : "1");
        ApmDataEnum.APM_DRESS_GIFT.addParams("para", !isSend ? (kugouId == GlobalUser.getKugouId() ? "1" : "2") : "0");
        ApmDataEnum.APM_DRESS_GIFT.addParams("para1", String.valueOf(sendKugouId));
        ApmDataEnum.APM_DRESS_GIFT.addParams("para2", String.valueOf(kugouId));
        ApmDataEnum.APM_DRESS_GIFT.addParams("state_1", String.valueOf(giftId));
        ApmDataEnum.APM_DRESS_GIFT.addParams("room_id", String.valueOf(roomId));

        ApmDataEnum.APM_DRESS_GIFT.end();
    }

    /**
     * Reports event "E3" with the caller's position code: -2 from queryGiftDress, or the reply's
     * code or -1 from queryDressAction. fs true becomes "1" and false becomes "2". para is "0"
     * when isSend, else "1" when isReceive, else "2". queryGiftDress always passes isSend true, so
     * it reports "0", while the fallback query passes false and true and reports "1".
     */
    private static void apmServerResponseInvalid(String mineKey,
                                                 String targetKey,
                                                 int giftId,
                                                 long roomId,
                                                 boolean isSend,
                                                 boolean isReceive,
                                                 boolean fs,
                                                 int position) {
        LogUtil.logTag("dressApm", "apmServerResponseInvalid");

        ApmDataEnum.APM_DRESS_GIFT.startRate(false);
        ApmDataEnum.APM_DRESS_GIFT.addParams("te", "E3");
        ApmDataEnum.APM_DRESS_GIFT.addParams("position", String.valueOf(position));
        ApmDataEnum.APM_DRESS_GIFT.addParams("fs", fs ? "1" : "2");
        ApmDataEnum.APM_DRESS_GIFT.addParams("para", isSend ? "0" : isReceive ? "1" : "2");
        ApmDataEnum.APM_DRESS_GIFT.addParams("para1", mineKey);
        ApmDataEnum.APM_DRESS_GIFT.addParams("para2", targetKey);
        ApmDataEnum.APM_DRESS_GIFT.addParams("state_1", String.valueOf(giftId));
        ApmDataEnum.APM_DRESS_GIFT.addParams("room_id", String.valueOf(roomId));

        ApmDataEnum.APM_DRESS_GIFT.end();
    }
}
