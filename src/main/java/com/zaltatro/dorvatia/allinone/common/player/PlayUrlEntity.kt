/*
 * Data entity pairing a source path with a final path, both empty by default.
 */
package com.zaltatro.dorvatia.allinone.common.player

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PlayUrlEntity(
    var sourcePath: String? = "",
    var finalPath: String? = ""
) : BaseEntity
