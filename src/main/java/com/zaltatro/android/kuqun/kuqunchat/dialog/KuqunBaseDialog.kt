package com.zaltatro.android.kuqun.kuqunchat.dialog

import android.view.View
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver

abstract class KuqunBaseDialog(@JvmField protected val fragment: DelegateFragment) : VolumeKeyDialog(fragment.getHostContext()) {

    private var rootView: View? = null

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

    override fun createBodyViews(): Array<View?> {
        rootView = layoutInflater.inflate(getLayoutId(), null)
        return arrayOf(rootView)
    }

    /**
     * setupViews is called from this init, which runs before any subclass property initializers.
     */
    init {
        hideTitleArea()
        setButtonAreaVisible(false)
        hideTopDivider()
        hideBottomDivider()
        setCanceledOnTouchOutside(true)
        applyDialogStyle()
        setupViews()
    }

    fun getFragment() = fragment

    protected fun getRootView() = rootView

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
