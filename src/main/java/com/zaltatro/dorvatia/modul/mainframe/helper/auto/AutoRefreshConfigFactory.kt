/*
 * Builds a config for a cid with the given observer and an interval read from RemoteConfig,
 * leaving startUpTime at zero; Java callers reach it through AutoRefreshConfigFactory.
 */
@file:JvmName("AutoRefreshConfigFactory")

package com.zaltatro.dorvatia.modul.mainframe.helper.auto

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig

fun create(cid: Int, observer: AutoRefreshObserver?): AutoRefreshConfig {
     return AutoRefreshConfig(cid).apply {
          this.observer = observer
          interval = RemoteConfig.getHomeTabListAutoRefreshInterval().toLong()
     }
}
