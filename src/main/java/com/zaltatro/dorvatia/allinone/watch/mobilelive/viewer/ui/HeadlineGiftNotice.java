/*
 * Shows a banner announcing a coin-grab gift, with the gift image, a scanning light and marquee
 * text, and lets viewers jump to the gift's room. bindView must run first: it inflates the view
 * and picks the base top margin, and setAnimators supplies the appear and hide animations.
 * showGiftNotice positions the banner against a headline banner, loads the gift image, sets the
 * text and calls showIfAllowed once loading ends. The BannerCallback methods are the hooks a
 * caller drives: scheduleHide starts the scan, then the marquee after 1 s and the hide animation
 * after 5 s, and onHideEnd resets state. shifted marks a banner lowered by 40 dp that adjustMargin
 * may still move.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetGiftAnimEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.FxMarqueeTextView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.HeadlineScanAnimView;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

public class HeadlineGiftNotice implements View.OnClickListener, BannerCallback {
    private Context context;
    private AllSetGiftAnimEntity giftEntity;
    private ViewerCallback controller;
    /**
     * Both come only from setAnimators. showIfAllowed starts showAnimator directly, so
     * setAnimators must be called before any notice loads.
     */
    private AnimatorSet showAnimator, autoHideAnimator;
    private View rootView;
    private View badgeView;
    private FxMarqueeTextView marqueeText;
    /**
     * Set in bindView, and every margin below is computed from it.
     */
    private int baseTopMargin;
    /**
     * True while the banner sits 40 dp lower without the headline height added. Only then does
     * adjustMargin act.
     */
    private boolean shifted;
    protected HeadlineScanAnimView scanView;
    private ImageView giftImageView;
    /**
     * "2" when the gift is worth less than the current headline and the banner is lowered, "1"
     * otherwise. It is sent with the show and click statistics.
     */
    String noticeType;
    private OnHideListener listener;

    public HeadlineGiftNotice(Context context) {
        this.context = context;
    }

    public void bindView(View rootView) {
        View view = rootView.findViewById(R.id.headline_notice);
        // A stub is inflated and its result used; any other view found is used as is.
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        } else if (view == null) {
            view = rootView.findViewById(R.id.headline_notice);
        }
        this.rootView = view;
        this.rootView.setOnClickListener(this);
        scanView = (HeadlineScanAnimView) this.rootView.findViewById(R.id.headline_scan_anim);
        badgeView = this.rootView.findViewById(R.id.headline_badge);
        marqueeText = (FxMarqueeTextView) this.rootView.findViewById(R.id.headline_marquee);
        giftImageView = (ImageView) this.rootView.findViewById(R.id.headline_gift_image);

        scanView.setScanDrawable(R.drawable.headline_scan_icon);
        scanView.setScanDuration(1500L);
        scanView.setRepeatInterval(1000L);

        // The 12 dp text size is converted to pixels before it is passed on.
        marqueeText.setTextStyle(DisplayUtils.dipToPx(context, 12.0F), context.getResources().getColor(R.color.headline_marquee_text));

        // Example: zoom not allowed, or the room locked, hidden or in PK, gives 37 dp; otherwise
        // 67 dp, each converted to pixels.
        if (!ViewerFeatureSwitch.isZoomAllowed() || LiveRoomInOneStaticCache.isLiveRoomLocked() ||
                LiveRoomInOneStaticCache.isRoomHidden() || LiveRoomInOneStaticCache.isPkActive()) {
            baseTopMargin = DisplayUtils.dipToPx(context, 37.0F);
        } else {
            baseTopMargin = DisplayUtils.dipToPx(context, 67.0F);
        }
    }

    @Override
    public void scheduleHide() {
        // Both delayed runnables are posted on rootView, so release can cancel them through its
        // handler.
        scanView.startScan();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may finish during the 5 s wait, so the hide animation starts only
                // if it is still alive.
                if (isActivityAlive() && autoHideAnimator != null) {
                    autoHideAnimator.start();
                }
            }
        }, 5000);

        //播放跑马灯
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive() && marqueeText != null) {
                    marqueeText.setScrolling(true);
                }
            }
        }, 1000);
    }

    @Override
    public void onShowStart() {
        if (null != rootView) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideEnd() {
        // The listener is told after each hide so its owner can move on, for example to a next
        // notice.
        if (listener != null) {
            this.listener.onRefresh();
        }
        if (marqueeText != null)
            marqueeText.setScrolling(false);
        // Clearing the flag stops adjustMargin from moving the view until the next shifted
        // notice.
        shifted = false;
    }

    @Override
    public void onHideStart() {
        scanView.stopScan();
    }

    @Override
    public View getView() {
        return rootView;
    }

    private boolean isActivityAlive() {
        // Casts context to Activity, so the constructor must be given an Activity.
        return context != null && !((Activity) context).isFinishing();
    }

    public void hideView() {
        rootView.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin = baseTopMargin;
        giftEntity = null;
        scanView.stopScan();
        if (marqueeText != null)
            marqueeText.setScrolling(false);
        shifted = false;
    }

    @Override
    public void adjustMargin(int i) {
        if (rootView == null) return;
        // Only a notice left shifted by showGiftNotice is moved, and it then gets the extra top
        // offset of the headline height.
        if (shifted) {
            ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin = baseTopMargin + DisplayUtils.dipToPx(context, 40.0F) + NotMoneyHeadlineViewHolder.Companion.getHEADLINE_HEIGHT();
        }
    }

    public void setController(ViewerCallback id) {
        this.controller = id;
    }

    public void showGiftNotice(AllSetGiftAnimEntity giftEntity, HeadlineEntity headlineEntity) {
        //礼物属性
        this.giftEntity = giftEntity;
        //是否在同一间房
        boolean isSameRoom;
        // Example: coinValue 500 against a headline coin of 1000 lowers the banner and sets "2".
        // Equal values, or no headline, keep the base margin and "1". giftEntity must not be null.
        if (headlineEntity != null && giftEntity.coinValue < headlineEntity.coin) {
            if (controller != null) {
                // An enabled controller gets the offset applied at once. Otherwise the notice
                // registers with it and is marked shifted, so adjustMargin can add the offset
                // later.
                if (controller.isEnabled()) {
                    ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin = baseTopMargin +
                            DisplayUtils.dipToPx(context, 40.0F) + NotMoneyHeadlineViewHolder.Companion.getHEADLINE_HEIGHT();
                } else {
                    // Registering makes this notice the controller's banner callback, so the
                    // controller can later call adjustMargin to add the headline height.
                    controller.setBannerCallback(this);
                    ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin = baseTopMargin +
                            DisplayUtils.dipToPx(context, 40.0F);
                    shifted = true;
                }
            } else {
                ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin = baseTopMargin + DisplayUtils.dipToPx(context, 40.0F);
                shifted = true;
            }
            noticeType = "2";
        } else {
            ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin = baseTopMargin;
            noticeType = "1";
        }

        // The sender's room is compared with the real room id. The badge shows only for another
        // room, and the marquee ending changes with it.
        if (giftEntity.roomId != LiveRoomStateHelper.getRealRoomId()) {
            isSameRoom = false;
        } else {
            isSameRoom = true;
        }

        if (badgeView != null) {
            badgeView.setVisibility(isSameRoom ? View.GONE : View.VISIBLE);
        }

        // showIfAllowed runs on both success and error, so the banner still appears when the image
        // fails to load.
        ImageLoader.with2(context).buildRequest(ImageUrlUtils.buildUrl(giftEntity.giftPic))
                .listener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The loader result is assumed to be a Bitmap.
                        Bitmap bitmap = (Bitmap) result;
                        if (giftImageView != null) {
                            giftImageView.setImageBitmap(bitmap);
                        }
                        showIfAllowed();
                    }

                    @Override
                    public void onError(boolean isOriginError) {
                        super.onError(isOriginError);
                        HeadlineGiftNotice.this.showIfAllowed();
                    }
                }).start();

        //跑马灯逻辑
        StringBuilder builder = new StringBuilder();
        // The text joins sender, a fixed phrase, gift name with ×1, and then an ending that
        // differs for the same room and another room.
        builder.append(giftEntity.senderName);
        builder.append(" ");
        builder.append("送出世界抢币礼物");
        builder.append(" ");
        builder.append(giftEntity.giftName);
        builder.append("×1，");
        builder.append(isSameRoom ? "大波围观即将来袭" : "前往抢币");
        marqueeText.setText(builder.toString());

        BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_platnotice_show.getKey(), String.valueOf(giftEntity.giftId), noticeType, LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId());
    }

    protected void showIfAllowed() {
        // While notices are suppressed the view stays hidden and the animation is not started.
        if (!LiveRoomInOneStaticCache.isNoticeSuppressed()) {
            rootView.setVisibility(View.VISIBLE);
            showAnimator.start();
        }
    }

    public void setAnimators(AnimatorSet appearAnimator, AnimatorSet disappearAnimator) {
        showAnimator = appearAnimator;
        autoHideAnimator = disappearAnimator;
    }

    public void setListener(OnHideListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing while the room is locked or in PK, and only show a toast while the
        // user is broadcasting.
        if (LiveRoomInOneStaticCache.isLiveRoomLocked() || LiveRoomInOneStaticCache.isPkActive()) {
            return;
        }
        if (!MobileLiveStaticCache.isBeginLiveNull()) {
            FxToast.show(context, "你当前正在开播，暂不能前往其他直播间");
            return;
        }
        //在非同一房间点击跳转
        if (giftEntity != null && giftEntity.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            // These are copied into finals so the dialog callbacks keep them even if hideView
            // clears giftEntity before the user answers.
            final int roomId = giftEntity.roomId;
            final int giftId = giftEntity.giftId;
            DialogUtils.showConfirmDialog(context, "", "是否前往 " + giftEntity.receiverName + " 的直播间？", "马上前往", "取消", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    if (dialog != null) dialog.dismiss();
                    // Enters the target room with refer 2290 and the gift id, passing the current
                    // room's id, owner id, type, nickname and avatar as the last room.
                    FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(0L, roomId, "", ""))
                            .setRefer(2290).setSelfGiftId(giftId).setLastRoomId(LiveRoomInOneStaticCache.getRoomId3()).setLastRoomKugouId(LiveRoomInOneStaticCache.getKugouId2())
                            .setLastRoomType(LiveRoomType.PC).setLastRoomNickName(LiveRoomInOneStaticCache.getRoomNickName()).setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                            .setRoomId(String.valueOf(roomId)).enter(context);
                    // Confirm is logged with "1" and cancel with "0".
                    BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_tootherroom_click.getKey(), String.valueOf(giftId), "1", LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId());
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_tootherroom_click.getKey(), String.valueOf(giftId), "0", LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId());
                }
            });
            // These two events fire when the dialog opens, whatever the user then picks.
            BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_platnotice_click.getKey(), String.valueOf(giftEntity.giftId), noticeType, LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId());
            BiStatistics.onEvent(FAStatisticsKey.fx_platluckycoin_tootherroom_show.getKey(), String.valueOf(giftEntity.giftId), String.valueOf(LiveRoomStateHelper.getRealRoomId()), String.valueOf(LiveRoomStateHelper.getRoomId()));
        }
    }

    /**
     * The notice has no landscape layout: one showing when the room turns landscape is stopped and
     * hidden, and a later notice shows again.
     */
    public void onEnterLandscape() {
        // Before bindView there is no view to stop or hide.
        if (rootView == null) {
            return;
        }
        release();
        hideView();
    }

    public void release() {
        // Removing every callback on the view's handler drops the pending hide and marquee posts
        // from scheduleHide. The handler is null while the view is detached, and then those posts
        // stay.
        Handler handler = rootView.getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (marqueeText != null) marqueeText.stopScroll();
        if (autoHideAnimator != null) {
            autoHideAnimator.cancel();
        }
        shifted = false;
    }

    public interface OnHideListener {
        void onRefresh();
    }

}
