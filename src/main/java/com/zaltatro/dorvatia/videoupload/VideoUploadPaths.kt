/*
 * Builds the current user's cover directory path (cover root, then user id, then a trailing slash)
 * and creates it if missing before returning it.
 */
package com.zaltatro.dorvatia.videoupload

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import java.io.File

object VideoUploadPaths {

    // 当前用户的封面目录，不存在时创建
    fun getUploadDir(): String {
        val userId = GlobalUser.getUserId()
        val path = FAConstant.MV_COVER_DIR + userId + "/"
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return path
    }
}
