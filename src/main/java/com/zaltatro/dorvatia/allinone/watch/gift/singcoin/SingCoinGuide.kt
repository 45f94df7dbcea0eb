/*
 * Shows a one-time guide dialog pointing at the sing coin gift in the gift panel, and a tip popup
 * anchored on the paid gift layout while a sing coin gift is selected. Guide requests go through
 * scheduleGuide, reached from columnCount changes or requestGuide, which posts showGuideTask after
 * 800 ms. That task rechecks canShow, finds a fully visible sing coin item in the renderer's
 * RecyclerView or GridLayout, and shows the dialog only when its target is not too high on screen.
 * The popup path runs from setGiftItem, or when the guide LiveData emits false. When
 * onForegroundChanged reports true, and on destroy, the dialog and popup are dismissed and any
 * pending task is cancelled.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.singcoin

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.GridLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideDialog
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftListPanel
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo.GiftList

class SingCoinGuide(activity: Activity, private val show2023Style: Boolean) : Delegate(activity) {
    private var guideTargetView: View? = null
    var renderer: GiftListPanel? = null
    private var guideDialog: MaskGuideDialog? = null
    private var giftItem: GiftList? = null
    private var popup: PopupBuilder? = null
    /**
     * Read once at construction and set true after this instance shows the dialog, which blocks
     * canShow from then on.
     */
    private var coinEnabled: Boolean = SingCoinGiftGuide.isGuideShown()

    /**
     * Any assignment reschedules the guide, even of the same value; the default 4 keeps canShow
     * false, so only another column count can trigger it.
     */
    var columnCount: Int = 4
        set(value) {
            field = value
            scheduleGuide()
        }

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun bindView(view: View?) {
        super.bindView(view)
        // Anchor for the tip popup; while it is null, showPopup does nothing.
        guideTargetView = view?.findViewById(R.id.payed_gift_layout)
    }

    override fun onForegroundChanged(isForeground: Boolean) {
        super.onForegroundChanged(isForeground)
        if (isForeground) {
            guideDialog?.dismiss()
            // Cancels a guide still waiting out its delay, so it cannot fire after this change.
            handler.removeCallbacks(showGuideTask)
            popup?.dismiss()
        }
    }

    override fun destroy() {
        super.destroy()
        guideDialog?.dismiss()
        handler.removeCallbacks(showGuideTask)
        popup?.dismiss()
        if (activity is FragmentActivity) {
            // Clears the observer registered in init, which used the same activity as owner.
            SingCoinGiftGuide.getShowLiveData().removeObservers(activity as FragmentActivity)
        }
    }

    init {
        if (activity is FragmentActivity) {
            // A false value starts the popup path; true is ignored.
            SingCoinGiftGuide.getShowLiveData().observe(activity, Observer<Boolean> { value ->
                if (!value) {
                    showPopup()
                }
            })
        }
    }

    private fun canShow(): Boolean {
        // Every condition must hold, including that no guide dialog is currently showing.
        return !foreground && columnCount != 4 && !coinEnabled && show2023Style && SingCoinGiftGuide.isSingCoinGiftEnabled()
                && !SingCoinGiftGuide.isGuideShown()
                && guideDialog?.showsDialog != true
    }

    fun requestGuide() {
        scheduleGuide()
    }

    fun scheduleGuide() {
        if (!canShow()) {
            return
        }
        // Removing first keeps a single pending task, so repeated calls within 800 ms restart the
        // delay instead of stacking.
        handler.removeCallbacks(showGuideTask)
        handler.postDelayed(showGuideTask, 800)
    }

    private val showGuideTask = Runnable {
        fun findSingCoinInRecycler(recyclerView: RecyclerView): View? {
            val layoutManager = recyclerView.layoutManager
            var targetView: View? = null
            if (layoutManager is GridLayoutManager) {
                // Only completely visible positions are scanned, and the first item tagged as a
                // sing coin gift wins.
                val first = layoutManager.findFirstCompletelyVisibleItemPosition()
                val last = layoutManager.findLastCompletelyVisibleItemPosition()
                for (index in first..last) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(index)
                    val tag = holder?.itemView?.getTag(GiftListPanel.GIFT_TAG_KEY) as? GiftList ?: continue
                    if (tag.isSingCoinGift) {
                        targetView = holder?.itemView
                        break
                    }
                }
            }
            return targetView
        }

        //<editor-fold desc="parse grid">
        fun findSingCoinInGrid(gridLayout: GridLayout): View? {
            val childCount = gridLayout.childCount
            for (index in 0 until childCount) {
                val child = gridLayout.getChildAt(index)
                // Children without a GiftList tag are skipped.
                val tag = child?.getTag(GiftListPanel.GIFT_TAG_KEY) as? GiftList ?: continue
                if (tag.isSingCoinGift) {
                    return child
                }
            }

            return null
        }
        //</editor-fold>

        fun findSingCoinView(contentView: View): View? {
            // Any other container type yields null, so no guide is shown.
            val targetView = if (contentView is RecyclerView) findSingCoinInRecycler(contentView) else
                if (contentView is GridLayout) findSingCoinInGrid(contentView) else null
            return targetView
        }

        // Rechecked because state can change during the 800 ms delay.
        if (!canShow()) {
            return@Runnable
        }
        renderer?.let { renderer ->
            val targetView = if (columnCount == 3) renderer.threeColumnHolder?.contentView
                else renderer.defaultHolder?.giftContainer
            targetView?.let { content ->
                val singCoinView:View? = findSingCoinView(content)
                singCoinView?.let { singCoinGift ->
                    val rect = Rect()
                    // The visible rect is in the view's own coordinates, so matching its full
                    // width and height means nothing is clipped.
                    singCoinGift.getLocalVisibleRect(rect)
                    if (rect.height() >= singCoinGift.height && rect.width() >= singCoinGift.width) {
                        // guide only when the sing coin gift is fully visible
                        (activity as? FragmentActivity)?.let { activity ->
                            SingCoinGiftGuide.createGuideDialog(singCoinGift)?.let { dialog ->
                                dialog.maskView?.getTarget()?.getBounds()?.let { rect ->
                                    // check if guide rect too high to dialog anchor
                                    if(rect.centerY() < DisplayUtils.getScreenHeight(context) *0.4f) {
                                        // Returning here leaves both shown flags unset, so a later
                                        // schedule can retry; with a 2000 px screen, a target
                                        // centred at y 700 is under the 800 cutoff and aborts.
                                        return@Runnable
                                    }
                                    // Flags are set only after show, marking the guide as shown
                                    // globally and for this instance.
                                    guideDialog = dialog
                                    guideDialog?.show(activity.supportFragmentManager, "javaClass")
                                    SingCoinGiftGuide.setGuideShown(true)
                                    coinEnabled = true
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun setGiftItem(giftItem: GiftList?) {
        // Stored for showPopup's sing coin check; the popup is attempted only when the guide
        // cannot show.
        this.giftItem = giftItem
        if (canShow()) { // guide dialog takes priority over the popup
        } else {
            showPopup()
        }
    }

    private fun showPopup() {
        // Nothing is shown or dismissed while the activity is unavailable.
        if (isActivityUnavailable()) {
            return
        }
        // Without the anchor, when shouldShowSelectTips is true, or when sing coin gifts are
        // disabled, an open popup is left as it is.
        guideTargetView?.let { target ->
            if (!SingCoinGiftGuide.shouldShowSelectTips() && SingCoinGiftGuide.isSingCoinGiftEnabled()) {
                if (show2023Style && giftItem?.isSingCoinGift == true) {
                    // can not show while in background or while the guide dialog is showing
                    if (foreground || guideDialog?.showsDialog == true) {
                        return
                    }
                    // An already showing popup is kept instead of creating a second one.
                    if (popup?.isShowing() == true) { // popup showing
                        return
                    }

                    popup = SingCoinGiftGuide.createSingCoinTipPopup(target)
                    // The offsets of -10 dp and -8 dp are converted to pixels for the target's
                    // screen density.
                    popup?.showAt(target, 1, 3, DisplayUtils.dip2px(target.context, -10f), DisplayUtils.dip2px(target.context, -8f))
                    // Recorded after showing, so the select tip is marked as having appeared.
                    SingCoinGiftGuide.setSelectTipsShown(true)
                } else {
                    // A non-sing-coin selection, or the older style, hides any open popup.
                    popup?.dismiss()
                }
            }
        }
    }
}
