/*
 * Plays short game sounds from local files through one SoundPool that is created on first use.
 * playSound maps a URL to a local path and, if the file exists, passes the work to TaskExecutor,
 * which builds the pool and then loads the sample or replays it from the path cache. A newly
 * loaded sample is played by the load-complete listener only if it is still the latest request.
 * loadSound, release and the listener all lock on this object. release empties the cache and frees
 * the pool, and the next playSound builds a fresh one.
 */
package com.zaltatro.dorvatia.allinone.watch.musicguess

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

object MusicGuessSoundPlayer {
    @Volatile
    private var soundPool: SoundPool? = null

    private val soundIds: HashMap<String, Int> = HashMap()

    // id of the sound most recently requested; only that one is played once loaded
    private val currentStreamId: AtomicInteger = AtomicInteger()

    private class PlaySoundTask(path: String) : Runnable {
        private var soundPath: String? = null

        override fun run() {
            initSoundPool()
            loadSound(this.soundPath!!)
        }

        init {
            this.soundPath = path
        }
    }

    /**
     * Both API branches allow ten streams at once and route output through the music stream. The
     * load-complete listener is attached here so that newly loaded samples can play.
     */
    private fun initSoundPool() {
        if (soundPool != null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val builder = SoundPool.Builder()
            builder.setMaxStreams(10)
            val attrBuilder = AudioAttributes.Builder()
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
            builder.setAudioAttributes(attrBuilder.build())
            soundPool = builder.build()
        } else {
            soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 0)
        }
        soundPool?.setOnLoadCompleteListener(SoundLoadCompleteListener)
    }

    /**
     * A cached path plays at once because its sample is already loaded, while an uncached one is
     * recorded and waits for the listener. For example, if A loads as sample 1 and B as sample 2
     * before A finishes, currentStreamId is 2 when A completes, so A stays silent.
     */
    @Synchronized
    private fun loadSound(soundPath: String) {
        val soundIds = soundIds
        val cacheSoundId = soundIds[soundPath]
        if (cacheSoundId != null) {
            currentStreamId.getAndSet(cacheSoundId)
            playStream(cacheSoundId)
            return
        }
        // With no pool the method returns without caching anything.
        val soundId: Int = soundPool?.load(soundPath, 16) ?: return
        currentStreamId.getAndSet(soundId)
        soundIds[soundPath] = soundId
    }

    private fun playStream(soundId: Int) {
        // Plays at full left and right volume, with no looping and at normal rate.
        soundPool?.play(soundId, 1.0f, 1.0f, 16, 0, 1.0f)
    }

    private fun runOnBackground(soundPath: String) {
        TaskExecutor.execute(PlaySoundTask(soundPath))
    }

    fun playSound(soundUrl: String?) {
        if (soundUrl.isNullOrEmpty()) return
        val soundLocalPath = MusicGuessResourceManager.getSoundFilePath(soundUrl)
        val file = File(soundLocalPath)

        if (!file.exists()) {
            return
        }
        val path = file.absolutePath
        runOnBackground(path)
    }

    @Synchronized
    fun release() {
        kotlin.runCatching {
            soundIds.clear()
            val streamId = currentStreamId.getAndSet(0)
            soundPool?.let {
                it.autoPause()
                it.unload(streamId)
                it.release()
                soundPool = null
            }
        }
    }

    private object SoundLoadCompleteListener : SoundPool.OnLoadCompleteListener {
        override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
            if (status == 0) {
                val streamId = synchronized(MusicGuessSoundPlayer) { currentStreamId.getAndAdd(0) }
                if (streamId == sampleId) {
                    playStream(sampleId)
                }
            }
        }
    }

}
