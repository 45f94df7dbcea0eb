/*
 * Shows a dialog that lists accounts in a one-column list and lets the user add the checked ones
 * to quick login. The header shows the current nickname, taking the session nickname first and the
 * passed one second. The same list object goes to AccountAdapter and to the OK handler, so OK
 * reads the isChecked flags on the very entries the list displays. OK passes the checked entries
 * to UserHelper.addKgAccounts, schedules a success toast and closes; Cancel only closes.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.adapter.AccountAdapter
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper

/**
 * 添加到快速登录列表弹窗
 */
class MultiAccountQuickLoginDialog(context: Context, accountList: List<KgMultiAccountEntity>?,
                                   loginNickName: String?) :
    Dialog(context, R.style.fa_Dorvatia_Custom_Dialog) {

    init {
        setupContent(context, accountList, loginNickName)
    }

    private fun setupContent(context: Context, accountList: List<KgMultiAccountEntity>?,
                             loginNickName: String?) {
        val contentView =
            View.inflate(context, R.layout.fx_multi_account_add_to_quick_login_dialog, null)
        val recyclerView = contentView?.findViewById<RecyclerView>(
            R.id.fx_multi_account_quick_login_dialog_list)
        val currentLoginNickTv =
            contentView?.findViewById<TextView>(R.id.fx_multi_account_current_login_nickname_tv)

        // The session nickname wins when it is non-empty. For example, passed "A" and session "B"
        // shows B; an empty session value shows A; if both are empty the label is hidden.
        var nickName: String? = loginNickName
        val sessionNickName = SessionState.getNickName()
        if (!StringUtils2.isEmpty(sessionNickName)) {
            nickName = sessionNickName
        }
        if (StringUtils2.isEmpty(nickName)) {
            currentLoginNickTv?.visibility = View.GONE
        } else {
            currentLoginNickTv?.visibility = View.VISIBLE
            currentLoginNickTv?.text = "已登录@$nickName"
        }
        // The layout manager and adapter are attached only when the list view was found in the
        // inflated layout; otherwise the safe calls skip them.
        val gridLayoutManager = FixGridLayoutManager(this.context, 1, 1, false)
        gridLayoutManager.setDebugTag("MutilAccountAddAccountToQuickLoginDialog")
        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.adapter = AccountAdapter(this.context, accountList)

        val cancelBtn = contentView?.findViewById<TextView>(
            R.id.fx_multi_account_quick_login_cancel_btn)
        val okBtn = contentView?.findViewById<TextView>(R.id.fx_multi_account_quick_login_ok_btn)
        cancelBtn?.setOnClickListener {
            dismiss()
        }
        okBtn?.setOnClickListener {
            confirmSelection(accountList)
        }

        // The window size is set after the content view: a fixed width of 275 dp converted to
        // pixels, with the height wrapping the content.
        setContentView(contentView)
        val window = this.window
        val layoutParams = window?.attributes
        layoutParams?.width = DisplayUtils.dip2px(context, 275f)
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    }

    /**
     * Closes without adding anything when the list is null or empty, or when no entry is checked.
     * In those cases no toast or statistics event is produced either.
     */
    private fun confirmSelection(accountList: List<KgMultiAccountEntity>?) {
        if (accountList == null || accountList.isEmpty()) {
            dismiss()
            return
        }
        val selectedAccounts = ArrayList<KgMultiAccountEntity>()
        accountList.forEach { account ->
            if (account.isChecked) {
                selectedAccounts.add(account)
            }
        }
        if (selectedAccounts.isEmpty()) {
            dismiss()
            return
        }
        // Only the checked entries are handed over, in list order. For example, with three
        // accounts of which the first and third are checked, both are passed.
        UserHelper.addKgAccounts(selectedAccounts)

        // The toast is posted before dismiss and runs about 100 ms later on the current thread's
        // looper, after the dialog is gone. It does not depend on the dialog because it uses the
        // application context.
        Handler().postDelayed(AddSuccessToastTask, 100L)
        dismiss()
    }

    /**
     * A stateless singleton reused on every confirm. It shows a long toast pointing the user to
     * where accounts can be switched and records a statistics event.
     */
    private object AddSuccessToastTask : Runnable {
        override fun run() {
            val application = DorvatiaRouter.getApplication()
            val content = "添加成功！可在[我的]页面进行切换"
            FxToast.showWithDuration(application, content, Toast.LENGTH_LONG)
            StatisticsEvents.onEvent(application, "fx_account_add_success_toast_show")
        }
    }

}
