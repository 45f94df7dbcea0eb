/*
 * Static entry point of the live recorder. preInit stores a caller's LiveRecorderConfig and
 * initialises MediaCore with an adapter that forwards every query to whatever config is current,
 * so a later swap is seen by MediaCore too. Until preInit is given a config, config is a stub
 * whose context is null and whose other answers are the LiveRecorderConfig defaults.
 * RecorderContext gives modules static access to a few of those settings.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.api;

import android.content.Context;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.FAPushStreamParam;
import com.zaltatro.dorvatia.allinone.base.media.core.MediaCore;

public class FALiveRecorder {

    /**
     * Starts as the stub below. The MediaCore adapter and RecorderContext read this field on every
     * call instead of caching a value.
     */
    public static volatile LiveRecorderConfig config;
    /**
     * Set true before MediaCore.init runs and reset if it throws, so init reports whether
     * MediaCore.init completed.
     */
    private static volatile boolean initialized;

    static {
        config = new LiveRecorderConfig() {
            @Override
            public Context getContext() {
                return null;
            }
        };
    }

    /**
     * Synchronised, so two preInit calls do not interleave their config swap and MediaCore setup.
     * A null config leaves the previous config in place and returns false.
     */
    public synchronized static boolean preInit(final LiveRecorderConfig config) {
        if (config != null) {
            Log.d("FALiveRecorder", "preInit");
            // Replaced before init, so the new config stays current even if MediaCore.init then
            // fails.
            FALiveRecorder.config = config;
            return init();
        } else {
            Log.d("FALiveRecorder", "preInit error:config is null");
        }
        return false;
    }

    private static boolean init() {
        try {
            initialized = true;
            // Each method reads the static config field at call time, not a captured copy. A
            // config set later with preInit therefore reaches MediaCore without a new adapter.
            MediaCore.init(new MediaCore.Config() {
                @Override
                public Context getContext() {
                    return config.getContext();
                }

                @Override
                public boolean isDebugMode() {
                    return config.isDebugMode();
                }

                @Override
                public boolean isEnableDenoise() {
                    return config.isEnableDenoise();
                }

                @Override
                public String getResolution() {
                    return config.getResolution();
                }

                @Override
                public boolean isEnableHw() {
                    return config.isEnableHw();
                }

                @Override
                public void onStateChanged(int state, boolean baiduChange) {
                    config.onStateChanged(state, baiduChange);
                }

                @Override
                public long getIntervalMs() {
                    return config.getIntervalMs();
                }

                @Override
                public boolean isEnableBackground() {
                    return config.isEnableBackground();
                }

                @Override
                public boolean isEnableLowLatency() {
                    return config.isEnableLowLatency();
                }

            });
        } catch (Throwable e) {
            Log.e("FALiveRecorder", "init:" + e.toString());
            initialized = false;
        }
        return initialized;
    }

    /**
     * The recorder's settings as the modules read them, taken from the current config.
     */
    public static final class RecorderContext {
        /**
         * No instances; everything here is static and reads the current config.
         */
        private RecorderContext() {
        }

        public static boolean isDebug() {
            return config.isDebugMode();
        }

        public static boolean isHardwareEncode() {
            return config.isEnableHw();
        }

        /** The capture width, from the "width#height" resolution of the config. */
        public static int getWidth() {
            return resolutionPart(0);
        }

        public static int getHeight() {
            return resolutionPart(1);
        }

        /**
         * Comes from config.getRotation, which is 0 by default.
         */
        public static int getOrientation() {
            return config.getRotation();
        }

        /** How many hands gesture detection follows at most. */
        public static int getMaxCount() {
            return config.getMaxHandCount();
        }

        /**
         * Parses one side of a "width#height" string. A null string, a part count other than two,
         * or a non-integer part gives 0. The default "500#800" gives 500 and 800. "500x800" has
         * one part, so both sides give 0. " 720 # 1280" trims to 720 and 1280.
         */
        private static int resolutionPart(int index) {
            String resolution = config.getResolution();
            if (resolution == null) {
                return 0;
            }
            // String.split drops trailing empty strings, so "500#" yields one part and both sides
            // become 0.
            String[] parts = resolution.split("#");
            if (parts.length != 2) {
                return 0;
            }
            try {
                return Integer.parseInt(parts[index].trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Only getContext is abstract; every other setting has a default. Several are derived from
     * others: frame rate and gesture animation fps from getFps, the gender detect interval from
     * getIntervalMs, both sticker flags from isEnableSticker, and the time base from
     * getTimestamps. Overriding a base value therefore changes the values derived from it as well.
     */
    public abstract static class LiveRecorderConfig {

        public abstract Context getContext();
        public boolean checkUrl(String url) {return false;}
        public FAPushStreamParam createPushStreamParam(boolean needReConnect) {return null;}
        public boolean isEnableDenoise() {return false;}
        public boolean isDebugMode() {return false;}
        public boolean isEnableHw() {return false;}

        public int getRotation() { return 0;}
        public boolean isPortrait() { return false;}
        public int getLandscapeAngle() { return 270;}
        public int getPortraitAngle(){ return 90;}
        public void onStateChanged(int state, boolean baiduChange) {}
        public boolean isEnableLowLatency() {return false;}
        public int getTimeoutMs() { return 5000;}
        public int getBufferSize() { return 25;}
        public long[] getTimestamps() { return null;}
        public boolean isEnableRetry() { return false;}
        public int getRetryCount() {return 10;}
        public long getDelay(long delayTime) { return 0L;}
        public long getIntervalMs() { return 1000L;}
        public long getBaseTime() { return 0L;}
        public long getTimestamp() { return 0L;}
        public boolean isEnableBackground() { return false;}
        /**
         * The format RecorderContext parses: width, a '#', then height.
         */
        public String getResolution() { return "500#800";}
        public int getTimeoutSec() { return 10;}
        public int getFps() { return 15;}
        public int getMirrorMode() { return 0;}
        public int getReconnectCount() {return 10;}
        public boolean isEnableMirror() { return false;}
        public boolean isEnableVoice() { return false;}
        public boolean isEnableAudio() { return false;}
        public boolean isEnableFilter() { return false;}
        public int getQualityLevel() { return 40;}
        public boolean isEnableSticker() { return false;}
        public boolean isEnableEcho() { return false;}
        public boolean isEnableBeauty() {return false;}
        public int getMaxHandCount() { return 1;}
        public int getDeviceLevel() { return 0;}
        /**
         * With the default getFps of 15, this also returns 15 unless overridden separately.
         */
        public int getFrameRate() { return getFps();}
        public int getGestureAnimationFps() { return getFps();}
        /**
         * Narrowed to int by a cast; the default 1000 ms gives 1000.
         */
        public int getGenderDetectInterval() { return (int) getIntervalMs();}
        public boolean isFaceSegmentEnabled() { return false;}
        /**
         * Both sticker flags follow isEnableSticker unless each is overridden on its own.
         */
        public boolean isStickerAllowed() { return isEnableSticker();}
        public boolean isAdvancedStickerSupported() { return isEnableSticker();}
        public boolean isDetectTestEnabled() { return false;}
        public boolean isStuckSeiEnabled() { return false;}
        /**
         * The shared time base: stream timestamp, wall clock and elapsed realtime taken at the
         * same moment, or null while there is none.
         */
        public long[] getTimeBase() { return getTimestamps();}
        /** A time in milliseconds in the unit of stream timestamps; by default they are the same. */
        public long toTimestamp(long timeMs) { return timeMs;}

    }
}
