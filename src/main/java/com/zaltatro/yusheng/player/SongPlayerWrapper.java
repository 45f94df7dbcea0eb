/*
 * Binder stub that turns remote player calls into calls on the KTV song player manager or on a
 * stream pusher manager. Load, play, pause, stop and seek are posted to the main thread and always
 * go to YSKtvSongPlayerManager. Queries and effect settings pick their target from playerType: 3
 * (isKtvMode) uses the KTV manager and its pusher, and 1 (isLocalMode) uses the registry's pusher
 * and, once the KTV pusher is ready, that pusher too. Several binder methods carry volume, effect
 * and scoring calls, as noted on each method.
 */
package com.zaltatro.yusheng.player;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.player.KuqunPlayer;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.ZegoOrderHelper;
import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.android.zego.kuqun.ZegoServiceUtil;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;

public class SongPlayerWrapper extends IKuqunSongPlayerWrapper.Stub {

    /**
     * Fixed at construction. Other values still reach the registry pusher through getManager, but
     * getPosition then returns 0 and the volume and effect setters do nothing.
     */
    final private int playerType;
    /**
     * Set through setPlayer and may be null. Only getPosition reads it, in local mode, where this
     * player's own clock is used while hasNextKuqun() is true.
     */
    private KuqunPlayer player;
    /**
     * Main-looper handler. Posted commands run after the binder call returns, so a query made
     * right after play or seekTo can still see the old state.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds added to the local pusher's position in getPosition. It defaults to 0 and is
     * not applied in KTV mode or when the KuqunPlayer clock is used.
     */
    private int offsetMs;

    public SongPlayerWrapper(@ISongPlayer.PlayerType int playerType) {
        this.playerType = playerType;
    }

    public void setPlayer(KuqunPlayer player) {
        this.player = player;
    }

    public void setOffsetMs(int offsetMs) {
        this.offsetMs = offsetMs;
    }

    /**
     * Picks the pusher for this wrapper: the KTV manager's own pusher in KTV mode, otherwise the
     * registry entry keyed by playerType. Either one may be null, so every caller checks before
     * use.
     */
    public IFAStreamPusherManager getManager() {
        if (isKtvMode()) {
            return YSKtvSongPlayerManager.getInstance().getPusherManager();
        } else {
            return SongPlayerRegistry.INSTANCE.getPusherManager(playerType);
        }
    }

    @Override
    public void loadSong(final FxSongEntity song) throws RemoteException {
        // Sets usedAccHash on the caller's entity itself, not on a copy, and then starts the song
        // on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                song.usedAccHash = true;
                YSKtvSongPlayerManager.getInstance().playSong(song);
            }
        });
    }

    @Override
    public void play() throws RemoteException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                YSKtvSongPlayerManager.getInstance().play();
            }
        });
    }

    @Override
    public void pause() throws RemoteException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                YSKtvSongPlayerManager.getInstance().resume();
            }
        });
    }

    @Override
    public void stop() throws RemoteException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                YSKtvSongPlayerManager.getInstance().stop();
            }
        });
    }

    @Override
    public void reset() throws RemoteException {
        //no-op
    }

    @Override
    public void release() throws RemoteException {
        //no-op
    }

    @Override
    public void seekTo(final long position) throws RemoteException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                YSKtvSongPlayerManager.getInstance().seekTo2(position);
            }
        });
    }

    @Override
    public long getPosition() throws RemoteException {
        // A non-null pusher is required even in KTV mode, although the value there comes from the
        // KTV manager. Player types other than 1 and 3 always get 0. Local example: pusher at
        // 12000 ms with offsetMs 500 gives 12500.
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            if (isKtvMode()) {
                return YSKtvSongPlayerManager.getInstance().getPlayPosition();
            } else if (isLocalMode()) {
                // Read once into a local variable so that the null check and the two calls all use
                // the same instance.
                final KuqunPlayer player = this.player;
                if (player != null && player.hasNextKuqun()) {
                    return player.getKuqunTime();
                } else {
                    return manager.getPlayPositionMs() + offsetMs;
                }
            }
        }
        return 0;
    }

    @Override
    public long getDuration() throws RemoteException {
        // Unlike getPosition, KTV mode answers here without checking for a pusher.
        if (isKtvMode()) {
            return YSKtvSongPlayerManager.getInstance().getDuration();
        } else {
            IFAStreamPusherManager manager = getManager();
            if (manager != null) {
                return manager.getPlayDurationMs();
            }
        }
        return 0;
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        if (isKtvMode()) {
            return YSKtvSongPlayerManager.getInstance().isPlaying();
        } else {
            IFAStreamPusherManager manager = getManager();
            if (manager != null) {
                return manager.isPlaying();
            }
        }
        return false;
    }

    @Override
    public void setLooping(boolean loop) throws RemoteException {
        // The looping flag becomes extend-audio-track on whichever side is active; in KTV mode the
        // pusher is not touched directly.
        if (isKtvMode()) {
            YSKtvSongPlayerManager.getInstance().setExtendAudioTrack(loop);
            return;
        }
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            manager.enableExtendAudioTrack(loop);
        }
    }

    @Override
    public int getVolume() throws RemoteException {
        // Reports the audio track count, not a volume level, from the KTV manager or the pusher,
        // and 0 when no pusher exists.
        if (isKtvMode()) {
            return YSKtvSongPlayerManager.getInstance().getAudioTrackCount2();
        }
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            return manager.getAudioTrackCount();
        }
        return 0;
    }

    @Override
    public void setVolume(float volume) throws RemoteException {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunKSongPlayerWrapper", "setRecordVolume volume = " + volume);
        }
        // Applies the value as record volume. In local mode it can reach two pushers: the KTV
        // pusher once isPusherReady() is true, and then the local one.
        if (isKtvActive()) {
            IFAStreamPusherManager manager = YSKtvSongPlayerManager.getInstance().getPusherManager();
            if (manager != null) {
                manager.setRecordVolume(volume);
            }
        }
        if (isLocalMode()) {
            IFAStreamPusherManager localManager = getManager();
            if (localManager != null) {
                localManager.setRecordVolume(volume);
            }
        }
        // The main player manager receives the same value as voice volume in both modes.
        if (isLocalMode() || isKtvMode()) {
            MainSongPlayerManager.INSTANCE.setVoiceVolume(volume);
        }
    }

    @Override
    public void setSpeed(float rate) throws RemoteException {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunKSongPlayerWrapper", "setPlayVolume volume = " + rate);
        }
        // Treats rate as a play volume and follows the same KTV-then-local order as setVolume.
        // While accompaniment is enabled, the chorus volume is set to the same rate.
        if (isKtvActive()) {
            IFAStreamPusherManager ktvManager = YSKtvSongPlayerManager.getInstance().getPusherManager();
            if (ktvManager != null) {
                ktvManager.setPlayVolume(rate);
            }
            if (YSKtvSongPlayerManager.getInstance().isAccompanimentEnabled()) {
                ZegoOrderHelper.setChorusVolume(rate);
            }
        }
        if (isLocalMode()) {
            IFAStreamPusherManager localManager = getManager();
            if (localManager != null) {
                localManager.setPlayVolume(rate);
            }
        }
        // Mirrored to the main player manager as music volume.
        if (isLocalMode() || isKtvMode()) {
            MainSongPlayerManager.INSTANCE.setMusicVolume(rate);
        }
    }

    @Override
    public void setMode(int mode) throws RemoteException {
        // Passes the mode as headset mode to this wrapper's pusher, if there is one.
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            manager.setHeadsetMode(mode);
        }
    }

    @Override
    public void setModeEnabled(int b, boolean on) throws RemoteException {
        if (ErrorLogger.isEnabled()) {
            ErrorLogger.log("KuqunKSongPlayerWrapper", "setEarBack open = " + b + ", checkPlayer = " + on + ", isKTVMode = "+PlayerCommander.isMemberOrderActive());
        }
        // When capture is closed the ear-back value is forced to 0, so neither pusher turns it on.
        b = ZegoServiceUtil.isCloseCapture() ? 0 : b;
        IFAStreamPusherManager manager1 = null;
        IFAStreamPusherManager player = null;
        // This choice ignores playerType. With member ordering active, the KTV pusher gets the
        // value and registry entry 1 is set to 0. Otherwise registry entry 1 gets the value, and
        // the KTV pusher is set to 0 only if it is ready.
        if (PlayerCommander.isMemberOrderActive()) {
            manager1 = YSKtvSongPlayerManager.getInstance().getPusherManager();
            player = SongPlayerRegistry.INSTANCE.getPusherManager(1);
        } else {
            manager1 = SongPlayerRegistry.INSTANCE.getPusherManager(1);
            if (YSKtvSongPlayerManager.isPusherReady()) {
                player = YSKtvSongPlayerManager.getInstance().getPusherManager();
            }
        }
        if (player != null) {
            //避免同时监听两边的伴奏
            player.setEarBack(0);
        }
        if (manager1 != null) {
            manager1.setEarBack(b);
        }
    }

    @Override
    public void setAudioSession(int type) throws RemoteException {
        // Carries the reverb type, routed like setVolume. Only local mode also hands it to the
        // main player manager, through setEffect with 1.
        if (isKtvActive()) {
            IFAStreamPusherManager manager = YSKtvSongPlayerManager.getInstance().getPusherManager();
            if (manager != null) {
                manager.effect_setReverbType(type);
            }
        }

        if (isLocalMode()) {
            IFAStreamPusherManager localManager = getManager();
            if (localManager != null) {
                localManager.effect_setReverbType(type);
            }
        }
        if (isLocalMode()) {
            MainSongPlayerManager.INSTANCE.setEffect(1, type);
        }
    }

    @Override
    public void setRepeatCount(int count) throws RemoteException {
        // Carries the effect change type, routed like setAudioSession. Local mode also passes it
        // to the main manager's setEffect with 2.
        if (isKtvActive()) {
            IFAStreamPusherManager manager = YSKtvSongPlayerManager.getInstance().getPusherManager();
            if (manager != null) {
                manager.effect_setChangeType(count);
            }
        }
        if (isLocalMode()) {
            IFAStreamPusherManager localManager = getManager();
            if (localManager != null) {
                localManager.effect_setChangeType(count);
            }
        }
        if (isLocalMode()) {
            MainSongPlayerManager.INSTANCE.setEffect(2, count);
        }
    }

    @Override
    public void setStartOffset(int offset) throws RemoteException {
        // Carries the viper effect value, routed the same way. Local mode also calls the main
        // manager's setViper with 3.
        if (isKtvActive()) {
            IFAStreamPusherManager manager = YSKtvSongPlayerManager.getInstance().getPusherManager();
            if (manager != null) {
                manager.effect_openViperEffect(offset);
            }
        }

        if (isLocalMode()) {
            IFAStreamPusherManager localManager = getManager();
            if (localManager != null) {
                localManager.effect_openViperEffect(offset);
            }
        }
        if (isLocalMode()) {
            MainSongPlayerManager.INSTANCE.setViper(3, offset);
        }
    }

    @Override
    public void setEndOffset(int voice) throws RemoteException {
        // Carries the vocal type, routed the same way. Local mode also calls the main manager's
        // setVocal with 4.
        if (isKtvActive()) {
            IFAStreamPusherManager manager = YSKtvSongPlayerManager.getInstance().getPusherManager();
            if (manager != null) {
                manager.effect_setVocalType(voice);
            }
        }

        if (isLocalMode()) {
            IFAStreamPusherManager localManager = getManager();
            if (localManager != null) {
                localManager.effect_setVocalType(voice);
            }
        }
        if (isLocalMode()) {
            MainSongPlayerManager.INSTANCE.setVocal(4, voice);
        }
    }

    @Override
    public void setEqualizerBands(int[] scores, int size) throws RemoteException {
        // This method and the ones down to setEffect carry scoring calls on getManager(). Here the
        // score array and its size go to initGetScore; the getters below return 0 or false when no
        // pusher exists.
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            KgLog.logDebugFormat("getAudioScore", "initGetScore, size = %s", size);
            manager.initGetScore(scores, size);
        }
    }

    @Override
    public int getCurrentIndex() throws RemoteException {
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            return manager.immediatelyDisplay();
        }
        return 0;
    }

    @Override
    public int getTrackCount() throws RemoteException {
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            return manager.getAudioScore();
        }
        return 0;
    }

    @Override
    public void setMuted(boolean muted) throws RemoteException {
        // The flag enables or disables scoring on the pusher; it does not mute any audio.
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            KgLog.logDebugFormat("getAudioScore", "enableScoring, enable = %s", muted);
            manager.enableScoring(muted);
        }
    }

    @Override
    public int getStatus() throws RemoteException {
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            return manager.getTureSingJudge();
        }
        return 0;
    }

    @Override
    public boolean isReady() throws RemoteException {
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            return manager.judgeTrueSing();
        }
        return false;
    }

    @Override
    public long getBufferedPosition() throws RemoteException {
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            // Returns the pusher's getTimeMachineUUID value rather than a buffered position.
            return manager.getTimeMachineUUID();
        }
        return 0;
    }

    @Override
    public void setEffect(int one, int two, int three, float total) throws RemoteException {
        IFAStreamPusherManager manager = getManager();
        if (manager != null) {
            // Passes the three counts and the float total to setScoreStatistics.
            manager.setScoreStatistics(one, two, three, total);
        }
    }

    @Override
    public void setTextAt(int type, String record) throws RemoteException {
        // Forwards the type and text as stream metadata, with no mode or pusher check.
        ZegoServiceUtil.sendMetaDataForZego(type, record);
    }


    private boolean isLocalMode() {
        return playerType == 1;
    }

    private boolean isKtvMode() {
        return playerType == 3;
    }

    /**
     * True in KTV mode, and in local mode only once the KTV pusher is ready. The volume and effect
     * setters use it to decide whether the KTV pusher also gets the value.
     */
    private boolean isKtvActive() {
        if (isKtvMode()) {
            return true;
        } else if (isLocalMode()) {
            return YSKtvSongPlayerManager.isPusherReady();
        }
        return false;
    }
}
