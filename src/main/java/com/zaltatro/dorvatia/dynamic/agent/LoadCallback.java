/*
 * Subtype of PluginLoadCallback that adds no methods of its own.
 */
package com.zaltatro.dorvatia.dynamic.agent;

import com.zaltatro.dorvatia.dynamic.service.PluginLoadCallback;

public interface LoadCallback extends PluginLoadCallback {

}
