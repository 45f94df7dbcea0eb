package com.zaltatro.dorvatia.allinone.watch.charge;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Collects the options of one opening of the recharge page and opens it with show() (or
 * build()). The callers name the same option in several ways: the coins the user lacks
 * (setNeedCoin, setRequiredCoin, setRechargeAmount, ...) become the page's target coin, every
 * "balance is short" flag (setInsufficient, setCoinShortage, setShowLackTips, ...) its coin
 * shortage tip, and the entrance numbers (setSource, setFrom, setEntrance) its recharge source.
 * A page opened from a live room (a host, a live room or setFromLive) carries the room id.
 */
public class ChargeDialogBuilder {
    /** Coin type of the sing coin, as the gift callers pass it. */
    public static final int COIN_TYPE_SING = 2;

    private final Context context;
    private long targetCoin;
    private boolean coinNotEnough;
    private int rechargeFrom;
    private int rmbAmount;
    private int coinType;
    private boolean useCoinType;
    private int coinTypeSource;
    private boolean fullScreen;
    private boolean landscape;
    private int showType;
    private boolean mustPayFull;
    private boolean fromModal;
    private long minMoney;
    private boolean fromLive;
    private boolean autoShow = true;
    private int payType;
    private boolean singCoinPicked;
    private LiveRoomHost host;

    private ChargeDialogBuilder(Context context) {
        this.context = context;
    }

    public static ChargeDialogBuilder with(Context context) {
        return new ChargeDialogBuilder(context);
    }

    public static ChargeDialogBuilder create(Context context) {
        return new ChargeDialogBuilder(context);
    }

    public static ChargeDialogBuilder from(Context context) {
        return new ChargeDialogBuilder(context);
    }

    /** Whether the pay requests go to the new recharge interface. */
    public static boolean useNewRechargeApi() {
        return FAConstant.isNewRechargeEnabled();
    }

    // ---- the coins to reach ----

    public ChargeDialogBuilder setTargetCoin(long coin) {
        this.targetCoin = coin;
        return this;
    }

    public ChargeDialogBuilder setTargetCoins(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setNeedCoin(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setNeedCoins(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder needCoins(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setRequiredCoin(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setRequiredCoins(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setNeedAmount(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setRequiredAmount(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setAmount(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setRechargeAmount(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setRechargeCoins(long coin) {
        return setTargetCoin(coin);
    }

    public ChargeDialogBuilder setCoin(long coin) {
        return setTargetCoin(coin);
    }

    /** The money (yuan) to preselect on the page. */
    public ChargeDialogBuilder setTargetMoney(int money) {
        this.rmbAmount = money;
        return this;
    }

    public ChargeDialogBuilder setMinMoney(long minMoney) {
        this.minMoney = minMoney;
        return this;
    }

    public ChargeDialogBuilder setMustPayFull(boolean mustPayFull) {
        this.mustPayFull = mustPayFull;
        return this;
    }

    // ---- the balance is short ----

    public ChargeDialogBuilder setCoinNotEnough(boolean notEnough) {
        this.coinNotEnough = notEnough;
        return this;
    }

    public ChargeDialogBuilder setInsufficient(boolean notEnough) {
        return setCoinNotEnough(notEnough);
    }

    public ChargeDialogBuilder setInsufficientBalance(boolean notEnough) {
        return setCoinNotEnough(notEnough);
    }

    public ChargeDialogBuilder setCoinInsufficient(boolean notEnough) {
        return setCoinNotEnough(notEnough);
    }

    public ChargeDialogBuilder setCoinShortage(boolean notEnough) {
        return setCoinNotEnough(notEnough);
    }

    public ChargeDialogBuilder setNeedRecharge(boolean notEnough) {
        return setCoinNotEnough(notEnough);
    }

    public ChargeDialogBuilder setCheckBalance(boolean notEnough) {
        return setCoinNotEnough(notEnough);
    }

    public ChargeDialogBuilder setShowLackTips(boolean show) {
        return setCoinNotEnough(show);
    }

    public ChargeDialogBuilder setShowBalanceTip(boolean show) {
        return setCoinNotEnough(show);
    }

    public ChargeDialogBuilder setShowTips(boolean show) {
        return setCoinNotEnough(show);
    }

    public ChargeDialogBuilder setShowTip(boolean show) {
        return setCoinNotEnough(show);
    }

    public ChargeDialogBuilder setShowNeedCoins(boolean show) {
        return setCoinNotEnough(show);
    }

    public ChargeDialogBuilder setShowCoin(boolean show) {
        return setCoinNotEnough(show);
    }

    /** A gift costs more than the balance. */
    public ChargeDialogBuilder setFromGift(boolean fromGift) {
        return setCoinNotEnough(fromGift);
    }

    /** An order costs more than the balance. */
    public ChargeDialogBuilder setFromOrder(boolean fromOrder) {
        return setCoinNotEnough(fromOrder);
    }

    public ChargeDialogBuilder setCharge(boolean charge) {
        return setCoinNotEnough(charge);
    }

    // ---- where the page is opened from ----

    public ChargeDialogBuilder setSource(int source) {
        this.rechargeFrom = source;
        return this;
    }

    public ChargeDialogBuilder setFrom(int source) {
        return setSource(source);
    }

    public ChargeDialogBuilder from(int source) {
        return setSource(source);
    }

    public ChargeDialogBuilder setEntrance(int source) {
        return setSource(source);
    }

    public ChargeDialogBuilder setFromModal(boolean fromModal) {
        this.fromModal = fromModal;
        return this;
    }

    public ChargeDialogBuilder setFromLive(boolean fromLive) {
        this.fromLive = fromLive;
        return this;
    }

    public ChargeDialogBuilder setHost(LiveRoomHost host) {
        this.host = host;
        return this;
    }

    public ChargeDialogBuilder setLiveRoom(LiveRoomHost host) {
        return setHost(host);
    }

    // ---- the coin to buy and the page ----

    /** 2 selects the sing coin. */
    public ChargeDialogBuilder setCoinType(int coinType) {
        this.coinType = coinType;
        return this;
    }

    public ChargeDialogBuilder coinType(int coinType) {
        return setCoinType(coinType);
    }

    /** 1 when the sing coin is enabled: the page picks it if setMenuVisible asks for it; 0 coins only. */
    public ChargeDialogBuilder setPayType(int payType) {
        this.payType = payType;
        return this;
    }

    /** The gift panel's recharge button: true for its sing-coin recharge, false for its coin recharge. */
    public ChargeDialogBuilder setMenuVisible(boolean singCoin) {
        this.singCoinPicked = singCoin;
        return this;
    }

    public ChargeDialogBuilder setUseCoinType(boolean useCoinType) {
        this.useCoinType = useCoinType;
        return this;
    }

    /** 2 when the page opens because the balance is short, 1 otherwise; sent as the show type. */
    public ChargeDialogBuilder setCoinTypeSource(int source) {
        this.coinTypeSource = source;
        return this;
    }

    public ChargeDialogBuilder setRechargeType(long showType) {
        this.showType = (int) showType;
        return this;
    }

    public ChargeDialogBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** The half page is portrait only, so a landscape caller gets the full page. */
    public ChargeDialogBuilder setLandscape(boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    /** A page that must be paid in full, or opened in landscape, opens as the full page. */
    private boolean isFullPage() {
        return fullScreen || mustPayFull || landscape;
    }

    /** With false, show() does not open the page. */
    public ChargeDialogBuilder setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
        return this;
    }

    public ChargeDialogBuilder autoShow(boolean autoShow) {
        return setAutoShow(autoShow);
    }

    public void build() {
        show();
    }

    public void show() {
        if (context == null || !autoShow) {
            return;
        }
        long roomId = (fromLive || host != null) ? LiveRoomInOneStaticCache.getRoomId() : 0L;
        boolean singCoin = coinType == COIN_TYPE_SING || useCoinType || (payType == 1 && singCoinPicked);
        int pageShowType = useCoinType && coinTypeSource > 0 ? coinTypeSource : showType;
        // The new pages select the sing coin only with both tabs (show type 1); the old ones read no type.
        if (singCoin && pageShowType == 0) {
            pageShowType = 1;
        }
        ApplicationController.openRechargeWithOptions(context, rmbAmount, 0, roomId, targetCoin, coinNotEnough,
                isFullPage(), rechargeFrom, fromModal, minMoney, pageShowType, singCoin);
    }
}
