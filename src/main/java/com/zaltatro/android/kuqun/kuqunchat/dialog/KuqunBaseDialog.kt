package com.zaltatro.android.kuqun.kuqunchat.dialog

import android.view.View
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver

abstract class KuqunBaseDialog(@JvmField protected val fragment: DelegateFragment) : VolumeKeyDialog(fragment.getHostContext()) {

    /**
     * Set from createBottomViews, which the sheet calls during its construction; lateinit so no
     * initializer of this class clears it afterwards.
     */
    private lateinit var rootView: View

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

    override fun createBottomViews(): Array<View?> {
        rootView = layoutInflater.inflate(getLayoutId(), null)
        return arrayOf(rootView)
    }

    /**
     * setupViews is called from this init, which runs before any subclass property initializers.
     */
    init {
        // The sheet shows only the body: no title area, confirm button, divider, hint or tip.
        setTitleVisible(false)
        hideConfirmButton()
        setDividerVisible(false)
        setCanceledOnTouchOutside(true)
        hideHintView()
        hideTipView()
        setupViews()
    }

    fun getFragment() = fragment

    /** The body view inflated from getLayoutId(), not the sheet's own root. */
    override fun getRootView(): View? = rootView

    abstract fun getLayoutId(): Int

    abstract fun setupViews()

    /**
     * Return false to keep the dialog open whatever the host fragment's lifecycle does.
     */
    open fun shouldObserveLifecycle(): Boolean = true

    /**
     * The observer is added on each show and removed on each dismiss. While showing, the dialog
     * closes itself when the host reaches state 7.
     */
    override fun show() {
        super.show()
        if (shouldObserveLifecycle()) {
            fragment.addLifeCycleObserver(lifecycleObserver)
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (shouldObserveLifecycle()) {
            fragment.removeLifeCycleObserver(lifecycleObserver)
        }
    }

}
