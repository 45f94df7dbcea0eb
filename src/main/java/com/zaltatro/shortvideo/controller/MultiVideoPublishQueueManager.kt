/*
 * Keeps a process-wide FIFO of RecordSession objects waiting to be published, with duplicates
 * detected by their multiUploadId. enqueue appends a session only when no queued session shares
 * its non-empty upload id, and then posts a QueueChangedEvent on EventBus2. The head is the
 * session being handled: callers read it with peek, and dequeueNext removes it, frees its files
 * and caches through releaseResources, and returns the new head. clear drains every entry the same
 * way, so each removed session is released.
 */
package com.zaltatro.shortvideo.controller

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.shortvideo.entity.HighlightVideoHelper
import com.zaltatro.shortvideo.entity.RecordSession
import com.zaltatro.shortvideo.event.QueueChangedEvent
import java.util.concurrent.ConcurrentLinkedQueue

object MultiVideoPublishQueueManager {
    private val sessionQueue: ConcurrentLinkedQueue<RecordSession?> = ConcurrentLinkedQueue()
    fun log(content: String?) {
        if (!content.isNullOrEmpty()) {
            println("MultiVideoPublishQuqueManager$content")
        }
    }

    /**
     * Null or empty ids never match, so sessions without a multiUploadId are never seen as
     * duplicates, not even of each other; for example ("", "") gives false.
     */
    private fun isSameUploadId(uploadId1: String?, uploadId2: String?): Boolean {
        return if (TextUtils.isEmpty(uploadId1) || TextUtils.isEmpty(uploadId2)) false else uploadId1.equals(
            uploadId2
        )
    }

    private fun isSameSession(session1: RecordSession?, session2: RecordSession?): Boolean {
        return isSameUploadId(session1?.multiUploadId, session2?.multiUploadId)
    }

    @JvmStatic
    fun containsUploadId(id: String): Boolean {
        // This is a linear scan, and ConcurrentLinkedQueue iteration is weakly consistent, so
        // entries added during the scan may or may not be seen.
        for (recordSession in sessionQueue) {
            if (isSameUploadId(recordSession?.multiUploadId, id)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun containsSession(session: RecordSession?): Boolean {
        for (recordSession in sessionQueue) {
            if (isSameSession(recordSession, session)) {
                return true
            }
        }
        return false
    }

    /**
     * 入队列
     *
     * @param recordSession 录制输入
     */
    @JvmStatic
    fun enqueue(recordSession: RecordSession?) {
        // A session whose upload id is already queued is silently ignored, and no
        // QueueChangedEvent is posted for it.
        if (containsSession(recordSession)) {
            return
        }
        sessionQueue.offer(recordSession)
        // The event is posted after the offer, so listeners that call size() already count the new
        // entry.
        EventBus2.getInstance().post(QueueChangedEvent())
        try {
            // Serialising the session can throw; the catch keeps a logging failure from reaching
            // the caller after the session was already queued.
            log("添加进队列->size:" + size() + " recordSession:" + JsonUtils2.toJson(recordSession))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取队列大小
     */
    @JvmStatic
    fun size(): Int {
        return sessionQueue.size
    }

    /**
     * 拿出队头
     *
     * @return 队头，不会移除
     */
    @JvmStatic
    fun peek(): RecordSession? {
        try {
            return sessionQueue.peek()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun getSecondSession(): RecordSession? {
        // Walks the iterator up to index 1; with zero or one entry it returns null, and with [A,
        // B, C] it returns B.
        var index = 0
        for (session in sessionQueue) {
            if (index == 1) return session
            index++
        }
        return null
    }

    /**
     * 释放队头的资源
     */
    fun releaseResources(recordSession: RecordSession?) {
        try {
            if (recordSession != null) {
                try {
                    log("释放资源->recordSession:" + JsonUtils2.toJson(recordSession))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                //删除原始视频
                if (HighlightVideoHelper.isExcellentVideoSession(recordSession))
                    recordSession.removeOriginVideo()
                recordSession.clearCaches()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除队头并返回下一个
     */
    @JvmStatic
    fun dequeueNext(): RecordSession? {
        try {
            if (sessionQueue.isEmpty()) {
                return null
            }
            //移除第一个 并且释放相关资源
            val recordSession = sessionQueue.poll()
            releaseResources(recordSession)
            val next: RecordSession? = peek()
            if (next != null) {
                try {
                    log("从队列取出下一个->size:" + size() + " recordSession:" + JsonUtils2.toJson(next))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return next
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 清空队列
     *
     */
    @JvmStatic
    fun clear() {
        log("清空队列")
        try {
            // Entries are polled one by one instead of clearing the queue in one call, so that
            // each one is released; an exception ends the drain and leaves the rest queued.
            while (!sessionQueue.isEmpty()) {
                val session = sessionQueue.poll()
                releaseResources(session)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
