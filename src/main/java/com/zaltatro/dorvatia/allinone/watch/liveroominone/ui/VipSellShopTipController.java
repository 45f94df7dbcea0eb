package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.VipSellShopEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BgCallbackEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.VipSellShopHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.vipshop.api.VipShopApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播间会员商城入口及商品气泡提示
 */
public class VipSellShopTipController extends ResettableMediaDelegate implements View. OnClickListener, SocketMessageListener {

    private final long tipDelayMillis = 5000L;
    private final Runnable productTipRunnable = new Runnable() {
        @Override
        public void run() {
            showProductTip();
        }
    };
    private final Runnable newYearTipRunnable = new Runnable() {
        @Override
        public void run() {
            showNewYearTip();
        }
    };
    private ImageView tipIcon;
    private VipSellShopEntity sellShopEntity;
    private View tipView;
    private List<Integer> shownUserIds;
    private List<String> shownKeys;
    private RequestHandle<?> pendingRequest;
    private PopupBuilder popup;
    private boolean isPopupMode = false;
    private boolean hasShownTip;

    public VipSellShopTipController(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    private void initTipView() {
        if (view == null || tipView != null) {
            return;
        }
        View vipSellShopLayout = view.findViewById(ResourceIds.IdRes.vipSellShopStub);
        if (vipSellShopLayout instanceof ViewStub) {
            vipSellShopLayout = ((ViewStub) vipSellShopLayout).inflate();
        }
        if (vipSellShopLayout == null) {
            return;
        }
        tipView = vipSellShopLayout;
        tipIcon = (ImageView) vipSellShopLayout.findViewById(ResourceIds.IdRes.vipSellShopIcon);
        vipSellShopLayout.setVisibility(View.GONE);
    }

    private void showTip(String title, boolean needDelay) {
        showTipView(needDelay, title);
    }

    private void showTipView(boolean needDelay, String title) {
        if (tipView == null) {
            return;
        }
        tipView.setVisibility(View.VISIBLE);
        tipView.removeCallbacks(productTipRunnable);
        showMessageTip(title);

        if (needDelay) {
            tipView.postDelayed(productTipRunnable, 20 * 1000L);
        } else {
            productTipRunnable.run();
        }

        //如果全局开关为1，并且还没显示过新年提示，就把全局开关的状态变为初始值，并显示对应的弹窗
        if (LiveRoomInOneStaticCache.getEnterRoomData() != null &&
                LiveRoomInOneStaticCache.getEnterRoomData().getShowProduct() == 1 &&
                !hasShownTip) {
            LiveRoomInOneStaticCache.getEnterRoomData().setShowProduct(-1);
            newYearTipRunnable.run();
        }
        StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_virtual_goods_User_entrance_show.getKey(), buildStatisticsParams());
    }


    /**
     * 从本地读取已经提示过的房间和商品记录
     */
    private void loadShownRecords() {
        if (shownKeys != null && shownUserIds != null) {
            return;
        }
        shownUserIds = new ArrayList<>();
        shownKeys = new ArrayList<>();
        String key = "KEY_vip_sell_shop_tips";
        String value = SpUtils.get(getContext2(), key, "");
        if (!TextUtils.isEmpty(value)) {
            Parcel parcel = Parcel.obtain();
            try {
                byte[] bytes = Base64.decode(value, Base64.DEFAULT);
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                parcel.readList(shownUserIds, getClass().getClassLoader());
                parcel.readList(shownKeys, getClass().getClassLoader());
            } catch (Exception ignore) {
            } finally {
                parcel.recycle();
            }
        }
    }

    /**
     * shownKeys和shownUserIds是两个并列的list
     * 提示后会保存商品key和当前房间id
     */
    public void markKeyShown(String key) {
        loadShownRecords();
        shownKeys.add(key);
        shownUserIds.add(LiveRoomInOneStaticCache.getRoomId3());

        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeList(shownUserIds);
            parcel.writeList(shownKeys);
            AppLog.verboseFormat("", "save key: %s", key);
            SpUtils.put(getContext2(), "KEY_vip_sell_shop_tips", Base64.encodeToString(parcel.marshall(), Base64.DEFAULT));
        } catch (Exception ignore) {
        } finally {
            parcel.recycle();
        }
    }

    private boolean isShownForUser() {
        loadShownRecords();
        return shownUserIds.contains(LiveRoomInOneStaticCache.getRoomId3());
    }

    private boolean isShownListEmpty() {
        loadShownRecords();
        return shownUserIds.isEmpty();
    }

    private boolean isKeyNotShown(String key) {
        loadShownRecords();
        return !shownKeys.contains(key);
    }

    /**
     * 显示新年福利小弹窗
     */
    private void showNewYearTip() {
        hasShownTip = true;
        if (tipView == null || tipIcon == null || sellShopEntity == null ||
                isPopupMode) {
            return;
        }

        if (sellShopEntity.productList.size() == 0) {
            return;
        }

        VipSellShopEntity.ProductEntity product = new VipSellShopEntity.ProductEntity();
        product.iconUrl = LiveRoomInOneStaticCache.getProductIconUrl();
        product.msg = "送你新年福利，戳这里免费领取~";

        showNewYearPopup(tipIcon, product);
    }

    private HashMap<String, String> buildStatisticsParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("", String.valueOf(LiveRoomInOneStaticCache.getStatisticsId()));
        map.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        return map;
    }

    // 直播间商品气泡提示
    private void showProductTip() {
        if (tipView == null || tipIcon == null || sellShopEntity == null ||
                isPopupMode || isShownForUser() || sellShopEntity.productList.size() == 0) {
            return;
        }

        VipSellShopEntity.ProductEntity product = null;
        for (VipSellShopEntity.ProductEntity entity : sellShopEntity.productList) {
            if (isKeyNotShown(entity.productId)) {
                product = entity;
                break;
            }
        }

        if (product == null) {
            return;
        }

        showProductPopup(tipIcon, product);
    }

    private void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    private void requestVipSellShop(final boolean needDelay) {
        if (isActivityUnavailable()) {
            return;
        }

        if (LiveRoomInOneStaticCache.isShopRequestBlocked() ||
                LiveRoomInOneStaticCache.isShopRequestSuppressed()) {
            return;
        }

        cancelRequest();
        pendingRequest = VipShopApi.getVipSellShop(LiveRoomInOneStaticCache.getShopRequestId(), activity.getClass(), new ResponseCallback<VipSellShopEntity>() {

            @Override
            public void onSuccess(VipSellShopEntity response) {
                handleSellShopEntity(response);
            }

            public void handleSellShopEntity(VipSellShopEntity response) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (response != null) {
                    if (response.show) {
                        sellShopEntity = response;
                        initTipView();

                        showTip(response.logo, needDelay);
                    } else {
                        if (tipView != null) {
                            LiveRoomInOneStaticCache.setVipShopEntranceShown(false);
                        }
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    public void refreshTip() {
        requestVipSellShop(true);
    }

    @Override
    public void onDestroy2() {
        cancelRequest();
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
            tipView.removeCallbacks(productTipRunnable);
        }
        dismissPopup();
        LiveRoomInOneStaticCache.setVipShopEntranceShown(false);
    }

    @Override
    public void destroy() {
        cancelRequest();
        super.destroy();
        dismissPopup();
        LiveRoomInOneStaticCache.setVipShopEntranceShown(false);
    }

    private void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public void onClick(View v) {

        if (ConstantConfig.getInstance().isIntercepted(getActivity7(), getResources2().getString(ResourceIds.StringRes.vipShopInterceptTip))) {
            return;
        }

        if (!GlobalUser.isLogin()) {
            AppFacade.startLoginDialogWithEntrance(getActivity7(), 5);
            return;
        }

        if (LiveRoomInOneStaticCache.isLandscape()) {
            if (FAConstant.isFullscreenShopEnabled()) {
                VipSellShopHelper.openShop();
            } else {
                FxToast.show((Context) getActivity7(), ResourceIds.StringRes.vipShopFullscreenUnsupported, Toast.LENGTH_SHORT);
            }
        } else {
            VipSellShopHelper.openShop();
        }
    }

    @Override
    public void onTimeTick(long lastTime) {
        SocketManager.registerListener(lastTime, this, new int[]{});
    }

    @Override
    public void onSocketMessage(SocketMessage msg) {
        if (msg == null || isActivityUnavailable()) {
            return;
        }
        if (msg.roomType == 0 || msg.roomType != LiveRoomStateHelper.getRealRoomId()) {
            return;
        }
        if (msg.cmd == 303505) {
            requestVipSellShop(false);
        }
    }

    public void setTipVisible(boolean isPortrait, int tabPosition) {
        if (tipView == null) {
            return;
        }
        if (isPortrait) {
            tipView.setVisibility(View.INVISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    private void showMessageTip(String text) {
        forwardMessage(createMessageWithObject(205445, text));
    }

    public void clickTipIcon() {
        if (tipIcon != null) {
            onClick(tipIcon);
        }
    }

    private void showProductPopup(View anchorView, VipSellShopEntity.ProductEntity productEntity) {
        if (anchorView == null || productEntity == null) {
            return;
        }
        MoreTabTipsDelegate.TipEntity tipEntity = new MoreTabTipsDelegate.TipEntity();
        tipEntity.gravity = true;

        tipEntity.displayMs = 5000;
        if (isShownListEmpty()) {
            // 从未提示过时使用默认文案
            tipEntity.text = "主播给你放福利了，快去看看吧！";
        } else if (!TextUtils.isEmpty(productEntity.msg)) {
            tipEntity.text = productEntity.msg;
        } else {
            tipEntity.text = "主播给你放福利了，快去看看吧！";
        }
        tipEntity.imageUrl = productEntity.iconUrl;
        tipEntity.type = 32;
        tipEntity.anchorView = anchorView;
        tipEntity.payload = productEntity.productId;
        EventBus2.getDefault().post(new BgCallbackEvent(tipEntity));
    }

    private void showNewYearPopup(View anchorView, VipSellShopEntity.ProductEntity productEntity) {
        if (anchorView == null || productEntity == null) {
            return;
        }
        MoreTabTipsDelegate.TipEntity tipEntity = new MoreTabTipsDelegate.TipEntity();
        tipEntity.gravity = true;

        tipEntity.displayMs = 5000;
        tipEntity.text = productEntity.msg;
        tipEntity.imageUrl = productEntity.iconUrl;
        tipEntity.type = 32;
        tipEntity.anchorView = anchorView;
        tipEntity.payload = true;
        EventBus2.getDefault().post(new BgCallbackEvent(tipEntity));
    }

    public void setPopupMode(boolean isPopup) {
        AppLog.verboseFormat("" , "isPopup: %b", isPopup);
        this.isPopupMode = isPopup;
    }
}
