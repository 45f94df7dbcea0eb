/*
 * Empty marker interface; PluginDownloadManager stores one instance of it and calls nothing on it.
 */
package com.zaltatro.dorvatia.dynamic.protocol;

public interface PluginListener {
}
