/*
 * Manages at most one InteractiveGiftDialog for a KuQunChatFragment and keeps a member list cached
 * between openings. showDialog closes any current dialog, builds a new one and feeds it the cached
 * members. It then registers a listener that replaces the cache whenever the dialog reports a
 * change. dismissDialog tears down the dialog and empties the cache. dismissIfShown closes the
 * dialog only while the shown flag, set from outside through setShown, is true.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman

import android.view.View
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.yusheng.base.AbsYSViewDelegate

class YsInteractiveDelegate(private val fragment: KuQunChatFragment, private val contentView: View) : AbsYSViewDelegate(fragment, contentView) {
    private var members: MutableList<KuQunMember> = ArrayList()
    private var shown: Boolean = false
    private var dialog: InteractiveGiftDialog? = null

    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    fun showDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = InteractiveGiftDialog(contentView.context, this)
        dialog!!.showDialog()
        dialog!!.updateMembers(members)
        dialog!!.setListener(object : InteractiveGiftDialog.OnMembersChangedListener {
            override fun onMembersChanged(members: List<KuQunMember>) {
                // toMutableList builds a new list, so the cache does not share storage with the
                // list the dialog passes in.
                this@YsInteractiveDelegate.members = members.toMutableList()
            }
        })
        // Once showDialog runs, dismissIfShown does nothing until setShown(true) is called again.
        shown = false
    }

    fun setSelectedIndex(index: Int) {
        // Has no effect when no dialog has been created or after dismissDialog.
        dialog?.setFreeWatchStatus(index)
    }

    fun dismissDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = null
        members.clear()
        shown = false
    }

    fun isActive(): Boolean {
        return isActivityUnusable
    }

    override fun getLogTag(): String = "YsInteractiveDelegate"

    fun getFragment(): KuQunChatFragment {
        return fragment
    }

    fun dismissIfShown() {
        if (shown) {
            // Unlike dismissDialog, this keeps the dialog reference and the cached members.
            dialog?.dismiss()
            shown = false
        }
    }

    companion object
}
