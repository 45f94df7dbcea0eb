/*
 * Response of the plugin list request, whose list PluginTrafficRunnable searches.
 */
package com.zaltatro.dorvatia.plugin.traffic

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class ActiveUserForPluginEntity : BaseEntity {

    var list: MutableList<String>? = null
        private set

}
