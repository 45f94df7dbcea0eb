/*
 * Implements IconProvider on top of an adapter built from the stored context on each call.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.content.Context
import android.graphics.drawable.Drawable
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.IconProvider

/**
 * context may be null and is passed to the factory as is. clear() asks for the adapter again, so
 * it reaches the same adapter loadDrawable used only if the factory returns the same instance.
 */
class DynamicResourcesProvider(private var context: Context?) : IconProvider {

    override fun loadDrawable(name: String?): Drawable? {
        return AdapterDelegateProvider.delegate.createDynamicResourcesAdapter(context)
            .loadDrawable(name)
    }

    override fun clear() {
        AdapterDelegateProvider.delegate.createDynamicResourcesAdapter(context)
            .clear()
    }
}
