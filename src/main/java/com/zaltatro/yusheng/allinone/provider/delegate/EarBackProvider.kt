/*
 * Implements Toggleable by asking AdapterDelegateProvider.delegate for the ear-back adapter on
 * every call. isEnabled and release are forwarded to it, and no state is kept here.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.Toggleable

class EarBackProvider: Toggleable {
    override fun isEnabled(): Boolean {
        return AdapterDelegateProvider.delegate.createYSEarBackAdapter().isEnabled()
    }

    override fun release() {
        AdapterDelegateProvider.delegate.createYSEarBackAdapter().release()
    }
}
