/*
 * Sets up the shared CodecChecker once per process. It picks a working directory, fills the HEVC
 * profile constants in FAConstant, then passes the directory, the application and those constants
 * to the checker's init.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.base.facore.utils.CodecChecker;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.io.File;

public class CodecCheckInitializer {
    public static boolean initialized;

    public static void initCodecCheck(Application application, File filesDir) {
        if (initialized) {
            return;
        }
        // Double-checked guard: only the first caller through the lock sets the flag. The flag is
        // set before the null checks below, so a first call with a null application or no
        // resolvable directory still counts as done, and every later call returns at once.
        synchronized (CodecCheckInitializer.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        if (application == null) {
            return;
        }

        String codecPath = null;
        // An explicit filesDir is used as given. Otherwise a codec_check subfolder of the app's
        // files directory is used. With neither available, setup stops without calling the
        // checker.
        if (filesDir != null) {
            codecPath = filesDir.getAbsolutePath();
        } else if (application.getFilesDir() != null) {
            codecPath = application.getFilesDir().getAbsolutePath() + File.separator + "codec_check";
        }

        if (codecPath == null) {
            return;
        }

        // The profile constants must be filled before they are read as the init arguments below.
        FAConstant.initHevcProfile();

        CodecChecker.getInstance().init(
                codecPath,
                application,
                FAConstant.hevcProfileBitrateLow,
                FAConstant.hevcProfileBitrateHigh,
                FAConstant.hevcProfileFpsLow,
                FAConstant.hevcProfileFpsHigh,
                FAConstant.defaultRefreshCount,
                FAConstant.hevcProfileGopHigh,
                FAConstant.hevcProfileWidthSmall,
                FAConstant.defaultWidth,
                FAConstant.hevcProfileWidthLarge,
                FAConstant.hevcProfileHeightLarge,
                FAConstant.hevcProfileWidthXl,
                FAConstant.hevcProfileHeightXl
        );
    }
}
