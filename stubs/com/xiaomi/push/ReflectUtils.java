// Stand-in for Xiaomi push's reflection helper (com.xiaomi.push internal): calls a named method on an object.
package com.xiaomi.push;

import java.lang.reflect.Method;

/**
 * Invokes the first declared method matching name and argument count, searching superclasses
 * upward.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invokeMethod(Object target, String methodName, Object... args) throws Exception {
        Class<?> type = target.getClass();
        while (type != null) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
            type = type.getSuperclass();
        }
        throw new NoSuchMethodException(methodName);
    }
}
