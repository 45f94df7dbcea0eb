/*
 * Profile dialog for one chat member, showing an avatar and a display name. Clicks on its exit
 * view and its action button go to the ActionListener given at construction. A caller passes a
 * member to showMember, which stores it, binds the views and shows the dialog; a null member
 * leaves it hidden. Neither button dismisses the dialog here, so closing it is up to the listener
 * or the caller. MemberDialog's dismiss and isShowing are met by the inherited dialog methods.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader

class KuqunMemberProfileDialog(private val fragment: KuQunChatFragment, private val listener: ActionClickListener.ActionListener)
    : PaddedDialog(fragment.getHostContext(), KuqunResources.StyleRes.kuqun_dialog_theme), View.OnClickListener, MemberDialog {
    private var member: KuQunMember? = null
    /**
     * Each view is looked up once, on first access, and is null if the layout has no view with
     * that id.
     */
    private val headViewDelegate :  ImageView? by lazy { findViewById<ImageView>(KuqunResources.IdRes.kuqun_member_head) }
    private val nameViewDelegate :  TextView? by lazy { findViewById<TextView>(KuqunResources.IdRes.kuqun_member_name) }
    private val exitViewDelegate :  TextView? by lazy { findViewById<TextView>(KuqunResources.IdRes.kuqun_dialog_exit) }
    private val actionBtnViewDelegate :  TextView? by lazy { findViewById<TextView>(KuqunResources.IdRes.kuqun_dialog_action_btn) }
    init {
        getExitView()?.setOnClickListener(this)
        getActionBtnView()?.setOnClickListener(this)
    }

    override fun showMember(target: KuQunMember?, kuqunType: Int): Boolean {
        if (target != null) {
            this.member = target
            bindMember()
            super.show()
            return true
        }
        return false
    }

    private fun bindMember() {
        val headView = getHeadView()
        // With no head view, or with a null or empty image URL, no avatar load starts and the view
        // keeps whatever image it already had.
        if (headView != null && !member?.img.isNullOrEmpty()) {
            ImageLoader.with2(context)
                    .load(member?.img)
                    .override(
                            SystemUtils.dpToPx(context, 2f),
                            context.resources.getColor(KuqunResources.ColorIds.kuqun_avatar_border)
                    )
                    .placeholder(
                            KuqunResources.DrawableRes.kuqun_default_avatar
                    )
                    .dontAnimate()
                    .into(headView)
        }
        // Uses nick_name, falling back to name when nick_name is null or empty. For example,
        // nick_name "" and name "x" shows "x".
        getNameView()?.text = if (member?.nick_name.isNullOrEmpty()) member?.name else member?.nick_name
    }

    override fun getLayoutResId(): Int {
        return KuqunResources.LayoutRes.kuqun_member_profile_dialog
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            KuqunResources.IdRes.kuqun_dialog_action_btn -> {
                listener.onSecondAction()
            }
            KuqunResources.IdRes.kuqun_dialog_exit -> {
                listener.onFirstAction()
            }
        }
    }

    private fun getHeadView(): ImageView? {
        return headViewDelegate
    }

    private fun getNameView(): TextView? {
        return nameViewDelegate
    }

    private fun getExitView(): TextView? {
        return exitViewDelegate
    }

    private fun getActionBtnView(): TextView? {
        return actionBtnViewDelegate
    }
}
