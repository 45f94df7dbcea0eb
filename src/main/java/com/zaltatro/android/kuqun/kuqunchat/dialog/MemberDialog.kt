/*
 * Contract for a dialog that shows a member and reports whether it opened.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember

interface MemberDialog {

    fun showMember(target: KuQunMember?, kuqunType: Int):Boolean

    fun dismiss()

    fun isShowing(): Boolean
}
