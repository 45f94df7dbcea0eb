/*
 * Resolves drawables by string key through a process-wide singleton that wraps an IconProvider
 * built once by the adapter factory. getInstance creates it on first use from the application
 * context; loadDrawable and clear forward to that provider and do nothing when the factory gave
 * none.
 */
package com.zaltatro.yusheng.allinone.common.dynamicres;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.IconProvider;

/**
 * 动态资源
 */
public class DynamicResManager implements IconProvider {

    private IconProvider delegate;

    private static volatile DynamicResManager instance;

    private DynamicResManager(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        delegate = AdapterManager.getFactory().getDynamicResources(context.getApplicationContext());
    }

    /**
     * Double-checked locking on the volatile field: only the first caller's context is used, and
     * context arguments on later calls are ignored.
     */
    public static DynamicResManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicResManager.class) {
                if (instance == null) {
                    instance = new DynamicResManager(context);
                }
            }
        }
        return instance;
    }


    @Override
    public Drawable loadDrawable(String key) {
        if (delegate == null) {
            return null;
        }
        return delegate.loadDrawable(key);
    }

    @Override
    public void clear() {
        if (delegate != null) {
            delegate.clear();
        }
    }
}
