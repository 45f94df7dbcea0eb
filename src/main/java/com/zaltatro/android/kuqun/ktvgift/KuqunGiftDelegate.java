package com.zaltatro.android.kuqun.ktvgift;

import android.content.Context;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.ktvgift.bean.BannerGiftItem;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftCategory;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftEntityWrapper;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftFrameInfo;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftGroup;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftRecord;
import com.zaltatro.android.kuqun.ktvgift.bean.MilestoneTracker;
import com.zaltatro.android.kuqun.ktvgift.bean.SpecialGiftEntity;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftCache;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftPanelProtocol;
import com.zaltatro.android.kuqun.ktvgift.protocol.GiftSendProtocol;
import com.zaltatro.android.kuqun.ktvgift.protocol.SpecialGiftProtocol;
import com.zaltatro.android.kuqun.giftwall.GiftWallApi;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult;
import com.zaltatro.android.kuqun.kuqunchat.event.PackPropChangedEvent;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.packprop.KuqunPackPropApmUtils;
import com.zaltatro.android.kuqun.packprop.PackagePropUtils;
import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.BoxInfoBean;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropEntryBase;
import com.zaltatro.android.kuqun.packprop.entity.PackPropMergeUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuqunGiftDelegate {
    private Context context;
    private int pageSize = 100;
    private List<GiftGroup> giftList;

    private GiftItem defaultGift;
    private List<Integer> giftIdList;
    public int[] giftIds = new int[]{};
    private boolean specialGiftEnabled;

    public static String RULE_URL = "https://activity.example/rule/index.html";
    public static String ALT_RULE_URL = "";
    private String errorMessage;
    private SubscriptionManager subscriptions;

    public KuqunGiftDelegate(Context context) {
        this.context = context;
        giftIdList = new ArrayList<>();
        giftMap = new ConcurrentHashMap<>(1);
        giftList = new ArrayList<>();
        specialGiftEnabled = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.GIFT_PANEL_SWITCH, 0) == 1;
        subscriptions = SubscriptionManager.create();
    }

    private Handler handler;

    public KuqunGiftDelegate(Handler handler, Context context) {
        this(context);
        this.handler = handler;
    }

    private GiftLoadCallback listener;

    public void ensureDefaultGift(GiftLoadCallback callback) {
        this.listener = callback;
    }

    public void loadGifts(final int filterType, final int action) {
        loadGiftList(filterType, action, 0);
    }

    public void loadGiftList(final int filterType, final int action, int from) {
        if (YSFacade.refresh() <= 0) {
            return;
        }
        Subscription subscription = Observable.zip(fetchGiftListFromServer(239, from).map(new Func1<List<GiftGroup>, Pair<ArrayList<GiftGroup>, ArrayList<GiftGroup>>>() {
                    @Override
                    public Pair<ArrayList<GiftGroup>, ArrayList<GiftGroup>> call(List<GiftGroup> giftGroups) {
                        return splitGiftGroups(giftGroups);
                    }

                    Pair<ArrayList<GiftGroup>, ArrayList<GiftGroup>> splitGiftGroups(List<GiftGroup> giftGroups) {
                        ArrayList<GiftGroup> giftGroupList = new ArrayList<>();
                        ArrayList<GiftGroup> specialGiftGroupList = new ArrayList<>();
                        if (giftGroups != null && giftGroups.size() > 0) {
                            for (GiftGroup group : giftGroups) {
                                if (group.getTier() != 12 && group.getTier() != 96) {
                                    if ((group.getTier() == 1 || group.getTier() == 2)
                                            || (group.getTier() == 128 && KuqunUtils.isExtraGiftTierEnabled())) {
                                        specialGiftGroupList.add(group);
                                    }
                                } else {
                                    if (group.getTier() == 96 && YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
                                        List<GiftItem> itemList = group.getGifts();
                                        if (ListUtils.isNotEmpty(itemList)) {
                                            List<GiftItem> removeGiftItems = new ArrayList<>();
                                            for (GiftItem giftItem : itemList) {
                                                if (giftItem.getAnimType() == 64) {
                                                    removeGiftItems.add(giftItem);
                                                }
                                            }
                                            if (ListUtils.isNotEmpty(removeGiftItems)) {
                                                itemList.removeAll(removeGiftItems);
                                            }
                                        }
                                    }
                                    giftGroupList.add(group);
                                }
                            }
                        }
                        if (giftGroupList.size() == 0) {
                            return new Pair<>(null, null);
                        }
                        return new Pair<>(giftGroupList, specialGiftGroupList);
                    }
                }).subscribeOn(Schedulers.io()),
                requestSpecialGift().subscribeOn(Schedulers.io()), (pair, specialGiftEntity) -> applySpecialGift(pair, specialGiftEntity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair>() {
                    @Override
                    public void call(Pair giftGroupList) {
                        onGiftGroupsLoaded(giftGroupList);
                    }

                    void onGiftGroupsLoaded(Pair<ArrayList<GiftGroup>, ArrayList<GiftGroup>> giftGroupList) {
                        if (giftGroupList.first != null) {
                            giftIdList.clear();
                            giftList.clear();
                            giftList.addAll(giftGroupList.first);
                            if (giftGroupList.second != null
                                    && giftGroupList.second.size() > 0) {
                                giftList.addAll(giftGroupList.second);// 将特殊礼物addAll
                                for (GiftGroup group : giftGroupList.second) {
                                    List<GiftItem> gifts = group.getGifts();
                                    for (GiftItem gift : gifts) {
                                        if (gift.getAnimType() == 1 || gift.getAnimType() == 2) {
                                            giftIdList.add(gift.getPosition());
                                        }
                                    }

                                    if (group != giftMap.get(2) &&
                                            ListUtils.isNotEmpty(group.getGifts())) {
                                        giftGroupList.first.add(group);
                                    }
                                }
                            }

                            if (ListUtils.isNotEmpty(giftGroupList.first)) {
                                int lastIndex = giftGroupList.first.size() - 1;
                                int index = lastIndex;
                                while (index >= 0) {
                                    GiftGroup group = giftGroupList.first.get(index);
                                    if (group.getTier() == 96) {
                                        if (index != lastIndex) {// 在最后则不动,不在最后就挪到最后
                                            giftGroupList.first.add(group);
                                            giftGroupList.first.remove(index);
                                        }
                                        break;
                                    }
                                    index--;
                                }
                            }

                            postMessageWithArgs(1, filterType, action, giftGroupList.first);
                            if (listener != null) {
                                listener.onGiftDataLoaded(true, giftGroupList.first, giftGroupList.second);
                            }
                        } else {
                            postMessage(4,
                                    !TextUtils.isEmpty(errorMessage) ? errorMessage : "礼物面板加载失败,请稍后再试");
                            if (listener != null) {
                                listener.onGiftDataLoaded(false, null, null);
                            }
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    private static Pair applySpecialGift(Pair pair, SpecialGiftEntity specialGiftEntity) {
        // 同步礼物数据
        SpecialGiftCache.INSTANCE.syncGifts(specialGiftEntity);
        return pair;
    }

    /**
     * 拉取用户背包里的道具
     */
    public void loadPackProps(boolean showOnly, PackPropPanelData.PackPropLimit mPackPropLimit) {
        PackPropApi.getPropTypeList(UserInfoHelper.getUserId(), "", false)
                .subscribeOn(Schedulers.io())
                .map(new Func1<PackagePropTypeListEntity, PackPropPanelData>() {
                    @Override
                    public PackPropPanelData call(PackagePropTypeListEntity entity) {
                        return PackagePropUtils.buildPropListResult(entity, true, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropPanelData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!showOnly) {
                            postMessage(9, null);
                        }
                    }

                    @Override
                    public void onNext(PackPropPanelData result) {
                        if (result != null && mPackPropLimit != null) {
                            result.limit = mPackPropLimit;
                        }
                        if (!showOnly) {
                            postMessage(9, result);
                        } else if (result != null && result.current != null
                                && result.current.getPropId() == 1) {
                            postMessage(9, result);
                        }
                    }
                });
    }

    public void requestPackProps() {
        PackPropApi.clearExpiredProps(UserInfoHelper.getUserId(), String.valueOf(3), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropBaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PackPropBaseEntity baseEntity) {
                    }
                });
    }

    public void usePackProp(int type, PackagePropItem item, boolean cancle, final boolean needFrm) {
        if (!cancle) {
            KuqunPackPropApmUtils.reportPageShow();
        }
        long userId = UserInfoHelper.getUserId();
        Observable<? extends PackPropBaseEntity> observable = cancle
                ? PackPropApi.cancelProp(type, userId, item.getProp_id(), item.getId())
                : PackPropApi.usePropWithSwitch(needFrm, type, item.getProp_id(), item.getId());
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropBaseEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!cancle) {
                            KuqunPackPropApmUtils.reportError(1, e);
                        }
                        postMessageWithArg(14, needFrm ? 1 : 0, null);
                    }

                    @Override
                    public void onNext(PackPropBaseEntity baseEntity) {
                        if (handler == null) {
                            return;
                        }
                        if (baseEntity != null && baseEntity.status == 1) {
                            if (!cancle) {
                                KuqunPackPropApmUtils.reportState(1);
                            }
                            //正常的赠送和取消赠送
                            long currentTimeMillis = cancle ? 0L : baseEntity.getTimeStamp();
                            PackPropEntryBase entry = new PackPropEntryBase(item, item.getId(),
                                    currentTimeMillis, type);
                            if (!cancle && baseEntity instanceof PackPropMergeUseEntity) {
                                PackPropMergeUseEntity.MergeUseResult data = ((PackPropMergeUseEntity) baseEntity).getData();
                                if (data != null) {
                                    entry.selected = true;
                                    entry.nextItem = data.getNextPropItem();
                                }
                            }
                            Message message = handler.obtainMessage(13, entry);
                            message.arg1 = !cancle ? 1 : 0;
                            message.arg2 = needFrm ? 1 : 0;
                            message.sendToTarget();
                        }
                        else {
                            if (!cancle) {
                                if (baseEntity instanceof PackPropUseEntity) {
                                    KuqunPackPropApmUtils.reportFlow(1, "", String.valueOf(baseEntity.errcode));
                                } else {
                                    KuqunPackPropApmUtils.reportFlow(1, "", "1004");
                                }
                            }
                            postMessageWithArg(14, needFrm ? 1 : 0, baseEntity);
                        }
                    }
                });
    }

    /**
     * 背包道具批量赠送
     */
    public void batchUseProp(final int senderType, final long receiver, final long giftId, final String bcId, final int giftGroup, final PackagePropItem item, final int sendType, final String remark,
                             final boolean canSend) {
        if (item == null) {
            return;
        }

        KuqunPackPropApmUtils.reportPageShow();
        PackPropApi.batchUseProp(sendType, senderType,
                        UserInfoHelper.getUserId(), item.getProp_id(), item.getId(), receiver, bcId, giftGroup, item.getGiftExt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropBatchUseEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (handler != null) {
                            Message message = handler.obtainMessage(17, 0, 0, null);
                            handler.sendMessage(message);
                            KuqunPackPropApmUtils.reportError(2, e);
                        }
                    }

                    @Override
                    public void onNext(PackPropBatchUseEntity entity) {
                        if (handler == null) {
                            return;
                        }
                        if (entity != null && entity.status == 1) {
                            KuqunPackPropApmUtils.reportState(2);
                            PackPropSendRecord record = new PackPropSendRecord(sendType, item, item.getId(),
                                    entity.getData().getTimestamp(), senderType);
                            record.setRemark(remark);
                            record.sortIndex = giftGroup;
                            record.setCanSend(canSend);

                            BoxInfoBean boxInfoBean = entity.getData().getBoxInfoBean();
                            PackagePropItem item1 = record.getItem();
                            PackagePropItem.GiftInfoBean giftInfoBean = item1.getGiftInfoBean();
                            record.init(boxInfoBean, receiver, giftId, entity.getData().getProp_type());

                            int refundMax = 0;
                            if (record.getType() == 6 && boxInfoBean != null) {
                                if (boxInfoBean.getRefund() > 0) {
                                    refundMax = 1;
                                }

                                if (boxInfoBean.getProp_id() > 0) {
                                    EventBus.getDefault().post(new PackPropChangedEvent());
                                }

                                GiftItem giftItem = findGiftById(boxInfoBean.getGift_id());
                                if (giftItem != null) {
                                    record.setText(ImageUrlUtil.resolveUrl(giftItem.getIcon()));
                                    record.setSendCount(giftItem.getPosition());
                                }

                                PackPropUseEntity.Accumulation accumulation = boxInfoBean.getAccumulation();
                                if (accumulation != null) {
                                    MilestoneTracker cache = new MilestoneTracker();
                                    cache.label = accumulation.img;
                                    cache.count = accumulation.daily_cnt;
                                    cache.interval = accumulation.times;
                                    record.setGiftBean(cache);
                                }
                            } else if (record.getType() == 5) {
                                if (giftInfoBean != null) {
                                    record.setSendCount(giftInfoBean.gift_id);
                                    GiftItem giftItem = findGiftById(giftInfoBean.gift_id);
                                    if (giftItem != null) {
                                        record.setText(ImageUrlUtil.resolveUrl(giftItem.getIcon()));
                                    } else {
                                        record.setText(item1.getIcon());
                                    }
                                }
                            }
                            Message message = handler.obtainMessage(17, 1, refundMax, record);
                            handler.sendMessage(message);
                        } else {
                            if (entity != null) {
                                KuqunPackPropApmUtils.reportFlow(2, "", String.valueOf(entity.errcode));
                            } else {
                                KuqunPackPropApmUtils.reportFlow(2, "", "1004");
                            }
                            Message message = handler.obtainMessage(17, 0, 0, entity);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    public static Observable<List<GiftGroup>> fetchGiftList() {
        Observable<List<GiftGroup>> observable = Observable.create(new Observable.OnSubscribe<List<GiftGroup>>() {
            @Override
            public void call(Subscriber<? super List<GiftGroup>> subscriber) {
                BaseApmTracer.getDefault().startTrace("40134");
                GiftPanelProtocol.GiftPanelResult result = new GiftPanelProtocol().fetchGiftPanel(YSFacade.refresh());
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                List<GiftGroup> giftCategoryList = new ArrayList<>();
                GiftGroup giftCategory = null;
                if (result != null && result.status == 1 && result.tabs != null && result.tabs.size() > 0) {
                    for (GiftCategory item : result.tabs) {
                        giftCategory = new GiftGroup();
                        giftCategory.setTier(item.getSortOrder());
                        List<GiftItem> giftList = new ArrayList<>();
                        List<GiftCategory.GiftData> giftDataList = item.getGifts();
                        if (giftDataList != null) {
                            for (GiftCategory.GiftData gift : giftDataList) {
                                GiftItem giftItem = GiftItem.fromConfig(gift);
                                giftList.add(giftItem);
                            }
                        }
                        giftCategory.setName(item.getTitle());
                        giftCategory.setGifts(giftList);
                        giftCategoryList.add(giftCategory);
                    }
                    BaseApmTracer.getDefault().addAttribute("40134", "state", "1");
                    BaseApmTracer.getDefault().stopTrace("40134");
                    subscriber.onNext(giftCategoryList);
                } else {
                    if (result != null) {
                        reportGiftError("40134", TextUtils.isEmpty(result.response.getErrorMessage()) ? "" : result.response.getErrorMessage(),
                                TextUtils.isEmpty(result.response.getErrorCode()) ? String.valueOf(result.errcode) : result.response.getErrorCode());
                    }

                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        })
        .timeout(15L, TimeUnit.SECONDS)
                .onErrorReturn(new Func1<Throwable, List<GiftGroup>>() {
                    @Override
                    public List<GiftGroup> call(Throwable e) {
                        return null;
                    }
                });

        return observable;
    }

    public void refreshSpecialGift() {
        if (YSFacade.refresh() <= 0) {
            return;
        }
        KuqunGiftDelegate delegate = this;
        Subscription subscription = requestSpecialGift()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((specialGiftEntity) -> delegate.sendSpecialGiftState(specialGiftEntity), new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    private void sendSpecialGiftState(SpecialGiftEntity specialGiftEntity) {
        postMessage(18, Boolean.valueOf(SpecialGiftCache.INSTANCE.syncGifts(specialGiftEntity)));
    }

    private Observable<SpecialGiftEntity> requestSpecialGift() {
        return new SpecialGiftProtocol().querySpecialGifts();
    }

    private GiftGroup getGiftCategory(int filterType) {
        return giftMap.get(filterType);
    }

    private ConcurrentHashMap<Integer, GiftGroup> giftMap;

    private boolean containsGiftOfType(int expectType) {
        for (int type : giftIds) {
            GiftGroup giftCategory = giftMap.get(type);
            if (giftCategory == null || giftCategory.getGifts() == null) {
                continue;
            }

            for (GiftItem item : giftCategory.getGifts()) {
                if (expectType == item.getPosition() && type == item.getAnimType()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsType1Gift(int giftPid) {
        GiftGroup giftCategory = giftMap.get(1);
        if (giftCategory == null || giftCategory.getGifts() == null) {
            return false;
        }

        for (GiftItem item : giftCategory.getGifts()) {
            if (item.getPosition() == giftPid && item.getAnimType() == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean containsType96Gift(int giftPid) {
        GiftGroup giftCategory = giftMap.get(96);
        if (giftCategory == null || giftCategory.getGifts() == null) {
            return false;
        }

        for (GiftItem item : giftCategory.getGifts()) {
            if (item.getPosition() == giftPid) {
                return true;
            }
        }
        return false;
    }

    private boolean isInGiftIds(int id) {
        return giftIdList.contains(id);
    }

    private int findGiftType(int id) {
        for (Map.Entry<Integer, GiftGroup> entry : giftMap.entrySet()) {
            GiftGroup giftCategory = entry.getValue();
            if (giftCategory == null || giftCategory.getGifts() == null) {
                continue;
            }

            for (GiftItem item : giftCategory.getGifts()) {
                if (item.getPosition() == id) {
                    return item.getAnimType();
                }
            }
        }
        return 0;
    }

    public GiftItem findGiftById(int id) {
        if (giftList != null) {
            for (GiftGroup group : giftList) {
                if (group == null || group.getGifts() == null) {
                    continue;
                }
                for (GiftItem item : group.getGifts()) {
                    if (item.getPosition() == id) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public void refreshGiftWall(final long id) {
        GiftWallApi.getUnlighted(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GiftWallResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GiftWallResult result) {
                        if (result != null && result.isNetSucceed()) {
                            result.data.useId = id;
                            postMessage(42, result.data);
                        }
                    }
                });
    }

    // 找不到对应礼物时使用占位礼物
    private void applyDefaultGift(GiftRecord record) {
        if (defaultGift == null) {
            defaultGift = new GiftItem();
            defaultGift.setPosition(0);
        }
        record.count = -1;
        record.gift = defaultGift;
    }

    private GiftRecord buildGiftResult(int giftPid, int frontRight, String frontBg, int frontLeft, int comboLevel) {
        GiftRecord record = new GiftRecord();
        if (frontRight > 0) {
            record.animation = new GiftFrameInfo();
            record.animation.frameHeight = frontRight;
            record.animation.resourceUrl = frontBg;
            record.playing = true;
        }
        if (frontLeft > 0) {
            if (record.animation == null) {
                record.animation = new GiftFrameInfo();
            }
            record.animation.frameCount = frontLeft;
            record.finished = true;
        }
        record.count = giftPid;
        return applyGiftCount(record, comboLevel);
    }

    private GiftRecord applyGiftCount(GiftRecord record, int comboLevel) {
        record.comboLevel = comboLevel;
        if (record.count == 0) {
            record.count = comboLevel;
            record.comboLevel = 0;
            record.animation = null;
        } else if (record.count > 0) {
            record.gift = findGiftById(record.count);
            if (record.gift == null) {
                applyDefaultGift(record);
            }
        } else if (record.count == -1) {
            applyDefaultGift(record);
        } else {
            record.visible = false;
        }
        return record;
    }

    private void postMessage(int what, Object obj) {
        postMessageWithArg(what, 0, obj);
    }

    private void postMessageWithArg(int what, int arg1, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain(handler, what, arg1, 0, obj);
            msg.sendToTarget();
        }
    }

    private void postMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain(handler, what, arg1, arg2, obj);
            msg.sendToTarget();
        }
    }

    private static void reportGiftError(String eventId, String contentExt, String contentKey) {
        BaseApmTracer.getDefault().addAttribute(eventId, "", contentKey);
        BaseApmTracer.getDefault().addAttribute(eventId, "", contentExt);
        BaseApmTracer.getDefault().addAttribute(eventId, "position", "1");
        BaseApmTracer.getDefault().addAttribute(eventId, "state", "0");
        BaseApmTracer.getDefault().stopTrace(eventId);
    }

    public void sendGift(GiftEntityWrapper entity, @Nonnull GiftCallback callback) {
        if (!NetworkUtils.isNetworkAvailableWithContext(context)) {
            callback.onGiftFailed(entity, -11, "似乎没有网络哦");
            return;
        }
        if (!UserInfoHelper.isKuqunEnabled()) {
            callback.onGiftFailed(entity, -12, "您开启了仅wifi联网，请在wifi环境下使用网络功能");
            return;
        }
        BaseApmTracer.getDefault().startTrace("");
        Observable.just("").map(new Func1<String, GiftSendProtocol.GiftSendResult>() {
                    @Override
                    public GiftSendProtocol.GiftSendResult call(String s) {
                        return requestSend(s);
                    }

                    GiftSendProtocol.GiftSendResult requestSend(String s) {
                        GiftSendProtocol protocol = new GiftSendProtocol();
                        if (TextUtils.isEmpty(entity.getGiftTag()) || entity.getGiftType() == 0) {
                            entity.setGiftType(findGiftType(entity.getGiftId()));
                        }
                        return protocol.sendGift(entity);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GiftSendProtocol.GiftSendResult>() {
                    @Override
                    public void call(GiftSendProtocol.GiftSendResult result) {
                        handleSendResult(result);
                    }

                    void handleSendResult(GiftSendProtocol.GiftSendResult result) {
                        GiftRecord record;
                        boolean playing, finished, visible;
                        playing = finished = false;
                        if (result != null && result.status == 1) {
                            BaseApmTracer.getDefault().addAttribute("", "state",
                                    "1");
                            BaseApmTracer.getDefault().stopTrace("");

                            int comboLevel = entity.getGiftId();
                            boolean batch = entity.getGiftType() == 1 && entity.getSendCount() > 1;
                            if (entity.isMultiSend()) {
                                int giftTab = entity.getGiftType();
                                if (giftTab == 1 && ListUtils.isNotEmpty(result.bundle)) {
                                    for (GiftRecord item : result.bundle) {
                                        GiftRecord gift = applyGiftCount(item, comboLevel);
                                        if (!playing) {
                                            playing = gift.playing;
                                        }
                                        if (!finished) {
                                            finished = gift.finished;
                                        }
                                    }
                                    if (playing) {
                                        EventBus.getDefault().post(new PackPropChangedEvent());
                                    }
                                    if (finished) {
                                        callback.onGiftSent();
                                    }
                                    if (!batch) {
                                        callback.onGiftSucceeded(entity, comboLevel, result);
                                    } else {
                                        callback.onGiftBatch(entity, result, true);
                                    }
                                } else if (giftTab == 2 || giftTab == 4 ||
                                        giftTab == 8 || giftTab == 32 ||
                                        giftTab == 64 || giftTab == 128) {
                                    if (ListUtils.isNotEmpty(entity.getTimeGiftIds())) {
                                        List<Long> timeGiftIds = entity.getTimeGiftIds();
                                        List<GiftRecord> bundle = new ArrayList<>();

                                        for (Long timeGiftId : timeGiftIds) {
                                            GiftRecord temp = new GiftRecord();
                                            temp.sendTime = timeGiftId;
                                            temp.count = comboLevel;
                                            temp.comboLevel = comboLevel;
                                            bundle.add(temp);
                                        }
                                        result.bundle = bundle;
                                        callback.onGiftSucceeded(entity, comboLevel, result);
                                    } else {
                                        callback.onGiftFailed(entity, result.errcode,
                                                TextUtils.isEmpty(result.error) ? "" : result.error);
                                    }
                                } else {
                                    callback.onGiftFailed(entity, result.errcode,
                                            TextUtils.isEmpty(result.error) ? "" : result.error);
                                }
                            } else {
                                if (!batch) {
                                    record = buildGiftResult(result.giftId, result.propId, result.propIcon, result.refund,
                                            comboLevel);
                                    if (record.playing) {
                                        EventBus.getDefault().post(new PackPropChangedEvent());
                                    }
                                    if (record.finished) {
                                        callback.onGiftSent();
                                    }
                                    visible = record.visible;
                                    if (!visible) {
                                        callback.onGiftFailed(entity, result.errcode, result.error);
                                    } else {
                                        callback.onGiftWithCount(entity, record, result);
                                    }
                                } else {
                                    if (ListUtils.isNotEmpty(result.bundle)) {
                                        for (GiftRecord item : result.bundle) {
                                            record = item;
                                            if (record.count > 0) {
                                                record = applyGiftCount(record, comboLevel);
                                            }
                                            if (!playing) {
                                                playing = record.playing;
                                            }
                                            if (!finished) {
                                                finished = record.finished;
                                            }
                                        }
                                        if (playing) {
                                            EventBus.getDefault().post(new PackPropChangedEvent());
                                        }
                                        if (finished) {
                                            callback.onGiftSent();
                                        }
                                        callback.onGiftBatch(entity, result, false);
                                    }
                                }
                            }
                        } else {
                            if (result != null) {
                                callback.onGiftFailed(entity, result.errcode,
                                        !TextUtils.isEmpty(result.error) ? result.error : "");
                            } else {
                                callback.onGiftFailed(entity, 0, "");
                            }

                            if (result != null) {
                                reportGiftError("",
                                        TextUtils.isEmpty(result.response.getErrorMessage()) ? "" : result.response.getErrorMessage(),
                                        TextUtils.isEmpty(result.response.getErrorCode()) ? String.valueOf(
                                                result.errcode) : result.response.getErrorCode());
                            }
                        }
                    }
                }, new ErrorLoggingAction());
    }

    private boolean isAllEmpty(@Nonnull List<GiftGroup> groups) {
        for (GiftGroup group : groups) {
            if (ListUtils.isNotEmpty(group.getGifts())) {
                return false;
            }
        }
        return true;
    }

    private Observable<List<GiftGroup>> fetchGiftListFromServer(final int roomId, int requestFrom) {
        Observable<List<GiftGroup>> observable = Observable.create(new Observable.OnSubscribe<List<GiftGroup>>() {
            @Override
            public void call(Subscriber<? super List<GiftGroup>> subscriber) {
                if (!specialGiftEnabled) {
                    subscriber.onNext(null);
                } else {
                    BaseApmTracer.getDefault().startTrace("");
                    GiftPanelProtocol.GiftPanelResult result = new GiftPanelProtocol().requestGiftPanel(roomId, YSFacade.refresh(), requestFrom);
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    List<GiftGroup> giftCategoryList = new ArrayList<>();
                    GiftGroup giftCategory = null;
                    if (result != null && result.status == 1 && result.tabs != null && result.tabs.size() > 0) {
                        SpecialGiftCache.INSTANCE.clearAll();

                        for (GiftCategory item : result.tabs) {
                            giftCategory = new GiftGroup();
                            giftCategory.setTier(item.getSortOrder());
                            List<GiftItem> giftList = new ArrayList<>();
                            List<GiftCategory.GiftData> giftDataList = item.getGifts();
                            if (giftDataList != null) {
                                for (GiftCategory.GiftData gift : giftDataList) {
                                    BannerGiftItem giftItem = BannerGiftItem.createFromConfig(gift);
                                    giftList.add(giftItem);
                                    SpecialGiftCache.INSTANCE.putGiftWrapper(giftItem);
                                }
                            }
                            giftCategory.setName(item.getTitle());
                            giftCategory.setGifts(giftList);
                            giftMap.put(item.getSortOrder(), giftCategory);
                            giftCategoryList.add(giftCategory);
                        }

                        if (isAllEmpty(giftCategoryList)) {
                            reportGiftError("", "", "1018");
                        } else {
                            BaseApmTracer.getDefault().addAttribute("", "state", "1");
                            BaseApmTracer.getDefault().stopTrace("");

                        }

                        subscriber.onNext(giftCategoryList);
                    } else {
                        if (result != null) {
                            reportGiftError("", TextUtils.isEmpty(result.response.getErrorMessage()) ? "" : result.response.getErrorMessage(),
                                    TextUtils.isEmpty(result.response.getErrorCode()) ? String.valueOf(result.errcode) : result.response.getErrorCode());
                        }

                        subscriber.onNext(null);
                    }
                }
                subscriber.onCompleted();
            }
        })
                .timeout(15L, TimeUnit.SECONDS)
                .onErrorReturn(new Func1<Throwable, List<GiftGroup>>() {
                    @Override
                    public List<GiftGroup> call(Throwable e) {
                        return null;
                    }
                });

        return observable;
    }

    public int indexOfGift(int filterType, List<GiftGroup> giftGroupList) {
        if (giftGroupList == null || giftGroupList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < giftGroupList.size(); i++) {
            GiftGroup category = giftGroupList.get(i);
            GiftGroup byType = getGiftCategory(filterType);
            if (byType == category) {
                return i;
            }
        }
        return -1;
    }

    public boolean isGiftAvailable(int giftId, int filterType) {
        if (filterType == 1) {
            return isInGiftIds(giftId);
        } else if (filterType == 2) {
            return containsGiftOfType(giftId);
        } else if (filterType == 3) {
            return containsType1Gift(giftId);
        } else if (filterType == 4) {
            return containsType96Gift(giftId);
        }
        return false;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestFrom {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionSetGift {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterType {
    }

    public interface GiftCallback {
        void onGiftSent();

        void onGiftSucceeded(GiftEntityWrapper entity, int giftCount, GiftSendProtocol.GiftSendResult result);

        void onGiftFailed(GiftEntityWrapper entity, int baseErrorCode, String baseErrorMsg);

        void onGiftWithCount(GiftEntityWrapper entity, GiftRecord giftResult, GiftSendProtocol.GiftSendResult result);

        void onGiftBatch(GiftEntityWrapper entity, GiftSendProtocol.GiftSendResult result, boolean isTurnTable);
    }

    public abstract static class BaseGiftCallback implements GiftCallback {
        protected GiftComboInfo entity;

        public GiftComboInfo getEntity() {
            return entity;
        }

        public void setEntity(
                GiftComboInfo entity) {
            this.entity = entity;
        }
    }

    public void release() {
        cancelRequests();
        SpecialGiftCache.INSTANCE.clearAll();
    }

    public void cancelRequests() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    public String getGiftTitle(int filterType) {
        if (ListUtils.isNotEmpty(giftList)) {
            for (GiftGroup category : giftList) {
                if (category != null && !TextUtils.isEmpty(category.getName())
                        && ListUtils.isNotEmpty(category.getGifts()) && category.getGifts().get(0).getAnimType() == filterType) {
                    return category.getName();
                }
            }
        }
        return "";
    }

    public boolean openRulePage(int filterType) {
        if (!NetworkUtils.isNetworkAvailableWithContext(this.context)) {
            return false;
        }
        if (filterType == 1) {
            String url = SwitchServerUtils.isServiceRunning() || AppRuntime.isDorvatiaApp()
                    ? ALT_RULE_URL : RULE_URL;
            KuqunNavigationUtils.openWebPageWithTitle("", url);
            return true;
        }
        return false;
    }
}
