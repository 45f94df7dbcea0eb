package com.zaltatro.dorvatia.allinone.watch.gift.singcoin

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideDialog
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.drawable.GradientBackground

/**
 * 唱币礼物遮罩引导
 */
class SingCoinGiftGuide {

    companion object {

        private val showLiveData = MutableLiveData<Boolean>()

        fun getShowLiveData() = showLiveData

        fun shouldShowSelectTips(): Boolean {
            val time = SpUtils.get(AppRuntime.getContext(), "FX_SING_COIN_GIFT_TARGET_SELECT_TIPS", 0L) as Long
            return TimeUtils.isSameDay(time, System.currentTimeMillis())
        }

        fun setSelectTipsShown(shown: Boolean) {
            SpUtils.put(AppRuntime.getContext(), "FX_SING_COIN_GIFT_TARGET_SELECT_TIPS", if (shown) System.currentTimeMillis() else 0L)
        }

        fun isGuideShown(): Boolean {
            return SpUtils.get(AppRuntime.getContext(), "FX_SP_SING_COIN_GIFT_GUIDE_SHOW", false) as Boolean
        }

        fun setGuideShown(shown: Boolean) {
            SpUtils.put(AppRuntime.getContext(), "FX_SP_SING_COIN_GIFT_GUIDE_SHOW", shown)
        }

        fun createSingCoinTipPopup(anchorView: View): PopupBuilder {
            val tvTips = TextView(anchorView.context)
            val sa = GradientBackground()
            val width = DisplayUtil.dp(165f)
            val height = DisplayUtil.dp(30f)
            val gradient = LinearGradient(0f, height * 0.5f, width, height * 0.5f,
                    intArrayOf(ColorUtils.parseColorOrDefault("", Color.WHITE), ColorUtils.parseColorOrDefault("", Color.WHITE)),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
            )
            sa.setCornerRadius(DisplayUtil.dp(15))
            sa.setShader(gradient)
            sa.setArrowSize(DisplayUtil.dp(10f).toInt(), DisplayUtil.dp(5f).toInt())
            sa.setArrowOffset(DisplayUtil.dp(-19))
            sa.setArrowPosition(3)
            sa.attachTo(tvTips, anchorView)
            tvTips.setTextColor(anchorView.context.resources.getColor(R.color.sing_coin_tips_text))
            tvTips.textSize = 12f
            tvTips.setPadding(DisplayUtil.dp(8), DisplayUtil.dp(5), DisplayUtil.dp(8), DisplayUtil.dp(10))
            tvTips.text = "此处显示的是唱币余额哦～"
            tvTips.background = sa
            return PopupBuilder.create()
                    .setContentView(tvTips)
                    .setWidth(DisplayUtil.dp(165))
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setTouchable(false)
                    .setOnDismissListener { sa.release() }
                    .build()
        }

        fun createGuideDialog(anchorView: View): MaskGuideDialog {
            val context = anchorView.context
            val view = LayoutInflater.from(context).inflate(R.layout.sing_coin_gift_guide, null)
            val sa = GradientBackground()
            val width = DisplayUtil.dp(270.5f)
            val height = DisplayUtil.dp(48.5f)
            val gradient = LinearGradient(0f, height * 0.5f, width, height * 0.5f,
                    intArrayOf(ColorUtils.parseColorOrDefault("", Color.WHITE), ColorUtils.parseColorOrDefault("", Color.WHITE)),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
            )
            sa.setShader(gradient)
            sa.setArrowSize(DisplayUtil.dp(10f).toInt(), DisplayUtil.dp(5f).toInt())
            sa.setArrowPosition(3)
            sa.attachTo(view, anchorView)
            view.background = sa
            val maskView = MaskGuideView.Builder(context)
                    .setShape(0)
                    .setCornerRadius(DisplayUtil.dp(11).toFloat())
                    .setOffsetX(DisplayUtil.dp(-4))
                    .setOffsetY(DisplayUtil.dp(-4))
                    .setGuideOffset(DisplayUtil.dp(-14))
                    .setTouchInterceptor { false }
                    .build()
            maskView.setTarget(anchorView)

            val arrowX = maskView.getTarget()?.getBounds()?.let {
                val halfScreenWidth = DisplayUtils.getScreenWidth(context) / 2
                if (it.centerX() < halfScreenWidth) {
                    1
                } else {
                    2
                }
            } ?: 1
            maskView.addGuideView(view, 0, arrowX)
            //根据Target位置调整BottomMargin，适配引导气泡的位置
            maskView.post {
                val t = maskView.getTarget()
                val bounds = t?.getBounds()
                if (bounds != null) {
                    val maskViewHeight = if (maskView.height > 0) {
                        maskView.height
                    } else {
                        DisplayUtils.getScreenHeight(context)
                    }
                    val layoutParams = view.layoutParams as? FrameLayout.LayoutParams?
                    layoutParams?.bottomMargin = maskViewHeight - bounds.top.toInt() + DisplayUtil.dp(10)
                    view.requestLayout()
                }
            }

            val dialog = MaskGuideDialog()
            dialog.maskView = maskView
            dialog.dismissCallback = {
                sa.release()
                dialog.showsDialog = false
                showLiveData.value = false
            }
            dialog.onShowListener = android.content.DialogInterface.OnShowListener {
                showLiveData.value = true
            }
            val tvIKnow = view.findViewById<View>(R.id.tv_i_know)
            tvIKnow?.setOnClickListener {
                dialog.dismiss()
            }
            return dialog
        }

        fun isSingCoinGiftEnabled(): Boolean {
            return FAConstant.isSingCoinEnabled()
        }
    }
}
