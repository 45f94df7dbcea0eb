/*
 * Base fragment that puts off its first data load until its view exists and it is marked visible
 * to the user. onCreateView runs preInitView, inflates the subclass layout, marks the layout as
 * created, then runs initViews and postInitView before it checks. setUserVisibleHint records
 * visibility and checks again. Whichever of the two arrives second fires onLazyLoad, once per
 * instance.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.zaltatro.android.common.delegate.DelegateFragment

abstract class AbsBaseLazyFragment : DelegateFragment() {

    /**是否可见状态  */
    private var isVisibleToUser = false

    /**标志位，View已经初始化完成。  */
    private var isLayoutCreated = false

    /**是否已被加载过一次，第二次就不再去请求数据了  */
    private var isDataLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        preInitView()
        val rootView = inflater.inflate(getLayoutId(), container, false)
        isLayoutCreated = true
        initViews(rootView)
        postInitView()
        tryLazyLoad()
        return rootView
    }


    protected fun tryLazyLoad() {
        // All three must hold, so a visibility hint that arrives before the view does nothing
        // here, and the check at the end of onCreateView starts the load instead.
        if (isVisibleToUser && isLayoutCreated && !isDataLoaded) {
            // The flag is set before onLazyLoad so a nested check cannot start a second load.
            // Nothing in this class ever clears it, not even onDestroyView.
            isDataLoaded = true
            onLazyLoad()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        tryLazyLoad()
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected open fun initViews(rootView: View?) {}

    override fun onLazyLoad() {}

    protected open fun postInitView() {}

    protected open fun preInitView() {}

    private val viewCache: HashMap<Any, Any>? = null

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache.clear()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
