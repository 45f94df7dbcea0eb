// Stand-in for Chromium base logging (org.chromium.base.Log): writes through android.util.Log.
package org.chromium.base;

/**
 * Formats messages with String.format when arguments are given, then logs through
 * android.util.Log.
 */
public class Log {
    private Log() {
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void d(String tag, String message, Object... args) {
        android.util.Log.d(tag, format(message, args));
    }

    public static void i(String tag, String message, Object... args) {
        android.util.Log.i(tag, format(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        android.util.Log.w(tag, format(message, args));
    }

    public static void e(String tag, String message, Object... args) {
        android.util.Log.e(tag, format(message, args));
    }
}
