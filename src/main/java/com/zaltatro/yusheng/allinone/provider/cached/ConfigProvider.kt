package com.zaltatro.yusheng.allinone.provider.cached

import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver

object ConfigProvider : StringResolver {
    /**
     * Created once, on first access to this object, so AdapterDelegateProvider's delegate must be ready by then.
     * Every later call reuses this same adapter.
     */
    private val delegate: StringResolver = AdapterDelegateProvider.delegate.createConfigAdapter()
    override fun getCount(): Int {
        return delegate.getCount()
    }

    override fun getLimit(): Int {
        return delegate.getLimit()
    }

    override fun splitKeys(keys: String?): Array<out String?>? {
        return delegate.splitKeys(keys)
    }

    override fun getValueByKey(key: String?): String? {
        return delegate.getValueByKey(key)
    }

    override fun formatValue(key: String?): String? {
        return delegate.formatValue(key)
    }

    override fun getDefaultText(): String? {
        return delegate.getDefaultText()
    }

    /** The kuqun widget page URL from the config; null or empty when none is configured. */
    fun getWidgetUrl(): String? {
        return delegate.getValueByKey(KEY_WIDGET_URL)
    }

    private const val KEY_WIDGET_URL = "listen.kuqun.widget_url"

}
