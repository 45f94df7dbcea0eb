/*
 * Handles liking and unliking a short video from the like icon and from screen taps, and plays the
 * icon and floating-heart animations. bindView has to run before bindData, because bindData writes
 * to the icon and count views that bindView looks up. bindData stores the selected video and the
 * dynamics item and takes the liked flag from the item. handleLike and cancelLike check the item,
 * video, network and login, then flip liked and post a LikeChangeEvent at once. They send the
 * request through sendLikeRequest, and its callback settles the icon, the count and the flag. The
 * liked flag and the item's likeCnt are the state these paths share.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.allinone.watch.dynamic.config.DynamicFlagConfig;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LikeChangeEvent;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.DynamicsItem;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicLikeBehavior;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.view.PlayerEvent;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.player.entity.LikeFromCenterEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayUrlEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.SelectedVideoEntity;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;
import com.zaltatro.dorvatia.videocard.entity.StarInfoEntity;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

/**
 * @Description: 短视频点赞相关的功能管理器
 * 1. 单击点赞功能
 * 2. 入口点赞功能
 * 3. 双击点赞功能
 */
public class VideoLikeDelegate extends Delegate
    implements View.OnClickListener  {

    private PlayerHost playerHost;
    /**
     * Local like state: set from the item in bindData, changed before each request is sent, and
     * put back by the failure callback.
     */
    private boolean liked = false;


    private StarInfoEntity starInfo;
    private SelectedVideoEntity selectedVideo;
    private DynamicsItem dynamicsItem;

    /**
     * 点击动画用的view
     */
    private LinkedList<ImageView> animViewPool = new LinkedList<>();
    /**
     * 是否已展示了双击提示!
     */
    private boolean hintShown = false;

    private volatile boolean busy = false;
    /**
     * When true, showFloatingHeart hands the heart effect to the player host instead of animating
     * it here; the value is read once, in the constructor.
     */
    private boolean doubleClickEnabled = true;

    /**
     * Holds the pooled heart views for the local animation path; when it is null that path draws
     * nothing.
     */
    private FrameLayout likeAnimLayout;
    private VideoPlayer playStats;

    private boolean viewsBound;


    private TextView likeCountText;
    private ImageView likeIcon;

    public VideoLikeDelegate(Activity activity, PlayerHost host) {
        super(activity);
        this.playerHost = host;
        // Looked up once; the success path in handleLike reads the play count from it.
        playStats = host.getComponent(VideoPlayer.class);
        doubleClickEnabled = DynamicFlagConfig.isEnabled();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        likeIcon = (ImageView) root.findViewById(R.id.fx_svp_support_iv);
        likeCountText = (TextView) root.findViewById(R.id.fx_svp_like_count);
        likeAnimLayout = (FrameLayout) root.findViewById(R.id.fx_svp_like_anim_layout);
        viewsBound = true;
    }

    @Override
    public void onClick(View v) {
        // A tap on the icon does something only when the video is already liked, and then it
        // cancels the like; when the video is not liked the tap does nothing here.
        if (v.getId() == R.id.fx_svp_support_iv) {
            if (isLiked()) {
                cancelLike();
            }
        }
    }

    public void onPageSelected(boolean selected) {

    }

    /**
     * 单纯的更新UI
     *
     * @param starInfo
     * @param dynamicsItem
     */
    public void bindData(SelectedVideoEntity svideo, StarInfoEntity starInfo, DynamicsItem dynamicsItem) {
        this.selectedVideo = svideo;
        this.starInfo = starInfo;
        this.dynamicsItem = dynamicsItem;
        // A null item hides both the icon and the count, and the early return keeps liked at its
        // previous value.
        if (dynamicsItem == null) {
            likeIcon.setVisibility(View.GONE);
            likeCountText.setVisibility(View.GONE);
            return;
        } else {
            likeIcon.setVisibility(View.VISIBLE);
            likeCountText.setVisibility(View.VISIBLE);
        }
        // Negative counts are clamped to 0 before formatting, and the clamp is written back into
        // the shared item.
        if (dynamicsItem.likeCnt < 0) {
            dynamicsItem.likeCnt = 0;
        }
        // An isLike of 1 means liked; any other value, including 0, is shown as not liked.
        if (dynamicsItem.isLike == 1) {
            liked = true;
            likeIcon.setImageResource(R.drawable.fa_video_pub_play_icon_zan2_68x68);
        } else {
            liked = false;
            likeIcon.setImageResource(R.drawable.fa_video_pub_play_icon_zan1_68x68);
        }
        likeCountText.setText(NumberFormatter.formatIntWanRounded((int) dynamicsItem.likeCnt));
    }

    /**
     * 以屏幕中心为坐标点赞
     *
     * @param doubleClick 单击屏幕还是双击屏幕
     */
    public void likeFromCenter( boolean doubleClick) {
        // The hint comes before the like attempt, so it can appear even when handleLike later
        // returns early for a missing item, no network or no login.
        showDoubleClickHint();

        // Integer halves of the screen size: for example, a 1080x1920 screen puts the heart origin
        // at (540, 960).
        handleLike(DisplayUtils.getScreenWidth((Context) getHostActivity()) / 2,
                DisplayUtils.getScreenHeight(getHostActivity()) / 2, doubleClick);
        // Posted on every call, whether or not handleLike actually sent a request.
        EventBus.getDefault().post(new LikeFromCenterEvent());
    }


    /***
     * 取消点赞:<br/>
     * 1. 先通知点赞状态的变化<br/>
     * 2. 然后发送取消点赞请求.<br/>
     */
    public void cancelLike() {
        if (dynamicsItem == null) {
            return;
        }
        if(selectedVideo== null){
            return;
        }
        // When offline, a toast is shown and the like state is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            FxToast.showToast(activity, activity.getResources().getString(R.string.fx_network_error_off), 0);
            return;
        }
        if (!SessionState.isLoggedIn()) {
            // When not logged in, a PlayUrlEvent carrying the video id is posted and no request is
            // sent.
            EventBus.getDefault().post(new PlayUrlEvent(selectedVideo.videoId));
            return;
        }
        // Only an already liked video is unliked; otherwise the call ends with no effect.
        if (liked) {
            liked = false;
            // Posted before the request with state 0 and a count one lower, floored at 0: a
            // likeCnt of 5 posts 4, and a likeCnt of 0 posts 0. The item's own likeCnt changes
            // only on success.
            EventBus.getDefault().post(new LikeChangeEvent(null,
                    selectedVideo.videoId + "", 0, Math.max(
                    dynamicsItem.likeCnt - 1, 0)));
            sendLikeRequest(false, new DynamicLikeBehavior.LikeCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean lp) {
                    // The statistic event is posted even when the activity is gone; only the UI
                    // updates below are skipped.
                    if(selectedVideo!= null){
                        EventBus.getDefault().post(new DynamicLikeStatEvent(3, 0, true,
                                selectedVideo.videoId + ""));
                    }
                    if (isActivityUnavailable()) {
                        return;
                    }
                    liked = false;
                    if (likeIcon != null) {
                        likeIcon.setImageResource(R.drawable.fa_video_pub_play_icon_zan1_68x68);
                        if (dynamicsItem != null) {
                            // Decrement, then clamp: 1 becomes 0, and 0 would become -1 and then
                            // 0.
                            dynamicsItem.likeCnt -= 1;
                            if (dynamicsItem.likeCnt < 0) {
                                dynamicsItem.likeCnt = 0;
                            }
                            likeCountText.setText(NumberFormatter
                                    .formatIntWanRounded((int) dynamicsItem.likeCnt));
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    // Puts back the flag that was cleared before the request, so a later tap tries
                    // to cancel again.
                    liked = true;
                    if (isActivityUnavailable()) {
                        return;
                    }
                    FxToast.showToast(getHostActivity(), "取消点赞失败", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * 在被点击的位置播放飘心效果<br/>
     * x,y屏幕上被点击的点的坐标
     */
    public synchronized void showFloatingHeart(float x, float y) {
        // Skips all animation when the host activity can no longer be used.
        if (isActivityUnavailable()) {
            return;
        }
        // 交给播放器宿主展示飘心效果
        if (doubleClickEnabled && playerHost != null) {
            PlayerEvent ev = new PlayerEvent();
            ev.what = 301;
            ev.point = new PointF(x, y);
            playerHost.sendEvent(ev);
            // Returning here skips the local pooled-view animation below entirely.
            return;
        }

        if (likeAnimLayout == null) {
            return;
        }

        ImageView iv;
        // Reuses an idle view from the pool when there is one; otherwise a new view is created and
        // added to the layout once. Pooled views stay attached and are only moved.
        if (animViewPool.isEmpty()) {
            iv = new ImageView(getHostActivity());
            iv.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            iv.setImageResource(R.drawable.fx_video_pub_play_icon_zan02_136x136);
            // The offsets center the heart on the touch point: when the two conversions give 134
            // and 130 px, a tap at (500, 800) places the view at (433, 735).
            iv.setX(x - DisplayUtils.dpToPx(getHostActivity(), 67.0f) / 2);
            iv.setY(y - DisplayUtils.dpToPx(getHostActivity(), 65.0f) / 2);
            likeAnimLayout.addView(iv);
        } else {
            iv = animViewPool.poll();
            iv.setX(x - DisplayUtils.dpToPx(getHostActivity(), 67.0f) / 2);
            iv.setY(y - DisplayUtils.dpToPx(getHostActivity(), 65.0f) / 2);
        }
        // First phase (200 ms): the heart shifts 9 px left and 12 px up, shrinks from 1.2 to 0.8
        // and untilts from -11 degrees.
        ObjectAnimator animXShake = ObjectAnimator.ofFloat(iv, "translationX",
                iv.getX(), iv.getX() - 9).setDuration(200);
        ObjectAnimator animYShake = ObjectAnimator.ofFloat(iv, "translationY",
                iv.getY(), iv.getY() - 12).setDuration(200);
        ObjectAnimator animXScaleBig = ObjectAnimator.ofFloat(iv, "scaleX", 1.2f, 0.8f).setDuration(200);
        ObjectAnimator animYScaleBig = ObjectAnimator.ofFloat(iv, "scaleY", 1.2f, 0.8f).setDuration(200);

        ObjectAnimator animRotationX = ObjectAnimator.ofFloat(iv, "rotationX", -11, 0).setDuration(200);
        ObjectAnimator animRotationY = ObjectAnimator.ofFloat(iv, "rotationY", -11, 0).setDuration(200);


        // Second phase (300 ms): the heart grows back from 0.8 to 1.
        ObjectAnimator animXScaleSmall = ObjectAnimator.ofFloat(iv, "scaleX", 0.8f, 1).setDuration(300);
        ObjectAnimator animYScaleSmall = ObjectAnimator.ofFloat(iv, "scaleY", 0.8f, 1).setDuration(300);

        // Third phase (500 ms): X stays fixed while the heart rises 433 px and fades out.
        ObjectAnimator animUpX = ObjectAnimator.ofFloat(iv, "translationX",
                iv.getX(), iv.getX()).setDuration(500);
        ObjectAnimator animUpY = ObjectAnimator.ofFloat(iv, "translationY",
                iv.getY(), iv.getY() - 433).setDuration(500);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(iv, "alpha", 1, 0).setDuration(500);


        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animXShake).with(animYShake).with(animXScaleBig).with(animYScaleBig).with(animRotationX).with(animRotationY);
        animSet.play(animXScaleSmall).with(animYScaleSmall);
        animSet.play(animUpX).with(animUpY).with(animAlpha);

        // Every Builder call here relates to animXShake, so the grow-back and the rise-and-fade
        // both start when the 200 ms first phase ends and run together, about 700 ms in all.
        animSet.play(animXShake).before(animXScaleSmall).before(animUpX);
        animSet.start();

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityUnavailable()) {
                    return;
                }
                // When the set ends, the view goes back into the pool for the next heart; it stays
                // in the layout.
                animViewPool.add(iv);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * x,y屏幕上被点击的点的坐标
     */
    private void playPressAnimation(final float x, final float y,
                                    boolean animoutSecondPart, final boolean showHeart) {
        // Dips the like icon to 40% and back over 400 ms; when showHeart is true, the heart starts
        // at (x, y) once the dip ends.
        ObjectAnimator animXPre = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1, 0.4f, 1).setDuration(400);
        ObjectAnimator animYPre = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1, 0.4f, 1).setDuration(400);

        AnimatorSet set = new AnimatorSet();
        set.play(animXPre).with(animYPre);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (showHeart) {
                    showFloatingHeart(x, y);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * 已点赞时给点赞键加个颠簸缩放效果
     */
    private void playScaleBounce() {
        // Squashes the icon to 0.8, overshoots to 1.2 and settles at 1 over 400 ms; this plays
        // when a liked video is double-tapped.
        ObjectAnimator animXPre = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1, 0.8f, 1.2f, 1).setDuration(400);
        ObjectAnimator animYPre = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1, 0.8f, 1.2f, 1).setDuration(400);

        AnimatorSet set = new AnimatorSet();
        set.play(animXPre).with(animYPre);
        set.start();
    }


    /**
     * 点赞:<br/>
     * 1.通知点赞状态的变化并播放点赞键动画<br/>
     * 2.发送点赞请求,成功后在点赞键上显示出成功状态并播放飘心动画<br/>
     * 已点赞时,单击为取消点赞,双击只播放动画.<br/><br/>
     *
     * @param doubleClick 单击屏幕还是双击屏幕
     */
    public void handleLike(final float x, final float y, final boolean doubleClick) {
        if (dynamicsItem == null) {
            return;
        }
        if(selectedVideo== null){
            return;
        }
        // Same guard order as cancelLike (item, video, network, login), and each guard leaves the
        // like state untouched.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            FxToast.showToast(activity, activity.getResources().getString(R.string.fx_network_error_off), 0);
            return;
        }
        if (!SessionState.isLoggedIn()) {
            EventBus.getDefault().post(new PlayUrlEvent(selectedVideo.videoId));
            return;
        }
        // A single tap on a liked video cancels the like. A double tap falls through to the else
        // branch below and only animates, so double taps never unlike.
        if (isLiked() && !doubleClick) {
            cancelLike();
            return;
        }
        if (!liked) {
            liked = true;
            // Posted before any reply with state 1 and the count plus one: a likeCnt of 5 posts 6.
            EventBus.getDefault().post(new LikeChangeEvent(null,
                    selectedVideo.videoId + "", 1, dynamicsItem.likeCnt + 1));
            // Press animation without the heart; the heart waits for the request to succeed.
            playPressAnimation(x, y, false, false);
            // Captured so the failure path reports the item and video that were liked, even if
            // bindData has switched to another one since.
            final DynamicsItem likeItem = dynamicsItem;
            final String likeVideoId = selectedVideo.videoId + "";
            sendLikeRequest(true, new DynamicLikeBehavior.LikeCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean lp) {
                    if(selectedVideo!= null){
                        EventBus.getDefault().post(new DynamicLikeStatEvent(3, 1, true,
                                selectedVideo.videoId + ""));
                    }
                    if (isActivityUnavailable()) {
                        return;
                    }
                    liked = true;
                    // Second press animation, this time ending in the floating heart.
                    playPressAnimation(x, y, true, true);
                    if (likeIcon != null) {
                        likeIcon.setImageResource(R.drawable.fa_video_pub_play_icon_zan2_68x68);
                        if (dynamicsItem != null) {
                            // Increment, then clamp to at least 1, since a successful like means
                            // there is at least one like.
                            dynamicsItem.likeCnt += 1;
                            if (dynamicsItem.likeCnt < 1) {
                                dynamicsItem.likeCnt = 1;
                            }
                            likeCountText.setText(NumberFormatter
                                    .formatIntWanRounded((int) dynamicsItem.likeCnt));
                        }
                    }
                    showDoubleClickHint();

                    // The current player's play count goes with the success statistic, and the
                    // event name depends on whether the like came from a double tap.
                    int count = playStats.getPlayCount();
                    if (doubleClick) {
                        StatisticsEvents.onEvent(getHostActivity(), "fx3_short_video_play_double_click_praise_success",
                                ShortVideoStatHelper.buildStatParams(selectedVideo.videoId + "", selectedVideo.kugouId), count + "");
                    } else {
                        StatisticsEvents.onEvent(getHostActivity(), "fx3_short_video_play_praise_success",
                                ShortVideoStatHelper.buildStatParams(selectedVideo.videoId + "", selectedVideo.kugouId), count + "");
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    // Puts the flag back and posts state 0 with the captured item's count,
                    // replacing the plus one shown earlier.
                    liked = false;
                    EventBus.getDefault().post(new LikeChangeEvent(null,
                            likeVideoId, 0, likeItem.likeCnt));
                    if (isActivityUnavailable()) {
                        return;
                    }
                    FxToast.showToast(getHostActivity(), "点赞失败", Toast.LENGTH_SHORT);
                }
            });
        } else {
            // Already liked and double-tapped: no request is sent; only the hint, the heart and
            // the bounce play.
            showDoubleClickHint();
            showFloatingHeart(x, y);
            playScaleBounce();
        }
    }

    private void showDoubleClickHint() {
        // 第一次进来才展示
        hintShown = SpUtils.get(activity, "is_show_double_click_like", false);
        if (!hintShown) {
            hintShown = true;
            SpUtils.put(activity, "is_show_double_click_like", true);
            FxToast.showTip(getHostActivity(), "双击屏幕也能点赞哦");
        }
    }

    /**
     * @param like:是否点赞还是取消点赞
     * @param callback:返回结果
     */
    private void sendLikeRequest(boolean like, final DynamicLikeBehavior.LikeCallback<Boolean> callback) {
        // With no item, no request is sent and neither callback method runs.
        DynamicsDetailEntity.DynamicsItem p = dynamicsItem;
        if (p == null) {
            return;
        }
        // Request parameters come from the item, and like picks the direction: true likes, false
        // cancels.
        DynamicLikeBehavior.LikeParams params = DynamicLikeBehavior.LikeParams.from(p);
        DynamicLikeBehavior behavior = new DynamicLikeBehavior(getHostActivity());
        behavior.requestLike(params, like, callback);
    }


}
