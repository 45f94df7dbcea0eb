/*
 * Displays a broadcast banner for a starship opening or renewal. showMarines binds the viewer's
 * avatar and nickname, the star team level icon and name, an open-or-renew icon and the streamer's
 * nickname, then plays a slide-in animation built at construction. When the slide-in ends,
 * scheduleHide starts a single scan sweep and posts hideTask for 5 seconds later. hideTask runs
 * the slide-out, and its end hides the view and notifies the listener. A ViewerCallback stack
 * decides the top margin: if enabled, the banner goes below the headline; otherwise it registers
 * itself and is marked queued, so adjustMargin can move it down.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.HeadlineScanAnimView;

/**
 * 星舰开通/续费播报横幅
 */
public class KucyMarinesBanner implements View.OnClickListener, BannerCallback {
    /**
     * Both are null if the delegate's activity was unavailable in initViews, which makes
     * showMarines return without showing anything.
     */
    protected AnimatorSet showAnim;
    protected AnimatorSet hideAnim;
    protected HeadlineScanAnimView scanView;

    protected Delegate delegate;
    private Activity activity;
    private View rootView;
    private ImageView avatarView;
    private TextView nickView;
    private ImageView levelIcon;
    private TextView levelNameView;
    private ImageView renewIcon;
    private TextView starNameView;

    /**
     * Consulted in bindMarines. An enabled stack places the banner below the headline; otherwise
     * this banner becomes the stack's banner callback.
     */
    private ViewerCallback stack;
    /**
     * Set when the banner registered with a non-enabled stack, and read by adjustMargin. It is
     * cleared by hide and onHideEnd, but not by cancelAnimations.
     */
    private boolean queued;
    private ControlListener listener;
    /**
     * When true, the view is made INVISIBLE right after VISIBLE, so the animations run unseen.
     */
    private boolean hidden = false;
    private int state = -1;


    /**
     * The delegate must be non-null. The activity cached here is what bindMarines later uses for
     * image loading and skin lookups.
     */
    public KucyMarinesBanner(View view, Delegate delegate) {
        this.delegate = delegate;
        this.activity = delegate.getActivity7();
        initViews(view);
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    private void initViews(View contentView) {
        // The stub is inflated on first use. Once it has been replaced, the lookup falls back to
        // the inflated root id.
        View view = contentView.findViewById(AppResources.IdRes.kucy_marines_banner_stub);
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        } else if (view == null) {
            view = contentView.findViewById(AppResources.IdRes.kucy_marines_banner_root);
        }
        rootView = view;
        avatarView = rootView.findViewById(AppResources.IdRes.kucy_marines_avatar);
        nickView = rootView.findViewById(AppResources.IdRes.kucy_marines_nickname);
        levelIcon = rootView.findViewById(AppResources.IdRes.kucy_marines_level_icon);
        levelNameView = rootView.findViewById(AppResources.IdRes.kucy_marines_level_name);
        renewIcon = rootView.findViewById(AppResources.IdRes.kucy_marines_open_icon);
        starNameView = rootView.findViewById(AppResources.IdRes.kucy_marines_star_name);
        scanView = rootView.findViewById(AppResources.IdRes.kucy_marines_scan_view);
        scanView.setScanDrawable(AppResources.DrawableRes.kucy_marines_scan_light);
        scanView.setRepeatInterval(1500L);
        // Looping is off, so each scheduleHide produces a single sweep, with 1500 ms as the repeat
        // interval.
        scanView.setLoop(false);
        // Must follow the rootView assignment, since both builders animate the view returned by
        // getView.
        showAnim = createShowAnim(this);
        hideAnim = createHideAnim(this);
    }

    @Override
    public void scheduleHide() {
        scanView.startScan();
        if (rootView == null || !rootView.postDelayed(hideTask, 5000L)) {
            hide();
        }
    }

    /**
     * Starts the slide-out 5000 ms after the slide-in. It is removed in hide and before each new
     * show, so only the latest show's timer applies.
     */
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (hideAnim != null)
                hideAnim.start();
        }
    };

    @Override
    public void onShowStart() {
        state = 1;
        rootView.setVisibility(View.VISIBLE);
        if (hidden) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHideEnd() {
        hide();
        if (listener != null) {
            listener.onRefresh();
        }
        queued = false;
    }

    @Override
    public void onHideStart() {
        scanView.stopScan();
    }

    @Override
    public void adjustMargin(int offset) {
        if (rootView == null) {
            return;
        }
        if (delegate == null || delegate.isActivityUnavailable() || delegate.getActivity7() == null) {
            return;
        }
        if (queued) {
            ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin = DisplayUtils.dip2px(delegate.getContext2(), 80.0F) + NotMoneyHeadlineViewHolder.Companion.getHEADLINE_HEIGHT();
        }
    }

    public void setStack(ViewerCallback stack) {
        this.stack = stack;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void hide() {
        // Immediate reset with no animation: stops the sweep, sets GONE, drops any pending
        // hideTask and clears queued.
        scanView.stopScan();
        state = 2;
        rootView.setVisibility(View.GONE);
        if (rootView != null) {
            rootView.removeCallbacks(hideTask);
        }
        queued = false;
    }

    /**
     * Slides in from one screen width to the left, overshoots to +30 dp, swings back to -3 dp and
     * settles at 0, in three sequential 200 ms steps. At density 2 on a 720 px screen, that is
     * -720, 60, -6, 0.
     */
    private AnimatorSet createShowAnim(final BannerCallback callback) {
        if (delegate == null || delegate.isActivityUnavailable() || delegate.getActivity7() == null) {
            return null;
        }
        int triggerX = DisplayUtils.dip2px(delegate.getActivity7(), 30.0F);
        int flag = DisplayUtils.dip2px(delegate.getActivity7(), 3.0F);
        int offset = DisplayUtils.getScreenWidth((Context) delegate.getActivity7());
        // Places the view off-screen as soon as the animation is built, so it is not seen at rest
        // before the first show.
        callback.getView().setTranslationX(-offset);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(callback.getView(), View.TRANSLATION_X, -offset, triggerX).setDuration(200);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(callback.getView(), View.TRANSLATION_X, triggerX, -flag).setDuration(200);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(callback.getView(), View.TRANSLATION_X, -flag, 0f).setDuration(200);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(objectAnimator, objectAnimator2, objectAnimator3);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onShowStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // No hide is scheduled after the activity has gone. A canceled slide-in also ends
                // here and schedules the hide.
                if (delegate.isActivityUnavailable()) {
                    return;
                }
                callback.scheduleHide();
            }
        });
        return set;
    }

    private AnimatorSet createHideAnim(final BannerCallback callback) {
        if (delegate == null || delegate.isActivityUnavailable() || delegate.getActivity7() == null) {
            return null;
        }
        // Moves the view from 0 to plus the screen width in 150 ms with accelerating speed,
        // sliding it out to the right.
        Animator exitAnimator = ObjectAnimator.ofFloat(callback.getView(), View.TRANSLATION_X, 0, DisplayUtils.getScreenWidth((Context) delegate.getActivity7())).setDuration(150L);
        exitAnimator.setInterpolator(new AccelerateInterpolator());
        final AnimatorSet objectAnimator = new AnimatorSet();
        // The 200 ms delay comes before the exit movement, and onHideStart fires when the set
        // starts, ahead of that delay.
        objectAnimator.play(exitAnimator).after(200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onHideStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onHideEnd();
            }
        });
        return objectAnimator;
    }

    /**
     * Canceling only stops the animators; queued keeps its value. End listeners still fire, so a
     * canceled slide-out still calls onHideEnd.
     */
    public void cancelAnimations() {
        if (showAnim != null) {
            showAnim.cancel();
        }

        if (hideAnim != null) {
            hideAnim.cancel();
        }
    }

    /**
     * 显示星舰开通/续费播报横幅
     *
     * @param content 开通消息内容
     */
    public void showMarines(KucyMarinesOpenMsg.Content content) {
        // The message is bound before the old hide timer is removed and the slide-in starts, so
        // the margin and queued flag are settled first.
        if (delegate.isActivityUnavailable()) {
            return;
        }
        if (showAnim == null) {
            return;
        }
        // With null content, the bind step returns early and the previous message's views are
        // shown again.
        bindMarines(content);
        rootView.removeCallbacks(hideTask);
        state = 1;
        rootView.setVisibility(View.VISIBLE);
        if (hidden) {
            rootView.setVisibility(View.INVISIBLE);
        }
        if (showAnim != null) {
            showAnim.start();
        }
    }

    /**
     * 填充开通消息内容
     *
     * @param content 开通消息内容
     */
    private void bindMarines(KucyMarinesOpenMsg.Content content) {
        // Returns when the activity is unavailable or the content is null. Unlike the show and
        // hide builders, it does not check getActivity7 itself and relies on the cached activity
        // field.
        if (delegate == null || delegate.isActivityUnavailable()) {
            return;
        }
        if (content == null) {
            return;
        }

        // 决定是否排队
        if (stack != null && stack.isEnabled()) {
            ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin =
                    DisplayUtils.dip2px(delegate.getContext2(), 80.0F) + NotMoneyHeadlineViewHolder.Companion.getHEADLINE_HEIGHT();
            // Enabled stack: the banner is placed below the headline straight away and is not
            // waiting.
            queued = false;
        } else {
            if (stack != null) {
                stack.setBannerCallback(this);
            }
            // No stack, or a disabled one: the banner sits at 80 dp and is marked queued until
            // adjustMargin pushes it below the headline.
            queued = true;
            ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin =
                    DisplayUtils.dip2px(delegate.getContext2(), 80.0F);
        }


        // 填充内容
        // 头像
        ImageLoader.with2(activity)
                .load(ImageUrlHelper.getSizedImageUrl(content.userImg, "100x100"))
                .circle()
                .placeholder(AppResources.DrawableRes.default_avatar)
                .into(avatarView);

        // 昵称
        if (!TextUtils.isEmpty(content.userNickName)) {
            // An empty nickname clears the field, so a previous message's name does not linger.
            nickView.setText(content.userNickName);
        } else {
            nickView.setText("");
        }

        // 星团等级
        ImageLoader.with2(activity).load(content.starTeamLevelIcon).into(levelIcon);

        // With an empty level name the view keeps its previous text, unlike the two nickname
        // fields, which are cleared.
        if (!TextUtils.isEmpty(content.starTeamLevelName)) {
            levelNameView.setText(content.starTeamLevelName);
        }

        // 续费还是开通 icon
        if (content.renewals) {
            // Renewal and opening each use a skin drawable looked up by resource name.
            Drawable drawable = SkinResourceManager.getInstance(activity).getDrawable("fa_kucy_starship_boardcast_renewal_icon");
            renewIcon.setImageDrawable(drawable);
        } else {
            Drawable drawable = SkinResourceManager.getInstance(activity).getDrawable("fa_kucy_starship_boardcast_open_icon");
            renewIcon.setImageDrawable(drawable);
        }

        // 主播昵称
        if (!TextUtils.isEmpty(content.starNickName)) {
            // An empty streamer nickname is cleared, for the same reason as the viewer nickname.
            starNameView.setText(content.starNickName);
        } else {
            starNameView.setText("");
        }

    }
    @Override
    public void onClick(View view) {
        // Taps that fall inside the shared 1000 ms throttle window end here.
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        view.getId();
    }
}
