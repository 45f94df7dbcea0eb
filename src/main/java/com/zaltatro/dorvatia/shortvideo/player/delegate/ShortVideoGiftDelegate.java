package com.zaltatro.dorvatia.shortvideo.player.delegate;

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
import com.zaltatro.dorvatia.R;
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
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.gift.core.utils.GiftCostLimitDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.GiftNumTabbarV4;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftNumberDialog;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.video.action.CommentDeleter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 小视频 - 礼物弹窗管理代理
 */
public class ShortVideoGiftDelegate extends BaseDialogDelegate implements View.OnClickListener {

    public interface GiftDialogListener {
        void onRankUpdated(DynamicGiftRankSimpleEntity entity);

        void onRankClick();
    }

    public static class GiftItemHolder {
        public View root;
        public View giftBgView;
        public ImageView giftImageView;
        public TextView nameView;
        public TextView priceView;

        public GiftItemHolder(View v) {
            this.root = v;
            giftBgView = v.findViewById(R.id.fa_dynamic_gift_item_view_gift_bg);
            giftImageView = (ImageView) v.findViewById(R.id.fa_dynamic_gift_item_iv_gift);
            nameView = (TextView) v.findViewById(R.id.fa_dynamic_gift_item_tv_name);
            priceView = (TextView) v.findViewById(R.id.fa_dynamic_gift_item_tv_coin);
        }

        public void bind(final DynamicGetAllGiftListEntity.GiftEntity giftEntity, final GiftItemHolder.GiftSelectListener listener) {
            if (giftEntity != null) {
                ImageLoader.with(root.getContext())
                        .load(giftEntity.giftMobileImage)
                        .placeholder(R.drawable.fa_oval_ddebee_bg)
                        .into(giftImageView);

                nameView.setText(giftEntity.giftName);
                priceView.setText(String.valueOf(giftEntity.giftPrice));

                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelect(giftEntity.giftId, giftEntity.giftPrice);
                        }
                    }
                });
            }
        }

        public interface GiftSelectListener {
            void onSelect(int giftId, int giftPrice);
        }
    }


    public static class GiftRequestCallback implements CommentDeleter.GiftListCallback, CommentDeleter.GiftRankCallback, CommentDeleter.GiftSendCallback {

        private WeakReference<ShortVideoGiftDelegate> viewRef;

        public GiftRequestCallback(ShortVideoGiftDelegate view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onGiftListSuccess(DynamicGetAllGiftListEntity response) {
            if (viewRef != null) {
                final ShortVideoGiftDelegate dfGiftDialog = viewRef.get();
                if (dfGiftDialog != null) {
                    dfGiftDialog.requestingGiftList = false;
                    if (dfGiftDialog.isActivityUnavailable()) {
                        return;
                    }
                    if (response != null) {
                        dfGiftDialog.cachedGiftList = response;
                        if (dfGiftDialog.isDialogShowing()) {
                            dfGiftDialog.showGifts(dfGiftDialog.cachedGiftList.gifts);
                        }
                    }
                }
            }
        }

        @Override
        public void onGiftListFail(boolean networkError, int errorCode, String errorMessage) {
            if (viewRef != null) {
                final ShortVideoGiftDelegate dfGiftDialog = viewRef.get();
                if (dfGiftDialog != null) {
                    if (networkError) {
                        dfGiftDialog.requestingGiftList = false;
                        if (dfGiftDialog.isActivityUnavailable()) {
                            return;
                        }
                        if (dfGiftDialog.loadingView != null) {
                            dfGiftDialog.loadingView.setVisibility(View.GONE);
                        }
                        if (dfGiftDialog.errorView != null) {
                            dfGiftDialog.errorView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dfGiftDialog.requestingGiftList = false;
                        if (dfGiftDialog.isActivityUnavailable()) {
                            return;
                        }
                        if (dfGiftDialog.loadingView != null) {
                            dfGiftDialog.loadingView.setVisibility(View.GONE);
                        }
                        if (dfGiftDialog.errorView != null) {
                            dfGiftDialog.errorView.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(errorMessage)) {
                            FxToast.show(dfGiftDialog.getContext(), errorMessage);
                        }
                    }
                }
            }
        }

        @Override
        public void onSendGiftFail(boolean networkError, int errorCode, String errorMessage) {
            if (viewRef != null) {
                final ShortVideoGiftDelegate dfGiftDialog = viewRef.get();
                if (dfGiftDialog != null) {
                    if (networkError) {
                        dfGiftDialog.sending = false;
                        if (dfGiftDialog.isActivityUnavailable()) {
                            return;
                        }
                        dfGiftDialog.hideLoading();
                        FxToast.show(dfGiftDialog.getContext(), R.string.fa_no_network_tip_toast);
                    } else {
                        dfGiftDialog.sending = false;
                        if (dfGiftDialog.isActivityUnavailable()) {
                            return;
                        }
                        dfGiftDialog.hideLoading();
                        if (errorCode == 110009023) {
                            GiftCostLimitDialog.showCostLimitDialog(dfGiftDialog.getActivity(), 0.0, errorMessage, false, false);
                        } else {
                            if (TextUtils.isEmpty(errorMessage) && dfGiftDialog.activity != null) {
                                errorMessage = dfGiftDialog.activity.getString(R.string.fa_liveroom_gift_send_gift_fail);
                            }

                            if (errorMessage.contains("你的操作太快了")) {
                                errorMessage = "";
                            }

                            if (errorMessage.contains("")) {
                                errorMessage = "你的操作可能存在安全风险，请稍后再试";
                            }

                            FxToast.show((Context) dfGiftDialog.activity, (CharSequence) errorMessage);
                        }
                    }
                }
            }
        }

        @Override
        public void onGiftRankFail(boolean networkError, int errorCode, String errorMessage) {
            if (viewRef != null) {
                final ShortVideoGiftDelegate dfGiftDialog = viewRef.get();
            }
        }

        @Override
        public void onSendGiftSuccess(String msgPrefix, int rankUserSize) {
            if (viewRef != null) {
                final ShortVideoGiftDelegate dfGiftDialog = viewRef.get();
                if (dfGiftDialog != null) {
                    dfGiftDialog.sending = false;
                    if (dfGiftDialog.isActivityUnavailable()) {
                        return;
                    }
                    dfGiftDialog.hideLoading();
                    UserCoinManager.getInstance().refreshGiftCoin();
                    FxToast.show(dfGiftDialog.getContext(), R.string.fa_dynamic_gift_send_success, 0, 1);
                    dfGiftDialog.dismissDialog();
                    String mvGiftNumFlag = null;
                    if (dfGiftDialog.opusInfo != null) {
                        mvGiftNumFlag = dfGiftDialog.opusInfo.id;
                    }
                    ThreadUtils.removeCallbacks(dfGiftDialog.refreshRunnable);
                    ThreadUtils.postDelayed(dfGiftDialog.refreshRunnable, 1000L);
                    if (dfGiftDialog.opusInfo != null) {
                        long kugouId = dfGiftDialog.opusInfo.kugou_id;
                    }
                    GiftCostLimitDialog.queryAndShowCostLimit(dfGiftDialog.getActivity(), false);
                }
            }
        }

        @Override
        public void onGiftRankSuccess(DynamicGiftRankSimpleEntity entity) {
            if (viewRef != null) {
                final ShortVideoGiftDelegate dfGiftDialog = viewRef.get();
                if (dfGiftDialog != null) {
                    if (dfGiftDialog.isActivityUnavailable()) {
                        return;
                    }
                    if (entity != null) {
                        dfGiftDialog.rankEntity = entity;
                        if (dfGiftDialog.isDialogShowing()) {
                            dfGiftDialog.updateRankViews();
                        }

                        if (dfGiftDialog.rankClickListener != null) {
                            dfGiftDialog.rankClickListener.onRankUpdated(entity);
                        }
                    }
                }
            }
        }
    }

    private static String numPrefKey = "";
    private static String selectedGiftNum;
    private static DynamicGetAllGiftListEntity cachedGiftList;
    private View rootView;

    private OpusInfo opusInfo;

    private GiftDialogListener rankClickListener;

    private int rankMode = 9;
    private DynamicGiftRankSimpleEntity rankEntity;
    private View simpleRankView;
    public ImageView[] rankUserViews = new ImageView[3];

    private ImageView starLogoView;
    private Dialog loadingDialog;
    private TextView nickNameView;
    private ScrollView giftScrollView;
    private GridLayout giftGrid;
    private GiftItemHolder selectedHolder;
    private LinkedList<GiftNumTabbarV4.TabItem> numTabItems = new LinkedList<>();
    private GiftNumTabbarV4.TabItem customNumItem;
    private GiftNumTabbarV4 numTabBar;
    private CustomInputNumberDialog customNumDialog;
    private int selectedNumIndex;
    private int giftCount = 1;
    private View loadingView;
    private View errorView;
    private TextView sendButton;
    private int selectedGiftId = -1;
    private int selectedGiftPrice = -1;
    private boolean requestingGiftList = false;
    private boolean sending = false;

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadRank();
        }
    };

    private CommentDeleter giftApi;
    private GiftRequestCallback callback;
    private int screenWidth = DisplayUtils.getScreenWidth(getContext());
    private int dialogHeight = DisplayUtils.dip2px(getContext(), 370.0F);

    public ShortVideoGiftDelegate(Activity activity) {
        this(activity, null);
    }

    public ShortVideoGiftDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
        if (selectedGiftNum == null) {
            selectedGiftNum = SpUtils.get(getContext(), numPrefKey, "520");
        }
        giftApi = new CommentDeleter();
        this.callback = new GiftRequestCallback(this);
    }

    public void setRankClickListener(GiftDialogListener l) {
        rankClickListener = l;
    }

    public void show(OpusInfo opusInfo) {
        if (opusInfo == null) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getContext());
            return;
        }
        this.opusInfo = opusInfo;
        if (dialog == null) {
            createDialog(screenWidth, dialogHeight, true);
        }
        bindHeader();
        if (GlobalUser.getCoin() <= 0) {
            UserCoinManager.getInstance().refreshGiftCoin();
        }
        if (cachedGiftList != null) {
            showGifts(cachedGiftList.gifts);
        } else {
            requestGiftList();
        }
        dialog.show();
        loadRank();
    }

    public void loadRank() {
        if (opusInfo != null && !TextUtils.isEmpty(opusInfo.id)) {
            if (giftApi != null && getActivity() != null) {
                giftApi.loadGiftRankSimple(getActivity(), opusInfo.id, this.callback);
            }
        }
    }

    private void updateRankViews() {
        if (simpleRankView == null || rootView == null) {
            return;
        }

        // rankMode 为 1 时不显示排行
        if (this.rankMode != 1 && rankEntity != null && rankEntity.giftNum > 0) {
            simpleRankView.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                if (rankUserViews != null && i < rankUserViews.length && rankUserViews[i] != null) {
                    if (rankEntity.users != null && rankEntity.users.size() > i) {
                        String logo = rankEntity.users.get(i).userLogo;
                        ImageLoader.with2(getActivity())
                                .circle()
                                .placeholder(R.drawable.fa_default_user_circle)
                                .load(ImageUrlHelper.getFullUrl(logo, ""))
                                .into(rankUserViews[i]);
                        rankUserViews[i].setVisibility(View.VISIBLE);
                    } else {
                        rankUserViews[i].setVisibility(View.GONE);
                    }
                }
            }
        } else {
            simpleRankView.setVisibility(View.GONE);
        }
    }

    private void bindHeader() {
        if (rootView == null) {
            return;
        }
        if (opusInfo != null) {
            ImageLoader.with(getContext())
                    .load(ImageUrlHelper.getFullUrl(opusInfo.img, ""))
                    .circle()
                    .placeholder(R.drawable.fa_default_user_circle)
                    .into(starLogoView);
            nickNameView.setText(opusInfo.nick_name);
        }
        giftCount = 1;
        selectedNumIndex = 0;
        customNumItem.label = selectedGiftNum;
        numTabBar.setTabs(numTabItems);
        numTabBar.selectTab(selectedNumIndex);

        simpleRankView.setVisibility(View.GONE);
        // 作品或当前用户有直播间时，发送按钮才为可用状态
        boolean isItAnchor = opusInfo != null && opusInfo.room_id > 0;
        if (!isItAnchor && GlobalUser.getUserInfo() != null) {
            isItAnchor = GlobalUser.getUserInfo().getRoomId() > 0;
        }
        sendButton.setAlpha(isItAnchor ? 1.0f : 0.3f);
    }

    private void requestGiftList() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (requestingGiftList) {
            return;
        }
        if (giftApi != null && getActivity() != null) {
            requestingGiftList = true;
            giftApi.requestGiftList(getActivity(), callback);
        }
    }

    private void showGifts(List<DynamicGetAllGiftListEntity.GiftEntity> gifts) {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        giftGrid.removeAllViews();
        giftScrollView.fullScroll(ScrollView.FOCUS_UP);
        if (gifts == null || gifts.size() == 0) {
            return;
        } else {
            boolean first = true;
            selectedGiftId = -1;
            selectedGiftPrice = -1;
            selectedHolder = null;

            int width = screenWidth / 4;
            int minHeight = activity.getResources().getDimensionPixelOffset(R.dimen.fa_liveroom_giftstore_item_height);
            int height = Math.max(width, minHeight) + DisplayUtils.dip2px(activity, 10.0F);

            for (final DynamicGetAllGiftListEntity.GiftEntity gift : gifts) {
                if (gift == null) {
                    continue;
                }
                View giftView = LayoutInflater.from(getContext()).inflate(R.layout.fa_dynamic_gift_item, null);
                final GiftItemHolder holder = new GiftItemHolder(giftView);
                if (first) {
                    first = false;
                    selectGift(gift.giftId, gift.giftPrice, holder);
                }

                holder.bind(gift, new GiftItemHolder.GiftSelectListener() {
                    @Override
                    public void onSelect(int giftId, int giftPrice) {
                        ShortVideoGiftDelegate.this.selectGift(giftId, giftPrice, holder);
                    }
                });

                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
                giftGrid.addView(giftView, lp);
            }
        }
    }

    private void selectGift(int selectedGiftId, int selectedGiftPrice, GiftItemHolder holder) {
        if (this.selectedHolder != null) {
            this.selectedHolder.giftBgView.setSelected(false);
        }
        this.selectedGiftId = selectedGiftId;
        this.selectedGiftPrice = selectedGiftPrice;
        holder.giftBgView.setSelected(true);
        this.selectedHolder = holder;
    }

    private void initNumTabs() {
        numTabItems.add(new GiftNumTabbarV4.TabItem("1"));
        numTabItems.add(new GiftNumTabbarV4.TabItem("10"));
        numTabItems.add(new GiftNumTabbarV4.TabItem("100"));
        customNumItem = new GiftNumTabbarV4.TabItem(selectedGiftNum);
        numTabItems.add(customNumItem);
        numTabItems.add(new GiftNumTabbarV4.TabItem(""));

        numTabBar.setOnTabSelectListener(new GiftNumTabbarV4.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index, String label, GiftNumTabbarV4.TabItem item) {
                if (StringValidate.isNumeric(label)) {
                    selectedNumIndex = index;
                    giftCount = Integer.parseInt(label);
                } else if ("".equals(label)) {
                    numTabBar.selectTab(selectedNumIndex);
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
                public void onNumberConfirmed(int giftNum) {
                    giftCount = giftNum;
                    selectedGiftNum = String.valueOf(giftNum);
                    SpUtils.put(getContext(), numPrefKey, selectedGiftNum);

                    customNumItem.label = selectedGiftNum;
                    numTabBar.setTabs(numTabItems);
                    selectedNumIndex = numTabItems.indexOf(customNumItem);
                    numTabBar.selectTab(selectedNumIndex);
                }
            });
        }
        customNumDialog.show(0, screenWidth, dialogHeight);
    }

    @Override
    protected View createContentView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fa_dynamic_gift_dialog, null);
            starLogoView = (ImageView) rootView.findViewById(R.id.fa_dynamic_gift_dialog_iv_star_logo);
            nickNameView = (TextView) rootView.findViewById(R.id.fa_dynamic_gift_dialog_tv_star_nickname);
            giftScrollView = (ScrollView) rootView.findViewById(R.id.fa_dynamic_gift_dialog_scrollview_gift);
            giftGrid = (GridLayout) rootView.findViewById(R.id.fa_dynamic_gift_dialog_gridlayout_gift);
            numTabBar = (GiftNumTabbarV4) rootView.findViewById(R.id.fa_dynamic_gift_dialog_tabbar_num);
            sendButton = (TextView) rootView.findViewById(R.id.fa_dynamic_gift_dialog_tv_send_btn);
            sendButton.setOnClickListener(this);
            loadingView = rootView.findViewById(R.id.fa_dynamic_gift_dialog_rl_loading);
            errorView = rootView.findViewById(R.id.fa_dynamic_gift_dialog_rl_error);
            errorView.setOnClickListener(this);

            simpleRankView = rootView.findViewById(R.id.fa_dynamic_gift_dialog_layout_simple_rank);
            rankUserViews[0] = (ImageView) rootView.findViewById(R.id.fa_dynamic_gift_dialog_iv_gift_rank_user1); // 第一名
            rankUserViews[1] = (ImageView) rootView.findViewById(R.id.fa_dynamic_gift_dialog_iv_gift_rank_user2); // 第二名
            rankUserViews[2] = (ImageView) rootView.findViewById(R.id.fa_dynamic_gift_dialog_iv_gift_rank_user3); // 第三名
            simpleRankView.setOnClickListener(this);

            initNumTabs();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (customNumDialog != null) {
            customNumDialog.release();
        }
        ThreadUtils.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.canClick()) {
            return;
        }
        if (v.getId() == R.id.fa_dynamic_gift_dialog_tv_send_btn) {
            trySendGift();
        } else if (v.getId() == R.id.fa_dynamic_gift_dialog_rl_error) {
            requestGiftList();
        } else if (v.getId() == R.id.fa_dynamic_gift_dialog_layout_simple_rank) {
            dismissDialog();
            if (rankClickListener != null) {
                rankClickListener.onRankClick();
            }
        }
    }

    private void trySendGift() {
        if (opusInfo == null || selectedGiftId < 0 || selectedGiftPrice < 0 || giftCount < 1) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(getContext());
            return;
        }
        long roomId = opusInfo.room_id;
        if (roomId <= 0 && GlobalUser.getUserInfo() != null) {
            roomId = GlobalUser.getUserInfo().getRoomId();
        }
        if (roomId <= 0) {
            FxToast.show(getContext(), "暂不支持普通用户间送礼，成为主播吧", 0, 1);
            return;
        }

        final double costBalance = selectedGiftPrice * giftCount;
        if (Double.compare(GlobalUser.getCoin(), costBalance) < 0 || costBalance < 0) {
            ChargeDialogBuilder.with(getActivity())
                    .setInsufficient(true)
                    .setNeedCoin((long) costBalance)
                    .show();
            return;
        }

        sendGift(selectedGiftId, giftCount, selectedGiftPrice, roomId, costBalance >= FAConstant.getBigGiftThreshold());
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = (new LoadingDialogBuilder(getActivity(), 0)).setCancelable(false).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void sendGift(int giftId, int giftCount, long giftPrice, long roomId, boolean isTopType) {
        if (sending) {
            FxToast.show(getContext(), R.string.fa_dynamic_gift_sending);
            return;
        }
        if (opusInfo != null && !TextUtils.isEmpty(opusInfo.id)) {
            if (giftApi != null && getActivity() != null) {
                showLoading();
                sending = true;
                giftApi.sendGift(getActivity(), giftId, giftCount, giftPrice, roomId, isTopType, opusInfo.id, opusInfo.user_id, opusInfo.kugou_id, callback);
            }
        }
    }

}
