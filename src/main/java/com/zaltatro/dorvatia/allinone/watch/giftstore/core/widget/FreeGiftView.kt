package com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.listener.FlowListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.FaStrokeCircleProgressBar

class FreeGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), FlowListener {

    private var giftImage: ImageView? = null
    private var background: View? = null
    private var progressBar: FaStrokeCircleProgressBar? = null
    private var countText: TextView? = null
    private var gift: GiftListInfo.GiftList? = null
    private var giftIcon: ImageView? = null
    private var stateText: TextView? = null

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.free_gift_view, this, true)
        giftImage = findViewById(AppResources.IdRes.free_gift_image)
        background = findViewById(AppResources.IdRes.free_gift_bg)
        progressBar = findViewById(AppResources.IdRes.free_gift_progress)
        progressBar?.setProgress(0f)
        countText = findViewById(AppResources.IdRes.free_gift_count)
    }

    fun bind(gift: GiftListInfo.GiftList, giftIcon: ImageView?, stateText: TextView?) {
        this.gift = gift
        this.giftIcon = giftIcon
        this.stateText = stateText
        ImageLoader.with2(context).placeholder(AppResources.ColorIds.free_gift_placeholder).load(gift.mobileImage ?: "").into(giftImage)
        if (NightModeManager.getInstance().isNightMode()) {
            background?.setBackgroundColor(Color.parseColor(""))
        } else {
            background?.setBackgroundColor(Color.parseColor(""))
        }
        updateCountState()
        updateProgress()
        FreeGiftManager.addListener(this)
        FreeGiftManager.reportGiftFreeShow()
    }

    private fun updateCountState() {
        if (gift == null) return
        val targetUserEntity = FreeGiftManager.targetUser
        targetUserEntity?.let {
            val useCount = gift?.num ?: 0
            val entityUseCount = it.receiveNum
            val actualUseCount = (entityUseCount - useCount).coerceAtLeast(0)
            countText?.text = "${entityUseCount - actualUseCount}/${it.totalNum - actualUseCount}"
            if (it.receiveNum - actualUseCount <= 0 && it.totalNum - actualUseCount <= 0) {
                stateText?.visibility = View.VISIBLE
                countText?.visibility = View.GONE
            } else {
                countText?.visibility = View.VISIBLE
                stateText?.visibility = View.GONE
            }
            if (FreeGiftManager.isAllReceived()) {
                background?.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    private fun updateProgress() {
        if (FreeGiftManager.progress <= 0) {
            giftImage?.visibility = View.GONE
            giftIcon?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
        } else {
            giftImage?.visibility = View.VISIBLE
            progressBar?.visibility = View.VISIBLE
            giftIcon?.visibility = View.GONE
        }
        progressBar?.setProgress(FreeGiftManager.progress.toFloat())
    }

    override fun onShow() {
        updateProgress()
    }

    override fun onHide() {
        updateCountState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (visibility == VISIBLE) {
            FreeGiftManager.removeListener(this)
        }
    }
}
