/*
 * Drives the bottom button bar of a user info card: it resolves the bar's views, attaches the
 * shared click listener, and styles rounded stroked backgrounds, icon tints and text colors in a
 * normal or highlighted scheme. bindAndRefresh must run before anything else has an effect,
 * because every view field is null until findViews fills it and every use is null-safe. bind picks
 * which buttons show from whether the card user is the current user, the room's anchor or someone
 * with a positive room id. setFollowState then switches labels, icons, tags and the input button
 * stroke between followed and unfollowed.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.Stroke
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.AppResources.ColorIds
import com.zaltatro.dorvatia.allinone.AppResources.IdRes
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity

/**
 * 资料卡底部按钮栏
 */
internal class UserCardFollowView(
  private val mParentView: View,
  private val mClickListener: View.OnClickListener
) {
  private var rootView: View? = null
  private var mFollow: View? = null
  private var mReport: View? = null
  private var mFollowWrap: LinearLayout? = null
  private var mFollowIconSecond: LinearLayout? = null
  private var mFollowIcon: ImageView? = null
  private var mFollowLabel: TextView? = null
  private var mFollowInnput: View? = null
  private var mFollowIconIcon: ImageView? = null
  private var mFollowInnputLabel: TextView? = null
  /**
   * Chooses highlight or normal colors for every stroke, tint and text in the bar.
   */
  private var mHighlight = false

  fun setHighlighted(highlight: Boolean) {
    // Redraws only on a real change; updateViews resets both labels to 关注 and shows both icons, so
    // a followed state set earlier looks unfollowed until setFollowState runs again.
    val diff = highlight != mHighlight
    mHighlight = highlight
    if (diff) updateViews()
  }

  private fun findViews() {
    // Resolves the bottom bar under the parent through ViewStubHelper, and the bar is made visible
    // at the end of this method.
    rootView = ViewStubHelper.findViewOrInflate(
      mParentView,
      IdRes.fa_card_bottom_layout,
      IdRes.fa_card_bottom_layout
    )
    // The wrap, report, second follow and input follow views all receive the one listener passed
    // to the constructor.
    rootView?.findViewById<View>(IdRes.fa_card_follow_wrap)?.setOnClickListener(mClickListener)
    mFollow = rootView?.findViewById<View>(IdRes.fa_card_follow)
    mReport = rootView?.findViewById<View>(IdRes.fa_card_report)?.apply {
      setOnClickListener(mClickListener)
    }
    mFollowWrap = rootView?.findViewById<LinearLayout>(IdRes.fa_card_follow_wrap)
    mFollowIconSecond = rootView?.findViewById<LinearLayout>(IdRes.fa_card_follow_second)?.apply {
      setOnClickListener(mClickListener)
    }
    mFollowIcon = rootView?.findViewById<ImageView>(IdRes.fa_card_follow_icon)
    mFollowLabel = rootView?.findViewById<TextView>(IdRes.fa_card_follow_label)
    mFollowInnput = rootView?.findViewById<View>(IdRes.fa_card_follow_input)?.apply {
      setOnClickListener(mClickListener)
    }
    mFollowIconIcon = rootView?.findViewById<ImageView>(IdRes.fa_card_follow_input_icon)
    mFollowInnputLabel = rootView?.findViewById<TextView>(IdRes.fa_card_follow_input_label)
    rootView?.visibility = View.VISIBLE
  }

  fun bindAndRefresh() {
    findViews()
    updateViews()
  }

  private fun updateViews() {
    mFollow?.let {
      // Each button gets a fresh rounded background: a 0.5 dp stroke converted to pixels, dash
      // values taken from Stroke, and a 25 dp corner radius; only the stroke color depends on
      // mHighlight.
      val background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
      val stroke =
        Stroke(
          0.5f,
          if (mHighlight) ColorIds.fa_card_follow_stroke_highlight else ColorIds.fa_card_follow_stroke
        )
      background.setStroke(
        DisplayUtil.dpToPx(stroke.width).toInt(),
        stroke.color,
        DisplayUtil.dpToPx(stroke.dashWidth),
        DisplayUtil.dpToPx(stroke.dashGap)
      )
      background.cornerRadius = DisplayUtil.dpToPx(25f)
      it.background = background
    }
    mReport?.let {
      val background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
      val stroke =
        Stroke(
          0.5f,
          if (mHighlight) ColorIds.fa_card_button_highlight else ColorIds.fa_card_button_stroke
        )
      background.setStroke(
        DisplayUtil.dpToPx(stroke.width).toInt(),
        stroke.color,
        DisplayUtil.dpToPx(stroke.dashWidth),
        DisplayUtil.dpToPx(stroke.dashGap)
      )
      background.cornerRadius = DisplayUtil.dpToPx(25f)
      it.background = background
    }

    // These lines always restore the unfollowed look; setFollowState adjusts it afterwards.
    mFollowIcon?.visibility = View.VISIBLE
    mFollowLabel?.apply {
      text = "关注"
    }

    mFollowIconIcon?.visibility = View.VISIBLE
    mFollowInnputLabel?.apply {
      text = "关注"
    }
    mFollowInnput?.let {
      val background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
      val stroke =
        Stroke(
          0.5f,
          if (mHighlight) ColorIds.fa_card_button_highlight else ColorIds.fa_card_button_stroke
        )
      background.setStroke(
        DisplayUtil.dpToPx(stroke.width).toInt(),
        stroke.color,
        DisplayUtil.dpToPx(stroke.dashWidth),
        DisplayUtil.dpToPx(stroke.dashGap)
      )
      background.cornerRadius = DisplayUtil.dpToPx(25f)
      it.background = background
    }
    // Tints the icon and label under each root with a single color; a missing root or child is
    // skipped.
    tintViewColors(mFollow?.findViewById<View>(IdRes.fa_card_follow_wrap), IdRes.fa_card_follow_wrap_icon, IdRes.fa_card_follow_wrap_label, if (mHighlight) ColorIds.fa_card_follow_highlight else ColorIds.fa_card_follow_tint)
    tintViewColors(mFollowIconSecond, IdRes.fa_card_follow_icon, IdRes.fa_card_follow_label, if (mHighlight) ColorIds.fa_card_follow_highlight else ColorIds.fa_card_follow_tint)
    tintViewColors(mReport, IdRes.fa_card_report_icon, IdRes.fa_card_report_label, if (mHighlight) ColorIds.fa_card_button_highlight else ColorIds.fa_card_button_tint)
    tintViewColors(mFollowInnput, IdRes.fa_card_follow_input_icon, IdRes.fa_card_follow_input_label, if (mHighlight) ColorIds.fa_card_button_highlight else ColorIds.fa_card_button_tint)
  }
  /**
   * Changes only the primary follow button's icon and label; setFollowState updates the input
   * button itself.
   */
  private fun setFollowGone(gone: Boolean) {
    mFollowIcon?.visibility = if (gone) View.GONE else View.VISIBLE
    mFollowLabel?.let {
      it.setTextColor(ContextCompat.getColor(it.context, getTextColor(gone)))
      it.text = if (gone) "已关注" else "关注"
    }
  }

  fun setFollowState(followed: Boolean) {
    setFollowGone(followed)

    /**follow icon*/
    mFollowIconSecond?.tag = if (followed) 1 else 0
    mFollowIconIcon?.visibility = if (followed) View.GONE else View.VISIBLE
    mFollowInnputLabel?.let {
      it.setTextColor(ContextCompat.getColor(it.context, getInputTextColor(followed)))
      it.text = if (followed) "已关注" else "关注"
    }
    mFollowInnput?.let {
      it.tag = if (followed) 1 else 0
      // The input button background is rebuilt with a stroke from getStrokeColor, so a followed
      // state uses the plain follow stroke in either scheme.
      val background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
      val stroke =
        Stroke(
          0.5f,
          getStrokeColor(followed)
        )
      background.setStroke(
        DisplayUtil.dpToPx(stroke.width).toInt(),
        stroke.color,
        DisplayUtil.dpToPx(stroke.dashWidth),
        DisplayUtil.dpToPx(stroke.dashGap)
      )
      background.cornerRadius = DisplayUtil.dpToPx(25f)
      it.background = background
    }
  }

  /**
   * A followed state always returns fa_card_follow_stroke; otherwise highlight chooses
   * fa_card_button_highlight over fa_card_button_stroke, so mHighlight true with gone false gives
   * fa_card_button_highlight.
   */
  private fun getStrokeColor(gone: Boolean): Int {
    return if (mHighlight) {
      if (gone) ColorIds.fa_card_follow_stroke else ColorIds.fa_card_button_highlight
    } else {
      if (gone) ColorIds.fa_card_follow_stroke else ColorIds.fa_card_button_stroke
    }
  }

  /**
   * Followed text takes the followed color of the current scheme; unfollowed text takes the follow
   * tint or its highlight variant.
   */
  private fun getTextColor(gone: Boolean): Int {
    return if (mHighlight) {
      if (gone) ColorIds.fa_card_followed_text_highlight else ColorIds.fa_card_follow_highlight
    } else {
      if (gone) ColorIds.fa_card_followed_text else ColorIds.fa_card_follow_tint
    }
  }

  /**
   * Same choice as getTextColor, except unfollowed text uses the input button's colors.
   */
  private fun getInputTextColor(gone: Boolean): Int {
    return if (mHighlight) {
      if (gone) ColorIds.fa_card_followed_text_highlight else ColorIds.fa_card_button_highlight
    } else {
      if (gone) ColorIds.fa_card_followed_text else ColorIds.fa_card_follow_input_text
    }
  }

  private fun tintViewColors(root: View?, iconRes: Int, textRes: Int, colorRes: Int) {
    root?.findViewById<ImageView>(iconRes)?.apply {
      imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
    }
    root?.let { view ->
      view.findViewById<TextView>(textRes)?.setTextColor(ContextCompat.getColor(view.context, colorRes))
    }
  }

  fun bind(
    requestEntity: UserInfoCardEntity,
    currentUserEntity: MobileViewerEntity
  ) {
    // A non-positive global id never matches, so an unset current user is never treated as the
    // card owner.
    val isMe = GlobalUser.getKugouId() > 0L && requestEntity.kugouId == GlobalUser.getKugouId()
    val isOtherRoom = requestEntity.roomId > 0
    // The anchor check matters only when the room id is positive.
    val isAnchor = LiveRoomInOneStaticCache.getKugouId2() == requestEntity.kugouId
    // Self, the anchor with a positive room id, and any non-positive room id all hide report and
    // the second follow button and center the wrap; self also hides the input button. Only a
    // positive room id for someone other than the anchor shows report and the second button and
    // hides the input button.
    if (isMe) {
      /**在个人资料卡查看自己*/
      mReport?.visibility = View.GONE
      mFollowIconSecond?.visibility = View.GONE
      mFollowInnput?.visibility = View.GONE
      updatePadding(true)
    } else if (isOtherRoom) {
      if (isAnchor) {
        /**在个人资料卡查看本房间主播*/
        mReport?.visibility = View.GONE
        mFollowIconSecond?.visibility = View.GONE
        mFollowInnput?.visibility = View.VISIBLE
        updatePadding(true)
      } else {
        /**在个人资料卡查看其他房间用户*/
        mReport?.visibility = View.VISIBLE
        mFollowIconSecond?.visibility = View.VISIBLE
        mFollowInnput?.visibility = View.GONE
        updatePadding(false)
      }
    } else {
      /**在个人资料卡查看本房间用户*/
      mReport?.visibility = View.GONE
      mFollowIconSecond?.visibility = View.GONE
      mFollowInnput?.visibility = View.VISIBLE
      updatePadding(true)
    }
  }

  private fun updatePadding(noMoreView: Boolean) {
    mFollowWrap?.apply {
      // With no other buttons the wrap is centered with no right padding; otherwise it gets 12 dp
      // right padding and aligns right, centered vertically.
      val paddingRight = if (noMoreView) 0 else DensityUtils.dipToPX(12).toInt()
      setPadding(0, 0, paddingRight, 0)
      gravity = if (noMoreView) Gravity.CENTER else Gravity.RIGHT or Gravity.CENTER_VERTICAL
    }
  }
}
