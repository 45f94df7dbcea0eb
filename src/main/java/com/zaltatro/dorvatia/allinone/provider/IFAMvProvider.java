/*
 * Extends the app factory with the MV view factory: MvProviderFactory keeps every inherited
 * adapter and adds createMvView, which builds a new MvViewDelegate from the host activity, anchor
 * and delegate manager on each call.
 */
package com.zaltatro.dorvatia.allinone.provider;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.host.MvView;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.mv.model.MvAnchor;
import com.zaltatro.dorvatia.allinone.watch.mv.ui.MvViewDelegate;
import com.zaltatro.dorvatia2.allinone.watch.mv.MvViewProvider;

/**
 *
 * 超级能数类 for MV模块
 */
public class IFAMvProvider {

    
    /**
     * 获取工厂
     */
    public static MvProviderFactory getFactory() {
        // Each call gives a new factory; instances share only the inherited static BI reporter.
        return new MvProviderFactory();
    }

    public static class MvProviderFactory extends FAAppProvider.AppProviderFactory implements MvViewProvider.MvViewFactory {

        @Override
        public MvView createMvView(Activity host, MvAnchor anchor, DelegateManager delegate) {
            return new MvViewDelegate(host, anchor, delegate);
        }
    }
}
