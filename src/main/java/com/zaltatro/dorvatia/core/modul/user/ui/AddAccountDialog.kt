/*
 * Bottom-anchored, full-width dialog showing the session user's avatar and a message built from a
 * phone number and a remaining count, with two buttons. Everything is built in the constructor
 * through setupView, so the dialog is ready as soon as it is created. Each button dismisses the
 * dialog first and then calls the listener: one calls onDialogClosed, the other calls
 * onCreateAccount with the same phone number and count that were passed in. Showing the dialog
 * also reports a statistics event.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.accountswitch.MultiAccountSwitchDelegate

class AddAccountDialog(context: Context, phoneNo: String, remainNum: Int, onAddAndCreateAcccountListener: MultiAccountSwitchDelegate.CreateAccountListener) : Dialog(context, R.style.fa_Dorvatia_Custom_Dialog) {

    init {
        setupView(phoneNo, remainNum, onAddAndCreateAcccountListener)
    }
    private fun setupView(phoneNo: String, remainNum: Int, createAcccountListener: MultiAccountSwitchDelegate.CreateAccountListener?) {
        // Views are looked up with safe calls, so a missing id leaves that part unset instead of
        // throwing.
        val view = View.inflate(context, R.layout.fx_multi_add_account_dialog, null)
        val ivCurrentLogo = view?.findViewById<ImageView>(R.id.fx_multi_account_current_logo_iv)
        val tvPhoneNo = view?.findViewById<TextView>(R.id.fx_multi_account_add_num_tv)
        val tvAddAccountBtn = view?.findViewById<TextView>(R.id.fx_multi_account_add_btn)
        val tvCreateAccountBtn = view?.findViewById<TextView>(R.id.fx_multi_account_create_btn)
        // A null userInfo passes a null logo into getSizedUrl; the request still sets the default
        // avatar placeholder.
        val userInfo: UserInfoWrapper? = SessionState.getUserInfo()
        ImageLoader.with2(context).buildRequest(ImageUrlHelper.getSizedUrl(userInfo?.userLogo, "200x200")).resize(-1,-1).placeholder(R.drawable.fa_default_user_circle).build().into(ivCurrentLogo)
        tvPhoneNo?.setText("手机号" + phoneNo+ "还能创建" +remainNum + "个新账号")
        tvAddAccountBtn?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
                createAcccountListener?.onDialogClosed()
            }
        })
        tvCreateAccountBtn?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
                createAcccountListener?.onCreateAccount(phoneNo, remainNum)
            }
        })

        setContentView(view)
        val window = window
        // The window attributes are changed after setContentView and written back, giving a
        // screen-wide, content-high dialog at the bottom with the popup animation style.
        val params = window?.attributes
        params?.width = DisplayUtils.getScreenWidth(context)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        window?.setWindowAnimations(R.style.fa_Dorvatia_Popwindow_Anim_Style)
        window?.attributes = params
    }

    /**
     * 显示弹框同时上报处理
     */
    override fun show() {
        // The event is reported after super.show(), once per show call.
        super.show()
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(),"fx_account_add_new_or_login_show")
    }
}
