// Stand-in for the build-time SDK init hook (sdkinit.SdkInitHook): counts class initialisations through SdkInit.
package sdkinit;

public final class SdkInitHook {
    private SdkInitHook() {
    }

    public static void onClassInit() {
        SdkInit.init();
    }
}
