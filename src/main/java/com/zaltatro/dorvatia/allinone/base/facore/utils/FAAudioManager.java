package com.zaltatro.dorvatia.allinone.base.facore.utils;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Short sounds of the animation engines, played through a SoundPool. Sounds are loaded under a
 * key and played, paused or stopped by that key. A relative path is looked up under the root
 * directory given at construction.
 */
public class FAAudioManager {
    /** Hears that the sound loaded under a key is ready to play. */
    public interface OnLoadCompleteListener {
        void onLoadComplete(String key);
    }

    private final String rootDir;
    private final SoundPool soundPool;
    private final Map<String, Integer> soundIds = new HashMap<>();
    private final Map<Integer, String> keysBySoundId = new HashMap<>();
    private final Map<String, Integer> streamIds = new HashMap<>();
    private final Set<Integer> loopingStreamIds = new HashSet<>();
    private OnLoadCompleteListener onLoadCompleteListener;

    @SuppressWarnings("deprecation")
    public FAAudioManager(String rootDir, int maxStreams, int streamType) {
        this.rootDir = rootDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(streamType)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attributes).build();
        } else {
            soundPool = new SoundPool(maxStreams, streamType, 0);
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                String key;
                OnLoadCompleteListener listener;
                synchronized (FAAudioManager.this) {
                    key = keysBySoundId.get(sampleId);
                    listener = onLoadCompleteListener;
                }
                if (status == 0 && key != null && listener != null) {
                    listener.onLoadComplete(key);
                }
            }
        });
    }

    public synchronized void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.onLoadCompleteListener = listener;
    }

    /** Loads the file under the key; a key already loaded is kept as it is. */
    public synchronized void load(String key, String path) {
        if (key == null || path == null || soundIds.containsKey(key)) {
            return;
        }
        File file = new File(path);
        if (!file.isAbsolute() && rootDir != null) {
            file = new File(rootDir, path);
        }
        if (!file.exists()) {
            return;
        }
        int soundId = soundPool.load(file.getAbsolutePath(), 1);
        soundIds.put(key, soundId);
        keysBySoundId.put(soundId, key);
    }

    public void loadAudio(String key, String path) {
        load(key, path);
    }

    /** Plays the sound of the key at the volume, 0 to 1, once or looping; an unloaded key is ignored. */
    public synchronized void play(String key, float volume, boolean loop) {
        Integer soundId = soundIds.get(key);
        if (soundId == null) {
            return;
        }
        // A looping stream of the key is stopped before its id is replaced; a one-shot ends itself.
        Integer previousStreamId = streamIds.get(key);
        if (previousStreamId != null && loopingStreamIds.remove(previousStreamId)) {
            soundPool.stop(previousStreamId);
        }
        int streamId = soundPool.play(soundId, volume, volume, 1, loop ? -1 : 0, 1.0f);
        if (streamId != 0) {
            streamIds.put(key, streamId);
            if (loop) {
                loopingStreamIds.add(streamId);
            }
        }
    }

    public void playAudio(String key, float volume, boolean loop) {
        play(key, volume, loop);
    }

    public synchronized void pauseAudio(String key) {
        Integer streamId = streamIds.get(key);
        if (streamId != null) {
            soundPool.pause(streamId);
        }
    }

    /** Stops every sound that is playing. */
    public synchronized void stop() {
        for (Integer streamId : streamIds.values()) {
            soundPool.stop(streamId);
        }
        streamIds.clear();
        loopingStreamIds.clear();
    }

    public synchronized void release() {
        stop();
        soundPool.release();
        soundIds.clear();
        keysBySoundId.clear();
    }
}
