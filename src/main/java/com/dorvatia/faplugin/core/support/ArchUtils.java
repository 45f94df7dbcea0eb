/*
 * Reports whether the running process is 64-bit by reflectively calling VMRuntime.is64Bit, and
 * maps that answer to an ABI name. is64Bit caches the first result using double-checked locking,
 * so detection runs once even under concurrent first calls.
 */
package com.dorvatia.faplugin.core.support;

import android.os.Build;

import java.lang.reflect.Method;

public class ArchUtils {


    /**
     * This stays null until detection completes. It is volatile so that the unlocked read in
     * is64Bit sees the value another thread stored.
     */
    private static volatile Boolean cached64Bit;

    private static final byte[] LOCK = new byte[0];

    /**
     * Returns true if the current process is 64-bit.
     *
     * @return If the current process is 64-bit.
     */
    public static boolean is64Bit() {
        if (cached64Bit != null) {
            return cached64Bit;
        }

        synchronized (LOCK) {
            // Checked again under the lock, because another thread may have stored the result
            // while this one waited.
            if (cached64Bit != null) {
                return cached64Bit;
            }

            cached64Bit = detect64Bit();
            return cached64Bit;
        }
    }

    /**
     * Before Lollipop this returns false without reflection. Any exception, missing method, null
     * runtime or non-Boolean result also gives false, and is64Bit caches that false permanently.
     */
    private static boolean detect64Bit() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            if (vmRuntime == null) {
                return false;
            }

            Method getVMRuntimeMethod = vmRuntime.getDeclaredMethod("getRuntime");
            if (getVMRuntimeMethod == null) {
                return false;
            }

            Object vmRuntimeObject = getVMRuntimeMethod.invoke(null);
            if (vmRuntimeObject == null) {
                return false;
            }

            Method is64BitMethod = vmRuntime.getDeclaredMethod("is64Bit");
            if (is64BitMethod == null) {
                return false;
            }

            Object boolObj = is64BitMethod.invoke(vmRuntimeObject);
            if (boolObj instanceof Boolean) {
                return (Boolean) boolObj;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public static String getAbi() {
        // Only two values are possible: "arm64" for a 64-bit process and "arm" otherwise.
        return is64Bit() ? "arm64" : "arm";
    }
}
