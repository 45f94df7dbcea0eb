package com.kg.flutterpig;

import com.kg.flutterpig.engine.BindingProvider;
import com.kg.flutterpig.engine.EngineBinding;
import com.kg.flutterpig.navigator.NavigatorStackManager;

import java.util.List;

/**
 * Entry of the Flutter container for the app's native side: sends system events (e.g. a screen
 * rotation) to every open Flutter page, each through its own engine binding.
 */
public class KGFlutterPig {

    private static final KGFlutterPig INSTANCE = new KGFlutterPig();

    public static KGFlutterPig getInstance() {
        return INSTANCE;
    }

    /** Sends the event to all pages on the navigator stack, oldest first. */
    public void sendAllSystemEvent(String methodName, Object arguments) {
        List<BindingProvider> providers = NavigatorStackManager.getInstance().getProviders();
        for (BindingProvider provider : providers) {
            EngineBinding binding = provider.provideEngineBinding();
            if (binding != null) {
                binding.sendChannelSystemEvent(methodName, arguments);
            }
        }
    }
}
