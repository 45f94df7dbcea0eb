// Stand-in for the vendor-patched Flutter embedding (io.flutter.embedding.engine.loader.ApplicationInfoLoader): keeps the directory the engine libraries load from.
package io.flutter.embedding.engine.loader;

public final class ApplicationInfoLoader {
    private static volatile String sPluginSoDir;

    private ApplicationInfoLoader() {
    }

    public static void setPluginSoDir(String dir) {
        sPluginSoDir = dir;
    }

    public static String getPluginSoDir() {
        return sPluginSoDir;
    }
}
