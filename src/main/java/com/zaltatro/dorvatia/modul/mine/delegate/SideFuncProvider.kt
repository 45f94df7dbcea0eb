/*
 * Supplies the side function list shown on the mine page. On the first read it parses a JSON
 * string built into the code into DataBean and caches the resulting list.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.modul.mine.viewmodel.DataBean
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncBean

object SideFuncProvider {
    /**
     * 侧边功能列表
     */
    @get:JvmName("cachedSideFuncList")
    private var sideFuncList: List<FuncBean>? = null
        get() {
            // Lazy parse: the first read parses the JSON. If the result is null, field stays null
            // and the next read parses again. The list has three entries (teenager mode, privacy
            // center, settings), each with gotoType 1.
            if (field == null) {
                val mockJson: String = "{\"sideFuncList\":[{\"key\":\"fx_user_profile_v2_teenager_mode\"," +
                        "\"funcName\":\"青少年模式\",\"gotoType\":1},{\"key\":\"fx_user_profile_v2_privacy_center\",\"funcName\":\"隐私中心\"," +
                        "\"gotoType\":1},{\"key\":\"fx_user_profile_v2_setting\",\"funcName\":\"设置\",\"gotoType\":1}]}"
                val configBean: DataBean? = JsonUtils.fromJson(mockJson, DataBean::class.java)
                field = configBean?.sideFuncList
            }
            return field
        }

    /**
     * Returns the cached list, or null if parsing produced nothing.
     */
    fun getSideFuncList(): List<FuncBean>? {
        return sideFuncList
    }
}
