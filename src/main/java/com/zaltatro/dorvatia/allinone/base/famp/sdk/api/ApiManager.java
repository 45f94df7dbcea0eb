package com.zaltatro.dorvatia.allinone.base.famp.sdk.api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The APIs of one running mini program, by the name they are called with. getApi gives null for
 * a name it lacks; callMethod gives a call that answers such a name with an error.
 */
public class ApiManager {

    /** The error code a call to an API the host lacks is answered with. */
    public static final int ERROR_NO_API = 100001;

    private final Map<String, BaseMpApi> apis;

    /**
     * The host's API registry, in the watch module that sits above this runtime: it is looked up
     * by name, the way the runtime finds the host's feature provider.
     */
    private static final String HOST_REGISTRY = "com.zaltatro.dorvatia.allinone.watch.miniprogram.api.MPApiRegistry";

    public ApiManager(Map<String, BaseMpApi> apis) {
        this.apis = apis;
    }

    /**
     * New instances of the host's APIs for one program (MPApiRegistry.createApis); none when the
     * host registry is not in the app.
     */
    @SuppressWarnings("unchecked")
    public static ApiManager createForHost() {
        Map<String, BaseMpApi> apis;
        try {
            apis = (Map<String, BaseMpApi>) Class.forName(HOST_REGISTRY).getMethod("createApis").invoke(null);
        } catch (ReflectiveOperationException e) {
            apis = new HashMap<>();
        }
        return new ApiManager(apis);
    }

    /** The call of the API of this name, or null when there is none. */
    public Call getApi(String name) {
        BaseMpApi api = name == null ? null : apis.get(name);
        return api == null ? null : new Call(name, api);
    }

    /** The call of the API of this name; without one, the call answers onError. */
    public Call callMethod(String name) {
        return new Call(name, name == null ? null : apis.get(name));
    }

    /** One API ready to be called with its parameters. */
    public static class Call {
        private final String name;
        private final BaseMpApi api;

        Call(String name, BaseMpApi api) {
            this.name = name;
            this.api = api;
        }

        @SuppressWarnings("unchecked")
        public void call(JSONObject param, ApiCallback callback) {
            if (api == null) {
                if (callback != null) {
                    callback.onError(ERROR_NO_API, "no api " + name);
                }
                return;
            }
            api.invoke(param, callback);
        }

        @SuppressWarnings("unchecked")
        public void invoke(JSONObject param, MPCallback callback) {
            call(param, new MPCallbackWrapper(callback));
        }
    }
}
