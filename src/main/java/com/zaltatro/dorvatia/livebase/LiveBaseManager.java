package com.zaltatro.dorvatia.livebase;

/**
 * Holds the host's {@link LiveBaseApi}, set once by the application at start, through which the
 * live modules reach the host app.
 */
public class LiveBaseManager {
    private static volatile LiveBaseApi api;

    public static void setApi(LiveBaseApi liveBaseApi) {
        api = liveBaseApi;
    }

    /**
     * @throws IllegalStateException when the application has not set the API yet
     */
    public static LiveBaseApi getInstance() {
        LiveBaseApi current = api;
        if (current == null) {
            throw new IllegalStateException("LiveBaseApi == null");
        }
        return current;
    }

    public static LiveBaseApi get() {
        return getInstance();
    }
}
