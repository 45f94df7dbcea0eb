/*
 * Holds the mutable mock settings: target host, URL white and black lists, filter mode, sampling
 * rate and an optional list-file path.
 */
package com.zaltatro.dorvatia.core.common.test

import java.util.concurrent.CopyOnWriteArrayList

data class FxMockInterfaceConfig(
    var host: String = "203.0.113.10:9000/mockInterface/getPath",
    var whiteList: CopyOnWriteArrayList<String> = CopyOnWriteArrayList(),
    var blackList: CopyOnWriteArrayList<String> = CopyOnWriteArrayList(),
    var mode: Int = 0,
    var samplingRate: Int = 0,
    var loadFile: Boolean = false,
    var filePath: String = "",
) {
    companion object
}
