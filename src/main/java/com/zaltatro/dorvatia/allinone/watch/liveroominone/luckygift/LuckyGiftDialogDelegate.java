package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftSendItem;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.advertising.helper.VirtualAdRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CountFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuActionHandler;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.adapter.LuckyGiftAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyGiftBroadcastEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyGiftListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyGiftListResultEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyGiftResultEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.util.DialogHelper;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.util.TextSpanHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LuckyGiftDialogDelegate extends DialogMediaDelegate implements View.OnClickListener {

    // 抽奖跳动时依次选中的格子位置
    private static final int[] jumpSequence = new int[]{};
    private View contentView;
    private RecyclerView giftRecyclerView;
    private LuckyGiftAdapter giftAdapter;
    private ViewFlipper broadcastFlipper;
    private TextView broadcastText;
    private TextView broadcastTextNext;
    private List<String> broadcastList = new ArrayList<>();
    private int broadcastIndex = 0;
    private boolean broadcastStarted;
    private boolean jumpPending;
    private boolean resultRequesting;
    private int closeReason = 0;
    private String ruleDesc;
    private Dialog loadingDialog;
    private Dialog ruleDialog;
    private Dialog resultDialog;
    private Dialog errorDialog;
    private LuckyGiftResultEntity pendingResult;

    private Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (giftAdapter == null) {
                    return;
                }
                JumpControlEntity jumpControlEntity = (JumpControlEntity) msg.obj;
                if (jumpControlEntity == null) {
                    return;
                }
                giftAdapter.setSelectedPosition(jumpSequence[jumpControlEntity.queueIndex]);
                giftAdapter.notifyDataSetChanged();
                int jumpCount = jumpControlEntity.jumpCount;
                jumpControlEntity.jumpCount++;
                // 结果展示延迟300ms
                if (jumpCount >= 17) {
                    LuckyGiftListEntity select = giftAdapter.getSelectedItem();
                    if (select != null && select.gridId == jumpControlEntity.result.gridId) {
                        scheduleResultShow(jumpControlEntity.result);
                        return;
                    }
                }
                int delayTime = 50;
                delayTime = jumpControlEntity.delayMs <= 0 ? delayTime : jumpControlEntity.delayMs + 10;
                jumpControlEntity.delayMs = delayTime;
                int queuePosition = jumpControlEntity.queueIndex + 1;
                if (queuePosition == jumpSequence.length) {
                    queuePosition = 0;
                }
                jumpControlEntity.queueIndex = queuePosition;
                scheduleJump(jumpControlEntity);
            } else if (msg.what == 2) {
                showBroadcast(false);
            }
        }
    };

    public LuckyGiftDialogDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    protected View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext2()).inflate(R.layout.lucky_gift_dialog, null);
            // 启动按钮
            final View luckeyView = contentView.findViewById(R.id.lucky_gift_start);
            // 背景
            ImageView backgroundView = contentView.findViewById(R.id.lucky_gift_bg);
            // 活动标题
            ImageView activityTitleView = contentView.findViewById(R.id.lucky_gift_title);
            // 按钮皮肤
            Drawable buttonDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_lucky_gift_bt");
            if (buttonDrawable != null) {
                luckeyView.setBackground(buttonDrawable);
            } else {
                ImageLoader.with2(getContext2()).buildRequest(FAConstant.getLuckyGiftBt()).setCallback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object bitmap) {
                        applyBitmap((Bitmap) bitmap);
                    }

                    void applyBitmap(Bitmap bitmap) {
                        if (luckeyView != null && !isActivityUnavailable() && bitmap != null) {
                            luckeyView.setBackground(new BitmapDrawable(luckeyView.getResources(), bitmap));
                        }
                    }
                }).load();
            }
            // 背景
            Drawable bgDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_lucky_gift_bg");
            if (bgDrawable != null) {
                backgroundView.setImageDrawable(bgDrawable);
            } else {
                ImageLoader.with2(getContext2()).buildRequest(FAConstant.getLuckyGiftBg()).into(backgroundView);
            }
            // 活动标题
            Drawable activityTitleDrawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_lucky_gift_title");
            if (activityTitleDrawable != null) {
                activityTitleView.setImageDrawable(activityTitleDrawable);
            } else {
                ImageLoader.with2(getContext2()).buildRequest(FAConstant.getLuckyGiftTitleBg()).into(activityTitleView);
            }
            luckeyView.setOnClickListener(this);
            contentView.findViewById(R.id.lucky_gift_close).setOnClickListener(this);
            contentView.findViewById(R.id.lucky_gift_rule).setOnClickListener(this);

            giftRecyclerView = contentView.findViewById(R.id.lucky_gift_grid);
            giftRecyclerView.setLayoutManager(new GridLayoutManager(getContext2(), 3));
            giftAdapter = new LuckyGiftAdapter(getContext2());
            giftRecyclerView.setAdapter(giftAdapter);

            broadcastFlipper = contentView.findViewById(R.id.lucky_gift_broadcast);
            broadcastText = broadcastFlipper.findViewById(R.id.lucky_gift_broadcast_text);
            broadcastTextNext = broadcastFlipper.findViewById(R.id.lucky_gift_broadcast_text_next);
            Animation animationPushDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animationPushDown.setDuration(500);

            Animation animationPushUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            animationPushUp.setDuration(500);

            broadcastFlipper.setInAnimation(animationPushDown);
            broadcastFlipper.setOutAnimation(animationPushUp);
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lucky_gift_start) {
            if (!ClickThrottle.tryAcquire500ms()) {
                return;
            }
            if (!AppFacade.isNetworkConnected()) {
                FxToast.showText(getActivity7(), getContext2().getResources().getString(R.string.NetworkErrorInviteText));
                return;
            }
            LuckyGiftManager.logMainPageGoClick(getContext2());
            requestLuckyGift();
        } else if (id == R.id.lucky_gift_rule) {
            LuckyGiftManager.logMainPageRulesClick(getContext2());
            showRuleDialog();
        } else if (id == R.id.lucky_gift_close) {
            closeReason = 1;
            hidePanel();
        }
    }

    private void requestLuckyGift() {
        if (isActivityUnavailable()) {
            return;
        }
        if (jumpPending || resultRequesting) {
            return;
        }
        if (giftAdapter != null && giftAdapter.isEmpty()) {
            FxToast.showWithType(getActivity7(), "", 1);
            return;
        }
        resultRequesting = true;
        showLoadingDialog();
        LuckyGiftApi.requestAward(new NetworkCallbacks.ObjectCallback<LuckyGiftResultEntity>() {
            @Override
            public void onSuccess(LuckyGiftResultEntity result) {
                hideLoadingDialog();
                if (isActivityUnavailable()) {
                    return;
                }
                resultRequesting = false;
                if (giftAdapter == null) {
                    return;
                }
                if (result != null && giftAdapter.containsGridId(result.gridId)) {
                    LuckyGiftManager.markAwardGot();
                    pendingResult = result;
                    JumpControlEntity jumpControlEntity = new JumpControlEntity(result);
                    scheduleJump(jumpControlEntity);
                } else {
                    FxToast.showWithType(getActivity7(), "", 1);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                hideLoadingDialog();
                if (isActivityUnavailable()) {
                    return;
                }
                resultRequesting = false;
                if (errorCode == 1100003 || errorCode == 1002006) {
                    showErrorDialog(errorMessage);
                } else {
                    String newErrorMessage = errorMessage;
                    if (TextUtils.isEmpty(errorMessage)) {
                        newErrorMessage = "";
                    }
                    FxToast.showWithType(getActivity7(), newErrorMessage, 1);
                }
            }

            @Override
            public void onNetworkError() {
                hideLoadingDialog();
                if (isActivityUnavailable()) {
                    return;
                }
                resultRequesting = false;
                FxToast.showResWithType(getActivity7(), R.string.network_error, 1);
            }
        });
    }

    private void requestBroadcastList() {
        if (isActivityUnavailable()) {
            return;
        }
        LuckyGiftApi.requestAwardBroadcast(new NetworkCallbacks.ObjectCallback<LuckyGiftBroadcastEntity>() {
            @Override
            public void onSuccess(LuckyGiftBroadcastEntity result) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (result != null && result.list != null) {
                    broadcastList = result.list;
                    if (!broadcastStarted) {
                        showBroadcast(true);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
            }
        });
    }

    private void scheduleJump(JumpControlEntity jumpControlEntity) {
        if (jumpHandler != null) {
            jumpHandler.removeMessages(1);
            jumpHandler.sendMessageDelayed(createMessageWithObject(1, jumpControlEntity), jumpControlEntity.delayMs);
            if (AppLog.isLoggable()) {
                AppLog.debug("LuckyGiftDialogDelegate", "startGiftJump:" + jumpControlEntity);
            }
        }
        jumpPending = true;
    }

    private void scheduleResultShow(LuckyGiftResultEntity result) {
        if (jumpHandler != null) {
            jumpHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpPending = false;
                    showResultDialog(result);
                }
            }, 300);
        }
    }

    private void showResultDialog(LuckyGiftResultEntity result) {
        if (isActivityUnavailable()) {
            return;
        }
        if (result == null) {
            return;
        }
        LuckyGiftManager.logAwardPageShow(getContext2(), String.valueOf(result.gridId));
        closeReason = 2;
        hidePanel();
        DialogHelper.dismiss(resultDialog);
        resultDialog = LuckyGiftDialogs.showLuckyGiftResultDialog(activity, result, new LuckyGiftDialogs.LuckyGiftDialogListener() {
            @Override
            public void onConfirm(LuckyGiftResultEntity result) {
                handleRedirect(result);
                LuckyGiftManager.logAwardPageClick(getContext2(), String.valueOf(result.gridId));
            }

            @Override
            public void onDialogClosed(int closeType) {
                if (closeType == 0 || closeType == 1) {
                    LuckyGiftManager.logAwardPageClose(getContext2(), String.valueOf(result.gridId), closeType == 1 ? "click_x" : "click_other_area");
                }
            }
        });
    }

    private void handleRedirect(LuckyGiftResultEntity result) {
        if (result == null) {
            return;
        }
        if (result != null && result.redirect == 1) {
            requestGoodsRedirect(result);
        } else if (result != null && result.redirect == 3) {
            int linkType = 0;
            String linkUrl = "";
            if (result.type.equals("native")) {
                linkType = 1;
                linkUrl = result.code;
            } else if (result.type.equals("")) {
                linkUrl = result.url;
                if (result.extParamsType == 2 && "LiveMiniprogram".equals(result.extParams)) {
                    linkType = 2;
                }
            } else if (result.type.equals("")) {
                linkType = 2;
                linkUrl = result.url;
            }
            LuckyGiftManager.logWanPageClick(getContext2(), linkUrl);
            JoyMenuActionHandler.handleJoyMenuClick(getContext2(), linkType, linkUrl, this.media, "".equals(result.mustLogin), null);
        }
    }

    private void requestGoodsRedirect(final LuckyGiftResultEntity result) {
        if (isActivityUnavailable()) {
            return;
        }
        if (result == null || result.redirect != 1 || result.goodsId < 0) {
            FxToast.show(getActivity7(), "");
            return;
        }
        showLoadingDialog();
        new GiftListProtocol(activity).request(1, false,
                LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarUserId(),
                new GiftListProtocol.Callback<GiftListInfo.GiftList>() {
                    @Override
                    public void onFail(Integer code, String message) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        hideLoadingDialog();
                        sendGoodsEvent(result.goodsId);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        hideLoadingDialog();
                        sendGoodsEvent(result.goodsId);
                    }

                    @Override
                    public void onSuccess(List<GiftListInfo.GiftList> giftList) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        boolean sendEvent = false;
                        if (giftList != null && giftList.size() > 0) {
                            Iterator<GiftListInfo.GiftList> iterator = giftList.iterator();
                            while (iterator.hasNext()) {
                                GiftListInfo.GiftList item = iterator.next();
                                if (item != null && item.id == result.goodsId) {
                                    item.isFromStoreHouse = true;
                                    GiftSendItem giftSendItem = new GiftSendItem(item, 7, 21);
                                    EventBus2.getDefault().post(giftSendItem);
                                    sendEvent = true;
                                    break;
                                }
                            }
                        }
                        hideLoadingDialog();
                        if (!sendEvent) {
                            sendGoodsEvent(result.goodsId);
                        }

                    }
                });
    }

    private void sendGoodsEvent(int goodsId) {
        GiftSendEvent giftSendEvent = new GiftSendEvent();
        giftSendEvent.needRefresh = true;
        giftSendEvent.eventType = goodsId;
        EventBus2.getDefault().post(giftSendEvent);
    }

    private void showErrorDialog(String message) {
        DialogHelper.dismiss(errorDialog);
       errorDialog = DialogUtils2.showConfirmDialog(getContext2(), "", message, "", false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.LUCKY_GIFT_ERROR_URL);
                if (TextUtils.isEmpty(url)) {
                    url = DefaultUrls.LUCKY_GIFT_ERROR_URL;
                }
                DorvatiaRouter.showBrowserWithFlags3(getActivity7(), url, "", true, false, true);
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
            }
        });
    }

    public void showBroadcast(boolean first) {
        if (broadcastFlipper == null || broadcastText == null || broadcastTextNext == null) {
            return;
        }
        if (broadcastList == null || broadcastList.size() <= 0) {
            broadcastFlipper.setVisibility(View.GONE);
            return;
        }
        broadcastFlipper.setVisibility(View.VISIBLE);
        if (first) {
            broadcastIndex = 0;
        } else {
            broadcastIndex = broadcastIndex + 1 < broadcastList.size() ? broadcastIndex + 1 : 0;
        }
        String rowString = broadcastIndex >= 0 && broadcastIndex < broadcastList.size() ? broadcastList.get(broadcastIndex) : "";
        Spanned content = TextSpanHelper.colorize(rowString, "#FFED80");
        if (first) {
            broadcastText.setText(content);
        } else {
            if (broadcastFlipper.getCurrentView() == broadcastText) {
                broadcastTextNext.setText(content);
            } else {
                broadcastText.setText(content);
            }
            broadcastFlipper.showNext();
        }
        if (jumpHandler != null) {
            jumpHandler.removeMessages(2);
            jumpHandler.sendEmptyMessageDelayed(2, 5 * 1000);
        }
    }

    @Override
    public void onDestroy2() {
        resetState();
        if (isPanelOpen()) {
            hidePanel();
        }
        dialog = null;
    }

    public void loadLuckyGiftList() {
        hidePanel();
        EventBus2.getDefault().post(new CountFlagEvent(35));
        if (LiveRoomInOneStaticCache.isLuckyGiftBlocked()) {
            return;
        }
        LuckyGiftApi.requestLotteryList(new NetworkCallbacks.ObjectCallback<LuckyGiftListResultEntity>() {
            @Override
            public void onSuccess(LuckyGiftListResultEntity result) {
                if (isActivityUnavailable() || result == null) {
                    return;
                }
                if (LiveRoomInOneStaticCache.isLuckyGiftBlocked()) {
                    return;
                }
                ruleDesc = result.ruleDesc;
                showGiftDialog(result.list);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                String newErrorMessage = errorMessage;
                if (TextUtils.isEmpty(errorMessage)) {
                    newErrorMessage = "";
                }
                FxToast.show(activity, newErrorMessage);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(activity, "");
            }
        });
        requestBroadcastList();
    }

    private void showGiftDialog(List<LuckyGiftListEntity> gifts) {
        if (LiveRoomInOneStaticCache.isAdvertisingRoom() && VirtualAdRoomHelper.isVirtualAdRoomEnabled()) {
            if (AppLog.isLoggable()) {
                AppLog.debug("LuckyGiftDialogDelegate", "realShow isVirtualAdRoom return!");
            }
            return;
        }
        if (gifts == null || gifts.size() <= 0) {
            FxToast.show(activity, "没有奖品可抽了");
            return;
        }
        if (dialog == null) {
            View contentView = getContentView();
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            dialog = buildViewDialog(contentView, -1, -2, Gravity.CENTER, true, true, R.style.lucky_gift_dialog_style);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (closeReason == 0 || closeReason == 1) {
                        LuckyGiftManager.logMainPageCloseClick(getContext2(), closeReason == 0 ? "click_other_area" : "click_x");
                    }
                    closeReason = 0;
                    onDialogDismissed();
                    if (jumpPending && pendingResult != null) {
                        showResultDialog(pendingResult);
                    }
                    resetState();
                    EventBus2.getDefault().post(new LuckyGiftUpdateEvent());
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    onDialogShown();
                }
            });
        }
        giftAdapter.setData(gifts);
        closeReason = 0;
        dialog.show();
        LuckyGiftManager.markAutoShowLuckDialog();
        if (!broadcastStarted) {
            showBroadcast(true);
        }
    }

    public void showRuleDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        DialogHelper.dismiss(ruleDialog);
        ruleDialog = LuckyGiftDialogs.showTipDialog(activity, ruleDesc);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialogBuilder(getContext2(), 0).setCancelable(true).setCanceledOnTouchOutside(false).show();
        }
    }

    public void hideLoadingDialog() {
        DialogHelper.dismiss(loadingDialog);
    }

    private void resetState() {
        broadcastStarted = false;
        jumpPending = false;
        resultRequesting = false;
        if (jumpHandler != null) {
            jumpHandler.removeMessages(2);
            jumpHandler.removeMessages(1);
            jumpHandler.removeCallbacksAndMessages(null);
        }
        broadcastList.clear();
        broadcastIndex = 0;
        if (giftAdapter != null) {
            giftAdapter.clear();
        }
        pendingResult = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        resetState();
        hidePanel();
        hideLoadingDialog();
        DialogHelper.dismiss(ruleDialog);
        DialogHelper.dismiss(resultDialog);
        DialogHelper.dismiss(errorDialog);
    }

    private class JumpControlEntity {
        LuckyGiftResultEntity result;
        int jumpCount;
        int queueIndex;

        int delayMs;

        public JumpControlEntity(LuckyGiftResultEntity result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return "JumpControlEntity{" +
                    "targetGridId=" + result.gridId +
                    ", jumpTime=" + jumpCount +
                    ", jumpQueuePosition=" + queueIndex +
                    "" + delayMs + '}';
        }
    }
}
