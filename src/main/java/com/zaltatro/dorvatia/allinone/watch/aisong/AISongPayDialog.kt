package com.zaltatro.dorvatia.allinone.watch.aisong

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionCallback
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager
import com.zaltatro.dorvatia.allinone.common.widget.LinkSpan
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.aisong.a.ConfirmComposeApi
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils
import com.zaltatro.dorvatia.router.FARouterManager
import org.json.JSONObject

class AISongPayDialog(
        val activity: Activity,
        val callback: OnPayResultListener?
) : ExclusionCallback {

    interface OnPayResultListener {
        fun onPayResult(code: Int, requestKey: String, resultJson: String)
    }

    private var dialog: Dialog? = null
    private var toastOffset = DisplayUtils.dip2px(activity, 132f)
    private var submitting = false

    /**
     * 切换是否同意并记录
     */
    private object ToggleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            v.isSelected = !v.isSelected
            AppPrefs.getInstance().setAiSongMakeAgreed(GlobalUser.getKugouId(), v.isSelected)
        }
    }

    private var payButton: Button? = null
    private var autoPayToggle: View? = null
    private var toggleContainer: View? = null

    fun showPayDialog(payInfo: JSONObject?, requestKey: String?) {
        if (!GlobalUser.isLogin() || payInfo == null) {
            return
        }

        if (dialog == null) {
            val inflater = LayoutInflater.from(activity)
            val contentView = inflater.inflate(AppResources.LayoutRes.aisong_pay_dialog, null)
            dialog = Dialog(activity, AppResources.ResStyle.aisong_pay_dialog)
            dialog!!.setContentView(contentView)
            dialog!!.setCancelable(true)
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.setOnDismissListener({ ExclusionManager.getInstance().remove(this) })

            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = dialog!!.window?.attributes
            params?.run {
                flags = flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                dimAmount = 0f
                gravity = Gravity.BOTTOM
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }

            payButton = dialog!!.findViewById(AppResources.IdRes.aisong_pay_dialog_confirm)
            autoPayToggle = dialog!!.findViewById(AppResources.IdRes.aisong_pay_dialog_agree)
            autoPayToggle?.setOnClickListener(ToggleClickListener)
            toggleContainer = autoPayToggle?.parent as View

            dialog!!.findViewById<View>(AppResources.IdRes.aisong_pay_dialog_close).setOnClickListener({ dialog!!.dismiss() })

            val builder = SpannableStringBuilder("")
            val protocolClickSpan = LinkSpan(object : LinkSpan.OnLinkClickListener {
                override fun onLinkClick(url: String?) {
                    DorvatiaRouter.showBrowserPage(activity, url)
                }
            }, "")
            protocolClickSpan.setLinkColor(activity.resources.getColor(AppResources.ColorIds.aisong_protocol_link))
            builder.setSpan(protocolClickSpan, 2, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val protocolTextView: TextView? = dialog!!.findViewById(AppResources.IdRes.aisong_pay_dialog_protocol)
            if (protocolTextView != null) {
                protocolTextView.highlightColor = 0
                protocolTextView.text = builder
                protocolTextView.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        if (dialog?.isShowing == true) {
            return
        }

        if (dialog == null) return
        DorvatiaRouter.updateCoins()

        val anchorImg = payInfo.optString("anchorImg")
        val anchorNickName = payInfo.optString("anchorNickName", "")
        val songImg = payInfo.optString("songImg")
        val songName = payInfo.optString("songName")
        val singerId = payInfo.optLong("")
        val songHash = payInfo.optString("songHash")
        val songId = payInfo.optLong("songId")
        val payCoin = payInfo.optInt("payCoin")
        val source = payInfo.optInt("source")
        dialog!!.findViewById<TextView>(AppResources.IdRes.fa_dialog_title).text = "${anchorNickName}的音色制作歌曲"
        ImageLoader.with2(activity)
                .load(ImageUrlHelper.formatUrl(anchorImg, ""))
                .dontAnimate()
                .into(dialog!!.findViewById<ImageView>(AppResources.IdRes.aisong_pay_dialog_singer_logo))
        ImageLoader.with2(activity)
                .load(songImg)
                .dontAnimate()
                .into(dialog!!.findViewById<ImageView>(AppResources.IdRes.aisong_pay_dialog_song_img))

        dialog!!.findViewById<TextView>(AppResources.IdRes.aisong_pay_dialog_singer_name).text = "$anchorNickName"
        dialog!!.findViewById<TextView>(AppResources.IdRes.aisong_pay_dialog_song_name).text = "$songName"
        var builder = SpannableStringBuilder("确认支付并制作\n$payCoin")

        builder.setSpan(AbsoluteSizeSpan(15, true), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(12, true), 7, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        payButton?.text = builder

        payButton?.setOnClickListener {
            requestPay(singerId, songName, songHash, songId, payCoin, source, requestKey)
        }

        autoPayToggle?.isSelected = AppPrefs.getInstance().isAiSongMakeAgreed(GlobalUser.getKugouId())

        ExclusionManager.getInstance().hold(this)
        dialog!!.show()

    }

    fun dismissDialog() {
        submitting = false
        payButton?.isEnabled = true
        autoPayToggle?.isSelected = false
        dialog?.dismiss()
    }

    private fun requestPay(singerId: Long, songName: String, songHash: String, songId: Long, payCoin: Int, source: Int, requestKey: String?) {
        if (singerId > 0 && songName.isNotEmpty() && songHash.isNotEmpty() && songId > 0) {
            if (autoPayToggle != null && !autoPayToggle!!.isSelected) {
                val anim = AnimationUtils.loadAnimation(activity, AppResources.AnimRes.aisong_agree_shake)
                toggleContainer?.startAnimation(anim)
                FxToast.show(activity, "", 0, 0, 0, toastOffset)
                return
            }
            if (GlobalUser.getStarCoin() < payCoin) {
                FxToast.show(activity, "星币不足，请充值", 0, 0, 0, toastOffset)
                openRechargePage()
                return
            }
            if (submitting) {
                return
            }
            submitting = true
            payButton?.isEnabled = false

            ConfirmComposeApi.confirmCompose(MD5Utils.generateSessionId(this.javaClass), singerId, payCoin, source, songId, object : NetworkCallbacks.JsonObjectCallback() {
                override fun onNetworkError() {
                    onFail(600001, "当前没有网络,请检查网络设置")
                }

                override fun onSuccess(json: JSONObject?) {
                    if (isActivityFinishing()) {
                        return
                    }
                    submitting = false
                    payButton?.isEnabled = true
                    if (callback != null && requestKey != null && json != null) {
                        json.put("result", true)
                        callback.onPayResult(10303, requestKey, json.toString())
                    }
                    FxToast.show(activity, "", 0, 0, 0, toastOffset)
                    dialog?.dismiss()
                }

                override fun onFail(code: Int?, desc: String?) {
                    if (isActivityFinishing()) {
                        return
                    }
                    submitting = false
                    payButton?.isEnabled = true
                    FxToast.show(activity, desc ?: "", 0, 0, 0, toastOffset)
                }

            })
        }
    }

    private fun openRechargePage() {
        if (FAConstant.isSingCodeEnabled()) FARouterManager.getInstance().startActivity(getContext(), 573758657)
        else FARouterManager.getInstance().startActivity(getContext(), 573758656)
    }

    // 判断当前activity是否正在销毁
    private fun isActivityFinishing(): Boolean {
        return activity.isFinishing
    }

    override fun getContext(): Context {
        return activity
    }

    override fun isEnabled(): Boolean {
        return true
    }


}
