/*
 * Shows a bottom-anchored dialog where the user types a price, checks it, and posts the accepted
 * value with the current mode as a MicOrderEvent on the default EventBus. show() records the mode
 * and builds the dialog and its views only the first time. On every call it then clears the input,
 * restyles the views and opens the dialog. The confirm button's click runs the checks for the
 * chosen mode, shows a toast and stops on failure, and otherwise posts the event, hides the
 * keyboard and dismisses.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.song.event.MicOrderEvent
import com.zaltatro.common.utils.DisplayUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.yusheng.pr.delegate.MessageCallback
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogBaseDelegate
import de.greenrobot.event.EventBus

/**
 * 自定义价格对话框
 */
internal class YsDefinePriceDlgDelegate(
    fragment: KuQunChatFragment,
    contentView: View,
    component: MessageCallback
) : YSAbsDialogBaseDelegate(
    fragment,
    contentView,
    component
), View.OnClickListener {
    /**
     * Set again on each show() call; it picks which checks onClick applies and travels in the
     * posted event.
     */
    private var starCoinMode: Boolean = false//是否星币修改模式

    /**
     * -1 means no accepted price; onClick sets it only after the checks pass, and resetInput puts
     * it back to -1 on the next show.
     */
    private var price: Int = -1//单次改价时候的价格 发送后需要清空数据

    private var priceInput: EditText? = null//自定义价格对话框的输入框
    private var confirmButton: TextView? = null//自定义价格对话框的确认价格按钮

    companion object {}

    /**
     * Inflates once and keeps the result in the base class's view field, so later calls return the
     * same view tree.
     */
    override fun createContentView(): View {
        if (view == null) {
            view = LayoutInflater.from(getContext())
                .inflate(KuqunResources.LayoutRes.kuqun_define_price_dialog, null, false)
        }
        return view
    }

    override fun getLayoutId(): Int {
        return 105
    }

    override fun getLogTag(): String {
        return "YsModifyPriceDlgDelegate"
    }

    /**
     * initDialog runs only while dialog is null, so the views and the click listener are bound
     * once. The reset and theme steps run on every call, so a reopened dialog starts empty.
     */
    fun show(starCoinMode: Boolean) {
        this.starCoinMode = starCoinMode
        if (dialog == null) {
            initDialog()
        }
        setExclusiveShow(false)
        resetInput()
        refreshTheme()
        open()
    }

    private fun initDialog() {
        // A full-width dialog whose height follows its content and which is pinned to the bottom
        // of the screen.
        dialog =
            showDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, 0.4f, false, KuqunResources.StyleRes.kuqun_dialog_style)

        dialog?.setCanceledOnTouchOutside(true)//可点击空白部分关闭
        //键盘弹出时调整窗口大小
        val window = dialog!!.window
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the bottom-anchored input
        // and confirm button stay above it.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        //初始化自定义价格控件
        priceInput = findView2(KuqunResources.IdRes.kuqun_define_price_input) as EditText//输入框
        confirmButton = findView2(KuqunResources.IdRes.kuqun_define_price_confirm) as TextView//确认按钮
        confirmButton?.setOnClickListener(this)//设置自定义价格确认按钮监听
    }

    private fun resetInput() {
        // 输入框获取焦点并清空输入
        priceInput?.requestFocus()
        priceInput?.setText("")
        price = -1//清空自定义的数据
    }

    /**
     * Create a background with the given corner radius.
     */
    private fun createBackground(radius: Float): Drawable {
        return LevelStyleHelper.createSolidDrawable(
            KuQunThemeColors.getBackgroundColor(getContext()),
            radius
        )
    }

    /**
     * Returns early until initDialog has run, because confirmButton and priceInput are only bound
     * there.
     */
    fun refreshTheme() {
        if (dialog == null) {
            return
        }
        // Gives the confirm button a solid fill in the theme background colour with a corner
        // radius of 15.
        LevelStyleHelper.setBackgroundCompat(
            confirmButton,
            createBackground(15f)
        )
        priceInput?.setTextColor(KuQunThemeColors.getBackgroundColor(getContext()))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            KuqunResources.IdRes.kuqun_define_price_confirm -> {
                //自定义价格
                val priceText: String? = priceInput?.text?.toString()
                if (starCoinMode) {//星币修改逻辑
                    if (TextUtils.isEmpty(priceText)) {
                        ToastUtils.showToast(getContext(), "请填写价格")
                        return
                    }
                    // An empty field has already returned, so the "0" fallback is not reached for
                    // empty text; toInt throws NumberFormatException for text that does not parse
                    // as an Int.
                    val priceInt = (priceText ?: "0").toInt()
                    // Star coin mode rejects zero and anything not divisible by 100. For example,
                    // 250 gives a remainder of 50 and is rejected, 0 is rejected, and 300 is
                    // accepted.
                    if ((priceInt % 100 != 0) || priceInt == 0) {
                        ToastUtils.showToast(getContext(), "星币价格仅可为100的倍数")
                        return
                    }
                    price = priceInt
                } else {
                    if (TextUtils.isEmpty(priceText)) {
                        ToastUtils.showToast(getContext(), "自定义价格未填写")
                        return
                    }
                    val priceInt = (priceText ?: "0").toInt()
                    // This branch only checks divisibility by 100, so 0 passes here, unlike in
                    // star coin mode.
                    if (priceInt % 100 != 0) {
                        ToastUtils.showToast(getContext(), "自定义星币价格仅可为100的倍数")
                        return
                    }
                    price = priceInt
                }
                // The accepted price and the mode go out together, so a MicOrderEvent subscriber
                // can tell which kind of price it received.
                EventBus.getDefault().post(
                    MicOrderEvent(
                        price,
                        starCoinMode
                    )
                )//发送自定义价格
                // The keyboard is hidden while the input is still attached, before dismiss()
                // closes the dialog.
                DisplayUtils.hideSoftInput(priceInput?.context, priceInput)//隐藏键盘
                dismiss()//关闭自定义价格对话框
                return
            }
        }
    }

    override fun onDialogDismissed() {
        super.onDialogDismissed()
    }
}
