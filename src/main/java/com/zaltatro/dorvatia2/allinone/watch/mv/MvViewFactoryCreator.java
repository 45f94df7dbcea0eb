package com.zaltatro.dorvatia2.allinone.watch.mv;

import com.zaltatro.dorvatia.allinone.provider.IFAMvProvider;

/**
 * Creates the factory MvDelegate shares: the app provider's MV factory.
 */
final class MvViewFactoryCreator {
    private MvViewFactoryCreator() {
    }

    static MvDelegate.MvViewFactory create() {
        return IFAMvProvider.getFactory();
    }
}
