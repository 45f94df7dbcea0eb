/*
 * Shows an image banner on the gift board, choosing between a first-charge image and a
 * recharge-back image based on PendantStateHelper's state, and tells the board how much room the
 * banner takes. bindView finds the ImageView, routes its clicks to onBannerClick and calls
 * refreshBanner. refreshBanner checks login, config, screen orientation and a cache flag to decide
 * whether the banner may appear. loadBannerImage then waits for or triggers the helper's state
 * request before loadBannerBitmap fetches the picture. showBanner makes the banner visible only
 * when a bitmap arrives, and both it and refreshBanner send message 22 to the event sink with the
 * padding. bindView must run before refreshBanner, which uses bannerImage without a null check.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.helper.PendantStateHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftBoardPendantHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

//礼物首充banner
public class GiftBannerPresenter {

    private ImageView bannerImage;
    private Activity activity;
    /**
     * Fixed at construction; when true, refreshBanner hides the banner whatever the other
     * conditions are.
     */
    private boolean hideBanner;
    /**
     * Shared singleton whose first-charge state picks both the banner image and the page a click
     * opens.
     */
    private PendantStateHelper bannerHelper;
    private final GiftStoreMessageHandler eventSink;

    public GiftBannerPresenter(Activity activity, boolean hideBanner, GiftStoreMessageHandler eventSink) {
        this.activity = activity;
        this.hideBanner = hideBanner;
        this.eventSink = eventSink;
        bannerHelper = PendantStateHelper.getInstance();
    }

    public void bindView(View root) {
        bannerImage = root.findViewById(R.id.fx_gift_banner);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick();
            }
        });
        refreshBanner();
    }

    /**
     * Every call ends by sending message 22, so the board's padding follows the banner's
     * visibility as it stands after this call.
     */
    public void refreshBanner() {
        if (!hideBanner &&
                GlobalUser.isLoggedIn() &&
                FAConstant.isGiftBannerEnabled() &&
                !LiveRoomInOneStaticCache.isHorizontalScreen()
                && !LiveRoomInOneStaticCache.isGiftBannerHidden()) {
            //获取首充对象信息，没有的时候不展示，礼物板占满
            bannerImage.setClickable(false);
            // Kept INVISIBLE and unclickable while the image loads; only showBanner makes it
            // VISIBLE and clickable, once a bitmap exists.
            bannerImage.setVisibility(View.INVISIBLE);
            loadBannerImage();
        } else {
            bannerImage.setClickable(false);
            bannerImage.setVisibility(View.GONE);
        }
        // 48dp in pixels (e.g. 96px at density 2) only if the banner is already VISIBLE here;
        // while INVISIBLE or GONE it is 0, and showBanner sends the updated value later.
        int padding = 0;
        if (bannerImage.getVisibility() == View.VISIBLE) {
            padding = DisplayUtils.dip2px(activity, 48.0F);
        }
        eventSink.dispatchMessage(Delegate.createMessageWithObject(22, padding));
    }

    /**
     * Does nothing without a helper or when logged out. If state still needs fetching, it
     * registers a listener and starts the request. If a request is in flight, it only registers,
     * so the bitmap loads once the helper reports. Otherwise the state is known and the bitmap
     * loads at once.
     */
    public void loadBannerImage() {
        if (bannerHelper != null && GlobalUser.isLoggedIn()) {
            if (bannerHelper.needRequest()) {
                bannerHelper.addStateListener(activity, new PendantStateHelper.StateListener() {
                    @Override
                    public void onStateChanged(boolean forceShow) {
                        loadBannerBitmap();
                    }
                });
                bannerHelper.request(true, activity, GlobalUser.getUserId(), null);
            } else if (bannerHelper.isRequesting()) {
                bannerHelper.addStateListener(activity, new PendantStateHelper.StateListener() {
                    @Override
                    public void onStateChanged(boolean forceShow) {
                        loadBannerBitmap();
                    }
                });
            } else {
                loadBannerBitmap();
            }
        }
    }

    /**
     * In first-charge state, opens the first-charge H5 page as a web dialog posted through
     * EventBus2 with display 1. Otherwise opens the configured recharge-back URL in a browser
     * page, falling back to a fixed page under AppConfig's H5 host when the config value is empty.
     * Each branch logs its own click statistic.
     */
    public void onBannerClick() {
        if (bannerHelper != null && bannerHelper.isFirstCharge()) {
            String url = FAConstant.getFirstRechargePopH5Html(4);
            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(url, false);
            webDialogParams.display = 1;
            EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, webDialogParams));
            BiStatistics.onEvent(activity, FAStatisticsKey.fx_gift_banner_first_charge_click.getKey());
        } else {
            String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.RECHARGE_BACK_URL);
            if (TextUtils.isEmpty(url)) {
                url = AppConfig.getH5Host() + "/cterm/recharge_weekly_acts/m/views/index.html";
            }
            BiStatistics.onEvent(activity, FAStatisticsKey.fx_gift_banner_recharge_back_click.getKey());
            DorvatiaRouter.showBrowserPage(activity, url);
        }
    }

    /**
     * Image URL follows the helper's current state; both callbacks cast the result to Bitmap for
     * showBanner, and a load error passes null so the banner is hidden.
     */
    private void loadBannerBitmap() {
        if (bannerHelper.isFirstCharge()) {
            ImageLoader.with2(activity)
                    .load(bannerHelper.getFirstChargeImageUrl())
                    .listener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            onBitmapLoaded((Bitmap) o);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            showBanner(true, bitmap);
                        }

                        @Override
                        public void onError(boolean cancelled) {
                            super.onError(cancelled);
                            showBanner(false, null);
                        }
                    }).request();
        } else {
            ImageLoader.with2(activity)
                    .load(bannerHelper.getRechargeBackImageUrl())
                    .listener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            onBitmapLoaded((Bitmap) o);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            showBanner(true, bitmap);
                        }

                        @Override
                        public void onError(boolean cancelled) {
                            super.onError(cancelled);
                            showBanner(false, null);
                        }
                    }).request();
        }
    }

    /**
     * The success flag is not consulted; a non-null bitmap alone decides visibility. Also records
     * the showing state in GiftBoardPendantHelper and re-sends message 22. Skipped entirely if
     * bindView has not set bannerImage.
     */
    private void showBanner(boolean success, Bitmap bitmap) {
        if (bannerImage != null) {
            if (bitmap != null) {
                bannerImage.setImageBitmap(bitmap);
                bannerImage.setClickable(true);
                bannerImage.setVisibility(View.VISIBLE);
                GiftBoardPendantHelper.setFirstChargeBannerShowing(true);
            } else {
                bannerImage.setVisibility(View.GONE);
                GiftBoardPendantHelper.setFirstChargeBannerShowing(false);
            }
            int padding = 0;
            if (bannerImage.getVisibility() == View.VISIBLE) {
                padding = DisplayUtils.dip2px(activity, 48.0F);
            }
            eventSink.dispatchMessage(Delegate.createMessageWithObject(22, padding));
        }
    }

    /**
     * Null until bindView has run.
     */
    public View getBannerView() {
        return bannerImage;
    }
}
