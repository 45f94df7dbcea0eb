/*
 * Shows a dialog that asks for a verification code, optionally naming the bound phone number.
 * Confirm is enabled only once the input holds at least four characters. It then passes the text
 * to OnCodeSubmitListener and closes. The send button requests a code with the session user id and
 * token while a loading dialog is shown. On success it starts a 60-second countdown that keeps the
 * button disabled; on failure it toasts the server message or a fallback string. The countdown is
 * cancelled when the dialog leaves the window.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.protocol.verifycode.VerifyCodeRequest

class VerifyCodeDialog(
    context: Context, phone: String?, listener: OnCodeSubmitListener
) : Dialog(context, R.style.fa_Dorvatia_Custom_Dialog) {
    /**
     * Kept for building the loading dialog later, after construction has finished.
     */
    private val context: Context
    private var countDownTimer: CountDownHelper? = null
    /**
     * Kept so the success callback can name the number in the status text.
     */
    private var phoneNumber: String? = null

    private var countdownSeconds = 60
    private var sendButton: TextView? = null
    private var phoneTextView: TextView? = null
    /**
     * Built lazily on the first request and reused for later ones.
     */
    private var loadingDialog: Dialog? = null

    init {
        this.context = context
        phoneNumber = phone
        setupView(context, phone, listener)
    }

    private fun setupView(context: Context, phone: String?, listener: OnCodeSubmitListener) {
        val view = View.inflate(context, R.layout.fx_multi_account_verify_code_dialog, null)
        phoneTextView = view?.findViewById<TextView>(R.id.fx_verify_phone_tv)
        sendButton = view?.findViewById<TextView>(R.id.fx_send_code)
        val closeIv = view?.findViewById<ImageView>(R.id.fx_verify_code_close_iv)
        val okTv = view?.findViewById<TextView>(R.id.fx_verify_code_ok_tv)
        val codeEdit = view?.findViewById<FXInputEditText>(R.id.fx_verify_code_edit)
        codeEdit?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        // Disabled from the start because the input begins empty, below the four-character
        // minimum.
        okTv?.isEnabled = false

        // Clearing the field also disables confirm explicitly, so it does not depend on the
        // text-change listener firing for the empty text.
        codeEdit?.setOnClearClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                codeEdit!!.setText("")
                okTv?.setEnabled(false)
            }
        })

        codeEdit?.setTextChangeListener(object : FXInputEditText.TextChangeListener {
            override fun onTextChanged(text: String) {
                // For example, "123" keeps confirm disabled and "1234" enables it. Length is the
                // only check here.
                okTv?.setEnabled(text.length >= 4)
            }
        })

        // With an empty phone the label keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(phone)) {
            phoneTextView?.text = "该账号已绑定手机号 $phone"
        }

        closeIv?.setOnClickListener {
            dismiss()
        }
        // The code is null if the input view was not found, and it is passed on as-is. The dialog
        // closes right after submitting, whatever the listener does.
        okTv?.setOnClickListener {
            val code = codeEdit?.inputText
            listener.submitCode(code)
            dismiss()
        }

        sendButton?.setOnClickListener {
            requestVerifyCode()
        }

        setContentView(view)
        val window = getWindow()
        val layoutParams = window?.getAttributes()
        layoutParams?.width = DisplayUtils.dip2px(context, 275f)
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setAttributes(layoutParams)
    }

    /**
     * Cancels any running timer first so two timers never write to the button. The full seconds
     * count is written at once, before the timer starts.
     */
    private fun startCountdown() {
        cancelCountdown()
        sendButton?.setEnabled(false)
        countdownSeconds = 60
        sendButton?.text = countdownSeconds.toString() + "s"

        countDownTimer =
            object : CountDownHelper(countdownSeconds * 1000L, 1000L) {
                // Restores the button to its send label and re-enables it so a new code can be
                // requested.
                override fun onFinish() {
                    sendButton?.setEnabled(true)
                    sendButton?.text = "发送验证码"
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division drops the fraction, so 59,400 ms remaining shows as 59s.
                    sendButton?.text = "${millisUntilFinished / 1000}s"
                }
            }
        countDownTimer?.start()
    }

    private fun cancelCountdown() {
        countDownTimer?.cancel()
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogBuilder(context, 0).setCancelable(false)
                .setCanceledOnTouchOutside(true).build()
        }
        // Guards against calling show again while a previous request's loading dialog is still
        // visible.
        if (!loadingDialog!!.isShowing()) {
            loadingDialog!!.show()
        }
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Each callback returns before touching any view when this dialog is no longer showing. Only a
     * successful send starts the countdown, so a failure leaves the button enabled for a retry.
     */
    private fun requestVerifyCode() {
        showLoading()

        val userId = SessionState.getUserId().toString()
        VerifyCodeRequest(getContext()).send(
            null, userId, SessionState.getUserToken(), 1, object : VerifyCodeRequest.Callback {
                override fun onSuccess(status: Int) {
                    if (!this@VerifyCodeDialog.isShowing) {
                        return
                    }
                    hideLoading()
                    FxToast.show(this@VerifyCodeDialog.getOwnerActivity(), "已发送验证码")
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneTextView?.text = "验证码已发送至 $phoneNumber"
                    }
                    startCountdown()
                }

                override fun onFailure(status: Int, message: String?) {
                    if (!this@VerifyCodeDialog.isShowing) {
                        return
                    }
                    hideLoading()
                    var msg = message
                    if (TextUtils.isEmpty(message)) {
                        // Falls back to the string resource when the server message is null or
                        // empty.
                        msg = this@VerifyCodeDialog.getContext().getString(R.string.fx_send_mobile_code_fail)
                    }
                    FxToast.show(this@VerifyCodeDialog.getOwnerActivity(), msg)
                }
            }
        )
    }

    /**
     * Stops the timer so it no longer updates the send button after the dialog has closed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 弹框关闭关闭倒计时
        cancelCountdown()
    }

    /**
     * Receives the raw input text, which may be null, when the user confirms.
     */
    interface OnCodeSubmitListener {
        fun submitCode(code: String?)
    }
}
