package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import de.greenrobot.event.EventBus;

public class PaintHangHelper {
   public static String showEvent = "fx_miniprogram_paint_hang_show";
   public static String dragEvent = "fx_miniprogram_paint_hang_drag";
   public static String closeEvent = "fx_miniprogram_paint_hang_close";
   public static String msgClickEvent = "fx_miniprogram_paint_msg_click";

   public static void reportDrag(Context context) {
      StatisticsEvents.onEvent(context, dragEvent);
   }

   public static void reportMessageClick(Context context) {
      StatisticsEvents.onEvent(context, msgClickEvent);
   }

   /** Both self-portrait switches are on: the star's portrait and the viewer's own. */
   public static boolean isSelfPortraitEnabled() {
      return FAConstant.isAnchorLiveAnchorPortraitEnabled() && FAConstant.isViewerSelfPortraitEnabled();
   }

   public static boolean canShowPaintHang() {
      if (LiveRoomInOneStaticCache.isLandscape()) {
         return false;
      } else if (LiveRoomInOneStaticCache.isSpecialRoomMode()) {
         return false;
      } else if (LiveRoomInOneStaticCache.isSpecialRoomType()) {
         return false;
      } else if (LiveRoomInOneStaticCache.isSpecialRoomScene()) {
         return false;
      } else {
         return FAConstant.isAnchorLiveAnchorPortraitEnabled() && FAConstant.isViewerSelfPortraitEnabled();
      }
   }

   public static SpannableStringBuilder buildOrderTip(long portraitId, boolean isAnchor) {
      String prefix = isAnchor ? "高级赠送将优先展示,你的作品预计" : "你的作品预计";
      String waitingTime = " " + portraitId + "";
      String suffix = isAnchor ? "" : "";
      SpannableString spannableWaitingTime = new SpannableString(waitingTime);
      spannableWaitingTime.setSpan(new ForegroundColorSpan(ColorUtils2.parseColorOrDefault("", -16776961)), 0, waitingTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableTextBuilder.SpannableBuilder builder = SpannableTextBuilder.create(new SpannableStringBuilder(prefix));
      builder.append(spannableWaitingTime);
      builder.append(suffix);
      return builder.build();
   }

   public static void openIndexDialog(String presentTimes) {
      String url = getIndexUrl();
      WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
      params.display = 1;
      params.gravity = Gravity.BOTTOM;
      params.overlay = 0.0F;
      EventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
   }

   public static void openPortraitDetailDialog(String avatarUrl, long workId) {
      String url = ImageUrlUtils.appendParam(getDetailUrl(), "portraitId", String.valueOf(workId));
      WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
      params.display = 1;
      params.gravity = Gravity.BOTTOM;
      params.overlay = 0.0F;
      EventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
   }

   private static String pendingAvatarUrl = "";
   private static long pendingPortraitId;

   /** Keeps the portrait that the next showPortrait opens. */
   public static void setPortraitInfo(String avatarUrl, long portraitId) {
      pendingAvatarUrl = avatarUrl;
      pendingPortraitId = portraitId;
   }

   /** Opens the detail page of the portrait last set by setPortraitInfo, reporting the click. */
   public static void showPortrait(Context context) {
      reportMessageClick(context);
      openPortraitDetailDialog(pendingAvatarUrl, pendingPortraitId);
   }

   public static String getWidgetUrl() {
      return "https://m.live.example/cterm/self_portrait/m/views/widget.html";
   }

   public static String getIndexUrl() {
      return "https://m.live.example/cterm/self_portrait/m/views/index.html";
   }

   public static String getDetailUrl() {
      return "https://m.live.example/cterm/self_portrait/m/views/index.html/detail";
   }
}
