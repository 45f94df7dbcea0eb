/*
 * Stateless helpers that save and read back the console settings and the main music volume through
 * KuqunPreference, and that push the volume to the lyric player. Settings are stored as JSON.
 * postSettingChanged writes the JSON first and then posts a SettingChangeEvent on the default
 * EventBus, so a subscriber that rereads through loadConsoleSetting sees the new value.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control

import com.zaltatro.android.kuqun.drawable.KuqunPreference
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event.SettingChangeEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import de.greenrobot.event.EventBus
import kotlin.math.max
import kotlin.math.min

class KtvControlHelper {

    companion object {

        fun getDefaultVolume(): Int {
            // 50 is the fallback passed to the preference read.
            return KuqunPreference.getMainMusicVolume(50)
        }

        fun loadConsoleSetting(): ConsoleLiveSetting {
            val json = KuqunPreference.getMainConsoleSetting()
            // A missing or empty JSON string gives a new setting with voice volume 50 and ear-back
            // on. Any other string is parsed as it is.
            return if (json.isNullOrEmpty()) {
                ConsoleLiveSetting().apply {
                    voiceVolume = 50
                    earBack = true
                }
            } else {
                JsonUtils.fromJson(json, ConsoleLiveSetting::class.java)
            }

        }

        fun postSettingChanged(playType: Int, changeType: Int, liveSetting: ConsoleLiveSetting?) {
            // A null setting stores an empty string, which loadConsoleSetting then treats as
            // absent and answers with its defaults.
            val json = if (liveSetting != null) JsonUtils.toJson(liveSetting) else ""
            KuqunPreference.setMainConsoleSetting(json)
            EventBus.getDefault().post(SettingChangeEvent(playType, changeType, liveSetting))
        }

        fun applyVolume(volume: Int, change: Boolean) {
            val gain = toGain(volume)
            val player = PlayerCommander.getLyricPlayerB()
            player?.let {
                try {
                    // The gain goes to setSpeed. Any exception from the player is swallowed, so
                    // the volume below is still saved when change is true.
                    it.setSpeed(gain)
                } catch (e: Exception) {
                    KgLog.ignoreThrowable(e)
                }
            }
            // With change false, the volume is applied to the player but not persisted.
            if (change) {
                KuqunPreference.setMainMusicVolume(volume)
            }
        }

        /** Maps a 0-100 volume onto a value clamped to [-5, 5]. */
        fun toGain(volume: Int): Float {
            // Worked values: 0 gives -5, 50 gives 0, 100 gives 5. An out-of-range 120 gives 7,
            // which is clamped to 5.
            return min(5f, max(-5f, (10f * volume / 100) - 5f))
        }
    }

}
