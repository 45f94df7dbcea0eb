package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicGetAllGiftListEntity;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftRankSimpleEntity;
import com.zaltatro.allinone.watch.dynamic.event.GiftCountEvent;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.gift.core.utils.GiftCostLimitDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.GiftNumTabbarV4;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftNumberDialog;
import com.zaltatro.dorvatia.modul.video.action.CommentDeleter;
import com.zaltatro.dorvatia.modul.video.action.VideoActionParams;
import com.zaltatro.dorvatia.modul.video.action.VideoActionsFactory;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class GiftSendDelegate extends BaseDialogDelegate implements View.OnClickListener {
    private VideoEntity video;
    private View contentView;
    private View rankLayout;
    private ImageView starLogoView;
    private TextView starNickname;
    private ScrollView giftScrollView;
    private GridLayout giftGridLayout;
    private GiftNumTabbarV4 numTabbar;
    private TextView sendButton;
    private View loadingView;
    private View errorView;
    private CustomInputNumberDialog inputNumberDialog;
    private Dialog sendingDialog;
    private CommentDeleter giftLoader;
    private GiftCallback giftCallback;
    private DynamicGiftRankSimpleEntity rankEntity;
    private int panelWidth;
    private int panelHeight;
    private int sourceType;
    // 为 1 时不展示排行区域
    private int rankType = 7;
    private LinkedList<GiftNumTabbarV4.TabItem> numItems = new LinkedList<>();
    private int selectedNumIndex;
    private GiftNumTabbarV4.TabItem selectedNumItem;
    private static DynamicGetAllGiftListEntity cachedGiftList = null;
    private static String savedNumKey = "";
    private static String savedGiftNum = null;
    private int giftNum = 1;
    public ImageView[] rankUserAvatars = new ImageView[3];
    private int selectedGiftIndex = -1;
    private int selectedGiftPrice = -1;
    private GiftItemHolder selectedGiftHolder;
    private boolean loadingGifts = false;
    private boolean sendingGift = false;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            GiftSendDelegate.this.requestGiftInfo();
        }
    };
    private GiftPanelListener panelListener;

    public interface GiftPanelListener {
        /** 礼物排行数据加载完毕 */
        void onRankLoaded(DynamicGiftRankSimpleEntity rankEntity);

        /** 排行区域被点击 */
        void onRankClick();
    }

    public void setPanelListener(GiftPanelListener listener) {
        this.panelListener = listener;
    }

    public GiftSendDelegate(Activity activity, int sourceType) {
        this(activity, (Handler.Callback) null, sourceType);
    }

    public GiftSendDelegate(Activity activity, Handler.Callback callback, int sourceType) {
        super(activity, callback);
        this.sourceType = sourceType;
        this.panelWidth = getDialogWidth();
        this.panelHeight = DisplayUtils.dip2px(getContext2(), 370.0f);
        if (savedGiftNum == null) {
            savedGiftNum = SpUtils.get(getContext2(), savedNumKey, "520");
        }
        this.giftLoader = new CommentDeleter();
        this.giftCallback = new GiftCallback(this);
    }

    @Override
    public int getDialogWidth() {
        boolean b = CoreProvider.getProvider().getScreenConfig().isLandscape();
        if (b) {
            panelWidth = (int) (((float) DisplayUtils.getScreenWidth(getContext2())) * 0.5f);
        } else {
            panelWidth = DisplayUtils.getScreenWidth(getContext2());
        }
        return panelWidth;
    }

    @Override
    protected void onDialogCreated() {
        super.onDialogCreated();
        if (cachedGiftList != null) {
            populateGifts(cachedGiftList.gifts);
        }
    }

    @Override
    protected boolean enableDialogAnimation() {
        return true;
    }

    public void showForVideo(VideoEntity videoEntity) {
        if (videoEntity == null || videoEntity.video == null) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getContext2());
            return;
        }
        video = videoEntity;
        refreshLoader();
        if (dialog == null) {
            createDialog(getDialogWidth(), panelHeight, getDialogGravity(), true);
        }
        bindStarInfo();
        if (GlobalUser.getCoin() <= 0.0d) {
            UserCoinManager.getInstance().refreshGiftCoin();
        }
        if (cachedGiftList != null) {
            populateGifts(cachedGiftList.gifts);
        } else {
            loadGiftList();
        }
        dialog.show();
        requestGiftInfo();
    }

    public void refreshLoader() {
        giftLoader = VideoActionsFactory.obtain(video, giftLoader);
    }

    public void requestGiftInfo() {
        if (video == null || video.video == null || giftLoader == null) {
            return;
        }
        if (getActivity7() == null) {
            return;
        }
        VideoActionParams params = VideoActionParams.fromEntity(video);
        giftLoader.loadGiftRankSimple(getActivity7(), params, giftCallback);
    }

    private void updateRankView() {
        if (rankLayout == null || contentView == null) {
            return;
        }
        if (rankType == 1
                || rankEntity == null
                || rankEntity.giftNum <= 0) {
            rankLayout.setVisibility(View.GONE);
            return;
        }
        rankLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            if (rankUserAvatars != null && i < rankUserAvatars.length && rankUserAvatars[i] != null) {
                if (rankEntity.users != null && rankEntity.users.size() > i) {
                    String userLogo = rankEntity.users.get(i).userLogo;
                    ImageLoader.with(getActivity7())
                            .buildRequest(ImageUrlHelper.resolveUrl(userLogo, ""))
                            .placeholder(R.drawable.fa_default_user_circle)
                            .into(rankUserAvatars[i]);
                    rankUserAvatars[i].setVisibility(View.VISIBLE);
                } else {
                    rankUserAvatars[i].setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindStarInfo() {
        if (contentView == null) {
            return;
        }
        if (video != null && video.starInfo != null) {
            ImageLoader.with(getContext2())
                    .buildRequest(ImageUrlHelper.resolveUrl(video.starInfo.logo, ""))
                    .build()
                    .placeholder(R.drawable.fa_default_user_circle)
                    .into(starLogoView);
            starNickname.setText(video.starInfo.nickName);
        }

        giftNum = 1;
        selectedNumIndex = 0;
        selectedNumItem.label = savedGiftNum;
        numTabbar.setTabs(numItems);
        numTabbar.selectTab(selectedNumIndex);

        rankLayout.setVisibility(View.GONE);

        boolean starHasRoom = video != null
                && video.starInfo != null
                && video.starInfo.getRoomId() > 0L;
        boolean userHasRoom = GlobalUser.getUserInfo() != null
                && GlobalUser.getUserInfo().getRoomId() > 0;

        sendButton.setAlpha((starHasRoom || userHasRoom) ? 1.0f : 0.3f);
    }

    private void loadGiftList() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (loadingGifts) {
            return;
        }
        if (giftLoader == null) return;
        if (getActivity7() == null) return;
        loadingGifts = true;
        giftLoader.requestGiftList(getActivity7(), giftCallback);
    }

    private void populateGifts(List<DynamicGetAllGiftListEntity.GiftEntity> gifts) {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        giftGridLayout.removeAllViews();
        giftScrollView.fullScroll(View.FOCUS_UP);

        if (gifts != null && gifts.size() != 0) {
            selectedGiftIndex = -1;
            selectedGiftPrice = -1;
            selectedGiftHolder = null;
            boolean selected = false;
            int itemHeight = Math.max(panelWidth / 4,
                    activity.getResources().getDimensionPixelOffset(R.dimen.fa_liveroom_giftstore_item_height))
                    + DisplayUtils.dip2px(activity, 10.0f);

            for (DynamicGetAllGiftListEntity.GiftEntity gift : gifts) {
                if (gift == null) continue;
                View itemView = LayoutInflater.from(getContext2())
                        .inflate(R.layout.fa_dynamic_gift_item, null);
                GiftItemHolder holder = new GiftItemHolder(itemView);
                if (!selected) {
                    selected = true;
                    selectGift(gift.giftId, gift.giftPrice, holder);
                }
                holder.bindGift(gift, new GiftItemHolder.OnGiftSelectListener() {
                    @Override
                    public void onGiftSelected(int giftId, int giftPrice) {
                        selectGift(giftId, giftPrice, holder);
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(panelWidth / 4, itemHeight);
                giftGridLayout.addView(itemView, params);
            }
        }
    }

    private void selectGift(int giftId, int giftPrice, GiftItemHolder holder) {
        if (selectedGiftHolder != null) {
            selectedGiftHolder.itemBackground.setSelected(false);
        }
        selectedGiftIndex = giftId;
        selectedGiftPrice = giftPrice;
        holder.itemBackground.setSelected(true);
        selectedGiftHolder = holder;
    }

    private void showInputNumberDialog() {
        if (inputNumberDialog == null) {
            inputNumberDialog = new CustomInputNumberDialog(activity, false, false);
            inputNumberDialog.setListener(new GiftNumberDialog.GiftNumberDialogListener() {
                @Override
                public void onNumberConfirmed(int num) {
                    giftNum = num;
                    savedGiftNum = String.valueOf(num);
                    SpUtils.put(getContext2(), savedNumKey, savedGiftNum);
                    selectedNumItem.label = savedGiftNum;
                    numTabbar.setTabs(numItems);
                    selectedNumIndex = numItems.indexOf(selectedNumItem);
                    numTabbar.selectTab(selectedNumIndex);
                }
            });
        }
        inputNumberDialog.show(0, panelWidth, panelHeight);
    }

    private void setupNumTabs() {
        numItems.add(new GiftNumTabbarV4.TabItem(String.valueOf(1)));
        numItems.add(new GiftNumTabbarV4.TabItem(String.valueOf(10)));
        numItems.add(new GiftNumTabbarV4.TabItem(String.valueOf(100)));
        selectedNumItem = new GiftNumTabbarV4.TabItem(savedGiftNum);
        numItems.add(selectedNumItem);
        numItems.add(new GiftNumTabbarV4.TabItem(""));
        numTabbar.setOnTabSelectListener(new GiftNumTabbarV4.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position, String text, GiftNumTabbarV4.TabItem item) {
                if (StringValidate.isNumeric(text)) {
                    selectedNumIndex = position;
                    giftNum = Integer.parseInt(text);
                } else if ("".equals(text)) {
                    numTabbar.selectTab(selectedNumIndex);
                    showInputNumberDialog();
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext2()).inflate(R.layout.fa_dynamic_gift_dialog, null);
            starLogoView = contentView.findViewById(R.id.fa_dynamic_gift_dialog_iv_star_logo);
            starNickname = contentView.findViewById(R.id.fa_dynamic_gift_dialog_tv_star_nickname);
            giftScrollView = contentView.findViewById(R.id.fa_dynamic_gift_dialog_scrollview_gift);
            giftGridLayout = contentView.findViewById(R.id.fa_dynamic_gift_dialog_gridlayout_gift);
            numTabbar = contentView.findViewById(R.id.fa_dynamic_gift_dialog_tabbar_num);
            sendButton = contentView.findViewById(R.id.fa_dynamic_gift_dialog_tv_send_btn);
            sendButton.setOnClickListener(this);
            loadingView = contentView.findViewById(R.id.fa_dynamic_gift_dialog_rl_loading);
            errorView = contentView.findViewById(R.id.fa_dynamic_gift_dialog_rl_error);
            errorView.setOnClickListener(this);
            rankLayout = contentView.findViewById(R.id.fa_dynamic_gift_dialog_layout_simple_rank);
            rankUserAvatars[0] = contentView.findViewById(R.id.fa_dynamic_gift_dialog_iv_gift_rank_user1);
            rankUserAvatars[1] = contentView.findViewById(R.id.fa_dynamic_gift_dialog_iv_gift_rank_user2);
            rankUserAvatars[2] = contentView.findViewById(R.id.fa_dynamic_gift_dialog_iv_gift_rank_user3);
            rankLayout.setOnClickListener(this);
            setupNumTabs();
        }
        return contentView;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (inputNumberDialog != null) {
            inputNumberDialog.dismiss();
        }
        ThreadUtils.removeCallbacks(refreshTask);
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        if (v.getId() == R.id.fa_dynamic_gift_dialog_tv_send_btn) {
            sendGift();
        } else if (v.getId() == R.id.fa_dynamic_gift_dialog_rl_error) {
            loadGiftList();
        } else if (v.getId() == R.id.fa_dynamic_gift_dialog_layout_simple_rank) {
            // 先关闭面板，再通知监听者
            dismissDialog();
            if (panelListener != null) {
                panelListener.onRankClick();
            }
        }
    }

    private void sendGift() {
        if (video == null || video.starInfo == null) return;
        if (selectedGiftIndex < 0 || selectedGiftPrice < 0) return;
        if (giftNum < 1) return;

        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(getContext2());
            return;
        }

        long starRoomId = video.starInfo.getRoomId();
        if (starRoomId <= 0L && GlobalUser.getUserInfo() != null) {
            starRoomId = GlobalUser.getUserInfo().getRoomId();
        }
        if (starRoomId <= 0L) {
            FxToast.show(getContext2(), "暂不支持普通用户间送礼，成为主播吧", 0, 1);
            return;
        }

        double totalPrice = (double) (selectedGiftPrice * giftNum);
        if (Double.compare(GlobalUser.getCoin(), totalPrice) >= 0 && !(totalPrice < 0.0)) {
            boolean needCoinAuth = totalPrice >= (double) FAConstant.getRoomSendGiftMoneyNum();
            requestSend(selectedGiftIndex, giftNum, selectedGiftPrice, starRoomId, needCoinAuth);
        } else {
            ChargeDialogBuilder.create(getActivity7()).setFromGift(true).setNeedCoin((long) totalPrice).show();
        }
    }

    private void showSendingDialog() {
        if (sendingDialog == null) {
            sendingDialog = new LoadingDialogBuilder(getActivity7(), 0)
                    .setCancelable(false)
                    .build();
        }
        if (!sendingDialog.isShowing()) {
            sendingDialog.show();
        }
    }

    private void hideSendingDialog() {
        if (sendingDialog != null) {
            sendingDialog.dismiss();
        }
    }

    private void requestSend(int giftId, int num, long price, long toRoomId, boolean needPin) {
        if (sendingGift) {
            FxToast.show(getContext2(), R.string.fa_dynamic_gift_sending);
            return;
        }
        String dynamicId = "";
        if (video != null && video.video != null) {
            dynamicId = video.isPlayBackType() ? video.video.dynamicId : video.video.shortVideoId;
        }
        if (video == null || video.starInfo == null || video.video == null) return;
        if (TextUtils.isEmpty(dynamicId)) return;
        if (giftLoader == null) return;
        if (getActivity7() == null) return;

        showSendingDialog();
        sendingGift = true;
        giftLoader.sendGift(getActivity7(), giftId, num, price, toRoomId, needPin,
                dynamicId, video.starInfo.userId, video.starInfo.kugouId, giftCallback);
    }

    public static class GiftCallback implements CommentDeleter.GiftListCallback,
            CommentDeleter.GiftRankCallback,
            CommentDeleter.GiftSendCallback {

        private WeakReference<GiftSendDelegate> delegateRef;

        public GiftCallback(GiftSendDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void onGiftListSuccess(DynamicGetAllGiftListEntity data) {
            if (delegateRef == null) return;
            GiftSendDelegate delegate = delegateRef.get();
            if (delegate == null) return;
            delegate.loadingGifts = false;
            if (delegate.isActivityUnavailable()) return;
            if (data != null) {
                cachedGiftList = data;
                if (delegate.isDialogShowing()) {
                    delegate.populateGifts(cachedGiftList.gifts);
                }
            }
        }

        @Override
        public void onGiftListFail(boolean isDataEmpty, int errorCode, String message) {
            if (delegateRef == null) return;
            GiftSendDelegate delegate = delegateRef.get();
            if (delegate == null) return;
            if (isDataEmpty) {
                delegate.loadingGifts = false;
                if (delegate.isActivityUnavailable()) return;
                if (delegate.errorView != null) {
                    delegate.errorView.setVisibility(View.VISIBLE);
                }
                if (delegate.loadingView != null) {
                    delegate.loadingView.setVisibility(View.GONE);
                }
            } else {
                delegate.loadingGifts = false;
                if (delegate.isActivityUnavailable()) return;
                if (delegate.errorView != null) {
                    delegate.errorView.setVisibility(View.VISIBLE);
                }
                if (delegate.loadingView != null) {
                    delegate.loadingView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(message)) {
                    FxToast.show(delegate.getContext2(), message);
                }
            }
        }

        @Override
        public void onGiftRankSuccess(DynamicGiftRankSimpleEntity data) {
            if (delegateRef == null) return;
            GiftSendDelegate delegate = delegateRef.get();
            if (delegate == null) return;
            if (delegate.isActivityUnavailable()) return;
            if (data != null) {
                delegate.rankEntity = data;
                if (delegate.isDialogShowing()) {
                    delegate.updateRankView();
                }
                if (delegate.panelListener != null) {
                    delegate.panelListener.onRankLoaded(data);
                }
            }
        }

        @Override
        public void onGiftRankFail(boolean isDataEmpty, int errorCode, String message) {
            if (delegateRef == null) return;
            GiftSendDelegate delegate = delegateRef.get();
            if (delegate == null) return;
        }

        @Override
        public void onSendGiftSuccess(String eventId, int giftNum) {
            if (delegateRef == null) return;
            GiftSendDelegate delegate = delegateRef.get();
            if (delegate == null) return;
            delegate.sendingGift = false;
            if (delegate.isActivityUnavailable()) return;
            delegate.hideSendingDialog();
            UserCoinManager.getInstance().refreshGiftCoin();
            FxToast.show(delegate.getContext2(), R.string.fa_dynamic_gift_send_success, 0, 1);
            delegate.dismissDialog();
            String shortVideoId = "";
            if (delegate.video != null && delegate.video.video != null) {
                delegate.video.video.giftCnt += giftNum;
                shortVideoId = delegate.video.video.shortVideoId;
                EventBus2.getDefault().post(new GiftCountEvent(delegate.video.video.shortVideoId, delegate.video.video.giftCnt));
            }
            ThreadUtils.removeCallbacks(delegate.refreshTask);
            ThreadUtils.postDelayed(delegate.refreshTask, 1000L);
            long kugouId = 0L;
            if (delegate.video != null && delegate.video.starInfo != null) {
                kugouId = delegate.video.starInfo.kugouId;
            }
            VideoReporter.reportInteractClick(delegate.getContext2(),
                    delegate.sourceType == 0 ? "1" : "2",
                    shortVideoId,
                    kugouId + "",
                    "3",
                    delegate.video);
            GiftCostLimitDialog.queryAndShowCostLimit(delegate.getActivity7(), false);
        }

        @Override
        public void onSendGiftFail(boolean needMiniPin, int errorCode, String message) {
            if (delegateRef == null) return;
            GiftSendDelegate delegate = delegateRef.get();
            if (delegate == null) return;
            if (needMiniPin) {
                delegate.sendingGift = false;
                if (delegate.isActivityUnavailable()) return;
                delegate.hideSendingDialog();
                FxToast.show(delegate.getContext2(), R.string.fa_no_network_tip_toast);
            } else {
                delegate.sendingGift = false;
                if (delegate.isActivityUnavailable()) return;
                delegate.hideSendingDialog();
                if (errorCode == 110009023) {
                    GiftCostLimitDialog.showCostLimitDialog(delegate.getActivity7(), 0.0, message, false, false);
                } else {
                    if (TextUtils.isEmpty(message) && delegate.activity != null) {
                        message = delegate.activity.getString(R.string.fa_liveroom_gift_send_gift_fail);
                    }
                    if (message.contains("你的操作太快了")) {
                        message = "";
                    }
                    CharSequence displayMsg = message;
                    if (message.contains("")) {
                        displayMsg = "你的操作可能存在安全风险，请稍后再试";
                    }
                    FxToast.show((Context) delegate.activity, displayMsg);
                }
            }
        }
    }

    public static class GiftItemHolder {
        public ImageView giftIcon;
        public View itemBackground;
        public View itemView;
        public TextView nameView;
        public TextView coinView;

        public GiftItemHolder(View view) {
            this.itemView = view;
            itemBackground = view.findViewById(R.id.fa_dynamic_gift_item_view_gift_bg);
            giftIcon = view.findViewById(R.id.fa_dynamic_gift_item_iv_gift);
            nameView = view.findViewById(R.id.fa_dynamic_gift_item_tv_name);
            coinView = view.findViewById(R.id.fa_dynamic_gift_item_tv_coin);
        }

        public void bindGift(DynamicGetAllGiftListEntity.GiftEntity gift, OnGiftSelectListener listener) {
            if (gift != null) {
                ImageLoader.with(itemView.getContext()).buildRequest(gift.giftMobileImage)
                        .placeholder(R.drawable.fa_oval_ddebee_bg).into(giftIcon);
                nameView.setText(gift.giftName);
                coinView.setText(String.valueOf(gift.giftPrice));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onGiftSelected(gift.giftId, gift.giftPrice);
                        }
                    }
                });
            }
        }

        public interface OnGiftSelectListener {
            void onGiftSelected(int giftId, int giftPrice);
        }
    }
}
