/*
 * Holds one functionKey, configKey and value triple under config, which stays null until set; its
 * private setter leaves only reading open to other code.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class ApmTypeIdBatchEntity : BaseEntity {
    var config: ApmTypeIdModuleEntity? = null
        private set

    class ApmTypeIdModuleEntity : BaseEntity {
        var functionKey: String = ""
        var configKey: String = ""
        var value: String = ""
    }
}
