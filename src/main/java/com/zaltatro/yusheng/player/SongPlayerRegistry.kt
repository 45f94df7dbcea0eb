/*
 * Holds the registered song players in one lock-guarded list and looks them up by score value,
 * which serves as the player type. Callers use the type to route lyric listeners, pusher lookups
 * and volume changes. While one player plays, duckOthers lowers every other player to -5. The
 * restore helpers later return type 1 to MainSongPlayerManager's stored music volume and every
 * other type to 5. adjustVolume maps a 0..1 slider onto -5..5.
 */
package com.zaltatro.yusheng.player

import com.zaltatro.android.kuqun.lyric.LyricPositionListener
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager

object SongPlayerRegistry {
    private val lock = Any()
    private val players = mutableListOf<ISongPlayer>()

    fun register(player: ISongPlayer?) {
        player ?: return
        synchronized(lock) {
            // Equality is the duplicate check, so two different players with the same score value
            // can both be added; findPlayer then returns the first one.
            if (player in players) return
            players.add(player)
        }
    }

    /**
     * Removes the first player whose score value matches, which need not be the instance passed
     * in.
     */
    fun unregister(player: ISongPlayer?) {
        player ?: return
        synchronized(lock) {
            val iterator = players.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next?.getScoreValue() == player.getScoreValue()) {
                    iterator.remove()
                    break
                }
            }
        }
    }

    /**
     * Returns the first registered player of that type, or null when none matches.
     */
    fun findPlayer(type: Int): ISongPlayer? =
        synchronized(lock) { players.find { it?.getScoreValue() == type } }

    fun setPlayerListener(isRegister: Boolean, type: Int, listener: LyricPositionListener?) {
        // synchronized is reentrant, so the nested findPlayer call does not block on the same
        // lock.
        synchronized(lock) {
            val song = findPlayer(type)
            if (isRegister) {
                // With no registered player of the type, types 1 and 3 reach their singletons
                // directly and other types are dropped. Unregistering only clears the listener of
                // a registered player.
                if (null == song) {
                    when (type) {
                        1 -> MainSongPlayerManager.setLyricListener(listener)
                        3 -> YSKtvSongPlayerManager.getInstance()?.setLyricListener(listener)
                        else -> Unit
                    }
                } else {
                    song.setLyricListener(listener)
                }
            } else {
                song?.setLyricListener(null)
            }
        }
    }

    fun getPusherManager(type: Int): IFAStreamPusherManager? =
        synchronized(lock) { findPlayer(type)?.getPusherManager() }

    /**
     * -5 is the bottom of the range that adjustVolume produces.
     */
    fun duckOthers(currentType: Int) {
        synchronized(lock) {
            val iterator = players.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next() ?: continue
                if (next.getScoreValue() != currentType) {
                    next.setPlayVolume(-5f)
                }
            }
        }
    }

    /**
     * Undoes duckOthers for every player that is not of currentType.
     */
    fun restoreVolumesExcept(currentType: Int) {
        synchronized(lock) {
            val iterator = players.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next() ?: continue
                if (next.getScoreValue() != currentType) {
                    val volume = if (next.getScoreValue() == 1) {
                        MainSongPlayerManager.MusicVolume
                    } else {
                        5F
                    }
                    next.setPlayVolume(volume)
                }
            }
        }
    }

    /**
     * Uses the same levels as restoreVolumesExcept, but only for players of currentType.
     */
    fun restoreVolume(currentType: Int) {
        synchronized(lock) {
            val iterator = players.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next() ?: continue
                if (next.getScoreValue() != currentType) continue
                val volume = if (next.getScoreValue() == 1) {
                    MainSongPlayerManager.MusicVolume
                } else {
                    5F
                }
                next.setPlayVolume(volume)
            }
        }
    }

    fun adjustVolume(progress: Float, type: Int) {
        // Example: progress 0.3 gives 0.3*10-5 = -2, and progress 1 gives 5. For the main player,
        // 5 restores its stored music volume instead of setting 5.
        val volume = progress * 10 - 5F
        if (type == 1) {
            if (volume == 5.0f) {
                restoreVolume(1)
            } else {
                findPlayer(1)?.setPlayVolume(volume)
            }
        } else if (type > 0) {
            findPlayer(type)?.setPlayVolume(volume)
        } else if (TryListenPlayerManager.isPlaying) {
            findPlayer(2)?.setPlayVolume(volume)
        } else if (volume == 5.0f) {
            restoreVolume(1)
        } else {
            findPlayer(1)?.setPlayVolume(volume)
        }
    }
}
