/*
 * Sets up the player stack once per process from a PlayerConfig built with chained setters. It
 * records the application and config, builds a StreamConfig from the app key, user, room type, app
 * version code and protocol version, and applies the debug flag to FxLog. Depending on flags, it
 * then initializes the native SDK, forwards native logs into FxLog.info and configures the stream
 * dispatcher. All state lives in static fields, so init must run before refreshDispatcher, and
 * later init calls change nothing.
 */
package com.zaltatro.dorvatia;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zaltatro.common.player.fxplayer.FxLibraryLoader;
import com.zaltatro.common.player.fxplayer.SdkManager;
import com.zaltatro.common.player.fxplayer.player.live.FxLivePlayer;
import com.zaltatro.common.player.fxplayer.player.live.FxLivePlayerJNI;
import com.zaltatro.dorvatia.streamdispatch.RequestDispatcher;
import com.zaltatro.dorvatia.streamdispatch.StreamConfig;
import com.zaltatro.dorvatia.streamdispatch.StreamDispatcher;
import com.zaltatro.dorvatia.streamdispatch.quality.StreamQualityReporter;

import java.nio.charset.StandardCharsets;

public class PlayerSdk {
    private static StreamConfig dispatcher;
    private static PlayerConfig config;
    private static Application appContext;

    static LibraryLoader libraryLoader;

    public static boolean init(Application context, final PlayerConfig config) {
        if (config == null || context == null) {
            return false;
        }
        // A second init returns true without applying its config, so the first config and context
        // stay in effect.
        if (PlayerSdk.appContext != null) {
            return true;
        }
        // Both must be set before refreshDispatcher, which reads config.userId, config.appKey and
        // appContext.
        PlayerSdk.appContext = context;
        PlayerSdk.config = config;
        // dispatcher is still null at this point, so this builds the first StreamConfig from the
        // config's own identity.
        refreshDispatcher(config.userId, config.roomType);
        FxLog.setDebugEnabled(config.debugEnabled);
        if (config.sdkEnabled) {
            // Only touches the singleton, so its background thread is created and started now.
            LiveLooper.getInstance();
            // The hook is installed only if libraryLoader was assigned before init; it rereads the
            // field on each load and reports failure if the field is null by then.
            if (libraryLoader != null) {
                SdkManager.setLoadLibsInterface(new FxLibraryLoader.LoadLibs() {
                    @Override
                    public boolean loadLibrary(String libName) {
                        if (libraryLoader != null) {
                            return libraryLoader.load(libName);
                        }
                        return false;
                    }
                });
            }
            SdkManager.enableDebug(config.debugEnabled);
            SdkManager.init(context, true);
            FxLivePlayer.setLogCallback(2);
            FxLivePlayerJNI.setLogCallback(new FxLivePlayerJNI.LogCallback() {
                @Override
                public void onLogCallback(int level, byte[] tag, byte[] message) {
                    // Native log lines of every level arrive as UTF-8 byte arrays and are
                    // forwarded at info level; before KITKAT they are dropped, because
                    // StandardCharsets needs API 19.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        FxLog.info(new String(tag, StandardCharsets.UTF_8), new String(message, StandardCharsets.UTF_8));
                    }
                }
            });
        }
        if (config.streamDispatchEnabled) {
            StreamDispatcher.getInstance()
                    .setTcpEnabled(config.reportEnabled)
                    .setEnabled(config.debugEnabled)
                    .setHttpEnabled(config.pollEnabled)
                    .setTcpEnabled(config.cacheEnabled)
                    .setRequestHandler(config.dispatchCallback);
            // With dispatchAfterInit set, the quality reporter's config request goes out during
            // init itself.
            if (config.dispatchAfterInit) {
                StreamQualityReporter.requestConfig();
            }
        }
        return true;
    }

    /**
     * Rebuilds the StreamConfig when none exists or when userId or roomType differ from the stored
     * config's current values, which this method does not update. While the config holds user 5
     * and room r, refreshDispatcher(5, r) keeps the current object, but refreshDispatcher(7, r)
     * builds a new one on every call. Requires init to have stored config and appContext first.
     */
    public static void refreshDispatcher(long userId, int roomType) {
        if (dispatcher == null || (config.userId != userId || config.roomType != roomType)) {
            // If the package lookup fails, the version code stays 0 and StreamConfig receives "0".
            int appVersionCode = 0;
            try {
                appVersionCode = appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            dispatcher = new StreamConfig(config.appKey,
                    userId, String.valueOf(appVersionCode),
                    roomType, config.protocolVersion);
        }
    }

    /**
     * Null until init has run.
     */
    public static StreamConfig getDispatcher() {
        return dispatcher;
    }

    /**
     * Returns the config's enabled flag; before init there is no config, so the result is false.
     */
    public static boolean isEnabled() {
        if (config != null) {
            return config.enabled;
        }
        return false;
    }

    /**
     * Options read by PlayerSdk.init; each setter returns this so calls can be chained. By default
     * stream dispatch and the SDK are on and every other flag is off, with protocol version 1 and
     * user and room 0.
     */
    public static class PlayerConfig {


        private String appKey;

        private boolean streamDispatchEnabled = true;
        private boolean sdkEnabled = true;
        private boolean debugEnabled = false;

        private boolean pollEnabled = false;
        private boolean cacheEnabled = false;
        private boolean reportEnabled = false;
        private boolean authEnabled = false;
        private boolean enabled = false;
        private boolean dispatchAfterInit = false;

        private long userId = 0;
        private int roomType = 0;
        private int protocolVersion = 1;

        /**
         * Given to StreamDispatcher as its request handler; null unless setStreamDispatch supplies
         * one.
         */
        RequestDispatcher.RequestHandler dispatchCallback;

        public PlayerConfig setStreamDispatch(boolean enabled, RequestDispatcher.RequestHandler callback) {
            this.streamDispatchEnabled = enabled;
            this.dispatchCallback = callback;
            return this;
        }

        public PlayerConfig setSdkEnabled(boolean enabled) {
            this.sdkEnabled = enabled;
            return this;
        }

        public PlayerConfig setDebugEnabled(boolean enabled) {
            this.debugEnabled = enabled;
            return this;
        }

        public PlayerConfig setPollEnabled(boolean enabled) {
            this.pollEnabled = enabled;
            return this;
        }

        public PlayerConfig setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public PlayerConfig setReportEnabled(boolean enabled) {
            this.reportEnabled = enabled;
            return this;
        }

        public PlayerConfig setAuthEnabled(boolean enabled) {
            this.authEnabled = enabled;
            return this;
        }

        public PlayerConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PlayerConfig setDispatchAfterInit(boolean dispatchAfterInit) {
            this.dispatchAfterInit = dispatchAfterInit;
            return this;
        }

        /**
         * Identity used to build the StreamConfig; userId and roomType are also the values
         * refreshDispatcher compares against.
         */
        public PlayerConfig setIdentity(int protocolVersion, long userId, int roomType, String appKey) {
            this.protocolVersion = protocolVersion;
            this.userId = userId;
            this.roomType = roomType;
            this.appKey = appKey;
            return this;
        }
    }

    /**
     * Hook for loading a native library by name; returns whether the load succeeded.
     */
    interface LibraryLoader {
        boolean load(String libName);
    }
}
