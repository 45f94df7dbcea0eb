package com.kg.flutterpig.engine;

import android.content.Context;
import android.text.TextUtils;

import com.kg.flutterpig.utils.SchemeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Ties one Flutter page to its own engine from the shared engine group. The engine starts at the
 * page's route (with its arguments as query parameters); a binding channel carries the native
 * "fx" actions the page asks for, system events to the page and the back press.
 */
public class EngineBinding {

    /**
     * Handles a named action the Flutter page sends; true when it was handled.
     */
    public interface PushNamedHandler {
        boolean handle(String name, HashMap<String, Object> arguments);
    }

    // name of the binding channel between this container and the Flutter pages
    static final String CHANNEL_NAME = "com.kg.flutterpig/engine_binding";

    private static EngineGroupCache engineGroupCache;

    private final BindingProvider provider;
    private final FlutterEngine flutterEngine;
    private final MethodChannel channel;
    private final String uniqueId = UUID.randomUUID().toString();
    private final Map<String, PushNamedHandler> handlers = new HashMap<>();
    private boolean attached;

    public EngineBinding(Context context, BindingProvider provider, String pageName) {
        this(context, provider, pageName, null, null, null);
    }

    public EngineBinding(Context context, BindingProvider provider, String pageName, Map<String, Object> pageArguments) {
        this(context, provider, pageName, pageArguments, null, null);
    }

    public EngineBinding(Context context, BindingProvider provider, String pageName, Map<String, Object> pageArguments,
                         String entryPoint, List<String> entryPointArgs) {
        this.provider = provider;
        String route = pageArguments == null || pageArguments.isEmpty()
                ? SchemeUtils.getUrl(pageName) : SchemeUtils.getUrl(pageName, pageArguments);
        flutterEngine = groupCache(context).createAndRunEngine(context, entryPoint, route, entryPointArgs);
        channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL_NAME);
    }

    private static synchronized EngineGroupCache groupCache(Context context) {
        if (engineGroupCache == null) {
            engineGroupCache = new EngineGroupCache(new FlutterEngineGroup(context.getApplicationContext()));
        }
        return engineGroupCache;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Starts listening to the page: the provider gets the engine's messenger for its own page
     * channel, and named actions reach the registered handlers.
     */
    public void attach() {
        if (attached) {
            return;
        }
        attached = true;
        provider.provideMethodChannel(flutterEngine.getDartExecutor());
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                onPageCall(call, result);
            }
        });
    }

    /**
     * Stops listening and releases the engine.
     */
    public void detach() {
        if (!attached) {
            return;
        }
        attached = false;
        channel.setMethodCallHandler(null);
        flutterEngine.destroy();
    }

    /**
     * A handler for actions sent with the given scheme, e.g. "fx"; a later one replaces it.
     */
    public void registerMethodHandler(String scheme, PushNamedHandler handler) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        if (handler == null) {
            handlers.remove(scheme);
        } else {
            handlers.put(scheme, handler);
        }
    }

    /**
     * Sends a system event (e.g. resume, network change) to the page.
     */
    public void sendChannelSystemEvent(String methodName, Object arguments) {
        channel.invokeMethod(methodName, arguments);
    }

    /**
     * Lets the page go back one step; when it has nothing to pop, the page is closed.
     */
    public void pop() {
        channel.invokeMethod("pop", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                if (!Boolean.TRUE.equals(result)) {
                    provider.closePage();
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                provider.closePage();
            }

            @Override
            public void notImplemented() {
                provider.closePage();
            }
        });
    }

    // "pushNamed" with a name "scheme://..." goes to the handler of that scheme; "closePage"
    // closes the container
    @SuppressWarnings("unchecked")
    private void onPageCall(MethodCall call, MethodChannel.Result result) {
        if ("closePage".equals(call.method)) {
            provider.closePage();
            result.success(true);
            return;
        }
        if (!"pushNamed".equals(call.method)) {
            result.notImplemented();
            return;
        }
        String name = call.argument("name");
        Object args = call.argument("arguments");
        HashMap<String, Object> arguments = args instanceof Map
                ? new HashMap<String, Object>((Map<String, Object>) args) : new HashMap<String, Object>();
        String scheme = name == null ? null : (name.contains("://") ? name.substring(0, name.indexOf("://")) : name);
        PushNamedHandler handler = scheme == null ? null : handlers.get(scheme);
        if (handler == null) {
            result.success(false);
            return;
        }
        result.success(handler.handle(name, arguments));
    }
}
