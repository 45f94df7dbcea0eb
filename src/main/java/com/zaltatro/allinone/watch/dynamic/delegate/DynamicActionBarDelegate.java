/*
 * Drives the like, gift, comment and share bar for one dynamics item, keeping `liked` and
 * `likeCount` as a local mirror of the item's like fields. Clicks pass a throttle and an optional
 * interceptor. A like click then sends a like request and posts a `LikeChangeEvent`. Gift, comment
 * and share clicks are forwarded to the host as handler messages. The `onEventMainThread` handlers
 * write incoming counts and like states into both the item and the mirror, then redraw. `bindView`
 * must run before `setDynamicsItem` or any refresh method, since those dereference the bound
 * views.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.event.GiftCountEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsItemValidator;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsVideoFragment;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LikeChangeEvent;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicLikeBehavior;
import com.zaltatro.dorvatia.utils.CountTextUtils;

/**
 * 动态的点赞、评论、打赏、分享操作栏
 */
public class DynamicActionBarDelegate extends BigCardDelegate implements View.OnClickListener {

  private View giftView;
  private View commentView;

  private TextView giftCountView;

  private View likeButton;
  private ImageView likeIcon;
  private TextView likeCountView;
  private TextView commentCountView;
  private TextView shareCountView;

  /**
   * Mirror of `dynamicsItem.isLike == 1` and `dynamicsItem.likeCnt`. `setDynamicsItem` and the
   * event handlers keep both sides in step, while `setLikeState` changes only the mirror.
   */
  private boolean liked;
  private long likeCount;
  /**
   * Built lazily on the first `playLikeAnimation` call and reused afterwards, together with
   * `animatorListener`.
   */
  private AnimatorSet likeAnimator;
  private AnimUtils.SimpleAnimatorListener animatorListener;

  private View shortVideoView;

  /**
   * When `check(true)` returns true, the click is swallowed before any action runs.
   */
  private DynamicsVideoFragment.VisibilityCheck clickInterceptor;

  public DynamicActionBarDelegate(Activity activity, Handler.Callback handlerCallback,
                                  DynamicsVideoFragment.VisibilityCheck interceptor) {
    super(activity, handlerCallback);
    this.clickInterceptor = interceptor;
  }

  @Override
  public void bindView(View rootView) {
    super.bindView(rootView);

    // Each looked-up view is dereferenced without a null check here and in the refresh methods, so
    // the layout must contain every one of these ids.
    likeButton = rootView.findViewById(AppResources.ResourceIds.IdRes.like_layout);
    likeIcon = (ImageView) rootView.findViewById(AppResources.ResourceIds.IdRes.like_icon);
    likeCountView = (TextView) rootView.findViewById(AppResources.ResourceIds.IdRes.like_count);
    likeButton.setOnClickListener(this);

    giftView = rootView.findViewById(AppResources.ResourceIds.IdRes.gift_layout);
    giftView.setOnClickListener(this);
    commentCountView = (TextView) rootView.findViewById(AppResources.ResourceIds.IdRes.comment_count);
    commentView = rootView.findViewById(AppResources.ResourceIds.IdRes.comment_layout);
    giftCountView = (TextView) rootView.findViewById(AppResources.ResourceIds.IdRes.gift_count);
    commentView.setOnClickListener(this);
    shortVideoView = rootView.findViewById(AppResources.ResourceIds.IdRes.share_layout);
    shareCountView = (TextView) rootView.findViewById(AppResources.ResourceIds.IdRes.share_count);
    shortVideoView.setOnClickListener(this);
  }

  @Override
  public void setDynamicsItem(DynamicsDetailEntity.DynamicsItem dynamicsItem) {
    super.setDynamicsItem(dynamicsItem);
    // With a null item, the previous mirror values stay and `refreshLikeState` still redraws them.
    // The three count refreshers return early instead.
    if (dynamicsItem != null) {
      liked = dynamicsItem.isLike == 1;
      likeCount = dynamicsItem.likeCnt;
      DynamicsDetailEntity.DynamicsShortVideo shortVideoEntity = dynamicsItem.shortVideoEntity;
      // The share entry is shown only when the item carries a short-video entity.
      shortVideoView.setVisibility(shortVideoEntity == null ? View.GONE : View.VISIBLE);
    }
    refreshLikeState();
    refreshCommentCount();
    refreshGiftCount();
    refreshShareCount();
  }

  @Override
  public void onClick(View v) {
    // The throttle runs first, so rapid repeat clicks never reach the interceptor.
    if (!ClickThrottle.tryAcquire()) {
      return;
    }
    if (this.clickInterceptor != null && this.clickInterceptor.check(true)) {
      return;
    }
    int vId = v.getId();
    if (vId == AppResources.ResourceIds.IdRes.like_layout) {
      toggleLike(false);
    } else if (vId == AppResources.ResourceIds.IdRes.gift_layout) {
      // Gift and comment report click codes 5 and 6 before sending messages 7 and 8. Share sends
      // message 5 without reporting a click code.
      onClickEvent(5);
      sendMessage(obtainMessage(7));
    } else if (vId == AppResources.ResourceIds.IdRes.share_layout) {
      sendMessage(obtainMessage(5));
    } else if (vId == AppResources.ResourceIds.IdRes.comment_layout) {
      onClickEvent(6);
      sendMessage(obtainMessage(8));
    }
  }

  public void refreshGiftCount() {
    if (dynamicsItem == null)
      return;
    // The gift count is passed as a raw decimal string, unlike the like and comment counts, which
    // go through `NumberFormatUtils` with a zero floor.
    CountTextUtils.setCountText(giftCountView, String.valueOf(dynamicsItem.giftCnt), AppResources.ResourceIds.StringIds.gift_label);
  }

  public void refreshShareCount() {
    if (dynamicsItem == null)
      return;
    CountTextUtils.setCountText(shareCountView, String.valueOf(dynamicsItem.shareCount), AppResources.ResourceIds.StringIds.share_label);
  }

  /**
   * 点赞，取消赞
   */
  public void toggleLike(boolean isAnimPlaying) {
    // The checks run in order: item id, operability, network, then login. The first one that fails
    // stops the toggle, and only the last two give the user feedback.
    if (dynamicsItem == null || TextUtils.isEmpty(dynamicsItem.id))
      return;
    if (!DynamicsItemValidator.isItemOperable(getHostContext(), dynamicsItem)) {
      return;
    }
    if (!AppFacade.isNetworkConnected()) {
      FxToast.show(getHostActivity(), AppResources.ResourceIds.StringIds.NetworkErrorAuditText);
      return;
    }
    if (!GlobalUser.isLoggedIn()) {
      DorvatiaRouter.startLogin(getHostContext());
      return;
    }
    if (!liked) {
      // The like is applied optimistically. The request goes out and a `LikeChangeEvent` with
      // `isLike` 1 and the count plus one is posted at once. `onEventMainThread(LikeChangeEvent)`
      // applies such an event to any matching item.
      sendLikeRequest(dynamicsItem, true);
      FxEventBus.getInstance().post(new LikeChangeEvent(dynamicsItem.id, null, 1, likeCount + 1));
      StatisticsEvents.onEvent(getHostContext(), "fx_highlight_video_like_click", String.valueOf(dynamicsItem.kugouId), "1");
    } else {
      // When the item is already liked and `isAnimPlaying` is true, only the animation replays and
      // the like is kept.
      if (isAnimPlaying) {
        playLikeAnimation();
      } else {
        sendLikeRequest(dynamicsItem, false);
        // The decremented count is floored at zero, so a count of 0 is posted as 0 rather than -1.
        FxEventBus.getInstance().post(new LikeChangeEvent(dynamicsItem.id, null, 0, Math.max(likeCount - 1, 0)));
        StatisticsEvents.onEvent(getHostContext(), "fx_highlight_video_like_click", String.valueOf(dynamicsItem.kugouId), "2");
      }
    }
  }

  /**
   * 监听LikeChangeEvent事件，改变点赞状态
   */
  public void onEventMainThread(LikeChangeEvent event) {

    // The event applies when its dynamic id equals the item id, or when it carries a video id
    // equal to the item's short-video id. Either match suffices.
    boolean isDetailFollowValid = dynamicsItem != null && !TextUtils.isEmpty(event.dynamicId) && event.dynamicId.equals(dynamicsItem.id);
    boolean isShortVideoValid = dynamicsItem != null && !TextUtils.isEmpty(event.videoId) && dynamicsItem.isShortVideo()
        && event.videoId.equals(dynamicsItem.shortVideoEntity.id);
    if (isActivityUnavailable() || dynamicsItem == null || (!isDetailFollowValid && !isShortVideoValid))
      return;
    dynamicsItem.likeCnt = event.likeCount;
    dynamicsItem.isLike = event.isLike;
    likeCount = event.likeCount;
    liked = event.isLike == 1;
    CountTextUtils.setCountText(likeCountView, NumberFormatUtils.formatCount(Math.max(likeCount, 0)), AppResources.ResourceIds.StringIds.like_label);
    // A liked state plays the animation, whose end listener switches to the selected icon. An
    // unliked state sets the normal icon directly.
    if (liked) {
      playLikeAnimation();
    } else {
      likeIcon.setImageResource(AppResources.ResourceIds.DrawableRes.ic_like_normal);
    }
  }

  /**
   * 启动点赞动画
   */
  private void playLikeAnimation() {
    if (likeAnimator == null) {
      // Both axes shrink to 0.4 and return to 1.0 over 400 ms, played together by the set.
      ObjectAnimator animatorX = ObjectAnimator.ofFloat(likeIcon, "scaleX", new float[] { 1.0f, 0.4f, 1.0f }).setDuration(400);
      ObjectAnimator animatorY = ObjectAnimator.ofFloat(likeIcon, "scaleY", new float[] { 1.0f, 0.4f, 1.0f }).setDuration(400);
      likeAnimator = new AnimatorSet();
      likeAnimator.play(animatorX).with(animatorY);
      animatorListener = new AnimUtils.SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
          if (likeIcon != null) {
            likeIcon.setImageResource(AppResources.ResourceIds.DrawableRes.ic_like_selected);
          }
        }
      };

    }
    // Because the set is reused, removing the listener before adding it again keeps a single end
    // listener attached across restarts.
    likeAnimator.removeListener(animatorListener);
    likeAnimator.addListener(animatorListener);
    likeAnimator.start();
  }

  private void sendLikeRequest(final DynamicsDetailEntity.DynamicsItem dynamicsItem, final boolean like) {
    if (dynamicsItem == null) {
      return;
    }
    // Click code 2 is reported for every request, whether liking or unliking.
    onClickEvent(2);
    DynamicLikeBehavior.LikeParams param = DynamicLikeBehavior.LikeParams.from(dynamicsItem);
    DynamicLikeBehavior likeBehavior = new DynamicLikeBehavior(getHostActivity());
    likeBehavior.requestLike(param, like, new DynamicLikeBehavior.LikeCallback<Boolean>() {

      @Override
      public void onSuccess(Boolean data) {
        String source = DynamicsStatistics.getPageSourceTag(getPosition());
        String params = DynamicsStatistics.buildStatParams(dynamicsItem);
        if (like) {
          DynamicsStatistics.trackLikeSuccess(getHostContext(), source, params);
        } else {
          DynamicsStatistics.trackLikeCancel(getHostContext(), source, params);
        }
        // 该位置额外上报短视频点赞结果
        if (getPosition() == 22) {
          String dynamicId = dynamicsItem != null && dynamicsItem.shortVideoEntity != null ? dynamicsItem.shortVideoEntity.id : "";
          StatisticsEvents.onEvent(getHostContext(), "fx_topic_gather_video_like_succeed", dynamicId, like ? "1" : "2");
        }
      }

      @Override
      public void onFail(int errorCode, String message) {
      }
    });
  }

  /**
   * 打赏数变化的广播
   */
  public void onEventMainThread(GiftCountEvent event) {
    // Gift events match on the dynamic id alone. A null event is ignored.
    if (dynamicsItem == null || dynamicsItem.id == null || event == null || !dynamicsItem.id.equals(event.dynamicId)) {
      return;
    }
    dynamicsItem.giftCnt = event.giftCount;
    refreshGiftCount();
  }

  /**
   * 监听点赞数变化的广播
   */
  public void onEventMainThread(DynamicLikeStatEvent event) {
    if (dynamicsItem == null || TextUtils.isEmpty(event.id) || !matchesItem(event.id, event.idType)) {
      return;
    }
    // A count-only event replaces the count and keeps the current liked flag.
    if (event.countOnly) {
      dynamicsItem.likeCnt = event.likeCount;
      likeCount = dynamicsItem.likeCnt;
      refreshLikeState();
    } else {
      if (event.success) {
        // This parses as `(event.isLike == 1) != liked`. When the server state differs from the
        // local one, the flag flips and the count moves by one. For example, with `liked` false
        // and a count of 10, a successful like makes them true and 11.
        if (event.isLike == 1 != liked) {
          liked = !liked;
          likeCount += liked ? 1 : -1;
          dynamicsItem.isLike = event.isLike;
          dynamicsItem.likeCnt = likeCount;
          refreshLikeState();
        } else if (event.isLike == 1) {
          FxToast.show(getHostActivity(), AppResources.ResourceIds.StringIds.already_liked_tip);
        }
      } else {
        // On failure, a local state that equals the attempted state is taken as an optimistic
        // update and rolled back. For example, with `liked` true and a count of 11, a failed like
        // makes them false and 10, and the item's `isLike` becomes `1 - event.isLike`. The failure
        // tip shows in every failure case.
        if (event.isLike == 1 == liked) {
          liked = !liked;
          likeCount += liked ? 1 : -1;
          dynamicsItem.isLike = 1 - event.isLike;
          dynamicsItem.likeCnt = likeCount;
          refreshLikeState();
        }
        FxToast.show(getHostActivity(), AppResources.ResourceIds.StringIds.like_failed_tip);
      }
    }
  }

  /**
   * `idType` 3 compares against the short-video id and 1 against the item id. Any other type, or
   * an item without an id, yields false. `dynamicsId` is dereferenced, so it must be non-null.
   */
  private boolean matchesItem(String dynamicsId, int videoType) {
    if (dynamicsItem == null || TextUtils.isEmpty(dynamicsItem.id))
      return false;
    if (videoType == 3) {
      return dynamicsItem.shortVideoEntity != null && dynamicsId.equals(dynamicsItem.shortVideoEntity.id);
    } else if (videoType == 1) {
      return dynamicsId.equals(dynamicsItem.id);
    } else {
      return false;
    }
  }

  /**
   * 设置点赞状态图标
   */
  public void setLikeState(boolean liked, long likeCount) {
    this.liked = liked;
    this.likeCount = likeCount;
    refreshLikeState();
  }

  /**
   * 设置点赞图标和点赞数
   */
  public void refreshLikeState() {
    // Detaching the end listener stops a running animation from later overriding the icon set
    // below.
    if (likeAnimator != null) {
      likeAnimator.removeListener(animatorListener);
    }
    likeIcon.clearAnimation();
    likeIcon.setImageResource(liked ? AppResources.ResourceIds.DrawableRes.ic_like_selected : AppResources.ResourceIds.DrawableRes.ic_like_normal);
    // A negative count is shown as 0.
    CountTextUtils.setCountText(likeCountView, NumberFormatUtils.formatCount(Math.max(likeCount, 0)), AppResources.ResourceIds.StringIds.like_label);
  }

  /**
   * 评论数改变的广播
   */
  public void onEventMainThread(CommentCountEvent event) {
    // A true result from `matchesItem` implies that `dynamicsItem` is non-null.
    if (!matchesItem(event.id, event.idType))
      return;
    dynamicsItem.commentCnt = event.commentCount;
    refreshCommentCount();
  }

  public void refreshCommentCount() {
    if (dynamicsItem == null)
      return;
    CountTextUtils.setCountText(commentCountView, NumberFormatUtils.formatCount(Math.max(dynamicsItem.commentCnt, 0L)), AppResources.ResourceIds.StringIds.comment_label);
  }

}
