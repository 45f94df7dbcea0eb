package com.zaltatro.android.kuqun.common.net

import com.zaltatro.android.kuqun.common.entity.BaseYSNetEntity
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback

abstract class YSNetCallback<T> : ResponseCallback<BaseYSNetEntity<T>> {
    override fun onSuccess(response: NetResponse<BaseYSNetEntity<T>>?) {
        val entity = response?.data
        if (entity == null) {
            // 200001: 响应数据为空
            onError(200001, "")
        } else if (entity.isNetSucceed) {
            onData(entity.data)
        } else {
            onError(entity.errcode, entity.error)
        }
    }

    override fun onFailure(response: NetResponse<BaseYSNetEntity<T>>?) {
        val entity = response?.data
        if (entity == null) {
            onError(200001, "")
        } else {
            onError(entity.errcode, entity.error)
        }
    }

    abstract fun onData(data: T?)

    abstract fun onError(errCode: Int?, errMsg: String?)
}
