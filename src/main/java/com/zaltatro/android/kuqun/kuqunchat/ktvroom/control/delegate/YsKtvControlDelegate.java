package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.delegate;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.KtvControlHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.EffectItem;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomSingInfo;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.common.utils.KgLog;

/**
 * The singer's controls of a KTV song: plays, restarts, seeks and stops the accompaniment on the
 * lyric player, and applies the console setting (accompaniment volume and the natural, viper and
 * vocal effects) to it. The setting is kept in the preferences through KtvControlHelper; an effect
 * the user picks is stored there and announced with a SettingChangeEvent.
 * <p>
 * micState is the seat/mic mode the controls serve (3: singing on the KTV mic), which also picks
 * the default natural effect.
 */
public class YsKtvControlDelegate implements LifecycleObserver {

    private static final String TAG = "YsKtvControlDelegate";

    /** Player effect slots of the natural group: reverb and voice change. */
    private static final int SLOT_REVERB = 1;
    private static final int SLOT_CHANGE = 2;
    private static final int SLOT_VIPER = 3;
    private static final int SLOT_VOCAL = 4;

    private final KuQunChatFragment fragment;
    private final View container;
    private final int micState;
    private boolean enabled;
    private ConsoleLiveSetting liveSetting;
    private String playingHash;
    private long playingSongId;

    public YsKtvControlDelegate(KuQunChatFragment fragment, View container, int micState) {
        this.fragment = fragment;
        this.container = container;
        this.micState = micState;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMicState() {
        return micState;
    }

    private ConsoleLiveSetting getLiveSetting() {
        if (liveSetting == null) {
            liveSetting = KtvControlHelper.Companion.loadConsoleSetting();
        }
        return liveSetting;
    }

    /**
     * Applies effect on the player. changed: the effect differs from the selected one and is kept in
     * the setting; fromClick: the user picked it, so the setting is stored and announced.
     */
    public void updateEffect(EffectItem effect, boolean changed, boolean fromClick) {
        if (effect == null) {
            return;
        }
        applyToPlayer(effect);
        if (!changed) {
            return;
        }
        ConsoleLiveSetting setting = getLiveSetting();
        storeEffect(setting, effect);
        if (fromClick) {
            KtvControlHelper.Companion.postSettingChanged(micState, effect.type, setting);
        }
    }

    /** Applies effect and keeps it in the setting, without announcing it as a user's change. */
    public void applySoundEffect(EffectItem effect) {
        updateEffect(effect, true, false);
    }

    /** Reloads the stored console setting and applies its volume and effects to the player. */
    public void refreshControls() {
        liveSetting = KtvControlHelper.Companion.loadConsoleSetting();
        KtvControlHelper.Companion.applyVolume(KtvControlHelper.Companion.getDefaultVolume(), false);
        ConsoleLiveSetting setting = liveSetting;
        EffectItem natural = findEffect(0, setting.getEffectTitle());
        if (natural == null) {
            natural = micState == 3 ? KtvRoomUtils.getKtvEffect() : EffectItem.NATURE;
        }
        applyToPlayer(natural);
        EffectItem viper = findEffect(2, setting.getViperTitle());
        applyToPlayer(viper != null ? viper : EffectItem.VIPERCLOSE);
        EffectItem vocal = findEffect(3, setting.getVocalTitle());
        applyToPlayer(vocal != null ? vocal : EffectItem.VOCALCLOSE);
    }

    /** Plays the accompaniment of the song being sung with the stored setting. */
    public void showSongControl(YsKtvRoomSingInfo.SongInfo songInfo) {
        if (songInfo == null) {
            return;
        }
        String hash = TextUtils.isEmpty(songInfo.accompanyHash) ? songInfo.songHash : songInfo.accompanyHash;
        refreshControls();
        playSong(hash, songInfo.songId, false);
    }

    public void playSong(String hashKey, int songId) {
        playSong(hashKey, songId, false);
    }

    /**
     * Loads and plays the accompaniment hashKey. fromStart: play it again from the start even when it
     * is the song already playing.
     */
    public void playSong(String hashKey, long songId, boolean fromStart) {
        if (!enabled || TextUtils.isEmpty(hashKey)) {
            return;
        }
        if (!fromStart && TextUtils.equals(hashKey, playingHash) && playingSongId == songId) {
            return;
        }
        IKuqunSongPlayerWrapper player = PlayerCommander.getLyricPlayerB();
        if (player == null) {
            return;
        }
        FxSongEntity entity = new FxSongEntity();
        entity.songHash = hashKey;
        entity.accompanyHash = hashKey;
        entity.songId = songId;
        try {
            player.loadSong(entity);
            playingHash = hashKey;
            playingSongId = songId;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    public void restartSong(String hashKey, int songId) {
        playSong(hashKey, songId, true);
    }

    /** Seeks the accompaniment to position (ms) when hashKey is the song playing. */
    public void seekTo(String hashKey, int position) {
        if (!TextUtils.equals(hashKey, playingHash)) {
            return;
        }
        IKuqunSongPlayerWrapper player = PlayerCommander.getLyricPlayerB();
        if (player == null) {
            return;
        }
        try {
            player.seekTo(position);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /** Forgets the song playing; stopPlay also stops the player. */
    public void reset(boolean stopPlay) {
        if (stopPlay && playingHash != null) {
            stopPlayer();
        }
        playingHash = null;
        playingSongId = 0;
    }

    /** The room was closed: stops the song; releaseView also drops the loaded setting. */
    public void onRoomClosed(boolean releaseView) {
        reset(true);
        if (releaseView) {
            liveSetting = null;
        }
    }

    /** The chorus ends: keepSession leaves the player running for the session that goes on. */
    public void onRelease(boolean keepSession) {
        reset(!keepSession);
        liveSetting = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        enabled = false;
        reset(false);
        liveSetting = null;
    }

    private void stopPlayer() {
        IKuqunSongPlayerWrapper player = PlayerCommander.getLyricPlayerB();
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    private static boolean isVoiceChange(EffectItem effect) {
        return effect == EffectItem.RECORDPLAYER || effect == EffectItem.MONSTER || effect == EffectItem.NAUGHTY;
    }

    private static EffectItem findEffect(int type, String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        for (EffectItem item : EffectItem.values()) {
            if (item.type == type && title.equals(item.title)) {
                return item;
            }
        }
        return null;
    }

    private static void storeEffect(ConsoleLiveSetting setting, EffectItem effect) {
        switch (effect.type) {
            case 0:
                setting.setEffectType(isVoiceChange(effect) ? SLOT_CHANGE : SLOT_REVERB);
                setting.setEffectId(effect.effectId);
                setting.setEffectTitle(effect.title);
                break;
            case 2:
                setting.setViperType(SLOT_VIPER);
                setting.setViperId(effect.effectId);
                setting.setViperTitle(effect.title);
                break;
            case 3:
                setting.setVocalType(SLOT_VOCAL);
                setting.setVocalId(effect.effectId);
                setting.setVocalTitle(effect.title);
                break;
            default:
                break;
        }
    }

    /**
     * Natural effects are reverbs or voice changes (one of the two is on, the other is set to 0);
     * viper and vocal effects have their own player settings.
     */
    private void applyToPlayer(EffectItem effect) {
        if (!enabled) {
            return;
        }
        IKuqunSongPlayerWrapper player = PlayerCommander.getLyricPlayerB();
        if (player == null) {
            return;
        }
        try {
            switch (effect.type) {
                case 0:
                    if (isVoiceChange(effect)) {
                        player.setAudioSession(0);
                        player.setRepeatCount(effect.effectId);
                    } else {
                        player.setRepeatCount(0);
                        player.setAudioSession(effect.effectId);
                    }
                    break;
                case 2:
                    player.setStartOffset(effect.effectId);
                    break;
                case 3:
                    player.setEndOffset(effect.effectId);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "applyEffect " + effect.title + " type:" + effect.type + " id:" + effect.effectId);
        }
    }
}
