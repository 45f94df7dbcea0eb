/*
 * Shows a fixed toast through FxToast; the delegate calls it when the logged-in account differs
 * from the source account.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion

import android.content.Context

import com.zaltatro.dorvatia.allinone.common.utils.FxToast

/**
 * 提示登录同一帐号
 */
object LoginHintToast {

    @JvmStatic
    fun showLoginHint(context: Context) {
        FxToast.show(context, "请登录同一账号查看内容", 1, 1)
    }

}
