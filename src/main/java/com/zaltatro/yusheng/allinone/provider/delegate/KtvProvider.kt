/*
 * Implements StringResolver2 by passing the context and a nullable key to the adapter from
 * createYSKtvAdapter(), fetched on each call. The nullable string it returns comes back unchanged.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.content.Context
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver2

class KtvProvider : StringResolver2 {

    override fun resolveString(context: Context, key: String?): String? {
       return AdapterDelegateProvider.delegate.createYSKtvAdapter().resolveString(context,key)
    }
}
