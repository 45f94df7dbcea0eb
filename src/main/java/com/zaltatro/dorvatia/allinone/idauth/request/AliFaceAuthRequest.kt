package com.zaltatro.dorvatia.allinone.idauth.request

import android.content.Context
import android.util.Log
import com.alibaba.security.rp.RPSDK
import com.zaltatro.dorvatia.allinone.idauth.AuthFlowCallbacks

class AliFaceAuthRequest(
    val context: Context,
    val transactionId: String,
    private val certToken: String
) : AuthFlowCallbacks {

    companion object {
        private var sdkInitialized = false

        fun setSdkInitialized(flag: Boolean) {
            sdkInitialized = flag
        }

        fun isSdkInitialized(): Boolean = sdkInitialized

        private fun initSdk(context: Context) {
            if (isSdkInitialized()) return
            setSdkInitialized(true)
            RPSDK.initialize(context.applicationContext)
        }
    }

    override fun start(callback: AuthFlowCallbacks.AuthFlowCallback?) {
        initSdk(context)
        RPSDK.start(certToken, context, object : RPSDK.RPCompletedListener {
            override fun onAuditResult(audit: RPSDK.AUDIT?, code: String?) {
                if (audit == null) {
                    notifyResult("")
                    return
                }

                Log.d("AliFaceAuth", "Result: " + audit.name + ", " + code)
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                    CertNotifyRequest.notifyCertResult(context, transactionId, object : CertNotifyRequest.NotifyCallback {
                        override fun onSuccess2() {
                            callback?.onSuccess()
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            callback?.onToken(errorMessage)
                        }
                    })
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT && code == "-1") {
                    callback?.onCancel()
                } else {
                    // 将认证结果码映射为提示文案
                    val message = when (code ?: "") {
                        "2" -> "实名校验不通过"
                        "3" -> "无法识别身份信息"
                        "4" -> "无法识别身份信息"
                        "5" -> "身份证照片可能过期"
                        "6" -> "人脸与身份证头像不一致"
                        "7" -> "人脸与公安网照片不一致"
                        "8" -> ""
                        "9", "10" -> "非账户本人操作"
                        "11" -> ""
                        "12" -> "公安网系统异常"
                        "-30" -> ""
                        "3001" -> "认证token无效或已过期"
                        "3204", "3206" -> ""
                        "3101" -> "用户姓名身份证实名校验不匹配"
                        "3102" -> "实名校验身份证号不存在"
                        "3103" -> ""
                        "3208" -> "公安网无底照"
                        "3104" -> "认证已通过，重复提交"
                        else -> ""
                    }
                    notifyResult(message)
                }
            }

            private fun notifyResult(tip: String) {
                callback?.onToken(tip)
                CertNotifyRequest.notifyCertResult(context, transactionId, null)
            }
        })
    }
}
