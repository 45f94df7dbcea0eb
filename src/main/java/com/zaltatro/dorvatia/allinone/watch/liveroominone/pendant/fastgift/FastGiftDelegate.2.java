package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.helper.PendantStateHelper;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargeCallback;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FirstMeeetEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RenewPagInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshSignalEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.VisibilityEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FirstChargeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FirstMeetRequester;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PendantCountDownHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.BasePendantDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyRequestParams;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 房间内悬浮礼包
 */
public class FastGiftDelegate extends BasePendantDelegate implements View.OnClickListener {
    private View timerText;
    private View progressBar;
    private View fastGiftView;
    private ImageView confirmDialog;
    private ImageView savedVisibility;
    private TextView fastGiftEntry;
    private TextView giftCache;

    private StringBuffer timeBuilder;
    private View countdownLayout;
    private TextView notifyCheckBox;
    private TextView countText;
    private ImageView lastSendTime;
    private CountDownHelper notifyChecked;
    private FirstMeetRequester firstMeetRequester;
    private FirstMeeetEntity firstMeetEntity;
    /**
     * 是否正在倒计时
     */
    private boolean lastPollTime;
    private RenewPagInfo pulsing;
    /**
     * 是否已请求过续充礼包挂件
     */
    private boolean pulseAnimation;
    /**
     * 首充弹窗提示是否已安排
     */
    private boolean tipScheduled;
    private Handler handler;
    private final String giftImage = "first_charge_pag_tips";

    public FastGiftDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);

        firstMeetRequester = new FirstMeetRequester();
    }

    public void bindPendant(View actionText, View contentView) {
        super.onCreateView(actionText);
        this.progressBar = contentView;
        // Views must be bound before initData, because its callbacks write to them.
        onHide();
        initData();
    }

    private void onHide() {
        timerText = progressBar.findViewById(ResourceIds.IdRes.gift_pendant_root);

        fastGiftView = actionText.findViewById(ResourceIds.IdRes.restrict_gift_pendant);
        confirmDialog = actionText.findViewById(ResourceIds.IdRes.restrict_gift_integrated_icon);
        lastSendTime = actionText.findViewById(ResourceIds.IdRes.renew_bag_pendant);
        lastSendTime.setOnClickListener(this);
        lastSendTime.setVisibility(View.GONE);
        fastGiftView.setVisibility(View.GONE);
        fastGiftView.setOnClickListener(this);

        savedVisibility = actionText.findViewById(ResourceIds.IdRes.restrict_gift_icon);
        fastGiftEntry = actionText.findViewById(ResourceIds.IdRes.restrict_gift_price);
        View giftCacheLayout = actionText.findViewById(ResourceIds.IdRes.restrict_gift_default_layout);
        giftCache = actionText.findViewById(ResourceIds.IdRes.restrict_gift_origin_price);
        // setFlags replaces every paint flag, so anti-aliasing is set again together with the
        // strike-through for the original price.
        giftCache.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        //二合一
        countdownLayout = actionText.findViewById(ResourceIds.IdRes.restrict_gift_countdown_layout);
        notifyCheckBox = actionText.findViewById(ResourceIds.IdRes.restrict_gift_countdown);
        //一体版
        countText = actionText.findViewById(ResourceIds.IdRes.restrict_gift_integrated_countdown);
        View compactMode = actionText.findViewById(ResourceIds.IdRes.restrict_gift_integrated_layout);

        // The same condition as the branch below is cached globally, so other code can tell which
        // pendant layout is in use.
        LiveRoomInOneStaticCache.setIntegratedPendant((FactoryProvider.isStandaloneApp() || FactoryProvider.isEmbeddedApp())
                && FAConstant.isIntegratedPendantEnabled());
        // Integrated layout: a single picture and countdown, with no background. The else branch
        // is the two-in-one layout with icon, prices and a separate countdown row.
        if ((FactoryProvider.isStandaloneApp() || FactoryProvider.isEmbeddedApp()) && FAConstant.isIntegratedPendantEnabled()) {
            countText.setVisibility(View.VISIBLE);
            confirmDialog.setVisibility(View.VISIBLE);
            compactMode.setVisibility(View.VISIBLE);
            giftCacheLayout.setVisibility(View.GONE);
            savedVisibility.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.GONE);

            fastGiftView.setBackgroundResource(0);
        } else {
            compactMode.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            confirmDialog.setVisibility(View.GONE);
            giftCacheLayout.setVisibility(View.VISIBLE);
            savedVisibility.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.VISIBLE);
            fastGiftView.setBackgroundResource(ResourceIds.DrawableRes.restrict_gift_pendant_bg);
        }
    }

    private boolean isFirstChargeEnabled() {
        // Each layout is switched on by its own config flag.
        return onShow() ? FAConstant.isIntegratedPendantEnabled() : FAConstant.isRestrictGiftPendantEnabled();
    }

    private void initData() {
        if (!isFirstChargeEnabled() || !GlobalUser.isLoggedIn() || LiveRoomStateHelper.isLiveStreamer()
                || LiveRoomInOneStaticCache.isSpecialLiveMode() || LiveRoomInOneStaticCache.isHidePendantRoom()) {
            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: initData: 不显示限时小礼物挂件");
            hidePendant(1);
        } else {
            FirstChargePlanController.getInstance().queryCheckPlan(new FirstChargeCallback() {
                @Override
                public void onResult(boolean hasPlan) {
                    // The plan query answers asynchronously, and the host may already be gone by
                    // then.
                    if (isHostInvalid()) {
                        return;
                    }
                    if (hasPlan) {
                        hidePendant(1);
                    } else {
                        bindViews();
                    }
                }
            });
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && !LiveRoomStateHelper.isLiveStreamer() && !LiveRoomInOneStaticCache.isHidePendantRoom()
                && !LiveRoomInOneStaticCache.isSpecialLiveMode() && !LiveRoomInOneStaticCache.isPendantBlocked();
    }

    private void bindViews() {
        if (firstMeetRequester == null) {
            return;
        }
        firstMeetRequester.request(new FirstMeetRequester.FirstMeetCallback() {
            @Override
            public void onSuccess(FirstMeeetEntity entity) {
                if (entity == null) {
                    setPendantVisible(false);
                    return;
                }
                EventBus2.getDefault().post(new VisibilityEvent(entity.everRecharge));
                // Because && binds tighter than ||, this hides when the user has recharged and
                // either is not qualified or has no first-charge time left. It also hides whenever
                // showPendant is false.
                if (entity.everRecharge && (!entity.rechargeBagQualify || FirstChargeManager.getInstance().calcFirstChargeAmount(
                        entity.countDown, entity.countDownColdTime, entity.serverTime) <= 0) || !entity.showPendant) {
                    AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 隐藏0.1元限时礼物挂件");
                    PendantStateHelper.getInstance().updateRechargeFlag(!entity.everRecharge);
                    firstMeetRequester.cancel();
                    // In the standalone app the first hide tries the renew-bag pendant instead.
                    // pulseAnimation becomes true once that request succeeds, so a later hide
                    // takes the plain branch and does not request it again.
                    if (!pulseAnimation && FactoryProvider.isStandaloneApp()) {
                        restoreCachedEntry();
                    } else {
                        setPendantVisible(false);
                        firstMeetEntity = null;
                        LiveRoomInOneStaticCache.setFirstMeetEntity(null);
                    }
                    return;
                }
                // Only the first response sets up views and timers. Later responses, with an
                // entity already held, go through updateFromPoll.
                if (firstMeetEntity == null) {
                    firstMeetEntity = entity;
                    LiveRoomInOneStaticCache.setFirstMeetEntity(firstMeetEntity);
                    if (onShow()) {
                        // Remaining first-charge time in seconds, worked out from countDown,
                        // countDownColdTime and serverTime. startTimer multiplies it by 1000.
                        long time = FirstChargeManager.getInstance().calcFirstChargeAmount(firstMeetEntity.countDown, firstMeetEntity.countDownColdTime, firstMeetEntity.serverTime);
                        //记录一个倒计时的时长
                        FirstChargeManager.getInstance().setFirstChargeTime(time);
                        //展示挂件
                        if (FAConstant.isFirstChargePendantH5()) {
                            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 首充挂件改成h5");
                            setPendantVisible(false);
                        } else {
                            hideCountdown();
                            setPendantVisible(true);
                        }

                        if (time > 0 && (!firstMeetEntity.everRecharge || firstMeetEntity.rechargeBagQualify)) {
                            //首充设置入口倒计时 && 计时未结束，展示首充挂件逻辑
                            ImageLoader.with2(awardText)
                                    .buildRequest(ImageUrlUtils.getFullUrl(entity.pendantPicV2))
                                    .defaultImage(ResourceIds.DrawableRes.first_charge_pendant_default)
                                    .centerCrop()
                                    .into(confirmDialog);
                            startTimer(time);
                            StatisticsEvents.onLiveRoomEvent(awardText, "fx_firstrecharge_richgift_roomicon_show");
                        } else {
                            // Reached when time <= 0, or when the user has recharged without
                            // qualifying. The pendant is hidden if the user has recharged, or if a
                            // countdown was set and time remains. Otherwise the never-recharged
                            // user gets the no-gift pendant at 68dp.
                            if ((firstMeetEntity.countDown > 0 && time > 0) || firstMeetEntity.everRecharge) {
                                //首充结束，不展示挂件逻辑
                                setPendantVisible(false);
                                firstMeetEntity = null;
                                LiveRoomInOneStaticCache.setFirstMeetEntity(null);
                                return;
                            } else {
                                //只展示首充，不展示挂件逻辑
                                setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, 68f));
                                showTipDialog();
                            }
                        }
                    } else {
                        PendantCountDownHelper.getInstance().setCountDown(entity.countDown);
                        int second = PendantCountDownHelper.getInstance().getRemainSeconds();
                        // A countdown was configured but no seconds remain, so it is treated as
                        // already expired and the pendant is hidden.
                        if (entity.countDown > 0 && second <= 0) {
                            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 挂件倒计时结束，显示1元送豪礼");
                            firstMeetRequester.cancel();
                            setPendantVisible(false);
                        } else {
                            if (FAConstant.isFirstChargePendantH5()) {
                                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 首充挂件改成h5");
                                setPendantVisible(false);
                            } else {
                                setPendantVisible(true);
                            }

                            updateEntryUi(firstMeetEntity);
                            // countDown <= 0 means a permanent pendant with no timer, shown at the
                            // compact 53dp height.
                            if (entity.countDown <= 0) {
                                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 挂件常驻");
                                createDefaultEntry();
                            } else {
                                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onSuccess: 挂件倒计时开始");
                                startTimer(second);
                            }
                            StatisticsEvents.onEvent(getContextForUi(), "fx_littlegift_entry_show", String.valueOf(entity.giftId), "", FirstMeetRequester.getReportParam());
                        }
                    }
                } else {
                    // updateFromPoll compares the held entity with the new one, so the field must
                    // be replaced only after this call.
                    updateFromPoll(entity, entity.serverTime);
                    firstMeetEntity = entity;
                    LiveRoomInOneStaticCache.setFirstMeetEntity(firstMeetEntity);
                }
            }

            @Override
            public void onFail() {
                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onFail: ");
                firstMeetEntity = null;
                LiveRoomInOneStaticCache.setFirstMeetEntity(null);
                setPendantVisible(false);
            }
        });
    }

    private void showTipDialog() {
        if (firstMeetEntity == null) return;
        countText.setText("");
        ImageLoader.with2(awardText)
                .buildRequest(ImageUrlUtils.getFullUrl(firstMeetEntity.noGiftPendantPic))
                .defaultImage(ResourceIds.DrawableRes.first_charge_no_gift_pendant_default)
                .into(confirmDialog);
        showCountdown();
    }

    /**
     * 请求续充礼包挂件
     */
    private void restoreCachedEntry() {
        // Requests the renew-bag pendant. Failure and network errors both hide it and clear the
        // held entity.
        JSONObject requestParams = PartyRequestParams.createBaseParams();
        StandardParams.appendStandard(requestParams);
        HttpClientFactory.newRequest().params(requestParams)
                .param("activityType", 4)
                .param("renewBagBizType", 1)
                .tag(awardText.getClass())
                .url("https://api.example/revenue_new_trial/recharge/renewBagPendant")
                .configKey(new FxConfigKey("api.fx.recharge.renewBagPendant", ""))
                .post()
                .enqueue(new NetworkCallbacks.ObjectCallback<RenewPagInfo>() {
                    @Override
                    public void onSuccess(RenewPagInfo info) {
                        if (isHostInvalid()) return;
                        // Set before applying the result, so a later hide in bindViews does not
                        // fetch again even if info says not to show.
                        pulseAnimation = true;
                        applyRenewInfo(info);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        if (isHostInvalid()) return;
                        lastSendTime.setVisibility(View.GONE);
                        setPendantVisible(false);
                        firstMeetEntity = null;
                        LiveRoomInOneStaticCache.setFirstMeetEntity(null);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, null);
                    }
                });
    }

    private void applyRenewInfo(RenewPagInfo info) {
        // A null info, or one that should not show, hides everything and clears the cached entity.
        if (info != null && info.showPendant()) {
            pulsing = info;
            ImageLoader.with2(awardText)
                    .buildRequest(ImageUrlUtils.getFullUrl(info.pendantUrl))
                    .resize(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .listener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            showBitmap((Bitmap) result);
                        }

                        @Override
                        public void onError(boolean error) {
                            super.onError(error);
                            if (isHostInvalid()) return;
                            lastSendTime.setVisibility(View.GONE);
                            setPendantVisible(false);
                        }

                        public void showBitmap(Bitmap bitmap) {
                            // The image callback can arrive after the activity is finished.
                            if (DisplayUtils.isActivityInvalid(getContextForUi())) return;
                            // A missing or recycled bitmap is treated like a failed load.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                lastSendTime.setVisibility(View.VISIBLE);
                                fastGiftView.setVisibility(View.GONE);
                                lastSendTime.setImageBitmap(bitmap);
                                setPendantVisible(true);
                            } else {
                                lastSendTime.setVisibility(View.GONE);
                                setPendantVisible(false);
                            }
                        }
                    })
                    .request();
        } else {
            lastSendTime.setVisibility(View.GONE);
            setPendantVisible(false);
            firstMeetEntity = null;
            LiveRoomInOneStaticCache.setFirstMeetEntity(null);
        }
    }

    private void updateFromPoll(FirstMeeetEntity entity, long serverTime) {
        AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: updateRestSmallGiftUiFromPoll: ");
        if (entity == null) {
            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: updateRestSmallGiftUiFromPoll: return");
            return;
        }
        if (onShow()) {
            if (this.firstMeetEntity == null) {
                return;
            }
            // Only acts on a real change. Picture URLs are compared only when the held value is
            // non-empty, so an old empty URL never counts as a change.
            if (this.firstMeetEntity.countDown != entity.countDown || this.firstMeetEntity.cost != entity.cost || this.firstMeetEntity.price != entity.price ||
                    (!TextUtils.isEmpty(this.firstMeetEntity.pendantPicV2) && !this.firstMeetEntity.pendantPicV2.equals(entity.pendantPicV2)) ||
                    (!TextUtils.isEmpty(this.firstMeetEntity.noGiftPendantPic) && !this.firstMeetEntity.noGiftPendantPic.equals(entity.noGiftPendantPic))
            ) {
                //有变化的时候更新一下数据
                firstMeetEntity = entity;
                long time = FirstChargeManager.getInstance().calcFirstChargeAmount(firstMeetEntity.countDown, firstMeetEntity.countDownColdTime, serverTime);
                //记录一个倒计时的时长
                FirstChargeManager.getInstance().setFirstChargeTime(time);
                if (time > 0 && (!firstMeetEntity.everRecharge || firstMeetEntity.rechargeBagQualify)) {
                    ImageLoader.with2(awardText)
                            .buildRequest(ImageUrlUtils.getFullUrl(entity.pendantPicV2))
                            .defaultImage(ResourceIds.DrawableRes.first_charge_pendant_default)
                            .centerCrop()
                            .into(confirmDialog);
                    startTimer(time);
                } else if ((firstMeetEntity.countDown <= 0 || time <= 0) && !firstMeetEntity.everRecharge) {
                    setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, 68f));
                    showTipDialog();
                }
            }
        } else if (firstMeetEntity != null) {
            if (!firstMeetEntity.picUrl.equals(entity.picUrl) ||
                    firstMeetEntity.cost != entity.cost ||
                    firstMeetEntity.price != entity.price) {
                updateEntryUi(entity);
            }
        } else {
            updateEntryUi(entity);
        }
    }

    private void updateEntryUi(FirstMeeetEntity entity) {
        AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: updateRestSmallGiftUi: ");
        if (entity == null) {
            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: updateRestSmallGiftUi: return");
            return;
        }
        ImageLoader.with2(getContextForUi())
                .buildRequest(entity.picUrl)
                .placeholderColor(ResourceIds.ColorIds.restrict_gift_icon_placeholder)
                .defaultImage(ResourceIds.DrawableRes.restrict_gift_default_icon)
                .into(savedVisibility);

        // cost and price arrive in cents. cost keeps decimals (10 gives "限时0.1元"), while price is
        // integer-divided and truncated (150 gives "1元").
        float cost = entity.cost / 100.0F;
        int price = entity.price / 100;

        fastGiftEntry.setText(String.format("%s%s%s", "限时", String.valueOf(cost), "元"));
        giftCache.setText(String.format("%s%s", String.valueOf(price), "元"));
    }

    private void createDefaultEntry() {
        countdownLayout.setVisibility(View.GONE);
        showCountdown();
    }

    private void setViewHeight(View fastGiftView, int fillParent) {
        // No layout params means the view has not been laid out yet, so the height change is
        // skipped.
        if (fastGiftView == null || fastGiftView.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = fastGiftView.getLayoutParams();
        layoutParams.height = fillParent;
        // The params object was changed in place. Setting it back triggers a new layout.
        fastGiftView.setLayoutParams(layoutParams);
    }

    private void startTimer(long remainTime) {
        AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: startTimer: remainTime=" + remainTime);
        // Guard against a second countdown: the flag stays true from here until hideProgress runs
        // when the countdown finishes. While it is set, later calls from polling return early, so
        // a changed remaining time does not restart the timer.
        if (lastPollTime) {
            AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: startTimer: return");
            return;
        }
        // Counting down uses 68dp integrated and 62dp two-in-one. showCountdown brings two-in-one
        // back to 53dp.
        setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, onShow() ? 68f : 62f));
        if (!onShow()) {
            countdownLayout.setVisibility(View.VISIBLE);
        }
        // The remaining time is in seconds and the timer needs milliseconds. For example, 90 s
        // becomes 90000 ms, ticking every 300 ms.
        long countDownMillis = remainTime * 1000L;
        lastPollTime = true;
        // The task holds this delegate only through a WeakReference, so a running timer does not
        // keep the delegate alive. Ticks after collection are dropped.
        notifyChecked = new CountDownTask(countDownMillis, 300L, this);
        notifyChecked.start();
    }

    /**
     * 倒计时回调
     *
     * @param millisUntilFinished 剩余时间，毫秒
     */
    private void onTick(long millisUntilFinished) {
        if (onShow()) {
            //一体化倒计时显示
            int time = (int) (millisUntilFinished / 1000L);
            // The stored first-charge time is refreshed on every tick, so the click and tip URLs
            // carry the current remaining seconds.
            FirstChargeManager.getInstance().setFirstChargeTime(time);
            countText.setText(formatTime(millisUntilFinished));
        } else {
            //二合一倒计时显示
            int time = (int) (millisUntilFinished / 1000L);
            PendantCountDownHelper.getInstance().setRemainSeconds(time);
            notifyCheckBox.setText(formatTime(time));
        }
    }

    /**
     * 倒计时结束回调
     */
    private void hideProgress() {
        AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: onFinish: ");
        lastPollTime = false;
        firstMeetRequester.cancel();
        EventBus2.getDefault().post(new RefreshSignalEvent());
        // Reads the entity from the static cache. When the countdown ends in integrated mode, a
        // user who never recharged is switched to the no-gift tip pendant instead of hiding it.
        if (onShow() && LiveRoomInOneStaticCache.getFirstMeetEntity() != null && !LiveRoomInOneStaticCache.getFirstMeetEntity().everRecharge) {
            showTipDialog();
        } else {
            setPendantVisible(false);// 隐藏挂件
        }
    }

    /**
     * 格式化倒计时
     *
     * @param timeInMillis 一体版为毫秒，否则为秒
     */
    private String formatTime(long timeInMillis) {
        if (onShow()) {
            if (timeBuilder == null) {
                timeBuilder = new StringBuffer();
            }
            // Strictly more than one day is shown as whole days. For example, 90000000 ms shows
            // "剩余：1天". Exactly 86400000 ms still goes to formatDuration.
            if (timeInMillis > 24 * 60 * 60 * 1000) {
                long days = timeInMillis / (24 * 60 * 60 * 1000);
                return "剩余：" + days + "天";
            } else {
                return TimeUtils.formatDuration(timeBuilder, timeInMillis);
            }
        } else {
            // Minutes are not wrapped at 60. For example, 3725 s shows "62:05".
            long minute = timeInMillis / 60L;
            long second = timeInMillis % 60L;
            return twoDigits(minute) + ":" + twoDigits(second);
        }
    }

    public static boolean onShow() {
        return LiveRoomInOneStaticCache.isFirstChargePendantMode();
    }

    private String twoDigits(long data) {
        // Pads 0 to 9 with a leading zero, so 5 becomes "05" and 12 stays "12".
        return data > 9 ? "" + data : "0" + data;
    }

    private static class CountDownTask extends CountDownHelper {
        private WeakReference<FastGiftDelegate> owner;

        /**
         * The first argument is the total countdown in milliseconds and the second is the tick
         * interval in milliseconds.
         */
        public CountDownTask(long weightTalentPrice, long mCountDownInterval, FastGiftDelegate view) {
            super(weightTalentPrice, mCountDownInterval);
            this.owner = new WeakReference<>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            FastGiftDelegate popView = owner.get();
            if (popView != null) {
                popView.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            FastGiftDelegate popView = owner.get();
            if (popView != null) {
                popView.hideProgress();
            }
        }
    }

    private void showCountdown() {
        // Cancels a running timer and restores the non-counting height. It is used on reset,
        // release, tip display and the permanent pendant.
        if (notifyChecked != null) {
            AppLog.debug("less_coins_gift", "RestrictSmallGiftDelegate: cancelTimer: ");
            notifyChecked.cancel();
        }
        setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, onShow() ? 68f : 53f));
    }

    @Override
    protected void updateVisibility(boolean visible) {
        if (visible) {
            // The renew pendant and the fast gift pendant are never shown together. The renew one
            // wins while its info says to show.
            if (pulsing != null && pulsing.showPendant()) {
                if (lastSendTime.getVisibility() != View.VISIBLE) {
                    lastSendTime.setVisibility(View.VISIBLE);
                }
                if (fastGiftView.getVisibility() == View.VISIBLE) {
                    fastGiftView.setVisibility(View.GONE);
                }
            } else {
                if (fastGiftView.getVisibility() != View.VISIBLE) {
                    AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: update: 显示限时小礼物挂件");
                    fastGiftView.setVisibility(View.VISIBLE);
                }
                if (lastSendTime.getVisibility() == View.VISIBLE) {
                    lastSendTime.setVisibility(View.GONE);
                }
            }
        } else {
            if (fastGiftView.getVisibility() == View.VISIBLE) {
                AppLog.debug("pendant_refactor", "RestrictSmallGiftDelegate: update: 隐藏限时小礼物挂件");
                fastGiftView.setVisibility(View.GONE);
            }
            if (lastSendTime.getVisibility() == View.VISIBLE) {
                lastSendTime.setVisibility(View.GONE);
            }
            // Hiding also restores the default height, so the next show starts from the
            // non-counting size.
            setViewHeight(fastGiftView, DisplayUtils.dip2px(awardText, onShow() ? 68f : 53f));
        }
    }

    @Override
    public void reset() {
        // Clears the cached entity too, because other code reads it from LiveRoomInOneStaticCache.
        firstMeetEntity = null;
        LiveRoomInOneStaticCache.setFirstMeetEntity(null);
        if (fastGiftView != null) {
            fastGiftView.setVisibility(View.GONE);
        }
        if (lastSendTime != null) {
            lastSendTime.setVisibility(View.GONE);
        }
        showCountdown();
        firstMeetRequester.cancel();
        PendantCountDownHelper.getInstance().clear();
    }

    @Override
    public void onPendantRefresh() {
        super.onPendantRefresh();
        PendantCountDownHelper.getInstance().clear();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        showCountdown();
        // Lets the next room schedule the tip and request the renew pendant again.
        tipScheduled = false;
        pulseAnimation = false;
        pulsing = null;
        firstMeetRequester.cancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceIds.IdRes.restrict_gift_pendant) {
            if (isHostInvalid()) {
                return;
            }
            if (LiveRoomInOneStaticCache.isPopupShowing()) {
                sendMessage(obtainMessage(456, false));
            }
            if (firstMeetEntity != null) {
                //埋点
                StatisticsEvents.onEvent(getContextForUi(), "fx_littlegift_entry_click", String.valueOf(firstMeetEntity.giftId),
                        String.valueOf(PendantCountDownHelper.getInstance().getRemainSeconds()),
                        BlpkReporter.ArtPkStatistics.getPkState(), FirstMeetRequester.getReportParam());
            }
            if (actionText != null) {
                // Runs on the view's UI queue after the click handler returns.
                actionText.post(new Runnable() {
                    @Override
                    public void run() {
                        String showUrl = "";
                        if (onShow()) {
                            if (firstMeetEntity == null)
                                return;
                            // With no countdown or no time left, the first-charge page opens
                            // instead of popWindowUrl.
                            if (firstMeetEntity.countDown <= 0 || (FirstChargeManager.getInstance().getFirstChargeTime() <= 0)) {
                                showUrl = FAConstant.getFirstChargeUrl(1);
                                WebDialogParams showParams = WebDialogParams.parseParamsByUrl(showUrl, false);
                                showParams.display = 1;
                                EventBus2.getDefault().post(new GetCommonWebUrlEvent(showUrl, showParams));
                                //埋点(首充1元送豪礼点击)
                                StatisticsEvents.onLiveRoomEvent(awardText, "fx_firstrecharge_firstgift_roomicon_click");
                                return;
                            }
                            //埋点（送豪礼点击）
                            StatisticsEvents.onLiveRoomEvent(awardText, "fx_firstrecharge_richgift_roomicon_click");
                            String url = firstMeetEntity.popWindowUrl;
                            if (TextUtils.isEmpty(url)) return;
                            // Appends the current remaining seconds and enter=2. The automatic tip
                            // in hideCountdown uses enter=1.
                            showUrl = ImageUrlUtils.appendParam(ImageUrlUtils.appendParam(url, "countDown", String.valueOf(FirstChargeManager.getInstance().getFirstChargeTime())), "enter", String.valueOf(2));
                        } else {
                            showUrl = FAConstant.getSmallGiftUrl();
                        }
                        WebDialogParams showParams = WebDialogParams.getDefaultParams(isLandscape(), false);
                        showParams.display = 1;
                        String url = showUrl;
                        if (TextUtils.isEmpty(url)) {
                            AppLog.debug("less_coins_gift", "RestrictSmallGiftDelegate: onClick: url为空");
                            // Fallback page used when no small-gift URL is configured.
                            url = AppConfig.getH5Host() + "/cterm/recharge_trial/m/views/small.html?overlay=0&type=half&gravity=bottom&width=100&height=90&destroy=1";
                        }
                        AppLog.debug("less_coins_gift", "RestrictSmallGiftDelegate: onClick: url=" + url);
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, showParams));
                    }
                });
            }
        } else if (i == ResourceIds.IdRes.renew_bag_pendant) {
            if (isHostInvalid())
                return;
            if (LiveRoomInOneStaticCache.isPopupShowing()) {
                sendMessage(obtainMessage(456, false));
            }
            if (actionText != null) {
                actionText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pulsing != null && pulsing.showPendant()) {
                            WebDialogParams showParams = WebDialogParams.getDefaultParams(isLandscape(), false);
                            showParams.display = 1;
                            // gearId from the renew info is appended to its h5Url.
                            String url = GuardJumpHepler.appendParam(pulsing.h5Url, "gearId", String.valueOf(pulsing.gearId));
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, showParams));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            initData();
        } else {
            hidePendant(1);
        }
    }

    public void onStatusChanged(int status) {
        // Status 0 hides the pendant only while the renew pendant is showing. Status 1 requests it
        // again.
        if (status == 0) {
            if (pulsing != null && pulsing.showPendant()) {
                firstMeetEntity = null;
                LiveRoomInOneStaticCache.setFirstMeetEntity(null);
                setPendantVisible(false);
            }
        } else if (status == 1) {
            restoreCachedEntry();
        }
    }

    private void hideCountdown() {
        // The tip opens at most once per install: the preference is set to true just before the
        // popup is posted.
        if ((boolean) SpUtils.get(AppFacade.getContext(), giftImage, false)) {
            return;
        }
        // tipScheduled limits scheduling to once per delegate until onRelease clears it. A delay
        // of zero or less disables the tip.
        if (!tipScheduled && FAConstant.getFirstChargeTipDelay() > 0) {
            tipScheduled = true;
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // State is checked again after the delay, because the room, popups or entity
                    // may have changed meanwhile.
                    if (isHostInvalid() || LiveRoomInOneStaticCache.isPopupShowing() || LiveRoomInOneStaticCache.isPendantBlocked()
                            || actionText == null || firstMeetEntity == null || TextUtils.isEmpty(firstMeetEntity.popWindowUrl))
                        return;
                    actionText.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside post, because actionText or the entity may
                            // change before the posted runnable runs.
                            if (actionText == null || firstMeetEntity == null || TextUtils.isEmpty(firstMeetEntity.popWindowUrl)) {
                                return;
                            }
                            SpUtils.put(AppFacade.getContext(), giftImage, true);
                            WebDialogParams showParams = WebDialogParams.getDefaultParams(isLandscape(), false);
                            showParams.display = 1;
                            String url = firstMeetEntity.popWindowUrl;
                            if (TextUtils.isEmpty(url)) return;
                            url = ImageUrlUtils.appendParam(ImageUrlUtils.appendParam(url, "countDown", String.valueOf(FirstChargeManager.getInstance().getFirstChargeTime())), "enter", String.valueOf(1));
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, showParams));
                        }
                    });
                }
            }, FAConstant.getFirstChargeTipDelay() * 1000L);
        }
    }

    @Override
    protected View getContentView() {
        return actionText;
    }

    @Override
    protected int getPendantId() {
        return 104;
    }
}
