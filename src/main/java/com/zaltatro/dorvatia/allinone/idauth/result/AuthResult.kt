/*
 * Holds the outcome of one real-name verification request as plain mutable fields, and toString
 * joins them into a single comma-separated line for logging.
 */
package com.zaltatro.dorvatia.allinone.idauth.result

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class AuthResult : BaseMarker {
    /**
     * Nullable but starts empty; if set to null, toString prints the text null.
     */
    var appCode: String? = ""
    /** 实名校验是否成功 */
    var isSuccess: Boolean = false
    /** 请求码 */
    var requestCode: Int = 0
    /** 是否取消 */
    var isCancel: Boolean = false
    /** 错误信息 */
    var errorMsg: String = ""
    /** 认证id */
    var transactionId: String = ""

    override fun toString(): String {
        // The success flag is printed under the key success, not isSuccess.
        return "appCode=" + appCode + ", " +
                "success=" + isSuccess + ", " +
                "requestCode=" + requestCode + ", " +
                "isCancel=" + isCancel + ", " +
                "errorMsg=" + errorMsg + ", " +
                "transactionId=" + transactionId
    }
}
