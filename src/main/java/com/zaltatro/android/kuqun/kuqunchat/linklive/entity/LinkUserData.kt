/*
 * Holds a nullable list of users, each with an id, a logo and a name, and serialises only their
 * ids into a JSON string.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import org.json.JSONArray
import org.json.JSONObject

class LinkUserData : BaseEntity {
    class BaseLinkUser : BaseEntity {
        @JvmField
        var userId = 0L
        @JvmField
        var userLogo = ""
        @JvmField
        var userName = ""
    }

    @JvmField
    var list: List<BaseLinkUser>? = null

    /**
     * data:{"list":[{"userId":...}]}
     */
    fun toJsonString():String{
        // A null or empty list returns an empty string instead of JSON.
        if (list==null || list!!.isEmpty()){
            return ""
        }
        val json = JSONObject()
        try {
            if (list != null) {
                val array = JSONArray()
                // Only userId is written for each user; userLogo and userName are left out.
                list!!.forEach {
                    val item = JSONObject()
                    item.put("userId", it.userId)
                    array.put(item)
                }
                json.put("list", array)
            }
        } catch (ignored: Exception) {
        }
        // If a put throws before the list is added, the exception is swallowed and the result is
        // "{}".
        return json.toString()
    }
}
