package com.zaltatro.dorvatia.modul.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicGetAllGiftListEntity;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.BaseGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.SendCompetitorGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.SendGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.core.utils.GiftCostLimitDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.GiftNumTabbarV4;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftNumberDialog;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.apm.RequestEncodeInterceptor;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 显示礼物面板的 Dialog。
 */
public class GiftPanelDialog extends BaseDialogDelegate implements View.OnClickListener {

    private static String cacheKey = "SP_DYNAMIC_CUSTOM_GIFT_NUM";

    private ImageView giftImage;
    private TextView giftNameView;
    private GiftNumTabbarV4 tabBar;
    private TextView sendView;
    private View loadingView;
    private View errorView;
    private CustomInputNumberDialog inputDialog;

    private RecyclerView recyclerView;
    private GiftAdapter adapter;

    private View rootView;
    private OnGiftSentListener listener;
    private int panelWidth;
    private int panelHeight;

    private Dialog loadingDialog;

    public interface OnGiftSentListener {
        /**
         * 礼物赠送完成，赠送结果通过 result 来判断
         */
        void onGiftSent(int giftId, int giftCount, boolean result);
    }

    public static class GiftInfo {
        public int giftId;
        public long receiverId;
        public long roomId;
        public long ownerId;
        public String imageUrl;
        public String title;
        public String extraParam;
    }

    public GiftPanelDialog(Activity activity, OnGiftSentListener l) {
        this(activity, null, l);
    }

    public GiftPanelDialog(Activity activity, Handler.Callback callback, OnGiftSentListener l) {
        super(activity, callback);
        this.listener = l;
        panelWidth = DisplayUtils.getScreenWidth(getContext());
        panelHeight = DisplayUtils.dp2px(getContext(), 370.0F);
        if (selectedGiftNum == null) {
            selectedGiftNum = SpUtils.get(getContext(), cacheKey, "520");
        }
    }

    /**
     * 选中的礼物
     */
    private DynamicGetAllGiftListEntity.GiftEntity selectedGift;

    private GiftViewHolder selectedHolder;

    private GiftInfo currentGift;

    private void selectGift(DynamicGetAllGiftListEntity.GiftEntity giftEntity, GiftViewHolder holder) {
        if (giftEntity == null) return;
        if (selectedHolder != null) {
            selectedHolder.itemRoot.setSelected(false);
        }
        selectedGift = giftEntity;
        holder.itemRoot.setSelected(true);
        selectedHolder = holder;
    }

    /**
     * 清除当前选中
     */
    private void clearSelection() {
        if (selectedHolder != null) {
            selectedHolder.itemRoot.setSelected(false);
            selectedHolder = null;
        }
        selectedGift = null;
    }

    private void renderGiftList(List<DynamicGetAllGiftListEntity.GiftEntity> giftEntityList) {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (giftEntityList != null && giftEntityList.size() != 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 礼物总的列表
     */
    private DynamicGetAllGiftListEntity giftList;
    /**
     * 已请求并且正在等待结果
     */
    private boolean requesting = false;

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        public View itemRoot;
        public ImageView giftImage;
        public TextView nameView;
        public TextView priceView;

        private DynamicGetAllGiftListEntity.GiftEntity boundGift;

        public GiftViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(AppResources.IdRes.gift_item_root);
            giftImage = (ImageView) itemView.findViewById(AppResources.IdRes.gift_item_image);
            nameView = (TextView) itemView.findViewById(AppResources.IdRes.gift_item_name);
            priceView = (TextView) itemView.findViewById(AppResources.IdRes.gift_item_price);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGift(boundGift, GiftViewHolder.this);
                }
            });
        }

        public void bind(DynamicGetAllGiftListEntity.GiftEntity giftEntity) {
            if (giftEntity != null) {
                boundGift = giftEntity;
                ImageLoader.with2(getActivity()).buildRequest(giftEntity.giftMobileImage)
                        .placeholder(AppResources.DrawableRes.gift_item_placeholder).into(giftImage);
                nameView.setText(giftEntity.giftName);
                priceView.setText(String.valueOf(giftEntity.giftPrice));

                if (selectedGift == null) {
                    if (giftEntity.isSelected()) {
                        selectGift(giftEntity, this);
                    }
                } else {
                    if (giftEntity.giftId == selectedGift.giftId) {
                        selectGift(giftEntity, this);
                    } else {
                        itemRoot.setSelected(false);
                    }
                }
            }

            if (activity != null) {
                Resources res = activity.getResources();
                if (res != null) {
                    int smallHeight = res.getDimensionPixelOffset(AppResources.DimenRes.gift_item_min_height);
                    int width = panelWidth / 4;
                    int height = Math.max(width, smallHeight) + DisplayUtils.dp2px(activity, 10.0F);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
                    itemView.setLayoutParams(params);
                }
            }
        }
    }

    private class GiftAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GiftViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            if (giftList != null && giftList.gifts != null) {
                return giftList.gifts.size();
            }
            return 0;
        }

        public GiftViewHolder createHolder(ViewGroup parent, int viewType) {
            View pageRoot = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes.gift_item, null);
            GiftViewHolder holder = new GiftViewHolder(pageRoot);
            return holder;
        }

        public void bindHolder(GiftViewHolder viewHolder, int index) {
            if (viewHolder != null) {
                viewHolder.bind(giftList.gifts.get(index));
            }
        }
    }

    private LinkedList<GiftNumTabbarV4.TabItem> tabItems = new LinkedList<>();

    private GiftNumTabbarV4.TabItem selectedTab;

    /**
     * 礼物数量
     */
    private int giftNum = 1;

    private static String selectedGiftNum;

    private void initTabBar() {
        tabItems.add(new GiftNumTabbarV4.TabItem("1"));
        tabItems.add(new GiftNumTabbarV4.TabItem("10"));
        tabItems.add(new GiftNumTabbarV4.TabItem("100"));
        selectedTab = new GiftNumTabbarV4.TabItem(selectedGiftNum);
        tabItems.add(selectedTab);
        tabItems.add(new GiftNumTabbarV4.TabItem(""));

        tabBar.setOnTabSelectListener(new GiftNumTabbarV4.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position, String text, GiftNumTabbarV4.TabItem item) {
                if (StringValidate.isNumeric(text)) {
                    tabIndex = position;
                    giftNum = Integer.parseInt(text);
                } else if ("".equals(text)) {
                    tabBar.selectTab(tabIndex);
                    showInputNumberDialog();
                }
            }
        });

    }

    private int tabIndex;

    private void showInputNumberDialog() {
        if (inputDialog == null) {
            inputDialog = new CustomInputNumberDialog(activity, false, false);
            inputDialog.setListener(new GiftNumberDialog.GiftNumberDialogListener() {
                @Override
                public void onNumberConfirmed(int i) {
                    giftNum = i;
                    selectedGiftNum = String.valueOf(i);
                    SpUtils.put(getContext(), cacheKey, selectedGiftNum);
                    selectedTab.label = selectedGiftNum;
                    tabBar.setTabs(tabItems);
                    tabIndex = tabItems.indexOf(selectedTab);
                    tabBar.selectTab(tabIndex);
                }
            });
        }
        inputDialog.show(0, panelWidth, panelHeight);
    }

    @Override
    protected View createContentView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.gift_panel, null);

            giftImage = (ImageView) rootView.findViewById(AppResources.IdRes.gift_image);
            giftNameView = (TextView) rootView.findViewById(AppResources.IdRes.gift_name);
            tabBar = (GiftNumTabbarV4) rootView.findViewById(AppResources.IdRes.gift_num_tab_bar);
            sendView = (TextView) rootView.findViewById(AppResources.IdRes.send_button);

            sendView.setOnClickListener(this);

            loadingView = rootView.findViewById(AppResources.IdRes.loading_view);
            errorView = rootView.findViewById(AppResources.IdRes.error_view);
            errorView.setOnClickListener(this);

            recyclerView = (RecyclerView) rootView.findViewById(AppResources.IdRes.gift_list);
            FixGridLayoutManager layoutManager = new FixGridLayoutManager(getActivity(), 4, 1, false);
            adapter = new GiftAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

            initTabBar();
        }
        return rootView;
    }

    private boolean sending = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (inputDialog != null) {
            inputDialog.release();
        }
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire1000ms()) return;
        if (v.getId() == AppResources.IdRes.send_button) {
            sendGift();
        } else if (v.getId() == AppResources.IdRes.error_view) {
            requestGiftList();
        }
    }

    private void sendGift() {
        if (selectedGift == null) {
            FxToast.show(getContext(), "", 0, 1);
            return;
        }
        if (selectedGift.giftId >= 0 && selectedGift.giftPrice >= 0 && giftNum >= 1 && currentGift != null) {
            if (!isGiftInList()) return;

            if (!LiveBaseManager.getInstance().getWebIPCUtil().isLogin()) {
                AppFacade.startLogin(getContext());
                return;
            }
            long receiverId = currentGift.receiverId;
            double totalPrice = selectedGift.giftPrice * giftNum;
            if (Double.compare(LiveBaseManager.getInstance().getWebIPCUtil().getCoin(), totalPrice) >= 0 && totalPrice >= 0.0){
                // 发送礼物
                sendGiftRequest(selectedGift.giftId, giftNum, selectedGift.giftPrice, receiverId, totalPrice >= FAConstant.getRoomSendGiftMoneyNum());
            } else {
                //  充值
                ChargeDialogBuilder.create(getActivity()).setCharge(true).setAmount((long)totalPrice).show();
            }
        }
    }

    /**
     * 检查选中的礼物在礼物列表内
     */
    private Boolean isGiftInList() {
        if (selectedGift == null || giftList == null || giftList.gifts == null) {
            return false;
        }
        for (DynamicGetAllGiftListEntity.GiftEntity gift : giftList.gifts) {
            if (gift.giftId == selectedGift.giftId) {
                return true;
            }
        }
        return false;
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(getActivity(), 0)
                    .setCancelable(false)
                    .build();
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

    private void sendGiftRequest(final int giftId, final int giftNum, final long singlePrice, final long receiverId, boolean isNormalGift) {
        if (currentGift == null) return;
        if (sending) {
            FxToast.show(getContext(), AppResources.StringIds.gift_sending_tip);
            return;
        }
        showLoading();

        sending = true;
        BaseGiftRequest request = null;
        if (isNormalGift) {
            request = new SendGiftRequest(getContext(), getActivity().getClass());
        } else {
            request = new SendCompetitorGiftRequest(getContext(), getActivity().getClass());
        }

        BaseStringCallback callback = new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                sending = false;
                if (isActivityDestroyed()) return;
                hideLoading();

                LiveBaseManager.getInstance().getWebIPCUtil().clearCache();

                dismiss();

                //检测是否超过消费限额，给出限额提醒
                GiftCostLimitDialog.queryAndShowCostLimit(getActivity(), false);
                if (listener != null) {
                    listener.onGiftSent(giftId, giftNum, true);
                }
            }

            @Override
            public void onFail(Integer errorCode, String details) {
                sending = false;
                if (isActivityDestroyed()) return;
                hideLoading();
                // 消费限额
                if (errorCode != null && errorCode == 110009023) {
                    GiftCostLimitDialog.showCostLimitDialog(getActivity(), 0.0, details, false, false);
                    return;
                }

                if (TextUtils.isEmpty(details)) {
                    details = activity.getString(AppResources.StringIds.send_gift_failed);
                }
                if (details.contains("你的操作太快了")) {
                    details = "";
                }
                CharSequence reason = details;
                if (details.contains("")) {
                    reason = "你的操作可能存在安全风险，请稍后再试";
                }

                FxToast.show(activity, reason);
                if (listener != null) {
                    listener.onGiftSent(giftId, giftNum, false);
                }
            }

            @Override
            public void onNetworkError() {
                sending = false;
                if (isActivityDestroyed()) return;
                hideLoading();

                FxToast.show(getContext(), AppResources.StringIds.NetworkErrorInviteText);
            }
        };

        //发送礼物
        request.sendDozerGift(
                currentGift.roomId,
                currentGift.ownerId,
                giftId, //礼物id
                giftNum,//礼物数量
                singlePrice,//礼物单价
                receiverId,//接收人id
                currentGift.extraParam,
                callback);
    }

    /**
     * 显示指定礼物的赠送面板
     */
    public void showGift(GiftInfo gift) {
        if (!LiveBaseManager.getInstance().getWebIPCUtil().isLogin()) {
            DorvatiaRouter.startLogin(getContext());
            return;
        }
        if(dialog == null) {
            createDialog(panelWidth, panelHeight, true);
        }
        clearSelection();
        currentGift = gift;
        refreshGiftView();

        if (LiveBaseManager.getInstance().getWebIPCUtil().getCoin() <= 0) {
            LiveBaseManager.getInstance().getWebIPCUtil().clearCache();
        }

        if (giftList != null) {
            renderGiftList(giftList.gifts);
        }
        requestGiftList();
        dialog.show();
    }

    /**
     * 刷新页面
     */
    private void refreshGiftView() {
        if (currentGift != null) {
            ImageLoader.with2(getContext()).buildRequest(ImageUrlHelper.getImageUrl(currentGift.imageUrl, "")).build()
                    .placeholder(AppResources.DrawableRes.gift_image_placeholder).into(giftImage);
            giftNameView.setText(currentGift.title);
        }
        giftNum = 1;
        tabIndex = 0;
        selectedTab.label = selectedGiftNum;
        tabBar.setTabs(tabItems);
        tabBar.selectTab(tabIndex);
        sendView.setAlpha(1);
    }

    private void requestGiftList() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        if (requesting) return;
        requesting = true;

        RequestBuilder builder = HttpClientFactory.newSignClient()
                .setUrl("https://fx.service.zaltatro.com/dozer/activity/view/gp/gift/list")
                .setRequestType(HttpRequestType.DOZER_GIFT_LIST)
                .addInterceptor("FxRequsetEncodeInterceptor", new RequestEncodeInterceptor())
                .addParam("type", 1)
                .addParam("deviceType", 1)
                .addParam("giftId", currentGift != null ? currentGift.giftId : 0);

        builder.setTag(getActivity().getClass())
                .enqueue(new ResponseCallback<DynamicGetAllGiftListEntity>() {
                    @Override
                    public void onSuccess(DynamicGetAllGiftListEntity object) {
                        handleGiftList(object);
                    }

                    public void handleGiftList(DynamicGetAllGiftListEntity entity) {
                        requesting = false;
                        if (isActivityDestroyed()) return;

                        if (entity != null) {
                            giftList = entity;
                            if (isDialogShowing()) {
                                renderGiftList(giftList.gifts);
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer code, String desc) {
                        requesting = false;
                        if (isActivityDestroyed()) return;

                        errorView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(desc)) {
                            FxToast.show(getContext(), desc);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        requesting = false;
                        if (isActivityDestroyed()) return;

                        errorView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }
}
