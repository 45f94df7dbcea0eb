/*
 * Shows a one-time dialog in which a logged-in user types an invitation code, sends the completed
 * code to the server, and reports the closing to its owner through dismissCallback.
 * showInvitationDialog checks login, a one-shot preference and the skinned background. It then
 * shows the dialog, clears the preference and loads the invite description helper. createView
 * wires up the close and description clicks and the code input. onComplete submits the code, with
 * a submitting flag guarding against repeats. Whatever ends the flow, an early return or a
 * dismissal, invokes dismissCallback, which the caller uses to continue.
 */
package com.zaltatro.dorvatia.allinone.watch.flow

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DialogDelegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.VerificationCodeView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resource.R

class FissionInvitationCodeDialogDelegate(
    activity: Activity,
    private val dismissCallback: (() -> Unit)?
) : DialogDelegate(activity), View.OnClickListener, VerificationCodeView.OnInputListener {
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var codeInputView: VerificationCodeView? = null
    private var popupHelper: InviteDescDialogDelegate? = null
    /**
     * True while a reportInvite request is in flight; set before the call and cleared in onFinish.
     */
    private var submitting = false

    companion object

    // The dialog is shown only once; this preference records whether it may still appear
    private val enableKey: String
        get() = "sp_key_fission_invite_code_dialog_enable"

    override fun destroy() {
        super.destroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun createView(): View {
        val view = LayoutInflater.from(context).inflate(
            R.layout.fx_fission_invitation_code_dialog,
            null
        )
        // Uses the same skinned drawable name that showInvitationDialog requires to be present; if
        // the container is missing, no background is set.
        view.findViewById<View?>(R.id.fx_fission_invitation_code_container)?.let { bgLayout ->
            val drawable = SkinResourceManager.getInstance(bgLayout.context)
                .getDrawable("fx_fission_invitation_code_bg")
            bgLayout.setBackground(drawable)
        }
        view.findViewById<View>(R.id.fx_fission_invitation_code_desc).setOnClickListener(this)
        view.findViewById<View>(R.id.fx_fission_invitation_code_close).setOnClickListener(this)
        val inputView = view.findViewById<VerificationCodeView?>(R.id.fx_fission_invitation_code_input)
        codeInputView = inputView
        inputView?.setOnInputListener(this)
        return view
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        when (view.id) {
            R.id.fx_fission_invitation_code_close -> dismiss()
            // Opens the popup prepared by showFissionGuide; while that helper is still null, the
            // click does nothing.
            R.id.fx_fission_invitation_code_desc -> dismissGuide()
        }
    }

    override fun onTextChange(view: View?, content: String?) {
        if (AppLog.isLoggable()) {
            AppLog.debug("FissionInvitationCodeDialogDelegate", "onTextChange content = $content")
        }
    }

    override fun onComplete(view: View?, content: String?) {
        if (AppLog.isLoggable()) {
            AppLog.debug("FissionInvitationCodeDialogDelegate", "onComplete content = $content")
        }
        // Ignores empty input and any completion that arrives while a submission is pending, so
        // only one report runs at a time.
        if (content.isNullOrEmpty()) {
            return
        }
        if (submitting) {
            return
        }
        submitting = true
        FissionDiversionApi.reportInvite(content, object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(result: String?) {
                if (isActivityUnavailable()) return
                FxToast.show(context, "识别成功", Toast.LENGTH_SHORT, 1)
                // Dismissing triggers onDialogDismiss, which hands control back to the owner
                // through dismissCallback.
                dismiss()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityUnavailable()) return
                // On failure the dialog stays open for another try; an empty message, such as the
                // one passed from onNetworkError, falls back to a fixed text.
                FxToast.show(
                    context,
                    if (errorMessage.isNullOrEmpty()) "识别失败" else errorMessage,
                    Toast.LENGTH_SHORT, 1
                )
            }

            override fun onNetworkError() {
                onFail(-1, "")
            }

            override fun onFinish() {
                super.onFinish()
                submitting = false
            }
        })
    }

    override fun onDialogDismiss(dialog: DialogInterface?) {
        super.onDialogDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun createDialog(theme: Int): Dialog {
        // Prefers the top activity as the dialog's host, falling back to this delegate's activity
        // when the top one is forbidden from hosting dialogs.
        var topActivity: Activity? = DorvatiaRouter.getTopActivity()
        if (AppFacade.isForbidDialogActivity(topActivity)) {
            topActivity = activity
        }
        return Dialog(topActivity, theme)
    }

    private fun dismissGuide() {
        popupHelper?.show()
    }

    fun showInvitationDialog() {
        if (!GlobalUser.isLoggedIn()) {
            dismissCallback?.invoke()
            return
        }
        // Defaults to true, so the dialog may show until the flag is cleared further down.
        if (!AppPrefs.getBoolean(enableKey, true)) {
            dismissCallback?.invoke()
            return
        }
        val bgDrawable = SkinResourceManager.getInstance(context)
            .getDrawable("fx_fission_invitation_code_bg")
        // Without the skinned background the dialog is skipped, and the owner is told as if it had
        // closed.
        if (bgDrawable == null) {
            dismissCallback?.invoke()
            return
        }
        dialog = createGravityDialog(-2, -2, Gravity.CENTER, true, false)
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(true)
            show()
        }
        // Cleared only after a successful show, so a user turned away by an earlier check can
        // still see the dialog on a later flow.
        AppPrefs.putBoolean(enableKey, false)
        showFissionGuide()
    }

    private fun showFissionGuide() {
        if (popupHelper == null) {
            popupHelper = InviteDescDialogDelegate(getActivity())
        }
        popupHelper?.loadInviteDesc()
    }
}
