/*
 * Renders one wish-list slot that shows either a placeholder for adding a gift or a gift with its
 * price, total or progress. Callers set the listener and position, call showGift to store the gift
 * and mark the view bound, and call bindWish to set the state. Both of these route through
 * updateViews, which does nothing until showGift has run once. When the state is 1, updateViews
 * passes the gift to updateGiftNums, which can also be called later with fresh counts for the same
 * giftId. Clicks on the delete, empty, add and satisfy views are forwarded to
 * OnWishActionListener.
 */
package com.zaltatro.android.kuqun.wish.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.recharge.widget.KuqunCoinItemView
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData.WishGift
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.ktv.android.common.util.ImageUrlUtil
import kotlin.math.max
import kotlin.math.min

class KuqunWishGiftItemView : FrameLayout, View.OnClickListener {
    private lateinit var backgroundView: View
    private lateinit var giftImageView: ImageView
    private lateinit var giftNameView: TextView
    private lateinit var giftPriceView: KuqunCoinItemView
    private lateinit var wishNumView: TextView
    private lateinit var progressView: View
    private lateinit var progressTopView: View
    private lateinit var progressTipView: TextView
    private lateinit var satisfyView: TextView
    private lateinit var emptyView: ImageView
    private lateinit var addView: TextView
    private lateinit var deleteView: ImageView
    private lateinit var stateView: ImageView
    /**
     * A value of 1 switches rendering to the progress layout, and any other value uses the
     * editable layout.
     */
    private var wishState = 0
    private var wishCount = 0
    private var gift: WishGift? = null
    /**
     * Stays false until showGift is first called, so bindWish on its own never changes visibility
     * or height.
     */
    private var bound: Boolean = false
    private var listener: OnWishActionListener? = null
    /**
     * Slot index reported back through onItemAdd; it stays 0 until setPosition is called.
     */
    private var position: Int = 0

    fun setListener(listener: OnWishActionListener?) {
        this.listener = listener
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Delete reports the giftId before clearing the gift, then re-renders the slot as empty. Send
     * and remove do nothing when no gift is held.
     */
    override fun onClick(v: View) {
        when (v.id) {
            KuqunResources.id.kuqun_wish_delete -> {
                gift?.let {
                    listener?.onGiftRemove(it.giftId)
                    gift = null
                    updateViews()
                }
            }
            KuqunResources.id.kuqun_wish_empty, KuqunResources.id.kuqun_wish_add -> listener?.onItemAdd(position)
            KuqunResources.id.kuqun_wish_satisfy -> gift?.let {
                listener?.onGiftSend(it.giftId, it.giftType)
            }
        }
    }

    /**
     * Re-renders immediately. The order relative to showGift does not matter, because updateViews
     * re-reads every field.
     */
    fun bindWish(wishCount: Int, wishState: Int) {
        this.wishCount = wishCount
        this.wishState = wishState
        updateViews()
    }

    fun showGift(gift: WishGift?) {
        this.bound = true
        this.gift = gift
        updateViews()
    }

    /**
     * Acts only in state 1 and only when the giftId matches the held gift. It copies nums into the
     * held gift, so later re-renders keep the new count.
     */
    fun updateGiftNums(wishGift: WishGift) {
        if (wishState != 1) {
            return
        }
        gift?.let {
            if (it.giftId != wishGift.giftId){
                return
            }
            it.nums = wishGift.nums
            progressTipView.text = resources.getString(KuqunResources.string.kuqun_wish_progress_text, it.nums, it.total)
            if (it.nums == 0 || it.total == 0) {
                progressTopView.visibility = View.GONE
            } else {
                // Clamps overfilled progress to the track. For example, nums 5 and total 4 give 4,
                // which fills the full 80dp.
                val nums = min(it.nums, it.total)
                val maxWidth = SystemUtils.dip2px(80f)
                progressTopView.run {
                    visibility = View.VISIBLE
                    // Filled width is proportional to the progress, but never below the helper's minimum
                    layoutParams.width = max(maxWidth * nums / it.total, LevelStyleHelper.getMinProgressWidth())
                    LevelStyleHelper.setBackgroundGradient(this, 1, intArrayOf(0xff6de8fa.toInt(), 0xff6cd2fe.toInt()), 10f)
                }
            }

            LevelStyleHelper.setBackgroundSolid(progressView, 0xffeeeeee.toInt(), 10f)
            progressView.visibility = View.VISIBLE

            // The state badge appears only once nums reaches total and is positive. The nums <= 0
            // check keeps it hidden when total is also 0.
            if (it.nums < it.total || it.nums <= 0) {
                stateView.visibility = View.GONE
            } else {
                stateView.visibility = View.VISIBLE
                Glide.with(context).load("http://images.example/cb6dd3f78314197c731ea54501de9a50.png").into(stateView)
            }
        }
    }

    /**
     * Inflates the layout into this view and caches its children. Every constructor runs this
     * before any update method can touch the lateinit fields.
     */
    private fun initViews(context: Context) {
        inflate(context, KuqunResources.layout.kuqun_wish_gift_item_view, this)
        backgroundView = findViewById(KuqunResources.id.kuqun_background_view)
        giftImageView = findViewById(KuqunResources.id.kuqun_wish_gift_image)
        giftNameView = findViewById(KuqunResources.id.kuqun_wish_gift_name)
        giftPriceView = findViewById(KuqunResources.id.kuqun_wish_gift_price)
        wishNumView = findViewById(KuqunResources.id.kuqun_wish_num)
        progressView = findViewById(KuqunResources.id.kuqun_wish_progress_layout)
        progressTopView = findViewById(KuqunResources.id.kuqun_wish_progress_top)
        progressTipView = findViewById(KuqunResources.id.kuqun_wish_progress_tip)
        satisfyView = findViewById(KuqunResources.id.kuqun_wish_satisfy)
        emptyView = findViewById(KuqunResources.id.kuqun_wish_empty)
        addView = findViewById(KuqunResources.id.kuqun_wish_add)
        deleteView = findViewById(KuqunResources.id.kuqun_wish_delete)
        stateView = findViewById(KuqunResources.id.kuqun_wish_state)

        satisfyView.setOnClickListener(this)
        emptyView.setOnClickListener(this)
        satisfyView.setOnClickListener(this)
        deleteView.setOnClickListener(this)
        emptyView.setOnClickListener(this)
        addView.setOnClickListener(this)

        giftPriceView.setTextColor(resources.getColor(KuqunResources.color.kuqun_wish_gift_price_color))
        LevelStyleHelper.setBackgroundSolid(backgroundView, Color.WHITE, 10f)
    }

    /**
     * Chooses between three layouts: empty slot, gift in state 1, and gift in any other state.
     */
    private fun updateViews() {
        if (!bound) {
            return
        }
        val anotherView = this.wishState == 1

        // Without a gift, the slot is hidden in state 1 and otherwise shows the empty image and
        // the add button at 150dp.
        if (gift == null) {
            visibility = if (anotherView) View.GONE else View.VISIBLE
            // Reads layoutParams directly, so the view must already have been added to a parent
            // before the first showGift.
            layoutParams.height = SystemUtils.dip2px(150f)
            Glide.with(context).load("http://images.example/f70865bee89e5f7cbc9097ba433aa597.png").into(emptyView)
            LevelStyleHelper.showViews(emptyView, addView)
            LevelStyleHelper.hideViews(giftImageView, giftNameView, giftPriceView, wishNumView, progressView, satisfyView, deleteView, stateView)
            return
        }
        if (visibility != View.VISIBLE){
            visibility = View.VISIBLE
        }
        LevelStyleHelper.hideViews(emptyView, addView)
        LevelStyleHelper.showViews(giftImageView, giftNameView, giftPriceView)
        gift?.run {
            Glide.with(context).load(ImageUrlUtil.resolveUrl(img)).placeholder(KuqunResources.drawable.kuqun_wish_gift_default).into(giftImageView)
            giftNameView.text = name
            giftPriceView.setCoinCount(coins.toString())
            // In state 1, managers see the gift without the send button at 145dp, and others get
            // the styled send button at 180dp. Progress is then drawn by updateGiftNums.
            if (anotherView) {
                LevelStyleHelper.hideViews(wishNumView, deleteView, stateView)
                if (KuQunGroupMembersManager.getInstance().isManager){
                    layoutParams.height = SystemUtils.dip2px(145f)
                    satisfyView.visibility = View.GONE
                } else {
                    layoutParams.height = SystemUtils.dip2px(180f)
                    satisfyView.visibility = View.VISIBLE
                    LevelStyleHelper.setBackgroundLayered(satisfyView, 1, 0xfff52771.toInt(), intArrayOf(0x4cffffff, 0x00ffffff), 8f)
                }
                updateGiftNums(this)
                return
            } else if (KuQunGroupMembersManager.getInstance().isManager || listener?.canUpdate() == true){
                layoutParams.height = SystemUtils.dip2px(150f)
                wishNumView.text = resources.getString(KuqunResources.string.kuqun_wish_total_text, total)
                LevelStyleHelper.showViews(wishNumView, deleteView)
                LevelStyleHelper.hideViews(progressView, stateView)
                deleteView.setImageResource(KuqunResources.drawable.kuqun_wish_delete_icon)
            }
            // Reached only outside state 1, so the send button is hidden in both of those
            // branches.
            satisfyView.visibility = View.GONE
        }
    }

    /**
     * canUpdate is consulted only outside state 1, together with the manager check.
     */
    interface OnWishActionListener {
        fun canUpdate(): Boolean
        fun onItemAdd(position: Int)
        fun onGiftSend(giftId: Int, giftType: Int)
        fun onGiftRemove(giftId: Int)
    }
}
