package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtil;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ParseUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.RippleLayout;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.DoubleGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.GiftTargetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RoomUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SuperLikeController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.LongMultlClickStarProgressBar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomViewCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DismissEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ProgressEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.SelectedTabEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.WatchGiftFlow;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftComboHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomViewAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.slike.SuperLikeLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContinuousSendGiftDelegate extends SuperLikeController implements SocketListener, RoomViewCallback {
    private int comboIndex = 1;
    private boolean isMobileLive = false;
    private final String albumTipKey = "ALBUM_COMBO_CONTINUOUS_TIPS_KEY";
    private PopupWindow comboTipPopup;
    private int comboTipCount;
    private PopupWindow longPressPopup;
    private int longPressTipCount;
    private boolean comboActive;
    private long animStartTime;
    private final ComboHandler comboHandler = new ComboHandler(this);
    private boolean hasPendingCombo;
    private long lastSendTime;
    private LongMultlClickStarProgressBar comboProgressBar;
    private RippleLayout rippleLayout;
    private View comboView;
    private View albumView;
    private int sendCount;
    private GiftTarget giftTarget;
    private List<GiftTarget> targetList;
    private SuperLikeLayout superLikeLayout;
    private String imageUrl;
    private DoubleGiftMsg giftMsg;
    private GiftListInfo.GiftList giftItem;
    private boolean animating;
    private boolean longPressTipShown;
    private boolean tipShowing;
    private Gson gson = new Gson();
    private int iconSize;

    public ContinuousSendGiftDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        this(activity, liveRoomHost, false);
    }

    public ContinuousSendGiftDelegate(Activity activity, LiveRoomHost liveRoomHost, boolean isMobileLive) {
        super(activity, liveRoomHost);
        this.isMobileLive = isMobileLive;
        this.iconSize = DisplayUtils.dip2px(this.activity, 24.0f);
    }

    @Override
    public void destroy() {
        if (this.rippleLayout != null) {
            this.rippleLayout.stopRipple();
        }
        if (this.longPressPopup != null) {
            this.longPressPopup.dismiss();
        }
        if (this.comboHandler != null) {
            this.comboHandler.removeCallbacksAndMessages(null);
        }
        dismissComboTip();
        this.tipShowing = false;
        super.destroy();
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }

    @Override
    protected View getTargetView() {
        return this.comboProgressBar;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.comboView = view.findViewById(ResourceIds.IdRes.comboGiftLayout);
        this.comboProgressBar = (LongMultlClickStarProgressBar) view.findViewById(ResourceIds.IdRes.comboProgressBar);
        this.rippleLayout = (RippleLayout) view.findViewById(ResourceIds.IdRes.comboRipple);
        if (this.comboProgressBar != null) {
            this.comboProgressBar.setProgressColor(-1);
            this.comboProgressBar.setTrackColor(Color.parseColor(""));
            this.comboProgressBar.setProgressColor(Color.parseColor(""));
            this.comboProgressBar.setBackgroundImage(this.activity.getResources().getDrawable(ResourceIds.DrawableRes.comboProgressBg));
            this.comboProgressBar.setIconScale(1.0f);
            this.comboProgressBar.setStrokeRatio(0.22f);
            this.comboProgressBar.setOnComboListener(new LongMultlClickStarProgressBar.OnComboListener() {
                @Override
                public void onLongClickTick() {
                    if (ContinuousSendGiftDelegate.this.albumView != null) {
                        ImageLoader.with(ContinuousSendGiftDelegate.this.getContext()).buildRequest(ContinuousSendGiftDelegate.this.imageUrl).resize(ContinuousSendGiftDelegate.this.iconSize, ContinuousSendGiftDelegate.this.iconSize).addListener(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object obj) {
                                onBitmapLoaded((Bitmap) obj);
                            }

                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (!ContinuousSendGiftDelegate.this.isActivityUnavailable()) {
                                    int albumWidth = (int) (ContinuousSendGiftDelegate.this.albumView.getX() + ((float) (ContinuousSendGiftDelegate.this.albumView.getWidth() / 2)));
                                    int albumHeight = (int) (ContinuousSendGiftDelegate.this.albumView.getY() + ((float) (ContinuousSendGiftDelegate.this.albumView.getHeight() / 2)));
                                    if (CoreProvider.isDorvatiaMode()) {
                                        albumWidth = (int) ((ContinuousSendGiftDelegate.this.albumView.getX() + ((float) ContinuousSendGiftDelegate.this.albumView.getWidth())) - ((float) ContinuousSendGiftDelegate.this.iconSize));
                                        albumHeight = (int) ((ContinuousSendGiftDelegate.this.albumView.getY() + ((float) ContinuousSendGiftDelegate.this.albumView.getHeight())) - ((float) ContinuousSendGiftDelegate.this.iconSize));
                                    }
                                    ContinuousSendGiftDelegate.this.superLikeLayout.playLike(albumWidth, albumHeight, bitmap);
                                }
                            }

                            @Override
                            public void onError(boolean isCancel) {
                                super.onError(isCancel);
                                if (!ContinuousSendGiftDelegate.this.isActivityUnavailable()) {
                                    int albumWidth = (int) (ContinuousSendGiftDelegate.this.albumView.getX() + ((float) (ContinuousSendGiftDelegate.this.albumView.getWidth() / 2)));
                                    int albumHeight = (int) (ContinuousSendGiftDelegate.this.albumView.getY() + ((float) (ContinuousSendGiftDelegate.this.albumView.getHeight() / 2)));
                                    if (CoreProvider.isDorvatiaMode()) {
                                        albumWidth = (int) ((ContinuousSendGiftDelegate.this.albumView.getX() + ((float) ContinuousSendGiftDelegate.this.albumView.getWidth())) - ((float) ContinuousSendGiftDelegate.this.iconSize));
                                        albumHeight = (int) ((ContinuousSendGiftDelegate.this.albumView.getY() + ((float) ContinuousSendGiftDelegate.this.albumView.getHeight())) - ((float) ContinuousSendGiftDelegate.this.iconSize));
                                    }
                                    ContinuousSendGiftDelegate.this.superLikeLayout.playLike(albumWidth, albumHeight, null);
                                }
                            }
                        }).start();
                        ContinuousSendGiftDelegate.this.sendGift(false);
                    }
                }

                @Override
                public void onSingleClick() {
                    RoomViewAnimHelper.getInstance().bounce();
                    ContinuousSendGiftDelegate.this.sendGift(true);
                }

                @Override
                public void onPressChanged(boolean pressed) {
                }

                @Override
                public void onLongClickStart() {
                    RoomViewAnimHelper.getInstance().expand();
                }

                @Override
                public void onLongClickEnd() {
                    RoomViewAnimHelper.getInstance().collapse();
                }
            });
        }
    }

    private void sendGift(boolean isSample) {
        if (this.giftTarget != null && this.giftTarget.getUserId() > 0 && this.giftItem != null) {
            EventBus2.getDefault().post(new DismissEvent());
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx_live_room_click_continuesendgift_btn.getKey());
            if (!isSample) {
                BiStatistics.onEvent(this.activity, FAStatisticsKey.fx_room_longpress_sendgift_click.getKey());
            }
            double price = this.sendCount * this.giftItem.price;
            if (GlobalUser.getCoin() >= price || this.giftItem.isFromStoreHouse) {
                Message message = createMessage(3300);
                if (System.currentTimeMillis() - this.lastSendTime > getComboTimeout()) {
                    this.comboIndex = 1;
                } else {
                    this.comboIndex++;
                }
                message.obj = new GiftStoreDto.GiftStoreDtoBuilder(this.giftItem, this.sendCount, this.comboIndex).withTargets(this.targetList).withGiftTarget(this.giftTarget).withSendFrom(2).withSendIndex(3).build();
                sendMessage(message);
                if (this.giftItem.isFromStoreHouse) {
                    GiftStoreCache instance = GiftStoreCache.getInstance();
                    if (instance == null) {
                        return;
                    }
                    GiftListInfo.GiftList storehouseGift;
                    if (FAConstant.isStorageGiftEnabled()) {
                        storehouseGift = instance.getStorehouseGiftById(this.giftItem.id);
                    } else {
                        storehouseGift = instance.getStorehouseGiftByItemId(this.giftItem.itemId);
                    }
                    if (storehouseGift == null || storehouseGift.num < this.sendCount) {
                        return;
                    }
                }
                this.animStartTime = 0;
                this.rippleLayout.startRipple();
                if (isAlbumCombo()) {
                    StatisticsEvents.onEvent(this.activity, FAStatisticsKey.fx_album_gift_combo_click.getKey(), this.giftMsg.content.giftNum < GiftComboHelper.getInstance().getComboGiftNum() ? "1" : "2");
                }
                return;
            }
            ChargeDialogBuilder.create(this.activity).setInsufficient(true).setRequiredCoin((long) price).show();
        }
    }

    @Override
    public void onTimeTick(long time) {
        SocketManager.register(time, this, new int[0]);
    }

    private boolean isAlbumCombo() {
        return this.giftMsg != null && this.giftMsg.content != null && this.giftMsg.content.isAnchorAlbum();
    }

    private long getComboTimeout() {
        if (isAlbumCombo() && GiftComboHelper.getInstance().isComboGift(this.giftMsg.content.giftNum, ParseUtils.parseInt(this.giftMsg.content.price, 0))) {
            return GiftComboHelper.getInstance().getComboDuration();
        }
        return FAConstant.getGiftComboLiveRoomDuration();
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage != null && !TextUtils.isEmpty(socketMessage.body) && !LiveRoomInOneStaticCache.isSocketGiftDisabled() && !WatchGiftFlow.shouldShowPendant()) {
            if (socketMessage.cmd == 99992) {
                DoubleGiftMsg doubleGiftMsg = this.gson.fromJson(socketMessage.body, DoubleGiftMsg.class);
                if (!(doubleGiftMsg == null || doubleGiftMsg.content == null || doubleGiftMsg.content.isAllIn || AllInOneGiftAgent.isNewVerGiftAllowed(doubleGiftMsg.content.giftId, doubleGiftMsg.content.showInNewVer == 1))) {
                    if (doubleGiftMsg.content.comboSum == 1) {
                        Message obtain = Message.obtain();
                        obtain.obj = doubleGiftMsg;
                        obtain.what = 512;
                        this.comboHandler.sendMessage(obtain);
                    } else if (doubleGiftMsg.content.comboSum > 1 && this.giftMsg != null && this.comboActive && this.giftMsg.content != null && doubleGiftMsg.content.comboSum == this.giftMsg.content.comboSum + 1) {
                        this.giftMsg.content.comboSum = doubleGiftMsg.content.comboSum;
                    }
                }
                this.lastSendTime = System.currentTimeMillis();
            }
        }
    }

    public void showComboGift(final DoubleGiftMsg doubleGiftMsg) {
        if (doubleGiftMsg != null && doubleGiftMsg.content != null) {
            if (!(this.giftMsg == null || this.giftMsg.content == null)) {
                boolean isAlbum = this.giftMsg.content.isAlbum == 1 || this.giftMsg.content.isAlbum == 3;
                if (this.comboActive && isAlbum && !doubleGiftMsg.content.isFromContinuousGift) {
                    DoubleGiftMsg.Content content = this.giftMsg.content;
                    int total = content.giftNum * content.comboSum;
                    if (total > 0) {
                        long roomId = this.isMobileLive ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
                        long starKugouId = this.isMobileLive ? GlobalUser.getKugouId() : LiveRoomInOneStaticCache.getStarKugouId();
                        EventBus2.getDefault().post(new RoomUpdateEvent(content.albumId, total, content.giftName, content.giftImage, content.image, roomId, starKugouId));
                    }
                }
            }
            this.giftMsg = doubleGiftMsg;
            this.hasPendingCombo = true;
            setComboTextSize(String.valueOf(doubleGiftMsg.content.giftNum).length());
            this.comboProgressBar.setCountText(doubleGiftMsg.content.giftNum + "");
            String image = doubleGiftMsg.content.mobileImage.isEmpty() ? doubleGiftMsg.content.image : doubleGiftMsg.content.mobileImage;
            if (image.contains("{size}")) {
                image = image.replace("{size}", String.valueOf(64));
            }
            this.comboIndex = 1;
            BiStatistics.onEvent(this.activity, FAStatisticsKey.fx_live_room_show_continuesendgift_btn.getKey());
            this.imageUrl = ImageUrlUtils.getFullUrl(this.activity, image);
            ImageLoader.with(getContext()).buildRequest(this.imageUrl).addListener(new ImageLoadCallback() {
                @Override
                public void onResult(Object obj) {
                    onBitmapLoaded((Bitmap) obj);
                }

                public void onBitmapLoaded(Bitmap bitmap) {
                    if (!ContinuousSendGiftDelegate.this.isActivityUnavailable()) {
                        ContinuousSendGiftDelegate.this.comboProgressBar.setForegroundImage(ContinuousSendGiftDelegate.this.activity.getResources().getDrawable(ResourceIds.DrawableRes.comboProgressFg));
                        if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(doubleGiftMsg.content.makeId)) {
                            bitmap = BitmapUtil.scaleBitmap(bitmap, DisplayUtils.dip2px(ContinuousSendGiftDelegate.this.activity, 53.0f), DisplayUtils.dip2px(ContinuousSendGiftDelegate.this.activity, 53.0f));
                        }
                        ContinuousSendGiftDelegate.this.comboProgressBar.setIconDrawable(new BitmapDrawable(bitmap));
                        ContinuousSendGiftDelegate.this.animStartTime = 0;
                        if (!ContinuousSendGiftDelegate.this.comboActive) {
                            ContinuousSendGiftDelegate.this.addAnimationCallback();
                            ContinuousSendGiftDelegate.this.comboActive = true;
                            ContinuousSendGiftDelegate.this.comboHandler.sendEmptyMessage(256);
                        }
                    }
                }

                @Override
                public void onError(boolean isCancel) {
                    super.onError(isCancel);
                    if (!isCancel && !ContinuousSendGiftDelegate.this.isActivityUnavailable() && doubleGiftMsg != null && doubleGiftMsg.content != null) {
                        DoubleGiftMsg.Content content = doubleGiftMsg.content;
                        int total = content.giftNum * content.comboSum;
                        if (total > 0) {
                            long roomId = ContinuousSendGiftDelegate.this.isMobileLive ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
                            long starKugouId = ContinuousSendGiftDelegate.this.isMobileLive ? GlobalUser.getKugouId() : LiveRoomInOneStaticCache.getStarKugouId();
                            EventBus2.getDefault().post(new RoomUpdateEvent(content.albumId, total, content.giftName, content.giftImage, content.image, roomId, starKugouId));
                        }
                    }
                }
            }).start();
        }
    }

    private void resetCombo() {
        RoomViewAnimHelper.getInstance().hideBottomAndRestore(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                EventBus2.getDefault().post(new ProgressEvent(222));
                if (ContinuousSendGiftDelegate.this.longPressPopup != null && ContinuousSendGiftDelegate.this.longPressPopup.isShowing()) {
                    ContinuousSendGiftDelegate.this.longPressPopup.dismiss();
                    ContinuousSendGiftDelegate.this.longPressPopup = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }
        });
        sendMessage(createMessage(1301));
    }

    private void addAnimationCallback() {
        RoomViewAnimHelper.getInstance().dismiss(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                EventBus2.getDefault().post(new ProgressEvent(111));
                if (ContinuousSendGiftDelegate.this.animating) {
                    ContinuousSendGiftDelegate.this.animating = false;
                    RoomViewAnimHelper.getInstance().resetLayout();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (!LiveRoomInOneStaticCache.isTipsDisabled()) {
                    if (SpUtils.get(ContinuousSendGiftDelegate.this.getContext(), "key_ContinuousSendGiftDelegate_long_click_key", Integer.valueOf(0)).intValue() < 3) {
                        ContinuousSendGiftDelegate.this.showLongPressTip();
                    } else {
                        ContinuousSendGiftDelegate.this.showAlbumComboTip();
                    }
                }
            }
        });
    }

    private void showAlbumComboTip() {
        if (LiveRoomInOneStaticCache.getEnterRoomInfo() != null && !this.tipShowing && this.comboProgressBar != null && AnimationDownloadManager.getInstance().hasResource(10000002)) {
            if (isAlbumCombo() && ParseUtils.parseInt(this.giftMsg.content.price, 0) >= GiftComboHelper.getInstance().getComboMinPrice()) {
                this.comboTipCount = SpUtils.get(getContext(), "ALBUM_COMBO_CONTINUOUS_TIPS_KEY", Integer.valueOf(0)).intValue();
                if (this.comboTipCount < 3) {
                    this.tipShowing = true;
                    SpUtils.put(getContext(), "ALBUM_COMBO_CONTINUOUS_TIPS_KEY", Integer.valueOf(this.comboTipCount + 1));
                    TextView textView = new TextView(this.activity);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("\u5355\u6b21\u8d60\u9001\u8d85\u8fc7");
                    stringBuilder.append(GiftComboHelper.getInstance().getComboGiftNum());
                    stringBuilder.append("\u5f20\uff0c\u6709\u70ab\u9177\u8fde\u51fb\u52a8\u753b\u54e6");
                    String tipText = stringBuilder.toString();
                    textView.setText(tipText);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                    textView.setTextColor(this.activity.getResources().getColor(ResourceIds.ColorIds.tipTextColor));
                    textView.setBackgroundResource(ResourceIds.DrawableRes.tipBubbleBg);
                    textView.setPadding(DisplayUtils.dip2px(this.activity, 10.0f), DisplayUtils.dip2px(this.activity, 10.0f), DisplayUtils.dip2px(this.activity, 10.0f), 0);
                    this.comboTipPopup = new PopupWindow(textView, -2, DisplayUtils.dip2px(this.activity, 40.0f));
                    this.comboTipPopup.setFocusable(true);
                    this.comboTipPopup.setTouchable(true);
                    this.comboTipPopup.setOutsideTouchable(true);
                    this.comboTipPopup.setClippingEnabled(false);
                    this.comboTipPopup.setBackgroundDrawable(new BitmapDrawable());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ContinuousSendGiftDelegate.this.comboTipPopup.dismiss();
                        }
                    });
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(DisplayUtils.dip2px(this.activity, 12.0f));
                    this.comboTipPopup.showAsDropDown(this.comboProgressBar, this.comboProgressBar.getMeasuredWidth() - (((int) textPaint.measureText(tipText)) + DisplayUtils.dip2px(this.activity, 20.0f)), -DisplayUtils.dip2px(this.activity, 100.0f));
                    this.comboHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ContinuousSendGiftDelegate.this.dismissComboTip();
                        }
                    }, 3000);
                }
            }
        }
    }

    private void dismissComboTip() {
        if (this.comboTipPopup != null && this.comboTipPopup.isShowing()) {
            this.comboTipPopup.dismiss();
        }
    }

    private void setComboTextSize(int length) {
        if (length <= 4) {
            this.comboProgressBar.setCountTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, this.activity.getResources().getDisplayMetrics()));
        } else if (length == 5) {
            this.comboProgressBar.setCountTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, this.activity.getResources().getDisplayMetrics()));
        } else if (length == 6) {
            this.comboProgressBar.setCountTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, this.activity.getResources().getDisplayMetrics()));
        } else {
            this.comboProgressBar.setCountTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, this.activity.getResources().getDisplayMetrics()));
        }
    }

    private void showLongPressTip() {
        if (!this.longPressTipShown && this.comboProgressBar != null) {
            this.longPressTipCount = SpUtils.get(getContext(), "key_ContinuousSendGiftDelegate_long_click_key", Integer.valueOf(0)).intValue();
            if (this.longPressTipCount < 3) {
                this.longPressTipShown = true;
                SpUtils.put(getContext(), "key_ContinuousSendGiftDelegate_long_click_key", Integer.valueOf(this.longPressTipCount + 1));
                TextView textView = new TextView(this.activity);
                textView.setText("长按可连击送礼了哦");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                textView.setTextColor(this.activity.getResources().getColor(ResourceIds.ColorIds.tipTextColor));
                textView.setBackgroundResource(ResourceIds.DrawableRes.tipBubbleBg);
                textView.setPadding(DisplayUtils.dip2px(this.activity, 10.0f), DisplayUtils.dip2px(this.activity, 10.0f), DisplayUtils.dip2px(this.activity, 10.0f), 0);
                this.longPressPopup = new PopupWindow(textView, -2, DisplayUtils.dip2px(this.activity, 40.0f));
                this.longPressPopup.setClippingEnabled(false);
                this.longPressPopup.setOutsideTouchable(true);
                this.longPressPopup.setBackgroundDrawable(new BitmapDrawable());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContinuousSendGiftDelegate.this.longPressPopup.dismiss();
                    }
                });
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(DisplayUtils.dip2px(this.activity, 12.0f));
                if (!isActivityUnavailable()) {
                    final int[] location = new int[2];
                    this.comboProgressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            ContinuousSendGiftDelegate.this.comboProgressBar.getLocationOnScreen(location);
                            ContinuousSendGiftDelegate.this.longPressPopup.showAtLocation(ContinuousSendGiftDelegate.this.view, 85, DisplayUtils.dip2px(ContinuousSendGiftDelegate.this.activity, 10.0f), (DisplayUtils.getScreenHeight(ContinuousSendGiftDelegate.this.getHostContext()) - location[1]) + DisplayUtils.dip2px(ContinuousSendGiftDelegate.this.activity, 5.0f));
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showSuperLike(SuperLikeLayout superLikeLayout) {
        this.superLikeLayout = superLikeLayout;
    }

    @Override
    public void bindView2(View view) {
        this.albumView = view;
        hide();
    }

    @Override
    public void hide() {
        if (this.albumView != null) {
            if (LiveRoomStateHelper.isAlbumEntryHidden()) {
                this.albumView.setVisibility(View.GONE);
            } else {
                this.albumView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReset() {
        this.comboProgressBar.setBackgroundImage(null);
        this.comboProgressBar.setIconDrawable(null);
        this.comboProgressBar.setVisibility(View.GONE);
        this.comboProgressBar.setOnClickListener(null);
        if (this.albumView != null) {
            this.albumView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(GiftTargetEvent giftTargetEvent) {
        if (!this.hasPendingCombo || giftTargetEvent.count * giftTargetEvent.gift.price >= FAConstant.getGiftComboThresholdFallback()) {
            this.giftTarget = giftTargetEvent.target;
            this.targetList = giftTargetEvent.targets;
            this.giftItem = giftTargetEvent.gift;
            this.sendCount = giftTargetEvent.count;
        }
    }

    public void onEventBackgroundThread(SelectedTabEvent selectedTabEvent) {
        if (!isActivityUnavailable() || selectedTabEvent != null) {
            this.animating = selectedTabEvent.tab == 111;
        }
    }

    private static class ComboHandler extends Handler {
        private WeakReference<ContinuousSendGiftDelegate> ownerRef;

        public ComboHandler(ContinuousSendGiftDelegate continuousSendGiftDelegate) {
            this.ownerRef = new WeakReference<>(continuousSendGiftDelegate);
        }

        @Override
        public void handleMessage(Message message) {
            ContinuousSendGiftDelegate continuousSendGiftDelegate = this.ownerRef.get();
            if (continuousSendGiftDelegate != null && !continuousSendGiftDelegate.activity.isFinishing()) {
                if (message.what == 256) {
                    if (continuousSendGiftDelegate.animStartTime <= 0) {
                        continuousSendGiftDelegate.animStartTime = System.currentTimeMillis();
                    }
                    // elapsed share of the combo window, in degrees
                    int angle = (int) ((System.currentTimeMillis() - continuousSendGiftDelegate.animStartTime) * 360L / continuousSendGiftDelegate.getComboTimeout());
                    if (angle < 360 || continuousSendGiftDelegate.giftItem == null) {
                        continuousSendGiftDelegate.comboProgressBar.setProgressAngle(angle);
                        sendEmptyMessage(256);
                        return;
                    }
                    continuousSendGiftDelegate.comboActive = false;
                    continuousSendGiftDelegate.resetCombo();
                    if (continuousSendGiftDelegate.giftMsg != null && continuousSendGiftDelegate.giftMsg.content != null && (continuousSendGiftDelegate.giftMsg.content.isAlbum == 1 || continuousSendGiftDelegate.giftMsg.content.isAlbum == 3)) {
                        DoubleGiftMsg.Content content = continuousSendGiftDelegate.giftMsg.content;
                        int total = content.giftNum * content.comboSum;
                        if (total > 0) {
                            long roomId = continuousSendGiftDelegate.isMobileLive ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
                            long starKugouId = continuousSendGiftDelegate.isMobileLive ? GlobalUser.getKugouId() : LiveRoomInOneStaticCache.getStarKugouId();
                            EventBus2.getDefault().post(new RoomUpdateEvent(content.albumId, total, content.giftName, content.giftImage, content.image, roomId, starKugouId));
                        }
                    }
                } else if (message.what == 512) {
                    continuousSendGiftDelegate.showComboGift((DoubleGiftMsg) message.obj);
                }
            }
        }
    }
}
