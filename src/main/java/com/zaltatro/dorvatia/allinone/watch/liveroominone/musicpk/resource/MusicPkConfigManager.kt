/*
 * Fetches the music PK config from MusicPkApi, caches it as JSON in SpUtils under
 * "music_pk_config", and reads it back on demand. A successful fetch overwrites the cached copy
 * and, when asked, hands the config's sound zip URL to MusicPkSoundManager.download, while
 * failures and network errors leave the cache as it was.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppRouter
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.api.MusicPkApi
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkConfigEntity

object MusicPkConfigManager {
    fun refreshConfig() {
        fetchConfig(true)
    }

    /**
     * downloadSound only decides whether the sound zip is requested after a successful fetch, and
     * refreshConfig always passes true.
     */
    fun fetchConfig(downloadSound: Boolean) {
        MusicPkApi().loadConfig(object : ObjectCallback<MusicPkConfigEntity>() {
            override fun onSuccess(data: MusicPkConfigEntity?) {
                saveConfig(data)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onNetworkError() {}

            private fun saveConfig(data: MusicPkConfigEntity?) {
                if (data != null) {
                    try {
                        val text = JsonUtils.toJson(data)
                        if (!TextUtils.isEmpty(text)) {
                            SpUtils.put(
                                AppRouter.getApplication(),
                                "music_pk_config",
                                text
                            )
                        }
                        // This runs even when the JSON text was empty, and any exception from
                        // serializing or starting the download is swallowed.
                        if (downloadSound) {
                            MusicPkSoundManager.download(data.musicSoundZipUrl)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    /**
     * Returns null when nothing is cached, and otherwise whatever JsonUtils.fromJson parses from
     * the stored text.
     */
    fun getCachedConfig(): MusicPkConfigEntity? {
        val str = SpUtils.getString(AppRouter.getApplication(), "music_pk_config", "")
        return if (TextUtils.isEmpty(str)) {
            null
        } else {
            JsonUtils.fromJson(str, MusicPkConfigEntity::class.java)
        }
    }
}
