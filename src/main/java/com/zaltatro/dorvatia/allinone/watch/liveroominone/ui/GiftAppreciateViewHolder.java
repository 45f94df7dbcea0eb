/*
 * Shows a gift-collection card with a count, up to three gift icons in a fixed row, or an empty
 * view, and opens a half-screen web page when the card is tapped. bindData fills the views and
 * stores the user id, while setStar and setOnlyExhibition store flags; the tap listener reads all
 * three only at the moment of the tap, so they can be set in any order before it. The static
 * openGiftPage overloads build the page URL from a remote config value, a local constant or a
 * built-in default, add query parameters, and post it with parsed dialog parameters on the event
 * bus. The inner adapter greys out gifts that are not lit.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.GiftAppreciateEntity;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GestureLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.util.List;

/**
 * 礼物赏鉴卡片
 */
public class GiftAppreciateViewHolder {
    private GestureLayout gestureLayout;
    private TextView countText;
    private RecyclerView recyclerView;
    private GiftAppreciateAdapter adapter;
    private View emptyView;
    private TextView titleText;

    /**
     * Stored by bindData, even when the data is empty, so a tap on an empty card still opens the
     * page for this user.
     */
    private long userId;
    private boolean isStar;
    private boolean onlyExhibition;

    public GiftAppreciateViewHolder(View gestureLayoutView){
        initViews(gestureLayoutView,false);
    }

    /**
     * The public constructor always passes showToast as false; with true, a tap would only show
     * the disabled tip and never open the page.
     */
    private void initViews(final View gestureLayoutView, final boolean showToast) {
        gestureLayout = gestureLayoutView.findViewById(ResourceIds.IdRes.gift_appreciate_layout);
        gestureLayout.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                if(showToast){
                    FxToast.showRes((Activity) gestureLayoutView.getContext(), ResourceIds.StringIds.gift_appreciate_disabled_tip, 0);
                }else{
                    StatisticsEvents.onEvent(gestureLayoutView.getContext(),"fx_gifthandbook_entry_personcard_click");
                    // With the week gallery closed, both branches open the page with isStar and
                    // onlyExhibition sent as 0; with it open, the onlyExhibition flag decides
                    // whether the four-argument overload passes true or the three-argument one
                    // defaults it to false.
                    if(onlyExhibition){
                        if (FAConstant.isGiftWeekGalleryOpen()) {
                            openGiftPage(gestureLayoutView.getContext(), userId, isStar,true);
                        } else {
                            openGiftPage(gestureLayoutView.getContext(), userId,false);
                        }
                    }else {
                        if (FAConstant.isGiftWeekGalleryOpen()) {
                            openGiftPage(gestureLayoutView.getContext(), userId, isStar);
                        } else {
                            openGiftPage(gestureLayoutView.getContext(), userId,false);
                        }
                    }
                }
            }
        });
        countText = gestureLayoutView.findViewById(ResourceIds.IdRes.gift_appreciate_count);
        recyclerView = gestureLayoutView.findViewById(ResourceIds.IdRes.gift_appreciate_list);
        // Turning off horizontal scrolling keeps the icon row fixed, which matches the adapter's
        // cap of three items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(gestureLayoutView.getContext(),RecyclerView.HORIZONTAL,false){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GiftAppreciateAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = gestureLayoutView.findViewById(ResourceIds.IdRes.gift_appreciate_empty);
        titleText = gestureLayoutView.findViewById(ResourceIds.IdRes.gift_appreciate_title);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // A null or empty title, or a layout without the title view, leaves the text set in the
        // layout.
        if (!TextUtils.isEmpty(title)&&titleText!=null) {
            titleText.setText(title);
        }
    }

    public void setStar(boolean isStar) {
        this.isStar = isStar;
    }

    public void setOnlyExhibition(boolean onlyExhibition) {
        this.onlyExhibition = onlyExhibition;
    }

    /**
     * Defaults onlyExhibition to false.
     */
    public static void openGiftPage(Context context,long userId,boolean isStar){
        openGiftPage(context,userId,isStar,false);
    }

    /**
     * A giftId of -1 fails the giftId > 0 check below, so no giftId parameter is added.
     */
    public static void openGiftPage(Context context,long userId,boolean isStar,boolean onlyExhibition){
        openGiftPage(context,userId,isStar,onlyExhibition,-1);
    }

    public static void openGiftPage(Context context,long userId, boolean isStar, boolean onlyExhibition, int giftId){
        String configValue;
        // The mode decides where the URL comes from; if that source gives an empty value, the
        // built-in default below is used.
        if (FactoryProvider.isDorvatiaMode()) {
            configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.GIFT_APPRECIATE_URL);
        } else {
            AppLog.debug("gift_appreciate", "GiftAppreViewHolder: onClick: kg");
            configValue = FAConstant.getGiftAppreciateHalfH5Url();
        }
        AppLog.debug("gift_appreciate", "GiftAppreViewHolder: onClick: configUrl=" + configValue);
        if (TextUtils.isEmpty(configValue)) {
            configValue = AppConfig.getH5Host() + "/cterm/gift-collection/m/views/index.html?overlay=0&type=half&gravity=bottom&width=100&height=75";
        }
        // Each boolean is sent as 1 or 0. For example, isStar true and onlyExhibition false give
        // isStar=1&onlyExhibition=0, and giftId 7 adds &giftId=7, while 0 or -1 add nothing.
        String param = "kugouId=" + userId + "&roomId=" + LiveRoomStateHelper.getRealRoomId() + "&isStar=" + (isStar ? 1 : 0) + "&onlyExhibition=" + (onlyExhibition ? 1 : 0);
        if(giftId > 0){
            param += "&giftId=" + giftId;
        }
        // Parameters are joined only to a URL that already has a query; the trailing-ampersand
        // check avoids writing "&&". A URL without "?" is posted as it stands, with no parameters.
        if (configValue.contains("?")) {
            if (configValue.endsWith("&")) {
                configValue += param;
            } else {
                configValue = configValue + "&" + param;
            }
        }
        AppLog.debug("gift_appreciate", "GiftAppreViewHolder: onClick: url=" + configValue);
        // Dialog parameters are parsed from the finished URL, so any settings in its query reach
        // the dialog, and then display is forced to 1.
        WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(configValue, false);
        dialogParams.display = 1;
        // No dialog is opened here; the URL and parameters are handed off through the event bus.
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(configValue, dialogParams));
    }

    /**
     * Unlike bindData, this neither updates userId nor clears the adapter; the old icons are only
     * hidden.
     */
    public void showEmptyState(){
        countText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void bindData(long kugouId, GiftAppreciateEntity data){
        userId=kugouId;
        if(data == null || data.isEmpty()){
            recyclerView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            countText.setVisibility(View.VISIBLE);
            // The count comes from getNum(), not from the list size, so it can exceed the three
            // icons shown.
            countText.setText(data.getNum() + "个");
            adapter.setGifts(data.getCollections());
            // Resetting to the first position shows the leading gifts after a rebind.
            recyclerView.scrollToPosition(0);
        }
    }

    private class GiftAppreciateAdapter extends RecyclerView.Adapter{
        private List<GiftAppreciateEntity.GiftEntity> gifts;
        /**
         * Built once in the constructor and shared by every item holder.
         */
        private ColorMatrixColorFilter grayFilter;

        public GiftAppreciateAdapter() {
            // 创建一个颜色矩阵，将饱和度设置为0，即灰度
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            // 应用颜色矩阵到ColorMatrixColorFilter
            grayFilter = new ColorMatrixColorFilter(colorMatrix);
        }

        public void setGifts(List<GiftAppreciateEntity.GiftEntity> gifts) {
            this.gifts = gifts;
            // A full refresh is needed because the whole list reference is replaced.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.gift_appreciate_item, null);
            return new GiftItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Guards against a null list and a position past the end.
            if(gifts != null && position<gifts.size()){
                GiftItemViewHolder itemViewHolder = (GiftItemViewHolder) holder;
                itemViewHolder.bind(gifts.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Shows at most three gifts: a list of five gives 3 items, a list of two gives 2, and
            // null gives 0.
            return gifts != null ? Math.min(gifts.size(),3) : 0;
        }

        private class GiftItemViewHolder extends RecyclerView.ViewHolder{
            private ImageView giftImage;

            public GiftItemViewHolder(@NonNull View itemView) {
                super(itemView);
                giftImage = itemView.findViewById(ResourceIds.IdRes.gift_appreciate_item_icon);
            }

            /**
             * The filter is set or cleared on every bind because holders are recycled; without the
             * null branch, a holder greyed for an unlit gift would stay grey when reused for a lit
             * one.
             */
            public void bind(GiftAppreciateEntity.GiftEntity gift){
                if(gift == null) return;
                // 已点亮显示原图，否则显示灰度图片
                if(gift.isLighted()){
                    giftImage.setColorFilter(null);
                }else{
                    giftImage.setColorFilter(grayFilter);
                }
                // The same default icon is shown while loading and when the load fails.
                ImageLoader.with(itemView.getContext()).buildRequest(gift.getLogo())
                        .placeholder(ResourceIds.DrawableRes.gift_appreciate_default_icon).error(ResourceIds.DrawableRes.gift_appreciate_default_icon)
                        .loadRequest(giftImage);
            }
        }
    }

    /**
     * Returns the view that carries the tap listener set in initViews.
     */
    public View getGestureLayout() {
        return gestureLayout;
    }
}
