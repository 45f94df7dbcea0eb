/*
 * Drives a certification gift offer: an inline panel showing the first gift's image, a full-screen
 * dialog with the title and the gift name and count, and a smaller dialog for a gift that was
 * sent. Each onStop fetches eligibility into certificationGift. When a gift is available, the
 * full-screen dialog pops up once the stored popup interval has passed; otherwise only the panel
 * is shown. Clicking the panel reopens the dialog, closing it animates its content toward the
 * panel, and confirming passes the scene to authHolder. bigDialogShowing keeps the panel and the
 * dialog from showing together, and resetGiftState clears all state on destroy or on some user
 * status events.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.livebase.LiveComponent
import com.zaltatro.dorvatia.modul.mainframe.entity.CertificationObtainGiftEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.IsCertificationGiftEntity
import com.zaltatro.dorvatia.modul.mainframe.protocol.CertificationGiftProtocol

class CertificationGiftDelegate(
  activity: Activity?,
  private val authHolder: LiveComponent.LiveEventListener
) : Delegate(activity), View.OnClickListener, LiveComponent {

  private var giftPanel: FrameLayout? = null
  private var giftImage: ImageView? = null
  /**
   * Null until an onStop request succeeds with data, and nulled again by resetGiftState; every
   * show path checks it first.
   */
  private var certificationGift: IsCertificationGiftEntity? = null
  /**
   * True from showBigRedPacket until the dialog's dismiss listener runs; while true,
   * updateGiftPanel hides the panel instead of showing it.
   */
  private var bigDialogShowing = false
  /**
   * Built lazily and kept while shown; set to null on dismissal or reset, so the next show
   * inflates a fresh dialog with fresh listeners.
   */
  private var bigDialog: Dialog? = null
  /**
   * Epoch seconds of the last automatic popup, mirrored from and written to SpUtils under the same
   * key.
   */
  private var lastDialogTime = 0L

  override fun bindView(view: View?) {
    super.bindView(view)
    giftPanel = view?.findViewById(R.id.fx_certification_gift_pan)
    giftImage = view?.findViewById(R.id.fx_certification_gift_iv)
    // Starts invisible until eligibility data arrives; INVISIBLE keeps the panel's layout space,
    // unlike GONE.
    giftPanel?.visibility = View.INVISIBLE
    giftPanel?.setOnClickListener(this)
  }

  override fun destroy() {
    super.destroy()
    // Dismisses a dialog that is still open so it does not outlive the delegate.
    resetGiftState()
  }

  override fun onEventMainThread(event: UserStatusEvent) {
    super.onEventMainThread(event)
    if (isActivityUnavailable || isDetached) return
    // && binds tighter than ||, so code 260 matches whether or not it succeeded, while 257 matches
    // only when event.success is true.
    if (event.code == 260 || event.code == 257 && event.success) {
      refreshGiftState()
    }
  }

  /**
   * Only clears state; no request is made here, so the panel stays hidden until the next onStop
   * fetch succeeds.
   */
  private fun refreshGiftState() {
    resetGiftState()
  }

  private fun resetGiftState() {
    certificationGift = null
    bigDialogShowing = false
    hideGiftPanel()
    if (bigDialog?.isShowing == true) {
      bigDialog?.dismiss()
    }
    bigDialog = null
  }

  private fun showBigRedPacketIfDue() {
    certificationGift?.let { gift ->
      lastDialogTime = SpUtils.get(context, "CERTIFICATION_GIFT_BIG_DIALOG_TIME", 0L) as Long
      // The comparison is in seconds and strict: with interval 3600 and a stored 10000, a current
      // time of 13700 gives 3700 and pops the dialog, but 13600 gives exactly 3600 and only
      // updates the panel.
      if (System.currentTimeMillis() / 1000L - lastDialogTime > gift.popupInterval) {
        val bgDrawable = SkinResourceManager.getInstance(context).getDrawable("fx_popup_red_bg")
        // Without the skin drawable, or when authHolder is not enabled, the code falls back to the
        // panel rather than showing nothing.
        if (bgDrawable != null && authHolder.isEnabled == true) {
          showBigRedPacket(bgDrawable, true)
        } else {
          updateGiftPanel()
        }
      } else {
        updateGiftPanel()
      }
    }
  }

  private fun updateGiftPanel() {
    certificationGift?.let {
      if (bigDialogShowing) {
        hideGiftPanel()
        return
      }
      // A missing skin drawable hides the panel, so no unstyled panel is shown.
      val bgDrawable = SkinResourceManager.getInstance(context).getDrawable("fx_popup_red_bg2") ?: run {
        hideGiftPanel()
        return
      }
      val giftList = it.giftList
      // An empty list returns without touching visibility, so the panel keeps whatever state it
      // had.
      if (giftList.isNullOrEmpty()) return
      giftPanel?.background = bgDrawable
      giftPanel?.visibility = View.VISIBLE
      giftImage?.let { iv ->
        val giftUrl = giftList[0].giftUrl
        ImageLoader.with2(context)
          .load(ImageUrlUtils.getFullUrl(giftUrl))
          .placeholder(R.drawable.fa_gift_default)
          .into(iv)
      }
    }
  }

  private fun hideGiftPanel() {
    giftPanel?.visibility = View.INVISIBLE
  }

  /**
   * isCertified must be exactly false, so a null counts as not available, just like a closed or
   * empty offer.
   */
  fun hasAvailableGift(): Boolean {
    return certificationGift?.isOpened == true &&
      certificationGift?.isCertified == false &&
      certificationGift?.giftList?.isNotEmpty() == true
  }

  private fun showBigRedPacket(bgDrawable: Drawable, autoShow: Boolean) {
    val act = activity ?: return
    // Rechecked here because onClick reaches this method without the eligibility check made in
    // onStop.
    if (certificationGift == null || !hasAvailableGift()) return
    hideGiftPanel()
    bigDialogShowing = true
    // Listeners are attached only while building, so the autoShow captured by the dismiss listener
    // comes from the call that created the dialog.
    if (bigDialog == null) {
      val contentView = LayoutInflater.from(act)
        .inflate(R.layout.fx_me_certification_big_red_packet, null)
      bigDialog = DialogUtils3.createCustomDialog(
        act,
        contentView,
        0,
        0,
        DisplayUtils.getScreenWidth(context),
        DisplayUtils.getScreenHeight(context),
        null
      )
      bigDialog?.setCanceledOnTouchOutside(false)
      bigDialog?.setCancelable(false)
      bigDialog?.setOnDismissListener {
        if (isActivityUnavailable || isDetached) return@setOnDismissListener
        bigDialogShowing = false
        if (autoShow) {
          // Only automatic popups stamp the time, so opening the dialog from the panel does not
          // delay the next automatic popup.
          lastDialogTime = System.currentTimeMillis() / 1000L
          SpUtils.put(context, "CERTIFICATION_GIFT_BIG_DIALOG_TIME", lastDialogTime)
        }
        // bigDialogShowing is cleared first because updateGiftPanel would otherwise hide the panel
        // again.
        if (hasAvailableGift()) updateGiftPanel()
        bigDialog = null
      }
      val linAnim = contentView.findViewById<View>(R.id.fa_red_packet_lin)
      bigDialog?.setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
          // Back on key-up runs the shrink animation instead of an instant dismiss, and returning
          // true consumes the key; the dialog is non-cancelable, so this listener is the only back
          // handling.
          animateDialogToPanel(bigDialog, linAnim)
          true
        } else false
      }
      contentView.findViewById<ImageView>(R.id.fa_red_packet_close_img)
        ?.setOnClickListener { animateDialogToPanel(bigDialog, linAnim) }
    }
    bigDialog?.let {
      val bgLayout = it.findViewById<RoundRelativeLayout>(R.id.fa_red_packet_bg)
      val logoIv = it.findViewById<ImageView>(R.id.fa_red_packet_logo_iv)
      val titleTv = it.findViewById<TextView>(R.id.fa_red_packet_title_tv)
      val countTv = it.findViewById<TextView>(R.id.fa_red_packet_count_tv)
      val confirmTv = it.findViewById<TextView>(R.id.fa_red_packet_confirm_tv)
      bgLayout?.roundHelper?.setRadius(DisplayUtils.dip2px(it.context, 20f).toFloat())
      bgLayout?.background = bgDrawable
      titleTv?.text = certificationGift?.title ?: ""
      // With giftName "Rose" and giftNum 3 this reads "Rose x 3"; a null part is rendered by the
      // string template as "null".
      countTv?.text = "${certificationGift?.giftList?.get(0)?.giftName} x ${certificationGift?.giftList?.get(0)?.giftNum}"
      logoIv?.let { iv ->
        val giftUrl = certificationGift?.giftList?.get(0)?.giftUrl
        ImageLoader.with2(iv.context)
          .load(ImageUrlUtils.getFullUrl(giftUrl))
          .placeholder(R.drawable.fa_gift_default)
          .into(iv)
      }
      confirmTv?.setOnClickListener {
        // The dismiss listener runs here too, so the panel may reappear behind the authentication
        // flow started next.
        bigDialog?.dismiss()
        requestAuth()
      }
      if (!it.isShowing) it.show()
      AppLog.debug("MainMeCertificationGift", "showBigRedPacket $certificationGift")
    }
  }

  private fun animateDialogToPanel(dialog: Dialog?, anchor: View?) {
    // A null dialog passes this guard, and the later dismiss calls are then no-ops; a dialog that
    // is no longer showing stops the animation.
    if ((dialog != null && !dialog.isShowing) || anchor == null || isActivityUnavailable) return
    if (giftPanel == null) {
      dialog?.dismiss()
      return
    }
    val anchorLoc = IntArray(2)
    anchor.getLocationOnScreen(anchorLoc)
    // shr 1 halves the size, turning the top-left screen position into a center: a 200x100 anchor
    // at (100,500) centers at (200,550).
    anchorLoc[0] += anchor.width shr 1
    anchorLoc[1] += anchor.height shr 1
    val panelLoc = IntArray(2)
    giftPanel?.getLocationOnScreen(panelLoc)
    // The non-null assertion holds because of the null check above. A 120x60 panel at (900,1800)
    // centers at (960,1830), giving the anchor a translation of (760,1280).
    panelLoc[0] += giftPanel!!.width shr 1
    panelLoc[1] += giftPanel!!.height shr 1
    anchor.animate()
      .translationX((panelLoc[0] - anchorLoc[0]).toFloat())
      .translationY((panelLoc[1] - anchorLoc[1]).toFloat())
      .alpha(0.3f)
      .scaleX(0f)
      .scaleY(0f)
      .setDuration(400L)
      .setListener(object : AnimUtils.SimpleAnimatorListener() {
        // Dismissal waits for the 400 ms shrink-and-fade, so the content visibly moves into the
        // panel first.
        override fun onAnimationEnd(animation: Animator) {
          dialog?.dismiss()
        }
      })
      .start()
  }

  override fun onClick(v: View?) {
    if (v?.id != R.id.fx_certification_gift_pan) return
    val bgDrawable = SkinResourceManager.getInstance(context).getDrawable("fx_popup_red_bg") ?: return
    // autoShow false means closing this dialog never updates the stored popup time.
    showBigRedPacket(bgDrawable, false)
  }

  private fun requestAuth() {
    // Falls back to "CERTIFY" when the entity has no scene.
    val scene = certificationGift?.scene ?: "CERTIFY"
    authHolder.onEvent(5, scene, 5240)
  }

  override fun onStop() {
    if (SessionState.isLoggedIn()) {
      val act = hostActivity
      if (act != null) {
        CertificationGiftProtocol.requestIsCertificationGift(act.javaClass, object : NetworkCallbacks.ResponseCallback<IsCertificationGiftEntity>() {
          override fun onSuccess(data: IsCertificationGiftEntity?) {
            // The detach check stops a late response from touching views or state after the screen
            // has gone away.
            if (isActivityUnavailable || isDetached || data == null) return
            AppLog.debug("MainMeCertificationGift", "requestGiftIsCertification isCertificationGiftEntity $data")
            certificationGift = data
            // An eligible gift may pop the big dialog if the interval has passed; otherwise only
            // the panel is refreshed. Without an eligible gift the panel is hidden.
            if (hasAvailableGift()) showBigRedPacketIfDue() else hideGiftPanel()
          }

          override fun onFail(errorCode: Int?, errorMessage: String?) {
            if (isActivityUnavailable || isDetached) return
            AppLog.debug("MainMeCertificationGift", "requestGiftIsCertification.errorCode $errorCode errorMessage: $errorMessage")
          }

          override fun onNetworkError() {
            if (isActivityUnavailable || isDetached) return
            AppLog.debug("MainMeCertificationGift", "requestGiftIsCertification.onNetworkError")
          }
        })
      }
    }
  }

  override fun onStart() {
    if (SessionState.isLoggedIn()) {
      val act = hostActivity
      if (act != null) {
        CertificationGiftProtocol.requestSendGift(act.javaClass, object : NetworkCallbacks.ResponseCallback<CertificationObtainGiftEntity>() {
          override fun onSuccess(data: CertificationObtainGiftEntity?) {
            // A dialog appears only when isSendResult is true and at least one gift is listed;
            // every other response is dropped silently.
            if (isActivityUnavailable || isDetached || data == null || !data.isSendResult || data.giftList.isNullOrEmpty()) return
            showObtainDialog(data)
          }

          override fun onFail(errorCode: Int?, errorMessage: String?) {
            if (isActivityUnavailable || isDetached) return
            AppLog.debug("MainMeCertificationGift", "requestSendGift.errorCode $errorCode errorMessage: $errorMessage")
          }

          override fun onNetworkError() {
            if (isActivityUnavailable || isDetached) return
            AppLog.debug("MainMeCertificationGift", "requestSendGift.onNetworkError")
          }
        })
      }
    }
  }

  private fun showObtainDialog(bean: CertificationObtainGiftEntity) {
    val act = activity ?: return
    val giftList = bean.giftList
    // A null list passes this check, since only an empty list returns; the caller has already
    // filtered out both.
    if (giftList?.isEmpty() == true) return
    val contentView = LayoutInflater.from(act)
      .inflate(R.layout.fx_me_certification_obtain_red_packet, null)
    // Sized at a fixed 275x254 dp rather than full screen. It is not stored in a field, so
    // resetGiftState does not dismiss it.
    val obtainDialog = DialogUtils3.createCustomDialog(
      act,
      contentView,
      0,
      0,
      DisplayUtils.dip2px(context, 275f),
      DisplayUtils.dip2px(context, 254f),
      null
    )
    val logoIv = contentView.findViewById<ImageView>(R.id.fa_red_packet_logo_iv)
    val titleTv = contentView.findViewById<TextView>(R.id.fa_red_packet_title_tv)
    val subTitleTv = contentView.findViewById<TextView>(R.id.fa_red_packet_sub_title_tv)
    val countTv = contentView.findViewById<TextView>(R.id.fa_red_packet_count_tv)
    val confirmTv = contentView.findViewById<TextView>(R.id.fa_red_packet_confirm_tv)
    titleTv.text = bean.title ?: ""
    subTitleTv.text = bean.subTitle ?: ""
    countTv.text = "${bean.giftList?.get(0)?.giftName} x ${bean.giftList?.get(0)?.giftNum}"
    val giftUrl = bean.giftList?.get(0)?.giftUrl
    ImageLoader.with2(context)
      .load(ImageUrlUtils.getFullUrl(giftUrl))
      .placeholder(R.drawable.fa_gift_default)
      .into(logoIv)
    // Confirm only closes the dialog; no request is made.
    confirmTv.setOnClickListener { obtainDialog.dismiss() }
    if (!obtainDialog.isShowing) obtainDialog.show()
  }
}
