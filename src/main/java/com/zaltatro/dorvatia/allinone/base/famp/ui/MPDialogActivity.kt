/*
 * Shows a dialog in its own activity, in one of two modes picked from the launch bundle. When the
 * bundle holds cover data, a game-add-price or chat-input delegate is shown and its results reach
 * the caller through an IPC callback wrapper. Otherwise a plain alert dialog is built from title,
 * tips and button texts, and its buttons call an IPC listener. In that mode the activity also
 * registers with the FAMP IPC channel so remote messages can close it. Closing the alert dialog
 * finishes the activity, and onNewIntent reparses the bundle so one running instance can switch
 * dialogs.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLDataTransporter
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.IMPDialogCallback
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.IMPDialogListener
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.MPDialogCallbackWrapper
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.NotchUtils
import com.zaltatro.dorvatia.allinone.common.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.watch.miniprogram.entity.MPCoverDialogEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.MPChatInputDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.cover.MPGameAddPriceDelegate

@PageInfoAnnotation(id = 737175282)
class MPDialogActivity : MPBaseActivity(), Handler.Callback, MessageListener {

    /**
     * The alert dialog in non-cover mode; its dismiss listener finishes the activity.
     */
    private var dialog: Dialog? = null
    /**
     * Remote listener for the alert buttons, set only when parseExtras finds a binder.
     */
    private var listener: IMPDialogListener? = null
    private var title: String? = null
    private var tips: String? = null
    private var okButtonText: String? = null
    private var cancelButtonText: String? = null
    private var dialogType = -1
    /**
     * Non-null only in cover mode; its subtype picks which delegate showCoverDialog uses.
     */
    private var coverData: MPCoverDialogEntity? = null
    private var gameAddPriceDialog: MPGameAddPriceDelegate? = null
    private var chatInputDialog: MPChatInputDelegate? = null
    private var progressDialog: Dialog? = null
    /**
     * Remote result sink for cover dialogs; null when the bundle has no usable binder.
     */
    private var callback: MPDialogCallbackWrapper? = null
    private var coverMode = false
    /**
     * Bound to the main looper so posted finish calls run on the UI thread whatever thread posts
     * them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is preferred over the intent, so a recreated cover dialog can restore its
        // data.
        val args = savedInstanceState ?: intent.extras
        // Cover dialogs carry their data in the bundle; otherwise a plain alert dialog is shown
        coverMode = parseBundle(args)
        if (!coverMode) {
            // A recreated activity in alert mode (savedInstanceState not null) is closed rather
            // than rebuilt, and so is a launch without a valid listener binder.
            if (!parseExtras(intent.extras) || savedInstanceState != null) {
                finish()
                return
            }
            // Registration happens only in alert mode, so only alert dialogs get IPC messages
            // through onMessage.
            FampManager.getInstance().getIpcChannel().register(this)
        }
        setContentView(AppResources.layout.fa_mp_dialog_activity)
        if (coverMode) {
            showCoverDialog()
        } else {
            buildDialog()
            dialog?.show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent's bundle replaces dialogType, coverData and callback before the mode is
        // chosen.
        coverMode = parseBundle(intent?.extras)
        if (coverMode) {
            // The old alert dialog is dismissed without finishing, and the add-price delegate is
            // released before the new cover content is shown; the chat-input delegate is kept and
            // reused.
            dismissExistingDialog()
            gameAddPriceDialog?.release()
            showCoverDialog()
        } else {
            // Title, tips and button texts are overwritten even when this returns false and the
            // activity finishes.
            if (!parseExtras(intent?.extras)) {
                finish()
                return
            }
            buildDialog()
            dialog?.show()
        }
    }

    /**
     * Returns true only when the bundle carries an FAAIDLDataTransporter wrapping an IBinder that
     * converts to IMPDialogListener; the text fields are set either way.
     */
    private fun parseExtras(extrasBundle: Bundle?): Boolean {
        extrasBundle ?: return false
        title = extrasBundle.getString("title")
        tips = extrasBundle.getString("tips")
        okButtonText = extrasBundle.getString("okBtnContent")
        cancelButtonText = extrasBundle.getString("cancelBtnContent")
        val dialogListener = extrasBundle.getParcelable<FAAIDLDataTransporter>("dialogListener")
        if (dialogListener != null && (dialogListener.content is IBinder)) {
            try {
                listener = IMPDialogListener.Stub.asInterface(dialogListener.content as IBinder)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Returns true only when cover data is present; the callback is set to null when the
     * transporter or binder is missing or asInterface throws.
     */
    private fun parseBundle(args: Bundle?): Boolean {
        args ?: return false
        dialogType = args.getInt("mp_dialogType", -1)
        coverData = args.getSerializable("mp_dialogData") as MPCoverDialogEntity?
        val transporter = args.getParcelable<FAAIDLDataTransporter>("mp_dialogCallBack")
        callback = try {
            val binder = transporter?.content as? IBinder
            binder?.let { MPDialogCallbackWrapper(IMPDialogCallback.Stub.asInterface(it)) }
        } catch (e: Exception) {
            null
        }
        return coverData != null
    }

    private fun dismissExistingDialog() {
        dialog?.takeIf { it.isShowing }?.let {
            // The dismiss listener is removed first because it would otherwise finish the activity
            // while a replacement dialog is being shown.
            it.setOnDismissListener(null)
            it.dismiss()
        }
    }

    private fun buildDialog() {
        dismissExistingDialog()
        val orientation = resources.configuration.orientation
        // Any orientation other than landscape, including undefined, is treated as portrait.
        val isPortrait = orientation != Configuration.ORIENTATION_LANDSCAPE
        val alertDialog = Dialog(this, AppResources.style.fa_mp_dialog).also { dialog = it }
        alertDialog.setCanceledOnTouchOutside(false)
        val dialogContent = View.inflate(this, AppResources.layout.fa_mp_alert_dialog, null) as ViewGroup
        alertDialog.window!!.apply {
            setWindowAnimations(AppResources.style.fa_mp_dialog_anim)
            decorView.setPadding(0, 0, 0, 0)
            val params = attributes
            // Fixed width of 275 dp, converted to pixels by DensityUtils; height follows the
            // content.
            params.width = DensityUtils.dp2px(this@MPDialogActivity, 275f)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
            alertDialog.setContentView(dialogContent)
            // Back presses and outside touches cannot close the dialog, so only the buttons end
            // it.
            alertDialog.setCancelable(false)
            if (isPortrait) {
                // Fullscreen follows orientation: cleared in portrait so the status bar shows,
                // added in landscape.
                clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            val tvTitle = alertDialog.findViewById<TextView>(android.R.id.title)
            val tvBody = alertDialog.findViewById<TextView>(android.R.id.message)
            val okButton = alertDialog.findViewById<Button>(android.R.id.button1)
            // The cancel action uses the button3 id, not button2.
            val cancelButton = alertDialog.findViewById<Button>(android.R.id.button3)
            val closeButton = dialogContent.findViewById<View>(AppResources.id.fa_close_button)
            tvBody.text = tips
            // The layout's close button is never shown in this mode.
            closeButton.visibility = View.GONE
            if (title.isNullOrEmpty()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.text = title
                tvTitle.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(cancelButtonText)) {
                cancelButton.text = cancelButtonText
                // The remote onCancel is sent before dismissing, and a RemoteException is only
                // logged so the dialog still closes.
                cancelButton.setOnClickListener {
                    listener?.let {
                        try {
                            it.onCancel()
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                    }
                    dismissDialog()
                }
            } else {
                // With no cancel text, both the cancel button and its divider are hidden, leaving
                // only the OK button.
                val divider = alertDialog.findViewById<View>(AppResources.id.fa_button_divider)
                divider.visibility = View.GONE
                cancelButton.visibility = View.GONE
            }
            okButton.text = okButtonText
            okButton.setOnClickListener {
                listener?.let {
                    try {
                        it.onConfirm()
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                dismissDialog()
            }
            // Every dismissal of this dialog ends the activity, except one done through
            // dismissExistingDialog.
            alertDialog.setOnDismissListener {
                finish()
            }
        }
    }

    private fun dismissDialog() {
        // Skipped while finishing; otherwise the dismiss triggers the dismiss listener, which
        // calls finish.
        if (dialog != null && !isFinishing) {
            dialog?.dismiss()
        }
    }

    private fun showCoverDialog() {
        // A cover entity that is neither subtype closes the activity at once.
        when (val data = coverData) {
            is MPCoverDialogEntity.MPGameAddPrice -> showGameAddPrice(data)
            is MPCoverDialogEntity.MPChatInput -> showChatInput(data)
            else -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister is called in both modes, although only alert mode registers.
        FampManager.getInstance().getIpcChannel().unregister(this)
        gameAddPriceDialog?.release()
        chatInputDialog?.release()
        // Delegates are released and both dialogs closed so no window outlives the activity; the
        // callback reference is dropped too.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        dismissExistingDialog()
        callback = null
    }

    override fun onMessage(message: Message) {
        // Messages that arrive after finishing started are ignored so finish is not posted twice.
        if (isFinishing) {
            return
        }
        when (message.what) {
            // Only what values 8 and 30 act here; both close the activity through the main
            // handler.
            8, 30 -> mainHandler.post {
                finish()
            }
        }
    }

    private fun showGameAddPrice(data: MPCoverDialogEntity.MPGameAddPrice) {
        // The delegate is created on the first call and reused afterwards, unless onNewIntent has
        // released it.
        val dialogInstance = gameAddPriceDialog ?: MPGameAddPriceDelegate(this, this).also {
            gameAddPriceDialog = it
        }
        dialogInstance.show(data)
    }

    private fun showChatInput(data: MPCoverDialogEntity.MPChatInput) {
        val dialogInstance = chatInputDialog ?: MPChatInputDelegate(this, this).also {
            chatInputDialog = it
        }
        dialogInstance.show(data.atStar, data.content)
    }

    private fun forwardMessage(msg: Message) {
        callback?.onResult(msg.obj)
    }

    private fun forwardLongMessage(msg: Message) {
        val value = msg.obj
        // Only Long payloads are forwarded; any other type is dropped without a result.
        if (value is Long) {
            callback?.onResult(msg.obj)
        }
    }

    private fun sendConfirmResult() {
        callback?.onResult(true)
    }

    private fun finishDelayed() {
        // Closing waits 300 ms after the request instead of finishing at once.
        mainHandler.postDelayed({
            finish()
        }, 300)
    }

    /**
     * Handles codes 1, 2, 4, 5, 7, 8 and 9; every message, known or not, is reported as handled by
     * returning true.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                finishDelayed()
            }
            // Builds a new add-price entity with an empty string, false and the message object,
            // then shows it in the existing or new delegate.
            2 -> showGameAddPrice(MPCoverDialogEntity.MPGameAddPrice("", false, msg.obj as MPCoverDialogEntity?))
            4 -> {
                forwardMessage(msg)
            }
            5 -> {
                forwardLongMessage(msg)
            }
            7 -> {
                showProgressDialog()
            }
            8 -> {
                dismissProgressDialog()
            }
            9 -> {
                // Sends true to the callback; nothing is sent when no callback binder was
                // supplied.
                sendConfirmResult()
            }
        }
        return true
    }

    private fun showProgressDialog() {
        // An existing loading dialog is reused. The first call only builds it and relies on
        // setAutoShow to display it.
        progressDialog?.let {
            it.show()
        } ?: run {
            progressDialog = LoadingDialogBuilder(this, 737175282)
                .setCancelable(false)
                .setAutoShow(true)
                .build()
        }
    }

    private fun dismissProgressDialog() {
        // Only a showing loading dialog is dismissed; the instance is kept so the next show reuses
        // it.
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Notch adaptation runs on each resume in landscape or undefined orientation, not in
        // portrait.
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            NotchUtils.adaptNotch(this)
        }
    }

    override fun finish() {
        super.finish()
        // Turns off the exit transition so the activity closes without animation, for both direct
        // and posted finish calls.
        overridePendingTransition(0, 0)
    }

    override fun setStatusBarTransparent() {
        // On Lollipop and later, content is laid out behind a fully transparent status bar; on
        // KitKat only a translucent status flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = 0
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    companion object {
    }

}
