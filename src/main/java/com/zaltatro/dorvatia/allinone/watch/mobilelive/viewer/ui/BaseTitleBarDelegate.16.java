package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.notch.ScreenSafeHelper;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtil;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.recharge.model.RechargeAutoRenewEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.LiveRoomTipProtocol;
import com.zaltatro.dorvatia.allinone.watch.effect.anim.ViewAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.helper.FansGroupAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoRoomRankGate;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LinkedStack;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerLogHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankTopInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourStarTagEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.HourStarTagProtocol;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, HourRankAreaView.ViewerAdListener, HeadlineGiftNotice.OnHideListener {
  private static final int MSG_HOUR_RANK_UPDATE = 9;
  /* ── Animation ── */
  private boolean animating = false;
  private boolean pendingRefresh = false;
  private boolean isPaused = false;
  private boolean hasPendingHide = false;
  /* ── Queue ── */
  private LinkedStack<ViewerMarker> cardQueue = new LinkedStack<>();
  private List<View> animatedViews = new ArrayList<>();
  /* ── Runnables ── */
  final Runnable autoHideTask = new Runnable() {
    @Override
    public void run() {
      autoHide();
    }
  };
  final Runnable countUpTask = new Runnable() {
    @Override
    public void run() {
      // Each run adds one to the pending count and redraws the rank text.
      pendingCount++;
      refreshRankText();
    }
  };
  final Runnable cycleTask = new Runnable() {
    @Override
    public void run() {
      // This ends a pause and applies any refresh deferred while paused. It then schedules the
      // auto-hide 20 seconds later and makes the background transparent.
      isPaused = false;
      if (pendingRefresh) {
        pendingRefresh = false;
        applyPendingRefresh();
      }
      handler.postDelayed(autoHideTask, 20000L);
      if (backgroundView != null) {
        backgroundView.setBackgroundColor(0);
      }
    }
  };
  // ==================== Data ====================
  int statusBarHeight = 0;
  protected View contentView;
  protected View contentView2;
  protected View footerView;
  protected View backgroundView;
  protected TextView disparityText;
  protected TextView followText;
  protected TextView countView;
  protected TextView guardCountText;
  protected View guardCountContainer;
  protected TitleBarAdapter titleBarAdapter;
  protected AnimationRelactiveLayout animationLayout;
  protected TitleBarBinder titleBar;
  protected boolean animate;
  private View rootView;
  private FlipAnimation flipAnimation;
  private int hotCount;
  private FansTeamView ceremonyAnimView;
  private TitleBarHelper titleBarHelper;
  protected WeekStarTitleEntity weekStarTitle;
  private FansGroupAnimHelper fansGroupAnimHelper;
  private Dialog dialog;
  private int pendingCount;
  Dialog currentDialog;
  View animTarget;
  private RankController rankHelper;
  private boolean isLikeAnimating;
  private ImageView coverImage;
  private ScrollInterceptorManager.ViewerScrollCallback hintQueue;
  HeadlineEntity currentHeadline;
  private HeadlineEntity pendingHeadline;
  private int headlineState;
  private CardAnimHolder cardLeft;
  private CardAnimHolder cardHolder;
  private CornerCardHolder bannerHolder;
  private PopupBuilder popup;
  TextView countdownText;
  private ImageView backgroundImage;
  private ImageView headlineBadgeImage;
  private HourRankingInfo hourRankingInfo;
  private int mainRoomId;

  // ==================== Public API ====================

  @Override
  public void onHourRankClick(final String nickName, final long hourlyRankId, final boolean isEnter) {
    if (isActivityUnavailable()) {
      return;
    }
    if (StringUtil.isEmpty((CharSequence) nickName) || hourlyRankId <= 0L) {
      return;
    }
    // The click is counted even when the chosen room is the current one. The same-room check comes
    // after it.
    StatisticsEvents.onEvent(getHostActivity(), isEnter ? FAStatisticsKey.fx_liveroom_rank_hour_area_fp_click.getKey() : FAStatisticsKey.fx_liveroom_rank_hour_all_fp_click.getKey());
    // Choosing the room already being watched does nothing further.
    if (hourlyRankId == LiveRoomInOneStaticCache.getRoomId()) {
      return;
    }
    Dialog dialog = DialogHelper.showConfirmDialog(getHostActivity(), null, null, "确认去 " + nickName + " 的直播间围观吗?", "去围观", "取消", true, true, new DialogUtils.DialogClickListener() {
      @Override
      public void onOKClick(DialogInterface dialog) {
        if (isActivityUnavailable()) {
          return;
        }
        // The current room's details are read before finish() and before entering the new room, so
        // they still describe the room being left.
        final long lastRoomKugouId = LiveRoomInOneStaticCache.getKugouId();
        final LiveRoomType lastRoomType = LiveRoomInOneStaticCache.getRoomType();
        String lastRoomNickName = LiveRoomInOneStaticCache.getNickName();
        String lastRoomAvatar = LiveRoomInOneStaticCache.getUserLogo();
        final long lastRoomId = LiveRoomInOneStaticCache.getRoomId();
        getHostActivity().finish();
        MobileLiveRoomListEntity entity = LiveRoomEntityFactory.build(0L, hourlyRankId, "", nickName);
        // In an official channel, the channel's name and picture stand in for the anchor's as the
        // "last room" shown later.
        if (LiveRoomInOneStaticCache.isOfficialChannel()) {
          lastRoomNickName = OfficialChannelHelper.getInstance().getChannelName();
          lastRoomAvatar = OfficialChannelHelper.getInstance().getChannelPicture();
        }
        FALiveRoomRouter.obtain().setLiveRoomListEntity(entity).setLastRoomId(lastRoomId).setLastRoomKugouId(lastRoomKugouId)
            .setLastRoomType(lastRoomType).setLastRoomNickName(lastRoomNickName).setLastRoomAvatar(lastRoomAvatar).setRefer(1801)
            .setFAKeySource(Source.HOUR_RANK).enter(activity);
        StatisticsEvents.onEvent(getHostActivity(), isEnter ? FAStatisticsKey.fx_liveroom_rank_hour_area_fp_popup_click.getKey() : FAStatisticsKey.fx_liveroom_rank_hour_all_fp_popup_click.getKey());
      }

      @Override
      public void onCancelClick(DialogInterface dialog) {

      }
    });

    if (dialog != null) {
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          if (isActivityUnavailable()) {
            return;
          }
          StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_liveroom_rank_hour_area_fp_popup_show.getKey());
        }
      });
    }
  }

  @Override
  public void onHourRankTopUpdate(boolean isInit, HourRankTopInfoEntity data) {
    // On a non-initial update with the area switch on, the result of showing the area is stored as
    // hasPendingHide.
    if (!isInit && FAConstant.isHourlyRankAreaOn()) {
      hasPendingHide = showHourRankArea(data);
    }
    if (isInit) {
      showFullListAfterTop();
      onRefresh();
    } else if (!FAConstant.isHourlyRankAreaOn() || data != null && data.getArea() == null) {
      showFullListAfterTop();
      onRefresh();
    }
  }

  private void postHourRankMessage() {
    if (!isLikeAnimating) {
      // Earlier queued update messages are removed first, so at most one from this path is
      // pending. The flag then blocks repeat posts until it is cleared.
      handler.removeMessages(MSG_HOUR_RANK_UPDATE);
      handler.sendEmptyMessage(MSG_HOUR_RANK_UPDATE);
      isLikeAnimating = true;
    }
  }

  @Override
  public void onRefresh() {
    if (isLikeAnimating) {
      handler.sendEmptyMessage(MSG_HOUR_RANK_UPDATE);
    } else {
      // When idle, a new update is posted only if the card queue still holds items.
      if (cardQueue.hasItems()) {
        postHourRankMessage();
      } else {
        isLikeAnimating = false;
      }
    }
  }

  /**
   * Party rooms, official channels and rooms with the hour rank disabled never get the full list.
   */
  private void showFullListAfterTop() {
    if (LiveRoomInOneStaticCache.isPartyRoom()) {
      return;
    }
    if (LiveRoomInOneStaticCache.isOfficialChannel()) {
      return;
    }
    if (LiveRoomInOneStaticCache.isHourRankDisabledRoom()) {
      return;
    }
    ViewerLogHelper.log("showHourFullListAfterTopNotify()");
    if (rankHelper != null) {
      ViewerLogHelper.log("showHourFullListAfterTopNotify():展示全屏");
      // The full-screen style is applied before the list is shown.
      applyFullScreenStyle();
      rankHelper.show(false, true);
    }
  }

  private void applyRankAreaStyle() {
    if ((ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) && contentView != null && followText != null && headlineBadgeImage != null) {
      final boolean isDarkMode = NightModeManager.getInstance().isNightMode() || isDarkBackground();
      contentView.setBackgroundResource(
          isDarkMode ? ResourceIds.DrawableRes.rank_entry_bg_dark : ResourceIds.DrawableRes.rank_entry_bg_light);
      followText.setTextColor(getContext2().getResources().getColor(
          isDarkMode ? ResourceIds.ColorIds.rank_entry_text_default : ResourceIds.ColorIds.rank_entry_text_simple));
      headlineBadgeImage.setImageResource(
          isDarkMode ? ResourceIds.DrawableRes.rank_entry_arrow_dark : ResourceIds.DrawableRes.rank_entry_arrow_light);
      setIconVisible(false);
    }
  }

  private void applyFullScreenStyle() {
    // Every one of these views must exist. Otherwise the style is left unchanged.
    if (rankHelper == null || contentView == null || followText == null || headlineBadgeImage == null || backgroundView == null) {
      return;
    }
    if (KuMaoRoomRankGate.canShowRankEntry()) {
      contentView.setBackgroundResource(ResourceIds.DrawableRes.rank_entry_bg_full_kumao);
    } else {
      contentView.setBackgroundResource(ResourceIds.DrawableRes.rank_entry_bg_full);
    }
    backgroundView.setBackgroundColor(0);
    followText.setTextColor(getContext2().getResources().getColor(ResourceIds.ColorIds.rank_entry_text_default));
    headlineBadgeImage.setImageResource(ResourceIds.DrawableRes.rank_entry_arrow_dark);
    if (ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) {
      // When expanded, a solid-colour drawable replaces the background resource set just above.
      if (rankHelper.isExpanded()) {
        Drawable bg = DrawableBuilder.create().setSolidColor(ContextCompat.getColor(getContext2(), ResourceIds.ColorIds.rank_entry_bg_expanded)).build();

        contentView.setBackground(bg);
      } else {
        contentView.setBackgroundResource(ResourceIds.DrawableRes.rank_entry_bg_full_simple);
      }
    }
    if (ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) {
      setIconVisible(true);
    }
  }

  public void refreshTitleStyle() {
    if (contentView == null || followText == null || headlineBadgeImage == null) {
      return;
    }
    if (KuMaoRoomRankGate.canShowRankEntry()) {
      contentView.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? ResourceIds.DrawableRes.rank_entry_bg_dark : ResourceIds.DrawableRes.rank_entry_bg_kumao);
    } else {
      contentView.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? ResourceIds.DrawableRes.rank_entry_bg_dark : ResourceIds.DrawableRes.rank_entry_bg_normal);
    }
    followText.setTextColor(getContext2().getResources().getColor(ResourceIds.ColorIds.rank_entry_text_default));
    headlineBadgeImage.setImageResource(ResourceIds.DrawableRes.rank_entry_arrow_dark);
    // The base style is set first. applyRankAreaStyle then overrides it in simplified or zoom mode
    // and hides the arrow icon.
    applyRankAreaStyle();
  }

  /**
   * This expects headlineBadgeImage and followText to be non-null. Both callers check them first.
   */
  private void setIconVisible(boolean isVisible) {
    int padding = DisplayUtils.dp2px(getContext2(), 8.0f);
    if (isVisible) {
      headlineBadgeImage.setVisibility(View.VISIBLE);
      followText.setPadding(padding, 0, 0, 0);
    } else {
      headlineBadgeImage.setVisibility(View.GONE);
      // With the arrow gone, the text also gets 8dp of right padding, matching its left padding.
      followText.setPadding(padding, 0, padding, 0);
    }
  }

  public void dismissCurrentDialog() {
    if (currentDialog != null && currentDialog.isShowing()) {
      currentDialog.dismiss();
    }
  }

  private void showGuardPopup(View target) {
    popup = PopupBuilder.create().setLayout(activity, ResourceIds.LayoutRes.popup_rank_tip).setOutsideTouchable(true).build();
    TextView contentView = (TextView) popup.getContentView().findViewById(ResourceIds.IdRes.popup_tip_text);
    if (KumaoHelper.isKumaoEnabled() && !isArLiveRoom() && getContext2() != null && FAConstant.isShowVerticalHeadline()) {
      contentView.setText(String.format(getContext2().getString(ResourceIds.StringIds.rank_tip_kumao_format), FAConstant.getLiveVerticalHeadLineCoin()));
    } else {
      contentView.setText(isArLiveRoom() ? ResourceIds.StringIds.rank_tip_ar_live : ResourceIds.StringIds.rank_tip_default);
    }
    popup.getPopupWindow().setClippingEnabled(false);
    popup.show(target, 0, DisplayUtils.dp2px(activity, 3f), DisplayUtils.dp2px(activity, 95f));
  }

  private void loadTipAndShowPopup(final View anchor) {
    new LiveRoomTipProtocol(getContext2()).request(GlobalUser.getLoginToken(), new JsonObjectCallback() {

      @Override
      public void onSuccess(JSONObject obj) {
        if (isActivityUnavailable()) return;
        // A late response is dropped once the dialog it belongs to has closed.
        if (obj == null || (currentDialog == null || !currentDialog.isShowing())) {
          return;
        }
        String normalTip = obj.optString("content");
        String liveTip = obj.optString("arLiveContent");
        popup = PopupBuilder.create().setLayout(activity, ResourceIds.LayoutRes.popup_rank_tip).setOutsideTouchable(true).build();
        TextView contentView = (TextView) popup.getContentView().findViewById(ResourceIds.IdRes.popup_tip_text);
        if (KumaoHelper.isKumaoEnabled() && !isArLiveRoom() && getContext2() != null && FAConstant.isShowVerticalHeadline()) {
          contentView.setText(normalTip);
        } else {
          contentView.setText(isArLiveRoom() ? liveTip : normalTip);
        }
        // An empty tip from the server shows no popup at all.
        if (TextUtils.isEmpty(contentView.getText())) {
          return;
        }
        popup.getPopupWindow().setClippingEnabled(false);
        popup.show(anchor, 0, DisplayUtils.dp2px(activity, 3f), DisplayUtils.dp2px(activity, 36f));
      }

      @Override
      public void onFail(Integer code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
          FxToast.show(getHostActivity(), msg, 1);
        } else {
          FxToast.showRes(getHostActivity(), ResourceIds.StringIds.request_failed_tip, 1);
        }
      }

      @Override
      public void onNetworkError() {
        FxToast.showRes(getHostActivity(), ResourceIds.StringIds.request_failed_tip, 1);
      }
    });
  }

  /**
   * popup is cleared, so a second call does nothing. While the activity is unavailable, the popup
   * is left untouched.
   */
  final void dismissPopup() {
    if (!isActivityUnavailable() && popup != null) {
      popup.dismiss();
      popup = null;
    }
  }

  // ==================== Reset state ====================

  /**
   * 重置所有动画和定时器
   */
  private void resetAnimations() {
    if (handler != null) {
      handler.removeCallbacks(autoHideTask);
      handler.removeCallbacks(cycleTask);
      handler.removeCallbacks(countUpTask);
    }
    if (contentView != null) {
      contentView.clearAnimation();
    }
    if (flipAnimation != null) {
      flipAnimation.cancel();
      isPaused = false;
    }
    // During an animation, a deferred refresh is applied now rather than lost. When idle, any
    // deferred flag is simply discarded.
    if (animating) {
      if (pendingRefresh) {
        pendingRefresh = false;
        applyPendingRefresh();
      }
    } else {
      pendingRefresh = false;
    }
    // The pending count restarts at zero and the text is redrawn right away, so a stale count
    // never stays on screen.
    pendingCount = 0;
    refreshRankText();
  }

  private void hideAndReset() {
    resetTimers();
    if (contentView != null) {
      contentView.clearAnimation();
    }
    if (disparityText != null) {
      disparityText.clearAnimation();
      ViewPropertyAnimator animator = disparityText.animate();
      // The listener is removed before cancel so that the running fade's end callback does not
      // fire after the view has been hidden.
      animator.setListener(null);
      animator.cancel();
      disparityText.setVisibility(View.GONE);
      animating = false;
    }
    if (flipAnimation != null) {
      flipAnimation.cancel();
      isPaused = false;
    }
    pendingRefresh = false;
  }

  private void onAbortAnimation() {
    resetPollCount();
  }

  // ==================== Listener setter ====================

  public void setRankController(RankController controller) {
    this.rankHelper = controller;
    if (rankHelper != null) {
      rankHelper.setListener(new RankController.RankListener() {
        @Override
        public void onShow() {
          resetAnimations();
        }

        @Override
        public void onHide() {
          hideAndReset();
        }

        @Override
        public void onCancel() {
          onAbortAnimation();
        }
      });
    }
  }

  public void refreshRankArea(boolean force) {
    if (LiveRoomInOneStaticCache.isPartyRoom()) {
      return;
    }
    if (LiveRoomInOneStaticCache.isOfficialChannel()) {
      return;
    }
    if (LiveRoomInOneStaticCache.isHourRankDisabledRoom()) {
      return;
    }
    if (rankHelper != null) {
      rankHelper.refresh(hourRankingInfo, force);
    }
  }

  public void updateTitleBarView() {
    if (titleBar != null) {
      titleBar.refresh();
    }
  }

  final boolean isArLiveRoom() {
    // Both the feature switch and the room category must match.
    return FAConstant.isArLiveHeadlineShown() && LiveRoomInOneStaticCache.getRoomCategory() == 1006;
  }

  private void reportScreenType() {
    // This is reported once per stored preference. After the flag is saved, later entries skip the
    // event.
    if (!(Boolean) SpUtils.get(getContext2(), "screen_type_reported", Boolean.valueOf(false))) {
      BiStatistics.onEvent(FAStatisticsKey.fx_enter_room_screen.getKey(), ScreenSafeHelper.getInstance().isBangScreen(getHostActivity()) ? "bang" : "other");
      SpUtils.put(getContext2(), "screen_type_reported", Boolean.valueOf(true));
    }
  }

  public int getMainRoomId() {
    return mainRoomId;
  }

  public int getHotCount() {
    return hotCount;
  }

  public void onEventMainThread(RechargeAutoRenewEvent event) {
    if (event == null) {
      return;
    }
    // The renew state only drives the animation while a dialog is showing and a target view is
    // set.
    if (animTarget != null && currentDialog != null && currentDialog.isShowing()) {
      if (event.autoRenew) {
        ViewAnimHelper.start(animTarget);
      } else {
        ViewAnimHelper.stop(animTarget);
      }
    }
  }

  /**
   * followAnchor runs only when ChannelStatHelper reports a first show for this user.
   */
  private void checkFirstShow(boolean isAnimated) {
    if (ChannelStatHelper.isFirstShow("lefttop_fl", LiveRoomInOneStaticCache.getUserId(), isAnimated)) {
      followAnchor(true);
    }
  }

  public void requestHourStarTag() {
    long liveId = LiveRoomInOneStaticCache.getKugouId();
    HourStarTagProtocol.requestTag(getActivityClass(), liveId, new ObjectCallback() {
      @Override
      public void onSuccess(BaseEntity data) {
        handleStarTag((HourStarTagEntity) data);
      }

      @Override
      public void onFail(Integer code, String errorMessage) {

      }

      @Override
      public void onNetworkError() {

      }

      // Failures are ignored. The recommendation id changes only for a non-null entity while the
      // activity is usable.
      public void handleStarTag(HourStarTagEntity entity) {
        if (isActivityUnavailable()) {
          return;
        }
        if (entity != null) {
          LiveRoomInOneStaticCache.setRecomId(entity.id);
        }
      }
    });
  }

  /** Rotates the target view around its horizontal axis through its center. */
  public static class FlipAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private float pivotX;
    private float pivotY;
    private Camera camera;
    private View targetView;

    public FlipAnimation(View view, float from, float to) {
      fromDegrees = from;
      toDegrees = to;
      targetView = view;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
      super.initialize(width, height, parentWidth, parentHeight);
      // applyTransformation uses the camera created here, so the animation must be initialized
      // before it runs. The pivot is taken from the target view's size at that moment, with
      // integer division: a height of 45 gives pivotY 22.
      camera = new Camera();
      pivotY = targetView.getHeight() / 2;
      pivotX = targetView.getWidth() / 2;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      final float centerX = pivotX;
      final float centerY = pivotY;
      final Camera camera = this.camera;
      final Matrix matrix = t.getMatrix();

      // save and restore keep the rotation from building up across frames. For example, from 0 to
      // 90 degrees at interpolatedTime 0.5 gives a 45 degree tilt on that frame alone.
      camera.save();
      camera.rotateX(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
      camera.getMatrix(matrix);
      camera.restore();

      // The camera rotates about the origin. Shifting the matrix by minus the pivot first and back
      // by the pivot afterwards makes the flip turn about the view's centre instead of its
      // top-left corner.
      matrix.preTranslate(-centerX, -centerY);
      matrix.postTranslate(centerX, centerY);
    }
  }

  public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    int spacing;

    public SpacingItemDecoration() {
      spacing = DisplayUtils.dp2px(activity, 3.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // The first item gets no left offset and each later one gets 3dp. For example, three items
      // get 0, 3 and 3dp.
      final int position = parent.getChildLayoutPosition(view);
      if (position > 0) {
        outRect.left = DisplayUtils.dp2px(getContext2(), 3.0f);
      }
    }
  }

  /**
   * This holds the delegate weakly, so a queued run does not keep it alive. Once the delegate is
   * collected, the run does nothing.
   */
  private static class WeakDelegateRunnable implements Runnable {
    private final WeakReference<BaseTitleBarDelegate> ownerRef;

    public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
      ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void run() {
      final BaseTitleBarDelegate owner = (ownerRef != null) ? ownerRef.get() : null;
      if (owner != null) {
        owner.requestStarTaskInfo();
      }
    }

  }

  /**
   * Null views and views already in the list are ignored, so each view appears at most once.
   */
  protected void addAnimatedView(View view) {
    if (animatedViews != null && view != null && !animatedViews.contains(view)) {
      animatedViews.add(view);
    }
  }


}
