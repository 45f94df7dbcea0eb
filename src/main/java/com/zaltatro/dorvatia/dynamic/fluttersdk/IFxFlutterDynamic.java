package com.zaltatro.dorvatia.dynamic.fluttersdk;

/**
 * What the dynamically loaded Flutter plugin offers the host; FlutterSdkAgent creates it by
 * reflection once the plugin is loaded.
 */
public interface IFxFlutterDynamic {

    /** Proves the plugin's classes load (the plugin logs it). */
    void testLoadClass();
}
