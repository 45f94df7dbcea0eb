/*
 * Provides the single shared main player, which registers itself as type 1. It keeps a console
 * live setting and pending music and voice volumes, and hands them to the stream pusher.
 * restoreFromBundle fills the volumes and the setting from a Bundle, then calls onPusherCreated,
 * which applies only volumes inside -5..5. The effect, viper, vocal and ear-back setters create
 * the setting on first use and change it in place. setLiveSetting pushes only the stored effect
 * and viper choices. Pausing, and any change to scoring, empty the SongQueue.
 */
package com.zaltatro.yusheng.player

import android.os.Bundle
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.KtvControlHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2

object MainSongPlayerManager : BaseSongPlayer() {

    private var liveSetting: ConsoleLiveSetting? = null

    /**
     * -10 means "not set". It lies outside the -5..5 range that onPusherCreated checks, so an
     * unset volume is never pushed.
     */
    private var musicVolume = -10f
    private var voiceVolume = -10f

    val MusicVolume: Float
        get() { return musicVolume }

    /**
     * Runs on first access to the object, so the registry only knows this player once something
     * has touched MainSongPlayerManager.
     */
    init {
        SongPlayerRegistry.register(this)
    }

    /**
     * The registry identifies players by this value. SongPlayerRegistry treats type 1 as the main
     * player and gives it MusicVolume back when restoring.
     */
    override fun getScoreValue(): Int = 1

    override fun getLogTag() = "YSMainSongPlayerManager"

    override fun onPusherEvent(category: Int, event: Int) {
        SongQueue.getInstance().removeRange(category, event)
    }

    override fun pause() {
        super.pause()
        SongQueue.getInstance().clear()
    }

    /**
     * The queue is cleared both when scoring is enabled and when it is disabled. The two
     * broadcasts go out only on enable, after the clear.
     */
    override fun enableScoring(enabled: Boolean) {
        super.enableScoring(enabled)
        SongQueue.getInstance().clear()
        if (enabled) {
            sendBroadcast("com.zaltatro.android.fxapp.music.queuechanged")
            sendBroadcast("com.zaltatro.android.fxapp.music.metachanged")
        }
    }

    override fun release() {
        super.release()
    }

    override fun onPusherCreated() {
        // Both range checks are inclusive, so a stored -5 or 5 is applied, while -10 or any other
        // out-of-range value leaves the pusher volume alone. Example: restoring musicVolume 3 with
        // no live setting sets play volume 3 and record volume 0.
        if (musicVolume in (-5f)..5f) {
            setPlayVolume(musicVolume)
        }
        if (voiceVolume in (-5f)..5f) {
            setRecordVolume(voiceVolume)
        }
    }

    fun getLiveSetting(): ConsoleLiveSetting? = liveSetting

    // Applies the stored setting; the argument is not used.
    override fun setLiveSetting(liveSetting: ConsoleLiveSetting?) {
        // effectType 1 selects a reverb and 2 a change type, both using effectId; any other type
        // applies no effect. Nothing at all happens while no setting is stored.
        this.liveSetting?.let {
            when (it.effectType) {
                1 -> streamPusherManager?.effect_setReverbType(it.effectId)
                2 -> streamPusherManager?.effect_setChangeType(it.effectId)
                else -> Unit
            }
        }

        this.liveSetting?.let {
            // The Viper effect is opened only for viperType 3; other values leave it untouched.
            if (it.viperType == 3) {
                streamPusherManager?.effect_openViperEffect(it.viperId)
            }
        }
    }

    fun setMusicVolume(volume: Float) {
        musicVolume = volume
    }

    fun setVoiceVolume(volume: Float) {
        voiceVolume = volume
    }

    fun restoreFromBundle(params: Bundle) {
        // Bundle.getFloat returns 0 for a missing key, and 0 lies in range, so it is still applied
        // by onPusherCreated.
        musicVolume = params.getFloat("musicVolume")

        val setting = params.getString("liveSetting")
        // An empty or missing setting keeps any earlier liveSetting but resets the voice volume to
        // 0. Otherwise the parsed JSON replaces the setting, and its voiceVolume (50 when absent
        // or when parsing gives null) is turned into a gain.
        if (setting.isNullOrEmpty()) {
            voiceVolume = 0f
        } else {
            liveSetting = JsonUtils2.fromJson(setting, ConsoleLiveSetting::class.java)
            voiceVolume = KtvControlHelper.toGain(liveSetting?.voiceVolume ?: 50)
        }

        // Pushes the restored volumes straight away, through the same range checks.
        onPusherCreated()
    }

    /**
     * Only the stored setting changes here. The pusher sees effect and viper values the next time
     * setLiveSetting runs; vocal and ear-back values are never pushed by it.
     */
    fun setEffect(effectType: Int, effectId: Int) {
        markDownloadStopped()
        liveSetting?.apply {
            this.effectType = effectType
            this.effectId = effectId
        }
    }

    fun setViper(viperType: Int, viperId: Int) {
        markDownloadStopped()
        liveSetting?.apply {
            this.viperType = viperType
            this.viperId = viperId
        }
    }

    fun setVocal(vocalType: Int, vocalId: Int) {
        markDownloadStopped()
        liveSetting?.apply {
            this.vocalType = vocalType
            this.vocalId = vocalId
        }
    }

    fun setEarBack(earBack: Boolean) {
        markDownloadStopped()
        liveSetting?.apply {
            this.earBack = earBack
        }
    }

    /**
     * True only when a setting exists and its earBack flag is set. It is false before any setter
     * or restore has created a setting.
     */
    fun setupPusherListener(): Boolean = null != liveSetting && liveSetting!!.earBack

    // Creates the live setting on first use.
    private fun markDownloadStopped() {
        if (liveSetting == null) {
            liveSetting = ConsoleLiveSetting()
        }
    }
}
