package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicGetAllGiftListEntity;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftRankSimpleEntity;
import com.zaltatro.allinone.watch.dynamic.event.GiftCountEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.helper.UserCoinHelper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.BaseGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.SendCompetitorGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.SendGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.core.utils.GiftCostLimitDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.GiftNumTabbarV4;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.follow.entity.RewardGiftInfoEntity;
import com.zaltatro.dorvatia.follow.sendgift.RewardGiftListener;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftSendDelegate extends BaseDialogDelegate implements View.OnClickListener {
    private static String SP_KEY_CUSTOM_GIFT_NUM = "SP_DYNAMIC_CUSTOM_GIFT_NUM";
    private static String customGiftNum = null;
    private String dynamicId;
    private View rootView;
    private ImageView avatarView;
    private TextView nicknameView;
    private ScrollView giftScroll;
    private GridLayout giftGrid;
    private GiftNumTabbarV4 numTabbar;
    private TextView sendButton;
    private View loadingView;
    private View errorView;
    private LinkedList<GiftNumTabbarV4.TabItem> numItems = new LinkedList<>();
    private int giftNum = 1;
    private int numTabIndex;
    private Dialog sendDialog;
    private GiftSendListener sendListener;
    private RewardGiftListener rewardGiftListener;
    private View rankContainer;
    public ImageView[] rankAvatars = new ImageView[3];
    private static DynamicGetAllGiftListEntity cachedGiftList;
    private GiftItemHolder selectedHolder;
    private DynamicGetAllGiftListEntity.GiftEntity selectedGift;
    private GiftNumTabbarV4.TabItem selectedNumItem;
    private int selectedGiftId = -1;
    private DynamicGiftRankSimpleEntity rankEntity;
    private int selectedGiftPrice = -1;
    private int sourceType;
    private DynamicsDetailEntity.StarInfo starInfo;
    private boolean loadingGifts = false;
    private boolean sending = false;
    private long totalGiftCount;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            fetchGiftRank(dynamicId);
        }
    };
    private DynamicsDetailEntity.DynamicsItem dynamicsItem;
    private String goldSongContentIds;
    private CustomInputNumberDialog customNumDialog;
    private boolean foldable;
    private ScreenFoldListener foldListener;

    private int dialogWidth = DisplayUtils.getScreenWidth(getContext());
    private int dialogHeight = DisplayUtils.dip2px(getContext(), 370.0f);

    public GiftSendDelegate(Activity activity) {
        this(activity, null, false);
    }

    public GiftSendDelegate(Activity activity, boolean foldable) {
        this(activity, null, foldable);
    }

    public GiftSendDelegate(Activity activity, Handler.Callback callback, boolean foldable) {
        super(activity, callback);

        if (customGiftNum == null) {
            customGiftNum = SpUtils.get(getContext(), SP_KEY_CUSTOM_GIFT_NUM, "520");
        }
        this.foldable = foldable;
        if (foldable) {
            if (DisplayUtils.isFoldScreen()) {
                dialogWidth = DisplayUtils.getFoldScreenWidth();
            }
            // 折叠屏监听
            if (foldListener == null) {
                foldListener = new ScreenFoldListener() {
                    @Override
                    public void onScreenFoldChanged(Config config) {
                        refreshLayoutOnFold();
                    }
                };
                FoldableListenerHelper.registerScreenFoldListener(activity, foldListener);
            }
        }
    }

    public void setSendListener(GiftSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setSendGiftListener(RewardGiftListener rewardGiftListener) {
        this.rewardGiftListener = rewardGiftListener;
    }

    private void refreshLayoutOnFold() {
        try {
            Activity activity = getActivity();
            if (!foldable || activity == null) {
                return;
            }
            Resources resources = activity.getResources();
            int newWidth = DisplayUtils.getScreenWidth(activity);
            if (DisplayUtils.isFoldScreen()) {
                newWidth = DisplayUtils.getFoldScreenWidth();
            }

            if (dialog != null) {
                // 弹窗
                Window window = dialog.getWindow();
                if (window != null) {
                    dialogWidth = newWidth;
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        attributes.width = dialogWidth;
                        window.setAttributes(attributes);
                    }
                }
                if (dialog.isShowing()) {
                    //礼物布局
                    if (giftGrid != null) {
                        int minSize = resources.getDimensionPixelOffset(R.dimen.gift_item_min_size);
                        int picSize = dialogWidth / 4;
                        int itemHeight = Math.max(picSize, minSize) + DisplayUtils.dip2px(giftGrid.getContext(), 10f);
                        int count = giftGrid.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View view = giftGrid.getChildAt(i);
                            if (view != null && view.getLayoutParams() != null) {
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                params.width = picSize;
                                params.height = itemHeight;
                                view.setLayoutParams(params);
                            }
                        }
                    }

                    //按钮等布局适配
                    updateButtonMargins(true);
                }
            }

            if (customNumDialog != null && customNumDialog.isShowing()) {
                customNumDialog.updateSize(dialogWidth, dialogHeight, true);
            }
        } catch (Exception e) {
        }
    }

    private void updateButtonMargins(boolean isSmooth) {
        if (foldable) {
            if (sendButton != null) {
                ViewGroup.LayoutParams params1 = sendButton.getLayoutParams();
                if (params1 != null && params1 instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params1;
                    if (DisplayUtils.isFoldScreen()) {
                        lp.rightMargin = DisplayUtils.dip2px(sendButton.getContext(), 13);
                    } else {
                        lp.rightMargin = DisplayUtils.dip2px(sendButton.getContext(), 20);
                    }
                    sendButton.setLayoutParams(lp);
                }
            }
            if (numTabbar != null) {
                int t1Size = 0;
                int t2Size = 0;
                int t3Size = 0;
                float textSize = 0;
                if (dialogWidth > 0) {
                    t1Size = (int) (dialogWidth * 0.127f);
                    t2Size = (int) (dialogWidth * 0.15f);
                    t3Size = (int) (dialogWidth * 0.155f);
                    textSize = dialogWidth * 0.041f;
                }
                if (isSmooth) {
                    numTabbar.applyTabSizes(t1Size, t3Size, t2Size, textSize);
                } else {
                    numTabbar.setTabSizes(t1Size, t3Size, t2Size, textSize);
                }

                ViewGroup.LayoutParams params2 = numTabbar.getLayoutParams();
                if (params2 != null && params2 instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) params2;
                    if (DisplayUtils.isFoldScreen()) {
                        lp2.leftMargin = DisplayUtils.dip2px(numTabbar.getContext(), 6f);
                    } else {
                        lp2.leftMargin = DisplayUtils.dip2px(numTabbar.getContext(), 14f);
                    }
                    numTabbar.setLayoutParams(lp2);
                }
            }
        }
    }

    public void showDialogForStar(int sourceType, DynamicsDetailEntity.StarInfo starInfo) {
        showGiftDialog(sourceType, "", 0, starInfo, null);
    }

    public void showGiftDialog(int sourceType, String dynamicId, long totalGiftCount,
                               DynamicsDetailEntity.StarInfo starInfo, DynamicsDetailEntity.DynamicsItem dynamicsItem) {
        this.sourceType = sourceType;
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getContext());
            return;
        }
        this.dynamicsItem = dynamicsItem;
        this.dynamicId = dynamicId;
        this.starInfo = starInfo;
        this.totalGiftCount = totalGiftCount;

        if (dynamicsItem != null && dynamicsItem.isGoldSong()) {
            this.goldSongContentIds = dynamicsItem.contentIds;
        } else {
            this.goldSongContentIds = null;
        }

        if (dialog == null) {
            if (foldable) {
                dialogWidth = DisplayUtils.isFoldScreen() ? DisplayUtils.getFoldScreenWidth() : dialogWidth;
                createDialog(dialogWidth, dialogHeight, Gravity.BOTTOM | Gravity.RIGHT, true);
            } else {
                createDialog(dialogWidth, dialogHeight, true);
            }
        }
        updateButtonMargins(false);
        refreshHeader();
        if (GlobalUser.getCoin() <= 0) {
            UserCoinHelper.refreshCoin();
        }
        DynamicGetAllGiftListEntity cacheGiftList = cachedGiftList;
        if (cacheGiftList != null) {
            showGifts(cacheGiftList.gifts);
        } else {
            loadGiftList();
        }
        dialog.show();
        if (this.sourceType != 8) {
            fetchGiftRank(dynamicId);
        }
    }

    public void fetchGiftRank(String dynamicId) {
        HttpClientFactory
                .create()
                .url("https://fx1.service.zaltatro.com/fxservice/offline_content/gift/giftRankSimple")
                .param("dynamicId", dynamicId)
                .get()
                .tag(getActivity().getClass())
                .protocolId(HttpRequestType.DYNAMIC_GIFT_RANK_SIMPLE)
                .request(new ResponseCallback<DynamicGiftRankSimpleEntity>() {

                    @Override
                    public void onSuccess(DynamicGiftRankSimpleEntity rankSimpleEntity) {
                        if (isActivityUnavailable() || rankSimpleEntity == null) {
                            return;
                        }
                        rankEntity = rankSimpleEntity;
                        if (isDialogShowing()) {
                            refreshRankAvatars();
                        }
                        if (sendListener != null) {
                            sendListener.onRankLoaded(rankSimpleEntity);
                        }
                        EventBus2.getDefault().post(new GiftCountEvent(dynamicId, rankSimpleEntity.giftNum));
                    }

                    @Override
                    public void onFail(Integer errCode, String error) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    private void refreshRankAvatars() {
        if (sourceType == 1 || sourceType == 8 || rankEntity == null || rankEntity.giftNum <= 0) {
            rankContainer.setVisibility(View.GONE);
            return;
        }
        rankContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            if (rankEntity.users != null && rankEntity.users.size() > i) {
                String avatarUrl = rankEntity.users.get(i).userLogo;
                ImageLoader.with2(getActivity()).circle().placeholder(R.drawable.default_avatar)
                        .load(ImageUrlHelper.formatUrl(avatarUrl, "")).into(rankAvatars[i]);
                rankAvatars[i].setVisibility(View.VISIBLE);
            } else {
                rankAvatars[i].setVisibility(View.GONE);
            }
        }
    }

    private void refreshHeader() {
        if (starInfo != null) {
            ImageLoader.with2(getContext()).load(ImageUrlHelper.formatUrl(starInfo.userLogo, "")).circle()
                    .placeholder(R.drawable.default_avatar).into(avatarView);
            nicknameView.setText(starInfo.nickName);
        }
        giftNum = 1;
        numTabIndex = 0;
        selectedNumItem.label = customGiftNum;
        numTabbar.setTabs(numItems);
        numTabbar.selectTab(numTabIndex);
        rankContainer.setVisibility(View.GONE);
        boolean isRoomEnable = false;
        if (sourceType == 8) {
            isRoomEnable = true;
        } else {
            if (dynamicsItem != null && dynamicsItem.starInfo != null && dynamicsItem.starInfo.roomId > 0) {
                isRoomEnable = true;
            } else if (GlobalUser.getUserInfo() != null && GlobalUser.getUserInfo().getRoomId() > 0) {
                isRoomEnable = true;
            }
        }
        sendButton.setAlpha(isRoomEnable ? 1f : 0.3f);
    }

    private void loadGiftList() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (loadingGifts) {
            return;
        }
        loadingGifts = true;
        HttpClientFactory
                .create()
                .url("https://fx1.service.zaltatro.com/fxservice/offline_content/gift/giftList")
                .protocolId(HttpRequestType.DYNAMIC_GIFT_LIST)
                .get()
                .tag(getActivity().getClass())
                .request(new ResponseCallback<DynamicGetAllGiftListEntity>() {

                    @Override
                    public void onSuccess(DynamicGetAllGiftListEntity entity) {
                        loadingGifts = false;
                        if (isActivityUnavailable() || entity == null) {
                            return;
                        }
                        cachedGiftList = entity;
                        if (isDialogShowing()) {
                            showGifts(cachedGiftList.gifts);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String error) {
                        loadingGifts = false;
                        if (isActivityUnavailable()) {
                            return;
                        }
                        errorView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(error)) {
                            FxToast.show(getContext(), error);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        loadingGifts = false;
                        if (isActivityUnavailable()) {
                            return;
                        }
                        errorView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    private void showGifts(List<DynamicGetAllGiftListEntity.GiftEntity> gifts) {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        giftGrid.removeAllViews();
        this.giftScroll.fullScroll(ScrollView.FOCUS_UP);
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        selectedGiftId = -1;
        selectedGift = null;
        selectedGiftPrice = -1;
        selectedHolder = null;
        boolean selected = false;
        int minSize = activity.getResources().getDimensionPixelOffset(R.dimen.gift_item_min_size);
        int picSize = dialogWidth / 4;
        int itemHeight = Math.max(picSize, minSize) + DisplayUtils.dip2px(activity, 10f);
        for (DynamicGetAllGiftListEntity.GiftEntity entity : gifts) {
            if (entity == null) {
                continue;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_gift_item, null);
            GiftItemHolder holder = new GiftItemHolder(view);
            if (!selected) {
                selected = true;
                selectGift(entity, holder);
            }
            holder.bind(entity, new GiftItemHolder.OnGiftClickListener() {
                @Override
                public void onGiftClick(DynamicGetAllGiftListEntity.GiftEntity entity) {
                    selectGift(entity, holder);
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth / 4, itemHeight);
            giftGrid.addView(view, params);
        }
    }

    private void selectGift(DynamicGetAllGiftListEntity.GiftEntity entity, GiftItemHolder holder) {
        if (entity == null) {
            return;
        }
        if (selectedHolder != null) {
            selectedHolder.selectView.setSelected(false);
        }
        selectedGift = entity;
        selectedGiftId = entity.giftId;
        selectedGiftPrice = entity.giftPrice;
        holder.selectView.setSelected(true);
        selectedHolder = holder;
    }

    private void initNumTabs() {
        numItems.add(new GiftNumTabbarV4.TabItem("1"));
        numItems.add(new GiftNumTabbarV4.TabItem("10"));
        numItems.add(new GiftNumTabbarV4.TabItem("100"));
        selectedNumItem = new GiftNumTabbarV4.TabItem(customGiftNum);
        numItems.add(selectedNumItem);
        numItems.add(new GiftNumTabbarV4.TabItem(""));
        numTabbar.setOnTabSelectListener(new GiftNumTabbarV4.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index, String label, GiftNumTabbarV4.TabItem item) {
                if (StringValidate.isNumeric(label)) {
                    numTabIndex = index;
                    giftNum = Integer.parseInt(label);
                } else if ("".equals(label)) {
                    //点击自定义
                    numTabbar.selectTab(numTabIndex);
                    showCustomNumDialog();
                }
            }
        });
    }

    private void showCustomNumDialog() {
        if (customNumDialog == null) {
            customNumDialog = new CustomInputNumberDialog(activity, false, false);
            customNumDialog.setListener(new GiftNumberDialog.GiftNumberDialogListener() {
                @Override
                public void onNumberConfirmed(int value) {
                    giftNum = value;
                    customGiftNum = String.valueOf(value);
                    SpUtils.put(getContext(), SP_KEY_CUSTOM_GIFT_NUM, customGiftNum);
                    selectedNumItem.label = customGiftNum;
                    numTabbar.setTabs(numItems);
                    numTabIndex = numItems.indexOf(selectedNumItem);
                    numTabbar.selectTab(numTabIndex);
                }
            });
        }
        if (foldable) {
            customNumDialog.show(0, dialogWidth, dialogHeight, true);
        } else {
            customNumDialog.show(0, dialogWidth, dialogHeight);
        }
    }

    @Override
    protected View createContentView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_gift_panel, null);
            avatarView = rootView.findViewById(R.id.gift_star_avatar);
            nicknameView = rootView.findViewById(R.id.gift_star_nickname);
            giftScroll = rootView.findViewById(R.id.gift_scroll);
            giftGrid = rootView.findViewById(R.id.gift_grid);
            numTabbar = rootView.findViewById(R.id.gift_num_tabbar);
            sendButton = rootView.findViewById(R.id.gift_send_button);
            sendButton.setOnClickListener(this);
            loadingView = rootView.findViewById(R.id.gift_loading);
            errorView = rootView.findViewById(R.id.gift_error);
            errorView.setOnClickListener(this);
            rankContainer = rootView.findViewById(R.id.gift_rank_container);
            rankAvatars[0] = rootView.findViewById(R.id.gift_rank_avatar_1);
            rankAvatars[1] = rootView.findViewById(R.id.gift_rank_avatar_2);
            rankAvatars[2] = rootView.findViewById(R.id.gift_rank_avatar_3);
            rankContainer.setOnClickListener(this);
            initNumTabs();
        }
        return rootView;
    }

    @Override
    public void destroy() {
        super.destroy();

        if (customNumDialog != null) {
            customNumDialog.release();
        }

        ThreadUtils.removeCallbacks(refreshRunnable);
        if (foldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), foldListener);
            foldListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        if (v.getId() == R.id.gift_send_button) {
            sendGift();
        } else if (v.getId() == R.id.gift_error) {
            loadGiftList();
        } else if (v.getId() == R.id.gift_rank_container) {
            dismiss();
            if (sendListener != null) {
                sendListener.onDismiss();
            }
        }
    }

    private void sendGift() {
        if (sourceType != 8 && dynamicId == null) {
            return;
        }
        if (selectedGiftId < 0 || selectedGiftPrice < 0 || giftNum < 1 || starInfo == null) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(getContext());
            return;
        }
        long roomId = starInfo.roomId;
        if (roomId <= 0 && GlobalUser.getUserInfo() != null) {
            roomId = GlobalUser.getUserInfo().getRoomId();
        }
        if (roomId <= 0) {
            FxToast.show(getContext(), R.string.no_room_to_send_gift, 0, 1);
            return;
        }
        double number = (double) (selectedGiftPrice * giftNum);
        if (Double.compare(GlobalUser.getCoin(), number) < 0 || number < 0) {
            ChargeDialogBuilder.with(getActivity())
                    .setNeedRecharge(true)
                    .setRequiredCoin((long) number)
                    .show();
            return;
        }

        boolean isNormalGift = number >= FAConstant.getRoomSendGiftMoneyNum();
        sendGiftRequest(selectedGiftId, giftNum, selectedGiftPrice, roomId, isNormalGift);
    }

    private void showSendingDialog() {
        if (sendDialog == null) {
            sendDialog = new LoadingDialogBuilder(getActivity(), 0).setCancelable(false).build();
        }
        if (!sendDialog.isShowing()) {
            sendDialog.show();
        }
    }

    private void dismissSendingDialog() {
        if (sendDialog != null) {
            sendDialog.dismiss();
        }
    }

    private void sendGiftRequest(int giftId, final int giftCount, long giftPrice, long roomId, boolean isNormalGift) {
        if (sending) {
            FxToast.show(getContext(), R.string.gift_sending);
            return;
        }
        showSendingDialog();
        sending = true;
        BaseStringCallback callback = null;
        final String dynamicIdValue = dynamicId;
        BaseGiftRequest request = isNormalGift ? new SendGiftRequest(getContext(), getActivity().getClass()) :
                new SendCompetitorGiftRequest(getContext(), getActivity().getClass());
        callback = new BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                sending = false;
                if (isActivityUnavailable()) {
                    return;
                }
                dismissSendingDialog();
                UserCoinHelper.refreshCoin();
                dismiss();
                if (sourceType != 8) {
                    FxToast.show(getContext(), R.string.gift_send_success, 0, 1);
                    totalGiftCount += giftCount;
                    EventBus2.getDefault().post(new GiftCountEvent(dynamicIdValue, totalGiftCount));
                    ThreadUtils.removeCallbacks(refreshRunnable);
                    ThreadUtils.postDelayed(refreshRunnable, 1000);
                    DynamicEventHelper.onGiftSendSuccessEvent(getContext(), sourceType, dynamicsItem);
                }
                GiftCostLimitDialog.queryAndShowCostLimit(getActivity(), false);

                if (rewardGiftListener != null) {
                    try {
                        JSONObject e = new JSONObject(response);
                        String globalId = e.optString("globalId");
                        RewardGiftInfoEntity entity = new RewardGiftInfoEntity();
                        entity.setMGiftCount(giftCount);
                        entity.setMGlobalId(globalId);
                        if (selectedGift != null) {
                            if (!TextUtils.isEmpty(selectedGift.giftMobileImage))
                                entity.setMGiftImg(selectedGift.giftMobileImage);
                            if (!TextUtils.isEmpty(selectedGift.giftName))
                                entity.setMGiftName(selectedGift.giftName);
                            entity.setMGiftId(selectedGiftId);
                        }
                        rewardGiftListener.onStarRewardGift(starInfo, entity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                sending = false;
                if (isActivityUnavailable()) {
                    return;
                }
                dismissSendingDialog();

                //金额超限逻辑
                if (errorCode != null && errorCode.intValue() == 110009023) {
                    GiftCostLimitDialog.showCostLimitDialog(getActivity(), 0.0, errorMessage, false, false);
                    return;
                }

                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = activity.getString(R.string.gift_send_failed);
                }
                if (errorMessage.contains("你的操作太快了")) {//短时间大量重复请求，触发风控逻辑，给个统一的文案
                    errorMessage = "";
                }
                if (errorMessage.isEmpty()) {
                    errorMessage = "你的操作可能存在安全风险，请稍后再试";
                }
                FxToast.show((Context) activity, (CharSequence) errorMessage);
                if (rewardGiftListener != null) {
                    rewardGiftListener.onStarSelected(starInfo);
                }
            }

            @Override
            public void onNetworkError() {
                sending = false;
                if (isActivityUnavailable()) {
                    return;
                }
                dismissSendingDialog();
                FxToast.show(getContext(), R.string.NetworkErrorInviteText);
                if (rewardGiftListener != null) {
                    rewardGiftListener.onStarSelected(starInfo);
                }
            }
        };
        if (sourceType != 8) {
            request.sendDynamicGift(starInfo.kugouId, starInfo.userId, giftId, giftCount, giftPrice, roomId, dynamicIdValue, goldSongContentIds, callback);
        } else {
            request.sendFansListGift(starInfo.kugouId, starInfo.userId, giftId, giftCount, giftPrice, roomId, callback);
        }
    }

    public interface GiftSendListener {
        void onRankLoaded(DynamicGiftRankSimpleEntity rankSimpleEntity);

        void onDismiss();
    }

    public static class GiftItemHolder {
        public View rootView;
        public View selectView;
        public ImageView iconView;
        public TextView priceView;
        public TextView nameView;

        public GiftItemHolder(View view) {
            this.rootView = view;
            selectView = view.findViewById(R.id.gift_item_select);
            iconView = view.findViewById(R.id.gift_item_icon);
            nameView = view.findViewById(R.id.gift_item_name);
            priceView = view.findViewById(R.id.gift_item_price);
        }

        public void bind(final DynamicGetAllGiftListEntity.GiftEntity entity, final OnGiftClickListener listener) {
            if (entity == null) {
                return;
            }
            ImageLoader.with2(rootView.getContext())
                    .load(entity.giftMobileImage)
                    .placeholder(R.drawable.gift_default_icon)
                    .into(iconView);
            nameView.setText(entity.giftName);
            priceView.setText(String.valueOf(entity.giftPrice));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGiftClick(entity);
                    }
                }
            });
        }

        public interface OnGiftClickListener {
            void onGiftClick(DynamicGetAllGiftListEntity.GiftEntity entity);
        }
    }
}
