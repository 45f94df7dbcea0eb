/*
 * Holds a lazily created, process-wide MvViewFactory that builds the MV playback view and its
 * share helper. getInstance creates it through MvViewFactoryCreator on first use and returns that
 * same object afterwards.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.host.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;
import com.zaltatro.dorvatia.allinone.watch.mv.ui.MvUIInvoker;
import com.zaltatro.dorvatia2.allinone.watch.mv.ui.MvShareDelegate;

public class MvDelegate extends CoreProvider {
    /**
     * MV播放界面接口
     */
    public interface MvViewFactory extends CoreAdapter {
        /**
         * 创建MV播放界面
         */
        ActivityResultListener createMvView(Activity activity, MvUIInvoker mvUIInvoker, DelegateManager delegates);

        /**
         * 创建MV分享: the share of the MV the page shows, joined to the page's delegates.
         */
        default MvShareDelegate createShareHelper(Activity activity, MvCallback page, DelegateManager delegates) {
            // The default builds a new share delegate on every call; a factory may override it.
            return new MvShareDelegate(activity, page, delegates);
        }
    }

    /**
     * volatile, so a thread that skips the lock in getInstance sees a fully published factory.
     */
    private static volatile MvViewFactory instance;

    public static MvViewFactory getInstance() {
        if (null != instance) {
            return instance;
        }
        // The second null test inside the lock stops two threads that both saw null from creating
        // two factories. The lock is CoreProvider.class, shared with any other code that
        // synchronizes on that class.
        synchronized (CoreProvider.class) {
            if (null == instance) {
                instance = MvViewFactoryCreator.create();
            }
        }
        return instance;
    }
}
