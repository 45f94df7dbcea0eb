/*
 * String resolver that forwards every call to one config adapter.
 */
package com.zaltatro.yusheng.allinone.provider.delegate;

import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver;

public class ConfigDelegate implements StringResolver {

    /**
     * Fetched once, when this object is built, so AdapterDelegateProvider must already hold its
     * delegate by then; a later swap of that delegate is not seen by this instance.
     */
    private final StringResolver delegate = AdapterDelegateProvider.instance.getDelegate().createConfigAdapter();

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public int getLimit() {
        return delegate.getLimit();
    }

    @Override
    public String[] splitKeys(String key) {
        return delegate.splitKeys(key);
    }

    @Override
    public String getValueByKey(String key) {
        return delegate.getValueByKey(key);
    }

    @Override
    public String formatValue(String value) {
        return delegate.formatValue(value);
    }

    @Override
    public String getDefaultText() {
        return delegate.getDefaultText();
    }
}
