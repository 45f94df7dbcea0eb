/*
 * Shows a timed bar for a gift, and for type-3 gifts that carry a token, a separate floating view;
 * tapping either one asks the server for a lucky bag. The render manager drives the bar through
 * playAnimation, updateAnimation and stopAnimation. playAnimation fills the bar and slides it in.
 * The show animation's start launches an optional six-step background countdown, then a ten-second
 * close countdown whose end slides the bar out. The hide animation's end runs finishBar, which
 * replays data queued by updateAnimation, and the stored render callback hears of the finish only
 * once the queue is empty. RenderRequest and FullscreenEvent events drive the floating view, and
 * onStateChanged hides or restores both views while keeping their state.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAClickConfig;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GrabLuckyBagProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketHelper;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.RenderRequest;
import com.zaltatro.dorvatia.allinone.watch.giftRender.FxGiftRenderManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ShowTipEvent;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomPresenterCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FullscreenEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MotionEventRelativeLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MotionEventView;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class QxbGiftBarDelegate extends ResettableMediaDelegate implements IGiftRenderView, RoomPresenterCallback {
    private View parentView;
    private boolean fullscreen;
    /**
     * Set by finishBar while it replays a queued item, and cleared only when the queue is found
     * empty; while it is set, the show animation skips the background countdown and goes straight
     * to the close countdown.
     */
    private boolean busy;
    private boolean visibleFlag = true;
    /**
     * True once the floating view may be shown: set at once for lucky-token gifts or when the
     * click-config delay ends, and cleared by resetFloating and at the start of applyClickConfig;
     * onStateChanged reads it when unhiding.
     */
    private boolean floatingReady = false;
    /**
     * The gift whose bar is on screen; finishBar nulls it, and onStateChanged uses that to decide
     * whether an unhidden bar should come back.
     */
    private GiftDO currentGift;
    private View barLayout;
    private MotionEventRelativeLayout giftBarLayout;
    private MotionEventView floatingView;
    private TextView giftText;
    private ImageView effectImage;
    private ImageView giftImage;
    private ImageButton countdownButton;
    private TextView countdownText;
    /**
     * bgTimer steps the button backgrounds, countdownTimer dismisses the bar after ten seconds,
     * and delayTimer waits out extra animation time before the floating view appears.
     */
    private CountDownHelper bgTimer;
    private CountDownHelper countdownTimer;
    private CountDownHelper delayTimer;
    private Animation showAnimation;
    private Animation hideAnimation;
    private AnimationSet rotateSet;
    /**
     * Set by initBar; showBar builds the views and animations only while this is false.
     */
    private boolean inflated;
    /**
     * The last value given to onStateChanged; playAnimation and the RenderRequest handler re-apply
     * it, so new content respects a hidden room.
     */
    private boolean hidden;
    private ViewStub viewStub;
    /**
     * Callback and data from the last playAnimation call that passed a callback; queued items play
     * with a null callback, so these survive until the queue drains and onFinishRender is sent.
     */
    private GiftRenderCallback mCallback;
    private GiftRenderData mCurrentData;
    /**
     * Set once a qualifying RenderRequest has wired up the floating view; onStateChanged touches
     * the floating view only while this is true.
     */
    private boolean floatingShown;
    /**
     * The gift behind the floating view; applyClickConfig shows the view at once when this gift
     * has a lucky token.
     */
    private GiftDO luckyGift;
    private View rootView;
    /**
     * Render data queued by updateAnimation; finishBar takes one item each time a bar ends.
     */
    private ConcurrentLinkedQueue<GiftRenderData> pendingItems = new ConcurrentLinkedQueue<>();
    private LinkedList<String> pendingMessages = new LinkedList<>();

    /**
     * Backgrounds indexed by whole seconds remaining, so index 5 shows at the start of the
     * countdown and index 0 in its last second.
     */
    private int[] barBackgrounds = {
            ResourceIds.DrawableRes.countdown_bg_0,
            ResourceIds.DrawableRes.countdown_bg_1,
            ResourceIds.DrawableRes.countdown_bg_2,
            ResourceIds.DrawableRes.countdown_bg_3,
            ResourceIds.DrawableRes.countdown_bg_4,
            ResourceIds.DrawableRes.countdown_bg_5
    };

    public QxbGiftBarDelegate(Activity activity, LiveRoomHost host, boolean fullscreen) {
        super(activity, host);
        this.fullscreen = fullscreen;
    }

    @Override
    protected android.view.View getRootView2() {
        return this.barLayout;
    }

    /**
     * A ViewStub root is inflated right away and kept GONE until showBar; any other root is itself
     * the bar. parentView is searched later for the floating view.
     */
    public void bindViews(View root, View parentView) {
        super.bindView(root);
        rootView = root; this.parentView = parentView;
        if (root instanceof ViewStub) {
            this.barLayout = ((ViewStub) root).inflate();
            barLayout.setVisibility(View.GONE);
        } else {
            barLayout = root;
        }
    }

    @Override
    public void onTimeTick(long time) {
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }

    /**
     * Builds the bar on first use and posts a ShowTipEvent, then starts the show animation, whose
     * start listener begins the countdowns.
     */
    private void showBar() {
        if (!inflated) {
            initBar();
        }
        EventBus2.getInstance().post(new ShowTipEvent());
        barLayout.setVisibility(visibleFlag ? View.VISIBLE : View.GONE);
        barLayout.startAnimation(showAnimation);
    }

    /**
     * When the bar is on screen, the hide animation's end listener does the cleanup; otherwise the
     * same cleanup runs at once, plus a floating-view reset, so the render callback is still
     * released when nothing was visible.
     */
    private void dismissBar() {
        if (barLayout != null && barLayout.getVisibility() == View.VISIBLE) {
            barLayout.startAnimation(hideAnimation);
        } else {
            resetBar();
            if (pendingItems.size() <= 0) {
                if (mCallback != null && mCurrentData != null) {
                    mCallback.onFinishRender(mCurrentData);
                }
                mCallback = null;
                mCurrentData = null;
            }
        }
    }

    private void resetBar() {
        resetAll();
    }

    /**
     * Ends the bar, which may start the next queued item, then hides the floating view and cancels
     * its delay.
     */
    private void resetAll() {
        finishBar();
        resetFloating();
    }

    private void resetFloating() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        floatingReady = false;
        floatingShown = false;
        luckyGift = null;
        if (floatingView != null) {
            floatingView.setVisibility(View.GONE);
        }
    }

    private void finishBar() {
        if (barLayout != null) {
            barLayout.setVisibility(View.GONE);
        }
        currentGift = null;
        // busy is raised before playNextPending so the replayed item's show animation skips the
        // background countdown; it drops back to false only when nothing is queued.
        busy = true;
        if (pendingItems != null && !pendingItems.isEmpty()) {
            playNextPending();
        } else {
            busy = false;
        }
    }

    private void initBar() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
        // The bar sits three quarters of the screen width down; on a 1080-pixel-wide screen the
        // top margin is 810 pixels.
        lp.topMargin = (int) (barLayout.getResources().getDisplayMetrics().widthPixels * 0.75);
        barLayout.setLayoutParams(lp);

        giftBarLayout = (MotionEventRelativeLayout) barLayout.findViewById(ResourceIds.IdRes.gift_bar_layout);
        // Clicks act only when the tag holds a GiftDO, which showGiftInfo sets; the bar is
        // disabled during the background countdown, so taps do nothing then.
        giftBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null && (obj instanceof GiftDO)) {
                    grabLuckyBag((GiftDO) obj, giftBarLayout.getLastMotionEvent());
                }
            }
        });
        giftText = (TextView) barLayout.findViewById(ResourceIds.IdRes.gift_text);
        countdownButton = (ImageButton) barLayout.findViewById(ResourceIds.IdRes.countdown_button);
        giftImage = (ImageView) barLayout.findViewById(ResourceIds.IdRes.gift_image);
        effectImage = (ImageView) barLayout.findViewById(ResourceIds.IdRes.effect_image);
        countdownText = (TextView) barLayout.findViewById(ResourceIds.IdRes.countdown_text);
        initAnimations();

        inflated = true;
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(activity, ResourceIds.AnimRes.bar_show);
        hideAnimation = AnimationUtils.loadAnimation(activity, ResourceIds.AnimRes.bar_hide);
        showAnimation.setAnimationListener(new AnimUtils.AnimListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                // A gift with a lucky token, or an item replayed from the queue, skips the
                // six-second background countdown and goes straight to the ten-second close
                // countdown.
                if (!hasLuckyToken(currentGift) && !busy) {
                    startCountdown();
                } else {
                    startCloseCountdown();
                }
                // Built once and reused; the effect image spins for as long as the set runs.
                if (rotateSet == null) {
                    initRotateSet();
                }
                effectImage.startAnimation(rotateSet);
            }
        });
        hideAnimation.setAnimationListener(new  AnimUtils.AnimListener() {
            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                super.onAnimationEnd(animation);
                // finishBar runs first and may already have taken the next queued item, so the
                // check below sees what is left after that.
                finishBar();
                // The callback is told only when nothing is queued, then dropped so a later
                // dismiss cannot report the same data again.
                if (pendingItems.size() <= 0) {
                    if (mCallback != null && mCurrentData != null) {
                        AppLogger.log("gift", "gift", "AllInOneQxbBarDelegate.onAnimationEnd()---->>"
                                + mCurrentData.toString());
                        mCallback.onFinishRender(mCurrentData);
                    }
                    mCallback = null;
                    mCurrentData = null;
                }
            }
        });
    }

    private boolean hasLuckyToken(GiftDO gift) {
        return gift != null && !TextUtils.isEmpty(gift.luckyToken);
    }

    private void initRotateSet() {
        rotateSet = new AnimationSet(false);

        // 缩放动画未加入动画集
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(150);

        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Restarts from 0 degrees without end, one full turn every 6000 ms.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(6000);
        // Identity interpolation keeps the spin at a constant 60 degrees per second.
        rotate.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        rotateSet.addAnimation(rotate);
    }

    private void showGiftInfo(GiftRenderData data) {
        GiftDO gift = data.getGift();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int nameLen = 0;
        // nameLen marks where the two-character connector starts; with sender "Ann" the white span
        // covers characters 3 to 5, and with no sender it covers 0 to 2.
        if (!TextUtils.isEmpty(gift.sendername)) {
            sb.append(gift.sendername);
            nameLen = gift.sendername.length();
        }
        sb.append("送给");
        // An empty receiver name falls back to a fixed label.
        if (TextUtils.isEmpty(gift.receivername)) {
            sb.append("艺人");
        } else {
            sb.append(gift.receivername);
        }
        int color = Color.WHITE;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        sb.setSpan(colorSpan, nameLen, nameLen + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        giftText.setText(sb);
        // The mobile image is used unless it is empty, in which case the generic image is loaded.
        String image = gift.mobileImage.isEmpty() ? gift.image : gift.mobileImage;
        ImageLoader.with2(activity).buildRequest(image).loadRequest(giftImage);

        // The bar's click listener reads this tag to know which gift to grab.
        giftBarLayout.setTag(gift);
        SocketHelper.reportGift(gift.getRpt(),gift.getGid(),true,0);
        FxGiftRenderManager.getInstance().reportGiftDisplayApm(data.getRenderInfo(), 0, 13);
    }

    /**
     * 倒计数时动画
     */
    private void startCountdown() {
        // Taps stay blocked until the background countdown finishes and re-enables the bar.
        giftBarLayout.setEnabled(false);

        // Created once; later calls restart the same timer.
        if (bgTimer == null) {
            bgTimer = new CountDownHelper(6000, 1000) {
                @Override
                public void onTick(long remainTime) {
                    if (countdownButton != null) {
                        // The cast happens before the division, giving whole seconds remaining;
                        // 3500 ms gives index 3, and 6000 ms or more is clamped to index 5.
                        int index = (int) remainTime / 1000;
                        if (index >= barBackgrounds.length) {
                            index = barBackgrounds.length - 1;
                        }
                        countdownButton.setBackgroundResource(barBackgrounds[index]);
                    }
                }

                @Override
                public void onFinish() {
                    if (countdownButton != null) {
                        countdownButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Re-enables taps, then chains into the close countdown, so the bar stays for
                    // ten more seconds.
                    giftBarLayout.setEnabled(true);
                    startCloseCountdown();
                }
            };
        }
        bgTimer.start();
    }

    /**
     * 根据SVGA点击配置调整浮层位置，并延时显示浮层
     */
    private void applyClickConfig(GiftRenderData data) {
        // Without a downloaded item that carries a click config, the method returns early and
        // leaves the floating state as it was.
        AnimationDownloadItem item = AnimationDownloadManager.getInstance().getDownloadItem(data.getAnimationId());
        if (item == null) {
            return;
        }
        if (item.svgaConfigModel == null || item.svgaConfigModel.data == null
                || item.svgaConfigModel.data.click == null) {
            return;
        }
        // These defaults apply when no entry has platform 1: a 300 dp top margin, a 42 dp bottom
        // margin and 10000 ms.
        float topMargin = 300;
        float bottomMargin = 42;
        long duration = 10000;
        // Only the first non-null entry with platform 1 is used; negative margins become 0, and
        // durations below 10000 ms are raised to 10000.
        for (SVGAClickConfig config : item.svgaConfigModel.data.click) {
            if (config != null && config.platform == 1) {
                topMargin = config.topMarginDp < 0 ? 0 : config.topMarginDp;
                bottomMargin = config.bottomMarginDp < 0 ? 0 : config.bottomMarginDp;
                duration = config.animDuration < 10000 ? 10000 : config.animDuration;
                break;
            }
        }

        // Any earlier delay is cancelled and the view hidden before the new margins apply, so a
        // previous gift's timer cannot reveal this one early.
        floatingReady = false;
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (floatingView != null) {
            floatingView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatingView.getLayoutParams();

            // Margins are configured in dp and converted to pixels for the current screen.
            lp.topMargin = DisplayUtils.dip2px(getActivity7(), topMargin);
            lp.bottomMargin = DisplayUtils.dip2px(getActivity7(), bottomMargin);
            floatingView.setLayoutParams(lp);
        }
        // A lucky-token gift shows its floating view at once, with no delay.
        if (hasLuckyToken(luckyGift)) {
            floatingReady = true;
            if (floatingView != null) {
                floatingView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The wait is the time the animation runs beyond 10000 ms: animDuration 15000 waits 5000
        // ms, while the default or any value up to 10000 gives no wait.
        delayTimer = new CountDownHelper(duration - 10000, 1000) {
            @Override
            public void onTick(long remainTime) {
            }

            @Override
            public void onFinish() {
                floatingReady = true;
                if (floatingView != null) {
                    floatingView.setVisibility(View.VISIBLE);
                }
            }
        };
        delayTimer.start();
    }

    private void startCloseCountdown() {
        if (countdownTimer == null) {
            // Created once and restarted on each call.
            countdownTimer = new CountDownHelper(10000, 1000) {
                @Override
                public void onTick(long remainTime) {
                    if (countdownText != null) {
                        // Shows the remaining time rounded up to whole seconds, so 9500 ms reads
                        // 10 and 400 ms reads 1.
                        countdownText.setText("" + (remainTime + 1000) / 1000);
                    }
                }
                @Override
                public void onFinish() {
                    if (countdownText != null) {
                        countdownText.setText("0");
                    }
                    // When the ten seconds run out, the text is hidden and the bar dismissed.
                    countdownText.setVisibility(View.INVISIBLE);
                    dismissBar();
                }
            };
        }
        countdownTimer.start();
        countdownText.setVisibility(View.VISIBLE);
    }

    private void grabLuckyBag(final GiftDO data, MotionEvent motionEvent) {
        // A user who is not logged in sends no request; only hideKeyboard runs.
        if (!GlobalUser.isLoggedIn()) {
            hideKeyboard();
            return;
        }
        // Gifts with a lucky token are not grabbed here, and neither are gifts without a grab
        // token; ClickThrottle then drops rapid repeat taps.
        if (hasLuckyToken(data)) {
            return;
        }
        if (TextUtils.isEmpty(data.token)) {
            return;
        }
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        /** happyObj为2时仅主播和管理可以抢，其他用户提示 */
        if (data.happyObj == 2) {
            // The current user passes when their id equals the room's cached user id or when they
            // are a manager; everyone else gets a toast and no request.
            if (GlobalUser.getUserId() != LiveRoomInOneStaticCache.getUserId() &&
                    !LiveRoomInOneStaticCache.isManager()) {
                showToast("仅主播和管理才可以抢");
                return;
            }
        }
        // Sends the current user id, the cached room id, the gift's token and the gift's own room
        // id, all as strings.
        new GrabLuckyBagProtocol(activity).request(
                GlobalUser.getUserId()+"",
                LiveRoomInOneStaticCache.getRoomId3() + "",
                data.token,
                data.roomId+"",
                new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject == null)
                            return;
                        // Responses that arrive after the activity is gone are dropped before any
                        // UI work.
                        if (isActivityUnavailable()) {
                            return;
                        }

                        // Coins are refreshed even when the response holds no happyCoin; the
                        // message, toast and statistics below all need that value.
                        DorvatiaRouter.updateCoins();
                        String coin = jsonObject.optString("happyCoin");
                        if (TextUtils.isEmpty(coin))
                            return;
                        // Message 1005 passes the coin string on through forwardMessage.
                        Message msg = Delegate.createMessage(1005);
                        msg.obj = coin;
                        forwardMessage(msg);
                        showToast("恭喜您获得" + coin + "星币");

                        long userId = GlobalUser.getUserId();
                        int roomId = LiveRoomInOneStaticCache.getRoomId3();
                        String token = data.token;
                        // The statistics payload hashes the user id, room id, token, the current
                        // time in whole seconds and a fixed suffix, joined with no separators.
                        long ts = System.currentTimeMillis() / 1000;
                        StatisticsEvents.onEvent(getActivity7(), "fx_liveroom_gtcs", HashUtils.hash("" + userId + roomId + token + ts + "LUCKY_BOX_SALT_PLACEHOLDER"));
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // A network failure shows a fixed connection hint, while a server failure
                        // shows the server's own error text.
                        showToast("请检查网络连接");
                    }

                    @Override
                    public void onFail(Integer errorCode, String error) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        showToast(error);
                    }
                });
    }

    /**
     * Toasts go through the activity cast to BaseActivity and are skipped once it is unavailable.
     */
    private void showToast(String msg) {
        if (isActivityUnavailable()) {
            return;
        } else {
            ((BaseActivity) getActivity7()).showToastShort(msg);
        }
    }

    @Override
    public void destroy() {
        // The base teardown runs first, then the timers, animations and queued state are released.
        super.destroy();
        releaseAnimations();
    }

    private void releaseAnimations() {
        if (showAnimation != null) {
            showAnimation.cancel();
        }
        if (hideAnimation != null) {
            hideAnimation.cancel();
        }
        if (bgTimer != null) {
            bgTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (rotateSet != null) {
            rotateSet.cancel();
        }
        // The queue is cleared first so that finishBar, reached through resetAll, starts no queued item.
        pendingItems.clear();
        // Hides the bar and the floating view and cancels the floating delay.
        resetAll();
        pendingMessages.clear();
    }

    @Override
    public void onDestroy2() {
        // Bar views exist only after initBar, so they are cleared only when inflated.
        if (inflated) {
            barLayout.setVisibility(View.GONE);
            giftBarLayout.setOnClickListener(null);
            giftBarLayout.setTag(null);
            giftText.setText("");
            giftImage.setImageDrawable(null);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
            countdownText.setText("0");
            countdownText.setVisibility(View.INVISIBLE);
        }
        if (floatingView != null) {
            floatingView.setTag(null);
            floatingView.setOnClickListener(null);
            floatingView.setVisibility(View.GONE);
            // Dropping the reference makes the next qualifying RenderRequest look the view up
            // again from parentView.
            floatingView = null;
        }
    }

    @Override
    public void onStateChanged(boolean hidden) {
        this.hidden = hidden;
        // Hiding sets GONE with alpha 0; unhiding restores the bar only while a gift is on it, so
        // an ended bar does not reappear.
        if (hidden) {
            if (barLayout != null && barLayout.getVisibility() == View.VISIBLE) {
                barLayout.setVisibility(View.GONE);
                barLayout.setAlpha(0f);
            }
            if (floatingShown && floatingView != null) {
                if (floatingView.getVisibility() == View.VISIBLE) {
                    floatingView.setVisibility(View.GONE);
                }
            }
        } else {
            if (barLayout != null) {
                if (currentGift != null) {
                    barLayout.setVisibility(View.VISIBLE);
                    barLayout.setAlpha(1f);
                    // The margin is recomputed from the current screen width, the same way initBar
                    // does it.
                    updateBarMargin();
                }
            }
            if (floatingShown && floatingView != null) {
                // The floating view returns only after its delay has passed, so unhiding early
                // does not show it ahead of time.
                if (floatingReady) {
                    floatingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void updateBarMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
        lp.topMargin = (int) (barLayout.getResources().getDisplayMetrics().widthPixels * 0.75);
        barLayout.setLayoutParams(lp);
    }

    public void onEventMainThread(RenderRequest event) {
        if (isActivityUnavailable()) {
            return;
        }
        // Only type-3 gifts with a non-empty token reach the floating view; action 1 sets it up
        // unless LiveRoomFlags hides the gift given its own-gift state, and action 5 resets it.
        if (event.getRenderData() == null || event.getRenderData().getGift() == null
                || event.getRenderData().getGiftType() != 3 || TextUtils.isEmpty(event.getRenderData().getGift().token)) {
            return;
        }
        if (event.getAction() == 1 && !LiveRoomFlags.shouldHide(event.getRenderData().getGift().isOwnGift())) {
            if (floatingView == null) {
                floatingView = (MotionEventView) parentView.findViewById(ResourceIds.IdRes.floating_view);
            }
            floatingShown = true;
            // A fresh listener is set on each event; it reads the gift from the tag set just
            // below.
            floatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof GiftDO) {
                        grabLuckyBag((GiftDO) obj, floatingView.getLastMotionEvent());
                    }
                }
            });
            floatingView.setTag(event.getRenderData().getGift());
            luckyGift = event.getRenderData().getGift();
            applyClickConfig(event.getRenderData());
            // Re-applies the hidden state, so a floating view readied while the room is hidden
            // stays GONE.
            onStateChanged(hidden);
        } else if (event.getAction() == 5) {
            resetFloating();
        }
    }

    public void onEventMainThread(FullscreenEvent event) {
        if (event == null) {
            return;
        }
        // Leaving fullscreen clears the floating view and its delay; entering fullscreen changes
        // nothing here.
        if (!event.fullscreen) {
            resetFloating();
        }
    }

    @Override
    public void playAnimation(GiftRenderData data, GiftRenderCallback callback) {
        AppLogger.log("gift", "gift", "AllInOneQxbBarDelegate.playAnimation()---->>" + data.toString());
        // The data is rejected with onErrorRender only when the bar was never inflated and no bar
        // view was bound.
        if ((!inflated && barLayout == null && viewStub == null)) {
            if (callback != null) {
                callback.onErrorRender(data);
            }
            resetAll();
            AppLogger.log("gift", "gift", "AllInOneQxbBarDelegate.playAnimation() " +
                    "error with ---->> " + " !inflated" + !inflated + " barLayout == null " + (barLayout == null)
                    + " && viewStub == null " + (viewStub == null) + data.toString());
            return;
        }
        // A null callback, as with queued items, keeps the stored callback and data, so the finish
        // is reported against the first data.
        if (callback != null) {
            mCallback = callback;
            mCurrentData = data;
            mCallback.onLoadResSuccess(data);
            AppLogger.log("gift", "gift", "AllInOneQxbBarDelegate.playAnimation()---->> onLoadResSuccess : " + data.toString());
        }
        // currentGift must be set before showBar, because the show animation's start reads it to
        // pick a countdown.
        currentGift = data.getGift();
        showBar();
        showGiftInfo(data);
        // Re-applies the hidden state last, so a hidden room hides the bar that was just shown.
        onStateChanged(hidden);
    }

    @Override
    public void stopAnimation(GiftRenderData data) {
        // Clearing the queue first stops the dismiss from chaining into queued items; both timers
        // are cancelled so neither can dismiss the bar again later.
        pendingItems.clear();
        if (bgTimer != null) {
            bgTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        dismissBar();
    }

    @Override
    public void updateAnimation(GiftRenderData data) {
        AppLogger.log("gift", "gift", "AllInOneQxbBarDelegate.updateAnimation()---->>" + data.toString());
        // Updates are queued, not shown; finishBar plays them one at a time after the current bar
        // ends.
        pendingItems.offer(data);
        // Guarded so that a null update can still be reported.
        FxGiftRenderManager.getInstance().reportGiftDisplayApm(data == null ? null : data.getRenderInfo(), 0, 13);
    }

    private void playNextPending() {
        // Nothing is played when the queue is empty or the activity is unavailable.
        if (pendingItems.isEmpty() || isActivityUnavailable() ) {
            return;
        }
        GiftRenderData data = pendingItems.poll();
        // A null callback keeps the callback from the original playAnimation call.
        playAnimation(data, null);
    }
}
