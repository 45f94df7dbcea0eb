/*
 * Plays the sound cues of a music PK round through Android SoundPool instances, all held in static
 * volatile fields shared by the caller thread, TaskExecutor tasks and SoundPool load callbacks. A
 * spoken countdown uses one shared pool: preloadCountdownSounds turns a number and a round mode
 * into an ordered list of clip names, loads the missing clips in the background and records
 * name-to-sample-id and sample-id-to-duration maps. Once every name has an id, it posts the
 * ordered id list on the EventBus2 default bus, and playSoundById and getSoundDuration then play
 * the clips and report their lengths. Every other cue has its own lazily built pool: the first
 * call loads the clip and plays it from the load-complete listener, and later calls replay the
 * cached id. releaseAll tears down every pool and map, so the next call of any method rebuilds
 * from scratch.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkIntListParam;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate.MusicPkRoundView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicPkSoundManager2 {

    /**
     * Each cue below pairs a pool that holds one sample with the id of that sample. The id stays 0
     * until the background load assigns it, and the pool is null until the first play call or
     * after releaseAll.
     */
    private static volatile int readySoundId;
    private static volatile SoundPool readySoundPool;

    private static volatile int rebornSoundId;
    private static volatile SoundPool rebornSoundPool;

    private static volatile int excludeSoundId;
    private static volatile SoundPool excludeSoundPool;

    private static volatile int endSoundId;
    private static volatile SoundPool endSoundPool;

    private static volatile int errorSoundId;
    private static volatile SoundPool errorSoundPool;

    private static volatile int rightSoundId;
    private static volatile SoundPool rightSoundPool;

    private static volatile int bloodReduceSoundId;
    private static volatile SoundPool bloodReduceSoundPool;

    private static volatile int bloodIncreaseSoundId;
    private static volatile SoundPool bloodIncreaseSoundPool;

    private static volatile int spareSoundId;
    private static volatile SoundPool spareSoundPool;

    private static volatile int spareSoundIdOld;
    private static volatile SoundPool spareSoundPoolOld;

    private static volatile int warnSoundId;
    private static volatile SoundPool warnSoundPool;
    /**
     * Stream id from the latest play of the warning cue, kept so stopWarnSound can stop that
     * stream. It is -1 until the first play.
     */
    private static volatile int warnStreamId = -1;

    /**
     * -1 means not yet loaded. The alt id holds the blue-to-red clip and the other id the
     * red-to-blue clip, and both live in reverseSoundPool.
     */
    private static volatile int reverseSoundIdAlt = -1;
    private static volatile int reverseSoundId = -1;
    private static volatile SoundPool reverseSoundPool;

    /**
     * Shared pool for the countdown sequence, built with room for 20 simultaneous streams because
     * one announcement can hold six clips.
     */
    private static volatile SoundPool soundPool;
    /**
     * Clip name to sample id, written only when a load-complete callback arrives for a pending id.
     * A missing key or a negative value both count as not loaded.
     */
    private static volatile HashMap<String, Integer> soundIdByName = new HashMap<>();
    /**
     * Sample id to clip name for loads that have completed, filled alongside soundIdByName.
     */
    private static volatile HashMap<Integer, String> loadedSoundNames = new HashMap<>();
    /**
     * Sample id to clip name for loads that were issued and may not have finished yet. It also
     * serves as the lock between the loading task and the load-complete listener.
     */
    private static volatile HashMap<Integer, String> pendingSoundNames = new HashMap<>();
    /**
     * Length in milliseconds of each loaded sample, measured with MediaPlayer when the clip was
     * loaded.
     */
    private static volatile HashMap<Integer, Long> soundDurationById = new HashMap<>();
    private static Boolean enabledFlag = new Boolean(false);

    /**
     * Builds the clip list for value and roundTime and loads any clip not yet in the shared pool.
     * Once all of them resolve, it posts their ids in announcement order. If nothing is missing,
     * it posts at once on the calling thread; otherwise the post happens from the load-complete
     * callback.
     */
    public static void preloadCountdownSounds(Context context, int value, final int roundTime) {
        final List<String> names = buildCountdownSoundNames(value, roundTime);
        final List<String> unloaded = filterUnloaded(names);
        // The name maps are cleared only when a new pool is created, because sample ids from a
        // released pool mean nothing in a new one.
        if (soundPool == null) {
            soundIdByName.clear();
            pendingSoundNames.clear();
            loadedSoundNames.clear();
            soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        }
        // Re-registered on every call so the callback checks the names of the latest request
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int i2) {
                Log.e("sdasdada", "onLoadComplete:" + sampleId + "===status=" + i2);
                    // Holding the same lock as loadSoundId means a completion for an id whose
                    // load() call has just returned still finds that id's name already in
                    // pendingSoundNames.
                    synchronized (pendingSoundNames) {
                        if (pendingSoundNames.containsKey(sampleId)) {
                            soundIdByName.put(pendingSoundNames.get(sampleId), sampleId);
                            loadedSoundNames.put(sampleId, pendingSoundNames.get(sampleId));
                        }
                    }
                    // Every completion re-checks the whole request, so the id list is posted only
                    // after the last missing clip finishes. For example, value 7 in mode one needs
                    // four names; with none cached, the event is posted on the fourth completion.
                    List<String> unloadedAfter = filterUnloaded(names);
                    if (unloadedAfter != null && unloadedAfter.size() == 0) {
                        postPlaySoundEvent(toLoadedIds(names), soundPool, 1.0f, "playGuessLyricSoundTest", 1);
                    }
            }
        });
        // A non-empty list means at least one clip lacks an id. An empty list, which
        // filterUnloaded returns when all names are known, means everything is cached.
        if (unloaded != null && unloaded.size() > 0) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // loadSoundId also records each id in pendingSoundNames. A clip whose file is
                    // missing comes back as -1 and never gets a completion, so filterUnloaded
                    // keeps reporting it for this request.
                    pendingSoundNames.clear();
                    for (String name : unloaded) {
                        pendingSoundNames.put(loadSoundId(name), name);
                    }
                }
            });
        } else {
            postPlaySoundEvent(toLoadedIds(names), soundPool, 1.0f, "playGuessLyricSoundTest", 1);
        }
    }

    /**
     * Returns the names that have no non-negative id. When the map is empty, it returns the input
     * list itself, so every name counts as missing, and a null input then comes back as null. When
     * the map has entries, a null or empty input yields an empty list.
     */
    private static List<String> filterUnloaded(List<String> names) {
        List<String> result = new ArrayList<>();
        if (soundIdByName != null && soundIdByName.size() > 0) {
            if (names == null || names.size() <= 0) {
                return result;
            }
            for (String name : names) {
                if (!soundIdByName.containsKey(name) || soundIdByName.get(name).intValue() < 0) {
                    result.add(name);
                }
            }
            return result;
        }
        return names;
    }

    /**
     * Maps names to ids in the same order and skips any name without a non-negative id. Repeated
     * names repeat their id: for value 22, the clip for digit 2 appears twice, so its id appears
     * twice in the result.
     */
    private static List<Integer> toLoadedIds(List<String> names) {
        List<Integer> result = new ArrayList<>();
        if (soundIdByName != null && soundIdByName.size() > 0 && names != null && names.size() > 0) {
            HashMap<String, Integer> map = soundIdByName;
            for (String name : names) {
                if (map.containsKey(name) && map.get(name).intValue() >= 0) {
                    result.add(map.get(name));
                }
            }
        }
        return result;
    }

    /**
     * Spells value as clips: an opening clip, then the digits with the tens and hundreds words,
     * then a closing clip and the round-mode cue. For example, 7 gives first, 7, last, cue; 25
     * gives first, 2, ten, 5, last, cue; 30 gives first, 3, ten, last, cue, because a zero unit is
     * skipped; 100 gives first, 1, hundred, last, cue. Any value above 100 yields only the
     * round-mode cue.
     */
    private static List<String> buildCountdownSoundNames(int value, int roundTime) {
        List<String> names = new ArrayList<>();
        int remain = value % 10;
        int floor = value / 10;
        // Value 0 or a negative value also takes this branch; digitSoundName has no clip for those
        // digits.
        if (value < 10) {
            names.add(MusicPkSoundManager.INSTANCE.getNumFirstSound());
            names.add(digitSoundName(remain));
            names.add(MusicPkSoundManager.INSTANCE.getNumLastSound());
            addResultSoundName(names, roundTime);
        } else if (value < 100) {
            names.add(MusicPkSoundManager.INSTANCE.getNumFirstSound());
            names.add(digitSoundName(floor));
            names.add(MusicPkSoundManager.INSTANCE.getNum10Sound());
            if (remain > 0) {
                names.add(digitSoundName(remain));
            }
            names.add(MusicPkSoundManager.INSTANCE.getNumLastSound());
            addResultSoundName(names, roundTime);
        } else if (value == 100) {
            names.add(MusicPkSoundManager.INSTANCE.getNumFirstSound());
            names.add(digitSoundName(1));
            names.add(MusicPkSoundManager.INSTANCE.getNum100Sound());
            names.add(MusicPkSoundManager.INSTANCE.getNumLastSound());
            addResultSoundName(names, roundTime);
        } else {
            addResultSoundName(names, roundTime);
        }
        return names;
    }

    /**
     * Appends the cue for the round type that matches roundTime. If roundTime matches none of the
     * three round modes of MusicPkRoundView, nothing is appended.
     */
    private static void addResultSoundName(List<String> names, int roundTime) {
        if (names == null) {
            return;
        }
        if (roundTime == MusicPkRoundView.getModeOne()) {
            names.add(MusicPkSoundManager.INSTANCE.getAnswerSongNameSound());
        } else if (roundTime == MusicPkRoundView.getModeTwo()) {
            names.add(MusicPkSoundManager.INSTANCE.getAnswerSongWordSound());
        } else if (roundTime == MusicPkRoundView.getModeThree()) {
            names.add(MusicPkSoundManager.INSTANCE.getAnswerSongOriginSound());
        }
    }

    /**
     * Only digits 1 through 9 map to a clip name; any other input returns an empty string.
     */
    private static String digitSoundName(int value) {
        switch (value) {
            case 1:
                return MusicPkSoundManager.INSTANCE.getNum1Sound();
            case 2:
                return MusicPkSoundManager.INSTANCE.getNum2Sound();
            case 3:
                return MusicPkSoundManager.INSTANCE.getNum3Sound();
            case 4:
                return MusicPkSoundManager.INSTANCE.getNum4Sound();
            case 5:
                return MusicPkSoundManager.INSTANCE.getNum5Sound();
            case 6:
                return MusicPkSoundManager.INSTANCE.getNum6Sound();
            case 7:
                return MusicPkSoundManager.INSTANCE.getNum7Sound();
            case 8:
                return MusicPkSoundManager.INSTANCE.getNum8Sound();
            case 9:
                return MusicPkSoundManager.INSTANCE.getNum9Sound();
            default:
                return "";
        }
    }

    /**
     * Returns -1 without loading when the clip file is not found or the shared pool is null.
     * Otherwise it measures the file's duration first, because MediaPlayer.prepare blocks, which
     * is acceptable here since the caller runs on a TaskExecutor thread.
     */
    private static int loadSoundId(String name) {
        File file = MusicPkSoundManager.INSTANCE.findSound(name);
        if (file == null || !file.exists() || soundPool == null) {
            return -1;
        }
        long duration = getFileDuration(file.getPath());
        int roundId;
        // load() and the pending entry are made under one lock so the load-complete listener
        // cannot look up this id before its name is stored.
        synchronized (pendingSoundNames) {
            roundId = soundPool.load(file.getPath(), 1);
            pendingSoundNames.put(roundId, name);
        }
        soundDurationById.put(Integer.valueOf(roundId), Long.valueOf(duration));
        return roundId;
    }

    /**
     * Reads the length in milliseconds by preparing a MediaPlayer synchronously. Lengths up to 100
     * are raised to 100, any exception yields 300, and the player is released in every case.
     */
    private static long getFileDuration(String filePath) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            long duration = mediaPlayer.getDuration();
            return duration <= 100 ? 100L : duration;
        } catch (Exception e) {
            return 300L;
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Only the id list reaches the posted MusicPkIntListParam; the other arguments do not go into
     * the event.
     */
    private static void postPlaySoundEvent(List<Integer> roundIds, final SoundPool mediaPlayer, final float f, final String tag, final int playCountTxt) {
        EventBus2.getDefault().post(new MusicPkIntListParam(roundIds));
    }

    /**
     * Returns the measured length for the sample id. An unknown id or a non-positive stored value
     * gives 300. A 40 ms clip was stored as 100 by getFileDuration, so it reports 100.
     */
    public static long getSoundDuration(int roundId) {
        if (soundDurationById != null && soundDurationById.containsKey(Integer.valueOf(roundId)) && soundDurationById.get(Integer.valueOf(roundId)).longValue() > 0) {
            return soundDurationById.get(Integer.valueOf(roundId)).longValue();
        }
        return 300L;
    }

    /**
     * Plays the sample at full volume, with priority 1 and no loop. It does nothing before the
     * first preload or after releaseAll has nulled the shared pool.
     */
    public static void playSoundById(int roundId) {
        if (soundPool != null) {
            playSoundInternal(soundPool, 1.0f, roundId, "playGuessLyricSoundTest", 1);
        }
    }

    /**
     * The first call builds the pool and loads the countdown clip on a background task, and the
     * listener plays the clip once it finishes loading. Later calls play the cached id directly,
     * and every play stores its stream id for stopWarnSound.
     */
    public static void playWarnSound(final Context context) {
        if (warnSoundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    warnSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    warnSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override // android.media.SoundPool.OnLoadCompleteListener
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                            // The pool holds only this clip, but the id check keeps a stray
                            // completion from playing.
                            if (sampleId == warnSoundId) {
                                warnStreamId = MusicPkSoundManager2.playWithDefaultPriority(soundPool, 1.0f, warnSoundId, "playWarnSound");
                            }
                        }
                    });
                    File file = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getCountdownSound());
                    if (file != null && file.exists()) {
                        warnSoundId = warnSoundPool.load(file.getPath(), 1);
                    }
                }
            });
        } else {
            // Overwrites the stored stream id, so stopWarnSound stops only the latest play.
            warnStreamId = playWithDefaultPriority(warnSoundPool, 1.0f, warnSoundId, "playWarnSound");
        }
    }

    /**
     * Stops the most recent warning stream, if any. Exceptions from stop are swallowed, and before
     * the first play the stored id is -1.
     */
    public static void stopWarnSound(Context context) {
        if (warnSoundPool != null) {
            try {
                warnSoundPool.stop(warnStreamId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike the other cues, this one creates its pool on the caller's thread. Its listener plays
     * whatever sample finishes loading, so the first call for each direction plays once that clip
     * has loaded. alt selects the blue-to-red clip and otherwise the red-to-blue clip; once a
     * direction is cached, later calls play it directly.
     */
    public static void playReverseSound(final Context context, final boolean alt) {
        if (reverseSoundPool == null) {
            // The ids are reset with each new pool, so ids left over from a released pool are
            // never played in it.
            reverseSoundIdAlt = -1;
            reverseSoundId = -1;
            reverseSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            reverseSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                    MusicPkSoundManager2.playWithDefaultPriority(soundPool, 1.0f, sampleId, "playReadySound");
                }
            });
        }
        int sound = reverseSoundId;
        if (alt) {
            sound = reverseSoundIdAlt;
        }
        if (sound == -1) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    File f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getRedToBlueSound());
                    if (alt) {
                        f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getBlueToRedSound());
                    }
                    if (f != null && f.exists()) {
                        // releaseAll may have nulled the pool before this task runs, in which case
                        // nothing is loaded and the id stays -1.
                        if (reverseSoundPool != null) {
                            if (alt) {
                                reverseSoundIdAlt = reverseSoundPool.load(f.getPath(), 1);
                            } else {
                                reverseSoundId = reverseSoundPool.load(f.getPath(), 1);
                            }
                        }
                    }
                }
            });
        } else {
            playWithDefaultPriority(reverseSoundPool, 1.0f, sound, "playReverseSound");
        }
    }

    /**
     * Follows the lazy pattern: the first call creates the pool and loads the start clip in the
     * background, then the listener plays it. Later calls replay the id, even if the file was
     * missing and no load happened.
     */
    public static void playReadySound(final Context context) {
        if (readySoundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    readySoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    readySoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override // android.media.SoundPool.OnLoadCompleteListener
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                            if (sampleId == readySoundId) {
                                MusicPkSoundManager2.playWithDefaultPriority(soundPool, 1.0f, readySoundId, "playReadySound");
                            }
                        }
                    });
                    File f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getStartSound());
                    if (f != null && f.exists()) {
                        readySoundId = readySoundPool.load(f.getPath(), 1);
                    }
                }
            });
        } else {
            playWithDefaultPriority(readySoundPool, 1.0f, readySoundId, "playReadySound");
        }
    }

    /**
     * Cue sounds use priority 16, against priority 1 for countdown clips. When a pool runs out of
     * streams, SoundPool stops the lower-priority stream first.
     */
    private static int playWithDefaultPriority(SoundPool soundPool2, float f, int roundId, String tag) {
        return playSoundInternal(soundPool2, f, roundId, tag, 16);
    }

    /**
     * Plays with equal left and right volume f, no looping and normal rate. It returns the
     * SoundPool stream id, which is 0 when SoundPool could not play, or -1 when the pool is null
     * or play throws.
     */
    private static int playSoundInternal(SoundPool soundPool2, float f, int roundId, String tag, int priority) {
        try {
            if (soundPool2 != null) {
                int play = soundPool2.play(roundId, f, f, priority, 0, 1.0f);
                Log.e("sdasdada", "play:" + play + "===roundId=" + roundId + "==" + tag);
                return play;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Lazy single-clip cue for the save-life kit clip, played at full volume through the same
     * load-then-play-in-listener path.
     */
    public static void playRebornSound(final Context context) {
        if (rebornSoundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    rebornSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    rebornSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override // android.media.SoundPool.OnLoadCompleteListener
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                            if (sampleId == rebornSoundId) {
                                MusicPkSoundManager2.playWithDefaultPriority(soundPool, 1.0f, rebornSoundId, "playRebornSound");
                            }
                        }
                    });
                    File f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getKitSaveLifeSound());
                    if (f != null && f.exists()) {
                        rebornSoundId = rebornSoundPool.load(f.getPath(), 1);
                    }
                }
            });
        } else {
            playWithDefaultPriority(rebornSoundPool, 1.0f, rebornSoundId, "playRebornSound");
        }
    }

    /**
     * Same lazy pattern, for the exclude-kit clip at full volume.
     */
    public static void playExcludeSound(final Context context) {
        if (excludeSoundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    excludeSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    excludeSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override // android.media.SoundPool.OnLoadCompleteListener
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                            if (sampleId == excludeSoundId) {
                                MusicPkSoundManager2.playWithDefaultPriority(soundPool, 1.0f, excludeSoundId, "playExcludeSound");
                            }
                        }
                    });
                    File f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getKitExcludeSound());
                    if (f != null && f.exists()) {
                        excludeSoundId = excludeSoundPool.load(f.getPath(), 1);
                    }
                }
            });
        } else {
            playWithDefaultPriority(excludeSoundPool, 1.0f, excludeSoundId, "playExcludeSound");
        }
    }

    /**
     * Same lazy pattern, for the end-of-round clip at full volume.
     */
    public static void playEndSound(final Context context) {
        if (endSoundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    endSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    endSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override // android.media.SoundPool.OnLoadCompleteListener
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                            if (sampleId == endSoundId) {
                                MusicPkSoundManager2.playWithDefaultPriority(soundPool, 1.0f, endSoundId, "playEndSound");
                            }
                        }
                    });
                    File f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getEndSound());
                    if (f != null && f.exists()) {
                        endSoundId = endSoundPool.load(f.getPath(), 1);
                    }
                }
            });
        } else {
            playWithDefaultPriority(endSoundPool, 1.0f, endSoundId, "playEndSound");
        }
    }

    /**
     * Plays the wrong-answer cue at volume 0.4. If the downloaded clip is absent, it loads a
     * bundled raw resource instead, so this cue always has a source to load.
     */
    public static void playErrorSound(final Context context) {
        if (errorSoundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    errorSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    errorSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override // android.media.SoundPool.OnLoadCompleteListener
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                            if (sampleId == errorSoundId) {
                                MusicPkSoundManager2.playWithDefaultPriority(soundPool, 0.4f, errorSoundId, "playErrorSound");
                            }
                        }
                    });
                    File f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getAnswerWrongSound());
                    if (f != null && f.exists()) {
                        errorSoundId = errorSoundPool.load(f.getPath(), 1);
                    } else {
                        // The fallback loads the bundled resource through the context passed to
                        // the first call.
                        errorSoundId = errorSoundPool.load(context, AppResources.Raw.errorSound, 1);
                    }
                }
            });
        } else {
            playWithDefaultPriority(errorSoundPool, 0.4f, errorSoundId, "playErrorSound");
        }
    }

    /**
     * Correct-answer cue at volume 0.4, with the same fallback to a bundled raw resource.
     */
    public static void playRightSound(final Context context) {
        if (rightSoundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    rightSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    rightSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override // android.media.SoundPool.OnLoadCompleteListener
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                            if (sampleId == rightSoundId) {
                                MusicPkSoundManager2.playWithDefaultPriority(soundPool, 0.4f, rightSoundId, "playRightSound");
                            }
                        }
                    });
                    File f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getAnswerCorrectSound());
                    if (f != null && f.exists()) {
                        rightSoundId = rightSoundPool.load(f.getPath(), 1);
                    } else {
                        rightSoundId = rightSoundPool.load(context, AppResources.Raw.rightSound, 1);
                    }
                }
            });
        } else {
            playWithDefaultPriority(rightSoundPool, 0.4f, rightSoundId, "playRightSound");
        }
    }

    /**
     * Lose-blood cue at volume 0.4, falling back to a bundled resource when the downloaded file is
     * missing.
     */
    public static void playBloodReduceSound(final Context context) {
        if (bloodReduceSoundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    bloodReduceSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    bloodReduceSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override // android.media.SoundPool.OnLoadCompleteListener
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                            if (sampleId == bloodReduceSoundId) {
                                MusicPkSoundManager2.playWithDefaultPriority(soundPool, 0.4f, bloodReduceSoundId, "playBloodReduceSound");
                            }
                        }
                    });
                    File f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getLoseBloodSound());
                    if (f != null && f.exists()) {
                        bloodReduceSoundId = bloodReduceSoundPool.load(f.getPath(), 1);
                    } else {
                        bloodReduceSoundId = bloodReduceSoundPool.load(context, AppResources.Raw.bloodReduceSound, 1);
                    }
                }
            });
        } else {
            playWithDefaultPriority(bloodReduceSoundPool, 0.4f, bloodReduceSoundId, "playBloodReduceSound");
        }
    }

    /**
     * Gain-blood cue at full volume, also with a bundled-resource fallback.
     */
    public static void playBloodIncreaseSound(final Context context) {
        if (bloodIncreaseSoundPool == null) {
            TaskExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    bloodIncreaseSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    bloodIncreaseSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override // android.media.SoundPool.OnLoadCompleteListener
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                            if (sampleId == bloodIncreaseSoundId) {
                                MusicPkSoundManager2.playWithDefaultPriority(soundPool, 1.0f, bloodIncreaseSoundId, "playBloodIncreateSound");
                            }
                        }
                    });
                    File f = MusicPkSoundManager.INSTANCE.findSound(MusicPkSoundManager.INSTANCE.getGetBloodSound());
                    if (f != null && f.exists()) {
                        bloodIncreaseSoundId = bloodIncreaseSoundPool.load(f.getPath(), 1);
                    } else {
                        bloodIncreaseSoundId = bloodIncreaseSoundPool.load(context, AppResources.Raw.bloodIncreaseSound, 1);
                    }
                }
            });
        } else {
            playWithDefaultPriority(bloodIncreaseSoundPool, 1.0f, bloodIncreaseSoundId, "playBloodIncreateSound");
        }
    }

    /**
     * Releases each pool and then nulls its field, so the next play call for that cue builds a
     * fresh pool and reloads its clip. All steps run inside one try block, so an exception ends
     * the method quietly and leaves the later fields unchanged.
     */
    public static void releaseAll() {
        try {
            releaseSoundPool(readySoundPool, readySoundId);
            readySoundPool = null;
            releaseSoundPool(rebornSoundPool, rebornSoundId);
            rebornSoundPool = null;
            releaseSoundPool(excludeSoundPool, excludeSoundId);
            excludeSoundPool = null;
            releaseSoundPool(endSoundPool, endSoundId);
            endSoundPool = null;
            releaseSoundPool(rightSoundPool, rightSoundId);
            rightSoundPool = null;
            releaseSoundPool(errorSoundPool, errorSoundId);
            errorSoundPool = null;
            releaseSoundPool(bloodReduceSoundPool, bloodReduceSoundId);
            bloodReduceSoundPool = null;
            releaseSoundPool(bloodIncreaseSoundPool, bloodIncreaseSoundId);
            bloodIncreaseSoundPool = null;
            releaseSoundPool(spareSoundPool, spareSoundId);
            spareSoundPool = null;
            releaseSoundPool(spareSoundPoolOld, spareSoundIdOld);
            spareSoundPoolOld = null;
            releaseSoundPool(warnSoundPool, warnSoundId);
            warnSoundPool = null;
            // Both reverse ids are reset to -1 so the next playReverseSound reloads both
            // directions into its new pool.
            releaseSoundPool(reverseSoundPool, reverseSoundIdAlt);
            reverseSoundIdAlt = -1;
            releaseSoundPool(reverseSoundPool, reverseSoundId);
            reverseSoundId = -1;
            reverseSoundPool = null;
            // The shared pool is nulled only inside this branch, which runs when at least one
            // countdown clip had completed loading.
            if (soundIdByName != null && soundIdByName.size() > 0 && soundIdByName.values() != null && soundIdByName.values().size() > 0) {
                for (int value : soundIdByName.values()) {
                    releaseSoundPool(soundPool, value);
                }
                soundPool = null;
            }
            // The maps are cleared unconditionally. The next preload starts with no known names,
            // and getSoundDuration falls back to 300 for every id.
            soundIdByName.clear();
            pendingSoundNames.clear();
            loadedSoundNames.clear();
            soundDurationById.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Pauses all active streams, unloads the given sample and releases the pool, after which that
     * pool cannot be used again. A null pool is a no-op, and any exception is swallowed.
     */
    public static void releaseSoundPool(final SoundPool soundPool, final int roundId) {
        if (soundPool != null) {
            try {
                soundPool.autoPause();
                soundPool.unload(roundId);
                soundPool.release();
            } catch (Exception e) {
            }
        }
    }
}
