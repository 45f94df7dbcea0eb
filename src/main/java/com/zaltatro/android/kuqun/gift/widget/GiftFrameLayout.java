/*
 * Shows one animated gift banner and keeps its combo count. bindGift fills the sender, icon, tag
 * and unit price. playEnterAnim, playComboAnim, startScaleAnim and onComboUpdate then change the
 * counts and the displayed "x" number. Each change multiplies a count by unitPrice and passes the
 * result to updateCombo, which picks the background level. bindGift must run before the count
 * methods, or the price uses the previous gift's unit price. The busy flag is set by the owner
 * through setBusy and cleared when the exit animation ends or on reset. The message stored by
 * setGiftMsg drives merge checks, the gift id and the event posted on exit.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimation;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftItemView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import de.greenrobot.event.EventBus;

public class GiftFrameLayout extends FrameLayout {
    private ImageView giftIcon;
    private TextView numberText;
    private View comboView;
    private TextView sendText;
    private ImageView tagIcon;
    private TextView mineTag;
    private TextView nameText;
    private RelativeLayout slideContainer;
    /**
     * Starts at -1 and is replaced each time by the level that KuQunThemeColors returns.
     */
    private int comboLevel;
    private LayoutInflater inflater;
    private Context context;
    private float widthPx;
    /**
     * Cleared here only when the exit animation ends or reset runs. Setting it is left to setBusy.
     */
    private boolean busy;
    private boolean hiding;
    private int unitPrice;
    /**
     * Running total of gifts in the current combo. It can exceed maxCount; the display shows the
     * larger of the two.
     */
    private int accumulated;
    private int maxCount;
    /**
     * Set by playEnterAnim, and compared with 5 in isFinalState.
     */
    private int state;
    private GiftPlayItem giftMsg;
    private int identityCoin;
    private String currentUrl;
    private AnimationSet blinkAnim;

    public GiftFrameLayout(Context context) {
        this(context, null);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        busy = false;
        hiding = false;
        currentUrl = "";
        comboLevel = -1;
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates without attaching so the row can be added explicitly below. The 153dp width is
        // the offset the icon flies in from.
        View container = inflater.inflate(KuqunResources.LayoutRes.kuqun_gift_frame_item, this, false);
        slideContainer = container.findViewById(KuqunResources.IdRes.gift_slide_layout);
        comboView = container.findViewById(KuqunResources.IdRes.gift_combo_bg);
        giftIcon = (ImageView) container.findViewById(KuqunResources.IdRes.gift_icon);
        numberText = (TextView) container.findViewById(KuqunResources.IdRes.gift_num);
        tagIcon = (ImageView) container.findViewById(KuqunResources.IdRes.gift_tag_icon);
        sendText = container.findViewById(KuqunResources.IdRes.gift_send_text);
        mineTag = container.findViewById(KuqunResources.IdRes.gift_mine_tag);
        nameText = container.findViewById(KuqunResources.IdRes.gift_sender_name);
        addView(container);
        widthPx = SystemUtils.dpToPx(153.0f);
        // Sets the starting background level for a price of 0.
        updateCombo(0);
    }

    public void hideIcons() {
        giftIcon.setVisibility(View.INVISIBLE);
        numberText.setVisibility(View.INVISIBLE);
    }

    public void bindGift(GiftMessage message) {
        if (message == null)
            return;
        // Recorded so that updateGiftImg can skip reloading the same image.
        currentUrl = message.getDisplayGiftImg();
        Glide.with(context)
                .load(message.getDisplayGiftImg())
                .into(giftIcon);
        nameText.setText(message.getNickname());
        KuqunUtils.loadImage(tagIcon, message.getImgUrl(), KuqunResources.DimenRes.gift_tag_placeholder);
        // Box gifts with a non-negative position use that position as the unit price. Other gifts
        // use ratio*100/nums, for example 2*100/4 = 50. The result is cast to int after the
        // division.
        if (message.getBoxId() > 0 && message.getPosition() >= 0)
            unitPrice = message.getPosition();
        else {
            unitPrice = (int) (message.getRatio() * 100 / message.getNums());
        }
        // The mine tag shows only when the feature is enabled, the coin type is 2 and the receiver
        // is the current user. In every other case it is hidden, so a reused row never keeps a
        // stale tag.
        if (KuqunUtils.isMineTagEnabled() && message.getGiftCoinType() == 2) {
            if (message.getRUserId() == UserInfoHelper.getUserId()) {
                mineTag.setVisibility(View.VISIBLE);
            } else {
                mineTag.setVisibility(View.GONE);
            }
        } else {
            mineTag.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty name is shown after a fixed label; a null or empty name shows a different fixed
     * label alone.
     */
    public void setTargetName(String targetName) {
        if (!TextUtils.isEmpty(targetName))
            sendText.setText(new StringBuilder("送给").append(targetName));
        else
            sendText.setText("\u9001\u51fa");
    }

    public boolean isBusy() {
        return this.busy;
    }

    public boolean isHiding() {
        return hiding;
    }

    public boolean isFinalState() {
        return state == 5;
    }

    /**
     * Resets both counts to this message's number, so a new banner never inherits an old combo.
     * The container slides in over 400 ms. Then the icon rotates in from widthPx to the left over
     * 300 ms. Then the number bounces. The icon and number are hidden first and appear only when
     * their own animations start or end. The started set is returned to the caller.
     */
    public AnimatorSet playEnterAnim(GiftPlayItem giftMessage, int state) {
        this.state = state;
        hiding = false;
        hideIcons();
        GiftMessage message = giftMessage.getModel();

        int num = message.getNums();
        refreshCount(num);
        accumulated = num;
        maxCount = num;

        ObjectAnimator slideAnim = GiftAnimations.translateX(this.slideContainer, -getWidth(), 0f, 400, 0);
        ObjectAnimator iconAnim = GiftAnimations.rotateAndTranslate(this.giftIcon, -widthPx, 0f, 300, new LinearInterpolator());
        ObjectAnimator bounceAnim = GiftAnimations.bounceScale(numberText);

        // Makes the row visible at full opacity, which undoes the hidden state and zero alpha left
        // by an earlier exit or reset.
        slideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(View.VISIBLE);
                setAlpha(1f);
            }
        });
        iconAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                numberText.setVisibility(View.VISIBLE);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(slideAnim, iconAnim, bounceAnim);
        set.start();
        return set;
    }

    /**
     * Adds this message's number to the total and shows the larger of maxCount and the new total.
     * For example, total 5, maxCount 5 and 3 more gives x8. Only the slide-in is replayed.
     */
    public AnimatorSet playComboAnim(GiftPlayItem giftMessage) {
        hiding = false;
        GiftMessage message = giftMessage.getModel();
        int num = message.getNums();
        accumulated += num;
        int acc = accumulated;
        int show = Math.max(maxCount, acc);
        refreshCount(show);
        ObjectAnimator slideAnim = GiftAnimations.translateX(this.slideContainer, -getWidth(), 0f, 400, 0);
        slideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(View.VISIBLE);
                setAlpha(1f);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(slideAnim);
        set.start();
        return set;
    }

    /**
     * Fades out over 300 ms. At the start it posts a GiftItemView event, if gift animation is
     * enabled. At the end the row is hidden, and a 20 ms fade restores alpha to 1 while it is
     * invisible. busy turns false only after the whole set ends, so the owner cannot reuse the row
     * mid-fade.
     */
    public AnimatorSet playExitAnim() {
        hiding = true;
        ObjectAnimator fadeOut = GiftAnimations.fadeIn(this, 1f, 0f, 300, 0);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (GiftAnimation.isAnimationEnabled()) {
                    EventBus.getDefault().post(new GiftItemView(GiftFrameLayout.this, giftMsg));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
            }
        });
        ObjectAnimator fadeIn = GiftAnimations.fadeIn(this, 0f, 1f, 20, 0);
        AnimatorSet set = new AnimatorSet();
        set.play(fadeOut).before(fadeIn);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                busy = false;
                numberText.clearAnimation();
            }
        });
        return set;
    }

    /**
     * Stops at once with no exit animation. It clears busy and the per-gift state.
     */
    public void reset() {
        clearAnimation();
        setVisibility(View.INVISIBLE);
        busy = false;
        clearState();
        numberText.clearAnimation();
    }

    /**
     * Raises the total to the message's sum if that is larger. The count is refreshed and blinks
     * only while the total is above maxCount. For example, total 8, sum 12 and maxCount 5 shows
     * x12. A special gift may also swap the icon.
     */
    public void startScaleAnim(GiftPlayItem giftMessage) {
        if (giftMessage == null || giftMessage.getModel() == null)
            return;
        GiftMessage message = giftMessage.getModel();
        if (KgLog.isDebug()) {
            KgLog.d("gift_anim", "startScaleAnim giftMsg totalNum = " + message.getSum());
        }
        int previousLen = String.valueOf(accumulated).length();
        int newTotal = Math.max(message.getSum(), accumulated);
        accumulated = newTotal;
        if (accumulated > maxCount) {
            refreshCount(accumulated);
            playBlink(previousLen, String.valueOf(accumulated).length());
        }
        if (message != null && message.getSpecialGift() != null) {
            String displayImg = message.getDisplayGiftImg();
            updateGiftImg(displayImg);
        }
    }

    /**
     * Replaces maxCount with mulNum even if that is smaller. The price becomes mulNum ×
     * mulTotalNum × unitPrice; for example, 3 × 2 × 50 = 300.
     */
    public void onComboUpdate(int mulNum, int mulTotalNum) {
        int previousLen = String.valueOf(maxCount).length();
        maxCount = mulNum;
        showCount(maxCount, mulTotalNum);
        playBlink(previousLen, String.valueOf(maxCount).length());
    }

    /**
     * Loads only a non-empty URL that differs from the one already shown, so repeated combo
     * updates do not reload the same image.
     */
    private void updateGiftImg(String imgUrl) {
        if (giftIcon != null && !TextUtils.isEmpty(imgUrl)) {
            if (!TextUtils.equals(imgUrl, currentUrl)) {
                if (KgLog.isDebug()) {
                    KgLog.d("gift_anim", "updateGiftImg mCurrentUrl = " + currentUrl + ",\n newUrl = " + imgUrl);
                }
                currentUrl = imgUrl;
                Glide
                        .with(context)
                        .load(imgUrl)
                        .into(giftIcon);
            }
        }
    }

    private void refreshCount(int count) {
        // For example, unit price 50 and count 8 gives 400 for the level lookup.
        int price = unitPrice * count;
        updateCombo(price);
        numberText.setText(new StringBuilder("x").append(count));
    }

    private void showCount(int mulNum, int multiple) {
        numberText.setText(new StringBuilder("x").append(mulNum));
        int price = mulNum * multiple * unitPrice;
        updateCombo(price);
    }

    /**
     * The blink animation is created once and reused. It is cleared first so that each call
     * restarts it from the beginning.
     */
    private void playBlink(int previousLen, int newLen) {
        if (blinkAnim == null)
            blinkAnim = GiftAnimations.scaleSetAnimation();
        numberText.clearAnimation();
        numberText.startAnimation(blinkAnim);
    }

    public void setBusy(boolean b) {
        busy = b;
    }

    public void setGiftMsg(GiftPlayItem item) {
        // Keeps the object returned by copy() rather than the caller's item, and needs a non-null
        // item.
        giftMsg = item.copy();
    }

    public GiftPlayItem getGiftMsg() {
        return giftMsg;
    }

    public int getIdentityCoin() {
        return identityCoin;
    }

    public int getTotalCount() {
        return accumulated;
    }

    /**
     * The same value the "x" number shows after playComboAnim.
     */
    public int getDisplayCount() {
        return Math.max(accumulated, maxCount);
    }

    public void setIdentityCoin(int coin) {
        if (KgLog.isDebug()) {
            KgLog.d("gift_anim", "setLastIdentityGiftCoin lastIdentityGiftCoin = " + coin);
        }
        this.identityCoin = coin;
    }

    public boolean canMerge(GiftPlayItem target) {
        return GiftAnimManager.getInstance().isSameGift(giftMsg, target);
    }

    public boolean matchesGiftId(String id) {
        String myId = getGiftId();
        // Returns false when either id is null or empty.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(myId) && id.equals(myId);
    }

    public String getGiftId() {
        if (giftMsg == null)
            return null;
        return giftMsg.hasModel() ? String.valueOf(giftMsg.getModel().getGiftId()) : null;
    }

    public ImageView getGiftIcon() {
        return giftIcon;
    }

    /**
     * maxCount, unitPrice and comboLevel are left unchanged. The next playEnterAnim and bindGift
     * set the first two again.
     */
    public void clearState() {
        giftMsg = null;
        identityCoin = 0;
        accumulated = 0;
        state = 0;
        currentUrl = "";
    }


    public void updateCombo(int pp) {
        comboLevel = KuQunThemeColors.applyDurationLevel(comboView, numberText, comboLevel, pp);
    }
}
