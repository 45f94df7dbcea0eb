package com.zaltatro.dorvatia.allinone.watch.browser.helper;

/**
 * Builds the "javascript:" scripts that call a page's function.
 */
public class BrowserJsHelper {

    private static final String JS_PREFIX = "javascript:";

    /** javascript:fn(a, b, ...); the arguments are written as given (quote strings yourself). */
    public static String buildCallScript(String function, String... args) {
        StringBuilder sb = new StringBuilder(JS_PREFIX).append(function).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(args[i]);
            }
        }
        return sb.append(')').toString();
    }

    /** javascript:fn(json), the JSON passed as an object literal. */
    public static String buildJsCallString(String function, String json) {
        return buildCallScript(function, json);
    }
}
