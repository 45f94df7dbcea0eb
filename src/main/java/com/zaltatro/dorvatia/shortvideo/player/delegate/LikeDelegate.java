/*
 * Drives the like button of the short-video page. bindOpus sets the entry to be liked, updateViews
 * shows its icon and count, and like and likeAt pass the block, network and login checks before
 * liking or cancelling. A like or cancel is optimistic: liked and requesting change at once, a
 * LikeChangeEvent is posted, and DynamicLikeBehavior sends the request. Its callback updates the
 * entry's count on success or restores liked on failure, and posts a DynamicLikeStatEvent either
 * way. The requesting flag allows one request at a time and makes the shown count include the
 * pending change.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.allinone.watch.dynamic.config.DynamicFlagConfig;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LikeChangeEvent;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicLikeBehavior;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayIdEvent;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerFragment;
import com.zaltatro.dorvatia.shortvideo.player.view.PlayerEvent;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;

import de.greenrobot.event.EventBus;

/**
 * 短视频播放页的点赞: the like button with its count, a tap on it (like or cancel), and a double
 * tap anywhere on the page (like, with the floating heart at the tap). Likes go through
 * DynamicLikeBehavior with the opus id; a viewer who is not signed in is sent to log in
 * (PlayIdEvent, which the page answers).
 */
public class LikeDelegate extends Delegate {
    /** The player event that shows the floating heart at the event's point. */
    private static final int EVENT_FLOATING_HEART = 301;

    private final PlayerHost playerHost;
    /**
     * The host's VideoPlayer module, read once here; only its play count is used, for the success
     * statistics.
     */
    private final VideoPlayer playerState;
    private final SVPlayerFragment.BlockChecker blockChecker;
    /**
     * Read once at construction, so a later flag change does not move heart drawing for this
     * instance.
     */
    private final boolean heartByHost;

    private ImageView likeIcon;
    private TextView likeCountText;
    private FrameLayout likeAnimLayout;

    private OpusInfo opus;
    private boolean liked;
    /**
     * True from the moment a like or cancel is sent until its callback runs for the same opus id.
     * While it is true, further like or cancel taps are ignored.
     */
    private boolean requesting;
    private boolean userVisible;
    /**
     * Last value from onNetworkChanged. likeAt also checks the system network, and either one
     * being off stops the like.
     */
    private boolean networkAvailable = true;

    public LikeDelegate(Activity activity, PlayerHost host, SVPlayerFragment.BlockChecker checker) {
        super(activity);
        this.playerHost = host;
        this.playerState = host != null ? host.getModule(VideoPlayer.class) : null;
        this.blockChecker = checker;
        this.heartByHost = DynamicFlagConfig.isEnabled();
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        // Any of these views may be absent from the root, so each later use checks for null.
        likeIcon = (ImageView) root.findViewById(R.id.fx_svp_support_iv);
        likeCountText = (TextView) root.findViewById(R.id.fx_svp_like_count);
        likeAnimLayout = (FrameLayout) root.findViewById(R.id.fx_svp_like_anim_layout);
        updateViews();
    }

    public void bindOpus(OpusInfo opus) {
        if (opus == null) {
            return;
        }
        // Another opus starts unliked until the viewer likes it here.
        if (this.opus == null || !TextUtils.equals(this.opus.id, opus.id)) {
            liked = false;
            // A request still running for the old opus no longer blocks taps on the new one. Its
            // callback leaves requesting alone because the ids differ.
            requesting = false;
        }
        this.opus = opus;
        // A negative count is written back into the entry as 0, so later arithmetic starts from 0.
        if (this.opus.likes < 0) {
            this.opus.likes = 0;
        }
        updateViews();
    }

    public boolean isLiked() {
        return liked;
    }

    /** Shows the bound opus's count and state again (after a login or a reload). */
    public void refresh() {
        updateViews();
    }

    public void setUserVisible(boolean visible) {
        this.userVisible = visible;
    }

    public void onNetworkChanged(boolean enabled) {
        this.networkAvailable = enabled;
    }

    /** A tap on the like button (doubleClick false) or a double tap over it: the heart rises from the middle. */
    public void like(boolean doubleClick) {
        Context context = getHostActivity();
        if (context == null) {
            return;
        }
        // The heart starts at the screen middle: with a width of 1080 and a height of 1920, the
        // point is 540, 960.
        likeAt(DisplayUtils.getScreenWidth(context) / 2f, DisplayUtils.getScreenHeight(getHostActivity()) / 2f, doubleClick);
    }

    /**
     * Likes at the screen point. Liked already: a single tap cancels the like, a double tap only
     * shows the heart again.
     */
    public void likeAt(float x, float y, boolean doubleClick) {
        // Checks run in order: a bound opus with an id and a live host, then the block checker,
        // then the network, then login. Only after all of them does the like state decide what
        // happens.
        if (opus == null || TextUtils.isEmpty(opus.id) || isHostInvalid()) {
            return;
        }
        if (blockChecker != null && blockChecker.check(true)) {
            return;
        }
        if (!networkAvailable || !NetworkUtils.isNetworkAvailable(activity)) {
            FxToast.showToast(activity, activity.getResources().getString(R.string.fx_network_error_off), 0);
            return;
        }
        if (!SessionState.isLoggedIn()) {
            // A viewer who is not logged in gets no like; the opus id goes out on the bus for the
            // page to handle.
            EventBus.getDefault().post(new PlayIdEvent(opus.id));
            return;
        }
        if (liked) {
            if (doubleClick) {
                showFloatingHeart(x, y);
                playScaleBounce();
            } else {
                cancelLike();
            }
            return;
        }
        sendLike(x, y, doubleClick);
    }

    private void sendLike(final float x, final float y, final boolean doubleClick) {
        if (requesting) {
            return;
        }
        // The opus is captured so the callback updates the entry the request was sent for, even if
        // another opus is bound by then.
        final OpusInfo target = opus;
        liked = true;
        requesting = true;
        // The change is posted before the request, with a count one higher, so other views update
        // at once.
        EventBus.getDefault().post(new LikeChangeEvent(null, target.id, 1, target.likes + 1));
        showFloatingHeart(x, y);
        playScaleBounce();
        requestLike(target, true, new DynamicLikeBehavior.LikeCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // requesting is cleared only while the same opus is still bound; for another opus,
                // bindOpus has already cleared it.
                if (TextUtils.equals(target.id, opus.id)) {
                    requesting = false;
                }
                EventBus.getDefault().post(new DynamicLikeStatEvent(3, 1, true, target.id));
                // The stored count takes the like and is at least 1: 10 becomes 11. With
                // requesting now false, updateViews shows 11, the same number shown during the
                // request.
                target.likes = Math.max(1, target.likes + 1);
                if (isHostInvalid()) {
                    return;
                }
                updateViews();
                // The player module's play count goes with the statistics event, or 0 when the
                // host has no such module.
                int count = playerState != null ? playerState.getPlayCount() : 0;
                String params = ShortVideoStatHelper.buildVideoParam(target.id, target.kugou_id);
                // The event name separates a double-tap like from a button tap.
                StatisticsEvents.onEvent(getHostActivity(), doubleClick ? "fx3_short_video_play_double_click_praise_success"
                        : "fx3_short_video_play_praise_success", params, count + "");
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (TextUtils.equals(target.id, opus.id)) {
                    requesting = false;
                }
                // The optimistic like is taken back, so the next tap sends it again.
                if (target == opus) {
                    liked = false;
                }
                // The count posted here is the unchanged stored count, which undoes the higher one
                // posted before the request.
                EventBus.getDefault().post(new LikeChangeEvent(null, target.id, 0, target.likes));
                EventBus.getDefault().post(new DynamicLikeStatEvent(3, 1, false, target.id));
                if (isHostInvalid()) {
                    return;
                }
                updateViews();
                // The server's message is shown when there is one, else a default failure text.
                FxToast.showToast(getHostActivity(), TextUtils.isEmpty(message) ? "点赞失败" : message, Toast.LENGTH_SHORT);
            }
        });
        updateViews();
    }

    private void cancelLike() {
        if (requesting) {
            return;
        }
        final OpusInfo target = opus;
        liked = false;
        requesting = true;
        // The cancel is posted at once with a count one lower, but not below 0.
        EventBus.getDefault().post(new LikeChangeEvent(null, target.id, 0, Math.max(target.likes - 1, 0)));
        requestLike(target, false, new DynamicLikeBehavior.LikeCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (TextUtils.equals(target.id, opus.id)) {
                    requesting = false;
                }
                EventBus.getDefault().post(new DynamicLikeStatEvent(3, 0, true, target.id));
                // On success the stored count drops by one, not below 0: 11 becomes 10.
                target.likes = Math.max(0, target.likes - 1);
                if (isHostInvalid()) {
                    return;
                }
                updateViews();
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (TextUtils.equals(target.id, opus.id)) {
                    requesting = false;
                }
                if (target == opus) {
                    // A failed cancel puts the like back for the same opus, so the icon shows
                    // liked again.
                    liked = true;
                }
                EventBus.getDefault().post(new DynamicLikeStatEvent(3, 0, false, target.id));
                if (isHostInvalid()) {
                    return;
                }
                updateViews();
                FxToast.showToast(getHostActivity(), TextUtils.isEmpty(message) ? "取消点赞失败" : message, Toast.LENGTH_SHORT);
            }
        });
        updateViews();
    }

    private void requestLike(OpusInfo target, boolean like, DynamicLikeBehavior.LikeCallback<Boolean> callback) {
        DynamicLikeBehavior.LikeParams params = new DynamicLikeBehavior.LikeParams();
        // Only the opus id is filled in; the like flag chooses between like and cancel.
        params.dynamicId = target.id;
        new DynamicLikeBehavior(getHostActivity()).requestLike(params, like, callback);
    }

    /** The icon shows the state; the count adds the pending like while the request runs. */
    private void updateViews() {
        if (opus == null) {
            return;
        }
        if (likeIcon != null) {
            likeIcon.setImageResource(liked ? R.drawable.fa_video_pub_play_icon_zan2_68x68
                    : R.drawable.fa_video_pub_play_icon_zan1_68x68);
        }
        if (likeCountText != null) {
            // While a request runs the stored count has not changed yet, so the pending change is
            // added here. With 10 likes, a pending like shows 11 and a pending cancel shows 9; 0
            // with a pending cancel stays 0.
            int count = opus.likes;
            if (requesting) {
                count = liked ? count + 1 : Math.max(0, count - 1);
            }
            likeCountText.setText(NumberFormatter.formatIntWanRounded(count));
        }
    }

    /** The heart rises from the point: the host draws it when it does, else it is drawn here. */
    private void showFloatingHeart(float x, float y) {
        if (isHostInvalid()) {
            return;
        }
        // With the host flag on, the heart goes out as an EVENT_FLOATING_HEART player event
        // carrying the point, and nothing is drawn here.
        if (heartByHost && playerHost != null) {
            PlayerEvent event = new PlayerEvent();
            event.what = EVENT_FLOATING_HEART;
            event.point = new PointF(x, y);
            playerHost.sendEvent(event);
            return;
        }
        if (likeAnimLayout == null) {
            return;
        }
        // Each heart is a new view, so quick taps can show several at once; each one removes
        // itself when its animation ends.
        final ImageView heart = new ImageView(getHostActivity());
        heart.setImageResource(R.drawable.fx_video_pub_play_icon_zan02_136x136);
        likeAnimLayout.addView(heart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        int[] origin = new int[2];
        // The tap is in screen pixels but the view is placed in the layout's own coordinates, so
        // the layout's screen origin is subtracted. A further half of 67dp and 65dp moves the
        // image's corner up and left of the point.
        likeAnimLayout.getLocationOnScreen(origin);
        heart.setX(x - origin[0] - DisplayUtils.dpToPx(getHostActivity(), 67.0f) / 2f);
        heart.setY(y - origin[1] - DisplayUtils.dpToPx(getHostActivity(), 65.0f) / 2f);
        AnimatorSet set = new AnimatorSet();
        // Over 700 ms the heart rises 433 px, fades out and shrinks from 1.2 to normal size, all
        // at the same time.
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", heart.getY(), heart.getY() - 433),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(heart, "scaleX", 1.2f, 1f),
                ObjectAnimator.ofFloat(heart, "scaleY", 1.2f, 1f));
        set.setDuration(700);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finished hearts are removed so they do not pile up in the layout.
                if (likeAnimLayout != null) {
                    likeAnimLayout.removeView(heart);
                }
            }
        });
        set.start();
    }

    private void playScaleBounce() {
        if (likeIcon == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // The icon squeezes to 0.8, swells to 1.2 and returns to 1 over 400 ms, on both axes
        // together.
        set.play(ObjectAnimator.ofFloat(likeIcon, "scaleX", 1, 0.8f, 1.2f, 1).setDuration(400))
                .with(ObjectAnimator.ofFloat(likeIcon, "scaleY", 1, 0.8f, 1.2f, 1).setDuration(400));
        set.start();
    }
}
