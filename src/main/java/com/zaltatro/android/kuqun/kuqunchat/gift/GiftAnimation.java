/*
 * Plays a flying gift-icon animation across a live room's views, from the sender's seat or avatar
 * to the recipient's. Two EventBus handlers turn gift events into start and end points through
 * getSenderPosition, findSeatPosition and getDefaultPosition. These read the seat list, head
 * layout and anchor view supplied earlier through setViews, setSeatViews and setHeadLayout.
 * playGiftAnimation and playGiftEndAnimation add temporary views to the shared container, run a
 * three-stage AnimatorSet, then remove those views and tell the delegate. setViews must come
 * first, since a null container makes both play methods return.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftTypeUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftItemView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftItemWrapper;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.BaseFrameAnimation;
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.FrameAnimationImageView;
import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util.FrameAnimationBuilder;
import com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive.KuqunLiveHeadRelativeLayout;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.miniprogram.MiniProgramManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Holds no views of its own: every animated view is created per play call and added to the
 * container passed in setViews.
 */
public class GiftAnimation {
    private final Context context;
    /**
     * Parent for all temporary animation views. Both play methods return early while it is null,
     * and release clears every child, not only the ones added here.
     */
    private ViewGroup container;
    /**
     * Seat views searched by member id; null until setSeatViews gets a non-empty list, and null
     * again after release.
     */
    private List<KuqunLiveSeatView> seatViews;
    private KuqunLiveHeadRelativeLayout headLayout;
    private View anchorView;
    private KuqunGiftViewDelegate delegate;

    /**
     * Side of the flying gift icon in pixels, passed as the size argument by both event handlers.
     */
    private final int giftIconSize;
    /**
     * Reference avatar width: an avatar this wide gets scale 1, so a 60dp avatar gets 0.75.
     */
    private final int seatSize;
    /**
     * Reference head-layout width, and also the width of the fly-effect view at scale 1.
     */
    private final int headSize;
    /**
     * Height of the fly-effect view at scale 1; the end-effect view is twice this tall.
     */
    private final int flySize;

    public GiftAnimation(Context context, KuqunGiftViewDelegate delegate) {
        // Registers this instance for bus events under the class name, so both onEventMainThread
        // handlers can receive gift events once it is built.
        BusRegistry.register2(ClassLoader.getSystemClassLoader(), GiftAnimation.class.getName(), this);
        this.context = context;
        this.delegate = delegate;
        this.giftIconSize = DisplayUtils.dpToPx(context, 53.3f);
        this.seatSize = DisplayUtils.dpToPx(this.context, 80);
        this.headSize = DisplayUtils.dpToPx(this.context, 130);
        this.flySize = DisplayUtils.dpToPx(this.context, 175);
    }

    public void setViews(ViewGroup container, View anchorView) {
        this.container = container;
        this.anchorView = anchorView;
    }

    public void playGiftAnimation(AnchorPoint from, AnchorPoint to, int size, String url) {
        // Both points, a non-zero size, a non-empty url and a container are all required; if any
        // is missing nothing plays and the delegate is not notified.
        if (from == null || to == null || size == 0 || TextUtils.isEmpty(url) || container == null) {
            return;
        }
        // The container may be hidden between plays, so it is shown before views are added.
        container.setVisibility(View.VISIBLE);
        final ImageView giftIv = new ImageView(context);
        final View seatIv;
        if (useFrameAnimation()) {
            seatIv = new FrameAnimationImageView(context);
        } else {
            seatIv = new ImageView(context);
        }

        // The gift view is added before the effect view, so the effect draws over the icon.
        container.addView(giftIv, size, size);
        // The effect view is sized from the target's scale: at scale 1 it is headSize wide and
        // flySize tall.
        container.addView(seatIv, (int) (headSize * to.scale), (int) (flySize * to.scale));
        Glide.with(context).
                load(url).
                placeholder(KuqunResources.DrawableRes.giftDefaultIcon).
                into(giftIv);
        // Translations are screen coordinates minus half the icon size, so the icon is centred on
        // the point. This lines up only while the container's origin sits at screen (0,0).
        giftIv.setTranslationX(from.x - size / 2f);
        giftIv.setTranslationY(from.y - size / 2f);
        // The 4/3 factor cancels AnchorPoint's default scale of 0.75, so a default point gives
        // icon scale 1. An avatar of 40dp against 80dp (scale 0.5) gives 0.667.
        float fromScale = from.scale * 4f / 3f;
        float toScale = to.scale * 4f / 3f;

        // Centres the effect view on to.x and puts its top 115dp×scale above to.y. At scale 1 the
        // 175dp-tall view spans 115dp above the target and 60dp below it.
        seatIv.setTranslationX(to.x - headSize * to.scale / 2f);
        seatIv.setTranslationY(to.y - DisplayUtils.dpToPx(context, 115) * to.scale);
        // Stage one, 700ms: the icon pops from half size to 1.3× and settles at 1.2× of fromScale
        // over the sender.
        ObjectAnimator giftScaleXAnim0 = ObjectAnimator.ofFloat(giftIv, "scaleX", fromScale * 0.5f, fromScale * 1.3f, fromScale * 1.2f).setDuration(700);
        ObjectAnimator giftScaleYAnim0 = ObjectAnimator.ofFloat(giftIv, "scaleY", fromScale * 0.5f, fromScale * 1.3f, fromScale * 1.2f).setDuration(700);

        // Stage two, 600ms: the icon flies straight between the two centres while its scale moves
        // from the sender's 1.2× to the recipient's 1.2×.
        ObjectAnimator giftTranslationX = ObjectAnimator.ofFloat(giftIv, "translationX", from.x - size / 2f, to.x - size / 2f).setDuration(600);
        ObjectAnimator giftTranslationY = ObjectAnimator.ofFloat(giftIv, "translationY", from.y - size / 2f, to.y - size / 2f).setDuration(600);

        ObjectAnimator giftScaleXAnim3 = ObjectAnimator.ofFloat(giftIv, "scaleX", fromScale * 1.2f, toScale * 1.2f).setDuration(600);
        ObjectAnimator giftScaleYAnim3 = ObjectAnimator.ofFloat(giftIv, "scaleY", fromScale * 1.2f, toScale * 1.2f).setDuration(600);

        // Stage three, 1000ms: a bounce over the recipient that ends at 0.8× toScale.
        ObjectAnimator giftScaleXAnim4 = ObjectAnimator.ofFloat(giftIv, "scaleX", toScale * 1.2f, toScale * 1f, toScale * 1.3f, toScale * 0.8f).setDuration(1000);
        ObjectAnimator giftScaleYAnim4 = ObjectAnimator.ofFloat(giftIv, "scaleY", toScale * 1.2f, toScale * 1f, toScale * 1.3f, toScale * 0.8f).setDuration(1000);

        if (useFrameAnimation() && seatIv instanceof FrameAnimationImageView) {

            FrameAnimationBuilder builder = new FrameAnimationBuilder()
                    .setSize(seatIv.getWidth(), seatIv.getHeight())
                    .setRepeatMode(BaseFrameAnimation.RepeatMode.ONCE)
                    .setFrameDuration(50f)
                    .setScaleType(BaseFrameAnimation.ScaleType.FIT_XY)
                    .setRepeatCount(2);

            ((FrameAnimationImageView) seatIv).setAnimationBuilder(builder);
        }

        // Fires when the flight lands, 1300ms after start. The fly effect starts only then, so it
        // plays over the landed icon.
        giftTranslationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (seatIv != null) {
                    seatIv.setVisibility(View.VISIBLE);
                    if (useFrameAnimation()) {
                        if (seatIv instanceof FrameAnimationImageView) {
                        }
                    } else {
                        if (seatIv instanceof ImageView) {
                            // 20 frames of 50ms last about one second, close to the 1000ms bounce,
                            // so the effect and the bounce end together.
                            AnimationDrawable anim = createFlyDrawable();
                            ((ImageView) seatIv).setImageDrawable(anim);
                            // One-shot holds the last frame instead of looping until the view is
                            // removed.
                            anim.setOneShot(true);
                            anim.start();
                        }
                    }
                }
            }
        });
        // Stage one runs alone, stage two after giftScaleXAnim0, and stage three after
        // giftTranslationY. With these durations the whole set lasts 700+600+1000 = 2300ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(giftScaleXAnim0).with(giftScaleYAnim0);
        animatorSet.play(giftTranslationX).with(giftTranslationY).with(giftScaleXAnim3).with(giftScaleYAnim3)
                .after(giftScaleXAnim0);
        animatorSet.play(giftScaleXAnim4).with(giftScaleYAnim4).after(giftTranslationY);
        // Cleanup runs when the whole set ends and removes only this call's two views, so
        // overlapping plays each remove their own.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(seatIv);
                container.removeView(giftIv);
                notifyAnimationEnd();
            }
        });
        animatorSet.start();
    }

    /**
     * Up to 20 frames at 50ms each, about one second. Frames that fail to load are skipped, and
     * any Throwable makes the method return an empty animation.
     */
    private AnimationDrawable createFlyDrawable() {
        try {
            AnimationDrawable anim = new AnimationDrawable();
            for (int i = 0; i < 20; i++) {
                Drawable drawable = AdapterManager.getFactory().getAppMediaAdapter().getDrawableByName(this.context, "kuqun_big_gift_fly_" + i);
                if (drawable != null) {
                    anim.addFrame(drawable, 50);
                }
            }
            return anim;
        } catch (Throwable e) {
            return new AnimationDrawable();
        }
    }

    /**
     * Up to 10 frames at 50ms each, about half a second. Missing frames are skipped, and any
     * Throwable gives an empty animation.
     */
    private AnimationDrawable createEndDrawable() {
        try {
            AnimationDrawable anim = new AnimationDrawable();
            for (int i = 0; i < 10; i++) {
                Drawable drawable = AdapterManager.getFactory().getAppMediaAdapter().getDrawableByName(this.context, "kuqun_big_gift_end_" + i);
                if (drawable != null) {
                    anim.addFrame(drawable, 50);
                }
            }
            return anim;
        } catch (Throwable e) {
            return new AnimationDrawable();
        }
    }

    /**
     * Handles a gift shown in an item view. Only unsupported queue types or priced gifts pass the
     * check, and the flight goes from the sender to the recipient.
     */
    public void onEventMainThread(GiftItemView wrapper) {
        if (wrapper != null && wrapper.getItem() != null && wrapper.getView() != null && (!GiftTypeUtils.isSupportedType(wrapper.getItem().getQueueIndex()) || wrapper.getItem().isPriced())) {
            // skip priced gifts whose resource brings its own mp4 or zip animation
            if (wrapper.getItem().isPriced()) {
                // A priced gift with no playable resource still gets the flight.
                DownloadResItem resItem = GiftResourceManager2.getInstance().getPlayableResource(wrapper.getItem());
                if (resItem != null) {
                    if (resItem.hasMp4Config() || resItem.isZipAnimation()) {
                        return;
                    }
                }
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSGiftAnimation", "GiftWapper===========================================start");
            }
            // finished marks a start point found through the sender lookup; playGiftAnimation does
            // not read it.
            AnchorPoint from = getSenderPosition(wrapper.getItem());
            AnchorPoint to = null;
            if (from != null) {
                from.finished = true;
            } else {
                // Fallback start is the centre of the item's gift icon on screen. An icon at
                // (100,400) sized 53×53 gives (126,426), and its scale stays at the default 0.75.
                ImageView gift = wrapper.getView().getGiftIcon();
                if (gift != null) {
                    int[] location = new int[2];
                    gift.getLocationOnScreen(location);
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YSGiftAnimation", "公告 location=" + location[0] + "," + location[1]);
                    }
                    from = new AnchorPoint();
                    from.x = location[0] + gift.getWidth() / 2;
                    from.y = location[1] + gift.getHeight() / 2;
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YSGiftAnimation", "公告 centerX=" + from.x + ", centerY=" + from.y);
                    }
                }
            }
            // The anchor, id 0 or an official user as recipient go to the default position; any
            // other recipient is looked up among the seats, and a null result plays nothing.
            boolean isSelf = isSelfGift(wrapper.getItem());
            // If the model is null, the url stays empty and playGiftAnimation returns at once.
            String url = "";
            if (wrapper.getItem().getModel() != null) {
                url = wrapper.getItem().getModel().getDisplayGiftImg();
                to = isSelf ? getDefaultPosition() : findSeatPosition(wrapper.getItem().getModel().getRUserId(), false);
            }
            playGiftAnimation(from, to, giftIconSize, url);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSGiftAnimation", "GiftWapper=====================================================end");
            }
        }
    }

    /**
     * True when the recipient id equals the current anchor id, is 0, or belongs to an official
     * user. False for a null item or model.
     */
    public boolean isSelfGift(GiftPlayItem item) {
        boolean isSelf = false;
        if (item != null) {
            if (item.getModel() != null) {
                GiftMessage model = item.getModel();
                if (model.getRUserId() == GroupStatusManager.getInstance().getAnchorId()
                        || model.getRUserId() == 0
                        || YSChannelManager.OfficialChannelChecker.isOfficialUser(model.getRUserId())) {
                    isSelf = true;
                }
            }
        }
        return isSelf;
    }

    /**
     * The sender is checked only against the anchor id and official users; unlike isSelfGift, id 0
     * is looked up among the seats. Returns null for a null item or model, otherwise whatever the
     * lookup returns.
     */
    public AnchorPoint getSenderPosition(GiftPlayItem item) {
        if (item != null) {
            if (item.getModel() != null) {
                GiftMessage model = item.getModel();
                long fUserId = model.getUserId();
                boolean isSelf = fUserId == GroupStatusManager.getInstance().getAnchorId()
                        || YSChannelManager.OfficialChannelChecker.isOfficialUser(fUserId);
                return isSelf ? getDefaultPosition() : findSeatPosition(fUserId, true);
            }
        }
        return null;
    }

    /**
     * Scans every seat: if several hold the member, the last one with a placed avatar wins.
     * fromSeat is not read.
     */
    private AnchorPoint findSeatPosition(long id, boolean fromSeat) {
        if (seatViews == null) {
            return null;
        }
        AnchorPoint anchor = null;
        for (KuqunLiveSeatView seatView : seatViews) {
            KuQunMultiLiveSeatInfo seatInfo = seatView.getSeatInfo();
            if (seatInfo != null) {
                if (seatInfo.getMember() != null) {
                    if (id == seatInfo.getMember().getMember_id()) {
                        if (seatView.getAvatarView() != null) {
                            int[] location = new int[2];
                            seatView.getAvatarView().getLocationOnScreen(location);
                            // An avatar at 0 on either screen axis ends the whole search with
                            // null, even if an earlier seat matched.
                            if (location[0] != 0 && location[1] != 0) {
                                anchor = new AnchorPoint();
                                anchor.x = location[0] + seatView.getAvatarView().getWidth() / 2;
                                anchor.y = location[1] + seatView.getAvatarView().getHeight() / 2;
                                // Scale compares the avatar width with the 80dp reference. A 60dp
                                // avatar gives 0.75, which the play methods turn into icon scale
                                // 1.
                                anchor.scale = seatView.getAvatarView().getWidth() * 1f / seatSize;
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("YSGiftAnimation", "location=" + location[0] + "," + location[1]);
                                    KgLog.logDebugWithTag("YSGiftAnimation", "centerX=" + anchor.x + ", centerY=" + anchor.y);
                                    KgLog.logDebugWithTag("YSGiftAnimation", "getSeatNum=" + seatInfo.getRank());
                                }
                                if (seatInfo.getMember() != null) {
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logDebugWithTag("YSGiftAnimation", "getSeatNum=" + seatInfo.getMember().getNick_name() + "_" + seatInfo.getMember().getMember_id());
                                    }
                                }
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }
        }
        return anchor;
    }

    /**
     * A screen-space point plus a size ratio for one end of a flight. Scale 0.75 is the neutral
     * value and becomes 1 after the play methods' 4/3 factor.
     */
    static class AnchorPoint {
        int x, y;
        float scale = 0.75f;
        /**
         * Set when the point came from a sender lookup; playGiftEndAnimation uses it to pick a
         * smaller opening pop.
         */
        boolean finished;
    }

    /**
     * If a game can be entered or the channel is official, and a head layout is set, returns its
     * centre with scale against the 130dp head size. Otherwise returns the anchor view's centre
     * with scale against the 80dp seat size, or null if neither view is set.
     */
    private AnchorPoint getDefaultPosition() {
        if (GroupStatusManager.getInstance().canEnterGame() || YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            if (headLayout != null) {
                int[] location = new int[2];
                headLayout.getLocationOnScreen(location);
                AnchorPoint anchor = new AnchorPoint();
                anchor.x = location[0] + headLayout.getWidth() / 2;
                anchor.y = location[1] + headLayout.getHeight() / 2;
                anchor.scale = headLayout.getWidth() * 1f / headSize;
                return anchor;
            }
        }
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            AnchorPoint anchor = new AnchorPoint();
            anchor.x = location[0] + anchorView.getWidth() / 2;
            anchor.y = location[1] + anchorView.getHeight() / 2;
            anchor.scale = anchorView.getWidth() * 1f / seatSize;
            return anchor;

        }
        return null;
    }

    /**
     * Handles a gift-end event for supported queue types and ignores items with status 6 or 7.
     * Here start is the recipient and end the sender, passed as (end, start), so the icon still
     * flies from sender to recipient.
     */
    public void onEventMainThread(GiftItemWrapper wrapper) {
        if (wrapper == null || wrapper.getItem() == null) return;

        int queueIndex = wrapper.getItem().getQueueIndex();
        if (!GiftTypeUtils.isSupportedType(queueIndex)) return;

        if (wrapper.getItem().getStatus() == 7 || wrapper.getItem().getStatus() == 6) return;

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSGiftAnimation", "GiftAnimEndEvent===========================================start");
        }

        boolean isSelf = isSelfGift(wrapper.getItem());
        String url = "";
        AnchorPoint start = null;
        if (wrapper.getItem().getModel() != null) {
            url = wrapper.getItem().getModel().getDisplayGiftImg();
            start = isSelf ? getDefaultPosition() : findSeatPosition(wrapper.getItem().getModel().getRUserId(), false);
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSGiftAnimation", "GiftAnimEndEvent=====================================================end");
        }

        AnchorPoint end = getSenderPosition(wrapper.getItem());
        if (end != null) {
            end.finished = true;
        } else {
            // no sender seat: start from the screen center, or lower for other queues
            int[] screen = SystemUtils.getScreenSize(context);
            if (queueIndex == 1) {
                end = new AnchorPoint();
                end.x = screen[0] / 2;
                end.y = screen[1] / 2;
            } else {
                end = new AnchorPoint();
                end.x = screen[0] / 2;
                end.y = (int) (screen[1] * 0.8f);
            }
        }

        playGiftEndAnimation(end, start, giftIconSize, url);
    }

    /**
     * The same three-stage flight as playGiftAnimation, plus an end-effect view at the start point
     * that plays during the opening pop. The set lasts 800+600+1000 = 2400ms.
     */
    public void playGiftEndAnimation(AnchorPoint from, AnchorPoint to, int size, String url) {
        if (from == null || to == null || size == 0 || TextUtils.isEmpty(url) || container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);

        final ImageView giftIv = new ImageView(context);
        final View seatIv;
        final View endIv;
        if (useFrameAnimation()) {
            seatIv = new FrameAnimationImageView(context);
            endIv = new FrameAnimationImageView(context);
        } else {
            seatIv = new ImageView(context);
            endIv = new ImageView(context);
        }

        container.addView(giftIv, size, size);
        container.addView(seatIv, (int) (headSize * to.scale), (int) (flySize * to.scale));
        // The end-effect view is 500dp wide and twice flySize tall, whatever the scale.
        container.addView(endIv, DisplayUtils.dpToPx(context, 500), flySize * 2);
        Glide.with(context).
                load(url).placeholder(KuqunResources.DrawableRes.giftDefaultIcon).
                into(giftIv);
        giftIv.setTranslationX(from.x - size / 2f);
        giftIv.setTranslationY(from.y - size / 2f);
        float fromScale = from.scale * 4f / 3f;
        float toScale = to.scale * 4f / 3f;

        seatIv.setTranslationX(to.x - headSize * to.scale / 2f);
        seatIv.setTranslationY(to.y - DisplayUtils.dpToPx(context, 115) * to.scale);
        // Centres the 500dp end view on from.x. Its top is flySize above from.y and it is
        // 2×flySize tall, so from.y falls at its vertical middle.
        endIv.setTranslationX(from.x - DisplayUtils.dpToPx(context, 250));
        endIv.setTranslationY(from.y - flySize);
        // A point without finished starts at 4× and shrinks through 1.5×; a sender point starts at
        // 1.5× and dips to 0.8×. Both settle at 1.5×, so stage two starts where this stage ends.
        ObjectAnimator giftScaleXAnim0 = ObjectAnimator.ofFloat(giftIv, "scaleX", fromScale * (from.finished ? 1.5f : 4f), fromScale * (from.finished ? 0.8f : 1.5f), fromScale * 1.5f).setDuration(800);
        ObjectAnimator giftScaleYAnim0 = ObjectAnimator.ofFloat(giftIv, "scaleY", fromScale * (from.finished ? 1.5f : 4f), fromScale * (from.finished ? 0.8f : 1.5f), fromScale * 1.5f).setDuration(800);

        ObjectAnimator giftTranslationX = ObjectAnimator.ofFloat(giftIv, "translationX", from.x - size / 2f, to.x - size / 2f).setDuration(600);
        ObjectAnimator giftTranslationY = ObjectAnimator.ofFloat(giftIv, "translationY", from.y - size / 2f, to.y - size / 2f).setDuration(600);

        // Flight scale runs between the two 1.5× values, matching the opening's last value and the
        // bounce's first.
        ObjectAnimator giftScaleXAnim3 = ObjectAnimator.ofFloat(giftIv, "scaleX", fromScale * 1.5f, toScale * 1.5f).setDuration(600);
        ObjectAnimator giftScaleYAnim3 = ObjectAnimator.ofFloat(giftIv, "scaleY", fromScale * 1.5f, toScale * 1.5f).setDuration(600);

        ObjectAnimator giftScaleXAnim4 = ObjectAnimator.ofFloat(giftIv, "scaleX", toScale * 1.5f, toScale * 1.2f, toScale * 1.6f, toScale * 1f).setDuration(1000);
        ObjectAnimator giftScaleYAnim4 = ObjectAnimator.ofFloat(giftIv, "scaleY", toScale * 1.5f, toScale * 1.2f, toScale * 1.6f, toScale * 1f).setDuration(1000);

        if (useFrameAnimation() && seatIv instanceof FrameAnimationImageView) {

            FrameAnimationBuilder builder = new FrameAnimationBuilder()
                    .setSize(seatIv.getWidth(), seatIv.getHeight())
                    .setRepeatMode(BaseFrameAnimation.RepeatMode.ONCE)
                    .setFrameDuration(50f)
                    .setScaleType(BaseFrameAnimation.ScaleType.FIT_XY)
                    .setRepeatCount(2);

            ((FrameAnimationImageView) seatIv).setAnimationBuilder(builder);
        }

        giftTranslationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (seatIv != null) {
                    seatIv.setVisibility(View.VISIBLE);
                    if (useFrameAnimation()) {
                        if (seatIv instanceof FrameAnimationImageView) {
                        }
                    } else {
                        if (seatIv instanceof ImageView) {
                            AnimationDrawable anim = createFlyDrawable();
                            ((ImageView) seatIv).setImageDrawable(anim);
                            anim.setOneShot(true);
                            anim.start();
                        }
                    }
                }
            }
        });

        if (useFrameAnimation() && endIv instanceof FrameAnimationImageView) {

            FrameAnimationBuilder builder = new FrameAnimationBuilder()
                    .setSize(endIv.getWidth(), endIv.getHeight())
                    .setRepeatMode(BaseFrameAnimation.RepeatMode.ONCE)
                    .setFrameDuration(50f)
                    .setScaleType(BaseFrameAnimation.ScaleType.FIT_XY)
                    .setRepeatCount(2);

            ((FrameAnimationImageView) endIv).setAnimationBuilder(builder);
        }

        // The end effect starts together with the opening pop, at time 0; its 10 frames of 50ms
        // last about 500ms.
        giftScaleXAnim0.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (endIv != null) {
                    endIv.setVisibility(View.VISIBLE);
                    if (useFrameAnimation()) {
                        if (endIv instanceof FrameAnimationImageView) {
                        }
                    } else {
                        if (endIv instanceof ImageView) {
                            AnimationDrawable anim = createEndDrawable();
                            ((ImageView) endIv).setImageDrawable(anim);
                            anim.setOneShot(true);
                            anim.start();
                        }
                    }
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(giftScaleXAnim0).with(giftScaleYAnim0);
        animatorSet.play(giftTranslationX).with(giftTranslationY).with(giftScaleXAnim3).with(giftScaleYAnim3)
                .after(giftScaleXAnim0);
        animatorSet.play(giftScaleXAnim4).with(giftScaleYAnim4).after(giftTranslationY);
        // Removes this call's three views and notifies the delegate once per finished set.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(seatIv);
                container.removeView(giftIv);
                container.removeView(endIv);
                notifyAnimationEnd();
            }
        });
        animatorSet.start();
    }

    /**
     * Null or empty lists are ignored and any earlier list stays in place; only release clears it.
     */
    public void setSeatViews(List<KuqunLiveSeatView> seatViews) {
        if (seatViews == null || seatViews.size() <= 0) {
            return;
        }
        this.seatViews = seatViews;
    }

    public void setHeadLayout(KuqunLiveHeadRelativeLayout headLayout) {
        this.headLayout = headLayout;
    }

    /**
     * Called once per played set; nothing is reported when a play method returned early.
     */
    private void notifyAnimationEnd() {
        if (delegate != null) {
            delegate.onGiftAnimationFinished();
        }
    }

    /**
     * With clearDelegate, the instance is unregistered from the default EventBus and stops
     * notifying. Either way, seat lookups return null until setSeatViews runs again, and every
     * container child is removed, including views of running animations. headLayout and anchorView
     * are kept.
     */
    public void release(boolean clearDelegate) {
        if (clearDelegate) {
            EventBus.getDefault().unregister(this);
            delegate = null;
        }
        seatViews = null;
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Animations show only when at least one listed room state holds or the channel is official,
     * the category-allowed flag is off, no mini program is running, and the cached giftAnimSwitch,
     * which defaults to 1, equals 1.
     */
    public static boolean isAnimationEnabled() {
        boolean canShow = GroupStatusManager.getInstance().canEnterGame() ||
                GroupStatusManager.getInstance().isGameType8() ||
                GroupStatusManager.getInstance().isLinkAnchor() ||
                GroupStatusManager.getInstance().isSpecialCategoryG() ||
                GroupStatusManager.getInstance().isSpecialCategory() ||
                GroupStatusManager.getInstance().isCategoryHOrI() ||
                GroupStatusManager.getInstance().isLiveMode3() || YSChannelManager.OfficialChannelChecker.isOfficialChannel();
        canShow = canShow && !GroupStatusManager.getInstance().isCategoryAllowed();

        return canShow && !MiniProgramManager.INSTANCE.isRunning()
                && AppConfig.loadCacheFile().getIntOrDefault(ConfigKeys.giftAnimSwitch, 1) == 1;
    }

    /**
     * Requires every isAnimationEnabled condition plus the giftAnimWaitSwitch setting, which also
     * defaults to 1.
     */
    public static boolean isExtendedEnabled() {
        return isAnimationEnabled() && AppConfig.loadCacheFile().getIntOrDefault(ConfigKeys.giftAnimWaitSwitch, 1) == 1;
    }

    /**
     * Constant false: the play methods create plain ImageViews and play AnimationDrawable frames.
     */
    public static boolean useFrameAnimation() {
        return false;
    }
}
