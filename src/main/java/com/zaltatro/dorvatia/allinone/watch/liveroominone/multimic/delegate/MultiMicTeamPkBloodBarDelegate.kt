/*
 * Drives the team-PK blood bar of a multi-mic room. handlePkInfo starts or ends a PK from the room
 * state and seeds each side's ticket total, and handleTicket routes each ticket message into a
 * left or right queue. For each queue, a chain of Handler messages drains it every 600 ms: it
 * picks one message, or the highest-total message of a batch when the queue backs up, and passes
 * it to the bound layout only if it raises that side's total. The queues, idle flags and PK filter
 * are shared across threads under locks, and resetState, which endPk, onDestroy2 and destroy all
 * call, clears them. bindView must supply the layout first, or every visual update is skipped.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicVoteEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper.MultiMicTeamPkHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.widget.MultiMicTeamPKBloodBarLayout
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.listener.TaskPkListener
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * 多人连麦血条功能
 */
class MultiMicTeamPkBloodBarDelegate(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val isHostSide: Boolean
) : ResettableMediaDelegate(activity, liveRoom), SocketListener, TaskPkListener {
    private val tag = "MultiMicTeamPkBloodBarDelegate"
    /**
     * When a queue holds more than this many messages, one flush consumes half of them but shows
     * only one. For example, with 8 queued, 4 are polled and the one with the highest total is
     * displayed.
     */
    private val batchThreshold = 5            // 队列长度阈值，超过此值则开始批量处理
    private val delayMillis = 600L            // 每条投票显示的间隔
    private val reduceRatio = 0.5             // 削减比例
    /**
     * These are public so BloodBarHandler can pass them back to flushVotes. Each one is touched
     * only under leftLock or rightLock respectively.
     */
    val leftVotes = LinkedList<MultiMicVoteEntity>()
    val rightVotes = LinkedList<MultiMicVoteEntity>()
    private val leftLock = Any()
    private val rightLock = Any()
    /**
     * True when no drain message is pending for that side. handleTicket sets it to false before
     * scheduling a drain, and flushVotes or resetState set it back to true, so at most one drain
     * chain runs per side.
     */
    @Volatile private var leftIdle = true
    @Volatile private var rightIdle = true

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * delegate, so both drain chains run on that thread.
     */
    private val handler = BloodBarHandler(this)

    private val roomId by lazy { LiveRoomStateHelper.getRealRoomId() }
    private var redOnLeft = true
    private val textLock = Any()
    /**
     * Empty means tickets from any PK are accepted. Otherwise handleTicket drops tickets whose
     * pkId differs.
     */
    private var pkIdFilter = ""
    private var inPk = false

    private var autoShowPending = false

    private var taskPkListener:TaskPkListener? = null

    override fun bindView(view: View) {
        super.bindView(view)
        if (view is MultiMicTeamPKBloodBarLayout) {
            bloodBarLayout = view
        }
    }

    fun getLayoutHeight() = bloodBarLayout?.height ?: 0


    /**
     * 第一次进来初始化血条
     *
     */
    fun handlePkInfo(micSocketEntity: MultiMicSocketEntity) {
        // A missing pkId, the string "0", or any pkType other than 2 counts as no team PK. If a PK
        // was running, it is ended with a full reset.
        if (TextUtils.isEmpty(micSocketEntity.pkId) || micSocketEntity.pkId.equals("0") || micSocketEntity.pkType != 2) {
            if (AppLog.isLoggable()) {
                AppLog.debug(tag, "initBloodBar not in pk,pkId:${micSocketEntity.pkId},pkType:${micSocketEntity.pkType}")
            }
            if (inPk) {
                endPk()
            }
            return
        }
        redOnLeft = MultiMicTeamPkHelper.isLeftRed(micSocketEntity)
        // Only the first PK info after being out of PK resets the queues and totals. Later calls
        // during the same PK just overwrite the totals and rebind the layout.
        if (!inPk) {
            setPkId(micSocketEntity.pkId ?: "")
        }
        if (redOnLeft) {
            leftTotal = micSocketEntity.redGroupsTicketTotal
            rightTotal = micSocketEntity.blueGroupsTicketTotal
        } else {
            leftTotal = micSocketEntity.blueGroupsTicketTotal
            rightTotal = micSocketEntity.redGroupsTicketTotal
        }
        bloodBarLayout?.apply {
            bindEntity(micSocketEntity, isHostSide, redOnLeft)
            this.visibility = View.VISIBLE
        }
        inPk = true
    }

    private fun setPkId(pkId: String) {
        synchronized(textLock) {
            pkIdFilter = pkId
            resetState(false)
        }
    }

    /**
     * 处理消息socket
     */
    fun handleTicket(ticketSocket: MultiMicVoteEntity) {
        if (AppLog.isLoggable()) {
            AppLog.debug(tag, "收到加票socket,ticketSocket:$ticketSocket")
        }
        // Once a pkId is set, ticket messages for any other PK are discarded.
        if (pkIdFilter.isNotEmpty() && !pkIdFilter.contentEquals(ticketSocket.pkId ?: "")) {
            return
        }
        if (ticketSocket.tickets <= 0L) {
            return
        }
        val isLeft = MultiMicTeamPkHelper.isTicketInGroup(ticketSocket, redOnLeft)
        if (AppLog.isLoggable()) {
            AppLog.debug(tag, "appendVoteMessage,isLeft:$isLeft")
        }
        if (redOnLeft) ticketSocket.redGroupsTicketTotal else ticketSocket.blueGroupsTicketTotal
        if (!redOnLeft) ticketSocket.redGroupsTicketTotal else ticketSocket.blueGroupsTicketTotal
        // groups == 1 sends the ticket to the left queue with message 1, and any other value sends
        // it to the right queue with message 2. Only the first ticket on an idle side schedules a
        // drain; later tickets join the queue that is already draining.
        if (ticketSocket.groups == 1) {
            enqueueVote(ticketSocket, leftVotes, true)
            if (leftIdle) {
                leftIdle = false
                handler.sendEmptyMessageDelayed(1, delayMillis)
            }
        } else {
            enqueueVote(ticketSocket, rightVotes, false)
            if (rightIdle) {
                rightIdle = false
                handler.sendEmptyMessageDelayed(2, delayMillis)
            }
        }
    }

    private fun enqueueVote(
        entity: MultiMicVoteEntity?,
        list: LinkedList<MultiMicVoteEntity>,
        isLeftQueue: Boolean
    ) {
        val lock = if (isLeftQueue) leftLock else rightLock
        synchronized(lock) {
            if (entity != null) {
                list.offer(entity)
            }
        }
    }

    /**
     * Runs on the handler thread for one side. An empty queue ends the chain by marking the side
     * idle. Otherwise one message is picked and shown, and the next flush is scheduled 600 ms
     * later, so the chain continues until a flush finds the queue empty.
     */
    private fun flushVotes(list: LinkedList<MultiMicVoteEntity>, isLeftQueue: Boolean) {
        val lock = if (isLeftQueue) leftLock else rightLock

        // 空队列时置 idle 并直接返回
        synchronized(lock) {
            if (list.isEmpty()) {
                if (isLeftQueue) leftIdle = true else rightIdle = true
                return
            }
        }

        // 挑选待展示的消息（批量时选 total 最大的一条）
        val picked: MultiMicVoteEntity? = synchronized(lock) {
            val size = list.size
            if (size > batchThreshold) {
                // take never exceeds size. For example, with size 6, take is 3, and the other 3
                // messages stay queued for later flushes.
                val take = (size * reduceRatio).toInt().coerceAtMost(size)
                var currentMax: MultiMicVoteEntity? = null
                for (i in 0 until take) {
                    if (currentMax == null) {
                        currentMax = list.poll()
                    } else {
                        val m = list.poll()
                        // Using >= lets a later message with an equal total replace the earlier
                        // one.
                        if (m != null && m.total >= currentMax!!.total) currentMax = m
                    }
                }
                currentMax
            } else {
                list.poll()
            }
        }

        picked?.let { showVoteChange(it, list, isLeftQueue) }

        val nextWhat = if (isLeftQueue) 1 else 2
        handler.sendEmptyMessageDelayed(nextWhat, delayMillis)
    }

    // 显示投票更新
    private fun showVoteChange(
        tickMsg: MultiMicVoteEntity,
        list: LinkedList<MultiMicVoteEntity>,
        isLeftQueue: Boolean)
    {
        // Nothing is shown once the activity is unavailable, but the caller still schedules the
        // next flush.
        if (isActivityUnavailable()) return
        if (AppLog.isLoggable()) {
            AppLog.debug(tag, "doChangeVotesShow,tickMsg:$tickMsg,isRed:$isLeftQueue")
        }

        val votes = tickMsg.tickets
        val isLeft = MultiMicTeamPkHelper.isTicketInGroup(tickMsg, redOnLeft)
        if (AppLog.isLoggable()) {
            AppLog.debug(tag, "doChangeVotesShow,isLeft:$isLeft")
        }
        // Here the side comes from isTicketInGroup, and totals only move forward. A message whose
        // total for its side is not above the stored total is skipped. For example, with leftTotal
        // at 120, a red total of 110 or 120 leaves the bar unchanged.
        if (isLeft) {
            if (redOnLeft) {
                if (tickMsg.redGroupsTicketTotal <= leftTotal) return
                leftTotal = tickMsg.redGroupsTicketTotal
            } else {
                if (tickMsg.blueGroupsTicketTotal <= leftTotal) return
                leftTotal = tickMsg.blueGroupsTicketTotal
            }
        } else {
            if (redOnLeft) {
                if (tickMsg.blueGroupsTicketTotal <= rightTotal) return
                rightTotal = tickMsg.blueGroupsTicketTotal
            } else {
                if (tickMsg.redGroupsTicketTotal <= rightTotal) return
                rightTotal = tickMsg.redGroupsTicketTotal
            }
        }
        val totalVotes = if (isLeft) leftTotal else rightTotal
        // The layout receives this message's ticket count, the new side total, and a flag that is
        // set when the count is 1000 or more.
        if (bloodBarLayout != null) {
            // 票数是否达到1000
            val isBigNumber = votes >= 1000
            if (AppLog.isLoggable()) {
                AppLog.debug(tag, "doChangeVotesShow,bloodBarLayout?.addVotes votes:$votes,totalVotes:$totalVotes,isLeft:$isLeft")
            }
            bloodBarLayout?.updateVotes(  votes,totalVotes, isLeft, isBigNumber, "")
        }
    }


    // 隐藏血条，delayMs 大于 0 时延时重新显示
    private fun hideBloodBar(delayMs: Long) {
        // A positive delay posts autoShowTask to show the bar again. resetState passes 0, so there
        // the bar is only hidden.
        bloodBarLayout?.visibility = View.GONE
        if (delayMs > 0) {
            bloodBarLayout?.postDelayed(autoShowTask, delayMs)
        }
    }

    override fun onMessage(message: SocketMessage) {
    }

    fun endPk() {
        AppLog.debug(tag, "endPk")
        resetState(true)
    }

    override fun onDestroy2() {
        resetState(true)
    }

    override fun destroy() {
        super.destroy()
        // Any exception from removing the socket listener is swallowed, so the reset below still
        // runs.
        try {
            SocketManager.removeListener(roomId,this)
        } catch (e: Exception) {
        }
        resetState(true)
    }

    /**
     * A full reset also forgets the PK identity and side mapping, hides the bar and clears its
     * offset. Both kinds of reset zero the totals, empty both queues, mark both sides idle and
     * remove every pending handler message, so no flush runs on cleared state.
     */
    private fun resetState(full: Boolean) {
        if (full) {
            inPk = false
            redOnLeft = true
            synchronized(textLock) {
                pkIdFilter = ""
            }
            autoShowPending = false
            hideBloodBar(0)
            setBloodBarOffset(0)
        }
        leftTotal = 0
        rightTotal = 0
        leftTotalPending = 0
        rightTotalPending = 0

        synchronized(leftLock) {
            leftVotes.clear()
            leftIdle = true
        }
        synchronized(rightLock) {
            rightVotes.clear()
            rightIdle = true
        }
        handler.removeCallbacksAndMessages(null)

        bloodBarLayout?.reset(full)
    }

    fun isBloodBarVisible() =
        bloodBarLayout?.visibility == View.VISIBLE


    fun setBloodBarOffset(offset: Int) {
        bloodBarLayout?.translationY = -offset.toFloat()
    }

    override fun onTimeTick(tick: Long) {
        taskPkListener?.onTimeTick(tick)
    }

    /**
     * The delegate is held weakly, so queued messages do not keep it alive. Message 1 drains the
     * left queue and message 2 the right, and messages are ignored once the delegate is collected.
     */
    private class BloodBarHandler(delegate: MultiMicTeamPkBloodBarDelegate) : Handler() {
        private val delegateRef = WeakReference<MultiMicTeamPkBloodBarDelegate>(delegate)
        companion object {
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (delegateRef.get() == null) return
            val d = delegateRef.get()
            when (msg.what) {
                1 -> d!!.flushVotes(d.leftVotes, true)
                2 -> d!!.flushVotes(d.rightVotes, false)
            }
        }
    }

    /**
     * The last accepted group total for each side; showVoteChange uses these to skip stale
     * messages.
     */
    private var leftTotal = 0L
    private var rightTotal = 0L
    @Volatile private var leftTotalPending = 0L
    @Volatile private var rightTotalPending = 0L
    private var bloodBarLayout: MultiMicTeamPKBloodBarLayout? = null
    private val autoShowTask by lazy {
        Runnable { bloodBarLayout?.visibility = View.VISIBLE }
    }


}
