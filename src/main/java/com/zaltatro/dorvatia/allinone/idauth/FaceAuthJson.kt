package com.zaltatro.dorvatia.allinone.idauth

import org.json.JSONException
import org.json.JSONObject

object FaceAuthJson {

    fun supportJson(): String {
        return try {
            JSONObject().apply {
                put("isSupport", 1)
            }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun statusJson(): String {
        return try {
            JSONObject().apply {
                put("status", 1)
            }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun resultJson(
        status: Int,
        errCode: Int,
        err_msg: String,
        meglive_data: String,
        biz_token: String
    ): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("status", status)
            jsonObject.put("err_code", errCode.toString())
            jsonObject.put("err_msg", err_msg)
            jsonObject.put("meglive_data", meglive_data)
            jsonObject.put("biz_token", biz_token)
        } catch (ignored: JSONException) {
        }
        return jsonObject.toString()
    }

    fun boolStatusJson(flag: Boolean): String {
        val status = if (flag) 1 else 0
        return try {
            JSONObject().apply {
                put("status", status)
            }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
