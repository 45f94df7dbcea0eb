package com.zaltatro.yusheng.lyric

import android.text.TextUtils
import com.zaltatro.common.prefs.CachedPreferences
import org.json.JSONException
import org.json.JSONObject

class YSLyricPreference(name: String) :
    CachedPreferences(name) {

    companion object {

        val instance by lazy {
            YSLyricPreference("YSLyricPreference")
        }

        fun getLyricOffset(): JSONObject? {
            val jsonStr = instance.getString("kuqun_music_lyric_offset", "")
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    return JSONObject(jsonStr)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return null
        }

        fun setLyricOffset(offset: JSONObject?) {
            if (null != offset) {
                instance.putString("kuqun_music_lyric_offset", offset.toString())
            }
        }
    }
}
