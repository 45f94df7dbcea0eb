/*
 * Drives the recharge page: it builds the recharge amount panels, attaches activity banners, rules
 * and present tips, and pushes coin balance changes to the page callback. init must run first,
 * since it stores the callback, context and subscription manager and registers on the event bus
 * that delivers CoinEvent; onDestroy unregisters. loadRechargePannels zips three sources on an IO
 * thread: built-in defaults, server amount tiers and server activity info. It hands the merged
 * result to the callback on the main thread. The activity info kept from that load is later reused
 * by createCustomPannel.
 */
package com.zaltatro.android.kuqun.recharge.strategy.fx;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.recharge.RechargeCallback;
import com.zaltatro.android.kuqun.recharge.bean.KuqunRechargePannelResult;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeStrategy;
import com.zaltatro.android.kuqun.recharge.strategy.fx.FxRechargeActivityInfo.Banners;
import com.zaltatro.android.kuqun.recharge.strategy.fx.FxRechargeActivityInfo.Presents;
import com.zaltatro.android.kuqun.recharge.strategy.fx.FxRechargeActivityInfo.Presents.PresentItems;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.coin.CoinEvent;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.utils.NumberUtil;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class FxRechargePageStrategy implements RechargeStrategy {
    private RechargeCallback view;
    private Context context;
    /**
     * Last non-null activity response from loadRechargePannels, written on the IO thread inside
     * the zip function; null until a load returns activity data.
     */
    private FxRechargeActivityInfo activityInfo;

    @Override
    public void init(RechargeCallback view, SubscriptionManager subscriptions) {
        this.view = view;
        this.context = view.getContext4();
        this.subscriptions = subscriptions;
        // Pairs with unregister2 in onDestroy; while registered, onEventMainThread receives
        // CoinEvent.
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    @Override
    public void handleRecharge(long from, boolean sendGift, int giftNum) {
        // A plain recharge uses gift options of type 0, with the special flag carrying sendGift,
        // so both entry points end in the same adapter flow.
        KuqunChatSendGiftDele.SendGiftOptions mOptions = new KuqunChatSendGiftDele.SendGiftOptions();
        mOptions.setType(0);
        mOptions.setSpecial(sendGift);
        handleGiftRecharge(from, giftNum, mOptions);
    }

    @Override
    public void handleGiftRecharge(long from, int giftNum, KuqunChatSendGiftDele.SendGiftOptions mOptions) {
        // The adapter runs the payment flow itself; this strategy is passed along with the view
        // and the gift options.
        AdapterManager.getFactory().getRechargeAdapter().startRechargeFlow(context, view, from, giftNum, mOptions, this);
    }

    @Override
    public void onDestroy() {
        // Only the bus registration is undone here; view and context stay set.
        BusRegistry.unregister2(this);
    }


    /**
     * 合并默认档位、接口档位与活动信息，生成充值面板数据
     */
    public void loadRechargePannels(KuqunChatSendGiftDele.SendGiftOptions options) {
        // zip waits for one item from each source; because both network sources turn failures into
        // a null item, a failed request still yields a panel list built from the defaults.
        Subscription load = Observable.zip(defaultPannelsObservable(), fetchOptions(), fetchActivityInfo(), new Func3<List<RechargePannelBean>, List<RechargeOptionsEntity>,
                FxRechargeActivityInfo, KuqunRechargePannelResult.DataBean>() {
            @Override
            public KuqunRechargePannelResult.DataBean call(List<RechargePannelBean> o1, List<RechargeOptionsEntity> entities, FxRechargeActivityInfo fxRechargeActivityInfo) {
                KuqunRechargePannelResult.DataBean dataBean = new KuqunRechargePannelResult.DataBean();
                //充值档位 取5个，如果超过默认的5个档位，则用第6个档位为输入档位
                List<RechargePannelBean> rechargePannels = new ArrayList<>(o1);
                // Server tiers replace the defaults entirely when the list is non-empty; a null or
                // empty list keeps the five defaults.
                if (ListUtils.isNotEmpty(entities)) {
                    rechargePannels.clear();
                    for (RechargeOptionsEntity entity : entities) {
                        RechargePannelBean option = new RechargePannelBean();
                        option.setRmb(entity.money);
                        option.setCoins(entity.coins);
                        rechargePannels.add(option);
                    }
                }
                List<RechargePannelBean> pannels = new ArrayList<>();
                // With 7 tiers only the first 5 are kept, and with exactly 6 also 5; with 5 or
                // fewer all of them stay. The custom input panel is appended later in every case.
                if (rechargePannels.size() >= 6) {
                    pannels.addAll(rechargePannels.subList(0, 5));
                } else {
                    pannels.addAll(rechargePannels);
                }
                // Created here but appended only after the tips loop, so it always sits last and
                // never receives a present tip.
                RechargePannelBean customOptions = new RechargePannelBean();
                customOptions.setCustomInput(true);
                if (fxRechargeActivityInfo != null) {
                    // Saved for createCustomPannel even when it carries no banners or presents.
                    activityInfo = fxRechargeActivityInfo;
                    RechargeActivityBean activityBean = null;
                    if (ListUtils.isNotEmpty(fxRechargeActivityInfo.banners)) {
                        //banners
                        Banners banners = fxRechargeActivityInfo.banners.get(0);
                        // Only the first banner counts, and only when both image and link are
                        // non-empty; otherwise no activity bean is created at this step.
                        if (banners != null) {
                            if (!TextUtils.isEmpty(banners.bannerImg) && !TextUtils.isEmpty(banners.bannerUrl)) {
                                activityBean = new RechargeActivityBean();
                                activityBean.setFxRecharge(true);
                                activityBean.setBanner(banners.bannerImg);
                                activityBean.setPopupUrl(banners.bannerUrl);
                                dataBean.setActivity(activityBean);
                            }
                        }
                    }

                    // The rule link joins the banner activity if one was set, otherwise it becomes
                    // an activity holding only the rule, so rules can show without a banner.
                    if (!TextUtils.isEmpty(activityInfo.ruleUrl)) {
                        if (dataBean.getActivity() != null) {
                            dataBean.getActivity().setFxRechargeRule(activityInfo.ruleUrl);
                        } else {
                            activityBean = new RechargeActivityBean();
                            activityBean.setFxRechargeRule(activityInfo.ruleUrl);
                            dataBean.setActivity(activityBean);
                        }
                    }

                    //buttons
                    if (ListUtils.isNotEmpty(fxRechargeActivityInfo.presents)) {
                        // Presents are indexed by amount; if two entries share an amount, the
                        // later one replaces the earlier.
                        Map<Long, Presents> map = new HashMap<Long, Presents>(5);
                        for (Presents presents : fxRechargeActivityInfo.presents) {
                            map.put(presents.money, presents);
                        }
                        for (RechargePannelBean pannel : pannels) {
                            // Panels are matched by their rmb amount, and only the first present
                            // item's non-empty text becomes the tip.
                            if (pannel != null && !pannel.isCustomInput()) {
                                Presents presents = map.get(pannel.getRmb());
                                if (presents != null) {
                                    List<PresentItems> presentItems = presents.presentItems;
                                    if (ListUtils.isNotEmpty(presentItems)) {
                                        PresentItems present = presentItems.get(0);
                                        if (present != null && !TextUtils.isEmpty(present.text)) {
                                            pannel.setActivityTipsText(present.text);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The list ends with the custom input panel, so a full result holds six panels.
                pannels.add(customOptions);
                dataBean.setPannels(pannels);
                return dataBean;
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunRechargePannelResult.DataBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The network sources report failures as null items, so this runs for
                        // exceptions such as one thrown inside the merge function; the view gets
                        // an empty message.
                        if (view != null) {
                            view.onLoadFailed("");
                        }
                    }

                    @Override
                    public void onNext(KuqunRechargePannelResult.DataBean dataBean) {
                        if (dataBean != null && view != null) {
                            // Panels are reported with the caller's options, then the activity,
                            // which is null when neither a usable banner nor a rule link arrived.
                            view.onPannelsLoaded(options, dataBean);
                            view.onActivityLoaded(dataBean.getActivity());
                        }
                    }
                });
        // Requires init to have set subscriptions, otherwise this line throws
        // NullPointerException.
        subscriptions.add(load);
    }

    /**
     * Delivered through the bus registered in init. Balances are re-read from GlobalUser rather than
     * taken from the event.
     */
    public void onEventMainThread(CoinEvent event) {
        if (view == null) {
            return;
        }
        double totalCoinsAndKGoldCoin = GlobalUser.getCoin();
        double kugouInbuyCoin = GlobalUser.getSingCoin();

        // Long.parseLong throws NumberFormatException unless the formatted text is a plain
        // integer, so formatNumber's output must stay integral here.
        long all = Long.parseLong(NumberUtil.formatNumber(totalCoinsAndKGoldCoin));
        long incoin = Long.parseLong(NumberUtil.formatNumber(kugouInbuyCoin));
        view.onBalanceChanged(all, incoin);
    }


    //生成默认按钮
    private final int[] rmbOptions = {10, 30, 100, 300, 600};
    /**
     * Paired by index with rmbOptions: 10 gives 1000 coins and 600 gives 60000, the same 100-to-1
     * rate createCustomPannel uses.
     */
    private final int[] coinOptions = {1000, 3000, 10000, 30000, 60000};


    private List<RechargePannelBean> defaultPannels() {
        List<RechargePannelBean> list = new ArrayList<>();
        // The length comes from rmbOptions, so coinOptions must be at least as long or the loop
        // throws ArrayIndexOutOfBoundsException.
        int length = rmbOptions.length;
        for (int i = 0; i < length; i++) {
            int rmb = rmbOptions[i];
            int coins = coinOptions[i];
            RechargePannelBean option = new RechargePannelBean();
            option.setCoins(coins);
            option.setRmb(rmb);
            list.add(option);
        }
        return list;
    }

    /**
     * Set in init; each loadRechargePannels call adds its subscription here.
     */
    private SubscriptionManager subscriptions;

    private Observable<List<RechargePannelBean>> defaultPannelsObservable() {
        return Observable.create(new Observable.OnSubscribe<List<RechargePannelBean>>() {
            @Override
            public void call(Subscriber<? super List<RechargePannelBean>> subscriber) {
                // A fresh list and fresh beans are built on each subscription, so tips set on
                // default panels in one load do not carry into the next.
                subscriber.onNext(defaultPannels());
                subscriber.onCompleted();
            }
        });
    }

    private Observable<List<RechargeOptionsEntity>> fetchOptions() {
        return Observable.create(new Observable.OnSubscribe<List<RechargeOptionsEntity>>() {
            @Override
            public void call(final Subscriber<? super List<RechargeOptionsEntity>> subscriber) {
                // The body comes from buildParams; a parsed list that is empty is treated by the
                // merge like a failure and the defaults stay.
                HttpClientFactory.newDefaultClient().newRequest().setParams(buildParams())
                        .setConfigKey(KuqunConfigKeys.RECHARGE_AMOUNT_GEAR)
                        .setUrl("https://recharge-service.example/recharge/api/v1/getRechargeAmountGear")
                        .execute(new ListCallback<RechargeOptionsEntity>() {

                            @Override
                            public void onDataParsed(List<RechargeOptionsEntity> results) {
                                subscriber.onNext(results);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFail(Integer errCode, String msg) {
                                // Both branches emit null and complete, so network and server
                                // errors alike fall back to the default tiers without failing the
                                // zip.
                                if (errCode != null) {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onNetworkError() {
                                // Loss of network is routed through onFail with a null code.
                                onFail(null, "网络未连接，请联网后再试");
                            }
                        });
            }
        });
    }

    /**
     * 生成自定义金额档位，金额命中活动时附带活动提示
     */
    public RechargePannelBean createCustomPannel(long rmb) {
        RechargePannelBean customPannel = new RechargePannelBean();
        customPannel.setCustomInput(true);
        customPannel.setRmb(rmb);
        // Coins at 100 per unit, so 50 gives 5000.
        customPannel.setCoins(rmb * 100);
        // Tips appear only after a load has stored activity info; before that the custom panel has
        // none.
        if (activityInfo != null) {
            List<Presents> presents = activityInfo.presents;
            if (ListUtils.isNotEmpty(presents)) {
                for (Presents present : presents) {
                    // The amount must equal rmb exactly. A match whose first item has no text is
                    // skipped, and later entries with the same amount are still checked; the first
                    // match with text ends the loop.
                    if (present != null && present.money == rmb && ListUtils.isNotEmpty(present.presentItems)) {
                        PresentItems item = present.presentItems.get(0);
                        if (item != null && !TextUtils.isEmpty(item.text)) {
                            customPannel.setActivityTipsText(item.text);
                            break;
                        }
                    }
                }
            }
        }
        return customPannel;
    }


    private Observable<FxRechargeActivityInfo> fetchActivityInfo() {
        return Observable.create(new Observable.OnSubscribe<FxRechargeActivityInfo>() {
            @Override
            public void call(final Subscriber<? super FxRechargeActivityInfo> subscriber) {
                // Same common parameters as the tier request, plus the value of YSFacade.refresh()
                // added again under a second key.
                HttpClientFactory.newDefaultClient().newRequest().setParams(buildParams())
                        .addParam("kugouId", YSFacade.refresh())
                        .setConfigKey(KuqunConfigKeys.RECHARGE_PRESENT_LIST)
                        .setUrl("https://recharge-service.example/recharge/api/v1/getRechargePresentList")
                        .execute(new ResponseCallback<FxRechargeActivityInfo>() {
                            @Override
                            public void onSuccess(FxRechargeActivityInfo entity) {
                                subscriber.onNext(entity);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFail(Integer errCode, String msg) {
                                // Every failure emits null, which the merge reads as no activity:
                                // no banner, rule or tips, and activityInfo keeps whatever an
                                // earlier load stored.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onNetworkError() {
                                onFail(null, "网络未连接，请联网后再试");
                            }
                        });
            }
        });
    }

    private JSONObject buildParams() {

        JSONObject object = new JSONObject();
        // JSONException is only logged, so the returned object may lack the keys after the one
        // that failed.
        try {
            object.put("appid", KuqunFacade.getAppVersionCode());
            object.put("version", KuqunFacade.getSdkVersion());
            object.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
            object.put("pid", YSFacade.refresh());
            object.put("token", YSFacade.getUserToken());
            object.put("device", KuqunFacade.getBrand());
            // Current time in milliseconds, taken each time a request is built.
            object.put("times", System.currentTimeMillis());
            object.put("channel", KuqunFacade.getAppChannel());
            object.put("sysVersion", Build.VERSION.SDK_INT);
            // Fixed when FxRechargeConfig is loaded, not re-read per request.
            object.put("std_plat", FxRechargeConfig.stdPlat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * One server tier: money becomes the panel's rmb amount and coins its coin count.
     */
    private static class RechargeOptionsEntity implements BaseEntity {
        public long money;//数值型；金额；
        public long coins;
    }

}
