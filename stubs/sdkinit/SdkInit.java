// Stand-in for the build-time SDK init marker (sdkinit.SdkInit): records that an SDK class was initialised.
package sdkinit;

public final class SdkInit {
    private static volatile int initCount;

    private SdkInit() {
    }

    public static void init() {
        synchronized (SdkInit.class) {
            initCount++;
        }
    }

    public static int getInitCount() {
        return initCount;
    }
}
