/*
 * Shows a schedule card for an offline live room: either a placeholder or a day, an hour and a
 * description taken from a LiveForecastInfo. The constructor inflates the layout into this
 * LinearLayout and then looks up the child views, so every view field is set once and later read
 * by update and bindInfo. Callers pass data through update, which picks showPlaceholder or
 * bindInfo. Callers also register a ForecastListener for card taps and close taps. The close
 * button appears only when the current user's id matches the id cached in
 * LiveRoomInOneStaticCache.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.widget

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.FontManager
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

/**
 * 直播间离线预告卡片
 */
class LiveForecastItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setListener is called; each click handler uses a safe call, so taps before that
     * are ignored.
     */
    private var listener: ForecastListener?=null
    private var dayView: TextView?=null
    private var hourView: TextView?=null
    private var contentView: TextView?=null
    private var placeholderView: TextView?=null
    private var closeView: ImageView?=null
    private var loadingView: View?=null

    /**
     * Both checks must hold: the GlobalUser id equals the id LiveRoomInOneStaticCache returns, and
     * FactoryProvider reports the feature enabled.
     */
    private fun canShowClose(): Boolean {
        return GlobalUser.getKugouId() == LiveRoomInOneStaticCache.getKugouId2() && FactoryProvider.isFeatureEnabled()
    }

    private fun initViews() {
        closeView = findViewById(ResourceIds.IdRes.forecastClose)
        closeView?.apply {

            // Restricted mode hides the close button even when canShowClose would allow it.
            visibility = if (FactoryProvider.isRestrictedMode() || !canShowClose()) {
                GONE
            } else {
                VISIBLE
            }

            // The close button takes its own clicks, so a tap on it reports onClose and does not
            // also fire the card's listener.
            setOnClickListener {
                listener?.onClose()
            }
        }
        loadingView = findViewById(ResourceIds.IdRes.forecastLoading)
        dayView = findViewById(ResourceIds.IdRes.forecastDay)
        // Both time views get the Akrobat typeface as their base font; setStyledText then restyles
        // the day text per character.
        val fontManager = FontManager.getInstance(context)
        val akrobatTypeface = fontManager.akrobatTypeface
        dayView?.typeface = akrobatTypeface
        hourView = findViewById(ResourceIds.IdRes.forecastHour)
        hourView?.typeface = akrobatTypeface
        contentView = findViewById(ResourceIds.IdRes.forecastContent)
        placeholderView = findViewById(ResourceIds.IdRes.forecastPlaceholder)
    }

    init {
        // Inflating with this as root attaches the layout's children to this view; initViews must
        // run after it, since findViewById only finds existing children.
        LayoutInflater.from(context).inflate(
            ResourceIds.LayoutRes.liveForecastItem,
            this
        )
        initViews()
        // A tap anywhere on the forecast, other than the close button, opens the forecast.
        setOnClickListener {
            listener?.onForecastClick()
        }
    }

    fun setListener(listen: ForecastListener) {
        listener = listen
    }

    /**
     * 显示占位文案
     */
    private fun showPlaceholder() {
        loadingView?.visibility = GONE
        placeholderView?.visibility = VISIBLE
    }

    private fun bindInfo(info: LiveForecastInfo) {
        val dayStr = info.dayStr
        val hourStr = info.hourStr
        // The reverse of showPlaceholder, so the card can switch state both ways on repeated
        // updates.
        loadingView?.visibility = VISIBLE
        placeholderView?.visibility = GONE
        if (!TextUtils.isEmpty(dayStr)) {
            // This plain text is replaced at once by setStyledText's result.
            dayView?.text = dayStr;
            setStyledText(dayView, dayStr)
        }
        // An empty hour string leaves hourView's text and visibility as they were.
        if (!TextUtils.isEmpty(hourStr)) {
            hourView?.text = hourStr
            hourView?.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(info.content)) {
            contentView?.text = info.content
            contentView?.visibility = View.VISIBLE
        } else {
            contentView?.visibility = View.GONE
        }
    }

    /**
     * 为数字设置特定字体
     * **/
    private fun setStyledText(view: TextView?, s: String) {
        // Builds the text one character at a time: each digit gets 19dp, every other character
        // 17dp with the default font family. For example, "05-21" yields four 19dp digits and a
        // 17dp dash. The true flag makes the sizes dp.
        val builder = SpannableStringBuilder()
        for (c in s.toCharArray()) {
            if(Character.isDigit(c)) {
                // 设置特定字体和大小
                val spannableString = SpannableString(c.toString())

                // 设置字体大小
                val sizeSpan = AbsoluteSizeSpan(19, true)
                spannableString.setSpan(sizeSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // 设置特定字体
                val fontManager = FontManager.getInstance(context)
                val akrobatTypeface = fontManager.akrobatTypeface
                spannableString.setSpan(akrobatTypeface, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                builder.append(spannableString)
            } else {
                // 其他字符保持默认样式
                val spannableString = SpannableString(c.toString())
                // 可以设置默认字体大小（可选）
                val defaultSizeSpan = AbsoluteSizeSpan(17, true)
                spannableString.setSpan(defaultSizeSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // 可以设置默认字体（可选）
                val defaultTypeface = TypefaceSpan("default")
                spannableString.setSpan(defaultTypeface, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                builder.append(spannableString)
            }
        }
        view?.text = builder
    }

    fun update(info: LiveForecastInfo?) {
        // A null info and an info without a preview both end in the placeholder; no other view is
        // touched.
        if (info == null || !info.isHasPreview) {
            showPlaceholder()
            return
        }
        if (TextUtils.isEmpty(info.content)) {
            contentView?.visibility = View.GONE
        }
        bindInfo(info)
    }

    interface ForecastListener {
        /** Called when the forecast is tapped. */
        fun onForecastClick()

        fun onClose()
    }
}
