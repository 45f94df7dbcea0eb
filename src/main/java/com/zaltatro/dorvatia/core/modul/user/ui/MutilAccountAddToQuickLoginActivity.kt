/*
 * Shows a MultiAccountQuickLoginDialog for an account list passed in the intent. The activity ends
 * when there is nothing to show or when the dialog is dismissed. onCreate reads the list and the
 * nickname, builds the dialog and posts its display for 500 ms later. onDestroy cancels that
 * pending post and dismisses the dialog.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.os.Bundle
import android.os.Handler
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity

/**
 * 多账户添加到快速登录活动
 */
@PageInfoAnnotation(id = 594792253)
class MutilAccountAddToQuickLoginActivity : BaseActivity() {
    
    /**
     * Stays null when the list is empty, because onCreate returns before building the dialog.
     */
    var dialog: MultiAccountQuickLoginDialog? = null
        private set
    
    /**
     * Created during construction, so it posts to the main thread's looper.
     */
    private val handler = Handler()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 获取传入的账户列表
        val kgMultiAccountEntityList = intent.extras?.getParcelableArrayList<KgMultiAccountEntity>("key_account_list")
        
        // 获取昵称
        val nickName = intent?.extras?.getString("key_nick_name")
        
        // A missing or empty list ends the activity at once, and no dialog is built.
        if (kgMultiAccountEntityList.isNullOrEmpty()) {
            AppLog.d(TAG, "kgMultiAccountEntityList is empty,finish the activity")
            finish()
            return
        }
        
        AppLog.d(TAG, "kgMultiAccountEntityList'size : ${kgMultiAccountEntityList.size}")
        
        // 创建弹出窗口
        dialog = MultiAccountQuickLoginDialog(this, kgMultiAccountEntityList, nickName)
        dialog?.setOnDismissListener {
            finish()
        }
        
        // 延迟500ms显示弹窗
        handler.postDelayed({
            // The activity may have finished during the 500 ms wait, so the dialog is not shown
            // then.
            if (!isFinishing) {
                dialog?.show()
            }
        }, 500)
    }
    
    override fun onDestroy() {
        // Drops the delayed show, so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null)
        // The listener is cleared first, so this dismiss does not call finish again.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        super.onDestroy()
    }
    
    companion object {
        private const val TAG = "MutilAccountAddToQuickLoginActivity"
    }
}
