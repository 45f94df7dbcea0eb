/*
 * Manages a panel inflated from two view stubs. show inflates and wires it once, refreshes its tip
 * and makes it visible; showCard reveals the card with a looping arrow bounce; animateHide fades
 * it out; and dismiss stops the bounce and hides everything. Each of show, showCard and dismiss
 * reports a page state of 1, 2 or 0 to SlideTipsManager. The padding and root layouts are sized
 * from panelHeight and are moved together. The close button does not hide the page itself; it
 * forwards message 3401 to the host.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.DeeplinkStatistics
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SlideTipsManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

class ScrollMiddlePage(private val context: Context, private val messageHandler: LiveRoomHost?) : View.OnClickListener {
    private var bounceAnimator: AnimatorSet? = null
    private var cardLayout: LinearLayout? = null
    private var downArrow: ImageView? = null
    private var footerLayout: LinearLayout? = null
    private var paddingLayout: RelativeLayout? = null
    /**
     * This is 28% of the screen height, computed once at construction; a 2000 px screen gives 560
     * px. It is used both as the top image height and as the padding layout's top padding, so the
     * two line up.
     */
    private val panelHeight = (0.28f * DisplayUtils.getScreenHeight(this.context)).toInt()
    private var rootLayout: RelativeLayout? = null
    private var tipText: TextView? = null
    private var topImage: ImageView? = null
    private var upArrow: ImageView? = null

    fun getPanelHeight(): Int {
        return this.panelHeight
    }

    fun show(view: View) {
        // Inflation and wiring run only while rootLayout is null; rootLayout is assigned last, so
        // later calls only refresh the tip and visibility.
        if (this.rootLayout == null) {
            this.paddingLayout =
                ViewStubHelper.findViewOrInflate<View>(
                    view,
                    R.id.scroll_middle_padding_stub,
                    R.id.scroll_middle_padding_layout
                ) as RelativeLayout
            val relativeLayout = ViewStubHelper.findViewOrInflate<View>(
                view,
                R.id.scroll_middle_root_stub,
                R.id.scroll_middle_root_layout
            ) as RelativeLayout
            this.topImage = relativeLayout.findViewById(R.id.scroll_middle_top_image) as ImageView?
            this.cardLayout = relativeLayout.findViewById(R.id.scroll_middle_card) as LinearLayout?
            this.tipText = relativeLayout.findViewById(R.id.scroll_middle_tip) as TextView?
            this.footerLayout = relativeLayout.findViewById(R.id.scroll_middle_footer) as LinearLayout?
            this.upArrow = relativeLayout.findViewById(R.id.scroll_middle_up_arrow) as ImageView?
            this.downArrow = relativeLayout.findViewById(R.id.scroll_middle_down_arrow) as ImageView?
            val findViewById: View = relativeLayout.findViewById(R.id.scroll_middle_close)
            // The page is its own click listener, and onClick filters by this view's id.
            findViewById.setOnClickListener(this)
            val layoutParams = findViewById.layoutParams
            // Only margin-capable params are adjusted, pushing the close button below the status
            // bar; other param types are left as inflated.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = DisplayUtils.getStatusBarHeight()
            }
            if (this.topImage != null) {
                if (this.topImage!!.layoutParams == null) {
                    // Fallback params are needed so
                    // the height can be set below.
                    this.topImage!!.layoutParams =
                        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                this.topImage!!.layoutParams.height = this.panelHeight
            }
            if (this.paddingLayout != null) {
                this.paddingLayout!!.setPadding(0, this.panelHeight, 0, 0)
            }
            this.rootLayout = relativeLayout
        }
        // The tip is re-read on every show, not only on first inflation, so it follows the current
        // SlideTipsManager source.
        updateTip()
        if (this.rootLayout != null) {
            this.rootLayout!!.visibility = View.VISIBLE
        }
        SlideTipsManager.setPageState(1)
    }

    fun showCard() {
        SlideTipsManager.setPageState(2)
        // Resetting first cancels any hide animation left from animateHide and restores alpha and
        // scale to 1, so the card does not reappear faded or shrunk.
        resetViews()
        setPanelVisibility(View.VISIBLE)
        startBounceAnimation()
        DeeplinkStatistics.onEvent("fx_scroll_middle_page_show")
    }

    private fun updateTip() {
        if (this.tipText != null) {
            this.tipText!!.text = if (SlideTipsManager.isFollowTabSource()
            ) "无更多在线关注主播"
            else
                "无更多同品类主播"
        }
    }

    private fun startBounceAnimation() {
        // The set is built once and reused, so later calls only restart it.
        if (this.bounceAnimator == null) {
            this.bounceAnimator = AnimatorSet()
            // The up arrow rises 3 dp and the down arrow 5 dp, each reversing forever. The 400 ms
            // set duration applies to each leg, so one full bounce takes 800 ms.
            val ofFloat =
                ObjectAnimator.ofFloat(
                    this.upArrow,
                    "translationY",
                    *floatArrayOf(
                        0.0f,
                        -DisplayUtil.dpToPx(3).toFloat()
                    )
                )
            val ofFloat2 =
                ObjectAnimator.ofFloat(
                    this.downArrow,
                    "translationY",
                    *floatArrayOf(
                        0.0f,
                        -DisplayUtil.dpToPx(5).toFloat()
                    )
                )
            ofFloat.repeatMode = ValueAnimator.REVERSE
            ofFloat.repeatCount = -1
            ofFloat2.repeatMode = ValueAnimator.REVERSE
            ofFloat2.repeatCount = -1
            this.bounceAnimator!!.playTogether(ofFloat, ofFloat2)
            this.bounceAnimator!!.duration = 400
        }
        if (this.bounceAnimator != null) {
            this.bounceAnimator!!.start()
        }
    }

    fun animateHide() {
        // The padding layout disappears at once, while the card fades to alpha 0 and shrinks to
        // 80% and the footer fades, each over 400 ms; rootLayout stays visible until dismiss.
        if (this.paddingLayout != null) {
            this.paddingLayout!!.visibility = View.GONE
        }
        if (this.cardLayout != null) {
            this.cardLayout!!.animate().alpha(0.0f).scaleX(0.8f).scaleY(0.8f).setDuration(400).withEndAction(
                NoopRunnable
            ).start()
        }
        if (this.footerLayout != null) {
            this.footerLayout!!.animate().alpha(0.0f).setDuration(400).start()
        }
    }

    fun dismiss() {
        SlideTipsManager.setPageState(0)
        // The bounce repeats indefinitely, so it must be cancelled here or it keeps running on the
        // hidden arrows.
        if (this.bounceAnimator != null) {
            this.bounceAnimator!!.cancel()
        }
        // It hides both the root and padding layouts.
        setPanelVisibility(View.GONE)
    }

    /**
     * Shared by showCard and dismiss to set both layouts at once; show, by contrast, makes only
     * rootLayout visible.
     */
    private fun setPanelVisibility(visibility: Int) {
        if (this.rootLayout != null) {
            this.rootLayout!!.visibility = visibility
        }
        if (this.paddingLayout != null) {
            this.paddingLayout!!.visibility = visibility
        }
    }

    /**
     * Moves both layouts by the same amount so the padding stays aligned with the panel.
     */
    fun setTranslationY(y: Float) {
        if (this.paddingLayout != null) {
            this.paddingLayout!!.translationY = y
        }
        if (this.rootLayout != null) {
            this.rootLayout!!.translationY = y
        }
    }

    private fun resetViews() {
        if (this.footerLayout != null) {
            this.footerLayout!!.animate().cancel()
            this.footerLayout!!.alpha = 1.0f
        }
        if (this.cardLayout != null) {
            this.cardLayout!!.animate().cancel()
            this.cardLayout!!.alpha = 1.0f
            this.cardLayout!!.scaleX = 1.0f
            this.cardLayout!!.scaleY = 1.0f
        }
    }

    override fun onClick(view: View?) {
        // Only the close button is handled. It logs the close event and leaves any hiding to the
        // host's handling of message 3401.
        if (view != null && view.id == R.id.scroll_middle_close) {
            DeeplinkStatistics.onEvent("fx_scroll_middle_page_close")
            dispatchMessage(Delegate.createMessage(3401))
        }
    }

    private fun dispatchMessage(message: Message?) {
        // Without a host, the message is dropped.
        if (message != null && this.messageHandler != null) {
            this.messageHandler.handleMessage(message)
        }
    }

    /**
     * A shared end action for the card's hide animation that does nothing.
     */
    private object NoopRunnable : Runnable {
        override fun run() {}
    }

    companion object
}
