/*
 * Keeps one shared in-memory store of two notice lists: socket notices and web notices. Entities
 * are added only when the list does not already contain an equal one, and are removed by matching
 * a message id against the string form of their content's msgId. Both lists are reached through
 * the single instance from getInstance.
 */
package com.zaltatro.dorvatia.mobilelive.viewer.notice

import com.zaltatro.dorvatia.mobilelive.viewer.event.CommonNoticeSocketEntity
import com.zaltatro.dorvatia.mobilelive.viewer.event.CommonWebNoticeSocketEntity

class NoticeCache private constructor() {
    /**
     * The nested holder object creates the single instance on first access through getInstance.
     */
    private object SingletonHolder {
        val instance = NoticeCache()
    }

    /**
     * Both fields start as empty lists but are nullable, so the add methods recreate a list if it
     * is ever null.
     */
    private var notices: MutableList<CommonNoticeSocketEntity>? = ArrayList()
    private var webNotices: MutableList<CommonWebNoticeSocketEntity>? = ArrayList()

    /**
     * 移除需要显示的公告
     * @param msgId [String]
     */
    fun removeNotice(msgId: String?) {
        // Nothing is removed when the list is empty or the id is null or empty.
        if (notices.isNullOrEmpty()) return
        if (msgId.isNullOrEmpty()) return
        val iterator = notices!!.iterator()
        iterator.run {
            while (hasNext()) {
                val nextData = next()
                // The id is compared through toString, so a non-string msgId matches its text
                // form.
                val noticeMsgId = nextData?.content?.msgId
                if (nextData != null && noticeMsgId != null) {
                    // Exact match: the first notice whose id equals msgId is removed.
                    if (msgId == noticeMsgId.toString()) {
                        // Removing through the iterator keeps the loop valid, and break leaves any
                        // later notices with the same id in place.
                        this.remove()
                        break
                    }
                }
            }
        }
    }
    /**
     * 放进来新的公告
     * @param entity [CommonNoticeSocketEntity]
     */
    fun addNotice(entity: CommonNoticeSocketEntity?) {
        entity ?: return
        if (notices == null) {
            notices = mutableListOf()
        }
        notices?.run {
            // Duplicates are judged by the entity's equals, not by msgId.
            if (!contains(entity)) {
                add(entity)
            }
        }
    }
    /**
     * 所有公告
     */
    fun getNotices() = notices

    /**
     * 移除需要显示的公告
     * @param msgId [String]
     */
    fun removeWebNotice(msgId: String?) {
        if (webNotices.isNullOrEmpty()) return
        if (msgId.isNullOrEmpty()) return
        val iterator = webNotices!!.iterator()
        iterator.run {
            while (hasNext()) {
                // Null entries are skipped instead of ending the scan.
                val nextData = next() ?: continue
                if (nextData.content?.msgId != null) {
                    if (msgId == nextData.content?.msgId.toString()) {
                        this.remove()
                        break
                    }
                }
            }
        }
    }
    /**
     * 放进来新的公告
     * @param entity [CommonWebNoticeSocketEntity]
     */
    fun addWebNotice(entity: CommonWebNoticeSocketEntity?) {
        entity ?: return
        if (webNotices == null) {
            webNotices = mutableListOf()
        }
        webNotices?.run {
            if (!contains(entity)) {
                add(entity)
            }
        }
    }
    /**
     * 所有公告
     */
    fun getWebNotices() = webNotices

    companion object {
        fun getInstance() = SingletonHolder.instance
    }
}
