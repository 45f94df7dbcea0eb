package com.zaltatro.dorvatia;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.adapter.host.FxFacadeAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaNavigatorProvider;
import com.zaltatro.dorvatia.common.base.livebase.LiveApplicationDelegateImpl;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * For tests of pages that read the host through AppFacade, under the plain Application of
 * StartConfig: the live base that FxApplication.initLiveBase sets, whose host answers the test's
 * Application (FxApplication, which it would otherwise ask, starts only once per process).
 */
public final class TestHost {

    private TestHost() {
    }

    /**
     * Undoes what the app's start (FxApplication.onCreate, once per process on a device) leaves in
     * the process beyond its Application: LifeCycleManager's registration on the default event bus,
     * which the next start would make again and fail on, and the crash handlers it chains in (the
     * crash report SDK's ends the process on any uncaught exception, which would end the test run),
     * and the config request that a test left in flight (its answer never reached the main looper,
     * or its connection is still waiting): the next start's request would be dropped, and its
     * config left as another test's.
     * Tests under the app's Application call it
     * after their start (@After) and before it (@BeforeClass, when the bus may not exist yet: then
     * nothing is registered and none is made).
     */
    public static void forgetAppStart() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        Field instance = LifeCycleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        EventBus events = (EventBus) bus.get(null);
        Object manager = instance.get(null);
        if (events != null && manager != null && events.isRegistered(manager)) {
            events.unregister(manager);
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        Field requesting = ConfigHelper.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        requesting.set(null, false);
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
        // AppFacade and DorvatiaRouter keep the host they find when their class loads: after an app
        // start earlier in the process, the app's own, which answers FxApplication's application
        // (null once its test ends).
        try {
            for (Field host : new Field[] {AppFacade.class.getDeclaredField("coreDelegate"),
                    DorvatiaRouter.class.getDeclaredField("adapter")}) {
                host.setAccessible(true);
                host.set(null, LiveBaseManager.getInstance().getApplicationProvider());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
