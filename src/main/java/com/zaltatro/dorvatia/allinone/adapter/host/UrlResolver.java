/*
 * Declares resolving a URL from a key and a package name, comparing two URLs, and logging a
 * message.
 */
package com.zaltatro.dorvatia.allinone.adapter.host;

public interface UrlResolver {
    String resolveUrl(String key, String packageName);
    boolean isSameValue(String url1, String url2);
    void logEvent(String msg);
}
