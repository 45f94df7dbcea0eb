/*
 * Drives the animated banner that announces a member joining the chat, in a normal layout or a
 * noble layout inflated lazily from a ViewStub. Incoming TipInfo items are first preloaded through
 * loadEnterInfo, which marks per-item flags as each resource finishes (success or failure);
 * completed items go into the RichTipQueue singleton. showNextEnter and displayEnterInfo take the
 * next item, bind its views and start image loads. Each load reports to imageLoadListener, which
 * sets bits in loadStateFlags and debounces retryRunnable. Once all four bits are set,
 * startEnterAnimation runs one enter/stay/exit AnimatorSet. Its end listener resumes the queue, so
 * the queue's suspended flag keeps only one banner on screen at a time.
 */
package com.zaltatro.android.kuqun.kuqunchat.richtip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ImageStateCallback;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.EnterEffectInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberBoolEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.main.web.NumberImageHelper;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.packprop.PackPropResManager;
import com.zaltatro.android.kuqun.richlevel.NobleIconUrls;
import com.zaltatro.android.kuqun.richlevel.RichLevelLargeHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.framework.common.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 进场入口-动效处理部分
 */
public class KuqunRichEnterTipDelegate {
    /**
     * Host fragment. Its online count is used as a generation token on both TipInfo priorities and
     * view tags, so callbacks from an older generation are ignored.
     */
    private KuQunChatFragment fragment;

    /**
     * The running enter/stay/exit set. It is replaced on each show, and hideEnterInfo ends it
     * early.
     */
    private AnimatorSet animatorSet;
    /**
     * Tip currently bound to the views. It is set in displayEnterInfo and read by the animation
     * and by findEnterInfo.
     */
    private TipInfo currentInfo;
    /**
     * Member of currentInfo. Click handlers read it, and they do nothing while it is null.
     */
    private KuQunMember currentMember;
    /**
     * Optional hook. When set, showNextEnter delegates to it instead of displaying the next tip
     * directly, and handleCompleted asks it to play car effects.
     */
    private KuqunEnterEffectCallback enterCallback;

    private View parentView;
    private View rootView;
    private ImageView avatarView, headWearView, enterBgView, effectView;
    private TextView nickNameView, descView;
    private TextView tagTextView, extraTextView;
    private LinearLayout badgeContainer, leftBadgeLayout, rightBadgeLayout;
    private RichLevelMediumHolder richLevelView;
    private KuqunNameplateView nameplateView;

    private View normalContainer, nobleContainer;
    private ImageView nobleBgImage, nobleBadgeView, nobleAvatarView;
    private TextView nobleNameView, nobleLevelView;
    private RichLevelLargeHolder nobleLevelHelper;//豪华进场层级处理

    /**
     * Bit mask of display-time loads for the current tip: bit 0 avatar, bit 1 head wear, bit 2
     * background, bit 3 effect image. The animation starts only at 0xf. displayEnterInfo resets it
     * to 0 for each new tip.
     */
    private int loadStateFlags = 0;
    /**
     * Half of 66 dp in pixels. inflateViews subtracts it from the root's top margin.
     */
    private int halfHeight;
    /**
     * City label. It is looked up again in each container on every display, so it ends up pointing
     * at whichever container was searched last.
     */
    private TextView signatureTextView;
    // 动效加载监听
    private ImageStateCallback imageLoadListener = new ImageStateCallback() {
        // Called on load success or failure alike, so a broken image still lets the banner appear.
        @Override
        public void updateImageState(ImageView imageView, boolean success) {
            if (isFragmentGone()) return;
            // Views are tagged with the online count just before loading, so a callback whose tag
            // no longer matches the current count is dropped.
            if (imageView == null || (Integer) imageView.getTag() != fragment.getOnlineCount())
                return;
            //完成加载状态位掩码自动调用入场动画
            if (imageView.getId() == R.id.kuqun_enter_tip_noble_avatar) {
                // The noble layout has only an avatar and a badge. The avatar stands in for bits
                // 0-2 and the badge for bits 1-3, so together they make 0xf (0x7 | 0xE = 0xF).
                loadStateFlags |= 1 | 1 << 1 | 1 << 2;
            } else if (imageView.getId() == R.id.kuqun_enter_tip_noble_badge) {
                loadStateFlags |= 1 << 1 | 1 << 2 | 1 << 3;
            } else if (imageView.getId() == R.id.kuqun_enter_tip_avatar_kugou) {
                // Normal layout: each view owns exactly one bit, from bit 0 here to bit 3 for the
                // effect view.
                loadStateFlags |= 1;
            } else if (imageView.getId() == R.id.kuqun_enter_tip_avatar_honor) {
                loadStateFlags |= 1 << 1;
            } else if (imageView.getId() == R.id.kuqun_enter_tip_car_back) {
                loadStateFlags |= 1 << 2;
            } else if (imageView.getId() == R.id.kuqun_enter_tip_car_effect) {
                loadStateFlags |= 1 << 3;
            }
            // Every report restarts the one-second timer rather than starting the animation
            // directly. The animation therefore waits one second after the last load that arrives.
            scheduleRetry();
        }
    };

    /**
     * Views are not looked up here. They are inflated on first display, so the stub costs nothing
     * until a tip is shown.
     */
    public KuqunRichEnterTipDelegate(KuQunChatFragment fragment, View v) {
        this.fragment = fragment;
        parentView = v;
    }

    /**
     * Runs at most once: it returns when there is no parent or the root was already found. Every
     * later access to the view fields depends on this having run.
     */
    private void inflateViews() {
        if (parentView == null || rootView != null)
            return;
        ViewStub viewStub = parentView.findViewById(R.id.kuqun_enter_tips_ctn_view_stub);
        // Inflating replaces the stub in the hierarchy, so the stub id is found only on this first
        // call, which the rootView guard ensures.
        viewStub.inflate();
        rootView = parentView.findViewById(R.id.kuqun_enter_tip_root);
        //普通进场容器与贵族进场容器
        normalContainer = parentView.findViewById(R.id.kuqun_enter_tip_normal_container);
        nobleContainer = parentView.findViewById(R.id.kuqun_enter_tip_noble_container);
        nobleBgImage = parentView.findViewById(R.id.kuqun_enter_tip_noble_bg);
        nobleBadgeView = parentView.findViewById(R.id.kuqun_enter_tip_noble_badge);
        nobleAvatarView = parentView.findViewById(R.id.kuqun_enter_tip_noble_avatar);
        nobleNameView = parentView.findViewById(R.id.kuqun_enter_tip_noble_name);
        nobleLevelView = parentView.findViewById(R.id.kuqun_enter_tip_noble_level);
        nobleLevelHelper = new RichLevelLargeHolder(parentView.findViewById(R.id.kuqun_enter_tip_noble_level_container));

        signatureTextView = parentView.findViewById(R.id.kuqun_enter_tip_city);
        avatarView = parentView.findViewById(R.id.kuqun_enter_tip_avatar_kugou);
        headWearView = parentView.findViewById(R.id.kuqun_enter_tip_avatar_honor);
        nickNameView = parentView.findViewById(R.id.kuqun_enter_tip_nick_name);
        enterBgView = parentView.findViewById(R.id.kuqun_enter_tip_car_back);
        effectView = parentView.findViewById(R.id.kuqun_enter_tip_car_effect);
        descView = parentView.findViewById(R.id.kuqun_enter_tip_content);
        tagTextView = parentView.findViewById(R.id.kuqun_enter_tip_honor);

        // These ids are searched under the inflated root, while the others are searched under the
        // whole parent view.
        nameplateView = rootView.findViewById(R.id.kuqun_enter_tip_nameplate);
        extraTextView = rootView.findViewById(R.id.kuqun_enter_tip_extra);
        badgeContainer = rootView.findViewById(R.id.kuqun_enter_tip_badge_container);
        leftBadgeLayout = rootView.findViewById(R.id.kuqun_enter_tip_left_badge);
        rightBadgeLayout = rootView.findViewById(R.id.kuqun_enter_tip_right_badge);
        richLevelView = new RichLevelMediumHolder(parentView.findViewById(R.id.kuqun_rich_level_container));
        // Starts invisible rather than gone, so the root still has a measured width when
        // startEnterAnimation reads it.
        rootView.setVisibility(View.INVISIBLE);

        enterBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no tip is bound or the banner is not fully visible
                // (during loading it is INVISIBLE).
                if (currentMember == null || rootView.getVisibility() != View.VISIBLE)
                    return;
                // Throttles this view against repeated taps within 500 ms.
                ClickUtils.preventRepeatClick(v, 500L);
                // Without network the member card is not opened and the tap is silently dropped.
                if (!NetMusicNetworkChecker.isNetworkAvailable(fragment.getHostContext())) {
                    return;
                }
                KuqunUtils.showMemberCard(fragment, currentMember, false, fragment);
            }
        });
        enterBgView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (currentMember == null || rootView.getVisibility() != View.VISIBLE)
                    return true;
                // No event is posted when the member shown is the signed-in user.
                if (currentMember.getMember_id() == UserInfoHelper.getUserId())
                    return true; //自己不能操作
                EventBus.getDefault().post(new MemberBoolEvent(currentMember, true));
                // Always consumes the long press, so a normal click does not follow it, even when
                // nothing was posted.
                return true;
            }
        });

        // For example, if dpToPx(66) gives 198 px, halfHeight is 99 and the top margin below
        // shrinks by 99 px. The cast requires the root to sit in a RelativeLayout.
        halfHeight = SystemUtils.dpToPx(66.0F) / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.topMargin -= halfHeight;
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Builds the fallback gradient background for normal tips, with only the left corners rounded.
     */
    private void updateEnterBackground() {
        int corner = SystemUtils.dpToPx(25.0F);
        GradientDrawable background = new GradientDrawable();
        // GradientDrawable radii go in pairs clockwise from top-left, so only top-left and
        // bottom-left get the 25 dp radius.
        float[] cornerRadii = new float[]{corner, corner, 0, 0, 0, 0, corner, corner};
        background.setCornerRadii(cornerRadii);

        boolean richMode = KuqunUtils.isRichLevelEnabled();
        int richLevel;
        int[] colors;
        // Two level systems: when the rich-level switch is off, the first part of the split wealth
        // level picks the colours; when it is on, the rich-level bean does.
        if (!richMode) {
            richLevel = currentMember != null ? RichLevelUtils.splitLevel(currentMember.getWealthLevel())[0] : 0;
            colors = LevelStyleHelper.getWealthGradientColors(richLevel);
        } else {
            richLevel = currentMember != null ? currentMember.getRichLevelBean().getRichLevel() : 0;
            // In rich mode an inactive level falls back to the same flat 0x33 black that the empty
            // wealth case uses.
            boolean hasActive = currentMember != null && currentMember.getRichLevelBean().isActive();
            if (hasActive) {
                colors = LevelStyleHelper.getLevelShadowColors(richLevel);
            } else {
                colors = new int[]{0x33000000, 0x33000000};
            }
        }
        //财富等级颜色补足为渐变色
        if (!richMode) {
            // An empty list becomes a flat 20 % black. One colour c becomes [c at 20 % alpha, c, c].
            // Two or more become [colors[1] at 20 %, colors[1], colors[0]], so the left end fades
            // in.
            if (colors.length == 0) {
                colors = new int[]{0x33000000, 0x33000000};
            } else if (colors.length == 1) {
                colors = new int[]{ColorUtils2.withAlphaFraction(colors[0], 0.2f), colors[0], colors[0]};
            } else {
                colors = new int[]{ColorUtils2.withAlphaFraction(colors[1], 0.2f), colors[1], colors[0]};
            }
        }
        // Colours run left to right, so the first entry, the faded one in the wealth case, sits at
        // the rounded left edge.
        background.setColors(colors);
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        LevelStyleHelper.setBackgroundCompat(enterBgView, background);
    }

    /**
     * Answers 1, 2 or 3 for a car effect code. It gives 1 when the fragment is gone or the queue
     * is empty, and 2 when the code matches the tip on screen (while suspended) or the queue head.
     * Every other case gives 3, including an online tip playing or a head with no effect name.
     */
    public int getEnterState(String carCode) {
        if (isFragmentGone())
            return 1;
        if (fragment.isOnlineTipPlaying()) {
            return 3;
        }
        if (RichTipQueue.getInstance().isSuspended()) {
            // While a tip is on screen, only that tip's own effect name can give 2. The queue is
            // not looked at.
            if (currentInfo != null && !TextUtils.isEmpty(currentInfo.getCarEffectName()) && currentInfo.getCarEffectName().equals(carCode)) {
                return 2;
            }
            return 3;
        }
        // Peeks at the queue head with fetchFirst(false). The item is only taken by takeNext
        // inside the posted runnable below.
        TipInfo tipInfo = RichTipQueue.getInstance().fetchFirst(false);
        if (tipInfo == null)
            return 1;
        if (TextUtils.isEmpty(tipInfo.getCarEffectName()))
            return 3;
        if (tipInfo.getCarEffectName().equals(carCode)) {
            // A match returns 2 at once and displays the head on the UI thread afterwards. A
            // caller must not expect the views to be bound on return.
            fragment.runOnUi(new Runnable() {
                @Override
                public void run() {
                    displayEnterInfo(RichTipQueue.getInstance().takeNext());
                }
            });
            return 2;
        } else
            return 3;
    }

    public void setEnterCallback(KuqunEnterEffectCallback enterCallback) {
        this.enterCallback = enterCallback;
    }

    /**
     * Preload stage for one queued tip, separate from display. Flag 0x2 covers the background
     * bitmap, 1 << 2 the car image and 1 the head wear. Each resource sets its flag whether it
     * loads or fails, and a missing resource sets it at once. When applyEnterState finds every
     * flag set, the tip is queued for display.
     */
    public void loadEnterInfo(final TipInfo info) {
        if (info == null)
            return;
        if (KgLog.DEBUG) {
            KgLog.logDebugWithTag("KuqunRichEnterTipDelegate", "loadEnterInfo member_name = " + info.getNickName());
        }
        // A tip that arrives already complete is queued and shown immediately without any loading.
        if (removeFinishedInfo(info))
            return;
        //处理重复的进场提示
        if (RichTipQueue.getInstance().dropDuplicate(info))
            return;
        //进场排队时把群的在线计数设置为优先级
        info.setPriority(fragment.getOnlineCount());
        // The priority stamped just above holds the current online count. applyEnterState and
        // refreshEnterInfo ignore the tip once the count changes.
        if (hasAvatarEffect(info)) {
            loadCachedBitmap(info, new PackPropResManager.PackPropLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap b) {
                    // Success and failure both mark the background as done, so a broken bitmap
                    // cannot hold the tip back.
                    applyEnterState(info, 0x2);//position1
                }

                @Override
                public void onLoadFailed() {
                    applyEnterState(info, 0x2);//position1
                }

                @Override
                public void onLoadStart() {
                    // Registers the tip under the bitmap's base URL while the download runs.
                    // refreshEnterInfo can then finish every tip waiting on that key at once.
                    RichTipQueue.getInstance().addToGroup(info.getCarEffect().getBaseUrl(), info);
                }
            });
        } else {
            // No avatar background (no level, no URL, or a noble tip), so its flag is set without
            // loading.
            info.addFlags(0x2);
        }

        if (hasHeadWearEffect(info)) {
            // Only effect levels 2 and 3 with a car URL reach here. Everything else is marked done
            // right away.
            loadImage(info.getCarEffect().getCarUrl(), info, 1 << 2);
        } else {
            info.addFlags(1 << 2);
        }
        String headWear = KuqunUtils.getHeadWearUrl(info.getMember().getHeadWear());
        // Head wear is always passed through loadImage. An empty URL there just marks flag 1
        // immediately.
        loadImage(headWear, info, 1);
    }

    /**
     * 显示下一个进场情况
     */
    public void showNextEnter() {
        // Suspended means a banner is still loading or animating. Its end handler calls back here,
        // so returning is enough.
        if (RichTipQueue.getInstance().isSuspended())
            return;
        // When nothing can be shown, the suspension is cleared so a later call is not blocked.
        if (isFragmentGone() || fragment.isOnlineTipPlaying() || !RichTipQueue.getInstance().hasPending()) {
            RichTipQueue.getInstance().setSuspended(false);
            return;
        }
        // Without a callback the next item is taken and shown directly. Otherwise the callback
        // decides when to show it.
        if (enterCallback == null) {
            displayEnterInfo(RichTipQueue.getInstance().takeNext());
        } else {
            enterCallback.showNextEnterTip();
        }
    }

    /**
     * Binds one tip to the views and suspends the queue. It does not animate itself: the image
     * loads it starts report to imageLoadListener, which eventually runs startEnterAnimation.
     * Null, invalid or uninflatable tips skip straight to the next one.
     */
    public void displayEnterInfo(final TipInfo info) {
        if (info == null || !info.isValid()) {
            showNextEnter();
            return;
        }
        inflateViews();
        if (rootView == null) {
            showNextEnter();
            return;
        }
        if (rootView != null) {
            signatureTextView = rootView.findViewById(R.id.kuqun_enter_tip_city);
        }
        // Location is shown only for the H/I group categories reported by GroupStatusManager, and
        // only when it is non-empty. Otherwise the label is hidden.
        if (null != signatureTextView) {
            if (GroupStatusManager.getInstance().isCategoryHOrI()
                    && !TextUtils.isEmpty(info.getLocation())) {
                String cityName = info.getLocation();
                signatureTextView.setText(cityName);
                signatureTextView.setVisibility(View.VISIBLE);
            } else {
                signatureTextView.setVisibility(View.GONE);
            }
        }

        //贵族进场容器中的城市显示
        if (nobleContainer != null) {
            // The noble container has its own city label, which is handled the same way so that
            // both layouts stay in sync.
            signatureTextView = nobleContainer.findViewById(R.id.kuqun_enter_tip_city);
        }
        if (null != signatureTextView) {
            if (GroupStatusManager.getInstance().isCategoryHOrI()
                    && !TextUtils.isEmpty(info.getLocation())) {
                String cityName = info.getLocation();
                signatureTextView.setText(cityName);
                signatureTextView.setVisibility(View.VISIBLE);
            } else {
                signatureTextView.setVisibility(View.GONE);
            }
        }
        // Clears the previous tip's bits before any new load can report. Otherwise a stale 0xf
        // could start the animation before this tip's images arrive.
        loadStateFlags = 0;
        currentInfo = info;
        currentMember = info.getMember();
        // Holds the queue until onAnimationFinished clears this, so no second tip can replace this
        // one mid-show.
        RichTipQueue.getInstance().setSuspended(true);
        // Kept invisible while images load. The enter animation's start listener makes it visible.
        rootView.setVisibility(View.INVISIBLE);
        if (leftBadgeLayout != null) {
            leftBadgeLayout.setVisibility(View.GONE);
        }
        if (rightBadgeLayout != null) {
            rightBadgeLayout.setVisibility(View.GONE);
        }
        // Noble path: it fills the noble container and returns early. Its two image loads cover
        // all four loadStateFlags bits between them.
        if (isNobleEnter(currentInfo)) {
            normalContainer.setVisibility(View.GONE);
            nobleContainer.setVisibility(View.VISIBLE);
            //设置背景色
            int corner = SystemUtils.dpToPx(40.0F);
            // Corner pairs clockwise from top-left: only the left side is rounded, at 40 dp.
            float[] cornerRadii = new float[]{corner, corner, 0, 0, 0, 0, corner, corner};
            int[] colors = LevelStyleHelper.getGradientColorsB(currentInfo.getNobleLevel2().getNobleLevel());
            Drawable drawable = LevelStyleHelper.createGradientRadii(3, colors, cornerRadii);
            nobleBgImage.setBackground(drawable);
            //初始化贵族效果的相关文本
            if (currentInfo.getNobleLevel2() != null && currentInfo.getNobleLevel2().getNobleLevel() > 0) {
                nobleLevelHelper.showBadge(currentInfo.getNobleLevel2().getNobleLevel(), currentInfo.getNobleLevel2().getNobleName(), false);
            } else {
                nobleLevelHelper.showBadge(0, "", false);
            }
            nobleNameView.setText(currentInfo.getNickName());
            // Noble levels above 7 use the special name colour from resources, and all lower
            // levels use opaque white. Both the name and level texts get the same colour.
            int textColor = currentInfo.getNobleLevel2().getNobleLevel() > 7 ? nobleNameView.getResources().getColor(R.color.enter_tip_super_host_name_color) : 0xffffffff;
            nobleNameView.setTextColor(textColor);
            nobleLevelView.setTextColor(textColor);
            //初始化贵族效果的相关图标
            nobleAvatarView.setTag(fragment.getOnlineCount());
            // The avatar reports bits 0-2 through imageLoadListener once it loads or fails.
            KuqunUtils.loadAvatar(nobleAvatarView, currentMember.getImg(),
                    R.dimen.enter_tip_avatar_size, R.drawable.enter_tip_default_avatar, imageLoadListener);
            String nobleBadgeUrl = NobleIconUrls.getTertiaryIconUrl(currentInfo.getNobleLevel2().getNobleLevel());
            if (!TextUtils.isEmpty(nobleBadgeUrl)) {
                nobleBadgeView.setTag(fragment.getOnlineCount());
                KuqunUtils.loadImage(Glide.with(fragment), nobleBadgeView, nobleBadgeUrl, imageLoadListener);
            } else {
                // No badge URL, so bits 1-3 are set by hand. The avatar load alone then completes
                // the mask.
                loadStateFlags |= 1 << 1 | 1 << 2 | 1 << 3;
            }
            return;//为贵族的，则不需要再做以下处理
        } else {
            normalContainer.setVisibility(View.VISIBLE);
            nobleContainer.setVisibility(View.GONE);
        }
        nickNameView.setText(info.getNickName());
        boolean richMode = KuqunUtils.isRichLevelEnabled();
        // Inactive applies only in rich mode. With the switch off, the wealth level is shown and
        // is never inactive.
        boolean inactive = richMode && !currentMember.getRichLevelBean().isActive();
        richLevelView.showCompact(richMode ? currentMember.getRichLevelBean().getRichLevel() : currentMember.getWealthLevel(), richMode, inactive);
        //头衔和铭牌
        LevelStyleHelper.setMemberRoleViews(fragment.getHostContext(), currentMember, tagTextView, nameplateView);
        // Title text is forced to white after setMemberRoleViews has styled it.
        tagTextView.setTextColor(0xffffffff);
        extraTextView.setVisibility(View.GONE);

        // The badge row is shown when at least one of title, nameplate or level is visible. Their
        // visibility is decided by the calls above.
        if (tagTextView.getVisibility() == View.VISIBLE
                || nameplateView.getVisibility() == View.VISIBLE
                || richLevelView.getRootView().getVisibility() == View.VISIBLE) {
            badgeContainer.setVisibility(View.VISIBLE);
        } else {
            badgeContainer.setVisibility(View.GONE);
        }

        // Member info sets bits 2 and 3 (background, effect) and head wear sets bits 0 and 1,
        // completing the normal-layout mask.
        bindMemberInfo();
        bindHeadWear();
    }

    /**
     * Hides the banner at once. Ending a visible running set also fires its end listener, which
     * clears the suspension and asks for the next tip.
     */
    public void hideEnterInfo() {
        if (rootView == null)
            return;
        if (animatorSet != null && rootView.getVisibility() == View.VISIBLE) {
            animatorSet.end();
        }
        rootView.setVisibility(View.GONE);
    }

    /**
     * Matches the given string against the car effect name of the tip on screen first, then of the
     * queue head. Null when neither matches or the string is empty.
     */
    public TipInfo findEnterInfo(String nickName) {
        if (TextUtils.isEmpty(nickName))
            return null;
        if (currentInfo != null && currentInfo.matchesCarEffectName(nickName)) {
            return currentInfo;
        }
        TipInfo info = RichTipQueue.getInstance().fetchFirst(false);
        if (info != null && info.matchesCarEffectName(nickName)) {
            return info;
        }
        return null;
    }

    /**
     * Completes every preloading tip that was grouped under this key when its bitmap download
     * began (loadEnterInfo registers the base URL). Each such tip gets flag 0x2, and those that
     * become complete are queued, then one show is attempted.
     */
    public void refreshEnterInfo(String userName) {
        if (isFragmentGone())
            return;
        List<TipInfo> infoList = RichTipQueue.getInstance().removeGroup(userName);
        // No group under this key means nothing to finish, and no show is attempted.
        if (!ListUtils.isNotEmpty(infoList)) return;
        for (TipInfo tipInfo : infoList) {
            // Already complete tips were queued earlier, so they are skipped to avoid queuing them
            // twice.
            if (tipInfo == null || tipInfo.hasAllFlags())
                continue;
            // Tips stamped under a different online count are left unfinished.
            if (tipInfo.getPriority() != fragment.getOnlineCount())
                continue;
            // Marks the background flag even though this method never checks whether the bitmap
            // loaded.
            tipInfo.addFlags(0x2);
            if (!tipInfo.hasAllFlags())
                continue;
            // Effect playback is decided before the tip enters the queue, the same order
            // applyEnterState uses.
            handleCompleted(tipInfo);
            RichTipQueue.getInstance().add(tipInfo);
        }
        showNextEnter();
    }

    private boolean isFragmentGone() {
        return fragment == null || !fragment.isAlive();
    }

    /**
     * Returns the car effect's type, or 0 when there is no tip or no effect. Callers compare it
     * with 1 to 4.
     */
    private int getEffectLevel(TipInfo tipInfo) {
        if (tipInfo == null || !tipInfo.hasCarEffect()) {
            return 0;
        }
        return tipInfo.getCarEffect().getEffectType();
    }

    /**
     * Without a car effect this is 1 for a positive noble level, else 0. With one, the effect's
     * own priority is returned as is.
     */
    private int getNobleType(TipInfo tipInfo) {
        if (tipInfo == null)
            return 0;
        if (tipInfo.getCarEffect() == null) {
            return tipInfo.getNobleLevel2() != null && tipInfo.getNobleLevel2().getNobleLevel() > 0 ? 1 : 0;
        } else
            return tipInfo.getCarEffect().getPriority();
    }

    /**
     * Needs effect type 1 or higher and a base URL, and never holds for noble tips, since the
     * noble layout has no background image.
     */
    private boolean hasAvatarEffect(TipInfo tipInfo) {
        int effectLevel = getEffectLevel(tipInfo);
        return effectLevel >= 1 && !TextUtils.isEmpty(tipInfo.getCarEffect().getBaseUrl()) && !isNobleEnter(tipInfo);
    }

    /**
     * A noble tip needs type 1, the noble-enter switch on, and a positive noble level.
     */
    private boolean isNobleEnter(TipInfo tipInfo) {
        int nobleType = getNobleType(tipInfo);
        return nobleType == 1 && KuqunUtils.isNobleEnterEnabled() && tipInfo.getNobleLevel2() != null && tipInfo.getNobleLevel2().getNobleLevel() > 0;
    }

    /**
     * Only effect types 2 and 3 carry a car image, and it needs a URL on a non-noble tip.
     */
    private boolean hasHeadWearEffect(TipInfo tipInfo) {
        int effectLevel = getEffectLevel(tipInfo);
        if (effectLevel == 2 || effectLevel == 3) {
            return !TextUtils.isEmpty(tipInfo.getCarEffect().getCarUrl()) && !isNobleEnter(tipInfo);
        }
        return false;
    }

    /**
     * Queues a fully loaded tip and tries to show it. The return value lets loadEnterInfo stop
     * early.
     */
    private boolean removeFinishedInfo(TipInfo info) {
        if (info.hasAllFlags()) {
            RichTipQueue.getInstance().add(info);
            showNextEnter();
            return true;
        }
        return false;
    }

    /**
     * Fills texts, colours, background and effect image for a normal tip, setting bits 2 and 3 of
     * loadStateFlags directly when there is nothing to load.
     */
    private void bindMemberInfo() {
        if (currentInfo == null)
            return;
        if (!currentInfo.hasCarEffect()) {
            // No car effect means neither a background bitmap nor an effect image will load, so
            // both bits are set here.
            loadStateFlags |= 1 << 2 | 1 << 3;
            descView.setText(R.string.enter_tip_wealth_effect);
            nickNameView.setTextColor(fragment.getResources().getColor(R.color.kuqun_enter_tip_nick_name_light));
            descView.setTextColor(fragment.getResources().getColor(R.color.kuqun_enter_tip_text_color_gray));
            effectView.setVisibility(View.GONE);
            updateEnterBackground();
            return;
        }
        EnterEffectInfo enterEffectInfo = currentInfo.getCarEffect();
        boolean hasAvatar = hasAvatarEffect(currentInfo);
        // Server colours override the defaults. Without one, the name is light over a bitmap
        // background and uses the chat colour over the plain gradient.
        if (TextUtils.isEmpty(enterEffectInfo.getNicknameColor())) {
            nickNameView.setTextColor(fragment.getResources().getColor(hasAvatar ? R.color.kuqun_enter_tip_nick_name_light : R.color.kuqun_chat_text_color));
        } else {
            nickNameView.setTextColor(KuQunThemeColors.parseColorHex(enterEffectInfo.getNicknameColor(), true));
        }
        if (TextUtils.isEmpty(enterEffectInfo.getText())) {
            descView.setText(R.string.enter_tip_wealth_effect);
        } else {
            descView.setText(enterEffectInfo.getText());
        }
        if (TextUtils.isEmpty(enterEffectInfo.getOtherTextColor())) {
            // The description defaults to gray over a bitmap background and to white over the
            // gradient.
            descView.setTextColor(hasAvatar ? fragment.getResources().getColor(R.color.kuqun_enter_tip_text_color_gray) : 0xffffffff);
        } else {
            descView.setTextColor(KuQunThemeColors.parseColorHex(enterEffectInfo.getOtherTextColor(), true));
        }
        effectView.setVisibility(View.GONE);
        if (hasHeadWearEffect(currentInfo)) {
            effectView.setTag(fragment.getOnlineCount());
            int effectLevel = getEffectLevel(currentInfo);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) effectView.getLayoutParams();
            // Only types 2 and 3 reach here: type 2 gets 100x85 dp, and type 3 gets the larger
            // 130x110 dp frame.
            layoutParams.width = SystemUtils.dpToPx(effectLevel == 2 ? 100.0F : 130.0F);
            layoutParams.height = SystemUtils.dpToPx(effectLevel == 2 ? 85.0F : 110.0F);
            effectView.setLayoutParams(layoutParams);
            // Reports bit 3 through imageLoadListener when done. The view's tag was set just
            // above.
            KuqunUtils.loadImage(Glide.with(fragment), effectView, currentInfo.getCarEffect().getCarUrl(), imageLoadListener);
        } else {
            loadStateFlags |= 1 << 3;
        }
        if (hasAvatarEffect(currentInfo)) {
            enterBgView.setTag(fragment.getOnlineCount());
            // Bitmap comes from the shared cache synchronously when present, otherwise from a
            // download. Either way bit 2 is reported through the listener.
            loadCachedBitmap(currentInfo, new PackPropResManager.PackPropLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap b) {
                    if (isFragmentGone() || imageLoadListener == null)
                        return;
                    // A null or recycled bitmap cannot be drawn, so the gradient is used instead.
                    if (b == null || b.isRecycled()) {//失败时显示后端数值或默认背景
                        showDefaultBackground();
                        return;
                    }
                    //判断图片是9.png格式，成功则采用这个图片作为背景
                    byte[] ninePatchChunk = b.getNinePatchChunk();
                    // Only bitmaps with a valid nine-patch chunk are used, stretched as the
                    // background. Any other bitmap gets the gradient.
                    if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
                        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(fragment.getResources(),
                                b, ninePatchChunk, new Rect(), null);
                        LevelStyleHelper.setBackgroundCompat(enterBgView, ninePatchDrawable);
                        // onLoadStart already shows the gradient and marks bit 2. A bitmap that
                        // arrives later swaps the background without reporting again.
                        if ((loadStateFlags & 1 << 2) == 0) {
                            imageLoadListener.updateImageState(enterBgView, true);
                        }
                    } else {
                        showDefaultBackground();
                    }
                }

                @Override
                public void onLoadFailed() {
                    showDefaultBackground();
                }

                @Override
                public void onLoadStart() {
                    // While downloading, the gradient is shown and bit 2 is marked, so the banner
                    // does not wait for the download.
                    showDefaultBackground();
                }
            });
        } else {
            // No avatar background: bit 2 is set here and the gradient is drawn.
            loadStateFlags |= 1 << 2;
            updateEnterBackground();
        }
        //点亮标签处理
        if (currentInfo != null && currentInfo.getCarEffect() != null) {
            // The same tag text is drawn into both side badges, and both are hidden when it is
            // empty.
            String tag = currentInfo.getCarEffect().getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (leftBadgeLayout != null) {
                    NumberImageHelper.showSmallNumber(leftBadgeLayout, tag);
                    leftBadgeLayout.setVisibility(View.VISIBLE);
                }
                if (rightBadgeLayout != null) {
                    NumberImageHelper.showSmallNumber(rightBadgeLayout, tag);
                    rightBadgeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (leftBadgeLayout != null) {
                    leftBadgeLayout.setVisibility(View.GONE);
                }
                if (rightBadgeLayout != null) {
                    rightBadgeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts the avatar and head wear loads. Tags are set first, so their reports pass the
     * generation check and set bits 0 and 1.
     */
    private void bindHeadWear() {
        avatarView.setTag(fragment.getOnlineCount());
        headWearView.setTag(fragment.getOnlineCount());
        // Hidden before the load, so a member without head wear shows no stale image.
        headWearView.setVisibility(View.GONE);
        KuqunUtils.loadAvatar(avatarView, currentMember.getImg(),
                R.dimen.enter_tip_normal_avatar_size, R.drawable.enter_tip_default_avatar, imageLoadListener);
        LevelStyleHelper.loadGlideImage(fragment.getHostContext(), currentMember.getHeadWear(), headWearView, imageLoadListener);
    }

    /**
     * Preload helper: it sets the given flag on the tip once the URL's load ends, whether it
     * succeeded or not. The loaded image is not used here. An empty URL sets the flag at once.
     */
    private void loadImage(final String url, final TipInfo info, final int position) {
        final boolean hasUrl = !TextUtils.isEmpty(url);
        if (!hasUrl) {
            applyEnterState(info, position);
            return;
        }

        if (KuqunUtils.isGifUrl(url)) {
            // GIFs are first looked up in the cache only. A cache miss falls back to a full bitmap
            // load, and both outcomes still set the flag.
            ImageLoader.with(fragment).load(url).onlyRetrieveFromCache()
                    .into(new RequestBuilder.ResourceCallback<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable model) {
                            onGifReady(model);
                        }

                        public void onGifReady(GifDrawable drawable) {
                            applyEnterState(info, position);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ImageLoader.with(fragment).load(url).setCallback(new ImageLoadCallback<Bitmap>() {

                                @Override
                                public void onResult(Bitmap model) {
                                    onBitmapReady(model);
                                }

                                @Override
                                public void onError(boolean isPause) {
                                    applyEnterState(info, position);
                                }

                                public void onBitmapReady(Bitmap b) {
                                    applyEnterState(info, position);
                                }
                            }).start();

                        }
                    });
        } else if (KuqunUtils.isWebpUrl(url)) {
            // WebP goes through a drawable request without transforms. Ready or failed, the flag
            // is set.
            ImageLoader.with(fragment).load(url).dontTransform()
                    .into(new RequestBuilder.ResourceCallback<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable model) {
                            onDrawableReady(model);
                        }

                        public void onDrawableReady(Drawable drawable) {
                            applyEnterState(info, position);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            applyEnterState(info, position);
                        }
                    });
        } else if (!TextUtils.isEmpty(url)) {
            // Any other format is loaded as a bitmap. The result is discarded and only the flag is
            // set.
            ImageLoader.with(fragment).load(url).setCallback(new ImageLoadCallback<Bitmap>() {

                @Override
                public void onResult(Bitmap model) {
                    onBitmapReady(model);
                }

                @Override
                public void onError(boolean isPause) {
                    applyEnterState(info, position);
                }

                public void onBitmapReady(Bitmap b) {
                    applyEnterState(info, position);
                }
            }).start();
        } else {
            applyEnterState(info, position);
        }
    }

    /**
     * Requires a car effect on the tip. A cached bitmap calls onLoadSuccess synchronously, before
     * this method returns. Otherwise the manager loads it and drives the callback.
     */
    private void loadCachedBitmap(TipInfo info, PackPropResManager.PackPropLoadCallback callback) {
        String url = info.getCarEffect().getBaseUrl();
        Bitmap bitmap = PackPropResManager.getInstance().getCachedBitmap(url);
        if (bitmap != null) {
            if (callback != null) {
                callback.onLoadSuccess(bitmap);
            }
        } else {
            PackPropResManager.getInstance().loadEffectBitmap(url, callback);
        }
    }

    /**
     * Records one finished preload step. Steps that arrive for a tip stamped with an older online
     * count, or after the fragment is gone, are dropped.
     */
    private void applyEnterState(TipInfo info, int position) {
        if (isFragmentGone() || info.getPriority() != fragment.getOnlineCount())
            return;
        info.addFlags(position);
        // The last flag both decides effect playback and queues the tip, which may show it
        // immediately.
        if (info.hasAllFlags()) {
            handleCompleted(info);
            removeFinishedInfo(info);
        }
    }

    /**
     * Draws the gradient and marks bit 2 as failed, unless the bit is already set. This keeps
     * repeated calls from restarting the retry timer.
     */
    private void showDefaultBackground() {
        if (isFragmentGone() || imageLoadListener == null)
            return;
        updateEnterBackground();
        if ((loadStateFlags & 1 << 2) == 0) {
            imageLoadListener.updateImageState(enterBgView, false);
        }
    }

    /**
     * Runs only when all four bits of loadStateFlags are set; otherwise it is a no-op until a
     * later retry. The work is posted to the root view so it runs after layout, when the measured
     * width is available.
     */
    private void startEnterAnimation() {
        //图片加载失败也可调用动画、防止卡住进场
        if ((loadStateFlags & 0xf) != 0xf)
            return;
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The slide steps move the root by its own width, so it enters from and leaves
                // toward the right edge.
                int width = rootView.getMeasuredWidth();
                final int effectLevel = getEffectLevel(currentInfo);
                // Default stay of 4000 ms. Type 4 uses the tip's own time when positive. Other
                // types shorten it to 3000 ms when more tips are queued.
                long showTime = 4000;
                //0入场
                ObjectAnimator startObjectAnimEnd;
                // Type 4 fades in over 400 ms. All other types slide in from the right over 400
                // ms.
                if (effectLevel == 4) {
                    if (currentInfo != null && currentInfo.getCarEffectTime() > 0) {
                        showTime = currentInfo.getCarEffectTime();
                    }
                    startObjectAnimEnd =
                            GiftAnimations.fadeIn(rootView, 0.0F, 1.0F,
                                    400, 0L);
                } else {
                    if (RichTipQueue.getInstance().hasQueued()) {
                        showTime = 3000;
                    }
                    startObjectAnimEnd =
                            GiftAnimations.translateX(rootView, (float) width, 0.0F,
                                    400L, 0L);
                }
                //1停留
                ObjectAnimator middleObjectAnimEnd;
                //2、3 4执行淡入隐藏
                if (effectLevel == 2 || effectLevel == 3 || effectLevel == 4) {
                    // Types 2-4 fade out and the others slide out, each over 400 ms after waiting
                    // showTime.
                    middleObjectAnimEnd =
                            GiftAnimations.fadeIn(rootView, 1.0F, 0.0F,
                                    400, showTime);
                } else {
                    middleObjectAnimEnd =
                            GiftAnimations.translateX(rootView, 0.0F, (float) width,
                                    400L, showTime);
                }
                //2、3、4需要还原
                ObjectAnimator endObjectAnimEnd;
                if (effectLevel == 2 || effectLevel == 3 || effectLevel == 4) {
                    // The 20 ms last step sets alpha or translation back to the resting value, so
                    // the next tip's animation starts from a normal state.
                    endObjectAnimEnd =
                            GiftAnimations.fadeIn(rootView, 0.0F, 1.0F,
                                    20, 0L);
                } else {
                    endObjectAnimEnd =
                            GiftAnimations.translateX(rootView, (float) width, 0.0F,
                                    20L, 0L);
                }
                //0开始动画需要做以下操作
                startObjectAnimEnd.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The banner becomes visible only once entry starts, after being INVISIBLE
                        // during loading.
                        rootView.setVisibility(View.VISIBLE);
                    }
                });
                //1结束时做以下操作
                middleObjectAnimEnd.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The banner and effect image are hidden at the end of the exit step,
                        // before the restore step runs.
                        rootView.setVisibility(View.GONE);
                        effectView.setVisibility(View.GONE);
                    }
                });
                //最后1、2、3、4处理
                if (animatorSet != null) {
                    // Listeners are removed before ending the old set, so its end does not fire
                    // onAnimationFinished a second time.
                    animatorSet.removeAllListeners();
                    animatorSet.end();
                }
                animatorSet = new AnimatorSet();
                // Sequence: enter, then stay-and-exit, then restore.
                animatorSet.play(startObjectAnimEnd).before(middleObjectAnimEnd);
                animatorSet.play(middleObjectAnimEnd).before(endObjectAnimEnd);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onAnimationFinished();
                    }
                });
                // The set's end listener resumes the queue once all three steps finish.
                animatorSet.start();
            }
        });
    }

    /**
     * For a tip with a visible car effect, decides whether the effect may play.
     * RichTipQueue.allowShow is asked with member id and priority. On yes, the effect key is set
     * and the callback plays it; on no, the effect is disabled on the tip.
     */
    private void handleCompleted(final TipInfo info) {
        if (info == null || info.getMember() == null)
            return;
        if (info.isCarVisible()) {
            boolean onceFlag = RichTipQueue.allowShow(info.getMemberId(), info.getPriority());
            if (onceFlag) {
                info.setCarEffectKey();
                if (enterCallback != null) {
                    enterCallback.playEnterEffect(info);
                }
            } else {
                info.getCarEffect().setEnabled(false);
            }
        }
    }

    /**
     * Clearing the suspension first is required, since showNextEnter returns early while
     * suspended.
     */
    private void onAnimationFinished() {
        //显示下一个进场
        RichTipQueue.getInstance().setSuspended(false);
        showNextEnter();
    }

    /**
     * Debounces the retry: removing the pending runnable before posting means only the latest
     * report's one-second timer survives.
     */
    public void scheduleRetry() {
        fragment.getMessageHandler().removeCallbacks(retryRunnable);
        fragment.getMessageHandler().postDelayed(retryRunnable, 1000);
    }

    /**
     * Fires one second after the last image report. It starts the animation when the fragment
     * reports it is ready or after six retries. Otherwise it reschedules itself.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            //页面未就绪时每秒重试，重试6次后强制调用入场动画
            if (fragment.checkPending() || retryCount >= 6) {
                // Sets the fragment's pending flag before starting the animation on either branch.
                fragment.setPendingFlag(true);
                // Still a no-op unless loadStateFlags is 0xf, so the forced start only skips the
                // readiness wait.
                startEnterAnimation();
            } else {
                scheduleRetry();
                retryCount++;
            }
        }
    };
    /**
     * Counts reschedules made by retryRunnable. The forced start happens once it reaches 6.
     */
    private int retryCount = 0;
}
