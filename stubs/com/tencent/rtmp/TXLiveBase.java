// Stand-in for Tencent LiteAV base (com.tencent.rtmp.TXLiveBase): keeps the ext ids and the native library path.
package com.tencent.rtmp;

public class TXLiveBase {
    private static final java.util.Map<String, String> sExtIds = new java.util.HashMap<>();
    private static String sLibraryPath;

    public static synchronized void setExtID(String key, String value) {
        sExtIds.put(key, value);
    }

    public static synchronized String getExtID(String key) {
        return sExtIds.get(key);
    }

    public static void setLibraryPath(String path) {
        sLibraryPath = path;
    }

    public static String getLibraryPath() {
        return sLibraryPath;
    }
}
