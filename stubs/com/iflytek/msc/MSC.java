// Stand-in for iFlytek MSC speech SDK (com.iflytek.msc.MSC): loads the native library from the given path.
package com.iflytek.msc;

public class MSC {
    private static boolean sLoaded;

    public static synchronized boolean load(String path) {
        try {
            System.load(path);
            sLoaded = true;
        } catch (Throwable e) {
            sLoaded = false;
        }
        return sLoaded;
    }

    public static boolean isLoaded() {
        return sLoaded;
    }
}
