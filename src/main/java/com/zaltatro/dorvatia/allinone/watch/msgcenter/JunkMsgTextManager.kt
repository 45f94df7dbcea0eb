/*
 * Keeps a process-wide cache of filler texts fetched by requestJunkMsgTexts; a successful non-null
 * response replaces the whole list, while failures and network errors leave the previous list in
 * place.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.JunkMsgTextListEntity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.JunkMsgApi

object JunkMsgTextManager {
    /**
     * 灌水文本列表缓存
     */
    var junkMsgTextList: List<String> = arrayListOf()

    fun requestJunkMsgTexts() {
        JunkMsgApi.getJunkMsgTextList(JunkMsgTextCallback())
    }

    /**
     * 灌水文本请求回调
     */
    class JunkMsgTextCallback internal constructor() :
        NetworkCallbacks.ObjectCallback<JunkMsgTextListEntity>() {
        fun handleError(code: Int?, errorMessage: String?) {}
        fun handleTextList(baseEntity: JunkMsgTextListEntity?) {
            // A null success result keeps the old cache rather than clearing it.
            if (baseEntity == null) return
            junkMsgTextList = baseEntity.textList
        }

        override fun onFail(code: Int?, errorMessage: String?) {
            handleError(code, errorMessage)
        }

        override fun onSuccess(result: JunkMsgTextListEntity?) {
            handleTextList(result)
        }

        override fun onNetworkError() {}
    }
}
