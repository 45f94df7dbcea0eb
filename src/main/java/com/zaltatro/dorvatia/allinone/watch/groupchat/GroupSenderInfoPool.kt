/*
 * Keeps a process-wide in-memory cache of group chat sender profiles and invite record statuses,
 * filled from the network and read by UI code through findSenderInfo and findInviteRecord.
 * batchRequestSenderInfo walks a message list in batches of up to ten uncached uids and falls back
 * to the local store when a request fails. requestInviteRecords groups system notices by subtype
 * and queries each group. Every successful fill posts a PoolUpdateEvent on EventBus2 so screens
 * can read the cache again, and clear empties all three collections.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GroupSysMsgBusinessExt
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.entity.GroupInviteRecordInfoEntity
import org.json.JSONArray

class GroupSenderInfoPool private constructor() {

    /**
     * Posted with 1 after each non-empty fill of senderInfos or inviteRecords.
     */
    class PoolUpdateEvent(private var result: Int) : BaseMarker

    private val inviteRecords = mutableListOf<GroupInviteRecordInfoEntity>()
    private val senderInfos = mutableListOf<SenderInfo>()
    /**
     * Holds the cached uids, each batch wrapped in commas. Batches 12,34 and then 56 give
     * ",12,34,,56,", so containsUid can match ",34," as a whole uid.
     */
    private val uidBuffer = StringBuilder()

    /**
     * Each call sends at most 10 new uids, then calls itself again with the rest once that batch
     * is answered, with or without data.
     */
    fun batchRequestSenderInfo(groupId: Long, msgList: List<ChatMsgEntityForUI>) {
        // msgEntity去重,如果已存在，跳过
        val remaining = mutableListOf<ChatMsgEntityForUI>()
        remaining.addAll(msgList)
        val uids = StringBuilder()
        var i = 0
        val currentBatch = mutableListOf<ChatMsgEntityForUI>()
        for (ui in remaining) {
            // The loop stops once ten new uids are gathered. Later messages, even cached ones,
            // stay in remaining for the next call, so 25 distinct new uids take three requests of
            // 10, 10 and 5.
            if (i >= 10) {
                break
            }
            // Uids already known join the batch without being sent, so they leave the remaining
            // list with it. The check matches whole uids only.
            if (containsUid(ui.uid) || ("," + uids + ",").contains("," + ui.uid + ",")) {
                currentBatch.add(ui)
                continue
            }

            if (i != 0) {
                uids.append(",")
            }
            uids.append(ui.uid.toString())
            currentBatch.add(ui)
            i++
        }

        AppLog.debug("fans_group_chat", "GroupSenderInfoPool: batchRequestSenderInfo: uids=" + uids)

        // When every message is cached or repeats a uid, nothing is sent and the recursion ends.
        if (uids.length > 0) {
            ContractApi.fetchSenderInfo(groupId, uids.toString(), object : NetworkCallbacks.ListCallback<SenderInfo>() {
                override fun onDataParsed(list: List<SenderInfo>) {
                    if (list.size > 0) {
                        synchronized(this@GroupSenderInfoPool) {
                            senderInfos.addAll(list)
                            // The uids recorded are the ones requested, not the ones returned, so
                            // a uid the server leaves out still counts as cached until clear.
                            uidBuffer.append(",").append(uids).append(",")
                        }
                        // Dropping the whole batch, cached messages included, makes the recursive
                        // call start at the first message this call did not reach.
                        remaining.removeAll(currentBatch)
                        if (!remaining.isEmpty()) {
                            AppLog.debug("fans_group_chat", "GroupSenderInfoPool: onSuccess: 继续请求下一组数据")
                            // The next batch is requested before this batch's event is posted.
                            batchRequestSenderInfo(groupId, remaining)
                        }
                        EventBus2.getInstance().post(PoolUpdateEvent(1))
                        // Persisting on the pool thread keeps database work off the callback
                        // thread.
                        ThreadPool.getInstance().execute(Runnable { MsgCenterDataStore.saveSenderInfos(list) })
                    } else {
                        // An empty answer caches nothing and posts no event, but the remaining
                        // messages are still requested.
                        remaining.removeAll(currentBatch)
                        if (!remaining.isEmpty()) {
                            batchRequestSenderInfo(groupId, remaining)
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    fallbackToLocalData(errorCode!!, errorMessage ?: "")
                }

                override fun onNetworkError() {
                    fallbackToLocalData(-1, "")
                }

                // On a worker thread this looks up the same batch in the local store. A hit is
                // cached and announced like a network answer but not saved again; a miss just
                // moves on to the next batch.
                private fun fallbackToLocalData(errorCode: Int, errorMessage: String) {
                    // 直接取本地数据使用
                    ThreadPool.getInstance().execute(Runnable {
                        val list = MsgCenterDataStore.loadSenderInfos(uids.toString())
                        if (list != null && list.size > 0) {
                            AppLog.debug("fans_group_chat", "GroupChatInfoPool: onFail: 从数据库加载数据，uids=" + uids)
                            synchronized(this@GroupSenderInfoPool) {
                                senderInfos.addAll(list)
                                uidBuffer.append(",").append(uids).append(",")
                            }
                            remaining.removeAll(currentBatch)
                            if (!remaining.isEmpty()) {
                                AppLog.debug("fans_group_chat", "GroupSenderInfoPool: onSuccess: 继续请求下一组数据")
                                batchRequestSenderInfo(groupId, remaining)
                            }
                            EventBus2.getInstance().post(PoolUpdateEvent(1))
                        } else {
                            remaining.removeAll(currentBatch)
                            if (!remaining.isEmpty()) {
                                batchRequestSenderInfo(groupId, remaining)
                            }
                        }
                    })
                }
            })
        }
    }

    @Synchronized
    fun containsUid(uid: Long): Boolean {
        // Wrapping uid in commas keeps 12 from matching inside 123.
        return uidBuffer.contains("," + uid + ",")
    }

    @Synchronized
    fun findSenderInfo(kugouId: Long): SenderInfo? {
        // Scans in insertion order and returns the first entry with that kugouId.
        for (info in senderInfos) {
            if (info.kugouId == kugouId) {
                return info
            }
        }
        return null
    }

    /**
     * 批量拉去邀请记录
     */
    fun requestInviteRecords(msgList: List<ChatMsgEntityForUI>) {
        val list = groupNotifyIdsByType(msgList)
        if (list.size > 0) {
            for (pair in list) {
                GroupChatApi.batchQueryRecordStatus(pair.first, pair.second, object : NetworkCallbacks.ListCallback<GroupInviteRecordInfoEntity>() {
                    override fun onDataParsed(list: List<GroupInviteRecordInfoEntity>?) {
                        if (list != null && list.size > 0) {
                            inviteRecords.addAll(list)
                            EventBus2.getInstance().post(PoolUpdateEvent(1))
                        }
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                    }

                    override fun onNetworkError() {
                    }
                })
            }
        }
    }

    /**
     * Puts notifyId strings of subtype 1 and subtype 2 notices into separate arrays and pairs each
     * non-empty array with its subtype, skipping other subtypes and message types. Subtypes 1, 2,
     * 1 with ids a, b, c give [(1,[a,c]), (2,[b])].
     */
    private fun groupNotifyIdsByType(list: List<ChatMsgEntityForUI>): List<Pair<Int, JSONArray>> {
        val groupInviteRecords = JSONArray()
        val friendInviteRecords = JSONArray()
        for (ui in list) {
            if (ui.extBusinessData is GroupSysMsgBusinessExt) {
                if ((ui.extBusinessData as GroupSysMsgBusinessExt).groupNotifySubType == 1) {
                    groupInviteRecords.put((ui.extBusinessData as GroupSysMsgBusinessExt).notifyId.toString())
                } else if ((ui.extBusinessData as GroupSysMsgBusinessExt).groupNotifySubType == 2) {
                    friendInviteRecords.put((ui.extBusinessData as GroupSysMsgBusinessExt).notifyId.toString())
                }
            }
        }
        val pairList = mutableListOf<Pair<Int, JSONArray>>()
        if (groupInviteRecords.length() > 0) {
            pairList.add(Pair(1, groupInviteRecords))
        }
        if (friendInviteRecords.length() > 0) {
            pairList.add(Pair(2, friendInviteRecords))
        }
        return pairList
    }

    fun findInviteRecord(type: Int, recordId: String): GroupInviteRecordInfoEntity? {
        // A match needs both type and recordId, and the first match in insertion order is
        // returned.
        for (info in inviteRecords) {
            if (type == info.type && (recordId == info.recordId)) {
                return info
            }
        }
        return null
    }

    @Synchronized
    fun clear() {
        senderInfos.clear()
        // Emptying uidBuffer means the next batchRequestSenderInfo fetches every uid again.
        uidBuffer.clear()
        inviteRecords.clear()
    }

    companion object {
        fun getInstance(): GroupSenderInfoPool {
            return SingletonHolder.pool
        }
    }

    private object SingletonHolder {
        /**
         * Created on the first getInstance call, with JVM class initialisation making sure only
         * one instance is built.
         */
        val pool = GroupSenderInfoPool()
    }
}
