/*
 * Lets a signed-in user create an additional account on the phone number passed in the intent,
 * with a chosen nickname and an optional avatar. The nickname field's text and focus listeners
 * enable the create button, and a picked photo is decoded, compressed with Luban and uploaded; the
 * upload sets portraitUrl. On submit, the nickname and login policy are checked, then a
 * CreateAccountRequest goes through LoginManager. On success, the new nickname and avatar are
 * posted over HTTP, the page finishes and a toast follows 800 ms later. On error, each error code
 * gets its own dialog, and 34402 asks for a verification code and resends the request; nickname,
 * portraitUrl and progressDialog are shared across these steps.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.luban.Luban
import com.zaltatro.common.luban.OnCompressListener
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord
import com.zaltatro.dorvatia.allinone.common.user.listener.UserErrorListener
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.core.common.drawable.SafeBitmapDrawable
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.helper.AccountHelper
import com.zaltatro.dorvatia.core.modul.user.helper.LoginLauncher
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager
import com.zaltatro.dorvatia.core.modul.user.login.request.CreateAccountRequest
import com.zaltatro.dorvatia.core.widget.LoginPolicyLayout
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import java.io.File

/**
 * 新增账号
 */
@PageInfoAnnotation(id = 894573119)
class MutilAccountCreateActivity : BaseUIActivity(), View.OnClickListener, FileUploadHelper.UploadCallback {
    /**
     * Log tag used by the AppLog.debug call when a create request starts.
     */
    private val TAG = "MutilAccountCreateActivity"

    //绑定的手机号
    private var phone: String? = ""
    /**
     * Read from the "canCreateNum" intent extra, and 0 when the extra is absent.
     */
    private var canCreateNum: Int = 0 // 可创建的账号数

    //账号昵称
    private var nickname: String? = ""

    //用户ID
    private var userId: Long? = 0L

    //账号logo
    private var portraitUrl: String? = null


    private var phoneDescView: TextView? = null
    private var logoView: ImageView? = null
    private var nameEditText: FXInputEditText? = null
    private var createButton: TextView? = null
    private var photoView: ImageView? = null
    private var nicknameClearView: ImageView? = null
    private var loginPolicyLayout: LoginPolicyLayout? = null
    private var accountHelper: AccountHelper? = null
    /**
     * Built on the first create attempt, re-shown on later attempts, and dismissed after each
     * result and in onDestroy.
     */
    private var progressDialog: Dialog? = null

    /**
     * The layout must be set before initViews looks up views, and initViews must run before
     * initData, which writes into phoneDescView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTopBarVisible(true)
        setContentView(R.layout.fx_multi_account_create_activity)
        initViews()
        initData()
    }
    /**
     * Runs after the page has finished, so it uses the application context; when message is null
     * or empty the built-in default text replaces it, so a network error (message "") still gives
     * a readable toast.
     */
    private class LoginToastTask(
        private val message: String?,
        private val userId: Long?
    ) : Runnable {
        override fun run() {
            val tips = if (message.isNullOrEmpty()) "头像昵称更新失败" else message
            FxToast.showToastWithGravity(
                DorvatiaRouter.getApplication(),
                "已登录到账号$userId,$tips，重新设置一下吧",
                0, 1
            )
        }
    }
    /**
     * When the throttle refuses, the click is dropped entirely, so rapid taps cannot open the
     * picker or submit twice.
     */
    override fun onClick(view: View?) {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return
        }
        when (view?.id) {
            // The photo view and the logo view both open the same picker with request code 16,
            // which onActivityResult checks for.
            R.id.fx_multi_account_create_photo_iv -> {
                LiveBaseManager.getInstance().showSelectPhotoPageWithDefaultOption(this, 16, false)
            }
            R.id.fx_multi_account_logo_iv -> {
                LiveBaseManager.getInstance().showSelectPhotoPageWithDefaultOption(this, 16, false)
            }
            R.id.fx_multi_account_nickname_clear -> {
                nameEditText?.setText("")
            }
            R.id.fx_multi_account_create_btn -> {
                submitCreate()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 17 together with request code 16 is treated as a picked photo; any
        // other result is ignored.
        if (resultCode == 17 && requestCode == 16) {
            handlePhotoResult(data)
        }
    }

    /**
     * 初始化页面
     */
    fun initViews() {
        phoneDescView = findView(R.id.fx_multi_account_phone_desc_tv)
        logoView = findViewById(R.id.fx_multi_account_logo_iv, this)
        nameEditText = findView(R.id.fx_multi_account_name_et)
        createButton = findViewById(R.id.fx_multi_account_create_btn, this)
        nicknameClearView = findViewById(R.id.fx_multi_account_nickname_clear, this)
        loginPolicyLayout = findView(R.id.fx_login_policy_layout)
        loginPolicyLayout?.refreshTips()
        photoView = findViewById(R.id.fx_multi_account_create_photo_iv, this)
        // Starts disabled and is enabled only by the two listeners below.
        createButton?.isEnabled = false
        // The button is enabled only while the text is non-empty and the field has focus. For
        // example, typing "abc" while focused enables it, and clearing the field disables it
        // again.
        nameEditText?.setTextChangeListener(object : FXInputEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                // The !! cannot fail here, because this listener is attached to nameEditText
                // itself.
                if (!TextUtils.isEmpty(text) && getNameEditText()!!.hasFocus()) {
                    getNicknameClearView()?.visibility = View.VISIBLE
                    getCreateButton()?.isEnabled = true
                } else {
                    getNicknameClearView()?.visibility = View.GONE
                    getCreateButton()?.isEnabled = false
                }
            }
        })
        // Applies the same rule on focus changes, so moving focus away hides the clear icon and
        // disables the button even with text present.
        nameEditText?.setFocusChangeListener(object : FXInputEditText.FocusChangeListener {
            override fun onFocusChange(view: View?, newFocus: Boolean) {
                if (newFocus && !TextUtils.isEmpty(getNameEditText()?.getText())) {
                    getNicknameClearView()?.visibility = View.VISIBLE
                    getCreateButton()?.isEnabled = true
                } else {
                    getNicknameClearView()?.visibility = View.GONE
                    getCreateButton()?.isEnabled = false
                }
            }
        })
    }

    /**
     * 初始化页面数据
     */
    fun initData() {
        // Captured before any new account exists; it is reported later as the previous user id in
        // statistics.
        userId = SessionState.getUserId()
        val intent = intent
        // phone stays null when the "phone" extra is missing, and the template below then prints
        // "null".
        intent?.let {
            phone = it.getStringExtra("phone")
            canCreateNum = it.getIntExtra("canCreateNum", 0)
        }
        accountHelper = AccountHelper(this)
        phoneDescView?.text = "正在使用${phone}手机号创建账号"
    }

    /**
     * 提交创建
     */
    fun submitCreate() {
        nickname = nameEditText?.getInputText()
        // When accountHelper is null, the nickname check is skipped and submission continues.
        if (accountHelper != null && !accountHelper!!.checkNickname(nickname)) {
            return
        }
        // createAccount is also handed over as the deferred action; if the policy layout is
        // missing, the result is false and nothing runs from this branch.
        val flag = checkLoginPolicy(Runnable {
            createAccount()
        })
        if (flag) {
            createAccount()
        }
    }


    /**
     * 创建账号逻辑
     */
    fun createAccount() {
        // The first attempt carries no verification code; a code is only supplied after error
        // 34402.
        showPasswordDialog(null)
    }

    /**
     * 创建账号
     */
    fun showPasswordDialog(code: String?) {
        AppLog.debug(TAG, "start requestCreateAccount")
        // Each attempt builds a fresh request from the phone, the optional code and the current
        // session id and token.
        val createRequest = CreateAccountRequest(phone, code)
        createRequest.setUserId(SessionState.getUserId())
        createRequest.setUserToken(SessionState.getUserToken())
        dismissProgressDialog()
        // The first call builds the dialog; later calls reuse and re-show the same instance.
        if (progressDialog == null) {
            progressDialog =
                LoadingDialogBuilder(this, 0).setCancelable(true).setMessage(R.string.fx_multi_account_create_tips)
                    .setCanceledOnTouchOutside(true).build()
        } else {
            progressDialog?.show()
        }
        LoginManager.getInstance(this).createAccount(createRequest, object : UserErrorListener {
            override fun onSuccess(user: UserRecord?) {
                // Results that arrive after the activity is destroyed are discarded.
                if (isActivityDestroyed()) {
                    return
                }
                // The event value is "previousUserId#newKugouId", for example "1001#2002".
                StatisticsEvents.onEvent(
                    asBaseActivity(),
                    "fx_account_add_new_success",
                    "${getPreviousUserId()}#${user?.kugouId}"
                )
                // The progress dialog stays up here; it is dismissed only when the profile update
                // finishes, in showLoggedInToast or showLoginToastAndFinish.
                updateUserBaseInfo(getNickname(), getPortraitUrl(), user?.kugouId)
            }

            override fun onFail(errorCode: Int, errorMessage: String?, url: String?) {
                if (isActivityDestroyed()) return
                dismissProgressDialog()
                // This path reports creation as done and asks the user to log in with the phone
                // number, rather than updating the profile.
                showCreateSuccessDialog()
            }

            override fun onError(errorCode: Int, errorMessage: String?, url: String?) {
                if (isActivityDestroyed()) return
                dismissProgressDialog()
                handleCreateError(errorCode, errorMessage)
            }
        })

    }

    /**
     * 处理创建账号时接口错误的情况
     */
    private fun handleCreateError(errorCode: Int, message: String?) {
        // Codes with a dedicated dialog use their built-in text when the server message is empty;
        // any other code goes to the generic dialog.
        when (errorCode) {
            34401 -> {
                showAddAccountDialog(if (message.isNullOrEmpty()) "你的手机号绑定账号数已达上限，无法创建，建议前往添加其他账号" else message)
            }
            34402 -> {
                // The entered code re-enters showPasswordDialog, so a new request with that code
                // is sent and its result is handled through this same switch.
                VerifyCodeDialog(this, phone, object : VerifyCodeDialog.OnCodeSubmitListener {
                    override fun submitCode(code: String?) {
                        showPasswordDialog(code)
                    }
                }).show()
            }
            34405 -> {
                showUnbindDialog(if (message.isNullOrEmpty()) "当前账户未绑定手机，无法创建" else message)
            }
            34406 -> {
                showWealthLevelDialog(if (message.isNullOrEmpty()) "财富等级需达到8级才能创建账号，建议前往添加其他账号" else message)
            }
            else -> {
                showDefaultErrorDialog(errorCode, message)
            }
        }

    }

    /**
     * 更新用户基本信息
     */
    private fun updateUserBaseInfo(nickName: String?, userLogo: String?, user: Long?) {
        // userLogo is null when no photo was picked. It is "" when a photo was picked but its
        // upload has not succeeded yet, because handlePhotoResult resets it and only
        // onUploadSuccess fills it.
        HttpClientFactory.newDefaultClient()
            .setHeaders(*ApiCommonParams.getCommonHeaders())
            .setParams(ApiCommonParams.getCommonParams())
            .addParam("nickName", nickName)
            .addParam("userLogo", userLogo)
            .setTag(javaClass)
            .setUrl("https://api.example/mfx-user/user/updateUserBaseInfo")
            .setRequestType(HttpRequestType.UPDATE_USER_BASE_INFO)
            .build()
            .enqueue(object : BaseStringCallback() {
                override fun onSuccess(data: String?) {
                    showLoggedInToast()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    // The new id and the server message feed the delayed toast text.
                    showLoginToastAndFinish(user, errorMessage)
                }

                // Passing "" makes LoginToastTask fall back to its default failure text.
                override fun onNetworkError() {
                    showLoginToastAndFinish(user, "")
                }
            })
    }

    /**
     * 提示用户已登录到新账号
     */
    private fun showLoggedInToast() {
        if (isActivityDestroyed()) {
            return
        }
        dismissProgressDialog()
        // The page is finished first; the toast is posted 800 ms later on a Handler with the
        // application context, so it appears after the page closes.
        finish()
        Handler().postDelayed({
            FxToast.showToastWithGravity(
                DorvatiaRouter.getApplication(),
                "已登录到账号${getNickname()}",
                0, 1
            )
        }, 800)

    }

    /**
     * 头像昵称更新失败时提示并关闭页面
     */
    private fun showLoginToastAndFinish(kugouId: Long?, message: String?) {
        if (isActivityDestroyed()) {
            return
        }
        dismissProgressDialog()
        finish()
        // Same order as showLoggedInToast: close the page, then show the toast after 800 ms.
        Handler().postDelayed(LoginToastTask(message, kugouId), 800)
    }

    /**
     * Confirm callback whose OK button only closes the dialog and whose cancel button does
     * nothing, so the page stays open for another try.
     */
    class DismissOnlyListener : DialogUtils.DialogCallback {

        override fun onOKClick(dialog: DialogInterface) {
            dialog.dismiss()
        }

        override fun onCancelClick(dialog: DialogInterface) {
            //  no-op
        }
    }

    private fun showCreateSuccessDialog() {
        // No new account id is available on this path, so the event value ends in "#0", for
        // example "1001#0".
        StatisticsEvents.onEvent(
            this,
            "fx_account_add_new_success",
            "${userId}#0"
        )
        var title = "已成功创建账号，前往登录"
        var content = "可使用${phone}通过验证码选择登录"

        DialogUtils2.showConfirmDialog(
            this,
            title,
            content,
            "登录",
            "取消",
            false,
            object : DialogUtils.DialogCallback {
                override fun onOKClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    // Logging in means leaving the current session; cancel just closes the page.
                    logoutAndFinish()
                }

                override fun onCancelClick(dialog: DialogInterface) {
                    finish()
                }
            }
        )
    }

    /**
     * 跳转后关闭此页面
     */
    private fun logoutAndFinish() {
        // The current user is logged out first, then the login screen is launched, then this page
        // closes.
        DorvatiaRouter.onUserLogout(this)
        val launcher = LoginLauncher.create()
        launcher.launch(this)
        finish()
    }

    /**
     * 提示“添加账号”弹窗
     */
    private fun showAddAccountDialog(content: String) {
        DialogUtils2.showConfirmDialog(this, "前往添加账号", content, "确定", "取消", object : DialogUtils.DialogCallback {
            override fun onOKClick(dialog: DialogInterface) {
                dialog.dismiss()
                logoutAndFinish()
            }

            override fun onCancelClick(dialog: DialogInterface) {
                finish()
            }
        })
    }

    /**
     * 提示“未绑定手机”弹窗
     */
    private fun showUnbindDialog(content: String) {
        DialogUtils2.showConfirmDialog(
            this, null, content,
            "去绑定",
            "取消", object : DialogUtils.DialogCallback {
                override fun onOKClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    // The account-security page opens in the browser while this page stays open;
                    // only cancel finishes it.
                    val url =  RemoteConfig.getFxAccountSafeUrl()
                    DorvatiaRouter.showBrowserWithFlag(asBaseActivity(), url, false)
                }

                override fun onCancelClick(dialog: DialogInterface) {
                    finish()
                }
            })
    }

    /**
     * 提示“财富等级不足”弹窗
     */
    private fun showWealthLevelDialog(content: String) {
        DialogUtils2.showConfirmDialog(this, "财富等级不够", content, "确定", "取消", object : DialogUtils.DialogCallback {
            override fun onOKClick(dialog: DialogInterface) {
                dialog.dismiss()
                logoutAndFinish()
            }

            override fun onCancelClick(dialog: DialogInterface) {
                finish()
            }
        })
    }

    /**
     * 其他错误的提示弹窗
     */
    private fun showDefaultErrorDialog(errorCode: Int, errorMessage: String?) {
        // 以下错误码统一提示“创建失败”，其余展示后端消息

        val baseMsg = if (errorMessage.isNullOrEmpty()) StringUtils2.getString(R.string.fx_multi_account_create_fail) else errorMessage
        // The listed codes always show the generic failure string, and any other code shows the
        // server message, or the generic string when that is empty. For example, code 30017 with
        // message "x" shows the generic text, while code 500 with "x" shows "x".
        val content = if (
            errorCode == 0 ||
            errorCode == 1100005 ||
            errorCode == 20018 ||
            errorCode == 30017 ||
            errorCode == 30018
        ) {
            StringUtils2.getString(R.string.fx_multi_account_create_fail)
        } else {
            baseMsg
        }

        DialogUtils2.showConfirmDialog(
            this,
            null, // title
            content,
            "确定",
            "取消",
            DismissOnlyListener()
        )
    }


    /**
     * These accessors are how the anonymous listeners and callbacks above read the activity's
     * fields.
     */
    fun getNicknameClearView(): ImageView? {
        return nicknameClearView
    }

    fun getNameEditText(): FXInputEditText? {
        return nameEditText
    }

    fun getCreateButton(): TextView? {
        return createButton
    }

    fun getPortraitUrl(): String? {
        return portraitUrl
    }

    fun getNickname(): String? {
        return nickname
    }

    fun getPreviousUserId(): Long? {
        return userId
    }

    /*************************选择头像逻辑*************/

    private fun checkLoginPolicy(doNext: Runnable): Boolean {
        // Returns false when the policy layout was not found, which blocks immediate creation.
        return loginPolicyLayout?.checkPolicy(this, doNext) ?: false
    }

    /**
     * Two result shapes are handled: action "inline-data" carries the Bitmap in the "data" extra,
     * and any other action string is parsed as a content URI and decoded. A decode exception is
     * logged and treated as no image.
     */
    private fun handlePhotoResult(data: Intent?) {
        if (data == null) {
            return
        }
        val action = data.action
        var bitmap: Bitmap? = null
        if (!TextUtils.isEmpty(action) && "inline-data" == action) {
            val bundle = data.extras
            // The !! throws if an "inline-data" result has no extras.
            bitmap = bundle!!["data"] as Bitmap?
        } else {
            val uri = Uri.parse(action)
            try {
                bitmap =
                    MediaStore.Images.Media.getBitmap(asBaseActivity().contentResolver, uri)
            } catch (e: Exception) {
                AppLog.debug(e.message)
            }

        }
        if (bitmap == null) {
            FxToast.showToast(asBaseActivity(), "图片上传失败，请重试或者更换新的图片", 1)
            return
        }
        // The preview is shown before compression and upload, so it can differ from the avatar
        // actually saved if the upload fails.
        logoView?.setImageDrawable(SafeBitmapDrawable(resources, bitmap))
        // Cleared so that a previous upload's URL is not sent for the new photo while its upload
        // is still pending.
        portraitUrl = ""
        Luban.with(asBaseActivity()).setSourceMode(Luban.CompressSourceMode.MODE_BITMAP).load(bitmap).targetDir(getLubanCacheDir())
            .ignoreBy(100).setQuality(75).setCompressListener(object : OnCompressListener<File> {
                override fun onSuccess(file: File?) {
                    if (file != null && file.isFile) {
                        // Size is logged in whole kilobytes by integer division; for example, 2047
                        // bytes logs as "1kb".
                        AppLog.info("portrait:upload file size: " + file.length() / 1024 + "kb")
                        uploadPortrait(file)
                    } else {
                        // A null result, or a path that is not a regular file, goes to the same
                        // failure toast as a failed upload.
                        onUploadFail(0, "图片为空")
                    }
                }

                override fun onError(e: Throwable) {
                    FxToast.showToast(asBaseActivity(), "图片上传失败，请重试或者更换新的图片", 1)
                }

                override fun onStart() {}
            }).launch()
    }

    /**
     * Returns the "LubanImage" folder under the app cache, ending in a separator; mkdirs' result
     * is not checked, so an existing folder is fine.
     */
    private fun getLubanCacheDir(): String {
        val dirPath = cacheDir.absolutePath + File.separator + "LubanImage" + File.separator
        File(dirPath).mkdirs()
        return dirPath
    }

    /**
     * 上传图片
     */
    private fun uploadPortrait(file: File) {
        // This activity is the callback, so the result arrives in onUploadFail or onUploadSuccess.
        FileUploadHelper(asBaseActivity()).upload("fxuserlogo", file, true, this)
    }

    override fun onUploadFail(errCode: Int?, errorMsg: String?) {
        FxToast.showToast(this, "上传头像失败", 1)
    }

    /**
     * absPath becomes the userLogo sent by the next updateUserBaseInfo call.
     */
    override fun onUploadSuccess(fileKey: String?, absPath: String, id: Long) {
        portraitUrl = absPath
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a dialog still showing when the page is torn down, so it does not outlive its
        // window.
        dismissProgressDialog()
    }

    private fun dismissProgressDialog() {
        // Only a dialog that exists and is showing is dismissed, so this is a no-op before the
        // first create attempt.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    companion object

}
