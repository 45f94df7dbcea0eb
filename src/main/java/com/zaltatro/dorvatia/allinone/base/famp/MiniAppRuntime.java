package com.zaltatro.dorvatia.allinone.base.famp;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener;
import com.zaltatro.dorvatia.allinone.base.famp.ui.MiniAppView;
import com.zaltatro.dorvatia.allinone.base.famp.ui.MiniAppViewRegistry;
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MiniAppViewOptions;

/**
 * Entry of the mini-program runtime for host pages that embed programs as views: the container of
 * the open views (one per app id) and the registry of listeners on the channel to the program
 * process (FampManager's IPC channel).
 */
public class MiniAppRuntime {

    private static final Container CONTAINER = new Container();

    public static Container container() {
        return CONTAINER;
    }

    public static class EventRegistry {
        public void addListener(MessageListener listener) {
            FampManager.getInstance().getIpcChannel().register(listener);
        }

        public void removeListener(MessageListener listener) {
            FampManager.getInstance().getIpcChannel().unregister(listener);
        }
    }

    public static class Container extends MiniAppViewRegistry {
        private final EventRegistry eventRegistry = new EventRegistry();

        public EventRegistry eventRegistry() {
            return eventRegistry;
        }

        /**
         * Opens the program as a view: its instance is obtained (created when it is not running)
         * and the view is kept under its app id until released. webCore is the web core the
         * engine is asked to use; the stand-in always uses the system web view.
         */
        public MiniAppView openView(Context context, String appId, int webCore, MiniAppViewOptions options) {
            FampManager.getInstance().obtainApp(appId);
            return open(context, appId, options);
        }
    }
}
