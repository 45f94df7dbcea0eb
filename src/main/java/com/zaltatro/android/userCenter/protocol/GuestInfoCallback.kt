/*
 * Wraps an optional caller callback and passes success, failure and network-error results to it
 * unchanged; a null wrapped callback turns every result into a no-op.
 */
package com.zaltatro.android.userCenter.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

class GuestInfoCallback(private val callBack:NetworkCallbacks.ObjectCallback<GuestExtraEntity?>?) : NetworkCallbacks.ObjectCallback<GuestExtraEntity?>() {
    /**
     * Success goes through dispatchSuccess, which is public, so the same forwarding can also be
     * triggered directly with any entity.
     */
    override fun onSuccess(entity: GuestExtraEntity?) {
        dispatchSuccess(entity)
    }

    override fun onFail(errorCode: Int?, errorMessage: String?) {
        callBack?.onFail(errorCode, errorMessage)
    }


    override fun onNetworkError() {
        callBack?.onNetworkError()
    }

    fun dispatchSuccess(t: GuestExtraEntity?) {
        callBack?.onSuccess(t)
    }
}
