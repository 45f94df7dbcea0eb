package com.zaltatro.dorvatia.push.helper;

import android.os.Build;

import com.zaltatro.dorvatia.allinone.base.push.service.PushLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The vendor push SDKs are not linked into every build: a channel reaches its SDK by name, and a
 * channel whose SDK is absent reports itself not supported.
 */
public final class VendorSdk {
    private static final String TAG = "VendorSdk";

    private VendorSdk() {
    }

    public static boolean isPresent(String className) {
        try {
            Class.forName(className, false, VendorSdk.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isManufacturer(String... names) {
        final String manufacturer = Build.MANUFACTURER;
        final String brand = Build.BRAND;
        for (String name : names) {
            if (name.equalsIgnoreCase(manufacturer) || name.equalsIgnoreCase(brand)) {
                return true;
            }
        }
        return false;
    }

    /** Calls the static method of the SDK class that takes the given number of arguments. */
    public static Object callStatic(String className, String method, Object... args) {
        try {
            return invoke(Class.forName(className), null, method, args);
        } catch (Throwable e) {
            PushLogger.log(TAG, className + "." + method + " failed: " + e);
            return null;
        }
    }

    /** Calls the instance method of target that takes the given number of arguments. */
    public static Object call(Object target, String method, Object... args) {
        if (target == null) {
            return null;
        }
        try {
            return invoke(target.getClass(), target, method, args);
        } catch (Throwable e) {
            PushLogger.log(TAG, target.getClass().getName() + "." + method + " failed: " + e);
            return null;
        }
    }

    /**
     * An SDK callback interface implemented by handler; the interface is looked up by name, null
     * when the SDK is absent.
     */
    public static Object callback(String interfaceName, InvocationHandler handler) {
        try {
            Class<?> type = Class.forName(interfaceName);
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object invoke(Class<?> type, Object target, String name, Object[] args) throws Exception {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
