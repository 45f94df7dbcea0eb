package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.game.PushCoinSkipHelper;
import com.zaltatro.dorvatia.allinone.watch.gift.config.GiftWebConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.WeekGalleryConfig;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.ChanceGiftProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftDetailEntrance;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.CarUpgradeProgressManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.ChanceGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GalleryProgressHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftDetailNavigator;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget.ChanceGiftProgressBarView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget.JadeGiftProgressBarView;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget.UpgradeGiftProgressBarView;
import com.zaltatro.dorvatia.allinone.watch.jademaster.params.JadeMasterDialogLauncher;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.jademaster.widget.JadeMasterView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChatInstanceHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntimacyLevelConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAppreciateViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate;

import java.util.HashMap;
import java.util.Map;

public class GiftFloatBar implements ChanceGiftHelper.GiftStoreListener {
    private final Activity activity;
    private RelativeLayout container;
    public boolean isCompact = true;
    private GiftListInfo.GiftList pendingGift;
    private GiftListInfo.GiftList currentGift;
    private GiftStoreUiCore callback;
    private final boolean fullScreen;
    private PushCoinSkipHelper pushCoinSkipHelper;
    private boolean showing;
    private int bottomOffset;
    private int baseMargin;
    private int altMargin;

    public GiftFloatBar(Activity activity, boolean isFullScreen, GiftStoreUiCore callback, boolean isCompactMode) {
        this.activity = activity;
        this.fullScreen = isFullScreen;
        this.isCompact = isCompactMode;
        this.callback = callback;
        this.baseMargin = DisplayUtils.dipToPx(activity, 13.0f);
        this.altMargin = DisplayUtils.dipToPx(activity, 12.0f);
        ChanceGiftHelper.getInstance().addListener(this);
    }

    private boolean isDarkTheme() {
        return NightModeManager.getInstance().isNightMode() && !fullScreen;
    }

    public void bindContainer(View root) {
        container = root.findViewById(AppResources.ResourceIds.IdRes.float_entry_container);
    }

    public void onCategoryChanged(GiftListInfo.CategoryList category) {
        if (container == null) return;
        if (category != null && LiveRoomInOneStaticCache.getFansGroupInfo() != null && category.classId == LiveRoomInOneStaticCache.getFansGroupInfo().fansGroupGiftTabId) {
            showFansGroupEntry();
        } else if (pendingGift != null) {
            showGiftEntry(pendingGift, true);
        } else if (showing && container.getVisibility() == View.VISIBLE) {
            clearEntries();
        }
    }

    public void showFansGroupEntry() {
        updateBottomMargin();
        pendingGift = currentGift;
        clearEntries();
        container.setVisibility(View.VISIBLE);
        View entryView;
        if (isCompact) {
            entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.fans_entry_compact, container, false);
            TextView tvCat = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_title);
            TextView tvDesc = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_desc);
            ImageView imgIcon = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_icon);
            TextView level = entryView.findViewById(AppResources.ResourceIds.IdRes.fans_intimacy_level);
            ImageView img_answer_level = entryView.findViewById(AppResources.ResourceIds.IdRes.fans_level_empty_icon);
            applyGradientBackground(entryView.findViewById(AppResources.ResourceIds.IdRes.entry_gradient_bg));
            NewFansInfo info = LiveRoomInOneStaticCache.getFansGroupInfo();
            if (info != null) {
                if (LiveRoomInOneStaticCache.getFansGroupInfo().intimacyLevel < 1) {
                    level.setText("");
                    img_answer_level.setVisibility(View.VISIBLE);
                } else {
                    level.setText(String.valueOf(LiveRoomInOneStaticCache.getFansGroupInfo().intimacyLevel));
                    img_answer_level.setVisibility(View.GONE);
                }
                tvCat.setText(info.plateName);
                updateFansIcon(imgIcon);
                if (LiveRoomInOneStaticCache.isIntimacyShown()) {
                    if (LiveRoomInOneStaticCache.isIntimacyActive()) {
                        level.setAlpha(1f);
                    } else {
                        level.setAlpha(0.65f);
                    }
                    SpannableStringBuilder data = new SpannableStringBuilder();
                    IntimacyLevelConfigEntity intimacyLevelConfigEntity = FansPlateManager.getInstance().getIntimacyLevelConfig(info.intimacyLevel);
                    if (intimacyLevelConfigEntity != null && FansPlateManager.getInstance().getMaxLevel() > 0) {
                        long maxIntimacy = intimacyLevelConfigEntity.maxIntimacyValue;
                        if (info.intimacyLevel < 1) {//未开启亲密度
                            data.append("");
                            data.setSpan(new ForegroundColorSpan(Color.parseColor("")), data.length() - String.valueOf(info.intimacy).length(), data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            String spaceStr = "";
                            data.append(spaceStr).append(NumberFormatUtils.format(maxIntimacy - info.intimacy)).append("");
                        } else { //已开启亲密度
                            if (FansPlateManager.getInstance().getMaxLevel() > 0 && FansPlateManager.getInstance().getMaxLevel() <= info.intimacyLevel) {
                                data.append("").append(String.valueOf(info.intimacyLevel)).append("\n").append("已达到最高等级");
                            } else {
                                data.append("");
                                String intimacyStr = NumberFormatUtils.format(maxIntimacy - info.intimacy);
                                data.append(intimacyStr);
                                data.setSpan(new ForegroundColorSpan(Color.parseColor("")), data.length() - intimacyStr.length(), data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                data.append("");
                            }
                        }
                    } else {
                        if (info.intimacyLevel < 1) {//未开启亲密度
                            data.append("我与主播的亲密度").append(String.valueOf(info.intimacy));
                            data.setSpan(new ForegroundColorSpan(Color.parseColor("")), data.length() - String.valueOf(info.intimacy).length(), data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            data.append("").append(String.valueOf(info.intimacyLevel));
                        }
                    }
                    DrawableSpan drawableSpan = new DrawableSpan(tvDesc.getContext(), AppResources.ResourceIds.DrawableRes.giftbar_arrow);
                    data.append("  ");
                    data.setSpan(drawableSpan, data.length() - 2, data.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDesc.setText(data);
                } else {
                    level.setAlpha(0.65f);
                    SpannableStringBuilder data = new SpannableStringBuilder();
                    data.append("");
                    DrawableSpan drawableSpan = new DrawableSpan(tvDesc.getContext(), AppResources.ResourceIds.DrawableRes.giftbar_arrow);
                    data.append("  ");
                    data.setSpan(drawableSpan, data.length() - 2, data.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDesc.setText(data);
                }
            }

            applyEntryLayoutParams();
            bindFansGroupClick(entryView, info);
        } else {
            entryView = createFansGroupView();
            bindFansGroupView(entryView);
        }
        container.addView(entryView);
        showing = true;
        animateIn(entryView);
    }

    public void updateForCategory(boolean isFansGroup, GiftListInfo.CategoryList category) {
        if (isFansGroup) {
            if (showing) clearEntries();
        } else {
            onCategoryChanged(category);
        }
    }

    public void showGiftEntry(GiftListInfo.GiftList gift, boolean restoring) {
        if (gift == null || container == null) return;
        if (container.getVisibility() == View.VISIBLE && currentGift == gift) return;
        boolean isGallery = gift.isGalleryGift() || gift.isLockGalleryGift();
        if (!isGallery || (!restoring && WeekGalleryConfig.getInstance().isWeekGalleryEnabled())) {
            updateBottomMargin();
            clearEntries();
            container.setVisibility(View.VISIBLE);
            currentGift = gift;
            View entryView = createEntryView(gift);
            if (!gift.localFromGralleyForFloatWindow || !gift.isGalleryGift()) {
                container.addView(entryView);
                animateIn(entryView);
            }
            if (!restoring) {
                if (gift.isChanceGift() && ChanceGiftHelper.getInstance().getProgress() != null) {
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_floatentry_show.getKey(), String.valueOf(gift.id), String.valueOf(ChanceGiftHelper.getInstance().getProgress().phase));
                } else {
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_floatentry_show.getKey(), String.valueOf(gift.id));
                }
            }
        }
    }

    private View createEntryView(GiftListInfo.GiftList gift) {
        if (gift != null && gift.isJadeMasterGift() && JadeDataManager.INSTANCE.isAvailable()) {
            JadeMasterView jadeView = new JadeMasterView(activity, gift.isSuperJadeMasterGift(), isCompact);
            jadeView.bindGift(gift);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.bottomMargin = DisplayUtils.dipToPx(container.getContext(), 5.0f);
            layoutParams.rightMargin = DisplayUtils.dipToPx(container.getContext(), 5.0f);
            container.setLayoutParams(layoutParams);
            jadeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!GlobalUser.isLogin()) {
                        if (null != v) {
                            DorvatiaRouter.startLogin(v.getContext());
                        }
                        return;
                    }
                    JadeMasterDialogLauncher.INSTANCE.open(gift.isSuperJadeMasterGift());
                    if (callback != null) callback.onResume();
                }
            });
            return jadeView;
        }
        if (gift != null && gift.isCarUpgradeGift()) {
            View entryView;
            if (isCompact) {
                entryView = createCompactView();
                bindCarUpgradeProgress(entryView);
                bindWebClick(gift, entryView);

            } else {
                entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.car_upgrade_entry, container, false);
                updateCarUpgradeView(entryView, gift);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = DisplayUtils.dipToPx(container.getContext(), 300.0f);
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = 5;
                bindWebClick(gift, entryView);
            }
            return entryView;
        } else if (gift != null && gift.isDiyRocketGift() && FAConstant.isDiyGiftEnabled() && LiveRoomInOneStaticCache.isRocketSupported() && !LiveRoomInOneStaticCache.isPkGiftShown() && !LiveRoomInOneStaticCache.hasClanPkText() && (!fullScreen)) {
            View entryView;
            if (isCompact) {
                entryView = createStandardView();
                bindDiyRocketClick(entryView, gift);
                bindStandardEntry(entryView, "", "DIY属于自己的专属火箭", ImageUrlUtils.getImageUrl(gift.mobileImage), AppResources.ResourceIds.ColorIds.image_placeholder, "fa_giftstore_tips_rocket");
            } else {
                entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.diy_rocket_entry, container, false);
                bindDiyRocketView(entryView, gift);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = DisplayUtils.dipToPx(container.getContext(), 190.0f);
                layoutParams.height = DisplayUtils.dipToPx(container.getContext(), 66.0f);
                layoutParams.rightMargin = 0;
                container.setLayoutParams(layoutParams);
            }
            return entryView;
        } else if (gift != null && gift.isDiyCarGift() && FAConstant.isDiyCarGiftEnabled() && LiveRoomInOneStaticCache.isCarGiftRoom() && !LiveRoomInOneStaticCache.isPkGiftShown() && !LiveRoomInOneStaticCache.hasClanPkText() && (!fullScreen)) {
            View entryView;
            if (isCompact) {
                entryView = createStandardView();
                bindDiyPlantClick(entryView, gift);
                bindStandardEntry(entryView, "", "DIY属于自己的专属战舰", ImageUrlUtils.getImageUrl(gift.mobileImage), AppResources.ResourceIds.ColorIds.image_placeholder, "fa_giftstore_tips_plant");
            } else {
                entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.diy_plant_entry, container, false);
                bindDiyPlantView(entryView, gift);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = DisplayUtils.dipToPx(container.getContext(), 227f);
                layoutParams.height = DisplayUtils.dipToPx(container.getContext(), 50f);
                layoutParams.rightMargin = DisplayUtils.dipToPx(container.getContext(), 2f);
                container.setLayoutParams(layoutParams);
            }
            return entryView;
        } else if (gift != null && gift.isChanceGift()) {
            View entryView;
            if (isCompact) {
                entryView = createCompactView();
                bindChanceGiftView(gift, entryView);
            } else {
                entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.chance_gift_entry, container, false);
                updateChanceGiftView(entryView, gift);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = DisplayUtils.dipToPx(container.getContext(), 240.0f);
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = DisplayUtils.dipToPx(container.getContext(), 5.0f);
                container.setLayoutParams(layoutParams);
            }
            return entryView;
        } else if (gift.isVirtualInteractGift()) {
            View entryView = createVirtualInteractView();
            bindGiftTipsView(entryView, gift);
            return entryView;
        } else if (gift.localFromGralleyForFloatWindow && gift.isGalleryGift()) {
            View entryView = createGalleryView();
            loadGalleryProgress(gift, entryView);
            return entryView;
        } else if (gift.localFromGralleyForFloatWindow && gift.isLockGalleryGift()) {
            View entryView = createLockGalleryView();
            bindGalleryClick(gift, entryView);
            return entryView;
        } else if (isCompact) {
            View entryView = createStandardView();
            GiftDetailEntrance giftDetailEntrance = gift.getGiftDetailEntrance();
            String finalGiftTips = StringUtils2.toSafeString(giftDetailEntrance != null && !TextUtils.isEmpty(giftDetailEntrance.title) ? giftDetailEntrance.title : gift.name);
            String desc = TextUtils.isEmpty(gift.giftTips) ? "点击查看活动详情" : gift.giftTips;
            String giftTips;
            int giftTipsPlaceHolder=AppResources.ResourceIds.DrawableRes.gift_placeholder;
            if (gift != null && gift.isExtGiftEntrance() && gift.isLittleStarGift()) {
                giftTips = gift.extGiftEntity.imgUrl;
                giftTipsPlaceHolder=gift.extGiftEntity.getImageResource();
            } else {
                String mobileImage = StringUtils2.toSafeString(gift.mobileImage);
                giftTips = mobileImage.isEmpty() ? StringUtils2.toSafeString(gift.imageTrans) : mobileImage;
            }
            bindContainerClick(gift);
            bindStandardEntry(entryView, finalGiftTips, desc, giftTips, giftTipsPlaceHolder, null);
            return entryView;
        } else {
            View entryView = createSmallEntryView();
            bindGiftTipsWithImage(entryView, gift);
            return entryView;
        }
    }

    private void bindWebClick(GiftListInfo.GiftList gift, View container) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.getInstance().post(new ChatInstanceHolder(true));
                String url = GiftWebConfig.GIFT_DETAIL_URL;
                WebDialogParams defaultParams = WebDialogParams.parseParamsByUrl(url, false);
                defaultParams.display = 1;
                EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, defaultParams));
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_floatentry_click.getKey(), String.valueOf(gift.id), "", isCompact ? "1" : "2");

            }
        });

    }

    private void bindCarUpgradeProgress(View entryView) {
        CarUpgradeProgressEntity progress = CarUpgradeProgressManager.getInstance().getCarUpgradeProgress();
        if (progress == null) {
            entryView.setVisibility(View.GONE);
            return;
        }
        String desc;
        int barProgress;
        if (progress.topLevel) {
            desc = "";
            barProgress = 100;
        } else {
            long remaining = progress.total - progress.current;
            desc = "" + remaining + "";
            barProgress = progress.total > 0 ? (int) (progress.current * 100L / progress.total) : 0;
        }
        bindProgressEntry(entryView, "解锁下一辆车", null, ImageUrlUtils.getImageUrl(progress.img), AppResources.ResourceIds.ColorIds.image_placeholder, desc, 1, barProgress);
    }

    private void bindChanceGiftView(GiftListInfo.GiftList gift, View entryView) {
        ChanceGiftProgressEntity progress = ChanceGiftHelper.getInstance().getProgress();
        if (progress == null) {
            entryView.setVisibility(View.GONE);
            return;
        }
        String desc;
        int barProgress;
        if (progress.phase == 1) {
            barProgress = (int) (progress.progress * 100.0f);
            desc = "";
        } else if (progress.phase == 2) {
            barProgress = progress.burstTotalTime > 0 ? (int) (progress.localtime * 100L / progress.burstTotalTime) : 0;
            desc = "";
        } else {
            barProgress = 0;
            desc = "";
        }

        bindChanceGiftClick(entryView, gift, progress);
        bindProgressEntry(entryView, "", "一起暴击赢大奖", ImageUrlUtils.getImageUrl(gift.mobileImage), AppResources.ResourceIds.ColorIds.image_placeholder, desc, 2, barProgress);
    }

    private void loadGalleryProgress(GiftListInfo.GiftList gift, View giftView) {
        if (gift == null || giftView == null) return;
        GalleryProgressHelper.loadProgress(gift.id, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleGalleryProgress((GalleryGiftProgressEntity) result);
            }

            public void handleGalleryProgress(GalleryGiftProgressEntity progress) {
                if (activity == null || activity.isFinishing()) return;
                if (progress == null) return;
                if (gift != null && progress.giftId != gift.id) return;
                if (currentGift != null && gift != null && currentGift.id != gift.id)
                    return;
                bindGalleryView(giftView, gift, progress);
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (activity == null || activity.isFinishing()) return;
                if (currentGift != null && gift != null && currentGift.id != gift.id)
                    return;
                showGalleryFallback(gift);
            }

            @Override
            public void onNetworkError() {
                if (activity == null || activity.isFinishing()) return;
                if (currentGift != null && gift != null && currentGift.id != gift.id)
                    return;
                showGalleryFallback(gift);
            }
        });
    }

    /**
     * 礼物库进度查询失败时改为展示锁定样式
     */
    private void showGalleryFallback(GiftListInfo.GiftList gift) {
        View lockViewGallery = createLockGalleryView();
        bindGalleryClick(gift, lockViewGallery);
        container.removeAllViews();
        container.addView(lockViewGallery);
        animateIn(lockViewGallery);
    }

    /**
     * 绑定锁定状态（未达成）的点击事件，点击跳礼物库
     */
    private void bindGalleryClick(GiftListInfo.GiftList gift, View lockView) {
        if (lockView == null) {
            return;
        }
        if (gift == null) {
            return;
        }
        View layContent = lockView.findViewById(AppResources.ResourceIds.IdRes.entry_content);
        TextView tvTitle = lockView.findViewById(AppResources.ResourceIds.IdRes.entry_name);
        TextView tvProgress = lockView.findViewById(AppResources.ResourceIds.IdRes.entry_sub_text);
        ImageView huoxingIcon = lockView.findViewById(AppResources.ResourceIds.IdRes.entry_arrow);
        boolean night = NightModeManager.getInstance().isNightMode();
        if (night) {
            layContent.setBackgroundResource(AppResources.ResourceIds.DrawableRes.gallery_bg_dark);
            tvTitle.setTextColor(-1);
            tvProgress.setTextColor(ColorUtils2.parseColorOrDefault("", -1));
            huoxingIcon.setImageResource(AppResources.ResourceIds.DrawableRes.arrow_dark);
        } else {
            layContent.setBackgroundResource(AppResources.ResourceIds.DrawableRes.entry_bg_light);
            tvTitle.setTextColor(ColorUtils2.parseColorOrDefault("", -16777216));
            tvProgress.setTextColor(ColorUtils2.parseColorOrDefault("", -16777216));
            huoxingIcon.setImageResource(AppResources.ResourceIds.DrawableRes.arrow_light);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) return;
                if (gift == null) return;
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_giftexhibition_click.getKey(), String.valueOf(gift.id),
                        "", "2");
                StatisticsEvents.onEvent(container.getContext(), "fx_giftexhibition_giftbar_click", String.valueOf(gift.id));
                GiftAppreciateViewHolder.openGiftPage(container.getContext(), LiveRoomStateHelper.getStarKugouId(), true, false, gift.id);
                if (callback != null) {
                    callback.onResume();
                }
            }
        });
    }

    private View createStandardView() {
        applyEntryLayoutParams();
        return LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.float_entry_standard, container, false);
    }

    private View createCompactView() {
        applyEntryLayoutParams();
        return LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.float_entry_progress, container, false);
    }

    private void bindStandardEntry(View entryView, String category, String desc, String image, int placeholder, String localImageName) {
        applyEntryLayoutParams();
        TextView tvCat = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_title);
        TextView tvDesc = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_desc);
        ImageView imgIcon = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_icon);
        applyGradientBackground(entryView.findViewById(AppResources.ResourceIds.IdRes.entry_gradient_bg));
        tvCat.setText(StringUtils2.toDisplayText(category));
        setEllipsizedText(StringUtils2.toDisplayText(desc).toString(), tvDesc);
        if (!TextUtils.isEmpty(localImageName) && SkinResourceManager.from(activity).getBitmap(localImageName) != null && !SkinResourceManager.from(activity).getBitmap(localImageName).isRecycled()) {
            imgIcon.setImageBitmap(SkinResourceManager.from(activity).getBitmap(localImageName));
        } else {
            ImageLoader.with2(activity).buildRequest(image).setPlaceholder(placeholder).into(imgIcon);
        }
    }

    public static void applyGradientBackground(View view) {
        if (view == null) {
            return;
        }
        GradientDrawable d1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                ColorUtils2.parseColorOrDefault("", 0),
                ColorUtils2.parseColorOrDefault("", 0),
                ColorUtils2.parseColorOrDefault("", 0),
                ColorUtils2.parseColorOrDefault("", 0),
                ColorUtils2.parseColorOrDefault("", 0),
                ColorUtils2.parseColorOrDefault("", 0),
        });
        d1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        d1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        view.setBackground(d1);
    }

    private void setEllipsizedText(String desc, TextView tvDesc) {
        DrawableSpan drawableSpan = new DrawableSpan(tvDesc.getContext(), AppResources.ResourceIds.DrawableRes.giftbar_arrow);
        int maxWidth = DisplayUtils.dipToPx(tvDesc.getContext(), 249f) - drawableSpan.getDrawable().getIntrinsicWidth();
        int dotsWidth = (int) tvDesc.getPaint().measureText("... ");
        float textWidth = tvDesc.getPaint().measureText(desc);
        if (textWidth >= maxWidth - dotsWidth) {
            int index = measureBreakIndex(desc, tvDesc.getPaint(), maxWidth - dotsWidth);
            desc = desc.substring(0, index) + "... ";
        }
        SpannableStringBuilder data = new SpannableStringBuilder(desc);
        data.append("  ");
        data.setSpan(drawableSpan, data.length() - 2, data.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDesc.setText(data);
    }

    private int measureBreakIndex(String text, TextPaint paint, float maxWidth) {
        return paint.breakText(text, true, maxWidth, null);
    }

    private void applyEntryLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.bottomMargin = DisplayUtils.dipToPx(container.getContext(), 10.0f);
        layoutParams.rightMargin = DisplayUtils.dipToPx(container.getContext(), 10.0f);
        container.setLayoutParams(layoutParams);
    }

    private void bindProgressEntry(View entryView, String category, String desc, String image, int placeholder, String progressText, int progressStyle, int progress) {
        TextView tvCat = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_title);
        TextView tvDesc = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_desc);
        ImageView imgIcon = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_icon);
        JadeGiftProgressBarView vnpb = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_progress_bar);
        vnpb.setProgressText(progressText);
        applyGradientBackground(entryView.findViewById(AppResources.ResourceIds.IdRes.entry_gradient_bg));
        if (progressStyle == 1) {
            vnpb.setSecondaryStyle(true);
        } else if (progressStyle == 2) {
            vnpb.setPrimaryStyle(true);
        }
        vnpb.setProgress(progress);
        tvCat.setText(StringUtils2.toDisplayText(category));
        tvDesc.setVisibility(desc == null ? View.GONE : View.VISIBLE);
        setEllipsizedText(StringUtils2.toDisplayText(desc).toString(), tvDesc);
        ImageLoader.with2(activity).buildRequest(image).setPlaceholder(placeholder).into(imgIcon);
    }

    private View createVirtualInteractView() {
        View entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.virtual_interact_entry, container, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = DisplayUtils.dipToPx(container.getContext(), 40f);
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = DisplayUtils.dipToPx(container.getContext(), 2f);
        container.setLayoutParams(layoutParams);
        return entryView;
    }

    private View createGalleryView() {
        View entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.gallery_entry, container, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = DisplayUtils.dipToPx(container.getContext(), 53f);
        layoutParams.rightMargin = DisplayUtils.dipToPx(container.getContext(), 5f);
        container.setLayoutParams(layoutParams);
        return entryView;
    }

    private View createLockGalleryView() {
        View entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.lock_gallery_entry, container, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = DisplayUtils.dipToPx(container.getContext(), 53f);
        layoutParams.rightMargin = DisplayUtils.dipToPx(container.getContext(), 5f);
        container.setLayoutParams(layoutParams);

        return entryView;
    }

    /**
     * 绑定礼物库进度展示条数据
     */
    private void bindGalleryView(View giftView, GiftListInfo.GiftList gift, GalleryGiftProgressEntity galleryGiftProgressEntity) {
        View layContent = giftView.findViewById(AppResources.ResourceIds.IdRes.entry_content);
        ImageView ivIcon = giftView.findViewById(AppResources.ResourceIds.IdRes.gallery_gift_icon);
        TextView tvTitle = giftView.findViewById(AppResources.ResourceIds.IdRes.gallery_title);
        TextView tvCurrentNum = giftView.findViewById(AppResources.ResourceIds.IdRes.gallery_current_num);
        TextView tvTargetNum = giftView.findViewById(AppResources.ResourceIds.IdRes.gallery_target_num);
        ImageView huoxingIcon = giftView.findViewById(AppResources.ResourceIds.IdRes.gallery_arrow);

        boolean darkMode = NightModeManager.getInstance().isNightMode();

        if (darkMode) {
            // 深色模式
            layContent.setBackgroundResource(AppResources.ResourceIds.DrawableRes.gallery_bg_dark);
            tvTitle.setTextColor(0xFFFFFFFF);
            tvCurrentNum.setTextColor(0xFFFFFFFF);
            tvTargetNum.setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF000000));

            huoxingIcon.setImageResource(AppResources.ResourceIds.DrawableRes.arrow_dark);

        } else {
            //  浅色模式
            layContent.setBackgroundResource(AppResources.ResourceIds.DrawableRes.entry_bg_light);
            tvTitle.setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF000000));
            tvCurrentNum.setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF000000));
            tvTargetNum.setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF000000));

            huoxingIcon.setImageResource(AppResources.ResourceIds.DrawableRes.arrow_light);
        }

        String mobileImage = StringUtils2.toSafeString(gift.mobileImage);
        String picUrl = mobileImage.isEmpty() ? StringUtils2.toSafeString(gift.imageTrans) : mobileImage;
        ImageLoader.with2(activity).buildRequest(picUrl).setPlaceholder(AppResources.ResourceIds.DrawableRes.gift_placeholder).into(ivIcon);
        if (null != galleryGiftProgressEntity) {
            tvCurrentNum.setText(galleryGiftProgressEntity.currNum > 9999 ? "9999+" : String.valueOf(galleryGiftProgressEntity.currNum));
            tvTargetNum.setText("/" + galleryGiftProgressEntity.targetNum);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) return;
                if (galleryGiftProgressEntity == null) return;
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_giftexhibition_click.getKey(),
                        String.valueOf(gift.id), "", "2");
                StatisticsEvents.onEvent(container.getContext(), "fx_giftexhibition_giftbar_click", String.valueOf(galleryGiftProgressEntity.giftId));
                GiftAppreciateViewHolder.openGiftPage(
                        container.getContext(), LiveRoomStateHelper.getStarKugouId(), true, false, galleryGiftProgressEntity.giftId);
                if (callback != null) {
                    callback.onResume();
                }
            }
        });
        container.removeAllViews();
        container.addView(giftView);
        animateIn(giftView);
    }

    private void bindGiftTipsView(View entryView, GiftListInfo.GiftList gift) {
        ImageView ivGiftIcon = entryView.findViewById(AppResources.ResourceIds.IdRes.gift_icon);
        TextView tvGiftTips = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_name);
        GiftDetailEntrance giftDetailEntrance = gift.getGiftDetailEntrance();
        String giftTips = TextUtils.isEmpty(gift.giftTips) ? "点击查看活动详情" : gift.giftTips;
        tvGiftTips.setText(giftTips);
        String mobileImage = StringUtils2.toSafeString(gift.mobileImage);
        String picUrl = mobileImage.isEmpty() ? StringUtils2.toSafeString(gift.imageTrans) : mobileImage;
        ImageLoader.with2(activity).buildRequest(picUrl).setPlaceholder(AppResources.ResourceIds.DrawableRes.gift_placeholder).into(ivGiftIcon);
        bindContainerClick(gift);
        ImageView img_answer_level = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_arrow);
        img_answer_level.setVisibility(giftDetailEntrance != null && giftDetailEntrance.hasClickInfo() ? View.VISIBLE : View.GONE);
        applyThemeStyle(entryView);
    }

    private void applyThemeStyle(View entryView) {
        TextView tvTitle = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_name);
        View layContent = entryView.findViewById(AppResources.ResourceIds.IdRes.virtual_interact_content);
        ImageView huoxingIcon = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_arrow);
        if (layContent != null && tvTitle != null) {
            boolean darkTheme = isDarkTheme();
            layContent.setBackgroundResource(darkTheme ? AppResources.ResourceIds.DrawableRes.virtual_interact_bg_dark : AppResources.ResourceIds.DrawableRes.virtual_interact_bg_light);
            tvTitle.setTextColor(tvTitle.getResources().getColor(darkTheme ? AppResources.ResourceIds.ColorIds.virtual_interact_text_dark : AppResources.ResourceIds.ColorIds.virtual_interact_text_light));
            huoxingIcon.setImageResource(darkTheme ? AppResources.ResourceIds.DrawableRes.virtual_interact_arrow_dark : AppResources.ResourceIds.DrawableRes.virtual_interact_arrow_light);
        }
    }

    private View createSmallEntryView() {
        View entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.small_gift_entry, container, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = DisplayUtils.dipToPx(container.getContext(), 187f);
        layoutParams.height = DisplayUtils.dipToPx(container.getContext(), 53f);
        layoutParams.rightMargin = DisplayUtils.dipToPx(container.getContext(), 5f);
        container.setLayoutParams(layoutParams);
        return entryView;
    }

    private View createFansGroupView() {
        View entryView = LayoutInflater.from(activity).inflate(AppResources.ResourceIds.LayoutRes.fans_entry, container, false);
        applyEntryLayoutParamsForFans();
        return entryView;
    }

    private void applyEntryLayoutParamsForFans() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = DisplayUtils.dipToPx(container.getContext(), 187f);
        layoutParams.height = DisplayUtils.dipToPx(container.getContext(), 53f);
        layoutParams.rightMargin = DisplayUtils.dipToPx(container.getContext(), 5f);
        container.setLayoutParams(layoutParams);
    }

    private void bindDiyRocketView(View entryView, GiftListInfo.GiftList gift) {
        ViewBackgroundHelper.applyBackground(entryView.getContext(), "", entryView);
        View view = entryView.findViewById(AppResources.ResourceIds.IdRes.diy_entry_bg);
        ViewBackgroundHelper.applyBackground(view.getContext(), "", view);
        bindDiyRocketClick(entryView, gift);
    }

    private void bindDiyRocketClick(View entryView, GiftListInfo.GiftList gift) {
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_floatentry_click.getKey(), String.valueOf(gift.id), "", isCompact ? "1" : "2");
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    Message exitFullScreenMessage = Delegate.createMessageWithObject(12000, false);
                    callback.handleMessage(exitFullScreenMessage);
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!DisplayUtils.isActivityAlive(activity)) {
                                Message message = Delegate.createMessageWithObject(205271, callback.getGiftTarget());
                                callback.handleMessage(message);
                                callback.onResume();
                            }
                        }
                    });
                } else {
                    Message message = Delegate.createMessageWithObject(205271, callback.getGiftTarget());
                    callback.handleMessage(message);
                    callback.onResume();
                }
            }
        });
    }

    private void bindDiyPlantView(View entryView, GiftListInfo.GiftList gift) {
        ViewBackgroundHelper.applyBackground(entryView.getContext(), "", entryView);
        View view = entryView.findViewById(AppResources.ResourceIds.IdRes.diy_entry_bg);
        ViewBackgroundHelper.applyBackground(view.getContext(), "", view);
        bindDiyPlantClick(entryView, gift);
    }

    private void bindDiyPlantClick(View entryView, GiftListInfo.GiftList gift) {
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalUser.getRichLevel() < gift.richLevelLimit) {
                    String richLevelName = RichLevelUtils.getRichLevelName(gift.richLevelLimit);
                    if (!TextUtils.isEmpty(richLevelName)) {
                        String msg = "需要财富等级达到" + richLevelName + "";
                        String btn = "";
                        String btn2 = "";
                        if (!FAConstant.isBuyRichLevelSwitchOn()) {
                            btn = "";
                            btn2 = "";
                        } else {
                            btn = "查看等级特权";
                            btn2 = "";
                        }
                        DialogUtils.showConfirmDialog(v.getContext(), null, msg, btn, btn2, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                dialog.dismiss();
                                if (LiveRoomInOneStaticCache.isLandscape()) {
                                    FxToast.show(v.getContext(), "请退出全屏查看", 1);
                                    return;
                                }
                                if (FAConstant.isBuyRichLevelSwitchOn()) {
                                    ChatIconClickHelper.onIconClick(v.getContext(), "RICHLEVELPRIVILEGE", fullScreen, true, null);
                                }
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                            }
                        });
                    }
                } else {
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_floatentry_click.getKey(), String.valueOf(gift.id), "", isCompact ? "1" : "2");
                    if (LiveRoomInOneStaticCache.isLandscape()) {
                        Message exitFullScreenMessage = Delegate.createMessageWithObject(12000, false);
                        callback.handleMessage(exitFullScreenMessage);
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!DisplayUtils.isActivityAlive(activity)) {
                                    Message message = Delegate.createMessageWithObject(205373, callback.getGiftTarget());
                                    callback.handleMessage(message);
                                    callback.onResume();
                                }
                            }
                        });
                    } else {
                        Message message = Delegate.createMessageWithObject(205373, callback.getGiftTarget());
                        callback.handleMessage(message);
                        callback.onResume();
                    }
                }
            }
        });
    }

    private void updateChanceGiftView(View entryView, GiftListInfo.GiftList gift) {
        ChanceGiftProgressEntity progress = ChanceGiftHelper.getInstance().getProgress();
        if (progress == null) {
            entryView.setVisibility(View.GONE);
            return;
        }
        TextView tvTitle = entryView.findViewById(AppResources.ResourceIds.IdRes.chance_gift_title);
        ImageView ivGiftIcon = entryView.findViewById(AppResources.ResourceIds.IdRes.chance_gift_icon);
        ChanceGiftProgressBarView cgpbView = entryView.findViewById(AppResources.ResourceIds.IdRes.chance_gift_progress_bar);
        TextView txtBottomTips = entryView.findViewById(AppResources.ResourceIds.IdRes.chance_gift_bottom_tips);
        TextView txtProTxt = entryView.findViewById(AppResources.ResourceIds.IdRes.chance_gift_progress_text);
        if (progress.phase == 1) {
            tvTitle.setText("");
            tvTitle.setBackgroundResource(AppResources.ResourceIds.DrawableRes.chance_gift_title_bg_progress);
            txtBottomTips.setVisibility(View.VISIBLE);
            txtBottomTips.setText(ChanceGiftHelper.getInstance().getPhaseOneLabel());
            txtProTxt.setText("" + (int) (progress.progress * 100.0f) + "%");
            cgpbView.setBarBackground(AppResources.ResourceIds.DrawableRes.chance_gift_bar_progress);
            cgpbView.setProgress((int) (progress.progress * 100.0f));
        } else if (progress.phase == 2) {
            tvTitle.setText("");
            tvTitle.setBackgroundResource(AppResources.ResourceIds.DrawableRes.chance_gift_title_bg_burst);
            txtBottomTips.setVisibility(View.GONE);
            txtProTxt.setText(ChanceGiftHelper.getInstance().getPhaseTwoLabel() + " " + RightTopPendantDelegate.formatCountdown(progress.localtime * 1000L, new StringBuffer()));
            cgpbView.setBarBackground(AppResources.ResourceIds.DrawableRes.chance_gift_bar_burst);
            if (progress.burstTotalTime > 0) {
                cgpbView.setProgress((int) (progress.localtime * 100L / progress.burstTotalTime));
            }
        }
        ImageLoader.with2(ivGiftIcon.getContext()).buildRequest(ImageUrlUtils.getImageUrl(gift.mobileImage)).setPlaceholder(AppResources.ResourceIds.ColorIds.image_placeholder).into(ivGiftIcon);
        bindChanceGiftClick(entryView, gift, progress);
    }

    private void bindChanceGiftClick(View entryView, GiftListInfo.GiftList gift, ChanceGiftProgressEntity progress) {
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.getInstance().post(new ChatInstanceHolder(true));
                String url = ChanceGiftHelper.LOTTERY_GIFT_URL + "?giftId=" +
                        ChanceGiftHelper.getInstance().getGiftId()
                        + "&roomId=" + LiveRoomStateHelper.getRoomId();
                WebDialogParams defaultParams = WebDialogParams.getDefaultParams(v.getContext(), LiveRoomInOneStaticCache.isLandscape());
                defaultParams.gravity = Gravity.BOTTOM;
                defaultParams.height = (int) (DisplayUtils.getScreenHeight(v.getContext()) * 0.9f);
                defaultParams.overlay = 0;
                defaultParams.display = 1;
                EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, defaultParams));

                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_floatentry_click.getKey(), String.valueOf(gift.id), String.valueOf(progress.phase), isCompact ? "1" : "2");

            }
        });
    }

    private void updateCarUpgradeView(View entryView, GiftListInfo.GiftList gift) {
        CarUpgradeProgressEntity progress = CarUpgradeProgressManager.getInstance().getCarUpgradeProgress();
        if (progress == null) {
            return;
        }
        View tvTopused = entryView.findViewById(AppResources.ResourceIds.IdRes.car_upgrade_top_level);
        View tvUnlock = entryView.findViewById(AppResources.ResourceIds.IdRes.car_upgrade_unlock);
        if (tvTopused == null || tvUnlock == null) {
            return;
        }
        if (progress.topLevel) {
            tvTopused.setVisibility(View.VISIBLE);
            tvUnlock.setVisibility(View.GONE);
        } else {
            tvTopused.setVisibility(View.GONE);
            tvUnlock.setVisibility(View.VISIBLE);

            TextView txtDesc = entryView.findViewById(AppResources.ResourceIds.IdRes.car_upgrade_desc);
            UpgradeGiftProgressBarView progressBarView = entryView.findViewById(AppResources.ResourceIds.IdRes.car_upgrade_progress_bar);
            ImageView imgProgress = entryView.findViewById(AppResources.ResourceIds.IdRes.car_upgrade_icon);

            long remaining = progress.total - progress.current;
            String desc = "" + remaining + "";
            txtDesc.setText(desc);
            ImageLoader.with2(imgProgress.getContext()).buildRequest(ImageUrlUtils.getImageUrl(progress.img)).setPlaceholder(AppResources.ResourceIds.ColorIds.image_placeholder).into(imgProgress);
            if (progress.total > 0) {
                progressBarView.setProgress((int) (progress.current * 100L / progress.total));
            } else {
                progressBarView.setProgress(0);
            }
        }
    }

    private void bindFansGroupView(View entryView) {
        ImageView tvIntimacyIcon = entryView.findViewById(AppResources.ResourceIds.IdRes.fans_intimacy_icon);
        TextView tvIntimacyLevel = entryView.findViewById(AppResources.ResourceIds.IdRes.fans_intimacy_level);
        ImageView img_answer_level = entryView.findViewById(AppResources.ResourceIds.IdRes.fans_level_empty_icon);
        TextView tvDesc = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_sub_text);
        TextView tvLabel = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_name);
        NewFansInfo info = LiveRoomInOneStaticCache.getFansGroupInfo();
        if (info != null) {
            if (LiveRoomInOneStaticCache.getFansGroupInfo().intimacyLevel < 1) {
                tvIntimacyLevel.setText("");
                img_answer_level.setVisibility(View.VISIBLE);
            } else {
                tvIntimacyLevel.setText(String.valueOf(LiveRoomInOneStaticCache.getFansGroupInfo().intimacyLevel));
                img_answer_level.setVisibility(View.GONE);
            }

            tvLabel.setText(info.plateName);
            updateFansIcon(tvIntimacyIcon);
            if (LiveRoomInOneStaticCache.isIntimacyShown()) {
                if (LiveRoomInOneStaticCache.isIntimacyActive()) {
                    tvIntimacyLevel.setAlpha(1f);
                } else {
                    tvIntimacyLevel.setAlpha(0.65f);
                }
                SpannableStringBuilder data = new SpannableStringBuilder();
                IntimacyLevelConfigEntity intimacyLevelConfigEntity = FansPlateManager.getInstance().getIntimacyLevelConfig(info.intimacyLevel);
                if (intimacyLevelConfigEntity != null && FansPlateManager.getInstance().getMaxLevel() > 0) {
                    long maxIntimacy = intimacyLevelConfigEntity.maxIntimacyValue;
                    if (info.intimacyLevel < 1) {//未开启亲密度
                        data.append("我与主播的亲密度").append(String.valueOf(info.intimacy));
                        data.setSpan(new ForegroundColorSpan(Color.parseColor("")), data.length() - String.valueOf(info.intimacy).length(), data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        String spaceStr = "";
                        data.append(spaceStr).append(NumberFormatUtils.format(maxIntimacy - info.intimacy)).append("");
                    } else {    //已开启亲密度
                        if (FansPlateManager.getInstance().getMaxLevel() > 0 && FansPlateManager.getInstance().getMaxLevel() <= info.intimacyLevel) {
                            data.append("").append(String.valueOf(info.intimacyLevel)).append("\n").append("已达到最高等级");
                        } else {
                            data.append("").append(String.valueOf(info.intimacyLevel)).append("\n").append("");
                            String intimacyStr = NumberFormatUtils.format(maxIntimacy - info.intimacy);
                            data.append(intimacyStr);
                            data.setSpan(new ForegroundColorSpan(Color.parseColor("")), data.length() - intimacyStr.length(), data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            data.append("");
                        }
                    }
                } else {
                    if (info.intimacyLevel < 1) {//未开启亲密度
                        data.append("我与主播的亲密度").append(String.valueOf(info.intimacy));
                        data.setSpan(new ForegroundColorSpan(Color.parseColor("")), data.length() - String.valueOf(info.intimacy).length(), data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        data.append("").append(String.valueOf(info.intimacyLevel));
                    }
                }
                tvDesc.setText(data);

            } else {
                tvIntimacyLevel.setAlpha(0.65f);
                tvDesc.setText("");
            }
            bindFansGroupClick(entryView, info);
            applyGiftTheme(entryView);
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_fansgroup_giftbar_entry_show.getKey(), info.intimacyLevel < 1 ? "1" : "2",
                    LiveRoomInOneStaticCache.isIntimacyShown() ? (LiveRoomInOneStaticCache.isIntimacyActive() ? "2" : "3") : "1");
        }
    }

    private void bindFansGroupClick(View entryView, NewFansInfo info) {
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FansTeamHelper.openFansTeamPage(activity, LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getStarKugouId(),
                        LiveRoomStateHelper.getStarUserId(), LiveRoomStateHelper.getStarNickName(), true, false, "22");
                callback.onResume();
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_fansgroup_giftbar_entry_click.getKey(), info.intimacyLevel < 1 ? "1" : "2",
                        LiveRoomInOneStaticCache.isIntimacyShown() ? (LiveRoomInOneStaticCache.isIntimacyActive() ? "2" : "3") : "1", isCompact ? "1" : "2");
            }
        });
    }

    private void updateFansIcon(ImageView tvIntimacyIcon) {
        int drawableId, drawableIdDim, drawableIdInactive;
        boolean is2023Style = LiveRoomInOneStaticCache.isNewStyle2023();
        if (is2023Style) {
            drawableId = AppResources.ResourceIds.DrawableRes.fans_icon_2023;
            drawableIdDim = AppResources.ResourceIds.DrawableRes.fans_icon_dim_2023;
            drawableIdInactive = AppResources.ResourceIds.DrawableRes.fans_icon_gray_2023;
        } else {
            drawableId = AppResources.ResourceIds.DrawableRes.fans_icon;
            drawableIdDim = AppResources.ResourceIds.DrawableRes.fans_icon_dim;
            drawableIdInactive = AppResources.ResourceIds.DrawableRes.fans_icon_gray;
        }
        if (LiveRoomInOneStaticCache.isIntimacyShown()) {
            if (LiveRoomInOneStaticCache.getIntimacyPendingCount() > 0) {
                if (LiveRoomInOneStaticCache.isIntimacyActive()) {
                    if (is2023Style) {
                        setIconFromCacheOrRes(tvIntimacyIcon, "fa_icon_fans_bottom_2023", drawableId);
                    } else {
                        tvIntimacyIcon.setImageResource(drawableId);
                    }
                } else {
                    tvIntimacyIcon.setImageResource(drawableIdDim);
                }
            } else {
                if (is2023Style) {
                    setIconFromCacheOrRes(tvIntimacyIcon, "fa_icon_fans_bottom_2023", drawableId);
                } else {
                    tvIntimacyIcon.setImageResource(drawableId);
                }
            }
        } else {
            if (is2023Style) {
                tvIntimacyIcon.setImageResource(drawableIdInactive);
            } else {
                setIconFromCacheOrRes(tvIntimacyIcon, "fa_icon_fans_bottom_gray_2023", drawableIdInactive);
            }
        }
    }

    private void setIconFromCacheOrRes(ImageView imageView, String cacheName, int resId) {
        Bitmap resource = SkinResourceManager.from(activity).getBitmap(cacheName);
        if (resource != null && !resource.isRecycled()) {
            imageView.setImageBitmap(resource);
        } else {
            imageView.setImageResource(resId);
        }
    }

    private void bindGiftTipsWithImage(View entryView, GiftListInfo.GiftList gift) {
        ImageView ivGiftIcon = entryView.findViewById(AppResources.ResourceIds.IdRes.gift_icon);
        TextView tvGiftTips = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_sub_text);
        TextView tvGiftName = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_name);
        GiftDetailEntrance giftDetailEntrance = gift.getGiftDetailEntrance();
        String giftName = StringUtils2.toSafeString(giftDetailEntrance != null && !TextUtils.isEmpty(giftDetailEntrance.title) ? giftDetailEntrance.title : gift.name);
        String giftDesc = TextUtils.isEmpty(gift.giftTips) ? "点击查看活动详情" : gift.giftTips;
        tvGiftName.setText(giftName);
        tvGiftTips.setText(giftDesc);
        if (gift != null && gift.isExtGiftEntrance() && gift.isLittleStarGift()) {
            ImageLoader.with2(activity).buildRequest(gift.extGiftEntity.imgUrl).setPlaceholder(gift.extGiftEntity.getImageResource()).into(ivGiftIcon);
        } else {
            String mobileImage = StringUtils2.toSafeString(gift.mobileImage);
            String picUrl = mobileImage.isEmpty() ? StringUtils2.toSafeString(gift.imageTrans) : mobileImage;
            ImageLoader.with2(activity).buildRequest(picUrl).setPlaceholder(AppResources.ResourceIds.DrawableRes.gift_placeholder).into(ivGiftIcon);
        }
        bindContainerClick(gift);
        ImageView img_answer_level = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_arrow);
        img_answer_level.setVisibility(giftDetailEntrance != null && giftDetailEntrance.hasClickInfo() ? View.VISIBLE : View.GONE);
        applyGiftTheme(entryView);
    }

    private void bindContainerClick(GiftListInfo.GiftList gift) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gift != null) {
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_floatentry_click.getKey(), String.valueOf(gift.id), "", isCompact ? "1" : "2");
                    openGiftDetail(gift);
                }
            }
        });
    }

    private void openGiftDetail(GiftListInfo.GiftList gift) {
        if (gift == null) return;
        GiftDetailEntrance giftDetailEntrance = gift.getGiftDetailEntrance();
        if (giftDetailEntrance != null) {
            if (giftDetailEntrance.androidType == 1 && activity != null) {
                if (FAConstant.isPushCoinMachineEnabled() && !TextUtils.isEmpty(giftDetailEntrance.key) && giftDetailEntrance.key.equals("PushCoinMachine")) {
                    if (fullScreen) {
                        FxToast.show((Context) activity, "开播时不支持在手机端玩该游戏", 1);
                        return;
                    }
                    if (pushCoinSkipHelper == null) {
                        pushCoinSkipHelper = new PushCoinSkipHelper();
                    }
                    pushCoinSkipHelper.skipToIdleMachine(activity, LiveRoomStateHelper.getRoomId());
                } else {
                    GiftDetailNavigator.open(activity, giftDetailEntrance);
                }
            } else if (giftDetailEntrance.androidType == 2 && !TextUtils.isEmpty(giftDetailEntrance.appLink)) {
                if (WebDialogParams.isCommonWebDialogUrl(giftDetailEntrance.appLink)) {
                    boolean fullScreenMode = LiveRoomInOneStaticCache.isLandscape();
                    WebDialogParams defaultParams = WebDialogParams.parseParamsByUrl(giftDetailEntrance.appLink, fullScreenMode);
                    defaultParams.display = 1;
                    String url = giftDetailEntrance.appLink;
                    if (gift.isVirtualInteractGift()) {
                        url = url + "&giftId=" + gift.id + "&giftName=" + gift.name;
                    } else {
                        url = ImageUrlUtils.appendQueryParam(url, "giftId", String.valueOf(gift.id));
                    }
                    EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, defaultParams));
                    container.setVisibility(View.INVISIBLE);
                } else {
                    DorvatiaRouter.showBrowserPage(activity, giftDetailEntrance.appLink);
                }
            }
        } else {
            String url;
            if (gift.specialType != 8 && !gift.isPrBlindboxGift()) {
                if (gift.specialType == 10) {
                    url = FAConstant.getTypeTenGiftUrl() + gift.id;
                } else if (gift.specialType == 11) {
                    url = FAConstant.getTypeElevenGiftUrl() + gift.id;
                } else if (gift.specialType == 9) {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
                    paramMap.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_watchlist_foodiesgame_click.getKey(), paramMap);
                    url = FAConstant.getFoodiesGameUrl() + gift.id;
                } else {
                    return;
                }
            } else {
                url = FAConstant.getBlindBoxUrl((long) gift.id);
            }
            boolean fullScreenMode = LiveRoomInOneStaticCache.isLandscape();
            WebDialogParams defaultParams = WebDialogParams.parseParamsByUrl(url, fullScreenMode);
            defaultParams.display = 1;
            EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, defaultParams));
            if (!LiveRoomInOneStaticCache.isBlindboxOpenable() || !gift.isPrBlindboxGift()) {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void restoreVisibility() {
        if (container != null && container.getVisibility() == View.INVISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    private void animateIn(View entryView) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(entryView, "translationY", DisplayUtils.dipToPx(activity, 60.0f), 0.0f);
        animator1.setDuration(300);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(entryView, "alpha", 0.0f, 1.0f);
        animator2.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(300).playTogether(animator1, animator2);
        animatorSet.start();
    }

    public void clearEntries() {
        showing = false;
        if (container != null) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = container.getChildAt(i);
                animateOut(child);
            }
        }
        currentGift = null;
        pendingGift = null;
        if (pushCoinSkipHelper != null) {
            pushCoinSkipHelper.hideLoadingDialog();
        }
    }

    public void reset() {
        showing = false;
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        pendingGift = null;
        currentGift = null;
    }

    private void animateOut(final View entryView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(entryView, "alpha", 1.0f, 0.0f);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (container != null) {
                    container.removeView(entryView);
                }
                entryView.setVisibility(View.GONE);
                hideContainerIfEmpty();
            }
        });
        animator.start();
    }

    private void hideContainerIfEmpty() {
        if (container == null) return;
        int count = container.getChildCount();
        boolean anyVisible = false;
        for (int i = 0; i < count; i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                anyVisible = true;
                break;
            }
        }
        if (!anyVisible) {
            container.setVisibility(View.GONE);
        }
    }

    public void setBottomOffset(int totalOffset) {
        if (bottomOffset != totalOffset) {
            bottomOffset = totalOffset;
        }
        updateBottomMargin();
    }

    public void refreshEntries() {
        if (container != null) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                if (currentGift == null || !currentGift.isCarUpgradeGift()) {
                    if (currentGift != null && currentGift.isVirtualInteractGift()) {
                        applyThemeStyle(container.getChildAt(i));
                    } else {
                        applyGiftTheme(container.getChildAt(i));
                    }
                }
            }
        }
    }

    private void applyGiftTheme(View entryView) {
        TextView tvDesc = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_sub_text);
        TextView tvLabel = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_name);
        View layContent = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_content);
        ImageView huoxingIcon = entryView.findViewById(AppResources.ResourceIds.IdRes.entry_arrow);
        if (layContent != null && tvLabel != null) {
            boolean darkTheme = isDarkTheme();
            layContent.setBackgroundResource(darkTheme ? AppResources.ResourceIds.DrawableRes.entry_bg_dark : AppResources.ResourceIds.DrawableRes.entry_bg_light);
            tvLabel.setTextColor(darkTheme ? 0xFFFFFFFF : Color.parseColor(""));
            if (tvDesc != null) {
                tvDesc.setTextColor(tvDesc.getResources().getColor(darkTheme ? AppResources.ResourceIds.ColorIds.entry_sub_text_dark : AppResources.ResourceIds.ColorIds.entry_sub_text_light));
            }
            huoxingIcon.setImageResource(darkTheme ? AppResources.ResourceIds.DrawableRes.entry_arrow_dark : AppResources.ResourceIds.DrawableRes.entry_arrow_light);
        }
    }

    public void refreshCarUpgrade() {
        if (container != null && container.getVisibility() == View.VISIBLE && currentGift != null && currentGift.isCarUpgradeGift()) {
            if (isCompact) {
                bindCarUpgradeProgress(container);
            } else {
                updateCarUpgradeView(container, currentGift);
            }
        }
    }

    @Override
    public void onChanceGiftProgress(ChanceGiftProgressEntity progress) {
        if (container != null && container.getVisibility() == View.VISIBLE && currentGift != null && currentGift.isChanceGift()) {
            if (isCompact) {
                bindChanceGiftView(currentGift, container);
            } else {
                updateChanceGiftView(container, currentGift);
            }
        }
    }

    private void updateBottomMargin() {
        if (container == null) {
            return;
        }
        int defaultGap = computeBottomMargin(activity, baseMargin, altMargin, fullScreen);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        lp.bottomMargin = bottomOffset + defaultGap;
        container.setLayoutParams(lp);
    }

    /**
     * 计算礼物入口区域默认 bottomMargin，不含 bottomOffset
     */
    public static int computeBottomMargin(Activity activity, int baseMargin, int altMargin, boolean fullScreen) {
        View screenRoot = activity.findViewById(AppResources.ResourceIds.IdRes.bottom_panel_primary);
        boolean fullPanelVisible = screenRoot != null && screenRoot.getVisibility() == View.VISIBLE;
        boolean textPanelVisible = false;
        int gap = baseMargin;
        if (!fullPanelVisible) {
            View voiceRoot = activity.findViewById(AppResources.ResourceIds.IdRes.bottom_panel_secondary);
            if (voiceRoot != null && voiceRoot.getVisibility() == View.VISIBLE) {
                textPanelVisible = true;
                gap = altMargin;
            } else {
                gap = 0;
            }
        }
        int totalMargin = 0;
        if (!fullScreen && (fullPanelVisible || textPanelVisible)) {
            totalMargin = gap + Math.max(0, LiveRoomInOneStaticCache.getRoomPanelOffset());
        }
        return totalMargin;
    }

}
