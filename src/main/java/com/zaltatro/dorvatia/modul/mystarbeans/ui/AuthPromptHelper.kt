/*
 * Checks the user's real-name certification and either lets the caller continue through
 * AuthCallback or shows a prompt dialog. queryAuthStatus sends CertificationQueryRequest, and
 * AuthNetCallback reads status from the reply. When a callback is given, showAuthDialog counts
 * prompts in preferences under a key made of the user id and the current formatted date.
 * shouldShowAuthPrompt compares that count with a limit from FAConstant.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogClickListener
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.protocol.CertificationQueryRequest
import org.json.JSONObject

object AuthPromptHelper {

    interface AuthCallback {
        fun onResult()
    }

    fun queryAuthStatus(ctx: Context, callback: AuthCallback?, source: String?) {
        CertificationQueryRequest(ctx).requestCertification(AuthNetCallback(ctx, callback, source))
    }

    private class AuthNetCallback(private val ctx: Context, private val callback: AuthCallback?, private val source: String?) : HttpCallback {
        /**
         * Statuses 1 and 2 continue; 0, a missing status (read as -1) and empty data show the
         * dialog; for example, {"status":3} or unparsable text falls through and continues.
         */
        override fun onSuccess(data: String?) {
            if (TextUtils.isEmpty(data)) {
                showAuthDialog(ctx, callback, source)
                return
            }
            try {
                val jSONObject = JSONObject(data)
                val status = jSONObject.optInt("status", -1)
                if (status == 1) {
                    callback?.onResult()
                    return
                }
                if (status == 2) {
                    callback?.onResult()
                    return
                }
                if (status == 0 || status == -1) {
                    showAuthDialog(ctx, callback, source)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callback?.onResult()
        }

        /**
         * Failures continue without prompting; the ?: Unit keeps the Unit result when callback is
         * null.
         */
        override fun onFail(errorCode: Int, errorMessage: String?) = callback?.onResult() ?: Unit

        override fun onNetworkError() = callback?.onResult() ?: Unit
    }


    fun showAuthDialog(ctx: Context, callback: AuthCallback?, source: String?) {
        // The counter grows only when a callback is given, so prompts without one do not use up
        // the limit.
        if (callback != null) {
            val preferences = getAuthPrefs()
            val key = SessionState.getUserId().toString() + TimeUtils.formatDate(System.currentTimeMillis())
            val i = preferences.getInt(key, 0)
            preferences.edit().putInt(key, i + 1).apply()
        }
        DialogUtils2.showConfirmDialog(
                ctx,
                "",
                "为确保您的资金安全，请先进行实名认证",
                "立即认证", "暂不认证", AuthDialogClick(callback, ctx, source)
        )
    }

    /**
     * OK dismisses the dialog and starts real-name auth with source, but never calls onResult;
     * only cancel lets the caller continue.
     */
    private class AuthDialogClick(private val callback: AuthCallback?, private val ctx: Context, private val source: String?) : DialogClickListener {
        override fun onCancelClick(dialog: DialogInterface?) {
            callback?.onResult()
        }

        override fun onOKClick(dialog: DialogInterface?) {
            dialog?.dismiss()
            ApplicationController.startRealNameAuth(ctx, false, 1, "", source)
        }
    }

    /**
     * False whenever the guide flag is off; otherwise, with limit 2, counts 0 and 1 allow a prompt
     * and 2 does not.
     */
    fun shouldShowAuthPrompt(): Boolean {
        if (!FAConstant.isAuthGuideDialogShown()) {
            return false
        }
        val limit = FAConstant.getAuthGuideDialogTimesLimit()
        return getAuthPrefs().getInt(SessionState.getUserId().toString() + TimeUtils.formatDate(System.currentTimeMillis()), 0) < limit
    }

    /**
     * Uses the application context, so the "auth_status" file does not depend on the caller's
     * context.
     */
    fun getAuthPrefs(): SharedPreferences {
        return ApplicationController.getContext().getSharedPreferences("auth_status", Context.MODE_PRIVATE)
    }

}
