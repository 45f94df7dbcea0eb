/*
 * Loads the "powerimage" native library into the process.
 */
package com.zaltatro.dorvatia.faflutter;

public class NativeLibrary {

    public static void loadNativeLibrary() {
        System.loadLibrary("powerimage");
    }
}
