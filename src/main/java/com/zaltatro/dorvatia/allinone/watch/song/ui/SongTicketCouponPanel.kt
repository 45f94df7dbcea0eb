/*
 * A panel for paying a song request with a song ticket coupon: it takes its views from a root
 * passed in, fetches how many coupons the user has, opens a web page where a coupon is chosen, and
 * reports the amount still to pay once that coupon is taken off. bindViews must run first, because
 * every view field stays null until then and each UI update skips null views without doing
 * anything. show() repaints the background and requests coupon info. onCouponEvent receives the
 * chosen coupon back and stores it in mCouponEntity. refreshCouponText and computeCouponPayment
 * derive the price by the same rule, so the amount shown and the amount reported match.
 */
package com.zaltatro.dorvatia.allinone.watch.song.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.sdk.message.MessageWrapper
import com.zaltatro.dorvatia.allinone.watch.coupon.entity.CouponEntity
import com.zaltatro.dorvatia.allinone.watch.coupon.protocol.CouponNumProtocol
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongOrderPriceEntity
import com.zaltatro.dorvatia.allinone.watch.song.event.PaySongEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SongOrderEvent

import org.json.JSONObject

/**
 * 点歌券支付面板
 */
class SongTicketCouponPanel(private val mActivity: Activity?, private val mCallBack: CouponCallback) : View.OnClickListener {

    /**
     * Stored by bindViews even when the root passed in is null.
     */
    private var rootView: View? = null
    private var ivCover: ImageView? = null
    private var tvTicketDesc: TextView? = null
    private var mTicketLayout: LinearLayout? = null
    private var tvPrice: TextView? = null
    private var tvCouponSelectedAction: View? = null
    private var mCouponHelpView: View? = null

    private var mLoadingView: View? = null
    private var mErrorView: View? = null
    private var tvCouponSelectedText: TextView? = null
    private var mCouponBalanceView: TextView? = null
    private var mRewardBtn: TextView? = null

    /**
     * Set by setPriceEntity; its price is used only when no positive price has been selected.
     */
    private var mPaySongEntity: SongOrderPriceEntity? = null

    /**
     * Coupon chosen on the web page, set by onCouponEvent and cleared by resetCoupon; its value()
     * is subtracted from the price.
     */
    private var mCouponEntity: CouponEntity? = null

    /**
     * Built on the first showPopup call and reused afterwards, together with the popup view fields
     * below.
     */
    private var popupWindow: PopupWindow? = null

    private var popupView: View? = null

    private var popupLayout: LinearLayout? = null
    private var popupTv: TextView? = null
    private var popupIv: ImageView? = null
    /**
     * Created on the first requestCoupon call, because the property is lazy.
     */
    private val couponProtocol by lazy { CouponNumProtocol(mActivity) }
    /**
     * -1 means no explicit price; any value of zero or less falls back to the price entity.
     */
    private var mSelectedPrice: Int = -1

    /**
     * 返回当前绑定的 Activity。
     */
    fun getActivity(): Activity? = mActivity

    /**
     * 设置当前选中的价格（星币），并刷新价格展示与星币抵用提示。
     */
    fun setSelectedPrice(price: Int) {
        // The refresh follows the assignment so the price and balance texts always reflect the new
        // value.
        mSelectedPrice = price
        refreshCouponText()
    }

    /**
     * Implemented by the host to learn when the panel is closed or the payment is confirmed.
     */
    interface CouponCallback {
        /** 点击关闭按钮 */
        fun onCouponCancel()

        /**
         * 点歌券确认回调。
         *
         * @param selectedDen 当前应支付的实际星币（已扣除星币抵用）
         * @param coupon      当前选中的星币抵用券（可能为 null）
         */
        fun onCouponSelected(selectedDen: Int, coupon: CouponEntity?)
    }

    /**
     * With a null root no view is looked up and every field keeps its old value, but rootView
     * itself becomes null. Close, coupon select, help and reward all share this object as click
     * listener, and onClick tells them apart by view id.
     */
    fun bindViews(rootView: View?) {
        if (rootView != null) {
            ivCover = rootView.findViewById(ResourceIds.IdRes.song_ticket_cover)
            tvTicketDesc = rootView.findViewById(ResourceIds.IdRes.song_ticket_desc)
            mTicketLayout = rootView.findViewById(ResourceIds.IdRes.song_ticket_layout)

            val closeView: View? = rootView.findViewById(ResourceIds.IdRes.song_ticket_close)
            closeView?.setOnClickListener(this@SongTicketCouponPanel)

            tvCouponSelectedAction = rootView.findViewById<View?>(ResourceIds.IdRes.song_ticket_coupon_select)?.also {
                it.setOnClickListener(this@SongTicketCouponPanel)
            }

            mCouponHelpView = rootView.findViewById<View?>(ResourceIds.IdRes.song_ticket_coupon_help)?.also {
                it.setOnClickListener(this@SongTicketCouponPanel)
            }

            tvPrice = rootView.findViewById(ResourceIds.IdRes.song_ticket_price)
            mLoadingView = rootView.findViewById(ResourceIds.IdRes.song_ticket_loading)
            mErrorView = rootView.findViewById(ResourceIds.IdRes.song_ticket_error)
            tvCouponSelectedText = rootView.findViewById(ResourceIds.IdRes.song_ticket_coupon_text)
            mCouponBalanceView = rootView.findViewById(ResourceIds.IdRes.song_ticket_balance)

            val rewardBtnView: TextView? = rootView.findViewById(ResourceIds.IdRes.song_ticket_reward_btn)
            rewardBtnView?.let { rewardBtn ->
                rewardBtn.setOnClickListener(this)
                // Pill-shaped horizontal gradient with a 25dp corner radius, rebuilt on each
                // bindViews call.
                ViewBackgroundHelper.setBackground(rewardBtn, GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                    cornerRadius = DisplayUtil.dpToPx(25f).toFloat()
                    val colorArr = arrayOf("#FF7099", "#FF1B66")
                    val colors = ArrayList<Int>(colorArr.size)
                    for (color in colorArr) {
                        colors.add(DisplayUtil.parseColor(color))
                    }
                    setColors(colors.toIntArray())
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                })
            }
            mRewardBtn = rewardBtnView
        }
        this.rootView = rootView
    }

    /**
     * Puts the panel back into its loading state with coupon selection disabled and no coupon
     * chosen, ready for the next show().
     */
    fun resetCoupon() {
        setSelectedPrice(-1)
        tvCouponSelectedAction?.isClickable = false
        mLoadingView?.visibility = View.VISIBLE
        tvCouponSelectedText?.visibility = View.GONE
        mErrorView?.visibility = View.GONE
        mCouponEntity = null
    }

    /**
     * The statistics call casts the top activity to Context after the coupon request has been
     * started.
     */
    fun show() {
        updateBackground()
        requestCoupon()
        StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity() as Context, FAStatisticsKey.fx_ordersong_zhibosongticket_show.key)
    }

    fun updateBackground() {
        val isNightMode = NightModeManager.getInstance().isNightMode()
        mTicketLayout?.let {
            // Rounded 6dp box whose fill follows night mode, so this should be called again
            // whenever the mode changes.
            ViewBackgroundHelper.setBackground(it, GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                cornerRadius = DisplayUtil.dpToPx(6f).toFloat()
                setColor(DisplayUtil.parseColor(if (isNightMode) "#444444" else "#F2F2F2"))
            })
        }
    }


    /**
     * Does nothing while a coupon with a positive value is chosen, so its "-N星币" text is not
     * replaced. Otherwise the text comes from "tips", then "useTips", then "num". For example,
     * {"num":3} gives "3张点歌券可用", while {"num":0} or a body that fails to parse gives the empty
     * state.
     */
    private fun requestCoupon() {
        if ((mCouponEntity?.value() ?: 0) > 0) {
            return
        }

        val userId = GlobalUser.getUserId()
        couponProtocol.requestCouponNum(userId, 1, object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(s: String?) {
                // The response can arrive after the activity is gone, so no view is touched in
                // that case; the two failure callbacks below check the same thing.
                if (isActivityFinished()) return
                if (s.isNullOrEmpty()) {
                    showEmptyState()
                } else {
                    try {
                        val response = JSONObject(s)
                        var tips = response.optString("tips", "")
                        if (tips.isEmpty()) {
                            tips = response.optString("useTips", "")
                        }
                        if (tips.isEmpty()) {
                            val num = response.optInt("num", 0)
                            if (num > 0) {
                                tips = num.toString() + "张点歌券可用"
                            }
                        }
                        if (tips.isEmpty()) {
                            showEmptyState()
                        } else {
                            showCouponText(tips)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showEmptyState()
                    }
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityFinished()) return
                showEmptyState()
            }

            override fun onNetworkError() {
                if (isActivityFinished()) return
                showEmptyState()
            }
        })
    }

    /**
     * Also makes the select action clickable, which is the only way the coupon page can be opened
     * after resetCoupon or showEmptyState.
     */
    private fun showCouponText(couponText: String) {
        mLoadingView?.visibility = View.GONE
        tvCouponSelectedText?.let {
            it.text = couponText
            it.visibility = View.VISIBLE
        }
        mErrorView?.visibility = View.VISIBLE
        tvCouponSelectedAction?.isClickable = true
    }

    /**
     * Disables the select action, so the coupon page cannot be opened until a request succeeds or
     * a coupon event arrives.
     */
    private fun showEmptyState() {
        mLoadingView?.visibility = View.VISIBLE
        tvCouponSelectedText?.visibility = View.GONE
        mErrorView?.visibility = View.GONE
        tvCouponSelectedAction?.isClickable = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.IdRes.song_ticket_close -> mCallBack.onCouponCancel()

            ResourceIds.IdRes.song_ticket_coupon_select -> {
                openCouponPage()
                StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity() as Context, FAStatisticsKey.fx_ordersong_zhibosongticket_click.key)
            }

            ResourceIds.IdRes.song_ticket_coupon_help -> showPopup()

            ResourceIds.IdRes.song_ticket_reward_btn -> {
                // The amount passed on already has the coupon taken off, and the coupon may be
                // null. The first statistics flag is "1" only when a positive selected price
                // differs from the entity price; the second is "1" when a coupon is chosen.
                val selectedDen = computeCouponPayment()
                mCallBack.onCouponSelected(selectedDen, mCouponEntity)
                StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity() as Context, FAStatisticsKey.fx3_room_music_success_reward_ok.key,
                        if (mSelectedPrice > 0 && mSelectedPrice != mPaySongEntity?.price) "1" else "0",
                        if (mCouponEntity != null) "1" else "0")
            }
        }
    }

    /**
     * In develop mode a fixed page is used; otherwise the page comes from config, with a built-in
     * fallback when that value is empty. When a coupon is chosen, its config id, number and coin
     * go into the query so the page can show it as selected; otherwise those parameters are left
     * empty.
     */
    private fun openCouponPage () {
        var h5 = if (DevModeHelper.getInstance().isDevelopMode){
            "https://dev.songticket.example/staticPub/rmobile/songTicket/views/index.html"
        } else {
            FxConfigManager.getInstance().getConfigValue(HttpRequestType.songTicketUrl)
        }
        if (TextUtils.isEmpty(h5)){
            h5 = "http://m.songticket.example/staticPub/rmobile/songTicket/views/index.html"
        }
        val couponEntity = mCouponEntity
        val url = if (couponEntity != null) {
            String.format(
                "%s?type=1&couponConfigId=%s&couponNo=%s&coin=%s#/couponSelect",
                h5,
                couponEntity.configId,
                couponEntity.couponNo,
                couponEntity.coin
            )
        } else {
            String.format("%s?type=1&couponConfigId=&couponNo=&coin=#/couponSelect", h5)
        }
        DorvatiaRouter.showH5SongTicket(mActivity, url)
    }

    /**
     * Null or empty text is ignored. The parse result is stored even when it is null, which drops
     * any previous coupon. When there is no usable discount, the coupon info is fetched again;
     * requestCoupon's early return does not block that fetch, because the stored value is not
     * positive. The price texts are refreshed in every case.
     */
    fun onCouponEvent(event: MessageWrapper) {
        TextUtils.isEmpty(event.text)
        event.text.takeUnless { it.isNullOrEmpty() }?.let {
            val c = CouponEntity.parse(it).also { mCouponEntity = it }
            if (c != null) {
                if (c.value() > 0) {
                    showCouponText("-" + c.value() + "星币")
                } else {
                    // 抵扣值为 0 时重新拉取点歌券信息
                    requestCoupon()
                }
            } else {
                requestCoupon()
            }
            refreshCouponText()
        }
    }

    private fun showPopup() {
        if (popupWindow == null) {
            // Everything up to the PopupWindow is built only once; the night-mode colors below are
            // applied again on every call.
            popupView = LayoutInflater.from(mActivity).inflate(ResourceIds.LayoutRes.popup_coupon_tips, null, false)

            val ipad = DisplayUtil.dpToPx(10)
            popupLayout = popupView?.findViewById(ResourceIds.IdRes.popup_tips_layout)
            popupLayout?.let {
                (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = ipad
                    rightMargin = ipad
                }
            }

            popupTv = popupView?.findViewById<TextView>(ResourceIds.IdRes.popup_tips_text)?.also {
                it.minHeight = 0
                it.minimumHeight = 0
                (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = ipad
                    rightMargin = ipad
                    topMargin = ipad
                    bottomMargin = ipad
                }
                it.text = "点歌券为活动发放，仅可用于点歌时抵扣相应星币，敬请关注示例直播相关活动资讯。"
            }

            popupIv = popupView?.findViewById<ImageView>(ResourceIds.IdRes.popup_tips_arrow)?.also {
                val paramsIv = it.layoutParams as ViewGroup.MarginLayoutParams
                // Uses the help view's width at the time the popup is first built to place the
                // arrow under the help icon.
                paramsIv.leftMargin = (mCouponHelpView?.width ?: 0) + DisplayUtil.dpToPx(14)
            }

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. A background drawable is set together
            // with outside touch so that a tap outside the popup closes it.
            popupWindow = PopupWindow(popupView, -1, -2, true).apply {
                isTouchable = true
                setBackgroundDrawable(BitmapDrawable())
                isOutsideTouchable = true
                isFocusable = true
            }
        }

        val isNight = NightModeManager.getInstance().isNightMode()
        popupLayout?.setBackgroundResource(
                if (isNight) ResourceIds.DrawableRes.tips_bg_night else ResourceIds.DrawableRes.tips_bg_day)
        popupIv?.setImageDrawable(
                mActivity?.let {
                    ContextCompat.getDrawable(it,
                            if (isNight) ResourceIds.DrawableRes.tips_arrow_night
                            else ResourceIds.DrawableRes.tips_arrow_day)
                })
        popupTv?.let {
            it.setTextColor(ContextCompat.getColor(it.context,
                    if (isNight) ResourceIds.ColorIds.tips_text_night
                    else ResourceIds.ColorIds.tips_text_day))
        }

        // The view is measured against the screen size before it is shown, so that its height is
        // known.
        val width = DisplayUtils.getScreenWidth(mActivity)
        val height = DisplayUtils.getScreenHeight(mActivity)
        popupView?.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        )

        // A negative offset of the popup height plus the anchor height lifts the popup above the
        // help icon. For example, a 120px popup over a 40px icon is shown at -160, so its bottom
        // meets the top of the icon.
        val realHeight = (popupView?.measuredHeight ?: 0) + (mCouponHelpView?.height ?: 0)
        popupWindow?.showAsDropDown(mCouponHelpView, 0, -(realHeight))
    }

    fun displayPaySongEvent(mPaySongEntity: PaySongEvent) {
        // The placeholder stays in place if the cover URL does not load.
        ImageLoader.with(mActivity).buildRequest(mPaySongEntity.coverUrl).placeholder(ResourceIds.DrawableRes.song_cover_default).into(ivCover)
        tvTicketDesc?.text = mPaySongEntity.title
    }

    /**
     * The order the coupon is to pay for: its song name is shown as the ticket's title.
     */
    fun bindOrder(order: SongOrderEvent?) {
        tvTicketDesc?.text = order?.songName ?: ""
    }

    /**
     * The refresh applies the new fallback price right away if no positive price has been
     * selected.
     */
    fun setPriceEntity(paySongEntity: SongOrderPriceEntity) {
        mPaySongEntity = paySongEntity
        refreshCouponText()
    }

    /**
     * 刷新价格与实际需要支付的星币文案
     */
    private fun refreshCouponText() {
        // A selected price of -1 with an entity price of 100 and a coupon worth 30 shows "100星币"
        // and "70星币". A coupon worth 150 shows "0星币", because the balance is clamped at zero.
        val priceIn = mSelectedPrice.takeIf { it > 0 } ?: mPaySongEntity?.price?.coerceAtLeast(0) ?: 0
        val discount = mCouponEntity?.value() ?: 0
        tvPrice?.text = "${priceIn}星币"
        mCouponBalanceView?.text = "${(priceIn - discount).coerceAtLeast(0)}星币"
    }

    /**
     * 计算抵扣券后实际需要支付的星币金额
     */
    private fun computeCouponPayment(): Int {
        // Must follow the same price rule as refreshCouponText, or the amount reported to
        // onCouponSelected would differ from the balance shown.
        val priceIn = mSelectedPrice.takeIf { it > 0 } ?: mPaySongEntity?.price?.coerceAtLeast(0) ?: 0
        val discount = mCouponEntity?.value() ?: 0
        return (priceIn - discount).coerceAtLeast(0)
    }

    private fun isActivityFinished(): Boolean {
        // A null activity counts as finished, so network callbacks never update views without an
        // activity.
        return mActivity == null || mActivity.isFinishing || mActivity.isDestroyed
    }
}
