package com.zaltatro.dorvatia2.allinone.watch.mv;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.host.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.adapter.host.MvView;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.mv.model.MvAnchor;
import com.zaltatro.dorvatia.allinone.watch.mv.ui.MvUIInvoker;

/**
 * The MV view factory as the app provider implements it (IFAMvProvider.MvProviderFactory): the
 * same factory that MvDelegate hands out, taking the page as its MvAnchor.
 */
public class MvViewProvider extends CoreProvider {
    public interface MvViewFactory extends MvDelegate.MvViewFactory {
        /** 创建MV播放界面 */
        MvView createMvView(Activity host, MvAnchor anchor, DelegateManager delegate);

        @Override
        default ActivityResultListener createMvView(Activity activity, MvUIInvoker mvUIInvoker, DelegateManager delegates) {
            return createMvView(activity, (MvAnchor) mvUIInvoker, delegates);
        }
    }
}
