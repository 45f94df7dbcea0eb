/*
 * Carries a nullable list of KuqunNoticeBuilder plus a mutable index (default 0) and isEnabled
 * (default true). Its text can only be written, through setText.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder

class EntryListEvent(val entryInfoList: List<KuqunNoticeBuilder>?) {
    private var text: String? = null
    var index: Int = 0
    var isEnabled = true

    companion object

    fun setText(text: String?) {
        this.text = text
    }
}
