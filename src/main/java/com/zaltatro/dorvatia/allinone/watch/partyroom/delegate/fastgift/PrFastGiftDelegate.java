/*
 * Shows a quick-send gift button in a party room. It is drawn in a non-focusable panel dialog laid
 * over the room's own gift button, and it appears after a double-gift socket message arrives.
 * onSocketMessage parses each message and posts it to GiftMessageHandler. The handler either loads
 * the gift image and shows the dialog through showDoubleGift, or raises the combo count. While the
 * dialog is shown, the handler re-posts MSG_START_PROGRESS in a loop to run a countdown until
 * getDisplayDuration passes; then resetState hides everything. Taps and long presses send the gift
 * and target last received from GiftTargetEvent, and one-time tips are remembered in SpUtils.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.fastgift;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtil;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ParseUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.DoubleGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.GiftTargetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftComboHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PrFastGiftView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * 派对房快捷送礼
 */
public class PrFastGiftDelegate extends ResettableMediaDelegate implements SocketListener {
    private final String TAG = "PrFastGiftDelegate";
    /**
     * Socket command id; onTimeTick registers it and onSocketMessage matches it.
     */
    private static final int CMD_DOUBLE_GIFT = 99992;
    // ---------- msg ----------
    protected static final int MSG_START_PROGRESS = 256;
    /**
     * what codes for GiftMessageHandler; each value selects one branch of handleMessage.
     */
    protected static final int MSG_SHOW_DOUBLE_GIFT = 512;
    protected static final int MSG_SHOW_TIPS = 768;
    protected static final int MSG_DELAY_HIDE_TIPS = 1024;
    protected static final int MSG_UPDATE_COMBO_TEXT = 1280;

    // ---------- view ----------
    protected Activity activity;
    /**
     * Created once in the constructor by initDialog, then shown and dismissed many times; only
     * hideGiftBtnDialog dismisses it because it is not cancelable.
     */
    protected Dialog dialog;
    protected ViewGroup dialogContent;
    /**
     * Its width is either giftBtnWidth (collapsed, only the button slot) or screen width minus
     * giftBtnOffsetX (expanded by a slide).
     */
    protected ViewGroup giftContainer;
    private View giftBtnView;
    private View anchorView;
    private PrFastGiftView fastGiftView;
    private PopupBuilder tipsPopup;
    private TextView comboText;
    private View comboView;
    private Gson gson;


    // ---------- data ----------
    private final GiftMessageHandler handler;
    /**
     * Set once the dialog is really shown, so a new gift image during display only restarts the
     * countdown instead of showing the dialog again.
     */
    private boolean btnShown; // 展示中
    /**
     * Zero means restart: the next MSG_START_PROGRESS tick stores the current time here, so
     * progress starts again from 0.
     */
    private long progressStartTime; // 进度动画开始时间
    /**
     * Time of the last double-gift socket message; onGiftSendClick compares it with the display
     * duration to decide whether a click continues a combo.
     */
    private long lastReceiveTime;
    /**
     * Combo index sent with each quick gift; reset to 1 by showDoubleGift or when the last message
     * is older than the display duration.
     */
    private int comboCount = 1;
    /**
     * Message currently displayed; MSG_UPDATE_COMBO_TEXT raises its comboSum in place, and
     * updateComboText and getDisplayDuration read it.
     */
    private DoubleGiftMsg lastGiftMsg;
    /**
     * Counts long-press sends; the long-press tip appears once it reaches 5.
     */
    private int tipsClickCount = 0;
    /**
     * While true, GiftTargetEvent no longer replaces the target and gift, so quick sends keep
     * using what was chosen before the message arrived.
     */
    private boolean hasGiftMsg;
    private boolean tipsShown = false;
    private boolean longPressTipsShown = false;
    /**
     * The dialog's x offset from updateDialogPosition; the expanded container width is the screen
     * width minus this.
     */
    private int giftBtnOffsetX = 0;
    /**
     * Horizontal distance from the anchor's left edge to the gift button, kept so
     * updateDialogWidth can tell whether the button moved.
     */
    private int anchorOffsetX = 0;
    /**
     * Reused buffers for getLocationInWindow, so position checks on every progress tick allocate
     * nothing.
     */
    private int[] giftBtnLocation = new int[2];
    private int[] anchorLocation = new int[2];

    // ---------- view data ----------
    private int marginSmall, marginMedium;
    /**
     * giftBtnWidth (60dp) is both the dialog's button slot and the collapsed container width;
     * giftIconSize (40dp) is the scaled size for makeId gift icons.
     */
    private int giftBtnWidth, giftIconSize;
    private GiftListInfo.GiftList giftItem;
    private int giftNum;
    private GiftTarget giftTarget;
    private List<GiftTarget> giftTargets;

    /**
     * Reads the persisted tip flags before building the dialog; an SpUtils value above 0 means the
     * tip was already shown once.
     */
    public PrFastGiftDelegate(Activity activity, LiveRoomHost liveRoomRequestDelegate) {
        super(activity, liveRoomRequestDelegate);
        this.activity = activity;
        gson = new Gson();
        handler = new GiftMessageHandler(this);
        // 只显示过一次,就不再显示
        tipsShown = SpUtils.get(getHostActivity(), "KEY_SHOWED_PR_FAST_GIFT_TIPS_KEY", 0) > 0;
        longPressTipsShown = SpUtils.get(getHostActivity(), "KEY_SHOWED_PR_FAST_GIFT_LONG_PRESSED_TIPS_KEY", 0) > 0;

        // Pixel sizes are worked out once here, because the positioning and tips code uses them on
        // every call.
        marginSmall = DisplayUtils.dip2px(activity, 5.0F);
        marginMedium = DisplayUtils.dip2px(activity, 10.0F);
        giftBtnWidth = DisplayUtils.dip2px(activity, 60.0F);
        giftIconSize = DisplayUtils.dip2px(activity, 40.0F);
        initDialog();
    }

    @Override
    public void bindView(View hostView) {
        super.bindView(hostView);
        anchorView = findView(hostView, R.id.pr_bottom_container);
        giftBtnView = findView(hostView, R.id.pr_gift_btn);
    }

    /**
     * The panel window is not touch-modal, so touches outside it reach the activity, and not
     * focusable, so input focus stays with the activity.
     */
    protected void initDialog() {
        dialog = new Dialog(activity, R.style.FastGiftDialog);
        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // FLAG_LAYOUT_IN_SCREEN is added only on Android Q and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialogContent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pr_fast_gift_dialog, null);
        fastGiftView = (PrFastGiftView) findView(dialogContent, R.id.pr_fast_gift_view);
        giftContainer = (ViewGroup) findView(dialogContent, R.id.pr_fast_gift_container);
        comboText = (TextView) findView(dialogContent, R.id.pr_fast_gift_combo_text);
        comboView = findView(dialogContent, R.id.pr_fast_gift_combo_layout);
        // Both a tap and a long press send a gift through onGiftSendClick; the flag only drives
        // the long-press tip count.
        fastGiftView.setListener(new PrFastGiftView.OnFastGiftListener() {
            @Override
            public void onClick() {
                onGiftSendClick(false);
            }

            @Override
            public void onLongPress() {
                onGiftSendClick(true);
            }

            @Override
            public void onPressChanged(boolean isClickBtn) {
            }

            @Override
            public void onTouchStart() {
            }

            @Override
            public void onTouchEnd() {
            }
        });

        dialog.setContentView(dialogContent);
        // Outside touches and the back key cannot close the dialog, so its visibility stays tied
        // to the countdown and resetState.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; // 去除黑色背景
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Bottom-left gravity makes lp.x and lp.y offsets from the window's bottom-left corner,
        // which updateDialogPosition relies on.
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No window animation, so show and dismiss take effect at once over the real button.
        window.setWindowAnimations(0);
    }

    private boolean isAnchorVisible() {
        return anchorView != null && anchorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true only when the dialog was really shown. The anchor and gift button must be
     * visible and laid out with a nonzero size, because updateDialogPosition measures them, and no
     * scroll may be intercepting.
     */
    private boolean tryShowGiftBtn() {
        if (isActivityUnavailable() || !isAnchorVisible()) {
            return false;
        }
        if (giftBtnView == null || giftBtnView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (ScrollInterceptorManager.getInstance().isIntercepting()) {
            return false;
        }
        if (giftBtnView.getWidth() <= 0 || giftBtnView.getHeight() <= 0) {
            return false;
        }
        if (dialog == null) {
            return false;
        }
        AppLog.debug(TAG, "PrFastGiftBtnDialog showGiftBtnDialog real show");
        // Any exception from positioning or show is printed and reported as false, so
        // showGiftBtnAndStart leaves the state unchanged.
        try {
            updateDialogPosition();
            dialog.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 需要处理底部导航栏遮住礼物按钮的问题
     */
    private void updateDialogPosition() {
        // Centers the slot over the button, e.g. button at x=900, anchor at x=0, button width 120,
        // slot width 180: lp.x = 900 + (120 - 180) / 2 = 870.
        giftBtnView.getLocationInWindow(giftBtnLocation);
        anchorView.getLocationInWindow(anchorLocation);
        anchorOffsetX = giftBtnLocation[0] - anchorLocation[0];
        int btnWidth = giftBtnView.getWidth();
        int btnHeight = giftBtnView.getHeight();
        int anchorHeight = anchorView.getHeight();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = anchorOffsetX + (btnWidth - giftBtnWidth) / 2;
        giftBtnOffsetX = lp.x;
        // Vertical offset from the bottom: anchor height 200, padding 20, button height 120, slot
        // 180 gives 200 - 20 - 60 - 90 = 30; a negative result is clamped to 0 and made up by
        // moving the view down.
        float y = anchorHeight - anchorView.getPaddingTop() - btnHeight / 2.f - giftBtnWidth / 2.f;
        lp.y = (int) Math.max(y, 0);
        if (y < 0 && fastGiftView != null) {
            fastGiftView.setTranslationY(-y);
        }
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        window.setAttributes(lp);
    }

    /**
     * Runs on every progress tick. It moves the dialog only when the button has shifted 4 px or
     * more relative to the anchor, e.g. a shift of 3 px is ignored, and when the container is
     * expanded it resizes it to the new offset.
     */
    private void updateDialogWidth() {
        if (isActivityUnavailable() || !isAnchorVisible() || giftBtnView == null) {
            return;
        }
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        giftBtnView.getLocationInWindow(giftBtnLocation);
        anchorView.getLocationInWindow(anchorLocation);
        int diff = giftBtnLocation[0] - anchorLocation[0] - anchorOffsetX;
        if (Math.abs(diff) < 4) {
            // 几乎没动
            return;
        }
        updateDialogPosition();
        if (giftContainer == null) {
            return;
        }
        if (giftContainer.getWidth() <= giftBtnWidth) {
            // 是收起状态, 只占礼物按钮的位置
            return;
        }

        ViewGroup.LayoutParams lp = giftContainer.getLayoutParams();
        lp.width = DisplayUtils.getScreenWidth(getHostContext()) - giftBtnOffsetX;
        giftContainer.setLayoutParams(lp);
    }

    /**
     * Dismisses only a showing dialog and reports a statistics event when the displayed message's
     * comboSum exceeds 1.
     */
    private void hideGiftBtnDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            AppLog.debug(TAG, "PrFastGiftBtnDialog hideGiftBtnDialog real hide");
            dialog.dismiss();
            if (lastGiftMsg != null && lastGiftMsg.content != null && lastGiftMsg.content.comboSum > 1) {
                StatisticsEvents.onEvent(getHostContext(), StatisticsEvents.partyRoomGiftContinuousClick,
                        String.valueOf(lastGiftMsg.content.comboSum),
                        String.valueOf(lastGiftMsg.content.giftId));
            }
        }
    }

    // ---------- click ----------

    private void onGiftSendClick(boolean isLongPress) {
        // A target with a positive user id and a gift are required; both come from
        // GiftTargetEvent.
        if (giftTarget == null || giftTarget.getUserId() <= 0 || giftItem == null) {
            return;
        }
        // Long presses are counted only until the long-press tip has been shown and while no tip
        // is visible.
        if (isLongPress && !longPressTipsShown && !isTipsShowing()) {
            tipsClickCount += 1;
            if (tipsClickCount >= 5) {
                showLongPressTips();
            }
        }
        // Total cost is giftNum times the unit price; store-house gifts skip the coin check.
        double totalPrice = giftNum * giftItem.price;
        if (GlobalUser.getCoin() < totalPrice && !giftItem.isFromStoreHouse) {
            FxToast.show(getHostActivity(), "星币不足");
            return;
        }
        // The built GiftStoreDto is carried in obj and passed on by forwardMessage.
        Message message = createMessage(3300);
        // A click within the display duration of the last socket message continues the combo, e.g.
        // duration 5000 ms, last message 3000 ms ago, comboCount 2 becomes 3; after 6000 ms it
        // goes back to 1.
        if (System.currentTimeMillis() - lastReceiveTime > getDisplayDuration()) {
            comboCount = 1;
        } else {
            comboCount += 1;
        }
        GiftStoreDto.GiftStoreDtoBuilder builder = new GiftStoreDto.GiftStoreDtoBuilder(giftItem, giftNum, comboCount)
                .withGiftTarget(giftTarget).withSendFrom(2).withSendIndex(3);
        // 多人送礼
        if (giftTargets != null && !giftTargets.isEmpty()) {
            builder.withTargets(giftTargets);
        }
        message.obj = builder.build();
        forwardMessage(message);

        // 背包送礼时, 剩余数量不足就不再重置进度
        if (giftItem.isFromStoreHouse) {
            GiftStoreCache giftStoreCache = GiftStoreCache.getInstance();
            if (giftStoreCache == null) {
                return;
            }
            GiftListInfo.GiftList nc = null;
            if (FAConstant.useGiftIdInStoreHouse()) {
                nc = giftStoreCache.getGiftById(giftItem.id);
            } else {
                nc = giftStoreCache.getStorehouseGiftByItemId(giftItem.itemId);
            }
            if (nc == null || nc.num < giftNum) {
                return;
            }
        }
        // Makes the next progress tick restart the countdown from full.
        progressStartTime = 0; // 继续走
    }

    // ---------- show ----------

    public void showDoubleGift(final DoubleGiftMsg msg) {
        // Runs on the handler's thread through MSG_SHOW_DOUBLE_GIFT. It stores the message, blocks
        // GiftTargetEvent updates, resets comboCount and loads the gift image asynchronously.
        if (!isAnchorVisible()) {
            return;
        }
        if (msg == null || msg.content == null || isActivityUnavailable() ||
                giftBtnView == null || fastGiftView == null) {
            return;
        }
        lastGiftMsg = msg;
        hasGiftMsg = true;
        // The mobile image is preferred; a {size} placeholder becomes 64, e.g. "a_{size}.png"
        // becomes "a_64.png".
        String giftImageUrl = msg.content.mobileImage.isEmpty() ? msg.content.image : msg.content.mobileImage;
        if (giftImageUrl.contains("{size}")) {
            giftImageUrl = giftImageUrl.replace("{size}", String.valueOf(64));
        }
        comboCount = 1;
        giftImageUrl = ImageUrlUtils.getFullUrl(getHostContext(), giftImageUrl);
        ImageLoader.with(getHostActivity()).load(giftImageUrl).listener(new ImageLoadCallback() {
            @Override
            public void onResult(Object o) {
                showBitmap((Bitmap) o);
            }

            @Override
            public void onError(boolean isFromLocal) {
                super.onError(isFromLocal);
                if (!isFromLocal && isActivityUnavailable()) {
                }
            }

            public void showBitmap(Bitmap bitmap) {
                if (isActivityUnavailable()) {
                    return;
                }
                // 有 makeId 的礼物需要对图片再做处理
                if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(msg.content.makeId)) {
                    bitmap = BitmapUtil.scaleBitmap(bitmap, giftIconSize, giftIconSize);
                }
                fastGiftView.setGiftIcon(new BitmapDrawable(bitmap));
                // Each loaded image restarts the countdown; the dialog is shown only if it is not
                // already shown.
                progressStartTime = 0;
                if (!btnShown) {
                    showGiftBtnAndStart();
                }
            }
        }).request();
    }

    /**
     * Only a successful show changes state. The real button becomes INVISIBLE, which keeps its
     * size and location measurable, then the first-use tip is scheduled and the countdown loop
     * starts.
     */
    private void showGiftBtnAndStart() {
        if (tryShowGiftBtn()) {
            giftBtnView.setVisibility(View.INVISIBLE);
            fastGiftView.startShow();
            scheduleTipsShow();
            btnShown = true;
            handler.sendEmptyMessage(MSG_START_PROGRESS);
        }
    }

    /**
     * Hides the combo badge when comboSum is 1 or less or a tip is showing, so the two do not
     * overlap; comboSum 3 shows "x3".
     */
    private void updateComboText() {
        if (isActivityUnavailable()) {
            return;
        }
        int comboSum = lastGiftMsg != null && lastGiftMsg.content != null ? lastGiftMsg.content.comboSum : 0;
        if (comboSum <= 1 || (tipsPopup != null && tipsPopup.isShowing())) {
            comboView.setVisibility(View.INVISIBLE);
            return;
        }
        comboText.setText(String.format(Locale.CHINA, "x%d", comboSum));
        comboView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the display flags, hides the dialog and tips, and removes every pending handler
     * message, which stops the countdown loop and any scheduled tip. It then restores the real
     * gift button and collapses the container.
     */
    public void resetState() {
        btnShown = false;
        hasGiftMsg = false;
        hideGiftBtnDialog();
        dismissTips();
        handler.removeCallbacksAndMessages(null);
        if (giftBtnView == null || fastGiftView == null || comboView == null) {
            return;
        }
        giftBtnView.setVisibility(View.VISIBLE);
        comboView.setVisibility(View.INVISIBLE);
        fastGiftView.reset();
        if (giftContainer != null) {
            ViewGroup.LayoutParams lp = giftContainer.getLayoutParams();
            lp.width = giftBtnWidth;
            giftContainer.setLayoutParams(lp);
            fastGiftView.setTranslationX(0);
            comboView.setTranslationX(0);
        }
    }

    // ---------- 面板状态 ----------

    public void onEventMainThread(GiftStoreDialogStatusEvent event) {
        // When the gift store panel opens while the quick-send view is visible, the quick-send
        // state is reset.
        if (isActivityUnavailable() || event == null || fastGiftView == null) {
            return;
        }
        boolean invisible = event.isShowDialog && fastGiftView.getVisibility() == View.VISIBLE;
        if (invisible) {
            resetState();
        }
    }

    /**
     * 根据滑动偏移调整快捷赠送区域的宽度和水平位移
     */
    public void onSlideOffset(int position, float slideOffsetY, int slideOffsetX) {
        // A negative slideOffsetX expands the container to the real screen width minus
        // giftBtnOffsetX; otherwise it collapses to giftBtnWidth. Both views move right by
        // -slideOffsetX, e.g. -200 gives a translation of 200 px.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (giftContainer == null || giftContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup.LayoutParams lp = giftContainer.getLayoutParams();
        int targetW = -slideOffsetX > 0 ? (DisplayUtils.getRealScreenWidth(getHostContext()) - giftBtnOffsetX) : giftBtnWidth;
        if (lp.width != targetW) {
            lp.width = targetW;
            giftContainer.setLayoutParams(lp);
        }
        fastGiftView.setTranslationX(-slideOffsetX);
        comboView.setTranslationX(-slideOffsetX);
    }

    // ---------- life cycle ----------

    @Override
    public void onViewReset() {
        resetState();
    }

    @Override
    public void onTimeTick(long interval) {
        int[] cmdArr = new int[]{CMD_DOUBLE_GIFT};
        SocketManager.register(interval, this, cmdArr);
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null || isActivityUnavailable()) {
            return;
        }
        if (TextUtils.isEmpty(message.content)) {
            return;
        }
        if (message.cmd == CMD_DOUBLE_GIFT) {
            AppLog.debug(TAG, "onBackThreadReceiveMessage" + message.content);
            DoubleGiftMsg msg = gson.fromJson(message.content, DoubleGiftMsg.class);
            if (msg != null && msg.content != null && !msg.content.isAllIn
                    && !AllInOneGiftAgent.isNewVerGiftAllowed(msg.content.giftId, msg.content.showInNewVer == 1)
                    && msg.content.specialType != 8) {
                // comboSum 1 starts a new display, and higher values only raise the badge count.
                if (msg.content.comboSum == 1) {
                    Message message1 = Message.obtain();
                    message1.obj = msg;
                    message1.what = MSG_SHOW_DOUBLE_GIFT;
                    handler.sendMessage(message1);
                } else if (msg.content.comboSum > 1) {
                    // 连击数递增 (applied on the main thread)
                    Message message2 = Message.obtain();
                    message2.obj = msg;
                    message2.what = MSG_UPDATE_COMBO_TEXT;
                    handler.sendMessage(message2);
                }
            }
            lastReceiveTime = System.currentTimeMillis();
        }
    }

    // ---------- tips ----------

    private boolean isTipsShowing() {
        return tipsPopup != null && tipsPopup.isShowing();
    }

    /**
     * tipsShown is set at scheduling time, so the first-use tip is scheduled at most once per
     * delegate; showTips persists it 300 ms later.
     */
    private void scheduleTipsShow() {
        if (tipsShown || fastGiftView == null) {
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, 300);
        tipsShown = true;
    }

    private void showLongPressTips() {
        if (longPressTipsShown || fastGiftView == null || isTipsShowing()) {
            return;
        }
        showTips("长按可以连击哦", 110, true);
        longPressTipsShown = true;
    }

    /**
     * The SpUtils flag is written before the popup check, so a tip that could not be shown because
     * another was showing still counts as shown. paddingDp is used as the popup width, and
     * MSG_DELAY_HIDE_TIPS hides the tip after 3000 ms.
     */
    private void showTips(String tips, int paddingDp, boolean isLongPressed) {
        if (fastGiftView == null || isActivityUnavailable()) {
            return;
        }
        if (isLongPressed) {
            SpUtils.put(getHostActivity(), "KEY_SHOWED_PR_FAST_GIFT_LONG_PRESSED_TIPS_KEY", 1);
        } else {
            SpUtils.put(getHostActivity(), "KEY_SHOWED_PR_FAST_GIFT_TIPS_KEY", 1);
        }
        EasyTipsViewV2 mTipsView = new EasyTipsViewV2(getHostContext(),
                getHostContext().getResources().getColor(R.color.tips_bg),
                2,
                0.5f,
                marginMedium, marginSmall, marginMedium, marginMedium);
        mTipsView.setTextColor(getHostContext().getResources().getColor(R.color.tips_text));
        mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTipsView.setText(tips);

        if (tipsPopup == null) {
            tipsPopup = PopupBuilder.create();
        }
        if (tipsPopup.isShowing()) {
            return;
        }

        tipsPopup.setContentView(mTipsView).setContentView(mTipsView)
                .setWidth(DisplayUtils.dip2px(getHostContext(), paddingDp))
                .setHeight(DisplayUtils.dip2px(getHostContext(), 42.0F))
                .setFocusAndOutsideEnable(true).setBackgroundDimEnable(false).apply();

        mTipsView.alignTo(giftBtnView);
        // Shows the tip above the gift button, lifted by marginSmall plus marginMedium (15dp).
        tipsPopup.showAtAnchorView(giftBtnView, 1, 0, 0, -(marginSmall + marginMedium));
        updateComboText(); // 提示显示时隐藏连击数
        handler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_TIPS, 3000);
    }

    private void dismissTips() {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
        updateComboText();
    }

    // ---------- progress handler ----------

    private void updateProgress(float now) {
        if (fastGiftView != null) {
            fastGiftView.setProgress(now);
        }
        updateDialogWidth();
    }

    /**
     * Anchor-album gifts that GiftComboHelper judges a long combo, by count and by price parsed to
     * int (0 when unparseable), get the long combo duration; all others use FAConstant's fast gift
     * duration.
     */
    private long getDisplayDuration() {
        if (isAnchorAlbumGift()
                && GiftComboHelper.getInstance().isLongCombo(lastGiftMsg.content.giftNum, ParseUtils.toInt(lastGiftMsg.content.price, 0))) {
            return GiftComboHelper.getInstance().getLongComboDuration();
        }
        return FAConstant.getFastGiftDuration();
    }

    private boolean isAnchorAlbumGift() {
        return lastGiftMsg != null && lastGiftMsg.content != null && lastGiftMsg.content.isAnchorAlbum();
    }

    /**
     * Ignored while a gift message is displayed; resetState clears hasGiftMsg, so the next event
     * is taken again.
     */
    public void onEventMainThread(GiftTargetEvent event) {
        if (!hasGiftMsg) {
            giftTarget = event.target;
            giftTargets = event.targets;
            giftItem = event.gift;
            giftNum = event.count;
        }
    }

    // ---------- 消息处理 ----------

    private static class GiftMessageHandler extends Handler {
        private WeakReference<PrFastGiftDelegate> delegateRef;

        public GiftMessageHandler(PrFastGiftDelegate delegate) {
            delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            PrFastGiftDelegate delegate = delegateRef.get();
            if (delegate == null || delegate.isActivityUnavailable()) {
                return;
            }
            if (msg.what == MSG_START_PROGRESS) {
                // The countdown loop re-posts itself without delay, so it runs once per looper
                // pass. Progress is elapsed divided by duration, e.g. 2500 of 5000 ms gives 0.5;
                // at 1 or more with a gift set, the state is reset and the loop ends.
                if (delegate.progressStartTime <= 0) {
                    delegate.progressStartTime = System.currentTimeMillis();
                }
                float now = System.currentTimeMillis() - delegate.progressStartTime;
                float total = delegate.getDisplayDuration();
                float progress = now * 1.f / total;
                if (progress >= 1 && delegate.giftItem != null) {
                    delegate.resetState();
                    return;
                }
                delegate.updateProgress(progress);
                sendEmptyMessage(MSG_START_PROGRESS);
            } else if (msg.what == MSG_SHOW_DOUBLE_GIFT) {
                delegate.showDoubleGift((DoubleGiftMsg) msg.obj);
            } else if (msg.what == MSG_SHOW_TIPS) {
                delegate.showTips("点击或长按可以连续赠送", 152, false);
            } else if (msg.what == MSG_DELAY_HIDE_TIPS) {
                delegate.dismissTips();
            } else if (msg.what == MSG_UPDATE_COMBO_TEXT) {
                // A combo update applies only while the button is shown and only when it is
                // exactly one above the current count, e.g. 3 to 4; a jump from 3 to 6 is ignored,
                // but the badge is refreshed either way.
                DoubleGiftMsg comboMsg = (DoubleGiftMsg) msg.obj;
                if (comboMsg != null) {
                    if (delegate.lastGiftMsg == null || !delegate.btnShown) {
                        return;
                    }
                    if (delegate.lastGiftMsg.content != null && comboMsg.content.comboSum == delegate.lastGiftMsg.content.comboSum + 1) {
                        delegate.lastGiftMsg.content.comboSum = comboMsg.content.comboSum;
                    }
                }
                delegate.updateComboText();
            }
        }
    }
}
