package com.zaltatro.dorvatia;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.adapter.host.FxFacadeAdapter;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaNavigatorProvider;
import com.zaltatro.dorvatia.common.base.livebase.LiveApplicationDelegateImpl;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests of pages that read the host through AppFacade, under the plain Application of
 * StartConfig: the live base that FxApplication.initLiveBase sets, whose host answers the test's
 * Application (FxApplication, which it would otherwise ask, starts only once per process).
 */
public final class TestHost {

    private TestHost() {
    }

    public static void install() {
        LiveBaseManager.setApi(new LiveApplicationDelegateImpl() {
            @Override
            public FxFacadeAdapter getApplicationProvider() {
                return new DorvatiaNavigatorProvider() {
                    @Override
                    public Application getApplication() {
                        return RuntimeEnvironment.getApplication();
                    }
                };
            }
        });
    }
}
