/*
 * Runs a dialog that shows a user's fan-card intimacy with one anchor and lets them upgrade it by
 * sending a gift. `loadIntimacy` fetches the intimacy data behind a loading dialog.
 * `showUpgradeDialog` stores it in the shared `mCurrentAnchorInfo` and `mCurrentInfoEntity`
 * fields, shows the dialog and fills the level, progress, distance and gift views. A throttled
 * upgrade click runs a server check, then hands the send to the host's `UpgradeCallback`. On
 * success it animates, reports, swaps in the upgraded entity and redraws with animated progress.
 * Every async result is dropped once the delegate is detached, and the host is told when an
 * upgraded dialog is dismissed.
 */
package com.zaltatro.dorvatia.follow.sendgift.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper
import com.zaltatro.dorvatia.follow.entity.FollowGiftInfoEntity
import com.zaltatro.dorvatia.follow.entity.FollowIntimacyInfoEntity
import com.zaltatro.dorvatia.follow.intimacy.FollowIntimacyApi
import com.zaltatro.dorvatia.follow.sendgift.view.UpgradeAnimationController
import com.zaltatro.dorvatia.follow.sendgift.view.UpgradeProgressBar

/**
 * 亲密度升级弹窗。
 */
class IntimacyUpgradeDialog(activity: Activity, val upgradeActionCallBack: UpgradeCallback) : View.OnClickListener, BaseDialogDelegate(activity, null) {
    /**
     * View references stay null until `initView` binds them from the inflated layout in
     * `createContentView`.
     */
    private var rootView: View? = null
    private var headerImage: ImageView? = null
    private var anchorAvatar: RoundedImageView? = null
    private var nameplateText: TextView? = null
    private var progressBar: UpgradeProgressBar? = null
    private var currentLevelText: TextView? = null
    private var nextLevelText: TextView? = null
    private var distanceText: TextView? = null
    private var giftIconView: ImageView? = null
    private var tipText: TextView? = null
    private var upgradeButton: View? = null
    private var bottomBar: View? = null
    private var giftImage: ImageView? = null
    private var giftCountText: TextView? = null
    private var closeButton: View? = null
    /**
     * Drives the header, gift icon, distance text and nameplate animations. It is reset on show,
     * started after a successful upgrade, cancelled on dismiss and stopped on destroy.
     */
    private var giftView: UpgradeAnimationController? = null

    /**
     * Both are assigned only in `showUpgradeDialog`. `onShow`, `onClick` and the upgrade path read
     * them, so the dialog must be shown through that method or a lateinit access exception
     * follows.
     */
    private lateinit var mCurrentAnchorInfo: CategoryAnchorInfo
    private lateinit var mCurrentInfoEntity: FollowIntimacyInfoEntity
    /**
     * Set to true only after a successful upgrade. `onDismiss` consumes it once to notify the
     * host, and `loadIntimacy` clears it for a new session.
     */
    private var upgradePending = false
    /**
     * Created lazily on first use and reused for every later request.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Inflates the layout without a parent and binds all views before handing the root back.
     */
    override fun createContentView(): View {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.fx_component_follow_intimacy_upgrade, null)
        initView(contentView)
        return contentView
    }

    private fun initView(root: View) {
        rootView = root
        headerImage = root.findViewById<ImageView>(R.id.fx_follow_intimacy_upgrade_header_img)
        anchorAvatar = root.findViewById<RoundedImageView>(R.id.fx_follow_intimacy_upgrade_anchor_avatar)
        nameplateText = root.findViewById<TextView>(R.id.fx_follow_intimacy_upgrade_nameplate)
        progressBar = root.findViewById<UpgradeProgressBar>(R.id.fx_follow_intimacy_upgrade_progress)
        currentLevelText = root.findViewById<TextView>(R.id.fx_follow_intimacy_upgrade_level_1)
        nextLevelText = root.findViewById<TextView>(R.id.fx_follow_intimacy_upgrade_level_2)
        distanceText = root.findViewById<TextView>(R.id.fx_follow_intimacy_upgrade_distance_to_next_level)
        giftIconView = root.findViewById<ImageView>(R.id.fx_follow_intimacy_update_gift_icon)
        tipText = root.findViewById<TextView>(R.id.fx_follow_intimacy_upgrade_award_tip)
        upgradeButton = root.findViewById<View>(R.id.fx_follow_intimacy_upgrade_btn)
        // Both clickable views share this delegate as listener; `onClick` tells them apart by view
        // id.
        upgradeButton!!.setOnClickListener(this)
        bottomBar = root.findViewById<View>(R.id.fx_follow_intimacy_upgrade_bottom_bar)
        giftImage = root.findViewById<ImageView>(R.id.fx_follow_intimacy_upgrade_gift_pic)
        giftCountText = root.findViewById<TextView>(R.id.fx_follow_intimacy_upgrade_gift_count)
        closeButton = root.findViewById<View>(R.id.fx_follow_intimacy_upgrade_close_btn)
        closeButton!!.setOnClickListener(this)
        // The controller takes these four views as non-null, so the `!!` throws if the layout
        // lacks any of them.
        giftView = UpgradeAnimationController(headerImage!!, giftIconView!!, distanceText!!, nameplateText!!)
    }

    /**
     * Entry point for the host. The dialog only appears after the query succeeds; on failure only
     * a toast is shown.
     */
    fun loadIntimacy(info: CategoryAnchorInfo) {
        upgradePending = false
        showLoading()
        FollowIntimacyApi.queryFansCardUpgrade(activity, info.kugouId, { intimacyInfoEntity ->
            if (isDetached()) {
                return@queryFansCardUpgrade
            }
            dismissLoadingDialog()
            showUpgradeDialog(info, intimacyInfoEntity)
        }) { _, errorMsg ->
            if (isDetached()) {
                return@queryFansCardUpgrade
            }
            dismissLoadingDialog()
            // A blank or whitespace-only server message falls back to a fixed text, so the toast
            // is never empty.
            FxToast.show(AppFacade.getTopActivity(), errorMsg.trim().takeIf { it.isNotEmpty() } ?: "服务器开小差了", 0)
        }
    }

    private fun showUpgradeDialog(anchor: CategoryAnchorInfo, intimacy: FollowIntimacyInfoEntity) {
        mCurrentAnchorInfo = anchor
        mCurrentInfoEntity = intimacy

        // An existing dialog is reused; otherwise one 275×276 dp centred dialog is created once.
        val shown = dialog ?: createDialog(DisplayUtil.dipToPx(275), DisplayUtil.dipToPx(276), Gravity.CENTER, true, true)
        shown.show()
        loadAnchorAvatar()
    }

    /**
     * Restores the default layout on every show (button and distance visible, tip hidden), undoing
     * any `showHintState` left from an earlier session.
     */
    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)
        applyBackgrounds()
        giftView?.resetViews()
        upgradeButton?.visibility = View.VISIBLE
        distanceText?.visibility = View.VISIBLE
        tipText?.visibility = View.GONE
        StatisticsEvents.onEvent(activity, "fx_followlist_fanscard_show", mCurrentAnchorInfo.kugouId.toString())
    }

    /**
     * Resets animations and progress so the next show starts clean. The host hears about the
     * dismissal only if an upgrade succeeded since the last load.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        giftView?.cancelAnimations()
        progressBar?.resetView()
        if (upgradePending) {
            upgradePending = false
            upgradeActionCallBack.onUpgradeDismissed()
        }
    }

    private fun loadAnchorAvatar() {
        ImageLoader.with2(context)
            .load(mCurrentAnchorInfo.getUserLogo())
            .placeholder(R.drawable.fx_logo_user_default)
            .fallback(R.drawable.fx_logo_user_default)
            .into(anchorAvatar)
        // The first fill jumps the progress bar without animation; only the post-upgrade refresh
        // animates.
        updateIntimacyViews(true)
    }

    /**
     * Fills every intimacy view from the two current fields. `resetProgress` picks a jump (`true`)
     * or an animated move (`false`) of the progress bar.
     */
    private fun updateIntimacyViews(resetProgress: Boolean) {
        // The nameplate stays hidden until the span callback delivers text, and stays hidden
        // entirely when the level is 0 or below.
        nameplateText?.visibility = View.GONE

        // 组装粉丝牌信息
        val info = IntimacyVo()
        info.level = mCurrentInfoEntity.intimacyLevel
        info.nameplate = mCurrentInfoEntity.plateName
        info.type = mCurrentInfoEntity.role
        info.plateId = mCurrentInfoEntity.plateId
        info.lightUp = mCurrentInfoEntity.lightUp
        info.guardLevel = mCurrentAnchorInfo.guardLevel
        info.liveCast = mCurrentAnchorInfo.liveCast

        // When `isKucyRoom` is true the anchor's `guardLevel` is used directly; otherwise the
        // grade is derived from the three guard flags.
        if (info.level > 0) {
            val guardGrade = if (info.isKucyRoom) {
                info.guardLevel
            } else {
                FansStatHelper.getGuardLevel(info.isLittleGuard, info.isMonthGuard, info.isYearGuard)
            }
            FansPlateHelper.createRequest(context, info.plateId, info.level, guardGrade, info.nameplate, nameplateText)
                .setVip(info.isKucyRoom)
                .setLighted(info.isLightUp)
                .load(object : FansPlateHelper.SpanCallback {
                    override fun onSpanReady(spannable: SpannableStringBuilder?) {
                        nameplateText?.text = spannable
                        nameplateText?.visibility = View.VISIBLE
                    }
                })
        }

        val intimacyInfo = mCurrentInfoEntity
        currentLevelText?.text = "Lv." + intimacyInfo.intimacyLevel
        nextLevelText?.text = "Lv." + intimacyInfo.nextLevel

        // The ratio is the share of the current level band already covered. For example, init 100,
        // next 300 and intimacy 250 give (250−100)/(300−100) = 0.75. A band of zero or less yields
        // 0 instead of dividing by zero.
        val totalInterval = intimacyInfo.nextIntimacy - intimacyInfo.initIntimacy
        val progressRatio = if (totalInterval > 0L) {
            ((intimacyInfo.intimacy - intimacyInfo.initIntimacy).toFloat() * 1f) / totalInterval
        } else 0f
        if (resetProgress) {
            progressBar?.updateProgressNoAnim(progressRatio)
        } else {
            progressBar?.updateProgress(progressRatio)
        }
        // The remaining amount is nextIntimacy − intimacy, e.g. 300 − 250 = 50, formatted by
        // `NumberFormatter`'s short count style.
        distanceText?.text = "距离下一级还差" + NumberFormatter.formatCountWShort(intimacyInfo.nextIntimacy - intimacyInfo.intimacy) + "亲密度"

        val giftInfo = mCurrentInfoEntity.giftInfo
        ImageLoader.with2(context)
            .load(giftInfo.giftLogo)
            .into(giftImage)
        giftCountText?.text = "x" + giftInfo.giftNum
    }

    /**
     * New drawables are built on every show: a solid 10 dp rounded root, a 20 dp left-to-right
     * two-colour gradient button and a solid 15 dp bottom bar.
     */
    private fun applyBackgrounds() {
        // 弹窗背景
        rootView?.let { root ->
            val bgDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            bgDrawable.cornerRadius = DisplayUtil.dp(10.0f)
            bgDrawable.setColor(AppFacade.getApplication().resources.getColor(R.color.fx_follow_purey_black_color_bg))
            root.background = bgDrawable
        }

        // 升级按钮背景
        upgradeButton?.let {
            val btnDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            btnDrawable.cornerRadius = DisplayUtil.dp(20.0f)
            btnDrawable.colors = arrayOf("#1BE499", "#06D2CA").map { DisplayUtil.parseColor(it) }.toIntArray()
            btnDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            it.background = btnDrawable
        }

        // 底部礼物条背景
        bottomBar?.let {
            val barDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            barDrawable.cornerRadius = DisplayUtil.dp(15.0f)
            barDrawable.setColor(AppFacade.getApplication().resources.getColor(R.color.fx_follow_purey_black_safe_95_color))
            barDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            it.background = barDrawable
        }
    }

    /**
     * A null view gives a null id, which matches neither branch, so the click is ignored.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.fx_follow_intimacy_upgrade_close_btn) {
            dismiss()
        } else if (id == R.id.fx_follow_intimacy_upgrade_btn) {
            // Clicks refused by the throttle are dropped before any request starts.
            if (!ClickThrottle.tryAcquire1000ms()) {
                return
            }
            // Equal current and next levels are treated as the top level, so no request is sent.
            if (mCurrentInfoEntity.intimacyLevel == mCurrentInfoEntity.nextLevel) {
                FxToast.show(AppFacade.getTopActivity(), "您已达到最高等级", 0)
            } else {
                upgradeIntimacy()
            }
        }
    }

    /**
     * The loading dialog opened here stays up through both the check and the host's send. It is
     * closed either in the error branch below or in `requestUpgrade`'s callback.
     */
    private fun upgradeIntimacy() {
        showLoading()
        FollowIntimacyApi.checkFansCardUpgrade(activity, mCurrentAnchorInfo.kugouId, mCurrentInfoEntity, { newInfoEntity ->
            if (isDetached()) {
                return@checkFansCardUpgrade
            }
            // The request pairs the current entity's gift with the server-returned entity that
            // describes the state after upgrading.
            requestUpgrade(mCurrentAnchorInfo, mCurrentInfoEntity.giftInfo, newInfoEntity)
        }) { errorCode, errorMsg ->
            if (isDetached()) {
                return@checkFansCardUpgrade
            }
            dismissLoadingDialog()
            // Each listed error code has its own reaction: a hint state, a shortage report to the
            // host, or closing the dialog. Any other code only shows a toast.
            when (errorCode) {
                100060005 -> showHintState()
                100060006 -> {
                    // 余额不足
                    val giftInfo = mCurrentInfoEntity.giftInfo
                    // The shortage is the gift cost minus the current balance, converted to Int.
                    // For example, 10 gifts at 52 coins with a balance of 300 gives 520 − 300 =
                    // 220.
                    val shortage = (giftInfo.giftNum * giftInfo.giftCoin - GlobalUser.getBalance()).toInt()
                    upgradeActionCallBack.onBalanceShortage(shortage)
                    FxToast.show(AppFacade.getTopActivity(), errorMsg.trim().takeIf { it.isNotEmpty() } ?: "服务器开小差了", 0)
                }
                100060007, 100060008 -> {
                    dismiss()
                    FxToast.show(AppFacade.getTopActivity(), errorMsg.trim().takeIf { it.isNotEmpty() } ?: "服务器开小差了", 0)
                }
                100060012 -> showHintState()
                else -> {
                    FxToast.show(AppFacade.getTopActivity(), errorMsg.trim().takeIf { it.isNotEmpty() } ?: "服务器开小差了", 0)
                }
            }
        }
    }

    /**
     * Sending is delegated to the host, which answers with a success flag and an optional order
     * id.
     */
    private fun requestUpgrade(anchor: CategoryAnchorInfo, gift: FollowGiftInfoEntity, upgradedIntimacy: FollowIntimacyInfoEntity) {
        upgradeActionCallBack.sendUpgradeRequest(anchor, gift, upgradedIntimacy) { isSuccess, orderId ->
            if (isDetached()) {
                return@sendUpgradeRequest
            }
            dismissLoadingDialog()
            if (isSuccess) {
                StatisticsEvents.onEvent(activity, "fx_followlist_fanscard_click", mCurrentAnchorInfo.kugouId.toString(),
                    "${mCurrentInfoEntity.intimacyLevel}#${mCurrentInfoEntity.nextLevel}",
                    "${mCurrentInfoEntity.giftInfo.giftId}#${mCurrentInfoEntity.giftInfo.giftNum}#$orderId")
                refreshGiftView()
                // A null order id is reported as an empty string, together with the level held
                // before the upgrade.
                FollowIntimacyApi.reportFansCardUpgrade(activity, mCurrentAnchorInfo.kugouId, orderId ?: "", mCurrentInfoEntity.intimacyLevel)
                // Replacing the entity before redrawing makes the progress bar animate from the
                // old ratio to the new one.
                mCurrentInfoEntity = upgradedIntimacy
                updateIntimacyViews(false)
                // A failed send only closes the loading dialog and leaves this flag and the views
                // unchanged.
                upgradePending = true
            }
        }
    }

    /**
     * Swaps the action area for the tip text. `onShow` restores the button and distance text on
     * the next show.
     */
    private fun showHintState() {
        tipText?.visibility = View.VISIBLE
        upgradeButton?.visibility = View.GONE
        distanceText?.visibility = View.GONE
        giftIconView?.visibility = View.GONE
    }

    private fun refreshGiftView() {
        giftView?.startAnimations()
    }

    /**
     * The loading dialog cannot be cancelled by back or outside touch, so only
     * `dismissLoadingDialog` closes it.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogBuilder(context, R.string.fx_common_loading_content)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create()
        }
        loadingDialog?.show()
    }

    /**
     * Calling this when no loading dialog exists, or when it is already hidden, does nothing.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Closes any loading dialog still open and stops animations when the delegate is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissLoadingDialog()
        giftView?.stopAnimations()
    }

    /**
     * Implemented by the host. `sendUpgradeRequest` must eventually invoke its callback, because
     * that is the only place the loading dialog closes on the send path.
     */
    interface UpgradeCallback {
        fun onUpgradeDismissed()
        fun onBalanceShortage(shortage: Int)
        fun sendUpgradeRequest(anchor: CategoryAnchorInfo, gift: FollowGiftInfoEntity, upgradedIntimacy: FollowIntimacyInfoEntity, callback: (Boolean, String?) -> Unit)
    }
}
