/*
 * Loads the junk message history page by page and feeds it to the view as list rows, then fills in
 * missing sender avatars and nicknames in a second pass. Each successful page is turned into UI
 * entities, grouped by sender uid, and shown right away. Senders not found in MsgCenterDataStore
 * are requested in batches, and their info is written into the same entity objects before those
 * are passed back to the view. minMsgId carries the paging cursor between calls to loadHistory,
 * and the view receives this presenter through setPresenter during construction.
 */
package com.zaltatro.dorvatia.allinone.watch.privateChatSetting.presenter

import android.content.Context
import android.util.ArrayMap
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.modul.setting.contract.JunkMessageContract
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgTimeUtil
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.JunkMsgBoxUIEntity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgHistoryEntity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.MsgHistoryApi

/**
 * Talks to the view only through JunkMessageContract.View2; context is used only to build the
 * history loader.
 */
class PrivateChatSettingPresenter(private val context: Context, private val view: JunkMessageContract.View2) : JunkMessageContract.Presenter {
    private val historyLoader: MsgHistoryApi

    init {
        view.setPresenter(this)
        historyLoader = MsgHistoryApi(context)
    }

    /**
     * Smallest msgid of the last loaded page, used as the cursor for the next request; refresh
     * sends 0 instead, and -1 means no page has set it.
     */
    var minMsgId: Long = -1
    /**
     * Largest msgid seen across all pages since construction, because unlike minMsgId it is never
     * reset.
     */
    var maxMsgId: Long = -1

    fun getView2(): JunkMessageContract.View2 {
        return view
    }

    /**
     * With refresh true the request starts from cursor 0, otherwise from the smallest msgid of the
     * previous page, asking for 20 messages.
     */
    fun loadHistory(refresh: Boolean) {
        val callback = object : MsgHistoryApi.Callback() {

            override fun onSuccess(msgHistoryEntityResultBase: MsgHistoryEntity?) {
                super.onSuccess(msgHistoryEntityResultBase)
                if (msgHistoryEntityResultBase != null) {
                    val historyList = msgHistoryEntityResultBase.list
                    if (historyList != null) {
                        val uiEntities = ArrayList<JunkMsgBoxUIEntity>()
                        val ids = ArrayList<Long>()
                        val entityMap = ArrayMap<Long, MutableList<JunkMsgBoxUIEntity>>()

                        // Reset so the loop takes this page's first msgid and then keeps the
                        // smallest; e.g. msgids 50, 48, 49 leave it at 48.
                        minMsgId = -1

                        for (msgEntity in historyList) {
                            // Cached sender info is used directly; a miss adds the uid to ids once
                            // per message, so one sender may appear several times.
                            val senderInfo = MsgCenterDataStore.getSenderInfo(msgEntity.uid)

                            val uiEntity = JunkMsgBoxUIEntity()
                            uiEntity.msgEntity = msgEntity
                            uiEntity.msgContent = msgEntity.message

                            uiEntity.date = MsgTimeUtil.getMessageFormatTime(msgEntity.addtime, true, true)

                            if (senderInfo != null) {
                                uiEntity.avatar = ImageUrlHelper.getUserLogoUrl(senderInfo.userLogo, "100x100")
                                uiEntity.nickName = senderInfo.nickName
                            } else {
                                ids.add(msgEntity.uid)
                            }

                            // Grouping by uid lets one fetched SenderInfo update every row from
                            // that sender.
                            if (entityMap[msgEntity.uid] == null) {
                                val newEntities = ArrayList<JunkMsgBoxUIEntity>()
                                newEntities.add(uiEntity)
                                entityMap.put(msgEntity.uid, newEntities)
                            } else {
                                entityMap[msgEntity.uid]!!.add(uiEntity)
                            }

                            uiEntities.add(uiEntity)

                            if (msgEntity.msgid < minMsgId || minMsgId == -1L) {
                                minMsgId = msgEntity.msgid
                            }

                            if (msgEntity.msgid > maxMsgId || maxMsgId == -1L) {
                                maxMsgId = msgEntity.msgid
                            }
                        }

                        // isend equal to 1 marks the last page; any other value means more may
                        // follow.
                        val isEnd = msgHistoryEntityResultBase.isend == 1
                        // Rows are shown before sender info is fetched, so uncached senders first
                        // appear without avatar or nickname.
                        view.showList(uiEntities, isEnd, refresh)
                        fetchSenderInfos(ids, entityMap)
                    }
                }
            }

            override fun onFail(errorCode: Int?, errorMsg: String?) {
                // A null error message is shown as an empty string.
                view.showError(errorMsg ?: "")
            }
        }

        if (refresh) {
            minMsgId = 0
        }
        historyLoader.request(GlobalUser.getUserId(), "fxspam", minMsgId, 20, false, false, callback)
    }

    /**
     * 补全头像和昵称
     */
    private fun fetchSenderInfos(ids: List<Long>, entityMap: ArrayMap<Long, MutableList<JunkMsgBoxUIEntity>>) {
        // An empty ids list sends no request.
        if (ids.size > 0) {
            val idsBuilder = StringBuilder()

            val iterator = ids.withIndex().iterator()
            while (iterator.hasNext()) {
                val (index, it) = iterator.next()

                idsBuilder.append(it)

                // 每凑满10个id或到最后一个id时请求一次
                if (index > 0 && (index + 1) % 10 == 0 || index == ids.size - 1) {

                    ContractApi.getSenderInfos(idsBuilder.toString(), object : NetworkCallbacks.ListCallback<SenderInfo>() {
                        override fun onFail(errorCode: Int?, errorMsg: String?) {
                            // Failures are forwarded only when both code and message are present.
                            if (errorCode != null && errorMsg != null) onError(errorCode, errorMsg)
                        }

                        fun onError(errorCode: Int, errorMsg: String) {

                        }

                        override fun onDataParsed(senderInfos: List<SenderInfo>?) {
                            if (senderInfos != null) {
                                val entities = ArrayList<JunkMsgBoxUIEntity>()

                                for (senderInfo in senderInfos) {
                                    // Each result is cached, so later pages find the sender
                                    // without a request.
                                    MsgCenterDataStore.saveSenderInfo(senderInfo)

                                    // Looked up by kugouId, which must equal the uid used as the
                                    // map key for the rows to be updated.
                                    val senderList = entityMap[senderInfo.kugouId]
                                    if (senderList != null) {
                                        for (entity in senderList) {
                                            entity.avatar = ImageUrlHelper.getUserLogoUrl(senderInfo.userLogo, "100x100")
                                            entity.nickName = senderInfo.nickName

                                            entities.add(entity)
                                        }
                                    }
                                }

                                // Passes only the rows updated by this batch, not the whole list.
                                view.clearList(entities)
                            }
                        }

                        override fun onNetworkError() {

                        }
                    })
                    // Cleared only after the request call has already taken the joined string, so
                    // the next batch starts empty.
                    idsBuilder.clear()
                } else {
                    // A comma separates ids within one batch; none follows the last id of a batch.
                    idsBuilder.append(",")
                }
            }
        }
    }

    fun detach() {

    }

    companion object
}
