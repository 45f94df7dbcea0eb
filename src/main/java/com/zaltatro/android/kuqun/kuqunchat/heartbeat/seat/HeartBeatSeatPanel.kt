/*
 * Lays out a heart-pairing panel of eight seat views inflated from one layout. Slots 0 and 1 are
 * larger and hold the first pair; later slots hold further pairs and then the other seats in
 * seat-number order. updateRanking fills the pair slots from HeartBeatManager.pairs and drives the
 * total label, the tip text, the certificate image and three heart badges; layoutSeats calls it
 * and then packs the remaining seats. The active and animating flags are changed by visibility,
 * detaching and reset, and they control a repeating pulse animation. Seat events pass through an
 * inner listener that rewrites some seat numbers before they reach the listener from
 * bindListeners.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FrameAnimator
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation.HeartAnimHelper
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate.CertificateLevel
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate.HeartCertificateDialog
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.MultiLiveContract
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import kotlin.math.max
import kotlin.math.min

class HeartBeatSeatPanel(context: Context) : FrameLayout(context) {

    fun interface ViewCallback {
        fun onSeatUpdated(first: Boolean, seatView: KuqunLiveSeatView)
    }

    private var pulseView: ImageView? = null
    private var totalText: TextView? = null
    private var container: FrameLayout? = null
    private var viewCallback: ViewCallback? = null
    private var listener: KuqunLiveSeatView.SeatListener? = null
    private var tipView: TextView? = null
    private var headerView: View? = null


    /**
     * 标识动画是否正在执行。
     */
    private var animating = false
    /**
     * Eight seat views in inflate order: panel slot i is seatViews[i], while each view's seatIndex
     * holds the 1-based seat number shown in it.
     */
    val seatViews: MutableList<KuqunLiveSeatView> = mutableListOf()
    /**
     * Three badges, one per lower pair, in the same order as seatOffsets; setHeartValue indexes
     * into this list.
     */
    private val heartViews: MutableList<HeartBadgeView> = mutableListOf()
    /**
     * Cleared when the panel is hidden, detached or reset, and set by startPulse; the pulse loop
     * ends once it is false.
     */
    private var active = true
    /**
     * Horizontal centre, in pixels, of the left seat of each of the three lower pairs, written by
     * initViews before addHeart reads it.
     */
    private val seatOffsets = IntArray(3)
    /**
     * Last certificate level whose image finished loading; -1 until the first load, so any level
     * triggers a request.
     */
    private var lastLevel = -1

    /**
     * Sits between the seat views and the listener from bindListeners, forwarding most events and
     * translating seat numbers for requests and leaves.
     */
    private val seatListener: KuqunLiveSeatView.SeatListener = object : KuqunLiveSeatView.SeatListener {
        override fun onSeatAction(type: Int, isEmpty: Boolean, seatInfo: KuQunMultiLiveSeatInfo?) {
            listener?.onSeatAction(type, isEmpty, seatInfo)
        }

        override fun onMemberClick(atName: Boolean, mem: KuQunMember, seatView: KuqunLiveSeatView) {
            val currSeatInfo = seatView.getSeatInfo()
            // A seat whose info is present but not active forwards the click unchanged. Otherwise
            // a name tap becomes a request for this seat, using the raw seat index rather than
            // resolvePairType. Any other tap only shows a toast whose wording depends on admin
            // role and HeartBeatManager.isSelfUser.
            if (currSeatInfo != null && !currSeatInfo.isActive) {
                listener?.onMemberClick(atName, mem, seatView)
                return
            }

            if (atName) {
                listener?.onSeatRequest(seatView.getSeatIndex(), currSeatInfo)
                return
            }
            val tip = if (!KuQunGroupMembersManager.getInstance()
                    .isAdminRole() && !HeartBeatManager.isSelfUser
            ) "此麦位已有人，请申请其他麦位~" else "请等该用户上麦后再操作"
            ToastUtils.showToast(context, tip)
        }

        override fun onSeatToggle(
            seatNo: Int,
            isClosed: Boolean,
            seatInfo: KuQunMultiLiveSeatInfo?,
        ) {
            listener?.onSeatToggle(seatNo, isClosed, seatInfo)
        }

        // Requests and leaves coming from the seat views are mapped through
        // HeartBeatManager.resolvePairType before they reach the outer listener.
        override fun onSeatRequest(seatNo: Int, seatInfo: KuQunMultiLiveSeatInfo?) {
            listener?.onSeatRequest(
                HeartBeatManager.resolvePairType(seatNo),
                seatInfo)
        }

        override fun onSeatLeave(seatNo: Int) {
            listener?.onSeatLeave(HeartBeatManager.resolvePairType(seatNo))
        }
    }

    init {
        initViews(context)
    }

    fun bindListeners(
        listener: KuqunLiveSeatView.SeatListener, viewCallback: ViewCallback, mc: MultiLiveContract.SeatPresenter?,
    ) {
        this.listener = listener
        this.viewCallback = viewCallback
        seatViews.forEach {
            // mc must be null or also implement MultiLiveContract.LiveHostContext, otherwise this
            // cast throws ClassCastException.
            it.setFellowCallback(mc as MultiLiveContract.LiveHostContext?)
        }
    }

    fun updateSeat(seatNo: Int, seatInfo: KuQunMultiLiveSeatInfo?) {
        // seatNo is zero-based while seat views store 1-based numbers, hence the + 1. A seat that
        // belongs to a pair rebuilds all pair slots and totals. Any other seat updates only the
        // first view showing that number, and nothing happens if no view does.
        if (HeartBeatManager.containsPairType(seatNo + 1)) {
            updateRanking(false)
        } else {
            seatViews.forEach {
                if (it.getSeatIndex() == seatNo + 1) {
                    it.updateSeatInfo(seatInfo, visibility == View.VISIBLE)
                    return
                }
            }
        }
    }


    fun refreshSeat(stage: Int) {
        seatViews.forEach {
            it.playSeatAnim(stage)
        }
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hiding clears active, which ends the pulse loop at its next check, and stops each seat's
        // live animation; showing the panel starts the pulse again.
        if (visibility != View.VISIBLE) {
            active = false
            val size = seatViews?.size ?: 0
            for (i in 0 until size) {
                seatViews[i].stopLiveAnim()
            }
        } else {
            startPulse()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        active = false
    }

    fun setTipView(tipView: TextView) {
        this.tipView = tipView
    }

    fun resetSeats() {
        // Clearing active halts the pulse loop; each seat gets number 0 and an empty info with the
        // second argument false, and all badges are hidden.
        active = false
        seatViews?.forEach {
            it.seatIndex = 0
            it.updateSeatInfo(KuQunMultiLiveSeatInfo(), false)
        }
        hideHearts()
    }

    /**
     * Stops the seats' animations and the pulse loop and empties the seats of a panel that is
     * hidden.
     */
    fun release() {
        seatViews?.forEach { it.stopLiveAnim() }
        resetSeats()
    }

    fun layoutSeats() {
        // updateRanking returns the slot of the last pair seat it filled: -1 with no pairs, 1 with
        // one pair, 3 with two. The header sits 2dp down for at most one pair and 15dp otherwise.
        val heartPairSize = updateRanking(true)
        val marginTop = if (heartPairSize <= 1) {
            SystemUtils.dpToPx(2f)
        } else {
            SystemUtils.dpToPx(15f)
        }
        // headerView must exist and carry MarginLayoutParams, otherwise this cast throws.
        val lp = headerView?.layoutParams as MarginLayoutParams
        lp.topMargin = marginTop
        val membersManager = KuQunGroupMembersManager.getInstance()
        val infos = membersManager.getSeats()
        val size = infos.size
        // 非心动配对的麦位依次排在配对麦位之后
        var index = heartPairSize
        for (i in 0 until size) {
            val no = i + 1
            // getSeats is indexed from 0 while seat numbers start at 1; seats already placed as
            // pair members are skipped.
            if (HeartBeatManager.containsPairType(no)) {
                continue
            }

            // index is raised before use, so the first non-pair seat lands right after the last
            // pair slot. With one pair (index 1) the others fill slots 2 to 7, and with no pairs
            // they start at slot 0. The method returns once slot 8 would be reached, leaving any
            // further seats unshown.
            index++
            if (index >= getSeatCount()) {
                return
            }

            val seatInfo = infos[i]
            val seatView = seatViews[index]
            seatView.seatIndex = no
            seatView.updateSeatInfo(seatInfo, true)
            if (viewCallback != null) {
                // first is true only when a non-pair seat lands in slot 0, which happens only when
                // there are no pairs.
                viewCallback!!.onSeatUpdated(index == 0, seatView)
            }
        }
    }

    fun refreshAll() {
        val size = seatViews?.size ?: 0
        for (i in 0 until size) {
            // Gives each view a fresh reset info but leaves its seat number as it is; the second
            // argument carries whether the panel is visible.
            val info = KuQunMultiLiveSeatInfo()
            info.reset()
            seatViews[i].updateSeatInfo(info, visibility == View.VISIBLE)
        }
    }

    /**
     * Pair i goes into slots 2i and 2i+1. Pair 0 drives the total, tip and certificate, and each
     * later pair i fills badge i - 1. Returns the last filled slot, 2 * lastPair + 1, or -1 with
     * no pairs.
     */
    private fun updateRanking(convert: Boolean): Int {
        // Badges are hidden first, so only those set again in this pass become visible.
        hideHearts()
        val infoPairs = HeartBeatManager.pairs
        if (infoPairs == null || infoPairs.isEmpty()) {
            loadCertificate(CertificateLevel.minLevel())
            return -1
        }
        var index = -1
        val showViews: MutableList<Pair<HeartPairInfo, HeartPairInfo>> = mutableListOf<Pair<HeartPairInfo, HeartPairInfo>>()
        showViews.addAll(infoPairs)
        for ((i, info) in showViews.withIndex()) {
            //展开成一维列表
            index = (i * 2) + 1
            val f = info.first
            val s = info.second
            bindPair(seatViews[index - 1], f, true)
            bindPair(seatViews[index], s, false)
            if (i == 0) {
                val sum: Int = f.score + s.score
                totalText?.text = sum.toString()

                // The tip is hidden first and shown again only when HeartBeatManager has an
                // animation entry for the top pair's total.
                tipView?.visibility = View.GONE
                val animate = HeartBeatManager.getAnimateForScore(sum)
                if (animate != null) {
                    if (tipView != null) {
                        var name = if (TextUtils.isEmpty(animate.animName)) "爱的告白" else animate.animName
                        // Example: with a min of 520 and a total of 300, the need-more tip shows
                        // 220; a total of 520 or more shows the reached tip.
                        if (sum < animate.min) {
                            tipView?.apply {
                                text = context.resources.getString(KuqunResources.StringRes.heart_tip_need_more,
                                    animate.min - sum, name)
                                visibility = View.VISIBLE
                            }
                        } else if (sum >= animate.min) {
                            tipView?.apply {
                                text = context.resources.getString(KuqunResources.StringRes.heart_tip_reached, name)
                                visibility = View.VISIBLE
                            }
                        }
                        // The certificate here uses animate.level - 1 and is loaded only while a
                        // tipView has been set.
                        loadCertificate(animate.level - 1)
                    }
                } else {
                    loadCertificate(CertificateLevel.minLevel())
                }
            } else {
                val sum: Int = f.score + s.score
                // Pairs after the first show their total on badge i - 1; setHeartValue ignores
                // indices past the three badges.
                setHeartValue(i - 1, sum)
            }
        }
        return index
    }

    private fun bindPair(seatView: KuqunLiveSeatView, info: HeartPairInfo, first: Boolean) {
        // info.seatIndex is 1-based, so the member lookup subtracts 1.
        seatView.seatIndex = info.seatIndex
        val mem = KuQunGroupMembersManager.getInstance().getSeatInfo(info.seatIndex - 1)
        seatView.updateSeatInfo(mem, true)
        if (viewCallback != null) {
            viewCallback!!.onSeatUpdated(first, seatView)
        }
    }

    private fun hideHearts() {
        heartViews.forEach {
            it.visibility = View.INVISIBLE
        }
    }


    private fun startPulse() {
        // The animating flag keeps a second call from starting a parallel loop while one is
        // running.
        if (animating) return
        animating = true
        active = true
        val tv = pulseView
        tv?.let {
            pulseImage(it, 0)
        }
    }

    private fun pulseImage(v: ImageView, count: Long) {
        HeartAnimHelper.startEnterEffect(v, object : FrameAnimator.AnimCallback {
            // Hides the frame while the panel is inactive or HeartBeatManager.isEndingMode is
            // false.
            override fun shouldHide(position: Long): Boolean {
                return !active || !HeartBeatManager.isEndingMode
            }

            override fun onFinish(aborted: Boolean, loop: Long) {
                //动画循环
                if ((loop >= 2) || !active) {
                    animating = false
                    return
                }
                pulseImage(v, loop + 1)
            }
        }, count)
    }

    private fun addHeart(index: Int) {
        val heart = HeartBadgeView(context).apply {
            layoutParams =
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            visibility = View.INVISIBLE
        }
        heartViews.add(heart)
        container?.addView(heart)
        // The margin is set in a posted runnable because getCenterOffset needs measured widths.
        // The badge starts at the left seat's centre, and its 56dp background reaches the right
        // seat's centre, since a 40dp seat plus a 16dp gap is also 56dp.
        heart.post(Runnable {
            val lp = heart.layoutParams as LayoutParams
            lp.leftMargin = seatOffsets[index] + heart.getCenterOffset()
            heart.requestLayout()
        })
    }


    private fun setHeartValue(index: Int, value: Int) {
        if (index >= heartViews.size) {
            return
        }
        val badge: HeartBadgeView = heartViews[index]
        badge.setCount(value)
        badge.visibility = View.VISIBLE
    }

    private fun loadCertificate(level: Int) {
        // Skips a level equal to the last one loaded. lastLevel changes only when a load returns,
        // so every call made before then starts its own request. The value stored is the unclamped
        // level.
        if (lastLevel == level) {
            return
        }
        // 檫防御式编程
        val finalLevel = min(max(level, CertificateLevel.minLevel()), CertificateLevel.maxLevel())
        ImageLoader.with2(context).buildRequest(
            HeartCertificateDialog.propImageUrls[finalLevel]).listener(object : ImageLoadCallback<Any>() {
            override fun onResult(result: Any?) {
                onBitmapLoaded(result as Bitmap)
            }

            fun onBitmapLoaded(drawable: Bitmap) {
                lastLevel = level
            }
        }).load()
    }

    private fun initViews(context: Context) {
        // The layout is inflated without a parent and added at the end, so it becomes this frame's
        // single child.
        val view = inflate(context, KuqunResources.LayoutRes.kuqun_heart_multi_live_pannel_vertical, null)
        container = view.findViewById<View>(KuqunResources.IdRes.kuqun_pair_info_container) as FrameLayout
        seatViews.add(view.findViewById<View>(KuqunResources.IdRes.seat_view1) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(KuqunResources.IdRes.seat_view2) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(KuqunResources.IdRes.seat_view3) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(KuqunResources.IdRes.seat_view4) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(KuqunResources.IdRes.seat_view5) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(KuqunResources.IdRes.seat_view6) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(KuqunResources.IdRes.seat_view7) as KuqunLiveSeatView)
        seatViews.add(view.findViewById<View>(KuqunResources.IdRes.seat_view8) as KuqunLiveSeatView)
        for ((i, seatView) in seatViews.withIndex()) {
            // Each seat gets a transition name built from its slot index.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                seatView.setTransitionName("KuqunLiveSeatView_$i")
            }
            seatView.setNameTextSize(10f)
            // Slots 0 and 1 use 50dp seats for the top pair; slots 2 to 7 use 40dp seats laid out
            // as one row of six.
            if (i <= 1) {
                val seatWidth = SystemUtils.dpToPx(50f)
                seatView.setSeatWidth(seatWidth)
                seatView.setNameMaxWidth(seatWidth, -SystemUtils.dpToPx(9f))
                seatView.setSeatSize(SystemUtils.dpToPx(20f))
            } else {
                val seatWidth = SystemUtils.dpToPx(40f)
                seatView.setNameMaxWidth((seatWidth * 1.5f).toInt(), -SystemUtils.dpToPx(2f))
                seatView.setSeatWidth(seatWidth)
                seatView.shiftNameTopMargin(SystemUtils.dpToPx(5f))
                seatView.setSeatSize(SystemUtils.dpToPx(16f))
                val heartIndex = i - 2
                val pairIndex = heartIndex / 2
                // Only the left seat of each lower pair (slots 2, 4 and 6, pairIndex 0 to 2) gets
                // a badge. offsetX is that seat's centre in a row of six centred on screen. With
                // 40dp = 120px, 16dp = 48px and a 1080px screen, startPad = (1080 - 720 - 240) / 2
                // = 60, giving 120, 456 and 792.
                if (i % 2 == 0 && pairIndex <= 2) {
                    val interval = SystemUtils.dpToPx(16f)
                    val startPad = (SystemUtils.getScreenWidth(context) - (seatWidth * 6) - (interval * 5)) / 2
                    val offsetX = startPad + (seatWidth + interval) * heartIndex + seatWidth / 2
                    seatOffsets[pairIndex] = offsetX
                    addHeart(pairIndex)
                }
            }

            seatView.showHeartBeatCommon()
            seatView.setSeatListener(seatListener)
            // Every seat starts with an empty info, passed along with the panel's current
            // visibility.
            val info = KuQunMultiLiveSeatInfo()
            seatView.updateSeatInfo(info, visibility == View.VISIBLE)
        }

        pulseView = view.findViewById<View>(KuqunResources.IdRes.iv_frame_image) as ImageView
        totalText = view.findViewById<View>(KuqunResources.IdRes.tv_total) as TextView
        headerView = view.findViewById(KuqunResources.IdRes.header_container)

        HeartBeatManager2.applyViewBorder(totalText, 16)
        addView(view)
    }


    /**
     * Matches the eight seat views added in initViews; layoutSeats stops filling slots at this
     * count.
     */
    private fun getSeatCount(): Int {
        return 8
    }
}
