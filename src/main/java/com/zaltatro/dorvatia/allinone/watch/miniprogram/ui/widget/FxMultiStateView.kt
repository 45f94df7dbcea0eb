/*
 * A FrameLayout subclass whose companion keeps layout resource ids for loading, empty and error
 * states; the class body adds no behaviour of its own beyond the inherited frame layout.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zaltatro.dorvatia.allinone.resource.ResourceIds

class FxMultiStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private val loadingLayoutId = ResourceIds.LayoutRes.fx_multi_state_loading
        private val emptyLayoutId = ResourceIds.LayoutRes.fx_multi_state_empty
        private val errorLayoutId = ResourceIds.LayoutRes.fx_multi_state_loading
    }


}
