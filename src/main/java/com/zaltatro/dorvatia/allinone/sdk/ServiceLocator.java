package com.zaltatro.dorvatia.allinone.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the SDK modules find each other: a module registers its implementation under its API
 * type, and others look the API up through a {@link Provider}. The provider reads the registry
 * on every get, so a registration made later is seen; while nothing is registered it gives null.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    /** Gives the implementation registered for one API type at the time it is asked. */
    public static final class Provider<T> {
        private final Class<T> type;

        Provider(Class<T> type) {
            this.type = type;
        }

        public T get() {
            return type.cast(SERVICES.get(type));
        }

        public T getService() {
            return get();
        }

        public T getApi() {
            return get();
        }

        public T getInstance() {
            return get();
        }
    }

    private ServiceLocator() {
    }

    /** Registers the implementation of the API, replacing any earlier one; null removes it. */
    public static <T> void register(Class<T> type, T implementation) {
        if (implementation == null) {
            SERVICES.remove(type);
        } else {
            SERVICES.put(type, implementation);
        }
    }

    public static <T> void config(Class<T> type, T implementation) {
        register(type, implementation);
    }

    public static <T> Provider<T> getProvider(Class<T> type) {
        return new Provider<>(type);
    }

    public static <T> Provider<T> get(Class<T> type) {
        return getProvider(type);
    }

    public static <T> Provider<T> find(Class<T> type) {
        return getProvider(type);
    }

    public static <T> Provider<T> findSdk(Class<T> type) {
        return getProvider(type);
    }

    public static <T> Provider<T> getService(Class<T> type) {
        return getProvider(type);
    }

    public static <T> Provider<T> lookup(Class<T> type) {
        return getProvider(type);
    }

    public static <T> Provider<T> of(Class<T> type) {
        return getProvider(type);
    }
}
