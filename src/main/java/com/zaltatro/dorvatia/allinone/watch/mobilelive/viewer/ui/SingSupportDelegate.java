/*
 * Shows a singing score badge in a live room, animates it into a tappable like button, sends the
 * like and then hides it again. A SingSupportButtonEvent brings the message: onEventMainThread
 * checks it, starts showScoreAnimation and schedules a delayed hide through SupportHandler.
 * showScoreAnimation positions the badge in two posted steps before buildAnimations and the show
 * animation run. The badge scales in, pulses once and then either shrinks into the like button or,
 * in chorus mode, fades out. A tap goes through onClick to sendLike, and a successful like forces
 * a hide 200 ms later; the showing, animationEnded and chorusMode flags carry this state between
 * the steps.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.core.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.CanLikeProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.FxSongCanLikeProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RealSingPraiseProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.SongLikeProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CanLikeClickEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SingSupportButtonEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SingSupportViewEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportButtonMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.protocol.LikeCountProtocol;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SingSupportDelegate extends LiveViewerBaseDelegate implements View.OnClickListener {
    /**
     * Hide delay used when a message carries a negative ttl.
     */
    private final long defaultTtlMs = 10000;
    /**
     * Extra wait added to the hide delay while the badge has not become visible yet, so its
     * animations have time to play first.
     */
    private final long hideDelayMs = 5000;
    private final String tag = "SingSupportDelegate";
    private View headerView;
    private ImageView iconView;
    private TextView scoreText;
    private TextView titleText;
    /**
     * Last message received; onEventMainThread replaces it before validating, so even a message
     * that fails isValidData becomes the current one.
     */
    private MobileSingSupportButtonMsg supportMsg;
    /**
     * 动画结束了
     */
    private boolean animationEnded = false;
    /**
     * Blocks a new showScoreAnimation while one is running; it goes false 1100 ms after
     * hideSupportView.
     */
    private boolean showing = false;
    private ImageView pulseView;
    private FrameLayout supportLayout;
    private ViewGroup rootView;
    private View panelView;
    private AnimatorSet mainAnimator;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Makes requestCanLikeState send its requests at most once; no method here clears it.
     */
    private boolean requested;
    /**
     * Created in bindView, so scheduleHide and the like callbacks need bindView to have run first.
     */
    private SupportHandler handler;
    private View waitingView;

    private View scoreBackgroundView;

    private ImageView bossLogoView;
    private ImageView starLogoView;
    /**
     * 合唱模式
     */
    private boolean chorusMode = false;

    public SingSupportDelegate(Activity pActivity, LiveViewerHelper pHelper) {
        super(pActivity, pHelper);
        // Starting spot for the badge: 85 dp to the left of mid-width and 85 dp above one third of
        // the height. For a 1080 x 1920 px screen at density 3 (85 dp = 255 px), that gives x =
        // 540 - 255 = 285 and y = 640 - 255 = 385.
        offsetX = (DisplayUtils.getScreenWidth(getHostActivity()) / 2f) - DisplayUtils.dip2px(getHostActivity(), 85f);
        offsetY = (DisplayUtils.getScreenHeight(getHostActivity()) / 3) - DisplayUtils.dip2px(getHostActivity(), 85f);
    }

    @Override
    protected View getContentView() {
        // The base class is given the root view bound in bindView.
        return rootView;
    }

    @Override
    public void bindView(View pRootView) {
        // Caches every child view that the animations and resets use, and opens in the waiting
        // state with the chorus panel hidden.
        super.bindView(pRootView);
        rootView = (ViewGroup) pRootView;
        supportLayout = (FrameLayout) rootView.findViewById(R.id.ST);
        supportLayout.setOnClickListener(this);
        handler = new SupportHandler(this);
        pulseView = (ImageView) pRootView.findViewById(R.id.hY);
        scoreText = (TextView) pRootView.findViewById(R.id.akq);
        iconView = (ImageView) pRootView.findViewById(R.id.akr);
        titleText = (TextView) pRootView.findViewById(R.id.aks);
        headerView = pRootView.findViewById(R.id.akp);
        scoreBackgroundView = pRootView.findViewById(R.id.ako);
        pulseView = (ImageView) view.findViewById(R.id.hY);
        panelView = pRootView.findViewById(R.id.od);
        starLogoView = (ImageView) pRootView.findViewById(R.id.bCD);
        bossLogoView = (ImageView) pRootView.findViewById(R.id.hb);
        panelView.setVisibility(View.GONE);
        waitingView = pRootView.findViewById(R.id.akk);
        waitingView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a support-button message: checks it, starts the score display, sets the hide timer
     * and reports statistics.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SingSupportButtonEvent event) {
        // Drops the event once the host activity is unavailable, before any view is touched.
        if (isActivityUnavailable()) return;
        if (event != null && event.msg != null) {
            if (event.msg.content != null) {
                AppLog.error(tag, event.msg.toString());
                supportMsg = event.msg;
                if (supportMsg != null) {
                    // Invalid data stops here. A failed show is reported only when the event asked
                    // for the animation.
                    if (!supportMsg.isValidData()) {
                        if (event.showAnimation) {
                            reportShowRate(false);
                        }
                        return;
                    }
                }
                if (supportMsg.content.song != null) {
                    // The song's level string becomes the score text; showScoreAnimation does
                    // nothing while an earlier show is still running.
                    showScoreAnimation(supportMsg.content.song.level);
                }
                // Clears any pending hide so the new message sets the timer afresh.
                handler.removeMessages(HIDE_MSG_WHAT);
                // ttl is given in seconds. For example, ttl 3 gives 3000 ms once the title is
                // showing, or 3000 + 5000 = 8000 ms while the badge is still invisible. A negative
                // ttl falls back to 10000 ms.
                long ttl = event.msg.content.ttl;
                // A visible title means mainAnimator has already turned the badge into the like
                // button, so only the ttl is left to wait. When the layout is visible but the
                // title is not yet, neither branch runs and no hide is pending.
                if (titleText != null && titleText.getVisibility() == View.VISIBLE) {
                    scheduleHide(ttl >= 0 ? ttl * 1000 : defaultTtlMs);
                } else if (supportLayout != null && supportLayout.getVisibility() != View.VISIBLE) {
                    // 已经动画，继续等待消失
                    scheduleHide((ttl >= 0 ? ttl * 1000 : defaultTtlMs) + hideDelayMs);
                }
                // Socket-receipt reporting is switched by remote config. It sends the song as
                // hash, singer and name joined by '#', together with the seq and the room id.
                if (RemoteConfig.isReportRealSingSocketEvent()) {
                    if (event.msg != null && event.msg.content != null) {
                        MobileSingSupportButtonMsg.Song song = event.msg.content.song;
                        String seq = event.msg.content.seq;
                        // 上报
                        if (song != null) {
                            Map<String, String> map = new HashMap<String, String>(1);
                            map.put("rid", event.msg.roomid);
                            BiStatistics.onEvent(getHostActivity(), "fx_real_sing_socket_received", song.songHash + "#" + song.singerName + "#" + song.songName, seq, map);
                        }
                    }
                }
                // Reported last, after every earlier step of a valid message has run.
                if (event.showAnimation) {
                    reportShowRate(true);
                }
            }
        }
    }

    /**
     * Keeps at most one hide pending: each call replaces the one before it.
     */
    private void scheduleHide(long targetMills) {
        handler.removeMessages(HIDE_MSG_WHAT);
        handler.sendEmptyMessageDelayed(HIDE_MSG_WHAT, targetMills);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: click throttle, network, login, blocked interaction, and only then
        // the like request.
        if (v.getId() == R.id.ST) {
            if (!ClickThrottle.tryAcquire()) return;
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ((BaseActivity) getHostActivity()).showToastRes(R.string.hy);
                return;
            }
            if (!GlobalUser.isLogin()) {
                // A logged-out user is sent to login, and no like is sent.
                DorvatiaRouter.startLogin((Context) activity);
                return;
            }
            if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isInteractionBlocked()) {
                return;
            }
            // A like is only possible once a message with a song has arrived.
            if (supportMsg != null && supportMsg.content != null && supportMsg.content.song != null) {
                sendLike(v);
            }
        }
    }

    private void sendLike(final View view) {
        // Repeats the null checks, because sendLike does not rely on onClick having made them.
        if (supportMsg == null || supportMsg.content == null || supportMsg.content.song == null)
            return;
        // Type 1 praises by song id through a new SongLikeProtocol. Every other type praises the
        // singer's kugou id through one reused RealSingPraiseProtocol.
        if (supportMsg.type == 1) {
            SongLikeProtocol protocol = new SongLikeProtocol(activity);
            // The room id comes from the static cache, not from the message's roomid.
            protocol.requestLike(supportMsg.content.song.songId, com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId(), 1, new BaseStringCallback() {
                @Override
                public void onSuccess(String s) {
                    // Drops the ttl hide, publishes the view event that carries the tapped view
                    // and the root view, then hides 200 ms later through the force-hide message.
                    handler.removeMessages(HIDE_MSG_WHAT);
                    FxEventBus.getDefault().post(new SingSupportViewEvent(view, rootView, supportMsg));
                    handler.sendEmptyMessageDelayed(FORCE_HIDE_MSG_WHAT, 200);
                }

                @Override
                public void onNetworkError() {
                    FxToast.show(activity, "点赞失败", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFail(Integer errorCode, String message) {
                    FxToast.show(activity, "点赞失败", Toast.LENGTH_SHORT);
                }
            });
        } else {
            // The praise goes to the singer's kugou id, sent from the logged-in user's kugou id.
            MobileSingSupportButtonMsg.Song song = supportMsg.content.song;
            long kugouId = song.kugouId;
            final String songName = song.songName;
            long userId = GlobalUser.getKugouId();
            // Sends the song-square like count before the praise request; reportSong sends it at
            // most once for the whole app.
            reportSong(songName);
            // Made lazily and then reused for every later non-type-1 like.
            if (priseRequest == null) {
                priseRequest = new RealSingPraiseProtocol(activity, true);
            }
            priseRequest.praise(kugouId, userId, songName, new RealSingPraiseProtocol.Callback() {
                @Override
                public void onSuccess(String s) {
                    // The rest of this callback touches views and the toast, so it stops once the
                    // activity is unavailable.
                    if (isActivityUnavailable()) {
                        return;
                    }
                    AppLog.debug(tag, s);
                    handler.removeMessages(HIDE_MSG_WHAT);
                    FxEventBus.getDefault().post(new SingSupportViewEvent(view, rootView, supportMsg));
                    handler.sendEmptyMessageDelayed(FORCE_HIDE_MSG_WHAT, 200);

                    // Success and failure each record one APM support-rate sample; failures add
                    // the room id and an error code.
                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.startRate(true);
                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.end();
                }

                @Override
                public void onFail(int errorCode, String message, String rawMessage) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    AppLog.debug(tag, message);
                    FxToast.show(activity, "点赞失败", Toast.LENGTH_SHORT);

                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.startRate(false);
                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.addParams("room_id", String.valueOf(com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId()));
                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.addError(rawMessage, "01", errorCode);
                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.end();
                }

                @Override
                public void onNetworkError() {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // A network error records an APM failure but shows no toast, unlike onFail.
                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.startRate(false);
                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.addParams("room_id", String.valueOf(com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId()));
                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.addError("E1", "01", 1);
                    ApmDataEnum.APM_REAL_SING_SUPPORT_RATE.end();
                }
            });
            // Counted on every tap that reaches this branch, before the praise result comes back.
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx3_liveroom_sing_reward_priase_click.getKey());
        }
    }

    /**
     * 显示评分
     */
    public void showScoreAnimation(String score) {
        // Resets the badge to its default score look, applies the chorus look for type 3, and then
        // positions and animates it over two posted frames.
        if (!showing) {
            showing = true;
            // INVISIBLE rather than GONE, so the layout stays laid out and can be placed with setX
            // and setY while nobody can see it.
            supportLayout.setVisibility(View.INVISIBLE);
            waitingView.setVisibility(View.VISIBLE);
            animationEnded = false;
            // 默认参数
            scoreText.setText(score);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            pulseView.setBackgroundResource(R.drawable.mB);
            scoreBackgroundView.setBackgroundResource(R.drawable.mC);
            //合唱模式参数
            panelView.setVisibility(View.GONE);
            chorusMode = false;
            // Chorus mode needs type 3 and a song, because it loads the star and boss avatars from
            // that song.
            if (null != supportMsg && 3 == supportMsg.type && null != supportMsg.content && null != supportMsg.content.song) {
                chorusMode = true;
                waitingView.setVisibility(View.INVISIBLE);
                panelView.setVisibility(View.VISIBLE);
                // The skin drawable may be missing. The pulse and panel backgrounds change only
                // when it exists; otherwise the defaults set above stay.
                Drawable resourceDrawable = SkinResourceManager.getInstance(scoreBackgroundView.getContext()).getDrawable("fa_pk_chorus_score_panel");
                if (resourceDrawable != null) {
                    pulseView.setBackgroundResource(R.drawable.tR);
                    panelView.setBackground(resourceDrawable);
                }
                //头像
                ImageLoader.with(getHostActivity()).buildRequest(ImageUrlHelper.getSizedUrl(supportMsg.content.song.starLogo, "85x85")).circleCrop().placeholder(R.drawable.en).into(starLogoView);
                ImageLoader.with(getHostActivity()).buildRequest(ImageUrlHelper.getSizedUrl(supportMsg.content.song.bossLogo, "85x85")).circleCrop().placeholder(R.drawable.en).into(bossLogoView);
            }
            if (supportLayout != null) {
                // The first post places the badge. The second builds the animations after that
                // placement, because buildAnimations reads the current translation as the starting
                // value of the move.
                supportLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityUnavailable()) return;
                        // True when the orientation differs from the one buildAnimations last
                        // recorded; in that case the offsets are worked out again for the new
                        // screen size.
                        boolean isHorizontal = lastLandscape != com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isLandscape();
                        if (isHorizontal) {
                            offsetX = (DisplayUtils.getScreenWidth(getHostActivity()) / 2f) - DisplayUtils.dip2px(getHostActivity(), 85f);
                            offsetY = (DisplayUtils.getScreenHeight(getHostActivity()) / 3) - DisplayUtils.dip2px(getHostActivity(), 85f);
                        }
                        // setX and setY work by setting the translation, so mainAnimator can later
                        // bring translation back to 0 and land the badge at its laid-out spot.
                        supportLayout.setX(offsetX);
                        supportLayout.setY(offsetY);
                        supportLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isActivityUnavailable()) {
                                    return;
                                }
                                buildAnimations();
                                showAnimator.start();
                            }
                        });
                    }
                });
            }
            // The appear statistic fires when the show starts, not when the animation finishes.
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx3_liveroom_sing_reward_priase_appear.getKey());
        }
    }

    /**
     * Builds new animator sets on every call, so the start values read below come from the badge's
     * state at that moment.
     */
    public void buildAnimations() {
        // 渐隐
        hideAnimator = new AnimatorSet();
        // A 250 ms fade used in place of mainAnimator in chorus mode; when it ends the whole badge
        // is hidden and reset.
        ObjectAnimator opacityAnimator = ObjectAnimator.ofFloat(supportLayout, "alpha", 1, 0);
        hideAnimator.setDuration(250);
        hideAnimator.play(opacityAnimator);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Brings back visibility in case the layout was hidden before the fade started.
                if (supportLayout != null && supportLayout.getVisibility() != View.VISIBLE) {
                    supportLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideSupportView();
            }
        });
        //初始
        showAnimator = new AnimatorSet();
        // The badge grows from nothing to full size over one second.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(supportLayout, "scaleX", 0f, 1f);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(supportLayout, "scaleY", 0f, 1f);
        showAnimator.setDuration(1000);
        showAnimator.play(xAnimator).with(yAnimator);
        // 背景渐显渐隐
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(pulseView, "scaleX", 1f, 1.2f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(pulseView, "scaleY", 1f, 1.2f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(pulseView, "alpha", 1f, 0f);
        final AnimatorSet pulseUpSet = new AnimatorSet();
        pulseUpSet.play(scaleX1).with(scaleY1).with(alpha);
        pulseUpSet.setDuration(1000);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(pulseView, "scaleX", 1.2f, 1f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(pulseView, "scaleY", 1.2f, 1f);
        scaleX2.setDuration(1000);
        scaleY2.setDuration(1000);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(pulseView, "alpha", 0f, 1f);
        alpha1.setDuration(1000);
        final AnimatorSet pulseDownSet = new AnimatorSet();
        pulseDownSet.play(scaleX2).with(scaleY2).with(alpha1);
        pulseDownSet.setDuration(1000);

        pulseUpSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The first pulse makes the halo visible; the loop then keeps going only while the
                // halo stays visible.
                if (pulseView.getVisibility() != View.VISIBLE) {
                    pulseView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (pulseView.getVisibility() == View.VISIBLE) {
                    pulseDownSet.start();
                }
            }
        });

        pulseDownSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (pulseView.getVisibility() == View.VISIBLE) {
                    pulseUpSet.start();
                }
                // After the first full pulse cycle, which ends about three seconds into the show,
                // the badge either morphs into the button or, in chorus mode, fades away.
                if (!animationEnded && mainAnimator != null) {
                    animationEnded = true;
                    if (supportMsg != null && chorusMode) {
                        hideAnimator.start();
                    } else {
                        mainAnimator.start();
                    }
                }
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clicks are off while the badge grows in; the icon's scale listener in
                // mainAnimator turns them back on.
                supportLayout.setVisibility(View.VISIBLE);
                supportLayout.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pulseUpSet.start();
            }
        });
        com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isLandscape();
        // Recorded so the next showScoreAnimation can tell whether the orientation has changed.
        lastLandscape = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isLandscape();
        // 主要动画
        ObjectAnimator transitionX = ObjectAnimator.ofFloat(supportLayout, "translationX", supportLayout.getTranslationX(), 0f);
        transitionX.setDuration(1000);
        transitionX.setInterpolator(new LinearInterpolator());

        // In shifted-bottom mode the badge stops one dimension's height above its layout spot
        // instead of on it.
        ObjectAnimator transitionY = ObjectAnimator.ofFloat(supportLayout, "translationY", supportLayout.getTranslationY(), com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isShiftedBottomMode() ? -(getHostResources().getDimensionPixelOffset(R.dimen.D)) : 0f);
        transitionY.setDuration(1000);
        transitionY.setInterpolator(new AccelerateInterpolator());

        // Shrinks the whole badge to 45 percent while it moves.
        ObjectAnimator transitionScaleX = ObjectAnimator.ofFloat(supportLayout, "scaleX", 1f, 0.45f);
        ObjectAnimator transitionScaleY = ObjectAnimator.ofFloat(supportLayout, "scaleY", 1f, 0.45f);
        transitionScaleX.setDuration(1000);
        transitionScaleY.setDuration(1000);

        // The score text and chorus panel shrink away, and the header fades, while the icon grows
        // in and the title appears; each takes 500 ms.
        ObjectAnimator mScaleAnimatorX = ObjectAnimator.ofFloat(scoreText, "scaleX", scoreText.getScaleX(), 0f);
        ObjectAnimator mScaleAnimatorY = ObjectAnimator.ofFloat(scoreText, "scaleY", scoreText.getScaleY(), 0f);
        mScaleAnimatorX.setDuration(500);
        mScaleAnimatorY.setDuration(500);

        ObjectAnimator mScaleAnimatorX1 = ObjectAnimator.ofFloat(panelView, "scaleX", panelView.getScaleX(), 0f);
        ObjectAnimator mScaleAnimatorY1 = ObjectAnimator.ofFloat(panelView, "scaleY", panelView.getScaleY(), 0f);
        mScaleAnimatorX1.setDuration(500);
        mScaleAnimatorY1.setDuration(500);

        ObjectAnimator mScaleAnimatorAlpha1 = ObjectAnimator.ofFloat(headerView, "alpha", 1f, 0f);
        mScaleAnimatorAlpha1.setDuration(500);

        ObjectAnimator mScaleAnimatorX2 = ObjectAnimator.ofFloat(iconView, "scaleX", 0f, 1f);
        ObjectAnimator mScaleAnimatorY2 = ObjectAnimator.ofFloat(iconView, "scaleY", 0f, 1f);
        mScaleAnimatorX2.setDuration(500);
        mScaleAnimatorY2.setDuration(500);

        ObjectAnimator mScaleAnimatorAlpha2 = ObjectAnimator.ofFloat(titleText, "alpha", 0f, 1f);
        mScaleAnimatorAlpha2.setDuration(500);

        mainAnimator = new AnimatorSet();
        mainAnimator.play(transitionX).with(transitionY).with(transitionScaleX).with(transitionScaleY);
        // This group is tied to run after transitionX, so mainAnimator takes about 1500 ms in
        // total.
        mainAnimator.play(mScaleAnimatorX)
                .with(mScaleAnimatorY)
                .with(mScaleAnimatorX1)
                .with(mScaleAnimatorY1)
                .with(mScaleAnimatorAlpha1)
                .with(mScaleAnimatorX2)
                .with(mScaleAnimatorY2)
                .with(mScaleAnimatorAlpha2)
                .after(transitionX);
        // The icon starting to grow marks the point where the badge turns into the like button:
        // the icon and title show and clicks are turned back on.
        mScaleAnimatorX2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (supportLayout != null && supportLayout.getVisibility() != View.VISIBLE) {
                    supportLayout.setVisibility(View.VISIBLE);
                }
                iconView.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                supportLayout.setClickable(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Hides the badge and undoes the properties changed by mainAnimator and hideAnimator, so the
     * next show starts from the defaults set in showScoreAnimation.
     */
    public void hideSupportView() {
        if (pulseView != null) {
            pulseView.setVisibility(View.GONE);
        }
        iconView.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        scoreText.setScaleX(1f);
        scoreText.setScaleY(1f);
        panelView.setScaleX(1f);
        panelView.setScaleY(1f);
        headerView.setAlpha(1f);
        supportLayout.setVisibility(View.GONE);
        // Undoes the fade to 0 from hideAnimator; otherwise the next show would stay see-through.
        supportLayout.setAlpha(1f);
        chorusMode = false;
        if (supportLayout != null)
            supportLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showing = false;
                }
            }, 1100);
    }

    /**
     * 请求是否可以点赞
     */
    public void requestCanLikeState(long roomid) {
        // Needs a room id and a logged-in user, and sends its requests only on the first call that
        // passes.
        if (!requested && roomid > 0 && GlobalUser.getKugouId() > 0) {
            requested = true;
            CanLikeProtocol protocol = new CanLikeProtocol(activity.getApplicationContext());
            protocol.request(roomid, GlobalUser.getKugouId(), new ResultCallback<CanLikeClickEntity>() {
                @Override
                public void onSuccess(CanLikeClickEntity entity) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (entity != null) {
                        if ("1".equals(entity.canLike)) {
                            // Turns the answer into a SingSupportButtonEvent, the event
                            // onEventMainThread handles, using song info 0.
                            FxEventBus.getDefault().post(new SingSupportButtonEvent(entity.getSongInfo(0)));
                        }
                    }
                }

                @Override
                public void onNetworkError() {

                }

                @Override
                public void onFail(int errorCode, String message) {

                }
            });


            // This variable holds the room id, and it is used as the key of the second can-like
            // request.
            int fixSongId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId();
            // The second check is sent only when the fx song-like feature is on, and its answer
            // uses song info 1.
            if (fixSongId > 0 && com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isFxSongLikeEnabled()) {
                FxSongCanLikeProtocol fxRequest = new FxSongCanLikeProtocol(activity);
                fxRequest.request(fixSongId, new ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity result) {
                        // The result is cast to CanLikeClickEntity before the null check inside
                        // handleResult.
                        handleResult((CanLikeClickEntity) result);
                    }

                    @Override
                    public void onNetworkError() {
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {

                    }

                    public void handleResult(CanLikeClickEntity entity) { // 特别注意该方法支持传null
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (entity != null) {
                            if ("1".equals(entity.canLike)) {
                                FxEventBus.getDefault().post(new SingSupportButtonEvent(entity.getSongInfo(1)));
                            }
                        }
                    }
                });
            }
        }
    }

    private void reportSong(String song) {
        // The static cache holds the reported flag, so the count request goes out once per process
        // while the feature is on. No callback is given, so its result is ignored.
        if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.songSquareLikeEnabled && !com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.songSquareLikeReported) {
            com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.songSquareLikeReported = true;
            LikeCountProtocol protocol = new LikeCountProtocol(activity);
            protocol.requestLikeCount(com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId(), song, null);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending hide and force-hide messages, so none of them runs against a destroyed
        // delegate.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Stops the show and main animations so none of their listeners start further animations
        // after teardown.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (mainAnimator != null) {
            mainAnimator.cancel();
        }
        supportLayout.clearAnimation();
        // The pulse loop only continues while pulseView is visible.
        animationEnded = true;
        pulseView.setVisibility(View.GONE);
        pulseView.clearAnimation();
        headerView.clearAnimation();
        iconView.clearAnimation();
        titleText.clearAnimation();
        rootView.clearAnimation();
        super.onDestroy();
    }

    @Override
    public void onReset() {
        // Puts the views back to their default look like hideSupportView does, but leaves the
        // showing and chorusMode flags as they are.
        supportLayout.setVisibility(View.GONE);
        // Clicks stay off until bindView sets the listener again.
        supportLayout.setOnClickListener(null);
        if (pulseView != null) {
            pulseView.setVisibility(View.GONE);
        }
        iconView.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        scoreText.setScaleX(1f);
        scoreText.setScaleY(1f);
        panelView.setScaleX(1f);
        panelView.setScaleY(1f);
        headerView.setAlpha(1f);
    }

    /**
     * Static, and holds the delegate through a WeakReference, so messages waiting in the queue do
     * not keep the delegate alive.
     */
    private static class SupportHandler extends Handler {
        private WeakReference<SingSupportDelegate> delegateRef;

        public SupportHandler(SingSupportDelegate delegate) {
            delegateRef = new WeakReference<SingSupportDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SingSupportDelegate delegate = delegateRef.get();
            if (delegate != null) {
                // A ttl hide makes the layout GONE and then resets it. A force hide after a like
                // only resets it, and hideSupportView hides the layout anyway.
                if (msg.what == HIDE_MSG_WHAT) {
                    removeMessages(HIDE_MSG_WHAT);
                    delegate.supportLayout.setVisibility(View.GONE);
                    delegate.hideSupportView();
                } else if (msg.what == FORCE_HIDE_MSG_WHAT) {
                    removeMessages(FORCE_HIDE_MSG_WHAT);
                    delegate.hideSupportView();
                }
            }
        }
    }

    /**
     * Created on the first non-type-1 like and reused after that.
     */
    private RealSingPraiseProtocol priseRequest;
    /**
     * Start position for setX and setY, worked out in the constructor and again after an
     * orientation change.
     */
    private float offsetX;
    private float offsetY;
    private boolean lastLandscape;

    /**
     * Gives the badge layout as the target view.
     */
    protected View getTargetView() {
        return supportLayout;
    }

    /**
     * What code for the delayed ttl hide that scheduleHide sets.
     */
    private static final int HIDE_MSG_WHAT = 69905;
    /**
     * 延迟200毫秒点赞显示后，就隐藏
     */
    private static final int FORCE_HIDE_MSG_WHAT = 139810;

    /**
     * Records one APM show-rate sample. A failure adds the room id, and then either the song level
     * with one error code or, when there is no song, a different error code.
     */
    private void reportShowRate(boolean pass) {
        ApmDataEnum.APM_REAL_SING_SUPPORT_SHOW_RATE.startRate(false);
        if (pass) {
            ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_REAL_SING_SUPPORT_SHOW_RATE, true);
        } else {
            ApmDataEnum.APM_REAL_SING_SUPPORT_SHOW_RATE.addParams("room_id", String.valueOf(com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId()));
            if (null != supportMsg && null != supportMsg.content && null != supportMsg.content.song) {
                ApmDataEnum.APM_REAL_SING_SUPPORT_SHOW_RATE.addParams("realtime1", supportMsg.content.song.level);
                ApmDataEnum.APM_REAL_SING_SUPPORT_SHOW_RATE.addError("E2", "01", 200001);
            } else {
                ApmDataEnum.APM_REAL_SING_SUPPORT_SHOW_RATE.addError("E6", "01", 1);
            }
            ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_REAL_SING_SUPPORT_SHOW_RATE, false);
        }
        ApmDataEnum.APM_REAL_SING_SUPPORT_SHOW_RATE.end();
    }
}
