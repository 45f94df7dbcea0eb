/*
 * Carries the chat widget's state: server fields, the last recorded clip in Record, and the local
 * _recordStatus that picks which view is shown. The companion functions turn each event into edits
 * of that state. These events are the entrance response, the right entrance click, mark and join
 * responses, a close, the status-change and join sockets, reports from child views and a data
 * reset. Each one changes the entity in place, logs it, and returns the same instance, or null
 * when given null, so callers can reassign the result.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.watch.highlightscense.HighlightScenseManager
import com.zaltatro.dorvatia.allinone.watch.highlightscense.config.HighLightScenseSwitch
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

/**
 * 高光时刻-聊天区挂件入口协议
 */
class HighLightScenseEntranceEntity : BaseEntity {

    //是否显示聊天区挂件
    var isShow = 0

    //上次参与录制镜头
    var record: Record? = null

    //录制结束后允许主播拒绝标记倒计时时间
    var expire = 15

    var successJoinCount = 5

    //本地参与状态 -2:开始录制 -1:不显示 0:录制中 1:录制成功 2:录制失败
    var _recordStatus = -1

    override fun toString(): String {
        return super.toString()
    }

    class Record : BaseEntity {
        //录制镜头id (HlId)
        var id: String = ""

        //录制时间(秒)
        var createTime: Long = 0

        //用户logo
        var userLogo: String = ""

        //参与人数
        var joinCount = 0

        //是否参与
        //0：未参与；1：已参与
        var joinStatus = 0

        //昵称
        var nickName: String = ""

        //用户id
        var kugouId = 0L

        //本地录制图(如果有则优先显示,没有则使用logo)
        var _recordImg: String = ""

        /**
         * An empty _recordImg falls back to LiveRoomStateHelper.getUserLogoUrl(), not to userLogo.
         */
        fun getRecordImg(): String {
            return if (_recordImg.isEmpty()) LiveRoomStateHelper.getUserLogoUrl() else _recordImg
        }

        /**
         * Gives the seconds left of the expire window, counted from createTime. With expire 15,
         * createTime 1000 and a clock of 1010 s it returns 5. Past the window the value goes
         * negative, with no clamp.
         */
        fun getCountDownTime(expire: Int): Long {
            val curTime = System.currentTimeMillis() / 1000
            val countDownTime = (expire - (curTime - createTime))
            HighlightScenseManager.log("getCountDownTime->countDownTime:$countDownTime,expire:$expire,curTime:$curTime,createTime:$createTime")
            return countDownTime
        }

        override fun toString(): String {
            return super.toString()
        }
    }

    companion object {
        /**
         * 更新挂件初始化必要请求->协议
         */
        fun updateByEntranceProtocol(entity: HighLightScenseEntranceEntity?): HighLightScenseEntranceEntity? {
            // The returns inside also leave the whole function, because also is inline, and so
            // skip the final log.
            entity?.also {
                // A missing record hides the widget even when the switch is on; otherwise the
                // status becomes 0, recording.
                if (it.record == null) {
                    it._recordStatus = -1
                    HighlightScenseManager.log("updateByEntranceProtocol->record为空，不显示挂件 $entity")
                    return entity
                }

                if (!HighLightScenseSwitch.isChatWidgetEnabled()) {
                    it._recordStatus = -1
                    HighlightScenseManager.log("updateByEntranceProtocol->聊天区挂件开关关闭，不显示挂件 $entity")
                    return entity
                }
                it._recordStatus = 0
            }
            HighlightScenseManager.log("updateByEntranceProtocol->$entity")
            return entity
        }

        /**
         * 更新挂件初始化必要请求->直播间右侧挂件点击 【开始录制】
         */
        fun updateByLiveRoomRightEntranceClick(entity: HighLightScenseEntranceEntity?): HighLightScenseEntranceEntity? {
            entity?.also {
                // Overwrites any status with -2, the start-recording view; record is left as it
                // is.
                it._recordStatus = -2
            }
            HighlightScenseManager.log("updateByLiveRoomRightEntranceClick->$entity")
            return entity
        }

        /**
         * 更新挂件初始化必要请求->标记协议
         */
        fun updateByMarkProtocol(
            entity: HighLightScenseEntranceEntity?,
            highLightScenseMarkEntity: HighLightScenseMarkEntity?
        ): HighLightScenseEntranceEntity? {
            entity?.also {
                if (highLightScenseMarkEntity != null) {
                    // Already recording: only flag the user as joined, which does nothing when
                    // record is null; a null mark leaves the entity untouched.
                    if (it._recordStatus == 0) {
                        it.record?.joinStatus = 1
                    } else {
                        it._recordStatus = 0
                        // Carries the old join count into the new Record, or 1 when there was no
                        // record.
                        val joinCount = it.record?.joinCount ?: 1
                        it.record = Record().apply {
                            id = highLightScenseMarkEntity.highlightId
                            createTime = highLightScenseMarkEntity.createTime
                            this.joinCount = joinCount
                            joinStatus = 1
                            kugouId = highLightScenseMarkEntity.kugouId
                            userLogo = highLightScenseMarkEntity.logo
                            nickName = highLightScenseMarkEntity.nickname
                        }
                    }

                }
            }
            HighlightScenseManager.log("updateByMarkProtocol->$entity")
            return entity
        }

        /**
         * 更新挂件初始化必要请求->参与协议
         */
        fun updateByJoinProtocol(entity: HighLightScenseEntranceEntity?): HighLightScenseEntranceEntity? {
            entity?.also {
                // Only joinStatus changes; _recordStatus is kept, and a null record makes this do
                // nothing.
                it.record?.joinStatus = 1
            }
            HighlightScenseManager.log("updateByJoinProtocol->$entity")
            return entity
        }

        /**
         * 更新挂件初始化必要请求->录制结果点击关闭
         */
        fun updateBySuspendClose(entity: HighLightScenseEntranceEntity?, days: Int): HighLightScenseEntranceEntity? {
            entity?.also {
                // Hides the widget by status alone; record stays, so a later status message still
                // reads its join count and join status.
                it._recordStatus = -1
            }
            HighlightScenseManager.log("updateBySuspendClose->$entity")
            return entity
        }

        /**
         * 更新挂件->录制状态变更消息
         */
        fun updateByRecordStatusChangeSocket(
            entity: HighLightScenseEntranceEntity?,
            content: HighLightScenseRecordStatusChangeMsg.Content?
        ): HighLightScenseEntranceEntity? {

            entity?.also { it1 ->
                content?.also { it2 ->
                    val oldStatus = it1._recordStatus
                    // Copied before any early return, so even a rejected message updates isShow,
                    // expire and, until it is reverted, the status.
                    it1.isShow = it2.isShow
                    it1.expire = it2.expire
                    it1._recordStatus = it2.status
                    // joinCount only grows: a local 7 with a server count of 4 keeps 7. joinStatus
                    // keeps the local value unless the rule below sets it.
                    var joinCount = it1.record?.joinCount ?: 0
                    var joinStatus = it1.record?.joinStatus ?: 0
                    if (joinCount < it2.joinCount) {
                        joinCount = it2.joinCount
                    }
                    // For status 0, the user's own recording marks them as joined, and another
                    // user's recording is dropped when the switch is off.
                    if (it1._recordStatus == 0) {
                        if (it2.kid == GlobalUser.getKugouId()) {
                            joinStatus = 1
                        } else if (!HighLightScenseSwitch.isChatWidgetEnabled()) {
                            //录制中、非自己且开关关闭，则取消挂件
                            it1._recordStatus = if (oldStatus == -2) -2 else -1
                            HighlightScenseManager.log("updateByRecordStatusChangeSocket->聊天区挂件开关关闭，不显示挂件 $entity")
                            return entity
                        }
                    } else {
                        //成功或者失败，判断用户是否参与标记，参与返回结果,反之取消
                        if (joinStatus == 0) {
                            // Any non-zero status, 1 and 2 included, is dropped here for a user
                            // who never joined.
                            it1._recordStatus = if (oldStatus == -2) -2 else -1
                            HighlightScenseManager.log("updateByRecordStatusChangeSocket->用户没有参与标记，不显示标记结果 $entity")
                            return entity
                        }
                    }
                    // A fresh Record replaces the old one with the merged joinCount and
                    // joinStatus, so getRecordImg prefers the message's image when that image is
                    // non-empty.
                    it1.record = Record().apply {
                        id = it2.hlid
                        createTime = it2.createTime
                        this.joinCount = joinCount
                        this.joinStatus = joinStatus
                        kugouId = it2.kid
                        userLogo = it2.logo
                        nickName = it2.name
                        _recordImg = it2.img
                    }
                }
            }

            HighlightScenseManager.log("updateByRecordStatusChangeSocket->$entity")
            return entity
        }

        /**
         * 更新挂件->子视图回报的状态
         */
        fun withStatus(entity: HighLightScenseEntranceEntity?, status: Int): HighLightScenseEntranceEntity? {
            // The value is not checked: a child view's report is stored as it is, and a null
            // entity does nothing.
            entity?._recordStatus = status
            HighlightScenseManager.log("withStatus->$entity")
            return entity
        }

        /**
         * 高光时刻挂件数据重置
         */
        fun updateByDataReset(entity: HighLightScenseEntranceEntity?): HighLightScenseEntranceEntity? {
            entity?.also { it1 ->
                it1.record?.also {
                    // Only a finished recording, status 1 or 2, clears the join data; the status
                    // and record id stay, and the log is written only then.
                    if (it1._recordStatus == 1 || it1._recordStatus == 2) {
                        it1.record?.joinCount = 0
                        it1.record?.joinStatus = 0
                        HighlightScenseManager.log("updateByDataReset->$entity")
                    }
                }
            }
            return entity
        }

        /**
         * 更新挂件->参与录制消息
         */
        fun updateByJoinRecordSocket(entity: HighLightScenseEntranceEntity?, content: HighLightScenseJoinRecordMsg.Content?): HighLightScenseEntranceEntity? {
            entity?.also { it1 ->
                it1.record?.also { it2 ->
                    if (it2.id.isNotEmpty() && !content?.hlid.isNullOrEmpty()) {
                        if (it2.id == content?.hlid) {
                            // Elvis binds tighter than >, so a missing count compares as 0 and
                            // never lowers joinCount.
                            if (content?.count ?: 0 > it2.joinCount) {
                                it1.record?.joinCount = content?.count ?: 0
                            }
                            // Only the current user's own join message marks them as joined.
                            if (content?.kid == GlobalUser.getKugouId()) {
                                it1.record?.joinStatus = 1
                            }
                        }
                    }
                }
            }
            HighlightScenseManager.log("updateByJoinRecordSocket->$entity")
            return entity
        }
    }
}
