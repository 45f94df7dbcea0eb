package com.zaltatro.dorvatia.allinone.watch.song.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.KrcProtocolProxy;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;
import com.zaltatro.dorvatia.allinone.sdk.message.MessageWrapper;
import com.zaltatro.dorvatia.allinone.watch.coupon.entity.CouponEntity;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.TitleEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.LyricChorusPartInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusPlainEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.common.ObjectConsumer;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.common.SongEventHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.BundleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongListManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.music.helper.MusicOrderHelper;
import com.zaltatro.dorvatia.allinone.watch.music.request.MusicSongRequests;
import com.zaltatro.dorvatia.allinone.watch.song.adapter.LyricAdapter;
import com.zaltatro.dorvatia.allinone.watch.song.entity.OrderSongLyricEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongOrderPayResultEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongOrderPriceEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SongOrderEvent;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.song.order.OrderFailRateReporter;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongOrderRequests;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongStatistics;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarNewSongEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongProtocolRequest;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 143825187)
public class SongOrderPanel extends DialogMediaDelegate implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ReadyCallback {
    private TextView priceText;
    private RadioButton priceRadio;
    private RadioButton customRadio;
    private TextView customPriceText;
    private TextView cancelText;
    private TextView noticeText;
    private View listContainer;
    private View orderOptionsView;
    private View singleTabView;
    private TextView bottomText;
    private ImageView singleTabIcon;
    private View chorusTabView;
    private ImageView chorusTabIcon;
    private TextView chorusTabText;
    private TextView hintText;

    private long basePrice = 0;
    private long customPrice = 0;
    private boolean customPriceSelected;
    private RecyclerView songListView;
    private View songListFooter;
    private FACommonLoadingView loadingView;
    private View emptyView;
    private LyricAdapter songAdapter;
    private boolean singleMode = true;

    private CustomInputNumberDialog customNumberDialog;

    private Dialog loadingDialog;

    private LyricController lyricLoader;

    private ImageView closeButton;
    private View chorusInviteButton;
    private TextView inviteText;
    private View inviteTipView;

    private KrcProtocolProxy krcRequest;
    private String krcFilePath;

    private LyricChorusPartInfo chorusPartInfo;
    private View orderView;
    private View couponContainer;
    private SongTicketCouponPanel couponPanel;
    private boolean musicPermitted = false;

    private boolean requesting;
    private SongOrderPriceEntity priceEntity;
    private SongOrderEvent orderInfo;

    public SongOrderPanel(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    protected View getContentView() {
        if (view == null) {
            initView();
        }
        return view;
    }

    private void initView() {
        view = LayoutInflater.from(activity).inflate(R.layout.fa_song_order_dialog, null);
        closeButton = view.findViewById(R.id.fa_song_order_close);
        closeButton.setOnClickListener(this);

        cancelText = view.findViewById(R.id.fa_song_order_cancel);
        cancelText.setOnClickListener(this);

        chorusInviteButton = view.findViewById(R.id.fa_song_order_chorus_invite);
        chorusInviteButton.setOnClickListener(this);
        inviteText = view.findViewById(R.id.fa_song_order_chorus_invite_text);
        inviteTipView = view.findViewById(R.id.fa_song_order_chorus_invite_tip);

        if (isCouponEnabled()) {
            showCouponPanel();
        } else {
            showOrderPanel();
        }
    }

    private void showOrderPanel() {
        if (orderView == null) {
            initOrderPanel();
        } else {
            orderView.setVisibility(View.VISIBLE);
        }
        if (couponContainer != null) {
            couponContainer.setVisibility(View.GONE);
        }
    }

    private void showCouponPanel() {
        if (couponContainer == null) {
            initCouponPanel();
        } else {
            couponContainer.setVisibility(View.VISIBLE);
        }
        if (couponPanel != null) {
            couponPanel.resetCoupon();
            couponPanel.show();
        }
        if (orderView != null) {
            orderView.setVisibility(View.GONE);
        }
    }

    private void initOrderPanel() {
        orderView = ViewStubHelper.findViewOrInflate(view, R.id.fa_song_order_normal_layout,
                R.id.fa_song_order_normal_layout);
        priceText = orderView.findViewById(R.id.fa_song_order_price);
        priceRadio = orderView.findViewById(R.id.fa_song_order_base_price);
        priceRadio.setOnCheckedChangeListener(this);

        customRadio = orderView.findViewById(R.id.fa_song_order_custom_price);
        customRadio.setOnCheckedChangeListener(this);
        customRadio.setOnClickListener(this);

        customPriceText = orderView.findViewById(R.id.fa_song_order_confirm);
        customPriceText.setOnClickListener(this);

        noticeText = orderView.findViewById(R.id.fa_song_order_notice);
        listContainer = orderView.findViewById(R.id.fa_song_order_price_layout);
        orderOptionsView = orderView.findViewById(R.id.fa_chorus_lyric_layout);
        songListView = orderView.findViewById(R.id.fa_chorus_lyric_list);
        songListFooter = orderView.findViewById(R.id.fa_chorus_lyric_footer);
        songAdapter = new LyricAdapter();

        FixLinearLayoutManager linearLayoutManager = new FixLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        songListView.setLayoutManager(linearLayoutManager);
        songListView.setAdapter(songAdapter);
        songListView.addItemDecoration(new FadeEdgeDecoration());

        loadingView = orderView.findViewById(R.id.fa_loading_view);
        loadingView.setPageId(143825187);

        emptyView = orderView.findViewById(R.id.fa_error_view);
        emptyView.setOnClickListener(this);

        singleTabView = orderView.findViewById(R.id.fa_chorus_mode_single);
        singleTabView.setOnClickListener(this);
        singleTabIcon = orderView.findViewById(R.id.fa_chorus_mode_single_icon);
        bottomText = orderView.findViewById(R.id.fa_chorus_mode_single_text);

        chorusTabView = orderView.findViewById(R.id.fa_chorus_mode_together);
        hintText = orderView.findViewById(R.id.fa_song_order_hint);
        chorusTabView.setOnClickListener(this);
        chorusTabIcon = orderView.findViewById(R.id.fa_chorus_mode_together_icon);
        chorusTabText = orderView.findViewById(R.id.fa_chorus_mode_together_text);

        setOrderOptionsVisibility(View.GONE);
        singleTabIcon.setSelected(true);
        chorusTabIcon.setSelected(false);
    }

    private void initCouponPanel() {
        couponContainer = ViewStubHelper.findViewOrInflate(view, R.id.fa_song_order_coupon_layout,
                R.id.fa_song_order_coupon_layout);
        if (couponPanel == null) {
            couponPanel = new SongTicketCouponPanel(activity, new SongTicketCouponPanel.CouponCallback() {
                @Override
                public void onCouponCancel() {
                    showCustomPriceDialog();
                }

                @Override
                public void onCouponSelected(int couponPrice, CouponEntity coupon) {
                    payOrder(orderInfo, couponPrice, coupon);
                }
            });
            couponPanel.bindViews(couponContainer);
        }
    }

    public void onEventMainThread(MessageWrapper msg) {
        if (isActivityUnavailable() || msg == null) {
            return;
        }

        if (isPanelOpen()) {
            if (isCouponEnabled()) {
                couponPanel.onCouponEvent(msg);
            }
        }
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        resetState();
    }

    @Override
    public void onDestroy2() {
        if (isPanelOpen()) {
            hidePanel();
        }
        resetState();
    }

    private void resetState() {
        priceEntity = null;
        orderInfo = null;
        customPrice = 0;
        basePrice = 0;
        if (customNumberDialog != null) {
            customNumberDialog.dismiss();
            customNumberDialog = null;
        }
    }

    /**
     * SongListManager posts a SongOrderEvent both for a song or chorus order and for the user's
     * loaded order list; only an order (a song and no list) opens the panel.
     */
    public void onEventMainThread(SongOrderEvent event) {
        if (isActivityUnavailable() || event == null || event.songOrderList != null
                || TextUtils.isEmpty(event.songName)) {
            return;
        }
        setOrderInfo(event);
    }

    public void setOrderInfo(SongOrderEvent order) {
        if (order == null) {
            return;
        }

        this.orderInfo = order;
        requestOrderPrice(order, true, false);
    }

    private void prepareOrder(SongOrderEvent order) {
        if (order == null) {
            return;
        }
        requestOrderPrice(order, true, true);
    }

    private boolean isCouponEnabled() {
        return !isChorusOrder() && musicPermitted;
    }

    private boolean isChorusOrder() {
        return orderInfo != null && "2".equalsIgnoreCase(orderInfo.orderType);
    }

    private void checkPermissionAndShow(SongOrderPriceEntity priceEntity) {
        if (priceEntity == null || orderInfo == null) {
            return;
        }

        if (isChorusOrder()) {
            musicPermitted = false;
            showOrderView(priceEntity);
            return;
        }
        if (MusicOrderHelper.isRewardWindowMode2()) {
            musicPermitted = true;
            showOrderView(priceEntity);
        } else if (MusicOrderHelper.isRewardWindowMode1()) {
            MusicSongRequests.checkCouponPermission(getActivity7(), new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean permitted) {
                    musicPermitted = permitted;
                    showOrderView(priceEntity);
                    return null;
                }
            });
        } else {
            musicPermitted = false;
            showOrderView(priceEntity);
        }
    }

    private void showOrderView(SongOrderPriceEntity entity) {
        if (entity == null || orderInfo == null) {
            return;
        }
        setAnimationEnabled(!orderInfo.fromSongList && !orderInfo.disableAnimation);
        if (view == null) {
            initView();
        }
        if (dialog == null) {
            dialog = createGravityDialog(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, getDialogGravity(),
                    true, false);
            Window window = dialog.getWindow();
            if (window != null && window.getAttributes() != null) {
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.dimAmount = .6f;
            }
        }

        if (isCouponEnabled()) {
            showCouponPanel();
            if (couponPanel != null) {
                couponPanel.bindOrder(orderInfo);
            }
        } else {
            showOrderPanel();

            TextView orderSongName = view.findViewById(R.id.fa_song_order_song_name);
            orderSongName.setText("" + orderInfo.songName + "");

            setOrderOptionsVisibility(View.GONE);
            hintText.setText("直播结束时，主播未演唱你想听的歌曲，点歌费会退还");
            customPriceText.setText("");
            listContainer.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);

            if (isChorusOrder()) {
                loadChorusSong(orderInfo);
                if (hintText != null) {
                    hintText.setText("主播未接受合唱邀请，费用将退还");
                }
                if (customPriceText != null) {
                    customPriceText.setText("");
                }
                singleTabIcon.setSelected(true);
                chorusTabIcon.setSelected(false);
                singleMode = true;
                // 进入合唱点歌面板
                ChorusStatistics.reportEvent(getActivity7(), "fx_Chorus_order_User_inviteChorus_show");
                if (orderOptionsView != null) {
                    if (NightModeManager.getInstance().isNightMode()) {
                        orderOptionsView.setBackgroundResource(R.drawable.fa_chorus_lyric_bg_night);
                    } else {
                        orderOptionsView.setBackgroundResource(R.drawable.fa_chorus_lyric_bg);
                    }
                }
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) orderSongName.getLayoutParams();
            if (!isChorusOrder() && orderInfo.fromSongList) {
                params.topMargin = DisplayUtils.dip2px(getContext2(), 50.0F);
            } else {
                params.topMargin = DisplayUtils.dip2px(getContext2(), 30.0F);
            }
        }

        bindPrice(entity);

        if (!isChorusOrder() && orderInfo.fromSongList && FAConstant.isChorusLinkMicEnabled()) {
            inviteTipView.setVisibility(orderInfo.chorusEnabled ? View.VISIBLE : View.GONE);
            chorusInviteButton.setBackground(new DrawableBuilder()
                    .setColor(ContextCompat.getColor(getContext2(), NightModeManager.getInstance().isNightMode() ?
                            R.color.fa_chorus_invite_bg_night : R.color.fa_chorus_invite_bg))
                    .setCornerRadius(DisplayUtils.dip2px(getContext2(), 13.0F))
                    .build());
            inviteText.setTextColor(ContextCompat.getColor(getContext2(), NightModeManager.getInstance().isNightMode() ?
                    (orderInfo.chorusEnabled ? R.color.fa_chorus_invite_text_night
                            : R.color.fa_chorus_invite_text_disabled_night)
                    : (orderInfo.chorusEnabled ? R.color.fa_chorus_invite_text
                            : R.color.fa_chorus_invite_text_disabled)));

            chorusInviteButton.setVisibility(View.VISIBLE);
        } else {
            chorusInviteButton.setVisibility(View.GONE);
        }

        if (dialog == null || isActivityUnavailable()) {
            return;
        }

        dialog.show();
    }

    private void bindPrice(SongOrderPriceEntity entity) {
        if (view == null || entity == null) {
            return;
        }

        this.priceEntity = entity;

        if (isCouponEnabled()) {
            couponPanel.setPriceEntity(priceEntity);
        } else {
            priceText.setText(entity.price + "");
            priceRadio.setText(entity.price + "");
            customRadio.setText("");
            customPrice = 0;

            priceRadio.setChecked(true);
            basePrice = entity.price;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fa_song_order_confirm) {
            if (listContainer.getVisibility() != View.VISIBLE) {
                hidePanel();
                return;
            }
            if (customRadio.isChecked() && customPrice <= 0) {
                FxToast.showText(getContext2(), "请输入正确的金额");
                return;
            }

            long price = customRadio.isChecked() ? customPrice : basePrice;
            payOrder(orderInfo, price, null);
            // 确认支付
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx3_room_music_success_reward_ok.getKey(),
                    customRadio.isChecked() ? "1" : "0");
        }

        if (id == R.id.fa_song_order_custom_price) {
            final boolean canShowEditor = customPrice <= 0 || customPriceSelected;
            if (customRadio.isChecked() && canShowEditor) {
                showCustomPriceDialog();
            }
            customPriceSelected = true;
        }

        if (id == R.id.fa_chorus_mode_single) {
            singleTabIcon.setSelected(true);
            chorusTabIcon.setSelected(false);
            singleMode = true;
        }

        if (id == R.id.fa_chorus_mode_together) {
            singleTabIcon.setSelected(false);
            chorusTabIcon.setSelected(true);
            singleMode = false;
        }

        if (id == R.id.fa_song_order_close || id == R.id.fa_song_order_cancel) {
            hidePanel();
        } else if (id == R.id.fa_song_order_chorus_invite) {
            if (orderInfo == null || !("1".equalsIgnoreCase(orderInfo.orderType))) {
                return;
            }
            if (!orderInfo.chorusEnabled) {
                FxToast.showStyled((Context) getActivity7(), "", 0);
                return;
            }

            SongOrderEvent event = orderInfo.copy();
            event.orderType = "2";
            prepareOrder(event);
        }
    }

    private void requestOrderPrice(SongOrderEvent song, boolean canOrderSong, boolean prepareOrder) {
        if (song == null) {
            return;
        }

        if (requesting) {
            FxToast.show(activity, "歌曲信息请求中，请稍后再试", 0);
            return;
        }
        requesting = true;

        SongOrderRequests.querySongPrice(song.roomId, song.starKugouId, song.songHash, song.songName,
                song.singerName, song.orderType,
                new ObjectCallback<SongOrderPriceEntity>() {

                    @Override
                    public void onSuccess(SongOrderPriceEntity entity) {
                        requesting = false;

                        if (entity == null) {
                            return;
                        }

                        if (!isPanelOpen() || prepareOrder) {
                            if (prepareOrder) {
                                orderInfo = song;
                            }
                            if (entity.hasOrder()) {
                                // 已经点过该歌曲，加价
                                SongListManager.INSTANCE
                                        .rewardSong(song.entrance, entity.orderId, song.roomId,
                                                song.starKugouId, song.songName, song.songHash, song.orderType,
                                                orderInfo.fromSongList);
                                return;
                            } else {
                                SongStatistics.reportOrderSongCount(song.entrance);
                            }

                            if (!orderInfo.fromSongList && entity.price <= 0 && canOrderSong
                                    && !"2".equalsIgnoreCase(song.orderType)) {
                                // 免费歌曲直接点歌
                                payOrder(song, 0, null);
                                return;
                            } else {
                                checkPermissionAndShow(entity);
                            }
                            return;
                        }

                        bindPrice(entity);
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        requesting = false;
                        if (TextUtils.isEmpty(msg)) {
                            String emptyMsg = "";
                            if (orderInfo != null && "2".equalsIgnoreCase(orderInfo.orderType)) {
                                emptyMsg = "";
                            }
                            FxToast.show(activity, emptyMsg, 0);
                        } else {
                            FxToast.show(activity, msg, 0);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        requesting = false;
                        FxToast.show(activity, "网络开小差，请亲稍后再试哦", 0);
                    }

                });
    }

    public void payOrder(final SongOrderEvent song, final long price, CouponEntity coupon) {
        if (song == null) {
            return;
        }
        if ("2".equalsIgnoreCase(song.orderType)) {
            if (price >= 999999999) {
                FxToast.showText(getContext2(), "最大星币不能超过999999999");
                return;
            }
            checkZegoAndOrder(song, price);
            refreshBalance();
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;

        SongOrderRequests
                .paySongOrder(song.roomId, GlobalUser.getUserId(), song.starKugouId,
                        price, song.songName, song.singerName, song.mixSongId,
                        song.songHash, song.payExtra, coupon,
                        new ObjectCallback<SongOrderPayResultEntity>() {

                            @Override
                            public void onSuccess(SongOrderPayResultEntity entity) {
                                requesting = false;
                                if (entity == null) {
                                    onFail(null, null);
                                    return;
                                }

                                String orderId = entity.orderId;
                                // 点歌支付成功
                                onOrderSuccess(orderId, false);
                                SongStatistics.onEventOrderSongSuccess(song);

                                OrderFailRateReporter.reportOrderFail(1, String.valueOf(song.starKugouId),
                                        song.songHash, 2);
                                refreshBalance();
                            }

                            @Override
                            public void onFail(Integer errorCode, String msg) {
                                requesting = false;
                                // 点歌支付失败
                                handleOrderFailure(errorCode, msg, price);

                                OrderFailRateReporter.reportOrderFailDetail(1, String.valueOf(song.starKugouId),
                                        song.songHash, 2, errorCode != null ? errorCode : -1);
                            }

                            @Override
                            public void onNetworkError() {
                                requesting = false;
                                onFail(null, null);
                            }

                        });
    }

    private void refreshBalance() {
        if (ViewerFeatureSwitch.isFlagGEnabled()) {
            LiveRoomInOneStaticCache.setBalanceUpdated(false);
            sendDelegateMessage(MessageUtils.obtain(205359));
        }
    }

    private void showLoadingDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(activity, 143825187).setCancelable(false).setTransparent(true)
                    .build();
            if (loadingDialog instanceof LoadingDialog) {
                ((LoadingDialog) loadingDialog).setPageId(143825187);
            }
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void checkZegoAndOrder(SongOrderEvent song, long price) {
        if (CoreProvider.isDorvatiaMode()) {
            showLoadingDialog();
            AppLog.debug("chorusmic", "start downloadZego");
            ObjectConsumer.consume(new SongEventHolder(this, song, price));
            return;
        }

        if (requesting) {
            return;
        }
        requesting = true;

        requestChorusInvite(song, price);
    }

    private void requestChorusInvite(final SongOrderEvent song, final long price) {
        showLoadingDialog();
        ChorusStatistics.reportEvent(getActivity7(), "fx_Chorus_order_User_inviteChorus_click");

        ChorusRequestApi.requestSongInfo(getContext2(), song.songHash, song.songName, song.singerName,
                new ObjectCallback<ChorusSongInfoEntity>() {
            @Override
            public void onSuccess(ChorusSongInfoEntity songEntity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (songEntity != null) {
                    if (songEntity.isVipSong()) {
                        SongProtocolRequest request = new SongProtocolRequest(getContext2());
                        request.requestSongUrl(songEntity.getSongHash(), songEntity.getMixSongId(),
                                new ChorusOrderCallback(SongOrderPanel.this, songEntity, song, price));
                    } else {
                        submitChorusOrder(song, songEntity, price);
                    }
                } else {
                    requesting = false;
                    handleOrderFailure(-1, "", price);
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
                requesting = false;
                dismissLoadingDialog();
                handleOrderFailure(errorCode, msg, price);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                requesting = false;
                dismissLoadingDialog();
                handleOrderFailure(-1, "", price);
            }
        });
    }

    private void submitChorusOrder(final SongOrderEvent song, ChorusSongInfoEntity songEntity, final long price) {
        SongOrderRequests.payChorusOrder(getContext2(), song.roomId, GlobalUser.getUserId(), song.starKugouId,
                price, songEntity, singleMode, song.songHash, new ObjectCallback<SongOrderPayResultEntity>() {

                    @Override
                    public void onSuccess(SongOrderPayResultEntity entity) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        dismissLoadingDialog();
                        requesting = false;
                        if (entity == null) {
                            onFail(null, null);
                            return;
                        }

                        String orderId = entity.orderId;
                        // 合唱下单成功
                        onOrderSuccess(orderId, true);
                        SongStatistics.onEventOrderSongSuccess(song);

                        OrderFailRateReporter.reportChorusFail(1, String.valueOf(song.starKugouId),
                                song.songHash, 1);
                        EventBus2.getDefault().post(new ChorusPlainEvent());
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // 合唱下单失败
                        dismissLoadingDialog();
                        requesting = false;
                        handleOrderFailure(errorCode, msg, price);

                        OrderFailRateReporter.reportChorusFailDetail(1, String.valueOf(song.starKugouId),
                                song.songHash, 1, errorCode != null ? errorCode : -1);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // 合唱下单失败
                        dismissLoadingDialog();
                        requesting = false;
                        onFail(null, null);
                    }

                });
    }

    @Override
    public void onReady() {
        if (couponPanel != null) {
            couponPanel.updateBackground();
        }
    }

    private void onOrderSuccess(String orderId, boolean chorus) {
        hidePanel();
        DorvatiaRouter.updateCoins();
        DialogManagerProxy.INSTANCE.dismissAndRemove(dialog);
        EventBus2.getDefault().post(new SongRefreshEvent());
        EventBus2.getDefault().post(new BundleEvent(100, true, null));

        // 合唱点歌
        if (chorus) {
            if (orderInfo != null) {
                StarNewSongEntity song = new StarNewSongEntity();
                song.songHash = orderInfo.songHash;
                song.songName = orderInfo.songName;
                song.singer = orderInfo.singerName;
                song.mixSongId = orderInfo.mixSongId;
                song.type = "";
                FxToast.showStyled(getContext2(), "合唱点歌成功，排麦中…", 1);
            }
        } else {
            EventBus2.getDefault().post(new TitleEvent("", orderId));
            // 点歌统计
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_success.getKey());
        }
    }

    private void handleOrderFailure(Integer errorCode, String msg, final long price) {
        if (isActivityUnavailable()) {
            return;
        }
        if (errorCode == null) {
            if (TextUtils.isEmpty(msg)) {
                String emptyMsg = "";
                if (orderInfo != null && "2".equalsIgnoreCase(orderInfo.orderType)) {
                    emptyMsg = "";
                }
                FxToast.show(activity, emptyMsg, 0);
            } else {
                FxToast.show(activity, msg, 0);
            }
            return;
        }

        switch (errorCode.intValue()) {
            case 300102: {
                // 余额不足
                ChargeDialogBuilder.with(activity)
                        .setFromOrder(true)
                        .setNeedCoin(price)
                        .show();
                break;
            }

            case 500003:
            case 500001: {
                showPriceUpdatedDialog();
                break;
            }

            default:
                if (TextUtils.isEmpty(msg)) {
                    String emptyMsg = "";
                    if (orderInfo != null && "2".equalsIgnoreCase(orderInfo.orderType)) {
                        emptyMsg = "";
                    }
                    FxToast.show(activity, emptyMsg, 0);
                } else {
                    FxToast.show(activity, msg, 0);
                }
                break;
        }
    }

    private void showPriceUpdatedDialog() {
        String dialogMsg = "主播已更新点歌价格";
        if (orderInfo != null && "2".equalsIgnoreCase(orderInfo.orderType)) {
            dialogMsg = "主播已更新合唱价格";
        }
        DialogUtils3.showConfirmDialog(activity, "", dialogMsg, "",
                false, new DialogUtils3.DialogClickListener() {

                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        requestOrderPrice(orderInfo, false, false);
                        EventBus2.getDefault().post(new SongRefreshEvent());
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }

                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(customRadio) && isChecked) {
            customPriceSelected = false;
        }
    }

    private void showCustomPriceDialog() {
        if (customNumberDialog == null) {
            customNumberDialog = new CustomInputNumberDialog(getActivity7(), 0);
            customNumberDialog
                    .setBackground(R.drawable.fa_input_number_dialog_bg);
            customNumberDialog.setZeroTip("星币不能为0哦");
            customNumberDialog.setOnConfirmListener(new CustomInputNumberDialog.OnConfirmListener() {

                @Override
                public boolean onConfirm(int number) {
                    if (number > 999999999) {
                        FxToast.showText(getContext2(),
                                getResources().getString(R.string.fa_song_order_price_max_hint));
                        return false;
                    }

                    if (priceEntity != null && number < priceEntity.price) {
                        String hint = "点歌价格不能低于";
                        if (orderInfo != null && "2".equalsIgnoreCase(orderInfo.orderType)) {
                            hint = "合唱价格不能低于";
                        }
                        FxToast.showText(getContext2(), hint + priceEntity.price + "");
                        return false;
                    }

                    customPrice = number;
                    if (isCouponEnabled()) {
                        couponPanel.setSelectedPrice(number);
                    } else {
                        customRadio.setText(number + "");
                    }
                    return true;
                }

            });
        }

        if (priceEntity != null) {
            customNumberDialog.setDefaultValue(priceEntity.price + "");
        }

        boolean isLandscape = CoreProvider.getProvider().getScreenConfig().isLandscape();
        int minHeight = isLandscape ? (int) (DisplayUtils.getScreenHeight(getContext2()) * .5f) : -1;
        int horizontalnMargin = DisplayUtils.dip2px(getContext2(), 380.0F);
        customNumberDialog.show(0, minHeight, horizontalnMargin, isLandscape);
        customNumberDialog.setTitle(orderInfo.songName);
        customNumberDialog.setTip("小提示：你支付的点歌费用越多，曲目排序越前，主播更快唱哦");
    }

    private void setOrderOptionsVisibility(int visibility) {
        if (orderOptionsView != null) {
            orderOptionsView.setVisibility(visibility);
        }
    }

    private void showLoadingState() {
        if (view != null) {
            songListView.setVisibility(View.GONE);
            songListFooter.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showErrorState() {
        if (view != null) {
            songListView.setVisibility(View.GONE);
            songListFooter.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            listContainer.setVisibility(View.INVISIBLE);
            noticeText.setVisibility(View.VISIBLE);
            customPriceText.setText("");
        }
    }

    private void showSongListState() {
        if (view != null) {
            listContainer.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
            songListView.setVisibility(View.VISIBLE);
            songListView.scrollToPosition(0);
            songListFooter.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            customPriceText.setText("");
            if (orderInfo != null && "2".equalsIgnoreCase(orderInfo.orderType)) {
                customPriceText.setText("");
            }
        }
    }

    private void loadChorusSong(SongOrderEvent song) {
        if (!ChorusHelper.canShowChorusMenu(getContext2())) {
            return;
        }
        if (song == null) {
            return;
        }
        if (!"2".equalsIgnoreCase(song.orderType)) {
            return;
        }

        String songName = song.songName;
        if (!TextUtils.isEmpty(song.singerName)) {
            songName = String.format("", song.singerName, song.songName);
        }
        final String title = songName;

        setOrderOptionsVisibility(View.VISIBLE);
        showLoadingState();

        ChorusRequestApi.requestSongInfo(getContext2(), song.songHash, song.songName, song.singerName,
                new ObjectCallback<ChorusSongInfoEntity>() {
            @Override
            public void onSuccess(final ChorusSongInfoEntity songEntity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (songEntity != null) {
                    krcRequest = new KrcProtocolProxy();
                    krcRequest.requestKrcWithExtra(title,
                            songEntity.getSongLen(),
                            songEntity.getSongHash(),
                            songEntity.getKrcId(),
                            new IFAKrcProtocol.KrcCallback() {
                                @Override
                                public void onSuccess(byte[] byteArrays,
                                                       IFAKrcProtocol.ContentType contentType, String krcId,
                                                       int source) {
                                    if (song == null || isActivityUnavailable()) {
                                        return;
                                    }
                                    File srcFile = new File(getKrcDir(getActivity7()),
                                            song.songHash + contentType.getSuffix());
                                    String path = srcFile.getAbsolutePath();
                                    File tmpFile = new File(path + ".temp");
                                    if (tmpFile.exists()) {
                                        tmpFile.delete();
                                    }
                                    boolean ok = FileUtils.writeBytes(tmpFile.getAbsolutePath(), byteArrays);
                                    if (ok) {
                                        tmpFile.renameTo(srcFile);
                                        krcFilePath = path;
                                        loadChorusPartInfo(krcId);
                                    } else {
                                        tmpFile.delete();
                                        showErrorState();
                                    }
                                }

                                @Override
                                public void onError(int responseCode, String message) {
                                    showErrorState();
                                }
                            });
                } else {
                    showErrorState();
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
                showErrorState();
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                showErrorState();
            }
        });
    }

    private void loadChorusPartInfo(String krcId) {
        if (!TextUtils.isEmpty(krcId)) {
            ChorusRequestApi.requestKrcSegmentInfo(getContext2(), krcId, new ResponseCallback<LyricChorusPartInfo>() {
                @Override
                public void onSuccess(LyricChorusPartInfo entity) {
                    entity.krcId = krcId;
                    chorusPartInfo = entity;
                    loadLyrics();
                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    loadLyrics();
                }

                @Override
                public void onNetworkError() {
                    loadLyrics();
                }
            });
        } else {
            loadLyrics();
        }
    }

    private void loadLyrics() {
        if (lyricLoader == null) {
            lyricLoader = LyricController.getInstance();
        }
        if (FileUtils.exists(krcFilePath)) {
            try {
                LyricData2 lyricData = lyricLoader.loadLyric(krcFilePath);
                if (lyricData != null && lyricData.lyricData != null) {
                    List<OrderSongLyricEntity> lyrics = new ArrayList<OrderSongLyricEntity>();
                    do {
                        String[][] words = lyricData.lyricData.getWords();
                        if (words == null || words.length <= 0) {
                            break;
                        }
                        for (int i = 0; i < words.length; i++) {
                            String[] item = words[i];
                            StringBuilder sb = new StringBuilder();
                            if (item != null) {
                                int length2 = item.length;
                                if (length2 > 0) {
                                    for (int j = 0; j < length2; j++) {
                                        sb.append(item[j]);
                                    }
                                }
                            }
                            OrderSongLyricEntity entity = new OrderSongLyricEntity();
                            entity.setContent(sb.toString());
                            lyrics.add(entity);
                            if (chorusPartInfo != null && chorusPartInfo.tags != null && !chorusPartInfo.tags.isEmpty()
                                    && lyricData.lyricData.getRowBeginTime() != null
                                    && i < lyricData.lyricData.getRowBeginTime().length) {
                                long beginTime = lyricData.lyricData.getRowBeginTime()[i];
                                // 找到该行开始时间所在的合唱段
                                for (LyricChorusPartInfo.Tags tag : chorusPartInfo.tags) {
                                    if (beginTime >= tag.start && beginTime < tag.end) {
                                        entity.setTag(tag.getTag0());
                                        break;
                                    }
                                }
                            }
                        }
                    } while (false);
                    if (lyrics.size() > 0) {
                        showSongListState();
                        songAdapter.setLyrics(lyrics);
                    } else {
                        showErrorState();
                    }
                } else {
                    showErrorState();
                }
            } catch (Throwable e) {
                AppLog.debug("SongLyricHelper", Log.getStackTraceString(e));
                showErrorState();
            }
        } else {
            showErrorState();
        }
    }

    private File getKrcDir(Context context) {
        File dir = CacheDirUtils.getCacheDir(context, "");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static class ChorusOrderCallback extends BaseStringCallback {

        private WeakReference<SongOrderPanel> activityRef;
        private ChorusSongInfoEntity songEntity;
        private SongOrderEvent song;
        private long orderPrice;

        public ChorusOrderCallback(SongOrderPanel activity, ChorusSongInfoEntity songEntity, SongOrderEvent song, long price) {
            activityRef = new WeakReference<SongOrderPanel>(activity);
            this.songEntity = songEntity;
            this.song = song;
            orderPrice = price;
        }

        @Override
        public void onSuccess(String result) {
            SongOrderPanel activity = activityRef != null ? activityRef.get() : null;
            if (activity == null || activity.isActivityUnavailable()) {
                return;
            }

            if (TextUtils.isEmpty(result)) {
                onFail(0, "");
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                int status = object.optInt("status");
                if (status == 1) {
                    activity.submitChorusOrder(song, songEntity, orderPrice);
                } else if (status == 2) {
                    activity.dismissLoadingDialog();
                    JSONArray failJsons = object.optJSONArray("fail_process");
                    if (failJsons != null) {
                        for (int i = 0; i < failJsons.length(); i++) {
                            String failType = failJsons.optString(i);
                            if ("vip".equals(failType) || "pkg".equals(failType)) {
                                onFail(0, "酷狗会员专属歌曲，可前往酷狗音乐开通VIP");
                                return;
                            } else if ("buy".equals(failType)) {
                                onFail(0, "付费歌曲，可以前往酷狗音乐购买");
                                return;
                            }
                        }
                    }
                    onFail(0, "");
                } else {
                    onFail(0, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(Integer errorCode, String errorMessage) {
            SongOrderPanel activity = activityRef != null ? activityRef.get() : null;
            if (activity == null || activity.isActivityUnavailable()) {
                return;
            }
            activity.dismissLoadingDialog();
            activity.requesting = false;
            activity.handleOrderFailure(errorCode, errorMessage, orderPrice);
        }

        @Override
        public void onNetworkError() {
            SongOrderPanel activity = activityRef != null ? activityRef.get() : null;
            if (activity == null || activity.isActivityUnavailable()) {
                return;
            }
            activity.requesting = false;
            activity.dismissLoadingDialog();
            activity.handleOrderFailure(-1, "", orderPrice);
        }

    }

    @Override
    protected boolean shouldRegisterFold() {
        return true;
    }

    private class FadeEdgeDecoration extends RecyclerView.ItemDecoration {
        private LinearGradient shader;
        private float scrollY = 0.0F;
        private int fadeHeight = DisplayUtils.dip2px(activity, 20.0f);
        private Paint paint = new Paint();
        private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        private Matrix matrix = new Matrix();
        private int layerCount;

        public FadeEdgeDecoration() {
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            if (shader == null) {
                shader = new LinearGradient(0.0F, 0.0F, 0.0F, fadeHeight,
                        new int[]{-0x1000000, 0x00000000}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
            }
            // 用渐变遮罩淡出列表底部
            paint.setXfermode(xfermode);
            paint.setShader(shader);
            c.translate(0F, parent.getHeight() - fadeHeight);
            c.drawRect(0, 0, parent.getWidth(), fadeHeight, paint);
            paint.setXfermode(null);
            c.restoreToCount(layerCount);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            layerCount = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        }
    }

}
