package com.zaltatro.dorvatia.core.modul.starcard.beauty

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.core.modul.starcard.entity.StarAICardPhotoEntity

object PhotoListStore {
    fun save(result: MutableList<StarAICardPhotoEntity>) {
        try {
            clear2()
            prefs().edit().putString("data", StringCodec.encode(JsonUtils2.toJson(result))).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun load(callBack: LoadCallback) {
        try {
            var result = prefs().getString("data", "")
            if (!TextUtils.isEmpty(result)) {
                var bytes = StringCodec.decode(result);
                AppLog.debug("loadLocalConfig " + String(bytes))
                var list = JsonUtils2.fromJson<List<StarAICardPhotoEntity>>(
                        String(StringCodec.decode(result)),
                        PhotoListTypeToken().getType()
                )

                callBack.onLoaded(list)
                return;
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callBack.onEmpty()
    }

    fun clear2() {
        prefs().edit().clear().apply()
    }

    private fun prefs(): SharedPreferences {
        return AppFacade.getApplication().getSharedPreferences("star_card_photo_list_data_config", Context.MODE_PRIVATE)
    }

    interface LoadCallback {
        fun onLoaded(callBack: List<StarAICardPhotoEntity>)
        fun onEmpty()
    }
}
