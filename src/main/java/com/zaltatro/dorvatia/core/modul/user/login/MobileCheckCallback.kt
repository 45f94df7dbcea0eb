/*
 * Receives the result of the mobile check: either an error with a code, a message and extra info,
 * or the mobile and its account-creation entity.
 */
package com.zaltatro.dorvatia.core.modul.user.login

import com.zaltatro.dorvatia.core.modul.user.entity.KugouCreateAccountInfoEntity

/**
 * 回调接口
 */
interface MobileCheckCallback {
    fun onError(errorCode: Int?, errorMsg: String?, errorInfo: String?)
    fun onSuccess(mobile: String?, entity: KugouCreateAccountInfoEntity?)
}
