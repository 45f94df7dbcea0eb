/*
 * Padded dialog tied to its host fragment's lifecycle. Showing it registers an observer on the
 * fragment, and dismissing it removes that observer. When the fragment reports state 7 while the
 * dialog is showing, the dialog dismisses itself. Unlike KuqunBaseDialog, this registration cannot
 * be turned off.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog

import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver

abstract class KuqunLifecycleDialog(@JvmField protected val fragment: DelegateFragment) : PaddedDialog(fragment.getHostContext(), KuqunResources.StyleRes.kuqun_dialog_theme) {

    private val lifecycleObserver = object : KGLifeCycleObserver {
        override fun onStateChanged(event: KGLifeCycleEvent?, state: Int) {
            // the host fragment reached lifecycle state 7
            if (state == 7) {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    fun getFragment() = fragment

    override fun show() {
        super.show()
        fragment.addLifeCycleObserver(lifecycleObserver)
    }

    override fun dismiss() {
        super.dismiss()
        fragment.removeLifeCycleObserver(lifecycleObserver)
    }
}
